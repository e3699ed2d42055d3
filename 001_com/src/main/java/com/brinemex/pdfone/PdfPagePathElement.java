package com.brinemex.pdfone;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * All path (lines and shapes) page elements in {@link PdfDocument} are
 * represented by this class.
 * 
 */
public class PdfPagePathElement extends PdfPageElement {
	boolean fill;

	boolean evenOddWindingRule;

	Shape path;

	boolean stroke;

	void setPath(Shape path) {
		this.path = path;
	}

	/**
	 * @return The text representation of this {@link PdfPagePathElement}.
	 */
	public String toString() {
		StringBuffer stringRep = new StringBuffer();
		stringRep.append(PdfCell.decode(""));
		stringRep.append(super.toString());
		stringRep.append(PdfPagePresentation.decode("") + fill);
		stringRep.append(PdfCell.decode("") + stroke);
		if (fill) {
			if (evenOddWindingRule) {
				stringRep.append(PdfPagePresentation.decode(""));
			} else {
				stringRep.append(PdfCell.decode(""));
			}
		}
		if (fill) {
			stringRep.append(PdfPagePresentation.decode("")
					+ getFillColor());
		}
		if (stroke) {
			stringRep.append(PdfCell.decode("") + getStrokeColor());
		}

		stringRep.append(PdfPagePresentation.decode(""));
		return stringRep.toString();
	}

	void setEvenOddWindingRule(boolean value) {
		evenOddWindingRule = value;
	}

	/**
	 * Checks if the path in this element should be filled.
	 * 
	 * @return true if path needs to be filled.
	 */
	public boolean isFill() {
		return fill;
	}

	/**
	 * Returns the path specified in this element.
	 * 
	 * @return {@link java.awt.Shape} representing the path specified in this
	 * element.
	 */
	public Shape getPath() {
		return path;
	}

	/**
	 * Checks if the path in this element should be stroked.
	 * 
	 * @return true if path needs to be stroked.
	 */
	public boolean isStroke() {
		return stroke;
	}

	void setFill(boolean value) {
		fill = value;
	}

	/**
	 * Checks if the shape specified for this path is to be filled following the
	 * even-odd winding rule.
	 * 
	 * @return true if shape is to be filled following the even-odd rule.
	 */
	public boolean isEvenOddWindingRule() {
		return evenOddWindingRule;
	}

	PdfPagePathElement() {
		elementType = 4;
	}

	void setStroke(boolean value) {
		stroke = value;
	}

	PdfPagePathElement(int pageNumber, Shape path, Rectangle2D bounds,
			boolean fill, boolean stroke, boolean evenOddWindingRule) {
		elementType = 4;
		this.pageNumber = pageNumber;
		this.path = path;
		this.bounds = bounds;
		this.fill = fill;
		this.stroke = stroke;
		this.evenOddWindingRule = evenOddWindingRule;
	}

}
