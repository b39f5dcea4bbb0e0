package brilelio.zipcontrol;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * <p>This class allows HTML pages to be printed.</p>
 */

final class HtmlPrinter implements Printable {

    private JFrame          frame = new JFrame();
    private JEditorPane     editorPane = new JEditorPane();
    private URL             pageUrl;


    /**
     * <p>Constructs an HtmlPrinter object.</p>
     *
     * @param pageUrl the URL of the page to print
     */

    HtmlPrinter(URL pageUrl) {

       // The constructor does the whole job: it loads the page, shows the print dialog, prints and
       // disposes the frame before returning.
       this.pageUrl = pageUrl;

        loadPage();

    }   // End of HtmlPrinter()





    /**
     * <p>Loads the page to be printed.</p>
     */

    final void loadPage() {

        initEditor();

        try {

            // If loading fails, the error is logged and printing is still offered with whatever
            // the pane holds.
            editorPane.setPage(pageUrl);

        } catch (IOException e) {

            System.err.println(e.toString());

        }   // End of try-catch

        editorPane.setVisible(true);
        editorPane.setEditable(false);

        // The pane sits in a frame that is never shown.
        frame.setContentPane(editorPane);
        frame.setVisible(false);

        showPrintDialog();

    }   // End of loadPage()



    /**
     * <p>Initializes the HTML editor
     * pane.</p>
     */

    final void initEditor() {

        HTMLEditorKit   kit = new HTMLEditorKit();

        editorPane.setEditorKit(kit);

        HTMLDocument    doc = (HTMLDocument)kit.createDefaultDocument();

        editorPane.setDocument(doc);
        editorPane.setContentType("text/html");

    }   // End of initEditor()



    /**
     * <p>Shows the print dialog.</p>
     */

    final void showPrintDialog() {

        PrinterJob  printJob = PrinterJob.getPrinterJob();
        // The printer's default page format is used, and no page setup dialog is shown.
        PageFormat  pageFormat = printJob.defaultPage();

        // Set printable and print the pages

        printJob.setPrintable(this, pageFormat);

        editorPane.setCursor(
                        Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Printing happens only when the user confirms. The frame is disposed either way.
        if (printJob.printDialog()) {

            try {

                printJob.print();

            } catch (PrinterException e) {

                System.err.println("PrinterException:"
                        + e.getMessage());

            }   // End of try-catch

        }   // End of 'if (printJob.printDialog())'

        frame.dispose();

    }   // End of showPrintDialog()



    /**
     * <p>Gets called repeatedly to print the content of this
     * page.  This is the required Printable interface method.</p>
     *
     * @param g      the Graphics object
     * @param format the PageFormat to object to include in the
     *               print request
     * @param page   the page number
     *
     * @return       one (1) to indicate the page is empty, or
     *               zero (0) to indicate it has content
     */

    public final int print(
                	Graphics        g,
                	PageFormat      format,
                	int             page
                ) {

        Graphics2D      g2d = (Graphics2D)g;

        // Vertical offset of this (zero-based) page within the document

        double  height = format.getImageableHeight() * page;

        // Page n starts n imageable heights down. For example, with a 648-point imageable height,
        // page 2 starts at 1296, so a document with a preferred height of 1200 stops there.
        View            rootView = editorPane.getUI().getRootView(editorPane);

        if (height > rootView.getPreferredSpan(View.Y_AXIS)) {

            return Printable.NO_SUCH_PAGE;

        }   // End 'if (height > rootView.getPreferredSpan(View.Y_AXIS))'

        // Shift the drawing up to this page's part of the document.

        g2d.translate(0, -height);

        // We are providing a shape to print into just to use any
        // components that requires a shape for layout.

        Rectangle       paintSize = new Rectangle();
        // After the translate, the clip must reach from the document top to the bottom of this
        // page, so the offset is added to the height.
        paintSize.setRect(format.getImageableX(), format.getImageableY(), format.getImageableWidth(), (format.getImageableHeight() + height));
        rootView.paint(g, paintSize);

        return Printable.PAGE_EXISTS;

    }   // End of print()

}   // EOF
