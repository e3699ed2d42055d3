package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Represents the GoTo Action of the PDF document that takes the user to a
 * destination in the document.
 */
public class PdfGotoAction extends PdfAction {

    /**
     * The page number in the PDF document to which the user would be taken, once the GoTo action is triggered.
     */
    private int pageNumber;

    /**
     * Used to store the top-left x-coordinate of the coordinates system of the destination page. 
     */
    private double left;

    /**
     * Used to store the top-left y-coordinate of the coordinates system of the destination page.
     */
    private double top;

    /**
     * Used to store the zoom factor of the destination view, in percent. 
     */
    private double zoom;

    /**
     * Used to store the horizontal or vertical coordinate of the destination on the page, used with
     * <code>fit</code>.
     */
    private double position;

    /**
     * The display functionality specified when the GoTo Action is triggered, or -1 if none was given.
     */
    private int fit = -1;

    /**
     * Stores the type of the destination: the fit value (0 to 5), 6 for a destination rectangle,
     * or 7 for a left, top and zoom destination.
     */
    private int destinationType;

    /**
     * An instance of PdfRect, which stores the bounding rectangle of the destination.
     */
    private PdfRect rect;
    
    /**
     * Creates a <code>PdfGotoAction</code> object initialized with the specified
     * page number and zoom factors.
     *
     * @param pageNumber Page number in the document to navigate to.
     * @param left The top-left x-coordinate of the coordinates system of the
     * destination page.
     * @param top The top-left y-coordinate of the coordinates system of the
     * destination page.
     * @param zoom Zoom factor - determines the scaling of the destination view.
     */
    public PdfGotoAction(int pageNumber, double left, double top,
            double zoom) {
        super();
        actionType = 1;
        this.destinationType = 7;
        this.pageNumber = pageNumber;
        this.left = left;
        this.top = top;
        this.zoom = zoom;
    }

    /**
     * Creates a <code>PdfGotoAction</code> object initialized with the
     * specified page number and view type.
     *
     * @param pageNumber Page number in the document to navigate to.
     * @param fit The display functionality specified when the GoTo Action is
     * triggered. Accepted values are 4 and 5.
     * @throws PdfException An error occurred while creating a PdfGoToAction object.
     */
    public PdfGotoAction(int pageNumber, int fit) throws PdfException {
        super();
        actionType = 1;
        switch (fit) {
            case 4:
                this.destinationType = 4;
                break;
            case 5:
                this.destinationType = 5;
                break;
            default:
                throw new PdfException(PdfMessages.getString(PdfFilter.unscramble("")));
        }
        this.pageNumber = pageNumber;
        this.fit = fit;
    }

    /**
     * Creates a <code>PdfGotoAction</code> object initialized with the
     * specified page number, view type and dimensions.
     *
     * @param pageNumber Page number in the document to navigate to.
     * @param position The horizontal or vertical coordinate of the destination
     * on the page.
     * @param fit The display functionality specified when the GoTo Action is
     * triggered. Accepted values are 0 to 5.
     * @throws PdfException An error occurred while creating a PdfGoToAction object.
     */
    public PdfGotoAction(int pageNumber, double position, int fit) throws PdfException {
        super();
        actionType = 1;
        switch (fit) {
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
            default:
                throw new PdfException(PdfMessages.getString(LoggerFactory.D("")));
        }
        this.pageNumber = pageNumber;
        this.fit = fit;
        this.position = position;
    }

    /**
     * Creates a <code>PdfGotoAction</code> objects initialized with the
     * specified page number and destination rectangle.
     *
     * @param pageNumber Page number in the document to navigate to.
     * @param rect A <code>PdfRect</code> object representing the bounding
     * rectangle of the destination.
     */
    public PdfGotoAction(int pageNumber, PdfRect rect) {
        super();
        actionType = 1;
        this.destinationType = 6;
        this.pageNumber = pageNumber;
        this.rect = rect;
    }

    /**
     * Creates a <code>PdfGotoAction</code> object initialized with the
     * specified page number and destination rectangle.
     *
     * @param pageNumber Page number in the document to navigate to.
     * @param x - The x-coordinate of the destination rectangle.
     * @param y - The y-coordinate of the destination rectangle.
     * @param width - The width of the destination rectangle.
     * @param height - The height of the destination rectangle.
     */
    public PdfGotoAction(int pageNumber, double x, double y, double width, double height) {
        this(pageNumber, new PdfRect(x, y, width, height));
    }

    /**
     * Creates a <code>PdfGotoAction</code> object initialized with the
     * specified page number.
     *
     * @param pageNumber Page number in the document to navigate to.
     */
    public PdfGotoAction(int pageNumber) {
        super();
        actionType = 1;
        this.destinationType = 5;
        this.pageNumber = pageNumber;
    }

    /**
     * Sets the page number in the PDF document that the user will be taken to,
     * once the GoTo action is triggered.
     *
     * @param pageNumber Page number in the document to navigate to.
     */
    public synchronized void setPageNo(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Retrieves the page number assigned to this GoTo Action.
     *
     * @return the page number of the GoTo Action.
     */
    public synchronized int getPageNo() {
        return this.pageNumber;
    }

    /**
     * Retrieves the bounding rectangle of the destination assigned to this 
     * GoTo Action.
     * 
     * @return An instance of <code>PdfRect</code> representing the bounding 
     * rectangle of the destination of this GoTo Action.
     */
    public synchronized PdfRect getRect() {
        return this.rect;
    }

    /**
     * Sets the destination rectangle of this GoTo Action. Note that setting
     * this property will null the existing destination set using the
     * <code>setDestination()</code> method.
     *
     * @param rect A <code>PdfRect</code> object representing the bounding
     * rectangle of the destination.
     */
    public synchronized void setDestination(PdfRect rect) {
        this.rect = rect;
        this.destinationType = 6;
        this.fit = -1;
        this.left = 0;
        this.top = 0;
        this.zoom = 0;
        this.position = 0;
    }

    /**
     * Sets the display functionality and dimensions of this GoTo Action. Note
     * that setting this property will null the existing destination set using
     * the <code>setDestination()</code> method.
     *
     * @param left The top-left x-coordinate of the coordinates system of the destination page.
     * @param top The top-left y-coordinate of the coordinates system of the destination page.
     * @param zoom Zoom factor - determines the scaling of the destination view.
     */
    public synchronized void setDestination(double left, double top, double zoom) {
        this.left = left;
        this.top = top;
        this.zoom = zoom;
        this.destinationType = 7;
        this.fit = -1;
        this.position = 0;
        this.rect = null;
    }

    /**
     * Sets the display functionality and dimensions of this GoTo Action. Note
     * that setting this property will null the existing destination set using
     * the <code>setDestination()</code> method.
     *
     * @param position The horizontal or vertical coordinate of the destination
     * on the page.
     * @param fit The display functionality specified when the GoTo Action is
     * triggered. Accepted values are 0 to 5.
     * @throws PdfException An error occurred while setting the destination.
     */
    public synchronized void setDestination(double position, int fit) throws PdfException {
        this.fit = fit;
        this.position = position;
        switch (fit) {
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
            default:
                throw new PdfException(PdfMessages.getString(PdfFilter.unscramble("")));
        }

        this.left = 0;
        this.top = 0;
        this.zoom = 0;
        this.rect = null;
    }

    /**
     * Set the display functionality and dimensions of the GoTo Action.
     *
     * @param fit The display functionality specified when the GoTo Action is
     * triggered. Accepted values are 4 and 5.
     * @throws PdfException An error occurred while setting the destination.
     */
    public synchronized void setDestination(int fit) throws PdfException {
        this.fit = fit;
        switch (fit) {
            case 4:
                this.destinationType = 4;
                break;
            case 5:
                this.destinationType = 5;
                break;
            default:
                throw new PdfException(PdfMessages.getString(LoggerFactory.D("")));
        }

        this.left = 0;
        this.top = 0;
        this.zoom = 0;
        this.position = 0;
        this.rect = null;
    }

    /**
     * Retrieves the zoom factor of the destination view assigned to this
     * GoTo Action.
     *
     * @return the zoom factor of the destination view.
     */
    public synchronized double getZoom() {
        return zoom;
    }

    /**
     * Retrieves the top-left x-coordinate of the coordinates system of the
     * destination page assigned to this GoTo Action.
     *
     * @return the top-left x-coordinate of the coordinates system of the
     * destination page.
     */
    public synchronized double getLeft() {
        return left;
    }

    /**
     * Retrieves the top-left y-coordinate of the coordinates system of the
     * destination page assigned to this GoTo Action.
     *
     * @return the top-left y-coordinate of the coordinates system of the
     * destination page.
     */
    public synchronized double getTop() {
        return top;
    }

    /**
     * Retrieves the horizontal or vertical coordinate of the destination used
     * with <code>fit</code>.
     *
     * @return the position.
     */
    public synchronized double getPos() {
        return position;
    }

    /**
     * Retrieves the display functionality specified when the GoTo Action is
     * triggered. Returns <code>-1</code> if no fit value was given, such as
     * for a destination rectangle or a left, top and zoom destination.
     *
     * @return the display functionality specified when the GoTo Action is
     * triggered.
     */
    public synchronized int getFit() {
        return fit;
    }

    /**
     * Sets the destination rectangle for this GoTo Action.
     *
     * @param x - The x-coordinate of the destination rectangle.
     * @param y - The y-coordinate of the destination rectangle.
     * @param width - The width of the destination rectangle.
     * @param height - The height of the destination rectangle.
     */
    public synchronized void setDestination(double x, double y, double width, double height) {
        setDestination(new PdfRect(x, y, width, height));
    }

    /**
     * Retrieves the type of the destination assigned to this GoTo Action.
     *
     * @return the type of the destination: the fit value (0 to 5) when the
     * destination was given by a fit value, 6 for a destination rectangle, or
     * 7 for a left, top and zoom destination.
     */
    public synchronized int getDestinationType() {
        return this.destinationType;
    }

    /**
     * Sets the type of the destination of this GoTo Action.
     *
     * @param destinationType the type of the destination.
     */
    protected void setDestinationType(int destinationType) {
        this.destinationType = destinationType;
    }

    /**
     * Creates and prepares this GoTo Action's dictionary after calculating 
     * the fields of the GoTo Action dictionary depending on the action's
     * properties
     * 
     * @throws PdfException An error occurred while setting this PdfGoToAction's dictionary.
     */
    protected void prepareActionDict() throws PdfException {
        HashMap actionDictMap = new HashMap();
        ArrayList<PdfObject> destArr = new ArrayList<PdfObject>();
        switch (destinationType) {
            case 0:
                destArr.add(new PdfName(""));
                destArr.add(new PdfFloat(((float) (position))));
                break;
            case 1:
                destArr.add(new PdfName(""));
                destArr.add(new PdfFloat(((float) (position))));
                break;
            case 2:
                destArr.add(new PdfName(""));
                destArr.add(new PdfFloat(((float) (position))));
                break;
            case 3:
                destArr.add(new PdfName(""));
                destArr.add(new PdfFloat(((float) (position))));
                break;
            case 4:
                destArr.add(new PdfName(""));
                break;
            case 5:
                destArr.add(new PdfName(""));
                break;
            case 6:
                destArr.add(new PdfName(""));
                destArr.add(new PdfFloat(((float) (rect.x))));
                destArr.add(new PdfFloat(((float) (rect.y + rect.height))));
                destArr.add(new PdfFloat(((float) (rect.x + rect.width))));
                destArr.add(new PdfFloat(((float) (rect.y))));
                break;
            case 7:
                destArr.add(new PdfName(""));
                destArr.add(new PdfFloat(((float) (left))));
                destArr.add(new PdfFloat(((float) (top))));
                if (zoom <= 0.0) {
                    destArr.add(new PdfNull());
                } else {
                    destArr.add(new PdfFloat(((float) (zoom / 100))));
                }
                break;
            default:
                break;
        }
        actionDictMap.put(new PdfName(""), new PdfName(""));
        actionDictMap.put(new PdfName(""), new PdfName(""));
        actionDictMap.put(new PdfName(""), new PdfArray(destArr));
        actionDict = new PdfDict(actionDictMap);
    }

    /**
     * Reads the destination of this GoTo Action from an action dictionary of
     * an existing PDF document.
     * 
     * @param doc A representation of the PDF document to which this Goto Action belongs.
     * @param dict A representation of this Goto Action's dictionary.
     * @throws IOException An error occurred while reading the document.
     * @throws PdfException An error occurred while reading the destination.
     */
    protected void applyActionPropertiesFrom(PdfStdDocument doc, PdfDict dict) throws IOException, PdfException {
        // obtain the destination from the action dictionary
        PdfObject dest = (PdfObject) dict.map.get(new PdfName(""));
        if ((dest == null) || (dest instanceof PdfNull)) {
            pageNumber = 0;
            actionType = 1;
            return;
        }
        int pageNo;
        double left, top;
        Point2D.Double pt = null;
        PdfPage page;
        ArrayList visited = new ArrayList();
        while (!(dest instanceof PdfArray)) {
            if (dest == null || visited.contains(dest)) {
                pageNumber = 0;
                actionType = 1;
                return;
            }
            visited.add(dest);
            dest = doc.reader.resolve(dest);
        }
        PdfArray destArr = (PdfArray) dest;

        // get the page no.
        if ((destArr.getList().get(0)) instanceof PdfIndirectReference) {
            pageNo = doc.pageIndRefNos.indexOf((PdfIndirectReference) (destArr.getList().get(0))) + 1;
        } else if ((destArr.getList().get(0)) instanceof PdfInteger) {
            // We need the page number set in this action object to be 
            // 1-indexed. However, the array containing the specific destination 
            // (destination view type and the destination page) obtained from 
            // the dictionary has the destination page object reference with a 
            //  0-indexed value. Hence, adding 1 to this value to obtain the
            // 1-indexed value.
            pageNo = ((PdfInteger) (destArr.getList().get(0))).getInt() + 1;
            if ((pageNo < 0) || (pageNo > doc.getPageCount())) {
                pageNo = 0;
            }
        } else {
            pageNo = 0;
        }
        PdfObject destView = null;
        if (destArr.getList().size() > 1) {
            destView = (PdfObject) destArr.getList().get(1);
        }
        page = doc.pageTree.getPage(pageNo);

        // get the destination view
        if (destView instanceof PdfName) {
            int destViewType = PdfNameTable.lookup(((PdfName) destView).getString());
            switch (destViewType) {
                case 32:
                    Object positionArg = null;
                    Object top_y_cordinateArg = null;
                    Object zoomArg = null;
                    // get the left, top, and zoom arguments
                    if (2 < destArr.getList().size()) {
                        positionArg = destArr.getList().get(2);
                        if (3 < destArr.getList().size()) {
                            top_y_cordinateArg = destArr.getList().get(3);
                            if (4 < destArr.getList().size()) {
                                zoomArg = destArr.getList().get(4);
                            }
                        }
                    }
                    double x = positionArg instanceof PdfNumber ? ((PdfNumber) (positionArg)).getVal() : 0;
                    double y = top_y_cordinateArg instanceof PdfNumber ? ((PdfNumber) (top_y_cordinateArg)).getVal() : 0;
                    double z = zoomArg instanceof PdfNumber ? ((PdfNumber) (zoomArg)).getVal() * 100 : 0;
                    pt = transformPoint(new Point2D.Double(x, y), page);
                    left = pt.x;
                    top = pt.y;
                    this.destinationType = 7;
                    this.pageNumber = pageNo;
                    this.left = left;
                    this.top = top;
                    this.zoom = z;
                    break;
                case 33:
                    this.pageNumber = pageNo;
                    this.fit = 5;
                    this.destinationType = 5;
                    break;
                case 34:
                    this.pageNumber = pageNo;
                    this.fit = 4;
                    this.destinationType = 4;
                    break;
                case 35:
                    positionArg = null;
                    if (2 < destArr.getList().size()) {
                        positionArg = destArr.getList().get(2);
                    }
                    y = positionArg instanceof PdfNumber ? ((PdfNumber) (positionArg)).getVal() : 0;
                    pt = transformPoint(new Point2D.Double(0, y), page);
                    y = pt.y;
                    this.pageNumber = pageNo;
                    this.fit = 0;
                    this.position = y;
                    this.destinationType = 0;
                    break;
                case 36:
                    positionArg = null;
                    if (2 < destArr.getList().size()) {
                        positionArg = destArr.getList().get(2);
                    }
                    x = positionArg instanceof PdfNumber ? ((PdfNumber) (positionArg)).getVal() : 0;
                    pt = transformPoint(new Point2D.Double(x, 0), page);
                    x = pt.x;
                    this.pageNumber = pageNo;
                    this.fit = 3;
                    this.position = x;
                    this.destinationType = 3;
                    break;
                case 37:
                    positionArg = null;
                    top_y_cordinateArg = null;
                    zoomArg = null;
                    Object low_x_cordinateArg = null;
                    // get the left, right, top, and bottom coordinates
                    if (2 < destArr.getList().size()) {
                        positionArg = destArr.getList().get(2);
                        if (3 < destArr.getList().size()) {
                            top_y_cordinateArg = destArr.getList().get(3);
                            if (4 < destArr.getList().size()) {
                                zoomArg = destArr.getList().get(4);
                                if (5 < destArr.getList().size()) {
                                    low_x_cordinateArg = destArr.getList().get(5);
                                }
                            }
                        }
                    }
                    double left_coordinate = positionArg instanceof PdfNumber ? ((PdfNumber) (positionArg)).getVal() : 0;
                    double top_coordinate = top_y_cordinateArg instanceof PdfNumber ? ((PdfNumber) (top_y_cordinateArg)).getVal() : 0;
                    double right_coordinate = zoomArg instanceof PdfNumber ? ((PdfNumber) (zoomArg)).getVal() : 0;
                    double bottom_coordinate = low_x_cordinateArg instanceof PdfNumber ? ((PdfNumber) (low_x_cordinateArg)).getVal() : 0;
                    this.destinationType = 6;
                    this.pageNumber = pageNo;
                    this.rect = transformRect(new PdfRect(left_coordinate, top_coordinate, 
                            right_coordinate, bottom_coordinate), page);
                    break;
                case 38:
                    positionArg = null;
                    if (2 < destArr.getList().size()) {
                        positionArg = destArr.getList().get(2);
                    }
                    y = positionArg instanceof PdfNumber ? ((PdfNumber) (positionArg)).getVal() : 0;
                    pt = transformPoint(new Point2D.Double(0, y), page);
                    y = pt.y;
                    this.pageNumber = pageNo;
                    this.fit = 1;
                    this.position = y;
                    this.destinationType = 1;
                    break;
                case 39:
                    positionArg = null;
                    if (2 < destArr.getList().size()) {
                        positionArg = destArr.getList().get(2);
                    }
                    x = positionArg instanceof PdfNumber ? ((PdfNumber) (positionArg)).getVal() : 0;
                    pt = transformPoint(new Point2D.Double(x, 0), page);
                    x = pt.x;
                    this.pageNumber = pageNo;
                    this.fit = 2;
                    this.position = x;
                    this.destinationType = 2;
                    break;
            }
        } else {
            this.destinationType = 7;
            this.pageNumber = pageNo;
            this.left = 0;
            this.top = 0;
            this.zoom = 0;
        }
        this.actionType = 1;
    }

    protected PdfGotoAction() {
    }

    /*
     * Some of the destination views in the a GoTo actions destination array 
     * may change with rotated pages. This method is to change these values 
     * according to the page rotation.
     */
    List transformDestinationArray(List destArray, PdfPageBase page) {
        ArrayList transformedArray = new ArrayList(destArray);
        PdfObject destObj = (PdfObject) destArray.get(0);
        if (destObj instanceof PdfName) {
            int destViewName = PdfNameTable.lookup(((PdfName) destObj).getString());
            switch (destViewName) {
                case 32:
                    double x = ((PdfNumber) destArray.get(1)).getVal();
                    double y = ((PdfNumber) destArray.get(2)).getVal();
                    x = x + page.pageCropLeft;
                    y = (page.pageHeight - y) - page.pageCropTop;
                    transformedArray.set(1, new PdfFloat(x));
                    transformedArray.set(2, new PdfFloat(y));
                    break;
                case 35:
                    y = ((PdfNumber) destArray.get(1)).getVal();
                    y = (page.pageHeight - y) - page.pageCropTop;
                    transformedArray.set(1, new PdfFloat(y));
                    break;
                case 36:
                    x = ((PdfNumber) destArray.get(1)).getVal();
                    x = x + page.pageCropLeft;
                    transformedArray.set(1, new PdfFloat(x));
                    break;
                case 37:
                    x = ((PdfNumber) destArray.get(1)).getVal();
                    y = ((PdfNumber) destArray.get(2)).getVal();
                    double width = ((PdfNumber) destArray.get(3)).getVal();
                    double height = ((PdfNumber) destArray.get(4)).getVal();
                    x = x + page.pageCropLeft;
                    y = (page.pageHeight - y) - page.pageCropTop;
                    width = width + page.pageCropLeft;
                    height = (page.pageHeight - height) - page.pageCropTop;
                    transformedArray.set(1, new PdfFloat(x));
                    transformedArray.set(2, new PdfFloat(y));
                    transformedArray.set(3, new PdfFloat(width));
                    transformedArray.set(4, new PdfFloat(height));
                    break;
                case 38:
                    y = ((PdfNumber) destArray.get(1)).getVal();
                    y = (page.pageHeight - y) - page.pageCropTop;
                    transformedArray.set(1, new PdfFloat(y));
                    break;
                case 39:
                    x = ((PdfNumber) destArray.get(1)).getVal();
                    x = x + page.pageCropLeft;
                    transformedArray.set(1, new PdfFloat(x));
                    break;
            }
        }
        return transformedArray;
    }

    /**
     * Returns the location of a point after the rotation of the page is taken into consideration. This also 
     * takes care of shifting the page to the right location by removing the cropping border area.
     */
    private Point2D.Double transformPoint(Point2D.Double pt, PdfPageBase page) {
        double x = 0;
        double y = 0;
        double x_init = pt.x;
        double y_init = pt.y;
        // set up conversion as per the page display measurement units
        double pageHeight = PdfMeasurement.convertToMeasurementUnit(page.measurementUnit, page.pageHeight);
        double pageWidth = PdfMeasurement.convertToMeasurementUnit(page.measurementUnit, page.pageWidth);

        if ((page.rotation % 360) != 0) {
            // transform only pages which have a rotation angle
            switch (page.rotation) {
                case 90:
                    x = (pt.y - page.pageCropLeft);
                    y = (pt.x - page.pageCropTop);
                    break;
                case 180:
                    x = (pageWidth - x_init);
                    y = (pageHeight - y_init);
                    break;
                case 270:
                    x = (pageWidth - y_init);
                    y = (pageHeight - x_init);
                    break;
            }
        } else {
            x = x_init - page.pageCropLeft;
            y = page.pageHeight - y_init - page.pageCropTop;
        }
        return (new Point2D.Double(x, y));
    }

    /**
     * Returns the location of a rectangle after the rotation of the page is taken into consideration. This also 
     * takes care of shifting the page to the right location by removing the cropping border area.
     */
    private PdfRect transformRect(PdfRect rect, PdfPageBase page) {
        double x = 0;
        double x_init = rect.x;
        double y = 0;
        double y_init = rect.y;
        double width = 0;
        double width_init = rect.width;
        double height = 0;
        double height_init = rect.height;
        // set up conversion as per the page display measurement units
        double pageHeight = PdfMeasurement.convertToMeasurementUnit(page.measurementUnit, page.pageHeight);
        double pageWidth = PdfMeasurement.convertToMeasurementUnit(page.measurementUnit, page.pageWidth);

        if ((page.rotation % 360) != 0) {
            // transform only pages which have a rotation angle
            switch (page.rotation) {
                case 90:
                    x = (Math.min(rect.y, rect.height) - page.pageCropLeft);
                    width = Math.abs(rect.y - rect.height);
                    height = (Math.max(rect.x, rect.width) - page.pageCropTop);
                    y = (Math.min(rect.x, rect.width) - page.pageCropTop);
                    break;
                case 180:
                    x = (pageWidth - x_init);
                    y = height_init;
                    width = Math.abs(x_init - width_init);
                    height = Math.abs(y_init - height_init);
                    break;
                case 270:
                    x = (pageWidth - height_init);
                    y = (pageHeight - x_init);
                    width = Math.abs(height_init - y_init);
                    height = Math.abs(width_init - x_init);
                    break;
            }
        } else {
            x = Math.min(x_init, width_init) - page.pageCropLeft;
            width = Math.abs(x_init - width_init);
            y = page.pageHeight - Math.max(y_init, height_init) - page.pageCropTop;
            height = Math.abs(y_init - height_init);
        }
        return (new PdfRect(x, y, width, height));
    }
}
