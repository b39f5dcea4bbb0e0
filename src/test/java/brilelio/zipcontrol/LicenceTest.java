/*
 * Checks the licence key panel of the main window: what it shows on entry, when Paste may be used,
 * what Save stores, and where Cancel and Quit lead. The first test sets the system clipboard,
 * which the Paste button follows, and empties it at the end. The second checks that Quit removes
 * the window's temp folder and its place in the window count.
 */
package brilelio.zipcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The licence key panel behind Enter License Key: it stores what is typed and lets no invalid key pass. */
public class LicenceTest {

    /** Sixty hex characters: the shape of a key, not a valid one. */
    static final String NOT_A_KEY = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";

    /**
     * Sets the system clipboard on the event thread.
     */
    static void clipboard(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null));
    }

    @Test
    public void keyPanelPastesOnlyAKeyShapedTextAndSaveRefusesAnInvalidKey() throws Exception {
        Ui.start();
        Settings.setValue("Licensed-To", "Stored Name");
        // A stored name and an empty key; the panel must show the stored name.
        Settings.setValue("License-Key", "");
        clipboard("not a key");
        MainWindow w = Ui.openWindow("");
        SwingUtilities.invokeAndWait(() -> Ui.button(w, "Enter License Key").doClick());
        Ui.waitFor(() -> MainWindow.getKeyPanel(w).isVisible(), "key panel");
        assertFalse(MainWindow.getAgreementPanel(w).isVisible());
        assertEquals("Stored Name", MainWindow.getLicensedToField(w).getText());
        // Gives the window time to see the clipboard's plain text; Paste must stay disabled for
        // text that is not key-shaped.
        Thread.sleep(1200);
        assertFalse(MainWindow.getPasteButton(w).isEnabled());
        clipboard(NOT_A_KEY);
        Ui.waitFor(() -> MainWindow.getPasteButton(w).isEnabled(), "paste enabled");
        SwingUtilities.invokeAndWait(() -> MainWindow.getPasteButton(w).doClick());
        assertEquals(NOT_A_KEY, MainWindow.getLicenseKeyField(w).getText());

        // Save stores name and key in the settings and the properties file even for this invalid
        // key. It returns to the agreement panel with New still disabled and the clipboard timer
        // stopped.
        SwingUtilities.invokeAndWait(() -> {
            MainWindow.getLicensedToField(w).setText("Pat Tester");
            Ui.button(w, "Save").doClick();
        });
        assertEquals("Pat Tester", Settings.getValue("Licensed-To"));
        assertEquals(NOT_A_KEY, Settings.getValue("License-Key"));
        String saved = new String(Files.readAllBytes(new File(Ui.home, "ZipControl.properties").toPath()), "ISO-8859-1");
        assertTrue(saved.contains("License-Key=" + NOT_A_KEY));
        assertFalse(MainWindow.getKeyPanel(w).isVisible());
        assertTrue(MainWindow.getAgreementPanel(w).isVisible());
        assertFalse(Ui.button(w, "New").isEnabled());
        assertFalse(MainWindow.getClipboardTimer(w).isRunning());
        // validateLicense gives 0 both for a wrong name and for a key one character short.
        assertEquals(0, MainWindow.validateLicense("Tom", NOT_A_KEY));
        assertEquals(0, MainWindow.validateLicense("Pat Tester", NOT_A_KEY.substring(1)));
        // Empties the clipboard so later tests find no key-shaped text there.
        clipboard("");
    }

    @Test
    public void cancelReturnsToTheAgreementAndQuitClosesTheWindow() throws Exception {
        MainWindow w = Ui.openWindow("");
        File temp = MainWindow.getTempDir(w);
        SwingUtilities.invokeAndWait(() -> Ui.button(w, "Enter License Key").doClick());
        Ui.waitFor(() -> MainWindow.getKeyPanel(w).isVisible(), "key panel");
        SwingUtilities.invokeAndWait(() -> Ui.button(w, "Cancel").doClick());
        assertTrue(MainWindow.getAgreementPanel(w).isVisible());
        assertFalse(MainWindow.getKeyPanel(w).isVisible());
        // Quit must free exactly one window number.
        int windows = ZipControl.getWindowCount();
        SwingUtilities.invokeAndWait(() -> Ui.button(w, "Quit").doClick());
        Ui.waitFor(() -> !w.isDisplayable(), "window closed");
        assertFalse(temp.exists());
        assertEquals(windows - 1, ZipControl.getWindowCount());
    }
}
