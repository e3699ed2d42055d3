/*
 * Gathers the text elements that make up one line of a PDF page, keyed by their x origin, and
 * turns them into a string. addElement fills the sorted map and keeps the tallest element's height
 * as lineHeight. collectText then walks the map from left to right to build the text field, along
 * with a parallel list of rectangles: one per inserted space plus each element's character
 * rectangles. buildText walks the same map to produce a string padded with spaces to mimic the
 * layout, which addTo and writeTo emit after a run of line breaks. getBoundingRectForMatchString
 * reads the rectangle list, so it relies on collectText having run.
 */
package com.brinemex.pdfone;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

class PageTextBuilder {
	int pageNumber;
	double pageWidth;
	double lineHeight;
	double startX;
	/**
	 * Maps a Double x origin either to a single element or, when several elements share that x, to
	 * an ArrayList of them, so every reader must test which it got with instanceof.
	 */
	SortedMap elementsByX;
	String text;
	/**
	 * Filled only by collectText, which appends without clearing; entry k is meant to cover
	 * character k of text, the index mapping that getBoundingRectForMatchString depends on.
	 */
	ArrayList boundingRects;
	private static Random random = new Random();
	
	void addElement(PdfPageTextElement textElement) {
		Double xCoord = new Double(textElement.origin.getX());
		Object no = elementsByX.get(xCoord);
		if(no == null) {
			elementsByX.put(xCoord, textElement);
		}
		else {
			// A second element at the same x replaces the single value with a list holding both in
			// arrival order; any further element goes into that existing list.
			if(no instanceof PdfPageTextElement) {
				ArrayList al = new ArrayList();
				al.add(no);
				al.add(textElement);
				elementsByX.put(xCoord, al);
			}
			else {
				ArrayList al = (ArrayList) no;
				al.add(textElement);
			}
		}
		
		// lineHeight keeps the largest height seen, and addTo and writeTo use it as a divisor when
		// they are given no usable trueWidth.
		if(lineHeight < textElement.getBoundingRect().getHeight())
			lineHeight = textElement.getBoundingRect().getHeight();
	}
	
	void collectText() {
		
		Iterator i = elementsByX.values().iterator();
		PdfPageTextElement pdfPageTextElement;
		PdfPageTextElement previous = null;
		Object o;
		StringBuffer text = new StringBuffer();
		double x;
		double previousRectX = -1;
		// d holds the right edge of the previous element's last character rect, or -1 when
		// unknown: at the start, after a shared-x group, or after an element with no rects.
		double d = -1;
		double previousFontSize = 0d;

		while(i.hasNext()) {
			o = i.next();
			if(o instanceof PdfPageTextElement) {
				pdfPageTextElement = (PdfPageTextElement) o;
				try {
					x = ((Rectangle2D) pdfPageTextElement.charBoundingRects.get(0)).getX();
				}
				catch(IndexOutOfBoundsException idbe) {
					x = -1;
				}
				// No separator is added when there is no previous edge, when this element has no
				// rects, or when it starts at or left of the previous edge.
				if(d == -1 || x == -1 || x <= d) {
				}
				else {
					Point2D target = new Point2D.Double(d, 0);
					Point2D src = new Point2D.Double(x, 0);

					double delta = src.distance(target);
					// A change in font size always gets one space; otherwise only a gap wider than
					// the element's spacing does. With d = 100, x = 106 and spacing 4, delta 6 > 4
					// adds one space plus a zero-height rect 6 wide starting at 100, keeping rect
					// indices in step with characters.
					if(pdfPageTextElement.getFontSize() != previousFontSize) {
						text.append(' ');
						boundingRects.add(new Rectangle2D.Double(d, pdfPageTextElement.origin.getY(), delta, 0));
					}
					else if(delta > pdfPageTextElement.spacing) {
						text.append(' ');
						boundingRects.add(new Rectangle2D.Double(d, pdfPageTextElement.origin.getY(), delta, 0));
					}
				}
				text.append(pdfPageTextElement.text);
				boundingRects.addAll(pdfPageTextElement.getCharBoundingRects());

				try {
					Rectangle2D lastRect = (Rectangle2D) pdfPageTextElement.charBoundingRects.get(pdfPageTextElement.charBoundingRects.size() - 1);
					d = lastRect.getX() + lastRect.getWidth();
				}
				catch(ArrayIndexOutOfBoundsException aioobe) {
					d = -1;
				}
				previous = pdfPageTextElement;
				previousFontSize = previous.getFontSize();

			}
			else {
				// Elements sharing an x are joined back to back with no gap check, and the edge
				// and font size are reset so the next element gets no separator.
				d = -1;
				previousFontSize = 0d;

				ArrayList al = (ArrayList) o;
				for(int j = 0; j < al.size(); j++) {
					pdfPageTextElement = (PdfPageTextElement) al.get(j);
					text.append(pdfPageTextElement.text);
					boundingRects.addAll(pdfPageTextElement.getCharBoundingRects());
				}
			}
		}
		this.text = text.toString();
		
		if(!boundingRects.isEmpty()) {
			startX = ((Rectangle2D) boundingRects.get(0)).getX();
		}
	}

	/**
	 * The line count is effectivePageWidth / trueWidth truncated, plus one when the remainder
	 * exceeds 0.1; for example 500 / 12 = 41.67 gives 42 breaks. The count is never below one, and
	 * a trueWidth of zero falls back to lineHeight.
	 */
	void addTo(ArrayList text, double pageMarginRight, double trueWidth) throws IOException {
		int i;
		double effectivePageWidth = pageWidth - pageMarginRight;
		if(trueWidth == 0) {
			trueWidth = lineHeight;
		}
		double factor = effectivePageWidth/trueWidth;
		double offset = 0.1d;
		int lines = (int) (effectivePageWidth/trueWidth);
		if(factor - lines > offset) {
			lines++;
		}
		if(lines == 0) {
			lines = 1;
		}

		for(i = 0; i < lines; i++) {
			text.add("\r\n");
		}
		
		text.add(buildText());
	}

	/**
	 * Counts lines as addTo does, but trueWidth is also capped at lineHeight, a remainder of
	 * exactly 0.1 rounds up too, and addLineEndsAsNeeded limits the output to two breaks.
	 */
	void writeTo(Writer wtr, double pageMarginRight, double trueWidth, boolean addLineEndsAsNeeded) throws IOException {
		int i;
		double effectivePageWidth = pageWidth - pageMarginRight;
		if(trueWidth == 0) {
			trueWidth = lineHeight;
		}
		else if(trueWidth > lineHeight) {
			trueWidth = lineHeight;
		}
		double factor = effectivePageWidth/trueWidth;
		double offset = 0.1d;
		int lines = (int) (effectivePageWidth/trueWidth);
		if(factor - lines >= offset) {
			lines++;
		}
		if(lines == 0) {
			lines = 1;
		}

		if(addLineEndsAsNeeded) {
			if(lines > 2) {
				lines = 2;
			}
		}

		for(i = 0; i < lines; i++) {
			wtr.write("\r\n");
		}
		
		wtr.write(buildText());

	}

	/**
	 * Separators for letter replacement: only space and tab as whitespace, plus common brackets,
	 * sentence marks and straight and curly quotes.
	 */
	static boolean isPunctuation(char c) {
		switch(c) {
			case ' ':
				return true;
			case '\t':
				return true;
			case ',':
				return true;
			case '.':
				return true;
			case '[':
				return true;
			case ']':
				return true;
			case '{':
				return true;
			case '}':
				return true;
			case '(':
				return true;
			case ')':
				return true;
			case '<':
				return true;
			case '>':
				return true;
			case ':':
				return true;
			case ';':
				return true;
			case '"':
				return true;
			case '’':
				return true;
			case '‘':
				return true;
			case '”':
				return true;
			case '“':
				return true;
			case '\'':
				return true;
			case '!':
				return true;
		}
		return false;
	}

	/**
	 * Unlike collectText, this pads each gap with ceil(gap / spacing) spaces and also pads the
	 * first element out from x = 0, so text keeps roughly its horizontal position; it reads
	 * elementsByX but sets no field.
	 */
	String buildText() {
		Iterator i = elementsByX.values().iterator();
		StringBuffer text = new StringBuffer();
	
		PdfPageTextElement pdfPageTextElement;
		PdfPageTextElement previous = null;

		Object o;
		double x;
		double previousRectX = -1;
		double d = -1;
		int spaces;
		while(i.hasNext()) {
			o = i.next();
			if(o instanceof PdfPageTextElement) {
				pdfPageTextElement = (PdfPageTextElement) o;
				try {
					x = ((Rectangle2D) pdfPageTextElement.charBoundingRects.get(0)).getX();
				}
				catch(Exception fne) {
					x = -1;
				}

				// For the leading pad, x = 30 with spacing 4 gives ceil(7.5) = 8 spaces. A spacing
				// of zero makes the quotient infinite, which casts to Integer.MAX_VALUE, so the
				// count is recomputed from a width for the scaled font size.
				if(d == -1) {
					if(x > pdfPageTextElement.spacing) {
						//Add white spaces to account for the offset
						spaces = (int) Math.ceil(x / pdfPageTextElement.spacing);
						if(spaces == Integer.MAX_VALUE) {
							spaces = (int) Math.ceil(x/PageTextExtractor.widthForFontSize((int) pdfPageTextElement.getScaledFontSize()));
						}
						for(int space = 0; space < spaces; space++) {
							text.append(' ');
						}
					}
				}
				else if(x != -1) {
					Point2D target = new Point2D.Double(d, 0);
					Point2D src = new Point2D.Double(x, 0);
					double delta = src.distance(target);
					if(delta > pdfPageTextElement.spacing){
						// Only a gap to the right pads; an element that starts left of the
						// previous edge gets no spaces.
						if(x > d) {
							//Add white spaces to account for the missing string up to the origin
							spaces = (int) Math.ceil(delta / pdfPageTextElement.spacing);
							if(spaces == Integer.MAX_VALUE) {
								spaces = (int) Math.ceil(delta/PageTextExtractor.widthForFontSize((int) pdfPageTextElement.getScaledFontSize()));
							}
							for(int space = 0; space < spaces; space++) {
								text.append(' ');
							}
						}
					}
				}

				//If char spacing is greater than word spacing, put spaces between each character
				if(pdfPageTextElement.getTextState().getCharSpace() > pdfPageTextElement.spacing) {
					for(int j = 0; j < pdfPageTextElement.text.length(); j++) {
						text.append(pdfPageTextElement.text.charAt(j));
						text.append(' ');
					}
				}
				else {
					text.append(pdfPageTextElement.text);
				}

				try {
					Rectangle2D lastRect = (Rectangle2D) pdfPageTextElement.charBoundingRects.get(pdfPageTextElement.charBoundingRects.size() - 1);
					d = lastRect.getX() + lastRect.getWidth();
				}
				catch(Exception fne) {
					d = -1;
				}
				previous = pdfPageTextElement;
			}
			else {
				// Unlike collectText, members of a shared-x group are spaced against each other
				// using the running edge d, which is not reset for the group.
				ArrayList al = (ArrayList) o;
				for(int j = 0; j < al.size(); j++) {
					pdfPageTextElement = (PdfPageTextElement) al.get(j);

					try {
						x = ((Rectangle2D) pdfPageTextElement.charBoundingRects.get(0)).getX();
					}
					catch(ArrayIndexOutOfBoundsException aioobe) {
						x = -1;

					}
					if(d == -1) {
						if(x > pdfPageTextElement.spacing) {
							//Add white spaces to account for the offset
							spaces = (int) Math.ceil(x / pdfPageTextElement.spacing);
							if(spaces == Integer.MAX_VALUE) {
								spaces = (int) Math.ceil(x/PageTextExtractor.widthForFontSize((int) pdfPageTextElement.getScaledFontSize()));
							}

							for(int space = 0; space < spaces; space++) {
								text.append(' ');
							}
						}
					}
					else if(x != -1) {
						Point2D target = new Point2D.Double(d, 0);
						Point2D src = new Point2D.Double(x, 0);
						double delta = src.distance(target);
						// This branch has no x > d test, so a member lying left of the edge by
						// more than spacing is still padded by the absolute distance.
						if(delta > pdfPageTextElement.spacing){
							//Add white spaces to account for the missing string up to the origin
							spaces = (int) Math.ceil(delta / pdfPageTextElement.spacing);
							if(spaces == Integer.MAX_VALUE) {
								spaces = (int) Math.ceil(delta/PageTextExtractor.widthForFontSize((int) pdfPageTextElement.getScaledFontSize()));

							}
							for(int space = 0; space < spaces; space++) {
								text.append(' ');
							}
						}
					}

					//If char spacing is greater than word spacing, put spaces between each character
					if(pdfPageTextElement.getTextState().getCharSpace() > pdfPageTextElement.spacing) {
						for(int k = 0; k < pdfPageTextElement.text.length(); k++) {
							text.append(pdfPageTextElement.text.charAt(k));
							text.append(' ');
						}
					}
					else {
						text.append(pdfPageTextElement.text);
					}

					try {
						Rectangle2D lastRect = (Rectangle2D) pdfPageTextElement.charBoundingRects.get(pdfPageTextElement.charBoundingRects.size() - 1);
						d = lastRect.getX() + lastRect.getWidth();
					}
					catch(ArrayIndexOutOfBoundsException aioobe) {
						d = -1;
					}
				}
			}
		}
		// In trial mode the result goes through replaceSomeLetters before it is returned.
		if(PDFOne.isTrialMode()) {
			boolean haltTextExtraction = false;
			if(!haltTextExtraction) {
				replaceSomeLetters(text);
			}
		}
		return text.toString();
	}


	/**
	 * Replaces about every freq-th character in place with a random vowel. freq is half the length
	 * rounded up, capped at 10 once the length passes 10, and buffers under 3 characters are left
	 * alone. For example, length 7 gives freq 4, so index 3 is the candidate.
	 */
	static void replaceSomeLetters(StringBuffer sb) {
		float freq = sb.length()/2f;

		if(sb.length() < 3) { return; }
		if((freq % 1) != 0) {
			freq = (float) Math.ceil(freq);
		}

		if(sb.length() > 10) {
			freq = 10;
		}

		boolean tempReplace = false;
		char prev = ' ';
		for(int j = 0; j < sb.length(); j++) {
			char c = sb.charAt(j);
			// A replacement put off earlier lands on the first later character that has no
			// punctuation on either side.
			if(tempReplace) {
				char next;
				if(j+1 < sb.length()) {
					next = sb.charAt(j+1);
				}
				else {
					next = ' ';
				}
				if(isPunctuation(c)||isPunctuation(prev)||isPunctuation(next)){
				}
				else {
					sb.setCharAt(j, randomVowel(sb.charAt(j)));
					tempReplace = false;
					continue;
				}
			}
			
			if(((j+1) % freq) == 0) {
				char next;
				if(j+1 < sb.length()) {
					next = sb.charAt(j+1);
				}
				else {
					next = ' ';
				}

				// When the candidate or a neighbour is punctuation, tempReplace passes the
				// replacement on to the next character rather than dropping it.
				if(isPunctuation(c)||isPunctuation(prev)||isPunctuation(next)){
					//Needed to replace the next word character
					tempReplace = true;
				}
				else {
					sb.setCharAt(j, randomVowel(sb.charAt(j)));
					tempReplace = false;
				}
			}
			prev = c;
		}
	}

	public String toString() {
		if(text != null) {
			return text;
		}

		return super.toString();
	}
	
	/**
	 * Returns the bounds of copies of the rects for text indices startIndex up to endIndex,
	 * exclusive. endIndex is clamped to the list size, but startIndex is used as given; with no
	 * rects in range the path stays empty and closePath is skipped.
	 */
	protected PdfBoundingRect getBoundingRectForMatchString(int startIndex, int endIndex) {
		ArrayList boundingRects = new ArrayList();
	
		GeneralPath gp = new GeneralPath();
		Rectangle2D r;

		if(endIndex > this.boundingRects.size()) {
			endIndex = this.boundingRects.size();
		}
		for(int j = startIndex; j < endIndex; j++) {
			// Cloning keeps changes the caller makes to the returned rects out of the stored list.
			r = (Rectangle2D) ((Rectangle2D) this.boundingRects.get(j)).clone();
			boundingRects.add(r);
			gp.append(r, true);
		}

		if(gp.getCurrentPoint() != null) {
			gp.closePath();
		}

		return new PdfBoundingRect(pageNumber, gp.getBounds2D(), boundingRects, pageWidth);
	}


	/**
	 * Picks one of five lowercase vowels uniformly, uppercases it when c is uppercase, and draws
	 * again on a match, so the returned character always differs from c.
	 */
	private static char randomVowel(char c) {
		char rv;
		switch(random.nextInt(5) + 1) {
			case 1:
				rv = 'a';
				break;
			case 2:
				rv = 'e';
				break;
			case 3:
				rv = 'i';
				break;
			case 4:
				rv = 'o';
				break;
			case 5:
				rv = 'u';
				break;
			default:
				rv = 'a';
				break;
		}

		if(Character.isUpperCase(c)) {
			rv = Character.toUpperCase(rv);
		}

		if(c == rv) {
			return randomVowel(c);
		}

		return rv;
	}

	/**
	 * text starts as an empty string, so toString returns "" until collectText runs, and
	 * lineHeight stays zero until elements are added.
	 */
	PageTextBuilder(int pageNumber, double pageWidth) {
		this.pageNumber = pageNumber;
		this.pageWidth = pageWidth;
		elementsByX = new TreeMap();
		text = "";
		boundingRects = new ArrayList();
	}

}
