/*
 * Builds form XObject appearance streams for interactive form fields from each field's rectangle,
 * rotation, colours, border width, default appearance string and value. getAppearance dispatches
 * on the field's type code to one of four builders: text fields, push buttons, combo boxes and
 * list boxes. Each builder measures the field box, reads the font name and size from the default
 * appearance, fits a size when none is usable, works out text positions, and writes background,
 * border and text operators into a buffer that becomes the stream body. Font handling is shared:
 * createFont yields either a standard PdfFont or a viewer BaseFont, and charWidths, measureWidth
 * and wrapText measure text with whichever kind was returned. The acroForm dictionary resolved by
 * the constructor is the only field. It serves both as each stream's Resources and as the source
 * of named fonts.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The annotation silences raw-type warnings, since the class works with untyped ArrayList, List
 * and Hashtable values throughout.
 */
@SuppressWarnings("rawtypes")
class AcroFormAppearance {
	
	/**
	 * Dictionary resolved once by the constructor and read by every builder. When non-null it
	 * becomes the Resources entry of each generated stream, and its Font entry is where
	 * computeFontSize and createFont look up named font dictionaries. It stays null when the
	 * catalog has no AcroForm entry, and those lookups then fall back to a standard font.
	 */
	PdfDict acroForm;
	

	/**
	 * Looks up the AcroForm entry in the document catalog, resolves indirect references through
	 * the document reader, and then resolves one nested entry of that dictionary into acroForm.
	 * Nothing else is initialised, so the instance is ready for getAppearance as soon as this
	 * returns.
	 */
	public AcroFormAppearance(PdfDocument aDoc) throws IOException, PdfException {
		
		PdfDict appearenceDict;
		
		PdfObject o = aDoc.catalog.dict.getValue(new PdfName("AcroForm"));
		
		// Short-circuit evaluation means the assignment inside the condition runs only when the
		// catalog entry exists. The cast throws ClassCastException if the resolved object is not a
		// dictionary.
		if((o != null) && 
				(( appearenceDict = (PdfDict) aDoc.reader.resolveObject(o)) != null )){
			// The value read here, after resolution, is what acroForm holds, rather than the
			// AcroForm dictionary itself.
			o = appearenceDict.getValue(new PdfName (""));
			o = aDoc.reader.resolveObject(o);
			acroForm = (PdfDict) o;
		}

	}
	
	/**
	 * Extracts a numeric operand sequence from a default appearance string. It tokenises on
	 * whitespace, records where three kinds of marker token occur, and rebuilds the integer
	 * operands in front of the first kind found: three operands for the first marker, four for the
	 * second, one for the third. These are joined by separator strings and closed with an operator
	 * string. Returns null for null or blank input, when no marker is found, or when any operand
	 * is not a plain integer; "0.5", for example, makes Integer.parseInt fail and the result null.
	 */
	private String parseNumericPattern(String aNumericPattern) {
		
		if (aNumericPattern == null ||
			aNumericPattern.trim().equals("")) {
			return null;
		}

		String numericPattern = null;

		StringTokenizer tokenizer = new StringTokenizer(aNumericPattern);
		String[] tokens = new String[tokenizer.countTokens()];
		int i = 0;
		int ncIndex = -1;
		int nsIndex = -1;
		int cdIndex = -1;
		// Each match overwrites its index, so the last occurrence of a marker in the string wins.
		while (tokenizer.hasMoreTokens()) {
			tokens[i] = tokenizer.nextToken();
			if (tokens[i].equals("")) {
				ncIndex = i;
			}
			else if (tokens[i].equals("")) {
				nsIndex = i;
			}
			else if (tokens[i].equals("")) {
				cdIndex = i;
			}
			i++;
		}

		StringBuffer buff = new StringBuffer();
		
		// The checks form an else-if chain. Once a marker has enough preceding tokens, its branch
		// is the only one tried, so a parse failure there returns null even if another marker
		// would have matched.
		if ((ncIndex != -1) && ((ncIndex - 3) > -1)) {
			String first = tokens[ncIndex - 3];
			String second = tokens[ncIndex - 2];
			String third = tokens[ncIndex - 1];
			try {
				Integer.parseInt(first);
				Integer.parseInt(second);
				Integer.parseInt(third);
				// The operands are only checked by parseInt. The original token text, not the
				// parsed value, is what gets appended, so "007" is kept as written.
				buff.append(first + PdfFilter.decodeString("") + second
						+ PdfViewerPageDisplaySettings.decodeString("") + third);
				buff.append(PdfFilter.decodeString(""));
				numericPattern = buff.toString();
			}
			catch (NumberFormatException e) {
				// not a numeric operand sequence
			}
		}
		else if ((nsIndex != -1) && ((nsIndex - 4) > -1)) {
			String first = tokens[nsIndex - 4];
			String second = tokens[nsIndex - 3];
			String third = tokens[nsIndex - 2];
			String fourth = tokens[nsIndex - 1];
			try {
				Integer.parseInt(first);
				Integer.parseInt(second);
				Integer.parseInt(third);
				Integer.parseInt(fourth);
				buff.append(first + PdfViewerPageDisplaySettings.decodeString("") + second
						+ PdfFilter.decodeString("") + third
						+ PdfViewerPageDisplaySettings.decodeString("") + fourth);
				buff.append(PdfFilter.decodeString(""));
				numericPattern = buff.toString();
			}
			catch (NumberFormatException e) {
				// not a numeric operand sequence
			}
		}
		else if ((cdIndex != -1) && (cdIndex > -1)) {
			String first = tokens[cdIndex - 1];
			try {
				Integer.parseInt(first);
				buff.append(first);
				buff.append(PdfViewerPageDisplaySettings.decodeString(""));
				numericPattern = buff.toString();
			}
			catch (NumberFormatException e) {
				// not a numeric operand
			}
		}

		return numericPattern;

	}


	/**
	 * Returns the index of the first longest string. The strict comparison keeps the earliest
	 * index on ties, and an empty array, or one holding only empty strings, yields 0. For {"ab",
	 * "xyz", "abc"} the result is 1. Builders use it to fit the font size to the widest line.
	 */
	private int indexOfLongest(String[] aTextLines) {

		int longest = 0;
		int pos = 0;
		for (int i = 0; i < aTextLines.length; i++) {
			if (longest < aTextLines[i].length()) {
				longest = aTextLines[i].length();
				pos = i;
			}
		}

		return pos;

	}
	/**
	 * Selects a builder from the field's numeric type code: 2 text field, 1 push button, 6 combo
	 * box, 5 list box. Any other code leaves the result null. The method is synchronized on this
	 * instance, so concurrent calls sharing one instance run one at a time.
	 */
	protected synchronized PdfStream getAppearance(PdfFormField aField, PdfPage aPage) throws IOException, PdfException {

		PdfStream appearance = null;
		
		switch (aField.getType()) {
		
			case 2 :
				appearance = textFieldAppearance((PdfFormTextField) aField, aPage);
			break;
			
			case 1 :
				appearance = pushButtonAppearance((PdfFormPushButton)aField, aPage);
			break;
			
			case 6 :
				appearance = comboBoxAppearance((PdfFormComboBox)aField, aPage);
			break;
			
			case 5 :
				appearance = listBoxAppearance((PdfFormListBox)aField, aPage);
			break;

		}
		
		return appearance;
	
	}

	/**
	 * Returns one width per character, dividing the font's width-table value by 1000 so that
	 * multiplying by a font size gives the width in field units. There are three lookups. fontType
	 * 4 indexes the widths table directly by character code. An unembedded fontType 1 font other
	 * than ZapfDingbats or Symbol, with firstChar 32 and a 315-entry table, asks the
	 * NonEmbeddedViewerFont first. Every other font indexes the table by offset from firstChar.
	 */
	private float[] charWidths(String aText, BaseFont aFont) throws PdfException {

		int fbc = aFont.firstChar;
		float[] charWidths = new float[aText.length()];
		for (int i=0; i<aText.length(); i++) {
			float width = 0;
			int charCode = String.valueOf(aText.charAt(i)).charAt(0);
			// For fontType 4, a table entry equal to -2147483647F marks a missing width; such
			// characters, like codes beyond the table, get defaultWidth.
			if (aFont.fontType == 4) {
				char chr = aText.charAt(i);
				float temp = 0F;
				if ((aFont.widths != null)
						&& (chr >= 0)
						&& (chr < aFont.widths.length) 
						&& ( (temp = aFont.widths[chr]) 
								!= -2147483647F) ) {
					width = temp;
				}
				else {
					width = aFont.defaultWidth;
				}
			}
			else if ((aFont.fontType == 1)
					&& !aFont.isEmbedded() 
					&& !aFont.baseFontName.equalsIgnoreCase("ZapfDingbats")
					&& !aFont.baseFontName.equalsIgnoreCase("Symbol")
					&& (aFont.firstChar == 32)
					&& (aFont.widths.length == 315)) {
				NonEmbeddedViewerFont f = (NonEmbeddedViewerFont) aFont;
				float temp = f.getWidthForForNonEmbChar(aText.charAt(i));
				// A result of -1 from the font means it has no width for this character, and the
				// lookup drops to the firstChar-offset table below.
				if (temp != -1F) {
					width = temp;
				}
				else {
					if (charCode < 0) {
						charCode = 129 - Math.abs(charCode) + 127;
					}
					int index = 0;
					// The index is the distance between the code and firstChar; codes below
					// firstChar use the mirrored distance. With firstChar 32, 'A' (65) reads entry
					// 33, and a table value of 722 becomes 0.722 after the division at the end of
					// the loop.
					if ( charCode >= fbc ) {
						index = charCode - fbc;
					}
					else {
						index = fbc - charCode;
					}
					if ((aFont.widths != null)
							&& (index < aFont.widths.length)
							) {
						width = aFont.widths[index];
					}
					else {
						width = aFont.missingWidth;
					}
				}
			}
			else {
				if (charCode < 0) {
				 charCode = 129 - Math.abs(charCode) + 127;
				}
				int index = 0;
				if ( charCode >= fbc ) {
					index = charCode - fbc;
				}
				else {
					index = fbc - charCode;
				}
				// A null table or an index past its end takes missingWidth instead.
				if ((aFont.widths != null)
						&& (index < aFont.widths.length)
						) {
					width = aFont.widths[index];
				}
				else {
					width = aFont.missingWidth;
				}
			}
			charWidths[i] = width/1000F;
		}
		
		return charWidths;

	}

	/**
	 * Multiplies each unit width by the font size and sums the results, giving the string width in
	 * the same units as the field rectangle. Widths {0.5, 0.25} at size 10 give 7.5; an empty
	 * array gives 0.
	 */
	private float sumScaledWidths(float aFontSize, float[] aCharWidths) {

		float sum = 0F;
		for (int i = 0; i < aCharWidths.length; i++) {
			sum += aCharWidths[i]*aFontSize;
		}
		
		return sum;

		
	}

	/**
	 * Splits text into lines after turning every newline into a carriage return. Null or
	 * whitespace-only input becomes the empty string, which String.split returns as a one-element
	 * array holding "", so blank input yields one empty line. String.split also drops trailing
	 * empty fragments.
	 */
	private String[] splitLines(String aText) {

		if ( aText == null || aText.trim().equals(""))
			aText = "";
		
		aText = aText.replace('\n', '\r');

		String[] fragments = aText.split(PdfViewerPageDisplaySettings.decodeString(""));

		return fragments;
		
	}


	/**
	 * Builds the list box's visible option texts. Each display value is either a String used
	 * directly, or an ArrayList whose element at index 1 is the display text; list entries with
	 * fewer than two elements leave a null in that slot. A null or empty display-value list yields
	 * a single empty string, so later indexing has an element.
	 */
	private String[] getDisplayStrings(PdfFormListBox field) {
		
		String[] st;
		
		if (field.getDisplayValues() == null
				|| field.getDisplayValues().size() == 0) {
			st = new String[] { "" };
		}
		else {
			st = new String[field.getDisplayValues().size()];
			for (int i = 0; i < field.getDisplayValues().size(); i++) {
				if (field.getDisplayValues().get(i) instanceof String) {
					st[i] = (String) field.getDisplayValues().get(i);
				}
				else {
					ArrayList dv = (ArrayList) field.getDisplayValues().get(i);
					if ( dv != null && dv.size() > 1) {
						st[i] = (String) dv.get(1);
					}
				}
			}
		}
				
				return st;

		}

	/**
	 * Formats a colour as its three components scaled from 0–255 to 0–1 and joined by separator
	 * strings; red 255 becomes 1.0 and 128 becomes 0.5019608. A null colour returns a fixed
	 * fallback string instead.
	 */
	private String colorToString(Color c) {
		
		if( c == null ) {
			return PdfFilter.decodeString("");
		}
		
		return (String.valueOf(c.getRed()/255F)+PdfViewerPageDisplaySettings.decodeString("")+String.valueOf(c.getGreen()/255F)+PdfFilter.decodeString("")+String.valueOf(c.getBlue()/255F));
	
	}


	/**
	 * Turns a hex string into characters. Spaces, tabs and newlines are removed first so digit
	 * pairs line up. CID-encoded fontType 4 fonts hand the whole cleaned string to CidViewerFont
	 * with the hex flag set. All others are read two hex digits at a time from index 1, skipping
	 * the opening character, until a '>' or the last character.
	 */
	protected String getTextFromAngle(String aText, BaseFont aFont) throws PdfException {

		StringBuffer text = new StringBuffer();

		StringBuffer legalAngleBuffer = new StringBuffer();
		
		char ch ;
		
		for (int i = 0; i < aText.length(); i++) {
			
			ch = aText.charAt(i);
			
			if ((ch == ' ') || (ch == '\t') || (ch == '\n')) {
				continue;
			}
			else {
				legalAngleBuffer.append(ch);
			}
			
		}
		
		aText = legalAngleBuffer.toString();
		
		if (aFont.cidEncoded && aFont.fontType == 4) {
			if (aFont.isEmbedded()) {
				String s = ((CidViewerFont) aFont).getCIDTextForEmbFont(aText,true, null);
				text.append(s);
			}
			else {
				String s = ((CidViewerFont) aFont).getCIDTextForNonEmbFont(aText,true, null);
				text.append(s);
			}
		}
		else {
		
			int hexEnd = aText.length() - 1;

			int x = 1;
			while (x < hexEnd && aText.charAt(x) != '>') {

				String hex = String.valueOf(aText.charAt(x++));
				if (aText.charAt(x) != '>') {
				hex = hex + aText.charAt(x);
				}
				else {
				    // An odd digit count pads the final digit with '0': "<41424>" yields 'A', 'B',
				    // and then "40", which is '@'.
				    hex += '0';
				}
				// Integer.parseInt throws NumberFormatException on any non-hex digit, and that
				// exception propagates to the caller.
				int tempInt = Integer.parseInt(hex, 16);
				text.append((char) tempInt);
				x++;
			}

		}
		
		return text.toString();

	}


	/**
	 * Removes the first and last characters, so the string must be at least two characters long.
	 * It returns the inner text unchanged, or, for CID-encoded fontType 4 fonts, the CidViewerFont
	 * conversion of it with the hex flag cleared.
	 */
	protected String getTextFromCurly(String aText, BaseFont aFont ) throws PdfException {

		String text = "";
		String regularString = "";

		int last = aText.length() - 1;
		
		
		regularString = aText.substring(1,last);

		if (aFont.cidEncoded && aFont.fontType == 4) {
			if (aFont.isEmbedded()) {
				text = ((CidViewerFont) aFont).getCIDTextForEmbFont(regularString, false, null);
			}
			else {
				text = ((CidViewerFont) aFont).getCIDTextForNonEmbFont(regularString, false, null);
			}
		}
		else {
			text = regularString;
		}
		
		return text;

	}

	/**
	 * Finds the largest whole-step font size at which aText fits the field width less both
	 * borders, starting one unit below the field height and stepping down by 1. The result is
	 * divided by the line count and never goes below 5; empty text returns 10 at once. The font
	 * comes from the AcroForm font dictionary named by aFontName. If acroForm, its Font entry or
	 * the named font is absent, resolveFontSize does the same search with a standard font.
	 */
	private float computeFontSize(String aText, int aNumberOfLines, String aFontName, float aWidth, float aHeight, PdfFormField field, PdfPage p) throws IOException, PdfException {
		
		float defFontSize = 10.0F;
		if (aText.equals("")) {
			return defFontSize;
		}
		// With border 2, a 104-wide field leaves 100 for text.
		aWidth -= (2 * field.borderWidth);
		if ( acroForm == null){
			return resolveFontSize(aText, aNumberOfLines, aFontName, defFontSize, aWidth, aHeight, field, p);
		}
		else {
			PdfObject f = acroForm.getValue(new PdfName ("Font"));
			PdfDict fontDict = (PdfDict) p.originDoc.reader.resolveObject(f);
			PdfDict dict = null;
			if ( fontDict != null){
				// The font name's first character is dropped before the dictionary lookup.
				// createFont does the same, so both read the same entry.
				f = fontDict.getValue(new PdfName (aFontName.substring(1)));
				dict = (PdfDict) p.originDoc.reader.resolveObject(f);
			}
			else {
				return resolveFontSize(aText, aNumberOfLines, aFontName, defFontSize, aWidth, aHeight, field, p);
			}
			if(dict == null) {
				return resolveFontSize(aText, aNumberOfLines, aFontName, defFontSize, aWidth, aHeight, field, p);
			}
			else {
				// Unit widths do not depend on size, so the font is built once at size 10 and only
				// the multiplier changes in the loop.
				BaseFont f1 = (new ViewerFontFactory(aFontName, 10.0F, dict, p)).createViewerFont();
				float[] fontWidths = charWidths(aText, f1);
				float fontSize = aHeight - 1;
				float temp = sumScaledWidths(fontSize, fontWidths);
         		// Height 20 gives a starting size of 19. If the unit widths sum to 5.0, 19 × 5 =
         		// 95 fits a width of 100 and the loop ends at once. A sum of 6.0 steps down to 16
         		// (96), and two lines then give 8.
         		while (temp > aWidth) {
         			fontSize -= 1.0F;
         			temp = sumScaledWidths(fontSize, fontWidths);
         		}
         		if (aNumberOfLines > 0){
         			fontSize = fontSize/(float)aNumberOfLines;
         		}
         		// The lower bound of 5 applies after the line division, so the size stays at 5
         		// even when the text no longer fits at that size.
         		if (fontSize < 5.0F){
         			fontSize = 5.0F;
         		}
         		return fontSize;

			}
		}
	}
	

	/**
	 * Same stepping search as computeFontSize, using a standard font from PDFUtils and its
	 * getWidth. The width passed in from computeFontSize has already been reduced, and it is
	 * reduced by both borders again here. The font size is truncated to an int whenever it is
	 * applied to the font, while the returned value keeps any fraction from the line division.
	 */
	private float resolveFontSize(String aText, int aNumberOfLines, String aFontName, float aDefFontSize, float aWidth, float aHeight, PdfFormField field, PdfPage aPage) throws IOException, PdfException {
		aWidth -= (2 * field.borderWidth);
		float fontSize = aHeight - 1;
		PdfFont f = PDFUtils.createStandardFont((int)fontSize);	
	        double temp = f.getWidth(aText, 1);
	        while ((temp) > aWidth) {
	                fontSize -= 1.0F;
	                f.setSize((int)fontSize);
	                temp = f.getWidth(aText, 1);
	        }
         	if (aNumberOfLines > 0){
         		fontSize = fontSize/(float)aNumberOfLines;
         	}
         	if (fontSize < 5.0F){
         		fontSize = 5.0F;
         	}
         	return fontSize;

	}

	/**
	 * Returns either a PdfFont standard font or a BaseFont built by ViewerFontFactory from the
	 * AcroForm font dictionary named by aFontName; callers branch on instanceof. The standard font
	 * is used whenever acroForm, its Font entry or the named entry is missing, and it takes the
	 * size truncated to an int, so 9.5 becomes 9.
	 */
	private Object createFont(String aFontName, float aFontSize, PdfPage aPage) throws IOException, PdfException {

		if ( acroForm == null){
			return PdfFont.create(1, (int)aFontSize);
		}
		else {
			PdfObject o = acroForm.getValue(new PdfName ("Font"));
			PdfDict fontDict = (PdfDict) aPage.originDoc.reader.resolveObject(o);
			PdfDict dict = null;
			if ( fontDict != null){
				o = fontDict.getValue(new PdfName (aFontName.substring(1)));
				dict = (PdfDict) aPage.originDoc.reader.resolveObject(o);
			}
			else {
				return PdfFont.create(1, (int)aFontSize);
			}
			if(dict == null) {
				return PdfFont.create(1, (int)aFontSize);
			}
			else { 
				return (new ViewerFontFactory(aFontName, aFontSize, dict, aPage)).createViewerFont();
			}
		}
	}

	/**
	 * Greedy line breaker. For the remaining text it grows a prefix one character at a time until
	 * measureWidth reaches fieldWidth, then walks back to the nearest space and splits there. When
	 * no space precedes the reached position, it splits at that position. Pieces are trimmed at
	 * the end. With 10-unit characters and width 35, "ab cd" reaches 40 at length 4, backs up to
	 * the space at index 2 and emits "ab". The remainder " cd" then fits whole and becomes "cd".
	 * Text of length 0 or 1 is returned as one element without measuring.
	 */
	String[] wrapText( String aText, Object aFont, float aFontSize, float fieldWidth) throws PdfException, IOException {
		if ( aText.length() <= 1)
			return new String[] {aText};
		List wrappedTextList = new ArrayList();
		// The loop variable is reloaded from aText, which is cut down after each emitted piece, so
		// the loop ends once aText is empty.
		for (String remainingText=aText;remainingText.length()>0;remainingText=aText){
			int checkKounter = 0;
			float w = 0F;
			while (checkKounter <= aText.length()) {
				w = measureWidth(aText.substring(0,checkKounter), aFont, aFontSize);
				if (w >= fieldWidth) break;
				checkKounter++;
			}
            // checkKounter runs one past the text length when everything fits, so it is clamped
            // back to the length.
            int current = checkKounter > aText.length() ? aText.length() : checkKounter;
            int splitAt = current;
            // When the whole text only just reaches the width, current steps back one place so the
            // space search below starts on a real character.
            if (current >= aText.length() && w >= fieldWidth){
            	current = aText.length()-1;
            }
            /*
             * Check the white space 'backward', if white space found truncate there.
             */
            while (current > 0 && current < aText.length() && aText.charAt(current) != ' ') {
            	current--;
		    }
            // A search that runs down to index 0 found no usable space, and the split keeps the
            // measured position.
            if (current > 0) {
            	splitAt = current;
            }
            wrappedTextList.add(aText.substring(0,splitAt));
            aText = aText.substring(splitAt);
    	}
		String[] wrappedText = new String[wrappedTextList.size()];
		for (int i = 0 ; i < wrappedTextList.size(); i++) {
			wrappedText[i] = ((String)wrappedTextList.get(i)).trim();	
		}
		return wrappedText;
	}

	
	/**
	 * Measures aText at aFontSize with whichever font kind createFont returned. A BaseFont first
	 * runs the text through decodeText and then sums its glyph widths. A PdfFont is measured
	 * through measureTextWidth. Any other object falls back to a fresh standard font at the
	 * truncated size.
	 */
	float measureWidth(String aText, Object aFont,float aFontSize) throws PdfException, IOException {
		if(aFont instanceof BaseFont) {
			BaseFont font = (BaseFont)aFont;
			aText = decodeText(aText, font);	
			float[] charWidths = charWidths(aText, font);
			float width = sumScaledWidths( aFontSize, charWidths);
			return width;
		}
		else if( aFont instanceof PdfFont) {
			float width = measureTextWidth((PdfFont)aFont,aFontSize,aText);
			return width;
		} else {
			float width = measureTextWidth(PdfFont.create(1, (int)aFontSize),aFontSize,aText);
			return width;
		}
	}
	
	/**
	 * If the trimmed text starts and ends with two particular marker strings, it is read as hex by
	 * getTextFromAngle. Otherwise, unless it already starts with an opening marker, it is wrapped
	 * in marker strings. It is then passed to getTextFromCurly, which strips its first and last
	 * characters before any CID conversion.
	 */
	private String decodeText(String aText, BaseFont aFont) throws PdfException {
		
		String decodedText = null;
		
		if ( ( aText.trim().startsWith(PdfViewerPageDisplaySettings.decodeString("")) ) && 	(aText.trim().endsWith(PdfFilter.decodeString("")))) {
			decodedText = getTextFromAngle( aText, aFont);
		}
		else if (!aText.startsWith(PdfViewerPageDisplaySettings.decodeString(""))) {
			aText = PdfFilter.decodeString("") + aText + PdfViewerPageDisplaySettings.decodeString("");
			decodedText = getTextFromCurly( aText, aFont);
		}
		else {
			decodedText = getTextFromCurly( aText, aFont);
		}
		
		return decodedText;

	}


	/**
	 * Reads the font name and size from a default appearance string, using the last occurrence of
	 * a marker token. The token two places before the marker is appended to aFontName, and the
	 * token just before it is parsed as an int into aFontSize[0]; the StringBuffer and one-element
	 * array act as output parameters. A size such as "12.5" fails parseInt and becomes 0, which
	 * the builders treat as a request to fit the size. Blank input, or no marker with two tokens
	 * before it, leaves both outputs untouched.
	 */
	private void parseFontAndSize (String aTxt, StringBuffer aFontName, float []aFontSize) {

		if (aTxt == null || aTxt.trim().equals(""))
			return;
			
		StringTokenizer tokenizer = new StringTokenizer(aTxt);
		
		String []tokens= new String[tokenizer.countTokens()];
		
		int i = 0;
		int tfIndex = -1;
		while (tokenizer.hasMoreTokens()) {
		
			tokens[i] = tokenizer.nextToken();
			
			if (tokens[i].trim().equals("")) {
				tfIndex = i;
			}
			i++;
		
		}
		
		if (tfIndex != -1) {
			if ( (tfIndex - 2) > -1) {
				
				aFontName.append(tokens[tfIndex - 2]);
				
				try { 
					aFontSize[0] = Integer.parseInt(tokens[tfIndex-1]);
				}
				catch (NumberFormatException e) {
					aFontSize[0] = 0;
				}
			}
		}

	}
	

	/**
	 * Measures text on a possibly shared PdfFont by setting its size, measuring and restoring the
	 * previous size, so callers holding the font see no change. Both sizes pass through an int
	 * cast, so 9.5 is measured as 9 and a fractional original size is restored truncated.
	 */
	private float measureTextWidth(PdfFont font, float fontSize, String text) {

		float f = font.getSize();
		font.setSize((int)fontSize);
		fontSize = (float) font.getWidth(text, 1);
		font.setSize((int)f);
		
		return fontSize;
		
	}

	/**
	 * Builds the stream for a push button. It sizes the box from the field rectangle, takes font
	 * and size from the default appearance or fits a size to the longest caption line, and
	 * measures that line to centre it. It then writes a filled and outlined box followed by a text
	 * block with one entry per caption line.
	 */
	private PdfStream pushButtonAppearance(PdfFormPushButton button, PdfPage aPage) throws IOException, PdfException {
		
		StringBuffer content = new StringBuffer();
		
		boolean convertTextToCidChars = false;
		
		// Negative border widths are clamped to 0 and fractional ones floored, and the field
		// itself keeps the adjusted value.
		if (button.borderWidth < 0) {
			button.borderWidth = 0;
		}
		
		button.borderWidth = Math.floor(button.borderWidth);
		
		// Width and height are absolute differences of rect entries 2 and 0, and 3 and 1, so
		// rectangles with corners in either order give the same box.
		float fieldWidth = Math.abs(((PdfNumber)(button.rect.getList().get(2))).getFloat() - ((PdfNumber)(button.rect.getList().get(0))).getFloat());
		float fieldHeight = Math.abs(((PdfNumber)(button.rect.getList().get(3))).getFloat() - ((PdfNumber)(button.rect.getList().get(1))).getFloat());
		
		// For a 90 or 270 degree field the box is laid out in the field's own orientation, so
		// width and height swap before BBox and layout use them.
		if (button.rotation == 270 || button.rotation == 90) {
			
			float temp = fieldWidth;
			fieldWidth = fieldHeight;
			fieldHeight = temp;
			
		}
		
		String textColor = PdfViewerPageDisplaySettings.decodeString("") ;
		
		float fontSize = 0F;
		
		StringBuffer fontName = new StringBuffer();
		
		float[] temp = new float[1];
		
		parseFontAndSize(button.defaultAppearance, fontName, temp);
		
		String name = fontName.toString();
		
		if ( (name == null) || name.trim().equals("") ) {
			name = PdfFilter.decodeString("");
		}
		
		fontSize = temp[0];
		
		String pattern = parseNumericPattern(button.defaultAppearance);
		String numericPattern; 
		
		if (pattern != null) {
			numericPattern = pattern;
		}
		else {
			numericPattern = PdfViewerPageDisplaySettings.decodeString("");
		}
		
		String []buttonText = splitLines( button.caption );
		
		int longestIndex = indexOfLongest(buttonText);
		int numberOfLines = buttonText.length;
		
		// A size of 0 from parseFontAndSize means none was usable, and the size is fitted to the
		// longest line.
		if (fontSize == 0F) {
			fontSize = computeFontSize(buttonText[longestIndex], numberOfLines, name, fieldWidth, fieldHeight, button, aPage);
		}
		
		String decodedLongestString = buttonText[longestIndex];
		 
		float textWidth = 0F;
		
		Object o = createFont(name, fontSize, aPage);
		
		// With a viewer font, the width comes from its glyph table and the size stays as chosen. A
		// CID-encoded fontType 4 font also switches the text output to hex strings.
		if( o instanceof BaseFont) {
			
			BaseFont f = (BaseFont) o;
			
			float[] charWidths = charWidths(decodedLongestString, f);

			textWidth = sumScaledWidths( fontSize, charWidths);
			convertTextToCidChars = (f.cidEncoded && (f.fontType == 4));

		}
		else {
			
			// Without a viewer font, the size is fitted again even when the default appearance
			// supplied one, and the line is measured with the standard font.
			fontSize = computeFontSize(buttonText[longestIndex], numberOfLines, name, fieldWidth, fieldHeight, button, aPage);
			if(o instanceof PdfFont)
				textWidth = measureTextWidth((PdfFont)o,(int)fontSize,decodedLongestString);
			else 
				textWidth = measureTextWidth(PdfFont.create(1, (int)fontSize),fontSize,decodedLongestString);	
			
		}
			

		// BBox is the unrotated box from the origin to the field width and height, and every
		// drawing coordinate below is in this space.
		ArrayList bBox = new ArrayList();
		bBox.add(new PdfInteger(0));
		bBox.add(new PdfInteger(0));
		bBox.add(new PdfFloat(fieldWidth));
		bBox.add(new PdfFloat(fieldHeight));

		Hashtable map = new Hashtable();
		map.put(new PdfName("BBox"), new PdfArray(bBox));
		
		
		double x = 0;
		double y = 0;

		// The Matrix maps the unrotated BBox into the rotated field. For 90 degrees, [0 1 -1 0 h
		// 0] sends (x, y) to (h - y, x), so the corner (w, h) lands at (0, w) and the box stays in
		// positive space. Rotations other than these four add no Matrix entry.
		switch(button.getRotationForAppearance( aPage )) {

		case 0:
			
				map.put(new PdfName("Matrix"), new PdfArray(new double[] {1, 0, 0, 1, 0, 0}));
				
			break;
			
		case 90:
			
				map.put(new PdfName("Matrix"), new PdfArray(new double[] {
						0,
						1, 
						-1, 
						0, 
						fieldHeight, 
						0}));
				
			break;
			
		case 180:
				map.put(new PdfName("Matrix"), new PdfArray(new double[] {-1,0,0,-1, fieldWidth,fieldHeight}));
			
			break;
			
		case 270:
			
				map.put(new PdfName("Matrix"), new PdfArray(new double[] {0,-1,1,0,0, fieldWidth}));
			
		}
		
		// With acroForm as Resources, the font name written into the text block resolves through
		// its Font entry.
		if (acroForm != null) {
			map.put(new PdfName("Resources"), acroForm);
		}
		
		map.put(new PdfName("Type"), new PdfName ("XObject"));
		map.put(new PdfName("Subtype"), new PdfName ("Form"));

		// The text is centred horizontally inside the borders: width 100, border 1 and text width
		// 40 give x = 49 - 20 = 29. The baseline sits a quarter of the font size below the
		// vertical middle: height 20, border 1 and size 12 give y = 9 - 3 = 6.
		x = (fieldWidth -(2 * button.borderWidth))/2.0 - textWidth/2.0F;

		y = (fieldHeight -(2 * button.borderWidth))/2.0 - fontSize/4.0F;
		
		content.append("");
		
		if (button.backgroundColor != null) {
			content.append(new StringBuffer().append(' ').append(colorToString(button.backgroundColor)).append(PdfFilter.decodeString("")).toString());
		}else {
			content.append(new StringBuffer().append(' ').append(colorToString(Color.WHITE)).append(PdfViewerPageDisplaySettings.decodeString("")).toString());
		}
		
		if (button.borderColor != null) {
			content.append( new StringBuffer().append(' ').append(colorToString(button.borderColor)).append(PdfFilter.decodeString("")).toString() );
		}


		// Inset for the border rectangle: widths above 1 become 2b - 2, so 3 gives 4 and 2 gives
		// 2, while 0 and 1 stay as they are. The rectangle then runs from (w, w) with size
		// fieldWidth - 2w by fieldHeight - 2w.
		float w = (float) button.borderWidth;
		if (w > 1) {
			w = (2 * (float)button.borderWidth) -2;
		}

		content.append(
				new StringBuffer().append(((int)w)).append(PdfViewerPageDisplaySettings.decodeString("")).toString() 
				);

		content.append(
				new StringBuffer()
				.append(String.valueOf(w))
					.append(' ')
						.append(String.valueOf(w))
						.append(' ')
							.append(String.valueOf(fieldWidth - (2 * w) ))
							.append(' ')
								.append(String.valueOf(fieldHeight - (2 * w)))
								.append(PdfFilter.decodeString(""))
								.toString() 
				);

		// The painting operator after the first rectangle is one of four strings, chosen by which
		// of the background and border colours are set.
		if (button.backgroundColor == null && button.borderColor == null) {
			content.append(PdfViewerPageDisplaySettings.decodeString(""));
		}
		else if (button.backgroundColor == null) {
			content.append(PdfFilter.decodeString(""));
		}
		else if (button.borderColor == null) {
			content.append(PdfViewerPageDisplaySettings.decodeString(""));
		}
		else {
			content.append((PdfFilter.decodeString("")));
		}

		// The same inset rectangle is written a second time after that operator.
		content.append( new StringBuffer().append(((int)w)).append(PdfViewerPageDisplaySettings.decodeString("")).toString() );
		content.append(
				new StringBuffer()
				.append(String.valueOf(w))
					.append(' ')
						.append(String.valueOf(w))
						.append(' ')
							.append(String.valueOf(fieldWidth - (2 * w) ))
							.append(' ')
								.append(String.valueOf(fieldHeight - (2 * w)))
								.append(PdfFilter.decodeString(""))
								.toString() 
				);
		
		content.append(PdfViewerPageDisplaySettings.decodeString(""));
		
		// The text block is written only when the caption is non-null. Font name, size, the
		// numeric pattern and the start position come first, then each line.
		if (button.caption != null) { 
			content.append(PdfFilter.decodeString(""));
			content.append(PdfViewerPageDisplaySettings.decodeString(""));
			content.append(" " + name );
			content.append(" " + String.valueOf(fontSize) + " " + "");
			content.append(" " + numericPattern);
			content.append(" " + String.valueOf(fontSize) + " " + "");
			content.append(" " + String.valueOf(x) + " " + String.valueOf(y) + " " + "");
			
			if ( buttonText.length > 1) {
				for (int i = 0; i < buttonText.length; i++) {

					String text = "";
					
					// CID fonts get the line as a hex string and all other fonts as an escaped
					// literal string, matching the choice made when the font was examined.
					if (convertTextToCidChars) {
						text = PdfTextString.toHex(buttonText[i]);
						text = PdfString.toHexString(text);
					}
					else {
						text = PdfString.escape(buttonText[i]);
						text = PdfString.toLiteral(text);
					}

					content.append(" " + text );
					content.append(PdfFilter.decodeString(""));
					// The between-lines string follows every line except the last.
					if (i + 1 < buttonText.length) {
						content.append(PdfViewerPageDisplaySettings.decodeString(""));
					}
				}
			}
			else {

				String text = "";
				if (convertTextToCidChars) {
					text = PdfTextString.toHex(button.caption);
					text = PdfString.toHexString(text);
				}
				else {
					text = PdfString.escape(button.caption);
					text = PdfString.toLiteral(text);
				}

				content.append(" " + text );
				content.append(PdfFilter.decodeString(""));
			}

			content.append(PdfViewerPageDisplaySettings.decodeString(""));
		}
		
		// The viewer font is disposed once measuring and text output are done, and it is not used
		// afterwards.
		if ( o instanceof BaseFont) {
			BaseFont bf = (BaseFont) o ;
			bf.dispose();
		}
		// Length is the byte count of the encoded content, not its character count, so it matches
		// the buffer wrapped below.
		byte[] contentBytes = content.toString().getBytes(PdfFilter.decodeString(""));
		ByteBuffer b3 = ByteBuffer.wrap(contentBytes);
		map.put(new PdfName(
				"Length"), 
				new PdfInteger(
						contentBytes.length
						) 
				);

		PdfStream pdfStream = new PdfStream(new PdfDict(map),b3);
			
		return pdfStream;

	}
	
	/**
	 * Builds the stream for a list box. Every display string is drawn as one line from the top,
	 * the font size is capped at 12, and selected options are covered by highlight bars drawn
	 * before the text. When the options overflow the box, the text is shifted up so the first
	 * selected option is visible.
	 */
	private PdfStream listBoxAppearance(PdfFormListBox field, PdfPage aPage ) throws IOException, PdfException {


		StringBuffer content = new StringBuffer();
		
		if (field.borderWidth < 0) {
			field.borderWidth = 0;
		}
		
		field.borderWidth = Math.floor(field.borderWidth);
		
		float fieldWidth = Math.abs(((PdfNumber)(field.rect.getList().get(2))).getFloat() - ((PdfNumber)(field.rect.getList().get(0))).getFloat());
		float fieldHeight = Math.abs(((PdfNumber)(field.rect.getList().get(3))).getFloat() - ((PdfNumber)(field.rect.getList().get(1))).getFloat());
		
		if ( field.rotation == 270 || field.rotation == 90) {
			
			float temp = fieldWidth;
			fieldWidth = fieldHeight;
			fieldHeight = temp;
			
		}
		
		String textColor = PdfFilter.decodeString("") ;
		
		float fontSize = 0F;
		
		StringBuffer fontName = new StringBuffer();
		
		float[] temp = new float[1];
		
		parseFontAndSize(field.defaultAppearance, fontName, temp);
		
		String name = fontName.toString();
		
		if ( (name == null) || name.trim().equals("") ) {
			name = PdfViewerPageDisplaySettings.decodeString("");
		}
		
		fontSize = temp[0];
		
		String pattern = parseNumericPattern(field.defaultAppearance);
		String numericPattern; 
		
		if (pattern != null) {
			numericPattern = pattern;
		}
		else {
			numericPattern = PdfFilter.decodeString("");
		}

		String []listText = getDisplayStrings(field);
		String []lines = (String[]) listText.clone();
		int longestIndex = indexOfLongest(lines);
		int numberOfLines = lines.length;
		
		if (fontSize == 0F) {
			fontSize = computeFontSize(lines[longestIndex], numberOfLines, name, fieldWidth, fieldHeight, field, aPage);
		}

		// The cap applies to sizes from the default appearance as well as to fitted ones.
		if (fontSize > 12.0F) {
			fontSize = 12.0F;
		}

		// Colour used to mark the selected items
		Color highlightColor = new Color(173, 216, 230);
		// The light blue highlight would vanish on a background of the same colour, so that case
		// uses light gray.
		if (field.backgroundColor != null && highlightColor.getRGB() == field.backgroundColor.getRGB()) {
			highlightColor = Color.lightGray;
		}

		int[] selection = null;
		int topIndex = 0;
		if (field.selectedIndices().size() > 0) {
			// Scrolling is worked out only when all lines at this size are taller than the box;
			// otherwise the selection indices are copied in field order.
			if (lines.length * fontSize > fieldHeight) {
				int visibleLines = (int) (fieldHeight / fontSize);
				int[] sorted;
				if (field.selectedIndices() != null && field.selectedIndices().size() > 0) {
					sorted = new int[field.selectedIndices().size()];
					for (int i = 0; i < field.selectedIndices().size(); i++) {
						List selected = field.selectedIndices();
						sorted[i] = ((PdfNumber) selected.get(i)).getInt();
					}
				}
				else {
					sorted = new int[0];
				}
				Arrays.sort(sorted);
				selection = sorted;
				// scroll the list so that the first selected item is visible
				if (sorted[0] + visibleLines - 1 < listText.length) {
					topIndex = sorted[0];
				}
				else if (listText.length - visibleLines < 0) {
					topIndex = 0;
				}
				else {
					topIndex = listText.length - visibleLines;
				}
			}
			else if (field.selectedIndices() != null && field.selectedIndices().size() > 0) {
				selection = new int[field.selectedIndices().size()];
				for (int i = 0; i < field.selectedIndices().size(); i++) {
					List selected = field.selectedIndices();
					selection[i] = ((PdfNumber) selected.get(i)).getInt();
				}
			}
			else {
				selection = new int[0];
			}
		}

		Object o = createFont(name, fontSize, aPage);
		
		boolean convertTextToCidChars = false;
		if(o instanceof BaseFont) {
			BaseFont f = (BaseFont) o ;
			convertTextToCidChars = (f.cidEncoded && (f.fontType == 4));
		}
		
		ArrayList bBox = new ArrayList();
		bBox.add(new PdfInteger(0));
		bBox.add(new PdfInteger(0));
		bBox.add(new PdfFloat(fieldWidth));
		bBox.add(new PdfFloat(fieldHeight));

		Hashtable map = new Hashtable();
		map.put(new PdfName("BBox"), new PdfArray(bBox));
		
		
		double x = 0;
		double y = 0;
		
		switch(field.getRotationForAppearance( aPage )) {
		
		
		case 0:
				map.put(new PdfName("Matrix"), new PdfArray(new double[] {1, 0, 0, 1, 0, 0}));
			break;
			
		case 90:
			
				map.put(new PdfName("Matrix"), new PdfArray(new double[] {
						0,
						1, 
						-1, 
						0, 
						fieldHeight, 
						0}));
				
			break;
			
		case 180:

				map.put(new PdfName("Matrix"), new PdfArray(new double[] {-1,0,0,-1, fieldWidth,fieldHeight}));
		
			break;
			
		case 270:
		
				map.put(new PdfName("Matrix"), new PdfArray(new double[] {0,-1,1,0,0, fieldWidth}));
			break;

		}
		
		if (acroForm != null) {
			map.put(new PdfName("Resources"), acroForm);
		}
		
		map.put(new PdfName("Type"), new PdfName ("XObject"));
		map.put(new PdfName("Subtype"), new PdfName ("Form"));
		

		// Text starts one unit inside the left border.
		x = field.borderWidth + 1;

		y = (fieldHeight -(2 * field.borderWidth))/2.0 - fontSize/4.0F;
		// With more than one line, the first baseline is one font size below the inner top, and
		// scrolling raises it by topIndex lines so the first selection is the top visible line.
		// Height 50, border 1, size 12 and topIndex 3 give y = 36 + 36 = 72.
		if (lines.length > 1) {
			y = fieldHeight - (2 * field.borderWidth) - fontSize;
			if (topIndex > 0) {
				y += topIndex * fontSize;
			}
		}
		
		content.append("");
		
		if (field.backgroundColor != null) {
			content.append(new StringBuffer().append(' ').append(colorToString(field.backgroundColor)).append(PdfViewerPageDisplaySettings.decodeString("")).toString());
		}else {
			content.append(new StringBuffer().append(' ').append(colorToString(Color.WHITE)).append(PdfFilter.decodeString("")).toString());
		}
		
		if (field.borderColor != null) {
			content.append( new StringBuffer().append(' ').append(colorToString(field.borderColor)).append(PdfViewerPageDisplaySettings.decodeString("")).toString() );
		}


		float w = (float) field.borderWidth;
		if (w > 1) {
			w = (2 * (float)field.borderWidth) -2;
		}

		content.append(
				new StringBuffer()
				.append( ((int)w) )
				.append(PdfFilter.decodeString(""))
				.toString() 
				);

		content.append(
				new StringBuffer()
				.append(String.valueOf(w))
					.append(' ')
						.append(String.valueOf(w))
						.append(' ')
							.append(String.valueOf(fieldWidth - (2 * w) ))
							.append(' ')
								.append(String.valueOf(fieldHeight - (2 * w)))
								.append(PdfViewerPageDisplaySettings.decodeString("")).toString() 
				);

		if (field.backgroundColor == null && field.borderColor == null) {
			content.append(PdfFilter.decodeString(""));
		}
		else if (field.backgroundColor == null) {
			content.append(PdfViewerPageDisplaySettings.decodeString(""));
		}
		else if (field.borderColor == null) {
			content.append(PdfFilter.decodeString(""));
		}
		else {
			content.append(PdfViewerPageDisplaySettings.decodeString(""));
		}

		content.append(
				new StringBuffer().append(((int)w)).append(PdfFilter.decodeString("")).toString() 
				);

		content.append(
				new StringBuffer().append(String.valueOf(w))
					.append(' ')
						.append(String.valueOf(w))
						.append(' ')
							.append(String.valueOf(fieldWidth - (2 * w) ))
							.append(' ')
								.append(String.valueOf(fieldHeight - (2 * w)))
								.append(PdfViewerPageDisplaySettings.decodeString(""))
								.toString() 
				);

		content.append(PdfFilter.decodeString(""));

		// Highlight the selected items
		if (selection != null && selection.length > 0) {
			// Each bar is one font size tall, with its bottom edge on the baseline index × size
			// below the first one; in the example above, index 3 sits at 72 - 36 = 36. The bars
			// span the field width less both borders and come before the text, so the text is
			// painted over them.
			Arrays.sort(selection);
			StringBuffer highlight = new StringBuffer();
			highlight.append(' ').append("");
			highlight.append(' ').append(colorToString(highlightColor)).append(PdfViewerPageDisplaySettings.decodeString(""));
			double highlightX = field.borderWidth + 1;
			double highlightWidth = fieldWidth - (2 * field.borderWidth);
			double highlightHeight = fontSize;
			for (int i = 0; i < selection.length; i++) {
				double highlightY = y - selection[i] * fontSize;
				highlight.append(' ').append(String.valueOf(highlightX)).append(' ').append(String.valueOf(highlightY)).append(' ')
						.append(String.valueOf(highlightWidth)).append(' ').append(String.valueOf(highlightHeight))
						.append(PdfFilter.decodeString(""));
			}
			highlight.append(' ').append("");
			content.append(highlight);
		}
		
		
		/** Text generation code. */
		if (field.getValue() != null) {
			// This block runs only when the field has a value, and it draws every display string,
			// not only the selected ones.
			content.append(PdfViewerPageDisplaySettings.decodeString(""));
			content.append(PdfFilter.decodeString(""));
			content.append(" " + name );
			content.append(" " + String.valueOf(fontSize) + " " + "");
			content.append(" " + numericPattern);
			content.append(" " + String.valueOf(fontSize) + " " + "");
			content.append(" " + String.valueOf(x) + " " + String.valueOf(y) + " " + "");
			
			if (lines.length > 1) {
				for (int i = 0; i < lines.length; i++) {
					String text1 = "";
					if (convertTextToCidChars) {
						text1 = PdfTextString.toHex(lines[i]);
						text1 = PdfString.toHexString(text1);
					}
					else {
						text1 = PdfString.escape(lines[i]);
						text1 = PdfString.toLiteral(text1);
					}
					content.append(" " + text1 );
					content.append(PdfViewerPageDisplaySettings.decodeString(""));
					if (i + 1 < lines.length) {
						content.append(PdfFilter.decodeString(""));
					}
				}
			}
			else if (lines.length == 1) {
				String text1 = "";
				if (convertTextToCidChars) {
					text1 = PdfTextString.toHex(lines[0]);
					text1 = PdfString.toHexString(text1);
				}
				else {
					text1 = PdfString.escape(lines[0]);
					text1 = PdfString.toLiteral(text1);
				}
				content.append(" " + text1 );
				content.append(PdfViewerPageDisplaySettings.decodeString(""));
			}
			else {
				String text1 = field.getValue().replace('\r', ' ');
				if (convertTextToCidChars) {
					text1 = PdfTextString.toHex(text1);
					text1 = PdfString.toHexString(text1);
				}
				else {
					text1 = PdfString.escape(text1);
					text1 = PdfString.toLiteral(text1);
				}
				content.append(" " + text1 );
				content.append(PdfFilter.decodeString(""));
			}

			content.append(PdfViewerPageDisplaySettings.decodeString(""));
		}
		
		byte[] contentBytes = content.toString().getBytes(PdfFilter.decodeString(""));
		ByteBuffer b3 = ByteBuffer.wrap(contentBytes);

		map.put(new PdfName(
				"Length"), 
				new PdfInteger(
						contentBytes.length
						) 
				);

		PdfStream pdfStream = new PdfStream(new PdfDict(map),b3);
			
		return pdfStream;

	}

	/**
	 * Builds the stream for a combo box showing one line of text: the display string of the first
	 * selected option, or the field value. The text is always written as an escaped literal
	 * string, and no font object is created here.
	 */
	private PdfStream comboBoxAppearance(PdfFormComboBox field, PdfPage aPage) throws IOException, PdfException {

		StringBuffer content = new StringBuffer();
		
		if (field.borderWidth < 0) {
			field.borderWidth = 0;
		}
		
		field.borderWidth = Math.floor(field.borderWidth);
		
		float fieldWidth = Math.abs(((PdfNumber)(field.rect.getList().get(2))).getFloat() - ((PdfNumber)(field.rect.getList().get(0))).getFloat());
		float fieldHeight = Math.abs(((PdfNumber)(field.rect.getList().get(3))).getFloat() - ((PdfNumber)(field.rect.getList().get(1))).getFloat());
		
		if ( field.rotation == 270 || field.rotation == 90) {
			
			float temp = fieldWidth;
			fieldWidth = fieldHeight;
			fieldHeight = temp;
			
		}
		
		String textColor = PdfViewerPageDisplaySettings.decodeString("") ;
		
		float fontSize = 0F;
		
		StringBuffer fontName = new StringBuffer();
		
		float[] temp = new float[1];
		
		parseFontAndSize(field.defaultAppearance, fontName, temp);
		
		String name = fontName.toString();
		
		if ( (name == null) || name.trim().equals("") ) {
			name = PdfFilter.decodeString("");
		}
		
		fontSize = temp[0];
		
		String pattern = parseNumericPattern(field.defaultAppearance);
		String numericPattern; 
		
		if (pattern != null) {
			numericPattern = pattern;
		}
		else {
			numericPattern = PdfViewerPageDisplaySettings.decodeString("");
		}
		

		String comboBoxText = "";

		int selectedIndex = -1;
		
		if ((field.getDisplayValues() != null)
			&& (field.getDisplayValues().size() > 0)) {

			// A selection is used only when at least one index is selected and fewer than all
			// options are. With three options and one selected, that option's display text is
			// shown; with all three selected, the field value is shown instead. The first index is
			// cast to PdfInteger.
			if (field.selectedIndices().size() > 0 && field.selectedIndices().size() < field.getDisplayValues().size() ) {
					
				selectedIndex = ((PdfInteger)field.selectedIndices().get(0)).getInt();
							
			} else {
				comboBoxText = field.getValue();
			}
			
			if (selectedIndex != -1) {
				
				// Display entries are either plain strings or lists whose element 1 is the shown
				// text; a list with fewer than two elements leaves the text empty.
				if (field.getDisplayValues().get(selectedIndex) instanceof String) {
					comboBoxText = (String)field.getDisplayValues().get(selectedIndex);
				}
				else {
					ArrayList dv =(ArrayList)field.getDisplayValues().get(selectedIndex);
					if ( dv != null && dv.size() > 1){
						comboBoxText = (String)dv.get(1);
					}
				}

			}

		}
		else {

			comboBoxText = field.getValue();

		}

		// The size is fitted as a single line, and only when text exists; a null text with no size
		// given leaves fontSize at 0.
		if (fontSize == 0F && comboBoxText != null) {
			fontSize = computeFontSize(comboBoxText, 1, name, fieldWidth, fieldHeight, field, aPage);
		}

		ArrayList bBox = new ArrayList();
		bBox.add(new PdfInteger(0));
		bBox.add(new PdfInteger(0));
		bBox.add(new PdfFloat(fieldWidth));
		bBox.add(new PdfFloat(fieldHeight));

		Hashtable map = new Hashtable();
		map.put(new PdfName("BBox"), new PdfArray(bBox));
		
		
		double x = 0;
		double y = 0;
	
		switch(field.getRotationForAppearance( aPage )) {

		case 0:
				map.put(new PdfName("Matrix"), new PdfArray(new double[] {1, 0, 0, 1, 0, 0}));
			
			break;

		case 90:

				map.put(new PdfName("Matrix"), new PdfArray(new double[] {0,1,-1,0,fieldHeight, 0}));
				
			break;

		case 180:

				map.put(new PdfName("Matrix"), new PdfArray(new double[] {-1,0,0,-1, fieldWidth,fieldHeight}));
		
			break;
			
		case 270:

				map.put(new PdfName("Matrix"), new PdfArray(new double[] {0,-1,1,0,0, fieldWidth}));
		
		}
		
		if (acroForm != null) {
			map.put(new PdfName("Resources"), acroForm);
		}
		
		map.put(new PdfName("Type"), new PdfName ("XObject"));
		map.put(new PdfName("Subtype"), new PdfName ("Form"));
		

		// The text is left-aligned one unit inside the border and vertically centred, as in the
		// other builders.
		x = field.borderWidth + 1;

		y = (fieldHeight -(2 * field.borderWidth))/2.0 - fontSize/4.0F;
		
		content.append("");
		
		if (field.backgroundColor != null) {
			content.append(new StringBuffer().append(' ').append(colorToString(field.backgroundColor)).append(PdfFilter.decodeString("")).toString());
		}else {
			content.append(new StringBuffer().append(' ').append(colorToString(Color.WHITE)).append(PdfViewerPageDisplaySettings.decodeString("")).toString());
		}
		
		if (field.borderColor != null) {
			content.append( new StringBuffer().append(' ').append(colorToString(field.borderColor)).append(PdfFilter.decodeString("")).toString() );
		}


		float w = (float) field.borderWidth;
		if (w > 1) {
			w = (2 * (float)field.borderWidth) -2;
		}

		content.append(
				new StringBuffer().append(((int)w)).append(PdfViewerPageDisplaySettings.decodeString("")).toString() 
				);

		content.append(
				new StringBuffer().append(String.valueOf(w))
					.append(' ')
						.append(String.valueOf(w))
						.append(' ')
							.append(String.valueOf(fieldWidth - (2 * w) ))
							.append(' ')
								.append(String.valueOf(fieldHeight - (2 * w)))
								.append(PdfFilter.decodeString(""))
								.toString() 
				);

		if (field.backgroundColor == null && field.borderColor == null) {
			content.append(PdfViewerPageDisplaySettings.decodeString(""));
		}
		else if (field.backgroundColor == null) {
			content.append(PdfFilter.decodeString(""));
		}
		else if (field.borderColor == null) {
			content.append(PdfViewerPageDisplaySettings.decodeString(""));
		}
		else {
			content.append(PdfFilter.decodeString(""));
		}

		content.append(
				new StringBuffer().append(((int)w)).append(PdfViewerPageDisplaySettings.decodeString("")).toString() 
				);
		content.append(
				new StringBuffer().append(String.valueOf(w))
					.append(' ')
						.append(String.valueOf(w))
						.append(' ')
							.append(String.valueOf(fieldWidth - (2 * w) ))
							.append(' ')
								.append(String.valueOf(fieldHeight - (2 * w)))
								.append(PdfFilter.decodeString(""))
								.toString() 
				);

		content.append(PdfViewerPageDisplaySettings.decodeString(""));
		
		if (comboBoxText != null) {
			content.append(PdfFilter.decodeString(""));
			content.append(PdfViewerPageDisplaySettings.decodeString(""));
			content.append(" " + name );
			content.append(" " + String.valueOf(fontSize) + " " + "");
			content.append(" " + numericPattern);
			content.append(" " + String.valueOf(fontSize) + " " + "");
			content.append(" " + String.valueOf(x) + " " + String.valueOf(y) + " " + "");
			
			// Carriage returns become spaces so the text stays on one line.
			String text = comboBoxText.replace('\r', ' ');

					text = PdfString.escape(text);
					text = PdfString.toLiteral(text);

				content.append(" " + text );
				content.append(PdfFilter.decodeString(""));

			
			content.append(PdfViewerPageDisplaySettings.decodeString(""));
		}

		byte[] contentBytes = content.toString().getBytes(PdfFilter.decodeString(""));
		ByteBuffer b3 = ByteBuffer.wrap(contentBytes);
		map.put(new PdfName(
				"Length"), 
				new PdfInteger(
						contentBytes.length
						) 
				);

		PdfStream pdfStream = new PdfStream(new PdfDict(map),b3);
			
		return pdfStream;

	}

	/**
	 * Builds the stream for a text field. The value is truncated to maxLength and masked for
	 * password fields, which rewrites field.textValue itself. Single-line fields are measured and
	 * placed as one string with left, centre or right alignment. Multiline fields are split into
	 * lines, each line is wrapped to the inner width, and every wrapped piece is aligned on its
	 * own.
	 */
	private PdfStream textFieldAppearance(PdfFormTextField field, PdfPage aPage) throws IOException, PdfException {
		
		StringBuffer content = new StringBuffer();
		
		boolean convertTextToCidChars = false;

		float textWidth = 0F;
		
		if (field.borderWidth < 0) {
			field.borderWidth = 0;
		}
		
		field.borderWidth = Math.floor(field.borderWidth);
		
		if (field.getValue()!= null) {
			// Truncation applies only when maxLength is at least 1 and the value is longer;
			// maxLength 5 turns "abcdefg" into "abcde".
			if( field.maxLength >= 1 && field.textValue.length() > field.maxLength) {
				field.textValue = field.textValue.substring(0, field.maxLength);   //...trunc to MaxLen
			}
			String auxStrg = field.textValue;
			// Each character is replaced by one mask string, so the masked value has one mask per
			// original character and is measured and drawn in place of the text.
			if ( field.isPasswordField()) {
				field.textValue = "";
				for (int i=0;i < auxStrg.length();i++){
					field.textValue += PdfViewerPageDisplaySettings.decodeString("");
				}
			}	
		}
		
		float fieldWidth = Math.abs(((PdfNumber)(field.rect.getList().get(2))).getFloat() - ((PdfNumber)(field.rect.getList().get(0))).getFloat());
		float fieldHeight = Math.abs(((PdfNumber)(field.rect.getList().get(3))).getFloat() - ((PdfNumber)(field.rect.getList().get(1))).getFloat());
		
		if ( field.rotation == 270 || field.rotation == 90) {
			
			float temp = fieldWidth;
			fieldWidth = fieldHeight;
			fieldHeight = temp;
			
		}
		
		String textColor = PdfFilter.decodeString("") ;
		
		float fontSize = 0F;
		
		StringBuffer fontName = new StringBuffer();
		
		float[] temp = new float[1];
		
		parseFontAndSize(field.defaultAppearance, fontName, temp);

		String name = fontName.toString();
		
		if ( (name == null) || name.trim().equals("") ) {
			name = PdfViewerPageDisplaySettings.decodeString("");
		}
		
		fontSize = temp[0];
		
		String pattern = parseNumericPattern(field.defaultAppearance);
		String numericPattern; 
		
		if (pattern != null) {
			numericPattern = pattern;
		}
		else {
			numericPattern = PdfFilter.decodeString("");
		}

		if (field.textValue == null) {
			field.textValue = "";
		}

		String []lines = splitLines(field.textValue);
		// Single-line fields treat the whole value as one line, so the size is fitted to the full
		// text with carriage returns turned into spaces.
		int numberOfLines = 1;
		int longestIndex = 0;
		if (field.isMultiline() ) {
			longestIndex = indexOfLongest(lines);
			numberOfLines = lines.length;
		}
		
		if (fontSize == 0F) {
			if (field.isMultiline()) {
				fontSize = computeFontSize(lines[longestIndex], numberOfLines, name, fieldWidth, fieldHeight, field, aPage);
			}
			else {
				fontSize = computeFontSize(field.textValue.replace('\r', ' '), 1, name, fieldWidth, fieldHeight, field, aPage);
			}
		}
		
		 

		String decodedLongestString = "";
		//create the font; for a viewer font the text width comes from its glyph widths
		if (field.isMultiline()) {
			decodedLongestString = lines[longestIndex];
		}
		else {
			decodedLongestString = field.textValue.replace('\r',' ');
		}
		 
		Object of = createFont(name, fontSize, aPage);
		
		if(of instanceof BaseFont) {
			
			BaseFont f = (BaseFont) of ;
			
			float[] charWidths = charWidths(decodedLongestString, f);

			textWidth = sumScaledWidths( fontSize, charWidths);
			convertTextToCidChars = (f.cidEncoded && (f.fontType == 4));

		}
		else {
			
			// As in pushButtonAppearance, a non-viewer font always refits the size, even when the
			// default appearance set one.
			if (field.isMultiline()) {
				fontSize = computeFontSize(lines[longestIndex], numberOfLines, name, fieldWidth, fieldHeight, field, aPage);
			}
			else {
				String t= field.textValue.replace('\r', ' ');
				fontSize = computeFontSize(t, 1, name, fieldWidth, fieldHeight,  field, aPage);
			}
			if(of instanceof PdfFont)
				textWidth = measureTextWidth((PdfFont)of,fontSize,decodedLongestString);
			else 
				textWidth = measureTextWidth(PdfFont.create(1, (int)fontSize),fontSize,decodedLongestString);	
			
		}
		
		
        String appearanceString = name + ' ';
        appearanceString += (String.valueOf(fontSize) + PdfViewerPageDisplaySettings.decodeString("")); 
        appearanceString += (" " + numericPattern);

		ArrayList bBox = new ArrayList();
		bBox.add(new PdfInteger(0));
		bBox.add(new PdfInteger(0));
		bBox.add(new PdfFloat(fieldWidth));
		bBox.add(new PdfFloat(fieldHeight));

		Hashtable map = new Hashtable();
		map.put(new PdfName("BBox"), new PdfArray(bBox));
		
		
		double x = 0;
		double y = 0;

		switch(field.getRotationForAppearance( aPage )) {
		case 0:
				map.put(new PdfName("Matrix"), new PdfArray(new double[] {1, 0, 0, 1, 0, 0}));
			break;
		case 90:
				map.put(new PdfName("Matrix"), new PdfArray(new double[] {0,1,-1,0,fieldHeight, 0}));
			break;
		case 180:
				map.put(new PdfName("Matrix"), new PdfArray(new double[] {-1,0,0,-1, fieldWidth,fieldHeight}));
			break;
		case 270:
				map.put(new PdfName("Matrix"), new PdfArray(new double[] {0,-1,1,0,0, fieldWidth}));
		}
		
		if (acroForm != null) {
			map.put(new PdfName("Resources"), acroForm);
		}
		
		map.put(new PdfName("Type"), new PdfName ("XObject"));
		map.put(new PdfName("Subtype"), new PdfName ("Form"));
		

		// Alignment 1 centres inside the borders, 2 puts the text's right end at fieldWidth -
		// border, and any other value starts one unit inside the left border. Width 100, border 1
		// and text width 40 give 29 centred, 59 right and 2 left.
		if (field.alignment == 1) {
			x = (fieldWidth -(2 * field.borderWidth))/2.0 - textWidth/2.0F;
		}
		else if (field.alignment == 2) {
			x = fieldWidth - textWidth - field.borderWidth;
		}
		else {
			x = field.borderWidth + 1;
		}

		y = (fieldHeight -(2 * field.borderWidth))/2.0 - fontSize/4.0F;
		// Multiline text starts one font size below the inner top instead of being centred: height
		// 60, border 1 and size 10 give y = 48.
		if (field.isMultiline()) {
			y = fieldHeight - (2 * field.borderWidth) - fontSize;
		}
		
		content.append("");
		
		if (field.backgroundColor != null) {
			content.append(new StringBuffer().append(' ').append(colorToString(field.backgroundColor)).append(PdfFilter.decodeString("")).toString());
		} else {
			content.append(new StringBuffer().append(' ').append(colorToString(Color.WHITE)).append(PdfViewerPageDisplaySettings.decodeString("")).toString());
		}
		
		if (field.borderColor != null) {
			content.append( new StringBuffer().append(' ').append(colorToString(field.borderColor)).append(PdfFilter.decodeString("")).toString() );
		}


		float w = (float) field.borderWidth;
		if (w > 1) {
			w = (2 * (float)field.borderWidth) -2;
		}

		content.append(
				new StringBuffer()
				.append( ((int)w) )
                .append(PdfViewerPageDisplaySettings.decodeString(""))
                .toString() 
                );

		content.append(
				new StringBuffer()
				.append(String.valueOf(w))
					.append(' ')
						.append(String.valueOf(w))
						.append(' ')
							.append(String.valueOf(fieldWidth - (2 * w) ))
							.append(' ')
								.append(String.valueOf(fieldHeight - (2 * w)))
								.append(PdfFilter.decodeString(""))
								.toString() 
				);

		if (field.backgroundColor == null && field.borderColor == null) {
			content.append(PdfViewerPageDisplaySettings.decodeString(""));
		}
		else if (field.backgroundColor == null) {
			content.append(PdfFilter.decodeString(""));
		}
		else if (field.borderColor == null) {
			content.append(PdfViewerPageDisplaySettings.decodeString(""));
		}
		else {
			content.append(PdfFilter.decodeString(""));
		}

		content.append(
			new StringBuffer()
			.append(((int)w))
			.append(PdfViewerPageDisplaySettings.decodeString(""))
			.toString() 
			);

		content.append(
			new StringBuffer()
			.append(String.valueOf(w))
				.append(' ')
					.append(String.valueOf(w))
					.append(' ')
						.append(String.valueOf(fieldWidth - (2 * w) ))
						.append(' ')
							.append(String.valueOf(fieldHeight - (2 * w)))
							.append(PdfFilter.decodeString(""))
							.toString() 
			);
		
		content.append(PdfViewerPageDisplaySettings.decodeString(""));
		
		/** Text generation code. */
		if (field.textValue != null) {
			content.append(PdfFilter.decodeString(""));
			content.append(PdfViewerPageDisplaySettings.decodeString(""));
			content.append(" " + name );
			content.append(" " + String.valueOf(fontSize) + " " + "");
			content.append(" " + numericPattern);
			content.append(" " + String.valueOf(fontSize) + " " + "");
			// The block starts at x 0 on baseline y; horizontal placement is applied to each line
			// by relative moves below.
			content.append(" " + String.valueOf(0) + " " + String.valueOf(y) + " " + "");

			if (field.isMultiline()) {
				for (int i = 0; i < lines.length; i++) {
					/* Code to break line */
					String fieldText[] = wrapText( lines[i], of, fontSize, (float) (fieldWidth - (2 * field.borderWidth))); 
					for (int j = 0; j < fieldText.length; j++) {
						float fa = measureWidth(fieldText[j], of, fontSize);
						double xp = 0;
						if (field.alignment == 1) {
							xp = (fieldWidth -(2 * field.borderWidth))/2.0 - fa/2.0F;
						}
						else if (field.alignment == 2) {
							xp = fieldWidth - field.borderWidth - fa;
						}
						else {
							xp = field.borderWidth + 1;
						}
						// Each wrapped piece is moved right by its own offset, shown, followed by
						// two operator strings, and then moved back by -xp. The next piece's
						// offset is therefore again measured from x 0.
						content.append(" " + String.valueOf(xp) + " " + String.valueOf(0) + " " + "");
                        String text1 = "";
						if (convertTextToCidChars) {
							text1 = PdfTextString.toHex(fieldText[j]);
							text1 = PdfString.toHexString(text1);
						}
						else {
							text1 = PdfString.escape(fieldText[j]);
							text1 = PdfString.toLiteral(text1);
						}

						content.append(" " + text1 );
						content.append(PdfFilter.decodeString(""));
						content.append(PdfViewerPageDisplaySettings.decodeString(""));
						content.append(" " + String.valueOf(-xp) + " " + String.valueOf(0) + " " + "");
					}
				}
			}
			else {
				// A single-line value uses the alignment offset x worked out earlier from the
				// measured width.
				content.append(" " + String.valueOf(x) + " " + String.valueOf(0) + " " + "");
				String text1 = field.textValue.replace('\r', ' ');
				if (convertTextToCidChars) {
					text1 = PdfTextString.toHex(text1);
					text1 = PdfString.toHexString(text1);
				}
				else {
					text1 = PdfString.escape(text1);
					text1 = PdfString.toLiteral(text1);
				}

				content.append(" " + text1 );
				content.append(PdfFilter.decodeString(""));
			}
			
			content.append(PdfViewerPageDisplaySettings.decodeString(""));
		}
		
		// The viewer font is disposed after all wrapping and measuring have finished.
		if ( of instanceof BaseFont) {
			BaseFont bf = (BaseFont) of ;
			bf.dispose();
		}
	
		byte[] contentBytes = content.toString().getBytes(PdfFilter.decodeString(""));
		ByteBuffer b3 = ByteBuffer.wrap(contentBytes);
		map.put(new PdfName(
				"Length"), 
				new PdfInteger(
						contentBytes.length
						) 
				);

		PdfStream pdfStream = new PdfStream(new PdfDict(map),b3);
			
		return pdfStream;

	}
}
