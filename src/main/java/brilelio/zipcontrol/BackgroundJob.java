/*
 * Background task that zips the owning add dialog's entries into the runner's zipFileName through
 * prepareAndZip, then closes that dialog and returns 0.
 */
package brilelio.zipcontrol;

import brilelio.zipcontrol.ZipAddDialog.EntriesDialogAction;

final class BackgroundJob extends BackgroundTask
{
private final EntriesDialogAction owner;

BackgroundJob( EntriesDialogAction owner )
  {
    super();
    this.owner = owner;
  }

public final Object doInBackground()
  {
    EntriesDialogAction.getDialog(owner).prepareAndZip(ZipAddDialog.getEntries(EntriesDialogAction.getDialog(owner)),
                                       EntriesDialogAction.getRunner(owner).zipFileName);
    ZipAddDialog.closeDialog(EntriesDialogAction.getDialog(owner));

    return(new Integer(0));
  }

}
