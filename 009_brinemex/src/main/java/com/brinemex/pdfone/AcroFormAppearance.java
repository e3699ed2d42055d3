/*
 * Builds PDF form XObject appearance streams for AcroForm fields. getAppearance dispatches on the
 * field's type code to one of four builders. Each builder takes the box size from the field's
 * Rect, gets a font name and size from defaultAppearance, sizes text automatically when that size
 * is 0, and writes background, border and text into a content stream. The stream's dictionary
 * holds BBox, Matrix, Type, Subtype, Length and, when present, Resources. The constructor stores
 * one resolved entry of the document's AcroForm dictionary in acroForm, which is attached as
 * Resources and searched under Font by autoFontSize and getFontForField. Builders also write
 * normalized values back into the passed field.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.levigo.jbig2.util.JBIG2Exception;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Its only state is acroForm, which is fixed in the constructor, so one instance can build
 * appearances for many fields of the same document.
 */
class AcroFormAppearance {

	/**
	 * Stays null when the catalog has no AcroForm entry. In that case getFontForField always
	 * returns PdfFont.create(1, size), autoFontSize goes straight to fitFontSize, and no stream
	 * gets a Resources entry.
	 */
	PdfDict acroForm;

	/**
	 * Removes the first and last character of text, so text must be at least two characters long
	 * or substring throws. Only a font with hasEncodingDiffs and leading 4 is cast to
	 * CidViewerFont and converts the inner text, through the embedded or non-embedded routine
	 * chosen by isFontProcessorFont. Any other font returns the inner text unchanged: a
	 * five-character input gives back its middle three.
	 */
	protected String getTextFromCurly(String text, PdfFontBase base) throws PdfException {
		String inner = text.substring(1, text.length() - 1);
		if(base.hasEncodingDiffs && base.leading == 4) {
			CidViewerFont cidFont = (CidViewerFont) base;
			if(base.isFontProcessorFont()) {
				return cidFont.getCIDTextForEmbFont(inner, false, null);
			} else {
				return cidFont.getCIDTextForNonEmbFont(inner, false, null);
			}
		}
		return inner;
	}

	/**
	 * Null or blank input is replaced by the empty string, and splitting that still yields a
	 * one-element array, so callers can index lines[0] on an empty value. Newlines are rewritten
	 * as carriage returns before the split, so one character stands for both kinds of line end.
	 */
	private String[] splitLines(String value){
		if (value == null || value.trim().equals(""))
			value = "";
		value = value.replace('\n', '\r');
		return value.split(PdfGraphicsState.A(""));
	}
	/**
	 * Scales each RGB component from 0..255 to 0..1, so 255 becomes 1.0 and 128 becomes 0.5019608;
	 * a null color returns a fixed string instead of three values.
	 */
	private String colorToString(Color aColor){
		if (aColor == null) return JBIG2Exception.A("");
		return String.valueOf(aColor.getRed()/255f) + PdfGraphicsState.A("")
		+ String.valueOf(aColor.getGreen()/255f) + JBIG2Exception.A("")
		+ String.valueOf(aColor.getBlue()/255f);
	}
	/**
	 * Breaks aString into lines no wider than maxWidth. It measures ever longer prefixes with
	 * measureTextWidth until one reaches maxWidth, backs up to the last space before that point,
	 * cuts there, and repeats on the remainder until it is empty. Example with 10 units per
	 * character and maxWidth 100: "aaaa bbbbbbbbbb" overflows at 10, backs up to the space at 4
	 * and cuts "aaaa". The remainder " bbbbbbbbbb" has no inner space, so it cuts at 10 giving
	 * "bbbbbbbbb" after trimming, then "b". Zero- or one-character strings return unmeasured.
	 */
	String[] wrapText(String aString, Object aFont, float aSize, float maxWidth) throws PdfException, IOException {
		int lastFitting = 0;
		String nextStr;
		ArrayList <String>lines = new ArrayList();
		if (aString.length() <= 1)
			return (new String[] {aString});
		String strUnderProcess = aString;
		float textWidth = 0f;
		while (strUnderProcess.length() > 0){
			int pos = 0;
			// find the first position at which the text no longer fits
			for (pos = 0; pos <= aString.length(); pos++){
				textWidth = measureTextWidth(aString.substring(0, pos), aFont, aSize);
				if (textWidth >= maxWidth){
					break;
				}
			}
			// When no prefix overflows, the for loop leaves pos at length + 1, so it is clamped
			// back to the string length.
			lastFitting = pos > aString.length() ? aString.length() : pos;
			int cut = lastFitting;
			// When even the whole string reaches maxWidth, the backward space search starts at the
			// last character, because charAt(length) would be out of range.
			if (lastFitting >= aString.length() && textWidth >= maxWidth){
				lastFitting = aString.length() - 1;
			}
			// move back to the previous space, if any
			while (lastFitting > 0 && lastFitting < aString.length() && aString.charAt(lastFitting) != ' ')
				lastFitting--;
			// If the search reaches index 0 without finding a space, cut stays at the overflow
			// position, so a word longer than the line is split mid-word.
			if (lastFitting > 0)
				cut = lastFitting;
			nextStr = aString.substring(0, cut);
			lines.add(nextStr);
			aString = aString.substring(cut);
			strUnderProcess = aString;
		}
		String[] stringsArr = new String[lines.size()];
		for (int i = 0; i < lines.size(); i++){
			// Trimming drops the space that the cut leaves at the start of the following line.
			stringsArr[i] = lines.get(i).trim();
		}
		return stringsArr;
	}
	/**
	 * Returns two values by filling the caller's StringBuffer and one-element array. Null or blank
	 * input leaves both untouched, so fontSize[0] keeps its default of 0 and callers then size the
	 * text automatically.
	 */
	private void parseFontAndSize(String appString, StringBuffer fontName,
			float[] fontSize) {
		if (appString == null || appString.trim().equals(""))
			return;
		StringTokenizer tokens = new StringTokenizer(appString);
		String[] words = new String[tokens.countTokens()];
		int idx = 0;
		int TfIdx = -1;
		while (tokens.hasMoreTokens()) {
			words[idx] = tokens.nextToken();
			if (words[idx].trim().equals("")){
				TfIdx = idx;
			}
			idx++;
		}
		if (TfIdx == -1)
			return;
		// The name and size must be the two tokens before index TfIdx, so an index of 0 or 1 sets
		// neither.
		if (TfIdx - 2 > -1){
			fontName.append(words[TfIdx - 2]);
			try {
				// Only whole-number sizes parse. A value such as 9.5 throws and becomes 0, the
				// same value callers treat as a request for automatic sizing.
				fontSize[0] = Integer.parseInt(words[TfIdx - 1]);
			} catch (NumberFormatException ex){
				fontSize[0] = 0f; //auto size
			}
		}
	}
	/**
	 * Returns one advance width per character in text-space units, that is table values divided by
	 * 1000, so a table entry of 500 gives 0.5. Multiplying these by the font size, as weightedSum
	 * does, gives the width in user units. One of three lookups is chosen from the font's fields.
	 */
	private float[] getCharWidths(String aString, PdfFontBase aFont) throws PdfException{
		int decodedIntValue;
		int matrixFontIdx = -1;
		char currChar;
		int firstChar = aFont.glyphCount;
		int i = 0;
		float charWidth = 0f;
		float[] charWidths = new float[aString.length()];
		// leading 4: the character code indexes fontMatrix directly. A missing table, a code past
		// its end, or an entry equal to Integer.MIN_VALUE falls back to aFont.ascent.
		if(aFont.leading == 4) {
			for(i = 0 ; i < aString.length() ; i++) {
				currChar =aString.charAt(i);
				if (aFont.fontMatrix == null || currChar < 0 || currChar >= aFont.fontMatrix.length){
					charWidth = aFont.ascent;
				} else {
					charWidth = aFont.fontMatrix[currChar];
					if (charWidth == Integer.MIN_VALUE)
						charWidth = aFont.ascent;
				}
				charWidths[i] = charWidth/1000f;
			}
			return charWidths;
		} else {
			// This branch needs all of the following: leading 1, not a font-processor font, a
			// baseEncoding other than ZapfDingbats or Symbol, glyphCount 32, and a 315-entry
			// fontMatrix. Widths then come from StandardFont first.
			if (aFont.leading == 1 && !aFont.isFontProcessorFont() && 
					!aFont.baseEncoding.equalsIgnoreCase("ZapfDingbats") && 
					!aFont.baseEncoding.equalsIgnoreCase("Symbol") && 
					aFont.glyphCount == 32 && aFont.fontMatrix.length == 315){
				//non-embedded standard font
				for (i = 0; i < aString.length(); i++){
					charWidth = ((StandardFont) aFont).getWidthForForNonEmbChar(aString.charAt(i));
					// A result of -1 means StandardFont has no width for the character, so the
					// table lookup below is used instead.
					if (charWidth != -1f){
						charWidths[i] = charWidth/1000f;
						continue;
					}
					decodedIntValue = aString.charAt(i);
					if (decodedIntValue < 0){
						decodedIntValue = 129 - Math.abs(decodedIntValue) + (127);
					}
					// The index is the distance from glyphCount: code 65 with glyphCount 32 gives
					// index 33. A code below glyphCount, such as 10, gives 32 - 10 = 22 rather
					// than a negative index.
					if (decodedIntValue >= firstChar){
						matrixFontIdx = decodedIntValue - firstChar;
					} else
						matrixFontIdx = firstChar - (int) decodedIntValue;

					// A missing table or an index past its end falls back to aFont.stemV.
					if (aFont.fontMatrix == null || matrixFontIdx >= aFont.fontMatrix.length){
						charWidth = aFont.stemV;
					} else
						charWidth = aFont.fontMatrix[matrixFontIdx];
					charWidths[i] = charWidth/1000f;
				}
				return charWidths;
			}
			// Every other font uses the same offset lookup for every character, without asking
			// StandardFont.
			for (i = 0; i < aString.length(); i++){
				decodedIntValue = aString.charAt(i);
				if (decodedIntValue < 0){
					decodedIntValue = 129 - Math.abs(decodedIntValue) + (127);
				}
				if (decodedIntValue >= firstChar){
					matrixFontIdx = decodedIntValue - firstChar;
				} else
					matrixFontIdx = firstChar - (int) decodedIntValue;

				if (aFont.fontMatrix == null || matrixFontIdx >= aFont.fontMatrix.length){
					charWidth = aFont.stemV;
				} else
					charWidth = aFont.fontMatrix[matrixFontIdx];
				charWidths[i] = charWidth/1000f;
			}
		}
		return charWidths;
	}
	/**
	 * Sets the font to the requested size, measures s, then restores the old size, so a PdfFont
	 * shared across calls keeps its state. Both sizes are cast to int, so a size of 10.8 is
	 * measured as 10.
	 */
	private float getTextWidthAtSize(PdfFont font, float size, String s) {
		int prevSize = (int) font.getSize();
		font.setSize((int) size);
		size = (float) font.getWidth(s, 1);
		font.setSize(prevSize);
		return size;
	}
	/**
	 * Picks a size when the appearance asked for 0. An empty string gets 10. The box width first
	 * loses twice the border width: a 100-wide box with border 2 leaves 96. If the font is found
	 * in the resource Font dictionary, the size starts at boxHeight - 1 and drops by 1 until the
	 * summed advance fits. Otherwise fitFontSize does the same with a standard font.
	 */
	private float autoFontSize(String aString, int noOfLines, String fontName, float boxWidth, float boxHeight, 
			PdfFormField field, PdfPage pdfPage) throws IOException, PdfException  {
		float newFontSize = 10f;

		if (aString.equals("")) return newFontSize;
		boxWidth = (float) (boxWidth - field.borderWidth*2);
		if (acroForm == null)
			return fitFontSize(aString, noOfLines, fontName, newFontSize, boxWidth, boxHeight, field, pdfPage);
		// The resolved Font entry and font entry are cast to PdfDict. The key is fontName without
		// its first character, so fontName must not be empty.
		PdfDict fontDR = (PdfDict) pdfPage.originDoc.reader.resolve(acroForm.getValue(new PdfName("Font")));
		PdfDict d= null;
		if (fontDR != null) {
			d = (PdfDict) pdfPage.originDoc.reader.resolve(fontDR.getValue(new PdfName(fontName.substring(1))));
			if (d != null) { 
				// The viewer font is built at size 10, but getCharWidths returns per-unit widths,
				// so that size does not affect the fit.
				ViewerFontBuilder fb = new ViewerFontBuilder(fontName, 10f, d, pdfPage);
				PdfFontBase aFont = fb.createViewerFont(); 
				float[] charWidths = getCharWidths(aString, aFont);
				float widthAtCurrentFontSize = boxHeight - 1f;
				float totalAdvance = weightedSum(widthAtCurrentFontSize, charWidths);
				while (totalAdvance > boxWidth){
					widthAtCurrentFontSize -= 1f;
					totalAdvance = weightedSum(widthAtCurrentFontSize, charWidths);
				}
				newFontSize = widthAtCurrentFontSize;
				// The fit for one line is shared among all lines and never drops below 5. A fit of
				// 18 over 3 lines gives 6; a fit of 12 over 3 lines gives 4, which is raised to 5.
				if (noOfLines > 0) newFontSize = newFontSize/noOfLines;
				if (newFontSize < 5f) newFontSize = 5f;
				return newFontSize;
			}
		} 
		return fitFontSize(aString, noOfLines, fontName, newFontSize, boxWidth, boxHeight, field, pdfPage);
	}
	/**
	 * Used when no resource font is found. It measures with PDFUtils.createStandardFont, starting
	 * at boxHeight - 1 and shrinking in whole steps while the string is wider than boxWidth. It
	 * then applies the same division by noOfLines and the same floor of 5 as autoFontSize.
	 */
	private float fitFontSize(String aString, int noOfLines, String fontName, 
			float newFontSize, float boxWidth, float boxHeight, PdfFormField field, PdfPage pdfPage) 
	throws IOException, PdfException  {
		boxWidth = (float) (boxWidth - field.borderWidth*2);

		newFontSize = boxHeight - 1f;
		PdfFont font = PDFUtils.createStandardFont((int) newFontSize);
		double aStringWidth = font.getWidth(aString, 1);
		while (aStringWidth > boxWidth){
			newFontSize -= 1f;
			// setSize takes an int, so a box height of 20.5 starts the search at 19.5 but is
			// measured as 19.
			font.setSize((int) (newFontSize));
			aStringWidth = font.getWidth(aString, 1);
		}
		if (noOfLines > 0) newFontSize = newFontSize/noOfLines;
		if (newFontSize < 5) newFontSize = 5f;
		return newFontSize;
	}
	/**
	 * Compares character counts, not measured widths. On a tie the earlier line wins, and an empty
	 * array gives 0.
	 */
	private int indexOfLongestLine(String[] someLines) {
		int maxSize = 0;
		int maxSizeIdx = 0;
		for (int i = 0; i < someLines.length; i++){
			if (maxSize < someLines[i].length()){
				maxSize = someLines[i].length();
				maxSizeIdx = i;
			}
		}
		return maxSizeIdx;
	}
	/**
	 * A value that, once trimmed, starts and ends with the two marker strings is decoded by
	 * getTextFromAngle. A value that does not start with the first marker gets two added
	 * characters around it, which getTextFromCurly then strips again. A value that starts with the
	 * marker but does not end with the closing one goes to getTextFromCurly as it is, and loses
	 * its own first and last characters.
	 */
	private String getTextFromValue(String value, PdfFontBase font) throws PdfException {
		if ( value.trim().startsWith(PdfGraphicsState.A("")) &&  value.trim().endsWith(JBIG2Exception.A("")))
			return getTextFromAngle(value, font);
		if ( !value.startsWith(PdfGraphicsState.A("")))
			value = JBIG2Exception.A("") + value + PdfGraphicsState.A("");
		return getTextFromCurly(value, font);
	}
	/**
	 * Measures a string at fontSize for whatever getFontForField returned. Viewer fonts decode the
	 * string through getTextFromValue and sum their table widths. A PdfFont measures directly. Any
	 * other object, including null, is replaced by PdfFont.create(1, size).
	 */
	float measureTextWidth(String aString, Object aFont, float fontSize) throws PdfException, IOException{
		float size;
		PdfFont stdFont;
		if (aFont instanceof PdfFontBase) {
			PdfFontBase base = (PdfFontBase) aFont;
			aString = getTextFromValue(aString, base);
			float[] charWidths = getCharWidths(aString, base);
			return weightedSum(fontSize, charWidths);
		} else if (aFont instanceof PdfFont){
			stdFont = (PdfFont) aFont;
			size = getTextWidthAtSize(stdFont, fontSize, aString);
			return size;
		} else {
			stdFont = PdfFont.create(1, (int) fontSize);
			size = getTextWidthAtSize(stdFont, fontSize, aString);
			return size;
		}
	}
	/**
	 * Builds the text field appearance in this order: clamp borderWidth to a whole non-negative
	 * number; cut textValue to maxLength and mask it for password fields (both written back to the
	 * field); take the box from Rect, swapping width and height for rotation 90 or 270; parse font
	 * and size; size automatically when needed; measure the widest line; build the dictionary;
	 * then write background, border and text.
	 */
	private PdfStream createTextFieldAppearance(PdfFormTextField field, 
			PdfPage pdfPage) throws IOException, PdfException {
		StringBuffer tfBuffer = new StringBuffer();

		String xObjHeader = "";
		float[] charWidths = null;
		if (field.borderWidth < 0) field.borderWidth = 0;
		field.borderWidth = Math.floor(field.borderWidth);
		if (field.getValue() != null){
			// A maxLength below 1 means no limit. With maxLength 5, "abcdefg" is stored back as
			// "abcde".
			if (field.maxLength >= 1 && field.textValue.length() > field.maxLength)
				field.textValue = field.textValue.substring(0, field.maxLength);
			String t = field.textValue;
			if (field.isPasswordField()){
				// mask every character of the value
				field.textValue = "";
				for (int j = 0; j < t.length(); j++){
					// Appends one mask string per original character, so the masked value keeps
					// the original length.
					field.textValue += JBIG2Exception.A("");
				}
			}
		}
		// Rect entries 0 to 3 are read as two opposite corners. Math.abs makes the size the same
		// whichever corner comes first, and each entry must be a PdfNumber.
		float boxWidth = Math.abs(((PdfNumber) field.rectArray.getList().get(2)).getFloat() - 
				((PdfNumber) field.rectArray.getList().get(0)).getFloat());
		float boxHeight = Math.abs(((PdfNumber) field.rectArray.getList().get(3)).getFloat() - 
				((PdfNumber) field.rectArray.getList().get(1)).getFloat());
		if (field.rotation == 270 || field.rotation == 90){
			// Width and height are swapped
			float tmpVal = boxWidth;
			boxWidth = boxHeight;
			boxHeight = tmpVal;
		}
		String textColorStr = PdfGraphicsState.A("");
		float[] fontSizeArr = new float[1];
		StringBuffer fontNameSBuf = new StringBuffer();
		parseFontAndSize(field.defaultAppearance, fontNameSBuf, fontSizeArr);
		String fontName = fontNameSBuf.toString();
		if (fontName == null || fontName.trim().equals("")) fontName = JBIG2Exception.A("");
		float fontSize = fontSizeArr[0];
		String numFormat = extractNumberFormat(field.defaultAppearance);
		if (numFormat == null) numFormat = PdfGraphicsState.A("");
		// From here on textValue is non-null, so splitLines and the replace calls below cannot
		// fail on it.
		if (field.textValue == null) 
			field.textValue = "";
		String[] lines = splitLines(field.textValue);
		int maxLenIdx = 0;
		int noOfLines = 1;
		String widestLine = "";
		// For single-line fields maxLenIdx stays 0 and noOfLines stays 1, whatever the split
		// returned.
		if (field.isMultiline()){
			maxLenIdx = indexOfLongestLine(lines);
			noOfLines = lines.length;
		}
		if (fontSize == 0){
			if (field.isMultiline()) {
				fontSize = autoFontSize(lines[maxLenIdx], noOfLines, fontName, boxWidth, boxHeight, 
						field, pdfPage);
			} else {
				fontSize = autoFontSize(field.textValue.replace('\r', ' '), 1, fontName, boxWidth, boxHeight, 
						field, pdfPage);
			}
		}
		if (field.isMultiline())
			widestLine = lines[maxLenIdx];
		else widestLine = field.textValue.replace('\r', ' ');
		float textWidth = 0f;
		Object f = getFontForField(fontName, fontSize, pdfPage);
		boolean isEncrypted = false;
		// Viewer fonts with encoding differences and leading 4 set isEncrypted, so their text is
		// later written as hex rather than as an escaped literal string.
		if (f instanceof PdfFontBase) {
			PdfFontBase base = (PdfFontBase) f;
			charWidths = getCharWidths(widestLine, base);
			textWidth = weightedSum(fontSize, charWidths);
			isEncrypted = base.hasEncodingDiffs && base.leading == 4;
		} else { //PdfFont
			// With a non-viewer font the size is recomputed here even when defaultAppearance gave
			// a fixed size.
			if (field.isMultiline()) {
				fontSize = autoFontSize(lines[maxLenIdx], noOfLines, fontName, boxWidth, boxHeight, 
						field, pdfPage);
			} else {
				fontSize = autoFontSize(field.textValue.replace('\r', ' '), 1, fontName, boxWidth, boxHeight,
						field, pdfPage);
			}
			if (f instanceof PdfFont) {
				PdfFont stdFont = (PdfFont) f;
				textWidth = getTextWidthAtSize(stdFont, fontSize, widestLine);
			} else {
				PdfFont stdFont = PdfFont.create(1, (int) fontSize);
				textWidth = getTextWidthAtSize(stdFont, fontSize, widestLine);
			}
		}
		String fontStr = fontName + ' ' + String.valueOf(fontSize) + JBIG2Exception.A("");
		textColorStr = fontStr + ' ' + numFormat;

		// BBox is [0 0 boxWidth boxHeight] in the form's own coordinates, with the width and
		// height already swapped for rotation 90 or 270.
		ArrayList a = new ArrayList();
		a.add(new PdfInteger(0));
		a.add(new PdfInteger(0));
		a.add(new PdfFloat(boxWidth)); 
		a.add(new PdfFloat(boxHeight));
		Hashtable h = new Hashtable();
		h.put(new PdfName("BBox"), new PdfArray(a));

		// Matrix [0 1 -1 0 boxHeight 0] maps (x, y) to (boxHeight - y, x). The corners (0,0) and
		// (boxWidth, boxHeight) land at (boxHeight, 0) and (0, boxWidth), so the rotated box stays
		// in positive coordinates; the 180 and 270 matrices translate in the same way. Any other
		// rotation value gets no Matrix entry.
		switch (field.getRotationForAppearance(pdfPage)){
		case 90:
			h.put(new PdfName("Matrix"), new PdfArray(new double[] {0,1,-1,0,boxHeight,0}));
			break;
		case 180:
			h.put(new PdfName("Matrix"), 
					new PdfArray(new double[] {-1,0,0,-1,boxWidth,boxHeight}));
			break;
		case 270:
			h.put(new PdfName("Matrix"), new PdfArray(new double[] {0,-1,1,0,0,boxWidth}));
			break;
		case 0:
			h.put(new PdfName("Matrix"), new PdfArray(new double[] {1,0,0,1,0,0}));
			break;
		default: 
			break;	
		}
		if (acroForm != null)
			h.put(new PdfName("Resources"), acroForm);
		h.put(new PdfName("Type"), new PdfName("XObject"));
		h.put(new PdfName("Subtype"), new PdfName("Form"));

		double xOrigin = 0d;
		double yOrigin = 0d;

		// Alignment 1 centres, 2 right-aligns and anything else left-aligns. With box width 100,
		// border 1 and text width 40: centre gives 98/2 - 20 = 29, right gives 100 - 40 - 1 = 59,
		// and left gives 2.
		if (field.alignment == 1){
			xOrigin = (boxWidth - field.borderWidth*2)/2 - textWidth/2;
		} else if (field.alignment == 2){
			xOrigin = boxWidth - textWidth - field.borderWidth;
		} else xOrigin = field.borderWidth + 1;
		// Single-line text sits near the middle. With height 20, border 1 and size 10 the baseline
		// is 18/2 - 2.5 = 6.5. Multiline text starts at the top instead: 20 - 2 - 10 = 8.
		yOrigin = (boxHeight - field.borderWidth*2)/2 - fontSize/4;
		if (field.isMultiline()){
			yOrigin = boxHeight - field.borderWidth*2 - fontSize;	
		}

		tfBuffer.append(xObjHeader);
		if (field.backgroundColor != null){
			tfBuffer.append(" " + colorToString(field.backgroundColor) + PdfGraphicsState.A(""));
		} else
			tfBuffer.append(" " + colorToString(Color.WHITE) + JBIG2Exception.A(""));

		if (field.borderColor != null){
			tfBuffer.append(" " + colorToString(field.borderColor) + PdfGraphicsState.A(""));
		}

		// Border widths above 1 become 2w - 2, so 3 becomes 4, while 0 and 1 stay. The rectangle
		// is inset by this amount on every side: a 100 by 20 box with inset 4 gives 4 4 92 12.
		float mlWidth = (float) field.borderWidth;
		if (mlWidth > 1)
			mlWidth = (float) field.borderWidth * 2.0f - 2.0f;
		tfBuffer.append((int) mlWidth + JBIG2Exception.A(""));
		tfBuffer.append(mlWidth + " " + mlWidth + " " + (boxWidth - mlWidth * 2) + " " + 
				(boxHeight - mlWidth * 2) + PdfGraphicsState.A(""));
		// Which of four endings is appended depends on whether a background color, a border color,
		// both or neither are set.
		if (field.backgroundColor == null && field.borderColor == null)
			tfBuffer.append(JBIG2Exception.A(""));
		else if (field.backgroundColor == null)
			tfBuffer.append(PdfGraphicsState.A(""));
		else if (field.borderColor == null)
			tfBuffer.append(JBIG2Exception.A(""));
		else tfBuffer.append(PdfGraphicsState.A(""));
		tfBuffer.append((int) mlWidth + JBIG2Exception.A(""));
		tfBuffer.append(mlWidth + " " + mlWidth + " " + (boxWidth - mlWidth * 2) + " " + 
				(boxHeight - mlWidth * 2) + PdfGraphicsState.A(""));
		tfBuffer.append(JBIG2Exception.A(""));

		if (field.textValue != null){
			tfBuffer.append(PdfGraphicsState.A(""));
			tfBuffer.append(JBIG2Exception.A(""));
			tfBuffer.append(" " + fontName);
			tfBuffer.append(" " + fontSize + " ");
			tfBuffer.append(" " + numFormat);
			tfBuffer.append(" " + fontSize + " ");
			tfBuffer.append(" " + 0 + " " + (yOrigin) + " ");
			String text = "";
			if (field.isMultiline()){
				for (int i = 0; i < lines.length; i++){
					// Each source line is wrapped to the inner width, box width minus twice the
					// border. Each wrapped piece is then measured again so that it can be aligned
					// on its own.
					String[] wrappedLines = wrapText(lines[i], f, fontSize, 
							(float) (boxWidth - field.borderWidth*2));
					for (int j = 0; j < wrappedLines.length; j++){
						textWidth = measureTextWidth(wrappedLines[j], f, fontSize);
						if (field.alignment == 1){
							xOrigin = (boxWidth - field.borderWidth*2)/2 - textWidth/2;
						} else if (field.alignment == 2){
							xOrigin = boxWidth - field.borderWidth - textWidth;
						} else xOrigin = field.borderWidth + 1;
						// The horizontal move is relative. The negative move appended after the
						// text brings x back, so every line's offset is taken from the same left
						// edge.
						tfBuffer.append(" " + xOrigin + " " + 0 + " ");
						String textStr = "";
						if (isEncrypted){
							text = PdfTextString.toHex(wrappedLines[j]);
							textStr = PdfString.toHexString(text);
						} else {
							text = PdfString.escape(wrappedLines[j]);
							textStr = PdfString.toLiteral(text);
						}
						tfBuffer.append(" " + textStr);
						tfBuffer.append(PdfGraphicsState.A(""));
						tfBuffer.append(JBIG2Exception.A(""));
						tfBuffer.append(" " + (-xOrigin) + " " + 0 + " "); //reset the x pos
					}
				}
			} else {
				tfBuffer.append(" " + xOrigin + " " + 0 + " ");
				String value = field.textValue.replace('\r', ' ');
				String textStr = "";
				if (isEncrypted){
					text = PdfTextString.toHex(value);
					textStr = PdfString.toHexString(text);
				} else {
					value = PdfString.escape(value);
					textStr = PdfString.toLiteral(value);
				}
				tfBuffer.append(" " + textStr);
				tfBuffer.append(PdfGraphicsState.A(""));
			}
			tfBuffer.append(JBIG2Exception.A(""));
		}
		// The viewer font is built afresh by getFontForField on each call, so it is disposed once
		// the stream text is complete.
		if (f instanceof PdfFontBase) {
			PdfFontBase base = (PdfFontBase) f;
			base.dispose();
		}
		// Length is the byte count of the encoded content, not its character count.
		byte[] bytes = tfBuffer.toString().getBytes(PdfGraphicsState.A(""));
		ByteBuffer bb = ByteBuffer.wrap(bytes);
		h.put(new PdfName("Length"), new PdfInteger(bytes.length));
		final PdfDict ob = new PdfDict(h);
		return  new PdfStream(ob,bb);
	}

	/**
	 * Multiplies every entry by str and adds them up. Widths {0.5, 0.25} at size 12 give 6 + 3 =
	 * 9, and an empty array gives 0.
	 */
	private  float weightedSum(float str, float[] list) {
		float total=0;
		int i=0;
		for (i=0; i<list.length; )
			total += list[i++]*str;
		return total;
	}
	/**
	 * Each display entry is either a String or a list whose second element is the shown text; a
	 * list with fewer than two elements leaves null in its slot. When there are no display values,
	 * a single empty string is returned, so the array is never empty.
	 */
	private String[] getDisplayStrings(PdfFormListBox   field) {
		if (field.getDisplayValues() == null || field.getDisplayValues().size() == 0) 
			return new String[] {""};
		String[] strings = new String[field.getDisplayValues().size()]; 
		for (int i = 0; i < field.getDisplayValues().size(); i++){
			if (field.getDisplayValues().get(i) instanceof String){
				strings[i] = (String) field.getDisplayValues().get(i);
			} else {
				ArrayList entry = (ArrayList) field.getDisplayValues().get(i);
				if (entry != null && entry.size() > 1){
					strings[i] = (String) entry.get(1);
				}
			}
		}
		return strings;
	}

	/**
	 * Follows the text field steps for the caption, with these differences: the caption is always
	 * split into lines, there is no wrapping or maxLength, and every line starts at one origin
	 * that centres the widest line both ways.
	 */
	private PdfStream createPushButtonAppearance(PdfFormPushButton field, PdfPage pdfPage)
	throws IOException, PdfException {
		String textColorStr;
		StringBuffer pbBuffer = new StringBuffer();
		float [] txtWidths = null;
		float[] fontSizeArr = new float[1];

		if (field.borderWidth < 0) field.borderWidth = 0;
		field.borderWidth = Math.floor(field.borderWidth);
		
		float boxWidth = Math.abs(((PdfNumber) field.rectArray.getList().get(2)).getFloat() - 
				((PdfNumber) field.rectArray.getList().get(0)).getFloat());
		float boxHeight = Math.abs(((PdfNumber) field.rectArray.getList().get(3)).getFloat() - 
				((PdfNumber) field.rectArray.getList().get(1)).getFloat());

		if (field.rotation == 270 || field.rotation == 90){
			// Width and height are swapped
			float tmpVal = boxWidth;
			boxWidth = boxHeight;
			boxHeight = tmpVal;
		}
		textColorStr = JBIG2Exception.A("");
		StringBuffer fontNameSBuf = new StringBuffer();
		parseFontAndSize(field.defaultAppearance, fontNameSBuf, fontSizeArr);
		String fontName = fontNameSBuf.toString();
		if (fontName == null || fontName.trim().equals("")) fontName = PdfGraphicsState.A("");
		float fontSize = fontSizeArr[0];

		String numFormat = extractNumberFormat(field.defaultAppearance);
		if (numFormat == null) numFormat = JBIG2Exception.A("");

		int maxLenIdx = 0;
		int noOfLines = 1;
		String widestLine = "";
		// A null caption still yields one empty line through splitLines, so lines[maxLenIdx]
		// exists.
		String[] lines = splitLines(field.caption);
		maxLenIdx = indexOfLongestLine(lines);
		noOfLines = lines.length;


		if (fontSize == 0){
			fontSize = autoFontSize(lines[maxLenIdx], noOfLines, fontName, boxWidth, 
					boxHeight, field, pdfPage);
		}
		widestLine = lines[maxLenIdx];
		float textWidth = 0f;
		Object f = getFontForField(fontName, fontSize, pdfPage);
		boolean isEncrypted = false;
		if (f instanceof PdfFontBase) {
			PdfFontBase base = (PdfFontBase) f;
			txtWidths = getCharWidths(widestLine, base);
			textWidth = weightedSum(fontSize, txtWidths);
			isEncrypted = base.hasEncodingDiffs && base.leading == 4;
		} else { //pdfFont
			// As in the text field, a non-viewer font always gets a recomputed automatic size.
			fontSize = autoFontSize(lines[maxLenIdx], noOfLines, fontName, boxWidth, boxHeight, 
					field, pdfPage);
			if (f instanceof PdfFont) {
				PdfFont stdFont = (PdfFont)f;
				textWidth = getTextWidthAtSize(stdFont, (int) fontSize, widestLine);
			} else {
				PdfFont stdFont = PdfFont.create(1, (int) fontSize);
				textWidth = getTextWidthAtSize(stdFont, fontSize, widestLine);
			}
		}
		ArrayList a = new ArrayList();
		a.add( new PdfInteger(0));
		a.add( new PdfInteger(0));
		a.add(new PdfFloat(boxWidth)); 
		a.add(new PdfFloat(boxHeight));
		Hashtable h = new Hashtable();
		h.put(new PdfName("BBox"), new PdfArray(a));

		switch (field.getRotationForAppearance(pdfPage)){
		case 90:
			h.put(new PdfName("Matrix"), new PdfArray(new double[] {0,1,-1,0,boxHeight,0}));
			break;
		case 180:
			h.put(new PdfName("Matrix"), 
					new PdfArray(new double[] {-1,0,0,-1,boxWidth,boxHeight}));
			break;
		case 270:
			h.put(new PdfName("Matrix"), new PdfArray(new double[] {0,-1,1,0,0,boxWidth}));
			break;
		case 0:
			h.put(new PdfName("Matrix"), new PdfArray(new double[] {1,0,0,1,0,0}));
			break;
		default: 
			break;	
		}
		if (acroForm != null)
			h.put(new PdfName("Resources"), acroForm);
		h.put(new PdfName("Type"), new PdfName("XObject"));
		h.put(new PdfName("Subtype"), new PdfName("Form"));

		double xOrigin = 0d;
		double yOrigin = 0d;

		xOrigin = (boxWidth - field.borderWidth*2)/2 - textWidth/2;
		yOrigin = (boxHeight - field.borderWidth*2)/2 - fontSize/4;


		pbBuffer.append("");

		if (field.backgroundColor != null){
			pbBuffer.append(" " + colorToString(field.backgroundColor) + PdfGraphicsState.A(""));
		} else
			pbBuffer.append(" " + colorToString(Color.WHITE) + JBIG2Exception.A(""));
		if (field.borderColor != null){
			pbBuffer.append(" " + colorToString(field.borderColor) + PdfGraphicsState.A(""));
		}
		float mlWidth = (float) field.borderWidth;
		if (mlWidth > 1)
			mlWidth = (float) field.borderWidth * 2.0f - 2.0f;
		pbBuffer.append((int) mlWidth + JBIG2Exception.A(""));
		pbBuffer.append(mlWidth + " " + mlWidth + " " + (boxWidth - mlWidth * 2) + " " + 
				(boxHeight - mlWidth * 2) + PdfGraphicsState.A(""));
		if (field.backgroundColor == null && field.borderColor == null)
			pbBuffer.append(JBIG2Exception.A(""));
		else if (field.backgroundColor == null)
			pbBuffer.append(PdfGraphicsState.A(""));
		else if (field.borderColor == null)
			pbBuffer.append(JBIG2Exception.A(""));
		else pbBuffer.append(PdfGraphicsState.A(""));
		pbBuffer.append((int) mlWidth + JBIG2Exception.A(""));
		pbBuffer.append(mlWidth + " " + mlWidth + " " + (boxWidth - mlWidth * 2) + " " + 
				(boxHeight - mlWidth * 2) + PdfGraphicsState.A(""));
		pbBuffer.append(JBIG2Exception.A(""));
		if (field.caption != null){ 
			pbBuffer.append(PdfGraphicsState.A(""));
			pbBuffer.append(JBIG2Exception.A(""));
			pbBuffer.append(" " + fontName);
			pbBuffer.append(" " + fontSize + " ");
			pbBuffer.append(" " + numFormat);
			pbBuffer.append(" " + fontSize + " ");
			pbBuffer.append(" " + xOrigin + " " + (yOrigin) + " ");
			String textStr = "";
			String text = "";
			// Multiple lines are written one after another. The piece appended between lines is
			// left out after the last one.
			if (lines.length > 1){
				for (int j = 0; j < lines.length; j++) {
					text = lines[j];
					if (isEncrypted){
						text = PdfTextString.toHex(text);
						textStr = PdfString.toHexString(text);
					} else {
						text = PdfString.escape(text);
						textStr = PdfString.toLiteral(text);
					}
					pbBuffer.append(" " + textStr);
					pbBuffer.append(PdfGraphicsState.A(""));
					if (j+1 < lines.length){
						pbBuffer.append(JBIG2Exception.A(""));
					}
				}
			} else {
				if (isEncrypted){
					text = PdfTextString.toHex(field.caption);
					textStr = PdfString.toHexString(text);
				} else {
					text = PdfString.escape(field.caption);
					textStr = PdfString.toLiteral(text);
				}
				pbBuffer.append(" " + textStr);
				pbBuffer.append(PdfGraphicsState.A(""));
			}
			pbBuffer.append(JBIG2Exception.A(""));
		}
		if (f instanceof PdfFontBase) {
			PdfFontBase base = (PdfFontBase) f;
			base.dispose();
		}
		byte[] bytes = pbBuffer.toString().getBytes(PdfGraphicsState.A(""));
		ByteBuffer bb = ByteBuffer.wrap(bytes);
		h.put(new PdfName("Length"), new PdfInteger(bytes.length));
		final PdfDict ob = new PdfDict(h);
		return new PdfStream(ob,bb);
	}
	/**
	 * First drops spaces, tabs and newlines. CID-style fonts then get the whole string converted,
	 * passing true where getTextFromCurly passes false. Other fonts skip the first character and
	 * decode hex digit pairs up to '>' or the last character. A lone final digit is padded with
	 * '0', so <414> decodes to 0x41 'A' followed by 0x40 '@'. A non-hex digit throws
	 * NumberFormatException.
	 */
	protected String getTextFromAngle(String str, PdfFontBase fnt) throws PdfException {
		char ch;
		int i, k, len;
		StringBuffer tmp = new StringBuffer();
		StringBuffer sb = new StringBuffer();
		String result;
		// drop white space
		for (i = 0; i < str.length(); i++) {
			ch = str.charAt(i);
			if (ch != ' ' && ch != '\t' && ch != '\n')
				tmp.append(ch);
		}
		str = tmp.toString();

		if (fnt.hasEncodingDiffs && fnt.leading == 4) {
			CidViewerFont cfnt = ((CidViewerFont) fnt);
			if(fnt.isFontProcessorFont()) sb.append(cfnt.getCIDTextForEmbFont(str, true, null));
			else sb.append(cfnt.getCIDTextForNonEmbFont(str, true, null));
		} else {
			// decode hex digit pairs, padding an odd last digit with '0'
			for (k = 1, len = str.length() - 1; k < len && str.charAt(k) != '>'; k++) {
				tmp = new StringBuffer(String.valueOf(str.charAt(k++)));
				if (str.charAt(k) != '>')
					tmp.append(str.charAt(k));
				else
					tmp.append('0');
				sb.append((char) Integer.parseInt(tmp.toString(), 16));
			}
		}
		result = sb.toString();
		return result;
	}
	/**
	 * Builds a list box appearance from the display strings, with the size capped at 12 and
	 * selected rows highlighted behind the text. When the rows overflow the box, the list scrolls
	 * so that the first selected row is shown. Every Throwable is rethrown unchanged through
	 * rethrowUnchecked, so nothing is wrapped.
	 */
	private PdfStream createListBoxAppearance( PdfFormListBox   field, PdfPage pdfPage) throws IOException, PdfException {
		StringBuffer lbBuffer = new StringBuffer();
		
		float boxWidth,boxHeight;
		String numFormat;
		try{
			if (field.borderWidth < 0) field.borderWidth = 0;
			field.borderWidth = Math.floor(field.borderWidth);
			boxWidth = Math.abs(((PdfNumber) field.rectArray.getList().get(2)).getFloat() - 
					((PdfNumber) field.rectArray.getList().get(0)).getFloat());
			boxHeight = Math.abs(((PdfNumber) field.rectArray.getList().get(3)).getFloat() - 
					((PdfNumber) field.rectArray.getList().get(1)).getFloat());


			if (field.rotation == 270 || field.rotation == 90){
				// Width and height are swapped
				float tmpVal = boxWidth;
				boxWidth = boxHeight;
				boxHeight = tmpVal;
			}
			JBIG2Exception.A("");
			float[] fontSizeArr = new float[1];
			StringBuffer fontNameSBuf = new StringBuffer();
			parseFontAndSize(field.defaultAppearance, fontNameSBuf, fontSizeArr);
			String fontName = fontNameSBuf.toString();
			if (fontName == null || fontName.trim().equals("")) fontName = PdfGraphicsState.A("");
			float fontSize = fontSizeArr[0];

			numFormat = extractNumberFormat(field.defaultAppearance);
			if (numFormat == null) numFormat = JBIG2Exception.A("");

			int topIndex = 0;
			int maxLenIdx = 0;
			int noOfLines = 1;
			int selIndices[] = null;
			String[] dispStrs = getDisplayStrings(field);
			String[] lines = dispStrs.clone();
			maxLenIdx = indexOfLongestLine(lines);
			noOfLines = lines.length;

			if (fontSize == 0){
				fontSize = autoFontSize(lines[maxLenIdx], noOfLines, fontName, boxWidth, 
						boxHeight, field, pdfPage);
			}
			float maxFontSize = 12f;
			if (fontSize > maxFontSize) fontSize = maxFontSize;
			Color hlColor = new Color(173, 216, 230); //light blue
			if (field.backgroundColor != null && hlColor.getRGB() == field.backgroundColor.getRGB()){
				// highlights would not be visible on a background of the same color
				hlColor = Color.lightGray;
			}
			if (field.getSelectedIndexes().size() > 0){
				// Scrolling is needed only when one font size per row overflows the box: 10 rows
				// at size 12 need 120, which is more than a box 100 high.
				if (lines.length * fontSize > boxHeight){
					//check if any of the selected items are within this height
					//if not adjust top index to that selection.
					int idxsVisible = (int) (boxHeight / fontSize);
					int[] intValues = null;
					if (field.getSelectedIndexes() != null && field.getSelectedIndexes().size() > 0){
						intValues = new int[field.getSelectedIndexes().size()];
						for (int i = 0; i < field.getSelectedIndexes().size(); i++)
							intValues[i] = ((PdfNumber) field.getSelectedIndexes().get(i)).getInt();
					}
					else 
						intValues = new int[0];
					//Do a ascending order of indexes
					Arrays.sort(intValues);
					selIndices = intValues;
					// With 10 rows and 8 visible, a first selection of 1 becomes the top row,
					// since 1 + 7 = 8 is below 10. A first selection of 5 gives 5 + 7 = 12, so the
					// list scrolls to its end at row 10 - 8 = 2.
					if (intValues[0] + idxsVisible - 1 < dispStrs.length)
						topIndex = intValues[0];
					else {
						if (dispStrs.length - idxsVisible < 0)
							topIndex = 0;
						else
							topIndex = dispStrs.length - idxsVisible;
					}
				} else {
					// When everything fits, the indices are copied unsorted; they are sorted
					// before the highlights are drawn.
					if (field.getSelectedIndexes() != null && field.getSelectedIndexes().size() > 0){
						selIndices = new int[field.getSelectedIndexes().size()];
						for (int i = 0; i < field.getSelectedIndexes().size(); i++)
							selIndices[i] = ((PdfNumber) field.getSelectedIndexes().get(i)).getInt();
					} else {
						selIndices = new int[0];
					}
				}
			}

			// The font is only used to decide isEncrypted. List rows are not measured.
			Object f = getFontForField(fontName, fontSize, pdfPage);
			boolean isEncrypted = false;
			if (f instanceof PdfFontBase) {
				PdfFontBase base = (PdfFontBase) f;
				isEncrypted = base.hasEncodingDiffs && base.leading == 4;
			}
			ArrayList a = new ArrayList();
			a.add( new PdfInteger(0));
			a.add( new PdfInteger(0));
			a.add(new PdfFloat(boxWidth)); 
			a.add(new PdfFloat(boxHeight));
			Hashtable h = new Hashtable();
			h.put(new PdfName("BBox"), new PdfArray(a));

			switch (field.getRotationForAppearance(pdfPage)){
			case 90:
				h.put(new PdfName("Matrix"), new PdfArray(new double[] {0,1,-1,0,boxHeight,0}));
				break;
			case 180:
				h.put(new PdfName("Matrix"), 
						new PdfArray(new double[] {-1,0,0,-1,boxWidth,boxHeight}));
				break;
			case 270:
				h.put(new PdfName("Matrix"), new PdfArray(new double[] {0,-1,1,0,0,boxWidth}));
				break;
			case 0:
				h.put(new PdfName("Matrix"), new PdfArray(new double[] {1,0,0,1,0,0}));
				break;
			default: 
				break;	
			}
			if (acroForm != null)
				h.put(new PdfName("Resources"), acroForm);
			h.put(new PdfName("Type"), new PdfName("XObject"));
			h.put(new PdfName("Subtype"), new PdfName("Form"));

			double xOrigin = 0d;
			double yOrigin = 0d;

			xOrigin = field.borderWidth + 1;
			yOrigin = (boxHeight - field.borderWidth*2)/2 - fontSize/4;
			// Multiple rows start at the top and move up by topIndex rows. With height 100, border
			// 1 and size 12 the first baseline is 86; topIndex 2 raises it to 110, which pushes
			// rows 0 and 1 above the visible box.
			if (lines.length > 1){
				yOrigin = boxHeight - field.borderWidth*2 - fontSize;
				if (topIndex > 0)
					yOrigin += topIndex * fontSize;
			}

			lbBuffer.append("");
			if (field.backgroundColor != null){
				lbBuffer.append(" " + colorToString(field.backgroundColor) + PdfGraphicsState.A(""));
			} else
				lbBuffer.append(" " + colorToString(Color.WHITE) + JBIG2Exception.A(""));

			if (field.borderColor != null){
				lbBuffer.append(" " + colorToString(field.borderColor) + PdfGraphicsState.A(""));
			}
			float lbBorderWidth = (float) field.borderWidth;
			if (lbBorderWidth > 1)
				lbBorderWidth =(float)  field.borderWidth * 2.0f - 2.0f;
			lbBuffer.append((int) lbBorderWidth + JBIG2Exception.A(""));
			lbBuffer.append(lbBorderWidth + " " + lbBorderWidth + " " + (boxWidth - lbBorderWidth*2) + " " + 
					(boxHeight - lbBorderWidth*2) + PdfGraphicsState.A(""));
			if (field.backgroundColor == null && field.borderColor == null)
				lbBuffer.append(JBIG2Exception.A(""));
			else if (field.backgroundColor == null)
				lbBuffer.append(PdfGraphicsState.A(""));
			else if (field.borderColor == null)
				lbBuffer.append(JBIG2Exception.A(""));
			else lbBuffer.append(PdfGraphicsState.A(""));
			lbBuffer.append((int) lbBorderWidth + JBIG2Exception.A(""));
			lbBuffer.append(lbBorderWidth + " " + lbBorderWidth + " " + (boxWidth - lbBorderWidth * 2) + " " + 
					(boxHeight - lbBorderWidth * 2) + PdfGraphicsState.A(""));
			lbBuffer.append(JBIG2Exception.A(""));
			//Draw HighLight bars for each of the selected options
			if (selIndices != null && selIndices.length > 0){
				Arrays.sort(selIndices);
				StringBuffer sb = new StringBuffer();
				sb.append(" ");
				sb.append(" "  + colorToString(hlColor) + PdfGraphicsState.A(""));
				// Each bar spans the inner width starting at border + 1 and is one font size tall.
				// Row k's bar starts at yOrigin - k * fontSize, the same y as that row's baseline.
				double x = field.borderWidth + 1;
				double w = boxWidth - field.borderWidth*2;
				double rowHeight = fontSize;
				double rowY = 0d;

				for (int k = 0; k < selIndices.length; k++){
					rowY = yOrigin - selIndices[k]*fontSize;
					sb.append(" " + x + " " + rowY + " " + w + " " + rowHeight + JBIG2Exception.A(""));
				}
				sb.append(" ");
				lbBuffer.append(sb);
			}
			// Text is written only when getValue is non-null, even though the rows themselves come
			// from the display strings.
			if (field.getValue() != null){
				lbBuffer.append(PdfGraphicsState.A(""));
				lbBuffer.append(JBIG2Exception.A(""));
				lbBuffer.append(" " + fontName);
				lbBuffer.append(" " + fontSize + " ");
				lbBuffer.append(" " + numFormat);
				lbBuffer.append(" " + fontSize + " ");
				lbBuffer.append(" " + xOrigin + " " + (yOrigin) + " ");
				String text = "";
				String textStr = null;
				if (lines.length > 1){
					for (int j = 0; j < lines.length; j++) {
						text = lines[j];

						if (isEncrypted){
							text = PdfTextString.toHex(text);
							textStr = PdfString.toHexString(text);
						} else {
							text = PdfString.escape(text);
							textStr = PdfString.toLiteral(text);
						}


						lbBuffer.append(" " + textStr);
						lbBuffer.append(PdfGraphicsState.A(""));
						if (j+1 < lines.length){
							lbBuffer.append(JBIG2Exception.A(""));
						}
					}
				} else if (lines.length == 1){
					text = lines[0];

					if (isEncrypted){
						text = PdfTextString.toHex(text);
						textStr = PdfString.toHexString(text);
					} else {
						text = PdfString.escape(text);
						textStr = PdfString.toLiteral(text);
					}	
					lbBuffer.append(" " + textStr);
					lbBuffer.append(PdfGraphicsState.A(""));
				} else {
					text = field.getValue();
					text = text.replace('\r', ' ');

					if (isEncrypted){
						text = PdfTextString.toHex(text);
						textStr = PdfString.toHexString(text);
					} else {
						text = PdfString.escape(text);
						textStr = PdfString.toLiteral(text);
					}
					lbBuffer.append(" " + textStr);
					lbBuffer.append(JBIG2Exception.A(""));
				}
				lbBuffer.append(PdfGraphicsState.A(""));
			}
			byte[] bytes = lbBuffer.toString().getBytes(JBIG2Exception.A(""));
			ByteBuffer bb = ByteBuffer.wrap(bytes);
			h.put(new PdfName("Length"), new PdfInteger(bytes.length));
			final PdfDict ob = new PdfDict(h);
			return new PdfStream(ob,bb);
		} catch(Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Builds a combo box appearance showing one value. That value is the display string at the
	 * first selected index when some, but fewer than all, options are selected; otherwise it is
	 * the field value. With 5 options, a selection of [2] shows option 2, and selecting all 5
	 * shows getValue(). The text is always an escaped literal, left-aligned and centred
	 * vertically, with no hex path.
	 */
	private PdfStream createComboBoxAppearance( PdfFormComboBox field, 
			PdfPage pdfPage) throws IOException, PdfException {
		StringBuffer cbBuffer = new StringBuffer();

		float boxWidth;
		float boxHeight;
		String numFormat;
		if (field.borderWidth < 0) field.borderWidth = 0;
		field.borderWidth = Math.floor(field.borderWidth);


		boxWidth = Math.abs(((PdfNumber) field.rectArray.getList().get(2)).getFloat() - 
				((PdfNumber) field.rectArray.getList().get(0)).getFloat());
		boxHeight = Math.abs(((PdfNumber) field.rectArray.getList().get(3)).getFloat() - 
				((PdfNumber) field.rectArray.getList().get(1)).getFloat());

		if (field.rotation == 270 || field.rotation == 90){
			// Width and height are swapped
			float tmpVal = boxWidth;
			boxWidth = boxHeight;
			boxHeight = tmpVal;
		}
		PdfGraphicsState.A("");
		float[] fontSizeArr = new float[1];
		StringBuffer fontNameSBuf = new StringBuffer();
		parseFontAndSize(field.defaultAppearance, fontNameSBuf, fontSizeArr);
		String fontName = fontNameSBuf.toString();
		if (fontName == null || fontName.trim().equals("")) fontName = JBIG2Exception.A("");
		float fontSize = fontSizeArr[0];
		String selValue = "";

		numFormat = extractNumberFormat(field.defaultAppearance);
		if (numFormat == null) numFormat = PdfGraphicsState.A("");

		int selIdx = -1;
		if (field.getDisplayValues() != null && field.getDisplayValues().size() > 0){
			if (field.getSelectedIndexes().size() > 0 && field.getSelectedIndexes().size() < field.getDisplayValues().size()){
				// Unlike the list box, which reads selections as PdfNumber, this cast requires the
				// first selected index to be a PdfInteger.
				selIdx = ((PdfInteger) field.getSelectedIndexes().get(0)).getInt();
			}
			else
				selValue = field.getValue();
			if (selIdx != -1){
				if (field.getDisplayValues().get(selIdx) instanceof String){
					selValue = (String) field.getDisplayValues().get(selIdx);
				} else {
					ArrayList entry = (ArrayList) field.getDisplayValues().get(selIdx);
					if (entry != null && entry.size() > 1)
						selValue = (String) entry.get(1);
				}
			}
		} else
			selValue = field.getValue();

		// A single value always counts as one line for automatic sizing.
		if (fontSize == 0)
			fontSize = autoFontSize(selValue, 1, fontName, boxWidth, boxHeight, field, pdfPage);
		ArrayList a = new ArrayList();
		a.add( new PdfInteger(0));
		a.add( new PdfInteger(0));
		a.add(new PdfFloat(boxWidth)); 
		a.add(new PdfFloat(boxHeight));
		Hashtable h = new Hashtable();
		h.put(new PdfName("BBox"), new PdfArray(a));

		switch (field.getRotationForAppearance(pdfPage)){
		case 90:
			h.put(new PdfName("Matrix"), new PdfArray(new double[] {0,1,-1,0,boxHeight,0}));
			break;
		case 180:
			h.put(new PdfName("Matrix"), 
					new PdfArray(new double[] {-1,0,0,-1,boxWidth,boxHeight}));
			break;
		case 270:
			h.put(new PdfName("Matrix"), new PdfArray(new double[] {0,-1,1,0,0,boxWidth}));
			break;
		case 0:
			h.put(new PdfName("Matrix"), new PdfArray(new double[] {1,0,0,1,0,0}));
			break;
		default: 
			break;	
		}
		if (acroForm != null)
			h.put(new PdfName("Resources"), acroForm);
		h.put(new PdfName("Type"), new PdfName("XObject"));
		h.put(new PdfName("Subtype"), new PdfName("Form"));

		double xOrigin = 0d;
		double yOrigin = 0d;

		xOrigin = field.borderWidth + 1;
		yOrigin = (boxHeight - field.borderWidth*2)/2 - fontSize/4;

		cbBuffer.append("");

		if (field.backgroundColor != null){
			cbBuffer.append(" " + colorToString(field.backgroundColor) + JBIG2Exception.A(""));
		} else
			cbBuffer.append(" " + colorToString(Color.WHITE) + PdfGraphicsState.A(""));

		if (field.borderColor != null){
			cbBuffer.append(" " + colorToString(field.borderColor) + JBIG2Exception.A(""));
		}
		float cbBorderWidth = (float) field.borderWidth;
		if (cbBorderWidth > 1)
			cbBorderWidth = (float) field.borderWidth * 2.0f - 2.0f;
		cbBuffer.append((int) cbBorderWidth + PdfGraphicsState.A(""));
		cbBuffer.append(cbBorderWidth + " " + cbBorderWidth + " " + (boxWidth - cbBorderWidth*2) + " " + 
				(boxHeight - cbBorderWidth*2) + JBIG2Exception.A(""));
		if (field.backgroundColor == null && field.borderColor == null)
			cbBuffer.append(PdfGraphicsState.A(""));
		else if (field.backgroundColor == null)
			cbBuffer.append(JBIG2Exception.A(""));
		else if (field.borderColor == null)
			cbBuffer.append(PdfGraphicsState.A(""));
		else cbBuffer.append(JBIG2Exception.A(""));
		cbBuffer.append((int) cbBorderWidth + PdfGraphicsState.A(""));
		cbBuffer.append(cbBorderWidth + " " + cbBorderWidth + " " + (boxWidth - cbBorderWidth*2) + " " + 
				(boxHeight - cbBorderWidth*2) + JBIG2Exception.A(""));

		cbBuffer.append(PdfGraphicsState.A(""));
		// Text is written only when a value was found; otherwise only background and border
		// appear.
		if (selValue != null){
			cbBuffer.append(JBIG2Exception.A(""));
			cbBuffer.append(PdfGraphicsState.A(""));
			cbBuffer.append(" "  + fontName);
			cbBuffer.append(" "  + fontSize + " ");
			cbBuffer.append(" " + numFormat);
			cbBuffer.append(" " + fontSize + " ");
			cbBuffer.append(" " + xOrigin + " " + (yOrigin) + " ");
			String tmpST = selValue.replace('\r', ' ');
			String textStr = PdfString.toLiteral(PdfString.escape(tmpST));
			cbBuffer.append(" "  + textStr);
			cbBuffer.append(JBIG2Exception.A(""));
			cbBuffer.append(PdfGraphicsState.A(""));
		}
		byte[] bytes = cbBuffer.toString().getBytes(JBIG2Exception.A(""));
		ByteBuffer bb = ByteBuffer.wrap(bytes);
		h.put(new PdfName("Length"), new PdfInteger(bytes.length));
		final PdfDict ob = new PdfDict(h);
		return new PdfStream(ob,bb);
	}
	/**
	 * Returns a viewer font built from the resource Font dictionary entry named by fontName
	 * without its first character. When acroForm, the Font dictionary or that entry is missing, it
	 * returns PdfFont.create(1, size) instead. The text field and push button builders dispose a
	 * PdfFontBase result after use.
	 */
	private  Object  getFontForField(String fontName, float fontSize, PdfPage pdfPage) throws IOException, PdfException {
		if (acroForm == null){
			PdfFont stdFont = PdfFont.create(1, (int) fontSize);
			return stdFont;
		}
		PdfDict fontDR = (PdfDict) pdfPage.originDoc.reader.resolve(acroForm.getValue(new PdfName("Font")));
		PdfDict d= null;
		if (fontDR != null) {
			d = (PdfDict) pdfPage.originDoc.reader.resolve(fontDR.getValue(new PdfName(fontName.substring(1))));
			if (d== null) {
				PdfFont stdFont = PdfFont.create(1, (int) fontSize);
				return stdFont; 
			} else {
				ViewerFontBuilder fb = new ViewerFontBuilder(fontName, fontSize, d, pdfPage);
				Object aFont = fb.createViewerFont();
				return aFont;
			}
		} else {
			PdfFont stdFont = PdfFont.create(1, (int) fontSize);
			return stdFont;
		}
	}
	/**
	 * Returns null for null or blank input, or when no group of integer tokens is found, and each
	 * caller then substitutes a default string. Tokens are split on whitespace, and each kind of
	 * match remembers the index of its last occurrence.
	 */
	private String extractNumberFormat(String appString) {
		if (appString == null || appString.trim().equals("")) return null;
		String str = null;
		int idx, rgIdx, grayIdx, kIdx;
		rgIdx = grayIdx = kIdx = -1;
		StringTokenizer tokens = new StringTokenizer(appString);
		String[] words = new String[tokens.countTokens()];
		idx = 0;
		while (tokens.hasMoreTokens()) {
			words[idx] = tokens.nextToken();
			if (words[idx].equals("")){
				rgIdx = idx;
			} else if (words[idx].equals("")){
				kIdx = idx;
			} else if (words[idx].equals("")){
				grayIdx = idx;
			}
			idx++;
		}
		StringBuffer sb = new StringBuffer();
		// The three tokens before rgIdx must all parse as integers. A value such as 0.5 throws,
		// which is caught, and the method returns null.
		if ( ( (rgIdx != -1) && (rgIdx - 3 > -1) ) ) {
			String first = words[rgIdx - 3];
			String second = words[rgIdx - 2];
			String third = words[rgIdx - 1];
			try {
				Integer.parseInt(first);
				Integer.parseInt(second);
				Integer.parseInt(third);
				sb.append(first + PdfGraphicsState.A("") + second + JBIG2Exception.A("") + third);
				sb.append(PdfGraphicsState.A(""));
				str = sb.toString();
			} catch (NumberFormatException ne){
			}
		} else if ( ( (kIdx != -1) && (kIdx - 4 > -1) ) ) {
			// This case needs four integer tokens before kIdx, under the same rule as the case
			// above.
			String first = words[kIdx - 4];
			String second = words[kIdx - 3];
			String third = words[kIdx - 2];
			String fourth = words[kIdx - 1];
			try {
				Integer.parseInt(first);
				Integer.parseInt(second);
				Integer.parseInt(third);
				Integer.parseInt(fourth);
				sb.append(first + JBIG2Exception.A("") + second + PdfGraphicsState.A("") + third
						+ JBIG2Exception.A("") + fourth);
				sb.append(PdfGraphicsState.A(""));
				str = sb.toString();
			} catch (NumberFormatException ne){
			}
		} else if ( ( (grayIdx != -1) && (grayIdx > -1) ) ) {
			String gray = words[grayIdx - 1];
			try {
				// One integer token before grayIdx is needed; if it does not parse, the method
				// returns null.
				Integer.parseInt(gray);
				sb.append(gray);
				sb.append(JBIG2Exception.A(""));
				str = sb.toString();
				return str;
			} catch (NumberFormatException ne){
				return str;
			}
		}
		return str;
	}
	/**
	 * Type codes 1, 2, 5 and 6 select the push button, text field, list box and combo box
	 * builders; any other code returns null, so callers must handle a missing appearance. Because
	 * the method is synchronized, one instance builds one appearance at a time.
	 */
	protected synchronized PdfStream getAppearance(PdfFormField field, PdfPage pdfPage) throws IOException, PdfException {
		switch (field.getType()){
		case 1:
			return createPushButtonAppearance((PdfFormPushButton)field, pdfPage); //push
		case 2:
			return createTextFieldAppearance((PdfFormTextField)field, pdfPage);
		case 5:
			return createListBoxAppearance((PdfFormListBox)field, pdfPage);
		case 6:
			return createComboBoxAppearance((PdfFormComboBox) field, pdfPage);
		default:
			return null;
		}

	}
	/**
	 * Looks up AcroForm in the catalog and resolves it. It then resolves one entry of that
	 * dictionary into acroForm, so acroForm stays null when there is no AcroForm. Each resolved
	 * value is cast to PdfDict, so a value that is not a dictionary throws ClassCastException.
	 */
	public AcroFormAppearance(PdfDocument myDoc) throws IOException, PdfException {
		PdfObject obj = myDoc.catalog.dict.getValue(new PdfName("AcroForm"));
		if (obj != null){
			obj = myDoc.reader.resolve(obj);
			PdfDict acroFormDict = (PdfDict) obj;
			if (acroFormDict != null){
				obj = acroFormDict.getValue(new PdfName(""));
				obj = myDoc.reader.resolve(obj);
				acroForm = (PdfDict) obj;
			}
		}
	}

	/**
	 * Throws e unchanged. The cast to T is erased at run time, so a checked exception can leave a
	 * method that does not declare it, without being wrapped. The RuntimeException return type
	 * lets callers write throw rethrowUnchecked(t), but the method itself never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(java.lang.Throwable e) throws T {
		throw (T)e;
	}
}
