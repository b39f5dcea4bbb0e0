/*
 * Background task that reads a process's standard output line by line until end of stream and
 * echoes each line to standard output with a prefix.
 */
package brilelio.zipcontrol;

import java.io.BufferedReader;

final class StdoutStreamDrainer extends BackgroundTask {
    private final BufferedReader reader;

    StdoutStreamDrainer(LaunchTask launcher, BufferedReader reader) {
        this.reader = reader;
    }

    public final Object doInBackground() {
        String line = null;

        try {
            while ((line = this.reader.readLine()) != null) {
                System.out.println("ZCLF:  exec:  stdout nextLine=" + line);
            }
        } catch (Exception e) {
            // A read failure ends draining early, but the task returns the same completion text as
            // a normal end of stream.
            System.out.println("ZCLF:  exec:  trouble with stdout stream while launching");
            return "stdout stream complete";
        }

        return "stdout stream complete";
    }
}
