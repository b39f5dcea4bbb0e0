package brilelio.zipcontrol;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Test helpers: starts the program once in this JVM and drives its windows as a user would. */
final class Ui {
    static File home;
    private static MainWindow first;

    /** Starts the program through ZipControl.main once and returns window 1, still behind the agreement. */
    static synchronized MainWindow start() throws Exception {
        if (first == null) {
            home = Files.createTempDirectory("zchome").toFile();
            System.setProperty("user.home", home.getPath());
            // The windows' temp folders go below this run's own working folder.
            Files.write(new File(home, "ZipControl.properties").toPath(),
                    ("Settings-Paths-Working=" + new File(home, "work").getPath() + "\n").getBytes("ISO-8859-1"));
            try (ServerSocket s = new ServerSocket(0)) {
                System.setProperty("zipcontrol.port", "" + s.getLocalPort());
            }
            ZipControl.main(new String[0]);
            first = window("1");
        }
        return first;
    }

    /** Opens a new window through ZipControl.openFiles, agrees, and returns it. */
    static MainWindow newWindow(String files) throws Exception {
        MainWindow w = openWindow(files);
        agree(w);
        return w;
    }

    /** Opens a new window through ZipControl.openFiles and returns it, still behind the agreement. */
    static MainWindow openWindow(String files) throws Exception {
        start();
        java.util.List<Frame> before = java.util.Arrays.asList(Frame.getFrames());
        ZipControl.openFiles(files);
        final MainWindow[] found = new MainWindow[1];
        waitFor(() -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof MainWindow && f.isShowing() && !before.contains(f)) found[0] = (MainWindow)f;
            return found[0] != null;
        }, "new window");
        return found[0];
    }

    static MainWindow window(String id) {
        final MainWindow[] found = new MainWindow[1];
        waitFor(() -> {
            for (Frame f : Frame.getFrames()) {
                String title = String.valueOf(f.getTitle());
                if (f instanceof MainWindow && f.isShowing() && title.startsWith("ZipControl;" + id)
                        && (title.length() == 11 + id.length() || title.charAt(11 + id.length()) == ' '))
                    found[0] = (MainWindow)f;
            }
            return found[0] != null;
        }, "window " + id);
        return found[0];
    }

    static void agree(MainWindow w) throws Exception {
        SwingUtilities.invokeAndWait(() -> button(w, "I AGREE").doClick());
        waitFor(() -> !MainWindow.getAgreementPanel(w).isVisible(), "agreement hidden");
    }

    static AbstractButton button(Container c, String text) {
        AbstractButton b = find(c, AbstractButton.class, text);
        assertTrue("button " + text, b != null);
        return b;
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null
                    || (k instanceof AbstractButton && text.equals(((AbstractButton)k).getText()))))
                return (T)k;
            if (k instanceof Container) {
                T t = find((Container)k, type, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Every component of that type below the container, in layout order. */
    static <T extends Component> java.util.List<T> all(Container c, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) found.add(type.cast(k));
            if (k instanceof Container) found.addAll(all((Container)k, type));
        }
        return found;
    }

    /** Clicks later on the event thread, so a modal dialog it opens does not block the test. */
    static void clickLater(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Waits for a showing dialog whose title contains the text. */
    static JDialog dialog(String title) {
        final JDialog[] found = new JDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog)w).getTitle() != null
                        && ((JDialog)w).getTitle().contains(title))
                    found[0] = (JDialog)w;
            return found[0] != null;
        }, "dialog " + title);
        return found[0];
    }

    /** Answers the file chooser in the dialog with that title by choosing the file. */
    static void choose(String title, File file) throws Exception {
        final javax.swing.JFileChooser[] found = new javax.swing.JFileChooser[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog)w).getTitle().contains(title))
                    found[0] = find(((JDialog)w).getContentPane(), javax.swing.JFileChooser.class, null);
            return found[0] != null;
        }, "chooser " + title);
        javax.swing.JFileChooser chooser = found[0];
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            if (chooser.isMultiSelectionEnabled()) chooser.setSelectedFiles(new File[] {file});
            chooser.approveSelection();
        });
    }

    /** Clicks the button with that text in the dialog with that title, and waits until it closes. */
    static void answer(String title, String buttonText) throws Exception {
        JDialog d = dialog(title);
        SwingUtilities.invokeAndWait(() -> button(d, buttonText).doClick());
        waitFor(() -> !d.isShowing(), "dialog " + title + " closed");
    }

    /** Runs a keyboard action registered on the component, as the key would. */
    static void key(javax.swing.JComponent c, String keyStroke) {
        SwingUtilities.invokeLater(() -> c.getActionForKeyStroke(javax.swing.KeyStroke.getKeyStroke(keyStroke))
                .actionPerformed(new java.awt.event.ActionEvent(c, 0, keyStroke)));
    }

    /** Types the text into the field: sets it, then tells the field's key listeners, as a key release does. */
    static void type(javax.swing.JTextField field, String text) {
        field.setText(text);
        for (java.awt.event.KeyListener l : field.getKeyListeners())
            l.keyReleased(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, 'x', 'x'));
    }

    /** The text of the table cell in view row and column. */
    static String cell(javax.swing.JTable t, int row, int col) {
        return String.valueOf(t.getValueAt(row, col));
    }

    static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    static File tmp() throws Exception {
        return Files.createTempDirectory("zc").toFile();
    }

    /** Writes a zip file of name/content pairs with java.util.zip. */
    static File zip(File file, String... namesAndContents) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes("UTF-8"));
            }
        }
        return file;
    }

    /** Runs a command and returns its exit code followed by its output. */
    static String run(File dir, String... command) throws Exception {
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
        return p.waitFor() + "\n" + out.toString("UTF-8");
    }
}
