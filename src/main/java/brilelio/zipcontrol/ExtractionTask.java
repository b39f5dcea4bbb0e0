package brilelio.zipcontrol;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * <p>Background task that performs the extraction and shows
 * the extracted files.</p>
 */

final class ExtractionTask extends BackgroundTask {

    private final QwikEvalSettingsDialog.ExtractListener
            owner;

    /**
     * @param owner the ExtractListener of this task
     */

    ExtractionTask(QwikEvalSettingsDialog.ExtractListener owner) {

        super();

        this.owner = owner;

    }   // End of ExtractionTask()



    /**
     * <p>Performs the task.</p>
     *
     * @return an Integer status code, always zero (0)
     */

    public final Object doInBackground() {

        // These options are passed unchanged to extract.
        String      zcOptions = "-qo";
        int[]       abortSignal = new int[] {};

        // Extraction into the temp directory finishes before the directory is shown.
        QwikEvalSettingsDialog.getSettings(QwikEvalSettingsDialog.ExtractListener.getOwner(owner)).extract(null, zcOptions, abortSignal, QwikEvalSettingsDialog.getTempDir(QwikEvalSettingsDialog.ExtractListener.getOwner(owner)).getAbsolutePath());


        // **** Now show temp directory in file manager.

        String  tempDirPath = null;

        try {

            // If the canonical path cannot be obtained, tempDirPath stays null.
            tempDirPath = QwikEvalSettingsDialog.getTempDir(QwikEvalSettingsDialog.ExtractListener.getOwner(owner)).getCanonicalPath();

        } catch (IOException ioe) {

        }   // End of try-catch


        // OS names are compared exactly. Any other name skips the viewing step without a message.
        if (ZipControl.getOsName().equals("OS/2")) {

            // Use zcrunos2file.exe to show temp directory.
    
            Runtime runtime = Runtime.getRuntime();
            String  javaPath, execPath;
    
            javaPath = ZipControl.getInstallDirectory();
    
            // The separator is added only when javaPath lacks one, to avoid doubling it.
            if (javaPath.endsWith(File.separator)) {
    
                execPath = javaPath + "zcrunos2file.exe";
    
            } else {
    
                execPath = javaPath + File.separator + "zcrunos2file.exe";
    
            }   // End of 'if (javaPath.endsWith...)'
    
            String[]    runArgs = {
                execPath,
                tempDirPath
            };
    
            try {
    
                runtime.exec(runArgs);
    
            } catch (IOException ioe) {
            }

        } else if (ZipControl.getOsName().equals("windows")) {

            // Use rundll32 to show temp directory in Windows Explorer.

            Runtime runtime = Runtime.getRuntime();

            String[]    runArgs = {
                "rundll32",
                "url.dll,FileProtocolHandler",
                tempDirPath
            };

            // A failure to launch Explorer is ignored.
            try {

                runtime.exec(runArgs);

            } catch (IOException ioe) {

            }


        } else if (ZipControl.getOsName().equals("linux")) {

            String  msg = "You may review the extracted files in this temporary directory:" + "\n\n" + tempDirPath;

            JOptionPane.showMessageDialog(
                    QwikEvalSettingsDialog.getSelf(QwikEvalSettingsDialog.ExtractListener.getOwner(owner)),
                    msg);

        }   // End of 'if (ZipControl.getOsName().equals("OS/2"))'

        // The status is always zero, whatever happened above.
        return(new Integer(0));

    }   // End of doInBackground()



    /**
     * <p>Called when the extraction is done.</p>
     */

    public final void done() {

        // The action buttons are re-enabled regardless of how extraction or viewing went.
        QwikEvalSettingsDialog.getStatusField(QwikEvalSettingsDialog.ExtractListener.getOwner(owner)).setText("Extract complete");
        QwikEvalSettingsDialog.enableActionButtons(QwikEvalSettingsDialog.ExtractListener.getOwner(owner));

    }   // End of done()

}   // EOF
