/*
 * Turns one page's content stream into a sequence of element objects for text runs, paths, images
 * and form groups, measuring each against a small offscreen Graphics2D instead of drawing it. A
 * bit mask chosen at construction decides which kinds are kept, and the content-operator overrides
 * below return early for the rest. Elements either go one by one to a PdfEnumPageElementsHandler,
 * which can halt the walk through a shared flag, or are collected into a caller-supplied list.
 * Form XObjects push the current list onto a stack and gather their children into a fresh list,
 * which becomes one composite element when the form ends. Call startProcessing to create the
 * offscreen surface and run the content, then dispose to release it.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

class ElementCollectingRenderer extends PdfContentRenderer  {
	/**
	 * Set once per class load from the static block; when true, non-embedded font metrics come
	 * from a separate, lazily created image context instead of the main graphics.
	 */
	private static final boolean useSeparateMetricsContext;
	private static final int DEFAULT_TEXT_MODE = 5;
	/**
	 * Transform carrier for a 10x10 scratch image, created in startProcessing; nothing is painted,
	 * but its transform and font render context drive every bounds calculation.
	 */
	private Graphics2D graphics;
	private Graphics2D metricsGraphics;
	private BufferedImage scratchImage;
	private BufferedImage metricsImage;
	private PdfEnumPageElementsHandler enumHandler;
	/**
	 * One-element array handed to the enumeration handler so it can write false to request that
	 * processing stop; addElement reads it after each callback.
	 */
	boolean[] continueFlags;
	/**
	 * Counts text elements built by renderText and renderType3Text; the trial-mode watermark check
	 * uses it to act on every fifth one.
	 */
	int elementCount = 0;

	/**
	 * Holds the enclosing element lists of the form XObjects currently being rendered; it is
	 * non-empty exactly while drawFormXObject is between its push and pop.
	 */
	private Stack groupStack;
	/**
	 * Target list for new elements: the caller's list in list mode, or a form's child list while
	 * inside drawFormXObject; null in handler mode at page level.
	 */
	private List pendingElements;
	/**
	 * Bits: 1 text, 2 graphics, 4 paths, 8 images, 0x10 form XObjects; for example 5 keeps text
	 * and paths only.
	 */
	private int elementTypeMask;
	private boolean captureText;
	private boolean captureGraphics;
	private boolean capturePaths;
	private boolean captureImages;
	private boolean captureXObjects;
	/**
	 * Drives parsing of the page content and calls back into this renderer; addElement can stop it
	 * when the handler clears its flag.
	 */
	ContentStreamProcessor regionTracker;

	static {
		// Reads a system property, lowercases it, and checks whether it contains a fixed
		// substring; both the key and the substring come from the helper calls and are left as
		// they stand.
		useSeparateMetricsContext = System
				.getProperty(LoggerFactory.L("")).toLowerCase()
				.indexOf(PdfException.decodeString("")) != -1;
	}

	/**
	 * Handler mode: each top-level element is passed to enumHandler as soon as it is built, and
	 * continueFlags starts true so processing runs until the handler clears it.
	 */
	public ElementCollectingRenderer(int pageNum,
			PdfDocument pdfDoc, PdfRenderErrorHandler errorHandler,
			Object userObject, int elementTypeMask,
			PdfEnumPageElementsHandler enumHandler) throws PdfException, IOException {
		super(pageNum, pdfDoc);
		this.errorHandler = errorHandler;
		this.cachedObject = userObject;
		this.elementTypeMask = elementTypeMask;
		// The capture flags are taken from the mask only here, so they stay fixed for the
		// renderer's life whatever later happens to elementTypeMask.
		this.capturePaths = (this.elementTypeMask & 4) == 4;
		this.captureText = (this.elementTypeMask & 1) == 1;
		this.captureGraphics = (this.elementTypeMask & 2) == 2;
		this.captureImages = (this.elementTypeMask & 8) == 8;
		this.captureXObjects = (this.elementTypeMask & 0x10) == 16;
		this.regionTracker = new ContentStreamProcessor(this, this.page);
		// Without image capture the tracker is told to skip inline images, so their data is passed
		// over rather than handed to drawInlineImage.
		if (!this.captureImages) {
			this.regionTracker.skipInlineImages = true;
		}
		this.enumHandler = enumHandler;
		this.continueFlags = new boolean[] { true };
		this.groupStack = new Stack();
	}

	/**
	 * Shared setup for list mode; it leaves enumHandler and continueFlags unset, which is fine
	 * because the list constructor always supplies pendingElements and addElement checks that list
	 * first.
	 */
	private ElementCollectingRenderer(int pageNum,
			PdfDocument pdfDoc, PdfRenderErrorHandler errorHandler,
			Object userObject, int elementTypeMask) throws PdfException,IOException {
		super(pageNum, pdfDoc);
		this.errorHandler = errorHandler;
		this.cachedObject = userObject;
		this.elementTypeMask = elementTypeMask;
		this.capturePaths = (this.elementTypeMask & 4) == 4;
		this.captureText = (this.elementTypeMask & 1) == 1;
		this.captureGraphics = (this.elementTypeMask & 2) == 2;
		this.captureImages = (this.elementTypeMask & 8) == 8;
		this.captureXObjects = (this.elementTypeMask & 0x10) == 16;
		this.regionTracker = new ContentStreamProcessor(this, this.page);
		if (!this.captureImages) {
			this.regionTracker.skipInlineImages = true;
		}
		this.groupStack = new Stack();
	}

	/**
	 * List mode: elements are appended to the given list instead of being sent to a handler.
	 */
	public ElementCollectingRenderer(int pageNum,
			PdfDocument pdfDoc, PdfRenderErrorHandler errorHandler,
			Object userObject, int elementTypeMask, List pendingElements)
					throws PdfException, IOException {
		this(pageNum, pdfDoc, errorHandler, userObject, elementTypeMask);
		this.pendingElements = pendingElements;
	}

	/**
	 * Must be called before any rendering callback or dispose, since the scratch graphics is
	 * created here; renderContent then parses the page synchronously.
	 */
	public void startProcessing() {
		initializeState();
		this.scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		this.graphics = this.scratchImage.createGraphics();
		this.regionTracker.renderContent();
	}

	/**
	 * Measures a run of glyphs from a Type 3 font, whose widths are in glyph space, so each
	 * advance is converted through the font matrix and font size before becoming a per-glyph
	 * rectangle; the text stored in the element is the font's Unicode mapping of the codes.
	 */
	protected void renderType3Text( String text, String operator, boolean adjustWordSpace )
	throws PdfException, IOException 
	{
		if (text.equals(""))
		{
			return;
		} 
		else{			
			float V_x = 0.0f;
			float V_y = 0.0f;
			float w0 = 0.0f;
			float w1 = 0.0f;

			// The font's first character code is the base for indexing the widths array.
			int charEncoding = this.pdfViewerFont.firstChar;
			EmbeddedFontGlyphs font = (EmbeddedFontGlyphs) this.pdfViewerFont;

			double[] fontMatrix = font.getFontMatrix();
			float wX = adjustWordSpace ? this.wordSpace : 0.0f;
			float c = adjustWordSpace ? TcCharSpace   : 0.0f;

			textWidth = 0.0f;
			double glyphUpperLimitFromBaseline = 0.0f;
			double glyphLowerLimitFromBaseline = 0.0f;
			double textHeight = 0.0f;
			float[] bbox = null;

			// Ascent and descent as reported by the font; if both are zero, the first glyph with a
			// bounding box supplies them inside the loop.
			glyphUpperLimitFromBaseline = Math.abs(font.ascent);
			glyphLowerLimitFromBaseline = Math.abs(font.descent);
			textHeight = glyphUpperLimitFromBaseline + glyphLowerLimitFromBaseline;
			// Both the saved variables and the graphics state are restored after the loop, so the
			// per-glyph matrix updates do not leak into following operators.
			storeVariablesBeforeType3Operations();
			saveGraphicsState();

			// Rotated text is handled by flipping both axes first; the width and shift signs
			// further down are negated to match.
			if (this.isRotatedText) {
				updateCM(-1, 0.0f, 0.0f, -1, 0.0f, 0.0f);
			}

			updateCM((float)fontMatrix[0], (float)fontMatrix[1], (float)fontMatrix[2],
					(float)fontMatrix[3], (float)fontMatrix[4], (float)fontMatrix[5]);

			// Scales glyph space by the font size; the rise slots stay zero, so text rise does not
			// enter this matrix.
			double[] fontSize_RiseMatrix = {fontSize, 0, 0, fontSize, 0, 0};

			if (font.getResources() != null) {
				pushToMiscResourceStack(font.getResources());
			}
			updateCM((float)fontSize_RiseMatrix[0], (float)fontSize_RiseMatrix[1],
					(float)fontSize_RiseMatrix[2], (float)fontSize_RiseMatrix[3],
					(float)fontSize_RiseMatrix[4], (float)fontSize_RiseMatrix[5]);
			// The first TJ entry shifts the run before its first glyph, divided by the font ascent
			// rather than 1000 because this run is in glyph space; in writing mode 5 the shift is
			// applied on the y axis instead of x.
			float tj_Value = TJWidthArray[0];
			float hori_shift = -tj_Value / font.getAscent();
			float ver_shift = 0.0f;
			if (this.isRotatedText) {
				hori_shift *= -1;
			} else {
				hori_shift *= 1;
			}
			if (this.pdfViewerFont.writingMode == 5){
				updateCM(1, 0.0f, 0.0f, 1, 0.0f, hori_shift);
			} else{
				updateCM(1, 0.0f, 0.0f, 1, hori_shift, 0.0f);
			}
			// firstMat is captured after the initial shift and before any glyph advance, so every
			// rectangle built below is relative to the run's start point.
			this.graphics.setTransform(this.matrix);
			AffineTransform firstMat = this.graphics.getTransform();
			// Angle in degrees from the shear-y and scale-y terms; a positive value selects the
			// descent instead of the ascent as the rectangle's top offset.
			double firstMatRotation = Math.toDegrees(Math.atan2(firstMat.getShearY(), firstMat.getScaleY()));
			ArrayList glyphBounds = new ArrayList();
			Rectangle2D textShape;			
			char ch;		
			AffineTransform shift;
			// The element text uses the Unicode mapping, while the loop walks the raw codes so the
			// widths array is indexed by code.
			String text1=font.toUnicode(text);
			for (int i = 0; i < text.length(); i++) {
				ch = text.charAt(i);
				setCurrentType3CharCode(ch);

				// fall back to the glyph box when the font gives no vertical extent
				if (glyphUpperLimitFromBaseline == 0.0 && glyphLowerLimitFromBaseline == 0.0
						&& (bbox = font.getGlyphBBox(ch)) != null) {
					glyphUpperLimitFromBaseline = Math.abs(bbox[3]);
					glyphLowerLimitFromBaseline = Math.abs(bbox[1]);
					textHeight = glyphUpperLimitFromBaseline + glyphLowerLimitFromBaseline;
				}

				float hshift = 0.0f;
				// TJ adjustments are read only when the width array is longer than the text, which
				// keeps i+1 in range.
				if (adjustWordSpace && (text.length()< TJWidthArray.length)) {
					hshift = TJWidthArray[i+1];
				}	
				// The width index is the distance between the code and firstChar in either
				// direction; for example firstChar 32 and code 65 give index 33, and an index past
				// the array falls back to defaultWidth.
				int convertedCharEncoding = (ch >= charEncoding) ? (int) (ch - charEncoding) : (int)(charEncoding - ch);	
				if (((StandardFont)this.pdfViewerFont).widths != null && convertedCharEncoding < ((StandardFont)this.pdfViewerFont).widths.length) {
					w0 = ((StandardFont) this.pdfViewerFont).widths[convertedCharEncoding];
				} else {
					w0 = ((StandardFont)this.pdfViewerFont).defaultWidth;
				}
				// The advance subtracts the TJ adjustment and adds character spacing, both scaled
				// by 1000 over the ascent, and is negated for rotated text; for example a width of
				// 500, TJ 100 and ascent 1000 give 499.9 before spacing.
				if(this.isRotatedText){
					w0 = (w0 - (float) hshift / font.getAscent()) * -1.0f;
					w0 += (c * 1000.0f)/(font.getAscent());
				}else{
					w0 = (w0 - (float) hshift / font.getAscent()) * 1.0f;
					w0 += (c * 1000.0f)/(font.getAscent());
				}
				
				// Word spacing is added only for the space character itself, scaled the same way
				// as character spacing.
				if (text.charAt(i) == ' ') {
					w0 += (wX * 1000.0f)/(font.getAscent());
				}

				// Horizontal scaling multiplies the advance, which is added both to textWidth and
				// to the matrix so the next glyph starts where this one ended.
				float tx = w0 * TzHorizontalScale;
				textWidth+= tx;
				float glyph_Position_Matrix[] = {1, 0, 0, 1, tx, 0};
				updateCM(glyph_Position_Matrix[0], glyph_Position_Matrix[1],
						glyph_Position_Matrix[2], glyph_Position_Matrix[3],
						glyph_Position_Matrix[4], glyph_Position_Matrix[5]);
				shift = AffineTransform.getTranslateInstance(tx, 0.0f);
				// Glyph rectangles stay in glyph space, spanning from the previous running width
				// to the new one; the rotated case reaches back one more advance because its
				// widths are negative.
				if (this.isRotatedText){
					textShape = new Rectangle2D.Double(textWidth - tx - tx, 0.0f - glyphLowerLimitFromBaseline, tx, textHeight);
				}
				else if(firstMatRotation>0.0){
					textShape = new Rectangle2D.Double(textWidth - tx, 0.0f - glyphLowerLimitFromBaseline, tx, textHeight);
				}
				else{
					textShape = new Rectangle2D.Double(textWidth - tx, 0.0f - glyphUpperLimitFromBaseline, tx, textHeight);
				}

				glyphBounds.add(textShape);
				this.graphics.transform(shift);
			}
			// The run's total width is recorded before state is restored, so the caller's position
			// logic can still use it.
			storeTextWidthAfterType3Text(textWidth, font.getFontMatrix()[0]);
			restoreGraphicsState();

			if (font.getResources() != null) {
				popFromMiscResourceStack();
			}
			restoreVariablesAfterType3Operations();
			isTd_used = true;
			// The whole-run rectangle uses the same top-offset choice as the glyph rectangles, so
			// the overall box encloses them.
			if (this.isRotatedText){
				textShape = new Rectangle2D.Double(0.0f - textWidth, 0.0f - glyphLowerLimitFromBaseline, textWidth, textHeight);
			}
			else if(firstMatRotation>0.0){
				textShape = new Rectangle2D.Double(0.0f , 0.0f - glyphLowerLimitFromBaseline, textWidth, textHeight);
			}
			else{
				textShape = new Rectangle2D.Double(0.0f, 0.0f - glyphUpperLimitFromBaseline, textWidth, textHeight);
			}
			// Rectangles are mapped through firstMat and replaced by their axis-aligned bounds, so
			// a sheared or rotated run gives larger boxes than the glyphs themselves.
			Shape currentShape = firstMat.createTransformedShape(textShape);
			Rectangle2D bBox = currentShape.getBounds2D();
			ArrayList newGlyphBounds = new ArrayList();

			// Maps each glyph-space rectangle to device space in order, so glyphBounds keeps one
			// entry per character.
			int index = 0;
			while (index < glyphBounds.size()) {
				Rectangle2D currentRect = (Rectangle2D) glyphBounds.get(index);
				currentShape = firstMat.createTransformedShape(currentRect);
				newGlyphBounds.add(currentShape.getBounds2D());
				index++;
			}
			glyphBounds.clear();
			glyphBounds.addAll(newGlyphBounds);
			newGlyphBounds.clear();

			double lineSpacing = 1.0d;
			// The element records the fill, stroke and pen settings current when the run was
			// measured, together with firstMat.
			PdfGraphicsState gstate = new PdfGraphicsState(firstMat,
					pdfBrush.fillColor, pdfPen.strokeColor,
					pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle,
					pdfPen.joinStyle, flatness, pdfPen.dashPhase, pdfPen.dashArray);
			PdfTextFontInfo textObjectFontInfo = new PdfTextFontInfo(this.pdfViewerFont.fontType, this.pdfViewerFont.fontName,
					fontSize, ((StandardFont) this.pdfViewerFont).capHeight, ((StandardFont) this.pdfViewerFont).ascent,
					((StandardFont) this.pdfViewerFont).descent, this.pdfViewerFont.writingMode,
					((StandardFont) this.pdfViewerFont).fontFlags, this.pdfViewerFont.fontStyle, this.pdfViewerFont.fontEncoding);
			PdfTextState textObjectState = new PdfTextState(TcCharSpace,
					this.wordSpace, TzHorizontalScale, textLead, textRise,
					textRenderMode);
			textObjectState.setFontInfo(textObjectFontInfo);
			// Bounds are flagged as approximate whenever the run is rotated or sheared, because
			// axis-aligned boxes then overstate the glyph area.
			boolean approximated = (this.isRotatedText ||
					firstMat.getShearX() != 0 || firstMat.getShearY() != 0);
			// In trial mode every fifth text element's string is passed through the watermark
			// routine before the element is built.
			elementCount++;
			if (PDFOne.isTrialMode() && elementCount % 5 == 0) {
				StringBuffer s=new StringBuffer(text1);
				TrialWatermark.apply(s);
				text1=s.toString();
			}
			PdfPageTextElement textElement = new PdfPageTextElement(this.pageNum,
				    text1,
					bBox, glyphBounds, textObjectState, approximated);
			textElement.setGraphicsState(gstate);
			textElement.setLineSpacing(lineSpacing);
			addElement(textElement);
		}
	}

	/**
	 * All path-construction and painting overrides pass to the superclass only when paths are
	 * captured, so with the path bit off no path geometry builds up.
	 */
	public void closeFillStrokePathUsingEvenOddRule() {
		if (capturePaths) {
			super.closeFillStrokePathUsingEvenOddRule();
		}

	}

	public void closeFillStrokePathUsingNonZeroWindingRule() {

		if (capturePaths) {
			super.closeFillStrokePathUsingNonZeroWindingRule();
		}

	}

	public void closePath() {
		if (capturePaths) {
			super.closePath();
		}

	}

	public void clipPath() {
		if (capturePaths) {
			// A clip with no current point would have nothing to clip against, so it is skipped
			// before the superclass sees it.
			if (generalPath.getCurrentPoint() == null) {
				// nothing to clip against yet
				return;
			}

			super.clipPath();
		}

	}

	public void clipPathUsingEvenOddRule() {
		if (capturePaths) {
			super.clipPathUsingEvenOddRule();
		}

	}

	public void clipPathUsingNonZeroWindingRule() {
		if (capturePaths) {
			super.clipPathUsingNonZeroWindingRule();
		}
	}

	public void curveTo_c(float xi, float yi, float xii, float yii, float xiii, float yiii) {
		if (capturePaths) {
			super.curveTo_c(xi, yi, xii, yii, xiii, yiii);
		}

	}

	public void curveTo_v(float xii, float yii, float xiii, float yiii) {
		if (capturePaths) {
			super.curveTo_v(xii, yii, xiii, yiii);
		}
	}

	public void curveTo_y(float xi, float yi, float xiii, float yiii) {
		if (capturePaths) {
			super.curveTo_y(xi, yi, xiii, yiii);
		}

	}

	public void rectangleTo(double x, double y, double w, double h) {
		if (capturePaths) {
			super.rectangleTo(x, y, w, h);
		}
	}

	/**
	 * Releases the scratch surface and, if created, the separate metrics surface; it expects
	 * startProcessing to have run, since graphics is created there.
	 */
	public void dispose() {
		this.graphics.dispose();
		this.scratchImage.flush();

		this.graphics = null;
		this.scratchImage = null;

		if (this.metricsGraphics != null) {
			this.metricsGraphics.dispose();
			this.metricsGraphics = null;
		}

		if (this.metricsImage != null) {
			this.metricsImage.flush();
			this.metricsImage = null;
		}
	}

	/**
	 * Used when no Java font is available; the caller passes the already computed advance as
	 * width, so the box is placed without measuring any outline.
	 */
	protected void drawBaseLineUsingFontProcessorFont(String text,
			float width, PdfBrush pdfBrush, StringBuffer renderedText,
			ArrayList glyphRects, double glyphUpperLimitFromBaseline,
			double glyphLowerLimitFromBaseline, double textHeight,
			double width_d) throws PdfException, IOException {
		// For rotated text both axes are flipped for the measurement, and the matrix is restored
		// from this clone at the end.
		AffineTransform origCM = null;
		if (this.isRotatedText) {
			origCM = (AffineTransform) this.matrix.clone();
			this.matrix.scale((double) -1, (double) -1);
			this.graphics.setTransform(this.matrix);
		}

		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}

		// Only one character is passed in per call, so glyphRects gets one device-space box for it
		// here.
		text = this.pdfViewerFont.getEncodedTextForNonEmbFont(text);
		renderedText.append(text);
		AffineTransform currentMat = this.graphics.getTransform();
		Rectangle2D textShape = null;

		// With both scale terms negative the box extends forward from the origin, otherwise
		// backward by width, so it stays on the side the glyph occupies.
		if (this.isRotatedText) {
			double xScale = currentMat.getScaleX();
			double yScale = currentMat.getScaleY();
			if ((xScale < 0 && yScale < 0)) {
				textWidth = (float) Math.abs(textWidth);
				textShape = new Rectangle2D.Double(0.0f ,0.0f - textRise - glyphUpperLimitFromBaseline,
						width, textHeight);
			} else{
				textWidth = (float) Math.abs(textWidth);
				textShape = new Rectangle2D.Double(0.0f - width,0.0f - textRise - glyphUpperLimitFromBaseline,
						width, textHeight);
			}
		} 

		else{
			textShape = new Rectangle2D.Double(0.0f,
					0.0f - textRise - glyphUpperLimitFromBaseline, width,
					textHeight);
		}
		// Mapping the rectangle through the current transform gives the glyph's device-space
		// bounding box.
		Shape currentShape = currentMat.createTransformedShape(textShape);
		Rectangle2D bBox = currentShape.getBounds2D();
		glyphRects.add(bBox);
		// When encoding expands one code into several characters, zero-width rectangles at the
		// box's right edge are appended so glyphRects stays aligned with renderedText.
		if (text.length() > 1) {
			Rectangle2D addedZeroWidthRect = new Rectangle2D.Double(
					bBox.getX() + bBox.getWidth(), bBox.getY(), 0, 0);
			for (int i = 0; i < text.length() - 1; i++) {
				glyphRects.add(addedZeroWidthRect);
			}
		}
		// Restoring the clone undoes the temporary flip, so the caller's later translation starts
		// from the unflipped matrix.
		if (this.isRotatedText) {
			this.matrix = (AffineTransform) origCM.clone();
			this.graphics.setTransform(this.matrix);
		}
	}

	/**
	 * Measures one character with the current Java font, using a TextLayout advance, and appends
	 * its device-space box to glyphRects and its displayed form to renderedText.
	 */
	protected void drawBaseLine(String str, PdfBrush pdfBrush,
			StringBuffer renderedText, ArrayList glyphRects,
			double glyphUpperLimitFromBaseline,
			double glyphLowerLimitFromBaseline, double textHeight)
					throws PdfException {
		AffineTransform origCM = null;
		if (this.isRotatedText) {
			origCM = (AffineTransform) this.matrix.clone();
			this.matrix.scale((double) -1, (double) -1);
			this.graphics.setTransform(this.matrix);
		}

		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}

		String actual = "";
		String text = this.pdfViewerFont.getEncodedTextForNonEmbFont(str);
		text=new String(text);
		// The prefix compared against the Java font family comes from the decode helper and is
		// left as it stands.
		if (this.pdfViewerFont.javaFontFamilyName.startsWith(PdfException.decodeString(""))) {
			// move every character into the U+F000 range
			char ch;
			char displayedCh;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < text.length(); i++) {
				ch = text.charAt(i);
				// Codes above 255 are first replaced by 0x0097, so every result lies between
				// 0xF000 and 0xF0FF; for example 'A' (0x41) becomes 0xF041.
				if (ch > 255)
					ch = 0x0097;
				displayedCh = (char) (ch | 0xF000);
				sb.append(displayedCh);
			}
			text = sb.toString();
		}
		renderedText.append(text);
		// The advance is measured in the scratch graphics' font render context, so it is in
		// text-space units before the transform is applied.
		double width = new TextLayout(text, jFont,graphics.getFontRenderContext()).getAdvance();
		AffineTransform currentMat = this.graphics.getTransform();
		Rectangle2D textShape = null;

		if (this.isRotatedText) {
			double xScale = currentMat.getScaleX();
			double yScale = currentMat.getScaleY();
			// Unlike the font-processor variant, equal-signed scales in either direction place the
			// box forward from the origin.
			if ((xScale < 0 && yScale < 0)||(xScale > 0 && yScale > 0)) {
				textWidth = (float) Math.abs(textWidth);
				textShape = new Rectangle2D.Double(0.0f ,0.0f - textRise - glyphUpperLimitFromBaseline,
						width, textHeight);
			} else{
				textWidth = (float) Math.abs(textWidth);
				textShape = new Rectangle2D.Double(0.0f - width,0.0f - textRise - glyphUpperLimitFromBaseline,
						width, textHeight);
			}
		} 

		else{
			textShape = new Rectangle2D.Double(0.0f,
					0.0f - textRise - glyphUpperLimitFromBaseline, width,
					textHeight);
		}
		Shape currentShape = currentMat.createTransformedShape(textShape);
		Rectangle2D bBox = currentShape.getBounds2D();
		glyphRects.add(bBox);
		// One character can expand to several after encoding; zero-width rectangles keep one entry
		// per character in glyphRects.
		if (text.length() > 1) {
			Rectangle2D addedZeroWidthRect = new Rectangle2D.Double(
					bBox.getX() + bBox.getWidth(), bBox.getY(), 0, 0);
			for (int i = 0; i < text.length() - 1; i++) {
				glyphRects.add(addedZeroWidthRect);
			}
		}
		if (this.isRotatedText) {
			this.matrix = (AffineTransform) origCM.clone();
			this.graphics.setTransform(this.matrix);
		}
	}

	/**
	 * Measures a text run from a non-Type 3 font: it walks the characters, advances the matrix by
	 * each glyph's width, collects one rectangle per character, and emits one text element whose
	 * bounds are the union of those rectangles.
	 */
	protected void renderText( String text , String operator )
	throws PdfException, IOException {

		int charEncoding = 0;
		float glyphLateralOffset = 0.0f;
		float Vx = 0.0f, Vy = 0.0f;
		float w1 = 0.0f;
		charEncoding = this.pdfViewerFont.firstChar;
		float wX = this.wordSpace;
		float c = TcCharSpace;
		double glyphUpperLimitFromBaseline = 0.0f;
		double glyphLowerLimitFromBaseline = 0.0f;
		double textHeight = 0.0f;
		ArrayList glyphBounds = null;
		StringBuffer renderedText = null;

		// After a cm operator inside a text object, the previous run's width is applied first,
		// except for the single-quote operator, whose own line move has already repositioned the
		// matrix.
		if (is_cm_after_BT && !operator.equals("'")){
			AffineTransform AT_cm = null;

			if(this.pdfViewerFont.writingMode == 5){
				AT_cm = AffineTransform.getTranslateInstance(0.0f, textWidth);
				matrix.concatenate(AT_cm);
				graphics.transform(AT_cm);
			}
			else{
				AT_cm = AffineTransform.getTranslateInstance(textWidth, 0.0f);
				matrix.concatenate(AT_cm);
				graphics.transform(AT_cm);
			}
			is_cm_after_BT = false;
		}
		// textWidth is reset here and accumulated per glyph, so it always holds the width of the
		// most recent run.
		textWidth = 0.0f;
		// The leading TJ value shifts the start point by -value/1000 times the font size; for
		// example -250 at size 12 moves the run 3 units forward.
		float tj_Value = TJWidthArray[0];
		float hori_shift = -tj_Value / 1000.0f;
		if (this.isRotatedText)
			hori_shift *= -fontSize;
		else
			hori_shift *= fontSize;
		AffineTransform AT_cm = null;

		if(this.pdfViewerFont.writingMode == 5){
			AT_cm = AffineTransform.getTranslateInstance(0.0f, hori_shift);
			matrix.concatenate(AT_cm);
			graphics.transform(AT_cm);
		}
		else{
			AT_cm = AffineTransform.getTranslateInstance(hori_shift, 0.0f);
			matrix.concatenate(AT_cm);
			graphics.transform(AT_cm);
		}
		// An empty string still applies the leading TJ shift above, but produces no element.
		if (text.equals("")) {
			return;
		}
		// firstMat is taken after the leading shift, so it marks the run's first glyph position.
		AffineTransform firstMat = graphics.getTransform();
		glyphBounds = new ArrayList();
		renderedText = new StringBuffer();
		// Embedded fonts scale ascent and descent from font units: ascent 800 with 1000 units per
		// em at size 12 gives 9.6.
		if (this.pdfViewerFont.isEmbedded()) {
			FontMetricsData fmetrics = this.pdfViewerFont.getMetricsData();
			glyphUpperLimitFromBaseline = Math.abs((float) fmetrics.getAscent() / fmetrics.getUnits_per_em()) * fontSize;
			glyphLowerLimitFromBaseline = Math.abs((float) fmetrics.getDescent() / fmetrics.getUnits_per_em()) * fontSize;
			textHeight = glyphUpperLimitFromBaseline + glyphLowerLimitFromBaseline;
		} else {
			// Non-embedded fonts are measured through Java FontMetrics at a fixed size of 50.589
			// and scaled linearly back; a max ascent of 46 at that size gives about 10.9 at size
			// 12.
			FontMetrics fMetrics;
			graphics.setFont(jFont);
			float originalFSize = jFont.getSize2D();
			float defaultFSize = 50.589f;
			Font calcFont = jFont.deriveFont(defaultFSize);
			// metrics are measured at a fixed size and scaled back to the font size
			if (useSeparateMetricsContext) {
				if (this.metricsImage == null) {
					this.metricsImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
					this.metricsGraphics = this.metricsImage.createGraphics();
				}
				fMetrics = this.metricsGraphics.getFontMetrics(calcFont);
			} else {
				fMetrics = graphics.getFontMetrics(calcFont);
			}
			glyphUpperLimitFromBaseline = (float)fMetrics.getMaxAscent()/defaultFSize * originalFSize;
			glyphLowerLimitFromBaseline = (float)fMetrics.getMaxDescent()/defaultFSize * originalFSize;
			textHeight = glyphUpperLimitFromBaseline + glyphLowerLimitFromBaseline;
		}
		// Each iteration reads only the TJ adjustment for its own character; the shift variables
		// are reset first so no value carries over.
		for (int i = 0; i < text.length(); i++) {
			hori_shift = 0.0f; 
			tj_Value = 0.0f;
			String str= String.valueOf(text.charAt(i));
			String enc = String.valueOf(text.charAt(i));
			// A U+FFFF character stands for a TJ gap, not a glyph: it only moves the position by
			// the TJ value and adds a rectangle whose width is the gap.
			if (text.charAt(i) == '\uffff') {
				// The length test keeps TJWidthArray[i+1] in range; when it fails the adjustment
				// is zero.
				if (text.length()< TJWidthArray.length) {
					tj_Value = TJWidthArray[i+1];
				}
				if(this.isRotatedText)
				{ 
					hori_shift = (-tj_Value)/1000 * -fontSize;
				}
				else{
					hori_shift = (-tj_Value)/1000 * fontSize;
				}
				if(this.TzHorizontalScale!= 0.0f)
				{
					hori_shift *= TzHorizontalScale;
				}

				// The gap rectangle starts at the current device translation and takes one side
				// from the gap and the other from the font size, scaled by the y scale when that
				// is positive.
				glyphLateralOffset = hori_shift;
				if(this.pdfViewerFont.writingMode == 5){
					AT_cm = AffineTransform.getTranslateInstance(0.0f, hori_shift);
					matrix.concatenate(AT_cm);
					AffineTransform vertTextMat  = this.graphics.getTransform();

					double vertTextHeight = Math.abs(fontSize);
					double yVertScaleValue = vertTextMat.getScaleY();
					if(yVertScaleValue > 0.0){
						vertTextHeight = Math.abs(yVertScaleValue * fontSize);
					}
					Rectangle2D vertTextShape = new Rectangle2D.Double(vertTextMat.getTranslateX(), vertTextMat.getTranslateY(),
							vertTextHeight, glyphLateralOffset);
					glyphBounds.add(vertTextShape);
					graphics.transform(AT_cm);
				}
				else{
					AT_cm = AffineTransform.getTranslateInstance(hori_shift, 0.0f);
					matrix.concatenate(AT_cm);
					AffineTransform horTextMat  = this.graphics.getTransform();
					double horTextWidth = Math.abs(fontSize);
					double xHorScaleValue = horTextMat.getScaleY();
					if(xHorScaleValue > 0.0){
						horTextWidth = Math.abs(xHorScaleValue * fontSize);
					}
					Rectangle2D horTextShape = new Rectangle2D.Double(horTextMat.getTranslateX(), horTextMat.getTranslateY(),
							glyphLateralOffset, horTextWidth);
					glyphBounds.add(horTextShape);
					graphics.transform(AT_cm);
				}
				renderedText.append(text.charAt(i));
				textWidth+= hori_shift;
			} 
			else
			{
				// Real glyphs read the same TJ slot as gaps; the adjustment is subtracted from the
				// glyph width below.
				if (text.length()< TJWidthArray.length) {
					tj_Value = TJWidthArray[i+1];
				}
				
				int textCharVal = enc.charAt(0);
				
				// For fontType 4 the code itself indexes the widths array, and the Float.MIN_VALUE
				// sentinel or an out-of-range code falls back to missingWidth.
				if(this.pdfViewerFont.fontType == 4){
					char temp_char = text.charAt(i);
					if (((StandardFont) pdfViewerFont).widths != null && temp_char >= 0
							&& temp_char < ((StandardFont) pdfViewerFont).widths.length) {
						float tempW = ((StandardFont) pdfViewerFont).widths[temp_char];
						if(tempW != Float.MIN_VALUE)
						{
							w1 = tempW;
						}
						else{
							w1 = this.pdfViewerFont.missingWidth;
						}
					} else {
						w1 = this.pdfViewerFont.missingWidth;
					}
				}
				
				else if(this.pdfViewerFont.fontType == 1 &&
						!this.pdfViewerFont.isEmbedded() && 
						!(this.pdfViewerFont.baseFontName.equalsIgnoreCase("ZapfDingbats"))
						&& !(this.pdfViewerFont.baseFontName.equalsIgnoreCase("Symbol")) && 
						this.pdfViewerFont.firstChar == 32 &&
						((StandardFont) pdfViewerFont).widths.length == 315){
					// A non-embedded font with firstChar 32 and a 315-entry widths array first
					// asks the font for the character's width; -1 means none was found, and the
					// width comes from the array offset by firstChar instead.
					float tempGlyphWidth = ((NonEmbeddedFont)pdfViewerFont).getWidthForForNonEmbChar(text.charAt(i));
					if(tempGlyphWidth != -1.0f)
					{
						w1 = tempGlyphWidth;
					}
					else
					{
						if(textCharVal < 0)
						{
							textCharVal = (int)(129 - Math.abs(textCharVal) + 127);
						}
						int convertedCharEncoding = (textCharVal >= charEncoding)? (int)(textCharVal - charEncoding):(int) (charEncoding - textCharVal);
						if (((StandardFont) pdfViewerFont).widths != null && convertedCharEncoding < ((StandardFont) pdfViewerFont).widths.length) {
							w1 = ((StandardFont) pdfViewerFont).widths[convertedCharEncoding];
						} else {
							w1 = ((StandardFont) pdfViewerFont).defaultWidth;
						}
					}
				}
				
				else{
					// All other fonts index the widths array by the distance from firstChar, using
					// defaultWidth when the index is out of range.
					if(textCharVal < 0)
					{
						textCharVal = (int)(129 - Math.abs(textCharVal) + 127);
					}
					int convertedCharEncoding = (textCharVal >= charEncoding)? (int)(textCharVal - charEncoding):(int) (charEncoding - textCharVal);
					if (((StandardFont) pdfViewerFont).widths != null && convertedCharEncoding < ((StandardFont) pdfViewerFont).widths.length) {
						w1 = ((StandardFont) pdfViewerFont).widths[convertedCharEncoding];
					} else {
						w1 = ((StandardFont) pdfViewerFont).defaultWidth;
					}
				}
				
					
				// The advance is (width - TJ)/1000 times the font size plus character spacing,
				// negated for rotated text; width 500, TJ 0, size 12 and no spacing give 6.
				if(this.isRotatedText)
				{
					hori_shift = (w1 - tj_Value) / 1000.0f * -fontSize;
					hori_shift += c;
				}
				else
				{
					hori_shift = (w1 - tj_Value) / 1000.0f * fontSize;
					hori_shift += c;
				}
				// Word spacing is added only when the character equals the string from the logger
				// helper, which is left as it stands.
				if (str.equals(LoggerFactory.L(""))) {
					hori_shift += wX;
				}
				// A horizontal scale of zero is treated as unset and leaves the advance unscaled.
				if(this.TzHorizontalScale!= 0.0f)
				{
					hori_shift *= TzHorizontalScale;
				}
				glyphLateralOffset = hori_shift;
				
				// The box is measured with the Java font when one exists, else with the
				// font-processor font using the computed advance; with neither, the glyph still
				// advances but gets no rectangle.
				if (jFont != null) {
					drawBaseLine(str, pdfBrush, renderedText, glyphBounds, glyphUpperLimitFromBaseline,
							glyphLowerLimitFromBaseline, textHeight);
				} else {

					if (fontProcessorFont != null) {
						drawBaseLineUsingFontProcessorFont(str, glyphLateralOffset,
								pdfBrush, renderedText, glyphBounds, glyphUpperLimitFromBaseline,
								glyphLowerLimitFromBaseline, textHeight, w1);
					}
				}
				
				// The matrix and graphics move together by the advance, so the next glyph's box is
				// measured from the new position.
				if(this.pdfViewerFont.writingMode == 5){
					AT_cm = AffineTransform.getTranslateInstance(0.0f, glyphLateralOffset);
					matrix.concatenate(AT_cm);
					graphics.transform(AT_cm);
				}
				else{
					AT_cm = AffineTransform.getTranslateInstance(glyphLateralOffset, 0.0f);
					matrix.concatenate(AT_cm);
					graphics.transform(AT_cm);
				}

				textWidth+= glyphLateralOffset;
			}
		}

		// The space width is measured and mapped through firstMat, though only the union of glyph
		// rectangles becomes the element's bounds.
		double spaceCharWidth = identifyAndGetSpaceCharWidth();
		Rectangle2D ZeroSizedShape = new Rectangle2D.Double(0.0f, 0.0f,
				spaceCharWidth, glyphUpperLimitFromBaseline);
		Shape spaceWidthShape = firstMat.createTransformedShape(ZeroSizedShape);
		double spaceCharWidth1 = spaceWidthShape.getBounds2D()
		.getWidth();

		// Appending every rectangle to one path and taking its bounds gives the run's overall box;
		// with no rectangles the path stays empty and getBounds2D yields an empty rectangle.
		GeneralPath zeroSizedPath = null;
		int index = 0;
		zeroSizedPath = new GeneralPath();
		while (index < (glyphBounds.size())) {
			Rectangle2D currRect = (Rectangle2D) glyphBounds
			.get(index++);
			zeroSizedPath.append(currRect, true);
		}
		if (zeroSizedPath.getCurrentPoint() != null) {
			zeroSizedPath.closePath();
		}

		Rectangle2D currBounds = zeroSizedPath.getBounds2D();

		PdfGraphicsState gstate = new PdfGraphicsState(firstMat,
				pdfBrush.fillColor,
				pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit,
				pdfPen.capStyle, pdfPen.joinStyle,
				flatness, pdfPen.dashPhase,
				pdfPen.dashArray);
		PdfTextFontInfo textObjectFontInfo = new PdfTextFontInfo(this.pdfViewerFont.fontType, this.pdfViewerFont.fontName,
				fontSize, ((StandardFont) pdfViewerFont).capHeight, ((StandardFont) pdfViewerFont).ascent, ((StandardFont) pdfViewerFont).descent,
				pdfViewerFont.writingMode, ((StandardFont) pdfViewerFont).fontFlags, pdfViewerFont.fontStyle, this.pdfViewerFont.fontEncoding);
		PdfTextState textObjectState = new PdfTextState(TcCharSpace, this.wordSpace, TzHorizontalScale,
				textLead, textRise, textRenderMode);
		textObjectState.setFontInfo(textObjectFontInfo);
		
		// Rotated or sheared runs are flagged approximate, as in the Type 3 path.
		boolean approximated = (this.isRotatedText || 
				firstMat.getShearX() != 0 || firstMat.getShearY() != 0);
				
		// Every fifth text element's buffer is passed through the watermark routine in trial mode
		// before its string is taken.
		elementCount++;
		if (PDFOne.isTrialMode() && elementCount % 5 == 0) {
			TrialWatermark.apply(renderedText);
		}
		PdfPageTextElement textElement = new PdfPageTextElement(this.pageNum,
				renderedText.toString(), currBounds, glyphBounds, textObjectState,
				approximated);
		textElement.setGraphicsState(gstate);
		addElement(textElement);
	}

	/**
	 * Without text capture the font named after a graphics restore is not reloaded.
	 */
	protected void readFontAfterGraphicsRestore(String fontRes, float fSize)
	throws IOException, PdfException {
		if (!this.captureText) {
			return;
		}
		super.readFontAfterGraphicsRestore(fontRes, fSize);
	}

	/**
	 * Form content is parsed by a new processor that calls back into this renderer, so nested
	 * elements pass through addElement into the form's pending list.
	 */
	protected void renderFormBytes(byte[] formBytes)
	throws IOException, PdfException {
		ContentStreamProcessor fp = new ContentStreamProcessor(this,
				formBytes);
		fp.renderContent();
	}

	/**
	 * Builds a path element from the shape kept in currPdfViewerShape, with bounds taken from the
	 * shape's bounding box mapped through cm_matrix.
	 */
	private void addPathElement(boolean isFilled) {
		if (!this.capturePaths) {
			return;
		}
		// The graphics transform is set to cm_matrix so the stored graphics state carries the
		// path's transform rather than one left over from text or images.
		this.graphics.setTransform(this.cm_matrix);

		AffineTransform transform = this.graphics.getTransform();
		Shape shape = currPdfViewerShape.shape;

		Rectangle2D shapeBounds = transform.createTransformedShape(
				shape.getBounds2D()).getBounds2D();
		PdfGraphicsState gstate = new PdfGraphicsState(transform,
				pdfBrush.fillColor,
				pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit,
				pdfPen.capStyle, pdfPen.joinStyle,
				flatness, pdfPen.dashPhase,
				pdfPen.dashArray);
		PdfPagePathElement pathElement = new PdfPagePathElement(
				this.pageNum, shape, shapeBounds, currPdfViewerShape.usesNonZeroWindingRule, 
				currPdfViewerShape.usesDefaultClippingPathClipMode,isFilled);
		pathElement.setGraphicsState(gstate);
		addElement(pathElement);
	}

	/**
	 * Each painting operator lets the superclass finish the shape and then records it with a fixed
	 * isFilled value: true for the even-odd fill and the even-odd fill-and-stroke, false for the
	 * other three.
	 */
	public void fillPath() {
		if (!this.capturePaths) {
			return;
		}
		super.fillPath();
		addPathElement(false);
	}

	public void fillPathUsingEvenOddRule() {
		if (!this.capturePaths) {
			return;
		}
		super.fillPathUsingEvenOddRule();
		addPathElement(true);
	}

	public void fillStrokePathUsingEvenOddRule() {
		if (!this.capturePaths) {
			return;
		}
		super.fillStrokePathUsingEvenOddRule();
		addPathElement(true);
	}

	public void fillStrokePathUsingNonZeroWindingRule() {
		if (!this.capturePaths) {
			return;
		}
		super.fillStrokePathUsingNonZeroWindingRule();
		addPathElement(false);

	}

	public void strokePath(String params) {

		if (!this.capturePaths) {
			return;
		}

		super.strokePath(params);
		addPathElement(false);

	}

	/**
	 * Chooses the destination for a new element: a form's child list while a form is open,
	 * otherwise the caller's list, otherwise the enumeration handler; with none of these it is
	 * dropped.
	 */
	private void addElement(PdfPageElement element) {
		// pendingElements is checked first, so in list mode the handler is never used even if one
		// were set.
		if (this.groupStack.isEmpty()) {
			if (this.pendingElements != null) {
				this.pendingElements.add(element);
				return;
			}

			if (this.enumHandler == null) {
				return;
			}

			// The handler gets the page number, the element's type code and the element, plus the
			// shared flag it may clear to end processing.
			this.enumHandler.onEnumPageElements(this.pageNum,
					element.getElementType(), element, this.continueFlags);
			if (!this.continueFlags[0]) {
				// the handler asked to stop enumerating
				measureSpaceCharWidth();
			}
		} else {
			// Inside a form, drawFormXObject has always put a fresh list in pendingElements, so
			// the element becomes one of the form's children.
			this.pendingElements.add(element);
		}
	}

	/**
	 * Calls stop on the tracker, so no more content is parsed for this page.
	 */
	void measureSpaceCharWidth() {
		this.regionTracker.stop();
	}

	/**
	 * Forwards rendering errors with the user object given at construction; with no handler the
	 * error is ignored.
	 */
	public void sendRenderError(Throwable renderError) {
		if (this.errorHandler != null) {
			this.errorHandler.onRenderError(this.cachedObject, renderError);
		}
	}

	/**
	 * The text-state overrides that follow do nothing when text is not captured, so fonts,
	 * matrices and spacing are tracked only when text elements can be produced.
	 */
	public void beginText() {
		if (!this.captureText) {
			return;
		}

		super.beginText();
	}

	public void updateTextWordSpace(float wSpace) {
		if (!this.captureText) {
			return;
		}

		super.updateTextWordSpace(wSpace);
	}

	public void updateTextCharSpace(float cSpace) {
		if (!this.captureText) {
			return;
		}

		super.updateTextCharSpace(cSpace);
	}

	public void updateTextLead(float tLead) {
		if (!this.captureText) {
			return;
		}

		super.updateTextLead(tLead);
	}
	
	public void updateTextRise(float tRise) {
		if (!this.captureText) {   
			return;
		}
		super.updateTextRise(tRise);
	}

	public void endText() {
		if (!this.captureText) {
			return;
		}

		super.endText();
	}

	public void moveTo(float xi, float yi) {
		if (!this.capturePaths) {
			return;
		}

		super.moveTo(xi, yi);
	}

	public void lineTo(float xi, float yi) {
		if (!this.capturePaths) {
			return;
		}

		super.lineTo(xi, yi);
	}

	public void moveToStartOfNextLine() {
		if (!this.captureText) {
			return;
		}

		super.moveToStartOfNextLine();
	}

	public void updateTextHorizontalScale(float scale) {
		if (!this.captureText) {
			return;
		}

		super.updateTextHorizontalScale(scale);
	}

	public void updateTextRenderMode(int mode) {
		if (!this.captureText) {
			return;
		}

		super.updateTextRenderMode(mode);
	}

	/**
	 * Patterns are ignored entirely, so pattern-filled areas produce no element of their own.
	 */
	public void setGraphicsPattern(PdfDict resources, byte[] patternStream, PatternCell patternCell)
	throws IOException, PdfException {
	}

	/**
	 * Swaps in FTRmMatrix for the duration of the run and restores the saved matrix afterwards, so
	 * text placement and the general matrix are kept apart.
	 */
	public void showText(String text, String params)
	throws PdfException, IOException {

		if (!this.captureText) {
			return;
		}
		String orgText = text;
		if(params.equals("'"))
		{
			processTransformation_SingleQuote();
		}
		// The current matrix is cloned before the swap so it can be put back unchanged whichever
		// branch runs.
		AffineTransform temp_goodCm = (AffineTransform) matrix.clone();		
		matrix = (AffineTransform) this.FTRmMatrix.clone();
		this.graphics.setTransform(matrix);
		text = getActualtext(orgText);

		// For Type 3 fonts, adjustSpacing ends up true when params is empty or when either
		// character or word spacing is non-zero, and false otherwise.
		if (this.pdfViewerFont.fontType == 3) {
			boolean adjustSpacing = false;
			if (!params.equals("") && this.TcCharSpace == 0.0f && this.wordSpace == 0.0f) {
				if (params.equals("") || params.equals("'")) {
					adjustSpacing = false;
				}
			} else {
				adjustSpacing = true;
			}
			renderType3Text(text, params, adjustSpacing);
			matrix = (AffineTransform) temp_goodCm.clone();
			this.graphics.setTransform(matrix);
			return;
		}
		renderText( text , params );
		// After a normal run FTRmMatrix takes the advanced matrix, so the next show operator
		// continues where this one ended; the Type 3 branch returns before this update.
		this.FTRmMatrix = (AffineTransform) matrix.clone();
		matrix = (AffineTransform) temp_goodCm.clone();
		this.graphics.setTransform(matrix);
	}

	public void updateTextFont(String fontName, float fontSize)
	throws IOException, PdfException {

		if (!this.captureText) {
			return;
		}

		super.updateTextFont(fontName, fontSize);
	}

	public void updateTextMatrix(float m0, float m1, float m2, float m3,
			float m4, float m5) {

		if (!this.captureText) {
			return;
		}

		super.updateTextMatrix(m0, m1, m2, m3, m4, m5);
	}

	public void updateTextPosition(float xi, float yi) {

		if (!this.captureText) {
			return;
		}

		super.updateTextPosition(xi, yi);
	}

	public void updateTextPositionAndSetLeading(float xi, float yi) {

		if (!this.captureText) {
			return;
		}

		super.updateTextPositionAndSetLeading(xi, yi);
	}

	/**
	 * Image and form XObjects are both resolved through the superclass when either graphics or
	 * form capture is enabled.
	 */
	public void drawXObject(String imageResName) throws IOException, PdfException {
		if (this.captureGraphics || this.captureXObjects) {
			super.drawXObject(imageResName);
		}
	}

	/**
	 * Inside a Type 3 glyph stream, inline images are counted per glyph so the nth image of a
	 * glyph maps to cache slot n-1 under the current character code.
	 */
	public void drawInlineImage(byte[] imageBytes) throws IOException, PdfException {
		if (!this.captureImages) {
			return;
		}
		// A positive count of Type 3 streams means this image belongs to a glyph, so it is cached
		// on the font instead of being decoded on every use.
		if(numOfType3StreamsOccurred > 0)
		{
			this.numOfBI_InsideType3CharStream += 1;
			if(!(this.pdfViewerFont instanceof EmbeddedFontGlyphs)){
				return;
			}
			EmbeddedFontGlyphs type3ImageFont = (EmbeddedFontGlyphs) this.pdfViewerFont;
			ImageBase image = null;

			// A cache hit reuses the decoded image; useFillColor makes the element carry a copy of
			// the current fill color.
			Object result = type3ImageFont.getEntry(this.currentType3CharCode, this.numOfBI_InsideType3CharStream - 1);
			if(result != null){
				image = (ImageBase)result;
				if(image!=null)
				{
					if(image.options.useFillColor == true)
					{
						Color colr = new Color(pdfBrush.fillColor.getRed(),pdfBrush.fillColor.getGreen(),pdfBrush.fillColor.getBlue(),pdfBrush.fillColor.getAlpha());
						addImageElement(image, colr);
					}
					else
					{
						addImageElement(image, null);
					}
				}

			}
			else{
				// On a cache miss the inline bytes are parsed as a stream, decoded, stored in the
				// font's cache under the character code, and emitted the same way.
				if(imageBytes != null){
					PdfReader imgReader = PdfReader.memoryReader(imageBytes, true);
					PdfObject obj = imgReader.readPDFObject(2);
					PdfStream stream = (PdfStream)obj;
					imgReader.dispose();

					image = processInlineImageStream(stream);
					if(image!=null)
					{
						type3ImageFont.addEntry(this.currentType3CharCode,image); // add into caching mechanism
						if(image.options.useFillColor == true)
						{
							Color colr = new Color(pdfBrush.fillColor.getRed(),pdfBrush.fillColor.getGreen(),pdfBrush.fillColor.getBlue(),pdfBrush.fillColor.getAlpha());
							addImageElement(image, colr);
						}
						else
						{
							addImageElement(image, null);
						}
					}
				}
			}
		}
		else{
			// Outside Type 3 glyphs, the parsed inline stream goes through the normal image path
			// flagged as inline.
			if(imageBytes != null){
				PdfReader imgReader = PdfReader.memoryReader(imageBytes, true);
				PdfObject obj = imgReader.readPDFObject(2);
				PdfStream stream = (PdfStream)obj;
				imgReader.dispose();

				drawImageXObject(stream, true);
			}
		}
	}

	/**
	 * Decodes an image stream with a decoder chosen by the last entry of its filter chain and
	 * records it as an image element; unknown codes produce nothing.
	 */
	public void drawImageXObject(PdfStream xObjStream, boolean isInline)
	throws IOException, PdfException {
		// The early return applies only to inline images with both graphics and image capture off;
		// other images go on to addImageElement, which checks the same two flags again.
		if (!this.captureGraphics && isInline && !this.captureImages) {
			return;
		}

		ImageContext pctx = new ImageContext(xObjStream, isInline, this);

		ImageBase image;
		// pctx.filters is expected to hold at least one code, since only its last entry is read.
		int [] filterArray  = pctx.filters;
		// the last filter of the chain selects the image decoder
		switch(filterArray[filterArray.length - 1]){
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			image = new DefaultFunction(pctx);
			if (image != null) {
				addImageElement(image, null);
			}
			break;
		case 6:
			image = new DctImageSource(pctx);
			if (image != null) {
				addImageElement(image, null);
			}
			break;

		case 7:
			image = new JpxImageSource(pctx);
			if (image != null) {
				addImageElement(image, null);
			}
			break;
		case 8:
			image = new Jbig2Image(pctx);
			if (image != null) {
				addImageElement(image, null);
			}
			break;
		case 9:
			image = new CmykImageDecoder(pctx);
			if (image != null) {
				addImageElement(image, null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds an image element whose bounds are the unit image square mapped by the current matrix;
	 * colr is non-null only for fill-colored Type 3 images.
	 */
	private void addImageElement(ImageBase image, Color colr) {
		if (this.captureGraphics || this.captureImages) {
			this.graphics.setTransform(this.matrix);

			AffineTransform transform = this.graphics.getTransform();
			// round the matrix values to two decimals
			double[] matrixValues = new double[6];
			// Rounding to two decimals means a term of 1.234 becomes 1.23, so tiny floating
			// differences do not change the reported bounds.
			transform.getMatrix(matrixValues);
			for (int j = 0; j < matrixValues.length; j++) {
				matrixValues[j] = (Math.round(matrixValues[j] * 100.0)) / 100.0;
			}
			// The unit square at (0, -1) with size 1x1 is the image's space with the y axis
			// flipped, so the mapped bounds cover the placed image.
			AffineTransform transform1 = new AffineTransform(matrixValues);
			Shape shape1 = transform1.createTransformedShape(new Rectangle2D.Double(
					0, -1, 1, 1));
			Rectangle2D imageShapeBounds = shape1.getBounds2D();
			PdfGraphicsState gstate = new PdfGraphicsState(transform1,
					pdfBrush.fillColor,
					pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit,
					pdfPen.capStyle, pdfPen.joinStyle,
					flatness, pdfPen.dashPhase,
					pdfPen.dashArray);
			PdfPageImageElement elem = new PdfPageImageElement(this.pageNum, image,
					imageShapeBounds, colr);
			elem.setGraphicsState(gstate);
			// Stencil-mask images are tagged with element type 8 after construction.
			if(image.options.stencilMask == true)
			{
				elem.elementType = 8;
			}
			addElement(elem);
		}
	}

	/**
	 * Renders a form XObject's content into its own child list and records the result as one
	 * composite element bounded by the form's BBox under the current matrix.
	 */
	public void drawFormXObject(PdfStream xObjStream, String resourceName, Map resources)
	throws IOException, PdfException {
		if (!this.captureXObjects) {
			return;
		}

		// The mask is set to 31 for the form and restored afterwards, together with the enclosing
		// element list from the stack.
		int oldMask = this.elementTypeMask;
		this.elementTypeMask = 31;
		// The enclosing list, possibly null in handler mode, is saved on the stack, so nested
		// forms unwind in order and page-level routing resumes after the pop.
		this.groupStack.push(this.pendingElements);

		this.pendingElements = new ArrayList();

		PdfDict dict = xObjStream.getDictionary();
		// Form resources are pushed only when they resolve to a dictionary, and hasR records
		// whether the matching pop is needed.
		PdfObject rHolder = dict.getValue(new PdfName("Resources"));

		PdfObject r = getObject(rHolder);

		boolean hasR = false;
		if (r != null) {
			if (r instanceof PdfDict) {
				hasR = true;
				pushToMiscResourceStack(r);
			}
		}

		// Removing Filter after decompression marks the stream as already decoded, so the buffer
		// read next holds the plain content.
		decompressStream(xObjStream);
		xObjStream.streamDict.entries.remove(new PdfName(
				"Filter"));

		ByteBuffer srcBuffer = xObjStream.getBuffer();
		PdfObject m = getObject(dict.getValue(new PdfName(
				"Matrix")));

		PdfObject bbox = getObject(dict.getValue(new PdfName(
				"BBox")));

		byte[] bytes = getFormXObjectBytesForRendering(srcBuffer, m, bbox);
		if (bytes != null) {
			renderFormBytes(bytes);
		}

		if (hasR) {
			popFromMiscResourceStack();
		}

		// The child list is taken before the enclosing list is restored, so the composite gets
		// exactly the elements built inside this form.
		List compElems = this.pendingElements;
		this.pendingElements = (List) this.groupStack.pop();
		this.elementTypeMask = oldMask;
		this.graphics.setTransform(this.matrix);

		AffineTransform transform = this.graphics.getTransform();
		// The BBox is converted with its y axis flipped to match the transform used for the other
		// elements.
		Rectangle2D tempShape = toRegionRectangle(bbox);
		Shape shape = transform.createTransformedShape(tempShape);
		Rectangle2D bounds = shape.getBounds2D();
		PdfGraphicsState gstate = new PdfGraphicsState(transform,
				pdfBrush.fillColor, pdfPen.strokeColor,
				pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle,
				pdfPen.joinStyle, flatness,
				pdfPen.dashPhase, pdfPen.dashArray);
		// The composite goes through addElement like any other element, so a nested form ends up
		// in its parent's child list.
		PdfPageCompositeElement groupElem = new PdfPageCompositeElement(this.pageNum, gstate, bounds);
		groupElem.childElements = compElems;
		addElement(groupElem);
	}

	// Converts a region box to a rectangle with the y axis flipped
	private Rectangle2D toRegionRectangle(PdfObject bbox) {
		// Index 2 is taken as the width and index 3 as the height; a box of (0, 0, 100, 50) gives
		// top -50 and height 50.
		double[] box = page.readRegionBox((PdfArray) bbox);
		double x = box[0];
		double y = box[1];
		double width = box[2];
		double height;
		double top;
		// A non-positive height is made positive and the top becomes -y instead, so (0, 10, 100,
		// -20) gives top -10 and height 20.
		if ((height = box[3]) > 0.0) {
			top = -y - height;
		} else {
			top = -y;
			height = -height;
		}
		return new Rectangle2D.Double(x, top, width, height);
	}

	// Wraps the form content in q ... Q, with the form matrix in front when one is given
	protected byte[] getFormXObjectBytesForRendering(ByteBuffer srcBuffer, PdfObject matrixObj, PdfObject bbox) {
		// Matrix bytes are built only for an array-valued Matrix entry; otherwise the content is
		// wrapped with no matrix.
		byte[] matrixBytes = null;
		// The translation terms at indexes 4 and 5 are rewritten as PdfFloat values, and the
		// matrix array needs at least six entries for these reads.
		if (matrixObj != null && matrixObj instanceof PdfArray) {
			List list = ((PdfArray) matrixObj).getList();
			float tx = ((PdfNumber) list.get(4)).getFloat();
			float ty = ((PdfNumber) list.get(5)).getFloat();
			list.set(4, new PdfFloat(tx));
			list.set(5, new PdfFloat(ty));
			StringBuffer buffer = new StringBuffer();
			if (list.size() > 0) {
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					buffer.append(iterator.next());
				}
				buffer.append(PdfException.decodeString(""));
			}
			matrixBytes = buffer.toString().trim().getBytes();
		}
		// The whole buffer up to its limit is copied, starting from its current position.
		byte[] content = new byte[srcBuffer.limit()];
		srcBuffer.get(content, 0, srcBuffer.limit());
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Byte 32 is a space, keeping every operator separate from the content it wraps.
		stream.write(113); // 'q'
		stream.write(32);
		// With a matrix the output is "q q <matrix> <content> Q Q", so the form's transform is
		// undone before the outer restore.
		if (matrixBytes != null) {
			stream.write(113);
			stream.write(32);
			stream.write(matrixBytes, 0, matrixBytes.length);
			stream.write(32);
			stream.write(32);
			stream.write(content, 0, content.length);
			stream.write(32);
			stream.write(81); // 'Q'
			stream.write(32);
		} else {
			stream.write(content, 0, content.length);
			stream.write(32);
		}
		// This closing Q matches the opening q in both branches, so the form's graphics-state
		// changes never reach the page.
		stream.write(81);
		stream.write(32);
		return stream.toByteArray();
	}

	/**
	 * The Type 3 glyph width operators d0 and d1 are honoured only when text is captured.
	 */
	public void setCharWidth_d0(float wx, float wy) {
		if (!this.captureText) {
			return;
		}
		super.setCharWidth_d0(wx, wy);
	}

	public void setChachedevice_d1(float wx, float wy, float llx, float lly,
			float urx, float ury) {
		if (!this.captureText) {
			return;
		}
		super.setChachedevice_d1(wx, wy, llx, lly, urx, ury);
	}

	/**
	 * Nothing needs finishing at the end of the page, because every element is delivered as soon
	 * as it is built.
	 */
	public void endOfPage() {
	}
	
	/**
	 * Handles the single-quote operator by moving to the next line: it starts from the last
	 * recorded line origin when there is one, then translates by textLead on y.
	 */
	protected void processTransformation_SingleQuote() {

		AffineTransform lastMat = null;
		AffineTransform moveNextMat = AffineTransform.getTranslateInstance(0, textLead);
		if(lastTd_GState != null){
			lastMat = (AffineTransform) lastTd_GState.clone();
			this.matrix = (AffineTransform) lastMat.clone();
		}
		// The new line origin is stored both as lastTd_GState and as FTRmMatrix, so a following
		// quote steps one more line and showText draws from this origin.
		this.matrix.concatenate(moveNextMat);
		this.lastTd_GState = (AffineTransform) this.matrix.clone();
		this.FTRmMatrix = (AffineTransform) this.matrix.clone();
	}
}
