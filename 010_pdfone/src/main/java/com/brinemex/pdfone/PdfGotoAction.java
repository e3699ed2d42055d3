/*
 * Holds a GoTo action's destination as a page index, a fit type code and the numbers that fit type
 * needs. parseDestination fills these fields from an action dictionary's D entry, following
 * indirect references and converting coordinates with toPagePoint and toPageRect. buildDict writes
 * the fields back as a new action dictionary. Each private setter switches to one fit type and
 * zeroes the fields the other types use, so buildDict only sees values for the current type.
 */
package com.brinemex.pdfone;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

class PdfGotoAction extends PdfAction {

	// type: 0 FitH, 1 FitBH, 2 FitBV, 3 FitV, 4 FitB, 5 Fit, 6 FitR, 7 XYZ
	private int pageIndex, destType = -1, type;
	/**
	 * top holds the single value of the FitH and FitBH types (a y) and of the FitV and FitBV types
	 * (an x). zoom is kept as a percentage.
	 */
	private double x, y, zoom, top;
	/**
	 * Used only by type 6 (FitR).
	 */
	private PdfRect rect;

	/**
	 * Leaves every field at its default until parseDestination fills them in.
	 */
	protected PdfGotoAction() {}
	
	private PdfGotoAction(int pageIndex) {
		// Every constructor sets actionType to 1, as parseDestination does before it returns.
		actionType = 1;
		type = 5;
		this.pageIndex = pageIndex;
	}

	private PdfGotoAction(int pageIndex, double x, double y, double zoom) {
		actionType = 1;
		type = 7;
		this.pageIndex = pageIndex;
		this.x = x;
		this.y = y;
		this.zoom = zoom;
	}
	
	private PdfGotoAction(int pageIndex, double x, double y, double width, double height) {
		this(pageIndex, new PdfRect(x, y, width, height));
	}

	/**
	 * Each accepted destination code 0 to 5 becomes the same type code, and destType records it.
	 * Any other code throws before pageIndex or top is assigned.
	 */
	private PdfGotoAction(int pageIndex, double value, int destination) throws PdfException {
		actionType = 1;
		
		switch (destination) {
		case 0:
			type = 0;
			break;
		case 1:
			type = 1;
			break;
		case 2:
			type = 2;
			break;
		case 3:
			type = 3;
			break;
		case 4:
			type = 4;
			break;
		case 5:
			type = 5;
			break;
		default:
			throw new PdfException(PdfMessages.getMessage("invalid_destination_type"));
		}

		this.pageIndex = pageIndex;
		this.destType = destination;
		this.top = value;
	}

	/**
	 * Only codes 4 (FitB) and 5 (Fit) are accepted here, because those types take no value.
	 */
	private PdfGotoAction(int pageIndex, int destination) throws PdfException {
		actionType = 1;
		
		switch (destination) {
		case 4:
			type = 4;
			break;
		case 5:
			type = 5;
			break;
		default:
			throw new PdfException(PdfMessages.getMessage("invalid_destination_type"));
		}
		
		this.pageIndex = pageIndex;
		this.destType = destination;
	}
	
	private PdfGotoAction(int pageIndex, PdfRect rect) {
		actionType = 1;
		type = 6;
		this.pageIndex = pageIndex;
		this.rect = rect;
	}

	/**
	 * Clears destType, top and rect so that stale values from an earlier fit type do not remain.
	 */
	private synchronized void setXyz(double x, double y, double zoom) {
		this.x = x;
		this.y = y;
		this.zoom = zoom;
		type = 7;
		destType = -1;
		top = 0;
		rect = null;
	}
	
	private synchronized void setFitRect(double x, double y, double width, double height) {
		setFitRect(new PdfRect(x, y, width, height));
	}
	
	/**
	 * destType and top are assigned before the switch, so an invalid code throws with those two
	 * fields already overwritten.
	 */
	private synchronized void setFitValue(double val, int destination) throws PdfException {
		destType = destination;
		top = val;
		
		switch (destination) {
		case 0:
			type = 0;
			break;
		case 1:
			type = 1;
			break;
		case 2:
			type = 2;
			break;
		case 3:
			type = 3;
			break;
		case 4:
			type = 4;
			break;
		case 5:
			type = 5;
			break;
		default:
			throw new PdfException(PdfMessages.getMessage("invalid_destination_type"));
		}
		
		x = 0;
		y = 0;
		zoom = 0;
		rect = null;
	}
	
	/**
	 * As in setFitValue, destType changes before an invalid code throws.
	 */
	private synchronized void setFitNoValue(int destination) throws PdfException {
		destType = destination;
		
		switch (destination) {
		case 4:
			type = 4;
			break;
		case 5:
			type = 5;
			break;
		default:
			throw new PdfException(PdfMessages.getMessage("invalid_destination_type"));
		}
	
		top = 0;
		x = 0;
		y = 0;
		zoom = 0;
		rect = null;
	}
	
	private synchronized void setFitRect(PdfRect rect) {
		this.rect = rect;
		type = 6;
		destType = -1;
		top = 0;
		x = 0;
		y = 0;
		zoom = 0;
	}

	final synchronized int getPageIndex() {
		return pageIndex;
	}

	private synchronized void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	private synchronized int getDestType() {
		return destType;
	}

	final synchronized double getX() {
		return x;
	}

	final synchronized double getTop() {
		return top;
	}

	final synchronized double getY() {
		return y;
	}

	final synchronized double getZoom() {
		return zoom;
	}

	final synchronized PdfRect getRect() {
		return rect;
	}

	final synchronized int getType() {
		return type;
	}
	
	private void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Reads the D entry of an action dictionary and sets the page index, the fit type and its
	 * converted coordinates. Throws if the resolved array has fewer than two items.
	 */
	protected final void parseDestination(PdfStdDocument pdfDocument, PdfDict destDict) throws IOException, PdfException {
		
		// Fetch the destination array
		
		PdfObject destination = (PdfObject)destDict.entries.get(new PdfName("D"));

		// A missing or null D entry selects page index 0 and leaves the other fields as they were.
		if (destination == null || destination instanceof PdfNull) {
			pageIndex = 0;
		} else {
			// Follows indirect references until an array is reached; a chain that never ends in an
			// array leaves the action pointing at index 0.
			ArrayList visited = new ArrayList();
			while (!(destination instanceof PdfArray)) {
				// The visited list ends reference cycles. ArrayList.contains uses equals, which
				// for indirect references compares object and generation numbers.
				if (destination == null || visited.contains(destination)) {
					pageIndex = 0;
					actionType = 1;
					return;
				}
				visited.add(destination);
				destination = pdfDocument.resolver.resolve(destination);
			}
			
			ArrayList destArray = (ArrayList)(((PdfArray)destination).getItems());
			int pageNo = 0;
			
			// A page reference becomes its position in objectRefs plus one, so an unknown
			// reference (indexOf returns -1) gives 0. A page number is read as zero-based: in a
			// 5-page document, 2 becomes 3, and any result above 5 becomes 0. Any other first item
			// leaves 0.
			if (destArray.get(0) instanceof PdfIndirectReference) {
				pageNo = pdfDocument.objectRefs.indexOf((PdfIndirectReference)destArray.get(0)) + 1;
			} else if (destArray.get(0) instanceof PdfInteger) {
				pageNo = ((PdfInteger)destArray.get(0)).getInt() + 1;
				
				if (pageNo < 0 || pageNo > pdfDocument.getPageCount()) {
					pageNo = 0;
				}
			}

			PdfObject typeObj = (PdfObject)destArray.get(1);
			PdfStdPage page = pdfDocument.pages.getPage(pageNo);
			
			// Read the Fit type from the array
			
			if (typeObj instanceof PdfName) {
				String arrayType = ((PdfName)typeObj).getValue();
				
				// Codes 32 to 39 are the fit names given in the case comments. A name with any
				// other code matches no case, so only actionType is set.
				switch (PdfDictAttributeConstants.getAttributeCode(arrayType)) {
				case 32: { // XYZ
					// An operand that is absent or not a number, such as a null, counts as 0.
					Object left = null, top = null, zoom = null;
					double x = 0, y = 0, zoomVal = 0;
					
					if (2 < destArray.size()) {
						left = destArray.get(2);
						
						if (3 < destArray.size()) {
							top = destArray.get(3);
							if (4 < destArray.size()) {
								zoom = destArray.get(4);
							}
						}
					}

					if (left instanceof PdfNumber) {
						x = ((PdfNumber)left).getVal();
					}
					if (top instanceof PdfNumber) {
						y = ((PdfNumber)top).getVal();
					}
					if (zoom instanceof PdfNumber) {
						// A zoom factor of 1.5 is stored as 150. buildDict divides by 100 to write
						// it back.
						zoomVal = ((PdfNumber)zoom).getVal() * 100;
					}
					
					Point2D.Double coord = toPagePoint(new Point2D.Double(x, y), page);
					x = coord.x;
					y = coord.y;
					
					setType(7);
					setPageIndex(pageNo);
					this.x = x;
					this.y = y;
					this.zoom = zoomVal;
					break;
				}
					
				case 35: { // FitH
					Object top = null;
					double val = 0;
					
					if (2 < destArray.size()) {
						top = destArray.get(2);
					}
					
					if (top instanceof PdfNumber) {
						val = ((PdfNumber)top).getVal();
					}
					
					Point2D.Double coord = toPagePoint(new Point2D.Double(0, val), page);
					setPageIndex(pageNo);
					destType = 0;
					this.top = coord.y;
					setType(0);
					break;
				}
					
				case 36: { // FitV
					Object left = null;
					double val = 0;
					
					if (2 < destArray.size()) {
						left = destArray.get(2);
					}
					
					if (left instanceof PdfNumber) {
						val = ((PdfNumber)left).getVal();
					}
					
					Point2D.Double coord = toPagePoint(new Point2D.Double(val, 0), page);
					setPageIndex(pageNo);
					destType = 3;
					// FitV keeps its converted x coordinate in top, and FitBV does the same below.
					top = coord.x;
					setType(3);
					break;
				}
					
				case 37: { // FitR
					Object x = null, minY = null, maxX = null, maxY = null;
					double xVal = 0, maxXVal = 0, minYVal = 0, maxYVal = 0;
					
					if (2 < destArray.size())
					{
						x = destArray.get(2);
						if (3 < destArray.size())
						{
							minY = destArray.get(3);
							if (4 < destArray.size())
							{
								maxX = destArray.get(4);
								if (5 < destArray.size())
								{
									maxY = destArray.get(5);
								}
							}
						}
					}
					
					if (x instanceof PdfNumber) {
						xVal = ((PdfNumber)x).getVal();
					}
					if (minY instanceof PdfNumber) {
						minYVal = ((PdfNumber)minY).getVal();
					}
					if (maxX instanceof PdfNumber) {
						maxXVal = ((PdfNumber)maxX).getVal();
					}
					if (maxY instanceof PdfNumber) {
						maxYVal = ((PdfNumber)maxY).getVal();
					}
					
				    setPageIndex(pageNo);
				    setType(6);
				    // The array gives left, bottom, right and top. toPageRect turns these corners
				    // into x, y, width and height.
				    PdfRect rect = new PdfRect(xVal, minYVal, maxXVal, maxYVal);
				    this.rect = toPageRect(rect, page);
				    break;
				}
				
				case 33: // Fit
					setPageIndex(pageNo);
				    setType(5);
				    destType = 5;
				    break;
		
				case 34: // FitB
					setPageIndex(pageNo);
					setType(4);
					destType = 4;
					break;
		
				case 38: { // FitBH
					Object top = null;
					double topVal = 0;
					
					if (2 < destArray.size()) {
						top = destArray.get(2);
					}
					
					if (top instanceof PdfNumber) {
						topVal = ((PdfNumber)top).getVal();
					}
					
					Point2D.Double coord = toPagePoint(new Point2D.Double(0, topVal), page);
					double val = coord.y;
					
					setPageIndex(pageNo);
					destType = 1;
					this.top = val;
					setType(1);
					break;
				}
				
				case 39: { // FitBV
					Object left = null;
					double leftVal = 0;
						
					if (2 < destArray.size()) {
						left = destArray.get(2);
					}
					
					if (left instanceof PdfNumber) {
						leftVal = ((PdfNumber)left).getVal();
					}
					
					Point2D.Double coord = toPagePoint(new Point2D.Double(leftVal, 0), page);
					double val = coord.x;
					
					setPageIndex(pageNo);
					destType = 2;
					top = val;
					setType(2);
					break;
				}
				}
			} else {
				// A second item that is not a name falls back to an XYZ destination at the origin
				// with zoom 0.
				setType(7);
				setPageIndex(pageNo);
				x = 0;
				y = 0;
				zoom = 0;
			}
		}
		
		actionType = 1;
	}

	/**
	 * With rotation 0 or any multiple of 360, x is the left edge minus leftMargin, and y flips the
	 * top edge against page.height. For example, with height 792, y values 100 and 200 and a
	 * bottom margin of 0, y = 592. Width and height are absolute differences. A rotation outside
	 * these cases returns an all-zero rectangle.
	 */
	private static PdfRect toPageRect(PdfRect rect, PdfStdPage page) {
		double x1 = rect.x1, y1 = rect.y1, x2 = rect.x2, y2 = rect.y2;
		double x = 0, y = 0, w = 0, h = 0;
		double pageHeight = PdfMeasurement.fromPoints(page.unit, page.height), pageWidth = PdfMeasurement.fromPoints(page.unit, page.width);
		
		if (page.rotation % 360 == 0) {
			x = Math.min(x1, x2) - page.leftMargin;
			y = page.height - Math.max(y1, y2) - page.bottomMargin;
			w = Math.abs(x1 - x2);
			h = Math.abs(y1 - y2);
		} else {
			switch (page.rotation) {
				case 90:
					x = (Math.min(rect.y1, rect.y2)) - page.leftMargin;
					h = Math.abs(rect.x1 - rect.x2);
					y = Math.min(rect.x1, rect.x2) - page.bottomMargin;
					w = Math.abs(rect.y1 - rect.y2);
					break;
					
				case 180:
					x = pageWidth - x1;
					y = y2;
					w = Math.abs(x1 - x2);
					h = Math.abs(y1 - y2);
					break;
					
				case 270:
					x = pageWidth - y2;
					y = pageHeight - x1;
					w = Math.abs(y2 - y1);
					h = Math.abs(x2 - x1);
					break;
			}
		}
		
		return new PdfRect(x, y, w, h);
	}

	/**
	 * With rotation 0, y is page.height minus the point's y minus bottomMargin. For example,
	 * height 792, y 700 and a bottom margin of 36 give 56. At 90 degrees the coordinates swap, and
	 * at 180 degrees both axes mirror against the converted page size. Any other rotation gives
	 * (0, 0).
	 */
	private static Point2D.Double toPagePoint(Point2D.Double point, PdfStdPage pdfPage) {
		double x = 0, y = 0;
		double xVal = point.x, yVal = point.y;
		
		double pageHeight = PdfMeasurement.fromPoints(pdfPage.unit, pdfPage.height), pageWidth = PdfMeasurement.fromPoints(pdfPage.unit, pdfPage.width);
		
		if(pdfPage.rotation % 360 == 0) {
			x = xVal - pdfPage.leftMargin;
			y = pdfPage.height - yVal - pdfPage.bottomMargin;
		} else {
			switch (pdfPage.rotation) {
				case 90:
					x = point.y - pdfPage.leftMargin;
					y = point.x - pdfPage.bottomMargin;
					break;
					
				case 180:
					x = pageWidth - xVal;
					y = pageHeight - yVal;
					break;
					
				case 270:
					x = pageWidth - yVal;
					y = pageHeight - xVal;
					break;
			}
		}
		
		return new Point2D.Double(x, y);
	}
	
	/**
	 * Builds a D array from the fit name and the fields that the current type uses, then replaces
	 * dict with a new GoTo action dictionary. A type code outside 0 to 7 produces a D array with
	 * no items.
	 */
	protected final void buildDict() throws PdfException {

		HashMap<PdfObject, PdfObject> actionDictEntries = new HashMap<PdfObject, PdfObject>();
		ArrayList<PdfObject> destObjects = new ArrayList<PdfObject>();
		
		switch (type) {
		case 7:
			destObjects.add(new PdfName("XYZ"));
			destObjects.add(new PdfFloat((float)x));
			destObjects.add(new PdfFloat((float)y));
			destObjects.add(new PdfFloat((float)(zoom / 100)));
			break;
		case 0:
			destObjects.add(new PdfName("FitH"));
			destObjects.add(new PdfFloat((float)top));
			break;
		case 3:
			destObjects.add(new PdfName("FitV"));
			destObjects.add(new PdfFloat((float)top));
			break;
		case 6:
			destObjects.add(new PdfName("FitR"));
			// Written in the order x1, y2, x2, y1.
			destObjects.add(new PdfFloat((float)rect.x1));
			destObjects.add(new PdfFloat((float)rect.y2));
			destObjects.add(new PdfFloat((float)rect.x2));
			destObjects.add(new PdfFloat((float)rect.y1));
			break;
		case 5:
			destObjects.add(new PdfName("Fit"));
			break;
		case 4:
			destObjects.add(new PdfName("FitB"));
			break;
		case 1:
			destObjects.add(new PdfName("FitBH"));
			destObjects.add(new PdfFloat((float)top));
			break;
		case 2:
			destObjects.add(new PdfName("FitBV"));
			destObjects.add(new PdfFloat((float)top));
			break;
		}
		
		actionDictEntries.put(new PdfName("Type"), new PdfName("Action"));
		actionDictEntries.put(new PdfName("S"), new PdfName("GoTo"));
		actionDictEntries.put(new PdfName("D"), new PdfArray(destObjects));
		
		dict = new PdfDict(actionDictEntries);
	}
}
