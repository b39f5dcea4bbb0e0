/*
 * Drives writes to real archives through the user interface: the Add dialog with its chooser and
 * per-row options, files dropped or pasted onto the table, Delete, and encrypted adds behind a
 * password prompt. Results are checked by reading the archive back with java.util.zip and by
 * waiting for the main file table to refresh. Tests that open modal dialogs trigger them with
 * invokeLater or clickLater and then answer them from the test thread. Settings changed for a test
 * are restored in a finally block so that later tests start from the default value.
 */
package brilelio.zipcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Add dialog, dropped or pasted files, Delete and encrypted adds, all through the real zip. */
public class ZipWriteTest {

    /**
     * Collects entry names into a sorted set so assertions ignore the order of entries in the
     * archive.
     */
    static TreeSet<String> names(File zip) throws Exception {
        TreeSet<String> names = new TreeSet<>();
        try (ZipFile z = new ZipFile(zip)) {
            z.stream().forEach(e -> names.add(e.getName()));
        }
        return names;
    }

    /**
     * Creates each named file, with any parent folders, containing "content of " plus its relative
     * name. Returns dir so the call can supply a folder to the caller directly.
     */
    static File files(File dir, String... names) throws Exception {
        for (String n : names) {
            File f = new File(dir, n);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), ("content of " + n).getBytes());
        }
        return dir;
    }

    /** Chooses files in the Add dialog's own chooser and clicks Select Files/Dirs. */
    static void select(JDialog add, File dir, String... names) throws Exception {
        JFileChooser chooser = Ui.find(add.getContentPane(), JFileChooser.class, null);
        // The current directory is set before the selection so the chosen names resolve against
        // dir; all of it runs on the event thread because the chooser is a Swing component.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setCurrentDirectory(dir);
            File[] chosen = new File[names.length];
            for (int i = 0; i < names.length; i++) chosen[i] = new File(dir, names[i]);
            chooser.setSelectedFiles(chosen);
            Ui.button(add, "Select Files/Dirs").doClick();
        });
    }

    @Test
    public void addDialogZipsEachRowWithItsOptionsAndRefreshesTheTable() throws Exception {
        File dir = files(Ui.tmp(), "one.txt", "sub/two.txt", "sub/deeper/three.txt", "gone.txt");
        File zip = Ui.zip(new File(Ui.tmp(), "add.zip"), "old.txt", "old");
        MainWindow w = Ui.newWindow(zip.getPath());
        Ui.clickLater(Ui.button(w, "Add"));
        JDialog add = Ui.dialog("ZipControl - Add");
        JTable rows = Ui.find(add.getContentPane(), JTable.class, null);
        // OK stays disabled until at least one row exists.
        assertFalse(Ui.button(add, "OK").isEnabled());
        select(add, dir, "one.txt", "gone.txt");
        assertEquals(2, rows.getRowCount());
        // Column 1 holds the zip options for the row and column 2 the folder the row's files are
        // taken from.
        assertEquals("-q6jy", Ui.cell(rows, 0, 1));
        assertEquals(dir.getAbsolutePath(), Ui.cell(rows, 0, 2));
        // Deleting the gone.txt row from the dialog means that file must never reach the archive.
        SwingUtilities.invokeAndWait(() -> { rows.setRowSelectionInterval(1, 1); Ui.button(add, "Delete").doClick(); });
        assertEquals(1, rows.getRowCount());
        // Recurse is switched on before sub is chosen, so only the new row carries r in its
        // options.
        SwingUtilities.invokeAndWait(() -> Ui.button(add, "Recurse subdirectories").doClick());
        select(add, dir, "sub");
        assertEquals("-qr6jy", Ui.cell(rows, 1, 1));
        Ui.clickLater(Ui.button(add, "OK"));
        Ui.waitFor(() -> !add.isShowing(), "add dialog closed");
        // Four rows are expected: old.txt plus the three added files. Because of j, the files
        // under sub appear without their folders.
        Ui.waitFor(() -> MainWindow.getFileTable(w).getRowCount() == 4, "table refreshed");
        assertEquals(new TreeSet<>(Arrays.asList("old.txt", "one.txt", "two.txt", "three.txt")), names(zip));
        // Closing the dialog stores its position in the settings.
        assertTrue(Settings.getValue("AddWindowX") != null);
    }

    @Test
    public void storePathsAndSetRelativeKeepFoldersAndCancelChangesNothing() throws Exception {
        File dir = files(Ui.tmp(), "top/mid/leaf.txt", "top2/side.txt");
        File zip = Ui.zip(new File(Ui.tmp(), "rel.zip"), "old.txt", "old");
        byte[] before = Files.readAllBytes(zip.toPath());
        MainWindow w = Ui.newWindow(zip.getPath());
        Ui.clickLater(Ui.button(w, "Add"));
        JDialog add = Ui.dialog("ZipControl - Add");
        JTable rows = Ui.find(add.getContentPane(), JTable.class, null);
        JFileChooser chooser = Ui.find(add.getContentPane(), JFileChooser.class, null);
        // Set relative takes the chooser's current folder, top, as the base for paths chosen
        // afterwards.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setCurrentDirectory(new File(dir, "top"));
            Ui.button(add, "Set relative").doClick();
        });
        javax.swing.JCheckBox storePaths = null;
        for (javax.swing.JCheckBox b : Ui.all(add.getContentPane(), javax.swing.JCheckBox.class)) if (b.getText().startsWith("Store paths")) storePaths = b;
        final javax.swing.JCheckBox store = storePaths;
        // With Store paths on, names are shown relative to the base, and the options lose the j
        // that would drop folders.
        SwingUtilities.invokeAndWait(() -> store.setSelected(true));
        select(add, new File(dir, "top/mid"), "leaf.txt");
        assertEquals("mid/leaf.txt", Ui.cell(rows, 0, 0));
        assertEquals(new File(dir, "top").getAbsolutePath(), Ui.cell(rows, 0, 2));
        assertEquals("-q6y", Ui.cell(rows, 0, 1));
        // A sibling whose name merely begins with the relative folder's is not below it.
        select(add, new File(dir, "top2"), "side.txt");
        assertEquals("side.txt", Ui.cell(rows, 1, 0));
        assertEquals(new File(dir, "top2").getAbsolutePath(), Ui.cell(rows, 1, 2));
        Ui.answer("ZipControl - Add", "Cancel");
        // Cancel must leave the archive byte for byte as it was, even though two rows were queued.
        assertTrue(Arrays.equals(before, Files.readAllBytes(zip.toPath())));
        Ui.waitFor(() -> MainWindow.getFileTable(w).getRowCount() == 1, "unchanged");
    }


    @Test
    public void droppedFilesAreAddedWithTheOptionsDialogAndZipNamesOpen() throws Exception {
        File dir = files(Ui.tmp(), "dropped.txt");
        File zip = Ui.zip(new File(Ui.tmp(), "drop.zip"), "old.txt", "old");
        MainWindow w = Ui.newWindow(zip.getPath());
        JTable table = MainWindow.getFileTable(w);
        // Offers a one-file list under the file-list flavor and accepts every flavor query,
        // standing in for a native drag.
        Transferable drop = new Transferable() {
            public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
                return new java.awt.datatransfer.DataFlavor[] {java.awt.datatransfer.DataFlavor.javaFileListFlavor};
            }
            public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor f) { return true; }
            public Object getTransferData(java.awt.datatransfer.DataFlavor f) {
                return Collections.singletonList(new File(dir, "dropped.txt"));
            }
        };
        // importData opens the modal options dialog, so it is queued rather than waited on.
        SwingUtilities.invokeLater(() -> table.getTransferHandler().importData(table, drop));
        Ui.answer("Acme ZipControl", "OK");
        Ui.waitFor(() -> table.getRowCount() == 2, "dropped file added");
        assertEquals(new TreeSet<>(Arrays.asList("old.txt", "dropped.txt")), names(zip));

        File other = Ui.zip(new File(Ui.tmp(), "pasted.zip"), "p.txt", "p");
        // The clipboard holds only a path string, so the paste has to recognise the text as a zip
        // name.
        SwingUtilities.invokeAndWait(() -> java.awt.Toolkit.getDefaultToolkit().getSystemClipboard()
                .setContents(new StringSelection(other.getPath()), null));
        Ui.key(table, "ctrl V");
        // With an archive open, a pasted zip opens in a new window, after its I AGREE.
        MainWindow[] opened = new MainWindow[1];
        // Every showing frame is tried in turn, with opened[0] holding the one being checked; once
        // the condition matches, it holds the window given the pasted path.
        Ui.waitFor(() -> Arrays.stream(java.awt.Frame.getFrames()).anyMatch(f -> f.isShowing()
                && other.getPath().equals(MainWindow.getPassedFiles((MainWindow)(opened[0] = (MainWindow)f)))), "new window");
        Ui.agree(opened[0]);
        Ui.waitFor(() -> opened[0].getTitle().endsWith(" - " + other.getPath()), "pasted zip opened");
    }

    @Test
    public void severalDroppedZipNamesAskAndOpenTheRestInNewWindows() throws Exception {
        File a = Ui.zip(new File(Ui.tmp(), "first.zip"), "a", "a");
        File b = Ui.zip(new File(Ui.tmp(), "second.zip"), "b", "b");
        MainWindow w = Ui.newWindow("");
        // Two zip paths at once make the window ask whether to open or add them.
        SwingUtilities.invokeLater(() -> w.processDroppedFiles(new String[] {a.getPath(), b.getPath()}));
        Ui.answer("Open or Add .zip File(s)?", "Open");
        // The first path opens in this window and the rest go to new windows.
        Ui.waitFor(() -> w.getTitle().endsWith(" - " + a.getPath()), "first opened here");
        Ui.waitFor(() -> Arrays.stream(java.awt.Frame.getFrames()).anyMatch(f -> f instanceof MainWindow
                && b.getPath().equals(MainWindow.getPassedFiles((MainWindow)f))), "second in a new window");
    }

    @Test
    public void dropWithNoArchiveOpenRunsNewFirst() throws Exception {
        File dir = files(Ui.tmp(), "first.txt");
        MainWindow w = Ui.newWindow("");
        SwingUtilities.invokeLater(() -> w.processDroppedFiles(new String[] {new File(dir, "first.txt").getPath()}));
        // With no archive open, the drop first asks for a new archive name; "made" becomes
        // made.zip, as the assertion below checks.
        Ui.choose("Create New Zip File", new File(dir, "made"));
        Ui.answer("Acme ZipControl", "OK");
        Ui.waitFor(() -> MainWindow.getFileTable(w).getRowCount() == 1, "added to the new archive");
        assertEquals(new TreeSet<>(Arrays.asList("first.txt")), names(new File(dir, "made.zip")));
    }

    @Test
    public void deleteRemovesTheSelectedEntriesAndDeletingAllLeavesAnEmptyArchive() throws Exception {
        File zip = Ui.zip(new File(Ui.tmp(), "del.zip"), "a.txt", "a", "b.txt", "b", "c.txt", "c");
        MainWindow w = Ui.newWindow(zip.getPath());
        JTable t = MainWindow.getFileTable(w);
        SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(1, 2));
        Ui.clickLater(Ui.button(w, "Delete"));
        // The confirmation title carries the number of selected entries.
        JDialog confirm = Ui.dialog("Delete Entry (2)");
        assertTrue(Ui.find(confirm.getContentPane(), javax.swing.JLabel.class, null) != null);
        Ui.answer("Delete Entry (2)", "Yes");
        Ui.waitFor(() -> t.getRowCount() == 1, "two deleted");
        assertEquals(new TreeSet<>(Arrays.asList("a.txt")), names(zip));

        SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 0));
        Ui.clickLater(Ui.button(w, "Delete"));
        // Answering No leaves all entries in place.
        Ui.answer("Delete Entry (1)", "No");
        assertEquals(1, names(zip).size());
        Ui.clickLater(Ui.button(w, "Delete"));
        Ui.answer("Delete Entry (1)", "Yes");
        // 22 bytes is the size of a zip holding only its end-of-central-directory record, so
        // deleting the last entry leaves a valid empty archive rather than removing the file.
        Ui.waitFor(() -> zip.length() == 22, "empty archive");
        Ui.waitFor(() -> t.getRowCount() == 0, "table empty");
    }

    @Test
    public void encryptAsksTwiceUntilThePasswordsMatch() throws Exception {
        File dir = files(Ui.tmp(), "secret.txt");
        File zip = Ui.zip(new File(Ui.tmp(), "enc.zip"), "old.txt", "old");
        MainWindow w = Ui.newWindow(zip.getPath());
        SwingUtilities.invokeLater(() -> w.processDroppedFiles(new String[] {new File(dir, "secret.txt").getPath()}));
        JDialog options = Ui.dialog("Acme ZipControl");
        SwingUtilities.invokeAndWait(() -> Ui.button(options, "Encrypt").doClick());
        Ui.clickLater(Ui.button(options, "OK"));
        JDialog pw = Ui.dialog("Password");
        List<JPasswordField> fields = new java.util.ArrayList<>();
        // The two password fields are looked up inside the first child of the content pane.
        for (java.awt.Component c : ((java.awt.Container)pw.getContentPane().getComponent(0)).getComponents())
            if (c instanceof JPasswordField) fields.add((JPasswordField)c);
        SwingUtilities.invokeAndWait(() -> {
            fields.get(0).setText("s3cret");
            fields.get(1).setText("other");
            Ui.button(pw, "OK").doClick();
        });
        // Mismatched entries keep the Password dialog open instead of starting the add.
        assertTrue(pw.isShowing());
        SwingUtilities.invokeAndWait(() -> fields.get(1).setText("s3cret"));
        Ui.answer("Password", "OK");
        Ui.waitFor(() -> MainWindow.getFileTable(w).getRowCount() == 2, "encrypted entry added");
        // The entry order is not assumed; the encrypted flag is checked on whichever index holds
        // secret.txt.
        assertTrue(MainWindow.getZipFile(w).isEncrypted(MainWindow.getZipFile(w).getEntryName(0).equals("secret.txt") ? 0 : 1));
        // unzip is run on the archive with the right and a wrong password, and only the right one
        // may yield a leading 0 line.
        assertTrue(Ui.run(dir, "unzip", "-tq", "-P", "s3cret", zip.getPath()).startsWith("0\n"));
        assertFalse(Ui.run(dir, "unzip", "-tq", "-P", "wrong", zip.getPath()).startsWith("0\n"));
    }

    @Test
    public void aMissingZipProgramOpensTheErrorDialog() throws Exception {
        File dir = files(Ui.tmp(), "x.txt");
        File zip = Ui.zip(new File(Ui.tmp(), "err.zip"), "old.txt", "old");
        MainWindow w = Ui.newWindow(zip.getPath());
        // Points the zip program setting at a path that does not exist, so the add fails at
        // launch.
        Settings.setValue("Settings-Programs-Zip", "/nonexistent/zip");
        try {
            SwingUtilities.invokeLater(() -> w.processDroppedFiles(new String[] {new File(dir, "x.txt").getPath()}));
            Ui.answer("Acme ZipControl", "OK");
            JDialog error = Ui.dialog("Application Error");
            String text = Ui.find(error.getContentPane(), javax.swing.JTextPane.class, null).getText();
            // The error text must at least name the zip program.
            assertTrue(text, text.contains("zip"));
            Ui.answer("Application Error", "Close");
        } finally {
            // Reset to empty, so later tests do not inherit the missing program.
            Settings.setValue("Settings-Programs-Zip", "");
        }
        // The failed add leaves the archive with only its original entry.
        assertEquals(1, names(zip).size());
    }
}
