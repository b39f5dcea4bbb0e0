/*
 * Starts an ExtractTask whenever its action fires, passing itself so the task can reach the main
 * window through getOwner; the event itself is not read.
 */
package brilelio.zipcontrol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExtractActionListener
  implements ActionListener
{
private final MainWindow owner;

ExtractActionListener( MainWindow owner )
  {
    super();
    this.owner = owner;
  }

public final void actionPerformed( ActionEvent e )
  {
    ExtractTask extractTask = new ExtractTask(this);
    extractTask.execute();
  }

static final MainWindow getOwner(ExtractActionListener eal)
  {
    return(eal.owner);
  }

} // END final class ExtractActionListener implements ActionListener
