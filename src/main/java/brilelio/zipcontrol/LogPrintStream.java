/*
 * Copies console output into a log file. startLogging saves the original streams, opens the file
 * at ZipControl's log path and replaces System.out and System.err with instances that wrap them;
 * stopLogging restores the originals and closes the file. startLogging must run first, because
 * writes go to the static logFile. Single bytes go to both the log and the wrapped stream.
 * Byte-array writes go only to the log, as timestamped scrambled records, and only while logging
 * is enabled. keyIndex is static, so both replacement streams advance one shared key position.
 */
package brilelio.zipcontrol;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

final class LogPrintStream extends PrintStream {
    static OutputStream logFile = null;
    static PrintStream originalOut = null;
    static PrintStream originalErr = null;
    static int keyIndex = 0;
    // Rotating key used to scramble each log record (placeholder values)
    private byte[] key = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
    private byte recordSeparator = -2;

    LogPrintStream(PrintStream stream) {
        super(stream);
    }

    static final void startLogging() throws IOException {
        String logPath = null;
        logPath = ZipControl.getLogFilePath();
        originalOut = System.out;
        originalErr = System.err;
        // With autoflush on, each record written as a byte array reaches the file without waiting
        // for close.
        logFile = new PrintStream(new BufferedOutputStream(new FileOutputStream(logPath)), true);
        // Each replacement wraps the original stream captured above, so single-byte writes still
        // reach the console.
        System.setOut(new LogPrintStream(System.out));
        System.setErr(new LogPrintStream(System.err));
        System.out.println("ZCL:  start:  Log file: " + logPath);
        System.out.println("ZCL:  start:  Java version:  " + System.getProperty("java.version") + ",   OS name:  " + System.getProperty("os.name") + ",   OS hardware:  " + System.getProperty("os.arch"));
    }

    static final void stopLogging() {
        System.out.println("ZCLog:  stop:  Closing log file");

        System.setOut(originalOut);
        System.setErr(originalErr);

        try {
            logFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void write(int b) {
        try {
            logFile.write(b);
        } catch (Exception e) {
            e.printStackTrace();
            this.setError();
        }

        super.write(b);
    }

    public final void write(byte[] buffer, int offset, int length) {
        if (ZipControl.isLoggingEnabled()) {
            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
            String timestamp = format.format(new Date());

            try {
                String trimmed;
                String text = new String(buffer, offset, length);
                // Writes that hold only whitespace, such as a lone line separator, produce no
                // record and do not advance the key.
                if ((trimmed = new String(text.trim())).length() != 0) {
                    String record = timestamp + ": " + trimmed;
                    logFile.write(this.scramble(record.getBytes()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.setError();
            }

        }
    }

    // Adds the current key byte to every byte, appends the separator and advances the key.
    private final byte[] scramble(byte[] data) {
        // One extra slot holds the record separator. Example: a 5-byte record becomes 6 bytes;
        // each of the first five has the current key byte added, wrapping within the byte range,
        // and the separator comes last.
        byte[] scrambled = new byte[data.length + 1];

        for(int i = 0; i < data.length; ++i) {
            scrambled[i] = (byte)(data[i] + this.key[keyIndex]);
        }

        scrambled[data.length] = this.recordSeparator;
        // The index returns to 0 after the last key byte, so records use the key bytes in turn,
        // one per record.
        ++keyIndex;
        if (keyIndex >= this.key.length) {
            keyIndex = 0;
        }

        return scrambled;
    }
}
