/*
 * Turns the lines that PageTextExtractor gathered in lineMap into text in three forms: a list of
 * segments, output on a Writer, or one string per line. All three visit lines in the map's
 * iteration order and skip any builder whose pageWidth is negative. The segment and Writer paths
 * give each builder the key and line height of the previous line that was kept. With pageBreak
 * set, a character parsed from a hexadecimal string is appended.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collects the text lines of a page, keyed by their bottom coordinate.
 */
class TextRunCollection extends PageTextExtractor
{
    TextRunCollection(int mode, PdfDocument document, PdfRenderErrorHandler handler, Object renderer) throws PdfException, IOException
    {
        super(mode, document, handler, renderer);
    }

    List getText(boolean pageBreak) throws PdfException, IOException
	{
		// Returns the per-line strings, not the segments from getSegments.
		return getTextList(pageBreak);
	}

	List getSegments(boolean pageBreak) throws IOException
	{
		final List segments = new ArrayList();

		// Both start at 0 for the first line, which has no predecessor; lineLeft is not used.
		double lineTop = 0, lineHeight = 0;
		double lineLeft = 0;

		for (Iterator iter = this.lineMap.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();

			final double bottom = ((Double) entry.getKey()).doubleValue();
			PageTextBuilder builder = (PageTextBuilder) entry.getValue();

			if (builder.pageWidth < 0)
				continue;

			builder.addTo(segments, lineTop, lineHeight);

			// The previous kept line's key and height are carried forward; skipped lines do not
			// update them.
			lineTop = bottom;
			lineHeight = builder.lineHeight;
		}

		if (pageBreak)
		{
			char pageBreakChar = (char) Integer.parseInt(PdfSignatureProperties.decode(""), 16);
			// The separator goes in only when at least one line exists, so an empty page yields
			// just the page break character.
			if (!this.lineMap.isEmpty())
				segments.add(PdfGraphicsState.decode(""));
			segments.add(String.valueOf(pageBreakChar));
		}

		return segments;
	}

	void write(Writer writer,boolean pageBreak, boolean hyphenFix) throws IOException
	{
        writeLines(writer, pageBreak, hyphenFix);
	}

    void writeLines(Writer writer,boolean pageBreak, boolean hyphenFix) throws IOException
    {
        double lineTop = 0, lineHeight = 0;
        double lineLeft = 0;
        for (Iterator iter = this.lineMap.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry entry = (Map.Entry) iter.next();

            final double bottom = ((Double) entry.getKey()).doubleValue();
            PageTextBuilder builder = (PageTextBuilder) entry.getValue();

            if (builder.pageWidth < 0)
                continue;

            // Same traversal as getSegments, but the text is written directly and hyphenFix is
            // passed through to the builder.
            builder.writeTo(writer, lineTop, lineHeight, hyphenFix);

            lineTop = bottom;
            lineHeight = builder.lineHeight;
        }

        if (pageBreak)
        {
            char pageBreakChar = (char) Integer.parseInt(PdfSignatureProperties.decode(""), 16);
            if (!this.lineMap.isEmpty())
                writer.write(PdfGraphicsState.decode(""));
            writer.write(pageBreakChar);
        }
    }

    List getTextList(boolean pageBreak) throws PdfException, IOException
    {
        final List textList = new ArrayList();
		for (Iterator iter = this.lineMap.values().iterator(); iter.hasNext();)
		{
			PageTextBuilder builder = (PageTextBuilder) iter.next();

			if (builder.pageWidth < 0)
				continue;

			String line = builder.buildText();
			textList.add( line);
		}

        if (pageBreak)
		{
			// Unlike the other two paths, no separator precedes the page break character here.
			String lastRun = String.valueOf((char) Integer.parseInt(PdfSignatureProperties.decode(""), 16));
			textList.add(lastRun);
		}
        return textList;
    }
}
