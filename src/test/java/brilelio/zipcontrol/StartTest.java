/*
 * Checks how the program starts and that the resources it loads by name are present. The first
 * test takes window 1 from Ui.start, passes the agreement if it is still showing, and checks that
 * the buttons and file table are unlocked and that the window's temp folder exists. The second
 * test reads the main source folder as plain text and uses regular expressions to pick every
 * literal getString key and every help topic passed to HelpDialog. It then looks each one up in
 * the resource bundle or on the class path, together with a few fixed help pages and images.
 */
package brilelio.zipcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsTrialAgreementAndIAgreeUnlocksTheWindow() throws Exception {
        // Ui.start launches the program once per JVM, so another test may already have passed the
        // agreement; hence the check below.
        MainWindow w = Ui.start();
        assertTrue(w.getTitle().startsWith("ZipControl;1"));
        if (MainWindow.getAgreementPanel(w).isVisible()) {
            assertFalse(Ui.button(w, "New").isEnabled());
            assertTrue(Ui.button(w, "Enter License Key").isShowing());
            Ui.agree(w);
        }
        assertFalse(MainWindow.getTrialPanel(w).isVisible());
        for (String label : new String[] {"New", "Open", "Search", "Settings", "Info", "Help"})
            assertTrue(label, Ui.button(w, label).isEnabled());
        assertTrue(MainWindow.getFileTable(w).isEnabled());
        // The window's temp folder sits under the working path that Ui.start wrote to the
        // properties file, with the window number as its suffix.
        assertTrue(new File(Ui.home, "work/ZipControlTempDir.1").isDirectory());
    }

    /** Every message key, image and help page the code asks for is shipped. */
    @Test
    public void everyResourceTheCodeLoadsExists() throws Exception {
        ResourceBundle bundle = ZipControl.getResourceBundle();
        // The group captures the literal key in getString("..."); the help pattern captures the
        // second argument of new HelpDialog(x, "..."), which names help/ZCHelp<topic>.html.
        Pattern key = Pattern.compile("getString\\(\\s*\"([^\"]+)\"");
        Pattern help = Pattern.compile("new HelpDialog\\([^,]+,\\s*\"([^\"]+)\"");
        int keys = 0;
        // The path is relative to the working directory and listFiles does not recurse, so only
        // the top level of that folder is scanned.
        for (File f : new File("src/main/java/brilelio/zipcontrol").listFiles()) {
            String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
            for (Matcher m = key.matcher(text); m.find(); keys++) {
                String value = bundle.getString(m.group(1));
                assertFalse(m.group(1), value.isEmpty());
            }
            for (Matcher m = help.matcher(text); m.find(); )
                assertNotNull(m.group(1), ZipControl.class.getResource("help/ZCHelp" + m.group(1) + ".html"));
        }
        // More than 180 lookups must be found, so a pattern that matches nothing cannot pass
        // unnoticed.
        assertTrue(keys > 180);
        assertNotNull(ZipControl.class.getResource("help/ZCHelpSettings.html"));
        assertNotNull(ZipControl.class.getResource("help/ZCHelpContents.html"));
        assertNotNull(ZipControl.class.getResource("images/zcicon.gif"));
        assertNotNull(ZipControl.class.getResource("images/zipcontrol.gif"));
        assertEquals("en_US", ZipControl.getLanguages()[0]);
    }
}
