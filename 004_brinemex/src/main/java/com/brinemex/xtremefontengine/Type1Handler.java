/*
 * Detects which kind of Type 1 font data a stream holds and forwards font queries to the matching
 * parser. check must run first: it tries a CID-keyed parser, then a PFB parser, then the AFM and
 * PFM readers, keeps the first one that accepts the stream and sets its found flag. Most queries
 * then go to the PFB parser if it is set, otherwise to the CID-keyed one. If neither is set they
 * fall back to 0, -1 or null, which is what AFM-only and PFM-only fonts get. Names and ascent
 * follow the found flags instead.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

class Type1Handler implements IType1Font {

	IType1AFM afm;
	private boolean afmFound;

	IType1PFB pfb;
	private boolean pfbFound;	
	
	IType1CIDKeyed cidKeyed;	
	private boolean cidFound;

	IType1PFM pfm;

	private RandomAccessStream reader;
	private boolean pfmFound;

	/**
	 * This field is only ever assigned Type1, by the constructor and by each successful branch of
	 * check.
	 */
	private FontType fontType;


	public FontPropertyInfo getAFMPropertyInfo(int propIndex) {
		return null;
	}

	public String getPFMFilePath() {
		return null;
	}

	public int getGlyphID(String glyphName) throws IOException {
		if (pfb != null) {
			return pfb.getGlyphID(glyphName);	
		} else if (cidKeyed != null) {
			return cidKeyed.getGlyphID(glyphName);
		}
		
		return -1;
	}

	public FontPropertyInfo getPFBPropertyInfo(int propIndex) {
		return null;
	}

	/**
	 * Returns the number of properties of a Type1 font file.
	 */
	public int getPropertyCount() throws XFEException {
		if (pfb != null) {
			return pfb.getPropertyCount();
		} else if (cidKeyed != null) {
			return cidKeyed.getPropertyCount();
		}
		return 0;
	}

	/**
	 * The order here follows the flags, not the parser fields: the AFM name comes first, then the
	 * PFM Windows name, then PFB, then CID-keyed, and otherwise null. Because check stops at the
	 * first match, only one flag is normally set.
	 */
	public String getFontName() {
		if (afmFound)
			return afm.getFontName();
		else if (pfmFound)
			return pfm.getWindowsName();
		else if (pfbFound)
			return pfb.getFontName();
		else if (cidFound)
			return cidKeyed.getFontName();
		
		return null;
	}

	public float getAdvanceWidthX(int gid, int fontSize) {
		return 0;
	}

	public String getAFMFilePath() {
		return null;
	}

	public Font getJavaAWTFont(boolean registerInGraphicsEnvironment, boolean installInOSPvtFontCollection,
			boolean[] isFontInstalledInOS) {
		return null;
	}

	public String getGlyphNameForCharcode(int charcode) throws IOException,
			XFEException {
		// This requires a PFB parser; with a CID-keyed, AFM-only or PFM-only font, pfb is null and
		// the call throws NullPointerException. getEmbedStreamLength1, 2 and 3, getFixedPitch and
		// isForceBold have the same precondition.
		return pfb.getGlyphNameForCharcode(charcode);
	}

	public boolean isPFMFound() {
		return false;
	}

	/**
	 * Only the PFB and CID-keyed parsers are closed; the AFM and PFM readers and the stream passed
	 * to check stay open.
	 */
	public void close() throws IOException {
		if (pfb != null) {
			pfb.close();
		}
		if (cidKeyed != null) {
			cidKeyed.close();
		}
	}

	public String getPFBFilePath() {
		return null;
	}

	public int getPFBPropertyCount() {
		return 0;
	}

	public int getPFMPropertyCount() {
		return 0;
	}

	public GeneralPath getOutlineForCharcode(int charCode, float fontSize,
			int imageDPI, EncodingType encodingType) throws IOException,
			XFEException {
		if (pfb != null) {
			return pfb.getOutlineForCharcode(charCode, fontSize, imageDPI, encodingType);
		} else if (cidKeyed != null) {
			return cidKeyed.getOutlineForCharcode(charCode, fontSize, imageDPI, encodingType);
		} 
		return null;
	}

	public long getEmbedStreamLength1() {
		return pfb.getEmbedStreamLength1();
	}

	public int getDescent() {
		if (pfb != null) {
			return pfb.getDescent();
		} else if (cidKeyed != null) {
			return cidKeyed.getDescent();
		}
		
		return 0;
	}

	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize,
			int imageDPI, EncodingType encodingType) throws IOException,
			XFEException {
		if (pfb != null) {
			return pfb.getOutlineForGlyphID(glyphID, fontSize, imageDPI, encodingType);
		} else if (cidKeyed != null) {
			return cidKeyed.getOutlineForGlyphID(glyphID, fontSize, imageDPI, encodingType);
		} 
		
		return null;
	}

	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		if (pfb != null) {    
			return pfb.getGlyphIDNameMap();
		} else if (cidKeyed != null) {
			return cidKeyed.getGlyphIDNameMap();
		}
		
		return null;
	}

	/**
	 * All four found flags start false, so before check every name query returns null and every
	 * delegating query returns its fallback.
	 */
	public Type1Handler() {
		pfbFound = pfmFound = afmFound = cidFound = false;
		fontType = FontType.Type1;
		
		familyOverride = null;
		copyrightOverride = null;
		fontNameOverride = null;		
	}

	/**
	 * Returns the value of the IsFixedPitch key.
	 */
	public Boolean getFixedPitch() {
		return pfb.getFixedPitch();
	}

	public String getFullName() {
		return null;
	}

	public int getUnits_per_em() {
		if (pfb != null) {
			return pfb.getUnits_per_em();
		} else if (cidKeyed != null) {
			return cidKeyed.getUnits_per_em();
		}
		
		return 0;
	}

	/**
	 * Both lists are passed unchanged to the chosen parser and its result is returned; with
	 * neither parser the lists are untouched and the result is 0.
	 */
	public int getTwoArrLists(ArrayList<Float> arrListCoordinates,
			ArrayList<String> arrListCommands, String string) throws IOException, XFEException {
		if (pfb != null) {
			return pfb.getTwoArrLists(arrListCoordinates, arrListCommands, string);			
		} else if (cidKeyed != null) {
			return cidKeyed.getTwoArrLists(arrListCoordinates, arrListCommands, string);
		}
		
		return 0;
	}

	public int getNumberOfGlyphs() {
		if (pfb != null) {
			return pfb.getNumberOfGlyphs();
		} else if (cidKeyed != null) {
			return cidKeyed.getNumberOfGlyphs();
		}
		
		return 0;
	}

	/**
	 * Returns the font properties of a specified index.
	 * @param propIndex The index of the property.
	 * @return FontPropertyInfo instance containing the font property information.
	 */
	public FontPropertyInfo getPropertyInfo(int propIndex) throws XFEException {
		if (pfb != null) {
			return pfb.getPropertyInfo(propIndex);
		} else if (cidKeyed != null) {
			return cidKeyed.getPropertyInfo(propIndex);
		}
		
		return null;
	}

	public String getCopyright() {
		if (pfmFound)
			return pfm.getCopyright();
		
		return null;
	}

	public int[] getBBox() {
		if (pfb != null) {
			return pfb.getBBox();
		} else if (cidKeyed != null) {
			return cidKeyed.getBBox();
		}
		
		return null;
	}

	public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize,
			int imageDPI, EncodingType encodingType) throws IOException,
			XFEException {
		if (pfb != null) {
			return pfb.getOutlineForGlyphName(glyphName, fontSize, imageDPI, encodingType);
		} else if (cidKeyed != null) {
			return cidKeyed.getOutlineForGlyphName(glyphName, fontSize, imageDPI, encodingType);
		}
		return null;
	}

	public IType1PFM getPFM() {
		return pfm;
	}

	public boolean isAFMFound() {
		return false;
	}

	public FontPropertyInfo getPFMPropertyInfo(int propIndex) {
		return null;
	}

	/**
	 * Returns the font bounding box of the PFB font, or null if no PFB font was found.
	 */
	public int[] getFontBBox() {
		// Unlike getBBox, this looks only at the PFB flag, so a CID-keyed font yields null here
		// but returns its box from getBBox.
		if (pfbFound)
			return pfb.getBBox();
		
		return null;
	}

	public long getEmbedStreamLength3() {		
		return pfb.getEmbedStreamLength3();
	}

	public String getGlyphName(int glyphID) throws IOException, XFEException {
		if (pfb != null) {
			return pfb.getGlyphName(glyphID);
		} else if (cidKeyed != null) {
			return cidKeyed.getGlyphName(glyphID);
		}
		
		return null;
	}

	public byte[] getStreamforEmbedding(boolean embeddedType,
			List<String> listOfGlyphs) throws IOException, XFEException {
		// For a CID-keyed font nothing is produced and the result is null, just as when neither
		// parser exists.
		if (pfb != null) {
			return pfb.getStreamforEmbedding(embeddedType, listOfGlyphs);
		} else if (cidKeyed != null) {
		}
		
		return null;
	}

	public Double getItalicAngle() {
		// A nested conditional with the same PFB-then-CID order; the result is null when neither
		// parser exists.
		return pfb != null ? pfb.getItalicAngle() : cidKeyed != null ? cidKeyed.getItalicAngle() : null;		
	}

	public FontType getFontType() {
		return fontType;
	}

	public List<EncodingType> getSupportedEncodings() {
		if (pfb != null) {
			return pfb.getSupportedEncodings();
		} else if (cidKeyed != null) {
			return cidKeyed.getSupportedEncodings();
		}
		
		return null;
	}

	public long getEmbedStreamLength2() {
		return pfb.getEmbedStreamLength2();	
	}

	public boolean isForceBold() {
		return pfb.getForceBold();
	}

	public String getFamilyName() {
		return null;
	}

	/**
	 * These are never assigned anything but null, so check always passes null overrides to the
	 * parsers and readers.
	 */
	private String familyOverride = null;
	private String copyrightOverride = null;
	private String fontNameOverride = null;

	public boolean check(RandomAccessStream reader) throws IOException {
		boolean ok = false;
		this.reader = reader;		

        List cidData = new ArrayList();	

		// CID-keyed fonts are checked before PFB
		Type1CFont objCid = new Type1CFont();			
		// CID-keyed data is tried first; on success its CID data is read at once from the same
		// reader, before the parser is stored.
		if (objCid.check(this.reader)) {
			cidData = objCid.readCIDData(this.reader);	
			ok = true;
			this.cidKeyed = objCid;
			// objCid was just assigned, so this branch always runs and cidFound becomes true.
			if(cidKeyed != null) {
				this.cidFound = true;
			}			
			this.fontType = FontType.Type1;
			return true;	
		}

		PfbFontParser pfbParser = new PfbFontParser();
		// The found flags and overrides are passed by value, so the parser cannot change the
		// handler's own flags; pfbFound is set here only after readPFBData returns.
		if ((ok = pfbParser.checkHeader(this.reader, this.pfbFound, this.pfmFound, 
				this.afmFound, this.familyOverride, this.copyrightOverride, this.fontNameOverride))) {
			this.fontType = FontType.Type1;			
			pfbParser.readPFBData(this.reader);						
			this.pfb = pfbParser;			
			if (this.pfb != null) {
				this.pfbFound = true;
			}
			return true;
		}
		
		AFMReader objAFM = new AFMReader();
        // afmFound takes the reader's result directly, so a failed AFM check leaves it false and
        // control goes on to the PFM check.
        this.afmFound = objAFM.checkAFMFile(this.reader, this.pfbFound, this.pfmFound, this.afmFound, 
        		this.familyOverride, this.copyrightOverride, this.fontNameOverride);
				
		if(this.afmFound) {
			this.fontType = FontType.Type1;
			this.afm = objAFM;		
			return true;				
		}
		
		PFMReader objPFM = new PFMReader();
		this.pfmFound = objPFM.checkPFMFile(this.reader, this.pfbFound, this.pfmFound, 
				this.afmFound, this.familyOverride, this.copyrightOverride, this.fontNameOverride);
			
		if(this.pfmFound) {
			this.fontType = FontType.Type1;
			this.pfm = objPFM;
			return true;				
		}
		// This line is reached only when all four checks fail, and ok then holds the false result
		// of the PFB header check.
		return ok;
	}

	public int getAscent() {
		int ascent = 0;
		// Only the first found source in the order AFM, PFM, PFB, CID is asked, because ascent is
		// still 0 whenever a later branch is tested. The int cast drops any fraction of the AFM
		// ascender.
		if (afmFound) {
			ascent = (int)this.afm.getAscender();
		} else if (pfmFound && ascent == 0) {
			ascent = pfm.getAscent();
		} else if (pfbFound && ascent == 0) {
			ascent = this.pfb.getAscent();						
		} else if (cidFound && ascent == 0) {
			ascent = this.cidKeyed.getAscent();
		}

		return ascent;
	}

	public int getAFMPropertyCount() {
		
		return 0;
	}

	public boolean isPFBFound() {
		
		return false;
	}
	
	

}
