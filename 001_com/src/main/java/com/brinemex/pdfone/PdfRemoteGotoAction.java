/*
 * Models a PDF action that jumps to a page of another PDF file, and converts it to and from an
 * action dictionary. The constructors and the setDestination overloads choose a destinationType
 * from 0 to 7 and fill only the fields that type uses, clearing the rest. prepareActionDict later
 * reads that type to build the destination array, and applyActionPropertiesFrom does the reverse
 * when an existing dictionary is loaded. Page numbers are kept 1-based and zoom as a percentage
 * here, and both are converted where the dictionary is written or read. Public accessors are
 * synchronized on the instance; the constructors, prepareActionDict and applyActionPropertiesFrom
 * are not.
 */
package com.brinemex.pdfone;


import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PdfRemoteGotoAction extends PdfAction {
    /**
     * 1-based page number; prepareActionDict writes it as pageNo - 1 and the loader adds 1 back.
     */
    private int pageNo = 1;
    private double left;
    private double top;
    /**
     * Zoom as a percentage: prepareActionDict divides by 100, so 150 is written as 1.5, and
     * loading multiplies by 100 again.
     */
    private double zoom;
    /**
     * Single coordinate, written only for destination types 0 to 3.
     */
    private double pos;
    /**
     * Fit code 0-5, equal to destinationType for those types, or -1 when a rectangle or
     * left/top/zoom destination is set.
     */
    private int fit = -1;
    // 0-3 use a position, 4-5 only the page, 6 a rectangle, 7 left/top/zoom
    private int destinationType;
    /**
     * Rectangle whose y is the top edge, with height extending downward; both prepareActionDict
     * and the loader treat it this way.
     */
    private PdfRect rect;
    private String pdfFilePath;
    private boolean newWindow;

    /**
     * Builds actionDict from the current fields. The destination array starts with the 0-based
     * page index, followed by a name entry and whatever numbers destinationType calls for. The
     * dictionary also holds the file path and newWindow. Call it only once the destination is
     * final, because it copies the field values at that moment.
     */
    protected void prepareActionDict() throws PdfException {
        HashMap map = new HashMap();
        ArrayList list = new ArrayList();
        list.add(new PdfInteger(pageNo - 1));
        // A destinationType outside 0-7 leaves the array holding only the page index.
        switch (destinationType) {
            case 7:
                list.add(new PdfName(""));
                list.add(new PdfFloat((float) left));
                list.add(new PdfFloat((float) top));
                // Converts percent to a factor, e.g. zoom 200 is written as 2.0.
                list.add(new PdfFloat((float) (zoom / 100)));
                break;
            case 4:
                list.add(new PdfName(""));
                break;
            // Types 0 to 3 share one layout: the name entry, then pos.
            case 0:
                list.add(new PdfName(""));
                list.add(new PdfFloat((float) pos));
                break;
            case 1:
                list.add(new PdfName(""));
                list.add(new PdfFloat((float) pos));
                break;
            // Writes the corners as left, bottom, right, top; e.g. x=50, y=700, width=100,
            // height=200 gives [50, 500, 150, 700]. rect must be non-null here.
            case 6:
                list.add(new PdfName(""));
                list.add(new PdfFloat((float) rect.x));
                list.add(new PdfFloat((float) (rect.y - rect.height)));
                list.add(new PdfFloat((float) (rect.x + rect.width)));
                list.add(new PdfFloat((float) rect.y));
                break;
            case 5:
                list.add(new PdfName(""));
                break;
            case 2:
                list.add(new PdfName(""));
                list.add(new PdfFloat((float) pos));
                break;
            case 3:
                list.add(new PdfName(""));
                list.add(new PdfFloat((float) pos));
                break;
        }
        // The two name-to-name entries carry no field data; only the path, the destination array
        // and newWindow come from this object's state.
        map.put(new PdfName(""), new PdfName(""));
        map.put(new PdfName(""), new PdfName(""));
        map.put(new PdfName(""), new PdfString(pdfFilePath, false));
        map.put(new PdfName(""), new PdfArray(list));
        map.put(new PdfName(""), new PdfBoolean(newWindow));
        actionDict = new PdfDict(map);
    }

    public synchronized boolean isNewWindow() {
        return newWindow;
    }

    /**
     * Accepts only fit 4 or 5, which need no coordinate, and sets destinationType to the same
     * value. Any other fit throws PdfException before the page, path and window fields are set.
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, int fit, boolean newWindow) throws PdfException {
        actionType = 2;
        switch (fit) {
            default:
                throw new PdfException(PdfMessages.getString(PdfTextFormatter.decryptString("")));

            case 4:
                destinationType = 4;
                break;

            case 5:
                destinationType = 5;
                break;
        }
        this.pageNo = pageNo;
        this.fit = fit;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }

    public synchronized int getDestinationType() {
        return destinationType;
    }

    /**
     * Convenience overload; the four numbers form a PdfRect whose y is the top edge.
     */
    public synchronized void setDestination(double x, double y, double width, double height) {
        setDestination(new PdfRect(x, y, width, height));
    }

    /**
     * Switches to a rectangle destination and zeroes fit and the other coordinates, so
     * prepareActionDict sees only values for type 6.
     */
    public synchronized void setDestination(PdfRect rect) {
        this.rect = rect;
        destinationType = 6;
        fit = -1;
        left = top = zoom = pos = 0.0D;
    }

    public synchronized int getFit() {
        return fit;
    }

    /**
     * Sets a one-coordinate destination for fit 0 to 3. Fit 4 or 5 is also accepted, although
     * prepareActionDict then does not write pos. Other fit values throw PdfException.
     */
    public synchronized void setDestination(double pos, int fit) throws PdfException {
        this.fit = fit;
        this.pos = pos;
        switch (fit) {
            case 0:
                destinationType = 0;
                break;

            case 1:
                destinationType = 1;
                break;

            case 2:
                destinationType = 2;
                break;

            case 3:
                destinationType = 3;
                break;

            case 4:
                destinationType = 4;
                break;

            case 5:
                destinationType = 5;
                break;

            default:
                throw new PdfException(PdfMessages.getString(LoggerFactory.D("")));
        }
        // Clears data from the other destination kinds; pos is kept because types 0 to 3 use it.
        left = top = zoom = 0.0D;
        rect = null;
    }

    public synchronized double getLeft() {
        return left;
    }

    public synchronized PdfRect getRect() {
        return rect;
    }

    public synchronized double getTop() {
        return top;
    }

    protected PdfRemoteGotoAction() {
    }

    /**
     * Switches to destination type 7; zoom is a percentage, e.g. 100 is written as 1.0.
     */
    public synchronized void setDestination(double left, double top, double zoom) {
        this.left = left;
        this.top = top;
        this.zoom = zoom;
        destinationType = 7;
        fit = -1;
        pos = 0.0D;
        rect = null;
    }

    public synchronized double getZoom() {
        return zoom;
    }

    public synchronized int getPageNo() {
        return pageNo;
    }

    /**
     * Accepts fit 0 to 5 and sets destinationType to the same value; other values throw
     * PdfException. pos is stored for every accepted fit but written only for 0 to 3.
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double pos, int fit, boolean newWindow)
            throws PdfException {
        actionType = 2;
        switch (fit) {
            case 0:
                destinationType = 0;
                break;

            case 1:
                destinationType = 1;
                break;

            default:
                throw new PdfException(PdfMessages.getString(LoggerFactory.D("")));

            case 2:
                destinationType = 2;
                break;

            case 3:
                destinationType = 3;
                break;

            case 4:
                destinationType = 4;
                break;

            case 5:
                destinationType = 5;
                break;
        }
        this.pageNo = pageNo;
        this.fit = fit;
        this.pos = pos;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }

    /**
     * Page-only destination using type 5; fit keeps its default of -1.
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, boolean newWindow) {
        actionType = 2;
        destinationType = 5;
        this.pageNo = pageNo;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }

    /**
     * Rectangle destination, type 6. rect is stored as given and must be non-null by the time
     * prepareActionDict runs.
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, PdfRect rect, boolean newWindow) {
        actionType = 2;
        destinationType = 6;
        this.pageNo = pageNo;
        this.rect = rect;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }

    /**
     * Left/top/zoom destination, type 7; fit stays -1 and zoom is a percentage.
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double left, double top, double zoom,
                               boolean newWindow) {
        actionType = 2;
        destinationType = 7;
        this.pageNo = pageNo;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
        this.left = left;
        this.top = top;
        this.zoom = zoom;
    }

    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double x, double y, double width, double height,
                               boolean newWindow) {
        // Delegates here so that x, y, width and height follow the same top-edge convention as the
        // rect form.
        this(pdfFilePath, pageNo, new PdfRect(x, y, width, height), newWindow);
    }

    public synchronized double getPos() {
        return pos;
    }

    /**
     * Sets the type without touching the coordinate fields, so the caller must make sure those
     * fields match what prepareActionDict reads for that type.
     */
    protected void setDestinationType(int type) {
        destinationType = type;
    }

    /**
     * Loads state from an existing action dictionary. It resolves the file spec to a name, reads
     * the new-window flag and the destination array, and converts the 0-based page index to
     * 1-based. It then picks a destination kind from the name in the second array slot. Missing or
     * non-numeric coordinates default to 0.
     */
    protected void applyActionPropertiesFrom(PdfStdDocument document, PdfDict dict) throws IOException, PdfException {
        int page = 2;
        // The file spec may be an indirect object, so it is first resolved through the document's
        // reader. A dictionary holds the name in one entry, a plain string is the name itself, and
        // any other type leaves no file name.
        PdfObject fileSpec = document.reader.resolve((PdfObject) dict.entries.get(new PdfName("")));
        PdfString fileName = null;
        Object value = null;
        if (fileSpec instanceof PdfDict) {
            PdfDict fileSpecDict = (PdfDict) fileSpec;
            fileName = (PdfString) fileSpecDict.entries.get(new PdfName(""));
        } else if (fileSpec instanceof PdfString)
            fileName = (PdfString) fileSpec;
        String s = "";
        if (fileName != null)
            s = fileName.getString();
        boolean openInNewWindow = false;
        Object secondValue = null;
        // The flag entry is optional; openInNewWindow stays false when it is absent.
        value = (PdfBoolean) dict.entries.get(new PdfName(""));
        if (value != null)
            openInNewWindow = ((PdfBoolean) value).getBooleanValue();
        value = (PdfArray) dict.entries.get(new PdfName(""));
        // The destination array must be present, because it is cast and read without a null check.
        ArrayList destArray = (ArrayList) ((PdfArray) value).getList();
        value = (PdfObject) destArray.get(0);
        // The stored index is 0-based, e.g. 0 becomes page 1.
        if (value != null)
            page = ((PdfInteger) value).getInt() + 1;
        value = (PdfObject) destArray.get(1);
        // A second entry that is not a name is treated as a left/top/zoom destination with all
        // three values zeroed.
        if (!(value instanceof PdfName)) {
            destinationType = 7;
            pageNo = page;
            pdfFilePath = s;
            newWindow = openInNewWindow;
            left = top = zoom = 0.0D;
            actionType = 2;
            return;
        }
        // the destination kind is named by the second array entry
        switch (PdfNameTable.lookup(((PdfName) value).getString())) {
            case 32: {
                // When the array is short, value still holds the name from index 1. It is not a
                // PdfNumber, so the coordinate falls back to 0.
                if (2 < destArray.size())
                    value = destArray.get(2);
                if (3 < destArray.size())
                    secondValue = destArray.get(3);
                Object thirdValue = null;
                if (4 < destArray.size())
                    thirdValue = destArray.get(4);
                double destLeft = value instanceof PdfNumber ? ((PdfNumber) value).getVal() : 0.0D;
                double destTop = secondValue instanceof PdfNumber ? ((PdfNumber) secondValue).getVal() : 0.0D;
                // Converts the factor back to a percentage, e.g. 1.5 becomes 150.
                double destZoom = thirdValue instanceof PdfNumber ? ((PdfNumber) thirdValue).getVal() * 100D : 0.0D;
                destinationType = 7;
                pageNo = page;
                pdfFilePath = s;
                newWindow = openInNewWindow;
                left = destLeft;
                top = destTop;
                zoom = destZoom;
                actionType = 2;
                break;
            }

            case 37: {
                Object thirdValue = null;
                Object fourthValue = null;
                if (2 < destArray.size())
                    value = destArray.get(2);
                if (3 < destArray.size())
                    secondValue = destArray.get(3);
                if (4 < destArray.size())
                    thirdValue = destArray.get(4);
                if (5 < destArray.size())
                    fourthValue = destArray.get(5);
                double rectLeft = value instanceof PdfNumber ? ((PdfNumber) value).getVal() : 0.0D;
                double rectBottom = secondValue instanceof PdfNumber ? ((PdfNumber) secondValue).getVal() : 0.0D;
                double rectRight = thirdValue instanceof PdfNumber ? ((PdfNumber) thirdValue).getVal() : 0.0D;
                double rectTop = fourthValue instanceof PdfNumber ? ((PdfNumber) fourthValue).getVal() : 0.0D;
                destinationType = 6;
                pageNo = page;
                // Converts left, bottom, right, top back to top-edge form; e.g. [50, 500, 150,
                // 700] gives x=50, y=700, width=100, height=200.
                rect = new PdfRect(rectLeft, rectTop, rectRight - rectLeft, rectTop - rectBottom);
                pdfFilePath = s;
                newWindow = openInNewWindow;
                actionType = 2;
                break;
            }

            // This case and codes 38, 39 and 36 each read one optional number into pos. They set
            // fit and destinationType to 0, 1, 2 and 3 respectively.
            case 35: {
                double position = 0.0D;
                if (2 < destArray.size())
                    value = destArray.get(2);
                position = value instanceof PdfNumber ? ((PdfNumber) value).getVal() : 0.0D;
                pageNo = page;
                fit = 0;
                pos = position;
                pdfFilePath = s;
                newWindow = openInNewWindow;
                destinationType = 0;
                actionType = 2;
                break;
            }

            case 38: {
                double position = 0.0D;
                if (2 < destArray.size())
                    value = destArray.get(2);
                position = value instanceof PdfNumber ? ((PdfNumber) value).getVal() : 0.0D;
                pageNo = page;
                fit = 1;
                pos = position;
                pdfFilePath = s;
                newWindow = openInNewWindow;
                destinationType = 1;
                actionType = 2;
                break;
            }

            // Codes 33 and 34 carry no coordinates and give fit 5 and fit 4.
            case 33:
                pageNo = page;
                fit = 5;
                destinationType = 5;
                pdfFilePath = s;
                newWindow = openInNewWindow;
                actionType = 2;
                break;

            case 39: {
                double position = 0.0D;
                if (2 < destArray.size())
                    value = destArray.get(2);
                position = value instanceof PdfNumber ? ((PdfNumber) value).getVal() : 0.0D;
                pageNo = page;
                fit = 2;
                pos = position;
                pdfFilePath = s;
                newWindow = openInNewWindow;
                destinationType = 2;
                actionType = 2;
                break;
            }

            case 36: {
                double position = 0.0D;
                if (2 < destArray.size())
                    value = destArray.get(2);
                position = value instanceof PdfNumber ? ((PdfNumber) value).getVal() : 0.0D;
                pageNo = page;
                fit = 3;
                pos = position;
                pdfFilePath = s;
                newWindow = openInNewWindow;
                destinationType = 3;
                actionType = 2;
                break;
            }

            case 34:
                pageNo = page;
                fit = 4;
                destinationType = 4;
                pdfFilePath = s;
                newWindow = openInNewWindow;
                actionType = 2;
                break;

            // An unrecognised name changes only actionType; the destination, page and path fields
            // keep their earlier values.
            default:
                actionType = 2;
                break;
        }
    }

    public synchronized void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public synchronized void setNewWindow(boolean newWindow) {
        this.newWindow = newWindow;
    }

    public synchronized String getPdfFilePath() {
        return pdfFilePath;
    }

    public synchronized void setPdfFilePath(String filePath) {
        pdfFilePath = filePath;
    }

    /**
     * Accepts only the coordinate-free fits 4 and 5; any other value throws PdfException.
     */
    public synchronized void setDestination(int fit) throws PdfException {
        this.fit = fit;
        switch (fit) {
            case 4:
                destinationType = 4;
                break;

            case 5:
                destinationType = 5;
                break;

            default:
                throw new PdfException(PdfMessages.getString(PdfTextFormatter.decryptString("")));
        }
        left = top = zoom = pos = 0.0D;
        rect = null;
    }
}
