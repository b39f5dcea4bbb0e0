/*
 * Runs a prepared command array as an external process to display a file. It starts the process,
 * hands its stderr and stdout readers to two drainer tasks, waits for the exit code, and then
 * closes the readers. A nonzero exit code or a failed start is reported in a dialog and on the
 * console, with notes when the file or program does not exist on disk.
 */
package brilelio.zipcontrol;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

final class LaunchTask extends BackgroundTask
{
private final String[]     commandArray;
private final String       program;
private final FileLauncher owner;

LaunchTask( FileLauncher owner, String[] commandArray, String program )
  {
    super();
    this.owner = owner;
    this.commandArray = commandArray;
    this.program = program;
  }

public final Object doInBackground()
  {
    Runtime runtime = Runtime.getRuntime();
    Process process;

    try
      {
        // exec does no shell parsing of its own; on Linux the array is sh -c plus a command
        // string, so the shell does. A program that cannot be started throws IOException into the
        // catch below.
        process = runtime.exec(commandArray);

        if (process!=null)
          {
            InputStream stderr;

            stderr = process.getErrorStream();
            // Both pipes are handed off before waitFor: a child that fills an unread pipe can
            // block, and waitFor would then never return.
            BufferedReader errorStream = new BufferedReader(new InputStreamReader(stderr));
            ErrorStreamDrainer errorStreamDrainer = new ErrorStreamDrainer(this,errorStream);
            errorStreamDrainer.execute();

            InputStreamReader stdoutReader = new InputStreamReader(process.getInputStream());
            BufferedReader stream = new BufferedReader(stdoutReader);
            StdoutStreamDrainer stdoutStreamDrainer = new StdoutStreamDrainer(this,stream);
            stdoutStreamDrainer.execute();

            // Blocks this background task until the process exits; the readers are closed only
            // after that.
            int exitValue = process.waitFor();
            try { errorStream.close(); }
              catch (IOException ioe) { }

            try { stream.close(); }
              catch (IOException ioe) { }

            process.destroy();

            // The exists checks add "not found" lines for the file or program. Exit code 129 adds
            // a hint to retry with the terminal option.
            if (exitValue!=0)
              {
                JOptionPane.showMessageDialog(null,
                                              "Error="+exitValue
                                              + ":  "
                                              + "Unable to display the file:\n\n"
                                              + FileLauncher.getFilePath(owner)
                                              + "\n\n"
                                              + "with program:\n\n"
                                              + program
                                              + ((new File(FileLauncher.getFilePath(owner))).exists() ? "" : "\n\nFile " + FileLauncher.getFilePath(owner) + " was not found.")
                                              + ((new File(program)).exists() ? "" : "\n\nProgram " + program + " was not found.")
                                              + ((exitValue==129) ? "\n\nNote:  Try with 'Requires Terminal/tty' checked" : ""));
                System.out.println("ZCLF:  launch:  "
                                   + "Error="+exitValue
                                   + ":  "
                                   + "Unable to display the file: "
                                   + FileLauncher.getFilePath(owner)
                                   + " "
                                   + "with program: "
                                   + program
                                   + ((new File(FileLauncher.getFilePath(owner))).exists() ? "" : " File " + FileLauncher.getFilePath(owner) + " was not found.")
                                   + ((new File(program)).exists() ? "" : " Program " + program + " was not found."));
              }
          }
        } // END TRY
        catch (IOException ioe)
          {
          // A failed start gets the same message without an exit code, and its stack trace goes to
          // the console.
          JOptionPane.showMessageDialog(null,
                                          "Error:  "
                                          + "Unable to display the file:\n\n"
                                          + FileLauncher.getFilePath(owner)
                                          + "\n\n"
                                          + "with program:\n\n"
                                          + program
                                          + ((new File(FileLauncher.getFilePath(owner))).exists() ? "" : "\n\nFile " + FileLauncher.getFilePath(owner) + " was not found.")
                                          + ((new File(program)).exists() ? "" : "\n\nProgram " + program + " was not found."));
          System.out.println("ZCLF:  launch:  "
                               + "Unable to display the file: "
                               + FileLauncher.getFilePath(owner)
                               + " "
                               + "with program: "
                               + program
                               + ((new File(FileLauncher.getFilePath(owner))).exists() ? "" : " File " + FileLauncher.getFilePath(owner) + " was not found.")
                               + ((new File(program)).exists() ? "" : " Program " + program + " was not found."));

        System.out.println("ZCLF:  run:  IOException="+ioe.toString());
        ioe.printStackTrace();
      }
      catch (InterruptedException ie)
      {
      }

    // The same string is returned on success, failure or interruption; outcomes are reported only
    // through dialogs and the console.
    return("launch completed.");
  }

}
