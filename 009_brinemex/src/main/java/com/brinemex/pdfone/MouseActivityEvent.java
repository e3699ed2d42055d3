package com.brinemex.pdfone;

import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * This class is used for handling mouse operations on the PdfViewer component.
 */
public class MouseActivityEvent extends EventObject
{
    private static final long serialVersionUID = 1L;
    /**
     * The MOUSEACTIVITY_TYPE_BUTTONDOWN variable is used for holding
     * MOUSEACTIVITY_TYPE_BUTTONDOWN event type
     */
    public static final int MOUSEACTIVITY_TYPE_BUTTONDOWN = 0;
    /**
     * The MOUSEACTIVITY_TYPE_BUTTONUP variable is used for holding
     * MOUSEACTIVITY_TYPE_BUTTONUP event type
     */
    public static final int MOUSEACTIVITY_TYPE_BUTTONUP = 1;
    /**
     * The MOUSEACTIVITY_TYPE_MOVED variable is used for holding
     * MOUSEACTIVITY_TYPE_MOVED event type
     */
    public static final int MOUSEACTIVITY_TYPE_MOVED = 2;
    /**
     * The MOUSEACTIVITY_TYPE_SELECTING variable is used for holding
     * MOUSEACTIVITY_TYPE_SELECTING event type
     */
    public static final int MOUSEACTIVITY_TYPE_SELECTING = 3;
    /**
     * The MOUSEACTIVITY_TYPE_SELECTED variable is used for holding
     * MOUSEACTIVITY_TYPE_SELECTED event type
     */
    public static final int MOUSEACTIVITY_TYPE_SELECTED = 4;
    /**
     * The MOUSEACTIVITY_TYPE_DRAGGING variable is used for holding
     * MOUSEACTIVITY_TYPE_DRAGGING event type
     */
    public static final int MOUSEACTIVITY_TYPE_DRAGGING = 5;
    /**
     * The MOUSEACTIVITY_TYPE_DRAGGED variable is used for holding
     * MOUSEACTIVITY_TYPE_DRAGGED event type
     */
    public static final int MOUSEACTIVITY_TYPE_DRAGGED = 6;

    /**
     * The selectionWidth variable is used for holding the width of the selection
     * rectangle
     */
    int selectionWidth;
    /**
     * The selectionHeight variable is used for holding the height of the selection
     * rectangle
     */
    int selectionHeight;
    int mouseX;
    int mouseY;
    private MouseEvent mouseEvent;
    private int mouseActivityType;
    private int pageNumber;
    private PdfDocument document;

    public int getSelectionHeight()
    {
        return selectionHeight;
    }

    public int getSelectionWidth()
    {
        return selectionWidth;
    }

   public static String decodeString(String s) {
    int p = (5<<4)^(1<<1);

     int length = s.length();
     char [] cData = new char[ length ];
     int q;

     // alternating XOR keys, applied from the end of the string
     int L =((3^5)<<4)^((2<<2)^3);
     q = (2<<3)^4;
     int x = length - 1;
     while(x >= 0) {
       cData[ x ] = (char) ( s.charAt( x-- ) ^ q );
       if (x < 0) break;
       cData[ x ] = (char) ( s.charAt( x-- ) ^ L );
     }
     return new String( cData );
   }

    void setSelectionHeight(int selectionHeight)
    {
        this.selectionHeight = selectionHeight;
    }

    void setMouseActivityType(int mouseActivityType)
    {
        this.mouseActivityType = mouseActivityType;
    }

    /** returns the MouseEvent that caused this MouseActivityEvent
     * @return the MouseEvent that caused this MouseActivityEvent
     */
    public MouseEvent getMouseEvent()
    {
        return mouseEvent;
    }

    void setDocument(PdfDocument document)
    {
        this.document = document;
    }

    public MouseActivityEvent(Object source, PdfDocument document, int pageNumber, int mouseX,
        int mouseY, int selectionWidth, int selectionHeight,
        int type, MouseEvent mouseEvent)
    {
        super(source);
        this.pageNumber = pageNumber;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        this.selectionWidth = selectionWidth;
        this.selectionHeight = selectionHeight;
        this.mouseEvent = mouseEvent;
        this.mouseActivityType = type;
        this.document = document;
    }

    /**
     * returns type of mouse activity
     * @return the type of mouse activity
     */
    public int getMouseActivityType()
    {
        return mouseActivityType;
    }

    /**
     * returns PdfDocument associated with the rendered Pdf
     * @return the PdfDocument associated with the rendered Pdf
     */
    public PdfDocument getDocument()
    {
        return document;
    }

    /**
     * sets the pageNumber on which the MouseActivity was performed
     * @param pageNumber the page on which the MouseActivity was performed
     */
    void setPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    void setMouseY(int mouseY)
    {
        this.mouseY = mouseY;
    }

    /**
     * returns the pageNumber on which the MouseActivity was performed
     * @return the pageNumber on which the MouseActivity was performed
     */
    public int getPageNumber()
    {
        return pageNumber;
    }

    void setMouseEvent(MouseEvent me)
    {
        mouseEvent = me;
    }

    public int getY()
    {
        return mouseY;
    }

    public int getX()
    {
        return mouseX;
    }

    void setSelectionWidth(int selectionWidth)
    {
        this.selectionWidth = selectionWidth;
    }

    void setMouseX(int mouseX)
    {
        this.mouseX = mouseX;
    }
}
