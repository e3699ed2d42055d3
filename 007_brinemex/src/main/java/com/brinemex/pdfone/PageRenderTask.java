/*
 * Turns one PDF page into an ordered stream of page elements for a viewer or printer. The
 * inherited content-stream callbacks update the drawing state, and the overrides here mirror each
 * change by emitting an element: matrices, save and restore, shapes, glyph text, images and alpha
 * changes. emitElement sends each element to the shared PageObjectQueue, or, while a pattern cell
 * is being recorded, to the list on top of patternObjectsListStack. Form fields, annotations, form
 * XObjects, pattern cells and Type 3 glyphs are rendered by building content bytes and parsing
 * them with a fresh ContentStreamProcessor that shares this object's state. endOfPage renders
 * fields and other annotations, then always queues an end marker.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.brinemex.pdfone.readers.T1PFBReader;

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
 * Implements Runnable so a worker thread can parse the page through run, which calls
 * startProcessing; the inherited ObjectContext holds the page, the matrices and the resource
 * stacks that every method here reads and changes.
 */
class PageRenderTask extends ObjectContext implements Runnable {
	/**
	 * Set once in the constructor from the type of the error sender; it decides whether the screen
	 * rule (skip no-view items) or the print rule (keep only print-flagged items) filters fields
	 * and annotations.
	 */
	private boolean isPrinting;

	/**
	 * Receives every element emitted while no pattern cell is being recorded, plus the
	 * end-of-objects marker that endOfPage always puts last.
	 */
	private PageObjectQueue objectBuffer;

	static final int INVISIBLE_FLAG = 1;

	/**
	 * Bit value 2; a field or annotation with this bit is skipped in both screen and print mode.
	 */
	static final int HIDDEN_FLAG = 1 << 1;

	/**
	 * Bit value 4; when printing, a field or annotation is drawn only if this bit is set.
	 */
	static final int PRINT_FLAG = 1 << 2;

	/**
	 * Bit value 32; the item is skipped on screen but may still print if it also carries
	 * PRINT_FLAG.
	 */
	static final int NO_VIEW_FLAG = 1 << 5;

	/**
	 * Bit value 33554432; with RADIO_FLAG and NO_TOGGLE_TO_OFF_FLAG it sets the useAs case in
	 * processButtonField.
	 */
	static final int RADIOS_IN_UNISON_FLAG = 1 << 25;

	/**
	 * Bit value 32768; with PUSHBUTTON_FLAG clear it marks a field as a radio button in
	 * processNonTerminalField and processButtonField.
	 */
	static final int RADIO_FLAG = 1 << 15;

	/**
	 * Bit value 65536; a set pushbutton bit makes processButtonField draw the fixed default
	 * appearance name.
	 */
	static final int PUSHBUTTON_FLAG = 1 << 16;

	static final int NO_TOGGLE_TO_OFF_FLAG = 1 << 14;

	/**
	 * Built in the constructor over the page itself; startProcessing runs it and finishProcessing
	 * stops it. renderContentBytes declares a local of the same name, so nested parsing never
	 * touches this field.
	 */
	ContentStreamProcessor pageProcessor;

	/**
	 * The error sender doubles as the printing switch: only a PdfPrinter sender turns on
	 * print-mode flag filtering.
	 */
	public PageRenderTask(int pageNum, PdfDocument doc,
			PdfRenderErrorHandler renderErrorHandler, Object renderErrorSender,
			PageObjectQueue viewerObjectBuffer) throws PdfException, IOException {
		super(pageNum, doc);
		this.errorHandler = renderErrorHandler;
		this.spareObject = renderErrorSender;
		this.objectBuffer = viewerObjectBuffer;
		isPrinting = spareObject instanceof PdfPrinter;
		pageProcessor = new ContentStreamProcessor(this, page);
	}

	/**
	 * Holds no resources of its own, so there is nothing to release.
	 */
	public void dispose() {
	}

	/**
	 * Used when the document overrides stored field appearances: AcroFormAppearance supplies a
	 * stream per field, and fields that have one are drawn at once through
	 * drawFormFieldAppearance. Fields with no stream and type code 3 add their Kids entries to a
	 * list, and those with type code 4 add a reference to themselves. That list is then rendered
	 * through processFormFieldsList, after every field that has a stream.
	 */
	private void processOverriddenFormFields() throws PdfException,
			IOException {
		List annotsList = page.getAllFormFields();
		ArrayList nonTerminalFieldKids = new ArrayList();

		AcroFormAppearance formAppearances = new AcroFormAppearance(
				(PdfDocument) page.originDoc);
		PdfFormField currFormField;
		PdfStream appearanceStream;

		for (Iterator i = annotsList.iterator(); i.hasNext();) {
			currFormField = (PdfFormField) i.next();
			int flags = currFormField.getFlags();
			// The three checks run in a fixed order: hidden always skips; no-view skips only on
			// screen; when printing, a field without the print bit is skipped. Example: flags 36
			// (32 + 4) is skipped on screen but drawn when printing.
			if ((flags & HIDDEN_FLAG) == HIDDEN_FLAG)
				continue;
			if (((flags & NO_VIEW_FLAG) == NO_VIEW_FLAG) && (!isPrinting))
				continue;
			if ((isPrinting) && ((flags & PRINT_FLAG) != PRINT_FLAG))
				continue;

			appearanceStream = formAppearances.getAppearance(currFormField,
					page);

			// -- process form fields which do not have appearance streams
			if (appearanceStream == null) {
				// Fields of any other type code with no appearance stream are dropped by the
				// continue below.
				if ((currFormField.getType() == 4)
						|| (currFormField.getType() == 3)) {
					// render the kids of this field
					if (currFormField.getType() == 3) {
						PdfArray nonTerminalFieldsKidsArray = (PdfArray) currFormField.fieldDict
								.getValue(new PdfName("Kids"));
						// The cast assumes the Kids value is a PdfArray backed by an ArrayList; a
						// null or empty list adds nothing.
						ArrayList nonTerminalFieldsKidsList = (ArrayList) nonTerminalFieldsKidsArray
								.getList();
						if ((nonTerminalFieldsKidsList != null)
								&& (nonTerminalFieldsKidsList.size() > 0))
							nonTerminalFieldKids.addAll(nonTerminalFieldsKidsList);
					}
					// otherwise process the field's own widget annotation
					else {
						// The reference is built from the field dictionary's object and generation
						// numbers, so getObject in processFormFieldsList can resolve it back to
						// the same dictionary as a widget annotation.
						PdfIndirectReference childFieldRef = new PdfIndirectReference(
								currFormField.fieldDict.originalObjNo,
								currFormField.fieldDict.genNumber);
						nonTerminalFieldKids.add(childFieldRef);
					}
				}

				continue;
			}

			drawFormFieldAppearance(currFormField, appearanceStream);
		}

		// Runs after the loop, so fields drawn from collected kids or self references are emitted
		// after every field that had an appearance stream.
		processFormFieldsList(nonTerminalFieldKids);
	}

	/**
	 * Draws the current pattern fill into the area of the shape just built. On the first use of a
	 * cell, its content is rendered once into a fresh element list and cached in renderedObjects.
	 * Every later fill with the same cell reuses that list, and tilePattern runs on both paths. It
	 * returns at once when there is no pattern cell or the fill is not a pattern fill.
	 */
	private void renderPatternCell() {
		if (patternCell == null || patternGraphicsState.isPatternFill == false)
			return;

		if (patternCell.renderedObjects == null) {
			// Pushing a new list diverts every emitElement call into it until the matching pop
			// below, so the cell content is recorded and not sent to the queue.
			patternObjectsListStack.push(new ArrayList());
			miscResourceStack.push(patternCell.resources);

			try {
				// --- save host graphics state --- //
				saveGraphicsState();

				// form the pattern main matrix
				// ptnCT_Matrix = base modelCTM * Matrix
				AffineTransform ctm = (AffineTransform) ((AffineTransform) patternCtmStack
						.peek()).clone();
				// baseMatrix and originMatrix are kept on the cell for the top-level branch of
				// tilePattern, which emits originMatrix and concatenates a flipped baseMatrix.
				patternCell.baseMatrix = (AffineTransform) ctm.clone();

				patternCell.originMatrix = (AffineTransform) pageOriginMatrixJava.clone();

				AffineTransform atrForPatternCtmStack = new AffineTransform(
						patternCell.matrixValues);
				ctm.concatenate(atrForPatternCtmStack);
				patternCtmStack.push(ctm);

				// Set up for parsing the pattern cell bytes
				byte[] patternBytes = patternCell.contentStream.toByteArray();

				// store the pattern cell and its graphics state
				pushToPatternCellStack(patternCell);
				pushToPatternGraphicsStateStack(patternGraphicsState);

				// Clearing these fields stops a fill inside the cell content from trying to render
				// this same cell again; the values are kept on the stacks and restored in the
				// finally block.
				patternCell = null;
				patternGraphicsState = null;

				// Reset the parameters so that they do not take the settings
				// used in the context from which pattern is being rendered
				ShapeDrawing savedCurrPdfViewerShape = currPdfViewerShape;

				// The user matrix and lastCM_GState are saved and then cleared, so the cell
				// content starts from an identity matrix and not from the state of the shape being
				// filled.
				AffineTransform savedMatrix = (AffineTransform) this.matrix
						.clone();
				AffineTransform savedLastCM_GState = null;
				if (lastCM_GState != null)
					savedLastCM_GState = (AffineTransform) lastCM_GState.clone();
				this.matrix = new AffineTransform();
				lastCM_GState = null;
				// --- process pattern cell --- //
				try {
					renderContentBytes(patternBytes);
				} finally {
					this.matrix = savedMatrix;
					this.lastCM_GState = savedLastCM_GState;
					currPdfViewerShape = savedCurrPdfViewerShape;
					patternCell = (ImageMask) popFromPatternCellStack();
					patternGraphicsState = (PdfPatternGraphicsState) popFromPatternGraphicsStateStack();
					patternCtmStack.pop();

					// --- restore host graphics state --- //
					restoreGraphicsState();
				}
			} catch (IOException ioe) {
				// Parse failures are reported without being rethrown, so the list recorded so far
				// is still cached and tiled.
				sendRenderError(ioe);
			} catch (PdfException pe) {
				sendRenderError(pe);
			}

			// This pop matches the push before the try; the list holds every element emitted while
			// the cell content was parsed.
			patternCell.renderedObjects = (ArrayList) patternObjectsListStack.pop();

			if (!miscResourceStack.empty())
				miscResourceStack.pop();
		}

		// tile the pattern over the current shape
		tilePattern();
	}

	/**
	 * Picks an appearance for a field that has no field type of its own, trying in order: a stream
	 * found directly under the fixed default name; a name value stored on the field; a state name
	 * read from the parent dictionary. The first match is drawn through processAppearanceByName
	 * and the method returns; if none matches, nothing is drawn.
	 */
	protected void processNonTerminalField(PdfDict fieldDict)
			throws IOException, PdfException {
		if (getAppearanceStreamByName(fieldDict, new PdfName("")) != null) {
			processAppearanceByName(fieldDict, new PdfName(""));
			return;
		}
		PdfObject normalAppearance = getObject(fieldDict
				.getValue(new PdfName("")));
		if (!PdfNull.isNull(normalAppearance)
				&& (normalAppearance instanceof PdfName)) {
			processAppearanceByName(fieldDict, (PdfName) normalAppearance);
			return;
		}
		PdfObject parent = getObject(fieldDict
				.getValue(new PdfName("Parent")));
		// With no parent dictionary there is no state to fall back on, so the field is left
		// undrawn.
		if ((parent == null) || !(parent instanceof PdfDict))
			return;
		PdfDict parentFieldDict = (PdfDict) parent;
		PdfObject parentFieldFlags = getObject(parentFieldDict
				.getValue(new PdfName("")));
		if ((!PdfNull.isNull(parentFieldFlags))
				&& (parentFieldFlags instanceof PdfInteger)) {
			int fieldFlagsVal = ((PdfInteger) parentFieldFlags).getInt();
			// Radio means bit 15 set and bit 16 clear: flags 32768 is a radio, while 98304 (both
			// bits) is a pushbutton and falls through without drawing.
			boolean isRadioButton = ((fieldFlagsVal & RADIO_FLAG) == RADIO_FLAG)
					&& ((fieldFlagsVal & PUSHBUTTON_FLAG) == 0);
			if (isRadioButton) {
				PdfObject stateValue = getObject(parentFieldDict
						.getValue(new PdfName("")));
				if ((stateValue != null) && (stateValue instanceof PdfName)) {
					processAppearanceByName(fieldDict, (PdfName) stateValue);
					return;
				}
			}
		} else {
			PdfObject stateValue = getObject(parentFieldDict
					.getValue(new PdfName("")));
			if ((stateValue != null) && (stateValue instanceof PdfName)) {
				processAppearanceByName(fieldDict, (PdfName) stateValue);
				return;
			}
		}
	}

	/**
	 * Chooses the image decoder from the last entry of the image's filter chain. Codes 0 to 5
	 * share RasterImageRenderer, and codes 6, 7, 8 and 9 each have their own class. Any other code
	 * emits nothing, so the image is silently not drawn. The decoder itself is emitted as the page
	 * element.
	 */
	public void drawImageXObject(PdfStream imageStream, boolean isInline)
			throws IOException, PdfException {
		PdfImage pdfImage = new PdfImage(imageStream, isInline, this);

		int[] filterTypes = pdfImage.filterTypes;

		int lastImageFilter = filterTypes[(filterTypes.length - 1)];
		switch (lastImageFilter) {
		case 6:
			BaseImageDecoder jpegImageDecoder = new StreamImageDecoder(
					pdfImage);
			if (jpegImageDecoder != null)
				emitElement(jpegImageDecoder);
			break;
		case 8:
			BaseImageDecoder jbigImageDecoder = new ImageStreamDecoder(pdfImage);
			if (jbigImageDecoder != null)
				emitElement(jbigImageDecoder);
			break;
		case 9:
			BaseImageDecoder ccittImageDecoder = new CcittImageRenderer(
					pdfImage);
			if (ccittImageDecoder != null)
				emitElement(ccittImageDecoder);
			break;
		case 7:
			BaseImageDecoder jpegShadingRenderer = new ShadingRenderer(pdfImage);
			if (jpegShadingRenderer != null)
				emitElement(jpegShadingRenderer);
			break;
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			BaseImageDecoder imageDecoder = new RasterImageRenderer(pdfImage);
			if (imageDecoder != null)
				emitElement(imageDecoder);
			break;
		}
	}

	/**
	 * Builds bytes from a fixed string, encoded with a charset name read through T1PFBReader, and
	 * parses them before any field or annotation content. createAndAddDefaultContentStreamEnd runs
	 * after that content, and renderFormFieldContent and computePageBounds always call the two as
	 * a pair.
	 */
	protected void createAndAddDefaultContentStreamStart() throws IOException,
			PdfException {
		String contentString = T1PFBReader.decodeString("");

		// store the default content stream bytes
		ByteArrayOutputStream contentBuffer = new ByteArrayOutputStream();
		contentBuffer.write(contentString
				.getBytes(T1PFBReader.decodeString("")));
		contentBuffer.flush();
		byte[] defaultStartContentBytes = contentBuffer.toByteArray();

		// render the content bytes
		renderContentBytes(defaultStartContentBytes);
	}

	/**
	 * After the base class restores the font that a graphics-state restore brings back, the
	 * consumer is sent a matching AWT font renderer; with no Java font there is nothing to send.
	 */
	protected void readFontAfterGraphicsRestore(String fontResName,
			float fontSize) throws IOException, PdfException {
		super.readFontAfterGraphicsRestore(fontResName, fontSize);

		if (jFont == null)
			return;

		// deriveFont at the same size yields a separate Font object for the emitted renderer.
		AwtFontRenderer fontRenderer = new AwtFontRenderer(jFont.deriveFont(jFont
				.getSize2D()));
		emitElement(fontRenderer);
	}

	/**
	 * Each call makes its own processor over the given bytes, so nested content (appearances, form
	 * XObjects, pattern cells, Type 3 glyphs) is parsed to completion before the caller goes on,
	 * and it changes this object's shared state as it runs.
	 */
	void renderContentBytes(byte[] contentBytes) throws IOException,
			PdfException {
		ContentStreamProcessor pageProcessor = new ContentStreamProcessor(this,
				contentBytes);
		pageProcessor.processContentStream();
	}

	/**
	 * The base class builds the shape; renderPatternCell then emits any pattern tiles clipped to
	 * that shape before the shape itself, so a pattern fill is drawn first.
	 */
	public void fillStrokePathUsingEvenOddRule() {
		super.fillStrokePathUsingEvenOddRule();
		renderPatternCell();
		emitElement(currPdfViewerShape);
	}

	protected void renderTextWithCharSpace(String text, String operand)
			throws PdfException, IOException {

		int i = 0;
		float canvasWidth = 0F;
		float canvasHeight = 0F;
		float topEdgeOffset = 0F;
		float leftEdgeOffset = 0F;
		String strToDraw = text;
		int firstChar = pdfViewerFont.firstChar;

		float wordSpace = this.wordSpace;
		float character_spacing = TcCharSpace;

		// Starting point of next text occurrence is needed only when current
		// text occurrence is within the same line.
		if (is_cm_after_BT && !operand.equals("'")) {
			// On handling text, the matrix is transformed to where the next
			// text occurence should start
			if (pdfViewerFont.writingMode == 5)
			// vertical writing
			{
				AffineTransform fTransform = AffineTransform
						.getTranslateInstance(0, textWidth);
				matrix.concatenate(fTransform);
				emitElement(new TransformOperation((AffineTransform) fTransform
						.clone()));
			} else {
				AffineTransform fTransform = AffineTransform
						.getTranslateInstance(textWidth, 0);

				matrix.concatenate(fTransform);
				emitElement(new TransformOperation((AffineTransform) fTransform
						.clone()));
			}
			is_cm_after_BT = false;

		}

		// Reset here so textWidth covers only the string drawn by this call.
		textWidth = 0.0F;

		// Pseudoness -> -Td * fontSize /1000
		float firstTd = TJWidthArray[0];
		float pseudoness = 0;

		if (isRotatedText)
			pseudoness = (-firstTd / 1000) * (-fontSize);

		else
			pseudoness = (-firstTd / 1000) * (fontSize);

		if (pdfViewerFont.writingMode == 5)
		// vertical writing
		{
			AffineTransform fTransform = AffineTransform
					.getTranslateInstance(0, pseudoness);
			matrix.concatenate(fTransform);
			emitElement(new TransformOperation((AffineTransform) fTransform
					.clone()));
		} else {
			AffineTransform fTransform = AffineTransform
					.getTranslateInstance(pseudoness, 0);

			matrix.concatenate(fTransform);
			emitElement(new TransformOperation((AffineTransform) fTransform
					.clone()));
		}

		if (strToDraw.equals(""))
			return;

		i = 0;
		while ((i) < strToDraw.length()) {
			float width = 0F;
			float pseudoWidth = 0F;
			String str = String.valueOf(strToDraw.charAt(i));
			String charOfStrToDraw = String.valueOf(strToDraw.charAt(i));

			// An adjustment slot moves by -(adjustment)/1000 times size, scaled by
			// TzHorizontalScale when that is nonzero, and adds to textWidth without drawing a
			// glyph.
			if (strToDraw.charAt(i) == '\uffff') {
				// Per-character adjustments are read only when TJWidthArray is longer than the
				// string; otherwise every character uses 0.
				if (strToDraw.length() < TJWidthArray.length) {
					pseudoWidth = TJWidthArray[i + 1];
				} else {
					pseudoWidth = 0.0F;
				}

				if (isRotatedText)
					pseudoness = ((width - pseudoWidth) / 1000)
							* (-fontSize) * 1;
				else
					pseudoness = ((width - pseudoWidth) / 1000) * (fontSize)
							* 1;

				if (this.TzHorizontalScale != 0.0F) {
					pseudoness = pseudoness * TzHorizontalScale;
				}

				if (pdfViewerFont.writingMode == 5)
				// vertical writing
				{
					AffineTransform fTransform = AffineTransform
							.getTranslateInstance(0, pseudoness);
					matrix.concatenate(fTransform);
					emitElement(new TransformOperation(
							(AffineTransform) fTransform.clone()));
				} else {
					AffineTransform fTransform = AffineTransform
							.getTranslateInstance(pseudoness, 0);

					matrix.concatenate(fTransform);
					emitElement(new TransformOperation(
							(AffineTransform) fTransform.clone()));
				}

				textWidth = textWidth + pseudoness;

				i = i + 1;
				continue;
			}

			// Render mode 3 skips a character before any width is computed, so it neither draws
			// nor advances.
			if (textRenderMode == 3) {
				i = i + 1;
				continue;
			}
			// A general arrangement to consider the Td into consideration has
			// to take place here
			if (strToDraw.length() < TJWidthArray.length) {
				pseudoWidth = TJWidthArray[i + 1];
			} else {
				pseudoWidth = 0;
			}

			char chCode = charOfStrToDraw.charAt(0);
			float widthForEmbChar = 0.0f;

			// --- Get Width
			if (pdfViewerFont.fontType == 4) {
				char charCode = strToDraw.charAt(i);

				if (pdfViewerFont.widths != null && charCode >= 0
						&& charCode < pdfViewerFont.widths.length) {
					widthForEmbChar = pdfViewerFont.widths[charCode];

					// Handle case for missing glyphs
					if (widthForEmbChar == Float.MIN_VALUE)
						widthForEmbChar = pdfViewerFont.missingWidth;
				} else {
					widthForEmbChar = pdfViewerFont.missingWidth;
				}

			} else if (pdfViewerFont.fontType == 1
					&& pdfViewerFont.isSymbolic() == false
					&& pdfViewerFont.baseFontName
							.equalsIgnoreCase("ZapfDingbats") == false
					&& pdfViewerFont.baseFontName.equalsIgnoreCase("Symbol") == false
					&& pdfViewerFont.firstChar == 32
					&& pdfViewerFont.widths.length == 315) {

				float adobeGlyphWidth = ((NonEmbeddedViewerFont) pdfViewerFont)
						.getWidthForForNonEmbChar(strToDraw.charAt(i));

				if (adobeGlyphWidth != -1) {
					widthForEmbChar = adobeGlyphWidth;
				} else {
					if (chCode < 0)
						chCode = (char) (129 - Math.abs(chCode) + 127);
					int k = 0;
					// The index is the distance from firstChar on either side: with firstChar 32,
					// code 65 gives index 33, and code 30 gives index 2; an index past the table
					// uses defaultWidth.
					if (chCode >= firstChar) {
						k = chCode - firstChar;
					} else {
						k = firstChar - chCode;
					}

					if (pdfViewerFont.widths != null
							&& k < pdfViewerFont.widths.length) {
						widthForEmbChar = pdfViewerFont.widths[k];
					} else {
						widthForEmbChar = pdfViewerFont.defaultWidth;
					}
				}

			} else {
				if (chCode < 0)
					chCode = (char) (129 - Math.abs(chCode) + 127);
				int k = 0;
				if (chCode >= firstChar) {
					k = chCode - firstChar;
				} else {
					k = firstChar - chCode;
				}
				if (pdfViewerFont.widths != null && k < pdfViewerFont.widths.length) {
					widthForEmbChar = pdfViewerFont.widths[k];
				} else {
					widthForEmbChar = pdfViewerFont.defaultWidth;
				}
			}

			// Advance is (glyph width - adjustment)/1000 times size plus Tc: width 500, adjustment
			// 0, size 10 and Tc 0.5 give 5.5, before the word-space check and horizontal scaling.
			if (isRotatedText)
				width = ((widthForEmbChar - pseudoWidth) / 1000) * (-fontSize)
						* 1 + character_spacing;
			else
				width = ((widthForEmbChar - pseudoWidth) / 1000) * (fontSize)
						* 1 + character_spacing;

			if (charOfStrToDraw.equals(T1PFBReader.decodeString("")))
				width += wordSpace;

			// A scale of zero is treated as unset and leaves the width unscaled.
			if (this.TzHorizontalScale != 0.0F) {
				width = width * TzHorizontalScale;
			}

			// A Java font is preferred over a font-processor font; with neither, the character
			// still advances but nothing is drawn.
			if (jFont != null) {
				drawBaseLine(charOfStrToDraw, pdfBrush);
			} else if (fontProcessorFont != null) {
				drawBaseLineUsingFontProcessorFont(charOfStrToDraw, pdfBrush,
						width);
			}

			if (pdfViewerFont.writingMode == 5)
			// vertical writing
			{
				AffineTransform fTransform = AffineTransform
						.getTranslateInstance(0, width);
				matrix.concatenate(fTransform);
				emitElement(new TransformOperation((AffineTransform) fTransform
						.clone()));
			} else {
				AffineTransform fTransform = AffineTransform
						.getTranslateInstance(width, 0);
				matrix.concatenate(fTransform);
				emitElement(new TransformOperation((AffineTransform) fTransform
						.clone()));
			}

			textWidth = textWidth + width;
			i = i + 1;
		}
	}

	/**
	 * Counterpart of createAndAddDefaultContentStreamStart; the fixed bytes it parses follow all
	 * field or annotation content.
	 */
	protected void createAndAddDefaultContentStreamEnd() throws IOException,
			PdfException {
		String contentString = "";

		// store the default content stream bytes
		ByteArrayOutputStream contentBuffer = new ByteArrayOutputStream();
		contentBuffer.write(contentString
				.getBytes(T1PFBReader.decodeString("")));
		contentBuffer.flush();
		byte[] defaultEndContentBytes = contentBuffer.toByteArray();

		// render the content bytes
		renderContentBytes(defaultEndContentBytes);
	}

	/**
	 * Wraps form XObject content in q and Q operators so its graphics state changes stay local.
	 * When a Matrix array is present, an inner q, the matrix values with a decoded operator
	 * suffix, the content and an inner Q are written in the middle. With no Matrix only the
	 * content sits between the outer q and Q. The bbox argument is not read.
	 */
	protected byte[] getFormXObjectBytesForRendering(ByteBuffer formXObjectBuffer, PdfObject matrix, PdfObject bbox) {
		byte[] formXObjectMatrixBytes = null;

		if ((matrix != null) && (matrix instanceof PdfArray)) {
			List formXObjectMatrixElements = ((PdfArray) matrix).getList();

			float formXObjectMatrixSusseptanceElement = (float) (((PdfNumber) formXObjectMatrixElements
					.get(4)).getFloat());
			float formXObjectMatrixReactanceElement = (float) (((PdfNumber) formXObjectMatrixElements
					.get(5)).getFloat());

			// Elements 4 and 5 are rewritten as PdfFloat objects holding the values just read, so
			// their string forms come from PdfFloat when the matrix text is built below.
			formXObjectMatrixElements.set(4, new PdfFloat(
					formXObjectMatrixSusseptanceElement));
			formXObjectMatrixElements.set(5, new PdfFloat(
					formXObjectMatrixReactanceElement));

			// handle form XObject's matrix
			StringBuffer formXObjMatrixValues = new StringBuffer();

			if (formXObjectMatrixElements.size() > 0) {
				for (Iterator i = formXObjectMatrixElements.iterator(); i
						.hasNext();) {
					formXObjMatrixValues.append(i.next());
				}
				formXObjMatrixValues.append(T1PFBReader
						.decodeString(""));
			}

			// --- add the matrix operator to the content stream --- //
			formXObjectMatrixBytes = formXObjMatrixValues.toString().trim()
					.getBytes();

		}

		// store the content stream bytes
		int size = formXObjectBuffer.limit();
		// All bytes up to the buffer's limit are copied, so the buffer must still be at position
		// 0.
		byte[] formXObjectContentStream = new byte[size];
		formXObjectBuffer.get(formXObjectContentStream, 0, formXObjectBuffer
				.limit());
		ByteArrayOutputStream tempInputStream = new ByteArrayOutputStream();
		tempInputStream.write((int) 'q');
		tempInputStream.write(' ');

		if (formXObjectMatrixBytes != null) {
			tempInputStream.write((int) 'q');
			tempInputStream.write(' ');
			tempInputStream.write(formXObjectMatrixBytes, 0,
					formXObjectMatrixBytes.length);
			tempInputStream.write(' ');

			tempInputStream.write(' ');
			tempInputStream.write(formXObjectContentStream, 0,
					formXObjectContentStream.length);
			tempInputStream.write(' ');
			tempInputStream.write((int) 'Q');
			tempInputStream.write(' ');
		} else {
			tempInputStream.write(formXObjectContentStream, 0,
					formXObjectContentStream.length);
			tempInputStream.write(' ');
		}
		tempInputStream.write((int) 'Q');
		tempInputStream.write(' ');
		byte[] appearanceStreamBytes = tempInputStream.toByteArray();
		return appearanceStreamBytes;
	}

	/**
	 * After the base class concatenates the operands, the whole new matrix is emitted: as a
	 * TransformOperation into the recording list while a pattern cell is being recorded, otherwise
	 * as a ViewerMatrixOp to the queue.
	 */
	public void updateCM(float elmt11, float elmt12, float elmt21,
			float elmt22, float xCoord, float yCoord) {

		super.updateCM(elmt11, elmt12, elmt21, elmt22, xCoord, yCoord);

		if (patternObjectsListStack.isEmpty() == false) {
			emitElement(new TransformOperation((AffineTransform) this.matrix
					.clone()));
		} else {
			emitElement(new ViewerMatrixOp(
								(AffineTransform) this.matrix.clone()));
		}
	}

	/**
	 * Choice fields always use the appearance under the fixed default name, with no state lookup.
	 */
	protected void processChoiceField(PdfDict choiceField) throws IOException,
			PdfException {
		processAppearanceByName(choiceField, new PdfName(""));
	}

	public void fillPathUsingEvenOddRule() {
		super.fillPathUsingEvenOddRule();
		renderPatternCell();
		emitElement(currPdfViewerShape);
	}

	/**
	 * Returns S*M*S where S flips the y axis: entries b, c and f change sign. Example: a
	 * translation by (10, 20) becomes a translation by (10, -20), and a pure scale stays the same.
	 */
	private AffineTransform flipYAxis(AffineTransform shapeMatrixAT) {
		double[] m = new double[6];
		shapeMatrixAT.getMatrix(m);

		m[0] = m[0];
		m[1] = -m[1];
		m[2] = -m[2];
		m[3] = m[3];
		m[4] = m[4];
		m[5] = -m[5];

		return (new AffineTransform(m));
	}

	/**
	 * Same as readFontAfterGraphicsRestore: each font change is mirrored to the consumer as an AWT
	 * font renderer when a Java font was resolved.
	 */
	public void updateTextFont(String fontResName, float fontSize)
			throws IOException, PdfException {
		super.updateTextFont(fontResName, fontSize);

		if (jFont == null)
			return;

		AwtFontRenderer fontRenderer = new AwtFontRenderer(jFont.deriveFont(jFont
				.getSize2D()));
		emitElement(fontRenderer);
	}

	/**
	 * Emits the starting matrix before any content so the consumer begins from the same transform,
	 * then parses the whole page on the calling thread.
	 */
	public void startProcessing() {
		prepareProcessing();
		emitElement(new TransformOperation((AffineTransform) this.matrix
				.clone()));
		pageProcessor.processContentStream();
	}

	/**
	 * After the base class ends the text object, the restored user matrix is emitted so later
	 * graphics are not drawn in text space.
	 */
	public void endText() {
		super.endText();
		emitElement(new ViewerMatrixOp((AffineTransform) this.matrix.clone()));
	}

	/**
	 * Errors go to the handler with the sender given to the constructor; without a handler they
	 * are dropped.
	 */
	public void sendRenderError(Throwable renderError) {
		if (errorHandler != null)
			errorHandler.onRenderError(spareObject, renderError);
	}

	/**
	 * Draws each widget annotation in the list according to its field type name. A null type goes
	 * to processNonTerminalField, and "Btn" goes to processButtonField. The other branches compare
	 * the type against fixed names for text, choice and default-appearance handling. A
	 * PdfException is caught per entry, so one bad annotation does not stop the rest, while an
	 * IOException ends the loop.
	 */
	protected synchronized void processFormFieldsList(List fieldsList)
			throws IOException, PdfException {
		// -------- handle appearances of annotations //
		// -------------------------------------------------- //
		PdfObject currAnnot = null;
		for (int i = 0; i < fieldsList.size(); i++) {
			try {
				// Entries may be indirect references; getObject resolves them, and anything that
				// is not a dictionary is skipped.
				currAnnot = getObject((PdfObject) fieldsList.get(i));

				if (!(currAnnot instanceof PdfDict))
					continue;

				PdfName annotSubtype = (PdfName) getObject(((PdfDict) currAnnot)
						.getValue(new PdfName("Subtype")));

				// only widget annotations are handled here
				if ((annotSubtype == null)
						|| (!annotSubtype.getString().equals("Widget"))) {
					continue;
				}

				// Flag word: value 2 hidden, value 32 no view, value 4 print.
				// No bit is set by default.
				int annotFlags = 0;

				// Get the combination of all flag bits
				PdfObject annotFlagsO = getObject(((PdfDict) currAnnot)
						.getValue(new PdfName("")));

				// A missing or null flags entry leaves the flags at 0, which passes the screen
				// checks but fails the print check, so such widgets are not printed.
				if ((annotFlagsO != null) && !(annotFlagsO instanceof PdfNull))
					annotFlags = ((PdfInteger) annotFlagsO).getInt();

				if ((annotFlags & HIDDEN_FLAG) == HIDDEN_FLAG)
					continue;
				if (((annotFlags & NO_VIEW_FLAG) == NO_VIEW_FLAG) && (!isPrinting))
					continue;
				if ((isPrinting && ((annotFlags & PRINT_FLAG) != PRINT_FLAG)))
					continue;

				PdfName fieldTypeObj = (PdfName) getObject(((PdfDict) currAnnot)
						.getValue(new PdfName("")));

				if (fieldTypeObj == null) { // non-terminal field
					processNonTerminalField((PdfDict) currAnnot);
				} else if (fieldTypeObj.getString().equals("Btn")) {
					processButtonField((PdfDict) currAnnot);
				} else if (fieldTypeObj.getString().equals("")) {
					processTextField((PdfDict) currAnnot);
				} else if (fieldTypeObj.getString().equals("")) {
					processChoiceField((PdfDict) currAnnot);
				} else if (fieldTypeObj.getString().equals("")) {
					processAppearanceByName((PdfDict) currAnnot, new PdfName(""));
				}
			} catch (PdfException pe) {
				sendRenderError(pe);
			}
		}
	}

	/**
	 * Looks the appearance dictionary up on the annotation. For the one name the code compares
	 * against, the entry is read straight from that dictionary; any other name is looked up inside
	 * a nested sub-dictionary found under a fixed key. A stream is returned only when the final
	 * entry resolves to a PdfStream; otherwise the result is null.
	 */
	protected PdfStream getAppearanceStreamByName(PdfDict annot,
			PdfName appearanceName) throws IOException, PdfException {
		PdfObject formFieldAppearanceDict = getObject(annot
				.getValue(new PdfName("")));

		if ((formFieldAppearanceDict != null)
				&& (formFieldAppearanceDict instanceof PdfDict)) {

			// --- get the appearance stream --- //
			PdfObject appearanceStreamObject = null;
			PdfObject appearanceStateObj = null;

			if (appearanceName.getString().equals("")) {
				appearanceStateObj = getObject(((PdfDict) formFieldAppearanceDict)
						.getValue(appearanceName));
				appearanceStreamObject = appearanceStateObj;
			} else {
				formFieldAppearanceDict = getObject(((PdfDict) formFieldAppearanceDict)
						.getValue(new PdfName("")));

				if ((formFieldAppearanceDict != null)
						&& (formFieldAppearanceDict instanceof PdfDict)) {
					appearanceStateObj = getObject(((PdfDict) formFieldAppearanceDict)
							.getValue(appearanceName));
					appearanceStreamObject = appearanceStateObj;
				} else {
					return null;
				}
			}

			if ((appearanceStateObj != null)
					&& (appearanceStreamObject instanceof PdfStream)) {
				PdfStream appearanceStream = (PdfStream) appearanceStreamObject;
				return appearanceStream;
			}
		} else {
			return null;
		}

		return null;
	}

	/**
	 * Emits enough copies of the recorded cell to cover the current shape, under a save and a clip
	 * to that shape. The branch depends on patternCtmStack depth. Above one, the pattern sits
	 * inside another pattern cell; there the shape bounds are used with y negated. At the top
	 * level, the shape is mapped by the current CTM and y is measured from the crop box height.
	 * Any failure, such as a matrix that cannot be inverted, is reported and ends the tiling.
	 */
	private void tilePattern() {
		try {
			if (patternCtmStack.size() > 1) {
				Rectangle2D shapeBounds = currPdfViewerShape.shape
						.getBounds2D();

				double scx = shapeBounds.getWidth();
				double scy = shapeBounds.getHeight();
				double clipRegionLeftEdge = shapeBounds
						.getMinX();

				// For cliping
				double clipMinX = shapeBounds.getMinX();
				double clipMinY = -shapeBounds.getMaxY();

				double clipWidth = shapeBounds.getWidth();
				double clipHeight = shapeBounds
						.getHeight();

				AffineTransform patternMatrix = new AffineTransform(
						patternCell.matrixValues);
				AffineTransform patternMatrix_FlippedX = flipYAxis(patternMatrix);

				double xInc = patternCell.xStep;
				double yInc = patternCell.yStep;

				Rectangle2D.Double rectClipBounds = new Rectangle2D.Double(
						clipMinX, clipMinY, clipWidth, clipHeight);

				GeneralPath gPath = new GeneralPath();
				AffineTransform fInverse = patternMatrix
						.createInverse();

				// The clip rectangle is mapped back through the inverse pattern matrix to get the
				// area to cover in pattern space.
				Shape shape = fInverse.createTransformedShape(rectClipBounds);
				Rectangle2D destRectForPatternClip = shape.getBounds2D();

				double xMin = destRectForPatternClip.getX();
				double yMin = destRectForPatternClip.getY();

				double w = destRectForPatternClip.getWidth();
				double h = destRectForPatternClip.getHeight();

				// The tile count is rounded up, and both loops run to the count inclusive, so a
				// partly covered edge still gets a tile.
				int xSteps = (int) Math.ceil(w / xInc);
				int ySteps = (int) Math.ceil(h / yInc);

				// The start is snapped down to a whole step: xMin 37 with xStep 20 gives 20, and a
				// width of 55 gives ceil(2.75) = 3, so tiles start at 20, 40, 60 and 80, reaching
				// 100, past the needed 92.
				xMin = Math.floor(xMin / xInc) * xInc;
				yMin = Math.floor(yMin / yInc) * yInc;

				// render pattern
				// store the graphics state
				emitElement(new ViewerSaveOp());

				// clip to shape
				emitElement(new ViewerClipOp(currPdfViewerShape.shape));

				// draw the pattern
				PdfViewerObjectPatternContainer container = new PdfViewerObjectPatternContainer(
						patternGraphicsState, patternCell);

				for (int i = 0; i <= xSteps; i++) {
					for (int j = 0; j <= ySteps; j++) {
						// --- store the graphics state --- //
						emitElement(new ViewerSaveOp());

						double x = i * xInc;
						double y_pattern = j * yInc;
						double y = y_pattern;

						// Transfromation to set the starting reference point
						// for the pattern cell
						AffineTransform patternTileStartCell = new AffineTransform();
						patternTileStartCell.translate(xMin, yMin);
						patternTileStartCell.translate(x, y);

						// In the nested branch each tile's matrix is wrapped in store and restore
						// pattern matrix elements, as well as the parent pattern matrix pair used
						// by both branches.
						emitElement(new PdfStorePatternMatrix());

						AffineTransform patternTileStartCell_FlippedX = flipYAxis(patternTileStartCell);

						AffineTransform patterTileReferencePt = new AffineTransform(
								patternMatrix_FlippedX);
						patterTileReferencePt
								.concatenate(patternTileStartCell_FlippedX);

						emitElement(new TransformOperation(
								(AffineTransform) patterTileReferencePt));

						emitElement(new PdfStoreParentPatternMatrix());

						// process pattern cell;
						emitElement(container);

						// reset patternParentMatrix
						emitElement(new PdfRestoreParentPatternMatrix());

						// reset pattern cell matrix
						emitElement(new PdfRestorePatternMatrix());

						// --- restore the graphics state --- //
						emitElement(new ViewerRestoreOp());

					}
				}

				// restore the graphics state
				emitElement(new ViewerRestoreOp());
			} else {
				// The current CTM is kept so it can be emitted again after tiling; the top-level
				// branch replaces the consumer's matrix with the cell's originMatrix first.
				AffineTransform current_CTM = (AffineTransform) this.matrix
						.clone();

				Rectangle2D shapeBounds = currPdfViewerShape.shape
						.getBounds2D();

				double scx = shapeBounds.getWidth();
				double scy = shapeBounds.getHeight();

				// render pattern
				// store the graphics state
				emitElement(new ViewerSaveOp());

				// clip to shape
				emitElement(new ViewerClipOp(currPdfViewerShape.shape));

				// draw the pattern
				emitElement(new ViewerMatrixOp(
						(AffineTransform) patternCell.originMatrix.clone()));
				AffineTransform patternAT = (AffineTransform) patternCell.baseMatrix
						.clone();
				AffineTransform patternMatrix = new AffineTransform(
						patternCell.matrixValues);

				AffineTransform patternBase_FlippedY = flipYAxis(patternAT);
				AffineTransform patternMatrix_FlippedY = flipYAxis(patternMatrix);

				// The matrix emitted for drawing is the flipped base matrix times the flipped
				// pattern matrix, while the unflipped product is kept to map the clip area back
				// into pattern space.
				AffineTransform gNewNonOptiPatternCT_matrix = new AffineTransform(
						patternBase_FlippedY);
				gNewNonOptiPatternCT_matrix
						.concatenate(patternMatrix_FlippedY);

				AffineTransform patternCT_matrix_FlippedY = new AffineTransform(
						patternAT);
				patternCT_matrix_FlippedY.concatenate(patternMatrix);

				emitElement(new TransformOperation(
						(AffineTransform) gNewNonOptiPatternCT_matrix));

				double xInc = patternCell.xStep;
				double yInc = patternCell.yStep;

				double clipRegionContentLeftEdge = this.currPdfViewerShape.shape
						.getBounds2D().getMinX();
				double clipRegionLeftEdge = this.currPdfViewerShape.shape
						.getBounds2D().getMinX();
				double clipRegionTopEdge = this.currPdfViewerShape.shape
						.getBounds2D().getMaxY();

				Shape shape;

				shape = current_CTM.createTransformedShape(this.currPdfViewerShape.shape);

				clipRegionContentLeftEdge = shape.getBounds2D().getMinX();
				clipRegionLeftEdge = shape.getBounds2D().getMinX();
				clipRegionTopEdge = shape.getBounds2D().getMaxY();

				double clipMinX = shape.getBounds2D().getMinX();
				// Page y is turned into a top-down value by subtracting the shape's top edge from
				// the crop box height.
				double clipMinY = this.page.cropBoxHeight - shape.getBounds2D().getMaxY();

				double clipWidth = shape.getBounds2D().getWidth();
				double clipHeight = shape.getBounds2D().getHeight();

				Rectangle2D.Double rectClipBounds = new Rectangle2D.Double(
						clipMinX, clipMinY, clipWidth, clipHeight);

				GeneralPath gPath = new GeneralPath();

				AffineTransform fInverse = patternCT_matrix_FlippedY
						.createInverse();

				Shape shape_Flip = fInverse.createTransformedShape(
						rectClipBounds);
				Rectangle2D destRectForPatternClip = shape_Flip.getBounds2D();

				double xMin = destRectForPatternClip.getX();
				double yMin = destRectForPatternClip.getY();

				double w = destRectForPatternClip.getWidth();
				double h = destRectForPatternClip.getHeight();

				int xSteps = (int) Math.ceil(w / xInc);
				int ySteps = (int) Math.ceil(h / yInc);

				xMin = Math.floor(xMin / xInc) * xInc;
				yMin = Math.floor(yMin / yInc) * yInc;

				// draw the pattern
				PdfViewerObjectPatternContainer container = new PdfViewerObjectPatternContainer(
						patternGraphicsState, patternCell);

				// Same inclusive tile loop as the nested branch, but each tile emits only its
				// flipped start translation inside its own save and restore.
				for (int i = 0; i <= xSteps; i++) {
					for (int j = 0; j <= ySteps; j++) {
						// --- store the graphics state --- //
						emitElement(new ViewerSaveOp());

						double x = i * xInc;
						double y_pattern = j * yInc;
						double y = y_pattern;

						// Transfromation to set the starting reference point
						// for the pattern cell
						AffineTransform patternTileStartCell = new AffineTransform();
						patternTileStartCell.translate(xMin, yMin);
						patternTileStartCell.translate(x, y);

						AffineTransform patternTileStartCell_FlippedY = flipYAxis(patternTileStartCell);
						emitElement(new TransformOperation(
								(AffineTransform) patternTileStartCell_FlippedY));

						emitElement(new PdfStoreParentPatternMatrix());

						// process pattern cell;
						emitElement(container);

						// reset patternParentMatrix
						emitElement(new PdfRestoreParentPatternMatrix());

						// --- restore the graphics state --- //
						emitElement(new ViewerRestoreOp());

					}
				}

				// restore the graphics state
				emitElement(new ViewerRestoreOp());

				// Change to present CTM
				emitElement(new ViewerMatrixOp((AffineTransform) current_CTM));
			}
		} catch (Exception e) {
			sendRenderError(e);
		}
	}

	/**
	 * The consumer's font transform scales x by TzHorizontalScale and leaves y unchanged.
	 */
	public void updateTextHorizontalScale(float parameter) {
		super.updateTextHorizontalScale(parameter);
		emitElement(new FontTransformRenderer(AffineTransform.getScaleInstance(
				TzHorizontalScale, 1F)));
	}

	/**
	 * Moves to the next line for the single-quote operator: the matrix restarts from the last Td
	 * position when one exists, moves by textLead on y, and becomes both the new Td position and
	 * FTRmMatrix, so showText then starts drawing there.
	 */
	protected void processTransformation_SingleQuote() {
		AffineTransform fTransform = AffineTransform.getTranslateInstance(0F,
				textLead);

		if (lastTd_GState != null)
			this.matrix = (AffineTransform) lastTd_GState.clone();
		this.matrix.concatenate(fTransform);

		this.lastTd_GState = (AffineTransform) this.matrix.clone();
		FTRmMatrix = (AffineTransform) this.matrix.clone();

		emitElement(new ViewerMatrixOp((AffineTransform) this.matrix.clone()));
	}

	/**
	 * Draws one character through the font-processor font by emitting a GlyphText built from the
	 * glyph outline, the font's metrics, a cloned brush and pen, and a baseline offset of minus
	 * textRise. Rotated text is drawn under a matrix scaled by (-1, -1), which is undone at the
	 * end. When the flag array filled by getOutlineUsingFontProcessorFont is set, the character is
	 * also emitted as text in a fallback AWT font.
	 */
	protected void drawBaseLineUsingFontProcessorFont(String charOfStrToDraw,
			PdfBrush pdfBrush, float charWidth) throws PdfException,
			IOException {

		AffineTransform saved_matrix = null;
		float pBaseLineAdjustFactor = 0.0F;
		if (isRotatedText) {
			saved_matrix = (AffineTransform) this.matrix.clone();
			this.matrix.scale(-1, -1);
			emitElement(new ViewerMatrixOp((AffineTransform) this.matrix
					.clone()));
		}
		pBaseLineAdjustFactor = pBaseLineAdjustFactor + textRise;

		// The brush (fill) used once is kept intact and a copy is used
		pdfBrush = (PdfBrush) pdfBrush.clone();

		// The pen (stroke) used once is kept intact and a copy is used
		if (dashPattern != null)
			setDashPattern(dashPattern, dashPhase);

		PdfPen pdfPenClone = (PdfPen) pdfPen.clone();

		GlyphText fGlyphText = null;
		String getPreparedString = charOfStrToDraw;
		// Outlines are requested at no less than 50 units, so a size of 12 asks for 50 and a size
		// of 72 asks for 72.
		double normOFont = 50.0;
		if (fontSize > 50.0)
			normOFont = fontSize;

		double fontAscent = pdfViewerFont.fontProcessorFont
				.getAscent();
		double fontDescent = pdfViewerFont.fontProcessorFont
				.getDescent();
		double fontUnitsPerEM = pdfViewerFont.fontProcessorFont
				.getUnits_per_em();
		boolean[] pIsGlyphOneAvailable = new boolean[1];
		Shape objectContainer = getOutlineUsingFontProcessorFont(
				getPreparedString, normOFont, fontUnitsPerEM,
				pIsGlyphOneAvailable);
		boolean pIsGlyphAvailable = pIsGlyphOneAvailable[0];
		if (objectContainer != null) {
			// A scale of exactly 1 leaves the outline as it is; any other value, including 0, is
			// applied to x only.
			if (this.TzHorizontalScale != 1.0F) {
				// scale the objectContainer by the factor TzHorizontalScale
				objectContainer = ((GeneralPath) objectContainer)
						.createTransformedShape(AffineTransform.getScaleInstance(TzHorizontalScale,
									1.0));
			}

			String fPostscriptFontID = ((BaseFont) pdfViewerFont).fontDescriptorName;
			int fFontFlag = ((BaseFont) pdfViewerFont).flagsValue;

			int fRenFontID = pdfViewerFont.fontType;

			fGlyphText = new GlyphText(
					getPreparedString,
					objectContainer,
					fPostscriptFontID,
					fRenFontID,
					fFontFlag,
					fontSize,
					fontAscent,
					fontDescent,
					fontUnitsPerEM,
					pdfBrush, pdfPenClone, new Point2D.Float(0,
							-pBaseLineAdjustFactor), textRenderMode);

			// In vertical writing the glyph is moved by its vertical origin. A metrics entry [500,
			// 880] at size 10 gives a translation of (-8.8, -5). Without an entry the default
			// metrics give (-charWidth/2, -w1y), and with no metrics at all the offset is
			// (-charWidth/2, fontSize). Only the emitted element carries this translation; the
			// ViewerMatrixOp afterwards sends the unchanged matrix again.
			if (pdfViewerFont.writingMode == 5) {
				AffineTransform savedVerticalMatrix = (AffineTransform) this.matrix.clone();
				AffineTransform matrixForVerticalFont = null;
				if (pdfViewerFont.verticalMetrics != null) {
					// Key is the char code and value is an array of floats
					float[] origin_Vx_Vy_width_height = (float[]) pdfViewerFont.verticalMetrics
							.get(new Integer(charOfStrToDraw.charAt(0)));
					if (origin_Vx_Vy_width_height != null) {
						float w0x = (origin_Vx_Vy_width_height[0] / 1000.0F)
								* fontSize;
						float w0y = (origin_Vx_Vy_width_height[1] / 1000.0F)
								* fontSize;
						matrixForVerticalFont = AffineTransform
								.getTranslateInstance(-w0y, -w0x);
					} else if (pdfViewerFont.defaultVerticalMetrics != null) {
						float w1y = (pdfViewerFont.defaultVerticalMetrics[1]);
						matrixForVerticalFont = AffineTransform
								.getTranslateInstance(-(charWidth / 2.0F), -w1y);
					} else {
						matrixForVerticalFont = AffineTransform
								.getTranslateInstance(-(charWidth / 2.0F),
										fontSize);
					}
				} else {
					matrixForVerticalFont = AffineTransform
								.getTranslateInstance(-(charWidth / 2.0F),
										fontSize);
				}
				emitElement(new TransformOperation(
									(AffineTransform) matrixForVerticalFont
									.clone()));

				emitElement(fGlyphText);

				this.matrix = (AffineTransform) savedVerticalMatrix.clone();
				emitElement(new ViewerMatrixOp((AffineTransform) this.matrix
						.clone()));
			} else {
				emitElement(fGlyphText);
			}

		}

		if (pIsGlyphAvailable) {
			Font alternativeFont = null;

			// A blank or null similar-font name falls back to one fixed family name built into the
			// code.
			String fontNameSimilar = getSimilarFont(this.fontName);
			if (fontNameSimilar == null || fontNameSimilar.trim().equals(""))
				fontNameSimilar = "Arial Unicode MS";

			alternativeFont = new Font(fontNameSimilar, fontStyle,
					(int) fontSize);

			emitElement(new AwtFontRenderer(alternativeFont));

			String str = new String(charOfStrToDraw);
			// For families starting with the decoded prefix, a few characters are first remapped
			// by the switch, any code above 255 is forced to 0x97, and then 0xF000 is OR-ed in,
			// moving each code into the range 0xF000 to 0xF0FF.
			if (alternativeFont.getFamily().startsWith(
					T1PFBReader.decodeString(""))) {
				StringBuffer sBuffer = new StringBuffer();
				for (int i = 0; i < str.length(); i++) {
					char fChar;
					int fUInt;
					switch (fChar = str.charAt(i)) {
					case '4':
						fUInt = 0x50;
						fChar = (char) fUInt;
						break;
					case '8':
						fUInt = 0x4F;
						fChar = (char) fUInt;
						break;
					case 'u':
						fUInt = 0xAE;
						fChar = (char) fUInt;
						break;
					case 'H':
						fUInt = 0xEA;
						fChar = (char) fUInt;
						break;
					case 'v':
						fUInt = 0xE4;
						fChar = (char) fUInt;
						break;
					case 'n':
						fUInt = 0xA2;
						fChar = (char) fUInt;
						break;
					case 'l':
						fUInt = 0x97;
						fChar = (char) fUInt;
						break;
					case 149:
						fUInt = 0x97;
						fChar = (char) fUInt;
						break;
					default:
						break;
					}

					if (fChar > 255) {
						fUInt = 0x97;
						fChar = (char) fUInt;
					}

					fUInt = fChar;
					fUInt = fUInt | 0xF000;
					fChar = (char) fUInt;

					sBuffer.append(fChar);
				}
				str = sBuffer.toString();
			}

			String fPostscriptFontID = ((BaseFont) pdfViewerFont).fontDescriptorName;
			int fFontFlag = ((BaseFont) pdfViewerFont).flagsValue;

			int fRenFontID = pdfViewerFont.fontType;

			fGlyphText = new GlyphText(
					str,
					fPostscriptFontID,
					fRenFontID,
					fFontFlag, fontSize, pdfBrush, pdfPenClone, new Point2D.Float(0,
							-pBaseLineAdjustFactor), textRenderMode);

			emitElement(fGlyphText);
		}

		if (isRotatedText) {
			this.matrix = (AffineTransform) saved_matrix.clone();
			emitElement(new ViewerMatrixOp((AffineTransform) this.matrix
					.clone()));
		}
	}

	/**
	 * Reads the page's Annots entry; a missing entry, a value that is not an array, or an empty
	 * array renders nothing.
	 */
	private synchronized void processNonWidgetAnnots() throws IOException,
			PdfException {
		// -------- handle appearances of annotations //
		// -------------------------------------------------- //
		List annotations;

		PdfObject annotationsObject = getObject(page.dict
				.getValue(new PdfName("Annots")));
		if ((annotationsObject == null)
				|| !(annotationsObject instanceof PdfArray)) {
			return;
		} else {
			annotations = ((PdfArray) annotationsObject).getList();
		}

		if (annotations.size() == 0)
			return;

		processNonWidgetAnnotList(annotations);
	}

	/**
	 * Field content is always bracketed by the two fixed default content parsers; the document
	 * setting chooses between drawing generated appearances and drawing the stored widget
	 * appearance streams.
	 */
	private void renderFormFieldContent() throws IOException, PdfException {
		createAndAddDefaultContentStreamStart();

		if (document.isOverrideFieldAppearanceStreams() == true) {
			processOverriddenFormFields();
		} else {
			processWidgetAnnots();
		}

		createAndAddDefaultContentStreamEnd();
	}

	/**
	 * Draws a form XObject by pushing its Resources dictionary when it has one, decoding its
	 * stream, and parsing the content wrapped by getFormXObjectBytesForRendering inside a saved
	 * and restored graphics state. Inside a pattern cell, where patternCtmStack holds more than
	 * one entry, the user matrix is reset to identity first. The resource pop runs only when a
	 * push happened, keeping the stack balanced.
	 */
	public void drawFormXObject(PdfStream formXObjectStream, String imageResName,
			Map xObjMap) throws IOException, PdfException {
		// -- push this form XObject's resource dictionary to the
		// Form's object resource dict stack.
		boolean isResourcePushedForForm = false;
		final PdfDict formXObjectDict = formXObjectStream.getDictionary();
		PdfObject fontXObjectResourceObj = getObject(formXObjectDict
				.getValue(new PdfName("Resources")));
		if (fontXObjectResourceObj != null
				&& (fontXObjectResourceObj instanceof PdfDict)) {
			isResourcePushedForForm = true;
			pushToMiscResourceStack(fontXObjectResourceObj);
		}

		// --- get the current form XObject's contents --- //
		decompressStream(formXObjectStream);

		// get the content stream bytes
		formXObjectStream.streamDict.entries.remove(new PdfName("Filter"));
		ByteBuffer formXObjectBuffer = formXObjectStream.getBuffer();

		PdfObject matrix = getObject(formXObjectDict
				.getValue(new PdfName("Matrix")));

		PdfObject bbox = getObject(formXObjectDict.getValue(new PdfName(
				"BBox")));

		byte[] appearanceStreamBytes = null;

		appearanceStreamBytes = getFormXObjectBytesForRendering(formXObjectBuffer, matrix, bbox);
		if (appearanceStreamBytes != null) {
			if (patternCtmStack.size() > 1) // the form is drawn inside a pattern
			{
				saveGraphicsState();
				// reset the current ctm to identity
				this.matrix = new AffineTransform();
				// evaluate the form buffer
				renderContentBytes(appearanceStreamBytes);
				restoreGraphicsState();
			} else {
				saveGraphicsState();
				// evaluate the form buffer
				renderContentBytes(appearanceStreamBytes);
				restoreGraphicsState();
			}
		}

		if (isResourcePushedForForm) {
			popFromMiscResourceStack();
		}
	}

	/**
	 * Returns a copy of matrix concatenated with a fit-to-rectangle adjuster, leaving the argument
	 * unchanged. The adjuster maps the bounds of the transformed srcRect onto dstRect. Example
	 * with an identity matrix: a BBox of (0, 0, 100, 50) and a target of (200, 300, 50, 25) scale
	 * by 0.5, sending (0, 0) to (200, 300) and (100, 50) to (250, 325).
	 */
	private AffineTransform computeFormMatrix(AffineTransform matrix,
			Rectangle2D srcRect, Rectangle2D dstRect) {
		// transform srcRect
		srcRect = matrix.createTransformedShape(srcRect).getBounds2D();

		// concatenate transformation so that srcRect will match dstRect.
		AffineTransform formMatrix_adjuster = new AffineTransform();

		formMatrix_adjuster.translate(dstRect.getMinX(), dstRect.getMinY());
		formMatrix_adjuster.scale(dstRect.getWidth() / srcRect.getWidth(),
								dstRect.getHeight() / srcRect.getHeight());
		formMatrix_adjuster.translate(-srcRect.getMinX(), -srcRect.getMinY());

		matrix = new AffineTransform(matrix);
		matrix.concatenate(formMatrix_adjuster);

		return matrix;
	}

	/**
	 * Mirror of processFormFieldsList for every subtype except Widget. The same hidden, no-view
	 * and print checks apply, and an annotation is drawn only when it has an appearance stream
	 * under the fixed default name. A PdfException is reported per entry.
	 */
	protected synchronized void processNonWidgetAnnotList(List annotations)
			throws IOException, PdfException {
		PdfObject currAnnot = null;
		for (int i = 0; i < annotations.size(); i++) {
			try {
				currAnnot = getObject((PdfObject) annotations.get(i));

				if (!(currAnnot instanceof PdfDict))
					continue;

				PdfName annotSubtype = (PdfName) getObject(((PdfDict) currAnnot)
						.getValue(new PdfName("Subtype")));

				// widget annotations are skipped here
				if ((annotSubtype == null)
						|| (annotSubtype.getString()
								.equals("Widget"))) {
					continue;
				}

				int annotFlags = 0;

				// Get the combination of all flag bits
				PdfObject annotFlagsO = getObject(((PdfDict) currAnnot)
						.getValue(new PdfName("")));

				if ((annotFlagsO != null) && !(annotFlagsO instanceof PdfNull))
					annotFlags = ((PdfInteger) annotFlagsO).getInt();

				if ((annotFlags & HIDDEN_FLAG) == HIDDEN_FLAG)
					continue;
				if (((annotFlags & NO_VIEW_FLAG) == NO_VIEW_FLAG) && (!isPrinting))
					continue;
				if ((isPrinting && ((annotFlags & PRINT_FLAG) != PRINT_FLAG)))
					continue;

				if (getAppearanceStreamByName((PdfDict) currAnnot, new PdfName(
						"")) == null)
					continue;

				processAppearanceByName((PdfDict) currAnnot, new PdfName(""));
			} catch (PdfException pe) {
				sendRenderError(pe);
			}
		}
	}

	/**
	 * Stops only the page-level processor; processors made by renderContentBytes are local and run
	 * to completion.
	 */
	void finishProcessing() {
		pageProcessor.stop();
	}

	/**
	 * Draws a string in text space. The user matrix is saved and replaced by FTRmMatrix, the text
	 * rendering matrix, while the glyphs are drawn, then restored and emitted again. For normal
	 * fonts the advanced matrix is saved back into FTRmMatrix, so the next string starts where
	 * this one ended. The Type 3 path leaves FTRmMatrix as it was. Without a font nothing happens.
	 */
	public void showText(String text, String operator)
			throws PdfException, IOException {
		if (pdfViewerFont == null)
			return;

		String strAfterTJDecoding = text;

		if (operator.equals("'"))
			processTransformation_SingleQuote();

		AffineTransform savedMatrix = (AffineTransform) this.matrix.clone();

		this.matrix = (AffineTransform) FTRmMatrix.clone();

		emitElement(new ViewerMatrixOp((AffineTransform) this.matrix.clone()));

		String strToDraw = getActualtext(strAfterTJDecoding);

		if (pdfViewerFont.fontType == 3) {
			boolean charSpaceFlag = false;
			// Type 3 width handling is turned on by one operator name or by any nonzero Tc or Tw;
			// otherwise renderType3Text ignores spacing and per-character adjustments.
			if ((operator.equals(""))
					|| ((TcCharSpace != 0 || wordSpace != 0))) {

				charSpaceFlag = true;
			}

			this.renderType3Text(strToDraw, operator, charSpaceFlag);
			this.matrix = (AffineTransform) savedMatrix.clone();
			emitElement(new ViewerMatrixOp((AffineTransform) this.matrix.clone()));
			return;
		}

		renderTextWithCharSpace(strToDraw, operator);

		FTRmMatrix = (AffineTransform) this.matrix.clone();

		this.matrix = (AffineTransform) savedMatrix.clone();
		emitElement(new ViewerMatrixOp((AffineTransform) this.matrix.clone()));
	}

	/**
	 * Draws an appearance stream produced by AcroFormAppearance at the field's Rect. The stream's
	 * Resources are pushed, its bytes read, and the content wrapped in q and Q with a positioning
	 * string built from the translation computed below. The Matrix operator and an inner q and Q
	 * pair are added when a Matrix array is present. The pop at the end matches the push.
	 */
	private synchronized void drawFormFieldAppearance(PdfFormField currField,
			PdfStream appearanceStream) throws IOException, PdfException {
		if (appearanceStream == null)
			return;
		PdfDict appearanceDict = appearanceStream.streamDict;

		// ---- push appearance stream resource to the stack
		// ------------------------- //
		PdfObject streamResource = appearanceDict.getValue(new PdfName(
				"Resources"));

		if (!PdfNull.isNull(streamResource))
			pushToMiscResourceStack(streamResource);

		// --- get form field content stream bytes ---//
		ByteBuffer buffer = appearanceStream.getBuffer();
		int size = buffer.limit();
		byte[] streamBytes = new byte[size];
		buffer.get(streamBytes, 0, buffer.limit());

		// -----------------------------------------------------//
		// -- apply transforms to position the bytes correctly //
		// -----------------------------------------------------//

		PdfArray uAnnotRectArray = currField.rectArray;
		if (uAnnotRectArray == null)
			return;

		PdfArray BBox = getArrayByName(appearanceDict, new PdfName(
				"BBox"));
		if (BBox == null)
			return;

		float boundingRect_URX = ((PdfNumber) (BBox.getList()).get(2)).getFloat();
		float boundingRect_URY = ((PdfNumber) (BBox.getList()).get(3)).getFloat();

		PdfArray MatrixArray = getArrayByName(appearanceDict, new PdfName(
				"Matrix"));

		float boundingRect_LLX = ((PdfNumber) (uAnnotRectArray.getList()).get(0)).getFloat();
		float boundingRect_LLY = ((PdfNumber) (uAnnotRectArray.getList()).get(1)).getFloat();
		float boundingRect_URX1 = ((PdfNumber) (uAnnotRectArray.getList()).get(2)).getFloat();
		float boundingRect_URY1 = ((PdfNumber) (uAnnotRectArray.getList()).get(3)).getFloat();

		float translate_X_Coord;
		float translate_Y_Coord;

		// The sign of the BBox upper corner picks the corner: with Rect [100, 200, 300, 250] and a
		// positive BBox x, x is min(100, 300) = 100; a negative BBox x would give 300.
		if (boundingRect_URX < 0)
			translate_X_Coord = Math.max(boundingRect_LLX, boundingRect_URX1);
		else
			translate_X_Coord = Math.min(boundingRect_LLX, boundingRect_URX1);

		if (boundingRect_URY < 0)
			translate_Y_Coord = Math.max(boundingRect_LLY, boundingRect_URY1);
		else
			translate_Y_Coord = Math.min(boundingRect_LLY, boundingRect_URY1);

		String mapToRectangleValues = new StringBuffer().insert(0,
								T1PFBReader.decodeString(""))
				.append(String.valueOf(translate_X_Coord))
				.append(T1PFBReader.decodeString(""))
				.append(String.valueOf(translate_Y_Coord))
				.append(T1PFBReader.decodeString("")).toString();

		// concat the Matrix and the above string to get this form's actual
		// mapping on to the page coordinate system
		byte[] formXObjectMatrixBytes = null;
		if ((MatrixArray != null) && (MatrixArray instanceof PdfArray)) {

			// Read Matrix array//
			List formXObjectMatrixElements = ((PdfArray) MatrixArray).getList();

			// Build Matrix operator
			StringBuffer formXObjMatrixValues = new StringBuffer();

			if (formXObjectMatrixElements.size() > 0) {
				for (Iterator i = formXObjectMatrixElements.iterator(); i
						.hasNext();) {
					formXObjMatrixValues.append(i.next());
				}
				formXObjMatrixValues.append(T1PFBReader
						.decodeString(""));
			}

			// --- add the matrix operator to the content stream --- //
			formXObjectMatrixBytes = formXObjMatrixValues.toString().trim()
					.getBytes();

		}
		// store the content stream bytes
		ByteArrayOutputStream tempInputStream = new ByteArrayOutputStream();
		tempInputStream.write((int) 'q');
		tempInputStream.write(' ');

		tempInputStream.write(mapToRectangleValues.getBytes());
		tempInputStream.write(' ');

		if (formXObjectMatrixBytes != null) {
			tempInputStream.write((int) 'q');
			tempInputStream.write(' ');
			tempInputStream.write(formXObjectMatrixBytes, 0,
								formXObjectMatrixBytes.length);
			tempInputStream.write(' ');
			tempInputStream.write(streamBytes);
			tempInputStream.write(' ');
			tempInputStream.write((int) 'Q');
			tempInputStream.write(' ');
		} else {
			tempInputStream.write(streamBytes);
			tempInputStream.write(' ');
		}

		tempInputStream.write((int) 'Q');
		tempInputStream.flush();
		byte[] appearanceStreamBytes = tempInputStream.toByteArray();
		renderContentBytes(appearanceStreamBytes);

		// --- pop appearance stream resource from the stack ---//
		if (!PdfNull.isNull(streamResource)) {
			popFromMiscResourceStack();
		}
	}

	/**
	 * Draws the appearance stream found under appName, fitted to the annotation Rect. The stream
	 * is decoded and its Resources pushed. The Rect and BBox are normalised, and the optional
	 * Matrix is read, identity when absent. computeFormMatrix then fits the transformed BBox to
	 * the Rect. The content is parsed after a rectangle string built from the Rect and the six
	 * combined matrix values. A missing stream, Rect or BBox means nothing is drawn.
	 */
	protected synchronized void processAppearanceByName(PdfDict fieldDict,
			PdfName appName) throws IOException, PdfException {
		PdfStream appearanceStream = getAppearanceStreamByName(fieldDict,
				appName);
		if (appearanceStream == null)
			return;
		PdfFilter.decompress(appearanceStream);

		PdfDict appearanceDict = appearanceStream.getDictionary();

		// ---- push appearance stream resource to the stack
		// ------------------------- //
		PdfObject streamResource = appearanceDict.getValue(new PdfName(
				"Resources"));

		if (!PdfNull.isNull(streamResource))
			pushToMiscResourceStack(streamResource);

		// --- get form field content stream bytes ---//
		ByteBuffer buffer = appearanceStream.getBuffer();
		int size = buffer.limit();
		byte streamBytes[] = new byte[size];
		buffer.get(streamBytes, 0, buffer.limit());

		// -----------------------------------------------------//
		// -- apply transforms to position the bytes correctly //
		// -----------------------------------------------------//

		PdfArray uAnnotRectArray = this.getArrayByName(fieldDict, new PdfName(
				"Rect"));
		if (uAnnotRectArray == null)
			return;

		Rectangle2D destinationRegion = arrayToRectangle(uAnnotRectArray);

		PdfArray BBox = this.getArrayByName(appearanceDict, new PdfName(
				"BBox"));
		if (BBox == null)
			return;

		Rectangle2D srcRegion = arrayToRectangle(BBox);

		PdfArray Matrix = getArrayByName(appearanceDict, new PdfName(
				"Matrix"));

		// A missing Matrix gives identity, so only the BBox-to-Rect fit is applied.
		AffineTransform matrix = arrayToTransform(Matrix);

		String clipRect = new StringBuffer().insert(0,
				String.valueOf(destinationRegion.getX())).append(
				T1PFBReader.decodeString(""))
				.append(String.valueOf(destinationRegion.getY())).append(
						T1PFBReader.decodeString(""))
				.append(String.valueOf(destinationRegion.getWidth()))
				.append(T1PFBReader.decodeString(""))
				.append(String.valueOf(destinationRegion.getHeight())).append(
						T1PFBReader.decodeString("")).toString();

		AffineTransform concatMatrix = computeFormMatrix(matrix, srcRegion,
				destinationRegion);

		double[] concatMatValues = new double[6];
		concatMatrix.getMatrix(concatMatValues);
		String concatMat = new StringBuffer().insert(0,
				String.valueOf(concatMatValues[0])).append(
				T1PFBReader.decodeString("")).append(
				String.valueOf(concatMatValues[2]))
				.append(T1PFBReader.decodeString("")).append(
						String.valueOf(concatMatValues[1]))
				.append(T1PFBReader.decodeString(""))
				.append(String.valueOf(concatMatValues[3])).append(
						T1PFBReader.decodeString(""))
				.append(String.valueOf(concatMatValues[4])).append(
						T1PFBReader.decodeString(""))
				.append(String.valueOf(concatMatValues[5])).append(
						T1PFBReader.decodeString("")).toString();

		// store the content stream bytes
		ByteArrayOutputStream tempInputStream = new ByteArrayOutputStream();
		tempInputStream.write((int) 'q');
		tempInputStream.write(' ');

		tempInputStream.write(clipRect.getBytes(T1PFBReader
				.decodeString("")));
		tempInputStream.write(' ');

		tempInputStream.write(concatMat.getBytes(T1PFBReader
				.decodeString("")));
		tempInputStream.write(' ');

		tempInputStream.write(streamBytes);
		tempInputStream.write(' ');

		tempInputStream.write((int) 'Q');
		tempInputStream.flush();
		byte[] appearanceStreamBytes = tempInputStream.toByteArray();
		renderContentBytes(appearanceStreamBytes);

		// --- pop appearance stream resource from the stack ---//
		if (!PdfNull.isNull(streamResource)) {
			popFromMiscResourceStack();
		}
	}

	/**
	 * After the base class moves to the next line, the new matrix is sent so the consumer's text
	 * position matches.
	 */
	public void moveToStartOfNextLine() {
		super.moveToStartOfNextLine();
		emitElement(new ViewerMatrixOp((AffineTransform) this.matrix
				.clone()));
	}

	/**
	 * Builds a rectangle from a four-number array in either corner order: [300, 250, 100, 200]
	 * gives x 100, y 200, width 200 and height 50. The array must hold at least four PdfNumber
	 * entries, or the casts and lookups throw.
	 */
	private Rectangle2D arrayToRectangle(PdfArray array) {
		PdfNumber fPdfNum = null;

		fPdfNum = (PdfNumber) array.getList().get(0);
		double x1 = fPdfNum.getVal();

		fPdfNum = (PdfNumber) array.getList().get(1);
		double y1 = fPdfNum.getVal();

		fPdfNum = (PdfNumber) array.getList().get(2);
		double x2 = fPdfNum.getVal();

		fPdfNum = (PdfNumber) array.getList().get(3);
		double y2 = fPdfNum.getVal();

		double min_X = Math.min(x1, x2);
		double min_Y = Math.min(y1, y2);

		double width = Math.abs(Math.max(x1, x2) - Math.min(x1, x2));
		double height = Math.abs(Math.max(y1, y2) - Math.min(y1, y2));

		return new Rectangle2D.Double(min_X, min_Y, width, height);
	}

	/**
	 * Draws one character in the Java font as GlyphText, using the font's encoded text for that
	 * character, a cloned brush and pen, a baseline offset of minus textRise, and the same (-1,
	 * -1) flip for rotated text as the font-processor path.
	 */
	protected void drawBaseLine(String charOfStrToDraw, PdfBrush pdfBrush)
			throws PdfException {
		AffineTransform saved_matrix = null;
		float pBaseLineAdjustFactor = 0.0F;

		if (isRotatedText) {
			saved_matrix = (AffineTransform) this.matrix.clone();
			this.matrix.scale(-1, -1);
			emitElement(new ViewerMatrixOp((AffineTransform) this.matrix
					.clone()));
		}
		pBaseLineAdjustFactor = pBaseLineAdjustFactor + textRise;

		pdfBrush = (PdfBrush) pdfBrush.clone();

		// The pen (stroke) used once is kept intact and a copy is used
		if (dashPattern != null)
			setDashPattern(dashPattern, dashPhase);

		PdfPen pdfPenClone = (PdfPen) pdfPen.clone();

		String getPreparedString = "";

		getPreparedString = pdfViewerFont
				.getEncodedTextForNonEmbFont(charOfStrToDraw);

		// --- create glyph text ---//
		String str = new String(getPreparedString);

		// For families starting with the decoded prefix or with Symbol, each code above 255
		// becomes 0x97, then 0xF000 is OR-ed in: 'A' (0x41) becomes U+F041.
		if (pdfViewerFont.javaFontFamilyName.startsWith(T1PFBReader
				.decodeString(""))
				|| pdfViewerFont.javaFontFamilyName.startsWith("Symbol")) {

			StringBuffer sBuffer = new StringBuffer();
			for (int i = 0; i < str.length(); i++) {
				char fChar;
				fChar = str.charAt(i);
				if (fChar > 255) {
					int fUInt = 0x97;
					fChar = (char) fUInt;
				}

				int fUInt = fChar;
				fUInt = fUInt | 0xF000;
				fChar = (char) fUInt;

				sBuffer.append(fChar);
			}
			str = sBuffer.toString();
		}

		String fPostscriptFontID = ((BaseFont) pdfViewerFont).fontDescriptorName;
		int fFontFlag = ((BaseFont) pdfViewerFont).flagsValue;

		int fRenFontID = pdfViewerFont.fontType;

		GlyphText fGlyphText = new GlyphText(str, fPostscriptFontID,
						fRenFontID,
						fFontFlag, fontSize, pdfBrush, pdfPenClone, new Point2D.Float(0,
								-pBaseLineAdjustFactor), textRenderMode);

		emitElement(fGlyphText);

		if (isRotatedText) {
			this.matrix = (AffineTransform) saved_matrix.clone();
			emitElement(new ViewerMatrixOp((AffineTransform) this.matrix
					.clone()));
		}
	}

	/**
	 * Called at the end of the page content: field appearances are rendered first, then
	 * computePageBounds renders the other annotations. Errors are reported rather than thrown, and
	 * the end marker goes straight to the queue in every case, so the consumer always sees the
	 * page finish.
	 */
	public void endOfPage() {
		// All final rendering here
		try {
			renderFormFieldContent();

			computePageBounds();
		} catch (Exception e) {
			sendRenderError(e);
		}

		objectBuffer
				.put(new PageObjectQueue.PdfEndOfViewerObjects());
	}

	/**
	 * The save element is emitted before the base class pushes its state, and a render operation
	 * with code 0 and the current fill and stroke alpha follows, pairing with code 1 in
	 * restoreGraphicsState.
	 */
	public void saveGraphicsState() {
		emitElement(new ViewerSaveOp());
		super.saveGraphicsState();
		emitElement(new RenderOperation(0, caBrushValue, CAPenValue));
	}

	/**
	 * Stored-appearance path for form fields: every entry of Annots goes through
	 * processFormFieldsList, which then keeps only widgets.
	 */
	private synchronized void processWidgetAnnots() throws IOException,
			PdfException {
		// -------- handle appearances of annotations //
		// -------------------------------------------------- //
		List annotations;

		PdfObject annotationsObject = getObject(page.dict
				.getValue(new PdfName("Annots")));
		if ((annotationsObject == null)
				|| !(annotationsObject instanceof PdfArray)) {
			return;
		} else {
			annotations = ((PdfArray) annotationsObject).getList();
		}

		if (annotations.size() == 0)
			return;

		processFormFieldsList(annotations);
	}

	/**
	 * Like updateTextPosition, the new text matrix is mirrored to the consumer after the base
	 * class sets the leading and moves.
	 */
	public void updateTextPositionAndSetLeading(float tx, float ty) {

		super.updateTextPositionAndSetLeading(tx, ty);

		emitElement(new ViewerMatrixOp((AffineTransform) this.matrix.clone()));
	}

	public void updateTextPosition(float tx, float ty) {
		super.updateTextPosition(tx, ty);
		emitElement(new ViewerMatrixOp((AffineTransform) this.matrix.clone()));
	}

	/**
	 * A path with no current point yields no clip; after the base call only a clip that was
	 * actually produced is emitted.
	 */
	public void clipPath() {
		if (generalPath.getCurrentPoint() == null)
			return;

		super.clipPath();
		if (currPdfViewerClip != null)
			emitElement(currPdfViewerClip);
	}

	/**
	 * Draws Type 3 text by running each glyph's content stream under the font matrix scaled by the
	 * font size. Every transform goes through updateCM, so it is also emitted, and the whole run
	 * sits inside a save and restore. The shared variables are saved before and restored after.
	 * The current character code is set before each glyph, so drawInlineImage can cache images per
	 * character.
	 */
	protected void renderType3Text(String strToRender, String operand,
			boolean isType3_WidthHandled) throws PdfException, IOException {
		if (strToRender.equals(""))
			return;

		float character_spacing = 0.0F;
		float wordSpace = 0.0F;
		float chCode_width = 0F;

		int firstChar = pdfViewerFont.firstChar;
		Type3PdfFont fPdfType3Font = ((Type3PdfFont) pdfViewerFont);
		double fontMatrcCAl[] = fPdfType3Font.getFontMatrix();

		if (isType3_WidthHandled) {
			wordSpace = this.wordSpace;
			character_spacing = TcCharSpace;
		}
		textWidth = 0;

		// Step 1: Concat FontMatrix
		// Step 2: Concat FontSize

		storeVariablesBeforeType3Operations();
		saveGraphicsState();

		if (this.isRotatedText) {
			updateCM(-1,0,0,-1,0,0);
		}

		updateCM((float) fontMatrcCAl[0], (float) fontMatrcCAl[1],
				(float) fontMatrcCAl[2], (float) fontMatrcCAl[3],
				(float) fontMatrcCAl[4], (float) fontMatrcCAl[5]);

		double fontSizeMatrcCAl[] = { this.fontSize, (double) 0, (double) 0,
							this.fontSize, (double) 0, (double) 0 };

		// Whatever getEncodingDict returns is pushed as a resource dictionary for the glyph
		// streams and popped under the same test after the loop.
		if (fPdfType3Font.getEncodingDict() != null) {
			pushToMiscResourceStack(fPdfType3Font.getEncodingDict());
		}

		updateCM((float) fontSizeMatrcCAl[0], (float) fontSizeMatrcCAl[1],
				(float) fontSizeMatrcCAl[2], (float) fontSizeMatrcCAl[3],
				(float) fontSizeMatrcCAl[4], (float) fontSizeMatrcCAl[5]);

		// Pseudoness -> -Td / glyph width
		float firstTd = TJWidthArray[0];
		float pseudoness = 0;

		if (isRotatedText)
			pseudoness = (-firstTd / fPdfType3Font.getGlyphWidth()) * (-1);

		else
			pseudoness = (-firstTd / fPdfType3Font.getGlyphWidth()) * (1);

		if (pdfViewerFont.writingMode == 5)
		// vertical writing
		{
			float[] fTranslation = { 1F, 0F, 0F, 1F, 0F, pseudoness };
			updateCM(fTranslation[0], fTranslation[1], fTranslation[2],
					fTranslation[3], fTranslation[4], fTranslation[5]);
		} else {
			float[] fTranslation = { 1F, 0F, 0F, 1F, pseudoness, 0F };
			updateCM(fTranslation[0], fTranslation[1], fTranslation[2],
					fTranslation[3], fTranslation[4], fTranslation[5]);
		}

		int i = 0;

		float width = 0F;

		while (i < strToRender.length()) {
			float pseudoWidth = 0;

			char charWidth = strToRender.charAt(i);

			this.setCurrentType3CharCode(charWidth);

			// Each glyph is parsed inside its own save and restore, so operators in one glyph
			// stream cannot change the state of the next.
			saveGraphicsState();

			byte[] glyphStream = fPdfType3Font.getGlyphBytes(charWidth);
			renderContentBytes(glyphStream);

			restoreGraphicsState();

			// Getting Td value to include in width
			if (isType3_WidthHandled && (strToRender.length() < TJWidthArray.length)) {
				pseudoWidth = TJWidthArray[i + 1];
			} else {
				pseudoWidth = 0.0F;
			}

			float widthForType3Char;

			int k = 0;
			if (charWidth >= firstChar) {
				k = charWidth - firstChar;
			} else {
				k = firstChar - charWidth;
			}

			if (pdfViewerFont.widths != null && k < pdfViewerFont.widths.length) {
				widthForType3Char = pdfViewerFont.widths[k];
			} else {
				widthForType3Char = pdfViewerFont.defaultWidth;
			}

			// Advance in glyph space is the width entry minus adjustment/glyphWidth plus
			// Tc*1000/glyphWidth. An entry of 600 with glyph width 1000, Tc 0 and Tz 1 gives 600
			// units, which is 7.2 at size 12 if the font matrix scale is 0.001.
			if (isRotatedText) {
				width = (widthForType3Char - (pseudoWidth / fPdfType3Font
						.getGlyphWidth()))
						* (1) * (-1) + character_spacing * 1000
						/ fPdfType3Font.getGlyphWidth();
			} else {
				width = (widthForType3Char - (pseudoWidth / fPdfType3Font
										.getGlyphWidth()))
						* (1) + character_spacing * 1000
						/ fPdfType3Font.getGlyphWidth();
			}
			if (strToRender.charAt(i) == ' ') {
				width += ((wordSpace) * 1000) / fPdfType3Font.getGlyphWidth();
			}

			// take the horizontal scaling also into consideration
			width = width * TzHorizontalScale;

			textWidth = textWidth + width;

			// setup updateCM()
			AffineTransform fTransform = new AffineTransform(1, 0, 0, 1,
					width, 0);

			updateCM((float) fTransform.getScaleX(), (float) fTransform
					.getShearY(), (float) fTransform.getShearX(),
					(float) fTransform.getScaleY(), (float) fTransform
							.getTranslateX(), (float) fTransform
							.getTranslateY());

			i = i + 1;
		}

		storeTextWidthAfterType3Text(textWidth, fPdfType3Font.getFontMatrix()[0]);

		// Restore Font Size Matrix
		restoreGraphicsState();

		if (fPdfType3Font.getEncodingDict() != null) {
			popFromMiscResourceStack();
		}

		// Restore values
		restoreVariablesAfterType3Operations();

		// Marks that a text position move was used, for code that reads isTd_used after this call.
		isTd_used = true;

	}

	/**
	 * Inside a Type 3 glyph stream, an inline image is cached on the font by character code and
	 * occurrence count. The first use decodes the bytes and stores the decoder; later uses of the
	 * same glyph emit the stored one. An image mask is preceded by a colour element built from the
	 * fill colour. Outside glyph streams the bytes are parsed and drawn through drawImageXObject.
	 */
	public void drawInlineImage(byte[] inlineImageBytes) throws IOException,
			PdfException {
		if (numOfType3StreamsOccurred > 0) {
			// The count starts at 1 for the first image, so the cache is looked up at slot count -
			// 1.
			this.numOfBI_InsideType3CharStream++;
			// exceptional handling when pdfViewerFont is not a Type3 font
			if (!(pdfViewerFont instanceof Type3PdfFont))
				return;
			Type3PdfFont fPdfType3Font = (Type3PdfFont) pdfViewerFont;
			BaseImageDecoder baseImageDecoder = null;
			Object fObject = fPdfType3Font.getListEntry(currentType3CharCode, numOfBI_InsideType3CharStream - 1);
			if (fObject != null) {
				baseImageDecoder = (BaseImageDecoder) fObject;

				if (baseImageDecoder != null) {
					// add color operator if the image is image mask
					if (baseImageDecoder.image.isImageMask == true) {
						Color color = pdfBrush.fillColor;
						Color awtColor = new Color(color.getRed(), color
								.getGreen(), color.getBlue(), color
								.getAlpha());
						emitElement(new ViewerColorOp(awtColor));
					}
					emitElement(baseImageDecoder);
				}

			} else {
				if (inlineImageBytes != null) {
					PdfReader reader = PdfReader.memoryReader(inlineImageBytes, true);
					PdfStream stream = (PdfStream) reader.readPDFObject(2);
					reader.dispose();

					baseImageDecoder = processInlineImageStream(stream);
					if (baseImageDecoder != null) {
						// Saving image in the Type3 font for future reference
						fPdfType3Font.addListEntry(currentType3CharCode,
								baseImageDecoder);

						// add color operator if the image is image mask
						if (baseImageDecoder.image.isImageMask == true) {
							Color color = pdfBrush.fillColor;
							Color awtColor = new Color(color.getRed(),
									color.getGreen(), color.getBlue(), color
											.getAlpha());
							emitElement(new ViewerColorOp(awtColor));
						}

						emitElement(baseImageDecoder);
					}
				}
			}
		} else {
			// directly render the inline image
			if (inlineImageBytes != null) {
				PdfReader reader = PdfReader.memoryReader(inlineImageBytes, true);
				PdfStream stream = (PdfStream) reader.readPDFObject(2);
				reader.dispose();
				drawImageXObject(stream, true);
			}
		}
	}

	/**
	 * Draws a button by its field flags. A pushbutton uses the fixed default name. When neither
	 * the pushbutton nor the radio bit is set, a name value on the field chooses the appearance,
	 * and a radio uses a name read from the field. Example: flags 32768 skips the first two cases
	 * and takes the useAs branch. With no flags, or flags of 0, it falls back like
	 * processNonTerminalField: a name value on the field, then a state name on the parent.
	 */
	protected void processButtonField(PdfDict buttonField) throws IOException,
			PdfException {
		boolean renderValue = false, useAs = false, onOff = false;
		PdfObject fieldFlagsO = getObject(buttonField
				.getValue(new PdfName("")));
		if ((fieldFlagsO != null) && (fieldFlagsO instanceof PdfInteger)
				&& ((PdfInteger) fieldFlagsO).getInt() != 0) {

			int fieldFlagsVal = ((PdfInteger) fieldFlagsO).getInt();

			renderValue = ((fieldFlagsVal & PUSHBUTTON_FLAG) == PUSHBUTTON_FLAG);
			// The on/off case is tested before useAs, so a field with only bit 14 or bit 25 set is
			// handled as on/off and not as useAs.
			onOff = ((fieldFlagsVal & PUSHBUTTON_FLAG) == 0)
					&& ((fieldFlagsVal & RADIO_FLAG) == 0);
			useAs = (((fieldFlagsVal & RADIO_FLAG) == RADIO_FLAG)
						|| ((fieldFlagsVal & RADIOS_IN_UNISON_FLAG) == RADIOS_IN_UNISON_FLAG) || ((fieldFlagsVal & NO_TOGGLE_TO_OFF_FLAG) == NO_TOGGLE_TO_OFF_FLAG));

			if (renderValue) {
				processAppearanceByName(buttonField, new PdfName(""));
			} else if (onOff) {
				PdfObject normalAppearance = getObject(buttonField
						.getValue(new PdfName("")));
				if ((normalAppearance != null)
						&& (normalAppearance instanceof PdfName)) {
					processAppearanceByName(buttonField,
							(PdfName) normalAppearance);
				}
			} else if (useAs) {
				PdfObject appValue = getObject(buttonField
						.getValue(new PdfName("")));
				if ((appValue != null) && (appValue instanceof PdfName)) {
					processAppearanceByName(buttonField, (PdfName) appValue);
				}
			} else {
				processAppearanceByName(buttonField, new PdfName(""));
			}

		} else {
			PdfObject normalAppearance = getObject(buttonField
					.getValue(new PdfName("")));
			if (!PdfNull.isNull(normalAppearance)
					&& (normalAppearance instanceof PdfName)) {
				processAppearanceByName(buttonField,
						(PdfName) normalAppearance);
				return;
			}
			PdfObject parent = getObject(buttonField
					.getValue(new PdfName("Parent")));
			if ((parent == null) || !(parent instanceof PdfDict))
				return;
			PdfDict parentFieldDict = (PdfDict) parent;
			PdfObject parentFieldFlags = getObject(parentFieldDict
					.getValue(new PdfName("")));
			if ((!PdfNull.isNull(parentFieldFlags))
					&& (parentFieldFlags instanceof PdfInteger)) {
				int fieldFlagsVal = ((PdfInteger) parentFieldFlags).getInt();
				boolean isRadioButton = ((fieldFlagsVal & RADIO_FLAG) == RADIO_FLAG)
							&& ((fieldFlagsVal & PUSHBUTTON_FLAG) == 0);
				if (isRadioButton) {
					PdfObject stateValue = getObject(parentFieldDict
							.getValue(new PdfName("")));
					if ((stateValue != null) && (stateValue instanceof PdfName)) {
						processAppearanceByName(buttonField,
								(PdfName) stateValue);
						return;
					}
				}
			} else {
				PdfObject stateValue = getObject(parentFieldDict
						.getValue(new PdfName("")));
				if ((stateValue != null) && (stateValue instanceof PdfName)) {
					processAppearanceByName(buttonField,
							(PdfName) stateValue);
					return;
				}
			}
		}
	}

	/**
	 * As with the other fills, pattern tiles are emitted before the filled and stroked shape.
	 */
	public void fillStrokePathUsingNonZeroWindingRule() {
		super.fillStrokePathUsingNonZeroWindingRule();
		renderPatternCell();
		emitElement(currPdfViewerShape);
	}

	/**
	 * The restore element goes out before the base class pops its state, and the code 1 render
	 * operation then carries the restored alpha values.
	 */
	public void restoreGraphicsState() throws IOException, PdfException {
		emitElement(new ViewerRestoreOp());
		super.restoreGraphicsState();
		emitElement(new RenderOperation(1, caBrushValue, CAPenValue));
	}

	/**
	 * Chooses where every element goes: into the list on top of patternObjectsListStack while a
	 * pattern cell is recorded, so nested cells fill the innermost list, otherwise into the shared
	 * queue.
	 */
	private void emitElement(PageElement ob) {
		if (patternObjectsListStack.isEmpty() == false) {
			ArrayList favOlist = (ArrayList) patternObjectsListStack.peek();
			favOlist.add(ob);
		} else {
			objectBuffer.put(ob);
		}
	}

	public void fillPath() {
		super.fillPath();
		renderPatternCell();
		emitElement(currPdfViewerShape);
	}

	/**
	 * Parsing happens on whichever thread runs this task; elements reach the queue as they are
	 * emitted.
	 */
	public void run() {
		startProcessing();
	}

	/**
	 * Strokes emit only the shape; no pattern cell is rendered for them.
	 */
	public void strokePath(String operator) {
		super.strokePath(operator);

		emitElement(currPdfViewerShape);
	}

	/**
	 * Resolves indirect values through getObject and returns null both when the entry is absent
	 * and when it is not an array.
	 */
	protected PdfArray getArrayByName(PdfDict dict, PdfName name)
			throws IOException, PdfException {
		PdfObject obj = this.getObject(dict.getValue(name));
		if (obj == null || !(obj instanceof PdfArray))
			return null;
		return (PdfArray) obj;
	}

	/**
	 * Text fields always use the appearance under the fixed default name.
	 */
	protected void processTextField(PdfDict textField) throws IOException,
			PdfException {
		processAppearanceByName(textField, new PdfName(""));
	}

	public void updateTextMatrix(float parameterTa, float parameterTb,
			float parameterTc, float parameterTd, float parameterTe,
			float parameterTf) {
		super.updateTextMatrix(parameterTa, parameterTb, parameterTc,
				parameterTd, parameterTe, parameterTf);

		emitElement(new ViewerMatrixOp((AffineTransform) this.matrix.clone()));
	}

	/**
	 * Builds a transform from the six numbers of a Matrix array, or identity when the array is
	 * null. The array must hold at least six PdfNumber entries, or the casts and lookups throw.
	 */
	private AffineTransform arrayToTransform(PdfArray array) {
		if (array == null)
			return new AffineTransform();

		PdfNumber fPdfNum = null;

		// XX YX 0
		// XY YY 0
		// XT YT 1

		fPdfNum = (PdfNumber) array.getList().get(0);
		double scaleX = fPdfNum.getVal();

		fPdfNum = (PdfNumber) array.getList().get(1);
		double shearY = fPdfNum.getVal();

		fPdfNum = (PdfNumber) array.getList().get(2);
		double shearX = fPdfNum.getVal();

		fPdfNum = (PdfNumber) array.getList().get(3);
		double scaleY = fPdfNum.getVal();

		fPdfNum = (PdfNumber) array.getList().get(4);
		double translateX = fPdfNum.getVal();

		fPdfNum = (PdfNumber) array.getList().get(5);
		double translateY = fPdfNum.getVal();

		return new AffineTransform(scaleX, shearX, shearY, scaleY, translateX,
				translateY);

	}

	/**
	 * A render operation with code 2 is emitted only when the extended graphics state changed the
	 * fill or stroke alpha, so other parameter changes produce no element.
	 */
	public void updateFromExtGraphicsStateDict(String extGSResName)
			throws IOException, PdfException {
		super.updateFromExtGraphicsStateDict(extGSResName);
		if (isCAPenValueChanged || iscaBrushValueChanged) {
			emitElement(new RenderOperation(2, caBrushValue, CAPenValue));
		}
	}

	/**
	 * Shading pattern operands produce no elements here.
	 */
	public void updateShadingPattern(String operand) {
	}

	/**
	 * Despite its name, this renders every annotation that is not a widget, bracketed by the same
	 * fixed start and end content as the form fields.
	 */
	private void computePageBounds() throws IOException, PdfException {
		createAndAddDefaultContentStreamStart();

		processNonWidgetAnnots();

		createAndAddDefaultContentStreamEnd();
	}
}
