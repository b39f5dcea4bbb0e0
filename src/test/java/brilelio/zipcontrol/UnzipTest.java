/*
 * Drives the Unzip and QwikEval dialogs on small archives built with java.util.zip, letting the
 * program run its external unzip. The archive helper makes a three-entry archive with nested
 * folders. The unzip helper opens the dialog, fills in the target, ticks options by their labels
 * and clicks OK later, so the test can answer the dialogs that follow. Each test seeds the
 * settings it relies on, opens a window on the archive, and checks the files written, the window's
 * state and the messages shown. Failure cases come from corrupt and from replacing the unzip
 * program, which a finally block resets.
 */
package brilelio.zipcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The Unzip dialog and QwikEval, through the real unzip. */
public class UnzipTest {

    /**
     * Reads the whole file as UTF-8 text.
     */
    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** Scrambles the first entry's data, so unzip finds the archive damaged. */
    static void corrupt(File zip) throws Exception {
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // The local header of top.txt takes 30 + 7 = 37 bytes, so bytes 40 to 59 lie past it, in
        // the data that follows; the archive must be at least 60 bytes long.
        for (int i = 40; i < 60; i++) bytes[i] ^= 0x55;
        Files.write(zip.toPath(), bytes);
    }

    static File archive() throws Exception {
        // Each entry's content matches its file's base name, so reading a file shows which entry
        // landed where.
        return Ui.zip(new File(Ui.tmp(), "pack.zip"), "top.txt", "top", "docs/inner.txt", "inner", "docs/deep/low.txt", "low");
    }

    /** Opens the Unzip dialog, sets the target and the options by their labels, clicks OK and waits for it to close. */
    static JDialog unzip(MainWindow w, File target, String... tick) throws Exception {
        // Clicked later because the dialog is modal and would block an invokeAndWait.
        Ui.clickLater(Ui.button(w, "UnZip"));
        JDialog d = Ui.dialog("UnZip - ");
        SwingUtilities.invokeAndWait(() -> {
            // Ui.type also fires the field's key listeners, so the dialog reacts as if the path
            // were typed; a null target leaves the dialog's default.
            if (target != null) Ui.type(Ui.find(d.getContentPane(), JTextField.class, null), target.getPath());
            for (String label : tick) Ui.button(d, label).doClick();
        });
        // OK is clicked later as well, since it can open a password prompt or an error message
        // that the caller must answer.
        Ui.clickLater(Ui.button(d, "OK"));
        return d;
    }

    @Test
    public void unzipAllRespectsPathsIntoTheTargetAndTheProgressBarAdvances() throws Exception {
        File zip = archive();
        File out = Ui.tmp();
        Ui.start();
        Settings.setValue("Settings-Unzip-Respect", "true");
        MainWindow w = Ui.newWindow(zip.getPath());
        JDialog d = unzip(w, out);
        JProgressBar bar = Ui.find(d.getContentPane(), JProgressBar.class, null);
        Ui.waitFor(() -> !d.isShowing(), "dialog closed");
        // The bar ends at 3, one step for each entry of the archive.
        assertEquals(3, bar.getValue());
        assertEquals("low", read(new File(out, "docs/deep/low.txt")));
        assertEquals("top", read(new File(out, "top.txt")));
        // The window remembers the target folder as its output path.
        assertEquals(out.getPath(), w.outputPath);
    }

    @Test
    public void selectedEntriesWithJunkPathsAndNeverOverwrite() throws Exception {
        File zip = archive();
        File out = Ui.tmp();
        Files.write(new File(out, "inner.txt").toPath(), "mine".getBytes());
        Ui.start();
        Settings.setValue("Settings-Unzip-Respect", "false");
        Settings.setValue("Settings-Unzip-Never", "false");
        MainWindow w = Ui.newWindow(zip.getPath());
        // Rows 1 and 2 are the two nested entries; top.txt, in row 0, must not be extracted.
        SwingUtilities.invokeAndWait(() -> MainWindow.getFileTable(w).setRowSelectionInterval(1, 2));
        JDialog d = unzip(w, out, "Never overwrite existing files");
        Ui.waitFor(() -> !d.isShowing(), "dialog closed");
        assertEquals("low", read(new File(out, "low.txt")));
        // The tick keeps the existing inner.txt with its own content.
        assertEquals("mine", read(new File(out, "inner.txt")));
        assertFalse(new File(out, "docs").exists());
        assertFalse(new File(out, "top.txt").exists());

        SwingUtilities.invokeAndWait(() -> MainWindow.getFileTable(w).clearSelection());
        // With no selection, every entry is extracted; the earlier tick does not carry over, so
        // inner.txt is overwritten this time.
        JDialog all = unzip(w, out);
        Ui.waitFor(() -> !all.isShowing(), "dialog closed");
        assertEquals("top", read(new File(out, "top.txt")));
        assertEquals("inner", read(new File(out, "inner.txt")));
    }

    @Test
    public void putInFolderAndMoveToRepositoryReopenTheMovedArchive() throws Exception {
        File zip = archive();
        File repo = new File(Ui.tmp(), "repo");
        Ui.start();
        Settings.setValue("Settings-Unzip-Respect", "true");
        Settings.setValue("Settings-Paths-Repository", repo.getPath());
        MainWindow w = Ui.newWindow(zip.getPath());
        // "Put in folder" writes into a folder named pack beside the archive, not into the target,
        // and locks the target field.
        JDialog d = unzip(w, Ui.tmp(), "Put in folder named after the zip file", "Move zip file to repository");
        assertFalse(Ui.find(d.getContentPane(), JTextField.class, null).isEditable());
        Ui.waitFor(() -> !d.isShowing(), "dialog closed");
        // The repository setting is cleared once the dialog closes.
        Settings.setValue("Settings-Paths-Repository", "");
        File folder = new File(zip.getParentFile(), "pack");
        assertEquals("inner", read(new File(folder, "docs/inner.txt")));
        File moved = new File(repo, "pack.zip");
        Ui.waitFor(() -> moved.exists() && !zip.exists(), "archive moved");
        // Once moved, the archive is reopened, so the window title ends with its new path.
        Ui.waitFor(() -> w.getTitle().endsWith(" - " + moved.getPath()), "moved archive reopened");
    }

    @Test
    public void encryptedEntriesAskForThePasswordAndAnEmptyOneCancels() throws Exception {
        File src = Ui.tmp();
        Files.write(new File(src, "s.txt").toPath(), "hidden".getBytes());
        File zip = new File(Ui.tmp(), "locked.zip");
        // Ui.run puts the exit code first, so "0\n" means zip succeeded.
        assertTrue(Ui.run(src, "zip", "-q", "-P", "pw123", zip.getPath(), "s.txt").startsWith("0\n"));
        File out = Ui.tmp();
        MainWindow w = Ui.newWindow(zip.getPath());
        JDialog d = unzip(w, out);
        // The first attempt confirms an empty password, which cancels with a message and writes
        // nothing.
        Ui.answer("Password", "OK");
        Ui.answer("Message", "OK");
        Ui.waitFor(() -> !d.isShowing(), "dialog closed");
        assertFalse(new File(out, "s.txt").exists());

        JDialog again = unzip(w, out);
        JDialog pw = Ui.dialog("Password");
        SwingUtilities.invokeAndWait(() -> {
            // The password field is looked for among the children of the content pane's first
            // component.
            for (java.awt.Component c : ((java.awt.Container)pw.getContentPane().getComponent(0)).getComponents())
                if (c instanceof javax.swing.JPasswordField) ((javax.swing.JPasswordField)c).setText("pw123");
        });
        Ui.answer("Password", "OK");
        Ui.waitFor(() -> !again.isShowing(), "dialog closed");
        assertEquals("hidden", read(new File(out, "s.txt")));
    }

    @Test
    public void aCorruptArchiveAMissingUnzipOrACancelReportTheError() throws Exception {
        File zip = archive();
        corrupt(zip);
        MainWindow w = Ui.newWindow(zip.getPath());
        JDialog d = unzip(w, Ui.tmp());
        // A damaged archive ends with an UnZip Error message before the dialog closes.
        Ui.answer("UnZip Error", "OK");
        Ui.waitFor(() -> !d.isShowing(), "dialog closed");

        ZipControl.setUnzipProgram("/nonexistent/unzip");
        try {
            JDialog missing = unzip(w, Ui.tmp());
            // A program path that does not exist is reported as an Application Error.
            Ui.answer("Application Error", "Close");
            Ui.waitFor(() -> !missing.isShowing(), "dialog closed");

            // Cancel while unzip still writes: the readers stop, and unzip must end all the same.
            File busy = new File(Ui.tmp(), "busyunzip");
            Files.write(busy.toPath(), "#!/bin/sh\nexec yes '  skipping: x'\n".getBytes());
            assertTrue(busy.setExecutable(true));
            ZipControl.setUnzipProgram(busy.getPath());
            JDialog running = unzip(w, Ui.tmp());
            // Gives the script time to start writing before Cancel is pressed.
            Thread.sleep(500);
            Ui.clickLater(Ui.button(running, "Cancel"));
            Ui.answer("UnZip Error", "OK");
        } finally {
            // Runs even after a failed assertion, resetting the unzip program to the empty value.
            ZipControl.setUnzipProgram("");
        }
    }

    static JDialog qwikEval(MainWindow w) {
        Ui.clickLater(Ui.button(w, "QwikEval"));
        return Ui.dialog("QwikEval");
    }

    static String status(JDialog q) {
        // The first text field in the dialog is its status line.
        return Ui.find(q.getContentPane(), JTextField.class, null).getText();
    }

    @Test
    public void qwikEvalTestsExtractsShowsAndDeletesTheExtractFolder() throws Exception {
        File zip = archive();
        Ui.start();
        Settings.setValue("Settings-QE-Extract", "false");
        Settings.setValue("Settings-QE-Delete", "true");
        MainWindow w = Ui.newWindow(zip.getPath());
        File extract = new File(MainWindow.getTempDir(w), "zcextract");
        JDialog q = qwikEval(w);
        // The first check box follows Settings-QE-Extract, which is false here, and Delete stays
        // disabled until something has been extracted.
        assertFalse(Ui.find(q.getContentPane(), JCheckBox.class, null).isSelected());
        assertFalse(Ui.button(q, "Delete").isEnabled());
        Ui.clickLater(Ui.button(q, "Test"));
        Ui.waitFor(() -> "Zip File OK".equals(status(q)), "test passed");
        // With extraction off, a good test leaves no extract folder behind.
        assertFalse(extract.exists());

        Ui.clickLater(Ui.button(q, "Extract"));
        javax.swing.JOptionPane shown = Ui.find(Ui.dialog("Message").getContentPane(), javax.swing.JOptionPane.class, null);
        // The message ends with the canonical path of the zcextract folder inside the window's
        // temp directory.
        assertTrue(String.valueOf(shown.getMessage()).endsWith(extract.getCanonicalPath()));
        Ui.answer("Message", "OK");
        Ui.waitFor(() -> "Extract complete".equals(status(q)), "extracted");
        assertEquals("low", read(new File(extract, "docs/deep/low.txt")));
        assertTrue(Ui.button(q, "Delete").isEnabled());
        // Delete removes the extracted folder at once.
        SwingUtilities.invokeAndWait(() -> Ui.button(q, "Delete").doClick());
        assertFalse(extract.exists());

        Ui.clickLater(Ui.button(q, "Extract"));
        Ui.answer("Message", "OK");
        Ui.waitFor(() -> extract.exists() && "Extract complete".equals(status(q)), "extracted again");
        Ui.answer("QwikEval", "Exit");
        // With Settings-QE-Delete true, Exit removes the folder that the second extract made.
        assertFalse(extract.exists());
    }

    @Test
    public void qwikEvalExtractsAfterAGoodTestAndReportsABadArchive() throws Exception {
        File zip = archive();
        Ui.start();
        Settings.setValue("Settings-QE-Extract", "true");
        Settings.setValue("Settings-QE-Delete", "false");
        MainWindow w = Ui.newWindow(zip.getPath());
        File extract = new File(MainWindow.getTempDir(w), "zcextract");
        JDialog q = qwikEval(w);
        Ui.clickLater(Ui.button(q, "Test"));
        // With Settings-QE-Extract true, a good test goes straight on to extract after its
        // message.
        Ui.answer("Message", "OK");
        Ui.waitFor(() -> "Extract complete".equals(status(q)), "extracted after the test");
        assertTrue(new File(extract, "top.txt").exists());
        Ui.answer("QwikEval", "Exit");
        // With Settings-QE-Delete false, Exit leaves the extracted folder in place.
        assertTrue(extract.exists());

        corrupt(zip);
        JDialog bad = qwikEval(w);
        Ui.clickLater(Ui.button(bad, "Test"));
        Ui.waitFor(() -> "Zip File ERROR)".equals(status(bad)), "test failed");
        // After a failed test the Extract button stays disabled.
        assertFalse(Ui.button(bad, "Extract").isEnabled());
        Ui.answer("QwikEval", "Exit");
    }
}
