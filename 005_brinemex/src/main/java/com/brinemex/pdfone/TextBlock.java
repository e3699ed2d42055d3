/*
 * Collects the text elements of one line of a page, keyed and sorted by their x position, and
 * turns them into plain text. addElement fills the sorted map and tracks the tallest element.
 * buildText walks the map left to right and inserts spaces for horizontal gaps; writeTo and
 * appendTo prefix its result with CRLF line breaks. computeLayout builds the text field and a
 * matching charBounds list, and getBoundingRectForMatchString reads charBounds by character index,
 * so computeLayout must run before any match lookup.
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

class TextBlock
{
	/**
	 * Keys are Double x positions; each value is either one PdfPageTextElement or an ArrayList of
	 * elements that share the same x.
	 */
	SortedMap elementsByX;
	/**
	 * Empty until computeLayout replaces it with the joined text of all elements.
	 */
	String text;
	
	int pageIndex;
	
	/**
	 * Height of the tallest bounding rectangle added so far; it is the default line spacing in
	 * writeTo and appendTo.
	 */
	double maxLineHeight;
	double pageWidth;
	
	/**
	 * Set by computeLayout to the x of the first character rectangle; left unchanged when there
	 * are no rectangles.
	 */
	double startX;
	
	/**
	 * Filled by computeLayout and never cleared, so calling computeLayout twice appends every
	 * rectangle a second time.
	 */
	ArrayList charBounds;
	
	private static Random random = new Random();
	
	TextBlock(int pageIndex, double pageWidth)
	{
		this.pageIndex = pageIndex;
		this.pageWidth = pageWidth;
		elementsByX = new TreeMap();
		text = "";
		charBounds = new ArrayList();
	}
	
	/**
	 * Produces the line's text in ascending x order without changing text or charBounds; gaps
	 * wider than an element's lineOffset become runs of spaces.
	 */
	String buildText()
	{
		Iterator i = elementsByX.values().iterator();
		PdfPageTextElement next = null;
		ArrayList list;
		StringBuffer text = new StringBuffer();	
		double previousElementCharBoundRight = -1;
		double currentElementCharBoundLeft = -1;
		
		boolean shouldScrambleText = PDFOne.shouldScrambleText();
		
		while (i.hasNext())
		{
			Object o = i.next();
			if (o instanceof PdfPageTextElement)
			{
				next = (PdfPageTextElement)o;

   				try
   				{
   					currentElementCharBoundLeft = ((Rectangle2D)next.charBoundingRects.get(0)).getX();
   				}
   				catch(Exception ex)
   				{
   					currentElementCharBoundLeft = -1;
   				}
           			
           		if(previousElementCharBoundRight == -1)
           		{
           			// The first element gets leading spaces for its indent: left 50 with
           			// lineOffset 12 gives ceil(4.17) = 5 spaces.
           			if(currentElementCharBoundLeft > next.lineOffset)
           			{
           				int numSpaces = (int)Math.ceil(currentElementCharBoundLeft/next.lineOffset);
           				
           				// A lineOffset of zero makes the division infinite, and casting infinity
           				// to int gives Integer.MAX_VALUE, so the space width for the font size is
           				// used instead.
           				if(numSpaces == Integer.MAX_VALUE)
           					numSpaces = (int)Math.ceil(currentElementCharBoundLeft/TextMetrics.getSpaceWidth((int)next.getScaledFontSize()));
   						
   						for(int wordCounter = 0; wordCounter < numSpaces; wordCounter++)
                    	{
           					text.append(' ');
                    	}
           			}
           		}
           		else if(currentElementCharBoundLeft != -1)
           		{
           			Point2D.Double pt1 = new Point2D.Double(previousElementCharBoundRight, 0);
           			Point2D.Double pt2 = new Point2D.Double(currentElementCharBoundLeft, 0);
           			double dist = pt2.distance(pt1);
           			
	           		// Only a gap to the right of the previous element's last character counts, so
	           		// elements that overlap or touch add no spaces.
	           		if(dist > next.lineOffset && currentElementCharBoundLeft > previousElementCharBoundRight)
	           		{
	           			int numSpaces = (int)Math.ceil(dist/next.lineOffset);
	           			
	           			if(numSpaces == Integer.MAX_VALUE)
	           				numSpaces = (int)Math.ceil(currentElementCharBoundLeft/TextMetrics.getSpaceWidth((int)next.getScaledFontSize()));
	   					
	           			for(int wordCounter = 0; wordCounter < numSpaces; wordCounter++)
	                    {
	           				text.append(' ');
	                    }
	           		}
           		}
   				
   				// When the character spacing is wider than lineOffset, every character is followed
   				// by a space, so letter-spaced text keeps visible gaps.
   				if(next.getTextState().getCharSpace() > next.lineOffset)
   				{
		           	for(int j = 0; j < next.text.length(); j++)
		   			{
		           		text.append(next.text.charAt(j));
		           		text.append(' ');
		   			}
   				}
           		else
           		{
           			text.append(next.text);
           		}
           		
           		try
				{
					// The right edge of the last character rectangle becomes the reference for the
					// next gap; with no rectangles it resets to -1, which makes the next element
					// be treated like the first.
					previousElementCharBoundRight = ((Rectangle2D)next.charBoundingRects.get(next.charBoundingRects.size() - 1)).getX() + ((Rectangle2D)next.charBoundingRects.get(next.charBoundingRects.size() - 1)).getWidth();
				}
  				catch (Exception e)
  				{
  					previousElementCharBoundRight = -1;
  				}
			}
			else
			{
				list = (ArrayList)o;
				// Elements that share one x are handled in insertion order with the same spacing
				// rules, except that the gap is the absolute distance, so a gap to the left also
				// adds spaces.
				for(int j = 0; j < list.size(); j++)
				{
					PdfPageTextElement text2 = (PdfPageTextElement)list.get(j);
	   				try
	   				{
	   					currentElementCharBoundLeft = ((Rectangle2D)text2.charBoundingRects.get(0)).getX();
	   				}
	   				catch(ArrayIndexOutOfBoundsException ex)
	   				{
	   					currentElementCharBoundLeft = -1;
	   				}
	           		 
	           		if(previousElementCharBoundRight == -1)
	           		{
	           			if(currentElementCharBoundLeft > text2.lineOffset)
	           			{
	           				int numSpaces = (int)Math.ceil(currentElementCharBoundLeft/text2.lineOffset);
	           				
	           				if(numSpaces == Integer.MAX_VALUE)
	           					numSpaces = (int)Math.ceil(currentElementCharBoundLeft/TextMetrics.getSpaceWidth((int)text2.getScaledFontSize()));
	       					
	       					for(int wordCounter = 0; wordCounter < numSpaces; wordCounter++)
	                        {
	               				text.append(' ');
	                        }
	           			}
	           		}
	           		else if(currentElementCharBoundLeft != -1)
	           		{
	           			Point2D.Double pt1 = new Point2D.Double(previousElementCharBoundRight, 0);
	           			Point2D.Double pt2 = new Point2D.Double(currentElementCharBoundLeft, 0);
	           			double dist = pt1.distance(pt2);
	           			
	           			if(dist > text2.lineOffset)
                        {
	           				int numSpaces = (int)Math.ceil(dist/text2.lineOffset);
	               			
	               			if(numSpaces == Integer.MAX_VALUE)
	               				numSpaces = (int)Math.ceil(currentElementCharBoundLeft/TextMetrics.getSpaceWidth((int)text2.getScaledFontSize()));
	       					
	       					for(int wordCounter = 0; wordCounter < numSpaces; wordCounter++)
	                        {
	               				text.append(' ');
	                        }
                        }
	           		}
	   				
	   				if(text2.getTextState().getCharSpace() > text2.lineOffset)
	   				{
			           	for(int j1 = 0; j1 < text2.text.length(); j1++)
			   			{
			           		text.append(text2.text.charAt(j1));
			           		text.append(' ');
			   			}
	   				}
	           		else
	           		{
	           			text.append(text2.text);
	           		}
	           		
	           		try
					{
	           			previousElementCharBoundRight = ((Rectangle2D)text2.charBoundingRects.get(text2.charBoundingRects.size() - 1)).getX() + ((Rectangle2D)text2.charBoundingRects.get(text2.charBoundingRects.size() - 1)).getWidth();
					}
	  				catch (ArrayIndexOutOfBoundsException e)
	  				{
	  					previousElementCharBoundRight = -1;
	  				}
				}
			}
		}
		
		//Scramble the text if required
		if(shouldScrambleText)
			scrambleText(text);

		return text.toString();
	}
	
	/**
	 * An element at a new x is stored directly; the second element at that x turns the entry into
	 * a two-item list, and later ones are appended to that list.
	 */
	void addElement(PdfPageTextElement t)
	{
		Object o;
		Double d = new Double(t.position.getX());
		if((o = (Object)elementsByX.get(d)) == null) //No element at this x yet, insert directly
		{
			elementsByX.put(d, t);
		}
		else if(o instanceof PdfPageTextElement)
		{
			PdfPageTextElement t1 = (PdfPageTextElement)o;
			ArrayList al = new ArrayList();
			al.add(t1);
			al.add(t);
			elementsByX.put(d, al);
		}
		else
		{
			((ArrayList)o).add(t);
		}
		if(maxLineHeight < t.getBoundingRect().getHeight())
		{
			maxLineHeight = t.getBoundingRect().getHeight();
		}
	}
	
	// the lineSpacing parameter can be passed 0 for the value to be computed by the method
	void writeTo(Writer fw, double leftMargin, double lineSpacing, boolean addLinebreaks) throws IOException
	{
		// For example, pageWidth 612 with leftMargin 72 and a line spacing of 12 gives 45.0 lines
		// with no fraction, so 45 line breaks, or 2 when addLinebreaks is set.
		double usableWidth = pageWidth - leftMargin;
		double numPossibleLines;
		double useLineSpacing = maxLineHeight;
		
		// Zero means no spacing was given; a given spacing replaces the maximum line height only
		// when it is smaller, so a larger value has no effect.
		if (lineSpacing == 0)
		{
			lineSpacing = maxLineHeight;
		}
		else if (lineSpacing < maxLineHeight)
		{
			//use the specified line spacing only if it's less than the maximum line height
			useLineSpacing = lineSpacing;
		}
		
		numPossibleLines = usableWidth/useLineSpacing;
		int lines = (int)(usableWidth/useLineSpacing);
		
		// A remainder of at least 0.1 line counts as one more line, and at least one break is
		// always written.
		if(numPossibleLines-lines >= 0.1)
		{
			lines++;
		}
		if (lines == 0)
		{
			lines = 1;
		}
		if (addLinebreaks)
		{
			if (lines > 2)
			{
				lines = 2;
			}
		}
		
		for (int j = 0; j < lines; j++)
		{
			fw.write("\r\n");
		}
	
		fw.write(buildText());
	}

	/**
	 * Builds the text field and charBounds together, so that where the text gets a gap space,
	 * charBounds gets a zero-height rectangle at the same place, keeping them aligned as long as
	 * each element supplies one rectangle per character.
	 */
	void computeLayout()
	{
		Iterator i = elementsByX.values().iterator();
		Object o = null;
		PdfPageTextElement next = null;
		ArrayList list;
		StringBuffer text = new StringBuffer();	
		double previousElementCharBoundRight = -1;
		double currentElementCharBoundLeft = -1;
		float previousElementFontSize = 0;
		
		while (i.hasNext())
		{
			if((o = i.next()) instanceof PdfPageTextElement)
			{
				next = (PdfPageTextElement)o;
   				try
   				{
   					currentElementCharBoundLeft = ((Rectangle2D)next.charBoundingRects.get(0)).getX();
   				}
   				catch(IndexOutOfBoundsException ex)
   				{
   					currentElementCharBoundLeft = -1;
   				}
   				
           		if(previousElementCharBoundRight != -1 && currentElementCharBoundLeft != -1 && currentElementCharBoundLeft > previousElementCharBoundRight)
           		{
           			Point2D.Double pt1 = new Point2D.Double(previousElementCharBoundRight, 0);
           			Point2D.Double pt2 = new Point2D.Double(currentElementCharBoundLeft, 0);
           			double dist = pt2.distance(pt1);
           			// A change in font size between neighbours is treated as a word break for any
           			// positive gap; with the same size, the gap must be wider than lineOffset.
           			if (next.getFontSize() != previousElementFontSize)
           			{
           				text.append(' ');
               			this.charBounds.add(new Rectangle2D.Double(previousElementCharBoundRight,
               										        next.position.getY(),
               												dist, //Use right end of previous char and left end of next char as approximation 
               												0));
           			}
           			else if(dist > next.lineOffset)
           			{
           				text.append(' ');
               			this.charBounds.add(new Rectangle2D.Double(previousElementCharBoundRight,
               										        next.position.getY(),
               												dist, //Use right end of previous char and left end of next char as approximation 
               												0));
           			}
           		}
           		
           		text.append(next.text);
           		
           		this.charBounds.addAll(next.getCharBoundingRects());
           		
           		try
				{
					previousElementCharBoundRight = ((Rectangle2D)next.charBoundingRects.get(next.charBoundingRects.size() - 1)).getX() + ((Rectangle2D)next.charBoundingRects.get(next.charBoundingRects.size() - 1)).getWidth();
				}
  				catch (ArrayIndexOutOfBoundsException e)
  				{
  					previousElementCharBoundRight = -1;
  				}

  				previousElementFontSize = next.getFontSize();
			}
			else
			{
				// Elements that share one x are joined with no spaces, and the gap and font-size
				// tracking is reset, so the element after the group gets no gap space.
				previousElementCharBoundRight = -1;
				previousElementFontSize =  0;
				list = (ArrayList)o;
				for(int j = 0; j < list.size(); j++)
				{
					PdfPageTextElement text2 = (PdfPageTextElement)list.get(j);
	           		
	           		text.append(text2.text);
	           		
	           		this.charBounds.addAll(text2.getCharBoundingRects());
				}
			}
		}
		
		this.text = text.toString();
		
		if(!this.charBounds.isEmpty())
			this.startX = ((Rectangle2D)this.charBounds.get(0)).getX();
	}

	/**
	 * Same line-break rule as writeTo, but any nonzero spacing is used as given, the remainder
	 * must exceed 0.1, and the count has no cap: 540 / 13 = 41.54 gives 42 breaks.
	 */
	void appendTo(ArrayList textBuffer, double leftMargin, double lineSpacing) throws IOException
	{
		double usableWidth = pageWidth - leftMargin;
		int lines;
		double numPossibleLines;
		
		if (lineSpacing == 0)
		{
			lineSpacing = maxLineHeight;
		}
		
		numPossibleLines = usableWidth/lineSpacing;
		lines = (int)(usableWidth/lineSpacing);
		
		if(numPossibleLines-lines > 0.1)
		{
			lines++;
		}
		if (lines == 0)
		{
			lines = 1;
		}
		
		for (int j = 0; j < lines; j++)
		{
			textBuffer.add("\r\n");
		}
	
		textBuffer.add(buildText());
	}
	
	/**
	 * Covers characters startParamIndex up to endParamIndex, an exclusive end that is clamped to
	 * charBounds' size; the rectangles are cloned, so changes to the result leave charBounds
	 * alone.
	 */
	protected PdfBoundingRect getBoundingRectForMatchString(int startParamIndex, int endParamIndex)
	{
		Rectangle2D currentCharRect;
		ArrayList currentCharRects;
		
		PdfBoundingRect currentBoxRect;
		
		currentCharRects = new ArrayList();
		
		GeneralPath path = new GeneralPath();
		currentBoxRect = null;
		
		if(endParamIndex > charBounds.size())
		{
			endParamIndex = charBounds.size();
		}
		
		for(int i = startParamIndex; i < endParamIndex; i++)
		{
			currentCharRect = (Rectangle2D)((Rectangle2D)charBounds.get(i)).clone();
			currentCharRects.add(currentCharRect);
			path.append(currentCharRect, true);	   //true connects the rectangle to the existing path
		}
		
		// If no rectangle was appended the path has no current point, so it is not closed.
		if(path.getCurrentPoint() != null)
		{
			path.closePath();
		}
		
		currentBoxRect = new PdfBoundingRect(pageIndex, path.getBounds2D(), currentCharRects, pageWidth);
		return currentBoxRect;
	}
	
	/**
	 * Question marks, hyphens and slashes are not separators here, so they count as part of a word
	 * when scrambling.
	 */
	static boolean isWordSeparator(char c)
	{
		switch(c)
		{
		case 32:		//Space
		case 9:			//Tab
		case '.':
		case ',':
		case '!':
		case ';':
		case '\'':
		case '"':
		case '(':
		case ')':
		case '[':
		case ']':
		case '{':
		case '}':
		case '<':
		case '>':
		case ':':
		case '\u2018':	//Left quote
		case '\u2019':	//Right quote
		case '\u201C':	//Double left quote
		case '\u201D':	//Double right quote
			return true;

		default:
			return false;
		}
	}
	
	public String toString()
	{
		if (text != null)
		{
			return text;
		}
		else
		{
			return super.toString();
		}
	}
	
    /**
     * Returns a random vowel in the case of c and retries until it differs from c, so a vowel is
     * never replaced by itself.
     */
    private static char randomLetter(char c)
    {
    	char ch = 'a';
    	switch(random.nextInt(5) + 1)
    	{
    	case 1:
    		ch = 'a';
    		break;
    	case 2:
    		ch = 'e';
    		break;
    	case 3:
    		ch = 'i';
    		break;
    	case 4:
    		ch = 'o';
    		break;
    	case 5:
    		ch = 'u';
    		break;
    	}
    	
    	if(Character.isUpperCase(c))
    		ch = Character.toUpperCase(ch);
    	if(c == ch)
    		return randomLetter(c);
    	
    	return ch;
    }
    
    /**
     * Replaces single letters inside words at a fixed step: half the length rounded up, capped at
     * 10 for texts longer than 10, so 7 characters give a step of 4 (index 3), and 25 give indexes
     * 9 and 19. Texts shorter than 3 are left alone.
     */
    static void scrambleText(StringBuffer text)
    {
    	if(text.length() < 3)
    		return;
    	
    	char prev = ' ', curr;
    	float interval = text.length()/2.0F;
    	if(interval % 1 != 0)
    		interval = (float)Math.ceil(interval);
    	if(text.length() > 10)
    		interval = 10;
    	
    	boolean flag = false;
    	for(int i = 0; i < text.length(); i++)
    	{
    		curr = text.charAt(i);
    		// A step position whose neighbours include a separator sets the flag, and the
    		// replacement moves to the next character whose two neighbours are both word
    		// characters.
    		if(flag && !isWordSeparator(curr) && !isWordSeparator(prev) && (i + 1 < text.length() && !isWordSeparator(text.charAt(i + 1))))
    		{
    			text.setCharAt(i, randomLetter(text.charAt(i)));
    			flag = false;
    			// the previous character is left unchanged here
    			continue;
    		}
    		else if((i + 1) % interval == 0)
    		{
    			if(i + 1 < text.length() && !isWordSeparator(text.charAt(i + 1))
    				&& !isWordSeparator(curr) && !isWordSeparator(prev))
    			{
    				text.setCharAt(i, randomLetter(text.charAt(i)));
    				flag = false;
    			}
    			else
    			{
    				flag = true;
    			}
    		}
    		prev = curr;
    	}
    }
}
