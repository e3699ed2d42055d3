/*
 * Expands placeholder keywords in text and splits text into runs styled by inline font
 * specifications, both driven by precompiled case-insensitive regexes. expandPlaceholders replaces
 * each placeholder match with a date from formatDate or a document value from resolveValue, falls
 * back to a PdfCustomPlaceholderHandler on empty results, and lets leading tildes keep a match
 * literal. Page-dependent values use pageNumberOverride, which expandForPage sets around one
 * expansion. parseFontSpecs keeps the current font name, colour, size and bold value in static
 * fields, so settings carry over between matches and between calls, and every caller of the class
 * shares this state.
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

/**
 * This class is to manage the placeholders.
 */
class PlaceholderProcessor {

    /**
     * Current font settings read by parseFontSpecs; applyFontSetting overwrites one at a time, so
     * a value stays in force until a later specification replaces it.
     */
    private static String fontName = "";
    private static String fontColorHex = "000000";
    private static String fontSize = "";
    private static String fontBold = ""; 

    /**
     * Group 0 is the whole match, group 1 any leading tildes, group 2 the placeholder keyword and
     * group 5 an optional date pattern.
     */
    private static final Pattern placeholderPattern =  Pattern.compile(PdfFileAttachment.D(""),Pattern.CASE_INSENSITIVE);

    /**
     * Groups 3 and 6, 9 and 12, 15 and 18, and 21 and 24 pair an attribute name with its value,
     * and group 26 holds the text to style.
     */
    private static final Pattern fontSpecPattern =  Pattern.compile(FdfParser.D(""),Pattern.CASE_INSENSITIVE);
    
    /**
     * Parse the font specification in fontSpecInput and return a list with each element being an array
     * of two objects: the text to be rendered and the font to render it with (null for plain text).
     */
    static ArrayList parseFontSpecs(String fontSpecInput)
            throws IOException, PdfException {
        Matcher fontSpec = fontSpecPattern.matcher(fontSpecInput);        
        ArrayList fontSettingList = new ArrayList();
        StringBuffer buf;
        while (fontSpec.find()) {        	
	        // A pair is applied only when both name and value matched and are non-empty;
	        // attributes left out keep their earlier static value.
	        if(fontSpec.group(3)!=null && fontSpec.group(6)!= null){
	        	if(!fontSpec.group(3).equals("") && !fontSpec.group(6).equals(""))
	 	        applyFontSetting(fontSpec.group(3), fontSpec.group(6));	
	        	}	        
	        if(fontSpec.group(9)!=null && fontSpec.group(12)!= null){
	        	if(!fontSpec.group(9).equals("") && !fontSpec.group(12).equals("")) 
	 	        applyFontSetting(fontSpec.group(9), fontSpec.group(12));
	        }
	        if(fontSpec.group(15)!=null && fontSpec.group(18)!= null){
	        	if(!fontSpec.group(15).equals("") && !fontSpec.group(18).equals("")) 
	 	        applyFontSetting(fontSpec.group(15), fontSpec.group(18));
	        }
	        if(fontSpec.group(21)!=null && fontSpec.group(24)!= null){
	        	if(!fontSpec.group(21).equals("") && !fontSpec.group(24).equals("")) 
	 	        applyFontSetting(fontSpec.group(21), fontSpec.group(24));
	        }
	        
            buf = new StringBuffer();
            // Replacing with the empty string appends the input between the previous match and
            // this one while dropping the match itself; that segment is empty when the matches
            // touch or the first match opens the input.
            fontSpec.appendReplacement(buf, "");
            fontSettingList.add(new Object[] { buf.toString(), null });
            int fontSizeInt = 10;         
            int fontBoldInt = 0;
            // fontSize must hold a decimal integer here; otherwise Integer.valueOf throws
            // NumberFormatException and parsing stops.
            if (Integer.valueOf(fontSize) != null)	
            	fontSizeInt = Integer.valueOf(fontSize);
            // A bold value equal, ignoring case, to one keyword gives 1; anything else gives 0.
            if (fontBold.equalsIgnoreCase(FdfParser.D("")))
            	fontBoldInt = 1;
            PdfFont fontSetting = PdfFont.create(fontName, fontSizeInt, fontBoldInt);
            // The colour is read as three two-digit hex pairs, so "1A80FF" gives red 26, green 128
            // and blue 255; fewer than six characters throws an index exception.
            buf = new StringBuffer(fontColorHex);
            int r = Integer.valueOf((String) buf.subSequence(0, 2), 16);
            int g = Integer.valueOf((String) buf.subSequence(2, 4), 16);
            int b = Integer.valueOf((String) buf.subSequence(4, 6), 16);
            fontSetting.setColor(new Color(r,g,b));
            fontSettingList.add(new Object[] { fontSpec.group(26), fontSetting });
        }
        buf = new StringBuffer();
        // The text after the last match, or the whole input when nothing matched, closes the list
        // as a plain entry, so the list always has odd length: two entries per match plus one.
        fontSpec.appendTail(buf);
        fontSettingList.add(new Object[] { buf.toString(), null });
        return fontSettingList;
    }

    /**
     * Apply font setting. 
     */
    private static void applyFontSetting(String font, String keyword){	
    	// Compares the attribute name case-insensitively against keywords in a fixed order and
    	// stores the value in the first matching field; unknown names change nothing.
    	if (font.equalsIgnoreCase(PdfFileAttachment.D(""))) 
        	fontName = keyword;
        else if (font.equalsIgnoreCase(FdfParser.D(""))) 
        	fontColorHex = keyword;
        else if (font.equalsIgnoreCase(PdfFileAttachment.D(""))) 
        	fontSize = keyword;
        else if (font.equalsIgnoreCase(FdfParser.D(""))) 
        	fontBold = keyword;            
    }

    /**
     * Formats the current date and time with the given pattern, or with the
     * default pattern when none is given.
     */
    private static String formatDate(String key, String datePattern, PdfStdDocument doc) {
        Calendar now = Calendar.getInstance();
        SimpleDateFormat format;
        // A null or empty pattern falls back to the default SimpleDateFormat pattern for the
        // default locale; an invalid pattern makes the constructor throw IllegalArgumentException.
        if (datePattern != null && !datePattern.equals("")) {
            format = new SimpleDateFormat(datePattern);
        } else {
            format = new SimpleDateFormat();
        }
        return format.format(now.getTime());
    }
	
    /**
     * Expand all placeholders in text.
     */
    static String expandPlaceholders(String text, PdfStdDocument doc, PdfCustomPlaceholderHandler phHandler)
            throws IOException, PdfException {

        String placeholder = "";
        String result = "";
        StringBuffer buf = new StringBuffer();
        Matcher ph = placeholderPattern.matcher(text);
        while (ph.find()) {

            placeholder = ph.group(2);
            // One keyword goes to formatDate with group 5 as its pattern; every other keyword is
            // looked up by resolveValue.
            if (placeholder.equalsIgnoreCase(PdfFileAttachment.D("")))
                result = formatDate(placeholder, ph.group(5), doc);
            else
                result = resolveValue(placeholder, doc);
            
            // The custom handler is asked only when the result is the empty string, which
            // resolveValue returns for keywords it does not know; a null result, such as a missing
            // info entry or file, skips the handler.
            if(phHandler!=null && result!=null && result.equals(""))
            	result = phHandler.onCustomPlaceHolder(ph.group(2), (PdfDocument) doc, doc.pageTree.pageCnt);
            if(result==null) result = "";
            
            // The result passes through a regex replaceAll before appendReplacement, which gives $
            // and backslash in its replacement string a special meaning.
            if (ph.group(1) == null || ph.group(1).equals("")) {
               	result = result.replaceAll(FdfParser.D(""), PdfFileAttachment.D(""));
               	ph.appendReplacement(buf, result);
               	
            } else if (ph.group(1) != null && !isEmpty(ph.group(1))) {
                // With leading tildes the placeholder stays unexpanded and one tilde is removed:
                // for a match "~~~X" with group 1 "~~~", tildeRun gives "~~" and substringFrom
                // gives "X", producing "~~X".
                ph.appendReplacement(buf, new StringBuffer().insert(0, tildeRun(ph.group(1))).append(substringFrom( ph.group(0), ph.group(1).length()))
                        .toString());
            } else {
                ph.appendReplacement(buf, new StringBuffer().append(tildeRun(ph.group(1)))
                        .append(result).toString());
            }
        }
        ph.appendTail(buf);
        return buf.toString();
    }

    /**
     * Checks whether the given group match is empty.
     *
     * @return true if the group match has no characters.
     *         false otherwise.
     */
    private static boolean isEmpty(String groupMatch) {
        // True only for a zero-length string, whose length minus one is -1.
        return (groupMatch.length() - 1) >= 0 ? false : true;
    }

    /**
     * Returns a run of tildes one shorter than the given run.
     */
    private static String tildeRun(String tilde) {
        // Builds a run one tilde shorter than the input, so "~~~" gives "~~" and a single "~"
        // gives ""; only the input's length matters.
        int length = tilde.length() - 1;
        StringBuffer tildes = new StringBuffer();
        for (int i = 0; i < length; i++)
            tildes.append('~');
        return tildes.toString();
    }
    
    /**
     * Returns the part of placeHolderStr that follows its leading tildes.
     * @param placeHolderStr text to copy from
     * @param tildeLen index at which copying starts
     * @return the characters from tildeLen to the end
     */
    private static String substringFrom(String placeHolderStr, int tildeLen){
    	int startIndex = tildeLen;
    	StringBuffer buf = new StringBuffer();
        while(startIndex <placeHolderStr.length()){
        	buf.append(placeHolderStr.charAt(startIndex++));
        }
        return buf.toString();    	
    }
    
    /**
     * Page number used by resolveValue in place of the document's page count; 0 means no override,
     * so page 0 cannot be forced.
     */
    private static int pageNumberOverride = 0;
    static boolean hasPlaceholder(String str) {
        if (placeholderPattern.matcher(str).find())
            return true;
        return false;
    }    
    
    static boolean hasFontSpec(String str) {
        if (fontSpecPattern.matcher(str).find())
            return true;
        return false;
    }

    /**
     * Expands the placeholders in text, resolving page-dependent values for the given page.
     */
    static String expandForPage(String text, PdfStdDocument doc, int pageNo,  PdfCustomPlaceholderHandler phHandler) 
    	throws IOException, PdfException{
    	// The override must be set before expansion and reset after it, because resolveValue reads
    	// it through static state; passing 0 keeps the default page.
    	pageNumberOverride = pageNo;
    	text = PlaceholderProcessor.expandPlaceholders(text, doc, phHandler);
    	pageNumberOverride = 0;
    	return text;
    }

    /**
     * Resolve value for the keyword passed in keyToResolve, using the document passed in doc. 
     */
    static String resolveValue(String keyToResolve, PdfStdDocument doc) throws PdfException,
            IOException {
        int pageNumToResolve;
        pageNumToResolve = doc.pageTree.pageCnt;
        if (pageNumberOverride != 0) {
            pageNumToResolve = pageNumberOverride;
        }
        
        if (keyToResolve.equalsIgnoreCase(FdfParser.D(""))
                || keyToResolve.trim().equalsIgnoreCase(PdfFileAttachment.D(""))) {
              // Either page keyword returns the resolved page number; the second is compared after
              // trimming surrounding spaces.
              return (new Integer((pageNumToResolve))).toString();
		
		}        
        else if (keyToResolve.equalsIgnoreCase(FdfParser.D(""))) {
            return (new Integer((doc.getPageCount()))).toString();
        }
        
        else if (keyToResolve.equalsIgnoreCase(PdfFileAttachment.D(""))) {
        	  // Width and height come from the page chosen above, so they follow the override.
        	  return(String.valueOf(doc.getPage(pageNumToResolve).getWidth()));
          }
        else if (keyToResolve.equalsIgnoreCase(FdfParser.D(""))) {
        	return(String.valueOf(doc.getPage(pageNumToResolve).getHeight()));        
        }
        
        else if (keyToResolve.equalsIgnoreCase("")) {
            // A missing info dictionary entry gives null, which the caller turns into an empty
            // expansion without asking the custom handler.
            PdfString infoEntry = (PdfString) doc.infoDict.getMap().get(
                    new PdfName(""));
            if (infoEntry == null)
                return null;
            else
                return infoEntry.getString();
        }
        else if (keyToResolve.equalsIgnoreCase(PdfFileAttachment.D("")) ||
        		keyToResolve.equalsIgnoreCase(FdfParser.D("")) ||
        		keyToResolve.equalsIgnoreCase(PdfFileAttachment.D(""))){
        
			
            File file = null;
        	
            // Mode 1 takes the writer's output file and mode 2 the reader's output path; any other
            // mode, or a missing writer or reader, leaves file null and the keyword resolves to
            // null.
            if (doc.mode == 1 && doc.writer != null) {
            	file = doc.writer.getOutputFile();
            }
            else if(doc.mode == 2 && doc.reader !=null){
            	file = new File(doc.reader.getOutFilePath());
            }
            
            if (file != null) {
              
            	if(keyToResolve.equalsIgnoreCase(FdfParser.D(""))){
            		return(file.getName());
            	}
            	else if(keyToResolve.equalsIgnoreCase(PdfFileAttachment.D(""))){
            		// Path results go through PdfString.escape; the bare file name does not.
            		return(PdfString.escape(file.getPath()));
            	}
            	else if(keyToResolve.equalsIgnoreCase(FdfParser.D(""))){
            		if(file.getParentFile()!=null)
            		return(PdfString.escape(file.getParentFile().getPath()));
            	}
            }
            return null;
       }
        
        else if (keyToResolve.equalsIgnoreCase(PdfFileAttachment.D("")) ||
        		keyToResolve.equalsIgnoreCase(FdfParser.D(""))){

            if (keyToResolve.equalsIgnoreCase(PdfFileAttachment.D(""))) {
            	File file = doc.reader.inputFile;
                if (file != null) {
                    String fileName = file.getName();
            		if(fileName != null){
            			// The name is cut at the first dot, not the last, so "report.v2.pdf" gives
            			// "report".
            			int dot = fileName.indexOf('.');
            			if (dot >= 0)
            				fileName = fileName.substring(0,dot);
            		}
                    return(fileName);
                }
            }
            else if (keyToResolve.equalsIgnoreCase(FdfParser.D(""))) {
            	File file = doc.reader.inputFile.getAbsoluteFile();
                if (file != null) {
                    return(file.getParentFile().getAbsolutePath());
                }
            }
            return null;
        }        
        else if (keyToResolve.equalsIgnoreCase(PdfFileAttachment.D("")) ||
        		keyToResolve.equalsIgnoreCase(FdfParser.D(""))) {

            if (keyToResolve.equalsIgnoreCase(PdfFileAttachment.D(""))) {
            	File file = new File(doc.reader.getOutFilePath());
                if (file != null) {
                    String fileName = file.getName();
            		if(fileName != null){
            			int dot = fileName.indexOf('.');
            			if (dot >= 0)
            				fileName = fileName.substring(0,dot);
            		}
                    return(fileName);
                }
            }
            else if (keyToResolve.equalsIgnoreCase(FdfParser.D(""))) {
            	File file = new File(doc.reader.getOutFilePath()).getAbsoluteFile();
                if (file != null) {
                    return(file.getParentFile().getAbsolutePath());
                }
            }
            // These keywords fall back to "" rather than null, so an unresolved value still
            // reaches the custom handler.
            return "";
        }        
        else {
            // Unknown keywords return "", the signal expandPlaceholders uses to consult the custom
            // handler.
            return "";
        }
    }

}
