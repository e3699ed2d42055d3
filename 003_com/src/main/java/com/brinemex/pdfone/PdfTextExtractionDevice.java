package com.brinemex.pdfone;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PdfTextExtractionDevice extends PdfSearchDevice
{
	PdfTextExtractionDevice(int currentPageNum, PdfDocument doc, PdfRenderErrorHandler handler, Object options) throws PdfException, IOException
	{
		super(currentPageNum, doc, handler, options);
	}

	/**
	 * Returns one string per line, in the iteration order of linesByY. Lines with a negative
	 * yPosition are skipped. With addFormFeed, a final form-feed (U+000C) entry is appended.
	 */
	final List getTextLines(boolean addFormFeed) throws PdfException, IOException
	{
		List textLines = new ArrayList();
		PdfPageLineElement line;
		for(Iterator itr = linesByY.values().iterator(); itr.hasNext();)
		{
			line = (PdfPageLineElement)itr.next();
			if(line.yPosition < 0.0)
				continue;
			textLines.add(line.getSpacedText());
		}
		if(addFormFeed)
			textLines.add(String.valueOf((char)Integer.parseInt("0C",16)));
		return textLines;
	}

	/**
	 * Writes the lines of text, each preceded by as many line breaks as the
	 * vertical gap to the previous line spans. With trimBlankLines set, at
	 * most two line breaks are written before a line.
	 */
	final void writeText(Writer output, boolean addFormFeed, boolean trimBlankLines) throws IOException
	{
		String text = null;
		PdfPageLineElement line;
		double currentYPos = 0.0, nextY = 0.0;
		double previousMaxHeight = 0.0;
		double lineHeight;
		int blankLines;
		for(Iterator itr = linesByY.keySet().iterator(); itr.hasNext();)
		{
			Object key = itr.next();
			nextY = ((Double)key).doubleValue();
			line = (PdfPageLineElement)linesByY.get(key);
			if(line.yPosition < 0.0)
				continue;
			// blank lines between lines of text
			// we must do this computation before writing out
			// the current line...
			lineHeight = line.maxHeight;
			// Gaps are measured in the smaller of the two line heights. A zero previousMaxHeight
			// means no line has been written yet, so the current height is used.
			if(previousMaxHeight != 0.0 && previousMaxHeight < line.maxHeight)
				lineHeight = previousMaxHeight;
			// For example, a gap of 25 with lineHeight 10 gives 2.5, truncated to 2; the fraction
			// 0.5 is at least 0.1, so 3 line breaks are written. A gap of 20.5 gives 2.05, so 2.
			blankLines = (int) ((line.yPosition - currentYPos) / lineHeight);
			// rounds up by 1 if more than 10% is over one line.
			if((line.yPosition - currentYPos) / lineHeight - blankLines >= 0.1)
				blankLines++;
			// At least one line break precedes every line, the first one included, so lines never
			// run together.
			if(blankLines==0)
				blankLines = 1;
			if(trimBlankLines && blankLines > 2)
				blankLines = 2;
			for(int i=0; i<blankLines; i++)
				output.write("\r\n");
			// output text...
			text = line.getSpacedText();
			output.write(text);
			// The next gap is measured from this line's map key, not from its yPosition.
			currentYPos = nextY;
			previousMaxHeight = line.maxHeight;
		}

		//add form feed
		if(addFormFeed)
		{
			String formFeed = String.valueOf((char)Integer.parseInt("0C",16));
			// The newline is written whenever the map has entries, even if all of them were
			// skipped for a negative yPosition.
			if(!this.linesByY.isEmpty()){
				output.write("\n");
			}
			output.write(formFeed);
		}
	}

	/**
	 * Produces the same list as getTextLines.
	 */
	final List getTextItems(boolean addFormFeed) throws PdfException, IOException
	{
		List textItems = new ArrayList();
		PdfPageLineElement line;
		for(Iterator itr = linesByY.values().iterator(); itr.hasNext();)
		{
			line = (PdfPageLineElement)itr.next();
			if(line.yPosition < 0.0)
				continue;
			textItems.add(line.getSpacedText());
		}
		if(addFormFeed)
			textItems.add(String.valueOf((char)Integer.parseInt("0C",16)));
		return textItems;
	}

	/**
	 * Collects into a list instead of writing. Spacing is left to addToList, which receives the
	 * previous key and line height.
	 */
	private List getTextWithSpacing(boolean addFormFeed) throws IOException
	{
		ArrayList textItems = new ArrayList();
		PdfPageLineElement line;
		double previousY = 0.0, nextY = 0.0;
		double previousMaxHeight = 0.0;
		for(Iterator itr = linesByY.keySet().iterator(); itr.hasNext();)
		{
			Object key = itr.next();
			nextY = ((Double)key).doubleValue();
			line = (PdfPageLineElement)linesByY.get(key);
			if(line.yPosition < 0.0)
				continue;
			line.addToList(textItems, previousY, previousMaxHeight);
			previousY = nextY;
			previousMaxHeight = line.maxHeight;
		}

		//add form feed
		if(addFormFeed)
		{
			String formFeed = String.valueOf((char)Integer.parseInt("0C",16));
			if(!linesByY.isEmpty()){
				textItems.add("\n");
			}
			textItems.add(formFeed);
		}
		return textItems;
	}

	/**
	 * Same output rules as writeText.
	 */
	private void writeTextWithSpacing(Writer output, boolean addFormFeed, boolean trimBlankLines) throws IOException
	{
		String text = null;
		PdfPageLineElement line;
		double previousY = 0.0, nextY = 0.0;
		double previousMaxHeight = 0.0;
		double lineHeight;
		int blankLines;
		for(Iterator itr = linesByY.keySet().iterator(); itr.hasNext();)
		{
			Object key = itr.next();
			nextY = ((Double)key).doubleValue();
			line = (PdfPageLineElement)linesByY.get(key);
			if(line.yPosition < 0.0)
				continue;
			// blank lines between lines of text
			// we must do this computation before writing out
			// the current line...
			lineHeight = line.maxHeight;
			if(previousMaxHeight != 0.0 && previousMaxHeight < line.maxHeight)
				lineHeight = previousMaxHeight;
			blankLines = (int) ((line.yPosition - previousY) / lineHeight);
			// rounds up by 1 if more than 10% is over one line.
			if((line.yPosition - previousY) / lineHeight - blankLines >= 0.1)
				blankLines++;
			if(blankLines==0)
				blankLines = 1;
			if(trimBlankLines && blankLines > 2)
				blankLines = 2;
			for(int i=0; i<blankLines; i++)
				output.write("\r\n");
			// output text...
			text = line.getSpacedText();
			output.write(text);
			previousY = nextY;
			previousMaxHeight = line.maxHeight;
		}

		//add form feed
		if(addFormFeed)
		{
			String formFeed = String.valueOf((char)Integer.parseInt("0C",16));
			if(!this.linesByY.isEmpty()){
				output.write("\n");
			}
			output.write(formFeed);
		}
	}
}
