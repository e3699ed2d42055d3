/*
 * Expands placeholder tags in text into values taken from a PDF document, and splits field-tagged
 * text into plain runs and font-styled runs. expandPlaceholders finds each placeholder match,
 * resolves it through formatDate or getDocumentValue, asks the optional callback when the result
 * is empty, and splices the value into the output. splitTemplate walks the field matches and feeds
 * their key/value groups to applySetting. All state is static: the page override and the four
 * style settings are shared by every caller and kept between calls.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;
import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TemplateEvaluator {

	/**
	 * splitTemplate reads groups 3/6, 9/12, 15/18 and 21/24 as key/value pairs and group 26 as the
	 * styled text, so the pattern must keep those group numbers.
	 */
	private static final Pattern fieldPattern = Pattern.compile(FdfParser.decode(""), Pattern.CASE_INSENSITIVE);
	/**
	 * Zero means the page tree's count is used as the page number; expandPlaceholdersForPage sets
	 * it for a single expansion.
	 */
	private static int pageOverride = 0;
	private static final Pattern placeholderPattern = Pattern.compile(PdfTextState.decode(""), Pattern.CASE_INSENSITIVE);
	
	/**
	 * These style settings start at these defaults and keep whatever applySetting last stored,
	 * into every later splitTemplate call.
	 */
	private static String fontName = "";
	private static String colorHex = "000000";
	private static String fontSize = "";
	private static String italicFlag = "";

	static boolean hasFieldTag(String text) {
		Matcher regexMatcher = fieldPattern.matcher(text);
		if(regexMatcher.find())
			return true;
		else
			return false;
	}

	/**
	 * Returns the suffix of text from pos on, e.g. "abcd" with pos 1 gives "bcd"; a pos at or past
	 * the length gives "".
	 */
	private static String copyFrom(String text, int pos) {
		StringBuffer strResult = new StringBuffer();
		while (pos < text.length()) {
		   strResult.append(text.charAt(pos));
		   	pos++;
		}
		return strResult.toString();
	}
	
	/**
	 * Compares the placeholder case-insensitively with a chain of names and returns a page number,
	 * page count, page width or height, an info-dictionary string, or part of a file name or path.
	 * The first matching branch wins. null means the value could not be found, and "" means no
	 * name matched.
	 */
	static String getDocumentValue(String placeholder, PdfStdDocument doc) throws PdfException, IOException {
		int pageNum = doc.pageTree.pageCnt;
		if (pageOverride != 0)
			pageNum = pageOverride;

		if (placeholder.equalsIgnoreCase(PdfTextState.decode("")) || placeholder.trim().equalsIgnoreCase(FdfParser.decode("")))
			return new Integer(pageNum).toString();
		else if (placeholder.equalsIgnoreCase(PdfTextState.decode("")))
			return new Integer(doc.getPageCount()).toString();
		else if (placeholder.equalsIgnoreCase(FdfParser.decode("")))
			return String.valueOf(doc.getPage(pageNum).getWidth());
		else if (placeholder.equalsIgnoreCase(PdfTextState.decode("")))
			return String.valueOf(doc.getPage(pageNum).getHeight());
		else if (placeholder.equalsIgnoreCase("")) {
			PdfString tmp = (PdfString) doc.infoDict.getMap().get(new PdfName(""));
			if (tmp == null)
				return null;
			else
				return tmp.getString();
		} else if (placeholder.equalsIgnoreCase(FdfParser.decode("")) || placeholder.equalsIgnoreCase(PdfTextState.decode("")) || placeholder.equalsIgnoreCase(FdfParser.decode(""))) {
			File file = null;
			// The file is taken from the writer when mode is 1 and from the reader's output path
			// when mode is 2. Any other mode, or a missing writer or reader, leaves file null, and
			// the method returns null.
			if(doc.mode == 1 && doc.writer != null)
				file = doc.writer.getOutputFile();
			else if(doc.mode == 2 && doc.reader != null) {
				file = new File(doc.reader.getOutFilePath());
			}
			if (file != null) {
				if (placeholder.equalsIgnoreCase(PdfTextState.decode("")))
					return file.getName();
				else if (placeholder.equalsIgnoreCase(FdfParser.decode("")))
					return PdfString.escape(file.getPath());
				else if (placeholder.equalsIgnoreCase(PdfTextState.decode(""))) {
					if (file.getParentFile() != null)
						return PdfString.escape(file.getParentFile().getPath());
				}
			}
			return null;
		} else if (placeholder.equalsIgnoreCase(FdfParser.decode("")) || placeholder.equalsIgnoreCase(PdfTextState.decode(""))) {
			File file = null;
			file = doc.reader.inputFile;
			
			if (file != null) {
				if (placeholder.equalsIgnoreCase(FdfParser.decode(""))) {
					String retVal = file.getName();
					if (retVal != null) {
						// The name is cut at its first dot, so "report.v2.pdf" yields "report".
						int dot = retVal.indexOf('.');
						if (dot >= 0)
							retVal = retVal.substring(0, dot);
					}
					return retVal;
				}
				else if (placeholder.equalsIgnoreCase(PdfTextState.decode(""))) {
					file = file.getAbsoluteFile();
					if (file != null)
						return file.getParentFile().getAbsolutePath();
				}
			}
			return null;
		} else if (placeholder.equalsIgnoreCase(FdfParser.decode("")) || placeholder.equalsIgnoreCase(PdfTextState.decode(""))) {
			// This branch mirrors the one above, but it takes the reader's output path instead of
			// its input file.
			File file = new File(doc.reader.getOutFilePath());
			if (file != null) {
				if (placeholder.equalsIgnoreCase(FdfParser.decode(""))) {
					String retVal = file.getName();
					if (retVal != null) {
						int dot = retVal.indexOf('.');
						if (dot >= 0)
							retVal = retVal.substring(0, dot);
					}
					return retVal;
				}
				else if (placeholder.equalsIgnoreCase(PdfTextState.decode(""))) {
					file = file.getAbsoluteFile();
					if (file != null)
						return file.getParentFile().getAbsolutePath();
				}
			}
		}
		
		// expandPlaceholders treats this "" as the cue to ask its callback for a value.
		return "";
	}
	
	static boolean hasPlaceholder(String text) {
		Matcher regexMatcher = placeholderPattern.matcher(text);
		if(regexMatcher.find())
			return true;
		else
			return false;
	}

	/**
	 * Returns a list of two-element arrays holding text and a font. For each field match it adds
	 * the text before the match with a null font, then group 26 with a PdfFont built from the
	 * current settings. The text after the last match comes last, so one match gives three
	 * entries.
	 */
	static ArrayList splitTemplate(String text) throws IOException, PdfException {
		Matcher regexMatcher = fieldPattern.matcher(text);
		ArrayList retVal = new ArrayList();
		while (regexMatcher.find()) {
			if (regexMatcher.group(3) != null && regexMatcher.group(6) != null &&
					!regexMatcher.group(3).equals("") && !regexMatcher.group(6).equals(""))
				applySetting(regexMatcher.group(3), regexMatcher.group(6));
			if (regexMatcher.group(9) != null && regexMatcher.group(12) != null &&
					!regexMatcher.group(9).equals("") && !regexMatcher.group(12).equals(""))
			applySetting(regexMatcher.group(9), regexMatcher.group(12));
			if (regexMatcher.group(15) != null && regexMatcher.group(18) != null &&
					!regexMatcher.group(15).equals("") && !regexMatcher.group(18).equals(""))
				applySetting(regexMatcher.group(15), regexMatcher.group(18));
			if (regexMatcher.group(21) != null && regexMatcher.group(24) != null &&
					!regexMatcher.group(21).equals("") && !regexMatcher.group(24).equals(""))
				applySetting(regexMatcher.group(21), regexMatcher.group(24));

			StringBuffer toolTip = new StringBuffer();
			// An empty replacement copies only the text between the previous match and this one
			// into toolTip.
			regexMatcher.appendReplacement(toolTip, "");
			retVal.add(new Object[] {toolTip.toString(), null});
			
			// fontSize must parse as a decimal integer for the font size to be set.
			int fontsize = 10;
			if (Integer.valueOf(fontSize) != null)
				fontsize = Integer.valueOf(fontSize);
			int italic = 0;
			if (italicFlag.equalsIgnoreCase(FdfParser.decode("")))
				italic = 1;
			PdfFont font = PdfFont.create(fontName, fontsize, italic);
			// colorHex is read as six hex digits in RRGGBB order, e.g. "FF8000" gives red 255,
			// green 128 and blue 0.
			StringBuffer color = new StringBuffer(colorHex);
			Integer redx = Integer.valueOf((String)color.subSequence(0, 2), 16);
			Integer greenx = Integer.valueOf((String)color.subSequence(2, 4), 16);
			Integer bluex = Integer.valueOf((String)color.subSequence(4, 6), 16);
			font.setColor(new Color(redx, greenx, bluex));
			retVal.add(new Object[] {regexMatcher.group(26), font});
		}
		StringBuffer xx = new StringBuffer();
		regexMatcher.appendTail(xx);
		retVal.add(new Object[] {xx.toString(), null});

		return retVal;
	}

	/**
	 * Rebuilds text match by match. A date placeholder uses group 5 as its format, and every other
	 * placeholder goes through getDocumentValue. A null value becomes "" before splicing.
	 */
	static String expandPlaceholders(String text, PdfStdDocument doc, PdfCustomPlaceholderHandler callback) throws IOException, PdfException {
		Matcher regexMatcher = placeholderPattern.matcher(text);
		StringBuffer retVal = new StringBuffer();
		
		String placeHolder = "";
		String placeHolderValue = "";
		
		while (regexMatcher.find()) {
			placeHolder = regexMatcher.group(2);
			if (placeHolder.equalsIgnoreCase(PdfTextState.decode("")))
				placeHolderValue = formatDate(placeHolder, regexMatcher.group(5), doc);
			else
				placeHolderValue = getDocumentValue(placeHolder, doc);
			
			// Now check for custom value
			if (callback != null) {
				// Only "", not null, calls the callback, which receives the page tree's count
				// rather than any page override.
				if (placeHolderValue != null && placeHolderValue.equals(""))
					placeHolderValue = callback.onCustomPlaceHolder(placeHolder, (PdfDocument) doc, doc.pageTree.pageCnt);
			}
			if (placeHolderValue == null)
				placeHolderValue = "";
			
			// When group 1 is empty or missing, the value is inserted after a replaceAll.
			// Otherwise the match becomes one tilde fewer than group 1's length, followed by the
			// match text past that length.
			if (regexMatcher.group(1) == null || regexMatcher.group(1).equals(""))
				regexMatcher.appendReplacement(retVal, placeHolderValue.replaceAll(FdfParser.decode(""), PdfTextState.decode("")));
			else if (isEmpty(regexMatcher.group(1)))
				regexMatcher.appendReplacement(retVal, repeatTilde(regexMatcher.group(1)) + placeHolderValue);
			else
				regexMatcher.appendReplacement(retVal, repeatTilde(regexMatcher.group(1)) + copyFrom(regexMatcher.group(0), regexMatcher.group(1).length()));
		}
		regexMatcher.appendTail(retVal);
		return retVal.toString();
	}

	/**
	 * Produces one tilde fewer than the string's length, e.g. a 3-character string gives "~~" and
	 * an empty one gives "".
	 */
	private static String repeatTilde(String str) {
		StringBuffer strResult = new StringBuffer();
		double n = str.length() - 1;
		int i = 0;
		while(i < n) {
		   strResult.append('~');
		   i++;
		}
		return strResult.toString();
	}

	/**
	 * Keys are compared case-insensitively, and an unknown key changes nothing. Values are stored
	 * as given and are parsed only later in splitTemplate.
	 */
	private static void applySetting(String key, String value) {
		if (key.equalsIgnoreCase(FdfParser.decode("")))
			fontName = value;
		else if (key.equalsIgnoreCase(PdfTextState.decode("")))
			colorHex = value;
		else if (key.equalsIgnoreCase(FdfParser.decode("")))
			fontSize = value;
		else if (key.equalsIgnoreCase(PdfTextState.decode("")))
			italicFlag = value;
	}

	/**
	 * Page-number and page-size placeholders use currentPageNum during this call. Resetting the
	 * override to 0 afterwards restores the default for later calls.
	 */
	static String expandPlaceholdersForPage(String text, PdfStdDocument doc, int currentPageNum, PdfCustomPlaceholderHandler callback) throws IOException, PdfException {
		pageOverride = currentPageNum;
		String retVal = expandPlaceholders(text, doc, callback);
		pageOverride = 0;
		return retVal;
	}
	
	/**
	 * Formats the current time; with no pattern, SimpleDateFormat's default pattern for the
	 * default locale applies.
	 */
	private static String formatDate(String placeholderValue, String dateFormat, PdfStdDocument doc) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf;
		if (dateFormat == null || dateFormat.equals(""))
			sdf = new SimpleDateFormat();
		else
			sdf = new SimpleDateFormat(dateFormat);
			
		return sdf.format(cal.getTime());
	}

	// true only for a zero-length string
	private static boolean isEmpty(String s) {
		if (s.length() - 1 >= 0)
			return false;
		return true;
	}

}
