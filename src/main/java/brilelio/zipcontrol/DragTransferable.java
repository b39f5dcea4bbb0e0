/*
 * Carries a list of files for drag-and-drop and clipboard transfers. It offers the list either as
 * a file list plus its string form, or, when stringOnly is set, as the string form alone. The
 * flavor list and the support check both follow that flag, and each call logs to standard output.
 */
package brilelio.zipcontrol;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;

final class DragTransferable implements Transferable {

    ArrayList files = null;
    boolean stringOnly = false;

    DragTransferable(DragTree dragTree, ArrayList files, boolean stringOnly) {
        super();
        this.files = files;
        this.stringOnly = stringOnly;
    }

    public final Object getTransferData(DataFlavor flavor) {
        System.out.println("ZCDragTree:  getTransferData:  "+files.size()+" files.");
        Object value = null;
        // Flavors are matched by reference against the DataFlavor constants, so any other flavor
        // object gets null back.
        if (flavor == DataFlavor.javaFileListFlavor) {
            System.out.println("ZCDragTree:  getTransferData:  javaFilelistFlavor="+files.toString());
            value = files;
        }
        else if (flavor == DataFlavor.stringFlavor) {
            System.out.println("ZCDragTree:  getTransferData:  stringFlavor="+files.toString());
            // The string form is the list's toString, for example "[/tmp/a.txt, /tmp/dir]".
            value = files.toString();
        }
        return value;
    }

    public final DataFlavor[] getTransferDataFlavors() {
        if (stringOnly) {
            DataFlavor[] flavors = {
                DataFlavor.stringFlavor
            };
            System.out.println("ZCDragTree:  getTransferDataFlavors:  "+flavors[0].toString());
            return flavors;
        }
        DataFlavor[] flavors = {
            DataFlavor.javaFileListFlavor, DataFlavor.stringFlavor
        };
        System.out.println("ZCDragTree:  getTransferDataFlavors:  "+flavors[0].toString()+":::"+flavors[1].toString());
        return flavors;
    }

    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        System.out.println("ZCDragTree:  isDataFlavorSupported:  "+flavor.toString());
        // The string flavor is always accepted; the file list flavor only when stringOnly is
        // false.
        if ((flavor == DataFlavor.javaFileListFlavor && !stringOnly) || 
          flavor == DataFlavor.stringFlavor) {
            System.out.println("ZCDragTree:  isDataFlavorSupported:  true.");
            return true;
        }
        System.out.println("ZCDragTree:  isDataFlavorSupported:  false.");
        return false;
    }
}
