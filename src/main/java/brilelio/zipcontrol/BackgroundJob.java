package brilelio.zipcontrol;

final class BackgroundJob extends BackgroundWorker
{
private final EntriesDialogAction owner;

BackgroundJob( EntriesDialogAction owner )
  {
    super();
    this.owner = owner;
  }

/**
 * Processes the dialog's entries against the runner's target, then closes the dialog. It always
 * returns 0.
 */
public final Object doInBackground()
  {
    EntriesDialogAction.getDialog(owner).processEntries(EntriesDialog.getEntries(EntriesDialogAction.getDialog(owner)),
                                       EntriesDialogAction.getRunner(owner).target);
    EntriesDialog.closeDialog(EntriesDialogAction.getDialog(owner));

    return(new Integer(0));
  }

}
