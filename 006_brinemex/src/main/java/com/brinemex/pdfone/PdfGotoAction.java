package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * When invoked, this action causes the view to be changed to the destination page, as
 * specified.
 * 
 *  
 */
public class PdfGotoAction extends PdfAction{

    private PdfRect rect;
    private int pageNo;
    private int fit = -1;
    private double zoom;
    // 0 to 3: a single position (pos), 4 and 5: no parameters,
    // 6: a rectangle (rect), 7: left, top and zoom
    private int destinationType;
    private double top; 
    private double left;
    private double pos;

    /**
     * Converts the various types of destination arrays into a page location (x,y).
     * 
     * @param values
     *            The destination array
     * @return The converted destination array
     */
    List convertDestinationArray(List values, AppearanceContext ac) {
        ArrayList convertedValues = new ArrayList(values);
        PdfObject dnvo;
        if ((dnvo = (PdfObject) values.get(0)) instanceof PdfName) {
        switch (PdfDestinationNames.getCode(((PdfName) dnvo).getString())) {
            case 32:
                {
                    double left = ((PdfNumber) values.get(1)).getVal();
                    double top = ((PdfNumber) values.get(2)).getVal();

                    left += ac.pageCropLeft;
                    top = ac.pageHeight - top - ac.pageCropTop;

                    convertedValues.set(1, new PdfFloat(left));
                    convertedValues.set(2, new PdfFloat(top));
                    break;
                }
            case 35:
            case 38:
                {
                    double top = ((PdfNumber) values.get(1)).getVal();
                    top = ac.pageHeight - top - ac.pageCropTop;
                    convertedValues.set(1, new PdfFloat(top));
                    break;
                }
            case 36:
            case 39:
                {
                    double left = ((PdfNumber) values.get(1)).getVal() + ac.pageCropLeft;
                    convertedValues.set(1, new PdfFloat(left));
                    break;
                }
            case 37:
                {
                    double left = ((PdfNumber) values.get(1)).getVal();
                    double bottom = ((PdfNumber) values.get(2)).getVal();
                    double right = ((PdfNumber) values.get(3)).getVal();
                    double top = ((PdfNumber) values.get(4)).getVal();
                    
                    left += ac.pageCropLeft;
                    bottom = ac.pageHeight - bottom - ac.pageCropTop;
                    right += ac.pageCropLeft;
                    top = ac.pageHeight - top - ac.pageCropTop;

                    convertedValues.set(1, new PdfFloat(left));
                    convertedValues.set(2, new PdfFloat(bottom));
                    convertedValues.set(3, new PdfFloat(right));
                    convertedValues.set(4, new PdfFloat(top));
                    break;
                }
            default:
                break;
        }
        }
        return convertedValues;
    }

    /**
     * Creates a Goto action to the given page.
     * 
     * @param pageNo
     *            The destination page
     */
    public PdfGotoAction(int pageNo) {
        actionType = 1;
        destinationType = 5;
        this.pageNo = pageNo;
    }

    protected PdfGotoAction() {
    }

    /**
     * Sets the destination page of this Goto action and fit the contents within the
     * window.
     * 
     * @param pageNo
     *            The destination page
     * @param fitOption
     *            The fit option. Must be 4 or 5.
     * @exception PdfException
     *                Thrown when the given fitOption is not one of the above
     *                values;
     */
    public PdfGotoAction(int pageNo, int fitOption) throws PdfException {
        actionType = 1;

        switch (fitOption) {
            case 4:
                destinationType = 4;
                break;
            case 5:
                destinationType = 5;
                break;
            default:
                throw new PdfException(PdfMessages
                        .getString(Bitmap
                                .k("")));
                }
        this.pageNo = pageNo;
        this.fit = fitOption;
    }

    /**
     * Sets the destination page of this Goto action and the position of the page to be
     * displayed.
     * 
     * @param pageNo
     *            The destination page
     * @param position
     *            The position of the page in the corresponding direction to be
     *            displayed
     * @param fitOption
     *            The fit option. Must be between 0 and 5.
     * @exception PdfException
     *                Thrown when the given fitOption is not one of the above
     *                values;
     */
    public PdfGotoAction(int pageNo, double position, int fitOption) throws PdfException {
        actionType = 1;

        switch (fitOption) {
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
                throw new PdfException(PdfMessages
                        .getString(PdfCCITTCode
                                .decodeString("")));
        }
        this.pageNo = pageNo;
        this.fit = fitOption;
        this.pos = position;
    }

    /**
     * Sets the destination page of this Goto action and show the given rectangle
     * within the window.
     * 
     * @param pageNo
     *            The destination page
     * @param rectangle
     *            the rectangle to fit in.
     */
    public PdfGotoAction(int pageNo, PdfRect rectangle) {
        actionType = 1;
        destinationType = 6;
        this.pageNo = pageNo;
        this.rect = rectangle;
    }

    public PdfGotoAction(int pageNo, double x, double y, double width, double height) {
        this(pageNo, new PdfRect(x, y, width, height));
    }

    /**
     * Sets the destination page of this Goto action with the given left and top
     * location and zoom.
     * 
     * @param pageNo
     *            The destination page
     * @param left
     *            The left position of the page to be displayed
     * @param top
     *            The top position of the page to be displayed
     * @param zoom
     *            The zoom of the page
     */
    public PdfGotoAction(int pageNo, double left, double top, double zoom) {
        actionType = 1;
        destinationType = 7;
        this.pageNo = pageNo;
        this.left = left;
        this.top = top;
        this.zoom = zoom;
    }

    /**
     * Sets the fit option of this Goto action.
     * 
     * @param fitOption
     *            The fit option. Must be 4 or 5.
     * @exception PdfException
     *                Thrown when the given fitOption is not one of the above
     *                values;
     */
    synchronized public void setDestination(int fitOption) throws PdfException {
        this.fit = fitOption;

        switch (fitOption) {
            case 4:
                destinationType = 4;
                break;
            case 5:
                destinationType = 5;
                break;
            default:
                throw new PdfException(PdfMessages
                        .getString(Bitmap
                                .k("")));
        }
        this.left = 0;
        this.top = 0;
        this.zoom = 0;
        this.pos = 0;
        this.rect = null;
    }

    /**
     * Sets the fit option of this Goto action and the position of the page to be
     * displayed.
     * 
     * @param position
     *            The position of the page in the corresponding direction to be
     *            displayed
     * @param fitOption
     *            The fit option. Must be between 0 and 5.
     */
    synchronized public void setDestination(double position, int fitOption)
            throws PdfException {
        this.fit = fitOption;
        this.pos = position;
        switch (fitOption) {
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
                throw new PdfException(PdfMessages
                        .getString(PdfCCITTCode
                                .decodeString("")));
        }
        this.left = 0;
        this.top = 0;
        this.zoom = 0;
        this.rect = null;
    }

    /**
     * Sets the destination page of this Goto action and show the given rectangle (top
     * left and size) within the window.
     * 
     * @param rectangle
     *            the rectangle to fit in.
     */
    synchronized public void setDestination(PdfRect rectangle) {
        this.rect = rectangle;
        this.destinationType = 6;
        this.fit = -1;

        this.left = 0;
        this.top = 0;
        this.zoom = 0;
        this.pos = 0;
    }

    /**
     * Sets the left and top location and the zoom of the destination.
     * 
     * @param left
     *            The left position of the page to be displayed
     * @param top
     *            The top position of the page to be displayed
     * @param zoom
     *            The zoom of the page
     */
    synchronized public void setDestination(double left, double top, double zoom) {
        this.left = left;
        this.top = top;
        this.zoom = zoom;
        destinationType = 7;
        fit = -1;
        this.pos = 0;
        this.rect = null;
    }

    /**
     * Sets the rectangle to be shown within the window.
     * 
     * @param x
     *            The x coordinate of the rectangle
     * @param y
     *            The y coordinate of the rectangle
     * @param width
     *            The width of the rectangle
     * @param height
     *            The height of the rectangle
     */
    synchronized public void setDestination(double x, double y, double width, double height) {
        setDestination(new PdfRect(x, y, width, height));
    }

    synchronized public PdfRect getRect() {
        return rect;
    }

    synchronized public int getPageNo() {
        return pageNo;
    }

    synchronized public double getTop() {
        return top;
    }

    synchronized public double getLeft() {
        return left;
    }

    synchronized public double getPos() {
        return pos;
    }

    synchronized public double getZoom() {
        return zoom;
    }

    synchronized public int getFit() {
        return fit;
    }

    synchronized public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    synchronized public int getDestinationType() {
        return destinationType;
    }

    protected void setDestinationType(int destType) {
        destinationType = destType;
    }

    protected void prepareActionDict() throws PdfException {
        HashMap fields = new HashMap();
        ArrayList destinations = new ArrayList();
        switch (destinationType) {
            case 0:
                destinations.add(new PdfName(""));
                destinations.add(new PdfFloat((float) pos));
                break;
            case 1:
                destinations.add(new PdfName(""));
                destinations.add(new PdfFloat((float) pos));
                break;
            case 2:
                destinations.add(new PdfName(""));
                destinations.add(new PdfFloat((float) pos));
                break;
            case 3:
                destinations.add(new PdfName(""));
                destinations.add(new PdfFloat((float) pos));
                break;
            case 4:
                destinations.add(new PdfName(""));
                break;
            case 5:
                destinations.add(new PdfName(""));
                break;
            case 6:
                destinations.add(new PdfName(""));
                destinations.add(new PdfFloat((float) rect.x));
                destinations.add(new PdfFloat((float) (rect.y + rect.height)));
                destinations.add(new PdfFloat((float) (rect.x + rect.width)));
                destinations.add(new PdfFloat((float) rect.y));
                break;
            case 7:
                destinations.add(new PdfName(""));
                destinations.add(new PdfFloat((float) left));
                destinations.add(new PdfFloat((float) top));
                if (zoom <= 0)
                    destinations.add(new PdfNull());
                else
                    destinations.add(new PdfFloat((float) (zoom / 100)));
                break;
        }

        fields.put(new PdfName(""), new PdfName(""));
        fields.put(new PdfName(""), new PdfName(""));
        fields.put(new PdfName(""), new PdfArray(destinations));
        actionDict = new PdfDict(fields);
    }

    //Applying the rotated page rules, convert the point from PDF Style coordinate system
    //origin bottomleft to one with origin top, left.
    private Point2D.Double convertPoint(Point2D.Double pt, AppearanceContext ac) {
        double x = pt.x, y = pt.y;
        double rx = 0, ry = 0;
        double pageHeight = PdfMeasurement.convertToMeasurementUnit(ac.measurementUnit,
                ac.pageHeight);
        double pageWidth = PdfMeasurement.convertToMeasurementUnit(ac.measurementUnit,
                ac.pageWidth);

        if ((ac.rotation % 360) != 0) {
            switch (ac.rotation) {
                case 90:
                    rx = pt.y - ac.pageCropLeft;
                    ry = pt.x - ac.pageCropTop;
                    break;
                case 180:
                    rx = (pageWidth) - x;
                    ry = (pageHeight) - y;
                    break;
                case 270:
                    rx = (pageWidth) - (pageHeight);
                    ry = (pageHeight) - x;
                    break;
            }
        }
        else {
            rx = x - ac.pageCropLeft;
            ry = ac.pageHeight - y - ac.pageCropTop;
        }
        return new Point2D.Double(rx, ry);
    }

    private PdfRect convertRect(PdfRect r, AppearanceContext ac) {
        double x = r.x, y = r.y, width = r.width, height = r.height;
        double rx = 0, ry = 0, rwidth = 0, rheight = 0;
        double pageHeight = PdfMeasurement.convertToMeasurementUnit(ac.measurementUnit,
                ac.pageHeight);
        double pageWidth = PdfMeasurement.convertToMeasurementUnit(ac.measurementUnit,
                ac.pageWidth);

        if ((ac.rotation % 360) != 0) {
            switch (ac.rotation) {
                case 90:
                    rx = Math.min(r.y, r.height) - ac.pageCropLeft;
                    rwidth = Math.abs(r.y - r.height);
                    rheight = Math.max(r.x, r.width) - ac.pageCropTop;
                    ry = Math.min(r.x, r.width) - ac.pageCropTop;
                    break;
                case 180:
                    rx = (pageWidth) - x;
                    ry = height;
                    rwidth = Math.abs(x - width);
                    rheight = Math.abs(y - height);
                    break;
                case 270:
                    rx = (pageWidth) - (height);
                    ry = (pageHeight) - x;
                    rwidth = Math.abs(height - y);
                    rheight = Math.abs(width - x);
                    break;
            }
        }
        else {
            rx = Math.min(x, width) - ac.pageCropLeft;
            ry = ac.pageHeight - Math.max(y, height) - ac.pageCropTop;
            rwidth = Math.abs(x - width);
            rheight = Math.abs(y - height); //Origin top
        }
        return new PdfRect(rx, ry, rwidth, rheight);
    }

    protected void applyActionPropertiesFrom(PdfStdDocument pdf, PdfDict actionDict)
            throws IOException, PdfException {
        PdfObject dno;
        PdfArray otherDestn = null;
        PdfObject otherDestnNextObj = (dno = (PdfObject) actionDict.dictMap
                .get(new PdfName(""))) == null
                || dno instanceof PdfNull ? null : dno;

        if (otherDestnNextObj == null) {
            pageNo = 0;
            actionType = 1;
            return;
        }
        else {
            List visited = new ArrayList();
            while (!(otherDestnNextObj instanceof PdfArray))
            {
                if (otherDestnNextObj == null || visited.contains(otherDestnNextObj)) {
                    pageNo = 0;
                    actionType = 1;
                    return;
                }
                visited.add(otherDestnNextObj);
                otherDestnNextObj = pdf.reader.resolveObject(otherDestnNextObj);
            }
            otherDestn = (PdfArray) otherDestnNextObj;
        }

        ArrayList otherDestnList = (ArrayList) otherDestn.getList();
        int destPageNo = 0;

        if (otherDestnList.get(0) instanceof PdfIndirectReference) {
            destPageNo = pdf.pageIndRefNos
                    .indexOf(otherDestnList.get(0)) + 1;
        }
        else if (otherDestnList.get(0) instanceof PdfInteger) {
            destPageNo = ((PdfInteger) otherDestnList.get(0))
                    .getInt() + 1;
            if (destPageNo < 0 || destPageNo > pdf.getPageCount())
            {
                destPageNo = 0;
            }
        }

        PdfObject destName = null;
        if (otherDestnList.size() > 1) {
            destName = (PdfObject) otherDestnList.get(1);
        }

        Object parm1 = null, parm2 = null, parm3 = null, parm4 = null;

        PdfPage destPage = pdf.pageTree.getPage(destPageNo);

        if (!(destName instanceof PdfName)) {
            destinationType = 7;
            pageNo = destPageNo;
            left = 0;
            top = 0;
            zoom = 0;

            actionType = 1;
            return;
        }

        switch (PdfDestinationNames.getCode(((PdfName) destName).getString())) {
            case 32:
                if (2 < otherDestnList.size()) {
                    parm1 = otherDestnList.get(2); //left
                    if (3 < otherDestnList.size()) {
                        parm2 = otherDestnList.get(3); //top
                        if (4 < otherDestnList.size()) {
                            parm3 = otherDestnList.get(4); //zoom
                        }
                    }
                }
                double left1 = parm1 instanceof PdfNumber ? ((PdfNumber) parm1).getVal() : 0.0;
                double top1 = parm2 instanceof PdfNumber ? ((PdfNumber) parm2).getVal() : 0.0;
                //The zoom is kept as a percentage
                double zoom1 = parm3 instanceof PdfNumber ? ((PdfNumber) parm3).getVal() * 100 : 0.0;

                Point2D.Double p = convertPoint(new Point2D.Double(left1, top1), destPage);

                left1 = p.x;
                top1 = p.y;

                destinationType = 7;
                pageNo = destPageNo;
                left = left1;
                top = top1;
                zoom = zoom1;
                break;
            case 33:
                pageNo = destPageNo;
                fit = 5;
                destinationType = 5;
                break;
            case 34:
                pageNo = destPageNo;
                fit = 4;
                destinationType = 4;
                break;
            case 35:
                if (2 < otherDestnList.size()) {
                    parm1 = otherDestnList.get(2); //top
                }
                top1 = parm1 instanceof PdfNumber ? ((PdfNumber) parm1).getVal() : 0.0;
                p = convertPoint(new Point2D.Double(0, top1), destPage);
                pageNo = destPageNo;
                fit = 0;
                pos = p.y;

                destinationType = 0;
                break;
            case 36:
                if (2 < otherDestnList.size()) {
                    parm1 = otherDestnList.get(2); //left
                }
                left1 = parm1 instanceof PdfNumber ? ((PdfNumber) parm1).getVal() : 0.0;
                p = convertPoint(new Point2D.Double(left1, 0), destPage);
                pageNo = destPageNo;
                fit = 3;
                pos = p.x;

                destinationType = 3;
                break;
            case 37:
                if (2 < otherDestnList.size()) {
                    parm1 = otherDestnList.get(2); //left
                    if (3 < otherDestnList.size()) {
                        parm2 = otherDestnList.get(3); //bottom
                        if (4 < otherDestnList.size()) {
                            parm3 = otherDestnList.get(4); //right
                            if (5 < otherDestnList.size()) {
                                parm4 = otherDestnList.get(5); //top
                            }
                        }
                    }
                }
                left1 = parm1 instanceof PdfNumber ? ((PdfNumber) parm1).getVal() : 0.0;
                double bottom = parm2 instanceof PdfNumber ? ((PdfNumber) parm2).getVal() : 0.0;
                double right = parm3 instanceof PdfNumber ? ((PdfNumber) parm3).getVal() : 0.0;
                top1 = parm4 instanceof PdfNumber ? ((PdfNumber) parm4).getVal() : 0.0;

                PdfRect r = convertRect(new PdfRect(left1, bottom, right, top1), destPage);
                destinationType = 6;
                pageNo = destPageNo;
                rect = r;
                break;
            case 38:
                if (2 < otherDestnList.size()) {
                    parm1 = otherDestnList.get(2); //top
                }
                top1 = parm1 instanceof PdfNumber ? ((PdfNumber) parm1).getVal() : 0.0;
                p = convertPoint(new Point2D.Double(0, top1), destPage);
                pageNo = destPageNo;
                fit = 1;
                pos = p.y;

                destinationType = 1;
                break;
            case 39:
                if (2 < otherDestnList.size()) {
                    parm1 = otherDestnList.get(2); //left
                }
                left1 = parm1 instanceof PdfNumber ? ((PdfNumber) parm1).getVal() : 0.0;
                p = convertPoint(new Point2D.Double(left1, 0), destPage);
                pageNo = destPageNo;
                fit = 2;
                pos = p.x;

                destinationType = 2;
                break;
            default:
                break;
        }
        actionType = 1;
    }

}
