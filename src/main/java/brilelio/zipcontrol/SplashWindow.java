/*
 * Shows an undecorated dialog centered on the screen, holding either an image or a bordered text
 * label, and closes it on any key press or mouse click. The static instance lets closeSplash be
 * called from other code without a reference to the window.
 */
package brilelio.zipcontrol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

public final class SplashWindow extends JDialog
{
/**
 * Set by every constructor call; closeSplash acts on the most recently built window.
 */
private static SplashWindow instance = null;

private Image  image = null;
private int    imageWidth,
               imageHeight,
               margin;

private Color background = null;

private String text = "  Acme ZipControl  ";
private JLabel label = null;

public SplashWindow()
  {
    super();
    // The instance must be assigned before initialize, because layoutWindow adds the label to
    // instance and packs it.
    instance = this;
    initialize();
  }

private final void initialize()
  {
    this.setUndecorated(true);

    if (image!=null) image = loadImage();

    layoutWindow();

    // Focus lets the key listener below receive key presses.
    requestFocus();

    addKeyListener(new KeyAdapter()
      {
        public final void keyPressed(KeyEvent e)
          {
            closeSplash();
          }
      });

    addMouseListener(new MouseAdapter()
      {
        public final void mouseClicked(MouseEvent e)
          {
            closeSplash();
          }
      });
  }

static final void closeSplash()
  {
    // Calling this before any SplashWindow is constructed throws NullPointerException, since
    // instance is still null.
    instance.setVisible(false);
    instance.dispose();
  }

private final Image loadImage()
  {
    MediaTracker tracker = new MediaTracker(this);
    Image        image = this.image;

    tracker.addImage(image,1);
    // Waits until the image loads or fails; an interrupt is ignored, and an unloaded image reports
    // -1 for its width and height.
    try { tracker.waitForID(1); }
    catch (InterruptedException e) {}

    // This loads some image properties that we need.
    imageWidth  = image.getWidth (null);
    imageHeight = image.getHeight(null);

    return(image);
  }

private final void layoutWindow()
  {
    if (background!=null) this.setBackground(background);

    Dimension windowSize = Toolkit.getDefaultToolkit().getScreenSize();
    int       x = 0, y = 0, w, h;

    if (image!=null)
      {
        // The margin pads each side, so the window is twice the margin wider and taller than the
        // image.
        w = imageWidth  + (margin * 2);
        h = imageHeight + (margin * 2);
      }
    else
      {
        label = new JLabel(text);
        label.setForeground(Color.BLACK);

        label.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        instance.getContentPane().add(label);

        // pack sizes the dialog to the label's preferred size, which then becomes w and h.
        instance.pack();

        w = instance.getWidth();
        h = instance.getHeight();
      }

    // Determine window location relative to screen size.
    x = (windowSize.width  - w) / 2;
    y = (windowSize.height - h) / 2;

    this.setBounds(x,y,w,h);
    this.setVisible(true);
  }

}
