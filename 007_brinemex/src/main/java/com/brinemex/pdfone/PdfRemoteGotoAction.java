package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A navigation/goto action that opens the PDF file provided
 * by the {@linkplain PdfRemoteGotoAction#setPdfFilePath(String) PDF file path}
 * and jumps to the location specified by the
 * {@linkplain PdfRemoteGotoAction#setDestination(int) destination}, in the
 * destination page specified by the {@linkplain PdfRemoteGotoAction#setPageNo(int)
 * page number}.
 */
public class PdfRemoteGotoAction extends PdfAction {
    /**
     * Destination type: 0 to 5 follow the fit, 6 is a rectangle and
     * 7 is a left/top/zoom destination
     */
    private int destinationType;
    private String pdfFilePath;
    private int pageNo = 1;
    private PdfRect rect;
    private double left, top, pos, zoom;
    private int fit=-1;
    private boolean newWindow;

    /**
     * Internal constructor
     */
    protected PdfRemoteGotoAction() {
    }

    /**
     * Instantiates a new PdfRemoteGotoAction with destination type 5
     * @param pdfFilePath File path of the PDF document
     * @param pageNo Page number of the destination page
     * @param newWindow Whether a new window should be opened
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, boolean newWindow) {
        this.actionType = 2;
        this.destinationType = 5;
        this.pageNo = pageNo;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }

    /**
     * Instantiates a new PdfRemoteGotoAction that jumps to the destination
     * given by the coordinates ({@code left, top}) and the zoom factor.
     *
     * @param pdfFilePath File path of the PDF document
     * @param pageNo Page number of the destination page
     * @param left x-coordinate of the destination
     * @param top y-coordinate of the destination
     * @param zoom The zoom factor in percentage
     * @param newWindow Whether a new window should be opened
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo,
            double left, double top, double zoom, boolean newWindow) {
        this.actionType = 2;
        this.destinationType = 7;
        this.pageNo = pageNo;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
        this.left = left;
        this.top = top;
        this.zoom = zoom;
    }

    /**
     * Instantiates a new PdfRemoteGotoAction that jumps to a destination
     * with the given fit and position.
     *
     * @param pdfFilePath File path of the PDF document
     * @param pageNo Page number of the destination page
     * @param pos Position written with fits 0 to 3
     * @param fit The fit, 0 to 5
     * @param newWindow Whether a new window should be opened
     * @throws PdfException If the fit is not valid
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double pos, int fit,
    		boolean newWindow) throws PdfException {
            this.actionType = 2;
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
            	throw new PdfException(PdfMessages.getString
            			(PdfViewerPageDisplaySettings.decode("")));
            }
            this.pageNo = pageNo;
            this.fit = fit;
            this.pos = pos;
            this.pdfFilePath = pdfFilePath;
            this.newWindow = newWindow;
    }

    /**
     * Instantiates a new PdfRemoteGotoAction that jumps to a destination
     * with the given fit.
     *
     * @param pdfFilePath File path of the PDF document
     * @param pageNo Page number of the destination page
     * @param fit The fit, 4 or 5
     * @param newWindow Whether a new window should be opened
     * @throws PdfException If the fit is not valid
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, int fit,
    		boolean newWindow) throws PdfException {
            this.actionType = 2;
            switch (fit) {
            case 4:
                    destinationType = 4;
                    break;
            case 5:
                    destinationType = 5;
                    break;
            default:
            	throw new PdfException(PdfMessages.getString
            			(PdfException.decode("")));
            }
            this.pageNo = pageNo;
            this.fit = fit;
            this.pdfFilePath = pdfFilePath;
            this.newWindow = newWindow;
    }
   /**
     * Instantiates a new PdfRemoteGotoAction
     * @param pdfFilePath File path of the PDF document
     * @param pageNo Page number of the destination page
     * @param left X position
     * @param top Y position
     * @param width Width of rectangle being fit
     * @param height Height of rectangle being fit
     * @param newWindow Whether a new window should be opened
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double left,
            double top, double width, double height, boolean newWindow) {
        this(pdfFilePath, pageNo, new PdfRect(left, top, width, height),
                newWindow);
    }

    /**
     * Instantiates a new PdfRemoteGotoAction
     * @param pdfFilePath File path of the PDF document
     * @param pageNo Page number of the destination page
     * @param rect Rectangle to fit
     * @param newWindow Whether a new window should be opened
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, PdfRect rect,
            boolean newWindow) {
        this.actionType = 2;
        this.destinationType = 6;
        this.pageNo = pageNo;
        this.rect = rect;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }

    /**
     * Sets the new Destination to the goto action
     *
     * @param rect Rectangle to fit
     */
    public synchronized void setDestination(PdfRect rect) {
        this.rect = rect;
        destinationType = 6;
        fit = -1;
        left = 0;
        top = 0;
        zoom = 0;
        pos = 0;
    }

    /**
    * Sets the new Destination to the goto action
    *
    * @param left X position
    * @param top Y position
    * @param width Width of rectangle being fit
    * @param height Height of rectangle being fit
    */
    public synchronized void setDestination(double left, double top, double width, double height) {
        this.setDestination(new PdfRect(left, top, width, height));
    }

    /**
     * Sets the new Destination to the goto action
     *
     * @param fit The fit to apply, 4 or 5
     * @throws PdfException If the fit is not valid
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
            	throw new PdfException(PdfMessages.getString
            			(PdfException.decode("")));
            }
            left = 0;
            top = 0;
            zoom = 0;
            pos = 0;
            this.rect = null;
    }

    /**
     * Sets the new Destination to the goto action
     *
     * @param pos Position written with fits 0 to 3
     * @param fit The fit to apply, 0 to 5
     * @throws PdfException If the fit is not valid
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
        	throw new PdfException(PdfMessages.getString
        			(PdfViewerPageDisplaySettings.decode("")));
        }
        left = 0;
        top = 0;
        zoom = 0;
        this.rect = null;
    }

    /**
     * Sets the new destination to the goto action that jumps to the destination
     * given by the coordinates ({@code left, top}) and the zoom factor.
     *
     * @param left x-coordinate of the destination
     * @param top y-coordinate of the destination
     * @param zoom The zoom factor to set in percentage
     */
    public synchronized void setDestination(double left, double top, double zoom) {
        this.left = left;
        this.top = top;
        this.zoom = zoom;
        destinationType = 7;
        fit = -1;
        pos = 0;
        rect = null;
    }

    /**
     * Sets the new Pdf File Path to the goto action
     *
     * @param pdfFilePath File path of the Pdf document
     */
    public synchronized void setPdfFilePath(String pdfFilePath) {
        this.pdfFilePath = pdfFilePath;
    }

    /**
     * Sets the new Page Number to the goto action
     *
     * @param pageNo Page number of the destination page
     */
    public synchronized void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Sets the new window state of the goto action
     *
     * @param newWindow Whether a new window should be opened
     */
    public synchronized void setNewWindow(boolean newWindow) {
        this.newWindow = newWindow;
    }

    /**
     * @return Destination type
     */
    public synchronized int getDestinationType() {
            return destinationType;
    }

    /**
     * @return Rectangle bounding box
     */
    public synchronized PdfRect getRect() {
            return rect;
    }

    /**
     * @return Zoom Resolution in percentage
     */
    public synchronized double getZoom() {
            return zoom;
    }

    /**
     * @return Left Corner of the rectangle
     */
    public synchronized double getLeft() {
            return left;
    }

    /**
     * @return Top Corner of the rectangle
     */
    public synchronized double getTop() {
            return top;
    }

    /**
     * @return The fit of the destination
     */
    public synchronized int getFit() {
        return fit;
    }

    /**
     * @return The position - Refer {@link #setDestination(double, int)}
     */
    public synchronized double getPos() {
            return pos;
    }

    /**
     * @return Pdf File Path of the destination
     */
    public synchronized String getPdfFilePath() {
        return pdfFilePath;
    }

    /**
     * @return Page Number of the destination page in a file
     */
    public synchronized int getPageNo() {
            return pageNo;
    }

    /**
     * @return Whether a new window should be opened
     */
    public synchronized boolean isNewWindow() {
            return newWindow;
    }

    /**
     * Creates the PdfName map for the
     * underlying Action dictionary
     */
    protected void prepareActionDict() throws PdfException {
        HashMap m = new HashMap();
        ArrayList l = new ArrayList();

        l.add(new PdfInteger(pageNo - 1));
        switch (destinationType) {
        case 0:
            l.add(new PdfName(""));
            l.add(new PdfFloat((float) pos));
            break;
        case 1:
            l.add(new PdfName(""));
            l.add(new PdfFloat((float) pos));
            break;
        case 2:
            l.add(new PdfName(""));
            l.add(new PdfFloat((float) pos));
            break;
        case 3:
            l.add(new PdfName(""));
            l.add(new PdfFloat((float) pos));
            break;
        case 4:
            l.add(new PdfName(""));
            break;
        case 5:
            l.add(new PdfName(""));
            break;
        case 6:
            l.add(new PdfName(""));
            l.add(new PdfFloat((float) rect.x));
            l.add(new PdfFloat((float) (rect.y - rect.height)));
            l.add(new PdfFloat((float) (rect.x + rect.width)));
            l.add(new PdfFloat((float) rect.y));
            break;
        case 7:
            l.add(new PdfName(""));
            l.add(new PdfFloat((float) left));
            l.add(new PdfFloat((float) top));
            l.add(new PdfFloat((float) (zoom / 100.0)));
            break;
        }
        m.put(new PdfName(""), new PdfName(""));
        m.put(new PdfName(""), new PdfName(""));
        m.put(new PdfName(""), new PdfString(pdfFilePath, false));
        m.put(new PdfName(""), new PdfArray(l));
        m.put(new PdfName(""), new PdfBoolean(newWindow));

        actionDict = new PdfDict(m);
    }

    /**
     * @see PdfAction#applyActionPropertiesFrom(PdfStdDocument, PdfDict)
     */
    protected void applyActionPropertiesFrom(PdfStdDocument doc, PdfDict d) throws IOException, PdfException {
        String fileName = "";
        PdfObject temp;
        temp = doc.reader.resolve((PdfObject) d.entries.get(new PdfName("")));
        PdfString file = null;
        if (temp instanceof PdfDict) {
            file = (PdfString) ((PdfDict) temp).entries.get(new PdfName(""));
        } else if (temp instanceof PdfString) {
            file = (PdfString) temp;
        }
        if (file != null) {
            fileName = file.getString();
        }
        temp = (PdfObject) d.entries.get(new PdfName(""));
        boolean newWin = false;
        if (temp != null) {
            newWin = ((PdfBoolean) temp).getBooleanValue();
        }
        temp = (PdfObject) d.entries.get(new PdfName(""));
        int newPageNum = 2;
        @SuppressWarnings("unchecked")
        ArrayList<PdfObject> a = (ArrayList<PdfObject>) ((PdfArray) temp).getList();
        if (a.get(0) != null) {
            newPageNum = ((PdfInteger) a.get(0)).getInt() + 1;
        }
        temp = a.get(1);
        if (temp instanceof PdfName) {
            switch (PdfNameCodes.lookupId(((PdfName) temp).getString())) {
            case 35:
            {
                Object tempObj = null;
                if (2 < a.size()) {
                    tempObj = a.get(2);
                }
                double pos = 0;
                if (tempObj instanceof PdfNumber) {
                    pos = ((PdfNumber) tempObj).getVal();
                }
                this.pageNo = newPageNum;
                this.fit = 0;
                this.pos = pos;
                this.pdfFilePath = fileName;
                this.newWindow = newWin;
                destinationType = 0;
                break;
            }
            case 38:
            {
                Object tempObj = null;
                if (2 < a.size()) {
                    tempObj = a.get(2);
                }
                double pos = 0;
                if (tempObj instanceof PdfNumber) {
                    pos = ((PdfNumber) tempObj).getVal();
                }
                this.pageNo = newPageNum;
                this.fit = 1;
                this.pos = pos;
                this.pdfFilePath = fileName;
                this.newWindow = newWin;
                destinationType = 1;
                break;
            }
            case 37:
            {
                // rectangle given as left, bottom, right, top
                Object left = null;
                Object bottom = null;
                Object right = null;
                Object top = null;
                if (2 < a.size()) {
                    left = a.get(2);
                    if (3 < a.size()) {
                        bottom = a.get(3);
                        if (4 < a.size()) {
                            right = a.get(4);
                            if (5 < a.size()) {
                                top = a.get(5);
                            }
                        }
                    }
                }
                double d1 = 0;
                double d2 = 0;
                double d3 = 0;
                double d4 = 0;
                if (left instanceof PdfNumber) {
                    d1 = ((PdfNumber) left).getVal();
                }
                if (bottom instanceof PdfNumber) {
                    d2 = ((PdfNumber) bottom).getVal();
                }
                if (right instanceof PdfNumber) {
                    d3 = ((PdfNumber) right).getVal();
                }
                if (top instanceof PdfNumber) {
                    d4 = ((PdfNumber) top).getVal();
                }
                this.pageNo = newPageNum;
                this.rect = new PdfRect(d1, d4, d3 - d1, d4 - d2);
                this.pdfFilePath = fileName;
                this.newWindow = newWin;
                destinationType = 6;
                break;
            }
            case 32:
            {
                // left, top and zoom factor
                Object left = null;
                Object top = null;
                Object zoom = null;
                if (2 < a.size()) {
                    left = a.get(2);
                    if (3 < a.size()) {
                        top = a.get(3);
                        if (4 < a.size()) {
                            zoom = a.get(4);
                        }
                    }
                }
                double d1 = 0;
                double d2 = 0;
                double d3 = 0;
                if (left instanceof PdfNumber) {
                    d1 = ((PdfNumber) left).getVal();
                }
                if (top instanceof PdfNumber) {
                    d2 = ((PdfNumber) top).getVal();
                }
                if (zoom instanceof PdfNumber) {
                    d3 = ((PdfNumber) zoom).getVal() * 100;
                }
                this.pageNo = newPageNum;
                this.left = d1;
                this.top = d2;
                this.zoom = d3;
                this.pdfFilePath = fileName;
                this.newWindow = newWin;
                destinationType = 7;
                break;
            }
            case 34:
                this.pageNo = newPageNum;
                this.fit = 4;
                this.destinationType = 4;
                this.pdfFilePath = fileName;
                this.newWindow = newWin;
                break;
            case 33:
                this.pageNo = newPageNum;
                this.fit = 5;
                this.destinationType = 5;
                this.pdfFilePath = fileName;
                this.newWindow = newWin;
                break;
            case 39:
            {
                Object tempObj = null;
                if (2 < a.size()) {
                    tempObj = a.get(2);
                }
                double pos = 0;
                if (tempObj instanceof PdfNumber) {
                    pos = ((PdfNumber) tempObj).getVal();
                }
                this.pageNo = newPageNum;
                this.fit = 2;
                this.pos = pos;
                this.pdfFilePath = fileName;
                this.newWindow = newWin;
                destinationType = 2;
                break;
            }
            case 36:
            {
                Object tempObj = null;
                if (2 < a.size()) {
                    tempObj = a.get(2);
                }
                double pos = 0;
                if (tempObj instanceof PdfNumber) {
                    pos = ((PdfNumber) tempObj).getVal();
                }
                this.pageNo = newPageNum;
                this.fit = 3;
                this.pos = pos;
                this.pdfFilePath = fileName;
                this.newWindow = newWin;
                destinationType = 3;
                break;
            }
            }
        } else { // Not a name: treat as a left/top/zoom destination
            destinationType = 7;
            this.pageNo = newPageNum;
            this.left = 0;
            this.top = 0;
            this.zoom = 0;
            this.pdfFilePath = fileName;
            this.newWindow = newWin;
        }
        this.actionType = 2;
    }

    /**
     * Changes the destination type of this Action
     */
    protected void setDestinationType(int t) {
        destinationType = t;
    }
}
