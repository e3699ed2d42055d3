/*
 * Turns one PDF page into an ordered stream of render objects for a viewer or printer to consume.
 * The page's content stream is parsed by a ContentStreamParser that calls back into this device;
 * each overridden operator lets the base RenderDevice update its state and then records a matching
 * object. recordOperation sends that object to the shared SyncQueue, or into the innermost open
 * pattern-cell list while a tiling pattern is being captured. startProcessing (also run on its own
 * thread) parses the page content, and endOfPage must then be called to render annotations as
 * synthesized content streams and queue the end marker. Type 3 glyphs, form XObjects and
 * appearance streams are parsed recursively through writeContentStream against the same state.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;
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
 * <p>
 * The render engine for PdfDocumentViewer.
 * </p>
 * 
 * <p> 
 * This class is responsible for creating render objects for the given pdf page which can be rendered by 
 * instances of PdfDocumentViewer for the purpose of viewing.
 * </p>
 * 
 * <p>
 * NOTE -
 * </p>
 * 
 * <ol>
 * 
 * <li>
 * An instance of this class is created for each page of a pdf document that needs to be rendered.
 * </li>
 * 
 * <li>
 * This class implements Runnable so that the rendering engine can be started as a separate thread.
 * </li>
 * 
 * </ol>
 * 
 */

class PdfViewerPageRenderer extends RenderDevice implements Runnable {

	/**
	 * Queue shared with the consumer. It receives every recorded object while no pattern list is
	 * open, and always the end-of-page marker put by endOfPage.
	 */
	private SyncQueue objectBuffer;
	
	/**
	 * Parser for the page's own content stream. It is built once in the constructor, and
	 * flushContentWriter stops it. Nested streams get their own parsers in writeContentStream.
	 */
	ContentStreamParser contentWriter; 

	// annotation flags
	static final int FLAG_PRINTABLE = 4;
	/**
	 * Bit masks tested against an annotation's integer flags. A set hidden bit always skips the
	 * annotation. The no-view bit skips it only on screen. When printing, the printable bit must
	 * be set.
	 */
	static final int FLAG_INVISIBLE = 1;
	static final int FLAG_NO_VIEW = 32;
	static final int FLAG_HIDDEN = 2;

	// button field flags
	static final int FLAG_RADIO_UNISON = 33554432;
	/**
	 * Bit masks tested against a button field's integer flags to tell push buttons, radio buttons
	 * and check boxes apart in processButtonField and processNonTerminalField.
	 */
	static final int FLAG_NO_TOGGLE_TO_OFF = 16384;
	static final int FLAG_RADIO = 32768;
	static final int FLAG_PUSH_BUTTON = 65536;

	/**
	 * True when the sender is a PdfPrinter. It reverses the visibility rules: no-view annotations
	 * are drawn, and annotations without the printable bit are dropped.
	 */
	private boolean isPrinting;
	
	// text state saved while type3 glyphs are rendered
	private AffineTransform savedCMState;
	/**
	 * Text-state snapshots taken by beginType3Char when the outermost Type 3 string starts.
	 * endType3Char restores them once the nesting count falls back to zero, so matrix changes made
	 * by glyph procedures do not leak into later text.
	 */
	private AffineTransform savedTdState;
	private AffineTransform savedCMStateAfterBT;
	private AffineTransform savedTmTransform;
	private AffineTransform savedFTRmMatrix;
	/**
	 * Total advance of the last Type 3 string, set by setPendingTranslation. endType3Char
	 * concatenates it onto the restored FTRmMatrix and then clears it, so the next text starts
	 * after the glyphs.
	 */
	private AffineTransform pendingTextTranslation;

	/**
	 * Creates a engine for rendering the pdf page represented by pgNo.
	 * 
	 * @param pgNo The page number that the payload for the render engine is.
	 * @param doc The document to which pgNo represents the page.
	 * @throws PdfException
	 * @throws IOException
	 */
	public PdfViewerPageRenderer(int pgNo, PdfDocument doc, 
			PdfRenderErrorHandler errorHandler, Object sender, 
			SyncQueue buffer) throws PdfException, IOException {
		// The base constructor must run first because it supplies the page that the parser below
		// is built on.
		super(pgNo, doc);

		renderErrorHandler = errorHandler;
		cachedObject = sender;
		objectBuffer = buffer;		
		// Decided once from the sender's type and consulted by every visibility check during
		// annotation rendering.
		isPrinting = cachedObject instanceof PdfPrinter;
		contentWriter = new ContentStreamParser(this, page);
	}
	
	/**
	 * Routes a recorded object to its destination. While renderPattern is capturing a pattern
	 * cell, the top of patternObjectsListStack collects the objects so they can later be replayed
	 * per tile. Otherwise the object goes straight to the consumer queue, so recording order is
	 * draw order.
	 */
	private void recordOperation(AbstractBrush abstractBrush) {
		if(!patternObjectsListStack.isEmpty()){
			((ArrayList) patternObjectsListStack.peek()).add(abstractBrush);
			return;
		}
		objectBuffer.put(abstractBrush);
	}

	/**
	 * The horizontal scaling, Th.
	 * @param horizontalScale The value of Th is one hundredth the value of horizontalScale in text space units.
	 */
	public void updateTextHorizontalScale(float horizontalScale) {
		// The base call runs first so the recorded scale carries the new Tz value. For example, a
		// stored scale of 0.5 records a transform that halves x and leaves y unchanged.
		super.updateTextHorizontalScale(horizontalScale);
		recordOperation(new TransformedFontRenderer(AffineTransform.getScaleInstance(TzHorizontalScale, 1.0))); 
	}

	/**
	 * Strokes the path. If the path had subpaths that were not closed, the method strokes the subpaths without connecting them. 
	 */
	public void strokePath(String command) {
		// The shape built by the base stroke is recorded as is; strokes never go through pattern
		// tiling.
		super.strokePath(command);
		recordOperation(currPdfViewerShape);
	}

	/**
	 * Fills the path. The method closes any open subpaths before filling them.
	 */
	public void fillPath() {
		// Pattern tiles, if any, are recorded before the filled shape itself, so the consumer sees
		// the clipped tiles first.
		super.fillPath();
		renderPattern();
		recordOperation(currPdfViewerShape);
	}

	/**
	 * Strokes and fills the path, using the path's fill color as the paint for filling its interior and the path's outline color 
	 * as the paint for stroking its outline.
	 */
	public void fillStrokePathUsingNonZeroWindingRule() {
		super.fillStrokePathUsingNonZeroWindingRule();
		renderPattern();
		recordOperation(currPdfViewerShape);
	}

	/**
	 * Strokes and fills the path using the even-odd rule.
	 */
	public void fillStrokePathUsingEvenOddRule() {
		super.fillStrokePathUsingEvenOddRule();
		renderPattern();
		recordOperation(currPdfViewerShape);
	}

	/**
	 * Sets the clipping path to the intersection of the current clipping path and the current path.
	 * Does nothing if the current path has no current point.
	 */
	public void clipPath() {
		// Without a current point there is nothing to clip to, so neither the base state nor the
		// recorded stream changes.
		if(generalPath.getCurrentPoint() == null) {
			return;
		}
		
		super.clipPath();

		// The base call may produce no clip object, in which case nothing is recorded.
		if(currPdfViewerClip != null) {
			recordOperation(currPdfViewerClip);
		}
	}

	/**
	 * Renders a Type 3 string by running each glyph's content procedure. The base CTM is composed
	 * of an optional 180-degree turn, the font matrix and the font size. Each glyph then advances
	 * the CTM by its width, and the summed width becomes the pending text translation. An empty
	 * string returns before any state is saved, so the Type 3 nesting count stays unchanged.
	 */
	protected void renderType3Text(String text, String textOperator, boolean spacing3Parms) throws PdfException, IOException {
		if(text.equals("")) return;

		float lineCharSpaceWhenTitheArray = 0.0f;
		float lineWordSpaceWhenTitheArray = 0.0f;
		
		// First code of the font's widths array, used below to turn a character code into an
		// index.
		int offset = pdfViewerFont.firstChar;
		
		Type3ViewerFont t3Font = (Type3ViewerFont) pdfViewerFont;
		double [] matrix = t3Font.getFontMatrix();

		// Character and word spacing only take part when the caller asked for them; otherwise both
		// stay zero and TJ corrections are ignored too.
		if(spacing3Parms) {
			lineWordSpaceWhenTitheArray = wordSpace;
			lineCharSpaceWhenTitheArray = TcCharSpace;
		}
		
		textWidth = 0.0f;
		// Must precede the save so the outermost call snapshots the text state before this string
		// changes the CTM.
		beginType3Char();
		saveGraphicsState();
		
		// Rotated text is drawn upside down relative to the text matrix, so the glyph space is
		// turned by 180 degrees first.
		if(isRotatedText) {
			updateCM(-1, 0, 0, -1, 0, 0);			
		}
		
		// The font matrix is applied before the size scale below, giving glyph-space coordinates
		// scaled by fontSize.
		updateCM((float)matrix[0], (float)matrix[1], (float)matrix[2], (float)matrix[3], (float)matrix[4], (float)matrix[5]);			

		double[] allFontSizeMatrix = {fontSize, 0, 0, fontSize, 0, 0};

		// The font's own resources are pushed so that names inside glyph procedures resolve
		// against them; the matching pop follows the final restore.
		if (t3Font.getFontDict() != null) {
			pushToMiscResourceStack(t3Font.getFontDict());
		}
		
		updateCM((float)allFontSizeMatrix[0], (float)allFontSizeMatrix[1], (float)allFontSizeMatrix[2], (float)allFontSizeMatrix[3], (float)allFontSizeMatrix[4], (float)allFontSizeMatrix[5]);

		float yCoordOfCM = 0.0f;
		
		// Each glyph procedure runs between its own save and restore, so colour or matrix changes
		// inside one glyph do not carry over to the next. Only the width translation at the loop's
		// end accumulates in the CTM.
		for(int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			
			setType3CharCode(ch);
			saveGraphicsState();
			byte[] glyph = t3Font.getGlyphBytes(ch);
			
			writeContentStream(glyph);
			
			restoreGraphicsState();
			
			float tjCorrect = 0.0f;
			
			if(spacing3Parms) {
				// Entry i + 1 of TJWidthArray is the adjustment following character i, because
				// entry 0 holds the offset before the first character. It is read only when the
				// array is longer than the string.
				if(text.length() < TJWidthArray.length) {
					tjCorrect = TJWidthArray[i + 1];
				}
			}
			
			// Distance from firstChar in either direction. With firstChar 32, code 65 gives index
			// 33, and code 10 gives index 22 rather than a negative index.
			int index = ch >= offset ? (ch - offset) : (offset - ch);
			
			// A missing widths array or an index past its end falls back to the font's default
			// width.
			float fontWidth = pdfViewerFont.widths != null && index < pdfViewerFont.widths.length
										? pdfViewerFont.widths[index] : ((LoadedViewerFont) pdfViewerFont).defaultWidth;
										
			float charWidth = 0.0f;
			
			if(isRotatedText) {
				// For rotated text only the glyph-width part is negated; character spacing keeps
				// its sign. With width 500, no TJ correction, Tc 2 and getWordSpacing() returning
				// 1000, the result is -500 + 2 = -498, against 502 for upright text.
				charWidth = (((fontWidth - tjCorrect / t3Font.getWordSpacing()) * -1) 
						+ lineCharSpaceWhenTitheArray * 1000/ t3Font.getWordSpacing());				
			} else {
				charWidth = ((fontWidth - tjCorrect / t3Font.getWordSpacing()) 
						+ lineCharSpaceWhenTitheArray * 1000/ t3Font.getWordSpacing());					
			}

			// Code 32 (space) also receives the word spacing, scaled in the same way as character
			// spacing.
			if(text.charAt(i) == 32) {
				charWidth += lineWordSpaceWhenTitheArray * 1000/ t3Font.getWordSpacing();
			}
			
			// Horizontal scaling multiplies the full advance. At Tz 0.5, a 502 advance becomes
			// 251.
			charWidth = charWidth * (TzHorizontalScale);
			textWidth += charWidth; 
			
			// The translation is in glyph space, since the CTM already holds the font matrix and
			// size, so the next glyph starts where this one ended.
			float[] D1matrix = {1, 0, 0, 1, charWidth, yCoordOfCM};
			updateCM((float)D1matrix[0], (float)D1matrix[1], (float)D1matrix[2], (float)D1matrix[3], (float)D1matrix[4], (float)D1matrix[5]);
		}

		// The summed width is taken into text space by the font matrix's first element. For
		// example, 1000 glyph units with a 0.001 font matrix give a 1-unit advance.
		setPendingTranslation(textWidth, t3Font.getFontMatrix()[0]);

		// Undoes the rotation, font matrix, size scale and glyph advances in one step.
		restoreGraphicsState();

		if (t3Font.getFontDict() != null) {
			popFromMiscResourceStack();
		}

		// Restores the saved text state (plus the pending advance) only when this was the
		// outermost Type 3 string.
		endType3Char();

		// Marks that a text move happened, because the glyph run changed the text position.
		isTd_used = true;
	}
	
	/**
	 * Each call gets a fresh parser bound to this renderer. Nested streams therefore share all
	 * graphics state and record into the same destination, and a stream that invokes another
	 * recurses through here.
	 */
	void writeContentStream(byte[] stream) throws IOException, PdfException {
		new ContentStreamParser(this, stream).processContentStream();	
	}

	/**
	 * Move to the start of the next line.
	 */
	public void moveToStartOfNextLine() {
		// The matrix is cloned because the base class keeps mutating it, and the recorded object
		// must keep the value as of this operator.
		super.moveToStartOfNextLine();
		recordOperation(new TransformOperator((AffineTransform) matrix.clone()));
	}

	/**
	 * End a text object.
	 */
	public void endText() {
		// Records the matrix left by the base end-of-text handling, so the consumer leaves text
		// space as well.
		super.endText();
		recordOperation(new TransformOperator((AffineTransform) matrix.clone()));
	}

	/**
	 * Records the text position reached after the move, as a snapshot taken after the base update.
	 */
	public void updateTextPositionAndSetLeading(float x, float y) {
		super.updateTextPositionAndSetLeading(x, y);
		recordOperation(new TransformOperator((AffineTransform) matrix.clone()));
	}

	/**
	 * Fills the path using the even-odd rule.
	 */
	public void fillPathUsingEvenOddRule() {
		// Same order as fillPath: pattern tiles first, then the shape.
		super.fillPathUsingEvenOddRule();
		renderPattern();
		recordOperation(currPdfViewerShape);
	}

	/**
	 * The save marker is recorded before the base pushes its state, and the transparency record
	 * after it. The consumer therefore saves first and then learns the current fill and stroke
	 * alpha.
	 */
	public void saveGraphicsState() {
		recordOperation(new SaveStateOp());
		super.saveGraphicsState();
		recordOperation(new TransparencyState(0, caBrushValue, CAPenValue));
	}

	/**
	 * The restore marker goes first, so the consumer pops in step with the base. The following
	 * transparency record carries the alpha values that the base restore brought back.
	 */
	public void restoreGraphicsState() throws IOException, PdfException {
		recordOperation(new RestoreGraphicsState());
		super.restoreGraphicsState();
		recordOperation(new TransparencyState(1, caBrushValue, CAPenValue));
	}

	/**
	 * An ExtGState that leaves both alpha values unchanged records nothing.
	 */
	public void updateFromExtGraphicsStateDict(String extGSResName) throws IOException, PdfException {
		super.updateFromExtGraphicsStateDict(extGSResName);
		if (isCAPenValueChanged || iscaBrushValueChanged) {
			recordOperation(new TransparencyState(2, caBrushValue, CAPenValue));
		}
	}

	/**
	 * Renders the form fields of the page, either from the appearances built by
	 * the document or from the appearance streams of the page's widget annotations.
	 */
	private void renderFormAnnotations() throws IOException, PdfException {
		// The annotation work is wrapped in a fixed prologue and epilogue stream. Fields come
		// either from appearances built by the document or from the page's own widget annotations,
		// depending on the document's override setting.
		createAndAddDefaultContentStreamStart();
		if (document.isOverrideFieldAppearanceStreams()) {
			processAllFormFields();	
		} else {
			processPageFormFields();
		}
		createAndAddDefaultContentStreamEnd();
	}


	/**
	 * Render only the non-form annotations found in the pdf page.
	 * Form annotations are also known as form fields.
	 * <p>
	 * This method does nothing if there are no annotations.
	 * </p>
	 */
	private void renderNonFormAnnotations() throws IOException, PdfException {
		// Uses the same prologue and epilogue as form fields, so non-widget annotations run in an
		// equivalent starting state.
		createAndAddDefaultContentStreamStart();
		processPageNonWidgetAnnotations();
		createAndAddDefaultContentStreamEnd();
	}

	/*
	 * This results in the rendering of the current page.
	 */
	public void startProcessing() {
		// The initial matrix is recorded before parsing so the consumer starts from the page's
		// base transform. This method does not end the page; endOfPage must follow.
		initGraphicsState();
		recordOperation(new ApplyTransform((AffineTransform) matrix.clone()));
		
		contentWriter.processContentStream(); 
	}

	/**
	 * Renders the annotations of the page and then marks the end of the page's render objects.
	 */
	public void endOfPage() {
		// Any annotation failure is reported through the error handler instead of propagating, so
		// the end marker below is always queued.
		try {
			renderFormAnnotations();			

			renderNonFormAnnotations();			
		} catch (Exception e) {
			sendRenderError(e);
		}

		// Put directly on the queue rather than through recordOperation, so it cannot land in a
		// pattern list.
		objectBuffer.put(new SyncQueue.PdfEndOfViewerObjects());
	}

	/**
	 * Begins the processing of the widget annotations in the Annots array of this page.
	 * 
	 * @throws IOException
	 * @throws PdfException
	 */
	private synchronized void processPageFormFields() throws IOException,
	PdfException {
		// The Annots entry may be indirect, so it is resolved first. A missing entry, a non-array
		// value or an empty array renders nothing.
		PdfObject objAnnots = getObject(page.dict.getValue(new PdfName(
		"Annots")));
		if (objAnnots == null) {
			return;
		}
		if (objAnnots instanceof PdfArray) {
			PdfArray arrAnnots = (PdfArray) objAnnots;
			List lstAnnots = arrAnnots.getList();
			int nAnnots = lstAnnots.size();
			if (nAnnots == 0) {
				return;
			}

			processFormFieldsList(lstAnnots);
		}
	}

	/**
	 * Begins the processing of the non-widget annotations in the Annots array of this page.
	 * 
	 * @throws IOException
	 * @throws PdfException
	 */
	private synchronized void processPageNonWidgetAnnotations() throws IOException,
	PdfException {
		// Same Annots resolution as processPageFormFields; only the list handler differs.
		PdfObject objAnnots = getObject(page.dict.getValue(new PdfName(
		"Annots")));
		if (objAnnots == null) {
			return;
		}
		if (objAnnots instanceof PdfArray) {
			PdfArray arrAnnots = (PdfArray) objAnnots;
			List lstAnnots = arrAnnots.getList();
			int nAnnots = lstAnnots.size();
			if (nAnnots == 0) {
				return;
			}

			processNonWidgetAnnotList(lstAnnots);
		}
	}

	/**
	 * This iterates through the list of widget annotations and processes each
	 * visible one according to its field type.
	 * 
	 * @param formFields
	 * @throws IOException
	 * @throws PdfException
	 */
	protected synchronized void processFormFieldsList(List formFields)
	throws IOException, PdfException {
		// Each entry is resolved and handled on its own. A PdfException from one annotation is
		// reported and the loop moves on, while an IOException ends the whole list.
		for (int i = 0; i < formFields.size(); i++) {
			try {
				PdfObject objField = getObject((PdfObject) formFields.get(i));
				if (objField instanceof PdfDict) {
					PdfDict fldDict = (PdfDict) objField;

					PdfName subtype = (PdfName) getObject(fldDict
							.getValue(new PdfName("Subtype")));
					// Annotations without a Subtype are skipped; only Widget subtypes are treated
					// as fields here.
					if (subtype == null)
						continue;
					else if (subtype.getString().equals("Widget")) {
						// This is a widget annotation, so a form field
						PdfObject objFlags = getObject(fldDict
								.getValue(new PdfName("")));

						// Missing or null flags count as 0. Such a widget is shown on screen but
						// dropped when printing, because the printable bit is absent.
						int fValue = 0;
						int fValue2 = 0;
						if (!(objFlags == null || objFlags instanceof PdfNull)) {
							fValue = ((PdfInteger) objFlags).getInt();
							fValue2 = fValue;
						}


						// Examples: flags 2 are always skipped. Flags 32 are skipped on screen.
						// Flags 36 are drawn when printing, because the no-view bit is ignored
						// there and the printable bit 4 is set.
						if (((fValue & FLAG_HIDDEN) == FLAG_HIDDEN)
								|| (((fValue2 & FLAG_NO_VIEW) == FLAG_NO_VIEW) && !isPrinting)) {
							continue;
						}
						if (isPrinting && (fValue2 & FLAG_PRINTABLE) != FLAG_PRINTABLE) {
							continue;
						} 

						// Dispatch by field type. A widget without a type is handled as a
						// non-terminal field that takes its value from its parent.
						PdfName fieldType = (PdfName) getObject(fldDict
								.getValue(new PdfName("")));
						if (fieldType == null) {
							processNonTerminalField(fldDict);
						} else if (fieldType.getString().equals("Btn")) {
							processButtonField(fldDict);
						} else if (fieldType.getString().equals("")) {
							processTextField(fldDict);
						} else if (fieldType.getString().equals("")) {
							processChoiceField(fldDict);
						} else if (fieldType.getString().equals("")) {
							processAppearanceByName(fldDict, new PdfName(""));
						}
					}
				}
			} catch(PdfException e) {
				this.sendRenderError(e);
			}
		}
	}

	/**
	 * This iterates through the list of annotations and renders the appearance
	 * stream of each visible annotation that is not a widget.
	 * 
	 * @param annots
	 * @throws IOException
	 * @throws PdfException
	 */
	protected synchronized void processNonWidgetAnnotList(List annots) throws IOException, PdfException {
		// Mirrors processFormFieldsList for non-widget subtypes: same per-entry error handling and
		// the same visibility rules.
		for (int i = 0; i < annots.size(); i++) {
			try {
				PdfObject objAnno = getObject((PdfObject) annots.get(i));
				if (objAnno instanceof PdfDict) {
					PdfDict annoDict = (PdfDict) objAnno;

					PdfName subtype = (PdfName) getObject(annoDict
							.getValue(new PdfName("Subtype")));
					if (subtype == null)
						continue;
					else if (!subtype.getString().equals("Widget")) {
						// This is not a widget annotation, so not a field
						PdfObject objFlags = getObject(annoDict
								.getValue(new PdfName("")));
						int fValue = 0;
						int fValue2 = 0;

						if (!(objFlags == null || objFlags instanceof PdfNull)) {
							fValue = ((PdfInteger) objFlags).getInt();
							fValue2 = fValue;
						}

						if (((fValue & FLAG_HIDDEN) == FLAG_HIDDEN)
								|| (((fValue2 & FLAG_NO_VIEW) == FLAG_NO_VIEW) && !isPrinting)) {
							continue;
						}

						if (isPrinting && (fValue2 & FLAG_PRINTABLE) != FLAG_PRINTABLE) {
							continue;
						}

						// Only annotations that actually have the looked-up appearance stream are
						// rendered; others are passed over silently.
						if (getAppearanceStreamByName(annoDict,	new PdfName("")) != null) {
							processAppearanceByName(annoDict, new PdfName(""));
						}
					}
				}
			} catch(PdfException e) {
				this.sendRenderError(e);
			}
		}
	}

	/**
	 * Renders the appearance stream of a text field.
	 * 
	 * @param fldDict
	 * @throws IOException
	 * @throws PdfException
	 */
	protected void processTextField(PdfDict fldDict) throws IOException,
	PdfException {
		// Text fields are drawn from a fixed appearance name without any inspection of the field's
		// value.
		processAppearanceByName(fldDict, new PdfName(""));
	}

	/**
	 * Renders the appearance stream of a choice field.
	 * 
	 * @param fldDict
	 * @throws IOException
	 * @throws PdfException
	 */
	protected void processChoiceField(PdfDict fldDict) throws IOException,
	PdfException {
		// Choice fields are drawn from a fixed appearance name, in the same way as text fields.
		processAppearanceByName(fldDict, new PdfName(""));
	}

	/**
	 * This handles the processing of the button/check box/radio form field control
	 * represented by the input field dictionary fldDict.
	 * 
	 * @param fldDict
	 * @throws IOException
	 * @throws PdfException
	 */
	protected void processButtonField(PdfDict fldDict) throws IOException,
	PdfException {
		// When the first entry is not a non-zero integer, the field's state comes from a name
		// lookup, or from the parent when that lookup yields null. Otherwise the integer is
		// treated as button flags that select which appearance to draw.
		PdfObject objValue = getObject(fldDict.getValue(new PdfName("")));
		if (objValue == null || !(objValue instanceof PdfInteger)
				|| !(((PdfInteger) objValue).getInt() != 0)) { 
			objValue = getObject(fldDict.getValue(new PdfName("")));
			// If the field has no value, then we need to look at its parent
			// to get the value.

			if (objValue == null && !(objValue instanceof PdfName)) {
				PdfObject objParent = getObject(fldDict
						.getValue(new PdfName("Parent")));
				// A field without a dictionary Parent has nothing more to inherit and is not
				// drawn.
				if (objParent == null || !(objParent instanceof PdfDict)) {
					return;
				}
				PdfDict parentDict = (PdfDict) objParent;
				objValue = getObject(parentDict
						.getValue(new PdfName("")));
				// When the parent lacks the integer entry, a name from the parent selects the
				// appearance; a non-name parent value draws nothing.
				if (objValue == null && !(objValue instanceof PdfInteger)) {
					objValue = getObject(parentDict
							.getValue(new PdfName("")));
					if (objValue != null && objValue instanceof PdfName) {
						processAppearanceByName(fldDict, (PdfName) objValue);
					}
				} else {
					// this is how we find out if a button is Radio
					int fValue = ((PdfInteger) objValue).getInt();
					// Radio means the radio bit is set and the push-button bit is clear. Flags
					// 32768 qualify; flags 98304 (radio plus push button) do not, and then nothing
					// is drawn.
					int isRadio = (fValue & FLAG_RADIO);
					boolean isRadio2 = (isRadio == FLAG_RADIO) && ((fValue & FLAG_PUSH_BUTTON) == 0);

					if (isRadio2) {
						objValue = getObject(parentDict
								.getValue(new PdfName("")));
						if (objValue == null || !(objValue instanceof PdfName))
							return;	
						processAppearanceByName(fldDict, (PdfName) objValue);
					}
				}
			} else {
				processAppearanceByName(fldDict, (PdfName) objValue);
			}
		} else {
			// Checks run in order: push button, then check box, then radio. Flags 16384 or
			// 33554432 alone have both the push-button and radio bits clear, so they count as a
			// check box before the radio test. A value reaching the radio test therefore always
			// has the radio bit set.
			int fValue = ((PdfInteger) objValue).getInt();
			// this is how we find out if a button is a Pushbutton
			boolean isPushButton = ((fValue & FLAG_PUSH_BUTTON) == FLAG_PUSH_BUTTON);
			// this is how we find out if a button is Radio
			boolean isRadio = (fValue & FLAG_RADIO) == FLAG_RADIO
			|| (fValue & FLAG_RADIO_UNISON) == FLAG_RADIO_UNISON
			|| (fValue & FLAG_NO_TOGGLE_TO_OFF) == FLAG_NO_TOGGLE_TO_OFF;

			boolean isCheckBox = (fValue & FLAG_PUSH_BUTTON) == 0 && (fValue & FLAG_RADIO) == 0;

			if (isPushButton) {
				processAppearanceByName(fldDict, new PdfName(""));
			}

			else if (isCheckBox) {
				// Check boxes and radio buttons draw the appearance named by the field's current
				// state; a null state draws nothing.
				objValue = getObject(fldDict.getValue(new PdfName("")));
				if (objValue == null && !(objValue instanceof PdfName)) {
					return;
				}
				processAppearanceByName(fldDict, (PdfName) objValue);
			}

			else if (isRadio) {
				objValue = getObject(fldDict.getValue(new PdfName("")));
				if (objValue == null && !(objValue instanceof PdfName)) {
					return;
				}				
				processAppearanceByName(fldDict, (PdfName) objValue);				
			}
			else {
				processAppearanceByName(fldDict, new PdfName(""));
			}
		}
	}

	/**
	 * Builds the prologue stream from a decoded constant, encoded with a charset name that is
	 * itself decoded. It is parsed at once by this renderer, ahead of any annotation stream.
	 */
	protected void createAndAddDefaultContentStreamStart() throws IOException, PdfException {
		String userSpaceToDeviceSpaceMatrixStr = PdfCCITTDecodeFilter.decodeString("");

		ByteArrayOutputStream contentStreamBuffer = new ByteArrayOutputStream();

		contentStreamBuffer.write(userSpaceToDeviceSpaceMatrixStr.getBytes(LoggerFactory.e("")));
		contentStreamBuffer.flush();
		byte[] contentStreamArray = contentStreamBuffer.toByteArray();
		writeContentStream(contentStreamArray);
	}

	/**
	 * Counterpart of the prologue, parsed after all annotation streams have been rendered.
	 */
	protected void createAndAddDefaultContentStreamEnd() throws IOException, PdfException {
		String userSpaceToDeviceSpaceMatrixStr = "";

		ByteArrayOutputStream contentStreamBuffer = new ByteArrayOutputStream();

		contentStreamBuffer.write(userSpaceToDeviceSpaceMatrixStr.getBytes(PdfCCITTDecodeFilter.decodeString("")));
		contentStreamBuffer.flush();
		byte[] contentStreamArray = contentStreamBuffer.toByteArray();
		writeContentStream(contentStreamArray);
	}

	/**
	 * Process all form fields in this page with the appearances built for them.
	 * Fields without an appearance are collected and processed as annotations.
	 * 
	 * @throws IOException
	 * @throws PdfException
	 */
	private void processAllFormFields() throws PdfException, IOException
	{
		// Walks every form field of the page, applying the same hidden, no-view and printable
		// rules as the annotation lists. Fields with a built appearance are drawn directly. Fields
		// of type 3 or 4 without one are collected, as their Kids or as a reference to the field
		// itself, and rendered afterwards through processFormFieldsList from their own appearance
		// streams.
		List formFields = page.getAllFormFields();
		ArrayList kidsList = new ArrayList();

		FormAppearanceBuilder appBuilder = new FormAppearanceBuilder((PdfDocument) (page.originDoc));
		PdfStream appStream = null;
		for (Iterator iter = formFields.iterator(); iter.hasNext();) {
			PdfFormField fldDict = (PdfFormField) iter.next();

			int flags = fldDict.getFlags();		
			if ((flags & FLAG_HIDDEN) == FLAG_HIDDEN) {
				continue;
			}
			if ((flags & FLAG_NO_VIEW) == FLAG_NO_VIEW && !isPrinting) {
				continue;
			}
			if (isPrinting && (flags & FLAG_PRINTABLE) != FLAG_PRINTABLE) {
				continue;
			}

			appStream = appBuilder.getAppearance(fldDict, page);
			// Only types 3 and 4 fall back to their widget annotations. A field of another type
			// with no appearance reaches drawFormFieldAppearance with null and is not drawn.
			if (appStream == null && (fldDict.getType() == 4 || fldDict.getType() == 3)) {
				if (fldDict.getType() == 3) {
					PdfArray arrKids = (PdfArray) fldDict.fieldDict.getValue(new PdfName("Kids"));
					ArrayList array = (ArrayList) arrKids.getList();
					if(array != null && array.size() > 0) {
						kidsList.addAll(array);
					}
					continue;
				}
				// The reference is rebuilt from the field dictionary's object and generation
				// numbers, so processFormFieldsList resolves it like any Annots entry.
				kidsList.add(new PdfIndirectReference(fldDict.fieldDict.originalObjNo, fldDict.fieldDict.genNumber));
				continue;
			}
			drawFormFieldAppearance(fldDict, appStream);
		}

		processFormFieldsList(kidsList);
	}

	/**
	 * Places a built appearance at the field's normalized rectangle. It translates to a rectangle
	 * corner, optionally applies the form Matrix, and parses the content between a save and a
	 * restore. Nothing is drawn without a stream, a rectangle or a BBox.
	 */
	private synchronized void drawFormFieldAppearance(PdfFormField form, PdfStream stream)
	throws IOException, PdfException {

		if(stream == null) {
			return;
		}

		PdfDict appDict = stream.streamDict;
		PdfObject resources = appDict.getValue(new PdfName("Resources"));

		if (!PdfNull.isNull(resources)) {
			// The appearance's resources are pushed before its content is parsed and popped after
			// it, so resource names resolve against this form.
			pushToMiscResourceStack(resources);
		}

		ByteBuffer buffer = stream.getBuffer();
		byte[] contentBytes = new byte[buffer.limit()];
		buffer.get(contentBytes, 0, buffer.limit());

		PdfArray _arrNormRect = form.normalizedRect;		
		if(_arrNormRect == null) {
			return;
		}

		PdfArray arrAttr = getArrayByName(appDict, new PdfName("BBox"));

		if (arrAttr == null)
			return;
		// BBox entries 2 and 3 are read as width and height; here only their sign matters,
		// choosing which rectangle corner becomes the origin.
		float formBBoxWidth= ((PdfNumber)arrAttr.getList().get(2)).getFloat();
		float formBBoxHeight = ((PdfNumber)arrAttr.getList().get(3)).getFloat();

		PdfArray matrix = getArrayByName(appDict,new PdfName("Matrix"));
		float x1 = ((PdfNumber)_arrNormRect.getList().get(0)).getFloat();
		float y1 = ((PdfNumber)_arrNormRect.getList().get(1)).getFloat();
		float x2 = ((PdfNumber)_arrNormRect.getList().get(2)).getFloat();
		float y2 = ((PdfNumber)_arrNormRect.getList().get(3)).getFloat();

		float x = 0.0f, y = 0.0f;

		// A negative width anchors at the larger x. For a rectangle from x 100 to 50, a positive
		// width gives x = 50 and a negative width gives x = 100.
		if(formBBoxWidth < 0) {
			x = Math.max(x1, x2);
		} else {
			x = Math.min(x1, x2);
		}

		if(formBBoxHeight < 0) {
			y = Math.max(y1, y2);
		} else {
			y = Math.min(y1, y2);
		}

		// The placement operator is assembled as text: decoded constants surround the x and y
		// values.
		StringBuffer renderingStrBuffToApplyCTM = new StringBuffer();
		renderingStrBuffToApplyCTM.append(LoggerFactory.e(""));
		renderingStrBuffToApplyCTM.append(String.valueOf(x));
		renderingStrBuffToApplyCTM.append(PdfCCITTDecodeFilter.decodeString(""));
		renderingStrBuffToApplyCTM.append(String.valueOf(y));
		renderingStrBuffToApplyCTM.append(LoggerFactory.e(""));

		byte[] renderingByteArrToApplyCTM = renderingStrBuffToApplyCTM
		.toString().getBytes();

		byte[] matrixAsByte = null;

		// Matrix entries are joined using each element's string form, and a decoded operator
		// suffix is appended when the list is not empty.
		if (matrix != null && matrix instanceof PdfArray) {
			String matrixStr = "";
			List list = ((PdfArray) matrix).getList();
			if (list.size() > 0) {
				for (Iterator iter = list.iterator(); iter.hasNext();) {
					matrixStr = matrixStr + iter.next();
				}
				matrixStr = matrixStr + PdfCCITTDecodeFilter.decodeString("");
			}
			matrixAsByte = matrixStr.trim().getBytes();
		}

		// the content is wrapped in 'q' ... 'Q' (113 and 81), tokens are separated by spaces (32)
		ByteArrayOutputStream contentStreamBuffer = new ByteArrayOutputStream();
		// Layout: outer save, placement, then an inner save, Matrix and content, closed by the
		// inner restore before the outer one. Both pairs keep the appearance's changes from
		// leaking into the page.
		contentStreamBuffer.write(113);
		contentStreamBuffer.write(32);

		contentStreamBuffer.write(renderingByteArrToApplyCTM);
		contentStreamBuffer.write(32);
		if (matrixAsByte != null) {
			contentStreamBuffer.write(113);
			contentStreamBuffer.write(32);
			contentStreamBuffer.write(matrixAsByte);
			contentStreamBuffer.write(32);
		}
		contentStreamBuffer.write(contentBytes);
		contentStreamBuffer.write(32);
		if (matrixAsByte != null) {
			contentStreamBuffer.write(81);
			contentStreamBuffer.write(32);
		}
		contentStreamBuffer.write(81);
		contentStreamBuffer.flush();
		byte[] contentStreamArray = contentStreamBuffer.toByteArray();
		writeContentStream(contentStreamArray);

		if (!PdfNull.isNull(resources)) {
			popFromMiscResourceStack();
		}

	}

	public void drawInlineImage(byte[] imageStream) throws IOException, PdfException {
		// A positive count means this image lies inside a Type 3 glyph procedure. Decoded images
		// are cached on the font per character code and per position within the glyph, so repeated
		// glyphs are not decoded again.
		if(numOfType3StreamsOccurred > 0) {
			// Incremented before the lookup, so the first image of a glyph uses index 0.
			numOfBI_InsideType3CharStream++;
			// Images in a glyph are only handled when the current font really is Type 3; otherwise
			// they are dropped.
			if(!(pdfViewerFont instanceof Type3ViewerFont)) {
				return;
			}
			
			Type3ViewerFont t3Font = (Type3ViewerFont) pdfViewerFont;
			Object img = t3Font.getDifferenceEntry(currentType3CharCode,
					numOfBI_InsideType3CharStream - 1);

			ImageDecoder imgeXObj = null;

			if (img == null) {
				if (imageStream != null) {
					PdfObjectParser parser = new PdfObjectParser();
					PdfStream imageObj = (PdfStream) parser.readInlineImage(imageStream);
					imgeXObj = processInlineImageStream(imageObj);
					if (imgeXObj == null) {
						return;
					}

					// Caches the decoder under the current character code for later occurrences of
					// the same glyph.
					t3Font.addDifference(currentType3CharCode, imgeXObj);

					// For a stencil mask, the current fill colour is recorded first so the mask is
					// painted in that colour.
					if (imgeXObj.params.imageMask == true) {
						Color imageColor = new Color(pdfBrush.fillColor.getRed(),
								pdfBrush.fillColor.getGreen(),
								pdfBrush.fillColor.getBlue(), 
								pdfBrush.fillColor.getAlpha());

						recordOperation(new ColorRenderer(imageColor));
					}

					recordOperation(imgeXObj);
				}
			} else {
				imgeXObj = (ImageDecoder) img;

				// A cached entry that is not a decoder would fail the cast above; a null entry is
				// never stored by the code shown.
				if (imgeXObj == null) {
					return;
				}

				if (imgeXObj.params.imageMask == true) {
					Color imageColor = new Color(pdfBrush.fillColor.getRed(),
							pdfBrush.fillColor.getGreen(),
							pdfBrush.fillColor.getBlue(), 
							pdfBrush.fillColor.getAlpha());

					recordOperation(new ColorRenderer(imageColor));
				}

				recordOperation(imgeXObj);
			}
		} else {
			// Outside Type 3 glyphs, the inline data is parsed into a stream and handled like an
			// image XObject flagged as inline.
			if (imageStream != null) {
				PdfObjectParser parser = new PdfObjectParser();
				PdfStream imageObj = (PdfStream) parser.readInlineImage(imageStream);
				drawImageXObject(imageObj, true);
			}
		}
	}

	/**
	 * Records an image object chosen by the last filter of the image stream.
	 * 
	 * @param imageStream
	 * @throws IOException
	 * @throws PdfException
	 */

	public void drawImageXObject(PdfStream imageStream, boolean isInlineImage)
	throws IOException, PdfException {

		// Picks a decoder from the last entry of ImageInfo's filter codes, the final decode step
		// in the chain. Codes 0 to 5 share the generic decoder, and unknown codes record nothing.
		ImageInfo imageInfo = new ImageInfo(imageStream, isInlineImage, this);
		int filter = imageInfo.filterTypes[imageInfo.filterTypes.length - 1];

		ImageDecoder imgeXObj = null;

		switch (filter) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			imgeXObj = new GenericImage(imageInfo);
			break;

		case 6:
			imgeXObj = new PdfCcitt(imageInfo);
			break;

		case 7:
			imgeXObj = new Jbig2Image(imageInfo);
			break;

		case 8:
			imgeXObj = new PdfDctInlineImage(imageInfo);
			break;

		case 9:
			imgeXObj = new ImageXObject(imageInfo);
			break;

		default:
			imgeXObj = null;
			break;
		}
		if (imgeXObj != null) {
			recordOperation(imgeXObj);			
		}
	}

	/**
	 * Reads the font after a graphics state restore and records the derived Java font.
	 */
	protected void readFontAfterGraphicsRestore(String resourceName, float fontSize) throws IOException, PdfException {
		// A font derived at its own size is recorded so the consumer uses the font restored with
		// the graphics state.
		super.readFontAfterGraphicsRestore(resourceName, fontSize);

		if (jFont != null) {
			FontTextRenderer fontRenderer = new FontTextRenderer(jFont.deriveFont(jFont.getSize2D()));
			recordOperation(fontRenderer);
		}
	}

	/**
	 * Records the newly selected Java font, when there is one; otherwise nothing is recorded.
	 */
	public void updateTextFont(String fontResName, float fontSize) throws IOException, PdfException {
		super.updateTextFont(fontResName, fontSize);

		if (jFont != null) {
			recordOperation(new FontTextRenderer(jFont.deriveFont(jFont.getSize2D())));
		}
	}

	/**
	 * Concatenates the given matrix to the current transformation matrix (CTM).
	 */
	public void updateCM(float elmt11, float elmt12,
			float elmt21, float elmt22,
			float dx, float dy) {
		// Both branches record a snapshot of the full current matrix. Inside pattern-cell capture
		// it is wrapped as ApplyTransform; on the page it is wrapped as TransformOperator.
		super.updateCM(elmt11, elmt12, elmt21, elmt22, dx, dy);
		if(!patternObjectsListStack.isEmpty()){
			recordOperation(new ApplyTransform((AffineTransform) matrix.clone()));
		}else{
			recordOperation(new TransformOperator((AffineTransform) matrix.clone()));
		}
	}

	public void updateTextMatrix(float elmt11, float elmt12, float elmt21,
			float elmt22, float elmt31, float elmt32) {
		// Records the matrix after the base applies the new text matrix.
		super.updateTextMatrix(elmt11, elmt12, elmt21, elmt22, elmt31, elmt32);
		recordOperation(new TransformOperator((AffineTransform)matrix.clone()));
	}

	/**
	 * Translate the text position. This is defined by operator Td.
	 */
	public void updateTextPosition(float x, float y) {
		// Snapshot taken after the base translation, the same as for the other text-position
		// operators.
		super.updateTextPosition(x, y);
		recordOperation(new TransformOperator((AffineTransform) matrix.clone()));
	}

	public void updateShadingPattern(String shadingName) {
	}

	/**
	 * Text is drawn with the matrix temporarily set to the text rendering matrix FTRmMatrix, and
	 * the page matrix is put back afterwards. With no font selected, nothing happens. A
	 * single-quote operator first moves to the next line.
	 */
	public void showText(String text, String operator) throws PdfException, IOException {
		if (pdfViewerFont == null) {
			return;
		}
		String originalText = text;
		if (operator.equals("'")) {
			processTransformation_SingleQuote();
		}
		AffineTransform savedMatrix = (AffineTransform) matrix.clone();
		matrix = (AffineTransform) FTRmMatrix.clone();
		recordOperation(new TransformOperator((AffineTransform) matrix.clone()));
		text = getActualtext(originalText);
		// Type 3 path. Spacing is applied whenever Tc or Tw is non-zero. FTRmMatrix is not updated
		// here, because endType3Char adds the string's advance to it.
		if (pdfViewerFont.fontType == 3) {
			boolean spacing3Parms = false;
			if (!operator.equals("") && TcCharSpace == 0.0F && wordSpace == 0.0F) {
				if (operator.equals("") || operator.equals("'")) {
					spacing3Parms = false;
				}
			} else {
				spacing3Parms = true;
			}
			renderType3Text(text, operator, spacing3Parms);
			matrix = (AffineTransform) savedMatrix.clone();
			recordOperation(new TransformOperator((AffineTransform) matrix.clone()));
			return;
		}
		// For other fonts, the matrix advanced glyph by glyph becomes the new FTRmMatrix, so the
		// next show continues where this text ended.
		renderTextWithCharSpace(text, operator);
		FTRmMatrix = (AffineTransform) matrix.clone();
		matrix = (AffineTransform) savedMatrix.clone();
		recordOperation(new TransformOperator((AffineTransform) matrix.clone()));
	}

	/**
	 * Starts from the last Td state when there is one and moves down by the leading. With Td at
	 * (72, 700) and textLead -14, the new line origin is (72, 686). The result becomes both the
	 * new Td state and FTRmMatrix.
	 */
	protected void processTransformation_SingleQuote() {
		AffineTransform translateInstance = AffineTransform.getTranslateInstance(0.0F, textLead);
		if (lastTd_GState != null) {
			matrix = (AffineTransform) lastTd_GState.clone();
		}
		matrix.concatenate(translateInstance);
		lastTd_GState = (AffineTransform) matrix.clone();
		FTRmMatrix = (AffineTransform) matrix.clone();
		recordOperation(new TransformOperator((AffineTransform) matrix.clone()));
	}

	/**
	 * Invoke the named XObject.
	 */
	public void drawFormXObject(PdfStream formXObjectStream, String imageResName, Map xObjMap)
	throws IOException, PdfException {

		// Runs a form XObject's content through this renderer. Dictionary resources are pushed
		// around the parse, and the Matrix is applied inside a save/restore built by
		// getFormXObjectBytesForRendering.
		PdfDict formDict = formXObjectStream.getDictionary();
		PdfObject resources = getObject(formDict.getValue(new PdfName("Resources")));

		boolean resourceStackUsed = false;
		if (resources != null && resources instanceof PdfDict) {
			resourceStackUsed = true;
			pushToMiscResourceStack(resources);
		}

		// The stream is decompressed before its buffer is read, since the parser needs plain
		// content bytes.
		decompressStream(formXObjectStream);

		ByteBuffer formBuffer = formXObjectStream.getBuffer();
		PdfObject attrMatrix = getObject(formDict.getValue(new PdfName("Matrix")));
		PdfObject attrBBox = getObject(formDict.getValue(new PdfName("BBox")));

		byte[] contentArr = getFormXObjectBytesForRendering(formBuffer, attrMatrix, attrBBox);

		if(contentArr != null) {
			writeContentStream(contentArr);
		}

		if (resourceStackUsed) {
			popFromMiscResourceStack();
		}
	}

	/**
	 * Restores the text state saved when the outermost Type 3 glyph rendering began.
	 */
	private void endType3Char() {
		// Nested Type 3 strings only decrement the count; the outermost one restores the snapshots
		// from beginType3Char and applies the pending advance to FTRmMatrix.
		numOfType3StreamsOccurred--;
		if(numOfType3StreamsOccurred == 0) {
			lastCM_GState = savedCMState;
			lastTd_GState = savedTdState;
			lastCM_GState_After_BT = savedCMStateAfterBT;
			transformForTm = savedTmTransform;
			FTRmMatrix = savedFTRmMatrix;
			if(pendingTextTranslation != null) {
				FTRmMatrix.concatenate(pendingTextTranslation);
				pendingTextTranslation = null;
			}
		}
		// The character code and image counter are cleared so images outside glyphs are not
		// treated as glyph images.
		currentType3CharCode = -1;
		numOfBI_InsideType3CharStream = 0;
	}


	/**
	 * Handles a field that has no field type of its own.
	 * 
	 * @param fldDict
	 * @throws IOException
	 * @throws PdfException
	 */

	protected void processNonTerminalField(PdfDict fldDict) throws IOException, PdfException {
		// Handles a field without its own type. It draws a fixed appearance when one exists;
		// otherwise it follows the same state and parent lookup as processButtonField, including
		// its radio rule.
		if (getAppearanceStreamByName(fldDict, new PdfName("")) != null) {
			processAppearanceByName(fldDict, new PdfName(""));
		} else {
			PdfObject objValue = getObject(fldDict.getValue(new PdfName("")));
			if (objValue == null && !(objValue instanceof PdfName)) {
				PdfObject objParent = getObject(fldDict
						.getValue(new PdfName("Parent")));
				if (objParent == null || !(objParent instanceof PdfDict)) {
					return;
				}
				PdfDict parentDict = (PdfDict) objParent;
				objValue = getObject(parentDict.getValue(new PdfName("")));

				if (objValue == null && !(objValue instanceof PdfInteger)) {
					objValue = getObject(parentDict
							.getValue(new PdfName("")));
					if (objValue != null && objValue instanceof PdfName) {
						processAppearanceByName(fldDict, (PdfName) objValue);
					}
				} else {
					// this is how we find out if a button is Radio
					int fValue = ((PdfInteger) objValue).getInt();
					int isRadio = fValue & FLAG_RADIO;
					boolean isRadio2 = ((isRadio == FLAG_RADIO) && ((fValue & FLAG_PUSH_BUTTON) == 0));

					if (isRadio2) {
						objValue = getObject(parentDict.getValue(new PdfName("")));
						if (objValue == null || !(objValue instanceof PdfName))
							return;
						processAppearanceByName(fldDict, (PdfName) objValue);
					}
				}
			} else {
				processAppearanceByName(fldDict, (PdfName) objValue);
			}
		}	
	}

	/**
	 * Render the appearance stream selected by name from the appearance
	 * dictionary of the given annotation, scaled and placed into the annotation's rectangle.
	 * <p>
	 * This method does nothing if the appearance dictionary does not contain
	 * an appearance stream for the given name.
	 * 
	 * @param annotDict Dictionary of an annotation that has the appearance stream to be processed
	 * @param appearanceName
	 * @throws IOException
	 * @throws PdfException
	 */
	protected synchronized void processAppearanceByName(PdfDict annotDict, PdfName appearanceName) throws IOException, PdfException {
		// Draws a named appearance stream into the annotation's Rect. The BBox is scaled to the
		// rectangle and moved to the chosen corner, clipped to the rectangle, and the form Matrix
		// is applied inside the scaled space. Nothing is drawn without a stream, a Rect or a BBox.
		PdfStream appearanceStream = getAppearanceStreamByName(annotDict, appearanceName);
		
		if (appearanceStream == null) return;

		PdfFilter.decompress(appearanceStream);

		PdfDict formDict = appearanceStream.getDictionary();

		PdfObject resources = formDict.getValue(new PdfName("Resources"));
		if (!PdfNull.isNull(resources)) {
			pushToMiscResourceStack(resources);
		} 
		
		ByteBuffer buffer = appearanceStream.getBuffer();
		byte[] contentBytes = new byte[buffer.limit()];
		buffer.get(contentBytes, 0, buffer.limit());
		
		PdfArray arrayOfRect = getArrayByName(annotDict, new PdfName("Rect"));
		if (arrayOfRect == null) return;

		PdfArray arrayOfBBox = getArrayByName(formDict, new PdfName("BBox"));
		if (arrayOfBBox == null) return;

		// Numbers are parsed from each element's string form, so integer and real entries are read
		// alike.
		double bBoxLeftX = Double.parseDouble(((arrayOfBBox.getList().get(0)).toString()).trim());
		double bBoxLeftY = Double.parseDouble(((arrayOfBBox.getList().get(1)).toString()).trim());
		double bBoxRightX= Double.parseDouble(((arrayOfBBox.getList().get(2)).toString()).trim());
		double bBoxRightY= Double.parseDouble(((arrayOfBBox.getList().get(3)).toString()).trim());

		double formBBoxWidth= Math.abs(bBoxRightX - bBoxLeftX);
		double formBBoxHeight = Math.abs(bBoxRightY - bBoxLeftY);

		PdfArray matrix = getArrayByName(formDict,new PdfName("Matrix"));

		double x1 = Double.parseDouble(((arrayOfRect.getList().get(0)).toString()).trim());
		double y1 = Double.parseDouble(((arrayOfRect.getList().get(1)).toString()).trim());
		double x2 = Double.parseDouble(((arrayOfRect.getList().get(2)).toString()).trim());
		double y2 = Double.parseDouble(((arrayOfRect.getList().get(3)).toString()).trim());

		double rectWidth = Math.abs(x2 - x1);
		double rectHeight = Math.abs(y2 - y1);

		double x = 0.0, y = 0.0;

		// The origin corner depends on the sign of the BBox's upper-right coordinates, the same
		// rule as in drawFormFieldAppearance.
		if (bBoxRightX < 0) {
			x = Math.max(x1, x2);
		} else {
			x = Math.min(x1, x2);
		}
		if (bBoxRightY < 0) {
			y = Math.max(y1, y2);
		} else {
			y = Math.min(y1, y2);
		}

		// Example: Rect [100 100 300 150] is 200 by 50, and BBox [0 0 100 25] is 100 by 25. Both
		// factors are 2 and the origin is (100, 100).
		double widthFactor = rectWidth / formBBoxWidth;

		double heightFactor = rectHeight / formBBoxHeight;
		
		// The scale-and-move operator is assembled as text from the factors and origin, joined by
		// decoded constants.
		StringBuffer renderingStrBuffToApplyCTM = new StringBuffer();
		renderingStrBuffToApplyCTM.append(String.valueOf(widthFactor));
		renderingStrBuffToApplyCTM.append(PdfCCITTDecodeFilter.decodeString(""));
		renderingStrBuffToApplyCTM.append(String.valueOf(heightFactor));
		renderingStrBuffToApplyCTM.append(LoggerFactory.e(""));
		renderingStrBuffToApplyCTM.append(x);
		renderingStrBuffToApplyCTM.append(PdfCCITTDecodeFilter.decodeString(""));
		renderingStrBuffToApplyCTM.append(y);
		renderingStrBuffToApplyCTM.append(LoggerFactory.e(""));

		// The clip rectangle uses the same origin with the Rect's size. It is written before the
		// scaling, so it lies in unscaled space.
		StringBuffer renderingStrBuffToApplyClip = new StringBuffer();
		renderingStrBuffToApplyClip.append(String.valueOf(x));
		renderingStrBuffToApplyClip.append(PdfCCITTDecodeFilter.decodeString(""));
		renderingStrBuffToApplyClip.append(String.valueOf(y));
		renderingStrBuffToApplyClip.append(LoggerFactory.e(""));
		renderingStrBuffToApplyClip.append(String.valueOf(rectWidth));
		renderingStrBuffToApplyClip.append(PdfCCITTDecodeFilter.decodeString(""));
		renderingStrBuffToApplyClip.append(String.valueOf(rectHeight));
		renderingStrBuffToApplyClip.append(LoggerFactory.e(""));

		byte[] matrixAsByte = null;

		if (matrix != null && matrix instanceof PdfArray) {
			String matrixStr = "";
			List list = ((PdfArray) matrix).getList();
			if (list.size() > 0) {
				for (Iterator iter = list.iterator(); iter.hasNext();) {
					matrixStr = matrixStr + iter.next();
				}
				matrixStr = matrixStr + PdfCCITTDecodeFilter.decodeString("");
			}
			matrixAsByte = matrixStr.trim().getBytes(LoggerFactory.e(""));
		}
		
		// the content is wrapped in 'q' ... 'Q' (113 and 81), tokens are separated by spaces (32)
		ByteArrayOutputStream contentStreamBuffer = new ByteArrayOutputStream();
		
		// Order inside the outer save: clip, scale-and-move, optional Matrix inside its own save,
		// then the content and the closing restores.
		contentStreamBuffer.write(113);
		contentStreamBuffer.write(32);

		contentStreamBuffer.write(renderingStrBuffToApplyClip.toString().getBytes(PdfCCITTDecodeFilter.decodeString("")));
		contentStreamBuffer.write(32);
		contentStreamBuffer.write(renderingStrBuffToApplyCTM.toString().getBytes(LoggerFactory.e("")));
		contentStreamBuffer.write(32);
		if (matrixAsByte != null) {
			contentStreamBuffer.write(113);
			contentStreamBuffer.write(32);
			contentStreamBuffer.write(matrixAsByte);
			contentStreamBuffer.write(32);
		}
		contentStreamBuffer.write(contentBytes);
		contentStreamBuffer.write(32);
		if (matrixAsByte != null) {
			contentStreamBuffer.write(81);
			contentStreamBuffer.write(32);
		}
		contentStreamBuffer.write(81);
		contentStreamBuffer.flush();
		
		byte[] contentStreamArray = contentStreamBuffer.toByteArray();
		
		writeContentStream(contentStreamArray);
		
		if (!PdfNull.isNull(resources)) {
			popFromMiscResourceStack();
		}
	}

	/**
	 * Wraps form content in a save/restore, with the Matrix and the content inside an inner pair
	 * when a Matrix exists. Entries 4 and 5 are replaced by PdfFloat copies of their values in the
	 * form's own list, so the string form used below comes from PdfFloat.
	 */
	protected byte[] getFormXObjectBytesForRendering(ByteBuffer formBuffer, PdfObject attrMatrix, PdfObject attrBBox) {
		
		String matrix = "";
		byte[] matrixAsByte = null;

		if (attrMatrix != null && attrMatrix instanceof PdfArray) {
			List list = ((PdfArray) attrMatrix).getList();
			float d = ((PdfNumber) list.get(4)).getFloat();
			float e = ((PdfNumber) list.get(5)).getFloat();
			list.set(4, new PdfFloat(d));
			list.set(5, new PdfFloat(e));
			if (list.size() > 0) {
				for (Iterator iter = list.iterator(); iter.hasNext();) {
					matrix = matrix + iter.next();
				}
				matrix = matrix + LoggerFactory.e("");
			}
			matrixAsByte = matrix.trim().getBytes();
		}
		
		byte[] contentBytes = new byte[formBuffer.limit()];
		// The buffer is read from its current position for limit bytes, as in the other content
		// copies.
		formBuffer.get(contentBytes, 0, formBuffer.limit());
		
		// the content is wrapped in 'q' ... 'Q' (113 and 81), tokens are separated by spaces (32)
		ByteArrayOutputStream contentStreamBuffer = new ByteArrayOutputStream();
		contentStreamBuffer.write(113);
		contentStreamBuffer.write(32);
		if (matrixAsByte != null) {
			contentStreamBuffer.write(113);
			contentStreamBuffer.write(32);
			contentStreamBuffer.write(matrixAsByte, 0, matrixAsByte.length);
			contentStreamBuffer.write(32);
			contentStreamBuffer.write(32);
			contentStreamBuffer.write(contentBytes, 0, contentBytes.length);
			contentStreamBuffer.write(32);
			contentStreamBuffer.write(81);
			contentStreamBuffer.write(32);
		} else {
			contentStreamBuffer.write(contentBytes, 0, contentBytes.length);
			contentStreamBuffer.write(32);
		}
		contentStreamBuffer.write(81);
		contentStreamBuffer.write(32);
		return contentStreamBuffer.toByteArray();
	}

	/**
	 * Depending on the requested name, the stream is looked up either directly in the annotation's
	 * appearance dictionary or one level down in a nested dictionary. The result is null when any
	 * level is missing or of the wrong type, or when the final object is not a stream.
	 */
	protected PdfStream getAppearanceStreamByName(PdfDict annotDict, PdfName appearanceName) throws IOException, PdfException {
		PdfObject objAST = getObject(annotDict.getValue(new PdfName("")));

		boolean hasAST = false;
		if (objAST == null || !(objAST instanceof PdfDict)) {
			return null;
		}

		PdfObject objAS = null;
		if (appearanceName.getString().equals("")) {
			objAS = getObject(((PdfDict) objAST).getValue(appearanceName));
			if(objAS != null && objAS instanceof PdfStream) {
				hasAST = true;
			}
		} else {
			PdfObject objASTDom = getObject(((PdfDict) objAST)
					.getValue(new PdfName("")));
			if (objASTDom == null || !(objASTDom instanceof PdfDict)) {
				return null;
			}
			objAS = getObject(((PdfDict) objASTDom).getValue(appearanceName));

			if(objAS != null && objAS instanceof PdfStream) {
				hasAST = true;
			}
		}
		if (!hasAST) {
			return null;
		}
		return (PdfStream) objAS;
	}

	/**
	 * Resolves the entry, which may be indirect; anything other than an array yields null.
	 */
	protected PdfArray getArrayByName(PdfDict dict, PdfName name) throws IOException, PdfException {
		PdfObject obj = getObject(dict.getValue(name));
		if (obj != null && obj instanceof PdfArray) {
			return (PdfArray) obj;
		}
		return null;
	}

	/**
	 * Stops only the page-level parser; nested parsers created by writeContentStream are not
	 * affected.
	 */
	void flushContentWriter() {
		contentWriter.stop();		
	}

	/**
	 * Returns a copy of the transform with its y axis mirrored.
	 */
	private AffineTransform flipTransformY(AffineTransform transform) {
		// Returns S·M·S with S = scale(1, -1), which negates the shear terms and the y
		// translation. For example, translate(10, 20) becomes translate(10, -20), and a rotation
		// by an angle becomes a rotation by its negative.
		double[] values = new double[6];
		transform.getMatrix(values);
		values[0] = values[0];
		values[1] = -values[1];
		values[2] = -values[2];
		values[3] = values[3];
		values[4] = values[4];
		values[5] = -values[5];
		return new AffineTransform(values);
	}
	
	/**
	 * The first time a pattern cell is painted, its content is run once with a fresh list on the
	 * stack, so every object it records is captured into patternCell.patternObjects. Later fills
	 * reuse that list. Either way the cell is then tiled over the current shape.
	 */
	private void renderPattern(){
		if(patternCell != null && patternGraphicsState.colorPatternFill){	
			if(patternCell.patternObjects == null){
				patternObjectsListStack.push(new ArrayList());
				// Pushed after the list so the cell's own save marker is captured into the list
				// rather than the page stream.
				miscResourceStack.push(patternCell.resources);
				
				try {
					saveGraphicsState();

					AffineTransform patternCTM = (AffineTransform) ((AffineTransform) patternCtmStack.peek()).clone();

					patternCell.patternCtm = (AffineTransform) patternCTM.clone(); 
					patternCell.resourceMatrix = (AffineTransform) pageOriginMatrixJava.clone();
					
					// The cell's CTM is the parent pattern CTM followed by the pattern matrix.
					// Pushing it makes a nested pattern painted inside this cell see a stack
					// deeper than one.
					AffineTransform patternCellMatrix = new AffineTransform(patternCell.matrixValues);
					patternCTM.concatenate(patternCellMatrix);
					patternCtmStack.push(patternCTM);

					byte[] tempContentStream = patternCell.contentStream.toByteArray();
					
					// The cell and its state are parked on stacks and cleared, so fills inside the
					// cell's content do not tile this same pattern again.
					pushToPatternCellStack(patternCell);
					pushToPatternGraphicsStateStack(patternGraphicsState);
					
					patternCell = null;
					patternGraphicsState = null;

					AffineTransform baseMatrix = null;
					PdfShape currentShape = currPdfViewerShape;

					// Store matrix objects and Shape Objects
					baseMatrix = (AffineTransform) matrix.clone();
					AffineTransform baseLastCM_Gstate = null;

					if (lastCM_GState != null) {
						baseLastCM_Gstate = (AffineTransform) lastCM_GState.clone();
					}
					
					// The cell content runs from an identity matrix; the tile transforms recorded
					// later place it.
					matrix = new AffineTransform();
					
					lastCM_GState = null;
					
					try {
						writeContentStream(tempContentStream);
					} finally {
						// The finally block restores the page matrix, shape and pattern state even
						// when parsing fails; the errors themselves are reported by the outer
						// catches.
						matrix = baseMatrix;
						lastCM_GState = baseLastCM_Gstate;
						currPdfViewerShape = currentShape;

						patternCell = (PatternCell) popFromPatternCellStack();
						patternGraphicsState = (PdfPatternGraphicsState) popFromPatternGraphicsStateStack();

						patternCtmStack.pop();
						restoreGraphicsState();
					}
					
				} catch (IOException e) {
					sendRenderError(e);
				} catch (PdfException e) {
					sendRenderError(e);
				}
				
				// Popped after the restore, so the cell's closing restore marker is part of the
				// captured list.
				patternCell.patternObjects = (ArrayList) patternObjectsListStack.pop();
				
				if(!miscResourceStack.empty()) {
					miscResourceStack.pop();
				}
			}
			
			renderPatternTiles();
		}
	}
	
	/**
	 * Records one clipped grid of tiles covering the current shape. Each tile is a save, a
	 * translation by whole steps, the captured cell objects and a restore. A stack deeper than one
	 * means the shape lies inside another pattern cell, which uses the shape's own coordinates;
	 * otherwise page coordinates are used.
	 */
	private void renderPatternTiles() {
		try{
			// pattern nested inside another pattern
			if(patternCtmStack.size() > 1){
				
				Rectangle2D curShapeBounds = currPdfViewerShape.shape.getBounds2D();
				
				Rectangle2D area = curShapeBounds;
				
				double width = area.getWidth();
				double height = area.getHeight();
				
				double dx = area.getMinX();
				double dy2, dy3;
				dy2 = area.getMaxY();
				// The shape's top edge is mirrored so the area matches the y-flipped pattern
				// matrix.
				dy3 = -dy2;
				
				AffineTransform patternMatrix = new AffineTransform(patternCell.matrixValues);
				AffineTransform mat = flipTransformY(patternMatrix);

				double xStep = patternCell.xStep;
				double yStep = patternCell.yStep;

				Rectangle2D.Double arearect = new Rectangle2D.Double(dx, dy3, width, height);
				
				// The area is taken into pattern space, where the steps apply, so the tile counts
				// do not depend on the pattern's scale.
				Shape p1 = patternMatrix.createInverse().createTransformedShape(arearect);
				
				double leftX = p1.getBounds2D().getX();
				double leftY = p1.getBounds2D().getY();
				double pW = p1.getBounds2D().getWidth();
				double pH = p1.getBounds2D().getHeight();
				
				// Tile counts round up, and the loops run up to and including the count, adding
				// one extra row and column for the offset start. With pW 250 and xStep 100,
				// colCount is 3 and four columns are drawn. Starting at sx 100 for leftX 130, they
				// cover 100 to 500.
				int colCount = (int)Math.ceil(pW / xStep);
				int rowCount = (int)Math.ceil(pH / yStep);

				// We calculate the x,y locations of the first occurrence of a
				// pattern which is within the bounds; we start from this for
				// our drawing
				double sx = Math.floor(leftX / xStep) * xStep;
				double sy = Math.floor(leftY / yStep) * yStep;

				// The shape becomes a clip inside an extra save, so tiles reaching past it are cut
				// off and the final restore removes the clip.
				recordOperation(new SaveStateOp());
				
				PdfClipPath clipPath = new PdfClipPath(currPdfViewerShape.shape);
				recordOperation(clipPath);

				PdfViewerObjectPatternContainer patternContainer = new PdfViewerObjectPatternContainer(patternGraphicsState, patternCell);
				
				for (int col = 0; col <= colCount; col++){
					for (int row = 0; row <= rowCount; row++){
						recordOperation(new SaveStateOp());
						
						double tileX = col * xStep;
						double tileY = row * yStep;
						
						AffineTransform patternTransform = new AffineTransform();
						patternTransform.translate(sx, sy);
						patternTransform.translate(tileX, tileY);
						
						PdfStorePatternMatrix storePatternMatrix = new PdfStorePatternMatrix();
						recordOperation(storePatternMatrix);

						AffineTransform flip_pageRotF = flipTransformY(patternTransform);
						
						AffineTransform pageRotationTransform = new AffineTransform(mat);
						pageRotationTransform.concatenate(flip_pageRotF);
						ApplyTransform applyTransformo = new ApplyTransform(pageRotationTransform);
						recordOperation(applyTransformo);

						recordOperation(new PdfStoreParentPatternMatrix());
						recordOperation(patternContainer);
						recordOperation(new PdfRestoreParentPatternMatrix());

						PdfRestorePatternMatrix restorePatternMatrix = new PdfRestorePatternMatrix();
						recordOperation(restorePatternMatrix);											
						
						recordOperation(new RestoreGraphicsState());
					}
				}
			
				recordOperation(new RestoreGraphicsState());
				return;
			}

			// The page matrix is kept to map the shape to page space and is re-recorded at the
			// end.
			AffineTransform Oldu = (AffineTransform) matrix.clone();

			recordOperation(new SaveStateOp());
			recordOperation(new PdfClipPath(currPdfViewerShape.shape));

			// Tiles are drawn relative to the transform recorded when the cell was captured,
			// rather than the current page matrix.
			AffineTransform u = (AffineTransform) patternCell.resourceMatrix.clone();
			recordOperation(new TransformOperator(u));

			AffineTransform affine2 = (AffineTransform) patternCell.patternCtm.clone();
			AffineTransform affine_flip_ce = flipTransformY(affine2);

			AffineTransform patternMatrix = new AffineTransform(patternCell.matrixValues);
			AffineTransform flippedPatternMatrix = flipTransformY(patternMatrix);

			AffineTransform flippedTransform = new AffineTransform(affine_flip_ce);
			flippedTransform.concatenate(flippedPatternMatrix);

			AffineTransform patternSpaceTransform = new AffineTransform(affine2);
			patternSpaceTransform.concatenate(patternMatrix);

			recordOperation(new ApplyTransform(flippedTransform));

			double xStep = patternCell.xStep;
			double yStep = patternCell.yStep;

			Shape pageShape = Oldu.createTransformedShape(currPdfViewerShape.shape);
			double minX = pageShape.getBounds2D().getMinX();
			double maxY = pageShape.getBounds2D().getMaxY();
			double width = pageShape.getBounds2D().getWidth();
			double height = pageShape.getBounds2D().getHeight();
			// The top is measured from the crop box top, giving top-down coordinates that match
			// the flipped transforms.
			double top = page.cropBoxHeight - maxY;

			Rectangle2D.Double arearect = new Rectangle2D.Double(minX, top, width, height);
			// The inverse of the cell's CTM followed by the pattern matrix takes the page area
			// into pattern space for the counts below.
			Shape p1 = patternSpaceTransform.createInverse().createTransformedShape(arearect);

			double leftX = p1.getBounds2D().getX();
			double leftY = p1.getBounds2D().getY();
			double pW = p1.getBounds2D().getWidth();
			double pH = p1.getBounds2D().getHeight();

			int colCount = (int)Math.ceil(pW / xStep);
			int rowCount = (int)Math.ceil(pH / yStep);

			// origin of the first tile that covers the shape bounds
			double sx = Math.floor(leftX / xStep) * xStep;
			double sy = Math.floor(leftY / yStep) * yStep;

			PdfViewerObjectPatternContainer patternContainer = new PdfViewerObjectPatternContainer(patternGraphicsState, patternCell);

			for (int col = 0; col <= colCount; col++){
				for (int row = 0; row <= rowCount; row++){
					recordOperation(new SaveStateOp());

					double tileX = col * xStep;
					double tileY = row * yStep;

					AffineTransform patternTransform = new AffineTransform();
					patternTransform.translate(sx, sy);
					patternTransform.translate(tileX, tileY);

					recordOperation(new ApplyTransform(flipTransformY(patternTransform)));
					recordOperation(new PdfStoreParentPatternMatrix());
					recordOperation(patternContainer);
					recordOperation(new PdfRestoreParentPatternMatrix());

					recordOperation(new RestoreGraphicsState());
				}
			}
					
			recordOperation(new RestoreGraphicsState());
			// After the grid's restore, the page matrix is recorded again so later objects are
			// placed as before the pattern.
			recordOperation(new TransformOperator(Oldu));
		} catch (Exception e) {
			sendRenderError(e);
		}
	}
	
	public void dispose() {
	}

	/**
	 * With no handler set, errors are dropped silently; the sender given to the constructor is
	 * passed along to identify the source.
	 */
	public void sendRenderError(Throwable e) {
		if(renderErrorHandler != null) {
			renderErrorHandler.onRenderError(cachedObject, e);
		}
	}
	
	/**
	 * Runs only the page content; endOfPage is not called here.
	 */
	public void run() {
		startProcessing();
	}

	/**
	 * Each glyph restarts its image index at 0, so the cache in drawInlineImage is keyed by
	 * position within a single glyph.
	 */
	private void setType3CharCode(int code2) {
		currentType3CharCode = code2;
		numOfBI_InsideType3CharStream = 0;
	}


	/**
	 * Only the outermost Type 3 string takes snapshots; nested strings only raise the count, so
	 * the snapshot always matches the state before the first glyph run.
	 */
	private void beginType3Char() {
		currentType3CharCode = -1;
		numOfBI_InsideType3CharStream = 0;
		if (numOfType3StreamsOccurred == 0) {
			savedCMState = null;
			savedTdState = null;
			savedCMStateAfterBT = null;
			savedFTRmMatrix = null;
			savedTmTransform = null;
			if (lastCM_GState != null) {
				savedCMState = (AffineTransform) lastCM_GState.clone();
			}

			if (lastTd_GState != null) {
				savedTdState = (AffineTransform) lastTd_GState.clone();
			}

			if (lastCM_GState_After_BT != null) {
				savedCMStateAfterBT = (AffineTransform) lastCM_GState_After_BT.clone();
			}

			if (transformForTm != null) {
				savedTmTransform = (AffineTransform) transformForTm.clone();
			}

			if (FTRmMatrix != null) {
				savedFTRmMatrix = (AffineTransform) FTRmMatrix.clone();
			}
		}
		numOfType3StreamsOccurred++;
	}
	
	/**
	 * Scales the total advance by the font matrix's first element and keeps it as an x translation
	 * for endType3Char.
	 */
	private void setPendingTranslation(double charWidth, double d) {
		charWidth *= d;
		pendingTextTranslation = AffineTransform.getTranslateInstance(charWidth, 0);
		
	}

	/**
	 * Records a single glyph drawn with a Java font at the current matrix, offset by the text
	 * rise. Rotated text is drawn under a temporary 180-degree turn that is recorded and then
	 * undone.
	 */
	protected void drawBaseLine(String text, PdfBrush brush) throws PdfException {
		float baseLineOffset = 0.0F;
		AffineTransform savedMatrix = null;
		if (isRotatedText) {
			savedMatrix = (AffineTransform) matrix.clone();
			matrix.scale(-1.0, -1.0);
			recordOperation(new TransformOperator((AffineTransform) matrix.clone()));
		}
		float rise = baseLineOffset + textRise;
		// The brush and pen are cloned so later state changes do not alter the recorded renderer.
		brush = (PdfBrush) brush.clone();
		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}
		PdfPen pen = (PdfPen) pdfPen.clone();
		String encodedText = pdfViewerFont.getEncodedTextForNonEmbFont(text);
		text = new String(encodedText);
		// Font families starting with Symbol, or with a decoded prefix, are drawn in the 0xF000
		// code range. Codes above 0xFF are replaced first, so 'A' (0x41) becomes 0xF041.
		if (pdfViewerFont.javaFontFamilyName.startsWith(PdfCCITTDecodeFilter.decodeString(""))
				|| pdfViewerFont.javaFontFamilyName.startsWith("Symbol")) {
			// symbol fonts are addressed through the 0xF000 code range
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < text.length(); i++) {
				char ch = text.charAt(i);
				if (ch > '\u00ff') {
					ch = '\u0097';
				}
				buffer.append((char) (ch | 0xf000));
			}
			text = buffer.toString();
		}
		String baseFontName = ((LoadedViewerFont) pdfViewerFont).baseFontName;
		int fontStyleFlags = pdfViewerFont.fontStyleFlags;
		int fontType = pdfViewerFont.fontType;
		recordOperation(new TextRenderer(text, baseFontName, fontType, fontStyleFlags, fontSize, brush, pen,
				new Point2D.Float(0.0F, -rise), textRenderMode));
		if (isRotatedText) {
			matrix = (AffineTransform) savedMatrix.clone();
			recordOperation(new TransformOperator((AffineTransform) matrix.clone()));
		}
	}

	/**
	 * Records a single glyph from the font processor's outline, with the same rotation handling as
	 * drawBaseLine. Vertical fonts get an extra offset. When the outline lookup asks for a
	 * fallback, a similar Java font is recorded and the text is drawn with it.
	 */
	protected void drawBaseLineUsingFontProcessorFont(String text, PdfBrush brush, float advance) throws PdfException, IOException {
		float baseLineOffset = 0.0F;
		AffineTransform savedMatrix = null;
		if (isRotatedText) {
			savedMatrix = (AffineTransform) matrix.clone();
			matrix.scale(-1.0, -1.0);
			recordOperation(new TransformOperator((AffineTransform) matrix.clone()));
		}
		float rise = baseLineOffset + textRise;
		brush = (PdfBrush) brush.clone();
		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}
		PdfPen pen = (PdfPen) pdfPen.clone();
		// The outline is requested at a size of at least 50. Font size 12 uses 50, while font size
		// 72 uses 72.
		double outlineSize = 50.0;
		if (fontSize > 50.0F) {
			outlineSize = fontSize;
		}
		double ascent = pdfViewerFont.fontProcessorFont.getAscent();
		double descent = pdfViewerFont.fontProcessorFont.getDescent();
		double unitsPerEm = pdfViewerFont.fontProcessorFont.getUnits_per_em();
		boolean[] fallbackFlag = new boolean[1];
		Shape outline = getOutlineUsingFontProcessorFont(text, outlineSize, unitsPerEm, fallbackFlag);
		boolean useFallbackFont = fallbackFlag[0];
		if (outline != null) {
			// Horizontal scaling is applied to the outline itself, since the text matrix here does
			// not include Tz.
			if (TzHorizontalScale != 1.0F) {
				outline = ((GeneralPath) outline)
						.createTransformedShape(AffineTransform.getScaleInstance(TzHorizontalScale, 1.0));
			}
			String baseFontName = ((LoadedViewerFont) pdfViewerFont).baseFontName;
			int fontStyleFlags = pdfViewerFont.fontStyleFlags;
			int fontType = pdfViewerFont.fontType;
			TextRenderer textRenderer = new TextRenderer(text, outline, baseFontName, fontType, fontStyleFlags, fontSize,
					ascent, descent, unitsPerEm, brush, pen, new Point2D.Float(0.0F, -rise), textRenderMode);
			// Vertical writing shifts the glyph by its vertical metrics in thousandths of the font
			// size. Metrics [880, 500] at size 10 give translate(-5, -8.8). Without per-glyph
			// metrics, the origin moves left by half the advance, with a default or fontSize
			// vertical shift.
			if (pdfViewerFont.writingMode == 5) {
				// vertical writing: move the glyph origin by its vertical metrics
				AffineTransform savedTextMatrix = (AffineTransform) matrix.clone();
				AffineTransform translateInstance;
				if (pdfViewerFont.verticalMetrics != null) {
					float[] metrics = (float[]) pdfViewerFont.verticalMetrics.get(new Integer(text.charAt(0)));
					if (metrics != null) {
						float offsetY = metrics[0] / 1000.0F * fontSize;
						float offsetX = metrics[1] / 1000.0F * fontSize;
						translateInstance = AffineTransform.getTranslateInstance(-offsetX, -offsetY);
					} else if (((LoadedViewerFont) pdfViewerFont).defaultVerticalMetrics != null) {
						float offsetY = ((LoadedViewerFont) pdfViewerFont).defaultVerticalMetrics[1];
						translateInstance = AffineTransform.getTranslateInstance(-(advance / 2.0F), -offsetY);
					} else {
						translateInstance = AffineTransform.getTranslateInstance(-(advance / 2.0F), fontSize);
					}
				} else {
					translateInstance = AffineTransform.getTranslateInstance(-(advance / 2.0F), fontSize);
				}
				recordOperation(new ApplyTransform((AffineTransform) translateInstance.clone()));
				recordOperation(textRenderer);
				// The matrix was not changed by the translation above, but it is recorded again so
				// the consumer drops the glyph offset.
				matrix = (AffineTransform) savedTextMatrix.clone();
				recordOperation(new TransformOperator((AffineTransform) matrix.clone()));
			} else {
				recordOperation(textRenderer);
			}
		}
		// The fallback font comes from getSimilarFont, or from a decoded default name when none is
		// found. It is sized to the integer part of the font size.
		if (useFallbackFont) {
			String similarFont = getSimilarFont(fontName);
			if (similarFont == null || similarFont.trim().equals("")) {
				similarFont = PdfCCITTDecodeFilter.decodeString("");
			}
			Font font = new Font(similarFont, fontStyle, (int) fontSize);
			recordOperation(new FontTextRenderer(font));
			String fallbackText = new String(text);
			// For a family with a decoded prefix, a few characters are substituted and every code
			// is moved into the 0xF000 range, as in drawBaseLine.
			if (font.getFamily().startsWith(LoggerFactory.e(""))) {
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < fallbackText.length(); i++) {
					char ch = fallbackText.charAt(i);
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
						default:
							break;
					}
					if (ch > '\u00ff') {
						ch = '\u0097';
					}
					buffer.append((char) (ch | 0xf000));
				}
				fallbackText = buffer.toString();
			}
			String baseFontName = ((LoadedViewerFont) pdfViewerFont).baseFontName;
			int fontStyleFlags = pdfViewerFont.fontStyleFlags;
			int fontType = pdfViewerFont.fontType;
			recordOperation(new TextRenderer(fallbackText, baseFontName, fontType, fontStyleFlags, fontSize, brush, pen,
					new Point2D.Float(0.0F, -rise), textRenderMode));
		}
		if (isRotatedText) {
			matrix = (AffineTransform) savedMatrix.clone();
			recordOperation(new TransformOperator((AffineTransform) matrix.clone()));
		}
	}
	
	/**
	 * Draws non-Type 3 text one character at a time. Each glyph is recorded at the current matrix,
	 * then the matrix is advanced by (width − TJ adjustment) / 1000 × fontSize + Tc, plus Tw for
	 * the word-space character, times Tz. The advances are summed in textWidth.
	 */
	protected void renderTextWithCharSpace(final String text, final String textOperator) throws PdfException, IOException {
		float tdyc = 0.0f, tjOff = 0.0f, tjWidth = 0.0f;
		String tmpStr = text;
		
		int pch=0;
		int offset = pdfViewerFont.firstChar;
		float charWidth = wordSpace;
		
		float m1 = TcCharSpace;
		
		
		// After a cm inside the text object, the previous string's width is applied first, along y
		// for vertical fonts. This is skipped for the single-quote operator, which has already
		// repositioned.
		if(is_cm_after_BT && !textOperator.equals("'")) {
			AffineTransform cmAfterBT = null;

			if(pdfViewerFont.writingMode == 5) {
				cmAfterBT = AffineTransform.getTranslateInstance(0.0d, textWidth);
				matrix.concatenate(cmAfterBT);
				recordOperation(new ApplyTransform((AffineTransform) cmAfterBT.clone()));
			} else {
				cmAfterBT = AffineTransform.getTranslateInstance(textWidth, 0.0d);
				matrix.concatenate(cmAfterBT);
				recordOperation(new ApplyTransform((AffineTransform) cmAfterBT.clone()));
			}

			is_cm_after_BT = false;
		}
		
		textWidth = 0.0f;
		
		// Entry 0 of TJWidthArray is the offset before the first character. For example, -250 at
		// size 12 moves 3 units forward, or 3 back for rotated text. It is applied even when the
		// text is empty.
		float tjOff1 = (float) TJWidthArray[0];
		float realTJM1 = 0.0f;
		if(isRotatedText) {
			realTJM1 = (-tjOff1 / 1000f) * -fontSize;
		} else {
			realTJM1 = (-tjOff1 / 1000f) * fontSize;
		}
		
		if(pdfViewerFont.writingMode == 5) {
			AffineTransform cmAfterTJ = AffineTransform.getTranslateInstance(0.0d, realTJM1);
			matrix.concatenate(cmAfterTJ);
			recordOperation(new ApplyTransform((AffineTransform) cmAfterTJ.clone()));
		} else {
			AffineTransform cmAfterTJ = AffineTransform.getTranslateInstance(realTJM1, 0.0d);
			matrix.concatenate(cmAfterTJ);
			recordOperation(new ApplyTransform((AffineTransform) cmAfterTJ.clone()));
		}

		if(text.equals("")) return;

		for (int i = 0; i < tmpStr.length();i++) {
			tjOff = 0.0f;
			tjWidth = 0.0f;
			
			String createrStr = String.valueOf(tmpStr.charAt(i));
			String createrStr2 = String.valueOf(tmpStr.charAt(i));

			// Character 0xFFFF marks a TJ number in the string. It draws nothing and moves by
			// −tjWidth / 1000 × fontSize × Tz, so 100 at size 10 and Tz 1 moves 1 unit back.
			if(tmpStr.charAt(i) == 65535){
				if(tmpStr.length() < TJWidthArray.length) {
					tjWidth = (float) TJWidthArray[i + 1];
				}

				float tjTdM1 = 0.0f;

				if(isRotatedText) {
					tjTdM1 = ((tjOff - tjWidth) / 1000f) * -fontSize;
				} else {
					tjTdM1 = ((tjOff - tjWidth) / 1000f) * fontSize;
				}

				tdyc = tjTdM1;

				if(TzHorizontalScale != 0) {
					tdyc *= TzHorizontalScale;
				}

				if(pdfViewerFont.writingMode == 5) {
					AffineTransform realTJ2 = AffineTransform.getTranslateInstance(0.0d, tdyc);
					matrix.concatenate(realTJ2);
					recordOperation(new ApplyTransform((AffineTransform) realTJ2.clone()));
				} else {
					AffineTransform realTJ2 = AffineTransform.getTranslateInstance(tdyc, 0.0d);
					matrix.concatenate(realTJ2);
					recordOperation(new ApplyTransform((AffineTransform) realTJ2.clone()));
				}

				textWidth = textWidth + tdyc;

			} else if (textRenderMode != 3) {
				if(tmpStr.length() < TJWidthArray.length) {
					tjWidth = (float) TJWidthArray[i + 1];
				}

				pch = createrStr2.charAt(0);

				float midFont = 0.0f;
				// Font type 4 indexes widths by the raw character code. Codes outside the array,
				// or a stored sentinel value, fall back to the missing width.
				if(pdfViewerFont.fontType == 4) {
					char s = tmpStr.charAt(i);
					if(pdfViewerFont.widths == null || s < 0 || s >= pdfViewerFont.widths.length)
						midFont = ((LoadedViewerFont) pdfViewerFont).missingWidth;
					else if((midFont = pdfViewerFont.widths[s]) == -2.1474836E09F)
						midFont = ((LoadedViewerFont) pdfViewerFont).missingWidth;
				} else if(pdfViewerFont.fontType == 1 && !pdfViewerFont.isEmbedded() && !pdfViewerFont.encodingName.equalsIgnoreCase(PdfCCITTDecodeFilter.decodeString("")) 
						&& !pdfViewerFont.encodingName.equalsIgnoreCase("Symbol") && pdfViewerFont.firstChar == 32 && pdfViewerFont.widths.length == 315) {
					int widthForForNonEmbChar;
					// A width from the non-embedded font lookup wins; -1 means no entry, and the
					// code falls back to the widths array.
					if((widthForForNonEmbChar = ((SimpleViewerFont) pdfViewerFont).getWidthForForNonEmbChar(tmpStr.charAt(i))) != -1) {
						midFont = widthForForNonEmbChar;
					} else {
						if(pch < 0) {
							pch = 129 - Math.abs(pch) + 127;
						}
						int index = pch >= offset ? (pch - offset) : (offset - pch);
						midFont = pdfViewerFont.widths != null && index < pdfViewerFont.widths.length 
								? pdfViewerFont.widths[index] 
										: ((LoadedViewerFont) pdfViewerFont).defaultWidth;
					}
				} else {
					if(pch < 0) {
						pch = 129 - Math.abs(pch) + 127;
					}
					// Other fonts index relative to firstChar. With firstChar 32, 'A' reads
					// widths[33], and indexes past the end use the default width.
					int index = pch >= offset ? (pch - offset) : (offset - pch);
					midFont = pdfViewerFont.widths != null && index < pdfViewerFont.widths.length 
							? pdfViewerFont.widths[index]
									: ((LoadedViewerFont) pdfViewerFont).defaultWidth;
				}

				float midTJ = 0.0f;

				// Example: width 500, no TJ adjustment, size 12 and Tc 0.5 give 6.5. Rotated text
				// negates only the width part, giving -5.5.
				if(isRotatedText) {
					midTJ = ((midFont - tjWidth) / 1000f) * -fontSize
					+ m1;
				} else {
					midTJ = ((midFont - tjWidth) / 1000f) * fontSize
					+ m1;
				}

				if(createrStr.equals(LoggerFactory.e(""))) {
					midTJ = midTJ + charWidth;
				}

				// A zero Tz leaves the advance unscaled instead of collapsing it.
				if(TzHorizontalScale != 0) {
					midTJ = midTJ * TzHorizontalScale;
				}

				// The glyph is drawn before the advance, so it sits at the position reached by the
				// previous characters.
				if (jFont != null) {
					drawBaseLine(createrStr, pdfBrush);
				} else if (fontProcessorFont != null) {
					drawBaseLineUsingFontProcessorFont(createrStr, pdfBrush, midTJ);
				}

				if(pdfViewerFont.writingMode == 5) {
					AffineTransform cmTJ = AffineTransform.getTranslateInstance(0.0d, midTJ);
					matrix.concatenate(cmTJ);
					recordOperation(new ApplyTransform((AffineTransform) cmTJ.clone()));
				} else {
					AffineTransform cmTJ = AffineTransform.getTranslateInstance(midTJ, 0.0d);
					matrix.concatenate(cmTJ);
					recordOperation(new ApplyTransform((AffineTransform) cmTJ.clone()));
				}

				textWidth = midTJ + textWidth;
			}
		}
	}
	
}
