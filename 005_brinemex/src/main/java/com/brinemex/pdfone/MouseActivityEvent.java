package com.brinemex.pdfone;

import java.awt.event.MouseEvent;
import java.util.EventObject;

public class MouseActivityEvent extends EventObject {
  private static final long serialVersionUID = 1L;

  /**
   * MouseButton Down on page event type.
   */
  public final static int MOUSEACTIVITY_TYPE_BUTTONDOWN = 0;

  /**
   * MouseButton Up on page event type.
   */
  public final static int MOUSEACTIVITY_TYPE_BUTTONUP = 1;

  /**
   * MouseMoved Event
   */
  public final static int MOUSEACTIVITY_TYPE_MOVED = 2;

  /**
   * Event fired when the user is in the process of selecting text/image/rectangle
   */
  public final static int MOUSEACTIVITY_TYPE_SELECTING = 3;

  /**
   * Event fired after the user has selected a text / image / rectangle
   */
  public final static int MOUSEACTIVITY_TYPE_SELECTED = 4;

   /**
   * Event fired while text/image/rectangle is being dragged
   */
  public final static int MOUSEACTIVITY_TYPE_DRAGGING = 5;

  /**
   * Event fired after text/image/rectangle has been dropped.
   */
  public final static int MOUSEACTIVITY_TYPE_DRAGGED = 6;

  /** The page number */
  private int pageNumber;
  /** The x coordinate */
  int x;
  /** The y coordinate */
  int y;
  /** The width of the geometrical shape coving the selection */
  int selectionWidth;
  /** The height of the geometrical shape coving the selection */
  int selectionHeight;
  /** MouseEvent type **/
  private int mouseActivityType;
  /** Native mouse Event  **/
  private MouseEvent mouseEvent;
  /** Current Document */
  private PdfDocument document;

  
  /**
   * Constructs an MouseActivityEvent object with at a page
   * 
   * @param source the source of the event
   * @param pageNumber the page number of the event
   * @param x the x-coordinate position (on the page) of the event
   * @param y the y-coordinate position (on the page) of the event
   * @param selectionWidth the width of the rectangle covering the selection area
   * @param selectionHeight the height of the rectangle covering the selection area
   * @param mouseActivityType Type of the event
   * @param mouseEvent Native MouseEvent associated with this event.
   */
  public MouseActivityEvent(Object source, PdfDocument document, int pageNumber, int x, int y,
      int selectionWidth, int selectionHeight, int mouseActivityType,
      MouseEvent mouseEvent) {
    super(source);
    this.pageNumber = pageNumber;
    this.x = x;
    this.y = y;
    this.selectionWidth = selectionWidth;
    this.selectionHeight = selectionHeight;
    this.mouseEvent = mouseEvent;
    this.mouseActivityType = mouseActivityType;
    this.document = document;
  }

  /**
   * Returns the x-coordinate of the selection rectangle along with the Y coordinate
   * this position and the width and height of the selection rectangle together 
   * cover the selection.
   * 
   * @return the x-coordinate position of the selection rectangle
   */
  public int getX() {
    return x;
  }
  
  void setPageNumber(int pageNumber){
	  this.pageNumber = pageNumber;
  }
  
  void setX(int x){
	  this.x = x;
  }
  
  void setY(int y){
	  this.y = y;
  }
  
  void setSelectionWidth(int selectionWidth){
	  this.selectionWidth = selectionWidth;
  }
  
  void setSelectionHeight(int selectionHeight){
	  this.selectionHeight = selectionHeight;
  }

  /**
   * Returns the y-coordinate of the selection rectangle along with the X coordinate
   * this position and the width and height of the selection rectangle together 
   * cover the selection.
   * 
   * @return the y-coordinate position of the selection rectangle
   */
  public int getY() {
    return y;
  }

  /**
   * Returns the width of the selection rectangle
   * 
   * @return the width of the selection rectangle
   */
  public int getSelectionWidth() {
    return selectionWidth;
  }

  /**
   * Returns the height of the Selection rectangle
   * 
   * @return the height of the Selection rectangle
   */
  public int getSelectionHeight() {
    return selectionHeight;
  }

  /**
   * Returns the event type
   * 
   * @return
   * MOUSEACTIVITY_TYPE_BUTTONDOWN,MOUSEACTIVITY_TYPE_BUTTONUP,MOUSEACTIVITY_TYPE_SELECTING 
   * MOUSEACTIVITY_TYPE_SELECTED,MOUSEACTIVITY_TYPE_MOVED,MOUSEACTIVITY_TYPE_DRAGGING,
   * MOUSEACTIVITY_TYPE_DRAGGED
   */
  public int getMouseActivityType() {
    return mouseActivityType;
  }

  /**
   * Return the document on which the event has occurred
   * 
   * @return the document on which the event has occurred
   */
  public PdfDocument getDocument() {
    return document;
  }

  /**
   * Returns the page number of the event
   * 
   * @return the Number of the page on which the event has occurred
   */
  public int getPageNumber() {
    return pageNumber;
  }

  /**
   * Returns the native MouseEvent associated with this MouseActivityEvent.
   *
   * @return the native Mouse Event associated with this MouseActivityEvent.
   */
  public MouseEvent getMouseEvent() {
    return mouseEvent;
  }
  
  void setDocument(PdfDocument pdfDocument){
	  this.document = pdfDocument;
  }
  
  void setMouseActivityType(int mouseActivityType){
	  this.mouseActivityType = mouseActivityType;
  }
  
  void setMouseEvent(MouseEvent mouseEvent){
	  this.mouseEvent = mouseEvent;
  }
  
  /**
   * locally used to decode strings
   *
   * @param   target            the string to decode
   * @return  java.lang.String  the decoded string
   */
  public static java.lang.String decodeString(java.lang.String target) {
    int emb_length = target.length();
    char chars[] = new char[emb_length];
    int xor1 = 81;
    int xor2 = 90;
    int i;
    int j;
    for (i = (j = target.length() - 1); i >= 0; i--) {
      char c = target.charAt(i--);
      chars[j--] = (char) (c ^ xor2);
      if (i < 0) {
        break;
      }
      char o = target.charAt(i);
      chars[j--] = (char) (o ^ xor1);
    }

    return new java.lang.String(chars);
  }	  

}
