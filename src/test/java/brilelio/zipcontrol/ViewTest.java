/*
 * Exercises viewing archive entries through the main window and the Open With dialog: entries are
 * extracted into the window's temp folder and a configured program is launched on them. Program
 * choices live in ViewProgramList under an extension key, and tests either seed that list directly
 * with defaultProgram or fill it through the dialog. Most test programs are shell commands such as
 * cp -t into a fresh folder, so a launch is proven by the copied file appearing. Modal dialogs are
 * opened with invokeLater or clickLater and then answered from the test thread, because
 * invokeAndWait would block until the dialog closed.
 */
package brilelio.zipcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** View (SmartView) and Open With: the entry is extracted to the temp folder and its program runs. */
public class ViewTest {

    /**
     * Replaces the stored list for ext with a single entry holding program and its parameters. The
     * SmartView test relies on this entry to launch without the Open With dialog appearing.
     */
    static void defaultProgram(String ext, String program, String parameters) {
        ArrayList<CountedEntry> list = new ArrayList<>();
        list.add(new CountedEntry(program, 0L, true, parameters, false));
        ViewProgramList.storeList(ext, list);
    }

    @Test
    public void smartViewLaunchesTheDefaultProgramOnTheExtractedEntry() throws Exception {
        File out = Ui.tmp();
        // Entries are given as name/content pairs. The second entry's name climbs out with ../, so
        // the test can check it never reaches the output folder.
        File zip = Ui.zip(new File(Ui.tmp(), "view.zip"), "docs/note.sv1", "note body", "../evil.sv1", "evil");
        Ui.start();
        Settings.setValue("Settings-Options-SmartView", "true");
        // cp -t copies the extracted entry, substituted for %s, into out; the program running is
        // observed only through that copy.
        defaultProgram("sv1", "cp -t " + out.getPath(), "%s");
        MainWindow w = Ui.newWindow(zip.getPath());
        JTable t = MainWindow.getFileTable(w);
        // Both rows are selected, so View handles the normal entry and the ../ entry together.
        SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 1));
        SwingUtilities.invokeAndWait(() -> Ui.button(w, "View").doClick());
        Ui.waitFor(() -> new File(out, "note.sv1").exists(), "program ran");
        Ui.waitFor(() -> "note body".equals(text(new File(out, "note.sv1"))), "bytes copied");
        // The entry keeps its docs/ folder inside the temp dir, so extraction preserves the path
        // rather than flattening it.
        assertTrue(new File(MainWindow.getTempDir(w), "docs/note.sv1").exists());
        // Gives a late second launch time to write its copy before the absence of evil.sv1 is
        // asserted; without the pause the check could pass too early.
        Thread.sleep(300);
        assertFalse(new File(out, "evil.sv1").exists());
    }

    /**
     * Returns null on any read failure, which lets waitFor keep polling while the file is still
     * missing or half written.
     */
    static String text(File f) {
        try { return new String(Files.readAllBytes(f.toPath()), "UTF-8"); } catch (Exception e) { return null; }
    }

    @Test
    public void doubleClickAndEnterViewAndWithoutADefaultOpenWithOpens() throws Exception {
        File zip = Ui.zip(new File(Ui.tmp(), "nodef.zip"), "a.sv2", "a", "b.sv2", "b");
        Ui.start();
        Settings.setValue("Settings-Options-SmartView", "true");
        MainWindow w = Ui.newWindow(zip.getPath());
        JTable t = MainWindow.getFileTable(w);
        // The click point lies two pixels inside row 1's first cell, so rowAtPoint resolves to
        // b.sv2.
        java.awt.Rectangle r = t.getCellRect(1, 0, true);
        // Dispatched later because the Open With dialog is modal and would block the test thread.
        // The click count of 2 is passed straight to FileTableMouseListener instances only,
        // bypassing other table listeners.
        SwingUtilities.invokeLater(() -> {
            java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_CLICKED,
                    0, 0, r.x + 2, r.y + 2, 2, false);
            for (java.awt.event.MouseListener l : t.getMouseListeners()) if (l instanceof FileTableMouseListener) l.mouseClicked(e);
        });
        JDialog ow = Ui.dialog("ZipControl - Open With");
        assertTrue(Ui.find(ow.getContentPane(), javax.swing.JLabel.class, null) != null);
        // The entry is already extracted while Open With is still showing, so extraction happens
        // before the program is chosen.
        assertTrue(new File(MainWindow.getTempDir(w), "b.sv2").exists());
        Ui.answer("ZipControl - Open With", "Cancel");

        SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 0));
        // Enter on row 0 takes the same route as the double click and opens Open With again for
        // a.sv2.
        Ui.key(t, "ENTER");
        Ui.answer("ZipControl - Open With", "Cancel");
        assertTrue(new File(MainWindow.getTempDir(w), "a.sv2").exists());
    }

    @Test
    public void moreThanFiveRowsAskFirst() throws Exception {
        String[] entries = new String[12];
        // Fills the twelve slots as six name/content pairs, one more row than the five that may be
        // viewed without asking.
        for (int i = 0; i < 6; i++) { entries[2 * i] = "f" + i + ".sv3"; entries[2 * i + 1] = "x"; }
        File zip = Ui.zip(new File(Ui.tmp(), "six.zip"), entries);
        MainWindow w = Ui.newWindow(zip.getPath());
        SwingUtilities.invokeAndWait(() -> Ui.button(w, "All").doClick());
        Ui.clickLater(Ui.button(w, "View"));
        Ui.answer("Multiple Files to View", "No");
        Thread.sleep(300);
        // Answering No must stop before any extraction, leaving the temp dir empty.
        assertEquals(0, MainWindow.getTempDir(w).list().length);
    }

    @Test
    public void openWithSavesTheProgramWithItsCountAndLaunchesIt() throws Exception {
        File out = Ui.tmp();
        // The space in the entry name checks that the launched command receives the path as a
        // single argument.
        File zip = Ui.zip(new File(Ui.tmp(), "ow.zip"), "my file.sv4", "spaced");
        MainWindow w = Ui.newWindow(zip.getPath());
        SwingUtilities.invokeAndWait(() -> MainWindow.getFileTable(w).setRowSelectionInterval(0, 0));
        Ui.clickLater(Ui.button(w, "With"));
        JDialog ow = Ui.dialog("ZipControl - Open With");
        JTextField[] fields = fields(ow);
        SwingUtilities.invokeAndWait(() -> {
            Ui.type(fields[0], "cp -t " + out.getPath());
            fields[1].setText("%s");
            // Toggled twice so the checkbox ends where it started; the saved entry's enabled flag
            // must then read false.
            Ui.button(ow, "Requires terminal/tty").doClick();
            Ui.button(ow, "Requires terminal/tty").doClick();
        });
        Ui.answer("ZipControl - Open With", "OK");
        Ui.waitFor(() -> "spaced".equals(text(new File(out, "my file.sv4"))), "program ran on the quoted path");
        CountedEntry saved = (CountedEntry)ViewProgramList.retrieveList("sv4").get(0);
        assertEquals("cp -t " + out.getPath(), saved.name);
        // One launch through OK gives the saved program a count of 1.
        assertEquals(1L, saved.count);
        assertEquals("%s", saved.path);
        assertFalse(saved.enabled);
        // A backslash in the stored parameters comes back whole, as one entry.
        defaultProgram("sv4", "sed", "-e s/\\t/_/ %s");
        assertEquals(1, ViewProgramList.retrieveList("sv4").size());
        assertEquals("-e s/\\t/_/ %s", ViewProgramList.findDefault("sv4").path);
    }

    /**
     * Returns the dialog's text fields in container order; index 0 is the program and index 1 its
     * parameters.
     */
    static JTextField[] fields(JDialog d) {
        return Ui.all(d.getContentPane(), JTextField.class).toArray(new JTextField[0]);
    }

    @Test
    public void makeDefaultBrowseAndRemoveTheLastProgram() throws Exception {
        File zip = Ui.zip(new File(Ui.tmp(), "def.zip"), "d.sv5", "d");
        ArrayList<CountedEntry> list = new ArrayList<>();
        // Seeds an existing entry with count 3 so the dialog starts with one row that is not the
        // default.
        list.add(new CountedEntry("true", 3L, false, "", false));
        ViewProgramList.storeList("sv5", list);
        MainWindow w = Ui.newWindow(zip.getPath());
        SwingUtilities.invokeAndWait(() -> MainWindow.getFileTable(w).setRowSelectionInterval(0, 0));
        Ui.clickLater(Ui.button(w, "With"));
        JDialog ow = Ui.dialog("ZipControl - Open With");
        JTable programs = Ui.find(ow.getContentPane(), JTable.class, null);
        assertEquals("true", Ui.cell(programs, 0, 0));
        Ui.clickLater(Ui.button(ow, "Browse"));
        Ui.choose("Open", new File("/bin/true"));
        // Browsing fills the parameters with %s, and the program field gets the chosen file's
        // canonical path, as the next assertion checks.
        Ui.waitFor(() -> "%s".equals(fields(ow)[1].getText()), "browsed");
        assertEquals(new File("/bin/true").getCanonicalPath(), fields(ow)[0].getText());
        SwingUtilities.invokeAndWait(() -> Ui.button(ow, "Make default for SmartView").doClick());
        // Making the browsed program the default adds it as a second row next to the seeded one.
        assertEquals(2, programs.getRowCount());
        Ui.answer("ZipControl - Open With", "OK");
        assertEquals(new File("/bin/true").getCanonicalPath(), ViewProgramList.findDefault("sv5").name);

        Ui.clickLater(Ui.button(w, "With"));
        JDialog again = Ui.dialog("ZipControl - Open With");
        JTable rows = Ui.find(again.getContentPane(), JTable.class, null);
        // Row 0 is selected before each removal because the rows shift up; two passes empty the
        // two-row list.
        for (int i = 0; i < 2; i++)
            SwingUtilities.invokeAndWait(() -> { rows.setRowSelectionInterval(0, 0); Ui.button(again, "Remove from list").doClick(); });
        assertEquals(0, rows.getRowCount());
        Ui.answer("ZipControl - Open With", "OK");
        // Removing the last program leaves the stored setting as an empty string, not missing, and
        // the retrieved list is empty.
        assertEquals("", Settings.getValue("View-Program-sv5"));
        assertTrue(ViewProgramList.retrieveList("sv5").isEmpty());
    }

    @Test
    public void aFailingProgramReportsItsExitCodeAndWhatIsMissing() throws Exception {
        File zip = Ui.zip(new File(Ui.tmp(), "fail.zip"), "f.sv6", "f");
        MainWindow w = Ui.newWindow(zip.getPath());
        SwingUtilities.invokeAndWait(() -> MainWindow.getFileTable(w).setRowSelectionInterval(0, 0));
        Ui.clickLater(Ui.button(w, "With"));
        JDialog ow = Ui.dialog("ZipControl - Open With");
        SwingUtilities.invokeAndWait(() -> Ui.type(fields(ow)[0], "nosuchprogram"));
        Ui.answer("ZipControl - Open With", "OK");
        JOptionPane pane = Ui.find(Ui.dialog("Message").getContentPane(), JOptionPane.class, null);
        String message = String.valueOf(pane.getMessage());
        // 127 is the shell's status for a command that cannot be found, and the message leads with
        // it.
        assertTrue(message, message.startsWith("Error=127:  Unable to display the file:"));
        assertTrue(message, message.contains("Program nosuchprogram was not found."));
        // The extracted file exists, so the message must not report a missing file as well.
        assertFalse(message, message.contains("File "));
        Ui.answer("Message", "OK");
    }

    /** FileLauncher puts the path in place of %s, or appends it, quoting it for the shell. */
    @Test
    public void parametersTakeThePathInPlaceOfPercentSOrAppendIt() throws Exception {
        File src = Ui.tmp();
        File plain = new File(src, "plain.txt");
        Files.write(plain.toPath(), "p".getBytes());
        // "" and "--" append the path; "%s" and "'%s'" substitute it, the latter already wrapped
        // in quotes; "-- %s ." puts it in the middle. Each case gets its own output folder so an
        // earlier copy cannot satisfy a later wait.
        for (String parameters : Arrays.asList("", "--", "%s", "'%s'", "-- %s .")) {
            File out = Ui.tmp();
            // With a trailing "." the destination is the current directory, so the program first
            // changes into out before cp runs.
            String program = parameters.endsWith(".") ? "cd " + out.getPath() + " && cp" : "cp -t " + out.getPath();
            new FileLauncher(plain, new CountedEntry(program, 0L, false, parameters, false)).run();
            Ui.waitFor(() -> new File(out, "plain.txt").exists(), "copied with parameters " + parameters);
        }
    }
}
