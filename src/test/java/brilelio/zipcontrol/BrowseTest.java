/*
 * Drives the main window through its buttons, folder tree, table and dialogs, using small archives
 * built in fresh folders. Each test opens its own window, then triggers a button or key. It
 * answers the dialog that follows and checks the window title, table cells, status line or files
 * on disk. Waiting on the title covers loading that finishes after the click returns. An empty
 * invokeAndWait lets queued table updates finish before rows are read. The header helper sends a
 * synthetic click straight to the header's mouse listeners.
 */
package brilelio.zipcontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** New, Open, folder tree, Save To, Comments, Select All/None and Sort in the main window. */
public class BrowseTest {

    @Test
    public void newWritesAnEmptyArchiveWithDotZipAndAsksBeforeOverwriting() throws Exception {
        File dir = Ui.tmp();
        Ui.start();
        // The New chooser is expected to open in the folder stored under this key.
        Settings.setValue("Settings-Paths-Find", dir.getPath());
        MainWindow w = Ui.newWindow("");
        Ui.clickLater(Ui.button(w, "New"));
        JFileChooser chooser = Ui.find(Ui.dialog("Create New Zip File").getContentPane(), JFileChooser.class, null);
        assertEquals(dir.getCanonicalFile(), chooser.getCurrentDirectory().getCanonicalFile());
        // The name is given without an extension, so the archive must appear as fresh.zip.
        Ui.choose("Create New Zip File", new File(dir, "fresh"));
        File made = new File(dir, "fresh.zip");
        Ui.waitFor(() -> w.getTitle().endsWith(" - " + made.getPath()), "title");
        // 22 bytes is a zip holding only its end-of-central-directory record: an archive with no
        // entries and no comment.
        assertEquals(22, made.length());
        assertEquals(0, MainWindow.getFileTable(w).getRowCount());

        // A real entry lifts the file above 22 bytes, so a refused overwrite can be told apart
        // from one that went ahead.
        Ui.zip(made, "a.txt", "x");
        Ui.clickLater(Ui.button(w, "New"));
        Ui.choose("Create New Zip File", made);
        // Cancel must leave the existing archive as it was.
        Ui.answer("File exists!", "Cancel");
        assertTrue(made.length() > 22);
        Ui.clickLater(Ui.button(w, "New"));
        Ui.choose("Create New Zip File", made);
        Ui.answer("File exists!", "Overwrite file");
        // Overwrite replaces it with a new empty archive, back to 22 bytes.
        Ui.waitFor(() -> made.length() == 22, "overwritten");
    }

    @Test
    public void openFillsTheTableAndANonZipKeepsThePreviousArchive() throws Exception {
        File dir = Ui.tmp();
        // Two entries, the first inside a folder. Its content is 23 characters, repetitive enough
        // for compression to shrink it.
        File zip = Ui.zip(new File(dir, "two.zip"), "docs/a.txt", "hello hello hello hello", "b.txt", "bb");
        MainWindow w = Ui.newWindow("");
        Ui.clickLater(Ui.button(w, "Open"));
        Ui.choose("Open Zip File", zip);
        JTable t = MainWindow.getFileTable(w);
        Ui.waitFor(() -> w.getTitle().endsWith(" - " + zip.getPath()), "title");
        // Runs an empty task on the event thread, so table updates queued by the load are done
        // before rows are read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(2, t.getRowCount());
        // Columns as asserted here: 0 name, 2 compressed size, 3 size, 4 a Float above zero, 5
        // folder path with a trailing slash; row 0 is the first entry written.
        assertEquals("a.txt", Ui.cell(t, 0, 0));
        assertEquals("docs/", Ui.cell(t, 0, 5));
        assertEquals(23L, t.getValueAt(0, 3));
        assertTrue((Long)t.getValueAt(0, 2) < 23);
        assertTrue((Float)t.getValueAt(0, 4) > 0);
        assertTrue(Ui.find(w.getContentPane(), javax.swing.JLabel.class, null) != null);

        // A file named .zip but holding plain text: opening must fail, and the table must return
        // to the two entries of the archive open before.
        File notZip = new File(dir, "plain.zip");
        Files.write(notZip.toPath(), "this is no zip file at all".getBytes());
        Ui.clickLater(Ui.button(w, "Open"));
        Ui.choose("Open Zip File", notZip);
        Ui.answer("Unable to Open Zip File", "OK");
        Ui.waitFor(() -> t.getRowCount() == 2, "previous archive back");
        assertTrue(w.getTitle().endsWith(" - " + zip.getPath()));

        // A name that does not exist gives a different message and also leaves the title on the
        // earlier archive.
        Ui.clickLater(Ui.button(w, "Open"));
        Ui.choose("Open Zip File", new File(dir, "missing.zip"));
        Ui.answer("File Not Found", "OK");
        assertTrue(w.getTitle().endsWith(" - " + zip.getPath()));
    }

    @Test
    public void folderTreeLoadsOnExpandOpensWithEnterAndCopiesPaths() throws Exception {
        File dir = Ui.tmp();
        File zip = Ui.zip(new File(dir, "tree.zip"), "t.txt", "t");
        MainWindow w = Ui.newWindow("");
        DragTree tree = MainWindow.getDirTree(w);
        FileTreeNode node = (FileTreeNode)tree.getModel().getRoot();
        TreePath path = new TreePath(node);
        // Walks from the tree's root down to the temp folder. Each pass expands the current node,
        // checks that expanding loaded its children, then moves to the child that leads towards
        // dir.
        for (File f = dir.getAbsoluteFile(); !f.equals(node.getFile()); ) {
            File step = f;
            while (!step.getParentFile().equals(node.getFile())) step = step.getParentFile();
            final TreePath p = path;
            SwingUtilities.invokeAndWait(() -> tree.expandPath(p));
            assertTrue(node.loaded);
            FileTreeNode next = null;
            for (int i = 0; i < node.getChildCount(); i++)
                if (((FileTreeNode)node.getChildAt(i)).getFile().equals(step)) next = (FileTreeNode)node.getChildAt(i);
            node = next;
            path = path.pathByAddingChild(node);
        }
        // The temp folder's node has not been expanded yet, so its children are still unloaded.
        assertFalse(node.loaded);
        final TreePath dirPath = path;
        SwingUtilities.invokeAndWait(() -> { tree.expandPath(dirPath); tree.setSelectionPath(dirPath); });
        // The only child is tree.zip, the one file in the folder.
        assertEquals(1, node.getChildCount());
        assertEquals(dir.getAbsolutePath(), w.getSelectedDirectory());

        // Ctrl C puts the selected folder's path on the clipboard inside square brackets.
        Ui.key(tree, "ctrl C");
        Object[] copied = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                copied[0] = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null)
                        .getTransferData(DataFlavor.stringFlavor);
            } catch (Exception e) { throw new AssertionError(e); }
        });
        assertEquals("[" + dir.getAbsolutePath() + "]", copied[0]);

        TreePath zipPath = dirPath.pathByAddingChild(node.getChildAt(0));
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(zipPath));
        // With the archive node selected there is no selected directory, and Enter opens that
        // archive.
        assertEquals("", w.getSelectedDirectory());
        Ui.key(tree, "ENTER");
        Ui.waitFor(() -> w.getTitle().endsWith(" - " + zip.getPath()), "opened from the tree");
    }

    @Test
    public void saveToCopiesTheArchiveAndOpensTheCopy() throws Exception {
        File dir = Ui.tmp();
        File zip = Ui.zip(new File(dir, "orig.zip"), "a.txt", "aaa");
        MainWindow w = Ui.newWindow(zip.getPath());
        File copy = new File(dir, "copy.zip");
        // A three-byte file already sits at the target, so Save To must ask before replacing it.
        Files.write(copy.toPath(), "old".getBytes());
        Ui.clickLater(Ui.button(w, "Save To"));
        // Given without an extension, the copy is expected as copy.zip.
        Ui.choose("Save Zip File To", new File(dir, "copy"));
        Ui.answer("File exists!", "No");
        // No keeps the three bytes untouched.
        assertEquals(3, copy.length());
        Ui.clickLater(Ui.button(w, "Save To"));
        Ui.choose("Save Zip File To", new File(dir, "copy"));
        Ui.answer("File exists!", "Yes");
        Ui.waitFor(() -> w.getTitle().endsWith(" - " + copy.getPath()), "copy opened");
        // Yes copies the archive byte for byte, and the window switches to the copy.
        assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void commentsButtonFollowsTheArchiveCommentAndShowsIt() throws Exception {
        File dir = Ui.tmp();
        File plain = Ui.zip(new File(dir, "plain.zip"), "a.txt", "a");
        File commented = new File(dir, "commented.zip");
        // Written with java.util.zip so this archive carries a comment; the plain one has none.
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(commented))) {
            out.setComment("Release notes here");
            out.putNextEntry(new java.util.zip.ZipEntry("a.txt"));
            out.write('a');
        }
        MainWindow w = Ui.newWindow(plain.getPath());
        // Comments is enabled only while the open archive has a comment.
        assertFalse(Ui.button(w, "Comments").isEnabled());
        SwingUtilities.invokeAndWait(() -> w.openFile(commented, false));
        assertTrue(Ui.button(w, "Comments").isEnabled());
        Ui.clickLater(Ui.button(w, "Comments"));
        javax.swing.JTextArea area = Ui.find(Ui.dialog("Comments - ").getContentPane(), javax.swing.JTextArea.class, null);
        assertEquals("Release notes here", area.getText());
        Ui.answer("Comments - ", "Close");
    }

    @Test
    public void selectAllAndNoneDriveButtonsAndStatusLine() throws Exception {
        // Entries of 5 and 7 bytes, so selecting all should report 2 entries and 5 + 7 = 12 bytes.
        File zip = Ui.zip(new File(Ui.tmp(), "sel.zip"), "a.txt", "12345", "b.txt", "1234567");
        MainWindow w = Ui.newWindow(zip.getPath());
        SwingUtilities.invokeAndWait(() -> Ui.button(w, "All").doClick());
        assertEquals("2 files-dirs 12 bytes", MainWindow.getStatusField(w).getText());
        // All turns off once everything is selected, and Delete turns on; None reverses both and
        // clears the status line.
        assertFalse(Ui.button(w, "All").isEnabled());
        assertTrue(Ui.button(w, "Delete").isEnabled());
        SwingUtilities.invokeAndWait(() -> Ui.button(w, "None").doClick());
        assertEquals("", MainWindow.getStatusField(w).getText());
        assertFalse(Ui.button(w, "None").isEnabled());
        assertFalse(Ui.button(w, "Delete").isEnabled());
    }

    @Test
    public void headerClickSortsTogglesAndKeepsTheSelection() throws Exception {
        // Archive order b, c, a with sizes 2, 1 and 3 bytes, so name order and size order differ.
        File zip = Ui.zip(new File(Ui.tmp(), "sort.zip"), "b.txt", "22", "c.txt", "1", "a.txt", "333");
        MainWindow w = Ui.newWindow(zip.getPath());
        JTable t = MainWindow.getFileTable(w);
        // Selects c.txt, row 1 in archive order, to check that the selection follows the entry
        // through each sort.
        SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(1, 1));
        assertEquals("c.txt", Ui.cell(t, 1, 0));
        // The first click on the name column sorts ascending (a, b, c), leaving the selected c.txt
        // on row 2.
        clickHeader(t, 0);
        assertEquals("a.txt", Ui.cell(t, 0, 0));
        assertEquals("c.txt", Ui.cell(t, 2, 0));
        assertEquals("c.txt", Ui.cell(t, t.getSelectedRow(), 0));
        // A second click on the same column reverses the order, so c.txt comes first.
        clickHeader(t, 0);
        assertEquals("c.txt", Ui.cell(t, 0, 0));
        // Sorting by column 3, the size, gives c (1), b (2), a (3), and exactly one row, c.txt,
        // stays selected.
        clickHeader(t, 3);
        assertEquals("c.txt", Ui.cell(t, 0, 0));
        assertEquals("a.txt", Ui.cell(t, 2, 0));
        assertEquals(1, t.getSelectedRowCount());
        assertEquals("c.txt", Ui.cell(t, t.getSelectedRow(), 0));
    }

    /**
     * Builds a one-click MOUSE_CLICKED event two pixels inside the column's header rectangle and
     * hands it, on the event thread, to every mouse listener on the header.
     */
    static void clickHeader(JTable t, int column) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            java.awt.Rectangle r = t.getTableHeader().getHeaderRect(column);
            java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(t.getTableHeader(),
                    java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false);
            for (java.awt.event.MouseListener l : t.getTableHeader().getMouseListeners()) l.mouseClicked(e);
        });
    }
}
