/*
 * Interprets PDF content-stream operators into drawing state that subclasses read: path operators
 * build currentPath in a y-negated space, and each paint or clip step turns it into lastShape or
 * clipObject with cloned pen, brush and transform. Colour operators resolve the fill or stroke
 * colour space and convert operands into AWT colours, including indexed lookups, function-based
 * alternates, ICC gray, Lab and tiling pattern cells. Text operators keep ctm, textMatrix and the
 * font fields in step, loading fonts through the resource lookup and a per-document font cache.
 * Resources are found by searching the dictionaries pushed with pushObject from the top down, then
 * the page's own resources. The constructor fixes the canvas size and origin, and initDevice must
 * run before any operator callback because it creates the stacks, path, pen and brush and builds
 * the base transform from those bounds.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfAscii85Filter;
import com.brinemex.pdfone.filters.PdfAsciiHexFilter;
import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.filters.PdfFlateFilter;
import com.brinemex.pdfone.filters.PdfLZWFilter;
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
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Operator callbacks mostly update protected fields (lastShape, clipObject, awtFont,
 * fontProcessorFont, currentFont and the text fields) instead of rendering, so a subclass reads
 * those fields after each call to do the real output.
 */
abstract class PdfBaseDevice implements PdfExportDevice {
	/**
	 * Passed as both the horizontal and vertical resolution when createCidFont builds a processor
	 * font.
	 */
	public static final int JAVA_DPI = 72;

	protected PdfPage page;
	protected int pageIndex;
	protected PdfDocument document;
	
	/**
	 * Shallow copy of the page's resource map; findResourceDict falls back to it, and loadFont and
	 * createCidFont read the page Font dictionary from it.
	 */
	private HashMap pageResources;
	
	/**
	 * Resource dictionaries pushed by pushObject while nested content runs; findResourceDict
	 * searches it from the top down, and while it is empty only pageResources is consulted.
	 */
	private Stack resourceStack;
	
	/**
	 * The page's resolved Font dictionary, looked up once and kept for the life of the device; it
	 * is used directly only while resourceStack is empty.
	 */
	private PdfDict fontResources;

	/**
	 * PdfGraphicalState snapshots pushed by saveGraphicsState; it is null until initDevice runs,
	 * so a save before initDevice throws NullPointerException.
	 */
	private Stack graphicsStateStack;
	/**
	 * Holds a clone of ctm per open text object: beginText pushes it and endText pops it back into
	 * ctm.
	 */
	private Stack textStateStack;
	protected Font awtFont;
	protected FontProcessorFont fontProcessorFont;
	protected PdfPen pen;
	protected PdfBrush brush;

	private double scratchDouble;
	protected double extraDouble;
	/**
	 * Built in the y-negated space by the path methods; each paint or clip method hands this
	 * object over and starts a new empty GeneralPath.
	 */
	protected GeneralPath currentPath;

	/**
	 * Set by the W and W* callbacks and consumed by clipPath; when both are set, the even-odd rule
	 * is applied second and so wins.
	 */
	private boolean clipNonZero;
	private boolean clipEvenOdd;

	/**
	 * True right after a paint or clip has replaced currentPath; closePath and the closing paint
	 * variants skip closing while it is set.
	 */
	private boolean pathClosed;
	/**
	 * Current transform from the y-negated PDF space to the canvas; initDevice seeds it with the
	 * page base transform, and cm and text positioning concatenate onto it.
	 */
	protected AffineTransform ctm;
	
	/**
	 * Starting transform for updateTextMatrix when no cm has been seen inside the text object;
	 * beginText and saveGraphicsState set it to a copy of ctm.
	 */
	protected AffineTransform textMatrixBase;
	
	/**
	 * True between beginText and endText; only then does updateCM record savedTextMatrix.
	 */
	private boolean inText;

	/**
	 * Copy of ctm after the most recent cm or text positioning call.
	 */
	protected AffineTransform lastMatrix;
	protected float fillAlpha;
	protected float strokeAlpha;

	/**
	 * Set when cm runs inside a text object and cleared by every text positioning call and by
	 * beginText and endText.
	 */
	protected boolean textMatrixDirty;
	/**
	 * ctm as it stood after the last text positioning call; Td, TD and T* start from it so their
	 * offsets accumulate, and save, restore, beginText and endText clear it.
	 */
	protected AffineTransform textMatrix = null;
	/**
	 * ctm as it stood after the last cm; the paint methods attach a copy of it to lastShape, and
	 * when it is null (after q or Q with no cm since) the shape gets a null transform.
	 */
	protected AffineTransform cachedCtm = null;
	/**
	 * ctm after a cm inside the current text object; updateTextMatrix starts from it instead of
	 * textMatrixBase, and endText clears it.
	 */
	protected AffineTransform savedTextMatrix = null;
	
	// Text
	protected String baseFontName;
	/**
	 * Always stored as a non-negative size; the sign of the Tf operand goes into fontSizeNegative.
	 */
	protected float fontSize;
	protected float charSpacing;
	protected float wordSpacing;
	protected float textLeading;
	protected float textRise;
	/**
	 * Stored as a fraction: updateTextHorizontalScale turns the Tz operand 85 into 0.85, and a
	 * value other than 1.0 adds a horizontal scale to awtFont the next time a font is set.
	 */
	protected float horizontalScale = 1.0f;
	protected int textRenderMode;
	/**
	 * Text-space advance of the current Type 3 run, reset to 0 by beginText and endText and mapped
	 * into text space by type3RunAdvance.
	 */
	protected float textAdvance = 0;
	/**
	 * Set when the Tf size is negative; type3RunAdvance then turns glyph space by scaling with -1
	 * on both axes.
	 */
	protected boolean fontSizeNegative;

	/**
	 * Dash array in the bracketed text form produced by dashArrayToString; each stroking method
	 * re-parses it through setDashPattern, and null means a solid line.
	 */
	protected String dashArrayText;
	protected String dashPhaseText;

	/**
	 * Colour spaces built from arrays, keyed by the array's object number; created on the first
	 * array colour space.
	 */
	private Map colorSpaceCache;
	/**
	 * Null until a cs operator runs; while null, applyColor chooses gray, RGB or CMYK from the
	 * operand count.
	 */
	private PdfViewerColorspace fillColorSpace;
	private PdfViewerColorspace strokeColorSpace;
	private Stack colorStateStack;
	
	/**
	 * Set when a pattern colour yields a tiling cell for fill, and cleared by every non-pattern
	 * fill colour; fillPath attaches the cell to lastShape only while this is set.
	 */
	private boolean fillUsesPattern;
	private boolean strokeUsesPattern;

	protected int tempInt = 0;
	protected int tempCount = 0;
	protected int lastIndex = -1;
	/**
	 * Per-glyph adjustments filled by the text decoders; its length is always one more than the
	 * entries written.
	 */
	protected float[] glyphWidths;

	/**
	 * Records whether the last ExtGState applied carried CA; it is reset at the start of every
	 * such call.
	 */
	protected boolean hasStrokeAlpha;
	protected boolean hasFillAlpha;

	// Tiling
	private boolean fillPatternSet;
	protected boolean patternPending;
	/**
	 * Tiling cell from the last pattern colour; paint methods attach it to lastShape, and it is
	 * saved and restored with the graphics state by reference.
	 */
	private PdfViewerColorSpaceTilingPatternCell tilingPatternCell;

	/**
	 * The shape produced by the most recent stroke or fill call; it owns the path object that was
	 * current when it was made.
	 */
	protected PdfViewerShape lastShape;
	/**
	 * Set by clipPath from the current path, or to null when clipPath runs with no pending clip
	 * flag.
	 */
	protected ClipPath clipObject;
	
	/**
	 * Installed font family names, fetched from the graphics environment once per device on the
	 * first findInstalledFont call.
	 */
	private String[] availableFontFamilies;
	protected PdfViewerFont currentFont;
	/**
	 * Name operand of the last Tf, still carrying its leading slash; the lookups strip it with
	 * substring(1).
	 */
	private String fontResourceName;
	
	/**
	 * Canvas size and origin computed by computePageBounds; initDevice reads them to build the
	 * base transform.
	 */
	private int canvasWidth;
	private int canvasHeight;
	private double originX;
	private double originY;
	
	/**
	 * Loads the page by index and copies its resource map; the document-wide PdfResources is
	 * created if absent, so devices on the same document share one font cache.
	 */
	public PdfBaseDevice(final int pageIndex, final PdfDocument doc) throws PdfException, IOException {
		this.pageIndex = pageIndex;
		document = doc;
		page = doc.getPage(pageIndex);
		if (page.resourceMap != null) {
			// HashMap.clone is shallow, so the copied map still shares its value objects with the
			// page.
			pageResources = (HashMap) page.resourceMap.clone();
		}
		resourceStack = new Stack();
		if (document.resources == null) {
			document.resources = new PdfResources();
		}
		// Runs last because it reads the page and document reader set above; it can throw if the
		// page boxes cannot be resolved.
		computePageBounds();
	}
	
    /**
     * Same setup as the index constructor for a page object already in hand; pageIndex keeps its
     * default of 0.
     */
    public PdfBaseDevice(final PdfPage page, final PdfDocument doc) throws PdfException, IOException {
		document = doc;
		this.page = page;
		if (page.resourceMap != null) {
			pageResources = (HashMap) page.resourceMap.clone();
		}
		resourceStack = new Stack();
		if (document.resources == null) {
			document.resources = new PdfResources();
		}
		computePageBounds();
	}
	
	/** Resolves an indirect object through the document's reader (the other versions' colour spaces call it). */
	protected PdfObject getObject(PdfObject obj) throws IOException, PdfException {
		// Resolves through the document given to the constructor, whereas resolveObject goes
		// through page.originDoc's reader.
		return document.reader.resolveObject(obj);
	}

	/**
	 * Resets all per-page drawing state and builds the base transform, so calling it again
	 * discards saved states and any unfinished path.
	 */
	final void initDevice() {
		graphicsStateStack = new Stack();
		textStateStack = new Stack();

		currentPath = new GeneralPath();

		pen = new PdfPen();
		pen.width = 1;
		pen.strokeColor = Color.black;
		pen.capStyle = BasicStroke.CAP_BUTT;
		pen.joinStyle = BasicStroke.JOIN_MITER;

		brush = new PdfBrush();
		brush.fillColor = Color.black;
		
		fillAlpha = 1.0f;
		strokeAlpha = 1.0f;

		ctm = new AffineTransform();
		lastMatrix = new AffineTransform();
		
		// The vertical translation added after the y flip starts as the canvas height; only the
		// 270 branch and the branch for angles that are not right angles switch it to canvasWidth.
		int width = canvasHeight;
		int height = canvasHeight;
		int pageOffsetHorizontal = canvasWidth;
		double xBasedOnY = originX;
		double yBasedOnX = originY;
		AffineTransform base = new AffineTransform();
		// Normalises negative rotations, so -90 becomes 270 and 90 stays 90.
		int tempRotation = (page.rotation + 360) % 360;
		if (tempRotation == 90){
			// Quarter turn about (height/2, height/2); the origin values are swapped because the
			// page axes trade places.
			base.rotate(Math.toRadians(90.0),height/2,height/2);
			double temp = xBasedOnY;
			xBasedOnY = yBasedOnX;
			yBasedOnX = temp;								
		}else if (tempRotation == 180){
			base.rotate(Math.toRadians(180.0),pageOffsetHorizontal/2,height/2);
		}else if (tempRotation == 270){
			base.rotate(Math.toRadians(270.0),height/2,height/2);
			width = canvasWidth;
		}else if (tempRotation % 360 != 0){
			base.rotate(Math.toRadians(0.0),pageOffsetHorizontal/2,height/2);   
			width = canvasWidth;
		}

		// Worked case for an unrotated 612 by 792 page with origin (0,0) and zero page offsets:
		// the first branch translates by (0, 792), so the PDF point (100, 100), stored as (100,
		// -100) by the path methods, lands at canvas (100, 692).
		if (xBasedOnY == page.negOffsetX && yBasedOnX == page.negOffsetY){
			base.concatenate(AffineTransform.getTranslateInstance(0- xBasedOnY , width + yBasedOnX));
		}else{						
			base.concatenate(AffineTransform.getTranslateInstance(0- xBasedOnY  + page.negOffsetX , width + yBasedOnX + page.negOffsetY));
		}
		// ctm now starts as the page base transform; lastMatrix stays the identity until the first
		// cm or text positioning call.
		ctm = base;
	}
	
	/**
	 * Chooses the canvas size and origin from the CropBox when it differs from the MediaBox, and
	 * from the page size and MediaBox otherwise.
	 */
	private void computePageBounds() throws IOException, PdfException {
		
		 PdfArray mediaBox = null;
		 PdfArray cropBox = null;
		 double mediaBoxVal[] = null;
		 double cropBoxVal[] = null;
		 int widthCropBox = 0;
		 int heightCropBox = 0;
		 int widthBox = 0;
		 int heightBox = 0;

	     mediaBox =   (PdfArray) document.reader.resolve((PdfObject) page.dict.entries.get(new PdfName("MediaBox")));
	     cropBox = (PdfArray) document.reader.resolve((PdfObject) page.dict.entries.get(new PdfName("CropBox")));
					
	     // The MediaBox is read unconditionally, so a page without one depends on how
	     // readRegionBox treats a null array.
	     mediaBoxVal = page.readRegionBox(mediaBox);
			
	     if (cropBox != null){
	    	cropBoxVal = page.readRegionBox(cropBox);
	    }
	     
		if (cropBox != null && !page.isArraysEqual(mediaBoxVal , cropBoxVal)){
			Rectangle2D mediaBoxRect = new Rectangle2D.Double();
			Rectangle2D mediaBoxRectCopy = new Rectangle2D.Double();
			mediaBoxRectCopy.setRect(mediaBoxVal[0],mediaBoxVal[1], Math.abs(mediaBoxVal[0]-mediaBoxVal[2]),Math.abs(mediaBoxVal[1]-mediaBoxVal[3]));
			mediaBoxRect.setRect(mediaBoxVal[0],mediaBoxVal[1], Math.abs(mediaBoxVal[0]-mediaBoxVal[2]),Math.abs(mediaBoxVal[1]-mediaBoxVal[3]));
			Rectangle2D cropBoxRect = new Rectangle2D.Double();
			// The four crop values go in as x, y, width and height, so getWidth and getHeight here
			// hold the upper-right corner; the lines below take differences to get the real size,
			// e.g. crop [10 20 510 720] gives 500 by 700.
			cropBoxRect.setRect(cropBoxVal[0],cropBoxVal[1],cropBoxVal[2],cropBoxVal[3]);
			widthCropBox = (int)Math.abs(cropBoxRect.getWidth()-cropBoxRect.getX());
			heightCropBox= (int)Math.abs(cropBoxRect.getHeight()-cropBoxRect.getY());
			widthBox = (int) Math.ceil(page.getWidth());
			heightBox = (int) Math.ceil(page.getHeight());
					
			// Only a crop box larger than the page in both directions falls back to the page size,
			// with the origin taken from the MediaBox corner.
			if(widthCropBox> widthBox && heightCropBox> heightBox){
				canvasWidth=widthBox;
				canvasHeight = heightBox;
				Rectangle2D mediaBoxRect1 = new Rectangle2D.Double();
				Rectangle2D mediaBoxRectCopy1 = new Rectangle2D.Double();
				double mediaBoxVal1[] = null;
				mediaBoxVal1 = page.readRegionBox(mediaBox);
				mediaBoxRect1.setRect(mediaBoxVal1[0],mediaBoxVal1[1], Math.abs(mediaBoxVal1[0]-mediaBoxVal1[2]),Math.abs(mediaBoxVal1[1]-mediaBoxVal1[3]));
				mediaBoxRectCopy1.setRect(mediaBoxVal1[0],mediaBoxVal1[1], Math.abs(mediaBoxVal1[0]-mediaBoxVal1[2]),Math.abs(mediaBoxVal1[1]-mediaBoxVal1[3]));
				originX = mediaBoxRect1.getX();
				originY = mediaBoxRect1.getY();
			}else{
				canvasWidth=widthCropBox;
				canvasHeight = heightCropBox;
				// Taking the smaller coordinate keeps the lower-left corner when the box is
				// written upper-right first, e.g. crop [510 720 10 20] still gives origin (10, 20)
				// and size 500 by 700.
				originX = Math.min(cropBoxRect.getX(),cropBoxRect.getWidth());
				originY = Math.min(cropBoxRect.getY(),cropBoxRect.getHeight());
			}
	
			Rectangle2D cropBoxRectCopy = new Rectangle2D.Double();
			cropBoxRectCopy.setRect(originX,originY, Math.abs(cropBoxRect.getWidth()-cropBoxRect.getX()),Math.abs(cropBoxRect.getHeight()-cropBoxRect.getY()));
						
			// A quarter turn swaps width and height; for 90 degrees the swapped origin is then
			// replaced by the page crop values plus the page offsets.
			int tempRotation = (page.rotation + 360) % 360;
			if (tempRotation == 90){	
				int temp = canvasWidth;
				canvasWidth = canvasHeight;
				canvasHeight = temp;
				double tempXvalue = originX;
				originX = originY;
				originY = tempXvalue; 
				originX = page.pageCropLeft + page.negOffsetY;								
				originY = page.pageCropTop + page.negOffsetX;
			}else if (tempRotation == 270){
				int temp = canvasWidth;
				canvasWidth = canvasHeight;
				canvasHeight= temp;
			}
		}else{
			// Page size is rounded up, so a 595.3 point wide page gives a 596 pixel canvas.
			canvasWidth = (int) Math.ceil(page.getWidth());
			canvasHeight = (int) Math.ceil(page.getHeight());
			Rectangle2D mediaBoxRect = new Rectangle2D.Double();
			Rectangle2D mediaBoxRectCopy = new Rectangle2D.Double();
			mediaBoxRect.setRect(mediaBoxVal[0],mediaBoxVal[1], Math.abs(mediaBoxVal[0]-mediaBoxVal[2]),Math.abs(mediaBoxVal[1]-mediaBoxVal[3]));
			mediaBoxRectCopy.setRect(mediaBoxVal[0],mediaBoxVal[1], Math.abs(mediaBoxVal[0]-mediaBoxVal[2]),Math.abs(mediaBoxVal[1]-mediaBoxVal[3]));
			originX = mediaBoxRect.getX();
			originY = mediaBoxRect.getY();
			// A box whose upper-right is 0 and whose x is non-negative is read as given
			// upper-right first, e.g. [612 792 0 0] gives origin (0,0) instead of (612, 792).
			if (mediaBoxVal[2] == 0 &&  mediaBoxRect.getX() == mediaBoxRect.getWidth()){
				originX = 0;
			}
			if (mediaBoxVal[3] == 0 &&  mediaBoxRect.getY() == mediaBoxRect.getHeight()){
				originY = 0;
			}
		}
	}

	/**
	 * Pushes a snapshot for the q operator; ctm, pen and brush are cloned, while the colour spaces
	 * and tiling cell are stored by reference.
	 */
	public void saveGraphicsState()
	{
		PdfGraphicalState graphicsState = new PdfGraphicalState();
		graphicsState.transform = (AffineTransform) ctm.clone();
		graphicsState.pen = (PdfPen) pen.clone();
		graphicsState.brush = (PdfBrush) brush.clone();

		if (fontResourceName != null) {
			// Stored as its own String, so the snapshot keeps the name even when fontResourceName
			// is reassigned.
			graphicsState.fontName = new String(fontResourceName);
		}
		graphicsState.fontSize = fontSize;
		graphicsState.fillAlpha = fillAlpha;
		graphicsState.strokeAlpha = strokeAlpha;
		graphicsState.charSpacing = charSpacing;
		graphicsState.wordSpacing = wordSpacing;
		graphicsState.leading = textLeading;
		graphicsState.rise = textRise;
		graphicsState.textRenderMode = textRenderMode;
		graphicsState.horizontalScaling = horizontalScale;
		
		graphicsState.fillColorSpace = fillColorSpace;
		graphicsState.strokeColorSpace = strokeColorSpace;
		graphicsState.tilingPattern = tilingPatternCell;
		
		graphicsStateStack.push(graphicsState);
		
		// Text objects opened after q start from the saved ctm, and clearing cachedCtm means
		// shapes painted before the next cm get a null transform.
		this.textMatrixBase = (AffineTransform)this.ctm.clone();
		cachedCtm = null;
		textMatrix = null;
	}

	/**
	 * Pops the last q snapshot; an unbalanced Q with an empty stack is ignored.
	 */
	public void restoreGraphicsState() throws IOException, PdfException
	{
		PdfGraphicalState savedGraphicsState;

		if (graphicsStateStack.isEmpty()) {
			return;
		}
		savedGraphicsState = (PdfGraphicalState) graphicsStateStack.pop();
		ctm = savedGraphicsState.transform;
		brush = savedGraphicsState.brush;
		pen = savedGraphicsState.pen;
		fontResourceName = savedGraphicsState.fontName;
		fontSize = savedGraphicsState.fontSize;
		if (fontResourceName != null) {
			// Reloads the font through the resources, so a font that cannot be resolved any more
			// falls back to the Arial substitute, and lookup errors propagate to the caller.
			setFont(fontResourceName, fontSize);
		}
		charSpacing = savedGraphicsState.charSpacing;
		wordSpacing = savedGraphicsState.wordSpacing;
		textLeading = savedGraphicsState.leading;
		textRise = savedGraphicsState.rise;
		fillAlpha = savedGraphicsState.fillAlpha;
		strokeAlpha = savedGraphicsState.strokeAlpha;
		horizontalScale = savedGraphicsState.horizontalScaling;
		
		textRenderMode = savedGraphicsState.textRenderMode;

		fillColorSpace = savedGraphicsState.fillColorSpace;
		strokeColorSpace = savedGraphicsState.strokeColorSpace;
		tilingPatternCell = savedGraphicsState.tilingPattern;
		
		// Rebuilds the dash text from the restored pen so the next stroke re-applies the restored
		// dash rather than the one set after q.
		if (pen.dashArray != null) {
			dashArrayText = dashArrayToString(pen.dashArray);
		} else {
			dashArrayText = null;
		}
		// Never null after a restore; a pen without a phase gives "0.0".
		dashPhaseText = String.valueOf(pen.dashPhase);
		cachedCtm = null;
		textMatrix = null;
	}
	
	/**
	 * Applies the cm operator; the second, third and sixth operands are negated because drawing
	 * happens in y-negated space, e.g. cm 1 0 0 1 50 100 becomes a translation by (50, -100),
	 * matching the negated y of the path methods.
	 */
	public void updateCM(float m00, float  m01, float m10, float m11,float m02,float m12) {
		AffineTransform changeMatrix = null;
		changeMatrix = new AffineTransform(m00,-m01,-m10,m11,m02,-m12);
		if (cachedCtm != null){
			// Restarts from the ctm left by the previous cm, so a text positioning change to ctm
			// since then is not carried into the new matrix.
			ctm = (AffineTransform)cachedCtm.clone();
		}
		ctm.concatenate(changeMatrix);
		cachedCtm = (AffineTransform) ctm.clone();
		textMatrix = (AffineTransform) ctm.clone();
		// Inside a text object the new matrix also becomes the base for a later Tm, which
		// otherwise would start from the matrix saved at beginText.
		if (inText){
			savedTextMatrix = (AffineTransform) ctm.clone();
			textMatrixDirty = true;
		}
		lastMatrix = (AffineTransform) ctm.clone();
	}

	public void moveTo(float x, float y)
	{
		// Path points are stored with y negated; the y flip back is in the base transform built by
		// initDevice.
		y = -y;

		currentPath.moveTo(x, y);
		pathClosed = false;
	}

	public void lineTo(float x, float y)
	{
		y = -y;

		// A line with no current point is dropped, since GeneralPath.lineTo throws
		// IllegalPathStateException before a moveTo.
		if (currentPath.getCurrentPoint() != null) {
			currentPath.lineTo(x, y);
		}
	}

	public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3)
	{
		y1 = -y1;
		y2 = -y2;
		y3 = -y3;
		if (currentPath.getCurrentPoint() != null) {
			currentPath.curveTo((float) x1, (float) y1, (float) x2, (float)
			y2, (float) x3, (float) y3);
		}
	}

	/**
	 * The v operator form: the first control point is the current point, read back after y
	 * negation so it needs no further sign change.
	 */
	public void curveTo_v(float x2, float y2, float x3, float y3) {
		y2 = -y2;
		y3 = -y3;
		if (currentPath.getCurrentPoint() != null) {
			float x1 = (float) currentPath.getCurrentPoint().getX();
			float y1 = (float) currentPath.getCurrentPoint().getY();
			currentPath.curveTo(x1, y1, (float) x2, (float) y2, (float) x3,
				(float) y3);
		}
	}

	/**
	 * The y operator form: the second control point coincides with the end point, so x3 and y3 are
	 * passed twice.
	 */
	public void curveTo_y(float x1, float y1, float x3, float y3) {
	    y1 = -y1;
		y3 = -y3;
		if (currentPath.getCurrentPoint() != null) {
			currentPath.curveTo(x1, y1, (float) x3, (float) y3, (float) x3, (float) y3);
		}
	}

	public void closePath()
	{
		// Skipped right after a paint or clip, which leaves the fresh empty path untouched.
		if (!pathClosed) {
			currentPath.closePath();
			pathClosed = false;
		}
	}

	/**
	 * Worked cases: re 10 20 100 50 gives a box from y -70 to -20, the negation of 20 to 70; re 10
	 * 20 100 -50 flips the sign of h and spans -20 to 30, the negation of 20 down to -30. The box
	 * is added with moveTo, so pathClosed is not changed.
	 */
	public void rectangleTo(double x, double y, double w, double h)
	{
		if (h > 0) {
			y = -y;
			y = y - h;
		} else {
			y = -y;
			h = -h;
		}
		currentPath.moveTo((float) x, (float) y);
		currentPath.lineTo((float) (x + w), (float) y);
		currentPath.lineTo((float) (x + w), (float) (y + h));
		currentPath.lineTo((float) x, (float) (y + h));
		currentPath.closePath();
	}
	
	/**
	 * Records a stroke of the current path as lastShape; op "s" closes the path first, and any
	 * other value strokes it as it is.
	 */
	public void strokePath(final String op)
	{
		if (op.equals("s")) {
			if (!pathClosed) {
				currentPath.closePath();
				pathClosed = false;
			}
		}
		
		// Re-applies the stored dash to the pen on every stroke, so a dash set by d or restored by
		// Q reaches the cloned pen below.
		if (dashArrayText != null) {
			setDashPattern(dashArrayText, dashPhaseText);
		}
		
		AffineTransform curctm = null;
		if (cachedCtm != null) {
			curctm = (AffineTransform) cachedCtm.clone();
		}

		// Pen and brush are cloned so later colour or width changes cannot alter the recorded
		// shape; the path object itself is handed over and replaced just below.
		lastShape = new PdfViewerShape(currentPath, curctm, (PdfPen) pen.clone(), (PdfBrush) brush.clone(), false, true);
		if (this.strokeUsesPattern && tilingPatternCell != null) {
			lastShape.patternCell = tilingPatternCell;
		}
		
		currentPath = new GeneralPath();
		pathClosed = true;
	}
	
	/**
	 * Records a non-zero winding fill; the rule is set on the path object that lastShape keeps.
	 */
	public void fillPath()
	{
		currentPath.setWindingRule(GeneralPath.WIND_NON_ZERO);
		
		AffineTransform curctm = null;
		if (cachedCtm != null) {
			curctm = (AffineTransform) cachedCtm.clone();
		}

		lastShape = new PdfViewerShape(currentPath, curctm, (PdfPen) pen.clone(), (PdfBrush) brush.clone(), true, false);

		if (this.fillUsesPattern && tilingPatternCell != null) {
			lastShape.patternCell = tilingPatternCell;
		}
		
		currentPath = new GeneralPath();
		pathClosed = true;
	}	
	
	/**
	 * Same as fillPath with the even-odd rule; the pattern cell is attached only when the fill
	 * side uses a pattern.
	 */
	public void fillPathUsingEvenOddRule()
	{
		currentPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
		
		AffineTransform curctm = null;
		if (cachedCtm != null) {
			curctm = (AffineTransform) cachedCtm.clone();
		}

		lastShape = new PdfViewerShape(currentPath, curctm, (PdfPen)
				pen.clone(), (PdfBrush) brush.clone(), true, false);

		if (this.fillUsesPattern && tilingPatternCell != null) {
			lastShape.patternCell = tilingPatternCell;
		}
		
		currentPath = new GeneralPath();
		pathClosed = true;
	}

	/**
	 * Records one shape both filled and stroked; the pattern cell is attached if either side uses
	 * a pattern.
	 */
	public void fillStrokePathUsingNonZeroWindingRule() {
		currentPath.setWindingRule(GeneralPath.WIND_NON_ZERO);
		
		if (dashArrayText != null) {
			setDashPattern(dashArrayText, dashPhaseText);
		}
		
		AffineTransform curctm = null;
		if (cachedCtm != null) {
			curctm = (AffineTransform) cachedCtm.clone();
		}

		lastShape = new PdfViewerShape(currentPath, curctm, (PdfPen)
				pen.clone(), (PdfBrush) brush.clone(), true, true);

		if ((this.fillUsesPattern || this.strokeUsesPattern) && 
				tilingPatternCell != null) {
			lastShape.patternCell = tilingPatternCell;
		}
		
		currentPath = new GeneralPath();
		pathClosed = true;
	}

	/**
	 * The b operator: closes unless a paint just happened, then fills and strokes with the
	 * non-zero rule.
	 */
	public void closeFillStrokePathUsingNonZeroWindingRule() {
		if (!pathClosed) {
			currentPath.closePath();
			pathClosed = false;
		}
		fillStrokePathUsingNonZeroWindingRule();
	}
	
	public void fillStrokePathUsingEvenOddRule() {
		currentPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
		
		if (dashArrayText != null) {
			setDashPattern(dashArrayText, dashPhaseText);
		}
		
		AffineTransform curctm = null;
		if (cachedCtm != null) {
			curctm = (AffineTransform) cachedCtm.clone();
		}

		lastShape = new PdfViewerShape(currentPath, curctm, (PdfPen)
				pen.clone(), (PdfBrush) brush.clone(), true, true);

		if ((this.fillUsesPattern || this.strokeUsesPattern) && 
				tilingPatternCell != null) {
			lastShape.patternCell = tilingPatternCell;
		}
		
		currentPath = new GeneralPath();
		pathClosed = true;
	}

	/**
	 * Closes the path unconditionally, unlike closeFillStrokePathUsingNonZeroWindingRule, before
	 * the even-odd fill and stroke.
	 */
	public void closeFillStrokePathUsingEvenOddRule() {
		currentPath.closePath();
		fillStrokePathUsingEvenOddRule();
	}
	
	/**
	 * Only records the request; the clip is taken from the path when clipPath runs.
	 */
	public void clipPathUsingNonZeroWindingRule()
	{
		clipNonZero = true;
	}

	public void clipPathUsingEvenOddRule()
	{
		clipEvenOdd = true;
	}

	/**
	 * Turns the current path into clipObject using the pending rule; an empty path returns early
	 * and leaves the flags pending for the next path.
	 */
	public void clipPath()
	{
		if (currentPath.getCurrentPoint() == null) {
			return;
		}

		// With neither flag set, clipObject ends up null and the path is still discarded below.
		clipObject = null;

		if (clipNonZero) {
                currentPath.setWindingRule(GeneralPath.WIND_NON_ZERO);
			clipObject = new ClipPath(currentPath);
			clipNonZero = false;
		}
		if (clipEvenOdd) {
                currentPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
			clipObject = new ClipPath(currentPath);
			clipEvenOdd = false;
		}

		currentPath = new GeneralPath();
		pathClosed = true;
	}
	
	/**
	 * The d operator; the text forms are parsed by setDashPattern.
	 */
	public void updateDashPattern(final String dashArray, final String dashPhase)
	{
		setDashPattern(dashArray, dashPhase);
	}

	public void updatePenWidth(final double width)
	{
		pen.width = width;
	}

	/**
	 * Line cap codes 0, 1 and 2 map to butt, round and square; any other code falls back to butt.
	 */
	public void updateLineCapStyle(final int capStyle)
	{
		switch (capStyle) {
		case 0:
			pen.capStyle = BasicStroke.CAP_BUTT;
			break;
			
		case 1:
			pen.capStyle = BasicStroke.CAP_ROUND;
			break;
			
		case 2:
			pen.capStyle = BasicStroke.CAP_SQUARE;
			break;
			
		default:
			pen.capStyle = BasicStroke.CAP_BUTT;
		}
	}

	/**
	 * Join codes 0, 1 and 2 map to miter, round and bevel; any other code falls back to miter.
	 */
	public void updateLineJoinStyle(final int jointStyle)
	{
		switch (jointStyle) {
		case 0:
			pen.joinStyle = BasicStroke.JOIN_MITER;
			break;
			
		case 1:
			pen.joinStyle = BasicStroke.JOIN_ROUND;
			break;
			
		case 2:
			pen.joinStyle = BasicStroke.JOIN_BEVEL;
			break;
			
		default:
			pen.joinStyle = BasicStroke.JOIN_MITER;
		}
	}

	public void updateMiterLimit(final double limit)
	{
		pen.miterLimit = limit;
	}

	/**
	 * Flatness is not kept in the pen: it flattens the curves already in the current path straight
	 * away, and segments added later stay curved.
	 */
	public void updateFlatness(float flatness)
	{
		flattenPath(flatness);
	}

	/**
	 * Each component is clamped to 0..1, e.g. 1.2 becomes 1 and -0.1 becomes 0, and the current
	 * fill alpha is built into the colour.
	 */
	public void updateFillColor_rgb(float r, float g, float b)
	{
		fillUsesPattern = false;
		if(r > 1.0){
			r = 1;
		}
		if(r < 0){
			r = 0;
		}
		if(g > 1.0){
			g = 1;
		}
		if(g < 0){
			g = 0;
		}
		if(b > 1.0){
			b = 1;
		}
		if(b < 0){
			b = 0;
		}
		brush.fillColor = new Color(r, g, b, fillAlpha);
	}

	/**
	 * Same clamping as the fill version, with the stroke alpha built into the colour.
	 */
	public void updateStrokeColor_RGB(float r, float g, float b)
	{
		strokeUsesPattern = false;
		if(r > 1.0){
			r = 1;
		}
		if(r < 0){
			r = 0;
		}
		if(g > 1.0){
			g = 1;
		}
		if(g < 0){
			g = 0;
		}
		if(b > 1.0){
			b = 1;
		}
		if(b < 0){
			b = 0;
		}
		pen.strokeColor = new Color(r, g, b, strokeAlpha);
	}
	
	/**
	 * Unlike the RGB setters, the gray colour is built without alpha, so it is opaque until the
	 * next ExtGState with ca.
	 */
	public void updateFillColor_gray(float gray)
	{
		fillUsesPattern = false;
		if(gray > 1.0){
			gray = 1;
		}
		if(gray < 0){
			gray = 0;
		}
		brush.fillColor =  new Color(gray, gray, gray);
	}

	public void updateStrokeColor_GRAY(float gray) {
		strokeUsesPattern = false;
		if(gray > 1.0){
			gray = 1;
		}
		if(gray < 0){
			gray = 0;
		}
		pen.strokeColor = new Color(gray, gray, gray);
	}

	/**
	 * Converted with the blend table in cmykToRgb; the operands are not clamped first, but the
	 * result is.
	 */
	public void updateStrokeColor_CMYK(float c, float m , float y , float k) {
		strokeUsesPattern = false;
		pen.strokeColor = cmykToRgb(c, m , y, k);
	}

	public void updateFillColor_cmyk(float c, float m , float y , float k) {
		fillUsesPattern = false;
		brush.fillColor = cmykToRgb(c, m , y, k);
	}
	
	/**
	 * Applies the gs operator: resourceName carries a leading slash, and only the CA and ca
	 * entries are read, each clamped to 0..1.
	 */
	public void updateFromExtGraphicsStateDict(final String resourceName) throws IOException, PdfException {
		PdfDict dict = null;
		PdfDict symbolTableObj = null;
		
		if (page.dict != null) {
			// findResourceDict returns the resources dictionary that holds the name, falling back
			// to the page resources, and its ExtGState entry is resolved next.
			symbolTableObj = findResourceDict(new PdfName("ExtGState"), new PdfName(resourceName.substring(1)));
		}

		if (symbolTableObj != null) {
			dict = (PdfDict) resolveObject(symbolTableObj.getValue(new PdfName("ExtGState")));
		}

		hasStrokeAlpha = false;
		hasFillAlpha = false;
		
		if (dict != null) {
			// A name absent from the ExtGState dictionary leaves dict2 null, so both alpha flags
			// stay false and the colours are untouched.
			PdfDict dict2 = (PdfDict) resolveObject(dict.getValue(new PdfName(resourceName.substring(1))));

			if (dict2 != null) {
				PdfNumber n = (PdfNumber) dict2.getValue(new PdfName("CA"));
				if (n != null) {
					strokeAlpha = (float) n.getVal();
					if (strokeAlpha > 1.0f) {
						strokeAlpha = 1.0f;
					}
					if (strokeAlpha < 0.0f) {
						strokeAlpha = 0.0f;
					}
					hasStrokeAlpha = true;
				}
				n = (PdfNumber) dict2.getValue(new PdfName("ca"));
				if (n != null) {
					fillAlpha = (float) n.getVal();
					if (fillAlpha > 1.0f) {
						fillAlpha = 1.0f;
					}
					if (fillAlpha < 0.0f) {
						fillAlpha = 0.0f;
					}
					hasFillAlpha = true;
				}
			}
		}

		if (hasStrokeAlpha) {
			// The alpha is rebuilt into the current colour with truncation, e.g. CA 0.5 gives
			// alpha 127; a dictionary without CA leaves the stroke colour as it was.
			pen.strokeColor = new Color(pen.strokeColor.getRed(), pen.strokeColor.getGreen(), pen.strokeColor.getBlue(), (int) (strokeAlpha * 255));
		}

		if (hasFillAlpha) {
			brush.fillColor = new Color(brush.fillColor.getRed(), brush.fillColor.getGreen(), brush.fillColor.getBlue(), (int) (fillAlpha * 255));
		}
	}
	public void updateColorSpaceForStroke(String colorSpaceName) throws IOException, PdfException
	{
		// The operand keeps its leading slash, which is removed before lookup; a name that
		// resolves to nothing leaves the stroke colour space null.
		strokeColorSpace = resolveColorSpace(colorSpaceName.substring(1));		
	}
	
	public void updateColorSpaceForFill(String colorSpaceName) throws IOException, PdfException
	{
		fillColorSpace = resolveColorSpace(colorSpaceName.substring(1));
	}
	
	/**
	 * tokens are the operands of SC or SCN; a pattern name, if any, is the last token.
	 */
	public void updateColorSpaceForStroke_SC(final String[] tokens)
	{
		applyColor(tokens, false, true);
	}

	/**
	 * Applies non-stroke (fill) color based on the current fill color space.
	 */
	public void updateColorSpaceForFill_sc(final String[] tokens)
	{
		applyColor(tokens, true, false);
	}

	/**
	 * Sets the fill or stroke colour from operands in the colour space current for that side.
	 * NumberFormatException from any operand gives light gray for fill or black for stroke; any
	 * other exception goes to sendRenderError and leaves the colour as it was.
	 */
	private void applyColor(final String[] tokens, final boolean isFill, final boolean isStroke)
	{
		float r = 0.0f;
		float gVal = 0.0f;
		float b = 0.0f;
		double c = 0.0;
		double m = 0.0;
		double y = 0.0;
		double k = 0.0;
		PdfViewerColorspace cs = null;
		
		try {
			if (isFill) {
				cs = this.fillColorSpace;
			} else {
				cs = this.strokeColorSpace;
			}
			if (cs == null) {
				// With no colour space set, the operand count decides: 3 is clamped RGB, 4 is
				// CMYK, 1 is clamped gray, and any other count gives the defaults.
				if (tokens.length == 3) {
					applyRgbClamped(isFill, tokens);
				} else if (tokens.length == 4) {
					c = Float.parseFloat(tokens[0]);
					m = Float.parseFloat(tokens[1]);
					y = Float.parseFloat(tokens[2]);
					k = Float.parseFloat(tokens[3]);

					if (isFill) {
						brush.fillColor = cmykToRgb((float) c, (float) m, (float) y, (float) k);
					} else {
						pen.strokeColor = cmykToRgb((float) c, (float) m, (float) y, (float) k);
					}
				} else if (tokens.length == 1) {
					applyGray(isFill, Float.parseFloat(tokens[0]));
				} else {
					if (isFill) {
						brush.fillColor = Color.LIGHT_GRAY;
					} else {
						pen.strokeColor = Color.BLACK;
					}
				}
				return;
			}
			
			int csType = cs.type;
			int cspType = cs.alternateType;
			// Type 27 is the Pattern space from resolveColorSpace; choosing any other space's
			// colour turns pattern painting off for that side.
			if (fillUsesPattern && isFill && csType != 27) {
				fillUsesPattern = false;
			}
			if (strokeUsesPattern && isStroke && csType != 27) {
				strokeUsesPattern = false;
			}
			
			switch (csType) {
				// Type 1 is DeviceGray; the value is not clamped here, so one outside 0..1 makes
				// the Color constructor throw IllegalArgumentException, which goes to
				// sendRenderError.
				case 1:
					gVal = Float.parseFloat(tokens[0]);

					if (isFill) {
						brush.fillColor = new Color(gVal, gVal, gVal);
					} else {
						pen.strokeColor = new Color(gVal, gVal, gVal);
					}
					break;
				// Type 2 is DeviceRGB and accepts either one gray operand or three RGB operands;
				// other counts leave the colour unchanged.
				case 2:
					if (tokens.length == 1) {
						gVal = Float.parseFloat(tokens[0]);
						if (isFill) {
							brush.fillColor = new Color(gVal, gVal, gVal);
						} else {
							pen.strokeColor = new Color(gVal, gVal, gVal);
						}
					} else if (tokens.length == 3) {
						applyRgbClamped(isFill, tokens);
					}
					break;
					
				// Type 3 is DeviceCMYK; a single operand is used for all four components, e.g. 0.2
				// converts as C=M=Y=K=0.2.
				case 3:
					if (tokens.length == 1) {
						k = Float.parseFloat(tokens[0]);
						
						c = k;
						m = k;
						y = k;
						if (isFill) {
							brush.fillColor = cmykToRgb((float) c, (float) m, (float) y, (float) k);
						} else {
							pen.strokeColor = cmykToRgb((float) c, (float) m, (float) y, (float) k);
						}
					} else if (tokens.length == 4) {
						c = Float.parseFloat(tokens[0]);
						m = Float.parseFloat(tokens[1]);
						y = Float.parseFloat(tokens[2]);
						k = Float.parseFloat(tokens[3]);
						
						if (isFill) {
							brush.fillColor = cmykToRgb((float) c, (float) m, (float) y, (float) k);
						} else {
							pen.strokeColor = cmykToRgb((float) c, (float) m, (float) y, (float) k);
						}						
					}
					break;
				case 17:
				applyRgbClamped(isFill, tokens);
				break;
				
				// Handled as an indexed space: the lookup table is copied byte by byte and the
				// entry for the index is read, e.g. with three components and index 2 the bytes at
				// 6, 7 and 8 are taken and divided by 255. Operand counts other than one change
				// nothing.
				case 4:
				case 5:
				case 6: {
					Color indexColor;
					int index = 0;
					int alternateCompCnt = 3;
					int []array;
					int arrayIndex = 0;
					if (tokens.length == 1) {
						index = (int) Float.parseFloat(tokens[0]);
						
					    Object tempObject = null;
						PdfViewerColorspaceIndexed csi;
						ByteBuffer tempBuffer;
						int[] lookUpArray;
						tempObject = cs;
						csi = ((PdfViewerColorspaceIndexed) tempObject);
						ByteBuffer ibuff = csi.stream.streamBuffer;
						tempBuffer = ibuff;
						tempBuffer.position(0);
						lookUpArray = new int[tempBuffer.capacity()];
						for (int z = 0; z < tempBuffer.limit(); z++) {
							int v = tempBuffer.get() & 0xff;
							lookUpArray[z] = v;
						}
						 
						alternateCompCnt = csi.componentCount;
						// An index past the end of the table makes the copy loop throw
						// ArrayIndexOutOfBoundsException, which is reported through
						// sendRenderError.
						int startPos = (alternateCompCnt * index);
						array = new int[alternateCompCnt];
						arrayIndex = 0;
						
						for (int i = 0 + startPos; i < (alternateCompCnt + startPos); i++) {
							array[arrayIndex] = lookUpArray[i];
							arrayIndex++;
						}
						
						// Entries of one, three or four components are understood; any other size
						// leaves r, g and b at 0, giving black.
						if (array.length == 1) {
							float gray = array[0]/255f;
							r = gray;
							gVal = gray;
							b = gray;
						} else if (array.length == 3) {
							r = array[0] / 255f;
							gVal = array[1] / 255f;
							b = array[2] / 255f;
						} else if (array.length == 4) {
							indexColor = cmykToRgb(array[0] / 255f, array[1] / 255f, array[2] / 255f, array[3] / 255f);
							r = indexColor.getRed() / 255f;
							gVal = indexColor.getGreen() / 255f;
							b = indexColor.getBlue() / 255f;
						}

						if (isFill) {
							brush.fillColor = new Color(r, gVal, b);
						} else {
							pen.strokeColor = new Color(r, gVal, b);
						}						
					}
				}
					break;
					
				// Type 16 uses the first operand as a gray level, clamped by applyGray.
				case 16:
					applyGray(isFill, Float.parseFloat(tokens[0]));
					break;
				case 23:
				case 25:
					// These spaces are read through their alternate type: the first group takes a
					// single output as gray, the second group three outputs as RGB, and the third
					// group four outputs as CMYK.
					switch (cspType) {
					case 7:
					case 12:
					case 13:
					case 18:
					case 20: {
						// With named colorants, every name in the list that is Red, Green or Blue
						// takes the first operand, e.g. names [Red] with operand 0.7 give (0.7, 0,
						// 0); later operands are not read.
						if (cs.namedColorants){
							ArrayList tempList = cs.rgbColorantNames;
							for (int i = cs.rgbColorantNames.size() - 1; i >= 0; i--) {
								if (tempList.get(i).equals("Red")) {
									r = Float.parseFloat(tokens[0]);
								} else if (tempList.get(i).equals("Green")) {
									gVal = Float.parseFloat(tokens[0]);
								} else if (tempList.get(i).equals("Blue")) {
									b = Float.parseFloat(tokens[0]);
								}
							}
							if(isFill){
								brush.fillColor = new Color(r,gVal,b);
							}else{
								pen.strokeColor = new Color(r,gVal,b);
							}
							return;
						}
						float[] transformArray;
						float[] inArray = null;
						Object fn;
						Color color = null;
						transformArray = null;
						inArray = null;
						if (tokens.length > 0) {
							inArray = new float[tokens.length];
							for (int i = 0; i < tokens.length; i++) {
								inArray[i] = Float.parseFloat(tokens[i]);
							}
							fn = cs.function;
							// With no function the colour is left unchanged.
							if (fn != null) {
								if (fn instanceof PdfFunctionSampled) {
									PdfFunctionSampled tempVal = null;
									tempVal = (PdfFunctionSampled) fn;
									transformArray = tempVal.interpolate(inArray);
								} else if (fn instanceof PdfFunctionExponential) {
									PdfFunctionExponential tempVal = null;
									tempVal = (PdfFunctionExponential) fn;
									transformArray = tempVal.getAlternateColorValues(inArray);
								} else if (fn instanceof PdfFunctionStitching) {
									transformArray = ((PdfFunctionStitching) fn).getAlternateColorValues(inArray);
								}
								color = null;
								// A function of a class not listed above leaves transformArray
								// null, giving white for fill and black for stroke; otherwise only
								// the first output is used, as a gray level.
								if (transformArray != null) {
									color = new Color(transformArray[0],transformArray[0],transformArray[0]);
								} else if (isFill) {
									color = Color.WHITE;
								} else {
									color = Color.BLACK;
								}
								if (isFill) {
									brush.fillColor = color;
								} else {
									pen.strokeColor = color;
								}
							}
						}
					}
						break;
					case 8:
					case 11:
					case 14:
					case 19:
					case 21: {
						if (cs.namedColorants){
							ArrayList tempList = cs.rgbColorantNames;
							for (int i = cs.rgbColorantNames.size() - 1; i >= 0; i--) {
								if (tempList.get(i).equals("Red")) {
									r = Float.parseFloat(tokens[0]);
								} else if (tempList.get(i).equals("Green")) {
									gVal = Float.parseFloat(tokens[0]);
								} else if (tempList.get(i).equals("Blue")) {
									b = Float.parseFloat(tokens[0]);
								}
							}
							if(isFill){
							brush.fillColor = new Color(r,gVal,b);
							}else{
							pen.strokeColor = new Color(r,gVal,b);
							}
							return;
						}
						float[] transformArray;
						 float[] inArray = null;
						 Object fn;
						 transformArray = null;
						inArray = null;
						if (tokens.length > 0) {
							inArray = new float[tokens.length];
							// Without a function the fill becomes gray and the stroke black; with
							// one, its first three outputs are used as RGB.
							if (cs.function != null) {
								for (int i = 0; i < tokens.length; i++) {
									inArray[i] = Float.parseFloat(tokens[i]);
								}
								fn = cs.function;
								if (fn instanceof PdfFunctionSampled) {
									PdfFunctionSampled tempVal = null;
									tempVal = (PdfFunctionSampled) fn;
									transformArray = tempVal.interpolate(inArray);
								} else if (fn instanceof PdfFunctionExponential) {
									PdfFunctionExponential tempVal = null;
									tempVal = (PdfFunctionExponential) fn;
									transformArray = tempVal.getAlternateColorValues(inArray);
								} else if (fn instanceof PdfFunctionStitching) {
									transformArray = ((PdfFunctionStitching) fn).getAlternateColorValues(inArray);
								}
								if(isFill){
									brush.fillColor = new Color(transformArray[0],transformArray[1],transformArray[2]);	
								}else{
									pen.strokeColor = new Color(transformArray[0],transformArray[1],transformArray[2]);
								}
							} else {
								for (int i = 0; i < tokens.length; i++) {
									inArray[i] = Float.parseFloat(tokens[i]);
								}
								if (isFill) {
									brush.fillColor = Color.GRAY;
								} else {
									pen.strokeColor = Color.BLACK;
								}
							}							
						}
					}
						break;
					case 9:
					case 10:
					case 15:
					case 22: {
						// Each Cyan, Magenta, Yellow or Black name in the list takes the first
						// operand, and the resulting CMYK is converted through cmykToRgb.
						if (cs.namedColorants){
							ArrayList tempList = cs.cmykColorantNames;
							for (int i = cs.cmykColorantNames.size() - 1; i >= 0; i--) {
								if (tempList.get(i).equals("Cyan")) {
									c = Float.parseFloat(tokens[0]);
								} else if (tempList.get(i).equals("Magenta")) {
									m = Float.parseFloat(tokens[0]);
								} else if (tempList.get(i).equals("Yellow")) {
									y = Float.parseFloat(tokens[0]);
								} else if (tempList.get(i).equals("Black")) {
									k = Float.parseFloat(tokens[0]);
								}
							}
							if(isFill){
								brush.fillColor = cmykToRgb((float) c,(float) m,(float) y,(float) k);	
							}else{
								pen.strokeColor = cmykToRgb((float) c,(float) m,(float) y,(float) k);
							}	
							return;
						}
						float[] transformArray;
						 float[] inArray = null;
						 Object fn;
						 Color color = null;
						 transformArray = null;
						 inArray = null;
						if(tokens.length > 0) {
							inArray = new float[tokens.length];
							for (int i = 0; i < tokens.length; i++) {
								inArray[i] = Float.parseFloat(tokens[i]);
							}
							fn = cs.function;
							if (fn instanceof PdfFunctionSampled) {
								PdfFunctionSampled tempVal = null;
								tempVal = (PdfFunctionSampled) fn;
								transformArray = tempVal.interpolate(inArray);
							} else if (cs.function instanceof PdfFunctionExponential) {
								PdfFunctionExponential tempVal = null;
								tempVal = (PdfFunctionExponential) fn;
								transformArray = tempVal
										.getAlternateColorValues(inArray);
							} else if (fn instanceof PdfFunctionStitching) {
								transformArray = ((PdfFunctionStitching) fn).getAlternateColorValues(inArray);
							}
							color = null;
							// The first four function outputs are read as CMYK; with no output,
							// fill becomes white and stroke black.
							if(transformArray != null){
								color = cmykToRgb((float) transformArray[0],(float) transformArray[1],(float) transformArray[2],(float) transformArray[3]);
							}else if(isFill){
								color =  Color.WHITE;
							}else{
								color = Color.BLACK;					
							}
							if(isFill){
								brush.fillColor  = color;
							}else{
								pen.strokeColor = color;
							}
						}
					}
						break;
					default:
						if (isFill) {
							brush.fillColor = Color.LIGHT_GRAY;
						} else {
							pen.strokeColor = Color.BLACK;
						}
					}
					break;
				case 24:
					// Type 24 is the ICC-based space (see applyIccGray); its alternate type
					// selects gray through the embedded profile, plain RGB, or CMYK.
					switch (cspType) {
					case 7:
					case 20:
						applyIccGray(isFill, tokens);
						break;
					case 8:
					case 21:
						applyRgbColor(isFill, tokens);
						break;
					case 9:
					case 10:
					case 22:
						// A single operand is used for all four CMYK components, as in DeviceCMYK.
						if (tokens.length == 1) {
							r = Float.parseFloat(tokens[0]);
							gVal = r;
							b = r;
							c = r;
							m = r;
							y = r;
							k = r;
							if (isFill) {
								brush.fillColor = cmykToRgb((float) c, (float) m, (float) y, (float) k);
							} else {
								pen.strokeColor = cmykToRgb((float) c, (float) m, (float) y, (float) k);
							}						
						} else if (tokens.length == 4) {
							c = Float.parseFloat(tokens[0]);
							m = Float.parseFloat(tokens[1]);
							y = Float.parseFloat(tokens[2]);
							k = Float.parseFloat(tokens[3]);
							
							if (isFill) {
								brush.fillColor = cmykToRgb((float) c, (float) m, (float) y, (float) k);
							} else {
								pen.strokeColor = cmykToRgb((float) c, (float) m, (float) y, (float) k);
							}						
						}
						break;
					default:
						if (isFill) {
							brush.fillColor = Color.LIGHT_GRAY;
						} else {
							pen.strokeColor = Color.BLACK;
						}
					}
					break;
				// Lab: one operand is used for all three components and three or more give the
				// first three; csl.toRgb does the conversion.
				case 26: {
					float[] array1;
					array1 = null;
					 float temp[] = null;
					if (tokens.length == 1) {
						r = Float.parseFloat(tokens[0]);
						gVal = r;
						b = r;
						temp = new float[3];
						temp[0] = r;
						temp[1] = r;
						temp[2] = r;
					} else if (tokens.length >= 3) {
						temp = new float [3];
						temp[0] = Float.parseFloat(tokens[0]);
						temp[1] = Float.parseFloat(tokens[1]);
						temp[2] = Float.parseFloat(tokens[2]);
					}
					if (cs.type == 26) {
						PdfViewerColorspaceLab csl;
						csl = ((PdfViewerColorspaceLab) cs);
						array1 = csl.toRgb(temp);
						if (isFill) {
							brush.fillColor = new Color(array1[0], array1[1],
									array1[2]);
						} else {
							pen.strokeColor = new Color(array1[0], array1[1],
									array1[2]);
						}
					}
				}
					break;
				case 27: {
					float pr = 0.0f;
					float pg = 0.0f;
					float pb = 0.0f;
					// Cleared before loading because loadTilingPattern sets it only for a tiling
					// pattern, so a failed or non-tiling lookup ends in the default colours below.
					tilingPatternCell = null;
					PdfViewerColorspaceTilingPattern ctp = loadTilingPattern(tokens[tokens.length-1]);

					if(tilingPatternCell != null) {
						if (isFill) {
							fillUsesPattern = true;
							tilingPatternCell.usedForFill = true;
						} else {
							strokeUsesPattern = true;
							tilingPatternCell.usedForStroke = true;
						}
						
						// Paint type 2 cells take their colour from the operands before the
						// pattern name: one operand as gray, three as RGB, four as CMYK through
						// cmykToRgb; too few operands give light gray for fill and black for
						// stroke.
						if (tilingPatternCell.paintType == 2) {
							switch (cspType) {
								case 28:
									if (tokens.length >= 1) {
										
										pr = Float.parseFloat(tokens[0]);
										if (isFill) {
											tilingPatternCell.fillColor = new Color(pr, pr, pr);
										} else {
											tilingPatternCell.strokeColor = new Color(pr, pr, pr);
										}										
									} else {
										if (isFill) {
											tilingPatternCell.fillColor = Color.LIGHT_GRAY;
										} else {
											tilingPatternCell.strokeColor = Color.BLACK;
										}										
									}
									break;

								case 29:
									if (tokens.length >= 3) {
										pr = Float.parseFloat(tokens[0]);
										pg = Float.parseFloat(tokens[1]);
										pb = Float.parseFloat(tokens[2]);
										
										if (isFill) {
											tilingPatternCell.fillColor = new Color(pr, pg, pb);
										} else {
											tilingPatternCell.strokeColor = new Color(pr, pg, pb);
										}
									} else {
										if (isFill) {
											tilingPatternCell.fillColor = Color.LIGHT_GRAY;
										} else {
											tilingPatternCell.strokeColor = Color.BLACK;
										}										
									}
									break;
									
								case 30:
									if (tokens.length >= 4) {
										pr = Float.parseFloat(tokens[0]);
										pg = Float.parseFloat(tokens[1]);
										pb = Float.parseFloat(tokens[2]);
										float pk = Float.parseFloat(tokens[3]);
										Color cmykColor = cmykToRgb(pr, pg, pb, pk);
										
										if (isFill) {
											tilingPatternCell.fillColor = cmykColor;
										} else {
											tilingPatternCell.strokeColor = cmykColor;
										}
									} else {
										if (isFill) {
											tilingPatternCell.fillColor = Color.LIGHT_GRAY;
										} else {
											tilingPatternCell.strokeColor = Color.BLACK;
										}										
									}
									break;
								default:
									if (isFill) {
										tilingPatternCell.fillColor = Color.LIGHT_GRAY;
									} else {
										tilingPatternCell.strokeColor = Color.BLACK;
									}
							}
						}
						
						// apply tiling pattern
						if (ctp != null) {
							// The cell's own content paints in plain colours, not with the pattern
							// being drawn; an uncoloured cell (paint type 2) in the operands' colour.
							boolean fillPattern = fillUsesPattern;
							boolean strokePattern = strokeUsesPattern;
							Color fillColor = brush.fillColor;
							Color strokeColor = pen.strokeColor;
							fillUsesPattern = false;
							strokeUsesPattern = false;
							if (tilingPatternCell.paintType == 2) {
								brush.fillColor = isFill ? tilingPatternCell.fillColor : tilingPatternCell.strokeColor;
								pen.strokeColor = brush.fillColor;
							}
							// The cell content runs with a clone of the cell, so changes made
							// while running it do not reach tilingPatternCell.
							setGraphicsPattern(ctp.resources, ctp.content.toByteArray(), (PdfViewerColorSpaceTilingPatternCell) tilingPatternCell.clone());
							// Restored after the run so the pattern flags and the caller's colours
							// are back in force for the paint operator that follows.
							fillUsesPattern = fillPattern;
							strokeUsesPattern = strokePattern;
							brush.fillColor = fillColor;
							pen.strokeColor = strokeColor;
						}
					} else {
						if (isFill) {
							brush.fillColor = Color.LIGHT_GRAY;
						} else {
							pen.strokeColor = Color.BLACK;
						}
					}
				}
				break;
				default:
					if (isFill) {
						brush.fillColor = Color.LIGHT_GRAY;
					} else {
						pen.strokeColor = Color.BLACK;
					}
			}
		} catch (NumberFormatException e) {
			if (isFill) {
				brush.fillColor = Color.LIGHT_GRAY;
			} else {
				pen.strokeColor = Color.BLACK;
			}
		}catch(Exception e){
			sendRenderError(e);
		}
	}
	/**
	 * Resolves a pattern name (with leading slash) from the Pattern resources; only an indirect
	 * reference whose PatternType is 1 builds a cell. As a side effect tilingPatternCell is
	 * replaced; the return value is null for any other outcome.
	 */
	private PdfViewerColorspaceTilingPattern loadTilingPattern(final String patternName) throws IOException, PdfException {
		String sPatternName = patternName.substring(1);
		PdfDict dict = null;
		PdfObject o = null;
		PdfViewerColorspaceTilingPattern ctp = null;
		final int PATTERN_TYPE_TILING = 1;
		
		PdfDict symbolTableObj = null;
		symbolTableObj = findResourceDict(new PdfName("Pattern"), new PdfName(sPatternName));
		if (symbolTableObj != null){
			dict = (PdfDict) resolveObject(symbolTableObj.getValue(new PdfName("Pattern")));
			if (dict != null){
				o = dict;
			}
		}
		if (o != null) {
			// Follows references until a dictionary is reached; the loop assumes the chain ends in
			// a PdfDict.
			while (!(o instanceof PdfDict)) {
				o = page.originDoc.reader.resolve(o);
			}
		}
		PdfObject d;

		if (o instanceof PdfDict) {
			dict = (PdfDict) o;

			if (dict.entries.get(new PdfName(sPatternName)) != null) {
				o = (PdfObject) dict.entries.get(new PdfName(sPatternName));

				if (o instanceof PdfIndirectReference) {
					d = page.originDoc.reader.resolve(o);

					int ptype = -1;
					if (d instanceof PdfStream) {
						PdfStream stream = (PdfStream) d;

						PdfInteger ipt = (PdfInteger) stream.streamDict.getValue(new PdfName("PatternType"));

						// The PatternType entry is read without a null check, so a pattern without
						// it throws NullPointerException to the caller.
						ptype = ipt.getInt();
					} else if (d instanceof PdfDict) {
						dict = (PdfDict) d;

						PdfInteger ipt = (PdfInteger) dict.getValue(new PdfName("PatternType"));

						ptype = ipt.getInt();
					}
					if (ptype == PATTERN_TYPE_TILING){
						ctp = new PdfViewerColorspaceTilingPattern(d, page);
						tilingPatternCell = new PdfViewerColorSpaceTilingPatternCell();
						tilingPatternCell.paintType = (ctp.paintType);
						tilingPatternCell.matrix = (ctp.matrix);
						tilingPatternCell.bBox = (ctp.bBox);
						double lva = ctp.bBox[0];
						double rva = ctp.bBox[1];
						double xep = ctp.bBox[2];
						double yep = ctp.bBox[3];
						
						if (lva < 0) {
							lva = -lva;
						}
						if (rva < 0) {
							rva = -rva;
						}
						if (xep < 0) {
							xep = -xep;
						}
						if (yep < 0) {
							yep = -yep;
						}
						
						// The cell size adds the absolute corner values, e.g. bBox [0 0 20 10]
						// gives 20 by 10 and bBox [-5 -5 5 5] gives 10 by 10.
						tilingPatternCell.width = (lva + xep);
						tilingPatternCell.height = (rva + yep);

						tilingPatternCell.tilingType = (ctp.tilingType);
						tilingPatternCell.bottom = (rva);
						tilingPatternCell.left = (lva);
						
						
						// Steps are copied only for tiling types 1, 2 and 3; any other type keeps
						// the cell's default steps.
						if ((tilingPatternCell.tilingType == 1) || (tilingPatternCell.tilingType == 3)) {
							tilingPatternCell.xStep = (ctp.xStep);
							tilingPatternCell.yStep = (ctp.yStep);
						} else if (tilingPatternCell.tilingType == 2) {
							tilingPatternCell.xStep = (ctp.xStep);
							tilingPatternCell.yStep = (ctp.yStep);
						}
					}


				}
			}
		}
	
		return ctp;
				
	}

	public void updateShadingPattern(final String pat) {}

	/**
	 * Runs the content of a tiling pattern cell with the pattern's resources; a device that
	 * draws patterns overrides it.
	 */
	public void setGraphicsPattern(final PdfDict patternResources, final byte[] content,
			final PdfViewerColorSpaceTilingPatternCell cell) throws IOException, PdfException {}
	public void setCharWidth_d0(final float wx0, final float wy0) {}		
	public void setChachedevice_d1(final  float wx, final float wy,final float llx,final float lly,final float urx,final float ury){}

	/**
	 * Starts a text object: the current ctm is saved for endText, becomes the base for Tm, and any
	 * text matrix and advance from a previous object are dropped.
	 */
	public void beginText() {
		textStateStack.push(ctm.clone());
		textMatrixBase = (AffineTransform)ctm.clone();
		textMatrix = null;
		textAdvance = 0;
		inText = true;
		textMatrixDirty = false;
	}

	/**
	 * Pops the ctm saved at beginText, so text positioning inside the object does not leak into
	 * later graphics; an endText without a matching beginText keeps the current ctm.
	 */
	public void endText() {
		textMatrix = null;
		if (textStateStack != null && !textStateStack.isEmpty()) {
			ctm = (AffineTransform) textStateStack.pop();
		}
		textAdvance = 0;
		inText = false;
		textMatrixDirty = false;
		savedTextMatrix = null;
	}	
	
	public void updateTextPosition(final float x, final float y)
	{
		AffineTransform tempXf;

		// y is negated as in the path methods, and offsets start from textMatrix when set, so Td
		// 10 0 followed by Td 10 0 moves 20 in total.
		tempXf = AffineTransform.getTranslateInstance(x,-y);
		if (textMatrix != null) {
			ctm = (AffineTransform) textMatrix.clone();
		}
		ctm.concatenate(tempXf);
		textMatrix = (AffineTransform) ctm.clone();
		textMatrixDirty = false;
		lastMatrix = (AffineTransform) ctm.clone();
	}

	public void updateTextPositionAndSetLeading(final float x, final float y)
	{
		// Sets leading to the negated y operand, so TD 0 -12 stores 12 and moves by (0, 12) in the
		// y-negated space, the same move that a later T* repeats.
		textLeading = -y;
		AffineTransform tempXf;

		tempXf = AffineTransform.getTranslateInstance(x, textLeading);
		if (textMatrix != null) {
			ctm = (AffineTransform) textMatrix.clone();
		}
		ctm.concatenate(tempXf);
		textMatrix = (AffineTransform) ctm.clone();
		textMatrixDirty = false;
		lastMatrix = (AffineTransform) ctm.clone();
	}
		
	/**
	 * Applies Tm: unlike Td it replaces the text position, starting from textMatrixBase or, after
	 * a cm inside the text object, from savedTextMatrix; the second, third and sixth operands are
	 * negated as in updateCM.
	 */
	public void updateTextMatrix(final float str1, final float str2, final float str3, final float str4, final float str5, final float str6)
	{
		float a = str1;
		float b = -str2;
		float c = -str3;
		float d = str4;
		float k = str5;
		float m = str6;
		
		ctm = (AffineTransform) textMatrixBase.clone();
		if (savedTextMatrix != null) {
			ctm = (AffineTransform) savedTextMatrix.clone();
		}
		AffineTransform matrix = null;

		textMatrixDirty = false;

		matrix = new AffineTransform(a, b, c, d, k, -m);
		ctm.concatenate(matrix);
		textMatrix = (AffineTransform) ctm.clone();

		lastMatrix = (AffineTransform) ctm.clone();
	}

	public void updateTextLead(final float leading)
	{
		// Stored as given; T* moves by (0, leading), so TL 12 moves down one line in the y-negated
		// space.
		textLeading = leading;
	}

	public void updateTextRenderMode(final int mode) {
		textRenderMode = mode;
	}

	/**
	 * Applies Tf: the resolved font decides the path taken. A missing font falls back to Arial, an
	 * embedded font uses its processor font, font type 3 uses neither, and any other font derives
	 * a sized AWT font.
	 */
	public void updateTextFont(final String fontName, final float param) throws IOException, PdfException {
		if (param < 0) {
			fontSizeNegative = true;
			fontSize = -param;
		} else {	
			fontSizeNegative = false;
			fontSize = param;
		}
		fontResourceName = fontName;

		if (currentFont != null) {
			currentFont = null;
		}

		currentFont = loadFont(fontResourceName, fontSize);
				
		if (currentFont == null) {
			fontProcessorFont = null;

			// The fallback size is truncated to an int, e.g. 9.5 becomes 9; baseFontName is set
			// before getFontWidths runs because that method reads it.
			awtFont = new Font("Arial", Font.PLAIN, (int) fontSize);
			currentFont = new PdfViewerFontType1(awtFont);
			baseFontName = "Helvetica";
			currentFont.fontName = "Helvetica";
			currentFont.flags = 32;
			currentFont.encodingType = 1;

			currentFont.widths = getFontWidths(false, false);

			return;
		}

		if (currentFont.isEmbedded()) {
			awtFont = null;
			fontProcessorFont = currentFont.getProcessorFont();
			baseFontName = fontProcessorFont.getName();
			return;
		}

		if (currentFont.fontType == 3) {
			fontProcessorFont = null;
			awtFont = null;
			return;
		}

		fontProcessorFont = null;
		baseFontName = currentFont.font.getFontName();
		// Only fills in the missing glyph code when none is set; setFont overwrites it every time.
		if (currentFont.missingGlyphCode <= 0) {
			currentFont.missingGlyphCode = currentFont.font.getMissingGlyphCode();
		}

		int style;
		// This family name always gets italic style; other fonts take their bold and italic flags
		// from the loaded font.
		if (baseFontName.equals("Monotype Corsiva")) {
			style = Font.ITALIC;
		} else {
			if (currentFont.font.isItalic() && currentFont.font.isBold()) {
				style = Font.BOLD | Font.ITALIC;
			} else if (currentFont.font.isItalic()) {
				style = Font.ITALIC;
			} else if (currentFont.font.isBold()) {
				style = Font.BOLD;
			} else {
				style = Font.PLAIN;
			}
		}

		fontStyle = style;

		awtFont = currentFont.font.deriveFont(style, fontSize);
		// The derived font replaces the viewer font's own AWT font, so later uses of currentFont
		// see this size and style.
		currentFont.font = awtFont;

		if (horizontalScale != 1.0) {
			// Horizontal scale goes into awtFont only, after the assignment above, so
			// currentFont.font stays unscaled.
			awtFont = awtFont.deriveFont(AffineTransform.getScaleInstance(horizontalScale, 1.0));
		}
	}

	/**
	 * Style chosen by the last font setup, Font.PLAIN, BOLD, ITALIC or both; set only for fonts
	 * that take the AWT path.
	 */
	protected int fontStyle;
	public void updateTextCharSpace(final float charSpace)
	{
		charSpacing = charSpace;
	}

	public void updateTextHorizontalScale(final float horizScale)
	{
		horizontalScale = horizScale;
		// Tz gives a percentage, e.g. 85 is stored as 0.85; the AWT font picks it up only at the
		// next Tf or restore.
		horizontalScale /= 100f;
	}

	public void moveToStartOfNextLine() {
		AffineTransform tempXf;

		// T* moves one leading down from the current text position, starting from textMatrix when
		// set.
		tempXf = AffineTransform.getTranslateInstance(0, textLeading);
		if (textMatrix != null) {
			ctm = (AffineTransform) textMatrix.clone();
		}
		ctm.concatenate(tempXf);
		textMatrix = (AffineTransform) ctm.clone();
		lastMatrix = (AffineTransform) ctm.clone();
	}
	
	public void updateTextWordSpace(final float wordSpace)
	{
		this.wordSpacing = wordSpace;
	}
	public void updateTextRise(final float textRize)
	{
		this.textRise = textRize;
	}

	/**
	 * Chooses the image class from the last filter code, 6 for DCTDecode and 7 for CCITTFaxDecode
	 * as mapped by getFilterCodes; it reads the last entry, so it relies on attributes.filters
	 * having at least one entry.
	 */
	protected final PdfViewerImage createImage(final PdfStream imageXObject) throws IOException, PdfException {
		PdfViewerImage pdfImage;
		PdfViewerImageAttributues attributes = new PdfViewerImageAttributues(imageXObject, true, this);
		
		int[] filterCodes = attributes.filters;
		int lastFilterCode = filterCodes[filterCodes.length - 1];
		if (lastFilterCode == 6) {
			pdfImage = new PdfViewerImageTypeDCT(attributes);
		} else if (lastFilterCode == 7) {
			pdfImage = new PdfViewerImageTypeCCITT(attributes);
		} else {
			pdfImage = new PdfViewerImageType1(attributes);
		}

		return pdfImage;
	}
	
	/**
	 * Draws a named XObject: the XObject entry may be a direct dictionary or a reference to one,
	 * and only an indirect reference to the named object is drawn.
	 */
	public void drawXObject(final String xObjectName) throws IOException, PdfException {
		Map symbolTable;
		PdfDict symbolTableObj = null;
		PdfDict dict = null;

		symbolTableObj = findResourceDict(new PdfName("XObject"), new PdfName(xObjectName.substring(1)));
		symbolTable = symbolTableObj.getMap();

		Object o = null;

		o = symbolTable.get(new PdfName("XObject"));
		if (o != null) {
			if (o instanceof PdfDict) {
				symbolTable = ((PdfDict)o).entries;
				o = symbolTable.get(new PdfName(xObjectName.substring(1)));
			} else if (o instanceof PdfIndirectReference) {
				dict = (PdfDict) page.originDoc.reader.resolve((PdfIndirectReference)o);
				o = dict.getValue(new PdfName(xObjectName.substring(1)));
			}
			
			if (o instanceof PdfIndirectReference) {
				PdfObject obj;

				try {
					obj = page.originDoc.reader.resolve((PdfIndirectReference)o);
					drawXObjectByType((PdfStream) obj);
				} catch (Exception ip) {
					// Any failure while resolving or drawing becomes a PdfException with a fixed
					// message, so the original exception and its type are not passed on.
					throw new PdfException(PdfMessages.getString("Image_processing_exception"));
				}
			}
		}
	}

	/**
	 * Finds a font object by name and returns its viewer font, preferring the per-document cache
	 * keyed by the font object; null means the name could not be resolved.
	 */
	private PdfViewerFont loadFont(final String fontName, final float fontSize) throws IOException, PdfException {
		PdfDict fontDict = null;
		PdfDict pageDict;
		PdfObject o;
		PdfObject v = null;

		if (fontResources == null) {
			pageDict = new PdfDict(pageResources);
			v = (PdfObject) pageDict.getValue(new PdfName("Font"));
			if (v != null) {
				fontResources = (PdfDict) resolveObject(v);
			}
		}

		// While no form resources are pushed, the page Font dictionary resolved once above is used
		// directly; inside pushed resources the stack is searched instead.
		if ((fontResources != null) && resourceStack.isEmpty()) {
			fontDict = fontResources;
		} else {
			fontDict = findResourceDict(new PdfName("Font"), new PdfName(fontName.substring(1)));
			if (fontDict == null)
				return null;
			
			o = fontDict.getValue(new PdfName("Font"));
			if (o == null) {
				return null;
			}
			
			fontDict = (PdfDict) resolveObject(o);
			if (fontDict == null) {
				return null;
			}
		}

		PdfObject fontObj = fontDict.getValue(new PdfName(fontName.substring(1)));

		if (fontObj == null) {
			return null;
		}

		PdfViewerFont tempFont = null;
		if ((tempFont = document.resources.getFont(fontObj)) != null) {
			if (tempFont.isEmbedded()) {
				FontProcessorFont fontProcessorFont = tempFont.getProcessorFont();

				try {
					if (fontProcessorFont != null) {
						// A cached embedded font is resized to the requested size; if resizing
						// fails the cached entry is not returned and a new font is built below.
						if (fontProcessorFont.getFontSize() != fontSize) {
							fontProcessorFont.setFontSize(fontSize);
						}
					}
				} catch (FontProcessingException pe) {
					tempFont = null;
				}
			}

			if (tempFont != null) {
				return tempFont;
			}
		}

		// Built from the fontResourceName field rather than the fontName parameter; callers set
		// both to the same value before calling.
		PdfViewerFontCreator fontCreator = new PdfViewerFontCreator(fontResourceName, fontSize, fontObj, page);
		PdfViewerFont newFont = fontCreator.buildFont();
		cacheFont(fontObj, newFont);
	
		return newFont;
	}
	
	/** The advance of the Type 3 run just shown, mapped from glyph space to text space. */
	protected Point2D type3RunAdvance() {
		AffineTransform glyphSpace = new AffineTransform();
		if (fontSizeNegative)
			glyphSpace.scale(-1, -1);
		glyphSpace.concatenate(new AffineTransform(((PdfViewerFontType3) currentFont).fontMatrix));
		glyphSpace.scale(fontSize, fontSize);
		return glyphSpace.deltaTransform(new Point2D.Double(textAdvance, 0), null);
	}

	/**
	 * Same font setup as updateTextFont for restoreGraphicsState, except that fontResourceName is
	 * left alone and the missing glyph code is always refreshed.
	 */
	protected void setFont(final String fontName, final float fontSize) throws IOException, PdfException {
		if (fontSize < 0) {
			fontSizeNegative = true;
			this.fontSize = -fontSize;
		} else {	
			fontSizeNegative = false;
			this.fontSize = fontSize;
		}

		if (currentFont != null) {
			currentFont = null;
		}

		currentFont = loadFont(fontName, this.fontSize);
				
		if (currentFont == null) {
			fontProcessorFont = null;

			awtFont = new Font("Arial", Font.PLAIN, (int) this.fontSize);
			currentFont = new PdfViewerFontType1(awtFont);
			baseFontName = "Helvetica";
			currentFont.fontName = "Helvetica";
			currentFont.flags = 32;
			currentFont.encodingType = 1;

			currentFont.widths = getFontWidths(false, false);

			return;
		}

		if (currentFont.isEmbedded()) {
			awtFont = null;
			fontProcessorFont = currentFont.getProcessorFont();
			baseFontName = fontProcessorFont.getName();
			return;
		}
		
		if (currentFont.fontType == 3) {
			fontProcessorFont = null;
			awtFont = null;
			return;
		}

		fontProcessorFont = null;
		baseFontName = currentFont.font.getFontName();

		currentFont.missingGlyphCode = currentFont.font.getMissingGlyphCode();
		
		int style;

		if (baseFontName.equals("Monotype Corsiva")) {
			style = Font.ITALIC;
		} else {
			if (currentFont.font.isItalic() && currentFont.font.isBold()) {
				style = Font.BOLD | Font.ITALIC;
			} else if (currentFont.font.isItalic()) {
				style = Font.ITALIC;
			} else if (currentFont.font.isBold()) {
				style = Font.BOLD;
			} else {
				style = Font.PLAIN;
			}
		}

		fontStyle = style;

		awtFont = currentFont.font.deriveFont(style, this.fontSize);

		currentFont.font = awtFont;

		if (horizontalScale != 1.0) {
			awtFont = awtFont.deriveFont(AffineTransform.getScaleInstance(horizontalScale, 1.0));
		}
	}
	
	/**
	 * Builds the outline for a text run with the processor font, so fontProcessorFont must be set
	 * (an embedded font). A FontProcessingException sets fontFallback[0] and returns null so the
	 * caller can draw the run another way.
	 */
	protected final Shape getGlyphShape(final String text, final double fontSize, final double widthBasedOnText, final boolean[] fontFallback) throws PdfException, IOException {
		Shape gs = null;
		fontFallback[0] = false;

		if (text.length() == 1) {
			try {
				fontProcessorFont.setFontSize(fontSize);
				if (currentFont.fontType == 4) {
					// Code 0 in a type 4 font gives an empty path whose only point is the advance,
					// e.g. width 500, widthBasedOnText 1000 and size 12 give 6; a widths entry of
					// Integer.MIN_VALUE means no width and takes the default.
					if (text.charAt(0) == 0) {
						float w = currentFont.defaultWidth;
						char c = text.charAt(0);
							
						if (currentFont.widths != null && c < currentFont.widths.length) {
							w = currentFont.widths[c];
							if (w == Integer.MIN_VALUE) {
								w = currentFont.defaultWidth;
							}
						}
							
						GeneralPath path = new GeneralPath();
						path.moveTo((float) (w/widthBasedOnText * fontSize), 0);
						path.closePath();
						gs = path;
					} else {
						if (currentFont instanceof PdfViewerFontType0) {
							String temp = ((PdfViewerFontType0)currentFont).getCIDToGIDMappedText(text);
							gs = fontProcessorFont.getShapeForGlyphIndex(fontSize, temp.charAt(0), false);
						} else {
							gs = fontProcessorFont.getShapeForGlyphIndex(fontSize, text.charAt(0), false);
						}						
					}
				} else if (currentFont.encodingType != 1 && currentFont.encodingType != 2 && !currentFont.hasDifferences || currentFont.embedded) {
					if (currentFont.embedded && currentFont.hasDifferences) {
						String parts[] = currentFont.splitChars(text);
						gs = fontProcessorFont.getShapeForStringArray(fontSize, parts, false, true);
					} else if (currentFont.fontType == 2 && currentFont.embedded) {
						gs = fontProcessorFont.getShapeForChar(fontSize, text.charAt(0), false);
						// A missing non-space glyph is retried with encoding 0; if it is still
						// missing the old encoding is reloaded, and if the found glyph has the
						// same bounds as .notdef it is treated as missing and the old encoding
						// restored.
						if (gs == null) {
							if (text.charAt(0) == ' ') {
								
							} else {
								int encoding = fontProcessorFont.getEncoding();
								if (encoding != 0) {
									reloadFontWithEncoding(0);
									gs = fontProcessorFont.getShapeForChar(fontSize, text.charAt(0), false);
									if (gs == null) {
										reloadFontWithEncoding(encoding);	
									} else {
										Shape cs = fontProcessorFont.getShapeForGlyphName(fontSize, ".notdef", false);
										if (cs != null) {
											if (cs.getBounds().equals(gs.getBounds())) {
												gs = null;
												reloadFontWithEncoding(encoding);
											}
										}
									}
								}
							}
						}
					} else if (currentFont.fontType == 1 && currentFont.embedded) {
						if (currentFont.encodingType == 1 || currentFont.encodingType == 2) {
							String parts[] = currentFont.splitToGlyphs(text);
							gs = fontProcessorFont.getShapeForStringArray(fontSize, parts, false, true);
						} else {
							gs = fontProcessorFont.getShapeForChar(fontSize, text.charAt(0), false);
						}
					} else {
						gs = fontProcessorFont.getShapeForChar(fontSize, text.charAt(0), false);
					}
				} else {
					// Other fonts go by glyph names; if that fails, font type 2 retries with the
					// whole text unless splitting did not change it, and font type 1 draws .notdef
					// when the first part is a control character. Any other case rethrows, which
					// sets the fallback flag.
					String parts[] = currentFont.splitToGlyphs(text);
					try {
						gs = fontProcessorFont.getShapeForStringArray(fontSize, parts, false, true);
					} catch (FontProcessingException pe) {					//using original text index
						if (currentFont.fontType == 2) {
							StringBuffer effectiveText = new StringBuffer();							
							for (int i = 0; i < parts.length; i++) {
								effectiveText.append(parts[i]);
							}
							if (effectiveText.toString().equals(text)) {
								throw pe;
							}
							gs = fontProcessorFont.getShapeForStringArray(fontSize, new String[] {text}, false, true);
						} else {
							if (currentFont.fontType != 1) {
								throw pe;
							}
							if (parts[0].charAt(0) >= 32) {
								throw pe;
							}	
							gs = (fontProcessorFont.getShapeForGlyphName(fontSize, ".notdef", true));
						}
					}
				}
			} catch (FontProcessingException pe) {
				fontFallback[0] = true;
			}
		} else {
			try {
				fontProcessorFont.setFontSize(fontSize);
				if (currentFont.fontType == 4) {
					// For a multi-character type 4 run, the width of code 0 is passed as the
					// scaled width for the whole run.
					float w = currentFont.defaultWidth;
					char c = 0;
					if (currentFont.widths != null &&  c < currentFont.widths.length) {
							w = currentFont.widths[c];
					}
					float scaledWidth = (float) (w/widthBasedOnText * fontSize);
					if (currentFont instanceof PdfViewerFontType0) {
						String temp = ((PdfViewerFontType0)currentFont).getCIDToGIDMappedText(text);
						gs = fontProcessorFont.getShapeForIdentityH_Text(fontSize, temp, false, false, scaledWidth);
					} else {
						gs = fontProcessorFont.getShapeForIdentityH_Text(fontSize, text, false, false, scaledWidth);	
					}
				} else if (currentFont.encodingType != 1 && currentFont.encodingType != 2 && !currentFont.hasDifferences || currentFont.embedded) {
					if (currentFont.embedded && currentFont.hasDifferences) {
						String parts[] = currentFont.splitChars(text);
						gs = fontProcessorFont.getShapeForStringArray(fontSize, parts, false, true);
					} else if (currentFont.fontType == 1 && currentFont.embedded) {
						if (currentFont.encodingType == 1 || currentFont.encodingType == 2) {
							String parts[] = currentFont.splitToGlyphs(text);
							gs = fontProcessorFont.getShapeForStringArray(fontSize, parts, false, true);
						} else {
							gs = fontProcessorFont.getShapeForText(fontSize, text, false, false);
						}
					} else {
						gs = fontProcessorFont.getShapeForText(fontSize, text, false, false);
					}
				} else {
					String parts[] = currentFont.splitToGlyphs(text);
					gs = fontProcessorFont.getShapeForStringArray(fontSize, parts, false, true);
				}
			} catch (FontProcessingException pe) {
				fontFallback[0] = true;
			}
		}
		return gs;
	}	
	
	/**
	 * Parses the bracketed dash text: "[3 2]" gives {3, 2}; tokens that do not parse become 0, so
	 * "[]" gives {0} and a double space inside adds a 0 entry.
	 */
	private static float[] parseDashArray(String dashArray) {
		int p1 = dashArray.indexOf('[');
		if (p1 != -1) {
			dashArray = dashArray.substring(p1 + 1);
		}

		int p2 = dashArray.lastIndexOf(']');
		if (p2 != -1) {
			dashArray = dashArray.substring(0, p2);
		}

		dashArray = dashArray.trim();

		String tokens[] = dashArray.split(" ");
		float da[] = new float[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			try {
				da[i] = Float.parseFloat(tokens[i]);
			} catch (NumberFormatException e) {
				da[i] = 0.0f;
			}
		}

		return da;
	}
	
	/**
	 * Inverse of parseDashArray, e.g. {3.0, 2.0} gives "[3.0 2.0]" and an empty array gives "[]".
	 */
	private static String dashArrayToString(final float[] dashArray) {
		if (dashArray == null) {
			return null;
		}

		if (dashArray.length > 0) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("[");
			for (int i = 0; i < dashArray.length; i++) {
				if (i == dashArray.length - 1) {
					buffer.append(String.valueOf(dashArray[i]));
				} else {
					buffer.append(String.valueOf(dashArray[i]) + " ");
				}
			}
			buffer.append("]");
			return buffer.toString();
		} else {
			return "[]"; 
		}
	}
	
	/**
	 * An empty or all-zero dash array means a solid line: the pen's dash is removed and the stored
	 * texts cleared so later strokes stop re-applying it.
	 */
	protected final void setDashPattern(final String dashArray, final String dashPhase) {
		int i, zeroCount = 0;

		float da[] = parseDashArray(dashArray);

		for (i = 0; i < da.length; i++) {
			if (da[i] == 0) {
				zeroCount++;
			}
		}

		if (da.length > 0 && (zeroCount != da.length)) {
			pen.dashArray = da;
		} else {
				pen.dashArray = null;
				dashPhaseText = null;
				dashArrayText = null;
			}

		if (dashPhase != null) {
			// A phase that is not a number throws NumberFormatException to the caller; a null
			// phase means 0.
			pen.dashPhase = Double.parseDouble(dashPhase);
		} else {
			pen.dashPhase = 0.0f;
		}
	}
	
	/**
	 * The flattened copy is substituted for the current path.
	 */
	private void flattenPath(final double flatness) {
		// The flattened copy keeps the winding rule of the path it replaces.
		PathIterator itr = currentPath.getPathIterator(null, flatness);
		currentPath = new GeneralPath(currentPath.getWindingRule());
		currentPath.append(itr, true);
	}

	/**
	 * Picks built-in widths for the standard font family that baseFontName names, falling back to
	 * Helvetica widths. The name is cut at the first comma, or else at the first hyphen, then
	 * after a plus and stripped of spaces, e.g. "XYZABC+TimesNewRoman,Bold" becomes
	 * "TimesNewRoman".
	 */
	private int[] getFontWidths(final boolean isBold, final boolean isSymbolic) {
		int[] widths;

		String bfn = baseFontName;
		String fontName = null;

		int pos = bfn.indexOf(",");

		if (pos > 0) {	
			bfn = bfn.substring(0, pos); 
		} else {
			pos = bfn.indexOf("-");

			if (pos > 0) {	
				bfn = bfn.substring(0, pos); 
			}
		}

		pos = bfn.indexOf("+");

		if (pos > 0) {
			bfn = bfn.substring(pos + 1); //skip +
		}

		fontName = bfn.replaceAll(" ","");
		
		// Any name containing "helv" in any case matches, so the check runs before the Times and
		// Courier ones.
		if (fontName.equalsIgnoreCase("Helvetica") ||
			 fontName.equalsIgnoreCase("HelveticaNeue") ||	
				 fontName.equalsIgnoreCase("HelveticaBold") ||
				 fontName.toLowerCase().indexOf("helv") != -1) {
			widths = new int[PdfViewerFontType1.helveticaWidths.length];
			
			for (int i = 0; i < PdfViewerFontType1.helveticaWidths.length; i++) {
				widths[i] = PdfViewerFontType1.helveticaWidths[i];
			}

			return widths;
		}

		if (fontName.equalsIgnoreCase("TimesRoman") ||
				fontName.equalsIgnoreCase("TimesNewRomanPS") ||
				fontName.equalsIgnoreCase("TimesNewRomanPSMT") ||
				fontName.equalsIgnoreCase("TimesNewRoman") ||
				fontName.equalsIgnoreCase("TimesBold") ||
				fontName.equalsIgnoreCase("TimesItalic") ||
				fontName.toLowerCase().indexOf("times") != -1) { 
			widths = new int[PdfViewerFontType1.timesWidths.length];

			for (int i = 0; i < PdfViewerFontType1.timesWidths.length; i++) {
				widths[i] = PdfViewerFontType1.timesWidths[i];
			}

			return widths;
		}
		
		if (fontName.equalsIgnoreCase("CourierNewPS") ||
				fontName.equalsIgnoreCase("CourierNewPSMT") || 
				fontName.equalsIgnoreCase("Courier") ||
				fontName.equalsIgnoreCase("CourierNew")) {
			// Courier names get 315 entries, all 600, rather than a copied table.
			widths = new int[256+59];

			for (int i = 0; i < 256+59; i++) {
				widths[i] = 600;
			}

			return widths;
		}
		
		if (fontName.equalsIgnoreCase("SymbolPS") || 
				fontName.equalsIgnoreCase("SymbolMT") || 
				fontName.equalsIgnoreCase("SymbolPSMT")) { 
			widths = new int[PdfViewerFontType1.symbolWidths.length];

			for (int i = 0; i < PdfViewerFontType1.symbolWidths.length; i++) {
				widths[i] = PdfViewerFontType1.symbolWidths[i];
			}

			return widths;
		}
		
		if (fontName.equalsIgnoreCase("ZapfDingbats")) {
			widths = new int[PdfViewerFontType1.zapfDingbatsWidths.length];

			for (int i = 0; i < PdfViewerFontType1.zapfDingbatsWidths.length; i++) {
				widths[i] = PdfViewerFontType1.zapfDingbatsWidths[i];
			}

			return widths;
		}
		
		widths = new int[PdfViewerFontType1.helveticaWidths.length];
		for (int i = 0; i < PdfViewerFontType1.helveticaWidths.length; i++) {
			widths[i] = PdfViewerFontType1.helveticaWidths[i];
		}

		return widths;
	}
	
	private void cacheFont(final PdfObject fontDict, final PdfViewerFont font) {
		document.resources.addFont(fontDict, font);		
	}

	private PdfViewerFont getCachedFont(final PdfObject fontDict) {
		return document.resources.getFont(fontDict);	}

	/**
	 * Device names (with and without their short forms) map straight to type 2 for RGB, 1 for
	 * gray, 3 for CMYK and 27 for Pattern; other names are looked up in the ColorSpace resources,
	 * and null is returned when not found.
	 */
	protected final PdfViewerColorspace resolveColorSpace(final String colorSpaceName) throws PdfException, IOException {
		PdfViewerColorspace cs = null;
		PdfObject o = null;
		PdfObject v;
	
		if ((colorSpaceName.equals("DeviceRGB")) || (colorSpaceName.equals("DefaultRGB")) || (colorSpaceName.equals("RGB"))) {
			cs = new PdfViewerColorspace(2);
		} else if ((colorSpaceName.equals("DeviceGray")) || (colorSpaceName.equals("DefaultGray")) || (colorSpaceName.equals("G"))) {
			cs = new PdfViewerColorspace(1);
		} else if ((colorSpaceName.equals("DeviceCMYK")) || (colorSpaceName.equals("DefaultCMYK")) || (colorSpaceName.equals("CMYK"))) {
			cs = new PdfViewerColorspace(3);
		} else if (colorSpaceName.equals("Pattern")) {
			cs = new PdfViewerColorspace(27);
		} else {
			PdfDict d3 = null;
			d3 = findResourceDict(new PdfName("ColorSpace"), new PdfName(colorSpaceName));
									
			// findResourceDict returns null only when there are no page resources and nothing on
			// the stack holds the name, and then getMap is called on null.
			HashMap symbolTable = (HashMap) d3.getMap();	

			if (symbolTable.containsKey(new PdfName("ColorSpace"))) {
				v = null;
				v = (PdfObject) symbolTable.get(new PdfName("ColorSpace"));

				while (v instanceof PdfIndirectReference) {
					v = page.originDoc.reader.resolve(v);
				}

				if (v instanceof PdfDict) {
					PdfDict tmpDict = (PdfDict) v;
					if (tmpDict.entries.containsKey(new PdfName(colorSpaceName))) {
						o = (PdfObject) tmpDict.entries.get(new PdfName(colorSpaceName));
						while ((o instanceof PdfIndirectReference)) {
							o = page.originDoc.reader.resolve(o);							
						}
						cs = createColorSpace(o);
					}
				}
			}
		}
		return cs;
	}

	/**
	 * A bare name becomes a simple colour space; an array is built by the family named in its
	 * first element, which must be a PdfName, and arrays with an object number are cached so a
	 * shared colour space is built once.
	 */
	protected final PdfViewerColorspace createColorSpace(final Object o) throws IOException, PdfException {
		if ((o instanceof PdfName)) {
			return new PdfViewerColorspace(o, this);
		}

		PdfViewerColorspace cs = null;
		
		if(o instanceof PdfArray) {
			if(colorSpaceCache != null) {
				Integer key = null;	
				PdfViewerColorspace tempVal = null;
				if ((o instanceof PdfArray)) {
					// Lookups use the objNumber field, while storing uses getObjectNumber and
					// skips number 0, so direct arrays are rebuilt each time.
					key = new Integer(((PdfObject)o).objNumber);
					if ((colorSpaceCache.containsKey(key))) {
						tempVal = (PdfViewerColorspace) colorSpaceCache.get(new Integer(((PdfObject)o).objNumber));
						return tempVal;
					}
				}
			} else {
				colorSpaceCache = new HashMap();
			}
			
			PdfArray arr = (PdfArray) o;
			String csname = ((PdfName) arr.getList().get(0)).getString();

			if ((csname.equals("DeviceGray")) || (csname.equals("G"))) {
				cs = new PdfViewerColorspace((PdfName)arr.getList().get(0), this);
			} else if ((csname.equals("DeviceRGB")) || (csname.equals("RGB"))) {
				cs = new PdfViewerColorspace((PdfName) arr.getList().get(0), this);
			} else if ((csname.equals("DeviceCMYK")) || (csname.equals("CMYK"))) {
				cs = new PdfViewerColorspace((PdfName)arr.getList().get(0), this);
			} else if ((csname.equals("Indexed")) || (csname.equals("I"))) {
				cs = new PdfViewerColorspaceIndexed(o, this);
			} else if (csname.equals("ICCBased")) {
				cs = new PdfViewerColorspaceICCBased(o, this);
			} else if (csname.equals("DeviceN")) {
				cs = new PdfViewerColorspaceDeviceN(o, this);
			} else if (csname.equals("Separation")) {
				cs = new PdfViewerColorspaceSeperation(o, this);
			} else if (csname.equals("CalRGB")) {
				cs = new PdfViewerColorspaceCalRGB(o, this);
			} else if (csname.equals("CalGray")) {
				cs = new PdfViewerColorspaceCalGray(o, this);
			} else if (csname.equals("Lab")) {
				cs = new PdfViewerColorspaceLab(o, this);
			} else if (csname.equals("Pattern")) {
				// An unknown family name leaves cs null, and a numbered array caches that null.
				cs = new PdfViewerColorspacePattern(o, this);
			}
			
			if(arr.getObjectNumber() != 0){
				colorSpaceCache.put(new Integer(arr.getObjectNumber()),cs);
			}
		}
		
		return cs;
	}

	/**
	 * Converts one gray operand through the ICC profile stream of the current space for that side;
	 * the whole stream up to its limit is read as the profile each time.
	 */
	private void applyIccGray(final boolean isFill, final String[] tokens) {
		float r = 0.0f;
		ICC_ColorSpace cspace;
		float tempStore[] = null;
		ICC_Profile iccp = null;

		r = Float.parseFloat(tokens[0]);
				
		cspace = null;
		tempStore = null;
		iccp = null;
		// An ICC-based space (type 24) on the side being set has its gray profile converted.
		// Otherwise plain gray is used.
		PdfViewerColorspace cs = isFill ? fillColorSpace : strokeColorSpace;
		if (cs.type == 24) {
			byte[] buffarray = new byte[cs.stream.streamBuffer.limit()];
			ByteBuffer bbuff = cs.stream.streamBuffer;
			bbuff.position(0);
			bbuff.get(buffarray, 0, bbuff.limit());
			iccp = ICC_ProfileGray.getInstance(buffarray);
			cspace = new ICC_ColorSpace(iccp);
			tempStore = cspace.toRGB(new float[] { r });
						
			if (!isFill) {
				pen.strokeColor = new Color(tempStore[0], tempStore[1], tempStore[2]);
			} else {	
				brush.fillColor = new Color(tempStore[0], tempStore[1], tempStore[2]);	
			}
		} else {
			applyGray(isFill, r);
		}
	}
	
	/**
	 * One operand gives a gray triple and three or more give the first three; with zero or two
	 * operands temp stays null and building the Color throws NullPointerException, which
	 * applyColor reports through sendRenderError.
	 */
	private void applyRgbColor(final boolean isFill, final String[] tokens) {
		float r = 0;
		float g = 0;
		float b = 0;
				
		float temp[] = null;
				
		if (tokens.length == 1) {
			r = Float.parseFloat(tokens[0]);
			g = r;
			b = r;
			temp = new float [3];
			temp[0] = r;
			temp[1] = r;
			temp[2] = r;
		} else if (tokens.length >= 3) {
			r = Float.parseFloat(tokens[0]);
			g = Float.parseFloat(tokens[1]);
			b = Float.parseFloat(tokens[2]);

			temp = new float [3];
			temp[0] = r;
			temp[1] = g;
			temp[2] = b;
		}
		
		if (isFill) {
			brush.fillColor = new Color(temp[0], temp[1], temp[2]);
		} else {
			pen.strokeColor = new Color(temp[0], temp[1], temp[2]);
		}		
	}
	
	/**
	 * Requires at least three operands and clamps each to 0..1, e.g. (1.5, -0.2, 0.3) gives (1, 0,
	 * 0.3).
	 */
	private void applyRgbClamped(final boolean isFill, final String[] tokens) {
		float r = Float.parseFloat(tokens[0]);
		float g = Float.parseFloat(tokens[1]);
		float b = Float.parseFloat(tokens[2]);

		if (r > 1.0f) {
			r = 1.0f;
		} else if (r < 0) {
			r = 0.0f;
		}

		if (g > 1.0f) {
			g = 1.0f;
		} else if (g < 0) {
			g = 0.0f;
		}

		if (b > 1.0f) {
			b = 1.0f;
		} else if (b < 0) {
			b = 0.0f;
		}

		if (isFill) {
			brush.fillColor = new Color(r, g, b);
		} else {
			pen.strokeColor = new Color(r, g, b);
		}
	}

	/**
	 * Clamps to 0..1 before building an opaque gray.
	 */
	private void applyGray(final boolean isFill, float gray)
	{
		if (gray < 0) {
			gray = 0;
		} else if (gray > 1.0) {
			gray = 1.0f;
		}

		if (isFill) {
			brush.fillColor = new Color(gray, gray, gray);
		} else {
			pen.strokeColor = new Color(gray, gray, gray);
		}
	}
	
	/**
	 * Each term weights one corner of the CMYK cube by the product of c or 1-c and so on; all zero
	 * gives white (1, 1, 1), and c = 1 with the rest 0 leaves only the c-only corner, giving (0,
	 * 0.6784, 0.9373).
	 */
	private Color cmykToRgb(final float c, final float m, final float y, final float k)
	{
		float []rgb = new float[3];
		double c0 = 1 - c, c1 = 1 - m, c2 = 1 - y, c3 = 1 - k;
		double r, g, b, x;

		// blend the RGB values of the corners of the CMYK cube, each weighted by its share
		r = g = b = c0 * c1 * c2 * c3;
		x = c0 * c1 * c2 * k;
		r += x * 0.1373; g += x * 0.1216; b += x * 0.1255;
		x = c0 * c1 * y * c3;
		r += x; g += x * 0.949;
		x = c0 * c1 * y * k;
		r += x * 0.1098; g += x * 0.102;
		x = c0 * m * c2 * c3;
		r += x * 0.9255; b += x * 0.549;
		r += c0 * m * c2 * k * 0.1412;
		x = c0 * m * y * c3;
		r += x * 0.9294; g += x * 0.1098; b += x * 0.1412;
		r += c0 * m * y * k * 0.1333;
		x = c * c1 * c2 * c3;
		g += x * 0.6784; b += x * 0.9373;
		x = c * c1 * c2 * k;
		g += x * 0.0588; b += x * 0.1412;
		x = c * c1 * y * c3;
		g += x * 0.651; b += x * 0.3137;
		g += c * c1 * y * k * 0.0745;
		x = c * m * c2 * c3;
		r += x * 0.1804; g += x * 0.1922; b += x * 0.5725;
		b += c * m * c2 * k * 0.0078;
		x = c * m * y * c3;
		r += x * 0.2118; g += x * 0.2119; b += x * 0.2235;
		rgb[0] = clampUnit(r);
		rgb[1] = clampUnit(g);
		rgb[2] = clampUnit(b);
		return new Color(rgb[0],rgb[1],rgb[2]);		
	}

	/**
	 * Keeps a blended channel inside 0..1, as the Color constructor requires.
	 */
	private static float clampUnit(final double d) {
		if(d < 0) {
			return 0;
		}else if(d > 1) {
			return 1;
		}
		return (float) d;	
	}
	
	/**
	 * Decodes a text operand: a TJ array beginning with '[' is parsed into text plus glyphWidths,
	 * '(' a literal string and '<' a hex string. Empty text throws StringIndexOutOfBoundsException
	 * at charAt(0).
	 */
	protected final String decodeTextOperand(final String text) throws PdfException {
		String outputText = "";
		int i = 0;
		if (text.charAt(0) == '[') {
			int j = 0;

			while (j < text.length()) {
				if (text.charAt(j) == '(' || text.charAt(j) == '<') {
					i = j;
					break;
				} else {
					j++;
				}
			}
			String out = "";
			String tempString = "";
			int endpos;
			String decodedText = text;
			String tempText = "";
			int glyphCount = 0;
			int spaceWidth;
			boolean parenCount = false;
			int position = 0;

			spaceWidth = 10;

			ArrayList widths = new ArrayList();
			// The widths list always starts with one entry of 10, so the entry for glyph k sits at
			// index k + 1.
			widths.add(new Float(spaceWidth));

			// Parsing restarts just after the opening bracket, whatever the search above found.
			i = 1;
			endpos = decodedText.length() - 1;

			while (i < endpos) {
				if (decodedText.charAt(i) == '(') {
					position++;
					parenCount = true;
					// A nested '(' inside a literal string is kept as text, and its ')' is kept by
					// the else branch below once position is still above zero.
					if (position > 1) {
						out = out + (char) decodedText.charAt(i);
						glyphCount++;
					}
					i++;
					continue;
				} else if (decodedText.charAt(i) == '\\') {
					i++;
					// Escapes \f, \b, \r and \n become control characters, one to three digits are
					// read as an octal code, e.g. \101 gives 'A', and any other escaped character,
					// such as \( , is kept as itself.
					if (decodedText.charAt(i) == 'f') {
						out = out + (char) 12;
					} else if (decodedText.charAt(i) == 'b') {
						out = out + (char) 8;
					} else if (decodedText.charAt(i) == 'r') {
						out = out + (char) 13;
					} else if (decodedText.charAt(i) == 'n') {
						out = out + (char) 10;
					} else if (Character.isDigit(decodedText.charAt(i))) {
						j = i + 1;

						while (j < decodedText.length()) {
							if ((j - i) == 3)
								break;
							if (Character.isDigit(decodedText.charAt(j)) == false)
								break;
							j++;
						}

						out = out + (char) Integer.parseInt(decodedText.substring(i, j), 8);
						i = j - 1;
					} else {
						out = out + (char) decodedText.charAt(i);
					}
					tempString = "";
					i++;
					glyphCount++;
				} else if (decodedText.charAt(i) == ')') {
					i++;
					position--;
					if (position == 0) {
						tempString = decodeLiteralString("(" + out + ")", false);
						// An empty decoded string becomes the single character 65535, so the run
						// still counts as one glyph.
						if (tempString.equals("")) {
							tempString = String.valueOf((char) 65535);
						}
						glyphCount = tempString.length();
						tempText = tempText + tempString;
						tempString = "";
						out = "";

						parenCount = false;

						if (decodedText.charAt(i) != ']') {
							for (int count = 0; count < glyphCount; count++) {
								widths.add(new Float(0));
							}

							tempString = "";
							while (!(decodedText.charAt(i) == '(') && !(decodedText.charAt(i) == '<') && (i < endpos)) {
								tempString = tempString + decodedText.charAt(i);
								i++;
							}

							// The number after a string replaces the zero of that string's last
							// glyph: "[(AB) -120 (C)]" ends as widths 10, 0, -120, 0, then one
							// trailing 0 from the length + 1 array.
							if ((!tempString.trim().equals("")) && (!tempString.trim().equals(" "))) {
								widths.remove(widths.size() - 1);
								widths.add(new Float(Float.parseFloat(tempString)));
							} else {
								widths.add(widths.size() - 1, new Float(0));
							}
							glyphCount = 0;
						}
					} else {
						out = out + decodedText.charAt(i - 1);
						glyphCount++;
					}
					continue;
				} else if ((decodedText.charAt(i) == '<') && (parenCount == false)) {
					StringBuffer sb = new StringBuffer();
					sb.append(decodedText.charAt(i));
					i++;
					while (decodedText.charAt(i) != '>') {
						sb.append(decodedText.charAt(i));
						i++;
					}
					sb.append(decodedText.charAt(i));

					tempString = decodeHexString(sb.toString(), false);
					if (tempString.equals("")) {
						tempString = String.valueOf((char) 65535);
					}
					glyphCount = tempString.length();
					tempText = tempText + tempString;
					tempString = "";

					if (decodedText.charAt(i) != ']') {
						i++;
						for (int count = 0; count < glyphCount; count++) {
							widths.add(new Float(0));
						}
						tempString = "";
						while (!(decodedText.charAt(i) == '(') && !(decodedText.charAt(i) == '<') && !(decodedText.charAt(i) == ']')) {
							tempString = tempString + decodedText.charAt(i);
							i++;
						}
						if((!tempString.trim().equals(""))) {
							widths.remove(widths.size() - 1);
							widths.add(new Float(Float.parseFloat(tempString)));
						} else {
							widths.add(widths.size() - 1, new Float(0));
						}
						glyphCount = 0;
					}
					continue;
				} else {
					if (parenCount) {
						out = out + decodedText.charAt(i);
						glyphCount++;
					}
				}
				i++;
			}

			// Glyphs of the last string, which is followed directly by ']', get their zero entries
			// here.
			if (glyphCount > 0) {
				for (int count = 0; count < glyphCount; count++) {
					widths.add(new Float(0));
				}
			}

			int nsize = widths.size();
			glyphWidths = new float[nsize+1];
			for (int k = 0; k < nsize; k++) {
				glyphWidths[k] = ((Float) widths.get(k)).floatValue();
			}
			outputText = tempText;
		} else if (text.charAt(0) == '(') {
			outputText = decodeLiteralString(text, true);
		} else if (text.charAt(0) == '<') {
			outputText = decodeHexString(text, true);
		}

		return outputText;
	}
	
	/**
	 * The same TJ array parsing as decodeTextOperand, for a string already known to be an array;
	 * it also fills glyphWidths as a side effect.
	 */
	private String decodeTextArray(final String string) throws PdfException { 
		String out = "";
		String tempString = "";
		int endpos;
		String decodedText = string;
		String tempText = "";
		int glyphCount = 0;
		int spaceWidth;
		boolean parenCount = false;
		int position = 0;

		spaceWidth = 10;

		ArrayList widths = new ArrayList();
		widths.add(new Float(spaceWidth));

		int i = 1;
		endpos = decodedText.length() - 1;

			while (i < endpos) {
				if (decodedText.charAt(i) == '(') {
					position++;
					parenCount = true;
					if (position > 1) {
						out = out + (char) decodedText.charAt(i);
						glyphCount++;
					}
					i++;
					continue;
				} else if (decodedText.charAt(i) == '\\') {
					i++;
					if (decodedText.charAt(i) == 'f') {
						out = out + (char) 12;
					} else if (decodedText.charAt(i) == 'b') {
						out = out + (char) 8;
					} else if (decodedText.charAt(i) == 'r') {
						out = out + (char) 13;
					} else if (decodedText.charAt(i) == 'n') {
						out = out + (char) 10;
					} else if (Character.isDigit(decodedText.charAt(i))) {
						int j = i + 1;
						while (j < decodedText.length()) {
							if ((j - i) == 3) {
								break;
							}
							if (Character.isDigit(decodedText.charAt(j)) == false) {
								break;
							}
							 j++;
						}
						out = out + (char) Integer.parseInt(
							 decodedText.substring(i, j), 8);
						i = j - 1;
					} else {
						out = out + (char) decodedText.charAt(i);
					}
					tempString = "";
					i++;
					glyphCount++;
				} else if (decodedText.charAt(i) == ')') {
					i++;
					position--;
					if (position == 0) {
						tempString = decodeLiteralString("(" + out + ")", false);
						if (tempString.equals("")) {
							tempString = String.valueOf((char) 65535);
						}
						glyphCount = tempString.length();						
						tempText = tempText + tempString;
						tempString = "";
						out = "";

						parenCount = false;

						if (decodedText.charAt(i) != ']') {
							for (int count = 0; count < glyphCount; count++) {
								widths.add(new Float(0));
							}
							tempString = "";
							while (!(decodedText.charAt(i) == '(') && !(decodedText.charAt(i) == '<') && (i < endpos)) {
								tempString = tempString + decodedText.charAt(i);
								i++;
							}

							if ((!tempString.trim().equals("")) && (!tempString.trim().equals(" "))) {
								widths.remove(widths.size() - 1);
								widths.add(new Float(Float.parseFloat(tempString)));
							} else {
								widths.add(widths.size() - 1, new Float(0));
							}
							glyphCount = 0;
						}
					} else {
						out = out + decodedText.charAt(i - 1);
						glyphCount++;
					}
					continue;
				} else if ((decodedText.charAt(i) == '<') && (parenCount == false)) {
					StringBuffer sb = new StringBuffer();

					sb.append(decodedText.charAt(i));
					i++;
					while (decodedText.charAt(i) != '>') {
						sb.append(decodedText.charAt(i));
						i++;
					}
					sb.append(decodedText.charAt(i));

					tempString = decodeHexString(sb.toString(), false);
					if (tempString.equals("")) {
						tempString = String.valueOf((char) 65535);
					}
											
					glyphCount = tempString.length();

					tempText = tempText + tempString;

					tempString = "";

					if (decodedText.charAt(i) == ']') {
					} else {
						i++;
						for (int count = 0; count < glyphCount; count++) {
							widths.add(new Float(0));
						}
						tempString = "";
						while (!(decodedText.charAt(i) == '(') && !(decodedText.charAt(i) == '<') && !(decodedText.charAt(i) == ']')) {
							tempString = tempString + decodedText.charAt(i);
							i++;
						}
						if((!tempString.trim().equals(""))) {
							widths.remove(widths.size() - 1);
							widths.add(new Float(Float.parseFloat(tempString)));
						} else {
							widths.add(widths.size() - 1, new Float(0));
						}
						glyphCount = 0;
					}
					continue;
				} else {
					if (parenCount) {
						out = out + decodedText.charAt(i);
						glyphCount++;
					}
				}
				i++;
			}

		if (glyphCount > 0) {					 
			for (int count = 0; count < glyphCount; count++) {
					widths.add(new Float(0));
				}
		} 

		int nsize = widths.size();
		glyphWidths = new float[nsize+1];
		for (int k = 0; k < nsize; k++) {
			glyphWidths[k] = ((Float) widths.get(k)).floatValue();
		}
	
		return tempText;		
	}
	
	/**
	 * Strips the outer parentheses without resolving escapes; composite fonts of type 4 map the
	 * codes through the CID-to-GID table when embedded, or decode them otherwise.
	 */
	private String decodeLiteralString(final String text, final boolean isOriginalText) throws PdfException {
		int endpos = text.length() - 1;
		final String tempInStr = text.substring(1,endpos);

		String tempOutStr = "";
		
		if(currentFont.composite && currentFont.fontType == 4) {
			if (currentFont.isEmbedded()) {
				tempOutStr = ((PdfViewerFontType0) currentFont).getCIDToGIDMappedText(tempInStr);
			} else {
				tempOutStr = ((PdfViewerFontType0) currentFont).decodeText(tempInStr, false);
			}
		} else {
			tempOutStr = tempInStr;
		}
		if(isOriginalText){
			// Only a top-level string resets glyphWidths, to all zeros with one spare slot;
			// strings inside an array leave the array's widths alone.
			glyphWidths = new float[tempOutStr.length()+1];
		}
		return tempOutStr;
	}
	
	/**
	 * Removes spaces, tabs and newlines, then reads pairs of hex digits, padding an odd last digit
	 * with '0', e.g. "<41 4>" becomes "<414>" and decodes to 0x41 then 0x40. Composite type 4
	 * fonts receive the whole string, brackets included.
	 */
	private String decodeHexString(final String text, final boolean isOriginalText) throws PdfException {
		String s = null;
		int i = 1;
		int endpos;
		String tempString = "";
		String tempText = text;
		endpos = text.length() - 1;
		String decodedText = "";
		
		StringBuffer sb = new StringBuffer();
		
		for (int j = 0; j < tempText.length(); j++) {
			char c = tempText.charAt(j);
			if ((c != ' ') && (c != '\t') && (c != '\n')) {
				sb.append(c);
			}
		}
		s = sb.toString();
		
		if(currentFont.composite && currentFont.fontType == 4) {
			if (currentFont.isEmbedded()) {
				decodedText = ((PdfViewerFontType0) currentFont).getCIDToGIDMappedText(s);
			} else {
				decodedText = ((PdfViewerFontType0) currentFont).decodeText(s, true);
			}
			
		} else {
			while (i < endpos) {
				if (s.charAt(i) == '>') {
					break;
				}
				tempString = tempString + s.charAt(i);
				i++;
				if (s.charAt(i) == '>') {
					tempString = tempString + '0';
				} else {
					tempString = tempString + s.charAt(i);
				}
									
				int decval = Integer.parseInt(tempString, 16);
				decodedText = decodedText + (char) decval;
				i++;
				tempString = "";
			}
		}
	
		final int nsize = decodedText.length();
		if(isOriginalText){
			glyphWidths = new float[nsize+1];
		}
		return decodedText;
	}
	
	protected final PdfObject resolveObject(final PdfObject o) throws IOException, PdfException {		
		// Goes through the reader of the page's origin document, not the document passed to the
		// constructor.
		return page.originDoc.reader.resolve(o);
	}
	
	/**
	 * Returns the resources dictionary whose key subdictionary holds objectKey, searching pushed
	 * dictionaries from the most recent; otherwise the page resources are returned even if they
	 * lack the name, so callers look the name up again.
	 */
	private PdfDict findResourceDict(final PdfName key, final PdfName objectKey) throws IOException, PdfException {
		if (resourceStack.isEmpty()) {
			PdfDict tmpDict = null;
			if (pageResources != null) {
				tmpDict = new PdfDict(pageResources);
				return tmpDict;
			} else {
				return null;
			}
		}

		for (int i = resourceStack.size() - 1; i >= 0; i--) {
			PdfDict dict = (PdfDict) resourceStack.get(i);
			PdfObject v = dict.getValue(key);

			v = resolveObject(v);
			if ((v != null) && (v instanceof PdfDict)) {
				PdfDict newDict = (PdfDict) v;
				Map map = newDict.getMap();
				if (map.containsKey(objectKey)) {
					return dict;
				}
			}
		}
		PdfDict tempDict = null;
		if (pageResources != null) {
			tempDict = new PdfDict(pageResources);
			return tempDict;
		}
		return null;
	}

	/**
	 * The processor font is disposed once its rebuild succeeds. If the rebuild fails, the old
	 * processor font is kept.
	 */
	private void reloadFontWithEncoding(final int encoding) throws PdfException, IOException {
		// The size is taken from the processor font before it is replaced, so the rebuilt font
		// keeps the current size.
		double size = currentFont.getProcessorFont().getFontSize();
		// Null until the rebuild resolves; a PdfException from createCidFont propagates while it
		// is still null, whereas an IOException is reported and the old font kept.
		fontProcessorFont = null;
		FontProcessorFont tmpFont = null;

		try {
			tmpFont = createCidFont(currentFont.resourceName, size, encoding);
		} catch (IOException e) {
			sendRenderError(e);
		}
			if (tmpFont != null) {
				currentFont.getProcessorFont().dispose();
				currentFont.processorFont = tmpFont;
				fontProcessorFont = currentFont.processorFont;
			} else {
				fontProcessorFont = currentFont.getProcessorFont();
			}
		}

	/**
	 * Rebuilds the processor font for a font resource with a given encoding, using the same
	 * resource lookup as loadFont; null is returned when any step is missing or the font cannot be
	 * created.
	 */
	private FontProcessorFont createCidFont(final String resourceName, final double fontSize, final int encoding) throws IOException, PdfException {
			PdfObject fontObj = null;

			PdfDict fontDict = null;
			PdfDict pageDict;
			PdfObject o;
			PdfObject v;

			if (fontResources == null) {
				pageDict = new PdfDict(pageResources);
				v = (PdfObject) pageDict.getValue(new PdfName("Font"));
				if (v != null) {
					fontResources = (PdfDict) resolveObject(v);
				}
			}

			if ((fontResources != null) && resourceStack.isEmpty()) {
				fontDict = fontResources;
			} else {
				fontDict = findResourceDict(new PdfName("Font"), new PdfName(resourceName.substring(1)));
				if (fontDict == null)
					return null;

				o = fontDict.getValue(new PdfName("Font"));
				if (o == null) {
					return null;
				}

				fontDict = (PdfDict)resolveObject(o);
				if (fontDict == null) {
					return null;
				}
			}

			fontObj = fontDict.getValue(new PdfName(resourceName.substring(1)));

			if (fontObj == null) {
				return null;
			}

			o = resolveObject(fontObj);
			PdfDict tmpfontDict = null;

			PdfDict fontVal = null;

			if (o == null) {
				return null;
			} else if (o instanceof PdfDict) {
				tmpfontDict = (PdfDict) o;
			} else {
				return null;
			}

			PdfArray dfonts = (PdfArray) resolveObject(tmpfontDict.getValue(new PdfName("DescendantFonts")));
			// A composite font's descriptor comes from its first descendant font; otherwise the
			// font dictionary's own descriptor is used.
			if (dfonts != null && dfonts.getList().size() > 0) {
				PdfObject dfont = (PdfObject) dfonts.getList().get(0);

				PdfDict ddfont = (PdfDict) resolveObject(dfont);

				PdfDict fontDsc = (PdfDict) resolveObject(ddfont.getValue(new PdfName("FontDescriptor")));

				fontVal = fontDsc;

			} else {
				PdfDict fontDsc = (PdfDict) resolveObject(tmpfontDict.getValue(new PdfName("FontDescriptor")));
				fontVal = fontDsc;
			}
			FontProcessorFont tmpFont = null;

			PdfDict dict = fontVal;

			boolean embedded[] = new boolean[2];
			byte[] buff = readFontFile(dict, embedded);

			
			if (buff != null) {
				try {
					FontProcessorStrategy strategy = createFontStrategy();
					tmpFont = new FontProcessorFont(strategy);
					tmpFont.createFont(currentFont.fontName, buff, fontSize, JAVA_DPI, JAVA_DPI, encoding);
				} catch(FontProcessingException e) {
					tmpFont = null;
					return null;
				}
			}
			return tmpFont;
	}
	
	/**
	 * Returns the decoded bytes of the first font file entry present, checking FontFile, FontFile2
	 * and FontFile3 in that order. The indicator's first slot says whether any entry exists, the
	 * second whether FontName has a six-letter uppercase prefix before '+'.
	 */
	private byte[] readFontFile(PdfDict dict, boolean[] fontEmbeddedIndicator) throws IOException, PdfException  {
		if (dict == null) {
			fontEmbeddedIndicator[0] = false;
			fontEmbeddedIndicator[1] = false;
			return null;
		}
		
		byte[] ffile = null;
		ByteBuffer tempbuff = null;
		PdfStream fontStream = null;
		PdfObject ffilet1 = null;
		PdfObject ffilet2 = null;
		PdfObject ffilet3 = null;
		PdfObject v = null;
		
		ffilet1 = (PdfObject) dict.entries.get(new PdfName("FontFile"));
		ffilet2 = (PdfObject) dict.entries.get(new PdfName("FontFile2"));
		ffilet3 = (PdfObject) dict.entries.get(new PdfName("FontFile3"));

		try {
			// An entry that resolves to something other than a stream yields no bytes, and the
			// later entries are not tried.
			if ((ffilet1 != null) && !(ffilet1 instanceof PdfNull)) {
				v = resolveObject(ffilet1);

				if (v instanceof PdfStream) {
					fontStream = (PdfStream) v;
					PdfFilter.decompress(fontStream);
					tempbuff = fontStream.streamBuffer;
				}
			} else if ((ffilet2 != null) && !(ffilet2 instanceof PdfNull)) {
				v = resolveObject(ffilet2);

				if (v instanceof PdfStream) {
					fontStream = (PdfStream) v;
					PdfFilter.decompress(fontStream);
					tempbuff = fontStream.streamBuffer;
				}
			} else if ((ffilet3 != null) && !(ffilet3 instanceof PdfNull)) {
				v = resolveObject(ffilet3);

				if (v instanceof PdfStream) {
					fontStream = (PdfStream) v;
					PdfFilter.decompress(fontStream);
					tempbuff = fontStream.streamBuffer;
				}		
			}
		} catch(PdfException e) {
			tempbuff = null;
		}
		if ((ffilet1 == null) && (ffilet2 == null) && (ffilet3 == null)) {
			fontEmbeddedIndicator[0] = false;
			fontEmbeddedIndicator[1] = false;
		} else {
			fontEmbeddedIndicator[0] = true;
			PdfName fname = (PdfName)resolveObject(dict.getValue(new PdfName("FontName")));
			
			if(fname!=null){
				String fontNameStr = fname.getString();
				int eqpos = fontNameStr.indexOf('+');
				String prefixStr = "";
				if (eqpos != -1) {
					prefixStr = fontNameStr.substring(0, eqpos);
				}
				// "ABCDEF+Foo" sets the second slot true; "Abcdef+Foo", "ABC+Foo" and "Foo" set it
				// false, and a missing FontName leaves it as the caller passed it.
				if (eqpos != 6 ){
					fontEmbeddedIndicator[1] = false;
				}else if (prefixStr.equals(prefixStr.toUpperCase())) {
					fontEmbeddedIndicator[1] = true;
				}else{
					fontEmbeddedIndicator[1] = false;
				}
			}
		}

		if (tempbuff != null) {
			// The array is sized to the buffer's capacity but filled only up to its limit, so any
			// bytes past the limit stay zero.
			ffile = new byte[tempbuff.capacity()];
			tempbuff.position(0);
			tempbuff.get(ffile, 0, tempbuff.limit());
			return ffile;
		}
		return null;
	}
	
	private static FontProcessorStrategy createFontStrategy() {		
		return new PDFViewerXFEFont();
	}
	
	/**
	 * Maps a PDF font name to an installed family name, normalising it the way getFontWidths does
	 * and comparing with spaces removed; the comparison is case-sensitive and "" means no match.
	 */
	protected final String findInstalledFont(String fontName){
		if(fontName == null || fontName.trim().equals("")){
			// A null or blank name is replaced, and after removing spaces it is compared as
			// "ArialUnicodeMS".
			fontName = "Arial Unicode MS";
		}
		int pos = fontName.indexOf(",");
		if (pos > 0) {
			fontName = fontName.substring(0, pos);
		} else {
			pos = fontName.indexOf("-");

			if (pos > 0) {
				fontName = fontName.substring(0, pos);
			}
		}

		pos = fontName.indexOf("+");

		if (pos > 0) {
			fontName = fontName.substring(pos + 1); //skip +
		}
		fontName = fontName.replaceAll(" ","");
		String installedFontFamily = "";
		
		if(availableFontFamilies == null) {
			availableFontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().
					getAvailableFontFamilyNames();
		}
		
		int length = availableFontFamilies.length;
		for(int i = 0; i < length; i++){
			int compResult = fontName.compareTo(availableFontFamilies[i].replaceAll(" ",""));
			if(compResult == 0){
				installedFontFamily = availableFontFamilies[i];
				break;
			}
		}
		return installedFontFamily;
	}
		
	/**
	 * Dispatches on Subtype, compared without case: /Form goes to drawFormXObject and /Image to
	 * drawImageXObject; other subtypes are ignored, and a missing Subtype throws
	 * NullPointerException.
	 */
	protected void drawXObjectByType(PdfStream xObject) throws PdfException, IOException{
		PdfDict dict = xObject.getDictionary();
		Map symbolTable;
		symbolTable = dict.getMap();	
		PdfName n = (PdfName)symbolTable.get(new PdfName("Subtype"));
		if (n.toPdfString().equalsIgnoreCase("/Form")) {
			drawFormXObject(xObject);
		} else if (n.toPdfString().equalsIgnoreCase("/Image")) {
			drawImageXObject(xObject, false);
		}	
	}
	
	/**
	 * Applies the chain named by the stream's Filter entry to the stream in place; a stream
	 * without Filter is left untouched.
	 */
	protected final void applyStreamFilters(PdfStream stream) throws IOException, PdfException {
		PdfObject o = null;

		o = (PdfObject) stream.streamDict.entries.get(new PdfName("Filter"));
		if (o != null) {
			applyFilters(getFilterCodes(o), stream);
		}
	}

	/**
	 * Maps filter names, long or short, to codes: 1 Flate, 2 ASCII85, 3 LZW, 4 RunLength, 5
	 * ASCIIHex, 6 DCT, 7 CCITT, 8 JPX, 9 JBIG2. An unknown name, or an operand that is neither a
	 * name nor an array, gives code 0.
	 */
	protected static int[] getFilterCodes(Object o) throws IOException, PdfException {
		String filter;
		PdfArray filterArray;
		List filters;
		int[] filterCodes = { 0 };

        if (o instanceof PdfName) {
			filter = ((PdfName) o).getString();
			
            if (filter.equals("FlateDecode") ||
				 filter.equals("Fl")) {
                return new int[] { 1 };
            } else if (filter.equals("DCTDecode") ||
				 filter.equals("DCT")) {
                return new int[] { 6 };
            } else if (filter.equals("ASCII85Decode") ||
				 filter.equals("A85")) {
                return new int[] { 2 };
            } else if (filter.equals("LZWDecode") ||
				 filter.equals("LZW")) {
                return new int[] { 3 };
            } else if (filter.equals("RunLengthDecode") ||
				 filter.equals("RL")) {
                return new int[] { 4 };
            } else if (filter.equals("ASCIIHexDecode") ||
				 filter.equals("AHx")) {
                return new int[] { 5 };
            } else if (filter.equals("CCITTFaxDecode") ||
				 filter.equals("CCF")) {
                return new int[] { 7 };
			} else if (filter.equals("JBIG2Decode")) {
                return new int[] { 9 };
			} else if (filter.equals("JPXDecode")) {
                return new int[] { 8 };
            }
        } else if (o instanceof PdfArray) {
            filterArray = (PdfArray) o;
            filters = filterArray.getList();
            filterCodes = new int[filters.size()];

            for (int i = 0; i < filters.size(); i++) {
                filter = ((PdfName) filters.get(i)).getString();

                if (filter.equals("FlateDecode") ||
					 filter.equals("Fl")) {
                    filterCodes[i] = 1;
                } else if (filter.equals("LZWDecode")
												||
												 filter.equals("LZW")) {
                    filterCodes[i] = 3;
                } else if (filter.equals("RunLengthDecode")
												||
												 filter.equals("RL")) {
                    filterCodes[i] = 4;
                } else if (filter.equals("DCTDecode")
												||
												 filter.equals("DCT")) {
                    filterCodes[i] = 6;
                } else if (filter.equals("ASCII85Decode")
												||
												 filter.equals("A85")) {
                    filterCodes[i] = 2;
                } else if (filter.equals("ASCIIHexDecode")
												||
												 filter.equals("AHx")) {
                    filterCodes[i] = 5;
                } else if (filter.equals("CCITTFaxDecode")
												||
												 filter.equals("CCF")) {
                    filterCodes[i] = 7;
                } else if (filter.equals("JBIG2Decode")) {
                    filterCodes[i] = 9;
                } else if (filter.equals("JPXDecode")) {
                    filterCodes[i] = 8;
                } else {
					filterCodes[i] = 0;
				}
            }
        }
        return filterCodes;
    }
	
	/**
	 * Runs the decoders in array order, e.g. {2, 1} decodes ASCII85 and then Flate; code 0 stops
	 * the chain, and codes 6 to 9 are skipped so image data stays encoded for the image classes.
	 */
	protected static void applyFilters(final int[] filterCodes, final PdfStream stream) throws IOException, PdfException {
		for (int i = 0; i < filterCodes.length; i++) {
			switch (filterCodes[i]) {
			case 0:
				return;
			case 1:
				PdfFlateFilter.decompress(stream);
				break;
			case 3:
				stream.setBuffer(PdfLZWFilter.decode(stream.getBuffer()));
				break;
			case 4:
				stream.setBuffer(PdfRunLengthFilter.decode(stream.streamBuffer));
				break;
			case 2:
				stream.setBuffer(PdfAscii85Filter.decode(stream.getBuffer()));
				break;
			case 5:
				stream.setBuffer(PdfAsciiHexFilter.decode(stream.getBuffer()));
				break;
			}
		}
	}
	/**
	 * Pushed entries must be PdfDict resource dictionaries, since findResourceDict casts each one.
	 */
	protected final void pushObject(final Object object) {
		resourceStack.push(object);
	}
	
	/**
	 * Returns null instead of throwing when the stack is already empty.
	 */
	protected final Object popObject() {
		if (!resourceStack.isEmpty()) {
				return resourceStack.pop();
		}
		return null;
	}
}
