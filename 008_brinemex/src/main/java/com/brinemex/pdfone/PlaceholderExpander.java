/*
 * Expands placeholders in text for a PDF document and splits text into styled segments.
 * expandPlaceholders finds each placeholder with placeholderPattern and replaces it with a date, a
 * document or file value from resolveField, or a custom handler's result. parseSegments uses
 * tagPattern to cut text into plain and tagged pieces, building a PdfFont for each tagged piece
 * from attribute values kept in static fields. Those fields and pageOverride are shared by all
 * callers and keep their values between calls, so one tag's attributes carry into later tags that
 * omit them.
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

class PlaceholderExpander {
	/**
	 * Built once in the static block from a decoded string, case-insensitive; parseSegments reads
	 * groups 3, 6, 9, 12, 15, 18, 21, 24 and 26 of its matches.
	 */
	private static final Pattern tagPattern;
	
	private static String fontName = "";
	/**
	 * Must hold at least six hex digits, since parseSegments reads characters 0 to 6 as red, green
	 * and blue.
	 */
	private static String colorHex = "000000";
	private static String fontSize = "";
	private static String styleFlag = "";
	
	static {
		tagPattern = Pattern.compile(FdfParser.decodeString(""), Pattern.CASE_INSENSITIVE);
	}
    
	private static final Pattern placeholderPattern = Pattern.compile(
			PdfPageTextCache.decodeString(""),Pattern.CASE_INSENSITIVE);
	/**
	 * Non-zero only while resolveFieldForPage runs; resolveField then uses it in place of the page
	 * count.
	 */
	private static int pageOverride = 0;
	
	/**
	 * True only for a zero-length string.
	 */
	private static boolean isEmpty(String s) {
		if(s.length()-1 >=0){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * The first name the attribute matches, ignoring case, decides which setting receives the
	 * value; an attribute matching none is dropped.
	 */
	private static void setOption(String attr,String value){
		if(attr.equalsIgnoreCase(FdfParser.decodeString(""))){
			fontName = value;
		}else if(attr.equalsIgnoreCase(PdfPageTextCache.decodeString(""))){
			colorHex = value;
		}else if(attr.equalsIgnoreCase(FdfParser.decodeString(""))){
			fontSize = value;
		}else if(attr.equalsIgnoreCase(PdfPageTextCache.decodeString(""))){
			styleFlag = value;	
		}
	}
	
	/**
	 * Formats the current time; a null or empty format falls back to SimpleDateFormat's default
	 * pattern for the default locale.
	 */
	private static String formatDate(String cmd,String format,PdfStdDocument doc) {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat sdf;
		if (format==null||format.equals("")) 
        {
             sdf = new SimpleDateFormat();
        }
        else
        {
            sdf = new SimpleDateFormat(format);
        }
		
        return sdf.format(now.getTime());
	 }
	
    /**
     * Returns one tilde fewer than the string's length, e.g. "abc" gives "~~" and a one-character
     * string gives "".
     */
    private static String repeatTilde(String s) {
        StringBuffer tildeStr = new StringBuffer();
        for (int i = 0; i < s.length() - 1; i++) {
            tildeStr.append('~');
        }
        return tildeStr.toString();
    }
    
	 /**
	  * Tests the command against decoded names in order, first match wins. Returns "" when no name
	  * matches, which tells expandPlaceholders to ask the custom handler; returns null when a
	  * known value is missing, which the handler never sees.
	  */
	 static String resolveField(String cmd, PdfStdDocument doc) 
	 throws PdfException, IOException {
		// The page count doubles as the default page number, so page-based values refer to the
		// last page unless pageOverride is set.
		int pageNo=doc.pageTree.pageCnt;
		if(pageOverride != 0){
			pageNo=pageOverride;
		}
		
	     // The first branch returns pageNo; the next three return the page count and the width and
	     // height of page pageNo.
	     if(cmd.equalsIgnoreCase(FdfParser.decodeString(""))||cmd.trim().equalsIgnoreCase(PdfPageTextCache.decodeString(""))) {
	    	 return new Integer(pageNo).toString();
	     }
	     else if(cmd.equalsIgnoreCase(FdfParser.decodeString(""))) {
	    	 return new Integer(doc.getPageCount()).toString();
	     }
	     else if(cmd.equalsIgnoreCase(PdfPageTextCache.decodeString(""))) {
	    	 return String.valueOf(doc.getPage(pageNo).getWidth());
	     }
	     else if(cmd.equalsIgnoreCase(FdfParser.decodeString(""))) {
	    	 return String.valueOf(doc.getPage(pageNo).getHeight());
	     }
	     else if(cmd.equalsIgnoreCase("")) {
	         PdfString title = 
	             (PdfString)doc.infoDict.getMap().get(new PdfName(""));
	         if(title==null) return null;
	         return title.getString();
	     }
	     else if (cmd.equalsIgnoreCase(PdfPageTextCache.decodeString("")) || cmd.equalsIgnoreCase(FdfParser.decodeString("")) ||
	    		 cmd.equalsIgnoreCase(PdfPageTextCache.decodeString(""))) {
	    	 
	         File fileArg = null;
	         // The output file comes from the writer in mode 1 or from the reader's output path in
	         // mode 2; other modes leave it null and the branch returns null.
	         if(doc.mode == 1 && 
	        		 doc.writer != null) {
	            fileArg = doc.writer.getOutputFile();
	         }
	         else if(doc.mode == 2 &&
	        		 doc.reader != null) {
	            fileArg = new File(doc.reader.getOutFilePath());
	         }
	         if(fileArg != null) {
	            if(cmd.equalsIgnoreCase(FdfParser.decodeString(""))) {
	               return fileArg.getName();
	            }
	            else if(cmd.equalsIgnoreCase(PdfPageTextCache.decodeString(""))) {
	               return PdfString.escape(
	                  fileArg.getPath());
	            }
	            else if(cmd.equalsIgnoreCase(FdfParser.decodeString(""))) {
	            	if(fileArg.getParentFile()!=null){
	            		return PdfString.escape(
			                  fileArg.getParentFile().getPath());
	            	}
	            	
	            }
	         }
	         return null;
	     } else if(cmd.equalsIgnoreCase(PdfPageTextCache.decodeString("")) || cmd.equalsIgnoreCase(FdfParser.decodeString(""))) {
	    	 // input file of the reader
	    	 if(cmd.equalsIgnoreCase(PdfPageTextCache.decodeString(""))) {
	    		 File fileArg = doc.reader.inputFile;
	    		 if(fileArg != null) {
	    			 String fileName=fileArg.getName();
	    			 if(fileName!=null){
	    				 // Cuts at the first dot, so "report.final.pdf" gives "report".
	    				 int dot = fileName.indexOf('.');
	    				 if(dot >= 0){
	    					 fileName=fileName.substring(0,dot);
	    				 }
	    			 }
	    			 return fileName;
	    		 }
	    	 } else if(cmd.equalsIgnoreCase(FdfParser.decodeString(""))) {
	    		 File fileArg = doc.reader.inputFile.getAbsoluteFile();
	    		 if(fileArg != null) {
	    			 return fileArg.getParentFile().getAbsolutePath();
	    		 }
	    	 }
	    	 return null;
	     } else if(cmd.equalsIgnoreCase(PdfPageTextCache.decodeString("")) || cmd.equalsIgnoreCase(FdfParser.decodeString(""))) {
	    	 // output file of the reader
	    	 if(cmd.equalsIgnoreCase(PdfPageTextCache.decodeString(""))) {
	    		 File fileArg = new File(doc.reader.getOutFilePath());
	    		 if(fileArg != null) {
	    			 String fileName=fileArg.getName();
	    			 if(fileName!=null){
	    				 int dot = fileName.indexOf('.');
	    				 if(dot >= 0){
	    					 fileName=fileName.substring(0,dot);
	    				 }
	    			 }
	    			 return fileName;
	    		 }
	    	 } else if(cmd.equalsIgnoreCase(FdfParser.decodeString(""))) {
	    		 File fileArg = new File(doc.reader.getOutFilePath()).getAbsoluteFile();
	    		 if(fileArg != null) {
	    			 return fileArg.getParentFile().getAbsolutePath();
	    		 }
	    	 }
	     }
	     return "";
	 }

	 /**
	  * Sets pageOverride for one expansion so page-dependent values use pageNum, then sets it back
	  * to zero.
	  */
	 static String resolveFieldForPage(String cmd, PdfStdDocument doc, int pageNum
			 				, PdfCustomPlaceholderHandler handler) throws IOException, PdfException {
		 pageOverride = pageNum;
		 String field=expandPlaceholders(cmd, doc, handler);
		 pageOverride =0;
		 return field;
	 }
	 
	 // each entry is {text, font}; the font is null for text outside a tag
	 static ArrayList parseSegments(String textField)throws IOException, PdfException{
		 // Each match adds two entries: the text before the tag with a null font, then group 26
		 // with a font from the current settings; the tail after the last match is added at the
		 // end, so the list always ends with a plain entry, which may be empty.
		 Matcher matcher = tagPattern.matcher(textField);
		 ArrayList segments=new ArrayList();
		 
		 while (matcher.find()) {
			 
			 // Up to four attribute/value pairs are applied, each only when both its groups are
			 // present and non-empty; the settings persist for later tags and later calls.
			 if(matcher.group(3)!=null && matcher.group(6)!=null
					 &&!matcher.group(3).equals("")
					 &&!matcher.group(6).equals("")){
				 setOption(matcher.group(3),matcher.group(6));
			 }
			 if(matcher.group(9)!=null && matcher.group(12)!=null
					 &&!matcher.group(9).equals("")
					 &&!matcher.group(12).equals("")){
				 setOption(matcher.group(9),matcher.group(12));
			 }
			 if(matcher.group(15)!=null && matcher.group(18)!=null
					 &&!matcher.group(15).equals("")
					 &&!matcher.group(18).equals("")){
				 setOption(matcher.group(15),matcher.group(18));
			 }
			 if(matcher.group(21)!=null && matcher.group(24)!=null
					 &&!matcher.group(21).equals("")
					 &&!matcher.group(24).equals("")){
				 setOption(matcher.group(21),matcher.group(24));
			 }
			 
			 StringBuffer replace = new StringBuffer();
			 // An empty replacement makes appendReplacement copy only the text between the
			 // previous match and this one.
			 matcher.appendReplacement(replace, "");
			 segments.add(new Object[] {replace.toString(),null});
					 
			 // Size 10 unless a size was set; a non-numeric size throws NumberFormatException.
			 int font_size=10;
			 if(!fontSize.equals("")){
				 font_size=Integer.valueOf(fontSize);
			 }
			 
			 int style = 0;
				
				// Style 1 only when styleFlag matches the decoded name; any other value gives 0.
				if(styleFlag.equalsIgnoreCase(PdfPageTextCache.decodeString("")))
					style = 1;
			 
			 PdfFont font = PdfFont.create(fontName,font_size,style);
			 
			 //convert HEX to RGB
			 int colorRed = Integer
				.valueOf(new StringBuffer(colorHex).subSequence(0,2)
				.toString(), 16);
			 int colorGreen = Integer
				.valueOf(new StringBuffer(colorHex).subSequence(2,4)
				.toString(), 16);
			 int colorBlue = Integer
				.valueOf(new StringBuffer(colorHex).subSequence(4,6)
				.toString(), 16);
			 
			 font.setColor(new Color(colorRed,colorGreen,colorBlue));
			 
			 segments.add(new Object[] {matcher.group(26),font});
		 }
		 
		 StringBuffer replace = new StringBuffer();
		 matcher.appendTail(replace);
		 segments.add(new Object[] {replace.toString(),null});
		 
		 return segments;
		 }
	 
	 /**
	  * Each placeholder's command is group 2. The date command uses group 5 as its format; every
	  * other command goes to resolveField.
	  */
	 static String expandPlaceholders(String line, PdfStdDocument doc,
			 PdfCustomPlaceholderHandler handler) throws IOException, PdfException {
		 StringBuffer pageString = new StringBuffer();
	     String alignFlag="";
	     String fmtStr="";
	     Matcher matcher = placeholderPattern.matcher(line);
		 String exp=null;
		 
	     while(matcher.find()) {
	    	 String cmd = matcher.group(2);
	    	 if(cmd.equalsIgnoreCase(FdfParser.decodeString(""))) {
	    		 exp = formatDate(cmd, matcher.group(5), doc);
	    	 }
	    	 else {
	    		 exp = resolveField(cmd, doc);
	    	 }
	    	 // The handler is asked only for an empty result, that is an unmatched command, and is
	    	 // given doc.pageTree.pageCnt rather than pageOverride.
	    	 if(handler!=null&&exp!=null&&exp.equals("")){
	    		 exp = handler.onCustomPlaceHolder(cmd,(PdfDocument)doc,doc.pageTree.pageCnt);
	    	 }
	    	 // A null value removes the placeholder from the output.
	    	 if(exp==null)
	    		exp="";
	    	 // A match with a non-empty group 1 is left unexpanded: it becomes tildes, one fewer
	    	 // than group 1's length, followed by the rest of the match after group 1; e.g. a
	    	 // three-character group 1 leaves two tildes before the remaining text.
	    	 if(!(matcher.group(1)==null||matcher.group(1).equals(""))) {
	    		 if(isEmpty(matcher.group(1))){
	    			 StringBuffer temp=new StringBuffer();
	    			 matcher.appendReplacement(pageString, 
	    				temp.append(PlaceholderExpander.repeatTilde(matcher.group(1))).append(exp).toString());
	    		 }else{
		    	 matcher.appendReplacement(pageString,new StringBuffer().insert(0,PlaceholderExpander.repeatTilde(matcher.group(1)))
		    			  .append(PlaceholderExpander.substringFrom(matcher.group(0),matcher.group(1).length()))
						  			.toString());
		    	 }
		     }else {
	    	 // appendReplacement treats dollar signs and backslashes in its replacement specially,
	    	 // and exp goes through this replaceAll before it is used as that replacement.
	    	 exp=exp.replaceAll(PdfPageTextCache.decodeString(""), FdfParser.decodeString(""));
	    	 matcher.appendReplacement(pageString, exp);
	    	 }
	     }
	     matcher.appendTail(pageString);
	     return pageString.toString();
	     
	 }
	 
	 /**
	  * Copies from idx to the end, e.g. ("abcdef", 2) gives "cdef".
	  */
	 private static String substringFrom(String source, int idx) {
	     StringBuffer substr = new StringBuffer();
	     for (int i = idx; i < source.length(); i++) {
	         substr.append(source.charAt(idx++));
	     }
	     return substr.toString();
	 }

	 
	 /**
	  * True when a tag occurs anywhere in the line.
	  */
	 static boolean hasFormatTag(String line) {
	 	Matcher matcher = tagPattern.matcher(line);
	 	if (matcher.find()) {
	 	 	return true;
	 	 }
	 	return false;				
	 }
	 
	 /**
	  * True when a placeholder occurs anywhere in the line.
	  */
	 static boolean hasPlaceholder(String line) {
	 	Matcher matcher = placeholderPattern.matcher(line);
	 	if (matcher.find()) {
	 	 	return true;
	 	 }
	 	return false;				
	 }	 
	 
	 
}
