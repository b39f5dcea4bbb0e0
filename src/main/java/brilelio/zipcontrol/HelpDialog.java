/*
 * Shows a modeless help window holding an HTML frameset, with a contents frame on the left and a
 * topic page on the right. Construction runs build, which sets the frameset head and tail, and
 * then configure, which lays out the panel, loads the page and makes the dialog visible, so
 * creating one shows it. Clicks on frame links are handed back to the document, and their URL is
 * saved in helpUrl for the Print button. Closing the window, Esc and Enter all go through the
 * close button, which hides and disposes the dialog.
 */
package brilelio.zipcontrol;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

final class HelpDialog extends JDialog {
  private transient JPanel panel = new JPanel(new GridBagLayout());

  /**
   * build replaces this with a pane that wraps the editor, so this first instance is never shown.
   */
  private transient JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

  private transient JEditorPane editorPane = null;

  private transient JButton closeButton = null;

  private transient JButton printButton = null;

  private transient URL baseUrl = null;

  private transient ResourceBundle resources = null;

  private transient String htmlHead = "";

  private transient String htmlTail = "";

  private transient String pageHtml = "";

  private transient String topic;

  private transient String anchor;

  /**
   * Starts at the topic page and follows frame links as they are clicked. Print uses this URL.
   */
  private transient URL helpUrl = getClass().getResource("help/" + "ZCHelpIntroduction.html");

  HelpDialog(Frame parentFrame, String topic, String anchor) {
    super(parentFrame, "ZipControl Help", false);
    this.topic = topic;
    this.anchor = anchor;
    build();
  }

  HelpDialog(Dialog parentFrame, String topic, String anchor) {
    super(parentFrame, "ZipControl Help", false);
    this.topic = topic;
    this.anchor = anchor;
    build();
  }

  final void build() {
    System.out.println("ZCHelpWindow:  entered.");
    resources = ZipControl.getResourceBundle();
    printButton = new JButton();
    editorPane = new JEditorPane();
    scrollPane = new JScrollPane(editorPane);
    closeButton = new JButton();
    // The head stops inside the main frame's src attribute, just after the "ZCHelp" prefix.
    // configure then appends the topic, ".html", an optional anchor and htmlTail to close it, so
    // this must be set before configure runs.
    htmlHead = "<html><head><title>Sample ZipControl Help</title></head><frameset cols='35%,*' frameborder='YES' border='1' framespacing='1'><frame src='" + "ZCHelpContents.html" + "' name='leftFrame' scrolling='YES'><frame src='" + "ZCHelp";
    htmlTail = "' name='mainFrame'></frameset><noframes><body></body></noframes></html>";
    configure();
    editorPane.addHyperlinkListener(new HyperlinkListener() {
        public void hyperlinkUpdate(HyperlinkEvent e) {
          if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            JEditorPane pane = (JEditorPane) e.getSource();
            // Only activated frame links are handled here. processHTMLFrameHyperlinkEvent loads
            // the target into the named frame instead of replacing the whole frameset.
            if ((e instanceof HTMLFrameHyperlinkEvent)) {
              HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent) e;
              setHelpUrl(evt.getURL());
              System.out.println("urlSave=" + getHelpUrl().toString());
              HTMLDocument doc = (HTMLDocument) pane.getDocument();
              doc.processHTMLFrameHyperlinkEvent(evt);
            }
          }
        }
      });
  }

  private final void configure() {
    addWindowListener(new WindowAdapter() {
        public final void windowClosing(WindowEvent e) {
          // The window close and both key bindings delegate to the close button, so the closing
          // steps live in one listener. DO_NOTHING_ON_CLOSE stops Swing from hiding the dialog on
          // its own first.
          getCloseButton().doClick();
        }
      });
    setResizable(true);
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    setBackground(SystemColor.control);
    setForeground(SystemColor.controlText);
    // Pressing <Esc> hides the dialog
    getRootPane().registerKeyboardAction(new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
          getCloseButton().doClick();
        }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    // Pressing <Return> hides the dialog
    getRootPane().registerKeyboardAction(new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
          getCloseButton().doClick();
        }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    printButton.setText(resources.getString("print"));
    // The mnemonic resource strings must be non-empty, because their first character is read.
    printButton.setMnemonic(resources.getString("print-m").charAt(0));
    printButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          // Passes the page last opened through a frame link, or the topic page if no link has
          // been clicked yet.
          new HtmlPrinter(getHelpUrl());
        }
      });
    closeButton.setText(resources.getString("close"));
    closeButton.setMnemonic(resources.getString("close-m").charAt(0));
    closeButton.addActionListener(new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
          closeDialog();
        }
      });
    editorPane.setEditable(false);
    Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
    editorPane.setMargin(new Insets(0, 0, 0, 0));
    scrollPane.setViewportView(editorPane);
    // On a 1920x1080 screen this gives 1536 by 945 pixels.
    scrollPane.setPreferredSize(new Dimension((int)(s.width*.8), s.height-135));
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0);
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    buttonPanel.add(printButton, c);
    c.gridx++;
    c.anchor = GridBagConstraints.EAST;
    buttonPanel.add(closeButton, c);
    // Now, add the button panel here
    c.anchor = GridBagConstraints.CENTER;
    panel.add(buttonPanel, c);
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;
    c.weighty = 1;
    c.gridy++;
    panel.add(scrollPane, c);
    // Load the requested help page
    editorPane.setContentType("text/html");
    HTMLDocument htmlDocument = (HTMLDocument)editorPane.getDocument();
    // topic must be non-null; a blank topic falls back to the introduction page.
    if (topic.trim().length() == 0)
      topic = "Introduction";
    pageHtml = htmlHead + topic + ".html";
    helpUrl = getClass().getResource("help/" + "ZCHelp" + topic + ".html");
    // For topic "Index" and anchor "top", the main frame source becomes ZCHelpIndex.html#top.
    if (anchor != null && anchor.trim().length() != 0)
      pageHtml += "#" + anchor;
    pageHtml += htmlTail;
    baseUrl = HelpDialog.class.getResource("help/" + "ZCHelpContents.html");
    System.out.println("ZCHW:  setBase=" + baseUrl);
    // The base is set before setText so that the relative frame sources resolve against the help
    // folder.
    htmlDocument.setBase(baseUrl);
    editorPane.setText(pageHtml);
    getContentPane().add("Center", panel);
    Dimension d = getPreferredSize();
    int screenHeight = s.height / 2;
    d.height = d.height / 2;
    // Example: a screen height of 1080 and a preferred height of 900 give 540 - 450 + 20 = 110, so
    // the top edge lands at 55. The x position leaves 50 pixels between the preferred width's
    // right edge and the screen's right side.
    int topPosition = screenHeight - d.height + 20;
    setLocation(s.width - d.width - 50, topPosition / 2);
    pack();
    setVisible(true);
  }

  private final void closeDialog() {
    setVisible(false);
    dispose();
  }


  /**
   * Returns the URL that was just stored.
   */
  final URL setHelpUrl(URL createURL) {
    return helpUrl = createURL;
  }

  final URL getHelpUrl() {
    return helpUrl;
  }

  final JButton getCloseButton() {
    return closeButton;
  }

}
