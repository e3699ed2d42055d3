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

/*
Builds the text of a page from its text elements. The elements are
added to <code>PageTextLayout</code>, ordered by the x-coordinate of
their baseline, and joined into the page text.
*/
class PageTextLayout
{
	
	PageTextLayout(int pageNum, double pageWidth)
	{
		this.pageNum = pageNum;		
		this.pageWidth = pageWidth;
		
		elementsByX = new TreeMap();
		text = "";
		
		charRects = new ArrayList();
	}

	/**
	 * A page text element is mapped to the x-coordinate of the 
	 * start of its base line. 
	 * <code>elementsByX</code> is a <code>SortedMap</code>.
	 * The type of <code>Object</code> that is stored as value
	 * is explained in <code>addElement</code>.
	 * <code>text</code> stores the text represented by this layout.
	 */
	SortedMap elementsByX;
	String text;
	
	ArrayList charRects;
	
	int pageNum;

	double pageWidth;
	
	/**
	 * This is the maximum rectangular height of any text 
	 * element added to this layout.
	 */
	double maxLineHeight;
	
	/**
	 *  Stores the x-coordinate of the first character rectangle
	 */ 
	double leftX;
	
	/**
	 * Add a text element. 
	 * In case there are more than one text 
	 * element whose baseline has same x-coordinate, they are added
	 * in an <code>ArrayList</code>. This <code>ArrayList</code> is stored as the value
	 * for that x-coordinate in <code>elementsByX</code>.
	 */
	void addElement(PdfPageTextElement tel)
	{
		double x = tel.baselineStart.getX();
		
		Object obj = elementsByX.get(new Double(x));
		if(obj == null)
			elementsByX.put(new Double(x), tel);
		else if(obj instanceof PdfPageTextElement)
		{
			ArrayList list = new ArrayList();
			list.add(obj);
			list.add(tel);
			
			elementsByX.put(new Double(x), list);
		}
		else //value is an <code>ArrayList</code>
			((ArrayList) obj).add(tel);
		
		if(maxLineHeight < tel.getBoundingRect().getHeight()) 
			maxLineHeight = tel.getBoundingRect().getHeight();
	}

	/**
	 * Builds the text layout of this page together with the 
	 * character rectangles of that text.
	 */
	void layout()
	{
		Iterator it = elementsByX.values().iterator();
		StringBuffer sb = new StringBuffer();
		
		PdfPageTextElement prevTel = null, currTel;
		ArrayList list;
		
		PdfPageTextElement tel1;
		
		double prevElemEndX = -1, currElemStartX = -1;
		double dist;
		Point2D.Double startPt, endPt;
		
		float fontSize = 0;
		
		while(it.hasNext())
		{
			Object obj = it.next();
			
			if(obj instanceof PdfPageTextElement)
			{
				currTel = (PdfPageTextElement) obj;
				
				prevTel = currTel;
				
				//calculate the spacing between the prev and this elem:
				try { currElemStartX = ((Rectangle2D) currTel.charRects.get(0)).getX(); }
				catch (IndexOutOfBoundsException ioobe) { currElemStartX = -1;}
				
				if(prevElemEndX != -1) 
				{
					if(currElemStartX != -1)
					{
						startPt = new Point2D.Double(prevElemEndX, 0);
						endPt = new Point2D.Double(currElemStartX, 0);
						
						dist = endPt.distance(startPt);
						
						if(currTel.getFontSize() != fontSize)
						{
							sb.append(' ');
							charRects.add(new Rectangle2D.Double(prevElemEndX, currTel.baselineStart.getY(), dist, 0));
						}
						else if(dist > currTel.spaceWidth)
						{
							sb.append(' ');
							charRects.add(new Rectangle2D.Double(prevElemEndX, currTel.baselineStart.getY(), dist, 0));
						}
					}
				}
				
				sb.append(currTel.text);
				
				charRects.addAll(currTel.getCharBoundingRects());
				
				//calculate previous elem's last character's end x-axis:
				try
				{ 
					Rectangle2D lastCharRect = (Rectangle2D) 
						currTel.charRects.get(currTel.charRects.size() - 1);
					
					prevElemEndX = lastCharRect.getX() + lastCharRect.getWidth();
				}
				catch (ArrayIndexOutOfBoundsException ioobe)
				{
					prevElemEndX = -1;
				}
				
				fontSize = prevTel.getFontSize();
			}
			else //a list
			{
				fontSize = 0;
				prevElemEndX = -1;
				
				list = (ArrayList) obj;
				for(int i = 0; i < list.size(); i ++)
				{
					tel1 = (PdfPageTextElement) list.get(i);
					sb.append(tel1.text);
					charRects.addAll(tel1.getCharBoundingRects());
				}
			}
		}
		
		text = sb.toString();
		
		if(!charRects.isEmpty()) 
			leftX = ((Rectangle2D) charRects.get(0)).getX();
	}

	/**
	 * Builds the text layout of this page. 
	 * Gaps between text elements are filled with spaces.
	 * The text layout is what that would be extracted as
	 * <code>String</code>.
	 */
	String buildText()
	{
		Iterator it = elementsByX.values().iterator();
		
		StringBuffer sb = new StringBuffer();
		
		PdfPageTextElement currTel;
		ArrayList list;
		
		PdfPageTextElement tel1;
		
		double prevElemEndX = -1, currElemStartX = -1;
		double dist;
		Point2D.Double startPt, endPt;
		
		int spacesCount = 0;
		
		while(it.hasNext())
		{
			Object obj = it.next();
			
			if(obj instanceof PdfPageTextElement)
			{
				currTel = (PdfPageTextElement) obj;
				
				//calculate the spacing between the prev and this elem:
				try { currElemStartX = ((Rectangle2D) currTel.extractionCharRects.get(0)).getX(); }
				catch (ArrayIndexOutOfBoundsException ioobe) { currElemStartX = -1;}
				
				if(prevElemEndX != -1) 
				{
					if(currElemStartX != -1)
					{
						startPt = new Point2D.Double(prevElemEndX, 0);
						endPt = new Point2D.Double(currElemStartX, 0);
						
						//calculate the space width with respect to this elem
						dist = endPt.distance(startPt);
						if(dist > currTel.spaceWidth)
						{
							spacesCount = (int) Math.ceil(dist/currTel.spaceWidth);
							
							if(spacesCount == Integer.MAX_VALUE) { //quotient overflowed, e.g. for a zero space width
								double fontSize1 = PageTextProcessor.getSpaceWidth((int) currTel.getScaledFontSize());
								spacesCount = (int) Math.ceil(currElemStartX/fontSize1);
							}
							
							for(int j = 0; j < spacesCount; j++)
								sb.append(' ');							
						}
					}
				}
				else //previous elem ended in the prev line
				{
					if(currElemStartX > currTel.spaceWidth)
					{
						spacesCount = (int) Math.ceil(currElemStartX/currTel.spaceWidth);
						
						if(spacesCount == Integer.MAX_VALUE) { //quotient overflowed, e.g. for a zero space width
							double fontSize1 = PageTextProcessor.getSpaceWidth((int) currTel.getScaledFontSize());
							spacesCount = (int) Math.ceil(currElemStartX/fontSize1);
						}
						
						for(int j = 0; j < spacesCount; j++)
							sb.append(' ');
					}
				}
				
				if(currTel.getTextState().getCharSpace() > currTel.spaceWidth) {
					for(int i=0; i< currTel.text.length();i++)
                    {
                        sb.append(currTel.text.charAt(i));
                        sb.append(' ');
                    }    
				}
				else
					sb.append(currTel.text);
				
				//calculate previous elem's last character's end x-axis:
				try
				{ 
					Rectangle2D lastCharRect = (Rectangle2D) 
						currTel.extractionCharRects.get(currTel.extractionCharRects.size() - 1);
					
					prevElemEndX = lastCharRect.getX() + lastCharRect.getWidth();
				}
				catch (ArrayIndexOutOfBoundsException ioobe)
				{
					prevElemEndX = -1;
				}					
			}
			else //a list
			{
				list = (ArrayList) obj;
				for(int i = 0; i < list.size(); i ++)
				{ 
					tel1 = (PdfPageTextElement) list.get(i);
					
					//calculate the spacing between the prev and this elem:
					try { currElemStartX = ((Rectangle2D) tel1.extractionCharRects.get(0)).getX(); }
					catch (ArrayIndexOutOfBoundsException ioobe) { currElemStartX = -1;}
					
					if(prevElemEndX != -1) 
					{
						if(currElemStartX != -1)
						{
							startPt = new Point2D.Double(prevElemEndX, 0);
							endPt = new Point2D.Double(currElemStartX, 0);
							
							//calculate the space width with respect to this elem
							dist = endPt.distance(startPt);
							if(dist > tel1.spaceWidth)
							{
								spacesCount = (int) Math.ceil(dist/tel1.spaceWidth);
								
								if(spacesCount == Integer.MAX_VALUE) { //quotient overflowed, e.g. for a zero space width
									double fontSize1 = PageTextProcessor.getSpaceWidth((int) tel1.getScaledFontSize());
									spacesCount = (int) Math.ceil(currElemStartX/fontSize1);
								}
								
								for(int j = 0; j < spacesCount; j++)
									sb.append(' ');							
							}
						}
					}
					else //previous elem ended in the prev line
					{
						if(currElemStartX > tel1.spaceWidth)
						{
							spacesCount = (int) Math.ceil(currElemStartX/tel1.spaceWidth);
							
							if(spacesCount == Integer.MAX_VALUE) { //quotient overflowed, e.g. for a zero space width
								double fontSize1 = PageTextProcessor.getSpaceWidth((int) tel1.getScaledFontSize());
								spacesCount = (int) Math.ceil(currElemStartX/fontSize1);
							}
							
							for(int j = 0; j < spacesCount; j++)
								sb.append(' ');
						}
					}
					
					if(tel1.getTextState().getCharSpace() > tel1.spaceWidth) {
						for(int j=0; j< tel1.text.length();j++)
                        {
                            sb.append(tel1.text.charAt(j));
                            sb.append(' ');
                        }
					}
					else
						sb.append(tel1.text);
					
					//calculate previous elem's last character's end x-axis:
					try
					{ 
						Rectangle2D lastCharRect = (Rectangle2D) 
							tel1.extractionCharRects.get(tel1.extractionCharRects.size() - 1);
						
						prevElemEndX = lastCharRect.getX() + lastCharRect.getWidth();
					}
					catch (ArrayIndexOutOfBoundsException ioobe)
					{
						prevElemEndX = -1;
					}
				}
				
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Appends blank lines followed by the text of this layout to an 
	 * <code>ArrayList</code>.
	 * The number of blank lines is computed from the distance between 
	 * <code>pageWidth</code> and <code>leftMargin</code>.
	 * @param lineHeight if <code>lineHeight</code> is not 0, it determines the
	 * 	height in points of each line. If <code>lineHeight</code> is 0,
	 * 	the maximum text element height of this layout is used.
	 */
	void appendLines(ArrayList list, double leftMargin, double lineHeight) throws IOException
	{
		double maxWidth;
		String line = buildText();
		int lines = 0;
		
		maxWidth = pageWidth - leftMargin;

		if(lineHeight == 0) lineHeight = maxLineHeight;
		double t = (double) maxWidth / lineHeight;
		double t1 = (double) (maxWidth / lineHeight);
		lines = (int) (t1);
		if(t - lines > 0.1) lines++;
		if(lines == 0) lines = 1;

		for(int i = 0; i < lines; i++)
			list.add("\r\n");

		list.add(line);
	}

	/**
	 * Writes blank lines followed by the text of this layout to a 
	 * <code>Writer</code>.
	 * The number of blank lines is computed from the distance between 
	 * <code>pageWidth</code> and <code>leftMargin</code>, divided by the 
	 * smaller of the given line height (if not 0) and the maximum text 
	 * element height. If <code>lastSection</code> is set, at most two 
	 * blank lines are written.
	 */
	void writeTo(Writer writer, double leftMargin, double lineHeight, boolean lastSection) throws IOException
	{
		double t, t1, maxWidth;
		int lines = 0;
		double effectiveLineHeight = maxLineHeight;
		
		maxWidth = pageWidth - leftMargin;

		if(lineHeight == 0) lineHeight = maxLineHeight;
		else if(lineHeight < maxLineHeight) effectiveLineHeight = lineHeight;
		
		t = (double) maxWidth / effectiveLineHeight;
		t1 = (double) (maxWidth / effectiveLineHeight);
		lines = (int) (t1);
		if(t - lines >= 0.1) lines++;
		if(lines == 0) lines = 1;
		
		if(lastSection && lines > 2) lines = 2;

		for(int i = 0; i < lines; i++)
			writer.write("\r\n");

		writer.write(buildText());
	}

	/**
	 * Returns a bounding rectangle for the characters of the matching text 
	 * from <code>startPos</code> (inclusive) to <code>endPos</code> (exclusive).
	 * @param startPos
	 * @param endPos
	 */
	protected PdfBoundingRect getBoundingRectForMatchString(int startPos, int endPos)
	{
		ArrayList rects = new ArrayList();
		GeneralPath gp = new GeneralPath();
		
		if(endPos > charRects.size()) endPos = charRects.size();
		
		Rectangle2D clonedRect;
		for(int i = startPos; i < endPos; i++)
		{
			clonedRect = (Rectangle2D) ((Rectangle2D) charRects.get(i)).clone();
			
			rects.add(clonedRect);
			gp.append(clonedRect, true);
		}
		
		gp.closePath();
		
		return new PdfBoundingRect(pageNum, gp.getBounds2D(), rects, pageWidth);
	}

	/**
	 * Returns whether <code>c</code> separates whole words.
	 */
	protected static boolean isValidWholeWordDelimiter(char c)
	{
		switch(c)
		{
			case '.' : case ')' : case '(' : case ' ' : case '[' : case '{' : 
			case ']' : case '}' : case ',' : case ';' : case '!' : 
			case '\'': case '\"': case ':' : case '\t': case '>' : case '<' :
			case '\u2018' : case '\u2019' : case '\u201C' : case '\u201D' : 
				return true;
			default: return false;
		}
	}

	public String toString()
	{
		 if(text != null) return text;
		 else return super.toString();
	}
	
}
