/*
 * Hides the agreement panel when its accept action fires and moves the user on to license entry.
 * It fills the licensed-to and license-key fields from stored settings, restarts the clipboard
 * timer, selects and focuses the fields, then queues the key panel to appear.
 */
package brilelio.zipcontrol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class AgreementAcceptListener implements ActionListener
{
private final MainWindow owner;

AgreementAcceptListener( MainWindow owner )
  {
    super();
    this.owner = owner;
  }

public final void actionPerformed( ActionEvent evt )
  {
    // A missing setting becomes an empty string, so setText never gets null.
    MainWindow.getLicensedToField(owner).setText((Settings.getValue("Licensed-To")==null)
        ? ""
        : Settings.getValue("Licensed-To"));
    MainWindow.getLicenseKeyField(owner).setText((Settings.getValue("License-Key")==null)
        ? ""
        : Settings.getValue("License-Key"));

    MainWindow.getAgreementPanel(owner).setVisible(false);

    // Turn the timer back on.
    MainWindow.getClipboardTimer(owner).start();

    MainWindow.getLicensedToField(owner).setSelectionStart(0);
    // 999 stands for "past the end"; Swing clamps the selection end to the text length, so the
    // whole value is selected and typing replaces it.
    MainWindow.getLicensedToField(owner).setSelectionEnd(999);
    MainWindow.getLicenseKeyField(owner).setSelectionStart(0);
    MainWindow.getLicenseKeyField(owner).setSelectionEnd(999);
    MainWindow.getLicensedToField(owner).grabFocus();
    MainWindow.getLicensedToField(owner).requestFocus();

    Runnable runnable = null;
    SwingUtilities.invokeLater(runnable = new Runnable()
      {
        public final void run()
          {
            // The key panel is shown in a later event-loop pass, after the hide and focus changes
            // above; any exception there is dropped.
            try { MainWindow.getKeyPanel(AgreementAcceptListener.getOwner(AgreementAcceptListener.this)).setVisible(true); }
            catch (Exception e) { }
          }
      });
  }

static final MainWindow getOwner(AgreementAcceptListener objectInstance)
  {
    return(objectInstance.owner);
  }

} // END final class AgreementAcceptListener implements ActionListener
