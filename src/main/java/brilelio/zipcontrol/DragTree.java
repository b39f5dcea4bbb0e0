/*
 * Shows the file system as a lazily loaded tree whose rows can be dragged or copied out as files.
 * Mouse listeners keep a snapshot of the selected rows in selectionRows, and dragging adds the row
 * under the cursor to that snapshot, so rows passed over join the selection. dragGestureRecognized
 * merges the drag origin the same way and then starts a copy drag of getSelectedFiles. A node's
 * children are read only when it is first expanded. A virtual "Logical Drives" root stands for
 * several file system roots and is never exported as a file, while Ctrl-C goes through
 * TreeTransferHandler, which puts only the string form on the clipboard.
 */
package brilelio.zipcontrol;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

final class DragTree extends JTree implements DragGestureListener, DragSourceListener, Autoscroll {

    /**
     * Refers to this tree so the anonymous listeners can call its methods directly.
     */
    private DragTree tree = this;
    /**
     * Distance in pixels from the visible edges within which a drag autoscrolls the tree.
     */
    private int autoscrollMargin = 12;

    /**
     * Snapshot of selected row indices that drags add to; it may be null or empty when nothing is
     * selected.
     */
    private int [] selectionRows = null;
    /**
     * Row last under the mouse; -99 only makes the first move differ from any real row.
     */
    private int lastHoverRow = -99;
    /**
     * Whether the hovered row was selected at the last check; a change in it also retakes the
     * snapshot.
     */
    private boolean hoverSelected = false;

    public DragTree() {
		super();

        //  Keeps the remembered selection up to date, so that dragging from a row
        //  outside the selection adds that row to it.
        addMouseMotionListener(new MouseMotionAdapter() {
            final public void mouseMoved(MouseEvent e) {
                // The snapshot is retaken on entering a new row, or when the hovered row's
                // selected state flips, for example after a click, so it follows the real
                // selection while the mouse moves.
                int currentHoverRow = tree.getClosestRowForLocation(e.getX(), e.getY());
                if (currentHoverRow != lastHoverRow) {
                    selectionRows = tree.getSelectionRows();
                    lastHoverRow = currentHoverRow;
                }
                else {
                    if (hoverSelected != tree.isRowSelected(currentHoverRow)) {
                        selectionRows = tree.getSelectionRows();
                        hoverSelected = !hoverSelected;
                    }
                }
            }
            final public void mouseDragged(MouseEvent e) {
                // getRowForLocation gives -1 over empty space, where the selection is left alone.
                int currentRow = tree.getRowForLocation(e.getX(), e.getY());
                if (currentRow != -1) {
                    if (selectionRows != null && selectionRows.length != 0) {
                        boolean inSelection = false;
                        for (int i=0; i<selectionRows.length; i++) {
                            if (currentRow == selectionRows[i]) {
                                inSelection = true;
                                break;
                            }
                        }
                        // A row not yet in the snapshot is appended; for example {2, 5} dragged
                        // over row 7 becomes {2, 5, 7}, and the grown set is applied to the tree,
                        // so moving across rows accumulates them.
                        if (inSelection == false) {
                            int [] sr = new int[selectionRows.length+1];
                            for (int i=0; i<selectionRows.length; i++) {
                                sr[i] = selectionRows[i];
                            }
                            sr[selectionRows.length] = currentRow;
                            selectionRows = sr;
                        }
                    }
                    else {
                        // With no snapshot, the dragged row alone becomes the selection.
                        selectionRows = new int[]{currentRow};
                    }
				    tree.setSelectionRows(selectionRows);
                }
            }
		});
        addMouseListener(new MouseAdapter() {
            final public void mousePressed(MouseEvent e) {
                if (e.getClickCount() == 1) {
                    // Each mask requires button 1 together with Shift or Ctrl; a plain click takes
                    // no snapshot here.
                    int unmodifiedKeys = (MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.SHIFT_DOWN_MASK);
                    boolean holdingShift = ((e.getModifiersEx() & unmodifiedKeys) == unmodifiedKeys);
                    unmodifiedKeys = (MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.CTRL_DOWN_MASK);
                    boolean holdingControl = ((e.getModifiersEx() & unmodifiedKeys) == unmodifiedKeys);
                    if (holdingShift || holdingControl) {
                        selectionRows = tree.getSelectionRows();
                    }
                }
            }
			final public void mouseReleased(MouseEvent e) {
                // After each release the snapshot matches the tree's selection, whatever the click
                // changed.
                selectionRows = tree.getSelectionRows();
			}
		});
        setAutoscrolls(true);
        DragSource dragSource = DragSource.getDefaultDragSource();
        // Only copy drags are recognised, with this tree as the gesture listener.
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);

        DefaultTreeModel model = createTreeModel();
		setModel(model);

        // Routes clipboard actions such as Ctrl-C through the inner handler.
        setTransferHandler(new TreeTransferHandler());

        addTreeExpansionListener(new TreeExpansionListener() {
            final public void treeCollapsed(TreeExpansionEvent event) {
            }
            final public void treeExpanded(TreeExpansionEvent event) {
                TreePath path = event.getPath();
                if (path != null) {
                    FileTreeNode node = (FileTreeNode) path.getLastPathComponent();
                   // After loading, nodeStructureChanged makes the view show the new children.
                   if (node.loaded == false) {
                        DefaultTreeModel model = (DefaultTreeModel)tree.getModel();

                        // children are loaded only once per node
                        node.loadChildren();
                        model.nodeStructureChanged(node);
                    }
                }
            }
        });
	}

    final public void dragEnter(DragSourceDragEvent event) {}

    final public void dragExit( DragSourceEvent event) {}

    final public void dragOver(DragSourceDragEvent event) {}

    final public void dropActionChanged(DragSourceDragEvent event) {}

	final public void dragDropEnd(DragSourceDropEvent e) {
	}

	final public Insets getAutoscrollInsets() {
		// The tree's bounds are relative to its parent, so r.y is negative when scrolled; with r.y
		// = -100, b.y = 0 and margin 12, the top inset is 0 + 100 + 12 = 112, the visible top edge
		// in tree coordinates plus the margin, and the other sides follow the same pattern.
		Rectangle r = getBounds();
		Rectangle b = getParent().getBounds();
		Insets i = new Insets(b.y - r.y + autoscrollMargin,
				b.x - r.x + autoscrollMargin, r.height - b.height - b.y
						+ r.y + autoscrollMargin, r.width - b.width - b.x
						+ r.x + autoscrollMargin);
		return i;
	}
	final public void autoscroll(Point cursorLoc) {
		int r = getClosestRowForLocation(cursorLoc.x, cursorLoc.y);
		Rectangle b = getBounds();
		// Adding b.y turns the cursor's tree coordinate into a distance from the visible top:
		// within the margin scrolls one row up, clamped at row 0, and any other position scrolls
		// one row down, clamped at the last row. Example: b.y = -100 and cursor y = 105 give 5, so
		// the row above is shown.
		if (cursorLoc.y + b.y <= autoscrollMargin) {
			// Need to scroll up.
			if (r < 1)	r = 0;
			else		r = r - 1;
		}
		else {// Need to scroll down.
			if (r < (getRowCount() - 1))	r = r + 1;
			else							r = r;
		}
		scrollRowToVisible(r);
	}    


	final public void dragGestureRecognized(final DragGestureEvent event) {

        boolean inSelectionRows = false;
        Point point = event.getDragOrigin();
        // The origin row is merged into the snapshot as in mouseDragged, so a drag started on an
        // unselected row carries it along with the existing selection.
        int currentRow = tree.getRowForLocation(point.x, point.y);
        if (currentRow != -1) {
            if (selectionRows != null && selectionRows.length > 0) {
                for (int i=0; i<selectionRows.length; i++) {
                    if (currentRow == selectionRows[i]) {
                        inSelectionRows = true;
                        break;
                    }
                }
                if (inSelectionRows == false) {
                    int [] sr = new int[selectionRows.length+1];
                    for (int i=0; i<selectionRows.length; i++) {
                        sr[i] = selectionRows[i];
                    }
                    sr[selectionRows.length] = currentRow;
                    selectionRows = sr;
                    tree.setSelectionRows(selectionRows);
                }
            }
            else {
                selectionRows = new int[]{currentRow};
            }
        }
		// Reapplies the merged set so getSelectedFiles below reads it.
		if (selectionRows != null && selectionRows.length > 0) {
            tree.setSelectionRows(selectionRows);
            if (tree.getSelectionCount() > 0) {
                System.out.println("ZCDragTree:  dragGestureRecognized:  selection count > 0, ="+tree.getSelectionCount());
                // if you are dragging only the Windows root, ignore the request
                if (tree.getSelectionCount() == 1 &&
                  ((FileTreeNode)tree.getLastSelectedPathComponent()).getFile().toString().equals("Logical Drives")) {
                }
                else {
                    System.out.println("ZCDragTree:  dragGR:  not only the Windows root.");
                    ArrayList files = getSelectedFiles();
                    // This tree is passed as the DragSourceListener, and its callbacks do nothing.
                    event.startDrag(DragSource.DefaultCopyDrop, new DragTransferable(this, files, 
                      false), this);
                }
            }
        }
    }

    final private DefaultTreeModel createTreeModel() {
        File root = null;
        File[] drives = File.listRoots();
        // A single file system root becomes the top node; several are grouped under a File named
        // "Logical Drives" that exists only as a label.
        if (drives.length == 1) {
            root = drives[0];
        }
        else if (drives.length > 0) {
            // create virtual topnode
            root = new File("Logical Drives");
        }
        FileTreeNode dtn = new FileTreeNode(root);
		// The root's children are loaded now so the first level shows before any expansion.
		dtn.loadChildren();
        return new DefaultTreeModel(dtn);
    }

    /**
     * Needs a lead selection, because getLeadSelectionPath is null without one; the node's user
     * object is read as a File.
     */
    final public String getLeadPath() {
        TreePath leadSelectionPath = tree.getLeadSelectionPath();
        FileTreeNode lastPathComponent = (FileTreeNode)leadSelectionPath.getLastPathComponent();
        File nodeFile = (File) lastPathComponent.getUserObject();
        return nodeFile.getAbsolutePath();
    }

    /**
     *    @return:  the path of the lead selection if it is a directory, or "" otherwise.
     */
    final public String getSelectedDirectoryPath() {
        String waitForSelectedName = "";
        // getLeadPath is called only when something is selected, which meets its precondition.
        if (tree.getSelectionCount() > 0) {
            waitForSelectedName = getLeadPath();
        }
        if (waitForSelectedName.equals("") || (new File(waitForSelectedName)).isDirectory() == false)
            return "";
        return waitForSelectedName;
    }

    /**
     * Same lookup as getLeadPath but returns the absolute File, also requiring a lead selection.
     */
    final public File getLeadFile() {
        TreePath leadSelectionPath = tree.getLeadSelectionPath();
        FileTreeNode lastPathComponent = (FileTreeNode)leadSelectionPath.getLastPathComponent();
        File nodeFile = (File) lastPathComponent.getUserObject();
        return nodeFile.getAbsoluteFile();
    }

    /**
     * Returns absolute Files for the selected nodes except the virtual root; the list is empty
     * when nothing is selected or only that root is.
     */
    final ArrayList getSelectedFiles() {
        ArrayList selected = new ArrayList();
        TreePath[] selectedPaths;
        FileTreeNode selectedFileTreeNode;
        File selectedFile;
        if (tree.getSelectionCount() > 0) {
            System.out.println("ZCDragTree:  dragGestureRecognized:  selection count > 0, ="+tree.getSelectionCount());
            // if you are dragging only the Windows root, ignore the request
            if (tree.getSelectionCount() == 1 &&
              ((FileTreeNode)tree.getLastSelectedPathComponent()).getFile().toString().equals("Logical Drives")) {
            }
            else {
            System.out.println("ZCDragTree:  dragGR:  not only the Windows root.");
                selectedPaths = tree.getSelectionPaths();
                for (int i=0; i<selectedPaths.length; i++) {
                    selectedFileTreeNode = (FileTreeNode) selectedPaths[i].getLastPathComponent();
                    selectedFile = (File)selectedFileTreeNode.getUserObject();
                    selectedFile = selectedFile.getAbsoluteFile();
                    // The root check runs per path because the virtual root may be selected
                    // together with real files.
                    if (selectedFileTreeNode.isRoot() && selectedFileTreeNode.getFile().toString().equals("Logical Drives")) {
                        // this is not a real file
                    }
                    else
                        selected.add(selectedFile);
                }
            }
        }
        return selected;
	}

    /**
     * Gives Swing a file-list-plus-string transferable for its own transfers, and a string-only
     * one for the clipboard.
     */
    final class TreeTransferHandler extends TransferHandler implements ClipboardOwner {
		private final DragTree tree;

        TreeTransferHandler() {
            super();
            tree = DragTree.this;
        }

		protected final Transferable createTransferable(JComponent c) {
            System.out.println("ZCDT:  TreeTransferHandler:  createTransferable.");
            DragTransferable t = new DragTransferable(tree, tree.getSelectedFiles(), false);
            return t;
        }

        final Transferable createStringTransferable(JComponent c) {
            System.out.println("ZCDT:  TreeTransferHandler:  createStringTransferable.");
            DragTransferable t = new DragTransferable(tree, tree.getSelectedFiles(), true);
            return t;
        }

        /**
         * Returns null if building the transferable throws, after printing the stack trace.
         */
        final Transferable getStringTransferable() {
            System.out.println("ZCDT:  TreeTransferHandler:  getStringTransferable.");
            Transferable t = null;
            try {
                t = createStringTransferable(tree);
            }
            catch (Exception e) {
                System.out.println("ZCDT:  TreeTransferHandler:  get Stringtransferable.");
                e.printStackTrace();
            }
            return t;
        }

        /**
         *  this is called on ctrl-c
         */
	    final public void exportToClipboard(JComponent comp, Clipboard clip, int action) {
            System.out.println("ZCDT:  TreeTransferHandler:  exportToClipboard.");
            try {
                System.out.println("ZCDT:  TreeTransferHandler:  exportToClipboard:  got transferable.");
                // Registers this handler as owner, so lostOwnership is called when other contents
                // replace it.
                clip.setContents(getStringTransferable(), this);
            }
            catch (Exception ex) {
                System.out.println("ZCDT:  TreeTransferHandler:  exportToClipboard:  exception, likely due to OS/2 clipboard not supporting the java file list flavor.");
                ex.printStackTrace();
            }
        }

        protected final void exportDone(JComponent source, Transferable data, int action) {
            System.out.println("ZCDT:  TreeTransferHandler:  exportDone.");
        }

        public final void lostOwnership(Clipboard clip, Transferable transferable) {
            System.out.println("ZCDT:  TreeTransferHandler:  lostOwnership of clipboard.");
        }

} // TreeTransferHandler

} //  DragTree
