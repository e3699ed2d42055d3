/*
 * Loads a Type 1 font from a PFB file through a T1PFBReader and supplies its metrics and PDF font
 * dictionary. The constructor copies style, name, ascent, descent, bounding box and italic angle
 * from the reader, sets the remaining metrics to fixed values and builds the font descriptor from
 * them. When the document is written, getData first computes the range of used character codes and
 * its widths, then fills the font dictionary and, unless the embed type is 0, adds a stream
 * holding only the glyphs for the used codes. Width methods read the reader's width table in
 * thousandths of an em and scale by the point size.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfLong;
import com.brinemex.pdfone.PdfMeasurement;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfSignatureInfo;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.readers.T1PFBReader;
import com.brinemex.xtremefontengine.XFEException;
import com.brinemex.pdfone.CacheFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Represents a Type 1 font loaded from a PFB file.
 *
 * 
 */
public class PdfType1PFBFont extends PdfFont
{
	private static final PdfName fontBBoxKey = new PdfName("FontBBox");
	private static final PdfName flagsKey = new PdfName("Flags");
	private static final PdfName ascentKey = new PdfName("Ascent");
	private static final PdfName descentKey = new PdfName("Descent");
	private static final PdfName capHeightKey = new PdfName("CapHeight");
	private static final PdfName avgWidthKey = new PdfName("AvgWidth");
	private static final PdfName maxWidthKey = new PdfName("MaxWidth");
	private static final PdfName stemHKey = new PdfName("StemH");
	private static final PdfName stemVKey = new PdfName("StemV");
	private static final PdfName italicAngleKey = new PdfName("ItalicAngle");
	private static final String listSeparator = ",";
	private static final String boldSuffix = "Bold";
	private static final String italicSuffix = "Italic";
	T1PFBReader reader;
	
    /**
     * The fields must all be set before buildFontDescriptor runs, because it copies their current
     * values into the descriptor; later changes to them never reach it.
     */
    PdfType1PFBFont( String pfbFilePath, int style, int size, byte embedType) throws IOException, PdfException, XFEException
    {
    	super(pfbFilePath, style, size, embedType);
		reader = T1PFBReader.fileReader( pfbFilePath,0L);
		super.type = 1;
		super.style = reader.getFontStyle();
		super.name  = reader.getFontBaseName();
		super.ascent = reader.getFontAscent();
		super.avgWidth = 0x00E5;
		super.capHeight = 0x02BB;
		super.descent = reader.getFontDescent();
		super.flags = 0x20;
		super.fontBBox = new PdfArray( reader.getFontBBox() );
		super.italicangle = reader.getItalicAngle();
		super.maxWidth = 0x0445;
		buildFontDescriptor();
		if( embedType == 2)
			clearSubsetPrefix();
        
    }
	/**
	 * Style values 2, 4 and 6 append a suffix to the base name, and any other style keeps it
	 * unchanged; a non-null subset prefix then goes in front.
	 */
	public String getBaseFontName()
	{
		String realName = name;
		switch ( style )
		{
			case 2:
				realName += PdfSignatureInfo.i("");
				break;
			case 4:
			case 6:
				realName += CacheFactory.a("");
				break;
			default:
				break;
		}
		if( subsetPrefix != null)
			realName = subsetPrefix +realName;
		return realName;
	}
	
	/**
	 * Releases the font reader and deletes the temporary font file, if any.
	 */
	public void dispose() throws IOException
	{
	    // The temporary file is deleted only when the font was loaded through one and a file
	    // reference was kept.
	    reader.dispose();
	    
	    if( loadedThroughTmpFile && loadedTmpFile != null )
	    	loadedTmpFile.delete();
	}

	/**
	 * The array is filled by computeCharRange, so it covers firstChar to lastChar only after
	 * getData has run.
	 */
	public int[] getWidths()
	{
	    return widths;
	}
	private void buildFontDescriptor()
	{
		HashMap fontMap = new HashMap();

		fontMap.put( new PdfName("Type"),
				new PdfName("FontDescriptor") ); //NON-NLS-1$
		fontMap.put( flagsKey, new PdfInteger(flags) );
		fontMap.put( fontBBoxKey, fontBBox );
		fontMap.put( ascentKey, new PdfInteger(ascent) );
		fontMap.put( descentKey, new PdfInteger(descent) );
		fontMap.put( capHeightKey, new PdfInteger(capHeight) );
		fontMap.put( avgWidthKey, new PdfInteger(avgWidth) );
		fontMap.put( maxWidthKey, new PdfInteger(maxWidth) );
		// fixed stem widths
		fontMap.put(stemHKey, new PdfInteger( 0x4E));
		fontMap.put(stemVKey, new PdfInteger( 0x4E));
		fontMap.put(italicAngleKey, new PdfInteger(italicangle) );
		fontDescriptor = new PdfDict( fontMap );
	}

	public PdfDict getFontDescriptor()
	{
		// getData puts FontName into the map of this clone, not into the stored descriptor itself.
		return (PdfDict) fontDescriptor.clone();
	}


	/**
	 * Returns null when the embed type is 0; otherwise wraps the reader's subset data with its
	 * Length, Length1, Length2 and Length3 entries.
	 */
	private PdfStream createEmbeddedFontStream( byte embedType)
	{
		PdfStream embeddedfont=null;
		byte []binaryData = null;
		List glyphNameList = new ArrayList();
		// Relies on firstChar and lastChar from computeCharRange; a code is included when its
		// charCodesUsed entry is nonzero.
		for( int i= firstChar; i<= lastChar; i++)
		{
			if( charCodesUsed[i] ==0)
				continue;
			else
			{
				String glyphName = null;
				try
				{
				    glyphName =  reader.getGlyphNameForCharcode( i);
				} catch( IOException ex)
				{
					ex.printStackTrace();
			 	} catch( XFEException e)
				{
					e.printStackTrace();
				}
				glyphNameList.add( glyphName);
			}
		}
		
		glyphNameList.add(PdfSignatureInfo.i(""));
		try
		{
			// Reader errors here are printed rather than thrown, so getData does not see them.
			binaryData = reader.getStreamforEmbedding( true,glyphNameList);
		} catch( IOException e)
		{
			
			e.printStackTrace();
		} catch( XFEException e)
		{
			
			e.printStackTrace();
		}
      
		if( embedType != 0 )
		{
			HashMap fontMap = new HashMap();
			fontMap.put( new PdfName("Length2"),new PdfLong( (long)reader.getEmbedStreamLength2()) );
			fontMap.put( new PdfName("Length3"),new PdfLong( (long)reader.getEmbedStreamLength3()) );
			fontMap.put( new PdfName("Length"),new PdfLong( (long) binaryData.length) );
			fontMap.put( new PdfName("Length1"),new PdfLong( (long)reader.getEmbedStreamLength1()) );
			PdfDict dict = new PdfDict( fontMap);
			ByteBuffer buffer ;
			
			// Wrapping and slicing gives a buffer whose position is 0 and whose limit is exactly
			// binaryData.length.
			buffer = (ByteBuffer) ByteBuffer.wrap(binaryData).limit( binaryData.length);
			buffer = buffer.slice() ;
			embeddedfont = new PdfStream( dict, buffer);
		}
		return embeddedfont;
		
	}
	public int getFirstChar()
	{
		return firstChar;
	}

	public int getUnderlinePosition()
	{
	    return 100;
	}
	
	/**
	 * The sum is in glyph units and is not scaled by the point size.
	 */
	public int getWidth( String str)
	{
		int width = 0;
	    for( int i = 0, len = str.length(); i < len; i++ )
            width += getWidth(str.charAt(i));
		return width;
	}

	public void getData( HashMap dict) throws IOException,
            PdfException
	{
	    // Must come first: it sets firstChar, lastChar and widths, which the FirstChar, LastChar
	    // and Widths entries below read.
	    computeCharRange();
	    PdfDict descriptor = getFontDescriptor();
	    descriptor.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
		dict.put( new PdfName("Subtype"), new PdfName("Type1") );
		dict.put( new PdfName("BaseFont"), new PdfName(getBaseFontName() ));
		dict.put( new PdfName("FirstChar"), new PdfInteger(getFirstChar()) );
		dict.put( new PdfName("LastChar"), new PdfInteger(getLastChar()) );
		dict.put( new PdfName("Encoding"), new PdfName("WinAnsiEncoding") );
		dict.put( new PdfName("FontDescriptor"), descriptor );
		dict.put( new PdfName("Widths"), new PdfArray( getWidths()) );
		PdfStream embeddedFontData = createEmbeddedFontStream(getEmbedType());
		if( embeddedFontData != null)
		    dict.put( new PdfName("Rubicon_Embedded"), embeddedFontData );
	}

	
	public int getUnitsPerEm()
	{
		
		return reader.getUnitsPerEm();
	}
	/**
	 * Codes above 255 always get the fixed width 800; lower codes are looked up in the reader's
	 * width table, keyed by a Short, and the value is parsed from its string form.
	 */
	public int getWidth( char b)
	{
	    
		Object result = null;
		short intval = (short) b;
        if( b > 255 )
		{
		    // characters beyond the single-byte range get a fixed width
		    try {
		    	
                HashMap map= loadGlyphMetrics();
            
            } catch ( PdfException e ) {
                e.printStackTrace();
            }
			return 800;
				
		}	
		else
		{	
   		    result = reader.getCharWidthTable().get(new Short(intval));
		}
	    return Short.parseShort(result.toString());
	}
	public int getLastChar()
	{
		return lastChar;
	}
	public double getHeight()
	{
		// A zero height falls back to the point size; otherwise it is scaled, for example 1.2 at
		// size 10 gives 12 before unit conversion.
		double height = (double)((T1PFBReader)reader).getFontHeight();
		if( height == 0)
		    height = (double)size;
		else
		height *= size;
		return PdfMeasurement.convertToMeasurementUnit(0, height);
	}
	public int getUnderlineThickness()
	{
	    return 50;
	}
	private void clearSubsetPrefix()
	{
		subsetPrefix = "";
	}
	public int getStrikeoutSize()
	{
	    return -1;
	}
	public int getStrikeoutPosition()
	{
	    return -1;
	}
	public void setStyle( int newstyle )
	{
		// remove a conflicting style from the bit field
		if( ( style & 0x20 )  == 0x20 &&
	        ( newstyle & 0x10 ) == 0x10)
		{
			style &= ~0x20;
	    }
			
	    if( ( style & 0x10 ) == 0x10  &&
	        ( newstyle & 0x20  )  == 0x20)
	    {
	    	style &= ~0x10;
		}
		// The final value is newstyle with bits 0x2 and 0x4 cleared, so 0x16 becomes 0x10.
		style = newstyle & ~6;
		
	}
	public double getWidth( char ch, int measureUnit)
	{
		// The glyph width times .001 times size gives the width in the font's size units, for
		// example 500 at size 12 gives 6.0 before conversion.
		return PdfMeasurement.convertToMeasurementUnit(measureUnit,  getWidth(ch) * .001F * size);
	}
	public double getWidth( String s, int measureUnit)
	{
		double width = 0;
	    for( int i = 0, len = s.length(); i < len; i++ )
            width += getWidth( s.charAt(i), measureUnit);
		return width;
	}
	
	
	/**
	 * Parses a class-path resource line by line into a map from glyph name to hex code, skipping
	 * lines that start with a marker or contain no semicolon. Any failure while reading or parsing
	 * becomes a PdfException, and the reader is closed in the finally block.
	 */
	private static HashMap loadGlyphMetrics() throws PdfException
	{
		BufferedReader in = null;
		HashMap glyphTable = null;
		try
		{
			String filename = CacheFactory.a("");
			String res = PdfSignatureInfo.i("");
		
			in = new BufferedReader(new InputStreamReader(
					(resourceClass == null ? (resourceClass = loadClass("com.brinemex.pdfone.fonts.PdfType1PFBFont"))
					: resourceClass).getClassLoader().getResourceAsStream( res)));
			
			if (in == null)
				throw new IOException(CacheFactory.a("")+
						filename + PdfSignatureInfo.i(""));
			
			glyphTable = new HashMap();
			String s = null;
			for (s = in.readLine(); s != null; s = in.readLine())
			{
				if (s.startsWith(CacheFactory.a("")) || s.indexOf(';') == -1)
					continue;
					StringTokenizer tk = new StringTokenizer(s, PdfSignatureInfo.i(""));
					String glyphName = tk.nextToken().trim();
					String mappedCodes = tk.nextToken().trim();
					// Several space-separated codes are stored as an int array, such as 0041 0061
					// becoming {0x41, 0x61}; a single code such as 0041 is stored as the Integer
					// 65.
					if( mappedCodes.indexOf( ' ') != -1)
					{
						StringTokenizer tk1 = new StringTokenizer( mappedCodes);
						int [] charCodes = new int[ tk1.countTokens()];
						for( int ii = 0, j=0; ii < charCodes.length; ii++, j++)
							charCodes[j] = Integer.parseInt( tk1.nextToken(), 16);
						glyphTable.put( glyphName, charCodes);
					}
					else
					{
						int code = Integer.parseInt(mappedCodes, 16);
						glyphTable.put(glyphName, new Integer(code));
					}

			}
		}
		catch (Exception ex)
		{
			throw new PdfException(CacheFactory.a(""));
		} 
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
				}
			}
		}
		return glyphTable;
	}
	
	   /**
	    * firstChar moves up to the first used code and lastChar moves down to the last one, so
	    * codes 65 and 90 give 65 and 90. With no used code, firstChar reaches 256 and both are
	    * clamped to 255.
	    */
	   private void computeCharRange()
	    {
	        firstChar = 0;
	        for(int i = 0; i < 256; i++)
	            if(charCodesUsed[firstChar] != 0)
	                break;
	            else
	                firstChar++;

	        lastChar = 255;
	        for(int i = lastChar; i >= firstChar; i--)
	            if(charCodesUsed[lastChar] != 0)
	                break;
	            else
	                lastChar--;

	        if(firstChar > 255)
	        {
	            firstChar = 255;
	            lastChar = 255;
	        }
	        // The reader supplies widths only for the range just found, which is what the Widths
	        // entry in getData uses.
	        widths = reader.getFontWidths(firstChar, lastChar);
	    }

/**
 * Set lazily by loadGlyphMetrics the first time it needs a class loader.
 */
static Class resourceClass;
   static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // The checked ClassNotFoundException becomes an unchecked error that keeps it as the
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }
}
