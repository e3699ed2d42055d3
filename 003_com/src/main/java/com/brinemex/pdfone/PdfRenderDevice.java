/*
 * Sits between a token processor and a consumer of render commands. Each overridden operator hook
 * first lets the base device update its graphics or text state, then queues what that change means
 * for drawing. Text is laid out one glyph at a time by moving ctm by computed widths, while Type 3
 * glyphs run as nested content under the font matrix, with the text matrices saved and restored
 * around them. Form XObjects, tiling pattern cells and appearance streams are wrapped in q/Q bytes
 * and run through fresh token processors that share this device's state. endOfPage draws form
 * widgets and other annotations, then queues an end marker.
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
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns PDF content-stream callbacks into RenderCommand items queued in objectBuffer, in drawing
 * order. Every matrix queued is a clone, because ctm is later changed in place by concatenate and
 * scale, and a shared instance would alter objects already queued.
 */
class PdfRenderDevice extends PdfBaseDevice implements Runnable {

	/**
	 * Receives errors caught by endOfPage; it may be null, and then errors are dropped.
	 */
	private PdfRenderErrorHandler renderErrorHandler;
	/**
	 * Passed back with every reported error; when it is a PdfPrinter, annotations are filtered for
	 * printing instead of viewing.
	 */
	private Object renderTarget;
	/**
	 * Shared output queue; the only thing added outside addViewerObject is the end marker in
	 * endOfPage.
	 */
	private SyncQueue objectBuffer;
	/**
	 * Token processor for the page content itself; nested streams get their own processors in
	 * runContentStream, so this one is only the outermost.
	 */
	PdfTokenProcessor tokenProcessor;
	/**
	 * Copy of cachedCtm taken when the outermost Type 3 string starts, written back when it ends.
	 */
	private AffineTransform type3CachedCtm;
	/**
	 * Copy of textMatrix kept across a Type 3 string, so matrix changes made by glyph procedures
	 * do not outlive it.
	 */
	private AffineTransform type3TextMatrix;
	/**
	 * Copy of savedTextMatrix held for the duration of the outermost Type 3 string.
	 */
	private AffineTransform type3SavedTextMatrix;
	/**
	 * Copy of lastMatrix taken before Type 3 glyphs run; when restored, pendingTextAdvance is
	 * added to it so the next text starts after the string.
	 */
	private AffineTransform type3LastMatrix;
	/**
	 * Copy of textMatrixBase held for the duration of the outermost Type 3 string.
	 */
	private AffineTransform type3TextMatrixBase;
	/**
	 * Horizontal translation by the full width of the last Type 3 string; endType3Glyph applies it
	 * to lastMatrix once and then clears it.
	 */
	private AffineTransform pendingTextAdvance;
	/**
	 * Decides which annotation flag bits hide an annotation in renderAnnotationList and
	 * renderWidgetList.
	 */
	private boolean isPrinter;
	/**
	 * Bit masks tested against the annotation F value and the field Ff value; each mask equals its
	 * own numeric value.
	 */
	private static int FLAG_1 = 1;
	private static int FLAG_2 = 2;
	private static int FLAG_4 = 4;
	private static int FLAG_32 = 32;
	private static int FLAG_65536 = 65536;
	private static int FLAG_32768 = 32768;
	private static int FLAG_16384 = 16384;
	private static int FLAG_33554432 = 33554432;

	/**
	 * The token processor is built last, because it takes this device and the page that super has
	 * set up.
	 */
	public PdfRenderDevice(int i, PdfDocument pdfdocument, PdfRenderErrorHandler pdfrendererrorhandler, Object obj, SyncQueue pdfviewerobjectbuffer)
			throws PdfException, IOException {
		super(i, pdfdocument);
		renderErrorHandler = pdfrendererrorhandler;
		renderTarget = obj;
		objectBuffer = pdfviewerobjectbuffer;
		isPrinter = renderTarget instanceof PdfPrinter;
		tokenProcessor = new PdfTokenProcessor(this, page);
	}

	/**
	 * Lets the device be handed to anything that takes a Runnable; the work is the same as
	 * startProcessing.
	 */
	@Override
	public void run() {
		startProcessing();
	}

	/**
	 * initDevice must run before ctm is read, and the starting transform is queued before any
	 * content so the consumer's first matrix is the page's.
	 */
	public void startProcessing() {
		initDevice();
		addViewerObject(new TransformRenderer((AffineTransform) ctm.clone()));
		tokenProcessor.processContent();
	}

	/**
	 * Every drawing command goes through here, in the order the hooks are called, which is the
	 * order the consumer must replay them.
	 */
	private void addViewerObject(RenderCommand pdfvieweriobject) {
		objectBuffer.put(pdfvieweriobject);
	}

	/**
	 * Passes the render target along with the error, so the handler knows which output failed.
	 */
	public void sendRenderError(Throwable throwable) {
		if (renderErrorHandler != null) {
			renderErrorHandler.onRenderError(renderTarget, throwable);
		}
	}

	@Override
	public void dispose() {
	}

	/**
	 * The saver is queued before super pushes state, so the consumer saves in step; the
	 * transparency command after it carries the alpha values in force at the save, fill first then
	 * stroke.
	 */
	@Override
	public void saveGraphicsState() {
		addViewerObject(new GraphicsStateSaver());
		super.saveGraphicsState();
		addViewerObject(new TransparencyOp(0, fillAlpha, strokeAlpha));
	}

	/**
	 * The restorer is queued before super pops the state; the transparency command with kind 1
	 * carries no alpha values, so the consumer must take them from its own restored state.
	 */
	@Override
	public void restoreGraphicsState() throws IOException, PdfException {
		addViewerObject(new GraphicsStateRestorer());
		super.restoreGraphicsState();
		addViewerObject(new TransparencyOp(1));
	}

	/**
	 * Queues the full ctm after concatenation rather than the six operands, so the consumer
	 * receives the complete current transform.
	 */
	@Override
	public void updateCM(float f, float f1, float f2, float f3,
			float f4, float f5) {
		super.updateCM(f, f1, f2, f3, f4, f5);
		addViewerObject(new TransformRenderOperation((AffineTransform) ctm.clone()));
	}

	/**
	 * lastShape is read only after super has built it from the path just painted; the same order
	 * holds for each fill and fill-stroke hook below.
	 */
	@Override
	public void strokePath(String s) {
		super.strokePath(s);
		addViewerObject(lastShape);
	}

	@Override
	public void fillPath() {
		super.fillPath();
		addViewerObject(lastShape);
	}

	@Override
	public void fillPathUsingEvenOddRule() {
		super.fillPathUsingEvenOddRule();
		addViewerObject(lastShape);
	}

	@Override
	public void fillStrokePathUsingNonZeroWindingRule() {
		super.fillStrokePathUsingNonZeroWindingRule();
		addViewerObject(lastShape);
	}

	@Override
	public void fillStrokePathUsingEvenOddRule() {
		super.fillStrokePathUsingEvenOddRule();
		addViewerObject(lastShape);
	}

	/**
	 * A path with no current point is empty, so nothing is clipped and nothing is queued;
	 * clipObject may still be null after super, and then nothing is queued either.
	 */
	@Override
	public void clipPath() {
		if (currentPath.getCurrentPoint() == null) {
			return;
		} else {
			super.clipPath();
			if (clipObject != null) {
				addViewerObject(clipObject);
			}
			return;
		}
	}

	/**
	 * Pattern resources are pushed before the cell content runs so its names resolve, and popped
	 * only if they were pushed. The start and end markers bracket every command the cell content
	 * queues, so the consumer can collect them as one tile.
	 */
	@Override
	public void setGraphicsPattern(PdfDict pdfdict, byte abyte0[],
			PdfViewerColorSpaceTilingPatternCell pdfviewercolorspacetilingpatterncell)
					throws IOException, PdfException {
		if (pdfdict != null) {
			pushObject(pdfdict);
		}
		addViewerObject(new PdfViewerObjectStartOfGraphicsPattern(pdfviewercolorspacetilingpatterncell));
		if (abyte0 != null) {
			runContentStream(abyte0);
		}
		addViewerObject(new PdfViewerObjectEndOfGraphicsPattern(pdfviewercolorspacetilingpatterncell));
		if (pdfdict != null) {
			popObject();
		}
	}

	/**
	 * After text ends, the consumer is told the ctm that super has restored, so later graphics are
	 * not drawn under a text matrix.
	 */
	@Override
	public void endText() {
		super.endText();
		addViewerObject(new TransformRenderOperation((AffineTransform) ctm.clone()));
	}

	/**
	 * A transparency command with kind 2 is queued only if the ExtGState set a stroke or fill
	 * alpha; its arguments are in stroke then fill order.
	 */
	@Override
	public void updateFromExtGraphicsStateDict(String s) throws IOException,
	PdfException {
		super.updateFromExtGraphicsStateDict(s);
		if (hasStrokeAlpha || hasFillAlpha) {
			addViewerObject(new TransparencyOp(2, strokeAlpha, fillAlpha));
		}
	}

	/**
	 * Each text positioning hook below queues the ctm super leaves behind, so the consumer follows
	 * every text move.
	 */
	@Override
	public void updateTextPosition(float f, float f1) {
		super.updateTextPosition(f, f1);
		addViewerObject(new TransformRenderOperation((AffineTransform) ctm.clone()));
	}

	@Override
	public void updateTextPositionAndSetLeading(float f,
			float f1) {
		super.updateTextPositionAndSetLeading(f, f1);
		addViewerObject(new TransformRenderOperation((AffineTransform) ctm.clone()));
	}

	@Override
	public void updateTextMatrix(float f, float f1, float f2, float f3,
			float f4, float f5) {
		super.updateTextMatrix(f, f1, f2, f3, f4, f5);
		addViewerObject(new TransformRenderOperation((AffineTransform) ctm.clone()));
	}

	/**
	 * deriveFont at the same size gives a new Font object for the queue, separate from the awtFont
	 * field that later font changes replace; no font command is queued when no AWT font was found.
	 */
	@Override
	public void updateTextFont(String s, float f) throws IOException,
	PdfException {
		super.updateTextFont(s, f);
		if (awtFont != null) {
			addViewerObject(new PdfViewerFontJFont(awtFont.deriveFont(awtFont
					.getSize2D())));
		}
	}

	/**
	 * s1 is the operator name; for the ' operator the line move happens here, then ctm is switched
	 * to lastMatrix, where the previous text ended, for drawing, and set back to its value from
	 * before the call at the end.
	 */
	@Override
	public void showText(String s, String s1)
			throws PdfException, IOException {

		String s2 = s;
		// Moves down one line by applying textLeading to the text matrix (or to ctm when there is
		// none), and makes the result both the new line start and the drawing position.
		if (s1.equals("'")) {
			AffineTransform affinetransform = AffineTransform
					.getTranslateInstance(0.0D, textLeading);
			if (textMatrix != null) {
				ctm = (AffineTransform) textMatrix.clone();
			}
			ctm.concatenate(affinetransform);
			textMatrix = (AffineTransform) ctm.clone();
			lastMatrix = (AffineTransform) ctm.clone();
			addViewerObject(new TransformRenderOperation(
					(AffineTransform) ctm.clone()));
		}
		// Keeps ctm as it was before the text so it can be put back after drawing; glyph advances
		// below change ctm in place.
		AffineTransform affinetransform1 = (AffineTransform) ctm.clone();
		ctm = (AffineTransform) lastMatrix.clone();
		addViewerObject(new TransformRenderOperation(
				(AffineTransform) ctm.clone()));

		String s3 = decodeTextOperand(s2);

		// Type 3 glyphs are content streams, so they take their own path. The spacing flag is true
		// for TJ or when character or word spacing is nonzero; in every other case spacing is left
		// out.
		if (currentFont.fontType == 3) {
			boolean flag;
			if (s1.equals("TJ") || charSpacing != 0.0F || wordSpacing != 0.0F) {
				flag = true;
			} else {
				flag = false;
				if (s1.equals("Tj") || s1.equals("'"))
					flag = false;
			}
			decodeLiteralString(s3, flag);
			// lastMatrix is not updated here; endType3Glyph restores it and adds the string's
			// width through pendingTextAdvance.
			ctm = (AffineTransform) affinetransform1.clone();
			addViewerObject(new TransformRenderOperation(
					(AffineTransform) ctm.clone()));
			return;
		}

		// drawPdfText leaves ctm at the end of the string; that becomes lastMatrix so the next
		// show operator continues from there, and ctm goes back to its value from before the call.
		drawPdfText(s3, s1);
		lastMatrix = (AffineTransform) ctm.clone();
		ctm = (AffineTransform) affinetransform1.clone();
		addViewerObject(new TransformRenderOperation(
				(AffineTransform) ctm.clone()));
	}

	/**
	 * Queued as a font-level scale in x only; for example a horizontalScale of 0.5 gives a scale
	 * of (0.5, 1).
	 */
	@Override
	public void updateTextHorizontalScale(float f) {
		super.updateTextHorizontalScale(f);
		addViewerObject(new FontRenderOperation(AffineTransform.getScaleInstance(horizontalScale, 1.0D)));
	}

	@Override
	public void moveToStartOfNextLine() {
		super.moveToStartOfNextLine();
		addViewerObject(new TransformRenderOperation((AffineTransform) ctm.clone()));
	}

	/**
	 * Same as updateTextFont: a font command is queued only when super found an AWT font.
	 */
	protected final void setFont(String s, float f) throws IOException,
	PdfException {
		super.setFont(s, f);
		if (awtFont != null) {
			addViewerObject(new PdfViewerFontJFont(awtFont.deriveFont(awtFont.getSize2D())));
		}
	}

	/**
	 * Does the same line move as the ' branch of showText: applies textLeading to the text matrix,
	 * or to ctm when there is none, and stores the result in textMatrix, lastMatrix and the queue.
	 */
	private void createFontStrategy() {
		AffineTransform affinetransform = AffineTransform
				.getTranslateInstance(0.0D, textLeading);
		if (textMatrix != null) {
			ctm = (AffineTransform) textMatrix.clone();
		}
		ctm.concatenate(affinetransform);
		textMatrix = (AffineTransform) ctm.clone();
		lastMatrix = (AffineTransform) ctm.clone();
		addViewerObject(new TransformRenderOperation(
				(AffineTransform) ctm.clone()));
	}

	/**
	 * Queues one drawable per visible glyph and one translation per advance, moving ctm along as
	 * it goes. Empty text queues nothing and leaves textAdvance unchanged. On return textAdvance
	 * holds the string's total advance.
	 */
	private void drawPdfText(String s, String s1)
			throws PdfException, IOException {
		if (s.equals("")) {
			return;
		}
		float f = 0.0F;
		float f1 = 0.0F;
		int i = currentFont.firstChar;
		String s2 = s;

		float f7 = wordSpacing;

		f1 = charSpacing;

		// An advance left over from earlier text is applied once here, before the new string; the
		// ' operator is excluded because it has just moved to a new line start. Writing mode 5
		// moves along y, any other along x.
		if (textMatrixDirty && !s1.equals("'")) {
			if (currentFont.writingMode == 5) {
				AffineTransform affinetransform = AffineTransform
						.getTranslateInstance(0.0D, textAdvance);
				ctm.concatenate(affinetransform);
				addViewerObject(new TransformRenderer(
						(AffineTransform) affinetransform.clone()));
			} else {
				AffineTransform affinetransform1 = AffineTransform
						.getTranslateInstance(textAdvance, 0.0D);
				ctm.concatenate(affinetransform1);
				addViewerObject(new TransformRenderer(
						(AffineTransform) affinetransform1.clone()));
			}
			textMatrixDirty = false;
		}
		// Reset so only this string's glyphs and adjustments add up in textAdvance.
		textAdvance = 0.0F;
		for (int j = 0; j < s2.length(); j++) {
			float f4 = 0.0F;
			AffineTransform affinetransform2 = null;
			String s4;
			String s5;
			s4 = String.valueOf(s2.charAt(j));
			s5 = String.valueOf(s2.charAt(j));
			if (s4.equals("\uFFFF")) {
				// The index j + 1 stays in range only because the string is shorter than
				// glyphWidths: j + 1 is at most s2.length().
				if (s2.length() < glyphWidths.length) {
					f4 = glyphWidths[j + 1];
				}
				if (fontSizeNegative) {
					f4 = ((0.0F - f4) / 1000F) * -fontSize;
				} else {
					f4 = ((0.0F - f4) / 1000F) * fontSize;
				}
				if (horizontalScale != 0.0F) {
					f4 *= horizontalScale;
				}
				if (currentFont.writingMode == 5) {
					affinetransform2 = AffineTransform
							.getTranslateInstance(0.0D, f4);
					ctm.concatenate(affinetransform2);
					addViewerObject(new TransformRenderer(
							(AffineTransform) affinetransform2.clone()));
				} else {
					affinetransform2 = AffineTransform
							.getTranslateInstance(f4, 0.0D);
					ctm.concatenate(affinetransform2);
					addViewerObject(new TransformRenderer(
							(AffineTransform) affinetransform2.clone()));
				}
				textAdvance += f4;
			} else {
				// Render mode 3 draws nothing, yet the advance below still applies, so later
				// glyphs keep their positions.
				if (textRenderMode != 3) {
					if (awtFont != null) {
						PdfBrush pdfbrush = brush;
						String s6 = s4;

						float f8 = 0.0F;
						float f10 = 0.0F;
						AffineTransform affinetransform4 = null;
						// For a negative font size, ctm is turned by 180 degrees (scale -1, -1)
						// while the glyph is queued, then set back from the saved copy and queued
						// again.
						if (fontSizeNegative) {
							affinetransform4 = (AffineTransform) ctm.clone();
							ctm.scale(-1.0D, -1.0D);
							addViewerObject(new TransformRenderOperation(
									(AffineTransform) ctm.clone()));
						}
						float f12 = f10;
						float f13 = f12 + textRise;
						pdfbrush = (PdfBrush) pdfbrush.clone();
						// The text dash pattern is set before pen is read, so any pen change it
						// makes is in the pen passed to the drawable.
						if (dashArrayText != null) {
							setDashPattern(dashArrayText, dashPhaseText);
						}
						PdfPen pdfpen = (PdfPen) pen.clone();
						// A Type0 font's codes are CIDs: mapCharCodes gives their Unicode text.
						String s8 = currentFont.fontType == 4 ? ((PdfViewerFontType0) currentFont).mapCharCodes(s6)
								: currentFont.decodeString(s6);
						String s10 = new String(s8);
						// For a Wingdings font each character is placed at 0xF000 plus its value;
						// anything above 0xFF first becomes '\227'. For example 'A' (0x41) becomes
						// 0xF041.
						if (awtFont.getFamily().startsWith("Wingdings")) {
							StringBuffer stringbuffer = new StringBuffer();
							for (int i2 = 0; i2 < s10.length(); i2++) {
								char c = s10.charAt(i2);
								if (c > '\377') {
									c = '\227';
								}
								stringbuffer.append(
										(char) (c | 0xf000));
							}
							s10 = stringbuffer.toString();
						}
						String s11 = currentFont.fontName;
						int i1 = currentFont.fontFlags;
						int i3 = currentFont.fontType;
						// The glyph is drawn at the current ctm origin, moved by the text rise
						// with the sign flipped; a textRise of 2 gives the point (0, -2).
						Point2D.Float float1 = new Point2D.Float(f8, -f13);
						addViewerObject(new PdfTextDrawable(s10, s11, i3, i1,
								fontSize, pdfbrush, pdfpen, float1, textRenderMode));
						if (fontSizeNegative) {
							ctm = (AffineTransform) affinetransform4.clone();
							addViewerObject(new TransformRenderOperation(
									(AffineTransform) ctm.clone()));
						}
					} else if (fontProcessorFont != null) {
						drawTextAsShapes(s4, brush);
					}
				}

				if (s2.length() < glyphWidths.length) {
					f4 = glyphWidths[j + 1];
				}
				int k = s5.charAt(0);
				float f5;
				// Font type 4 looks up widths by the character code itself; an entry equal to the
				// marker value, or a code outside the table, takes defaultWidth.
				if (currentFont.fontType == 4) {
					char c1 = s2.charAt(j);
					if (currentFont.widths != null
							&& c1 >= 0
							&& c1 < currentFont.widths.length) {
						f5 = currentFont.widths[c1];
						if (f5 == -2.1474836E09F) {
							f5 = currentFont.defaultWidth;
						}
					} else {
						f5 = currentFont.defaultWidth;
					}
				} else if (currentFont.fontType != 1
						|| currentFont.isEmbedded()
						|| currentFont.baseFontName.equalsIgnoreCase("ZapfDingbats")
						|| currentFont.baseFontName.equalsIgnoreCase("Symbol")
						|| currentFont.firstChar != 32
						|| currentFont.widths.length != 315) {
					// The width index is the distance from firstChar; with firstChar 32 and 'A'
					// (65) it is 33. Without a table or with the index past its end, missingWidth
					// is used.
					if (k < 0) {
						k = 129 - Math.abs(k) + 127;
					}
					int l1;
					if (k >= i) {
						l1 = k - i;
					} else {
						l1 = i - k;
					}
					if (currentFont.widths != null
							&& l1 < currentFont.widths.length) {
						f5 = currentFont.widths[l1];
					} else {
						f5 = currentFont.missingWidth;
					}
				} else {
					// Reached only for a font of type 1 that is not embedded, is neither
					// ZapfDingbats nor Symbol, starts at code 32 and has 315 widths. Its built-in
					// standard width is used, and -1 falls back to the width table as above.
					int i4 = ((PdfViewerFontType1) currentFont)
							.getStandardWidth(s2.charAt(j));
					if (i4 != -1) {
						f5 = i4;
					} else {
						if (k < 0) {
							k = 129 - Math.abs(k) + 127;
						}
						int j2;
						if (k >= i) {
							j2 = k - i;
						} else {
							j2 = i - k;
						}
						if (currentFont.widths != null
								&& j2 < currentFont.widths.length) {
							f5 = currentFont.widths[j2];
						} else {
							f5 = currentFont.missingWidth;
						}
					}
				}

				float f11;

				// The advance is (width - adjustment) / 1000 * fontSize + charSpacing, plus
				// wordSpacing for a space, times horizontalScale when that is nonzero. Width 500,
				// font size 12, charSpacing 1 gives 7.0; for a space with wordSpacing 2 it is 9.0.
				if (fontSizeNegative) {
					f11 = ((f5 - f4) / 1000F) * -fontSize + f1;
				} else {
					f11 = ((f5 - f4) / 1000F) * fontSize + f1;
				}
				if (s4.equals(" ")) {
					f11 += f7;
				}
				if (horizontalScale != 0.0F) {
					f11 *= horizontalScale;
				}
				// The translation is applied to ctm and also queued, so the consumer moves by the
				// same amount.
				if (currentFont.writingMode == 5) {
					affinetransform2 = AffineTransform
							.getTranslateInstance(0.0D, f11);
					ctm.concatenate(affinetransform2);
					addViewerObject(new TransformRenderer(
							(AffineTransform) affinetransform2.clone()));
				} else {
					affinetransform2 = AffineTransform
							.getTranslateInstance(f11, 0.0D);
					ctm.concatenate(affinetransform2);
					addViewerObject(new TransformRenderer(
							(AffineTransform) affinetransform2.clone()));
				}
				textAdvance += f11;
			}
		}

	}

	/**
	 * Queues one text drawable for the whole string s at the current ctm, with the same
	 * negative-size flip, dash setup and Wingdings remapping as drawPdfText. awtFont must be
	 * non-null, as its family is read. The text always goes through decodeString, with no Type0
	 * mapping.
	 */
	private void drawStringWithBrush(String s, PdfBrush pdfbrush)
			throws PdfException {
		float f = 0.0F;

		float f1 = 0.0F;
		AffineTransform affinetransform = null;

		if (fontSizeNegative) {

			affinetransform = (AffineTransform) ctm.clone();
			ctm.scale(-1.0D, -1.0D);
			addViewerObject(new TransformRenderOperation(
					(AffineTransform) ctm.clone()));
		}

		float f3 = f1;
		float f4 = f3 + textRise;
		pdfbrush = (PdfBrush) pdfbrush.clone();
		if (dashArrayText != null) {
			setDashPattern(dashArrayText, dashPhaseText);
		}
		PdfPen pdfpen = (PdfPen) pen.clone();

		String s1 = currentFont.decodeString(s);
		String s3 = new String(s1);
		if (awtFont.getFamily().startsWith("Wingdings")) {
			StringBuffer stringbuffer = new StringBuffer();
			for (int i = 0; i < s3.length(); i++) {
				char c = s3.charAt(i);
				if (c > '\377') {
					c = '\227';
				}
				stringbuffer.append((char) (c | 0xf000));
			}

			s3 = stringbuffer.toString();
		}
		String s4 = currentFont.fontName;
		int j = currentFont.fontFlags;
		int k = currentFont.fontType;
		Point2D.Float float1 = new Point2D.Float(f, -f4);
		addViewerObject(new PdfTextDrawable(s3, s4, k, j,
				fontSize, pdfbrush, pdfpen, float1,
				textRenderMode));
		if (fontSizeNegative) {
			ctm = (AffineTransform) affinetransform.clone();
			addViewerObject(new TransformRenderOperation(
					(AffineTransform) ctm.clone()));
		}
	}

	/**
	 * Draws s as an outline from the font-processor font, built at a size of at least 50 (the font
	 * size when that is larger), with the font's ascent, descent and units per em passed along for
	 * scaling. getGlyphShape reports through the one-element array whether the text must also be
	 * drawn with a system font.
	 */
	private void drawTextAsShapes(String s, PdfBrush pdfbrush)
			throws PdfException, IOException {

		float f = 0.0F;
		float f1 = 0.0F;
		AffineTransform affinetransform = null;
		if (fontSizeNegative) {
			affinetransform = (AffineTransform) ctm.clone();
			ctm.scale(-1D, -1D);
			addViewerObject(new TransformRenderOperation(
					(AffineTransform) ctm.clone()));
		}

		float f2 = f1;
		float f3 = f2 + textRise;
		pdfbrush = (PdfBrush) pdfbrush.clone();
		if (dashArrayText != null) {
			setDashPattern(dashArrayText, dashPhaseText);
		}
		PdfPen pdfpen = (PdfPen) pen.clone();
		double d = 50D;
		if (fontSize > 50F) {
			d = fontSize;
		}
		double d1 = currentFont.processorFont.getAscent();
		double d2 = currentFont.processorFont.getDescent();
		double d3 = currentFont.processorFont.getUnits_per_em();
		boolean aflag[] = new boolean[1];
		Shape shape = getGlyphShape(s, d, d3, aflag);
		boolean flag = aflag[0];
		if (shape != null) {

			// The outline must be a GeneralPath for this cast; it is stretched in x only, for
			// example by 0.8 when horizontalScale is 0.8.
			if (horizontalScale != 1.0F) {
				shape = ((GeneralPath) shape)
						.createTransformedShape(AffineTransform
								.getScaleInstance(horizontalScale, 1D));
			}
			String s1 = currentFont.fontName;
			int i = currentFont.fontFlags;
			int j = currentFont.fontType;
			addViewerObject(new PdfTextDrawable(s, shape, s1, j,
					i, fontSize, d1, d2, d3, pdfbrush,
					pdfpen, new Point2D.Float(f, -f3),
					textRenderMode));
		}
		// The system font is found by base font name; when none is found, or the name is blank, a
		// fixed fallback family is used at the integer part of fontSize.
		if (flag) {
			String s2;
			if ((s2 = findInstalledFont(baseFontName)) == null
					|| s2.trim().equals("")) {
				s2 = "Arial Unicode MS";
			}
			Font font = new Font(s2, fontStyle, (int) fontSize);
			addViewerObject(new PdfViewerFontJFont(font));
			String s3 = new String(s);
			// For a Wingdings family a few characters are first mapped to other codes by the
			// switch; then, as in drawPdfText, anything above 0xFF becomes '\227' and each
			// character is placed at 0xF000 plus its value.
			if (font.getFamily().startsWith("Wingdings")) {
				StringBuffer stringbuffer = new StringBuffer();
				for (int i1 = 0; i1 < s3.length(); i1++) {
					char c = s3.charAt(i1);
					switch (c) {
					case 108: // 'l'
					case 8226:
						c = '\227';
						break;

					case 110: // 'n'
						c = '\242';
						break;

					case 117: // 'u'
						c = '\256';
						break;

					case 118: // 'v'
						c = '\344';
						break;

					case 56: // '8'
						c = 'O';
						break;

					case 52: // '4'
						c = 'P';
						break;

					case 72: // 'H'
						c = '\352';
						break;
					}
					if (c > '\377') {
						c = '\227';
					}
					stringbuffer.append((char) (c | 0xf000));
				}
				s3 = stringbuffer.toString();
			}
			String s4 = currentFont.fontName;
			int k = currentFont.fontFlags;
			int l = currentFont.fontType;
			addViewerObject(new PdfTextDrawable(s3, s4,
					l, k, fontSize, pdfbrush, pdfpen,
					new Point2D.Float(f, -f3),
					textRenderMode));
		}

		if (fontSizeNegative) {
			ctm = (AffineTransform) affinetransform.clone();
			addViewerObject(new TransformRenderOperation(
					(AffineTransform) ctm.clone()));
		}
	}

	/**
	 * Renders a Type 3 string by running each glyph's procedure under the font matrix and font
	 * size, inside one outer save/restore. flag decides whether word spacing, character spacing
	 * and adjustments apply. beginType3Glyph and endType3Glyph bracket everything, so the text
	 * matrices are the same afterwards except for the added advance.
	 */
	private void decodeLiteralString(String s, boolean flag)
			throws PdfException, IOException {

		if (s.equals("")) {
			return;
		} else {
			float f = 0.0F;
			float f1 = 0.0F;
			float f2 = 0.0F;
			int i = currentFont.firstChar;
			double ad[] = ((PdfViewerFontType3) currentFont)
					.fontMatrix;
			if (flag) {
				f1 = wordSpacing;
				f2 = charSpacing;
			} else {
				f1 = 0.0F;
				f2 = 0.0F;
			}
			textAdvance = 0.0F;
			lastIndex = -1;
			tempCount = 0;

			beginType3Glyph();
			// The outer save is undone after the loop; it undoes the font matrix, the font size
			// scale and every glyph advance added in between.
			saveGraphicsState();
			if (fontSizeNegative) {
				updateCM(-1F, 0.0F, 0.0F, -1F, 0.0F, 0.0F);
			}
			// Applied before the font size scale, so glyph units go through the font matrix first
			// and are then scaled by fontSize.
			updateCM((float) ad[0], (float) ad[1], (float) ad[2],
					(float) ad[3], (float) ad[4], (float) ad[5]);
			double ad1[] = {
					fontSize, 0.0D, 0.0D, fontSize, 0.0D,
					0.0D
			};
			// Font resources are pushed so names used inside glyph procedures resolve against the
			// font; the pop after the loop is guarded by the same null test.
			if (((PdfViewerFontType3) currentFont).resources != null) {
				pushObject(((PdfViewerFontType3) currentFont).resources);
			}
			updateCM((float) ad1[0], (float) ad1[1],
					(float) ad1[2], (float) ad1[3],
					(float) ad1[4], (float) ad1[5]);


			for (int j = 0; j < s.length(); j++) {
				char c = s.charAt(j);
				// Records the character as the key for inline images drawn by this glyph's
				// procedure and resets their counter.
				reloadFontWithEncoding(c);
				// The inner save and restore keep state changes made by the glyph procedure from
				// leaking into the next glyph.
				saveGraphicsState();
				runContentStream(((PdfViewerFontType3) currentFont).getCharProcBytes(c));
				restoreGraphicsState();
				float f3 = 0.0F;
				// Adjustments are read only when spacing applies; the length check keeps j + 1
				// inside glyphWidths.
				if (flag && s.length() < glyphWidths.length) {
					f3 = glyphWidths[j + 1];
				}
				int k;
				if (c >= i) {
					k = c - i;
				} else {
					k = i - c;
				}
				float f4;
				if (currentFont.widths != null
						&& k < currentFont.widths.length) {
					f4 = currentFont.widths[k];
				} else {
					f4 = currentFont.missingWidth;
				}
				// The width is in glyph space: the adjustment and 1000 times charSpacing are
				// divided by unitScale. With width 500, no spacing and unitScale 1 the advance is
				// 500; a negative font size negates the width and adjustment part.
				if (fontSizeNegative) {
					f4 = -(f4 - f3
							/ ((PdfViewerFontType3) currentFont).unitScale)
							+ (f2 * 1000F)
							/ ((PdfViewerFontType3) currentFont).unitScale;
				} else {
					f4 = f4 - f3
							/ ((PdfViewerFontType3) currentFont).unitScale
							+ (f2 * 1000F)
							/ ((PdfViewerFontType3) currentFont).unitScale;
				}
				if (s.charAt(j) == ' ') {
					f4 += (f1 * 1000F)
							/ ((PdfViewerFontType3) currentFont).unitScale;
				}
				f4 *= horizontalScale;
				textAdvance += f4;
				float af[] = {
						1.0F, 0.0F, 0.0F, 1.0F, f4, 0.0F
				};
				// This advance is added after the inner restore, so it builds up glyph by glyph
				// and is undone only by the outer restore.
				updateCM(af[0], af[1], af[2], af[3], af[4],
						af[5]);
			}
			// Converts the glyph-space total to text space with the font matrix x scale. For
			// example, 1000 x 0.001 x 12 gives 12.0.
			pendingTextAdvance = AffineTransform.getTranslateInstance(textAdvance
					* ((PdfViewerFontType3) currentFont).fontMatrix[0] * fontSize,
					0.0D);
			// Restores ctm to where it was before the string, leaving the string's width to reach
			// lastMatrix through pendingTextAdvance.
			restoreGraphicsState();
			if (((PdfViewerFontType3) currentFont).resources != null) {
				popObject();
			}
			endType3Glyph();
		}
	}

	/**
	 * tempInt counts nesting; only the outermost call (from 0 to 1) takes snapshots, so a glyph
	 * procedure that shows more Type 3 text does not replace them. The snapshot fields are first
	 * set to null so nothing from an earlier string is restored.
	 */
	private void beginType3Glyph() {
		lastIndex = -1;
		tempCount = 0;
		if (tempInt == 0) {
			type3CachedCtm = null;
			type3TextMatrix = null;
			type3SavedTextMatrix = null;
			type3LastMatrix = null;
			type3TextMatrixBase = null;
			if (cachedCtm != null)
				type3CachedCtm = (AffineTransform) cachedCtm.clone();
			if (textMatrix != null)
				type3TextMatrix = (AffineTransform) textMatrix.clone();
			if (savedTextMatrix != null)
				type3SavedTextMatrix = (AffineTransform) savedTextMatrix.clone();
			if (textMatrixBase != null)
				type3TextMatrixBase = (AffineTransform) textMatrixBase.clone();
			if (lastMatrix != null)
				type3LastMatrix = (AffineTransform) lastMatrix.clone();
		}
		tempInt++;
	}

	/**
	 * Must pair with beginType3Glyph. Only the call that brings the count back to 0 writes the
	 * snapshots back and adds the pending advance to the restored lastMatrix.
	 */
	private void endType3Glyph() {
		tempInt--;
		if (tempInt == 0) {
			cachedCtm = type3CachedCtm;
			textMatrix = type3TextMatrix;
			savedTextMatrix = type3SavedTextMatrix;
			textMatrixBase = type3TextMatrixBase;
			lastMatrix = type3LastMatrix;
			if (pendingTextAdvance != null) {
				lastMatrix.concatenate(pendingTextAdvance);
				pendingTextAdvance = null;
			}
		}
		lastIndex = -1;
		tempCount = 0;
	}

	/**
	 * Sets the cache key that drawInlineImage uses for images inside a Type 3 glyph; the counter
	 * restarts for each glyph.
	 */
	private void reloadFontWithEncoding(int i)
	{
		lastIndex = i;
		tempCount = 0;
	}

	/**
	 * Stores an x translation of d1 times d; d 500 and d1 0.012 give 6.0.
	 */
	private void setPendingAdvance(double d, double d1)
	{
		pendingTextAdvance = AffineTransform.getTranslateInstance(d1 * d, 0.0D);
	}

	/**
	 * Inside a Type 3 glyph, images are cached per character and per position within the glyph, so
	 * a repeated glyph reuses its decoded images. Elsewhere the bytes are parsed and handed to
	 * drawImageXObject as inline.
	 */
	@Override
	public void drawInlineImage(byte abyte0[])
			throws IOException, PdfException
	{

		if (tempInt > 0) {
			// Counts images within the current glyph; the first has index 0 in the cache, hence
			// tempCount - 1.
			tempCount++;
			// The image still counts toward tempCount but nothing is drawn when the current font
			// is not Type 3.
			if (!(currentFont instanceof PdfViewerFontType3))
				return;
			PdfViewerFontType3 pdfviewerfonttype3 = (PdfViewerFontType3) currentFont;
			Object obj = pdfviewerfonttype3.getType3CharInlineImage(lastIndex, tempCount - 1);
			if (obj == null) {
				if (abyte0 != null) {
					PdfViewerInlineImageReader pdfviewerinlineimagereader = new PdfViewerInlineImageReader();
					PdfStream pdfstream = (PdfStream) pdfviewerinlineimagereader
							.readInlineImage(abyte0);
					PdfViewerImage pdfviewerimage = createImage(pdfstream);

					pdfviewerfonttype3.addType3CharInlineImage(lastIndex, pdfviewerimage);
					// An image mask is painted in the fill colour, so a pen colour with the fill's
					// RGBA is queued just before the image.
					if (pdfviewerimage.attributes.imageMask) {
						Color color1 = new Color(brush.fillColor.getRed(),
								brush.fillColor.getGreen(),
								brush.fillColor.getBlue(),
								brush.fillColor.getAlpha());
						addViewerObject(new PenColorCommand(
								color1));
					}
					addViewerObject(pdfviewerimage);
				}
				return;
			}
			PdfViewerImage pdfviewerimage1;
			if ((pdfviewerimage1 = (PdfViewerImage) obj) != null) {
				if (pdfviewerimage1.attributes.imageMask) {
					Color color = new Color(brush.fillColor.getRed(),
							brush.fillColor.getGreen(),
							brush.fillColor.getBlue(),
							brush.fillColor.getAlpha());
					addViewerObject(new PenColorCommand(color));
				}
				addViewerObject(pdfviewerimage1);
			}
		} else if (abyte0 != null) {
			PdfViewerInlineImageReader pdfviewerinlineimagereader1 = new PdfViewerInlineImageReader();
			PdfObject pdfobject = pdfviewerinlineimagereader1
					.readInlineImage(abyte0);
			drawImageXObject((PdfStream) pdfobject, true);
		}
	}

	/**
	 * Picks the image class from the last entry in the attributes' filter codes: 6, 7, 8 and 9
	 * have their own types and 0 to 5 share one. Any other code queues nothing.
	 */
	@Override
	public void drawImageXObject(PdfStream pdfstream, boolean flag)
			throws IOException, PdfException {

		PdfViewerImageAttributues pdfvieweriImageAttributues = new PdfViewerImageAttributues(
				pdfstream, flag, this);
		switch (pdfvieweriImageAttributues.filters[pdfvieweriImageAttributues.filters.length - 1]) {
		case 6: // '\006'
			addViewerObject(new PdfViewerImageTypeDCT(pdfvieweriImageAttributues));
			return;
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			addViewerObject(new PdfViewerImageType1(pdfvieweriImageAttributues));
			return;

		case 7: // '\007'
			addViewerObject(new PdfViewerImageTypeCCITT(pdfvieweriImageAttributues));
			return;

		case 9: // '\t'
			addViewerObject(new PdfViewerImageTypeJBIG2(pdfvieweriImageAttributues));
			return;

		case 8: // '\b'
			addViewerObject(new PdfViewerImageTypeJPX(pdfvieweriImageAttributues));
			return;

		}

	}

	/**
	 * Runs the form's content as a nested stream. Form resources are pushed only when they resolve
	 * to a dictionary, then the stream itself is pushed, and both are popped in reverse order.
	 * When a Matrix array is present the content is wrapped as q q matrix cm content Q Q,
	 * otherwise as q content Q, so the form's state changes end with it.
	 */
	@Override
	public void drawFormXObject(PdfStream pdfstream)
			throws IOException, PdfException {

		PdfDict pdfdict = pdfstream.getDictionary();
		PdfObject pdfobject = resolveObject(pdfdict.getValue(new PdfName(
				"Resources")));
		boolean flag = false;
		if (pdfobject != null) {
			if (pdfobject instanceof PdfDict) {
				flag = true;
				pushObject(pdfobject);
			}
		}
		pushObject(pdfstream);
		ByteBuffer bytebuffer = pdfstream.getBuffer();
		pdfobject = resolveObject(pdfdict.getValue(new PdfName("Matrix")));
		PdfObject pdfobject1 = resolveObject(pdfdict.getValue(new PdfName("BBox")));
		String s = "";
		byte abyte0[] = null;
		// Entries 4 and 5 are read as numbers and put back as PdfFloat values before the list
		// items are joined with " cm" to form the matrix operator.
		if (pdfobject != null) {
			if (pdfobject instanceof PdfArray) {
				List list = ((PdfArray) pdfobject).getList();
				float f2 = ((PdfNumber)list.get(4)).getFloat();
				float f4 = ((PdfNumber)list.get(5)).getFloat();
				list.set(4, new PdfFloat(f2));
				list.set(5, new PdfFloat(f4));
				if (list.size() > 0) {
					for (Iterator iterator = list.iterator(); iterator.hasNext();) {
						s += iterator.next();
					}
					s += " cm";
				}
				abyte0 = s.trim().getBytes();
			}
		}
		// Copies limit() bytes out of the stream buffer for the nested content.
		byte abyte1[] = new byte[bytebuffer.limit()];
		bytebuffer.get(abyte1, 0, bytebuffer.limit());
		byte abyte2[];
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		bytearrayoutputstream.write(113);//q
		bytearrayoutputstream.write(32);
		if (abyte0 != null) {
			bytearrayoutputstream.write(113);//q
			bytearrayoutputstream.write(32);
			bytearrayoutputstream.write(abyte0, 0, abyte0.length);
			bytearrayoutputstream.write(32);
			bytearrayoutputstream.write(32);
			bytearrayoutputstream.write(abyte1, 0, abyte1.length);
			bytearrayoutputstream.write(32);
			bytearrayoutputstream.write(81);//Q
			bytearrayoutputstream.write(32);
		} else {
			bytearrayoutputstream.write(abyte1, 0, abyte1.length);
			bytearrayoutputstream.write(32);
		}
		bytearrayoutputstream.write(81);//Q
		bytearrayoutputstream.write(32);
		abyte2 = bytearrayoutputstream.toByteArray();
		if (abyte2 != null) {
			runContentStream(abyte2);
		}
		popObject();
		if (flag)
			popObject();
	}


	/**
	 * Builds the same q-wrapped bytes as drawFormXObject, optionally with the Matrix as a cm
	 * operator, and returns them without running them.
	 */
	private static byte[] buildFormStreamBytes(ByteBuffer bytebuffer, PdfObject pdfobject)
	{
		String s = "";
		byte abyte0[] = null;
		if (pdfobject != null && (pdfobject instanceof PdfArray)) {
			List list = ((PdfArray) pdfobject).getList();
			float f2 = ((PdfNumber)list.get(4)).getFloat();
			float f3 = ((PdfNumber)list.get(5)).getFloat();
			list.set(4, new PdfFloat(f2));
			list.set(5, new PdfFloat(f3));
			if (list.size() > 0) {
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					s += iterator.next();
				}
				s += " cm";
			}
			abyte0 = s.trim().getBytes();
		}
		byte abyte1[] = new byte[bytebuffer.limit()];
		bytebuffer.get(abyte1, 0, bytebuffer.limit());
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		bytearrayoutputstream.write(113);   //q
		bytearrayoutputstream.write(32);    // 0x20
		if (abyte0 != null) {
			bytearrayoutputstream.write(113);   //q
			bytearrayoutputstream.write(32);
			bytearrayoutputstream.write(abyte0, 0, abyte0.length);
			bytearrayoutputstream.write(32);
			bytearrayoutputstream.write(32);
			bytearrayoutputstream.write(abyte1, 0, abyte1.length);
			bytearrayoutputstream.write(32);
			bytearrayoutputstream.write(81);   //Q
			bytearrayoutputstream.write(32);
		} else {
			bytearrayoutputstream.write(abyte1, 0, abyte1.length);
			bytearrayoutputstream.write(32);
		}
		bytearrayoutputstream.write(81);   //Q
		bytearrayoutputstream.write(32);
		return bytearrayoutputstream.toByteArray();
	}

	/**
	 * The processor is local and shares this device's state, so operators in the nested bytes
	 * change the same ctm and queue; the outer tokenProcessor field is left alone.
	 */
	private void runContentStream(byte abyte0[])
			throws IOException, PdfException {
		PdfTokenProcessor tokenProcessor = new PdfTokenProcessor(this, abyte0);
		tokenProcessor.processContent();
	}

	/**
	 * Draws form fields first and then non-widget annotations, each inside the reset page state.
	 * Any exception goes to the error handler, and the end marker is queued in every case, so the
	 * consumer always sees the page finish.
	 */
	public void endOfPage()
	{
		try {
			pushPageDefaults();
			// When field appearances are regenerated, a field with no generated appearance and
			// type 3 or 4 is drawn later from its widgets: type 3 through its Kids, type 4 through
			// a reference to its own dictionary. Other fields go to renderFieldAppearance, which
			// returns at once when the stream is null.
			if (document.isOverrideFieldAppearanceStreams()) {

				List<PdfFormField> allFormFields = page.getAllFormFields();
				List<PdfObject> kidAnnotList = new ArrayList();
				FormFieldAppearanceGenerator appearanceCreator = new FormFieldAppearanceGenerator((PdfDocument)page.originDoc);

				for (PdfFormField formfield : allFormFields) {
					PdfStream fieldApStream = appearanceCreator.getAppearance(formfield, page);
					if (fieldApStream == null
							&& (formfield.getType() == 4
							|| formfield.getType() == 3)) {
						if (formfield.getType() == 3) {
							List<PdfObject> kids = (List<PdfObject>) ((PdfArray) formfield.fieldDict.getValue(new PdfName(
									"Kids"))).getList();
							if (kids != null && kids.size() > 0) {
								kidAnnotList.addAll(kids);
							}
						} else {
							PdfIndirectReference annotRef = new PdfIndirectReference(formfield.fieldDict.objNumber, formfield.fieldDict.genNumber);
							kidAnnotList.add(annotRef);
						}
					} else {
						renderFieldAppearance(formfield, fieldApStream);
					}


				}
				renderWidgetList(kidAnnotList);
			} else {
				renderWidgetAnnotations();
			}
			// The pop and fresh push reset state between fields and annotations, so nothing set by
			// a field appearance carries over.
			popPageDefaults();
			pushPageDefaults();
			renderAnnotations();
			popPageDefaults();
		} catch (Exception exception) {
			sendRenderError(exception);
		}
		objectBuffer.put(new SyncQueue.PdfEndOfViewerObjects());
	}



	/**
	 * Draws the page's other annotations inside one pair of page-default pushes and pops.
	 */
	private void processAnnotations()
			throws IOException, PdfException {

		pushPageDefaults();
		renderAnnotations();
		popPageDefaults();
	}

	/**
	 * Returns without drawing when Annots is missing, not an array or empty.
	 */
	private synchronized void renderAnnotations()
			throws IOException, PdfException {

		PdfObject pdfobject;
		if ((pdfobject = resolveObject(page.dict.getValue(new PdfName(
				"Annots")))) == null || !(pdfobject instanceof PdfArray)) {
			return;
		}
		List list;
		if ((list = ((PdfArray) pdfobject).getList()).size() == 0) {
			return;
		}
		renderAnnotationList(list);
	}

	/**
	 * Draws each annotation other than widgets. In the F value, bit 2 always skips, bit 32 skips
	 * only when not printing, and when printing bit 4 must be set. An annotation with no normal
	 * appearance stream is skipped.
	 */
	private synchronized void renderAnnotationList(List<PdfObject> list)
			throws IOException, PdfException {

		for (int i = 0; i < list.size(); i++) {
			PdfObject pdfobject1 = resolveObject(list.get(i));
			if (!(pdfobject1 instanceof PdfDict))
				continue;
			PdfDict pdfdict = (PdfDict) pdfobject1;
			PdfName pdfname;
			if ((pdfname = (PdfName) resolveObject(pdfdict.getValue(new PdfName(
					"Subtype")))) == null || pdfname.getString().equals("Widget"))
				continue;
			PdfObject pdfobject2 = resolveObject(pdfdict.getValue(new PdfName(
					"F")));
			int k = 0;
			if (pdfobject2 != null && !(pdfobject2 instanceof PdfNull)) k = ((PdfInteger) pdfobject2).getInt();
			if ((k & FLAG_2) == 2)
			{
				continue;
			}
			if ((k & FLAG_32) == FLAG_32 && !isPrinter)
			{
				continue;
			}
			if (isPrinter && (k & FLAG_4) != 4)
			{
				continue;
			}
			PdfStream pdfstream;
			if ((pdfstream = getAppearanceStream(pdfdict, new PdfName("N"))) == null)
			{
				continue;
			}
			renderAppearanceStream(pdfdict, new PdfName(
					"N"));
		}

	}

	/**
	 * Same field drawing as in endOfPage, inside its own pair of page-default pushes and pops.
	 */
	private void renderFormFields()
			throws IOException, PdfException {

		pushPageDefaults();
		if (document.isOverrideFieldAppearanceStreams()) {
			List<PdfFormField> allFormFields = page.getAllFormFields();
			List<PdfObject> kidAnnotList = new ArrayList();
			FormFieldAppearanceGenerator appearanceCreator = new FormFieldAppearanceGenerator((PdfDocument)page.originDoc);
			for (PdfFormField formfield : allFormFields) {
				PdfStream fieldApStream = appearanceCreator.getAppearance(formfield, page);
				if (fieldApStream == null
						&& (formfield.getType() == 4
						|| formfield.getType() == 3)) {
					if (formfield.getType() == 3) {
						List<PdfObject> kids = (List<PdfObject>) ((PdfArray) formfield.fieldDict.getValue(new PdfName(
								"Kids"))).getList();
						if (kids != null && kids.size() > 0) {
							kidAnnotList.addAll(kids);
						}
					} else {
						PdfIndirectReference annotRef = new PdfIndirectReference(formfield.fieldDict.objNumber, formfield.fieldDict.genNumber);
						kidAnnotList.add(annotRef);
					}
				} else {
					renderFieldAppearance(formfield, fieldApStream);
				}
			}
			renderWidgetList(kidAnnotList);
		} else {
			renderWidgetAnnotations();
		}
		popPageDefaults();
	}

	/**
	 * Same field drawing as in endOfPage, without pushing or popping page defaults around it.
	 */
	private void renderAllFormFields()
			throws PdfException, IOException {

		List<PdfFormField> allFormFields = page.getAllFormFields();
		List<PdfObject> kidAnnotList = new ArrayList();
		FormFieldAppearanceGenerator appearanceCreator = new FormFieldAppearanceGenerator
				((PdfDocument) page.originDoc);
		for (PdfFormField formfield : allFormFields) {
			PdfStream fieldApStream = appearanceCreator.getAppearance(formfield, page);
			if (fieldApStream == null
					&& (formfield.getType() == 4
					|| formfield.getType() == 3)) {
				if (formfield.getType() == 3) {
					List<PdfObject> kids = (List<PdfObject>) ((PdfArray) formfield.fieldDict.getValue(new PdfName(
							"Kids"))).getList();
					if (kids != null && kids.size() > 0) {
						kidAnnotList.addAll(kids);
					}
				} else {
					PdfIndirectReference annotRef = new PdfIndirectReference(formfield.fieldDict.objNumber,
							formfield.fieldDict.genNumber);
					kidAnnotList.add(annotRef);
				}
			} else {
				renderFieldAppearance(formfield, fieldApStream);
			}
		}
		renderWidgetList(kidAnnotList);
	}

	/**
	 * Returns without drawing when Annots is missing, not an array or empty; otherwise every entry
	 * goes to renderWidgetList.
	 */
	private synchronized void renderWidgetAnnotations()
			throws IOException, PdfException {

		PdfObject pdfobject;

		if ((pdfobject = resolveObject(page.dict.getValue(new PdfName(
				"Annots")))) == null || !(pdfobject instanceof PdfArray)) {
			return;
		}
		List list;
		if ((list = ((PdfArray) pdfobject).getList()).size() == 0) {
			return;
		}
		renderWidgetList(list);
	}

	/**
	 * Draws only entries whose Subtype is Widget, with the same F bit rules as
	 * renderAnnotationList. The appearance chosen depends on the field type FT; for any FT other
	 * than Btn, Tx, Ch and Sig nothing is drawn.
	 */
	private synchronized void renderWidgetList(List<PdfObject> pdfobjects)
			throws IOException, PdfException {

		for (int i = 0; i < pdfobjects.size(); i++) {
			PdfObject pdfobject1 = resolveObject((PdfObject) pdfobjects.get(i));
			if (!(pdfobject1 instanceof PdfDict))
				continue;
			PdfDict pdfdict = (PdfDict) pdfobject1;
			PdfName pdfname;
			if ((pdfname = (PdfName) resolveObject(pdfdict.getValue(new PdfName(
					"Subtype")))) == null || !pdfname.getString().equals(
							"Widget"))
				continue;
			PdfObject pdfobject2 = resolveObject(pdfdict.getValue(new PdfName(
					"F")));
			int k = 0;

			if (pdfobject2 != null)
				if (!(pdfobject2 instanceof PdfNull)) k = ((PdfInteger) pdfobject2).getInt();
			if ((k & FLAG_2) == 2)
			{
				continue;
			}
			if ((k & FLAG_32) == FLAG_32
					&& !isPrinter)
			{
				continue;
			}
			if (isPrinter
					&& (k & FLAG_4) != 4)
			{
				continue;
			}
			PdfName pdfname2;
			// Without FT the widget is drawn from its normal appearance, else from its AS state,
			// else from its parent: when the parent's Ff has bit 32768 set and bit 65536 clear,
			// its V names the state.
			if ((pdfname2 = (PdfName) resolveObject(pdfdict.getValue(new PdfName(
					"FT")))) == null) {

				PdfObject pdfobject3;
				if ((pdfobject3 = getAppearanceStream(pdfdict, new PdfName(
						"N"))) != null)
				{
					renderAppearanceStream(pdfdict, new PdfName(
							"N"));
				} else
				{
					if ((pdfobject3 = resolveObject(pdfdict.getValue(new PdfName(
							"AS")))) != null || (pdfobject3 instanceof PdfName)) {
						renderAppearanceStream(pdfdict, (PdfName) pdfobject3);
					} else if ((pdfobject3 = resolveObject(((PdfDict) (pdfdict)).getValue(new PdfName(
							"Parent")))) != null && (pdfobject3 instanceof PdfDict)) {
						PdfDict pdfdict1;
						pdfdict1 = (PdfDict) pdfobject3;
						PdfObject pdfobject4;
						if ((pdfobject4 = resolveObject(pdfdict1.getValue(new PdfName("Ff")))) != null || (pdfobject4 instanceof PdfInteger)) {
							int l;
							boolean flag;
							l = ((PdfInteger) pdfobject4).getInt();
							flag = (l & FLAG_32768) == 32768 && (l & FLAG_65536) == 0;
							if (flag && (pdfobject4 = resolveObject(((PdfDict) (pdfdict1)).getValue(new PdfName(
									"V")))) != null && (pdfobject4 instanceof PdfName))
								renderAppearanceStream(pdfdict, (PdfName) pdfobject4);
						} else if ((pdfobject4 = resolveObject(pdfdict1.getValue(new PdfName(
								"V")))) != null && (pdfobject4 instanceof PdfName)) {
							renderAppearanceStream(pdfdict, (PdfName) pdfobject4);
						}
					}
				}
			} else if (pdfname2.getString().equals("Btn")) {
				PdfObject pdfobject5;
				if ((pdfobject5 = resolveObject(pdfdict.getValue(new PdfName("Ff")))) != null && (pdfobject5 instanceof PdfInteger)
						&& ((PdfInteger) pdfobject5).getInt() != 0) {

					int j1 = ((PdfInteger) pdfobject5).getInt();
					boolean flag1 = (j1 & FLAG_65536) == 65536;
					boolean flag2 = (j1 & FLAG_65536) == 0 && (j1 & FLAG_32768) == 0;
					boolean flag3 = (j1 & FLAG_32768) == 32768
							|| (j1 & FLAG_33554432) == 33554432
							|| (j1 & FLAG_16384) == 16384;
					if (flag1)
					{
						renderAppearanceStream(pdfdict, new PdfName(
								"N"));
					} else if (flag2) {
						PdfObject pdfobject6;
						if ((pdfobject6 = resolveObject(pdfdict.getValue(new PdfName(
								"AS")))) != null || (pdfobject6 instanceof PdfName)) {
							renderAppearanceStream(pdfdict, (PdfName) pdfobject6);
						}
					} else if (flag3) {
						PdfObject pdfobject6;
						if ((pdfobject6 = resolveObject(pdfdict.getValue(new PdfName(
								"AS")))) != null || (pdfobject6 instanceof PdfName)) {
							renderAppearanceStream(pdfdict, (PdfName) pdfobject6);
						}
					} else {
						renderAppearanceStream(pdfdict, new PdfName(
								"N"));
					}
				} else if ((pdfobject5 = resolveObject(pdfdict.getValue(new PdfName(
						"AS")))) != null || (pdfobject5 instanceof PdfName)) {
					renderAppearanceStream(pdfdict, (PdfName) pdfobject5);
				} else if ((pdfobject5 = resolveObject(((PdfDict) (pdfdict)).getValue(new PdfName(
						"Parent")))) != null && (pdfobject5 instanceof PdfDict)) {
					PdfDict pdfdict2 = (PdfDict) pdfobject5;
					PdfObject pdfobject7;
					if ((pdfobject7 = resolveObject(pdfdict2.getValue(new PdfName("Ff")))) != null || (pdfobject7 instanceof PdfInteger)) {
						int i2 = ((PdfInteger) pdfobject7).getInt();
						boolean flag4 = (i2 & FLAG_32768) == 32768 && (i2 & FLAG_65536) == 0;
						if (flag4 && (pdfobject7 = resolveObject(pdfdict2.getValue(new PdfName(
								"V")))) != null && (pdfobject7 instanceof PdfName))
							renderAppearanceStream(pdfdict, (PdfName) pdfobject7);
					} else if ((pdfobject7 = resolveObject(pdfdict2.getValue(new PdfName(
							"V")))) != null && (pdfobject7 instanceof PdfName)) {
						renderAppearanceStream(pdfdict, (PdfName) pdfobject7);
					}
				}
			} else if (pdfname2.getString().equals("Tx"))
			{
				renderAppearanceStream(pdfdict, new PdfName(
						"N"));
			} else if (pdfname2.getString().equals("Ch"))
			{
				renderAppearanceStream(pdfdict, new PdfName(
						"N"));
			} else if (pdfname2.getString().equals("Sig"))
			{
				renderAppearanceStream(pdfdict, new PdfName(
						"N"));
			}
		}

	}

	/**
	 * Opens a q and resets dash, line width, join, cap, black fill and stroke, and the text state
	 * values between BT and ET. The q is left open on purpose: every call must be paired with
	 * popPageDefaults.
	 */
	private void pushPageDefaults()
			throws IOException, PdfException {

		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		bytearrayoutputstream.write("q [] 0 d 1 w 0 j 0 J 0 0 0 rg 0 0 0 RG BT 0 Tc 0 Tw 100 Tz 0 TL 0 Tr 0 Ts ET ".getBytes("ISO-8859-1"));

		bytearrayoutputstream.flush();
		runContentStream(bytearrayoutputstream.toByteArray());
	}

	/**
	 * Closes the q left open by pushPageDefaults.
	 */
	private void popPageDefaults()
			throws IOException, PdfException {

		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		bytearrayoutputstream.write("Q".getBytes("ISO-8859-1"));
		bytearrayoutputstream.flush();
		runContentStream(bytearrayoutputstream.toByteArray());
	}

	/**
	 * Picks the appearance in the same order as a widget without FT: normal stream, then the AS
	 * state, then the parent's Ff and V.
	 */
	private void renderAnnotation(PdfDict pdfdict)
			throws IOException, PdfException {

		PdfStream pdfstream;
		if ((pdfstream = getAppearanceStream(pdfdict, new PdfName("N"))) != null) {
			renderAppearanceStream(pdfdict, new PdfName("N"));
		} else {
			PdfObject pdfobject;
			if ((pdfobject = resolveObject(pdfdict.getValue(new PdfName(
					"AS")))) != null || (pdfobject instanceof PdfName)) {
				renderAppearanceStream(pdfdict, (PdfName) pdfobject);
			} else {
				PdfObject pdfobject1;
				if ((pdfobject1 = resolveObject(pdfdict.getValue(new PdfName(
						"Parent")))) != null && (pdfobject1 instanceof PdfDict)) {
					PdfDict pdfdict1 = (PdfDict) pdfobject1;
					PdfObject pdfobject2;
					if ((pdfobject2 = resolveObject(pdfdict1.getValue(new PdfName("Ff")))) != null || (pdfobject2 instanceof PdfInteger)) {
						int i;
						boolean flag;
						i = ((PdfInteger) pdfobject2).getInt();
						flag = (i & FLAG_32768) == 32768 && (i & FLAG_65536) == 0;
						if (flag && (pdfobject2 = resolveObject(pdfdict1.getValue(new PdfName(
								"V")))) != null && (pdfobject2 instanceof PdfName))
							renderAppearanceStream(pdfdict, (PdfName) pdfobject2);
					} else if ((pdfobject2 = resolveObject(pdfdict1.getValue(new PdfName(
							"V")))) != null && (pdfobject2 instanceof PdfName)) {
						renderAppearanceStream(pdfdict, (PdfName) pdfobject2);
					}
				}
			}
		}
	}

	/**
	 * Applies the button rules from renderWidgetList to a single dictionary: Ff bits first, then
	 * AS, then the parent's Ff and V.
	 */
	private void renderWidget(PdfDict pdfdict)
			throws IOException, PdfException {

		PdfObject pdfobject1;
		if ((pdfobject1 = resolveObject(pdfdict.getValue(new PdfName("Ff")))) != null && (pdfobject1 instanceof PdfInteger)
				&& ((PdfInteger) pdfobject1).getInt() != 0) {

			int i = ((PdfInteger) pdfobject1).getInt();
			boolean flag = (i & FLAG_65536) == 65536;
			boolean flag1 = (i & FLAG_65536) == 0 && (i & FLAG_32768) == 0;
			boolean flag2 = (i & FLAG_32768) == 32768 || (i & FLAG_33554432) == 33554432
					|| (i & FLAG_16384) == 16384;
			if (flag)
			{
				renderAppearanceStream(pdfdict, new PdfName("N"));
			} else if (flag1) {
				PdfObject pdfobject2;
				if ((pdfobject2 = resolveObject(pdfdict.getValue(new PdfName(
						"AS")))) != null || (pdfobject2 instanceof PdfName)) {
					renderAppearanceStream(pdfdict, (PdfName) pdfobject2);
				}
			} else if (flag2) {
				PdfObject pdfobject2;
				if ((pdfobject2 = resolveObject(pdfdict.getValue(new PdfName(
						"AS")))) != null || (pdfobject2 instanceof PdfName)) {
					renderAppearanceStream(pdfdict, (PdfName) pdfobject2);
				}
			} else {
				renderAppearanceStream(pdfdict, new PdfName(
						"N"));
			}
		} else if ((pdfobject1 = resolveObject(pdfdict.getValue(new PdfName(
				"AS")))) != null || (pdfobject1 instanceof PdfName)) {
			renderAppearanceStream(pdfdict, (PdfName) pdfobject1);
		} else if ((pdfobject1 = resolveObject(pdfdict.getValue(new PdfName(
				"Parent")))) != null && (pdfobject1 instanceof PdfDict)) {
			PdfDict pdfdict1 = (PdfDict) pdfobject1;
			PdfObject pdfobject2;
			if ((pdfobject2 = resolveObject(pdfdict1.getValue(new PdfName("Ff")))) != null || (pdfobject2 instanceof PdfInteger)) {
				int j;
				boolean flag3;
				j = ((PdfInteger) pdfobject2).getInt();
				flag3 = (j & FLAG_32768) == 32768 && (j & FLAG_65536) == 0;
				if (flag3 && (pdfobject2 = resolveObject(pdfdict1.getValue(new PdfName(
						"V")))) != null && (pdfobject2 instanceof PdfName))
					renderAppearanceStream(pdfdict, (PdfName) pdfobject2);
			} else if ((pdfobject2 = resolveObject(pdfdict1.getValue(new PdfName(
					"V")))) != null && (pdfobject2 instanceof PdfName)) {
				renderAppearanceStream(pdfdict, (PdfName) pdfobject2);
			}
		}
	}

	/**
	 * Both methods below draw the normal appearance of the dictionary.
	 */
	private void renderNormalAppearance(PdfDict pdfdict)
			throws IOException, PdfException {

		renderAppearanceStream(pdfdict, new PdfName("N"));
	}

	private void renderNormalAppearanceAlt(PdfDict pdfdict)
			throws IOException, PdfException {

		renderAppearanceStream(pdfdict, new PdfName("N"));
	}

	/**
	 * Runs an appearance stream placed at its annotation's Rect. The stream is decompressed before
	 * its buffer is read, and its Resources are pushed when not null. A missing Rect or BBox
	 * returns early after popping whatever was pushed.
	 */
	private synchronized void renderAppearanceStream(PdfDict pdfdict, PdfName pdfname)
			throws IOException, PdfException {

		PdfStream pdfstream = getAppearanceStream(pdfdict, pdfname);
		if (pdfstream == null) {
			return;
		}
		PdfFilter.decompress(pdfstream);
		PdfDict pdfdict1;
		PdfObject pdfobject1;
		if (!PdfNull.isNull(pdfobject1 = (pdfdict1 = pdfstream.getDictionary()).getValue(new PdfName(
				"Resources")))) {
			pushObject(pdfobject1);
		}
		ByteBuffer bytebuffer = pdfstream.getBuffer();
		byte abyte0[] = new byte[bytebuffer.limit()];
		bytebuffer.get(abyte0, 0, bytebuffer.limit());
		// Decoding and encoding with ISO-8859-1 maps each byte to one character and back
		// unchanged.
		String s = new String(abyte0, "ISO-8859-1");
		byte abyte1[] = s.getBytes("ISO-8859-1");
		PdfArray pdfarray;
		if ((pdfarray = getDictArray(pdfdict, new PdfName(
				"Rect"))) == null) {
			if (!PdfNull.isNull(pdfobject1)) {
				popObject();
			}
			return;
		}
		PdfArray pdfarray1;
		if ((pdfarray1 = getDictArray(pdfdict1, new PdfName(
				"BBox"))) == null) {
			if (!PdfNull.isNull(pdfobject1)) {
				popObject();
			}
			return;
		}
		double d = Double.parseDouble(pdfarray1.getList().get(2).toString().trim());
		double d3 = Double.parseDouble(pdfarray1.getList().get(3).toString().trim());
		PdfArray pdfarray2 = getDictArray(pdfdict1, new PdfName(
				"Matrix"));
		double d4 = Double.parseDouble(pdfarray.getList().get(0).toString().trim());
		double d5 = Double.parseDouble(pdfarray.getList().get(1).toString().trim());
		double d6 = Double.parseDouble(pdfarray.getList().get(2).toString().trim());
		double d7 = Double.parseDouble(pdfarray.getList().get(3).toString().trim());
		double d1;
		// On each axis the origin is the smaller Rect coordinate, or the larger when the BBox
		// upper value on that axis is negative. Rect [100 200 50 260] with a positive BBox gives
		// the translation 1 0 0 1 50.0 200.0 cm.
		if (d < 0.0D) {
			d1 = Math.max(d4, d6);
		} else {
			d1 = Math.min(d4, d6);
		}
		double d2;
		if (d3 < 0.0D) {
			d2 = Math.max(d5, d7);
		} else {
			d2 = Math.min(d5, d7);
		}
		String s1 = (new StringBuffer())
				.append("1 0 0 1 ").append(d1).append(" ").append(d2).append(
						" cm").toString();
		byte abyte2[] = null;
		String s2 = "";
		// A Matrix array becomes an extra q ... cm group inside the translation, closed by its own
		// Q after the content.
		if (pdfarray2 != null && (pdfarray2 instanceof PdfArray)) {
			List list;
			if ((list = ((PdfArray) pdfarray2).getList()).size() > 0) {
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					s2 = (new StringBuffer()).append(s2).append(iterator.next()).toString();
				}
				s2 = (new StringBuffer()).append(s2).append(" cm").toString();
			}
			abyte2 = s2.trim().getBytes();
		}
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();

		bytearrayoutputstream.write(113);        //q
		bytearrayoutputstream.write(32);            //20
		bytearrayoutputstream.write(s1.getBytes());
		bytearrayoutputstream.write(32);

		if (abyte2 != null) {
			bytearrayoutputstream.write(113);
			bytearrayoutputstream.write(32);
			bytearrayoutputstream.write(abyte2);
			bytearrayoutputstream.write(32);
		}
		bytearrayoutputstream.write(s.trim().getBytes("ISO-8859-1"));
		bytearrayoutputstream.write(32);
		if (abyte2 != null) {
			bytearrayoutputstream.write(81);
			bytearrayoutputstream.write(32);
		}
		//Q -> 81
		bytearrayoutputstream.write(81);
		bytearrayoutputstream.flush();
		runContentStream(bytearrayoutputstream.toByteArray());
		if (!PdfNull.isNull(pdfobject1)) {
			popObject();
		}
	}

	/**
	 * Same placement as renderAppearanceStream, but for a generated field appearance: Rect comes
	 * from the field dictionary, Resources are taken without resolving, and BBox and Rect entries
	 * must be PdfNumber objects. A null stream draws nothing.
	 */
	private synchronized void renderFieldAppearance(PdfFormField pdfformfield, PdfStream pdfstream)
			throws IOException, PdfException {

		if (pdfstream == null) {
			return;
		}
		PdfDict pdfdict = pdfstream.streamDict;
		PdfObject pdfobject = pdfdict.getValue(new PdfName("Resources"));
		if (!PdfNull.isNull(pdfobject)) {
			pushObject(pdfobject);
		}
		ByteBuffer bytebuffer = pdfstream.getBuffer();
		byte abyte0[] = new byte[bytebuffer.limit()];
		bytebuffer.get(abyte0, 0, bytebuffer.limit());
		String s = new String(abyte0, "ISO-8859-1");
		byte abyte1[] = s.getBytes("ISO-8859-1");
		PdfArray pdfarray;
		if ((pdfarray = getDictArray(pdfformfield.fieldDict, new PdfName("Rect"))) == null) {
			if (!PdfNull.isNull(pdfobject)) {
				popObject();
			}
			return;
		}
		PdfArray pdfarray1;
		if ((pdfarray1 = getDictArray(pdfdict, new PdfName("BBox"))) == null) {
			if (!PdfNull.isNull(pdfobject)) {
				popObject();
			}
			return;
		}
		float f = ((PdfNumber) pdfarray1.getList().get(2)).getFloat();
		float f1 = ((PdfNumber) pdfarray1.getList().get(3)).getFloat();
		PdfArray pdfarray2 = getDictArray(pdfdict, new PdfName(
				"Matrix"));
		float f2 = ((PdfNumber) pdfarray.getList().get(0)).getFloat();  //Rect array
		float f3 = ((PdfNumber) pdfarray.getList().get(1)).getFloat();
		float f4 = ((PdfNumber) pdfarray.getList().get(2)).getFloat();
		float f5 = ((PdfNumber) pdfarray.getList().get(3)).getFloat();
		float f6;
		// Picks the origin the same way as renderAppearanceStream: the smaller Rect coordinate, or
		// the larger when the BBox upper value is negative.
		if (f < 0.0F) {
			f6 = Math.max(f2, f4);
		} else {
			f6 = Math.min(f2, f4);
		}
		float f7;
		if (f1 < 0.0F) {
			f7 = Math.max(f3, f5);
		} else {
			f7 = Math.min(f3, f5);
		}
		String s1 = (new StringBuffer()).append("1 0 0 1 ").append(String.valueOf(
				f6)).append(" ").append(String.valueOf(f7)).append(" cm").toString();
		byte abyte2[] = null;
		String s2 = "";
		if (pdfarray2 != null && (pdfarray2 instanceof PdfArray)) {
			List list;
			if ((list = ((PdfArray) pdfarray2).getList()).size() > 0) {
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					s2 = (new StringBuffer()).append(s2).append(iterator.next()).toString();
				}
				s2 = (new StringBuffer()).append(s2).append(" cm").toString();
			}
			abyte2 = s2.trim().getBytes();
		}
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		bytearrayoutputstream.write(113);            // 'q'
		bytearrayoutputstream.write(32);                // ' '
		bytearrayoutputstream.write(s1.getBytes());
		bytearrayoutputstream.write(32);
		if (abyte2 != null) {
			bytearrayoutputstream.write(113);
			bytearrayoutputstream.write(32);
			bytearrayoutputstream.write(abyte2);
			bytearrayoutputstream.write(32);
		}

		bytearrayoutputstream.write(s.trim().getBytes("ISO-8859-1"));
		bytearrayoutputstream.write(32);
		if (abyte2 != null) {
			bytearrayoutputstream.write(81);    // 'Q'
			bytearrayoutputstream.write(32);
		}
		bytearrayoutputstream.write(81);
		bytearrayoutputstream.flush();
		runContentStream(bytearrayoutputstream.toByteArray());
		if (!PdfNull.isNull(pdfobject)) {
			popObject();
		}
	}

	/**
	 * Returns null when the key is missing or does not resolve to an array, so callers test for
	 * null only.
	 */
	private PdfArray getDictArray(PdfDict pdfdict, PdfName pdfname)
			throws IOException, PdfException {

		PdfObject pdfobject;
		if ((pdfobject = resolveObject(pdfdict.getValue(pdfname))) == null || !(pdfobject instanceof PdfArray)) {
			return null;
		} else {
			return (PdfArray) pdfobject;
		}
	}

	/**
	 * Returns null unless AP is a dictionary and the lookup gives a stream. N is read straight
	 * from AP, while any other name is a state inside AP's N dictionary, for example AP N On.
	 */
	private PdfStream getAppearanceStream(PdfDict pdfdict, PdfName pdfname)
			throws IOException, PdfException {

		PdfObject pdfobject;
		if ((pdfobject = resolveObject(pdfdict.getValue(new PdfName("AP")))) == null || !(pdfobject instanceof PdfDict)) {
			return null;
		}
		PdfObject pdfobject1 = null;
		if (pdfname.getString().equals("N")) {
			pdfobject1 = resolveObject(((PdfDict) pdfobject).getValue(pdfname));
		} else if ((pdfobject = resolveObject(((PdfDict) pdfobject).getValue(new PdfName("N")))) != null && (pdfobject instanceof PdfDict)) {
			pdfobject1 = resolveObject(((PdfDict) pdfobject).getValue(pdfname));
		} else {
			return null;
		}
		if (pdfobject1 == null || !(pdfobject1 instanceof PdfStream)) {
			return null;
		} else {
			return (PdfStream) pdfobject1;
		}
	}

	/**
	 * Clears running only on the page-level processor; nested processors made by runContentStream
	 * are separate objects and are not affected.
	 */
	void computePageBounds() {
		tokenProcessor.running = false;
	}
}
