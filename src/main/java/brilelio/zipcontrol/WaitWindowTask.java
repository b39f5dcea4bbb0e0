package brilelio.zipcontrol;

/**
 * Background task that shows the progress dialog.
 */
final class WaitWindowTask extends BackgroundTask {
	/** the zpw <code>ProgressDialog</code>. */
	private final ProgressDialog zpw;


	/**
	 * Constructor.
	 */
	WaitWindowTask(final SearchButtonListener s_p, final ProgressDialog zpw_p) {
		// zpw_p must not be null. s_p is not stored.
		zpw = zpw_p;
	}


	/**
	 * Makes the progress dialog visible.
	 */
	public final Object doInBackground() {
		System.out.println("ZCSFAW:  search:  zpwWorker:  contruct:");
		// If the dialog is modal, this call blocks the task until the dialog is hidden elsewhere,
		// for example by SearchTask.
		zpw.setVisible(true);
		System.out.println("ZCSFAW:  search:  zpwWorker:  done");
		return(new String("ZCSFAW:  search:  zpwWorker:  done"));
	}
}
