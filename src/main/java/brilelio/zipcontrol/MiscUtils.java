/*
 * Static helpers: one derives a lowercase extension from a file's name, and the other computes
 * where to place a window of a given size so it is centred over an owner window, or over the
 * screen when there is no owner.
 */
package brilelio.zipcontrol;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;

public final class MiscUtils {
    public static final String getFileExtension(File file) {
        String name = file.getName();
        int dotIndex = name.lastIndexOf('.');
        String extension = "";
        // Requiring the dot to be neither first nor last gives an empty extension for ".profile"
        // and "name."; "Archive.ZIP" gives "zip".
        if (dotIndex > 0 && dotIndex < name.length() - 1) {
            extension = name.substring(dotIndex + 1).toLowerCase();
        }

        return extension;
    }

    static final Point computeCenteredLocation(Window owner, Dimension size) {
        Dimension ownerSize = null;
        Point ownerLocation = null;
        Point location = null;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (owner == null) {
            ownerLocation = new Point(0, 0);
            ownerSize = screenSize;
        } else {
            ownerLocation = owner.getLocation();
            ownerSize = owner.getSize();
        }

        // Example: an owner at (100,100) sized 800x600 and a size of 400x300 give the location
        // (300,250).
        location = new Point(ownerLocation.x + (int)(0.5 * (ownerSize.width - size.width)), ownerLocation.y + (int)(0.5 * (ownerSize.height - size.height)));
        // Only when the size exceeds the owner, keep a 50 pixel margin to the screen edges
        if (size.height > ownerSize.height || size.width > ownerSize.width) {
            if (location.x + size.width > screenSize.width - 50) {
                location.x = screenSize.width - size.width - 50;
            }

            // The left and top checks run after the right and bottom ones, so they take priority.
            // Example: with no owner, a window 1900 wide on a 1920-wide screen starts at x 10, is
            // moved to -30, and is then set to 50.
            if (location.x < 50) {
                location.x = 50;
            }

            if (location.y + size.height > screenSize.height - 50) {
                location.y = screenSize.height - size.height - 50;
            }

            if (location.y < 50) {
                location.y = 50;
            }
        }

        return location;
    }
}
