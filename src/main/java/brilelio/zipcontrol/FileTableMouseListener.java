/*
 * Handles mouse input on the main window's file table. A press or release that is a popup trigger
 * records the row under the pointer and shows the popup menu, but only while neither the key panel
 * nor the agreement panel is visible. A double click starts a SmartViewAction for the clicked row.
 */
package brilelio.zipcontrol;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FileTableMouseListener extends MouseAdapter
{
private final MainWindow owner;

FileTableMouseListener( MainWindow owner )
  {
    super();
    this.owner = owner;
  }

public final void mousePressed(MouseEvent e)
  {
    // Both press and release are checked because platforms differ on which of them is the popup
    // trigger.
    if ( (MainWindow.getKeyPanel(owner).isVisible()==false)
        && (MainWindow.getAgreementPanel(owner).isVisible()==false) )
      this.handlePopupTrigger(e);
  }

public final void mouseReleased(MouseEvent e)
  {
    if ( (MainWindow.getKeyPanel(owner).isVisible()==false)
          && (MainWindow.getAgreementPanel(owner).isVisible()==false) )
      this.handlePopupTrigger(e);
  }

//--------------------------------------------------

private final void handlePopupTrigger(MouseEvent e)
  {
    if (e.isPopupTrigger()) 
      {
        // rowAtPoint gives -1 when the click is below the last row, and that value is stored as
        // the popup row.
        MainWindow.setPopupRow(owner,MainWindow.getFileTable(owner).rowAtPoint(e.getPoint()));
        MainWindow.getPopupMenu(owner).show(e.getComponent(), e.getX(), e.getY());
      }
  }

public final void mouseClicked(MouseEvent e)
  {
    if (e.getClickCount()==2)
      {
        Point p = e.getPoint();
        // The double-click path ignores the panels and passes a one-element array that may hold
        // -1.
        int[] indices = new int[1];

        indices[0] = MainWindow.getFileTable(owner).rowAtPoint(p);

        SmartViewAction smartView = new SmartViewAction(this,indices);
        smartView.execute();
      }
  }

static final MainWindow getOwner(FileTableMouseListener objectInstance)
  {
    return(objectInstance.owner);
  }

} // END final class FileTableMouseListener extends MouseAdapter
