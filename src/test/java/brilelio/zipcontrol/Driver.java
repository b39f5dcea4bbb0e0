package brilelio.zipcontrol;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;

import javax.swing.SwingUtilities;

/**
 * Runs in a child JVM for ProcessTest: starts the program through ZipControl.main, writes what the
 * user would see to the state file (args[0]), clicks I AGREE and Exit; with "two" (or "handed", from
 * a second start) there is first a second window, and window 1 closes alone.
 */
public final class Driver {
    public static void main(String[] args) throws Exception {
        ZipControl.main(new String[0]);
        MainWindow w = Ui.window("1");
        Thread.sleep(500);
        boolean splashMade = false, splashShowing = false;
        for (Window x : Window.getWindows())
            if (x instanceof SplashWindow) { splashMade = true; splashShowing |= x.isShowing(); }
        try (FileWriter out = new FileWriter(args[0])) {
            out.write("iconified=" + ((w.getExtendedState() & Frame.ICONIFIED) != 0) + "\n");
            out.write("splash=" + splashMade + "," + splashShowing + "\n");
            out.write("location=" + w.getX() + "," + w.getY() + "\n");
            Ui.agree(w);
            if (args.length > 1) {
                // "two" opens window 2 itself; "handed" waits for a second start to open it.
                if (args[1].equals("two")) ZipControl.openFiles("");
                MainWindow second = Ui.window("2");
                Ui.agree(second);
                File firstTemp = MainWindow.getTempDir(w);
                SwingUtilities.invokeAndWait(() -> Ui.button(w, "Exit").doClick());
                Ui.waitFor(() -> !firstTemp.exists() && ZipControl.getWindowCount() == 1, "window 1 closed");
                Thread.sleep(300);
                out.write("after first: windows=" + ZipControl.getWindowCount() + " second=" + second.isShowing() + "\n");
                out.flush();
                SwingUtilities.invokeAndWait(() -> Ui.button(second, "Exit").doClick());
            } else {
                out.flush();
                SwingUtilities.invokeAndWait(() -> Ui.button(w, "Exit").doClick());
            }
        }
        Thread.sleep(30000);
        System.exit(3);
    }
}
