/*
 * Background task that passes the owner window's popup-menu row, as a one-element array, to
 * MainWindow.launchFile with true, returning 0.
 */
package brilelio.zipcontrol;

final class ExtractTask extends BackgroundTask {

    private final ExtractActionListener owner;

    ExtractTask(ExtractActionListener owner) { this.owner = owner; }

    public final Object doInBackground() {
            
        int[] rows = new int[1];
        rows[0] = MainWindow.getPopupRow(ExtractActionListener.getOwner(owner));
        MainWindow.launchFile(ExtractActionListener.getOwner(owner), rows, true);
        return Integer.valueOf(0);
            
    }
    
}
