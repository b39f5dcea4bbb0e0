package brilelio.zipcontrol;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps a static list of the open main windows.  When the user selects
 * to exit, all of the listeners are told to close all of their windows,
 * thus causing the application to exit.  If no window is listening,
 * the application is exited directly.
 */
final class ServerCommands {
	//***** Static Members... *****
	/** list of listening objects... */
	static ArrayList listeners = null;


	/**
	 * Constructs the object...
	 */
	ServerCommands() {
		// Constructing resets the static list and drops every registered window. Calling
		// addListener before any construction fails on the null list.
		listeners = new ArrayList();
	} // end if contructor...


	/**
	 * Adds a window to the list of listening windows.
	 *
	 * @param newWindow_p The main window to add.
	 */
	static final synchronized void addListener(final MainWindow newWindow_p) {
		// Duplicates are allowed. removeListener drops only the first matching entry.
		listeners.add(newWindow_p);
		System.out.println("ZCListener:  addListener:  added.");
	} // end of addListener()


	/**
	 * Removes a window from the list of listening windows.
	 *
	 * @param closedWindow_p The main window to remove.
	 */
	static final synchronized void removeListener(final MainWindow closedWindow_p) {
		listeners.remove(closedWindow_p);
		System.out.println("ZCListener:  removeListener:  removed.");
	} // end of removeListener()


	/**
	 * Simple close all messages only, so...
	 *
	 * Notifies all listeners with a close all message.  Will end up calling
	 * their <code>handleAction()</code> methods.
	 *
	 * @param message_p The command that all attached windows are told
	 * to perform.
	 */
	static final synchronized void notifyAllListeners(final String message_p) {
		// in any case, we're starting to close now...
		ZipControl.setRunning(false);
		// The running flag is cleared even when windows remain to be closed.
		if (listeners.isEmpty()) {
			System.out.println("ZCListener:  notifyAllListeners:  list is empty.");
			ZipControl.exitApplication();
		} else {
			System.out.println("ZCListener:  notifyAllListeners:  at least one window to notify.");
			MainWindow nextWindow_l = null;
			// Null entries are skipped.
			final Iterator iterator_l = listeners.iterator();
			// do each window in the enumeration...
			while (iterator_l.hasNext()) {
				nextWindow_l = (MainWindow)iterator_l.next();
				if (nextWindow_l != null) {
					System.out.println("ZCListener:  notifyAllListeners:  notify the next window.");
					// Every window receives "CloseAll", whatever message_p holds.
					nextWindow_l.handleAction("CloseAll");
				} else {
					System.out.println("ZCListener:  notifyAllListeners:  was a null window.");
				}  // end of if/else the nextWindow_p is not null...
			} // end of while the enumeration has more elements...
		}  // end of if/else the list is empty...
		return;
	} // end of notifyAllListeners()...
} // end of class ServerCommands...
