package brilelio.zipcontrol;

import java.io.File;
import java.text.NumberFormat;

/**
 * Background task that searches the given files and updates the results heading.
 */
final class SearchTask extends BackgroundTask {
	/** the parent object. */
	private final SearchButtonListener owner;
	/** the files to search. */
	private final File[] files;
	/** the <code>ProgressDialog</code> shown while searching. */
	private final ProgressDialog progress;


	/**
	 * Constructor.
	 */
	SearchTask(final SearchButtonListener owner_p, final File[] files_p, final ProgressDialog progress_p) {
		owner = owner_p;
		files = files_p;
		progress = progress_p;
	}

	/**
	 * Runs the search, closes the progress dialog and shows the result count.
	 */
	public final Object doInBackground() {
		// now search all of the files...
		SearchButtonListener.getOwner(owner).searchFiles(files, progress);
		System.out.println("ZCSFAW:  searchButton:  completed search, now enable.");
		// progress may be null. It is closed only after searchFiles has returned.
		if (progress != null) {
			progress.setVisible(false);
			progress.dispose();
		}
		// Controls are re-enabled only after the progress dialog is gone.
		SearchButtonListener.getOwner(owner).updateButtons();
		System.out.println("ZCSAW:  search:  entries.size=" + SearchDialog.getResults(SearchButtonListener.getOwner(owner)).size());
		// The count prefix is added only when there are results. Example: 1234 results gives
		// "1,234 " plus the heading in a locale that groups with commas. With none, only the
		// heading shows.
		if (SearchDialog.getResults(SearchButtonListener.getOwner(owner)).size() > 0) {
			SearchDialog.getCountLabel(SearchButtonListener.getOwner(owner)).setText(NumberFormat.getInstance().format(SearchDialog.getResults(SearchButtonListener.getOwner(owner)).size()) + " " + SearchDialog.getMessages(SearchButtonListener.getOwner(owner)).getString("search-listbox-heading"));
		}  else {
			SearchDialog.getCountLabel(SearchButtonListener.getOwner(owner)).setText(SearchDialog.getMessages(SearchButtonListener.getOwner(owner)).getString("search-listbox-heading"));
		}  // end of if some results...
		return("search Done.");
	}
}
