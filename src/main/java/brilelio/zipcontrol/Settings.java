package brilelio.zipcontrol;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

/**
 * The <code>Settings</code> class keeps the application settings in a
 * static <code>Properties</code> object that is loaded from and saved
 * to a properties file.
 */
final class Settings {
	/** the input stream associated with loading the settings. */
	private static FileInputStream inputStream_g = null;
	/** the output stream associated with saving the settings. */
	private static FileOutputStream outputStream_g = null;
	/** the full pathname to the properties file. */
	private static String fileName_g = "";
	/** the <code>Properties</code> object that stores
	 * the preferred and internal settings. */
	private static Properties properties = new Properties();

	/**
	 * Constructor.
	 *
	 * @param pathAndFileName_g The full pathname to the properties file
	 * being created.
	 */
	Settings(final String pathAndFileName_g) {
		// The constructor writes static fields, so each new Settings replaces the file name that
		// every later save() call writes to.
		fileName_g = pathAndFileName_g;
		try {
			// first time in the file most likely does not exist yet...
			FileWriter fileWriter = null;
			// Append mode creates an empty file when none exists and leaves an existing file's
			// contents untouched, so the FileInputStream below always has a file to open.
			fileWriter = new FileWriter(fileName_g, true);  // try to open for append...
			fileWriter.close();
			inputStream_g = new FileInputStream(fileName_g);
			// read the file...
			properties.load(inputStream_g);
			inputStream_g.close();
		} catch (final FileNotFoundException fnfe) {
			// The dialog is not modal and returns at once, so the five-second sleep keeps the
			// process alive long enough for it to be seen before exit. Passing "ZCProperties"
			// makes ErrorDialog skip the resource bundle.
			new ErrorDialog(null, false, "ZCProperties", "Constructor",
					"Could not find/open/create the properties file.", fnfe);
			System.out.println("ZCProperties:  constructor:  try/catch:  properties file did not exist");
			try {
				Thread.currentThread().sleep(5000L);
			} catch (final InterruptedException ie) {}
			System.exit(-2);
		} catch (final IOException ioe) {
			// somehow problems here...
			System.out.println("ZCProperties:  constructor:  try/catch:  problem loading settings file" + ioe.getMessage());
			// A read failure exits straight away, with no dialog.
			System.exit(-2);
		}
	}

	/**
	 * Sets a new <code>key,value</code> pair in the properties.
	 *
	 * @param key_p The key that identifies the setting.
	 * @param value_p The value of the setting.
	 */
	static final synchronized void setValue(final String key_p, final String value_p) {
		// This changes only the in-memory copy; nothing reaches the file until save() runs.
		properties.setProperty(key_p, value_p);
		return;
	}

	/**
	 * Retrieves a setting <code>value</code> associated with a given
	 * <code>key</code>.
	 *
	 * @param key_p The key associated with the desired setting.
	 * @returns The setting value, as a <code>String</code>.
	 */
	static final synchronized String getValue(final String key_p) {
		// Null when the key has never been set or loaded.
		final String stringValue = properties.getProperty(key_p);
		return(stringValue);
	}

	/**
	 * Saves all settings entries from the <code>properties</code> object
	 * to the <code>fileName_g</code> file.
	 */
	static final synchronized void save() {
		try {
			// FileOutputStream truncates the file, so every stored setting is rewritten each time.
			// On failure only a message is shown, and the in-memory values are kept.
			outputStream_g = new FileOutputStream(fileName_g);
			properties.store(outputStream_g, "preferredSettings");
			outputStream_g.close();
		} catch (final Exception e) {
			System.out.println("ZCProperties:  store:  Couldn't write properties file");
			new ErrorDialog(null, false, "ZCProperties", "store", "Could not write to the properties file.", e);
			try { outputStream_g.close(); } catch (final Exception ce) { }
		}
	}
} // end of class for Settings...
