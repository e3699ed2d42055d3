/*
 * Turns PDF page content operators into Java2D state and drawable objects: path calls build one
 * GeneralPath in a y-negated space, and each paint or clip call wraps that path, with clones of
 * pen and brush and the last updateCM transform, into a PathShape or ClipPath before starting an
 * empty path. Color calls resolve the current fill or stroke PdfColorSpace through nested resource
 * dictionaries and set pdfBrush.fillColor or pdfPen.strokeColor, converting CMYK by a fixed
 * interpolation table. Text calls keep the text position in matrix, and lastTd_GState,
 * transformForTm and lastCM_GState_After_BT carry it between moves, text matrices and updateCM
 * calls. Fonts and patterns are cached on the document, and saveGraphicsState and
 * restoreGraphicsState keep most state on a stack. The constructors compute page size and crop
 * origin, and initializeGraphicsState must run before any operator because it creates the path,
 * pen, brush, stacks and page transform.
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

abstract class PageContentRenderer implements ContentOperators {
	// The PdfDocument which will be rendered to pdf viewer (JFrame / JPanel)
	protected PdfDocument document; // protected

	/**
	 * Page being rendered; its originDoc.reader resolves every indirect object looked up here, and
	 * its dict supplies the MediaBox and CropBox read by computePageBounds.
	 */
	protected PdfPage page; //protected

	/**
	 * Set by clipPathUsingEvenOddRule and clipPathUsingNonZeroWindingRule and consumed by the next
	 * clipPath, which chooses the winding rule and clears the flag it used.
	 */
	protected boolean isClippingEvenOdd; //protected
	protected boolean isClippingNonZero; //protected

	/**
	 * True when the last font size passed to updateTextFont or readFontAfterGraphicsRestore was
	 * negative; fontSize then holds its absolute value.
	 */
	protected boolean isRotatedText; //protected

	/**
	 * Set only by the page-number constructor; the PdfPage constructor leaves it at 0.
	 */
	protected int pageNum; //protected
	/**
	 * Current font size, stored as an absolute value; saveGraphicsState keeps it in
	 * GraphicsState.alpha so a restore can reload the font at this size.
	 */
	protected float fontSize; //protected

	/**
	 * Font for the current font resource, from readFont or a JavaViewerFont substitute; its
	 * leading, encodingType, isEmbedded and isSymbolic fields choose the outline lookup in
	 * getOutlineUsingFontProcessorFont.
	 */
	protected BaseFontEncoding pdfViewerFont; //protected
	/**
	 * Outline source taken from pdfViewerFont when it has one; null for Java-font text and for
	 * fonts whose leading is 3.
	 */
	protected FontProcessorFont fontProcessorFont; //protected
	
	/**
	 * Java Font style code chosen in updateTextFont: 0 plain, 1 bold, 2 italic, 3 bold italic.
	 */
	protected int fontStyle; //protected
	/**
	 * Java font used when there is no processor font; null when fontProcessorFont is in use or
	 * leading is 3, and scaled along x when TzHorizontalScale is not 1.
	 */
	protected Font jFont; //protected
	/**
	 * Filled from the local GraphicsEnvironment on the first getSimilarFont call and reused
	 * afterwards, since listing installed families is costly.
	 */
	protected String[] availableFontFamilyNames;//protected
	
	/**
	 * Fill alpha in 0..1, set by updateFromExtGraphicsStateDict and used as the alpha of colors
	 * built by updateFillColor_rgb.
	 */
	protected float caBrushValue; //protected
	/**
	 * Stroke alpha in 0..1, set by updateFromExtGraphicsStateDict and used as the alpha of colors
	 * built by updateStrokeColor_RGB.
	 */
	protected float CAPenValue; //protected

	/**
	 * String form of the pen dash array, re-parsed by each stroking or fill-and-stroke call before
	 * the pen is cloned; null means a solid line.
	 */
	protected String dashPattern; //protected
	protected String dashPhase; //protected
	
	// The following variables are populated with the Pdf operations, and are used every time
	// a Pdf page is rendered to pdf viewer
	
	protected PdfPen pdfPen; //protected
	/**
	 * Current fill color holder; each paint method hands a clone of it to the PathShape it builds.
	 */
	protected PdfBrush pdfBrush; //protected

	/**
	 * Created by initializeGraphicsState; beginText pushes a copy of matrix and endText pops it,
	 * so the transform in force before a text object returns after it.
	 */
	protected Stack FGStateBT_stack;
	
	/**
	 * Set when updateCM runs inside a text object; cleared by beginText, endText,
	 * updateTextPosition, updateTextPositionAndSetLeading and updateTextMatrix.
	 */
	protected boolean is_cm_after_BT;
 
	/**
	 * Clone of page.rResources made in the constructor; the outermost resource scope for
	 * getResourceDict and the font lookups, and null when the page has no resources.
	 */
	protected HashMap pageResources; //protected
	
	/**
	 * Resolved Font dictionary of the page resources, loaded on first need by readFont or
	 * createFontProcessorFont and used directly while no nested resources are pushed.
	 */
	protected PdfDict pageFontDict;
	
	/**
	 * Current transform from content space to Java page space; starts as the page origin transform
	 * from initializeGraphicsState and is rebuilt by updateCM and the text positioning methods.
	 */
	protected AffineTransform matrix; //protected

	protected float wordSpace;
	/**
	 * Reset to 0 by beginText and endText.
	 */
	protected float textWidth; //protected
	/**
	 * Character spacing; saveGraphicsState stores it in GraphicsState.miterLimit and
	 * restoreGraphicsState reads it back from there.
	 */
	protected float TcCharSpace; //protected
	/**
	 * Stack of GraphicsState snapshots; saveGraphicsState pushes and restoreGraphicsState pops,
	 * doing nothing when the stack is empty.
	 */
	protected Stack graphicalState; //protected
	/**
	 * True between beginText and endText; while set, updateCM also records lastCM_GState_After_BT.
	 */
	protected boolean isTextBegun; //protected

	// used to find Tm
	protected AffineTransform transformForTm; // protected

	// used to update CTM in the middle of a text stream
	protected AffineTransform lastTd_GState = null; // protected

	/**
	 * Transform recorded by updateCM while text is begun; updateTextMatrix starts from it instead
	 * of transformForTm, and endText clears it.
	 */
	protected AffineTransform lastCM_GState_After_BT;

	/**
	 * True right after a paint or clip method replaced generalPath, false again after moveTo; the
	 * close methods skip closing while it is true.
	 */
	protected boolean isPathReset; // protected

	/**
	 * Copy of the page origin transform made by initializeGraphicsState before any content
	 * transform is applied.
	 */
	protected AffineTransform pageOriginMatrixJava; 

	/**
	 * Color space for stroke operands, set by updateColorSpaceForStroke through readColorSpace;
	 * null makes processFillandStroke infer the space from the operand count.
	 */
	protected PdfColorSpace strokeColorSpace;

	/**
	 * Color space for fill operands, set by updateColorSpaceForFill; null means the same
	 * operand-count inference as for stroking.
	 */
	protected PdfColorSpace fillColorSpace;

	/**
	 * Leading used as the y step of moveToStartOfNextLine; updateTextPositionAndSetLeading stores
	 * its negated y offset here, so both setters give the same downward sign.
	 */
	protected float textLead; // protected

	protected float textRise; // protected

	protected int textRenderMode; // protected

	/**
	 * Font resource operand including its leading character, which the font lookups strip with
	 * substring(1); saved with the graphics state so restoreGraphicsState can reload the font.
	 */
	protected String fontResourceName; // protected

	/**
	 * Transform after the latest updateCM; each paint method passes a clone of it to PathShape,
	 * and save and restore clear it so the next updateCM builds on matrix.
	 */
	protected  AffineTransform lastCM_GState;

	/**
	 * Both flags are reset at the start of updateFromExtGraphicsStateDict and set only for alpha
	 * entries present in the dictionary, so only those alphas are rewritten into the colors.
	 */
	protected boolean isCAPenValueChanged;
	protected boolean iscaBrushValueChanged;
	
	/**
	 * Pattern chosen by processPattern and shared through the document cache; plain color setters
	 * clear it when the active pattern state is marked for the same fill or stroke side.
	 */
	protected PatternCell patternCell; // protected
	
	/**
	 * Fill and stroke flags plus fallback colors built for PatternType 1; its two flags become the
	 * last two booleans passed to every PathShape.
	 */
	protected PdfPatternGraphicsState patternGraphicsState; // protected
	
	/**
	 * Resource dictionaries pushed for nested content; getResourceDict searches it from the top
	 * down, and the font lookups bypass pageFontDict whenever it is not empty.
	 */
	protected Stack miscResourceStack; // protected
	protected Stack patternObjectsListStack; // protected

	/**
	 * initializeGraphicsState pushes an identity transform as its first entry.
	 */
	protected Stack patternCtmStack;

	protected Stack patternCellStack; // protected

	protected Stack patternGraphicsStateStack; // protected
	
	protected boolean patternProcessing; // protected

	protected double penWidth;

	/**
	 * Set by getTextFromSqrCurly when a number run appears before a string inside a TJ array, and
	 * cleared at the start of each such parse.
	 */
	protected boolean firstTJCharWidthBeforeParan;

	/**
	 * Per-character adjustments for the last text operand: one slot per decoded character plus
	 * one, filled by getTextFromSqrCurly and reset to zeros by the literal and hex decoders.
	 */
	protected float[] TJWidthArray;
	
	/**
	 * Lower-left origin of the visible page area in PDF units, set by computePageBounds and
	 * subtracted by initializeGraphicsState so content starts at the page corner.
	 */
	private double cropOriginX;
	
	private double cropOriginY;

	/**
	 * Shape produced by the most recent paint method; each paint call replaces it.
	 */
	protected PathShape currPdfViewerShape;
	
	/**
	 * Clip built by the most recent clipPath; reset to null at the start of a clipPath that has a
	 * current point, so it stays null when no clip rule was requested.
	 */
	protected ClipPath currPdfViewerClip;

	protected String fontName;

	/**
	 * Horizontal scale as a fraction; updateTextHorizontalScale divides its percentage operand by
	 * 100, so 80 gives 0.8, and the default 1.0 leaves fonts unscaled.
	 */
	protected float TzHorizontalScale;

	/**
	 * Copy of matrix taken after every transform and text positioning update.
	 */
	protected AffineTransform FTRmMatrix;
	
	/**
	 * Path under construction; every y coordinate is negated on entry, and paint and clip methods
	 * replace it with a new empty path.
	 */
	protected GeneralPath generalPath;

	protected double flatness;
	
	/**
	 * Array color spaces keyed by object number, created on the first array lookup in
	 * getViewerColorspace.
	 */
	Map viewerColorSpaceCache;

	/**
	 * Both constructors start these counters at 0 and the current character code at -1.
	 */
	protected int numOfType3StreamsOccurred;
	protected int numOfBI_InsideType3CharStream;
	protected int currentType3CharCode;
	
	Stack pendingStack;
	
	Object pendingObject;
	
    public static final int JAVA_DPI = 72;

    /**
     * Page size in whole units from computePageBounds, swapped for 90 and 270 degree rotations;
     * initializeGraphicsState uses it to shift the y-negated content back onto the page.
     */
    private int pageWidthPx;
    private int pageHeightPx;

	PdfRenderErrorHandler errorHandler;
	
	/**
	 * Starts true; each text positioning method sets it to false.
	 */
	protected boolean isTd_used = true;
	
	/**
	 * Replaces generalPath with a copy whose curves are approximated by straight segments within
	 * flatnessVal of the curve, keeping the winding rule; updateFlatness calls it on the path
	 * built so far.
	 */
	protected void flattenGeneralPath(double flatnessVal) {
		PathIterator pathIterator = generalPath.getPathIterator(null, flatnessVal);
		generalPath = new GeneralPath(generalPath.getWindingRule());
		generalPath.append(pathIterator, true);
	}

	/**
	 * Maps a color space name to a PdfColorSpace: device names and Pattern get fixed kinds without
	 * any lookup, and any other name is searched in the ColorSpace dictionary of the innermost
	 * resources that define it. Returns null when the name is found nowhere.
	 */
	protected PdfColorSpace readColorSpace(String colorSpaceName) throws PdfException,
			IOException {
		PdfColorSpace colorSpace = null;

		// device color spaces need no resource lookup
		if (colorSpaceName.equals("DeviceRGB") || colorSpaceName.equals(PdfBrush.k(""))
				|| colorSpaceName.equals(PdfExtGraphicState.k(""))) {
			// Kind 2 is the one processFillandStroke reads as one gray operand or three RGB
			// operands.
			return new PdfColorSpace(2);
		}
		if (colorSpaceName.equals("DeviceGray") || colorSpaceName.equals(PdfBrush.k(""))
				|| colorSpaceName.equals("")) {
			return new PdfColorSpace(1);
		}
		if (colorSpaceName.equals("DeviceCMYK") || colorSpaceName.equals(PdfExtGraphicState.k(""))
				|| colorSpaceName.equals(PdfBrush.k(""))) {
			return new PdfColorSpace(3);
		}
		if (colorSpaceName.equals("Pattern")) {
			return new PdfColorSpace(27);
		}

		HashMap resourcesMap = (HashMap) getResourceDict(new PdfName("ColorSpace"),
				new PdfName(colorSpaceName)).getMap();
		if (resourcesMap.containsKey(new PdfName("ColorSpace"))) {
			PdfObject colorSpaces = (PdfObject) resourcesMap.get(new PdfName("ColorSpace"));
			// The ColorSpace entry and the named entry may each be indirect, so both are resolved
			// repeatedly until a direct object remains.
			while (colorSpaces instanceof PdfIndirectReference) {
				colorSpaces = page.originDoc.reader.resolveObject(colorSpaces);
			}
			if (colorSpaces instanceof PdfDict) {
				PdfDict colorSpacesDict = (PdfDict) colorSpaces;
				if (colorSpacesDict.map.containsKey(new PdfName(colorSpaceName))) {
					PdfObject colorSpaceEntry = (PdfObject) colorSpacesDict.map.get(new PdfName(colorSpaceName));
					while (colorSpaceEntry instanceof PdfIndirectReference) {
						colorSpaceEntry = page.originDoc.reader.resolveObject(colorSpaceEntry);
					}
					colorSpace = getViewerColorspace(colorSpaceEntry);
				}
			}
		}
		return colorSpace;
	}

	/**
	 * Appends a cubic curve with both control points given; y values are negated for the flipped
	 * space, and with no current point the segment is skipped because GeneralPath refuses a curve
	 * without an initial moveTo.
	 */
	public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3) {
		y1 = -y1;
		y2 = -y2;
		y3 = -y3;
		if (generalPath.getCurrentPoint() != null) {
			generalPath.curveTo(x1, y1, x2, y2, x3, y3);
		}
	}

	/**
	 * The end point doubles as the second control point: control (10, 20) and end (30, 40) give
	 * curveTo(10, -20, 30, -40, 30, -40).
	 */
	public void curveTo_y(float x1, float y1, float x3, float y3) {
		y1 = -y1;
		y3 = -y3;
		if (generalPath.getCurrentPoint() != null) {
			generalPath.curveTo(x1, y1, x3, y3, x3, y3);
		}
	}

	/**
	 * The current point serves as the first control point; only the new coordinates are negated
	 * because the stored point is already in flipped space.
	 */
	public void curveTo_v(float x2, float y2, float x3, float y3) {
		y2 = -y2;
		y3 = -y3;
		if (generalPath.getCurrentPoint() != null) {
			float currentX = (float) generalPath.getCurrentPoint().getX();
			float currentY = (float) generalPath.getCurrentPoint().getY();
			generalPath.curveTo(currentX, currentY, x2, y2, x3, y3);
		}
	}

	/**
	 * Starts a new subpath and clears isPathReset so a later closePath acts on it.
	 */
	public void moveTo(float x, float y) {
		y = -y;
		generalPath.moveTo(x, y);
		isPathReset = false;
	}

	public void lineTo(float x, float y) {
		y = -y;
		if (generalPath.getCurrentPoint() != null) {
			generalPath.lineTo(x, y);
		}
	}

	/**
	 * Builds a closed four-corner subpath through moveTo and lineTo, so each y is negated once;
	 * x=0, y=0, w=10, h=5 stores (0,0), (10,0), (10,-5), (0,-5). A negative width or height places
	 * the rectangle on the other side of the start point.
	 */
	public void rectangleTo(double x, double y, double w, double h) {
		moveTo((float) x, (float) y);
		lineTo((float) (x + w), (float) y);
		lineTo((float) (x + w), (float) (y + h));
		lineTo((float) x, (float) (y + h));
		generalPath.closePath();
	}
	
	protected void pushToMiscResourceStack(Object miscResource)
	{
		miscResourceStack.push(miscResource);
	}
	
	/**
	 * Returns null instead of throwing when nothing is pushed, so an unbalanced pop leaves the
	 * page resources as the only scope.
	 */
	protected Object popFromMiscResourceStack()
	{
		if (miscResourceStack.isEmpty() == false)
		{
	        return miscResourceStack.pop();
		}
		else
		{
			return null;
		}
	}
	
	
	/**
	 * The pattern stacks below follow the same push and pop-or-null scheme as the resource stack.
	 */
	protected void pushToPatternObjectsListStack(Object patternObj)
	{
		patternObjectsListStack.push(patternObj);
	}

	protected Object popFromPatternObjectsListStack()
	{
		if (patternObjectsListStack.isEmpty() == false)
		{
	        return patternObjectsListStack.pop();
		}
		else
		{
			return null;
		}
	}
	
	
	
	protected void pushToPatternCellStack(Object patternObj)
	{
		patternCellStack.push(patternObj);
	}

	protected Object popFromPatternCellStack()
	{
		if (patternCellStack.isEmpty() == false)
		{
	        return patternCellStack.pop();
		}
		else
		{
			return null;
		}
	}
	
	
	protected void pushToPatternGraphicsStateStack(Object patternGsObj)
	{
		patternGraphicsStateStack.push(patternGsObj);
	}

	protected Object popFromPatternGraphicsStateStack()
	{
		if (patternGraphicsStateStack.isEmpty() == false)
		{
	        return patternGraphicsStateStack.pop();
		}
		else
		{
			return null;
		}
	}
	
	
	/**
	 * Looks up the page by number and then prepares state exactly as the PdfPage constructor does;
	 * the graphics state itself is created later by initializeGraphicsState.
	 */
	public PageContentRenderer(int pageNum, PdfDocument document) throws PdfException,
			IOException {
		lastCM_GState = null;
		lastCM_GState_After_BT = null;
		TzHorizontalScale = 1.0F;
		textWidth = 0;
		numOfType3StreamsOccurred = 0;
		numOfBI_InsideType3CharStream = 0;
		currentType3CharCode = -1;
		pendingStack = null;
		this.pageNum = pageNum;
		this.document = document; 
		this.page = document.getPage(pageNum);

		// Without page resources pageResources stays null, and getResourceDict then returns null
		// when no nested dictionary matches.
		if (page.rResources != null) {
			pageResources = (HashMap) page.rResources.clone();
		}

		miscResourceStack = new Stack();
		patternObjectsListStack = new Stack();
		patternCtmStack = new Stack();
		patternCellStack = new Stack();
		patternGraphicsStateStack = new Stack();
		
		// The render cache lives on the document, so fonts and patterns built by one renderer are
		// found by any other renderer of the same document.
		if ((this.document).renderResources == null)
		{
			(this.document).renderResources = new RenderResourceCache();
		}
		// Fills pageWidthPx, pageHeightPx and the crop origin that initializeGraphicsState reads
		// later.
		computePageBounds();
	}
	

    /**
     * Same setup as the page-number constructor but with the page supplied directly; pageNum stays
     * 0.
     */
    public PageContentRenderer(PdfPage page, PdfDocument document) throws PdfException,
			IOException {
		lastCM_GState = null;
		lastCM_GState_After_BT = null;
		TzHorizontalScale = 1.0F;
		textWidth = 0;
		numOfType3StreamsOccurred = 0;
		numOfBI_InsideType3CharStream = 0;
		currentType3CharCode = -1;
		pendingStack = null;
        this.document = document; 
        this.page = page;

        if (page.rResources != null) {
            pageResources = (HashMap) page.rResources.clone();
        }

        miscResourceStack = new Stack();
        patternObjectsListStack = new Stack();
        patternCtmStack = new Stack();
        patternCellStack = new Stack();
        patternGraphicsStateStack = new Stack();
        
        if (this.document.renderResources == null)
        {
            this.document.renderResources = new RenderResourceCache();
        }
        computePageBounds();
    }

	// sets up the default graphics state and the transform from PDF page space to Java space
	void initializeGraphicsState() {
		graphicalState = new Stack();
		FGStateBT_stack = new Stack();
		generalPath = new GeneralPath();
		// Defaults: a black pen one unit wide with cap and join codes 0, a black fill and both
		// alphas fully opaque.
		pdfPen = new PdfPen();
		pdfPen.width = 1.0;
		pdfPen.strokeColor = Color.black;
		pdfPen.capStyle = 0;
		pdfPen.joinStyle = 0;
		pdfBrush = new PdfBrush();
		pdfBrush.fillColor = Color.black;
		caBrushValue = 1.0F;
		CAPenValue = 1.0F;
		matrix = new AffineTransform();
		FTRmMatrix = new AffineTransform();

		// The y translation uses the page height, except for 270 degrees and non-right angles,
		// where the width is used.
		int translateHeight = pageHeightPx;
		int rotateHeight = pageHeightPx;
		int rotateWidth = pageWidthPx;
		double originX = cropOriginX;
		double originY = cropOriginY;
		AffineTransform transform = new AffineTransform();

		// Adding 360 before the modulus maps -90 to 270, so a negative quarter turn takes the same
		// branch as its positive equivalent.
		int rotation = (360 + page.rotation) % 360;
		if (rotation == 90) {
			// A 90 degree turn also swaps the crop origin coordinates before the translation
			// below.
			transform.rotate(Math.toRadians(90.0), rotateHeight / 2, rotateHeight / 2);
			double tmp = originX;
			originX = originY;
			originY = tmp;
		} else if (rotation == 180) {
			transform.rotate(Math.toRadians(180.0), rotateWidth / 2, rotateHeight / 2);
		} else if (rotation == 270) {
			transform.rotate(Math.toRadians(270.0), rotateHeight / 2, rotateHeight / 2);
			translateHeight = pageWidthPx;
		} else if (rotation % 360 != 0) {
			transform.rotate(Math.toRadians(0.0), rotateWidth / 2, rotateHeight / 2);
			translateHeight = pageWidthPx;
		}

		// When the crop origin equals the page's negative offsets only the origin is subtracted,
		// otherwise the offsets are added on top. With no rotation, origin (0, 0), zero offsets
		// and height 792, the translation is (0, 792), so PDF point (100, 700), stored as (100,
		// -700), lands at (100, 92).
		double offsetY = -page.negOffsetY;
		if (originX == page.negOffsetX && originY == offsetY) {
			transform.concatenate(AffineTransform.getTranslateInstance(0.0 - originX, translateHeight + originY));
		} else {
			transform.concatenate(AffineTransform.getTranslateInstance(0.0 - originX + page.negOffsetX,
					translateHeight + originY + offsetY));
		}
		matrix = transform;
		// Kept before any content transform so later code can still reach the bare page transform.
		pageOriginMatrixJava = (AffineTransform) matrix.clone();
		patternCtmStack.push(new AffineTransform());
	}
    

	/**
	 * Returns the decompressed bytes of the first embedded font program found in a font
	 * descriptor, trying FontFile, then FontFile2, then FontFile3, or null. hasOutlines needs two
	 * slots: [0] tells whether any of the three keys exists, [1] whether FontName begins with a
	 * six-character all-uppercase prefix before '+', as in ABCDEF+Name.
	 */
	protected byte[] getFontStream(PdfDict fontDict, boolean[] hasOutlines) throws IOException,
			PdfException {
		if (fontDict == null) {
			hasOutlines[0] = false;
			hasOutlines[1] = false;
			return null;
		}
		ByteBuffer buffer = null;
		PdfObject fontFile = (PdfObject) fontDict.map.get(new PdfName("FontFile"));
		PdfObject fontFile2 = (PdfObject) fontDict.map.get(new PdfName("FontFile2"));
		PdfObject fontFile3 = (PdfObject) fontDict.map.get(new PdfName("FontFile3"));
		PdfObject readObj = null;

		try {

			if ((fontFile != null) && !(fontFile instanceof PdfNull)) {

				readObj = getObject(fontFile);

				if (readObj instanceof PdfStream) {
					PdfStream type1FontObj = (PdfStream) readObj;
					PdfFilter.decompress(type1FontObj);
					buffer = type1FontObj.streamBuffer;
				}

			} else if ((fontFile2 != null) && !(fontFile2 instanceof PdfNull)) {

				readObj = getObject(fontFile2);

				if (readObj instanceof PdfStream) {
					PdfStream type1FontObj = (PdfStream) readObj;
					PdfFilter.decompress(type1FontObj);
					buffer = type1FontObj.streamBuffer;
				}

			} else if ((fontFile3 != null) && !(fontFile3 instanceof PdfNull)) {

				readObj = getObject(fontFile3);

				if (readObj instanceof PdfStream) {
					PdfStream type1FontObj = (PdfStream) readObj;
					PdfFilter.decompress(type1FontObj);
					buffer = type1FontObj.streamBuffer;
				}
			}

		} catch (PdfException e) {
			buffer = null;
		}

		// A key whose value is PdfNull still counts as present, so hasOutlines[0] can be true
		// while no bytes are returned; a PdfException during reading gives null bytes in the same
		// way.
		if ((fontFile == null) && (fontFile2 == null) && (fontFile3 == null)) {
			hasOutlines[0] = false;
			hasOutlines[1] = false;
		} else {
			hasOutlines[0] = true;
			PdfName fontName = (PdfName) getObject(fontDict.getValue(new PdfName("FontName")));
			if(fontName != null) {
				String fontNameStr = fontName.getString();
				// A name without '+' gives index -1 and an empty tag, so hasOutlines[1] becomes
				// false.
				int index = fontNameStr.indexOf('+');
				String tag = "";
				if (index != -1)
					tag = fontNameStr.substring(0, index);
				if (index == 6 && tag.equals(tag.toUpperCase())) {
					hasOutlines[1] = true;
				} else {
					hasOutlines[1] = false;
				}
			}
		}

		// The bytes are copied from position 0 up to the buffer limit, leaving the stream buffer
		// positioned at its limit.
		if (buffer != null) {
			byte[] streamBytes = new byte[buffer.capacity()];
			buffer.position(0);
			buffer.get(streamBytes, 0, buffer.limit());
			return streamBytes;
		}
		return null;
	}

	/**
	 * Returns the resources dictionary defining resourceName under resourceType: with no nested
	 * resources it wraps the page resources without checking them, otherwise it scans pushed
	 * dictionaries from the top and falls back to the page resources. Callers must still look up
	 * the type and name inside the result.
	 */
	protected PdfDict getResourceDict(PdfName resourceType, PdfName resourceName) throws IOException,
			PdfException {
		if (miscResourceStack.isEmpty()) {
			if (pageResources != null) {
				return new PdfDict(pageResources);
			}
			return null;
		}

		// search the nested resource dictionaries from the innermost one outwards
		for (int i = miscResourceStack.size() - 1; i >= 0; i--) {
			PdfDict resourcesDict = (PdfDict) miscResourceStack.get(i);
			// The type entry may be indirect, so it is resolved before the key test.
			PdfObject typeDict = getObject(resourcesDict.getValue(resourceType));
			if (typeDict != null && typeDict instanceof PdfDict
					&& ((PdfDict) typeDict).getMap().containsKey(resourceName)) {
				return resourcesDict;
			}
		}

		if (pageResources != null) {
			return new PdfDict(pageResources);
		}
		return null;
	}

	/**
	 * Rebuilds the current processor font with another encoding at its current size; the old one
	 * is disposed first, so if the rebuild fails or returns null, fontProcessorFont stays null and
	 * an IOException goes to sendRenderError.
	 */
	protected void changeEncodingForFontProcessorFont(int encoding)
			throws PdfException, IOException {
		double currentFontSize = pdfViewerFont.getFontProcessorFont().getFontSize();
		fontProcessorFont = null;
		pdfViewerFont.getFontProcessorFont().dispose();

		FontProcessorFont newFont = null;
		try {
			newFont = createFontProcessorFont(pdfViewerFont.fontResourceName, currentFontSize, encoding);
		} catch (IOException e) {
			sendRenderError(e);
		}
		if (newFont != null) {
			pdfViewerFont.fontProcessorFont = newFont;
			fontProcessorFont = pdfViewerFont.fontProcessorFont;
		}
	}

	/**
	 * Handles color operands in a Pattern color space: the last operand names the pattern, which
	 * is resolved through the resources, cached per document, and for PatternType 1 paired with a
	 * PdfPatternGraphicsState holding a fallback color read from the leading operands.
	 */
	protected void processPattern(String[] params,
			boolean isFillPattern, boolean isStrokePattern,
			PdfColorSpace currentColorSpace,
			int currentColorSpaceKind, Queue queue) {
		try {
			// substring(1) drops the name's leading character, so operands {"0.5", "/P1"} select
			// pattern P1.
			String patternName = params[params.length - 1].substring(1);
			PdfDict resourcesDict = getResourceDict(new PdfName("Pattern"), new PdfName(patternName));
			PdfObject patternsObj = null;
			if (resourcesDict != null) {
				patternsObj = (PdfDict) getObject(resourcesDict.getValue(new PdfName("Pattern")));
			}
			if (patternsObj != null) {
				// The Pattern entry may be indirect, so it is resolved until a dictionary is
				// reached.
				while (!(patternsObj instanceof PdfDict)) {
					patternsObj = page.originDoc.reader.resolveObject(patternsObj);
				}
			}

			PdfObject patternEntry;
			// Only indirect pattern entries are handled, since the cache key is built from the
			// resolved object's numbers.
			if (patternsObj instanceof PdfDict
					&& ((PdfDict) patternsObj).map.get(new PdfName(patternName)) != null
					&& (patternEntry = (PdfObject) ((PdfDict) patternsObj).map.get(new PdfName(patternName))) instanceof PdfIndirectReference) {
				PdfObject patternObj = page.originDoc.reader.resolveObject(patternEntry);
				// The key is rebuilt from the resolved object's original object and generation
				// numbers, so every use of the same pattern object shares one PatternCell.
				PdfIndirectReference reference = new PdfIndirectReference(patternObj.originalObjNo,
						patternObj.genNumber);

				// patterns are cached per document
				if (document.renderResources.containsPattern(reference)) {
					patternCell = document.renderResources.getPattern(reference);
				} else {
					patternCell = new PatternCell(patternObj, page);
					document.renderResources.addPattern(reference, patternCell);
				}

				// A pattern stream keeps PatternType in its stream dictionary, a plain dictionary
				// holds it directly; both are read as integers.
				int patternType = 0;
				if (patternObj instanceof PdfStream) {
					patternType = ((PdfInteger) ((PdfStream) patternObj).streamDict
							.getValue(new PdfName("PatternType"))).getInt();
				} else if (patternObj instanceof PdfDict) {
					patternType = ((PdfInteger) ((PdfDict) patternObj).getValue(new PdfName("PatternType"))).getInt();
				}

				// The incoming color space kind decides how many leading operands are consumed
				// from queue: one as gray, three as RGB, four through convertCMYK2RGB; too few
				// operands or any other kind give light gray fill or black stroke.
				if (patternType == 1) {
					boolean isFill = false;
					boolean isStroke = false;
					if (isFillPattern) {
						isFill = true;
					} else {
						isStroke = true;
					}
					Color fillColor = null;
					Color strokeColor = null;
					switch (currentColorSpaceKind) {
					case 28:
						if (params.length >= 1) {
							float gray = Float.parseFloat((String) queue.poll());
							if (isFillPattern) {
								fillColor = new Color(gray, gray, gray);
							} else {
								strokeColor = new Color(gray, gray, gray);
							}
						} else if (isFillPattern) {
							fillColor = Color.LIGHT_GRAY;
						} else {
							strokeColor = Color.BLACK;
						}
						break;
					case 29:
						if (params.length >= 3) {
							float redVal = Float.parseFloat((String) queue.poll());
							float greenVal = Float.parseFloat((String) queue.poll());
							float blueVal = Float.parseFloat((String) queue.poll());
							if (isFillPattern) {
								fillColor = new Color(redVal, greenVal, blueVal);
							} else {
								strokeColor = new Color(redVal, greenVal, blueVal);
							}
						} else if (isFillPattern) {
							fillColor = Color.LIGHT_GRAY;
						} else {
							strokeColor = Color.BLACK;
						}
						break;
					case 30:
						if (params.length >= 4) {
							Color cmykColor = convertCMYK2RGB(Float.parseFloat((String) queue.poll()),
									Float.parseFloat((String) queue.poll()), Float.parseFloat((String) queue.poll()),
									Float.parseFloat((String) queue.poll()));
							if (isFillPattern) {
								fillColor = cmykColor;
							} else {
								strokeColor = cmykColor;
							}
						} else if (isFillPattern) {
							fillColor = Color.LIGHT_GRAY;
						} else {
							strokeColor = Color.BLACK;
						}
						break;
					default:
						if (isFillPattern) {
							fillColor = Color.LIGHT_GRAY;
						} else {
							strokeColor = Color.BLACK;
						}
						break;
					}
					patternGraphicsState = new PdfPatternGraphicsState(isFill, isStroke, fillColor, strokeColor);
				}
			}

			// patternCell is not cleared on entry, so once any pattern has been set the paint
			// color stays unchanged; only when no pattern exists does fill fall back to light gray
			// or stroke to black.
			if (patternCell != null) {
				return;
			}
			if (isFillPattern) {
				pdfBrush.fillColor = Color.LIGHT_GRAY;
				return;
			}
			pdfPen.strokeColor = Color.BLACK;
		} catch (Exception e) {
			sendRenderError(e);
		}
	}

	/**
	 * Builds the glyph outline for a text run from fontProcessorFont, choosing lookup by glyph
	 * index, character, glyph name or encoded strings from pdfViewerFont's leading, encoding type
	 * and embedded or symbolic flags. A FontProcessingException sets the flag in slot 0 and
	 * returns whatever shape exists so far, null when the lookup itself failed.
	 */
	protected Shape getOutlineUsingFontProcessorFont(String textToRender,
			double fontSize, double unitsPerEm,
			boolean[] isErrorDuringRenderingWithFontProcessorFont)
			throws PdfException, IOException {
		Shape shape = null;
		isErrorDuringRenderingWithFontProcessorFont[0] = false;

		// Single characters and longer runs take separate routes; only the single-character route
		// handles NUL and retries after a failed encoded lookup.
		if (textToRender.length() == 1) {
			try {
				fontProcessorFont.setFontSize(fontSize);
				if (pdfViewerFont.leading == 4) {
					if (textToRender.charAt(0) == '\0') {
						// a zero character only advances the pen by its width
						float charWidth = pdfViewerFont.flags;
						char ch = textToRender.charAt(0);
						// flags serves as the width when the table is missing, too short for the
						// code, or holds Integer.MIN_VALUE there.
						if (pdfViewerFont.widths != null && ch < pdfViewerFont.widths.length
								&& (charWidth = pdfViewerFont.widths[ch]) == Integer.MIN_VALUE) {
							charWidth = pdfViewerFont.flags;
						}
						// Example: a width of 500 with 1000 units per em at size 12 gives an
						// advance of 6; the path holds only a point at that advance, so nothing is
						// drawn.
						float advance = (float) (charWidth / unitsPerEm * fontSize);
						GeneralPath path = new GeneralPath();
						path.moveTo(advance, 0.0F);
						path.closePath();
						shape = path;
					} else if (pdfViewerFont instanceof CidFontText) {
						String mappedText = ((CidFontText) pdfViewerFont).getCIDToGIDMappedText(textToRender);
						shape = fontProcessorFont.getShapeForGlyphIndex(fontSize, mappedText.charAt(0), false);
					} else {
						shape = fontProcessorFont.getShapeForGlyphIndex(fontSize, textToRender.charAt(0), false);
					}
				} else if (pdfViewerFont.encodingType != 1 && pdfViewerFont.encodingType != 2
						&& !pdfViewerFont.isSymbolic || pdfViewerFont.isEmbedded) {
					// Reached by any embedded font, or by a non-symbolic one whose encoding type
					// is neither 1 nor 2; the outer else takes the remaining non-embedded fonts.
					if (pdfViewerFont.isEmbedded && pdfViewerFont.isSymbolic) {
						String[] encodedText = pdfViewerFont.getEncodedTextForEmbSymbolicFont(textToRender);
						shape = fontProcessorFont.getShapeForStringArray(fontSize, encodedText, false, true);
					} else if (pdfViewerFont.leading == 2 && pdfViewerFont.isEmbedded) {
						shape = fontProcessorFont.getShapeForChar(fontSize, textToRender.charAt(0), false);
					} else if (pdfViewerFont.leading == 1 && pdfViewerFont.isEmbedded
							&& (pdfViewerFont.encodingType == 1 || pdfViewerFont.encodingType == 2)) {
						String[] encodedText = pdfViewerFont.getEncodedTexForEmbFont(textToRender);
						shape = fontProcessorFont.getShapeForStringArray(fontSize, encodedText, false, true);
					} else {
						shape = fontProcessorFont.getShapeForChar(fontSize, textToRender.charAt(0), false);
					}
				} else {
					String[] encodedText = pdfViewerFont.getEncodedTexForEmbFont(textToRender);
					try {
						shape = fontProcessorFont.getShapeForStringArray(fontSize, encodedText, false, true);
					} catch (FontProcessingException e) {
						// With leading 2 the raw text is retried as one string unless encoding
						// left it unchanged; with leading 1 a control character below space is
						// drawn as a single named glyph; every other failure is rethrown to the
						// outer handler.
						if (pdfViewerFont.leading == 2) {
							StringBuffer joinedText = new StringBuffer();
							for (int i = 0; i < encodedText.length; i++) {
								joinedText.append(encodedText[i]);
							}
							if (joinedText.toString().equals(textToRender)) {
								throw e;
							}
							shape = fontProcessorFont.getShapeForStringArray(fontSize, new String[] { textToRender },
									false, true);
						} else {
							if (pdfViewerFont.leading != 1) {
								throw e;
							}
							if (encodedText[0].charAt(0) >= ' ') {
								throw e;
							}
							shape = fontProcessorFont.getShapeForGlyphName(fontSize, PdfExtGraphicState.k(""), true);
						}
					}
				}
			} catch (FontProcessingException e) {
				isErrorDuringRenderingWithFontProcessorFont[0] = true;
				return shape;
			}
		} else {
			try {
				fontProcessorFont.setFontSize(fontSize);
				if (pdfViewerFont.leading == 4) {
					// For a multi-character leading-4 run one advance is computed from the first
					// width entry, or flags when there is no table, and passed with the whole run.
					float charWidth = pdfViewerFont.flags;
					int firstIndex = 0;
					if (pdfViewerFont.widths != null && firstIndex < pdfViewerFont.widths.length) {
						charWidth = pdfViewerFont.widths[firstIndex];
					}
					float advance = (float) (charWidth / unitsPerEm * fontSize);
					if (pdfViewerFont instanceof CidFontText) {
						String mappedText = ((CidFontText) pdfViewerFont).getCIDToGIDMappedText(textToRender);
						shape = fontProcessorFont.getShapeForIdentityH_Text(fontSize, mappedText, false, false, advance);
					} else {
						shape = fontProcessorFont.getShapeForIdentityH_Text(fontSize, textToRender, false, false, advance);
					}
				} else if (pdfViewerFont.encodingType != 1 && pdfViewerFont.encodingType != 2
						&& !pdfViewerFont.isSymbolic || pdfViewerFont.isEmbedded) {
					if (pdfViewerFont.isEmbedded && pdfViewerFont.isSymbolic) {
						String[] encodedText = pdfViewerFont.getEncodedTextForEmbSymbolicFont(textToRender);
						shape = fontProcessorFont.getShapeForStringArray(fontSize, encodedText, false, true);
					} else if (pdfViewerFont.leading == 1 && pdfViewerFont.isEmbedded
							&& (pdfViewerFont.encodingType == 1 || pdfViewerFont.encodingType == 2)) {
						String[] encodedText = pdfViewerFont.getEncodedTexForEmbFont(textToRender);
						shape = fontProcessorFont.getShapeForStringArray(fontSize, encodedText, false, true);
					} else {
						shape = fontProcessorFont.getShapeForText(fontSize, textToRender, false, false);
					}
				} else {
					String[] encodedText = pdfViewerFont.getEncodedTexForEmbFont(textToRender);
					shape = fontProcessorFont.getShapeForStringArray(fontSize, encodedText, false, true);
				}
			} catch (FontProcessingException e) {
				isErrorDuringRenderingWithFontProcessorFont[0] = true;
			}
		}
		return shape;
	}

	/**
	 * Clamps to [0, 1]; NaN fails both comparisons and is returned unchanged.
	 */
	protected float Clip01(double f) {
        if (f < 0)
            return 0;
        else if (f > 1)
            return 1;
        else
            return (float)f;
    }

	/**
	 * Converts CMYK to RGB by multilinear interpolation over the corners of the CMYK unit cube:
	 * each corner's RGB value is weighted by the product of c or 1-c, m or 1-m, y or 1-y and k or
	 * 1-k, summed and clamped. Corner channels not listed add nothing, and the all-ink corner is
	 * absent, so (1, 1, 1, 1) gives black.
	 */
	protected Color convertCMYK2RGB(float cyanVal, float magentaVal, float yellowVal,
			float blackVal) {
		float rgbVal[] = new float[3];

		// complements of the ink values
		double invCyan = 1.0F - cyanVal;
		double invMagenta = 1.0F - magentaVal;
		double invYellow = 1.0F - yellowVal;
		double invBlack = 1.0F - blackVal;

		// each corner of the CMYK cube contributes its RGB value weighted by
		// its interpolation factor

		// for 0,0,0,0
		double weight = invCyan * invMagenta * invYellow * invBlack;
		// Example: (0, 0, 0, 0.5) gives weight 0.5 here and 0.5 for the next corner, so R = 0.5 +
		// 0.0687, G = 0.5 + 0.0608, B = 0.5 + 0.0628.
		double accumulateRValueCMYK = weight;
		double accumulateGValueCMYK = weight;
		double accumulateBValueCMYK = weight;

		// for 0,0,0,1
		weight = invCyan * invMagenta * invYellow * blackVal;
		accumulateRValueCMYK += .1373 * weight;
		accumulateGValueCMYK += .1216 * weight;
		accumulateBValueCMYK += .1255 * weight;

		// for 0,0,1,0
		weight = invCyan * invMagenta * yellowVal * invBlack;
		accumulateRValueCMYK += weight;
		accumulateGValueCMYK += .949 * weight;

		// for 0,0,1,1
		weight = invCyan * invMagenta * yellowVal * blackVal;
		accumulateRValueCMYK += .1098 * weight;
		accumulateGValueCMYK += .102 * weight;

		// for 0,1,0,0
		weight = invCyan * magentaVal * invYellow * invBlack;
		accumulateRValueCMYK += .9255 * weight;
		accumulateBValueCMYK += .549 * weight;

		// for 0,1,0,1
		weight = invCyan * magentaVal * invYellow * blackVal;
		accumulateRValueCMYK += .1412 * weight;

		// for 0,1,1,0
		weight = invCyan * magentaVal * yellowVal * invBlack;
		accumulateRValueCMYK += .9294 * weight;
		accumulateGValueCMYK += .1098 * weight;
		accumulateBValueCMYK += .1412 * weight;

		// for 0,1,1,1
		weight = invCyan * magentaVal * yellowVal * blackVal;
		accumulateRValueCMYK += .1333 * weight;

		// for 1,0,0,0
		weight = cyanVal * invMagenta * invYellow * invBlack;
		accumulateGValueCMYK += .6784 * weight;
		accumulateBValueCMYK += .9373 * weight;

		// for 1,0,0,1
		weight = cyanVal * invMagenta * invYellow * blackVal;
		accumulateGValueCMYK += .0588 * weight;
		accumulateBValueCMYK += .1412 * weight;

		// for 1,0,1,0
		weight = cyanVal * invMagenta * yellowVal * invBlack;
		accumulateGValueCMYK += .651 * weight;
		accumulateBValueCMYK += .3137 * weight;

		// for 1,0,1,1
		weight = cyanVal * invMagenta * yellowVal * blackVal;
		accumulateGValueCMYK += .0745 * weight;

		// for 1,1,0,0
		weight = cyanVal * magentaVal * invYellow * invBlack;
		accumulateRValueCMYK += .1804 * weight;
		accumulateGValueCMYK += .1922 * weight;
		accumulateBValueCMYK += .5725 * weight;

		// for 1,1,0,1
		weight = cyanVal * magentaVal * invYellow * blackVal;
		accumulateBValueCMYK += .0078 * weight;

		// for 1,1,1,0
		weight = cyanVal * magentaVal * yellowVal * invBlack;
		accumulateRValueCMYK += .2118 * weight;
		accumulateGValueCMYK += .2119 * weight;
		accumulateBValueCMYK += .2235 * weight;

        // The weights sum to 1, but clamping still keeps channel sums and out-of-range inputs
        // inside the Color constructor's [0, 1] range.
        rgbVal[0] = Clip01(accumulateRValueCMYK);
        rgbVal[1] = Clip01(accumulateGValueCMYK);
        rgbVal[2] = Clip01(accumulateBValueCMYK);
        
		return new Color(rgbVal[0],rgbVal[1],rgbVal[2]);
    }

	/**
	 * Applies the stream's Filter entry, a single name or an array, in order; a stream without
	 * Filter is left untouched.
	 */
	protected void decompressStream(PdfStream stream) throws IOException,
			PdfException {
		PdfObject objectValue;
		if ((objectValue = (PdfObject) stream.streamDict.map.get(new PdfName("Filter"))) != null) {
			int[] filterType = getDecompFilterType(objectValue); 
			decompByFilters(filterType, stream);

		}
	}

	/**
	 * Runs the decoders in array order, each working on the buffer the previous one produced; a
	 * code of 0 returns at once, so filters after an unknown name are not applied.
	 */
	protected void decompByFilters(int[] filterType, PdfStream stream)
			throws IOException, PdfException {

		for (int filterCount = 0; filterCount < filterType.length; filterCount++) {

			switch (filterType[filterCount]) {
			case 0:
				return;
			case 1:
				PdfFlateFilter.decompress(stream);
				break;
			case 2:
				stream.setBuffer(PdfAscii85Filter.decode(stream.getBuffer()));
				break;
			case 3:
				PdfLZWDecoder lzwFilter = new PdfLZWDecoder(stream);
				lzwFilter.decompress();
				break;
			case 4:
				stream.setBuffer(PdfRunLengthFilter.decode(stream.streamBuffer));
				break;
			case 5:
				stream.setBuffer(PdfAsciiHexFilter.decode(stream.getBuffer()));
				break;
			// Codes above 5, including 6 from DCTDecode, are not decoded here and leave the buffer
			// as it is.
			default:
				break;
			}

		}

	}

	/**
	 * Maps a Filter value to the numeric codes used by decompByFilters and the inline image path:
	 * 1 FlateDecode, 3 LZWDecode, 4 RunLengthDecode, 5 ASCIIHexDecode, 6 DCTDecode, with 2, 7, 8
	 * and 9 for further names. An unknown single name or a value that is neither name nor array
	 * yields {0}.
	 */
	protected int[] getDecompFilterType(Object filter) throws IOException, PdfException {

		int[] filterType = null;
		filterType = new int[] { 0 };
		List filters = null;

		if (filter instanceof PdfName) {
			String filterName = ((PdfName) filter).getString();
			if (filterName.equals("FlateDecode") || filterName.equals(""))
				return new int[] { 1 };
			else if (filterName.equals("DCTDecode") || filterName.equals(""))
				return new int[] { 6 };
			else if (filterName.equals("") || filterName.equals(""))
				return new int[] { 2 };
			else if (filterName.equals("LZWDecode")
					|| filterName.equals(PdfExtGraphicState.k("")))
				return new int[] { 3 };
			else if (filterName.equals("RunLengthDecode")
					|| filterName.equals(""))
				return new int[] { 4 };
			else if (filterName.equals("ASCIIHexDecode")
					|| filterName.equals(""))
				return new int[] { 5 };
			else if (filterName.equals(PdfBrush.k(""))
					|| filterName.equals(PdfExtGraphicState.k("")))
				return new int[] { 7 };
			else if (filterName.equals(PdfBrush.k("")))
				return new int[] { 9 };
			else if (filterName.equals(PdfExtGraphicState.k("")))
				return new int[] { 8 };

		} else if (filter instanceof PdfArray) {
			// Array order is kept, so [/ASCIIHexDecode /FlateDecode] becomes {5, 1} and the hex
			// decoding runs first; an unknown entry becomes 0 and stops the chain there.
			PdfArray filtersArray = (PdfArray) filter;
			filters = filtersArray.getList();
			filterType = new int[filters.size()];

			for (int count = 0; count < filters.size(); count++) {

				String filterName = ((PdfName) filters.get(count))
						.getString();

				if (filterName.equals("FlateDecode") || filterName.equals(""))
					filterType[count] = 1;
				else if (filterName.equals("LZWDecode")
						|| filterName.equals(PdfBrush.k("")))
					filterType[count] = 3;
				else if (filterName.equals("RunLengthDecode")
						|| filterName.equals(""))
					filterType[count] = 4;
				else if (filterName.equals("DCTDecode")
						|| filterName.equals(""))
					filterType[count] = 6;
				else if (filterName.equals("")
						|| filterName.equals(""))
					filterType[count] = 2;
				else if (filterName.equals("ASCIIHexDecode")
						|| filterName.equals(""))
					filterType[count] = 5;
				else if (filterName.equals(PdfExtGraphicState.k(""))
						|| filterName.equals(PdfBrush.k("")))
					filterType[count] = 7;
				else if (filterName.equals(PdfExtGraphicState.k("")))
					filterType[count] = 9;
				else if (filterName.equals(PdfBrush.k(""))) {
					filterType[count] = 8;
				} else {
					filterType[count] = 0;
				}
			}
		}
		return filterType;
	}

	/**
	 * Every lookup in this class goes through the page's source reader, which follows indirect
	 * references.
	 */
	protected PdfObject getObject(PdfObject object) throws IOException,
			PdfException {
		return page.originDoc.reader.resolveObject(object);
	}

	// returns a copy of the built-in width table for a standard Type 1 font
	protected int[] setTypeOneFontWidth(boolean isBold, boolean isItalic) {
		String baseName = this.fontName;
		int[] widths = null;
		String stylelessName;

		// The style suffix is cut at the first comma, or otherwise at a separator from PdfBrush.k.
		int index = baseName.indexOf(",");
		if (index > 0) {
			baseName = baseName.substring(0, index);
			stylelessName = baseName;
		} else {
			int styleIndex = baseName.indexOf(PdfBrush.k(""));
			if (styleIndex > 0) {
				baseName = baseName.substring(0, styleIndex);
			}
			stylelessName = baseName;
		}

		// The prefix position is found in stylelessName but applied to baseName; both hold the
		// same text at this point.
		int prefixIndex = stylelessName.indexOf(PdfExtGraphicState.k(""));
		if (prefixIndex > 0) {
			baseName = baseName.substring(prefixIndex + 1);
		}

		String name = baseName.replaceAll(PdfBrush.k(""), "");
		// Names are compared case-insensitively, and a name matching no family falls through to
		// the Helvetica tables for the requested style.
		if (name.equalsIgnoreCase("Helvetica")
				|| name.equalsIgnoreCase(PdfExtGraphicState.k(""))
				|| name.equalsIgnoreCase(PdfBrush.k(""))
				|| name.toLowerCase().indexOf(PdfExtGraphicState.k("")) != -1) {
			if (isBold && !isItalic) {
				widths = JavaViewerFont.helveticaBoldWidths.clone();
			} else if (isBold && isItalic) {
				widths = JavaViewerFont.helveticaBoldItalicWidths.clone();
			} else if (!isBold && isItalic) {
				widths = JavaViewerFont.helveticaItalicWidths.clone();
			} else if (!isBold && !isItalic) {
				widths = JavaViewerFont.helveticaWidths.clone();
			}
		} else if (name.equalsIgnoreCase(PdfBrush.k(""))
				|| name.equalsIgnoreCase(PdfExtGraphicState.k(""))
				|| name.equalsIgnoreCase(PdfBrush.k(""))
				|| name.equalsIgnoreCase(PdfExtGraphicState.k(""))
				|| name.equalsIgnoreCase(PdfBrush.k(""))
				|| name.equalsIgnoreCase(PdfExtGraphicState.k(""))
				|| name.toLowerCase().indexOf(PdfBrush.k("")) != -1) {
			if (isBold && !isItalic) {
				widths = JavaViewerFont.secondFamilyBoldWidths.clone();
			} else if (isBold && isItalic) {
				widths = JavaViewerFont.secondFamilyBoldItalicWidths.clone();
			} else if (!isBold && isItalic) {
				widths = JavaViewerFont.secondFamilyItalicWidths.clone();
			} else if (!isBold && !isItalic) {
				widths = JavaViewerFont.secondFamilyWidths.clone();
			}
		} else if (name.equalsIgnoreCase(PdfExtGraphicState.k(""))
				|| name.equalsIgnoreCase(PdfBrush.k(""))
				|| name.equalsIgnoreCase(PdfExtGraphicState.k(""))
				|| name.equalsIgnoreCase(PdfBrush.k(""))) {
			// fixed pitch family
			int count = 315;
			// All 315 entries get 600 units, whatever the bold and italic flags.
			widths = new int[315];
			for (int i = 0; i < count; i++) {
				widths[i] = 600;
			}
		} else if (name.equalsIgnoreCase(PdfExtGraphicState.k(""))
				|| name.equalsIgnoreCase(PdfBrush.k(""))
				|| name.equalsIgnoreCase(PdfExtGraphicState.k(""))) {
			// This family and the next have a single table each, so bold and italic are ignored
			// for them.
			widths = JavaViewerFont.fourthFamilyWidths.clone();
		} else if (name.equalsIgnoreCase(PdfBrush.k(""))) {
			widths = JavaViewerFont.fifthFamilyWidths.clone();
		} else if (isBold && !isItalic) {
			widths = JavaViewerFont.helveticaBoldWidths.clone();
		} else if (isBold && isItalic) {
			widths = JavaViewerFont.helveticaBoldItalicWidths.clone();
		} else if (!isBold && isItalic) {
			widths = JavaViewerFont.helveticaItalicWidths.clone();
		} else {
			widths = JavaViewerFont.helveticaWidths.clone();
		}
		return widths;
	}

	/**
	 * colorType true sets the fill and false the stroke; the gray level is clamped to [0, 1] and
	 * the resulting Color is opaque.
	 */
	protected void grayFillandStroke(boolean colorType, float colorVal) {
		if (colorVal < 0) {
			colorVal = 0;
		} else if (colorVal > 1) {
			colorVal = 1;
		}

		if (colorType) {
			pdfBrush.fillColor = new Color(colorVal, colorVal, colorVal);
		} else {
			pdfPen.strokeColor = new Color(colorVal, colorVal, colorVal);
				
		}
	}

	/**
	 * Parses the first three operands and clamps each to [0, 1], so {"1.2", "0.5", "-0.1"} gives
	 * (1, 0.5, 0); extra operands are ignored and the color is opaque.
	 */
	protected void rgbFillnStroke(boolean colorType, String[] params) {

		float redVal = Float.parseFloat(params[0]);
		float greenVal = Float.parseFloat(params[1]);
		float blueVal = Float.parseFloat(params[2]);
		if (redVal > 1) {
			redVal = 1;
		} else if (redVal < 0) {
			redVal = 0;
		}

		if (greenVal > 1) {
			greenVal = 1;
		} else if (greenVal < 0) {
			greenVal = 0;
		}

		if (blueVal > 1) {
			blueVal = 1;
		} else if (blueVal < 0) {
			blueVal = 0;
		}

		if (colorType) {
			pdfBrush.fillColor = new Color(redVal, greenVal, blueVal);
		} else {
			pdfPen.strokeColor = new Color(redVal, greenVal, blueVal);
				
		}
	}

	protected void iccGrayFillandStroke(boolean colorType, String[] params) {
		// try icc gray first, else call gray fillnstroke
		float grayValue = Float.parseFloat(params[0]);
		float strokeGrayValue = grayValue;
		float strokeRGBValue[] = null;

		if ((fillColorSpace != null)
				&& (fillColorSpace.colorspaceType == 7)) {

			ByteBuffer strmBytes = fillColorSpace.alternateStream.streamBuffer;
			byte[] iccbuffer = new byte[strmBytes.limit()];
			strmBytes.position(0);
			strmBytes.get(iccbuffer, 0, strmBytes.limit());

			// The profile bytes, copied from the start of the stream buffer to its limit, build an
			// ICC gray space, and toRGB converts the single component to sRGB.
			ICC_Profile icc_profile = ICC_ProfileGray.getInstance(iccbuffer);
			ICC_ColorSpace icc_grayCS = new ICC_ColorSpace(icc_profile);
			float[] setColorValues = new float[] { grayValue };
			strokeRGBValue = icc_grayCS.toRGB(setColorValues);

			if (colorType) {
				pdfBrush.fillColor = new Color(strokeRGBValue[0],
						strokeRGBValue[1], strokeRGBValue[2]);
			} else {
				pdfPen.strokeColor = new Color(strokeRGBValue[0],
						strokeRGBValue[1], strokeRGBValue[2]);
				
			}

		} else {
			grayFillandStroke(colorType, strokeGrayValue);
		}

	}

	protected void iccRGBFillandStroke(boolean colorType, String[] params) {

		float strokeSetRGBType3Values[] = null;

		// One operand is spread to all three channels as gray, three or more use the first three
		// as RGB without clamping.
		if (params.length == 1)
		{
			float grayStrokeColorValue = Float.parseFloat(params[0]);
			strokeSetRGBType3Values = new float[]{grayStrokeColorValue, grayStrokeColorValue, grayStrokeColorValue};
		}
		else if (params.length >= 3)
		{
			float redStrokeColorValue = Float.parseFloat(params[0]);
			float greenStrokeColorValue = Float.parseFloat(params[1]);
			float blueStrokeColorValue = Float.parseFloat(params[2]);
			
			strokeSetRGBType3Values = new float[] { redStrokeColorValue, greenStrokeColorValue,
					blueStrokeColorValue };
		}

		if (colorType) {
			pdfBrush.fillColor = new Color(strokeSetRGBType3Values[0], strokeSetRGBType3Values[1],
					strokeSetRGBType3Values[2]);
		} else {
			pdfPen.strokeColor = new Color(strokeSetRGBType3Values[0], strokeSetRGBType3Values[1],
					strokeSetRGBType3Values[2]);
		}
	
	}

	/**
	 * Sets the fill (filledPath) or stroke color from string operands according to the kind of the
	 * current color space. With no color space, three operands are read as RGB, four as CMYK, one
	 * as gray, anything else gives light gray fill or black stroke; unparsable numbers give the
	 * same defaults, and other exceptions go to sendRenderError.
	 */
	protected void processFillandStroke(String[] arguments, boolean filledPath,
			boolean strokedPath) {
		float cyan = 0.0F;
		float magenta = 0.0F;
		float yellow = 0.0F;
		float black = 0.0F;
		float red = 0.0F;
		float green = 0.0F;
		float blue = 0.0F;
		// Operands are consumed front to back from a queue, so each branch reads exactly as many
		// as it needs; processPattern receives the same queue.
		Queue queue = new LinkedList(Arrays.asList(arguments));
		try {
			PdfColorSpace colorSpace;
			if (filledPath) {
				colorSpace = fillColorSpace;
			} else {
				colorSpace = strokeColorSpace;
			}

			if (colorSpace != null) {
				int colorspaceType = colorSpace.colorspaceType;
				int baseColorspaceType = colorSpace.baseColorspaceType;
				switch (colorspaceType) {
				// Kind 1, which readColorSpace builds for DeviceGray: one gray operand, used
				// without clamping.
				case 1: {
					float gray = Float.parseFloat((String) queue.poll());
					if (filledPath) {
						pdfBrush.fillColor = new Color(gray, gray, gray);
						return;
					}
					pdfPen.strokeColor = new Color(gray, gray, gray);
					return;
				}
				// Kind 2 accepts one gray value or three RGB values; any other count leaves the
				// color unchanged.
				case 2:
					if (arguments.length == 1) {
						float gray = Float.parseFloat((String) queue.poll());
						if (filledPath) {
							pdfBrush.fillColor = new Color(gray, gray, gray);
							return;
						}
						pdfPen.strokeColor = new Color(gray, gray, gray);
						return;
					}
					if (arguments.length == 3) {
						rgbFillnStroke(filledPath, arguments);
						return;
					}
					return;
				// Kind 3, built for DeviceCMYK: a single operand is used for all four inks, so 0
				// gives white and 1 gives black.
				case 3:
					if (arguments.length == 1) {
						float value = Float.parseFloat((String) queue.poll());
						if (filledPath) {
							pdfBrush.fillColor = convertCMYK2RGB(value, value, value, value);
							return;
						}
						pdfPen.strokeColor = convertCMYK2RGB(value, value, value, value);
						return;
					}
					if (arguments.length == 4) {
						float cyanVal = Float.parseFloat((String) queue.poll());
						float magentaVal = Float.parseFloat((String) queue.poll());
						float yellowVal = Float.parseFloat((String) queue.poll());
						float blackVal = Float.parseFloat((String) queue.poll());
						if (filledPath) {
							pdfBrush.fillColor = convertCMYK2RGB(cyanVal, magentaVal, yellowVal, blackVal);
							return;
						}
						pdfPen.strokeColor = convertCMYK2RGB(cyanVal, magentaVal, yellowVal, blackVal);
						return;
					}
					return;
				// These kinds are read as indexed: the operand is a palette index, and
				// componentCount bytes starting at index times componentCount form the color, so
				// componentCount 3 and index 2 read bytes 6, 7 and 8, each divided by 255.
				case 4:
				case 5:
				case 6:
					if (arguments.length == 1) {
						float colorIndex = Float.parseFloat((String) queue.poll());
						IndexedColorSpace indexedColorSpace = (IndexedColorSpace) colorSpace;
						ByteBuffer lookup = indexedColorSpace.lookupStream.streamBuffer;
						lookup.position(0);
						int[] table = new int[lookup.capacity()];
						for (int i = 0; i < lookup.limit(); i++) {
							table[i] = lookup.get() & 0xff;
						}
						int offset = indexedColorSpace.componentCount * (int) colorIndex;
						int[] components = new int[indexedColorSpace.componentCount];
						for (int i = 0; i < components.length; i++) {
							components[i] = table[offset + i];
						}
						if (components.length == 1) {
							float gray = components[0] / 255.0F;
							blue = gray;
							green = gray;
							red = gray;
						} else if (components.length == 3) {
							red = components[0] / 255.0F;
							green = components[1] / 255.0F;
							blue = components[2] / 255.0F;
						} else if (components.length == 4) {
							Color color = convertCMYK2RGB(components[0] / 255.0F, components[1] / 255.0F,
									components[2] / 255.0F, components[3] / 255.0F);
							red = color.getRed() / 255.0F;
							green = color.getGreen() / 255.0F;
							blue = color.getBlue() / 255.0F;
						}
						if (filledPath) {
							pdfBrush.fillColor = new Color(red, green, blue);
							return;
						}
						pdfPen.strokeColor = new Color(red, green, blue);
						return;
					}
					return;
				// Kinds 16 and 17 reuse the clamping gray and RGB helpers.
				case 16:
					grayFillandStroke(filledPath, Float.parseFloat((String) queue.poll()));
					return;
				case 17:
					rgbFillnStroke(filledPath, arguments);
					return;
				// Kinds 23 and 25 dispatch again on the base kind; when validColors is set the
				// component list decides which operand feeds which channel, otherwise the operands
				// go through the tint transform.
				case 23:
				case 25:
					switch (baseColorspaceType) {
					case 7:
					case 12:
					case 13:
					case 18:
					case 20: {
						// Each list entry matching one of the three channel names takes the next
						// operand, so list order is operand order and unnamed channels stay 0.
						if (colorSpace.validColors) {
							ArrayList rgbList = colorSpace.rgbList;
							for (int i = 0; i < rgbList.size(); i++) {
								if (rgbList.get(i).equals(PdfExtGraphicState.k(""))) {
									red = Float.parseFloat((String) queue.poll());
								} else if (rgbList.get(i).equals(PdfBrush.k(""))) {
									green = Float.parseFloat((String) queue.poll());
								} else if (rgbList.get(i).equals(PdfExtGraphicState.k(""))) {
									blue = Float.parseFloat((String) queue.poll());
								}
							}
							if (filledPath) {
								pdfBrush.fillColor = new Color(red, green, blue);
								return;
							}
							pdfPen.strokeColor = new Color(red, green, blue);
							return;
						}
						// Only the first tint output is used, as a gray level; a null output gives
						// white fill or black stroke, and with no tint transform the color is left
						// unchanged.
						if (arguments.length > 0) {
							float[] inputs = new float[arguments.length];
							for (int i = 0; i < arguments.length; i++) {
								inputs[i] = Float.parseFloat(arguments[i]);
							}
							if (colorSpace.tintTransform != null) {
								float[] outputs = null;
								if (colorSpace.tintTransform instanceof TintTransform) {
									outputs = ((TintTransform) colorSpace.tintTransform).getAlternateColorValues(inputs);
								} else if (colorSpace.tintTransform instanceof TintFunction) {
									outputs = ((TintFunction) colorSpace.tintTransform).getAlternateColorValues(inputs);
								}
								Color color;
								if (outputs != null) {
									color = new Color(outputs[0], outputs[0], outputs[0]);
								} else {
									color = filledPath ? Color.WHITE : Color.BLACK;
								}
								if (filledPath) {
									pdfBrush.fillColor = color;
									return;
								}
								pdfPen.strokeColor = color;
								return;
							}
							return;
						}
						return;
					}
					// In this group the first three tint outputs become the RGB color.
					case 8:
					case 11:
					case 14:
					case 19:
					case 21: {
						if (colorSpace.validColors) {
							ArrayList rgbList = colorSpace.rgbList;
							for (int i = 0; i < rgbList.size(); i++) {
								if (rgbList.get(i).equals(PdfBrush.k(""))) {
									red = Float.parseFloat((String) queue.poll());
								} else if (rgbList.get(i).equals(PdfExtGraphicState.k(""))) {
									green = Float.parseFloat((String) queue.poll());
								} else if (rgbList.get(i).equals(PdfBrush.k(""))) {
									blue = Float.parseFloat((String) queue.poll());
								}
							}
							if (filledPath) {
								pdfBrush.fillColor = new Color(red, green, blue);
								return;
							}
							pdfPen.strokeColor = new Color(red, green, blue);
							return;
						}
						if (arguments.length > 0) {
							float[] inputs = new float[arguments.length];
							if (colorSpace.tintTransform != null) {
								for (int i = 0; i < arguments.length; i++) {
									inputs[i] = Float.parseFloat(arguments[i]);
								}
								float[] outputs = null;
								if (colorSpace.tintTransform instanceof TintTransform) {
									outputs = ((TintTransform) colorSpace.tintTransform).getAlternateColorValues(inputs);
								} else if (colorSpace.tintTransform instanceof TintFunction) {
									outputs = ((TintFunction) colorSpace.tintTransform).getAlternateColorValues(inputs);
								}
								if (filledPath) {
									pdfBrush.fillColor = new Color(outputs[0], outputs[1], outputs[2]);
									return;
								}
								pdfPen.strokeColor = new Color(outputs[0], outputs[1], outputs[2]);
								return;
							}
							// Without a tint transform the operands are still parsed, but the fill
							// becomes gray and the stroke black.
							for (int i = 0; i < arguments.length; i++) {
								inputs[i] = Float.parseFloat(arguments[i]);
							}
							if (filledPath) {
								pdfBrush.fillColor = Color.GRAY;
								return;
							}
							pdfPen.strokeColor = Color.BLACK;
							return;
						}
						return;
					}
					case 9:
					case 10:
					case 15:
					case 22: {
						// When validColors is set, the four inks are read by component name from
						// the list and converted through convertCMYK2RGB; unnamed inks stay 0.
						if (colorSpace.validColors) {
							ArrayList cmykList = colorSpace.cmykList;
							Object[] values = queue.toArray();
							// reorder the operands when there are more of them than named components
							if (queue.size() > cmykList.size()) {
								// Operands are picked by component name from positions 0 to 3, so
								// the reordered queue follows the list order that the reading loop
								// below expects.
								Queue reordered = new LinkedList();
								for (int i = 0; i < cmykList.size(); i++) {
									if (cmykList.get(i).equals(PdfExtGraphicState.k(""))) {
										reordered.add(values[0]);
									} else if (cmykList.get(i).equals(PdfBrush.k(""))) {
										reordered.add(values[1]);
									} else if (cmykList.get(i).equals(PdfExtGraphicState.k(""))) {
										reordered.add(values[2]);
									} else if (cmykList.get(i).equals(PdfBrush.k(""))) {
										reordered.add(values[3]);
									}
								}
								queue = reordered;
							}
							for (int i = 0; i < cmykList.size(); i++) {
								if (cmykList.get(i).equals(PdfExtGraphicState.k(""))) {
									cyan = Float.parseFloat((String) queue.poll());
								} else if (cmykList.get(i).equals(PdfBrush.k(""))) {
									magenta = Float.parseFloat((String) queue.poll());
								} else if (cmykList.get(i).equals(PdfExtGraphicState.k(""))) {
									yellow = Float.parseFloat((String) queue.poll());
								} else if (cmykList.get(i).equals(PdfBrush.k(""))) {
									black = Float.parseFloat((String) queue.poll());
								}
							}
							if (filledPath) {
								pdfBrush.fillColor = convertCMYK2RGB(cyan, magenta, yellow, black);
								return;
							}
							pdfPen.strokeColor = convertCMYK2RGB(cyan, magenta, yellow, black);
							return;
						}
						if (arguments.length > 0) {
							float[] inputs = new float[arguments.length];
							for (int i = 0; i < arguments.length; i++) {
								inputs[i] = Float.parseFloat(arguments[i]);
							}
							float[] outputs = null;
							if (colorSpace.tintTransform instanceof TintTransform) {
								outputs = ((TintTransform) colorSpace.tintTransform).getAlternateColorValues(inputs);
							} else if (colorSpace.tintTransform instanceof TintFunction) {
								outputs = ((TintFunction) colorSpace.tintTransform).getAlternateColorValues(inputs);
							}
							Color color;
							// Four tint outputs are taken as CMYK; a null result gives white fill
							// or black stroke.
							if (outputs != null) {
								color = convertCMYK2RGB(outputs[0], outputs[1], outputs[2], outputs[3]);
							} else {
								color = filledPath ? Color.WHITE : Color.BLACK;
							}
							if (filledPath) {
								pdfBrush.fillColor = color;
								return;
							}
							pdfPen.strokeColor = color;
							return;
						}
						return;
					}
					// The tint outputs are handed to the alternate space, cast to LabColorSpace,
					// which turns them into RGB.
					case 26: {
						if (arguments.length > 0) {
							float[] inputs = new float[arguments.length];
							for (int i = 0; i < arguments.length; i++) {
								inputs[i] = Float.parseFloat(arguments[i]);
							}
							float[] outputs = null;
							if (colorSpace.tintTransform != null) {
								if (colorSpace.tintTransform instanceof TintTransform) {
									outputs = ((TintTransform) colorSpace.tintTransform).getAlternateColorValues(inputs);
								} else if (colorSpace.tintTransform instanceof TintFunction) {
									outputs = ((TintFunction) colorSpace.tintTransform).getAlternateColorValues(inputs);
								}
							}
							LabColorSpace labColorSpace = (LabColorSpace) colorSpace.alternateColorSpace;
							float[] rgb = labColorSpace.labToRGB(outputs);
							if (filledPath) {
								pdfBrush.fillColor = new Color(rgb[0], rgb[1], rgb[2]);
								return;
							}
							pdfPen.strokeColor = new Color(rgb[0], rgb[1], rgb[2]);
							return;
						}
						return;
					}
					default:
						if (filledPath) {
							pdfBrush.fillColor = Color.LIGHT_GRAY;
							return;
						}
						pdfPen.strokeColor = Color.BLACK;
						return;
					}
				// Kind 24 dispatches on the base kind to iccGrayFillandStroke,
				// iccRGBFillandStroke, or the same one-or-four operand CMYK handling as kind 3.
				case 24:
					switch (baseColorspaceType) {
					case 7:
					case 20:
						iccGrayFillandStroke(filledPath, arguments);
						return;
					case 8:
					case 21:
						iccRGBFillandStroke(filledPath, arguments);
						return;
					case 9:
					case 10:
					case 22:
						if (arguments.length == 1) {
							float value = Float.parseFloat((String) queue.poll());
							if (filledPath) {
								pdfBrush.fillColor = convertCMYK2RGB(value, value, value, value);
								return;
							}
							pdfPen.strokeColor = convertCMYK2RGB(value, value, value, value);
							return;
						}
						if (arguments.length == 4) {
							float cyanVal = Float.parseFloat((String) queue.poll());
							float magentaVal = Float.parseFloat((String) queue.poll());
							float yellowVal = Float.parseFloat((String) queue.poll());
							float blackVal = Float.parseFloat((String) queue.poll());
							if (filledPath) {
								pdfBrush.fillColor = convertCMYK2RGB(cyanVal, magentaVal, yellowVal, blackVal);
								return;
							}
							pdfPen.strokeColor = convertCMYK2RGB(cyanVal, magentaVal, yellowVal, blackVal);
							return;
						}
						return;
					default:
						if (filledPath) {
							pdfBrush.fillColor = Color.LIGHT_GRAY;
							return;
						}
						pdfPen.strokeColor = Color.BLACK;
						return;
					}
				// One operand is repeated for all three Lab components; three or more use the
				// first three.
				case 26: {
					float[] labValues = null;
					if (arguments.length == 1) {
						float value = Float.parseFloat((String) queue.poll());
						labValues = new float[] { value, value, value };
					} else if (arguments.length >= 3) {
						labValues = new float[3];
						labValues[0] = Float.parseFloat((String) queue.poll());
						labValues[1] = Float.parseFloat((String) queue.poll());
						labValues[2] = Float.parseFloat((String) queue.poll());
					}
					if (colorSpace.colorspaceType == 26) {
						float[] rgb = ((LabColorSpace) colorSpace).labToRGB(labValues);
						if (filledPath) {
							pdfBrush.fillColor = new Color(rgb[0], rgb[1], rgb[2]);
							return;
						}
						pdfPen.strokeColor = new Color(rgb[0], rgb[1], rgb[2]);
						return;
					}
					return;
				}
				// Kind 27, which readColorSpace returns for Pattern, hands all operands to
				// processPattern together with the base kind.
				case 27:
					processPattern(arguments, filledPath, strokedPath, colorSpace, baseColorspaceType, queue);
					return;
				default:
					if (filledPath) {
						pdfBrush.fillColor = Color.LIGHT_GRAY;
						return;
					}
					pdfPen.strokeColor = Color.BLACK;
					return;
				}
			}

			// no color space set: guess it from the operand count
			if (arguments.length == 3) {
				rgbFillnStroke(filledPath, arguments);
				return;
			}
			if (arguments.length == 4) {
				float cyanVal = Float.parseFloat((String) queue.poll());
				float magentaVal = Float.parseFloat((String) queue.poll());
				float yellowVal = Float.parseFloat((String) queue.poll());
				float blackVal = Float.parseFloat((String) queue.poll());
				if (filledPath) {
					pdfBrush.fillColor = convertCMYK2RGB(cyanVal, magentaVal, yellowVal, blackVal);
					return;
				}
				pdfPen.strokeColor = convertCMYK2RGB(cyanVal, magentaVal, yellowVal, blackVal);
				return;
			}
			if (arguments.length == 1) {
				grayFillandStroke(filledPath, Float.parseFloat((String) queue.poll()));
				return;
			}
			if (filledPath) {
				pdfBrush.fillColor = Color.LIGHT_GRAY;
				return;
			}
			pdfPen.strokeColor = Color.BLACK;
		} catch (NumberFormatException e) {
			// A malformed number falls back to light gray fill or black stroke instead of being
			// reported.
			if (filledPath) {
				pdfBrush.fillColor = Color.LIGHT_GRAY;
				return;
			}
			pdfPen.strokeColor = Color.BLACK;
		} catch (Exception e) {
			// Any other failure, such as too few operands or a value out of the Color range, is
			// reported and the color keeps its previous value.
			sendRenderError(e);
		}
	}

	/**
	 * Parses a dash string into the pen; an empty array or one of only zeros means solid, which
	 * clears pdfPen.dashArray and both stored strings so paint calls stop re-applying them. Parsed
	 * arrays {0, 0} give a solid line while {3, 0} is kept; a null phase sets phase 0.
	 */
	protected void setDashPattern(String dashArrayStr, String dashPhaseStr) {
		float[] dashArray = stringToFloatArray(dashArrayStr);
		int count = 0;
		for (int n = 0; n < dashArray.length; n++) {
			if (dashArray[n] == 0)
				count++;
		}
		if (dashArray.length > 0) {
			if (count == dashArray.length) {
				pdfPen.dashArray = null;
				dashPhase = null;
				dashPattern = null;
			} else {
				pdfPen.dashArray = dashArray;
			}
		} else {
			pdfPen.dashArray = null;
			dashPhase = null;
			dashPattern = null;
		}
		if (dashPhaseStr != null) {
			pdfPen.dashPhase = Double.parseDouble(dashPhaseStr);
		} else {
			pdfPen.dashPhase = 0;
		}
	}

	/**
	 * Joins the values with the same PdfExtGraphicState.k value that stringToFloatArray splits on,
	 * inside brackets, so restoreGraphicsState can rebuild dashPattern; null gives null and an
	 * empty array gives "[]".
	 */
	protected String floatArrayToString(float[] paramsFloatArray) {
		if (paramsFloatArray == null) {
			return null;
		}
		StringBuffer sbuffer = null;
		if (paramsFloatArray.length > 0) {
			sbuffer = new StringBuffer();
			sbuffer.append("[");
			for (int count = 0; count < paramsFloatArray.length; count++) {

				if (count == (paramsFloatArray.length - 1)) {
					sbuffer.append(String.valueOf(paramsFloatArray[count]));
				} else {
					sbuffer.append(String.valueOf(paramsFloatArray[count])
							+ PdfExtGraphicState.k(""));
				}

			}

			sbuffer.append("]");

		} else {
			return "[]";
		}
		return sbuffer.toString();

	}

	protected float[] stringToFloatArray(String text) { // takes string and
														// changes to float
														// array
		int start = text.indexOf('[');
		// Text after the first '[' and before the last ']' is used, so the brackets are optional.
		if (start != -1) {
			text = text.substring(start + 1);
		}
		int end = text.lastIndexOf(']');
		if (end != -1) {
			text = text.substring(0, end);
		}
		
		text = text.trim();
		
		// An empty bracket pair splits into one empty piece, which becomes a single 0, so
		// setDashPattern then treats it as solid.
		String[] valueString = text.split(PdfExtGraphicState.k(""));
		float[] valueFloat = new float[valueString.length]; 

		// Pieces that are not numbers become 0 instead of failing the whole array.
		for (int i = 0; i < valueString.length; i++) {
			try {
				valueFloat[i] = Float.parseFloat(valueString[i]);
			} catch (NumberFormatException e) {
				valueFloat[i] = 0;
			}
		}
		return valueFloat; // returns the matrix values as Float array
	}
	/**
	 * Finds an installed Java font family equal to the cleaned PDF base font name and returns ""
	 * if none matches. Cleaning drops a style suffix after a comma or separator, a prefix up to a
	 * marker, and characters matched by a pattern; family names have their own pattern removed
	 * before comparison.
	 */
	protected String getSimilarFont(String baseFontName) {
		String pdfFontName = baseFontName;
		
		// A null or blank name is replaced by a default from PdfBrush.k before cleaning.
		if (pdfFontName == null || pdfFontName.trim().equals(""))
		{
			pdfFontName = PdfBrush.k("");
		}
		
		String similarFontName = "";
		String stylelessFontName;

		int index;

		index = pdfFontName.indexOf(",");
		if (index > 0) {
			pdfFontName = pdfFontName.substring(0, index);
		} else {
			index = pdfFontName.indexOf(PdfExtGraphicState.k(""));
			if (index > 0) {
				pdfFontName = pdfFontName.substring(0, index);
			}
		}

		stylelessFontName = pdfFontName;

		index = stylelessFontName.indexOf(PdfBrush.k(""));
		if (index > 0) {
			pdfFontName = pdfFontName.substring(index + 1);
		}

		pdfFontName = pdfFontName.replaceAll(PdfExtGraphicState.k(""), "");

		// The family list is fetched once and cached in availableFontFamilyNames.
		if (availableFontFamilyNames == null) {
			availableFontFamilyNames = GraphicsEnvironment
					.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		}

		for (String javaFontName : availableFontFamilyNames) {
			String javaFontNameMod = javaFontName.replaceAll(
					PdfBrush.k(""), "");
			
			// compareTo equal to 0 is an exact, case-sensitive match, and the first family in the
			// environment's order wins.
			if (pdfFontName.compareTo(javaFontNameMod) == 0)
			{
				similarFontName = javaFontName;
				break;
			}
		}

		return similarFontName;
	}

	/**
	 * Returns the viewer font for a font resource name: it locates the Font dictionary, the cached
	 * page one while no nested resources are pushed or else the innermost defining one, then
	 * reuses the document-cached font for that entry or builds one with FontViewerFactory. Returns
	 * null when the name cannot be found.
	 */
	protected BaseFontEncoding readFont(String fontResourceName,
			float fontSize) throws IOException, PdfException {

		BaseFontEncoding baseEncodingFont = null;

		// pageFontDict is loaded from the page resources only while it is still null.
		if (pageFontDict == null)
		{
	    PdfDict resourcesDict = new PdfDict(pageResources);
		       // Get the font dictionary
		       if (resourcesDict != null) {
		           PdfObject resourcesValue = resourcesDict.getValue(new PdfName("Font"));			
		           if (resourcesValue != null) {				
		        	   pageFontDict = (PdfDict) getObject(resourcesValue);
		           }
		       }
		   }		
		
		PdfDict fontDict = null;
		   if (pageFontDict != null && miscResourceStack.isEmpty())
		   {
			   fontDict = (PdfDict) pageFontDict;
		   }
		   else
		   {
			   // substring(1) drops the operand's leading character before the name lookup.
			   PdfDict fontResourceDict = getResourceDict(new PdfName("Font"), new PdfName(fontResourceName.substring(1)));
		       // Get the font dictionary
		       if (fontResourceDict == null) {
		           return null;
		       }
		       PdfObject fontResourcesValue = fontResourceDict.getValue(new PdfName("Font"));
		       
		       if (fontResourcesValue == null) {
		           return null;
		       }
		
		       fontDict = (PdfDict) getObject(fontResourcesValue);
		       
		       if (fontDict == null) {
		           return null;
		       } 
		       
		   }

        PdfObject fontResourceEntry = fontDict.getValue(new PdfName(fontResourceName.substring(1)));

        if (fontResourceEntry == null) {
            return null;
        }
        
        // Reuse the font already created for this resource entry
        if ((baseEncodingFont = getFontFromPdfResources(fontResourceEntry)) != null) {

        	// A cached font is shared, so its processor font is resized to this call's size; if
        	// resizing fails the cached font is dropped and a new one is built below.
        	if (baseEncodingFont.hasFontProcessorFont())
        	{
        		FontProcessorFont tmpFontProcessorFont = baseEncodingFont.getFontProcessorFont();
        		try {
        			if (tmpFontProcessorFont != null && tmpFontProcessorFont.getFontSize() != fontSize)
        			{
        				tmpFontProcessorFont.setFontSize(fontSize);
        			}
        		} catch (FontProcessingException e) {
        			baseEncodingFont = null;
        		}
        	}
        	if (baseEncodingFont != null)
        	{
        		return baseEncodingFont;
        	}        	
        }

        // Create a viewer font
        FontViewerFactory factory = new FontViewerFactory(this.fontResourceName, fontSize, fontResourceEntry, page);
        baseEncodingFont = factory.createViewerFont();

        // The new font is cached under the same entry object that getFontFromPdfResources is
        // queried with.
        addFontToPdfResources(fontResourceEntry, baseEncodingFont);
        return baseEncodingFont;
	}
	
	/**
	 * Builds a fresh FontProcessorFont for a font resource using the same dictionary lookup as
	 * readFont, then reads the embedded program from the font descriptor and creates the font at
	 * the given size with the requested encoding. Any missing piece or a FontProcessingException
	 * gives null.
	 */
	protected FontProcessorFont createFontProcessorFont(
			String fontResourceName,
			double fontSize, int encoding) throws IOException, PdfException {
					
			if (pageFontDict == null)
			{
		    PdfDict resourcesDict = new PdfDict(pageResources);
			       // Get the font dictionary
			       if (resourcesDict != null) {
			           PdfObject resourcesValue = resourcesDict.getValue(new PdfName("Font"));			
			           if (resourcesValue != null) {				
			        	   pageFontDict = (PdfDict) getObject(resourcesValue);
			           }
			       }
			   }		
			
			PdfDict fontDict = null;
			   if (pageFontDict != null && miscResourceStack.isEmpty())
			   {
				   fontDict = (PdfDict) pageFontDict;
			   }
			   else
			   {
				   PdfDict fontResourceDict = getResourceDict(new PdfName("Font"), new PdfName(fontResourceName.substring(1)));
			       // Get the font dictionary
			       if (fontResourceDict == null) {
			           return null;
			       }
			       PdfObject fontResourcesValue = fontResourceDict.getValue(new PdfName("Font"));
			       
			       if (fontResourcesValue == null) {
			           return null;
			       }
			
			       fontDict = (PdfDict) getObject(fontResourcesValue);
			       
			       if (fontDict == null) {
			           return null;
			       } 
			       
			   }

		        PdfObject fontResourceEntry = fontDict.getValue(new PdfName(fontResourceName.substring(1)));
		        
		        if (fontResourceEntry == null) {
		            return null;
		        }

		        PdfObject referencedFontDictObject = getObject(fontResourceEntry);

		        if (referencedFontDictObject != null && referencedFontDictObject instanceof PdfDict) {
		            PdfDict referencedFontDict = (PdfDict) referencedFontDictObject;
		            PdfDict fontDescrDict = null;

		            PdfArray desFontsArray = (PdfArray) getObject(referencedFontDict.getValue(new PdfName("DescendantFonts")));
		            
		            // When a DescendantFonts array is present, the descriptor of its first entry
		            // is used; otherwise the font's own descriptor.
		            if (desFontsArray != null && desFontsArray.getList().size() > 0)
		            {
		            	PdfDict desFontDict = (PdfDict) getObject((PdfObject)desFontsArray.getList().get(0));
		            		
		            	fontDescrDict = (PdfDict) getObject(desFontDict.getValue(new PdfName("FontDescriptor")));
		            }
		            else
		            {
				        fontDescrDict = (PdfDict)getObject(referencedFontDict.getValue(new PdfName("FontDescriptor")));
		            }

		            // The outline flags are not needed here, so a throwaway two-slot array is
		            // passed.
		            byte byteBuffer[] = getFontStream(fontDescrDict, new boolean[2]);
		        	
		            if (byteBuffer != null) {
		                try 
		            	{
		                	FontProcessorFont newFont = new FontProcessorFont(getFontProcessorStrategy());
		                	// The font name comes from the current pdfViewerFont, not from the
		                	// dictionary just looked up.
		                	newFont.createFont(pdfViewerFont.pdfFontName, byteBuffer, fontSize, 72L, 72L, encoding);
		                	return newFont;
		    			}
		            	catch (FontProcessingException fpe) {
		            		return null;
		    			}
		            }
		            return null;
		        }
		        
			return null;
	}

	/**
	 * Both cache helpers are protected wrappers over the document-wide cache, so subclasses can
	 * replace the caching.
	 */
	protected void addFontToPdfResources(PdfObject fontResourceEntry, BaseFontEncoding font) {
		document.renderResources.addFont(fontResourceEntry, font);
	}

	protected BaseFontEncoding getFontFromPdfResources(PdfObject fontResourceEntry) {
		return document.renderResources.getFont(fontResourceEntry);
	}

	/**
	 * Converts a color space object to a PdfColorSpace: a name is wrapped directly, and an array
	 * is dispatched on its first element to the device, Indexed, ICCBased, DeviceN, Separation,
	 * calibrated, Lab or Pattern classes and cached by object number. Other object types give
	 * null.
	 */
	protected PdfColorSpace getViewerColorspace(Object colorSpaceObj) throws IOException, PdfException {
		PdfColorSpace colorSpace = null;

		if (colorSpaceObj instanceof PdfName) {
			return new PdfColorSpace(colorSpaceObj, this);
		}

		if (colorSpaceObj instanceof PdfArray) {
			if (viewerColorSpaceCache != null) {
				// Lookup and storage both use the object number, so arrays with number 0 are never
				// cached and are rebuilt on every call.
				if (colorSpaceObj instanceof PdfArray
						&& viewerColorSpaceCache.containsKey(new Integer(((PdfObject) colorSpaceObj).objNumber))) {
					return (PdfColorSpace) viewerColorSpaceCache.get(new Integer(((PdfObject) colorSpaceObj).objNumber));
				}
			} else {
				viewerColorSpaceCache = new HashMap();
			}

			PdfArray colorSpaceArray = (PdfArray) colorSpaceObj;
			// The first array element must be a name; an unrecognized family leaves colorSpace
			// null, and that null is still cached for a nonzero object number.
			String family = ((PdfName) colorSpaceArray.getList().get(0)).getString();
			if (family.equals("DeviceGray") || family.equals("")) {
				colorSpace = new PdfColorSpace((PdfName) colorSpaceArray.getList().get(0), this);
			} else if (family.equals("DeviceRGB") || family.equals(PdfExtGraphicState.k(""))) {
				colorSpace = new PdfColorSpace((PdfName) colorSpaceArray.getList().get(0), this);
			} else if (family.equals("DeviceCMYK") || family.equals(PdfBrush.k(""))) {
				colorSpace = new PdfColorSpace((PdfName) colorSpaceArray.getList().get(0), this);
			} else if (family.equals("Indexed") || family.equals("")) {
				colorSpace = new IndexedColorSpace(colorSpaceObj, this);
			} else if (family.equals("ICCBased")) {
				colorSpace = new IccBasedColorSpace(colorSpaceObj, this);
			} else if (family.equals("DeviceN")) {
				colorSpace = new DeviceNColorSpace(colorSpaceObj, this);
			} else if (family.equals("Separation")) {
				colorSpace = new SeparationColorSpace(colorSpaceObj, this);
			} else if (family.equals("")) {
				colorSpace = new CalibratedColorSpace(colorSpaceObj, this);
			} else if (family.equals("")) {
				colorSpace = new CalibratedRgbColorSpace(colorSpaceObj, this);
			} else if (family.equals("")) {
				colorSpace = new LabColorSpace(colorSpaceObj, this);
			} else if (family.equals("Pattern")) {
				colorSpace = new PatternColorSpace(colorSpaceObj, this);
			}

			if (colorSpaceArray.getObjectNumber() != 0) {
				viewerColorSpaceCache.put(new Integer(colorSpaceArray.getObjectNumber()), colorSpace);
			}
		}
		return colorSpace;
	}

	/**
	 * Decodes a show-text operand by its first character: '[' goes to the TJ array parser, '(' to
	 * the literal parser and '<' to the hex parser, each of which also resets TJWidthArray;
	 * anything else yields "".
	 */
	protected String getActualtext(String fontText) throws PdfException {
		String text = fontText.trim();
		String actualText = "";

		if (text.charAt(0) == '[') {
			int index = 0;
			while (index < text.length() && text.charAt(index) != '(' && text.charAt(index) != '<') {
				index++;
			}
			return getTextFromSqrCurly(text);
		}
		if (text.charAt(0) == '(') {
			return getTextFromCurly(text, true);
		}
		if (text.charAt(0) == '<') {
			actualText = getTextFromAngle(text, true);
		}
		return actualText;
	}

	
	/**
	 * Setting a plain stroke color ends a stroke pattern: patternCell and its state are dropped
	 * only when the active pattern state is marked for stroking.
	 */
	public void updateStrokeColor_CMYK(float c, float m, float y,
			float k) {

		if (patternCell != null && patternGraphicsState.isStrokePattern) {
			patternCell = null;
			patternGraphicsState = null;
		}
				
		pdfPen.strokeColor = convertCMYK2RGB(c,
			m, y, k);

	}

	/**
	 * The gray level is clamped to [0, 1] and the stroke color is opaque.
	 */
	public void updateStrokeColor_GRAY(float g) {

		if (patternCell != null && patternGraphicsState.isStrokePattern) {
			patternCell = null;
			patternGraphicsState = null;
		}
		
		if (g < 0) {
			g = 0;
		} else if (g > 1) {
			g = 1;
		}
		pdfPen.strokeColor = new Color(g, g, g);

	}

	public void updateStrokeColor_RGB(float r, float g,
			float b) {

		if (patternCell != null && patternGraphicsState.isStrokePattern) {
			patternCell = null;
			patternGraphicsState = null;
		}

		if (r > 1) {
			r = 1;
		} else if (r < 0) {
			r = 0;
		}

		if (g > 1) {
			g = 1;
		} else if (g < 0) {
			g = 0;
		}

		if (b > 1) {
			b = 1;
		} else if (b < 0) {
			b = 0;
		}

		// Unlike the gray and CMYK setters, the RGB stroke color carries the current stroke alpha
		// CAPenValue.
		pdfPen.strokeColor = new Color(r, g, b, CAPenValue);

	}

	/**
	 * Setting a plain fill color ends a fill pattern in the same way as the stroke setters end a
	 * stroke pattern.
	 */
	public void updateFillColor_cmyk(float c, float m, float y,
			float k) {

		if (patternCell != null && patternGraphicsState.isFillPattern) {
			patternCell = null;
			patternGraphicsState = null;
		}
		
		pdfBrush.fillColor = convertCMYK2RGB(c,
				m, y, k);

	}

	public void updateFillColor_gray(float g) {
		if (patternCell != null && patternGraphicsState.isFillPattern) {
			patternCell = null;
			patternGraphicsState = null;
		}
		
		if (g < 0) {
			g = 0;
		} else if (g > 1) {
			g = 1;
		}
		pdfBrush.fillColor = new Color(g, g, g);

	}

	public void updateFillColor_rgb(float r, float g, float b) {

		if (patternCell != null && patternGraphicsState.isFillPattern) {
			patternCell = null;
			patternGraphicsState = null;
		}
		
		if (r > 1) {
			r = 1;
		} else if (r < 0) {
			r = 0;
		}

		if (g > 1) {
			g = 1;
		} else if (g < 0) {
			g = 0;
		}

		if (b > 1) {
			b = 1;
		} else if (b < 0) {
			b = 0;
		}

		// The RGB fill color carries caBrushValue as its alpha.
		pdfBrush.fillColor = new Color(r, g, b, caBrushValue);

	}

	/**
	 * The operand's first character is dropped, so "/CS0" is looked up as CS0; an unknown name
	 * sets the fill space to null, and later color operators then infer it from the operand count.
	 */
	public void updateColorSpaceForFill(String fillCSResName) throws IOException,
			PdfException {
		String csName = fillCSResName.substring(1);
		fillColorSpace = readColorSpace(csName);

	}

	public void updateColorSpaceForStroke (String strokeCSResName) throws IOException,
			PdfException {

		String csName = strokeCSResName.substring(1);
		strokeColorSpace = readColorSpace(csName);
	}

	/**
	 * A fill pattern is cleared before processing; if the space is still Pattern, processPattern
	 * selects a new one.
	 */
	public void updateColorSpaceForFill_sc(String[] operands) {
		if (patternCell != null && patternGraphicsState.isFillPattern) {
			patternCell = null;
			patternGraphicsState = null;
		}
		processFillandStroke(operands, true, false);
	}

	public void updateColorSpaceForStroke_SC(String[] operands) {
		if (patternCell != null && patternGraphicsState.isStrokePattern) {
			patternCell = null;
			patternGraphicsState = null;
		}
		processFillandStroke(operands, false, true);
	}

	/**
	 * Draws a named XObject: finds the resources that define it, reads their XObject dictionary
	 * (direct or indirect), resolves the named entry to a stream and hands it to createImage. A
	 * direct entry is ignored, and any failure while resolving or drawing becomes a PdfException
	 * with a fixed message.
	 */
	public void drawXObject(String imageResName) throws IOException, PdfException {

		PdfDict resourcesDict = getResourceDict(new PdfName("XObject"), new PdfName(imageResName.substring(1)));
		
		Map resourcesDictMap = resourcesDict.getMap();

		Object XObject = resourcesDictMap.get(new PdfName("XObject"));

		Object object = null;
		if (XObject != null) {
			if (XObject instanceof PdfDict) {
				PdfDict XObjDict = (PdfDict) XObject;
				Map innerDictMap = XObjDict.map;
				object = innerDictMap.get(new PdfName(imageResName
						.substring(1)));
			} else if (XObject instanceof PdfIndirectReference) {
				PdfIndirectReference pdfIndirectRef = (PdfIndirectReference) XObject;
				PdfDict imgDict = (PdfDict) page.originDoc.reader.resolveReference(
						pdfIndirectRef);
				object = imgDict.getValue(new PdfName(imageResName
						.substring(1)));

			}
		}

		if (object instanceof PdfIndirectReference) {
			PdfStream obj;
			try {
				PdfIndirectReference pdfIndirectRef = (PdfIndirectReference) object;
				obj = (PdfStream) page.originDoc.reader.resolveReference(
						pdfIndirectRef);
				createImage(obj);

			} catch (Exception e) {
				// The original exception is replaced, so its cause does not reach the caller.
				throw new PdfException(PdfMessages.getString(PdfExtGraphicState.k("")));
			}

		}
	}

	/**
	 * Dispatches on Subtype, compared case-insensitively, to drawFormXObject or drawImageXObject;
	 * other subtypes draw nothing.
	 */
	protected void createImage(PdfStream obj) throws PdfException,
			IOException {

		PdfDict imageDict = obj.getDictionary();

		PdfName subtype = (PdfName) imageDict.getMap().get(new PdfName("Subtype"));

		if (subtype.getName().equalsIgnoreCase(PdfBrush.k(""))) {
			drawFormXObject(obj);

		} else if (subtype.getName().equalsIgnoreCase(PdfExtGraphicState.k(""))) {		
			
			drawImageXObject(obj, false);	
		}
	}

	protected ImageDecoder processInlineImageStream(PdfStream inlineImageStream)
			throws IOException, PdfException {
		InlineImageInfo imageInfo = new InlineImageInfo(inlineImageStream, true, this);
		// Codes follow getDecompFilterType, where 6 is DCTDecode; only the last code in the chain
		// decides, and anything other than 6 or 7 gets the plain decoder.
		int[] filterTypes = imageInfo.filterTypes;
		// the last filter decides which decoder handles the image data
		if (filterTypes[filterTypes.length - 1] == 6) {
			return new DctImageDecoder(imageInfo);
		}
		if (filterTypes[filterTypes.length - 1] == 7) {
			return new EncodedImageDecoder(imageInfo);
		}
		return new PlainImageDecoder(imageInfo);
	}

	/**
	 * Overridable factory for the strategy every new FontProcessorFont is built with in
	 * createFontProcessorFont.
	 */
	protected FontProcessorStrategy getFontProcessorStrategy() {
		return new PDFViewerXFEFont();
	}

	/**
	 * Glyph width operands are accepted and ignored.
	 */
	public void setCharWidth_d0(float wx, float wy) {

	}

	/**
	 * Glyph width and bounding box operands are accepted and ignored.
	 */
	public void setChachedevice_d1(float wx, float wy, float llx, float lly, float urx,
			float ury) {

	}

	/**
	 * Closes the current subpath unless a paint or clip just reset the path; any exception from
	 * closing is swallowed.
	 */
	public void closePath() {

		if (isPathReset == false)
			try {
				generalPath.closePath();
				isPathReset = false;
			} catch (Exception e) {

				isPathReset = false;
			}		
	}

	/**
	 * Wraps the current path into a stroke-only PathShape with clones of pen, brush and the last
	 * updateCM transform (null if none since the last save or restore), then starts an empty path;
	 * for one operator value the subpath is closed first.
	 */
	public void strokePath(String operator) {

		if (operator.equals("")) {
			if (isPathReset == false) {
				generalPath.closePath();
				isPathReset = false;
			}
		}

		
		// The stored dash string is parsed into the pen just before the pen is cloned, so the
		// shape carries the dash restored by restoreGraphicsState.
		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}

		AffineTransform tempTrMatrix = lastCM_GState !=  null ?  (AffineTransform) lastCM_GState.clone() : null;
		int fillOverPrint = 0;
		int strokeOverPrint = 0;
		
		if(patternGraphicsState != null)
		{
			fillOverPrint = (patternGraphicsState.isFillPattern == true) ? 1 : 0;
			strokeOverPrint = (patternGraphicsState.isStrokePattern == true) ? 1 : 0; 
		}
		
		// The pair after the brush is false, true here, true, false in the fill methods and true,
		// true in the fill-and-stroke methods; the last two come from the pattern state flags.
		currPdfViewerShape = new PathShape(generalPath, tempTrMatrix, (PdfPen) pdfPen
				.clone(), (PdfBrush) pdfBrush.clone(), false, true,fillOverPrint == 1 ? true : false,strokeOverPrint == 1 ? true : false);
		// A new path object is created rather than reset, because the PathShape keeps the old one.
		generalPath = new GeneralPath();	
		isPathReset = true;

	}

	/**
	 * Same capture as strokePath, with the non-zero winding rule and both paint flags true.
	 */
	public void fillStrokePathUsingNonZeroWindingRule() {

		generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);

		
		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}

		AffineTransform tempTrMatrix = lastCM_GState !=  null ?  (AffineTransform) lastCM_GState.clone() : null;
		int fillOverPrint = 0;
		int strokeOverPrint = 0;
		
		if(patternGraphicsState != null)
		{
			fillOverPrint = (patternGraphicsState.isFillPattern == true) ? 1 : 0;
			strokeOverPrint = (patternGraphicsState.isStrokePattern == true) ? 1 : 0; 
		}
		
		currPdfViewerShape = new PathShape(generalPath, tempTrMatrix,
				(PdfPen) pdfPen.clone(), (PdfBrush) pdfBrush.clone(), true,
				true,fillOverPrint == 1 ? true : false,strokeOverPrint == 1 ? true : false);

		generalPath = new GeneralPath();
		
		isPathReset = true;
		

	}

	/**
	 * Closes the subpath unless the path was just reset, then fills and strokes it with the
	 * non-zero rule.
	 */
	public void closeFillStrokePathUsingNonZeroWindingRule() {
		if (isPathReset == false) {
			generalPath.closePath();
			isPathReset = false;
		}
		fillStrokePathUsingNonZeroWindingRule();
	}

	public void closeFillStrokePathUsingEvenOddRule() {

			generalPath.closePath();

		fillStrokePathUsingEvenOddRule();
	}

	/**
	 * Same capture as the non-zero variant but with the even-odd winding rule.
	 */
	public void fillStrokePathUsingEvenOddRule() {

		generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);


		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}

		AffineTransform tempTrMatrix = lastCM_GState !=  null ?  (AffineTransform) lastCM_GState.clone() : null;
		int fillOverPrint = 0;
		int strokeOverPrint = 0;
		
		if(patternGraphicsState != null)
		{
			fillOverPrint = (patternGraphicsState.isFillPattern == true) ? 1 : 0;
			strokeOverPrint = (patternGraphicsState.isStrokePattern == true) ? 1 : 0; 
		}
		
		currPdfViewerShape = new PathShape(generalPath, tempTrMatrix,
				(PdfPen) pdfPen.clone(), (PdfBrush) pdfBrush.clone(), true,
				true,fillOverPrint == 1 ? true : false,strokeOverPrint == 1 ? true : false);

		generalPath = new GeneralPath();
		
		isPathReset = true;

	}

	/**
	 * Cap codes 0, 1 and 2 map to BasicStroke butt, round and square; any other code falls back to
	 * butt.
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
			return;

		}
	}

	/**
	 * Join codes 0, 1 and 2 map to BasicStroke miter, round and bevel; any other code falls back
	 * to miter.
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
			return;
		}
	}

	public void updateMiterLimit(double miterLimit) {
		pdfPen.miterLimit = miterLimit;
	}

	public void updatePenWidth(double penWidth) {
		pdfPen.width = penWidth; 
	}

	/**
	 * Concatenates a cm-style matrix onto the current transform in the y-negated space by negating
	 * b, c and f, so operands (1, 0, 0, 1, 10, 20) become a translation by (10, -20), which the
	 * page transform turns into 20 units up. The result also becomes lastTd_GState, FTRmMatrix
	 * and, inside text, lastCM_GState_After_BT.
	 */
	public void updateCM(float elmt11, float elmt12, float elmt21, float elmt22, float xCoord, float yCoord) {

		// negating rotation
		elmt12 = -elmt12;
		elmt21 = -elmt21;

		yCoord = -yCoord;

		AffineTransform tempTrMatrix = new AffineTransform(elmt11, elmt12, elmt21, elmt22, xCoord, yCoord);
		// Starting from the last updateCM result makes consecutive calls compound even when a text
		// move changed matrix in between.
		if (lastCM_GState != null) {
			
			matrix = (AffineTransform) lastCM_GState.clone();
		}
		matrix.concatenate(tempTrMatrix);
		lastCM_GState = (AffineTransform) matrix.clone();
		lastTd_GState = (AffineTransform) matrix.clone();
		
		if (isTextBegun) {	
			lastCM_GState_After_BT = (AffineTransform) matrix.clone();
			is_cm_after_BT = true;
		}
		
		FTRmMatrix = (AffineTransform) matrix.clone();

	}

	/**
	 * Pops the last saved state and puts back transform, pen, brush, font, text parameters,
	 * alphas, color spaces and pattern; an empty stack leaves everything unchanged. GraphicsState
	 * fields are reused under other names, for example alpha holds the font size and miterLimit
	 * the character spacing, so this and saveGraphicsState must keep the same pairing.
	 */
	public void restoreGraphicsState() throws IOException,PdfException {

		if (graphicalState.isEmpty())
			return;
		
		{
			GraphicsState state = (GraphicsState) graphicalState.pop();
			matrix = state.transform;
			pdfBrush = state.brush;
			pdfPen = state.pen;			
			fontResourceName = state.textMode;
			fontSize = state.alpha;
			
			if (fontResourceName != null)
			{
				// Reloading through readFontAfterGraphicsRestore rebuilds jFont and
				// fontProcessorFont for the restored size.
				readFontAfterGraphicsRestore(fontResourceName,fontSize);
			}
			
			TcCharSpace = state.miterLimit;
			wordSpace = state.charSpacing;
			textLead = state.flatness;
			textRise = state.leading;

			caBrushValue = state.lineWidth;
			CAPenValue = state.wordSpacing;
			TzHorizontalScale = state.rise;
			textRenderMode = state.lineCap;
			fillColorSpace = state.fontCopy;
			strokeColorSpace = state.font;
			patternCell = state.shading;
			patternGraphicsState = state.patternState;
			
			// The dash strings are rebuilt from the restored pen so the next stroke re-applies
			// that dash.
			if (pdfPen.dashArray != null) {
				dashPattern = floatArrayToString(pdfPen.dashArray);
			} else {
				dashPattern = null;
			}
			dashPhase = String.valueOf(pdfPen.dashPhase);
			// Clearing both makes the next updateCM or text move start from the restored matrix.
			lastCM_GState = null;
			lastTd_GState = null;
		}
	}

	/**
	 * Pushes a snapshot in which transform, pen and brush are cloned, while the color spaces and
	 * the pattern are stored by reference.
	 */
	public void saveGraphicsState() {
		{
			GraphicsState state = new GraphicsState();
			state.transform = (AffineTransform) matrix.clone();
			state.pen = (PdfPen) pdfPen.clone();
			state.brush = (PdfBrush) pdfBrush.clone();
			if (fontResourceName != null)
				state.textMode = new String(fontResourceName);
			state.alpha = fontSize;
			
			state.lineWidth = caBrushValue;
			state.wordSpacing = CAPenValue;
			
			
			state.miterLimit = TcCharSpace;
			state.charSpacing = wordSpace;
			state.flatness = textLead;
			state.leading = textRise;
			state.lineCap = textRenderMode;			
			state.rise = TzHorizontalScale;
			state.fontCopy = fillColorSpace;
			state.font = strokeColorSpace;
			state.shading = patternCell;
			state.patternState = patternGraphicsState;
			graphicalState.push(state);
			// transformForTm is also reset to the saved transform, so a later updateTextMatrix
			// without beginText starts from here.
			transformForTm = (AffineTransform) matrix.clone();

			lastCM_GState = null;
			lastTd_GState = null;
		}


	}

	/**
	 * Flattens only the path built so far; the tolerance is not kept for later paths.
	 */
	public void updateFlatness(float flatness){
		flattenGeneralPath(flatness);
	}

	public void updateDashPattern(String dashPattern, String dashPhase) {
		setDashPattern(dashPattern, dashPhase);
	}

	/**
	 * Applies two numeric alpha entries of a named graphics state dictionary: each found value is
	 * clamped to [0, 1], stored in CAPenValue or caBrushValue, and written into the current pen or
	 * brush color alpha as (int)(value * 255), so 0.5 gives 127.
	 */
	public void updateFromExtGraphicsStateDict(String extGSResName) throws IOException, PdfException {

		PdfDict extGState = null;

		PdfDict graphicsStateDict = null;

		// With no page dictionary no lookup happens, both flags stay false and the colors keep
		// their alpha.
		if (page.dict != null)
			graphicsStateDict = getResourceDict(new PdfName(""), new PdfName(extGSResName.substring(1)));
			
		if (graphicsStateDict != null)
			extGState = (PdfDict) getObject(graphicsStateDict.getValue(new PdfName("")));		

		isCAPenValueChanged = false;
		iscaBrushValueChanged = false;
		if (extGState != null) {

			PdfDict currResGraphicsState = (PdfDict) getObject(extGState
					.getValue(new PdfName(extGSResName.substring(1))));

			if (currResGraphicsState != null) {

				PdfNumber CAEntry = (PdfNumber) currResGraphicsState
						.getValue(new PdfName(""));
				if (CAEntry != null) {
					CAPenValue = (float) (CAEntry.getVal());
					
					
					if (CAPenValue > 1)
						CAPenValue = 1;

					if (CAPenValue < 0)
						CAPenValue = 0;
					isCAPenValueChanged = true;
				}

				PdfNumber caEntry = (PdfNumber) currResGraphicsState
						.getValue(new PdfName(""));
				if (caEntry != null) {
					caBrushValue = (float) (caEntry.getVal());
					if (caBrushValue > 1)
						caBrushValue = 1;

					if (caBrushValue < 0)
						caBrushValue = 0;
					iscaBrushValueChanged = true;
				}

			}
		}

		if (isCAPenValueChanged) {

			pdfPen.strokeColor = new Color(pdfPen.strokeColor.getRed(),
					pdfPen.strokeColor.getGreen(),
					pdfPen.strokeColor.getBlue(), (int) (CAPenValue * 255));
		}

		if (iscaBrushValueChanged) {

			pdfBrush.fillColor = new Color(pdfBrush.fillColor.getRed(),
					pdfBrush.fillColor.getGreen(), pdfBrush.fillColor.getBlue(),
					(int) (caBrushValue * 255));
		}

	}

	/**
	 * The shading operand is accepted and ignored; nothing is drawn.
	 */
	public void updateShadingPattern(String operand) {

	}

	/**
	 * Builds a ClipPath from the current path for the rule requested since the last clip, then
	 * starts an empty path. Without a current point only an active pattern's clipShape is set, and
	 * the requested rule flags stay set for the next call.
	 */
	public void clipPath() {

		if (generalPath.getCurrentPoint() == null) {
			if (patternCell != null)
				patternCell.clipShape = true;
			return;
		}

		currPdfViewerClip = null;
				
		if (isClippingNonZero) {
							
			generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);
			
			currPdfViewerClip = new ClipPath(generalPath);
			isClippingNonZero = false;

		}

		// Tested after the non-zero rule, so if both were requested the even-odd clip replaces the
		// non-zero one.
		if (isClippingEvenOdd) {

			generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
			currPdfViewerClip = new ClipPath(generalPath);
			isClippingEvenOdd = false;

		}				
		generalPath = new GeneralPath();
		isPathReset = true;

	}

	/**
	 * Only records the request; the clip is built at the next clipPath.
	 */
	public void clipPathUsingEvenOddRule() {
			isClippingEvenOdd = true;

	}

	/**
	 * Only records the request; the clip is built at the next clipPath.
	 */
	public void clipPathUsingNonZeroWindingRule() {
			isClippingNonZero = true;

	}

	/**
	 * Fill-only PathShape with the non-zero winding rule; the dash string is not re-applied, since
	 * nothing is stroked.
	 */
	public void fillPath() {
		generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);


		AffineTransform tempTrMatrix = lastCM_GState !=  null ?  (AffineTransform) lastCM_GState.clone() : null;
		int fillOverPrint = 0;
		int strokeOverPrint = 0;
		
		if(patternGraphicsState != null)
		{
			fillOverPrint = (patternGraphicsState.isFillPattern == true) ? 1 : 0;
			strokeOverPrint = (patternGraphicsState.isStrokePattern == true) ? 1 : 0; 
		}
		
		currPdfViewerShape = new PathShape(generalPath, tempTrMatrix,
				(PdfPen) pdfPen.clone(), (PdfBrush) pdfBrush.clone(), true,
				false,fillOverPrint == 1 ? true : false,strokeOverPrint == 1 ? true : false);

		generalPath = new GeneralPath();
		isPathReset = true;

	}

	/**
	 * Fill-only PathShape with the even-odd winding rule.
	 */
	public void fillPathUsingEvenOddRule() {
		generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);

		AffineTransform tempTrMatrix = lastCM_GState !=  null ?  (AffineTransform) lastCM_GState.clone() : null;
		int fillOverPrint = 0;
		int strokeOverPrint = 0;
		
		if(patternGraphicsState != null)
		{
			fillOverPrint = (patternGraphicsState.isFillPattern == true) ? 1 : 0;
			strokeOverPrint = (patternGraphicsState.isStrokePattern == true) ? 1 : 0; 
		}
		
		currPdfViewerShape = new PathShape(generalPath, tempTrMatrix,
				(PdfPen) pdfPen.clone(), (PdfBrush) pdfBrush.clone(), true,
				false,fillOverPrint == 1 ? true : false,strokeOverPrint == 1 ? true : false);

		generalPath = new GeneralPath();
		isPathReset = true;

	}

	/**
	 * Moves the text position by (x, -y); starting from lastTd_GState makes successive moves add
	 * up, so after beginText moves of (10, 20) and then (0, -14) leave a net translation of (10,
	 * -6) in flipped space.
	 */
	public void updateTextPosition(float xCoord, float yCoord) {

		yCoord = -yCoord;

		AffineTransform tempTrMatrix = AffineTransform
				.getTranslateInstance(xCoord, yCoord);

		if (lastTd_GState != null) {
			
			matrix = (AffineTransform) lastTd_GState.clone();
		}
		matrix.concatenate(tempTrMatrix); // concatenate

		lastTd_GState = (AffineTransform) matrix.clone(); // concatenated value
															// assigned to
															// lastTd

		isTd_used = false;
		is_cm_after_BT = false;
		FTRmMatrix = (AffineTransform) matrix.clone();
	}
	
	

	public void updateTextLead(float textLead) {
		this.textLead = textLead;
	}

	public void moveToStartOfNextLine() {
		float tx = (float) 0;
		float ty = textLead;

		AffineTransform tempTrMatrix = AffineTransform.getTranslateInstance(
				tx, ty);

		if (lastTd_GState != null) {
			
			matrix = (AffineTransform) lastTd_GState.clone();
		}
		matrix.concatenate(tempTrMatrix);
		lastTd_GState = (AffineTransform) matrix.clone();

		isTd_used = false;
		FTRmMatrix = (AffineTransform) matrix.clone();

	}

	public void updateTextPositionAndSetLeading(float xCoord, float yCoord) {
		yCoord = -yCoord;
		// The negated y is kept as the leading, so a later moveToStartOfNextLine repeats the same
		// vertical step.
		textLead = yCoord;

		AffineTransform tempTrMatrix = AffineTransform
				.getTranslateInstance(xCoord, textLead);

		if (lastTd_GState != null) {
			
			matrix = (AffineTransform) lastTd_GState.clone();
		}
		matrix.concatenate(tempTrMatrix);
		lastTd_GState = (AffineTransform) matrix.clone();

		isTd_used = false;
		is_cm_after_BT = false;
		FTRmMatrix = (AffineTransform) matrix.clone();
	}

	/**
	 * Replaces the text matrix: starts over from the transform saved at beginText, or from the
	 * last updateCM inside this text object, and concatenates the operand matrix with b, c and f
	 * negated, so earlier text moves are discarded. The result becomes the base for later relative
	 * moves.
	 */
	public void updateTextMatrix(float elm11, float elm12, float elm21, float elm22, float xCoord, float yCoord) {

		// negating rotation
		elm12 = -elm12;
		elm21 = -elm21;

		yCoord = -yCoord;

		matrix = (AffineTransform) transformForTm.clone();

		if (lastCM_GState_After_BT != null) {
			
			matrix = (AffineTransform) lastCM_GState_After_BT.clone();

		}

		
		is_cm_after_BT = false;

		AffineTransform tempTrMatrix = new AffineTransform(elm11, elm12, elm21, elm22, xCoord, yCoord);
		matrix.concatenate(tempTrMatrix);

		lastTd_GState = (AffineTransform) matrix.clone();
		isTd_used = false;
		
		FTRmMatrix = (AffineTransform) matrix.clone();

	}

	public void updateTextCharSpace(float textCharSpace) {
		this.TcCharSpace = textCharSpace;
	}

	public void updateTextWordSpace(float textWordSpace) {
		this.wordSpace = textWordSpace;
	}

	public void updateTextHorizontalScale(float textHorizontalScale) {
		TzHorizontalScale = textHorizontalScale;
		TzHorizontalScale = TzHorizontalScale / 100;
		
	}

	public void updateTextRenderMode(int textRenderMode) {
		this.textRenderMode = textRenderMode;
	}

	public void updateTextRise(float textRise) {
		this.textRise = textRise;
	}

	/**
	 * Saves matrix for endText and as the base for updateTextMatrix, and clears lastTd_GState so
	 * the first text move starts from matrix.
	 */
	public void beginText() {

		FGStateBT_stack.push(matrix.clone());

		transformForTm = (AffineTransform) matrix.clone();

		lastTd_GState = null; // should set to null when BT is used
		textWidth = 0;

		isTextBegun = true;
		is_cm_after_BT = false;

	}

	public void endText() {
		lastTd_GState = null;
		
		// An endText with no matching beginText keeps the current matrix.
		if (FGStateBT_stack != null && FGStateBT_stack.isEmpty() == false)
		{
			matrix = (AffineTransform) FGStateBT_stack.pop();
		}
		
		textWidth = 0;
		isTextBegun = false;
		is_cm_after_BT = false;
		lastCM_GState_After_BT = null;
	}

	/**
	 * Selects the font for a font operand: a negative size sets isRotatedText and uses the
	 * absolute value, so -12 becomes 12. With no font a Java substitute is used; a font with a
	 * processor font supplies outlines; leading 3 sets neither font; otherwise a Java font of
	 * matching style and size is derived.
	 */
	public void updateTextFont(String fontResName, float fontSize) throws IOException,
			PdfException {
		if (fontSize < 0) {
			isRotatedText = true;
			fontSize = -fontSize;
		} else {
			isRotatedText = false;
		}
		this.fontSize = fontSize;
		fontResourceName = fontResName;
		pdfViewerFont = null;
		pdfViewerFont = readFont(fontResourceName, fontSize);

		if (pdfViewerFont == null) {
			// fall back to a Helvetica substitute
			fontProcessorFont = null;
			// The size is truncated for the substitute, so 10.5 gives a 10-point font.
			jFont = new Font("Arial", 0, (int) fontSize);
			pdfViewerFont = new JavaViewerFont(jFont);
			// fontName is set before setTypeOneFontWidth, which reads it, so the Helvetica width
			// table is chosen.
			fontName = "Helvetica";
			pdfViewerFont.pdfFontName = "Helvetica";
			pdfViewerFont.fontDescriptorFlags = 32;
			pdfViewerFont.encodingType = 1;
			pdfViewerFont.widths = setTypeOneFontWidth(false, false);
			pdfViewerFont.javaFontFamilyName = jFont.getFamily();
			return;
		}

		if (pdfViewerFont.hasFontProcessorFont()) {
			jFont = null;
			fontProcessorFont = pdfViewerFont.getFontProcessorFont();
			fontName = fontProcessorFont.getName();
			return;
		}

		if (pdfViewerFont.leading == 3) {
			fontProcessorFont = null;
			jFont = null;
			return;
		}

		fontProcessorFont = null;
		String javaFontName = pdfViewerFont.font.getFontName();
		fontName = javaFontName;
		// A missing-glyph code already set on the shared viewer font is kept.
		if (pdfViewerFont.missingGlyphCode <= 0) {
			pdfViewerFont.missingGlyphCode = pdfViewerFont.font.getMissingGlyphCode();
		}

		// A font whose name equals a PdfBrush.k value is forced to italic; otherwise the style
		// follows the Java font's own bold and italic flags.
		int style;
		if (javaFontName.equals(PdfBrush.k(""))) {
			style = 2;
		} else if (pdfViewerFont.font.isItalic() && pdfViewerFont.font.isBold()) {
			style = 3;
		} else if (pdfViewerFont.font.isItalic()) {
			style = 2;
		} else if (pdfViewerFont.font.isBold()) {
			style = 1;
		} else {
			style = 0;
		}
		fontStyle = style;
		jFont = pdfViewerFont.font.deriveFont(style, fontSize);
		// The unscaled font is stored back on the viewer font and only jFont gets the horizontal
		// scale, so the next call does not scale twice.
		pdfViewerFont.font = jFont;
		if (TzHorizontalScale != 1.0) {
			jFont = jFont.deriveFont(AffineTransform.getScaleInstance(TzHorizontalScale, 1.0));
		}
	}

	/**
	 * Same font setup as updateTextFont for a restored name, except that fontResourceName is kept
	 * as restored, the substitute gets no javaFontFamilyName, and missingGlyphCode is refreshed
	 * unconditionally.
	 */
	protected void readFontAfterGraphicsRestore(
			String fontResourceName, float fontSize) throws IOException,
			PdfException {
		if (fontSize < 0) {
			isRotatedText = true;
			fontSize = -fontSize;
		} else {
			isRotatedText = false;
		}
		this.fontSize = fontSize;
		pdfViewerFont = null;
		pdfViewerFont = readFont(fontResourceName, fontSize);

		if (pdfViewerFont == null) {
			// fall back to a Helvetica substitute
			fontProcessorFont = null;
			jFont = new Font("Arial", 0, (int) fontSize);
			pdfViewerFont = new JavaViewerFont(jFont);
			this.fontName = "Helvetica";
			pdfViewerFont.pdfFontName = "Helvetica";
			pdfViewerFont.fontDescriptorFlags = 32;
			pdfViewerFont.encodingType = 1;
			pdfViewerFont.widths = setTypeOneFontWidth(false, false);
			return;
		}

		if (pdfViewerFont.hasFontProcessorFont()) {
			jFont = null;
			fontProcessorFont = pdfViewerFont.getFontProcessorFont();
			this.fontName = fontProcessorFont.getName();
			return;
		}

		if (pdfViewerFont.leading == 3) {
			fontProcessorFont = null;
			jFont = null;
			return;
		}

		fontProcessorFont = null;
		String javaFontName = pdfViewerFont.font.getFontName();
		this.fontName = javaFontName;
		pdfViewerFont.missingGlyphCode = pdfViewerFont.font.getMissingGlyphCode();

		int style;
		if (javaFontName.equals(PdfBrush.k(""))) {
			style = 2;
		} else if (pdfViewerFont.font.isItalic() && pdfViewerFont.font.isBold()) {
			style = 3;
		} else if (pdfViewerFont.font.isItalic()) {
			style = 2;
		} else if (pdfViewerFont.font.isBold()) {
			style = 1;
		} else {
			style = 0;
		}
		fontStyle = style;
		jFont = pdfViewerFont.font.deriveFont(style, fontSize);
		pdfViewerFont.font = jFont;
		if (TzHorizontalScale != 1.0) {
			jFont = jFont.deriveFont(AffineTransform.getScaleInstance(TzHorizontalScale, 1.0));
		}
	}

	protected String getTextFromCurly(String fontText, boolean isActualText) throws PdfException {

		String actualText = "";

		String rawText = fontText;

		// The first and last characters are dropped as delimiters; escapes are not interpreted
		// here, and getTextFromSqrCurly resolves them before calling this.
		int textLength = rawText.length() - 1;

		rawText = fontText.substring(1, textLength);
		
		// For leading-4 fonts with metrics the raw bytes become CID text through the embedded or
		// non-embedded decoder; other fonts return the bytes unchanged.
		if (pdfViewerFont.hasMetrics == true && pdfViewerFont.leading == 4)
			{
			if (pdfViewerFont.hasFontProcessorFont() == true) {
			actualText = ((CidFontText)pdfViewerFont).getCIDTextForEmbFont(rawText, false, null);
			}
			else
			{
				actualText = ((CidFontText)pdfViewerFont).getCIDTextForNonEmbFont(rawText, false, null);
			}
		}
		else {

			actualText = rawText;

		}

		// Only whole-operand calls reset TJWidthArray, to zeros one longer than the text; TJ
		// parsing passes false and builds its own array.
		if (isActualText)
		{
			TJWidthArray = new float[actualText.length() + 1];
		}
		
		return actualText;

	}

	/**
	 * Decodes a hex string operand: whitespace is removed, leading-4 fonts with metrics pass the
	 * hex text to the CID decoders, and other fonts turn each pair of digits into one char,
	 * padding an odd last digit with 0. "<48656C6C6F>" gives "Hello" and "<4>" gives char 0x40.
	 */
	protected String getTextFromAngle(String fontText, boolean isActualText) throws PdfException {

		String strFragment = "";
		String actualText = "";
		String decodedText;

		int intFragment;
		int beginIndex = 1;
		String rawText = fontText;

		// The loop bound is measured before whitespace is removed, so when spaces were present the
		// '>' test is what ends the scan.
		int textLength = rawText.length() - 1;

			// remove white space from the text
			StringBuffer str = new StringBuffer();
			String workStr;
			for (int i = 0; i < rawText.length(); i++) {
				char c = rawText.charAt(i);
				if (c != ' ' && c != '\t' && c != '\n')
					str.append(c);
			}
			rawText = str.toString();
			
			
			if (pdfViewerFont.hasMetrics == true && pdfViewerFont.leading == 4)
				{
				if (pdfViewerFont.hasFontProcessorFont() == true) {
				decodedText = ((CidFontText)pdfViewerFont).getCIDTextForEmbFont(rawText, true, null);
				}
				else
				{
					decodedText = ((CidFontText)pdfViewerFont).getCIDTextForNonEmbFont(rawText, true, null);
		}
				actualText = decodedText;
			}
			else {

				while (beginIndex < textLength) {

					if (rawText.charAt(beginIndex) == '>')
						break;

					strFragment += rawText.charAt(beginIndex);
					beginIndex = beginIndex + 1;

					// an odd final digit is padded with 0
					if (rawText.charAt(beginIndex) != '>') {
						workStr = strFragment + rawText.charAt(beginIndex);
					} else {
						workStr = strFragment + '0';
					}
					strFragment = "";

					// Each pair is read as one base-16 number and stored as a single char.
					intFragment = Integer.parseInt(workStr, 16);

					beginIndex = beginIndex + 1;

					actualText += (char) intFragment;

				}
				decodedText = actualText;
			}				

				// The width array is reset only for whole-operand calls, as in getTextFromCurly.
				if (isActualText)
				{
					TJWidthArray = new float[decodedText.length() + 1];
				}
				
		return actualText;
	}

	/**
	 * Parses a TJ array into the text to show and TJWidthArray: literal strings (escapes resolved)
	 * and hex strings are decoded and joined, and each number run is summed into the slot of the
	 * character position where it appears. Strings of two and one characters with one run n
	 * between them give {0, 0, n, 0}.
	 */
	protected String getTextFromSqrCurly(String fontText) throws PdfException {

		String rawText = fontText;
		String numberText = "";
		String fragmentVal = "";

		int beginIndex = 1;

		// Depth of open literal parentheses; only the close that returns it to 0 ends a string.
		int parenthesisLevel = 0;

		// set while inside a ( ) string operand
		int count = 0;

		// characters collected for the current string without a width entry yet
		int charCount = 0;

		// Collects a number run that precedes a string, summed when the string starts.
		StringBuilder addNumberCharacter = new StringBuilder();

		int tempTextLen = rawText.length() - 1;

		// Reset here so a flag left from an earlier TJ array does not carry over.
		firstTJCharWidthBeforeParan = false;

	        boolean flag = false;
	        ArrayList stringVarsList;
	        stringVarsList = new ArrayList();
	        StringBuffer sb = new StringBuffer();

			String tStr = "";
			while ((beginIndex < tempTextLen)) {
				
				tStr = addNumberCharacter.toString().trim();
				// A number run ends when a string begins, and its sum goes into the list before
				// that string's slots; for [-50 (A)] the array becomes {-50, 0}.
				if ((rawText.charAt(beginIndex) == '(') || ((rawText.charAt(beginIndex) == '<') && (tStr.length() > 0)))
				{
					 if(tStr.length()> 0)
		                {
		                    stringVarsList.add(new Float( sumNumbersIn(tStr) ));
		                    flag = true;
		                    firstTJCharWidthBeforeParan = true;
		                    addNumberCharacter.delete(0,addNumberCharacter.length());
		                }
					if (rawText.charAt(beginIndex) == '(') {

						count = 1;
						parenthesisLevel++;

						// nested parentheses belong to the string
						if (parenthesisLevel > 1) {
							fragmentVal += rawText.charAt(beginIndex);
							charCount++;
						}
						beginIndex = beginIndex + 1;
					}
				}

				else if (rawText.charAt(beginIndex) == '\\') {
					// \f, \b, \r and \n become control characters, up to three octal digits become
					// one char so \101 gives 'A', and any other escaped character is kept as
					// itself, which covers \(, \) and \\.
					beginIndex = beginIndex + 1;

					if (rawText.charAt(beginIndex) == 'f') {

						fragmentVal = fragmentVal + '\f';

					} else if (rawText.charAt(beginIndex) == 'b') {

						fragmentVal = fragmentVal + '\b';
					} else if (rawText.charAt(beginIndex) == 'r') {

						fragmentVal = fragmentVal + '\r';

					} else if (rawText.charAt(beginIndex) == 'n') {

						fragmentVal = fragmentVal + '\n';
					}

					else if (Character.isDigit(rawText.charAt(beginIndex))) {

						// octal escape of up to three digits
						int digitEnd = beginIndex + 1;
						while (digitEnd < rawText.length() && digitEnd - beginIndex < 3
								&& Character.isDigit(rawText.charAt(digitEnd))) {
							digitEnd++;
						}

						char completeDigit = (char) Integer.parseInt(
								rawText.substring(beginIndex, digitEnd), 8);

						beginIndex = digitEnd - 1;

						fragmentVal = fragmentVal + String.valueOf(completeDigit);
					} else {

						fragmentVal += rawText.charAt(beginIndex);
					}

					beginIndex = beginIndex + 1;
					charCount++;
				} else if (rawText.charAt(beginIndex) == ')') {

					// A ')' that leaves the depth above 0 is kept as text.
					parenthesisLevel--;
					beginIndex++;

					if (parenthesisLevel == 0) {

						String textPart = getTextFromCurly(PdfBrush.k("") + fragmentVal + PdfExtGraphicState.k(""), false); 
			            if(textPart.equals(""))
			            	{
			                textPart = String.valueOf('\uffff');
			            	}
			            int stringLength = textPart.length();
			            sb.append(textPart);
			            fragmentVal = "";
						count = 0;
			            // If the array continues, the slot after this string is replaced by the
			            // sum of the number run that follows, when there is one.
			            if(rawText.charAt(beginIndex)!=']')
						{
			                // The first string gets one extra slot, the leading slot at index 0;
			                // flag records that it has been added.
			                if(!flag)
			                {
			                    stringLength += 1;
			                }
			                flag = true;
			                for(int i = 0;i < stringLength;i++)
			                	{
			                    stringVarsList.add(new Float( 0.0F ));
			                	}

			                numberText = "";
			                // Characters up to the next string or the end bound form the number
			                // run.
			                while(rawText.charAt(beginIndex) != '(' && rawText.charAt(beginIndex) != '<'
									&& (beginIndex < tempTextLen))
			                {
			                    numberText += rawText.charAt(beginIndex++);
			                }

							if( !numberText.trim().equals( "" ) && !numberText.trim().equals( PdfBrush.k("") ))
			                {
			                    stringVarsList.remove(stringVarsList.size() - 1);
			                    stringVarsList.add(new Float( sumNumbersIn(numberText) ));
			                    flag = true;
			                }
			                numberText = "";
			            }
			            else
			            {
			                if(!flag)
			                {
			                    stringLength += 1;
			                    flag = true;
			                }
			                for(int i = 0;i < stringLength;i++)
			                	{
			                    stringVarsList.add(new Float( 0.0F ));
			                	}
			            }
			            charCount = 0;
			        continue;
					}

					fragmentVal += rawText.charAt(beginIndex - 1);
					charCount++;
				} else if (rawText.charAt(beginIndex) == '<' && count == 0)
				{
					// Hex strings are read up to '>' and decoded the same way; '<' starts one only
					// outside a literal string, when count is 0.
					StringBuffer temp = new StringBuffer();

	                temp.append(rawText.charAt(beginIndex++));
					while (rawText.charAt(beginIndex) != '>')
	                    temp.append(rawText.charAt(beginIndex++));
		                temp.append(rawText.charAt(beginIndex));
		                String temp_Str = temp.toString();
		                String textPart = getTextFromAngle(temp_Str, false);
		                if(textPart.equals(""))
		                {
		                    textPart = String.valueOf('\uffff');
		                }
		                int stringLength = textPart.length();
		                sb.append(textPart);

		                // Unless the array ends here, the run after the hex string is summed into
		                // the slot following its characters.
		                if(rawText.charAt(beginIndex)!=']')
						{
		                    beginIndex++;
		                    if(!flag)
		                    {
		                        stringLength += 1;
		                    }
		                    flag = true;
		                    for(int i = 0;i < stringLength;i++)
		                    	{
		                        stringVarsList.add(new Float( 0.0F ));
		                    	}

		                    numberText = "";
		                    while(rawText.charAt(beginIndex) != '(' && rawText.charAt(beginIndex) != '<' && rawText.charAt(beginIndex) != ']')
		                    {
		                        numberText += rawText.charAt(beginIndex++);
		                    }
							if(!numberText.trim().equals("")&& !numberText.trim().equals( PdfExtGraphicState.k("") ))
		                    {
		                        stringVarsList.remove(stringVarsList.size() - 1);
		                        stringVarsList.add(new Float( sumNumbersIn(numberText) ));
		                        flag = true;
		                    }
		                    else
		                    {
		                        stringVarsList.add(stringVarsList.size()-1,new Float( 0.0F ));
		                    }
		                    numberText = "";
						}

		                else
		                {
		                    if(!flag)
		                    {
		                        stringLength += 1;
		                        flag = true;
		                    }
		                    for(int i = 0;i < stringLength;i++)
		                    {
		                        stringVarsList.add(new Float( 0.0F ));
		                    }
						}
		                charCount = 0;
					continue;

				} else if (count != 0) {

					fragmentVal += rawText.charAt(beginIndex);
					charCount++;

					beginIndex = beginIndex + 1;
				} else {
					// Anything else outside a string is part of a number run.
					addNumberCharacter.append(rawText.charAt(beginIndex++));
				}
			}

		// Characters of an unterminated literal string still get zero slots.
		if (charCount > 0)
		{
			for (int i = 0; i < charCount; i++) {
				stringVarsList.add(new Float( 0.0F ));
			}
		}

		String actualText = sb.toString();

		// A TJ array of numbers only, such as [-50], gives empty text and a single slot holding
		// the sum.
		if (actualText.isEmpty() && addNumberCharacter.length() > 0)
		{
            stringVarsList.add(new Float( sumNumbersIn(addNumberCharacter.toString().trim()) ));
            addNumberCharacter.delete(0,addNumberCharacter.length());
		}
		if (stringVarsList != null) {
			
			// Exactly one slot more than the decoded text is copied from the list.
			int widthCount = actualText.length() + 1;
			TJWidthArray = new float[widthCount];
			
			for (int i = 0; i < widthCount; i++) {
				TJWidthArray[i] = ((Float) stringVarsList.get(i)).floatValue();
			}
		}
		return actualText;
	}

	private float sumNumbersIn(String str) {
		// Tokens are split on a separator from PdfExtGraphicState.k; each token that fails to
		// parse contributes a leading sign or digit followed by the digits after it, so 12.5x adds
		// 12 and -7abc adds -7.
		StringTokenizer tok = new StringTokenizer(str, PdfExtGraphicState.k(""));
	    float sum = 0;
	    String token = "";
	    while (tok.hasMoreTokens()) {
	      token = tok.nextToken();
	      try {
	        sum += Float.parseFloat(token.trim());
	      } catch (Exception e) {
	          // keep only the leading numeric part of a malformed token
	          String trimmed = token.trim();
	          String t = "";
	          // A first character that is neither digit nor '-' is skipped, so the digits after it
	          // still count: x5 adds 5.
	          char first = trimmed.charAt(0);
	          if (Character.isDigit(first) || first == '-')
	            {
	            	t += first;
	            }
	          if (trimmed.length() > 1) {
	              int i= 1;
	              while (i < trimmed.length() && Character.isDigit(trimmed.charAt(i))) {
	                t += trimmed.charAt(i);
	                i++;
	              } 
	              if (t.length() > 0)
	                sum += Float.parseFloat(t);
	          }
	      }
	    }
	    return sum;
	  }

	/**
	 * Sets page size and crop origin from MediaBox and CropBox: the crop box is first cut to the
	 * media box; if it then differs, its size drives the page size, falling back to the media box
	 * when both crop dimensions exceed the page, and otherwise the page size and media box origin
	 * are used. Rotations of 90 and 270 degrees swap width and height.
	 */
	private void computePageBounds() throws IOException, PdfException {
       
		
		PdfArray mediaBox = (PdfArray) document.reader.resolveObject((PdfObject)page.dict
                .map.get(new PdfName("MediaBox")));
		
		PdfArray cropBox = (PdfArray) document.reader.resolveObject((PdfObject)page.dict
                .map.get(new PdfName("CropBox")));

		double[] mediaBoxDoubleArray = null;
		double[] cropBoxDoubleArray = null;

		mediaBoxDoubleArray = page.readRegionBox(mediaBox);

		if (cropBox != null) {
			cropBoxDoubleArray = page.readRegionBox(cropBox);
			Rectangle2D.Double intersectionRect = (Rectangle2D.Double)
				(new Rectangle2D.Double(mediaBoxDoubleArray[0],mediaBoxDoubleArray[1],mediaBoxDoubleArray[2] - mediaBoxDoubleArray[0],mediaBoxDoubleArray[3] - mediaBoxDoubleArray[1])).createIntersection(
						new Rectangle2D.Double(cropBoxDoubleArray[0],cropBoxDoubleArray[1],cropBoxDoubleArray[2] - cropBoxDoubleArray[0], cropBoxDoubleArray[3] - cropBoxDoubleArray[1]));
			// The intersection is written back as corner coordinates x1, y1, x2, y2.
			cropBoxDoubleArray[0] = intersectionRect.x;
			cropBoxDoubleArray[1] = intersectionRect.y;
			cropBoxDoubleArray[2] = intersectionRect.x + intersectionRect.width;
			cropBoxDoubleArray[3] = intersectionRect.y + intersectionRect.height;
		}
		
		if (cropBox != null && page.isArraysEqual(mediaBoxDoubleArray, cropBoxDoubleArray) == false) {

            Rectangle2D.Double mediaBoxRect = new Rectangle2D.Double();

            mediaBoxRect.setRect(mediaBoxDoubleArray[0],mediaBoxDoubleArray[1],Math.abs(mediaBoxDoubleArray[0]-mediaBoxDoubleArray[2]),Math.abs(mediaBoxDoubleArray[1]-mediaBoxDoubleArray[3]));

			Rectangle2D cropBoxRect = new Rectangle2D.Double();
			// The corners go into the x, y, width and height slots, so width minus x and height
			// minus y give the size: corners (10, 20, 600, 800) give 590 by 780.
			cropBoxRect.setRect(cropBoxDoubleArray[0],cropBoxDoubleArray[1],cropBoxDoubleArray[2],cropBoxDoubleArray[3]);           
			
            int pageWidth = (int) Math.abs(cropBoxRect.getWidth() - cropBoxRect.getX());
            int pageHeight = (int) Math.abs(cropBoxRect.getHeight() - cropBoxRect.getY());
            int mediaWidth = (int) Math.ceil(page.getWidth());
            int mediaHeight = (int) Math.ceil(page.getHeight());
            
            // Only when both crop dimensions exceed the rounded-up page size does the media box
            // supply size and origin.
            if (pageWidth > mediaWidth && pageHeight > mediaHeight)
            {
            	this.pageWidthPx = mediaWidth;
                pageHeightPx = mediaHeight;
            	
            	mediaBoxRect = new Rectangle2D.Double();
            	mediaBoxDoubleArray = page.readRegionBox(mediaBox);
				mediaBoxRect.setRect(mediaBoxDoubleArray[0],mediaBoxDoubleArray[1],Math.abs(mediaBoxDoubleArray[0]-mediaBoxDoubleArray[2]),Math.abs(mediaBoxDoubleArray[1]-mediaBoxDoubleArray[3]));
				
				cropOriginX = mediaBoxRect.getX();
	            cropOriginY = mediaBoxRect.getY();
            }
            else 
            {
            	this.pageWidthPx = pageWidth;
                pageHeightPx = pageHeight;
            	// The smaller coordinate of each pair is the origin, so reversed corners still
            	// give the lower-left point.
            	cropOriginX = Math.min(cropBoxRect.getX(), cropBoxRect.getWidth());
            	cropOriginY = Math.min(cropBoxRect.getY(), cropBoxRect.getHeight());            	
            }
            
            int rotation = ((360 + page.rotation) % 360);

            // For 90 degrees the swapped origin is then replaced by the page's crop left and top
            // plus the opposite negative offsets, and the method returns before the 270 check.
            if (rotation == 90) {
                int tmp = pageWidthPx;
                pageWidthPx = pageHeightPx;
                pageHeightPx = tmp;
               
                double tmp1 = cropOriginX;
                cropOriginX = cropOriginY;
                cropOriginY = tmp1;
                
                cropOriginX = page.pageCropLeft + page.negOffsetY;
                cropOriginY = page.pageCropTop + page.negOffsetX;
                return;
            }
            if (rotation == 270) {
                int tmp = pageWidthPx;
                pageWidthPx = pageHeightPx;
                pageHeightPx = tmp;
            }

        } else {
        	// Sizes are rounded up, so a 612.4 wide page gives 613.
        	pageWidthPx = (int) Math.ceil(page.getWidth());
			pageHeightPx = (int) Math.ceil(page.getHeight());            
          
			Rectangle2D.Double mediaBoxRect = new Rectangle2D.Double();

            mediaBoxRect.setRect(mediaBoxDoubleArray[0],mediaBoxDoubleArray[1],Math.abs(mediaBoxDoubleArray[0]-mediaBoxDoubleArray[2]),Math.abs(mediaBoxDoubleArray[1]-mediaBoxDoubleArray[3]));
          	
            cropOriginX = mediaBoxRect.getX();
            cropOriginY = mediaBoxRect.getY();
            
            // A media box with upper x of 0 and a non-negative lower x, such as [612 0 0 792],
            // gets origin x 0 instead of 612.
            if(mediaBoxDoubleArray[2] == 0)
            {
            	if(mediaBoxRect.getX() == mediaBoxRect.getWidth())
					cropOriginX= 0;
            }
            
            // The same rule for y: upper y of 0 with a non-negative lower y gives origin y 0.
            if(mediaBoxDoubleArray[3] == 0)
            {
            	if(mediaBoxRect.getY() == mediaBoxRect.getHeight())
					cropOriginY= 0;
            }
            		
        }
             
	}
	
	
}
