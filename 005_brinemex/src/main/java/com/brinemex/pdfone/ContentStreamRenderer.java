/*
 * Holds the drawing state that a page content stream interpreter updates operator by operator, and
 * turns path, colour, text and font operators into that state. The constructors compute the render
 * size and crop origin from the MediaBox and CropBox. initRenderState must then run before any
 * operator method, because it creates the state stack, path, pen, brush and the flipped, rotated
 * page matrix. Painting methods pass the current path, with cloned pen, brush and CTM, to a
 * ShapeRenderOp in currPdfViewerShape and then start a new path. Resources are looked up innermost
 * first through miscResourceStack, and fonts and patterns are cached on the document's
 * renderResources.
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

abstract class ContentStreamRenderer implements ContentRenderer{
	/**
	 * Resource map of the page, left null when the page has none; getResourceDict and readFont
	 * fall back to it after the nested resource dictionaries pushed on miscResourceStack.
	 */
	protected HashMap pageResources;
	protected PdfPage page;
	protected PdfDocument document;
	/**
	 * Path under construction, in flipped device space; every painting and clipping method passes
	 * it on and replaces it with a new empty path.
	 */
	protected GeneralPath generalPath;
	protected PdfPen pdfPen;
	protected PdfBrush pdfBrush;
	/**
	 * Current transform that text positioning rebuilds and that painting reads. It starts as the
	 * page rotation and origin transform from initRenderState, and endText resets it to cm_matrix.
	 */
	protected AffineTransform matrix;
	/**
	 * Transform made only of the page setup and cm operators, without any text matrix; Tm restarts
	 * matrix from it, and the painting methods clone it as the shape's CTM.
	 */
	protected AffineTransform cm_matrix;
	protected GlyphEncoderBase pdfViewerFont;
	protected FontProcessorFont fontProcessorFont;
	protected Font jFont;
	/**
	 * Snapshot of matrix taken at beginText and at saveGraphicsState; it is also part of the state
	 * backed up around Type 3 glyph streams.
	 */
	protected AffineTransform transformForTm;
	protected AffineTransform transformAfterType3Text; 
	/**
	 * Matrix at the start of the current text line. Td, TD and T* move relative to it, so each
	 * move is taken from the previous line start. beginText clears it, so the first Td of a text
	 * object starts from matrix.
	 */
	protected AffineTransform lastTd_GState = null;
	protected AffineTransform lastCM_GState = null;
	protected AffineTransform lastCM_GState_After_BT=null; 
	protected String fontResourceName;
	protected int fontStyle;
	protected float fontSize;
	/**
	 * Set when a font size operand is negative, in which case the size is stored as positive;
	 * saveGraphicsState encodes the flag again as a negative size.
	 */
	protected boolean isRotatedText;
	protected int pageNum;
	/**
	 * Integer render size computed by initPageBounds; in the crop branch the two values are
	 * swapped for rotations of 90 and 270.
	 */
	private int pageRenderWidth, pageRenderHeight;
	/**
	 * Lower-left corner of the visible area, subtracted in the origin translation that
	 * initRenderState builds.
	 */
	private double cropOriginX, cropOriginY;
	protected String fontName;
	protected boolean patternProcessing;
	protected boolean isCAPenValueChanged;
	protected float CAPenValue;
	protected boolean iscaBrushValueChanged;
	protected float caBrushValue;
	protected String[] availableFontFamilyNames; 
	protected AffineTransform lastCM_GState_backup;
	protected AffineTransform lastTd_GState_backup;
	protected AffineTransform lastCM_GState_After_BT_backup;
	protected AffineTransform transformForTm_backup;
	/**
	 * Copy of matrix, refreshed by updateCM and by every text positioning call; after a Type 3
	 * glyph stream it is advanced by transformAfterType3Text.
	 */
	protected AffineTransform FTRmMatrix;
	protected AffineTransform FTRmMatrix_backup;
	protected AffineTransform cm_matrix_backup;
	protected float TcCharSpace;
	protected String dashPattern;
	protected String dashPhase;
	protected float wordSpace;
	/**
	 * Horizontal scale kept as a fraction, so an operand of 100 is stored as 1; only a value other
	 * than 1 is derived into jFont.
	 */
	protected float TzHorizontalScale = 1f;
	protected boolean isTextBegun;
	protected boolean isTextBegun_backup;	
	protected float textRise;
	protected float textLead;
	protected boolean firstTJCharWidthBeforeParan;
	protected float textWidth = 0;
	/**
	 * Nesting depth of Type 3 glyph streams. Only the step from 0 to 1 saves the text state, and
	 * only the step back to 0 restores it.
	 */
	protected int numOfType3StreamsOccurred = 0;
	protected int numOfBI_InsideType3CharStream = 0;
	protected int currentType3CharCode = -1;
	protected boolean isTd_used = true;
	protected int textRenderMode;
	protected double flatness;
	protected double penWidth;
	/**
	 * Current fill and stroke colour spaces, null until a colour-space operator finds one; they
	 * are saved and restored by reference with the graphics state.
	 */
	ColorSpace2 fillColorSpace;
	ColorSpace2 strokeColorSpace;
	Object savedTextObject;
	Stack renderStack = null;
	protected PdfDict pageFontDict;
	protected Stack miscResourceStack;
	protected Stack patternObjectsListStack; 
	protected Stack formXObjectHeirarchyModifiedStack;
	protected Stack patternCtmStack;
	protected Stack patternCellStack;
	/**
	 * Per-character spacing adjustments of the last shown string, with one more entry than the
	 * decoded text has characters; entries are 0 where no adjustment applies.
	 */
	protected float[] TJWidthArray;
	protected boolean is_cm_after_BT;

	protected AffineTransform pageOriginMatrixJava;

	/**
	 * Active pattern, set by processPattern and cleared by a plain colour setter for the side the
	 * pattern paints.
	 */
	protected PatternCell patternCell;
	protected ShadingPattern currPdfViewerObjectShading;
	/**
	 * Last shape produced by a painting method; each painting call replaces it.
	 */
	protected ShapeRenderOp currPdfViewerShape;
	/**
	 * Last clip built by clipPath; it is null when no clip rule was recorded before that call.
	 */
	protected ClipShape currPdfViewerClip;
	/**
	 * Pending clip flags. The clip operators only set them, and clipPath consumes them when it
	 * builds a ClipShape from the current path.
	 */
	protected boolean isClippingNonZero, isClippingEvenOdd;
	/**
	 * True after painting or clipping has replaced the path, and false again after moveTo;
	 * closePath and closeFillStrokePathUsingNonZeroWindingRule skip closing while it is true.
	 */
	protected boolean isPathReset;
	
	public static final int JAVA_DPI = 72;

	/**
	 * Colour spaces built from arrays, keyed by the array's object number; the map is created on
	 * first use in getViewerColorspace.
	 */
	Map colorSpaceCache;
	
	protected Stack patternGraphicsStateStack;
	
	protected PdfPatternGraphicsState patternGraphicsState;

	PdfRenderErrorHandler renderErrorHandler;

	/**
	 * Stack of GraphicsStateSnapshot objects, pushed by saveGraphicsState and popped by
	 * restoreGraphicsState; initRenderState creates it.
	 */
	protected Stack graphicalState;
	
	protected Stack FGStateBT_stack;

	/**
	 * Looks the page up by number, takes its resources and creates the resource and pattern
	 * stacks. initPageBounds runs last, after page is set, because it reads the page dictionary
	 * and its boxes.
	 */
	public ContentStreamRenderer(int pageNum, PdfDocument document) throws PdfException, IOException{
		this.pageNum = pageNum;
		this.document = document;
		page = this.document.getPage(pageNum);
		
		if(page.rResources != null){
			pageResources = page.rResources;
		} 
		
		miscResourceStack = new Stack();
		formXObjectHeirarchyModifiedStack = new Stack();
		patternObjectsListStack = new Stack();
		patternCtmStack = new Stack();
		patternCellStack = new Stack();
		patternGraphicsStateStack = new Stack();

		// The render resources live on the document, so fonts and patterns cached there are reused
		// by later renderers of the same document.
		if(this.document.renderResources == null)
			this.document.renderResources = new PdfRenderResources();
		initPageBounds();
	}
	
	/**
	 * Same setup as the numbered constructor, but with the page passed in; pageNum keeps its
	 * default of 0.
	 */
	public ContentStreamRenderer(PdfPage page, PdfDocument document) throws PdfException, IOException{
		this.document = document;
		this.page = page;
		
		if(page.rResources != null){
			pageResources = page.rResources;
		} 
		
		miscResourceStack = new Stack();
		formXObjectHeirarchyModifiedStack = new Stack();
		patternObjectsListStack = new Stack();
		patternCtmStack = new Stack();
		patternCellStack = new Stack();
		patternGraphicsStateStack = new Stack();

		if(this.document.renderResources == null)
			this.document.renderResources = new PdfRenderResources();
		initPageBounds();
	}
	

	/**
	 * Resets all per-render state: a black pen of width 1 with butt caps and miter joins, a black
	 * brush, both alpha values at 1, and new matrices. It must run before any operator method,
	 * since the state stack, path, pen and brush are only created here.
	 */
	void initRenderState(){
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
		caBrushValue = 1.0f;
		CAPenValue = 1.0f;
		matrix = new AffineTransform();
		cm_matrix = new AffineTransform();
		FTRmMatrix = new AffineTransform();
		
		// Both sizes used as rotation pivot and vertical translation take the render height, while
		// patternSize takes the render width; the 270 branch and the last branch switch the
		// translation to the width.
		int patternSizeH = pageRenderHeight;		
		int patternSizeW = pageRenderHeight;
		int patternSize = pageRenderWidth;
		// Local copies, so that swapping the crop origin for a 90 degree page leaves the fields
		// unchanged.
		double cropOriginX = this.cropOriginX;
		double cropOriginY = this.cropOriginY;
		AffineTransform rmMatrixJava = new AffineTransform();
		AffineTransform pageOriginMatrixTempJava = new AffineTransform();
		double negOffsetY = page.negOffsetY;
		// Path y values are negated, so adding the page height moves them back onto the canvas.
		// With a crop origin of (0, 0) and a height of 792, a point at y = 100 becomes -100 and
		// then 692. When the crop origin differs from the page's negative offsets, those offsets
		// are added as well.
		if(cropOriginX == page.negOffsetX && cropOriginY == negOffsetY)
			pageOriginMatrixTempJava.concatenate(AffineTransform.getTranslateInstance(0.0 - cropOriginX, (patternSizeH + cropOriginY)));
		else
			pageOriginMatrixTempJava.concatenate(AffineTransform.getTranslateInstance(0.0 - cropOriginX + page.negOffsetX, (patternSizeH + cropOriginY + negOffsetY)));
		// Keeps the unrotated origin transform in pageOriginMatrixJava before the rotation is
		// built.
		pageOriginMatrixJava = (AffineTransform)pageOriginMatrixTempJava.clone();

		// Normalises the page rotation to 0..359, so -90 becomes 270 and 450 becomes 90.
		int rotation = (360 + page.rotation) % 360;

		// A quarter turn about (h/2, h/2), where h is the render height; the crop origin
		// coordinates are swapped only when neither is negative.
		if (rotation == 90) {
			rmMatrixJava.rotate(Math.toRadians(90), patternSizeW / 2, patternSizeW / 2);
			if (!(cropOriginX < 0 || cropOriginY < 0)) {
				double temp = cropOriginX;
				cropOriginX = cropOriginY;
				cropOriginY = temp;
			}
		}
		else if (rotation == 180) {
			// A half turn about (render width / 2, render height / 2).
			rmMatrixJava.rotate(Math.toRadians(180), patternSize / 2, patternSizeW / 2);
		}
		else if (rotation == 270) {
			rmMatrixJava.rotate(Math.toRadians(270), patternSizeW / 2, patternSizeW / 2);
			patternSizeH = pageRenderWidth;
		}
		else if(rotation % 360 != 0){
			rmMatrixJava.rotate(Math.toRadians(0), patternSize / 2, patternSizeW / 2);
			patternSizeH = pageRenderWidth;
		}
		// The origin translation is concatenated after the rotation, so it is applied to points
		// first and the rotation second.
		double negOffsetY1 = page.negOffsetY;
		if(cropOriginX == page.negOffsetX && cropOriginY == negOffsetY1)
			rmMatrixJava.concatenate(AffineTransform.getTranslateInstance(0.0 - cropOriginX, (patternSizeH + cropOriginY)));
		else
			rmMatrixJava.concatenate(AffineTransform.getTranslateInstance(0.0 - cropOriginX + page.negOffsetX, (patternSizeH + cropOriginY + negOffsetY1)));
		
		// matrix and cm_matrix start equal, and an identity transform becomes the base entry of
		// patternCtmStack.
		matrix = rmMatrixJava;		
		
		cm_matrix = (AffineTransform)matrix.clone();
		patternCtmStack.push(new AffineTransform());
	}

	/**
	 * Sets pageRenderWidth, pageRenderHeight and the crop origin from the MediaBox and the
	 * optional CropBox. A CropBox is first cut down to its intersection with the MediaBox; if the
	 * result equals the MediaBox, the page is treated as uncropped.
	 */
	private void initPageBounds() throws IOException, PdfException{
		PdfArray mediaBox = (PdfArray) document.reader.resolve((PdfObject) page.dict.map.get(new PdfName("MediaBox")));
		PdfArray cropBox = (PdfArray) document.reader.resolve((PdfObject) page.dict.map.get(new PdfName("CropBox")));
	  
		double[] mediaBoxArray = page.readRegionBox(mediaBox);
		double[] cropBoxArray = null;
		if (cropBox != null) {
			cropBoxArray = page.readRegionBox(cropBox);
			Rectangle2D.Double mediaRect = new Rectangle2D.Double(mediaBoxArray[0], mediaBoxArray[1], mediaBoxArray[2] - mediaBoxArray[0],
					mediaBoxArray[3] - mediaBoxArray[1]);
			Rectangle2D.Double cropRect = new Rectangle2D.Double(cropBoxArray[0], cropBoxArray[1], cropBoxArray[2] - cropBoxArray[0],
					cropBoxArray[3] - cropBoxArray[1]);

			// Rectangle2D.Double returns its intersection as a Rectangle2D.Double, so the cast
			// holds; the intersected corners replace the crop values.
			Rectangle2D.Double intersectRect = (Rectangle2D.Double) mediaRect.createIntersection(cropRect);

			cropBoxArray[0] = intersectRect.x;
			cropBoxArray[1] = intersectRect.y;
			cropBoxArray[2] = intersectRect.x + intersectRect.width;
			cropBoxArray[3] = intersectRect.y + intersectRect.height;

		}
		if (cropBox != null && !page.isArraysEqual(mediaBoxArray, cropBoxArray)) {
			Rectangle2D.Double mediaRect = new Rectangle2D.Double();
			Rectangle2D.Double mediaRect1 = new Rectangle2D.Double();
			mediaRect1.setRect(mediaBoxArray[0], mediaBoxArray[1], Math.abs(mediaBoxArray[0] - mediaBoxArray[2]), Math.abs(mediaBoxArray[1] - mediaBoxArray[3]));
			mediaRect.setRect(mediaBoxArray[0], mediaBoxArray[1], Math.abs(mediaBoxArray[0] - mediaBoxArray[2]), Math.abs(mediaBoxArray[1] - mediaBoxArray[3]));
			Rectangle2D cropRect = new Rectangle2D.Double();
			// This rectangle stores the upper-right corner in its width and height fields, so
			// width minus x gives the real size: a crop of [10 20 610 800] gives 600 by 780.
			cropRect.setRect(cropBoxArray[0], cropBoxArray[1], cropBoxArray[2], cropBoxArray[3]);
			int cropRectWidth = (int)Math.abs(cropRect.getWidth() - cropRect.getX());
			int cropRectHeight = (int)Math.abs(cropRect.getHeight() - cropRect.getY());
			int pageWidth = (int)Math.ceil(page.getWidth());
			int pageHeight = (int)Math.ceil(page.getHeight());
			
			// When the crop area is larger than the page in both directions, the page size and the
			// MediaBox origin are used. Otherwise the crop size is used, the page's negative
			// offsets are cleared, and the origin is the smaller value of each corner pair, 10 and
			// 20 for the example above.
			boolean isValidCropRectWidth = cropRectWidth > pageWidth;
			boolean isValidCropRectHeight = cropRectHeight > pageHeight;  
			if(isValidCropRectWidth && isValidCropRectHeight){
				pageRenderWidth = pageWidth;
				pageRenderHeight = pageHeight;
				double offsetX, offsetY;
				Rectangle2D.Double negativeOriginRect = new Rectangle2D.Double(); 
				Rectangle2D.Double positiveOriginRect = new Rectangle2D.Double();
				double[] mediaBoxAray = page.readRegionBox(mediaBox);
				negativeOriginRect.setRect(mediaBoxAray[0], mediaBoxAray[1], Math.abs(mediaBoxAray[0] - mediaBoxAray[2]), Math.abs(mediaBoxAray[1] - mediaBoxAray[3]));
				positiveOriginRect.setRect(mediaBoxAray[0], mediaBoxAray[1], Math.abs(mediaBoxAray[0] - mediaBoxAray[2]), Math.abs(mediaBoxAray[1] - mediaBoxAray[3]));
				offsetX = negativeOriginRect.getX();
				offsetY = negativeOriginRect.getY();
				cropOriginX = offsetX;
				cropOriginY = offsetY;
			} else {
				pageRenderWidth = cropRectWidth;
				pageRenderHeight = cropRectHeight;
				page.negOffsetX = 0;
				page.negOffsetY = 0;
				cropOriginX = Math.min(cropRect.getX(), cropRect.getWidth());
				cropOriginY = Math.min(cropRect.getY(), cropRect.getHeight());
			}
			//width height with crop origin co-ordinates
			Rectangle2D.Double cropDimensionRect = new Rectangle2D.Double();
			cropDimensionRect.setRect(cropOriginX, cropOriginY, Math.abs(cropRect.getWidth() - cropRect.getX()), Math.abs(cropRect.getHeight() - cropRect.getY()));
			// A 90 degree page swaps the render width and height and takes its crop origin from
			// the page's crop left and top plus the negative offsets; a 270 degree page only swaps
			// the sizes.
			int rotate = (360 + page.rotation) % 360;
			if (rotate == 90) {
				int temp = pageRenderWidth;
				pageRenderWidth = pageRenderHeight;
				pageRenderHeight = temp;
				double temp1 = cropOriginX;
				cropOriginX = cropOriginY;
				cropOriginY = temp1;
				cropOriginX = (page.pageCropLeft + page.negOffsetY);
				cropOriginY = (page.pageCropTop + page.negOffsetX);
			}
			else if (rotate == 270) { 
				int tmp = pageRenderWidth;
				pageRenderWidth = pageRenderHeight;
				pageRenderHeight = tmp; 
			}
		} else {
			pageRenderWidth = (int) Math.ceil(page.getWidth());
			pageRenderHeight = (int) Math.ceil(page.getHeight());
			Rectangle2D.Double rect = new Rectangle2D.Double();
			Rectangle2D.Double r1 = new Rectangle2D.Double();
			rect.setRect(mediaBoxArray[0], mediaBoxArray[1], Math.abs(mediaBoxArray[0] - mediaBoxArray[2]), Math.abs(mediaBoxArray[1] - mediaBoxArray[3]));
			r1.setRect(mediaBoxArray[0], mediaBoxArray[1], Math.abs(mediaBoxArray[0] - mediaBoxArray[2]), Math.abs(mediaBoxArray[1] - mediaBoxArray[3]));
			double offsetX = rect.getX();
			double offsetY = rect.getY();
			cropOriginX = offsetX;
			cropOriginY = offsetY;
			// When the box's upper-right coordinate on an axis is 0 and its lower-left one is
			// non-negative, the two compared values are equal and the origin on that axis is
			// forced to 0; a MediaBox of [5 0 0 792] gives an x origin of 0 rather than 5.
			if (mediaBoxArray[2] == 0 && rect.getX() == rect.getWidth()) {
				cropOriginX = 0;
			}
			if (mediaBoxArray[3] == 0 && rect.getY() == rect.getHeight()) {
				cropOriginY = 0;
			}
		}
	}

	/**
	 * A name builds a new ColorSpace2 on every call. An array is served from colorSpaceCache when
	 * its object number is already there; otherwise its first element, a family name, selects the
	 * subclass, and an unrecognised family gives null. The result, null included, is cached only
	 * for arrays with a non-zero object number, so direct arrays are rebuilt each time.
	 */
	protected ColorSpace2 getViewerColorspace(Object colorSpaceObject) throws IOException, PdfException {
		ColorSpace2 colorSpace = null;
		if (colorSpaceObject instanceof PdfName) {
			return new ColorSpace2(colorSpaceObject, this);
		}
		if (colorSpaceObject instanceof PdfArray) {
			if (colorSpaceCache != null) {
				if (colorSpaceCache.containsKey(new Integer(((PdfObject) colorSpaceObject).objNumber)))
					return (ColorSpace2) colorSpaceCache.get(new Integer(((PdfObject) colorSpaceObject).objNumber));
			} else {
				colorSpaceCache = new HashMap();
			}
			PdfArray array = (PdfArray) colorSpaceObject;
			String name = ((PdfName) array.getList().get(0)).getString();
			if (name.equals("DeviceGray") || name.equals(""))
				colorSpace = new ColorSpace2((PdfName) array.getList().get(0), this);
			else if (name.equals("DeviceRGB") || name.equals(PdfBoundingRect.decodeString("")))
				colorSpace = new ColorSpace2((PdfName) array.getList().get(0), this);
			else if (name.equals("DeviceCMYK") || name.equals(PdfSignatureInfo.decodeString("")))
				colorSpace = new ColorSpace2((PdfName) array.getList().get(0), this);
			else if (name.equals("Indexed") || name.equals(""))
				colorSpace = new IndexedColorSpace2(colorSpaceObject, this);
			else if (name.equals("ICCBased"))
				colorSpace = new IccBasedColorSpace(colorSpaceObject, this);
			else if (name.equals("DeviceN"))
				colorSpace = new DeviceNColorSpace(colorSpaceObject, this);
			else if (name.equals("Separation"))
				colorSpace = new SeparationColorSpace(colorSpaceObject, this);
			else if (name.equals(""))
				colorSpace = new CieBasedColorSpace(colorSpaceObject, this);
			else if (name.equals(""))
				colorSpace = new CalibratedColorSpace(colorSpaceObject, this);
			else if (name.equals(""))
				colorSpace = new LabColorSpace(colorSpaceObject, this);
			else if (name.equals("Pattern"))
				colorSpace = new PatternColorSpace(colorSpaceObject, this);
			if (array.getObjectNumber() != 0)
				colorSpaceCache.put(new Integer(array.getObjectNumber()), colorSpace);
		}
		return colorSpace;
	}

	/**
	 * Device names return a ColorSpace2 of a fixed kind without reading the resources: 2 for the
	 * RGB names, 1 for gray, 3 for CMYK and 27 for Pattern. Any other name is looked up in the
	 * ColorSpace category of the innermost resources that define it, and null comes back when no
	 * entry matches.
	 */
	protected ColorSpace2 readColorSpace(String colorSpaceName) throws PdfException, IOException {
		ColorSpace2 colorSpace = null;
		if (colorSpaceName.equals("DeviceRGB") || colorSpaceName.equals(PdfBoundingRect.decodeString(""))
				|| colorSpaceName.equals(PdfSignatureInfo.decodeString("")))
			return new ColorSpace2(2);
		if (colorSpaceName.equals("DeviceGray") || colorSpaceName.equals(PdfBoundingRect.decodeString("")) || colorSpaceName.equals(""))
			return new ColorSpace2(1);
		if (colorSpaceName.equals("DeviceCMYK") || colorSpaceName.equals(PdfSignatureInfo.decodeString(""))
				|| colorSpaceName.equals(PdfBoundingRect.decodeString("")))
			return new ColorSpace2(3);
		if (colorSpaceName.equals("Pattern"))
			return new ColorSpace2(27);
		HashMap resources = (HashMap) getResourceDict(new PdfName("ColorSpace"), new PdfName(colorSpaceName)).getMap();
		if (resources.containsKey(new PdfName("ColorSpace"))) {
			PdfObject colorSpaces = (PdfObject) resources.get(new PdfName("ColorSpace"));
			// Follows chains of indirect references until a direct object is reached, for the
			// category and for the entry.
			while (colorSpaces instanceof PdfIndirectReference)
				colorSpaces = page.originDoc.reader.resolve(colorSpaces);
			if (colorSpaces instanceof PdfDict) {
				PdfDict dict = (PdfDict) colorSpaces;
				if (dict.map.containsKey(new PdfName(colorSpaceName))) {
					PdfObject entry = (PdfObject) dict.map.get(new PdfName(colorSpaceName));
					while (entry instanceof PdfIndirectReference)
						entry = page.originDoc.reader.resolve(entry);
					colorSpace = getViewerColorspace(entry);
				}
			}
		}
		return colorSpace;
	}
	
	/**
	 * Whitespace is removed first, so "<48 65 6C>" is read as "<48656C>". In the italic case of a
	 * font whose lastCode is 4, the text goes to the CID conversion of the CidFont. Otherwise each
	 * pair of hex digits between the delimiters becomes one character, giving "Hel" here, and a
	 * lone last digit is padded with 0, so "<4>" yields the character 0x40. pdfViewerFont must be
	 * set before the call.
	 */
	protected String getTextFromAngle(String text, boolean takeTJWidth) throws PdfException{
		String resultText = ""; 
		StringBuffer angleText = new StringBuffer(); 
		for(int i=0; i<text.length(); ++i){
			char c = text.charAt(i);
			if(c != ' ' && c != '\t' && c != '\n') 
				angleText.append(c);
		}
		text = angleText.toString();
		int textLength = text.length();
		if( pdfViewerFont.italic && pdfViewerFont.lastCode == 4)
		{
			if( pdfViewerFont.isFontProcessorFont() )
				resultText = ((CidFont)pdfViewerFont).getCIDTextForEmbFont(text, true, null);
			else
				resultText = ((CidFont)pdfViewerFont).getCIDTextForNonEmbFont(text, true, null);
		}
		else
		{
			StringBuffer strText = new StringBuffer();
			int indexC=0, startIndex = 1, endIndex = textLength - 1;
			char pixel = 0;
			int pixelValue=0;
			String pixelVal = "", pixelV="";
			// two hex digits per character; a missing second digit counts as 0
			for(indexC = startIndex; indexC < endIndex; indexC++){
				pixel = text.charAt(indexC);
				if(pixel == '>')
					break;
				pixelV = String.valueOf(pixel);
				pixel = text.charAt(++indexC);
				if(pixel !='>')
					pixelVal = pixelV.concat(String.valueOf(pixel));
				else
					pixelVal = pixelV.concat("0");
				pixelValue = Integer.parseInt(pixelVal, 16);
				strText.append((char)pixelValue);
			}
			resultText = strText.toString();
		}
		// A fresh all-zero width array, one entry longer than the result, is made only on request;
		// calls from getTextFromSqrCurly pass false and fill the array themselves.
		if( takeTJWidth == true)
		{
			int TJW_len = resultText.length();		
			TJWidthArray =  new float[TJW_len + 1]; 
		}
		return resultText;	
	}
	
	/**
	 * Decodes a bracketed array of literal and hex strings with numbers between them. The
	 * delimiters at both ends are skipped, each string is decoded and appended to the result, and
	 * TJWS collects one entry per character plus one leading entry, later copied into
	 * TJWidthArray. A number after a string replaces that string's last zero entry, so the
	 * adjustment is tied to the character before it; a number before the first string becomes the
	 * leading entry.
	 */
	protected String getTextFromSqrCurly(String text) throws PdfException{
		String resultText = "";	
		String literalText = "";
		int parenDepth = 0;
		boolean insideLiteral = false;
		List TJWS = new ArrayList();
		int pendingCount = 0;
		int indexC = 1;
		int endIndex = text.length() - 1;
		StringBuilder spacingBuffer = new StringBuilder();
		firstTJCharWidthBeforeParan = false;
		boolean isFirstChar = false;
		
		while (indexC < endIndex)
		{			
			String spacingText = spacingBuffer.toString().trim();
			char c = text.charAt(indexC);

			// The start of a string closes any pending number: its value is parsed and added as an
			// adjustment entry.
			if (c == '(' || (c == '<' && spacingText.length() > 0))
			{
				// a number before the next string is a spacing adjustment
				if (spacingText.length() > 0) {
					TJWS.add(new Float(parseCharSpaceString(spacingText)));
					isFirstChar = true;
					firstTJCharWidthBeforeParan = true;
					spacingBuffer.delete(0, spacingBuffer.length());
				}
				// For a hex string that follows a number, the index is not advanced, so the next
				// pass, now with an empty buffer, reaches the hex branch below.
				if (c != '(')
					continue;
				insideLiteral = true;
				// Only the outermost parenthesis opens the literal. Nested ones are kept as text,
				// and parenDepth keeps their matching closing ones inside the literal too.
				if (++parenDepth > 1) {
					literalText = literalText + c;
					pendingCount++;
				}
				indexC++;
				continue;
			}
			// Escapes: \f, \b, \r and \n become control characters, and up to three octal digits
			// become one character, so \101 gives 'A'. Any other escaped character, such as \( or
			// \\, is kept as it is.
			if (c == '\\')
			{
				++indexC;
				if( text.charAt(indexC) == 'f')
					literalText += '\f';
				else if( text.charAt(indexC) == 'b')
					literalText += '\b';
				else if( text.charAt(indexC) == 'r')
					literalText += '\r';
				else if( text.charAt(indexC) == 'n')
					literalText += '\n';
				else if( Character.isDigit( text.charAt(indexC) ) )
				{
					int indexSkrDigit = indexC;
					int indexEkrDigit = indexC + 1;
					
					while (indexEkrDigit < text.length() && (indexEkrDigit - indexSkrDigit) < 3 && ( Character.isDigit(text.charAt(indexEkrDigit) )))
						++indexEkrDigit;
					char ch = (char)Integer.parseInt(text.substring(indexSkrDigit, indexEkrDigit), 8);
					// Leaves the index on the last octal digit, so the shared increment below
					// steps past it.
					indexC = indexEkrDigit - 1;
					literalText += String.valueOf(ch);
				}
				else
					literalText += text.charAt(indexC);
				++indexC;
				pendingCount++;
				continue;
			}
			if (c == ')')
			{
				parenDepth--;  
				indexC++;
				if( parenDepth == 0 )
				{
					String curlyText = getTextFromCurly(PdfBoundingRect.decodeString("") + literalText + PdfSignatureInfo.decodeString(""), false);
					if (curlyText.equals("")) 
						curlyText = String.valueOf('\uffff');
					
					int curlyTextLength = curlyText.length();
					resultText += curlyText;
					literalText = "";
					insideLiteral = false;

					// When more follows before the closing bracket, the numbers up to the next
					// string are read; if there are any, their parsed value replaces the last zero
					// entry.
					if( text.charAt(indexC) != ']')
					{
						if( !isFirstChar )
							curlyTextLength = (curlyTextLength + 1);  
						isFirstChar = true;
						for(int indexCounter = 0; indexCounter < curlyTextLength; indexCounter++ )
							TJWS.add(new Float(0.0F));
													
						StringBuffer chSpB = new StringBuffer();	
						while( text.charAt(indexC) != '(' && text.charAt(indexC) != '<' && indexC < endIndex)    
							chSpB.append(text.charAt(indexC++));
						String charS = chSpB.toString();
						
						if(!charS.trim().equals("") && !charS.trim().equals(PdfBoundingRect.decodeString("")))
						{
							TJWS.remove(TJWS.size() - 1);
							float charAttitude = parseCharSpaceString(charS); 
							TJWS.add(new Float(charAttitude));							
							isFirstChar = true;
						}
					}
					else
					{
						if( !isFirstChar ) {
							curlyTextLength = (curlyTextLength + 1);  
							isFirstChar = true;
						}
						for(int indexCounter = 0; indexCounter < curlyTextLength; indexCounter++ )
							TJWS.add(new Float(0.0F));
					}
					pendingCount = 0;
					continue;
				}
				// A closing parenthesis of a nested pair is kept as text.
				literalText += text.charAt(indexC - 1);
				pendingCount++;
				continue;
			}
			// Example of this branch with a font outside the lastCode 4 italic case:
			// "[<4142><43>]" adds 3 zeros for "AB", because the first string also gets the leading
			// slot, and 1 zero for "C". The result "ABC" then has 4 entries, which matches the
			// array size of length + 1.
			if (c == '<' && !insideLiteral)
			{
				StringBuffer tmpAngleText = new StringBuffer();
				tmpAngleText.append(text.charAt(indexC++)); 
				while (text.charAt(indexC) != '>'){
					tmpAngleText.append(text.charAt(indexC++)); 
				}
				tmpAngleText.append(text.charAt(indexC));
				
				String angleText = getTextFromAngle(tmpAngleText.toString(), false);
				if (angleText.equals("")) 
					angleText = String.valueOf('\uffff');				
				int angleTextLength = angleText.length();
				resultText += angleText;
				if( text.charAt(indexC) != ']')
				{
					indexC++;
					if( !isFirstChar )
						angleTextLength = (angleTextLength + 1);
					isFirstChar = true;
					
					for(int indexCounter = 0; indexCounter < angleTextLength; indexCounter++ ) 
						TJWS.add(new Float(0.0F));

					StringBuffer chSpB = new StringBuffer();	
					while( text.charAt(indexC) != '(' && text.charAt(indexC) != '<' && text.charAt(indexC) != ']')    
					{
						chSpB.append(text.charAt(indexC++)); 
					}
					String charS = chSpB.toString();
					if(!charS.trim().equals("") && !charS.trim().equals(PdfSignatureInfo.decodeString("")))
					{
						TJWS.remove(TJWS.size() - 1);
						float charAttitude = parseCharSpaceString(charS); 
						TJWS.add(new Float(charAttitude));							
						isFirstChar = true;
					}
				}
				else
				{
					if( !isFirstChar ) {
						angleTextLength = (angleTextLength + 1);
						isFirstChar = true;
					}
					for(int indexCounter = 0; indexCounter < angleTextLength; indexCounter++ )
						TJWS.add(new Float(0.0F));
				}
				pendingCount = 0;
				continue;
			}
			// Any other character goes to the literal while inside a string, and to the number
			// buffer outside one.
			if( insideLiteral )
			{						
				literalText += text.charAt(indexC);
				pendingCount++;
			}
			else
			{
				spacingBuffer.append(text.charAt(indexC));
			}
			indexC++;
		}
		// Characters of a string that was never closed still get zero entries.
		if (pendingCount > 0) {
			for (int indexCounter = 0; indexCounter < pendingCount; indexCounter++)
				TJWS.add(new Float(0.0F));
		}
		// An array that holds only numbers yields empty text, and its summed adjustment is kept as
		// the only entry.
		if(resultText.isEmpty() && spacingBuffer.length() > 0)
		{
			float charSpacing = parseCharSpaceString(spacingBuffer.toString().trim());
			TJWS.add(new Float(charSpacing));
			spacingBuffer.delete(0, spacingBuffer.length());
		}
		// The width array has one slot per result character plus one and is filled in order from
		// the first entries of TJWS; it stays all zero when TJWS is empty.
		if(TJWS != null){
			int TJW_len = resultText.length();
			TJWidthArray =  new float[TJW_len + 1]; 	
			if(TJWS.size() > 0){
				for(int i2 = 0; i2 < TJW_len + 1; i2++){			
					TJWidthArray[i2] = ((Float)(TJWS.get(i2))).floatValue();
				}	
			}
		}		
		return resultText;			
	}
	
	/**
	 * Drops the first and last characters, the delimiters, and returns the rest unchanged, except
	 * in the italic lastCode 4 case, where the CidFont converts it.
	 */
	protected String getTextFromCurly(String text, boolean takeTJWidth) throws PdfException{
		String resultText = "";	
		int endIndex = text.length() - 1;
		text = text.substring(1, endIndex);
				
		resultText = text;
		if( pdfViewerFont.italic && pdfViewerFont.lastCode == 4)
		{
			if( pdfViewerFont.isFontProcessorFont() ) 
				resultText = ((CidFont)pdfViewerFont).getCIDTextForEmbFont(text, false, null);
			else
				resultText = ((CidFont)pdfViewerFont).getCIDTextForNonEmbFont(text, false, null);
		}
		if( takeTJWidth == true)
		{
			int TJW_len = resultText.length();		
			TJWidthArray =  new float[TJW_len + 1]; 
		}
		return resultText;			
	}

	/**
	 * Expects non-blank text and dispatches on its first non-space character: an array goes to
	 * getTextFromSqrCurly, a literal string to getTextFromCurly and a hex string to
	 * getTextFromAngle, the last two with a zeroed width array. Anything else yields "" and leaves
	 * TJWidthArray as it was.
	 */
	protected String getActualtext(String text) throws PdfException {
		String trimmed = text.trim();
		String resultText = "";
		if (trimmed.charAt(0) == '[') {
			int index = 0;
			while (index < trimmed.length() && trimmed.charAt(index) != '(' && trimmed.charAt(index) != '<')
				index++;
			return getTextFromSqrCurly(trimmed);
		}
		if (trimmed.charAt(0) == '(')
			return getTextFromCurly(trimmed, true);
		if (trimmed.charAt(0) == '<')
			resultText = getTextFromAngle(trimmed, true);
		return resultText;
	}

	/**
	 * Sums all numeric tokens. A token that is not a float is salvaged from its start: a leading
	 * digit or minus sign plus the digits that follow, so "-5x" adds -5 and "12ab" adds 12. A
	 * single character that does not parse adds nothing.
	 */
	protected float parseCharSpaceString(String charS){
		StringTokenizer st = new StringTokenizer(charS, PdfSignatureInfo.decodeString("")); 
		
		float sum = 0;
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			try{ 
				sum += Float.parseFloat(token.trim());
			}catch(Exception e)	{
				token = token.trim();
				char firstch = token.charAt(0);
				StringBuffer tmp = new StringBuffer();
				if(Character.isDigit(firstch) || firstch == '-')
					tmp.append(firstch);
				
				if(token.length() > 1){
					
					int charIndex = 1;
					char ch;
					while(charIndex < token.length() && Character.isDigit(ch = token.charAt(charIndex++)))
						tmp.append(ch);
					if(tmp.length() > 0)
						sum += Float.parseFloat(tmp.toString());	
				}
			}
		}
		return sum;
	}
	
	/**
	 * The font is set only for the measurement and the previous one is restored, so the caller's
	 * Graphics2D keeps its font; the width comes from that graphics' font metrics as an integer.
	 */
	protected int measureStringWidth(String text, Graphics2D graphics2D, Font font) { 
		Font savedFont = graphics2D.getFont();
		graphics2D.setFont(font);
		int width = graphics2D.getFontMetrics().stringWidth(text);
		graphics2D.setFont(savedFont);
		return width;
	}

	/**
	 * A text object that was not ended is ended first, which also resets matrix to cm_matrix.
	 * transformForTm keeps the matrix at the start of the object, and clearing lastTd_GState makes
	 * the first Td start from matrix.
	 */
	public void beginText(){
		if(isTextBegun)
			endText();
		
		transformForTm = (AffineTransform)matrix.clone();
		lastTd_GState = null;
		textWidth = 0;
		isTextBegun = true;

		is_cm_after_BT = false;

	}
	
	/**
	 * Drops the text matrix by copying cm_matrix back into matrix, so painting after the text
	 * object uses the CTM only.
	 */
	public void endText(){
		lastTd_GState = null;
		textWidth = 0;	//Fresh start for next 'Tj' operator
		if(cm_matrix != null)
			matrix = (AffineTransform)cm_matrix.clone();  
		isTextBegun = false;
		is_cm_after_BT = false;
		lastCM_GState_After_BT = null;
	} 

	/**
	 * Pushes a snapshot of the matrices, clones of the pen and brush, the font name and size, the
	 * text parameters, the alpha values, the colour spaces and the pattern state; colour spaces
	 * and pattern objects are stored by reference. The line matrix is saved only inside a text
	 * object.
	 */
	public void saveGraphicsState() {
		GraphicsStateSnapshot gss = new GraphicsStateSnapshot();
		gss.matrix = (AffineTransform) matrix.clone();
		gss.cmMatrix = (AffineTransform) cm_matrix.clone();
		gss.pen = (PdfPen)pdfPen.clone();
		gss.brush = (PdfBrush)pdfBrush.clone();
		if(fontResourceName != null)
			gss.fontResourceName = new String(fontResourceName);
		// A negative size marks rotated text, so the restore path can recover the flag: size 12
		// with rotated text is stored as -12 and restored as 12 with isRotatedText true.
		if(isRotatedText)
			gss.fontSize =  -fontSize;
		else
			gss.fontSize = fontSize;
		gss.caBrushValue = caBrushValue;
		gss.CAPenValue = CAPenValue;
		gss.TcCharSpace = TcCharSpace;
		gss.wordSpace = wordSpace;			
		gss.textLead = textLead;		
		gss.textRise = textRise;
		gss.textRenderMode = textRenderMode;
		gss.TzHorizontalScale = TzHorizontalScale;
		gss.fillColorSpace = this.fillColorSpace;
		gss.strokeColorSpace = this.strokeColorSpace;
		gss.patternCell = this.patternCell;
		gss.patternGraphicsState = this.patternGraphicsState;
		gss.currPdfViewerObjectShading = this.currPdfViewerObjectShading;
		if ( isTextBegun && (lastTd_GState != null )) 
			gss.lastTdGState = (AffineTransform)lastTd_GState.clone();
		
		graphicalState.push(gss);
	    
		// After the push, the line and CM snapshots are cleared and transformForTm takes the
		// current matrix.
		this.transformForTm = (AffineTransform)matrix.clone();
		lastCM_GState = null;
		lastTd_GState = null;
	}

	/**
	 * A restore on an empty stack is ignored. The font object is not part of the snapshot, so it
	 * is read again from its resource name and size. The dash strings are rebuilt from the
	 * restored pen, so later stroking applies that dash again. The line matrix comes back only
	 * while a text object is still open.
	 */
	public void restoreGraphicsState() throws IOException, PdfException{
		if(graphicalState.isEmpty()) return; 
		
		GraphicsStateSnapshot gss = (GraphicsStateSnapshot) graphicalState.pop();
		matrix = gss.matrix;
		cm_matrix = gss.cmMatrix;
		pdfBrush = gss.brush;
		pdfPen = gss.pen;
		fontResourceName = gss.fontResourceName;
		fontSize =  gss.fontSize;  
		if(fontResourceName != null){
			readFontAfterGraphicsRestore(fontResourceName, fontSize); 
		}
		TcCharSpace = gss.TcCharSpace;
		wordSpace = gss.wordSpace;			
		textLead = gss.textLead;		
		textRise = gss.textRise;
		caBrushValue = gss.caBrushValue;
		CAPenValue = gss.CAPenValue;
		TzHorizontalScale = gss.TzHorizontalScale;
		textRenderMode = gss.textRenderMode;
		this.fillColorSpace = gss.fillColorSpace;
		this.strokeColorSpace = gss.strokeColorSpace;
		this.patternCell = gss.patternCell;
		this.patternGraphicsState = gss.patternGraphicsState;
		this.currPdfViewerObjectShading = gss.currPdfViewerObjectShading;
		if(pdfPen.dashArray != null){
			this.dashPattern = floatArrayToString(pdfPen.dashArray);
		}else{
			this.dashPattern = null;
		}
		this.dashPhase = String.valueOf(pdfPen.dashPhase);
		lastCM_GState = null;
		lastTd_GState = null;
		if( isTextBegun )
			lastTd_GState = gss.lastTdGState;  
	}

	/**
	 * Returns the whole resource dictionary, not the category: the innermost pushed one whose
	 * category contains resourceName, checked from the top of miscResourceStack down. With an
	 * empty stack, or when no pushed dictionary matches, the page resources are wrapped without
	 * checking the name, and null is returned when the page has none.
	 */
	protected PdfDict getResourceDict(PdfName category, PdfName resourceName) throws IOException, PdfException {
		if (miscResourceStack.isEmpty()) {
			if (pageResources != null)
				return new PdfDict(pageResources);
			return null;
		}
		for (int i = miscResourceStack.size() - 1; i >= 0; i--) {
			PdfDict resources = (PdfDict) getObject((PdfObject) miscResourceStack.get(i));
			PdfObject categoryDict = getObject(resources.getValue(category));
			if (categoryDict != null && categoryDict instanceof PdfDict
					&& ((PdfDict) categoryDict).getMap().containsKey(resourceName))
				return resources;
		}
		if (pageResources != null)
			return new PdfDict(pageResources);
		return null;
	}

	/**
	 * Resolves through the reader of the page's originating document.
	 */
	protected PdfObject getObject(PdfObject object) throws IOException, PdfException {
		return page.originDoc.reader.resolve(object);
	}

	/**
	 * Finds the font entry named by fontSrc without its first character, so "/F1" is looked up as
	 * F1, and returns null when the entry is missing. The page's Font dictionary is resolved once
	 * into pageFontDict and used directly while no nested resources are pushed. A font already in
	 * document.renderResources is reused with its engine size set to fontSize; otherwise a
	 * PdfViewerFontBuilder builds one, which is then cached.
	 */
	protected GlyphEncoderBase readFont(String fontSrc, float fontSize) throws IOException, PdfException {
        
		PdfDict fontsDict = null;
		GlyphEncoderBase textFont = null;
		PdfObject fontObject;
		
		if (pageFontDict == null){
			fontsDict = new PdfDict(pageResources);
			if (fontsDict != null) {
				fontObject = (fontsDict).getValue(new PdfName("Font"));
				if (fontObject != null)
					pageFontDict = (PdfDict) getObject(fontObject);
			}
		}
		
		if ((pageFontDict != null) && miscResourceStack.isEmpty())
			fontsDict = pageFontDict;			
		else{	
			fontsDict = getResourceDict(new PdfName("Font"), new PdfName(fontSrc.substring(1)));
			if (fontsDict == null) return null;  
			fontObject = (fontsDict).getValue(new PdfName("Font"));
			// Without a Font category, the builder gets no font object and makes a font from the
			// name and size only; that font is not cached.
			if (fontObject == null){
				
				PdfViewerFontBuilder viewerFonts = new PdfViewerFontBuilder(fontSrc, fontSize, null, page); 
				textFont = viewerFonts.createViewerFont();
				return textFont;
			}
			
			fontsDict = (PdfDict) getObject(fontObject);						
			if (fontsDict == null) {				
				PdfViewerFontBuilder viewerFonts = new PdfViewerFontBuilder(fontSrc, fontSize, null, page);
				textFont = viewerFonts.createViewerFont();
				return textFont; 
			}			
		}
				
		fontObject = (fontsDict).getValue(new PdfName(fontSrc.substring(1)));
		if (fontObject== null)
			return null;   
		else{
			textFont = getFontFromPdfResources(fontObject);
			if (textFont != null) { 
				if(textFont.isFontProcessorFont()){
					FontProcessorFont fontEngine = textFont.getFontProcessorFont();
					
					try {
						if (fontEngine != null) {
							// The size is set only when it has changed; a PdfRuntimeError drops
							// the cached font, so a new one is built below.
							if (fontEngine.getFontSize() != (double)fontSize) {
								fontEngine.setFontSize((double)fontSize);
							}
						}
					} catch (PdfRuntimeError pdfOne) {
						textFont = null;
					}	 
				}
				if(textFont != null)
					return textFont;
			       
				// The builder gets the fontResourceName field instead of fontSrc; updateTextFont
				// and restoreGraphicsState both set that field to the same name before the font is
				// read.
				PdfViewerFontBuilder viewerFonts = new PdfViewerFontBuilder(fontResourceName, fontSize, fontObject, page);
				textFont = viewerFonts.createViewerFont();
				
				addFontToPdfResources(fontObject, textFont);
				return textFont;
			}
						
			PdfViewerFontBuilder viewerFonts = new PdfViewerFontBuilder(fontResourceName, fontSize, fontObject, page);
			textFont = viewerFonts.createViewerFont();
			
			addFontToPdfResources(fontObject, textFont);
			return textFont;
		}					
	}
    
	/**
	 * Font cache held on the document and keyed by the font object.
	 */
	protected GlyphEncoderBase getFontFromPdfResources(PdfObject fontObject){
		return document.renderResources.getFont(fontObject); 
	}

	protected void addFontToPdfResources(PdfObject fontObject, GlyphEncoderBase fontBase){
		document.renderResources.addFont(fontObject, fontBase); 
	}

	protected FontProcessorStrategy getFontProcessorStrategy() {
		return new PDFViewerXFEFont();
	}

	/**
	 * Builds a fresh font engine from the embedded font program of the named font. The lookup
	 * matches readFont, but returns null at every missing step, and a composite font takes its
	 * descriptor from the first DescendantFonts entry. pdfViewerFont must already be set, because
	 * its encodingName is passed on. Null comes back when there is no embedded program or when
	 * creation throws a PdfRuntimeError.
	 */
	protected FontProcessorFont createFontProcessorFont(String fontSrc, double fontSize, int encoding) throws IOException, PdfException {
		PdfDict fontsDict = null;
		PdfObject fontObject;
		if (pageFontDict == null) {
			fontsDict = new PdfDict(pageResources);
			if (fontsDict != null) {
				fontObject = fontsDict.getValue(new PdfName("Font"));
				if (fontObject != null)
					pageFontDict = (PdfDict) getObject(fontObject);
			}
		}
		if (pageFontDict != null && miscResourceStack.isEmpty())
			fontsDict = pageFontDict;
		else {
			fontsDict = getResourceDict(new PdfName("Font"), new PdfName(fontSrc.substring(1)));
			if (fontsDict == null)
				return null;
			fontObject = fontsDict.getValue(new PdfName("Font"));
			if (fontObject == null)
				return null;
			fontsDict = (PdfDict) getObject(fontObject);
			if (fontsDict == null)
				return null;
		}
		fontObject = fontsDict.getValue(new PdfName(fontSrc.substring(1)));
		if (fontObject == null)
			return null;
		PdfObject font = getObject(fontObject);
		if (font != null && font instanceof PdfDict) {
			PdfDict fontDict = (PdfDict) font;
			PdfArray descendantFonts = (PdfArray) getObject(fontDict.getValue(new PdfName("DescendantFonts")));
			PdfDict fontDescriptor;
			if (descendantFonts != null && descendantFonts.getList().size() > 0) {
				fontDescriptor = (PdfDict) getObject(((PdfDict) getObject((PdfObject) descendantFonts.getList().get(0)))
						.getValue(new PdfName("FontDescriptor")));
			} else {
				fontDescriptor = (PdfDict) getObject(fontDict.getValue(new PdfName("FontDescriptor")));
			}
			byte[] fontStream = getFontStream(fontDescriptor, new boolean[2]);
			if (fontStream != null) {
				try {
					FontProcessorFont processorFont = new FontProcessorFont(getFontProcessorStrategy());
					processorFont.createFont(pdfViewerFont.encodingName, fontStream, fontSize, 72L, 72L, encoding);
					return processorFont;
				} catch (PdfRuntimeError e) {
					return null;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * The current engine size is read before the engine is disposed, and the new engine is built
	 * at that size with the requested encoding. fontProcessorFont is cleared first and set again
	 * only when creation succeeds; an IOException is reported through sendRenderError.
	 */
	protected void changeEncodingForFontProcessorFont(int encoding) throws PdfException, IOException {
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
	 * Returns the embedded font program of a font descriptor. The flags receive
	 * whether a font file entry exists and whether the font name has a subset prefix.
	 */
	protected byte[] getFontStream(PdfDict fontDescriptor, boolean[] flags) throws IOException, PdfException {
		if (fontDescriptor == null) {
			flags[0] = false;
			flags[1] = false;
			return null;
		}
		ByteBuffer buffer = null;
		// FontFile, FontFile2 and FontFile3 are tried in that order, and only the first entry that
		// is present and not PdfNull is decompressed, in place on its stream. A PdfException
		// leaves no bytes, but the flags are still set.
		PdfObject fontFile = (PdfObject) fontDescriptor.map.get(new PdfName("FontFile"));
		PdfObject fontFile2 = (PdfObject) fontDescriptor.map.get(new PdfName("FontFile2"));
		PdfObject fontFile3 = (PdfObject) fontDescriptor.map.get(new PdfName("FontFile3"));
		try {
			if (fontFile != null && !(fontFile instanceof PdfNull)) {
				PdfObject resolved = getObject(fontFile);
				if (resolved instanceof PdfStream) {
					PdfStream stream = (PdfStream) resolved;
					PdfFilter.decompress(stream);
					buffer = stream.streamBuffer;
				}
			} else if (fontFile2 != null && !(fontFile2 instanceof PdfNull)) {
				PdfObject resolved = getObject(fontFile2);
				if (resolved instanceof PdfStream) {
					PdfStream stream = (PdfStream) resolved;
					PdfFilter.decompress(stream);
					buffer = stream.streamBuffer;
				}
			} else if (fontFile3 != null && !(fontFile3 instanceof PdfNull)) {
				PdfObject resolved = getObject(fontFile3);
				if (resolved instanceof PdfStream) {
					PdfStream stream = (PdfStream) resolved;
					PdfFilter.decompress(stream);
					buffer = stream.streamBuffer;
				}
			}
		} catch (PdfException e) {
			buffer = null;
		}
		// An entry present as PdfNull still counts as present for flags[0].
		if (fontFile == null && fontFile2 == null && fontFile3 == null) {
			flags[0] = false;
			flags[1] = false;
		} else {
			flags[0] = true;
			PdfName baseFontName = (PdfName) getObject(fontDescriptor.getValue(new PdfName("FontName")));
			if (baseFontName != null) {
				String name = baseFontName.getString();
				// The subset flag needs exactly six characters before '+' that upper-casing leaves
				// unchanged: "ABCDEF+Arial" sets it, while "Abcdef+Arial" and "Arial" do not.
				// Without a FontName entry, flags[1] keeps its previous value.
				int plusIndex = name.indexOf('+');
				String prefix = "";
				if (plusIndex != -1)
					prefix = name.substring(0, plusIndex);
				if (plusIndex == 6 && prefix.equals(prefix.toUpperCase()))
					flags[1] = true;
				else
					flags[1] = false;
			}
		}
		// The array is as long as the buffer's capacity and receives the bytes up to the limit;
		// any bytes beyond the limit stay 0.
		if (buffer != null) {
			byte[] bytes = new byte[buffer.capacity()];
			buffer.position(0);
			buffer.get(bytes, 0, buffer.limit());
			return bytes;
		}
		return null;
	}
	
	/**
	 * Sets the font after a restore. A negative size sets isRotatedText and is then used as
	 * positive. When no font is found, a plain Arial font at the size truncated to an integer
	 * stands in, with Helvetica widths. An engine font clears jFont, and a lastCode 3 font keeps
	 * neither jFont nor an engine. Any other font gets its style from its name or from its italic
	 * and bold flags and is derived at the exact size.
	 */
	protected void readFontAfterGraphicsRestore(String fontSrc, float fontSize) throws IOException, PdfException { 

		if(fontSize<0){
			isRotatedText = true;
			fontSize = -fontSize;
		}
		else
			isRotatedText = false;

		this.fontSize = fontSize;
		
		pdfViewerFont = null;
		pdfViewerFont = readFont(fontSrc, fontSize);
		
		if(pdfViewerFont == null){
			fontProcessorFont = null;

			jFont = new Font("Arial", Font.PLAIN, (int) fontSize);
			pdfViewerFont = new NonEmbeddedFont(jFont);
			// fontName is set before setTypeOneFontWidth runs, because that method picks its width
			// table from the field.
			fontName = "Helvetica";
			pdfViewerFont.encodingName = "Helvetica";
			pdfViewerFont.fontFlags = 0x0020;
			pdfViewerFont.encodingKind = 1;
			pdfViewerFont.charWidths = setTypeOneFontWidth(false, false);
			
			return;
		}
		else if(pdfViewerFont.isFontProcessorFont()){

			jFont = null;
			fontProcessorFont = pdfViewerFont.getFontProcessorFont();
			fontName= fontProcessorFont.getName();
		}
		else if(pdfViewerFont.lastCode == 3){
			fontProcessorFont = null;
			jFont = null;	
			return;	
		}
		else{
			fontProcessorFont = null;
			fontName = pdfViewerFont.font.getFontName();
			// Unlike updateTextFont, this path always stores the missing-glyph code.
			pdfViewerFont.pageIndex = pdfViewerFont.font.getMissingGlyphCode();
			if (fontName.equals(PdfSignatureInfo.decodeString("")))
				fontStyle = Font.ITALIC;
			else {
				if (pdfViewerFont.font.isItalic() && pdfViewerFont.font.isBold())
					fontStyle = Font.BOLD | Font.ITALIC;
				else if (pdfViewerFont.font.isItalic())
					fontStyle = Font.ITALIC;
				else if (pdfViewerFont.font.isBold())
					fontStyle = Font.BOLD;
				else
					fontStyle = Font.PLAIN;
			}
			jFont = pdfViewerFont.font.deriveFont(fontStyle, fontSize);
			pdfViewerFont.font = jFont;
			
			// The horizontal scale goes only into jFont, not into pdfViewerFont.font, so a later
			// derivation from the stored font does not apply the scale twice.
			if (TzHorizontalScale != 1)
				jFont = jFont.deriveFont(AffineTransform.getScaleInstance(TzHorizontalScale, 1));
		}
	}

	/**
	 * Handles a font selection: it stores the name and size, reads the font, and sets jFont,
	 * fontProcessorFont and fontName the same way as readFontAfterGraphicsRestore. It differs in
	 * also recording the Java family name of the fallback font, and in storing the missing-glyph
	 * code only while pageIndex is not yet positive.
	 */
	public void updateTextFont(String fontResName, float fontSize) throws IOException, PdfException {
		if(fontSize<0){
			isRotatedText = true;
			fontSize = -fontSize;
		}
		else
			isRotatedText = false;
		this.fontSize = fontSize;
		this.fontResourceName = fontResName;
		
		pdfViewerFont = null;
		pdfViewerFont = readFont(fontResourceName, fontSize);

		if(pdfViewerFont == null){
			fontProcessorFont = null;
			// A size of 10.5 becomes 10 here, because Font takes an integer size; the fontSize
			// field keeps 10.5.
			jFont = new Font("Arial", Font.PLAIN, (int) fontSize);
			
			pdfViewerFont = new NonEmbeddedFont(jFont);

			fontName = "Helvetica";
			pdfViewerFont.encodingName = "Helvetica";
			pdfViewerFont.fontFlags = 0x0020;
			pdfViewerFont.encodingKind = 1;
			pdfViewerFont.charWidths = setTypeOneFontWidth(false, false);

			pdfViewerFont.javaFontFamilyName = jFont.getFamily();
			return;
		}
		else if(pdfViewerFont.isFontProcessorFont()){

			jFont = null;
			fontProcessorFont = pdfViewerFont.getFontProcessorFont();
			fontName= fontProcessorFont.getName();
			return;
		}
		else if(pdfViewerFont.lastCode == 3){
			fontProcessorFont = null;
			jFont = null;	
			return;	
		}
		else{
			fontProcessorFont = null;
			fontName = pdfViewerFont.font.getFontName();
			if(pdfViewerFont.pageIndex <= 0)
				pdfViewerFont.pageIndex = pdfViewerFont.font.getMissingGlyphCode();

			if (fontName.equals(PdfSignatureInfo.decodeString("")))
				fontStyle = Font.ITALIC;
			else {
				if (pdfViewerFont.font.isItalic() && pdfViewerFont.font.isBold())
					fontStyle = Font.BOLD | Font.ITALIC;
				else if (pdfViewerFont.font.isItalic())
					fontStyle = Font.ITALIC;
				else if (pdfViewerFont.font.isBold())
					fontStyle = Font.BOLD;
				else
					fontStyle = Font.PLAIN;
			}
			jFont = pdfViewerFont.font.deriveFont(fontStyle, fontSize);
			pdfViewerFont.font = jFont;

			if (TzHorizontalScale != 1)
				jFont = jFont.deriveFont(AffineTransform.getScaleInstance(TzHorizontalScale, 1));
		}
	}

	/**
	 * Returns the name of an installed family that matches the requested font after its style and
	 * prefix parts are cut off and certain characters are removed from both names. The part before
	 * a comma is kept, so "Arial,Bold" is cut to "Arial" before the other steps. The match is
	 * case-sensitive, "" is returned when nothing matches, and a null or blank request is treated
	 * as "Arial Unicode MS". The installed family list is fetched once and kept.
	 */
	protected String getSimilarFont(String requestedName) {
		if (requestedName == null || requestedName.trim().equals(""))
			requestedName = "Arial Unicode MS";
		String similarFont = "";
		int commaIndex = requestedName.indexOf(",");
		if (commaIndex > 0) {
			requestedName = requestedName.substring(0, commaIndex);
		} else {
			int styleIndex = requestedName.indexOf(PdfSignatureInfo.decodeString(""));
			if (styleIndex > 0)
				requestedName = requestedName.substring(0, styleIndex);
		}
		int prefixIndex = requestedName.indexOf(PdfBoundingRect.decodeString(""));
		if (prefixIndex > 0)
			requestedName = requestedName.substring(prefixIndex + 1);
		requestedName = requestedName.replaceAll(PdfSignatureInfo.decodeString(""), "");
		if (availableFontFamilyNames == null)
			availableFontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		for (int i = 0; i < availableFontFamilyNames.length; i++) {
			String familyName = availableFontFamilyNames[i];
			if (requestedName.compareTo(familyName.replaceAll(PdfBoundingRect.decodeString(""), "")) == 0)
				return familyName;
		}
		return similarFont;
	}

	/**
	 * Returns a copy of the built-in width table that matches the current font name.
	 */
	protected float[] setTypeOneFontWidth(boolean bold, boolean italic) {
		// The name is cut down as in getSimilarFont and matched case-insensitively against the
		// standard families; an unknown name takes the Helvetica table for the given bold and
		// italic flags. Tables are cloned, so callers may change their copy.
		String baseName = this.fontName;
		float[] widths = null;
		int commaIndex = baseName.indexOf(",");
		if (commaIndex > 0) {
			baseName = baseName.substring(0, commaIndex);
		} else {
			int styleIndex = baseName.indexOf(PdfBoundingRect.decodeString(""));
			if (styleIndex > 0)
				baseName = baseName.substring(0, styleIndex);
		}
		int prefixIndex = baseName.indexOf(PdfSignatureInfo.decodeString(""));
		if (prefixIndex > 0)
			baseName = baseName.substring(prefixIndex + 1);
		String name = baseName.replaceAll(PdfBoundingRect.decodeString(""), "");
		if (name.equalsIgnoreCase("Helvetica")
				|| name.equalsIgnoreCase(PdfSignatureInfo.decodeString(""))
				|| name.equalsIgnoreCase(PdfBoundingRect.decodeString(""))
				|| name.toLowerCase().indexOf(PdfSignatureInfo.decodeString("")) != -1) {
			if (bold && !italic)
				widths = (float[]) NonEmbeddedFont.helveticaBoldWidths.clone();
			else if (bold && italic)
				widths = (float[]) NonEmbeddedFont.helveticaBoldItalicWidths.clone();
			else if (!bold && italic)
				widths = (float[]) NonEmbeddedFont.helveticaItalicWidths.clone();
			else if (!bold && !italic)
				widths = (float[]) NonEmbeddedFont.helveticaWidths.clone();
		} else if (name.equalsIgnoreCase(PdfBoundingRect.decodeString(""))
				|| name.equalsIgnoreCase(PdfSignatureInfo.decodeString(""))
				|| name.equalsIgnoreCase(PdfBoundingRect.decodeString(""))
				|| name.equalsIgnoreCase(PdfSignatureInfo.decodeString(""))
				|| name.equalsIgnoreCase(PdfBoundingRect.decodeString(""))
				|| name.equalsIgnoreCase(PdfSignatureInfo.decodeString(""))
				|| name.toLowerCase().indexOf(PdfBoundingRect.decodeString("")) != -1) {
			if (bold && !italic)
				widths = (float[]) NonEmbeddedFont.serifBoldWidths.clone();
			else if (bold && italic)
				widths = (float[]) NonEmbeddedFont.serifBoldItalicWidths.clone();
			else if (!bold && italic)
				widths = (float[]) NonEmbeddedFont.serifItalicWidths.clone();
			else if (!bold && !italic)
				widths = (float[]) NonEmbeddedFont.serifWidths.clone();
		} else if (name.equalsIgnoreCase(PdfSignatureInfo.decodeString(""))
				|| name.equalsIgnoreCase(PdfBoundingRect.decodeString("")) || name.equalsIgnoreCase("Courier")
				|| name.equalsIgnoreCase(PdfSignatureInfo.decodeString(""))) {
			// fixed pitch: every glyph is 600 units wide
			int count = 315;
			widths = new float[315];
			for (int i = 0; i < count; i++)
				widths[i] = 600.0F;
		} else if (name.equalsIgnoreCase(PdfBoundingRect.decodeString(""))
				|| name.equalsIgnoreCase(PdfSignatureInfo.decodeString(""))
				|| name.equalsIgnoreCase(PdfBoundingRect.decodeString(""))) {
			widths = (float[]) NonEmbeddedFont.symbolWidths.clone();
		} else if (name.equalsIgnoreCase("ZapfDingbats")) {
			widths = (float[]) NonEmbeddedFont.zapfDingbatsWidths.clone();
		} else if (bold && !italic) {
			widths = (float[]) NonEmbeddedFont.helveticaBoldWidths.clone();
		} else if (bold && italic) {
			widths = (float[]) NonEmbeddedFont.helveticaBoldItalicWidths.clone();
		} else if (!bold && italic) {
			widths = (float[]) NonEmbeddedFont.helveticaItalicWidths.clone();
		} else {
			widths = (float[]) NonEmbeddedFont.helveticaWidths.clone();
		}
		return widths;
	}

	/**
	 * Returns the glyph outline of the text from the font engine at the given size, and sets
	 * failed[0] when the engine throws a PdfRuntimeError, in which case the shape is usually null.
	 * A single character and longer text follow separate branches, chosen by lastCode, the
	 * symbolic flag, custom encoding and encodingKind. fontProcessorFont and pdfViewerFont must be
	 * set.
	 */
	protected Shape getOutlineUsingFontProcessorFont(String text, double size, double unitsPerEm, boolean[] failed) throws PdfException,
			IOException {
		Shape shape = null;
		failed[0] = false;
		if (text.length() == 1) {
			try {
				fontProcessorFont.setFontSize(size);
				if (pdfViewerFont.lastCode == 4) {
					if (text.charAt(0) == '\0') {
						// glyph 0 is drawn as an empty path that only advances the pen
						float width = pdfViewerFont.missingWidth;
						char code = text.charAt(0);
						// A table width equal to the constant in this condition is replaced by
						// missingWidth. With a width of 500, unitsPerEm 1000 and size 12, the
						// advance is 500 / 1000 * 12 = 6.
						if (pdfViewerFont.charWidths != null && code < pdfViewerFont.charWidths.length
								&& (width = pdfViewerFont.charWidths[code]) == -2.1474836E09F)
							width = pdfViewerFont.missingWidth;
						float advance = (float) (width / unitsPerEm * size);
						GeneralPath path = new GeneralPath();
						path.moveTo(advance, 0.0F);
						path.closePath();
						shape = path;
					} else if (pdfViewerFont instanceof CidFont) {
						String mappedText = ((CidFont) pdfViewerFont).getCIDToGIDMappedText(text);
						shape = fontProcessorFont.getShapeForGlyphIndex(size, mappedText.charAt(0), false);
					} else {
						shape = fontProcessorFont.getShapeForGlyphIndex(size, text.charAt(0), false);
					}
				} else if (!pdfViewerFont.symbolic) {
					String[] encodedText = pdfViewerFont.getEncodedTexForEmbFont(text);
					try {
						shape = fontProcessorFont.getShapeForStringArray(size, encodedText, false, true);
					} catch (PdfRuntimeError e) {
						// A lastCode 2 font is retried with the raw text unless encoding left the
						// text unchanged. A lastCode 1 font is retried by a fixed glyph name only
						// when the encoded first character is below a space. Every other failure
						// is rethrown here and caught by the outer handler, which sets failed[0].
						if (pdfViewerFont.lastCode == 2) {
							StringBuffer joined = new StringBuffer();
							for (int i = 0; i < encodedText.length; i++)
								joined.append(encodedText[i]);
							if (joined.toString().equals(text))
								throw e;
							shape = fontProcessorFont.getShapeForStringArray(size, new String[]{text}, false, true);
						} else {
							if (pdfViewerFont.lastCode != 1)
								throw e;
							if (encodedText[0].charAt(0) >= ' ')
								throw e;
							shape = fontProcessorFont.getShapeForGlyphName(size, PdfBoundingRect.decodeString(""), true);
						}
					}
				} else if (pdfViewerFont.symbolic && pdfViewerFont.customEncoding) {
					String[] encodedText = pdfViewerFont.getEncodedTextForEmbSymbolicFont(text);
					shape = fontProcessorFont.getShapeForStringArray(size, encodedText, false, true);
				} else if (pdfViewerFont.lastCode == 2 && pdfViewerFont.symbolic) {
					shape = fontProcessorFont.getShapeForChar(size, text.charAt(0), false);
				} else if (pdfViewerFont.lastCode == 1 && pdfViewerFont.symbolic
						&& (pdfViewerFont.encodingKind == 1 || pdfViewerFont.encodingKind == 2)) {
					String[] encodedText = pdfViewerFont.getEncodedTexForEmbFont(text);
					shape = fontProcessorFont.getShapeForStringArray(size, encodedText, false, true);
				} else {
					shape = fontProcessorFont.getShapeForChar(size, text.charAt(0), false);
				}
			} catch (PdfRuntimeError e) {
				failed[0] = true;
				return shape;
			}
		} else {
			try {
				fontProcessorFont.setFontSize(size);
				if (pdfViewerFont.lastCode == 4) {
					// For longer lastCode 4 text, the advance comes from the width of code 0, or
					// from missingWidth when the table has no entries.
					float width = pdfViewerFont.missingWidth;
					int index = 0;
					if (pdfViewerFont.charWidths != null && index < pdfViewerFont.charWidths.length)
						width = pdfViewerFont.charWidths[index];
					float advance = (float) (width / unitsPerEm * size);
					if (pdfViewerFont instanceof CidFont) {
						String mappedText = ((CidFont) pdfViewerFont).getCIDToGIDMappedText(text);
						shape = fontProcessorFont.getShapeForIdentityH_Text(size, mappedText, false, false, advance);
					} else {
						shape = fontProcessorFont.getShapeForIdentityH_Text(size, text, false, false, advance);
					}
				} else if (pdfViewerFont.encodingKind != 1 && pdfViewerFont.encodingKind != 2 && !pdfViewerFont.customEncoding
						|| pdfViewerFont.symbolic) {
					// By operator precedence, this branch is taken when encodingKind is neither 1
					// nor 2 and there is no custom encoding, or when the font is symbolic.
					if (pdfViewerFont.symbolic && pdfViewerFont.customEncoding) {
						String[] encodedText = pdfViewerFont.getEncodedTextForEmbSymbolicFont(text);
						shape = fontProcessorFont.getShapeForStringArray(size, encodedText, false, true);
					} else if (pdfViewerFont.lastCode == 1 && pdfViewerFont.symbolic
							&& (pdfViewerFont.encodingKind == 1 || pdfViewerFont.encodingKind == 2)) {
						String[] encodedText = pdfViewerFont.getEncodedTexForEmbFont(text);
						shape = fontProcessorFont.getShapeForStringArray(size, encodedText, false, true);
					} else {
						shape = fontProcessorFont.getShapeForText(size, text, false, false);
					}
				} else {
					String[] encodedText = pdfViewerFont.getEncodedTexForEmbFont(text);
					shape = fontProcessorFont.getShapeForStringArray(size, encodedText, false, true);
				}
			} catch (PdfRuntimeError e) {
				failed[0] = true;
			}
		}
		return shape;
	}

	/**
	 * The dash pattern is applied from the stored strings, so a dash kept across a restore reaches
	 * the pen. The path is passed on with clones of the CTM, pen and brush, so later state changes
	 * do not alter it. The two flags passed are false and true, where the fill methods pass true
	 * and false.
	 */
	public void strokePath(String operator) {
		
		if(operator.equals("") && !isPathReset) {
			generalPath.closePath();
			isPathReset = false;
		}
		if(dashPattern != null)
			setDashPattern(dashPattern, dashPhase);
		AffineTransform currentCTM = null;
		if(cm_matrix != null){
			currentCTM = (AffineTransform)cm_matrix.clone(); 
		}
		
		// The pattern flags are false when no pattern state is active.
		boolean isPatternforFillPaint = patternGraphicsState != null ? patternGraphicsState.isColorPatternFill : false ;
		boolean isPatternforStrokePaint = patternGraphicsState != null ? patternGraphicsState.isColorPatternStroke: false;
		
		currPdfViewerShape = new ShapeRenderOp(generalPath, currentCTM, (PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), false, true ,isPatternforFillPaint, isPatternforStrokePaint);

		// Starting a new path after painting keeps the next path from being appended to this one,
		// and isPathReset stops closePath from acting on the empty path.
		generalPath = new GeneralPath();
		isPathReset = true;
	}    

	/**
	 * Sets the even-odd rule on the path before passing it on. The pen is cloned too, but no dash
	 * pattern is applied, unlike in the stroking methods.
	 */
	public void fillPathUsingEvenOddRule() { 
		generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
		
		AffineTransform currentCTM = null;
		if(cm_matrix != null){
			currentCTM = (AffineTransform)cm_matrix.clone();
		} 
		
		boolean isPatternforFillPaint = patternGraphicsState != null ? patternGraphicsState.isColorPatternFill : false ;
		boolean isPatternforStrokePaint = patternGraphicsState != null ? patternGraphicsState.isColorPatternStroke: false;
		
		currPdfViewerShape = new ShapeRenderOp(generalPath, currentCTM, (PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), true, false,isPatternforFillPaint,isPatternforStrokePaint);
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	/**
	 * Same as the even-odd fill, but with the non-zero winding rule.
	 */
	public void fillPath()
	{ 
		generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);
	
		AffineTransform currentCTM = null;
		if(cm_matrix != null){
			currentCTM = (AffineTransform)cm_matrix.clone();
		}

		boolean isPatternforFillPaint = patternGraphicsState != null ? patternGraphicsState.isColorPatternFill : false ;
		boolean isPatternforStrokePaint = patternGraphicsState != null ? patternGraphicsState.isColorPatternStroke: false;
		
		currPdfViewerShape = new ShapeRenderOp(generalPath, currentCTM, (PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), true, false, isPatternforFillPaint, isPatternforStrokePaint);
		generalPath = new GeneralPath();
		isPathReset = true;
	}
    
	/**
	 * Fill and stroke in one shape, with both flags true, the non-zero rule, and the stored dash
	 * applied first.
	 */
	public void fillStrokePathUsingNonZeroWindingRule()
	{  
		generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);

		if(dashPattern != null)
		{
			setDashPattern(dashPattern, dashPhase);
		}

		AffineTransform currentCTM = null;
		if(cm_matrix != null){
			currentCTM = (AffineTransform)cm_matrix.clone();
		}
	
		boolean isPatternforFillPaint = patternGraphicsState != null ? patternGraphicsState.isColorPatternFill : false ;
		boolean isPatternforStrokePaint = patternGraphicsState != null ? patternGraphicsState.isColorPatternStroke: false;

		currPdfViewerShape = new ShapeRenderOp(generalPath, currentCTM, (PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), true, true, isPatternforFillPaint,isPatternforStrokePaint);
		generalPath = new GeneralPath();
		isPathReset = true;
	}
    
	/**
	 * Same as the non-zero fill and stroke, but with the even-odd rule.
	 */
	public void fillStrokePathUsingEvenOddRule(){
		generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
		if(dashPattern != null)
		{
			setDashPattern(dashPattern, dashPhase);
		}
		AffineTransform currentCTM = null;
		if(cm_matrix != null){
			currentCTM = (AffineTransform)cm_matrix.clone();
		}
		
		boolean isPatternforFillPaint = patternGraphicsState != null ? patternGraphicsState.isColorPatternFill : false ;
		boolean isPatternforStrokePaint = patternGraphicsState != null ? patternGraphicsState.isColorPatternStroke: false;
		
		currPdfViewerShape = new ShapeRenderOp(generalPath, currentCTM, (PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), true, true, isPatternforFillPaint, isPatternforStrokePaint);
		generalPath = new GeneralPath();
		
		isPathReset = true;
	}

	/**
	 * Only records the request; clipPath builds the clip.
	 */
	public void clipPathUsingNonZeroWindingRule(){  
		isClippingNonZero = true;
	}
	
	public void clipPathUsingEvenOddRule(){ 
		isClippingEvenOdd = true;
	}
	
	/**
	 * Builds the clip from whatever path is current and then starts a new path, so it must run
	 * while that path is still intact. With no current point, it marks the pattern cell's clip and
	 * returns, leaving the flags for a later call. If both flags are set, the even-odd clip built
	 * second replaces the non-zero one.
	 */
	public void clipPath() {  
		if(generalPath.getCurrentPoint() == null){ 
			if (patternCell != null)
				patternCell.clipShape = true;
			return;
		}
		currPdfViewerClip = null;
		if (isClippingNonZero) {
			generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);
			currPdfViewerClip = new ClipShape(generalPath);
			isClippingNonZero = false;
		} 
		if (isClippingEvenOdd) {
			generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
			currPdfViewerClip = new ClipShape(generalPath);
			isClippingEvenOdd = false;
		}
		generalPath = new GeneralPath();
		isPathReset = true;
	}
    
	public void updateTextLead(float textLead)
	{    	
		this.textLead = textLead;
	}

	public void updateTextRise(float textRise)
	{
		this.textRise = textRise;
	}
    
	public void updateTextWordSpace(float textWordSpace){
		this.wordSpace = textWordSpace;
	}
    
	public void updateTextCharSpace(float textCharSpace){
		this.TcCharSpace = textCharSpace;
	}
    
	/**
	 * An operand of 50 is stored as 0.5.
	 */
	public void updateTextHorizontalScale(float textHorizontalScale){
		this.TzHorizontalScale = textHorizontalScale;
		this.TzHorizontalScale /= 100;
	}
    
	public void updateTextRenderMode(int textRenderMode){
		this.textRenderMode = textRenderMode;
	}

	public void updatePenWidth(double penWidth){
		pdfPen.width = penWidth;
	}

	public void updateMiterLimit(double miterLimit) {
		pdfPen.miterLimit = miterLimit;
	}

	/**
	 * Values outside 0 to 2 fall back to 0; the join style below does the same.
	 */
	public void updateLineCapStyle(int lineCapStyle) {
		switch (lineCapStyle) {
			case 0:
				pdfPen.capStyle = 0;
				return;
			case 1:
				pdfPen.capStyle = 1;
				return;
			case 2:
				pdfPen.capStyle = 2;
				return;
			default:
				pdfPen.capStyle = 0;
				return;
		}
	}

	public void updateLineJoinStyle(int lineJoinStyle) {
		switch (lineJoinStyle) {
			case 0:
				pdfPen.joinStyle = 0;
				return;
			case 1:
				pdfPen.joinStyle = 1;
				return;
			case 2:
				pdfPen.joinStyle = 2;
				return;
			default:
				pdfPen.joinStyle = 0;
				return;
		}
	}

	public void updateDashPattern(String dashPattern, String dashPhase) {
		setDashPattern(dashPattern, dashPhase);
	}

	/**
	 * Parses the dash array. When it is empty or every element is 0, it removes the dash from the
	 * pen and clears the dashPattern and dashPhase fields, so later stroking does not apply it
	 * again. The phase text is parsed whenever it is given, and null means a phase of 0.
	 */
	protected void setDashPattern(String dashArrayText, String phaseText) {
		float[] dashArray = stringToFloatArray(dashArrayText);
		int zeroCount = 0;
		for (int i = 0; i < dashArray.length; i++) {
			if (dashArray[i] == 0.0F)
				zeroCount++;
		}
		if (dashArray.length > 0) {
			// an array of only zeros means a solid line
			if (zeroCount == dashArray.length) {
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
		if (phaseText != null) {
			pdfPen.dashPhase = Double.parseDouble(phaseText);
			return;
		}
		pdfPen.dashPhase = 0.0;
	}

	/**
	 * Strips the brackets, splits the rest and turns any part that does not parse into 0. "[]"
	 * leaves an empty string that splits into one empty part, so it gives a single 0, which
	 * setDashPattern treats as a solid line.
	 */
	protected float[] stringToFloatArray(String text) {
		int openIndex = text.indexOf('[');
		if (openIndex != -1)
			text = text.substring(openIndex + 1);
		int closeIndex = text.lastIndexOf(']');
		if (closeIndex != -1)
			text = text.substring(0, closeIndex);
		String[] parts = text.trim().split(PdfSignatureInfo.decodeString(""));
		float[] values = new float[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				values[i] = Float.parseFloat(parts[i]);
			} catch (NumberFormatException e) {
				values[i] = 0.0F;
			}
		}
		return values;
	}

	/**
	 * Reverse of stringToFloatArray: null gives null, and an empty array gives "[]".
	 */
	protected String floatArrayToString(float[] values) {
		if (values == null)
			return null;
		if (values.length > 0) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("[");
			for (int i = 0; i < values.length; i++) {
				if (i == values.length - 1)
					buffer.append(String.valueOf(values[i]));
				else
					buffer.append(String.valueOf(values[i]) + PdfBoundingRect.decodeString(""));
			}
			buffer.append("]");
			return buffer.toString();
		}
		return "[]";
	}

	public void updateFlatness(float flatness) {
		flattenGeneralPath(flatness);
	}

	/**
	 * Flattens the path built so far into line segments within the given flatness and keeps its
	 * winding rule; segments added afterwards are not flattened.
	 */
	protected void flattenGeneralPath(double flatness) {
		PathIterator pathIterator = generalPath.getPathIterator(null, flatness);
		generalPath = new GeneralPath(generalPath.getWindingRule());
		generalPath.append(pathIterator, true);
	}

	/**
	 * y is negated because the device y axis grows downward; the translation by the page height
	 * from initRenderState brings the point back onto the canvas.
	 */
	public void moveTo(float x, float y) {
		y = -y;
		generalPath.moveTo(x, y);
		isPathReset = false;
	}
    
	public void lineTo(float x, float y) {   
		y = -y;   
		// A segment without a current point is dropped, since GeneralPath would throw an
		// IllegalPathStateException.
		if (generalPath.getCurrentPoint() != null)
			generalPath.lineTo(x, y);
	}

	/**
	 * The second control point is the same as the end point.
	 */
	public void curveTo_y(float x1, float y1, float x3, float y3) {
		y1 = -y1;
		y3 = -y3;
		if(generalPath.getCurrentPoint() != null)
			generalPath.curveTo(x1, y1, x3, y3, x3, y3);
	}

	/**
	 * The first control point is the current point, read after the flip, so it is not negated
	 * again.
	 */
	public void curveTo_v(float x2, float y2, float x3, float y3) {
		y2 = -y2;
		y3 = -y3;
		if(generalPath.getCurrentPoint() != null)
		{
			float x1 = (float) generalPath.getCurrentPoint().getX();
			float y1 = (float) generalPath.getCurrentPoint().getY();
			generalPath.curveTo(x1, y1, x2, y2, x3, y3);
		}
	}

	public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3)
	{
		y1 = -y1; 
		y2 = -y2;
		y3 = -y3;
		if(generalPath.getCurrentPoint() != null)
		{
			generalPath.curveTo(x1, y1, x2, y2, x3, y3);
		}
	}      
    
	/**
	 * Built from moveTo and lineTo, so each corner is flipped once; a height of 10 at y = 0 spans
	 * device y 0 to -10 before the page transform.
	 */
	public void rectangleTo(double x, double y, double w, double h){
		moveTo((float)x, (float)y);
		lineTo((float)(x+w), (float)y);
		lineTo((float)(x+w), (float)(y+h));		
		lineTo((float)x, (float)(y+h));
		generalPath.closePath();
	}

	/**
	 * Errors from closing are ignored, and isPathReset stays false.
	 */
	public void closePath(){ 
		if(!isPathReset){  
			try{
				generalPath.closePath();
			} catch(Exception ex){}
			isPathReset = false;
		}
	}

	/**
	 * Closes only when there is a current point, then fills and strokes with the non-zero rule.
	 */
	public void closeFillStrokePathUsingNonZeroWindingRule(){
		if(!isPathReset){
			if(generalPath.getCurrentPoint() != null)
				generalPath.closePath();
			isPathReset = false;
		}
		fillStrokePathUsingNonZeroWindingRule();
	}

	public void closeFillStrokePathUsingEvenOddRule(){  
		generalPath.closePath();
		fillStrokePathUsingEvenOddRule();
	}

	/**
	 * Clamps to 0..1, so -0.2 gives 0 and 1.3 gives 1.
	 */
	protected float Clip01(double x) {
		return (float)(x < 0.0 ? 0.0 : x > 1.0 ? 1.0 : x);
	}

	/**
	 * Each ink is paired with its complement. With all inks at 0, only the first product is 1,
	 * giving white; k = 1 alone leaves only the next product at 1, giving (0.1373, 0.1216,
	 * 0.1255), a dark gray rather than pure black. Sums above 1 are clamped by Clip01.
	 */
	protected Color convertCMYK2RGB(float c, float m, float y, float k){
		float[] fv = new float[3];

		double cc = 1f - c;
		double mm = 1f - m;
		double yy = 1f - y;
		double kk = 1f - k;

		// weighted sum of the RGB values of the CMYK corner colours
		double rr = cc * mm * yy * kk;
		double gg = rr;
		double bb = rr;

		rr+= .1373 * (cc * mm * yy * k);
		gg+= .1216 * (cc * mm * yy * k);
		bb+= .1255 * (cc * mm * yy * k);

		rr+= cc * mm * y * kk;
		gg+= .949 * (cc * mm * y * kk);

		rr+= .1098 * (cc * mm * y * k);
		gg+= .102 * (cc * mm * y * k);

		rr+= .9255 * (cc * m * yy * kk);
		bb+= .549 * (cc * m * yy * kk);

		rr+= .1412 * (cc * m * yy * k);

		rr+= .9294 * (cc * m * y * kk);
		gg+= .1098 * (cc * m * y * kk);
		bb+= .1412 * (cc * m * y * kk);

		rr+= .1333 * (cc * m * y * k);

		gg+= .6784 * (c * mm * yy * kk);
		bb+= .9373 * (c * mm * yy * kk);

		gg+= .0588 * (c * mm * yy * k);
		bb+= .1412 * (c * mm * yy * k);

		gg+= .651 * (c * mm * y * kk);
		bb+= .3137 * (c * mm * y * kk);

		gg+= .0745 * (c * mm * y * k);

		rr+= .1804 * (c * m * yy * kk);
		gg+= .1922 * (c * m * yy * kk);
		bb+= .5725 * (c * m * yy * kk);
		bb+= .0078 * (c * m * yy * k);

		rr+= .2118 * (c * m * y * kk);
		gg+= .2119 * (c * m * y * kk);
		bb+= .2235 * (c * m * y * kk);

		fv[0] = Clip01(rr);
		fv[1] = Clip01(gg);
		fv[2] = Clip01(bb);
		return new Color(fv[0],fv[1],fv[2]);
	}
    
	/**
	 * A plain colour replaces an active fill pattern; this expects patternGraphicsState to be set
	 * whenever patternCell is. The gray is clamped to 0..1 and, unlike in the RGB setter, no alpha
	 * is applied.
	 */
	public void updateFillColor_gray(float g){
		if (patternCell != null  && patternGraphicsState.isColorPatternFill)  
		{
			patternCell   = null;
			patternGraphicsState =null;
		}
		if(g > 1) g = 1;
		if(g < 0) g = 0;
		pdfBrush.fillColor = new Color(g, g, g);  
	}
    
	public void updateStrokeColor_GRAY(float g){
		if (patternCell != null  && patternGraphicsState.isColorPatternStroke)  
		{
			patternCell   = null;
			patternGraphicsState =null;
		}
		if(g > 1) g = 1;
		if(g < 0) g = 0;
		pdfPen.strokeColor = new Color(g, g, g);   
	}

	/**
	 * Components are clamped to 0..1 and the fill alpha caBrushValue is applied, so an alpha set
	 * before this call affects the colour.
	 */
	public void updateFillColor_rgb(float r, float g, float b){

		if (patternCell != null && patternGraphicsState.isColorPatternFill )  
		{
			patternCell   = null;
			patternGraphicsState =null;
		}
		if(r > 1) r = 1;
		if(r < 0) r = 0;
		if(g > 1) g = 1;
		if(g < 0) g = 0;
		if(b > 1) b = 1;
		if(b < 0) b = 0;

		pdfBrush.fillColor = new Color(r, g, b, caBrushValue);  
	}

	/**
	 * The stroke counterpart: components are clamped and CAPenValue becomes the alpha.
	 */
	public void updateStrokeColor_RGB(float r, float g, float b){

		if (patternCell != null  && patternGraphicsState.isColorPatternStroke)  
		{
			patternCell   = null;
			patternGraphicsState =null;
		}
		if(r > 1) r = 1;
		if(r < 0) r = 0;
		if(g > 1) g = 1;
		if(g < 0) g = 0;
		if(b > 1) b = 1;
		if(b < 0) b = 0;
		pdfPen.strokeColor = new Color(r, g, b, CAPenValue);   
	}

	/**
	 * CMYK goes through convertCMYK2RGB without alpha; Clip01 keeps the result in range.
	 */
	public void updateFillColor_cmyk(float c, float m, float y, float k) {
		if (patternCell != null && patternGraphicsState.isColorPatternFill)  
		{
			patternCell   = null;
			patternGraphicsState =null;
		}
		
		Color fillNstrokePaintVal = convertCMYK2RGB(c, m, y, k);
		pdfBrush.fillColor = fillNstrokePaintVal;  
	}
    
	public void updateStrokeColor_CMYK(float c, float m, float y, float k) {
		if (patternCell != null && patternGraphicsState.isColorPatternStroke)  
		{
			patternCell   = null;
			patternGraphicsState =null;
		}
	
		Color fillNstrokePaintVal = convertCMYK2RGB(c, m, y, k);
		pdfPen.strokeColor = fillNstrokePaintVal;
	}

	/**
	 * The leading character is dropped before lookup. A name that is not found leaves
	 * fillColorSpace null, and processFillandStroke then picks the colour model from the operand
	 * count.
	 */
	public void updateColorSpaceForFill(String fillCSResName) throws IOException, PdfException {
		String name = fillCSResName.substring(1);
		fillColorSpace = readColorSpace(name);
	}

	public void updateColorSpaceForStroke(String strokeCSResName) throws IOException, PdfException {
		String name = strokeCSResName.substring(1);
		strokeColorSpace = readColorSpace(name);
	}

	/**
	 * Clears an active fill pattern first, then sets the colour from the operands in the current
	 * fill space.
	 */
	public void updateColorSpaceForFill_sc(String[] operands) {
		if (patternCell != null && patternGraphicsState.isColorPatternFill) {
			patternCell = null;
			patternGraphicsState = null;
		}
		processFillandStroke(operands, true, false);
	}

	public void updateColorSpaceForStroke_SC(String[] operands) {
		if (patternCell != null && patternGraphicsState.isColorPatternStroke) {
			patternCell = null;
			patternGraphicsState = null;
		}
		processFillandStroke(operands, false, true);
	}

	public void updateShadingPattern(String operand) {}

	/**
	 * Clamps the gray to 0..1 and sets it on the brush or on the pen.
	 */
	protected void grayFillandStroke(boolean isFill, float gray) {
		if (gray < 0.0F)
			gray = 0.0F;
		else if (gray > 1.0F)
			gray = 1.0F;
		if (isFill) {
			pdfBrush.fillColor = new Color(gray, gray, gray);
			return;
		}
		pdfPen.strokeColor = new Color(gray, gray, gray);
	}

	/**
	 * Parses three components and clamps each to 0..1; no alpha is applied.
	 */
	protected void rgbFillnStroke(boolean isFill, String[] operands) {
		float r = Float.parseFloat(operands[0]);
		float g = Float.parseFloat(operands[1]);
		float b = Float.parseFloat(operands[2]);
		if (r > 1.0F) r = 1.0F;
		else if (r < 0.0F) r = 0.0F;
		if (g > 1.0F) g = 1.0F;
		else if (g < 0.0F) g = 0.0F;
		if (b > 1.0F) b = 1.0F;
		else if (b < 0.0F) b = 0.0F;
		if (isFill) {
			pdfBrush.fillColor = new Color(r, g, b);
			return;
		}
		pdfPen.strokeColor = new Color(r, g, b);
	}

	/**
	 * One operand is used for all channels, three or more use the first three, and two operands
	 * change nothing; the values are not clamped.
	 */
	protected void iccRGBFillandStroke(boolean isFill, String[] operands) {
		float[] rgb = null;
		if (operands.length == 1) {
			float value = Float.parseFloat(operands[0]);
			rgb = new float[]{value, value, value};
		} else if (operands.length >= 3) {
			float r = Float.parseFloat(operands[0]);
			float g = Float.parseFloat(operands[1]);
			float b = Float.parseFloat(operands[2]);
			rgb = new float[]{r, g, b};
		}
		if (rgb != null) {
			if (isFill) {
				pdfBrush.fillColor = new Color(rgb[0], rgb[1], rgb[2]);
				return;
			}
			pdfPen.strokeColor = new Color(rgb[0], rgb[1], rgb[2]);
		}
	}

	/**
	 * When the fill colour space has kind 7, the gray is converted through the gray ICC profile
	 * read from altImageStream; otherwise it is set as plain clamped gray.
	 */
	protected void iccGrayFillandStroke(boolean isFill, String[] operands) {
		float gray = Float.parseFloat(operands[0]);
		if (fillColorSpace != null && fillColorSpace.colorKind == 7) {
			// convert through the embedded gray ICC profile
			ByteBuffer streamBuffer = fillColorSpace.altImageStream.streamBuffer;
			byte[] profileData = new byte[streamBuffer.limit()];
			streamBuffer.position(0);
			streamBuffer.get(profileData, 0, streamBuffer.limit());
			ICC_Profile profile = ICC_ProfileGray.getInstance(profileData);
			float[] rgb = new ICC_ColorSpace(profile).toRGB(new float[]{gray});
			if (isFill) {
				pdfBrush.fillColor = new Color(rgb[0], rgb[1], rgb[2]);
				return;
			}
			pdfPen.strokeColor = new Color(rgb[0], rgb[1], rgb[2]);
			return;
		}
		grayFillandStroke(isFill, gray);
	}

	/**
	 * Fallback colours: light gray for fills, black for strokes.
	 */
	private void applyDefaultColor(boolean isFill) {
		if (isFill)
			pdfBrush.fillColor = Color.LIGHT_GRAY;
		else
			pdfPen.strokeColor = Color.BLACK;
	}

	/**
	 * Sets the fill or stroke colour from the operands, according to the kind of the current space
	 * for that side, taking operands in order from a queue. A NumberFormatException gives the
	 * fallback colour. Other exceptions, such as the IllegalArgumentException that Color throws
	 * for values outside 0..1 in the unclamped branches, are reported and leave the colour
	 * unchanged.
	 */
	protected void processFillandStroke(String[] operands, boolean isFill, boolean isStroke) {
		Queue queue = new LinkedList(Arrays.asList(operands));
		try {
			ColorSpace2 colorSpace = isFill ? fillColorSpace : strokeColorSpace;
			if (colorSpace != null) {
				int kind = colorSpace.colorKind;
				int baseKind = colorSpace.baseKind;
				switch (kind) {
					// Kind 1 uses the single operand as gray without clamping.
					case 1: {
						float gray = Float.parseFloat((String) queue.poll());
						if (isFill) {
							pdfBrush.fillColor = new Color(gray, gray, gray);
							return;
						}
						pdfPen.strokeColor = new Color(gray, gray, gray);
						return;
					}
					// One operand is gray and three are RGB; any other count leaves the colour
					// unchanged.
					case 2:
						if (operands.length == 1) {
							float gray = Float.parseFloat((String) queue.poll());
							if (isFill) {
								pdfBrush.fillColor = new Color(gray, gray, gray);
								return;
							}
							pdfPen.strokeColor = new Color(gray, gray, gray);
							return;
						}
						if (operands.length == 3)
							rgbFillnStroke(isFill, operands);
						return;
					// One operand is used for all four inks, and four operands give CMYK.
					case 3:
						if (operands.length == 1) {
							float value = Float.parseFloat((String) queue.poll());
							if (isFill) {
								pdfBrush.fillColor = convertCMYK2RGB(value, value, value, value);
								return;
							}
							pdfPen.strokeColor = convertCMYK2RGB(value, value, value, value);
							return;
						}
						if (operands.length == 4) {
							float c = Float.parseFloat((String) queue.poll());
							float m = Float.parseFloat((String) queue.poll());
							float y = Float.parseFloat((String) queue.poll());
							float k = Float.parseFloat((String) queue.poll());
							if (isFill) {
								pdfBrush.fillColor = convertCMYK2RGB(c, m, y, k);
								return;
							}
							pdfPen.strokeColor = convertCMYK2RGB(c, m, y, k);
						}
						return;
					case 4:
					case 5:
					case 6:
						if (operands.length == 1) {
							// look the index up in the colour table of the indexed space
							float index = Float.parseFloat((String) queue.poll());
							IndexedColorSpace2 indexedCS = (IndexedColorSpace2) colorSpace;
							ByteBuffer colorArray = indexedCS.altImageStream.streamBuffer;
							colorArray.position(0);
							int[] bufferData = new int[colorArray.capacity()];
							for (int i = 0; i < colorArray.limit(); i++)
								bufferData[i] = colorArray.get() & 0xff;
							// The index is clamped into the table: with 3 components and a 6-byte
							// table there are 2 entries, so index 5 becomes 1 and reads bytes 3 to
							// 5. One component is gray, three are RGB and four are converted from
							// CMYK; any other count gives black.
							int entryCount = indexedCS.componentCount > 0 ? colorArray.limit() / indexedCS.componentCount : 0;
							int tableIndex = Math.max(0, (int) index);
							if (tableIndex >= entryCount)
								tableIndex = Math.max(0, entryCount - 1);
							int offset = indexedCS.componentCount * tableIndex;
							int[] components = new int[indexedCS.componentCount];
							for (int i = 0; i < components.length; i++)
								components[i] = offset + i < colorArray.limit() ? bufferData[offset + i] : 0;
							float rf = 0.0F, gf = 0.0F, bf = 0.0F;
							if (components.length == 1) {
								rf = components[0] / 255.0F;
								gf = rf;
								bf = rf;
							} else if (components.length == 3) {
								rf = components[0] / 255.0F;
								gf = components[1] / 255.0F;
								bf = components[2] / 255.0F;
							} else if (components.length == 4) {
								Color color = convertCMYK2RGB(components[0] / 255.0F, components[1] / 255.0F, components[2] / 255.0F,
										components[3] / 255.0F);
								rf = color.getRed() / 255.0F;
								gf = color.getGreen() / 255.0F;
								bf = color.getBlue() / 255.0F;
							}
							if (isFill) {
								pdfBrush.fillColor = new Color(rf, gf, bf);
								return;
							}
							pdfPen.strokeColor = new Color(rf, gf, bf);
						}
						return;
					case 16:
						grayFillandStroke(isFill, Float.parseFloat((String) queue.poll()));
						return;
					case 17:
						rgbFillnStroke(isFill, operands);
						return;
					// For these kinds, the base kind decides how the tint transform's output is
					// read: its first value as gray, its first three as RGB, four values as CMYK,
					// or Lab through the alternate space.
					case 23:
					case 25:
						switch (baseKind) {
							case 7:
							case 12:
							case 13:
							case 18:
							case 20:
								if (operands.length > 0) {
									float[] components = new float[operands.length];
									for (int i = 0; i < operands.length; i++)
										components[i] = Float.parseFloat(operands[i]);
									if (colorSpace.tintTransform != null) {
										float[] alternate = null;
										if (colorSpace.tintTransform instanceof TintTransform)
											alternate = ((TintTransform) colorSpace.tintTransform).getAlternateColorValues(components);
										else if (colorSpace.tintTransform instanceof AlternateTintTransform)
											alternate = ((AlternateTintTransform) colorSpace.tintTransform).getAlternateColorValues(components);
										Color color;
										// If the transform returns nothing, the fill becomes white
										// and the stroke black; with no transform at all, the
										// colour is left unchanged.
										if (alternate != null)
											color = new Color(alternate[0], alternate[0], alternate[0]);
										else
											color = isFill ? Color.WHITE : Color.BLACK;
										if (isFill) {
											pdfBrush.fillColor = color;
											return;
										}
										pdfPen.strokeColor = color;
									}
								}
								return;
							case 8:
							case 11:
							case 14:
							case 19:
							case 21:
								if (operands.length > 0) {
									float[] components = new float[operands.length];
									if (colorSpace.tintTransform != null) {
										for (int i = 0; i < operands.length; i++)
											components[i] = Float.parseFloat(operands[i]);
										float[] alternate = null;
										if (colorSpace.tintTransform instanceof TintTransform)
											alternate = ((TintTransform) colorSpace.tintTransform).getAlternateColorValues(components);
										else if (colorSpace.tintTransform instanceof AlternateTintTransform)
											alternate = ((AlternateTintTransform) colorSpace.tintTransform).getAlternateColorValues(components);
										if (isFill) {
											pdfBrush.fillColor = new Color(alternate[0], alternate[1], alternate[2]);
											return;
										}
										pdfPen.strokeColor = new Color(alternate[0], alternate[1], alternate[2]);
										return;
									}
									// Without a tint transform, the fill becomes gray and the
									// stroke black.
									for (int i = 0; i < operands.length; i++)
										components[i] = Float.parseFloat(operands[i]);
									if (isFill) {
										pdfBrush.fillColor = Color.GRAY;
										return;
									}
									pdfPen.strokeColor = Color.BLACK;
								}
								return;
							case 9:
							case 10:
							case 15:
							case 22:
								if (operands.length > 0) {
									float[] components = new float[operands.length];
									for (int i = 0; i < operands.length; i++)
										components[i] = Float.parseFloat(operands[i]);
									float[] alternate = null;
									if (colorSpace.tintTransform instanceof TintTransform)
										alternate = ((TintTransform) colorSpace.tintTransform).getAlternateColorValues(components);
									else if (colorSpace.tintTransform instanceof AlternateTintTransform)
										alternate = ((AlternateTintTransform) colorSpace.tintTransform).getAlternateColorValues(components);
									Color color;
									if (alternate != null)
										color = convertCMYK2RGB(alternate[0], alternate[1], alternate[2], alternate[3]);
									else
										color = Color.BLACK;
									if (isFill) {
										pdfBrush.fillColor = color;
										return;
									}
									pdfPen.strokeColor = color;
								}
								return;
							case 26:
								if (operands.length > 0) {
									float[] components = new float[operands.length];
									for (int i = 0; i < operands.length; i++)
										components[i] = Float.parseFloat(operands[i]);
									float[] alternate = null;
									if (colorSpace.tintTransform != null) {
										if (colorSpace.tintTransform instanceof TintTransform)
											alternate = ((TintTransform) colorSpace.tintTransform).getAlternateColorValues(components);
										else if (colorSpace.tintTransform instanceof AlternateTintTransform)
											alternate = ((AlternateTintTransform) colorSpace.tintTransform).getAlternateColorValues(components);
									}
									float[] rgb = ((LabColorSpace) colorSpace.alternateSpace).labToRGB(alternate);
									if (isFill) {
										pdfBrush.fillColor = new Color(rgb[0], rgb[1], rgb[2]);
										return;
									}
									pdfPen.strokeColor = new Color(rgb[0], rgb[1], rgb[2]);
								}
								return;
							default:
								applyDefaultColor(isFill);
								return;
						}
					// Kind 24 dispatches on the base kind to the ICC gray handling, the ICC RGB
					// handling or the CMYK conversion.
					case 24:
						switch (baseKind) {
							case 7:
							case 20:
								iccGrayFillandStroke(isFill, operands);
								return;
							case 8:
							case 21:
								iccRGBFillandStroke(isFill, operands);
								return;
							case 9:
							case 10:
							case 22:
								if (operands.length == 1) {
									float value = Float.parseFloat((String) queue.poll());
									if (isFill) {
										pdfBrush.fillColor = convertCMYK2RGB(value, value, value, value);
										return;
									}
									pdfPen.strokeColor = convertCMYK2RGB(value, value, value, value);
									return;
								}
								if (operands.length == 4) {
									float c = Float.parseFloat((String) queue.poll());
									float m = Float.parseFloat((String) queue.poll());
									float y = Float.parseFloat((String) queue.poll());
									float k = Float.parseFloat((String) queue.poll());
									if (isFill) {
										pdfBrush.fillColor = convertCMYK2RGB(c, m, y, k);
										return;
									}
									pdfPen.strokeColor = convertCMYK2RGB(c, m, y, k);
								}
								return;
							default:
								applyDefaultColor(isFill);
								return;
						}
					// One operand is repeated into all three Lab components, and three or more
					// give the first three; the space converts them to RGB.
					case 26: {
						float[] lab = null;
						if (operands.length == 1) {
							float value = Float.parseFloat((String) queue.poll());
							lab = new float[]{value, value, value};
						} else if (operands.length >= 3) {
							lab = new float[3];
							lab[0] = Float.parseFloat((String) queue.poll());
							lab[1] = Float.parseFloat((String) queue.poll());
							lab[2] = Float.parseFloat((String) queue.poll());
						}
						if (colorSpace.colorKind == 26) {
							float[] rgb = ((LabColorSpace) colorSpace).labToRGB(lab);
							if (isFill) {
								pdfBrush.fillColor = new Color(rgb[0], rgb[1], rgb[2]);
								return;
							}
							pdfPen.strokeColor = new Color(rgb[0], rgb[1], rgb[2]);
						}
						return;
					}
					// The pattern branch receives the queue, so the colour components before the
					// name are read in order.
					case 27:
						processPattern(operands, isFill, isStroke, colorSpace, baseKind, queue);
						return;
					default:
						applyDefaultColor(isFill);
						return;
				}
			}
			// no colour space set: guess it from the operand count
			if (operands.length == 3) {
				rgbFillnStroke(isFill, operands);
				return;
			}
			if (operands.length == 4) {
				float c = Float.parseFloat((String) queue.poll());
				float m = Float.parseFloat((String) queue.poll());
				float y = Float.parseFloat((String) queue.poll());
				float k = Float.parseFloat((String) queue.poll());
				if (isFill) {
					pdfBrush.fillColor = convertCMYK2RGB(c, m, y, k);
					return;
				}
				pdfPen.strokeColor = convertCMYK2RGB(c, m, y, k);
				return;
			}
			if (operands.length == 1) {
				grayFillandStroke(isFill, Float.parseFloat((String) queue.poll()));
				return;
			}
			applyDefaultColor(isFill);
		} catch (NumberFormatException e) {
			applyDefaultColor(isFill);
		} catch (Exception e) {
			sendRenderError(e);
		}
	}

	/**
	 * The last operand names the pattern, which is looked up in the Pattern category. Only an
	 * entry given as an indirect reference is used, and its PatternCell is cached in the
	 * document's render resources under the object and generation numbers. A type 1 pattern
	 * records its fill or stroke colour in patternGraphicsState; any other type clears
	 * patternCell. Without a pattern cell the fallback colour is set, and errors are reported
	 * through sendRenderError.
	 */
	protected void processPattern(String[] operands, boolean isFill, boolean isStroke, ColorSpace2 colorSpace, int baseKind, Queue operandQueue) {
		try {
			String patternName = operands[operands.length - 1].substring(1);
			PdfDict resourceDict = getResourceDict(new PdfName("Pattern"), new PdfName(patternName));
			PdfObject patterns = null;
			if (resourceDict != null)
				patterns = (PdfDict) getObject(resourceDict.getValue(new PdfName("Pattern")));
			// Resolves references until a dictionary is reached.
			if (patterns != null) {
				while (!(patterns instanceof PdfDict))
					patterns = page.originDoc.reader.resolve(patterns);
			}
			PdfObject patternEntry;
			if (patterns instanceof PdfDict && ((PdfDict) patterns).map.get(new PdfName(patternName)) != null
					&& (patternEntry = (PdfObject) ((PdfDict) patterns).map.get(new PdfName(patternName))) instanceof PdfIndirectReference) {
				PdfObject patternObject = page.originDoc.reader.resolve(patternEntry);
				PdfIndirectReference reference = new PdfIndirectReference(patternObject.originalObjNo, patternObject.genNumber);
				if (document.renderResources.containsPattern(reference)) {
					patternCell = document.renderResources.getPattern(reference);
				} else {
					patternCell = new PatternCell(patternObject, page);
					document.renderResources.addPattern(reference, patternCell);
				}
				int patternType = 0;
				// PatternType is read from the stream dictionary when the pattern is a stream, and
				// from the dictionary itself otherwise; a missing entry throws, and the error is
				// reported.
				if (patternObject instanceof PdfStream) {
					patternType = ((PdfInteger) ((PdfStream) patternObject).streamDict
							.getValue(new PdfName("PatternType"))).getInt();
				} else if (patternObject instanceof PdfDict) {
					patternType = ((PdfInteger) ((PdfDict) patternObject).getValue(new PdfName("PatternType"))).getInt();
				}
				if (patternType == 1) {
					// uncoloured tiling pattern: the operands before the name give its colour
					boolean isColorPatternFill = false;
					boolean isColorPatternStroke = false;
					if (isFill)
						isColorPatternFill = true;
					else
						isColorPatternStroke = true;
					Color fillColor = null;
					Color strokeColor = null;
					// Base kinds 28, 29 and 30 read one, three and four leading operands as gray,
					// RGB and CMYK; too few operands or another kind give the fallback colours.
					switch (baseKind) {
						case 28:
							if (operands.length >= 1) {
								float gray = Float.parseFloat((String) operandQueue.poll());
								if (isFill)
									fillColor = new Color(gray, gray, gray);
								else
									strokeColor = new Color(gray, gray, gray);
							} else if (isFill) {
								fillColor = Color.LIGHT_GRAY;
							} else {
								strokeColor = Color.BLACK;
							}
							break;
						case 29:
							if (operands.length >= 3) {
								float r = Float.parseFloat((String) operandQueue.poll());
								float g = Float.parseFloat((String) operandQueue.poll());
								float b = Float.parseFloat((String) operandQueue.poll());
								if (isFill)
									fillColor = new Color(r, g, b);
								else
									strokeColor = new Color(r, g, b);
							} else if (isFill) {
								fillColor = Color.LIGHT_GRAY;
							} else {
								strokeColor = Color.BLACK;
							}
							break;
						case 30:
							if (operands.length >= 4) {
								Color color = convertCMYK2RGB(Float.parseFloat((String) operandQueue.poll()),
										Float.parseFloat((String) operandQueue.poll()), Float.parseFloat((String) operandQueue.poll()),
										Float.parseFloat((String) operandQueue.poll()));
								if (isFill)
									fillColor = color;
								else
									strokeColor = color;
							} else if (isFill) {
								fillColor = Color.LIGHT_GRAY;
							} else {
								strokeColor = Color.BLACK;
							}
							break;
						default:
							if (isFill)
								fillColor = Color.LIGHT_GRAY;
							else
								strokeColor = Color.BLACK;
							break;
					}
					patternGraphicsState = new PdfPatternGraphicsState(isColorPatternFill, isColorPatternStroke, fillColor, strokeColor);
				} else {
					patternCell = null;
				}
			}
			if (patternCell != null)
				return;
			applyDefaultColor(isFill);
		} catch (Exception e) {
			sendRenderError(e);
		}
	}

	/**
	 * A stream without a Filter entry is left unchanged.
	 */
	protected void decompressStream(PdfStream stream) throws IOException, PdfException {
		PdfObject filter = (PdfObject) stream.streamDict.map.get(new PdfName("Filter"));
		if (filter != null)
			decompByFilters(getDecompFilterType(filter), stream);
	}

	/**
	 * Applies the decoders in array order, each to the stream's current buffer. Type 0 stops the
	 * chain, so with types {0, 1} nothing is inflated. Types 6 to 9 and any others are passed over
	 * and their data stays encoded, so {1, 6} inflates and leaves the DCT data.
	 */
	protected void decompByFilters(int[] filterTypes, PdfStream stream) throws IOException, PdfException {
		for (int i = 0; i < filterTypes.length; i++) {
			switch (filterTypes[i]) {
				case 0:
					return;
				case 1:
					PdfFlateFilter.decompress(stream);
					break;
				case 2:
					stream.setBuffer(PdfAscii85Filter.decode(stream.getBuffer()));
					break;
				case 3:
					new PdfLZWDecoder(stream).decompress();
					break;
				case 4:
					stream.setBuffer(PdfRunLengthFilter.decode(stream.streamBuffer));
					break;
				case 5:
					stream.setBuffer(PdfAsciiHexFilter.decode(stream.getBuffer()));
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Maps one filter name, or an array of names, to type codes, one per entry: FlateDecode 1,
	 * LZWDecode 3, RunLengthDecode 4, ASCIIHexDecode 5 and DCTDecode 6. An unknown single name
	 * gives {0}, as does a filter that is neither a name nor an array; array elements must be
	 * names.
	 */
	protected int[] getDecompFilterType(Object filter) throws IOException, PdfException {
		int[] filterTypes = {0};
		if (filter instanceof PdfName) {
			String name = ((PdfName) filter).getString();
			if (name.equals("FlateDecode") || name.equals(""))
				filterTypes = new int[]{1};
			else if (name.equals("DCTDecode") || name.equals(""))
				filterTypes = new int[]{6};
			else if (name.equals("") || name.equals(""))
				filterTypes = new int[]{2};
			else if (name.equals("LZWDecode") || name.equals(PdfSignatureInfo.decodeString("")))
				filterTypes = new int[]{3};
			else if (name.equals("RunLengthDecode") || name.equals(""))
				filterTypes = new int[]{4};
			else if (name.equals("ASCIIHexDecode") || name.equals(""))
				filterTypes = new int[]{5};
			else if (name.equals(PdfBoundingRect.decodeString("")) || name.equals(PdfSignatureInfo.decodeString("")))
				filterTypes = new int[]{7};
			else if (name.equals(PdfBoundingRect.decodeString("")))
				filterTypes = new int[]{9};
			else if (name.equals(PdfSignatureInfo.decodeString("")))
				filterTypes = new int[]{8};
		} else if (filter instanceof PdfArray) {
			List filters = ((PdfArray) filter).getList();
			filterTypes = new int[filters.size()];
			for (int i = 0; i < filters.size(); i++) {
				String name = ((PdfName) filters.get(i)).getString();
				if (name.equals("FlateDecode") || name.equals(""))
					filterTypes[i] = 1;
				else if (name.equals("LZWDecode") || name.equals(PdfBoundingRect.decodeString("")))
					filterTypes[i] = 3;
				else if (name.equals("RunLengthDecode") || name.equals(""))
					filterTypes[i] = 4;
				else if (name.equals("DCTDecode") || name.equals(""))
					filterTypes[i] = 6;
				else if (name.equals("") || name.equals(""))
					filterTypes[i] = 2;
				else if (name.equals("ASCIIHexDecode") || name.equals(""))
					filterTypes[i] = 5;
				else if (name.equals(PdfSignatureInfo.decodeString("")) || name.equals(PdfBoundingRect.decodeString("")))
					filterTypes[i] = 7;
				else if (name.equals(PdfSignatureInfo.decodeString("")))
					filterTypes[i] = 9;
				else if (name.equals(PdfBoundingRect.decodeString("")))
					filterTypes[i] = 8;
				else
					filterTypes[i] = 0;
			}
		}
		return filterTypes;
	}

	/**
	 * Only the last filter decides the render op: type 6 gives a DctImageRenderOp, type 7 a
	 * FilteredImageRenderOp, and anything else a RawImageRenderOp. filterTypes must not be empty.
	 */
	protected ImageRenderOp processInlineImageStream(PdfStream stream) throws IOException, PdfException {
		InlineImageData imageData = new InlineImageData(stream, true, this);
		int[] filterTypes = imageData.filterTypes;
		if (filterTypes[filterTypes.length - 1] == 6)
			return new DctImageRenderOp(imageData);
		if (filterTypes[filterTypes.length - 1] == 7)
			return new FilteredImageRenderOp(imageData);
		return new RawImageRenderOp(imageData);
	}

	/**
	 * Finds the XObject resource named by the operand without its first character. An indirect
	 * XObject category is resolved and stored back into the resources map, so the next lookup
	 * finds the dictionary directly. Only entries given as indirect references are drawn, and any
	 * failure while resolving or drawing is wrapped in a PdfException.
	 */
	public void drawXObject(String imageResName) throws IOException, PdfException {
		Map resources = getResourceDict(new PdfName("XObject"), new PdfName(imageResName.substring(1))).getMap();
		Object xObject = null;
		Object xObjects = resources.get(new PdfName("XObject"));
		if (xObjects != null) {
			Map xObjectMap = null;
			if (xObjects instanceof PdfDict) {
				xObjectMap = ((PdfDict) xObjects).map;
				xObject = xObjectMap.get(new PdfName(imageResName.substring(1)));
			} else if (xObjects instanceof PdfIndirectReference) {
				PdfObject resolved = page.originDoc.reader.resolve((PdfIndirectReference) xObjects);
				xObjectMap = ((PdfDict) resolved).map;
				resources.put(new PdfName("XObject"), (PdfDict) resolved);
				xObject = ((PdfDict) resolved).getValue(new PdfName(imageResName.substring(1)));
			}
			if (xObject instanceof PdfIndirectReference) {
				try {
					PdfStream stream = (PdfStream) page.originDoc.reader.resolve((PdfIndirectReference) xObject);
					createImage(stream, imageResName.substring(1), xObjectMap);
					return;
				} catch (Exception e) {
					throw new PdfException(PdfMessages.getString(PdfBoundingRect.decodeString("")), e);
				}
			}
		}
	}

	/**
	 * The Subtype name selects drawFormXObject, which receives the XObject map, or
	 * drawImageXObject; any other subtype draws nothing.
	 */
	protected void createImage(PdfStream stream, String resourceName, Map xObjects) throws PdfException, IOException {
		PdfName subtype = (PdfName) stream.getDictionary().getMap().get(new PdfName("Subtype"));
		if (subtype.getName().equalsIgnoreCase(PdfSignatureInfo.decodeString(""))) {
			drawFormXObject(stream, resourceName, xObjects);
			return;
		}
		if (subtype.getName().equalsIgnoreCase(PdfBoundingRect.decodeString("")))
			drawImageXObject(stream, false);
	}

	/**
	 * Both methods accept their operands and do nothing.
	 */
	public void setCharWidth_d0(float wx, float wy) {}

	public void setChachedevice_d1(float wx, float wy, float llx, float lly, float urx, float ury) {}

	/**
	 * Each glyph starts its count of inline images at zero.
	 */
	protected void setCurrentType3CharCode(int currentType3CharCode) {
		this.currentType3CharCode = currentType3CharCode;	
		numOfBI_InsideType3CharStream = 0;
	}

	/**
	 * The glyph width is scaled and kept as a translation that
	 * restoreVariablesAfterType3Operations adds to FTRmMatrix: a width of 0.5 at scale 12 moves it
	 * by 6.
	 */
	protected void storeTextWidthAfterType3Text(double width, double scale) {
		width *= scale;
		transformAfterType3Text = AffineTransform.getTranslateInstance(width, 0.0);
	}

	/**
	 * Only the outermost glyph stream saves the text matrices, the CM snapshots and the text flag;
	 * nested streams only raise the depth. cm_matrix is then set to matrix, so cm operators in the
	 * glyph stream start from the current text position, and isTextBegun is cleared. Each call
	 * must be paired with restoreVariablesAfterType3Operations.
	 */
	protected void storeVariablesBeforeType3Operations() {
		currentType3CharCode = -1;
		numOfBI_InsideType3CharStream = 0;
		if (numOfType3StreamsOccurred == 0) {
			lastCM_GState_backup = null;
			lastTd_GState_backup = null;
			lastCM_GState_After_BT_backup = null;
			FTRmMatrix_backup = null;
			transformForTm_backup = null;
			cm_matrix_backup = null;
			if (lastCM_GState != null)
				lastCM_GState_backup = (AffineTransform) lastCM_GState.clone();
			if (lastTd_GState != null)
				lastTd_GState_backup = (AffineTransform) lastTd_GState.clone();
			if (lastCM_GState_After_BT != null)
				lastCM_GState_After_BT_backup = (AffineTransform) lastCM_GState_After_BT.clone();
			if (transformForTm != null)
				transformForTm_backup = (AffineTransform) transformForTm.clone();
			if (FTRmMatrix != null)
				FTRmMatrix_backup = (AffineTransform) FTRmMatrix.clone();
			if (cm_matrix != null) {
				cm_matrix_backup = (AffineTransform) cm_matrix.clone();
				cm_matrix = (AffineTransform) matrix.clone();
			}
			isTextBegun_backup = isTextBegun;
			isTextBegun = false;
		}
		numOfType3StreamsOccurred++;
	}

	/**
	 * When the depth returns to 0, the saved values come back and FTRmMatrix is moved once by the
	 * stored glyph advance.
	 */
	protected void restoreVariablesAfterType3Operations() {
		numOfType3StreamsOccurred--;
		if (numOfType3StreamsOccurred == 0) {
			lastCM_GState = lastCM_GState_backup;
			lastTd_GState = lastTd_GState_backup;
			lastCM_GState_After_BT = lastCM_GState_After_BT_backup;
			transformForTm = transformForTm_backup;
			FTRmMatrix = FTRmMatrix_backup;
			cm_matrix = cm_matrix_backup;
			if (transformAfterType3Text != null) {
				FTRmMatrix.concatenate(transformAfterType3Text);
				transformAfterType3Text = null;
			}
			isTextBegun = isTextBegun_backup;
		}
		currentType3CharCode = -1;
		numOfBI_InsideType3CharStream = 0;
	}

	/**
	 * Concatenates onto both cm_matrix and matrix, so a cm inside a text object moves the current
	 * text matrix too; the line matrix and FTRmMatrix restart from the result. cm 1 0 0 1 10 20
	 * becomes a translation by (10, -20).
	 */
	public void updateCM(float elmt11, float elmt12, float elmt21, float elmt22, float xCoord, float yCoord) {
		// the y axis is flipped, so the shear and y translation change sign
		AffineTransform transform = new AffineTransform(elmt11, -elmt12, -elmt21, elmt22, xCoord, -yCoord);
		cm_matrix.concatenate(transform);
		matrix.concatenate(transform);
		lastCM_GState = (AffineTransform) matrix.clone();
		lastTd_GState = (AffineTransform) matrix.clone();
		if (isTextBegun)
			is_cm_after_BT = true;
		FTRmMatrix = (AffineTransform) matrix.clone();
	}

	/**
	 * Replaces the text matrix instead of composing with it: matrix restarts from cm_matrix and
	 * takes the new matrix, with b and c negated for the flipped y axis. Tm 1 0 0 1 72 700 is a
	 * translation by (72, -700) on top of the CTM. A text object is begun if none is open.
	 */
	public void updateTextMatrix(float elm11, float elm12, float elm21, float elm22, float xCoord, float yCoord) {
		if (!isTextBegun)
			beginText();
		elm21 = -elm21;
		elm12 = -elm12;
		is_cm_after_BT = false;
		AffineTransform transform = new AffineTransform(elm11, elm12, elm21, elm22, xCoord, -yCoord);
		if (cm_matrix != null)
			matrix = (AffineTransform) cm_matrix.clone();
		matrix.concatenate(transform);
		lastTd_GState = (AffineTransform) matrix.clone();
		isTd_used = false;
		FTRmMatrix = (AffineTransform) matrix.clone();
	}

	/**
	 * Moves relative to the start of the current line: Td 0 -14 translates lastTd_GState by (0,
	 * 14), one line down on the device.
	 */
	public void updateTextPosition(float xCoord, float yCoord) {
		yCoord = -yCoord;
		AffineTransform transform = AffineTransform.getTranslateInstance(xCoord, yCoord);
		if (lastTd_GState != null)
			matrix = (AffineTransform) lastTd_GState.clone();
		matrix.concatenate(transform);
		lastTd_GState = (AffineTransform) matrix.clone();
		isTd_used = false;
		is_cm_after_BT = false;
		FTRmMatrix = (AffineTransform) matrix.clone();
	}

	/**
	 * textLead holds the leading in device sign: TD 0 -14 stores 14 and moves by (0, 14), and a
	 * later T* moves by the same 14. TL stores its operand directly, which follows the same sign
	 * convention.
	 */
	public void updateTextPositionAndSetLeading(float xCoord, float yCoord) {
		textLead = -yCoord;
		yCoord = textLead;
		AffineTransform transform = AffineTransform.getTranslateInstance(xCoord, yCoord);
		if (lastTd_GState != null)
			matrix = (AffineTransform) lastTd_GState.clone();
		matrix.concatenate(transform);
		lastTd_GState = (AffineTransform) matrix.clone();
		isTd_used = false;
		is_cm_after_BT = false;
		FTRmMatrix = (AffineTransform) matrix.clone();
	}

	/**
	 * Moves down by textLead from the line start, as updateTextPositionAndSetLeading would with an
	 * x of 0.
	 */
	public void moveToStartOfNextLine() {
		AffineTransform transform = AffineTransform.getTranslateInstance(0.0F, textLead);
		if (lastTd_GState != null)
			matrix = (AffineTransform) lastTd_GState.clone();
		matrix.concatenate(transform);
		lastTd_GState = (AffineTransform) matrix.clone();
		isTd_used = false;
		FTRmMatrix = (AffineTransform) matrix.clone();
	}

	/**
	 * Reads two numeric entries of the named graphics-state dictionary, clamps each to 0..1 so
	 * that 1.5 is stored as 1, and stores them in CAPenValue and caBrushValue. Later RGB stroke
	 * and fill colours use these as alpha, while colours already set keep their alpha. Both change
	 * flags are cleared on every call and set only for the entries found.
	 */
	public void updateFromExtGraphicsStateDict(String extGSResName) throws IOException, PdfException {   
		PdfDict extGStates = null;
		PdfDict resources = null;
		if (page.dict != null)
			resources = getResourceDict(new PdfName(""), new PdfName(extGSResName.substring(1)));
		if (resources != null)
			extGStates = (PdfDict) getObject(resources.getValue(new PdfName("")));
		isCAPenValueChanged = false;
		iscaBrushValueChanged = false;
		PdfDict child_Dict;
		if (extGStates != null && (child_Dict = (PdfDict) getObject(extGStates.getValue(new PdfName(extGSResName.substring(1))))) != null) {
			PdfNumber alpha = (PdfNumber) child_Dict.getValue(new PdfName(""));
			if (alpha != null) {
				CAPenValue = (float) alpha.getVal();
				if (CAPenValue > 1)
					CAPenValue = 1;
				if (CAPenValue < 0)
					CAPenValue = 0;
				isCAPenValueChanged = true;
			}
			alpha = (PdfNumber) child_Dict.getValue(new PdfName(""));
			if (alpha != null) {
				caBrushValue = (float) alpha.getVal();
				if (caBrushValue > 1)
					caBrushValue = 1;
				if (caBrushValue < 0)
					caBrushValue = 0;
				iscaBrushValueChanged = true;
			}
		}
	}

	/**
	 * Resources pushed here are searched before the page resources by getResourceDict, top first,
	 * so a push must come before, and a pop after, the interpretation of each nested stream.
	 */
	protected void pushToMiscResourceStack(Object resources) {
		miscResourceStack.push(resources);
	}

	/**
	 * Pops return null on an empty stack instead of throwing; the other pop methods below do the
	 * same.
	 */
	protected Object popFromMiscResourceStack() {
		if (!miscResourceStack.isEmpty())
			return miscResourceStack.pop();
		return null;
	}

	protected void pushToPatternObjectsListStack(Object objects) {
		patternObjectsListStack.push(objects);
	}

	protected Object popFromPatternObjectsListStack() {
		if (!patternObjectsListStack.isEmpty())
			return patternObjectsListStack.pop();
		return null;
	}

	protected void pushToPatternCellStack(Object cell) {
		patternCellStack.push(cell);
	}

	protected Object popFromPatternCellStack() {
		if (!patternCellStack.isEmpty())
			return patternCellStack.pop();
		return null;
	}

	protected void pushToPatternGraphicsStateStack(Object state) {
		patternGraphicsStateStack.push(state);
	}

	protected Object popFromPatternGraphicsStateStack() {
		if (!patternGraphicsStateStack.isEmpty())
			return patternGraphicsStateStack.pop();
		return null;
	}
}
