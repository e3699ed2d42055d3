/*
 * Turns content-stream operators into Java2D drawing state for an abstract page renderer. Path
 * calls build a GeneralPath in a y-flipped space, and each paint call freezes that path into a new
 * currPdfViewerShape together with clones of pen and brush and the last cm matrix. Colour, text,
 * font, dash and extended-state calls update the pen, brush and text fields in between. A
 * constructor reads the page boxes to fix the render size and origin, and initGraphicsState must
 * then run before any operator, because it creates the path, pen, brush, state stacks and the base
 * matrix. saveGraphicsState and restoreGraphicsState push and pop snapshots, beginText and endText
 * save and restore the matrix, and fonts and patterns are cached in the document's
 * renderResources, which is shared by every device on that document.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfAscii85Filter;
import com.brinemex.pdfone.filters.PdfAsciiHexFilter;
import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.filters.PdfFlateFilter;
import com.brinemex.pdfone.filters.PdfLZWDecoder;
import com.brinemex.pdfone.filters.PdfRunLengthFilter;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.color.ICC_ProfileGray;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Provides a device for PDF page rendering to Java AWT Graphics.
 */
abstract class RenderDevice implements PdfOperatorHandler {
	/**
	 * The document whose renderResources cache holds fonts and patterns for every device built on
	 * it; both constructors create that cache when it is still null.
	 */
	protected PdfDocument document;
	protected PdfPage page;
	
	/**
	 * Set by clipPath from the current path when a clip flag was raised. Any clipPath that finds a
	 * current point first resets it to null.
	 */
	protected PdfClipPath currPdfViewerClip;
	
	protected double flatness;

	/*
	 * Variables to hold the Graphics options
	 */
	protected AffineTransform matrix;
	
	/**
	 * Copy of the page-origin translation built in initGraphicsState, without the rotation that
	 * matrix carries.
	 */
	protected AffineTransform pageOriginMatrixJava;
	
	/**
	 * Page-space x of the render origin, set by loadPageBoxes from the media box or the crop box;
	 * initGraphicsState subtracts it so this edge lands at x = 0.
	 */
	private double originX;

	/**
	 * Page-space y of the render origin; initGraphicsState adds it to the height in the y
	 * translation so that this edge lands at the bottom of the render.
	 */
	private double originY;

	/**
	 * Dash array kept as text such as "[3 2]". Each stroking paint call parses it again through
	 * setDashPattern, and restoreGraphicsState rebuilds it from the pen's dashArray.
	 */
	protected String dashPattern;
	protected String dashPhase;
	/**
	 * Render height in whole units, from the ceiling of the page height or the crop box size.
	 * loadPageBoxes swaps it with the width for 90 and 270 degree pages.
	 */
	private int pageHeightPx;
	/**
	 * Render width, derived in the same way as pageHeightPx and swapped with it for 90 and 270
	 * degree pages.
	 */
	private int pageWidthPx;
	protected PdfPen pdfPen;
	protected PdfBrush pdfBrush;
	/**
	 * Fill alpha in 0..1 from updateFromExtGraphicsStateDict. Of the colour setters, only
	 * updateFillColor_rgb uses it as the alpha of the fill colour.
	 */
	protected float caBrushValue;
	/**
	 * Stroke alpha in 0..1 from updateFromExtGraphicsStateDict. Of the colour setters, only
	 * updateStrokeColor_RGB uses it as the alpha of the stroke colour.
	 */
	protected float CAPenValue;
	protected double penWidth;

	protected FontGlyphEncoder pdfViewerFont;

	protected int fontStyle;
	protected Font jFont;
	protected float fontSize;
	/**
	 * Stack of PdfGraphicsStateSnapshot objects pushed by saveGraphicsState and popped by
	 * restoreGraphicsState; a restore on an empty stack does nothing.
	 */
	protected Stack graphicalState;
	/**
	 * Holds the matrix as it was at beginText, so that endText can put it back after Td and Tm
	 * have changed it.
	 */
	protected Stack FGStateBT_stack;
	protected String[] availableFontFamilyNames;
	protected float TcCharSpace;
	protected float wordSpace;
	/**
	 * Horizontal text scale as a fraction. updateTextHorizontalScale divides its operand by 100,
	 * so 100 gives 1.0 and 50 gives 0.5.
	 */
	protected float TzHorizontalScale = 1f;
	/**
	 * Leading used by moveToStartOfNextLine; updateTextPositionAndSetLeading sets it to the
	 * negated y offset.
	 */
	protected float textLead;
	protected float textRise;
	protected int textRenderMode;
	protected String fontName;
	protected float textWidth = 0;

	/*
	 * Variables to hold the Graphics path and current shape.
	 */
	protected GeneralPath generalPath;
	/**
	 * The shape built by the last paint call. Each fill, stroke or fill-and-stroke call replaces
	 * it with a new PdfShape.
	 */
	protected PdfShape currPdfViewerShape;

	/**
	 * Shallow clone of the page's resource map, or null when the page has none. getResourceDict
	 * falls back to it when no pushed resources match.
	 */
	protected HashMap pageResources;

	/**
	 * True once a paint or clip call has started a fresh path, false after moveTo. The close calls
	 * that test it skip closePath while it is true.
	 */
	protected boolean isPathReset;
	/**
	 * True between beginText and endText. updateCM reads it to record a cm issued inside a text
	 * object.
	 */
	protected boolean isTextBegun;
	public static final int JAVA_DPI = 72;

	/**
	 * The page number passed to the constructor, if the device was created
	 * from a page number.
	 */
	protected int pageNum; 
	/**
	 * Set by updateColorSpaceForFill. When it is null, processFillandStroke picks the colour model
	 * from the operand count alone.
	 */
	ColorSpace2 fillColorSpace;
	/**
	 * Set by updateColorSpaceForStroke and used in the same way as fillColorSpace for stroke
	 * colours.
	 */
	ColorSpace2 strokeColorSpace;
	/**
	 * Stack of resource dictionaries that getResourceDict searches from the top down before it
	 * uses the page resources. While the stack is non-empty, readFont ignores the cached
	 * pageFontDict.
	 */
	protected Stack miscResourceStack;
	protected Stack patternObjectsListStack;
	protected Stack patternCtmStack;
	protected Stack patternCellStack;
	Object cachedObject;
	protected PatternCell patternCell;
	protected String fontResourceName;
	protected boolean isCAPenValueChanged;
	protected boolean iscaBrushValueChanged;
	protected Stack patternGraphicsStateStack;
	protected PdfPatternGraphicsState patternGraphicsState;
	/**
	 * Matrix after the last text-positioning or cm call. Td, TD and T* start from it rather than
	 * from the current matrix, so their offsets add up. beginText, endText, saveGraphicsState and
	 * restoreGraphicsState clear it.
	 */
	protected AffineTransform lastTd_GState = null;
	/**
	 * Matrix after the last updateCM. The next cm chains from it, and every paint call hands a
	 * clone of it to PdfShape; it is null when no cm has run since the last save or restore.
	 */
	protected AffineTransform lastCM_GState = null;
	/**
	 * Matrix from a cm issued inside a text object. While it is set, updateTextMatrix uses it as
	 * the base for Tm instead of transformForTm, and endText clears it.
	 */
	protected AffineTransform lastCM_GState_After_BT = null;
	/**
	 * Base matrix for Tm, captured at beginText and at each saveGraphicsState.
	 */
	protected AffineTransform transformForTm;
	protected boolean is_cm_after_BT;
	protected AffineTransform FTRmMatrix; //for the text rotation
	protected PdfShading currPdfViewerObjectShading; // for shading
	protected PdfDict pageFontDict;
	protected boolean patternProcessing;
	protected FontHandle fontProcessorFont;
	protected boolean isTd_used = true;
	/**
	 * One slot per decoded character plus one. getTextFromSqrCurly fills it with the numbers found
	 * between string pieces, while the single-string decoders only allocate it filled with zeros.
	 */
	protected float[] TJWidthArray; // storing TJ float values.
	protected boolean firstTJCharWidthBeforeParan;
	protected boolean isRotatedText;
	
	/**
	 * Raised by clipPathUsingEvenOddRule and consumed by the next clipPath. When both clip flags
	 * are raised, the even-odd clip is built second and replaces the non-zero one.
	 */
	protected boolean isClippingEvenOdd;
	
	/**
	 * Raised by clipPathUsingNonZeroWindingRule and cleared by the next clipPath that finds a
	 * current point.
	 */
	protected boolean isClippingNonZero;
	
	protected int numOfType3StreamsOccurred;
	protected int numOfBI_InsideType3CharStream;
	protected int currentType3CharCode = -1;
	/**
	 * Created lazily by getViewerColorspace. It maps an array colour space's object number to the
	 * ColorSpace2 built for it, including a null result for an unknown family.
	 */
	Map colorSpaceCache;
	Stack pendingStateStack = null;
	PdfRenderErrorHandler renderErrorHandler;

	/**
	 * Builds the glyph outline of a string with the embedded-font processor at size d2OrigSize,
	 * choosing the lookup from the font's symbolicIndex, encodingType and symbolic flags.
	 * isReadTheBestMappedFont is an out flag: it is cleared first and set to true when a
	 * PdfException2 escapes a lookup. In that case the method returns null instead of throwing, so
	 * the caller can try another font.
	 */
	protected Shape getOutlineUsingFontProcessorFont(String strToBeProc,
			double d2OrigSize, double encodingType,
			boolean[] isReadTheBestMappedFont) throws PdfException, IOException {

		Shape fontProShape = null;
		isReadTheBestMappedFont[0] = false;
		// A one-character string uses the per-glyph lookups below; longer strings take the
		// whole-text calls in the else branch.
		if (strToBeProc.length() == 1) {
			try {
				fontProcessorFont.setFontSize(d2OrigSize);
				// symbolicIndex 4 draws by glyph index. A PdfCidFont first maps the codes from CID
				// to GID.
				if (pdfViewerFont.symbolicIndex == 4) {
					// Check for null strings given
					if ((strToBeProc.charAt(0) == 0)) {
						// A NUL code draws nothing. An empty path whose only point carries the
						// advance is returned, and charIndex is the default width when the widths
						// table is absent, too short or has no entry for the code.
						float charWidth = ((FontGlyphEncoder) pdfViewerFont).charIndex;
						char ch = strToBeProc.charAt(0);
						if (pdfViewerFont.glyphWidths != null
								&& ch < pdfViewerFont.glyphWidths.length) {
							charWidth = pdfViewerFont.glyphWidths[ch];
							// no width given for this code
							if (charWidth == -2.1474836E9F) {
								charWidth = ((FontGlyphEncoder) pdfViewerFont).charIndex;
							}
						}
						// Converts a width in font units to text space. For example, width 500
						// with divisor 1000 at size 12 gives an advance of 6.
						float nullCharWidth = (float) (charWidth / encodingType * d2OrigSize);
						GeneralPath geneShape = new GeneralPath();
						// moveTo followed by closePath encloses no area, so nothing is painted;
						// the advance is carried only by the x of the point.
						geneShape.moveTo(nullCharWidth, 0);
						geneShape.closePath();
						fontProShape = geneShape;
					} else {
						// Convert text for Adobe mapping case.
						if(pdfViewerFont instanceof PdfCidFont) {
							// The CID-to-GID mapped text replaces the raw code, and only its first
							// character is used as the glyph index.
							String gidMappedStr = ((PdfCidFont) pdfViewerFont).getCIDToGIDMappedText(strToBeProc);
							fontProShape = fontProcessorFont
									.getShapeForGlyphIndex(d2OrigSize, gidMappedStr
											.charAt(0), false);
						} else {
							fontProShape = fontProcessorFont
									.getShapeForGlyphIndex(d2OrigSize, strToBeProc
											.charAt(0), false);
						}
					}
				} else if (pdfViewerFont.encodingType != 1
						&& pdfViewerFont.encodingType != 2
						&& !((FontGlyphEncoder) pdfViewerFont).hasSymbolicTable
						|| ((FontGlyphEncoder) pdfViewerFont).symbolicEncoding) {
					// This branch takes fonts whose encodingType is neither 1 nor 2 and that have
					// no symbolic table, plus any font flagged symbolicEncoding. A font with both
					// a symbolic encoding and a symbolic table is re-encoded by
					// getEncodedTextForEmbSymbolicFont and drawn from the resulting array.
					if (((FontGlyphEncoder) pdfViewerFont).symbolicEncoding
							&& ((FontGlyphEncoder) pdfViewerFont).hasSymbolicTable) {
						String[] str = pdfViewerFont
								.getEncodedTextForEmbSymbolicFont(strToBeProc);
						fontProShape = fontProcessorFont.getShapeForStringArray(
								d2OrigSize, str, false, true);
					} else if (pdfViewerFont.symbolicIndex == 2
							&& ((FontGlyphEncoder) pdfViewerFont).symbolicEncoding) {
						// symbolicIndex 2 with a symbolic encoding draws the character directly as
						// a character code.
						fontProShape = fontProcessorFont.getShapeForChar(
								d2OrigSize, strToBeProc.charAt(0), false);
					} else if (pdfViewerFont.symbolicIndex == 1
							&& ((FontGlyphEncoder) pdfViewerFont).symbolicEncoding
							&& (pdfViewerFont.encodingType == 1 || pdfViewerFont.encodingType == 2)) {
						// symbolicIndex 1 with a symbolic encoding and encodingType 1 or 2 is
						// re-encoded for the embedded font before drawing.
						String[] str = pdfViewerFont
								.getEncodedTexForEmbFont(strToBeProc);
						fontProShape = fontProcessorFont.getShapeForStringArray(
								d2OrigSize, str, false, true);
					} else {
						fontProShape = fontProcessorFont.getShapeForChar(
								d2OrigSize, strToBeProc.charAt(0), false);
					}
				} else {
					// This branch takes encodingType 1 or 2 without symbolicEncoding, or any font
					// with a symbolic table but no symbolic encoding. The text is re-encoded for
					// the embedded font and drawn from that array.
					String[] str = pdfViewerFont
							.getEncodedTexForEmbFont(strToBeProc);
					try {
						fontProShape = fontProcessorFont.getShapeForStringArray(
								d2OrigSize, str, false, true);
					} catch (PdfException2 ex) {
						// One retry is made before giving up. symbolicIndex 2 retries with the raw
						// string when re-encoding changed it, symbolicIndex 1 substitutes a fixed
						// glyph name for control codes below 32, and every other case rethrows to
						// the outer catch.
						if (pdfViewerFont.symbolicIndex == 2) {
							StringBuffer st = new StringBuffer();
							for (int k = 0; k < str.length; k++) {
								st.append(str[k]);
							}
							// A retry with an unchanged string would fail the same way, so it
							// rethrows instead.
							if (!st.toString().equals(strToBeProc)) {
								fontProShape = fontProcessorFont
										.getShapeForStringArray(d2OrigSize,
												new String[] { strToBeProc },
												false, true);
							} else {
								throw ex;
							}
						} else if (pdfViewerFont.symbolicIndex == 1) {
							if (str[0].charAt(0) < 32)
								fontProShape = fontProcessorFont
										.getShapeForGlyphName(d2OrigSize,
												PdfBrush.d(""),
												true);
							else {
								throw ex;
							}
						} else {
							throw ex;
						}
					}
				}
			} catch (PdfException2 ex) {
				// Failures on the one-character path are reported through the out flag instead of
				// propagating.
				isReadTheBestMappedFont[0] = true;
			}
		} else {
			try {
				fontProcessorFont.setFontSize(d2OrigSize);
				if (pdfViewerFont.symbolicIndex == 4) {
					// Multi-character symbolicIndex 4 text is drawn in one call. The width passed
					// for NUL codes comes from the first entry of the widths table, with charIndex
					// as the default.
					float charWidth = ((FontGlyphEncoder) pdfViewerFont).charIndex;
					int charWidthLen = 0;
					if (pdfViewerFont.glyphWidths != null
							&& charWidthLen < pdfViewerFont.glyphWidths.length) {
						charWidth = pdfViewerFont.glyphWidths[charWidthLen];
					}
					// Uses the same units conversion as the single-character case.
					float nullCharWidth = (float) (charWidth / encodingType * d2OrigSize);
					// A CID font maps the whole string from CID to GID before the identity-text
					// call.
					if(pdfViewerFont instanceof PdfCidFont) {
						String gidMappedStr = ((PdfCidFont) pdfViewerFont).getCIDToGIDMappedText(strToBeProc);
						fontProShape = fontProcessorFont.getShapeForIdentityH_Text(
								d2OrigSize, gidMappedStr, false, false,
								nullCharWidth);
					} else {
						fontProShape = fontProcessorFont.getShapeForIdentityH_Text(
								d2OrigSize, strToBeProc, false, false,
								nullCharWidth);
					}
				} else if (pdfViewerFont.encodingType != 1
						&& pdfViewerFont.encodingType != 2
						&& !((FontGlyphEncoder) pdfViewerFont).hasSymbolicTable
						|| ((FontGlyphEncoder) pdfViewerFont).symbolicEncoding) {
					// The selection matches the one-character branch, but uses whole-string calls
					// and has no per-glyph fallback.
					if (((FontGlyphEncoder) pdfViewerFont).symbolicEncoding
							&& ((FontGlyphEncoder) pdfViewerFont).hasSymbolicTable) {
						String[] str = pdfViewerFont
								.getEncodedTextForEmbSymbolicFont(strToBeProc);
						fontProShape = fontProcessorFont.getShapeForStringArray(
								d2OrigSize, str, false, true);
					} else if (pdfViewerFont.symbolicIndex == 1
							&& ((FontGlyphEncoder) pdfViewerFont).symbolicEncoding
							&& (pdfViewerFont.encodingType == 1 || pdfViewerFont.encodingType == 2)) {
						String[] str = pdfViewerFont
								.getEncodedTexForEmbFont(strToBeProc);
						fontProShape = fontProcessorFont.getShapeForStringArray(
								d2OrigSize, str, false, true);
					} else {
						// The remaining cases in this group draw the text as a plain string.
						fontProShape = fontProcessorFont.getShapeForText(d2OrigSize,
								strToBeProc, false, false);
					}
				} else {
					// encodingType 1 or 2 text without symbolicEncoding is re-encoded and drawn
					// from the array. This path has no retry, so any failure goes straight to the
					// out flag.
					String[] str = pdfViewerFont
							.getEncodedTexForEmbFont(strToBeProc);
					fontProShape = fontProcessorFont.getShapeForStringArray(
							d2OrigSize, str, false, true);
				}
			} catch (PdfException2 ex) {
				isReadTheBestMappedFont[0] = true;
			}
		}
		return fontProShape;
	}

	/**
	 * Replaces the current path with a flattened copy. The iterator built with flatness theAmount
	 * turns curves into line segments that stay within that distance of the curve, and the winding
	 * rule is kept.
	 */
	protected void flattenGeneralPath(double theAmount) {	
		PathIterator pathIterator = generalPath.getPathIterator(null, theAmount);
		generalPath = new GeneralPath(generalPath.getWindingRule());
		// With connect true, only the first segment could be joined, and the new path has no point
		// yet, so every subpath keeps its moveTo.
		generalPath.append(pathIterator, true);
	}

	/**
	 * Fills and strokes the current path under the non-zero rule. The dash text is applied to the
	 * pen again, then the path, a clone of the last cm matrix, clones of pen and brush, and the
	 * pattern flags go into a new PdfShape, and an empty path is started.
	 */
	public void fillStrokePathUsingNonZeroWindingRule() {
		generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);
		// Re-parsing dashPattern keeps pdfPen.dashArray in step with the text. setDashPattern also
		// clears the text when every entry is zero.
		if (dashPattern != null)
			setDashPattern(dashPattern, dashPhase);
		
		AffineTransform shapeMatrix = null;
		// When no cm has run since the last save or restore, the shape matrix stays null.
		if(lastCM_GState != null) {
			shapeMatrix = (AffineTransform)lastCM_GState.clone();
		}
		 
		// The pattern flags stay false unless a pattern colour set a patternGraphicsState.
		boolean isFillPattern = false;
		boolean isStrokePattern = false;
		if(patternGraphicsState != null) {
			isFillPattern = patternGraphicsState.fillPattern;
			isStrokePattern = patternGraphicsState.strokePattern;
		}
		// The two booleans after the brush are the fill and stroke flags, and the pattern flags
		// follow them. The other paint calls differ only in the winding rule and these two flags.
		currPdfViewerShape = new PdfShape(generalPath, shapeMatrix,
				(PdfPen) pdfPen.clone(), (PdfBrush) pdfBrush
						.clone(), true, true, isFillPattern, isStrokePattern);
		// A new GeneralPath uses the non-zero rule by default, so the next path does not inherit
		// the rule set above.
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	/**
	 * Pushes a snapshot of the matrix, pen, brush, font name and size, text parameters, alphas,
	 * colour spaces and pattern state. The matrix, pen and brush pass through clone(), while
	 * colour spaces, pattern cell, pattern state and shading are stored as the same references.
	 */
	public void saveGraphicsState() {
		PdfGraphicsStateSnapshot gs = new PdfGraphicsStateSnapshot();
		gs.matrix = (AffineTransform) matrix.clone();
		gs.pen = (PdfPen) pdfPen.clone();
		gs.brush = (PdfBrush) pdfBrush.clone();
		if (fontResourceName != null)
			gs.fontResourceName = new String(fontResourceName);
		gs.fontSize = fontSize;
		gs.caBrushValue = caBrushValue;
		gs.CAPenValue = CAPenValue;
		gs.TcCharSpace = TcCharSpace;
		gs.wordSpace = wordSpace;
		gs.textLead = textLead;
		gs.textRise = textRise;
		gs.textRenderMode = textRenderMode;
		gs.TzHorizontalScale = TzHorizontalScale;
		gs.fillColorSpace = fillColorSpace;
		gs.strokeColorSpace = strokeColorSpace;
		gs.patternCell = patternCell;
		gs.patternGraphicsState = patternGraphicsState;
		gs.objectShading = currPdfViewerObjectShading; // for shading
		// The snapshot goes on graphicalState only after every field is copied, so
		// restoreGraphicsState pops exactly this set.
		graphicalState.push(gs);
		// A Tm issued after this save starts from the matrix as it is now.
		transformForTm = (AffineTransform) matrix.clone();
		// Clearing both anchors makes the next cm or Td start from the current matrix rather than
		// from a matrix recorded before the save.
		lastCM_GState = null;
		lastTd_GState = null;
	}

	/**
	 * Appends a curve whose second control point equals its end point. As in every path call here,
	 * y values are negated, and the segment is dropped when the path has no current point.
	 */
	public void curveTo_y(float x1, float y1, float x3, float y3) {
		// Path y values are negated because the base matrix from initGraphicsState maps the page's
		// upward y to Java's downward y. For example, with origin (0, 0) and height 792, the page
		// point (10, 0) lands at (10, 792), the bottom left.
		y1 = -y1;
		y3 = -y3;
		// GeneralPath.curveTo throws without a current point, so a curve before any moveTo is
		// skipped.
		if (generalPath.getCurrentPoint() != null) {
			generalPath.curveTo(x1, y1, x3, y3, x3, y3);
		}
	}

	/**
	 * Clamps a gray level to 0..1 and sets it as an opaque fill or stroke colour. For example,
	 * -0.2 becomes black and 1.5 becomes white.
	 */
	protected void grayFillandStroke(boolean isFillFlag, float colorVal) {
		if (colorVal < 0) {
			colorVal = 0;
		} else if (colorVal > 1) {
			colorVal = 1;
		}
		if (isFillFlag) {
			pdfBrush.fillColor = new Color(colorVal, colorVal, colorVal);
		} else {
			pdfPen.strokeColor = new Color(colorVal, colorVal, colorVal);

		}
	}

	/**
	 * Accepts the glyph metrics and bounding box of a cached-device glyph and does nothing with
	 * them.
	 */
	public void setChachedevice_d1(float wx, float wy, float llx, float lly,
			float urx, float ury) {
	}

	/**
	 * Closes the subpath unconditionally, whereas closeFillStrokePathUsingNonZeroWindingRule skips
	 * closePath while isPathReset is true.
	 */
	public void closeFillStrokePathUsingEvenOddRule() {
		generalPath.closePath();
		fillStrokePathUsingEvenOddRule();
	}

	/**
	 * Stores the page and document, copies the page resources, creates the resource and pattern
	 * stacks and the shared render cache, then reads the page boxes to fix render size and origin.
	 * It does not call initGraphicsState, which has to run before any drawing call.
	 */
	public RenderDevice(PdfPage page, PdfDocument doc) throws PdfException,
	IOException {
		this.document = doc;
		this.page = page;
		if (page.rResources != null) {
			// Cloning the map keeps entries added to this device's map out of page.rResources; the
			// values themselves are shared.
			pageResources = (HashMap) page.rResources.clone();
		} 
		miscResourceStack = new Stack();
		patternObjectsListStack = new Stack();
		patternCtmStack = new Stack();
		patternCellStack = new Stack();
		patternGraphicsStateStack = new Stack();
		if (this.document.renderResources == null) {
			this.document.renderResources = new PdfRenderResources();
		}		
		// loadPageBoxes must run before initGraphicsState, which reads the pixel size and origin
		// it sets.
		loadPageBoxes();
	}

	/**
	 * Resets the drawing state to its defaults: a black pen 1 unit wide with butt caps and miter
	 * joins, a black fill, full alpha, and an identity text rendering matrix. It then builds the
	 * base matrix, a translation that moves the page origin to the bottom left of a render
	 * pageHeightPx high, preceded by a turn for pages rotated 90, 180 or 270 degrees.
	 */
	void initGraphicsState() {
		// Fresh stacks discard any snapshot or text-object matrix left from an earlier run.
		graphicalState = new Stack();
		FGStateBT_stack = new Stack();
		generalPath = new GeneralPath();
		pdfPen = new PdfPen();
		pdfPen.width = 1;
		pdfPen.strokeColor = Color.black;
		pdfPen.capStyle = BasicStroke.CAP_BUTT;
		pdfPen.joinStyle = BasicStroke.JOIN_MITER;
		pdfBrush = new PdfBrush();
		pdfBrush.fillColor = Color.black;
		caBrushValue = 1;
		CAPenValue = 1;
		matrix = new AffineTransform();
		FTRmMatrix = new AffineTransform();
		// Local copies let the rotated cases below swap height, width and origin without touching
		// the fields.
		int renderHeight = pageHeightPx;
		int renderWidth = pageWidthPx;
		double xOffset = originX;
		double yOffset = originY;
		AffineTransform shapeMatrix = new AffineTransform();
	    AffineTransform pageOrigin = new AffineTransform();
		// The negative page offsets enter the translation only when they differ from the origin.
		// For example, origin (0, 0), height 792 and zero offsets give translate(0, 792).
		if (xOffset != page.negOffsetX || yOffset != -page.negOffsetY) {
		    pageOrigin.concatenate(AffineTransform.getTranslateInstance((0 - xOffset) + page.negOffsetX, renderHeight + yOffset + (-page.negOffsetY)));
	    } else {
		     pageOrigin.concatenate(AffineTransform.getTranslateInstance((0 - xOffset), renderHeight + yOffset));
	    }
		// Kept before any rotation is applied, so it holds the translation alone.
		pageOriginMatrixJava = (AffineTransform)pageOrigin.clone();
		// Adding 360 before the modulo maps -90 to 270, so negative rotations fall into the same
		// cases.
		int rotation = (page.rotation + 360) % 360;
		if (rotation == 90) {
			// A 90 degree page turns about (h/2, h/2), for example (396, 396) for height 792, and
			// the x and y origins swap roles in the translation below.
			shapeMatrix.rotate(Math.toRadians(90), renderHeight / 2,
					renderHeight / 2);
			xOffset = originY;
			yOffset = originX;
		} else if (rotation == 180) {
			// A 180 degree turn uses the true centre of the render.
			shapeMatrix.rotate(Math.toRadians(180), renderWidth / 2,
					renderHeight / 2);
		} else if (rotation == 270) {
			// A 270 degree page turns about (h/2, h/2) and uses the width as the height in the
			// translation below.
			shapeMatrix.rotate(Math.toRadians(270), renderHeight / 2,
					renderHeight / 2);
			renderHeight = pageWidthPx;
		} else if (rotation % 360 != 0) {
			// Any other angle keeps a zero turn and only swaps in the width as the height.
			shapeMatrix.rotate(Math.toRadians(0), renderWidth / 2,
					renderHeight / 2);
			renderHeight = pageWidthPx;
		}
		// The same offset test as above, now applied after the rotation with the possibly swapped
		// origin and height.
		if (xOffset != page.negOffsetX || yOffset != -page.negOffsetY) {
			shapeMatrix.concatenate(AffineTransform.getTranslateInstance(
					(0 - xOffset) + page.negOffsetX,
					renderHeight + yOffset + (-page.negOffsetY)));
		} else {
			shapeMatrix.concatenate(AffineTransform.getTranslateInstance(
					(0 - xOffset), renderHeight + yOffset));
		}
		// matrix starts out as this base, and updateCM, Td and Tm all build on it.
		matrix = shapeMatrix;
		// Identity entry at the bottom of the pattern matrix stack.
		patternCtmStack.push(new AffineTransform());
	}

	/**
	 * Appends a straight segment to (x, -y). GeneralPath.lineTo throws without a current point, so
	 * a lineTo before any moveTo is dropped.
	 */
	public void lineTo(float x, float y) {
		y = -y;
		if (generalPath.getCurrentPoint() != null) {
			generalPath.lineTo(x, y);
		}
	}
	
	/**
	 * Looks the font object up in the document-wide cache. A null result means it has not been
	 * built yet, and readFont then loads it.
	 */
	protected FontGlyphEncoder getFontFromPdfResources(PdfObject fontKey) {
		return document.renderResources.getFont(fontKey);
	}

	/**
	 * Maps join styles 0, 1 and 2 to miter, round and bevel; any other value falls back to miter.
	 */
	public void updateLineJoinStyle(int lineJoinStyle) {
		switch (lineJoinStyle) {
		case 0:
			pdfPen.joinStyle = BasicStroke.JOIN_MITER;
			break;
		case 1:
			pdfPen.joinStyle = BasicStroke.JOIN_ROUND;
			break;
		case 2:
			pdfPen.joinStyle = BasicStroke.JOIN_BEVEL;
			break;
		default:
			pdfPen.joinStyle = BasicStroke.JOIN_MITER;
		}
	}

	/**
	 * Stores the scale as a fraction, for example 80 becomes 0.8. Only fonts selected after this
	 * call pick it up in jFont.
	 */
	public void updateTextHorizontalScale(float textHorizontalScale) {
		TzHorizontalScale = textHorizontalScale;
		TzHorizontalScale /= 100;
	}

	/**
	 * Sets an RGB fill. A plain colour replaces a fill pattern, so the pattern cell and its state
	 * are dropped first; the clamped components then get the current fill alpha caBrushValue.
	 */
	public void updateFillColor_rgb(float r, float g, float b) {
		if (patternCell != null && patternGraphicsState.fillPattern) {
			patternCell = null;
			patternGraphicsState = null;
		}
		// Each component is clamped to 0..1, because the float Color constructor throws on values
		// outside that range.
		if (r > 1) {
			r = 1;
		}
		if (r < 0) {
			r = 0;
		}
		if (g > 1) {
			g = 1;
		}
		if (g < 0) {
			g = 0;
		}
		if (b > 1) {
			b = 1;
		}
		if (b < 0) {
			b = 0;
		}
		pdfBrush.fillColor = new Color(r, g, b, caBrushValue);
	}

	/**
	 * Appends a full cubic Bezier with both control points given. The y values are negated, and
	 * the segment is skipped when there is no current point.
	 */
	public void curveTo_c(float x1, float y1, float x2, float y2, float x3,
			float y3) {
		y1 = -y1;
		y2 = -y2;
		y3 = -y3;
		if (generalPath.getCurrentPoint() != null) {
			generalPath.curveTo(x1, y1, x2, y2, x3, y3);
		}
	}

	/**
	 * Decodes a TJ array written as text, such as "[(AB) -120 <0043>]", into the characters it
	 * shows, and fills TJWidthArray with the numbers between the pieces. Literal strings are
	 * scanned with escape handling and passed through getTextFromCurly, hex strings go through
	 * getTextFromAngle, and runs of numbers are summed by sumNumbersInString. Every decoded
	 * character queues a zero slot, and a number that follows a piece replaces the last of those
	 * zeros. The resulting array is one longer than the text: slot 0 holds a number that comes
	 * before the first piece, and slot i + 1 holds the number that follows character i.
	 */
	protected String getTextFromSqrCurly(String strToBeProcessed)
	throws PdfException {		
		String str2 = ""; // buffer for b/t ( )
		String strBetweenAngles = "";// buffer for b/t < >
		String valueStr = "";
		int isStrArrayHasCurly = 0; // nesting depth of ( )
		int isInsideCurly = 0;
		boolean isFirstNumFound = false;
		String textFromArray = "";
		ArrayList arrayList = new ArrayList();
		int arrayCount = 0;
		int lenNum = 1;
		String numberFromSqrCurlyAversAngle = "";
		// Index of the closing ']', so the scan covers only the body of the array.
		int lenghtOfSqrBracke = strToBeProcessed.length() - 1;
		StringBuilder strToBeProcessedSum = new StringBuilder();
		// Becomes true only when a number comes before a string piece, that is, when slot 0 of
		// TJWidthArray holds a real adjustment.
		firstTJCharWidthBeforeParan = false;
		while (lenNum < lenghtOfSqrBracke) {
			// Holds digits collected outside strings since the last piece, and is checked whenever
			// a '(' or '<' appears.
			numberFromSqrCurlyAversAngle = strToBeProcessedSum.toString().trim();
			char tempChar = strToBeProcessed.charAt(lenNum);
			// A '<' counts here only while digits are pending. Otherwise it falls through to the
			// hex branch below, which reads the hex string itself.
			if (tempChar == '(' || (tempChar == '<' && numberFromSqrCurlyAversAngle.length() > 0)) {
				// For Extracting Width of the Charecters before ( ) Parantheses.
				if (numberFromSqrCurlyAversAngle.length() > 0) {
					// A number before a piece is summed and stored at once. For a leading number
					// this fills slot 0.
					float widthBeforeParantheses = sumNumbersInString(numberFromSqrCurlyAversAngle);
					arrayList.add(new Float(widthBeforeParantheses));
					isFirstNumFound = true;
					firstTJCharWidthBeforeParan = true;
					// After extracting the width, the buffer should be
					// cleared.
					strToBeProcessedSum.delete(0, strToBeProcessedSum.length());
				}
				// For '<' the loop runs again at the same index; the buffer is now empty, so the
				// hex branch handles it.
				if (tempChar != '(') {
					continue;
				}
				isInsideCurly = 1;
				// The depth counts nested parentheses. Only the outermost pair delimits a piece,
				// and inner parentheses are kept as text.
				isStrArrayHasCurly++;
				if (isStrArrayHasCurly > 1) {
					valueStr = valueStr + strToBeProcessed.charAt(lenNum);
					arrayCount++;
				}
				lenNum++;
			} else if (tempChar == '\\') {
				// Escape sequences inside the string
				lenNum++;
				// The character after the backslash decides the result: f, b, r and n become
				// control codes, digits start an octal code, and any other character, such as '('
				// or a backslash, is kept as it is.
				if (strToBeProcessed.charAt(lenNum) == 'f') {
					valueStr = valueStr + (char) 12;
				} else if (strToBeProcessed.charAt(lenNum) == 'b') {
					valueStr = valueStr + (char) 8; // Backspace
				} else if (strToBeProcessed.charAt(lenNum) == 'r') {
					valueStr = valueStr + (char) 13;
				} else if (strToBeProcessed.charAt(lenNum) == 'n') {
					valueStr = valueStr + (char) 10; // New Line
				} else if (Character.isDigit(strToBeProcessed.charAt(lenNum))) {
					// Octal character code of up to three digits
					int ind = lenNum + 1;
					// An octal code reads at most three digits. For example, \101 gives 65, and
					// lenNum is left on the last digit so that the shared increment below moves
					// past it.
					int maxCount = 3;
					while (ind < strToBeProcessed.length()
							&& (ind - lenNum) < maxCount
							&& Character.isDigit(strToBeProcessed.charAt(ind))) {
						ind++;
					}
					String octalStr = strToBeProcessed.substring(lenNum, ind);
					int octalNum = Integer.parseInt(octalStr, 8);
					lenNum = ind - 1;
					valueStr = valueStr + String.valueOf((char) octalNum);
				} else {
					valueStr = valueStr + strToBeProcessed.charAt(lenNum);
				}
				lenNum++;
				arrayCount++;
			} else if (tempChar == ')') {
				// A ')' closes the piece only when the depth returns to zero; at a greater depth
				// it is kept as text.
				isStrArrayHasCurly--;
				lenNum++;
				if (isStrArrayHasCurly == 0) {
					// The collected characters are wrapped and passed to getTextFromCurly, which
					// strips the wrapping and applies the font's CID conversion when there is one.
					str2 = PdfException.d("") + valueStr + PdfBrush.d("");
					str2 = getTextFromCurly(str2, false);
					if (str2.equals("")) {
						str2 = String.valueOf((char) 65535); // placeholder for an empty string
					}
					// strLen zeros are queued, one per decoded character, plus one more for slot 0
					// when no number came before the first piece.
					int strLen = str2.length();
					textFromArray = textFromArray + str2;
					valueStr = "";
					isInsideCurly = 0;
					// When more follows, everything up to the next '(' or '<' is read as the
					// adjustment. Its sum replaces the last zero just queued, so with a first
					// piece of two characters followed by -120 the array begins 0, 0, -120.
					if (strToBeProcessed.charAt(lenNum) != ']') {
						if (!isFirstNumFound) {
							strLen = strLen + 1;
						}
						isFirstNumFound = true;
						for (int i = 0; i < strLen; i++) {
							arrayList.add(new Float(0));
						}
						numberFromSqrCurlyAversAngle = "";
						// The scan stops at the next piece or at the closing bracket index.
						while (strToBeProcessed.charAt(lenNum) != '(' && strToBeProcessed.charAt(lenNum) != '<'
							&& lenNum < lenghtOfSqrBracke) {
							numberFromSqrCurlyAversAngle = numberFromSqrCurlyAversAngle
							+ strToBeProcessed.charAt(lenNum);
							lenNum++;
						}
						if (!numberFromSqrCurlyAversAngle.trim().equals("") && !numberFromSqrCurlyAversAngle
								.trim().equals(PdfException.d(""))) {
							arrayList.remove(arrayList.size() - 1);
							float widthSum = sumNumbersInString(numberFromSqrCurlyAversAngle);
							arrayList.add(new Float(widthSum));
							isFirstNumFound = true;
						}
						numberFromSqrCurlyAversAngle = "";
						arrayCount = 0;
					} else {
						if (!isFirstNumFound) {
							strLen = strLen + 1;
							isFirstNumFound = true;
						}
						// A piece that ends the array still queues its zeros, and no adjustment
						// follows it.
						for (int i = 0; i < strLen; i++) {
							arrayList.add(new Float(0));
						}
						arrayCount = 0;
					}
				} else {
					// The nested ')' is kept; lenNum has already moved past it, hence lenNum - 1.
					valueStr = valueStr + strToBeProcessed.charAt(lenNum - 1);
					arrayCount++;
				}
			} else if (tempChar == '<' && isInsideCurly == 0) {
				// Extracting HexaDecimal String
				StringBuffer tempStr = new StringBuffer();
				// Copies the hex string from '<' to '>' inclusive, the form getTextFromAngle
				// expects.
				tempStr.append(strToBeProcessed.charAt(lenNum++));
				while (strToBeProcessed.charAt(lenNum) != '>') {
					tempStr.append(strToBeProcessed.charAt(lenNum++));
				}
				tempStr.append(strToBeProcessed.charAt(lenNum));
				String tempStBuffAs = tempStr.toString();
				strBetweenAngles = getTextFromAngle(tempStBuffAs, false);
				// An empty decoded result is replaced by a single marker character, so it still
				// takes one slot in the width list.
				if (strBetweenAngles.equals("")) {
					strBetweenAngles = String.valueOf((char) 65535); // placeholder for an empty string
				}
				int strBetweenAngLen = strBetweenAngles.length();
				textFromArray = textFromArray + strBetweenAngles;
				// Uses the same slot bookkeeping as literal pieces, but the number scan here also
				// stops at ']'.
				if (strToBeProcessed.charAt(lenNum) != ']') {
					lenNum++;
					if (!isFirstNumFound) {
						strBetweenAngLen = strBetweenAngLen + 1;
					}
					isFirstNumFound = true;
					for (int i = 0; i < strBetweenAngLen; i++) {
						arrayList.add(new Float(0));
					}
					numberFromSqrCurlyAversAngle = "";
					// Extracting numbers after a hexadecimal string.
					while (strToBeProcessed.charAt(lenNum) != '('
						&& strToBeProcessed.charAt(lenNum) != '<'
						&& strToBeProcessed.charAt(lenNum) != ']') {
						numberFromSqrCurlyAversAngle = numberFromSqrCurlyAversAngle
						+ strToBeProcessed.charAt(lenNum);
						lenNum++;
					}
					// A non-blank number replaces the last queued zero with its sum.
					if (!numberFromSqrCurlyAversAngle.trim().equals("") && !numberFromSqrCurlyAversAngle
							.trim().equals(PdfBrush.d(""))) { 
						// For the sum of values whenever exists
						arrayList.remove(arrayList.size() - 1);
						float widthSum = sumNumbersInString(numberFromSqrCurlyAversAngle);
						arrayList.add(new Float(widthSum));
						isFirstNumFound = true;
					} else {
						// When no number follows, an extra zero is inserted just before the last
						// queued slot.
						arrayList.add(arrayList.size()-1, new Float(0));
					}
					numberFromSqrCurlyAversAngle = "";
					arrayCount = 0;
				} else {
					if (!isFirstNumFound) {
						strBetweenAngLen = strBetweenAngLen + 1;
						isFirstNumFound = true;
					}
					for (int i = 0; i < strBetweenAngLen; i++) {
						arrayList.add(new Float(0));
					}
					arrayCount = 0;
				}
			} else {
				// Outside a piece, characters go to the number buffer; inside one, they become
				// text.
				if (isInsideCurly != 0) {
					valueStr = valueStr + strToBeProcessed.charAt(lenNum) + "";
					arrayCount++;
				} else {
					strToBeProcessedSum.append(strToBeProcessed.charAt(lenNum));
				}
				lenNum++;
			}
		}
		// To Handle the case, if there is no element after (<4f32>340), so
		// that the total elements in the array should match.
		if (arrayCount > 0) {
			// Any characters still counted in an unfinished piece each add a zero slot.
			for (int i = 0; i < arrayCount; i++) {
				arrayList.add(new Float(0));
			}
		}
		// Apply Here Only if No Curly or Angle Exists
		if (textFromArray.isEmpty() && strToBeProcessedSum.length() > 0) {
			// An array holding only numbers sums them into a single entry, and the returned text
			// is empty.
			float sumValue = sumNumbersInString(strToBeProcessedSum.toString().trim());
			arrayList.add(new Float(sumValue));
			strToBeProcessedSum.delete(0, strToBeProcessedSum.length());
		}
		if (arrayList != null) {
			// TJWidthArray gets exactly one slot more than the text. The first slots of arrayList
			// are copied into it, so arrayList must hold at least that many entries or get throws
			// IndexOutOfBoundsException.
			TJWidthArray = new float[textFromArray.length() + 1];
			for (int i = 0; i < TJWidthArray.length; i++) {
				TJWidthArray[i] = ((Float) arrayList.get(i)).floatValue();
			}
		}
		return textFromArray;
	}

	/**
	 * Applies a clip flagged earlier by clipPathUsingNonZeroWindingRule or
	 * clipPathUsingEvenOddRule. The current path becomes currPdfViewerClip with the flagged rule,
	 * the flag is cleared and an empty path is started. If no flag is raised, the path is dropped
	 * and currPdfViewerClip becomes null.
	 */
	public void clipPath() {

		// With no current point there is nothing to clip. A pattern cell in use is told to clip
		// its shape instead, and the clip flags stay raised.
		if (generalPath.getCurrentPoint() == null) {
			if (patternCell != null)
				patternCell.clipShape = true;
			return;
		}
		currPdfViewerClip = null;
		// The path object itself becomes the clip, so a new GeneralPath has to be started below
		// rather than reset.
		if (isClippingNonZero) {
			generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);
			currPdfViewerClip = new PdfClipPath(generalPath);
			isClippingNonZero = false;
		}
		// When both flags are raised, this even-odd clip replaces the non-zero one built just
		// above.
		if (isClippingEvenOdd) {
			generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
			currPdfViewerClip = new PdfClipPath(generalPath);
			isClippingEvenOdd = false;
		}
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	/**
	 * Only raises the flag that the next clipPath reads.
	 */
	public void clipPathUsingNonZeroWindingRule() {
		isClippingNonZero = true;
	}

	/**
	 * Sets the text matrix. It starts from the matrix saved at beginText, or from a cm issued
	 * inside this text object, and concatenates the operands with b, c and f negated. That equals
	 * the operand matrix conjugated by the y flip used for paths. The result also becomes the
	 * anchor for later Td moves and the text rendering matrix FTRmMatrix.
	 */
	public void updateTextMatrix(float elm11, float elm12, float elm21, float elm22,
			float xCoord, float yCoord) {
		// A Tm outside a text object begins one implicitly, so transformForTm and the saved matrix
		// exist.
		if (!isTextBegun) {
			beginText();
		}
		elm21 = -elm21;
		elm12 = -elm12;
		// Tm replaces the text matrix instead of adding to it, so it always starts from the base
		// matrix and never from the result of an earlier Td or Tm.
		matrix = (AffineTransform) transformForTm.clone();
		if (lastCM_GState_After_BT != null) {
			// a cm inside the text object is the base for Tm
			matrix = (AffineTransform) lastCM_GState_After_BT.clone();
		}
		is_cm_after_BT = false;
		// The AffineTransform argument order is m00, m10, m01, m11, m02, m12, so for example Tm 1
		// 0 0 1 72 700 becomes a translation by (72, -700).
		AffineTransform tempMatrix = new AffineTransform(elm11, elm12, elm21, elm22,
				xCoord, (-yCoord));
		matrix.concatenate(tempMatrix);
		// Later Td moves start from this matrix.
		lastTd_GState = (AffineTransform) matrix.clone();
		isTd_used = false;
		FTRmMatrix = (AffineTransform) matrix.clone();
	}

	/**
	 * Resolves a named XObject, with its leading slash (for example "/Im1"), from the resources
	 * that define it, and hands the stream to createImage. The XObject entry may be a dictionary
	 * or a reference. Any failure while resolving or drawing the stream is rethrown as a
	 * PdfException with a fixed message.
	 */
	public void drawXObject(String imageResName) throws IOException,
	PdfException {
		// substring(1) removes the slash from the operand name before the lookup.
		PdfDict dict = getResourceDict(new PdfName("XObject"),
				new PdfName(imageResName.substring(1)));
		Map xobjects = dict.getMap();
		// The XObject category entry of the returned resources dictionary.
		Object value = xobjects.get(new PdfName("XObject"));
		Map xobjectsDict = null;
		if (value != null) {
			if (value instanceof PdfDict) {
				xobjectsDict = ((PdfDict)value).map;
				Map xobjectDictTemp = xobjectsDict;
				value = xobjectDictTemp.get(new PdfName(imageResName.substring(1)));
			} else if (value instanceof PdfIndirectReference) {
				PdfObject xobjectFromValueObj = page.originDoc.reader
				.resolve((PdfIndirectReference) value);
				xobjectsDict = ((PdfDict) xobjectFromValueObj).map;
				// The resolved sub-dictionary replaces the reference in this map, so a later
				// lookup through the same map takes the PdfDict branch.
				xobjects.put(new PdfName("XObject"), (PdfDict) xobjectFromValueObj);
				value = ((PdfDict) xobjectFromValueObj)
				.getValue(new PdfName(imageResName.substring(1)));
			}
			// Only entries that are references are resolved and drawn.
			if (value instanceof PdfIndirectReference) {
				try {
					PdfObject valueXObject = page.originDoc.reader
					.resolve((PdfIndirectReference) value);
					PdfStream valueStrm = (PdfStream) valueXObject;
					createImage(valueStrm, imageResName.substring(1), xobjectsDict);
				} catch (Exception ex) {
					throw new PdfException(PdfMessages
							.getString(PdfException
									.d("")));
				}
			}
		}
	}

	/**
	 * Concatenates a cm matrix onto the last cm result, or onto the current matrix when none has
	 * run since the last save or restore, with b, c and f negated as in updateTextMatrix. For
	 * example, cm 1 0 0 1 10 20 adds a translation of (10, -20) in the flipped space. The result
	 * anchors the next cm and Td, and inside a text object it is also the base for Tm.
	 */
	public void updateCM(float elmt11, float elmt12, float elmt21, float elmt22, float xCoord, float yCoord) {
		elmt12 = -elmt12;
		elmt21 = -elmt21;
		yCoord = -yCoord;
		AffineTransform cmTransform = new AffineTransform(elmt11, elmt12, elmt21, elmt22, xCoord, yCoord);
		// Chaining from lastCM_GState rather than matrix keeps any text positioning out of the
		// graphics transform.
		if (lastCM_GState != null) {
			matrix = (AffineTransform) lastCM_GState.clone();
		}
		matrix.concatenate(cmTransform);
		lastCM_GState = (AffineTransform) matrix.clone();
		lastTd_GState = (AffineTransform) matrix.clone();
		// A cm inside a text object becomes the base that the next Tm starts from.
		if (isTextBegun) {
			lastCM_GState_After_BT = (AffineTransform) matrix.clone();
			is_cm_after_BT = true;
		}
		FTRmMatrix = (AffineTransform) matrix.clone();
	}

	/**
	 * Maps a colour space name to a ColorSpace2. DeviceRGB and the names tested with it give type
	 * 2, DeviceGray and its group type 1, DeviceCMYK and its group type 3, and Pattern type 27.
	 * Any other key is looked up in the ColorSpace resources, with references resolved, and built
	 * by getViewerColorspace. The result is null when the key is missing or the resource entry is
	 * not a dictionary.
	 */
	protected ColorSpace2 readColorSpace(String colorSpaceResKey)
	throws PdfException, IOException {
		ColorSpace2 csType = null;
		if (colorSpaceResKey.equals("DeviceRGB")
				|| colorSpaceResKey.equals(PdfBrush.d(""))
				|| colorSpaceResKey.equals(PdfException.d(""))) {
			csType = new ColorSpace2(2);
		} else if (colorSpaceResKey.equals("DeviceGray")
				|| colorSpaceResKey.equals(PdfBrush.d(""))
				|| colorSpaceResKey.equals("")) {
			csType = new ColorSpace2(1);
		} else if (colorSpaceResKey.equals("DeviceCMYK")
				|| colorSpaceResKey.equals(PdfException.d(""))
				|| colorSpaceResKey.equals(PdfBrush.d(""))) {
			csType = new ColorSpace2(3);
		} else if (colorSpaceResKey.equals("Pattern")) {
			csType = new ColorSpace2(27);
		} else {
			Map csDict = getResourceDict(new PdfName("ColorSpace"),
					new PdfName(colorSpaceResKey)).getMap();
			PdfObject cs2Obj = null;
			// The ColorSpace category entry of the resources dictionary that defines the key.
			if (csDict.containsKey(new PdfName("ColorSpace"))) {
				cs2Obj = (PdfObject) csDict.get(new PdfName("ColorSpace"));
				PdfObject tempObject = cs2Obj;
				// Follows chains of references until a direct object is reached.
				while (cs2Obj instanceof PdfIndirectReference) {
					cs2Obj = page.originDoc.reader
					.resolve(tempObject);
					tempObject = cs2Obj;
				}
				if (cs2Obj instanceof PdfDict) {
					PdfDict tempDict = (PdfDict) cs2Obj;
					// A key missing from the ColorSpace dictionary leaves the result null.
					if (tempDict.map.containsKey(new PdfName(colorSpaceResKey))) {
						cs2Obj = (PdfObject) (tempDict.map
								.get(new PdfName(colorSpaceResKey)));
						tempObject = cs2Obj;
						while (cs2Obj instanceof PdfIndirectReference) {
							cs2Obj = page.originDoc.reader
							.resolve(tempObject);
							tempObject = cs2Obj;
						}
						csType = getViewerColorspace(cs2Obj);
					}
				} else if (cs2Obj instanceof PdfName) {
				}
			}
		}
		return csType;
	}

	/**
	 * Dispatches an XObject stream on its Subtype: one name draws it as a form with
	 * drawFormXObject, another as an image with drawImageXObject, and any other subtype is
	 * ignored. The Subtype entry has to be present, since its name is read without a null check.
	 */
	protected void createImage(PdfStream valueStream,
			String pdfImageName, Map xobjectDict) throws PdfException,
			IOException {
		Map dictionaryMap = valueStream.getDictionary().getMap();
		PdfName dictionarySubType = (PdfName) dictionaryMap.get(new PdfName(
		"Subtype"));
		String xObjectType = dictionarySubType.getName();
		if (xObjectType.equalsIgnoreCase(PdfException.d(""))) {
			drawFormXObject(valueStream, pdfImageName, xobjectDict);
		} else if (xObjectType.equalsIgnoreCase(PdfBrush.d(""))) {
			drawImageXObject(valueStream, false);
		}
	}

	/**
	 * Sets a gray stroke. A stroke pattern is dropped first, and the value is clamped to 0..1;
	 * unlike updateStrokeColor_RGB, this colour is opaque and ignores CAPenValue.
	 */
	public void updateStrokeColor_GRAY(float g) {
		if (patternCell != null && patternGraphicsState.strokePattern) {
			patternCell = null;
			patternGraphicsState = null;
		}
		if (g > 1) {
			g = 1;
		}
		if (g < 0) {
			g = 0;
		}
		pdfPen.strokeColor = new Color(g, g, g);
	}

	/**
	 * Returns null instead of throwing on an empty stack. The other pop helpers follow the same
	 * rule.
	 */
	protected Object popFromPatternGraphicsStateStack() {
		return patternGraphicsStateStack.isEmpty() ? null : patternGraphicsStateStack
				.pop();		
	}

	/**
	 * Selects the font for text. A negative size marks the text as rotated and is made positive,
	 * then readFont loads or reuses the font. A missing font gives a Helvetica-named fallback
	 * drawn with Arial and built-in widths, a font-processor font is used as it is, and
	 * symbolicIndex 3 uses no Java font. Every other font gets a Java Font derived with the style
	 * read from the font and the horizontal scale.
	 */
	public void updateTextFont(String fontResName, float fontSize)
	throws IOException, PdfException {					
		if (fontSize < 0) {
			isRotatedText = true;
			fontSize = -fontSize;
		} else {
			isRotatedText = false;
		}
		// The positive size is stored, and the sign survives only in isRotatedText.
		this.fontSize = fontSize;
		fontResourceName = fontResName;
		pdfViewerFont = null;
		// readFont uses fontResourceName, which is assigned just above, for its loader.
		pdfViewerFont = readFont(fontResourceName, fontSize);		
		if (pdfViewerFont == null) {
			fontProcessorFont = null;
			jFont = new Font("Arial", Font.PLAIN, (int) fontSize);
			pdfViewerFont = new PdfBuiltinFont(jFont);			
			fontName = "Helvetica";
			pdfViewerFont.baseEncodingName = "Helvetica";
			// The fallback is described as an encodingType 1 font, and its widths come from the
			// built-in Helvetica table, because fontName was just set to Helvetica.
			pdfViewerFont.codeOffset = 32;
			pdfViewerFont.encodingType = 1;
			pdfViewerFont.glyphWidths = setTypeOneFontWidth(false, false);		
			pdfViewerFont.javaFontFamilyName = jFont.getFamily();
			return;
		} else if (pdfViewerFont.isFontProcessorFont()) {
			jFont = null;
			// For a processor font, jFont stays null and the glyph outlines come from
			// getOutlineUsingFontProcessorFont instead.
			fontProcessorFont = pdfViewerFont.getFontProcessorFont();
			fontName = fontProcessorFont.getName();
			return;
		} else if (pdfViewerFont.symbolicIndex == 3) {
			// symbolicIndex 3 returns with no Java or processor font set here.
			fontProcessorFont = null;
			jFont = null;
			return;
		}
		fontProcessorFont = null;
		fontName = pdfViewerFont.font.getFontName();
		// A non-positive mappedCode is replaced by the Java font's missing-glyph code, so unmapped
		// characters still get a glyph.
		if (((FontGlyphEncoder) pdfViewerFont).mappedCode <= 0) {
			((FontGlyphEncoder) pdfViewerFont).mappedCode = pdfViewerFont.font
			.getMissingGlyphCode();
		}
		// One specific name forces italic; otherwise the style follows the font's own bold and
		// italic flags.
		if (fontName.equals(PdfException.d(""))) {
			fontStyle = Font.ITALIC;
		} else if (pdfViewerFont.font.isItalic() && pdfViewerFont.font.isBold()) {
			fontStyle = Font.BOLD | Font.ITALIC;
		} else if (pdfViewerFont.font.isItalic()) {
			fontStyle = Font.ITALIC;
		} else if (pdfViewerFont.font.isBold()) {
			fontStyle = Font.BOLD;
		} else {
			fontStyle = Font.PLAIN;
		}
		// The unscaled font is stored back on the viewer font, and the horizontal scale is applied
		// only to jFont.
		jFont = pdfViewerFont.font.deriveFont(fontStyle, fontSize);
		pdfViewerFont.font = jFont;
		// A scale such as 0.5 halves glyph widths while the height stays the same.
		if (TzHorizontalScale != 1.0) {
			jFont = jFont.deriveFont(AffineTransform.getScaleInstance(
					TzHorizontalScale, 1.0));
		}
	}

	/**
	 * Converts CMYK to RGB by multilinear interpolation over the 16 corners of the CMYK unit
	 * hypercube. Each term weights a fixed corner colour by the product of C or 1 - C, M or 1 - M,
	 * Y or 1 - Y and K or 1 - K, and corners that are not listed add nothing. Because the weights
	 * sum to 1, the results stay near 0..1 and are then clipped. For example, K = 1 alone gives
	 * (0.1373, 0.1216, 0.1255), and C = M = Y = K = 1 gives black.
	 */
	protected Color convertCMYK2RGB(float C, float M, float Y, float K) {
		float colorComp[] = new float[3];
		double cInv = 1f - C;
		double mInv = 1f - M;
		double yInv = 1f - Y;
		double kInv = 1f - K;
		double colorR, colorG, colorB;
		// Starts every channel with the weight of the white corner, C = M = Y = K = 0; for
		// example, all four at zero give exactly white.
		colorR = colorG = colorB = cInv * mInv * yInv * kInv;
		//Calculating for colorR component
		colorR += 0.1373 * (cInv * mInv * yInv * K);
		// The terms for the R channel follow; each factor picks one corner, and the constant is
		// that corner's red value.
		colorR += cInv * mInv * Y * kInv;
		colorR += 0.1098 * (cInv * mInv * Y * K);
		colorR += 0.9255 * (cInv * M * yInv * kInv);
		colorR += 0.1412 * (cInv * M * yInv * K);
		colorR += 0.9294 * (cInv * M * Y * kInv);
		colorR += 0.1333 * (cInv * M * Y * K);
		colorR += 0.1804 * (C * M * yInv * kInv);
		colorR += 0.2118 * (C * M * Y * kInv);
		//Calculating for colorG component
		colorG += 0.1216 * (cInv * mInv * yInv * K);
		colorG += 0.9490 * (cInv * mInv * Y * kInv);
		colorG += 0.1020 * (cInv * mInv * Y * K);
		colorG += 0.1098 * (cInv * M * Y * kInv);
		colorG += 0.6784 * (C * mInv * yInv * kInv);
		colorG += 0.0588 * (C * mInv * yInv * K);
		colorG += 0.6510 * (C * mInv * Y * kInv);
		colorG += 0.0745 * (C * mInv * Y * K);
		colorG += 0.1922 * (C * M * yInv * kInv);
		colorG += 0.2119 * (C * M * Y * kInv);
		//Calculating for colorB component
		colorB += 0.1255 * (cInv * mInv * yInv * K);
		colorB += 0.5490 * (cInv * M * yInv * kInv);
		colorB += 0.1412 * (cInv * M * Y * kInv);
		colorB += 0.9373 * (C * mInv * yInv * kInv);
		colorB += 0.1412 * (C * mInv * yInv * K);
		colorB += 0.3137 * (C * mInv * Y * kInv);
		colorB += 0.5725 * (C * M * yInv * kInv);
		colorB += 0.0078 * (C * M * yInv * K);
		colorB += 0.2235 * (C * M * Y * kInv);
		// Clip01 clamps and narrows each channel, because the float Color constructor rejects
		// values outside 0..1.
		colorComp[0] = Clip01(colorR);
		colorComp[1] = Clip01(colorG);
		colorComp[2] = Clip01(colorB);
		return new Color(colorComp[0], colorComp[1], colorComp[2]);
	}
	
	/**
	 * Turns the operands of a colour operator into a fill or stroke colour, according to the
	 * current fill or stroke colour space. The space's colorSpaceType selects the handling: for
	 * example, 1 is gray, 2 RGB, 3 CMYK, 4 to 6 indexed, 26 Lab and 27 pattern, and types 23 to 25
	 * branch again on colorKind. Without a colour space, the operand count decides: 1 is gray, 3
	 * RGB and 4 CMYK. A number that fails to parse gives a light gray fill or a black stroke, and
	 * any other exception goes to sendRenderError with the colour left as it was.
	 */
	protected void processFillandStroke(String[] commandArgs,
			boolean isFillFlag, boolean isStrokeFlag) {
		float C = 0, M = 0, Y = 0, K = 0;
		float r = 0, g = 0, b = 0;
		// Operands are polled from the front of this queue in the order they appear.
		Queue argList = new LinkedList(Arrays.asList(commandArgs));
		try {
			ColorSpace2 colorSpace = null;
			ColorSpace2 styleSpace = null;
			float[] values = null;
			if (isFillFlag) {
				colorSpace = fillColorSpace;
				styleSpace = colorSpace;
			} else {
				colorSpace = strokeColorSpace;
				styleSpace = colorSpace;
			}
			if (colorSpace != null) {
				int type = styleSpace.colorSpaceType;
				int subType = styleSpace.colorKind;
				switch (type) {
				case 1:
					// Type 1 reads one gray operand without clamping. A value outside 0..1 makes
					// Color throw IllegalArgumentException, which reaches the final catch.
					float colorVal = Float.parseFloat((String) argList.poll()); 
					if (isFillFlag) {
						pdfBrush.fillColor = new Color(colorVal, colorVal, colorVal);
					} else {
						pdfPen.strokeColor = new Color(colorVal, colorVal, colorVal); 
					}
					break;
				case 2:
					// Type 2 also accepts a single operand, read as a gray level.
					if (commandArgs.length == 1) {
						colorVal = Float.parseFloat((String) argList.poll());
						if (isFillFlag) {
							pdfBrush.fillColor = new Color(colorVal, colorVal, colorVal);
						} else {
							pdfPen.strokeColor = new Color(colorVal, colorVal, colorVal); 
						}
					} else if (commandArgs.length == 3) {
						rgbFillnStroke(isFillFlag, commandArgs);
					}
					break;
				case 3:
					// A single CMYK operand is used for all four components; for example, 0.5
					// gives C = M = Y = K = 0.5.
					if (commandArgs.length == 1) {
						float colorVal1 = Float.parseFloat((String) argList.poll());
						float colorVal2 = colorVal1;
						float colorVal3 = colorVal1;
						float colorVal4 = colorVal1;
						if (isFillFlag) {
							pdfBrush.fillColor = convertCMYK2RGB(colorVal1, colorVal2, colorVal3, colorVal4);
						} else {
							pdfPen.strokeColor = convertCMYK2RGB(colorVal1, colorVal2, colorVal3, colorVal4);
						}
					} else if (commandArgs.length == 4) {
						float colorC = Float.parseFloat((String) argList.poll());
						float colorM = Float.parseFloat((String) argList.poll());
						float colorY = Float.parseFloat((String) argList.poll());
						float colorK = Float.parseFloat((String) argList.poll());
						if (isFillFlag) {
							pdfBrush.fillColor = convertCMYK2RGB(colorC, colorM, colorY, colorK);
						} else {
							pdfPen.strokeColor = convertCMYK2RGB(colorC, colorM, colorY, colorK);
						}
					}
					break;
				case 4:
				case 5:
				case 6:
					// Indexed colour space: look the components up in the table
					if (commandArgs.length == 1) {
						// The operand is the table index, parsed as a float and truncated when the
						// offset is computed.
						float idx = Float.parseFloat((String) argList.poll());
						PdfIndexedColorSpace ics = (PdfIndexedColorSpace) colorSpace;
						PdfStream is = ics.stream;
						ByteBuffer byteBuf = is.streamBuffer;
						// The whole lookup table is copied out as unsigned values 0..255 before
						// indexing.
						byteBuf.position(0);
						int[] ab = new int[byteBuf.capacity()];
						int abind = 0;
						while (byteBuf.limit() > abind) {
							ab[abind++] = byteBuf.get() & 0xFF;
						}
						int k = ics.numComponents;
						int[] iRGB = new int[ics.numComponents];
						// Entry idx starts at idx times the component count. For example, with 3
						// components, index 2 reads bytes 6, 7 and 8.
						int startIndex = k * (int) idx;
						for (int l2 = 0; l2 < iRGB.length; l2++) {
							iRGB[l2] = ab[startIndex + l2];
						}
						// One component gives gray, three give RGB, and four give CMYK converted
						// through convertCMYK2RGB; any other count leaves r, g and b at 0, which
						// is black.
						if (iRGB.length == 1) {
							r = g = b = iRGB[0] / 255.0F;
						} else if (iRGB.length == 3) {
							r = iRGB[0] / 255.0F;
							g = iRGB[1] / 255.0F;
							b = iRGB[2] / 255.0F;
						} else if (iRGB.length == 4) {
							Color cV = convertCMYK2RGB(iRGB[0] / 255.0F, iRGB[1] / 255.0F, iRGB[2] / 255.0F, iRGB[3] / 255.0F);
							r = cV.getRed() / 255.0F;
							g = cV.getGreen() / 255.0F;
							b = cV.getBlue() / 255.0F;
						}
						if (isFillFlag) {
							pdfBrush.fillColor = new Color(r, g, b);
						} else {
							pdfPen.strokeColor = new Color(r, g, b);
						}
					}
					break;
				// Type 16 reads one gray value and clamps it through grayFillandStroke.
				case 16:
					float gS = Float.parseFloat((String) argList.poll());
					grayFillandStroke(isFillFlag, gS);
					break;
				// Type 17 reads three RGB operands and clamps them through rgbFillnStroke.
				case 17:
					rgbFillnStroke(isFillFlag, commandArgs);
					break;
				// Types 23 and 25 branch on the colour kind. Kinds 7, 12, 13, 18 and 20 read
				// components named in rgbList when validColors is true; otherwise they run the
				// tint function and use its first output as a gray level.
				case 23:
				case 25:
					switch (subType) {							
					case 7:
					case 12:
					case 13:
					case 18:
					case 20:
						if (styleSpace.validColors) {
							// rgbList gives the order of components, so each operand is polled
							// into the channel its name selects.
							ArrayList profileColorList = colorSpace.rgbList;
							for (int a = 0; a < profileColorList.size(); a++) {
								if (profileColorList.get(a).equals(PdfBrush.d(""))) {
									r = Float.parseFloat((String) argList.poll());
								} else if (profileColorList.get(a).equals(PdfException.d(""))) {
									g = Float.parseFloat((String) argList.poll());
								} else if (profileColorList.get(a).equals(PdfBrush.d(""))) {
									b = Float.parseFloat((String) argList.poll());
								}
							}
							if (isFillFlag) {
								pdfBrush.fillColor = new Color(r, g, b);
							} else {
								pdfPen.strokeColor = new Color(r, g, b);
							}
						} else {
							float[] RGB = null;
							if (commandArgs.length > 0) { 
								values = new float[commandArgs.length];
								for (int i = 0; i < commandArgs.length; i++) {
									values[i] = Float.parseFloat(commandArgs[i]);
								}
								// Without a function nothing is set here, and the colour stays as
								// it was.
								if (colorSpace.function != null) {
									if (colorSpace.function instanceof PdfAlternateColorSpace) {
										PdfAlternateColorSpace tintCS = (PdfAlternateColorSpace) colorSpace.function;					
										RGB = tintCS.getAlternateColorValues(values);
									} else if (colorSpace.function instanceof ExponentialFunction) {
										ExponentialFunction expFun = (ExponentialFunction) colorSpace.function;
										RGB = expFun.getAlternateColorValues(values);
									}
									Color c1 = null;
									if (RGB != null) {
										// Only the first function output is used, for all three
										// channels.
										c1 = new Color(RGB[0], RGB[0], RGB[0]);
									} else {
										// When the function gives no result, the fill becomes
										// white and the stroke black.
										c1 = isFillFlag ? Color.WHITE : Color.BLACK;
									}
									if (isFillFlag) {
										pdfBrush.fillColor = c1;
									} else {
										pdfPen.strokeColor = c1;
									}
								}
							}
						}
						break;
					// Kinds 8, 11, 14, 19 and 21 use the first three function outputs as r, g and
					// b. Without a function, the fill becomes gray and the stroke black.
					case 8:
					case 11:
					case 14:
					case 19:
					case 21:
						if (styleSpace.validColors) {
							ArrayList profileColorList = colorSpace.rgbList;
							for (int a = 0; a < profileColorList.size(); a++) {
								if (profileColorList.get(a).equals(PdfException.d(""))) {
									r = Float.parseFloat((String) argList.poll());
								} else if (profileColorList.get(a).equals(PdfBrush.d(""))) {
									g = Float.parseFloat((String) argList.poll());
								} else if (profileColorList.get(a).equals(PdfException.d(""))) {
									b = Float.parseFloat((String) argList.poll());
								}
							}
							if (isFillFlag) {
								pdfBrush.fillColor = new Color(r, g, b);
							} else {
								pdfPen.strokeColor = new Color(r, g, b);
							}						
						} else {
							// When validColors is false, all operands go to the function together.
							float[] RGB = null;
							if (commandArgs.length > 0) {
								values = new float[commandArgs.length];
								if (colorSpace.function != null) {
									for (int i = 0; i < commandArgs.length; i++) {
										values[i] = Float.parseFloat(commandArgs[i]);
									}
									if (colorSpace.function instanceof PdfAlternateColorSpace) {
										PdfAlternateColorSpace tintCS = (PdfAlternateColorSpace) colorSpace.function;					
										RGB = tintCS.getAlternateColorValues(values);
									} else if(colorSpace.function instanceof ExponentialFunction) {
										ExponentialFunction expFun = (ExponentialFunction) colorSpace.function;	
										RGB = expFun.getAlternateColorValues(values);
									}
									if (isFillFlag) {
										pdfBrush.fillColor = new Color(RGB[0], RGB[1], RGB[2]);
									} else {
										pdfPen.strokeColor = new Color(RGB[0], RGB[1], RGB[2]);
									}
								} else {
									for (int i = 0; i < commandArgs.length; i++) {
										values[i] = Float.parseFloat(commandArgs[i]);
									}
									if (isFillFlag) {
										pdfBrush.fillColor = Color.GRAY;
									} else {
										pdfPen.strokeColor = Color.BLACK;
									}
								}							
							}							
						}
						break;
					case 9:
					case 10:
					case 15:
					case 22:
						// Kinds 9, 10, 15 and 22 read CMYK components named in cmykList when
						// validColors is true. When more operands arrive than the list names, they
						// are first reordered to follow the list.
						if (styleSpace.validColors) {
							ArrayList profileColorList = colorSpace.cmykList;
							Object[] objArr = argList.toArray();							
							if(argList.size() > profileColorList.size()) {
								LinkedList al3 = new LinkedList();
								for (int i = 0; i < profileColorList.size(); i++) {
									if(profileColorList.get(i).equals(PdfBrush.d(""))) {
										al3.add(objArr[0]);
									} else if(profileColorList.get(i).equals(PdfException.d(""))) {
										al3.add(objArr[1]);
									} else if(profileColorList.get(i).equals(PdfBrush.d(""))) {
										al3.add(objArr[2]);
									} else if(profileColorList.get(i).equals(PdfException.d(""))) {
										al3.add(objArr[3]);
									}
								}
								argList = al3;
							}
							// Each list entry polls the next operand into C, M, Y or K, and
							// unnamed components stay 0.
							for (int a = 0; a < profileColorList.size(); a++) {
								if (profileColorList.get(a).equals(PdfBrush.d(""))) {
									C = Float.parseFloat((String) argList.poll());
								} else if (profileColorList.get(a).equals(PdfException.d(""))) {
									M = Float.parseFloat((String) argList.poll());
								} else if (profileColorList.get(a).equals(PdfBrush.d(""))) {
									Y = Float.parseFloat((String) argList.poll());
								} else if (profileColorList.get(a).equals(PdfException.d(""))) {
									K = Float.parseFloat((String) argList.poll());
								}
							}
							if (isFillFlag) {
								pdfBrush.fillColor = convertCMYK2RGB(C, M, Y, K);
							} else {
								pdfPen.strokeColor = convertCMYK2RGB(C, M, Y, K);
							}						
						} else {													
							// Otherwise the function output is read as CMYK and converted; no
							// output gives a white fill or a black stroke.
							float[] CMYK = null;
							if (commandArgs.length > 0) {
								values = new float[commandArgs.length];
								for (int i = 0; i < commandArgs.length; i++) {
									values[i] = Float.parseFloat(commandArgs[i]);
								}
								if (colorSpace.function instanceof PdfAlternateColorSpace) {
									PdfAlternateColorSpace tintCS = (PdfAlternateColorSpace) colorSpace.function;					
									CMYK = tintCS.getAlternateColorValues(values);
								} else if(colorSpace.function instanceof ExponentialFunction) {
									ExponentialFunction expFun = (ExponentialFunction) colorSpace.function;
									CMYK = expFun.getAlternateColorValues(values);
								}
								Color c1 = null;
								if (CMYK != null) {																
									c1 = convertCMYK2RGB(CMYK[0], CMYK[1], CMYK[2], CMYK[3]);
								} else {
									c1 = isFillFlag ? Color.WHITE : Color.BLACK;
								}															
								if (isFillFlag) {
									pdfBrush.fillColor = c1;
								} else {
									pdfPen.strokeColor = c1;
								}
							}
						}
						break;
					// Kind 26 converts the tint function output to RGB through the Lab alternate
					// colour space.
					case 26:
						if (commandArgs.length > 0) {
							values = new float[commandArgs.length];
							for (int i = 0; i < commandArgs.length; i++) {
								values[i] = Float.parseFloat(commandArgs[i]);
							}
							float[] labValues = null;
							if (colorSpace.function != null) {
								if (colorSpace.function instanceof PdfAlternateColorSpace) {
									PdfAlternateColorSpace tintCS = (PdfAlternateColorSpace) colorSpace.function;
									labValues = tintCS.getAlternateColorValues(values);
								} else if (colorSpace.function instanceof ExponentialFunction) {
									ExponentialFunction expFun = (ExponentialFunction) colorSpace.function;
									labValues = expFun.getAlternateColorValues(values);
								}
							}
							PdfLabColorSpace labCS = (PdfLabColorSpace) colorSpace.alternateColorSpace;
							float[] rgb1 = labCS.labToRGB(labValues);
							if (isFillFlag) {
								pdfBrush.fillColor = new Color(rgb1[0], rgb1[1], rgb1[2]);
							} else {
								pdfPen.strokeColor = new Color(rgb1[0], rgb1[1], rgb1[2]);
							}
						}
						break;
					// Any other kind falls back to a light gray fill or a black stroke.
					default:
						if (isFillFlag) {
							pdfBrush.fillColor = Color.LIGHT_GRAY;
						} else {
							pdfPen.strokeColor = Color.BLACK;
						}
					}
					break;
				// Type 24 sends gray kinds to iccGrayFillandStroke, RGB kinds to
				// iccRGBFillandStroke, and CMYK kinds straight to convertCMYK2RGB.
				case 24:
					switch (subType) {
					case 7:
					case 20:     
						iccGrayFillandStroke(isFillFlag, commandArgs);
						break;
					case 8:
					case 21:
						iccRGBFillandStroke(isFillFlag, commandArgs);
						break;
					case 9:
					case 10:
					case 22:
						float C1,M1,Y1,K1;
						// A single CMYK operand is again repeated for all four components.
						if (commandArgs.length==1) { 
							C1 = Float.parseFloat((String) argList.poll());
							M1 = C1;
							Y1 = C1;
							K1 = C1;
							if (isFillFlag) {
								pdfBrush.fillColor = convertCMYK2RGB(C1, M1, Y1, K1);	
							} else {
								pdfPen.strokeColor = convertCMYK2RGB(C1, M1, Y1, K1);
							}
						} else if(commandArgs.length==4) {
							C1 = Float.parseFloat((String) argList.poll());
							M1 = Float.parseFloat((String) argList.poll());
							Y1 = Float.parseFloat((String) argList.poll());
							K1 = Float.parseFloat((String) argList.poll());
							if (isFillFlag) {
								pdfBrush.fillColor = convertCMYK2RGB(C1, M1, Y1, K1);	
							} else {
								pdfPen.strokeColor = convertCMYK2RGB(C1, M1, Y1, K1);
							}
						}
						break;            
					default:
						if (isFillFlag) {
							pdfBrush.fillColor = Color.LIGHT_GRAY;
						} else {
							pdfPen.strokeColor = Color.BLACK;
						}
					}
					break;
				case 26:
					float[] ColorComponent = null;
					// A single Lab operand is repeated for all three components; with three or
					// more, the first three are used.
					if (commandArgs.length == 1) {
						float temp = Float.parseFloat((String) argList.poll());
						ColorComponent = new float[] { temp, temp, temp };
					} else if (commandArgs.length >= 3) {
						ColorComponent = new float[3];
						ColorComponent[0] = Float.parseFloat((String) argList.poll());
						ColorComponent[1] = Float.parseFloat((String) argList.poll());
						ColorComponent[2] = Float.parseFloat((String) argList.poll());
					}	
					if (colorSpace.colorSpaceType == 26) {
						PdfLabColorSpace labCS = (PdfLabColorSpace)colorSpace;
						float[] rgb1 = labCS.labToRGB(ColorComponent);
						if (isFillFlag) {
							pdfBrush.fillColor = new Color(rgb1[0], rgb1[1], rgb1[2]);
						} else {
							pdfPen.strokeColor = new Color(rgb1[0], rgb1[1], rgb1[2]);
						}
					}
					break;
				case 27:
					// The pattern name is the last operand, and processPattern reads any colour
					// operands that come before it.
					processPattern(commandArgs, isFillFlag, isStrokeFlag, colorSpace, subType, argList);
					break;
				// An unknown type falls back to a light gray fill or a black stroke.
				default:
					if (isFillFlag) {
						pdfBrush.fillColor = Color.LIGHT_GRAY;
					} else {
						pdfPen.strokeColor = Color.BLACK;
					}
				}
				// Once a colour space is set, the method always returns here, so the count-based
				// fallback below runs only when none has been set.
				return;
			}
			if (commandArgs.length == 3) {
				rgbFillnStroke(isFillFlag, commandArgs);
			} else if (commandArgs.length == 4) {
				float C1 = Float.parseFloat((String) argList.poll());
				float M1 = Float.parseFloat((String) argList.poll());
				float Y1 = Float.parseFloat((String) argList.poll());
				float K1 = Float.parseFloat((String) argList.poll());
				if (isFillFlag) {
					pdfBrush.fillColor = convertCMYK2RGB(C1,M1,Y1,K1);	
				} else {
					pdfPen.strokeColor = convertCMYK2RGB(C1,M1,Y1,K1);
				}
			} else if (commandArgs.length == 1) {
				grayFillandStroke(isFillFlag, Float.parseFloat((String) argList.poll()));
			} else {
				if (isFillFlag) {
					pdfBrush.fillColor = Color.LIGHT_GRAY;
				} else {
					pdfPen.strokeColor = Color.BLACK;
				}
			}
		} catch (NumberFormatException e) {
			// A malformed number gives a visible default instead of keeping the previous colour.
			if (isFillFlag) {
				pdfBrush.fillColor = Color.LIGHT_GRAY;
			} else {
				pdfPen.strokeColor = Color.BLACK;
			}
		} catch (Exception ex) {
			// Any other failure is reported, and the colour keeps its earlier value.
			sendRenderError(ex);
		}
	}

	/**
	 * Sets a CMYK stroke after dropping any stroke pattern. convertCMYK2RGB clips its result, so
	 * even inputs outside 0..1 produce a valid colour, which is opaque.
	 */
	public void updateStrokeColor_CMYK(float c, float m, float y, float k) {
		if (patternCell != null && patternGraphicsState.strokePattern) {
			patternCell = null;
			patternGraphicsState = null;
		}
		pdfPen.strokeColor = convertCMYK2RGB(c, m, y, k);
	}

	protected Object popFromPatternCellStack() {
		return patternCellStack.isEmpty() ? null : patternCellStack.pop();
	}

	public void clipPathUsingEvenOddRule() {
		isClippingEvenOdd = true;
	}

	/**
	 * Fills the current path with the even-odd rule and no stroke. The dash is not re-applied,
	 * since nothing is stroked.
	 */
	public void fillPathUsingEvenOddRule() {
		generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
		AffineTransform shapeMatrix = null;
		if(lastCM_GState != null) {
			shapeMatrix = (AffineTransform)lastCM_GState.clone();
		}
		boolean isFillPattern = false;
		boolean isStrokePattern = false;
		if(patternGraphicsState != null) {
			isFillPattern = patternGraphicsState.fillPattern;
			isStrokePattern = patternGraphicsState.strokePattern;
		}
		currPdfViewerShape = new PdfShape(generalPath, shapeMatrix,
				(PdfPen) pdfPen.clone(), (PdfBrush) pdfBrush
						.clone(), true, false, isFillPattern, isStrokePattern);
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	// Processing the font stream
	protected byte[] getFontStream(PdfDict fontDict, boolean[] isEmbeddedFont)
	throws IOException, PdfException {
		// Returns the decompressed bytes of the first font file entry found, checking FontFile,
		// then FontFile2, then FontFile3, and reports through isEmbeddedFont. Slot 0 is true when
		// any of the three keys exists, and slot 1 when the FontName has a six-letter upper-case
		// subset prefix. A null fontDict clears both slots and returns null.
		if (fontDict == null) {
			isEmbeddedFont[0] = false;
			isEmbeddedFont[1] = false;
			return null;
		} else {
			ByteBuffer fileBuf = null;
			PdfObject font1Obj = (PdfObject) fontDict.map
			.get(new PdfName("FontFile"));
			PdfObject font2Obj = (PdfObject) fontDict.map
			.get(new PdfName("FontFile2"));
			PdfObject font3Obj = (PdfObject) fontDict.map
			.get(new PdfName("FontFile3"));
			PdfStream pdfStream = null;
			try {
				PdfObject tempObj;
				// A key holding PdfNull is skipped for reading but still counts as present for the
				// embedded flag below.
				if (font1Obj != null
						&& (!(font1Obj instanceof PdfNull))) {
					tempObj = getObject(font1Obj);
					if (tempObj instanceof PdfStream) {
						pdfStream = (PdfStream) tempObj;
						PdfFilter.decompress(pdfStream);
						fileBuf = pdfStream.streamBuffer;
					}
				} else if (font2Obj != null
						&& !(font2Obj instanceof PdfNull)) {
					tempObj = getObject(font2Obj);
					if (tempObj instanceof PdfStream) {
						pdfStream = (PdfStream) tempObj;
						PdfFilter.decompress(pdfStream);
						fileBuf = pdfStream.streamBuffer;
					}
				} else if (font3Obj != null
						&& !(font3Obj instanceof PdfNull)) {
					tempObj = getObject(font3Obj);
					if (tempObj instanceof PdfStream) {
						pdfStream = (PdfStream) tempObj;
						PdfFilter.decompress(pdfStream);
						fileBuf = pdfStream.streamBuffer;
					}
				}
			} catch (PdfException ex) {
				// A stream that fails to decompress gives no bytes, while the embedded flags are
				// still set.
				fileBuf = null;
			}
			if (font1Obj != null || font2Obj != null || font3Obj != null) {
				isEmbeddedFont[0] = true;
				// When FontName is missing, slot 1 is left as the caller passed it.
				PdfName fontName = (PdfName) getObject(fontDict
						.getValue(new PdfName("FontName")));
				if (fontName != null) {
					String name = fontName.getString();
					// For example, "XYZABC+Font" has '+' at index 6 and an upper-case prefix, so
					// it counts as a subset font, while "Font" without '+' does not.
					int pos = name.indexOf('+');
					String subset = "";
					if (pos != -1) {
						subset = name.substring(0, pos);
					}
					// a six upper-case letter prefix marks a subset font
					if (pos == 6 && subset.equals(subset.toUpperCase())) {
						isEmbeddedFont[1] = true;
					} else {
						isEmbeddedFont[1] = false;
					}
				}
			} else {
				isEmbeddedFont[0] = false;
				isEmbeddedFont[1] = false;
			}
			if (fileBuf != null) {
				// Bytes from position 0 up to the buffer's limit are copied into an array sized by
				// its capacity.
				byte[] b = new byte[fileBuf.capacity()];
				fileBuf.position(0);
				fileBuf.get(b, 0, fileBuf.limit());
				return b;
			}
		}
		return null;
	}

	protected void pushToMiscResourceStack(Object pdfResource) {
		miscResourceStack.push(pdfResource);
	}

	/**
	 * A stroke colour operator ends any stroke pattern before its operands are read.
	 */
	public void updateColorSpaceForStroke_SC(String[] operands) {
		if (patternCell != null && patternGraphicsState.strokePattern) {
			patternCell = null;
			patternGraphicsState = null;
		}
		processFillandStroke(operands, false, true);
	}

	// Shading support
	public void updateShadingPattern(String operand) {
		// Looks up a named shading, given with its leading slash, in the Shading resources. For
		// types 2 and 3 it builds an axial or radial shading with the current matrix and stores it
		// in currPdfViewerObjectShading. Other types and unresolved names keep the previous
		// shading, and any exception goes to sendRenderError.
		try {
			String patternName = operand.substring(1);
			// The resources dictionary that defines the name is returned, so its Shading entry is
			// read again below.
			PdfDict patternValue = getResourceDict(new PdfName("Shading"),
					new PdfName(patternName));
			PdfObject shadingObj = null;
			PdfDict shadingDict = null;
			if (patternValue != null) {
				shadingObj = (PdfDict) getObject(patternValue
						.getValue(new PdfName("Shading")));
			}
			if (shadingObj != null) {
				PdfObject shadingReference = shadingObj;
				// Resolves until a dictionary is reached.
				while (!(shadingObj instanceof PdfDict)) {
					shadingObj = page.originDoc.reader
					.resolve(shadingReference);
					shadingReference = shadingObj;
				}
			}
			if (shadingObj instanceof PdfDict) {
				shadingDict = (PdfDict) shadingObj;
				// Only entries held as references are built; a direct dictionary entry is skipped.
				if (shadingDict.map.get(new PdfName(patternName)) != null
						&& shadingDict.map.get(new PdfName(patternName)) instanceof PdfIndirectReference) {
					PdfObject shadingDetail = (PdfObject) shadingDict.map
					.get(new PdfName(patternName));
					PdfObject shadingUpdated = page.originDoc.reader
					.resolve(shadingDetail);
					PdfShading currTempShading = null;
					PdfDict dictValue = null;
					int patternType = 0;
					// A stream shading keeps its entries in its stream dictionary.
					if (shadingUpdated instanceof PdfDict) {
						dictValue = (PdfDict) shadingUpdated;
					} else if (shadingUpdated instanceof PdfStream) {
						dictValue = ((PdfStream) shadingUpdated)
						.streamDict;
					}
					// The type number is read from the shading dictionary. A missing entry leaves
					// type 0, which matches no case.
					PdfObject pattern = page.originDoc.reader
					.resolve(dictValue
							.getValue(new PdfName(
									PdfBrush.d(""))));
					if (pattern != null) {
						patternType = ((PdfNumber) pattern).getInt();
					}
					switch (patternType) {
					case 2:
						currTempShading = new PdfAxialShading(shadingUpdated,
								page, true, matrix);
						break;
					case 3:
						currTempShading = new PdfRadialShading(shadingUpdated,
								page, true, matrix);
						break;
					}
					// Unsupported types return without replacing the current shading.
					if (currTempShading == null) {
						return;
					}
					currPdfViewerObjectShading = currTempShading;
				}
			}
		} catch (Exception ex) {
			sendRenderError(ex);
		}
	}

	public void updateTextRenderMode(int textRenderMode) {
		this.textRenderMode = textRenderMode;
	}

	protected PdfImageDecoder processInlineImageStream(PdfStream pdfStream)
	throws IOException, PdfException {
		// Choosing a decoder by the last filter code matters because that filter is the last
		// decoding step and sets the final data format. Code 6 goes to PdfDctInlineImage, 7 to
		// PdfInlineImageFilterB, and anything else to the general ImageDecoder.
		ImageInfo imgInfo = new ImageInfo(pdfStream, true, this);
		int[] filterType = imgInfo.filterTypes;		
		if (filterType[filterType.length - 1] == 6) {
			return new PdfDctInlineImage(imgInfo);
		} else if (filterType[filterType.length - 1] == 7) {
			return new PdfInlineImageFilterB(imgInfo);
		} else {
			return new ImageDecoder(imgInfo);
		}
	}

	public void updateTextWordSpace(float textWordSpace) {
		wordSpace = textWordSpace;
	}

	/**
	 * Formats a dash array back into bracketed text for dashPattern, putting the separator between
	 * entries. For example, {3, 2} becomes "[3.0", the separator, then "2.0]". A null array stays
	 * null, and an empty array gives "[]".
	 */
	protected String floatArrayToString(float[] floatArr) {
		StringBuffer atr = null;
		if (floatArr == null) {
			return null;
		} else if (floatArr.length > 0) {
			atr = new StringBuffer();
			atr.append("[");
			for (int i = 0; i < floatArr.length; i++) {
				if (i == (floatArr.length - 1)) {
					atr.append(String.valueOf(floatArr[i]));
				} else {
					atr.append(String.valueOf(floatArr[i])
							+ PdfException.d(""));
				}
			}
			atr.append("]");
			return atr.toString();
		} else {
			return "[]";
		}
	}

	protected void pushToPatternGraphicsStateStack(Object objVal) {
		patternGraphicsStateStack.push(objVal);
	}

	/**
	 * Adds up every number in a string that is split at the tokenizer's delimiters. A token that
	 * does not parse contributes its first character when that is a digit or '-', followed by the
	 * run of digits starting at its second character. For example, "-12abc" adds -12, "x7" adds 7,
	 * and a lone "-" adds nothing.
	 */
	private float sumNumbersInString(String strTobeSum) {
		float sumValues = 0;
		StringTokenizer st = new StringTokenizer(strTobeSum, PdfBrush.d(""));
		while (st.hasMoreTokens()) {
			String tempNumStr = st.nextToken();
			// A well-formed token such as "3.5" parses directly, and the fallback below runs only
			// for malformed ones.
			try {
				sumValues += Float.parseFloat(tempNumStr.trim());
			} catch (Exception e) {
				tempNumStr = tempNumStr.trim();
				String tempNumStr1 = "";
				char numChar1 = tempNumStr.charAt(0);
				// Checking first charector. Should be number or a negative -
				// symbol.
				if (Character.isDigit(numChar1) || numChar1 == '-') {
					tempNumStr1 = tempNumStr1 + numChar1;
				}
				// A one-character token that failed to parse adds nothing, even when it is a
				// digit, because that case cannot reach here.
				if (tempNumStr.length() > 1) {
					int a11 = 1;
					while (a11 < tempNumStr.length() && Character.isDigit(tempNumStr.charAt(a11))) {
						tempNumStr1 = tempNumStr1 + tempNumStr.charAt(a11);
						a11++;
					}
					if (tempNumStr1.length() > 0) {
						sumValues += Float.parseFloat(tempNumStr1);
					}
				}
			}
		}
		return sumValues;
	}

	/**
	 * Builds a ColorSpace2 from a name, or from an array whose first element names the family. The
	 * device families use the plain constructor, while Indexed, ICCBased, DeviceN, Separation,
	 * Pattern and the other listed families get their own classes. Arrays are cached by object
	 * number, so an unknown family caches and returns null.
	 */
	protected ColorSpace2 getViewerColorspace(Object value) throws IOException,
	PdfException {
		ColorSpace2 viewerColorSpace = null;
		if (value instanceof PdfName) {
			viewerColorSpace = new ColorSpace2(
					value, this);
		} else if (value instanceof PdfArray) {
			if (colorSpaceCache != null) {
				// A cache hit returns the earlier instance, which may be null.
				if (value instanceof PdfArray && colorSpaceCache.containsKey(new Integer(((PdfObject)value).objNumber))) {
					return (ColorSpace2)colorSpaceCache.get(new Integer(((PdfObject)value).objNumber));
				}
			} else {
				colorSpaceCache = new HashMap();
			}
			PdfArray arrayObj = (PdfArray) value;
			// The first array element must be a name, otherwise the cast throws
			// ClassCastException.
			String colorSpaceName = ((PdfName) (arrayObj.getList().get(0))).getString();
			if (colorSpaceName.equals("DeviceGray")
					|| colorSpaceName.equals("")) {
				viewerColorSpace = new ColorSpace2(
						(PdfName) arrayObj.getList().get(0), this);
			} else if (colorSpaceName.equals("DeviceRGB")
					|| colorSpaceName.equals(PdfException.d(""))) {
				viewerColorSpace = new ColorSpace2(
						(PdfName) arrayObj.getList().get(0), this);
			} else if (colorSpaceName.equals("DeviceCMYK")
					|| colorSpaceName.equals(PdfBrush.d(""))) {
				viewerColorSpace = new ColorSpace2(
						(PdfName) arrayObj.getList().get(0), this);
			} else if (colorSpaceName.equals("Indexed")
					|| colorSpaceName.equals("")) {
				viewerColorSpace = new PdfIndexedColorSpace(value,
						this);
			} else if (colorSpaceName.equals("ICCBased")) {
				viewerColorSpace = new PdfIccProfileColorSpace(value,
						this);
			} else if (colorSpaceName.equals("DeviceN")) {
				viewerColorSpace = new PdfDeviceNColorSpace(
						value, this);
			} else if (colorSpaceName.equals("Separation")) {
				viewerColorSpace = new PdfSeparationColorSpace(
						value, this);
			} else if (colorSpaceName.equals("")) {
				viewerColorSpace = new PdfCalColorSpace(
						value, this);
			} else if (colorSpaceName.equals("")) {
				viewerColorSpace = new PdfCalibratedColorSpace(value, this);
			} else if (colorSpaceName.equals("")) {
				viewerColorSpace = new PdfLabColorSpace(value,
						this);
			} else if (colorSpaceName.equals("Pattern")) {
				viewerColorSpace = new PatternColorSpace(value, this);
			}
			// Arrays with object number 0 are never cached and are rebuilt on every call.
			if(arrayObj.getObjectNumber() != 0) {
				colorSpaceCache.put(new Integer(arrayObj.getObjectNumber()), viewerColorSpace);
			}
		}
		return viewerColorSpace;
	}

	/**
	 * Sets an RGB stroke. Each component is clamped to 0..1 and the stroke alpha CAPenValue is
	 * applied; for example, (1.2, -0.1, 0.5) becomes (1, 0, 0.5).
	 */
	public void updateStrokeColor_RGB(float r, float g, float b) {
		if (patternCell != null && patternGraphicsState.strokePattern) {
			patternCell = null;
			patternGraphicsState = null;
		}
		if (r > 1) {
			r = 1;
		}
		if (r < 0) {
			r = 0;
		}
		if (g > 1) {
			g = 1;
		}
		if (g < 0) {
			g = 0;
		}
		if (b > 1) {
			b = 1;
		}
		if (b < 0) {
			b = 0;
		}
		pdfPen.strokeColor = new Color(r, g, b, CAPenValue);
	}

	public void updateTextRise(float textRise) {
		this.textRise = textRise;
	}

	/**
	 * Converts one gray operand. When the fill colour space has type 7, its embedded profile bytes
	 * become a Java ICC colour space and toRGB converts the value; otherwise the value is only
	 * clamped as plain gray.
	 */
	protected void iccGrayFillandStroke(boolean isFillFlag, String[] commandArgs) {
		float colorCompValue;
		colorCompValue = Float.parseFloat(commandArgs[0]);
		if (fillColorSpace != null
				&& fillColorSpace.colorSpaceType == 7) {
			ByteBuffer byteBuf = fillColorSpace.stream.streamBuffer;
			byte b[];
			// The buffer is read from position 0 to its limit, the length of the profile data.
			b = new byte[byteBuf.limit()];
			byteBuf.position(0);
			byteBuf.get(b, 0, byteBuf.limit());
			// getInstance parses raw profile bytes and throws IllegalArgumentException when they
			// do not form a valid profile; processFillandStroke catches that.
			ICC_Profile icc_profile = ICC_ProfileGray.getInstance(b);
			ICC_ColorSpace iCC_CS = new ICC_ColorSpace(icc_profile);
			float[] color_values = new float[1];
			color_values[0] = colorCompValue;
			float[] RGB = null;
			RGB = iCC_CS.toRGB(color_values);
			if (isFillFlag) {
				pdfBrush.fillColor = new Color(RGB[0], RGB[1], RGB[2]);
			} else {
				pdfPen.strokeColor = new Color(RGB[0], RGB[1], RGB[2]);
			}
		} else {
			grayFillandStroke(isFillFlag, colorCompValue);
		}
	}


	/**
	 * Finds the font dictionary for a resource key such as "/F1". With no resources pushed, it
	 * uses the page's Font dictionary, loaded once into pageFontDict; otherwise it uses the
	 * innermost pushed resources that define the key. A font cached in renderResources is reused
	 * after its processor font is resized to fontSize. If resizing throws, or nothing is cached, a
	 * PdfFontLoader builds a new font, which is then cached under the font object.
	 */
	protected FontGlyphEncoder readFont(String fontKey, float fontSize)
	throws IOException, PdfException {
		PdfDict dict = null;
		PdfObject object = null;
		PdfObject pdfFontValueObj = null;
		// pageFontDict is resolved on the first call and reused by every later call on this
		// device.
		if (pageFontDict == null) {
			dict = new PdfDict(pageResources);
			if (dict != null) {
				object = dict.getValue(new PdfName("Font"));
				if (object != null) {
					pageFontDict = (PdfDict) getObject(object);
				}
			}
		}
		// While any resources are pushed, the stack lookup is used instead of pageFontDict.
		if ((pageFontDict != null) && (miscResourceStack.isEmpty())) {
			dict = pageFontDict;
		} else {
			dict = getResourceDict(new PdfName("Font"), new PdfName(
					fontKey.substring(1)));
			if (dict == null) {
				return null;
			}
			object = dict.getValue(new PdfName("Font"));
			if (object == null) {
				return null;
			}
			object = getObject(object);
			if (object == null) {
				return null;
			}
			dict = (PdfDict) object;
		}
		// substring(1) removes the leading slash from the key.
		pdfFontValueObj = dict.getValue(new PdfName(fontKey.substring(1)));
		if (pdfFontValueObj == null) {
			return null;
		}
		// The cache key is the font object from the dictionary, so the same reference shares one
		// font across pages of the document.
		FontGlyphEncoder cfont = getFontFromPdfResources(pdfFontValueObj);
		if (cfont != null) {
			// Set the font size before passing it to the render.
			if (cfont.isFontProcessorFont()) {
				// Resizing the shared handle happens only when the size differs.
				FontHandle fontProc = cfont.getFontProcessorFont();
				try {
					if (fontProc != null && fontProc.getFontSize() != fontSize) {
						fontProc.setFontSize(fontSize);
					}
				} catch (PdfException2 ex) { // In case of bad fallback, reading font again						
					// A font whose handle cannot be resized is rebuilt and replaces the cached
					// one.
					cfont = null; 				
				}
			}
			if (cfont != null) {
				return cfont;
			} else {
				// The loader receives fontResourceName rather than fontKey. Both callers set that
				// field to the same key before calling.
				PdfFontLoader fr = new PdfFontLoader(fontResourceName,
						fontSize, pdfFontValueObj, page);
				cfont = fr.createViewerFont();
				addFontToPdfResources(pdfFontValueObj, cfont);
				return cfont;
			}
		} else {
			PdfFontLoader fr = new PdfFontLoader(fontResourceName, fontSize,
					pdfFontValueObj, page);
			cfont = fr.createViewerFont();
			addFontToPdfResources(pdfFontValueObj, cfont);
			return cfont;
		}
	}

	/**
	 * Flattens the existing path right away with the given tolerance. The value is not stored for
	 * paths built later.
	 */
	public void updateFlatness(float flatness) {
		flattenGeneralPath((double) flatness);
	}

	/**
	 * Picks a built-in width table from the base family of fontName. The name is cut at a comma,
	 * or else at a second marker, the part after a further marker is kept, and a pattern is
	 * removed. The result is then matched against the names for the Helvetica, Times, fixed-pitch,
	 * ZapfDingbats and Symbol tables, with bold and italic choosing the variant and unmatched
	 * names getting Helvetica widths. A fresh copy of the table is returned, so callers can change
	 * it.
	 */
	protected int[] setTypeOneFontWidth(boolean isBold, boolean isItalic) {
		int[] fontWidthArray = null;
		// fontName must be set before the call, because indexOf on null would throw.
		int ind = fontName.indexOf(",");
		String fontNameTemp = fontName;
		if (ind > 0) {
			fontNameTemp = fontName.substring(0, ind);
		} else {
			int ind1 = fontNameTemp.indexOf(PdfException.d(""));
			if (ind1 > 0) {
				fontNameTemp = fontNameTemp.substring(0, ind1);
			}
		}
		ind = fontNameTemp.indexOf(PdfBrush.d(""));
		if (ind > 0) {
			fontNameTemp = fontNameTemp.substring(ind + 1);
		}
		fontNameTemp = fontNameTemp.replaceAll(PdfException.d(""), "");
		if (fontNameTemp.equalsIgnoreCase("Helvetica")
				|| fontNameTemp.equalsIgnoreCase(PdfBrush.d(""))
				|| fontNameTemp.equalsIgnoreCase(PdfException.d(""))
				|| fontNameTemp.toLowerCase().indexOf(PdfBrush.d("")) != -1) {
			// Bold and italic pick one of four Helvetica variants, and the plain table is the last
			// case.
			if (isBold && !isItalic) {
				fontWidthArray = new int[PdfBuiltinFont.helveticaBold.length];
				System.arraycopy(PdfBuiltinFont.helveticaBold, 0, fontWidthArray, 0, (int) PdfBuiltinFont.helveticaBold.length);
			} else if (isBold && isItalic) {
				fontWidthArray = new int[PdfBuiltinFont.helveticaBoldOblique.length];
				System.arraycopy(PdfBuiltinFont.helveticaBoldOblique, 0, fontWidthArray, 0, (int) PdfBuiltinFont.helveticaBoldOblique.length);
			} else if (!isBold && isItalic) {
				fontWidthArray = new int[PdfBuiltinFont.helveticaOblique.length];
				System.arraycopy(PdfBuiltinFont.helveticaOblique, 0, fontWidthArray, 0, (int) PdfBuiltinFont.helveticaOblique.length);
			} else if (!isBold && !isItalic) {
				fontWidthArray = new int[PdfBuiltinFont.helvetica.length];
				System.arraycopy(PdfBuiltinFont.helvetica, 0, fontWidthArray, 0, (int) PdfBuiltinFont.helvetica.length);
			}
		} else if (fontNameTemp.equalsIgnoreCase(PdfException.d(""))
				|| fontNameTemp.equalsIgnoreCase(PdfBrush.d(""))
				|| fontNameTemp.equalsIgnoreCase(PdfException.d(""))
				|| fontNameTemp.equalsIgnoreCase(PdfBrush.d(""))
				|| fontNameTemp.equalsIgnoreCase(PdfException.d(""))
				|| fontNameTemp.equalsIgnoreCase(PdfBrush.d(""))
				|| fontNameTemp.toLowerCase().indexOf(PdfException.d("")) != -1) {
			// The second group of names selects the Times tables with the same bold and italic
			// choice.
			if (isBold && !isItalic) {
				fontWidthArray = new int[PdfBuiltinFont.timesBold.length];
				System.arraycopy(PdfBuiltinFont.timesBold, 0, fontWidthArray, 0, (int) PdfBuiltinFont.timesBold.length);
			} else if (isBold && isItalic) {
				fontWidthArray = new int[PdfBuiltinFont.timesBoldItalic.length];
				System.arraycopy(PdfBuiltinFont.timesBoldItalic, 0, fontWidthArray, 0, (int) PdfBuiltinFont.timesBoldItalic.length);
			} else if (!isBold && isItalic) {
				fontWidthArray = new int[PdfBuiltinFont.timesItalic.length];
				System.arraycopy(PdfBuiltinFont.timesItalic, 0, fontWidthArray, 0, (int) PdfBuiltinFont.timesItalic.length);
			} else if (!isBold && !isItalic) {
				fontWidthArray = new int[PdfBuiltinFont.timesRoman.length];
				System.arraycopy(PdfBuiltinFont.timesRoman, 0, fontWidthArray, 0, (int) PdfBuiltinFont.timesRoman.length);
			}
		} else if (fontNameTemp.equalsIgnoreCase(PdfBrush.d(""))
				|| fontNameTemp.equalsIgnoreCase(PdfException.d(""))
				|| fontNameTemp.equalsIgnoreCase(PdfBrush.d(""))
				|| fontNameTemp.equalsIgnoreCase(PdfException.d(""))) {
			// fixed-pitch widths
			fontWidthArray = new int[315];
			// The fixed-pitch family gets 315 entries, every one 600 units wide.
			int index = 0;
			while (index < fontWidthArray.length) {
				fontWidthArray[index++] = 600;
			}
		} else if (fontNameTemp.equalsIgnoreCase(PdfBrush.d(""))
				|| fontNameTemp.equalsIgnoreCase(PdfException.d(""))
				|| fontNameTemp.equalsIgnoreCase(PdfBrush.d(""))) {
			// The dingbat and symbol tables have no bold or italic variants.
			fontWidthArray = new int[PdfBuiltinFont.zapfDingbatsWidths.length];
			System.arraycopy(PdfBuiltinFont.zapfDingbatsWidths, 0,
					fontWidthArray, 0,
					(int) PdfBuiltinFont.zapfDingbatsWidths.length);
		} else if (fontNameTemp.equalsIgnoreCase(PdfException.d(""))) {
			fontWidthArray = new int[PdfBuiltinFont.symbolWidths.length];
			System.arraycopy(PdfBuiltinFont.symbolWidths, 0, fontWidthArray, 0,
					(int) PdfBuiltinFont.symbolWidths.length);
		} else {
			// Unmatched names get Helvetica widths, still chosen by bold and italic.
			if (isBold && !isItalic) {
				fontWidthArray = new int[PdfBuiltinFont.helveticaBold.length];
				System.arraycopy(PdfBuiltinFont.helveticaBold, 0, fontWidthArray, 0, (int) PdfBuiltinFont.helveticaBold.length);
			} else if (isBold && isItalic) {
				fontWidthArray = new int[PdfBuiltinFont.helveticaBoldOblique.length];
				System.arraycopy(PdfBuiltinFont.helveticaBoldOblique, 0, fontWidthArray, 0, (int) PdfBuiltinFont.helveticaBoldOblique.length);
			} else if (!isBold && isItalic) {
				fontWidthArray = new int[PdfBuiltinFont.helveticaOblique.length];
				System.arraycopy(PdfBuiltinFont.helveticaOblique, 0, fontWidthArray, 0, (int) PdfBuiltinFont.helveticaOblique.length);
			} else {
				fontWidthArray = new int[PdfBuiltinFont.helvetica.length];
				System.arraycopy(PdfBuiltinFont.helvetica, 0, fontWidthArray, 0, (int) PdfBuiltinFont.helvetica.length);
			}
		}
		return fontWidthArray;
	}

	/*
	 * getting the actual text from '[' and ']', '(' and ')' or '<' and '>'
	 */
	protected String getActualtext(String strToBeProcessed) throws PdfException { 
		// Dispatches on the first non-blank character: '[' goes to the TJ array decoder, '(' to
		// the literal-string decoder and '<' to the hex decoder, and the last two allocate
		// TJWidthArray. Anything else returns an empty string, and blank input makes charAt(0)
		// throw.
		strToBeProcessed = strToBeProcessed.trim(); // Remove the surrounding spaces
		String strReturnStr = "";
		if (strToBeProcessed.charAt(0) == '[') {
			int i = 0;
			while (i < strToBeProcessed.length()
					&& strToBeProcessed.charAt(i) != '('
					&& strToBeProcessed.charAt(i) != '<') {
				i++;
			}
			return getTextFromSqrCurly(strToBeProcessed);
		} else if (strToBeProcessed.charAt(0) == '(') {
			return getTextFromCurly(strToBeProcessed, true);
		} else if (strToBeProcessed.charAt(0) == '<') {
			strReturnStr = getTextFromAngle(strToBeProcessed, true);
		}
		return strReturnStr;
	}

	/**
	 * Returns the resources dictionary that defines dictWord under category word, for example
	 * (Font, F1). Pushed resources are searched from the top of miscResourceStack down, and
	 * otherwise the page resources are returned even when they lack the entry. Callers receive the
	 * container, not the entry, and look up the category again; the result is null only when
	 * nothing is pushed or matched and the page has no resources.
	 */
	protected PdfDict getResourceDict(PdfName word, PdfName dictWord)
	throws IOException, PdfException {
		if (!miscResourceStack.isEmpty()) {
			// Searching from the last element down makes the innermost pushed resources take
			// priority.
			for (int i = (miscResourceStack.size() - 1); i >= 0; i--) {
				PdfDict fontDict = (PdfDict) miscResourceStack.get(i);
				// Each category entry may be a reference, so it is resolved before the key test.
				PdfObject fontObj = getObject(fontDict.getValue(word));
				if (fontObj != null && (fontObj instanceof PdfDict)) {
					PdfDict tempDict = (PdfDict) fontObj;
					if (tempDict.getMap().containsKey(dictWord)) {
						return fontDict;
					}
				}
			}
		}
		if (pageResources != null) {
			return new PdfDict(pageResources);
		}
		return null;
	}

	/**
	 * Appends a closed rectangle to the current path.
	 */
	public void rectangleTo(double x, double y, double w, double h) {
		// Built from moveTo and lineTo, so the y flip is applied once at each corner. For example,
		// (0, 0, 10, 5) gives path corners (0, 0), (10, 0), (10, -5) and (0, -5), and starting
		// with moveTo also clears isPathReset.
		moveTo((float) x, (float) y);
		lineTo((float) (x + w), (float) y);
		lineTo((float) (x + w), (float) (y + h));
		lineTo((float) x, (float) (y + h));
		generalPath.closePath();
	}

	/**
	 * Uses the operands directly as RGB, with no profile conversion. One operand is repeated for
	 * all three channels, and with three or more, the first three are used.
	 */
	protected void iccRGBFillandStroke(boolean isFillFlag, String[] commandArgs) {
		float r, g, b;
		float[] values = null;
		if (commandArgs.length == 1) {
			r = Float.parseFloat(commandArgs[0]);
			g = r;
			b = r;
			values = new float[] { r, g, b };
		} else if (commandArgs.length >= 3) {
			r = Float.parseFloat(commandArgs[0]);
			g = Float.parseFloat(commandArgs[1]);
			b = Float.parseFloat(commandArgs[2]);
			values = new float[] { r, g, b };
		}
		if (isFillFlag) {
			pdfBrush.fillColor = new Color(values[0], values[1], values[2]);
		} else {
			pdfPen.strokeColor = new Color(values[0], values[1], values[2]);
		}
	}

	public void updateTextCharSpace(float textCharSpace) {
		TcCharSpace = textCharSpace;
	}

	/**
	 * Makes the same font choice as updateTextFont for a font restored from a snapshot, with two
	 * differences: fontResourceName is left unchanged, and the missing-glyph code always replaces
	 * mappedCode.
	 */
	protected void readFontAfterGraphicsRestore(String fontName, float tFontSize)
	throws IOException, PdfException {
		// The sign of a restored size again marks rotated text and is removed.
		if (tFontSize < 0) {
			// Need to render rotated Text
			isRotatedText = true;
			tFontSize = -tFontSize;
		} else {
			isRotatedText = false;
		}
		fontSize = tFontSize;
		pdfViewerFont = null;
		pdfViewerFont = readFont(fontName, tFontSize);
		if (pdfViewerFont == null) {
			fontProcessorFont = null;
			jFont = new Font("Arial", Font.PLAIN, (int) tFontSize);
			pdfViewerFont = new PdfBuiltinFont(jFont);
			this.fontName = "Helvetica";
			pdfViewerFont.baseEncodingName = "Helvetica";
			pdfViewerFont.codeOffset = 32;
			pdfViewerFont.encodingType = 1;
			pdfViewerFont.glyphWidths = setTypeOneFontWidth(false, false);
		} else if (pdfViewerFont.isFontProcessorFont()) {
			jFont = null;
			fontProcessorFont = pdfViewerFont.getFontProcessorFont();
			this.fontName = fontProcessorFont.getName();    
		} else if (pdfViewerFont.symbolicIndex == 3) {
			fontProcessorFont = null;
			jFont = null;
		} else {
			fontProcessorFont = null;
			// The field is qualified with this because the parameter fontName shadows it.
			this.fontName = pdfViewerFont.font.getFontName();
			((FontGlyphEncoder) pdfViewerFont).mappedCode = pdfViewerFont.font
			.getMissingGlyphCode();
			if (this.fontName.equals(PdfBrush.d(""))) {
				fontStyle = Font.ITALIC;
			} else if (pdfViewerFont.font.isItalic()
					&& pdfViewerFont.font.isBold()) {
				fontStyle = Font.BOLD | Font.ITALIC;
			} else if (pdfViewerFont.font.isItalic()) {
				fontStyle = Font.ITALIC;
			} else if (pdfViewerFont.font.isBold()) {
				fontStyle = Font.BOLD;
			} else {
				fontStyle = Font.PLAIN;
			}
			jFont = pdfViewerFont.font.deriveFont(fontStyle, tFontSize);
			pdfViewerFont.font = jFont;
			if (TzHorizontalScale != 1.0) {
				jFont = jFont.deriveFont(AffineTransform.getScaleInstance(
						TzHorizontalScale, 1.0));
			}
		}
	}

	/**
	 * TD moves like updateTextPosition and also sets the leading to -ty. For example, TD 0 -14
	 * gives textLead 14, which moveToStartOfNextLine then uses.
	 */
	public void updateTextPositionAndSetLeading(float xCoord, float yCoord) {
		textLead = -yCoord;
		yCoord = -yCoord;
		AffineTransform tdTransform = AffineTransform
		.getTranslateInstance(xCoord, yCoord);
		// The move is relative to the last line start, not to the current matrix.
		if (lastTd_GState != null) {
			matrix = (AffineTransform) lastTd_GState.clone();
		}
		matrix.concatenate(tdTransform);
		lastTd_GState = (AffineTransform) matrix.clone();
		isTd_used = false;
		is_cm_after_BT = false;
		FTRmMatrix = (AffineTransform) matrix.clone();
	}

	/**
	 * Strips the first and last characters, the delimiters, from a string operand. For a
	 * symbolicIndex 4 font with Adobe mapping, the text is then converted through the CID font's
	 * conversion for embedded or non-embedded fonts. When called for a single string, it also
	 * allocates a zeroed TJWidthArray one longer than the text.
	 */
	protected String getTextFromCurly(String strToBeProcessed, boolean isTJFlag)
	throws PdfException {
		int len = strToBeProcessed.length() - 1;
		String str3 = strToBeProcessed.substring(1, len);
		// pdfViewerFont must be set before decoding, because it is cast and read without a null
		// check.
		if(((FontGlyphEncoder) pdfViewerFont).hasAdobeMapping && pdfViewerFont.symbolicIndex == 4) {
			if (pdfViewerFont.isFontProcessorFont()) {
				str3 = ((PdfCidFont) pdfViewerFont).getCIDTextForEmbFont(str3,false,null);
			} else {
				str3 = ((PdfCidFont) pdfViewerFont).getCIDTextForNonEmbFont(str3,false,null);
			}
		}
		// getTextFromSqrCurly passes false here, so its own width array is not replaced.
		if(isTJFlag){
			TJWidthArray = new float[str3.length()+1];
		}
		return str3;
	}

	/**
	 * The even-odd counterpart of fillStrokePathUsingNonZeroWindingRule, with the same steps.
	 */
	public void fillStrokePathUsingEvenOddRule() {
		generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}		
		AffineTransform shapeMatrix = null;
		if(lastCM_GState != null) {
			shapeMatrix = (AffineTransform)lastCM_GState.clone();
		}		
		boolean isFillPattern = false;
		boolean isStrokePattern = false;
		if(patternGraphicsState != null) {
			isFillPattern = patternGraphicsState.fillPattern;
			isStrokePattern = patternGraphicsState.strokePattern;
		}
		currPdfViewerShape = new PdfShape(generalPath, shapeMatrix,
				(PdfPen) pdfPen.clone(),
				(PdfBrush) pdfBrush.clone(), true, true, 
				isFillPattern, isStrokePattern);
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	/**
	 * Reads the first three operands as RGB, clamps each to 0..1 and sets an opaque colour. Fewer
	 * than three operands throw ArrayIndexOutOfBoundsException.
	 */
	protected void rgbFillnStroke(boolean isFillFlag, String[] commandArgs) {
		float colorVal1 = Float.parseFloat(commandArgs[0]);	    
		float colorVal2 = Float.parseFloat(commandArgs[1]);	    
		float colorVal3 = Float.parseFloat(commandArgs[2]);    
		if (colorVal1 > 1) {
			colorVal1 = 1;
		}
		if (colorVal1 < 0) {
			colorVal1 = 0;
		}
		if (colorVal2 > 1) {
			colorVal2 = 1;
		}
		if (colorVal2 < 0) {
			colorVal2 = 0;
		}
		if (colorVal3 > 1) {
			colorVal3 = 1;
		}
		if (colorVal3 < 0) {
			colorVal3 = 0;
		}
		if (isFillFlag) {
			pdfBrush.fillColor = new Color(colorVal1, colorVal2, colorVal3);
		} else {
			pdfPen.strokeColor = new Color(colorVal1, colorVal2, colorVal3);
		}
	}

	/**
	 * Parses dash text such as "[3 2]" into floats. Text outside the brackets is dropped, the rest
	 * is split at the separator, and tokens that do not parse become 0. For example, "[]" leaves
	 * one empty token, which becomes 0, and setDashPattern treats that as no dash.
	 */
	protected float[] stringToFloatArray(String dash) {
		int leftBracket = dash.indexOf('[');
		if (leftBracket != -1) {
			dash = dash.substring(leftBracket + 1);
		}
		// lastIndexOf keeps any inner text up to the final bracket.
		int rightBracket = dash.lastIndexOf(']');
		if (rightBracket != -1) {
			dash = dash.substring(0, rightBracket);
		}
		dash = dash.trim();
		String strArr[] = dash.split(PdfException.d(""));
		float dashArr[] = new float[strArr.length];
		for (int i = 0; i < strArr.length; i++) {
			try {
				dashArr[i] = Float.parseFloat(strArr[i]);
			} catch (NumberFormatException e) {
				dashArr[i] = 0;
			}
		}
		return dashArr;
	}

	/**
	 * Sets the pen's dash directly. The dashPattern and dashPhase fields, which the stroking paint
	 * calls re-apply, stay as they are, except that setDashPattern clears them when the new dash
	 * is empty or all zeros.
	 */
	public void updateDashPattern(String dashPattern, String dashPhase) {
		setDashPattern(dashPattern, dashPhase);
	}

	/**
	 * Finds an installed font family that matches a font name. The name is reduced to its base
	 * family the same way as in setTypeOneFontWidth, then compared exactly with each installed
	 * family name after a pattern is removed from that name. The first match is returned, or ""
	 * when none matches. A null or blank name is replaced by a fixed default first.
	 */
	protected String getSimilarFont(String curFontName) {
		if(curFontName == null || curFontName.trim().equals("")) {
			curFontName = PdfBrush.d("");
		}
		String fontName = "";
		int ind = curFontName.indexOf(",");
		if (ind > 0) {
			curFontName = curFontName.substring(0, ind);
		} else {
			int ind1 = curFontName.indexOf(PdfException.d(""));
			if (ind1 > 0) {
				curFontName = curFontName.substring(0, ind1);
			}
		}
		ind = curFontName.indexOf(PdfBrush.d(""));
		if (ind > 0) {
			curFontName = curFontName.substring(ind + 1);
		}
		curFontName = curFontName.replaceAll(PdfException.d(""), "");
		int i = 0;
		int k = 0;
		k = 0;
		// The installed family list is read from the local GraphicsEnvironment once and kept for
		// every later call on this device.
		if (availableFontFamilyNames == null) {
			GraphicsEnvironment ge = GraphicsEnvironment
			.getLocalGraphicsEnvironment();
			availableFontFamilyNames = ge.getAvailableFontFamilyNames();
		}
		k = availableFontFamilyNames.length;
		i = 0;
		while (i < k) {
			String fontName1 = availableFontFamilyNames[i];
			fontName1 = fontName1.replaceAll(PdfBrush.d(""),
					"");
			// The compare is exact and case-sensitive, and the original, unstripped family name is
			// returned.
			if (curFontName.compareTo(fontName1) == 0) {
				fontName = availableFontFamilyNames[i];
				break;
			}
			i++;
		}
		return fontName;
	}

	/**
	 * Sets an opaque gray fill clamped to 0..1, after dropping any fill pattern.
	 */
	public void updateFillColor_gray(float g) {
		if (patternCell != null && patternGraphicsState.fillPattern) {
			patternCell = null;
			patternGraphicsState = null;
		}
		if (g > 1) {
			g = 1;
		}
		if (g < 0) {
			g = 0;
		}
		pdfBrush.fillColor = new Color(g, g, g);
	}

	protected  Object popFromMiscResourceStack(){
		return miscResourceStack.isEmpty() ? null : miscResourceStack.pop();
	}

	/**
	 * Creates a new strategy object for each FontHandle; a subclass may override this to supply
	 * another.
	 */
	protected PdfFontProcessorStrategy getFontProcessorStrategy() {
		return new PDFViewerXFEFont();
	}

	/**
	 * Removes the leading slash and resolves the stroke colour space. The stroke colour itself
	 * changes only with the next colour operator.
	 */
	public void updateColorSpaceForStroke(String strokeCSResName) throws IOException, PdfException {	
		String colorSpace = strokeCSResName.substring(1);
		strokeColorSpace = readColorSpace(colorSpace);
	}

	/**
	 * Strokes the current path without filling it. When operator matches the literal tested here
	 * and the path is still open, the subpath is closed first. The dash, shape matrix, pattern
	 * flags and path reset work as in the fill calls.
	 */
	public void strokePath(String operator) {
		if (operator.equals("") && (!isPathReset)) {
			generalPath.closePath();
			isPathReset = false;
		}
		// Stroking re-applies the saved dash text, since the pen may have been replaced by a
		// restore.
		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}
		AffineTransform shapeMatrix = null;
		if(lastCM_GState != null) {
			shapeMatrix = (AffineTransform)lastCM_GState.clone();
		}
		boolean isFillPattern = false;
		boolean isStrokePattern = false;
		if(patternGraphicsState != null) {
			isFillPattern = patternGraphicsState.fillPattern;
			isStrokePattern = patternGraphicsState.strokePattern;
		}
		currPdfViewerShape = new PdfShape(generalPath, shapeMatrix,
				(PdfPen) pdfPen.clone(),
				(PdfBrush) pdfBrush.clone(),
				false, true, isFillPattern, isStrokePattern);
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	/**
	 * Derives render width, height and origin from MediaBox and CropBox. Without a crop box, or
	 * with one equal to the media box after clipping, the page size rounded up and the media box
	 * corner are used. Otherwise the crop box, intersected with the media box, gives size and
	 * origin, unless it is larger than the page in both directions, in which case the page size
	 * and the media origin are used. Pages rotated 90 or 270 degrees swap width and height, and
	 * for 90 degrees the origin comes from the page's crop values.
	 */
	private void loadPageBoxes() throws IOException, PdfException {
		PdfArray mediaBox = (PdfArray) document.reader.resolve((PdfObject) page.dict.map.get(new PdfName("MediaBox")));
		PdfArray cropBox = (PdfArray) document.reader.resolve((PdfObject) page.dict.map.get(new PdfName("CropBox")));
		// readRegionBox returns the box as four values, x0, y0, x1, y1.
		double[] pdfMediaBoxValues = page.readRegionBox(mediaBox);
		double[] pdfCropBoxValues = null;
		// Intersecting keeps the crop box inside the media box. For example, media 0 0 612 792
		// with crop -10 -10 600 800 becomes 0 0 600 792.
		if (cropBox != null) {
			pdfCropBoxValues = page.readRegionBox(cropBox);
			Rectangle2D.Double mediaBoxRect = new Rectangle2D.Double(
					pdfMediaBoxValues[0],
					pdfMediaBoxValues[1],
					pdfMediaBoxValues[2] - pdfMediaBoxValues[0],
					pdfMediaBoxValues[3] - pdfMediaBoxValues[1]);

			Rectangle2D.Double cropBoxRect = new Rectangle2D.Double(
					pdfCropBoxValues[0],
					pdfCropBoxValues[1],
					pdfCropBoxValues[2] - pdfCropBoxValues[0],
					pdfCropBoxValues[3] - pdfCropBoxValues[1]);

			cropBoxRect = (Rectangle2D.Double) mediaBoxRect.createIntersection(cropBoxRect);
			pdfCropBoxValues[0] = cropBoxRect.x;
			pdfCropBoxValues[1] = cropBoxRect.y;
			pdfCropBoxValues[2] = cropBoxRect.x + cropBoxRect.width;
			pdfCropBoxValues[3] = cropBoxRect.y + cropBoxRect.height;

		}
		// When the clipped crop box equals the media box, the simpler media-box path below is
		// taken.
		if (cropBox != null && !page.isArraysEqual(pdfMediaBoxValues, pdfCropBoxValues)) {
			Rectangle2D.Double pageBrdrRect = new Rectangle2D.Double();
			Rectangle2D.Double pageBrdrRectCopy = new Rectangle2D.Double();
			pageBrdrRectCopy.setRect(pdfMediaBoxValues[0], pdfMediaBoxValues[1],
					Math.abs(pdfMediaBoxValues[0] - pdfMediaBoxValues[2]),
					Math.abs(pdfMediaBoxValues[1] - pdfMediaBoxValues[3]));
			pageBrdrRect.setRect(pdfMediaBoxValues[0],
					pdfMediaBoxValues[1],
					Math.abs(pdfMediaBoxValues[0] - pdfMediaBoxValues[2]),
					Math.abs(pdfMediaBoxValues[1] - pdfMediaBoxValues[3]));

			Rectangle2D.Double cropedBrdrRect = new Rectangle2D.Double();

			// The corners are stored in the width and height slots, and the size is recovered
			// below as their difference. For example, crop 36 36 576 756 gives 540 by 720.
			cropedBrdrRect.setRect(pdfCropBoxValues[0],
					pdfCropBoxValues[1],
					pdfCropBoxValues[2],
					pdfCropBoxValues[3]);
			int cbrwidth = (int) Math.abs(cropedBrdrRect.getWidth() - cropedBrdrRect.getX());
			int cbrheight = (int) Math.abs(cropedBrdrRect.getHeight() - cropedBrdrRect.getY());
			int widthInt = (int) Math.ceil(page.getWidth());
			int heightInt = (int) Math.ceil(page.getHeight());
			// A crop area larger than the page in both directions falls back to the page size and
			// the media box origin.
			if (cbrwidth > widthInt && cbrheight > heightInt) {
				pageWidthPx = widthInt;
				pageHeightPx = heightInt;
				pageBrdrRect = new Rectangle2D.Double();
				pageBrdrRectCopy = new Rectangle2D.Double();
				double[] pdfMainBoxValues = page.readRegionBox(mediaBox);
				pageBrdrRect.setRect(pdfMainBoxValues[0],
						pdfMainBoxValues[1],
						Math.abs(pdfMainBoxValues[0] - pdfMainBoxValues[2]),
						Math.abs(pdfMainBoxValues[1] - pdfMainBoxValues[3]));
				pageBrdrRectCopy.setRect(pdfMainBoxValues[0],
						pdfMainBoxValues[1],
						Math.abs(pdfMainBoxValues[0] - pdfMainBoxValues[2]),
						Math.abs(pdfMainBoxValues[1] - pdfMainBoxValues[3]));

				originX = pageBrdrRect.getX();
				originY = pageBrdrRect.getY();
			} else {
				pageWidthPx = cbrwidth;
				pageHeightPx = cbrheight;
				// With the offsets at 0, both translations in initGraphicsState give the same
				// result, which depends on the crop origin alone.
				page.negOffsetX = 0d;
				page.negOffsetY = 0d;
				// The smaller of each corner pair is taken as the origin, so reversed corners
				// still give the lower left.
				originX = Math.min(cropedBrdrRect.getX(),
						cropedBrdrRect.getWidth());
				originY = Math.min(cropedBrdrRect.getY(),
						cropedBrdrRect.getHeight());
			}
			// This rectangle is built from the same origin and size but is not used later in the
			// method.
			Rectangle2D.Double cropedBrdrCopy = new Rectangle2D.Double();

			cropedBrdrCopy
			.setRect(originX, originY,
					Math.abs(cropedBrdrRect.getWidth() - cropedBrdrRect.getX()),
					Math.abs(cropedBrdrRect.getHeight() - cropedBrdrRect
									.getY()));
			// The same +360 normalisation as in initGraphicsState, so -90 is treated as 270.
			int rotation = (page.rotation + 360) % 360;
			if (rotation == 90) {
				int temp = pageWidthPx;
				pageWidthPx = pageHeightPx;
				pageHeightPx = temp;
				double tmp;
				tmp = originX;
				originX = originY;
				originY = tmp;
				// For 90 degrees, the swapped origin is then replaced by the page crop values plus
				// the swapped negative offsets.
				originX = page.pageCropLeft + page.negOffsetY;
				originY = page.pageCropTop + page.negOffsetX;
			} else if (rotation == 270) {
				// A 270 degree page only swaps width and height and keeps the crop origin.
				int temp = pageWidthPx;
				pageWidthPx = pageHeightPx;
				pageHeightPx = temp;
			}
		} else {
			// The media-box path: the size is the page size rounded up, and the origin is the
			// media corner.
			int widthInt = (int) Math.ceil(page.getWidth());
			int heightInt = (int) Math.ceil(page.getHeight());
			pageWidthPx = widthInt;
			pageHeightPx = heightInt;
			Rectangle2D.Double pageBrdrRect = new Rectangle2D.Double();
			Rectangle2D.Double pageBrdrRectCopy = new Rectangle2D.Double();
			pageBrdrRect.setRect(pdfMediaBoxValues[0],
					pdfMediaBoxValues[1],
					Math.abs(pdfMediaBoxValues[0] - pdfMediaBoxValues[2]),
					Math.abs(pdfMediaBoxValues[1] - pdfMediaBoxValues[3]));
			pageBrdrRectCopy.setRect(pdfMediaBoxValues[0],
					pdfMediaBoxValues[1],
					Math.abs(pdfMediaBoxValues[0] - pdfMediaBoxValues[2]),
					Math.abs(pdfMediaBoxValues[1] - pdfMediaBoxValues[3]));
			originX = pageBrdrRect.getX();
			originY = pageBrdrRect.getY();
			// A reversed media box whose far corner is 0 starts at 0. For example, [612 792 0 0]
			// gives an x of 612 and a width of 612, so originX becomes 0, and the same holds for
			// y.
			if ((pdfMediaBoxValues[2] == 0)
					&& (pageBrdrRect.getX() == pageBrdrRect.getWidth())) {
				originX = 0;
			}
			if ((pdfMediaBoxValues[3] == 0)
					&& (pageBrdrRect.getY() == pageBrdrRect.getHeight())) {
				originY = 0;
			}
		}
	}

	protected void pushToPatternObjectsListStack(Object value) {
		patternObjectsListStack.push(value);
	}

	/**
	 * Closes the subpath only while a path is being built, then fills and strokes it with the
	 * non-zero rule.
	 */
	public void closeFillStrokePathUsingNonZeroWindingRule() {
		if (!isPathReset) {
			generalPath.closePath();
			isPathReset = false;
		}
		fillStrokePathUsingNonZeroWindingRule();
	}

	/**
	 * T* moves down by textLead from the last line start. For example, leading 14 moves the anchor
	 * 14 units down in the flipped space. Unlike Td, it leaves is_cm_after_BT as it was.
	 */
	public void moveToStartOfNextLine() {
		float tx = 0, ty = textLead;
		AffineTransform tdTransform = AffineTransform
		.getTranslateInstance(tx, ty);
		if (lastTd_GState != null) {
			matrix = (AffineTransform) lastTd_GState.clone();
		}
		matrix.concatenate(tdTransform);
		lastTd_GState = (AffineTransform) matrix.clone();
		isTd_used = false;
		FTRmMatrix = (AffineTransform) matrix.clone();
	}

	/**
	 * Puts back the matrix saved by beginText, when there is one, and clears the anchors that
	 * belong to a text object, so the next text object starts from the graphics matrix.
	 */
	public void endText() {
		lastTd_GState = null;
		if(FGStateBT_stack != null && !FGStateBT_stack.isEmpty()) {
			matrix = (AffineTransform) FGStateBT_stack.pop();
		}
		textWidth = 0;
		isTextBegun = false;
		is_cm_after_BT = false;
		lastCM_GState_After_BT = null;
	}

	/**
	 * Closes the subpath only while a path is being built; any exception from GeneralPath is
	 * ignored.
	 */
	public void closePath() {
		try {
			if (!isPathReset) {
				generalPath.closePath();
				isPathReset = false;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Removes the leading slash and resolves the fill colour space; the fill colour changes only
	 * with the next colour operator.
	 */
	public void updateColorSpaceForFill(String fillCSResName) throws IOException, PdfException {
		String colorSpace = fillCSResName.substring(1);
		fillColorSpace = readColorSpace(colorSpace);
	}

	/**
	 * A fill colour operator ends any fill pattern before its operands are read.
	 */
	public void updateColorSpaceForFill_sc(String[] operands) {
		if (patternCell != null && patternGraphicsState.fillPattern) {
			patternCell = null;
			patternGraphicsState = null;
		}
		processFillandStroke(operands, true, false);
	}

	/**
	 * Opens a text object. An object that is already open is ended first, so nested calls do not
	 * pile up saved matrices, and the current matrix is saved for endText.
	 */
	public void beginText() {
		if (isTextBegun) {
			endText();
		}
		FGStateBT_stack.push(matrix.clone());
		// A Tm inside this object starts from the matrix as it is now.
		transformForTm = (AffineTransform) matrix.clone();
		lastTd_GState = null;
		textWidth = 0;
		isTextBegun = true;
		is_cm_after_BT = false;
	}

	/**
	 * Runs the stream's Filter entry, a name or an array, through decompByFilters in order. A
	 * stream with no Filter is left untouched.
	 */
	protected void decompressStream(PdfStream imgStream) throws IOException,
	PdfException {
		PdfObject filterObj = (PdfObject) imgStream.streamDict.map
		.get(new PdfName("Filter"));
		if (filterObj != null) {
			decompByFilters(getDecompFilterType(filterObj), imgStream);
		}
	}

	/**
	 * Pops the last snapshot and restores every saved field. The font is reloaded through
	 * readFontAfterGraphicsRestore when a name was saved, and the dash text is rebuilt from the
	 * restored pen. An empty stack makes the call do nothing.
	 */
	public void restoreGraphicsState() throws IOException, PdfException {
		if (graphicalState.isEmpty()) {
			return;
		}
		PdfGraphicsStateSnapshot gs = (PdfGraphicsStateSnapshot) graphicalState
		.pop();
		// The snapshot's objects are used directly, without another clone, because the snapshot
		// has left the stack and nothing else refers to it there.
		matrix = gs.matrix;
		pdfBrush = gs.brush;
		pdfPen = gs.pen;
		// following added for graphics state params
		fontResourceName = gs.fontResourceName;
		fontSize = gs.fontSize;
		// A snapshot taken before any font was selected has no name, and the current font stays
		// loaded.
		if (fontResourceName != null) {
			readFontAfterGraphicsRestore(fontResourceName, fontSize);
		}
		TcCharSpace = gs.TcCharSpace;
		wordSpace = gs.wordSpace;
		textLead = gs.textLead;
		textRise = gs.textRise;
		caBrushValue = gs.caBrushValue;
		CAPenValue = gs.CAPenValue;
		TzHorizontalScale = gs.TzHorizontalScale;
		textRenderMode = gs.textRenderMode;
		fillColorSpace = gs.fillColorSpace;
		strokeColorSpace = gs.strokeColorSpace;
		patternCell = gs.patternCell;
		patternGraphicsState = gs.patternGraphicsState;
		currPdfViewerObjectShading = gs.objectShading; // for shading
		if (pdfPen.dashArray != null) {
			dashPattern = floatArrayToString(pdfPen.dashArray);
		} else {
			dashPattern = null;
		}
		// The phase text is set even when there is no dash array, for example "0.0".
		dashPhase = String.valueOf(pdfPen.dashPhase);
		// The cm and Td anchors are cleared, so the next cm or Td starts from the restored matrix.
		lastCM_GState = null;
		lastTd_GState = null;
	}

	/**
	 * Stores a built font in the document-wide cache under its font object, where
	 * getFontFromPdfResources finds it.
	 */
	protected void addFontToPdfResources(PdfObject objectKey,
			FontGlyphEncoder cont) {
		this.document.renderResources.addFont(objectKey, cont);
	}

	/**
	 * Applies filter codes in order, each step replacing the stream's buffer: 1 is Flate, 2
	 * ASCII85, 3 LZW, 4 run-length and 5 ASCII hex. A 0 ends the chain at once, and any other
	 * code, such as 6, leaves the data as it is.
	 */
	protected void decompByFilters(int[] filterTypes, PdfStream imgStream)
	throws IOException, PdfException {
		int l = 0;
		while (l < filterTypes.length) {
			switch (filterTypes[l]) {
			// Code 0 is what getDecompFilterType gives an unknown filter, so decoding stops before
			// that filter.
			case 0:            
				return;
			case 1:
				PdfFlateFilter.decompress(imgStream);
				break;
			case 3:
				// LZW decodes inside the stream object; the other filters return a new buffer that
				// is set back.
				PdfLZWDecoder ld = new PdfLZWDecoder(imgStream);
				ld.decompress();
				break;
			case 4:
				ByteBuffer bi = imgStream.streamBuffer;
				bi = PdfRunLengthFilter.decode(bi);
				imgStream.setBuffer(bi);
				break;
			case 5:
				ByteBuffer bif = imgStream.getBuffer();
				bif = PdfAsciiHexFilter.decode(bif);
				imgStream.setBuffer(bif);
				break;
			case 2:
				ByteBuffer b = imgStream.getBuffer();
				b = PdfAscii85Filter.decode(b);
				imgStream.setBuffer(b);
				break;
			}
			l++;
		}
	}

	/**
	 * Reads the stroke and fill alpha from a named extended graphics state. Each value is clamped
	 * to 0..1 and its changed flag is raised; both flags are cleared first, so they reflect only
	 * this call. An unknown name returns with the old values kept and both flags false.
	 */
	public void updateFromExtGraphicsStateDict(String extGSResName) throws IOException, PdfException {
		PdfDict pageDict = null;
		PdfDict extGraphicsDict = null;
		
		// substring(1) removes the slash from the resource name operand.
		if (page.dict != null) {
			pageDict = getResourceDict(new PdfName(""), 
					new PdfName(extGSResName.substring(1)));
		}
		if (pageDict != null) {
			extGraphicsDict = (PdfDict) getObject(pageDict.getValue(new PdfName("")));
		}
		PdfDict resourceDict = null;
		isCAPenValueChanged = false;
		iscaBrushValueChanged = false;
		// The category dictionary must exist, otherwise nothing is applied.
		if (extGraphicsDict != null) {
			resourceDict = (PdfDict) getObject(extGraphicsDict
				.getValue(new PdfName(extGSResName.substring(1))));
		} else {
			return;
		}
		if (resourceDict != null) {
			PdfNumber pdObject = (PdfNumber) resourceDict.getValue(new PdfName(""));
			if (pdObject != null) {
				// The stroke alpha is clamped, so for example 1.4 becomes 1.
				CAPenValue = (float) pdObject.getVal();
				if(CAPenValue > 1) {
					CAPenValue = 1;
				}

				if(CAPenValue < 0) {
					CAPenValue = 0;
				}
				isCAPenValueChanged = true;
			}
			pdObject = (PdfNumber) resourceDict.getValue(new PdfName(""));
			if (pdObject != null) {
				// The fill alpha is clamped to 0..1 in the same way.
				caBrushValue = (float) pdObject.getVal(); 
				if(caBrushValue > 1) {
					caBrushValue = 1;
				}
				if(caBrushValue < 0) {
					caBrushValue = 0;
				}
				iscaBrushValueChanged = true;
			}
		}
	}

	protected Object popFromPatternObjectsListStack() {
		return patternObjectsListStack.isEmpty() ? null : patternObjectsListStack
				.pop();
		
	}

	/**
	 * Appends a curve whose first control point is the current point. That point is read after the
	 * y flip, so it is already in path space and is not negated again.
	 */
	public void curveTo_v(float x2, float y2, float x3, float y3) {
		y2 = -y2;
		y3 = -y3;
		if (generalPath.getCurrentPoint() != null) {
			float x1 = (float) generalPath.getCurrentPoint().getX();
			float y1 = (float) generalPath.getCurrentPoint().getY();
			generalPath.curveTo(x1, y1, x2, y2, x3, y3);
		}
	}

	/**
	 * Rebuilds the processor font of the current viewer font with another encoding at the same
	 * size. The old handle is disposed of, a new one is created from the font's resource name, and
	 * on success it replaces the old handle in both the viewer font and fontProcessorFont. If
	 * creation returns null or fails with IOException, fontProcessorFont stays null.
	 */
	protected void changeEncodingForFontProcessorFont(int encodingType)
	throws PdfException, IOException {
		// The size is read before the handle is disposed of, since it comes from that handle.
		double fontSize = pdfViewerFont.getFontProcessorFont().getFontSize();
		fontProcessorFont = null;
		pdfViewerFont.getFontProcessorFont().dispose();
		FontHandle fontProcessorFont1 = null;
		try {
			fontProcessorFont1 = createFontProcessorFont(pdfViewerFont.fontResourceName,
					fontSize, encodingType);
		} catch (IOException e) {
			sendRenderError(e);
		}
		if (fontProcessorFont1 != null) {
			pdfViewerFont.fontProcessorFont = fontProcessorFont1;
			fontProcessorFont = pdfViewerFont.fontProcessorFont;
		}
	}
	
	/**
	 * Handles a colour operator in a Pattern space. The last operand names a pattern resource,
	 * which is resolved and then fetched from, or added to, the document's pattern cache. For
	 * PatternType 1, the operands before the name give the colour according to the colour kind (28
	 * gray, 29 RGB, 30 CMYK), and a PdfPatternGraphicsState records whether fill or stroke uses
	 * the pattern. Other pattern types clear patternCell, and the colour then falls back to a
	 * light gray fill or a black stroke.
	 */
	protected void processPattern(String[] commandArgs, boolean isFillFlag,
			boolean isStrokeFlag, ColorSpace2 colorSpace, int subType, Queue argList) {
		float r = 0, g = 0, b = 0;
		try {
			String pName = commandArgs[commandArgs.length - 1];
			pName = pName.substring(1);
			// The resources dictionary that defines the name is returned, so its Pattern entry is
			// read below.
			PdfDict pResourceDict = getResourceDict(new PdfName("Pattern"), new PdfName(pName));
			PdfObject pResourcePropObj = null;
			if (pResourceDict != null) {
				pResourcePropObj = (PdfDict) getObject(pResourceDict
					.getValue(new PdfName("Pattern")));
			}
			if (pResourcePropObj != null) {
				PdfObject pResourceReference = pResourcePropObj;
				// Resolves until a dictionary is reached.
				while (!(pResourcePropObj instanceof PdfDict)) {
					pResourcePropObj = page.originDoc.reader
						.resolve(pResourceReference);
					pResourceReference = pResourcePropObj;
				}
			}
			if ((pResourcePropObj instanceof PdfDict)) {
				PdfDict pDict = (PdfDict) pResourcePropObj;
				if (pDict.map.get(new PdfName(pName)) != null
					&& pDict.map.get(new PdfName(pName)) instanceof PdfIndirectReference) {
					PdfObject pObj = (PdfObject) pDict.map.get(new PdfName(pName));
					PdfObject pObj2 = page.originDoc.reader.resolve(pObj);
					// The cache key is a reference rebuilt from the resolved object's own numbers,
					// so one pattern reached through different names shares one cell.
					PdfIndirectReference p = new PdfIndirectReference(pObj2.originalObjNo,pObj2.genNumber);
					if (document.renderResources.hasPattern(p)) {
						patternCell = document.renderResources.getPattern(p);
					} else {
						patternCell = new PatternCell(pObj2, page);
						document.renderResources.addPattern(p, patternCell);
					}
					// A tiling pattern may be a stream, which keeps its entries in its stream
					// dictionary, or a plain dictionary.
					int patternType = 0;
					if (pObj2 instanceof PdfStream) {
						PdfStream compPatternStream = (PdfStream) pObj2;
						patternType = ((PdfInteger) compPatternStream.streamDict.getValue(new PdfName("PatternType"))).getInt();
					} else if (pObj2 instanceof PdfDict) {
						PdfDict d = (PdfDict) pObj2;
						patternType = ((PdfInteger) d.getValue(new PdfName("PatternType"))).getInt();
					}
					if (patternType == 1) {
						boolean isFillPattern = false;
						boolean isStrokePattern = false;
						if (isFillFlag)
							isFillPattern = true;
						else
							isStrokePattern = true;
						Color fillColor = null;
						Color strokeColor = null;
						switch (subType) {
							// Kind 28 reads one gray operand; without one, the default colour is
							// used.
							case 28:
								if (commandArgs.length >= 1) {
									float gV = Float.parseFloat((String) argList.poll());
									if (isFillFlag) {
										fillColor = new Color(gV, gV, gV);
									} else {
										strokeColor = new Color(gV, gV, gV);
									}
								} else {
									if (isFillFlag) {
										fillColor = Color.LIGHT_GRAY;
									} else {
										strokeColor = Color.BLACK;
									}
								}
								break;
							// Kind 29 reads three RGB operands.
							case 29:
								if (commandArgs.length >= 3) {
									r = Float.parseFloat((String) argList.poll());
									g = Float.parseFloat((String) argList.poll());
									b = Float.parseFloat((String) argList.poll());
									if (isFillFlag) {					
										fillColor = new Color(r, g, b);
									} else {					
										strokeColor = new Color(r, g, b);
									}
								} else {
									if (isFillFlag) {
										fillColor = Color.LIGHT_GRAY;
									} else {
										strokeColor = Color.BLACK;
									}
								}
								break;
							// Kind 30 reads four CMYK operands and converts them.
							case 30:
								if (commandArgs.length >= 4) {
									Color color = convertCMYK2RGB(Float.parseFloat((String) argList.poll()),
											Float.parseFloat((String) argList.poll()),
											Float.parseFloat((String) argList.poll()),
											Float.parseFloat((String)argList.poll()));
									if (isFillFlag) {
										fillColor = color;
									} else {
										strokeColor = color;
									}
								} else {
									if (isFillFlag) {
										fillColor = Color.LIGHT_GRAY;
									} else {
										strokeColor = Color.BLACK;
									}
								}
								break;
							default:
								if (isFillFlag) {
									fillColor = Color.LIGHT_GRAY;
								} else {
									strokeColor = Color.BLACK;
								}
								break;
						}
						// Only the side this operator sets gets a colour; the other stays null in
						// the pattern state.
						patternGraphicsState = new PdfPatternGraphicsState(isFillPattern, isStrokePattern, fillColor, strokeColor);
					} else {
						// Pattern types other than 1 are not kept as a cell.
						patternCell = null;
					}
				}
			}
			if (patternCell != null) {
				return;
			} else {
				if (isFillFlag) {
					pdfBrush.fillColor = Color.LIGHT_GRAY;
				} else {
					pdfPen.strokeColor = Color.BLACK;
				}
			}
		} catch(Exception ex) {
			sendRenderError(ex);
		}
	}
	
	/**
	 * Starts a subpath at (x, -y) and marks the path as being built, which lets the close calls
	 * close it.
	 */
	public void moveTo(float x, float y) {
		y = -y;
		generalPath.moveTo(x, y);
		isPathReset = false;
	}

	/**
	 * Accepts the glyph width operands and does nothing with them.
	 */
	public void setCharWidth_d0(float wx, float wy) {
	}

	public void updatePenWidth(double penWidth) {
		pdfPen.width = penWidth;
	}

	/**
	 * Parses dash text into pdfPen.dashArray. An empty or all-zero array turns dashing off and
	 * also clears the dashPattern and dashPhase fields, so the paint calls stop re-applying it.
	 * The phase text, when given, becomes the pen's dash phase, and otherwise the phase is 0. For
	 * example, "[3 2]" with phase "1" dashes 3 on, 2 off, starting 1 unit in.
	 */
	protected void setDashPattern(String dashArray, String tDashPhase) {
		float[] finalDashArray = stringToFloatArray(dashArray);
		// Counts zero entries; "[0 0]" counts 2 of 2, which means no dash.
		int flag = 0;
		for (int i = 0, len = finalDashArray.length; i < len; i++) {
			if (finalDashArray[i] == 0) {
				flag++;
			}
		}
		if (finalDashArray.length > 0) {
			if (flag == finalDashArray.length) {
				pdfPen.dashArray = null;
				dashPhase = null;
				dashPattern = null;
			} else {
				pdfPen.dashArray = finalDashArray;
			}
		} else {
			pdfPen.dashArray = null;
			dashPhase = null;
			dashPattern = null;
		}
		// A phase that is not a number makes parseDouble throw NumberFormatException to the
		// caller.
		if (tDashPhase != null)
			pdfPen.dashPhase = Double.parseDouble(tDashPhase);
		else
			pdfPen.dashPhase = 0;
	}

	public void updateTextPosition(float xCoord, float yCoord) {
		yCoord = -yCoord;
		AffineTransform tdTransform = AffineTransform
		.getTranslateInstance(xCoord, yCoord);
		if (lastTd_GState != null) {
			matrix = (AffineTransform) lastTd_GState.clone();
		}
		matrix.concatenate(tdTransform);
		lastTd_GState = (AffineTransform) matrix.clone();
		isTd_used = false;
		is_cm_after_BT = false;
		FTRmMatrix = (AffineTransform) matrix.clone();
	}

	/**
	 * Decodes a hex string operand. Spaces, tabs and newlines are removed first, then each pair of
	 * hex digits becomes one character, so "<4142>" gives "AB". A symbolicIndex 4 font with Adobe
	 * mapping has the whole cleaned string converted by the CID font instead. When called for a
	 * single string, it also allocates a zeroed TJWidthArray one longer than the result.
	 */
	protected String getTextFromAngle(String strToBeProcessed, boolean isTJFlag)
	throws PdfException {
		String valueStr = "";
		String unicodeStr = "";
		String afterBackSlashValue = "";
		String originalText = strToBeProcessed;
		int j = 1;
		int len = strToBeProcessed.length() - 1;
		int decValue;
		StringBuffer sb = new StringBuffer();
		// Removing whitespace lets the pairs be read by index without skipping blanks.
		for (int i = 0; i < originalText.length(); i++) {
			char c = originalText.charAt(i);
			if (c == ' ' || c == '\t' || c == '\n') {
				continue;
			}
			sb.append(c);
		}
		unicodeStr = sb.toString();
		if(((FontGlyphEncoder) pdfViewerFont).hasAdobeMapping && pdfViewerFont.symbolicIndex == 4) {
			if (pdfViewerFont.isFontProcessorFont()) {
				valueStr = ((PdfCidFont) pdfViewerFont).getCIDTextForEmbFont(unicodeStr,true,null);
			} else {
				valueStr = ((PdfCidFont) pdfViewerFont).getCIDTextForNonEmbFont(unicodeStr,true,null);
			}
		} else {
			// two hex digits per character, a missing last digit counts as 0
			while (j < len && unicodeStr.charAt(j) != '>') {
				// The scan starts at index 1, just past '<', and stops at '>'.
				afterBackSlashValue = afterBackSlashValue + unicodeStr.charAt(j);
				j++;
				if (unicodeStr.charAt(j) != '>') {
					afterBackSlashValue = afterBackSlashValue
					+ unicodeStr.charAt(j);
				} else {
					// For example, "<414>" reads 41, then pads the lone 4 to 40.
					afterBackSlashValue = afterBackSlashValue + '0';
				}
				// Each pair is parsed as hexadecimal and appended as a single char; a pair that is
				// not hex makes parseInt throw NumberFormatException.
				decValue = Integer.parseInt(afterBackSlashValue, 16);
				valueStr = valueStr + (char) decValue;
				j++;
				afterBackSlashValue = "";
			}
		}
		int len2 = valueStr.length();
		if(isTJFlag) {
			TJWidthArray = new float[len2+1];
		}
		return valueStr;
	}

	public void updateTextLead(float textLead) {
		this.textLead = textLead;
	}

	/**
	 * Maps a Filter name, or an array of names, to the codes used by decompByFilters and the image
	 * decoders. Codes 1 to 5 are the ones decompByFilters decodes, 6 is DCTDecode, and 7 to 9
	 * stand for further names. A single unknown name gives {0}, and an unknown name in an array
	 * gives 0 at its position, which stops decompByFilters there.
	 */
	protected int[] getDecompFilterType(Object obj) throws IOException,
	PdfException {
		// This default also covers a Filter that is neither a name nor an array.
		int[] filterType = new int[] { 0 };
		if (obj instanceof PdfName) {
			PdfName tempName = (PdfName) obj;
			String filterName = tempName.getString();
			if (filterName.equals("FlateDecode")
					|| filterName.equals("")) {
				filterType = new int[] { 1 };
			} else if (filterName.equals("DCTDecode")
					|| filterName.equals("")) {
				filterType = new int[] { 6 };
			} else if (filterName.equals("")
					|| filterName.equals("")) {
				filterType = new int[] { 2 };
			} else if (filterName.equals("LZWDecode")
					|| filterName.equals(PdfException.d("")))
			{
				filterType = new int[] { 3 };
			} else if (filterName.equals("RunLengthDecode")
					|| filterName.equals("")) {
				filterType = new int[] { 4 };
			} else if (filterName.equals("ASCIIHexDecode")
					|| filterName.equals("")) {
				filterType = new int[] { 5 };
			} else if (filterName.equals(PdfBrush.d(""))
					|| filterName.equals(PdfException.d("")))
			{
				filterType = new int[] { 7 };
			} else if (filterName.equals(PdfBrush.d(""))) {
				filterType = new int[] { 9 };
			} else if (filterName.equals(PdfException.d("")))
			{
				filterType = new int[] { 8 };
			}
		} else if (obj instanceof PdfArray) {
			PdfArray arrayObject = (PdfArray) obj;
			List filterList = arrayObject.getList();
			// The array keeps its length and order, so filter k decodes before filter k + 1.
			filterType = new int[filterList.size()];
			for (int k = 0; k < filterList.size(); k++) {
				// Array elements must be names, otherwise the cast throws ClassCastException.
				PdfName nameValue = (PdfName) filterList.get(k);
				String filterName = nameValue.getString();
				if (filterName.equals("FlateDecode")
						|| filterName.equals("")) {
					filterType[k] = 1;
				} else if (filterName.equals("LZWDecode")
						|| filterName.equals(PdfBrush.d(""))) {
					filterType[k] = 3;
				} else if (filterName.equals("RunLengthDecode")
						|| filterName.equals("")) {
					filterType[k] = 4;
				} else if (filterName.equals("DCTDecode")
						|| filterName.equals("")) {
					filterType[k] = 6;
				} else if (filterName.equals("")
						|| filterName.equals("")) {
					filterType[k] = 2;
				} else if (filterName.equals("ASCIIHexDecode")
						|| filterName.equals("")) {
					filterType[k] = 5;
				} else if (filterName.equals(PdfException.d(""))
						|| filterName.equals(PdfBrush.d("")))
				{
					filterType[k] = 7;
				} else if (filterName.equals(PdfException.d(""))) {
					filterType[k] = 9;
				} else if (filterName.equals(PdfBrush.d(""))) {
					filterType[k] = 8;
				} else {
					filterType[k] = 0;
				}
			}
		}
		return filterType;
	}

	public void updateMiterLimit(double miterLimit) {
		pdfPen.miterLimit = miterLimit;
	}

	/**
	 * Clamps to 0..1 and narrows to float, the range the float Color constructor accepts.
	 */
	protected float Clip01(double A) {
		if (A < 0) 
			return 0;
		else if (A > 1) 
			return 1;
		else
			return (float) A;
	}	

	/**
	 * Loads the embedded font program of a font resource and opens it as a FontHandle at the given
	 * size, at 72 by 72 dpi and with the given encoding. The resource lookup follows readFont, the
	 * font descriptor comes from the first descendant font when there is one, and getFontStream
	 * supplies the bytes. The method returns null when any step finds nothing or FontHandle fails
	 * with PdfException2.
	 */
	protected FontHandle createFontProcessorFont(String fontNameString,
			double fontSize, int encodingType) throws IOException,PdfException {
		PdfDict pageDict = null;
		PdfDict fontDescriptorDict;
		PdfObject objectfromdictionary = null;
		PdfObject objectfromdictionaryResolved = null;
		if (pageFontDict == null) {
			pageDict = new PdfDict(pageResources);
			if (pageDict != null) {
				objectfromdictionary = pageDict.getValue(new PdfName("Font"));
				if (objectfromdictionary != null) {
					pageFontDict = (PdfDict) getObject(objectfromdictionary);
				}
			}
		}
		// As in readFont, the page's Font dictionary is used only while no resources are pushed.
		if ((pageFontDict != null) && (miscResourceStack.isEmpty())) {
			pageDict = pageFontDict;
		} else {
			pageDict = getResourceDict(new PdfName("Font"), new PdfName(
					fontNameString.substring(1)));
			if (pageDict == null) {
				return null;
			}
			objectfromdictionary = pageDict.getValue(new PdfName("Font"));
			if (objectfromdictionary == null) {
				return null;
			}
			pageDict = (PdfDict) getObject(objectfromdictionary);
			if (pageDict == null) {
				return null;
			}
		}
		objectfromdictionary = pageDict.getValue(new PdfName(fontNameString
				.substring(1)));
		if (objectfromdictionary == null) {
			return null;
		}
		objectfromdictionaryResolved = getObject(objectfromdictionary);
		if (objectfromdictionaryResolved != null
				&& objectfromdictionaryResolved instanceof PdfDict) {
			PdfDict fontDict = (PdfDict) objectfromdictionaryResolved;
			PdfArray descendentFonts = null;
			descendentFonts = (PdfArray) getObject(fontDict
					.getValue(new PdfName("DescendantFonts")));
			// A composite font keeps its descriptor on its first descendant font rather than on
			// itself.
			if (descendentFonts != null && descendentFonts.getList().size() > 0) {
				fontDescriptorDict = (PdfDict) getObject(((PdfDict) getObject((PdfObject) descendentFonts
						.getList().get(0))).getValue(new PdfName(
								"FontDescriptor")));
			} else {
				fontDescriptorDict = (PdfDict) getObject(fontDict
						.getValue(new PdfName("FontDescriptor")));
			}
			FontHandle font2 = null;
			byte[] imageBytes = null;
			// The embedded and subset flags are not needed here, so a discarded array receives
			// them.
			imageBytes = getFontStream(fontDescriptorDict, new boolean[2]);
			if (imageBytes != null) {
				try {
					font2 = new FontHandle(getFontProcessorStrategy());
					// The base encoding name is read from pdfViewerFont, so that field must be set
					// before this call.
					font2.createFont(pdfViewerFont.baseEncodingName,imageBytes, fontSize, 72, 72, encodingType);
					return font2;
				} catch (PdfException2 ex) {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Does the same setup as the page constructor, but fetches the page by number from the
	 * document and keeps that number in pageNum.
	 */
	public RenderDevice(int pageNum, PdfDocument doc)
	throws PdfException, IOException {
		this.pageNum = pageNum;
		this.document = doc;
		this.page = this.document.getPage(pageNum);
		if (page.rResources != null) {
			pageResources = (HashMap) (page.rResources.clone());
		}
		miscResourceStack = new Stack();
		patternObjectsListStack = new Stack();
		patternCtmStack = new Stack();
		patternCellStack = new Stack();
		patternGraphicsStateStack = new Stack();
		if (this.document.renderResources == null) {
			this.document.renderResources = new PdfRenderResources();
		}		
		loadPageBoxes();
	}

	/**
	 * Sets a CMYK fill after dropping any fill pattern; the converted colour is opaque.
	 */
	public void updateFillColor_cmyk(float c, float m, float y, float k) {
		if (patternCell != null && patternGraphicsState.fillPattern) {
			patternCell = null;
			patternGraphicsState = null;
		}
		pdfBrush.fillColor = convertCMYK2RGB(c, m, y, k);
	}

	/**
	 * Resolves through the reader of the page's source document. Every lookup here that may meet a
	 * reference goes through it.
	 */
	protected PdfObject getObject(PdfObject obj) throws IOException, PdfException {
		return page.originDoc.reader.resolve(obj);
	}

	/**
	 * Fills the current path with the non-zero rule and no stroke; it is the non-zero counterpart
	 * of fillPathUsingEvenOddRule.
	 */
	public void fillPath() {
		generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);
		AffineTransform shapeMatrix = null;
		if(lastCM_GState != null) {
			shapeMatrix = (AffineTransform)lastCM_GState.clone();
		}
		boolean isFillPattern = false;
		boolean isStrokePattern = false;
		if(patternGraphicsState != null) {
			isFillPattern = patternGraphicsState.fillPattern;
			isStrokePattern = patternGraphicsState.strokePattern;
		}
		currPdfViewerShape = new PdfShape(generalPath, shapeMatrix,
				(PdfPen) pdfPen.clone(),
				(PdfBrush) pdfBrush.clone(), true,false, isFillPattern, isStrokePattern);
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	/**
	 * Maps cap styles 0, 1 and 2 to butt, round and projecting square caps; any other value falls
	 * back to butt.
	 */
	public void updateLineCapStyle(int lineCapStyle) {
		switch (lineCapStyle) {
		case 0:
			pdfPen.capStyle = BasicStroke.CAP_BUTT;
			break;
		case 1:
			pdfPen.capStyle = BasicStroke.CAP_ROUND;
			break;
		case 2:
			pdfPen.capStyle = BasicStroke.CAP_SQUARE;
			break;
		default:
			pdfPen.capStyle = BasicStroke.CAP_BUTT;
		}
	}

	protected void pushToPatternCellStack(Object patternValue) {
		patternCellStack.push(patternValue);
	}
}
