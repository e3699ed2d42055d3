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
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.color.ICC_ProfileGray;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Declared abstract. drawFormXObject, drawImageXObject and sendRenderError are called here with
 * their behaviour left to the class hierarchy. The snapshot fields currPdfViewerShape and
 * currPdfViewerClip are the hand-off to whatever paints them.
 */
abstract class PdfContentRenderer implements ContentStreamHandler {
	/**
	 * Owning document. Its renderResources cache is created by a constructor when absent and holds
	 * the fonts and tiling patterns that every renderer of the document shares.
	 */
	protected PdfDocument document;
	/**
	 * Stays 0 when the constructor taking a PdfPage is used.
	 */
	protected int pageNum;
	protected PdfPage page;
	/**
	 * Path under construction, with every y coordinate already negated. It is replaced by a fresh
	 * empty path after each paint or clip.
	 */
	protected GeneralPath generalPath;
	
	/**
	 * Passed as both resolutions when createFontProcessorFont builds a processor font.
	 */
	public static final int JAVA_DPI = 72;

	/**
	 * Last path handed off by a fill or stroke method. It holds its own clones of the CTM, pen and
	 * brush.
	 */
	protected PaintablePath currPdfViewerShape;
	/**
	 * Clip built by clipPath. It is null when the path being ended was not marked for clipping.
	 */
	protected ClipPath currPdfViewerClip;

	/**
	 * Page resource map. getResourceDict falls back to it after searching miscResourceStack.
	 */
	protected HashMap pageResources;
	
	/**
	 * Nested resource dictionaries, searched from the top down by getResourceDict. While it is
	 * non-empty, the cached pageFontDict is bypassed.
	 */
	protected Stack miscResourceStack;
	/**
	 * The pattern stacks below are only pushed and popped through the helper methods near the end
	 * of the class, and their pop helpers return null instead of throwing.
	 */
	protected Stack formXObjectHeirarchyModifiedStack;
	protected Stack patternCellStack;
	protected Stack patternCtmStack;
	protected Stack patternObjectsListStack;
	protected Stack patternGraphicsStateStack;
	protected boolean patternProcessing;
	PdfRenderErrorHandler errorHandler;
	protected double flatness;
	/**
	 * Page origin offsets computed by computePageGeometry and turned into the origin shift by
	 * initGraphicsState.
	 */
	private double offsetX;
	private double offsetY;
	/** the page width in java resolution */ 
	private int pageWidthPx;
	/** the page height in java resolution */
	private int pageHeightPx;
	/**
	 * Current transformation matrix in y-flipped Java space. Every painted path gets a clone of
	 * it, and during a glyph stream it is replaced by a clone of matrix.
	 */
	protected AffineTransform cm_matrix;
	/**
	 * Backups filled by storeVariablesBeforeType3Operations at the outermost glyph stream and put
	 * back by restoreVariablesAfterType3Operations.
	 */
	protected AffineTransform cm_matrix_backup;
	/**
	 * Copy of matrix taken after the last cm operator, cleared by q and Q.
	 */
	protected AffineTransform lastCM_GState = null;
	protected AffineTransform lastCM_GState_After_BT = null;
	protected AffineTransform lastCM_GState_backup;
	protected AffineTransform lastCM_GState_After_BT_backup;
	/**
	 * Text line matrix. Td, TD and T* start from it when it is set. It is null outside text
	 * objects and right after q.
	 */
	protected AffineTransform lastTd_GState = null;
	protected AffineTransform lastTd_GState_backup;
	/**
	 * Copy of matrix after each cm and each text positioning call. After a glyph stream, the
	 * glyph's advance is appended to it.
	 */
	protected AffineTransform FTRmMatrix;
	protected AffineTransform FTRmMatrix_backup;
	/**
	 * Working matrix: the CTM outside text, and the text matrix inside a text object.
	 */
	protected AffineTransform matrix;
	/**
	 * Snapshot of matrix taken at BT and at q.
	 */
	protected AffineTransform transformForTm;
	protected AffineTransform transformForTm_backup;
	/**
	 * Pending advance set by storeTextWidthAfterType3Text and consumed once when the outermost
	 * glyph stream ends.
	 */
	protected AffineTransform transformAfterType3Text;
	/**
	 * SavedGraphicsState snapshots pushed by q and popped by Q, created in initGraphicsState.
	 */
	protected Stack graphicalState;
	protected Stack FGStateBT_stack;
	/**
	 * Clip requests raised by the clip operators and consumed and cleared by clipPath.
	 */
	protected boolean isClippingNonZero;
	protected boolean isClippingEvenOdd;
	/**
	 * True when a cm arrived after BT in the current text object. It is cleared by beginText,
	 * endText, updateTextPosition, updateTextPositionAndSetLeading and updateTextMatrix.
	 */
	protected boolean is_cm_after_BT;
	protected boolean isTextBegun;
	protected boolean isTextBegun_backup;
	
	protected PdfPen pdfPen;
	protected PdfBrush pdfBrush;
	
	/**
	 * AWT font with the horizontal scale applied. It is null for embedded fonts and for fontType 3
	 * fonts.
	 */
	protected Font jFont;
	/**
	 * Processor font of an embedded current font, used by getOutlineUsingFontProcessorFont. It is
	 * null otherwise.
	 */
	protected FontMetricsData fontProcessorFont;
	protected PdfFontBase pdfViewerFont;
	/**
	 * Font dictionary of the page resources, cached on first use by readFont and
	 * createFontProcessorFont. It is used only while miscResourceStack is empty.
	 */
	protected PdfDict pageFontDict;
	/**
	 * Installed font family names, fetched once by getSimilarFont.
	 */
	protected String[] availableFontFamilyNames;
	protected String fontName;
	protected String fontResourceName;
	/**
	 * Leading in the flipped sense: TL 14 stores 14, and TD 0 -14 also stores 14.
	 */
	protected float textLead;
	protected float wordSpace;
	protected float textRise;
	protected float fontSize;
	protected float TcCharSpace;
	/**
	 * Horizontal scale kept as a factor rather than a percentage.
	 */
	protected float TzHorizontalScale = 1.0f;
	protected int fontStyle;
	/** set when the font size operand was negative */
	protected boolean isRotatedText;
	/**
	 * True once the pending path has been painted or clipped. It stops closePath from closing a
	 * path that has no moveTo.
	 */
	protected boolean isPathReset;
	/**
	 * Reset to 0 at BT and at ET.
	 */
	protected float textWidth = 0;
	protected int textRenderMode;
	/**
	 * Active tiling pattern, set by processPattern and saved and restored with the graphics state.
	 * Choosing a plain colour of the kind the pattern serves clears it.
	 */
	protected TilingPattern patternCell;
	/**
	 * Records which of fill and stroke use patternCell, plus any colour given together with the
	 * pattern.
	 */
	protected PdfPatternGraphicsState patternGraphicsState;
	/**
	 * Dash array and phase as text. The paint methods parse them back into the pen, and
	 * restoreGraphicsState rebuilds them from the restored pen.
	 */
	protected String dashPattern;
	protected String dashPhase;
	/**
	 * Fill and stroke alpha in 0..1 from the graphics state dictionary, applied only by the RGB
	 * colour setters.
	 */
	protected float caBrushValue, CAPenValue;
	/**
	 * Set by updateFromExtGraphicsStateDict only when the dictionary supplies the matching value.
	 */
	protected boolean isCAPenValueChanged, iscaBrushValueChanged;
	protected double penWidth;
	/**
	 * Current colour spaces. While they are null, processFillandStroke interprets colour operands
	 * by their count.
	 */
	BaseColorSpace fillColorSpace, strokeColorSpace;
	/**
	 * Page origin shift without rotation, built in initGraphicsState.
	 */
	protected AffineTransform pageOriginMatrixJava;
	/**
	 * Nesting depth of glyph streams. Backups are taken only when the depth rises from 0 and
	 * restored only when it falls back to 0.
	 */
	protected int numOfType3StreamsOccurred = 0; // value 0 means not processing
	/**
	 * Inline images seen in the current glyph stream, reset for every glyph and every stream.
	 */
	protected int numOfBI_InsideType3CharStream = 0;
	protected int currentType3CharCode = -1; //-1 means undefined
	
	Stack pendingStack = null;
	/**
	 * Cleared by each text positioning method.
	 */
	protected boolean isTd_used = true;
	/**
	 * True when a TJ array starts with a number before its first string.
	 */
	protected boolean firstTJCharWidthBeforeParan;
	
	Object cachedObject;
	/**
	 * TJ adjustments: slot 0 comes before the first character, and slot k + 1 comes after
	 * character k.
	 */
	protected float TJWidthArray[];
	/**
	 * Colour spaces keyed by array object number, created lazily by getViewerColorspace.
	 */
	Map colorSpaceCache;

	/**
	 * Resolves the page by number, adopts its resource map when one exists, creates the shared
	 * document cache on first use and computes the pixel size and origin offsets. Graphics state
	 * is not set up here, so initGraphicsState must follow before any operator is handled.
	 */
	public PdfContentRenderer(int pageNum, PdfDocument document) throws PdfException, IOException {
		this.pageNum = pageNum;
		this.document = document;
		page = document.getPage(pageNum);
		if(page.rResources != null) {
			pageResources = page.rResources;
		}

		miscResourceStack = new Stack();
		formXObjectHeirarchyModifiedStack = new Stack();
		patternObjectsListStack = new Stack();
		patternCtmStack = new Stack();
		patternCellStack = new Stack();
		patternGraphicsStateStack = new Stack();
		// Only the first renderer created for a document allocates the cache. Later renderers
		// reuse it, which is how fonts and patterns carry over between pages.
		if(this.document.renderResources == null) {
			this.document.renderResources = new ResourceCache();
		}
		// Runs last because it reads page.dict and page.rotation and sets the offsets and pixel
		// size that initGraphicsState later relies on.
		computePageGeometry();
	}
	
	/**
	 * Same setup for a page object the caller already holds.
	 */
	public PdfContentRenderer(PdfPage page, PdfDocument document) throws PdfException, IOException {
		this.document = document;
		this.page = page;
		if(page.rResources != null) {
			pageResources = page.rResources;
		}

		miscResourceStack = new Stack();
		formXObjectHeirarchyModifiedStack = new Stack();
		patternObjectsListStack = new Stack();
		patternCtmStack = new Stack();
		patternCellStack = new Stack();
		patternGraphicsStateStack = new Stack();
		if(this.document.renderResources == null) {
			this.document.renderResources = new ResourceCache();
		}
		computePageGeometry();
	}

	/**
	 * The glyph width and bounding-box operators of glyph streams are accepted and ignored.
	 */
	@Override
	public void setChachedevice_d1(float wx, float wy, float llx, float lly, float urx, float ury) {
	}


	@Override
	public void setCharWidth_d0(float wx, float wy) {

	}
	
	
	/**
	 * Instead of storing the tolerance, this replaces the current path at once by a polyline copy
	 * within that tolerance. The flatness field is not updated.
	 */
	@Override
	public void updateFlatness(float flatness) {
		flattenGeneralPath(flatness);
	}

	
	/**
	 * Appends a flattened copy of the current path to the path. The line
	 * segments of the copy deviate at most <code>flatness</code> from the curves.
	 * 
	 * @param    flatness the maximum distance that
	 * the line segments used to approximate 
	 * the true outline can deviate from the 
	 * true outline
	 */
	protected void flattenGeneralPath(double flatness) {
		// With a flatness argument, the iterator yields only move, line and close segments. The
		// new path keeps the old winding rule, and because it starts empty, the connect flag of
		// append has no effect on the first move.
		PathIterator pi = generalPath.getPathIterator(null, flatness);
		generalPath = new GeneralPath(generalPath.getWindingRule());
		generalPath.append(pi, true);
	}

	/**
	 * Starting a text object while one is open ends the previous one first, which resets matrix to
	 * the CTM. The snapshot and the cleared line matrix make the first Td of this object start
	 * from that CTM.
	 */
	public void beginText() {
		if(isTextBegun)
			endText();
		transformForTm = (AffineTransform)matrix.clone();
		lastTd_GState = null;
		textWidth = 0;
		isTextBegun = true;
		is_cm_after_BT = false;
	}

	public void updateMiterLimit(double miterLimit) {
		pdfPen.miterLimit = miterLimit;
	}

	@Override
	public void updateDashPattern(String dashArray, String dashPhase) {
		setDashPattern(dashArray, dashPhase);
		
	}

	/**
	 * 
	 * @param dashArray dash array pattern of the form [3 5]
	 * @param dashPhase  dash phase
	 */
	protected void setDashPattern(String dashArray, String dashPhase) {
		// An empty or all-zero array turns dashing off and also clears the stored strings, so the
		// paint methods stop re-applying them. "[]" parses to {0}, which counts as all zero. Any
		// other array goes to the pen as it is.
		float floatArray[] = stringToFloatArray(dashArray);
		int counter = 0;
		for(int i = 0; i < floatArray.length; i++) {
			if(floatArray[i] == 0)
				counter++;
		}
		if(floatArray.length > 0) {
			if(counter == floatArray.length) {
				pdfPen.dashArray = null;
				this.dashPattern = this.dashPhase = null;
			} else {
				pdfPen.dashArray = floatArray;
			}
		} else {
			pdfPen.dashArray = null;
			this.dashPattern = this.dashPhase = null;
		}
		// A missing phase means 0. A phase that is not a number makes Double.parseDouble throw
		// NumberFormatException to the caller.
		if(dashPhase != null) {
			pdfPen.dashPhase = Double.parseDouble(dashPhase);              
		} else {
			pdfPen.dashPhase = 0d;
		}
	}
	
	/**
	 * Join codes 0, 1 and 2 map to miter, round and bevel. Any other value falls back to miter
	 * instead of failing.
	 */
	public void updateLineJoinStyle(int style) {
		switch(style)
		{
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
				break;
		}

	}

	/**
	 * Cap codes 0, 1 and 2 map to butt, round and square. Any other value falls back to butt.
	 */
	public void updateLineCapStyle(int style) {
		switch(style)
		{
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
				break;
		}			
	}

	public void updatePenWidth(double width) {
		pdfPen.width = width;		
	}

	/**
	 * Snapshots the pending path into currPdfViewerShape with clones of the CTM, pen and brush,
	 * and then starts a fresh path. It passes the flag pair (false, true), where the fill-only
	 * methods pass (true, false) and the fill-and-stroke methods pass (true, true).
	 */
	@Override
	public void strokePath(String strokeOp) {
		// For the one strokeOp value compared here, the subpath is closed first unless the path
		// was already painted. Any other value strokes the path as it stands.
		if(strokeOp.equals("")) {
			if(!isPathReset) {
				generalPath.closePath();
				isPathReset = false;
			}
		}
		// The stored dash text is parsed back into the pen before the pen is cloned, so the
		// snapshot carries it.
		if(dashPattern != null)
			setDashPattern(dashPattern, dashPhase);
		
		AffineTransform matrix;
		// Cloned because cm concatenates into cm_matrix in place, which would otherwise change a
		// shape that has already been handed off.
		if(cm_matrix != null)
			matrix = (AffineTransform)cm_matrix.clone();
		else
			matrix = null;
		boolean colorPatternFill = false, colorPatternStroke = false;
		// These flags tell the painter whether fill or stroke should use the active tiling pattern
		// instead of the brush or pen colour. Without pattern state, both flags are false.
		if(patternGraphicsState != null) {
			colorPatternFill = patternGraphicsState.colorPatternFill;
			colorPatternStroke = patternGraphicsState.colorPatternStroke;
		}
		currPdfViewerShape = new PaintablePath(generalPath, matrix,
				(PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), false, true, colorPatternFill, colorPatternStroke);
		// The new path uses GeneralPath's default non-zero rule. isPathReset tells closePath and
		// the close-and-paint methods that nothing is pending.
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	/**
	 * Fill-only counterpart of strokePath. It forces the non-zero rule and skips the dash re-parse
	 * because nothing is stroked.
	 */
	public void fillPath() {
		generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);

		AffineTransform matrix;
		if(cm_matrix != null)
			matrix = (AffineTransform)cm_matrix.clone();
		else
			matrix = null;
		boolean colorPatternFill = false, colorPatternStroke = false;
		if(patternGraphicsState != null) {
			colorPatternFill = patternGraphicsState.colorPatternFill;
			colorPatternStroke = patternGraphicsState.colorPatternStroke;
		}
		currPdfViewerShape = new PaintablePath(generalPath, matrix,
				(PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), true, false, colorPatternFill, colorPatternStroke);
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	/**
	 * Fill-and-stroke with the non-zero rule. Unlike the fill-only methods, it re-applies the dash
	 * text before cloning the pen.
	 */
	public void fillStrokePathUsingNonZeroWindingRule() {
		generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);
		if(dashPattern != null)
			setDashPattern(dashPattern, dashPhase);
		
		AffineTransform matrix;
		if(cm_matrix != null)
			matrix = (AffineTransform)cm_matrix.clone();
		else
			matrix = null;
		boolean colorPatternFill = false, colorPatternStroke = false;
		if(patternGraphicsState != null) {
			colorPatternFill = patternGraphicsState.colorPatternFill;
			colorPatternStroke = patternGraphicsState.colorPatternStroke;
		}
		currPdfViewerShape = new PaintablePath(generalPath, matrix,
				(PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), true, true, colorPatternFill, colorPatternStroke);
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	/**
	 * Closes only when something was added since the last paint and a current point exists,
	 * because GeneralPath throws on a close without a prior moveTo.
	 */
	public void closeFillStrokePathUsingNonZeroWindingRule() {
		if(!isPathReset) {
			if(generalPath.getCurrentPoint() != null)
				generalPath.closePath();
			isPathReset = false;
		}
		fillStrokePathUsingNonZeroWindingRule();
	}

	/**
	 * Even-odd version of fill-and-stroke. The rule is set on the path itself, so the snapshot
	 * carries it.
	 */
	public void fillStrokePathUsingEvenOddRule() {
		generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
		if(dashPattern != null)
			setDashPattern(dashPattern, dashPhase);

		AffineTransform matrix;
		if(cm_matrix != null)
			matrix = (AffineTransform)cm_matrix.clone();
		else
			matrix = null;
		boolean colorPatternFill = false, colorPatternStroke = false;
		if(patternGraphicsState != null) {
			colorPatternFill = patternGraphicsState.colorPatternFill;
			colorPatternStroke = patternGraphicsState.colorPatternStroke;
		}
		currPdfViewerShape = new PaintablePath(generalPath, matrix,
				(PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), true, true, colorPatternFill, colorPatternStroke);
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	public void closeFillStrokePathUsingEvenOddRule() {
		generalPath.closePath();
		fillStrokePathUsingEvenOddRule();
	}

	/**
	 * Fill-only with the even-odd rule and no dash handling.
	 */
	public void fillPathUsingEvenOddRule() {
		generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);

		AffineTransform matrix;
		if(cm_matrix != null)
			matrix = (AffineTransform)cm_matrix.clone();
		else
			matrix = null;
		boolean colorPatternFill = false, colorPatternStroke = false;
		if(patternGraphicsState != null) {
			colorPatternFill = patternGraphicsState.colorPatternFill;
			colorPatternStroke = patternGraphicsState.colorPatternStroke;
		}
		currPdfViewerShape = new PaintablePath(generalPath, matrix,
				(PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), true, false, colorPatternFill, colorPatternStroke);
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	/**
	 * Ends a path used for clipping. The clip operators only raise a flag, and this method turns
	 * the pending path into currPdfViewerClip with the flagged rule, clearing the flag so the next
	 * path is not clipped too.
	 */
	public void clipPath() {
		// An empty path adds no clip region. Inside a tiling pattern cell, it only marks the
		// cell's clipShape, and the previous currPdfViewerClip is left as it was.
		if(generalPath.getCurrentPoint() == null) {
			if(patternCell != null)
				patternCell.clipShape = true;
			return;
		}
		// When neither flag is set, the clip stays null. If both were set, the even-odd block runs
		// last and its ClipPath is the one kept.
		currPdfViewerClip = null;
		if(isClippingNonZero) {
			generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);
			currPdfViewerClip = new ClipPath(generalPath);
			
			isClippingNonZero = false;
		}
		if(isClippingEvenOdd) {
			generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
			currPdfViewerClip = new ClipPath(generalPath);
			isClippingEvenOdd = false;
		}
		// The path is discarded after clipping, so a following paint operator starts from an empty
		// path.
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	public void clipPathUsingNonZeroWindingRule() {
		isClippingNonZero = true;
	}

	public void clipPathUsingEvenOddRule() {
		isClippingEvenOdd = true;
	}

	/**
	 * Builds the rectangle through the y-flipping moveTo and lineTo. For x 10, y 20, width 30 and
	 * height 40, the corners become (10,-20), (40,-20), (40,-60) and (10,-60) before closing.
	 */
	public void rectangleTo(double beginX, double beginY, double width, double height) {
		moveTo((float)beginX, (float)beginY);
		lineTo((float)(beginX + width), (float)beginY);
		lineTo((float)(beginX + width), (float)(beginY + height));
		lineTo((float)beginX, (float)(beginY + height));
		generalPath.closePath();
	}

	/**
	 * Negates y because PDF user space grows upward and Java space grows downward. The page
	 * transform from initGraphicsState adds the page height back.
	 */
	public void moveTo(float x, float y) {
		y = (- y) ;
		generalPath.moveTo(x, y);
		isPathReset = false;
	}

	public void closePath() {
		if(!isPathReset) {
			try {
				// GeneralPath throws IllegalPathStateException when asked to close a path with no
				// moveTo, and that case is silently ignored here.
				generalPath.closePath();
			} catch (Exception e) {
			}
			isPathReset = false;
		}
	}

	/**
	 * A lineTo without a prior moveTo is dropped, because GeneralPath would throw
	 * IllegalPathStateException.
	 */
	public void lineTo(float x, float y) {
		y = (- y) ;
		if(generalPath.getCurrentPoint() != null) {
			generalPath.lineTo(x, y);
		}
	}

	/**
	 * All three points are flipped. The segment is dropped when there is no current point, as with
	 * lineTo.
	 */
	public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3) {
		y1 = (- y1) ;
		y2 = (- y2) ;
		y3 = (- y3) ;
		if(generalPath.getCurrentPoint() != null) {
			generalPath.curveTo(x1, y1, x2, y2, x3, y3);
		}
	}

	/**
	 * The first control point is the current point, which is already stored with y negated, so
	 * unlike the operands it is not flipped again.
	 */
	public void curveTo_v(float x2, float y2, float x3, float y3) {
		y2 = (- y2) ;
		y3 = (- y3) ;
		if(generalPath.getCurrentPoint() != null) {
			float x1 = (float)generalPath.getCurrentPoint().getX();
			float y1 = (float)generalPath.getCurrentPoint().getY();
			generalPath.curveTo(x1, y1, x2, y2, x3, y3);
		}
	}

	/**
	 * The second control point is the end point itself.
	 */
	public void curveTo_y(float x1, float y1, float x3, float y3) {
		y1 = (- y1) ;
		y3 = (- y3) ;
		if(generalPath.getCurrentPoint() != null) {
			generalPath.curveTo(x1, y1, x3, y3, x3, y3);
		}
	}

	public void updateTextCharSpace(float charSpace) {
		TcCharSpace = charSpace;
	}

	public void updateTextWordSpace(float wordSpace) {
		this.wordSpace = wordSpace;
	}

	/**
	 * The operand is a percentage and is stored as a factor: 100 becomes 1.0 and 50 becomes 0.5.
	 * updateTextFont applies the factor as an x scale on the AWT font.
	 */
	public void updateTextHorizontalScale(float horizontalScale) {
		TzHorizontalScale = horizontalScale;
		TzHorizontalScale = TzHorizontalScale/(float)100;

	}

	public void updateTextLead(float lead) {
		this.textLead = lead;
	}

	public void updateTextRenderMode(int textRenderMode) {
		this.textRenderMode = textRenderMode;
	}

	public void updateTextRise(float textRise) {
		this.textRise = textRise;
	}

	/**
	 * A negative size is stored as its absolute value with isRotatedText set. saveGraphicsState
	 * turns it back into a negative number, so a restore recovers the flag.
	 */
	public void updateTextFont(String fontResName, float fontSize) throws IOException, PdfException {
		if (fontSize < 0) {
			isRotatedText = true;
			fontSize = -fontSize;
		} else {
			isRotatedText = false;
		}
		this.fontSize = fontSize;
		// fontResourceName must be set before readFont runs, because readFont builds new viewer
		// fonts from this field rather than from its parameter.
		fontResourceName = fontResName;
		pdfViewerFont = null;
		pdfViewerFont = readFont(fontResourceName, fontSize);
		// When no font resource is found, a plain AWT font at the size truncated to an int stands
		// in (11.5 becomes 11), together with the built-in width table.
		if(pdfViewerFont == null) {
			this.fontProcessorFont = null;
			jFont = new Font("Arial", Font.PLAIN, (int)fontSize);
			pdfViewerFont = new StandardFont(jFont);
			// fontName must be assigned before setTypeOneFontWidth runs, because that method
			// derives the family from this field.
			fontName = "Helvetica";
			pdfViewerFont.baseFontName = "Helvetica";
			pdfViewerFont.firstChar = 32;
			pdfViewerFont.encodingType = 1;
			pdfViewerFont.widths = setTypeOneFontWidth(false, false);
			pdfViewerFont.javaFontFamilyName = jFont.getFamily();
			return;
		}
		// Embedded fonts draw through the font processor, so the AWT font is cleared and the name
		// comes from the processor font.
		if(pdfViewerFont.isEmbeddedFont()) {
			this.jFont = null;
			this.fontProcessorFont = pdfViewerFont.getFontProcessorFont();
			this.fontName = this.fontProcessorFont.getName();
			return;
		}
		// Fonts of this type use neither an AWT font nor a processor font here.
		if(pdfViewerFont.fontType == 3) {// Type3 font
			this.fontProcessorFont = null;
			this.jFont = null;
			return;
		}
		this.fontProcessorFont = null;
		this.fontName = pdfViewerFont.font.getFontName();
		// A missing width of zero or less is filled from the AWT font's missing-glyph code.
		if(pdfViewerFont.missingWidth <= 0) {
			pdfViewerFont.missingWidth = pdfViewerFont.font.getMissingGlyphCode();
		}
		// For one specific font name, italic is forced. Otherwise the style follows the AWT font's
		// flags, where BOLD + ITALIC adds up to 3.
		if(fontName.equals(PDFUtils.xorChars(""))) {
			this.fontStyle = java.awt.Font.ITALIC;
		} else if((pdfViewerFont.font.isItalic()) && (pdfViewerFont.font.isBold())) {
			this.fontStyle = java.awt.Font.BOLD + java.awt.Font.ITALIC;
		} else if((pdfViewerFont.font.isItalic())) {
			this.fontStyle = java.awt.Font.ITALIC;
		} else if(pdfViewerFont.font.isBold()) {
			this.fontStyle = java.awt.Font.BOLD;
		} else {
			this.fontStyle = java.awt.Font.PLAIN;
		}
		// The styled, sized font is written back to the viewer font before any horizontal scale is
		// applied, so pdfViewerFont.font stays unscaled and only jFont carries the Tz factor.
		jFont = pdfViewerFont.font.deriveFont(fontStyle, fontSize);
		pdfViewerFont.font = jFont;
		if(TzHorizontalScale != 1.0) {
			jFont = jFont.deriveFont(AffineTransform.getScaleInstance(TzHorizontalScale, 1f));
		}
	}

	/**
	 * Choosing a plain fill colour ends an active fill pattern. Because patternCell and
	 * patternGraphicsState are shared, any stroke pattern goes with it. patternGraphicsState is
	 * expected to be set whenever patternCell is.
	 */
	public void updateFillColor_cmyk(float floatCyan, float floatMagenta, float floatYellow, float floatBlack) {
		if(patternCell != null && patternGraphicsState.colorPatternFill) {
			patternCell = null;
			patternGraphicsState = null;
		}
		// CMYK colours come out opaque. Only the RGB setters apply the alpha from the graphics
		// state.
		pdfBrush.fillColor = convertCMYK2RGB(floatCyan, floatMagenta, floatYellow, floatBlack);
	}

	/**
	 * Blends fixed RGB amounts for the sixteen ink combinations, each weighted by the product of
	 * its inks and their complements, so the weights add up to 1. With no ink, only the first term
	 * is 1, giving white. c = 1 alone gives (0, 0.6784, 0.9373), and k = 1 alone gives (0.1373,
	 * 0.1216, 0.1255). With all four at 1, every term is zero, giving black.
	 */
	protected Color convertCMYK2RGB(float c, float m, float y, float k) {
		float[] col_arr = new float[3];
		double c1 = 1f - c;
		double m1 = 1f - m;
		double y1 = 1f - y;
		double k1 = 1f - k;
		double red, green, blue;

		// c'*m'*y'*k'
		red = green = blue = c1 * m1 * y1 * k1;

		// c'*m'*y'*k
		red += 0.1373 * (c1 * m1 * y1 * k);
		green += 0.1216 * (c1 * m1 * y1 * k);
		blue += 0.1255 * (c1 * m1 * y1 * k);

		// c'*m'*y*k'
		red += c1 * m1 * y * k1;
		green += 0.949 * (c1 * m1 * y * k1);

		// c'*m'*y*k
		red += 0.1098 * (c1 * m1 * y * k);
		green += 0.102 * (c1 * m1 * y * k);

		// c'*m*y'*k'
		red += 0.9255 * (c1 * m * y1 * k1);
		blue += 0.549 * (c1 * m * y1 * k1);

		// c'*m*y'*k
		red += 0.1412 * (c1 * m * y1 * k);

		// c'*m*y*k'
		red += 0.9294 * (c1 * m * y * k1);
		green += 0.1098 * (c1 * m * y * k1);
		blue += 0.1412 * (c1 * m * y * k1);

		// c'*m*y*k
		red += 0.1333 * (c1 * m * y * k);

		// c*m'*y'*k'
		green += 0.6784 * (c * m1 * y1 * k1);
		blue += 0.9373 * (c * m1 * y1 * k1);

		// c*m'*y'*k
		green += 0.0588 * (c * m1 * y1 * k);
		blue += 0.1412 * (c * m1 * y1 * k);

		// c*m'*y*k'
		green += 0.651 * (c * m1 * y * k1);
		blue += 0.3137 * (c * m1 * y * k1);

		// c*m'*y*k
		green += 0.0745 * (c * m1 * y * k);

		// c*m*y'*k' and c*m*y'*k
		red += 0.1804 * (c * m * y1 * k1);
		green += 0.1922 * (c * m * y1 * k1);
		blue += 0.5725 * (c * m * y1 * k1) + 0.0078 * (c * m * y1 * k);

		// c*m*y*k'
		red += 0.2118 * (c * m * y * k1);
		green += 0.2119 * (c * m * y * k1);
		blue += 0.2235 * (c * m * y * k1);

		// Inputs outside 0..1 make some weights negative or larger than 1, so a channel can leave
		// 0..1. The float Color constructor rejects such values, hence the clamp.
		col_arr[0] = Clip01(red);
		col_arr[1] = Clip01(green);
		col_arr[2] = Clip01(blue);
		return new Color(col_arr[0], col_arr[1], col_arr[2]);
	}
	
	protected float Clip01(double f)
    {	if(f<0)
    	f=0;	
    	if (f>1)
    		f=1;
        return (float) f;
    }
	
	/**
	 * Clamps each channel into 0..1 and attaches the fill alpha caBrushValue, so an alpha set
	 * earlier by the graphics state dictionary affects later RGB fills.
	 */
	public void updateFillColor_rgb(float floatRed, float floatGreen, float floatBlue) {
		if(patternCell != null && patternGraphicsState.colorPatternFill) {
			patternCell = null;
			patternGraphicsState = null;
		}
		if(floatRed > 1f) floatRed = 1f;
		if(floatRed < 0f) floatRed = 0f;
		if(floatGreen > 1f) floatGreen = 1f;
		if(floatGreen < 0f) floatGreen = 0f;
		if(floatBlue > 1f) floatBlue = 1f;
		if(floatBlue < 0f) floatBlue = 0f;
		pdfBrush.fillColor = new Color(floatRed, floatGreen, floatBlue, caBrushValue);
	}

	/**
	 * Gray fills stay opaque whatever the fill alpha is.
	 */
	public void updateFillColor_gray(float floatGray) {
		if(patternCell != null && patternGraphicsState.colorPatternFill) {
			patternCell = null;
			patternGraphicsState = null;
		}
		if(floatGray > 1f) floatGray = 1f;
		if(floatGray < 0f) floatGray = 0f;
		pdfBrush.fillColor = new Color(floatGray, floatGray, floatGray);
	}

	/**
	 * Stroke counterpart of the CMYK fill setter. It clears the pattern only when the pattern
	 * serves stroking.
	 */
	public void updateStrokeColor_CMYK(float floatCyan, float floatMagenta, float floatYellow, float floatBlack) {
		if(patternCell != null && patternGraphicsState.colorPatternStroke) {
			patternCell = null;
			patternGraphicsState = null;
		}
		pdfPen.strokeColor = convertCMYK2RGB(floatCyan, floatMagenta, floatYellow, floatBlack);	
	}

	/**
	 * Clamps like the fill version and attaches the stroke alpha CAPenValue.
	 */
	public void updateStrokeColor_RGB(float red, float green, float blue) {
		if(patternCell != null && patternGraphicsState.colorPatternStroke) {
			patternCell = null;
			patternGraphicsState = null;
		}
		if(red > 1f) red = 1f;
		if(red < 0f) red = 0f;
		if(green > 1f) green = 1f;
		if(green < 0f) green = 0f;
		if(blue > 1f) blue = 1f;
		if(blue < 0f) blue = 0f;
		pdfPen.strokeColor = new Color(red, green, blue, CAPenValue);
	}

	public void updateStrokeColor_GRAY(float gray) {
		if(patternCell != null && patternGraphicsState.colorPatternStroke) {
			patternCell = null;
			patternGraphicsState = null;
		}
		if(gray > 1f) gray = 1f;
		if(gray < 0f) gray = 0f;
		pdfPen.strokeColor = new Color(gray, gray, gray);
	}


	/**
	 * Converts cm operands into the y-flipped space. With the flip F = diag(1, -1), the product
	 * F·M·F negates b, c and f and keeps a, d and e, so cm 1 0 0 1 10 20 becomes a translation by
	 * (10, -20).
	 */
	public void updateCM(float elmt11, float elmt12, float elmt21, float elmt22, float translateX, float translateY) {
		float m00 = elmt11;
		float m01 = (- elmt12) ;
		float m10 = (- elmt21) ;
		float m11 = elmt22;
		float m02 = translateX;
		float m12 = (- translateY) ;
		
		// AffineTransform's constructor takes m00, m10, m01, m11, m02, m12, so the value held in
		// m01 (that is, -b) lands in the m10 slot, which is where PDF's b belongs.
		AffineTransform auxMatrix = new AffineTransform(m00, m01, m10, m11, m02, m12);
		cm_matrix.concatenate(auxMatrix);

		matrix.concatenate(auxMatrix);
		// After a cm, both the cm snapshot and the text line matrix restart from the new matrix,
		// so a following Td inside text moves relative to it.
		lastCM_GState = (AffineTransform)matrix.clone();
		lastTd_GState = (AffineTransform)matrix.clone();
		if(isTextBegun) {
			is_cm_after_BT = true;
		}
		FTRmMatrix = (AffineTransform)matrix.clone();
	}

	/**
	 * The shading operator is accepted and ignored.
	 */
	public void updateShadingPattern(String operand) {
	}

	/**
	 * Pushes everything a Q must bring back: matrices, pen, brush, font name and signed size, text
	 * spacing, alphas, colour spaces and pattern state. The dash strings are not saved, because
	 * restoreGraphicsState rebuilds them from the restored pen.
	 */
	public void saveGraphicsState() {
		SavedGraphicsState currentState = new SavedGraphicsState();
		// The transforms are cloned because cm and the text operators change them in place. The
		// pen and brush go through their own clone methods.
		currentState.matrix = (AffineTransform) matrix.clone();
		currentState.ctm = (AffineTransform) cm_matrix.clone();
		currentState.pen = (PdfPen) pdfPen.clone();
		currentState.brush = (PdfBrush) pdfBrush.clone();
		if(fontResourceName != null)
			currentState.fontResourceName = new String(fontResourceName);
		if(isRotatedText)
			currentState.fontSize = -fontSize;// a negative size marks rotated text
		else
			currentState.fontSize = fontSize;
		currentState.fillAlpha = caBrushValue;
		currentState.strokeAlpha = CAPenValue;
		currentState.charSpace = TcCharSpace;
		currentState.wordSpace = wordSpace;
		currentState.textLead = textLead;
		currentState.textRise = textRise;
		currentState.textRenderMode = textRenderMode;
		currentState.horizontalScale = TzHorizontalScale;
		currentState.fillColorSpace = fillColorSpace;
		currentState.strokeColorSpace = strokeColorSpace;
		currentState.patternCell = patternCell;
		currentState.patternGraphicsState = patternGraphicsState;
		// The text line matrix is saved only inside a text object, where restoreGraphicsState puts
		// it back.
		if(isTextBegun && lastTd_GState != null)
			currentState.textLineMatrix = (AffineTransform) lastTd_GState.clone();
		graphicalState.push(currentState);


		// After q, the next text positioning starts from the current matrix instead of from a line
		// matrix set before q.
		transformForTm = (AffineTransform)matrix.clone();
		lastCM_GState = null;
		lastTd_GState = null;
		
	}

	/**
	 * An unbalanced Q with nothing saved is ignored.
	 */
	public void restoreGraphicsState() throws IOException, PdfException {
		if (graphicalState.isEmpty()) {
			return;
		}
		SavedGraphicsState	currentState = (SavedGraphicsState) graphicalState.pop();
		matrix = currentState.matrix;
		cm_matrix = currentState.ctm;
		pdfBrush = currentState.brush;
		pdfPen = currentState.pen;
		fontResourceName = currentState.fontResourceName;
		// fontSize may come back negative. readFontAfterGraphicsRestore turns a negative value
		// into the rotation flag and the absolute size.
		fontSize = currentState.fontSize;
		if(fontResourceName != null)
			readFontAfterGraphicsRestore(fontResourceName, fontSize);
		TcCharSpace = currentState.charSpace;
		wordSpace = currentState.wordSpace;
		textLead = currentState.textLead;
		textRise = currentState.textRise;
		caBrushValue = currentState.fillAlpha;
		CAPenValue = currentState.strokeAlpha;
		TzHorizontalScale = currentState.horizontalScale;
		textRenderMode = currentState.textRenderMode;
		fillColorSpace = currentState.fillColorSpace;
		strokeColorSpace = currentState.strokeColorSpace;
		patternCell = currentState.patternCell;
		patternGraphicsState = currentState.patternGraphicsState;
		// The dash text is rebuilt from the restored pen so that later paint methods re-apply the
		// right pattern. With no dash array, the pattern text is null and nothing is re-applied.
		if(pdfPen.dashArray != null)
			dashPattern = floatArrayToString(pdfPen.dashArray);
		else
			dashPattern = null;
		dashPhase = String.valueOf(pdfPen.dashPhase);
		
		lastCM_GState = null;
		lastTd_GState = null;
		// Only inside a text object does the saved line matrix come back. Elsewhere, both
		// snapshots stay null.
		if(isTextBegun) {
			lastTd_GState = currentState.textLineMatrix;
		}
	}

	/**
	 * Inverse of stringToFloatArray for dash arrays. It wraps the values in brackets with a
	 * separator between them. A null array gives null, and an empty array gives "[]".
	 */
	protected String floatArrayToString(float[] floatArray) {
		if(floatArray == null)
			return null;
		String floatArrayString = null;
		StringBuffer sb = null;
		if(floatArray.length > 0) {
			sb = new StringBuffer();
			sb.append("[");
			for(int si = 0; si < floatArray.length; si++) {
				if(si == floatArray.length-1) {
					sb.append(String.valueOf(floatArray[si]));
				} else {
					sb.append(String.valueOf(floatArray[si]) + PDFUtils.xorChars(""));
				}
			}
			sb.append("]");
			floatArrayString = sb.toString();
		} else {
			floatArrayString = "[]";
		}
		return floatArrayString;
	}

	/**
	 * Finds the font entry for a resource name such as /F1, whose first character is cut off. It
	 * returns the font from the document cache when getFontFromPdfResources yields one, and
	 * otherwise builds the font with ViewerFontBuilder and caches it. A null result means the name
	 * is absent, and callers then fall back to a standard font.
	 */
	protected PdfFontBase readFont(String fontResourceName, float fontSize) throws IOException, PdfException {
		// cache the font dictionary of the page resources
		if(this.pageFontDict == null) {
			PdfObject fontResources = new PdfDict(pageResources).getValue(new PdfName("Font"));
			if(fontResources != null)
				this.pageFontDict = (PdfDict) getObject(fontResources);
		}
		/**
		 * Shortcut : if PdfDict fontDict is already stored from a previous call of this module, then
		 * use it to save time and extra calculation. But for nested resources (non-empty
		 * resource stack) this fontDict cant be re-used.
		*/
		PdfDict fontDict;
		// The cached page font dictionary is valid only at top level. While nested resources sit
		// on miscResourceStack, the lookup must search them instead.
		if(this.pageFontDict != null && miscResourceStack.isEmpty())
			fontDict = this.pageFontDict;
		else {
			// getResourceDict returns a whole resources dictionary, so its Font entry is resolved
			// next. A resources dictionary without a Font entry still yields a viewer font, built
			// without a font object.
			fontDict =  getResourceDict(new PdfName("Font"), new PdfName(fontResourceName.substring(1)));
			if(fontDict == null) {
				return null;
			} else {
				PdfObject object = fontDict.getValue(new PdfName("Font"));
				if(object == null) {
					return new ViewerFontBuilder(fontResourceName, fontSize, null, page).createViewerFont();
				} else {
					fontDict = (PdfDict) getObject(object);
				}
			}
			if (fontDict == null) {
				return new ViewerFontBuilder(fontResourceName, fontSize, null, page).createViewerFont();
			}
		}
		
		PdfObject object = fontDict.getValue(new PdfName(fontResourceName.substring(1)));
		if (object == null) {
			return null;
		}
		PdfFontBase pdfFont;
		// A cached embedded font may carry the size of an earlier use, so its processor font is
		// resized. If that throws PdfError, the font is rebuilt and replaces the cache entry.
		if((pdfFont = getFontFromPdfResources(object)) != null) {
			// check if fontsize has been modified recently
			if(pdfFont.isEmbeddedFont()) {
				FontMetricsData metricsData = pdfFont.getFontProcessorFont();
				try {
					if(metricsData != null && metricsData.getFontSize() != fontSize)
						metricsData.setFontSize(fontSize);
				} catch (PdfError g) {
					pdfFont = null;
				}
			}
			if(pdfFont != null)
				return pdfFont;
			else {
				ViewerFontBuilder builder=new ViewerFontBuilder(this.fontResourceName, fontSize, object, page);
					PdfFontBase font = builder.createViewerFont();
				addFontToPdfResources(object, font);
				return font;
			}
		} else {
			ViewerFontBuilder builder=new ViewerFontBuilder(this.fontResourceName, fontSize, object, page);
			PdfFontBase font = builder.createViewerFont();
			addFontToPdfResources(object, font);
			return font;
		}
	}

	/**
	 * Derives pageWidthPx, pageHeightPx, offsetX and offsetY from MediaBox and CropBox.
	 * initGraphicsState turns these values into the page origin transform.
	 */
	private void computePageGeometry() throws IOException, PdfException {
		PdfObject mediaObj = (PdfObject) page.dict.dictMap.get(new PdfName("MediaBox"));
		PdfObject cropObj = (PdfObject) page.dict.dictMap.get(new PdfName("CropBox"));
		
		mediaObj = document.reader.resolveObject(mediaObj);
		cropObj = document.reader.resolveObject(cropObj);
		PdfArray mediaBoxArr = (PdfArray)mediaObj;
		PdfArray cropBoxArr = (PdfArray)cropObj;
		double[] mediaBox = page.readRegionBox(mediaBoxArr);
		double[] cropBox = null;
		// The crop box is first clipped to the media box. For MediaBox [0 0 612 792] and CropBox
		// [-10 -10 700 800], the result equals the media box, so the crop box no longer differs
		// from it.
		if(cropBoxArr != null) {
			cropBox = page.readRegionBox(cropBoxArr);

			Rectangle2D.Double mediaBoxRect = new Rectangle2D.Double(mediaBox[0], mediaBox[1], (mediaBox[2] - mediaBox[0]), (mediaBox[3] - mediaBox[1]));
			Rectangle2D.Double cropBoxRect = new Rectangle2D.Double(cropBox[0], cropBox[1], (cropBox[2] - cropBox[0]), (cropBox[3] - cropBox[1]));
			Rectangle2D.Double rectangleOfIntersect = (Rectangle2D.Double)mediaBoxRect.createIntersection(cropBoxRect);
			cropBox[0] = rectangleOfIntersect.x;
			cropBox[1] = rectangleOfIntersect.y;
			cropBox[2] = rectangleOfIntersect.x + rectangleOfIntersect.width;
			cropBox[3] = rectangleOfIntersect.y + rectangleOfIntersect.height;
		}

		// cropBoxRect holds the corners in its x, y, width and height slots, so width minus x is
		// the true width. A crop box [50 50 550 750] that isn't larger than the page gives 500 by
		// 700 with offsets 50 and 50.
		if(cropBoxArr != null && !page.isArraysEqual(mediaBox, cropBox)) {
			// calculate offset to true origin of the page and page size
			Rectangle2D.Double mediaBoxRect = new Rectangle2D.Double();
			Rectangle2D.Double longMediaBoxRect = new Rectangle2D.Double();
			mediaBoxRect.setRect(mediaBox[0], mediaBox[1], java.lang.Math.abs(mediaBox[0] - mediaBox[2]), java.lang.Math.abs(mediaBox[1] - mediaBox[3]));
			longMediaBoxRect.setRect(mediaBox[0], mediaBox[1], java.lang.Math.abs(mediaBox[0] - mediaBox[2]), java.lang.Math.abs(mediaBox[1] - mediaBox[3]));			

			Rectangle2D cropBoxRect = new Rectangle2D.Double();
			cropBoxRect.setRect(cropBox[0], cropBox[1], cropBox[2], cropBox[3]);
			int widthOfcropBox = (int)java.lang.Math.abs(cropBoxRect.getWidth() - cropBoxRect.getX());
			int heightOfcropBox = (int)java.lang.Math.abs(cropBoxRect.getHeight() - cropBoxRect.getY());

			int pageWidth = (int)java.lang.Math.ceil(page.getWidth());
			int pageHeight = (int)java.lang.Math.ceil(page.getHeight());

			
			// A crop box larger than the page in both directions falls back to the page size and
			// the media box origin.
			if((widthOfcropBox > pageWidth) && (heightOfcropBox > pageHeight)) {
				
				pageWidthPx = pageWidth;
				pageHeightPx = pageHeight;	
				
				Rectangle2D.Double mediaBoxRectJ = new Rectangle2D.Double();
				Rectangle2D.Double longMediaBoxRectJ = new Rectangle2D.Double();
				double []longMediaBox = page.readRegionBox(mediaBoxArr);
				mediaBoxRectJ.setRect(longMediaBox[0], longMediaBox[1], java.lang.Math.abs(longMediaBox[0] - longMediaBox[2]), java.lang.Math.abs(longMediaBox[1] - longMediaBox[3]));
				longMediaBoxRectJ.setRect(longMediaBox[0], longMediaBox[1], java.lang.Math.abs(longMediaBox[0] - longMediaBox[2]), java.lang.Math.abs(longMediaBox[1] - longMediaBox[3]));

				offsetX = mediaBoxRectJ.getX();
				offsetY = mediaBoxRectJ.getY();

			} else {

				// Otherwise the crop box sets both size and origin, and the page's negative
				// offsets are reset to 0.
				pageWidthPx = widthOfcropBox;
				pageHeightPx = heightOfcropBox;
				page.negOffsetX = 0;
				page.negOffsetY = 0;
				offsetX = java.lang.Math.min(cropBoxRect.getX(),cropBoxRect.getWidth()); 
				offsetY = java.lang.Math.min(cropBoxRect.getY(),cropBoxRect.getHeight());
			}
			Rectangle2D.Double croppedMediaBoxRectJ = new Rectangle2D.Double();
			croppedMediaBoxRectJ.setRect(offsetX, offsetY, java.lang.Math.abs(cropBoxRect.getWidth() - cropBoxRect.getX()), java.lang.Math.abs(cropBoxRect.getHeight() - cropBoxRect.getY()));


			// Normalises the rotation into 0..359, so -90 becomes 270. At 90 and at 270, width and
			// height swap.
			int rotate = (360 + page.rotation) % 360;

			if (rotate == 90) {
				int temp = pageWidthPx;
				pageWidthPx = pageHeightPx;
				pageHeightPx = temp;

				double tempOffset = offsetX;
				offsetX = offsetY;
				offsetY = tempOffset;

				// At 90 degrees, the offsets end up as the page's crop left and crop top plus its
				// negative offsets.
				offsetX = (page.pageCropLeft+page.negOffsetY);
				offsetY = (page.pageCropTop+page.negOffsetX);
			} else if (rotate == 270) {
				int temp = pageWidthPx;
				pageWidthPx = pageHeightPx;
				pageHeightPx = temp;
			}

		} else {

			// Without an effective crop, the size is the page size rounded up and the offsets are
			// the media box origin.
			pageWidthPx = (int) java.lang.Math.ceil(page.getWidth());
			pageHeightPx = (int) java.lang.Math.ceil(page.getHeight());

			Rectangle2D.Double mediaBoxRect = new Rectangle2D.Double();
			Rectangle2D.Double longMediaBoxRect = new Rectangle2D.Double();
			mediaBoxRect.setRect(mediaBox[0], mediaBox[1], java.lang.Math.abs(mediaBox[0] - mediaBox[2]), java.lang.Math.abs(mediaBox[1] - mediaBox[3]));
			longMediaBoxRect.setRect(mediaBox[0], mediaBox[1], java.lang.Math.abs(mediaBox[0] - mediaBox[2]), java.lang.Math.abs(mediaBox[1] - mediaBox[3]));

			offsetX = mediaBoxRect.getX();
			offsetY = mediaBoxRect.getY();
			
			// When the box lists the origin corner second, as in MediaBox [612 0 0 792], x equals
			// the width (612) and the offset is reset to 0.
			if(mediaBox[2] == 0 && mediaBoxRect.getX() == mediaBoxRect.getWidth()) {
				offsetX = 0;
			}
			if(mediaBox[3] == 0 && mediaBoxRect.getY() == mediaBoxRect.getHeight()) {
				offsetY = 0;
			}
			
		}
	}
	
	/**
	 * Operands arrive with their leading slash, which is stripped before the lookup.
	 */
	@Override
	public void updateColorSpaceForFill(String colorSpaceResName) throws IOException, PdfException {
		String currColorSpaceName = colorSpaceResName.substring(1);
		fillColorSpace = readColorSpace(currColorSpaceName);
	}

	@Override
	public void updateColorSpaceForStroke(String colorSpaceResName) throws IOException, PdfException {
		String currColorSpaceName = colorSpaceResName.substring(1);
		strokeColorSpace = readColorSpace(currColorSpaceName);		
	}
	
	/**
	 * Drops the first and last characters, the enclosing parentheses. For fonts with hasToUnicode
	 * and fontType 4, the content then goes through the CID conversion of CidViewerFont, which has
	 * separate paths for embedded and non-embedded fonts.
	 */
	protected String getTextFromCurly(String text, boolean isTJ) throws PdfException {
		int len = text.length();
		text = text.substring(1, len - 1);
		if(((PdfFontBase)pdfViewerFont).hasToUnicode && pdfViewerFont.fontType == 4) {
			if(pdfViewerFont.isEmbeddedFont())
				text = ((CidViewerFont)pdfViewerFont).getCIDTextForEmbFont(text, false, null);
			else
				text = ((CidViewerFont)pdfViewerFont).getCIDTextForNonEmbFont(text, false, null);
		}
		
		// For a whole operand (isTJ), TJWidthArray is reset to text length + 1 zero slots, so a
		// plain string carries no adjustments.
		if(isTJ) {
			TJWidthArray = new float[text.length()+1];
		}
		return text;
	}
	
	/**
	 * Decodes a hex string. Whitespace is removed, then each pair of digits after '<' becomes a
	 * character, so <48 69> gives "Hi". An odd final digit is padded with 0, so <414> gives "A@"
	 * (0x41, 0x40). Type 4 fonts with a ToUnicode map take the CID conversion instead.
	 */
	protected String getTextFromAngle(String text, boolean isTJ) throws PdfException {
		StringBuffer hex = new StringBuffer();
		for (int j = 0; j < text.length(); j++) {
			char c = text.charAt(j);
			switch(c) {
				case ' ':
				case '\n':
				case '\t':
					continue;
				default:
					hex.append(c);
					break;
			}
		}
		text = hex.toString();

		if(((PdfFontBase)pdfViewerFont).hasToUnicode && pdfViewerFont.fontType == 4) {
			if(pdfViewerFont.isEmbeddedFont()) 
				text = ((CidViewerFont)pdfViewerFont).getCIDTextForEmbFont(text, true, null);
			else
				text = ((CidViewerFont)pdfViewerFont).getCIDTextForNonEmbFont(text, true, null);
		} else {
			// decode pairs of hex digits; a missing last digit counts as 0
			StringBuffer decoded = new StringBuffer();
			// Starts after '<' and stops at '>' or at the last character.
			int i = 1;
			int end = text.length() - 1;
			while(i < end && text.charAt(i) != '>') {
				String hexStr = String.valueOf(text.charAt(i++));
				if(text.charAt(i) != '>')
					hexStr = hexStr + text.charAt(i);
				else
					hexStr = hexStr + '0';
				int code = Integer.parseInt(hexStr, 16);
				i++;
				decoded.append((char) code);
			}
			text = decoded.toString();
		}
		if(isTJ) {
			TJWidthArray = new float[text.length()+1];
		}
		return text;
	}
	
	/**
	 * Parses a TJ array into its joined text and TJWidthArray. For [(ab) n (c)], the text is "abc"
	 * and the slots are 0, 0, n, 0. Each string adds one zero per character, plus the leading slot
	 * for the first string, and a number that follows replaces the last zero that string added. A
	 * number before the first string fills the leading slot.
	 */
	protected String getTextFromSqrCurly(String text) throws PdfException {
		String actualText = "";
		String subText = "";
		String hexStr = "";
		int numOfsqBrackets = 0;
		boolean isOnlySpaceBetweenParans = false;
		ArrayList charSpaceArray = new ArrayList();
		boolean foundFirstEntryInArray = false;
		int chCnt = 0;
		int cnt = 0;
		int start = 0;
		int end = text.length() - 1;
		StringBuffer partialNumText = new StringBuffer();
		firstTJCharWidthBeforeParan = false;
		int i = start + 1;
		// numOfsqBrackets is the parenthesis depth, isOnlySpaceBetweenParans is true inside a
		// literal string, partialNumText collects the text between strings, and chCnt counts the
		// characters of the open string.
		while (i < end) {
			String trimmed = partialNumText.toString().trim();
			// The start of a string, or a hex string after pending number text, first flushes that
			// number into the leading slot.
			if(text.charAt(i) == '(' || (text.charAt(i) == '<' && trimmed.length() > 0)) {
				if(trimmed.length() > 0) {
					float val = parseCharSpaceString(trimmed);
					charSpaceArray.add(new Float(val));
					foundFirstEntryInArray = true;
					firstTJCharWidthBeforeParan = true;
					partialNumText.delete(0, partialNumText.length());
				}
				// For '<', the loop continues without advancing, so the same '<' is seen again
				// with no pending number and reaches the hex branch.
				if(text.charAt(i) != '(') {
					continue;
				}
				isOnlySpaceBetweenParans = true;
				numOfsqBrackets++;
				// Only the outermost '(' opens a string. Nested parentheses are kept as text.
				if(numOfsqBrackets > 1) {
					subText += text.charAt(i);
					chCnt++;
				}
				i++;
				continue;
			}
			// Escapes: backslash f, b, r and n become control characters, and up to three digits
			// are read as octal, so \101 gives 'A'. Any other escaped character, such as \( or \\,
			// is kept as itself.
			if (text.charAt(i) == '\\') {
				i++;
				if (text.charAt(i) == 'f') {
					subText = subText + '\f';
				} else if(text.charAt(i) == 'b') {
					subText = subText + '\b';
				} else if(text.charAt(i) == 'r') {
					subText = subText + '\r';
				} else if(text.charAt(i) == 'n') {
					subText = subText + '\n';
				} else if (Character.isDigit(text.charAt(i))) {
					int j = i + 1;
					int octalLen = 1;
					while(j < text.length() && octalLen < 3) {
						if(Character.isDigit(text.charAt(j))) {
							octalLen++;
							j++;
						} else {
							break;
						}
					}
					hexStr = text.substring(i, j);
					char aChar = (char) Integer.parseInt(hexStr, 8);
					// i is left on the last digit because the shared increment below moves past
					// it.
					i = j - 1;
					subText = subText + aChar;
					hexStr = "";					
				} else {
					subText = subText + text.charAt(i);
				}
				i++;
				chCnt++;
				continue;
			}
			if(text.charAt(i) == ')') {
				numOfsqBrackets--;
				i++;
				// Closing the outermost string decodes it through getTextFromCurly. An empty
				// string becomes U+FFFF so that it still owns one slot.
				if(numOfsqBrackets == 0) {
					subText = getTextFromCurly(PDFUtils.xorChars("") + subText + PdfByteOutputStream.decodeString(""), false);
					if(subText.equals("")) {
						subText = String.valueOf('\uFFFF');
					}
					cnt = subText.length();
					actualText += subText;
					subText = "";
					isOnlySpaceBetweenParans = false;
					// When more follows, zeros are added for each character, and any number text
					// up to the next string then replaces the last of them.
					if(text.charAt(i) != ']') {
						if(foundFirstEntryInArray == false) {
							cnt++;
						}
						foundFirstEntryInArray = true;
						for(int ci = 0; ci < cnt; ci++) {
							charSpaceArray.add(new Float(0));
						}
						StringBuffer numText = new StringBuffer();
						while(text.charAt(i) != '(' && text.charAt(i) != '<' && i < end)
							numText.append(text.charAt(i++));
						String num = numText.toString();
						if(!(num.trim().equals("") || num.trim().equals(PDFUtils.xorChars("")))) {
							charSpaceArray.remove(charSpaceArray.size() - 1);
							float val = parseCharSpaceString(num);
							charSpaceArray.add(new Float(val));
							foundFirstEntryInArray = true;
						}
					} else {
						if(foundFirstEntryInArray == false) {
							cnt++;
							foundFirstEntryInArray = true;
						}
						for(int ci = 0; ci < cnt; ci++) {
							charSpaceArray.add(new Float(0));
						}
					}
					chCnt = 0;
					continue;
				}
				subText = subText + text.charAt(i - 1);
				chCnt++;
				continue;
			}
			// A hex string outside literal strings is read up to '>' and decoded by
			// getTextFromAngle, with the same slot bookkeeping as a literal string.
			if(text.charAt(i) == '<' && !isOnlySpaceBetweenParans) {
				StringBuffer angularBrackets = new StringBuffer();
				angularBrackets.append(text.charAt(i++));
				while (text.charAt(i) != '>') {
					angularBrackets.append(text.charAt(i++));
				}
				angularBrackets.append(text.charAt(i));

				String angleText = getTextFromAngle(angularBrackets.toString(), false);
				if(angleText.equals("")) {
					angleText = String.valueOf('\uFFFF');
				}
				cnt = angleText.length();
				actualText += angleText;
				if(text.charAt(i) != ']') {
					i++;
					if(foundFirstEntryInArray == false) {
						cnt++;
					}
					foundFirstEntryInArray = true;
					for(int ci = 0; ci < cnt; ci++) {
						charSpaceArray.add(new Float(0));
					}
					StringBuffer numText = new StringBuffer();
					while(text.charAt(i) != '(' && text.charAt(i) != '<' && text.charAt(i) != ']')
						numText.append(text.charAt(i++));
					String num1 = numText.toString();
					if(!(num1.trim().equals("") || num1.trim().equals(PdfByteOutputStream.decodeString("")))) {
						charSpaceArray.remove(charSpaceArray.size() - 1);
						float val = parseCharSpaceString(num1);
						charSpaceArray.add(new Float(val));
						foundFirstEntryInArray = true;
					}
				} else {
					if(foundFirstEntryInArray == false) {
						cnt++;
						foundFirstEntryInArray = true;
					}
					for(int ci = 0; ci < cnt; ci++) {
						charSpaceArray.add(new Float(0));
					}
				}
				chCnt = 0;
				continue;
			}
			// Any other character belongs to the open string, or otherwise to the number text
			// between strings.
			if(isOnlySpaceBetweenParans) {
				subText += text.charAt(i);
				chCnt++;
			} else {
				partialNumText.append(text.charAt(i));
			}
			i++;
		}
		// The characters of an unterminated string still get zero slots.
		if(chCnt > 0) {
			for(int ci = 0; ci < chCnt; ci++)
				charSpaceArray.add(new Float(0));
		}
		// An array holding only numbers yields empty text and a single slot with their sum.
		if(actualText.length() == 0 && partialNumText.length() > 0) {
			float val = parseCharSpaceString(partialNumText.toString().trim());
			charSpaceArray.add(new Float(val));
			partialNumText.delete(0, partialNumText.length());
		}
	
		// TJWidthArray takes the first text length + 1 collected adjustments.
		if(charSpaceArray != null) {
			TJWidthArray = new float[actualText.length()+1];
				if(charSpaceArray.size() > 0) {
				for (int k = 0; k < TJWidthArray.length; k++) {
					TJWidthArray[k] = ((Float)charSpaceArray.get(k)).floatValue();
				}
			}
		}
		return actualText;
	}
	
	protected float parseCharSpaceString(String charSpaceStr) {	
		StringTokenizer tokenizer = new StringTokenizer(charSpaceStr,PDFUtils.xorChars(""));
		String token = "";
		float val = 0;
		float totalVal = 0;
		while(tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();			
			try {
				// Sums the numeric tokens. A token that is not a plain float contributes its
				// leading integer part: "12abc" adds 12, "-5x" adds -5 and "3.5x" adds 3. A
				// one-character token that fails to parse adds nothing.
				val = Float.parseFloat(token.trim());
				totalVal += val;
			} catch (Exception e) {
				String num = token.trim();
				StringBuffer partialNumText = new StringBuffer();
				char ch = num.charAt(0);
				if(Character.isDigit(ch) || ch == '-') {
					partialNumText.append(ch);
				}
				if(num.length() > 1) {
					for (int i = 1; i < num.length(); i++) {
						ch = num.charAt(i);
						if(Character.isDigit(ch)) {
							partialNumText.append(ch);
						} else 
							break;
					}
					if(partialNumText.length() > 0) {
						totalVal += Float.parseFloat(partialNumText.toString());					
					}					
				}
			}
		}
		return totalVal;
	}
	
	/**
	 * Returns the width of a space scaled by fontSize. The result is resolved once per font, and
	 * spaceWidthResolved and spaceWidth on the font cache the outcome. Table widths are in
	 * thousandths, so 278 at size 12 gives 0.278 × 12 = 3.336. Without a usable table width, the
	 * measurement from spaceCharWidthFromFont is returned as it is, not scaled.
	 */
	protected double identifyAndGetSpaceCharWidth() throws PdfException {
		double spaceCharCodeCurrentWidth = 0d;
		boolean foundViaWidthMap = false;

		if(pdfViewerFont.spaceWidthResolved) {//no need to repeat what has been done before
			if(pdfViewerFont.spaceWidth != null) {
				return pdfViewerFont.spaceWidth.doubleValue() * fontSize;
			} else {
				return spaceCharWidthFromFont();
			}
		}
		// Type 4 fonts, which this code casts to CidViewerFont, use the known space code when
		// there is one. A table entry of Float.MIN_VALUE means no width, and defaultWidth is used
		// instead.
		if(pdfViewerFont.fontType == 4) {
			if(pdfViewerFont.spaceCharCode != null) {
					int key = pdfViewerFont.spaceCharCode.intValue();
					if (pdfViewerFont.widths != null && key >= 0 && key < pdfViewerFont.widths.length) {
						float width =  pdfViewerFont.widths[key];
						if(width != Float.MIN_VALUE) {
							spaceCharCodeCurrentWidth = (double) width / 1000;
							foundViaWidthMap = true;
						} else {
							spaceCharCodeCurrentWidth=((CidViewerFont)pdfViewerFont).defaultWidth/1000;
							foundViaWidthMap=true;
						}
					}
			} else {
				// Without a known code, one encoding name or encodingType 4 or 5 has its code map
				// filled by an encoding pass. Code 32 counts as the space only when it maps to
				// itself, and it is then kept in spaceCharCode.
				CidViewerFont font = (CidViewerFont)pdfViewerFont;
				boolean hasMatchingEncoding = font.getEncodingName() != null
						&& font.getEncodingName().indexOf(PdfByteOutputStream.decodeString("")) != -1;
				if(hasMatchingEncoding || pdfViewerFont.encodingType == 4 || pdfViewerFont.encodingType == 5) {
					font.getEncodedTextForNonEmbFont(PDFUtils.xorChars(""));
					if(font.charCodeToUnicodeMap != null) {
						Object charCode = font.charCodeToUnicodeMap.get(new Integer(32));
						if(charCode != null) {
							int code = ((Integer) charCode).intValue();
							if(code == 32) {
								pdfViewerFont.spaceCharCode = new Integer(code);
								float width =  pdfViewerFont.widths[code];
								if(width != Float.MIN_VALUE) {
									spaceCharCodeCurrentWidth = (double) width / 1000;
									foundViaWidthMap = true;
								} else {
									spaceCharCodeCurrentWidth=((CidViewerFont)pdfViewerFont).defaultWidth/1000;
									foundViaWidthMap=true;
								}
							}
						}
					}
				}
			}
		} else {
			// Simple fonts index their widths from firstChar. With firstChar 32, the space is
			// widths[0]. With firstChar 40, the index is -8 and missingWidth is used, as it is for
			// an index past the table.
			int asciiCharCode = 32;
			//check if it is defined in the char codes array
			int index = asciiCharCode - pdfViewerFont.firstChar ;
				if (index < 0) {
					spaceCharCodeCurrentWidth = pdfViewerFont.missingWidth;
				}
				else {
					if (pdfViewerFont.widths != null && index < pdfViewerFont.widths.length) {
						spaceCharCodeCurrentWidth =  pdfViewerFont.widths[index];
					} else {
						spaceCharCodeCurrentWidth = pdfViewerFont.missingWidth;
					}
				}
				// Only a positive width counts as found. Zero or a negative width falls through to
				// the font measurement.
				if(spaceCharCodeCurrentWidth > 0) {
					spaceCharCodeCurrentWidth = (double) spaceCharCodeCurrentWidth / 1000;
					foundViaWidthMap = true;
				}
		}
		// Marked as resolved even when nothing was found, so later calls go straight to the font
		// measurement.
		pdfViewerFont.spaceWidthResolved = true;
		if(foundViaWidthMap) {
				pdfViewerFont.spaceWidth = new Double(spaceCharCodeCurrentWidth);
			return (pdfViewerFont.spaceWidth.doubleValue() * fontSize);
		} else {
			return spaceCharWidthFromFont();
		}
	}

	/**
	 * Td starts from the line matrix, so offsets are relative to the start of the current line,
	 * and translates by (tx, -ty). Td 0 -14 becomes a translation by (0, 14), that is, 14 units
	 * down on screen. The result becomes both the new line matrix and the FTRm copy.
	 */
	public void updateTextPosition(float tx, float ty) {
		ty = -ty;
		AffineTransform auxMatrix = AffineTransform.getTranslateInstance(tx, ty);
		if(lastTd_GState != null)
			matrix = (AffineTransform)lastTd_GState.clone();
		matrix.concatenate(auxMatrix);
		lastTd_GState = (AffineTransform)matrix.clone();
		isTd_used = false;
		is_cm_after_BT = false;
		FTRmMatrix = (AffineTransform)matrix.clone();
	}

	/**
	 * TD also sets the leading to -ty, so TD 0 -14 stores a leading of 14 and makes the same
	 * 14-unit move down that Td would.
	 */
	public void updateTextPositionAndSetLeading(float tx, float ty) {
		textLead = -ty;
		ty = textLead;
		
		AffineTransform tempMatrix = AffineTransform.getTranslateInstance(tx,ty);
		
		if(lastTd_GState != null)
			matrix = (AffineTransform)lastTd_GState.clone();
		matrix.concatenate(tempMatrix);
		lastTd_GState = (AffineTransform)matrix.clone();
		isTd_used = false;
		is_cm_after_BT = false;
		FTRmMatrix = (AffineTransform)matrix.clone();
	}

	/**
	 * Tm replaces the text matrix instead of composing with it: the product starts again from the
	 * CTM. It opens a text object implicitly when none is open. b and c are negated as in
	 * updateCM, and f is negated as the matrix is built.
	 */
	public void updateTextMatrix(float elmt11, float elmt12, float elmt21, float elmt22, float translateX, float translateY) {
		if(!isTextBegun) {
			beginText();
		}
		elmt21=-elmt21;
		elmt12=-elmt12;
		float m00 = elmt11;
		float m01 = elmt12 ;
		float m10 = elmt21 ;
		float m11 = elmt22;
		float m02 = translateX;
		float m12 = -translateY;
		
		is_cm_after_BT = false;

		AffineTransform auxMatrix = new AffineTransform(m00, m01, m10, m11, m02, m12);
		if(cm_matrix != null)
			matrix = (AffineTransform)cm_matrix.clone();
		matrix.concatenate(auxMatrix);
		lastTd_GState = (AffineTransform)matrix.clone();
		isTd_used = false;
		FTRmMatrix = (AffineTransform)matrix.clone();
	}

	/**
	 * T* uses textLead as stored because it is already in the flipped sense (TL 14 stores 14), so
	 * the translation by (0, textLead) moves one line down.
	 */
	public void moveToStartOfNextLine() {
		float tx = 0;
		float ty = textLead;

		AffineTransform tempMatrix = AffineTransform.getTranslateInstance(tx, ty);
		if(lastTd_GState != null)
			matrix = (AffineTransform)lastTd_GState.clone();
		matrix.concatenate(tempMatrix);
		lastTd_GState = (AffineTransform)matrix.clone();
		isTd_used = false;
		FTRmMatrix = (AffineTransform)matrix.clone();
	}

	/**
	 * Resets the working matrix to the CTM so that path operators after ET are no longer in text
	 * space.
	 */
	public void endText() {
		lastTd_GState = null;
		textWidth = 0;
		if(cm_matrix != null)
			matrix = (AffineTransform)cm_matrix.clone();
		
		isTextBegun = false;
		is_cm_after_BT = false;
		lastCM_GState_After_BT = null;
	}

	/**
	 * Returns a fresh copy of a built-in width table, chosen from the family part of fontName and
	 * the symbolic and TrueType flags, so callers may change it without touching the StandardFont
	 * arrays. fontName must be set beforehand. Unrecognised names use the HELVETICA tables, with
	 * the two flags picking one of the four.
	 */
	protected float[] setTypeOneFontWidth(boolean isSymbolFont, boolean isTTFont) {
		float a[] = null;
		String tempFamilyName = this.fontName;
		int index = 0;
		// The family is cut at the first comma, so "Name,Bold" gives "Name". Another separator, a
		// prefix separator and a removed substring, given by the PDFUtils and PdfByteOutputStream
		// literals, refine it further.
		index = tempFamilyName.indexOf(",");
		if(index > 0) {
			tempFamilyName = tempFamilyName.substring(0, index);
		} else {
			index = tempFamilyName.indexOf(PdfByteOutputStream.decodeString(""));
			if(index > 0)
				tempFamilyName = tempFamilyName.substring(0, index);
		}
		index = tempFamilyName.indexOf(PDFUtils.xorChars(""));
		if(index > 0)
			tempFamilyName = tempFamilyName.substring(index + 1);
		
		tempFamilyName = tempFamilyName.replaceAll(PdfByteOutputStream.decodeString(""), "");
		if(tempFamilyName.equalsIgnoreCase("Helvetica") || tempFamilyName.equalsIgnoreCase(PDFUtils.xorChars("")) || tempFamilyName.equalsIgnoreCase(PdfByteOutputStream.decodeString("")) || tempFamilyName.toLowerCase().indexOf(PDFUtils.xorChars("")) != -1) {
			if(isSymbolFont && !isTTFont) {
				a = new float[StandardFont.HELVETICA_SYMBOLIC_WIDTHS.length];
				for (int i = 0; i < a.length; i++) {
					a[i] = StandardFont.HELVETICA_SYMBOLIC_WIDTHS[i];
				}
			} else if(isSymbolFont && isTTFont) {
				a = new float[StandardFont.HELVETICA_SYMBOLIC_TT_WIDTHS.length];
				for (int i = 0; i < a.length; i++) {
					a[i] = StandardFont.HELVETICA_SYMBOLIC_TT_WIDTHS[i];
				}
			} else if (!isSymbolFont && isTTFont) {
				a = new float[StandardFont.HELVETICA_TT_WIDTHS.length];
				for (int i = 0; i < a.length; i++) {
					a[i] = StandardFont.HELVETICA_TT_WIDTHS[i];
				}
			} else if (!isSymbolFont && !isTTFont) {
				a = new float[StandardFont.HELVETICA_WIDTHS.length];
				for (int i = 0; i < a.length; i++) {
					a[i] = StandardFont.HELVETICA_WIDTHS[i];
				}
			}
		} else if(tempFamilyName.equalsIgnoreCase(PdfByteOutputStream.decodeString("")) || tempFamilyName.equalsIgnoreCase(PDFUtils.xorChars("")) || tempFamilyName.equalsIgnoreCase(PdfByteOutputStream.decodeString("")) || tempFamilyName.equalsIgnoreCase(PDFUtils.xorChars("")) || tempFamilyName.equalsIgnoreCase(PdfByteOutputStream.decodeString("")) || tempFamilyName.equalsIgnoreCase(PDFUtils.xorChars("")) || tempFamilyName.toLowerCase().indexOf(PdfByteOutputStream.decodeString("")) != -1) {
			if(isSymbolFont && !isTTFont) {
				a = new float[StandardFont.ALTERNATE_FAMILY_SYMBOLIC_WIDTHS.length];
				for (int i = 0; i < a.length; i++) {
					a[i] = StandardFont.ALTERNATE_FAMILY_SYMBOLIC_WIDTHS[i];
				}
			} else if(isSymbolFont && isTTFont) {
				a = new float[StandardFont.ALTERNATE_FAMILY_SYMBOLIC_TT_WIDTHS.length];
				for (int i = 0; i < a.length; i++) {
					a[i] = StandardFont.ALTERNATE_FAMILY_SYMBOLIC_TT_WIDTHS[i];
				}
			} else if (!isSymbolFont && isTTFont) {
				a = new float[StandardFont.ALTERNATE_FAMILY_TT_WIDTHS.length];
				for (int i = 0; i < a.length; i++) {
					a[i] = StandardFont.ALTERNATE_FAMILY_TT_WIDTHS[i];
				}
			} else if (!isSymbolFont && !isTTFont) {
				a = new float[StandardFont.ALTERNATE_FAMILY_WIDTHS.length];
				for (int i = 0; i < a.length; i++) {
					a[i] = StandardFont.ALTERNATE_FAMILY_WIDTHS[i];
				}
			}
		} else if(tempFamilyName.equalsIgnoreCase(PDFUtils.xorChars("")) || tempFamilyName.equalsIgnoreCase(PdfByteOutputStream.decodeString("")) || tempFamilyName.equalsIgnoreCase("Courier") || tempFamilyName.equalsIgnoreCase(PDFUtils.xorChars(""))) {
			// Courier is fixed width font
			a = new float[315];
			// A fixed-width family gets 315 entries of 600 thousandths, so every code within the
			// table measures the same.
			for(int i = 0; i < 315; i++) {
				a[i] = 600;
			}
		}else if(tempFamilyName.equalsIgnoreCase(PdfByteOutputStream.decodeString("")) || tempFamilyName.equalsIgnoreCase(PDFUtils.xorChars("")) || tempFamilyName.equalsIgnoreCase(PdfByteOutputStream.decodeString(""))) {
			a = new float[StandardFont.SPECIAL_FAMILY_WIDTHS.length];
			for (int i = 0; i < a.length; i++) {
				a[i] = StandardFont.SPECIAL_FAMILY_WIDTHS[i];
			}
		} else if (tempFamilyName.equalsIgnoreCase("ZapfDingbats")) {
			a = new float[StandardFont.ZAPF_DINGBATS_WIDTHS.length];
			for (int i = 0; i < a.length; i++) {
				a[i] = StandardFont.ZAPF_DINGBATS_WIDTHS[i];
			}
		} else {
			if(isSymbolFont && !isTTFont) {
				a = new float[StandardFont.HELVETICA_SYMBOLIC_WIDTHS.length];
				for (int i = 0; i < a.length; i++) {
					a[i] = StandardFont.HELVETICA_SYMBOLIC_WIDTHS[i];
				}
			} else if(isSymbolFont && isTTFont) {
				a = new float[StandardFont.HELVETICA_SYMBOLIC_TT_WIDTHS.length];
				for (int i = 0; i < a.length; i++) {
					a[i] = StandardFont.HELVETICA_SYMBOLIC_TT_WIDTHS[i];
				}
			} else if (!isSymbolFont && isTTFont) {
				a = new float[StandardFont.HELVETICA_TT_WIDTHS.length];
				for (int i = 0; i < a.length; i++) {
					a[i] = StandardFont.HELVETICA_TT_WIDTHS[i];
				}
			} else {
				a = new float[StandardFont.HELVETICA_WIDTHS.length];
				for (int i = 0; i < a.length; i++) {
					a[i] = StandardFont.HELVETICA_WIDTHS[i];
				}
			}
		}
		return a;
	}

	/**
	 * 
	 * @param   text 
	 * @return  returns the actual text.
	 * @throws  PdfException
	 */
	protected String getActualtext(String text) throws PdfException {
		// Dispatches on the first non-blank character: an array goes to getTextFromSqrCurly, a
		// literal string to getTextFromCurly and a hex string to getTextFromAngle. The last two
		// size TJWidthArray themselves. Anything else gives an empty string. The text must not be
		// blank, because charAt(0) is read.
		String textSections ="";String newText="";
		text=text.trim();
		if(text.charAt(0)=='['){
			int i=0;	
		while(i <text.length() && text.charAt(i)!='(')
		{
			if(text.charAt(i)=='<')
			{
				textSections=getTextFromSqrCurly(text);
				return textSections;
			}
			else
			i++;
		}
		textSections=getTextFromSqrCurly(text);
			return textSections;		
		}
   else if(text.charAt(0)=='('){
	   textSections=getTextFromCurly(text, true);
	   return textSections;
	}
	   else if(text.charAt(0)=='<'){
	   textSections=getTextFromAngle(text,true);
	   return textSections;
	  }
	   return newText;
	}
	 
	/**
	 * SC and sc share processFillandStroke. A plain colour first cancels an active pattern of the
	 * same kind.
	 */
	public void updateColorSpaceForStroke_SC(String[] operands) {
		if(patternCell != null && patternGraphicsState.colorPatternStroke) {
			patternCell = null;
			patternGraphicsState = null;
		}
		processFillandStroke(operands, false, true);		
	}
	
	public void updateColorSpaceForFill_sc(String[] operands) {
		// a plain fill colour replaces an active colour pattern
		if(patternCell != null && patternGraphicsState.colorPatternFill) {
			patternCell = null;
			patternGraphicsState = null;
		}
		processFillandStroke(operands, true, false);
	}
	
	/**
	 * Maps a PDF font name to an installed family. The name is normalised as in
	 * setTypeOneFontWidth and then compared exactly, case included, with each installed family
	 * after one substring is removed from that family name. Returns the installed name, or an
	 * empty string when none matches. A blank input is first replaced by a fixed default family.
	 */
	protected String getSimilarFont(String fontFamilyName) {
		
		if (fontFamilyName == null || fontFamilyName.trim().equals("")) {
			fontFamilyName = "Arial Unicode MS";
		}
		
		String similarFontName = "";
				
		int index = 0;
		index = fontFamilyName.indexOf(",");
		if(index > 0) {
			fontFamilyName = fontFamilyName.substring(0, index);
		} else {
			index = fontFamilyName.indexOf(PdfByteOutputStream.decodeString(""));
			if(index > 0)
				fontFamilyName = fontFamilyName.substring(0, index);
		}
		index = fontFamilyName.indexOf(PDFUtils.xorChars(""));
		if(index > 0)
			fontFamilyName = fontFamilyName.substring(index + 1);
		
		fontFamilyName = fontFamilyName.replaceAll(PdfByteOutputStream.decodeString(""), "");
			
		// The installed family list is fetched once per renderer and reused.
		if (availableFontFamilyNames == null)	{
			availableFontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		}
		index = 0;
		int count = availableFontFamilyNames.length;
		while(index < count) {
			
			String currentFontFamilyName = availableFontFamilyNames[index];
			String otherFontFamilyName = currentFontFamilyName.replaceAll(PDFUtils.xorChars(""), "");
			int res = fontFamilyName.compareTo(otherFontFamilyName);
			if(res == 0) {
				similarFontName = currentFontFamilyName;
				break;
			}
			index++;
		}
		return similarFontName;
	}
	
	/**
	 * Sets the fill or stroke colour from colour operands according to the current colour space of
	 * that kind. Numbers that do not parse give the defaults: light gray for fill and black for
	 * stroke. Any other exception is reported through sendRenderError instead of setting a
	 * default. Without a colour space, the operand count decides: 3 means RGB, 4 CMYK and 1 gray,
	 * and any other count gives the defaults.
	 */
	protected void processFillandStroke(String operands[], boolean isFill, boolean isStroke) {
		float red = 0f, green = 0f, blue = 0f, cyan = 0f, magenta = 0f, yellow = 0f, black = 0f;		
		LinkedList parsedList = new LinkedList(Arrays.asList(operands));
		try {
			BaseColorSpace currentCS = null;
			if(isFill)
				currentCS = fillColorSpace;
			else
				currentCS = strokeColorSpace;
			if(currentCS != null) {
				int currentCSType = currentCS.colorSpaceType;
				int currentAltCSType = currentCS.alternateType;
				switch (currentCSType) {
					case 1: { // DeviceGray
						float grayVal = Float.parseFloat(((String) parsedList.removeFirst()));
						if(isFill) {
							pdfBrush.fillColor = new Color(grayVal, grayVal, grayVal);
						} else {
							pdfPen.strokeColor = new Color(grayVal, grayVal, grayVal);
						}
						break;
					}
					case 2: // DeviceRGB
						if(operands.length == 1) {
							float grayVal = Float.parseFloat(((String) parsedList.removeFirst()));
							if(isFill) {
								pdfBrush.fillColor = new Color(grayVal, grayVal, grayVal);
							} else {
								pdfPen.strokeColor = new Color(grayVal, grayVal, grayVal);
							}
						} else if(operands.length == 3) {
							rgbFillnStroke(isFill, operands);
						}
						break;
					case 3: // DeviceCMYK
						// A single operand is used for all four inks, so the reversed argument
						// order makes no difference: 0.5 gives c = m = y = k = 0.5.
						if(operands.length == 1) {
							float cmykVal = Float.parseFloat(((String) parsedList.removeFirst()));
							float cmykVals[] = new float[] {cmykVal, cmykVal, cmykVal, cmykVal};
							if(isFill) {
								pdfBrush.fillColor = convertCMYK2RGB(cmykVals[3], cmykVals[2], cmykVals[1], cmykVals[0]);
							} else {
								pdfPen.strokeColor = convertCMYK2RGB(cmykVals[3], cmykVals[2], cmykVals[1], cmykVals[0]);
							}
						} else if(operands.length == 4) {
							float cyan_Sc = Float.parseFloat(((String) parsedList.removeFirst()));
							float magenta_Sc = Float.parseFloat(((String) parsedList.removeFirst()));
							float yellow_Sc = Float.parseFloat(((String) parsedList.removeFirst()));
							float black_Sc = Float.parseFloat(((String) parsedList.removeFirst()));
							if(isFill) {
								pdfBrush.fillColor = convertCMYK2RGB(cyan_Sc, magenta_Sc, yellow_Sc, black_Sc);
							} else {
								pdfPen.strokeColor = convertCMYK2RGB(cyan_Sc, magenta_Sc, yellow_Sc, black_Sc);
							}
						}
						break;

					case 4: // Indexed
					case 5: // Indexed
					case 6: // Indexed
						// The lookup table bytes are copied out, and the entry starts at
						// numComponents × index, so with 3 components, index 5 reads bytes 15 to
						// 17, each divided by 255. The index is truncated, so 2.7 selects entry 2.
						// Bases with 1, 3 and 4 components give gray, RGB and CMYK.
						if(operands.length == 1) {
							float index = Float.parseFloat(((String) parsedList.removeFirst()));

							IndexedColorSpace cs = (IndexedColorSpace) currentCS;
							ByteBuffer buff = cs.stream.streamBuffer;
							buff.position(0);
							int [] intStream = new int[buff.capacity()];

							for(int mc = 0, j = 0; j < buff.limit(); j++) {
								int i = buff.get() & 0xff;
								intStream[mc++] = i;
							}
							
							int base =  cs.numComponents * (int) index;
							int arr[] = new int[cs.numComponents];
							for(int i = 0, j=0; j < arr.length; j++) {
								arr[j] = intStream[base + i++];
							}
							if(arr.length == 1){
								red =  arr[0]/255f;
								green = arr[0]/255f;
								blue = arr[0]/255f;
							}
							else if(arr.length == 3){
								red =  arr[0]/255f;
								green =  arr[1]/255f;
								blue =  arr[2]/255f;
							}
							else if(arr.length == 4){
								Color CMYK = convertCMYK2RGB(arr[0]/255f, arr[1]/255f, arr[2]/255f, arr[3]/255f);
								red =  CMYK.getRed()/255f;
								green = CMYK.getGreen()/255f;
								blue = CMYK.getBlue()/255f;
							}

							if(isFill)
								pdfBrush.fillColor = new Color(red, green, blue);
							else
								pdfPen.strokeColor = new Color(red, green, blue);
						}
						break;

					case 16:
						float grayVal = Float.parseFloat(((String) parsedList.removeFirst()));
						grayFillandStroke(isFill, grayVal);
						break;

					case 17:
						rgbFillnStroke(isFill, operands);
						break;

					case 23: // colour through the tint transform
					case 25:
						// The alternate type decides how the transform output is read. The first
						// group uses only output 0 as a gray level, the second reads three outputs
						// as RGB, the third reads four as CMYK, and 26 converts through the
						// alternate LabColorSpace.
						switch (currentAltCSType) {
							case 7:
							case 12:
							case 13:
							case 18:
							case 20: {
								float[] labDecVal = null;
								if(operands.length > 0) {
									float[] values = (new float[operands.length]);
									for(int i = 0; i < operands.length; i++) {
										values[i] = Float.parseFloat(operands[i]);
									}

									if(currentCS.tintTransform != null) {
										if(currentCS.tintTransform instanceof TintTransform) {
											TintTransform seperationTransform = (TintTransform) currentCS.tintTransform;
											labDecVal = seperationTransform.getAlternateColorValues(values);
										} else if (currentCS.tintTransform instanceof FunctionTransform) {
											FunctionTransform seperationTransform = (FunctionTransform) currentCS.tintTransform;
											labDecVal = seperationTransform.getAlternateColorValues(values);
										}
										Color rgb = null;
										// When the transform produced nothing, fill becomes white
										// and stroke black. With no transform at all, this group
										// leaves the colour unchanged.
										if(labDecVal != null) {
											rgb = new Color(labDecVal[0], labDecVal[0], labDecVal[0]);
										} else {
											if(isFill)
												rgb = Color.WHITE;
											else
												rgb = Color.BLACK;
										}
										if(isFill) {
											pdfBrush.fillColor = rgb;
										} else {
											pdfPen.strokeColor = rgb;
										}
									}
								}
								break;
							}
							case 8:
							case 11:
							case 14:
							case 19:
							case 21: {
								float[] rgbDecVal = null;
								if(operands.length > 0) {
									float values[] = (new float[operands.length]);
									if(currentCS.tintTransform != null) {
										for(int i = 0; i < operands.length; i++) {
											values[i] = Float.parseFloat(operands[i]);
										}
										if(currentCS.tintTransform instanceof TintTransform) {
											TintTransform seperationTransform = (TintTransform) currentCS.tintTransform;
											rgbDecVal = seperationTransform.getAlternateColorValues(values);
										} else if (currentCS.tintTransform instanceof FunctionTransform) {
											FunctionTransform seperationTransform = (FunctionTransform) currentCS.tintTransform;
											rgbDecVal = seperationTransform.getAlternateColorValues(values);
										}
										if(isFill) {
											pdfBrush.fillColor = new Color(rgbDecVal[0], rgbDecVal[1], rgbDecVal[2]);
										} else {
											pdfPen.strokeColor = new Color(rgbDecVal[0], rgbDecVal[1], rgbDecVal[2]);
										}
									} else {
										// Without a tint transform, this group falls back to gray
										// for fill and black for stroke.
										for(int i = 0; i < operands.length; i++) {
											values[i] = Float.parseFloat(operands[i]);
										}
										if(isFill) {
											pdfBrush.fillColor = Color.GRAY;
										} else {
											pdfPen.strokeColor = Color.BLACK;
										}
									}
								}
								break;
							}
							case 9:
							case 10:
							case 15:
							case 22: {
								float[] cmydecVal = null;
								if(operands.length > 0) {
									float values[] = (new float[operands.length]);
									for(int i = 0; i < operands.length; i++) {
										values[i] = Float.parseFloat(operands[i]);
									}
									if(currentCS.tintTransform instanceof TintTransform) {
										TintTransform seperationTransform = (TintTransform) currentCS.tintTransform;
										cmydecVal = seperationTransform.getAlternateColorValues(values);
									} else if (currentCS.tintTransform instanceof FunctionTransform) {
										FunctionTransform seperationTransform = (FunctionTransform) currentCS.tintTransform;
										cmydecVal = seperationTransform.getAlternateColorValues(values);
									}
									
									Color cmyTo_rgb = null;
									if (cmydecVal != null) {
										cmyTo_rgb = convertCMYK2RGB(cmydecVal[0], cmydecVal[1], cmydecVal[2], cmydecVal[3]);
									} else{
										cmyTo_rgb = Color.BLACK;
									}
									if(isFill) {
										pdfBrush.fillColor = cmyTo_rgb;
									} else {
										pdfPen.strokeColor = cmyTo_rgb;
									}
								}
								break;
							}
							case 26: {
								float[] labDecVal = null;
								if(operands.length > 0) {
									float values[] = (new float[operands.length]);
									for(int i = 0; i < operands.length; i++) {
										values[i] = Float.parseFloat(operands[i]);
									}
									if(currentCS.tintTransform != null) {
										if(currentCS.tintTransform instanceof TintTransform) {
											TintTransform seperationTransform = (TintTransform) currentCS.tintTransform;
											labDecVal = seperationTransform.getAlternateColorValues(values);
										} else if (currentCS.tintTransform instanceof FunctionTransform) {
											FunctionTransform seperationTransform = (FunctionTransform) currentCS.tintTransform;
											labDecVal = seperationTransform.getAlternateColorValues(values);
										}
									}
									float[] rgb = ((LabColorSpace) currentCS.alternateColorSpace).labToRGB(labDecVal);
									if(isFill) {
										pdfBrush.fillColor = new Color(rgb[0], rgb[1], rgb[2]);
									} else {
										pdfPen.strokeColor = new Color(rgb[0], rgb[1], rgb[2]);
									}
								}
								break;
							}
							default:
								if(isFill) {
									pdfBrush.fillColor = Color.LIGHT_GRAY;
								} else {
									pdfPen.strokeColor = Color.BLACK;
								}
								break;
						}
						break;

					case 24: // ICC based
						// ICC spaces are handled by their alternate type. Gray and RGB go to the
						// ICC helpers, and CMYK takes one or four operands as DeviceCMYK does.
						switch (currentAltCSType) {
							case 7:
							case 20:
								iccGrayFillandStroke(isFill, operands);
								break;
							case 8:
							case 21:
								iccRGBFillandStroke(isFill, operands);
								break;
							case 9:
							case 10:
							case 22:
								if(operands.length == 1) {
									float cmykVal = Float.parseFloat(((String) parsedList.removeFirst()));
									if(isFill) {
										pdfBrush.fillColor = convertCMYK2RGB(cmykVal, cmykVal, cmykVal, cmykVal);
									} else {
										pdfPen.strokeColor = convertCMYK2RGB(cmykVal, cmykVal, cmykVal, cmykVal);
									}
								} else if(operands.length == 4) {
									float cyan_Sc = Float.parseFloat(((String) parsedList.removeFirst()));
									float magenta_Sc = Float.parseFloat(((String) parsedList.removeFirst()));
									float yellow_Sc = Float.parseFloat(((String) parsedList.removeFirst()));
									float black_Sc = Float.parseFloat(((String) parsedList.removeFirst()));
									if(isFill) {
										pdfBrush.fillColor = convertCMYK2RGB(cyan_Sc, magenta_Sc, yellow_Sc, black_Sc);
									} else {
										pdfPen.strokeColor = convertCMYK2RGB(cyan_Sc, magenta_Sc, yellow_Sc, black_Sc);
									}
								}
								break;
							default:
								if(isFill) {
									pdfBrush.fillColor = Color.LIGHT_GRAY;
								} else {
									pdfPen.strokeColor = Color.BLACK;
								}
								break;
						}
						break;

					case 26: {// Lab color space
						float[] labDecVal = null;
						
						// A single Lab operand is replicated. With three or more operands, only
						// the first three are used.
						if(operands.length == 1) {
							float labVal_sc = Float.parseFloat(((String) parsedList.removeFirst()));
							labDecVal = new float[] {labVal_sc, labVal_sc, labVal_sc};
						} else if(operands.length >= 3) {
							labDecVal = new float[3];
							labDecVal[0] = Float.parseFloat(((String) parsedList.removeFirst()));
							labDecVal[1] = Float.parseFloat(((String) parsedList.removeFirst()));
							labDecVal[2] = Float.parseFloat(((String) parsedList.removeFirst()));
						}
						
						if(currentCS.colorSpaceType == 26) {
							float[] rgb = ((LabColorSpace) currentCS).labToRGB(labDecVal);
							if(isFill) {
								pdfBrush.fillColor = new Color(rgb[0], rgb[1], rgb[2]);
							} else {
								pdfPen.strokeColor = new Color(rgb[0], rgb[1], rgb[2]);
							}
						}
						break;
					}
					case 27: // pattern
						processPattern(operands, isFill, isStroke, currentCS, currentAltCSType, parsedList);
						break;
					default:
						if(isFill) {
							pdfBrush.fillColor = Color.LIGHT_GRAY;
						} else {
							pdfPen.strokeColor = Color.BLACK;
						}
						break;
				}
			} else {
				if(operands.length == 3) {
					rgbFillnStroke(isFill, operands);
				}else if(operands.length == 4) {
					cyan = Float.parseFloat(((String) parsedList.removeFirst()));
					magenta = Float.parseFloat(((String) parsedList.removeFirst()));
					yellow = Float.parseFloat(((String) parsedList.removeFirst()));
					black = Float.parseFloat(((String) parsedList.removeFirst()));
					if(isFill) {
						pdfBrush.fillColor = convertCMYK2RGB(cyan, magenta, yellow, black);
					} else {
						pdfPen.strokeColor = convertCMYK2RGB(cyan, magenta, yellow, black);
					}
				} else if(operands.length == 1) {
					float gray = Float.parseFloat(((String) parsedList.removeFirst()));
					grayFillandStroke(isFill, gray);
				} else {
					if(isFill) {
						pdfBrush.fillColor = Color.LIGHT_GRAY;
					} else {
						pdfPen.strokeColor = Color.BLACK;
					}
				}
			}
		} catch(NumberFormatException e) {
			if(isFill) {
				pdfBrush.fillColor = Color.LIGHT_GRAY;
			} else {
				pdfPen.strokeColor = Color.BLACK;
			}
		} catch (Exception e) {
			sendRenderError(e);
		} 
	}

	/**
	 * Resolves the pattern named by the last operand through the resource stack and reuses a
	 * TilingPattern cached in the document under the pattern's object and generation numbers. For
	 * PatternType 1, it records which of fill or stroke uses the pattern, along with any colour
	 * given by the operands before the name. Other pattern types clear patternCell.
	 */
	protected void processPattern(String[] operands, boolean isFill, boolean isStroke, BaseColorSpace colorSpace,
			int alternateCSType, LinkedList parsedList) {
		try {
			String patternName = operands[operands.length - 1].substring(1);
			PdfDict resourceDict = getResourceDict(new PdfName("Pattern"), new PdfName(patternName));
			PdfObject patterns = null;
			if(resourceDict != null) {
				patterns = (PdfDict) getObject(resourceDict.getValue(new PdfName("Pattern")));
			}
			if(patterns != null) {
				// Resolved repeatedly until a dictionary is reached.
				while(!(patterns instanceof PdfDict)) {
					patterns = page.originDoc.reader.resolveObject(patterns);
				}
			}
			PdfObject patternRef;
			// Only patterns held by indirect reference are looked up. Otherwise, patternCell keeps
			// its previous value.
			if(patterns instanceof PdfDict && ((PdfDict) patterns).dictMap.get(new PdfName(patternName)) != null
					&& (patternRef = (PdfObject) ((PdfDict) patterns).dictMap.get(new PdfName(patternName))) instanceof PdfIndirectReference) {
				PdfObject patternObj = page.originDoc.reader.resolveObject(patternRef);
				// The cache key is rebuilt from the resolved object's own numbers, so different
				// references to one object share a single cell.
				PdfIndirectReference reference = new PdfIndirectReference(patternObj.originalObjNo, patternObj.genNumber);
				if(document.renderResources.containsPattern(reference)) {
					patternCell = document.renderResources.getPattern(reference);
				} else {
					patternCell = new TilingPattern(patternObj, page);
					document.renderResources.addPattern(reference, patternCell);
				}
				int patternType = 0;
				if(patternObj instanceof PdfStream) {
					patternType = ((PdfInteger) ((PdfStream) patternObj).streamDict.getValue(new PdfName("PatternType"))).getInt();
				} else if(patternObj instanceof PdfDict) {
					patternType = ((PdfInteger) ((PdfDict) patternObj).getValue(new PdfName("PatternType"))).getInt();
				}
				if(patternType == 1) {
					boolean colorPatternFill = false;
					boolean colorPatternStroke = false;
					if(isFill)
						colorPatternFill = true;
					else
						colorPatternStroke = true;
					Color fillColor = null;
					Color strokeColor = null;
					switch(alternateCSType) {
						case 28:
							// operands.length counts the pattern name too, so "0.5 /P1" has two
							// operands and passes the check for one colour value.
							if(operands.length >= 1) {
								float gray = Float.parseFloat((String) parsedList.removeFirst());
								if(isFill)
									fillColor = new Color(gray, gray, gray);
								else
									strokeColor = new Color(gray, gray, gray);
							} else if(isFill) {
								fillColor = Color.LIGHT_GRAY;
							} else {
								strokeColor = Color.BLACK;
							}
							break;
						case 29:
							if(operands.length >= 3) {
								float r = Float.parseFloat((String) parsedList.removeFirst());
								float g = Float.parseFloat((String) parsedList.removeFirst());
								float b = Float.parseFloat((String) parsedList.removeFirst());
								if(isFill)
									fillColor = new Color(r, g, b);
								else
									strokeColor = new Color(r, g, b);
							} else if(isFill) {
								fillColor = Color.LIGHT_GRAY;
							} else {
								strokeColor = Color.BLACK;
							}
							break;
						case 30:
							if(operands.length >= 4) {
								Color cmykColor = convertCMYK2RGB(Float.parseFloat((String) parsedList.removeFirst()),
										Float.parseFloat((String) parsedList.removeFirst()),
										Float.parseFloat((String) parsedList.removeFirst()),
										Float.parseFloat((String) parsedList.removeFirst()));
								if(isFill)
									fillColor = cmykColor;
								else
									strokeColor = cmykColor;
							} else if(isFill) {
								fillColor = Color.LIGHT_GRAY;
							} else {
								strokeColor = Color.BLACK;
							}
							break;
						default:
							if(isFill)
								fillColor = Color.LIGHT_GRAY;
							else
								strokeColor = Color.BLACK;
							break;
					}
					patternGraphicsState = new PdfPatternGraphicsState(colorPatternFill, colorPatternStroke, fillColor, strokeColor);
				} else {
					patternCell = null;
				}
			}
			if(patternCell != null) {
				// An active pattern leaves the colours alone. Otherwise, the default colour below
				// replaces the current one.
				return;
			}
			if(isFill) {
				pdfBrush.fillColor = Color.LIGHT_GRAY;
			} else {
				pdfPen.strokeColor = Color.BLACK;
			}
		} catch (Exception e) {
			sendRenderError(e);
		}
	}

	/**
	 * Clamps each channel into 0..1 and builds an opaque colour. Unlike updateFillColor_rgb, this
	 * path ignores the alpha values.
	 */
	protected void rgbFillnStroke(boolean isFill, String[] operands) {
		float red = Float.parseFloat(operands[0]);
		float green = Float.parseFloat(operands[1]);
		float blue = Float.parseFloat(operands[2]);
		if(red > 1f) red = 1f;
		else if(red < 0f) red = 0f;
		if(green > 1f) green = 1f;
		else if(green < 0f) green = 0f;
		if(blue > 1f) blue = 1f;
		else if(blue < 0f) blue = 0f;
		if(isFill) {
			pdfBrush.fillColor = new Color(red, green, blue);
		} else {
			pdfPen.strokeColor = new Color(red, green, blue);
		}
	}

	protected void grayFillandStroke(boolean isFill, float gray) {
		if(gray < 0f) gray = 0f;
		else if(gray > 1f) gray = 1f;
		if(isFill) {
			pdfBrush.fillColor = new Color(gray, gray, gray);
		} else {
			pdfPen.strokeColor = new Color(gray, gray, gray);
		}
	}

	/**
	 * One operand is replicated into three channels, and three or more use the first three. Any
	 * other count leaves the colour unchanged, and there is no clamping here.
	 */
	protected void iccRGBFillandStroke(boolean isFill, String[] operands) {
		float vals[] = null;
		if(operands.length == 1) {
			float val = Float.parseFloat(operands[0]);
			vals = new float [] {val, val, val};
		} else if(operands.length >= 3) {
			float r = Float.parseFloat(operands[0]);
			float g = Float.parseFloat(operands[1]);
			float b = Float.parseFloat(operands[2]);
			vals = new float [] {r, g, b};
		}
		if(vals != null) {
			if(isFill) {
				pdfBrush.fillColor = new Color(vals[0], vals[1], vals[2]);
			} else {
				pdfPen.strokeColor = new Color(vals[0], vals[1], vals[2]);
			}
		}
	}

	/**
	 * Maps a colour space name to a BaseColorSpace. The device names give types 1, 2 and 3, and
	 * Pattern gives 27. Any other name is looked up in the ColorSpace dictionary of the innermost
	 * resources that define it and converted by getViewerColorspace. A name that is not found
	 * gives null, and processFillandStroke then falls back to the operand count.
	 */
	protected BaseColorSpace readColorSpace(String currColorSpaceName) throws PdfException, IOException {
		BaseColorSpace mColorSpace = null;
		if(currColorSpaceName.equals("DeviceRGB") || currColorSpaceName.equals(PDFUtils.xorChars("")) || currColorSpaceName.equals(PdfByteOutputStream.decodeString(""))) {
			mColorSpace = new BaseColorSpace(2);
		} else if(currColorSpaceName.equals("DeviceGray") || currColorSpaceName.equals(PDFUtils.xorChars("")) || currColorSpaceName.equals("")) {
			mColorSpace = new BaseColorSpace(1);
		} else if(currColorSpaceName.equals("DeviceCMYK") || currColorSpaceName.equals(PdfByteOutputStream.decodeString("")) || currColorSpaceName.equals(PDFUtils.xorChars(""))) {
			mColorSpace = new BaseColorSpace(3);
		} else {
			if(currColorSpaceName.equals("Pattern")) {
				mColorSpace = new BaseColorSpace(27);
				
			} else {
				PdfDict resDict = getResourceDict(new PdfName("ColorSpace"), new PdfName(currColorSpaceName));
				HashMap colorSpaceDict = (HashMap) resDict.getMap();
				PdfObject currentCS = null;
				if (colorSpaceDict.containsKey(new PdfName("ColorSpace"))) {
					currentCS = (PdfObject) colorSpaceDict.get(new PdfName("ColorSpace"));
					PdfObject tempobj =currentCS;
					// Follows indirect references until a direct object is reached.
					while(tempobj instanceof PdfIndirectReference) {
						tempobj = page.originDoc.reader.resolveObject(currentCS);
						currentCS = tempobj;
					}
					if(currentCS instanceof PdfDict) {
						PdfDict currentCSDict = (PdfDict) currentCS;
						
						if(currentCSDict.dictMap.containsKey(new PdfName(currColorSpaceName))) {
							currentCS = (PdfObject) currentCSDict.dictMap.get(new PdfName(currColorSpaceName));
							PdfObject tempObj = currentCS;
							while(tempObj instanceof PdfIndirectReference) {
								tempObj = page.originDoc.reader.resolveObject(currentCS);
								currentCS = tempObj;
							}
							mColorSpace = getViewerColorspace(currentCS);
						}
					} else if(currentCS instanceof PdfName) {
					}
				}
			}
		}
		return mColorSpace;
		}
	
	/**
	 * Returns the viewer colour space for a colour space name or a colour space
	 * array. Colour spaces read from arrays with an object number are cached.
	 *  
	 * @param csObj
	 * @return
	 * @throws IOException
	 * @throws PdfException
	 */
	protected BaseColorSpace getViewerColorspace(Object csObj) throws IOException, PdfException {
		// Array colour spaces with a nonzero object number are cached per renderer, so repeated
		// use of one indexed or ICC space builds it once, while inline arrays numbered 0 are
		// rebuilt each time. The first array element selects the class. An unknown family yields
		// null, which is cached like any other result.
		BaseColorSpace colorSpace = null;
		if(csObj instanceof PdfName){  // treating value as simple colorspace
			colorSpace = new BaseColorSpace(csObj, this);
		} else if(csObj instanceof PdfArray){
			if(this.colorSpaceCache != null) {
				if(this.colorSpaceCache.containsKey(new Integer(((PdfObject)csObj).objNumber))) {
					return (BaseColorSpace)this.colorSpaceCache.get(new Integer(((PdfObject)csObj).objNumber));
				}
			} else {
				this.colorSpaceCache = new HashMap();
			}
			PdfArray colorSpaceArray = (PdfArray)csObj;
			String colorSpaceArrayName = ((PdfName)colorSpaceArray.getList().get(0)).getString(); // check colorSpace array identifier
			if(colorSpaceArrayName.equals("DeviceGray") || colorSpaceArrayName.equals("")){
				colorSpace = new BaseColorSpace((PdfName)colorSpaceArray.getList().get(0), this);
			} else if(colorSpaceArrayName.equals("DeviceRGB") || colorSpaceArrayName.equals(PdfByteOutputStream.decodeString(""))){
				colorSpace = new BaseColorSpace((PdfName)colorSpaceArray.getList().get(0), this);
			} else if(colorSpaceArrayName.equals("DeviceCMYK") || colorSpaceArrayName.equals(PDFUtils.xorChars(""))){
				colorSpace = new BaseColorSpace((PdfName)colorSpaceArray.getList().get(0), this);
			} else if(colorSpaceArrayName.equals("Indexed") || colorSpaceArrayName.equals("")) {
				colorSpace = new IndexedColorSpace(csObj, this);
			} else if (colorSpaceArrayName.equals("ICCBased")) {
				colorSpace = new IccColorSpace(csObj, this);
			} else if (colorSpaceArrayName.equals("DeviceN")) {
				colorSpace = new PdfSpecialColorSpace(csObj, this);	
			}   else if (colorSpaceArrayName.equals("Separation")) {
				colorSpace = new SeparationColorSpace(csObj, this);	
			} else if (colorSpaceArrayName.equals("")) {
				colorSpace = new CieBasedColorSpace(csObj, this);
			} else if (colorSpaceArrayName.equals("")) {
				colorSpace = new ParametricColorSpace(csObj, this);
			} else if (colorSpaceArrayName.equals("")) {
				colorSpace = new LabColorSpace(csObj, this);
			} else if (colorSpaceArrayName.equals("Pattern")) {
				colorSpace = new PatternColorSpace(csObj, this);
				}
			if(colorSpaceArray.getObjectNumber() != 0)
			this.colorSpaceCache.put(new Integer(colorSpaceArray.getObjectNumber()), colorSpace);
		}
		return colorSpace;
	}

	protected void iccGrayFillandStroke(boolean isFill, String[] operands) {
		// For a fill colour space of type 7, the stream bytes are read as an ICC gray profile and
		// the value is converted with ICC_ColorSpace.toRGB. In every other case, the value is
		// clamped and used as a plain gray. An invalid profile throws IllegalArgumentException,
		// which processFillandStroke reports through sendRenderError.
		float grayVal = Float.parseFloat(operands[0]);
		Color grayColor = null;
		if(fillColorSpace != null && fillColorSpace.colorSpaceType == 7) {
			ByteBuffer buff = fillColorSpace.stream.streamBuffer;
			ByteBuffer bytes = buff;
			byte[] byteBuff = new byte[buff.limit()];
			buff.position(0);
			bytes.get(byteBuff, 0, bytes.limit());
			ICC_Profile profile = ICC_ProfileGray.getInstance(byteBuff);
			ICC_ColorSpace src = new ICC_ColorSpace(profile);
			float[] rgbVals = src.toRGB(new float[] {grayVal});
			grayColor = new Color(rgbVals[0], rgbVals[1], rgbVals[2]);
			if(isFill) {
				pdfBrush.fillColor = grayColor;
			} else {
				pdfPen.strokeColor = grayColor;
			}
		} else {
			grayFillandStroke(isFill, grayVal);
		}
	}
	
	/**
	 * Decompress stream by Filter type specification
	 * 
	 * @param pdfStream
	 * @throws PdfException
	 * @throws IOException
	 */
	protected void decompressStream(PdfStream pdfStream) throws IOException, PdfException {
		// Leaves the stream untouched when it has no Filter entry. Otherwise, the listed filters
		// run in order.
		PdfObject filterDict = (PdfObject) pdfStream.streamDict.dictMap.get(new PdfName("Filter"));
		if(filterDict != null) {
			int filterType[] = getDecompFilterType(filterDict);
			decompByFilters(filterType, pdfStream);
		}
	}
	
	
	/**
	 * Maps a filter name or an array of filter names to filter type codes.
	 * 
	 * @param filterobj
	 *            a PdfName or a PdfArray of names
	 */
	protected int[] getDecompFilterType(Object filterobj) throws IOException, PdfException {
		// Unknown names map to 0. For a single name this leaves {0}, and anything that is neither
		// a name nor an array also yields {0}. Codes 1 to 5 are decoded by decompByFilters, and
		// processInlineImageStream checks codes 6 and 7.
		int[] filterType = new int[] {0};
		if (filterobj instanceof PdfName) { // one filter type specified
			String filter = ((PdfName) filterobj).getString();
			if (filter.equals("FlateDecode") || filter.equals("")) {
				filterType = new int[] {1};
			} else if (filter.equals("DCTDecode") || filter.equals("")) {
				filterType = new int[] {6};
			} else if (filter.equals("") || filter.equals("")) {
				filterType = new int[] {2};
			} else if (filter.equals("LZWDecode") || filter.equals(PdfByteOutputStream.decodeString(""))) {
				filterType = new int[] {3};
			} else if (filter.equals("RunLengthDecode") || filter.equals("")) {
				filterType = new int[] {4};
			} else if (filter.equals("ASCIIHexDecode") || filter.equals("")) {
				filterType = new int[] {5};
			} else if (filter.equals(PDFUtils.xorChars("")) || filter.equals(PdfByteOutputStream.decodeString(""))) {
				filterType = new int[] {7};
			} else if(filter.equals(PDFUtils.xorChars(""))) {
				filterType = new int[] {9};
			} else if(filter.equals(PdfByteOutputStream.decodeString(""))) {
				filterType = new int[] {8};
			}
		} else if (filterobj instanceof PdfArray) { //more than one filter type specified
			PdfArray arr = (PdfArray) filterobj;
			filterobj = arr.getList();
			filterType = new int[((List) filterobj).size()];
			for (int i = 0; i < ((List) filterobj).size(); i++) {
				String filterName = ((PdfName) ((List) filterobj).get(i)).getString();
				if (filterName.equals("FlateDecode") || filterName.equals("")) {
					filterType[i] = 1; 
				} else if(filterName.equals("LZWDecode") || filterName.equals(PDFUtils.xorChars(""))) {
					filterType[i] = 3;
				} else if(filterName.equals("RunLengthDecode") || filterName.equals("")) {
					filterType[i] = 4;
				} else if(filterName.equals("DCTDecode") || filterName.equals("")) {
					filterType[i] = 6;
				} else if(filterName.equals("") || filterName.equals("")) {
					filterType[i] = 2;
				} else if(filterName.equals("ASCIIHexDecode") || filterName.equals("")) {
					filterType[i] = 5;
				} else if(filterName.equals(PdfByteOutputStream.decodeString("")) || filterName.equals(PDFUtils.xorChars(""))) {
					filterType[i] = 7;
				} else if(filterName.equals(PdfByteOutputStream.decodeString(""))) {
					filterType[i] = 9;
				} else if(filterName.equals(PDFUtils.xorChars(""))) {
					filterType[i] = 8;
				} else {
					filterType[i] = 0;
				}
			}
		}
		return filterType;
	}

	/**
	 * Decompresses the stream with the filters 1 to 5 in the given order;
	 * a filter type 0 stops the decompression.
	 *
	 * @param filterType 
	 * @param svgStream
	 * @throws IOException
	 * @throws PdfException
	 */
	protected void decompByFilters(int[] filterType, PdfStream svgStream) throws IOException, PdfException {
		// A 0 returns at once, so filters listed after an unknown one never run. Codes above 5
		// pass through untouched, so {1, 6} inflates and leaves the image data encoded, while {5,
		// 1} hex-decodes and then inflates.
		for (int i = 0; i < filterType.length; i++) {
			switch (filterType[i]) {
				case 0:
					return;
				case 1:
					PdfFlateFilter.decompress(svgStream);
					break;
				case 2:
					svgStream.setBuffer(PdfAscii85Filter.decode(svgStream.getBuffer()));
					break;
				case 3:
					PdfLZWDecoder lzwComp = new PdfLZWDecoder(svgStream);
					lzwComp.decompress();
					break;
				case 4:
					svgStream.setBuffer(PdfRunLengthFilter.decode(svgStream.streamBuffer));
					break;
				case 5:
					svgStream.setBuffer(PdfAsciiHexFilter.decode(svgStream.getBuffer()));
					break;
				default:
					break;
			}
		}
	}
	
	protected float[] stringToFloatArray(String input) {
		// Keeps what lies between the first '[' and the last ']', trims it and splits it. Each
		// piece that fails to parse becomes 0. An empty body still yields one element, so "[]"
		// returns {0}.
		int startBracket = input.indexOf('[');
		int endBracket;
		if(startBracket != -1) {
			input = input.substring(startBracket + 1);
		}
		endBracket = input.lastIndexOf(']');
		if(endBracket != -1) {
			input = input.substring(0, endBracket);
		}
		input = input.trim();
		String[] splitedStrings = input.split(PdfByteOutputStream.decodeString(""));
		float floatArray[] = new float[splitedStrings.length];
		for(int j = 0; j < splitedStrings.length; j++) {
			try {
				floatArray[j] = Float.parseFloat(splitedStrings[j]);
			} catch (NumberFormatException e) {
				floatArray[j] = 0; 
			}
		}
		return floatArray;
	}

	private double spaceCharWidthFromFont() {
		// Embedded fonts measure a named glyph's outline at the current size and take its right
		// edge, that is, x plus the width of its bounds. On any failure, and for other fonts, the
		// AWT measurement is used.
		if(pdfViewerFont.isEmbeddedFont()) {
			try {
				FontMetricsData fontMetricsData = pdfViewerFont.getFontProcessorFont();
				Shape s = fontMetricsData.getShapeForGlyphName(fontSize, PdfByteOutputStream.decodeString(""), false);
				return s.getBounds2D().getWidth() + s.getBounds2D().getX();
			} catch (Exception e) {
				return measureSpaceCharWidth();
			}
		} else {
			return measureSpaceCharWidth();
		}
	}	
	
	private double measureSpaceCharWidth() {
		// Measures a space with an 8-point AWT font on a throwaway 10×10 image. The result is an
		// integer advance and does not depend on fontSize.
		Font f = new Font(PdfByteOutputStream.decodeString(""), Font.PLAIN, 8);
		BufferedImage bufferedImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D wGraphics = bufferedImage.createGraphics();
		wGraphics.setFont(f);
		FontMetrics metrics = wGraphics.getFontMetrics();				
		double width = metrics.charWidth(' ');
		wGraphics.dispose();
		return width;
	}

	protected int measureStringWidth(String text, Graphics2D graphics, Font font) {
		// Swaps the font in and back out, so the caller's Graphics2D keeps its own font.
		Font oldFont = graphics.getFont();
		graphics.setFont(font);
		int stringWidth = graphics.getFontMetrics().stringWidth(text);
		graphics.setFont(oldFont);
		return stringWidth;
	}

	/**
	 * Returns the outline of the text in the current font processor font.
	 * <code>errorFlag[0]</code> is set when the font processor failed.
	 */
	protected Shape getOutlineUsingFontProcessorFont(String text, double fontSize, double widthUnits, boolean[] errorFlag)
			throws PdfException, IOException {
		// Single characters go through glyph lookups that depend on the kind of font, while longer
		// text is laid out in one call. A PdfError sets errorFlag[0] and returns whatever shape
		// was built so far. Other exceptions propagate to the caller.
		Shape shape = null;
		errorFlag[0] = false;
		if(text.length() == 1) {
			try {
				fontProcessorFont.setFontSize(fontSize);
				if(pdfViewerFont.fontType == 4) {
					// A NUL code in a type 4 font yields no outline, only a path whose move sets
					// the advance: width 500 over 1000 units at size 12 moves by 6. A table entry
					// equal to the compared value is treated as unset and replaced by
					// defaultWidth.
					if(text.charAt(0) == '\0') {
						// an empty outline that only advances by the glyph width
						float width = pdfViewerFont.defaultWidth;
						char ch = text.charAt(0);
						if(pdfViewerFont.widths != null && ch < pdfViewerFont.widths.length
								&& (width = pdfViewerFont.widths[ch]) == -2.1474836E09F) {
							width = pdfViewerFont.defaultWidth;
						}
						float advance = (float) (width / widthUnits * fontSize);
						GeneralPath path = new GeneralPath();
						path.moveTo(advance, 0.0F);
						path.closePath();
						shape = path;
					} else if(pdfViewerFont instanceof CidViewerFont) {
						String mappedText = ((CidViewerFont) pdfViewerFont).getCIDToGIDMappedText(text);
						shape = fontProcessorFont.getShapeForGlyphIndex(fontSize, mappedText.charAt(0), false);
					} else {
						shape = fontProcessorFont.getShapeForGlyphIndex(fontSize, text.charAt(0), false);
					}
				} else if(!pdfViewerFont.symbolic) {
					String[] encodedText = pdfViewerFont.getEncodedTexForEmbFont(text);
					try {
						shape = fontProcessorFont.getShapeForStringArray(fontSize, encodedText, false, true);
					} catch (PdfError e) {
						// Recovery for a failed glyph-name lookup. Type 2 fonts retry with the raw
						// text unless encoding changed nothing. Type 1 fonts use one named glyph
						// when the first encoded character is below a space. Every other case
						// rethrows to the outer handler.
						if(pdfViewerFont.fontType == 2) {
							StringBuffer joined = new StringBuffer();
							for(int i = 0; i < encodedText.length; i++) {
								joined.append(encodedText[i]);
							}
							if(joined.toString().equals(text)) {
								throw e;
							}
							shape = fontProcessorFont.getShapeForStringArray(fontSize, new String[] {text}, false, true);
						} else {
							if(pdfViewerFont.fontType != 1) {
								throw e;
							}
							if(encodedText[0].charAt(0) >= ' ') {
								throw e;
							}
							shape = fontProcessorFont.getShapeForGlyphName(fontSize, PDFUtils.xorChars(""), true);
						}
					}
				} else if(pdfViewerFont.symbolic && pdfViewerFont.hasEncoding) {
					String[] encodedText = pdfViewerFont.getEncodedTextForEmbSymbolicFont(text);
					shape = fontProcessorFont.getShapeForStringArray(fontSize, encodedText, false, true);
				} else if(pdfViewerFont.fontType == 2 && pdfViewerFont.symbolic) {
					shape = fontProcessorFont.getShapeForChar(fontSize, text.charAt(0), false);
				} else if(pdfViewerFont.fontType == 1 && pdfViewerFont.symbolic
						&& (pdfViewerFont.encodingType == 1 || pdfViewerFont.encodingType == 2)) {
					String[] encodedText = pdfViewerFont.getEncodedTexForEmbFont(text);
					shape = fontProcessorFont.getShapeForStringArray(fontSize, encodedText, false, true);
				} else {
					shape = fontProcessorFont.getShapeForChar(fontSize, text.charAt(0), false);
				}
			} catch (PdfError e) {
				errorFlag[0] = true;
				return shape;
			}
		} else {
			try {
				fontProcessorFont.setFontSize(fontSize);
				if(pdfViewerFont.fontType == 4) {
					// Type 4 text uses the first width entry, or defaultWidth when there is no
					// table, as the advance passed to the identity layout.
					float width = pdfViewerFont.defaultWidth;
					int index = 0;
					if(pdfViewerFont.widths != null && index < pdfViewerFont.widths.length) {
						width = pdfViewerFont.widths[index];
					}
					float advance = (float) (width / widthUnits * fontSize);
					if(pdfViewerFont instanceof CidViewerFont) {
						String mappedText = ((CidViewerFont) pdfViewerFont).getCIDToGIDMappedText(text);
						shape = fontProcessorFont.getShapeForIdentityH_Text(fontSize, mappedText, false, false, advance);
					} else {
						shape = fontProcessorFont.getShapeForIdentityH_Text(fontSize, text, false, false, advance);
					}
				} else if(pdfViewerFont.encodingType != 1 && pdfViewerFont.encodingType != 2 && !pdfViewerFont.hasEncoding
						|| pdfViewerFont.symbolic) {
					// This branch is reached by symbolic fonts, or by fonts whose encodingType is
					// neither 1 nor 2 and whose hasEncoding is false, because && binds tighter
					// than ||.
					if(pdfViewerFont.symbolic && pdfViewerFont.hasEncoding) {
						String[] encodedText = pdfViewerFont.getEncodedTextForEmbSymbolicFont(text);
						shape = fontProcessorFont.getShapeForStringArray(fontSize, encodedText, false, true);
					} else if(pdfViewerFont.fontType == 1 && pdfViewerFont.symbolic
							&& (pdfViewerFont.encodingType == 1 || pdfViewerFont.encodingType == 2)) {
						String[] encodedText = pdfViewerFont.getEncodedTexForEmbFont(text);
						shape = fontProcessorFont.getShapeForStringArray(fontSize, encodedText, false, true);
					} else {
						shape = fontProcessorFont.getShapeForText(fontSize, text, false, false);
					}
				} else {
					String[] encodedText = pdfViewerFont.getEncodedTexForEmbFont(text);
					shape = fontProcessorFont.getShapeForStringArray(fontSize, encodedText, false, true);
				}
			} catch (PdfError e) {
				errorFlag[0] = true;
			}
		}
		return shape;
	}

	/**
	 * Builds a processor font from the embedded font file of the named resource, using the same
	 * dictionary lookup as readFont. Composite fonts take the FontDescriptor of their first
	 * DescendantFonts entry. The result is null when any step finds nothing or when createFont
	 * throws PdfError. The base name comes from the current pdfViewerFont, so the caller must be
	 * working on that font.
	 */
	protected FontMetricsData createFontProcessorFont(String fontName, double fontSize, int strategy) throws IOException, PdfException {
		// cache the font dictionary of the page resources
		if(this.pageFontDict == null) {
			PdfObject fontResources = new PdfDict(pageResources).getValue(new PdfName("Font"));
			if(fontResources != null)
				this.pageFontDict = (PdfDict) getObject(fontResources);
		}
		PdfDict fontDict;
		if(this.pageFontDict != null && miscResourceStack.isEmpty())
			fontDict = this.pageFontDict;
		else{
			fontDict =  getResourceDict(new PdfName("Font"), new PdfName(fontName.substring(1)));
			if(fontDict == null) {
				return null;
			}
			PdfObject object = fontDict.getValue(new PdfName("Font"));
			if(object == null) {
				return null;
			}
				fontDict = (PdfDict) getObject(object);

			if(fontDict == null) {
				return null;
			}
		}
		PdfObject object = fontDict.getValue(new PdfName(fontName.substring(1)));
		if(object == null) {
			return null;
		}
		
		object = getObject(object);
		if(object != null && object instanceof PdfDict) {
			PdfDict fDict = (PdfDict) object;
			PdfDict fontDescriptorDict = null;
			PdfArray arr = (PdfArray) getObject(fDict.getValue(new PdfName("DescendantFonts")));
			if(arr != null && arr.getList().size() > 0) {
				PdfObject descendantDict = getObject((PdfObject)arr.getList().get(0));
				fontDescriptorDict = (PdfDict)getObject(((PdfDict)descendantDict).getValue(new PdfName("FontDescriptor")));
			} else {
				fontDescriptorDict = (PdfDict) getObject(fDict.getValue(new PdfName("FontDescriptor")));
			}
			// The flags from getFontStream are not needed here, so a throwaway array is passed.
			byte[] streamBuff = getFontStream(fontDescriptorDict, new boolean[2]);
			if(streamBuff != null) {
				try {
					FontMetricsData fontProcessorFont = new FontMetricsData(getFontProcessorStrategy());
					fontProcessorFont.createFont(pdfViewerFont.baseFontName,streamBuff, fontSize, JAVA_DPI, JAVA_DPI, strategy);
					return fontProcessorFont;
				} catch (PdfError e) {
					return null;
				}
			}
		}				
		return null;
	}

	/**
	 * Reads the embedded font file of a font descriptor.
	 * <code>fontFileFlags[0]</code> tells whether a font file entry exists,
	 * <code>fontFileFlags[1]</code> whether the font name has a six letter
	 * upper case prefix before '+'.
	 */
	protected byte[] getFontStream(PdfDict fontDescriptor, boolean[] fontFileFlags) throws IOException, PdfException {
		// Only the first entry present among FontFile, FontFile2 and FontFile3 is read, explicit
		// PdfNull entries excepted. A decompression PdfException leaves no bytes, but the flags
		// are still computed.
		if(fontDescriptor == null) {
			fontFileFlags[0] = false;
			fontFileFlags[1] = false;
			return null;
		}
		ByteBuffer buffer = null;
		PdfObject fontFile = (PdfObject) fontDescriptor.dictMap.get(new PdfName("FontFile"));
		PdfObject fontFile2 = (PdfObject) fontDescriptor.dictMap.get(new PdfName("FontFile2"));
		PdfObject fontFile3 = (PdfObject) fontDescriptor.dictMap.get(new PdfName("FontFile3"));
		try {
			if(fontFile != null && !(fontFile instanceof PdfNull)) {
				PdfObject object = getObject(fontFile);
				if(object instanceof PdfStream) {
					PdfStream stream = (PdfStream) object;
					PdfFilter.decompress(stream);
					buffer = stream.streamBuffer;
				}
			} else if(fontFile2 != null && !(fontFile2 instanceof PdfNull)) {
				PdfObject object = getObject(fontFile2);
				if(object instanceof PdfStream) {
					PdfStream stream = (PdfStream) object;
					PdfFilter.decompress(stream);
					buffer = stream.streamBuffer;
				}
			} else if(fontFile3 != null && !(fontFile3 instanceof PdfNull)) {
				PdfObject object = getObject(fontFile3);
				if(object instanceof PdfStream) {
					PdfStream stream = (PdfStream) object;
					PdfFilter.decompress(stream);
					buffer = stream.streamBuffer;
				}
			}
		} catch (PdfException e) {
			buffer = null;
		}
		if(fontFile == null && fontFile2 == null && fontFile3 == null) {
			fontFileFlags[0] = false;
			fontFileFlags[1] = false;
		} else {
			fontFileFlags[0] = true;
			PdfName baseFontName = (PdfName) getObject(fontDescriptor.getValue(new PdfName("FontName")));
			if(baseFontName != null) {
				String name = baseFontName.getString();
				int index = name.indexOf('+');
				String prefix = "";
				if(index != -1) {
					prefix = name.substring(0, index);
				}
				// "ABCDEF+Name" sets the second flag, while "abcdef+Name" or a five-letter prefix
				// does not. Digits pass the upper-case test. Without a FontName entry, the flag
				// keeps the value the caller passed in.
				if(index == 6 && prefix.equals(prefix.toUpperCase())) {
					fontFileFlags[1] = true;
				} else {
					fontFileFlags[1] = false;
				}
			}
		}
		// The copy is sized to the buffer's capacity and filled up to its limit, so any bytes past
		// the limit stay zero.
		if(buffer != null) {
			byte[] bytes = new byte[buffer.capacity()];
			buffer.position(0);
			buffer.get(bytes, 0, buffer.limit());
			return bytes;
		}
		return null;
	}
		
	protected FunctionHolder getFontProcessorStrategy() {
		return new PDFViewerXFEFont();
	}
	
	/**
	 * Recreates the font processor font of the current font with the given strategy.
	 * @param strategy
	 * @throws PdfException 
	 * @throws IOException 
	 */
	protected void changeEncodingForFontProcessorFont(int strategy) throws PdfException, IOException {
		// Rebuilds the current viewer font's processor font with another strategy at the same
		// size. The size is read before the old font is disposed. When the rebuild yields nothing,
		// this.fontProcessorFont stays null. An IOException goes to sendRenderError, and a
		// PdfException goes to the caller.
		double fontSize = pdfViewerFont.getFontProcessorFont().getFontSize();
		this.fontProcessorFont = null;
		pdfViewerFont.getFontProcessorFont().dispose();
		FontMetricsData mTemp = null;
		
		try {
			mTemp = createFontProcessorFont(pdfViewerFont.fontResourceName, fontSize, strategy);
		} catch (IOException e) {
			sendRenderError(e);
		}
		if(mTemp != null) {
			pdfViewerFont.fontProcessorFont = mTemp;
			this.fontProcessorFont = pdfViewerFont.fontProcessorFont;
		}
	}
	
	
	/**
	 * Repeats updateTextFont's resolution for the font brought back by Q, undoing the
	 * negative-size encoding from saveGraphicsState. Unlike updateTextFont, it always overwrites
	 * missingWidth. The caller must already have restored fontResourceName, which readFont uses
	 * for new fonts.
	 */
	protected void readFontAfterGraphicsRestore(String fontResourceName, float fontSize) throws IOException, PdfException {
		if (fontSize < 0) {
			isRotatedText = true;
			fontSize = -fontSize;
		} else {
			isRotatedText = false;
		}
		this.fontSize = fontSize;
			pdfViewerFont = null;
		
		pdfViewerFont = readFont(fontResourceName, fontSize);
		if(pdfViewerFont == null) {
			this.fontProcessorFont = null;
			jFont = new Font("Arial", Font.PLAIN, (int)fontSize);
			pdfViewerFont = new StandardFont(jFont);
			fontName = "Helvetica";
			pdfViewerFont.baseFontName = "Helvetica";
			pdfViewerFont.firstChar = 32;
			pdfViewerFont.encodingType = 1; 
			((PdfFontBase)pdfViewerFont).widths = setTypeOneFontWidth(false, false); 
			return;
		}
		if(pdfViewerFont.isEmbeddedFont()) {
			this.jFont = null;
			this.fontProcessorFont = pdfViewerFont.getFontProcessorFont();
			this.fontName = this.fontProcessorFont.getName();
			return;
		} else {
			if(pdfViewerFont.fontType == 3) {// Type3 font
				this.fontProcessorFont = null;
				this.jFont = null;
				return;
			} else {
				this.fontProcessorFont = null;
			}
		}
		this.fontName = pdfViewerFont.font.getFontName();
		((PdfFontBase)pdfViewerFont).missingWidth = pdfViewerFont.font.getMissingGlyphCode();
		 if(fontName.equals(PdfByteOutputStream.decodeString(""))) {
			fontStyle = java.awt.Font.ITALIC;
		} else if((pdfViewerFont.font.isItalic()) && (pdfViewerFont.font.isBold())) {
			this.fontStyle = java.awt.Font.BOLD + java.awt.Font.ITALIC;
		} else if((pdfViewerFont.font.isItalic())) {
			this.fontStyle = java.awt.Font.ITALIC;
		} else if(pdfViewerFont.font.isBold()) {
			this.fontStyle = java.awt.Font.BOLD;
		} else {
			this.fontStyle = java.awt.Font.PLAIN;
		}
		 jFont = pdfViewerFont.font.deriveFont(fontStyle, fontSize);
		 pdfViewerFont.font = jFont;
		 if(TzHorizontalScale != 1.0) {
			 float scaleX = TzHorizontalScale;
			 float scaleY = 1f;
			 AffineTransform tx = AffineTransform.getScaleInstance(scaleX, scaleY);
			 jFont = jFont.deriveFont(tx);
		 }
	}
	
	/**
	 * Must run once before any operator. It creates the state stacks and an empty path, a black
	 * pen of width 1 with butt caps and miter joins, a black brush and full alphas. It then sets
	 * matrix and cm_matrix to the page transform built from computePageGeometry's results.
	 */
	void initGraphicsState() {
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
		caBrushValue = CAPenValue = 1f;		 
		matrix = new AffineTransform();
		cm_matrix = new AffineTransform();
		FTRmMatrix = new AffineTransform();		

		int pageHeight = pageHeightPx;
		int pageHeightJava = pageHeightPx;
		int pageWidthJava = pageWidthPx;
		
		double newOffsetX = offsetX;
		double newOffsetY = offsetY;

		AffineTransform pageRotateMatrix = new AffineTransform();
		AffineTransform crop_crmMatrix = new AffineTransform();
		
		// The origin shift maps flipped coordinates onto the page. With pageHeightPx 792 and zero
		// offsets, PDF point (100, 700) is stored as (100, -700) and lands at (100, 92), 92 pixels
		// below the top. The page's negative offsets are added only when the offsets differ from
		// them.
		double negXb = page.negOffsetY;
		if(newOffsetX == page.negOffsetX && newOffsetY == negXb) {
			crop_crmMatrix.concatenate(AffineTransform.getTranslateInstance((0 - newOffsetX), (pageHeight+newOffsetY)));
		} else {
			crop_crmMatrix.concatenate(AffineTransform.getTranslateInstance((0 - newOffsetX + page.negOffsetX), (pageHeight+newOffsetY+negXb)));
		}

		// Keeps the origin shift without rotation.
		pageOriginMatrixJava = (AffineTransform)crop_crmMatrix.clone();

		int pageRotate = (360+page.rotation)%360;
        // Rotating by 90 degrees about (h/2, h/2), where h is the page height, maps (x, y) to (h -
        // y, x), so the content spans 0..h across. The offsets swap only when both are
        // non-negative.
        if (pageRotate == 90) { 
        	pageRotateMatrix.rotate(java.lang.Math.toRadians(90), pageHeightJava/2, pageHeightJava/2);
        	if(newOffsetX >= 0 && newOffsetY >= 0) {
        		double tempOffset = newOffsetX;
        		newOffsetX = newOffsetY;
        		newOffsetY = tempOffset;
        	}
        } else if (pageRotate == 180) {
        	pageRotateMatrix.rotate(java.lang.Math.toRadians(180), pageWidthJava/2, pageHeightJava/2);
		} else if (pageRotate == 270) {
			// At 270, and for any other rotation that is not a multiple of 90, the page width
			// serves as the height in the final shift. The latter case rotates by 0.
			pageRotateMatrix.rotate(java.lang.Math.toRadians(270), pageHeightJava/2, pageHeightJava/2);
			pageHeight = pageWidthPx;
		} else if (pageRotate % 360 != 0) {
			pageRotateMatrix.rotate(java.lang.Math.toRadians(0), pageWidthJava/2, pageHeightJava/2);
			pageHeight = pageWidthPx;
		}
		double negYb=page.negOffsetY;
		if(newOffsetX == page.negOffsetX && newOffsetY == negYb) {
			pageRotateMatrix.concatenate(AffineTransform.getTranslateInstance((0 - newOffsetX), (pageHeight + newOffsetY)));
		} else {
			pageRotateMatrix.concatenate(AffineTransform.getTranslateInstance((0 - newOffsetX +page.negOffsetX), (pageHeight + newOffsetY+negYb)));
		}
		this.matrix = pageRotateMatrix;
        cm_matrix = (AffineTransform)matrix.clone(); 
       
        // The pattern CTM stack starts with an identity entry.
        patternCtmStack.push(new AffineTransform());	
	}

	protected Object popFromMiscResourceStack(){
		// Returns null on an empty stack instead of throwing EmptyStackException, so unbalanced
		// nesting is tolerated. The other pop helpers behave the same way.
		if(!miscResourceStack.isEmpty()) {
			Object obj = miscResourceStack.pop();
			return obj;
		}
		return null;
	}
	
	protected Object popFromPatternObjectsListStack(){
		if(!patternObjectsListStack.isEmpty()) {
			Object obj = patternObjectsListStack.pop();
			return obj;
		}
		return null;
	}
	
	protected Object popFromPatternCellStack(){
		if(!patternCellStack.isEmpty()) {
			Object obj = patternCellStack.pop();
			return obj;
		}
		return null;
	}
	
	protected Object popFromPatternGraphicsStateStack(){
		if(!patternGraphicsStateStack.isEmpty()) {
			Object obj = patternGraphicsStateStack.pop();
			return obj;
		}
		return null;
	}
	
	protected void pushToMiscResourceStack(Object obj){
		miscResourceStack.push(obj);
	}
	
	protected void pushToPatternCellStack(Object obj){
		patternCellStack.push(obj);
	}
	
	protected void pushToPatternObjectsListStack(Object obj){
		patternObjectsListStack.push(obj);
	}
	
	protected void pushToPatternGraphicsStateStack(Object obj){
		patternGraphicsStateStack.push(obj);
	}

	protected PdfObject getObject(PdfObject obj) throws IOException, PdfException {
		// Resolves through the reader of the page's origin document.
		return page.originDoc.reader.resolveObject(obj);
	}

	/**
	 * Returns the innermost resource dictionary on the resource stack that holds
	 * <code>resourceName</code> in its <code>resourceType</code> dictionary,
	 * otherwise the page resources.
	 */
	protected PdfDict getResourceDict(PdfName resourceType, PdfName resourceName) throws IOException, PdfException {
		// The whole resources dictionary is returned, not the typed subdictionary, so callers read
		// resourceType from it again. Entries are searched from the top of the stack, most
		// recently pushed first. The page resources are wrapped in a new PdfDict on each call.
		if(miscResourceStack.isEmpty()) {
			if(pageResources != null) {
				return new PdfDict(pageResources);
			}
			return null;
		}
		for(int i = miscResourceStack.size() - 1; i >= 0; i--) {
			PdfDict resources = (PdfDict) getObject((PdfObject) miscResourceStack.get(i));
			PdfObject typeDict = getObject(resources.getValue(resourceType));
			if(typeDict != null && typeDict instanceof PdfDict
					&& ((PdfDict) typeDict).getMap().containsKey(resourceName)) {
				return resources;
			}
		}
		if(pageResources != null) {
			return new PdfDict(pageResources);
		}
		return null;
	}

	/**
	 * Fonts are cached in the document-wide cache keyed by the font object, so every renderer of
	 * the document shares them.
	 */
	protected PdfFontBase getFontFromPdfResources(PdfObject fontObject) {
		return document.renderResources.getFont(fontObject);
	}

	protected void addFontToPdfResources(PdfObject fontObject, PdfFontBase font) {
		document.renderResources.addFont(fontObject, font);
	}

	/**
	 * The last filter decides the image class: 6 gives a JpegViewerImage, 7 an EncodedViewerImage
	 * and anything else a RawViewerImage. filterTypes must not be empty.
	 */
	protected ViewerImage processInlineImageStream(PdfStream stream) throws IOException, PdfException {
		InlineImageData imageData = new InlineImageData(stream, true, this);
		int[] filterTypes = imageData.filterTypes;
		if(filterTypes[filterTypes.length - 1] == 6) {
			return new JpegViewerImage(imageData);
		}
		if(filterTypes[filterTypes.length - 1] == 7) {
			return new EncodedViewerImage(imageData);
		}
		return new RawViewerImage(imageData);
	}

	/**
	 * The Subtype selects between drawing a form XObject, which receives the resource map, and
	 * drawing an image. Any other subtype is ignored.
	 */
	protected void createImage(PdfStream stream, String resourceName, Map xObjectMap) throws PdfException, IOException {
		PdfName subtype = (PdfName) stream.getDictionary().getMap().get(new PdfName("Subtype"));
		if(subtype.getName().equalsIgnoreCase(PDFUtils.xorChars(""))) {
			drawFormXObject(stream, resourceName, xObjectMap);
			return;
		}
		if(subtype.getName().equalsIgnoreCase(PdfByteOutputStream.decodeString(""))) {
			drawImageXObject(stream, false);
		}
	}

	/**
	 * Draws an XObject named like /Im1. The XObject entry may be a dictionary or a reference. Only
	 * XObjects held by reference are drawn, and any failure while drawing is wrapped in a
	 * PdfException with the original exception as its cause.
	 */
	public void drawXObject(String imageResName) throws IOException, PdfException {
		Map resources = getResourceDict(new PdfName("XObject"), new PdfName(imageResName.substring(1))).getMap();
		Object xObject = null;
		Object xObjects = resources.get(new PdfName("XObject"));
		if(xObjects != null) {
			Map xObjectMap = null;
			if(xObjects instanceof PdfDict) {
				xObjectMap = ((PdfDict) xObjects).dictMap;
				xObject = xObjectMap.get(new PdfName(imageResName.substring(1)));
			} else if(xObjects instanceof PdfIndirectReference) {
				PdfObject resolved = page.originDoc.reader.resolveReference((PdfIndirectReference) xObjects);
				xObjectMap = ((PdfDict) resolved).dictMap;
				// The resolved dictionary replaces the reference in the map from getMap, so later
				// lookups through that map find it directly.
				resources.put(new PdfName("XObject"), (PdfDict) resolved);
				xObject = ((PdfDict) resolved).getValue(new PdfName(imageResName.substring(1)));
			}
			if(xObject instanceof PdfIndirectReference) {
				try {
					PdfStream stream = (PdfStream) page.originDoc.reader.resolveReference((PdfIndirectReference) xObject);
					createImage(stream, imageResName.substring(1), xObjectMap);
					return;
				} catch (Exception e) {
					throw new PdfException(PdfMessages.getString(PDFUtils.xorChars("")), e);
				}
			}
		}
	}
	
	/**
	 * Reads two alpha values from the named graphics state dictionary in the innermost resources
	 * that define it, clamps them into 0..1 and marks which ones changed. A missing entry keeps
	 * the previous alpha and leaves its flag false. The stroke alpha affects only RGB stroke
	 * colours set afterwards, and the fill alpha only RGB fills.
	 */
	public void updateFromExtGraphicsStateDict(String extGSResName) throws IOException, PdfException {
		PdfDict extGStates = null;
		PdfDict resDict = null;
		
		if(page.dict != null){
			resDict = getResourceDict(new PdfName(""), new PdfName(extGSResName.substring(1)));
		}
		if(resDict != null){
			extGStates = (PdfDict) getObject(resDict.getValue(new PdfName("")));
		}
		isCAPenValueChanged = false;
		iscaBrushValueChanged = false;
		if (extGStates != null) {
			PdfDict extGSDict = (PdfDict) getObject(extGStates.getValue(new PdfName(extGSResName.substring(1))));
			PdfNumber number = null; 
			if(extGSDict != null) {
				number = (PdfNumber) extGSDict.getValue(new PdfName(""));
				if(number != null) {
					CAPenValue = (float)number.getVal();
					if(CAPenValue > 1f) CAPenValue = 1f;
					if(CAPenValue < 0f) CAPenValue = 0f;		
					isCAPenValueChanged = true;
				}
				number = (PdfNumber) extGSDict.getValue(new PdfName(""));
				if(number != null) {
					caBrushValue = (float)number.getVal();
					if(caBrushValue > 1f) caBrushValue = 1f;
					if(caBrushValue < 0f) caBrushValue = 0f;		
					iscaBrushValueChanged = true;
				}
			}
		}
	}

	/**
	 * Leaves a glyph stream. Only when the outermost stream ends are the backed-up matrices and
	 * the text state restored, and a pending advance from storeTextWidthAfterType3Text is then
	 * appended to FTRmMatrix once and cleared. The char code and inline image count reset after
	 * every stream.
	 */
	protected void restoreVariablesAfterType3Operations() {
		numOfType3StreamsOccurred--;
		if(numOfType3StreamsOccurred == 0) { 
			lastCM_GState = lastCM_GState_backup;
			lastTd_GState = lastTd_GState_backup;
			lastCM_GState_After_BT = lastCM_GState_After_BT_backup;
			transformForTm = transformForTm_backup;
			FTRmMatrix = FTRmMatrix_backup;
			cm_matrix = cm_matrix_backup;
			if(transformAfterType3Text != null) {
				FTRmMatrix.concatenate(transformAfterType3Text);
				transformAfterType3Text = null;
			}
			isTextBegun = isTextBegun_backup;
		}
		currentType3CharCode = -1;
		numOfBI_InsideType3CharStream = 0;	
	}

	/**
	 * Enters a glyph stream and must be paired with restoreVariablesAfterType3Operations. At the
	 * outermost level, it backs up the text matrices and the CTM and makes the current text-space
	 * matrix the CTM, so the glyph's drawing happens in it. It also clears isTextBegun so that
	 * operators inside the glyph are not treated as part of the outer text object.
	 */
	protected void storeVariablesBeforeType3Operations() {
		currentType3CharCode = -1;
		numOfBI_InsideType3CharStream = 0;	
		if(numOfType3StreamsOccurred == 0) { 
			 lastCM_GState_backup = null;
			 lastTd_GState_backup = null;
			 lastCM_GState_After_BT_backup = null;
			 FTRmMatrix_backup = null;
			 transformForTm_backup = null;
			 cm_matrix_backup = null;
			 if(lastCM_GState != null)
				 lastCM_GState_backup = (AffineTransform)lastCM_GState.clone();
			 if(lastTd_GState != null)
				 lastTd_GState_backup = (AffineTransform) lastTd_GState.clone();
			 if(lastCM_GState_After_BT != null)
				 lastCM_GState_After_BT_backup = (AffineTransform)lastCM_GState_After_BT.clone();
			 if(transformForTm != null)
				 transformForTm_backup = (AffineTransform) transformForTm.clone();
			 if(FTRmMatrix != null)
				 FTRmMatrix_backup = (AffineTransform) FTRmMatrix.clone();
			 if(cm_matrix != null) {
				 cm_matrix_backup = (AffineTransform) cm_matrix.clone();
				 cm_matrix = (AffineTransform) matrix.clone();
			 }
			 isTextBegun_backup = isTextBegun;
			 isTextBegun = false;
		 }
		numOfType3StreamsOccurred++;
	}
	
	/**
	 * Each new glyph restarts the count of inline images inside its stream.
	 */
	protected void setCurrentType3CharCode(int charCode) {
		currentType3CharCode = charCode;
		numOfBI_InsideType3CharStream = 0;	
	}
	
	/**
	 * The width is given per unit of font size and is scaled by fontSize, so 0.5 at size 12 gives
	 * a translation of 6 along x. The translation is applied when the outermost glyph stream ends.
	 */
	protected void storeTextWidthAfterType3Text(double width, double fontSize) {
		width = (double)width * fontSize;
		transformAfterType3Text = AffineTransform.getTranslateInstance(width, 0);
	}
}
