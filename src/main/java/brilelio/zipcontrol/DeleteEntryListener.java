/*
 * Asks the user to confirm deleting the file table's selected rows from the archive. Only a Yes
 * answer starts a DeleteEntriesTask, which gets this listener so it can reach the window through
 * getOwner.
 */
package brilelio.zipcontrol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class DeleteEntryListener implements ActionListener
{
private final MainWindow owner;

DeleteEntryListener(MainWindow owner)
  {
    super();
    this.owner = owner;
  }

public final void actionPerformed(ActionEvent evt)
  {
    int userChoice;
    int selectionCount = MainWindow.getFileTable(owner).getSelectedRowCount();

    // With 3 rows selected the message reads "Permanently delete the 3 selected files from the
    // archive?"; with 1 or 0 it uses "file" and leaves two spaces after "the". The title adds the
    // count in parentheses.
    userChoice = JOptionPane.showConfirmDialog(MainWindow.getWindow(owner),
                                               "Permanently delete the "
                                               + ((selectionCount>1) ? (selectionCount+" ") : (" "))
                                               + "selected"
                                               + ((selectionCount>1) ? (" files ") : (" file "))
                                               + "from the archive?",
                                               (MainWindow.getBundle(owner)).getString("delete-entry")+" ("+selectionCount+")",
                                               JOptionPane.YES_NO_OPTION,
                                               JOptionPane.WARNING_MESSAGE);

    // No, or closing the dialog, returns without deleting anything.
    if (userChoice==JOptionPane.YES_OPTION)
      {
        DeleteEntriesTask deleteEntriesTask = new DeleteEntriesTask(this);
        deleteEntriesTask.execute();
      }
  }

static final MainWindow getOwner(DeleteEntryListener objectInstance)
  {
    return(objectInstance.owner);
  }

} // END final class DeleteEntryListener implements ActionListener
