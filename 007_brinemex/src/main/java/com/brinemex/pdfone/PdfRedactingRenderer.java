/*
 * Finds the text glyphs that fall inside redact regions and rewrites the text-showing operators so
 * those glyphs disappear while the remaining text keeps its position. A ContentStreamProcessor
 * walks the page content and calls back into this renderer. Path, image and pattern callbacks do
 * nothing, so only text is measured. For each shown string, the renderer advances the text matrix
 * glyph by glyph on a scratch Graphics2D, builds each glyph's device-space box and tests it
 * against the regions. It then asks the active RedactingContentParser to replace the operator
 * bytes, using negative adjustments as wide as the removed glyphs. Form XObjects are run
 * recursively, with their parsers stacked on contentStack; a form whose bytes change gets a new
 * object number. Call the constructor, then startProcessing, then dispose.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

/**
 * Inherits the text state that the methods below read and update, such as matrix, FTRmMatrix,
 * TJWidthArray, textWidth, fontSize, TcCharSpace, wordSpace, TzHorizontalScale and isRotatedText.
 */
class PdfRedactingRenderer extends PdfPageContentRenderer {

	Stack contentStack; // parsers of the form content streams currently being processed
	/**
	 * Graphics of the 10x10 scratch image made in startProcessing. Here it carries the current
	 * transform, font, font metrics and font render context; no drawing call on it appears in this
	 * class, so it must exist before any content is processed.
	 */
	private Graphics2D graphics;
	private BufferedImage scratchImage;
	/**
	 * Created lazily, together with scratchGraphics, in renderText only when useImageMetrics is
	 * set; dispose releases both if they were created.
	 */
	private BufferedImage metricsImage;
	private Graphics2D scratchGraphics;
	/**
	 * RedactRegion entries, scanned in list order by both isInsideRedactRegions overloads; the
	 * first region that matches ends the scan.
	 */
	private ArrayList redactRegions;
	/**
	 * Values are cast to PageTextBuilder and finished by endOfPage in key order, since a TreeMap
	 * iterates its values sorted by key.
	 */
	TreeMap deferredFonts;

	/**
	 * Evaluated once when the class loads: a system property value is lowercased and searched for
	 * a fixed substring. When the substring is found, renderText takes font metrics from the
	 * separate metrics image rather than from graphics.
	 */
	private static final boolean useImageMetrics = System.getProperty(
			PdfPatternGraphicsState.decodeString("")).toLowerCase()
			.indexOf(PdfObject.decodeString("")) != -1;

	/**
	 * Processes the page's own content stream; its parser is the one that receives rewritten text
	 * whenever contentStack is empty.
	 */
	ContentStreamProcessor contentProcessor;

	/**
	 * These path construction, painting and clipping callbacks have empty bodies, so no geometry
	 * is collected from them and only text operators are tested against the redact regions.
	 */
	public void moveTo(float x, float y) {
	}

	public void lineTo(float x, float y) {
	}

	public void rectangleTo(double x, double y, double w, double h) {
	}

	public void curveTo_c(float x1, float y1, float x2, float y2, float x3,
			float y3) {
	}

	public void curveTo_v(float x2, float y2, float x3, float y3) {
	}

	public void curveTo_y(float x1, float y1, float x3, float y3) {
	}

	public void closePath() {
	}

	public void fillPath() {
	}

	public void fillStrokePathUsingNonZeroWindingRule() {
	}

	public void fillStrokePathUsingEvenOddRule() {
	}

	public void closeFillStrokePathUsingNonZeroWindingRule() {
	}

	public void closeFillStrokePathUsingEvenOddRule() {
	}

	public void clipPath() {
	}

	public void clipPathUsingNonZeroWindingRule() {
	}

	public void clipPathUsingEvenOddRule() {
	}

	public void fillPathUsingEvenOddRule() {
	}

	public void strokePath(String operator) {
	}

	/**
	 * Image XObjects are not examined here, so no image content is matched against the redact
	 * regions.
	 */
	@Override
	public void drawImageXObject(PdfStream imageStream, boolean isInline)
			throws IOException, PdfException {

	}

	@Override
	public void setGraphicsPattern(PdfDict resources, byte[] patternStream,
			PatternCell patternCell)
			throws IOException, PdfException {

	}

	/**
	 * Inline image data is ignored here, and the constructor also sets skipInlineImages on the
	 * page processor.
	 */
	@Override
	public void drawInlineImage(byte[] inlineImageBytes)
			throws IOException, PdfException {
	}

	/**
	 * Moves to the start of the next line. It starts again from the matrix saved at the last Td if
	 * there is one, then translates by textLead along y and stores the result as both
	 * lastTd_GState and FTRmMatrix. Example: a matrix translating to (72, 700) with unit scale and
	 * textLead -12 becomes (72, 688).
	 */
	@Override
	protected void processTransformation_SingleQuote() {
		AffineTransform translateInstance = AffineTransform
				.getTranslateInstance(0, textLead);
		if (lastTd_GState != null) {
			matrix = (AffineTransform) lastTd_GState.clone();
		}
		matrix.concatenate(translateInstance);
		lastTd_GState = (AffineTransform) matrix.clone();
		FTRmMatrix = (AffineTransform) matrix.clone();
	}

	public void showText(String text, String operator)
			throws PdfException, IOException {
		// For the operator that matches this comparison, the line move happens before the text is
		// measured, so the glyphs start on the new line.
		if (operator.equals("")) {
			processTransformation_SingleQuote();
		}
		// Glyphs are measured in FTRmMatrix, the text position left by the previous show. The
		// caller's matrix is saved here and restored on every exit so the show does not disturb
		// it.
		AffineTransform savedMatrix = (AffineTransform) matrix.clone();
		matrix = (AffineTransform) FTRmMatrix.clone();
		graphics.setTransform(matrix);

		// Only CMap-based fonts of type 4 get a map, which getActualtext fills with the encoded
		// form of each decoded character; renderText later uses it to write surviving glyphs back
		// in their original encoding.
		HashMap actualTextMap = null;
		if (((BaseFont) pdfViewerFont).usesCMap
				&& pdfViewerFont.fontType == 4) {
			actualTextMap = new HashMap();
			text = getActualtext(text, actualTextMap);
		} else {
			text = getActualtext(text, null);
		}

		// Type 3 glyphs are measured in glyph space through the CTM. adjustForTJ ends up true
		// unless the operator differs from the compared value and both Tc and Tw are zero; the
		// inner branch only assigns false again.
		if (pdfViewerFont.fontType == 3) {
			boolean adjustForTJ = false;
			if (!operator.equals("") && TcCharSpace == 0 && wordSpace == 0) {
				if (operator.equals("") || operator.equals("")) {
					adjustForTJ = false;
				}
			} else {
				adjustForTJ = true;
			}
			renderType3Text(text, operator, adjustForTJ);
			// The type 3 path leaves FTRmMatrix unchanged; it only restores the caller's matrix
			// and the graphics transform.
			matrix = (AffineTransform) savedMatrix.clone();
			graphics.setTransform(matrix);
			return;
		}

		// For other fonts the advanced matrix becomes the new FTRmMatrix, so the next show
		// continues where this one ended.
		renderText(text, operator, actualTextMap);
		FTRmMatrix = (AffineTransform) matrix.clone();
		matrix = (AffineTransform) savedMatrix.clone();
		graphics.setTransform(matrix);
	}

	/**
	 * Measures a type 3 string inside a saved graphics state. It pushes the font matrix, a
	 * fontSize scale and the leading TJ offset onto the CTM with updateCM, then steps through the
	 * glyphs, builds each glyph's box in the starting transform and tests it. After the state is
	 * restored, it rewrites the operator if any glyph was hit.
	 */
	@Override
	protected void renderType3Text(String text, String operationCode,
			boolean adjustForTJ) throws PdfException, IOException {

		boolean adjustCharSpace = adjustForTJ;

		// An empty string returns before any state is stored or saved, so no restore is owed.
		if (text.equals(""))
			return;

		double fontAscent = 0;
		double fontDescent = 0;
		double totalFontHeight = 0;
		// Widths are indexed by the distance from firstChar. Example: with firstChar 32, 'A' (65)
		// reads charWidths[33]. A code below firstChar uses the absolute difference instead.
		int showExactFontCharSize = pdfViewerFont.firstChar;
		Type3ViewerFont type3Font = (Type3ViewerFont) pdfViewerFont;

		double[] fontStateMatrix = type3Font.getFontMatrix();

		float wordSpacing = 0;
		float charSpacing = 0;
		if (adjustCharSpace) {
			wordSpacing = this.wordSpace;
			charSpacing = this.TcCharSpace;
		}

		textWidth = 0;
		fontAscent = Math.abs(type3Font.ascent);
		fontDescent = Math.abs(type3Font.descent);
		totalFontHeight = fontAscent + fontDescent;

		// These two calls are paired with restoreGraphicsState and
		// restoreVariablesAfterType3Operations after the loop, which undo every updateCM applied
		// here.
		storeVariablesBeforeType3Operations();
		saveGraphicsState();

		// Rotated text first turns the CTM by 180 degrees (scale -1, -1), so the font matrix is
		// applied to the flipped space.
		if (isRotatedText) {
			updateCM(-1f, 0, 0, -1f, 0, 0);
		}

		updateCM(((float) fontStateMatrix[0]), ((float) fontStateMatrix[1]),
				((float) fontStateMatrix[2]), ((float) fontStateMatrix[3]),
				((float) fontStateMatrix[4]), ((float) fontStateMatrix[5]));

		double[] fontScaleFactorMatrix = new double[] { fontSize, 0, 0,
				fontSize, 0, 0 };
		// The glyph resources are pushed only when present and are popped after the loop under the
		// same test, which keeps the resource stack balanced.
		if (type3Font.getResources() != null) {
			pushToMiscResourceStack(type3Font.getResources());
		}
		updateCM(((float) fontScaleFactorMatrix[0]),
				((float) fontScaleFactorMatrix[1]),
				((float) fontScaleFactorMatrix[2]),
				((float) fontScaleFactorMatrix[3]),
				((float) fontScaleFactorMatrix[4]),
				((float) fontScaleFactorMatrix[5]));

		// The adjustment before the first glyph is moved into glyph space as -TJ / widthScale and
		// negated again for rotated text. Example: TJWidthArray[0] = -250 with widthScale 1000
		// gives transTx 0.25, or -0.25 when rotated.
		float firstTJValue = TJWidthArray[0];

		float transTx = 0;

		if (isRotatedText) {
			transTx = -firstTJValue / type3Font.getWidthScale() * -1;
		} else
			transTx = -firstTJValue / type3Font.getWidthScale() * 1;

		// In writing mode 5 the offset shifts along y; in every other mode it shifts along x.
		if (pdfViewerFont.writingMode == 5) {
			float[] cellBBoxTransformationArray = new float[] { 1, 0, 0, 1, 0,
					transTx };
			updateCM(cellBBoxTransformationArray[0],
					cellBBoxTransformationArray[1],
					cellBBoxTransformationArray[2],
					cellBBoxTransformationArray[3],
					cellBBoxTransformationArray[4],
					cellBBoxTransformationArray[5]);

		} else {
			float[] cell_bbox_transformation = new float[] { 1, 0, 0, 1, transTx, 0 };
			updateCM(cell_bbox_transformation[0],
					cell_bbox_transformation[1],
					cell_bbox_transformation[2],
					cell_bbox_transformation[3],
					cell_bbox_transformation[4],
					cell_bbox_transformation[5]);

		}

		graphics.setTransform(matrix);

		// at is captured once, before the loop, and every glyph box is placed in it from the
		// running textWidth, so later graphics.transform calls do not shift the boxes. degree is
		// the angle of the y axis and chooses the box's vertical origin below.
		AffineTransform at = graphics.getTransform();
		double degree = Math.toDegrees(Math.atan2(at.getShearY(),
				at.getScaleY()));

		ArrayList tempTJarry = new ArrayList();
		ArrayList redactedStringsIndices = new ArrayList();
		float redactedWidth = 0f;

		int stringIdx = 0;
		while (stringIdx < text.length()) {

			char c = text.charAt(stringIdx);

			setCurrentType3CharCode(c);

			// without font-level ascent and descent, take them from the glyph bbox
			if (fontAscent == 0 && fontDescent == 0) {
				// The first glyph with a bbox supplies the height used for this glyph and every
				// later one, because the test above only passes while both values are still zero.
				float[] bBoxArr = type3Font.getGlyphBBox(c);
				if (bBoxArr != null) {
					fontAscent = Math.abs(bBoxArr[3]);
					fontDescent = Math.abs(bBoxArr[1]);
					totalFontHeight = fontAscent + fontDescent;
				}
			}

			float tjArrayFirstValue = 0;
			// A per-glyph adjustment is read only when spacing is applied and TJWidthArray is
			// longer than the text. Entry stringIdx + 1 holds the adjustment that follows glyph
			// stringIdx.
			if (adjustCharSpace && text.length() < TJWidthArray.length)
				tjArrayFirstValue = TJWidthArray[stringIdx + 1];

			float fontCharWidth = 0;

			int glyphValue;
			if (c >= showExactFontCharSize) {
				glyphValue = c - showExactFontCharSize;
			} else
				glyphValue = showExactFontCharSize - c;

			if (pdfViewerFont.charWidths != null
					&& glyphValue < pdfViewerFont.charWidths.length) {
				fontCharWidth = pdfViewerFont.charWidths[glyphValue];
			} else
				fontCharWidth = pdfViewerFont.missingWidth;

			float glyphWidth = fontCharWidth;

			// The advance in glyph units is (width - TJ / widthScale), negated when rotated, plus
			// Tc * 1000 / widthScale. A space also adds word spacing, and the sum is multiplied by
			// Tz. Example: width 500, TJ -100, widthScale 1, Tc 0, Tz 1 gives an advance of 600.
			fontCharWidth = isRotatedText ? (fontCharWidth - (tjArrayFirstValue / type3Font
					.getWidthScale()))
					* -1f
					+ (charSpacing * 1000.0f / type3Font.getWidthScale())
					: (fontCharWidth - (tjArrayFirstValue / type3Font
							.getWidthScale()))
							* 1f
							+ (charSpacing * 1000.0f / type3Font.getWidthScale());

			if (text.charAt(stringIdx) == ' ') {
				fontCharWidth += (wordSpacing * 1000.0f / type3Font.getWidthScale());
			}

			fontCharWidth = fontCharWidth * TzHorizontalScale;

			textWidth = textWidth + (fontCharWidth);

			// The CTM is moved past this glyph so that textWidth and the CTM stay in step for the
			// next glyph.
			float isTranslation[] = new float[] { 1, 0, 0, 1, fontCharWidth, 0 };

			updateCM(isTranslation[0], isTranslation[1], isTranslation[2],
					isTranslation[3], isTranslation[4], isTranslation[5]);

			AffineTransform letterAffineTransform = AffineTransform
					.getTranslateInstance(fontCharWidth, 0);
			Rectangle2D letterBounds = null;
			// The box spans [textWidth - advance, textWidth]. Rotated text starts it one further
			// advance back, a positive angle puts its top at -descent, and otherwise its top is at
			// -ascent; its height is always ascent plus descent.
			if (isRotatedText) {
				letterBounds = new Rectangle2D.Double(textWidth
						- fontCharWidth - fontCharWidth, 0 - fontDescent,
						fontCharWidth, totalFontHeight);
			} else if (degree > 0) {
				letterBounds = new Rectangle2D.Double(textWidth
						- fontCharWidth, 0 - fontDescent, fontCharWidth,
						totalFontHeight);
			} else {
				letterBounds = new Rectangle2D.Double(textWidth
						- fontCharWidth, 0 - fontAscent, fontCharWidth,
						totalFontHeight);
			}

			// For a hit, fw is the TJ value that skips the glyph: glyphWidth * widthScale - TJ +
			// Tc * 1000 / widthScale, plus word spacing for a space. A glyph that is not hit keeps
			// its original TJ value, so tempTJarry holds one entry per glyph.
			boolean isRedact = isInsideRedactRegions(letterBounds, at);
			if (isRedact) {

				redactedStringsIndices.add(new Integer(stringIdx));
				float fw = glyphWidth * type3Font.getWidthScale()
						- tjArrayFirstValue + charSpacing * 1000.0f
						/ type3Font.getWidthScale();
				if (text.charAt(stringIdx) == ' ') {
					fw += wordSpacing * 1000.0f / type3Font.getWidthScale();
				}
				redactedWidth += fw;
				tempTJarry.add(new Float(fw));
			} else {
				tempTJarry.add(new Float(tjArrayFirstValue));
			}
			graphics.transform(letterAffineTransform);
			stringIdx++;
		}

		storeTextWidthAfterType3Text(textWidth, type3Font.getFontMatrix()[0]);
		restoreGraphicsState();
		if (type3Font.getResources() != null) {
			popFromMiscResourceStack();
		}
		restoreVariablesAfterType3Operations();

		// Edits go to the parser of the innermost form being run when one is stacked, and
		// otherwise to the page's parser.
		RedactingContentParser redactingContentStreamParser;
		if (contentStack.isEmpty()) {
			redactingContentStreamParser = (RedactingContentParser) contentProcessor.contentParser;
		} else {
			redactingContentStreamParser = (RedactingContentParser) contentStack
					.peek();
		}
		// No hit leaves the operator unchanged. If every glyph is hit, only positioning remains:
		// the leading TJ value when it is nonzero, then the negated total redacted width. A
		// partial hit rebuilds the string in the branch below.
		if (redactedStringsIndices.size() > 0) {
			if (redactedStringsIndices.size() == text.length()) {
				if (!operationCode.equals("") && !operationCode.equals("")) {
					if (TJWidthArray[0] != 0) {
						String newText = PdfObject.decodeString("") + String.valueOf(TJWidthArray[0]) + PdfPatternGraphicsState.decodeString("") + String.valueOf(-redactedWidth) + PdfObject.decodeString("");
						redactingContentStreamParser
								.replaceCurrentTextWithRedactedBytes(newText
										.getBytes());
					} else {
						String newText = PdfPatternGraphicsState.decodeString("") + String.valueOf(-redactedWidth) + PdfObject.decodeString("");
						redactingContentStreamParser
								.replaceCurrentTextWithRedactedBytes(newText
										.getBytes());

					}
				} else {
					if (TJWidthArray[0] != 0) {
						String newText = PdfPatternGraphicsState.decodeString("") + String.valueOf(TJWidthArray[0]) + PdfObject.decodeString("") + String.valueOf(-redactedWidth) + PdfPatternGraphicsState.decodeString("");
						redactingContentStreamParser
								.replaceCurrentTextWithRedactedBytes(newText
										.getBytes());

					} else {
						String newText = PdfObject.decodeString("") + String.valueOf(-redactedWidth)
								+ PdfPatternGraphicsState.decodeString("");

						redactingContentStreamParser
								.replaceCurrentTextWithRedactedBytes(newText
										.getBytes());

					}
				}

			} else {
				// Builds a new operator. It starts with the leading adjustment, then for each
				// surviving glyph writes any pending redacted width as a negated number, the glyph
				// itself and its own TJ value. Example: in "abc" with b hit (fw 600) and zero TJ
				// values, a is written, then -600, then c, so c stays where it was.
				StringBuffer newText = new StringBuffer();
				if (!operationCode.equals("") && !operationCode.equals("")) {
					if (TJWidthArray[0] != 0) {
						newText.append(PdfObject.decodeString("") + String.valueOf(TJWidthArray[0]) + PdfPatternGraphicsState.decodeString(""));
					} else {
						newText.append(PdfObject.decodeString(""));
					}
				} else {
					if (TJWidthArray[0] != 0) {
						newText.append(PdfPatternGraphicsState.decodeString("") + String.valueOf(TJWidthArray[0]) + PdfObject.decodeString(""));
					} else {
						newText.append(PdfPatternGraphicsState.decodeString(""));
					}
				}
				// Widths of consecutive redacted glyphs are added together here and written out as
				// one negated number before the next surviving glyph.
				float tjFirstOccurenceValue = 0;
				float prevTJValue = 0;
				for (int i = 0; i < text.length(); i++) {
					prevTJValue = ((Float) tempTJarry.get(i));
					if (redactedStringsIndices.contains(new Integer(i))) {
						tjFirstOccurenceValue += prevTJValue;
						prevTJValue = 0;
					} else {

						if (!(tjFirstOccurenceValue == 0)) {
							newText.append(PdfPatternGraphicsState.decodeString(""));
							newText.append(String
									.valueOf(tjFirstOccurenceValue * -1));
							tjFirstOccurenceValue = 0;
							newText.append(PdfObject.decodeString(""));
						}

						// Line breaks, backslash, parentheses, carriage return and backspace are
						// written as escape sequences. U+FFFF, which getTextFromSqrCurly puts in
						// place of an empty string, is dropped.
						switch (text.charAt(i)) {
						case '\n':
							newText.append(PdfPatternGraphicsState.decodeString(""));
							break;
						case '\\':
							newText.append(PdfPatternGraphicsState.decodeString(""));
							break;
						case '(':
							newText.append(PdfObject.decodeString(""));
							break;
						case ')':
							newText.append(PdfPatternGraphicsState.decodeString(""));
							break;
						case '\r':
							newText.append(PdfObject.decodeString(""));
							break;
						case 8:
							newText.append(PdfObject.decodeString(""));
							break;
						case '\uffff':
							break;
						default:
							newText.append(text.charAt(i));
							break;
						}

						// A glyph's own TJ value is written after it. The following separator is
						// skipped for the last glyph so that the closing step below decides how
						// the operator ends.
						if (!(prevTJValue == 0)) {
							newText.append(PdfPatternGraphicsState.decodeString(""));
							newText.append(String.valueOf(prevTJValue));
							if (i + 1 != text.length())
								newText.append(PdfObject.decodeString(""));
						}
					}
				}
				// The string part is closed only when the last TJ value was zero and the buffer
				// does not already end the way the test checks for.
				if ((newText.toString().charAt(newText.length() - 1) != ')'
						|| newText.toString().endsWith(PdfPatternGraphicsState.decodeString("")))
						&& prevTJValue == 0) {
					newText.append(PdfObject.decodeString(""));
				}

				// A redacted run at the end of the string is written after the loop, so the width
				// of the trailing removed glyphs is kept.
				if (!(tjFirstOccurenceValue == 0)) {
					newText.append(String.valueOf(tjFirstOccurenceValue * -1));
					tjFirstOccurenceValue = 0;
				}

				newText.append(PdfPatternGraphicsState.decodeString(""));
				// The rebuilt text is encoded with a named charset; an
				// UnsupportedEncodingException is rethrown as PdfException.
				try {

					redactingContentStreamParser
							.replaceCurrentTextWithRedactedBytes(newText
									.toString().getBytes(
											PdfObject.decodeString("")));
				} catch (UnsupportedEncodingException e) {
					throw new PdfException(
							PdfPatternGraphicsState.decodeString(""));
				}
			}
		}
		// The type 3 path always leaves isTd_used set, including when no glyph was hit.
		this.isTd_used = true;
	}

	/**
	 * Measures a string shown in a non-type-3 font in text space: each width, in thousandths of
	 * text space, is scaled by fontSize. matrix and graphics are advanced by the same translation
	 * at every step, and each glyph is tested at its origin before the advance. Hits are turned
	 * into negative TJ values and the operator is rewritten through the active parser.
	 */
	@Override
	protected void renderText(String text, String operationCode,
			HashMap actualTextMap) throws PdfException, IOException {
		float adjustCharWithInTJ = 0;
		float characterWidthExtract = 0;

		double fontAscent = 0;
		double fontDescent = 0;
		double totalFontHeight = 0;

		int showExactFontCharSize = pdfViewerFont.firstChar;
		float wordSpacing = this.wordSpace;
		float charSpacing = TcCharSpace;

		// When a cm came after BT, the width left by the previous show is applied once before this
		// string is measured, and then the flag is cleared.
		if (is_cm_after_BT && !operationCode.equals("")) {
			if (pdfViewerFont.writingMode == 5) {
				AffineTransform textAffineTransform = AffineTransform
						.getTranslateInstance(0, textWidth);
				matrix.concatenate(textAffineTransform);
				graphics.transform(textAffineTransform);
			} else {
				AffineTransform textAffineTransform = AffineTransform
						.getTranslateInstance(textWidth, 0);
				matrix.concatenate(textAffineTransform);
				graphics.transform(textAffineTransform);
			}
			is_cm_after_BT = false;
		}

		// textWidth restarts for each call. Embedded fonts give their heights in font units, so
		// 800 / 1000 units per em at fontSize 12 gives an ascent of 9.6.
		textWidth = 0;
		if (pdfViewerFont.isEmbedded()) {
			FontWrapper font = pdfViewerFont.getEmbeddedFont();
			fontAscent = Math.abs(((float) font.getAscent() / font
					.getUnits_per_em()))
					* fontSize;
			fontDescent = Math.abs(((float) font.getDescent() / font
					.getUnits_per_em()))
					* fontSize;
			totalFontHeight = fontAscent + fontDescent;
		} else {
			// Metrics of system fonts are read at size 50.589 and scaled back to the size of
			// jFont. Example: a max ascent of 45 at jFont size 12 gives 45 / 50.589 * 12, about
			// 10.67.
			graphics.setFont(jFont);
			float actualAscentFontSize = jFont.getSize2D();
			Font scaledFont = null;
			FontMetrics fontMetrics = null;
			float scaleFactor = 50.589f;
			scaledFont = jFont.deriveFont(scaleFactor);
			if (useImageMetrics) {
				if (metricsImage == null) {
					metricsImage = new BufferedImage(10, 10,
							BufferedImage.TYPE_INT_RGB);
					scratchGraphics = metricsImage.createGraphics();
				}
				fontMetrics = scratchGraphics.getFontMetrics(scaledFont);
			} else {
				fontMetrics = graphics.getFontMetrics(scaledFont);
			}
			fontAscent = fontMetrics.getMaxAscent() / scaleFactor
					* actualAscentFontSize;
			fontDescent = fontMetrics.getMaxDescent() / scaleFactor
					* actualAscentFontSize;
			totalFontHeight = fontAscent + fontDescent;
		}

		// The leading adjustment is -TJ / 1000 * fontSize, with the sign flipped for rotated text.
		// Example: TJ -200 at fontSize 10 moves 2.0, or -2.0 when rotated.
		float firstTJValue = TJWidthArray[0];
		float transTx = 0;
		if (isRotatedText) {
			transTx = (-firstTJValue / 1000.0f) * (-fontSize);
		} else {
			transTx = (-firstTJValue / 1000.0f) * (fontSize);
		}

		if (pdfViewerFont.writingMode == 5) {
			AffineTransform textAffineTransform = AffineTransform
					.getTranslateInstance(0, transTx);
			matrix.concatenate(textAffineTransform);
			graphics.transform(textAffineTransform);
		} else {
			AffineTransform textAffineTransform = AffineTransform
					.getTranslateInstance(transTx, 0);
			matrix.concatenate(textAffineTransform);
			graphics.transform(textAffineTransform);
		}

		// The empty-text check comes after the leading shift, so that shift still moves the pen
		// before the method returns.
		if (text.equals(""))
			return;

		ArrayList tempTJarry = new ArrayList();
		ArrayList redactedStringsIndices = new ArrayList();
		float redactedWidth = 0f;

		boolean isRedact = false;
		float prevTJValue = 0;

		if (!pdfViewerFont.isEmbedded()) {
			graphics.setFont(jFont);
		}

		for (int i = 0; i < text.length(); i++) {
			String currentCharacter = String.valueOf(text.charAt(i));
			String postFineTuningShownString = currentCharacter;
			int glyphValue = currentCharacter.charAt(0);

			// U+FFFF marks an empty string inside a TJ array. characterWidth is zero, so the pen
			// moves only by -TJ / 1000 * fontSize, the glyph is never tested, and its TJ value is
			// kept.
			if (text.charAt(i) == 0x000ffff) {
				if (text.length() < TJWidthArray.length) {
					prevTJValue = TJWidthArray[i + 1];
				}

				float adjustCharforDrawing = 0;
				float characterWidth = 0;
				if (isRotatedText) {
					adjustCharforDrawing = (characterWidth - prevTJValue)
							/ 1000.0f * (-fontSize);
					characterWidth = (characterWidth / 1000.0f)
							* (-fontSize);
				} else {
					adjustCharforDrawing = (characterWidth - prevTJValue)
							/ 1000.0f * (fontSize);
					characterWidth = (characterWidth / 1000.0f) * (fontSize);
				}

				if (!(TzHorizontalScale == 0)) {
					adjustCharforDrawing = adjustCharforDrawing
							* TzHorizontalScale;
					characterWidth = characterWidth * TzHorizontalScale;
				}

				AffineTransform letterAffineTransform = null;
				if (pdfViewerFont.writingMode == 5) {
					letterAffineTransform = AffineTransform
							.getTranslateInstance(0, adjustCharforDrawing);
					matrix.concatenate(letterAffineTransform);
				} else {
					letterAffineTransform = AffineTransform
							.getTranslateInstance(adjustCharforDrawing, 0);
					matrix.concatenate(letterAffineTransform);
				}

				graphics.transform(letterAffineTransform);
				textWidth += adjustCharforDrawing;

				tempTJarry.add(new Float(prevTJValue));
			}

			else {
				if (text.length() < TJWidthArray.length) {
					prevTJValue = TJWidthArray[i + 1];
				}

				if (glyphValue < 0) {
					glyphValue = 129 - Math.abs(glyphValue) + 127;
				}

				// Type 4 fonts index charWidths by the character code itself. Float.MIN_VALUE in
				// the table marks an unset entry, and both that case and out-of-range codes fall
				// back to defaultWidth.
				if (pdfViewerFont.fontType == 4) {
					char charvalue = text.charAt(i);
					if (pdfViewerFont.charWidths != null
							&& charvalue >= 0
							&& charvalue < pdfViewerFont.charWidths.length) {
						characterWidthExtract = pdfViewerFont.charWidths[charvalue];
						if (characterWidthExtract == Float.MIN_VALUE) {
							characterWidthExtract = pdfViewerFont.defaultWidth;
						}
					} else
						characterWidthExtract = pdfViewerFont.defaultWidth;

				} else if ((pdfViewerFont.fontType == 1 && !pdfViewerFont
						.isEmbedded())
						&& !pdfViewerFont.encodingName
								.equalsIgnoreCase("")
						&& !pdfViewerFont.encodingName.equalsIgnoreCase("")
						&& pdfViewerFont.firstChar == 32
						&& pdfViewerFont.charWidths.length == 315) {

					float wdth = ((NonEmbeddedViewerFont) pdfViewerFont)
							.getWidthForForNonEmbChar(text.charAt(i));
					if (wdth != -1.000f) {
						characterWidthExtract = wdth;
					} else {

						int glyph = 0;
						if (glyphValue >= showExactFontCharSize) {
							glyph = glyphValue - showExactFontCharSize;
						} else
							glyph = showExactFontCharSize - glyphValue;
						if (pdfViewerFont.charWidths != null
								&& glyph < pdfViewerFont.charWidths.length) {
							characterWidthExtract = pdfViewerFont.charWidths[glyph];
						} else
							characterWidthExtract = pdfViewerFont.missingWidth;
					}
				} else {
					int glyph = 0;

					if (glyphValue >= showExactFontCharSize) {
						glyph = glyphValue - showExactFontCharSize;
					} else
						glyph = showExactFontCharSize - glyphValue;

					if (pdfViewerFont.charWidths != null
							&& glyph < pdfViewerFont.charWidths.length)
						characterWidthExtract = pdfViewerFont.charWidths[glyph];
					else
						characterWidthExtract = pdfViewerFont.missingWidth;
				}
				postFineTuningShownString = currentCharacter;

				float glyphWidth = characterWidthExtract;

				// Advance = (width - TJ) / 1000 * fontSize + Tc, with word spacing added when the
				// character matches the compared value, and the result multiplied by Tz when Tz is
				// nonzero. Example: width 500, TJ -100, fontSize 10, Tc 0.5 and Tz 1 give 6.5.
				if (isRotatedText) {
					adjustCharWithInTJ = ((characterWidthExtract - prevTJValue) / 1000.0f)
							* (-fontSize)
							+ charSpacing;
					characterWidthExtract = (characterWidthExtract / 1000.0f)
							* (-fontSize);
				} else {
					adjustCharWithInTJ = ((characterWidthExtract - prevTJValue) / 1000.0f)
							* (fontSize) + charSpacing;
					characterWidthExtract = (characterWidthExtract / 1000.0f)
							* (fontSize);
				}

				if (postFineTuningShownString.equals(PdfPatternGraphicsState.decodeString(""))) {
					adjustCharWithInTJ = adjustCharWithInTJ
							+ (wordSpacing);
				}

				if (!(TzHorizontalScale == 0)) {
					adjustCharWithInTJ = adjustCharWithInTJ
							* TzHorizontalScale;
					characterWidthExtract = characterWidthExtract
							* TzHorizontalScale;
				}

				// A glyph is tested through jFont when there is one, and otherwise through
				// fontProcessorFont; either test sees the pen before this glyph's advance.
				if (jFont != null) {
					isRedact = drawBaseLine(currentCharacter,
							characterWidthExtract, fontAscent, fontDescent,
							totalFontHeight);
				} else if (fontProcessorFont != null) {
					isRedact = drawBaseLineUsingFontProcessorFont(
							currentCharacter, characterWidthExtract,
							fontAscent, fontDescent, totalFontHeight);
				}

				AffineTransform letterAffineTransform = null;
				if (pdfViewerFont.writingMode == 5) {
					letterAffineTransform = AffineTransform
							.getTranslateInstance(0, adjustCharWithInTJ);
					matrix.concatenate(letterAffineTransform);
					graphics.transform(letterAffineTransform);
				} else {
					letterAffineTransform = AffineTransform
							.getTranslateInstance(adjustCharWithInTJ, 0);
					matrix.concatenate(letterAffineTransform);
					graphics.transform(letterAffineTransform);
				}

				textWidth = textWidth + (adjustCharWithInTJ);

				// fw is in TJ units. Tc is converted to thousandths by dividing by fontSize and
				// multiplying by 1000 when fontSize is positive, then fw = glyphWidth - TJ + that
				// value, plus word spacing for a space. Example: glyph 500, TJ 0, Tc 1, fontSize
				// 10 gives 100, so fw is 600.
				if (isRedact) {

					redactedStringsIndices.add(new Integer(i));
					float fw = charSpacing;

					if (!(charSpacing == 0))
						if (fontSize > 0)
							fw = charSpacing / fontSize * 1000.0f;

					fw = ((float) (glyphWidth - prevTJValue + fw));
					if (text.charAt(i) == ' ') {
						float wordSpaceWidth = wordSpacing;
						if (!(wordSpacing == 0))
							if (fontSize > 0)
								wordSpaceWidth = wordSpacing / fontSize * 1000.0f;
						fw += wordSpaceWidth;
					}

					redactedWidth += fw;
					tempTJarry.add(new Float(fw));

				} else {
					tempTJarry.add(new Float(prevTJValue));
				}
			}

		}

		// Same parser choice as the type 3 path: the innermost stacked form's parser, or else the
		// page's.
		RedactingContentParser redactingContentStreamParser;
		if (contentStack.isEmpty()) {
			redactingContentStreamParser = (RedactingContentParser) contentProcessor.contentParser;
		} else {
			redactingContentStreamParser = (RedactingContentParser) contentStack
					.peek();
		}

		// Same three outcomes as the type 3 path: nothing hit, every glyph replaced by positioning
		// only, or a rebuilt string for a partial hit.
		if (redactedStringsIndices.size() > 0) {
			if (redactedStringsIndices.size() == text.length()) {
				if (!operationCode.equals("") && !operationCode.equals("")) {
					if (TJWidthArray[0] != 0) {
						String newText = PdfPatternGraphicsState.decodeString("") + String.valueOf(TJWidthArray[0]) + PdfObject.decodeString("") + String.valueOf(-redactedWidth) + PdfPatternGraphicsState.decodeString("");
						redactingContentStreamParser
								.replaceCurrentTextWithRedactedBytes(newText
										.getBytes());
					} else {
						String newText = PdfObject.decodeString("") + String.valueOf(-redactedWidth) + PdfPatternGraphicsState.decodeString("");
						redactingContentStreamParser
								.replaceCurrentTextWithRedactedBytes(newText
										.getBytes());

					}
				} else {
					if (TJWidthArray[0] != 0) {
						String newText = PdfObject.decodeString("") + String.valueOf(TJWidthArray[0]) + PdfPatternGraphicsState.decodeString("") + String.valueOf(-redactedWidth) + PdfObject.decodeString("");
						redactingContentStreamParser
								.replaceCurrentTextWithRedactedBytes(newText
										.getBytes());

					} else {
						String newText = PdfPatternGraphicsState.decodeString("") + String.valueOf(-redactedWidth)
								+ PdfObject.decodeString("");

						redactingContentStreamParser
								.replaceCurrentTextWithRedactedBytes(newText
										.getBytes());

					}
				}

			} else {

				// With an actualTextMap, surviving glyphs are written back in their original
				// encoded form rather than as decoded characters, so the close is decided by
				// whether the buffer already ends with '>'.
				if (actualTextMap != null) {
					StringBuffer newText = new StringBuffer();
					if (!operationCode.equals("")
							&& !operationCode.equals("")) {
						if (TJWidthArray[0] != 0) {
							newText.append(PdfPatternGraphicsState.decodeString("") + String.valueOf(TJWidthArray[0]) + PdfObject.decodeString(""));
						} else {
							newText.append(PdfPatternGraphicsState.decodeString(""));
						}
					} else {
						if (TJWidthArray[0] != 0) {
							newText.append(PdfObject.decodeString("") + String.valueOf(TJWidthArray[0]) + PdfPatternGraphicsState.decodeString(""));
						} else {
							newText.append(PdfObject.decodeString(""));
						}
					}
					float tjFirstOccurenceValue = 0;
					float prevTjValue = 0;
					for (int i = 0; i < text.length(); i++) {
						prevTjValue = ((Float) tempTJarry.get(i));
						if (redactedStringsIndices.contains(new Integer(i))) {
							tjFirstOccurenceValue += prevTjValue;
							prevTjValue = 0;
						} else {
							if (!(tjFirstOccurenceValue == 0)) {
								newText.append(PdfObject.decodeString(""));
								newText.append(String
										.valueOf(tjFirstOccurenceValue * -1));
								tjFirstOccurenceValue = 0;
								newText.append(PdfPatternGraphicsState.decodeString(""));
							}

							// Each decoded character is looked up in the map that getActualtext
							// filled; an empty entry writes nothing for that glyph.
							String text2Show = (String) actualTextMap
									.get(String.valueOf(text.charAt(i)));
							if (!text2Show.equals(""))
								newText.append(text2Show);

							if (!(prevTjValue == 0)) {
								newText.append(PdfObject.decodeString(""));
								newText.append(String.valueOf(prevTjValue));
								if (i + 1 != text.length())
									newText.append(PdfPatternGraphicsState.decodeString(""));
							}
						}
					}
					if (!(newText.toString().charAt(newText.length() - 1) == '>')) {
						if (prevTjValue == 0)
							newText.append(PdfObject.decodeString(""));
					}

					if (!(tjFirstOccurenceValue == 0)) {
						newText.append(String.valueOf(tjFirstOccurenceValue
								* -1));
						tjFirstOccurenceValue = 0;
					}

					newText.append(PdfPatternGraphicsState.decodeString(""));
					try {

						redactingContentStreamParser
								.replaceCurrentTextWithRedactedBytes(newText
										.toString()
										.getBytes(
												PdfObject.decodeString("")));
					} catch (UnsupportedEncodingException e) {
						throw new PdfException(
								PdfPatternGraphicsState.decodeString(""));
					}

				} else {
					// Without a map, surviving glyphs are written as literal characters with the
					// same escaping and run-merging as the type 3 rebuild.
					StringBuffer newText = new StringBuffer();
					if (!operationCode.equals("")
							&& !operationCode.equals("")) {
						if (TJWidthArray[0] != 0) {
							newText.append(PdfPatternGraphicsState.decodeString("") + String.valueOf(TJWidthArray[0]) + PdfObject.decodeString(""));
						} else {
							newText.append(PdfPatternGraphicsState.decodeString(""));
						}
					} else {
						if (TJWidthArray[0] != 0) {
							newText.append(PdfObject.decodeString("") + String.valueOf(TJWidthArray[0]) + PdfPatternGraphicsState.decodeString(""));
						} else {
							newText.append(PdfObject.decodeString(""));
						}
					}
					float tjFirstOccurenceValue = 0;
					for (int i = 0; i < text.length(); i++) {
						prevTJValue = ((Float) tempTJarry.get(i));
						if (redactedStringsIndices.contains(new Integer(i))) {
							tjFirstOccurenceValue += prevTJValue;
							prevTJValue = 0;
						} else {
							if (!(tjFirstOccurenceValue == 0)) {
								newText.append(PdfObject.decodeString(""));
								newText.append(String
										.valueOf(tjFirstOccurenceValue * -1));
								tjFirstOccurenceValue = 0;
								newText.append(PdfPatternGraphicsState.decodeString(""));
							}

							switch (text.charAt(i)) {
							case '\n':
								newText.append(PdfObject.decodeString(""));
								break;
							case '\\':
								newText.append(PdfObject.decodeString(""));
								break;
							case '(':
								newText.append(PdfPatternGraphicsState.decodeString(""));
								break;
							case ')':
								newText.append(PdfObject.decodeString(""));
								break;
							case '\r':
								newText.append(PdfPatternGraphicsState.decodeString(""));
								break;
							case 8:
								newText.append(PdfPatternGraphicsState.decodeString(""));
								break;
							case '\uffff':
								break;
							default:
								newText.append(text.charAt(i));

								break;
							}

							if (!(prevTJValue == 0)) {
								newText.append(PdfObject.decodeString(""));
								newText.append(String.valueOf(prevTJValue));
								if (i + 1 != text.length())
									newText.append(PdfPatternGraphicsState.decodeString(""));
							}
						}
					}
					if ((newText.toString().charAt(newText.length() - 1) != ')'
							|| newText.toString().endsWith(PdfObject.decodeString("")))
							&& prevTJValue == 0) {
						newText.append(PdfPatternGraphicsState.decodeString(""));
					}

					if (!(tjFirstOccurenceValue == 0)) {
						newText.append(String.valueOf(tjFirstOccurenceValue
								* -1));
						tjFirstOccurenceValue = 0;
					}

					newText.append(PdfObject.decodeString(""));
					try {
						redactingContentStreamParser.replaceCurrentTextWithRedactedBytes(newText
								.toString().getBytes(
										PdfPatternGraphicsState.decodeString("")));
					} catch (UnsupportedEncodingException e) {
						throw new PdfException(
								PdfObject.decodeString(""));
					}
				}
			}
		}
	}

	/**
	 * Builds the glyph's box from the pen position, rise, ascent and advance, maps it through the
	 * current graphics transform and hands it to the GlyphText overload for testing. For rotated
	 * text the matrix is turned by 180 degrees only while the box is built, and restored before
	 * returning.
	 */
	@Override
	protected boolean drawBaseLine(String c, float fontWidth,
			double fontAscent, double fontDescent, double actualFontHeight) throws PdfException {

		float characterWidth = 0;

		AffineTransform letterOriginalTransform = null;
		if (isRotatedText) {
			letterOriginalTransform = (AffineTransform) matrix.clone();
			matrix.scale(-1.0d, -1.0d);
			graphics.setTransform(matrix);
		}

		// characterWidth ends up holding textRise, which becomes the glyph's y offset (0, -rise)
		// in the GlyphText.
		characterWidth = characterWidth + (textRise);

		if (this.dashPattern != null) {
			setDashPattern(this.dashPattern, this.dashPhase);
		}

		// The GlyphText receives copies of the brush and pen, so later changes to the current ones
		// do not alter it.
		PdfBrush clonedPdfBrush = (PdfBrush) pdfBrush.clone();
		PdfPen clonedPdfPen = (PdfPen) pdfPen.clone();

		String postFineTuningString = pdfViewerFont.getEncodedTextForNonEmbFont(c);
		c = new String(postFineTuningString);

		// Example for the symbol remap: 'a' (0x61) becomes 0xF061, and any character above 0xFF
		// becomes 0x97 first, so it maps to 0xF097.
		if (pdfViewerFont.javaFontFamilyName.startsWith(PdfObject.decodeString(""))) {
			// move the characters into the private use area at U+F000
			StringBuffer symbolText = new StringBuffer();
			for (int i = 0; i < c.length(); i++) {
				char ch = c.charAt(i);
				if (ch > '\u00ff') {
					ch = '\u0097';
				}
				symbolText.append((char) (ch | 0xf000));
			}
			c = symbolText.toString();
		}

		// The box top is -rise - ascent and its height is ascent plus descent. Example: rise 0 and
		// ascent 9.6 put the top at -9.6.
		double actualAscentFontSizeForBox = 0 - textRise - fontAscent;

		AffineTransform tranfrom = graphics.getTransform();

		Rectangle2D.Double letterBounds = null;
		// Rotated text puts the box at 0 when both scales have the same sign and at -fontWidth
		// otherwise; every branch also makes textWidth non-negative.
		if (isRotatedText) {
			double scaleX = tranfrom.getScaleX();
			double scaleY = tranfrom.getScaleY();

			if ((scaleX < 0) && (scaleY < 0)) {
				textWidth = Math.abs(textWidth);
				letterBounds = new Rectangle2D.Double(0,
						actualAscentFontSizeForBox, fontWidth,
						actualFontHeight);
			} else if ((scaleX > 0) && (scaleY > 0)) {
				textWidth = Math.abs(textWidth);
				letterBounds = new Rectangle2D.Double(0,
						actualAscentFontSizeForBox, fontWidth,
						actualFontHeight);
			} else {
				textWidth = Math.abs(textWidth);
				letterBounds = new Rectangle2D.Double(0 - fontWidth,
						actualAscentFontSizeForBox, fontWidth,
						actualFontHeight);
			}

		} else {
			letterBounds = new Rectangle2D.Double(0, actualAscentFontSizeForBox,
					fontWidth, actualFontHeight);

		}

		// The box is turned into device space and replaced by its axis-aligned bounds, which is
		// the form the region tests compare.
		Shape bbox = tranfrom.createTransformedShape(letterBounds);
		Rectangle2D letterFontBox = bbox.getBounds2D();

		String postFineTuningShownString = c;
		GlyphText glyphText = new GlyphText(
				postFineTuningShownString,
				((BaseFont) pdfViewerFont).fontName,
				pdfViewerFont.fontType,
				((BaseFont) pdfViewerFont).fontStyle,
				fontSize,
				clonedPdfBrush, clonedPdfPen, new Point2D.Float(0, -characterWidth),
				textRenderMode);
		// The font's ascent is copied in so the region test can size an empty outline from it.
		glyphText.fontAscent = ((BaseFont) pdfViewerFont).ascent;
		boolean isCharacterInsideRedact = isInsideRedactRegions(glyphText, fontWidth, letterFontBox);

		if (isRotatedText) {// restoring the original matrix
			matrix = (AffineTransform) letterOriginalTransform.clone();
			graphics.setTransform(matrix);
		}

		return isCharacterInsideRedact;
	}

	/**
	 * Same box building as drawBaseLine, for fonts backed by fontProcessorFont. The GlyphText is
	 * given the transformed box and the font's ascent, descent and units per em. Rotated text has
	 * only two cases here: both scales negative puts the box at 0, and anything else puts it at
	 * -fontWidth.
	 */
	protected boolean drawBaseLineUsingFontProcessorFont(String c,
			float fontWidth, double fontAscent, double fontDescent,
			double actualFontHeight) throws PdfException, IOException {
		float characterWidth = 0;
		AffineTransform letterOriginalTransform = null;
		if (isRotatedText) {
			letterOriginalTransform = (AffineTransform) matrix.clone();
			matrix.scale(-1.0d, -1.0d);
			graphics.setTransform(matrix);
		}

		characterWidth = characterWidth + (textRise);

		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}

		double glyphAscent = pdfViewerFont.fontProcessorFont.getAscent();
		double glyphDescent = pdfViewerFont.fontProcessorFont.getDescent();
		double units_per_em = pdfViewerFont.fontProcessorFont.getUnits_per_em();

		double actualAscentFontSizeForBox = 0 - textRise - fontAscent;

		AffineTransform tranfrom = graphics.getTransform();

		Rectangle2D.Double letterBounds = null;
		if (isRotatedText) {
			double scaleX = tranfrom.getScaleX();
			double scaleY = tranfrom.getScaleY();

			if ((scaleX < 0) && (scaleY < 0)) {
				textWidth = Math.abs(textWidth);
				letterBounds = new Rectangle2D.Double(0,
						actualAscentFontSizeForBox, fontWidth,
						actualFontHeight);
			} else {
				textWidth = Math.abs(textWidth);
				letterBounds = new Rectangle2D.Double(0 - fontWidth,
						actualAscentFontSizeForBox, fontWidth,
						actualFontHeight);
			}

		} else {
			letterBounds = new Rectangle2D.Double(0, actualAscentFontSizeForBox,
					fontWidth, actualFontHeight);

		}

		Shape bbox = tranfrom.createTransformedShape(letterBounds);
		Rectangle2D letterFontBox = bbox.getBounds2D();

		GlyphText ot = null;
		ot = new GlyphText(c, letterFontBox,
				((BaseFont) pdfViewerFont).fontName,
				pdfViewerFont.fontType,
				((BaseFont) pdfViewerFont).fontStyle,
				fontSize,
				glyphAscent, glyphDescent, units_per_em, (PdfBrush) pdfBrush.clone(), (PdfPen) pdfPen.clone(),
				new Point2D.Float(0, -characterWidth), textRenderMode);

		boolean isCharacterInsideRedact = isInsideRedactRegions(ot, fontWidth, letterFontBox);

		if (isRotatedText) {// restoring the original matrix
			matrix = (AffineTransform) letterOriginalTransform.clone();
			graphics.setTransform(matrix);
		}

		return isCharacterInsideRedact;

	}

	/**
	 * Builds the bytes run before a form's content: "q ", followed, when the first argument is a
	 * PdfArray, by its entries and a fixed suffix. The array must have at least six entries,
	 * because entries 4 and 5 are read and stored back as PdfFloat in the list getList returns.
	 */
	@Override
	protected byte[] getBytesToRenderBeforeFormXObject(PdfObject formBBox,
			PdfObject matrix) {
		byte[] bBoxWrapperBytes = null;
		if (formBBox != null && formBBox instanceof PdfArray) {
			List formMatrix = ((PdfArray) formBBox).getList();

			float xTrans = ((PdfNumber) formMatrix.get(4)).getFloat();
			float yTrans = ((PdfNumber) formMatrix.get(5)).getFloat();
			formMatrix.set(4, new PdfFloat(xTrans));
			formMatrix.set(5, new PdfFloat(yTrans));

			StringBuffer formMatrixBuffer = new StringBuffer();
			if (formMatrix.size() > 0) {
				for (Iterator i = formMatrix.iterator(); i.hasNext();) {
					formMatrixBuffer.append(i.next());
				}
				formMatrixBuffer.append(PdfPatternGraphicsState.decodeString(""));
			}
			bBoxWrapperBytes = formMatrixBuffer.toString().trim().getBytes();
		}

		ByteArrayOutputStream bbox = new ByteArrayOutputStream();
		bbox.write('q');
		bbox.write(' ');

		if (bBoxWrapperBytes != null) {
			bbox.write(bBoxWrapperBytes, 0, bBoxWrapperBytes.length);
			bbox.write(' ');
		}

		return bbox.toByteArray();
	}

	/**
	 * Runs a form XObject through its own parser. Resources are pushed first, the stream is
	 * decompressed, and the wrapper bytes and then the form bytes are run. Redacted output
	 * replaces the stream buffer; the form is given a new object number and reference when it or
	 * any form nested inside it changed. Closing bytes are run at the end and the resources are
	 * popped.
	 */
	@Override
	public void drawFormXObject(PdfStream formXObjectStream,
			String imageResName, Map xObjMap)
			throws IOException, PdfException {
		PdfDict formXObjectDict = formXObjectStream.getDictionary();
		PdfObject formResources = getObject(formXObjectDict.getValue(new PdfName("")));
		boolean isResourceAddedToStack = false;
		if ((formResources != null) && (formResources instanceof PdfDict)) {
			// The flag records whether resources were pushed here, so the pop at the end happens
			// only when they were.
			isResourceAddedToStack = true; // it indicates miscresource was
											// added to the stack ,requires
											// popping
			pushToMiscResourceStack(formResources);
		}

		decompressStream(formXObjectStream);
		formXObjectStream.streamDict.dictMap.remove(new PdfName(""));

		ByteBuffer buffer = formXObjectStream.getBuffer();
		PdfObject formBBox = getObject(formXObjectDict.getValue(new PdfName("")));
		PdfObject formMatrix = getObject(formXObjectDict
				.getValue(new PdfName("")));

		byte[] bBoxWrapperBytes = getBytesToRenderBeforeFormXObject(formBBox,
				formMatrix);

		if (bBoxWrapperBytes != null) {
			runContentBytes(bBoxWrapperBytes);
		}

		// The form bytes are copied from the buffer's current position up to its limit.
		byte[] bytes = new byte[buffer.limit()];
		buffer.get(bytes, 0, buffer.limit());
		if (bytes != null) {
			byte[] redactedFormBytes = runContentBytes(bytes);
			if (redactedFormBytes != null) {
				// Each form pushes one flag for whether its own bytes changed.
				formXObjectHeirarchyModifiedStack.push(new Boolean(true));

				formXObjectStream.streamDict.dictMap.remove(new PdfName(""));
				formXObjectStream.streamBuffer = ByteBuffer
						.wrap(redactedFormBytes);

			} else
				formXObjectHeirarchyModifiedStack.push(new Boolean(false));

			// Nested forms push their flags while the parent's bytes are being run, so the parent
			// finds true here whenever any form inside it changed. It is then also given a new
			// object number, its xObjMap entry points at that number, and the stream is added to
			// modifiedFormStreams.
			if (formXObjectHeirarchyModifiedStack.contains(new Boolean(true))) {
				formXObjectStream.originalObjNo = 0;
				formXObjectStream.objNumber = ownerDocument.getNewObjNo(ownerDocument,
						formXObjectStream.originalObjNo);
				xObjMap.put(
						new PdfName(imageResName),
						new PdfIndirectReference(
								formXObjectStream.objNumber, 0));
				if (ownerDocument.modifiedFormStreams == null) {
					ownerDocument.modifiedFormStreams = new ArrayList();
				}
				ownerDocument.modifiedFormStreams.add(formXObjectStream);
			}
		}
		byte EMCBytes[] = PdfObject.decodeString("").getBytes();
		runContentBytes(EMCBytes);

		if (isResourceAddedToStack) { // if pushed pop from stack
			popFromMiscResourceStack();
		}

		// An empty resource stack means the run is back at page level, so the flags are cleared
		// and the next top-level form starts fresh.
		if (miscResourceStack.isEmpty()) {
			formXObjectHeirarchyModifiedStack.clear();
		}

	}

	/**
	 * Runs any bytes, not just the bbox wrapper, with a new processor bound to this renderer. Its
	 * parser sits on contentStack while it runs, so text edits made during the run go to that
	 * parser. Returns the parser's nonempty output buffer, or null when nothing was written or the
	 * parser is not a RedactingContentParser.
	 */
	private byte[] runContentBytes(byte[] bBoxWrapperBytes)
			throws IOException, PdfException {
		byte[] ret = null;

		ContentStreamProcessor formXObjectContentStreamProcessor = new ContentStreamProcessor(
				this, bBoxWrapperBytes);
		contentStack.push(formXObjectContentStreamProcessor.contentParser);
		formXObjectContentStreamProcessor.processContentStream();
		contentStack.pop();
		if (formXObjectContentStreamProcessor.contentParser instanceof RedactingContentParser) {
			ByteArrayOutputStream redactedFormBytes = ((RedactingContentParser) formXObjectContentStreamProcessor.contentParser).outputBuffer;
			if (redactedFormBytes != null && redactedFormBytes.size() > 0) {
				ret = redactedFormBytes.toByteArray();
			}
		}
		return ret;
	}

	/**
	 * Stores the regions and the error callback and prepares a processor for the page with inline
	 * images skipped. Nothing is parsed until startProcessing is called.
	 */
	PdfRedactingRenderer(int pageIndex, ArrayList redactRegions,
			PdfDocument document, PdfRenderErrorHandler errorHandler, Object userData)
			throws PdfException, IOException {
		super(pageIndex, document);
		this.redactRegions = redactRegions;
		renderErrorHandler = errorHandler;
		renderErrorUserObject = userData;
		contentProcessor = new ContentStreamProcessor(this, page);
		contentProcessor.skipInlineImages = true;

		deferredFonts = new TreeMap();
		contentStack = new Stack();
	}

	/**
	 * The scratch graphics must be created before processContentStream, because the text callbacks
	 * read and set its transform and font.
	 */
	@Override
	public void startProcessing() {
		prepareProcessing();
		scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		graphics = scratchImage.createGraphics();
		contentProcessor.processContentStream();
	}

	/**
	 * Releases the scratch image and graphics, and the metrics image when it was made. graphics is
	 * null afterwards, so no text may be processed after dispose.
	 */
	public void dispose() {
		graphics.dispose();
		scratchImage.flush();
		graphics = null;
		scratchImage = null;
		if (scratchGraphics != null) {
			scratchGraphics.dispose();
			scratchGraphics = null;
		}
		if (metricsImage != null) {
			metricsImage.flush();
			metricsImage = null;
		}

	}

	/**
	 * Errors are forwarded with the stored user object only when a handler was supplied; otherwise
	 * they are dropped.
	 */
	public void sendRenderError(Throwable renderError) {
		if (renderErrorHandler != null)
			renderErrorHandler.onRenderError(renderErrorUserObject, renderError);
	}

	/**
	 * Calls finish on every PageTextBuilder in deferredFonts, in the key order of the TreeMap.
	 */
	public void endOfPage() {
		if (!deferredFonts.isEmpty()) {
			Iterator builders = deferredFonts.values().iterator();
			Iterator iterator = builders;

			PageTextBuilder builder = null;
			while (iterator.hasNext()) {
				builder = (PageTextBuilder) builders.next();
				iterator = builders;
				builder.finish();
			}
		}
	}

	/**
	 * To check for if the current character being drawn falls on the redact
	 * region.
	 * 
	 * @param letterFontBox
	 *            -letterFontBox before applying matrix
	 * @param tranfrom
	 *            -the matrix that is used in graphics.
	 * @return true if the current character is inside a redact region.
	 */
	protected boolean isInsideRedactRegions(Rectangle2D letterFontBox,
			AffineTransform tranfrom) {
		boolean isInside = false;

		// The box is mapped through tranfrom, and only its axis-aligned bounds are compared from
		// here on.
		GeneralPath gp = new GeneralPath(letterFontBox);

		Shape s = gp.createTransformedShape(tranfrom);
		letterFontBox = new Rectangle2D.Double(s.getBounds2D().getX(),
				s.getBounds2D().getY(), s.getBounds2D().getWidth(), s
						.getBounds2D().getHeight());

		// A region matches when it equals or contains the box, or when the overlap covers at least
		// 40% of both the box's width and its height. Example: a 10 x 12 box with a 5 x 6 overlap
		// passes, since 5 >= 4 and 6 >= 4.8.
		float percentageCheckPerc = 0.4F; // 40 percent
		isInside = false;
		for (int i = 0; i < redactRegions.size(); i++) {
			RedactRegion region = (RedactRegion) redactRegions.get(i);
			// if region equals or contains letterFontBox
			if (region.getRegionBounds().equals(letterFontBox)
					|| region.getRegionBounds().contains(letterFontBox)) {
				isInside = true;
				break;
			}
			// if region overlaps at least 40% of the width and height of
			// letterFontBox
			else if (region.getRegionBounds().intersects(letterFontBox)) {
				Rectangle2D shared = region.getRegionBounds().createIntersection(
						letterFontBox);
				if (shared.getHeight() >= letterFontBox.getHeight()
						* percentageCheckPerc
						&& shared.getWidth() >= letterFontBox.getWidth()
								* percentageCheckPerc) {
					isInside = true;
					break;
				}
			}
			// The fallback compares integer-truncated rectangles, for example (10.7, 20.9, 5.8,
			// 8.9) becomes (10, 20, 5, 8). The 40% overlap after an intersection is still measured
			// on the unrounded rectangles.
			if (!isInside) {
				Rectangle2D scaled = region.getRegionBounds();
				Rectangle destRect = new Rectangle((int) scaled.getX(),
						(int) scaled.getY(), (int) scaled.getWidth(),
						(int) scaled.getHeight());

				// this loss in conversion is done as a last ditch check, so
				// some text not shown is taken correctly
				Rectangle newLetterFontBox = new Rectangle(
						(int) letterFontBox.getX(),
						(int) letterFontBox.getY(),
						(int) letterFontBox.getWidth(),
						(int) letterFontBox.getHeight());

				if (destRect.equals(newLetterFontBox)
						|| destRect.contains(newLetterFontBox)) {
					isInside = true;
					break;
				}
				if (destRect.intersects(newLetterFontBox)) {
					Rectangle2D shared = region.getRegionBounds().createIntersection(
							letterFontBox);
					if (shared.getHeight() >= letterFontBox.getHeight()
							* percentageCheckPerc
							&& shared.getWidth() >= letterFontBox.getWidth()
									* percentageCheckPerc) {
						isInside = true;
						break;
					}
				}
			}
		}
		return isInside;
	}

	/**
	 * To check for if the current character being drawn falls on the redact
	 * region.
	 * 
	 * @param newGlyphText
	 *            -the glyph being drawn
	 * @param fontWidth
	 *            -width of the glyph
	 * @param letterFontBox
	 *            -bounds of the glyph after applying the matrix
	 * @return true if the current character is inside a redact region.
	 */
	protected boolean isInsideRedactRegions(GlyphText newGlyphText,
			float fontWidth, Rectangle2D letterFontBox) {
		Rectangle2D.Double letterBounds = null;
		boolean isInside = false;
		Shape shape;

		Shape tempGlyphBounds = null;

		AffineTransform transform = null;
		AffineTransform tempAffineTransform = null;

		FontRenderContext frc = graphics.getFontRenderContext();

		// Outlines that are not FreeType-based are laid out with TextLayout using the current
		// graphics font and moved to the glyph position. That outline is used only to detect an
		// empty glyph; otherwise the caller's box is kept.
		if (!(newGlyphText.isFreeTypeFontText())) {
			if (newGlyphText.getText().length() == 0) {
				return false;
			} else {

				shape = createGlyphOutline(graphics, graphics.getFont(), frc,
						newGlyphText);
				tempAffineTransform = AffineTransform.getTranslateInstance(
						newGlyphText.position.getX(),
						newGlyphText.position.getY());
				tempGlyphBounds = ((GeneralPath) shape).createTransformedShape(tempAffineTransform);

				Rectangle2D glyphBounds = tempGlyphBounds.getBounds2D();
				if (glyphBounds.getWidth() == 0 && glyphBounds.getHeight() == 0) {
					Rectangle2D vectorBounds = graphics.getFont()
							.getStringBounds(newGlyphText.getText(), frc);
					double boundsHeight = vectorBounds.getHeight();
					letterFontBox = new Rectangle2D.Double(vectorBounds.getX(),
							vectorBounds.getY(), fontWidth, boundsHeight);

					letterBounds = new Rectangle2D.Double(letterFontBox.getX(),
							letterFontBox.getY(), letterFontBox.getWidth(),
							letterFontBox.getHeight());
					GeneralPath gp = new GeneralPath(letterBounds);
					transform = (AffineTransform) graphics.getTransform();
					Shape s = transform.createTransformedShape(gp);
					letterFontBox = s.getBounds2D();
				}
			}
		}

		else {
			// For FreeType text with an empty outline, the fallback height is ascent / 1000 *
			// fontSize. Example: ascent 700 at size 12 gives 8.4.
			tempGlyphBounds = newGlyphText.getTextOutline();
			Rectangle2D glyphBounds = tempGlyphBounds.getBounds2D();
			if (glyphBounds.getWidth() == 0 && glyphBounds.getHeight() == 0) {
				double boundsHeight = newGlyphText.fontAscent / 1000.0 * newGlyphText.getFontSize();
				letterFontBox = new Rectangle2D.Double(glyphBounds.getX(),
						glyphBounds.getY(), fontWidth, boundsHeight);

				letterBounds = new Rectangle2D.Double(letterFontBox.getX(),
						letterFontBox.getY(), letterFontBox.getWidth(),
						letterFontBox.getHeight());

				GeneralPath gp = new GeneralPath(letterBounds);
				transform = (AffineTransform) graphics.getTransform();
				Shape s = transform.createTransformedShape(gp);
				letterFontBox = s.getBounds2D();
			}
		}

		float percentageCheckPerc = 0.4F; // 40 percent
		isInside = false;
		for (int i = 0; i < redactRegions.size(); i++) {
			RedactRegion region = (RedactRegion) redactRegions.get(i);
			// if region equals or contains letterFontBox
			if (region.getRegionBounds().equals(letterFontBox)
					|| region.getRegionBounds().contains(letterFontBox)) {
				isInside = true;
				break;
			}
			// if region overlaps at least 40% of the width and height of
			// letterFontBox
			else if (region.getRegionBounds().intersects(letterFontBox) && region.isPartialMatchAllowed()) {
				Rectangle2D shared = region.getRegionBounds().createIntersection(
						letterFontBox);

				if (shared.getHeight() >= letterFontBox.getHeight()
						* percentageCheckPerc
						&& shared.getWidth() >= letterFontBox.getWidth()
								* percentageCheckPerc) {
					isInside = true;
					break;
				}
				// Fonts with descent 0 and a positive ascent also match when the overlap reaches
				// 40% of the box width and 40% of the ascent height. Example: ascent 700 at
				// fontSize 10 gives a 7.0 height, so the threshold is 2.8.
				if (shared.getWidth() >= letterFontBox.getWidth()
						* percentageCheckPerc
						&& ((BaseFont) pdfViewerFont).descent == 0
						&& ((BaseFont) pdfViewerFont).ascent > 0) {
					double fontAscent = ((BaseFont) pdfViewerFont).ascent / 1000.0F
							* fontSize;
					if (shared.getHeight() >= fontAscent
							* percentageCheckPerc) {
						isInside = true;
						break;
					}
				}

			}
			// The truncated-rectangle fallback runs even for regions that do not allow partial
			// matches.
			if (!isInside) {
				Rectangle2D scaled = region.getRegionBounds();
				Rectangle destRect = new Rectangle((int) scaled.getX(),
						(int) scaled.getY(), (int) scaled.getWidth(),
						(int) scaled.getHeight());

				// this loss in conversion is done as a last ditch check, so
				// some text not shown is taken correctly
				Rectangle newLetterFontBox = new Rectangle(
						(int) letterFontBox.getX(),
						(int) letterFontBox.getY(),
						(int) letterFontBox.getWidth(),
						(int) letterFontBox.getHeight());

				if (destRect.equals(newLetterFontBox)
						|| destRect.contains(newLetterFontBox)) {
					isInside = true;
					break;
				}
				if (destRect.intersects(newLetterFontBox)) {
					Rectangle2D shared = region.getRegionBounds().createIntersection(
							letterFontBox);
					if (shared.getHeight() >= letterFontBox.getHeight()
							* percentageCheckPerc
							&& shared.getWidth() >= letterFontBox.getWidth()
									* percentageCheckPerc) {
						isInside = true;
						break;
					}
				}
			}
		}
		return isInside;
	}

	/**
	 * Returns the text outline at the origin; sizes below 20 are laid out at 20 and scaled down.
	 * Example: fontSize 8 lays out at 20 and scales the outline by 0.4. At 20 or more the given
	 * font is used unchanged.
	 */
	private Shape createGlyphOutline(Graphics2D g2d, Font font,
			FontRenderContext frc, GlyphText newGlyphText) {

		double newFontSize = 0d;
		Shape s0 = null;
		TextLayout tl = null;
		newFontSize = newGlyphText.getFontSize();

		if (newFontSize < 20f) { // small sizes are laid out at 20 and scaled down
			Font tempFont = font.deriveFont(20f);

			tl = new TextLayout(newGlyphText.getText(), tempFont, frc);
			AffineTransform tempFontScale = AffineTransform
					.getScaleInstance(newFontSize / 20f, newFontSize / 20f);
			s0 = (Shape) tl.getOutline(tempFontScale);

		} else {
			tl = new TextLayout(newGlyphText.getText(), font, frc);
			AffineTransform tx = new AffineTransform();
			s0 = (Shape) tl.getOutline(tx);
		}

		return s0;
	}

	/**
	 * Chooses the parser from the first character: '[' means a TJ array, '(' a literal string and
	 * '<' a hex string; any other first character gives an empty result. text must be non-empty,
	 * since charAt(0) is read unconditionally.
	 */
	protected String getActualtext(String text, HashMap actualTextMap)
			throws PdfException {
		String ret = "";

		if (text.charAt(0) == '[') {
			int c = 0;

			while ((c < text.length())
					&& !(text.charAt(c) == 40 || text.charAt(c) == 60))
				c++;

			ret = getTextFromSqrCurly(text, actualTextMap);
		} else if (text.charAt(0) == '(') {
			ret = getTextFromCurly(text, true, actualTextMap);
		} else if (text.charAt(0) == '<') {
			ret = getTextFromAngle(text, true, actualTextMap);
		}

		return ret;
	}

	/**
	 * Drops the first and last characters and decodes through the CID font for CMap-based type 4
	 * fonts. With isTJ set, TJWidthArray becomes length + 1 zeros. Example: "(Hi)" gives "Hi" and
	 * an array of length 3.
	 */
	protected String getTextFromCurly(String str, boolean isTJ, HashMap actualTextMap)
			throws PdfException {

		String ret = "";
		String text = str.substring(1, str.length() - 1);
		if (((BaseFont) pdfViewerFont).usesCMap
				&& pdfViewerFont.fontType == 4) {
			if (pdfViewerFont.isEmbedded()) {
				ret = ((CidViewerFont) pdfViewerFont).getCIDTextForEmbFont(text, false, actualTextMap);
			} else {
				ret = ((CidViewerFont) pdfViewerFont).getCIDTextForNonEmbFont(text, false, actualTextMap);
			}
		} else
			ret = text;

		if (isTJ) {
			TJWidthArray = new float[ret.length() + 1];
		}

		return ret;
	}

	/**
	 * Removes spaces, tabs and newlines, then reads hex digits in pairs starting after the first
	 * character. Example: "<48 69>" gives codes 0x48 and 0x69; "<4>" pads to "40" and gives 0x40.
	 * CMap-based type 4 fonts are decoded by the CID font instead.
	 */
	protected String getTextFromAngle(String text, boolean isTJ, HashMap actualTextMap)
			throws PdfException {

		int startIndex = 0;
		int endIndex = text.length() - 1;
		int i = startIndex;
		i++;
		StringBuffer hexCharacterBuffer = new StringBuffer();
		for (int k = 0; k < text.length(); k++) {
			char token = text.charAt(k);
			if (!((token == ' ') || (token == '\t') || (token == '\n')))
				hexCharacterBuffer.append(token);
		}

		text = hexCharacterBuffer.toString();

		StringBuffer textBuffer = new StringBuffer();
		if (((BaseFont) pdfViewerFont).usesCMap
				&& pdfViewerFont.fontType == 4) {
			if (pdfViewerFont.isEmbedded()) {
				textBuffer.append(((CidViewerFont) pdfViewerFont)
						.getCIDTextForEmbFont(text, true, actualTextMap));
			} else {
				textBuffer.append(((CidViewerFont) pdfViewerFont)
						.getCIDTextForNonEmbFont(text, true, actualTextMap));
			}
		} else {
			String hexCharacter = "";
			// two hex digits per character, a missing last digit counts as 0
			while (i < endIndex && text.charAt(i) != '>') {
				hexCharacter = hexCharacter + text.charAt(i++);
				if (text.charAt(i) != '>') {
					hexCharacter = hexCharacter + text.charAt(i);
				} else
					hexCharacter = hexCharacter + '0';
				int temp = Integer.parseInt(hexCharacter, 16);
				i++;
				char appendingChar = (char) temp;
				textBuffer.append(appendingChar);
				hexCharacter = "";
			}
		}

		int len = textBuffer.length();
		if (isTJ) {
			TJWidthArray = new float[len + 1];
		}

		return textBuffer.toString();
	}

	/**
	 * Splits a TJ array into the concatenated text b and its adjustments, so TJWidthArray[0] is
	 * the value before the first glyph and TJWidthArray[k + 1] the value after glyph k. Example:
	 * "[(AB) -120 (C)]" gives b "ABC" and [0, 0, -120, 0].
	 */
	protected String getTextFromSqrCurly(String str, HashMap actualTextMap) throws PdfException {

		String newString = str;
		String b = "";
		String rawText = "";
		String newText = "";
		ArrayList tJValues = new ArrayList();
		int c = 0;
		int pendingCharCount = 0;

		boolean isOpenInAngleBracket = false;

		int j = newString.length() - 1, i = 0;
		i++;

		StringBuilder buffer = new StringBuilder();
		boolean isAfteranArray = false;
		// The flag is cleared for each array and set once a number is found before a string.
		firstTJCharWidthBeforeParan = false;
		while (i < j) {

			// text collected outside strings holds a TJ adjustment
			String temp = buffer.toString().trim();
			// Numbers gathered in buffer between strings become an adjustment as soon as the next
			// '(' or '<' begins. Example: "[-50(A)]" records -50 first and yields [-50, 0].
			if (newString.charAt(i) == '(' || newString.charAt(i) == '<'
					&& temp.length() > 0) {

				if (temp.length() > 0) {
					float fv = parseCharSpaceString(temp);
					tJValues.add(new Float(fv));
					isAfteranArray = true;
					firstTJCharWidthBeforeParan = true;
					buffer.delete(0, buffer.length());
				}
				if (newString.charAt(i) != '(')
					continue;
			}

			// c counts nested parentheses; only the outermost pair delimits a string, and inner
			// parentheses are kept as text.
			if (newString.charAt(i) == '(') {
				isOpenInAngleBracket = true;
				c++;
				if (!(c <= 1)) {

					newText += newString.charAt(i);
					pendingCharCount++;
				}

				i++;
				continue;
			}
			if (newString.charAt(i) == ')') {
				c--;

				i++;
				if (c == 0) {
					isOpenInAngleBracket = false;
					rawText = PdfPatternGraphicsState.decodeString("") + newText + PdfObject.decodeString("");

					// isTJ is false here so TJWidthArray is not reset mid-parse. An empty string
					// becomes U+FFFF so it still takes one slot.
					rawText = getTextFromCurly(rawText, false, actualTextMap);
					if (rawText.equals(""))
						rawText = String.valueOf((char) 65535);

					int rLength = rawText.length();

					b += rawText;
					newText = "";

					// One zero is added per glyph, plus a leading zero if no adjustment came
					// first. A number found before the next string then replaces the last zero,
					// which is this string's trailing slot.
					if (!(newString.charAt(i) == ']')) {
						if (!isAfteranArray)
							rLength += 1;

						isAfteranArray = true;
						for (int x = 0; x < rLength; x++) {
							tJValues.add(new Float(0));
						}

						StringBuffer bfer = new StringBuffer();
						while (!(newString.charAt(i) == '(' || newString
								.charAt(i) == '<')
								&& i < j) {
							bfer.append(newString.charAt(i++));
						}
						String temp2 = bfer.toString();
						if (!temp2.trim().equals("")) {
							tJValues.remove(tJValues.size() - 1);
							float fl = parseCharSpaceString(temp2);
							tJValues.add(new Float(fl));
							isAfteranArray = true;
						}
						pendingCharCount = 0;
						continue;
					} else { // the array ends here, add one more 0 TJ value
						if (!isAfteranArray) {
							rLength += 1;
							isAfteranArray = true;
						}
						for (int x = 0; x < rLength; x++) {
							tJValues.add(new Float(0));
						}
						pendingCharCount = 0;
						continue;
					}

				}
				newText += newString.charAt(i - 1);
				pendingCharCount++;
				continue;
			}

			// A hex string outside a literal string is read up to '>' and decoded without
			// resetting TJWidthArray; an empty result again becomes U+FFFF.
			if (newString.charAt(i) == '<' && !isOpenInAngleBracket) {
				StringBuffer bfer = new StringBuffer();
				bfer.append(newString.charAt(i++));

				while (!(newString.charAt(i) == '>')) {
					bfer.append(newString.charAt(i++));
				}
				bfer.append(newString.charAt(i));
				String hx = getTextFromAngle(bfer.toString(), false, actualTextMap);
				if (hx.equals(""))
					hx = String.valueOf((char) 65535);

				int rLength = hx.length();

				b += hx;

				if (!(newString.charAt(i) == ']')) {
					i++;

					if (!isAfteranArray) {
						tJValues.add(new Float(0));
						isAfteranArray = true;
					}
					StringBuffer bfer2 = new StringBuffer();
					while (!(newString.charAt(i) == '(' || newString.charAt(i) == '<' || newString
							.charAt(i) == ']')) {
						bfer2.append(newString.charAt(i++));
					}

					String temp2 = bfer2.toString();
					if (!temp2.trim().equals("")) {

						for (int x = 0; x < rLength - 1; x++) {
							tJValues.add(new Float(0));
						}

						float fl = parseCharSpaceString(temp2);
						tJValues.add(new Float(fl));
						isAfteranArray = true;
					} else {
						for (int x = 0; x < rLength; x++) {
							tJValues.add(new Float(0));
						}
					}
					pendingCharCount = 0;
					continue;
				} else {
					if (!isAfteranArray) {
						rLength++;
						isAfteranArray = true;
					}
					for (int x = 0; x < rLength; x++) {
						tJValues.add(new Float(0));
					}
					pendingCharCount = 0;
					continue;
				}

			}
			// Escapes \f, \b, \r and \n become control characters, up to three digits are read as
			// octal (so "\101" gives 65), and any other escaped character stands for itself.
			if (newString.charAt(i) == '\\') {
				i++;
				if (newString.charAt(i) == 'f') {
					newText = newText + '\f';
				} else if (newString.charAt(i) == 'b') {
					newText = newText + '\b';
				} else if (newString.charAt(i) == 'r') {
					newText = newText + '\r';
				} else if (newString.charAt(i) == 'n') {
					newText = newText + '\n';
				} else if (Character.isDigit(newString.charAt(i))) {

					int si = i + 1;
					while ((si < newString.length()) && ((si - i) < 3)
							&& Character.isDigit(newString.charAt(si))) {
						si++;
					}
					char ch = (char) Integer.parseInt(
							newString.substring(
									i, si), 8);
					i = si - 1; // as we are increasing later
					newText = newText + ch;
				} else {
					newText = newText + newString.charAt(i);
				}

				i++;
				pendingCharCount++;
				continue;
			}
			if (!isOpenInAngleBracket) {
				buffer.append(newString.charAt(i));
			} else {
				newText = newText + newString.charAt(i);
				pendingCharCount++;
			}
			i++;

		}
		// Characters from a string never closed by ')' still get one zero each.
		if (pendingCharCount > 0) {
			for (int x = 0; x < pendingCharCount; x++) {
				tJValues.add(new Float(0));
			}
		}
		// An array holding only numbers yields empty text and a single adjustment.
		if (b.isEmpty() && buffer.length() > 0) {
			float fl = parseCharSpaceString(buffer.toString().trim());
			tJValues.add(new Float(fl));
			buffer.delete(0, buffer.length());
		}

		if (tJValues != null) {
			// Exactly b.length() + 1 values are copied, matching the one-before and
			// one-after-each-glyph layout that the render methods index.
			TJWidthArray = new float[b.length() + 1];

			for (int s = 0; s < TJWidthArray.length; s++) {
				TJWidthArray[s] = ((Float) tJValues.get(s)).floatValue();
			}
		}

		return b;
	}

}
