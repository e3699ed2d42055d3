/*
 * Generates form-XObject appearance streams for push buttons, text fields, list boxes and combo
 * boxes, chosen by getAppearance from the field's type code. Each builder follows the same path.
 * It measures the field rectangle and swaps width and height for 90 or 270 degree rotation. It
 * reads the font and colour from the default appearance string through parseFontSpec and
 * extractColorOperator, and picks a size with fitFontSizeToBox when none is given. It then writes
 * a content stream into a StringBuffer and wraps it in a dictionary with BBox, a rotation Matrix,
 * Resources, Type, Subtype and Length. The defaultResources dictionary, set once by the
 * constructor, is shared by all builders: it is attached as Resources and searched by resolveFont
 * and fitFontSizeToBox for font dictionaries. Builders write normalised border widths, and for
 * text fields the truncated or masked text, back into the field objects.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;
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
 * Apart from defaultResources, no state is kept between calls; every builder works on locals and
 * the field passed in.
 */
class FormAppearanceGenerator {

	/**
	 * Stays null when the catalog has no AcroForm entry or the entry resolves to null; in that
	 * case no Resources entry is written and font lookups fall back to Helvetica.
	 */
	PdfDict defaultResources;

	/**
	 * Returns one width per char of p_text, in thousandths divided down to text-space units per
	 * point, so sumWeightedWidths can multiply by a font size. The branch is chosen by the font's
	 * firstChar and encoding fields; each branch falls back to the flags or codeMappingMode value
	 * when a char has no table entry.
	 */
	private float[] getGlyphWidths(String p_text, PdfSimpleFont p_refSimpleFont)
			throws PdfException {
		int charValue;
		float[] glyphWidths;
		float glyphWidth;
		int index;
		int widthIndex;

		widthIndex = p_refSimpleFont.widthIndex;
		glyphWidths = new float[p_text.length()];

		for(int i = 0; i < p_text.length(); i++){
			charValue = String.valueOf(p_text.charAt(i)).charAt(0);

			// With firstChar 4 the char code indexes encodingCodes directly; a code past the
			// table, a null table, or an entry equal to the sentinel at the next check takes the
			// flags value instead.
			if ( p_refSimpleFont.firstChar == 4 ) {
				char c = p_text.charAt( i );

				// Look up the width only when the encoding table covers the char
				if ( p_refSimpleFont.encodingCodes == null || c < '\0' || c >= p_refSimpleFont.encodingCodes.length ) {
					glyphWidth = p_refSimpleFont.flags;
				} else {
					glyphWidth = p_refSimpleFont.encodingCodes[ c ];
					if ( glyphWidth == -2.1474836E09F )
						glyphWidth = p_refSimpleFont.flags;
				}
			} else if ( p_refSimpleFont.firstChar == 1
					&& !p_refSimpleFont.usesFontProcessorFont()
					&& !p_refSimpleFont.encodingName.equalsIgnoreCase( PdfPageElement.decryptString( "" ) )
					&& !p_refSimpleFont.encodingName.equalsIgnoreCase( "Symbol" )
					&& p_refSimpleFont.widthIndex == 32
					&& p_refSimpleFont.encodingCodes.length == 315 ) {
				//Case where font is non embedded. In this case we are going to use, base 14 font width
				int widthArrayIndex = ( ( FallbackViewerFont ) p_refSimpleFont ).getWidthForForNonEmbChar(
						p_text.charAt( i ) );

				// A lookup result of -1 means the char is missing from the fallback width table,
				// so the code-relative table below is used instead.
				if ( widthArrayIndex != -1 ) {
					glyphWidth = widthArrayIndex;
				} else {
					if ( charValue < 0 ) {
						charValue = 129 - Math.abs( charValue ) + 127;
					}
					// The index is the distance between the char code and widthIndex. Example:
					// widthIndex 32 and 'A' (65) give index 33; a code below widthIndex, such as
					// 10, gives 32 - 10 = 22.
					if ( charValue >= widthIndex ) {
						index = charValue - widthIndex;
					} else {
						index = widthIndex - charValue;
					}

					if ( ( p_refSimpleFont.encodingCodes != null ) && ( index < p_refSimpleFont.encodingCodes.length ) ) {
						glyphWidth = p_refSimpleFont.encodingCodes[ index ];
					} else {
						glyphWidth = p_refSimpleFont.codeMappingMode;
					}
				}
			} else {
				if ( charValue < 0 ) {
					charValue = 129 - Math.abs( charValue ) + 127;
				}
				// Same index rule as the non-embedded branch above; an index past the table or a
				// null table yields codeMappingMode as the width.
				if ( charValue >= widthIndex ) {
					// widthIndex is the index of the first char in the encoding codes
					index = charValue - widthIndex;
				} else {
					index = widthIndex - charValue;
				}

				if ( ( p_refSimpleFont.encodingCodes != null ) && ( index < p_refSimpleFont.encodingCodes.length ) ) {
					glyphWidth = p_refSimpleFont.encodingCodes[ index ];
				} else {
					glyphWidth = p_refSimpleFont.codeMappingMode;
				}
			}
			// Example: a table width of 556 becomes 0.556, which at font size 10 adds 5.56 to the
			// line width in sumWeightedWidths.
			glyphWidths[i] = glyphWidth / 1000.0f;
		}

		return glyphWidths;
	}

	/**
	 * Turns the list box display values into plain strings. An entry is either a String or an
	 * ArrayList whose element 1 holds the display text. A list entry with fewer than two elements
	 * leaves a null slot.
	 */
	private String[] getListItemTexts(PdfFormListBox p_listBoxField) {

		int i;
		String[] itemTexts;

		// A missing or empty list yields one empty string, so callers can always index element 0
		// and pass it to indexOfLongestLine.
		if(p_listBoxField.getDisplayValues() == null || p_listBoxField.getDisplayValues().size() == 0) {
			itemTexts = new String[1];
			itemTexts[0] = "";
			return itemTexts;
		}

		itemTexts = new String[p_listBoxField.getDisplayValues().size()];

		for(i = 0; i < p_listBoxField.getDisplayValues().size(); i++) {
			if(p_listBoxField.getDisplayValues().get(i) instanceof String) {
				itemTexts[i] = (String)p_listBoxField.getDisplayValues().get(i);
			} else {
				ArrayList exportValueItem = (ArrayList) p_listBoxField.getDisplayValues().get(i);
				if(exportValueItem != null && exportValueItem.size() > 1) {
					itemTexts[i] = (String)exportValueItem.get(1);
				}
			}
		}

		return itemTexts;
	}

	/**
	 * Build dictionary and graphics stream for appearance of the field
	 */
	private PdfStream buildListBoxAppearance(PdfFormListBox p_field, PdfPage page) throws IOException, PdfException {

		int pos = 0;

		float boxWidth;
		float boxHeight;

		ArrayList boundingBoxArray = null;
		Hashtable appearanceDictEntries = null;

		// Negative widths are clamped to 0 and fractions dropped, for example 2.7 becomes 2; the
		// result is stored back on the field, so later calls see the normalised value.
		if(p_field.borderWidth < 0) {
			p_field.borderWidth = 0;
		}
		p_field.borderWidth = Math.floor(p_field.borderWidth);

		// Width and height are absolute differences of the rect entries, so reversed corners still
		// work. Example: rect [100 200 300 250] gives a box of 200 by 50.
		boxWidth = Math.abs(((PdfNumber)p_field.rect.getList().get(2)).getFloat() -
			((PdfNumber)p_field.rect.getList().get(0)).getFloat());
		boxHeight = Math.abs(((PdfNumber)p_field.rect.getList().get(3)).getFloat() -
			((PdfNumber)p_field.rect.getList().get(1)).getFloat());
		// For quarter-turn rotations the box is measured in the field's own orientation; the
		// Matrix chosen below turns it back onto the page.
		if (p_field.rotation == 270 || p_field.rotation == 90) {
			float tempHeight = boxWidth;
			boxWidth = boxHeight;
			boxHeight = tempHeight;
		}

		String fontSelector = PdfCCITTCode.decryptString( "" );
		float fontSize = 0;

		StringBuffer fontName = new StringBuffer();
		float[] fontSizeHolder = new float[1];
		parseFontSpec(p_field.defaultAppearance, fontName, fontSizeHolder);
		fontSelector = fontName.toString();
		if(fontSelector == null || fontSelector.trim().equals("")) {
			fontSelector = PdfPageElement.decryptString( "" );
		}
		fontSize = fontSizeHolder[0];

		String colorOperator = extractColorOperator(p_field.defaultAppearance);

		if (colorOperator == null) {
			colorOperator = PdfCCITTCode.decryptString( "" );
		}

		String itemTexts[] = null;
		itemTexts = getListItemTexts(p_field);

		// The item array is cloned, so the strings drawn and the array used for scrolling
		// (itemTexts) are separate arrays.
		String fieldContent[] = (String[])itemTexts.clone();

		int longestLine = indexOfLongestLine(fieldContent);

		int lineCount = fieldContent.length;

		// A size of 0 from the appearance string means automatic sizing, fitted to the longest
		// item and the item count; any size, fitted or given, is then capped at 12.
		if (fontSize == 0) {
			fontSize = fitFontSizeToBox(fieldContent[longestLine], lineCount, fontSelector,
				boxWidth, boxHeight, p_field, page);
		}
		if (fontSize > 12) {
			fontSize = 12;
		}

		// The highlight is light blue unless the background has the same RGB, in which case light
		// grey is used so that selected rows stay visible.
		Color selectionColor = new Color(173, 216, 230);
		if (p_field.backgroundColor != null && selectionColor.getRGB() == p_field.backgroundColor.getRGB()) {
			selectionColor = Color.lightGray;
		}

		int selectedIndexes[] = null;
		int rowOffset = 0;

		if (p_field.getSelectedIndexes().size() > 0) {
			// When the items are taller than the box, the view scrolls to the first selected item.
			// Example: 10 items at size 12 in a 50-high box gives 120 > 50 and visibleLines 4. A
			// first selection of 2 gives 2 + 3 < 10, so rowOffset is 2. A first selection of 7
			// fails that test, so rowOffset is 10 - 4 = 6.
			if(fieldContent.length * fontSize > boxHeight) {
				int visibleLines = (int)(boxHeight / fontSize);

				int values[];
				if(p_field.getSelectedIndexes() != null && p_field.getSelectedIndexes().size() > 0){
					values = new int[p_field.getSelectedIndexes().size()];
					for(pos = 0; pos < p_field.getSelectedIndexes().size(); pos++){
						List selectedList = p_field.getSelectedIndexes();
						values[pos] = ((PdfNumber)selectedList.get(pos)).getInt();
					}
				} else {
					values = new int[0];
				}
				// Sorting puts the smallest selected index in values[0], which drives the scroll
				// offset.
				Arrays.sort(values);
				selectedIndexes = values;

				// Scroll so that the first selected item is visible
				if(values[0] + visibleLines - 1 < itemTexts.length) {
					rowOffset = values[0];
				} else if(itemTexts.length - visibleLines < 0) {
					rowOffset = 0;
				} else {
					rowOffset = itemTexts.length - visibleLines;
				}
			} else if(p_field.getSelectedIndexes() != null && p_field.getSelectedIndexes().size() > 0){
				selectedIndexes = new int[p_field.getSelectedIndexes().size()];
				for(pos = 0; pos < p_field.getSelectedIndexes().size(); pos++){
					List selectedList = p_field.getSelectedIndexes();
					selectedIndexes[pos] = ((PdfNumber)selectedList.get(pos)).getInt();
				}
			} else {
				selectedIndexes = new int[0];
			}
		}

		boundingBoxArray = new ArrayList();
		boundingBoxArray.add(new PdfInteger( 0 ));
		boundingBoxArray.add(new PdfInteger( 0 ));
		boundingBoxArray.add(new PdfFloat( boxWidth ));
		boundingBoxArray.add(new PdfFloat( boxHeight ));

		appearanceDictEntries = new Hashtable();

		appearanceDictEntries.put(new PdfName( "BBox" ), new PdfArray( boundingBoxArray ));

		// Each Matrix rotates the form and translates it so that the rotated box lands back in
		// positive space; for 90 degrees it shifts by boxHeight along x. Rotations other than 0,
		// 90, 180 and 270 get no Matrix entry.
		switch(p_field.getRotationForAppearance(page)){
			case 0:
				appearanceDictEntries.put(new PdfName( "Matrix" ), new PdfArray( new double[]{1.0, 0.0, 0.0, 1.0, 0.0, 0.0} ));
				break;
			case 90:
				appearanceDictEntries.put(new PdfName( "Matrix" ), new PdfArray( new double[]{0.0, 1.0, -1.0, 0.0, boxHeight, 0.0} ));
				break;
			case 180:
				appearanceDictEntries.put(new PdfName( "Matrix" ), new PdfArray( new double[]{-1.0, 0.0, 0.0, -1.0, boxWidth, boxHeight} ));
				break;
			case 270:
				appearanceDictEntries.put(new PdfName( "Matrix" ), new PdfArray( new double[]{0.0, -1.0, 1.0, 0.0, 0.0, boxWidth} ));
				break;
		}

		if (this.defaultResources != null) {
			appearanceDictEntries.put(new PdfName( "Resources" ), this.defaultResources);
		}

		appearanceDictEntries.put(new PdfName( "Type" ), new PdfName( "XObject" ));
		appearanceDictEntries.put(new PdfName( "Subtype" ), new PdfName( "Form" ));

		// Padding of the field
		double textOffsetLeft = p_field.borderWidth + 1;
		// Padding of the field
		double textOffsetTop = (boxHeight - p_field.borderWidth * 2) / 2 - (fontSize / 4);

		// With several items the first baseline is one font size below the inner top, raised by
		// rowOffset rows so that the scrolled-off items lie above the box. Example: height 50,
		// border 1, size 12 gives 36; with rowOffset 2 it gives 60.
		if (fieldContent.length > 1) {
			textOffsetTop = (boxHeight - p_field.borderWidth * 2) - fontSize;

			if(rowOffset > 0) {
				textOffsetTop = textOffsetTop + (rowOffset * fontSize);
			}
		}

		StringBuffer graphicsStream = new StringBuffer();

		graphicsStream.append( "" );

		// Background
		if(p_field.backgroundColor != null){
			graphicsStream.append(' ').append(colorToOperator(p_field.backgroundColor)).append( PdfPageElement.decryptString( "" ) );
		} else {
			graphicsStream.append(' ').append(colorToOperator(Color.WHITE)).append( PdfCCITTCode.decryptString( "" ) );
		}

		// Border color
		if(p_field.borderColor != null){
			graphicsStream.append(' ').append(colorToOperator(p_field.borderColor)).append( PdfPageElement.decryptString( "" ) );
		}

		// Border width
		float w = ( float ) p_field.borderWidth;
		if ( w > 1 )
			w = ( float ) p_field.borderWidth * 2 - 2;
		graphicsStream.append( ( int ) w ).append( PdfCCITTCode.decryptString( "" ) );

		graphicsStream.append( w ).append( ' ' ).append( w ).append( ' ' ).append( boxWidth - w * 2 ).append( ' ' ).append(
			boxHeight - w * 2 ).append( PdfPageElement.decryptString( "" ) );
		// The painting operator depends on which of the background and border colours are set,
		// giving four combinations.
		if ( p_field.backgroundColor == null && p_field.borderColor == null )
			graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
		else if ( p_field.backgroundColor == null )
			graphicsStream.append( PdfPageElement.decryptString( "" ) );
		else if ( p_field.borderColor == null )
			graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
		else
			graphicsStream.append( PdfPageElement.decryptString( "" ) );
		graphicsStream.append( ( int ) w ).append( PdfCCITTCode.decryptString( "" ) );

		graphicsStream.append( w ).append( ' ' ).append( w ).append( ' ' ).append( boxWidth - w * 2 ).append( ' ' ).append(
			boxHeight - w * 2 ).append( PdfPageElement.decryptString( "" ) );

		graphicsStream.append( PdfCCITTCode.decryptString( "" ) );

		// Highlight the selected items
		if (selectedIndexes != null && selectedIndexes.length > 0) {
			Arrays.sort(selectedIndexes);
			String selectQuery = "";
			selectQuery = selectQuery + PdfPageElement.decryptString( "" );
			selectQuery = selectQuery + ' ' + colorToOperator(selectionColor) + PdfCCITTCode.decryptString( "" );
			double selectionDrawLeft = p_field.borderWidth + 1;
			double selectionDrawTop;
			double selectionDrawWidth = boxWidth - p_field.borderWidth * 2;
			double selectionDrawHeight = fontSize;

			for (int step = 0; step < selectedIndexes.length; step++) {
				selectionDrawTop = textOffsetTop - (selectedIndexes[step] * fontSize);

				selectQuery = selectQuery + ' ' + selectionDrawLeft + ' ' + selectionDrawTop + ' ' + selectionDrawWidth + ' ' + selectionDrawHeight + PdfPageElement.decryptString( "" );
			}
			graphicsStream.append(selectQuery + PdfCCITTCode.decryptString( "" ));
		}

		// Text
		if ( p_field.getValue() != null ) {
			graphicsStream.append( PdfPageElement.decryptString( "" ) );
			graphicsStream.append( PdfCCITTCode.decryptString( "" ) );

			graphicsStream.append( ' ' ).append( fontSelector );
			graphicsStream.append( ' ' ).append( fontSize ).append( ' ' ).append( "" );
			graphicsStream.append( ' ' ).append( colorOperator );
			graphicsStream.append( ' ' ).append( fontSize ).append( ' ' ).append( "" );
			graphicsStream.append( ' ' ).append( textOffsetLeft ).append( ' ' ).append( textOffsetTop ).append( ' ' ).append( "" );

			// Each item is escaped and written as a string literal followed by the show operator;
			// the separator operator goes only between items, not after the last.
			if (fieldContent.length > 1) {
				for(pos = 0; pos < fieldContent.length; pos++) {
					graphicsStream.append( ' ' ).append(PdfString.toLiteral(PdfString.escape(fieldContent[pos])));
					graphicsStream.append( PdfPageElement.decryptString( "" ) );
					if(pos + 1 < fieldContent.length) {
						graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
					}
				}
			} else if(fieldContent.length == 1){
				String text = fieldContent[0];
				graphicsStream.append( ' ' ).append(PdfString.toLiteral(PdfString.escape(text)));
				graphicsStream.append( PdfPageElement.decryptString( "" ) );
			} else {
				String text = p_field.getValue().replace( '\r', ' ' );

				graphicsStream.append( ' ' ).append(PdfString.toLiteral(PdfString.escape(text)));
				graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
			}

			graphicsStream.append( PdfPageElement.decryptString( "" ) );
		}

		// getBytes uses the platform default charset, and Length is the byte count of that
		// encoding, not the char count.
		byte[] bytes = graphicsStream.toString().getBytes();
		ByteBuffer streamBytes = ByteBuffer.wrap(bytes);
		appearanceDictEntries.put(new PdfName( "Length" ), new PdfInteger( bytes.length ));

		PdfDict appearanceDict = new PdfDict( appearanceDictEntries );
		PdfStream appearanceStream = new PdfStream( appearanceDict, streamBytes );

		return appearanceStream;
	}

	/**
	 * This method splits the given text along the line breaks
	 */
	private String[] splitLines(String p_fieldValueText) {
		String[] textLines;

		// Null or blank text becomes an empty string; String.split then returns a single empty
		// element, so callers can always use element 0.
		if(p_fieldValueText == null || p_fieldValueText.trim().equals("")) {
			p_fieldValueText = "";
		}

		// Line feeds become carriage returns before splitting, so both kinds of line end are
		// treated the same.
		p_fieldValueText = p_fieldValueText.replace( '\n', '\r' );
		textLines = p_fieldValueText.split( PdfCCITTCode.decryptString( "" ) );

		return textLines;
	}

	/**
	 * Build dictionary and graphics stream for appearance of the field
	 */
	private PdfStream buildTextFieldAppearance(PdfFormTextField p_field, PdfPage page) throws IOException, PdfException {

		int pos = 0;

		float boxWidth;
		float boxHeight;

		float fontSize = 0;

		String fontSelector = "", fontName;
		String colorOperator;

		ArrayList boundingBoxArray = null;
		Hashtable appearanceDictEntries = null;

		if(p_field.borderWidth < 0) {
			p_field.borderWidth = 0;
		}
		p_field.borderWidth = Math.floor(p_field.borderWidth);
		String encodedValue;

		if (p_field.getValue() != null){
			// A maxLength of 1 or more truncates the stored text, for example maxLength 5 turns
			// "Hello World" into "Hello"; the truncated text is written back to the field.
			if(p_field.maxLength >= 1 && p_field.fieldText.length() > p_field.maxLength){
				p_field.fieldText = p_field.fieldText.substring( 0, p_field.maxLength);
			}
			encodedValue = p_field.fieldText;

			// For password fields the stored text is replaced by one mask string per original
			// char; encodedValue keeps the original only to count its length.
			if(p_field.isPasswordField()){

				// Mask every character of the value
				p_field.fieldText = "";

				for(pos = 0; pos < encodedValue.length(); pos++){
					p_field.fieldText = p_field.fieldText + PdfPageElement.decryptString( "" );
				}
			}
		}

		boxWidth = Math.abs(((PdfNumber)p_field.rect.getList().get(2)).getFloat() -
			((PdfNumber)p_field.rect.getList().get(0)).getFloat());
		boxHeight = Math.abs(((PdfNumber)p_field.rect.getList().get(3)).getFloat() -
			((PdfNumber)p_field.rect.getList().get(1)).getFloat());
		if (p_field.rotation == 270 || p_field.rotation == 90) {
			float tempHeight = boxWidth;
			boxWidth = boxHeight;
			boxHeight = tempHeight;
		}

		fontSelector = PdfCCITTCode.decryptString( "" );
		fontSize = 0;

		StringBuffer fontName1 = new StringBuffer();
		float[] fontSizeHolder = new float[1];
		parseFontSpec(p_field.defaultAppearance, fontName1, fontSizeHolder);
		fontSelector = fontName1.toString();
		if(fontSelector == null || fontSelector.trim().equals("")) {
			fontSelector = PdfPageElement.decryptString( "" );
		}
		fontSize = fontSizeHolder[0];

		colorOperator = extractColorOperator(p_field.defaultAppearance);

		if (colorOperator == null) {
			colorOperator = PdfCCITTCode.decryptString( "" );
		}

		// A null text becomes empty so that the splitLines, replace and measuring calls below
		// always get a string.
		if(p_field.fieldText == null) {
			p_field.fieldText = "";
		}

		String textLines[] = null;
		textLines = splitLines(p_field.fieldText);

		// Single-line fields are fitted and measured as one line, with carriage returns shown as
		// spaces; multiline fields use the line with the most chars and the line count.
		int longestLine = p_field.isMultiline()? indexOfLongestLine(textLines) : 0;

		int lineCount = p_field.isMultiline()? textLines.length : 1;

		if (fontSize == 0) {
			if(p_field.isMultiline()) {
				fontSize = fitFontSizeToBox(textLines[longestLine], lineCount, fontSelector,
					boxWidth, boxHeight, p_field, page);
			} else {
				fontSize = fitFontSizeToBox(p_field.fieldText.replace('\r', ' '), 1, fontSelector,
					boxWidth, boxHeight, p_field, page);
			}

		}

		String tempText;
		if(p_field.isMultiline()) {
			tempText = textLines[longestLine];
		} else {
			tempText = p_field.fieldText.replace('\r', ' ');
		}
		Object fontInfo;

		float lineWidth = 0;
		// With a simple font the width comes from the encoded text and glyph widths. For any other
		// font the size is fitted again, replacing any size from the appearance string, and the
		// width is measured through PdfFont.
		fontInfo = resolveFont(fontSelector, fontSize, page);
		if ( fontInfo instanceof PdfSimpleFont ) {
			PdfSimpleFont pdfSimpleFont = ( PdfSimpleFont ) fontInfo;

			String resolveTextValue = resolveTextValue( tempText, pdfSimpleFont );
			float[] glyphWidths = getGlyphWidths( resolveTextValue, pdfSimpleFont );
			lineWidth = sumWeightedWidths(fontSize, glyphWidths);
		} else {
			if(p_field.isMultiline()) {
				fontSize = fitFontSizeToBox(textLines[longestLine], lineCount, fontSelector,
					boxWidth, boxHeight, p_field, page);
			} else {
				fontSize = fitFontSizeToBox(p_field.fieldText.replace('\r', ' '), 1, fontSelector,
					boxWidth, boxHeight, p_field, page);
			}
			if(fontInfo instanceof PdfFont) {
				lineWidth = measureFontWidth((PdfFont) fontInfo, fontSize, tempText);
			} else {
				PdfFont testFont = PdfFont.create("Helvetica", (int)fontSize, 0);
				lineWidth = measureFontWidth(testFont, fontSize, tempText);
			}
		}

		fontName = fontSelector + ' ';
		fontName = fontName + String.valueOf(fontSize);
		fontName = fontName + PdfPageElement.decryptString( "" );
		fontName = fontName + ' ' + colorOperator;

		boundingBoxArray = new ArrayList();
		boundingBoxArray.add(new PdfInteger( 0 ));
		boundingBoxArray.add(new PdfInteger( 0 ));
		boundingBoxArray.add(new PdfFloat( boxWidth ));
		boundingBoxArray.add(new PdfFloat( boxHeight ));

		appearanceDictEntries = new Hashtable();

		appearanceDictEntries.put(new PdfName( "BBox" ), new PdfArray( boundingBoxArray ));

		switch(p_field.getRotationForAppearance(page)){
			case 0:
				appearanceDictEntries.put(new PdfName( "Matrix" ), new PdfArray( new double[]{1.0, 0.0, 0.0, 1.0, 0.0, 0.0} ));
				break;
			case 90:
				appearanceDictEntries.put(new PdfName( "Matrix" ), new PdfArray( new double[]{0.0, 1.0, -1.0, 0.0, boxHeight, 0.0} ));
				break;
			case 180:
				appearanceDictEntries.put(new PdfName( "Matrix" ), new PdfArray( new double[]{-1.0, 0.0, 0.0, -1.0, boxWidth, boxHeight} ));
				break;
			case 270:
				appearanceDictEntries.put(new PdfName( "Matrix" ), new PdfArray( new double[]{0.0, -1.0, 1.0, 0.0, 0.0, boxWidth} ));
				break;
		}

		if (this.defaultResources != null) {
			appearanceDictEntries.put(new PdfName( "Resources" ), this.defaultResources);
		}

		appearanceDictEntries.put(new PdfName( "Type" ), new PdfName( "XObject" ));
		appearanceDictEntries.put(new PdfName( "Subtype" ), new PdfName( "Form" ));

		double textOffsetLeft;
		double textOffsetTop;

		// Single line text alignment
		if (p_field.alignment == 1) {
			// Center alignment
			textOffsetLeft = ((boxWidth - p_field.borderWidth * 2) / 2) - (lineWidth / 2);
		} else if(p_field.alignment == 2) {
			// Right alignment
			textOffsetLeft = boxWidth - lineWidth - p_field.borderWidth;
		} else {
			// Default alignment or Left alignment
			textOffsetLeft = p_field.borderWidth + 1;
		}

		// Single-line text is centred vertically, lowered by a quarter of the font size; multiline
		// text starts one font size below the inner top.
		textOffsetTop = (boxHeight - p_field.borderWidth * 2) / 2 - (fontSize / 4);
		if(p_field.isMultiline()) {
			textOffsetTop = boxHeight - p_field.borderWidth * 2 - fontSize;
		}

		StringBuffer graphicsStream = new StringBuffer();

		graphicsStream.append( "" );

		// Background
		if(p_field.backgroundColor != null){
			graphicsStream.append(' ').append(colorToOperator(p_field.backgroundColor)).append( PdfCCITTCode.decryptString( "" ) );
		} else {
			graphicsStream.append(' ').append(colorToOperator(Color.WHITE)).append( PdfPageElement.decryptString( "" ) );
		}

		// Border color
		if(p_field.borderColor != null){
			graphicsStream.append(' ').append(colorToOperator(p_field.borderColor)).append( PdfCCITTCode.decryptString( "" ) );
		}

		// Border width
		float w = ( float ) p_field.borderWidth;
		if ( w > 1 )
			w = ( float ) p_field.borderWidth * 2 - 2;
		graphicsStream.append( ( int ) w ).append( PdfPageElement.decryptString( "" ) );

		graphicsStream.append( w ).append( ' ' ).append( w ).append( ' ' ).append( boxWidth - w * 2 ).append( ' ' ).append(
			boxHeight - w * 2 ).append( PdfCCITTCode.decryptString( "" ) );
		if ( p_field.backgroundColor == null && p_field.borderColor == null )
			graphicsStream.append( PdfPageElement.decryptString( "" ) );
		else if ( p_field.backgroundColor == null )
			graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
		else if ( p_field.borderColor == null )
			graphicsStream.append( PdfPageElement.decryptString( "" ) );
		else
			graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
		graphicsStream.append( ( int ) w ).append( PdfPageElement.decryptString( "" ) );

		graphicsStream.append( w ).append( ' ' ).append( w ).append( ' ' ).append( boxWidth - w * 2 ).append( ' ' ).append(
			boxHeight - w * 2 ).append( PdfCCITTCode.decryptString( "" ) );

		graphicsStream.append( PdfPageElement.decryptString( "" ) );

		// Text
		if ( p_field.fieldText != null ) {
			graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
			graphicsStream.append( PdfPageElement.decryptString( "" ) );

			graphicsStream.append( ' ' ).append( fontSelector );
			graphicsStream.append( ' ' ).append( fontSize ).append( ' ' ).append( "" );
			graphicsStream.append( ' ' ).append( colorOperator );
			graphicsStream.append( ' ' ).append( fontSize ).append( ' ' ).append( "" );
			// The text origin is set at x 0; each line adds its own horizontal offset, so
			// alignment can differ from line to line.
			graphicsStream.append( ' ' ).append( 0 ).append( ' ' ).append( textOffsetTop ).append( ' ' ).append( "" );

			if(p_field.isMultiline()) {

				String text;

				for(pos = 0; pos < textLines.length; pos++) {
					// Each logical line is wrapped to the inner width, and every wrapped piece is
					// measured again so that centre and right alignment use the piece's own width.
					String[] wrappedTexts = wrapText( textLines[pos], fontInfo, fontSize, ( float ) ( boxWidth - p_field.borderWidth * 2 ) );

					int jj;
					for ( jj = 0; jj < wrappedTexts.length; jj++ ) {
						float wrappedWidth = measureText( wrappedTexts[ jj ], fontInfo, fontSize );
						double lineOffsetLeft;
						if ( p_field.alignment == 1 ) {
							// Center alignment
							lineOffsetLeft = ( ( boxWidth - p_field.borderWidth * 2 ) / 2 ) - ( wrappedWidth / 2 );
						} else if ( p_field.alignment == 2 ) {
							// Right alignment
							lineOffsetLeft = boxWidth - p_field.borderWidth - wrappedWidth;
						} else {
							// Default alignment or Left alignment
							lineOffsetLeft = p_field.borderWidth + 1;
						}
						graphicsStream.append( ' ' ).append( lineOffsetLeft ).append( ' ' ).append( 0 ).append( ' ' ).append( "" );
						text = wrappedTexts[ jj ].trim();

						graphicsStream.append( ' ' ).append( PdfString.toLiteral( PdfString.escape( text ) ) );
						graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
						graphicsStream.append( PdfPageElement.decryptString( "" ) );

						// Move back to the line start
						graphicsStream.append( ' ' ).append( -lineOffsetLeft ).append( ' ' ).append( 0 ).append(
							' ' ).append( "" );
					}
				}
			} else {
				graphicsStream.append( ' ' ).append( textOffsetLeft ).append( ' ' ).append( 0 ).append(
					' ' ).append( "" );

				String text = p_field.fieldText.replace( '\r', ' ' );
				graphicsStream.append( ' ' ).append( PdfString.toLiteral( PdfString.escape( text ) ) );
				graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
			}

			graphicsStream.append( PdfPageElement.decryptString( "" ) );
		}

		//Release the simple font once it is used.
		if ( fontInfo instanceof PdfSimpleFont ) {
			PdfSimpleFont pdfSimpleFont = ( PdfSimpleFont ) fontInfo;
			pdfSimpleFont.dispose();
		}

		byte[] bytes = graphicsStream.toString().getBytes();
		ByteBuffer streamBytes = ByteBuffer.wrap(bytes);
		appearanceDictEntries.put(new PdfName( "Length" ), new PdfInteger( bytes.length ));

		PdfDict appearanceDict = new PdfDict( appearanceDictEntries );
		PdfStream appearanceStream = new PdfStream( appearanceDict, streamBytes );

		return appearanceStream;
	}

	/**
	 * Converts the 0 to 255 RGB channels to 0 to 1 fractions. Example: (255, 128, 0) gives 1.0,
	 * 0.5019608 and 0.0. A null colour returns a fixed operator string.
	 */
	private String colorToOperator(Color p_color) {
		if(p_color == null || p_color.equals("")){
			return PdfCCITTCode.decryptString( "" );
		}

		return String.valueOf(p_color.getRed() / 255f) + PdfPageElement.decryptString( "" ) +
			String.valueOf(p_color.getGreen() / 255f) + PdfCCITTCode.decryptString( "" ) +
			String.valueOf(p_color.getBlue() / 255f);
	}

	/**
	 * Splits the appearance string on whitespace and reads the font name and size from the two
	 * tokens before the operator position. The size must parse as an integer; "11.5" gives 0,
	 * which callers treat as automatic sizing.
	 */
	private void parseFontSpec(String p_fontSpec, StringBuffer p_fontName, float[] p_fontSize) {

		int pos = 0;
		int qPos = -1;
		StringTokenizer stk;
		String arr[];

		if(p_fontSpec == null || p_fontSpec.trim().equals("")){
			return;
		}

		stk = new StringTokenizer(p_fontSpec);
		arr = new String[stk.countTokens()];
		while(stk.hasMoreTokens()){
			arr[pos] = stk.nextToken();
			if(arr[pos].trim().equals("")) {
				qPos = pos;
			}
			pos++;
		}

		// The font name and size are the two operands before the operator
		if (qPos == -1 || qPos - 2 <= -1) {
			return;
		}

		p_fontName.append(arr[qPos - 2]);
		try {
			p_fontSize[0] = Integer.parseInt(arr[qPos - 1]);
		} catch(NumberFormatException nfe) {
			p_fontSize[0] = 0;
		}

	}

	/**
	 * Looks up the named font in the resource Font dictionary and builds a viewer font from it.
	 * Missing resources, a missing Font dictionary or a missing entry each give Helvetica at the
	 * size truncated to an integer.
	 */
	private Object resolveFont(String p_fontName, float p_fontSize, PdfPage page) throws IOException, PdfException {

		if(defaultResources == null){
			return PdfFont.create("Helvetica", (int)p_fontSize, 0);
		}

		PdfDict fontDict = (PdfDict)page.originDoc.reader.resolve(defaultResources.getValue(new PdfName( "Font" )));
		if(fontDict == null){
			return PdfFont.create("Helvetica", (int)p_fontSize, 0);
		}

		// substring(1) drops the first char of the selector, so "/F1" is looked up as F1.
		PdfDict fontInfo = (PdfDict)page.originDoc.reader.resolve(fontDict.getValue(new PdfName(p_fontName.substring(1))));
		if(fontInfo == null){
			return PdfFont.create("Helvetica", (int)p_fontSize, 0);
		}

		return new ViewerFontFactory(p_fontName, p_fontSize, fontInfo, page).createViewerFont();
	}

	/**
	 * Breaks text into pieces no wider than bounds, preferring the last space before the limit;
	 * text of one char or fewer comes back unchanged as a single piece.
	 */
	String[] wrapText(String p_text, Object fontInfo, float fontSize, float bounds) throws PdfException, IOException {

		int endIndex;
		int lineEnd;
		int availableIndex;
		float tempWidth;

		String[] fieldContent;

		if(p_text.length() <= 1) {
			fieldContent = new String[1];
			fieldContent[0] = p_text;
			return fieldContent;
		}

		ArrayList brokenLines = new ArrayList();

		while (p_text.length() > 0) {
			// Find the first prefix that reaches the bounds
			tempWidth = 0.0f;
			availableIndex = 0;
			while (availableIndex <= p_text.length()) {
				tempWidth = measureText(p_text.substring(0, availableIndex), fontInfo, fontSize);
				if (tempWidth >= bounds) {
					break;
				}
				availableIndex++;
			}

			if (availableIndex > p_text.length()) {
				availableIndex = p_text.length();
			}
			endIndex = availableIndex;
			lineEnd = endIndex;

			// When the prefix that reached bounds is the whole text, the search starts one char
			// back so that a space can still be found.
			if(endIndex >= p_text.length()) {
				if(tempWidth >= bounds) {
					endIndex = p_text.length() - 1;
				}
			}

			// Break at the last space before the limit
			while (endIndex > 0 && endIndex < p_text.length()) {
				if (p_text.charAt(endIndex) == ' ') {
					break;
				}
				endIndex--;
			}
			if(endIndex > 0){
				lineEnd = endIndex;
			}

			brokenLines.add(p_text.substring(0, lineEnd));
			p_text = p_text.substring(lineEnd);
		}

		fieldContent = new String[brokenLines.size()];

		for (int pos = 0; pos < brokenLines.size(); pos++) {
			// The pieces are trimmed, so the space that starts each continuation is removed.
			fieldContent[pos] = ((String)brokenLines.get(pos)).trim();
		}

		return fieldContent;
	}

	/**
	 * Extracts character ID for angle method
	 */
	protected String getTextFromAngle(String p_textValueText, PdfSimpleFont p_simpleFont) throws PdfException {
		// Turns a hex string into chars, or into CID text for fonts with widths and firstChar 4.
		// Spaces, tabs and newlines are removed first. Decoding starts at index 1 and stops at
		// '>'. Example: "<4142>" gives "AB", and "<414>" pads the last digit to give "A@".
		// textLength is taken from the text before whitespace is removed.
		int textLength = p_textValueText.length() - 1;
		String text = "";
		String temp = "";
		int j = 1;

		StringBuffer textWithoutWhitespaces = new StringBuffer();
		for (int i = 0; i < p_textValueText.length() ; i++) {
			char currentChar = p_textValueText.charAt( i );
			if ( ( currentChar != ' ' ) && ( currentChar != '\t' ) && ( currentChar != '\n' ) )
				textWithoutWhitespaces.append( currentChar );
		}
		String decodedText = textWithoutWhitespaces.toString();

		String str3;
		if ( p_simpleFont.hasWidths && p_simpleFont.firstChar == 4 ) {
			if ( p_simpleFont.usesFontProcessorFont() ) {
				str3 = ( ( CMapFont ) p_simpleFont ).getCIDTextForEmbFont( decodedText, true, null );
			} else {
				str3 = ( ( CMapFont ) p_simpleFont ).getCIDTextForNonEmbFont( decodedText, true, null );
			}
		} else {
			// Decode pairs of hex digits, padding a trailing single digit with '0'
			while (j < textLength && decodedText.charAt(j) != '>') {
				String hex = temp + decodedText.charAt(j);
				j++;
				if (decodedText.charAt(j) != '>') {
					hex = hex + decodedText.charAt(j);
				} else {
					hex = hex + '0';
				}
				int charAt = Integer.parseInt( hex, 16 );
				j++;
				text = text + ( char ) charAt;
				temp = "";
			}
			str3 = text;
		}

		return str3;
	}

	/**
	 * The font's own size is saved and restored around the measurement, so a shared font is left
	 * as it was. Sizes are truncated to integers, so 10.5 is measured as 10.
	 */
	private float measureFontWidth(PdfFont testFont, float p_fontSize, String p_txt) {
		float tmp = testFont.getSize();
		testFont.setSize((int)p_fontSize);
		float lineWidth = (float)testFont.getWidth(p_txt, 1);
		testFont.setSize((int)tmp);

		return lineWidth;
	}

	/**
	 * Initialize resources from the acroform dictionary
	 */
	public FormAppearanceGenerator(PdfDocument doc) throws IOException, PdfException {
		// Only an AcroForm entry present in the catalog triggers the lookup; the looked-up entry
		// is resolved and cast to a dictionary, and a null result leaves defaultResources null.
		PdfObject acroformNameRef = doc.catalog.dictionary.getValue(new PdfName( "AcroForm" ));
		PdfDict acroformDict;
		if (acroformNameRef != null) {
			acroformNameRef = doc.reader.resolve(acroformNameRef);
			acroformDict = (PdfDict)acroformNameRef;
			if (acroformDict != null) {
				PdfObject defaultResourcesRef = acroformDict.getValue(new PdfName( "" ));
				defaultResourcesRef = doc.reader.resolve(defaultResourcesRef);
				defaultResources = (PdfDict)defaultResourcesRef;
			}
		}
	}

	/**
	 * Build dictionary and graphics stream for appearance of the field
	 */
	private PdfStream buildComboBoxAppearance(PdfFormComboBox p_field, PdfPage page) throws IOException, PdfException {

		float boxWidth;
		float boxHeight;

		ArrayList boundingBoxArray = null;
		Hashtable appearanceDictEntries = null;

		if(p_field.borderWidth < 0) {
			p_field.borderWidth = 0;
		}
		p_field.borderWidth = Math.floor(p_field.borderWidth);

		boxWidth = Math.abs(((PdfNumber)p_field.rect.getList().get(2)).getFloat() -
			((PdfNumber)p_field.rect.getList().get(0)).getFloat());
		boxHeight = Math.abs(((PdfNumber)p_field.rect.getList().get(3)).getFloat() -
			((PdfNumber)p_field.rect.getList().get(1)).getFloat());
		if (p_field.rotation == 270 || p_field.rotation == 90) {
			float tempHeight = boxWidth;
			boxWidth = boxHeight;
			boxHeight = tempHeight;
		}

		String fontSelector = PdfPageElement.decryptString( "" );
		float fontSize = 0;

		StringBuffer fontName = new StringBuffer();
		float[] fontSizeHolder = new float[1];
		parseFontSpec(p_field.defaultAppearance, fontName, fontSizeHolder);
		fontSelector = fontName.toString();
		if(fontSelector == null || fontSelector.trim().equals("")) {
			fontSelector = PdfCCITTCode.decryptString( "" );
		}
		fontSize = fontSizeHolder[0];

		String colorOperator = extractColorOperator(p_field.defaultAppearance);

		if (colorOperator == null) {
			colorOperator = PdfPageElement.decryptString( "" );
		}

		// With display values, the first selected index supplies the text only when at least one
		// item, but not every item, is selected; otherwise, and when there are no display values,
		// the field value is used.
		String fieldContent = "";
		int selectedIndex = -1;
		if(p_field.getDisplayValues() != null && p_field.getDisplayValues().size() > 0) {
			if(p_field.getSelectedIndexes().size() > 0 && p_field.getSelectedIndexes().size() < p_field.getDisplayValues().size()) {
				selectedIndex = ((PdfInteger)p_field.getSelectedIndexes().get(0)).getInt();
			} else {
				fieldContent = p_field.getValue();
			}
			if(selectedIndex != -1) {
				if(p_field.getDisplayValues().get(selectedIndex) instanceof String) {
					fieldContent = (String)p_field.getDisplayValues().get(selectedIndex);
				} else {
					ArrayList exportValueItem = (ArrayList) p_field.getDisplayValues().get(selectedIndex);
					if(exportValueItem != null && exportValueItem.size() > 1) {
						fieldContent = (String)exportValueItem.get(1);
					}
				}
			}
		} else {
			fieldContent = p_field.getValue();
		}

		// Unlike the list box, the fitted size here is not capped at 12.
		if (fontSize == 0) {
			fontSize = fitFontSizeToBox(fieldContent, 1, fontSelector,
				boxWidth, boxHeight, p_field, page);
		}

		boundingBoxArray = new ArrayList();
		boundingBoxArray.add(new PdfInteger( 0 ));
		boundingBoxArray.add(new PdfInteger( 0 ));
		boundingBoxArray.add(new PdfFloat( boxWidth ));
		boundingBoxArray.add(new PdfFloat( boxHeight ));

		appearanceDictEntries = new Hashtable();

		appearanceDictEntries.put(new PdfName( "BBox" ), new PdfArray( boundingBoxArray ));

		switch(p_field.getRotationForAppearance(page)){
			case 0:
				appearanceDictEntries.put(new PdfName( "Matrix" ), new PdfArray( new double[]{1.0, 0.0, 0.0, 1.0, 0.0, 0.0} ));
				break;
			case 90:
				appearanceDictEntries.put(new PdfName( "Matrix" ), new PdfArray( new double[]{0.0, 1.0, -1.0, 0.0, boxHeight, 0.0} ));
				break;
			case 180:
				appearanceDictEntries.put(new PdfName( "Matrix" ), new PdfArray( new double[]{-1.0, 0.0, 0.0, -1.0, boxWidth, boxHeight} ));
				break;
			case 270:
				appearanceDictEntries.put(new PdfName( "Matrix" ), new PdfArray( new double[]{0.0, -1.0, 1.0, 0.0, 0.0, boxWidth} ));
				break;
		}

		if (this.defaultResources != null) {
			appearanceDictEntries.put(new PdfName( "Resources" ), this.defaultResources);
		}

		appearanceDictEntries.put(new PdfName( "Type" ), new PdfName( "XObject" ));
		appearanceDictEntries.put(new PdfName( "Subtype" ), new PdfName( "Form" ));

		// Padding of the field
		double textOffsetLeft = p_field.borderWidth + 1;
		// Padding of the field
		double textOffsetTop = (boxHeight - p_field.borderWidth * 2) / 2 - (fontSize / 4);

		StringBuffer graphicsStream = new StringBuffer();

		graphicsStream.append( "" );

		// Background
		if(p_field.backgroundColor != null){
			graphicsStream.append(' ').append(colorToOperator(p_field.backgroundColor)).append( PdfCCITTCode.decryptString( "" ) );
		} else {
			graphicsStream.append(' ').append(colorToOperator(Color.WHITE)).append( PdfPageElement.decryptString( "" ) );
		}

		// Border color
		if(p_field.borderColor != null){
			graphicsStream.append(' ').append(colorToOperator(p_field.borderColor)).append( PdfCCITTCode.decryptString( "" ) );
		}

		// Border width
		float w = ( float ) p_field.borderWidth;
		if ( w > 1 )
			w = ( float ) p_field.borderWidth * 2 - 2;
		graphicsStream.append( ( int ) w ).append( PdfPageElement.decryptString( "" ) );

		graphicsStream.append( w ).append( ' ' ).append( w ).append( ' ' ).append( boxWidth - w * 2 ).append( ' ' ).append(
			boxHeight - w * 2 ).append( PdfCCITTCode.decryptString( "" ) );
		if ( p_field.backgroundColor == null && p_field.borderColor == null )
			graphicsStream.append( PdfPageElement.decryptString( "" ) );
		else if ( p_field.backgroundColor == null )
			graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
		else if ( p_field.borderColor == null )
			graphicsStream.append( PdfPageElement.decryptString( "" ) );
		else
			graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
		graphicsStream.append( ( int ) w ).append( PdfPageElement.decryptString( "" ) );

		graphicsStream.append( w ).append( ' ' ).append( w ).append( ' ' ).append( boxWidth - w * 2 ).append( ' ' ).append(
			boxHeight - w * 2 ).append( PdfCCITTCode.decryptString( "" ) );

		graphicsStream.append( PdfPageElement.decryptString( "" ) );

		// Text
		if ( fieldContent != null ) {
			graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
			graphicsStream.append( PdfPageElement.decryptString( "" ) );

			graphicsStream.append( ' ' ).append( fontSelector );
			graphicsStream.append( ' ' ).append( fontSize ).append( ' ' ).append( "" );
			graphicsStream.append( ' ' ).append( colorOperator );
			graphicsStream.append( ' ' ).append( fontSize ).append( ' ' ).append( "" );
			graphicsStream.append( ' ' ).append( textOffsetLeft ).append( ' ' ).append( textOffsetTop ).append( ' ' ).append( "" );

			String text = fieldContent.replace( '\r', ' ' );

			graphicsStream.append( ' ' ).append(PdfString.toLiteral(PdfString.escape(text)));
			graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
			graphicsStream.append( PdfPageElement.decryptString( "" ) );
		}

		byte[] bytes = graphicsStream.toString().getBytes();
		ByteBuffer streamBytes = ByteBuffer.wrap(bytes);
		appearanceDictEntries.put(new PdfName( "Length" ), new PdfInteger( bytes.length ));

		PdfDict appearanceDict = new PdfDict( appearanceDictEntries );
		PdfStream appearanceStream = new PdfStream( appearanceDict, streamBytes );

		return appearanceStream;
	}

	/**
	 * Returns 10 for empty text. Otherwise it shrinks a size from boxHeight - 1 until the text
	 * fits the inner width, divides by the line count and raises the result to at least 5. Without
	 * resources or a matching font entry it uses the Helvetica fitting in fitFontSizeToWidth,
	 * which subtracts the border from the width once more.
	 */
	private float fitFontSizeToBox(String p_fieldContent, int p_lineCount, String p_fontSelector,
		float boxWidth, float boxHeight, PdfFormField p_refField, PdfPage page) throws IOException, PdfException {

		float fitFontSize = 10;
		float fontWidth;

		if(p_fieldContent.equals("")) {
			return fitFontSize;
		}

		boxWidth = ( float ) ( boxWidth - p_refField.borderWidth * 2 );

		if(defaultResources == null) {
			return fitFontSizeToWidth(p_fieldContent, p_lineCount, p_fontSelector, fitFontSize,
				boxWidth, boxHeight, p_refField, page);
		}

		PdfDict fontDict = (PdfDict)page.originDoc.reader.resolve(defaultResources.getValue(new PdfName( "Font" )));

		if(fontDict == null) {
			return fitFontSizeToWidth(p_fieldContent, p_lineCount, p_fontSelector, fitFontSize,
				boxWidth, boxHeight, p_refField, page);
		}

		PdfDict fontInfo = (PdfDict)page.originDoc.reader.resolve(fontDict.getValue(new PdfName(p_fontSelector.substring(1))));

		if(fontInfo == null) {
			return fitFontSizeToWidth(p_fieldContent, p_lineCount, p_fontSelector, fitFontSize,
				boxWidth, boxHeight, p_refField, page);
		}

		// Glyph widths are per point, so the size given to the viewer font does not change the
		// sums below.
		float[] glyphWidths = getGlyphWidths( p_fieldContent, new ViewerFontFactory(p_fontSelector, 10, fontInfo, page).createViewerFont() );

		// Shrink from the box height until the text fits the width
		float tempFontSize = boxHeight - 1;
		fontWidth = sumWeightedWidths( tempFontSize, glyphWidths );
		while(fontWidth > boxWidth) {
			tempFontSize -= 1;
			fontWidth = sumWeightedWidths( tempFontSize, glyphWidths );
		}

		if(p_lineCount > 0) {
			tempFontSize = tempFontSize / p_lineCount;
		}

		if(tempFontSize < 5) {
			tempFontSize = 5;
		}

		return tempFontSize;
	}

	/**
	 * Compares lines by char count, not by measured width, and keeps the first of equal lengths;
	 * an empty array or all-empty lines give 0.
	 */
	private int indexOfLongestLine(String[] fieldContent) {
		int maxLetters = 0;
		int longestLine = 0;

		for (int pos = 0; pos < fieldContent.length; pos++) {
			if (maxLetters < fieldContent[ pos ].length()) {
				maxLetters = fieldContent[ pos ].length();
				longestLine = pos;
			}
		}

		return longestLine;
	}

	/**
	 * Uses glyph widths for simple fonts, PdfFont metrics for PdfFont objects, and a new Helvetica
	 * at the truncated size for anything else, including null.
	 */
	float measureText(String p_text, Object p_fontInfo, float p_fontSize) throws PdfException, IOException {
		if(p_fontInfo instanceof PdfSimpleFont) {
			PdfSimpleFont simpleFont = ( PdfSimpleFont ) p_fontInfo;
			float[] glyphWidths = getGlyphWidths( resolveTextValue( p_text, simpleFont ), simpleFont );
			return sumWeightedWidths( p_fontSize, glyphWidths );
		}
		if(p_fontInfo instanceof PdfFont) {
			return measureFontWidth((PdfFont) p_fontInfo, p_fontSize, p_text);
		}
		return measureFontWidth(PdfFont.create("Helvetica", (int)p_fontSize, 0), p_fontSize, p_text);
	}

	/**
	 * Find the best possible size of font for fitting in the annot
	 */
	private float fitFontSizeToWidth(String p_fieldContent, int p_lineCount, String p_fontSelector,
		float p_maxHorzOffset, float p_boxWidth, float p_boxHeight, PdfFormField p_refField, PdfPage page) throws IOException, PdfException {

		// The p_maxHorzOffset argument is not read; the width limit is the box width minus twice
		// the border. Example: box 100 and border 1 give a limit of 98, and the size steps down
		// from boxHeight - 1 until the Helvetica width is within 98.
		float maxHorzOffset = ( float ) ( p_boxWidth - p_refField.borderWidth * 2 );
		float fitFontSize = p_boxHeight - 1;

		PdfFont fontTemp = PdfFont.create("Helvetica", (int)fitFontSize, 0);

		double fontWidth = fontTemp.getWidth(p_fieldContent, 1);
		while(fontWidth > maxHorzOffset) {
			fitFontSize -= 1;
			fontTemp.setSize((int)fitFontSize);
			fontWidth = fontTemp.getWidth(p_fieldContent, 1);
		}

		if(p_lineCount > 0) {
			fitFontSize = fitFontSize / p_lineCount;
		}

		if(fitFontSize < 5) {
			fitFontSize = 5;
		}

		return fitFontSize;
	}

	/**
	 * Method for generating Appearance stream for the FormField
	 */
	protected synchronized PdfStream getAppearance(PdfFormField field, PdfPage page) throws IOException, PdfException {
		PdfStream appearance = null;

		int type = field.getType();

		switch(type) {
			case 1:
				appearance = buildPushButtonAppearance((PdfFormPushButton) field, page);
				break;
			case 2:
				appearance = buildTextFieldAppearance((PdfFormTextField) field, page);
				break;
			case 5:
				appearance = buildListBoxAppearance((PdfFormListBox) field, page);
				break;
			case 6:
				appearance = buildComboBoxAppearance((PdfFormComboBox) field, page);
				break;
		}

		return appearance;
	}

	/**
	 * Resolve field text value about encoding
	 */
	private String resolveTextValue( String fieldNewText, PdfSimpleFont simpleFont ) throws PdfException {
		// Text already wrapped in the hex delimiters goes through getTextFromAngle. Other text is
		// wrapped in the curly delimiters unless it already starts with one, then unwrapped again
		// by getTextFromCurly, which also maps it for CID fonts.
		if ( fieldNewText.trim().startsWith( PdfCCITTCode.decryptString( "" ) ) && fieldNewText.trim().endsWith( PdfPageElement.decryptString( "" ) ) ) {
			return getTextFromAngle( fieldNewText, simpleFont );
		}
		if ( !fieldNewText.startsWith( PdfCCITTCode.decryptString( "" ) ) )
			fieldNewText = PdfPageElement.decryptString( "" ) + fieldNewText + PdfCCITTCode.decryptString( "" );
		return getTextFromCurly( fieldNewText, simpleFont );
	}

	/**
	 * Build dictionary and graphics stream for appearance of the field
	 */
	private PdfStream buildPushButtonAppearance(PdfFormPushButton p_field, PdfPage page) throws IOException, PdfException {

		float boxWidth;
		float boxHeight;

		ArrayList boundingBoxArray = null;
		Hashtable appearanceDictEntries = null;

		if(p_field.borderWidth < 0) {
			p_field.borderWidth = 0;
		}
		p_field.borderWidth = Math.floor(p_field.borderWidth);

		boxWidth = Math.abs(((PdfNumber)p_field.rect.getList().get(2)).getFloat() -
			((PdfNumber)p_field.rect.getList().get(0)).getFloat());
		boxHeight = Math.abs(((PdfNumber)p_field.rect.getList().get(3)).getFloat() -
			((PdfNumber)p_field.rect.getList().get(1)).getFloat());
		if (p_field.rotation == 270 || p_field.rotation == 90) {
			float tempHeight = boxWidth;
			boxWidth = boxHeight;
			boxHeight = tempHeight;
		}

		String fontSelector = PdfPageElement.decryptString( "" );
		float fontSize = 0;

		StringBuffer fontName = new StringBuffer();
		float[] fontSizeHolder = new float[1];
		parseFontSpec(p_field.defaultAppearance, fontName, fontSizeHolder);
		fontSelector = fontName.toString();
		if(fontSelector == null || fontSelector.trim().equals("")) {
			fontSelector = PdfCCITTCode.decryptString( "" );
		}
		fontSize = fontSizeHolder[0];

		String colorOperator = extractColorOperator(p_field.defaultAppearance);

		if (colorOperator == null) {
			colorOperator = PdfPageElement.decryptString( "" );
		}

		// A null caption becomes one empty line, so the size fitting and measuring below still
		// run, and the text block is skipped.
		String captionLines[] = splitLines(p_field.caption);

		int longestLine = indexOfLongestLine(captionLines);

		int lineCount = captionLines.length;

		if (fontSize == 0) {
			fontSize = fitFontSizeToBox(captionLines[longestLine], lineCount, fontSelector,
				boxWidth, boxHeight, p_field, page);
		}

		String tempText = captionLines[longestLine];
		Object fontInfo;

		float lineWidth;
		fontInfo = resolveFont(fontSelector, fontSize, page);
		if ( fontInfo instanceof PdfSimpleFont ) {
			PdfSimpleFont pdfSimpleFont = ( PdfSimpleFont ) fontInfo;

			String resolveTextValue = resolveTextValue( tempText, pdfSimpleFont );
			float[] glyphWidths = getGlyphWidths( resolveTextValue, pdfSimpleFont );
			lineWidth = sumWeightedWidths(fontSize, glyphWidths);
		} else {
			fontSize = fitFontSizeToBox(captionLines[longestLine], lineCount, fontSelector,
				boxWidth, boxHeight, p_field, page);
			if(fontInfo instanceof PdfFont) {
				lineWidth = measureFontWidth((PdfFont) fontInfo, (int)fontSize, tempText);
			} else {
				PdfFont testFont = PdfFont.create("Helvetica", (int)fontSize, 0);
				lineWidth = measureFontWidth(testFont, fontSize, tempText);
			}
		}

		boundingBoxArray = new ArrayList();
		boundingBoxArray.add(new PdfInteger( 0 ));
		boundingBoxArray.add(new PdfInteger( 0 ));
		boundingBoxArray.add(new PdfFloat( boxWidth ));
		boundingBoxArray.add(new PdfFloat( boxHeight ));

		appearanceDictEntries = new Hashtable();

		appearanceDictEntries.put(new PdfName( "BBox" ), new PdfArray( boundingBoxArray ));

		switch(p_field.getRotationForAppearance(page)){
			case 0:
				appearanceDictEntries.put(new PdfName( "Matrix" ), new PdfArray( new double[]{1.0, 0.0, 0.0, 1.0, 0.0, 0.0} ));
				break;
			case 90:
				appearanceDictEntries.put(new PdfName( "Matrix" ), new PdfArray( new double[]{0.0, 1.0, -1.0, 0.0, boxHeight, 0.0} ));
				break;
			case 180:
				appearanceDictEntries.put(new PdfName( "Matrix" ), new PdfArray( new double[]{-1.0, 0.0, 0.0, -1.0, boxWidth, boxHeight} ));
				break;
			case 270:
				appearanceDictEntries.put(new PdfName( "Matrix" ), new PdfArray( new double[]{0.0, -1.0, 1.0, 0.0, 0.0, boxWidth} ));
				break;
		}

		if (this.defaultResources != null) {
			appearanceDictEntries.put(new PdfName( "Resources" ), this.defaultResources);
		}

		appearanceDictEntries.put(new PdfName( "Type" ), new PdfName( "XObject" ));
		appearanceDictEntries.put(new PdfName( "Subtype" ), new PdfName( "Form" ));

		// The caption is centered horizontally
		double textOffsetLeft = ((boxWidth - p_field.borderWidth * 2) / 2) - (lineWidth / 2);
		double textOffsetTop = (boxHeight - p_field.borderWidth * 2) / 2 - (fontSize / 4);

		StringBuffer graphicsStream = new StringBuffer();

		graphicsStream.append( "" );

		// Background
		if(p_field.backgroundColor != null){
			graphicsStream.append(' ').append(colorToOperator(p_field.backgroundColor)).append( PdfCCITTCode.decryptString( "" ) );
		} else {
			graphicsStream.append(' ').append(colorToOperator(Color.WHITE)).append( PdfPageElement.decryptString( "" ) );
		}

		// Border color
		if(p_field.borderColor != null){
			graphicsStream.append(' ').append(colorToOperator(p_field.borderColor)).append( PdfCCITTCode.decryptString( "" ) );
		}

		// Border width
		float w = ( float ) p_field.borderWidth;
		if ( w > 1 )
			w = ( float ) p_field.borderWidth * 2 - 2;
		graphicsStream.append( ( int ) w ).append( PdfPageElement.decryptString( "" ) );

		graphicsStream.append( w ).append( ' ' ).append( w ).append( ' ' ).append( boxWidth - w * 2 ).append( ' ' ).append(
			boxHeight - w * 2 ).append( PdfCCITTCode.decryptString( "" ) );
		if ( p_field.backgroundColor == null && p_field.borderColor == null )
			graphicsStream.append( PdfPageElement.decryptString( "" ) );
		else if ( p_field.backgroundColor == null )
			graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
		else if ( p_field.borderColor == null )
			graphicsStream.append( PdfPageElement.decryptString( "" ) );
		else
			graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
		graphicsStream.append( ( int ) w ).append( PdfPageElement.decryptString( "" ) );

		graphicsStream.append( w ).append( ' ' ).append( w ).append( ' ' ).append( boxWidth - w * 2 ).append( ' ' ).append(
			boxHeight - w * 2 ).append( PdfCCITTCode.decryptString( "" ) );

		graphicsStream.append( PdfPageElement.decryptString( "" ) );

		// Text
		if ( p_field.caption != null ) {
			graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
			graphicsStream.append( PdfPageElement.decryptString( "" ) );

			graphicsStream.append( ' ' ).append( fontSelector );
			graphicsStream.append( ' ' ).append( fontSize ).append( ' ' ).append( "" );
			graphicsStream.append( ' ' ).append( colorOperator );
			graphicsStream.append( ' ' ).append( fontSize ).append( ' ' ).append( "" );
			graphicsStream.append( ' ' ).append( textOffsetLeft ).append( ' ' ).append( textOffsetTop ).append( ' ' ).append( "" );

			if (captionLines.length > 1) {
				for(int pos = 0; pos < captionLines.length; pos++) {
					graphicsStream.append( ' ' ).append(PdfString.toLiteral(PdfString.escape(captionLines[pos])));
					graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
					if(pos + 1 < captionLines.length) {
						graphicsStream.append( PdfPageElement.decryptString( "" ) );
					}
				}
			} else {
				graphicsStream.append( ' ' ).append(PdfString.toLiteral(PdfString.escape(p_field.caption)));
				graphicsStream.append( PdfCCITTCode.decryptString( "" ) );
			}

			graphicsStream.append( PdfPageElement.decryptString( "" ) );
		}

		//Release the simple font once it is used.
		if ( fontInfo instanceof PdfSimpleFont ) {
			PdfSimpleFont pdfSimpleFont = ( PdfSimpleFont ) fontInfo;
			pdfSimpleFont.dispose();
		}

		byte[] bytes = graphicsStream.toString().getBytes();
		ByteBuffer streamBytes = ByteBuffer.wrap(bytes);
		appearanceDictEntries.put(new PdfName( "Length" ), new PdfInteger( bytes.length ));

		PdfDict appearanceDict = new PdfDict( appearanceDictEntries );
		PdfStream appearanceStream = new PdfStream( appearanceDict, streamBytes );

		return appearanceStream;
	}

	/**
	 * Multiplies each per-point width by the size and sums. Example: widths 0.5 and 0.25 at size
	 * 12 give 9.0; an empty array gives 0.
	 */
	private float sumWeightedWidths(float p_fontSize, float[] p_glyphWidths) {
		float totalWidth = 0.0f;
		for (int i = 0; i < p_glyphWidths.length; i++) {
			totalWidth += p_glyphWidths[i] * p_fontSize;
		}
		return totalWidth;
	}

	/**
	 * Extracts the text between the delimiters of the curly method
	 */
	protected String getTextFromCurly(String p_textValueText, PdfSimpleFont p_simpleFont) throws PdfException {

		// Drops the first and last chars, so the input needs at least two; for fonts with widths
		// and firstChar 4 the inner text is mapped to CID text, embedded or not.
		int textLength = p_textValueText.length()-1;
		String str2 = p_textValueText.substring(1,textLength);
		if ( p_simpleFont.hasWidths && p_simpleFont.firstChar == 4 ) {
			if ( p_simpleFont.usesFontProcessorFont() ) {
				return ( ( CMapFont ) p_simpleFont ).getCIDTextForEmbFont( str2, false, null );
			}
			return ( ( CMapFont ) p_simpleFont ).getCIDTextForNonEmbFont( str2, false, null );
		}

		return str2;
	}

	/**
	 * Extracts the color operator with its integer operands from the appearance string
	 */
	private String extractColorOperator(String p_appearance) {
		// Returns null for null or blank input and when no colour operator with integer operands
		// is found; callers then use a default operator.
		if (p_appearance == null || p_appearance.trim().equals("")) {
			return null;
		}

		String colorOperator = null;
		StringTokenizer stk = new StringTokenizer(p_appearance);
		String[] arr = new String[stk.countTokens()];
		int pos = 0;
		int threeComponentPos = -1;
		int fourComponentPos = -1;
		int oneComponentPos = -1;
		// Records the last position of each of three operator tokens. The three-operand form is
		// tried first, then four, then one, and operands must parse as integers, so "0.5" yields
		// null.
		while (stk.hasMoreTokens()) {
			arr[pos] = stk.nextToken();
			if (arr[pos].equals("")) {
				threeComponentPos = pos;
			} else if (arr[pos].equals("")) {
				fourComponentPos = pos;
			} else if (arr[pos].equals("")) {
				oneComponentPos = pos;
			}
			pos++;
		}

		StringBuffer buffer = new StringBuffer();
		if (threeComponentPos != -1 && threeComponentPos - 3 > -1) {
			String first = arr[threeComponentPos - 3];
			String second = arr[threeComponentPos - 2];
			String third = arr[threeComponentPos - 1];
			try {
				Integer.parseInt(first);
				Integer.parseInt(second);
				Integer.parseInt(third);
				buffer.append(first + PdfCCITTCode.decryptString( "" ) + second + PdfPageElement.decryptString( "" ) + third);
				buffer.append(PdfCCITTCode.decryptString( "" ));
				colorOperator = buffer.toString();
			} catch (NumberFormatException nfe) {
			}
		} else if (fourComponentPos != -1 && fourComponentPos - 4 > -1) {
			String first = arr[fourComponentPos - 4];
			String second = arr[fourComponentPos - 3];
			String third = arr[fourComponentPos - 2];
			String fourth = arr[fourComponentPos - 1];
			try {
				Integer.parseInt(first);
				Integer.parseInt(second);
				Integer.parseInt(third);
				Integer.parseInt(fourth);
				buffer.append(first + PdfPageElement.decryptString( "" ) + second + PdfCCITTCode.decryptString( "" )
						+ third + PdfPageElement.decryptString( "" ) + fourth);
				buffer.append(PdfCCITTCode.decryptString( "" ));
				colorOperator = buffer.toString();
			} catch (NumberFormatException nfe) {
			}
		} else if (oneComponentPos != -1 && oneComponentPos > -1) {
			String first = arr[oneComponentPos - 1];
			try {
				Integer.parseInt(first);
				buffer.append(first);
				buffer.append(PdfPageElement.decryptString( "" ));
				colorOperator = buffer.toString();
			} catch (NumberFormatException nfe) {
			}
		}

		return colorOperator;
	}

}
