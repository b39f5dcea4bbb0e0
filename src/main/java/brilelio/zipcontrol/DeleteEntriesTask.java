/*
 * Runs the table's Delete as a background task. It reaches the owner window through the listener
 * it was built with, deletes the selected entries from that window's archive, then reloads the
 * archive so the table shows what is left.
 */
package brilelio.zipcontrol;

import java.io.File;

final class DeleteEntriesTask extends BackgroundTask {
    private final DeleteEntryListener context;

    DeleteEntriesTask(DeleteEntryListener context) {
        this.context = context;
    }

    /**
     * Deletes the selected rows after mapping them to model indexes, then reopens the archive
     * from its path; always returns 0.
     */
    public final Object doInBackground() {
        int[] selectedRows = MainWindow.getFileTable(DeleteEntryListener.getOwner(this.context)).getSelectedRows();
        // Selected rows are view positions, which differ from model positions once the table is
        // sorted, so they are mapped before deleting.
        int[] modelIndexes = MainWindow.toModelIndexes(DeleteEntryListener.getOwner(this.context), selectedRows);
        MainWindow.getZipFile(DeleteEntryListener.getOwner(this.context)).deleteEntries(modelIndexes, MainWindow.getWindow(DeleteEntryListener.getOwner(this.context)));
        File file = new File(MainWindow.getZipFile(DeleteEntryListener.getOwner(this.context)).zipFileName);
        // Reopening from the archive's path refreshes the table after the deletion.
        DeleteEntryListener.getOwner(this.context).openFile(file, false);
        return new Integer(0);
    }
}
