/*
 * Reads a text character-map stream line by line and fills caller-supplied maps whose keys are
 * integer source codes and whose values are an Integer destination or an int[] of 16-bit chunks.
 * parseStream drives the loop. A line of one header form names a bundled resource, which
 * loadResource opens and parses back through parseStream into the same maps. Other header lines
 * give an entry count, and each entry line is cleaned by markHexBrackets, then handed to
 * parseRangeLine or parseMappingLine. parseBuffer and parseBufferSimple wrap a ByteBuffer's bytes
 * as a stream first. The entry methods are synchronized on the instance, so one parser handles one
 * map set at a time.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/*package*/ class CMapParser
{
	public CMapParser()
	{
	}

	/*package*/ synchronized void parseStream(InputStream codeMapStream,
								HashMap codeToUnicodeMap, HashMap bfCodeToUnicodeMap, boolean isTwoByte)
										throws PdfException
	{
		// A null stream returns at once and leaves both maps untouched.
		if( codeMapStream == null )
			return;
		
    	BufferedReader reader = null;
    	String line;
    	StringTokenizer tokenizer = null;
		int numMappings;
		int count;
		int absPosn = 0;

		// The reader decodes with the platform default charset and is not closed here; whoever
		// opened the stream closes it, as loadResource does.
		reader = new BufferedReader(new InputStreamReader(codeMapStream));

    	try
    	{
    		line = reader.readLine();
			while( line != null )
			{
    	    	// A line that starts with this marker, also holds both further markers and has
    	    	// exactly three tokens names an external map. Its third token loses its first and
    	    	// last characters when it starts with the marker, and is then loaded into the same
    	    	// maps before this stream continues.
    	    	if(	line.startsWith(PdfExtGraphicState.decode("")) )
				{
					if(	(line.indexOf(PdfExtGraphicState.decode("")) != -1)
						&& (line.indexOf(FdfParser.decode("")) != -1))
					{
		    	    	tokenizer = new StringTokenizer(line);
		    	    	if(tokenizer.countTokens() == 3)
		    	    	{
							tokenizer.nextToken();	tokenizer.nextToken();
							line = tokenizer.nextToken();
							line = line.startsWith(PdfExtGraphicState.decode("")) 
								? line.substring(1, line.length() - 1) : line;
							loadResource(line, codeToUnicodeMap, bfCodeToUnicodeMap, isTwoByte);
		    	    	}
					}
				}
				else if(	(line.indexOf(FdfParser.decode("")) != -1) 
							|| (line.indexOf(PdfExtGraphicState.decode("")) != -1)
							|| (line.indexOf(FdfParser.decode("")) != -1))
				{						
	    	    	tokenizer = new StringTokenizer(line);
					// A non-numeric first token throws NumberFormatException, which the catch at
					// the end turns into a PdfException after clearing codeToUnicodeMap.
					numMappings = Integer.parseInt(tokenizer.nextToken());
					for(count = 0; count < numMappings; count++)
					{
			    		line = reader.readLine();
						// Running out of lines before the count is reached throws here, but the
						// catch below replaces this exception with the general one.
						if( line == null )
							throw new PdfException( PdfMessages.getString(PdfExtGraphicState.decode("")) );

				    	// Lines with this prefix are not counted: raising numMappings keeps the
				    	// loop reading the declared number of real entries.
				    	if (!line.startsWith(FdfParser.decode("")))
				    	{
				    	    // Everything from this marker onward is cut off before the entry is
				    	    // parsed.
				    	    if ((absPosn = line.indexOf(PdfExtGraphicState.decode(""))) != -1)
				    	    	line = line.substring(0, absPosn);

				    	    line = markHexBrackets( line, 3);
							parseRangeLine(line, codeToUnicodeMap, bfCodeToUnicodeMap, isTwoByte);
						}
						else
							numMappings++;
					}
				}
				else if(	(line.indexOf(FdfParser.decode("")) != -1) 
							|| (line.indexOf(PdfExtGraphicState.decode("")) != -1)
				    		|| (line.indexOf(FdfParser.decode("")) != -1))
				{
	    	    	tokenizer = new StringTokenizer(line);
					numMappings = Integer.parseInt(tokenizer.nextToken());
					for(count = 0; count < numMappings; count++)
					{
			    		line = reader.readLine();
						if( line == null )
							throw new PdfException( PdfMessages.getString(PdfExtGraphicState.decode("")) );
						
				    	if (!line.startsWith(FdfParser.decode("")))
				    	{
				    	    if ((absPosn = line.indexOf(PdfExtGraphicState.decode(""))) != -1)
				    	    	line = line.substring(0, absPosn);
						
							line = markHexBrackets( line, 2);
							parseMappingLine(line, codeToUnicodeMap, bfCodeToUnicodeMap, isTwoByte);			
						}
						else
							numMappings++;
					}
				}
				
				line = reader.readLine();
			}
    	}catch(Exception e)
    	{
    		// Only codeToUnicodeMap is cleared on failure. Entries already put into
    		// bfCodeToUnicodeMap stay.
    		codeToUnicodeMap.clear();
    		throw new PdfException( PdfMessages.getString(FdfParser.decode("")) );
    	}
	}

	/**
	 * Caches the class resolved on first use, so classForName runs only while this is still null.
	 */
	static Class loaderClass;
	
	/**
	 * Turns a ClassNotFoundException into an unchecked NoClassDefFoundError and keeps the original
	 * as its cause.
	 */
	static Class classForName(String className) {
		try 
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			NoClassDefFoundError noClassDefFoundError = new NoClassDefFoundError();
			noClassDefFoundError.initCause(e);
			throw noClassDefFoundError;
		}
	}
	
	/*package*/ synchronized void loadResource(String resName,
												HashMap codeToUnicodeMap, 
												HashMap bfCodeToUnicodeMap, 
												boolean isTwoByte)
			throws PdfException
	{
		InputStream codeMapStream = null;
		try
		{
			// The resource is looked up through the cached class's loader, under a fixed prefix
			// followed by resName.
			codeMapStream = (loaderClass != null? loaderClass : (loaderClass = CMapParser.classForName(""))).
			
									getClassLoader().getResourceAsStream(PdfExtGraphicState.decode("")
										+ resName);
			// A missing resource fails with a message that ends in resName.
			if(codeMapStream == null)
				throw new PdfException( PdfMessages.getString(FdfParser.decode(""))
												+ PdfExtGraphicState.decode("") + resName );

	    	parseStream(codeMapStream, codeToUnicodeMap, bfCodeToUnicodeMap, isTwoByte);
		}
		catch(PdfException e)
		{
			// PdfExceptions from the nested parse pass through unchanged, and any other exception
			// is wrapped.
			throw e;
		}
		catch(Exception e)
		{
			throw new PdfException( PdfMessages.getString(FdfParser.decode("")) );
		}
		finally
		{
			// Closes the resource stream whether parsing worked or not, and ignores errors from
			// close.
			if( codeMapStream != null )
			{
				try
				{
					codeMapStream.close();
				}
				catch(IOException e){}
			}
		}
	}

	private void parseMappingLine(	String line, 
								HashMap codeToUnicodeMap, 
									HashMap bfCodeToUnicodeMap, 
									boolean isTwoByte)
			throws PdfException
	{
    	int sourceCode = 0;
		int destinationCode = 0;
		boolean isSingleByteMapping = false;
    	StringTokenizer tokenizer = new StringTokenizer(line);
    	try
    	{
			// A source in marker form is read as hex after dropping its first and last characters,
			// and any other form is read as decimal. For example "<41>" gives 65, and with only
			// two hex digits it counts as a single-byte mapping.
			String hexString = tokenizer.nextToken();
			if( hexString.startsWith(PdfExtGraphicState.decode("")))
			{
			    hexString = hexString.substring(1, hexString.length() - 1);
				isSingleByteMapping = (hexString.trim().length() <= 2);
				sourceCode = Integer.parseInt( hexString, 16);
			}
			else
				sourceCode = Integer.parseInt( hexString );
			
			line = (String)tokenizer.nextToken();
			if( line.startsWith(FdfParser.decode("")) )
			{
			    line = line.substring(1, line.length() - 1);
				// Destinations longer than four hex digits are stored as an int[] of four-digit
				// chunks. For example "<00660069>" becomes {0x66, 0x69}, that is {102, 105}.
				// Shorter destinations are stored as one Integer.
				if( line.length() > 4 )
				{
					ArrayList outList = splitHexChunks(line);			
					int[] utf16Code = new int[outList.size()];
					for(int i = 0; i < outList.size(); i++)
					{
						String hexChunk = (String)outList.get(i);
						utf16Code[i] = Integer.parseInt( hexChunk, 16);
					}
					// The second map is used only when isTwoByte is true and the source has at
					// most two hex digits; every other entry goes to codeToUnicodeMap.
					if( !isTwoByte || !isSingleByteMapping)
						codeToUnicodeMap.put( new Integer(sourceCode), utf16Code );
					else
						bfCodeToUnicodeMap.put( new Integer(sourceCode), 
												utf16Code );
				}
				else
				{
					destinationCode = Integer.parseInt( line,  16);
					if( !isTwoByte || !isSingleByteMapping)
						codeToUnicodeMap.put( new Integer(sourceCode), 
												new Integer(destinationCode) );
					else
						bfCodeToUnicodeMap.put( new Integer(sourceCode),
												new Integer(destinationCode) );
				}
			}
			else
			{
		    	destinationCode = Integer.parseInt( line );
				if( !isTwoByte || !isSingleByteMapping)
					codeToUnicodeMap.put( new Integer(sourceCode), 
											new Integer(destinationCode) );
				else
					bfCodeToUnicodeMap.put( new Integer(sourceCode),
											new Integer(destinationCode) );
			}				
    	}catch(Exception e)
    	{
			// A missing token or a malformed number in the entry ends up here as a PdfException.
			throw new PdfException( PdfMessages.getString(PdfExtGraphicState.decode("")) );
    	}
	}
	
	/*package*/ synchronized void parseBuffer(ByteBuffer cMapBuffer, 
								HashMap codeToUnicodeMap, 
								HashMap bfCodeToUnicodeMap, 
								boolean isTwoByte )
						throws PdfException
	{
		InputStream codeMapStream = null;
		byte[] b;
		
		// A writable array-backed buffer is used through its whole backing array, whatever its
		// offset, position or limit. Any other buffer is copied from index 0 up to capacity with
		// absolute gets.
		if( cMapBuffer.hasArray() && !cMapBuffer.isReadOnly() )
			b = cMapBuffer.array();
		else
		{
			b = new byte[cMapBuffer.capacity()];
			for (int j = 0; j < cMapBuffer.capacity(); j++) {
				b[j] = cMapBuffer.get(j);
			}
		}
		
		codeMapStream = new ByteArrayInputStream(b);
		parseStream( codeMapStream, codeToUnicodeMap, bfCodeToUnicodeMap, isTwoByte); 
	}

	/**
	 * Formats a as uppercase hex. A length of 2 or 4 digits is kept, a single digit gets a fixed
	 * prefix, and three digits are padded to four with a fixed filler, so 0xABC gets one filler
	 * before "ABC". Longer values, including negative ints at eight digits, are kept.
	 */
	protected static String getHexNum(int a)
	{
		String gnummss = null;

		if	(	(	Integer.toHexString(a).length() == 2) || 
							(	Integer.toHexString(a).length() == 4	))
			gnummss = Integer.toHexString(a);

		else
		{
			if	(	Integer.toHexString(a).length() < 2	)
				gnummss = 	FdfParser.decode("") + (Integer.toHexString(a));
			else
			{
				if	(	Integer.toHexString(a).length() < 4	)
				{
					int len=	Integer.toHexString(a).length();
					String zeros = "";
					for(int i=0; i< (4 - len); i++)
						zeros+= PdfExtGraphicState.decode("");
					gnummss = zeros + Integer.toHexString(a);
				}
				else
					gnummss = Integer.toHexString(a);
			}
		}
		gnummss = gnummss.toUpperCase();

		return(gnummss);
	}
	
	/*package*/ synchronized void parseBufferSimple(ByteBuffer cMapBuffer,
							HashMap codeToUnicodeMap )
				throws PdfException
	{
		InputStream codeMapStream = null;
		byte[] b;
		
		if( cMapBuffer.hasArray() && !cMapBuffer.isReadOnly() )
			b = cMapBuffer.array();
		else
		{
			b = new byte[cMapBuffer.capacity()];
			for (int j = 0; j < cMapBuffer.capacity(); j++) {
				b[j] = cMapBuffer.get(j);
			}
		}
		
		codeMapStream = new ByteArrayInputStream(b);
		// Passing isTwoByte false sends every entry to codeToUnicodeMap, so the null second map is
		// never written by the line parsers.
		parseStream( codeMapStream, codeToUnicodeMap, null, false); 
	}

	private void parseRangeLine(String line,
									HashMap codeToUnicodeMap, 
									HashMap bfCodeToUnicodeMap, 
									boolean isTwoByte)
		throws PdfException
	{
    	int sourceCodeFirst = 0;
		int sourceCodeLast = 0;
		int destinationCode = 0;
		String 	sDestinationCode = null;
		ArrayList dCodeList = null;
		boolean isSingleByteMapping = false;
		
    	StringTokenizer tokenizer = new StringTokenizer(line);
    	try
    	{
			// Each bound is parsed as hex in marker form and as decimal otherwise. The entry
			// counts as single-byte if either bound has at most two hex digits.
			String hexString = tokenizer.nextToken();
			if( hexString.startsWith(FdfParser.decode("")))
			{
			    hexString = hexString.substring( 1, hexString.length() - 1);
				isSingleByteMapping = (hexString.trim().length() <= 2);
				sourceCodeFirst = Integer.parseInt( hexString, 16);
			}
			else
				sourceCodeFirst = Integer.parseInt( hexString );

			hexString = tokenizer.nextToken();
			if( hexString.startsWith(PdfExtGraphicState.decode("")))
			{
			    hexString = hexString.substring( 1, hexString.length() - 1);
				if( hexString.trim().length() <= 2 )
					isSingleByteMapping = true;
				sourceCodeLast = Integer.parseInt( hexString, 16);
			}
			else
				sourceCodeLast = Integer.parseInt( hexString );

			String dString = tokenizer.nextToken();
			if( dString.startsWith(""))
			{
				dString = tokenizer.nextToken();
				dCodeList = new ArrayList();
				while( !dString.startsWith(""))
				{
					if(dString.startsWith(FdfParser.decode("")))
					{
						dString = dString.substring( 1, dString.length() - 1);
						if( dString.length() > 4)
						{
							ArrayList outList = splitHexChunks(dString);			
							int[] utf16Code = new int[outList.size()];
							for(int i = 0; i < outList.size(); i++)
							{
								String hexChunk = (String)outList.get(i);
								utf16Code[i] = Integer.parseInt( hexChunk,  16);
							}

							dCodeList.add( utf16Code );
						}
						else
						{
							destinationCode = Integer.parseInt( dString,  16);

							dCodeList.add( new Integer(destinationCode) );
						}			
					}
					else
					{
						destinationCode = Integer.parseInt( dString );	

						dCodeList.add( new Integer(destinationCode) );
					}
						
					dString = tokenizer.nextToken();
				}
			}
			else
				sDestinationCode = dString;

			if( dCodeList == null)
			{
				boolean isDestString = sDestinationCode.startsWith(PdfExtGraphicState.decode(""));
				if( isDestString )
				{
					dString = sDestinationCode.substring(1, sDestinationCode.length() - 1);
					destinationCode = Integer.parseInt( dString,  16);
				}
				else
					destinationCode = Integer.parseInt( sDestinationCode );

				if(sourceCodeFirst == sourceCodeLast)
				{
					if( !isTwoByte || !isSingleByteMapping)
						codeToUnicodeMap.put( new Integer(sourceCodeFirst),
												new Integer(destinationCode) );
					else
						bfCodeToUnicodeMap.put( new Integer(sourceCodeFirst),
												new Integer(destinationCode) );
				}
				else
				{
					if( !isTwoByte || !isSingleByteMapping)
					{
						for(int i = sourceCodeFirst; i <= sourceCodeLast; i++, destinationCode++)
							codeToUnicodeMap.put( new Integer(i), new Integer(destinationCode) );
					}
					else
					{
						for(int i = sourceCodeFirst; i <= sourceCodeLast; i++, destinationCode++)
							bfCodeToUnicodeMap.put( new Integer(i), new Integer(destinationCode) );
					}
				}
			}
			else
			{
				if( !isTwoByte || !isSingleByteMapping)
				{
					for(int j = sourceCodeFirst, i = 0; i < dCodeList.size(); i++, j++)
						codeToUnicodeMap.put( new Integer(j), dCodeList.get(i) );
				}
				else
				{
					for(int j = sourceCodeFirst, i = 0; i < dCodeList.size(); i++, j++)
						bfCodeToUnicodeMap.put( new Integer(j), dCodeList.get(i) );
				}
			}
    	}catch(Exception e)
    	{
			// Any parse error in a range entry, including too few tokens, becomes a PdfException.
			throw new PdfException( PdfMessages.getString(FdfParser.decode("")) );
    	}
	}
	
	/**
	 * Cuts hexString into four-character pieces and pads a shorter trailing piece to four with a
	 * fixed filler. For example, seven characters give "0066" plus the last three padded. The
	 * input must have at least four characters or the first substring throws, and both callers
	 * only pass longer strings.
	 */
	private ArrayList splitHexChunks(String hexString)
	{
		ArrayList outList = new ArrayList();
		int start = 0, offset =4;
		String hString = "";
		do
		{
			hString = hexString.substring(start, offset);
			start+=4;
			outList.add(hString);
			offset+=4;
		}while((start < hexString.length()) && ( offset <= hexString.length()));

		if( start < hexString.length())
		{
			hString = hexString.substring(start);
			if ( hString.length() < 4)
			{
				for(int i = 0, l = 4 - hString.length(); i < l; i++)
					hString += FdfParser.decode("");
			}
			outList.add(hString);
		}

		return( outList );
	}

	/**
	 * The first pass inserts a fixed separator before each '<' that is not at index 0. Two regex
	 * replacements follow. The last pass appends a separator after each '>' except one at the very
	 * end, so bracketed hex tokens split cleanly by whitespace.
	 */
	private String markHexBrackets(String hexLine, int multiplier)
	{
		StringBuffer sb = new StringBuffer();
		int bracketPos, start = 0;
		bracketPos = hexLine.indexOf('<');
		while(bracketPos != -1)
		{
			if( bracketPos != 0)
			{
				sb.append(hexLine.substring(start, bracketPos));
				sb.append(PdfExtGraphicState.decode(""));
				start = bracketPos;
			}
			bracketPos = hexLine.indexOf('<', bracketPos + 1);
		}
		sb.append(hexLine.substring(start));
		hexLine = sb.toString();
		sb.delete(0, sb.capacity());
		hexLine = hexLine.replaceAll(FdfParser.decode(""), PdfExtGraphicState.decode(""))
						.replaceAll(FdfParser.decode(""), PdfExtGraphicState.decode(""));
		start = 0;
		bracketPos = hexLine.indexOf('>');
		while(bracketPos != -1)
		{
			if( bracketPos == hexLine.length() - 1 )
			{
				sb.append(hexLine.substring(start));
				start = bracketPos +1;
				break;
			}
			sb.append(hexLine.substring(start, bracketPos + 1));
			sb.append(FdfParser.decode(""));

			start = bracketPos + 1;
			bracketPos = hexLine.indexOf('>', bracketPos + 1);
		}
		if(start < hexLine.length())
			sb.append(hexLine.substring(start));

		return(sb.toString());
	}
	
	/**
	 * Applies the same padding and uppercasing as getHexNum to each char of sId and concatenates
	 * the results. A char never exceeds four hex digits.
	 */
	protected String convertCIDStringToHex(String sId)
	{
		StringBuffer sb = new StringBuffer();
		String gnummss = "";
		for(int i=0; i< sId.length(); i++)
		{
			if	(	(	Integer.toHexString((int)sId.charAt(i)).length() == 2) || 
									(	Integer.toHexString((int)sId.charAt(i)).length() == 4	))
				gnummss = Integer.toHexString((int)sId.charAt(i));

			else
			{
				if	(	Integer.toHexString((int)sId.charAt(i)).length() < 2	)
					gnummss = PdfExtGraphicState.decode("") + (Integer.toHexString((int)sId.charAt(i)));
				else
				{
					if	(	Integer.toHexString((int)sId.charAt(i)).length() < 4	)
					{
						int len=	Integer.toHexString((int)sId.charAt(i)).length();
						String zeros = "";
						for(int j=0; j< (4 - len); j++)
							zeros+= FdfParser.decode("");
						gnummss = zeros + Integer.toHexString((int)sId.charAt(i));
					}
					else
						gnummss = Integer.toHexString((int)sId.charAt(i));
				}
			}
			gnummss = gnummss.toUpperCase();
			sb.append(gnummss);
		}
		return(sb.toString());
	}
}
