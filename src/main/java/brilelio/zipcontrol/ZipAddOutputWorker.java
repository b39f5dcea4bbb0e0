/*
 * Follows the zip program's standard output during an add and reports progress. Each line
 * containing "adding:" yields two things: a file name, shown in the progress dialog's message
 * label, and the number after "(in=", added to a running byte total shown in its status label.
 * ZipArchive.addFiles starts this worker with the zip process's stdout reader while it feeds the
 * file list to zip's stdin. Label updates are posted to the Swing event thread through
 * invokeLater.
 */
package brilelio.zipcontrol;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.NumberFormat;

import javax.swing.SwingUtilities;

final class ZipAddOutputWorker extends BackgroundTask {

  private final BufferedReader reader;
  private final ProgressDialog progressWindow;
  
  /**
   * Its cancelled flag ends the read loop; ZipArchive.cancel sets it, and so does addFiles once
   * zip has exited.
   */
  private final ZipArchive owner;
  
  ZipAddOutputWorker(ZipArchive parent, BufferedReader dataStream, ProgressDialog outputWindow) {
    super();
    
    owner = parent;
    reader = dataStream;
    progressWindow = outputWindow;
  }
  
  public final Object doInBackground() {
    long totalSize = 0;
    int lastIndex = 0;
    int startIndex = 0;
    int endIndex = 0;
    String nameOfFile;
    long fileSize = 0;
    
    NumberFormat number = NumberFormat.getInstance();
    
    System.out.println("ZCFile:  zip:  stdOutWorker:  construct:");

    try {

      while (((nameOfFile = reader.readLine()) != null)
        && !owner.cancelled) {

        System.out.println("ZCFile:  zip:  stdOutWorker:  line=" + nameOfFile);

        if (nameOfFile.indexOf("adding:") != -1) {

          // The shown name is the text after the last slash, or after "adding:" when there is no
          // slash, and it ends before the size information "(in=".
          lastIndex = nameOfFile.lastIndexOf('/');

          if (lastIndex == -1) {
            lastIndex = nameOfFile.indexOf("adding:");
            if (lastIndex != -1) {
              lastIndex += "adding:".length();
            }
          }

          // For "  adding: docs/a.txt (in=1200) (out=500)", the name starts after the last slash
          // and runs to "(in=", giving "a.txt" once trimmed; a line that ends right after the
          // marker gets no name.
          if (lastIndex != -1 && lastIndex + 1 < nameOfFile.length()) {
            startIndex = lastIndex + 1;

            endIndex = nameOfFile.indexOf("(in=", lastIndex +1);
          } else {
            startIndex = -1;
            endIndex = -1;
          }
          if (endIndex != -1) {
            final String fileName = nameOfFile.substring(startIndex, endIndex).trim();

            SwingUtilities.invokeLater(
              new Runnable() {
                public final void run() {
                  ZipAddOutputWorker.getProgressWindow(ZipAddOutputWorker.this).messageLabel.setText(fileName);
                }
              }
            );

          } //end if found end of name...

          // Searching from the end of the name skips any "(in=" text inside the name; when no name
          // was found, the search starts from the beginning of the line.
          lastIndex = nameOfFile.indexOf("(in=", (endIndex == -1 ? 0 : endIndex));

          if (lastIndex != -1) {
            startIndex = lastIndex;

            endIndex = nameOfFile.indexOf(')', startIndex);
          } else {
            startIndex = -1;
            endIndex = -1;
          }

          if (endIndex != -1) {
            //the size follows "(in="
            if (startIndex + 4 < nameOfFile.length() && startIndex + 4 < endIndex) {

              // In the example, the text between "(in=" and ")" is "1200", so the total grows by
              // 1200 and is shown with locale grouping, such as "1,200".
              fileSize = Long.parseLong(nameOfFile.substring(startIndex +4, endIndex));
              totalSize += fileSize;
              final String sizeText = number.format(totalSize);

              SwingUtilities.invokeLater(
                new Runnable() {
                  public final void run() {
                    ZipAddOutputWorker.getProgressWindow(ZipAddOutputWorker.this).statusLabel.setText(sizeText);
                  }
                }
              );

            }
          }

        } //end if we have a file to add

        try {
          Thread.sleep(1);
        } catch (InterruptedException zctxterrsleepe) {
        }
      }


    } catch (IOException errore) {

      System.out.println("ZCFile:  zip:  stdOutWorker:  IOException:  " + errore.toString() );
      new ErrorDialog(null, false, "ZCFile",
                      "zip, stdOutWorker",
                      "Failed in reading stdout.", errore);

    }

    System.out.println("ZCFile:  zip:  stdOutWorker:  done" );

    return "ZCFile:  zip:  stdOutWorker:  done";

  }

  /**
   * Static accessor that the posted Runnables use to reach this worker's dialog.
   */
  final static ProgressDialog getProgressWindow(ZipAddOutputWorker zawtw) {
    return zawtw.progressWindow;
  }
  
}
