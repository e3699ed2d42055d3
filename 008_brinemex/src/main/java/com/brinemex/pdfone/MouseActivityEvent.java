/*
 * Carries one mouse action on a document page: page number, position, selection size, an activity
 * type from the MOUSEACTIVITY_TYPE constants and the underlying AWT MouseEvent. Package code can
 * change fields after construction through the setters, while outside code only reads them. The
 * class also holds a static XOR string decoder that uses none of the event state.
 */
package com.brinemex.pdfone;

import java.awt.event.MouseEvent;
import java.util.EventObject;

public class MouseActivityEvent extends EventObject {

  private static final long serialVersionUID = 1L;
  private int pageNumber;
  int x;
  int y;
  int selectionWidth;
  int selectionHeight;
  private int activityType;
  private MouseEvent mouseEvent;
  private PdfDocument document;

  void setMouseEvent(MouseEvent mouseEvent) {
    this.mouseEvent = mouseEvent;
  }

  public int getY() {
    return y;
  }

  void setSelectionHeight(int selectionHeight) {
    this.selectionHeight = selectionHeight;
  }

  // XORs characters from the end, alternating between two keys
  public static String xorDecode(String inStr) {
    int len = inStr.length();
    char[] inChar = new char[len];
    int evenKey = 3;
    // oddKey works out to 64 ^ 9 = 73.
    int oddKey = (4 << 4) ^ ((2 << 2) ^ 1);
    // Key choice depends on distance from the end: for a length of 3, index 2 uses 73, index 1
    // uses 3 and index 0 uses 73. XOR undoes itself, so running the output through again restores
    // the input, and an empty string gives an empty string.
    int i = len - 1;
    while (i >= 0) {
      inChar[i] = (char) (inStr.charAt(i) ^ oddKey);
      i--;
      if (i < 0) {
        break;
      }
      inChar[i] = (char) (inStr.charAt(i) ^ evenKey);
      i--;
    }
    return new String(inChar);
  }

  void setDocument(PdfDocument document) {
    this.document = document;
  }

  public PdfDocument getDocument() {
    return document;
  }

  public int getPageNumber() {
    return pageNumber;
  }

  void setMouseActivityType(int mouseActivityType) {
    this.activityType = mouseActivityType;
  }

  public int getSelectionHeight() {
    return selectionHeight;
  }

  void setSelectionWidth(int selectionWidth) {
    this.selectionWidth = selectionWidth;
  }

  public int getX() {
    return x;
  }

  void setY(int y) {
    this.y = y;
  }

  void setX(int x) {
    this.x = x;
  }

  public MouseEvent getMouseEvent() {
    return mouseEvent;
  }

  public int getMouseActivityType() {
    return activityType;
  }

  void setPageNumber(int pageNumber) {
    this.pageNumber = pageNumber;
  }

  public int getSelectionWidth() {
    return selectionWidth;
  }

  public static final int MOUSEACTIVITY_TYPE_BUTTONDOWN = 0;
  public static final int MOUSEACTIVITY_TYPE_BUTTONUP = 1;
  public static final int MOUSEACTIVITY_TYPE_MOVED = 2;
  public static final int MOUSEACTIVITY_TYPE_SELECTING = 3;
  public static final int MOUSEACTIVITY_TYPE_SELECTED = 4;
  public static final int MOUSEACTIVITY_TYPE_DRAGGING = 5;
  public static final int MOUSEACTIVITY_TYPE_DRAGGED = 6;

  /**
   * selectionX and selectionY are stored as the selection width and height, not as a position.
   */
  public MouseActivityEvent(Object source, PdfDocument pdfDoc, int pageNum,
      int x, int y, int selectionX, int selectionY, int activityType,
      MouseEvent event) {

    super(source);

    this.pageNumber = pageNum;
    this.x = x;
    this.y = y;
    this.selectionWidth = selectionX;
    this.selectionHeight = selectionY;
    this.mouseEvent = event;
    this.activityType = activityType;
    this.document = pdfDoc;
  }

}
