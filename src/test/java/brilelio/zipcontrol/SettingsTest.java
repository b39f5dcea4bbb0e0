/*
 * Exercises the Settings, Help and Product Info dialogs of a main window. Tests seed stored values
 * with Settings.setValue, open a dialog with the window's button and check that its controls show
 * those values. They then change the controls and confirm that OK, Apply, Browse or Edit write the
 * values back to Settings, to the window's fields or to the program's global state. Dialogs are
 * found by title and answered by button text, and any click that opens a modal dialog is made with
 * clickLater so the test thread is not blocked. Finally blocks put back the shared values a test
 * changed.
 */
package brilelio.zipcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/** Settings, Help with Print, and Product info. */
public class SettingsTest {

    @Test
    public void settingsShowTheStoredValuesAndOkStoresThemAll() throws Exception {
        Ui.start();
        // These values are seeded before the dialog opens, so the check boxes and path fields must
        // start from them.
        Settings.setValue("Settings-Options-SmartView", "true");
        Settings.setValue("Settings-Options-StartMinimized", "false");
        Settings.setValue("Settings-Unzip-Never", "true");
        Settings.setValue("Settings-QE-Delete", "false");
        Settings.setValue("Settings-Paths-Output", "/some/out");
        MainWindow w = Ui.newWindow("");
        Ui.clickLater(Ui.button(w, "Settings"));
        JDialog d = Ui.dialog("ZipControl - Settings");
        assertTrue(Ui.button(d, "SmartView").isSelected());
        assertFalse(Ui.button(d, "Start Minimized").isSelected());
        assertTrue(Ui.button(d, "Never overwrite existing files").isSelected());
        File find = Ui.tmp();
        // All edits happen in one event-thread task. Start Minimized goes from false to true,
        // SmartView from true to false, and the Delete check box from false to true.
        SwingUtilities.invokeAndWait(() -> {
            Ui.button(d, "Start Minimized").doClick();
            Ui.button(d, "SmartView").doClick();
            ((javax.swing.AbstractButton)Ui.find(d.getContentPane(), javax.swing.JCheckBox.class, "Delete")).doClick();
            // Index 0 is the find path and index 1 the output path, as the checks after OK show:
            // paths[0] ends up in w.findPath and paths[1] in w.outputPath.
            JTextField[] paths = ViewTest.fields(d);
            assertEquals("/some/out", paths[1].getText());
            paths[0].setText(find.getPath());
            paths[1].setText("/other/out");
        });
        try {
            // OK stores every option, including the ones left alone: Unzip-Never stays true, and
            // the locale and look-and-feel class are written as well.
            Ui.answer("ZipControl - Settings", "OK");
            assertEquals("true", Settings.getValue("Settings-Options-StartMinimized"));
            assertEquals("false", Settings.getValue("Settings-Options-SmartView"));
            assertEquals("true", Settings.getValue("Settings-QE-Delete"));
            assertEquals("true", Settings.getValue("Settings-Unzip-Never"));
            assertEquals("/other/out", Settings.getValue("Settings-Paths-Output"));
            // The open window's own fields follow the new paths too, not only the stored settings.
            assertEquals("/other/out", w.outputPath);
            assertEquals(find.getPath(), w.findPath);
            assertEquals("en", Settings.getValue("LocaleLanguage"));
            assertEquals("US", Settings.getValue("LocaleCountry"));
            assertEquals(UIManager.getLookAndFeel().getClass().getName(), Settings.getValue("Settings-LNFClassName"));
        } finally {
            // These two options were left true by this test; they are set back to false in the
            // settings this JVM shares.
            Settings.setValue("Settings-Options-StartMinimized", "false");
            Settings.setValue("Settings-Unzip-Never", "false");
        }
    }

    @Test
    public void browseSetsTheProgramAtOnceAndApplyRescalesFontsAndSetsTheLanguage() throws Exception {
        MainWindow w = Ui.newWindow("");
        Ui.clickLater(Ui.button(w, "Settings"));
        JDialog d = Ui.dialog("ZipControl - Settings");
        try {
            java.util.List<javax.swing.JButton> buttons = Ui.all(d.getContentPane(), javax.swing.JButton.class);
            // Buttons are listed in layout order, and the last one labelled Browse picks the zip
            // program.
            Ui.clickLater(buttons.stream().filter(b -> b.getText().equals("Browse")).reduce((a, b) -> b).get());
            Ui.choose("Open", new File("/usr/bin/zip"));
            // The choice takes effect at once, before the dialog is closed with OK or Cancel.
            Ui.waitFor(() -> ZipControl.getZipProgram().equals(new File("/usr/bin/zip").getAbsolutePath()), "zip program set");

            // The base label font size is read before any Apply so each later size can be compared
            // to it.
            float size = UIManager.getFont("Label.font").getSize2D();
            JComboBox<?> textSize = Ui.find(d.getContentPane(), JComboBox.class, null);
            SwingUtilities.invokeAndWait(() -> {
                // With a multiplier of 1.5, a label font of 12 becomes 18, which the check below
                // allows to within 0.01.
                textSize.setSelectedItem("1.5");
                // This loop stops at the first Apply in layout order, which applies the text size.
                for (javax.swing.AbstractButton b : buttons) if (b.getText().equals("Apply")) { b.doClick(); break; }
            });
            assertEquals(size * 1.5f, UIManager.getFont("Label.font").getSize2D(), 0.01f);
            assertEquals("1.5", Settings.getValue("Settings-UITextSizeMultiplier"));
            SwingUtilities.invokeAndWait(() -> {
                // Going back to 1.0 gives the original size rather than 1.5 times it, so the
                // multiplier scales the base size and does not compound on the last one.
                textSize.setSelectedItem("1.0");
                for (javax.swing.AbstractButton b : buttons) if (b.getText().equals("Apply")) { b.doClick(); break; }
            });
            assertEquals(size, UIManager.getFont("Label.font").getSize2D(), 0.01f);

            // The program's locale is changed behind the dialog's back; the last Apply then puts
            // back the language selected in the dialog, en_US.
            ZipControl.setLocale(Locale.GERMANY);
            SwingUtilities.invokeAndWait(() -> {
                javax.swing.AbstractButton last = null;
                // The last Apply in layout order is the one that applies the language.
                for (javax.swing.AbstractButton b : buttons) if (b.getText().equals("Apply")) last = b;
                last.doClick();
            });
            assertEquals(new Locale("en", "US"), ZipControl.getLocale());
        } finally {
            // Runs even after a failed assertion, closing the dialog and clearing the zip program
            // that Browse set.
            Ui.answer("ZipControl - Settings", "Cancel");
            ZipControl.setZipProgram("");
        }
    }


    /**
     * Returns the text of the help dialog's editor pane, which the tests search for the names of
     * the help pages it refers to.
     */
    static String helpPage(JDialog help) {
        return Ui.find(help.getContentPane(), JEditorPane.class, null).getText();
    }

    @Test
    public void helpAndF1OpenTheirTopicAndPrintOffersThePrintDialog() throws Exception {
        MainWindow w = Ui.newWindow("");
        // The Help button opens the introduction, whose text names both the introduction and the
        // contents pages.
        Ui.clickLater(Ui.button(w, "Help"));
        JDialog help = Ui.dialog("ZipControl Help");
        assertTrue(helpPage(help).contains("ZCHelpIntroduction.html"));
        assertTrue(helpPage(help).contains("ZCHelpContents.html"));
        Ui.clickLater(Ui.button(help, "Print"));
        // Either a Print dialog or a Message dialog counts as the answer to Print; the loop below
        // closes whichever is showing, each with its own button.
        Ui.waitFor(() -> {
            for (java.awt.Window x : java.awt.Window.getWindows())
                if (x.isShowing() && x instanceof java.awt.Dialog
                        && (((java.awt.Dialog)x).getTitle().equals("Print") || ((java.awt.Dialog)x).getTitle().equals("Message")))
                    return true;
            return false;
        }, "print dialog");
        for (java.awt.Window x : java.awt.Window.getWindows())
            if (x.isShowing() && x instanceof JDialog && ((JDialog)x).getTitle().equals("Message")) Ui.answer("Message", "OK");
            else if (x.isShowing() && x instanceof JDialog && ((JDialog)x).getTitle().equals("Print")) Ui.answer("Print", "Cancel");
        Ui.answer("ZipControl Help", "Close");

        Ui.clickLater(Ui.button(w, "Settings"));
        JDialog settings = Ui.dialog("ZipControl - Settings");
        // Runs the F1 action registered on the Settings dialog's root pane, which opens help on
        // the settings topic.
        Ui.key(settings.getRootPane(), "F1");
        HelpDialog topic = (HelpDialog)Ui.dialog("ZipControl Help");
        assertTrue(helpPage(topic).contains("ZCHelpSettings.html"));
        // Print takes the topic's page, not the introduction.
        assertTrue(topic.getHelpUrl().toString().endsWith("/help/ZCHelpSettings.html"));
        Ui.answer("ZipControl Help", "Close");
        Ui.answer("ZipControl - Settings", "Cancel");
    }

    @Test
    public void productInfoShowsTheFactsAndEditOkSavesTheSettings() throws Exception {
        MainWindow w = Ui.newWindow("");
        // A text size other than 1.0 scales the dialog's text, not the shared default style.
        String size = Settings.getValue("Settings-UITextSizeMultiplier");
        Settings.setValue("Settings-UITextSizeMultiplier", "1.2");
        javax.swing.text.Style shared = javax.swing.text.StyleContext.getDefaultStyleContext().getStyle("default");
        int before = javax.swing.text.StyleConstants.getFontSize(shared);
        Ui.clickLater(Ui.button(w, "Info"));
        JDialog info = Ui.dialog("Acme ZipControl - Product Info");
        // The shared default style keeps its size even though the dialog opened with a multiplier
        // of 1.2.
        assertEquals(before, javax.swing.text.StyleConstants.getFontSize(shared));
        // Puts the multiplier back, using 1.0 when none was stored before.
        Settings.setValue("Settings-UITextSizeMultiplier", size == null ? "1.0" : size);
        // The info text must show the version, the language, the running Java version and the
        // Licensed To line.
        String text = ProductInfoDialog.getTextPane((ProductInfoDialog)info).getText();
        assertTrue(text, text.contains("Version:  1.0"));
        assertTrue(text, text.contains("English, 1.0"));
        assertTrue(text, text.contains(System.getProperty("java.version")));
        assertTrue(text, text.contains("Licensed To:"));
        // Edit first asks for a name and then for a key; the key prompt is cancelled, yet the name
        // is kept.
        Ui.clickLater(Ui.button(info, "Edit"));
        JDialog name = Ui.dialog("Input");
        SwingUtilities.invokeAndWait(() -> Ui.find(name.getContentPane(), JTextField.class, null).setText("Pat Tester"));
        Ui.answer("Input", "OK");
        Ui.waitFor(() -> "Enter License Key".equals(Ui.find(Ui.dialog("Input").getContentPane(),
                javax.swing.JOptionPane.class, null).getMessage()), "key prompt");
        Ui.answer("Input", "Cancel");
        Ui.answer("Acme ZipControl - Product Info", "OK");
        assertEquals("Pat Tester", Settings.getValue("Licensed-To"));
        // Properties files are ISO-8859-1 text, so the saved file in the temporary home is read in
        // that encoding.
        String saved = new String(Files.readAllBytes(new File(Ui.home, "ZipControl.properties").toPath()), "ISO-8859-1");
        assertTrue(saved, saved.contains("Licensed-To=Pat Tester"));
        assertFalse(MainWindow.getTrialPanel(w).isVisible());
    }
}
