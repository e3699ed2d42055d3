/*
 * Answers glyph, outline and Top/Private DICT queries for a CID-keyed CFF font from the first font
 * that CFFHandler parses. check validates a reader's header and keeps the reader, readCIDData
 * fills the fonts list, and every other query reads fonts.get(0), so readCIDData must run first.
 * Outlines go from character code through the encoding's SID and the charset's name to the
 * charstrings, which CharStringInterpreter turns into a GeneralPath sized for the requested point
 * size and dpi. close releases the reader and empties the lists.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.java.lang._Double;
import net.sf.retrotranslator.runtime.java.math._BigDecimal;

class CIDKeyedType1Font implements IType1CIDKeyed{
	List<CffFont> fonts;
	List<String> strings = new ArrayList<String>();
	/**
	 * Offset where the CFF header begins as found by check; 0 when the first line lacks the
	 * marker.
	 */
	long dataStart = 0;
	private FontType fontType;
	ArrayList<String> names = new ArrayList<>();
	private CffInputStream reader;
	
	public List<CffFont> readCIDData(CffInputStream reader) throws IOException{
		CFFHandler cFFHandler = new CFFHandler();
		fonts = new ArrayList<>();
		this.fontType = FontType.Type1;
		// The cidKeyed flag must be set before readCFFData parses, and the list created above is
		// replaced by the handler's result.
		cFFHandler.cidKeyed = true;
		fonts = cFFHandler.readCFFData(reader);
		return fonts;
	}	
	
	public boolean check(CffInputStream reader) throws IOException
	{
		this.reader = reader;
		boolean done = false;String s = "";int j = -1;
		// If the first line holds the marker, lines are skipped up to one that starts with one
		// marker and contains another, and the header is taken to begin right after that line.
		if((j= reader.readLine().indexOf(FontFactory.decodeString("")))!=-1)
		{
		while(!((s.startsWith(WeakIdentityTable.i(""))) && ((j= s.indexOf(FontFactory.decodeString("")))!=-1)))
		{
			s = reader.readLine();
		}

		dataStart = reader.getFilePointer();

		}
		else{
			dataStart = 0;
		}
		reader.setFilePointer(dataStart);
		// The four bytes of a CFF header: major version, minor version, header size and offset
		// size; the font is accepted only for major 1, a header of at least 4 bytes and offSize up
		// to 4.
		int major = (int)reader.readCard8();
		int minor = (int)reader.readCard8();
		int hdrSize = (int)reader.readCard8();
		int offSize = (int)reader.readOffSize();

		if (major == 1 && hdrSize >=4 && offSize <= 4)
			done = true;
		return done;
	}

	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize, int dpi, EncodingType encodingForTT) throws IOException, XFEException
	{
		String name = fonts.get(0).getCharset().getName(glyphID);

		return getOutlineForGlyphName(name, fontSize, dpi, encodingForTT);
	}

	public GeneralPath getOutlineForGlyphName(String name, float fontSize, int dpi, EncodingType encodingForTT) throws IOException, XFEException
	{
		
		boolean isAFMFile = false;
		GeneralPath gpAFM = null;
		
     // The Java2D branch below is taken only when XtremeFontEngine.isValid() and the glyph name is
     // among the font's strings; otherwise the charstring is decoded.
     if(XtremeFontEngine.isValid())
	{
			isAFMFile = fonts.get(0).getStrings().contains(name);
	}
		
		if(isAFMFile)
		{
			TextLayout textLayout = null;
			String fontCharacter = WeakIdentityTable.i("");
			
			Font ft= new Font( FontFactory.decodeString(""), Font.PLAIN, (int)fontSize);
			final double scaleX =  0.5;
			final double scaleY =  0.3;
			// This AWT font outline is scaled to half width and 0.3 height, then rotated 270
			// degrees, in place of a charstring outline.
			final AffineTransform transformOFAFM = AffineTransform.getScaleInstance(scaleX, scaleY);
			Font ft1 = ft.deriveFont(transformOFAFM);
			FontRenderContext renderContext = new FontRenderContext(new AffineTransform(), true, true);
			textLayout = new TextLayout(fontCharacter, ft1, renderContext);
			gpAFM = (GeneralPath)textLayout.getOutline(null);
			gpAFM = (GeneralPath)gpAFM.createTransformedShape(AffineTransform.getRotateInstance(Math.toRadians(270)));

			return gpAFM;

	}
		
		else
		{
		
		CharStringInterpreter charStringDecoder = new CharStringInterpreter();

		ArrayList<Float> cmds = new ArrayList<Float>();
		ArrayList<String> types = new ArrayList<String>();

		getTwoArrLists(cmds, types, name);
		// Points become device units: size 12 at 96 dpi becomes 16.
		fontSize = fontSize  * dpi/72.0f;

		Double italicAngle = getItalicAngle();
		if (italicAngle != 0) {
			GeneralPath outline = charStringDecoder.getGeneralPath(name, fontSize, cmds,
					types, getUnits_per_em());
			// The angle in radians is used directly as the x shear factor: -12 degrees gives a
			// shear of about -0.209.
			AffineTransform transform = AffineTransform.getShearInstance(Math.toRadians(italicAngle), 0);
			return (GeneralPath) outline.createTransformedShape(transform);
		} else {
			return charStringDecoder.getGeneralPath(name, fontSize, cmds, types,
					getUnits_per_em());
		}
	}
	}

	public int getUnits_per_em()
	{
		// Computed once and cached in unitsPerEm; close does not reset the cache.
		if(unitsPerEmLoaded)
		{
			return unitsPerEm;
		}
		try
		{
			List<Double> fontMatrix = (List<Double>)fonts.get(0).getTopDict().get(FontFactory.decodeString(""));
			// Element 3 of the font matrix is its vertical scale; it passes through a plain
			// BigDecimal string, then its reciprocal is rounded, so 0.001 gives 1000.
			float units_per_em = fontMatrix.get(3).floatValue();			
			/*
			 * To handle cases like:
			 * Input: 0.0009765625
			 * Desired output = 1024
			 */
			String strig = (_BigDecimal.toPlainString(_BigDecimal.valueOf(units_per_em)));
			units_per_em = 1.0f/Float.parseFloat(strig);
			units_per_em = Math.round(units_per_em);
			unitsPerEm = (int)units_per_em;
		}
		catch (NullPointerException e)
		{
			// A missing matrix, a short list or an unparsable value all fall back to 1000 units
			// per em.
			unitsPerEm = 1000;
		}
		catch (Exception e)
		{
			unitsPerEm = 1000;
		}
		unitsPerEmLoaded = true;
		return unitsPerEm;
	}

	private boolean unitsPerEmLoaded;
	private int unitsPerEm;
	public List<Double> getXUID()
	{
		return (List<Double>)fonts.get(0).getTopDict().get(FontFactory.decodeString(""));
	}

	public String getVersion()
	{
		return (String) fonts.get(0).getTopDict().get(WeakIdentityTable.i(""));
	}

	public int getNumberOfGlyphs()
	{
		return fonts.get(0).getCharStringsDict().size();
	}

	public String getNotice()
	{
		return (String) fonts.get(0).getTopDict().get(FontFactory.decodeString(""));
	}

	public String getFullName()
	{
		return (String) fonts.get(0).getTopDict().get(WeakIdentityTable.i(""));
	}

	public String getFontName()
	{
		return fonts.get(0).getFontname();
	}

	public String getFamilyName()
	{
		return (String) fonts.get(0).getTopDict().get(WeakIdentityTable.i(""));
	}

	public String getCopyright()
	{
		return (String) fonts.get(0).getTopDict().get(WeakIdentityTable.i(""));
	}

	public String getWeight()
	{
		return (String) fonts.get(0).getTopDict().get(WeakIdentityTable.i(""));
	}

	public Double getStrokeWidth()
	{
		return (Double) fonts.get(0).getTopDict().get(FontFactory.decodeString(""));
	}

	public Double getPaintType()
	{
		return (Double) fonts.get(0).getTopDict().get("");
	}

	public Double getItalicAngle()
	{
		// Any Number type is accepted and widened to a Double.
		final Number number = (Number)fonts.get(0).getTopDict().get("");
		return _Double.valueOf(number.doubleValue());
	}

	public Double getUniqueID()
	{
		return (Double) fonts.get(0).getTopDict().get(FontFactory.decodeString(""));
	}

	public Double getUnderlineThickness()
	{
		return (Double) fonts.get(0).getTopDict().get(FontFactory.decodeString(""));
	}

	public Double getUnderlinePosition()
	{
		return (Double) fonts.get(0).getTopDict().get(WeakIdentityTable.i(""));
	}

	public Double getCharstringType()
	{
		return (Double) fonts.get(0).getTopDict().get(FontFactory.decodeString(""));
	}

	public int[] getBBox()
	{
		List<Number> numberList = (List<Number>) fonts.get(0).getTopDict().get("");
		int[] intArr = new int[numberList.size()];
		for (int i=0; i<numberList.size(); i++) {
			// intValue truncates toward zero, so -50.7 becomes -50.
			intArr[i] = numberList.get(i).intValue();
		}
		return intArr;
	}

	public List<Double> getFontMatrix()
	{
		return (List<Double>) fonts.get(0).getTopDict().get(WeakIdentityTable.i(""));
	}

	public int getDescent()
	{
		final Object object = fonts.get(0).getTopDict().get("");
		List<Number> list = (List<Number>) object;
		// Reads the same Top DICT entry as getBBox and getAscent; element 1 is returned here and
		// element 3 in getAscent, both truncated to int.
		return list.get(1).intValue();
	}

	public int getAscent()
	{
		final Object object = fonts.get(0).getTopDict().get("");
		List<Number> list = (List<Number>) object;
		return list.get(3).intValue();
	}

	public Boolean isFixedPitch()
	{
		return (Boolean) fonts.get(0).getTopDict().get(WeakIdentityTable.i(""));
	}
	
    public boolean isGlyphAvailable(int charCode, EncodingType encodingLocal)
	{	
    	   Map<String, byte[]> charStringsDict = fonts.get(0).getCharStringsDict();   
    	   // The character code goes to a SID through the encoding, then to a name through the
    	   // charset; the glyph counts as present only if that name has a charstring.
    	   int sid = fonts.get(0).getEncoding().getSID(charCode);
    	   String name = fonts.get(0).getCharset().getName(sid);
    	   
    	   return charStringsDict.containsKey(name);
	}
	
    public String getGlyphName(int glyphID) throws IOException
	{
		String glyphName = null;
		
         Map<String, byte[]> charStringsDict = fonts.get(0).getCharStringsDict();          
		 glyphName = fonts.get(0).getCharset().getName(glyphID);
		
		// A charset name with no charstring yields null rather than the name.
		if(charStringsDict.containsKey(glyphName))
		{
		return glyphName;
		}
		return null;
	}
	
    public int getGlyphID(String glyphName) throws IOException
    {
    	int glyphID = -1;
    	
    	Map<String, byte[]> charStringsDict = fonts.get(0).getCharStringsDict();
		glyphID = fonts.get(0).getCharset().getSID(glyphName);
		
		if(charStringsDict.containsKey(glyphName))
		{
		return glyphID;
		}
		return -1;
    }
    
    public int getPropertyCount() throws XFEException
	{
		Map<String, Object> topDict = fonts.get(0).getTopDict();

	    Map<String, Object> privateDict = fonts.get(0).getPrivateDict();
										
	    // Entries are counted per dictionary, so a key in both Top and Private DICT counts twice
	    // here but appears once in getPropertyInfo's merged map.
	    return topDict.size()+privateDict.size();
	}
	
	public FontPropertyInfo getPropertyInfo(int index) throws XFEException
	{
		FontPropertyInfo fontPropertyInfo = null;		
			Map<String, Object> topDict = fonts.get(0).getTopDict();
			Map<String, Object> privateDict = fonts.get(0).getPrivateDict();
													
			// Private DICT values overwrite Top DICT values for equal keys, and LinkedHashMap
			// keeps Top DICT keys first in insertion order, which fixes what each index means; an
			// index past the last key throws IndexOutOfBoundsException.
			Map<String, Object> combinedMap = new LinkedHashMap<String, Object>();
			combinedMap.putAll(topDict);
			combinedMap.putAll(privateDict);			
	 		
			Iterator<String> iterator = combinedMap.keySet().iterator();
			
			List<String> keysList = new ArrayList<String>();;
			
			// Iterates through Keys
			while(iterator.hasNext()){
				keysList.add((String) iterator.next());
			}
			
			String keyName = keysList.get(index);
			
			Object keyValue = combinedMap.get(keyName);
						
			fontPropertyInfo = new FontPropertyInfo(keyName, keyValue.getClass(), 
					keyValue, keyName);			
		
		return fontPropertyInfo;
	}
	
    public List<EncodingType> getSupportedEncodings() 
	{
		List<EncodingType> encodings = new ArrayList<EncodingType>();	
		CffEncoding encoding = fonts.get(0).getEncoding();
		
		if(encoding instanceof MacRomanEncoding)
		{
			encodings.add(EncodingType.Standard);
		}
		else if(encoding instanceof CharCodeMap)
		{
			encodings.add(EncodingType.Expert);
		}
		
		// Standard is appended in every case, so a MacRomanEncoding font lists it twice and a
		// CharCodeMap font gets Expert then Standard.
		encodings.add(EncodingType.Standard);
		return encodings;
	}
    
public Map<String,byte[]>getCharStringsDict()
{
	return fonts.get(0).getCharStringsDict();
}

public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException
{
    Map<String, byte[]> charStringsDict = fonts.get(0).getCharStringsDict();
    SidNameTable charset = fonts.get(0).getCharset();
	TreeMap<Integer, String> map = new TreeMap<Integer, String>();
	Iterator<String> itr = charStringsDict.keySet().iterator();
	while(itr.hasNext())
	{
		String name = itr.next();
		// Entries are keyed and sorted by charset SID; when two names share a SID, only the one
		// iterated last is kept.
		int sid = charset.getSID(name);

		map.put(sid, name);
	}
	return map;
}

public int getTwoArrLists(ArrayList<Float> numArr, ArrayList<String> commandListCIDFont, String glyphName) throws IOException, XFEException{
	
	Map<String, byte[]> charStringsDict = fonts.get(0).getCharStringsDict();
	CharStringInterpreter charStringDecoder = new CharStringInterpreter();
	// Fills numArr and commandListCIDFont in place from the named glyph's charstring, using the
	// first font's local and global subroutine indexes, and returns the interpreter's count.
	int c = charStringDecoder.getTwoArrLists(numArr, commandListCIDFont, glyphName, charStringsDict, null, true, null,fonts.get(0).getLocalSubrIndex(), fonts.get(0).getGlobalSubrIndex());
	return c;
}
	
	
	public void close() throws IOException
	{
		// Closes the reader kept by check; fonts is emptied, so any later fonts.get(0) call
		// throws.
		if(reader != null)
			reader.close();
		if(fontType != null)
			fontType = null;
		if(fonts != null)
			fonts.clear();
		if(strings != null)
			strings.clear();
		if(names != null)
			names.clear();
	} 
	
	public GeneralPath getOutlineForCharcode(int charCode, float fontSize, int dpi, EncodingType encodingLocal) throws IOException, XFEException 
	{
		// The same code-to-SID-to-name chain as isGlyphAvailable, then the outline is built by
		// name.
		int sID = (int) fonts.get(0).getEncoding().getSID(charCode);
		String name = fonts.get(0).getCharset().getName(sID);
		return 	this.getOutlineForGlyphName(name, fontSize, dpi, encodingLocal);
	}


   
}
