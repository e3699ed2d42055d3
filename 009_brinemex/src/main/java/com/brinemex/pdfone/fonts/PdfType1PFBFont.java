/*
 * Describes a Type 1 font that is read from a PFB file through a T1PFBReader and turned into a PDF
 * font dictionary. The constructor reads metrics from the reader, sets several fixed metrics, and
 * builds the font descriptor once. The width methods sum per-character widths from the reader's
 * table, scaled by size over 1000. getData expects charCodesUsed to already mark the codes in use;
 * it narrows the code range, writes the Type1 entries with WinAnsiEncoding, and adds an embedded
 * font stream when the embed type is nonzero. dispose releases the reader and any temporary file.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfFileAttachment;
import com.brinemex.pdfone.PdfGraphicsState;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfLong;
import com.brinemex.pdfone.PdfMeasurement;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.readers.T1PFBReader;
import com.brinemex.xtremefontengine.XFEException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class PdfType1PFBFont extends PdfFont
{
	private static final PdfName ascentKey 	= new PdfName("Ascent");
	private static final PdfName flagsKey 	= new PdfName("Flags");
	private static final PdfName descentKey = new PdfName("Descent");
	private static final PdfName capHeightKey = new PdfName("CapHeight");
	private static final PdfName avgWidthKey  = new PdfName("AvgWidth");
	private static final PdfName maxWidthKey  = new PdfName("MaxWidth");
	private static final PdfName stemHKey = new PdfName("StemH");
	private static final PdfName stemVKey = new PdfName("StemV");

	private final static String  boldStyle   = "Bold";
	private final static String  separator   = ",";

	private static final String italicStyle  = "Italic";

	private static final PdfName fontBBoxKey = new PdfName("FontBBox");
	private static final PdfName italicAngleKey = new PdfName("ItalicAngle");

	/**
	 * Holds the parsed font and supplies metrics, widths, glyph names and embedding bytes; dispose
	 * releases it.
	 */
	T1PFBReader reader;
	
	public int getUnderlinePosition()
	{
		return 100;
	}
	
	public int getFirstChar()
	{
		return firstChar;
	}
	/**
	 * fontName is passed to the reader as the file to open. Ascent, descent, bounding box, italic
	 * angle and style come from the file, while avgWidth, capHeight and maxWidth are fixed values.
	 */
	PdfType1PFBFont(String fontName, int code, int number, byte fontEmbedding) throws IOException,
	PdfException, XFEException
	{
		super(fontName, code, number,fontEmbedding);
		reader =  T1PFBReader.fileReader(fontName,0L);
		
		type = 1;
		
		style = reader.getFontStyle();
		
		name = reader.getFontBaseName();
		ascent = reader.getFontAscent() ;
		avgWidth = 229 ;
		capHeight = 699 ;
		descent = reader.getFontDescent();
		flags = 32 ;//Type1Font default is Nonsymbolic font
		fontBBox = new PdfArray(reader.getFontBBox());
		italicangle = reader.getItalicAngle();
		maxWidth = 1093 ;
		// Must follow the field assignments above, because the descriptor copies their current
		// values.
		buildFontDescriptor();
		if (fontEmbedding == 2)
		{
			clearSubsetPrefix();
		}
	}
	
	private void clearSubsetPrefix()
	{
		subsetPrefix = "";
	}

	/**
	 * Scales the 1000-unit glyph width by the font size before unit conversion; for example, width
	 * 500 at size 12 gives 500 * 0.001 * 12 = 6.0.
	 */
	public double getWidth(char ch, int units) 
	{
		return PdfMeasurement.convertToMeasurementUnit(units, getWidth(ch) * 0.001F * size);
	}
	
	public int getWidth(char ch) 
	{
		HashMap fontWidthMap = null; 
		// Codes above 255 fall outside the width table and always get 800; a failure in
		// loadWidthMap is only printed.
		if (ch > 255)
		{
			try
			{
				fontWidthMap = loadWidthMap();
			}
			catch (PdfException e)
			{
				e.printStackTrace();
			}
			return 800;
		}
		return Short.parseShort(reader.getCharWidthTable().get(new Short((short)ch)).toString());
		
	}

	public int getStrikeoutPosition()
	{
		return -1;
	}

	public int getUnderlineThickness()
	{
		return 50;
	}

	public int getStrikeoutSize()
	{
		return -1;
	}

	public void dispose() throws IOException
	{
		reader.dispose();

		if(loadedThroughTmpFile && loadedTmpFile != null)
		{
			loadedTmpFile.delete();
		}
	}

	public int getLastChar()
	{
		return lastChar;
	}

	
	/**
	 * Sums raw 1000-unit widths, so an empty string gives 0.
	 */
	public int getWidth(String str)
	{
		int width = 0;
		for(int i =0; i < str.length() ; i++)
		{
			width = width + getWidth(str.charAt(i));
		}
		return width;
	}

	/**
	 * Each character is converted separately and then summed; an empty string gives 0.0.
	 */
	public double getWidth(String str, int units)
	{
		double width = 0;
		for(int i =0; i < str.length() ; i++)
		{
			width = width + getWidth(str.charAt(i),units);
		}
		return width;
	}

	/**
	 * StemH and StemV are fixed at 78 rather than read from the font.
	 */
	private void buildFontDescriptor()
	{
		HashMap fontDescriptorMap = new HashMap();
		fontDescriptorMap.put(new PdfName("Type"),new PdfName("FontDescriptor"));
		fontDescriptorMap.put(flagsKey, new PdfInteger(flags));
		fontDescriptorMap.put(fontBBoxKey, fontBBox);
		fontDescriptorMap.put(ascentKey, new PdfInteger(ascent));
		fontDescriptorMap.put(descentKey, new PdfInteger(descent));
		fontDescriptorMap.put(capHeightKey, new PdfInteger(capHeight));
		fontDescriptorMap.put(avgWidthKey, new PdfInteger(avgWidth));
		fontDescriptorMap.put(maxWidthKey, new PdfInteger(maxWidth));
		fontDescriptorMap.put(stemHKey, new PdfInteger(78));
		fontDescriptorMap.put(stemVKey, new PdfInteger(78));
		fontDescriptorMap.put(italicAngleKey, new PdfInteger(italicangle));
		fontDescriptor = new PdfDict(fontDescriptorMap);
	}

	/**
	 * getData adds FontName to the dictionary returned here rather than to fontDescriptor itself.
	 */
	public PdfDict getFontDescriptor()
	{
		return (PdfDict)fontDescriptor.clone();
	}

	/**
	 * Reads a classpath resource line by line and keeps only lines that contain ';' and do not
	 * start with the excluded prefix. Each kept line is split into a key and a value. A value with
	 * spaces becomes an int array of hex numbers, so "1F 20" gives [31, 32]; any other value
	 * becomes one Integer, so "3E8" gives 1000. Any exception becomes a PdfException, and the
	 * stream is closed in finally.
	 */
	static HashMap loadWidthMap() throws PdfException
	{
		HashMap map = null;

		BufferedReader reader = null;
		try
		{
			final String resourceLabel = PdfFileAttachment.decodeText(""); //$NON-NLS-1$

			final String resourceName = PdfGraphicsState.decodeString(""); //$NON-NLS-1$

			// The class is resolved once through loadClass and cached in classCache, and its class
			// loader opens the resource.
			reader = new BufferedReader(new InputStreamReader(
			(classCache == null ? (classCache = loadClass("com.brinemex.pdfone.fonts.PdfType1PFBFont")) : classCache).getClassLoader().getResourceAsStream(resourceName)));
			if( reader == null )
			{
				throw new IOException(PdfFileAttachment.decodeText("").concat(resourceLabel).concat(PdfGraphicsState.decodeString("")));
			}

			map = new HashMap();

			String line = reader.readLine();
			BufferedReader reader1 = null;
			while (line != null)
			{
				if (!line.startsWith(PdfFileAttachment.decodeText("")) && line.indexOf(';') != -1)
				{
					StringTokenizer tokenizer = new StringTokenizer(line, PdfGraphicsState.decodeString(""));
					String characterString = tokenizer.nextToken().trim();
					String valuesstring =tokenizer.nextToken().trim();
					if(valuesstring.indexOf(' ')!=-1)
					{
						StringTokenizer stringtoken = new StringTokenizer(valuesstring);
						int len = stringtoken.countTokens();
						int numerical_array[] = new int[len];
						int i = 0;

						while ( i < numerical_array.length )
						{
							String token = stringtoken.nextToken();
							numerical_array[i++] = Integer.parseInt(token,16); 
						}

						map.put(characterString,numerical_array);
						reader1 = reader;
					}
					else
					{
						int widthvalue = Integer.parseInt(valuesstring,16);
						map.put(characterString,new Integer(widthvalue));	
						reader1 = reader;
					}
				} else {
					reader1 = reader;
				}
				// Every branch sets reader1 to reader, so reading continues on the same stream.
				line = reader1.readLine();
			}
		}
		catch(Exception exception)
		{
			throw new PdfException(PdfFileAttachment.decodeText(""));
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		return map;
	}
	
	/**
	 * Finds the lowest and highest used codes in 0..255. For example, if only 65 and 90 are used,
	 * firstChar is 65, lastChar is 90 and 26 widths are fetched. If no code is used, the first
	 * loop stops at 256, the second loop does not run, and both bounds are set to 255.
	 */
	private void computeWidths()
	{
		firstChar = 0;
		while (firstChar < 256 && charCodesUsed[firstChar] == 0)
			firstChar++;
		lastChar = 255;
		while (lastChar >= firstChar && charCodesUsed[lastChar] == 0)
			lastChar--;
		if (firstChar > 255)
		{
			firstChar = 255;
			lastChar = 255;
		}
		widths = reader.getFontWidths(firstChar,lastChar);
	}

	public int getUnitsPerEm()
	{
		return reader.getUnitsPerEm();
	}

	public int[] getWidths()
	{
		return widths;
	}

	/**
	 * Styles 2, 4 and 6 each append a decoded suffix, and other styles add nothing. A non-null
	 * subsetPrefix is then prepended; after clearSubsetPrefix it is empty, so the name is
	 * unchanged.
	 */
	public String getBaseFontName()
	{
		String fontname = name;
		StringBuffer buffer;
		switch (style)
		{
			case 2:
				fontname += PdfFileAttachment.decodeText("");
				break;
			case 4:
				fontname += PdfGraphicsState.decodeString("");
				break;
			case 6:
				fontname += PdfGraphicsState.decodeString("");
				break;
			default:
				break;
		}
				
		if(subsetPrefix != null)
		{
			buffer = new StringBuffer();
			buffer.append(subsetPrefix);
			buffer.append(fontname);
			fontname = buffer.toString();
		}
		
		return fontname;
	}

	public void getData(HashMap fonts) throws IOException, PdfException
	{
		// Must run first, because FirstChar, LastChar, Widths and the embedded glyph list all read
		// the range it sets.
		computeWidths();
		PdfDict fontdescriptor = getFontDescriptor();
		fontdescriptor.getMap().put(new PdfName("FontName"),new PdfName(getBaseFontName()));
		fonts.put(new PdfName("Subtype"),new PdfName("Type1"));
		fonts.put(new PdfName("BaseFont"),new PdfName(getBaseFontName()));
		fonts.put(new PdfName("FirstChar"),new PdfInteger(getFirstChar()));
		fonts.put(new PdfName("LastChar"),new PdfInteger(getLastChar()));
		fonts.put(new PdfName("Encoding"),new PdfName("WinAnsiEncoding"));
		fonts.put(new PdfName("FontDescriptor"),fontdescriptor);
		fonts.put(new PdfName("Widths"),new PdfArray(getWidths()));
		// The stream is stored under a custom key, and only when buildEmbeddedStream returns one,
		// which happens when the embed type is nonzero.
		PdfStream embedded = buildEmbeddedStream(getEmbedType());
		if(embedded != null)
		{
			fonts.put(new PdfName("Rubicon_Embedded"),embedded);
		}
	}

	/**
	 * Multiplies the reader's height by size, falling back to size alone when the reader reports
	 * 0, then converts with unit 0.
	 */
	public double getHeight()
	{
		double height;
		height = reader.getFontHeight();
		if(height == 0)
			height = size;
		else
			height = height * size;
		return PdfMeasurement.convertToMeasurementUnit(0,height);
	}

	/**
	 * Collects glyph names for the used codes in firstChar..lastChar, appends one extra decoded
	 * name, and asks the reader for the embedding bytes. Lookup failures are printed and leave a
	 * null name in the list. Length1 to Length3 come from the reader, and Length is the byte
	 * count.
	 */
	private PdfStream buildEmbeddedStream(byte fontEmbedming) 
	{
		byte[] embedStream = null;
		
		List gliphName = new ArrayList();

		for(int i = firstChar; i <= lastChar; i++)
		{
			if(charCodesUsed[i] != 0)
			{
				String temp = null;
				try
				{
					temp = reader.getGlyphNameForCharcode(i);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (XFEException e)
				{
					e.printStackTrace();
				}
				gliphName.add(temp);
			}
		}
			
		gliphName.add(PdfGraphicsState.decodeString(""));
		try
		{
			embedStream = reader.getStreamforEmbedding(true,gliphName);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XFEException e)
		{
			e.printStackTrace();
		}
		if (fontEmbedming != 0)
		{
			HashMap map = new HashMap();
			
			map.put(new PdfName("Length2"), new PdfLong(reader.getEmbedStreamLength2()));
			map.put(new PdfName("Length3"), new PdfLong(reader.getEmbedStreamLength3()));
			map.put(new PdfName("Length"), new PdfLong(embedStream.length));
			map.put(new PdfName("Length1"), new PdfLong(reader.getEmbedStreamLength1()));
			// The buffer wraps the whole array and its limit is the array length, so slice covers
			// every byte.
			ByteBuffer buffer = (ByteBuffer) ByteBuffer.wrap(embedStream).limit(embedStream.length);
			return new PdfStream(new PdfDict(map), buffer.slice());
		}
		return null;
	}
	/**
	 * The stored style ends up as the argument with bits 2 and 4 cleared; for example, 0x16
	 * becomes 0x10. The final assignment replaces anything the earlier checks cleared.
	 */
	public void setStyle(int style)
	{
		if(( this.style & 0x20) == 0x20 )
		{
			if((style & 0x10) == 0x10 )
			{
				this.style &= ~0x20;
			}	
		}
		if((this.style & 0x10) == 0x10 )
		{
			if(( style & 0x20) == 0x20 )
			{
				this.style &= ~0x10;
			}
		}
			
		this.style = style & ~6;
	}
		
	/**
	 * Converts a missing class into a NoClassDefFoundError that carries the ClassNotFoundException
	 * as its cause.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw (NoClassDefFoundError)
			new NoClassDefFoundError().initCause(cnfe);
		}
	}
	/**
	 * Filled lazily by loadWidthMap on first use.
	 */
	static Class classCache;
}
