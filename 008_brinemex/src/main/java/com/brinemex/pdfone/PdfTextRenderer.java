/*
 * Collects the positioned text of one PDF page instead of painting it. A ContentStreamParser walks
 * the page content and calls back into this device, and showText turns each text run into a
 * PdfPageTextElement with device-space bounds for the run and for each character. Elements are
 * grouped into PageTextLayout lines in a TreeMap keyed by each run's rounded baseline y. endOfPage
 * then lays out the lines in ascending key order into pageText, lowerCaseText and the per-line
 * offset and count arrays. Calls must run in order: constructor, startProcessing (which creates
 * the scratch graphics), endOfPage, then dispose; path and image callbacks do nothing.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;
import com.brinemex.pdfone.graphics.PdfBrush;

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
import java.util.TreeMap;

import sun.font.FontDesignMetrics;

/**
 * Text-extraction render device: only text operators and form XObjects do any work, and geometry
 * is tracked through matrix, FTRmMatrix and a scratch Graphics2D rather than drawn.
 */
class PdfTextRenderer extends RenderDevice {

	/**
	 * Parser built in the constructor over this device and the page, set to skip inline images so
	 * only operators relevant to text reach the callbacks.
	 */
	ContentStreamParser handler;
	/**
	 * Scratch graphics used only for its current transform, font and font render context; the
	 * pixels of image are never read.
	 */
	private Graphics2D graphics;
	private BufferedImage image;
	/**
	 * Filled by endOfPage with the map keys in ascending order, so position i here matches
	 * lineOffsets[i] and charCounts[i].
	 */
	ArrayList orderedKeys;
	/**
	 * Maps a Double baseline key to the PageTextLayout gathering every element on that line; the
	 * TreeMap's sorted order fixes the line order of the page text.
	 */
	TreeMap textLinesByY;
	/**
	 * Pixel width of ' ' in an 8-point font, measured once in the static block below; used as the
	 * fallback space width when no glyph width can be found.
	 */
	static int spaceWidth = 0;
	static {
		// Measures on a throwaway 10x10 image because FontMetrics needs a Graphics2D; the context
		// is disposed straight away.
		Font font = new Font(PdfBoundingRect.decodeString(""), Font.PLAIN, 8);
		BufferedImage tmpImage = new BufferedImage(10, 10,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = tmpImage.createGraphics();
		graphics.setFont(font);
		spaceWidth = graphics.getFontMetrics().charWidth(' ');
		graphics.dispose();
		tmpImage = null;
	}
	/**
	 * Whole page text, built by endOfPage one line at a time with a separator added after lines
	 * that lack one.
	 */
	StringBuffer pageText;
	/**
	 * Lowercased copy built in the same loop as pageText.
	 */
	StringBuffer lowerCaseText;

	/**
	 * lineOffsets[i] is the index in pageText where line i starts; charCounts[i] is that line's
	 * length including any added separator.
	 */
	int[] lineOffsets;
	int[] charCounts;

	/**
	 * Stores the error handler and cache object for sendRenderError and prepares empty line
	 * storage; nothing is parsed until startProcessing.
	 */
	PdfTextRenderer(int pageNum, PdfDocument pdfDoc,
			PdfRenderErrorHandler errorHandler, Object cacheObject)
			throws PdfException, IOException {
		super(pageNum, pdfDoc);
		renderErrorHandler = errorHandler;
		cachedObject = cacheObject;
		handler = new ContentStreamParser(this, super.page);
		handler.skipInlineImages = true;
		textLinesByY = new TreeMap();
		orderedKeys = new ArrayList();
	}

	/**
	 * Resets the graphics state and creates the scratch graphics before parsing, since showText
	 * and the render methods use graphics on every call.
	 */
	public void startProcessing() {
		initGraphicsState();
		image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		graphics = image.createGraphics();
		handler.processContentStream();
	}

	// keeps at most two digits after the decimal point (truncates)
	private double roundToHundredths(double decimal) {
		// Cuts the decimal string after two fraction digits, e.g. 12.3456 becomes "12.34" and then
		// 12.34, while 5.0 has only one fraction digit and comes back unchanged; the rounded value
		// is what groups runs into lines.
		String str = String.valueOf(decimal);
		int dotIndx = str.indexOf('.');
		if (dotIndx == -1)
			return decimal;
		if (dotIndx + 2 < str.length()) {
			str = str.substring(0, dotIndx + 3);
			return Double.parseDouble(str);
		}
		return decimal;

	}

	/**
	 * The key comes from getWidth because the render methods store the rounded baseline y there
	 * with setWidth before calling this.
	 */
	private void addTextElement(PdfPageTextElement pageTextElement) {
		double yCord = pageTextElement.getWidth();
		Double key = new Double(yCord);
		PageTextLayout pageTextLayout = (PageTextLayout) textLinesByY.get(key);

		// The first run at a key starts a new line layout; later runs with the same rounded y join
		// it.
		if (pageTextLayout == null) {
			pageTextLayout = new PageTextLayout(pageNum, yCord);
			pageTextLayout.addElement(pageTextElement);
			textLinesByY.put(key, pageTextLayout);
		} else {
			pageTextLayout.addElement(pageTextElement);
		}
	}

	/**
	 * Switches matrix to the text rendering matrix, maps the raw string through getActualtext,
	 * sends Type 3 fonts to renderType3Text and every other font to renderText, then restores the
	 * saved matrix on both matrix and graphics.
	 */
	public void showText(String text, String operator) throws PdfException,
			IOException {
		String rawText = text;
		// For the operator matched here, the line move is done before drawing, as the single-quote
		// move to the next line.
		if (operator.equals("")) {
			processTransformation_SingleQuote();
		}
		// Cloned because the render methods concatenate onto matrix in place; the saved copy is
		// what gets restored.
		AffineTransform savedMatrix = (AffineTransform) matrix.clone();
		matrix = (AffineTransform) FTRmMatrix.clone();
		graphics.setTransform(matrix);
		text = getActualtext(rawText);
		// adjustForTJ ends up true when the operator matches the literal checked in the first test
		// or when character or word spacing is non-zero; otherwise it stays false and Type 3
		// advances ignore spacing and TJ offsets.
		if (pdfViewerFont.fontType == 3) {
			boolean adjustForTJ = false;
			if (!operator.equals("") && TcCharSpace == 0.0F
					&& wordSpace == 0.0F) {
				if (operator.equals("") || operator.equals("")) {
					adjustForTJ = false;
				}
			} else {
				adjustForTJ = true;
			}
			renderType3Text(text, operator, adjustForTJ);
			// The Type 3 path returns without copying matrix into FTRmMatrix, so unlike the other
			// path the text matrix is not moved past this run here.
			matrix = (AffineTransform) savedMatrix.clone();
			graphics.setTransform(matrix);
			return;
		}
		renderText(text, operator);
		// Keeps the advanced matrix as the new text rendering matrix so the next run starts where
		// this one ended.
		FTRmMatrix = (AffineTransform) matrix.clone();
		matrix = (AffineTransform) savedMatrix.clone();
		graphics.setTransform(matrix);
	}

	/**
	 * Builds one element for a Type 3 run by stepping a glyph-space matrix through each
	 * character's advance and recording a rectangle per character.
	 */
	protected void renderType3Text(String strToDraw, String operatorName,
			boolean adjustForTJ) throws PdfException, IOException {
		// An empty run returns before any state is saved, so no element is added and textWidth
		// keeps its previous value.
		if (strToDraw.equals("")) {
			return;
		}

		float mappedCode = 0.0F;

		float glyphWidth = 0.0F;
		float maxGlyphWidth = 0.0F;

		int c;
		float wordSpacing = 0.0F;
		float charSpacing = 0.0F;

		int fcc = pdfViewerFont.firstChar;

		// Assumes any fontType 3 font object is a Type3ViewerFont; the font matrix comes from it.
		Type3ViewerFont ba = (Type3ViewerFont) pdfViewerFont;
		double[] fMatrix = ba.getFontMatrix();

		// Spacing stays zero unless adjustForTJ, so plain runs advance by glyph widths alone.
		if (adjustForTJ) {
			wordSpacing = wordSpace;
			charSpacing = TcCharSpace;
		}
		// Sums the advances of this run in the space set up by the font matrix and size below; the
		// final total becomes the run's width.
		textWidth = 0.0F; // this is being used for both width pdfPage and pdf
		// space
		saveGraphicsState();

		// Rotated text gets a 180-degree turn first so the font matrix is applied in the flipped
		// space.
		if (isRotatedText)
			updateCM(-1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F);

		// Font matrix then font size are concatenated so the glyph-space widths below map to text
		// space; initialTransform is captured after both and before any per-character move.
		updateCM((float) fMatrix[0], (float) fMatrix[1], (float) fMatrix[2],
				(float) fMatrix[3], (float) fMatrix[4], (float) fMatrix[5]);

		double[] fontSizeMatrix = { fontSize, 0.0, 0.0, fontSize, 0.0, 0.0 };
		updateCM((float) fontSizeMatrix[0], (float) fontSizeMatrix[1],
				(float) fontSizeMatrix[2], (float) fontSizeMatrix[3],
				(float) fontSizeMatrix[4], (float) fontSizeMatrix[5]);
		graphics.setTransform(matrix);
		AffineTransform initialTransform = graphics.getTransform();

		ArrayList array = new ArrayList();
		String mappedStr = ba.mapToUnicode(strToDraw);

		// Per character: look up the width, subtract the TJ offset, add character and word
		// spacing, scale horizontally, then translate matrix and graphics by the result.
		for (int i = 0; i < strToDraw.length(); i++) {
			char charToPass = strToDraw.charAt(i);
			glyphWidth = ba.getGlyphWidth(charToPass);
			if (glyphWidth > maxGlyphWidth)
				maxGlyphWidth = glyphWidth;
			float widthToDecreaseFrCurrentCh = 0.0F;
			c = charToPass;
			if (adjustForTJ) {
				// Reads TJWidthArray[i + 1] only when the array is longer than the string, which
				// keeps the index in bounds since i + 1 is at most the string length.
				if (strToDraw.length() < TJWidthArray.length) {
					widthToDecreaseFrCurrentCh = TJWidthArray[i + 1];
				}
			}

			int charInd = 0;

			// Width index is the distance from firstChar, e.g. firstChar 32 and code 65 give 33,
			// while code 20 gives 12.
			if (c >= fcc) {
				charInd = c - fcc;
			} else {
				charInd = fcc - c;
			}

			// With no widths array or an index past its end, the font's default mappedCode is
			// used.
			if (pdfViewerFont.widths != null
					&& charInd < pdfViewerFont.widths.length)
				mappedCode = pdfViewerFont.widths[charInd];
			else
				mappedCode = ((BaseViewerFont) pdfViewerFont).mappedCode;

			float newMappedCode = mappedCode;

			float x = 0.0F;
			if (isRotatedText) {
				// Advance in glyph units: (width - tjOffset / wordSpacingUnit) + charSpacing *
				// 1000 / wordSpacingUnit, negated in the width term for rotated text; e.g. width
				// 500, no offset or spacing gives 500 before horizontal scaling.
				x = (newMappedCode - (widthToDecreaseFrCurrentCh / ba
						.getWordSpacing()))
						* (-1.0F)
						+ ((charSpacing * 1000.0F) / ba.getWordSpacing());
			} else {

				x = (newMappedCode - (widthToDecreaseFrCurrentCh / ba
						.getWordSpacing()))
						* 1.0F
						+ ((charSpacing * 1000.0F) / ba.getWordSpacing());
			}

			// Word spacing is added only to the space character.
			if (strToDraw.charAt(i) == ' ') {
				x += ((wordSpacing * 1000.0F) / ba.getWordSpacing());
			}

			x *= TzHorizontalScale;
			textWidth += x;
			// updateCM moves matrix and graphics.transform below moves the scratch graphics by the
			// same x, keeping the two in step.
			float[] mat = { 1.0F, 0.0F, 0.0F, 1.0F, x, 0.0F };
			updateCM(mat[0], mat[1], mat[2], mat[3], mat[4], mat[5]);

			AffineTransform moveBy2cAT = AffineTransform.getTranslateInstance(x,
					0);
			Rectangle2D charRect = null;
			if (isRotatedText) {
				// Rectangle starts at this character's origin, textWidth - x, in the space of
				// initialTransform; rotated text starts one more advance to the left.
				charRect = new Rectangle2D.Double(textWidth - x - x, 0.0
						- (ba.ascent - glyphWidth), x, ba.ascent);
			} else {
				charRect = new Rectangle2D.Double(textWidth - x, 0
						- glyphWidth, x, ba.ascent);
			}

			array.add(charRect);
			graphics.transform(moveBy2cAT);
		}

		// Undoes the rotation, font matrix, size and per-character moves made since
		// saveGraphicsState.
		restoreGraphicsState();
		isTd_used = true;
		Rectangle2D stringRect = null;
		if (isRotatedText) {
			stringRect = new Rectangle2D.Double(0 - textWidth, 0.0
					- (ba.ascent - maxGlyphWidth), textWidth, ba.ascent);
		} else {
			stringRect = new Rectangle2D.Double(0, 0 - maxGlyphWidth,
					textWidth, ba.ascent);
		}
		// The run rectangle is taken to device space by initialTransform and replaced by its
		// axis-aligned bounds.
		Shape strRectShape = initialTransform.createTransformedShape(stringRect);

		// A unit square at the run origin is transformed so its top edge gives the device y used
		// as the line key.
		Rectangle2D yCordRect = new Rectangle2D.Double(0, 0, 1, 1);

		Rectangle2D strRectangle = strRectShape.getBounds2D();

		yCordRect = initialTransform.createTransformedShape(yCordRect)
				.getBounds2D();
		double yCord = yCordRect.getY();

		ArrayList wtdArray = new ArrayList();

		// Each glyph-space character rectangle is replaced in array by its device-space bounds.
		for (int i = 0; i < array.size(); i++) {
			Shape shape = initialTransform.createTransformedShape((Rectangle2D) (array
					.get(i)));
			Rectangle2D rect = shape.getBounds2D();
			wtdArray.add(rect);
		}
		array.clear();
		array.addAll(wtdArray);
		wtdArray.clear();

		stringRect = strRectangle;

		String finalStr = null;
		finalStr = null;

		// Snapshot of transform, colours and pen so the element keeps the state it was shown in.
		PdfGraphicsState gState = new PdfGraphicsState(initialTransform,
				pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width,
				pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle,
				flatness, pdfPen.dashPhase, pdfPen.dashArray);

		PdfTextFontInfo fontInfo = new PdfTextFontInfo(
				pdfViewerFont.fontType, ((BaseViewerFont) pdfViewerFont).fontName,
				fontSize, pdfViewerFont.fontFlags,
				((BaseViewerFont) pdfViewerFont).widthFactor, pdfViewerFont.encoding,
				pdfViewerFont.writingMode,
				((BaseViewerFont) pdfViewerFont).symbolicEncoding,
				pdfViewerFont.embedded,
				((BaseViewerFont) pdfViewerFont).usesDifferences);

		PdfTextState textState = new PdfTextState(TcCharSpace, wordSpace,
				TzHorizontalScale, textLead, textRise, textRenderMode);
		textState.setFontInfo(fontInfo);

		// Marked skewed when rotated or when the transform has any shear.
		boolean skewed = isRotatedText || initialTransform.getShearX() != 0
				|| initialTransform.getShearY() != 0;

		PdfPageTextElement pageTextElement = new PdfPageTextElement(
				pageNum, mappedStr, stringRect, array, textState, skewed);
		pageTextElement.setGraphicsState(gState);

		// The rounded y is stored as the element's width because addTextElement reads its line key
		// from there.
		pageTextElement.setWidth(roundToHundredths(yCord));
		addTextElement(pageTextElement);
	}

	/**
	 * Builds one element for a non-Type 3 run: tracks each character's advance, collects glyph
	 * rectangles in charGroup and spacing-inclusive rectangles in wtdArray, and appends the
	 * characters to sBuffer.
	 */
	protected void renderText(String strToDraw, String operatorName)
			throws PdfException, IOException {
		float mappedCode = 0.0F;
		int c;

		int fcc = pdfViewerFont.firstChar;

		float wordSpacing = wordSpace;
		float charSpacing = TcCharSpace;

		AffineTransform tFTransform = null;
		// When a cm came after BT and the operator differs from the literal, the previous run's
		// width is applied first as a move along y for writingMode 5 or along x otherwise; the
		// flag is cleared so this happens once.
		if (is_cm_after_BT && !operatorName.equals("")) {
			AffineTransform tmpAT;
			if (pdfViewerFont.writingMode == 5) {
				tmpAT = AffineTransform.getTranslateInstance(0.0, textWidth);
				matrix.concatenate(tmpAT);
				graphics.transform(tmpAT);
			}
			else {
				tmpAT = AffineTransform.getTranslateInstance(textWidth, 0.0);
				matrix.concatenate(tmpAT);
				graphics.transform(tmpAT);
			}
			
			is_cm_after_BT = false;
		}

		// tFTransform is the start-of-run transform, read after any pending move, and is used
		// below for the run rectangle, baseline key and space width.
		textWidth = 0; // this is being used for both width pdfPage and
		// pdf space

		tFTransform = graphics.getTransform();

		ArrayList charGroup = new ArrayList();
		ArrayList wtdArray = new ArrayList();

		StringBuffer sBuffer = new StringBuffer();

		double fontAscentHgt=0, fontDeScntHgt=0, fontHgt=0.0;
		
		// Embedded fonts use the font program's ascent and descent over units per em times
		// fontSize, e.g. ascent 800, descent -200, 1000 units, size 12 give 9.6 + 2.4 = 12.
		if (pdfViewerFont.isEmbedded()) {
			FontProcessorFont fontProcFont = pdfViewerFont.getFontProcessorFont();
			fontAscentHgt = Math.abs((float) fontProcFont.getAscent() / fontProcFont.getUnits_per_em());
			fontAscentHgt = fontSize * (float) fontAscentHgt;
			
			fontDeScntHgt = Math.abs((float) fontProcFont.getDescent() / fontProcFont.getUnits_per_em());
			fontDeScntHgt = fontSize * (float) fontDeScntHgt;
			
			fontHgt = fontAscentHgt + fontDeScntHgt;
							
		} else {
			// Other fonts measure jFont metrics at a fixed derived size and scale back by jFont's
			// own size, e.g. a max ascent of 46 at 50.589 becomes about 10.91 for a 12-point
			// jFont.
			graphics.setFont(jFont);
			float pointsize = 50.589000f;
			float jFontPointSize = jFont.getSize2D();
			Font deriveFont = jFont.deriveFont(pointsize);
			FontMetrics fontMetrics = FontDesignMetrics
					.getMetrics(deriveFont);

			fontAscentHgt = fontMetrics.getMaxAscent() / pointsize
					* jFontPointSize;
			
			fontDeScntHgt = fontMetrics.getMaxDescent() / pointsize
					* jFontPointSize;
			
			fontHgt = fontAscentHgt + fontDeScntHgt;
		}

		// TJWidthArray[0] is the offset before the first character, turned into text space as
		// -offset / 1000 * fontSize; e.g. -250 at size 10 gives 2.5, negated again for rotated
		// text.
		float firstWidthToDecrease = TJWidthArray[0];
		float widthToDecreaseFrCurrentCh = 0.0F;
		float d = 0;
		if (isRotatedText) {
			d = ((-(firstWidthToDecrease) / 1000) * (-fontSize));
		} else {
			d = ((-(firstWidthToDecrease) / 1000) * (fontSize));
		}

		// writingMode 5 applies the offset along y; every other mode applies it along x.
		if (pdfViewerFont.writingMode == 5) {
			AffineTransform tmpAT = AffineTransform.getTranslateInstance(0, d);
			matrix.concatenate(tmpAT);
		}
			
		else {
			AffineTransform tmpAT = AffineTransform.getTranslateInstance(d, 0);
			matrix.concatenate(tmpAT);
		}
			

		// Returns after the leading offset but before any element is built, so an empty run moves
		// matrix without adding text.
		if (strToDraw.equals(""))
			return;

		for (int i = 0; i < strToDraw.length(); i++) {
			widthToDecreaseFrCurrentCh = 0.0F;
			String strToDrawAsSubstring = String.valueOf(strToDraw.charAt(i));
			String strToCalFDuringDevMode = String.valueOf(strToDraw
					.charAt(i));
			if (strToDraw.charAt(i) == 65535) {
				if (strToDraw.length() < TJWidthArray.length) {
					widthToDecreaseFrCurrentCh = TJWidthArray[i + 1];
				}
				float x = 0.0f;

				if (isRotatedText) {
					x = ((0.0F - widthToDecreaseFrCurrentCh) / 1000)
							* (-fontSize);
				} else {
					x = ((0.0F - widthToDecreaseFrCurrentCh) / 1000)
							* (fontSize);
				}

				if (TzHorizontalScale != 0.0F)
					x *= TzHorizontalScale;

				Rectangle2D strBoundingrect = null;
				AffineTransform initialTransform = null;

				AffineTransform tmpAT = null;

				if (pdfViewerFont.writingMode == 5) {
					tmpAT = AffineTransform.getTranslateInstance(0, x);
					matrix.concatenate(tmpAT);
					// The transform is read before graphics is moved, so the rectangle begins at
					// this character's origin.
					initialTransform = graphics.getTransform();

					strBoundingrect = new Rectangle2D.Double(initialTransform
							.getTranslateX(), initialTransform.getTranslateY(),
							fontHgt, x);
					charGroup.add(strBoundingrect);
					wtdArray.add(strBoundingrect);
				}

				else {
					tmpAT = AffineTransform.getTranslateInstance(x, 0);
					matrix.concatenate(tmpAT);
					initialTransform = graphics.getTransform();

					strBoundingrect = new Rectangle2D.Double(initialTransform
							.getTranslateX(), initialTransform.getTranslateY(),
							x, fontHgt);
					charGroup.add(strBoundingrect);
					wtdArray.add(strBoundingrect);
				}

				graphics.transform(tmpAT);

				textWidth = textWidth + x;
				sBuffer.append(strToDraw.charAt(i));
			}

			else {
				// Normal characters read their TJ offset under the same length guard as in the
				// Type 3 path.
				if (strToDraw.length() < TJWidthArray.length) {
					widthToDecreaseFrCurrentCh = TJWidthArray[i + 1];
				}

				c = strToCalFDuringDevMode.charAt(0);

				// fontType 4 indexes widths directly by character code; an Integer.MIN_VALUE entry
				// or a missing entry falls back to charIndex.
				if (pdfViewerFont.fontType == 4) {
					char charToPass = strToDraw.charAt(i);
					if (pdfViewerFont.widths != null
							&& charToPass >= 0
							&& charToPass < pdfViewerFont.widths.length) {
						mappedCode = pdfViewerFont.widths[charToPass];
						if (mappedCode == Integer.MIN_VALUE)
							mappedCode = ((BaseViewerFont) pdfViewerFont).charIndex;
					} else
						mappedCode = ((BaseViewerFont) pdfViewerFont).charIndex;

				} else if ((pdfViewerFont.fontType == 1)
						&& !pdfViewerFont.isEmbedded()) {

					// Non-embedded fontType 1 fonts whose base name matches neither name, with
					// firstChar 32 and exactly 315 widths, first ask getWidthForForNonEmbChar,
					// where -1 means no width was found.
					if (!pdfViewerFont.baseFontName
							.equalsIgnoreCase(PdfBoundingRect.decodeString(""))
							&& !pdfViewerFont.baseFontName.equalsIgnoreCase("Symbol")
							&& (pdfViewerFont.firstChar == 32)
							&& (pdfViewerFont.widths.length == 315)) {

						int tmp = ((Type1ViewerFont) pdfViewerFont)
								.getWidthForForNonEmbChar(strToDraw.charAt(i));
						if (tmp != -1) {
							mappedCode = tmp;
						} else {
							if (c < 0)
								c = 129 - Math.abs(c) + 127;

							int charIndex = -1;
							// Same distance-from-firstChar index as the Type 3 path, e.g.
							// firstChar 32 and code 97 give 65.
							if (c >= fcc) {
								charIndex = c - fcc;
							} else {
								charIndex = fcc - c;
							}

							if (pdfViewerFont.widths != null
									&& charIndex < pdfViewerFont.widths.length)
								mappedCode = pdfViewerFont.widths[charIndex];
							else
								mappedCode = ((BaseViewerFont) pdfViewerFont).mappedCode;
						}
					} else {
						if (c < 0)
							c = 129 - Math.abs(c) + 127;

						int charIndex = -1;
						if (c >= fcc) {
							charIndex = c - fcc;
						} else {
							charIndex = fcc - c;
						}

						if (pdfViewerFont.widths != null
								&& charIndex < pdfViewerFont.widths.length)
							mappedCode = pdfViewerFont.widths[charIndex];
						else
							mappedCode = ((BaseViewerFont) pdfViewerFont).mappedCode;
					}

				} else {
					if (c < 0)
						c = 129 - Math.abs(c) + 127;

					int charIndex = -1;
					if (c >= fcc) {
						charIndex = c - fcc;
					} else {
						charIndex = fcc - c;
					}

					if (pdfViewerFont.widths != null
							&& charIndex < pdfViewerFont.widths.length)
						mappedCode = pdfViewerFont.widths[charIndex];
					else
						mappedCode = ((BaseViewerFont) pdfViewerFont).mappedCode;
				}


				// Called before graphics is moved by this character's advance, so the glyph
				// rectangle starts at the character origin; the helper appends the text to sBuffer
				// and its rectangles to charGroup.
				if (this.jFont != null) {
					drawBaseLine(strToDrawAsSubstring, pdfBrush, sBuffer,
							charGroup, fontAscentHgt, fontDeScntHgt, fontHgt);
				}
				else if (fontProcessorFont != null)
					drawBaseLineUsingFontProcessorFont(strToDrawAsSubstring,
							pdfBrush, sBuffer, charGroup, fontAscentHgt, fontDeScntHgt,
							fontHgt, mappedCode);

				float newMappedCode = mappedCode;

				// Advance in text space is (width - tjOffset) / 1000 * fontSize + charSpacing,
				// e.g. width 500, no offset, size 12 and spacing 0.5 give 6.5, negated in the
				// width term for rotated text.
				float x = 0.0F;

				if (isRotatedText) {
					x = ((newMappedCode - widthToDecreaseFrCurrentCh) / 1000)
							* (-fontSize) + charSpacing;
				} else {
					x = ((newMappedCode - widthToDecreaseFrCurrentCh) / 1000)
							* (fontSize) + charSpacing;
				}

				// Word spacing is added only when the character equals the string returned by
				// FdfParser.decodeString.
				if (strToDrawAsSubstring.equals(FdfParser.decodeString("")))
					x += wordSpacing;

				// Horizontal scaling is skipped when it is zero, so a zero scale never collapses
				// the advance.
				if (TzHorizontalScale != 0.0F)
					x *= TzHorizontalScale;

				Rectangle2D strBoundingrect = null;
				AffineTransform initialTransform = null;

				AffineTransform tmpAT = null;
				if (pdfViewerFont.writingMode == 5) {
					tmpAT = AffineTransform.getTranslateInstance(0, x);

					matrix.concatenate(tmpAT);
					initialTransform = graphics.getTransform();

					// Rectangle height is |fontSize|, or |fontSize * scaleY| when the transform's
					// y scale is positive; the rectangle spans the full advance including spacing.
					double multFactor = Math.abs(fontSize);
					if (initialTransform.getScaleY() > 0)
						multFactor = Math.abs(fontSize
								* initialTransform.getScaleY());
					strBoundingrect = new Rectangle2D.Double(0, 0, multFactor,
							x);
					Shape rotShape = initialTransform
							.createTransformedShape(strBoundingrect);
					wtdArray.add(rotShape.getBounds2D());

					graphics.transform(tmpAT);

				} else {
					tmpAT = AffineTransform.getTranslateInstance(x, 0);

					matrix.concatenate(tmpAT);
					initialTransform = graphics.getTransform();

					double multFactor = Math.abs(fontSize);
					if (initialTransform.getScaleY() > 0)
						multFactor = Math.abs(fontSize
								* initialTransform.getScaleY());
					strBoundingrect = new Rectangle2D.Double(0, 0, x,
							multFactor);
					Shape rotShape = initialTransform
							.createTransformedShape(strBoundingrect);
					wtdArray.add(rotShape.getBounds2D());

					graphics.transform(tmpAT);

				}

				// The sum of advances becomes the width of the run rectangle.
				textWidth = textWidth + x;
			}
		}

		// get width of the space char
		double vChrWidth = 0.0;
		// fontType 4 starts from the static spaceWidth and, when embedded, uses the space glyph
		// outline's right edge (x + width) at fontSize, falling back if the lookup throws.
		if (pdfViewerFont.fontType == 4) {

			vChrWidth = spaceWidth;
			if (pdfViewerFont.isEmbedded()) {
				try {
					Shape spaceShape = pdfViewerFont.getFontProcessorFont()
							.getShapeForGlyphName(fontSize,
									PdfBoundingRect.decodeString(""), false);
					double glyphSpaceWidth = (spaceShape.getBounds2D()
							.getWidth() + spaceShape.getBounds2D().getX());
					vChrWidth = glyphSpaceWidth;
				} catch (Exception e) {
					vChrWidth = spaceWidth;
				}
			}

		} else {
			double spWidth = 0.0;

			c = 32;
			int charIndex = -1;
			// Other fonts read the width entry for code 32, e.g. firstChar 32 gives index 0; below
			// firstChar the default mappedCode is used.
			if (c >= fcc) {
				charIndex = c - fcc;
				if (pdfViewerFont.widths != null
						&& charIndex < pdfViewerFont.widths.length)
					spWidth = pdfViewerFont.widths[charIndex];
				else
					spWidth = ((BaseViewerFont) pdfViewerFont).mappedCode;
			} else {
				spWidth = ((BaseViewerFont) pdfViewerFont).mappedCode;
			}

			// A positive width is scaled as width / 1000 * fontSize, e.g. 250 at size 12 gives
			// 3.0; otherwise an embedded font tries its space glyph and a non-embedded one keeps
			// the raw value.
			if (spWidth > 0) {
				vChrWidth = spWidth;
				vChrWidth = (vChrWidth / 1000) * fontSize;
			} else if (pdfViewerFont.isEmbedded()) {
				try {
					Shape spaceShape = pdfViewerFont.getFontProcessorFont()
							.getShapeForGlyphName(fontSize,
									FdfParser.decodeString(""), false);
					double glyphSpaceWidth = (spaceShape.getBounds2D()
							.getWidth() + spaceShape.getBounds2D().getX());
					vChrWidth = glyphSpaceWidth;
				} catch (Exception e) {
					vChrWidth = spaceWidth;
				}
			} else {
				vChrWidth = spWidth;
			}
		}

		// The space width is taken to device space with the start-of-run transform and stored as
		// the element's height.
		double spaceCharWidth = tFTransform.createTransformedShape(
				new Rectangle2D.Double(0, 0, vChrWidth, fontAscentHgt))
				.getBounds2D().getWidth();

		Rectangle2D stringRect = null;
		// Upright runs place the top at -textRise - ascent; rotated runs extend left from the
		// origin and offset by the descent, with textWidth made positive.
		if (isRotatedText) {
			textWidth = Math.abs(textWidth);
			stringRect = new Rectangle2D.Double(0 - textWidth, 0 - textRise
					- fontDeScntHgt, textWidth, fontHgt);
		} else {
			stringRect = new Rectangle2D.Double(0, 0 - textRise - fontAscentHgt,
					textWidth, fontHgt);
		}
		Shape strRectShape = tFTransform.createTransformedShape(stringRect);
		stringRect = strRectShape.getBounds2D();

		// Unit square at the run origin, transformed so its top gives the baseline key, as in the
		// Type 3 path.
		Rectangle2D yCordRect = new Rectangle2D.Double(0, 0, 1, 1);

		yCordRect = tFTransform.createTransformedShape(yCordRect).getBounds2D();
		double yCord = yCordRect.getY();

		PdfGraphicsState gState = new PdfGraphicsState(tFTransform,
				pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width,
				pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle,
				flatness, pdfPen.dashPhase, pdfPen.dashArray);

		PdfTextFontInfo fontInfo = new PdfTextFontInfo(
				pdfViewerFont.fontType, ((BaseViewerFont) pdfViewerFont).fontName,
				fontSize, pdfViewerFont.fontFlags,
				((BaseViewerFont) pdfViewerFont).widthFactor,
				pdfViewerFont.encoding, pdfViewerFont.writingMode,
				((BaseViewerFont) pdfViewerFont).symbolicEncoding,
				pdfViewerFont.embedded,
				((BaseViewerFont) pdfViewerFont).usesDifferences);

		PdfTextState textState = new PdfTextState(TcCharSpace, wordSpace,
				TzHorizontalScale, textLead, textRise, textRenderMode);
		textState.setFontInfo(fontInfo);

		boolean skewed = isRotatedText || tFTransform.getShearX() != 0
				|| tFTransform.getShearY() != 0;

		// The element carries the text gathered in sBuffer, the glyph rectangles in charGroup and,
		// separately, the spacing-inclusive rectangles in wtdArray.
		PdfPageTextElement pageTextElement = new PdfPageTextElement(pageNum,
				sBuffer.toString(), stringRect, charGroup, textState, skewed);

		pageTextElement.setCharBoundingRectsWithCharSpaceList(wtdArray);

		pageTextElement.setGraphicsState(gState);

		// Width holds the rounded line key and height holds the device space width.
		pageTextElement.setWidth(roundToHundredths(yCord));
		pageTextElement.setHeight(spaceCharWidth);

		addTextElement(pageTextElement);
	}

	/**
	 * Same measurement as the static block but for the given size, with a fresh scratch graphics
	 * created and disposed on every call.
	 */
	static int measureSpaceWidth(int fontSize) {
		Font font = new Font(FdfParser.decodeString(""), Font.PLAIN,
				fontSize);
		BufferedImage tmpImage = new BufferedImage(10, 10,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = tmpImage.createGraphics();
		graphics.setFont(font);
		int spaceWidth = graphics.getFontMetrics().charWidth(' ');
		graphics.dispose();
		tmpImage = null;
		return spaceWidth;
	}

	protected  void processTransformation_SingleQuote() {
		//  move to next line with specified Text Leading (TL) and then update line matrix
		AffineTransform tmpAT = AffineTransform.getTranslateInstance(0, textLead) ; 
		if (lastTd_GState!=null)
		 matrix = (AffineTransform)lastTd_GState.clone();					 
		matrix.concatenate(tmpAT);
		lastTd_GState=(AffineTransform)matrix.clone();
		FTRmMatrix=(AffineTransform)matrix.clone() ; 			
	}
	
	/**
	 * Draws nothing: it encodes one character for a non-embedded font, appends it to sBuffer and
	 * records a device-space rectangle as wide as the TextLayout advance in jFont.
	 */
	protected void drawBaseLine(String strToDraw, PdfBrush pdfBrush,
			StringBuffer sBuffer, ArrayList charGroup, double fontAscentHgt2,
			double fontDeScntHgt2, double fontHgt2) throws PdfException {

		AffineTransform mirrorTransformInstance = null;

		Rectangle2D boundingRect = null;
		// Rotated text is mirrored with scale(-1, -1) while measuring; the clone restores matrix
		// and graphics at the end.
		if (isRotatedText) {
			mirrorTransformInstance = (AffineTransform) matrix.clone();

			matrix.scale(-1, -1);

			graphics.setTransform(matrix);
		}

		float textRenderModeRise = 0;
		textRenderModeRise = textRenderModeRise + textRise;

		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}

		String strToDrawHere = strToDraw;
		// strToDraw is replaced by its encoded form, which is used both for the text and for the
		// count of padding rectangles below.
		strToDraw = pdfViewerFont.getEncodedTextForNonEmbFont(strToDraw);
		strToDrawHere = new String(strToDraw);

		// For a font family starting with the string returned by FdfParser.decodeString,
		// characters above 0xff become 151 and each is ORed with 0xf000, e.g. 0x41 becomes 0xF041.
		if (pdfViewerFont.javaFontFamilyName
				.startsWith(FdfParser.decodeString(""))) {
			StringBuffer strB = new StringBuffer();
			for (int i = 0; i < strToDrawHere.length(); i++) {
				char ch = strToDrawHere.charAt(i);
				if (ch > 0xff)
					ch = (char) 151;
				ch = (char) (ch | 0xf000);
				strB.append(ch);
			}
			strToDrawHere = strB.toString();
			strB = null;

		}
		sBuffer.append(strToDrawHere);

		TextLayout textLayout = new TextLayout(strToDrawHere, jFont,
				graphics.getFontRenderContext());

		// The advance is measured in the current graphics space and becomes the rectangle width
		// before transformation.
		float advance = (float) textLayout.getAdvance();

		AffineTransform initialTransform = graphics.getTransform();

		if (isRotatedText) {
			textWidth = Math.abs(textWidth);
			boundingRect = (new Rectangle2D.Double(0 - advance, 0
					- textRise - fontDeScntHgt2, advance, fontHgt2));
		} else {
			boundingRect = (new Rectangle2D.Double(0, 0 - textRise
					- fontAscentHgt2, advance, fontHgt2));
		}

		Shape shape = initialTransform
				.createTransformedShape(boundingRect);

		boundingRect = shape.getBounds2D();
		charGroup.add(boundingRect);

		// When encoding yields several characters, zero-size rectangles at the right edge are
		// added so charGroup gains one entry per character appended to sBuffer.
		if (strToDraw.length() > 1) {
			Rectangle2D rect = new Rectangle2D.Double(boundingRect.getX()
					+ boundingRect.getWidth(), boundingRect.getY(), 0.0d,
					0.0d);
			for (int i = 0; i < strToDraw.length() - 1; i++) {
				charGroup.add(rect);
			}
		}

		if (isRotatedText) {
			matrix = (AffineTransform) mirrorTransformInstance.clone();
			graphics.setTransform(matrix);
		}
	}

	/**
	 * Measures one character from the embedded font program's outline, built at max(50, fontSize),
	 * and appends its encoded text and device-space rectangle.
	 */
	protected void drawBaseLineUsingFontProcessorFont(String strToDraw,
			PdfBrush pdfBrush, StringBuffer sBuffer, ArrayList charGroup,
			double fontAscentHgt2, double fontDescHgt2, double fontHgt2, double mappedCode2) throws PdfException, IOException {

		AffineTransform mirrorTransformInstance = null;

		Rectangle2D boundingRect = null;
		if (isRotatedText) {
			mirrorTransformInstance = (AffineTransform) matrix.clone();

			matrix.scale(-1, -1);

			graphics.setTransform(matrix);
		}

		float textRenderModeRise = 0;
		textRenderModeRise = textRenderModeRise + textRise;

		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}

		pdfBrush = null;

		double ptSize = 50; // char default size
		if (fontSize > ptSize)
			ptSize = fontSize;

		double unitsPerEM = pdfViewerFont.fontProcessorFont.getUnits_per_em();
		// One-element array that lets getOutlineUsingFontProcessorFont report that a substitute
		// font was flagged.
		boolean[] substFont = new boolean[1];

		Shape shape = getOutlineUsingFontProcessorFont(strToDraw, ptSize,
				unitsPerEM, substFont);
		boolean useSimilarFont = substFont[0];

		boolean drawUsingMetric = !substFont[0];
		if (shape != null) {

			// The outline is scaled by horizontal scaling, then down to fontSize when that is
			// below the 50-unit build size, e.g. size 10 scales by 0.2.
			if (TzHorizontalScale != 1.0F)
				shape = ((GeneralPath) shape)
						.createTransformedShape(AffineTransform
								.getScaleInstance(TzHorizontalScale, 1.0));

			if (fontSize < ptSize)
				shape = ((GeneralPath) shape)
						.createTransformedShape(AffineTransform.getScaleInstance(
								fontSize / ptSize, fontSize / ptSize));

			String strToDrawHere = pdfViewerFont
					.getEncodedTextForNonEmbFont(strToDraw);
			sBuffer.append(strToDrawHere);

			AffineTransform initialTransform = graphics.getTransform();

			if (isRotatedText) {
				textWidth = Math.abs(textWidth);
				// Only the outline's width is used; height and vertical place come from the font
				// ascent, descent and text rise, as in drawBaseLine.
				boundingRect = new Rectangle2D.Double(0
						- shape.getBounds2D().getWidth(), 0 - textRise
						- fontDescHgt2, shape.getBounds2D().getWidth(), fontHgt2);
			} else {
				boundingRect = new Rectangle2D.Double(0, 0 - textRise - fontAscentHgt2,
						shape.getBounds2D().getWidth(), fontHgt2);
			}

			shape = initialTransform.createTransformedShape(boundingRect);

			boundingRect = shape.getBounds2D();
			charGroup.add(boundingRect);

			// Padding with zero-size rectangles keeps charGroup in step with the characters
			// appended to sBuffer.
			if (strToDrawHere.length() > 1) {
				Rectangle2D rect = new Rectangle2D.Double(boundingRect.getX()
						+ boundingRect.getWidth(), boundingRect.getY(), 0.0d,
						0.0d);
				for (int i = 0; i < strToDrawHere.length() - 1; i++) {
					charGroup.add(rect);
				}
			}
		} else if (drawUsingMetric) {
			double strWidth = (mappedCode2 / 1000) * ptSize;

			GeneralPath path = new GeneralPath();
			path.append(new Rectangle2D.Double(0, 0, strWidth, ptSize), false);

			shape = (GeneralPath) path;

			shape = ((GeneralPath) shape)
					.createTransformedShape(AffineTransform.getScaleInstance(
							fontSize / ptSize, fontSize / ptSize));

			String strToDrawHere = pdfViewerFont
					.getEncodedTextForNonEmbFont(strToDraw);

			sBuffer.append(strToDrawHere);

			AffineTransform initialTransform = graphics.getTransform();

			if (isRotatedText) {
				textWidth = Math.abs(textWidth);
				boundingRect = new Rectangle2D.Double(0
						- shape.getBounds2D().getWidth(), 0 - textRise
						- fontDescHgt2, shape.getBounds2D().getWidth(), fontHgt2);
			} else {
				boundingRect = new Rectangle2D.Double(0, 0 - textRise - fontAscentHgt2,
						shape.getBounds2D().getWidth(), fontHgt2);
			}

			shape = initialTransform.createTransformedShape(boundingRect);

			boundingRect = shape.getBounds2D();
			charGroup.add(boundingRect);

			if (strToDrawHere.length() > 1) {
				Rectangle2D rect = new Rectangle2D.Double(boundingRect.getX()
						+ boundingRect.getWidth(), boundingRect.getY(), 0.0d,
						0.0d);
				for (int i = 0; i < strToDrawHere.length() - 1; i++) {
					charGroup.add(rect);
				}
			}
		}

		if (useSimilarFont) {
			String font = getSimilarFont(fontName);
			if (font == null || font.trim().equals(""))
				font = PdfBoundingRect.decodeString("");

			Font simFont = new Font(font, fontStyle, (int) fontSize);

			String strToDrawHere = new String(strToDraw);

			if (simFont.getFamily().startsWith(FdfParser.decodeString(""))) {
				StringBuffer strB = new StringBuffer();
				for (int i = 0; i < strToDrawHere.length(); i++) {
					char ch = strToDrawHere.charAt(i);
					switch (ch) {
					case 'H':
						ch = (char) 234;
						break;
					case (char) 149:
						ch = (char) 151;
						break;
					case 'u':
						ch = (char) 174;
						break;
					case 'n':
						ch = (char) 162;
						break;
					case 'v':
						ch = (char) 228;
						break;
					case '8':
						ch = (char) 79;
						break;
					case '4':
						ch = (char) 80;
						break;
					case 'l':
						ch = (char) 151;
						break;
					default:
						break;
					}
					
					if (ch > 0xff)
						ch = (char) 151;
					ch = (char) (ch | 0xf000);
					strB.append(ch);
				}
				strToDrawHere = strB.toString();
				strB = null;

			}
		}

		// Undoes the temporary mirroring applied at the start for rotated text.
		if (isRotatedText) {
			matrix = (AffineTransform) mirrorTransformInstance.clone();
			graphics.setTransform(matrix);
		}
	}

	/**
	 * Path, fill, stroke and clip callbacks are empty because only text positions are collected.
	 */
	public void fillPath() {
	}

	public void strokePath(String operatorName) {
	}

	public void closePath() {
	}


	public void moveTo(float x, float y) {
	}

	public void lineTo(float x0, float y0) {
	}

	public void curveTo_v(float x, float y, float x2, float y2) {
	}

	public void curveTo_y(float x, float y, float x3, float y3) {
	}

	public void curveTo_c(float x, float y, float x2, float y2, float x3,
			float y3) {
	}

	public void rectangleTo(double xVal, double yVal, double width, double heigth) {
	}


	public void clipPath() {
	}

	/**
	 * Releases the scratch graphics; it needs startProcessing to have run first, since graphics is
	 * created there.
	 */
	public void dispose() {
		graphics.dispose();
		image.flush();
		graphics = null;
		image = null;
	}

	/**
	 * Text inside a form is collected into the same line map by parsing the form's bytes with this
	 * device as the target.
	 */
	public void drawFormXObject(PdfStream formObjectStream,
			String resourceName, Map pageRscOfCurrentRsc) throws IOException,
			PdfException {

		boolean pushed = false;
		PdfDict drawFmXObject = formObjectStream.getDictionary();
		PdfName gsName = new PdfName("Resources");
		PdfObject resourcesOfDrawFmXObject = getObject(drawFmXObject
				.getValue(gsName));

		// Only a dictionary Resources entry is pushed, and pushed records it so the pop at the end
		// matches.
		if (resourcesOfDrawFmXObject != null)
			if (resourcesOfDrawFmXObject instanceof PdfDict) {
				pushed = true;
				pushToMiscResourceStack(resourcesOfDrawFmXObject);
			}

		decompressStream(formObjectStream);
		ByteBuffer buffer = formObjectStream.getBuffer();
		byte[] contentToDraw = null;

		PdfName matrixName = new PdfName("Matrix");
		PdfObject matrixObject = getObject(drawFmXObject.getValue(matrixName));

		PdfName bboxName = new PdfName("BBox");
		PdfObject bboxObject = getObject(drawFmXObject.getValue(bboxName));

		// The wrapped bytes are parsed only when the helper returns them; the resource pop still
		// runs afterwards.
		if ((contentToDraw = getFormXObjectBytesForRendering(buffer,
				matrixObject, bboxObject)) != null) {
			processContentBytes(contentToDraw);

		}
		if (pushed)
			popFromMiscResourceStack();

	}

	// wraps the form content in q ... Q, preceded by its matrix when present
	protected byte[] getFormXObjectBytesForRendering(ByteBuffer buffer,
			PdfObject formObjectMatrix, PdfObject formObjectBBox) {

		// The output is "q " + either ("q " + matrix operands + two spaces + content + " Q ") or
		// (content + " "), followed by "Q ".
		byte[] cm = null;

		String str = "";
		if ((formObjectMatrix != null)
				&& (formObjectMatrix instanceof PdfArray)) {
			// Entries 4 and 5 are read as numbers and put back as PdfFloat before the list items
			// are joined by their string forms and followed by the string returned by
			// FdfParser.decodeString.
			List matrixList = ((PdfArray) formObjectMatrix).getList();
			float e = ((PdfNumber) matrixList.get(4)).getFloat();
			float f = ((PdfNumber) matrixList.get(5)).getFloat();

			matrixList.set(4, new PdfFloat(e));
			matrixList.set(5, new PdfFloat(f));

			if (matrixList.size() > 0) {
				Iterator iterator = matrixList.iterator();
				while (iterator.hasNext()) {
					str = str + iterator.next();
				}
				str = str + FdfParser.decodeString("");
			}
			cm = str.trim().getBytes();
		}

		// Copies limit() bytes of the decompressed stream into an array for wrapping.
		byte[] bytes = new byte[buffer.limit()];
		buffer.get(bytes, 0, buffer.limit());

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		baos.write('q');
		baos.write(' ');

		if (cm != null) {
			baos.write('q');
			baos.write(' ');

			baos.write(cm, 0, cm.length);
			baos.write(' ');

			baos.write(' ');

			baos.write(bytes, 0, bytes.length);

			baos.write(' ');
			baos.write('Q');
			baos.write(' ');

		} else {
			baos.write(bytes, 0, bytes.length);
			baos.write(' ');
		}
		baos.write('Q');
		baos.write(' ');

		return baos.toByteArray();

	}

	private void processContentBytes(byte[] contentToDraw)
			throws IOException, PdfException {
		// A fresh parser over the given bytes with this device, so nested forms reach
		// drawFormXObject again through createImage.
		ContentStreamParser parser = new ContentStreamParser(this,
				contentToDraw);
		parser.processContentStream();
	}

	public void drawImageXObject(PdfStream imageStream,
			boolean inlineImageCHeck) throws IOException, PdfException {
	}

	public void drawInlineImage(byte[] ImageBytes) throws IOException,
			PdfException {
	}

	public void fillPathUsingEvenOddRule() {
	}

	public void fillStrokePathUsingEvenOddRule() {
	}

	public void fillStrokePathUsingNonZeroWindingRule() {
	}

	public void closeFillStrokePathUsingEvenOddRule() {
	}

	public void closeFillStrokePathUsingNonZeroWindingRule() {
	}

	public void setGraphicsPattern(PdfDict patternResources,
			byte[] patternContentStream, PatternCell patternCell)
			throws IOException, PdfException {
	}

	protected void createImage(PdfStream imageStream, String resourceName,
			Map pageRscOfCurrentRsc) throws PdfException, IOException {
		// only form XObjects are processed for text
		PdfDict imageDict = imageStream.getDictionary();
		Map imageMap = imageDict.getMap();

		// Only a Subtype equal, ignoring case, to the name returned by
		// PdfBoundingRect.decodeString is parsed as a form; other XObjects are ignored.
		PdfName type = (PdfName) imageMap.get(new PdfName("Subtype"));

		if (type.getName().equalsIgnoreCase(PdfBoundingRect.decodeString(""))) {
			drawFormXObject(imageStream, resourceName, pageRscOfCurrentRsc);
		}
	}

	public void clipPathUsingEvenOddRule() {
	}

	public void clipPathUsingNonZeroWindingRule() {
	}

	/**
	 * Errors go to the handler with the cache object from the constructor; with no handler they
	 * are dropped.
	 */
	public void sendRenderError(Throwable t) {
		if (renderErrorHandler != null)
			renderErrorHandler.onRenderError(cachedObject, t);
	}

	/**
	 * Each line in ascending key order is laid out and its text appended, e.g. a first line
	 * "Hello" without the closing string gets the separator, so lineOffsets[0] is 0 and
	 * charCounts[0] is 6.
	 */
	public void endOfPage()  {
		pageText = new StringBuffer();
		lowerCaseText = new StringBuffer();

		lineOffsets = new int[textLinesByY.size()];
		charCounts = new int[textLinesByY.size()]; // no. of chars in each line
		if (!textLinesByY.isEmpty()) {
			int fragCounter = 0;
			int tmpCursor = 0;
			Iterator it = textLinesByY.values().iterator();
			String fragString = null;
			PageTextLayout textLayout = null;

			while (it.hasNext()) {
				textLayout = (PageTextLayout) it.next();
				textLayout.layout();
				fragString = textLayout.text;
				tmpCursor = fragString.length();
				lineOffsets[fragCounter] = pageText.length();

				// Lines already ending in the string returned by PdfBoundingRect.decodeString are
				// appended as is and counted at their own length; others get a separator and one
				// extra count.
				if (fragString.endsWith(PdfBoundingRect.decodeString("")))
					 {
					pageText.append(fragString);
					lowerCaseText.append(fragString.toLowerCase());
				} else {
					pageText.append(fragString + FdfParser.decodeString(""));
					lowerCaseText.append(fragString.toLowerCase()
							+ PdfBoundingRect.decodeString(""));
					tmpCursor = tmpCursor + 1;
				}
				charCounts[fragCounter++] = tmpCursor;
			}
		}

		// Keys are copied in the same ascending order used for the arrays above.
		Iterator iterator = textLinesByY.keySet().iterator();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			orderedKeys.add(key);
		}
	}


}
