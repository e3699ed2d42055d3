package com.brinemex.pdfone;

import com.brinemex.pdfone.fontprocessor.FP_CharOutline;
import com.brinemex.pdfone.fontprocessor.FP_Contour;
import com.brinemex.pdfone.fontprocessor.FP_Error;
import com.brinemex.pdfone.fontprocessor.FP_FontAttributes;
import com.brinemex.pdfone.fontprocessor.FP_Handle;
import com.brinemex.pdfone.fontprocessor.FreeType;
import com.brinemex.pdfone.fontprocessor.SWIGTYPE_p_p_FP_CharOutline_;
import com.brinemex.pdfone.fontprocessor.SWIGTYPE_p_p_FP_FontAttributes_;
import com.brinemex.pdfone.fontprocessor.SWIGTYPE_p_p_FP_Handle_;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Wraps one native font handle and turns its glyph outlines into AWT shapes at a given size and
 * resolution. All shape methods are synchronized because each resets the shared native size and
 * error code before decomposing.
 */
class PdfViewerFreeTypeFont {
	private String				name;
	private double				fontSize;
	private long					xRes, yRes;
	private int						encoding;
	private int						errorCode;
	private SWIGTYPE_p_p_FP_FontAttributes_	fpFontAttributesPtr;
	private FP_FontAttributes	fontAttributes;
	private String				postscriptName;
	private String				familyName;
	private String				styleName;
	private int					unitsPerEm;
	private short					ascent;
	private short					descent;
	private short					leading;
	private short					underscorePosition;
	private short					underscoreSize;
	private int						bboxXMin, bboxYMin, bboxXMax, bboxYMax;
	private float					capHeight;
	private float					xHeight;
	private float					stemV;
	private boolean					verticalDirection;
	private SWIGTYPE_p_p_FP_Handle_	fpHandlePtr;
	private FP_Handle			fpHandle;
	/**
	 * Volatile so that a dispose on one thread is seen by the disposed checks on others; every
	 * shape method throws an invalid-handle error once this is set.
	 */
	private volatile boolean	disposed;
	private boolean				fontAttributesLoaded;

	private PdfViewerFreeTypeFont() {
	}

	public PdfViewerFreeTypeFont(String name, byte[] fontData, double fontSize, long xRes, long yRes,
			int encoding) throws PdfViewerFreeTypeException {
		this.name = name;
		this.fontSize = fontSize;
		this.xRes = xRes;
		this.yRes = yRes;
		this.encoding = encoding;
		// load the font from font data
		loadFont(fontData);
		// handle error
		if (errorCode != FP_Error.FP_ERROR_NONE) {
			// A load failure throws before attributes are read, so no attributes call is made with
			// a null handle.
			throw new PdfViewerFreeTypeException(errorCode);
		}
		// load the font attributes for this font
		fontAttributesLoaded = loadFontAttributes();
		disposed = false;
	}

	private void loadFont(byte[] fontData) {
		fpHandlePtr = FreeType.new_FP_Handlepp();
		// The whole font is handed over in memory with the size, resolution and encoding; the
		// handle is read only on success, so it stays null otherwise.
		errorCode = FreeType.FP_InitSizeMem(fontData, fontData.length, fontSize, xRes, yRes, encoding,
				fpHandlePtr);
		if (errorCode == FP_Error.FP_ERROR_NONE) {
			fpHandle = FreeType.FP_Handlepp_value(fpHandlePtr);
		}
	}

	private boolean loadFontAttributes() {
		fpFontAttributesPtr = FreeType.new_FP_FontAttributespp();
		errorCode = FreeType.FP_GetFontAttributes(fpHandle, fpFontAttributesPtr);
		boolean isFontAttributesLoaded;
		if (errorCode == FP_Error.FP_ERROR_NONE) {
			fontAttributes = FreeType.FP_FontAttributespp_value(fpFontAttributesPtr);
			// A null attributes record counts as not loaded, and every metric field keeps its
			// default of zero or null.
			if (fontAttributes != null) {
				postscriptName = fontAttributes.getPostscript_name();
				familyName = fontAttributes.getFamily_name();
				styleName = fontAttributes.getStyle_name();
				unitsPerEm = fontAttributes.getUnits_per_em();
				ascent = fontAttributes.getAscent();
				descent = fontAttributes.getDescent();
				leading = fontAttributes.getLeading();
				underscorePosition = fontAttributes.getUnderscore_position();
				underscoreSize = fontAttributes.getUnderscore_size();
				bboxXMin = fontAttributes.getBbox_x_min();
				bboxYMin = fontAttributes.getBbox_y_min();
				bboxXMax = fontAttributes.getBbox_x_max();
				bboxYMax = fontAttributes.getBbox_y_max();
				capHeight = fontAttributes.getCap_height();
				xHeight = fontAttributes.getX_height();
				stemV = fontAttributes.getStem_v();
				// Only a value of exactly 1 counts as vertical; any other value reads as
				// horizontal.
				verticalDirection = fontAttributes.getVertical_direction() == 1 ? true : false;
				isFontAttributesLoaded = true;
			} else {
				isFontAttributesLoaded = false;
			}
		} else {
			isFontAttributesLoaded = false;
		}
		return isFontAttributesLoaded;
	}

	public synchronized void setFontSize(double fontSize) throws PdfViewerFreeTypeException {
		if (disposed) {
			throw new PdfViewerFreeTypeException(FP_Error.FP_ERROR_INVALID_HANDLE);
		}
		// store font size
		this.fontSize = fontSize;
		// set font size
		errorCode = FreeType.FP_SetFontSize(fpHandlePtr, this.fontSize, xRes, yRes);
		// handle error
		if (errorCode != FP_Error.FP_ERROR_NONE) {
			throw new PdfViewerFreeTypeException(errorCode);
		}
	}

	public synchronized Shape getShapeForChar(double fontSize, char ch, boolean kerning)
			throws PdfViewerFreeTypeException {
		if (disposed) {
			throw new PdfViewerFreeTypeException(FP_Error.FP_ERROR_INVALID_HANDLE);
		}
		// store font size
		this.fontSize = fontSize;
		// set font size
		errorCode = FreeType.FP_SetFontSize(fpHandlePtr, this.fontSize, xRes, yRes);
		// handle error
		if (errorCode != FP_Error.FP_ERROR_NONE) {
			throw new PdfViewerFreeTypeException(errorCode);
		}
		// for storing path elements represented by the character's shape
		GeneralPath glyphShape = null;
		// get character's vector outline
		SWIGTYPE_p_p_FP_CharOutline_ fpCharOutlinePtr = FreeType.new_FP_CharOutlinepp();
		errorCode = FreeType.FP_DecomposeOutlineChar(fpHandle, ch, fpCharOutlinePtr);
		if (errorCode == FP_Error.FP_ERROR_NONE) {
			// get the character outline
			FP_CharOutline fpCharOutline = FreeType.FP_CharOutlinepp_value(fpCharOutlinePtr);
			// get the number of contours available
			int contours_count = fpCharOutline.getContours_count();
			// if outline data is available
			if (contours_count > 0) {
				// get the contour data
				FP_Contour fpContour = fpCharOutline.getContours();
				// convert the contour data to AWT path elements
				glyphShape = new GeneralPath();
				// get the fill rule to be used
				int evenOddFill = fpCharOutline.getEven_odd_fill();
				int reverseFill = fpCharOutline.getReverse_fill();
				// Even-odd takes priority; the reverse flag only selects non-zero explicitly, and
				// with neither flag the path keeps its default rule.
				if (evenOddFill == 1) {
					glyphShape.setWindingRule(GeneralPath.WIND_EVEN_ODD);
				} else if (reverseFill == 1) {
					glyphShape.setWindingRule(GeneralPath.WIND_NON_ZERO);
				}
				// build the path
				for (int idx = 0; idx < contours_count; idx++) {
					// Contour types are 1 move, 2 line, 3 quadratic and 4 cubic, using one, one,
					// two and three points; any other type is ignored, but the walk still advances
					// to the next contour.
					switch (fpContour.getContour_type()) {
					case 1:
						glyphShape.moveTo(fpContour.getP1_x(), fpContour.getP1_y());
						break;
					case 2:
						glyphShape.lineTo(fpContour.getP1_x(), fpContour.getP1_y());
						break;
					case 3:
						glyphShape.quadTo(fpContour.getP1_x(), fpContour.getP1_y(), fpContour.getP2_x(),
								fpContour.getP2_y());
						break;
					case 4:
						glyphShape.curveTo(fpContour.getP1_x(), fpContour.getP1_y(), fpContour.getP2_x(),
								fpContour.getP2_y(), fpContour.getP3_x(), fpContour.getP3_y());
						break;
					}
					// Contours are read in sequence from the outline, so exactly contours_count
					// entries are consumed.
					fpContour = fpCharOutline.getNextContour();
				}
				// close the path
				glyphShape.closePath();
			}
		} else if (!isWhitespace(ch)) {
			// handle error
			throw new PdfViewerFreeTypeException(errorCode);
		}
		// The outline holder is released only on a normal return; a thrown exception leaves before
		// this line.
		FreeType.delete_FP_CharOutlinepp(fpCharOutlinePtr);

		return glyphShape;
	}

	/**
	 * Lays out text left to right into one path; every char must have an outline, or the call
	 * throws.
	 */
	public synchronized Shape getShapeForText(double fontSize, String text, boolean kerning,
			boolean ignoreHints) throws PdfViewerFreeTypeException {
		if (disposed) {
			throw new PdfViewerFreeTypeException(FP_Error.FP_ERROR_INVALID_HANDLE);
		}
		// store font size
		this.fontSize = fontSize;
		// set font size
		errorCode = FreeType.FP_SetFontSize(fpHandlePtr, this.fontSize, xRes, yRes);
		// handle error
		if (errorCode != FP_Error.FP_ERROR_NONE) {
			throw new PdfViewerFreeTypeException(errorCode);
		}
		// for storing path elements
		GeneralPath pathElements = new GeneralPath();
		// for storing path elements represented by a character's shape
		GeneralPath charPathElements = null;
		// Starting at (0, 0) gives the combined path an anchor even when the text is empty, so
		// closing and returning it is always valid.
		pathElements.moveTo(0, 0);
		float glyphAdvWidth = 0;
		float kern = 0;
		// for each character in the string
		for (int i = 0; i < text.length(); i++) {
			// get character's vector outline
			SWIGTYPE_p_p_FP_CharOutline_ fpCharOutlinePtr = FreeType.new_FP_CharOutlinepp();
			errorCode = FreeType.FP_DecomposeOutlineChar(fpHandle, text.charAt(i), fpCharOutlinePtr);
			if (errorCode != FP_Error.FP_ERROR_NONE) {
				// handle error
				throw new PdfViewerFreeTypeException(errorCode);
			}
			// get the character outline
			FP_CharOutline fpCharOutline = FreeType.FP_CharOutlinepp_value(fpCharOutlinePtr);
			// get the number of contours available
			int contours_count = fpCharOutline.getContours_count();
			// if outline data is available
			if (contours_count > 0) {
				// get the contour data
				FP_Contour fpContour = fpCharOutline.getContours();
				// convert the contour data to AWT path elements
				charPathElements = new GeneralPath();
				// get the fill rule to be used
				int evenOddFill = fpCharOutline.getEven_odd_fill();
				int reverseFill = fpCharOutline.getReverse_fill();
				if (evenOddFill == 1) {
					charPathElements.setWindingRule(GeneralPath.WIND_EVEN_ODD);
				} else if (reverseFill == 1) {
					charPathElements.setWindingRule(GeneralPath.WIND_NON_ZERO);
				}
				// build the path
				for (int idx = 0; idx < contours_count; idx++) {
					switch (fpContour.getContour_type()) {
					case 1:
						charPathElements.moveTo(fpContour.getP1_x(), fpContour.getP1_y());
						break;
					case 2:
						charPathElements.lineTo(fpContour.getP1_x(), fpContour.getP1_y());
						break;
					case 3:
						charPathElements.quadTo(fpContour.getP1_x(), fpContour.getP1_y(), fpContour.getP2_x(),
								fpContour.getP2_y());
						break;
					case 4:
						charPathElements.curveTo(fpContour.getP1_x(), fpContour.getP1_y(), fpContour.getP2_x(),
								fpContour.getP2_y(), fpContour.getP3_x(), fpContour.getP3_y());
						break;
					}
					fpContour = fpCharOutline.getNextContour();
				}
				// close the path
				charPathElements.closePath();

				// modify char path elements to appropriate write position
				AffineTransform translate = AffineTransform.getTranslateInstance(glyphAdvWidth, 0);
				// The outline is built at the origin and then shifted right by the advance total
				// so far, so glyph coordinates never need to account for earlier glyphs.
				charPathElements = (GeneralPath) charPathElements.createTransformedShape(translate);

				// append char path to path containing all chars
				pathElements.append(charPathElements, false);
			} else {
				// A glyph with no contours still adds a closed move to its advance, so the
				// combined path keeps a point for the gap, such as a space.
				charPathElements = new GeneralPath();
				charPathElements.moveTo(fpCharOutline.getAdv_x(), 0);
				charPathElements.closePath();
				// modify char path elements to appropriate write position
				AffineTransform translate = AffineTransform.getTranslateInstance(glyphAdvWidth, 0);
				charPathElements = (GeneralPath) charPathElements.createTransformedShape(translate);

				// append char path to path containing all chars
				pathElements.append(charPathElements, false);
			}
			if (kerning) {
				if (i < text.length() - 1) {
					kern = FreeType.FP_GetKerningForChar(fpHandle, text.charAt(i), text.charAt(i + 1));
				}
			}
			// Each glyph is placed at the running pen position, which grows by the glyph's advance
			// plus the kerning for the pair; for example, advances of 10 and 12 with a kern of -1
			// after the first glyph put the second glyph at x = 9.
			glyphAdvWidth = glyphAdvWidth + fpCharOutline.getAdv_x() + kern;
			FreeType.delete_FP_CharOutlinepp(fpCharOutlinePtr);
		}
		// close the path
		pathElements.closePath();

		return pathElements;
	}

	/**
	 * Lays out a sequence of glyph names or single chars into one path, in the same way as
	 * getShapeForText.
	 */
	public synchronized Shape getShapeForStringArray(double fontSize, String[] glyphNames,
			boolean kerning, boolean ignoreHints) throws PdfViewerFreeTypeException {
		if (disposed) {
			throw new PdfViewerFreeTypeException(FP_Error.FP_ERROR_INVALID_HANDLE);
		}
		// store font size
		this.fontSize = fontSize;
		// set font size
		errorCode = FreeType.FP_SetFontSize(fpHandlePtr, this.fontSize, xRes, yRes);
		// handle error
		if (errorCode != FP_Error.FP_ERROR_NONE) {
			throw new PdfViewerFreeTypeException(errorCode);
		}
		// for storing path elements
		GeneralPath pathElements = new GeneralPath();
		// for storing path elements represented by a character's shape
		GeneralPath charPathElements = null;
		pathElements.moveTo(0, 0);
		// for each character in the string
		float glyphAdvWidth = 0;
		float kern = 0;
		for (int i = 0; i < glyphNames.length; i++) {
			// get the vector representation of the char
			SWIGTYPE_p_p_FP_CharOutline_ fpCharOutlinePtr = FreeType.new_FP_CharOutlinepp();
			// An entry starting with "/" and at least two chars long is looked up by the glyph
			// name after the slash; any other entry uses only its first char as a character code.
			if ((glyphNames[i].length() > 1) && (glyphNames[i].startsWith("/"))) {
				errorCode = FreeType.FP_DecomposeOutlineGlyphName(fpHandle, glyphNames[i].substring(1),
						fpCharOutlinePtr);
			} else {
				errorCode = FreeType.FP_DecomposeOutlineChar(fpHandle, glyphNames[i].charAt(0),
						fpCharOutlinePtr);
				// A control char with no outline is skipped entirely: it adds no path and no
				// advance, and its outline holder is not deleted.
				if (errorCode != 0 && isWhitespace(glyphNames[i].charAt(0))) {
					continue;
				}
			}
			if (errorCode != FP_Error.FP_ERROR_NONE) {
				// handle error
				throw new PdfViewerFreeTypeException(errorCode);
			}
			// get the character outline
			FP_CharOutline fpCharOutline = FreeType.FP_CharOutlinepp_value(fpCharOutlinePtr);
			// get the number of contours available
			int contours_count = fpCharOutline.getContours_count();
			// if outline data is available
			if (contours_count > 0) {
				// get the contour data
				FP_Contour fpContour = fpCharOutline.getContours();
				// convert the contour data to AWT path elements
				charPathElements = new GeneralPath();
				// get the fill rule to be used
				int evenOddFill = fpCharOutline.getEven_odd_fill();
				int reverseFill = fpCharOutline.getReverse_fill();
				if (evenOddFill == 1) {
					charPathElements.setWindingRule(GeneralPath.WIND_EVEN_ODD);
				} else if (reverseFill == 1) {
					charPathElements.setWindingRule(GeneralPath.WIND_NON_ZERO);
				}
				// build the path
				for (int idx = 0; idx < contours_count; idx++) {
					switch (fpContour.getContour_type()) {
					case 1:
						charPathElements.moveTo(fpContour.getP1_x(), fpContour.getP1_y());
						break;
					case 2:
						charPathElements.lineTo(fpContour.getP1_x(), fpContour.getP1_y());
						break;
					case 3:
						charPathElements.quadTo(fpContour.getP1_x(), fpContour.getP1_y(), fpContour.getP2_x(),
								fpContour.getP2_y());
						break;
					case 4:
						charPathElements.curveTo(fpContour.getP1_x(), fpContour.getP1_y(), fpContour.getP2_x(),
								fpContour.getP2_y(), fpContour.getP3_x(), fpContour.getP3_y());
						break;
					}
					fpContour = fpCharOutline.getNextContour();
				}
				// close the path
				charPathElements.closePath();

				// modify char path elements to appropriate write position
				AffineTransform translate = AffineTransform.getTranslateInstance(glyphAdvWidth, 0);
				charPathElements = (GeneralPath) charPathElements.createTransformedShape(translate);

				// append char path to path containing all chars
				pathElements.append(charPathElements, false);
			} else {
				charPathElements = new GeneralPath();
				charPathElements.moveTo(fpCharOutline.getAdv_x(), 0);
				charPathElements.closePath();
				// modify char path elements to appropriate write position
				AffineTransform translate = AffineTransform.getTranslateInstance(glyphAdvWidth, 0);
				charPathElements = (GeneralPath) charPathElements.createTransformedShape(translate);

				// append char path to path containing all chars
				pathElements.append(charPathElements, false);
			}
			if (kerning) {
				if (i < glyphNames.length - 1) {
					// Kerning is looked up with the full entries, so a "/" prefix stays in the
					// names passed here.
					kern = FreeType.FP_GetKerningForGlyphName(fpHandle, glyphNames[i], glyphNames[i + 1]);
				}
			}
			glyphAdvWidth = glyphAdvWidth + fpCharOutline.getAdv_x() + kern;
			FreeType.delete_FP_CharOutlinepp(fpCharOutlinePtr);
		}
		// close the path
		pathElements.closePath();

		return pathElements;
	}

	/**
	 * Lays out a run of glyph ids left to right, with nullAdvanceWidth giving the width of each
	 * zero entry.
	 */
	public synchronized Shape getShapeForIdentityH_Text(double fontSize, String text,
			boolean kerning, boolean ignoreHints, float nullAdvanceWidth)
			throws PdfViewerFreeTypeException {
		if (disposed) {
			throw new PdfViewerFreeTypeException(FP_Error.FP_ERROR_INVALID_HANDLE);
		}
		// store font size
		this.fontSize = fontSize;
		// set font size
		errorCode = FreeType.FP_SetFontSize(fpHandlePtr, this.fontSize, xRes, yRes);
		// handle error
		if (errorCode != FP_Error.FP_ERROR_NONE) {
			throw new PdfViewerFreeTypeException(errorCode);
		}
		// for storing path elements
		GeneralPath pathElements = new GeneralPath();
		// for storing path elements represented by a character's shape
		GeneralPath charPathElements = null;
		pathElements.moveTo(0, 0);
		float lastGlyphAdvWidth = 0;
		float kern = 0;
		// for each character in the string
		for (int i = 0; i < text.length(); i++) {
			// A zero char takes no outline from the font; it advances by the caller's
			// nullAdvanceWidth, and kerning is not applied to it.
			if (text.charAt(i) == 0) {
				charPathElements = new GeneralPath();
				charPathElements.moveTo(nullAdvanceWidth, 0);
				charPathElements.closePath();
				// modify char path elements to appropriate write position
				AffineTransform translate = AffineTransform.getTranslateInstance(lastGlyphAdvWidth, 0);
				charPathElements = (GeneralPath) charPathElements.createTransformedShape(translate);
				// append char path to path containing all chars
				pathElements.append(charPathElements, false);
				// Adding the width here and skipping to the next char keeps zero chars out of the
				// outline lookup and the advance and kerning step below.
				lastGlyphAdvWidth += nullAdvanceWidth;
				continue;
			}
			// get the vector representation of the char
			SWIGTYPE_p_p_FP_CharOutline_ fpCharOutlinePtr = FreeType.new_FP_CharOutlinepp();
			// Each char is passed as a glyph index rather than a character code, so the text
			// carries glyph ids directly.
			errorCode = FreeType.FP_DecomposeOutlineGlyph(fpHandle, text.charAt(i), fpCharOutlinePtr);
			if (errorCode != FP_Error.FP_ERROR_NONE) {
				// handle error
				throw new PdfViewerFreeTypeException(errorCode);
			}
			// get the character outline
			FP_CharOutline fpCharOutline = FreeType.FP_CharOutlinepp_value(fpCharOutlinePtr);
			// get the number of contours available
			int contours_count = fpCharOutline.getContours_count();
			// if outline data is available
			if (contours_count > 0 && text.charAt(i) != 0) {
				// get the contour data
				FP_Contour fpContour = fpCharOutline.getContours();
				// convert the contour data to AWT path elements
				charPathElements = new GeneralPath();
				// get the fill rule to be used
				int evenOddFill = fpCharOutline.getEven_odd_fill();
				int reverseFill = fpCharOutline.getReverse_fill();
				if (evenOddFill == 1) {
					charPathElements.setWindingRule(GeneralPath.WIND_EVEN_ODD);
				} else if (reverseFill == 1) {
					charPathElements.setWindingRule(GeneralPath.WIND_NON_ZERO);
				}
				// build the path
				for (int idx = 0; idx < contours_count; idx++) {
					switch (fpContour.getContour_type()) {
					case 1:
						charPathElements.moveTo(fpContour.getP1_x(), fpContour.getP1_y());
						break;
					case 2:
						charPathElements.lineTo(fpContour.getP1_x(), fpContour.getP1_y());
						break;
					case 3:
						charPathElements.quadTo(fpContour.getP1_x(), fpContour.getP1_y(), fpContour.getP2_x(),
								fpContour.getP2_y());
						break;
					case 4:
						charPathElements.curveTo(fpContour.getP1_x(), fpContour.getP1_y(), fpContour.getP2_x(),
								fpContour.getP2_y(), fpContour.getP3_x(), fpContour.getP3_y());
						break;
					}
					fpContour = fpCharOutline.getNextContour();
				}
				// close the path
				charPathElements.closePath();

				// modify char path elements to appropriate write position
				AffineTransform translate = AffineTransform.getTranslateInstance(lastGlyphAdvWidth, 0);
				charPathElements = (GeneralPath) charPathElements.createTransformedShape(translate);

				// append char path to path containing all chars
				pathElements.append(charPathElements, false);
			} else {
				charPathElements = new GeneralPath();
				charPathElements.moveTo(fpCharOutline.getAdv_x(), 0);
				charPathElements.closePath();
				// modify char path elements to appropriate write position
				AffineTransform translate = AffineTransform.getTranslateInstance(lastGlyphAdvWidth, 0);
				charPathElements = (GeneralPath) charPathElements.createTransformedShape(translate);

				// append char path to path containing all chars
				pathElements.append(charPathElements, false);
			}
			if (kerning) {
				if (i < text.length() - 1) {
					kern = FreeType.FP_GetKerningForChar(fpHandle, text.charAt(i), text.charAt(i + 1));
				}
			}
			lastGlyphAdvWidth = lastGlyphAdvWidth + fpCharOutline.getAdv_x() + kern;
			FreeType.delete_FP_CharOutlinepp(fpCharOutlinePtr);
		}
		// close the path
		pathElements.closePath();

		return pathElements;
	}

	/**
	 * Returns the outline of one glyph id, or a closed move to its advance when the glyph has no
	 * contours.
	 */
	public synchronized Shape getShapeForGlyphIndex(double fontSize, long glyphIndex, boolean kerning)
			throws PdfViewerFreeTypeException {
		if (disposed) {
			throw new PdfViewerFreeTypeException(FP_Error.FP_ERROR_INVALID_HANDLE);
		}
		// store font size
		this.fontSize = fontSize;
		// set font size
		errorCode = FreeType.FP_SetFontSize(fpHandlePtr, this.fontSize, xRes, yRes);
		// handle error
		if (errorCode != FP_Error.FP_ERROR_NONE) {
			throw new PdfViewerFreeTypeException(errorCode);
		}
		// for storing path elements represented by the character's shape
		GeneralPath glyphShape = null;
		// get glyph's vector outline
		SWIGTYPE_p_p_FP_CharOutline_ fpCharOutlinePtr = FreeType.new_FP_CharOutlinepp();
		errorCode = FreeType.FP_DecomposeOutlineGlyph(fpHandle, glyphIndex, fpCharOutlinePtr);
		// When the first decompose returns 15, glyph 0 is tried instead; any other error, or a
		// failure of that retry, is thrown below.
		if (errorCode == 15) {
			// fall back to glyph 0
			errorCode = FreeType.FP_DecomposeOutlineGlyph(fpHandle, 0L, fpCharOutlinePtr);
		}
		if (errorCode == FP_Error.FP_ERROR_NONE) {
			// get the glyph outline
			FP_CharOutline fpCharOutline = FreeType.FP_CharOutlinepp_value(fpCharOutlinePtr);
			// get the number of contours available
			int contours_count = fpCharOutline.getContours_count();
			// if outline data is available
			if (contours_count > 0) {
				// get the contour data
				FP_Contour fpContour = fpCharOutline.getContours();
				// convert the contour data to AWT path elements
				glyphShape = new GeneralPath();
				// get the fill rule to be used
				int evenOddFill = fpCharOutline.getEven_odd_fill();
				int reverseFill = fpCharOutline.getReverse_fill();
				if (evenOddFill == 1) {
					glyphShape.setWindingRule(GeneralPath.WIND_EVEN_ODD);
				} else if (reverseFill == 1) {
					glyphShape.setWindingRule(GeneralPath.WIND_NON_ZERO);
				}
				// build the path
				for (int idx = 0; idx < contours_count; idx++) {
					switch (fpContour.getContour_type()) {
					case 1:
						glyphShape.moveTo(fpContour.getP1_x(), fpContour.getP1_y());
						break;
					case 2:
						glyphShape.lineTo(fpContour.getP1_x(), fpContour.getP1_y());
						break;
					case 3:
						glyphShape.quadTo(fpContour.getP1_x(), fpContour.getP1_y(), fpContour.getP2_x(),
								fpContour.getP2_y());
						break;
					case 4:
						glyphShape.curveTo(fpContour.getP1_x(), fpContour.getP1_y(), fpContour.getP2_x(),
								fpContour.getP2_y(), fpContour.getP3_x(), fpContour.getP3_y());
						break;
					}
					fpContour = fpCharOutline.getNextContour();
				}
				// close the path
				glyphShape.closePath();
			} else {
				// An empty glyph returns a closed move to its advance rather than null, unlike
				// getShapeForChar and getShapeForGlyphName.
				glyphShape = new GeneralPath();
				glyphShape.moveTo(fpCharOutline.getAdv_x(), 0);
				glyphShape.closePath();
			}
		} else {
			// handle error
			throw new PdfViewerFreeTypeException(errorCode);
		}
		FreeType.delete_FP_CharOutlinepp(fpCharOutlinePtr);

		return glyphShape;
	}

	/**
	 * Returns the outline of one named glyph, or null when that glyph has no contours.
	 */
	public synchronized Shape getShapeForGlyphName(double fontSize, String glyphName, boolean kerning)
			throws PdfViewerFreeTypeException {
		if (disposed) {
			throw new PdfViewerFreeTypeException(FP_Error.FP_ERROR_INVALID_HANDLE);
		}
		// store font size
		this.fontSize = fontSize;
		// set font size
		errorCode = FreeType.FP_SetFontSize(fpHandlePtr, this.fontSize, xRes, yRes);
		// handle error
		if (errorCode != FP_Error.FP_ERROR_NONE) {
			throw new PdfViewerFreeTypeException(errorCode);
		}
		// for storing path elements represented by the character's shape
		GeneralPath glyphShape = null;
		// get glyph's vector outline
		SWIGTYPE_p_p_FP_CharOutline_ fpCharOutlinePtr = FreeType.new_FP_CharOutlinepp();
		errorCode = FreeType.FP_DecomposeOutlineGlyphName(fpHandle, glyphName, fpCharOutlinePtr);
		if (errorCode == FP_Error.FP_ERROR_NONE) {
			// get the glyph outline
			FP_CharOutline fpCharOutline = FreeType.FP_CharOutlinepp_value(fpCharOutlinePtr);
			// get the number of contours available
			int contours_count = fpCharOutline.getContours_count();
			// if outline data is available
			if (contours_count > 0) {
				// get the contour data
				FP_Contour fpContour = fpCharOutline.getContours();
				// convert the contour data to AWT path elements
				glyphShape = new GeneralPath();
				// get the fill rule to be used
				int evenOddFill = fpCharOutline.getEven_odd_fill();
				int reverseFill = fpCharOutline.getReverse_fill();
				if (evenOddFill == 1) {
					glyphShape.setWindingRule(GeneralPath.WIND_EVEN_ODD);
				} else if (reverseFill == 1) {
					glyphShape.setWindingRule(GeneralPath.WIND_NON_ZERO);
				}
				// build the path
				for (int idx = 0; idx < contours_count; idx++) {
					switch (fpContour.getContour_type()) {
					case 1:
						glyphShape.moveTo(fpContour.getP1_x(), fpContour.getP1_y());
						break;
					case 2:
						glyphShape.lineTo(fpContour.getP1_x(), fpContour.getP1_y());
						break;
					case 3:
						glyphShape.quadTo(fpContour.getP1_x(), fpContour.getP1_y(), fpContour.getP2_x(),
								fpContour.getP2_y());
						break;
					case 4:
						glyphShape.curveTo(fpContour.getP1_x(), fpContour.getP1_y(), fpContour.getP2_x(),
								fpContour.getP2_y(), fpContour.getP3_x(), fpContour.getP3_y());
						break;
					}
					fpContour = fpCharOutline.getNextContour();
				}
				// close the path
				glyphShape.closePath();
			}
		} else {
			// handle error
			throw new PdfViewerFreeTypeException(errorCode);
		}
		FreeType.delete_FP_CharOutlinepp(fpCharOutlinePtr);

		return glyphShape;
	}

	/**
	 * releases resources used by this object
	 */
	public synchronized void dispose() {
		// Guarded so that a second dispose does not free the native font or its holder twice.
		if (!disposed) {
			// free memory for the font
			errorCode = FreeType.FP_Done(fpHandle);
			// delete fontHandle pointer
			FreeType.delete_FP_Handlepp(fpHandlePtr);

			disposed = true;
		}
	}

	/**
	 * Only these five control chars count here; an ordinary space is not included, so a missing
	 * outline for a space still throws.
	 */
	private static boolean isWhitespace(char c) {
		boolean isWhitespace;
		switch (c) {
		case '\r':
		case '\n':
		case '\t':
		case '\f':
		case '\b':
			isWhitespace = true;
			break;
		default:
			isWhitespace = false;
		}

		return isWhitespace;
	}

	/**
	 * Holds the status of the most recent native call, which may come from any method, including
	 * dispose.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public String getName() {
		return name;
	}

	public double getFontSize() {
		return fontSize;
	}

	public short getAscent() {
		return ascent;
	}

	public int getBbox_x_max() {
		return bboxXMax;
	}

	public int getBbox_x_min() {
		return bboxXMin;
	}

	public int getBbox_y_max() {
		return bboxYMax;
	}

	public int getBbox_y_min() {
		return bboxYMin;
	}

	public float getCap_height() {
		return capHeight;
	}

	public short getDescent() {
		return descent;
	}

	public int getEncoding() {
		return encoding;
	}

	public String getFamily_name() {
		return familyName;
	}

	public FP_FontAttributes getFontAttributes() {
		return fontAttributes;
	}

	public SWIGTYPE_p_p_FP_FontAttributes_ getFpFontAttributes_ptr() {
		return fpFontAttributesPtr;
	}

	public FP_Handle getFpHandle() {
		return fpHandle;
	}

	public SWIGTYPE_p_p_FP_Handle_ getFpHandle_ptr() {
		return fpHandlePtr;
	}

	public boolean isFontAttributesLoaded() {
		return fontAttributesLoaded;
	}

	public short getLeading() {
		return leading;
	}

	public String getPostscript_name() {
		return postscriptName;
	}

	public float getStem_v() {
		return stemV;
	}

	public String getStyle_name() {
		return styleName;
	}

	public short getUnderscore_position() {
		return underscorePosition;
	}

	public short getUnderscore_size() {
		return underscoreSize;
	}

	public int getUnits_per_em() {
		return unitsPerEm;
	}

	public boolean isVertical_direction() {
		return verticalDirection;
	}

	public float getX_height() {
		return xHeight;
	}

	public long getXRes() {
		return xRes;
	}

	public long getYRes() {
		return yRes;
	}

}
