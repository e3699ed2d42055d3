package com.brinemex.pdfone;


import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends {@link PdfAction} to provide Remote GoTo Action
 * in PDF documents.
 * Remote GoTo Action moves to a PDF file other than
 * the current file.
 * 
 *
 */
public class PdfRemoteGotoAction extends PdfAction {
    
    private PdfRect rect;
    
    private int destinationType;
    private double top;
    private double pos;
    private double left;
    private double zoom;
    private int fit = -1;
    private int pageNo = 1;
    private boolean newWindow;
    private String pdfFilePath;

    /**
     * Returns the destination value as a {@link PdfRect}.
     * 
     * @return Returns the destination value
     */
    public synchronized PdfRect getRect() {
        return rect;
    }

    /**
     * Constructs a {@code PdfRemoteGotoAction} object with the
     * specified attributes. This specifies a destination
     * at the specified left ledge and top edge of the page and
     * which will have the specified zoom value after moving.
     * 
     * @param pdfFilePath
     *            String containing the path of the remote file
     *            to which the Remote GoTo action points to.
     * @param pageNo
     *            Page number of the remote page to which the action 
     *            points to.
     * @param left
     *            Double value specifying the left ledge of the 
     *            destination after moving to the page pointed to by 
     *            the {@code pageNo}.
     * @param top
     *            Double value specifying the top edge of the 
     *            destination after moving to the page pointed to 
     *            by the {@code pageNo}.
     * @param zoom
     *            Double value specifying the zoom to be set at 
     *            the destination after moving to the page.
     * @param newWindow
     *            Boolean value specifying whether the destination
     *            in the remote file should be opened
     *            in current window or a new window. A value of
     *            {@code true} specifies that the destination should be
     *            opened in a new window. A value of {@code false} specifies
     *            that the destination should be opened in current window.
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double left, double top, double zoom, boolean newWindow) {
        this.actionType = 2;
        destinationType = 7;
        this.pageNo = pageNo;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
        this.left = left;
        this.top = top;
        this.zoom = zoom;
    }

    /**
     * Returns the zoom value to be set at the destination
     * after moving.
     * 
     * @return Returns the zoom value to be set at the destination
     */
    public synchronized double getZoom() {
        return zoom;
    }

    /**
     * Sets the remote file destination to display a specified
     * rectangle using a {@link PdfRect}. 
     * 
     * @param rect
     *            A {@link PdfRect} object specifying the
     *            destination value to be set.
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
     * Parses the {@link PdfDict} representing the
     * Remote GoTo Action and updates the properties read from
     * the {@link PdfDict}. This method updates the page no, file
     * specification, newwindow and the destination properties.
     * 
     * @param libDoc
     *            A {@link PdfStdDocument} object representing the current document
     * @param actionDict
     *            The {@link PdfDict} to be parsed
     */
    protected 
    void applyActionPropertiesFrom(PdfStdDocument libDoc, PdfDict actionDict)
                                                 throws IOException, PdfException {

        PdfObject obj = (PdfObject)actionDict.dictMap.get(new PdfName(""));

        obj = libDoc.reader.resolve(obj);
        
        PdfString fileSpec;
        boolean newWindow = false;
        if (obj instanceof PdfDict) {
            fileSpec = (PdfString)((PdfDict)obj).dictMap.get(new PdfName(""));            
        }
        else if (obj instanceof PdfString) {            
            fileSpec = (PdfString)obj;
        }
        else {
            fileSpec = null;
        }
        String fileName = fileSpec != null ? fileSpec.getString() : "";


        PdfBoolean pdfBool = (PdfBoolean)actionDict.dictMap.get(new PdfName(""));
        if (pdfBool != null) {
            newWindow = pdfBool.getBooleanValue();
        }
        
        PdfArray pdfArray = (PdfArray)actionDict.dictMap.get(new PdfName(""));
        
        ArrayList list = (ArrayList)pdfArray.getList();
        
        int pageNo = 2;
        if (list.get(0) != null) {
            pageNo = ((PdfInteger)list.get(0)).getInt() + 1;
        }
        PdfObject obj2 = (PdfObject)list.get(1);

        if (!(obj2 instanceof PdfName)) {

            //without a destination name the entry is read as an
            //XYZ destination with no offsets and no zoom
            destinationType = 7;
            this.pageNo = pageNo;
            this.pdfFilePath = fileName;
            this.newWindow = newWindow;

            left = 0;
            top = 0;
            zoom = 0;

            actionType = 2;
            return;
        }
        

        PdfName pdfName = (PdfName)obj2;
    
        Object value1 = null;
        Object value2 = null;
        Object value3 = null;
        Object value4 = null;
    
        int siz = list.size();
    
        switch (NameCode.getCode(pdfName.getString())) {
            case 32 :

                if (2 < siz) {
                    value1 = list.get(2);
                    if (3 < siz) {
                        value2 = list.get(3);
                      
                        if (4 < siz) {                            
                            value3 = list.get(4);                            
                        }                        
                    }
                }

                double left;
                double top;
                double zoom;

                if (value1 instanceof PdfNumber) {
                    left = ((PdfNumber)value1).getVal();
                }
                else {
                    left = 0;
                }

                if (value2 instanceof PdfNumber) {
                    top = ((PdfNumber)value2).getVal();
                }
                else {
                    top = 0;
                }


                if (value3 instanceof PdfNumber) {    
                    zoom = ((PdfNumber)value3).getVal() * 100.0d;
                }
                else{
                    zoom = 0;                                      
                }                 

                destinationType = 7;
                this.pageNo = pageNo;
                this.pdfFilePath = fileName;
                this.newWindow = newWindow;
                this.left = left;
                this.top = top;
                this.zoom = zoom;
                break;

            case 35 : {

                if (2 < siz) {
                    value1 = list.get(2);
                }

                double position;

                if (value1 instanceof PdfNumber) {
                    position = ((PdfNumber)value1).getVal();
                }
                else {
                    position = 0;
                }

                this.pageNo = pageNo;
                fit = 0;
                this.pos = position;
                this.pdfFilePath = fileName;
                this.newWindow = newWindow;

                destinationType = 0;
                break;
            }
            
            case 38 : {

                if (2 < siz) {
                    value1 = list.get(2);
                }

                double position;

                if (value1 instanceof PdfNumber) {
                    position = ((PdfNumber)value1).getVal();
                }
                else {
                    position = 0;
                }

                this.pageNo = pageNo;
                fit = 1;
                this.pos = position;
                this.pdfFilePath = fileName;
                this.newWindow = newWindow;

                destinationType = 1;
                break;
            }
      
            case 37 :

                if (2 < siz) {
                    value1 = list.get(2);
                    if (3 < siz) {
                        value2 = list.get(3);                        
                        if (4 < siz) {
                            value3 = list.get(4);                            
                            if (5 < siz) {
                                value4 = list.get(5);                                
                            }
                        }
                    }
                }

                double x;
                double y;
                double width;
                double height;

                if (value1 instanceof PdfNumber) {
                    x = ((PdfNumber)value1).getVal();
                }
                else {
                    x = 0;
                }

                if (value2 instanceof PdfNumber) {
                    y = ((PdfNumber)value2).getVal();
                }
                else {
                    y = 0;
                }

                if (value3 instanceof PdfNumber) {
                    width = ((PdfNumber)value3).getVal();
                }
                else {
                    width = 0;
                }

                if (value4 instanceof PdfNumber) {
                    height = ((PdfNumber)value4).getVal();
                }
                else {
                    height = 0;
                }

                destinationType = 6;
                this.pageNo = pageNo;
                rect = new PdfRect(x, height, width - x, height - y);
                this.pdfFilePath = fileName;
                this.newWindow = newWindow;
                break;
      
            case 34 :

                this.pageNo = pageNo;
                fit = 4;
                this.pdfFilePath = fileName;
                this.newWindow = newWindow;

                destinationType = 4;
                break;
      
            case 39 : {
                if (2 < siz) {
                    value1 = list.get(2);
                }

                double position;

                if (value1 instanceof PdfNumber) {
                    position = ((PdfNumber)value1).getVal();
                }
                else {
                    position = 0;
                }

                this.pageNo = pageNo;
                fit = 2;
                this.pos = position;
                this.pdfFilePath = fileName;
                this.newWindow = newWindow;

                destinationType = 2;
                break;
            }
      
            case 36 : {
                if (2 < siz) {
                    value1 = list.get(2);
                }

                double position;

                if (value1 instanceof PdfNumber) {
                    position = ((PdfNumber)value1).getVal();
                }
                else {
                    position = 0;
                }

                this.pageNo = pageNo;
                fit = 3;
                this.pos = position;
                this.pdfFilePath = fileName;
                this.newWindow = newWindow;

                destinationType = 3;                
                break;
            }
                
            case 33 :
                this.pageNo = pageNo;
                fit = 5;
                
                this.pdfFilePath = fileName;
                this.newWindow = newWindow;

                destinationType = 5; 
                break;
        }

        actionType = 2;
    }

    /**
     * Constructs a {@code PdfRemoteGotoAction}
     * object with the specified attributes. That is, it specifies a 
     * rectangle that is to be displayed in the window after 
     * moving.
     * 
     * @param pdfFilePath
     *            String containing the path of the remote file
     *            to which the Remote GoTo action points to.
     * @param pageNo
     *            Page number of the remote page to which the action 
     *            points to.
     * @param x
     *            Double value specifying the X coordinate of the 
     *            destination rectangle after moving to the page
     *            pointed to by the {@code pageNo}.
     * @param y
     *            Double value specifying the Y coordinate of the 
     *            destination rectangle after moving to the page
     *            pointed to by the {@code pageNo}.
     * @param width
     *            Double value specifying the width of the 
     *            destination rectangle after moving to the page
     *            pointed to by the {@code pageNo}.
     * @param height
     *            Double value specifying the height of the 
     *            destination rectangle after moving to the page
     *            pointed to by the {@code pageNo}.
     * @param newWindow
     *            Boolean value specifying whether the destination
     *            in the remote file should be opened
     *            in current window or a new window. A value of
     *            {@code true} specifies that the destination should be
     *            opened in a new window. A value of {@code false} specifies
     *            that the destination should be opened in current window.
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double x, double y, double width, double height, boolean newWindow) {
        this(pdfFilePath, pageNo, new PdfRect(x, y, width, height), newWindow);
    }
      
    /**
     * Returns the path of the remote file for which the
     * GoTo action is specified.
     * 
     * @return A String containing the path of the remote file
     */
    public synchronized String getPdfFilePath() {
        return pdfFilePath;
    }
   
    /**
     * Creates the PdfDict that represents
     * the Remote GoTo Action to be added to the stream.
     *
     */
    protected void prepareActionDict() throws PdfException {    
        HashMap dict = new HashMap();
        
        ArrayList array = new ArrayList();
        
        array.add(new PdfInteger(pageNo - 1));
        
        switch (destinationType) {
            case 7 :

                array.add(new PdfName(""));
                array.add(new PdfFloat((float)left));
                array.add(new PdfFloat((float)top));
                array.add(new PdfFloat((float)(zoom/100.0d)));
                break;

            case 0 :

                array.add(new PdfName(""));
                array.add(new PdfFloat((float)pos));
                break;
      
            case 1 :

                array.add(new PdfName(""));
                array.add(new PdfFloat((float)pos));
                break;
      
            case 6 :

                array.add(new PdfName(""));
                array.add(new PdfFloat((float)rect.x));
                array.add(new PdfFloat((float)(rect.y - rect.height)));
                array.add(new PdfFloat((float)(rect.x + rect.width)));
                array.add(new PdfFloat((float)rect.y));
                break;
      
            case 4 :
                
                array.add(new PdfName(""));
                break;
            
            case 2 :
                
                array.add(new PdfName(""));
                array.add(new PdfFloat((float)pos));
                break;
      
            case 3 :
                
                array.add(new PdfName(""));
                array.add(new PdfFloat((float)pos));
                break;    
                
            case 5 :
                
                array.add(new PdfName(""));                
                break;    
        }
        
        dict.put(new PdfName(""), new PdfName(""));
        dict.put(new PdfName(""), new PdfName(""));
        
        dict.put(new PdfName(""), new PdfString(pdfFilePath, false));
        
        dict.put(new PdfName(""), new PdfArray(array));

        dict.put(new PdfName(""), new PdfBoolean(newWindow));

        actionDict = new PdfDict(dict);
    }

    /**
     * Sets the remote file destination using a position and
     * a {@code fit} value.
     * 
     * @param pos
     *            Double value specifying the position 
     *            in appropriate coordinates.
     * @param fit
     *            Integer value from 0 to 5 specifying the type of
     *            fitting at the specified destination.
     * @exception PdfException
     *             This exception is raised when the {@code fit} value does
     *             not match any of the accepted fit values.
     */
    public synchronized void setDestination(double pos, int fit) 
                                              throws PdfException {

        this.fit = fit;
        this.pos = pos;
        switch (fit) {
            case 0 :
                destinationType = 0;                
                break;
    
            case 1 :
                destinationType = 1;
                         
                break;
      
            case 2 :
                
                destinationType = 2;
                break;
            
            case 3 :
                
                destinationType = 3;
                break;
      
            case 4 :
                
                destinationType = 4;
                break;
      
            case 5 :
                
                destinationType = 5;
                break;                    

            default :

                throw new PdfException(PdfMessages.getString(PdfSearchItem.decode("")));

        }

        left = 0;
        top = 0;
        zoom = 0;
        rect = null;

    }

    /**
     * Sets the remote file destination to display an entire page
     * as specified by the {@code fit} value.
     * 
     * @param fit
     *            Integer value specifying the type of fitting
     *            at the specified destination. Can be 4 or 5.
     * @exception PdfException
     *             This exception is raised when the {@code fit} value does
     *             not match any of the accepted fit values.
     */
    public synchronized void setDestination(int fit) throws PdfException {            
        this.fit = fit;
        switch (fit) {
            case 4 :
                
                destinationType = 4;                
                break;
                
            case 5 :
                
                destinationType = 5;
                break;
      
            default :   
                throw new PdfException(PdfMessages.getString(LoggerFactory.H("")));
        }     

        left = 0;
        top = 0;
        zoom = 0;
        pos = 0;
        rect = null;

    }

    /**
     * Constructs a {@code PdfRemoteGotoAction} object with the
     * specified attributes. It specifies to move to the page
     * specified by the {@code pageNo} using a position and a
     * {@code fit} value.
     * 
     * @param pdfFilePath
     *            String containing the path of the remote file
     *            to which the action points to.
     * @param pageNo
     *            Page number of the remote page to which the action 
     *            points to.
     * @param pos
     *            Double value specifying the position 
     *            after moving to the page pointed to by the 
     *            {@code pageNo}.
     * @param fit
     *            Integer value from 0 to 5 specifying the type of
     *            fitting at the specified destination.
     * @param newWindow
     *            Boolean value specifying whether the destination
     *            in the remote file should be opened
     *            in current window or a new window. A value of
     *            {@code true} specifies that the destination should be
     *            opened in a new window. A value of {@code false} specifies
     *            that the destination should be opened in current window.
     * @exception PdfException
     *             This exception is raised when the {@code fit} value does not
     *             match any of the accepted fit values.
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double pos, int fit, boolean newWindow) 
                                              throws PdfException {
        this.actionType = 2;

        switch (fit) {
            case 0 :  
                destinationType = 0;
                break;
            
            case 1 :
                destinationType = 1;
                break;
                    
            case 2 :   
                destinationType = 2;
                break;
      
            case 3 :   
                destinationType = 3;
                break;
            
            case 4 :      
                destinationType = 4;
                break;
                
            case 5 :      
                destinationType = 5;
                break;

            default :                    
                throw new PdfException(PdfMessages.getString(LoggerFactory.H("")));
        }
        
        this.pageNo = pageNo;
        this.fit = fit;
        this.pos = pos;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }
    
    protected PdfRemoteGotoAction() {
    }
    
    /**
     * Sets the remote file destination to display a specified 
     * rectangle which is specified by the {@code x}, {@code y},
     * {@code width}, {@code height} values with respect to the page. 
     * 
     * @param x
     *            Double value specifying the x-coordinate of
     *            the rectangle in appropriate coordinates.
     * @param y
     *            Double value specifying the y-coordinate of
     *            the rectangle in appropriate coordinates.
     * @param width
     *            Double value specifying the width of the 
     *            rectangle in appropriate coordinates.
     * @param height
     *            Double value specifying the height of the 
     *            rectangle in appropriate coordinates.
     */
    public synchronized void setDestination(double x, double y, double width, double height) {
        setDestination(new PdfRect(x, y, width, height));
        
    }

    /**
     * Constructs a {@code PdfRemoteGotoAction} object with the
     * specified attributes. That is, it specifies a 
     * rectangle that is to be displayed in the window in the remote  
     * file after moving.
     * 
     * @param pdfFilePath
     *            String containing the path of the remote file
     *            to which the action points to.
     * @param pageNo
     *            Page number of the remote page to which the action 
     *            points to.
     * @param rect
     *            A {@link PdfRect}
     *            object specifying the
     *            destination rectangle after moving to the page pointed to by the 
     *            {@code pageNo}.
     * @param newWindow
     *            Boolean value specifying whether the destination
     *            in the remote file should be opened
     *            in current window or a new window. A value of
     *            {@code true} specifies that the destination should be
     *            opened in a new window. A value of {@code false} specifies
     *            that the destination should be opened in current window.
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, PdfRect rect, boolean newWindow) {

        this.actionType = 2;
        this.destinationType = 6;

        this.pageNo = pageNo;
        this.rect = rect;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }
    

    /**
     * Returns whether the destination page should be opened
     * in a new window or in the current window. 
     * 
     * @return Returns a boolean value: {@code true}, if destination
     *            page should be opened in a new window.
     *            {@code false}, if destination page should be opened
     *            in the current window.
     */
    public synchronized boolean isNewWindow() {
        return newWindow;
    }
    
    /**
     * Constructs a {@code PdfRemoteGotoAction}
     * object with the specified attributes. It specifies to move to an
     * entire page specified by the {@code pageNo} given in the remote 
     * file which is specified by the {@code fit} value.
     * 
     * @param pdfFilePath
     *            String containing the path of the remote file
     *            to which the action points to.
     * @param pageNo
     *            Page number of the remote page to which the action 
     *            points to.
     * @param fit
     *            Integer value specifying the type of fitting
     *            at the specified destination. Can be 4 or 5.
     * @param newWindow
     *            Boolean value specifying whether the destination
     *            in the remote file should be opened
     *            in current window or a new window. A value of
     *            {@code true} specifies that the destination should be
     *            opened in a new window. A value of {@code false} specifies
     *            that the destination should be opened in current window.
     * @exception PdfException
     *             This exception is raised when the {@code fit} value does
     *             not match any of the accepted fit values.
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, int fit, boolean newWindow)
         throws PdfException {

        this.actionType = 2;

        switch (fit) {
        
            case 4 :
                
                destinationType = 4;                
                break;
                
            case 5 :
                
                destinationType = 5;
                break;
      
            default :             
            
                throw new PdfException(PdfMessages.getString(PdfSearchItem.decode("")));

        }
        
        this.pageNo = pageNo;
        this.fit = fit;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }

    
    
    /**
     * Constructs a {@code PdfRemoteGotoAction} object with the
     * specified attributes. This specifies to move to the specified
     * page of the remote file.
     * 
     * @param pdfFilePath
     *            String containing the path of the remote file
     *            to which the action points to.
     * @param pageNo
     *            Page number of the remote page to which the action 
     *            points to.
     * @param newWindow
     *            Boolean value specifying whether the destination
     *            in the remote file should be opened
     *            in current window or a new window. A value of
     *            {@code true} specifies that the destination should be
     *            opened in a new window. A value of {@code false} specifies
     *            that the destination should be opened in current window.
     */
    public PdfRemoteGotoAction(String pdfFilePath, int pageNo, boolean newWindow) {
        this.actionType = 2;
        this.destinationType = 5;

        this.pageNo = pageNo;
        this.pdfFilePath = pdfFilePath;
        this.newWindow = newWindow;
    }

    /**
     * Returns the page number where the action points to.
     * 
     * @return Returns the page no
     */
    public synchronized int getPageNo() {
        return pageNo;
    }

    /**
     * Returns the top edge destination value.
     * 
     * @return Returns the top edge value
     */
    public synchronized double getTop() {
        return top;
    }

    /**
     * Returns the value of {@code fit} set as Integer.
     * 
     * @return Returns the {@code fit} value
     */
    public synchronized int getFit() {
        return fit;
    }

   /**
     * Sets whether the destination page should be opened
     * in a new window or in current window. 
     * 
     * @param newWindow
     *            Boolean value specifying whether the destination
     *            in the remote file should be opened
     *            in current window or a new window. A value of
     *            {@code true} specifies that the destination should be
     *            opened in a new window. A value of {@code false} specifies
     *            that the destination should be opened in current window.
     */
    public synchronized void setNewWindow(boolean newWindow) {
        this.newWindow = newWindow;
    }

    /**
     * Returns the position value set as Double value.
     * 
     * @return Returns the position value
     */
    public synchronized double getPos() {
        return pos;
    }

    /**
     * Sets the destination type to the specified value.
     * 
     * @param destinationType
     *            Specifies the new destinationType value
     */
    protected void setDestinationType(int destinationType) {
        this.destinationType = destinationType;
    }

    /**
     * Sets the path of the PDF file to the specified value.
     * 
     * @param pdfFilePath
     *            Specifies the new path of the remote file
     */
    public synchronized void setPdfFilePath(String pdfFilePath) {
        this.pdfFilePath = pdfFilePath;
    }

    /**
     * Returns the left ledge destination value.
     * 
     * @return Returns the left ledge value
     */
    public synchronized double getLeft() {
        return left;
    }

    /**
     * Sets the remote file destination to display at a specified
     * position on the page which is specified by the {@code left} and
     * {@code top} position values and a specified zooming
     * factor given by the {@code zoom} value with respect to the page. 
     * 
     * @param left
     *            Double value specifying the left ledge of the 
     *            destination.
     * @param top
     *            Double value specifying the top edge of the 
     *            destination.
     * @param zoom
     *            Double value specifying the zoom to be set at 
     *            the destination.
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
     * Returns the destination type used by this GoTo Action.
     * 
     * @return Returns the destination type as an integer value
     */
    public synchronized int getDestinationType() {
        return destinationType;
    }

    /**
     * Sets the page number to the specified value.
     * 
     * @param pageNo
     *            Specifies the new page number
     */
    public synchronized void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
    
}
