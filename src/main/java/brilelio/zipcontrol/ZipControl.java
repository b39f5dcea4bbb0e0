package brilelio.zipcontrol;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * The start of the program.  It loads the settings, hands its arguments to an
 * instance that is already running, or else starts the loopback server and
 * opens window 1.  It keeps the program-wide values that the windows share.
 */
public final class ZipControl {
	/** the loopback port the running instance listens on (system property zipcontrol.port moves it). */
	static final int PORT = Integer.getInteger("zipcontrol.port", 47123).intValue();
	/** the message bundle's base name. */
	private static final String BUNDLE = "brilelio.zipcontrol.messages";

	private static Locale locale = Locale.getDefault();
	private static ResourceBundle bundle = null;
	private static double textSizeMultiplier = 1.0;
	/** the look and feel's fonts before any scaling, by UIManager key. */
	private static java.util.HashMap baseFonts = null;
	private static boolean loggingEnabled = false;
	private static boolean startingUp = true;
	private static boolean running = true;
	private static int openRequestCount = 0;
	/** the instance numbers of the open windows. */
	private static final TreeSet instances = new TreeSet();


	private ZipControl() {
	}


	//***** OS and paths *****

	/**
	 * @returns "windows", "OS/2" or "linux" (any other system takes the linux route).
	 */
	static final String getOsName() {
		final String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("win") != -1) {
			return "windows";
		} else if (os.indexOf("os/2") != -1) {
			return "OS/2";
		}
		return "linux";
	}

	/**
	 * The folder that holds each window's ZipControlTempDir.&lt;n&gt;:
	 * Settings-Paths-Working when set, else java.io.tmpdir.
	 */
	static final String getTempDirPath() {
		final String working = Settings.getValue("Settings-Paths-Working");
		if (working != null && working.trim().length() > 0) {
			return working.trim();
		}
		return System.getProperty("java.io.tmpdir");
	}

	/**
	 * The program's own folder: the one that holds its jar or classes.
	 */
	static final String getInstallDirectory() {
		try {
			return new File(ZipControl.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
		} catch (Exception e) {
			return System.getProperty("user.dir");
		}
	}

	static final String getLogFilePath() {
		return System.getProperty("user.home") + File.separator + "ZipControl.log";
	}

	/**
	 * Logging is switched on by Settings-Options-Logging "true" at start.
	 */
	static final boolean isLoggingEnabled() {
		return loggingEnabled;
	}

	static final Vector getDriveList() {
		final Vector drives = new Vector();
		final File[] roots = File.listRoots();
		for (int i = 0; i < roots.length; i++) {
			drives.add(roots[i]);
		}
		return drives;
	}


	//***** Programs *****

	static final String getUnzipProgram() {
		return getProgram("Settings-Programs-UnZip", "unzip");
	}

	static final String getZipProgram() {
		return getProgram("Settings-Programs-Zip", "zip");
	}

	private static final String getProgram(final String key_p, final String default_p) {
		final String program = Settings.getValue(key_p);
		return (program == null || program.trim().length() == 0) ? default_p : program.trim();
	}

	static final void setUnzipProgram(final String program_p) {
		Settings.setValue("Settings-Programs-UnZip", program_p);
	}

	static final void setZipProgram(final String program_p) {
		Settings.setValue("Settings-Programs-Zip", program_p);
	}


	//***** Names and icons *****

	static final String getAppTitle() {
		return "ZipControl";
	}

	static final String getProductName() {
		return getProductCompany() + " " + getAppTitle();
	}

	static final String getProductCompany() {
		return "Acme";
	}

	static final String getVersion() {
		return "1.0";
	}

	static final Image getProductIcon() {
		return Toolkit.getDefaultToolkit().getImage(ZipControl.class.getResource("images/zcicon.gif"));
	}


	//***** Locale and UI *****

	static final synchronized ResourceBundle getResourceBundle() {
		if (bundle == null) {
			bundle = ResourceBundle.getBundle(BUNDLE, locale);
		}
		return bundle;
	}

	static final Locale getLocale() {
		return locale;
	}

	/**
	 * Windows and dialogs opened from now on use the new locale and its messages.
	 */
	static final synchronized void setLocale(final Locale locale_p) {
		locale = locale_p;
		Locale.setDefault(locale_p);
		bundle = null;
	}

	/**
	 * @returns the language_COUNTRY of each message bundle the program ships.
	 */
	static final String[] getLanguages() {
		return new String[] {"en_US"};
	}

	static final void setTextSizeMultiplier(final double multiplier_p) {
		textSizeMultiplier = multiplier_p;
	}

	/**
	 * Scales every font of the look and feel by the text size multiplier, from the
	 * sizes the look and feel had before the first scaling.
	 */
	static final synchronized void updateUiFont() {
		if (baseFonts == null) {
			baseFonts = new java.util.HashMap();
			for (final Enumeration keys = UIManager.getDefaults().keys(); keys.hasMoreElements(); ) {
				final Object key = keys.nextElement();
				if (UIManager.get(key) instanceof FontUIResource) {
					baseFonts.put(key, UIManager.get(key));
				}
			}
		}
		for (final java.util.Iterator it = baseFonts.keySet().iterator(); it.hasNext(); ) {
			final Object key = it.next();
			final FontUIResource font = (FontUIResource)baseFonts.get(key);
			UIManager.put(key, new FontUIResource(font.deriveFont((float)(font.getSize2D() * textSizeMultiplier))));
		}
	}


	//***** Start-up flags *****

	static final boolean isStartMinimized() {
		return "true".equals(Settings.getValue("Settings-Options-StartMinimized"));
	}

	/**
	 * No start option asks for a start without a window.
	 */
	static final boolean isNoWindow() {
		return false;
	}

	static final boolean isDebugMode() {
		return false;
	}

	static final synchronized void setStartingUp(final boolean startingUp_p) {
		startingUp = startingUp_p;
	}

	static final synchronized void setRunning(final boolean running_p) {
		running = running_p;
	}


	//***** Windows and instances *****

	/**
	 * Opens one new window: empty for "", else with the comma-separated file names.
	 */
	static final synchronized void openFiles(final String files_p) {
		openRequestCount++;
		int n = 1;
		while (instances.contains(new Integer(n))) {
			n++;
		}
		instances.add(new Integer(n));
		System.out.println("ZCC:  openFiles:  instance=" + n + ", files=" + files_p);
		new LauncherThread(getAppTitle() + ";" + n, files_p).start();
	}

	static final synchronized int getOpenRequestCount() {
		return openRequestCount;
	}

	static final synchronized int getWindowCount() {
		return instances.size();
	}

	/**
	 * Frees the closed window's number; the program ends with its last window.
	 */
	static final void removeInstance(final String instance_p) {
		final boolean last;
		synchronized (ZipControl.class) {
			instances.remove(Integer.valueOf(instance_p));
			last = instances.isEmpty();
		}
		System.out.println("ZCC:  removeInstance:  instance=" + instance_p + ", last=" + last);
		if (last) {
			exitApplication();
		}
	}

	/**
	 * Writes the settings, stops the log and ends the JVM.
	 */
	static final void exitApplication() {
		System.out.println("ZCC:  exitApplication:  saving settings and exiting.");
		Settings.save();
		if (loggingEnabled) {
			LogPrintStream.stopLogging();
		}
		System.exit(0);
	}


	//***** Start *****

	/**
	 * Hands the names over to the running instance.
	 *
	 * @returns false when no instance answers on the loopback port.
	 */
	static final boolean passToRunningInstance(final String line_p) {
		try {
			final Socket socket = new Socket(InetAddress.getLoopbackAddress(), PORT);
			final PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			System.out.println("ZCC:  main:  server says: " + in.readLine());
			out.println(line_p);
			System.out.println("ZCC:  main:  server says: " + in.readLine());
			socket.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static final void main(final String[] args) throws Exception {
		new Settings(System.getProperty("user.home") + File.separator + "ZipControl.properties");

		if (Settings.getValue("LocaleLanguage") != null && Settings.getValue("LocaleCountry") != null) {
			setLocale(new Locale(Settings.getValue("LocaleLanguage"), Settings.getValue("LocaleCountry")));
		}
		if (Settings.getValue("Settings-LNFClassName") != null) {
			try {
				UIManager.setLookAndFeel(Settings.getValue("Settings-LNFClassName"));
			} catch (Exception e) {
				System.out.println("ZCC:  main:  look and feel failed: " + e);
			}
		}
		if (Settings.getValue("Settings-UITextSizeMultiplier") != null) {
			setTextSizeMultiplier(Double.parseDouble(Settings.getValue("Settings-UITextSizeMultiplier")));
			updateUiFont();
		}

		String files = "";
		for (int i = 0; i < args.length; i++) {
			files = (i == 0) ? args[i] : files + "," + args[i];
		}

		if (passToRunningInstance(files.length() == 0 ? "***" : files)) {
			return;
		}

		// Only the instance that goes on running logs.
		if ("true".equals(Settings.getValue("Settings-Options-Logging"))) {
			loggingEnabled = true;
			LogPrintStream.startLogging();
		}

		final ServerSocket serverSocket = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());

		if ("true".equals(Settings.getValue("Settings-Options-Splash")) && !isStartMinimized()) {
			new SplashWindow();
		}

		// The server thread creates the list of windows, so window 1 waits for it.
		new ZipServerThread(serverSocket).start();
		while (ServerCommands.listeners == null) {
			Thread.sleep(10);
		}

		openFiles(files);
	}
}
