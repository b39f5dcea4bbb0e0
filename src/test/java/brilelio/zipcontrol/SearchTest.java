/*
 * Drives the Search dialog from end to end on a temporary folder tree. The tree holds three zip
 * archives, two of them sharing a file name in different folders and one with an upper-case
 * extension, plus a text file. The test runs the search through a folder chooser, then checks the
 * count heading, the sorted table and the blue colour of rows with equal names. It then opens the
 * selected archive in a new main window, deletes it, and tries to delete an entry that can no
 * longer be removed. The find helper locates the count label by its text ending, and foreground
 * reads the colour a row is drawn with.
 */
package brilelio.zipcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Search: finds the zip files below the chosen folder, opens and deletes them. */
public class SearchTest {

    @Test
    public void searchListsZipFilesHighlightsEqualNamesOpensAndDeletes() throws Exception {
        File root = Ui.tmp();
        new File(root, "x/y").mkdirs();
        new File(root, "z").mkdirs();
        Ui.zip(new File(root, "x/same.zip"), "a", "a");
        Ui.zip(new File(root, "x/y/same.zip"), "b", "b");
        // The upper-case ".ZIP" extension still counts, since the heading later reads 3, while
        // not.txt is left out.
        Ui.zip(new File(root, "z/Other.ZIP"), "c", "c");
        Files.write(new File(root, "z/not.txt").toPath(), "n".getBytes());
        MainWindow w = Ui.newWindow("");
        Ui.clickLater(Ui.button(w, "Search"));
        JDialog search = Ui.dialog("ZipControl - Search");
        // Clicked later on the event thread, so the folder chooser it opens, found by its title,
        // can be answered from the test thread.
        Ui.clickLater(Ui.button(search, "Search"));
        Ui.choose("Zip Files Found", root);
        // Matched by the end of its text, because the number in front changes as files are found
        // and deleted.
        JLabel count = (JLabel)find(search, "zip files found");
        Ui.waitFor(() -> count.getText().equals("3 zip files found"), "count heading");
        JTable results = Ui.find(search.getContentPane(), JTable.class, null);
        // The table is checked only once Search is enabled again, which the test takes as the end
        // of the search.
        Ui.waitFor(() -> Ui.button(search, "Search").isEnabled(), "search done");
        // Sorting by column 0 puts Other.ZIP first, because both "O" and "o" come before "s", with
        // or without case.
        BrowseTest.clickHeader(results, 0);
        assertEquals("Other.ZIP", Ui.cell(results, 0, 0));
        assertEquals(new File(root, "z").getPath(), Ui.cell(results, 0, 2));
        assertTrue(results.getValueAt(0, 1) instanceof java.util.Date);
        // Rows 1 and 2 are the two same.zip entries, drawn blue because their names are equal; row
        // 0 has a unique name and is not blue.
        assertEquals(Color.blue, foreground(results, 1));
        assertEquals(Color.blue, foreground(results, 2));
        assertFalse(Color.blue.equals(foreground(results, 0)));

        // The selection is set and finished on the event thread before Open is clicked, so Open
        // acts on row 0.
        SwingUtilities.invokeAndWait(() -> results.setRowSelectionInterval(0, 0));
        SwingUtilities.invokeAndWait(() -> Ui.button(search, "Open").doClick());
        Ui.waitFor(() -> java.util.Arrays.stream(java.awt.Frame.getFrames()).anyMatch(f -> f instanceof MainWindow
                && new File(root, "z/Other.ZIP").getPath().equals(MainWindow.getPassedFiles((MainWindow)f))), "opened in a new window");

        // After the Yes confirmation the heading drops from 3 to 2, and the file is gone from both
        // the table and the disk.
        Ui.clickLater(Ui.button(search, "Delete"));
        Ui.answer("File Deletion!", "Yes");
        Ui.waitFor(() -> count.getText().equals("2 zip files found"), "count after delete");
        assertEquals(2, results.getRowCount());
        assertFalse(new File(root, "z/Other.ZIP").exists());

        // A file that cannot be deleted, here a folder now in its place, is reported and stays listed.
        File same = new File(root, "x/same.zip");
        // A non-empty folder now takes the file's place, so File.delete returns false when the
        // dialog tries to remove it.
        assertTrue(same.delete() && new File(same, "in").mkdirs());
        // Rows 0 and 1 both show same.zip, so the folder column tells which row is the entry under
        // x.
        int row = Ui.cell(results, 0, 2).equals(same.getParent()) ? 0 : 1;
        SwingUtilities.invokeAndWait(() -> results.setRowSelectionInterval(row, row));
        Ui.clickLater(Ui.button(search, "Delete"));
        Ui.answer("File Deletion!", "Yes");
        Ui.answer("Failed to Delete", "OK");
        assertEquals(2, results.getRowCount());
        Ui.answer("ZipControl - Search", "Cancel");
        assertTrue(Settings.getValue("SearchWindowX") != null);
    }

    /**
     * Depth-first over the component tree: returns the first JLabel whose text ends with labelEnd,
     * or null if there is none.
     */
    static java.awt.Component find(java.awt.Container c, String labelEnd) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JLabel && ((JLabel)k).getText().endsWith(labelEnd)) return k;
            if (k instanceof java.awt.Container) {
                java.awt.Component f = find((java.awt.Container)k, labelEnd);
                if (f != null) return f;
            }
        }
        return null;
    }

    static Color foreground(JTable t, int row) {
        // prepareRenderer applies the table's per-row styling to column 0, so the colour is the
        // one actually drawn for that row.
        return t.prepareRenderer(t.getCellRenderer(row, 0), row, 0).getForeground();
    }
}
