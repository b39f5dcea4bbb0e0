package brilelio.zipcontrol;

import java.io.File;

final class ExtractTask2 extends BackgroundTask {
    private final ExtractListener context;

    ExtractTask2(ExtractListener context) {
        this.context = context;
    }

    /**
     * Extracts the selected rows after mapping them to model indexes, then reopens the archive
     * from its path; always returns 0.
     */
    public final Object doInBackground() {
        int[] selectedRows = ArchiveBrowser.getFileTable(ExtractListener.getOwner(this.context)).getSelectedRows();
        int[] modelIndexes = ArchiveBrowser.toModelIndexes(ExtractListener.getOwner(this.context), selectedRows);
        ArchiveBrowser.getZipFile(ExtractListener.getOwner(this.context)).extract(modelIndexes, ArchiveBrowser.getWindow(ExtractListener.getOwner(this.context)));
        File file = new File(ArchiveBrowser.getZipFile(ExtractListener.getOwner(this.context)).path);
        ExtractListener.getOwner(this.context).openFile(file, false);
        return new Integer(0);
    }
}
