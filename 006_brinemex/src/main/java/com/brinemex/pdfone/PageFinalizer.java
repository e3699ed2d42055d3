/*
 * Collects the text elements of one line of a page, keyed by x position, and turns them into line
 * text and character bounds. addElement files each element into elementsByX and keeps maxHeight
 * current. buildText produces text padded with spaces for horizontal gaps. writeIndent and
 * addIndent use it after first emitting line breaks in proportion to a vertical gap.
 * buildTextAndBounds instead fills text, charBounds and left, and getBoundingRectForMatchString
 * later reads charBounds by character index. Both builds read the map as it stands, so elements
 * added afterwards are not included.
 */
package com.brinemex.pdfone;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

class PageFinalizer {
	
	/**
	 * Page-index
	 */
	int pageIndex;
	
	/**
	 * X of the first character rectangle. It is set by buildTextAndBounds only when charBounds is
	 * non-empty and otherwise stays 0.
	 */
	double left;
	/**
	 * Page width from the constructor. The indent methods measure the gap as width minus the
	 * caller's position, and the width is also passed to each PdfBoundingRect.
	 */
	double width;
	/**
	 * Largest bounding-rectangle height among the added elements, starting at 0. The indent
	 * methods divide the gap by it when the caller passes 0.
	 */
	double maxHeight;
	String text;
	/**
	 * Maps a Double x either to one PdfPageTextElement or to an ArrayList of the elements sharing
	 * that x. TreeMap ordering makes both builds walk the line from left to right.
	 */
	SortedMap elementsByX;
	/**
	 * Filled by buildTextAndBounds. An inserted separating space gets its own zero-height
	 * rectangle here.
	 */
	ArrayList charBounds; //bounding rectangles for each character

	public String toString() {
		if (text != null)
			return text;
		else
			return super.toString();
	}

	/**
	 * Returns the bounding rectangle of the characters from startIndex up to
	 * (but not including) endIndex
	 */
	protected PdfBoundingRect getBoundingRectForMatchString(int startIndex, int endIndex) {
		ArrayList charRectList = new ArrayList();
		GeneralPath gRect = new GeneralPath();

		// Only endIndex is clamped to charBounds.size(). If startIndex is not below it, the loop
		// adds nothing.
		if (endIndex > charBounds.size())
			endIndex = charBounds.size();

		for (int i = startIndex; i < endIndex; i++) {
			// Each rectangle is cloned, so the returned list and path share no objects with
			// charBounds.
			Rectangle2D charBoundingRect = (Rectangle2D) ((Rectangle2D) charBounds.get(i)).clone();
			charRectList.add(charBoundingRect);
			// Only the overall bounds of the path are used. For example, rectangles (10,0,5,8) and
			// (15,0,5,8) give bounds (10,0,10,8).
			gRect.append(charBoundingRect, true);
		}
		gRect.closePath();
		Rectangle2D boundingRectangle = gRect.getBounds2D();
		return new PdfBoundingRect(pageIndex, boundingRectangle, charRectList, width);
	}

	PageFinalizer(int pIdx, double pw) {
		this.pageIndex = pIdx;
		this.width = pw;
		elementsByX = new TreeMap();
		this.text = "";
		this.charBounds = new ArrayList();
	}

	/**
	 * Checks if the character c is a valid whole-word-delimiter
	 */
	protected static boolean isValidWholeWordDelimiter(char c) {
		// Space, tab, common punctuation, brackets and straight or curly quotes count as
		// delimiters. Hyphen, '?', letters and digits do not, so "well-known" is not split at the
		// hyphen.
		boolean validWholeWordDelimiter = false;
		switch (c) {
		case ' ':
		case '\t':
		case '.':
		case ',':
		case '!':
		case ':':
		case ';':
		case '<':
		case '>':
		case '(':
		case ')':
		case '[':
		case ']':
		case '{':
		case '}':
		case '\'':
		case '\u2018': // left single quotation mark
		case '\u2019': // right single quotation mark
		case '\"':
		case '\u201C': //left double quotation mark
		case '\u201D': //right double quotation mark
			validWholeWordDelimiter = true;
			break;
		default:
			validWholeWordDelimiter = false;
		}
		return validWholeWordDelimiter;
	}

	/**
	 * Writes line breaks for the remaining gap, followed by the text of this line
	 */
	void writeIndent(Writer out, double ix, double eh, boolean ni) throws IOException {
		int svcount = 0;
		// ix now holds the distance left from the caller's position to width.
		ix = width - ix;
		double testheight = maxHeight;
		// The divisor is maxHeight when eh is 0, and otherwise the smaller of eh and maxHeight.
		if (eh == 0) {
			eh = maxHeight;
		} else if (eh < maxHeight) {
			testheight = eh;
		}
		double theight = ix / testheight;
		int theightI = (int) (theight);
		// A fraction of 0.1 or more rounds the count up: a gap of 25 over height 10 gives 2.5, so
		// 3 breaks, while 20.5 gives 2.05, so 2. At least one break is written, and ni caps the
		// count at 2.
		if (theight - theightI >= 0.1)
			theightI += 1;
		if (theightI == 0)
			theightI = 1;
		if (ni && theightI > 2)
			theightI = 2;
		while (svcount < theightI) {
			svcount++;
			out.write("\r\n");
		}
		out.write(buildText());
	}

	/**
	 * Build a string of characters from different pdf-elements based on their
	 * x-coordinates on the page
	 */
	String buildText() {
		// Each element's lead gap becomes ceil(gap / spaceWidth) spaces when it exceeds one space
		// width. The gap is the element's x when there is no previous right edge, and otherwise
		// the distance from the previous right edge. For example, gap 13 with spaceWidth 5 gives 3
		// spaces.
		Iterator it = elementsByX.values().iterator();
		ArrayList list;
		StringBuffer res = new StringBuffer();
		PdfPageTextElement el;
		Rectangle2D r;
		double lw;
		// -1 means no right edge is known yet, either at the start or after an element without
		// layout rectangles, so the next gap is measured from x itself.
		double lastRight = -1;
		double x = -1;

		Object currObj;

		while (it.hasNext()) {
			currObj = it.next();
			if (currObj instanceof PdfPageTextElement) {
				el = (PdfPageTextElement) currObj;
				try {
					r = (Rectangle2D) el.layoutRects.get(0);

					x = r.getX();
				} catch (ArrayIndexOutOfBoundsException e) {
					// With x of -1, no spaces are added between this element and the previous one.
					x = -1;
				}
				if (lastRight == -1) {
					if (x > el.spaceWidth) {
						int spaceCount = (int) Math.ceil(x / el.spaceWidth);
						// When spaceWidth is 0, the division gives infinity, which the int cast
						// clamps to Integer.MAX_VALUE. The count is then recomputed with a space
						// width measured from the scaled font size.
						if (spaceCount == Integer.MAX_VALUE)
							spaceCount = (int) Math.ceil(x / PageTextExtractor.measureSpaceWidth((int) el
								.getScaledFontSize()));
						for (int k = 0; k < spaceCount; k++)
							res.append(' ');
					}
				} else
					if (x != -1) {
						Point2D.Double lrPoint = new Point2D.Double(lastRight, 0);
						Point2D.Double xPoint = new Point2D.Double(x, 0);
						lw = xPoint.distance(lrPoint);

						if (lw > el.spaceWidth) {
							int spaceCount = (int) Math.ceil(lw / el.spaceWidth);
							if (spaceCount == Integer.MAX_VALUE)
								spaceCount = (int) Math.ceil(lw / PageTextExtractor.measureSpaceWidth((int) el
									.getScaledFontSize()));

							for (int k = 0; k < spaceCount; k++)
								res.append(' ');
						}
					}

				// When character spacing exceeds a space width, each character is followed by one
				// space, so "AB" becomes "A B ".
				if (el.getTextState().getCharSpace() > el.spaceWidth) {
					for (int i = 0; i < el.text.length(); i++) {
						res.append(el.text.charAt(i));
						res.append(' ');
					}
				} else
					res.append(el.text);

				try {
					// The right edge of the last layout rectangle becomes the origin of the next
					// gap.
					r = (Rectangle2D) el.layoutRects.get((el.layoutRects.size() - 1));
					lastRight = r.getX() + r.getWidth();
				} catch (ArrayIndexOutOfBoundsException e) {
					lastRight = -1;
				}

			} else {
				// Elements that share one x go through the same steps in insertion order, and
				// lastRight carries over from one to the next.
				list = ((ArrayList) currObj);
				for (int j = 0; j < list.size(); j++) {

					el = (PdfPageTextElement) list.get(j);
					try {
						r = (Rectangle2D) el.layoutRects.get(0);
						x = r.getX();
					} catch (ArrayIndexOutOfBoundsException e) {
						x = -1;
					}
					if (lastRight == -1) {
						if (x > el.spaceWidth) {
							int spaceCount = (int) Math.ceil(x / el.spaceWidth);
							if (spaceCount == Integer.MAX_VALUE)
								spaceCount = (int) Math.ceil(x / PageTextExtractor.measureSpaceWidth((int) el
									.getScaledFontSize()));
							for (int k = 0; k < spaceCount; k++)
								res.append(' ');
						}
					} else
						if (x != -1) {
							Point2D.Double lrPoint = new Point2D.Double(lastRight, 0);
							Point2D.Double xPoint = new Point2D.Double(x, 0);
							lw = xPoint.distance(lrPoint);

							if (lw > el.spaceWidth) {
								int spaceCount = (int) Math.ceil(lw / el.spaceWidth);
								if (spaceCount == Integer.MAX_VALUE)
									spaceCount = (int) Math.ceil(lw / PageTextExtractor.measureSpaceWidth((int) el
										.getScaledFontSize()));

								for (int k = 0; k < spaceCount; k++)
									res.append(' ');
							}
						}

					if (el.getTextState().getCharSpace() > el.spaceWidth) {
						for (int i = 0; i < el.text.length(); i++) {
							res.append(el.text.charAt(i));
							res.append(' ');
						}
					} else
						res.append(el.text);

					try {
						r = (Rectangle2D) el.layoutRects.get((el.layoutRects.size() - 1));
						lastRight = r.getX() + r.getWidth();
					} catch (ArrayIndexOutOfBoundsException e) {
						lastRight = -1;
					}

				}// inner for

			}// end else
		}

		return res.toString();
	}// end buildtext

	/**
	 * Adds line breaks for the remaining gap, followed by the text of this line,
	 * to the list
	 */
	void addIndent(ArrayList tl, double ix, double eh) throws IOException {

		// Same break count as writeIndent, but with no cap. The divisor is eh itself whenever eh
		// is non-zero, even above maxHeight, and the fraction must be strictly greater than 0.1 to
		// round up.
		ix = width - ix;
		double theight = 0;
		if (eh == 0)
			theight = ix / maxHeight;
		else
			theight = ix / eh;
		int theightI = (int) (theight);
		if (theight - theightI > 0.1)
			theightI += 1;
		if (theightI == 0)
			theightI = 1;
		int svcount = 0;
		while (svcount < theightI) {
			svcount++;
			tl.add("\r\n");
		}

		tl.add(buildText());

	}

	/**
	 * Builds the string of characters and the character bounds for all
	 * elements based on their x-coordinates
	 */
	void buildTextAndBounds() {
		// Unlike buildText, at most one separating space is inserted, and only between elements
		// stored alone at their x. That space gets a zero-height rectangle spanning the gap.
		Iterator it = elementsByX.values().iterator();
		StringBuffer text = new StringBuffer();
		ArrayList list;
		PdfPageTextElement el;
		Rectangle2D r;

		double lastRight = -1, x, lw;
		float lastFontSize = 0;

		Object currObj;

		while (it.hasNext()) {
			currObj = it.next();
			if (currObj instanceof PdfPageTextElement) {
				el = ((PdfPageTextElement) currObj);
				try {
					r = (Rectangle2D) el.charRects.get(0);

					x = r.getX();
				} catch (IndexOutOfBoundsException e) {
					x = -1;
				}
				if (lastRight != -1 && x != -1) {
					Point2D.Double lrPoint = new Point2D.Double(lastRight, 0);
					Point2D.Double xPoint = new Point2D.Double(x, 0);
					lw = xPoint.distance(lrPoint);
					// A change of font size forces a space whatever the gap. Otherwise the gap
					// must exceed spaceWidth, so gap 3 with spaceWidth 5 adds nothing.
					if (el.getFontSize() != lastFontSize) {
						text.append((char) 32);
						charBounds.add(new Rectangle2D.Double(lastRight, el.location.getY(), lw, 0));
					} else if (lw > el.spaceWidth) {
						text.append((char) 32);
						charBounds.add(new Rectangle2D.Double(lastRight, el.location.getY(), lw, 0));
					}
				}

				text.append(el.text);

				charBounds.addAll(el.getCharBoundingRects());

				try {
					r = (Rectangle2D) el.charRects.get((el.charRects.size() - 1));
					lastRight = r.getX() + r.getWidth();
				} catch (ArrayIndexOutOfBoundsException e) {
					lastRight = -1;
				}
				lastFontSize = el.getFontSize();
			} else {
				// A group at one x is appended with no separating spaces. Resetting lastRight and
				// lastFontSize means the element after the group gets no gap space either.
				lastRight = -1;
				lastFontSize = 0;
				list = ((ArrayList) currObj);
				for (int j = 0; j < list.size(); j++) {
					el = ((PdfPageTextElement) list.get(j));
					text.append(el.text);
					charBounds.addAll(el.getCharBoundingRects());
				} //inner for
			}//end else
		}

		this.text = text.toString();

		// left keeps its previous value when no rectangles were collected.
		if (!charBounds.isEmpty()) {
			this.left = ((Rectangle2D) this.charBounds.get(0)).getX();
		}

	}

	/**
	 * Adds a text element; elements sharing an x-coordinate are kept together in a list
	 */
	void addElement(PdfPageTextElement el) {
		// Double keys compare by exact value, so elements at x 10.0 and 10.0000001 go into
		// separate entries.
		double px = el.location.getX();
		Object curr = elementsByX.get(new Double(px));
		if (curr == null)
			elementsByX.put(new Double(px), el);
		else if (curr instanceof PdfPageTextElement) {
			ArrayList list = new ArrayList();
			list.add(curr);
			list.add(el);
			elementsByX.put(new Double(px), list);
		} else
			((ArrayList) curr).add(el);

		if (this.maxHeight < el.getBoundingRect().getHeight())
			this.maxHeight = el.getBoundingRect().getHeight();
	}

}//end class pagefinalizer
