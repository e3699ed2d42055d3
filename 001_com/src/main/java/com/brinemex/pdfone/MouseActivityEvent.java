package com.brinemex.pdfone;

import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * Event describing a mouse activity on a page of a PDF document, with its
 * position, selection size and mouse activity type.
 * 
 */
public class MouseActivityEvent extends EventObject {

	int pointY;
	
	private PdfDocument document;
	
	private int pageNumber;
	
	/**
	 * Specifies that when the user moves the mouse (without left/right button pressed), this event has occurred.
	 */
	public static final int MOUSEACTIVITY_TYPE_MOVED = 2;
	
	/**
	 * Specifies that this event has occurred when the user presses the left/right mouse button.
	 */
	public static final int MOUSEACTIVITY_TYPE_BUTTONDOWN = 0;
	
	/**
	 * Specifies that this event has occurred when the user releases the left/right mouse button.
	 */
	public static final int MOUSEACTIVITY_TYPE_BUTTONUP = 1;
	
	/**
	 * Specifies that this event has occurred when the user drags the mouse (mouse left/right button is pressed).
	 */
	public static final int MOUSEACTIVITY_TYPE_DRAGGING = 5;
	
	/**
	 * Specifies that this event has occurred while the user drags the objects with the mouse (mouse left/right button is pressed).
	 */
	public static final int MOUSEACTIVITY_TYPE_DRAGGED = 6;
	
	/**
	 * Specifies that this event has occurred when the user selects an object.
	 */
	public static final int MOUSEACTIVITY_TYPE_SELECTED = 4;
	
	/**
	 * Specifies that this event has occurred when the user selects & drags an object but not released yet.
	 */
	public static final int MOUSEACTIVITY_TYPE_SELECTING = 3;
	
	int pointX;
	
	int selectionWidth;
	
	int selectionHeight;
	
	private static final long serialVersionUID = 1L;
	private MouseEvent mouseEvent;
	
	private int mouseActivityType;

	/**
	 * 
	 * @param pageNumber
	 */
	void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * Constructs a MouseActivityEvent object.
	 * 
	 * @param source
	 * @param document
	 * @param pageNumber
	 * @param x
	 * @param y
	 * @param selectionWidth
	 * @param selectionHeight
	 * @param mouseActivityType
	 * @param mouseEvent
	 */
	public MouseActivityEvent(Object source, PdfDocument document,
			int pageNumber, int x, int y, int selectionWidth, int selectionHeight, int mouseActivityType,
			MouseEvent mouseEvent) {

		super(source);
		this.pageNumber = pageNumber;
		this.pointX = x;
		this.pointY = y;
		this.selectionWidth = selectionWidth;
		this.selectionHeight = selectionHeight;
		this.mouseEvent = mouseEvent;
		this.mouseActivityType = mouseActivityType;
		this.document = document;
	}

	/**
	 * Returns the mouse activity type that has occurred.
	 * 
	 * @return the mouse activity type.
	 */
	public int getMouseActivityType() {
		return mouseActivityType;
	}

	/**
	 * 
	 * @param mouseActivityType
	 */
	void setMouseActivityType(int mouseActivityType) {
		this.mouseActivityType = mouseActivityType;
	}

	/**
	 * 
	 * @param selectionWidth
	 */
	void setSelectionWidth(int selectionWidth) {
		this.selectionWidth = selectionWidth;
	}

	/**
	 * Returns a PdfDocument object representing the PDF document currently
	 * associated with this MouseActivityEvent.
	 * 
	 * @return PDF document of type PdfDocument.
	 */
	public PdfDocument getDocument() {
		return document;
	}

	/**
	 * Decodes a string by XOR-ing its characters, from the end, alternately
	 * with two fixed keys.
	 * 
	 * @param value
	 * @return the decoded string
	 */
	public static String decodeString(String value) {

		int kFirst = 2 << 2 ^ 1;
		int kSecond = 3 ^ 5;
		kSecond = kSecond << 4;
		kSecond = kSecond ^ kFirst;
		int len = value.length();
		char decode[] = new char[len];
		int k0 = (3 ^ 5) << 4;
		int k1 = 4 << 4 ^ 1 << 1;
		int k = 4 << 3 ^ (k0 >> 4);
		int ndx;
		for (ndx = len - 1; ndx >= 0; ndx--) {
			decode[ndx] = (char) (value.charAt(ndx) ^ k);
			if (--ndx < 0)
				break;
			decode[ndx] = (char) (value.charAt(ndx) ^ k1);
		}
		return new String(decode);
	}

	/**
	 * 
	 * @param x
	 */
	void setX(int x) {
		this.pointX = x;
	}

	/**
	 * 
	 * @return pointX
	 */
	public int getX() {
		return (pointX);
	}

	/**
	 * 
	 * @param y
	 */
	void setY(int y) {
		this.pointY = y;
	}

	/**
	 * 
	 * @param mouseEvent
	 */
	void setMouseEvent(MouseEvent mouseEvent) {
		this.mouseEvent = mouseEvent;
	}

	/**
	 * 
	 * @return selectionWidth
	 */
	public int getSelectionWidth() {
		return selectionWidth;
	}

	/**
	 * 
	 * @return pointY
	 */
	public int getY() {
		return (pointY);
	}

	/**
	 * 
	 * @return mouseEvent
	 */
	public MouseEvent getMouseEvent() {
		return mouseEvent;
	}

	/**
	 * 
	 * @param document
	 */
	void setDocument(PdfDocument document) {
		this.document = document;
	}

	/**
	 * 
	 * @return selectionHeight
	 */
	public int getSelectionHeight() {
		return selectionHeight;
	}

	/**
	 * 
	 * @param selectionHeight
	 */
	void setSelectionHeight(int selectionHeight) {
		this.selectionHeight = selectionHeight;
	}

	/**
	 * 
	 * @return pageNumber
	 */
	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * A string decoder the callers name; its argument was emptied, so it hands it back.
	 */
	public static String d(String s) {
		return s;
	}

	/**
	 * A string decoder the callers name; its argument was emptied, so it hands it back.
	 */
	public static String decode(String s) {
		return s;
	}

	/**
	 * A string decoder the callers name; its argument was emptied, so it hands it back.
	 */
	public static String decrypt(String s) {
		return s;
	}

	/**
	 * A string decoder the callers name; its argument was emptied, so it hands it back.
	 */
	public static String xorDecode(String s) {
		return s;
	}
}
