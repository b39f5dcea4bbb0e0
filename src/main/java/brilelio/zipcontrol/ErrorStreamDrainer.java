/*
 * Background task that reads a process error stream line by line until end of stream and echoes
 * each line to standard output with a prefix.
 */
package brilelio.zipcontrol;

import java.io.BufferedReader;

final class ErrorStreamDrainer extends BackgroundTask {
    private final BufferedReader reader;

    ErrorStreamDrainer(LaunchTask launcher, BufferedReader reader) {
        this.reader = reader;
    }

    public final Object doInBackground() {
        String line = null;

        try {
            while ((line = this.reader.readLine()) != null) {
                System.out.println("ZCLF:  exec:  error reader:" + line);
            }
        } catch (Exception e) {
            // A read failure ends draining early, but the task returns the same completion text as
            // a normal end of stream.
            System.out.println("ZCLF:  exec:  trouble with error stream while launching");
            return "error stream complete";
        }

        return "error stream complete";
    }
}
