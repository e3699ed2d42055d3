package com.brinemex.pdfone;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**<p>Using <code>PdfGotoAction</code> you can add a &quot;go to another page&quot; (or a
 * &quot;jump&quot;) action while designing static PDF documents. You can however also edit
 * existing &quot;go to&quot; actions in an existing PDF document using this class.</p>
 */
public class PdfGotoAction extends PdfAction {

    /** Page no. of destination page. */
    private int pageNumber;

    /** rect rectangle representing the destination */
    private PdfRect rect;

    /** Page position of destination */
    private double left;

    /** Page position of destination */
    private double pos;

    /** Page position of destination */
    private double top;

    /** zoom factor of destination */
    private double zoom;

    /** Destination view type */
    private int destinationType;

    /** Fit constant */
    private int fit = -1;

    /**
     * Creates new instance of <code>PdfGotoAction</code> whose target
     * destination is the page corresponding to the <i>pageNumber</i>th page
     * and the top-left corner at the coordinates (<i>left</i>, <i>top</i>) and
     * zoom at <i>zoomFactor</i>.
     *
     * @param pageNo  page no. of destination page.
     * @param left page position of destination.
     * @param top page position of destination.
     * @param zoomFactor  zoom factor of destination.
     */
    public PdfGotoAction(int pageNo, double left, double top, double zoomFactor) {
        super();
        this.actionType = 1;
        this.destinationType = 7;
        this.pageNumber = pageNo;
        this.left = left;
        this.top = top;
        this.zoom = zoomFactor;
    }

    /**
     * Converts a destination point from PDF page space to a coordinate system
     * with its origin at the top-left corner of the page, taking the page
     * rotation and crop box into account.
     *
     * @param point
     * @param geometry
     * @return (x, y) point in the converted coordinate system.
     */
    private Point2D.Double convertPoint(Point2D.Double point, PageGeometry geometry) {
        double x2 = 0.0d, y2 = 0.0d;
        double x1 = point.x;
        double y1 = point.y;
        
        double pageHeightActual = PdfMeasurement.convertToMeasurementUnit(geometry.measurementUnit, 
                geometry.pageHeight);
        
        double pageWidthActual = PdfMeasurement.convertToMeasurementUnit(geometry.measurementUnit,
                geometry.pageWidth);
        
        if (geometry.rotation % 360 == 0) {
            x2 = x1 - geometry.pageCropLeft;
            y2 = geometry.pageHeight - y1 - geometry.pageCropTop;
        } else {
            switch (geometry.rotation) {
                case 90:
                    x2 = y1 - geometry.pageCropLeft;
                    y2 = x1 - geometry.pageCropTop;
                    break;
                case 180:
                    x2 = pageWidthActual - x1;
                    y2 = pageHeightActual - y1;
                    break;
                case 270:
                    x2 = pageWidthActual - pageHeightActual;
                    y2 = pageHeightActual - x1;
                    break;
            }
        }
        return new Point2D.Double(x2, y2);
    }
    
    /**
     * Converts a destination rectangle given by two corners in PDF page space
     * to a rectangle (x, y, width, height) in a coordinate system with its
     * origin at the top-left corner of the page, taking the page rotation and
     * crop box into account.
     *
     * @param rectangle
     * @param geometry
     * @return rectangle in the converted coordinate system.
     */
    private PdfRect convertRect(PdfRect rectangle, PageGeometry geometry) {
        double x2 = 0.0d, y2 = 0.0d, wd2 = 0.0d, ht2 = 0.0d;
        double x1 = rectangle.x;
        double y1 = rectangle.y;
        double wd1 = rectangle.width;
        double ht1 = rectangle.height;
        
        double pageHeightActual = PdfMeasurement.convertToMeasurementUnit(geometry.measurementUnit, 
                geometry.pageHeight);
        
        double pageWidthActual = PdfMeasurement.convertToMeasurementUnit(geometry.measurementUnit,
                geometry.pageWidth);
        
       
        if (geometry.rotation % 360 == 0) {
            x2 = Math.min(x1,wd1) - geometry.pageCropLeft;
            y2 = geometry.pageHeight - Math.max(y1,ht1) - geometry.pageCropTop;
            wd2 = Math.abs(x1 - wd1);
            ht2 = Math.abs(y1 - ht1);
        } else {
            switch (geometry.rotation) {
                case 90:
                    x2 = Math.min(rectangle.y, rectangle.height) - geometry.pageCropLeft;
                    wd2 = Math.abs(rectangle.y - rectangle.height);
                    ht2 = Math.max(rectangle.x, rectangle.width) - geometry.pageCropTop;
                    y2 = Math.min(rectangle.x, rectangle.width) - geometry.pageCropTop;
                    break;
                case 180:
                    x2 = pageWidthActual - x1;
                    y2 = ht1;
                    wd2 = Math.abs(x1 - wd1);
                    ht2 = Math.abs(y1 - ht1);
                    break;
                case 270:
                    x2 = pageWidthActual - ht1;
                    y2 = pageHeightActual - x1;
                    wd2 = Math.abs(ht1 - y1);
                    ht2 = Math.abs(wd1 - x1);
                    break;
            }
        }
       
        return new PdfRect (x2, y2, wd2, ht2); 
    }

    /**
     * Creates new instance of <code>PdfGotoAction</code> whose target
     * destination is the page corresponding to the <i>pageNumber</i>th page
     * and the rectangle given by <code>x</code>, <code>y</code>,
     * <code>width</code> and <code>height</code>.
     *
     * @param pageNo  page no. of destination page.
     * @param x  page position of destination.
     * @param y  page position of destination.
     * @param width  page position of destination.
     * @param height  page position of destination.
     */
    public PdfGotoAction(int pageNo, double x, double y, double width, double height) {
        this(pageNo, new PdfRect(x,y,width,height));
    }

    /**
     * Creates new instance of <code>PdfGotoAction</code> whose target
     * destination is the page corresponding to the <i>pageNumber</i>th page and
     * the given <code>rectangle</code> on it.
     *
     * @param pageNo  page no. of destination page.
     * @param rectangle  page position of destination.
     */
    public PdfGotoAction(int pageNo, PdfRect rectangle) {
        this.actionType = 1;
        this.destinationType = 6;
        this.pageNumber = pageNo;
        this.rect = rectangle;
    }

    /**
     * Creates new instance of <code>PdfGotoAction</code> whose target
     * destination is the page corresponding to the <i>pageNo</i>th page with
     * the type of view for the destination will be that given by <i>fitType</i>.
     * More information on the view will be given by <i>position</i>.
     *
     * @param pageNo  page no. of destination page.
     * @param position  page position of destination.
     * @param fitType  destination view type.
     * @throws PdfException If <i>fitType</i> is not a supported fit type.
     */
    public PdfGotoAction(int pageNo, double position, int fitType)  throws PdfException {

        super();

        this.actionType = 1;

        switch (fitType) {
            case 0:
                this.destinationType = 0;
                break;
            case 1:
                this.destinationType = 1;
                break;
            case 2:
                this.destinationType = 2;
                break;
            case 3:
                this.destinationType = 3;
                break;
            case 4:
                this.destinationType = 4;
                break;
            case 5:
                this.destinationType = 5;
                break;
            default: throw new PdfException(PdfMessages.getString(
                    PdfPageElement.transformChars("")));
        }

        this.pageNumber = pageNo;
        this.fit = fitType;
        this.pos = position;
    }
    
    /**
     * Creates new instance of <code>PdfGotoAction</code> whose target
     * destination is the page corresponding to the <i>pageNo</i>th page with
     * the type of view for the destination will be that given by <i>fitType</i>.
     *
     * @param pageNo  page no. of destination page.
     * @param fitType  destination view type.
     * @throws PdfException If <i>fitType</i> is not a supported fit type.
     */
    public PdfGotoAction(int pageNo, int fitType) throws PdfException {
        super();
        this.actionType = 1;
        switch (fitType) {
            case 4:
                this.destinationType = 4;
                break;
            case 5:
                this.destinationType = 5;
                break;
            default: throw new PdfException(PdfMessages.getString(
                    PdfPageElement.transformChars("")));
        }

        this.pageNumber = pageNo;
        this.fit = fitType;
    }

    /**
     * Creates new instance of <code>PdfGotoAction</code> whose target
     * destination is the page corresponding to the <i>pageNumber</i>th page.
     *
     * @param pageNumber  the page no. on which the <code>PdfLink</code> must target.
     */
    public PdfGotoAction(int pageNumber) {
        super();
        this.actionType = 1;
        this.destinationType = 5;
        this.pageNumber = pageNumber;
    }

    /**
     * Creates new <code>PdfGotoAction</code>.
     */
    protected PdfGotoAction() {
        super();
    }

    /**
     * Returns the no. of the page that this <code>PdfGotoAction</code> will go to.
     *
     * @return The page number of the destination.
     */

    public synchronized int getPageNo () {
        return pageNumber;
    }

    /**
     * Returns the <code>PdfRect</code> representing the position of
     * the destination.
     *
     * @return <code>PdfRect</code> Rectangle representing the position of destination.
     */

    public synchronized PdfRect getRect() {
        return rect;
    }

    /**
     * Returns the fit type for the destination.
     *
     * @return <code>int</code> Fit type for the destination.
     */

    public synchronized int getFit() {
        return fit;
    }

    /**
     * Returns the page position of this <code>GoToAction</code> destination.
     *
     * @return <code>double</code> The position on the page.
     */

    public synchronized double getPos() {
        return pos;
     }

    /**
     * Returns the left part of the page co-ordinate which is the target.
     *
     * @return <code>double</code> The lef position of the target.
     *
     */

    public synchronized double getLeft() {
        return left;
    }

    /**
     * Returns the top part of the page co-ordinate which is the target.
     *
     * @return <code>double</code> The top part of the page which is the target.
     *
     */

    public synchronized double getTop() {
        return top;
    }

    /**
     * Returns the zoom factor of the target. If it doesnot have a zoom factor,
     * it returns <code>0</code>.
     *
     * @return The zoom factor of the target by expressing as a percentage.
     *
     */

    public synchronized double getZoom() {
        return zoom;
    }

    /**
     * Returns the destination view type.
     *
     * @return destination type.
     */

    public synchronized int getDestinationType() {
        return this.destinationType;
    }

    /**
     * Sets the fit type of the destination and clears its position, zoom
     * and rectangle. Only fit types <code>4</code> and <code>5</code> are
     * accepted.
     *
     * @param fitType Type of operation.
     *
     * @exception PdfException if <i>fitType</i> is not a supported fit type.
     */

    public synchronized void setDestination(int fitType) throws PdfException {
        this.fit = fitType;
        switch (fitType) {
                case 4:
                    this.destinationType = 4;
                    break;
                case 5:
                    this.destinationType = 5;
                    break;
                default: throw new PdfException(PdfMessages.getString(
                        PdfTable.transformChars("")));
            }

            this.left = 0;
            this.top = 0;
            this.zoom = 0;
            this.pos = 0;
            this.rect = null;

    }

    /**
     * Sets the target to the number of the page that must be set as the target of the
     * <code>PdfLink.</code>
     *
     * @param number page number of target.
     */

    public synchronized void setPageNo(int number) {
        pageNumber = number;
    }


    /**
     * Sets the destination to the <code>PdfRect</code> <i>position</i> and
     * clears the fit type, position and zoom.
     *
     * @param position position to set as destination.
     */

    public synchronized void setDestination(PdfRect position) {
        this.rect = position;
        this.destinationType = 6;
        this.fit = -1;
        this.left = 0;
        this.top = 0;
        this.zoom = 0;
        this.pos = 0;
    }

    /**
     * Sets the destination to the rectangle represented by
     * <code>x, y, width and height</code>.
     *
     * @param x left site of the rectangle.
     * @param y top side of the rectangle.
     * @param width width of the rectangle.
     * @param height height of the rectangle.
     *
     */

    public synchronized void setDestination(double x, double y, double width, double height) {
            this.setDestination(new PdfRect(x, y, width, height));
    }

    /**
     * Sets the target to the <code>X</code> co-ordinate represented by <code>left</code>
     * and the <code>Y</code> co-ordinate represented by <code>top</code>
     * with the given zoom factor.
     *
     * @param left The left edge of the page to be displayed.
     * @param top The top edge of the page to be displayed.
     * @param zoom The zoom factor.
     *
     */

    public synchronized void setDestination(double left, double top, double zoom) {
        this.destinationType = 7;
        this.fit = -1;
        this.left = left;
        this.top = top;
        this.zoom = zoom;
        this.pos = 0;
        this.rect = null;
    }

    /**
     * Sets the fit type and position of the destination and clears its
     * left, top, zoom and rectangle.
     *
     * @param pos The page position of the destination.
     * @param fitType Type of operation.
     *
     * @exception PdfException if <i>fitType</i> is not a supported fit type.
     */

    public synchronized void setDestination(double pos, int fitType) throws PdfException {
        this.fit = fitType;
        this.pos = pos;
        switch (fitType) {
                    case 0:
                        this.destinationType = 0;
                        break;
                    case 1:
                        this.destinationType = 1;
                        break;
                    case 2:
                        this.destinationType = 2;
                        break;
                    case 3:
                        this.destinationType = 3;
                        break;
                    case 4:
                        this.destinationType = 4;
                        break;
                    case 5:
                        this.destinationType = 5;
                        break;
                    default: throw new PdfException(PdfMessages.getString(
                            PdfTable.transformChars("")));
                }

                this.left = 0;
                this.top = 0;
                this.zoom = 0;
                this.rect = null;
        
    }

    /**
     * Sets this <code>PdfGotoAction</code> destination type
     *
     *
     * @param type destination type.
     *
     */
    protected void setDestinationType(int type) {
        (destinationType) = type;
    }
    
    protected void applyActionPropertiesFrom(PdfStdDocument doc, PdfDict actionDict)
            throws IOException, PdfException {

        int pageNum = 0;
        // find the destination array
        PdfObject dest = (PdfObject) actionDict.dictMap.get(new PdfName(""));

        // Resolve indirect references until the destination array is reached.
        List visited = new ArrayList();
        while (dest != null && !(dest instanceof PdfArray)
                && !(dest instanceof PdfNull) && !visited.contains(dest)) {
            visited.add(dest);
            dest = doc.reader.resolveObject(dest);
        }

        if (dest instanceof PdfArray
                && !((List) ((PdfArray) dest).getList()).isEmpty()) {

            PdfArray gotoDestAr = (PdfArray) dest;
            ArrayList dests = (ArrayList) gotoDestAr.getList();

            // Get page no from the first array element.
            if (dests.get(0) instanceof PdfIndirectReference) {
                pageNum = doc.pageIndRefNos.indexOf((PdfIndirectReference)dests.get(0)) + 1;
            } else if (dests.get(0) instanceof PdfInteger){
                pageNum = ((PdfInteger)dests.get(0)).getInt() + 1;

		//Validate page no
                if (pageNum<0 || pageNum > doc.getPageCount()) {
                    pageNum = 0;
                }
            }

            PdfObject viewTypeName = null;
            if (dests.size() > 1) {
                viewTypeName = (PdfObject) dests.get(1);
            }

            // Get Geometry info for the page.
            PdfPage page = doc.pageTree.getPage(pageNum);

            if (viewTypeName instanceof PdfName) {
                Object obj1 = null, obj2 = null, obj3 = null, obj4 = null;
                switch (PdfNameIds.lookupId(((PdfName) viewTypeName).getString())) {

                    // [page name left top zoom]
                    case 32:

                        if (2 < dests.size()) {
                            obj1 = dests.get(2);
                            if (3 < dests.size()) {

                                obj2 = dests.get(3);
                                if (4 < dests.size()) {
                                    obj3 = dests.get(4);
                                }
                            }
                        }
                        double x = (obj1 instanceof PdfNumber) ? ((PdfNumber)obj1).getVal() : 0;
                        double y = (obj2 instanceof PdfNumber) ? ((PdfNumber)obj2).getVal() : 0;

                        // Note: Zoom value of 0 means it should not be changed.
                        double zoom = (obj3 instanceof PdfNumber) ? ((PdfNumber)obj3).getVal()*100 : 0.0;
                        
                        // covert destination point to common coordinate system.
                        Point2D.Double point = convertPoint(new Point2D.Double(x, y), page);

                        this.destinationType = 7;
                        this.pageNumber = pageNum;
                        this.left = point.x;
                        this.top = point.y;
                        this.zoom = zoom;
                        break;

                    // [page name]
                    case 33:

                        this.destinationType = 5;
                        this.fit = 5;
                        this.pageNumber = pageNum;
                        break;

                    // [page name]
                    case 34:

                        this.destinationType = 4;
                        this.fit = 4;
                        this.pageNumber = pageNum;
                        break;

                    // [page name top]
                    case 35:

                        if (2 < dests.size()) {
                            obj1 = dests.get(2);
                        }
                        
                        double yto = (obj1 instanceof PdfNumber) ? ((PdfNumber)obj1).getVal() : 0;
                        
                        // covert destination point to common coordinate system.
                        point = convertPoint(new Point2D.Double(0, yto), page);

                        this.destinationType = 0;
                        this.fit = 0;
                        this.pageNumber = pageNum;
                        this.pos = point.y;
                        break;

                    // [page name left]
                    case 36:
                        if (2 < dests.size()) {
                            obj1 = dests.get(2);
                        }

                        double xto = (obj1 instanceof PdfNumber) ? ((PdfNumber)obj1).getVal() : 0;
                        point = convertPoint(new Point2D.Double(xto, 0), page);

                        this.destinationType = 3;
                        this.fit = 3;
                        this.pageNumber = pageNum;
                        this.pos = point.x;
                        break;

                    // [page name left bottom right top]
                    case 37:

                        if (2 < dests.size()) {
                            obj1 = dests.get(2);
                            if (3 < dests.size()) {

                                obj2 = dests.get(3);
                                if (4 < dests.size()) {
                                    obj3 = dests.get(4);
                                    if (5 < dests.size()) {
                                         obj4 = dests.get(5);
                                    }
                                }
                            }
                        }
                        x = (obj1 instanceof PdfNumber) ? ((PdfNumber)obj1).getVal() : 0;
                        y = (obj2 instanceof PdfNumber) ? ((PdfNumber)obj2).getVal() : 0;
                        double xto1 = (obj3 instanceof PdfNumber) ? ((PdfNumber)obj3).getVal() : 0;
                        double yto1 = (obj4 instanceof PdfNumber) ? ((PdfNumber)obj4).getVal() : 0;

                        this.destinationType = 6;
                        this.pageNumber = pageNum;
                        // Convert rect into common coordinate system.
                        this.rect = (PdfRect)convertRect(new PdfRect(x, y, xto1,yto1), page);
                        break;

                    // [page name top]
                    case 38:

                        if (2 < dests.size()) {
                            obj1 = dests.get(2);
                        }

                        yto = (obj1 instanceof PdfNumber) ? ((PdfNumber)obj1).getVal() : 0;
                        point = convertPoint(new Point2D.Double(0, yto), page);

                        this.destinationType = 1;
                        this.fit = 1;
                        this.pageNumber = pageNum;
                        this.pos = point.y;
                        break;

                    // [page name left]
                    case 39:

                        if (2 < dests.size()) {
                            obj1 = dests.get(2);
                        }

                        xto = (obj1 instanceof PdfNumber) ? ((PdfNumber)obj1).getVal() : 0;
                        point = convertPoint(new Point2D.Double(xto, 0), page);

                        this.destinationType = 2;
                        this.fit = 2;
                        this.pageNumber = pageNum;
                        this.pos = point.x;
                        break;
                }

            } else {
                this.destinationType = 7;
                this.pageNumber = pageNum;
                this.left = 0;
                this.top = 0;
                this.zoom = 0;

            }
            this.actionType = 1;

        } else {
                this.pageNumber = 0;
                this.actionType = 1;
        }
    }

    /**
     * Prepares the action dictionary for this new GoTo Action.
     */

    protected void prepareActionDict() throws PdfException {
        HashMap dictEntries = new HashMap();
        ArrayList array = new ArrayList();
        switch (destinationType) {
            case 0:
                array.add(new PdfName(""));
                array.add(new PdfFloat((float)pos));
                break;
            case 1:
                array.add(new PdfName(""));
                array.add(new PdfFloat((float)pos));
                break;
            case 2:
                array.add(new PdfName(""));
                array.add(new PdfFloat((float)pos));
                break;
            case 3:
                array.add(new PdfName(""));
                array.add(new PdfFloat((float)pos));
                break;
            case 4:
                array.add(new PdfName(""));
                break;
            case 5:
                array.add(new PdfName(""));
                break;
            case 6:
                array.add(new PdfName(""));
                // rectangle corners
                array.add(new PdfFloat((float)rect.x));
                array.add(new PdfFloat((float)(rect.y + rect.height)));
                array.add(new PdfFloat((float)(rect.x + rect.width)));
                array.add(new PdfFloat((float)rect.y));
                break;
            case 7:
                array.add(new PdfName(""));
                array.add(new PdfFloat((float)left));
                array.add(new PdfFloat((float)top));
                // a missing zoom is written as null
                if (zoom > 0) {
                    array.add(new PdfFloat((float)(zoom/100)));
                } else {
                    array.add(new PdfNull());
                }
                break;
        }

        dictEntries.put(new PdfName(""), new PdfName(""));
        dictEntries.put(new PdfName(""), new PdfName(""));
        dictEntries.put(new PdfName(""), new PdfArray(array));
        actionDict = new PdfDict(dictEntries);
    }

    /**
     * Converts the coordinates of a destination array that starts with the
     * view name back from the page's top-left based coordinate system to
     * PDF page space. The given list is not modified.
     *
     * @param destArray destination array starting with the view name.
     * @param geometry geometry of the destination page.
     * @return a converted copy of the destination array.
     */
    List convertDestinationArray(List destArray, PageGeometry geometry) {
        ArrayList converted = new ArrayList(destArray);
        PdfObject viewTypeName = (PdfObject) destArray.get(0);
        if (viewTypeName instanceof PdfName) {
            switch (PdfNameIds.lookupId(((PdfName) viewTypeName).getString())) {
                // left, top
                case 32: {
                    double x = ((PdfNumber) destArray.get(1)).getVal();
                    double y = ((PdfNumber) destArray.get(2)).getVal();
                    converted.set(1, new PdfFloat(x + geometry.pageCropLeft));
                    converted.set(2, new PdfFloat(geometry.pageHeight - y - geometry.pageCropTop));
                    return converted;
                }
                // top
                case 35:
                case 38: {
                    double y = ((PdfNumber) destArray.get(1)).getVal();
                    converted.set(1, new PdfFloat(geometry.pageHeight - y - geometry.pageCropTop));
                    return converted;
                }
                // left
                case 36:
                case 39: {
                    double x = ((PdfNumber) destArray.get(1)).getVal();
                    converted.set(1, new PdfFloat(x + geometry.pageCropLeft));
                    return converted;
                }
                // two corners of a rectangle
                case 37: {
                    double x1 = ((PdfNumber) destArray.get(1)).getVal();
                    double y1 = ((PdfNumber) destArray.get(2)).getVal();
                    double x2 = ((PdfNumber) destArray.get(3)).getVal();
                    double y2 = ((PdfNumber) destArray.get(4)).getVal();
                    converted.set(1, new PdfFloat(x1 + geometry.pageCropLeft));
                    converted.set(2, new PdfFloat(geometry.pageHeight - y1 - geometry.pageCropTop));
                    converted.set(3, new PdfFloat(x2 + geometry.pageCropLeft));
                    converted.set(4, new PdfFloat(geometry.pageHeight - y2 - geometry.pageCropTop));
                    return converted;
                }
                default:
                    break;
            }
        }
        return converted;
    }

}
