/*
 * Background task that asks MainWindow to launch the files at the given indices for the listener's
 * owner. The last argument is false only when the SmartView setting is exactly "true".
 */
package brilelio.zipcontrol;

final class SmartViewAction extends BackgroundTask {
   private final int[] indices;
   private final FileTableMouseListener owner;

   SmartViewAction(FileTableMouseListener listener, int[] indices) {
      super();
      this.owner = listener;
      this.indices = indices;
   }

   public final Object doInBackground() {
      if (Settings.getValue("Settings-Options-SmartView") != null && Settings.getValue("Settings-Options-SmartView").equals("true")) {
         MainWindow.launchFile(FileTableMouseListener.getOwner(this.owner), this.indices, false);
      } else {
         MainWindow.launchFile(FileTableMouseListener.getOwner(this.owner), this.indices, true);
      }

      // The result carries no information; it is always zero.
      return new Integer(0);
   }
}
