package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is used to format placeholders from multiple regular expressions
 */

class TextTemplate {	
	private static String fontName = "";
	private static String fontColor = "000000";
	private static String fontSize = "";
	private static String fontBold = "";
	private static int pageOverride = 0;
	
	private static final Pattern optionsPattern = Pattern.compile(PdfRect.m(""), Pattern.CASE_INSENSITIVE);
	private static final Pattern placeholderPattern = Pattern.compile(PdfPen.m(""), Pattern.CASE_INSENSITIVE);

	/**
	 * Expands placeholder codes for specified page
	 * @param s String which has one or more placeholder tags
	 * @param doc current document
	 * @param pageNo a valid page no
	 * @return the string containing the expanded placeholder tags
	 */
	static String formatWithPage(String s, PdfStdDocument doc, int pageNo, PdfCustomPlaceholderHandler customPlaceholderHandler) throws IOException, PdfException {
		pageOverride = pageNo;
		String result = expandPlaceholders(s, doc, customPlaceholderHandler);
		pageOverride = 0;
		return result;
	}
	
	/**
	 * Checks to see if the string contains options tags
	 * @param text String which has one or more placeholder tags
	 * @return true, if it has options tags
	 */
	static boolean hasOptions(String text) {
		Matcher matcher = optionsPattern.matcher(text);
		if (matcher.find()) 
			return true;
		return false;
	}

	/**
	 * Checks to see if the string contains placeholder tags
	 * @param text String which has one or more placeholder tags
	 * @return true, if it has placeholder tags
	 */
	static boolean hasPlaceholders(String text) {
		Matcher matcher = placeholderPattern.matcher(text);
		if (matcher.find()) 
			return true;
		return false;
	}
	
	/**
	 * Get the value of a placeholder keyword for the document
	 * @param keyword placeholder keyword
	 * @param doc current document
	 * @return property value as a string 
	 */
	static String resolveProperty(String keyword, PdfStdDocument doc) throws PdfException, IOException {
		int pageNo = doc.pageTree.pageCnt;

		if(pageOverride != 0) pageNo = pageOverride;

		if(keyword.equalsIgnoreCase(PdfPen.m("")) ||
				keyword.trim().equalsIgnoreCase(PdfRect.m(""))){
			return new Integer(pageNo).toString();
		}
		else if(keyword.equalsIgnoreCase(PdfPen.m(""))){
			return new Integer(doc.getPageCount()).toString();
		}
		else if(keyword.equalsIgnoreCase(PdfRect.m(""))){
			return String.valueOf(doc.getPage(pageNo).getWidth());
		}
		else if(keyword.equalsIgnoreCase(PdfPen.m(""))){
			return String.valueOf(doc.getPage(pageNo).getHeight());
		}
		else if(keyword.equalsIgnoreCase("")){
			PdfString docTitleName = (PdfString)doc.infoDict.getMap().get(new PdfName(""));
			if(docTitleName == null){
				return null;
			}
			String docTitle = docTitleName.getString();
			return docTitle;
		}
		else if(keyword.equalsIgnoreCase(PdfRect.m("")) ||
				keyword.equalsIgnoreCase(PdfPen.m("")) ||
				keyword.equalsIgnoreCase(PdfRect.m(""))){
			File fa = null;
			if(doc.mode == 1 && doc.writer != null) {
				fa = doc.writer.getOutputFile();
			}
			else if(doc.mode == 2 && doc.reader != null) {
				fa = new File(doc.reader.getOutFilePath());
			}
			if(fa != null) {
				if(keyword.equalsIgnoreCase(PdfPen.m(""))) return fa.getName();
				else if(keyword.equalsIgnoreCase(PdfRect.m(""))) 
					return PdfString.escape(fa.getPath());
				else if(keyword.equalsIgnoreCase(PdfPen.m("")) &&
						fa.getParentFile() != null) return PdfString.escape(fa.getParentFile().getPath());
			}
			return null;
		}
		else if(keyword.equalsIgnoreCase(PdfRect.m("")) ||
				keyword.equalsIgnoreCase(PdfPen.m(""))){
			if(keyword.equalsIgnoreCase(PdfRect.m(""))) {
				File fa = doc.reader.inputFile;
				if(fa != null) {
					String filename = fa.getName();
					if(filename != null && filename.indexOf('.') >= 0) filename = filename.substring(0, filename.indexOf('.'));
					return filename;
				}
			}
			else if(keyword.equalsIgnoreCase(PdfPen.m(""))) {
				File fa = doc.reader.inputFile.getAbsoluteFile();
				if(fa != null) return fa.getParentFile().getAbsolutePath();
			}
			return null;
		}
		else if(keyword.equalsIgnoreCase(PdfRect.m("")) ||
				keyword.equalsIgnoreCase(PdfPen.m(""))){
			if(keyword.equalsIgnoreCase(PdfRect.m(""))) {
				File fa = new File(doc.reader.getOutFilePath());
				if(fa != null) {
					String filename = fa.getName();
					if(filename != null && filename.indexOf('.') >= 0) filename = filename.substring(0, filename.indexOf('.'));
					return filename;
				}
			}
			else if(keyword.equalsIgnoreCase(PdfPen.m(""))) {
				File fa = new File(doc.reader.getOutFilePath()).getAbsoluteFile();
				if(fa != null) return fa.getParentFile().getAbsolutePath();
			}
		}
		return "";
	}
	
	/**
	 * Keeps the remainder of the string from the specified index in a new string 
	 * @param s complete string
	 * @param fromIndex to extract sub string from
	 * @return the sub string from the specified index 
	 */
	private static String substringFrom(String s, int fromIndex) {
		StringBuffer sb = new StringBuffer();
		for (int ii = fromIndex; ii < s.length(); ii++) {
			sb = sb.append(s.charAt(ii));
		}
		return sb.toString();
	}
	
	/**
	 * Checks to see if a string is empty
	 * @param param String to be checked
	 * @return true, if it string is empty
	 */
	private static boolean isEmpty(String param) {
		return (param.length() - 1 < 0);
	}

	/**
	 * Parse options from the specified text
	 * @param text String which has one or more options tags
	 * @return the text fragments, each with the font to print it with or null
	 */
	static ArrayList parseOptions(String text) throws IOException, PdfException {
		Matcher matcher = optionsPattern.matcher(text);
		ArrayList fragments = new ArrayList();
		while(matcher.find()){
			if(matcher.group(3) != null && matcher.group(6) != null) {
				if(!matcher.group(3).equals("") && !matcher.group(6).equals(""))
					setOption(matcher.group(3), matcher.group(6));
			}

			if(matcher.group(9) != null && matcher.group(12) != null) {
				if(!matcher.group(9).equals("") && !matcher.group(12).equals(""))
					setOption(matcher.group(9), matcher.group(12));
			}

			if(matcher.group(15) != null && matcher.group(18) != null) {
				if(!matcher.group(15).equals("") && !matcher.group(18).equals(""))
					setOption(matcher.group(15), matcher.group(18));
			}

			if(matcher.group(21) != null && matcher.group(24) != null) {
				if(!matcher.group(21).equals("") && !matcher.group(24).equals(""))
					setOption(matcher.group(21), matcher.group(24));
			}

			/*Add the text before the options as a fragment with null font*/
			StringBuffer sb = new StringBuffer();
			matcher.appendReplacement(sb, "");
			fragments.add(new Object[]{sb.toString(), null});

			/*Prepare and add a new fragment with the specified font name and color*/
			int fs = 10;

			if(!fontSize.equals(""))
				fs = Integer.valueOf(fontSize);

			int fb;

			if(fontBold.equalsIgnoreCase(PdfRect.m("")))
				fb = 1;
			else 
				fb = 0;

			PdfFont font = PdfFont.create(fontName, fs, fb);

			StringBuffer temp = new StringBuffer(fontColor);
			int red = Integer.valueOf((String) temp.subSequence(0, 2),16);
			int green = Integer.valueOf((String) temp.subSequence(2, 4),16);
			int blue = Integer.valueOf((String) temp.subSequence(4, 6),16);

			font.setColor(new java.awt.Color(red, green, blue));
			fragments.add(new Object[]{matcher.group(26), font});
		}
		/*Add any left over fragment for normal printing*/
		StringBuffer sb = new StringBuffer();
		matcher.appendTail(sb);
		fragments.add(new Object[]{sb.toString(), null});
		return fragments;
	}	

	/**
	 * Creates tilde mask of specified size
	 * @param s String to create tilde mask to
	 * @return the tilde mask
	 */
	private static String tildeMask(String s) {
		StringBuffer mask = new StringBuffer();
		for (double ii = 0; ii < s.length() - 1; ii++) {
			mask = mask.append('~');
		}
		return mask.toString();
	}			
	
	/**
	 * Replaces any placeholder tag in st with its value for the document.
	 * @param st String which has one or more placeholder tags
	 * @param doc current document
	 * @param customPlaceholderHandler custom place holder handler
	 * @return the string containing the expanded placeholder tags
	 */
	static String expandPlaceholders(String st, PdfStdDocument doc, PdfCustomPlaceholderHandler customPlaceholderHandler) throws IOException,PdfException {
		StringBuffer sb = new StringBuffer();
		String value = "";
		String padding = "";
		String key1 = "";
		Matcher matcher = placeholderPattern.matcher(st);

		while (matcher.find()) {
			/*Get the property name*/
			key1 = matcher.group(2);
			if(key1.equalsIgnoreCase(PdfPen.m(""))) {
				value = formatDate(key1, matcher.group(5), doc);
			}
			else {
				value = resolveProperty(key1, doc);
			}
			
			if(customPlaceholderHandler != null) {
				if(value != null && value.equals("")) {
					value = customPlaceholderHandler.onCustomPlaceHolder(key1, (PdfDocument) doc, doc.pageTree.pageCnt);
				}
			}
			
			if(value == null) value = "";

			/*Align value depending on padding in each case*/
			if((matcher.group(1) != null) && !matcher.group(1).equals("")){
				if(isEmpty(matcher.group(1))) {
					StringBuffer matchedBuffer = new StringBuffer();
					matcher.appendReplacement(sb, matchedBuffer.append(tildeMask(matcher.group(1))).append(value).toString());
				}
				else {
					matcher.appendReplacement(sb, new StringBuffer().insert(0, tildeMask(matcher.group(1))).append(substringFrom(matcher.group(0), matcher.group(1).length())).toString());
				}
			}
			else {
				value = value.replaceAll(PdfRect.m(""), PdfPen.m(""));
				matcher.appendReplacement(sb, value);
			}
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
	
	/**
	 * Sets options
	 */
	private static void setOption(String optionName, String optionValue) {
		if(optionName.equalsIgnoreCase(PdfRect.m(""))){
			fontName = optionValue;
		}else if(optionName.equalsIgnoreCase(PdfPen.m(""))){
			fontColor = optionValue;
		}else if(optionName.equalsIgnoreCase(PdfRect.m(""))){
			fontSize = optionValue;
		}else if(optionName.equalsIgnoreCase(PdfPen.m(""))){
			fontBold = optionValue;	
		}				
	}

	/**
	 * Formats the current date/time of the system
	 */
	private static String formatDate(String keyword, String dateFormat, PdfStdDocument doc) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat;
		if(dateFormat != null && !dateFormat.equals("")) {
			simpleDateFormat = new SimpleDateFormat(dateFormat);
		}
		else {
			simpleDateFormat = new SimpleDateFormat();
		}
		return simpleDateFormat.format(calendar.getTime());
	}
}  // end of class TextTemplate
