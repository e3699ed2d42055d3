/*
 * Groups the text runs that share one baseline on a page into a line. The runs are keyed by x
 * position, joined into one string with a matching list of per-character rectangles, and that
 * string is searched. search and createSearchElement read text and charBounds, which only
 * buildText fills, so buildText must run after every addElement call and before search.
 * getSpacedText rebuilds a layout-following string from charSpaceBounds, padding gaps with spaces
 * in units of PdfSearchDevice.defaultCharWidth. writeTo and addToList put line breaks before that
 * string, counted from the vertical distance to the previous line.
 */
package com.brinemex.pdfone;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PdfPageLineElement {
	/**
	 * Maps each x origin, as a Double, to either one PdfPageTextElement or an ArrayList of them
	 * when several start at the same x; the TreeMap yields them left to right.
	 */
	private SortedMap elementsByX;
	/**
	 * maxHeight is the tallest bounding-rectangle height added so far and serves as the line
	 * height in writeTo and addToList.
	 */
	double yPosition, maxHeight;
	private String text;
	/**
	 * Holds one Rectangle2D per character of text, including the spaces buildText inserts, so a
	 * string offset is also an index into this list.
	 */
	private ArrayList charBounds;
	private double gap;
	private int pageNumber;
	
	/**
	 * text starts empty, so toString returns "" and search finds nothing until buildText runs.
	 */
	PdfPageLineElement(int pageNumber, double yPosition){
		this.pageNumber = pageNumber;
		this.yPosition = yPosition;
		elementsByX = new TreeMap();
		text = "";
		charBounds = new ArrayList();
	}
	
	final void addElement(PdfPageTextElement elem) {
		
		double x = elem.boundingRect.getX();
		Object val = null;
		if ((val = elementsByX.get(new Double(x))) == null) {
			elementsByX.put(new Double(x), elem);
		} else {
			// elements sharing the same x position are kept together in a list
			if (val instanceof PdfPageTextElement) {
				ArrayList list = new ArrayList();
				list.add(val);
				list.add(elem);
				elementsByX.put(new Double(x), list);
			} else {
				((ArrayList)val).add(elem);
			}
		}
		
		// maxHeight only grows, so after all additions it holds the tallest element's height.
		if (maxHeight < elem.getBoundingRect().getHeight()) {
			maxHeight = elem.getBoundingRect().getHeight();
		}
	}
	
	/**
	 * Appends element texts left to right into text and their rectangles into charBounds;
	 * charBounds is appended to, not cleared, on each call.
	 */
	final void buildText() {
		Iterator itr = elementsByX.values().iterator();
		Object obj;
		StringBuffer sb = new StringBuffer();
		double horizontalSpace, fsize;
		PdfPageTextElement elem;
		double startX, prevEndX;
		// -1 means no previous right edge is known, which turns off the gap check for the next
		// element.
		prevEndX = -1;
		startX = 0.0;
		
		horizontalSpace = 0;
		
		fsize = 0;
		elem = null;
		
		Rectangle2D rect = null;
		while (itr.hasNext()) {
			obj = itr.next();
			if (obj instanceof PdfPageTextElement) {
				elem = (PdfPageTextElement)obj;
				
				try {
					// The first character rectangle gives the element's start; an element with no
					// rectangles gets -1 and never receives a leading space.
					rect = (Rectangle2D)(elem.charBounds.get(0));
					startX = rect.getX();
				} catch (IndexOutOfBoundsException e) {
					startX = -1;
				}
				
				// a space is inserted when the font size changes or the gap exceeds the element's threshold
				if (!(prevEndX == -1 || startX == -1)) {

					Point2D.Double p1 = new Point2D.Double(prevEndX, 0);
					Point2D.Double p2 = new Point2D.Double(startX, 0);
					// The distance is absolute, so overlapping runs count too: prevEndX 100.0 and
					// startX 104.5 give 4.5, which adds a space at equal font size only if it
					// exceeds the element's spaceThreshold.
					horizontalSpace = p2.distance(p1);
					if (elem.getFontSize() != fsize) {
						sb.append(' ');
						// Inserted spaces get a rectangle spanning the gap, so
						// charBounds stays aligned with text.
						charBounds.add(new Rectangle2D.Double(Math.min(prevEndX, startX), rect.getY(), horizontalSpace, rect.getHeight()));
					} else if (horizontalSpace > elem.spaceThreshold) {
						sb.append(' ');
						charBounds.add(new Rectangle2D.Double(Math.min(prevEndX, startX), rect.getY(), horizontalSpace, rect.getHeight()));
					}
				}
				sb.append(elem.text);
				charBounds.addAll(elem.getCharBoundingRects());
				
				try {
					// The last character's right edge becomes the reference point for the next
					// gap.
					rect = (Rectangle2D)(elem.charBounds.get(elem.charBounds.size() - 1));
					prevEndX = rect.getX() + rect.getWidth();
				} catch (ArrayIndexOutOfBoundsException e) {
					prevEndX = -1;
				}
				// Remembering the font size lets a size change force a space before the next run.
				fsize = elem.getFontSize();
			} else {
				// Same-x elements are appended back to back with no separators, and the reset
				// means the single element after them gets no leading space.
				prevEndX = -1;
				fsize = 0.0F;
				obj = (ArrayList)obj;
				for (int i = 0; i < ((ArrayList)obj).size(); i++) {
					elem = (PdfPageTextElement)((ArrayList)obj).get(i);
					sb.append(elem.text);
					charBounds.addAll(elem.getCharBoundingRects());
				}
			}
		}
		text = sb.toString();
		if (!charBounds.isEmpty()) {
			startX = ((Rectangle2D)charBounds.get(0)).getX();
		}
	}
	
	/**
	 * Returns one PdfSearchElement per accepted match; bit 1 of opt turns on case matching, bit 2
	 * whole-word matching, and pattern 1 selects regular expressions while any other value
	 * searches literally.
	 */
	final List search(String text, int pattern, int opt) throws PdfException, IOException {
		boolean matchCase = (opt & 1) != 0;
		boolean wholeWord = (opt & 2) != 0;
		
		ArrayList temp = new ArrayList();
		PdfSearchElement element = null;
		
		switch (pattern) {
		default:
		{
			String txt = this.text;
			String ptt = text;
			
			if(!matchCase) {
				txt = txt.toLowerCase();
				ptt = ptt.toLowerCase();
			}
			
			// An empty search string gives no matches instead of matching at every index.
			int start = ptt.length() == 0 ? -1 : txt.indexOf(ptt);
			String searchStr;
			boolean valid = false;
			int end = 0;
			
			while (start != -1) {
				element = null;
				// The match is cut from this.text rather than the lowercased copy, so results keep
				// their original case.
				searchStr = this.text.substring(start, start + text.length());
				if (wholeWord) {
					valid = false;
					end = start + searchStr.length();
					// A whole word needs line start or a space before it and line end or a space
					// after it: "cat" in "a cat sat" at offset 2 passes, in "scat" at offset 1
					// fails.
					if (start == 0 || this.text.charAt(start - 1) == ' ') {
						if (end >= this.text.length()) {
							valid = true;
						} else if (this.text.charAt(end) == ' ') {
							valid = true;
						}
					}
					
					if (valid) {
						element = createSearchElement(start, searchStr);
					}
				} else {
					element = createSearchElement(start, searchStr);
				}
				if (element != null) {
					temp.add(element);
				}
				
				// Resuming after the end of the match skips overlapping hits, so "aa" in "aaa" is
				// found only at offset 0.
				start = txt.indexOf(ptt, start + text.length());
			}
		}
		break;
		case 1:
		{
			// regular expression search
			String txt = this.text;
			String ptt = text;
			
			int flag = 0;
			if (!matchCase) {
				flag |= Pattern.CASE_INSENSITIVE;
			}
			
			// An invalid expression makes Pattern.compile throw PatternSyntaxException, which
			// reaches the caller.
			Pattern p = Pattern.compile(ptt, flag);
			Matcher m = p.matcher(txt);
			
			String searchStr;
			
			boolean valid = false;
			int end = 0;
			int startIndex = 0;
			int start = 0;
			
			while (m.find(startIndex)) {
				element = null;
				searchStr = m.group();
				start = m.start();
				// Empty regex matches produce no result, and the search resumes one character
				// later.
				if (searchStr.equals("")) {
					
				} else {
					if (wholeWord) {
						valid = false;
						end = start + searchStr.length();
						if (start == 0 || this.text.charAt(start - 1) == ' ') {
							if (end >= this.text.length()) {
								valid = true;
							} else if (this.text.charAt(end) == ' ') {
								valid = true;
							}
						}
						if (valid) {
							element = createSearchElement(start, searchStr);
						}
					} else {
						element = createSearchElement(start, searchStr);
					}
					if (element != null) {
						temp.add(element);
					}
				}
				start += Math.max(searchStr.length(), 1);
				startIndex = start;
				// Stopping once the resume index reaches the text length ends the scan before find
				// is asked to start past the end.
				if (startIndex >= txt.length()) {
					break;
				}
			}
		}
		break;
	}
	return temp;
	}
	
	/**
	 * Copies the rectangles of the matched characters from charBounds and unions them through a
	 * GeneralPath into one bounding box for the result, which also carries the page number, the
	 * whole line text, the offset and the line's y.
	 */
	private PdfSearchElement createSearchElement(int start, String searchStr) {
		ArrayList list = new ArrayList();
		Rectangle2D rect, r;
		PdfSearchElement element;
		GeneralPath path = new GeneralPath();
		rect = null;
		// Needs a charBounds entry for every matched offset, otherwise get throws
		// IndexOutOfBoundsException.
		for(int index = start; index < start + searchStr.length(); index++) {
			// Cloning lets callers change result rectangles without altering this line's
			// charBounds.
			rect = (Rectangle2D)((Rectangle2D)charBounds.get(index)).clone();
			list.add(rect);
			path.append(rect, true);
		}
		path.closePath();
		r = path.getBounds2D();
		element = new PdfSearchElement(pageNumber, searchStr, r, list, new String(text), start, yPosition);
		return element;
	}
	
	/**
	 * Measures gaps with charSpaceBounds, and each gap wider than defaultCharWidth becomes
	 * ceil(gap / defaultCharWidth) spaces.
	 */
	final String getSpacedText() {
		Iterator itr = elementsByX.values().iterator();
		Object obj;
		StringBuffer sb = new StringBuffer();
		double startX, prevEndX;
		prevEndX = -1;
		startX = 0.0;
		
		double spacedBy, temp;
		spacedBy = temp = 0;
		
		PdfPageTextElement elem;
		elem = null;
		Rectangle2D rect = null;
		
		while(itr.hasNext()) {
			obj = itr.next();
			if (obj instanceof PdfPageTextElement) {
				elem = (PdfPageTextElement)obj;
				
				try {
					rect = (Rectangle2D)(elem.charSpaceBounds.get(0));
					startX = rect.getX();
				} catch (ArrayIndexOutOfBoundsException e) {
					startX = -1;
				}
				
				// horizontal gaps are rendered as a proportional number of spaces
				if (prevEndX == -1) {
					if (startX > PdfSearchDevice.defaultCharWidth) {
						// With no previous edge the start x itself is the gap, counted from x = 0:
						// for a char width of 5 and a start at 12, ceil(2.4) gives 3 spaces.
						spacedBy = (int)Math.ceil(startX / PdfSearchDevice.defaultCharWidth);
						for (int i = 0; i < spacedBy; i++) {
							sb.append(' ');
						}
					}
				} else if (startX != -1) {
					Point2D.Double p1 = new Point2D.Double(prevEndX, 0);
					Point2D.Double p2 = new Point2D.Double(startX, 0);
					spacedBy = p2.distance(p1);
					
					if (spacedBy > PdfSearchDevice.defaultCharWidth) {
						temp = spacedBy / PdfSearchDevice.defaultCharWidth;
						spacedBy = (int)Math.ceil(temp);
						for (int i = 0; i < spacedBy; i++) {
							sb.append(' ');
						}
					}
				}
				
				// Wide character spacing is shown by a space after every character, so "AB"
				// becomes "A B ".
				if (elem.getTextState().getCharSpace() > PdfSearchDevice.defaultCharWidth) {
					for (int i = 0; i < elem.text.length(); i++) {
						sb.append(elem.text.charAt(i));
						sb.append(' ');
					}
				} else {
					sb.append(elem.text);
				}
				
				try {
					rect = (Rectangle2D)(elem.charSpaceBounds.get(elem.charSpaceBounds.size() - 1));
					prevEndX = rect.getX() + rect.getWidth();
				} catch (ArrayIndexOutOfBoundsException e) {
					prevEndX = -1;
				}
			} else {
				// Unlike buildText, same-x elements here are spaced by their measured gaps just
				// like single elements.
				ArrayList list = (ArrayList)(obj);
				for (int i = 0; i < list.size(); i++) {
					elem = (PdfPageTextElement)(list.get(i));
					
					try {
						rect = (Rectangle2D)(elem.charSpaceBounds.get(0));
						startX = rect.getX();
					} catch (ArrayIndexOutOfBoundsException e) {
						startX = -1;
					}
					
					if (prevEndX == -1) {
						if (startX > PdfSearchDevice.defaultCharWidth) {
							spacedBy = (int)Math.ceil(startX / PdfSearchDevice.defaultCharWidth);
							for (int j = 0; j < spacedBy; j++) {
								sb.append(' ');
							}
						}
					} else if (startX != -1) {
						Point2D.Double p1 = new Point2D.Double(prevEndX, 0);
						Point2D.Double p2 = new Point2D.Double(startX, 0);
						spacedBy = p2.distance(p1);
						
						if (spacedBy > PdfSearchDevice.defaultCharWidth) {
							temp = spacedBy / PdfSearchDevice.defaultCharWidth;
							spacedBy = (int)Math.ceil(temp);
							for (int j = 0; j < spacedBy; j++) {
								sb.append(' ');
							}
						}
					}
					
					if (elem.getTextState().getCharSpace() > PdfSearchDevice.defaultCharWidth) {
						for (int j = 0; j < elem.text.length(); j++) {
							sb.append(elem.text.charAt(j));
							sb.append(' ');
						}
					} else {
						sb.append(elem.text);
					}
					
					try {
						rect = (Rectangle2D)(elem.charSpaceBounds.get(elem.charSpaceBounds.size() - 1));
						prevEndX = rect.getX() + rect.getWidth();
					} catch (ArrayIndexOutOfBoundsException e) {
						prevEndX = -1;
					}
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * The line height is maxHeight, or avgLineSpace when that is nonzero and smaller; at least one
	 * break is written, and at most two when isTextOptAvailable is set.
	 */
	final void writeTo(Writer writer, double prevYPos, double avgLineSpace, boolean isTextOptAvailable) throws IOException {
		double spaceCount = yPosition - prevYPos;
		double temp = 0;
		
		temp = maxHeight;
		if (avgLineSpace != 0) {
			if (avgLineSpace < maxHeight) {
				temp = avgLineSpace;
			}
		}
		
		// number of line breaks derived from the vertical distance to the previous line
		spaceCount = spaceCount / temp;
		
		int count = (int)((yPosition - prevYPos) / temp);
		
		// The remainder rounds the count up: a distance of 30 with height 12 gives 2.5, count 2,
		// remainder 0.5, so 3 breaks (2 when capped).
		if (spaceCount - count >= 0.1) {
			count++;
		}
		
		if (count == 0) {
			count = 1;
		}
		
		if (isTextOptAvailable) {
			if (count > 2) {
				count = 2;
			}
		}
		
		for (int i = 0; i < count; i++) {
			writer.write("\r\n");
		}
		
		writer.write(getSpacedText());
	}
	
	/**
	 * Uses the same break count as writeTo, with four differences: it takes avgLineSpace whenever
	 * it is nonzero, even if it is larger than maxHeight, it rounds up only for remainders above
	 * 0.1, it has no cap, and it adds each break and the text as separate list entries.
	 */
	final void addToList(ArrayList list, double prevYPos, double avgLineSpace) throws IOException {
		double spaceCount = yPosition - prevYPos;
		double temp = 0;
		
		if (avgLineSpace != 0) {
			temp = avgLineSpace;
		} else {
			temp = maxHeight;
		}
		
		spaceCount = spaceCount / temp;
		
		int count = (int)((yPosition - prevYPos) / temp);
		
		if (spaceCount - count > 0.1) {
			count++;
		}
		
		if (count == 0) {
			count = 1;
		}
		
		for (int i = 0; i < count; i++) {
			list.add("\r\n");
		}
		
		list.add(getSpacedText());
	}
	
	public String toString() {
		if (text == null) {
			return super.toString();
		}
		return text;
	}
}
