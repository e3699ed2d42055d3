/*
 * Reads a CFF font stream and answers queries about the first font in it. check seeks past an
 * optional text header and tests the CFF header fields. readCIDData then parses the fonts through
 * CFFHandler. Nearly every other method reads fonts.get(0), so readCIDData must succeed first. Top
 * dictionary values are looked up under keys produced by decodeString. Glyph names map to SIDs
 * through the charset and codes map to SIDs through the encoding. Outlines come from
 * CharStringInterpreter, which works on the charstrings and both subroutine indexes.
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
import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.math._BigDecimal;

class Type1CFont implements IType1CIDKeyed {

	private FontType fontType;
	private CffInputStream reader;
	/**
	 * Holds a valid value only while unitsPerEmCached is true; getUnits_per_em sets the two
	 * together.
	 */
	private int cachedUnitsPerEm;
	private boolean unitsPerEmCached;

	List<CffFont> fonts;
	/**
	 * Byte position of the CFF header in the stream; it stays zero when no text header comes
	 * before it.
	 */
	long fileOffset = 0L;

	ArrayList<String> names = new ArrayList();

	List<String> stringList = new ArrayList();

	Type1CFont() {
		this.unitsPerEmCached = false;
	}

	public boolean check(CffInputStream localRandomAccessStream)
			throws IOException {
		this.reader = localRandomAccessStream;
		String str = "";

		// The first line only decides whether a text header precedes the CFF data;
		// the scan for the end of that header starts with the following lines.
		if (this.reader.readLine().indexOf(decodeString(_String.m(""))) == -1)
		{
			// No header marker was found on the first line, so the CFF data starts at byte zero.
			this.fileOffset = 0L;
		}

		else {
			// Reads lines until one both starts with one marker and contains another; the pointer
			// just after that line becomes the data offset.
			while (!((str.startsWith(decodeString(AbstractCollection.m(""))))

					&& (str.indexOf(decodeString(_String.m("")))!=-1))) {
				str = this.reader.readLine();
			}
			this.fileOffset = this.reader.getFilePointer();
		}
		// Seeks in both branches, because the readLine calls above have already moved the pointer.
		this.reader.setFilePointer(this.fileOffset);
		// Header fields in order: major version, minor version (read and discarded), header size,
		// offset size. For example 1,0,4,4 passes, while 2,0,4,4 or a header size of 3 fails.
		int i = this.reader.readCard8();
		this.reader.readCard8();
		int k = this.reader.readCard8();
		int m = this.reader.readOffSize();
		boolean n = false;
		if ((i == 1) && (k >= 4) && (m <= 4)) {
			n = true;
		}
		return n;
	}

	 /**
	  * Sets cidKeyed on the handler before parsing. The handler's list replaces the empty one made
	  * above, and the same list object is returned to the caller.
	  */
	 public List<CffFont> readCIDData(
	 CffInputStream
	 paramRandomAccessStream)
	 throws IOException
	 {
	
	 CFFHandler
	 localCFFFileData = new CFFHandler();
	 this.fonts = new ArrayList();
	 this.fontType = FontType.Type1;
	 localCFFFileData.cidKeyed = true;
	 this.fonts = localCFFFileData.readCFFData(paramRandomAccessStream);
	 return this.fonts;
	 }

	 /**
	  * This getter and the metadata getters below read the first font's top dictionary and cast
	  * the value. An absent key yields null, and a stored value of another type throws
	  * ClassCastException.
	  */
	 public List<Double> getFontMatrix()
	 {
	
	 return (List)this.fonts.get(0).getTopDict().get(decodeString(AbstractCollection.m("")));
	 }

	 public Double getUniqueID()
	 {
	
	 return (Double)this.fonts.get(0).getTopDict().get(decodeString(_String.m("")));
	 }

	 public String getVersion()
	 {
	
	 return (String)this.fonts.get(0).getTopDict().get(decodeString(AbstractCollection.m("")));
	 }

	 public String getCopyright()
	 {
	
	 return (String)this.fonts.get(0).getTopDict().get(decodeString(_String.m("")));
	 }

	 public String getNotice()
	 {
	
	 return (String)this.fonts.get(0).getTopDict().get(decodeString(_String.m("")));
	 }

	 public Boolean isFixedPitch()
	 {
	
	 return (Boolean)this.fonts.get(0).getTopDict().get(decodeString(_String.m("")));
	 }

	 public List<Double> getXUID()
	 {
	
	 return (List)this.fonts.get(0).getTopDict().get(decodeString(AbstractCollection.m("")));
	 }

	 public String getFullName()
	 {
	
	 return (String)this.fonts.get(0).getTopDict().get(decodeString(_String.m("")));
	 }

	 public String getFamilyName()
	 {
	
	 return (String)this.fonts.get(0).getTopDict().get(decodeString(_String.m("")));
	 }

	 public Double getStrokeWidth()
	 {
	
	 return (Double)this.fonts.get(0).getTopDict().get(decodeString(_String.m("")));
	 }

	 public Double getUnderlinePosition()
	 {
	
	 return (Double)this.fonts.get(0).getTopDict().get(decodeString(AbstractCollection.m("")));
	 }

	 public Double getUnderlineThickness()
	 {
	
	 return (Double)this.fonts.get(0).getTopDict().get(decodeString(AbstractCollection.m("")));
	 }

	 /**
	  * Goes through Number, so any numeric type is accepted. An absent key throws
	  * NullPointerException rather than returning null.
	  */
	 public Double getItalicAngle()
	 {
	
	 return _Double.valueOf(((Number)this.fonts.get(0).getTopDict().get(decodeString(_String.m("")))).doubleValue());
	 }

	 public Double getPaintType()
	 {
	
	 return (Double)this.fonts.get(0).getTopDict().get(decodeString(AbstractCollection.m("")));
	 }

	 public Double getCharstringType()
	 {
	
	 return (Double)this.fonts.get(0).getTopDict().get(decodeString(AbstractCollection.m("")));
	 }

	 public int[] getBBox()
	 {
	
	 List
	 localList = (List)this.fonts.get(0).getTopDict().get(decodeString(AbstractCollection.m("")));
	 int[] arrayOfInt = new int[localList.size()];
	 for (int i = 0; i < localList.size(); i++)
	 {
	 // intValue truncates toward zero, so an entry of -50.7 becomes -50.
	 arrayOfInt[i] = ((Number)localList.get(i)).intValue();
	 }
	 return arrayOfInt;
	 }

	 public String getWeight()
	 {
	
	 return (String)this.fonts.get(0).getTopDict().get(decodeString(_String.m("")));
	 }

	 /**
	  * Hands the first font's charstrings and both subroutine indexes to a fresh interpreter,
	  * which fills the caller's two lists; its int result is returned unchanged.
	  */
	 public int getTwoArrLists(ArrayList<Float> paramArrayList1, ArrayList<String> paramArrayList2, String paramString)
	 throws IOException, XFEException
	 {
		 Map localMap = ((CffFont)this.fonts.get(0)).getCharStringsDict(); 

		 CharStringInterpreter localCharStringParser = new CharStringInterpreter();
		 int i = localCharStringParser.getTwoArrLists(paramArrayList1, paramArrayList2,
				 paramString, localMap, null, true, null,                           
				 ((CffFont)this.fonts.get(0)).getLocalSubrIndex(),
				 ((CffFont)this.fonts.get(0)).getGlobalSubrIndex());
				 return i;
	}

	 public GeneralPath getOutlineForGlyphName(String paramString, float paramFloat, int paramInt, EncodingType paramEncodingType)
	 throws IOException, XFEException
	 {
	 GeneralPath
	 localObject3;
	
	
	 // Only when isValid reports true and the glyph is on the restricted list does the method skip
	 // the font data. It instead draws fixed text in a system font, scales it 0.5 by 0.3 and
	 // rotates it 270 degrees.
	 if (XtremeFontEngine.isValid()) {
	 if (((CffFont)this.fonts.get(0)).getRestrictedGlyphNames().contains(paramString))
	 {
	 String str1 = decodeString(_String.m(""));
	 Font localObject1 = new Font(decodeString(AbstractCollection.m("")), 0, (int)paramFloat);
	 localObject1 = ((Font)localObject1).deriveFont(AffineTransform.getScaleInstance(0.5D, 0.3D));
	
	 Object localObject2 = new TextLayout(str1, (Font)localObject1, new FontRenderContext(new AffineTransform(), true, true));
	
	 localObject3 = (GeneralPath)((TextLayout)localObject2).getOutline(null);
	 localObject3 = (GeneralPath)((GeneralPath)localObject3).createTransformedShape(AffineTransform.getRotateInstance(Math.toRadians(270.0D)));
	 return localObject3;
	 }
	 }
	
	 CharStringInterpreter localCharStringParser = new CharStringInterpreter();
	 ArrayList<Float> localArrayList1 = new ArrayList<Float>();
	 ArrayList<String> localArrayList2 = new ArrayList<String>();
	 // The lists filled here carry the parsed charstring from getTwoArrLists' own interpreter to
	 // the one created above.
	 getTwoArrLists(localArrayList1, localArrayList2, paramString);
	
	 // Converts point size to device units: 12 points at 144 dpi gives 12 * 144 / 72 = 24.
	 float f = paramFloat * paramInt / 72.0F;
	 Double localDouble = getItalicAngle();
	 // getItalicAngle throws when the top dictionary lacks the key, so every outline request needs
	 // that entry.
	 if (localDouble.doubleValue() != 0.0D)
	 {
	 localObject3 = localCharStringParser.getGeneralPath(paramString, f, localArrayList1, localArrayList2, getUnits_per_em());
	
	 // Applies a horizontal shear built from the italic angle to the finished path, with no
	 // vertical shear.
	 AffineTransform localAffineTransform = AffineTransform.getShearInstance(Math.toRadians(localDouble.doubleValue()), 0.0D);
	 localObject3 = (GeneralPath)((GeneralPath)localObject3).createTransformedShape(localAffineTransform);
	
	 return localObject3;
	 }
	 localObject3 = localCharStringParser.getGeneralPath(paramString, f, localArrayList1, localArrayList2, getUnits_per_em());
	
	 return localObject3;
	 }

	 public int getAscent()
	 {
	
	 List
	 localList = (List)this.fonts.get(0).getTopDict().get(decodeString(AbstractCollection.m("")));
	 // Uses the element at index 3 of a top dictionary list, so that list needs at least four
	 // entries; getDescent uses index 1 of the same key's list.
	 return ((java.lang.Number)localList.get(3)).intValue();
	 }

	 public int getDescent()
	 {
	
	 List
	 localList = (List)this.fonts.get(0).getTopDict().get(decodeString(AbstractCollection.m("")));
	 return ((java.lang.Number)localList.get(1)).intValue();
	 }

	 public int getUnits_per_em()
	 {
	 float f;
	
	
	 // Returns the first result on every later call, including the fallback value.
	 if (this.unitsPerEmCached)
	 {
	 return this.cachedUnitsPerEm;
	 }
	 try
	 {
	 int i;
	
	
	 List
	 localList = (List)this.fonts.get(0).getTopDict().get(decodeString(_String.m("")));
	
	 // Takes the fourth entry of a top dictionary list and rounds its reciprocal: 0.001 gives 1000
	 // and 0.00048828125 gives 2048. A zero entry throws nothing; 1/0 is infinity and Math.round
	 // returns Integer.MAX_VALUE.
	 f = ((Double)localList.get(3)).floatValue();
	
	 // Passes the value through a plain decimal string and parses it back to float before taking
	 // the reciprocal.
	 String str1 = _BigDecimal.toPlainString(_BigDecimal.valueOf(f));
	 f = Float.parseFloat(str1);
	 i = Math.round(1.0F / f);
	 this.cachedUnitsPerEm = i;
	 }
	 catch (NullPointerException localNullPointerException)
	 {
	 // A missing key, a short list or a non-Double entry all end here or in the catch below, and
	 // each sets 1000.
	 this.cachedUnitsPerEm = 1000;
	 }
	 catch (Exception localException)
	 {
	 this.cachedUnitsPerEm = 1000;
	 }
	 // Set after both the success and the failure paths, so a failed read is never retried.
	 this.unitsPerEmCached = true;
	
	 return this.cachedUnitsPerEm;
	 }

	 public String getFontName()
	 {
	 return ((CffFont)this.fonts.get(0)).getFontname();
	 }

	 /**
	  * Keys the result by each charstring name's charset SID, so entries come out sorted by SID.
	  * Two names with the same SID keep only the one iterated last.
	  */
	 public TreeMap<Integer, String> getGlyphIDNameMap()
	 throws IOException
	 {
	
	 Map
	 localMap = ((CffFont)this.fonts.get(0)).getCharStringsDict();
	 SidNameTable
	 localSidNameTable = ((CffFont)this.fonts.get(0)).getCharset();
	
	
	 TreeMap localTreeMap = new TreeMap();
	
	
	 Iterator localIterator = localMap.keySet().iterator();
	
	 while (localIterator.hasNext())
	 {
	 String str1 = (String)localIterator.next();
	 int i = localSidNameTable.getSID(str1);
	 localTreeMap.put(_Integer.valueOf(i), str1);
	 }
	 return localTreeMap;
	 }

	 public int getGlyphID(String paramString)
	 throws IOException
	 {
	
	 Map
	 localMap = ((CffFont)this.fonts.get(0)).getCharStringsDict();
	
	 SidNameTable
	 localSidNameTable = ((CffFont)this.fonts.get(0)).getCharset();
	
	 // The SID is looked up first, but it is returned only when the name also has a charstring;
	 // otherwise the result is -1.
	 int i = localSidNameTable.getSID(paramString);
	
	 if (localMap.containsKey(paramString))
	 {
	 return i;
	 }
	 return -1;
	 }

	 public String getGlyphName(int paramInt)
	 throws IOException
	 {
	
	 Map
	 localMap = ((CffFont)this.fonts.get(0)).getCharStringsDict();
	
	 SidNameTable
	 localSidNameTable = ((CffFont)this.fonts.get(0)).getCharset();
	
	 String str1 = localSidNameTable.getName(paramInt);
	
	 // Returns null when the charset name has no charstring, even when the charset knows the ID.
	 if (localMap.containsKey(str1))
	 {
	 return str1;
	 }
	 return null;
	 }

	 public GeneralPath getOutlineForCharcode(int paramInt, float paramFloat, int paramInt1, EncodingType paramEncodingType)
	 throws IOException, XFEException
	 {
	
	 CffEncoding
	 localEncodingMap = ((CffFont)this.fonts.get(0)).getEncoding();
	
	 // Charcode goes to SID through the encoding, SID goes to a name through the charset, and the
	 // name then follows the glyph-name path.
	 int
	 i = localEncodingMap.getSID(paramInt);
	 SidNameTable
	 localSidNameTable = ((CffFont)this.fonts.get(0)).getCharset();
	
	 String str1 = localSidNameTable.getName(i);
	
	 return getOutlineForGlyphName(str1, paramFloat, paramInt1, paramEncodingType);
	 }

	 public GeneralPath getOutlineForGlyphID(int paramInt1, float paramFloat, int paramInt2, EncodingType paramEncodingType)
	 throws IOException, XFEException
	 {
	
	 SidNameTable
	 localSidNameTable = ((CffFont)this.fonts.get(0)).getCharset();
	 // The ID is passed straight to the charset's getName, with no charstring check before the
	 // outline is built.
	 String str1 = localSidNameTable.getName(paramInt1);
	
	 return getOutlineForGlyphName(str1, paramFloat, paramInt2, paramEncodingType);
	 }

	 public boolean isGlyphAvailable(int paramInt, EncodingType paramEncodingType)
	 {
	 int i = ((CffFont)this.fonts.get(0)).getEncoding().getSID(paramInt);
	 // Available means the name reached from code to SID to charset has an entry in the
	 // charstrings.
	 return ((CffFont)this.fonts.get(0)).getCharStringsDict().containsKey(((CffFont)this.fonts.get(0)).getCharset().getName(i));
	 }

	 public int getNumberOfGlyphs()
	 {
	 return ((CffFont)this.fonts.get(0)).getCharStringsDict().size();
	 }

	 public Map<String, byte[]> getCharStringsDict()
	 {
	 return ((CffFont)this.fonts.get(0)).getCharStringsDict();
	 }

	 public List<EncodingType> getSupportedEncodings()
	 {
	
	 ArrayList
	 localArrayList = new ArrayList();
	
	
	 CffEncoding
	 localEncoding = ((CffFont)this.fonts.get(0)).getEncoding();
	 if ((localEncoding instanceof MacRomanEncoding))
	 {
	 localArrayList.add(EncodingType.Standard);
	 }
	 else if ((localEncoding instanceof CharCodeMap))
	 {
	 localArrayList.add(EncodingType.Expert);
	 }
	 // Appended in every case: MacRomanEncoding yields [Standard, Standard], CharCodeMap yields
	 // [Expert, Standard], and any other encoding yields [Standard].
	 localArrayList.add(EncodingType.Standard);
	
	 return localArrayList;
	 }

	 public int getPropertyCount()
	 throws XFEException
	 {
	
	 Map
	 localMap = ((CffFont)this.fonts.get(0)).getTopDict();
	
	 Map
	 localPrivateMap = ((CffFont)this.fonts.get(0)).getPrivateDict();
	 // A key present in both dictionaries is counted twice here. getPropertyInfo's merged list
	 // holds it only once.
	 return localMap.size() + localPrivateMap.size();
	 }

	 public FontPropertyInfo getPropertyInfo(int paramInt)
	 throws XFEException
	 {
	
	 Map
	 localMap = ((CffFont)this.fonts.get(0)).getTopDict();
	
	 Map
	 localPrivateMap = ((CffFont)this.fonts.get(0)).getPrivateDict();
	
	 LinkedHashMap
	 localLinkedHashMap = new LinkedHashMap();
	 localLinkedHashMap.putAll(localMap);
	 // Private entries are merged after top entries, so on a shared key the private value wins and
	 // keeps the top key's position.
	 localLinkedHashMap.putAll(localPrivateMap);
	
	 Iterator
	 localIterator = localLinkedHashMap.keySet().iterator();
	
	
	 ArrayList localArrayList = new ArrayList();
	
	 while (localIterator.hasNext())
	 {
	 localArrayList.add((String)localIterator.next());
	 }
	
	 // The index follows the merged key order; an index at or beyond the merged size throws
	 // IndexOutOfBoundsException.
	 String str1 = (String)localArrayList.get(paramInt);
	
	
	 Object localObject = localLinkedHashMap.get(str1);
	
	 return new FontPropertyInfo(str1, localObject.getClass(), localObject, str1);
	 }

	/**
	 * The lists are cleared in place, so the list readCIDData returned becomes empty too. Any
	 * later fonts.get(0) call then throws.
	 */
	public void close()
			throws IOException {
		if (this.reader != null) {
			this.reader.close();
		}
		if (this.fontType!= null)
		{
			this.fontType= null;
		}
		if (this.fonts!=null)
		{
			this.fonts.clear();
		}
		if (this.stringList!=null)
		{
			this.stringList.clear();
		}
		if (this.names!=null)
		{
			this.names.clear();
		}
	}

	/**
	 * Builds the output by XOR-ing each char with one of two constant keys, key1 = 35 and key2 =
	 * 28. The output has the same length as the input.
	 */
	public static String decodeString(String input) {
		int mask = (3 ^ 5) << 4 ^ 3 << 1;

		int len = input.length();
		char[] temp = new char[len];

		int key1 = 4;
		key1 <<= 3;
		key1 ^= 3;
		int key2 = 3;
		key2 <<= 3;
		key2 ^= 4;

		// characters are decoded from the end, alternating between the two keys
		for (int a = len - 1; a >= 0; a--) {
			temp[a] = (char) (input.charAt(a) ^ key2);
			// This extra decrement plus the loop's own gives a step of two per pass. The break
			// stops an odd-length input after its first char is filled.
			a--;
			if (a < 0) {
				break;
			}
			temp[a] = (char) (input.charAt(a) ^ key1);
		}
		return new String(temp);
	}

}
