/*
 * Background task that, when run, asks the owning settings dialog's settings object to test the
 * archive, passing it the dialog's getSelf value, and then yields Integer 0.
 */
package brilelio.zipcontrol;

import brilelio.zipcontrol.QwikEvalSettingsDialog.TestListener;

final class BackgroundAction extends BackgroundTask {
    private final TestListener context;

    BackgroundAction(TestListener context) {
        this.context = context;
    }

    public final Object doInBackground() {
        QwikEvalSettingsDialog.getSettings(TestListener.getOwner(this.context)).testArchive(QwikEvalSettingsDialog.getSelf(TestListener.getOwner(this.context)));
        return new Integer(0);
    }
}
