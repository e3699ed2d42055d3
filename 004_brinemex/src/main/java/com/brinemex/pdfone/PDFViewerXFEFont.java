package com.brinemex.pdfone;

import com.brinemex.xtremefontengine.EncodingType;
import com.brinemex.xtremefontengine.FontFactory;
import com.brinemex.xtremefontengine.IFont;
import com.brinemex.xtremefontengine.XFEException;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

/**
 * Adapts a font loaded by the xtremefontengine FontFactory to the FontProgram interface so glyph
 * outlines can be drawn. createFont runs first: it loads the font from bytes, stores the
 * horizontal resolution and size, and maps an integer code to an EncodingType, rejecting an
 * encoding the font does not list. The shape methods pass a character code, glyph index or glyph
 * name, together with the size, resolution and encoding, to the engine, and rewrap any failure as
 * a PdfMessageException. Ascent, descent and units per em come from the loaded font, while most
 * other metric and name getters return fixed zeros or null.
 */
public class PDFViewerXFEFont implements FontProgram {

	IFont font;
	float fontSize;
	EncodingType encoding;
	String fontBaseName;
	int xResolution;

	public Shape getShapeForGlyphIndex(double fontSize, long glyphIndex, boolean isANSI)
			throws FontException {
		try{
			// The glyph index is narrowed from long to int, so values above Integer.MAX_VALUE
			// wrap.
			return (Shape)font.getOutlineForGlyphID((int)glyphIndex, (float)fontSize, xResolution, encoding);
		}catch (Exception ex){
			// Only the message is carried into the new exception; the original is not chained as a
			// cause.
			throw new PdfMessageException(ex.getMessage());
		}
	}

	public boolean isFontAttributesLoaded() {
		return false;
	}

	public Shape getShapeForChar(double fontSize, char ch, boolean isANSI) throws FontException {
		try {
			return (Shape)font.getOutlineForCharcode(ch, (float) fontSize, xResolution , encoding );
		}catch (Exception ex){
			throw new PdfMessageException(ex.getMessage());
		}
	}

	public double getFontSize() {
		return 0;
	}

	public long getXRes() {
		return 0;
	}

	public int getEncoding() {
		return 0;
	}

	public Shape getShapeForGlyphName(double fontSize, java.lang.String glyphName, boolean isANSI) throws FontException {
		try {
			return (Shape)font.getOutlineForGlyphName(glyphName, (float) fontSize, xResolution, encoding);
		}catch (Exception ex){
			throw new PdfMessageException(ex.getMessage());
		}
	}

	public int getBbox_y_min() {
		return 0;
	}

	public int getBbox_y_max() {
		return 0;
	}

	public int getBbox_x_min() {
		return 0;
	}

	public java.lang.String getStyle_name() {
		return null;
	}

	public short getUnderscore_size() {
		return 0;
	}

	public void dispose() throws java.io.IOException {
		this.font.close();
	}

	public Shape getShapeForIdentityH_Text(double fontSize,
			String str, boolean isKerning, boolean isANSI, float charWidthForCharCodeZero)
			throws FontException {
		return null;
	}

	public float getX_height() {
		return 0;
	}

	public boolean isVertical_direction() {
	    return false;
	}

	public float getStem_v() {
		return 0;
	}

	public short getUnderscore_position() {
		return 0;
	}

	public int getErrorCode() {
		return 0;
	}

	public long getYRes() {
		return 0;
	}

	public Shape getShapeForStringArray(double fontSize, String[] str,
			boolean isKerning, boolean isANSI) throws FontException {
		// Stores the size on the instance and returns the outline for the first element only. If
		// that element is longer than one character and starts with the prefix string, the rest of
		// it is used as a glyph name. Otherwise its first character is used as a char code. An
		// empty array returns null, and an empty first element fails in charAt and is rewrapped.
		this.fontSize = (float)fontSize;
		for (int i = 0; i < str.length; i++) {
			try {
				if (((str[i].length() > 1) && (str[i].startsWith(PdfObject.decode(""))))) {
					return font.getOutlineForGlyphName(
							str[i].substring(1),
							this.fontSize, xResolution, encoding);
				}
				return (Shape)font.getOutlineForCharcode(str[i].charAt(0), this.fontSize, xResolution, encoding);
			} catch (Exception ex){
				throw new PdfMessageException(ex.getMessage());
			}
		}
		return null;
	}

	public short getLeading() {
		return 0;
	}

	public void setFontSize(double size) throws FontException {
		this.fontSize = (float) size;
	}

	public float getCap_height() {
		return 0;
	}

	public java.lang.String getPostscript_name() {
		return null;
	}

	public int getBbox_x_max() {
		return 0;
	}

	public java.lang.String getFamily_name() {
		return null;
	}

	public Shape getShapeForText(double fontSize, String str, boolean isKerning, boolean isANSI) throws FontException {
		return null;
	}

	public short getAscent() {
		return (short)font.getAscent();
	}

	public void createFont(java.lang.String FontBaseName, byte[] memory, double size, long xRes, long YRes, int encoding) throws FontException {
		try {
			fontBaseName = FontBaseName;
			font = FontFactory.load(memory);
			xResolution = (int)xRes;
			fontSize = (float)size;
			// Codes 1, 0, 2 and 3 select Microsoft Unicode BMP, None, Macintosh Roman and
			// Microsoft Symbol. Any other code leaves encoding unchanged, which is null on a new
			// instance.
			if(encoding==1)
				this.encoding = EncodingType.Microsoft_Unicode_BMPonly;
			else if( encoding==0 )
				this.encoding = EncodingType.None;
			else if( encoding==0 )
				this.encoding = EncodingType.None;
			else if( encoding==2 )
				this.encoding = EncodingType.Macintosh_Roman;
			else if( encoding==3 )
				this.encoding = EncodingType.Microsoft_Symbol;
			// None skips the support check. Any other encoding missing from the font's supported
			// set throws, and the catch below rewraps that exception with its message.
			if (this.encoding != EncodingType.None) {
				if (!font.getSupportedEncodings().contains(
						this.encoding)) {
					throw new PdfMessageException(PdfGraphicsState.decode(""));
				}
			}
			
		    
        } catch (Exception ex){
			throw new PdfMessageException(ex.getMessage());
        }
	}

	/**
	 * Counts path segments of the character's outline, including moveTo and close segments. An
	 * IOException leaves the empty GeneralPath and gives 0, while an XFEException returns 0 at
	 * once. Synchronized on this instance, so concurrent calls to this method do not overlap.
	 */
	public synchronized int getContoursCountForChar(double fontSize, char ch, boolean isKerning, boolean isANSI) {
		Shape shape = new GeneralPath();
		PathIterator pi = null;
		try {
			shape = (Shape)font.getOutlineForCharcode(ch, (float) fontSize , xResolution , encoding );
		} catch (IOException io){
			// keep the empty path
		} catch (XFEException xfe){
			return 0;
		}
		pi = shape.getPathIterator(null);
		int count = 0;
		while (!pi.isDone()){
			++count;
			pi.next();
		}
		return count;
	}

	public short getDescent() {
		return (short)font.getDescent();
	}

	public int getUnits_per_em() {
		return font.getUnits_per_em();
	}

	public java.lang.String getName() {
		return null;
	}

}
