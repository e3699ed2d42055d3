package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This action goes to a specific destination in another PDF file.<br><br>
 */
public class PdfRemoteGotoAction extends PdfAction {

    private int pageNo = 1;
    private double left, top, zoom;

    private int fit = -1;
    private double pos;
    private PdfRect rect;

    private String pdfFilePath;
    private boolean newWindow;
    // Destination types: 0-3 fit to a coordinate, 4-5 fit without a coordinate,
    // 6 fit to a rectangle, 7 left/top/zoom
    private int destinationType;

    /**
     * Set destination type to be referred by the pdf document
     */
    protected void setDestinationType(int destinationType) {
        this.destinationType = destinationType;
    }

    /**
     * Specifies a rectangle to be displayed on the current view.<br><br>
     * @param x the x coordinate of the specified rectangle
     * @param y the y coordinate of the specified rectangle
     * @param width the width of the specified rectangle
     * @param height the height of the specified rectangle
     */
    public synchronized void setDestination(double x, double y, double width, double height)
    {
        setDestination(new PdfRect(x, y, width, height));
    }

    /**
     * The Constructor initializes the object using the element data provided in the arguments for <tt>PdfAction</tt>
     * @param pdfFilePath file path of the PDF file
     * @param pageNo page number of destination
     * @param left left margin of the X-coordinate of the destination view
     * @param top top margin of the Y-coordinate of the destination view
     * @param zoom zoom factor of destination view
     * @param newWindow true if destination should be shown in a new window, false otherwise
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo,
                               double left, double top, double zoom, boolean newWindow)
    {
        actionType = 2;
        this.destinationType = 7;
        this.pageNo = pageNo;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;

        this.left = left;
        this.top = top;
        this.zoom = zoom;
    }

    /**
     * Gets the zoom factor of the destination.
     * @return the current zoom factor of the destination
     */
    public synchronized double getZoom() {
        return zoom;
    }

    /**
     * Retrieves the current value of target window option.<br><br>
     * @return true if destination should be shown in a new window, false otherwise
     */
    public synchronized boolean isNewWindow() {
        return newWindow;
    }

    /**
     * Retrieves the current destination type set for the destination of a <tt>Goto-Remote</tt> action.<br><br>
     * @return the destination type
     */
    public synchronized int getDestinationType() {
        return destinationType;
    }

    /**
     * Returns the fit value currently set for the destination, or -1 if none is set.<br><br>
     * @return the fit type
     */
    public synchronized int getFit() {
        return fit;
    }

    /**
     * Returns the current rectangle specifying the bounding box of the destination.<br><br>
     * @return the current rectangle specifying the bounding box, or null if none is set
     */
    public synchronized PdfRect getRect() {
        return rect;
    }

    /**
     * Retrieves the file path for the remote PDF file.<br><br>
     * @return the path of the remote PDF file
     */
    public synchronized String getPdfFilePath() {
        return pdfFilePath;
    }

    /**
     * Specifies whether the destination should be shown in a new browser window(if the reader is running in a browser) or not.<br><br>
     * @param newWindow set true to see the page in a new browser window, false otherwise
     */
    public synchronized void setNewWindow(boolean newWindow) {
        this.newWindow = newWindow;
    }

    /**
     * Sets the fitting destination type for the target page.<br><br>
     * @param fit the type of fit destination:<br>
     * <ul>
     * <li>{@link #DESTINATION_FIT FIT}</li>
     * <li>{@link #DESTINATION_FITB FITB}</li>
     * </ul>
     * @throws PdfException if the parameter value is not one of the constants mentioned in the description.<br>
     */
    public synchronized void setDestination(int fit) throws PdfException
    {
        this.fit = fit;
        switch(fit)
        {
            case 4:
                this.destinationType = 4;
                break;
            case 5:
                this.destinationType = 5;
                break;
            default:
                throw new PdfException(PdfMessages.getString(PdfPageElement.decodeString("")));
        }

        this.left = 0;
        this.top = 0;
        this.zoom = 0;
        this.pos = 0;
        this.rect = null;
    }

    /**
     * The Constructor initializes the object using the element data provided in the arguments for a <tt>Goto-Remote</tt> action.
     * @param pdfFilePath file path of the target pdf file
     * @param pageNo page number of destination
     * @param x x-coordinate of the destination rectangle
     * @param y y-coordinate of the destination rectangle
     * @param width width of the destination rectangle
     * @param height height of the destination rectangle
     * @param newWindow true if destination should be shown in a new window, false otherwise
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo,
                               double x, double y, double width, double height, boolean newWindow)
    {
        this(pdfFilePath, pageNo, new PdfRect(x, y, width, height), newWindow);
    }

    /**
     * Specifies coordinates of the new destination page.<br><br>
     * @param left left margin of the X-coordinate of the destination view
     * @param top top margin of the Y-coordinate of the destination view
     * @param zoom zoom factor of the destination
     */
    public synchronized void setDestination(double left, double top, double zoom)
    {
        this.left = left;
        this.top = top;
        this.zoom = zoom;
        this.destinationType = 7;

        this.fit = -1;
        this.pos = 0; 
        this.rect = null;
    }

    /**
     * Gets the value of coordinate of the horizontal line of the page for horizontal fitting.
     * @return the current value of coordinate of the horizontal line of the page for horizontal fitting
    */
    public synchronized double getPos() {
        return pos;
    }

    /**
     * Refresh the action properties once a PDF is read
     */
    protected void applyActionPropertiesFrom(PdfStdDocument doc, PdfDict _parsedDataDict) throws IOException, PdfException {
        PdfObject fObj = doc.reader.resolveObject((PdfObject)_parsedDataDict.getMap()
                                        .get(new PdfName("")));

        // The file entry may be a dictionary or a plain string
        PdfString filePath = null;        
        if(fObj instanceof PdfDict)
            filePath = (PdfString) ((PdfDict)fObj).getMap().get(new PdfName(""));
        else if(fObj instanceof PdfString)
            filePath = (PdfString) fObj;

        String s = (filePath != null) ? filePath.getString() : "";

        PdfBoolean newWindow = (PdfBoolean) _parsedDataDict.getMap()
                                                    .get(new PdfName(""));
        boolean w = newWindow != null ? newWindow
                .getBooleanValue() : false;

        PdfArray arr = (PdfArray)_parsedDataDict.getMap().get(new PdfName(""));
        ArrayList dests = (ArrayList)arr.getList();

        PdfInteger pageNum = (PdfInteger) dests.get(0);
        int pageNo = (pageNum != null) ? pageNum.getInt() + 1
                : 2;

        PdfObject type = (PdfObject)dests.get(1);
        if(!(type instanceof PdfName)){
            this.destinationType = 7;
            this.pageNo = pageNo;
            this.pdfFilePath = s;
            this.newWindow = w;
            this.left = 0;
            this.top = 0;
            this.zoom = 0;
        } else {
            PdfName fit = (PdfName)type;
            switch(PdfNameCodes.codeOf(fit.getString())) {
            case 32: // left, top and zoom
            {
                Object tmpleft = null;
                Object tmptop = null;
                Object tmpzoom = null;

                if(2 < dests.size()) {
                    tmpleft = dests.get(2);
                    if(3 < dests.size())
                        tmptop = dests.get(3);
                    if(4 < dests.size())
                        tmpzoom = dests.get(4);
                }

                double l1 = (tmpleft instanceof PdfNumber) ? ((PdfNumber) tmpleft)
                        .getVal() : 0;
                double t1 = (tmptop instanceof PdfNumber) ? ((PdfNumber) tmptop)
                        .getVal() : 0;
                double z1 = (tmpzoom instanceof PdfNumber) ? ((PdfNumber) tmpzoom)
                        .getVal()*100 : 0;

                this.destinationType = 7;
                this.pageNo = pageNo;
                this.pdfFilePath = s;
                this.newWindow = w;
                this.left = l1;
                this.top = t1;
                this.zoom = z1;
                break;
            }
            case 33:
                this.pageNo = pageNo;
                this.fit = 5;
                this.destinationType = 5;
                this.pdfFilePath = s;
                this.newWindow = w;
                break;
            case 34:
                this.pageNo = pageNo;
                this.fit = 4;
                this.pdfFilePath = s;
                this.newWindow = w;
                this.destinationType = 4;
                break;
            case 35:
            {
                Object tmppos = null;
                if(2 < dests.size())
                    tmppos = dests.get(2);
                double posCoord = (tmppos instanceof PdfNumber) ? ((PdfNumber) tmppos)
                        .getVal() : 0;

                this.pageNo = pageNo;
                this.fit = 0;
                this.pos = posCoord;
                this.pdfFilePath = s;
                this.newWindow = w;
                this.destinationType = 0;
                break;
            }
            case 36:
            {
                Object tmppos = null;
                if(2 < dests.size())
                    tmppos = dests.get(2);
                double posCoord = (tmppos instanceof PdfNumber) ? ((PdfNumber) tmppos)
                        .getVal() : 0;

                this.pageNo = pageNo;
                this.fit = 3;
                this.pos = posCoord;
                this.pdfFilePath = s;
                this.newWindow = w;
                this.destinationType = 3;
                break;
            }
            case 37: // rectangle
            {
                Object tmpleft = null;
                Object tmptop = null;
                Object tmpwidth = null;
                Object tmpheight = null;

                if(2 < dests.size()) {
                    tmpleft = dests.get(2);
                    if(3 < dests.size()) {
                        tmptop = dests.get(3);
                        if(4 < dests.size()) {
                            tmpwidth = dests.get(4);
                            if(5 < dests.size()) 
                                tmpheight = dests.get(5);

                        }
                    }
                }

                double l = (tmpleft instanceof PdfNumber) ? ((PdfNumber) tmpleft)
                        .getVal() : 0;
                double t = (tmptop instanceof PdfNumber) ? ((PdfNumber) tmptop)
                        .getVal() : 0;
                double w1 = (tmpwidth instanceof PdfNumber) ? ((PdfNumber) tmpwidth)
                        .getVal() : 0;
                double h1 = (tmpheight instanceof PdfNumber) ? ((PdfNumber) tmpheight)
                        .getVal() : 0;

                this.destinationType = 6;
                this.pageNo = pageNo;
                this.rect = new PdfRect(l, h1, w1 - l, h1 - t);
                this.pdfFilePath = s;
                this.newWindow = w;
                break;
            }
            case 38:
            {
                Object tmppos = null;
                if(2 < dests.size())
                    tmppos = dests.get(2);
                double posCoord = (tmppos instanceof PdfNumber) ? ((PdfNumber) tmppos)
                        .getVal() : 0;

                this.pageNo = pageNo;
                this.fit = 1;
                this.pos = posCoord;
                this.pdfFilePath = s;
                this.newWindow = w;
                this.destinationType = 1;
                break;
            }
            case 39:
            {
                Object tmppos = null;
                if(2 < dests.size())
                    tmppos = dests.get(2);
                double posCoord = (tmppos instanceof PdfNumber) ? ((PdfNumber) tmppos)
                        .getVal() : 0;

                this.pageNo = pageNo;
                this.fit = 2;
                this.pos = posCoord;
                this.pdfFilePath = s;
                this.newWindow = w;
                this.destinationType = 2;
                break;
            }
            default:
                break;
            }
        }

        actionType = 2;
    }


    /**
     * The Constructor initializes the object using the element data provided in the arguments, for <tt>Goto-Remote</tt> action.
     * @param pdfFilePath file path of the target pdf file
     * @param pageNo page number of destination
     * @param pos coordinate of the horizontal or vertical line
     * @param fit type of fit destination (See {@link #setDestination(double, int)} <tt>setDestination</tt>)
     * @param newWindow true if destination should be shown in a new window, false otherwise
     * @throws PdfException if the fit value passed is not valid.
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double pos, int fit, boolean newWindow)
            throws PdfException
    {
        actionType = 2;
        switch(fit)
        {
            case 0: this.destinationType = 0; break;
            case 1: this.destinationType = 1; break;
            case 2: this.destinationType = 2; break;
            case 3: this.destinationType = 3; break;
            case 4: this.destinationType = 4; break;
            case 5: this.destinationType = 5; break;
            default: throw new PdfException(PdfMessages.getString(PdfAction.decodeString("")));

        }

        this.pageNo = pageNo;
        this.fit = fit;
        this.pos = pos; 
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }

    /**
     * The Constructor internally sets the object
     */
    protected PdfRemoteGotoAction() {
        super();
        fit = -1;
    }

    /**
     * Specifies the area of the new destination page to be displayed on the view.<br><br>
     * @param rect a PdfRect object specifying the rectangle to be displayed on the current view
     */
    public synchronized void setDestination(PdfRect rect) {
        this.rect = rect;
        this.destinationType = 6;

        this.fit = -1;
        this.left = 0;
        this.top = 0;
        this.zoom = 0;
        this.pos = 0;
    }

    /**
     * The Constructor initializes the object using the element data provided in the arguments for <tt>PdfAction</tt>
     * @param pdfFilePath file path of the target pdf file
     * @param pageNo page number of destination
     * @param newWindow true if destination should be shown in a new window, false otherwise
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, boolean newWindow)
    {
        actionType = 2;
        this.destinationType = 5;
        this.pageNo = pageNo;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }


    /**
     * Specifies the target page number.<br><br>
     * @param pageNo the destination page number
     */
    public synchronized void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * The Constructor initializes the object using the element data provided in the arguments for <tt>PdfAction</tt>
     * @param pdfFilePath file path of the target pdf file
     * @param pageNo page number of destination
     * @param fit type of fit destination (See {@link #setDestination(int)} <tt>setDestination</tt>)
     * @param newWindow true if destination should be shown in a new window, false otherwise
     * @throws PdfException if invalid fit parameter is passed
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, int fit, boolean newWindow)
            throws PdfException
    {
        actionType = 2;
        switch(fit)
        {
            case 4: this.destinationType = 4; break;
            case 5: this.destinationType = 5; break;
            default: throw new PdfException(PdfMessages.getString(PdfPageElement.decodeString("")));

        }

        this.pageNo = pageNo;
        this.fit = fit;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }

    /**
     * Prepare the action dictionary from the given properties.
     */
    protected void prepareActionDict() throws PdfException {
        HashMap actionProp = new HashMap();
        ArrayList dests = new ArrayList();

        dests.add(new PdfInteger(pageNo - 1));

        switch(destinationType)
        {
            case 0:
                dests.add(new PdfName(""));
                dests.add(new PdfFloat((float)pos)); 
                break;
            case 1:
                dests.add(new PdfName(""));
                dests.add(new PdfFloat((float)pos));
                break;
            case 2:
                dests.add(new PdfName(""));
                dests.add(new PdfFloat((float)pos)); 
                break;
            case 3:
                dests.add(new PdfName(""));
                dests.add(new PdfFloat((float)pos));
                break;
            case 4:
                dests.add(new PdfName(""));
                break;
            case 5:
                dests.add(new PdfName(""));
                break;
            case 6:
                dests.add(new PdfName(""));
                dests.add(new PdfFloat((float)rect.x));
                dests.add(new PdfFloat((float)(rect.y - rect.height)));
                dests.add(new PdfFloat((float)(rect.x + rect.width)));
                dests.add(new PdfFloat((float)rect.y));
                break;
            case 7:
                dests.add(new PdfName(""));
                dests.add(new PdfFloat((float)left));
                dests.add(new PdfFloat((float)top));
                dests.add(new PdfFloat((float)(zoom/100)));
                break;
        }

        actionProp.put(new PdfName(""), new PdfName(""));        
        actionProp.put(new PdfName(""), new PdfName(""));
        actionProp.put(new PdfName(""), new PdfString(pdfFilePath, false));
        actionProp.put(new PdfName(""), new PdfArray(dests));
        actionProp.put(new PdfName(""), new PdfBoolean(newWindow));

        actionDict = new PdfDict(actionProp);
    }

    /**
     * Gets the y-coordinate of the current page that lies at top of viewport area.<br><br>
     * @return the y-coordinate of the top of viewport for the current page
     */
    public synchronized double getTop() {
        return top;
    }

    /**
     * This Constructor initializes the object using the element data provided in the arguments for <tt>PdfAction</tt>
     * @param pdfFilePath file path of the target pdf file
     * @param pageNo page number of destination
     * @param rect the bounding rectangle for the destination page
     * @param newWindow true if destination should be shown in a new window, false otherwise
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, PdfRect rect, boolean newWindow)
    {
        actionType = 2;
        this.destinationType = 6;
        this.pageNo = pageNo;
        this.rect = rect;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }

    /**
     * Gets the x-coordinate of the current page that lies at left edge of viewport area.<br><br>
     * @return the x-coordinate of the left edge of viewport for the current page
     */
    public synchronized double getLeft() {
        return left;
    }

    /**
     * Returns the destination page number.<br><br>
     * @return the destination page number
     */
    public synchronized int getPageNo() {
        return pageNo;
    }

    /**
     * Sets destination for a PDF file.<br><br>
     * @param pos horizontal/vertical co-ordinate for fitting a line of page to window
     * @param fit the type of fit destination:<br>
     * <ul>
     * <li>{@link #DESTINATION_FIT}</li>
     * <li>{@link #DESTINATION_FITH}</li>
     * <li>{@link #DESTINATION_FITV}</li>
     * <li>{@link #DESTINATION_FITB}</li>
     * <li>{@link #DESTINATION_FITBH}</li>
     * <li>{@link #DESTINATION_FITBV}</li>
     * </ul>
     * @throws PdfException if invalid parameters are passed
     */
    public synchronized void setDestination(double pos, int fit) throws PdfException
    {
        this.fit = fit;
        this.pos = pos;
        switch(fit)
        {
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
                throw new PdfException(PdfMessages.getString(PdfAction.decodeString("")));
        }

        this.left = 0;
        this.top = 0;
        this.zoom = 0;
        this.rect = null;
    }

    /**
     * Specifies the path of the target PDF file.<br><br>
     * @param filePath the path of the PDF file
     */
    public synchronized void setPdfFilePath(String filePath){
        this.pdfFilePath = filePath;
    }
}
