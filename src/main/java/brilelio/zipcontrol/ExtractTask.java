package brilelio.zipcontrol;

final class ExtractTask extends BackgroundTask {

    private final ExtractActionListener owner;

    ExtractTask(ExtractActionListener owner) { this.owner = owner; }

    public final Object doInBackground() {
            
        int[] countArray = new int[1];
        countArray[0] = MainWindow.getSelectionCount(ExtractActionListener.getOwner(owner));
        MainWindow.launchFile(ExtractActionListener.getOwner(owner), countArray, true);
        return Integer.valueOf(0);
            
    }
    
}
