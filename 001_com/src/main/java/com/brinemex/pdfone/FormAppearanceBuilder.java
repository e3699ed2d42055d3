/*
 * Generates form XObject appearance streams for push button, text, list box and combo box fields,
 * with getAppearance choosing the builder from the field's type code. Each builder sizes its box
 * from the field rectangle, reads font name, size and color from the default appearance string,
 * and auto-sizes the font when no size is given. It then writes the BBox, Matrix, Resources, Type
 * and Subtype entries and appends drawing and text operators to a buffer that becomes the stream.
 * The only shared state is defaultResources, read once by the constructor and used both for font
 * lookup and as the stream's resources.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Builders change the field they are given: borderWidth is clamped and floored in place, and a
 * text field's text may be cut to its maximum length or masked.
 */
class FormAppearanceBuilder
{
	/**
	 * Dictionary resolved by the constructor from the AcroForm entry. It stays null when the
	 * catalog has no AcroForm; then getFont and computeAutoFontSize fall back to Helvetica and no
	 * Resources entry is written.
	 */
	PdfDict defaultResources;

	/**
	 * Chooses how raw field text is turned into the codes the font measures. Text whose trimmed
	 * form starts and ends with the two delimiter strings is decoded by getTextFromAngle. Anything
	 * else goes to getTextFromCurly, which drops the first and last characters, so the text is
	 * wrapped in delimiters first unless it already starts with one.
	 */
	private String resolveText(String t, SimpleFontBase font) throws PdfException
	{
		if (t.trim().startsWith(PdfByteOutputStream.D("")) && t.trim().endsWith(PdfSearchItem.D("")))
			return getTextFromAngle(t, font);
		else {
			if (!t.startsWith(PdfByteOutputStream.D(""))) {
				t = PdfSearchItem.D("") + t + PdfByteOutputStream.D("");
			}
			return getTextFromCurly(t, font);
		}
	}

	/**
	 * Helvetica-based sizing, used when no document font can be measured. The size starts one
	 * point below the field height and drops by one point until the string's Helvetica width fits
	 * the width left after subtracting both borders. PdfFont takes whole sizes, so a height of
	 * 20.6 creates the font at 19 points while size itself holds 19.6.
	 */
	private float computeFontSize(String s, int tl, String da, float defaultValue,
			float fieldWidth, float fieldHeight, PdfFormField field, PdfPage page)
			throws IOException, PdfException
	{
		fieldWidth = (float)(fieldWidth - ((double)field.borderWidth*2.0));
		float size = fieldHeight - 1;
		PdfFont fl = PdfFont.create("Helvetica", (int)size, 0);
		double fWidth = fl.getWidth(s, 1);
		while (fWidth > fieldWidth) {
			size--;
			fl.setSize((int)size);
			fWidth = fl.getWidth(s, 1);
		}
		//for multiline fields, computing points per line
		if (tl > 0) {
			// The height-based size is shared among the lines: a size of 18 over 3 lines gives 6,
			// and over 4 lines gives 4.5, which the floor below raises to 5.
			size = size / tl;
		}

		//Minimum font size check
		if (size < 5) {
			size = 5;
		}

		return size;
	}

	/**
	 * Returns either a PdfFont (Helvetica at the given size, truncated to whole points) or
	 * whatever PdfViewerFontFactory creates for the named font in the resources' Font dictionary;
	 * callers tell the two apart with instanceof. The name's first character is dropped before the
	 * lookup, so a font name such as "/Helv" is looked up as Helv.
	 */
	private Object getFont(String da, float defaultValue, PdfPage page)
			throws IOException, PdfException
	{
		if (defaultResources == null)
			return PdfFont.create("Helvetica", (int)defaultValue, 0);
		PdfDict fonts = (PdfDict)page.originDoc.reader.resolve(defaultResources.getValue(new PdfName("Font")));
		if ((fonts) != null) {
			PdfDict font = (PdfDict)page.originDoc.reader.resolve(fonts.getValue(new PdfName(da.substring(1))));
			if (font == null) {
				return PdfFont.create("Helvetica", (int)defaultValue, 0);
			}
			else {
				return new PdfViewerFontFactory(da, defaultValue, font, page).createViewerFont();
			}
		}
		else
			return PdfFont.create("Helvetica", (int)defaultValue, 0);
	}

	/**
	 * Reads the AcroForm dictionary from the document catalog and resolves one of its entries into
	 * defaultResources. If there is no AcroForm, or it resolves to null, defaultResources stays
	 * null. A resolved entry that is not a dictionary makes the cast throw ClassCastException.
	 */
	public FormAppearanceBuilder(PdfDocument doc) throws IOException, PdfException {
		PdfObject acroObj = null;
		PdfDict acroForm = null;
		acroObj = doc.catalog.dictionary.getValue(new PdfName("AcroForm"));
		if (acroObj != null) {
			acroForm = (PdfDict)doc.reader.resolve(acroObj);
			if (acroForm != null) {
				acroObj = acroForm.getValue(new PdfName(""));
				acroObj = doc.reader.resolve(acroObj);
				defaultResources = (PdfDict)acroObj;
			}
		}
	}

	//TODO : Parse the default appearance string in a smarter way
	private void parseDefaultAppearance(String da, StringBuffer fontName, float[] fontSize) {
		if (da == null || da.trim().equals(""))
			return;
		int fontNameIndex = -1;
		StringTokenizer t = new StringTokenizer(da);
		String[] tokens = new String[t.countTokens()];
		int index = 0;
		while (t.hasMoreTokens()) {
			tokens[index] = t.nextToken();
			if (tokens[index].trim().equals(""))
				fontNameIndex = index;
			index++;
		}
		if (fontNameIndex != -1 && (fontNameIndex - 2) > -1){
			fontName.append(tokens[fontNameIndex - 2]);
			try { fontSize[0] = Integer.parseInt(tokens[fontNameIndex - 1]); }
			catch (NumberFormatException nfe) { fontSize[0] = 0.0f; }
		}
		else
			return;
	}

	/**
	 * Returns the text shown for each list box option. A display value is either a String or a
	 * list whose second item is used; a list entry with fewer than two items leaves a null slot.
	 * When there are no display values, the result is a one-element array holding an empty string,
	 * so callers can always read index 0.
	 */
	private String[] getDisplayStrings(PdfFormListBox lb) {
		if (lb.getDisplayValues() != null && lb.getDisplayValues().size() != 0) {
			String[] displayStr = new String[lb.getDisplayValues().size()];
			int i = 0;
			while(i < lb.getDisplayValues().size()) {
				if ((lb.getDisplayValues().get(i)) instanceof String) {
					displayStr[i] = (String) lb.getDisplayValues().get(i);
				}
				else {
					ArrayList<String> arr = (ArrayList<String>) lb.getDisplayValues().get(i);
					if (arr != null && arr.size() > 1){
						displayStr[i] = arr.get(1);
					}
				}
				i++;
			}
			return displayStr;
		}
		else {
			return new String[]{""};
		}
	}

	/**
	 * Picks a size that lets s fit in the field, and returns 10 at once for empty text. With a
	 * matching document font, the widths come from that font's table as fractions of the size. The
	 * size starts at height minus one and drops one point at a time until the measured width fits,
	 * is then divided by lineCount, and is raised to at least 5. Example: height 20, widths
	 * summing to 5.0 and a field width of 80 after borders: size 19 measures 95, the loop stops at
	 * 16 (80), and with 2 lines the result is 8.
	 */
	private float computeAutoFontSize(String s, int lineCount, String fontName, float width,
			float height, PdfFormField field, PdfPage page) throws IOException, PdfException
	{
		float newFontSize = 10f;
		if (s.equals(""))
			return newFontSize;

		float fieldWidth = (float)(width - ((double)field.borderWidth*2.0));

		// When there are no resources, no Font dictionary, or no font with that name, sizing falls
		// back to Helvetica widths through computeFontSize.
		if (defaultResources == null) {
			newFontSize = computeFontSize(s, lineCount, fontName, newFontSize, fieldWidth, height, field, page);
		}
		else {
			PdfDict fonts = (PdfDict)page.originDoc.reader.resolve(defaultResources.getValue(new PdfName("Font")));
			if ((fonts) != null) {
				PdfDict font = (PdfDict)page.originDoc.reader.resolve(fonts.getValue(new PdfName(fontName.substring(1))));
				if (font == null)
					newFontSize = computeFontSize(s, lineCount, fontName, newFontSize, fieldWidth, height, field, page);
				else {
					PdfViewerFontFactory fontFactory = new PdfViewerFontFactory(fontName, newFontSize, font, page);
					float[] tmp_widths = getCharWidths(s, fontFactory.createViewerFont());
					float size = height - 1;
					float chWidth = measureWidth(size, tmp_widths);
					while (chWidth > fieldWidth) {
						size--;
						chWidth = measureWidth(size, tmp_widths);
					}
					//for multiline fields, computing points per line
					if (lineCount > 0) {
						size = size / lineCount;
					}

					//Minimum font size check
					if (size < 5) {
						size = 5;
					}

					newFontSize = size;
				}
			}
			else
				newFontSize = computeFontSize(s, lineCount, fontName, newFontSize, fieldWidth, height, field, page);
		}
		return newFontSize;
	}

	/**
	 * Builds the push button appearance: a background and border rectangle, followed by the
	 * caption centered in the box when a caption exists. The longest caption line drives both
	 * auto-sizing and the horizontal centering.
	 */
	private PdfStream buildPushButtonAppearance(PdfFormPushButton b, PdfPage page) throws IOException, PdfException {
		StringBuffer b_app = new StringBuffer();
		Hashtable attrs = new Hashtable();

		//normalize border width
		if (b.borderWidth < 0)
			b.borderWidth = 0;
		// A negative border becomes 0 and fractional widths are floored, so 2.7 becomes 2; the
		// field itself keeps the changed value.
		b.borderWidth = Math.floor(b.borderWidth);

		//Set width and height
		float width = 0, height = 0;
		// The rectangle list holds x1, y1, x2, y2, and Math.abs makes the size independent of
		// corner order. For a field rotated 90 or 270 degrees, width and height are swapped so the
		// box is measured in the rotated frame.
		float x1 = ((PdfNumber)b.rect.getList().get(0)).getFloat();
		float x2 = ((PdfNumber)b.rect.getList().get(2)).getFloat();
		float y1 = ((PdfNumber)b.rect.getList().get(1)).getFloat();
		float y2 = ((PdfNumber)b.rect.getList().get(3)).getFloat();
		width = Math.abs(x2 - x1);
		height = Math.abs(y2 - y1);
		if (b.rotation == 270 || b.rotation == 90) {
			float tmp = width;
			width = height;
			height = tmp;
		}

		//Build appearance stream
		String da = PdfSearchItem.D("");
		StringBuffer font = new StringBuffer();
		float[] f = new float[1];
		parseDefaultAppearance(b.defaultAppearance, font, f);
		String fontName = null;
		fontName = font.toString();
		if (fontName == null || fontName.trim().equals(""))
			fontName = PdfByteOutputStream.D("");
		float fontSize = f[0];
		String color = extractNumericText(b.defaultAppearance);
		if (color == null)
			color = PdfSearchItem.D("");
		String[] t = splitLines(b.caption);
		int index = indexOfLongest(t);
		int lineCount = t.length;
		// A size of 0, which comes from a missing or non-integer size in the appearance string,
		// triggers auto-sizing from the longest caption line.
		if (fontSize == 0) {
			fontSize = computeAutoFontSize(t[index], lineCount, fontName, width, height, b, page);
		}
		float[] tmp_widths = null;
		String chunk = t[index];
		float chunkWidth = 0;
		Object o = null;
		o = getFont(fontName, fontSize, page);
		// A font returned as SimpleFontBase is measured from its own width table after the text is
		// converted. Any other result recomputes the size from the field box, replacing a size
		// taken from the appearance string, and measures with PdfFont, using a fresh Helvetica
		// when the object is neither type.
		if ((o) instanceof SimpleFontBase) {
			SimpleFontBase fontBase = (SimpleFontBase)o;
			chunk = resolveText(chunk, fontBase);
			tmp_widths = getCharWidths(chunk, fontBase);
			chunkWidth = measureWidth(fontSize, tmp_widths);
		}
		else {
			fontSize = computeAutoFontSize(t[index], lineCount, fontName, width, height, b, page);
			if ((o) instanceof PdfFont) {
				chunkWidth = measureTextWidth((PdfFont)o, (int)fontSize, chunk);
			}
			else {
				PdfFont fl = null;
				fl = PdfFont.create("Helvetica", (int)fontSize, 0);
				chunkWidth = measureTextWidth(fl, fontSize, chunk);
			}
		}

		//Processing appearance attributes
		ArrayList arrList = new ArrayList();
		arrList.add(new PdfInteger(0));
		arrList.add(new PdfInteger(0));
		arrList.add(new PdfFloat(width));
		arrList.add(new PdfFloat(height));
		attrs.put(new PdfName("BBox"), new PdfArray(arrList));
		// The Matrix turns the form to match the rotation while keeping the BBox in the positive
		// quadrant. At 90 degrees the point (width, 0) maps to (height, width), so the box [0 0
		// width height] lands on [0 0 height width]. A rotation other than 0, 90, 180 or 270
		// writes no Matrix.
		switch (b.getRotationForAppearance(page)) {
		case 0:
			attrs.put(new PdfName("Matrix"), new PdfArray(new double[]{1.0, 0.0, 0.0, 1.0, 0.0, 0.0}));
			break;
		case 90:
			attrs.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0, 1.0, -1.0, 0.0, height, 0.0}));
			break;
		case 180:
			attrs.put(new PdfName("Matrix"), new PdfArray(new double[]{-1.0, 0.0, 0.0, -1.0, width, height}));
			break;
		case 270:
			attrs.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0, -1.0, 1.0, 0.0, 0.0, width}));
			break;
		}
		if (defaultResources != null) {
			attrs.put(new PdfName("Resources"), defaultResources);
		}
		attrs.put(new PdfName("Type"), new PdfName("XObject"));
		attrs.put(new PdfName("Subtype"), new PdfName("Form"));

		double x = ((width - ((double)b.borderWidth*2.0)) / 2.0) - (chunkWidth / 2.0f);
		double y = ((height - ((double)b.borderWidth*2.0)) / 2.0) - (fontSize / 4.0f);
		// Writes the background color first, using white when the field has none, and then the
		// border color only when one is set.
		b_app.append("");
		if (b.backgroundColor != null)
			b_app.append(" " + formatColor(b.backgroundColor) + PdfByteOutputStream.D(""));
		else
			b_app.append(" " + formatColor(Color.WHITE) + PdfSearchItem.D(""));
		if (b.borderColor != null)
			b_app.append(" " + formatColor(b.borderColor) + PdfByteOutputStream.D(""));
		// Above 1, the stroked border width becomes 2*width - 2, so 3 becomes 4 while 0 and 1 stay
		// as they are. The rectangle is inset by that same amount on each side, so a field 100
		// wide with this value at 4 gets a rectangle 92 wide.
		float borderWidth = (float)b.borderWidth;
		if (borderWidth > 1) {
			borderWidth = ((float)b.borderWidth * 2) - 2;
		}
		b_app.append(((int)borderWidth) + PdfSearchItem.D(""));
		b_app.append(borderWidth + " " + borderWidth + " " + (width - (borderWidth*2)) + " " + (height - (borderWidth*2)) + PdfByteOutputStream.D(""));

		// The painting operator is chosen by which of the background and border colors are
		// present.
		if (b.backgroundColor == null && b.borderColor == null)
			b_app.append(PdfSearchItem.D(""));
		else if (b.backgroundColor == null)
			b_app.append(PdfByteOutputStream.D(""));
		else if (b.borderColor == null)
			b_app.append(PdfSearchItem.D(""));
		else
			b_app.append(PdfByteOutputStream.D(""));

		b_app.append(((int)borderWidth) + PdfSearchItem.D(""));
		b_app.append(borderWidth + " " + borderWidth + " " + (width - (borderWidth*2)) + " " + (height - (borderWidth*2)) + PdfByteOutputStream.D(""));
		b_app.append(PdfSearchItem.D(""));
		// Caption text is written only when a caption exists. A multi-line caption emits each line
		// as an escaped literal string, with a separator between lines but none after the last; a
		// single line writes the whole caption.
		if (b.caption != null) {
			da = PdfByteOutputStream.D("");
			b_app.append(da);
			b_app.append(PdfSearchItem.D(""));
			b_app.append(" " + fontName);
			b_app.append(" " + fontSize + " ");
			b_app.append(" " + color);
			b_app.append(" " + fontSize + " ");
			b_app.append(" " + x + " " + y + " ");
			if(t.length > 1){
				for (int i = 0; i < t.length; i++){
					b_app.append(" " + PdfString.toLiteral(PdfString.escape(t[i])));
					b_app.append(PdfByteOutputStream.D(""));
					if ((i + 1) < t.length)
						b_app.append(PdfSearchItem.D(""));
				}
			}
			else {
				b_app.append(" " + PdfString.toLiteral(PdfString.escape(b.caption)));
				b_app.append(PdfByteOutputStream.D(""));
			}
			b_app.append(PdfSearchItem.D(""));
		}
		// The viewer font obtained from getFont is released once measuring is done.
		if (o instanceof SimpleFontBase) {
			((SimpleFontBase)o).dispose();
		}
		// Length is the encoded byte count, which can differ from the buffer's character count
		// when the charset encodes some characters in several bytes.
		ByteBuffer buffer = ByteBuffer.wrap(b_app.toString().getBytes(PdfByteOutputStream.D("")));
		attrs.put(new PdfName("Length"), new PdfInteger(buffer.array().length));
		PdfDict dict = new PdfDict(attrs);
		return (new PdfStream(dict, buffer));
	}

	/**
	 * Sums per-character widths given as fractions of the font size: widths 0.5 and 0.278 at size
	 * 10 give 7.78 points.
	 */
	private float measureWidth(float fontSize, float[] tmp_widths) {
		int i = 0;
		float width = 0;
		while(i < tmp_widths.length) {
			width += tmp_widths[i++] * fontSize;
		}
		return width;
	}

	/**
	 * Pulls the color operands from a default appearance string and rebuilds them as a color
	 * string. It records the last position of each of three marker tokens and tries them in the
	 * order rgb, gap, gray, each only when enough tokens precede it, using the three, four or one
	 * tokens before it. Every operand must pass Integer.parseInt, so "0.5 0 0" or any decimal
	 * yields null, and callers then substitute their default color.
	 */
	private String extractNumericText(String s) {
		String str = null;
		if (s == null || s.trim().equals(""))
			return str;

		StringTokenizer t = new StringTokenizer(s);
		String[] tokens = new String[t.countTokens()];
		int index = 0;
		int rgb = -1;
		int gray = -1;
		int gap = -1;
		while(t.hasMoreTokens()) {
			tokens[index] = t.nextToken();
			if (tokens[index].equals(""))
				rgb = index;
			else if (tokens[index].equals(""))
				gap = index;
			else if (tokens[index].equals(""))
				gray = index;
			index++;
		}
		StringBuffer gBuffer = new StringBuffer();
		if (rgb != -1 && (rgb - 3) > -1) {
			String str1 = tokens[rgb - 3];
			String str2 = tokens[rgb - 2];
			String str3 = tokens[rgb - 1];
			try {
				int test = Integer.parseInt(str1);
				test = Integer.parseInt(str2);
				test = Integer.parseInt(str3);
				gBuffer.append(str1 + PdfSearchItem.D("") + str2 + PdfByteOutputStream.D("") + str3);
				gBuffer.append(PdfSearchItem.D(""));
				str = gBuffer.toString();
			}
			catch(NumberFormatException e){
				//Number format not valid
			}
		}
		else if (gap != -1 && (gap - 4) > -1) {
			String str1 = tokens[gap - 4];
			String str2 = tokens[gap - 3];
			String str3 = tokens[gap - 2];
			String str4 = tokens[gap - 1];
			try {
				int test = Integer.parseInt(str1);
				test = Integer.parseInt(str2);
				test = Integer.parseInt(str3);
				test = Integer.parseInt(str4);
				gBuffer.append(str1 + PdfByteOutputStream.D("") + str2 + PdfSearchItem.D("") + str3 + PdfByteOutputStream.D("") + str4);
				gBuffer.append(PdfSearchItem.D(""));
				str = gBuffer.toString();
			}
			catch(NumberFormatException e){
				//Number format not valid
			}
		}
		else if (gray != -1 && gray > -1) {
			String str1 = tokens[gray - 1];
			try {
				int test = Integer.parseInt(str1);
				gBuffer.append(str1);
				gBuffer.append(PdfByteOutputStream.D(""));
				str = gBuffer.toString();
			}
			catch(NumberFormatException e){
				//Number format not valid
			}
		}
		return str;
	}

	/**
	 * Builds the combo box appearance: the same background and border rectangle as the other
	 * fields, then the chosen value drawn once on a single line, left-aligned one point inside the
	 * border.
	 */
	private PdfStream buildComboBoxAppearance(PdfFormComboBox cb, PdfPage page) throws IOException, PdfException {
		StringBuffer ch_app = new StringBuffer();
		Hashtable attrs = new Hashtable();

		//Normalizing border width
		if (cb.borderWidth < 0)
			cb.borderWidth = 0;
		cb.borderWidth = Math.floor(cb.borderWidth);

		//height and width
		float width = 0, height = 0;
		float x1 = ((PdfNumber)cb.rect.getList().get(0)).getFloat();
		float x2 = ((PdfNumber)cb.rect.getList().get(2)).getFloat();
		float y1 = ((PdfNumber)cb.rect.getList().get(1)).getFloat();
		float y2 = ((PdfNumber)cb.rect.getList().get(3)).getFloat();
		width = Math.abs(x2 - x1);
		height = Math.abs(y2 - y1);
		if (cb.rotation == 270 || cb.rotation == 90) {
			float tmp = width;
			width = height;
			height = tmp;
		}

		//Creating the appearance stream
		String da = PdfSearchItem.D("");
		StringBuffer font = new StringBuffer();
		float[] f = new float[1];
		parseDefaultAppearance(cb.defaultAppearance, font, f);
		String fontName = null;
		fontName = font.toString();
		if (fontName == null || fontName.trim().equals(""))
			fontName = PdfByteOutputStream.D("");
		float fontSize = f[0];
		String color = extractNumericText(cb.defaultAppearance);
		if (color == null)
			color = PdfSearchItem.D("");

		String val = "";
		int index = -1;
		// The shown text is the display value at the first selected index. It is used only when
		// there is at least one selection and fewer selections than options; otherwise the field
		// value is used. For example, three options with selection [1] show option 1, while no
		// selection falls back to getValue(). A list-shaped option shows its second item.
		if (cb.getDisplayValues() != null && cb.getDisplayValues().size() > 0) {
			if (cb.getSelectedIndices().size() > 0 && cb.getSelectedIndices().size() < cb.getDisplayValues().size()) {
				index = ((PdfInteger)cb.getSelectedIndices().get(0)).getInt();
				if (index != -1) {
					if ((cb.getDisplayValues().get(index)) instanceof String) {
						val = (String) cb.getDisplayValues().get(index);
					}
					else {
						ArrayList<String> arr = (ArrayList<String>) cb.getDisplayValues().get(index);
						if (arr != null && arr.size() > 1) {
							val = arr.get(1);
						}
					}
				}
			}
			else {
				val = cb.getValue();
			}
		}
		else {
			val = cb.getValue();
		}
		if (fontSize == 0) {
			// Auto-sizing treats the combo box value as one line.
			fontSize = computeAutoFontSize(val, 1, fontName, width, height, cb, page);
		}

		//Processing attributes
		ArrayList arrList = new ArrayList();
		arrList.add(new PdfInteger(0));
		arrList.add(new PdfInteger(0));
		arrList.add(new PdfFloat(width));
		arrList.add(new PdfFloat(height));
		attrs.put(new PdfName("BBox"), new PdfArray(arrList));
		switch (cb.getRotationForAppearance(page)) {
		case 0:
			attrs.put(new PdfName("Matrix"), new PdfArray(new double[]{1.0, 0.0, 0.0, 1.0, 0.0, 0.0}));
			break;
		case 90:
			attrs.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0, 1.0, -1.0, 0.0, height, 0.0}));
			break;
		case 180:
			attrs.put(new PdfName("Matrix"), new PdfArray(new double[]{-1.0, 0.0, 0.0, -1.0, width, height}));
			break;
		case 270:
			attrs.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0, -1.0, 1.0, 0.0, 0.0, width}));
			break;
		}
		if (defaultResources != null) {
			attrs.put(new PdfName("Resources"), defaultResources);
		}
		attrs.put(new PdfName("Type"), new PdfName("XObject"));
		attrs.put(new PdfName("Subtype"), new PdfName("Form"));

		// Text starts one point inside the left border, and the baseline uses the same
		// quarter-size offset below the middle as the push button.
		double x = cb.borderWidth + 1;
		double y = ((height - ((double)cb.borderWidth*2.0)) / 2.0) - (fontSize / 4.0f);
		ch_app.append("");
		if (cb.backgroundColor != null)
			ch_app.append(" " + formatColor(cb.backgroundColor) + PdfByteOutputStream.D(""));
		else
			ch_app.append(" " + formatColor(Color.WHITE) + PdfSearchItem.D(""));
		if (cb.borderColor != null)
			ch_app.append(" " + formatColor(cb.borderColor) + PdfByteOutputStream.D(""));
		float borderWidth = (float)cb.borderWidth;
		if (borderWidth > 1) {
			borderWidth = ((float)cb.borderWidth * 2) - 2;
		}
		ch_app.append(((int)borderWidth) + PdfSearchItem.D(""));
		ch_app.append(borderWidth + " " + borderWidth + " " + (width - (borderWidth*2)) + " " + (height - (borderWidth*2)) + PdfByteOutputStream.D(""));

		if (cb.backgroundColor == null && cb.borderColor == null)
			ch_app.append(PdfSearchItem.D(""));
		else if (cb.backgroundColor == null)
			ch_app.append(PdfByteOutputStream.D(""));
		else if (cb.borderColor == null)
			ch_app.append(PdfSearchItem.D(""));
		else
			ch_app.append(PdfByteOutputStream.D(""));

		ch_app.append(((int)borderWidth) + PdfSearchItem.D(""));
		ch_app.append(borderWidth + " " + borderWidth + " " + (width - (borderWidth*2)) + " " + (height - (borderWidth*2)) + PdfByteOutputStream.D(""));
		ch_app.append(PdfSearchItem.D(""));
		// A null value skips the text block, and carriage returns become spaces so the value stays
		// on one line.
		if (val != null) {
			da = PdfByteOutputStream.D("");
			ch_app.append(da);
			ch_app.append(PdfSearchItem.D(""));
			ch_app.append(" " + fontName);
			ch_app.append(" " + fontSize + " ");
			ch_app.append(" " + color);
			ch_app.append(" " + fontSize + " ");
			ch_app.append(" " + x + " " + y + " ");
			String v = val;
			v = v.replace('\r', ' ');
			ch_app.append(" " + PdfString.toLiteral(PdfString.escape(v)));
			ch_app.append(PdfByteOutputStream.D(""));
			ch_app.append(PdfSearchItem.D(""));
		}
		ByteBuffer buffer = ByteBuffer.wrap(ch_app.toString().getBytes(PdfByteOutputStream.D("")));
		attrs.put(new PdfName("Length"), new PdfInteger(buffer.array().length));
		PdfDict dict = new PdfDict(attrs);
		return (new PdfStream(dict, buffer));
	}

	/**
	 * Builds the text field appearance. Before drawing, the field's text is cut to maxLength and,
	 * for password fields, masked, and both changes are written back to tf.text. A single-line
	 * field draws the whole text at one offset, while a multiline field draws every line, each
	 * wrapped to the inner width and aligned separately.
	 */
	private PdfStream buildTextFieldAppearance(PdfFormTextField tf, PdfPage page) throws IOException, PdfException {
		StringBuffer tf_app = new StringBuffer();
		Hashtable attrs = new Hashtable();

		//Normalizing border width
		if (tf.borderWidth < 0)
			tf.borderWidth = 0;
		tf.borderWidth = Math.floor(tf.borderWidth);
		//Parsing the actual text
		if (tf.getValue() != null) {
			// With maxLength 5, "Hello world" becomes "Hello"; a maxLength below 1 leaves the text
			// alone. A password field then gets one mask string for each remaining character.
			if (tf.maxLength >= 1) {
				if (tf.text.length() > tf.maxLength) {
					tf.text = tf.text.substring(0, tf.maxLength);
				}
			}
			String tmp_text = tf.text;
			if (tf.isPasswordField()) {
				int i = 0;
				tf.text = "";
				while(i < tmp_text.length()) {
					tf.text += PdfSearchItem.D("");
					i++;
				}
			}
		}
		float width = 0, height = 0;
		float x1 = ((PdfNumber)tf.rect.getList().get(0)).getFloat();
		float x2 = ((PdfNumber)tf.rect.getList().get(2)).getFloat();
		float y1 = ((PdfNumber)tf.rect.getList().get(1)).getFloat();
		float y2 = ((PdfNumber)tf.rect.getList().get(3)).getFloat();
		width = Math.abs(x2 - x1);
		height = Math.abs(y2 - y1);
		if (tf.rotation == 270 || tf.rotation == 90) {
			float tmp = width;
			width = height;
			height = tmp;
		}

		//Processing appearance stream attributes
		String da = PdfByteOutputStream.D("");
		StringBuffer font = new StringBuffer();
		float[] f = new float[1];
		parseDefaultAppearance(tf.defaultAppearance, font, f);
		String fontName = null;
		fontName = font.toString();
		if (fontName == null || fontName.trim().equals(""))
			fontName = PdfSearchItem.D("");
		float fontSize = f[0];
		String color = extractNumericText(tf.defaultAppearance);
		if (color == null)
			color = PdfByteOutputStream.D("");
		// A null text is replaced by an empty string, so splitting and measuring always have a
		// line to work on.
		if (tf.text == null)
			tf.text = "";
		String[] t = splitLines(tf.text);
		float[] tmp_widths = null;
		int index = 0;
		int lineCount = 0;
		// For a multiline field, the longest line drives auto-sizing and lineCount is the number
		// of lines. A single-line field counts as one line, with carriage returns turned into
		// spaces.
		if(tf.isMultiline()) {
			index = indexOfLongest(t);
		}
		if(tf.isMultiline()) {
			lineCount = t.length;
		}
		else {
			lineCount = 1;
		}
		if (fontSize == 0) {
			if(tf.isMultiline()) {
				fontSize = computeAutoFontSize(t[index], lineCount, fontName, width, height, tf, page);
			}
			else {
				fontSize = computeAutoFontSize(tf.text.replace('\r', ' '), 1, fontName, width, height, tf, page);
			}
		}
		String text_str = "";
		String chunk = null;
		if(tf.isMultiline()) {
			chunk = t[index];
		}
		else {
			chunk = tf.text.replace('\r', ' ');
		}
		float chunkWidth = 0;
		Object o = null;
		o = getFont(fontName, fontSize, page);
		// As in the push button builder, a document font measures the converted chunk from its
		// width table. Any other font recomputes the size from the box first and then measures
		// with PdfFont.
		if ((o) instanceof SimpleFontBase) {
			SimpleFontBase fontBase = (SimpleFontBase)o;
			chunk = resolveText(chunk, fontBase);
			tmp_widths = getCharWidths(chunk, fontBase);
			chunkWidth = measureWidth(fontSize, tmp_widths);
		}
		else {
			if(tf.isMultiline()) {
				fontSize = computeAutoFontSize(t[index], lineCount, fontName, width, height, tf, page);
			}
			else {
				fontSize = computeAutoFontSize(tf.text.replace('\r', ' '), 1, fontName, width, height, tf, page);
			}
			if ((o) instanceof PdfFont) {
				chunkWidth = measureTextWidth((PdfFont)o, fontSize, chunk);
			}
			else {
				PdfFont fl = null;
				fl = PdfFont.create("Helvetica", (int)fontSize, 0);
				chunkWidth = measureTextWidth(fl, fontSize, chunk);
			}
		}
		String daStr = fontName + ' ' + fontSize + PdfSearchItem.D("") + ' ' + color;

		//Processing appearance attributes
		ArrayList arrList = new ArrayList();
		arrList.add(new PdfInteger(0));
		arrList.add(new PdfInteger(0));
		arrList.add(new PdfFloat(width));
		arrList.add(new PdfFloat(height));
		attrs.put(new PdfName("BBox"), new PdfArray(arrList));
		switch (tf.getRotationForAppearance(page)) {
		case 0:
			attrs.put(new PdfName("Matrix"), new PdfArray(new double[]{1.0, 0.0, 0.0, 1.0, 0.0, 0.0}));
			break;
		case 90:
			attrs.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0, 1.0, -1.0, 0.0, height, 0.0}));
			break;
		case 180:
			attrs.put(new PdfName("Matrix"), new PdfArray(new double[]{-1.0, 0.0, 0.0, -1.0, width, height}));
			break;
		case 270:
			attrs.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0, -1.0, 1.0, 0.0, 0.0, width}));
			break;
		}
		if (defaultResources != null) {
			attrs.put(new PdfName("Resources"), defaultResources);
		}
		attrs.put(new PdfName("Type"), new PdfName("XObject"));
		attrs.put(new PdfName("Subtype"), new PdfName("Form"));
		//Computing x and y axis offsets
		double x = 0;
		// Alignment 1 centers the measured chunk in the inner width, 2 puts its right edge at the
		// border, and any other value starts the text one point inside the left border.
		if(tf.alignment == 1){//centered
			x = ((width - ((double)tf.borderWidth*2.0)) / 2.0) - (chunkWidth / 2.0f);
		}
		else if(tf.alignment == 2){//right
			x = width - chunkWidth - tf.borderWidth;
		}
		else{//left
			x = tf.borderWidth + 1;
		}
		// A multiline field starts at the top instead: height 60, border 1 and size 10 put the
		// first baseline at 48.
		double y = ((height - ((double)tf.borderWidth*2.0)) / 2.0) - (fontSize / 4.0f);
		if (tf.isMultiline()) {
			y = height - (tf.borderWidth * 2) - fontSize;
		}
		tf_app.append("");
		if (tf.backgroundColor != null)
			tf_app.append(" " + formatColor(tf.backgroundColor) + PdfByteOutputStream.D(""));
		else
			tf_app.append(" " + formatColor(Color.WHITE) + PdfSearchItem.D(""));
		if (tf.borderColor != null)
			tf_app.append(" " + formatColor(tf.borderColor) + PdfByteOutputStream.D(""));
		float borderWidth = (float)tf.borderWidth;
		if (borderWidth > 1) {
			borderWidth = ((float)tf.borderWidth * 2) - 2;
		}
		tf_app.append(((int)borderWidth) + PdfSearchItem.D(""));
		tf_app.append(borderWidth + " " + borderWidth + " " + (width - (borderWidth*2)) + " " + (height - (borderWidth*2)) + PdfByteOutputStream.D(""));

		if (tf.backgroundColor == null && tf.borderColor == null)
			tf_app.append(PdfSearchItem.D(""));
		else if (tf.backgroundColor == null)
			tf_app.append(PdfByteOutputStream.D(""));
		else if (tf.borderColor == null)
			tf_app.append(PdfSearchItem.D(""));
		else
			tf_app.append(PdfByteOutputStream.D(""));

		tf_app.append(((int)borderWidth) + PdfSearchItem.D(""));
		tf_app.append(borderWidth + " " + borderWidth + " " + (width - (borderWidth*2)) + " " + (height - (borderWidth*2)) + PdfByteOutputStream.D(""));
		tf_app.append(PdfSearchItem.D(""));
		if (tf.text != null) {
			da = PdfByteOutputStream.D("");
			tf_app.append(da);
			tf_app.append(PdfSearchItem.D(""));
			tf_app.append(" " + fontName);
			tf_app.append(" " + fontSize + " ");
			tf_app.append(" " + color);
			tf_app.append(" " + fontSize + " ");
			// The initial position sets only y; each line supplies its own x offset.
			tf_app.append(" " + 0 + " " + y + " ");
			if(tf.isMultiline()){
				for (int i = 0; i < t.length; i++){
					// Each source line is wrapped to the width inside both borders, using the same
					// font object that was measured, and every wrapped piece is aligned by its own
					// width.
					String[] wrappedStrArr = wrapText(t[i], o, fontSize, (float)(width - ((double)tf.borderWidth*2.0)));
					int j = 0;
					while(j < wrappedStrArr.length){
						double x_coord = 0.0d;
						float chWidth = measureText(wrappedStrArr[j], o, fontSize);
						if(tf.alignment == 1){//centered
							x_coord = ((width - ((double)tf.borderWidth*2.0)) / 2.0) - (chWidth / 2.0f);
						}
						else if(tf.alignment == 2){//right
							x_coord = width - tf.borderWidth - chWidth;
						}
						else{//left
							x_coord = tf.borderWidth + 1;
						}
						// The piece's x offset is applied before it and its negation after, so the
						// horizontal shift is undone and does not carry over to the next piece.
						tf_app.append(" " + x_coord + " " + 0 + " ");
						tf_app.append(" " + PdfString.toLiteral(PdfString.escape(wrappedStrArr[j++].trim())));
						tf_app.append(PdfByteOutputStream.D(""));
						tf_app.append(PdfSearchItem.D(""));
						tf_app.append(" " + -x_coord + " " + 0 + " ");
					}
				}
			}
			else {
				// A single-line field uses the x computed from the whole text and the alignment.
				tf_app.append(" " + x + " " + 0 + " ");
				text_str = tf.text.replace('\r', ' ');
				tf_app.append(" " + PdfString.toLiteral(PdfString.escape(text_str)));
				tf_app.append(PdfByteOutputStream.D(""));
			}
			tf_app.append(PdfSearchItem.D(""));
		}
		if (o instanceof SimpleFontBase) {
			((SimpleFontBase)o).dispose();
		}
		ByteBuffer buffer = ByteBuffer.wrap(tf_app.toString().getBytes(PdfByteOutputStream.D("")));
		attrs.put(new PdfName("Length"), new PdfInteger(buffer.array().length));
		PdfDict dict = new PdfDict(attrs);
		return (new PdfStream(dict, buffer));
	}

	/**
	 * Measures s with the given PdfFont at fontSize truncated to whole points, then restores the
	 * font's own size so a shared font object keeps its size; a size of 10.7 is measured at 10.
	 */
	private float measureTextWidth(PdfFont fl, float fontSize, String s) {
		float width = 0;
		float defaultFontSize = fl.getSize();
		fl.setSize((int)fontSize);
		width = (float)fl.getWidth(s, 1);
		fl.setSize((int)defaultFontSize);
		return width;
	}

	/**
	 * Measures text in points with whatever object getFont returned. A SimpleFontBase converts the
	 * text and sums its table widths, a PdfFont is measured directly, and anything else is
	 * measured with a new Helvetica at that size. wrapText relies on this to decide where lines
	 * break.
	 */
	float measureText(String text, Object o, float fontSize) throws PdfException, IOException {
		float width = 0;
		if ((o) instanceof SimpleFontBase) {
			float[] tmp_widths = null;
			SimpleFontBase fontBase = (SimpleFontBase)o;
			text = resolveText(text, fontBase);
			tmp_widths = getCharWidths(text, fontBase);
			width = measureWidth(fontSize, tmp_widths);
		}
		else {
			if ((o) instanceof PdfFont) {
				width = measureTextWidth((PdfFont)o, fontSize, text);
			}
			else {
				PdfFont fl = null;
				fl = PdfFont.create("Helvetica", (int)fontSize, 0);
				width = measureTextWidth(fl, fontSize, text);
			}
		}
		return width;
	}

	/**
	 * Turns each RGB channel into a 0-to-1 fraction and joins them into a color string, so (255,
	 * 128, 0) gives 1.0, 0.5019608 and 0.0. A null color returns the fixed fallback string.
	 */
	private String formatColor(Color c) {
		String cStr = "";
		if (c == null || c.equals(""))
			return PdfSearchItem.D("");
		float r = (float)c.getRed() / 255;
		float g = (float)c.getGreen() / 255;
		float b = (float)c.getBlue() / 255;
		cStr = r + PdfByteOutputStream.D("") + g + PdfSearchItem.D("") + b;
		return cStr;
	}

	/**
	 * Returns the index of the longest string. On ties the first one is kept, because the
	 * comparison is strict; an empty array gives 0.
	 */
	private int indexOfLongest(String[] s) {
		int index = 0;
		int length = 0;
		int i = 0;
		while(i < s.length) {
			if (length < s[i].length()) {
				length = s[i].length();
				index = i;
			}
			i++;
		}
		return index;
	}

	/**
	 * Builds the list box appearance: background and border, highlight bars behind the selected
	 * options, then every option drawn from the top down. When the options are taller than the
	 * box, the text is shifted up so the first selected option is visible.
	 */
	private PdfStream buildListBoxAppearance(PdfFormListBox lb, PdfPage page)
	throws IOException, PdfException {
		StringBuffer lb_app = new StringBuffer();
		Hashtable attrs = new Hashtable();

		//normalize border width
		if (lb.borderWidth < 0)
			lb.borderWidth = 0;
		lb.borderWidth = Math.floor(lb.borderWidth);

		//set width and height
		float width = 0, height = 0;
		float x1 = ((PdfNumber)lb.rect.getList().get(0)).getFloat();
		float x2 = ((PdfNumber)lb.rect.getList().get(2)).getFloat();
		float y1 = ((PdfNumber)lb.rect.getList().get(1)).getFloat();
		float y2 = ((PdfNumber)lb.rect.getList().get(3)).getFloat();
		width = Math.abs(x2 - x1);
		height = Math.abs(y2 - y1);
		if (lb.rotation == 270 || lb.rotation == 90) {
			float tmp = width;
			width = height;
			height = tmp;
		}

		//Processing appearance stream attributes
		String da = PdfByteOutputStream.D("");
		StringBuffer font = new StringBuffer();
		float[] f = new float[1];
		parseDefaultAppearance(lb.defaultAppearance, font, f);
		String fontName = null;
		fontName = font.toString();
		if (fontName == null || fontName.trim().equals(""))
			fontName = PdfSearchItem.D("");
		float fontSize = f[0];
		String color = extractNumericText(lb.defaultAppearance);
		if (color == null)
			color = PdfByteOutputStream.D("");
		String[] displayStrings = getDisplayStrings(lb);
		String[] t = (String[])displayStrings.clone();
		int index = indexOfLongest(t);
		int lineCount = t.length;
		if (fontSize == 0) {
			fontSize = computeAutoFontSize(t[index], lineCount, fontName, width, height, lb, page);
		}

		//Processing appearance attributes
		if (fontSize > 12) {
			fontSize = 12;
		}
		// The selection highlight is light blue, switched to light gray when the background is
		// that same blue so the bars stay visible.
		Color comp = new Color(173, 216, 230);
		if (lb.backgroundColor != null && comp.getRGB() == lb.backgroundColor.getRGB())
			comp = Color.lightGray;

		int[] selLines = null;
		int iStLn = 0;
		if (lb.getSelectedIndices().size() > 0) {
			// Scrolling applies only when the options overflow the box, and the visible line count
			// is floor(height / fontSize): 10 options at size 12 in a height of 50 give 4 visible
			// lines.
			if ((t.length * fontSize) > height) {
				int visiLnCnt = (int) ( height / fontSize);
				int selectAnchLn = 0;
				int[] selectLn = null;
				if (lb.getSelectedIndices() != null && lb.getSelectedIndices().size() > 0) {
					selectLn = new int[lb.getSelectedIndices().size()];
					int index_var = 0;
					while(index_var < lb.getSelectedIndices().size()) {
						selectLn[index_var] = ((PdfNumber)lb.getSelectedIndices().get(index_var++)).getInt();
					}
				}
				else {
					selectLn = new int[0];
				}
				// Sorting makes the smallest selected index the anchor.
				Arrays.sort(selectLn);
				selLines = selectLn;
				selectAnchLn = selectLn[0];
				// The first visible line is the anchor when a full page starting from it fits;
				// otherwise it is the last full page. With 10 options and 4 visible lines, anchor
				// 2 gives a start of 2 (2 + 3 < 10), while anchor 8 gives 10 - 4 = 6.
				if ((selectAnchLn + visiLnCnt - 1) < displayStrings.length)
					iStLn = selectAnchLn;
				else if ((displayStrings.length - visiLnCnt) < 0)
					iStLn = 0;
				else
					iStLn = displayStrings.length - visiLnCnt;
			}
			else {
				if (lb.getSelectedIndices() != null && lb.getSelectedIndices().size() > 0) {
					// Without overflow, the selected indices are copied unsorted; they are sorted
					// later, when the highlight bars are drawn.
					selLines = new int[lb.getSelectedIndices().size()];
					int index_var = 0;
					while(index_var < lb.getSelectedIndices().size()) {
						selLines[index_var] = ((PdfNumber)lb.getSelectedIndices().get(index_var++)).getInt();
					}
				}
				else {
					selLines = new int[0];
				}
			}
		}

		//Creating appearance stream
		ArrayList arrList = new ArrayList();
		arrList.add(new PdfInteger(0));
		arrList.add(new PdfInteger(0));
		arrList.add(new PdfFloat(width));
		arrList.add(new PdfFloat(height));
		attrs.put(new PdfName("BBox"), new PdfArray(arrList));
		switch (lb.getRotationForAppearance(page)) {
		case 0:
			attrs.put(new PdfName("Matrix"), new PdfArray(new double[]{1.0, 0.0, 0.0, 1.0, 0.0, 0.0}));
			break;
		case 90:
			attrs.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0, 1.0, -1.0, 0.0, height, 0.0}));
			break;
		case 180:
			attrs.put(new PdfName("Matrix"), new PdfArray(new double[]{-1.0, 0.0, 0.0, -1.0, width, height}));
			break;
		case 270:
			attrs.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0, -1.0, 1.0, 0.0, 0.0, width}));
			break;
		}
		if (defaultResources != null) {
			attrs.put(new PdfName("Resources"), defaultResources);
		}
		attrs.put(new PdfName("Type"), new PdfName("XObject"));
		attrs.put(new PdfName("Subtype"), new PdfName("Form"));

		double x = lb.borderWidth + 1;
		double y = ((height - ((double)lb.borderWidth*2.0)) / 2.0) - (fontSize / 4.0f);
		// With more than one option, the first baseline sits at height - 2*border - fontSize and
		// moves up by start * fontSize so the first visible option lands at the top. Height 50,
		// border 1 and size 12 give 36, and a start of 2 makes it 60.
		if (t.length > 1) {
			y = height - (lb.borderWidth * 2) - fontSize;
			if (iStLn > 0) {
				y += iStLn * fontSize;
			}
		}
		lb_app.append("");
		if (lb.backgroundColor != null)
			lb_app.append(" " + formatColor(lb.backgroundColor) + PdfSearchItem.D(""));
		else
			lb_app.append(" " + formatColor(Color.WHITE) + PdfByteOutputStream.D(""));
		if (lb.borderColor != null)
			lb_app.append(" " + formatColor(lb.borderColor) + PdfSearchItem.D(""));
		float borderWidth = (float)lb.borderWidth;
		if (borderWidth > 1) {
			borderWidth = ((float)lb.borderWidth * 2) - 2;
		}
		lb_app.append(((int)borderWidth) + PdfByteOutputStream.D(""));
		lb_app.append(borderWidth + " " + borderWidth + " " + (width - (borderWidth*2)) + " " + (height - (borderWidth*2)) + PdfSearchItem.D(""));

		if (lb.backgroundColor == null && lb.borderColor == null)
			lb_app.append(PdfByteOutputStream.D(""));
		else if (lb.backgroundColor == null)
			lb_app.append(PdfSearchItem.D(""));
		else if (lb.borderColor == null)
			lb_app.append(PdfByteOutputStream.D(""));
		else
			lb_app.append(PdfSearchItem.D(""));

		lb_app.append(((int)borderWidth) + PdfByteOutputStream.D(""));
		lb_app.append(borderWidth + " " + borderWidth + " " + (width - (borderWidth*2)) + " " + (height - (borderWidth*2)) + PdfSearchItem.D(""));

		lb_app.append(PdfByteOutputStream.D(""));
		if (selLines != null && selLines.length > 0) {
			Arrays.sort(selLines);
			StringBuffer fillSel = new StringBuffer("");
			fillSel.append(PdfSearchItem.D(""));
			fillSel.append(" " + formatColor(comp) + PdfByteOutputStream.D(""));
			double xS = (double)x;
			double w = (double)(width - (lb.borderWidth * 2));
			double h = (double)(fontSize);
			for (int i = 0; i < selLines.length; i++) {
				// Each selected option gets a bar as wide as the inner width and one font size
				// tall, placed one font size lower per index: index 3 with y at 36 and size 12
				// sits at 0.
				double yS = (double)(y - (selLines[i] * fontSize));
				fillSel.append(" " + xS + " " + yS + " " + w + " " + h + PdfSearchItem.D(""));
			}
			fillSel.append(PdfByteOutputStream.D(""));
			lb_app.append(fillSel.toString());
		}
		// Options are drawn only when the field has a value. Several options emit one escaped
		// literal each, with a separator between them, and a single option emits just that string.
		if (lb.getValue() != null) {
			lb_app.append(PdfSearchItem.D(""));
			lb_app.append(PdfByteOutputStream.D(""));
			lb_app.append(" " + fontName);
			lb_app.append(" " + fontSize + " ");
			lb_app.append(" " + color);
			lb_app.append(" " + fontSize + " ");
			lb_app.append(" " + x + " " + y + " ");
			if (t.length > 1){
				for (int i = 0; i < t.length; i++){
					lb_app.append(" " + PdfString.toLiteral(PdfString.escape(t[i])));
					lb_app.append(PdfSearchItem.D(""));
					if ((i + 1) < t.length)
						lb_app.append(PdfByteOutputStream.D(""));
				}
			}
			else if (t.length == 1) {
				String s = t[0];
				lb_app.append(" " + PdfString.toLiteral(PdfString.escape(s)));
				lb_app.append(PdfSearchItem.D(""));
			}
			else {
				String s = lb.getValue();
				s = s.replace('\r', ' ');
				lb_app.append(" " + PdfString.toLiteral(PdfString.escape(s)));
				lb_app.append(PdfByteOutputStream.D(""));
			}
			lb_app.append(PdfSearchItem.D(""));
		}
		ByteBuffer buffer = ByteBuffer.wrap(lb_app.toString().getBytes(PdfByteOutputStream.D("")));
		attrs.put(new PdfName("Length"), new PdfInteger(buffer.array().length));
		PdfDict dict = new PdfDict(attrs);
		return (new PdfStream(dict, buffer));
	}

	/**
	 * Returns each character's width as a fraction of the font size, the table value divided by
	 * 1000. How the character maps into font.widths depends on font.leading. For 4, the character
	 * indexes the table directly, and font.ascender is used when the index is out of range or the
	 * entry holds Integer.MIN_VALUE. Otherwise the index is the distance between the character
	 * code and font.flags, and font.firstChar is used when that index falls outside the table.
	 */
	private float[] getCharWidths(String s, SimpleFontBase font) throws PdfException {
		int code = 0;
		float ch = 0;
		int tt = font.flags;
		float[] tmp_widths = new float[s.length()];
		int i = 0;
		for(int j=0; j<s.length(); j++){
			ch = 0;
			char c = s.charAt(j);
			code = String.valueOf(c).charAt(0);
			if (font.leading == 4) {
				if ((font.widths) != null && c >= 0 && c < font.widths.length) {
					ch = font.widths[c];
					if (ch == (float)Integer.MIN_VALUE) {
						ch = font.ascender;
					}
				} else {
					ch = font.ascender;
				}
			} else if (font.leading == 1 && !font.isProcessorFontInUse() && 
					!font.encodingName.equalsIgnoreCase(PdfSearchItem.D("")) && !font.encodingName.equalsIgnoreCase("Symbol")) {
				// For this one table shape, the width comes from the AdobeGlyphTables lookup
				// first; a result of -1 falls back to the distance-based index.
				if (font.flags == 32 && font.widths.length == 315) {
					int ncode = ((AdobeGlyphTables)font).getWidthForForNonEmbChar(s.charAt(j));
					if (ncode != -1) {
						ch = ncode;
					} else {
						if (code < 0) {
							code = 129 - Math.abs(code) + 127;
						}
						// The index is the distance in either direction: with font.flags at 32,
						// 'A' (65) reads entry 33, and a code of 20 reads entry 12.
						if (code >= tt) {
							code = code - tt;
						} else {
							code = tt - code;
						}
						if ((font.widths) != null && code < font.widths.length) {
							ch = font.widths[code];
						} else {
							ch = font.firstChar;
						}
					}
				} else {
					if (code < 0) {
						code = 129 - Math.abs(code) + 127;
					}
					if (code >= tt) {
						code = code - tt;
					} else {
						code = tt - code;
					}
					if ((font.widths) != null && code < font.widths.length) {
						ch = font.widths[code];
					} else {
						ch = font.firstChar;
					}
				}				
			} else {
				if (code < 0) {
					code = 129 - Math.abs(code) + 127;
				}
				if (code >= tt) {
					code = code - tt;
				} else {
					code = tt - code;
				}
				if ((font.widths) != null && code < font.widths.length) {
					ch = font.widths[code];
				} else {
					ch = font.firstChar;
				}
			}
			// Dividing by 1000 turns table units into size fractions, so an entry of 667 becomes
			// 0.667, which measureWidth at size 12 turns into about 8 points.
			tmp_widths[i++] = ch / 1000.0f;
		}
		return (tmp_widths);
	}

	/**
	 * Decodes hexadecimal text written between angle brackets. Spaces, tabs and newlines are
	 * removed first, and fonts with an encoding and font.leading 4 hand the whole string to the
	 * PdfCidFont conversion. Otherwise each pair of hex digits from index 1 onward becomes one
	 * character, stopping at '>' and padding a lone last digit with '0': "<4142>" gives "AB", and
	 * "<41 4>" gives "A" followed by the code 0x40.
	 */
	protected String getTextFromAngle(String t, SimpleFontBase font) throws PdfException {
		String text_str = "";
		int i = 0;
		String str = t;
		int j = str.length() - 1;
		String out = "";
		String iChar = "";
		i++;
		StringBuffer str1 = new StringBuffer();
		for(int k=0; k<str.length(); k++){
			char ch = str.charAt(k);
			if(ch != ' ' && ch != '\t' && ch != '\n')
				str1.append(ch);
		}
		str = str1.toString();
		if (font.hasEncoding && font.leading == 4) {
			if (font.isProcessorFontInUse()) {
				out = ((PdfCidFont)font).getCIDTextForEmbFont(str, true, null);
			}
			else {
				out = ((PdfCidFont)font).getCIDTextForNonEmbFont(str, true, null);
			}
		}
		else {
			for (i = i; i < j; i++){
				if (str.charAt(i) == '>')
					break;
				char ch = str.charAt(i);
				if(ch>127){
					iChar += ch;
				}else{
					iChar += ch;
				}
				if (str.charAt(++i) != '>')
					iChar += str.charAt(i);
				else
					iChar += '0';

				int ch1 = Integer.parseInt(String.valueOf(iChar), 16);
				out += (char)ch1;
				iChar = "";
			}
		}
		text_str = out;
		return (text_str);
	}

	/**
	 * Splits text into lines after turning every '\n' into '\r'. Null or blank text becomes a
	 * single empty line, since splitting an empty string yields one empty element, which keeps
	 * t[index] valid for the callers.
	 */
	private String[] splitLines(String text) {
		if (text == null || text.trim().equals(""))
			text ="";
		text = text.replace('\n','\r');
		String[] tokens = text.split(PdfByteOutputStream.D(""));
		return tokens;
	}

	/**
	 * Drops the first and last characters of text. When the font has an encoding and font.leading
	 * is 4, the inner text is converted by the PdfCidFont routine for embedded or non-embedded
	 * fonts; otherwise it is returned as it is.
	 */
	protected String getTextFromCurly(String text, SimpleFontBase font) throws PdfException {
		String text_str = "";
		int j = text.length() - 1;
		String out = "";
		text_str = text.substring(1, j);
		if (font.hasEncoding && font.leading == 4) {
			if (font.isProcessorFontInUse()) {
				out = ((PdfCidFont)font).getCIDTextForEmbFont(text_str, false, null);
			}
			else {
				out = ((PdfCidFont)font).getCIDTextForNonEmbFont(text_str, false, null);
			}
			text_str = out;
		}
		return (text_str);
	}

	/**
	 * Cuts s into pieces that fit fieldWidth, using measureText. Each pass grows a prefix until
	 * its width reaches fieldWidth, then steps back to the nearest space so words stay whole,
	 * cutting at the overflow point when no space is found; the pieces are trimmed at the end.
	 * Example with every character 5 wide and fieldWidth 22: "aa bb cc" overflows at 5 characters,
	 * the space at index 5 ends "aa bb", and " cc" fits whole, giving "aa bb" and "cc".
	 */
	String[] wrapText(String s, Object o, float fontSize, float fieldWidth) throws PdfException, IOException {
		if (s.length() <= 1) {
			return (new String[]{s});
		}

		String[] lines = null;
		int i = 0;
		int p = 0;
		String text = s;
		float width = 0;
		ArrayList arrList = new ArrayList();
		while(text.length() > 0) {
			i = 0;
			width = 0;
			int j = 0;
			while(j <= text.length()) {
				width = measureText(text.substring(0, i), o, fontSize);
				if (width >= fieldWidth){
					break;
				}
				i++;
				j = i;
			}
			// When the whole remainder fits, i has run one past its end and is pulled back to its
			// length, so the remainder becomes the last piece.
			if (i > text.length()){
				i = text.length();
			}
			p = i;
			if (i >= text.length() && width >= fieldWidth){
				i = text.length() - 1;
			}
			// step back to the last space so words are not split
			while(i > 0 && i < text.length()){
				if (text.charAt(i) == ' ')
					break;
				i--;
			}
			// A space at index 0 does not count, so a word longer than the field is still cut at
			// the overflow point.
			if (i > 0){
				p = i;
			}
			arrList.add(text.substring(0, p));
			text = text.substring(p);
		}
		lines = new String[arrList.size()];
		i = 0;
		while(i < arrList.size()) {
			String val = (String)arrList.get(i);
			val = val.trim();
			lines[i++] = val;
		}
		return (lines);
	}

	/**
	 * Dispatches on the field's type code: 1 is a push button, 2 a text field, 5 a list box and 6
	 * a combo box, and any other type returns null. The method is synchronized, so calls on one
	 * builder run one at a time.
	 */
	protected synchronized PdfStream getAppearance(PdfFormField field, PdfPage page) throws IOException, PdfException {
		switch (field.getType()){
		case 1:
			return buildPushButtonAppearance((PdfFormPushButton)field, page);
		case 2:
			return buildTextFieldAppearance((PdfFormTextField)field, page);
		case 5:
			return buildListBoxAppearance((PdfFormListBox)field, page);
		case 6:
			return buildComboBoxAppearance((PdfFormComboBox)field, page);
		}
		return null;
	}
}
