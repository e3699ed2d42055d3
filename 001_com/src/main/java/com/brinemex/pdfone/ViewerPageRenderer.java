/*
 * Turns a page's content into a stream of RenderOperation commands for a viewer. It overrides the
 * PdfContentProcessor callbacks for paths, clips, images, text and matrix changes so that each one
 * also emits a command describing its result. Every command goes through appendCommand, which puts
 * it in the innermost list on patternObjectsListStack while a tiling pattern cell is being
 * recorded, and otherwise in the ViewerObjectBuffer. Form XObjects, Type 3 glyphs and annotation
 * appearances are rewritten as content bytes and parsed again through a nested
 * ContentStreamParser, so they emit commands through the same callbacks. When endOfPage runs, it
 * renders form fields and widget annotations, then the other annotations, and finally puts an end
 * marker in the buffer.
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
 * Overrides that change state, such as updateCM, fillPath or endText, call the base class first
 * and then emit a snapshot, so each command carries the state the base class has just computed;
 * saveGraphicsState and restoreGraphicsState order their markers differently, as noted there.
 */
class ViewerPageRenderer extends PdfContentProcessor implements Runnable {
	/**
	 * Receives every command appended while no pattern cell is being recorded, plus the
	 * end-of-page marker put by endOfPage.
	 */
	private ViewerObjectBuffer viewerObjectBuffer;
	/**
	 * Set in the constructor when the error sender is a PdfPrinter; it switches the visibility
	 * rules used for annotations and form fields.
	 */
	private boolean isPrinting;
	/**
	 * Parser over the page's own content, created in the constructor; startProcessing runs it and
	 * stopProcessing asks it to stop. Nested content such as forms and appearances uses separate
	 * parsers created in appendContentBytes.
	 */
	ContentStreamParser streamWriter;

	/**
	 * Annotation flags
	 */
	static final int FLAG_INVISIBLE = 1;
	/**
	 * The visibility tests in processFormFieldsList, processNonWidgetAnnotList and
	 * processAcroFormFields use the literal masks 2, 0x20 and 4, which equal FLAG_HIDDEN,
	 * FLAG_NO_VIEW and FLAG_PRINT.
	 */
	static final int FLAG_HIDDEN = 2;
	static final int FLAG_PRINT = 4;
	static final int FLAG_NO_VIEW = 32;

	/**
	 * Button field flags
	 */
	static final int FLAG_PUSH_BUTTON = 65536;
	/**
	 * The button logic tests the literal masks 0x10000, 0x8000, 0x4000 and 0x2000000, which equal
	 * FLAG_PUSH_BUTTON, FLAG_RADIO, FLAG_NO_TOGGLE_TO_OFF and FLAG_RADIO_IN_UNISON.
	 */
	static final int FLAG_RADIO = 32768;
	static final int FLAG_NO_TOGGLE_TO_OFF = 16384;
	static final int FLAG_RADIO_IN_UNISON = 33554432;

	/**
	 * Renders each entry of a list of annotation references that resolves to a Widget dictionary,
	 * picking a handler by field type name; non-dictionary entries and other subtypes are skipped.
	 * A PdfException on one entry is reported through sendRenderError and the loop moves on, while
	 * an IOException ends the whole call. Like the other annotation entry points, it is
	 * synchronized on this renderer.
	 */
	protected synchronized void processFormFieldsList(List fields) throws IOException, PdfException {
		int numOfAnnots = fields.size();
		for (int i = 0; i < numOfAnnots; i++) {
			try {
				PdfObject annotObject = getObject((PdfObject) fields.get(i));
				if (annotObject instanceof PdfDict) {
					PdfDict annotDict = (PdfDict) annotObject;
					PdfName properSubType = (PdfName) getObject(annotDict.getValue(new PdfName("Subtype")));
					if (properSubType != null && properSubType.getString().equals("Widget")) {
						// The flag word is read as a PdfInteger; a missing entry or PdfNull leaves
						// it 0, so the widget is shown when viewing but skipped when printing
						// because bit 4 is clear. Example: flags 32 are skipped in both modes,
						// while flags 36 are skipped when viewing and drawn when printing.
						PdfObject tFlag = getObject(annotDict.getValue(new PdfName("")));
						int flagValue = 0;
						int annotFlagValue = 0;
						if (tFlag != null && !(tFlag instanceof PdfNull)) {
							flagValue = ((PdfInteger) tFlag).getInt();
							annotFlagValue = flagValue;
						}
						// Skip hidden fields, fields not to be viewed and, when printing, fields not to be printed
						if ((annotFlagValue & 2) != 2
								&& ((annotFlagValue & 0x20) != 32 || isPrinting)
								&& (!isPrinting || (annotFlagValue & 4) == 4)) {
							// A missing field type name sends the dictionary to
							// processNonTerminalField; "Btn" goes to processButtonField, and the
							// remaining names are routed to the text, choice or named-appearance
							// handlers.
							PdfName fType = (PdfName) getObject(annotDict.getValue(new PdfName("")));
							if (fType == null) {
								processNonTerminalField(annotDict);
							} else if (fType.getString().equals("Btn")) {
								processButtonField(annotDict);
							} else if (fType.getString().equals("")) {
								processTextField(annotDict);
							} else if (fType.getString().equals("")) {
								processChoiceField(annotDict);
							} else if (fType.getString().equals("")) {
								processAppearanceByName(annotDict, new PdfName(""));
							}
						}
					}
				}
			} catch (PdfException pdfEx) {
				// Only this entry is abandoned; the error goes to the error handler, if there is
				// one, with the pending object as sender.
				sendRenderError(pdfEx);
			}
		}
	}

	/**
	 * Choice fields get no special handling: their appearance is drawn by name like any other
	 * stream.
	 */
	protected void processChoiceField(PdfDict annotDict) throws IOException, PdfException {
		processAppearanceByName(annotDict, new PdfName(""));
	}

	/**
	 * Text fields are likewise drawn straight from a named appearance stream.
	 */
	protected void processTextField(PdfDict annotDict) throws IOException, PdfException {
		processAppearanceByName(annotDict, new PdfName(""));
	}

	/**
	 * Chooses which appearance of a field dictionary to draw. A stream found under the first
	 * requested name is drawn at once. Otherwise the dictionary's own appearance-state name is
	 * used. When that entry is absent, the Parent dictionary decides: with no parent flags, the
	 * parent's value name is used; with flags, only a radio parent that is not a push button
	 * passes its value name on. In every other case nothing is drawn. Example: parent flags 32768
	 * draw the appearance named by the parent value, while 98304 (32768 + 65536) draw nothing.
	 */
	protected void processNonTerminalField(PdfDict annotDict) throws IOException, PdfException {
		if (getAppearanceStreamByName(annotDict, new PdfName("")) != null) {
			processAppearanceByName(annotDict, new PdfName(""));
			return;
		}
		PdfObject appearanceState = getObject(annotDict.getValue(new PdfName("")));
		if (appearanceState == null && !(appearanceState instanceof PdfName)) {
			PdfObject parentObject = getObject(annotDict.getValue(new PdfName("Parent")));
			if (parentObject != null && parentObject instanceof PdfDict) {
				PdfDict parentDict = (PdfDict) parentObject;
				PdfObject parentFlags = getObject(parentDict.getValue(new PdfName("")));
				if (parentFlags == null && !(parentFlags instanceof PdfInteger)) {
					PdfObject parentValue = getObject(parentDict.getValue(new PdfName("")));
					if (parentValue != null && parentValue instanceof PdfName) {
						processAppearanceByName(annotDict, (PdfName) parentValue);
					}
				} else {
					int flags = ((PdfInteger) parentFlags).getInt();
					PdfObject parentValue;
					// Radio button parent that is not a push button
					if ((flags & 0x8000) == 32768 && (flags & 0x10000) == 0
							&& (parentValue = getObject(parentDict.getValue(new PdfName("")))) != null
							&& parentValue instanceof PdfName) {
						processAppearanceByName(annotDict, (PdfName) parentValue);
						return;
					}
				}
			}
			return;
		}
		processAppearanceByName(annotDict, (PdfName) appearanceState);
	}

	/**
	 * Draws a button widget according to its own flag word. A push button (bit 0x10000) draws a
	 * named appearance. A widget with neither the push nor the radio bit is a check box. One with
	 * any of the radio, radio-in-unison or no-toggle-to-off bits is a radio button. Check boxes
	 * and radio buttons both draw the appearance named by their appearance-state entry when it is
	 * present. Because the check-box test comes first, flags 16384 alone take the check-box
	 * branch.
	 */
	protected void processButtonField(PdfDict annotDict) throws IOException, PdfException {
		PdfObject fieldFlags = getObject(annotDict.getValue(new PdfName("")));
		if (fieldFlags != null && fieldFlags instanceof PdfInteger && ((PdfInteger) fieldFlags).getInt() != 0) {
			int flags = ((PdfInteger) fieldFlags).getInt();
			boolean isPushButton = (flags & 0x10000) == 65536;
			boolean isCheckBox = (flags & 0x10000) == 0 && (flags & 0x8000) == 0;
			boolean isRadioButton = !((flags & 0x8000) != 32768 && (flags & 0x2000000) != 33554432
					&& (flags & 0x4000) != 16384);
			if (isPushButton) {
				processAppearanceByName(annotDict, new PdfName(""));
				return;
			}
			if (isCheckBox) {
				PdfObject appearanceState = getObject(annotDict.getValue(new PdfName("")));
				if (appearanceState != null || appearanceState instanceof PdfName) {
					processAppearanceByName(annotDict, (PdfName) appearanceState);
					return;
				}
			} else if (isRadioButton) {
				PdfObject appearanceState = getObject(annotDict.getValue(new PdfName("")));
				if (appearanceState != null || appearanceState instanceof PdfName) {
					processAppearanceByName(annotDict, (PdfName) appearanceState);
					return;
				}
			} else {
				processAppearanceByName(annotDict, new PdfName(""));
			}
			return;
		}
		// Reached only when the flags are missing, not an integer, or zero; the lookup below
		// mirrors processNonTerminalField, minus its first direct-stream attempt.
		PdfObject appearanceState = getObject(annotDict.getValue(new PdfName("")));
		if (appearanceState == null && !(appearanceState instanceof PdfName)) {
			PdfObject parentObject = getObject(annotDict.getValue(new PdfName("Parent")));
			if (parentObject != null && parentObject instanceof PdfDict) {
				PdfDict parentDict = (PdfDict) parentObject;
				PdfObject parentFlags = getObject(parentDict.getValue(new PdfName("")));
				if (parentFlags == null && !(parentFlags instanceof PdfInteger)) {
					PdfObject parentValue = getObject(parentDict.getValue(new PdfName("")));
					if (parentValue != null && parentValue instanceof PdfName) {
						processAppearanceByName(annotDict, (PdfName) parentValue);
					}
				} else {
					int flags = ((PdfInteger) parentFlags).getInt();
					PdfObject parentValue;
					if ((flags & 0x8000) == 32768 && (flags & 0x10000) == 0
							&& (parentValue = getObject(parentDict.getValue(new PdfName("")))) != null
							&& parentValue instanceof PdfName) {
						processAppearanceByName(annotDict, (PdfName) parentValue);
						return;
					}
				}
			}
			return;
		}
		processAppearanceByName(annotDict, (PdfName) appearanceState);
	}

	/**
	 * The GraphicsStateSave marker goes out before the base class pushes its state; a
	 * PaintOperation of kind 0 then records the current caBrushValue and CAPenValue at the new
	 * level.
	 */
	public void saveGraphicsState() {
		appendCommand(new GraphicsStateSave());
		super.saveGraphicsState();
		appendCommand(new PaintOperation(0, caBrushValue, CAPenValue));
	}

	/**
	 * The restore marker is emitted first, and the PaintOperation of kind 1 follows the base class
	 * restore, so it carries the caBrushValue and CAPenValue of the level returned to.
	 */
	public void restoreGraphicsState() throws IOException, PdfException {
		appendCommand(new GraphicsStateRestore());
		super.restoreGraphicsState();
		appendCommand(new PaintOperation(1, caBrushValue, CAPenValue));
	}

	/**
	 * Shading patterns named here produce no command, so nothing is drawn for them.
	 */
	public void updateShadingPattern(String shadingName) {
	}

	/**
	 * The base class turns the current path into currPdfViewerShape, which is then emitted as the
	 * stroke command.
	 */
	public void strokePath(String op) {
		super.strokePath(op);
		appendCommand(currPdfViewerShape);
	}

	/**
	 * Any coloured tiling pattern is emitted before the fill shape itself, so the tile commands
	 * come first in the stream; renderPatternCell does nothing when no pattern cell is pending.
	 * The three fill variants below follow the same order.
	 */
	public void fillPath() {
		super.fillPath();
		renderPatternCell();
		appendCommand(currPdfViewerShape);
	}

	public void fillPathUsingEvenOddRule() {
		super.fillPathUsingEvenOddRule();
		renderPatternCell();
		appendCommand(currPdfViewerShape);
	}

	public void fillStrokePathUsingNonZeroWindingRule() {
		super.fillStrokePathUsingNonZeroWindingRule();
		renderPatternCell();
		appendCommand(currPdfViewerShape);
	}

	public void fillStrokePathUsingEvenOddRule() {
		super.fillStrokePathUsingEvenOddRule();
		renderPatternCell();
		appendCommand(currPdfViewerShape);
	}

	/**
	 * An empty path with no current point is ignored: the base class is not called and no clip
	 * command is emitted. Nothing is emitted either when the base class leaves currPdfViewerClip
	 * null.
	 */
	public void clipPath() {
		if (generalPath.getCurrentPoint() == null) {
			return;
		}
		super.clipPath();
		if (currPdfViewerClip != null) {
			appendCommand(currPdfViewerClip);
		}
	}

	/**
	 * Decodes an image stream and emits one command whose class depends on the decoder's last
	 * image type: 0 to 5 become BitmapImageCommand, 6 CmykImage, 7 JbigImageCommand, 8
	 * Jpeg2000ImageCommand and 9 JpegImageCommand. Any other type emits nothing, so the image does
	 * not appear. Inline images reach this method from drawInlineImage with isInlineImage set.
	 */
	public void drawImageXObject(PdfStream xObject, boolean isInlineImage) throws IOException, PdfException {
		DrawableCommand imageCommand = null;
		ImageStreamDecoder imageDecoder = new ImageStreamDecoder(xObject, isInlineImage, this);

		int imageId = imageDecoder.imageTypes[imageDecoder.imageTypes.length - 1];

		switch (imageId) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5: {
				imageCommand = new BitmapImageCommand(imageDecoder);
				if (imageCommand != null) {
					appendCommand(imageCommand);
				}
				break;
			}
			case 6: {
				imageCommand = new CmykImage(imageDecoder);
				if (imageCommand != null) {
					appendCommand(imageCommand);
				}
				break;
			}
			case 7: {
				imageCommand = new JbigImageCommand(imageDecoder);
				if (imageCommand != null) {
					appendCommand(imageCommand);
				}
				break;
			}
			case 8: {
				imageCommand = new Jpeg2000ImageCommand(imageDecoder);
				if (imageCommand != null) {
					appendCommand(imageCommand);
				}
				break;
			}
			case 9: {
				imageCommand = new JpegImageCommand(imageDecoder);
				if (imageCommand != null) {
					appendCommand(imageCommand);
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Draws a form XObject by rewrapping its decoded content (see getFormXObjectBytesForRendering)
	 * and parsing it nested inside a save/restore pair. If the form has its own Resources
	 * dictionary, it is pushed for the duration of the parse and popped afterwards.
	 */
	public void drawFormXObject(PdfStream formXObject, String xObjectName, Map resourceDir)
			throws IOException, PdfException {
		PdfDict xObjectDict = formXObject.getDictionary();
		PdfObject xObjectResources = getObject(xObjectDict.getValue(new PdfName("Resources")));
		boolean isResourcePushed = false;
		if ((xObjectResources != null) && (xObjectResources instanceof PdfDict)) {
			isResourcePushed = true;
			pushToMiscResourceStack(xObjectResources);
		}

		// The stream is decompressed before getBuffer is read, because the bytes are parsed as
		// content operators.
		decompressStream(formXObject);
		ByteBuffer formXObjectStreamBytes = formXObject.getBuffer();
		PdfObject xObjectMatrix = getObject(xObjectDict.getValue(new PdfName("Matrix")));
		PdfObject xObjectBBox = getObject(xObjectDict.getValue(new PdfName("BBox")));

		byte[] xObjectBytes;
		if ((xObjectBytes = getFormXObjectBytesForRendering(formXObjectStreamBytes, xObjectMatrix,
				xObjectBBox)) != null) {
			// Inside a tiling pattern cell the form is drawn from an identity matrix
			if (patternCtmStack.size() > 1) {
				saveGraphicsState();
				matrix = new AffineTransform();
				appendContentBytes(xObjectBytes);
				restoreGraphicsState();
			} else {
				saveGraphicsState();
				appendContentBytes(xObjectBytes);
				restoreGraphicsState();
			}
		}

		if (isResourcePushed) {
			popFromMiscResourceStack();
		}
	}

	/**
	 * Builds the content bytes for a form: "q ", then a body, then "Q ". Without a Matrix the body
	 * is the raw stream plus a space. When Matrix is an array, the body is "q ", the matrix text,
	 * two spaces, the raw stream and " Q ". Example: with no Matrix and stream bytes "0 0 m", the
	 * result is "q 0 0 m Q ".
	 */
	protected byte[] getFormXObjectBytesForRendering(ByteBuffer formXObjectStreamBytes, PdfObject xObjectMatrix,
													 PdfObject xObjectBBox) {
		String matrixOperatorWithMatrix = "";
		byte[] matrixBytes = null;

		if (xObjectMatrix != null && xObjectMatrix instanceof PdfArray) {
			List tempList2 = ((PdfArray) xObjectMatrix).getList();
			// Elements 4 and 5 are read with getFloat and written back as PdfFloat before the list
			// becomes text, so those two entries print in PdfFloat form. An array shorter than six
			// entries throws IndexOutOfBoundsException here.
			float x1 = ((PdfNumber) tempList2.get(4)).getFloat();
			float y1 = ((PdfNumber) tempList2.get(5)).getFloat();
			tempList2.set(4, new PdfFloat(x1));
			tempList2.set(5, new PdfFloat(y1));

			if (tempList2.size() > 0) {
				for (Iterator matrixListIterator = tempList2.iterator(); matrixListIterator.hasNext();) {
					// Each element's text form is appended in order, followed by the suffix from
					// PdfBrush.unscramble. No separator is inserted here, so the spacing depends
					// on the elements' own text.
					matrixOperatorWithMatrix = (new StringBuffer()).insert(0, matrixOperatorWithMatrix).append(
							matrixListIterator.next()).toString();
				}
				matrixOperatorWithMatrix = (new StringBuffer()).insert(0, matrixOperatorWithMatrix).append(
						PdfBrush.unscramble("")).toString();
			}
			matrixBytes = matrixOperatorWithMatrix.trim().getBytes();
		}

		// Copies limit() bytes starting at the buffer's position, so the buffer must be at
		// position 0; a buffer that has already been read throws BufferUnderflowException, and
		// this read itself advances the position.
		byte[] xObjectBuffer = new byte[formXObjectStreamBytes.limit()];
		formXObjectStreamBytes.get(xObjectBuffer, 0, formXObjectStreamBytes.limit());

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		byteArrayOutputStream.write((int) 'q');
		byteArrayOutputStream.write((int) ' ');

		// If the form has a matrix, apply it in a nested graphics state
		if (matrixBytes != null) {
			byteArrayOutputStream.write((int) 'q');
			byteArrayOutputStream.write((int) ' ');
			byteArrayOutputStream.write(matrixBytes, 0, matrixBytes.length);
			byteArrayOutputStream.write((int) ' ');
			byteArrayOutputStream.write((int) ' ');
			byteArrayOutputStream.write(xObjectBuffer, 0, xObjectBuffer.length);
			byteArrayOutputStream.write((int) ' ');

			byteArrayOutputStream.write((int) 'Q');
			byteArrayOutputStream.write((int) ' ');
		} else {
			byteArrayOutputStream.write(xObjectBuffer, 0, xObjectBuffer.length);
			byteArrayOutputStream.write((int) ' ');
		}

		byteArrayOutputStream.write((int) 'Q');
		byteArrayOutputStream.write((int) ' ');
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Draws Type 3 text by running each character's glyph procedure as nested content. Around the
	 * whole string the graphics state is saved, flipped for rotated text, and concatenated with
	 * the font matrix and then a fontSize scale; the font's resources are pushed for the glyph
	 * procedures. After each glyph the matrix advances by that glyph's width, and the sum goes to
	 * storeTextWidthAfterType3Text before everything is restored. Empty text returns before any
	 * state is touched.
	 */
	protected void renderType3Text(String textToWrite, String operationType, boolean IsAddingWordSpaceOrCharSpace)
			throws PdfException, IOException {
		if (textToWrite.equals(""))
			return;

		// firstChar is the base of the widths index: a code at or above it maps to code -
		// firstChar, and a code below it to firstChar - code.
		int type3Diff = pdfViewerFont.firstChar;

		Type3Font type3Font = (Type3Font) pdfViewerFont;
		double[] fontMatrix = type3Font.getFontMatrix();

		float localCharSpace = 0;
		float localWordSpace = 0;
		if (IsAddingWordSpaceOrCharSpace) {
			localWordSpace = wordSpace;
			localCharSpace = TcCharSpace;
		}

		textWidth = 0;

		// Paired with restoreVariablesAfterType3Operations at the end, which runs after the
		// graphics state and the resource stack have been unwound.
		storeVariablesBeforeType3Operations();

		saveGraphicsState();

		if (isRotatedText) {
			updateCM(-1, 0, 0, -1, 0, 0);
		}

		updateCM((float) fontMatrix[0], (float) fontMatrix[1], (float) fontMatrix[2],
				 (float) fontMatrix[3], (float) fontMatrix[4], (float) fontMatrix[5]);

		double[] fontResourceMatrix = {fontSize, 0, 0, fontSize, 0, 0};

		PdfObject fontResources = type3Font.getResources();

		if (fontResources != null) {
			pushToMiscResourceStack(fontResources);
		}

		updateCM((float) fontResourceMatrix[0], (float) fontResourceMatrix[1], (float) fontResourceMatrix[2],
				 (float) fontResourceMatrix[3], (float) fontResourceMatrix[4], (float) fontResourceMatrix[5]);

		// The first TJWidthArray entry is the offset before the first glyph, divided by
		// getTextSpaceScale. Its sign flips for rotated text, and writing mode 5 applies it along
		// y instead of x.
		float tmpDx = TJWidthArray[0];
		float dx;
		if (isRotatedText) {
			dx = -tmpDx / type3Font.getTextSpaceScale() * -1.0F;
		} else {
			dx = -tmpDx / type3Font.getTextSpaceScale() * 1.0F;
		}
		if (pdfViewerFont.writingMode == 5) {
			float[] cmValues1 = {1, 0, 0, 1, 0, dx};
			updateCM(cmValues1[0], cmValues1[1], cmValues1[2], cmValues1[3], cmValues1[4], cmValues1[5]);
		} else {
			float[] cmValues1 = {1, 0, 0, 1, dx, 0};
			updateCM(cmValues1[0], cmValues1[1], cmValues1[2], cmValues1[3], cmValues1[4], cmValues1[5]);
		}

		int charIdx = 0;
		while (charIdx < textToWrite.length()) {
			char charCode = textToWrite.charAt(charIdx);
			// Recorded before the glyph procedure is parsed, so inline images inside it can be
			// cached per character code (see drawInlineImage).
			setCurrentType3CharCode(charCode);

			// Draw the glyph procedure of this character
			saveGraphicsState();
			appendContentBytes(type3Font.getCharProcBytes(charCode));
			restoreGraphicsState();

			float tmpDx1;
			// A per-character offset is taken from TJWidthArray[charIdx + 1] only when spacing is
			// applied and the array is longer than the text; otherwise it is 0.
			if (IsAddingWordSpaceOrCharSpace && textToWrite.length() < TJWidthArray.length) {
				tmpDx1 = TJWidthArray[charIdx + 1];
			} else {
				tmpDx1 = 0;
			}

			int type3Diff1;
			if (charCode >= type3Diff) {
				type3Diff1 = charCode - type3Diff;
			} else {
				type3Diff1 = type3Diff - charCode;
			}

			float glyphWidth;
			// Example: with firstChar 32 and character 'A' (65) the index is 33; an index past the
			// end of widths, or null widths, uses missingWidth.
			if (pdfViewerFont.widths != null && type3Diff1 < pdfViewerFont.widths.length) {
				glyphWidth = pdfViewerFont.widths[type3Diff1];
			} else {
				glyphWidth = pdfViewerFont.missingWidth;
			}

			// The advance is glyphWidth minus offset / scale, negated for rotated text, plus
			// charSpace * 1000 / scale. A space also adds wordSpace * 1000 / scale, and the total
			// is multiplied by TzHorizontalScale. Both spacings are 0 unless spacing is applied.
			// Example: width 600 with no offset, no spacing and TzHorizontalScale 1 advances 600
			// in the glyph space set up above.
			float charWidth;
			if (isRotatedText) {
				charWidth = (glyphWidth - tmpDx1 / type3Font.getTextSpaceScale()) * -1.0F
						+ localCharSpace * 1000f / type3Font.getTextSpaceScale();
			} else {
				charWidth = (glyphWidth - tmpDx1 / type3Font.getTextSpaceScale()) * 1.0F
						+ localCharSpace * 1000f / type3Font.getTextSpaceScale();
			}
			if (textToWrite.charAt(charIdx) == ' ') {
				charWidth += localWordSpace * 1000f / type3Font.getTextSpaceScale();
			}
			charWidth = charWidth * TzHorizontalScale;
			textWidth += charWidth;

			float[] cmValues1 = {1, 0, 0, 1, charWidth, 0};
			charIdx++;
			updateCM(cmValues1[0], cmValues1[1], cmValues1[2], cmValues1[3], cmValues1[4], cmValues1[5]);
		}
		// Passes the accumulated width together with the font matrix's first entry; textWidth is
		// also left holding the sum.
		storeTextWidthAfterType3Text(textWidth, type3Font.getFontMatrix()[0]);

		restoreGraphicsState();
		if (fontResources != null) {
			popFromMiscResourceStack();
		}
		restoreVariablesAfterType3Operations();
		isTd_used = true;
	}

	/**
	 * Returns the appearance stream to draw for a name, or null. The annotation's appearance entry
	 * must resolve to a dictionary. Depending on the requested name, the stream is read either
	 * directly from that dictionary or from a sub-dictionary one level down. A missing
	 * sub-dictionary or a non-stream result gives null, and getObject resolves indirect references
	 * at each level.
	 */
	protected PdfStream getAppearanceStreamByName(PdfDict annotDict, PdfName appearanceName)
			throws IOException, PdfException {
		PdfObject appearanceObject = getObject(annotDict.getValue(new PdfName("")));
		PdfObject appearanceStreamObject = null;
		PdfStream outputStream = null;

		if (appearanceObject == null || !(appearanceObject instanceof PdfDict)) {
			return null;
		}

		if ((appearanceName.getString()).equals("")) {
			appearanceStreamObject = ((PdfDict) appearanceObject).getValue(appearanceName);
			appearanceStreamObject = getObject(appearanceStreamObject);
		} else {
			PdfDict subAppearanceDict = null;
			appearanceStreamObject = ((PdfDict) appearanceObject).getValue(new PdfName(""));
			appearanceStreamObject = getObject(appearanceStreamObject);

			if (appearanceStreamObject != null && appearanceStreamObject instanceof PdfDict) {
				subAppearanceDict = (PdfDict) appearanceStreamObject;
				appearanceStreamObject = subAppearanceDict.getValue(appearanceName);
				appearanceStreamObject = getObject(appearanceStreamObject);
			} else {
				return null;
			}
		}

		if (appearanceStreamObject != null && appearanceStreamObject instanceof PdfStream) {
			outputStream = (PdfStream) appearanceStreamObject;
		}

		return outputStream;
	}

	/**
	 * Draws a named appearance stream fitted to the annotation's Rect. The stream is decompressed
	 * and its resources pushed. Its bytes are then wrapped as follows: "q"; a command built from
	 * the Rect's left, bottom, width and height; a scale-and-translate command; an optional nested
	 * q/Q holding the Matrix; the stream body; and a closing "Q". The result is parsed through
	 * appendContentBytes. A missing stream, Rect or BBox returns before anything is drawn.
	 */
	protected synchronized void processAppearanceByName(PdfDict annotDict, PdfName appearanceName)
			throws IOException, PdfException {
		PdfStream appearanceStream = getAppearanceStreamByName(annotDict, appearanceName);
		if (appearanceStream == null) {
			return;
		}

		PdfFilter.decompress(appearanceStream);
		PdfDict appearanceStreamDict = appearanceStream.getDictionary();
		PdfObject xObjectResources = appearanceStreamDict.getValue(new PdfName("Resources"));

		if (!(PdfNull.isNull(xObjectResources))) {
			pushToMiscResourceStack(xObjectResources);
		}

		ByteBuffer formXObjectStreamBytes = appearanceStream.getBuffer();
		byte[] xObjectBuffer = new byte[formXObjectStreamBytes.limit()];
		formXObjectStreamBytes.get(xObjectBuffer, 0, formXObjectStreamBytes.limit());

		String matrixOperatorWithMatrix = "";

		PdfArray annotationRectList = getArrayByName(annotDict, new PdfName("Rect"));
		if (annotationRectList == null) {
			return;
		}

		PdfArray appearanceBBoxList = getArrayByName(appearanceStreamDict, new PdfName("BBox"));

		// If BBox of the appearance stream is not available, return
		if (appearanceBBoxList == null) {
			return;
		}

		// BBox and Rect entries are parsed from their text form with Double.parseDouble, so each
		// must print as a plain number; widths and heights are absolute differences, so reversed
		// corners give the same size.
		double appearanceBBoxLLX = Double.parseDouble(appearanceBBoxList.getList().get(0).toString().trim());
		double appearanceBBoxLLY = Double.parseDouble(appearanceBBoxList.getList().get(1).toString().trim());
		double appearanceBBoxURX = Double.parseDouble(appearanceBBoxList.getList().get(2).toString().trim());
		double appearanceBBoxURY = Double.parseDouble(appearanceBBoxList.getList().get(3).toString().trim());

		double appearanceBBoxWidth = Math.abs(appearanceBBoxURX - appearanceBBoxLLX);
		double appearanceBBoxHeight = Math.abs(appearanceBBoxURY - appearanceBBoxLLY);

		PdfArray appearanceMatrix = getArrayByName(appearanceStreamDict, new PdfName("Matrix"));

		double annotRectLLX = Double.parseDouble(annotationRectList.getList().get(0).toString().trim());
		double annotRectLLY = Double.parseDouble(annotationRectList.getList().get(1).toString().trim());
		double annotRectURX = Double.parseDouble(annotationRectList.getList().get(2).toString().trim());
		double annotRectURY = Double.parseDouble(annotationRectList.getList().get(3).toString().trim());

		double annotRectWidth = Math.abs(annotRectURX - annotRectLLX);
		double annotRectHeight = Math.abs(annotRectURY - annotRectLLY);

		// Take the larger rect edge when the BBox extends into negative coordinates
		double annotRect_x_left = (appearanceBBoxURX < 0) ? Math.max(annotRectLLX, annotRectURX) : Math.min(
				annotRectLLX, annotRectURX);

		// Example: Rect [100 200 300 250] with BBox [0 0 100 25] gives scale factors 2.0 and 2.0,
		// left 100.0 and bottom 200.0, and rectangle values 100.0, 200.0, 200.0 and 50.0.
		double annotRect_y_bottom = (appearanceBBoxURY < 0) ? Math.max(annotRectLLY, annotRectURY) : Math.min(
				annotRectLLY, annotRectURY);

		String forceXForceY_translate = (new StringBuffer()).insert(0,
				String.valueOf(annotRectWidth / appearanceBBoxWidth)).append(PdfRect.unscramble("")).append(
				String.valueOf(annotRectHeight / appearanceBBoxHeight)).append(PdfBrush.unscramble("")).append(
				annotRect_x_left).append(PdfRect.unscramble("")).append(annotRect_y_bottom).append(
				PdfBrush.unscramble("")).toString();

		String bBoxForCommand_Re = (new StringBuffer()).insert(0, String.valueOf(annotRect_x_left)).append(
				PdfRect.unscramble("")).append(String.valueOf(annotRect_y_bottom)).append(
				PdfBrush.unscramble("")).append(String.valueOf(annotRectWidth)).append(
				PdfRect.unscramble("")).append(String.valueOf(annotRectHeight)).append(
				PdfBrush.unscramble("")).toString();

		byte[] bBoxForCommand = null;
		byte[] forceXForceYForCommand = null;

		// When the stream has a Matrix array, its entries are joined into text followed by the
		// PdfRect.unscramble suffix and emitted inside their own q/Q pair, so the matrix applies
		// only around the stream body.
		if (appearanceMatrix != null && appearanceMatrix instanceof PdfArray) {
			List tempList2 = appearanceMatrix.getList();
			if (tempList2.size() > 0) {
				for (Iterator matrixListIterator = tempList2.iterator(); matrixListIterator.hasNext();) {
					matrixOperatorWithMatrix = (new StringBuffer()).insert(0, matrixOperatorWithMatrix).append(
							matrixListIterator.next()).toString();
				}
				matrixOperatorWithMatrix = (new StringBuffer()).insert(0, matrixOperatorWithMatrix).append(
						PdfRect.unscramble("")).toString();
			}
			forceXForceYForCommand = matrixOperatorWithMatrix.trim().getBytes(PdfBrush.unscramble(""));
		}

		bBoxForCommand = bBoxForCommand_Re.getBytes(PdfRect.unscramble(""));

		byte[] forceXYtranslateBuffer = forceXForceY_translate.getBytes(PdfBrush.unscramble(""));

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byteArrayOutputStream.write((int) 'q');
		byteArrayOutputStream.write((int) ' ');

		byteArrayOutputStream.write(bBoxForCommand);
		byteArrayOutputStream.write((int) ' ');

		byteArrayOutputStream.write(forceXYtranslateBuffer);
		byteArrayOutputStream.write((int) ' ');

		if (forceXForceYForCommand != null) {
			byteArrayOutputStream.write((int) 'q');
			byteArrayOutputStream.write((int) ' ');
			byteArrayOutputStream.write(forceXForceYForCommand);
			byteArrayOutputStream.write((int) ' ');
		}

		byteArrayOutputStream.write(xObjectBuffer);
		byteArrayOutputStream.write((int) ' ');

		if (forceXForceYForCommand != null) {
			byteArrayOutputStream.write((int) 'Q');
			byteArrayOutputStream.write((int) ' ');
		}
		byteArrayOutputStream.write((int) 'Q');
		byteArrayOutputStream.flush();

		// The resources pushed above stay on the stack while these bytes are parsed and are popped
		// only after appendContentBytes returns.
		appendContentBytes(byteArrayOutputStream.toByteArray());

		if (!(PdfNull.isNull(xObjectResources))) {
			popFromMiscResourceStack();
		}
	}

	/**
	 * Resolves the entry through getObject and returns it only if it is a PdfArray; a missing
	 * entry or any other type gives null.
	 */
	protected PdfArray getArrayByName(PdfDict thisDict, PdfName thisArray) throws IOException, PdfException {
		PdfObject thisObject = getObject(thisDict.getValue(thisArray));

		if (thisObject != null && thisObject instanceof PdfArray) {
			return (PdfArray) thisObject;
		} else {
			return null;
		}
	}

	/**
	 * Handles the line move of the ' operator: it translates by (0, textLead), starting from
	 * lastTd_GState when one is stored and from the current matrix otherwise. The result becomes
	 * the new lastTd_GState and FTRmMatrix, so the text showText draws next starts there, and a
	 * MatrixOp records it.
	 */
	protected void processTransformation_SingleQuote() {
		AffineTransform atMove = AffineTransform.getTranslateInstance(0.0F, textLead);

		if (lastTd_GState != null) {
			matrix = (AffineTransform) lastTd_GState.clone();
		}
		matrix.concatenate(atMove);
		lastTd_GState = (AffineTransform) matrix.clone();

		FTRmMatrix = (AffineTransform) matrix.clone();
		appendCommand(new MatrixOp((AffineTransform) matrix.clone()));
	}

	/**
	 * After the base class reloads the font on restore, a FontOp with a copy of jFont at its own
	 * size is emitted; nothing is emitted when no Java font is available.
	 */
	protected void readFontAfterGraphicsRestore(String fontResourceName, float newFontSize) throws IOException,
			PdfException {
		super.readFontAfterGraphicsRestore(fontResourceName, newFontSize);

		if (jFont != null) {
			appendCommand(new FontOp(jFont.deriveFont(jFont.getSize2D())));
		}
	}

	/**
	 * Works as in readFontAfterGraphicsRestore: the FontOp follows the base update, so it reflects
	 * the new font.
	 */
	public void updateTextFont(String fontResName, float fontSize) throws IOException, PdfException {
		super.updateTextFont(fontResName, fontSize);
		if (jFont != null) {
			appendCommand(new FontOp(jFont.deriveFont(jFont.getSize2D())));
		}
	}

	/**
	 * Emits the full current matrix after the base class has concatenated the operands. While a
	 * pattern cell is recorded, matrix started from identity (see renderPatternCell), and the
	 * value is wrapped as ConcatMatrixOp rather than the MatrixOp used elsewhere.
	 */
	public void updateCM(float a, float b, float cdash, float d, float e, float f) {
		super.updateCM(a, b, cdash, d, e, f);

		if (!patternObjectsListStack.isEmpty()) {
			appendCommand(new ConcatMatrixOp((AffineTransform) matrix.clone()));
		} else {
			appendCommand(new MatrixOp((AffineTransform) matrix.clone()));
		}
	}

	/**
	 * This override and the text-positioning overrides below each emit a MatrixOp snapshot of
	 * matrix after the base class has updated it.
	 */
	public void updateTextMatrix(float a, float b, float c, float dash, float e, float f) {
		super.updateTextMatrix(a, b, c, dash, e, f);
		appendCommand(new MatrixOp((AffineTransform) matrix.clone()));
	}

	public void moveToStartOfNextLine() {
		super.moveToStartOfNextLine();
		appendCommand(new MatrixOp((AffineTransform) matrix.clone()));
	}

	public void updateTextPosition(float x, float y) {
		super.updateTextPosition(x, y);
		appendCommand(new MatrixOp((AffineTransform) matrix.clone()));
	}

	public void updateTextPositionAndSetLeading(float x, float y) {
		super.updateTextPositionAndSetLeading(x, y);
		appendCommand(new MatrixOp((AffineTransform) matrix.clone()));
	}

	/**
	 * Emits only the horizontal scale, as a FontTransformRenderer that scales x by
	 * TzHorizontalScale and y by 1, after the base class has stored the new value.
	 */
	public void updateTextHorizontalScale(float scale) {
		super.updateTextHorizontalScale(scale);
		appendCommand(new FontTransformRenderer(AffineTransform.getScaleInstance(TzHorizontalScale, 1)));
	}

	public void endText() {
		super.endText();
		appendCommand(new MatrixOp((AffineTransform) matrix.clone()));
	}

	/**
	 * Emits a TextElement for one string drawn with a Java font. For rotated text the matrix is
	 * flipped with scale(-1, -1) and emitted before the element, then restored from a saved clone
	 * and emitted again afterwards. The element sits at (0, -textRise) and gets cloned brush and
	 * pen objects of its own.
	 */
	protected void drawBaseLine(String str, PdfBrush p) throws PdfException {
		AffineTransform originalATransform = null;

		if (isRotatedText) {
			originalATransform = (AffineTransform) matrix.clone();

			matrix.scale(-1, -1);

			appendCommand(new MatrixOp(((AffineTransform) matrix.clone())));
		}

		float lyAliSubVal = 0;

		lyAliSubVal = lyAliSubVal + textRise;

		PdfBrush additionalBrush = (PdfBrush) p.clone();
		// The current dash pattern is reapplied through setDashPattern before the pen is cloned,
		// so the clone carries it.
		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}

		PdfPen additionalPen = (PdfPen) pdfPen.clone();
		String encodedString;
		String textToRender;

		// getEncodedTextForNonEmbFont maps the string to the font's encoding before any symbolic
		// shift.
		encodedString = pdfViewerFont.getEncodedTextForNonEmbFont(str);

		textToRender = new String(encodedString);

		// Symbolic fonts expect their characters in the private use area
		if (pdfViewerFont.javaFontFamilyName.startsWith(PdfRect.unscramble(""))
				|| pdfViewerFont.javaFontFamilyName.startsWith("Symbol")) {
			// Each character above 255 is first replaced by 151 and then OR-ed with 0xF000; for
			// example, 0x61 becomes 0xF061.
			StringBuffer symbolicFontText = new StringBuffer();
			for (int i = 0; i < textToRender.length(); i++) {
				char ch = textToRender.charAt(i);
				if (ch > 255) {
					ch = 151;
				}
				ch = (char) (0xf000 | ch);
				symbolicFontText.append((char) ch);
			}
			textToRender = symbolicFontText.toString();
		}

		TextElement textElement = null;

		appendCommand(textElement = new TextElement(textToRender, pdfViewerFont.renderFontName,
						 pdfViewerFont.fontType, ((SimpleFontBase) pdfViewerFont).flags, fontSize, additionalBrush,
						 additionalPen, new Point2D.Float(0, 0 - lyAliSubVal), textRenderMode));

		if (isRotatedText) {
			matrix = (AffineTransform) originalATransform.clone();

			appendCommand(new MatrixOp((AffineTransform) matrix.clone()));
		}
	}

	/**
	 * Emits text drawn from outlines built by the font processor font, with a Java-font fallback.
	 * getOutlineUsingFontProcessorFont builds the outline and also reports, through a one-element
	 * array, whether a substitute font is needed. When an outline exists and that flag is set,
	 * both the outline element and the substitute element are emitted. Rotated text gets the same
	 * scale(-1, -1) flip and restore as in drawBaseLine.
	 */
	protected void drawBaseLineUsingFontProcessorFont(final String str, PdfBrush p, final float actualStringWidth)
			throws PdfException, IOException {
		AffineTransform originalATransform = null;
		if (isRotatedText) {
			originalATransform = (AffineTransform) matrix.clone();
			matrix.scale(-1, -1);

			appendCommand(new MatrixOp(((AffineTransform) matrix.clone())));
		}

		float lyAliSubVal = 0;

		lyAliSubVal = lyAliSubVal + textRise;

		PdfBrush additionalBrush = (PdfBrush) p.clone();
		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}

		PdfPen additionalPen = (PdfPen) pdfPen.clone();

		String afmFontName = null;

		boolean glyphNeedsSubsituteFont = false;
		Shape textShape = null;

		// Outlines are built at no less than 50 units
		double scaledSize = 50.0;
		// Example: fontSize 12 builds outlines at 50 and fontSize 72 at 72; the real fontSize goes
		// to TextElement along with ascent, descent and units per em.
		if (fontSize > 50.0F) {
			scaledSize = fontSize;
		}

		double ascent = pdfViewerFont.fontProcessorFont.getAscent();
		double descent = pdfViewerFont.fontProcessorFont.getDescent();
		double upem = pdfViewerFont.fontProcessorFont.getUnits_per_em();
		boolean needsSubstituteFont[] = new boolean[1];
		textShape = getOutlineUsingFontProcessorFont(str, scaledSize, upem, needsSubstituteFont);
		glyphNeedsSubsituteFont = needsSubstituteFont[0];
		if (textShape != null) {
			// The horizontal scale is baked into the outline, and the cast requires the outline to
			// be a GeneralPath.
			if (TzHorizontalScale != 1) {
				textShape = ((GeneralPath) textShape).createTransformedShape(
						AffineTransform.getScaleInstance(TzHorizontalScale, 1));
			}

			TextElement textElement = new TextElement(str, textShape, pdfViewerFont.renderFontName,
					pdfViewerFont.fontType, ((SimpleFontBase) pdfViewerFont).flags, fontSize, ascent, descent, upem,
					additionalBrush, additionalPen, new Point2D.Float(0, 0 - lyAliSubVal), textRenderMode);

			// In writing mode 5 the glyph is shifted by a translation that is emitted as
			// ConcatMatrixOp but never applied to matrix, and the MatrixOp after the element
			// returns replay to the unshifted matrix.
			if (pdfViewerFont.writingMode == 5) {
				AffineTransform tempTransform = (AffineTransform) matrix.clone();
				AffineTransform glyphTransform;

				if (pdfViewerFont.verticalWidths != null) {
					float[] gWidth = (float[]) pdfViewerFont.verticalWidths.get(new Integer(str.charAt(0)));
					if (gWidth != null) {
						// Metrics come from verticalWidths, keyed by the first character and given
						// in thousandths of the font size. Example: the entry {880, 500} at
						// fontSize 10 gives translate(-5, -8.8).
						float charWidth = gWidth[0] / 1000f * fontSize;
						float tx = gWidth[1] / 1000f * fontSize;
						glyphTransform = AffineTransform.getTranslateInstance(-tx, -charWidth);
					} else if (((SimpleFontBase) pdfViewerFont).defaultVerticalMetrics != null) {
						float ty = ((SimpleFontBase) pdfViewerFont).defaultVerticalMetrics[1];
						// If the character has no entry, the second default vertical metric sets y
						// and x moves back by half of actualStringWidth; with no metrics at all, y
						// is fontSize instead.
						glyphTransform = AffineTransform.getTranslateInstance(-(actualStringWidth / 2f), -ty);
					} else {
						glyphTransform = AffineTransform.getTranslateInstance(-(actualStringWidth / 2f), fontSize);
					}
				} else {
					glyphTransform = AffineTransform.getTranslateInstance(-(actualStringWidth / 2f), fontSize);
				}

				appendCommand(new ConcatMatrixOp((AffineTransform) glyphTransform.clone()));

				appendCommand(textElement);

				matrix = (AffineTransform) tempTransform.clone();
				appendCommand(new MatrixOp(((AffineTransform) matrix.clone())));
			} else {
				appendCommand(textElement);
			}
		}
		if (glyphNeedsSubsituteFont) {
			// getSimilarFont picks a family for fontName, and a null or blank answer falls back to
			// a fixed family name.
			afmFontName = getSimilarFont(fontName);
			if (afmFontName == null || afmFontName.trim().equals(""))
				afmFontName = "Arial Unicode MS";

			// The size is cast to int, so 10.7 becomes 10; the FontOp is emitted before the
			// fallback text so that it applies to it.
			Font tempFont = new Font(afmFontName, this.fontStyle, (int) fontSize);

			appendCommand(new FontOp(tempFont));

			String encodedString1 = new String(str);
			if ((tempFont.getFamily()).startsWith(PdfRect.unscramble(""))) {
				StringBuffer symbolicFontText2 = new StringBuffer();
				for (int i2 = 0; i2 < encodedString1.length(); i2++) {
					char ch2 = encodedString1.charAt(i2);

					// For families with the unscrambled prefix, a fixed set of codes is remapped
					// first; then the same above-255 replacement and 0xF000 shift as in
					// drawBaseLine are applied.
					switch (ch2) {
					case 0x34:
						ch2 = 0x50;
						break;
					case 0x38:
						ch2 = 0x4f;
						break;
					case 0x48:
						ch2 = 0xea;
						break;
					case 0x6c:
						ch2 = 0x97;
						break;
					case 0x6e:
						ch2 = 0xa2;
						break;
					case 0x75:
						ch2 = 0xae;
						break;
					case 0x76:
						ch2 = 0xe4;
						break;
					case 0x95:
						ch2 = 0x97;
						break;
					default:
						break;
					}

					if (ch2 > 255) {
						ch2 = 151;
					}
					ch2 = (char) (0xf000 | ch2);
					symbolicFontText2.append((char) ch2);
				}
				encodedString1 = symbolicFontText2.toString();
			}

			TextElement textElement = null;

			// The fallback element draws str as text, after any symbolic remapping, rather than
			// the outline, with the same brush, pen, baseline offset and render mode.
			appendCommand(
					textElement = new TextElement(encodedString1, pdfViewerFont.renderFontName,
					pdfViewerFont.fontType, ((SimpleFontBase) pdfViewerFont).flags,
					fontSize, additionalBrush, additionalPen,
					new Point2D.Float(0, 0 - lyAliSubVal), textRenderMode));
		}

		if (isRotatedText) {
			matrix = (AffineTransform) originalATransform.clone();

			appendCommand(new MatrixOp(((AffineTransform) matrix.clone())));
		}
	}

	/**
	 * A PaintOperation of kind 2 is emitted only when the base class flags that the dictionary
	 * changed CAPenValue or caBrushValue.
	 */
	public void updateFromExtGraphicsStateDict(String parameterName) throws IOException, PdfException {
		super.updateFromExtGraphicsStateDict(parameterName);
		if (isCAPenValueChanged || iscaBrushValueChanged) {
			appendCommand(new PaintOperation(2, caBrushValue, CAPenValue));
		}
	}

	/**
	 * Stores the error handler and the sender object that is passed back with each error, and
	 * creates the parser over the page, which the base class provides.
	 */
	public ViewerPageRenderer(int pageNumber, PdfDocument doc, PdfRenderErrorHandler errHandler, Object errorSender,
							  ViewerObjectBuffer objectBuffer) throws PdfException, IOException {
		super(pageNumber, doc);
		errorHandler = errHandler;
		pendingObject = errorSender;
		this.viewerObjectBuffer = objectBuffer;
		// Printing is inferred only from the sender's type: a PdfPrinter sender switches to the
		// print visibility rules.
		isPrinting = (pendingObject instanceof PdfPrinter);
		streamWriter = new ContentStreamParser(this, page);
	}

	/**
	 * Sets up the initial graphics state, emits a ConcatMatrixOp carrying the starting matrix,
	 * then parses the page; run only calls this method, so the renderer can be handed to a Thread.
	 */
	public void startProcessing() {
		initGraphicsState();
		appendCommand(new ConcatMatrixOp((AffineTransform) matrix.clone()));
		streamWriter.parse();
	}

	/**
	 * Delegates to the page parser; the nested parsers created by appendContentBytes are not
	 * referenced here.
	 */
	void stopProcessing() {
		streamWriter.stop();
	}

	/**
	 * Draws an inline image. Outside Type 3 glyph streams, it is read into a stream and passed to
	 * drawImageXObject as an inline image. Inside one, the resulting command is stored on the Type
	 * 3 font under the current character code and looked up by that code plus the image's
	 * occurrence index, so repeated glyphs replay the stored command instead of decoding again.
	 */
	public void drawInlineImage(byte[] dataWithDictAndOperator) throws IOException, PdfException {
		// Inline images inside a Type 3 glyph are cached per character code
		if (numOfType3StreamsOccurred > 0) {
			// Example: the second inline image in a glyph's procedure is looked up with index 1.
			numOfBI_InsideType3CharStream++;

			// Inside a Type 3 stream with a non-Type 3 current font, the image is dropped after
			// the counter has been incremented.
			if (!(pdfViewerFont instanceof Type3Font))
				return;

			Object indexedValue = null;

			Type3Font type3Font = (Type3Font) pdfViewerFont;
			if ((indexedValue = type3Font.getIndexedValue(currentType3CharCode,
					numOfBI_InsideType3CharStream - 1)) != null) {
				DrawableCommand imageCmnd = (DrawableCommand) indexedValue;
				if (imageCmnd != null) {
					// For an image mask, a FillColorOp copying the current fill colour, alpha
					// included, is emitted just before the image command.
					if (imageCmnd.imageInfo.isImageMask) {
						Color tempColor = new Color(pdfBrush.fillColor.getRed(), pdfBrush.fillColor.getGreen(),
								pdfBrush.fillColor.getBlue(), pdfBrush.fillColor.getAlpha());
						appendCommand(new FillColorOp(tempColor));
					}
					appendCommand(imageCmnd);
					return;
				}
			} else if (dataWithDictAndOperator != null) {
				// A null command from processInlineImageStream is neither stored nor emitted.
				InlineImageReader inlineImageReader = new InlineImageReader();
				PdfStream imageStream = (PdfStream) inlineImageReader.readInlineImage(dataWithDictAndOperator);

				DrawableCommand imageCmnd = processInlineImageStream(imageStream);
				if (imageCmnd != null) {
					type3Font.addIndexedValue(currentType3CharCode, imageCmnd);
					if (imageCmnd.imageInfo.isImageMask) {
						Color tempColor = new Color(pdfBrush.fillColor.getRed(), pdfBrush.fillColor.getGreen(),
								pdfBrush.fillColor.getBlue(), pdfBrush.fillColor.getAlpha());
						appendCommand(new FillColorOp(tempColor));
					}
					appendCommand(imageCmnd);
					return;
				}
			}
		} else if (dataWithDictAndOperator != null) {
			InlineImageReader inlineImageReader = new InlineImageReader();
			PdfStream imageStream = (PdfStream) inlineImageReader.readInlineImage(dataWithDictAndOperator);
			drawImageXObject(imageStream, true);
		}
	}

	/**
	 * Parses the bytes with a fresh ContentStreamParser bound to this renderer, so nested content
	 * calls the same overrides and its commands go wherever appendCommand currently sends them.
	 * Callers push resources or save state before this call and undo them after it returns.
	 */
	void appendContentBytes(byte[] xObjectBytes) throws IOException, PdfException {
		new ContentStreamParser(this, xObjectBytes).parse();
	}

	// Renders a coloured tiling pattern for the current shape
	private void renderPatternCell() {
		// Acts only when a tiling cell is pending and the pattern graphics state marks a coloured
		// pattern fill; otherwise the fill is emitted without tiles.
		if (patternCell != null && patternGraphicsState.colorPatternFill) {
			// The pattern cell content is parsed only once; later uses reuse the recorded objects
			if (patternCell.patternObjects == null) {
				// Pushed before saveGraphicsState, so the save marker and the restore emitted in
				// the finally block are both recorded inside the cell's list rather than in the
				// page stream.
				patternObjectsListStack.push(new ArrayList());
				miscResourceStack.push(patternCell.resources);
				try {
					saveGraphicsState();
					// The outer pattern matrix is stored on the cell as unusedTransform, and the
					// page origin matrix as baseTransform; renderTilingPattern reads both later.
					// The cell's own matrix is then concatenated and pushed, so patternCtmStack
					// holds at least two entries while the cell is parsed.
					AffineTransform tempMatrix = (AffineTransform) ((AffineTransform) patternCtmStack.peek()).clone();
					patternCell.unusedTransform = (AffineTransform) tempMatrix.clone();
					patternCell.baseTransform = (AffineTransform) pageOriginMatrixJava.clone();

					tempMatrix.concatenate(new AffineTransform(patternCell.matrix));
					patternCtmStack.push(tempMatrix);

					byte[] patternBuffer = patternCell.contentStream.toByteArray();

					pushToPatternCellStack(patternCell);
					pushToPatternGraphicsStateStack(patternGraphicsState);
					// With these fields cleared, fills inside the cell's content skip this pattern
					// unless that content selects a pattern of its own; the stacks hold the values
					// until the finally block.
					patternCell = null;
					patternGraphicsState = null;

					// Keep the current shape and matrices while the pattern cell is parsed
					PathElement tempPath = currPdfViewerShape;
					AffineTransform temp = (AffineTransform) matrix.clone();
					AffineTransform temp1 = null;
					if (lastCM_GState != null)
						temp1 = (AffineTransform) lastCM_GState.clone();

					// Parse the pattern cell from an identity matrix
					matrix = new AffineTransform();
					// Cleared together with matrix, so the cell's content is parsed without the
					// page's current transform.
					lastCM_GState = null;
					try {
						appendContentBytes(patternBuffer);
					} finally {
						// Even when parsing fails, the finally block restores the page's matrix,
						// lastCM_GState, current shape, cell and pattern state, so the fill that
						// triggered the cell can still use them.
						matrix = temp;
						lastCM_GState = temp1;
						currPdfViewerShape = tempPath;

						patternCell = (TilingPattern) popFromPatternCellStack();
						patternGraphicsState = (PdfPatternGraphicsState) popFromPatternGraphicsStateStack();

						patternCtmStack.pop();
						restoreGraphicsState();
					}
				} catch (IOException ioe) {
					// Parse errors are reported, and the cell keeps whatever commands were
					// recorded before the failure.
					sendRenderError(ioe);
				} catch (PdfException pdfe) {
					sendRenderError(pdfe);
				}
				// Storing the popped list marks the cell as recorded, so the next fill reuses it;
				// the resource stack is popped only when it is not empty.
				patternCell.patternObjects = (ArrayList) patternObjectsListStack.pop();
				if (!miscResourceStack.empty()) {
					miscResourceStack.pop();
				}
			}
			renderTilingPattern();
		}
	}

	/**
	 * Renders annotations whose subtype is not Widget. Each one must pass the same hidden, no-view
	 * and print tests as widgets and must have an appearance stream under the requested name; that
	 * stream is drawn with processAppearanceByName. A PdfException is reported per entry and the
	 * loop continues.
	 */
	protected synchronized void processNonWidgetAnnotList(List annotsList) throws IOException, PdfException {
		int numOfAnnots = annotsList.size();
		for (int i = 0; i < numOfAnnots; i++) {
			try {
				PdfObject annotObject = getObject((PdfObject) annotsList.get(i));
				if (annotObject instanceof PdfDict) {
					PdfDict annotDict = (PdfDict) annotObject;
					PdfName properSubType = (PdfName) getObject(annotDict.getValue(new PdfName("Subtype")));
					if (properSubType != null && !properSubType.getString().equals("Widget")) {
						PdfObject tFlag = getObject(annotDict.getValue(new PdfName("")));
						int flagValue = 0;
						int annotFlagValue = 0;
						if (tFlag != null && !(tFlag instanceof PdfNull)) {
							flagValue = ((PdfInteger) tFlag).getInt();
							annotFlagValue = flagValue;
						}

						if ((annotFlagValue & 2) != 2
								&& ((annotFlagValue & 0x20) != 32 || isPrinting)
								&& (!isPrinting || (annotFlagValue & 4) == 4)
								&& getAppearanceStreamByName(annotDict, new PdfName("")) != null) {
							processAppearanceByName(annotDict, new PdfName(""));
						}
					}
				}
			} catch (PdfException pdfEx) {
				sendRenderError(pdfEx);
			}
		}
	}

	/**
	 * Draws widget annotations straight from the page's Annots array; a missing, non-array or
	 * empty entry draws nothing.
	 */
	private synchronized void processPageWidgetAnnots() throws IOException, PdfException {
		PdfObject AnnotsEntry = page.dict.getValue(new PdfName("Annots"));
		AnnotsEntry = getObject(AnnotsEntry);
		List annotsValues = null;
		if (!(AnnotsEntry == null || !(AnnotsEntry instanceof PdfArray))) {
			annotsValues = ((PdfArray) AnnotsEntry).getList();
		} else {
			return;
		}

		if (annotsValues.size() == 0) {
			return;
		}
		processFormFieldsList(annotsValues);
	}

	/**
	 * Draws the page's form fields from appearances generated by FormAppearanceBuilder. Fields
	 * that are hidden, marked no-view while viewing, or lacking the print bit while printing are
	 * skipped. A generated appearance is drawn with drawFormField. A field of type 3 or 4 without
	 * one instead contributes its widgets, which processFormFieldsList then draws from their
	 * stored appearances.
	 */
	private void processAcroFormFields() throws PdfException, IOException {
		List allFields = page.getAllFormFields();
		ArrayList allKids = new ArrayList();
		PdfFormField field = null;
		int flags = 0;

		FormAppearanceBuilder appearanceBuilder = new FormAppearanceBuilder((PdfDocument) page.originDoc);
		PdfStream appearance;
		for (Iterator fieldIterator = allFields.iterator(); fieldIterator.hasNext();) {
			field = (PdfFormField) fieldIterator.next();
			flags = field.getFlags();

			// Hidden field
			if ((flags & 2) == 2)
				continue;
			// Not shown when viewing, and not shown when printing unless flagged for print
			if (!((flags & 0x20) == 32 && !isPrinting))
				if ((!isPrinting) || ((flags & 4) == 4)) {
					appearance = appearanceBuilder.getAppearance(field, page);
					// A field whose type is neither 3 nor 4 goes to drawFormField even when no
					// appearance was generated, and there a null appearance draws nothing.
					if (!(appearance == null) || !(field.getType() == 4 || field.getType() == 3)) {
						drawFormField(field, appearance);
					} else {
						// Without an appearance, its kids (or the widget itself) are processed as annotations
						if (field.getType() == 3) {
							// A type-3 field's Kids list is added as it is; the cast requires Kids
							// to be a PdfArray directly in the widget dictionary.
							PdfArray kids = (PdfArray) field.widgetDict.getValue(new PdfName("Kids"));
							ArrayList temp1 = (ArrayList) kids.getList();
							if (temp1 != null && temp1.size() > 0) {
								allKids.addAll(temp1);
							}
						} else {
							// Other fields without an appearance add an indirect reference to
							// their own widget dictionary, which processFormFieldsList resolves
							// through getObject.
							allKids.add(new PdfIndirectReference(field.widgetDict.originalObjNo,
									field.widgetDict.genNumber));
						}
					}
				}
		}
		processFormFieldsList(allKids);
	}

	/**
	 * Draws a generated field appearance at the widget's Rect. Unlike processAppearanceByName, no
	 * scaling is done: only a translation to the Rect's left and bottom edges is emitted, with any
	 * Matrix in a nested q/Q around the body. A null appearance, Rect or BBox returns without
	 * drawing.
	 */
	private synchronized void drawFormField(PdfFormField field, PdfStream appearanceAsStream)
			throws IOException, PdfException {
		if (appearanceAsStream == null) {
			return;
		}

		PdfDict appearanceStreamDict = appearanceAsStream.streamDict;
		// In case the stream has any resources, push them in to resources stack
		PdfObject xObjectResources = appearanceStreamDict.getValue(new PdfName("Resources"));
		if (!(PdfNull.isNull(xObjectResources))) {
			pushToMiscResourceStack(xObjectResources);
		}

		ByteBuffer formXObjectStreamBytes = appearanceAsStream.getBuffer();
		byte[] xObjectBuffer = new byte[formXObjectStreamBytes.limit()];
		formXObjectStreamBytes.get(xObjectBuffer, 0, formXObjectStreamBytes.limit());

		PdfArray rect = field.widgetRect;

		if (rect == null) {
			return;
		}

		PdfArray BBox = null;
		BBox = getArrayByName(appearanceStreamDict, new PdfName("BBox"));

		if (BBox == null) {
			return;
		}

		// BBox entries 2 and 3 are used directly, and only their sign chooses between the Rect's
		// smaller and larger edges. Example: Rect [50 700 150 720] with a positive BBox translates
		// to (50, 700).
		float appearanceBBoxWidth = ((PdfNumber) BBox.getList().get(2)).getFloat();
		float appearanceBBoxHeight = ((PdfNumber) BBox.getList().get(3)).getFloat();
		PdfArray appearanceMatrix = getArrayByName(appearanceStreamDict, new PdfName("Matrix"));

		float annotRectLLX = ((PdfNumber) rect.getList().get(0)).getFloat();
		float annotRectLLY = ((PdfNumber) rect.getList().get(1)).getFloat();
		float annotRectURX = ((PdfNumber) rect.getList().get(2)).getFloat();
		float annotRectURY = ((PdfNumber) rect.getList().get(3)).getFloat();

		String forceXForceY_translate;

		// Take the larger rect edge when the BBox extends into negative coordinates
		float annotRect_x_left = (appearanceBBoxWidth < 0) ? Math.max(annotRectLLX, annotRectURX) : Math
				.min(annotRectLLX, annotRectURX);

		float annotRect_y_bottom = (appearanceBBoxHeight < 0) ? Math.max(annotRectLLY, annotRectURY) : Math
				.min(annotRectLLY, annotRectURY);

		forceXForceY_translate = (new StringBuffer()).insert(0, PdfRect.unscramble("")).append(
				String.valueOf(annotRect_x_left)).append(PdfBrush.unscramble("")).append(
				String.valueOf(annotRect_y_bottom)).append(PdfRect.unscramble("")).toString();

		byte[] forceXForceYForCommand = null;

		// Joined as in processAppearanceByName, but here with the PdfBrush.unscramble suffix and
		// the default charset.
		if (appearanceMatrix != null && appearanceMatrix instanceof PdfArray) {
			String matrixOperatorWithMatrix = "";
			List tempList2 = appearanceMatrix.getList();

			if (tempList2.size() > 0) {
				for (Iterator matrixListIterator = tempList2.iterator(); matrixListIterator.hasNext();) {
					matrixOperatorWithMatrix = (new StringBuffer()).insert(0, matrixOperatorWithMatrix).append(
							matrixListIterator.next()).toString();
				}
				matrixOperatorWithMatrix = (new StringBuffer()).insert(0, matrixOperatorWithMatrix).append(
						PdfBrush.unscramble("")).toString();
			}
			forceXForceYForCommand = matrixOperatorWithMatrix.trim().getBytes();
		}

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byteArrayOutputStream.write((int) 'q');
		byteArrayOutputStream.write((int) ' ');

		byteArrayOutputStream.write(forceXForceY_translate.getBytes());
		byteArrayOutputStream.write((int) ' ');

		if (forceXForceYForCommand != null) {
			byteArrayOutputStream.write((int) 'q');
			byteArrayOutputStream.write((int) ' ');
			byteArrayOutputStream.write(forceXForceYForCommand);
			byteArrayOutputStream.write((int) ' ');
		}

		byteArrayOutputStream.write(xObjectBuffer);
		byteArrayOutputStream.write((int) ' ');

		if (forceXForceYForCommand != null) {
			byteArrayOutputStream.write((int) 'Q');
			byteArrayOutputStream.write((int) ' ');
		}

		byteArrayOutputStream.write((int) 'Q');
		byteArrayOutputStream.flush();

		appendContentBytes(byteArrayOutputStream.toByteArray());

		if (!(PdfNull.isNull(xObjectResources))) {
			popFromMiscResourceStack();
		}
	}

	/**
	 * Reads the page's Annots array and passes it to processNonWidgetAnnotList; a missing,
	 * non-array or empty entry does nothing.
	 */
	private synchronized void computePageBounds() throws IOException, PdfException {
		PdfObject AnnotsEntry = page.dict.getValue(new PdfName("Annots"));
		AnnotsEntry = getObject(AnnotsEntry);
		List annotsValues = null;
		if (!(AnnotsEntry == null || !(AnnotsEntry instanceof PdfArray))) {
			annotsValues = ((PdfArray) AnnotsEntry).getList();
		} else {
			return;
		}

		if (annotsValues.size() == 0) {
			return;
		}

		processNonWidgetAnnotList(annotsValues);
	}

	public void run() {
		startProcessing();
	}

	/**
	 * Non-widget annotations are bracketed by the default start and end content.
	 */
	private void renderNonWidgetAnnotations() throws IOException, PdfException {
		createAndAddDefaultContentStreamStart();
		computePageBounds();
		createAndAddDefaultContentStreamEnd();
	}

	/**
	 * The document setting chooses the source of form appearances: generated per field when
	 * overriding is enabled, otherwise the widgets' stored streams.
	 */
	private void renderFormAnnotations() throws IOException, PdfException {
		createAndAddDefaultContentStreamStart();
		if (document.isOverrideFieldAppearanceStreams()) {
			processAcroFormFields();
		} else {
			processPageWidgetAnnots();
		}
		createAndAddDefaultContentStreamEnd();
	}

	/**
	 * Forms and widgets are rendered before the other annotations, so their commands come first.
	 * An exception from either step is reported, and a failure in the first step skips the second,
	 * but the end marker is put in every case.
	 */
	public void endOfPage() {
		try {
			renderFormAnnotations();
			renderNonWidgetAnnotations();
		} catch (Exception e) {
			sendRenderError(e);
		}
		this.viewerObjectBuffer.put(new ViewerObjectBuffer.PdfEndOfViewerObjects());
	}

	/**
	 * Parses a fixed command string through appendContentBytes; it is paired with
	 * createAndAddDefaultContentStreamEnd around each annotation pass.
	 */
	protected void createAndAddDefaultContentStreamStart() throws IOException, PdfException {
		String concatCmd = PdfRect.unscramble("");
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		output.write(concatCmd.getBytes(PdfBrush.unscramble("")));
		output.flush();
		appendContentBytes(output.toByteArray());
	}

	protected void createAndAddDefaultContentStreamEnd() throws IOException, PdfException {
		String concatCmd = "";
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		output.write(concatCmd.getBytes(PdfBrush.unscramble("")));
		output.flush();
		appendContentBytes(output.toByteArray());
	}

	/**
	 * Forwards an error to the handler with the sender object given to the constructor; with no
	 * handler, the error is dropped.
	 */
	public void sendRenderError(Throwable error) {
		if (errorHandler != null) {
			errorHandler.onRenderError(pendingObject, error);
		}
	}

	public void dispose() {
	}

	// Commands go to the innermost pattern cell being recorded, otherwise to the viewer buffer
	private void appendCommand(RenderOperation Indent1) {
		// patternObjectsListStack is pushed only by renderPatternCell, so a non-empty stack means
		// a cell is being recorded.
		if (!patternObjectsListStack.isEmpty()) {
			((ArrayList) patternObjectsListStack.peek()).add(Indent1);
		} else {
			viewerObjectBuffer.put(Indent1);
		}
	}

	/**
	 * Draws the text of one text-showing operator. The text is drawn from FTRmMatrix, the position
	 * left by earlier text, while the graphics matrix is kept aside and then restored and
	 * re-emitted. Type 3 fonts go through renderType3Text and all others through
	 * renderTextWithCharSpace. A null font draws nothing.
	 */
	public void showText(String text, String operator) throws PdfException, IOException {
		if (pdfViewerFont == null) {
			return;
		}

		String originalText = text;

		// The ' operator first moves to the next line, which updates FTRmMatrix before it is read
		// below.
		if (operator.equals("'")) {
			processTransformation_SingleQuote();
		}

		AffineTransform tempMatrix = (AffineTransform) matrix.clone();
		matrix = (AffineTransform) FTRmMatrix.clone();

		appendCommand(new MatrixOp((AffineTransform) matrix.clone()));

		text = getActualtext(originalText);

		if (pdfViewerFont.fontType == 3) {
			boolean isAddingCharSpace = false;
			// Spacing is applied to Type 3 text whenever TcCharSpace or wordSpace is non-zero.
			if (!operator.equals("") && TcCharSpace == 0 && wordSpace == 0) {
				if (operator.equals("") || operator.equals("'")) {
					isAddingCharSpace = false;
				}
			} else {
				isAddingCharSpace = true;
			}
			renderType3Text(text, operator, isAddingCharSpace);
			// The Type 3 path does not store an advanced FTRmMatrix.
			matrix = (AffineTransform) tempMatrix.clone();
			appendCommand(new MatrixOp((AffineTransform) matrix.clone()));
			return;
		}

		renderTextWithCharSpace(text, operator);

		// Keep the end position of the text for the next text operator
		FTRmMatrix = (AffineTransform) matrix.clone();

		matrix = (AffineTransform) tempMatrix.clone();

		appendCommand(new MatrixOp((AffineTransform) matrix.clone()));
	}

	/**
	 * Draws a string glyph by glyph and advances the matrix after each glyph, emitting every
	 * advance as a ConcatMatrixOp; entries equal to 0xFFFF only move the position. textWidth
	 * accumulates the total advance, which the is_cm_after_BT shift of a later call replays.
	 */
	protected void renderTextWithCharSpace(String textToWrite, String operationType) throws PdfException, IOException {
		float dx = 0;
		float tmpDx = 0;
		int type3Diff = pdfViewerFont.firstChar;

		float charWidth = 0;
		float charSpace = TcCharSpace;
		float localWordSpace = wordSpace;

		String convertedText = textToWrite;

		// Continue after text drawn before a cm operator
		if (is_cm_after_BT && !operationType.equals("'")) {
			// Replays the previous string's textWidth, along y in writing mode 5, then clears the
			// flag so the shift happens once; the ' operator skips it.
			if (pdfViewerFont.writingMode == 5) {
				AffineTransform translate = AffineTransform.getTranslateInstance(0.0, textWidth);
				matrix.concatenate(translate);
				appendCommand(new ConcatMatrixOp((AffineTransform) translate.clone()));
			} else {
				AffineTransform translate = AffineTransform.getTranslateInstance(textWidth, 0.0);
				matrix.concatenate(translate);
				appendCommand(new ConcatMatrixOp((AffineTransform) translate.clone()));
			}
			is_cm_after_BT = false;
		}

		textWidth = 0;

		// The leading offset is TJWidthArray[0] in thousandths of fontSize, with the sign flipped
		// for rotated text. Example: -250 at fontSize 12 gives dx = 3.
		tmpDx = TJWidthArray[0];

		if (isRotatedText) {
			dx = (-tmpDx / 1000f) * -fontSize;
		} else {
			dx = (-tmpDx / 1000f) * fontSize;
		}

		if (pdfViewerFont.writingMode == 5) {
			AffineTransform translate = AffineTransform.getTranslateInstance(0.0, dx);
			matrix.concatenate(translate);
			appendCommand(new ConcatMatrixOp((AffineTransform) translate.clone()));
		} else {
			AffineTransform translate = AffineTransform.getTranslateInstance(dx, 0.0);
			matrix.concatenate(translate);
			appendCommand(new ConcatMatrixOp((AffineTransform) translate.clone()));
		}

		// Empty text returns only after the leading offset has been applied and emitted.
		if (textToWrite.equals(""))
			return;

		for (int i = 0; i < convertedText.length(); ) {
			float tmpDx1 = 0;
			String tempStr = String.valueOf(convertedText.charAt(i));
			String tempStrForCharCode = String.valueOf(convertedText.charAt(i));

			// 0xFFFF marks a TJ offset rather than a character
			if (convertedText.charAt(i) == 0xFFFF) {
				// The offset is read from TJWidthArray[i + 1] only when that array is longer than
				// the text; otherwise it stays 0.
				if (convertedText.length() < TJWidthArray.length) {
					tmpDx1 = TJWidthArray[i + 1];
				}

				if (isRotatedText) {
					dx = (0 - tmpDx1) / 1000f * -fontSize;
				} else {
					dx = (0 - tmpDx1) / 1000f * fontSize;
				}

				// A horizontal scale of 0 is treated as no scaling.
				if (TzHorizontalScale != 0) {
					dx *= TzHorizontalScale;
				}

				if (pdfViewerFont.writingMode == 5) {
					AffineTransform translate = AffineTransform.getTranslateInstance(0.0, dx);
					matrix.concatenate(translate);
					appendCommand(new ConcatMatrixOp((AffineTransform) translate.clone()));
				} else {
					AffineTransform translate = AffineTransform.getTranslateInstance(dx, 0.0);
					matrix.concatenate(translate);
					appendCommand(new ConcatMatrixOp((AffineTransform) translate.clone()));
				}
				textWidth = textWidth + dx;
			} else if (textRenderMode != 3) {
				if (convertedText.length() < TJWidthArray.length) {
					tmpDx1 = TJWidthArray[i + 1];
				}

				int res1 = tempStrForCharCode.charAt(0);

				// Font type 4 indexes widths by the raw character code; an out-of-range code, null
				// widths, or a stored width equal to the listed constant use defaultWidth.
				if (pdfViewerFont.fontType == 4) {
					char ch = convertedText.charAt(i);
					if (pdfViewerFont.widths == null || ch < 0 || ch >= pdfViewerFont.widths.length) {
						charWidth = ((SimpleFontBase) pdfViewerFont).defaultWidth;
					} else if ((charWidth = pdfViewerFont.widths[ch]) == -2.1474836E09F) {
						charWidth = ((SimpleFontBase) pdfViewerFont).defaultWidth;
					}
				} else if (pdfViewerFont.fontType == 1 && !pdfViewerFont.isEmbedded()
						&& !((SimpleFontBase) pdfViewerFont).baseFontName.equalsIgnoreCase(PdfRect.unscramble(""))
						&& !((SimpleFontBase) pdfViewerFont).baseFontName.equalsIgnoreCase("Symbol")
						&& pdfViewerFont.firstChar == 32
						&& pdfViewerFont.widths.length == 315) {
					// For non-embedded type 1 fonts that pass the checks above, the table width
					// from getWidthForForNonEmbChar is preferred; a result of -1 falls back to the
					// firstChar-relative lookup.
					int tm_Msc_Width = ((AdobeGlyphTables) pdfViewerFont)
							.getWidthForForNonEmbChar(textToWrite.charAt(i));
					if (tm_Msc_Width != -1) {
						charWidth = tm_Msc_Width;
					} else {
						if (res1 < 0) {
							res1 = 129 - (Math.abs(res1)) + 127;
						}
						int type3Diff1 = 0;
						if (res1 >= type3Diff) {
							type3Diff1 = res1 - type3Diff;
						} else {
							type3Diff1 = type3Diff - res1;
						}

						if (pdfViewerFont.widths != null && type3Diff1 < pdfViewerFont.widths.length) {
							charWidth = pdfViewerFont.widths[type3Diff1];
						} else {
							charWidth = pdfViewerFont.missingWidth;
						}
					}
				} else {
					if (res1 < 0) {
						res1 = 129 - (Math.abs(res1)) + 127;
					}
					// This is the same lookup as in renderType3Text: the index is the distance
					// between the code and firstChar, and an index out of range uses missingWidth.
					int type3Diff1 = 0;
					if (res1 >= type3Diff) {
						type3Diff1 = res1 - type3Diff;
					} else {
						type3Diff1 = type3Diff - res1;
					}

					if (pdfViewerFont.widths != null && type3Diff1 < pdfViewerFont.widths.length) {
						charWidth = pdfViewerFont.widths[type3Diff1];
					} else {
						charWidth = pdfViewerFont.missingWidth;
					}
				}

				// The width minus the TJ offset, in thousandths of fontSize, plus charSpace;
				// rotated text negates only the glyph part. Example: width 500, no offset,
				// fontSize 10 and charSpace 1 give 6, or -4 when rotated.
				if (isRotatedText) {
					charWidth = charWidth - tmpDx1;
					charWidth = (-charWidth / 1000f) * fontSize + charSpace;
				} else {
					charWidth = charWidth - tmpDx1;
					charWidth = (charWidth / 1000f) * fontSize + charSpace;
				}

				// Word spacing is added only for the single character equal to the
				// PdfBrush.unscramble string.
				if (tempStr.equals(PdfBrush.unscramble(""))) {
					charWidth += localWordSpace;
				}

				if (TzHorizontalScale != 0) {
					charWidth = charWidth * TzHorizontalScale;
				}

				// The glyph is drawn before the advance, so it sits at the current position. With
				// neither a Java font nor a font processor font nothing is drawn, but the advance
				// still happens. The font processor path receives the finished advance as its
				// string width.
				if (jFont != null) {
					drawBaseLine(tempStr, pdfBrush);
				} else if (fontProcessorFont != null) {
					drawBaseLineUsingFontProcessorFont(tempStr, pdfBrush, charWidth);
				}

				if (pdfViewerFont.writingMode == 5) {
					AffineTransform translate = AffineTransform.getTranslateInstance(0.0, charWidth);
					matrix.concatenate(translate);
					appendCommand(new ConcatMatrixOp((AffineTransform) translate.clone()));
				} else {
					AffineTransform translate = AffineTransform.getTranslateInstance(charWidth, 0.0);
					matrix.concatenate(translate);
					appendCommand(new ConcatMatrixOp((AffineTransform) translate.clone()));
				}
				textWidth = textWidth + charWidth;
			}
			i = i + 1;
		}
	}

	// Mirrors a transform between PDF (y up) and Java2D (y down) space
	private AffineTransform invertYAxis(AffineTransform transform) {
		// Negates b, c and f of [a b c d e f], so translate(10, 20) becomes translate(10, -20);
		// scale factors pass through unchanged.
		double[] matrixValues = new double[6];
		transform.getMatrix(matrixValues);
		matrixValues[0] = matrixValues[0];
		matrixValues[1] = -matrixValues[1];
		matrixValues[2] = -matrixValues[2];
		matrixValues[3] = matrixValues[3];
		matrixValues[4] = matrixValues[4];
		matrixValues[5] = -matrixValues[5];
		return new AffineTransform(matrixValues);
	}

	/**
	 * Emits tile commands that cover the current shape with the recorded pattern cell. The shape
	 * is pushed as a clip inside a save/restore, and the area it covers is mapped into pattern
	 * space through the inverse pattern matrix. One PdfViewerObjectPatternContainer, shared by
	 * every tile, is emitted for each tile between matrix store and restore markers. Errors,
	 * including a pattern matrix that createInverse cannot invert, are reported through
	 * sendRenderError.
	 */
	private void renderTilingPattern() {
		try {
			// In this branch the shape's bounds are used as they are, without the current matrix
			// applied, and the top edge is taken as -maxY.
			if (patternCtmStack.size() > 1) {
				// Pattern inside another pattern cell
				Rectangle2D patternBox = currPdfViewerShape.shape.getBounds2D();

				double patternBBoxWidth = patternBox.getWidth();
				double patternBBoxHeight = patternBox.getHeight();
				double patternUlX = patternBox.getMinX();
				double patternUlY = -patternBox.getMaxY();

				AffineTransform patternTransform = new AffineTransform(patternCell.matrix);
				AffineTransform matrixForUnschemaedImages = invertYAxis(patternTransform);

				double xInc = patternCell.xStep;
				double yInc = patternCell.yStep;

				Rectangle2D.Double bounds = new Rectangle2D.Double(patternUlX, patternUlY, patternBBoxWidth,
																   patternBBoxHeight);

				new GeneralPath();

				// Filled area in pattern space
				Shape patternSchemaedClip = patternTransform.createInverse().createTransformedShape(bounds);

				double ulXWithRotate = patternSchemaedClip.getBounds2D().getX();
				double ulYWithRotate = patternSchemaedClip.getBounds2D().getY();
				double patternSchemaedClipWidth = patternSchemaedClip.getBounds2D().getWidth();
				double patternSchemaedClipHeight = patternSchemaedClip.getBounds2D().getHeight();

				// Tile counts round up, and the loops run from 0 to the count inclusive; the extra
				// row and column cover the start being aligned down. Example: left edge 13, width
				// 95 and step 20 give startX 0 and a count of 5, so six columns at 0, 20, ..., 100
				// cover 13 to 115.
				int widthQuotient = (int) Math.ceil(patternSchemaedClipWidth / xInc);
				int heightQuotient = (int) Math.ceil(patternSchemaedClipHeight / yInc);

				double startX = Math.floor(ulXWithRotate / xInc) * xInc;
				double startY = Math.floor(ulYWithRotate / yInc) * yInc;

				appendCommand(new GraphicsStateSave());

				appendCommand(new ClipOperation(currPdfViewerShape.shape));

				PdfViewerObjectPatternContainer pvipc = new PdfViewerObjectPatternContainer(patternGraphicsState,
						patternCell);

				int type2Counter1 = 0;
				while (type2Counter1 <= widthQuotient) {
					int type2Counter2 = 0;

					while (type2Counter2 <= heightQuotient) {
						appendCommand(new GraphicsStateSave());

						double shiftedStartX = type2Counter1 * xInc;
						double shiftedStartY = type2Counter2 * yInc;

						AffineTransform shiftedMatrix = new AffineTransform();
						shiftedMatrix.translate(startX, startY);
						shiftedMatrix.translate(shiftedStartX, shiftedStartY);

						// Each tile stores the pattern matrix, applies the y-mirrored pattern
						// matrix followed by the y-mirrored tile offset, and stores the parent
						// pattern matrix around the shared container; the matching restores follow
						// in reverse order.
						appendCommand(new PdfStorePatternMatrix());
						AffineTransform shiftedMatrixForUnschemaedImages = invertYAxis(shiftedMatrix);
						AffineTransform tileMatrix = new AffineTransform(matrixForUnschemaedImages);
						tileMatrix.concatenate(shiftedMatrixForUnschemaedImages);
						appendCommand(new ConcatMatrixOp(tileMatrix));
						appendCommand(new PdfStoreParentPatternMatrix());
						appendCommand(pvipc);
						appendCommand(new PdfRestoreParentPatternMatrix());
						appendCommand(new PdfRestorePatternMatrix());
						type2Counter2++;
						appendCommand(new GraphicsStateRestore());
					}
					type2Counter1++;
				}

				appendCommand(new GraphicsStateRestore());
				return;
			}

			// Kept so that the final MatrixOp returns replay to the page's current matrix after
			// the tiles.
			AffineTransform fCurTransform = (AffineTransform) this.matrix.clone();
			Rectangle2D patternBox = currPdfViewerShape.shape.getBounds2D();
			patternBox.getWidth();
			patternBox.getHeight();

			appendCommand(new GraphicsStateSave());
			appendCommand(new ClipOperation(currPdfViewerShape.shape));

			// Tiles are placed from the page origin matrix captured when the cell was recorded,
			// followed by the y-mirrored outer and cell matrices.
			appendCommand(new MatrixOp(((AffineTransform) patternCell.baseTransform.clone())));

			AffineTransform tilePatternRot = (AffineTransform) patternCell.unusedTransform.clone();
			AffineTransform matrixForUnschemaedImages1 = invertYAxis(tilePatternRot);

			AffineTransform patternTransform = new AffineTransform(patternCell.matrix);
			AffineTransform matrixForUnschemaedImages2 = invertYAxis(patternTransform);

			AffineTransform matrixForUnschemaedImages = new AffineTransform(matrixForUnschemaedImages1);
			matrixForUnschemaedImages.concatenate(matrixForUnschemaedImages2);

			// Pattern matrix: the base transform concatenated with the pattern's own matrix
			AffineTransform fPatternTransform = new AffineTransform(tilePatternRot);
			fPatternTransform.concatenate(patternTransform);

			appendCommand(new ConcatMatrixOp(matrixForUnschemaedImages));

			double xInc = patternCell.xStep;
			double yInc = patternCell.yStep;

			patternBox.getMinX();
			patternBox.getMaxY();

			// Area to cover, in page space
			Shape clippedPath = fCurTransform.createTransformedShape(currPdfViewerShape.shape);
			double minX = clippedPath.getBounds2D().getMinX();
			double maxY = clippedPath.getBounds2D().getMaxY();
			double clippedWidth = clippedPath.getBounds2D().getWidth();
			double clippedHeight = clippedPath.getBounds2D().getHeight();

			// The covered area is measured from the crop box height to get a top-left origin.
			// Example: cropBoxHeight 792 and maxY 700 give a top of 92.
			double modifiedclipUlY = page.cropBoxHeight - maxY;

			Rectangle2D.Double modifiedClippedPath = new Rectangle2D.Double(minX, modifiedclipUlY, clippedWidth,
					clippedHeight);

			new GeneralPath();

			// The same area in pattern space
			Shape patternSpacePath = fPatternTransform.createInverse().createTransformedShape(modifiedClippedPath);

			double leftTopX = patternSpacePath.getBounds2D().getX();
			double leftTopY = patternSpacePath.getBounds2D().getY();
			double desiredAreaOfPlacementWidth = patternSpacePath.getBounds2D().getWidth();
			double desiredAreaOfPlacementHeight = patternSpacePath.getBounds2D().getHeight();

			// Number of tiles needed to cover the area
			int widthQuotient = (int) Math.ceil(desiredAreaOfPlacementWidth / xInc);
			// Counted and aligned as in the nested branch, here from the area's bounds in pattern
			// space.
			int heightQuotient = (int) Math.ceil(desiredAreaOfPlacementHeight / yInc);

			double startX = Math.floor(leftTopX / xInc) * xInc;
			double startY = Math.floor(leftTopY / yInc) * yInc;

			PdfViewerObjectPatternContainer pvipc = new PdfViewerObjectPatternContainer(patternGraphicsState,
						patternCell);

			int xCounter = 0;
			while (xCounter <= widthQuotient) {
				int yCounter = 0;
				while (yCounter <= heightQuotient) {
					appendCommand(new GraphicsStateSave());

					double shiftedStartX = xCounter * xInc;
					double shiftedStartY = yCounter * yInc;

					// Shift the tile to its location in pattern space
					AffineTransform patternTransform1 = new AffineTransform();
					patternTransform1.translate(startX, startY);
					patternTransform1.translate(shiftedStartX, shiftedStartY);

					// Only the tile offset is applied per tile, because the pattern matrices were
					// concatenated once before the loop.
					AffineTransform matrixForUnschemaedImages3 = invertYAxis(patternTransform1);
					appendCommand(new ConcatMatrixOp(matrixForUnschemaedImages3));
					appendCommand(new PdfStoreParentPatternMatrix());
					appendCommand(pvipc);
					appendCommand(new PdfRestoreParentPatternMatrix());
					yCounter++;
					appendCommand(new GraphicsStateRestore());
				}

				xCounter++;
			}
			// Closes the clip's save and re-emits the saved current matrix.
			appendCommand(new GraphicsStateRestore());
			appendCommand(new MatrixOp(fCurTransform));
		} catch (Exception e) {
			sendRenderError(e);
		}
	}
}
