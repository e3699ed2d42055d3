package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class represents a GoTo action in a PDF document. It sets the destination for GoTo action.
 * 
 */
public class PdfGotoAction extends PdfAction {

	/** The page number for this GoTo action. */
	private int pageNo;

	/** Integer representing the destination type for this GoTo action. */
	private int destinationType;

	private int fit = -1;

	/** The left coordinate of the destination. */
	private double left;

	private double top;

	private double pos;

	/** The zoom of the destination. */
	private double zoom;

	/** The PdfRect to which current page should fit within the display window. */
	private PdfRect rect;


	protected PdfGotoAction(){
		//do nothing
	}

	/**
	 * Returns the destination rectangle for this GoTo action, or null if none is set.
	 * 
	 * @return PdfRect the zooming rectangle to which the current page should fit within the display
	 *         window
	 */

	public synchronized PdfRect getRect() {
		return rect;
	}

	/**
	 * Returns the destination type for this GoTo action.
	 * 
	 * @return Integer representing the destination type for this GoTo action.
	 */

	public synchronized int getDestinationType() {
		return destinationType;
	}

	/**
	 * Sets the destination type for this GoTo action.
	 */
	protected void setDestinationType(int destinationType) {
		this.destinationType = destinationType;
	}

	/**
	 * Constructs an object with the supplied destination.
	 * 
	 * @param pageno
	 *            The page number for this GoTo action.
	 * @param left
	 *            The left coordinate of the destination.
	 * @param top
	 *            The top coordinate of the destination.
	 * @param zoom
	 *            The zoom of the destination.
	 */
	public PdfGotoAction(int pageno, double left, double top, double zoom) {
		this.actionType = 1;
		this.destinationType = 7;
		this.pageNo = pageno;
		this.left = left;
		this.top = top;
		this.zoom = zoom;
	}

	/**
	 * Constructs an object with the supplied destination type, which must be 4 or 5.
	 * 
	 * @param pageno
	 *            The page number for this GoTo action.
	 * @param destType
	 *            The destination type for this GoTo action.
	 * @throws PdfException
	 *             if the destination type is not supported
	 */
	public PdfGotoAction(int pageno, int destType) throws PdfException {
		this.actionType = 1;
		switch (destType) {
		case 5:
			this.destinationType = 5;
			break;
		case 4:
			this.destinationType = 4;
			break;
		default:
			throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.decodeChars("")));
		}
		this.pageNo = pageno;
		this.fit = destType;
	}

	/**
	 * Constructs an object with the supplied destination.
	 * 
	 * @param pno
	 *            The page number for this GoTo action.
	 * @param rect
	 *            The PdfRect to which the current page should fit within the display window.
	 */
	public PdfGotoAction(int pno, PdfRect rect) {
		this.actionType = 1;
		this.destinationType = 6;
		this.pageNo = pno;
		this.rect = rect;
	}

	/**
	 * Constructs an object with the supplied destination.
	 * 
	 * @param pno
	 *            The page number for this GoTo action.
	 * @param x
	 *            The x coordinate of the PdfRect.
	 * @param y
	 *            The y coordinate of the PdfRect.
	 * @param width
	 *            The width of the PdfRect.
	 * @param height
	 *            The height of the PdfRect.
	 */
	public PdfGotoAction(int pno, double x, double y, double width, double height) {
		this(pno, new PdfRect(x, y, width, height));
	}

	/**
	 * Constructs an object with the supplied fit destination type, which must be in the range 0 to 5.
	 * 
	 * @param pno
	 *            The page number for this GoTo action.
	 * @param pos
	 *            The position used by the destination.
	 * @param fit
	 *            The destination type for this GoTo action.
	 * @throws PdfException
	 *             if the destination type is not supported
	 */
	public PdfGotoAction(int pno, double pos, int fit) throws PdfException {
		this.actionType = 1;
		switch (fit) {
		case 0:
			this.destinationType = 0;
			break;
		case 3:
			this.destinationType = 3;
			break;
		case 4:
			this.destinationType = 4;
			break;
		case 1:
			this.destinationType = 1;
			break;
		case 2:
			this.destinationType = 2;
			break;
		case 5:
			this.destinationType = 5;
			break;
		default:
			throw new PdfException(PdfMessages.getString(PdfViewerPageDisplaySettings.decodeChars("")));
		}
		this.pageNo = pno;
		this.fit = fit;
		this.pos = pos;
	}

	/**
	 * Returns the position used by the fit destination of this GoTo action, or <code>0</code> if
	 * none is set.
	 * 
	 * @see #getFit()
	 * @return <code>double</code> - the position of the destination.
	 */

	public synchronized double getPos() {
		return pos;
	}

	/**
	 * Returns the left coordinate of the destination, or <code>0</code> if none is set.
	 * 
	 * @return left coordinate of the destination.
	 */

	public synchronized double getLeft() {
		return left;
	}

	/**
	 * Returns the top coordinate of the destination, or <code>0</code> if none is set.
	 * 
	 * @return top coordinate of the destination.
	 */

	public synchronized double getTop() {
		return top;
	}

	/**
	 * Returns the zoom of the destination, or <code>0</code> if none is set.
	 * 
	 * @return zoom of the destination.
	 */

	public synchronized double getZoom() {
		return zoom;
	}

	/**
	 * Returns the page number for this GoTo action.
	 * 
	 * @return The page number for this GoTo action.
	 */

	public synchronized int getPageNo() {
		return pageNo;
	}

	/**
	 * Sets the page number for this GoTo action.
	 * 
	 * @param pageno
	 *            The page number for this GoTo action.
	 */

	public synchronized void setPageNo(int pageno) {
		pageNo = pageno;
	}

	/**
	 * Returns the fit type of the destination, or <code>-1</code> if none is set.
	 * 
	 * @return fit The type of destination.
	 */

	public synchronized int getFit() {
		return fit;
	}

	/**
	 * Sets a fit destination, which must be in the range 0 to 5, with the supplied position.
	 * 
	 * @param pos
	 *            The position used by the destination.
	 * @param fit
	 *            The type of destination to be set.
	 * @throws PdfException
	 *             if the destination type is not supported
	 */

	public synchronized void setDestination(double pos, int fit) throws PdfException {
		this.fit = fit;
		this.pos = pos;
		switch (fit) {
		case 0:
			this.destinationType = 0;
			break;
		case 3:
			this.destinationType = 3;
			break;
		case 4:
			this.destinationType = 4;
			break;
		case 1:
			this.destinationType = 1;
			break;
		case 2:
			this.destinationType = 2;
			break;
		case 5:
			this.destinationType = 5;
			break;
		default:
			throw new PdfException(PdfMessages.getString(PdfViewerPageDisplaySettings.decodeChars("")));
		}
		this.left = 0;
		this.top = 0;
		this.zoom = 0;
		this.rect = null;
	}

	/**
	 * Sets the x, y, width, height coordinates of the PdfRect to which current page should fit within
	 * the display window.
	 * 
	 * @param x
	 *            The x coordinate of the PdfRect.
	 * @param y
	 *            The y coordinate of the PdfRect.
	 * @param width
	 *            The width of the PdfRect.
	 * @param height
	 *            The height of the PdfRect.
	 */

	public synchronized void setDestination(double x, double y, double width, double height) {
		setDestination(new PdfRect(x, y, width, height));
	}

	/**
	 * Sets the left and top coordinates and the zoom of the destination.
	 * 
	 * @param x
	 *            left coordinate
	 * @param y
	 *            top coordinate
	 * @param zoom
	 *            zoom of the destination.
	 */

	public synchronized void setDestination(double x, double y, double zoom) {
		this.left = x;
		this.top = y;
		this.zoom = zoom;
		this.destinationType = 7;
		this.fit = -1;
		this.pos = 0;
		this.rect = null;
	}

	/**
	 * Sets a fit destination, which must be 4 or 5.
	 * 
	 * @param fit
	 *            The type of destination to be set.
	 * @throws PdfException
	 *             if the destination type is not supported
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
			throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.decodeChars("")));
		}
		this.left = 0;
		this.top = 0;
		this.zoom = 0;
		this.pos = 0;
		this.rect = null;
	}

	/**
	 * Sets the destination rectangle for this GoTo action which is used to fit the current page
	 * within the display window.
	 * 
	 * @param rect
	 *            The PdfRect to which the current page should fit within the display window.
	 */
	public synchronized void setDestination(PdfRect rect) {
		this.rect = rect;
		destinationType = 6;
		this.fit = -1;
		this.left = 0;
		this.top = 0;
		this.zoom = 0;
		this.pos = 0;
	}

	protected void prepareActionDict() throws PdfException {
		HashMap dict = new HashMap();
		ArrayList dArr = new ArrayList();

		switch (destinationType) {
		case 7:
			dArr.add(new PdfName(""));
			dArr.add(new PdfFloat((float) left));
			dArr.add(new PdfFloat((float) top));
			if (zoom <= 0) {
				dArr.add(new PdfNull());
			} else {
				dArr.add(new PdfFloat((float) (zoom / 100)));
			}
			break;
		case 6:
			dArr.add(new PdfName(""));
			dArr.add(new PdfFloat((float) (rect.x)));
			dArr.add(new PdfFloat((float) (rect.y + rect.height)));
			dArr.add(new PdfFloat((float) (rect.x + rect.width)));
			dArr.add(new PdfFloat((float) (rect.y)));
			break;

		case 4:
			dArr.add(new PdfName(""));
			break;

		case 0:
			dArr.add(new PdfName(""));
			dArr.add(new PdfFloat((float) pos));
			break;

		case 3:
			dArr.add(new PdfName(""));
			dArr.add(new PdfFloat((float) pos));
			break;

		case 5:
			dArr.add(new PdfName(""));
			break;

		case 1:
			dArr.add(new PdfName(""));
			dArr.add(new PdfFloat((float) pos));
			break;

		case 2:
			dArr.add(new PdfName(""));
			dArr.add(new PdfFloat((float) pos));
			break;
		}
		dict.put(new PdfName(""), new PdfName(""));
		dict.put(new PdfName(""), new PdfName(""));
		dict.put(new PdfName(""), new PdfArray(dArr));
		actionDict = new PdfDict(dict);
	}

	// converts the coordinates of a destination array that starts with the fit name
	// back to PDF space
	List toPdfCoordinates(List dest, PdfAppearanceContext context) {
		ArrayList list = new ArrayList(dest);
		PdfObject obj = (PdfObject) dest.get(0);
		if (obj instanceof PdfName) {
			switch (PdfNameCodes.codeOf(((PdfName) obj).getString())) {
			case 32: {
				double left = ((PdfNumber) dest.get(1)).getVal();
				double top = ((PdfNumber) dest.get(2)).getVal();
				double x = left + context.pageCropLeft;
				double y = context.pageHeight - top - context.pageCropTop;
				list.set(1, new PdfFloat(x));
				list.set(2, new PdfFloat(y));
				return list;
			}
			case 35: {
				double pos = ((PdfNumber) dest.get(1)).getVal();
				double y = context.pageHeight - pos - context.pageCropTop;
				list.set(1, new PdfFloat(y));
				return list;
			}
			case 36: {
				double pos = ((PdfNumber) dest.get(1)).getVal();
				double x = pos + context.pageCropLeft;
				list.set(1, new PdfFloat(x));
				return list;
			}
			case 37: {
				double x = ((PdfNumber) dest.get(1)).getVal();
				double y = ((PdfNumber) dest.get(2)).getVal();
				double width = ((PdfNumber) dest.get(3)).getVal();
				double height = ((PdfNumber) dest.get(4)).getVal();
				double x1 = x + context.pageCropLeft;
				double y1 = context.pageHeight - y - context.pageCropTop;
				double x2 = width + context.pageCropLeft;
				double y2 = context.pageHeight - height - context.pageCropTop;
				list.set(1, new PdfFloat(x1));
				list.set(2, new PdfFloat(y1));
				list.set(3, new PdfFloat(x2));
				list.set(4, new PdfFloat(y2));
				return list;
			}
			case 38: {
				double pos = ((PdfNumber) dest.get(1)).getVal();
				double y = context.pageHeight - pos - context.pageCropTop;
				list.set(1, new PdfFloat(y));
				return list;
			}
			case 39: {
				double pos = ((PdfNumber) dest.get(1)).getVal();
				double x = pos + context.pageCropLeft;
				list.set(1, new PdfFloat(x));
				return list;
			}
			default:
				break;
			}
		}
		return list;
	}

	private PdfRect convertRect(PdfRect appRect, PdfAppearanceContext context) {

		double x = 0;
		double y = 0;
		double width = 0;
		double height = 0;

		x = appRect.x;
		y = appRect.y;
		width = appRect.width;
		height = appRect.height;

		double x1 = 0;
		double y1 = 0;
		double width1 = 0;
		double height1 = 0;

		// page size in the context's measurement unit
		double height_rect = PdfMeasurement.convertToMeasurementUnit(context.measurementUnit,
				context.pageHeight);
		double width_rect = PdfMeasurement.convertToMeasurementUnit(context.measurementUnit,
				context.pageWidth);

		double height_rect_cropped = height_rect;

		// ignore rotation angles +/- multiples of 360
		if (0 != context.rotation % 360) {

			switch (context.rotation) {
			case 270:
				x1 = width_rect - height;
				y1 = height_rect_cropped - x;
				width1 = Math.abs(height - y);
				height1 = Math.abs(width - x);

				break;

			case 180:
				x1 = width_rect - x;
				y1 = height;
				width1 = Math.abs(x - width);
				height1 = Math.abs(y - height);

				break;

			case 90:
				x1 = Math.min(y, height) - context.pageCropLeft;
				y1 = Math.min(x, width) - context.pageCropTop;
				width1 = Math.abs(y - height);
				height1 = Math.max(x, width) - context.pageCropTop;

				break;

			}
		}
		else {
			// left edge is the smaller x
			x1 = Math.min(x, width) - context.pageCropLeft;
			// top edge is measured from the larger y
			y1 = context.pageHeight - Math.max(y, height) - context.pageCropTop;

			width1 = Math.abs(x - width);
			height1 = Math.abs(y - height);
		}

		PdfRect pdfRect = new PdfRect(x1, y1, width1, height1);
		return pdfRect;

	}

	private Point2D.Double convertPoint(Point2D.Double point, PdfAppearanceContext context) {

		double x = 0;
		double y = 0;

		double x1 = 0;
		double y1 = 0;

		x = point.x;
		y = point.y;
		
		double height_rect = PdfMeasurement.convertToMeasurementUnit(context.measurementUnit,
				context.pageHeight);
		double width_rect = PdfMeasurement.convertToMeasurementUnit(context.measurementUnit,
				context.pageWidth);

		double height_rect_cropped = height_rect;

		// ignore rotation angles +/- multiples of 360
		if (0 != context.rotation % 360) {
			switch (context.rotation) {
			case 270:
				x1 = width_rect - height_rect;
				y1 = height_rect_cropped - x;
				break;

			case 180:
				x1 = width_rect - x;
				y1 = height_rect - y;
				break;

			case 90:
				x1 = point.y - context.pageCropLeft;
				y1 = point.x - context.pageCropTop;
				break;

			}
		}
		else {
			x1 = x - context.pageCropLeft;
			y1 = context.pageHeight - y - context.pageCropTop;
		}

		return new Point2D.Double(x1,y1);
	}

	protected void applyActionPropertiesFrom(PdfStdDocument doc, PdfDict dict) throws IOException,
			PdfException {
		
		PdfObject obj;
		obj = (PdfObject) (dict.dictMap.get(new PdfName("")));
        
        if(obj == null || obj instanceof PdfNull) {
        	// we don't set destinationType here
        	pageNo = 0;
        	actionType = 1;
        	return;
        }
		
		Set visited = new HashSet();
		while (obj instanceof PdfIndirectReference && visited.add(obj)) {
			obj = doc.reader.resolveObject(obj);
		}
		
		if (!(obj instanceof PdfArray) || ((PdfArray) obj).getList() == null
				|| ((PdfArray) obj).getList().isEmpty()) {
			pageNo = 0;
			actionType = 1;
			return;
		}
		
		PdfArray dstArray = (PdfArray)obj;
		
		List list = dstArray.getList();
		int i = 0, pageNum = 0;
		
		if(list.get(i) instanceof PdfIndirectReference) {
			pageNum = doc.pageIndRefNos.indexOf((PdfIndirectReference)list.get(i));
			// we don't want zero-valued results
			pageNum++;
		}
		else if(list.get(i) instanceof PdfInteger){
			pageNum = ((PdfInteger)list.get(i)).getInt();
			// numbering from zero, so increase by one
			pageNum++;
			// the page number can't be negative
			// and can't denote an abstract page no. that's beyond the no. of
			// pages
			if(pageNum < 0 || pageNum > doc.getPageCount()) {
				pageNum = 0;
			}
		}
		
		i++;
		
		PdfObject token = null;
		
		// is there a next entry?
		if(list.size() > i) {
			// then read the next token in a PdfObject
			token = (PdfObject) (list.get(i));
		}
		
		PdfPage page = doc.pageTree.getPage(pageNum);
		
		if(token instanceof PdfName) {
			switch(PdfNameCodes.codeOf(((PdfName) token).getString())) {
			case 38:
				i++;
				// i is now 2 - pos
				
				double pos = 0;
				
				if(i < list.size() && list.get(i) instanceof PdfNumber) {
					pos = ((PdfNumber) list.get(i)).getVal();
				}
				
				Point2D.Double convertedPoint = convertPoint(new Point2D.Double(0, pos), page);
				pos = convertedPoint.y;
				
				destinationType = 1;
				this.pageNo = pageNum;
				this.fit = 1;
				this.pos = pos;
				
				break;
			case 39:
				i++;
				// i is now 2 - pos
				
				pos = 0;
				
				if(i < list.size() && list.get(i) instanceof PdfNumber) {
					pos = ((PdfNumber) list.get(i)).getVal();
				}
				
				convertedPoint = convertPoint(new Point2D.Double(pos, 0), page);
				pos = convertedPoint.x;
				
				destinationType = 2;
				this.pageNo = pageNum;
				this.fit = 2;
				this.pos = pos;
				
				break;
			case 33:
				this.pageNo = pageNum;
				this.fit = 5;
				this.destinationType = 5;
				
				break;
			case 35:
				i++;
				// i is now 2 - pos
				
				pos = 0;
				
				if(i < list.size() && list.get(i) instanceof PdfNumber) {
					pos = ((PdfNumber) list.get(i)).getVal();
				}
				
				convertedPoint = convertPoint(new Point2D.Double(0, pos), page);
				pos = convertedPoint.y;
				
				destinationType = 0;
				this.pageNo = pageNum;
				this.fit = 0;
				this.pos = pos;
				
				break;
			case 36:
				i++;
				// i is now 2 - pos
				
				pos = 0;
				
				if(i < list.size() && list.get(i) instanceof PdfNumber) {
					pos = ((PdfNumber) list.get(i)).getVal();
				}
				
				convertedPoint = convertPoint(new Point2D.Double(pos, 0), page);
				pos = convertedPoint.x;
				
				destinationType = 3;
				this.pageNo = pageNum;
				this.fit = 3;
				this.pos = pos;
				
				break;
			case 34:
				this.pageNo = pageNum;
				this.fit = 4;
				this.destinationType = 4;
				
				break;
			case 37:
				i++;
				// i is now 2 - x
				
				double x = 0, y = 0, width = 0, height = 0;
				
				if(i < list.size() && list.get(i) instanceof PdfNumber) {
					x = ((PdfNumber) list.get(i)).getVal();
				}
				i++;
				
				// i is now 3 - y
				if(i < list.size() && list.get(i) instanceof PdfNumber) {
					y = ((PdfNumber) list.get(i)).getVal();
				}
				i++;
				
				// i is now 4 - width
				if(i < list.size() && list.get(i) instanceof PdfNumber) {
					width = ((PdfNumber) list.get(i)).getVal();
				}
				i++;
				
				// i is now 5 - height
				if(i < list.size() && list.get(i) instanceof PdfNumber) {
					height = ((PdfNumber) list.get(i)).getVal();
				}
				
				destinationType = 6;
				this.pageNo = pageNum;
				this.rect = convertRect(new PdfRect(x, y, width, height), page);
				
				break;
			case 32:
				i++;
				// i is now 2 - left
				
				double left = 0, top = 0, zoom = 0;
				
				if(i < list.size() && list.get(i) instanceof PdfNumber) {
					left = ((PdfNumber) list.get(i)).getVal();
				}
				i++;
				
				// i is now 3 - top
				if(i < list.size() && list.get(i) instanceof PdfNumber) {
					top = ((PdfNumber) list.get(i)).getVal();
				}
				i++;
				
				// i is now 4 - zoom
				if(i < list.size() && list.get(i) instanceof PdfNumber) {
					zoom = ((PdfNumber) list.get(i)).getVal();
					// stored as a percentage
					zoom *= 100;
				}
				
				convertedPoint = convertPoint(new Point2D.Double(left, top), page);
				left = convertedPoint.x;
				top = convertedPoint.y;
				
				destinationType = 7;
				this.pageNo = pageNum;
				this.left = left;
				this.top = top;
				this.zoom = zoom;
				
				break;
			}
		} else {
			destinationType = 7;
			
			this.pageNo = pageNum;
			
			this.left = 0;
			this.top = 0;
			this.zoom = 0;
		}

		actionType = 1;
	}
}
