package com.brinemex.pdfone;


import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class represents an action that jumps to the specified PDF page.
 * 
 * @see PdfAction
 */
public class PdfGotoAction extends PdfAction {

	private int pageNo;
	private double left;
	private double top;
	private double zoom;
	private int destType;
	private PdfRect rect;
	private int fit = -1;
	private double pos;

	protected PdfGotoAction () {

	}

	/**
	 * @return The destination view type
	 * @see PdfGotoAction#PdfGotoAction(int, int)
	 * 
	 *      <pre>
	 * <b>Values:</b>
	 *   - 0 to 3 - Fit to page width or height and position the page edge at the specified location
	 *   - 4, 5   - Fit the page on screen
	 *   - 6      - Fit the specified rectangular area on screen
	 *   - 7      - Position the specified location at the top-left corner of the display window and
	 *              change zoom to the specified value
	 *     </pre>
	 */
	public synchronized int getDestinationType() {
		return destType;
	}
	
	/**
	 * Page number in the PDF document to jump to when this action is executed.
	 */
	public synchronized int getPageNo() {
		return pageNo;
	}

	/**
	 * @return The Rectangle data of the PDF document with respect to PdfRect parameters if any.
	 */
	public synchronized PdfRect getRect() {
		return rect;
	}

	/**
	 * @return The zoom factor of the active page referred when a destination is set with it
	 */
	public synchronized double getZoom() {
		return zoom;
	}

	/**
	 * @return The x-coordinate of the top-left corner of the page of the active page
	 */
	public synchronized double getLeft() {
		return left;
	}

	/**
	 * @return The fit type of the destination, or -1 if no fit type is set
	 */
	public synchronized int getFit() {
		return fit;
	}

	/**
	 * @return The y-coordinate of top-left corner of the page of active page
	 */
	public synchronized double getTop() {
		return top;
	}

	/**
	 * @return The position of the page edge used with fit types 0 to 5
	 */
	public synchronized double getPos() {
		return pos;
	}

	/**
	 * Constructs a {@code PdfGotoAction} object with the view information of a PDF page.
	 * 
	 * @param pageNo Page number in the PDF document to jump to when the action gets executed
	 * @param left   x-coordinate of the top-left corner of the page
	 * @param top    y-coordinate of the top-left corner of the page
	 * @param zoom   Zoom factor of the page
	 */
	public PdfGotoAction (int pageNo, double left, double top, double zoom) {
		actionType = 1;
		this.destType = 7;
		this.pageNo = pageNo;
		this.left = left;
		this.top = top;
		this.zoom = zoom;
	}

	/**
	 * Constructs a {@code PdfGotoAction} object with the view information of a PDF page using the given value for
	 * the view type of the destination.
	 * 
	 * @param pageNo Page number in the PDF document to jump to when the action gets executed
	 * @param pos    Set the border top edge (y-coordinate of border top-left corner) for fit type as DEST_FITH and DEST_FITBH <br>
	 *               Set the border left edge (x-coordinate of border top-left corner) for fit type as DEST_FITV and DEST_FITBV
	 * @param fit    The view type of the destination (0 to 5)
	 * @throws PdfException if incorrect fit type is set
	 * 
	 * @see PdfGotoAction#getDestinationType()
	 * @see PdfGotoAction#getPageNo()
	 * @see PdfGotoAction#getPos()
	 * @see PdfGotoAction#getFit()
	 */
	public PdfGotoAction (int pageNo, double pos, int fit) throws PdfException {
		actionType = 1;
		switch (fit) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5: {
			destType = fit;
			this.pageNo = pageNo;
			this.fit = fit;
			this.pos = pos;
			break;
		}

		default:
			throw new PdfException (PdfMessages.getString (PdfPoint.decodeString ("")));
		}
	}


	/**
	 * Constructs a {@code PdfGotoAction} object with the view information of PDF page using the given value for
	 * the view type of the destination.
	 * 
	 * @param pageNo Page number in the PDF document to jump to
	 * @param fit    The view type of the destination (4 or 5)
	 * @throws PdfException if incorrect FIT type is set
	 * 
	 * @see PdfGotoAction#getDestinationType()
	 * @see PdfGotoAction#getPageNo()
	 * @see PdfGotoAction#getFit()
	 */
	public PdfGotoAction (int pageNo, int fit) throws PdfException {
		actionType = 1;
		switch (fit) {
		case 4:
		case 5: {
			this.destType = fit;
			this.pageNo = pageNo;
			this.fit = fit;
			break;
		}

		default:
			throw new PdfException (PdfMessages.getString (Bitmap.i ("")));
		}
	}

	/**
	 * Constructs a {@code PdfGotoAction} object with the view information of PDF page.
	 * 
	 * <p> The destination fits the page on screen.
	 * 
	 * @param pageNo Page number in the PDF document to jump to
	 */
	public PdfGotoAction (int pageNo) {
		actionType = 1;
		destType = 5;
		this.pageNo = pageNo;
	}

	/**
	 * Constructs a {@code PdfGotoAction} object with the view information of a PDF page.
	 * 
	 * <p> The destination fits the given rectangular area on screen.
	 * 
	 * @param pageNo Page number in the PDF document to jump to when the action gets executed
	 * @param left The x-coordinate of the left edge of location to be fitted on screen
	 * @param top The y-coordinate of the bottom edge of location to be fitted on screen
	 * @param width Width of location to be fitted on screen
	 * @param height Height of location to be fitted on screen
	 */
	public PdfGotoAction (int pageNo, double left, double top, double width,
			double height) {
		this (pageNo, new PdfRect (left, top, width, height));
	}

	/**
	 * Constructs a {@code PdfGotoAction} object with the view information of a PDF page.
	 * 
	 * <p> The destination fits the given rectangular area on screen.
	 * 
	 * @param pageNo Page number in the PDF document to jump to when the action gets executed
	 * @param rect The rectangle location to be fitted on screen
	 */
	public PdfGotoAction (int pageNo, PdfRect rect) {
		actionType = 1;
		destType = 6;
		this.pageNo = pageNo;
		this.rect = rect;
	}

	/**
	 * Sets the page number in the PDF document to jump to when this action is executed.
	 * 
	 * @param pageNo The page number
	 * 
	 * @see PdfGotoAction#getPageNo()
	 */
	public synchronized void setPageNo (int pageNo) {
		this.pageNo = pageNo;
	}

	/**
	 * Sets the destination view to be of type 7 and the zoom factor, top and left
	 * boundaries of the {@link PdfPage}.
	 * 
	 * @param left   x-coordinate of the top-left corner of the page
	 * @param top    y-coordinate of the top-left corner of the page
	 * @param zoom   Zoom factor of the page
	 * 
	 * @see PdfGotoAction#getPageNo()
	 */
	public synchronized void setDestination (double left, double top, double zoom) {
		this.left = left;
		this.top = top;
		this.zoom = zoom;
		this.destType = 7;
		this.fit = -1;
		this.pos = 0;
		this.rect = null;
	}

	/**
	 * Sets the destination view type and the position of the page on screen.
	 * 
	 * @param pos    Set the border top edge (y-coordinate of border top-left corner) or 
	 *               the border left edge (x-coordinate of border top-left corner), depending on the fit type
	 * @param fit    The view type of the destination.
	 * 				 Allowed values are 0 to 5
	 * @throws PdfException if incorrect fit type is set
	 * 
	 * @see PdfGotoAction#getDestinationType()
	 * @see PdfGotoAction#getFit()
	 * @see PdfGotoAction#getPos()
	 */
	public synchronized void setDestination (double pos, int fit) throws PdfException {
		this.fit = fit;
		this.pos = pos;
		switch (fit) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5: {
			this.destType = fit; 
			break;
		}
		default:
			throw new PdfException (PdfMessages.getString (PdfPoint.decodeString ("")));
		}
		this.left = 0;
		this.top = 0;
		this.zoom = 0;
		this.rect = null;
	}

	/**
	 * Sets the destination view to fit the page on screen.
	 * 
	 * @param fit    The view type of the destination.
	 * 				 Allowed values are 4 or 5
	 * @throws PdfException if incorrect fit type is set
	 * 
	 * @see PdfGotoAction#getDestinationType()
	 * @see PdfGotoAction#getFit()
	 */
	public synchronized void setDestination (int fit) throws PdfException {
		this.fit = fit;
		switch (fit) {
		case 4:
		case 5: {
			this.destType = fit; 
			break;
		}
		default:
			throw new PdfException (PdfMessages.getString (Bitmap.i ("")));
		}
		this.left = 0;
		this.top = 0;
		this.zoom = 0;
		this.pos = 0;
		this.rect = null;
	}

	/**
	 * Sets the destination view to fit a rectangular area on screen, given by the left, top, width and height
	 * margins of the {@link PdfRect}.
	 * 
	 * @param x      x-coordinate of the top-left corner of the rectangular area
	 * @param y      y-coordinate of the top-left corner of the rectangular area
	 * @param width  width of the rectangular Rect area
	 * @param height height of the rectangular Rect area
	 * 
	 * @see PdfGotoAction#getPageNo()
	 */
	public synchronized void setDestination (double x, double y, double width,
			double height) {
		setDestination (new PdfRect (x, y, width, height));
	}

	/**
	 * Sets the destination view to fit the value of {@link PdfRect} set as destination location. 
	 * 
	 * @param rect   The rectangular area
	 * 
	 * @see PdfGotoAction#getRect()
	 * @see PdfGotoAction#getDestinationType()
	 */
	public synchronized void setDestination (PdfRect rect) {
		this.rect = rect;
		this.destType = 6;
		this.fit = -1;
		this.left = 0;
		this.top = 0;
		this.zoom = 0;
		this.pos = 0;
	}

	private PdfRect convertRect (PdfRect rect, PdfPage context) {
		double x = 0, y = 0, width = 0, height = 0;
		double rectX = rect.x;
		double rectY = rect.y;
		double rectW = rect.width;
		double rectH = rect.height;
		double rotatedPageHeight = PdfMeasurement.convertToMeasurementUnit (
				context.measurementUnit, context.pageHeight);
		double rotatedPageWidth = PdfMeasurement.convertToMeasurementUnit (
				context.measurementUnit, context.pageWidth);
		if (context.rotation % 360 != 0) {
			switch (context.rotation) {
			case 90:
				x = Math.min (rect.y, rect.height) - context.pageCropLeft;
				width = Math.abs (rect.y - rect.height);
				height = Math.abs (rect.x - rect.width);
				y = Math.min (rect.x, rect.width) - context.pageCropTop;
				break;
			case 180:
				x = rotatedPageWidth - rectX;
				y = rectH;
				width = Math.abs (rectX - rectW);
				height = Math.abs (rectY - rectH);
				break;
			case 270:
				x = rotatedPageWidth - rectH;
				y = rotatedPageHeight - rectX;
				width = Math.abs (rectH - rectY);
				height = Math.abs (rectW - rectX);
				break;
			}
		} else {
			x = Math.min (rectX, rectW) - context.pageCropLeft;
			y = context
					.pageHeight - Math.max (rectY, rectH) - context.pageCropTop;
			width = Math.abs (rectX - rectW);
			height = Math.abs (rectY - rectH);
		}
		return new PdfRect (x, y, width, height);
	}

	protected void prepareActionDict () throws PdfException {
		HashMap dictMap = new HashMap ();
		ArrayList inList = new ArrayList ();

		switch (destType) {
		// left, top and zoom
		case 7:
			inList.add (new PdfName (("")));
			inList.add (new PdfFloat ((float) left));
			inList.add (new PdfFloat ((float) top));
			inList.add (
					zoom <= 0 ? new PdfNull () : new PdfFloat ((float) (zoom / 100)));
			break;

		case 5:
			inList.add (new PdfName (("")));
			break;

		case 0:
			inList.add (new PdfName (("")));
			inList.add (new PdfFloat ((float) pos));
			break;

		case 3:
			inList.add (new PdfName (("")));
			inList.add (new PdfFloat ((float) pos));
			break;

		case 1:
			inList.add (new PdfName (("")));
			inList.add (new PdfFloat ((float) pos));
			break;

		case 2:
			inList.add (new PdfName (("")));
			inList.add (new PdfFloat ((float) pos));
			break;

		// rectangle to fit
		case 6:
			inList.add (new PdfName (("")));
			inList.add (new PdfFloat ((float) rect.x));
			inList.add (new PdfFloat ((float) (rect.y + rect.height)));
			inList.add (new PdfFloat ((float) (rect.x + rect.width)));
			inList.add (new PdfFloat ((float) rect.y));
			break;

		case 4:
			inList.add (new PdfName (("")));
			break;
		}

		dictMap.put (new PdfName (("")), new PdfName (("")));
		dictMap.put (new PdfName (("")), new PdfName (("")));
		dictMap.put (new PdfName (("")), new PdfArray (inList));
		actionDict = new PdfDict (dictMap);
	}

	/**
	 * Sets the view type of the destination.
	 * 
	 * @param destType The view type 
	 * 
	 * @see PdfGotoAction#getDestinationType()
	 */
	protected void setDestinationType (int destType) {
		this.destType = destType;
	}

	protected void applyActionPropertiesFrom (PdfStdDocument doc, PdfDict actionDict)
			throws IOException, PdfException {
		PdfObject destination = (PdfObject) actionDict.getMap().get (new PdfName (("")));

		if (destination == null || destination instanceof PdfNull) {
			pageNo = 0;
			actionType = 1;
			return;
		}
		// follow references until the destination array is reached
		ArrayList visited = new ArrayList ();
		while (!(destination instanceof PdfArray)) {
			if (destination == null || visited.contains (destination)) {
				break;
			}
			visited.add (destination);
			destination = doc.reader.resolveObject (destination);
		}

		if (!(destination instanceof PdfArray)
				|| ((PdfArray) destination).getList ().isEmpty ()) {
			pageNo = 0;
			actionType = 1;
			return;
		}

		ArrayList destList = (ArrayList)((PdfArray) destination).getList ();
		int tPageNo = 0;
		if (destList.get (0) instanceof PdfIndirectReference) {
			tPageNo = doc.pageIndRefNos.indexOf (
					(PdfIndirectReference) destList.get (0)) + 1;
		} else if (destList.get (0) instanceof PdfInteger) {
			tPageNo = ((PdfInteger) destList.get (0)).getInt () + 1;
			if (tPageNo < 0 || tPageNo > doc.getPageCount ()) {
				tPageNo = 0;
			}
		}
		PdfObject pdfName = null;
		if (destList.size () > 1) {
			pdfName = (PdfObject) destList.get (1);
		}
		PdfPage page = doc.pageTree.getPage (tPageNo);

		if (pdfName instanceof PdfName) {
			switch (KeyHasher.lookupCode (((PdfName) pdfName).getString ())) {

			case 32: {
				double left = 0;
				double top = 0;
				double newZoom = 0;
				PdfNumber pdfNumber = null;
				if (2 < destList.size ()) {
					Object o = destList.get (2);
					pdfNumber = o instanceof PdfNumber ? (PdfNumber) o : null;
					left = pdfNumber == null ? 0 : pdfNumber.getVal ();
					if (3 < destList.size ()) {
						pdfNumber = null;
						o = destList.get (3);
						pdfNumber = o instanceof PdfNumber ? (PdfNumber) o : null;
						top = pdfNumber == null ? 0 : pdfNumber.getVal ();
						if (4 < destList.size ()) {
							pdfNumber = null;
							o = destList.get (4);
							pdfNumber = o instanceof PdfNumber ? (PdfNumber) o
									: null;
							newZoom = pdfNumber == null ? 0 : pdfNumber.getVal () * 100;
						}
					}
				}

				Point2D.Double point = convertPoint (
						new Point2D.Double (left, top), page);
				left = point.x;
				top = point.y;

				this.destType = 7;
				this.pageNo = tPageNo;
				this.left = left;
				this.top = top;
				this.zoom = newZoom;
				break;
			}
			case 33: {
				this.pageNo = tPageNo;
				this.fit = 5;
				this.destType = 5;
				break;
			}

			case 35: {
				double top = 0;

				Object o = null;
				if (2 < destList.size ()) {
					o = destList.get (2);
				}
				top = o instanceof PdfNumber ? ((PdfNumber) o).getVal () : 0;
				Point2D.Double point;
				top = (point = convertPoint (new Point2D.Double (0, top), page)).y;

				this.pageNo = tPageNo;
				this.fit = 0;
				this.pos = top;
				this.destType = 0;

				break;
			}

			case 36: {
				double left = 0;
				Object o = null;
				if (2 < destList.size ()) {
					o = destList.get (2);
				}
				left = o instanceof PdfNumber ? ((PdfNumber) o).getVal () : 0;
				Point2D.Double point;
				left = (point = convertPoint (new Point2D.Double (left, 0), page)).x;
				
				this.pageNo = tPageNo;
				this.fit = 3;
				this.pos = left;
				this.destType = 3;
				break;
			}

			case 39: {
				double left = 0;
				Object o = null;
				if (2 < destList.size ()) {
					o = destList.get (2);
				}
				left = o instanceof PdfNumber ? ((PdfNumber) o).getVal () : 0;
				Point2D.Double point;
				left = (point = convertPoint (new Point2D.Double (left, 0), page)).x;

				this.pageNo = tPageNo;
				this.fit = 2;
				this.pos = left;
				this.destType = 2;
				break;
			}

			case 38: {
				double top = 0;
				Object o = null;
				if (2 < destList.size ()) {
					o = destList.get (2);
				}
				top = o instanceof PdfNumber ? ((PdfNumber) o).getVal () : 0;
				Point2D.Double point;
				top = (point = convertPoint (new Point2D.Double (0, top), page)).y;

				this.pageNo = tPageNo;
				this.fit = 1;
				this.pos = top;
				this.destType = 1;
				break;
			}

			case 37: {
				double left = 0;
				double top = 0;
				double width = 0;
				double height = 0;
				Object o1 = null;
				Object o2 = null;
				Object o3 = null;
				Object o4 = null;
				//the rect values
				if (2 < destList.size ()) {
					o1 = destList.get (2);
					if (3 < destList.size ()) {
						o2 = destList.get (3);
						if (4 < destList.size ()) {
							o3 = destList.get (4);
							if (5 < destList.size ()) {
								o4 = destList.get (5);
							}
						}
					}
				}
				left = o1 instanceof PdfNumber ? ((PdfNumber) o1).getVal () : 0;
				top = o2 instanceof PdfNumber ? ((PdfNumber) o2).getVal () : 0;
				width = o3 instanceof PdfNumber ? ((PdfNumber) o3).getVal () : 0;
				height = o4 instanceof PdfNumber ? ((PdfNumber) o4).getVal () : 0;

				this.destType = 6;
				this.pageNo = tPageNo;
				this.rect = convertRect (
						new PdfRect (left, top, width, height), page);
				break;
			}

			case 34: {
				this.pageNo = tPageNo;
				this.fit = 4;
				this.destType = 4;
				break;
			}

			default: {
				break;
			}
			}
		} else {
			this.destType = 7;
			this.pageNo = tPageNo;
			this.left = 0;
			this.top = 0;
			this.zoom = 0;
		}
		actionType = 1;
	}
	
	private Point2D.Double convertPoint (Point2D.Double point, PdfPage context) {
		double x = 0, y = 0;
		double pointX = point.x;
		double pointY = point.y;
		double rotatedPageHeight = PdfMeasurement.convertToMeasurementUnit (
				context.measurementUnit, context.pageHeight);
		double rotatedPageWidth = PdfMeasurement.convertToMeasurementUnit (
				context.measurementUnit, context.pageWidth);
		if (context.rotation % 360 != 0) {
			switch (context.rotation) {
			case 90:
				x = point.y - context.pageCropLeft;
				y = point.x - context.pageCropTop;
				break;
			case 180:
				x = rotatedPageWidth - pointX;
				y = rotatedPageHeight - pointY;
				break;
			case 270:
				x = rotatedPageWidth - rotatedPageHeight;
				y = rotatedPageHeight - pointX;
				break;
			}
		} else {
			x = pointX - context.pageCropLeft;
			y = context
					.pageHeight - pointY - context.pageCropTop;
		}
		return new Point2D.Double (x, y);
	}
	
	List convertDestinationParams (List inputParams, PdfPage context) {
		List finalList = new ArrayList (inputParams);
		PdfObject fitObj = (PdfObject) inputParams.get (0);
		if (fitObj instanceof PdfName) {
			PdfName fitname = (PdfName) fitObj;

			switch (KeyHasher.lookupCode (fitname.getString ())) {

			case 32: {
				double left = ((PdfNumber) inputParams.get (1)).getVal ();
				double top = ((PdfNumber) inputParams.get (2)).getVal ();
				double rotatedLeft = left + context.pageCropLeft;
				double rotatedTop = context
						.pageHeight - top - context.pageCropTop;
				finalList.set (1, new PdfFloat (rotatedLeft));
				finalList.set (2, new PdfFloat (rotatedTop));
				break;
			}

			case 36: {
				double left = ((PdfNumber) inputParams.get (1)).getVal ();
				double rotatedLeft = left + context.pageCropLeft;
				finalList.set (1, new PdfFloat (rotatedLeft));
				break;
			}

			case 35: {
				double top = ((PdfNumber) inputParams.get (1)).getVal ();
				double rotatedTop = context
						.pageHeight - top - context.pageCropTop;
				finalList.set (1, new PdfFloat (rotatedTop));
				break;
			}

			case 39: {
				double left = ((PdfNumber) inputParams.get (1)).getVal ();
				double rotatedLeft = left + context.pageCropLeft;
				finalList.set (1, new PdfFloat (rotatedLeft));
				break;
			}

			case 38: {
				double top = ((PdfNumber) inputParams.get (1)).getVal ();
				double rotatedTop = context
						.pageHeight - top - context.pageCropTop;
				finalList.set (1, new PdfFloat (rotatedTop));
				break;
			}

			case 37: {
				double left = ((PdfNumber) inputParams.get (1)).getVal ();
				double top = ((PdfNumber) inputParams.get (2)).getVal ();
				double right = ((PdfNumber) inputParams.get (3)).getVal ();
				double bottom = ((PdfNumber) inputParams.get (4)).getVal ();
				double rotatedLeft = left + context.pageCropLeft;
				double rotatedTop = context
						.pageHeight - top - context.pageCropTop;
				double rotatedRight = right + context.pageCropLeft;
				double rotatedBottom = context
						.pageHeight - bottom - context.pageCropTop;
				finalList.set (1, new PdfFloat (rotatedLeft));
				finalList.set (2, new PdfFloat (rotatedTop));
				finalList.set (3, new PdfFloat (rotatedRight));
				finalList.set (4, new PdfFloat (rotatedBottom));
				break;
			}

			}
		}
		return finalList;
	}
}
