package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfMeasurement;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.readers.T1PFBReader;
import com.brinemex.pdfone.readers.TtfReader;

import java.io.IOException;
import java.util.HashMap;

class TrueTypeFont extends PdfFont
{ 
	TtfReader reader;

    // PdfName constants
    private static final PdfName FLAGS = new PdfName("Flags");
    private static final PdfName FONT_BBOX = new PdfName("FontBBox");
    private static final PdfName ASCENT = new PdfName("Ascent");
    private static final PdfName DESCENT = new PdfName("Descent");
    private static final PdfName CAP_HEIGHT = new PdfName("CapHeight");
    private static final PdfName AVG_WIDTH = new PdfName("AvgWidth");
    private static final PdfName MAX_WIDTH = new PdfName("MaxWidth");
    private static final PdfName STEM_H = new PdfName("StemH");
    private static final PdfName STEM_V = new PdfName("StemV");
    private static final PdfName ITALIC_ANGLE = new PdfName("ItalicAngle");

    // string constants
    private static final String BOLD = "Bold";
    private static final String ITALIC = "Italic";
    private static final String COMMA = ",";
    
    /**
     * Constructs a <code>TrueTypeFont</code> with the specified style, size and embed mode.
     * @param fileName the font file
     * @param style the font style
     * @param size the font size
     * @param embedMode the embed mode
     * @param fontIndex index of the true type font if the file is a TTC
     * @throws IOException
     * @throws PdfException
     */
    TrueTypeFont(String fileName, int style, int size, byte embedMode, 
        long fontIndex) throws IOException, PdfException
    {
    	super(null, style, size, embedMode);

    	reader = TtfReader.fileReader( fileName, fontIndex);
    	
    	this.type = 2;
        this.style = reader.getFontStyle();
        
        this.name = reader.getFontBaseName();
        
        this.ascent = reader.getFontAscent();
        this.avgWidth = reader.getFontAvgWidth();
        this.capHeight = reader.getFontCapHeight();
        this.descent = reader.getFontDescent();
        this.flags = reader.getFontFlags();
        this.fontBBox = new PdfArray(reader.getFontBBox());
        this.italicangle = (int)reader.getFontItalicAngle();
        this.maxWidth = reader.getFontMaxwidth();
        
        buildFontDescriptor();
        
        if (embedMode == 2)
        {
        	resetSubsetPrefix();
        }
    }

    /**
     * Constructs a <code>TrueTypeFont</code> with the specified style, size and encoding.
     * @param fileName the font file
     * @param style the font style
     * @param size the font size
     * @param encoding the encoding
     */
    TrueTypeFont(String fileName, int style, int size, 
    	int encoding) throws IOException, PdfException
    {
    	super(null, style, size, encoding);
    	
       	reader = TtfReader.fileReader( fileName, 0L);
            	
        this.type = 2;
        this.style = reader.getFontStyle() | (style & ~6);
        
        this.name = reader.getFontBaseName();

        this.ascent = reader.getFontAscent();
        this.avgWidth = reader.getFontAvgWidth();
        this.capHeight = reader.getFontCapHeight();
        this.descent = reader.getFontDescent();
        this.flags = reader.getFontFlags();
        this.fontBBox = new PdfArray(reader.getFontBBox());
        this.italicangle = (int)reader.getFontItalicAngle();
        this.maxWidth = reader.getFontMaxwidth();
        
        buildFontDescriptor();
    }

    public Object clone()
    {
        return (TrueTypeFont)super.clone();
    }
    
    private void resetSubsetPrefix()
    {
    	subsetPrefix = "";
    }

    /**
     * Constructs a <code>TrueTypeFont</code> with the specified style, size, encoding and embed mode.
     * @param fileName the font file
     * @param style the font style
     * @param size the font size
     * @param encoding the encoding
     * @param embedMode the embed mode
     * @param fontIndex index of the true type font if the file is a TTC
     */
    TrueTypeFont(String fileName, int style, int size, int encoding,
    	byte embedMode, long fontIndex) throws IOException, PdfException
    {
    	super(null, style, size, encoding, embedMode);

    	reader = TtfReader.fileReader( fileName, fontIndex);
    	
        this.type = 2;
        
        this.style = 
        	reader.getFontStyle() | 
        	(style & ~6);
        
        this.name = reader.getFontBaseName();

        this.ascent = reader.getFontAscent();
        this.avgWidth = reader.getFontAvgWidth();
        this.capHeight = reader.getFontCapHeight();
        this.descent = reader.getFontDescent();
        this.flags = reader.getFontFlags();
        this.fontBBox = new PdfArray(reader.getFontBBox());
        this.italicangle = (int)reader.getFontItalicAngle();
        this.maxWidth = reader.getFontMaxwidth();
      
        buildFontDescriptor();
        
        if (embedMode == 2)
        {
        	resetSubsetPrefix();
        }
    }

    /**
     * Constructs a <code>TrueTypeFont</code> with the specified style, size, encoding and embed mode.
     * @param fileName the font file
     * @param style the font style
     * @param size the font size
     * @param encoding the encoding
     * @param embedMode the embed mode
     */
    TrueTypeFont(String fileName, int style, int size, int encoding,
    	byte embedMode) throws IOException, PdfException
    {
    	super(null, style, size, encoding, embedMode);
    	
       	reader = TtfReader.fileReader( fileName, 0L);
            	
        this.type = 2;
        this.style = 
        	reader.getFontStyle() | (style & ~6);
        
        this.name = reader.getFontBaseName();
        
        this.ascent = reader.getFontAscent();
        this.avgWidth = reader.getFontAvgWidth();
        this.capHeight = reader.getFontCapHeight();
        this.descent = reader.getFontDescent();
        this.flags = reader.getFontFlags();
        this.fontBBox = new PdfArray(reader.getFontBBox());
        this.italicangle = (int)reader.getFontItalicAngle();
        this.maxWidth = reader.getFontMaxwidth();
        
        buildFontDescriptor();
        
        if (embedMode == 2)
        {
        	resetSubsetPrefix();
        }
    }

    /**
     * Constructs a <code>TrueTypeFont</code> with the specified style and size.
     * @param fileName the font file
     * @param style the font style
     * @param size the font size
     * @param fontIndex index of the true type font if the file is a TTC
     */
    TrueTypeFont(String fileName, int style, int size, long fontIndex)
    	throws IOException, PdfException
    {
    	super(null, style, size);
    		
    	reader = TtfReader.fileReader( fileName, fontIndex);

        this.type = 2;
        this.style = reader.getFontStyle();
        
        this.name = reader.getFontBaseName();

        this.ascent = reader.getFontAscent();
        this.avgWidth = reader.getFontAvgWidth();
        this.capHeight = reader.getFontCapHeight();
        this.descent = reader.getFontDescent();
        this.flags = reader.getFontFlags();
        this.fontBBox = new PdfArray(reader.getFontBBox());
        this.italicangle = (int)reader.getFontItalicAngle();
        this.maxWidth = reader.getFontMaxwidth();
    
        buildFontDescriptor();
    }
    
    /**
     * Constructs a <code>TrueTypeFont</code> with the specified style and size.
     * @param fileName the font file
     * @param style the font style
     * @param size the font size
     */
    TrueTypeFont(String fileName, int style, int size) throws IOException, PdfException 
    {
    	super(null, style, size);
    	
       	reader = TtfReader.fileReader( fileName, 0L);
            	
        this.type = 2;
        this.style = reader.getFontStyle();
        
        this.name = reader.getFontBaseName();
        
        this.ascent = reader.getFontAscent();
        this.avgWidth = reader.getFontAvgWidth();
        this.capHeight = reader.getFontCapHeight();
        this.descent = reader.getFontDescent();
        this.flags = reader.getFontFlags();
        this.fontBBox = new PdfArray(reader.getFontBBox());
        this.italicangle = (int)reader.getFontItalicAngle();
        this.maxWidth = reader.getFontMaxwidth();
        
        buildFontDescriptor();
    }

    /**
     * Constructs a <code>TrueTypeFont</code> with the specified style, size and embed mode.
     * @param fileName the font file
     * @param style the font style
     * @param size the font size
     * @param embedMode the embed mode
     */
    TrueTypeFont(String fileName, int style, int size, 
    	byte embedMode) throws IOException, PdfException
    {
    	super(null, style, size, embedMode);
    		
    	reader = TtfReader.fileReader( fileName, 0L);

        this.type = 2;
        this.style = reader.getFontStyle();
        
        this.name = reader.getFontBaseName();

        this.ascent = reader.getFontAscent();
        this.avgWidth = reader.getFontAvgWidth();
        this.capHeight = reader.getFontCapHeight();
        this.descent = reader.getFontDescent();
        this.flags = reader.getFontFlags();
        this.fontBBox = new PdfArray(reader.getFontBBox());
        this.italicangle = (int)reader.getFontItalicAngle();
        this.maxWidth = reader.getFontMaxwidth();
        
        buildFontDescriptor();
        
        if (embedMode == 2)
        {
        	resetSubsetPrefix();
        }
    }

    /**
     * Constructs a <code>TrueTypeFont</code> with the specified style, size and encoding.
     * @param fileName the font file
     * @param style the font style
     * @param size the font size
     * @param encoding the encoding
     * @param fontIndex index of the true type font if the file is a TTC
     */
    TrueTypeFont(String fileName, int style, int size, int encoding, 
    	long fontIndex) throws IOException, PdfException
    {
    	super(null, style, size, encoding);
    		
    	reader = TtfReader.fileReader( fileName, fontIndex);

        this.type = 2;
        
        this.style = reader.getFontStyle() | (style & ~6);
        
        this.name = reader.getFontBaseName();

        this.ascent = reader.getFontAscent();
        this.avgWidth = reader.getFontAvgWidth();
        this.capHeight = reader.getFontCapHeight();
        this.descent = reader.getFontDescent();
        this.flags = reader.getFontFlags();
        this.fontBBox = new PdfArray(reader.getFontBBox());
        this.italicangle = (int)reader.getFontItalicAngle();
        this.maxWidth = reader.getFontMaxwidth();
        
        buildFontDescriptor();
    }

  
    /**
     * Returns the font height.
     * @return the font height
     */
	public double getHeight()
    {
    	
        double height;
        height = reader.getFontHeight();
		if (height == 0)
    	{
    		height = size;
    	}
    	else
    	{
    		height *= size;
    	}
    	return PdfMeasurement.convertToMeasurementUnit( 0, height);
    }

    /**
     * Returns the underline thickness.
     * @return the underline thickness
     * @see PdfMeasurement
     */
    public int getUnderlineThickness()
    {
	    return reader.getFontUnderlineThickness();
    }

    /**
     * Returns the position of the font's underline.
     * @return position of the font's underline
     * @see PdfMeasurement
     */
    public int getUnderlinePosition()
    {
	    return reader.getFontUnderlinePosition();
    }
    
    public void getData (HashMap data) throws IOException, PdfException
    {
        setWidths();
        
        PdfDict descriptor;
        descriptor = getFontDescriptor();
        
		descriptor.getMap().put( new PdfName("FontName"),
									new PdfName(getBaseFontName()));
       
        data.put( new PdfName("Subtype"), 
       					new PdfName("TrueType"));
       
        data.put (new PdfName("BaseFont"),
        				new PdfName(getBaseFontName()));
        
        data.put (new PdfName("FirstChar"),
        				new PdfInteger(getFirstChar()));
        
        data.put (new PdfName("LastChar"),
        				new PdfInteger(getLastChar()));
        
        data.put (new PdfName("Encoding"),
        				new PdfName("WinAnsiEncoding"));
        
        data.put (new PdfName("FontDescriptor"), descriptor);
        
        data.put (new PdfName("Widths"), 
        				new PdfArray(getWidths()));
        
        PdfStream t;
        t = createStream(getEmbedType());
        
        if (t != null)
        {
            data.put (new PdfName("Rubicon_Embedded"), t);
        }
    }
    
    /**
     * Releases the resources held by the font's reader.
     * Call this method when all font related operations on input files are completed
     * @throws IOException
     */
    public void dispose() throws IOException
    {
    	reader.dispose();
    }
    
    protected void finalize() throws Throwable
    {
    	reader.dispose();
    }

	public double getWidth(char c, int units)
	{
	    return PdfMeasurement.convertToMeasurementUnit( units,
						getWidth(c) * 0.001F * size);
	}


    public int getWidth(char c)
    {
		if (Character.isSpaceChar( c) || !Character.isWhitespace( c))
        {
		    return reader.getGlyphWidthFromCMAP(c);
			
        }
        return 0;
    }


	public int getWidth( String s)
	{
		int nStart = 0,
			nStop = s.length();
		int width = 0;
		char ch;
		
		while (nStart < nStop)
		{
			ch = s.charAt( nStart++);
			width += getWidth( ch);
		}
		return width;
	}

	
	public double getWidth(String s, int units)
	{
		int 	nStart = 0,
				nStop = s.length();
		double width = 0;
		char ch;
		
		while (nStart < nStop)
		{
			ch = s.charAt( nStart++);
			width += getWidth( ch, units);
		}
		return width;
   }
    
    private void buildFontDescriptor()
    {
		HashMap desc = new HashMap();
		
		desc.put (new PdfName("Type"), 
						new PdfName("FontDescriptor"));
		
		desc.put (FLAGS, new PdfInteger(flags));

		desc.put (FONT_BBOX, fontBBox);
		
		desc.put (ASCENT, new PdfInteger(ascent));
		
		desc.put( DESCENT, new PdfInteger(descent));
		desc.put( CAP_HEIGHT, new PdfInteger(capHeight));
		desc.put( AVG_WIDTH, new PdfInteger(avgWidth));
		desc.put( MAX_WIDTH, new PdfInteger(maxWidth));

		// approximate stem widths
		desc.put( STEM_H, new PdfInteger(78));
		desc.put( STEM_V, new PdfInteger(78));

		desc.put( ITALIC_ANGLE, 
					new PdfInteger(
						(int)Math.round(italicangle)));

		fontDescriptor = new PdfDict(desc);
	}
    
	  /**
     * Returns the base font name of the font. This takes into account
     * the style and the subset prefix.
     * @return the base font name
     */
    public String getBaseFontName()
    {
     	String name = this.name;

    	switch (style)
		{
			case 2:
								name += T1PFBReader.decodeString("");
								break;
				
			case 4:
								name += T1PFBReader.decodeString("");
								break;
								
			case 6:
								name += T1PFBReader.decodeString("");
								break;
								
		}
		if (subsetPrefix != null) 
		{
			name = subsetPrefix + name;
		}
	    return name;
    }
    
    public PdfStream createStream(byte type) throws IOException, PdfException
    {
        PdfStream toEmbed = null;
        
        if (type != 0)
        {
            toEmbed = reader.
            				createStream(
            					type, 
            					charCodesUsed, 
            					firstChar, 
            					lastChar);
        }
        return toEmbed;
	}
	
	public void setWidths()
    {
	    // narrow the range to the first and last used character codes
		for (	firstChar = 0;
				firstChar < 256 && charCodesUsed[firstChar] == 0;
				firstChar++);
		
		for (	lastChar = 255;
				lastChar >= firstChar && charCodesUsed[lastChar] == 0;
				lastChar--);

        if (firstChar > 255)
        {
            firstChar = 255;
            lastChar = 255;
        }

        if (firstChar == lastChar)
        {
            firstChar = 0;
            lastChar = 255;
        }
        
        widths = reader.getFontWidths(firstChar, lastChar);
    }

    public synchronized void setStyle(int style)
    {
        if ((this.style & 0x20) == 32 && (style & 0x10) == 16)
        {
            this.style &= ~0x20;
        }
        if ((this.style & 0x10) == 16 && (style & 0x20) == 32)
        {
            this.style &= ~0x10;
        }
        this.style = style & ~6;
    }

    public int getFirstChar()
    {
        return firstChar;
    }

    public int getLastChar()
    {
        return lastChar;
    }

    public int getUnitsPerEm()
    {
        return reader.getUnitsPerEm();
    }

    public PdfDict getFontDescriptor()
    {
        return (PdfDict)fontDescriptor.clone();
    }

    public int[] getWidths()
    {
        return widths;
    }
}
