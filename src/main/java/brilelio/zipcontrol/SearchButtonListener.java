/*
 * Starts a search from the dialog's Search button. It opens a directory chooser that allows
 * several selections and takes its title and button text from the owner's message bundle. On
 * approve, it empties the results table and then starts two background tasks that share one
 * progress dialog. WaitWindowTask gets the listener and the progress dialog. SearchTask also gets
 * the chosen directories, and getOwner gives code holding the listener its owning dialog.
 * Cancelling or closing the chooser leaves the dialog and its results as they were.
 */
package brilelio.zipcontrol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Opens a chooser for several directories. On approve, it disables the buttons, then clears the
 * old results and refreshes the table. The progress display starts before the search task, so it
 * can show the first status text.
 */
final class SearchButtonListener implements ActionListener {
   private final SearchDialog owner;

   SearchButtonListener(SearchDialog o) {
      this.owner = o;
   }

   public final void actionPerformed(ActionEvent event) {
      JFileChooser chooser = new JFileChooser();
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      chooser.setMultiSelectionEnabled(true);
      chooser.setApproveButtonMnemonic(SearchDialog.getMessages(this.owner).getString("search-search-m").charAt(0));
      chooser.setApproveButtonText(SearchDialog.getMessages(this.owner).getString("search-search"));
      chooser.setApproveButtonToolTipText(SearchDialog.getMessages(this.owner).getString("fly-search"));
      chooser.setDialogTitle(SearchDialog.getMessages(this.owner).getString("search-heading"));
      if (chooser.showOpenDialog(SearchDialog.getSearchDialog(this.owner)) == JFileChooser.APPROVE_OPTION) {
         System.out.println("ZCSFAW:  searchChooser:  ret=ok");
         this.owner.disableButtons();
         System.out.println("ZCSFAW:  searchChooser:  disabled");
         // Clearing the shared list and firing a change on the inner model empties the table
         // before any new hit is added.
         SearchDialog.getResults(this.owner).clear();
         ((AbstractTableModel)SearchDialog.getResultsModel(this.owner).model).fireTableChanged(new TableModelEvent((AbstractTableModel)SearchDialog.getResultsModel(this.owner).model));
         ProgressDialog progress = new ProgressDialog(SearchDialog.getSearchDialog(this.owner), "...searching...", true);
         new WaitWindowTask(this, progress).execute();
         // Each selected directory becomes one root of the recursive search.
         File[] selectedFiles = chooser.getSelectedFiles();
         System.out.println("ZCSFAW:  searchChooser:  set tmpfiles, len=" + selectedFiles.length);

         for(int i = 0; i < selectedFiles.length; ++i) {
            System.out.println("ZCSFAW:  searchChooser:  selected=" + selectedFiles[i].getAbsolutePath());
         }

         new SearchTask(this, selectedFiles, progress).execute();
      }

   }

   /**
    * Static accessor, so code that holds only the listener can reach the owning dialog.
    */
   static final SearchDialog getOwner(SearchButtonListener listener) {
      return listener.owner;
   }
}
