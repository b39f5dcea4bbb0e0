/*
 * File-chooser filter that shows every directory, so the user can browse, and only files whose
 * extension from MiscUtils.getFileExtension equals "zip" exactly; a null extension is rejected.
 */
package brilelio.zipcontrol;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class ZipFileFilter extends FileFilter {

    public final boolean accept(File f) {
        if (f.isDirectory()) { return true; }
        String s = MiscUtils.getFileExtension(f);
        if (s != null) {
            if (s.equals("zip")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public final String getDescription() { return "*.zip"; }
    
}
