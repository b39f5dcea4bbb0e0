/*
 * Runs the program in separate JVMs, each with its own home folder, working folder and loopback
 * port. It judges the program from outside by exit codes, log text, the saved properties file and
 * what is left in the working folder. Tests start either ZipControl itself or Driver, which writes
 * a state file describing window 1. Further starts on the same port act as second launches that
 * hand their arguments over. Every child must end by itself within the wait in finish.
 */
package brilelio.zipcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Starts, second starts and exits in child JVMs, on the loopback address. */
public class ProcessTest {

    /**
     * The child's class path: the folders or jars holding the program, Driver, JUnit and Hamcrest.
     */
    static String classPath() throws Exception {
        List<String> parts = new ArrayList<>();
        for (Class<?> c : new Class<?>[] {ZipControl.class, Driver.class, org.junit.Assert.class, org.hamcrest.Matcher.class})
            parts.add(new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
        return String.join(File.pathSeparator, parts);
    }

    /** A home folder with a properties file holding the given settings and a working folder of its own. */
    static File home(String... keysAndValues) throws Exception {
        File home = Ui.tmp();
        Properties p = new Properties();
        // Places the working folder inside the home folder, so tests can check that every
        // ZipControlTempDir was removed.
        p.setProperty("Settings-Paths-Working", new File(home, "work").getPath());
        new File(home, "work").mkdirs();
        for (int i = 0; i < keysAndValues.length; i += 2) p.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        try (FileOutputStream out = new FileOutputStream(new File(home, "ZipControl.properties"))) {
            p.store(out, null);
        }
        return home;
    }

    static int port() throws Exception {
        // Binding port 0 lets the system pick a free port; it is closed again before the child
        // binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    static Process java(File home, int port, File log, String main, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + home.getPath(), "-Dzipcontrol.port=" + port, "-cp", classPath(), main));
        command.addAll(Arrays.asList(args));
        // Output and errors share the log file that the tests search.
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
    }

    /** Waits for the child to end by itself and returns its exit code; one still running is ended and fails. */
    static int finish(Process p) throws Exception {
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("the program did not end");
        }
        return p.exitValue();
    }

    static String text(File f) throws Exception {
        // ISO-8859-1 maps each byte to one char, so any log content can be searched as text.
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    static Properties settings(File home) throws Exception {
        Properties p = new Properties();
        try (java.io.FileInputStream in = new java.io.FileInputStream(new File(home, "ZipControl.properties"))) {
            p.load(in);
        }
        return p;
    }

    @Test
    public void secondStartHandsItsNamesToTheRunningProgramAndMinusKEndsIt() throws Exception {
        File home = home();
        int port = port();
        File log = new File(home, "first.log");
        Process first = java(home, port, log, ZipControl.class.getName());
        try {
            // Waits until window 1 has started before launching second starts against the same
            // port.
            Ui.waitFor(() -> { try { return text(log).contains("ZCMW-1:  initGUI:  startNormal."); } catch (Exception e) { return false; } }, "window 1");
            File second = new File(home, "second.log");
            // A second start with a file name hands it over, then exits with 0 after the server's
            // greeting and closing reply.
            assertEquals(0, java(home, port, second, ZipControl.class.getName(), "/x/b.zip").waitFor());
            assertTrue(text(second).contains("server says: RPF ZipControl Server"));
            assertTrue(text(second).contains("server says: Bye."));
            Ui.waitFor(() -> { try { return text(log).contains("ZCMW-2:  constructor:  filename passed=/x/b.zip"); } catch (Exception e) { return false; } }, "window 2");
            // With no arguments the second start sends ***, and the running program opens an empty
            // window 3.
            assertEquals(0, java(home, port, second, ZipControl.class.getName()).waitFor());
            Ui.waitFor(() -> { try { return text(log).contains("ZCMW-3:  constructor:  filename passed=\n"); } catch (Exception e) { return false; } }, "empty window 3");
            // Two arguments travel as one comma-joined line and open a single window 4.
            assertEquals(0, java(home, port, second, ZipControl.class.getName(), "/x/c.zip", "/x/d.zip").waitFor());
            Ui.waitFor(() -> { try { return text(log).contains("ZCMW-4:  constructor:  filename passed=/x/c.zip,/x/d.zip"); } catch (Exception e) { return false; } }, "window 4");
            assertTrue(new File(home, "work/ZipControlTempDir.4").isDirectory());

            // A start with -k makes the first program end with exit code 0, empty its working
            // folder and save its settings.
            assertEquals(0, java(home, port, second, ZipControl.class.getName(), "-k").waitFor());
            assertEquals(0, finish(first));
            assertEquals(0, new File(home, "work").list().length);
            assertTrue(text(new File(home, "ZipControl.properties")).contains("preferredSettings"));
        } finally {
            // Ends the first program if a check failed before it stopped.
            first.destroyForcibly();
        }
    }

    @Test
    public void closingOneOfTwoWindowsKeepsTheOtherAndTheLastStoresItsGeometry() throws Exception {
        File home = home();
        File state = new File(home, "state");
        // Driver with "two" opens window 2 itself, then closes window 1 first.
        Process p = java(home, port(), new File(home, "out.log"), Driver.class.getName(), state.getPath(), "two");
        assertEquals(0, finish(p));
        assertTrue(text(state).contains("after first: windows=1 second=true"));
        Properties saved = settings(home);
        for (String key : new String[] {"MainWindowX", "MainWindowY", "MainWindowWidth", "MainWindowHeight", "MainContainerWidth"})
            assertTrue(key, saved.getProperty(key) != null);
        // The temp folders of both windows must be gone after the last one closes.
        assertEquals(0, new File(home, "work").list().length);
    }

    @Test
    public void splashAndStoredGeometryAtStartAndLoggingToTheLogFile() throws Exception {
        // Splash on, a stored window position of 137,66, and logging on.
        File home = home("Settings-Options-Splash", "true", "MainWindowX", "137", "MainWindowY", "66",
                "Settings-Options-Logging", "true");
        File state = new File(home, "state");
        int port = port();
        Process p = java(home, port, new File(home, "out.log"), Driver.class.getName(), state.getPath(), "handed");
        // The state file appears once window 1 is up, so the second start finds a running program.
        Ui.waitFor(state::exists, "window 1");
        // A second start hands over and leaves the running program's log file alone.
        File second = new File(home, "second.log");
        assertEquals(0, java(home, port, second, ZipControl.class.getName()).waitFor());
        assertTrue(text(second).contains("server says: Bye."));
        assertEquals(0, finish(p));
        String seen = text(state);
        // The splash window was made but no longer showing when the state was written, and window
        // 1 sat at the stored position.
        assertTrue(seen, seen.contains("splash=true,false"));
        assertTrue(seen, seen.contains("location=137,66"));
        assertTrue(seen, seen.contains("iconified=false"));
        byte[] log = Files.readAllBytes(new File(home, "ZipControl.log").toPath());
        int records = 0;
        // Counts each 0xFE byte of the log as one record and rejects any zero byte.
        for (byte b : log) {
            if (b == (byte)0xFE) records++;
            assertTrue("a zero byte in the log", b != 0);
        }
        assertTrue("records: " + records, records > 20);
        // Neither the log file nor the child's own output contains the text ZCMW-1.
        assertFalse(new String(log, "ISO-8859-1").contains("ZCMW-1"));
        assertFalse(text(new File(home, "out.log")).contains("ZCMW-1"));
    }

    @Test
    public void startMinimizedIconifiesWindowOne() throws Exception {
        // main shows no splash when starting minimized, so Driver must find no SplashWindow even
        // with Splash on.
        File home = home("Settings-Options-StartMinimized", "true", "Settings-Options-Splash", "true");
        File state = new File(home, "state");
        Process p = java(home, port(), new File(home, "out.log"), Driver.class.getName(), state.getPath());
        assertEquals(0, finish(p));
        assertTrue(text(state).contains("iconified=true"));
        assertTrue(text(state).contains("splash=false"));
    }
}
