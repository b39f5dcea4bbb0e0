package brilelio.zipcontrol;

/**
 * Background task that shows the progress dialog.
 */
final class WaitWindowTask extends BackgroundTask {
	/** the <code>ProgressDialog</code> shown while searching. */
	private final ProgressDialog progress;


	/**
	 * Constructor.
	 */
	WaitWindowTask(final SearchButtonListener owner_p, final ProgressDialog progress_p) {
		// progress_p must not be null. owner_p is not stored.
		progress = progress_p;
	}


	/**
	 * Makes the progress dialog visible.
	 */
	public final Object doInBackground() {
		System.out.println("ZCSFAW:  search:  zpwWorker:  contruct:");
		// If the dialog is modal, this call blocks the task until the dialog is hidden elsewhere,
		// for example by SearchTask.
		progress.setVisible(true);
		System.out.println("ZCSFAW:  search:  zpwWorker:  done");
		return("ZCSFAW:  search:  zpwWorker:  done");
	}
}
