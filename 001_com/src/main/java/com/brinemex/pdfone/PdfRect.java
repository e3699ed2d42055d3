/*
 * Holds a rectangle as a top-left corner plus a non-negative width and height, in a space where y
 * grows downward, so bottom() is y + height. The AWT constructors copy the fields and take
 * absolute sizes. The PdfArray constructor takes two PDF corner points in bottom-up page space and
 * flips them against the page height. The class also offers a string unscramble helper, a
 * Rectangle2D view and a shallow clone.
 */
package com.brinemex.pdfone;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfRect implements Cloneable
{

	/**
	 * Every constructor keeps width and height non-negative; y is the top edge.
	 */
	protected double x, y, width, height;

	/**
	 * A negative size is made positive while the corner stays put: (10, 20, -5, 8) gives width 5,
	 * so the box spans x 10 to 15, not 5 to 10.
	 */
	public PdfRect(double x, double y, double width, double height)
	{
		this.x = x;
		this.y = y;
		this.width = Math.abs(width);
		this.height = Math.abs(height);
	}

	// Decodes a scrambled string: characters are XORed from the end backwards, alternating two keys.
	public static String unscramble(String s)
	{
		int unusedMask = (2 ^ 5) << 4 ^ 3;
		int length = s.length();
		char[] chars = new char[length];
		int precedingKey = 5 << 4 ^ 1 << 1;
		int lastKey = 4 << 4 ^ 4 << 1;
		// Walking from the last index, the last character always uses lastKey and the keys
		// alternate leftward; because XOR undoes itself, applying this twice returns the input.
		int index = length - 1;
		while (index >= 0)
		{
			chars[index] = (char) (s.charAt(index) ^ lastKey);
			index--;
			// Stops after the first character of an odd-length string.
			if (index < 0)
				break;
			chars[index] = (char) (s.charAt(index) ^ precedingKey);
			index--;
		}
		return new String(chars);
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public double width()
	{
		return width;
	}

	public double height()
	{
		return height;
	}

	public double top()
	{
		return y;
	}

	public double left()
	{
		return x;
	}

	public double bottom()
	{
		return y + height;
	}

	public double right()
	{
		return x + width;
	}

	public PdfRect(Rectangle rect)
	{
		x = rect.getX();
		y = rect.getY();
		width = Math.abs(rect.getWidth());
		height = Math.abs(rect.getHeight());
	}

	public PdfRect(Rectangle2D rect)
	{
		x = rect.getX();
		y = rect.getY();
		width = Math.abs(rect.getWidth());
		height = Math.abs(rect.getHeight());
	}

	/**
	 * Entries that are not PdfNumber stay 0.0, and a list with fewer than four entries makes get
	 * throw. For [100, 50, 300, 200] with pageHeight 792: x = 100, width = 200, y = 792 - 200 =
	 * 592, height = 150; the corners may come in either order.
	 */
	public PdfRect(PdfArray marray, double pageHeight)
	{
		double lx = 0.0;
		double ly = 0.0;
		double ux = 0.0;
		double uy = 0.0;

		ArrayList mrect = (ArrayList) marray.getList();

		if (mrect.get(0) instanceof PdfNumber)
			lx = ((PdfNumber) mrect.get(0)).getVal();

		if (mrect.get(1) instanceof PdfNumber)
			ly = ((PdfNumber) mrect.get(1)).getVal();

		if (mrect.get(2) instanceof PdfNumber)
			ux = ((PdfNumber) mrect.get(2)).getVal();

		if (mrect.get(3) instanceof PdfNumber)
			uy = ((PdfNumber) mrect.get(3)).getVal();

		x = Math.min(lx, ux);
		width = Math.abs(lx - ux);

		// The higher PDF y is the top edge, so subtracting it from the page height gives the top
		// in y-down space.
		y = pageHeight - Math.max(ly, uy);
		height = Math.abs(ly - uy);
	}

	protected Rectangle2D getRectangle2D()
	{
		return new Rectangle2D.Double(x, y, width, height);
	}

	public Object clone()
	{
		try
		{
			// Object.clone copies the four doubles, so the copy changes independently; the null
			// return is reached only if cloning is refused.
			return super.clone();
		}
		catch (CloneNotSupportedException err)
		{
		}
		return null;
	}

	public String toString()
	{
		// Joins the four fields with separators from unscramble calls on PdfSearchElement and
		// PdfPagePresentation.
		return ((PdfSearchElement.unscramble("") + x) + PdfPagePresentation.unscramble("") + y) + PdfSearchElement.unscramble("") + width + PdfPagePresentation.unscramble("") + height + ("");
	}

}
