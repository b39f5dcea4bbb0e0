/*
 * Thread that opens a file through ZipControl only if the file still exists and the open request
 * count still equals the value it was given.
 */
package brilelio.zipcontrol;

import java.io.File;

final class FileOpener extends Thread {
    File file = null;
    int expectedValue = 0;

    FileOpener(File file, int expectedValue) {
        this.file = file;
        this.expectedValue = expectedValue;
    }

    public final void run() {
        // Example: if it was created with expectedValue 3 and the count has reached 4 by the time
        // it runs, nothing is opened.
        if (ZipControl.getOpenRequestCount() == this.expectedValue && this.file.exists()) {
            ZipControl.openFiles(this.file.getPath());
        }
    }
}
