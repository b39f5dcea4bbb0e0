/*
 * Follows the zip program's standard output during a delete and shows each named file in the
 * progress dialog's message label through invokeLater. ZipArchive.deleteEntries starts it,
 * together with the dialog, only when some but not all entries are being deleted. Reading ends at
 * end of stream or when the owner's cancelled flag is set, and this worker then hides and disposes
 * the dialog itself.
 */
package brilelio.zipcontrol;

import java.io.BufferedReader;
import java.io.IOException;

import javax.swing.SwingUtilities;

final class ZipDeleteOutputWorker extends BackgroundTask {

  private final BufferedReader reader;

  private final ProgressDialog progressWindow;
  
  private final ZipArchive owner;
  
  ZipDeleteOutputWorker(ZipArchive parent, BufferedReader dataStream, ProgressDialog outputWindow) {
    super();
    
    owner = parent;
    
    reader = dataStream;
    
    progressWindow = outputWindow;
  }

  public final Object doInBackground() {
    String nameOfFile;
    int lastIndex = 0;
    int startIndex = 0;
    int endIndex = 0;

    System.out.println("ZCFile:  delete:  stdOutWorker:  construct:" );
    try {

      while (((nameOfFile = reader.readLine()) != null)
        && ! (owner.cancelled)) {

        System.out.println("ZCFile:  delete:  stdOutWorker:  line=" + nameOfFile );

        // Every line is parsed, not only those containing "deleting:". The name starts after the
        // last slash, or else one character past the marker, and runs to the end of the line.
        lastIndex = nameOfFile.lastIndexOf('/');

        if (lastIndex == -1) {
          lastIndex = nameOfFile.indexOf("deleting:");
          if (lastIndex != -1) {
            lastIndex += "deleting:".length();
          }
        }

        // For "deleting: docs/a.txt" this shows "a.txt"; a directory line such as "deleting:
        // docs/" ends with the slash, so it updates nothing.
        if (lastIndex != -1 && lastIndex + 1 < nameOfFile.length()) {
          startIndex = lastIndex + 1;

          endIndex = nameOfFile.length();
        } else {
          startIndex = -1;
          endIndex = -1;
        }
        if (endIndex != -1) {
          final String fileName = nameOfFile.substring(startIndex, endIndex).trim();

          SwingUtilities.invokeLater(
            new Runnable() {
              public final void run() {
                ZipDeleteOutputWorker.getProgressWindow(ZipDeleteOutputWorker.this).messageLabel.setText(fileName);
              }
            }
          );

        } //end if found end of name...

        try {
          Thread.sleep(1);
        } catch (InterruptedException zdxterrsleepe) {
        }
      }
      

    } catch (IOException errore) {

      System.out.println("ZCFile:  delete:  stdOutWorker:  IOException:  " + errore.toString() );
      new ErrorDialog(null, false, "ZCFile",
                      "delete, stdOutWorker",
                      "Failed in reading stdout.", errore);

    }

    // The dialog is closed here rather than in deleteEntries, so it goes away as soon as zip's
    // output has been read.
    if (progressWindow != null) {
      progressWindow.setVisible(false);
      progressWindow.dispose();
    }

    System.out.println("ZCFile:  delete:  stdOutWorker:  disposed window.");
    System.out.println("ZCFile:  delete:  stdOutWorker:  done" );

    return "ZCFile:  delete:  stdOutWorker:  done";

  }

  final static ProgressDialog getProgressWindow(ZipDeleteOutputWorker zdtw) {
    return zdtw.progressWindow;
  }
  
}
