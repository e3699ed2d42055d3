/*
 * Describes an action that opens another PDF file at a page and a destination, together with a
 * flag for opening it in a new window. destinationType selects which fields form the destination:
 * pos with fit 0 to 3, fit 4 or 5 alone, rect for type 6, or left, top and zoom for type 7. The
 * constructors and the setDestination overloads pick the type and clear the fields of the other
 * forms. applyActionPropertiesFrom fills the fields from a parsed action dictionary, and
 * prepareActionDict writes them back into actionDict. pageNo is 1-based here and 0-based in the
 * destination array, and zoom is a percentage here but a factor in the array.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An Action that causes the document specified by it's destination, to be opened.
 */
public class PdfRemoteGotoAction extends PdfAction {
    private String pdfFilePath;
    /**
     * 1-based; prepareActionDict writes pageNo - 1.
     */
    private int pageNo = 1;
    private int destinationType;
    /**
     * Stays -1 for the rectangle and left/top/zoom forms, and also after the three-argument page
     * constructor, which sets type 5 without setting fit.
     */
    private int fit = -1;
    private double pos;
    private boolean newWindow;
    /**
     * Used only when destinationType is 6, and prepareActionDict reads it directly in that case.
     */
    private PdfRect rect;
    private double left;
    private double top;
    /**
     * Percentage: prepareActionDict divides it by 100, so 150 is written as 1.5.
     */
    private double zoom;

    protected PdfRemoteGotoAction(){
    }
    
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, boolean newWindow){
        // actionType 2 is set by every public constructor and again at the end of
        // applyActionPropertiesFrom.
        actionType = 2;
        destinationType = 5;
        this.pageNo = pageNo;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }

    /**
     * Width and height pass through PdfRect, which stores their absolute values.
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double x, double y, double width, double height, boolean newWindow){
        this(pdfFilePath, pageNo, new PdfRect(x, y, width, height), newWindow);
    }

    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, PdfRect rect, boolean newWindow){
        actionType = 2;
        destinationType = 6;
        this.pageNo = pageNo;
        this.rect = rect;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }

    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double left, double top, double zoom, boolean newWindow) {
        actionType = 2;
        destinationType = 7;
        this.pageNo = pageNo;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
        this.left = left;
        this.top = top;
        this.zoom = zoom;
    }

    /**
     * Fit values 0 to 5 map to the same destinationType. Any other value throws before a field is
     * set, so no half-built object is returned.
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double pos, int fit, boolean newWindow) throws PdfException {
        actionType = 2;
        switch (fit){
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
                throw new PdfException(PdfMessages.getString(PdfRenderingOptions.unscramble("")));
        }

        this.pageNo = pageNo;
        this.fit = fit;
        this.pos = pos;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }

    /**
     * Only fit 4 or 5 is accepted here, the fit forms that take no position.
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, int fit, boolean newWindow) throws PdfException {
        actionType = 2;
        switch (fit){
            case 4:
                destinationType = 4;
                break;
            case 5:
                destinationType = 5;
                break;
            default:
                throw new PdfException(PdfMessages.getString(PdfPoint.decrypt("")));
        }

        this.pageNo = pageNo;
        this.fit = fit;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }

    /**
     * Sets the page number to be opened at the destination specified by Link destination.
     * @param pageNo The page number to be opened at the destination specified by Link destination.
     */
    synchronized public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Sets the absolute file path of the file to be opened.
     * @param pdfFilePath The absolute file path of the file to be opened.
     */
    synchronized public void setPdfFilePath(String pdfFilePath) {
        this.pdfFilePath = pdfFilePath;
    }

    /**
     * If false, the file is opened in the current document window else the file is opened in a new document window. The default is false.
     * @param newWindow Sets whether file needs to be opened in a new window.
     */
    synchronized public void setNewWindow(boolean newWindow) {
        this.newWindow = newWindow;
    }

    /**
     * After a valid fit of 4 or 5, the position, rectangle and left/top/zoom fields are zeroed or
     * nulled so that only fit-mode data remains.
     */
    synchronized public void setDestination(int fit) throws PdfException {
        this.fit = fit;
        switch (fit){
            case 4:
                destinationType = 4;
                break;
            case 5:
                destinationType = 5;
                break;
            default:
                throw new PdfException(PdfMessages.getString(PdfPoint.decrypt("")));
        }
        left = 0;
        top = 0;
        zoom = 0;
        pos = 0;
        rect = null;
    }

    /**
     * Accepts fit 0 to 5 with a position, then clears the rectangle and left/top/zoom fields.
     */
    synchronized public void setDestination(double pos, int fit) throws PdfException{
        this.fit = fit;
        this.pos = pos;

        switch (fit){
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
                throw new PdfException(PdfMessages.getString(PdfRenderingOptions.unscramble("")));
        }

        left = 0;
        top = 0;
        zoom = 0;
        rect = null;
    }

    /**
     * Stores the given reference without copying it, so later changes made through the caller's
     * PdfRect also change this destination.
     */
    synchronized public void setDestination(PdfRect rect){
        this.rect = rect;
        destinationType = 6;
        fit = -1;
        left = 0;
        top = 0;
        zoom = 0;
        pos = 0;
    }

    synchronized public void setDestination(double x, double y, double w, double h) {
        setDestination(new PdfRect(x, y, w, h));
    }

    /**
     * Sets the type 7 form and resets fit to -1, pos to 0 and rect to null.
     */
    synchronized public void setDestination(double left, double top, double zoom) {
        this.left = left;
        this.top = top;
        this.zoom = zoom;
        destinationType = 7;
        fit = -1;
        pos = 0;
        rect = null;
    }

    /**
     * Returns the absolute file path of the file to be opened.
     * @return The absolute file path of the file to be opened.
     */
    synchronized public String getPdfFilePath() {
        return pdfFilePath;
    }

    /**
     * Returns whether file needs to be opened in a new window.
     * @return Whether file needs to be opened in a new window.
     */
    synchronized public boolean isNewWindow() {
        return newWindow;
    }

    /**
     * Returns the page number to be opened at the destination specified by Link destination.
     * @return The page number to be opened at the destination specified by Link destination.
     */
    synchronized public int getPageNo() {
        return pageNo;
    }

    /**
     * Returns the type of destination to be opened in the target pdf file.
     * @return The type of destination to be opened in the target pdf file.
     */
    synchronized public int getDestinationType() {
        return destinationType;
    }

    synchronized public PdfRect getRect() {
        return rect;
    }

    synchronized public int getFit() {
        return fit;
    }

    synchronized public double getPos() {
        return pos;
    }

    synchronized public double getLeft() {
        return left;
    }

    synchronized public double getTop() {
        return top;
    }

    synchronized public double getZoom() {
        return zoom;
    }

    /**
     * Changes only the type and touches no other field. Setting 6 without a rect makes
     * prepareActionDict fail when it reads rect.x.
     */
    protected void setDestinationType(int destType) {
        this.destinationType = destType;
    }

    /**
     * Rebuilds this action from a parsed dictionary. A missing new-window entry becomes false, a
     * stored page index is turned from 0-based to 1-based, and the destination name picks the form
     * to fill. The PdfNameIds ids 32 to 39 each select one form; an unknown id leaves every field
     * except actionType unchanged.
     */
    protected void applyActionPropertiesFrom(PdfStdDocument pdf, PdfDict dict) throws IOException, PdfException {
        double left = 0, top = 0, zoomPercent = 0;

        String pdfFilePath = ""; //$NON-NLS-1$
        // The entry goes through pdf.reader.resolveObject before its type is checked. A dictionary
        // yields a nested string entry, and any other type leaves the path empty.
        PdfObject obj = pdf.reader.resolveObject( (PdfObject) dict.entries.get(new PdfName("")) );
        if (obj instanceof PdfDict){
            obj = (PdfString)((PdfDict)obj).entries.get(new PdfName(""));
        }
        if (obj instanceof PdfString){
            pdfFilePath = ((PdfString)obj).getString();
        }

        PdfBoolean bool = (PdfBoolean)dict.entries.get(new PdfName(""));
        boolean newWindow = (bool != null) ? bool.getBooleanValue() : false;

        // The value 2 survives only when element 0 is null; otherwise a stored index of 0 gives
        // page 1.
        int pageNo = 2;

        // The destination entry must be present as a PdfArray, and its first element, when not
        // null, must be a PdfInteger.
        ArrayList goToArrObj = (ArrayList)((PdfArray)dict.entries.get(new PdfName(""))).getList();
        if (goToArrObj.get(0) != null){
            pageNo = ((PdfInteger)goToArrObj.get(0)).getInt() + 1;
        }
        obj = (PdfObject)(goToArrObj.get(1));
        if (obj instanceof PdfName){
            int id = PdfNameIds.lookupId(((PdfName)obj).getString());
            switch (id) {
                case 32:
                    PdfObject leftObj = null;
                    PdfObject topObj = null;
                    PdfObject zoomObj = null;

                    // Operands are optional: each is read only if the array is long enough, and a
                    // missing or non-numeric one becomes 0.
                    if (2 < goToArrObj.size()) {
                        leftObj = (PdfObject)goToArrObj.get(2);
                        if (3 < goToArrObj.size()) {
                            topObj = (PdfObject)goToArrObj.get(3);
                            if (4 < goToArrObj.size()) {
                                zoomObj = (PdfObject)goToArrObj.get(4);
                            }
                        }
                    }
                    left = (leftObj instanceof PdfNumber) ? ((PdfNumber)leftObj).getVal() :
                            0;
                    top = (topObj instanceof PdfNumber) ? ((PdfNumber)topObj).getVal() :
                            0;
                    // The stored factor is scaled to a percentage, so 1.25 becomes 125.
                    zoomPercent = (zoomObj instanceof PdfNumber) ? ((PdfNumber)zoomObj).getVal() * 100 : 0;

                    destinationType = 7;

                    this.pageNo = pageNo;
                    this.pdfFilePath = pdfFilePath;
                    this.newWindow = newWindow;
                    this.left = left;
                    this.top = top;
                    this.zoom = zoomPercent;
                    break;
                // Ids 33 and 34 set fit 5 and 4 with no operand, leaving pos, rect and
                // left/top/zoom as they were.
                case 33:
                    fit = 5;
                    destinationType = 5;
                    this.pageNo = pageNo;
                    this.pdfFilePath = pdfFilePath;
                    this.newWindow = newWindow;
                    break;
                case 34:
                    fit = 4;
                    this.pageNo = pageNo;
                    this.pdfFilePath = pdfFilePath;
                    this.newWindow = newWindow;
                    destinationType = 4;
                    break;
                // Ids 35, 36, 38 and 39 read one optional position and set fit 0, 3, 1 and 2
                // respectively.
                case 35:
                    PdfObject posObj = null;
                    if (2 < goToArrObj.size()) {
                        posObj = (PdfObject)goToArrObj.get(2);
                    }
                    pos = (posObj instanceof PdfNumber) ? ((PdfNumber)posObj).getVal() : 0;
                    fit = 0;
                    this.pageNo = pageNo;
                    this.pdfFilePath = pdfFilePath;
                    this.newWindow = newWindow;
                    destinationType = 0;
                    break;
                case 36:
                    posObj = null;
                    if (2 < goToArrObj.size()) {
                        posObj = (PdfObject)goToArrObj.get(2);
                    }
                    pos = (posObj instanceof PdfNumber) ? ((PdfNumber)posObj).getVal() : 0;
                    fit = 3;
                    this.pageNo = pageNo;
                    this.pdfFilePath = pdfFilePath;
                    this.newWindow = newWindow;
                    destinationType = 3;
                    break;
                // Elements 2 to 5 land in x, h, w and y in that order. With values 100, 200, 300
                // and 500, rect becomes PdfRect(100, 500, 200, 300).
                case 37:
                    PdfObject x = null;
                    PdfObject h = null;
                    PdfObject w = null;
                    PdfObject y = null;
                    if (2 < goToArrObj.size()) {
                        x = (PdfObject)goToArrObj.get(2);
                        if (3 < goToArrObj.size()) {
                            h = (PdfObject)goToArrObj.get(3);
                            if (4 < goToArrObj.size()) {
                                w = (PdfObject)goToArrObj.get(4);
                                if (5 < goToArrObj.size()) {
                                    y = (PdfObject)goToArrObj.get(5);
                                }
                            }
                        }
                    }
                    destinationType = 6;
                    double xVal = (x instanceof PdfNumber) ? ((PdfNumber)x).getVal() : 0;
                    double yVal = (y instanceof PdfNumber) ? ((PdfNumber)y).getVal() : 0;
                    double wVal = (w instanceof PdfNumber) ? ((PdfNumber)w).getVal() : 0;
                    double hVal = (h instanceof PdfNumber) ? ((PdfNumber)h).getVal() : 0;
                    this.pageNo = pageNo;
                    // prepareActionDict writes this back as x, y - height, x + width and y, so the
                    // example above returns 100, 200, 300 and 500.
                    rect = new PdfRect(xVal, yVal, wVal - xVal, yVal - hVal);
                    this.pdfFilePath = pdfFilePath;
                    this.newWindow = newWindow;
                    break;
                case 38:
                    posObj = null;
                    if (2 < goToArrObj.size()) {
                        posObj = (PdfObject)goToArrObj.get(2);
                    }
                    pos = (posObj instanceof PdfNumber) ? ((PdfNumber)posObj).getVal() : 0;
                    fit = 1;
                    this.pageNo = pageNo;
                    this.pdfFilePath = pdfFilePath;
                    this.newWindow = newWindow;
                    destinationType = 1;
                    break;
                case 39:
                    posObj = null;
                    if (2 < goToArrObj.size()) {
                        posObj = (PdfObject)goToArrObj.get(2);
                    }
                    pos = (posObj instanceof PdfNumber) ? ((PdfNumber)posObj).getVal() : 0;
                    fit = 2;
                    this.pageNo = pageNo;
                    this.pdfFilePath = pdfFilePath;
                    this.newWindow = newWindow;
                    destinationType = 2;
                    break;
                default:
                    break;
            }
        } else {
            // A destination whose second element is not a name falls back to the left/top/zoom
            // form with all three still 0.
            this.pageNo = pageNo;
            this.pdfFilePath = pdfFilePath;
            this.newWindow = newWindow;
            destinationType = 7;
            this.left = left;
            this.top = top;
            this.zoom = zoomPercent;
        }

        actionType = 2;
    }

    /**
     * Builds the destination array from the current fields and replaces actionDict with a new
     * dictionary.
     */
    protected void prepareActionDict() throws PdfException{
        HashMap dictValsHashMap = new HashMap();
        ArrayList goToArrayObjs = new ArrayList();
        // The page index always comes first, converted back to 0-based.
        goToArrayObjs.add(new PdfInteger(pageNo - 1));
        switch (destinationType){
            case 7:
                goToArrayObjs.add(new PdfName(""));
                goToArrayObjs.add(new PdfFloat( (float)left));
                goToArrayObjs.add(new PdfFloat( (float)top));
                // Converts the percentage back to a factor, so 150 is written as 1.5.
                goToArrayObjs.add(new PdfFloat( (float)(zoom / 100)));
                break;
            case 5:
                goToArrayObjs.add(new PdfName(""));
                break;
            case 0:
                goToArrayObjs.add(new PdfName(""));
                goToArrayObjs.add(new PdfFloat( (float)pos));
                break;
            case 4:
                goToArrayObjs.add(new PdfName(""));
                break;
            case 1:
                goToArrayObjs.add(new PdfName(""));
                goToArrayObjs.add(new PdfFloat( (float)pos));
                break;
            case 2:
                goToArrayObjs.add(new PdfName(""));
                goToArrayObjs.add(new PdfFloat( (float)pos));
                break;
            case 3:
                goToArrayObjs.add(new PdfName(""));
                goToArrayObjs.add(new PdfFloat( (float)pos));
                break;
            // Needs a non-null rect. The bottom is derived as y - height, so with y 500 and height
            // 300 the array holds 100, 200, 300, 500 when x is 100 and width is 200.
            case 6:
                goToArrayObjs.add(new PdfName(""));
                goToArrayObjs.add(new PdfFloat( (float)rect.x));
                goToArrayObjs.add(new PdfFloat( (float)(rect.y - rect.height)));
                goToArrayObjs.add(new PdfFloat( (float)(rect.x + rect.width)));
                goToArrayObjs.add(new PdfFloat( (float)rect.y));
                break;
        }


        // Adds two name-valued entries, the file path as a PdfString, the destination array and
        // the new-window flag to the map that backs the new actionDict.
        dictValsHashMap.put(new PdfName(""), new PdfName(""));
        dictValsHashMap.put(new PdfName(""), new PdfName(""));
        dictValsHashMap.put(new PdfName(""), new PdfString(pdfFilePath, false));
        dictValsHashMap.put(new PdfName(""), new PdfArray(goToArrayObjs));
        dictValsHashMap.put(new PdfName(""), new PdfBoolean(newWindow));

        this.actionDict = new PdfDict(dictValsHashMap);
    }
}
