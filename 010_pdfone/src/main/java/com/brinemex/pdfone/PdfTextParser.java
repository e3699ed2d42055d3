/*
 * Expands <% name %> placeholders in text for PDF output, substituting the current date, page
 * number, page size, page count, the document's Author entry, and input or output file names taken
 * from a PdfStdDocument. replacePlaceholdersAtPage stores its page index in the static pageIndex
 * before scanning. replacePlaceholders reads that same field without setting it, so it reports
 * whatever page the last replacePlaceholdersAtPage call stored, or 0 before any such call. For
 * each match the built-in value is looked up first, and a PdfCustomPlaceholderHandler is asked
 * only when that value is exactly the empty string. A run of tildes before <% escapes a
 * placeholder, and each pass removes one tilde.
 */
package com.brinemex.pdfone;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PdfTextParser {

  
  /**
   * Matches, case-insensitively, <%font ...%>text</font> with up to four name='value' attributes
   * before %>, where a value holds no quote and the text holds no '<'; e.g. <%font
   * name='Helvetica' size='10'%>Hi</font> matches.
   */
  private static final Pattern fontTagPattern =
    Pattern.compile(
      "<%\\s*(font)" +
      "\\s*(([a-zA-Z]*)\\s*=\\s*((')([^']*)(')))?" +
      "\\s*(([a-zA-Z]*)\\s*=\\s*((')([^']*)(')))?" +
      "\\s*(([a-zA-Z]*)\\s*=\\s*((')([^']*)(')))?" +
      "\\s*(([a-zA-Z]*)\\s*(=)\\s*(')([^']*)('))?" +
    	"\\s*%>([^<]*)(</font>)", Pattern.CASE_INSENSITIVE);

  
  /**
   * Group 1 is the tilde run before <%, group 2 the name (the shortest run of non-space
   * characters), and group 5 the optional single-quoted argument; e.g. ~<%Date 'yyyy'%> gives "~",
   * "Date" and "yyyy". Group 1 may match zero tildes, so it is "" rather than null when there are
   * none.
   */
  private static final Pattern placeholderPattern = 
    Pattern.compile("([~]*)<%\\s*([^\\s]*?)\\s*((')([^']*)('))?\\s*%>", Pattern.CASE_INSENSITIVE);
  
  /**
   * Shared by every caller and thread of this class; only replacePlaceholdersAtPage writes it,
   * while the pageNo, pageWidth and pageHeight lookups and the custom handler call read it.
   */
  private static int pageIndex;

  
  /**
   * True if a font tag occurs anywhere in str, not only at its start.
   */
  private static boolean hasFontTag(String str) {
    
    Matcher matcher = fontTagPattern.matcher(str);
    
    if (matcher.find())
      return true;
    
    return false;
    
  }
  
  
  /**
   * Escaped text such as ~<%x%> also returns true, because find still reaches the <% part.
   */
  static boolean hasPlaceholder(String str) {
    
    Matcher matcher = placeholderPattern.matcher(str);
    
    if (matcher.find())
      return true;
    
    return false;
    
  }
  
  /**
   * Replaces system placeholders such as Date, pageNo, PageCount, Author and
   * the file name placeholders; placeholders without a system value are passed
   * to the custom placeholder handler.
   */
  private static String replacePlaceholders(String str, PdfStdDocument pdfDoc, PdfCustomPlaceholderHandler handler) 
    throws IOException, PdfException {
    
    StringBuffer sbuf = new StringBuffer();
    Matcher matcher = placeholderPattern.matcher(str);
    String toReplaceWith = null;
    
    // appendReplacement copies the text between matches into sbuf, so this loop and the appendTail
    // after it must share one matcher and one buffer.
    while (matcher.find()) {
    	
      String placeholder = matcher.group(2);
      String value = "";
      if (placeholder.equalsIgnoreCase("Date")) {
        
        String format = matcher.group(5);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter;
        
        // A missing or empty argument uses the default-locale SimpleDateFormat pattern; an invalid
        // pattern makes the constructor throw IllegalArgumentException.
        if ((format == null) || format.equals(""))
          formatter = new SimpleDateFormat();
        else
          formatter = new SimpleDateFormat(format);
        
        value = formatter.format(calendar.getTime());
        
      } else if (placeholder.equalsIgnoreCase("pageNo") || placeholder.trim().equalsIgnoreCase("pageNum")) {
        
    		// docType 1 always reports page 0, docType 2 reports the static pageIndex that this
    		// method does not set, and any other docType yields "".
    		if (pdfDoc.docType == 1) {
          value = new Integer(0).toString(); 
    		} else if (pdfDoc.docType == 2) {
          value = String.valueOf(pageIndex);
    		} else {
          value = "";
    		}        
        
      } else if (placeholder.equalsIgnoreCase("PageCount")) {
        
        value = new Integer(pdfDoc.getPageCount()).toString();
        
      } else if (placeholder.equalsIgnoreCase("pageWidth")) {
        
        // Looks up the page at the static pageIndex whatever the docType.
        value = String.valueOf(pdfDoc.findPage(pageIndex).width()); 
        
      } else if (placeholder.equalsIgnoreCase("pageHeight")) {
        
        value = String.valueOf(pdfDoc.findPage(pageIndex).height());          
        
      } else if (placeholder.equalsIgnoreCase("Author")) {
        
        // A missing Author entry gives null, which is later turned into "" without consulting the
        // handler.
        PdfString pdfString = (PdfString)pdfDoc.docInfo.entries().get(new PdfName("Author"));
        if (pdfString == null)
          value = null;
        else
          value = pdfString.getValue();
        
      } else if (placeholder.equalsIgnoreCase("Filename") || placeholder.equalsIgnoreCase("Path")
        || placeholder.equalsIgnoreCase("FilePath")) {
        
        File outFile = null;
        
        // Only docType 2 with fileInfo present yields a value. FilePath and Path go through
        // PdfString.escape but Filename does not, and a Path whose file has no parent gives null.
        if (pdfDoc.docType == 2 && pdfDoc.fileInfo != null) {
        	outFile = new File(pdfDoc.fileInfo.getOutFilePath()); 
        }
        
        if (outFile != null) {
          if (placeholder.equalsIgnoreCase("Filename"))
            value = outFile.getName();
          else if (placeholder.equalsIgnoreCase("FilePath"))
            value = PdfString.escape(outFile.getPath());
          else if (placeholder.equalsIgnoreCase("Path") && outFile.getParentFile() != null)
            value = PdfString.escape(outFile.getParentFile().getPath());          
          else
            value = null;
        } else
          value = null;
        
      } 
      else if (placeholder.equalsIgnoreCase("InputFileName") || 
    		  placeholder.equalsIgnoreCase("InputFilePath")){
    	File inFile = null;
    	if (placeholder.equalsIgnoreCase("InputFileName")){
    		// This checks fileInfo like the Filename branch. The name is
    		// cut at the first dot, e.g. "report.v2.pdf" gives "report".
    		if (pdfDoc.fileInfo != null && (inFile = pdfDoc.fileInfo.inputFile) != null){
    			String fname = inFile.getName();
    			if(fname != null && fname.indexOf('.') >= 0)
  	            	fname = fname.substring(0,fname.indexOf('.')); 
    			value = fname;
    		}
    		else
    			value = null;
    	}
    	else if (placeholder.equalsIgnoreCase("InputFilePath")){
    		File tempFile =null;
    		// A missing fileInfo or inputFile gives null; getAbsoluteFile itself never returns
    		// null.
    		if (pdfDoc.fileInfo != null && pdfDoc.fileInfo.inputFile != null
    				&& (tempFile = pdfDoc.fileInfo.inputFile.getAbsoluteFile()) !=null){
    			// Gives the folder holding the input file, resolved against the working directory
    			// when inputFile is relative.
    			value =  tempFile.getParentFile().getAbsolutePath();
    		}
    		else
    			value = null;
    	}
      } 
      else if (placeholder.equalsIgnoreCase("OutputFileName") || 
        		  placeholder.equalsIgnoreCase("OutputFilePath")){
        	File outFile = null;
        	// Unlike Filename and FilePath, these two names need no docType 2 and are not escaped.
        	// OutputFileName is cut at the first dot, so out.v2.pdf gives out.
        	if (pdfDoc.fileInfo == null)
        		value = null;
        	else if (placeholder.equalsIgnoreCase("OutputFileName")){
        		outFile = new File(pdfDoc.fileInfo.getOutFilePath());
        		String fname = outFile.getName();
        		if(fname != null && fname.indexOf('.') >= 0)
        			fname = fname.substring(0,fname.indexOf('.'));
        		value = fname; 
        	}
        	else if (placeholder.equalsIgnoreCase("OutputFilePath")){
        		if ((outFile = new File(pdfDoc.fileInfo.getOutFilePath()).getAbsoluteFile()) !=null){
        			value = outFile.getParentFile().getAbsolutePath();
        		}
        		else
              		value = "";
        	}
          }
      else
        value = "";
      
      toReplaceWith = value;

      // Try custom placeholder, only if there is no system level definition
      // for this placeholder name.
      if (handler != null && toReplaceWith != null && toReplaceWith.equals("")) {
        // A built-in lookup that returns exactly "" also reaches the handler, for instance an
        // input file named .pdf, while null skips it. docType 1 passes page 0, docType 2 passes
        // the static pageIndex, and any other type keeps "".
        if (pdfDoc.docType == 1)
          toReplaceWith = handler.onCustomPlaceHolder(placeholder, (PdfDocument)pdfDoc, 0);
        else if (pdfDoc.docType == 2)
          toReplaceWith = handler.onCustomPlaceHolder(placeholder, (PdfDocument)pdfDoc, pageIndex);
      }      
      
      // The handler may also return null; the match then disappears from the output instead of
      // printing null.
      if (toReplaceWith == null)
        toReplaceWith = "";
      
      // Without tildes, backslashes are doubled before dollar signs are escaped so that
      // appendReplacement inserts the value literally, e.g. a$1 stays a$1 instead of pulling in
      // group 1. Escaping $ first would double the backslashes that step adds. With tildes, one
      // tilde is dropped and the placeholder text is kept unexpanded, e.g. ~~<%pageNo%> becomes
      // ~<%pageNo%>.
      if (matcher.group(1) == null || matcher.group(1).equals(""))
        matcher.appendReplacement(sbuf, 
          toReplaceWith.replaceAll("\\\\","\\\\\\\\").replaceAll("\\$", "\\\\\\$"));
      else if (isEmpty(matcher.group(1)))
        matcher.appendReplacement(sbuf, 
          (makeTildes(matcher.group(1))) + toReplaceWith);
      else
        matcher.appendReplacement(sbuf, 
          (makeTildes(matcher.group(1))) + 
            substringFrom(matcher.group(0), 
              matcher.group(1).length()));
        
    }
      
    matcher.appendTail(sbuf);
     
    return sbuf.toString();
      
  }

  
  /**
   * True only for a zero-length string.
   */
  private static boolean isEmpty(String str) {
    
    if (str.length()-1 < 0)
      return true;
    else
      return false;
      
  }

  
  /**
   * Returns one tilde fewer than str has characters, e.g. "~~~" gives "~~"; an empty or
   * one-character str gives "".
   */
  private static String makeTildes(String str) {

    StringBuffer sbuf = new StringBuffer();
    
    for (double d = 0, dub = str.length() - 1; d < dub; d++)
      sbuf = sbuf.append('~');
    
    return sbuf.toString();

  }
  
  /**
   * Copies str from index to its end, e.g. ("~<%x%>", 1) gives "<%x%>"; an index at or past the
   * end gives "".
   */
  private static String substringFrom(String str, int index) {
    
    StringBuffer sbuf = new StringBuffer();
    
    for (int i = index; i < str.length(); i++)
      sbuf = sbuf.append(str.charAt(i));
    
    return sbuf.toString();

  }
  
  
/**
 * Performs the same expansion as replacePlaceholders but first stores index in the shared
 * pageIndex, which later calls of replacePlaceholders and resolvePlaceholder also see. Its
 * InputFileName, InputFilePath, OutputFileName and OutputFilePath lookups read pdfDoc.fileInfo
 * directly, so fileInfo must be set when the text uses those names.
 */
static String replacePlaceholdersAtPage(String str, PdfStdDocument pdfDoc, int index,
    PdfCustomPlaceholderHandler handler) 
    throws IOException, PdfException {
	  // Stored before the scan so every match in this string and the handler see this page.
	  pageIndex = index;
    StringBuffer sbuf = new StringBuffer();
    Matcher matcher = placeholderPattern.matcher(str);
    String toReplaceWith = null;
    
    while (matcher.find()) {
    	
      String placeholder = matcher.group(2);
      String value = "";
      if (placeholder.equalsIgnoreCase("Date")) {
        
        String format = matcher.group(5);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter;
        
        if ((format == null) || format.equals(""))
          formatter = new SimpleDateFormat();
        else
          formatter = new SimpleDateFormat(format);
        
        value = formatter.format(calendar.getTime());
        
      } else if (placeholder.equalsIgnoreCase("pageNo") || placeholder.trim().equalsIgnoreCase("pageNum")) {
        
    		if (pdfDoc.docType == 1) {
          value = new Integer(0).toString(); 
    		} else if (pdfDoc.docType == 2) {
          value = String.valueOf(pageIndex);
    		} else {
          value = "";
    		}        
        
      } else if (placeholder.equalsIgnoreCase("PageCount")) {
        
        value = new Integer(pdfDoc.getPageCount()).toString();
        
      } else if (placeholder.equalsIgnoreCase("pageWidth")) {
        
        value = String.valueOf(pdfDoc.findPage(pageIndex).width()); 
        
      } else if (placeholder.equalsIgnoreCase("pageHeight")) {
        value = String.valueOf(pdfDoc.findPage(pageIndex).height());          
        
      } else if (placeholder.equalsIgnoreCase("Author")) {
        
        PdfString pdfString = (PdfString)pdfDoc.docInfo.entries().get(new PdfName("Author"));
        if (pdfString == null)
          value = null;
        else
          value = pdfString.getValue();
        
      } else if (placeholder.equalsIgnoreCase("Filename") || placeholder.equalsIgnoreCase("Path")
        || placeholder.equalsIgnoreCase("FilePath")) {
        
        File outFile = null;
        
        if (pdfDoc.docType == 2 && pdfDoc.fileInfo != null) {
        	outFile = new File(pdfDoc.fileInfo.getOutFilePath()); 
        }
        
        if (outFile != null) {
          if (placeholder.equalsIgnoreCase("Filename"))
            value = outFile.getName();
          else if (placeholder.equalsIgnoreCase("FilePath"))
            value = PdfString.escape(outFile.getPath());
          else if (placeholder.equalsIgnoreCase("Path") && outFile.getParentFile() != null)
            value = PdfString.escape(outFile.getParentFile().getPath());          
          else
            value = null;
        } else
          value = null;
        
      } 
      else if (placeholder.equalsIgnoreCase("InputFileName") || 
    		  placeholder.equalsIgnoreCase("InputFilePath")){
    	File inFile = null;
    	if (placeholder.equalsIgnoreCase("InputFileName")){
    		if ((inFile = pdfDoc.fileInfo.inputFile) != null){
    			String fname = inFile.getName();
    			if(fname != null && fname.indexOf('.') >= 0)
  	            	fname = fname.substring(0,fname.indexOf('.')); 
    			value = fname;
    		}
    		else
    			value = null;
    	}
    	else if (placeholder.equalsIgnoreCase("InputFilePath")){
    		File tempFile =null;
    		// inputFile must also be non-null here, since getAbsoluteFile is called on it
    		// directly.
    		if ((tempFile = pdfDoc.fileInfo.inputFile.getAbsoluteFile()) !=null){
    			value =  tempFile.getParentFile().getAbsolutePath();
    		}
    		else
    			value = null;
    	}
      } 
      else if (placeholder.equalsIgnoreCase("OutputFileName") || 
        		  placeholder.equalsIgnoreCase("OutputFilePath")){
        	File outFile = null;
        	if (placeholder.equalsIgnoreCase("OutputFileName")){
        		outFile = new File(pdfDoc.fileInfo.getOutFilePath());
        		String fname = outFile.getName();
        		if(fname != null && fname.indexOf('.') >= 0)
        			fname = fname.substring(0,fname.indexOf('.'));
        		value = fname; 
        	}
        	else if (placeholder.equalsIgnoreCase("OutputFilePath")){
        		if ((outFile = new File(pdfDoc.fileInfo.getOutFilePath()).getAbsoluteFile()) !=null){
        			value = outFile.getParentFile().getAbsolutePath();
        		}
        		else
              		value = "";
        	}
          }
      else
        value = "";
      
      toReplaceWith = value;

      // Try custom placeholder, only if there is no system level definition
      // for this placeholder name.
      if (handler != null && toReplaceWith != null && toReplaceWith.equals("")) {
        if (pdfDoc.docType == 1)
          toReplaceWith = handler.onCustomPlaceHolder(placeholder, (PdfDocument)pdfDoc, 0);
        else if (pdfDoc.docType == 2)
          toReplaceWith = handler.onCustomPlaceHolder(placeholder, (PdfDocument)pdfDoc, pageIndex);
      }      
      
      if (toReplaceWith == null)
        toReplaceWith = "";
      
      if (matcher.group(1) == null || matcher.group(1).equals(""))
        matcher.appendReplacement(sbuf, 
          toReplaceWith.replaceAll("\\\\","\\\\\\\\").replaceAll("\\$", "\\\\\\$"));
      else if (isEmpty(matcher.group(1)))
        matcher.appendReplacement(sbuf, 
          (makeTildes(matcher.group(1)))+toReplaceWith);
      else
        matcher.appendReplacement(sbuf, 
          (makeTildes(matcher.group(1)))+(substringFrom(matcher.group(0), matcher.group(1).length())));
        
    }
          
    matcher.appendTail(sbuf);      
    return sbuf.toString();
      
  }

  
  /**
   * Formats the current time with pattern str, or with the default-locale pattern when str is null
   * or empty.
   */
  private static String formatDate(String str) {
	  Calendar calendar = Calendar.getInstance();
      SimpleDateFormat formatter;
      
      if ((str == null) || str.equals(""))
        formatter = new SimpleDateFormat();
      else
        formatter = new SimpleDateFormat(str);
      
      return formatter.format(calendar.getTime());
  }
  
  /**
   * Returns the built-in value for one name without matching or escaping. It gives "" for unknown
   * names and for Date, which it does not handle. It gives null for a missing Author, for
   * Filename, Path or FilePath outside docType 2, and for a missing input file. Page lookups use
   * the shared pageIndex, and the InputFile and OutputFile names need pdfDoc.fileInfo to be
   * non-null.
   */
  private static String resolvePlaceholder(String placeholder, PdfStdDocument pdfDoc) throws 
  PdfException, IOException {  
    String value = "";
    
    if (placeholder.equalsIgnoreCase("pageNo") || placeholder.trim().equalsIgnoreCase("pageNum")) {
      
		if (pdfDoc.docType == 1) {
        value = new Integer(0).toString(); 
		} else if (pdfDoc.docType == 2) {
        value = String.valueOf(pageIndex);
		} else {
        value = "";
		}        
      
    } else if (placeholder.equalsIgnoreCase("PageCount")) {
      
      value = new Integer(pdfDoc.getPageCount()).toString();
      
    } else if (placeholder.equalsIgnoreCase("pageWidth")) {
      
      value = String.valueOf(pdfDoc.findPage(pageIndex).width()); 
      
    } else if (placeholder.equalsIgnoreCase("pageHeight")) {
      
      value = String.valueOf(pdfDoc.findPage(pageIndex).height());          
      
    } else if (placeholder.equalsIgnoreCase("Author")) {
      
      PdfString pdfString = (PdfString)pdfDoc.docInfo.entries().get(new PdfName("Author"));
      if (pdfString == null)
        return null;
      else
        return pdfString.getValue();
      
    } else if (placeholder.equalsIgnoreCase("Filename") || placeholder.equalsIgnoreCase("Path")
      || placeholder.equalsIgnoreCase("FilePath")) {
      
      File outFile = null;
      
      if (pdfDoc.docType == 2 && pdfDoc.fileInfo != null) {
      	outFile = new File(pdfDoc.fileInfo.getOutFilePath()); 
      }
      
      if (outFile != null) {
        if (placeholder.equalsIgnoreCase("Filename"))
          return outFile.getName();
        else if (placeholder.equalsIgnoreCase("FilePath"))
          return PdfString.escape(outFile.getPath());
        else if (placeholder.equalsIgnoreCase("Path")) {
          if (outFile.getParentFile() != null)
            return PdfString.escape(outFile.getParentFile().getPath());          
        }
      } 
      // Also reached for a Path whose output file has no parent directory.
      return null;
      
    } 
    else if (placeholder.equalsIgnoreCase("InputFileName") || 
  		  placeholder.equalsIgnoreCase("InputFilePath")){
  	File inFile = null;
  	if (placeholder.equalsIgnoreCase("InputFileName")){
  		if ((inFile = pdfDoc.fileInfo.inputFile) != null){
  			String fname = inFile.getName();
  			if(fname != null && fname.indexOf('.') >= 0)
	            	fname = fname.substring(0,fname.indexOf('.')); 
  			return fname;
  		}
  		else
  			return null;
  	}
  	else if (placeholder.equalsIgnoreCase("InputFilePath")){
  		File tempFile =null;
  		if ((tempFile = pdfDoc.fileInfo.inputFile.getAbsoluteFile()) !=null){
  			return  tempFile.getParentFile().getAbsolutePath();
  		}
  		else
  			return null;
  	}
    } 
    else if (placeholder.equalsIgnoreCase("OutputFileName") || 
      		  placeholder.equalsIgnoreCase("OutputFilePath")){
      	File outFile = null;
      	if (placeholder.equalsIgnoreCase("OutputFileName")){
      		outFile = new File(pdfDoc.fileInfo.getOutFilePath());
      		String fname = outFile.getName();
      		if(fname != null && fname.indexOf('.') >= 0)
      			fname = fname.substring(0,fname.indexOf('.'));
      		return fname; 
      	}
      	else if (placeholder.equalsIgnoreCase("OutputFilePath")){
      		if ((outFile = new File(pdfDoc.fileInfo.getOutFilePath()).getAbsoluteFile()) !=null){
      			return outFile.getParentFile().getAbsolutePath();
      		}
        }
    } 
    // The page branches set value and end here, and unknown names return "".
    return value;
  }
}
