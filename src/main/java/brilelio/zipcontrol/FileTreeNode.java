/*
 * Shows a File as a Swing tree node whose children are filled in lazily by loadChildren.
 * Subdirectories are added first, then files, and each group is sorted with Collections.sort on
 * File. A root that holds the pseudo-file "Logical Drives" counts as a container and is filled
 * from ZipControl.getDriveList instead of listFiles. The loaded flag turns later calls into no-ops
 * once children have been added.
 */
package brilelio.zipcontrol;

import java.io.File;
import java.util.Collections;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node wrapping a File; the children of a container are loaded on demand
 * by loadChildren(), directories first, then files.
 */
final class FileTreeNode extends DefaultMutableTreeNode {
  /**
   * Set only after children have been added. It stays false when the path does not exist, or when
   * the drive root sees at most one file-system root, so a later call tries again.
   */
  public boolean loaded = false;

  public FileTreeNode(File fil) {
    setUserObject(fil);
  }

  public boolean getAllowsChildren() {
    return isContainer();
  }

  public boolean isLeaf() {
    return !isContainer();
  }

  public File getFile() {
    return (File) getUserObject();
  }

  public boolean isContainer() {
    File fil = getFile();
    // The "Logical Drives" pseudo-file is not a real directory, so this name check is what lets it
    // hold children.
    if (fil.isDirectory() || getFile().toString().equals("Logical Drives"))
      return true;
    return false;
  }

  public String toString() {
    File fil = (File) getUserObject();
    String filename = fil.toString();
    // For "/home/a/b.txt" this yields "b.txt". A path with no separator, or one that ends in a
    // separator such as a drive root, is shown whole.
    int ls = filename.lastIndexOf(File.separator);
    if (ls == -1 || ls == filename.length() - 1)
      return filename;
    return filename.substring(ls + 1);
  }

  public void loadChildren() {
    if (!isContainer())
      return;
    if (!loaded) {
      if (isRoot() && getFile().toString().equals("Logical Drives")) {
        if (File.listRoots().length > 1) {
          Vector v = ZipControl.getDriveList();
          // Wait until the drive list is no longer empty and has stopped growing
          int vSize=0;
          // Example: successive reads of sizes 0, 3 and 3 leave the loop on the third read,
          // because 3 is not below 3.
          while(v.size()==0||vSize<v.size()) {
            vSize=v.size();
            try {
              Thread.sleep(250L);
            } catch(InterruptedException ie) {}
            v = ZipControl.getDriveList();
          }
          Vector dirs = new Vector();
          Vector files = new Vector();
          if (v.size() > 0) {
            for (int i = 0; i < v.size(); i++) {
              File file;
              if ( (file = (File)v.get(i)).isDirectory())
                dirs.addElement(file);
              else
                files.addElement(file);
            }
            if (dirs.size() > 1)
              Collections.sort(dirs);
            if (files.size() > 1)
              Collections.sort(files);
          }
          if (dirs.size() > 0) {
            for (int i = 0; i < dirs.size(); i++) {
              add(new FileTreeNode( (File) dirs.get(i)));
            }
          }
          if (files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
              add(new FileTreeNode( (File) files.get(i)));
            }
          }
          loaded = true;
        }
      } else {
        if (getFile().exists()) {
          File[] children = getFile().listFiles();
          Vector dirs = new Vector();
          Vector files = new Vector();
          // listFiles gives null for a directory it cannot read; such a node gets no children but
          // is still marked loaded.
          if (children != null && children.length > 0) {
            File file;
            for (int i = 0; i < children.length; i++) {
              if ( (file = children[i]).isDirectory())
                dirs.addElement(file);
              else
                files.addElement(file);
            }
            if (dirs.size() > 1)
              Collections.sort(dirs);
            if (files.size() > 1)
              Collections.sort(files);
          }
          if (dirs.size() > 0) {
            for (int i = 0; i < dirs.size(); i++) {
              add(new FileTreeNode( (File)dirs.get(i)));
            }
          }
          if (files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
              add(new FileTreeNode( (File)files.get(i)));
            }
          }
          loaded = true;
        }
      }
    }
  }
}
