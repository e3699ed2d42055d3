/*
 * Turns one page's content stream into an ordered sequence of render commands for a viewer or a
 * printer. ContentStreamProcessor calls one method per operator. Each override lets the superclass
 * update the graphics state, then appends matching command objects through addRenderCommand:
 * transforms, shapes, glyphs, images, fonts, alpha changes and save/restore markers. While a
 * tiling pattern cell is being recorded, commands go into the list on top of
 * patternObjectsListStack instead of the shared ViewerObjectBuffer, so the cell can be replayed
 * once per tile. Form XObjects, pattern cells, Type 3 glyph procedures and annotation appearances
 * are wrapped in q/Q bytes and re-parsed by a fresh processor that calls back into this same
 * object, so they share its state. After the page, endOfPage adds widget and other annotations and
 * always puts an end marker into the buffer; run lets the whole pass execute on its own thread.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Renderer for one page that feeds a ViewerObjectBuffer; startProcessing (or run) must come first,
 * and endOfPage closes the stream of commands with an end marker.
 */
class ViewerContentRenderer extends PdfContentRenderer implements
        Runnable {

	/**
	 * Bit masks tested against integer flag values read from annotation and form field
	 * dictionaries; the view/print skip rules below combine HIDDEN, NO_VIEW and PRINT with
	 * isPrinting.
	 */
	static final int INVISIBLE_FLAG = 1;

	/**
	 * A set hidden bit makes every annotation and field check below skip the entry, whether
	 * viewing or printing.
	 */
	static final int HIDDEN_FLAG = 2;

	/**
	 * While printing, only entries with this bit set are drawn; while viewing it is ignored.
	 */
	static final int PRINT_FLAG = 4;

	/**
	 * Entries with this bit are skipped only while viewing, not while printing.
	 */
	static final int NO_VIEW_FLAG = 32;

	/**
	 * Button field bits: processButtonField uses these to tell push buttons, check boxes and radio
	 * buttons apart.
	 */
	static final int PUSHBUTTON_FLAG = 65536;

	/**
	 * Radio bit; combined with a clear push-button bit it marks a parent as a radio group in the
	 * fallback lookups.
	 */
	static final int RADIO_FLAG = 32768;

	/**
	 * processButtonField counts this bit as a radio indicator, but only after the push-button and
	 * check-box tests have failed.
	 */
	static final int NO_TOGGLE_TO_OFF_FLAG = 16384;

	/**
	 * Also counted as a radio indicator in processButtonField.
	 */
	static final int RADIOS_IN_UNISON_FLAG = 33554432;

	/**
	 * Processor for the page's own content stream; stopProcessing forwards to it, while nested
	 * byte runs get their own short-lived processors from processContentBytes.
	 */
	ContentStreamProcessor processor;

	/**
	 * Destination for every command emitted while no pattern cell is being recorded.
	 */
	private ViewerObjectBuffer viewerObjectBuffer;

	/**
	 * Chooses between the print rules and the view rules when filtering annotations and fields.
	 */
	private boolean isPrinting;

	public ViewerContentRenderer(int pageNo, PdfDocument document,
			PdfRenderErrorHandler renderErrorHandler, Object errorSender,
			ViewerObjectBuffer oBuffer) throws PdfException, IOException {
		super(pageNo, document);
		// The sender object is stored in cachedObject and passed back with every error report.
		this.errorHandler = renderErrorHandler;
		this.cachedObject = errorSender;
		this.viewerObjectBuffer = oBuffer;
		// Printing mode is detected only from the runtime type of the error sender.
		this.isPrinting = cachedObject instanceof PdfPrinter ? true : false;
		// Created after super so that the page set up by the superclass constructor is available
		// to the processor.
		processor = new ContentStreamProcessor(this, page);
	}

	/**
	 * Asks only the page processor to stop.
	 */
	void stopProcessing() {
		processor.stop();
	}

	// parses and renders the given content stream bytes
	void processContentBytes(byte contentBytes[]) throws IOException,
			PdfException {
		// Each call builds a new processor over the given bytes, but it drives this same renderer,
		// so graphics state, stacks and the command destination are shared with the caller;
		// callers bracket the bytes with q/Q to keep state changes local.
		ContentStreamProcessor proc = new ContentStreamProcessor(this,
				contentBytes);
		proc.renderContent();
	}

	/**
	 * Errors are reported with the stored sender; with no handler the error is dropped and
	 * rendering goes on.
	 */
	public void sendRenderError(Throwable renderError) {
		if (errorHandler != null) {
			errorHandler.onRenderError(cachedObject, renderError);
		}
	}

	/**
	 * <pre>B*</pre>
	 */
	public void fillStrokePathUsingEvenOddRule() {

		// The superclass builds currPdfViewerShape; pattern tiles, if any, are emitted first and
		// clipped to that shape, then the shape command itself follows.
		super.fillStrokePathUsingEvenOddRule();
		fillWithPattern();
		addRenderCommand(currPdfViewerShape);

	}

	/**
	 * <pre>B</pre>
	 */
	public void fillStrokePathUsingNonZeroWindingRule() {

		// Same order as the even-odd variant: state update, optional tiling pattern, then the
		// shape command.
		super.fillStrokePathUsingNonZeroWindingRule();
		fillWithPattern();
		addRenderCommand(currPdfViewerShape);

	}

	/**
	 * <pre>cm</pre>
	 */
	public void updateCM(float elmt11, float elmt12, float elmt21,
			float elmt22, float elmt31, float elmt32) {

		// The superclass updates matrix; a clone is emitted so later changes to matrix do not
		// alter the queued command.
		super.updateCM(elmt11, elmt12, elmt21, elmt22, elmt31, elmt32);
		// Inside a pattern cell the matrix starts from identity (see fillWithPattern), so it is
		// emitted as a TransformRenderer, which combines with the tile transform already set,
		// rather than as a TransformRenderOperation, which sets the matrix outright.
		if (!patternObjectsListStack.isEmpty()) {
			addRenderCommand(new TransformRenderer((AffineTransform) matrix
					.clone()));
		} else {
			addRenderCommand(new TransformRenderOperation(
					(AffineTransform) matrix.clone()));
		}
	}

	/**
	 * <pre>Do</pre>
	 */
	public void drawImageXObject(PdfStream imageStream, boolean isInlineImage)
			throws IOException, PdfException {
		// ImageContext reads the image dictionary and its filter chain; the last filter id picks
		// the decoder class.
		ImageContext imageContext = new ImageContext(imageStream, isInlineImage,
				this);
		// Ids 0 to 5 share DefaultFunction, 6 to 9 each have their own decoder; any other id drops
		// the image without a command or an error.
		switch (imageContext.filterIds[imageContext.filterIds.length - 1]) {

			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 0: {
				ImageBase newImage = null;
				newImage = new DefaultFunction(imageContext);
				if (newImage != null) {
					addRenderCommand(newImage);
				}
				break;
			}
			case 6: {
				ImageBase newImage = null;
				newImage = new DctImageSource(imageContext);
				if (newImage != null) {
					addRenderCommand(newImage);
				}
				break;
			}
			case 7: {
				ImageBase newImage = null;
				newImage = new JpxImageSource(imageContext);
				if (newImage != null) {
					addRenderCommand(newImage);
				}
				break;
			}
			case 8: {
				ImageBase newImage = null;
				newImage = new CmykImageDecoder(imageContext);
				if (newImage != null) {
					addRenderCommand(newImage);
				}
				break;
			}
			case 9: {
				ImageBase newImage = null;
				newImage = new Jbig2Image(imageContext);
				if (newImage != null) {
					addRenderCommand(newImage);
				}
				break;
			}
			default:
				return;

		}
	}

	public void drawInlineImage(byte[] inlineImageBytes) throws IOException,
			PdfException {
		// Inside a Type 3 glyph stream every inline image is counted, and the count (minus one)
		// indexes the per-character image cache, so the nth image of a glyph maps to slot n-1.
		if (numOfType3StreamsOccurred > 0) {
			numOfBI_InsideType3CharStream++;
			// Without a Type 3 font there is nowhere to cache, so the image is skipped.
			if (!(pdfViewerFont instanceof ViewerType3Font)) {
				return;
			}
			ViewerType3Font type3Font = (ViewerType3Font) pdfViewerFont;
			// images inside a type 3 glyph are decoded once and then reused
			Object cachedImage = type3Font.getCachedInlineImage(
					currentType3CharCode, numOfBI_InsideType3CharStream - 1);
			// A cache hit reuses the decoded image and skips parsing and decoding the bytes again.
			if (cachedImage != null) {
				ImageBase image = (ImageBase) cachedImage;
				if (image != null) {
					// Image masks take their color from the current fill color, so a fill color
					// command with a copy of that color goes before the image.
					if (image.imageContext.imageMask) {
						Color fillColor = new Color(pdfBrush.fillColor.getRed(),
								pdfBrush.fillColor.getGreen(),
								pdfBrush.fillColor.getBlue(),
								pdfBrush.fillColor.getAlpha());
						addRenderCommand(new FillColorCommand(fillColor));
					}
					addRenderCommand(image);
				}
			} else if (inlineImageBytes != null) {
				// The inline image bytes are parsed in memory into a PdfStream and the reader is
				// disposed right after.
				PdfReader reader = PdfReader.memoryReader(inlineImageBytes, true);
				PdfStream stream = (PdfStream) reader.readPDFObject(2);
				reader.dispose();
				ImageBase image = processInlineImageStream(stream);
				if (image != null) {
					// The newly decoded image is cached under the current glyph code before it is
					// drawn.
					type3Font.cacheInlineImage(currentType3CharCode, image);
					if (image.imageContext.imageMask) {
						Color fillColor = new Color(pdfBrush.fillColor.getRed(),
								pdfBrush.fillColor.getGreen(),
								pdfBrush.fillColor.getBlue(),
								pdfBrush.fillColor.getAlpha());
						addRenderCommand(new FillColorCommand(fillColor));
					}
					addRenderCommand(image);
				}
			}
		} else if (inlineImageBytes != null) {
			// Outside Type 3 glyphs an inline image goes through the same decoder choice as an
			// XObject image, flagged as inline.
			PdfReader reader = PdfReader.memoryReader(inlineImageBytes, true);
			PdfStream stream = (PdfStream) reader.readPDFObject(2);
			reader.dispose();
			drawImageXObject(stream, true);
		}
	}

	/**
	 * Renders a form XObject by decoding its stream, wrapping it with its Matrix in q/Q bytes and
	 * running those bytes through processContentBytes with the form's resources on the resource
	 * stack.
	 */
	public void drawFormXObject(PdfStream formXObjectStream,
			String imageResName, Map xObjMap) throws IOException, PdfException {
		PdfDict formDict = formXObjectStream.getDictionary();
		PdfObject resourcesObject = getObject(formDict.getValue(new PdfName(
				"Resources")));
		boolean resourcesPushed = false;
		// Resources are pushed only when they resolve to a dictionary, and resourcesPushed makes
		// the pop at the end match the push.
		if (resourcesObject != null && resourcesObject instanceof PdfDict) {
			resourcesPushed = true;
			pushToMiscResourceStack(resourcesObject);
		}
		// After decompression the Filter entry is removed, which leaves the dictionary describing
		// the already decoded buffer.
		decompressStream(formXObjectStream);
		formXObjectStream.streamDict.map.remove(new PdfName("Filter"));
		ByteBuffer contentBuffer = formXObjectStream.getBuffer();
		PdfObject matrixObj = getObject(formDict.getValue(new PdfName("Matrix")));
		PdfObject bboxObj = getObject(formDict.getValue(new PdfName("BBox")));
		// The Matrix and BBox values are passed on; getFormXObjectBytesForRendering uses only the
		// Matrix.
		byte[] formBytes = getFormXObjectBytesForRendering(contentBuffer,
				matrixObj, bboxObj);
		if (formBytes != null) {
			// A stack deeper than one means this form is drawn inside a pattern cell, so the form
			// starts from an identity matrix, as pattern content does.
			if (patternCtmStack.size() > 1) {
				saveGraphicsState();
				matrix = new AffineTransform();
				processContentBytes(formBytes);
				restoreGraphicsState();
			} else {
				saveGraphicsState();
				processContentBytes(formBytes);
				restoreGraphicsState();
			}
		}
		// Pops only what this call pushed, keeping the shared resource stack balanced for the
		// caller.
		if (resourcesPushed) {
			popFromMiscResourceStack();
		}
	}

	/**
	 * <pre>f</pre>
	 */
	public void fillPath() {

		// Non-zero fill: state update, pattern tiles if the fill color is a pattern, then the
		// shape.
		super.fillPath();
		fillWithPattern();
		addRenderCommand(currPdfViewerShape);

	}

	/**
	 * <pre>f*</pre>
	 */
	public void fillPathUsingEvenOddRule() {

		// Even-odd fill, same sequence as fillPath.
		super.fillPathUsingEvenOddRule();
		fillWithPattern();
		addRenderCommand(currPdfViewerShape);

	}

	/**
	 * <pre>gs</pre>
	 */
	public void updateFromExtGraphicsStateDict(String extGsStateRsName)
			throws IOException, PdfException {

		super.updateFromExtGraphicsStateDict(extGsStateRsName);
		// A transparency command is emitted only when the extended state changed a fill or stroke
		// alpha.
		if (isCAPenValueChanged || iscaBrushValueChanged)
			addRenderCommand(new TransparencyOp(2, caBrushValue, CAPenValue));

	}

	public void clipPath() {

		// A clip with no current point (empty path) is ignored completely, including the
		// superclass update.
		if (generalPath.getCurrentPoint() == null)
			return;
		super.clipPath();
		// The clip command is added only when the superclass produced one.
		if (currPdfViewerClip != null)
			addRenderCommand(currPdfViewerClip);

	}

	/**
	 * <pre>q</pre>
	 */
	public void saveGraphicsState() {

		// The save marker goes out before the superclass saves, and the alpha command after it, so
		// the consumer's alpha is restated inside the new level.
		addRenderCommand(new SaveStateCommand());
		super.saveGraphicsState();
		// The first TransparencyOp argument differs for save (0), restore (1) and extended state
		// (2); the two alphas are the values in effect after the step.
		addRenderCommand(new TransparencyOp(0, caBrushValue, CAPenValue));

	}

	/**
	 * <pre>Q</pre>
	 */
	public void restoreGraphicsState() throws IOException, PdfException {

		// The restore marker goes out first, then the superclass restores state, then the restored
		// alphas are sent so the consumer matches them.
		addRenderCommand(new RestoreStateCommand());
		super.restoreGraphicsState();
		addRenderCommand(new TransparencyOp(1, caBrushValue, CAPenValue));

	}

	/**
	 * <pre>S</pre>
	 */
	public void strokePath(String op) {

		// Stroking emits only the shape; stroke patterns are not handled here.
		super.strokePath(op);
		addRenderCommand(currPdfViewerShape);

	}

	/**
	 * <pre>sh</pre>
	 */
	public void updateShadingPattern(String shadingResName) {

	}

	/**
	 * <pre>T*</pre>
	 */
	public void moveToStartOfNextLine() {

		// Text line moves change matrix in the superclass; the absolute matrix is re-emitted after
		// each one.
		super.moveToStartOfNextLine();
		addRenderCommand(new TransformRenderOperation(
				(AffineTransform) matrix.clone()));

	}

	/**
	 * <pre>TD</pre>
	 */
	public void updateTextPositionAndSetLeading(float tx, float ty) {

		// Same as T*: superclass moves the line and sets leading, then a snapshot of matrix is
		// emitted.
		super.updateTextPositionAndSetLeading(tx, ty);
		addRenderCommand(new TransformRenderOperation(
				(AffineTransform) matrix.clone()));

	}

	/**
	 * <pre>Td</pre>
	 */
	public void updateTextPosition(float tx, float ty) {

		// Same as TD, without the leading change.
		super.updateTextPosition(tx, ty);
		addRenderCommand(new TransformRenderOperation(
				(AffineTransform) matrix.clone()));

	}

	/**
	 * <pre>Tf</pre>
	 */
	public void updateTextFont(final String fontResName, final float size)
			throws IOException, PdfException {

		super.updateTextFont(fontResName, size);
		// A FontCommand is emitted only when a Java font was resolved; deriveFont at the same size
		// gives the command its own Font object.
		if (jFont != null)
			addRenderCommand(new FontCommand(jFont.deriveFont(jFont
					.getSize2D())));

	}

	protected void readFontAfterGraphicsRestore(String fontResName,
			float fontSize) throws IOException, PdfException {

		// After a graphics restore the font is reloaded, and the Java font is announced again so
		// the consumer's font matches the restored state.
		super.readFontAfterGraphicsRestore(fontResName, fontSize);
		if (jFont != null)
			addRenderCommand(new FontCommand(jFont.deriveFont(jFont
					.getSize2D())));

	}

	protected void processTransformation_SingleQuote() {
		AffineTransform translateInstance = AffineTransform
				.getTranslateInstance(0.0F, textLead);
		// Without a prior Td matrix the translation is applied to the current matrix instead.
		if (lastTd_GState != null) {
			matrix = (AffineTransform) lastTd_GState.clone();
		}
		// The moved matrix becomes both the new line start and the text render matrix, so the
		// glyphs that follow start there.
		matrix.concatenate(translateInstance);
		lastTd_GState = (AffineTransform) matrix.clone();
		FTRmMatrix = (AffineTransform) matrix.clone();
		addRenderCommand(new TransformRenderOperation(
				(AffineTransform) matrix.clone()));
	}

	/**
	 * <pre>Tj</pre>
	 */
	public void showText(String textString, String prevOp) throws PdfException,
			IOException {
		// Draws a string from the text render matrix FTRmMatrix and returns to the saved matrix
		// afterwards; for non-Type 3 fonts the end position becomes the new FTRmMatrix.
		String textStr = textString;
		if (pdfViewerFont == null)
			return;
		// prevOp tells how this call was reached; a single quote first moves to the next line.
		if (prevOp.equals("\'"))
			processTransformation_SingleQuote();
		// The current matrix is kept aside and glyphs are drawn from the text render matrix, which
		// is also sent to the consumer.
		AffineTransform bkupMatrix = (AffineTransform) matrix.clone();
		matrix = (AffineTransform) FTRmMatrix.clone();
		addRenderCommand(new TransformRenderOperation(
				(AffineTransform) matrix.clone()));
		textStr = getActualtext(textStr);
		boolean useTJWidthArray = false;
		// Type 3 glyphs are content streams and go through renderType3Text; other fonts go through
		// per-character width handling.
		if (pdfViewerFont.fontType == 3) {
			// TJ widths and spacing are applied when prevOp is empty or either spacing value is
			// non-zero.
			if (prevOp.equals("") || TcCharSpace != 0.0f || wordSpace != 0.0f)
				useTJWidthArray = true;

			renderType3Text(textStr, prevOp, useTJWidthArray);
			matrix = (AffineTransform) bkupMatrix.clone();
			addRenderCommand(new TransformRenderOperation(
					(AffineTransform) matrix.clone()));
		} else {
			// renderTextWithCharSpace advances matrix glyph by glyph, so afterwards matrix is the
			// end of the string.
			renderTextWithCharSpace(textStr, prevOp);

			// Saving the advanced matrix lets the next show operator continue where this string
			// ended.
			FTRmMatrix = (AffineTransform) matrix.clone();
			matrix = (AffineTransform) bkupMatrix.clone();
			addRenderCommand(new TransformRenderOperation(
					(AffineTransform) matrix.clone()));
		}
	}

	/**
	 * <pre>Tm</pre>
	 */
	public void updateTextMatrix(float textMatrix_elmt11,
			float textMatrix_elmt12, float textMatrix_elmt21,
			float textMatrix_elmt22, float textMatrix_elmt31,
			float textMatrix_elmt32) {

		// Superclass sets the text matrix; the resulting matrix is re-emitted as an absolute
		// transform.
		super.updateTextMatrix(textMatrix_elmt11, textMatrix_elmt12,
				textMatrix_elmt21, textMatrix_elmt22, textMatrix_elmt31,
				textMatrix_elmt32);
		addRenderCommand(new TransformRenderOperation(
				(AffineTransform) matrix.clone()));

	}

	/**
	 * <pre>Tz</pre>
	 */
	public void updateTextHorizontalScale(float horizontalScale) {

		super.updateTextHorizontalScale(horizontalScale);
		// Emits a horizontal-only scale from TzHorizontalScale; for example 0.5 halves glyph
		// widths and leaves heights unchanged.
		addRenderCommand(new FontRenderOperation(AffineTransform.getScaleInstance(TzHorizontalScale, 1.0)));

	}

	public void endText() {

		// After the text object ends, matrix is re-sent so the consumer returns to the state the
		// superclass set.
		super.endText();
		addRenderCommand(new TransformRenderOperation(
				(AffineTransform) matrix.clone()));

	}

	/**
	 * Adds widget annotations and then all other annotations; errors there are reported rather
	 * than thrown, and the end marker is put whether or not they fail.
	 */
	public void endOfPage() {
		try {
			addWidgetAnnotations();
			addNonWidgetAnnotations();
		} catch (Exception e) {
			sendRenderError(e);
		}
		viewerObjectBuffer.put(new ViewerObjectBuffer.PdfEndOfViewerObjects());
	}

	public void dispose() {
	}

	/**
	 * initGraphicsState must run before the first command so that matrix holds the initial page
	 * transform sent here.
	 */
	public void startProcessing() {
		initGraphicsState();

		// The initial transform is sent as a TransformRenderer, combined with the consumer's
		// starting transform.
		addRenderCommand(new TransformRenderer((AffineTransform) matrix
				.clone()));

		processor.renderContent();
	}

	public void run() {
		startProcessing();
	}

	/**
	 * Every command goes through here: into the innermost pattern cell list when recording, else
	 * straight into the shared buffer.
	 */
	private void addRenderCommand(RenderCommand command) {
		if (!patternObjectsListStack.isEmpty()) {
			ArrayList patternObjects = (ArrayList) patternObjectsListStack.peek();
			patternObjects.add(command);
		} else
			viewerObjectBuffer.put(command);
	}

	/**
	 * Paints the current shape with the current tiling pattern: records the cell's commands once
	 * per pattern cell, then emits one replay per tile via renderTilingPattern.
	 */
	private void fillWithPattern() {

		// Only acts when a pattern cell is active and the fill color space is a pattern.
		if ((patternCell != null) && patternGraphicsState.colorPatternFill) {

			// call render tiling pattern only if the pattern objects are stored
			// else render the content of the pattern and then call the render
			// tiling pattern
			if (patternCell.patternObjects == null) {

				// populate pattern objects for this pattern object
				patternObjectsListStack.push(new ArrayList());

				// The recording list pushed just above catches every command from the cell
				// content; the cell's own resources are pushed so its names resolve.
				miscResourceStack.push(patternCell.resources);

				try {
					// This save runs after the list push, so its markers are recorded into the
					// cell and bracket its commands.
					saveGraphicsState();
					// The transform in effect for the parent pattern level (top of
					// patternCtmStack) becomes patternTransform, later used to place tiles on the
					// page.
					AffineTransform ctm = (AffineTransform) ((AffineTransform) patternCtmStack
							.peek()).clone();
					patternCell.patternTransform = (AffineTransform) ctm.clone();
					// The page origin transform is kept so the non-nested replay can reset the
					// consumer to page space.
					patternCell.matrixTransform = (AffineTransform) pageOriginMatrixJava
							.clone();
					ctm.concatenate(new AffineTransform(patternCell.matrix));
					// Pushing the combined matrix raises patternCtmStack's size, which
					// renderTilingPattern and drawFormXObject read as pattern nesting depth.
					patternCtmStack.push(ctm);

					byte[] contentBytes = patternCell.contentBuffer
							.toByteArray();

					// Moving the cell and state onto stacks and clearing the fields keeps fills
					// inside the cell content from re-entering this same pattern.
					pushToPatternCellStack(patternCell);
					pushToPatternGraphicsStateStack(patternGraphicsState);
					patternCell = null;
					patternGraphicsState = null;

					// The painting shape, matrix and last cm matrix are saved because processing
					// the cell content overwrites them.
					PaintablePath bkupCurrPdfViewerShape = this.currPdfViewerShape;
					AffineTransform bkupMatrix = (AffineTransform) matrix
							.clone();
					AffineTransform bkpLastCM = null;
					if (lastCM_GState != null)
						bkpLastCM = (AffineTransform) lastCM_GState.clone();

					// the pattern content is rendered starting from an identity
					// matrix
					matrix = new AffineTransform();
					// Clearing the last cm matrix keeps the cell content from building on the
					// page's cm history.
					lastCM_GState = null;

					// The finally block restores the saved fields and stacks even when processing
					// the cell throws.
					try {
						processContentBytes(contentBytes);
					} finally {
						// reverts back the state of painting variables
						matrix = bkupMatrix;
						// Restores the painting state taken before the cell ran, so the caller
						// sees its own shape and matrices again.
						lastCM_GState = bkpLastCM;
						this.currPdfViewerShape = bkupCurrPdfViewerShape;

						// Popping brings back the pattern cell and state that were cleared before
						// the content ran, so the replay below can use them.
						patternCell = (TilingPattern) popFromPatternCellStack();
						patternGraphicsState = (PdfPatternGraphicsState) popFromPatternGraphicsStateStack();
						// The matching restore is still recorded into the cell list, because that
						// list is popped only after this block.
						patternCtmStack.pop();
						restoreGraphicsState();
					}
				} catch (IOException e) {
					sendRenderError(e);
				} catch (PdfException e) {
					sendRenderError(e);
				}

				// add the generated pattern objects for this pattern cell to
				// it's list
				ArrayList ar = (ArrayList) patternObjectsListStack.pop();
				// Storing the recorded commands on the cell makes later fills with the same cell
				// skip recording.
				patternCell.patternObjects = ar;

				// Pops the cell resources pushed before recording; the empty check keeps a stack
				// already emptied from throwing.
				if (!miscResourceStack.empty())
					miscResourceStack.pop();
			}
			// Runs on every patterned fill, using the commands recorded now or earlier.
			renderTilingPattern();
		}
	}

	/**
	 * Emits, inside a clip to the current shape, a save/transform/replay/restore group for each
	 * tile of the grid covering the shape; tile count and grid start are found in the cell's
	 * coordinate space from xStep and yStep.
	 */
	private void renderTilingPattern() {

		try {
			// if tiling pattern used in tiling pattern
			if (patternCtmStack.size() > 1) {
				// Nested case: the shape bounds are taken in the current space and the top edge is
				// negated to flip into y-up coordinates for the cell.
				Rectangle2D bounds = currPdfViewerShape.shape.getBounds2D();
				double width = bounds.getWidth();
				double height = bounds.getHeight();
				double minX = bounds.getMinX();
				double minY = bounds.getMaxY();

				minY = -minY;

				AffineTransform patternMatrixTransform = new AffineTransform(
						patternCell.matrix);

				// temporary use of interim transform matrix
				AffineTransform patternMatrixTransformFlip = computeFormMatrixFlip(patternMatrixTransform);

				double xStep = patternCell.xStep;
				double yStep = patternCell.yStep;

				Rectangle2D rec2 = new Rectangle2D.Double(minX, minY, width,
						height);

				// The inverse of the cell matrix maps the area into cell space, where tiles are
				// spaced by xStep and yStep.
				Shape shape = patternMatrixTransform.createInverse()
						.createTransformedShape(rec2);

				minX = shape.getBounds2D().getX();
				minY = shape.getBounds2D().getY();
				width = shape.getBounds2D().getWidth();
				height = shape.getBounds2D().getHeight();

				// gets the number of tiles required to be rendered
				int noOfTilesX = (int) Math.ceil(width / xStep);
				// ceil gives whole tiles across the width, e.g. width 50 and xStep 20 give 3.
				int noOfTilesY = (int) Math.ceil(height / yStep);

				// the offset of the tiles so that fractional rendering cases
				// are handled
				double xOffset = Math.floor(minX / xStep) * xStep;
				// The grid starts at a multiple of the step at or before the area's edge, e.g.
				// minX 25 and xStep 20 give 20, so tiles line up with the pattern origin rather
				// than the shape.
				double yOffset = Math.floor(minY / yStep) * yStep;
				// Everything after this save is clipped to the shape, so tiles that stick out are
				// cut off.
				addRenderCommand(new SaveStateCommand());
				addRenderCommand(new ClipPath(currPdfViewerShape.shape));

				PdfViewerObjectPatternContainer patternContainer = new PdfViewerObjectPatternContainer(
						patternGraphicsState, patternCell);

				// The loops run from 0 to the count inclusive, one extra column and row, covering
				// the part lost by moving the grid start back; with the numbers above, tiles start
				// at 20, 40, 60 and 80 to cover 25 to 75.
				for (int k = 0; k <= noOfTilesX; k++) {
					for (int l = 0; l <= noOfTilesY; l++) {
						addRenderCommand(new SaveStateCommand());

						// gets the x and y offsets for every tile
						double x = k * xStep;
						double y = l * yStep;

						// Tile position is the grid start plus k and l steps, in cell space.
						AffineTransform currPatternRootMatrix = new AffineTransform();
						currPatternRootMatrix.translate(xOffset, yOffset);
						currPatternRootMatrix.translate(x, y);

						// Stores the pattern matrix in the consumer before this tile's transform
						// so it can be restored after the replay.
						addRenderCommand(new PdfStorePatternMatrix());

						// Both the cell matrix and the tile translation are y-flipped before being
						// combined for the consumer.
						AffineTransform patternTransform = computeFormMatrixFlip(currPatternRootMatrix);

						AffineTransform concatTransform = new AffineTransform(
								patternMatrixTransformFlip);
						concatTransform.concatenate(patternTransform);

						addRenderCommand(new TransformRenderer(
								concatTransform));

						addRenderCommand(new PdfStoreParentPatternMatrix());

						// render the object with already generated pattern
						// objects list
						addRenderCommand(patternContainer);
						// The restores mirror the stores above in reverse order, keeping the
						// consumer's pattern matrices nested per tile.
						addRenderCommand(new PdfRestoreParentPatternMatrix());
						addRenderCommand(new PdfRestorePatternMatrix());

						addRenderCommand(new RestoreStateCommand());
					}
				}
				addRenderCommand(new RestoreStateCommand());
			} else {// pattern not in pattern
				// Outer pattern case: the page matrix is saved so it can be sent again once all
				// tiles are done.
				AffineTransform bkupMatrix = (AffineTransform) matrix.clone();

				// The clip is set before the transform changes, so it applies in the current page
				// space.
				addRenderCommand(new SaveStateCommand());
				addRenderCommand(new ClipPath(currPdfViewerShape.shape));

				// setting the current transformation matrix to matrix
				// this matrix is already flipped
				addRenderCommand(new TransformRenderOperation(
						(AffineTransform) patternCell.matrixTransform.clone()));

				// patternTransform was stored when the cell was recorded, i.e. the space the
				// pattern was defined in.
				AffineTransform ptnTMactual = (AffineTransform) patternCell.patternTransform
						.clone();
				// The y-flipped product goes to the consumer, and the unflipped product below is
				// used only to compute the tile area.
				AffineTransform patternTransform = computeFormMatrixFlip(ptnTMactual);

				AffineTransform patternMatrixFlip = computeFormMatrixFlip(new AffineTransform(
						patternCell.matrix));

				AffineTransform concatTransformOld = new AffineTransform(
						patternTransform);
				concatTransformOld.concatenate(patternMatrixFlip);

				AffineTransform concatTransformNew = new AffineTransform(
						ptnTMactual);
				concatTransformNew.concatenate(new AffineTransform(
						patternCell.matrix));
				// 1) create the transformation for the pattern content to be
				// drawn
				addRenderCommand(new TransformRenderer(concatTransformOld));

				// 2)calculate the tiling parameters
				double xStep = patternCell.xStep;
				double yStep = patternCell.yStep;

				// The shape is taken to page space with the saved matrix to find its bounding box
				// there.
				Shape pageShape = bkupMatrix
						.createTransformedShape(currPdfViewerShape.shape);

				Rectangle2D bounds2 = pageShape.getBounds2D();

				// The page box is flipped to y-up with the crop box height, e.g. height 792 and
				// maxY 700 give y 92, then mapped into cell space by the inverse pattern
				// transform.
				Shape shape = concatTransformNew.createInverse()
						.createTransformedShape(
								new Rectangle2D.Double(bounds2.getMinX(),
										page.cropBoxHeight
												- bounds2.getMaxY(), bounds2
												.getWidth(), bounds2
												.getHeight()));

				double x = shape.getBounds2D().getX();
				double y = shape.getBounds2D().getY();
				double width = shape.getBounds2D().getWidth();
				double height = shape.getBounds2D().getHeight();

				// gets the number of tiles required to be rendered
				int noOfTilesX = (int) Math.ceil(width / xStep);
				// Tile counts and grid start follow the same ceil/floor rule as the nested case.
				int noOfTilesY = (int) Math.ceil(height / yStep);

				// the offset of the tiles so that fractional rendering cases
				// are handled
				double xOffset = Math.floor(x / xStep) * xStep;
				// floor keeps the grid on step multiples also for negative coordinates, e.g. y -5
				// and yStep 20 give -20.
				double yOffset = Math.floor(y / yStep) * yStep;

				PdfViewerObjectPatternContainer patternContainer = new PdfViewerObjectPatternContainer(
						patternGraphicsState, patternCell);// pattern objects
															// generated

				for (int k = 0; k <= noOfTilesX; k++) {
					// Each tile only translates within the already set pattern space; inclusive
					// bounds add the extra row and column as above.
					for (int l = 0; l <= noOfTilesY; l++) {
						addRenderCommand(new SaveStateCommand());

						// gets the x and y offsets for every tile
						x = k * xStep;
						y = l * yStep;

						AffineTransform currPatternRootMatrix = new AffineTransform();
						currPatternRootMatrix.translate(xOffset, yOffset);
						currPatternRootMatrix.translate(x, y);
						AffineTransform patternTransform1 = computeFormMatrixFlip(currPatternRootMatrix);

						// The tile translation is flipped and combined with the transform already
						// set before the replay.
						addRenderCommand(new TransformRenderer(
								patternTransform1));

						addRenderCommand(new PdfStoreParentPatternMatrix());

						addRenderCommand(patternContainer);
						addRenderCommand(new PdfRestoreParentPatternMatrix());
						addRenderCommand(new RestoreStateCommand());
					}
				}
				// Closes the clip level opened before the tile loops.
				addRenderCommand(new RestoreStateCommand());
				// The saved page matrix is sent back as an absolute transform, undoing the pattern
				// space for following commands.
				addRenderCommand(new TransformRenderOperation(bkupMatrix));
			}
		} catch (Exception e) {
			// Any failure during tiling, including a non-invertible pattern matrix, is reported
			// and the fill goes on without tiles.
			sendRenderError(e);
		}
	}

	/**
	 * Conjugates the transform with a vertical flip: both shear terms and the y translation change
	 * sign and the scales stay, e.g. translate(10, 20) becomes translate(10, -20).
	 */
	private AffineTransform computeFormMatrixFlip(
			AffineTransform patternTransform) {

		// negates the shear and vertical translation of the matrix
		double[] flipMatrix = new double[6];
		// getMatrix fills the order m00, m10, m01, m11, m02, m12, so indices 1, 2 and 5 are the
		// two shears and the y translation.
		patternTransform.getMatrix(flipMatrix);
		flipMatrix[0] = flipMatrix[0];
		flipMatrix[1] = -flipMatrix[1];
		flipMatrix[2] = -flipMatrix[2];
		flipMatrix[3] = flipMatrix[3];
		flipMatrix[4] = flipMatrix[4];
		flipMatrix[5] = -flipMatrix[5];
		return new AffineTransform(flipMatrix);
	}

	/**
	 * Builds content bytes "q [q matrix content Q] Q" for a form: the form's Matrix, when present,
	 * is written in its own inner q/Q ahead of the content, and the outer pair isolates
	 * everything.
	 */
	protected byte[] getFormXObjectBytesForRendering(ByteBuffer contentBuffer,
			PdfObject matrixObj, PdfObject bboxArray) {
		byte[] matrixBytes = null;
		// Only an array Matrix is used; it must have at least six numeric entries because entries
		// 4 and 5 are read directly.
		if (matrixObj != null && matrixObj instanceof PdfArray) {
			List matrixList = ((PdfArray) matrixObj).getList();
			// The translation entries are read and put back as PdfFloat values of the same
			// numbers, so they are written in that type's string form.
			float transX = ((PdfNumber) matrixList.get(4)).getFloat();
			float transY = ((PdfNumber) matrixList.get(5)).getFloat();
			matrixList.set(4, new PdfFloat(transX));
			matrixList.set(5, new PdfFloat(transY));
			// Each entry's string form is appended in order, followed by a fixed suffix string,
			// and the result is trimmed.
			StringBuffer matrixBuffer = new StringBuffer();
			if (matrixList.size() > 0) {
				for (Iterator itr1 = matrixList.iterator(); itr1.hasNext();) {
					matrixBuffer.append(itr1.next());
				}
				matrixBuffer.append(PdfFileAttachment.A(""));
			}
			matrixBytes = matrixBuffer.toString().trim().getBytes();
		}
		// Reads limit() bytes from the buffer's current position, so the buffer is expected to be
		// positioned at its start.
		byte[] contentBytes = new byte[contentBuffer.limit()];
		contentBuffer.get(contentBytes, 0, contentBuffer.limit());
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		outStream.write('q');
		outStream.write(' ');

		// With a Matrix the content sits inside an inner q/Q after the matrix, so the matrix
		// applies to this content only.
		if (matrixBytes != null) {
			outStream.write('q');
			outStream.write(' ');
			outStream.write(matrixBytes, 0, matrixBytes.length);
			outStream.write(' ');
			outStream.write(' ');
			outStream.write(contentBytes, 0, contentBytes.length);
			outStream.write(' ');
			outStream.write('Q');
			outStream.write(' ');
		} else {
			outStream.write(contentBytes, 0, contentBytes.length);
			outStream.write(' ');
		}

		// The outer Q closes the q written first, so the state the form changes is undone after
		// it.
		outStream.write('Q');
		outStream.write(' ');

		return outStream.toByteArray();
	}

	/**
	 * Picks the appearance name for a button widget from its flags, or from its parent when the
	 * widget has no usable flags, then renders that appearance.
	 */
	protected void processButtonField(PdfDict widgetDict) throws IOException,
			PdfException {
		// A missing, non-integer or zero flag value leads to the fallback path that reads
		// appearance names from the widget or its parent.
		PdfObject flagObj = getObject(widgetDict
				.getValue(new PdfName("")));
		if ((flagObj == null) || !(flagObj instanceof PdfInteger)
				|| (((PdfInteger) flagObj).getInt() == 0)) {
			PdfObject asObj = getObject(widgetDict.getValue(new PdfName("")));
			if ((asObj != null) && !PdfNull.isNull(asObj)
					&& (asObj instanceof PdfName)) {
				processAppearanceByName(widgetDict, (PdfName) asObj);
			} else {
				// When the widget gives no name, a parent dictionary is consulted instead.
				PdfObject parentObj = getObject(widgetDict
						.getValue(new PdfName("Parent")));
				if ((parentObj != null) && (parentObj instanceof PdfDict)) {
					PdfDict parentDict = (PdfDict) parentObj;
					PdfObject objFlags2 = getObject(parentDict
							.getValue(new PdfName("")));
					if ((objFlags2 != null) && !PdfNull.isNull(objFlags2)
							&& (objFlags2 instanceof PdfInteger)) {
						boolean isRadiobutton = false;
						int flagsInt2 = ((PdfInteger) objFlags2).getInt();

						// The parent counts as a radio group only when the radio bit is set and
						// the push-button bit is clear.
						if (((flagsInt2 & RADIO_FLAG) == RADIO_FLAG)
								&& !((flagsInt2 & PUSHBUTTON_FLAG) == PUSHBUTTON_FLAG)) {
							isRadiobutton = true;
						}
						if (isRadiobutton) {
							asObj = getObject(parentDict
									.getValue(new PdfName("")));
							if ((asObj != null) && (asObj instanceof PdfName)) {
								processAppearanceByName(widgetDict,
										(PdfName) asObj);
							}
						}
					} else {
						// A parent without integer flags still supplies a name when it has one.
						asObj = getObject(parentDict.getValue(new PdfName("")));
						if ((asObj != null) && (asObj instanceof PdfName)) {
							processAppearanceByName(widgetDict, (PdfName) asObj);
						}

					}
				}
			}
		} else {
			PdfObject asObj;
			// The tests run in order: push button first, then check box, then radio; a value with
			// both radio and no-toggle bits, such as 49152, is neither push button nor check box
			// and takes the radio branch.
			int flagsInt = ((PdfInteger) flagObj).getInt();
			boolean pushButton = false, checkbox = false, radioButton = false;
			if ((flagsInt & PUSHBUTTON_FLAG) == PUSHBUTTON_FLAG) {
				pushButton = true;
			}
			// With neither push-button nor radio bit the field is a check box, even if only the
			// no-toggle or unison bit is set.
			if (((flagsInt & PUSHBUTTON_FLAG) == 0)
					&& ((flagsInt & RADIO_FLAG) == 0)) {
				checkbox = true;
			}
			if (((flagsInt & RADIO_FLAG) == RADIO_FLAG)
					|| ((flagsInt & RADIOS_IN_UNISON_FLAG) == RADIOS_IN_UNISON_FLAG)
					|| ((flagsInt & NO_TOGGLE_TO_OFF_FLAG) == NO_TOGGLE_TO_OFF_FLAG)) {
				radioButton = true;
			}
			// Push buttons use a fixed appearance name; check boxes and radio buttons use the name
			// read from the widget.
			if (pushButton) {
				processAppearanceByName(widgetDict, new PdfName(""));
			} else if (checkbox) {
				asObj = getObject(widgetDict.getValue(new PdfName("")));
				if ((asObj != null) && (asObj instanceof PdfName)) {
					processAppearanceByName(widgetDict, (PdfName) asObj);
				}
			} else if (radioButton) {
				asObj = getObject(widgetDict.getValue(new PdfName("")));
				if ((asObj != null) && (asObj instanceof PdfName)) {
					processAppearanceByName(widgetDict, (PdfName) asObj);
				}
			} else {
				processAppearanceByName(widgetDict, new PdfName(""));
			}

		}
	}

	/**
	 * Text fields always render one fixed appearance name.
	 */
	protected void processTextField(PdfDict widgetDict) throws IOException,
			PdfException {
		processAppearanceByName(widgetDict, new PdfName(""));
	}

	/**
	 * Choice fields render the same way as text fields, with one fixed name.
	 */
	protected void processChoiceField(PdfDict widgetDict) throws IOException,
			PdfException {
		processAppearanceByName(widgetDict, new PdfName(""));
	}

	/**
	 * A widget without a type entry: a stream under the fixed name is preferred, otherwise the
	 * same name lookup as the button fallback (widget, then parent) is used.
	 */
	protected void processNonTerminalField(PdfDict widgetDict)
			throws IOException, PdfException {

		// This lookup only decides the branch; processAppearanceByName looks the stream up again.
		PdfStream nonTerminalStream = getAppearanceStreamByName(widgetDict,
				new PdfName(""));
		if (nonTerminalStream != null) {
			processAppearanceByName(widgetDict, new PdfName(""));
		} else {
			// Falls back to a name from the widget, then to its parent's name, applying the parent
			// radio test as in processButtonField.
			PdfObject asObj = getObject(widgetDict.getValue(new PdfName("")));
			if ((asObj != null) && !PdfNull.isNull(asObj)
					&& (asObj instanceof PdfName)) {
				processAppearanceByName(widgetDict, (PdfName) asObj);
			} else {
				PdfObject parentObj = getObject(widgetDict
						.getValue(new PdfName("Parent")));
				if ((parentObj != null) && (parentObj instanceof PdfDict)) {
					PdfDict parentDict = (PdfDict) parentObj;
					PdfObject objFlags2 = getObject(parentDict
							.getValue(new PdfName("")));
					if ((objFlags2 != null) && !PdfNull.isNull(objFlags2)
							&& (objFlags2 instanceof PdfInteger)) {
						boolean isRadiobutton = false;
						int flagsInt2 = ((PdfInteger) objFlags2).getInt();

						if (((flagsInt2 & RADIO_FLAG) == RADIO_FLAG)
								&& !((flagsInt2 & PUSHBUTTON_FLAG) == PUSHBUTTON_FLAG)) {
							isRadiobutton = true;
						}
						if (isRadiobutton) {
							asObj = getObject(parentDict
									.getValue(new PdfName("")));
							if ((asObj != null) && (asObj instanceof PdfName)) {
								processAppearanceByName(widgetDict,
										(PdfName) asObj);
							}
						}
					} else {
						asObj = getObject(parentDict.getValue(new PdfName("")));
						if ((asObj != null) && (asObj instanceof PdfName)) {
							processAppearanceByName(widgetDict, (PdfName) asObj);
						}

					}
				}
			}
		}
	}

	/**
	 * Renders one named appearance stream of an annotation: decodes it, builds "q rect matrix
	 * content Q" with a matrix that maps the stream's BBox onto the annotation Rect, and processes
	 * it with the stream's resources pushed.
	 */
	protected synchronized void processAppearanceByName(PdfDict widgetDict,
			PdfName asName) throws IOException, PdfException {

		// Returns quietly when the annotation has no stream under this name.
		PdfStream apStream = getAppearanceStreamByName(widgetDict, asName);
		if (apStream == null) {
			return;
		}

		// The stream is decompressed before its buffer is read.
		PdfFilter.decompress(apStream);
		PdfDict formDict = apStream.getDictionary();
		PdfObject resourcesObject = formDict
				.getValue(new PdfName("Resources"));
		// Resources are pushed only when present, and the same test guards the pop at the end.
		if (!PdfNull.isNull(resourcesObject)) {
			pushToMiscResourceStack(resourcesObject);
		}

		// Reads limit() bytes from the buffer's current position.
		ByteBuffer contentBuffer = apStream.getBuffer();
		byte[] contentBytes = new byte[contentBuffer.limit()];
		contentBuffer.get(contentBytes, 0, contentBuffer.limit());

		// Both Rect on the annotation and BBox on the stream are required; the matrix defaults to
		// identity when absent.
		PdfArray rect = getArrayByName(widgetDict, new PdfName("Rect"));
		if (rect == null) {
			return;
		}
		Rectangle2D rectangle = toRectangle(rect);
		PdfArray bbox = getArrayByName(formDict, new PdfName("BBox"));
		if (bbox == null) {
			return;
		}
		Rectangle2D bBoxRect = toRectangle(bbox);
		PdfArray matrix = getArrayByName(formDict, new PdfName("Matrix"));
		AffineTransform formMatrix = toAffineTransform(matrix);

		// The rectangle's x, y, width and height are joined with fixed separator strings into the
		// first operand text.
		String rectStr = rectangle.getX() + PdfFileAttachment.A("") + rectangle.getY()
				+ PdfExtGraphicState.A("") + rectangle.getWidth()
				+ PdfFileAttachment.A("") + rectangle.getHeight() + PdfExtGraphicState.A("");

		// The combined matrix fits the transformed BBox into the Rect; its six values are written
		// out in the getMatrix index order 0, 2, 1, 3, 4, 5.
		AffineTransform tansformationMatrix = computeFormMatrix(formMatrix,
				bBoxRect, rectangle);
		double[] tansformationMatrixDouble = new double[6];
		tansformationMatrix.getMatrix(tansformationMatrixDouble);
		String matrixStr = tansformationMatrixDouble[0] + PdfFileAttachment.A("")
				+ tansformationMatrixDouble[2] + PdfExtGraphicState.A("")
				+ tansformationMatrixDouble[1] + PdfFileAttachment.A("")
				+ tansformationMatrixDouble[3] + PdfExtGraphicState.A("")
				+ tansformationMatrixDouble[4] + PdfFileAttachment.A("")
				+ tansformationMatrixDouble[5] + PdfExtGraphicState.A("");

		// The bytes are wrapped in q/Q so the rect and matrix steps affect only this appearance.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		outStream.write('q');
		outStream.write(' ');
		outStream.write(rectStr.getBytes(PdfFileAttachment.A("")));
		outStream.write(' ');
		outStream.write(matrixStr.getBytes(PdfExtGraphicState.A("")));
		outStream.write(' ');
		outStream.write(contentBytes);
		outStream.write(' ');
		outStream.write('Q');
		outStream.flush();

		byte[] xObjectStreamBytes = outStream.toByteArray();

		// Processing goes through the same renderer, so commands go to the current destination.
		processContentBytes(xObjectStreamBytes);

		if (!PdfNull.isNull(resourcesObject)) {
			popFromMiscResourceStack();
		}

	}

	/**
	 * Maps the BBox, after the form matrix, onto the annotation rectangle: translate to the rect
	 * origin, scale by the size ratio, translate by minus the transformed box origin, then prepend
	 * the form matrix.
	 */
	private AffineTransform computeFormMatrix(AffineTransform formMatrix,
			Rectangle2D bBoxRect, Rectangle2D rectangle) {

		// With identity matrix, BBox 0 0 100 50 and Rect 200 300 400 400, the scale is 2 by 2 and
		// the point (100, 50) ends at (400, 400).
		Rectangle2D transformedRect = formMatrix
				.createTransformedShape(bBoxRect).getBounds2D();

		AffineTransform patternMatrixTransform = new AffineTransform();
		patternMatrixTransform.translate(rectangle.getMinX(), rectangle
				.getMinY());
		// A transformed BBox of zero width or height gives an infinite scale factor under double
		// arithmetic.
		patternMatrixTransform.scale(rectangle.getWidth()
				/ transformedRect.getWidth(), rectangle.getHeight()
				/ transformedRect.getHeight());
		patternMatrixTransform.translate(-transformedRect.getMinX(),
				-transformedRect.getMinY());
		// The result applies the fitting transform first and the form matrix after it, in the
		// order of AffineTransform.concatenate.
		AffineTransform returnMatrixTrasform = new AffineTransform(formMatrix);
		returnMatrixTrasform.concatenate(patternMatrixTransform);
		return returnMatrixTrasform;
	}

	/**
	 * Finds an appearance stream: reads the appearance dictionary of the annotation, then looks
	 * the name up either directly in it or in a sub-dictionary of it.
	 */
	protected PdfStream getAppearanceStreamByName(PdfDict dict, PdfName asName)
			throws IOException, PdfException {
		PdfDict apDict;
		// Without an appearance dictionary there is nothing to draw, so null is returned.
		PdfObject apObj = getObject(dict.getValue(new PdfName("")));
		if ((apObj != null) && apObj instanceof PdfDict) {
			apDict = (PdfDict) apObj;
		} else {
			return null;
		}
		PdfObject streamObj = null;
		// One fixed name is looked up directly in the appearance dictionary; every other name is
		// looked up in a nested dictionary.
		if (asName.getString().equals("")) {
			streamObj = getObject(apDict.getValue(asName));
		} else {
			apObj = getObject(apDict
					.getValue(new PdfName("")));
			if ((apObj != null) && (apObj instanceof PdfDict)) {
				streamObj = getObject(((PdfDict) apObj).getValue(asName));
			} else {
				return null;
			}
		}
		// A missing entry or a value that is not a stream gives null.
		if ((streamObj == null) || !(streamObj instanceof PdfStream)) {
			return null;
		}
		return (PdfStream) streamObj;
	}

	/**
	 * Resolves the entry and returns it only if it is an array; any other type, or a missing
	 * entry, gives null.
	 */
	protected PdfArray getArrayByName(PdfDict dict, PdfName name)
			throws IOException, PdfException {
		PdfObject arrayObject = getObject(dict.getValue(name));
		if ((arrayObject != null) && (arrayObject instanceof PdfArray)) {
			return (PdfArray) arrayObject;
		} else {
			return null;
		}
	}

	/**
	 * Converts PdfArray object to Rectangle2D object
	 * 
	 * @param array
	 *            PdfArray object
	 * @return Rectangle2D object
	 */
	@SuppressWarnings("unchecked")
	private Rectangle2D toRectangle(PdfArray array) {
		double x1 = ((PdfNumber) array.getList().get(0)).getVal();
		double y1 = ((PdfNumber) array.getList().get(1)).getVal();
		double x2 = ((PdfNumber) array.getList().get(2)).getVal();
		double y2 = ((PdfNumber) array.getList().get(3)).getVal();
		// Corner order is normalized, so [100 200 50 150] gives x 50, y 150, width 50 and height
		// 50; four numeric entries are required.
		double x = Math.min(x1, x2);
		double y = Math.min(y1, y2);
		double w = Math.abs(Math.max(x1, x2) - Math.min(x1, x2));
		double h = Math.abs(Math.max(y1, y2) - Math.min(y1, y2));
		return new Rectangle2D.Double(x, y, w, h);
	}

	/**
	 * Converts PdfArray object to AffineTransform object
	 * 
	 * @param array
	 *            PdfArray object
	 * @return AffineTransform object
	 */
	@SuppressWarnings("unchecked")
	private AffineTransform toAffineTransform(PdfArray array) {

		// if array is null it means that it is an identity matrix
		if (array == null) {
			return new AffineTransform();
		}

		// Six numeric entries are required when the array is present.
		double m00 = ((PdfNumber) array.getList().get(0)).getVal();
		double m10 = ((PdfNumber) array.getList().get(1)).getVal();
		double m01 = ((PdfNumber) array.getList().get(2)).getVal();
		double m11 = ((PdfNumber) array.getList().get(3)).getVal();
		double tx = ((PdfNumber) array.getList().get(4)).getVal();
		double ty = ((PdfNumber) array.getList().get(5)).getVal();

		return new AffineTransform(m00, m01, m10, m11, tx, ty);
	}

	/**
	 * Runs a fixed content snippet through the renderer, always before an annotation pass.
	 */
	protected void createAndAddDefaultContentStreamStart() throws IOException,
			PdfException {
		String contentStreamStart = PdfFileAttachment.A("");

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		outStream.write(contentStreamStart.getBytes(PdfExtGraphicState.A("")));
		outStream.flush();
		byte[] contentStreamBytes = outStream.toByteArray();
		processContentBytes(contentStreamBytes);
	}

	/**
	 * Runs a fixed closing snippet after an annotation pass; it pairs with
	 * createAndAddDefaultContentStreamStart.
	 */
	protected void createAndAddDefaultContentStreamEnd() throws IOException,
			PdfException {
		String strEnd = "";

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		outStream.write(strEnd.getBytes(PdfExtGraphicState.A("")));
		outStream.flush();
		byte[] d1Bytes = outStream.toByteArray();
		processContentBytes(d1Bytes);

	}

	// renders the form field appearances of the page
	private void addWidgetAnnotations() throws IOException, PdfException {
		// The document option chooses between generating field appearances and using the page's
		// annotation list.
		createAndAddDefaultContentStreamStart();
		if (document.isOverrideFieldAppearanceStreams()) {
			processFormFields();
		} else {
			processWidgetAnnotations();
		}
		createAndAddDefaultContentStreamEnd();
	}

	/**
	 * Sends each entry of the page's Annots array through processFormFieldsList; a missing or
	 * empty array adds nothing.
	 */
	private synchronized void processWidgetAnnotations() throws IOException,
			PdfException {
		PdfObject objAnnots = getObject(page.dict
				.getValue(new PdfName("Annots")));
		// A missing Annots entry, or one that is not an array, is treated as no annotations.
		if ((objAnnots != null) && (objAnnots instanceof PdfArray)) {
			PdfArray annots = (PdfArray) objAnnots;
			List annotList = annots.getList();
			if (annotList.size() == 0) {
				return;
			} else {
				processFormFieldsList(annotList);
			}
		}
	}

	/**
	 * Renders form fields of the page with appearances from AppearanceResolver; fields that get no
	 * appearance are queued and drawn from their own dictionaries by processFormFieldsList.
	 */
	private void processFormFields() throws PdfException,
			IOException {
		List formFields = page.getAllFormFields();
		PdfFormField formField = null;

		List widgetAnnotsList = new ArrayList();
		// The resolver is built from the page's origin document.
		AppearanceResolver appResolver = new AppearanceResolver(
				(PdfDocument) page.originDoc);
		Iterator formFieldsItr = null;
		PdfStream apStream = null;
		formFieldsItr = formFields.iterator();
		while (formFieldsItr.hasNext()) {
			formField = (PdfFormField) formFieldsItr.next();
			// Field flags go through the same hidden, no-view and print rules as annotations.
			int annFlags = formField.getFlags();

			// Check for hidden
			if ((annFlags & HIDDEN_FLAG) == HIDDEN_FLAG) {
				continue;
			}

			// No-view fields are skipped while viewing; while printing they go on to the print
			// test below.
			if ((annFlags & NO_VIEW_FLAG) == NO_VIEW_FLAG) {
				if (!isPrinting) {
					continue;
				}
			}
			// While viewing every visible field is drawn; while printing only those with the print
			// bit, e.g. 36 prints and 32 does not.
			if (!isPrinting || ((annFlags & PRINT_FLAG) == PRINT_FLAG)) {
				apStream = appResolver.getAppearance(formField, page);
				// Without a resolved appearance, fields of types 3 and 4 fall back to their stored
				// appearances; other types reach renderFieldAppearance, which returns at once on
				// null.
				if ((apStream == null)
						&& ((formField.getType() == 4) || (formField
								.getType() == 3))) {
					// Type 3 fields queue their Kids entries, which are assumed to be an array
					// here.
					if (formField.getType() == 3) {
						PdfObject objKids = formField.fieldObject
								.getValue(new PdfName("Kids"));
						PdfArray arrayKids = (PdfArray) objKids;
						ArrayList kidsList = (ArrayList) arrayKids.getList();
						if ((kidsList != null)
								&& (kidsList.size() > 0)) {
							widgetAnnotsList.addAll(kidsList);
						}
						continue;
					}
					// Type 4 fields queue an indirect reference to the field object itself.
					widgetAnnotsList
							.add(new PdfIndirectReference(
									formField.fieldObject.originalObjNo,
									formField.fieldObject.genNumber));
					continue;
				}

				// render appearance
				renderFieldAppearance(formField, apStream);
			}
		}
		// Queued entries are drawn after all resolved fields.
		processFormFieldsList(widgetAnnotsList);
	}

	// widgetAnnotsList is a list of PdfIndirectReference object
	protected synchronized void processFormFieldsList(List widgetAnnotsList)
			throws IOException, PdfException {

		// Each entry is resolved and drawn on its own; a PdfException is reported and the loop
		// moves on, while an IOException ends the whole list.
		for (int i = 0; i < widgetAnnotsList.size(); i++) {
			try {
				PdfObject objWidget = getObject((PdfObject) widgetAnnotsList
						.get(i));
				if (objWidget instanceof PdfDict) {
					PdfDict widgetDict = (PdfDict) objWidget;

					PdfObject objSubtype = getObject(widgetDict
							.getValue(new PdfName("Subtype")));
					// Only entries whose Subtype is Widget are drawn here; the rest are left to
					// processNonWidgetAnnotList.
					if ((objSubtype != null)
							&& ((PdfName) objSubtype).getString().equals(
									"Widget")) {
						// A missing flag entry counts as 0, which passes all visibility tests
						// while viewing but fails the print test.
						int flagsInt = 0;

						PdfObject objFlags = getObject(widgetDict
								.getValue(new PdfName("")));
						if ((objFlags != null) && !(objFlags instanceof PdfNull)) {
							flagsInt = ((PdfInteger) objFlags).getInt();
						}

						// Skip rule: hidden always; no-view while viewing; no print bit while
						// printing.
						if (((flagsInt & HIDDEN_FLAG) == HIDDEN_FLAG)
								|| ((((flagsInt & NO_VIEW_FLAG) == NO_VIEW_FLAG) && !isPrinting))
								|| (isPrinting && !((flagsInt & PRINT_FLAG) == PRINT_FLAG))) {
							continue;
						}
						PdfObject objFT = getObject(widgetDict
								.getValue(new PdfName("")));
						// A widget without a type entry is treated as a non-terminal field.
						if (objFT == null) {
							processNonTerminalField(widgetDict);
							continue;
						}
						// Dispatch is by the field type name: Btn goes to button handling, the
						// other names to text, choice or a direct fixed appearance.
						String typeFT = ((PdfName) objFT).getString();
						if (typeFT.equals("Btn")) {
							processButtonField(widgetDict);
						} else if (typeFT.equals("")) {
							processTextField(widgetDict);
						} else if (typeFT.equals("")) {
							processChoiceField(widgetDict);
						} else if (typeFT.equals("")) {
							processAppearanceByName(widgetDict, new PdfName(""));
						}
					}
				}
			} catch (PdfException e) {
				// Reporting per entry lets one broken widget leave the others on the page drawn.
				sendRenderError(e);
			}
		}

	}

	// renders the appearance stream of a form field
	private synchronized void renderFieldAppearance(PdfFormField fieldObject,
			PdfStream appearancestream) throws IOException, PdfException {
		// Draws a resolved field appearance: translates to a corner of the field Rect, applies the
		// stream's Matrix in an inner q/Q, and processes the bytes with the stream resources
		// pushed.
		if (appearancestream == null)
			return;

		// Resources are pushed when present and popped under the same test.
		PdfDict formDict = appearancestream.streamDict;
		PdfObject resourcesObject = formDict
				.getValue(new PdfName("Resources"));
		if (!PdfNull.isNull(resourcesObject)) {
			pushToMiscResourceStack(resourcesObject);
		}

		ByteBuffer contentBuffer = appearancestream.getBuffer();
		byte[] contentBytes = new byte[contentBuffer.limit()];
		contentBuffer.get(contentBytes, 0, contentBuffer.limit());

		// The field's Rect and the stream's BBox are both required.
		PdfArray rect = fieldObject.rect;
		if (rect == null) {
			return;
		}

		float x, y;

		float x2, y2;
		PdfArray bboxArray = getArrayByName(formDict, new PdfName("BBox"));
		if (bboxArray == null) {
			return;
		}
		float bboxWidth = ((PdfNumber) bboxArray.getList().get(2)).getFloat();
		float bboxHeight = ((PdfNumber) bboxArray.getList().get(3)).getFloat();
		PdfArray matrix = getArrayByName(formDict, new PdfName("Matrix"));
		x = ((PdfNumber) rect.getList().get(0)).getFloat();
		y = ((PdfNumber) rect.getList().get(1)).getFloat();
		x2 = ((PdfNumber) rect.getList().get(2)).getFloat();
		y2 = ((PdfNumber) rect.getList().get(3)).getFloat();

		// BBox entries 2 and 3 are read as size; a negative value makes the larger Rect coordinate
		// the origin, so Rect 300 100 200 150 with a positive BBox gives origin (200, 100).
		if (bboxWidth < 0) {
			x = Math.max(x, x2);

		} else {
			x = Math.min(x, x2);
		}

		if (bboxHeight < 0) {
			y = Math.max(y, y2);

		} else {
			y = Math.min(y, y2);
		}

		// The chosen origin is written between fixed strings to form the translation step.
		String translateStr = PdfFileAttachment.A("") + x + PdfExtGraphicState.A("") + y + PdfFileAttachment.A("");

		// The Matrix entries are joined as in getFormXObjectBytesForRendering, but the translation
		// entries are used as stored.
		byte[] matrixByte = null;
		if ((matrix != null) && (matrix instanceof PdfArray)) {
			List matrixList = matrix.getList();

			StringBuffer matrixBuffer = new StringBuffer();
			if (matrixList.size() > 0) {
				for (Iterator itr1 = matrixList.iterator(); itr1.hasNext();) {
					matrixBuffer.append(itr1.next());
				}
				matrixBuffer.append(PdfExtGraphicState.A(""));
			}

			matrixByte = matrixBuffer.toString().trim().getBytes();
		}

		// The translation is outside the inner q/Q and the Matrix inside it, so the content sees
		// both and the outer Q undoes both.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		outStream.write('q');
		outStream.write(' ');
		outStream.write(translateStr.getBytes());
		outStream.write(' ');

		if (matrixByte != null) {
			outStream.write('q');
			outStream.write(' ');
			outStream.write(matrixByte);
			outStream.write(' ');
		}

		outStream.write(contentBytes);
		outStream.write(' ');

		if (matrixByte != null) {
			outStream.write('Q');
			outStream.write(' ');
		}

		outStream.write('Q');
		outStream.flush();
		byte[] xObjectStreamBytes = outStream.toByteArray();
		// The bytes go through the same renderer, so commands reach the current destination.
		processContentBytes(xObjectStreamBytes);

		if (!PdfNull.isNull(resourcesObject)) {
			popFromMiscResourceStack();
		}
	}

	/**
	 * Non-widget annotations are drawn between the same fixed start and end snippets as widgets.
	 */
	private void addNonWidgetAnnotations() throws IOException, PdfException {
		createAndAddDefaultContentStreamStart();
		processNonWidgetAnnotations();
		createAndAddDefaultContentStreamEnd();
	}

	/**
	 * Sends each entry of the page's Annots array through processNonWidgetAnnotList; a missing or
	 * empty array adds nothing.
	 */
	private synchronized void processNonWidgetAnnotations() throws IOException,
			PdfException {
		PdfObject objAnnots = getObject(page.dict
				.getValue(new PdfName("Annots")));
		if ((objAnnots != null) && (objAnnots instanceof PdfArray)) {
			PdfArray annots = (PdfArray) objAnnots;
			List annotList = annots.getList();
			if (annotList.size() == 0) {
				return;
			} else {
				processNonWidgetAnnotList(annotList);
			}
		}
	}

	/**
	 * Draws every annotation whose Subtype is present and not Widget, using one fixed appearance
	 * name, under the same visibility rules as widgets.
	 */
	protected synchronized void processNonWidgetAnnotList(List annotsList)
			throws IOException, PdfException {

		for (int i = 0; i < annotsList.size(); i++) {
			try {
				PdfObject objAnnot = getObject((PdfObject) annotsList.get(i));
				if (objAnnot instanceof PdfDict) {
					PdfDict widgetDict = (PdfDict) objAnnot;

					PdfObject objSubtype = getObject(widgetDict
							.getValue(new PdfName("Subtype")));
					// Entries without a Subtype are skipped here, unlike the widget pass, which
					// also requires a Subtype.
					if ((objSubtype != null)
							&& !((PdfName) objSubtype).getString().equals(
									"Widget")) {
						int flagsInt = 0;

						PdfObject objFlags = getObject(widgetDict
								.getValue(new PdfName("")));
						if ((objFlags != null) && !(objFlags instanceof PdfNull)) {
							flagsInt = ((PdfInteger) objFlags).getInt();
						}
						if (((flagsInt & HIDDEN_FLAG) == HIDDEN_FLAG)
								|| ((((flagsInt & NO_VIEW_FLAG) == NO_VIEW_FLAG) && !isPrinting))
								|| (isPrinting && !((flagsInt & PRINT_FLAG) == PRINT_FLAG))) {
							continue;
						}

						// Annotations without a stream under the fixed name are skipped before any
						// drawing work.
						PdfStream apStream2 = getAppearanceStreamByName(
								widgetDict, new PdfName(""));
						if (apStream2 == null) {
							continue;
						}
						processAppearanceByName(widgetDict, new PdfName(""));
					}
				}
			} catch (PdfException e) {
				// A PdfException on one annotation is reported and the rest are still processed.
				sendRenderError(e);
			}
		}
	}

	/**
	 * Adds a glyph operation for the given text using the font's Java font.
	 */
	protected void drawBaseLine(String text, PdfBrush brush) throws PdfException {
		// Emits one GlyphOperation that draws the text with the font's Java font, at the current
		// matrix and raised by the text rise.
		AffineTransform prevGS = null;

		float textLead = 0.0f;
		// Rotated text is drawn under a 180-degree turn of matrix, which is sent and afterwards
		// undone from the saved copy.
		if (isRotatedText) {
			prevGS = (AffineTransform) matrix.clone();
			matrix.scale(-1.0, -1.0);
			addRenderCommand(new TransformRenderOperation(
					(AffineTransform) matrix.clone()));
		}
		// The local textLead only carries textRise, giving the glyph its baseline offset (0,
		// -textRise).
		textLead += textRise;

		// Brush and pen are cloned so later state changes do not alter the queued glyph.
		brush = (PdfBrush) brush.clone();
		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}
		// The dash pattern, when set, is applied just before the pen is copied, so the copy
		// carries it.
		PdfPen tempPen = (PdfPen) pdfPen.clone();

		// The text is first re-encoded for a non-embedded font.
		String baselineText = pdfViewerFont.getEncodedTextForNonEmbFont(text);

		String truncatedText = new String(baselineText);
		// For Symbol fonts and one other fixed family prefix, each character is moved into the
		// private use range F000 to F0FF, e.g. 0x41 becomes 0xF041; characters above 255 are
		// replaced with U+0097 first.
		if (pdfViewerFont.javaFontFamilyName
				.startsWith(PdfExtGraphicState.A("")) || (pdfViewerFont.javaFontFamilyName.startsWith("Symbol"))) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < truncatedText.length(); i++) {
				char ch = truncatedText.charAt(i);
				if (ch > 255) {
					ch = '\u0097';
				}
				char newCharAt = 0;
				newCharAt = (char) (ch | 0xf000);
				sb.append(newCharAt);
			}
			truncatedText = sb.toString();
		}

		String fontDetailString = pdfViewerFont.fontKey;
		int shearRotate = ((PdfFontBase) pdfViewerFont).fontFlags;

		int fontType = pdfViewerFont.fontType;

		// The glyph carries the font key, type and flags, so the consumer can find the font for
		// the text.
		GlyphOperation glyphLocation = new GlyphOperation(truncatedText,
				fontDetailString, fontType, shearRotate, fontSize, brush,
				tempPen, new Point2D.Float(0.0f, -textLead), textRenderMode);

		addRenderCommand(glyphLocation);

		if (isRotatedText) {
			matrix = (AffineTransform) prevGS.clone();
			addRenderCommand(new TransformRenderOperation(
					(AffineTransform) matrix.clone()));
		}

	}

	/**
	 * Emits glyphs from outlines built with the font processor's font, positioning vertical-mode
	 * glyphs from CID metrics, and adds a system-font fallback glyph when the outline builder asks
	 * for one.
	 */
	protected void drawBaseLineUsingFontProcessorFont(String textString,
			PdfBrush brush, float charWidth) throws PdfException, IOException {
		AffineTransform prevGS = null;

		float textLead = 0.0f;
		if (isRotatedText) {
			prevGS = (AffineTransform) matrix.clone();
			matrix.scale(-1.0, -1.0);
			addRenderCommand(new TransformRenderOperation(
					(AffineTransform) matrix.clone()));
		}
		textLead += textRise;

		brush = (PdfBrush) brush.clone();
		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}
		PdfPen tempPen = (PdfPen) pdfPen.clone();

		Shape shape = null;
		// Outlines are built at no less than 50 units; larger font sizes are used as given.
		double tempFont = 50;
		boolean[] useGd = new boolean[1];
		if (fontSize > 50)
			tempFont = fontSize;

		double ascent = pdfViewerFont.fontProcessorFont.getAscent();
		double descent = pdfViewerFont.fontProcessorFont.getDescent();
		double em = pdfViewerFont.fontProcessorFont.getUnits_per_em();

		// Ascent, descent and units per em go with the outline so the consumer can scale it; useGd
		// is an out parameter set by the outline builder.
		shape = getOutlineUsingFontProcessorFont(textString, tempFont, em,
				useGd);

		// The flag is read after the call, and when true a Java font glyph is added below whether
		// or not an outline was produced.
		boolean useGdi = useGd[0];
		if (shape != null) {
			// Horizontal scaling is baked into the outline, which is expected to be a GeneralPath.
			if (this.TzHorizontalScale != 1.0f) {
				AffineTransform transform = AffineTransform.getScaleInstance(
						this.TzHorizontalScale, 1.0);
				shape = ((GeneralPath) shape).createTransformedShape(transform);
			}
			String fontDetailString = pdfViewerFont.fontKey;
			int shearRotate = ((PdfFontBase) pdfViewerFont).fontFlags;
			int fontType = pdfViewerFont.fontType;

			GlyphOperation glyphOp = new GlyphOperation(textString, shape,
					fontDetailString, fontType, shearRotate, fontSize,
					ascent, descent, em, brush, tempPen, new Point2D.Float(
							0.0f, -textLead), textRenderMode);

			// vertical writing: position the glyph from the vertical metrics
			if (pdfViewerFont.fontSubtype == 5) {
				// Subtype 5 positions the glyph from vertical metrics; matrix is saved and sent
				// again afterwards, which cancels the extra offset for later commands.
				AffineTransform tempMatrix = (AffineTransform) matrix.clone();
				AffineTransform transform = null;
				if (((PdfFontBase) pdfViewerFont).cidWidths != null) {
					// The CID width entry for the first character gives the offsets: vertY from
					// entry 0 and vertX from entry 1, in thousandths of font size.
					float[] wArray = (float[]) ((PdfFontBase) pdfViewerFont).cidWidths
							.get(new Integer(textString.charAt(0)));
					if (wArray != null) {
						// For example an entry {880, 500} at size 10 gives a shift of (-5, -8.8).
						float vertY = wArray[0] / 1000 * fontSize;
						float vertX = wArray[1] / 1000 * fontSize;
						transform = AffineTransform.getTranslateInstance(
								-vertX, -vertY);
					} else if (((PdfFontBase) pdfViewerFont).verticalMetrics != null) {
						// Without a CID entry the font's vertical metrics give y, and half the
						// advance passed in gives x.
						float vertY = ((PdfFontBase) pdfViewerFont).verticalMetrics[1];
						// createTransform for glyph
						float vertX = charWidth / 2;
						transform = AffineTransform.getTranslateInstance(
								-vertX, -vertY);
					} else {
						// Without any vertical data the glyph is centered on half the advance and
						// shifted by one font size.
						float vertX = charWidth / 2;
						transform = AffineTransform.getTranslateInstance(
								-vertX, fontSize);
					}
				} else {
					float vertX = charWidth / 2;
					transform = AffineTransform.getTranslateInstance(
							-vertX, fontSize);
				}
				// The offset goes as a TransformRenderer only, and matrix itself is not changed by
				// it.
				addRenderCommand(new TransformRenderer(
						(AffineTransform) transform.clone()));
				addRenderCommand(glyphOp);

				matrix = (AffineTransform) tempMatrix.clone();
				addRenderCommand(new TransformRenderOperation(
						(AffineTransform) matrix.clone()));
			} else {
				addRenderCommand(glyphOp);
			}

		}
		// Fallback to a system font: a similar font name is looked up, and a blank or missing
		// result uses Arial Unicode MS.
		if (useGdi == true) {
			String fName = getSimilarFont(fontName);
			if ((fName == null) || (fName.trim()).equals("")) {
				fName = "Arial Unicode MS";
			}

			// The size is truncated to an int, so 9.6 becomes 9.
			Font tempFont1 = new Font(fName, fontStyle, (int) fontSize);

			addRenderCommand(new FontCommand(tempFont1));

			String str_bl = new String(textString);

			// For one fixed family prefix, a fixed set of characters is substituted first, then
			// characters above 255 become U+0097 and all are moved into the F000 to F0FF range.
			if (tempFont1.getFamily().startsWith(PdfExtGraphicState.A(""))) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < str_bl.length(); i++) {
					int ch = str_bl.charAt(i);
					switch (ch) {
						case '4':
							ch = 'P';
							break;

						case '8':
							ch = 'O';
							break;

						case 'H':
							ch = '\u00ea';
							break;

						case 'l':
							ch = '\u0097';
							break;

						case 'n':
							ch = '\u00a2';
							break;

						case 'u':
							ch = '\u00ae';
							break;

						case 'v':
							ch = '\u00e4';
							break;

						case '\u0095':
							ch = '\u0097';
							break;

					}
					if (ch > 255)
						ch = '\u0097';
					char newCharAt = (char) (ch | 0xf000);
					sb.append(newCharAt);
				}
				str_bl = sb.toString();
			}

			String fontDetailString = pdfViewerFont.fontKey;
			int shearRotate = ((PdfFontBase) pdfViewerFont).fontFlags;
			int fontType = pdfViewerFont.fontType;

			// The fallback glyph takes the same brush, pen, offset and render mode as the outline
			// glyph.
			GlyphOperation addEle = new GlyphOperation(str_bl,
					fontDetailString, fontType, shearRotate, fontSize, brush,
					tempPen, new Point2D.Float(0.0f, -textLead), textRenderMode);
			addRenderCommand(addEle);
		}

		// Undoes the temporary 180-degree turn for rotated text.
		if (isRotatedText) {
			matrix = (AffineTransform) prevGS.clone();
			addRenderCommand(new TransformRenderOperation(
					(AffineTransform) matrix.clone()));
		}

	}

	/**
	 * Draws Type 3 text by running each glyph's procedure inside q/Q under font matrix, font size
	 * and initial TJ offset, moving by each glyph's advance; the total goes back to the superclass
	 * through storeTextWidthAfterType3Text.
	 */
	protected void renderType3Text(String text, String prevOp,
			boolean useTJWidthArray) throws PdfException, IOException {
		// Empty text returns before any state change, so nothing needs restoring.
		if (text.equals("")) {
			return;
		}
		int firstChar = pdfViewerFont.firstChar;
		ViewerType3Font type3Font = (ViewerType3Font) pdfViewerFont;
		double[] fontMatrix = type3Font.getFontMatrix();
		float wordSpacing;
		float charSpacing;
		// Character and word spacing apply only when showText requests TJ handling.
		if (useTJWidthArray) {
			wordSpacing = this.wordSpace;
			charSpacing = TcCharSpace;
		} else {
			wordSpacing = 0.0F;
			charSpacing = 0.0F;
		}
		textWidth = 0.0F;
		// Text variables are saved before the glyph procedures change them and are restored at the
		// end.
		storeVariablesBeforeType3Operations();
		saveGraphicsState();
		// Every updateCM here goes through this class's override, so each step also emits a
		// transform command.
		if (isRotatedText) {
			updateCM(-1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F);
		}
		// The font matrix maps glyph space into text space and must be applied before the size
		// scale.
		updateCM((float) fontMatrix[0], (float) fontMatrix[1],
				(float) fontMatrix[2], (float) fontMatrix[3],
				(float) fontMatrix[4], (float) fontMatrix[5]);
		double[] sizeMatrix = { fontSize, 0.0, 0.0, fontSize, 0.0, 0.0 };
		if (type3Font.getResources() != null) {
			pushToMiscResourceStack(type3Font.getResources());
		}
		// The font's resources are pushed before any glyph runs, so its procedures resolve their
		// names.
		updateCM((float) sizeMatrix[0], (float) sizeMatrix[1],
				(float) sizeMatrix[2], (float) sizeMatrix[3],
				(float) sizeMatrix[4], (float) sizeMatrix[5]);

		// initial offset from the first entry of the TJ array
		float firstAdjustment = TJWidthArray[0];
		float offset;
		// The first TJ entry shifts the start, e.g. -250 with 1000 glyph space units gives 0.25;
		// the rotated case flips the sign twice and yields the same value.
		if (isRotatedText) {
			offset = -firstAdjustment / type3Font.getGlyphSpaceUnits() * -1.0F;
		} else {
			offset = -firstAdjustment / type3Font.getGlyphSpaceUnits() * 1.0F;
		}
		// Subtype 5 applies the start shift along y, other subtypes along x.
		if (pdfViewerFont.fontSubtype == 5) {
			updateCM(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, offset);
		} else {
			updateCM(1.0F, 0.0F, 0.0F, 1.0F, offset, 0.0F);
		}

		// Each glyph runs in its own q/Q, so the glyph's state changes do not leak into the
		// advance that follows.
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			// The current code is set before the glyph runs so inline images inside it use the
			// right cache slot.
			setCurrentType3CharCode(ch);
			saveGraphicsState();
			processContentBytes(type3Font.getCharProcBytes(ch));
			restoreGraphicsState();

			float adjustment;
			// Per-glyph TJ adjustments are used only when the width array is longer than the text.
			if (useTJWidthArray && text.length() < TJWidthArray.length) {
				adjustment = TJWidthArray[i + 1];
			} else {
				adjustment = 0.0F;
			}

			int index;
			// The width index is the distance from firstChar, taken from either side, so a code
			// below firstChar also gets a non-negative index.
			if (ch >= firstChar) {
				index = ch - firstChar;
			} else {
				index = firstChar - ch;
			}

			float glyphWidth;
			// Codes outside the widths table use missingWidth.
			if (((PdfFontBase) pdfViewerFont).glyphWidths != null
					&& index < ((PdfFontBase) pdfViewerFont).glyphWidths.length) {
				glyphWidth = ((PdfFontBase) pdfViewerFont).glyphWidths[index];
			} else {
				glyphWidth = ((PdfFontBase) pdfViewerFont).missingWidth;
			}

			// Advance is the glyph width minus the TJ adjustment in glyph space plus scaled
			// character spacing, e.g. width 0.6, adjustment 100 and 1000 units give 0.5.
			float advance;
			if (isRotatedText) {
				advance = (glyphWidth - adjustment / type3Font.getGlyphSpaceUnits())
						* -1.0F + charSpacing * 1000.0F
						/ type3Font.getGlyphSpaceUnits();
			} else {
				advance = (glyphWidth - adjustment / type3Font.getGlyphSpaceUnits())
						* 1.0F + charSpacing * 1000.0F
						/ type3Font.getGlyphSpaceUnits();
			}
			// A space adds the scaled word spacing.
			if (text.charAt(i) == ' ') {
				advance += wordSpacing * 1000.0F / type3Font.getGlyphSpaceUnits();
			}
			// The advance is scaled by horizontal scaling, summed into textWidth and applied as a
			// translation for the next glyph.
			advance = advance * TzHorizontalScale;
			textWidth += advance;
			updateCM(1.0F, 0.0F, 0.0F, 1.0F, advance, 0.0F);
		}
		// The width is stored with the first font matrix entry, so the superclass can scale it out
		// of glyph space.
		storeTextWidthAfterType3Text(textWidth, type3Font.getFontMatrix()[0]);
		restoreGraphicsState();
		if (type3Font.getResources() != null) {
			popFromMiscResourceStack();
		}
		restoreVariablesAfterType3Operations();
		// Marks that text moved, for use by the superclass.
		isTd_used = true;
	}

	/**
	 * Draws each non-Type 3 character and moves matrix by its advance, taken from the font widths,
	 * TJ adjustment, spacing and horizontal scaling, summing the advances in textWidth.
	 */
	protected void renderTextWithCharSpace(String textStr, String prevOp)
			throws PdfException, IOException {
		String textString = textStr;
		int st_ch = pdfViewerFont.firstChar;
		float wordSpace1 = wordSpace;
		float charSpace1 = TcCharSpace;
		// After a cm inside a text object, the previous string's width is applied once to carry on
		// from its end, except for the single quote, whose line move sets the position.
		if (is_cm_after_BT && !prevOp.equals("\'")) {

			if (pdfViewerFont.fontSubtype == 5) {
				AffineTransform tempTest = AffineTransform
						.getTranslateInstance(0, textWidth);
				matrix.concatenate(tempTest);
				addRenderCommand(new TransformRenderer(
						(AffineTransform) tempTest.clone()));
			} else {
				AffineTransform tempTest = AffineTransform
						.getTranslateInstance(textWidth, 0);
				matrix.concatenate(tempTest);
				addRenderCommand(new TransformRenderer(
						(AffineTransform) tempTest.clone()));

			}
			// Clearing the flag keeps the carried width from being applied twice.
			is_cm_after_BT = false;
		}

		// textWidth now collects the advances of this string only.
		textWidth = 0.0f;

		float tw = 0.0f;

		tw = TJWidthArray[0];

		// The first TJ entry moves the start before any glyph, e.g. -250 at size 12 gives +3;
		// rotated text flips the sign.
		float charWidth = -tw / 1000 * fontSize;
		if (isRotatedText) {
			charWidth = -tw / 1000 * -fontSize;
		}

		// Subtype 5 moves along y, other subtypes along x, here and at every advance below.
		if (pdfViewerFont.fontSubtype == 5) {
			AffineTransform tempTestNew = AffineTransform.getTranslateInstance(
					0, charWidth);
			matrix.concatenate(tempTestNew);
			addRenderCommand(new TransformRenderer(
					(AffineTransform) tempTestNew.clone()));
		} else {
			AffineTransform tempTestNew = AffineTransform.getTranslateInstance(
					charWidth, 0);
			matrix.concatenate(tempTestNew);
			addRenderCommand(new TransformRenderer(
					(AffineTransform) tempTestNew.clone()));
		}
		// Empty text still applies the initial TJ shift above.
		if (textString.equals("")) {
			return;
		}

		for (int j = 0; j < textStr.length(); j++) {
			float charWidthAct = 0.0f;
			float itemovalue = 0.0f;

			String charString = String.valueOf(textStr.charAt(j));
			// Code 65535 draws nothing and moves only by its TJ adjustment, the glyph width being
			// 0.
			if (textStr.charAt(j) == 65535) {
				if (textStr.length() < TJWidthArray.length)
					itemovalue = TJWidthArray[j + 1];

				if (this.isRotatedText) {
					tw = (charWidthAct - itemovalue) / 1000 * -fontSize;
				} else {
					tw = (charWidthAct - itemovalue) / 1000 * fontSize;
				}
				if (this.TzHorizontalScale != 0) {
					tw = tw * this.TzHorizontalScale;
				}

				// The move goes into both matrix and the command stream, and is counted in
				// textWidth.
				if (pdfViewerFont.fontSubtype == 5) {
					AffineTransform tempTestNew = AffineTransform
							.getTranslateInstance(0, tw);
					matrix.concatenate(tempTestNew);
					addRenderCommand(new TransformRenderer(
							(AffineTransform) tempTestNew.clone()));

				} else {
					AffineTransform tempTestNew = AffineTransform
							.getTranslateInstance(tw, 0);
					matrix.concatenate(tempTestNew);
					addRenderCommand(new TransformRenderer(
							(AffineTransform) tempTestNew.clone()));

				}

				textWidth += tw;
				continue;
			}

			// Glyph drawing and its advance happen only when textRenderMode is not 3.
			if (textRenderMode != 3) {
				int ch;
				if (textStr.length() < TJWidthArray.length)
					itemovalue = TJWidthArray[j + 1];

				ch = charString.charAt(0);

				// For font type 4 the code indexes widths directly; codes outside the table, or
				// the Float.MIN_VALUE marker, use defaultWidth.
				if (pdfViewerFont.fontType == 4) {
					if (((PdfFontBase) pdfViewerFont).glyphWidths == null
							|| (ch < 0 || ch >= ((PdfFontBase) pdfViewerFont).glyphWidths.length)) {
						charWidthAct = pdfViewerFont.defaultWidth;
					} else {
						charWidthAct = ((PdfFontBase) pdfViewerFont).glyphWidths[ch];
						if (charWidthAct == Float.MIN_VALUE) {
							charWidthAct = pdfViewerFont.defaultWidth;

						}
					}
				} else {

					// Non-standard-encoded type 1 fonts other than ZapfDingbats and Symbol, with
					// firstChar 32 and a 315-entry width table, first ask the standard font for
					// the width.
					if ((pdfViewerFont.fontType == 1)
							&& (!pdfViewerFont.isStandardEncoding())
							&& (!pdfViewerFont.baseFontName
									.equalsIgnoreCase("ZapfDingbats"))
							&& (!pdfViewerFont.baseFontName
									.equalsIgnoreCase("Symbol"))
							&& (pdfViewerFont.firstChar == 32)
							&& (((PdfFontBase) pdfViewerFont).glyphWidths.length == 315)) {
						charWidthAct = ((StandardFont) pdfViewerFont)
								.getWidthForForNonEmbChar(textStr.charAt(j));

						// A width of -1 means the lookup failed, and the width table is used
						// instead.
						if (charWidthAct == -1) {
							int i = ch;
							if (i < 0) {
								i = 129 - Math.abs(i) + 127;
							}
							if (i >= st_ch) {
								i = i - st_ch;
							} else
								i = st_ch - i;

							if ((((PdfFontBase) pdfViewerFont).glyphWidths != null)
									&& i < ((PdfFontBase) pdfViewerFont).glyphWidths.length) {
								charWidthAct = ((PdfFontBase) pdfViewerFont).glyphWidths[i];

							} else {

								charWidthAct = ((PdfFontBase) pdfViewerFont).missingWidth;
							}
						}

					} else {
						// Index is the distance from firstChar, e.g. firstChar 32 and 'A' (65)
						// give 33; out-of-range indices use missingWidth.
						int i = ch;
						if (i < 0) {
							i = 129 - Math.abs(i) + 127;
						}
						if (i >= st_ch) {
							i = i - st_ch;
						} else
							i = st_ch - i;
						if ((((PdfFontBase) pdfViewerFont).glyphWidths != null)
								&& (i < ((PdfFontBase) pdfViewerFont).glyphWidths.length))
							charWidthAct = ((PdfFontBase) pdfViewerFont).glyphWidths[i];
						else {
							charWidthAct = ((PdfFontBase) pdfViewerFont).missingWidth;
						}
					}
				}

				// Advance in text space: width 500, no adjustment, size 12 and character spacing
				// 0.5 give 6.5; rotated text negates the width part only.
				if (this.isRotatedText) {
					tw = (charWidthAct - itemovalue) / 1000 * -fontSize
							+ charSpace1;
				} else {
					tw = (charWidthAct - itemovalue) / 1000 * fontSize
							+ charSpace1;
				}

				// Word spacing is added only for one fixed character string.
				if (charString.equals(PdfFileAttachment.A(""))) {
					tw = tw + wordSpace1;
				}

				// Horizontal scaling multiplies the whole advance, so 6.5 at 0.8 becomes 5.2.
				if (this.TzHorizontalScale != 0) {
					tw = tw * this.TzHorizontalScale;
				}

				// The glyph is drawn before the move, at the current position; the processor font
				// path gets the advance for vertical centering.
				if (jFont != null) {
					drawBaseLine(charString, pdfBrush);
				} else {

					if (fontProcessorFont != null) {

						drawBaseLineUsingFontProcessorFont(charString,
								pdfBrush, tw);
					}

				}

				// The advance is applied to matrix and sent as a relative TransformRenderer, so
				// the next glyph starts after this one.
				if (pdfViewerFont.fontSubtype == 5) {
					AffineTransform tempTestNew = AffineTransform
							.getTranslateInstance(0, tw);
					matrix.concatenate(tempTestNew);
					addRenderCommand(new TransformRenderer(
							(AffineTransform) tempTestNew.clone()));
				} else {
					AffineTransform tempTestNew = AffineTransform
							.getTranslateInstance(tw, 0);
					matrix.concatenate(tempTestNew);
					addRenderCommand(new TransformRenderer(
							(AffineTransform) tempTestNew.clone()));
				}

				// The summed advances let a following string or a cm inside the text object
				// continue from the end of this one.
				textWidth += tw;
			}
		}

	}
}
