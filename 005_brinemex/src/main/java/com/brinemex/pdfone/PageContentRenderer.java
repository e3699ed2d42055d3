/*
 * Turns a page's content stream into page element objects (text runs, paths, images and form
 * XObject composites) instead of painting pixels, recording bounds and a snapshot of the pen and
 * brush state for each. The bit mask given to the constructor (1 text, 2 images, 4 paths, 8 inline
 * images, 16 form XObjects) decides which overridden operator callbacks pass through to
 * ContentProcessor and which return early. Finished elements go into a caller-supplied list, or
 * one at a time to an enumeration handler whose continue flag can stop the parser. Form XObjects
 * push the current list on a stack and gather their children into one composite element.
 * startProcessing creates the scratch Graphics2D that the callbacks use for transforms and font
 * metrics, and dispose releases it afterwards.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

class PageContentRenderer extends ContentProcessor {
	/**
	 * Parser for the page's own content stream, with this renderer as its callback target;
	 * flushContent stops it, which ends enumeration early.
	 */
	ContentStreamProcessor contentProcessor;

	/**
	 * Scratch Graphics2D on a 10x10 image; its transform is set from matrix so that transforms and
	 * the font render context can be read back, and nothing drawn on it is used. It is null before
	 * startProcessing and after dispose.
	 */
	private Graphics2D graphics;

	private BufferedImage scratchImage;

	/**
	 * Separate metrics context, created lazily in renderText only when metricsUseScratchGraphics
	 * is true.
	 */
	private Graphics2D metricsGraphics;

	private BufferedImage metricsImage;

	/**
	 * Set only by the handler constructor; addPageElement uses it only when elementList is null
	 * and no form XObject is open.
	 */
	private PdfEnumPageElementsHandler enumPageElementsHandler;

	/**
	 * Top-level destination list, or while a form XObject is being processed, the list collecting
	 * that form's children.
	 */
	private List elementList;

	private int elementTypes;

	private boolean textEnabled;

	private boolean pathsEnabled;

	private boolean imagesEnabled;

	private boolean inlineImagesEnabled;

	private boolean formXObjectsEnabled;

	/**
	 * True when the lowercased value of a system property contains a given substring; renderText
	 * then reads font metrics from metricsGraphics instead of graphics.
	 */
	private static final boolean metricsUseScratchGraphics = System.getProperty(
			PdfSearchItem.i("")).toLowerCase().indexOf(MouseActivityEvent.i("")) != -1;

	/**
	 * One-element array passed to the enumeration handler, which may set index 0 to false to ask
	 * for processing to stop.
	 */
	boolean enumContinueFlags[];

	/**
	 * In evaluation mode, every text run whose running count is a multiple of this value has its
	 * text scrambled.
	 */
	private static final int elementBatchSize = 5;

	/**
	 * Counts the text elements built by renderText and renderType3Text; only the evaluation-mode
	 * scrambling reads it.
	 */
	int textRunCount;

	/**
	 * Fallback space advance, taken from a small reference font.
	 */
	static int spaceCharWidth = 0;

	// Width of a space in a small reference font, used when the PDF font gives none
	static {
		Font spaceFont = new Font(PdfSearchItem.i(""), 0, 8);
		Graphics2D measureGraphics = new BufferedImage(10, 10, 1).createGraphics();
		measureGraphics.setFont(spaceFont);
		spaceCharWidth = measureGraphics.getFontMetrics().charWidth(' ');
		measureGraphics.dispose();
	}

	/**
	 * Holds the outer element lists while form XObjects nest; addPageElement treats a non-empty
	 * stack as being inside a form.
	 */
	private Stack elementListStack;

	/**
	 * Moves to the start of the next line: it starts from the line start saved at the last Td
	 * (lastTd_GState) when there is one, translates down by textLead in text space, and stores the
	 * result both as the new line start and as FTRmMatrix, which showText uses as the text
	 * position.
	 */
	protected void processTransformation_SingleQuote() {
		java.awt.geom.AffineTransform af = java.awt.geom.AffineTransform
				.getTranslateInstance(0.0F, textLead);
		if (lastTd_GState != null) {
			matrix = (java.awt.geom.AffineTransform) ((java.awt.geom.AffineTransform) lastTd_GState)
					.clone();
		}
		matrix.concatenate(af);
		lastTd_GState = (java.awt.geom.AffineTransform) matrix.clone();
		FTRmMatrix = (java.awt.geom.AffineTransform) matrix.clone();
	}

	/**
	 * Collects every element into childEl; the enumeration handler stays null, so addPageElement
	 * never calls it.
	 */
	public PageContentRenderer(int pn, PdfDocument doc,
			PdfRenderErrorHandler errHandler, Object objectToSendErrorInfoTo,
			int renderElementTypes, List childEl) throws PdfException,
			IOException {
		this(pn, doc, errHandler, objectToSendErrorInfoTo, renderElementTypes);
		elementList = childEl;
	}

	/**
	 * Streams elements to elementEnumHandler one at a time; the continue flag starts true.
	 */
	public PageContentRenderer(int pn, PdfDocument doc,
			PdfRenderErrorHandler errHandler, Object objectToSendErrorInfoTo,
			int renderElementTypes,
			PdfEnumPageElementsHandler elementEnumHandler) throws PdfException,
			IOException {
		this(pn, doc, errHandler, objectToSendErrorInfoTo, renderElementTypes);
		enumPageElementsHandler = elementEnumHandler;
		enumContinueFlags = (new boolean[] { true });
	}

	/**
	 * Shared setup. The mask is decoded once here, for example renderElementTypes 5 (1|4) enables
	 * text and paths and disables images, inline images and form XObjects.
	 */
	private PageContentRenderer(int pn, PdfDocument doc,
			PdfRenderErrorHandler errHandler, Object objectToSendErrorInfoTo,
			int renderElementTypes) throws PdfException, IOException {
		super(pn, doc);
		textRunCount = 0;
		renderErrorHandler = errHandler;
		renderErrorSender = objectToSendErrorInfoTo;
		elementTypes = renderElementTypes;
		pathsEnabled = (elementTypes & 4) == 4;
		textEnabled = (elementTypes & 1) == 1;
		imagesEnabled = (elementTypes & 2) == 2;
		inlineImagesEnabled = (elementTypes & 8) == 8;
		formXObjectsEnabled = (elementTypes & 0x10) == 16;
		contentProcessor = new ContentStreamProcessor(this, page);
		// When inline images are off, the parser is told to skip them, so their data never reaches
		// drawInlineImage.
		if (!inlineImagesEnabled)
			contentProcessor.skipInlineImages = true;
		elementListStack = new Stack();
	}

	/**
	 * The scratch graphics must exist before renderContents runs, because the callbacks it
	 * triggers call graphics.setTransform and getTransform.
	 */
	public void startProcessing() {
		initProcessing();
		scratchImage = new BufferedImage(10, 10, 1);
		graphics = scratchImage.createGraphics();
		contentProcessor.renderContents();
	}

	/**
	 * Meant to be called after startProcessing, since graphics and scratchImage are created there;
	 * the metrics pair is released only if renderText created it.
	 */
	public void dispose() {
		graphics.dispose();
		scratchImage.flush();
		graphics = null;
		scratchImage = null;
		if (metricsGraphics != null) {
			metricsGraphics.dispose();
			metricsGraphics = null;
		}
		if (metricsImage != null) {
			metricsImage.flush();
			metricsImage = null;
		}
	}

	/**
	 * Inside a Type 3 glyph stream (numOfType3StreamsOccurred > 0), numOfBI_InsideType3CharStream
	 * numbers the inline images, and decoded images are cached in the Type3Font under the current
	 * char code. A cached image is reused without reparsing strm; otherwise the bytes are parsed,
	 * decoded, cached with putInlineImage and emitted. Outside glyph streams, the bytes are parsed
	 * as a stream object and go through drawImageXObject with inlineImage true.
	 */
	public void drawInlineImage(byte strm[]) throws IOException, PdfException {
		if (!inlineImagesEnabled)
			return;
		if (numOfType3StreamsOccurred > 0) {
			numOfBI_InsideType3CharStream++;
			// The counter is advanced even when the current font is not a Type 3 font, but then
			// nothing is emitted.
			if (!(pdfViewerFont instanceof Type3Font))
				return;
			Type3Font font = (Type3Font) pdfViewerFont;
			Object obj = font.getInlineImage(currentType3CharCode,
					numOfBI_InsideType3CharStream - 1);
			if (obj != null) {
				PdfImageBase image = (PdfImageBase) obj;
				if (image != null)
					if (image.imageInfo.isImageMask) {
						Color imageRenderingColor = new Color(
								pdfBrush.fillColor.getRed(),
								pdfBrush.fillColor.getGreen(),
								pdfBrush.fillColor.getBlue(),
								pdfBrush.fillColor.getAlpha());
						emitImageElement(image, imageRenderingColor);
					} else {
						emitImageElement(image, null);
					}
			} else if (strm != null) {
				PdfReader reader = PdfReader.memoryReader(strm, true);
				PdfObject streamObj = reader.readPDFObject(2);
				PdfStream imageStream = (PdfStream) streamObj;
				reader.dispose();
				PdfImageBase image = processInlineImageStream(imageStream);
				if (image != null) {
					font.putInlineImage(currentType3CharCode, image);
					if (image.imageInfo.isImageMask) {
						Color imageRenderingColor = new Color(
								pdfBrush.fillColor.getRed(),
								pdfBrush.fillColor.getGreen(),
								pdfBrush.fillColor.getBlue(),
								pdfBrush.fillColor.getAlpha());
						emitImageElement(image, imageRenderingColor);
					} else {
						emitImageElement(image, null);
					}
				}
			}
		} else if (strm != null) {
			PdfReader reader = PdfReader.memoryReader(strm, true);
			PdfObject streamObj = reader.readPDFObject(2);
			PdfStream imageStream = (PdfStream) streamObj;
			reader.dispose();
			drawImageXObject(imageStream, true);
		}
	}

	/**
	 * When text is off, this handler and every text-state handler below return early, so fonts,
	 * positions and spacing are not tracked at all.
	 */
	public void beginText() {
		if (!textEnabled)
			return;
		super.beginText();
	}

	public void setChachedevice_d1(float wx, float wy, float llx, float lly,
			float urx, float ury) {
		if (!textEnabled)
			return;
		super.setChachedevice_d1(wx, wy, llx, lly, urx, ury);
	}

	public void setCharWidth_d0(float wx, float wy) {
		if (!textEnabled)
			return;
		super.setCharWidth_d0(wx, wy);
	}

	/**
	 * A clip with no current point (for example W with no path built) is ignored before the
	 * superclass sees it.
	 */
	public void clipPath() {
		if (!pathsEnabled)
			return;
		java.awt.geom.Point2D pt = generalPath.getCurrentPoint();
		if (pt == null)
			return;
		super.clipPath();
	}

	public void clipPathUsingEvenOddRule() {
		if (!pathsEnabled)
			return;
		super.clipPathUsingEvenOddRule();
	}

	public void clipPathUsingNonZeroWindingRule() {
		if (!pathsEnabled)
			return;
		super.clipPathUsingNonZeroWindingRule();
	}

	public void closePath() {
		if (!pathsEnabled)
			return;
		super.closePath();
	}

	/**
	 * The superclass builds currPdfViewerShape first; emitPathElement then records it. The
	 * even-odd fill variants below pass true, which emitPathElement forwards as the path element's
	 * last constructor flag.
	 */
	public void strokePath(String operator) {
		if (!pathsEnabled)
			return;
		super.strokePath(operator);
		emitPathElement(false);
	}

	public void fillPath() {
		if (!pathsEnabled)
			return;
		super.fillPath();
		emitPathElement(false);
	}

	public void fillPathUsingEvenOddRule() {
		if (!pathsEnabled)
			return;
		super.fillPathUsingEvenOddRule();
		emitPathElement(true);
	}

	public void fillStrokePathUsingNonZeroWindingRule() {
		if (!pathsEnabled)
			return;
		super.fillStrokePathUsingNonZeroWindingRule();
		emitPathElement(false);
	}

	public void fillStrokePathUsingEvenOddRule() {
		if (!pathsEnabled)
			return;
		super.fillStrokePathUsingEvenOddRule();
		emitPathElement(true);
	}

	/**
	 * Unlike the fill and stroke handlers above, the two close-fill-stroke handlers forward to the
	 * superclass without calling emitPathElement.
	 */
	public void closeFillStrokePathUsingNonZeroWindingRule() {
		if (!pathsEnabled)
			return;
		super.closeFillStrokePathUsingNonZeroWindingRule();
	}

	public void closeFillStrokePathUsingEvenOddRule() {
		if (!pathsEnabled)
			return;
		super.closeFillStrokePathUsingEvenOddRule();
	}

	/**
	 * The path construction operators are gated like the painting ones, so with paths off no
	 * geometry accumulates.
	 */
	public void rectangleTo(double _x, double _y, double w, double h) {
		if (!pathsEnabled)
			return;
		super.rectangleTo(_x, _y, w, h);
	}

	public void lineTo(float _x, float _y) {
		if (!pathsEnabled)
			return;
		super.lineTo(_x, _y);
	}

	public void moveTo(float _x, float _y) {
		if (!pathsEnabled)
			return;
		super.moveTo(_x, _y);
	}

	public void curveTo_v(float x2, float y2, float x3, float y3) {
		if (!pathsEnabled)
			return;
		super.curveTo_v(x2, y2, x3, y3);
	}

	public void curveTo_y(float x1, float y1, float x3, float y3) {
		if (!pathsEnabled)
			return;
		super.curveTo_y(x1, y1, x3, y3);
	}

	public void curveTo_c(float x1, float y1, float x2, float y2, float x3,
			float y3) {
		if (!pathsEnabled)
			return;
		super.curveTo_c(x1, y1, x2, y2, x3, y3);
	}

	public void endOfPage() {
	}

	/**
	 * Renders the form's content into a fresh child list and wraps it in one composite element.
	 * elementTypes is set to 31 (all five bits) for the duration and restored afterwards. Its
	 * resources are pushed only when they are a dictionary, and popped only in that case, which
	 * keeps the resource stack balanced. The composite's bounds are the form BBox mapped through
	 * the current matrix.
	 */
	public void drawFormXObject(PdfStream formXObjectStream,
			String resourceName, java.util.Map xObjMapOfPdfOperators)
			throws IOException, PdfException {
		if (!formXObjectsEnabled)
			return;
		int saveElementTypes = elementTypes;
		elementTypes = 31;
		// While the stack is non-empty, addPageElement appends to this new list instead of calling
		// the enumeration handler, so children never reach the handler on their own.
		elementListStack.push(elementList);
		elementList = new ArrayList();
		boolean pushedResources = false;
		PdfDict formXObjectDict = formXObjectStream.getDictionary();
		PdfObject resources = getObject(formXObjectDict
				.getValue(new PdfName("Resources")));
		if (resources != null && (resources instanceof PdfDict)) {
			pushedResources = true;
			pushToMiscResourceStack(resources);
		}
		decompressStream(formXObjectStream);
		ByteBuffer fXdata = formXObjectStream.getBuffer();
		PdfObject matrixO = getObject(formXObjectDict
				.getValue(new PdfName("Matrix")));
		PdfObject boxO = getObject(formXObjectDict.getValue(new PdfName("BBox")));
		byte bytes[] = null;
		// The form bytes come back wrapped in save/restore operators, with the Matrix applied
		// inside them, so the form's state changes cannot carry over into the page.
		bytes = getFormXObjectBytesForRendering(fXdata, matrixO, boxO);
		if (bytes != null)
			renderContentBytes(bytes);
		if (pushedResources) {
			popFromMiscResourceStack();
		}
		// The outer list is restored before the composite is added, so the composite lands in the
		// outer list or goes to the handler, not into its own children.
		List tempList = elementList;
		elementList = (List) elementListStack.pop();
		elementTypes = saveElementTypes;
		graphics.setTransform(matrix);
		java.awt.geom.AffineTransform transform = graphics.getTransform();
		java.awt.geom.Rectangle2D bounds = readBoxRectangle(boxO);
		java.awt.Shape tBounds = transform.createTransformedShape(bounds);
		bounds = tBounds.getBounds2D();
		PdfGraphicsState elGState = new PdfGraphicsState(transform,
				pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width,
				pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle,
				flatness, pdfPen.dashPhase, pdfPen.dashArray);
		PdfPageCompositeElement element = new PdfPageCompositeElement(pageNum,
				elGState, bounds);
		element.childElements = tempList;
		addPageElement(element);
	}

	/**
	 * Parses extra content with a second ContentStreamProcessor whose callbacks still arrive on
	 * this renderer and share its graphics state.
	 */
	private void renderContentBytes(byte contentBytes[]) throws IOException,
			PdfException {
		new ContentStreamProcessor(this, contentBytes).renderContents();
	}

	/**
	 * The current transform is rounded to two decimals per entry, then used to map the unit square
	 * at (0, -1, 1, 1), where the image sits. Example: scale 200 by 100 with translation (50, 700)
	 * maps x 0..1 to 50..250 and y -1..0 to 600..700, giving bounds (50, 600, 200, 100).
	 */
	private void emitImageElement(PdfImageBase im, Color iColor) {
		// Returns only when both the image bit and the inline-image bit are off.
		if (!imagesEnabled && !inlineImagesEnabled)
			return;
		graphics.setTransform(matrix);
		java.awt.geom.AffineTransform transform = graphics.getTransform();
		double mm[] = new double[6];
		transform.getMatrix(mm);
		for (int i = 0; i < mm.length; i++)
			mm[i] = Math.round(mm[i] * 100D) / 100D;

		transform = new java.awt.geom.AffineTransform(mm);
		java.awt.geom.Rectangle2D bounds = new java.awt.geom.Rectangle2D.Double(
				0.0D, -1D, 1.0D, 1.0D);
		java.awt.Shape tBounds = transform.createTransformedShape(bounds);
		bounds = tBounds.getBounds2D();
		PdfGraphicsState elGState = new PdfGraphicsState(transform,
				pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width,
				pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle,
				flatness, pdfPen.dashPhase, pdfPen.dashArray);
		PdfPageImageElement element = new PdfPageImageElement(pageNum, im,
				bounds, iColor);
		element.setGraphicsState(elGState);
		// Inline images are tagged with element type 8, the same value as the inline-image bit in
		// the mask.
		if (im.imageInfo.isInline)
			element.elementType = 8;
		addPageElement(element);
	}

	/**
	 * ParserSource classifies the stream, and the last entry of imageTypes picks the decoder: 0 to
	 * 5 JpegImage, 6 PngImage, 7 GifImage, 8 BmpImage, 9 JBIG2Image. Any other value emits
	 * nothing.
	 */
	public void drawImageXObject(PdfStream imageStream, boolean inlineImage)
			throws IOException, PdfException {
		if (!imagesEnabled && inlineImage && !inlineImagesEnabled)
			return;
		ParserSource source = new ParserSource(imageStream, inlineImage, this);
		switch (source.imageTypes[source.imageTypes.length - 1]) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			JpegImage jpgImage = new JpegImage(source);
			if (jpgImage != null) {
				emitImageElement(jpgImage, null);
			}
			break;
		case 6:
			PngImage pngImage = new PngImage(source);
			if (pngImage != null) {
				emitImageElement(pngImage, null);
			}
			break;
		case 7:
			GifImage gifImage = new GifImage(source);
			if (gifImage != null) {
				emitImageElement(gifImage, null);
			}
			break;
		case 8:
			BmpImage bmpImage = new BmpImage(source);
			if (bmpImage != null) {
				emitImageElement(bmpImage, null);
			}
			break;
		case 9:
			JBIG2Image jbig2Image = new JBIG2Image(source);
			if (jbig2Image != null) {
				emitImageElement(jbig2Image, null);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Passes through when either images or form XObjects are enabled; the superclass decides which
	 * kind the named resource is.
	 */
	public void drawXObject(String resourceName) throws IOException,
			PdfException {
		if (!imagesEnabled && !formXObjectsEnabled)
			return;
		else
			super.drawXObject(resourceName);
	}

	/**
	 * With text off, the font is not reloaded after a graphics restore, matching the skipped
	 * updateTextFont.
	 */
	protected void readFontAfterGraphicsRestore(String fontKey, float _fontSize)
			throws IOException, PdfException {
		if (!textEnabled)
			return;
		else
			super.readFontAfterGraphicsRestore(fontKey, _fontSize);
	}

	/**
	 * Used for fonts with no Java font, where renderText has already computed the advance d from
	 * the PDF widths. Appends the text and records one box for the first character: width d and
	 * height fontHeight, with the top at textRise plus fontAscent above the baseline, mapped
	 * through the current transform.
	 */
	protected void drawBaseLineUsingFontProcessorFont(String encodedText,
			float d, PdfBrush pdfBrush, StringBuffer textBufferToAppendTo,
			ArrayList t_matrixElements, double fontAscent, double fontDescent,
			double fontHeight, double proxyCharWidth) throws PdfException,
			IOException {
		java.awt.geom.AffineTransform saveMatrix = null;
		// Rotated text temporarily flips the matrix with scale(-1, -1); the saved clone is put
		// back at the end, so the caller's matrix is unchanged.
		if (isRotatedText) {
			saveMatrix = (java.awt.geom.AffineTransform) matrix.clone();
			matrix.scale(-1D, -1D);
			graphics.setTransform(matrix);
		}
		if (dashPattern != null)
			setDashPattern(dashPattern, dashPhase);
		encodedText = pdfViewerFont.getEncodedTextForNonEmbFont(encodedText);
		textBufferToAppendTo.append(encodedText);

		java.awt.geom.AffineTransform transform = graphics.getTransform();
		java.awt.geom.Rectangle2D bounds = null;
		if (isRotatedText) {
			double scaleX = transform.getScaleX();
			double scaleY = transform.getScaleY();
			// When both scales are negative after the flip, the box runs right from the origin;
			// otherwise it is placed to the left of the origin, starting at -d.
			if (scaleX < 0.0D && scaleY < 0.0D) {
				textWidth = Math.abs(textWidth);
				bounds = new java.awt.geom.Rectangle2D.Double(0.0D, (double) (0.0F - textRise - fontAscent), (double) d, fontHeight);
			} else {
				textWidth = Math.abs(textWidth);
				bounds = new java.awt.geom.Rectangle2D.Double(0.0F - d, (double) (0.0F - textRise - fontAscent), (double) d, fontHeight);
			}
		} else {
			bounds = new java.awt.geom.Rectangle2D.Double(0.0D, (double) (0.0F - textRise - fontAscent), (double) d, fontHeight);
		}
		java.awt.Shape tBounds = transform.createTransformedShape(bounds);
		bounds = tBounds.getBounds2D();
		t_matrixElements.add(bounds);

		// A code that decodes to several characters (for example "fi", length 2) gets one real box
		// plus one zero-size box at its right edge, keeping one rectangle per output character.
		if (encodedText.length() > 1) {
			java.awt.geom.Rectangle2D specialBounds = new java.awt.geom.Rectangle2D.Double(bounds.getX()
					+ bounds.getWidth(), bounds.getY(), 0.0D, 0.0D);
			for (int i = 0; i < encodedText.length() - 1; i++)
				t_matrixElements.add(specialBounds);

		}
		if (isRotatedText) {
			matrix = (java.awt.geom.AffineTransform) saveMatrix.clone();
			graphics.setTransform(matrix);
		}
	}

	/**
	 * Java-font variant: the advance comes from a TextLayout in the scratch graphics' font render
	 * context, not from the PDF width table, and the text is appended to the buffer after any
	 * remapping.
	 */
	protected void drawBaseLine(String encodedText, PdfBrush pdfBrush,
			StringBuffer textBufferToAppendTo, ArrayList t_matrixElements,
			double fontAscent, double fontDescent, double fontHeight)
			throws PdfException {
		java.awt.geom.AffineTransform saveMatrix = null;
		if (isRotatedText) {
			saveMatrix = (java.awt.geom.AffineTransform) matrix.clone();
			matrix.scale(-1D, -1D);
			graphics.setTransform(matrix);
		}
		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}
		encodedText = pdfViewerFont.getEncodedTextForNonEmbFont(encodedText);
		String ansiTT = new String(encodedText);
		// For Java families whose name starts with a given prefix, characters above 0xFF become
		// '\227' and every character is ORed with 0xF000. Example: 'A' (0x41) becomes U+F041.
		if (pdfViewerFont.javaFontFamilyName
				.startsWith(MouseActivityEvent.i(""))) {
			StringBuffer sb = new StringBuffer();
			for (int a = 0; a < ansiTT.length(); a++) {
				char ch = ansiTT.charAt(a);
				if (ch > '\377')
					ch = '\227';
				ch = (char) (0xf000 | ch);
				sb.append(ch);
			}

			ansiTT = sb.toString();
		}
		textBufferToAppendTo.append(ansiTT);
		TextLayout tl = new TextLayout(ansiTT, jFont,
				graphics.getFontRenderContext());
		double textWidth_GC = tl.getAdvance();
		java.awt.geom.AffineTransform transform = graphics.getTransform();
		java.awt.geom.Rectangle2D bounds = null;
		if (isRotatedText) {
			double scaleX = transform.getScaleX();
			double scaleY = transform.getScaleY();
			// Here matching signs (both negative or both positive) start the box at the origin,
			// and mixed signs place it to the left of the origin.
			if (scaleX < 0.0D && scaleY < 0.0D
					|| scaleX > 0.0D && scaleY > 0.0D) {
				textWidth = Math.abs(textWidth);
				bounds = new java.awt.geom.Rectangle2D.Double(0.0D, (double) (0.0F - textRise - fontAscent), textWidth_GC, fontHeight);
			} else {
				textWidth = Math.abs(textWidth);
				bounds = new java.awt.geom.Rectangle2D.Double((double) (0.0F - textWidth_GC), 0.0F - textRise - fontAscent, textWidth_GC, fontHeight);
			}
		} else {
			bounds = new java.awt.geom.Rectangle2D.Double(0.0D, (double) (0.0F - textRise - fontAscent), textWidth_GC, fontHeight);
		}
		java.awt.Shape tBounds = transform.createTransformedShape(bounds);
		bounds = tBounds.getBounds2D();
		t_matrixElements.add(bounds);
		if (encodedText.length() > 1) {
			java.awt.geom.Rectangle2D specialBounds = new java.awt.geom.Rectangle2D.Double(bounds.getX()
					+ bounds.getWidth(), bounds.getY(), 0.0D, 0.0D);
			for (int i = 0; i < encodedText.length() - 1; i++)
				t_matrixElements.add(specialBounds);

		}
		if (isRotatedText) {
			matrix = (java.awt.geom.AffineTransform) saveMatrix.clone();
			graphics.setTransform(matrix);
		}
	}

	/**
	 * Lays out Type 3 glyphs inside a saved graphics state. The font matrix and then a fontSize
	 * scale are concatenated into the CTM, the leading TJ offset is applied, and factTF captures
	 * that glyph-space transform before the loop. Each glyph then advances the CTM by its width
	 * and records a box in glyph space. After the loop the state, resources and saved variables
	 * are restored in reverse, and the run and glyph boxes are mapped through factTF.
	 */
	protected void renderType3Text(String text, String operator,
			boolean adjustSpacing) throws PdfException, IOException {
		if (text.equals(""))
			return;
		float Tj = 0.0F;
		int firstCharCode = pdfViewerFont.firstChar;
		Type3Font t3font = (Type3Font) pdfViewerFont;
		double fm[] = t3font.getFontMatrix();
		float word_Space = 0.0F;
		float char_space = 0.0F;
		if (adjustSpacing) {
			word_Space = wordSpace;
			char_space = TcCharSpace;
		}
		textWidth = 0.0F;
		float Tm[] = { 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F };
		// Ascent and descent come from the font; if both are zero, the first glyph with a non-null
		// bounding box supplies them.
		double t_lly = Math.abs(t3font.ascent);
		double t_ury = Math.abs(t3font.descent);
		double t_h = t_lly + t_ury;
		// Each pair must stay matched: storeVariables with restoreVariables, saveGraphicsState
		// with restoreGraphicsState, and the resource push with the pop that is guarded by the
		// same getResources() check.
		storeVariablesBeforeType3Operations();
		saveGraphicsState();
		if (isRotatedText)
			updateCM(-1F, 0.0F, 0.0F, -1F, 0.0F, 0.0F);
		updateCM((float) fm[0], (float) fm[1], (float) fm[2], (float) fm[3],
				(float) fm[4], (float) fm[5]);
		fm = (new double[] { fontSize, 0.0D, 0.0D, fontSize, 0.0D, 0.0D });
		PdfObject resources = t3font.getResources();
		if (resources != null)
			pushToMiscResourceStack(resources);
		updateCM((float) fm[0], (float) fm[1], (float) fm[2], (float) fm[3],
				(float) fm[4], (float) fm[5]);
		// The leading TJ offset is divided by the font's width scale and negated; in writing mode
		// 5 it moves to the y translation.
		Tm[4] = -TJWidthArray[0] / (float) t3font.getWidthScale();
		if (isRotatedText)
			Tm[4] = Tm[4] * -1F;
		else
			Tm[4] = Tm[4] * 1.0F;
		if (pdfViewerFont.writingMode == 5) {
			Tm[5] = Tm[4];
			Tm[4] = 0.0F;
		}
		updateCM(Tm[0], Tm[1], Tm[2], Tm[3], Tm[4], Tm[5]);
		graphics.setTransform(matrix);
		java.awt.geom.AffineTransform factTF = graphics.getTransform();
		// Angle of the glyph-space transform from shearY and scaleY; a positive angle makes the
		// boxes use descent instead of ascent for their top.
		double angle = Math.atan2(factTF.getShearY(), factTF.getScaleY());
		angle = Math.toDegrees(angle);
		java.awt.geom.Rectangle2D bounds = null;
		java.awt.Shape tBounds = null;
		ArrayList t_matrixElements = new ArrayList();
		float proxyCharWidth = 0.0F;
		String actTxt = t3font.getUnicodeText(text);
		int i = 0;
		int arrayIndex = 1;
		float textWdth_GC = 0.0F;
		for (; i < text.length(); i++) {
			Tj = 0.0F;
			char ch = text.charAt(i);
			setCurrentType3CharCode(ch);
			if (t_lly == 0.0D && t_ury == 0.0D) {
				float charBox[] = t3font.getCharBBox(ch);
				if (charBox != null) {
					t_lly = Math.abs(charBox[3]);
					t_ury = Math.abs(charBox[1]);
					t_h = t_lly + t_ury;
				}
			}
			// Per-glyph TJ adjustments are read only when adjustSpacing is set and the array is
			// longer than the text; arrayIndex starts at 1 because index 0 held the leading
			// offset.
			if (adjustSpacing && text.length() < TJWidthArray.length)
				Tj = TJWidthArray[arrayIndex];
			int adjustedAscii;
			// Width index relative to firstChar: with firstChar 32, 'A' (65) gives 33. A code
			// below firstChar uses the distance firstChar minus ch instead.
			if (ch >= firstCharCode)
				adjustedAscii = ch - firstCharCode;
			else
				adjustedAscii = firstCharCode - ch;
			if (((GlyphEncoderBase) pdfViewerFont).widths == null
					|| adjustedAscii >= ((GlyphEncoderBase) pdfViewerFont).widths.length)
				proxyCharWidth = ((GlyphEncoderBase) pdfViewerFont).missingWidth;
			else
				proxyCharWidth = ((GlyphEncoderBase) pdfViewerFont).widths[adjustedAscii];
			// Glyph advance equals -Tj/widthScale + width + Tc*1000/widthScale, plus word space
			// for ' ', then times TzHorizontalScale. Example with widthScale 1000, width 500, Tj
			// -200, Tc 0 and Tz 1: 0.2 + 500 = 500.2. The width part changes sign for rotated
			// text.
			float t_x;
			if (isRotatedText)
				t_x = (-Tj / (float) t3font.getWidthScale() + proxyCharWidth) * -1F
						+ char_space * 1000F / (float) t3font.getWidthScale();
			else
				t_x = (-Tj / (float) t3font.getWidthScale() + proxyCharWidth) * 1.0F
						+ char_space * 1000F / (float) t3font.getWidthScale();
			if (text.charAt(i) == ' ')
				t_x += word_Space * 1000F / (float) t3font.getWidthScale();
			textWdth_GC = t_x * TzHorizontalScale;
			textWidth += textWdth_GC;
			updateCM(1.0F, 0.0F, 0.0F, 1.0F, textWdth_GC, 0.0F);
			java.awt.geom.AffineTransform translatedMatrix = java.awt.geom.AffineTransform
					.getTranslateInstance(textWdth_GC, 0.0D);
			java.awt.geom.Rectangle2D temp = null;
			// The box starts at textWidth minus this glyph's advance, which is the glyph's left
			// edge; for rotated text it is shifted left by one more advance.
			if (isRotatedText)
				temp = new java.awt.geom.Rectangle2D.Double(textWidth
						- textWdth_GC - textWdth_GC, 0.0D - t_ury, textWdth_GC,
						t_h);
			else if (angle > 0.0D)
				temp = new java.awt.geom.Rectangle2D.Double(textWidth
						- textWdth_GC, 0.0D - t_ury, textWdth_GC, t_h);
			else
				temp = new java.awt.geom.Rectangle2D.Double(textWidth
						- textWdth_GC, 0.0D - t_lly, textWdth_GC, t_h);
			t_matrixElements.add(temp);
			arrayIndex++;
			graphics.transform(translatedMatrix);
		}

		// The total width is handed over before the graphics state is restored, scaled by the
		// first font-matrix entry.
		storeTextWidthAfterType3Text(textWidth, t3font.getFontMatrix()[0]);
		restoreGraphicsState();
		if (t3font.getResources() != null)
			popFromMiscResourceStack();
		restoreVariablesAfterType3Operations();
		isTd_used = true;
		if (isRotatedText)
			bounds = new java.awt.geom.Rectangle2D.Double(0.0F - textWidth, 0.0D
					- t_ury, textWidth, t_h);
		else if (angle > 0.0D)
			bounds = new java.awt.geom.Rectangle2D.Double(0.0D, 0.0D - t_ury,
					textWidth, t_h);
		else
			bounds = new java.awt.geom.Rectangle2D.Double(0.0D, 0.0D - t_lly,
					textWidth, t_h);
		// Both the run bounds and each glyph box are mapped through factTF into device space, and
		// the glyph boxes replace the originals in t_matrixElements.
		tBounds = factTF.createTransformedShape(bounds);
		bounds = tBounds.getBounds2D();
		ArrayList temp2 = new ArrayList();
		i = 0;
		for (int j = 0; i < t_matrixElements.size(); j++) {
			java.awt.geom.Rectangle2D orig = (java.awt.geom.Rectangle2D) t_matrixElements
					.get(j);
			tBounds = factTF.createTransformedShape(orig);
			temp2.add(tBounds.getBounds2D());
			i++;
		}

		t_matrixElements.clear();
		t_matrixElements.addAll(temp2);
		temp2.clear();
		java.awt.geom.Point2D elementOffset = null;
		double elementRotationAngle = 1.0D;
		PdfGraphicsState elGState = new PdfGraphicsState(factTF,
				pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width,
				pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle,
				flatness, pdfPen.dashPhase, pdfPen.dashArray);
		PdfTextFontInfo fontInfo = new PdfTextFontInfo(
				pdfViewerFont.fontType,
				((GlyphEncoderBase) pdfViewerFont).fontName,
				fontSize,
				((GlyphEncoderBase) pdfViewerFont).encodingName,
				pdfViewerFont.ascent,
				pdfViewerFont.descent,
				pdfViewerFont.writingMode,
				pdfViewerFont.fontStyle,
				pdfViewerFont.fontWeight,
				((GlyphEncoderBase) pdfViewerFont).fontFlags);
		PdfTextState elementTextState = new PdfTextState(TcCharSpace, wordSpace,
				TzHorizontalScale, textLead, textRise, textRenderMode);
		elementTextState.setFontInfo(fontInfo);
		// A run counts as transformed when it is rotated or its transform has any shear.
		boolean hasTransformation = isRotatedText
				|| factTF.getShearX() != 0.0D
				|| factTF.getShearY() != 0.0D;
		textRunCount++;
		// In evaluation mode, every fifth run (elementBatchSize) has its Unicode text scrambled
		// before the element is built.
		if (PDFOne.isEvaluation() && true && textRunCount % elementBatchSize == 0) {
			StringBuffer sb = new StringBuffer(actTxt);
			TextBlock.scrambleText(sb);
			actTxt = sb.toString();
		}
		PdfPageTextElement element = new PdfPageTextElement(pageNum, actTxt,
				bounds, t_matrixElements, elementTextState, hasTransformation);
		element.setGraphicsState(elGState);
		element.setRotationAngle(elementRotationAngle);
		addPageElement(element);
	}

	/**
	 * Handles every non-Type-3 font. It applies any advance deferred from before a cm and the
	 * leading TJ offset, measures ascent and descent, then for each character looks up its width,
	 * records a box and advances both matrix and graphics. It ends by building one text element
	 * from the union of the boxes. textWidth accumulates the run's advance for use on later calls.
	 */
	protected void renderText(String text, String operator) throws PdfException,
			IOException {
		float proxyCharWidth = 0.0F;
		float Tj = 0.0F;
		char asciiVal = '\0';
		int checkAscii = 0;
		int firstCharCode = pdfViewerFont.firstChar;
		float word_Space = wordSpace;
		float char_space = TcCharSpace;
		// When is_cm_after_BT is set and operator is non-empty, the previous run's textWidth is
		// applied once as a translation, vertical in writing mode 5, and the flag is cleared.
		if (is_cm_after_BT && !operator.equals("")) {
			if (pdfViewerFont.writingMode == 5) {
				java.awt.geom.AffineTransform af = java.awt.geom.AffineTransform
						.getTranslateInstance(0.0D, textWidth);
				matrix.concatenate(af);
				graphics.transform(af);
			} else {
				java.awt.geom.AffineTransform af = java.awt.geom.AffineTransform
						.getTranslateInstance(textWidth, 0.0D);
				matrix.concatenate(af);
				graphics.transform(af);
			}
			is_cm_after_BT = false;
		}
		textWidth = 0.0F;
		// Leading TJ offset in text space: TJWidthArray[0] of -250 at fontSize 12 gives
		// -(-250)/1000*12 = 3 units of forward movement.
		float Tj2 = TJWidthArray[0];
		float Tj2_TextWidthFactor = 0.0F;
		if (isRotatedText)
			Tj2_TextWidthFactor = -Tj2 / 1000F * -fontSize;
		else
			Tj2_TextWidthFactor = -Tj2 / 1000F * fontSize;
		if (pdfViewerFont.writingMode == 5) {
			java.awt.geom.AffineTransform af = java.awt.geom.AffineTransform
					.getTranslateInstance(0.0D, Tj2_TextWidthFactor);
			matrix.concatenate(af);
			graphics.transform(af);
		} else {
			java.awt.geom.AffineTransform af = java.awt.geom.AffineTransform
					.getTranslateInstance(Tj2_TextWidthFactor, 0.0D);
			matrix.concatenate(af);
			graphics.transform(af);
		}
		// Empty text still applies the leading offset before returning, so TJ spacing around empty
		// strings is kept.
		if (text.equals(""))
			return;
		java.awt.geom.AffineTransform transform = graphics.getTransform();
		java.awt.geom.Rectangle2D bounds = null;
		ArrayList t_matrixElements = new ArrayList();
		StringBuffer encodedTextBuffer = new StringBuffer();
		double fontAscent = 0.0D;
		double fontDescent = 0.0D;
		double fontHeight = 0.0D;
		// Embedded fonts scale ascent and descent from font units, so 800 units with 1000 per em
		// at size 12 gives 9.6. Java fonts are measured at 50.589 pt and scaled back; a maxAscent
		// of 47 at size 12 gives 47/50.589*12, about 11.15.
		if (pdfViewerFont.isEmbedded()) {
			FontProcessorFont fpFont = pdfViewerFont.getFontProcessorFont();
			fontAscent = Math.abs((float) fpFont.getAscent()
					/ (float) fpFont.getUnits_per_em())
					* fontSize;
			fontDescent = Math.abs((float) fpFont.getDescent()
					/ (float) fpFont.getUnits_per_em())
					* fontSize;
			fontHeight = fontAscent + fontDescent;
		} else {
			graphics.setFont(jFont);
			float fontPointSize = jFont.getSize2D();
			Font ascentTestFont = jFont.deriveFont(50.589F);
			FontMetrics metrics = null;
			if (metricsUseScratchGraphics) {
				if (metricsImage == null) {
					metricsImage = new BufferedImage(10, 10, 1);
					metricsGraphics = metricsImage.createGraphics();
				}
				metrics = metricsGraphics
						.getFontMetrics(ascentTestFont);
			} else {
				metrics = graphics.getFontMetrics(ascentTestFont);
			}
			fontAscent = (float) metrics.getMaxAscent()
					/ 50.589F * fontPointSize;
			fontDescent = (float) metrics.getMaxDescent()
					/ 50.589F * fontPointSize;
			fontHeight = fontAscent + fontDescent;
		}
		float Tj_textWidthFactor = 0.0F;
		float proxyCharWidth_textWidthFactor = 0.0F;
		String temp = null;
		for (int i = 0; i < text.length(); i++) {
			Tj_textWidthFactor = 0.0F;
			proxyCharWidth = 0.0F;
			Tj = 0.0F;
			temp = String.valueOf(text.charAt(i));
			if (text.charAt(i) == '\uFFFF') {
				if (text.length() < TJWidthArray.length)
					Tj = TJWidthArray[i + 1];
				Tj_textWidthFactor = (proxyCharWidth - Tj) / 1000F;
				if (isRotatedText)
					Tj_textWidthFactor = Tj_textWidthFactor * -fontSize;
				else
					Tj_textWidthFactor = Tj_textWidthFactor * fontSize;
				if (TzHorizontalScale != 0.0F)
					Tj_textWidthFactor *= TzHorizontalScale;
				if (pdfViewerFont.writingMode == 5) {
					java.awt.geom.AffineTransform af = java.awt.geom.AffineTransform
							.getTranslateInstance(0.0D, Tj_textWidthFactor);
					matrix.concatenate(af);
					java.awt.geom.AffineTransform charTransform = graphics.getTransform();
					double proxyCharWidth_scaleX = Math.abs(fontSize);
					double scaleY = charTransform.getScaleY();
					if (scaleY > 0.0D)
						proxyCharWidth_scaleX = Math.abs(fontSize * scaleY);
					bounds = new java.awt.geom.Rectangle2D.Double(charTransform.getTranslateX(), charTransform
							.getTranslateY(), proxyCharWidth_scaleX, Tj_textWidthFactor);
					t_matrixElements.add(bounds);
					graphics.transform(af);
				} else {
					java.awt.geom.AffineTransform af = java.awt.geom.AffineTransform
							.getTranslateInstance(Tj_textWidthFactor, 0.0D);
					matrix.concatenate(af);
					java.awt.geom.AffineTransform charTransform = graphics.getTransform();
					double proxyCharWidth_scaleX = Math.abs(fontSize);
					double scaleY = charTransform.getScaleY();
					if (scaleY > 0.0D)
						proxyCharWidth_scaleX = Math.abs(fontSize * scaleY);
					bounds = new java.awt.geom.Rectangle2D.Double(charTransform.getTranslateX(), charTransform
							.getTranslateY(), Tj_textWidthFactor, proxyCharWidth_scaleX);
					t_matrixElements.add(bounds);
					graphics.transform(af);
				}
				textWidth += Tj_textWidthFactor;
				temp = String.valueOf(text.charAt(i));
				encodedTextBuffer.append(text.charAt(i));
			} else {
				if (text.length() < TJWidthArray.length)
					Tj = TJWidthArray[i + 1];
				asciiVal = temp.charAt(0);
				checkAscii = asciiVal;
				// Font type 4 indexes widths by raw char code, and an entry equal to
				// 1.401298E-045F counts as missing, like a null table or an out-of-range code,
				// falling back to defaultWidth. Non-embedded type 1 fonts, other than ZapfDingbats
				// and Symbol, with firstChar 32 and 315 widths ask NonEmbeddedFont first, where -1
				// means no saved width. All other fonts index by distance from firstChar.
				if (pdfViewerFont.fontType == 4) {
					char ch = text.charAt(i);
					if (((GlyphEncoderBase) pdfViewerFont).widths == null
							|| ch < 0
							|| ch >= ((GlyphEncoderBase) pdfViewerFont).widths.length
							|| ((GlyphEncoderBase) pdfViewerFont).widths[ch] == 1.401298E-045F)
						proxyCharWidth = pdfViewerFont.defaultWidth;
					else
						proxyCharWidth = ((GlyphEncoderBase) pdfViewerFont).widths[ch];
				} else if (pdfViewerFont.fontType == 1
						&& !pdfViewerFont.isEmbedded()
						&& !((GlyphEncoderBase) pdfViewerFont).baseFontName
								.equalsIgnoreCase("ZapfDingbats")
						&& !((GlyphEncoderBase) pdfViewerFont).baseFontName
								.equalsIgnoreCase("Symbol")
						&& pdfViewerFont.firstChar == 32
						&& ((GlyphEncoderBase) pdfViewerFont).widths.length == 315) {
					float savedCharWidth = ((NonEmbeddedFont) pdfViewerFont)
							.getWidthForForNonEmbChar(text
									.charAt(i));
					if (savedCharWidth != -1F) {
						proxyCharWidth = savedCharWidth;
					} else {
						if (asciiVal < 0)
							checkAscii = 127 + (129 - Math.abs(asciiVal));
						int adjustedAscii;
						if (checkAscii >= firstCharCode)
							adjustedAscii = checkAscii - firstCharCode;
						else
							adjustedAscii = firstCharCode - checkAscii;
						if (((GlyphEncoderBase) pdfViewerFont).widths == null
								|| adjustedAscii >= ((GlyphEncoderBase) pdfViewerFont).widths.length)
							proxyCharWidth = ((GlyphEncoderBase) pdfViewerFont).missingWidth;
						else
							proxyCharWidth = ((GlyphEncoderBase) pdfViewerFont).widths[adjustedAscii];
					}
				} else {
					if (asciiVal < 0)
						checkAscii = 127 + (129 - Math.abs(asciiVal));
					int adjustedAscii;
					if (checkAscii >= firstCharCode)
						adjustedAscii = checkAscii - firstCharCode;
					else
						adjustedAscii = firstCharCode - checkAscii;
					if (((GlyphEncoderBase) pdfViewerFont).widths == null
							|| adjustedAscii >= ((GlyphEncoderBase) pdfViewerFont).widths.length)
						proxyCharWidth = ((GlyphEncoderBase) pdfViewerFont).missingWidth;
					else
						proxyCharWidth = ((GlyphEncoderBase) pdfViewerFont).widths[adjustedAscii];
				}
				// Advance equals (width - Tj)/1000*fontSize + Tc, negated before Tc for rotated
				// text. Example: width 600, Tj 0, fontSize 10, Tc 0 gives 6.0. A Tz of 0 is
				// skipped rather than applied, so the advance does not collapse to zero.
				if (isRotatedText)
					proxyCharWidth_textWidthFactor = (proxyCharWidth - Tj)
							/ 1000F * -fontSize + char_space;
				else
					proxyCharWidth_textWidthFactor = (proxyCharWidth - Tj)
							/ 1000F * fontSize + char_space;
				if (temp.equals(PdfSearchItem.i("")))
					proxyCharWidth_textWidthFactor += word_Space;
				if (TzHorizontalScale != 0.0F)
					proxyCharWidth_textWidthFactor *= TzHorizontalScale;
				// The Java font is preferred; if neither font is available, no box is recorded for
				// this character, though the advance is still applied.
				if (jFont != null) {
					drawBaseLine(temp, pdfBrush, encodedTextBuffer,
							t_matrixElements, fontAscent, fontDescent, fontHeight);
				} else if (fontProcessorFont != null) {
					drawBaseLineUsingFontProcessorFont(temp,
							proxyCharWidth_textWidthFactor, pdfBrush,
							encodedTextBuffer, t_matrixElements, fontAscent,
							fontDescent, fontHeight, proxyCharWidth);
				}
				// The advance is applied after the box is recorded, so each box starts at its own
				// glyph's origin.
				if (pdfViewerFont.writingMode == 5) {
					java.awt.geom.AffineTransform af = java.awt.geom.AffineTransform
							.getTranslateInstance(0.0D, proxyCharWidth_textWidthFactor);
					matrix.concatenate(af);
					graphics.transform(af);
				} else {
					java.awt.geom.AffineTransform af = java.awt.geom.AffineTransform
							.getTranslateInstance(proxyCharWidth_textWidthFactor, 0.0D);
					matrix.concatenate(af);
					graphics.transform(af);
				}
				textWidth += proxyCharWidth_textWidthFactor;
			}
		}

		float spaceCharPointWidth = 0.0F;
		if (pdfViewerFont.fontType == 4) {
			int spaceCharCode = 32;
			boolean hasCharWidthToDraw = false;
			if (((GlyphEncoderBase) pdfViewerFont).spaceCharCode != null) {
				spaceCharCode = ((GlyphEncoderBase) pdfViewerFont).spaceCharCode.intValue();
				if (((GlyphEncoderBase) pdfViewerFont).widths != null
						&& spaceCharCode >= 0
						&& spaceCharCode < ((GlyphEncoderBase) pdfViewerFont).widths.length
						&& ((GlyphEncoderBase) pdfViewerFont).widths[spaceCharCode] != 1.401298E-045F) {
					hasCharWidthToDraw = true;
					spaceCharPointWidth = (((GlyphEncoderBase) pdfViewerFont).widths[spaceCharCode] / 1000F)
							* fontSize;
				}
			}
			if (!hasCharWidthToDraw) {
				spaceCharPointWidth = spaceCharWidth;
				if (pdfViewerFont.isEmbedded())
					try {
						FontProcessorFont fpFont = pdfViewerFont.getFontProcessorFont();
						java.awt.Shape glyphBounds = fpFont
								.getShapeForGlyphName(fontSize,
										MouseActivityEvent
												.i(""), false);
						spaceCharPointWidth = (float) (glyphBounds
								.getBounds2D().getWidth() + glyphBounds
								.getBounds2D().getX());
					} catch (Exception e) {
						spaceCharPointWidth = spaceCharWidth;
					}
			}
		} else {
			int spaceCharCode = 32;
			int spaceCharVal = (int) spaceCharCode;
			if (spaceCharVal >= firstCharCode) {
				int spaceIndex = spaceCharVal - firstCharCode;
				if (((GlyphEncoderBase) pdfViewerFont).widths != null
						&& spaceIndex < ((GlyphEncoderBase) pdfViewerFont).widths.length)
					proxyCharWidth = ((GlyphEncoderBase) pdfViewerFont).widths[spaceIndex];
				else
					proxyCharWidth = ((GlyphEncoderBase) pdfViewerFont).missingWidth;
			} else
				proxyCharWidth = ((GlyphEncoderBase) pdfViewerFont).missingWidth;
			spaceCharPointWidth = proxyCharWidth;
			if (proxyCharWidth > 0.0F) {
				spaceCharPointWidth = (proxyCharWidth / 1000F) * fontSize;
			} else if (pdfViewerFont.isEmbedded()) {
				try {
					FontProcessorFont fpFont = pdfViewerFont.getFontProcessorFont();
					java.awt.Shape glyphBounds = fpFont
							.getShapeForGlyphName(fontSize,
									PdfSearchItem.i(""),
									false);
					spaceCharPointWidth = (float) (glyphBounds
							.getBounds2D().getWidth() + glyphBounds
							.getBounds2D().getX());
				} catch (Exception e) {
					spaceCharPointWidth = spaceCharWidth;
				}
			}
		}
		transform.createTransformedShape(new java.awt.geom.Rectangle2D.Double(0.0D,
				0.0D, spaceCharPointWidth, fontAscent)).getBounds2D().getWidth();
		// The run bounds are the union of all recorded boxes; closePath is skipped when nothing
		// was appended.
		java.awt.geom.GeneralPath pdfPageTextElementPath = new java.awt.geom.GeneralPath();
		int s = 0;
		for (int y = 0; s < t_matrixElements.size(); y++) {
			java.awt.geom.Rectangle2D rect = (java.awt.geom.Rectangle2D) t_matrixElements.get(s);
			pdfPageTextElementPath.append(rect, true);
			s++;
		}

		if (pdfPageTextElementPath.getCurrentPoint() != null)
			pdfPageTextElementPath.closePath();
		bounds = pdfPageTextElementPath.getBounds2D();
		PdfGraphicsState elGState = new PdfGraphicsState(transform,
				pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width,
				pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle,
				flatness, pdfPen.dashPhase, pdfPen.dashArray);
		boolean hasTransformation = isRotatedText
				|| transform.getShearX() != 0.0D
				|| transform.getShearY() != 0.0D;
		PdfTextFontInfo fontInfo = new PdfTextFontInfo(
				pdfViewerFont.fontType,
				((GlyphEncoderBase) pdfViewerFont).fontName,
				fontSize,
				((GlyphEncoderBase) pdfViewerFont).encodingName,
				pdfViewerFont.ascent,
				pdfViewerFont.descent,
				pdfViewerFont.writingMode,
				pdfViewerFont.fontStyle,
				pdfViewerFont.fontWeight,
				((GlyphEncoderBase) pdfViewerFont).fontFlags);
		PdfTextState elementTextState = new PdfTextState(TcCharSpace, wordSpace,
				TzHorizontalScale, textLead, textRise, textRenderMode);
		elementTextState.setFontInfo(fontInfo);
		textRunCount++;
		if (PDFOne.isEvaluation() && true && textRunCount % elementBatchSize == 0)
			TextBlock.scrambleText(encodedTextBuffer);
		PdfPageTextElement element = new PdfPageTextElement(pageNum,
				encodedTextBuffer.toString(), bounds, t_matrixElements,
				elementTextState, hasTransformation);
		element.setGraphicsState(elGState);
		addPageElement(element);
	}

	/**
	 * Text positions live in FTRmMatrix between calls. The page matrix is saved, replaced by
	 * FTRmMatrix for the run and restored afterwards. Non-Type-3 runs store their advanced matrix
	 * back into FTRmMatrix so the next show continues after them; the Type 3 path restores the
	 * saved matrix and leaves FTRmMatrix unchanged. getActualtext supplies the text that is laid
	 * out.
	 */
	public void showText(String text, String operator) throws PdfException,
			IOException {
		if (!textEnabled)
			return;
		String originalText = text;
		if (operator.equals(""))
			processTransformation_SingleQuote();
		java.awt.geom.AffineTransform saveMatrix = (java.awt.geom.AffineTransform) matrix
				.clone();
		matrix = (java.awt.geom.AffineTransform) FTRmMatrix.clone();
		graphics.setTransform(matrix);
		text = getActualtext(originalText);
		// Font type 3 goes to renderType3Text; adjustSpacing becomes true only when the first
		// condition fails.
		if (pdfViewerFont.fontType == 3) {
			boolean adjustSpacing = false;
			if (!operator.equals("") && TcCharSpace == 0.0F
					&& wordSpace == 0.0F) {
				if (operator.equals("") || operator.equals(""))
					adjustSpacing = false;
			} else {
				adjustSpacing = true;
			}
			renderType3Text(text, operator, adjustSpacing);
			matrix = (java.awt.geom.AffineTransform) saveMatrix.clone();
			graphics.setTransform(matrix);
			return;
		}
		renderText(text, operator);
		FTRmMatrix = (java.awt.geom.AffineTransform) matrix.clone();
		matrix = (java.awt.geom.AffineTransform) saveMatrix.clone();
		graphics.setTransform(matrix);
	}

	public void setGraphicsPattern(PdfDict aShadingResources, byte data[],
			PatternCell pattern) throws IOException, PdfException {
	}

	/**
	 * Inside a form XObject, elements go to the form's list. At top level they go to the caller's
	 * list if there is one, otherwise to the handler, and a false continue flag stops the main
	 * parser through flushContent. With neither a list nor a handler, the element is dropped.
	 */
	private void addPageElement(PdfPageElement element) {

		if (elementListStack.isEmpty()) {
			if (elementList != null) {
				elementList.add(element);
			} else if (enumPageElementsHandler != null) {
				enumPageElementsHandler.onEnumPageElements(pageNum, element
						.getElementType(), element, enumContinueFlags);
				if (!enumContinueFlags[0]) {
					flushContent();
					return;
				}
			}
		} else {
			elementList.add(element);
		}
	}

	/**
	 * Paths use cm_matrix, not the text matrix. The shape's bounding box is transformed and
	 * re-bounded, so a rotated shape gets an axis-aligned box that can be larger than its outline.
	 * The element keeps the untransformed shape together with its filled and stroked flags.
	 */
	private void emitPathElement(boolean isClippingPath2) {
		if (!pathsEnabled)
			return;
		graphics.setTransform(cm_matrix);
		java.awt.geom.AffineTransform transform = graphics.getTransform();
		java.awt.Shape t_bounds = currPdfViewerShape.shape;
		java.awt.Shape tBounds = transform.createTransformedShape(t_bounds
				.getBounds2D());
		java.awt.geom.Rectangle2D bounds = tBounds.getBounds2D();
		PdfGraphicsState elGState = new PdfGraphicsState(transform,
				pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width,
				pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle,
				flatness, pdfPen.dashPhase, pdfPen.dashArray);
		PdfPagePathElement element = new PdfPagePathElement(pageNum,
				t_bounds, bounds, currPdfViewerShape.filled,
				currPdfViewerShape.stroked, isClippingPath2);
		element.setGraphicsState(elGState);
		addPageElement(element);
	}

	/**
	 * Builds "q q <matrix> <content> Q Q" when Matrix is an array, or otherwise "q <content> Q",
	 * each part separated by spaces. The matrix text is every array entry's string form
	 * concatenated, followed by a fixed operator suffix; entries 4 and 5 are first replaced by
	 * PdfFloat objects holding the same values. The content bytes are read from the buffer up to
	 * its limit.
	 */
	protected byte[] getFormXObjectBytesForRendering(ByteBuffer fXdata,
			PdfObject matrixO, PdfObject boxO) {
		byte matrixOp[] = null;
		if (matrixO != null) {
			if (matrixO instanceof PdfArray) {
				PdfArray marray = (PdfArray) matrixO;
				List matrix = marray.getList();
				float matElem42 = ((PdfNumber) matrix.get(4)).getFloat();
				float matElem52 = ((PdfNumber) matrix.get(5)).getFloat();
				matrix.set(4, new PdfFloat(matElem42));
				matrix.set(5, new PdfFloat(matElem52));
				StringBuffer tempStr = new StringBuffer();
				if (matrix.size() > 0) {
					for (Iterator iter = matrix.iterator(); iter.hasNext();)
						tempStr.append(iter.next());

					tempStr.append(MouseActivityEvent.i(""));
				}
				matrixOp = tempStr.toString().trim().getBytes();
			}
		}
		byte formXObjData[] = new byte[fXdata.limit()];
		fXdata.get(formXObjData, 0, fXdata.limit());
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write('q');
		data.write(' ');
		if (matrixOp != null) {
			data.write('q');
			data.write(' ');
			data.write(matrixOp, 0, matrixOp.length);
			data.write(' ');
			data.write(' ');
			data.write(formXObjData, 0, formXObjData.length);
			data.write(' ');
			data.write('Q');
			data.write(' ');
		} else {
			data.write(formXObjData, 0, formXObjData.length);
			data.write(' ');
		}
		data.write('Q');
		data.write(' ');
		return data.toByteArray();
	}

	void flushContent() {
		contentProcessor.stopRendering();
	}

	/**
	 * Errors are reported only when an error handler was supplied, and go to it along with the
	 * caller's sender object.
	 */
	public void sendRenderError(Throwable e) {
		if (renderErrorHandler != null) {
			renderErrorHandler.onRenderError(renderErrorSender, e);
		}
	}

	public void endText() {
		if (!textEnabled)
			return;
		else
			super.endText();
	}

	public void updateTextRise(float rise) {
		if (!textEnabled)
			return;
		else
			super.updateTextRise(rise);
	}

	public void updateTextLead(float leading) {
		if (!textEnabled)
			return;
		else
			super.updateTextLead(leading);
	}

	public void moveToStartOfNextLine() {
		if (!textEnabled)
			return;
		else
			super.moveToStartOfNextLine();
	}

	public void updateTextCharSpace(float t_cSpace) {
		if (!textEnabled)
			return;
		else
			super.updateTextCharSpace(t_cSpace);
	}

	public void updateTextWordSpace(float t_wSpace) {
		if (!textEnabled)
			return;
		else
			super.updateTextWordSpace(t_wSpace);
	}

	public void updateTextHorizontalScale(float t_hScale) {
		if (!textEnabled)
			return;
		else
			super.updateTextHorizontalScale(t_hScale);
	}

	public void updateTextFont(String fontName, float fSize)
			throws IOException, PdfException {
		if (!textEnabled)
			return;
		else
			super.updateTextFont(fontName, fSize);
	}

	public void updateTextRenderMode(int tMode) {
		if (!textEnabled)
			return;
		else
			super.updateTextRenderMode(tMode);
	}

	public void updateTextPosition(float tx, float ty) {
		if (!textEnabled)
			return;
		else
			super.updateTextPosition(tx, ty);
	}

	public void updateTextPositionAndSetLeading(float tx, float ty) {
		if (!textEnabled)
			return;
		else
			super.updateTextPositionAndSetLeading(tx, ty);
	}

	public void updateTextMatrix(float a, float b, float c, float d, float e,
			float f) {
		if (!textEnabled)
			return;
		else
			super.updateTextMatrix(a, b, c, d, e, f);
	}

	/**
	 * Turns a region box array into a rectangle in the flipped y space used for the element
	 * bounds. readRegionBox's four values are used as x, y, width and height. A positive height
	 * maps y to -y - h, so (0, 0, 100, 50) becomes (0, -50, 100, 50). Otherwise y is only negated
	 * and the height is made positive.
	 */
	private java.awt.geom.Rectangle2D readBoxRectangle(PdfObject boxPO) {
		double box[] = page.readRegionBox((PdfArray) boxPO);
		double X_OffSet = box[0];
		double Y_OffSet = box[1];
		double pageWidth = box[2];
		double pageHeight = box[3];
		if (pageHeight > 0.0D) {
			Y_OffSet = -Y_OffSet - pageHeight;
		} else {
			Y_OffSet = -Y_OffSet;
			pageHeight = -pageHeight;
		}
		java.awt.geom.Rectangle2D rect = new java.awt.geom.Rectangle2D.Double(X_OffSet, Y_OffSet, pageWidth, pageHeight);
		return rect;
	}

}
