/*
 * Substitutes placeholder tokens in text with document values, and splits text on style tags into
 * runs paired with fonts. Both jobs use case-insensitive regular expressions compiled once from
 * decodeText strings. replacePlaceholders resolves each match through formatDate,
 * getDocumentProperty or a caller's handler, and replacePlaceholdersForPage sets a static page
 * override around that call. parseStyledText keeps font name, color, size and style in static
 * fields that setOption updates, so settings carry over from one tag, and one call, to the next.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PlaceholderText {
	private static final Pattern styleTagPattern = Pattern.compile(PdfViewerPageDisplaySettings
			.decodeText(""), Pattern.CASE_INSENSITIVE);
	private static final Pattern placeholderPattern = Pattern.compile(PdfExtGraphicState
			.decodeText(""), Pattern.CASE_INSENSITIVE);
	/**
	 * Current style state shared by all parseStyledText calls; colorHex must hold at least six hex
	 * digits.
	 */
	private static String fontName = "";
	private static String colorHex = "000000";
	private static String fontSize = "";
	private static String fontStyle = "";
	/**
	 * Zero means no override, so getDocumentProperty falls back to doc.pageTree.pageCnt.
	 */
	private static int pageOverride = 0;

	
	static boolean containsPlaceholder(String text) {
		// see if there is a potential place holder
		Matcher matcher = placeholderPattern.matcher(text);
		boolean found = matcher.find();
		if (found)
			return true;
		else
			return false;
	}

	static boolean containsStyleTag(String text) {
		// see if there is a potential style tag
		Matcher matcher = styleTagPattern.matcher(text);
		boolean found = matcher.find();
		if (found)
			return true;
		else
			return false;
	}

	/**
	 * Makes getDocumentProperty use pageNum instead of its default page for this one call, then
	 * clears the override; passing 0 leaves the default in effect.
	 */
	static String replacePlaceholdersForPage(String value, 
			PdfStdDocument doc, int pageNum, PdfCustomPlaceholderHandler placeHolderHandler) throws IOException, PdfException {
		pageOverride = pageNum;

		String parsed = replacePlaceholders(value, doc, placeHolderHandler);

		pageOverride = 0;

		return parsed;
	}

	/**
	 * Replaces all the place holders in the given string
	 * with the corresponding values of the given
	 * PdfStdDocument. 
	 */
	static String replacePlaceholders(String value, PdfStdDocument doc, PdfCustomPlaceholderHandler placeHolderHandler) throws IOException, PdfException {
		StringBuffer parsedText = new StringBuffer();
		StringBuffer replText;
		String replacement = "";
		String propName = "";
		Matcher matcher;
		// With no match the loop is skipped and appendTail copies the whole input, so it comes
		// back unchanged.
		if ((matcher = placeholderPattern.matcher(value)).find()) {
			// there is a potential place holder
			do {
				propName = matcher.group(2);
				if (propName.equalsIgnoreCase(PdfExtGraphicState
						.decodeText(""))) {
					// A date key is replaced by the current time formatted with group 5 as the
					// pattern; every other name goes to getDocumentProperty.
					replacement = formatDate(propName, matcher.group(5), doc);
				} else {
					replacement = getDocumentProperty(propName, doc);
				}
				// The handler is consulted only when the lookup returned an empty string, as
				// getDocumentProperty does for unrecognized names, and it receives
				// doc.pageTree.pageCnt even under a page override; a null lookup result skips it
				// and becomes empty below.
				if (placeHolderHandler != null && replacement != null && replacement.equals("")) { 
					replacement = placeHolderHandler.onCustomPlaceHolder(propName, (PdfDocument) doc, doc.pageTree.pageCnt);
				}
				if (replacement == null) {
					// property doesn't exist, remove the place holder
					replacement = "";
				}
				
				// A non-empty group 1 keeps the placeholder as literal text: the match becomes one
				// tilde fewer than group 1's length, followed by the rest of the match after group
				// 1, so a two-character group 1 leaves one tilde in front.
				if (matcher.group(1) != null && !matcher.group(1).equals("")) {
					if (!isEmpty(matcher.group(1))) {
						replText = new StringBuffer();
						replText.insert(0, makeTildes(matcher.group(1)));
						replText.append(substringFrom(matcher.group(0), matcher.group(1).length()));
						matcher.appendReplacement(parsedText, replText.toString());
					} else {
						replText = new StringBuffer();
						replText.append(makeTildes(matcher.group(1)));
						replText.append(replacement);
						matcher.appendReplacement(parsedText, replText.toString());
					}
				} else {
					matcher.appendReplacement(parsedText, 
							replacement.replaceAll(PdfViewerPageDisplaySettings.decodeText(""), PdfExtGraphicState.decodeText("")));
				}
			} while (matcher.find());
		}
		matcher.appendTail(parsedText);
		return parsedText.toString();
	}

	private static boolean isEmpty(String group) {
		if (group.length() - 1 >= 0) {
			return false;
		} else {
			return true;
		}
	}

	private static String substringFrom(String group, int length) {
		StringBuffer tmp = new StringBuffer();
		for (int i = length; i < group.length(); i++) {
			tmp.append(group.charAt(i));
		}
		return tmp.toString();
	}

	/**
	 * Returns the input length minus one tildes whatever the input characters are, so "abc" gives
	 * "~~" and a one-character input gives an empty string.
	 */
	private static String makeTildes(String tildes) {
		StringBuffer tmp = new StringBuffer();
		double len = tildes.length() - 1;
		for (int i = 0; i < len; i++) {
			tmp.append('~');
		}
		return tmp.toString();
	}

	/**
	 * Returns the corresponding value for the given 
	 * place holder key, taken from the given
	 * PdfStdDocument. Returns an empty string for
	 * keys that are not recognized.
	 */
	static String getDocumentProperty(String key, PdfStdDocument doc) throws PdfException, IOException {
    	int pageNum = doc.pageTree.pageCnt;
    	if (pageOverride != 0) {
    		pageNum = pageOverride;
    	}
		// Keys are compared case-insensitively against decodeText names, and the first branch also
		// accepts a trimmed key. Recognized keys whose data is missing return null, while
		// unrecognized keys fall through to the empty string at the end.
		if (key.equalsIgnoreCase(PdfExtGraphicState.decodeText(""))
				|| key.trim().equalsIgnoreCase(PdfViewerPageDisplaySettings.decodeText(""))) {
			return new Integer(pageNum).toString();
		} else if (key.equalsIgnoreCase(PdfExtGraphicState.decodeText(""))) {
			return new Integer(doc.getPageCount()).toString();
		} else if (key.equalsIgnoreCase(PdfViewerPageDisplaySettings.decodeText(""))) {
			return String.valueOf(doc.getPage(pageNum).getWidth());
		} else if (key.equalsIgnoreCase(PdfExtGraphicState.decodeText(""))) {
			return String.valueOf(doc.getPage(pageNum).getHeight());		
		} else if (key.equalsIgnoreCase("")) {
			PdfString val;
			// Reads a fixed entry from the document info dictionary; an absent entry yields null.
			if ((val = (PdfString) (doc.infoDict.getMap().get(new PdfName("")))) == null) {
				return null;
			}
			return val.getString();
		} else if (key.equalsIgnoreCase(PdfViewerPageDisplaySettings.decodeText(""))
				|| key.equalsIgnoreCase(PdfExtGraphicState.decodeText(""))
				|| key.equalsIgnoreCase(PdfViewerPageDisplaySettings.decodeText(""))) {
			File outFile = null;
			// The output file comes from the writer in mode 1 or from the reader's output path in
			// mode 2; other modes, or a missing writer or reader, return null.
			if (doc.mode == 1 && doc.writer != null) {
				outFile = doc.writer.getOutputFile();
			} else if (doc.mode == 2 && doc.reader != null) {
				outFile = new File(doc.reader.getOutFilePath());
			}
			if (outFile != null) {
				if (key
						.equalsIgnoreCase(PdfExtGraphicState
								.decodeText(""))) {
					return outFile.getName();
				} else if (key
						.equalsIgnoreCase(PdfViewerPageDisplaySettings.decodeText(""))) {
					return PdfString.escape(outFile.getPath());
				} else if (key
						.equalsIgnoreCase(PdfExtGraphicState.decodeText(""))) {
					if (outFile.getParentFile() != null) {
						return PdfString.escape(outFile.getParentFile().getPath());
					}
				}
			}
			return null;
		} else if (key.equalsIgnoreCase(PdfViewerPageDisplaySettings.decodeText(""))
				|| key.equalsIgnoreCase(PdfExtGraphicState.decodeText(""))) {
			File inFile = null, absInFile;
			if (key.equalsIgnoreCase(PdfViewerPageDisplaySettings.decodeText(""))) {
				if ((inFile = doc.reader.inputFile) != null) {
					String filename = inFile.getName();
					if (filename != null) {
						// The base name ends at the first dot, so "report.v2.pdf" becomes
						// "report".
						filename = filename.substring(0, filename.indexOf('.'));
					}
					return filename;
				}				
			} else if (key.equalsIgnoreCase(PdfExtGraphicState.decodeText(""))) {
				if ((absInFile = doc.reader.inputFile.getAbsoluteFile()) != null) {
					return absInFile.getParentFile().getAbsolutePath();
				}				
			}
			return null;
		} else if (key.equalsIgnoreCase(PdfViewerPageDisplaySettings.decodeText(""))
				|| key.equalsIgnoreCase(PdfExtGraphicState.decodeText(""))) {
			File inFile = null, absInFile;
			if (key.equalsIgnoreCase(PdfViewerPageDisplaySettings.decodeText(""))) {
				if ((inFile = new File(doc.reader.getOutFilePath())) != null) {
					String filename = inFile.getName();
					if (filename != null) {
						filename = filename.substring(0, filename.indexOf('.'));
					}
					return filename;
				}				
			} else if (key.equalsIgnoreCase(PdfExtGraphicState.decodeText(""))) {
				if((absInFile = new File(doc.reader.getOutFilePath()).getAbsoluteFile()) != null) {
					return absInFile.getParentFile().getAbsolutePath();
				}				
			}
		}
		return "";
	}
	
	/**
	 * Formats the current time, not any date stored in the document; a null or empty pattern uses
	 * SimpleDateFormat's default pattern for the default locale.
	 */
	private static String formatDate(String propName, String dateFormat, PdfStdDocument doc) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatter;
		if (dateFormat != null && !dateFormat.equals("")) {
			formatter = new SimpleDateFormat(dateFormat);
		} else {
			formatter = new SimpleDateFormat();
		}
		Date date = calendar.getTime();
		return formatter.format(date);
	}

	/**
	 * Returns two-element arrays of text then font, where a null font marks plain text: the text
	 * before each tag, then group 26 with a font built from the current style, and finally the
	 * text after the last tag. With no tag, the list holds only the whole input.
	 */
	static ArrayList parseStyledText(String value) throws IOException, PdfException {
		Matcher matcher;
		int fontStyleInt = 0;
		int fontSizeInt = 10;
		PdfFont font;
		int red, green, blue;
		StringBuffer tags;
		Color color;
		ArrayList styledTextVector = new ArrayList();
		if ((matcher = styleTagPattern.matcher(value)).find()) {
			do {
				// A tag can carry up to four name and value pairs, in groups 3 and 6, 9 and 12, 15
				// and 18, and 21 and 24; each pair is applied only if both parts are non-empty.
				if(matcher.group(3) != null && matcher.group(6) != null
						&& !matcher.group(3).equals("")  && !matcher.group(6).equals("")) {
					setOption(matcher.group(3), matcher.group(6));
				}
				if(matcher.group(9) != null && matcher.group(12) != null
						&& !matcher.group(9).equals("")  && !matcher.group(12).equals("")) {
					setOption(matcher.group(9), matcher.group(12));
				}
				if(matcher.group(15) != null && matcher.group(18) != null
						&& !matcher.group(15).equals("")  && !matcher.group(18).equals("")) {
					setOption(matcher.group(15), matcher.group(18));
				}
				if(matcher.group(21) != null && matcher.group(24) != null
						&& !matcher.group(21).equals("")  && !matcher.group(24).equals("")) {
					setOption(matcher.group(21), matcher.group(24));
				}

				tags = new StringBuffer();
				matcher.appendReplacement(tags, "");
				styledTextVector.add(new Object[] {tags.toString(), null});

				// fontSize must parse as a decimal integer by this point, or Integer.valueOf
				// throws NumberFormatException.
				if ((Integer.valueOf(PlaceholderText.fontSize)) != null) {
					fontSizeInt = Integer.valueOf(PlaceholderText.fontSize);
				}

				// Style 1 is chosen only when fontStyle equals one decoded name, ignoring case;
				// any other value gives style 0.
				if (fontStyle.equalsIgnoreCase(PdfViewerPageDisplaySettings
						.decodeText(""))) {
					fontStyleInt = 1;
				} else {
					fontStyleInt = 0;
				}

				font = PdfFont.create(fontName, fontSizeInt, fontStyleInt);
				// colorHex is read as three two-digit hex pairs, so "FF8000" gives red 255, green
				// 128 and blue 0.
				tags = new StringBuffer(colorHex);
				red = Integer.valueOf((String)tags.subSequence(0, 2), 16);
				green = Integer.valueOf((String)tags.subSequence(2, 4), 16);
				blue = Integer.valueOf((String)tags.subSequence(4, 6), 16);
				color = new Color(red, green, blue);
				font.setColor(color);
				styledTextVector.add(new Object[] {matcher.group(26), font});
			} while (matcher.find());
		}
		tags = new StringBuffer();
		matcher.appendTail(tags);
		styledTextVector.add(new Object[] {tags.toString(), null});
		return styledTextVector;
	}

	/**
	 * Names match case-insensitively; an unknown name is ignored and leaves the style unchanged.
	 */
	private static void setOption(String name, String value) {
		if (name.equalsIgnoreCase(PdfExtGraphicState.decodeText(""))) {
			fontName = value;
		} else if (name.equalsIgnoreCase(PdfViewerPageDisplaySettings.decodeText(""))) {
			colorHex = value;
		} else if (name.equalsIgnoreCase(PdfExtGraphicState.decodeText(""))) {
			fontSize = value;
		} else if (name
				.equalsIgnoreCase(PdfViewerPageDisplaySettings.decodeText(""))) {
			fontStyle = value;
		}
	}

}
