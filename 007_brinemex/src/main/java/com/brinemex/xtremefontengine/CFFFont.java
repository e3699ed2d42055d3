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

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;
import net.sf.retrotranslator.runtime.java.lang._Double;
import net.sf.retrotranslator.runtime.java.math._BigDecimal;
import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

/**
 * Implementation of the <code>IType1CIDKeyed</code> interface to support CFF fonts.
 * 
 * The methods in this class are not synchronized.
 */
class CFFFont implements IType1CIDKeyed
{	
	private FontType fontType;
	private RandomAccessReader reader;
	private int unitsPerEm;
	private boolean unitsCached;
	
	List<String> glyphNames = new ArrayList<String>();
	ArrayList<String> nameCache;
	long dataOffset = 0L;
	List<FontDict> fontDicts;
	
	CFFFont()
	{
		nameCache = new ArrayList<String>();
	}
	
	public List<FontDict> readCIDData(RandomAccessReader raf) throws IOException 
	{
		CFFHandler cffHandler = new CFFHandler();
		fontDicts = new ArrayList<FontDict>();
		fontType = FontType.Type1;
		cffHandler.cidKeyed=true;	
		fontDicts = cffHandler.readCFFData(raf);
		return fontDicts;
	}
	
	public void close() throws IOException
	{
		if (reader != null)
			reader.close();
		if (fontType != null)
			fontType = null;
		if (fontDicts != null)
			fontDicts.clear();
		if (glyphNames != null)
			glyphNames.clear();
		if (nameCache != null)
			nameCache.clear();
	}
	
	public String getFontName()
	{
		return fontDicts.get(0).getFontname();
	}
		
	/**
	 * Returns the number of the font's glyphs
	 * @return number of glyphs in the font
	 */
	public int getNumberOfGlyphs()
	{
		return fontDicts.get(0).getCharStringsDict().size();
	}
	
	public int getUnits_per_em() 
	{
		if (unitsCached)
		{
			return unitsPerEm;
		}
		float fontMatrix;
		try 
		{
			List<Double> fontM = (List<Double>) fontDicts.get(0).getTopDict().get(WeakIdentityTable.G(""));
			double vfontM = fontM.get(3).doubleValue();//fontMatrix
			fontMatrix =  (float) vfontM;
	        unitsPerEm = Math.round(1 / Float.parseFloat(_BigDecimal.toPlainString(_BigDecimal.valueOf(fontMatrix))));
		}
		catch(NullPointerException npe)
		{
			unitsPerEm = 1000;
		}
		catch (Exception e) 
		{
			unitsPerEm = 1000;
		}
		unitsCached = true;
		return unitsPerEm;
	}
	
	/**
	 * Returns whether the font has a charstring for the given character code.
	 * 
	 * @param charCode - character code
	 * @param encoding - encoding
	 * @return true if the glyph is available
	 */
	public boolean isGlyphAvailable(int charCode, EncodingType encoding)
	{
		Map<String, byte[]> charStrings = fontDicts.get(0).getCharStringsDict();
		
		int sidIndex = fontDicts.get(0).getEncoding().getSID(charCode);
		String charName = fontDicts.get(0).getCharset().getName(sidIndex);
		
		if (charStrings.containsKey(charName))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns an instance of <code>FontPropertyInfo</code> based on the <code>propertyToGet</code>.
	 * 
	 * @param propertyToGet - index of the property in the top and private dictionaries
	 * @return instance of <code>FontPropertyInfo</code> for a given property
	 * @throws XFEException 
	 */
	
	public FontPropertyInfo getPropertyInfo(int propertyToGet) throws XFEException
	{
		Map<String, Object> mapTopAndPvt = new LinkedHashMap<String, Object>();
		
		mapTopAndPvt.putAll(fontDicts.get(0).getTopDict());
		mapTopAndPvt.putAll(fontDicts.get(0).getPrivateDict());
		
		Iterator<String> it = mapTopAndPvt.keySet().iterator();
		
		List<String> keyList = new ArrayList<String>();
		while (it.hasNext())
		{
			keyList.add(it.next());
		}
		
		String key = keyList.get(propertyToGet);
		Object value = mapTopAndPvt.get(key);
		FontPropertyInfo fontPropInfo = new FontPropertyInfo(key, value.getClass(), value, key);
		return fontPropInfo;
	}
	
	public int getPropertyCount() throws XFEException
	{	
		Map<String, Object> topDict = fontDicts.get(0).getTopDict();
		Map<String, Object> privDict = fontDicts.get(0).getPrivateDict();
		return topDict.size()+privDict.size();
	}
	
	/**
	 * Interprets the charstring of the named glyph into lists of coordinates and commands.
	 * 
	 * @param arrlistCoordinates - receives the coordinates
	 * @param arrListCommands - receives the commands
	 * @param str - glyph name
	 * @throws XFEException
	 * @throws IOException 
	 */
	public int getTwoArrLists(ArrayList<Float> arrlistCoordinates,ArrayList<String> arrListCommands, String str) throws IOException,XFEException
	{		
		Map<String, byte[]> charStrings = fontDicts.get(0).getCharStringsDict();
		CharStringInterpreter cInterpr = new CharStringInterpreter();
		int width = cInterpr.getTwoArrLists(arrlistCoordinates, arrListCommands, str, charStrings,null , true,null, fontDicts.get(0).getGlobalSubrs(), fontDicts.get(0).getLocalSubrs());	
		return width;		
	}
	
	/**
	 * Returns <code>GeneralPath</code> for the glyph at specified glyph ID
	 * @param glyphID - ID of the glyph in the font
	 * @param fontsize - point size value
	 * @param fontDPI - DPI value
	 * @return <code>GeneralPath</code> of the outlines for the specified glyph
	 * @throws XFEException
	 * @throws IOException 
	 */
	public GeneralPath getOutlineForGlyphID(int glyphID, float fontsize, int fontDPI, EncodingType encodingLocal) throws IOException, XFEException
	{
		String glyphName = fontDicts.get(0).getCharset().getName(glyphID);
		return getOutlineForGlyphName(glyphName, fontsize, fontDPI, encodingLocal);
	}
	
	/**
	 * Returns the glyph ID for a glyph name.
	 * 
	 * @param glyphName - glyph name
	 * @return glyph ID, or -1 if the font has no charstring for the glyph name
	 * @throws IOException 
	 */
	public int getGlyphID(String glyphName) throws IOException
	{	
		Map<String, byte[]> charStrings = fontDicts.get(0).getCharStringsDict();
		int glyphIDX = fontDicts.get(0).getCharset().getSID(glyphName);
		int glyphID;
					
		if (charStrings.containsKey(glyphName))
			glyphID = glyphIDX;
		else
			glyphID = -1;
		
		return glyphID;
	}
	
	/**
	 * Returns the glyph name for a given glyph ID.
	 * 
	 * @param glyphID - glyph ID
	 * @return glyph name, or null if the font has no charstring for it
	 * @throws IOException 
	 */
	public String getGlyphName(int glyphID) throws IOException
	{			
		Map<String, byte[]> charStrings = fontDicts.get(0).getCharStringsDict();		
		String glyphName =fontDicts.get(0).getCharset().getName(glyphID);
		
		if (charStrings.containsKey(glyphName))
			return glyphName;
		else
			return null;
	}
	
	public TreeMap<Integer,String> getGlyphIDNameMap() throws IOException
	{	
		Map<String, byte[]> charStrings = fontDicts.get(0).getCharStringsDict();		
		SidNameTable charset = fontDicts.get(0).getCharset();		
		Iterator<String> iterator =  charStrings.keySet().iterator();
		TreeMap<Integer, String>glyphIDNameMap = new TreeMap<Integer, String>();
		
		while (iterator.hasNext())
		{
			String name = iterator.next();
			int glyphID = charset.getSID(name);
			glyphIDNameMap.put(glyphID,name);
		}
		
		return glyphIDNameMap;
	}
	
	/**
	 * Returns <code>GeneralPath</code> for the glyph at specified glyphname with fontsize and fontDPI
	 * @param glyphName - name of the glyph in the font
	 * @param fontsize - point size value
	 * @param fontDPI - DPI value
	 * @param encodingLocal - encoding
	 * @return <code>GeneralPath</code> of the outlines for the specified glyph name
	 * @throws XFEException
	 * @throws IOException 
	 */
	public GeneralPath getOutlineForGlyphName(String glyphName, float fontsize, int fontDPI, EncodingType encodingLocal) throws IOException, XFEException
	{
		if (XtremeFontEngine.isSymbolSubstitutionEnabled() && fontDicts.get(0).getSymbolGlyphNames().contains(glyphName))//substitute outline drawn from a system font
		{
			String symbolName = WeakIdentityTable.G("");			
			Font symbolFont = new Font(IllegalFormatException_.G(""), Font.PLAIN, (int) fontsize);
			AffineTransform af = AffineTransform.getScaleInstance(0.5, 0.3);
			symbolFont = symbolFont.deriveFont(af);		
			TextLayout textLayout = new TextLayout(symbolName, symbolFont, new FontRenderContext(new AffineTransform(), true, true));
			GeneralPath symbolPath = (GeneralPath) textLayout.getOutline(null);	  
			double rotateFactor = Math.toRadians(270);
			AffineTransform tr = AffineTransform.getRotateInstance(rotateFactor);
			symbolPath = (GeneralPath) symbolPath.createTransformedShape(tr); //rotated 270 degrees
			return symbolPath;
		}
		else
		{
			CharStringInterpreter cSI = new CharStringInterpreter();
			ArrayList<Float> arrListCoordinates = new ArrayList<Float>();
			ArrayList<String> arrListCommands = new ArrayList<String>();		
			getTwoArrLists(arrListCoordinates, arrListCommands,glyphName);
			
			//take into account font DPI
			fontsize = ((fontsize * fontDPI)/72);		
			
			//take into account italic angle
			Double ial = getItalicAngle();
			if (ial.doubleValue() != 0)
			{			
				GeneralPath gP = cSI.getGeneralPath(glyphName, fontsize, arrListCoordinates, arrListCommands, getUnits_per_em());		
				double shearFactor = Math.toRadians(ial.doubleValue());
				AffineTransform shearTransform = AffineTransform.getShearInstance(shearFactor, 0);
				gP = (GeneralPath) gP.createTransformedShape(shearTransform);
				return gP;
			}	
			else
			{
				GeneralPath gP = cSI.getGeneralPath(glyphName, fontsize, arrListCoordinates, arrListCommands, getUnits_per_em());
				return gP;
			}
		}		
	}
	
	/**
	 * Returns <code>GeneralPath</code> for the glyph at specified character code with fontsize and fontDPI
	 * @param charCode - character code
	 * @param fontsize - point size value
	 * @param fontDPI - DPI value
	 * @param encodingLocal - encoding
	 * @return <code>GeneralPath</code> of the outlines for the specified character code
	 * @throws XFEException
	 * @throws IOException 
	 */
	public GeneralPath getOutlineForCharcode(int charCode, float fontsize, int fontDPI, EncodingType encodingLocal) throws IOException, XFEException
	{
		int sid = fontDicts.get(0).getEncoding().getSID(charCode);
		String glyphName = fontDicts.get(0).getCharset().getName(sid);
		return getOutlineForGlyphName(glyphName, fontsize, fontDPI, encodingLocal);
	}
	
	/**
	 * Returns <code>boolean</code> depending on the basic check for the given font program.
	 * 
	 * @return <code>boolean</code> depending on the basic check for the given font program.
	 * @throws IOException 
	 */
	public boolean check(RandomAccessReader raf) throws IOException
	{
		this.reader = raf;
		boolean isCFF = false;
	    String line = "";
	    
	    if (raf.readLine().indexOf(WeakIdentityTable.G("")) == -1) //otherwise skip the leading text lines
	    {
	    	dataOffset = 0L;
	    }
	    else
	    {
		    while((!line.startsWith(IllegalFormatException_.G(""))) || (line.indexOf(WeakIdentityTable.G("")) == -1))
		        line = raf.readLine();		    

		    dataOffset = raf.getFilePointer();
	    }
	    
	    raf.setFilePointer(dataOffset);

	    int major = raf.readCard8(); //Check CFF's major and minor versions
	    raf.readCard8();

	    int hdrSize = raf.readCard8(); //Check hdrSize and offSize; make sure offSize is less than equal to 4
	    int offSize = raf.readOffSize();
	    
	    if (major == 1 && hdrSize >= 4 && offSize <=4)	isCFF = true;

	    return isCFF;
	}
	
	/**
	 * Returns the family name of the font.
	 * 
	 * @return family name of the font
	 */
	public String getFamilyName()
	{
		return (String)fontDicts.get(0).getTopDict().get(IllegalFormatException_.G(""));
	}
	
	/**
	 * Returns Notice
	 * @return <code>String</code> of notice
	 */
	public String getNotice()
	{
		return (String)fontDicts.get(0).getTopDict().get(IllegalFormatException_.G(""));
	}
	
	/**
	 * Returns <code>String</code> of Copyright present in the font.
	 * 
	 * @return Copyright present in the font
	 */
	public String getCopyright()
	{
		return (String)fontDicts.get(0).getTopDict().get(IllegalFormatException_.G(""));
	}
	
	/**
	 * Returns PaintType
	 * 
	 * @return PaintType
	 */
	public Double getPaintType()
	{
		return (Double)fontDicts.get(0).getTopDict().get("");
	}

	/**
	 * Returns Charstring type
	 * 
	 * @return Charstring type
	 */
	public Double getCharstringType()
	{
		return (Double)fontDicts.get(0).getTopDict().get(WeakIdentityTable.G(""));
	}
	
	/**
	 * Returns FontMatrix
	 * @return FontMatrix
	 */
	public List<Double> getFontMatrix()
	{
		return (List) fontDicts.get(0).getTopDict().get(WeakIdentityTable.G(""));
	}
	
	/**
	 * Returns <code>String</code> of FullName present in the font.
	 * 
	 * @return FullName present in the font
	 */
	public String getFullName()
	{
		return (String)fontDicts.get(0).getTopDict().get(IllegalFormatException_.G(""));
	}
	
	/**
	 * Returns Weight 
	 * 
	 * @return Weight
	 */
	public String getWeight()
	{
		return (String)fontDicts.get(0).getTopDict().get(WeakIdentityTable.G(""));
	}
	
	/**
	 * Returns the  IsFixedPitch 
	 * 
	 * @return IsFixedPitch
	 */
	public Boolean isFixedPitch()
	{
		return (Boolean) fontDicts.get(0).getTopDict().get(WeakIdentityTable.G(""));
	}
	
	/**
	 * Returns the Italic Angle
	 * 
	 * @return Italic Angle
	 */
	public Double getItalicAngle()
	{		
		return _Double.valueOf(((Number)fontDicts.get(0).getTopDict().get("")).doubleValue());
	}
	
	/**
	 * Returns the underline position
	 * 
	 * @return the underline position
	 */
	public Double getUnderlinePosition()
	{
		return  (Double)fontDicts.get(0).getTopDict().get(IllegalFormatException_.G(""));
	}
	
	/**
	 * Returns the underline thickness
	 * 
	 * @return the underline thickness
	 */
	public Double getUnderlineThickness()
	{
		return (Double)fontDicts.get(0).getTopDict().get(WeakIdentityTable.G(""));
	}
	
	/**
	 * Returns the BBox 
	 * 
	 * @return BBox
	 */
	public int[] getBBox()
	{
		List<Number> bbox = (List<Number>)fontDicts.get(0).getTopDict().get("");
		int[] bBox = new int[bbox.size()];
				
		for (int i = 0;i < bbox.size();i++)
		{
			 bBox[i] =  bbox.get(i).intValue();
		}
		return bBox;
	}
	
	/**
	 * Returns the StrokeWidth 
	 * 
	 * @return StrokeWidth  
	 */
	public Double getStrokeWidth()
	{
		return (Double)fontDicts.get(0).getTopDict().get(IllegalFormatException_.G(""));
	}
	
	/**
	 * Returns the UniqueID 
	 * 
	 * @return UniqueID  
	 */
	public Double getUniqueID()
	{
		return  (Double)fontDicts.get(0).getTopDict().get(IllegalFormatException_.G(""));
	}
	
	/**
	 * Returns the XUID 
	 * 
	 * @return XUID  
	 */
	public List<Double> getXUID()
	{
		return  (List) fontDicts.get(0).getTopDict().get(WeakIdentityTable.G(""));
	}
	
	/**
	 * Returns the Version 
	 * 
	 * @return Version  
	 */
	public String getVersion()
	{
		return (String)fontDicts.get(0).getTopDict().get(IllegalFormatException_.G(""));
	}
	
	/**
	 * Returns the Ascent 
	 * 
	 * @return Ascent  
	 */
	public int getAscent()
	{
		return ((Number)((List<Double>)fontDicts.get(0).getTopDict().get("")).get(3)).intValue();
	}
	
	/**
	 * Returns the Descent 
	 * 
	 * @return Descent  
	 */
	public int getDescent()
	{
		return ((Number)((List<Double>)fontDicts.get(0).getTopDict().get("")).get(1)).intValue();
	}
	
	/**
	 * Get list of supported encodings for a font.
	 * @return List of supported encodings.
	 */
	public List<EncodingType> getSupportedEncodings()
	{
		List<EncodingType> encodingList = new ArrayList<EncodingType>();
		
		if(fontDicts.get(0).getEncoding() instanceof MacGlyphMap)
		{
			encodingList.add(EncodingType.Standard);
		}
		else if(fontDicts.get(0).getEncoding() instanceof ExpertEncoding)
		{
			encodingList.add(EncodingType.Expert);
		}
		//standard encoding is always listed
		encodingList.add(EncodingType.Standard);
		return encodingList;
	}


	public Map<String, byte[]> getCharStringsDict() {
		return fontDicts.get(0).getCharStringsDict();		
	}
}
