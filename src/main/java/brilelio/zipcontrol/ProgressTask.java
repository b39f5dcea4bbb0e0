/*
 * Background task that extracts from the owning unzip action's archive into the folder typed in
 * the dialog's target field. If the unzip-selected button is on, it passes the selected indexes
 * and sizes the progress bar to their count. Otherwise it passes an empty index array and sizes
 * the bar to the archive's entry count. When done runs, it moves the archive and then closes the
 * dialog.
 */
package brilelio.zipcontrol;

import brilelio.zipcontrol.UnzipDialog.UnzipAction;

final class ProgressTask extends BackgroundTask
{
private final UnzipAction owner;

ProgressTask( UnzipAction owner )
  {
    super();
    this.owner = owner;
  }

public final Object doInBackground()
  {
    if (UnzipDialog.getUnzipSelectedButton(UnzipAction.getOwner(owner)).isSelected())
      {
        // One progress step per selected entry, so with 3 rows selected the maximum is 3.
        UnzipDialog.getProgressBar(UnzipAction.getOwner(owner)).setMaximum(UnzipAction.getSelectedIndexes(owner).length);
        UnzipAction.getArchive(owner).extract(UnzipDialog.getDialog(UnzipAction.getOwner(owner)),
                                        UnzipDialog.getFlags(UnzipAction.getOwner(owner)),
                                        UnzipAction.getSelectedIndexes(owner),
                                        UnzipDialog.getTargetField(UnzipAction.getOwner(owner)).getText());
      }
    else
      {
        UnzipDialog.getProgressBar(UnzipAction.getOwner(owner)).setMaximum(UnzipAction.getArchive(owner).getEntryCount());
        int[] array = new int[0];
        UnzipAction.getArchive(owner).extract(UnzipDialog.getDialog(UnzipAction.getOwner(owner)),
                                        UnzipDialog.getFlags(UnzipAction.getOwner(owner)),
                                        array,
                                        UnzipDialog.getTargetField(UnzipAction.getOwner(owner)).getText());
      }
    return(new Integer(0));
  }

public final void done()
  {
    // Moves the archive to the repository when the dialog asks for it, then closes the dialog.
    UnzipDialog.moveToRepository(UnzipAction.getOwner(owner), UnzipAction.getArchive(owner));
    UnzipDialog.closeDialog(UnzipAction.getOwner(owner));
  }

} // END final class ProgressTask extends BackgroundTask
