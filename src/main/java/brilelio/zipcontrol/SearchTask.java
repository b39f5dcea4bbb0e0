package brilelio.zipcontrol;

import java.io.File;
import java.text.NumberFormat;

/**
 * Background task that searches the given files and updates the results heading.
 */
final class SearchTask extends BackgroundTask {
	/** the parent object. */
	private final SearchButtonListener s_1;
	/** the files to search. */
	private final File[] files;
	/** the zpw <code>ProgressDialog</code>. */
	private final ProgressDialog zpw;


	/**
	 * Constructor.
	 */
	SearchTask(final SearchButtonListener s_p, final File[] files_p, final ProgressDialog zpw_p) {
		s_1 = s_p;
		files = files_p;
		zpw = zpw_p;
	}

	/**
	 * Runs the search, closes the progress dialog and shows the result count.
	 */
	public final Object doInBackground() {
		// now search all of the files...
		SearchButtonListener.getOwner(s_1).searchFiles(files, zpw);
		System.out.println("ZCSFAW:  searchButton:  completed search, now enable.");
		// zpw may be null. It is closed only after searchFiles has returned.
		if (zpw != null) {
			zpw.setVisible(false);
			zpw.dispose();
		}
		// Controls are re-enabled only after the progress dialog is gone.
		SearchButtonListener.getOwner(s_1).updateButtons();
		System.out.println("ZCSAW:  search:  entries.size=" + SearchDialog.getResults(SearchButtonListener.getOwner(s_1)).size());
		// The count prefix is added only when there are results. Example: 1234 results gives
		// "1,234 " plus the heading in a locale that groups with commas. With none, only the
		// heading shows.
		if (SearchDialog.getResults(SearchButtonListener.getOwner(s_1)).size() > 0) {
			SearchDialog.getCountLabel(SearchButtonListener.getOwner(s_1)).setText(NumberFormat.getInstance().format(SearchDialog.getResults(SearchButtonListener.getOwner(s_1)).size()) + " " + SearchDialog.getMessages(SearchButtonListener.getOwner(s_1)).getString("search-listbox-heading"));
		}  else {
			SearchDialog.getCountLabel(SearchButtonListener.getOwner(s_1)).setText(SearchDialog.getMessages(SearchButtonListener.getOwner(s_1)).getString("search-listbox-heading"));
		}  // end of if some results...
		return(new String("search Done."));
	}
}
