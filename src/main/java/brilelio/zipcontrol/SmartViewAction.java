package brilelio.zipcontrol;

final class SmartViewAction extends BackgroundTask {
   private final int[] ans;
   private final MainWindowViewListener owner;

   SmartViewAction(MainWindowViewListener listener, int[] indices) {
      super();
      this.owner = listener;
      this.ans = indices;
   }

   /**
    * The third argument is false only when the SmartView setting is exactly "true". When the
    * setting is unset or has any other value, it passes true.
    */
   public final Object doInBackground() {
      if (Settings.get("Settings-Options-SmartView") != null && Settings.get("Settings-Options-SmartView").equals("true")) {
         MainWindow.launchFile(this.owner.owner, this.ans, false);
      } else {
         MainWindow.launchFile(this.owner.owner, this.ans, true);
      }

      return new Integer(0);
   }
}
