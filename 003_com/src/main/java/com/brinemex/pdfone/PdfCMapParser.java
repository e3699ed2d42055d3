package com.brinemex.pdfone;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Fills HashMaps keyed by Integer codes, with Integer or int[] values. The methods are
 * synchronized, and Java monitors are reentrant, so an included CMap can be loaded recursively on
 * the same thread.
 */
class PdfCMapParser {

   // Class whose class loader is used to find the CMap resources
   private static Class viewerFontClass;

   // Largest number of codes a single range entry may cover (a full two-byte code space)
   private static final long MAX_CODES_PER_RANGE = 0x10000L;

   public PdfCMapParser() {
   }

   /**
    * Parses a CMap held in a buffer into the given map.
    */
   final synchronized void parse(ByteBuffer  buffer, HashMap     map) 
      throws PdfException
   {
      InputStream inputStream;           
      // A writable heap buffer is read through its whole backing array. Otherwise all capacity
      // bytes are copied by absolute get. In both cases position and limit are not used.
      if (buffer.hasArray() && !buffer.isReadOnly()) {
         inputStream = new ByteArrayInputStream(buffer.array());
      } else {
         byte    bt[] = new byte[buffer.capacity()];
         for (int loop = 0; loop < buffer.capacity(); loop++) {
            bt[loop] = buffer.get(loop);
         }
         inputStream = new ByteArrayInputStream(bt);
      }
        
      // Parse without a byte range map
      parseStream(inputStream, map, null, false);
   }

   final synchronized void loadCMap(String  cMapName, 
                                    HashMap shortRangeMap, 
                                    HashMap byteRangeMap, 
                                    boolean valueIsByteArray)
      throws PdfException
   {
      try {

         // Load the CMap resource through the class loader
         String resourcePath = "com/brinemex/pdfone/cmaps/" + cMapName;
         // The class is loaded once and kept in a static field. Its class loader finds the file
         // under the cmaps folder of this package.
         InputStream inputStream;
         if (viewerFontClass == null) viewerFontClass = loadClass("com.brinemex.pdfone.PdfViewerFont");
         if ((inputStream=viewerFontClass.getClassLoader().
              getResourceAsStream(resourcePath)) == null) {
            throw new PdfException(PdfMessages.getString("CMap_file_not_found") + " " + cMapName);
         }
        
         // Parse the CMap
         parseStream(inputStream, shortRangeMap, byteRangeMap, valueIsByteArray);
      }
      catch (PdfException  e) {
         // A PdfException passes through unchanged, so a missing file keeps its own message. Any
         // other exception becomes the generic parse error.
         throw e;
      }
      catch(Exception e) {
         throw new PdfException(PdfMessages.getString("CMap_parsing_error_Type0Font"));
      }
   }

   // Parses a CMap held in a buffer, always filling the byte range map for byte codes
   final synchronized void parseBuffer(ByteBuffer  buffer, 
                                       HashMap     shortRangeMap, 
                                       HashMap     byteRangeMap, 
                                       boolean     valueIsByteArray)
      throws PdfException
   {
      // valueIsByteArray is not read here; true is always passed on. Codes of at most two hex
      // digits therefore go to byteRangeMap.
      InputStream inputStream;           
      if (buffer.hasArray() && !buffer.isReadOnly()) {
         inputStream = new ByteArrayInputStream(buffer.array());
      } else {
         byte    bt[] = new byte[buffer.capacity()];
         for (int loop = 0; loop < buffer.capacity(); loop++) {
            bt[loop] = buffer.get(loop);
         }
         inputStream = new ByteArrayInputStream(bt);
      }
        
      // Now do the parsing
      parseStream(inputStream, shortRangeMap, byteRangeMap, true);
   }

   // Parses the CMap lines read from the stream
   private synchronized void parseStream(InputStream  inputStream,
                                         HashMap      shortRangeMap,
                                         HashMap      byteRangeMap, 
                                         boolean      valueIsByteArray)
      throws PdfException
   {
      if (inputStream == null) return;

      BufferedReader  buffer = new BufferedReader(new InputStreamReader(inputStream));
		
		
      try {
         String          line = buffer.readLine();
         StringTokenizer st;          
         while (line != null) {
             
            // Comment lines are skipped, but may include another CMap
            if (line.startsWith("%")) {
               // A comment line naming both IncludeResource and CMap, with exactly three tokens,
               // loads its third token as another CMap into the same maps.
               if (line.indexOf("IncludeResource") != -1 && line.indexOf("CMap") != -1) {
                  st = new StringTokenizer(line);
                  if (st.countTokens() == 3) {
                     st.nextToken();
                     st.nextToken();
                     String cMapName = st.nextToken();
                     // Both the first and the last character are dropped, removing the surrounding
                     // parentheses.
                     if (cMapName.startsWith("(")) cMapName = cMapName.substring(1, cMapName.length()-1);
                     loadCMap(cMapName, shortRangeMap, byteRangeMap, valueIsByteArray);
                  }
               }
               line = buffer.readLine();
               continue;
            }

            if (line.indexOf("begincidrange") != -1 ||
                line.indexOf("beginbfrange") != -1 ||
                line.indexOf("beginnotdefrange") != -1) {
               st = new StringTokenizer(line);
               // The entry count is the first token, as in "3 begincidrange". A line starting with
               // anything else makes parseInt throw, which ends parsing with the generic error.
               int numberOfLines = Integer.parseInt(st.nextToken());

               for (int loop = 0; loop < numberOfLines; loop++) {
                  line = buffer.readLine();
                  if (line == null) {
                     // The stream ending before all announced entries have been read is an error.
                     throw new PdfException(PdfMessages.getString("CMap_parsing_error_Type0Font"));
                  }
                  // In case any comments are present, increment the number of lines to be 
                  // parsed
                  if (line.startsWith("%")) {
                     // A full-line comment inside a block is not an entry, so the limit grows to
                     // still read the stated number of entries.
                     numberOfLines++;
                     continue;
                  }
                  // Remove comment at the end of the line
                  int commentIndex = line.indexOf("%");
                  if (commentIndex!= -1) {
                     line = line.substring(0, commentIndex);
                  }
                        
                  // Process the range entry
                  parseRangeEntry(normalizeSpacing(line), shortRangeMap, byteRangeMap, valueIsByteArray);
               }                           
                   
            } else if (line.indexOf("begincidchar") != -1 ||
                       line.indexOf("beginbfchar") != -1 ||
                       line.indexOf("beginnotdefchar") != -1) {
               st = new StringTokenizer(line);
               int numberOfLines = Integer.parseInt(st.nextToken());

               for (int loop = 0; loop < numberOfLines; loop++) {
                  line = buffer.readLine();
                  if (line == null) {
                     throw new PdfException(PdfMessages.getString("CMap_parsing_error_Type0Font"));
                  }
                  // In case any comments are present, increment the number of lines to be 
                  // parsed
                  if (line.startsWith("%")) {
                     numberOfLines++;
                     continue;
                  }
                  // Remove comment in the end of the line
                  int commentIndex = line.indexOf("%");
                  if (commentIndex!= -1) {
                     line = line.substring(0, commentIndex);
                  }
                  
                  // Process the char entry
                  parseCharEntry(normalizeSpacing(line), shortRangeMap, byteRangeMap, valueIsByteArray);
               }
                   
            } else if (line.indexOf("begincodespacerange") != -1) {
               // Code space ranges are skipped
            }
            line = buffer.readLine();	
         }
      }
      catch (Exception e) {
         // On any failure shortRangeMap is cleared, while byteRangeMap keeps what was already
         // added. PdfExceptions from nested calls are also replaced by the generic message.
         shortRangeMap.clear();
         throw new PdfException(PdfMessages.getString("CMap_parsing_error_Type0Font"));
      }
   }

   /*
    * Parse the Range entry
    */
   private void parseRangeEntry(String    line, 
                                HashMap   shortRangeMap, 
                                HashMap   byteRangeMap, 
                                boolean   valueIsByteArray)
      throws PdfException
   {
      try {
         boolean   isByte = false; // set to true if the start or stop code has at most 2 hex chars
         StringTokenizer   st = new StringTokenizer(line);
         int startValue = 0;
         int stopValue = 0;
         int computedCode = 0;
         String rangeArray = null;
         ArrayList codeList = null;
       
         // Parse starting value
         String startValueToken = st.nextToken();
         if (startValueToken.startsWith("<")) {
            startValueToken = startValueToken.substring( 
               1, startValueToken.length() -1);
            if (startValueToken.trim().length() <= 2) {
               isByte = true;
            }
            startValue = Integer.parseInt(startValueToken, 16);
         } else {
            startValue = Integer.parseInt(startValueToken);
         }
								
         // Parse stopping value
         String stopValueToken = st.nextToken();
         if (stopValueToken.startsWith("<")) {
            stopValueToken = stopValueToken.substring( 
               1, stopValueToken.length() -1);
            if (stopValueToken.trim().length() <= 2) {
               isByte = true;
            }
            stopValue = Integer.parseInt(stopValueToken, 16);
         } else {
            stopValue = Integer.parseInt(stopValueToken);
         }
         
         // Parse  <code> or [Code_1 Code_2 Code_3 ...]
         String codeToken = st.nextToken();
         if (codeToken.startsWith("[")) {
            // Get the next token
            codeToken = st.nextToken();
            // parse tokens until  "]" is reached
            codeList = new ArrayList();
            // Reading stops at a token starting with "]". If none comes, nextToken throws and the
            // entry fails.
            while (!codeToken.startsWith("]")) {
               // hex string is parsed to a code
               if (codeToken.startsWith("<")) {
                  codeToken = codeToken.substring(1, codeToken.length()-1);
                  // A destination longer than four hex digits becomes an int[] of 4-digit groups.
                  // A shorter one becomes a single Integer.
                  if (codeToken.length() > 4) {
                     // Add all the 4 Hex representations, each as a separate int
                     // Split the input string into pieces with 4 hex chars each
                     ArrayList pieces = splitHex4(codeToken);
                     int      codeIntArray[] = new int[pieces.size()];
                     for (int loops = 0; loops < pieces.size(); loops++) {
                        codeIntArray[loops] = 
                           Integer.parseInt((String)pieces.get(loops), 16);
                     }
                     codeList.add(codeIntArray);
                  } else {
                     computedCode = Integer.parseInt(codeToken, 16);
                     codeList.add(new Integer(computedCode));
                  }
               } else {
                  // Integer is parsed to a code
                  computedCode = Integer.parseInt(codeToken);
                  codeList.add(new Integer(computedCode));
               }
               codeToken = st.nextToken();
            }
         } else {
            rangeArray = codeToken;
         }
         
         // Enter mapping between the computed range into the map
         if (codeList == null) {
            // A single destination code: the range maps to consecutive values
            if (rangeArray.startsWith("<")) {
               String dummy = rangeArray.substring( 
                  1, rangeArray.length() -1);
               computedCode = Integer.parseInt(dummy, 16);
            } else {
               computedCode = Integer.parseInt(rangeArray);
            }
            // A single-code entry maps one key and skips the range size check.
            if (startValue == stopValue) {
               if (valueIsByteArray && isByte) {
                  byteRangeMap.put(new Integer(startValue), 
                                   new Integer(computedCode));
               } else {
                  shortRangeMap.put(new Integer(startValue), 
                                    new Integer(computedCode));
               }
               return;
            }
            // Computed in long so that stopValue - startValue cannot overflow int. <0000> <FFFF>
            // gives 65536, the maximum. A stop below the start gives 0 or less and adds nothing.
            long rangeSize = (long) stopValue - startValue + 1;
            if (rangeSize > MAX_CODES_PER_RANGE) {
               throw new PdfException(PdfMessages.getString("CMap_parsing_error_Type0Font"));
            }
            // Consecutive keys map to consecutive values. <20> <22> 10 maps 0x20, 0x21 and 0x22 to
            // 10, 11 and 12.
            int nextValue = computedCode;
            if (valueIsByteArray && isByte) {
               for (int loop1 = 0; loop1 < rangeSize; loop1++) {
                  byteRangeMap.put(new Integer(startValue + loop1), 
                                   new Integer(nextValue++));
               }
            } else {
               for (int loop1 = 0; loop1 < rangeSize; loop1++) {
                  shortRangeMap.put(new Integer(startValue + loop1), 
                                    new Integer(nextValue++));
               }
            }
         } else {
            // In the array form, keys run up from startValue with one per list element. The list
            // length, not stopValue, sets how many keys are written.
            if (valueIsByteArray && isByte) {
               int code = startValue;
               for (int loop1 = 0; loop1 < codeList.size(); loop1++) {
                  byteRangeMap.put(new Integer(code), 
                                   codeList.get(loop1));
                  code++;
               }
            } else {
               // code list should be used to get the values
               // Key is computed
               int code = startValue;
               for (int loop1 = 0; loop1 < codeList.size(); loop1++) {
                  shortRangeMap.put(new Integer(code), 
                                    codeList.get(loop1));
                  code++;
               }
            }
         }
      } catch (Exception e) {
         throw new PdfException(PdfMessages.getString("CMap_parsing_error_Type0Font"));
      }			
   }

   /*
    * Parse the Char entry
    */
   private void parseCharEntry(String line,
                               HashMap shortRangeMap, 
                               HashMap byteRangeMap, 
                               boolean byteMapNeeded)
      throws PdfException
   {
      // Maps one key to one destination, with the same byte or short split using byteMapNeeded. A
      // later entry for the same key replaces the earlier one.
      try {
         boolean   isByte = false;       
         StringTokenizer   st = new StringTokenizer(line);
         int computedKey = 0;
         int computedCode = 0;
         String codeToken = null;
        
         // Process the Key
         String keyToken = st.nextToken();
         if (keyToken.startsWith("<")) {
            keyToken = keyToken.substring( 
               1, keyToken.length() -1);
            if (keyToken.trim().length() <= 2) {
               isByte = true;
            }
            computedKey = Integer.parseInt(keyToken, 16);
         } else {
            computedKey = Integer.parseInt(keyToken);
         }
								
         // Process the code
         codeToken = st.nextToken();
         if (codeToken.startsWith("<")) {
            // Parse the Hex value and stop at '>'
            codeToken = codeToken.substring(1, codeToken.length()-1);

            if (codeToken.length() > 4) { 
               // Add all the 4 Hex representations, each as a separate int
               // Split the input string into pieces with 4 hex chars each
               ArrayList pieces = splitHex4(codeToken);
               int      codeIntArray[] = new int[pieces.size()];
               for (int loops = 0; loops < pieces.size(); loops++) {
                  codeIntArray[loops] = 
                     Integer.parseInt((String)pieces.get(loops), 16);
               }
               if (byteMapNeeded && isByte) {
                  byteRangeMap.put(new Integer(computedKey), codeIntArray);
               } else {
                  shortRangeMap.put(new Integer(computedKey), codeIntArray);
               }
            } else {
               // Key is computed
               // Parse the Hex value to integer
               computedCode = Integer.parseInt(codeToken, 16);
               if (byteMapNeeded && isByte) {
                  byteRangeMap.put(new Integer(computedKey),
                           new Integer(computedCode));
               } else {
                  shortRangeMap.put(new Integer(computedKey), 
                          new Integer(computedCode));
               }
            }
         } else {
            // Parse the integer code
            computedCode = Integer.parseInt(codeToken);
            if (byteMapNeeded && isByte) {
               byteRangeMap.put(new Integer(computedKey),
                        new Integer(computedCode));
            } else {
               shortRangeMap.put(new Integer(computedKey), 
                       new Integer(computedCode));
            }
         }
      } catch (Exception e) {
         throw new PdfException(PdfMessages.getString("CMap_parsing_error_Type0Font"));
      }			
   }

   /*
    * Split an input string into array list of strings of length 4
    */
   private static ArrayList splitHex4(String input) {
      // Cuts 4-character groups from the left and pads a shorter tail with '0' on the right, so
      // "0041004" gives "0041" and "0040". The input needs at least four characters, or the first
      // substring throws.
      ArrayList   strList = new ArrayList();
      int i=0;
      int j=4;
       int   k=0;
      while (true) {
         strList.add(input.substring(i, j));
         i = i + 4;
         j = j + 4;
         if ((i >= input.length()) || (j > input.length())) {
            break;
         }
      }
      if (i < input.length()) {
         String  dummy = input.substring(i);
         if (dummy.length() < 4) {
            // pad with zeroes
            int padSize = 4 - dummy.length();
            for (k = 0; k < padSize; k++) {
               dummy = dummy + "0";
            }
         }
         strList.add(dummy);
      }
	
      return strList;
   }

   /*
    * Normalize the spacing around the parenthesis '<' and '>'
    * Add a single space between two parenthesis
    * Remove all spaces from inside a parenthesis
    */
   private static String   normalizeSpacing(String line) {
      // Adds a space before each '<' not at position 0, and later after each '>' not at the end,
      // so StringTokenizer splits adjacent codes. "<0020><007E>1" becomes "<0020>  <007E> 1"; the
      // tokenizer ignores the extra spaces.
      StringBuffer buffer = new StringBuffer();
      int pos = line.indexOf('<');
      int lastPos = 0;

      while (pos != -1) {
         if (pos != 0) {
            buffer.append(line.substring(lastPos, pos));
            buffer.append(" "); // Add a space before this parenthesis open
            lastPos = pos;
         }
         pos = line.indexOf('<', pos+1);
      }
      // Add the entire buffer to new buffer
      buffer.append(line.substring(lastPos));
        
      line = buffer.toString();
      // Clears the buffer for reuse; delete accepts an end beyond the current length.
      buffer.delete(0, buffer.capacity());
      // Remove all the spaces from inside parenthesis
      line = line.replaceAll("<[\\s]*", "<");
      line = line.replaceAll("[\\s]*>", ">");
    
      // Add space after every parenthesis
      pos = line.indexOf('>');
      lastPos = 0;

      while (pos != -1) {
         // A '>' at the very end stops the loop and moves lastPos past the line, so the tail is
         // not appended twice.
         if (pos == (line.length()-1)) {
            buffer.append(line.substring(lastPos));
            // This is required to skip the addition of the entire line below
            lastPos = pos + 1;
            break;
         }
         buffer.append(line.substring(lastPos, pos+1));
         buffer.append(" "); // Add a space after this parenthesis
         lastPos = pos + 1;
         pos = line.indexOf('>', pos+1);
      }
      if (lastPos < line.length()) {
         buffer.append(line.substring(lastPos));
      }	
      return buffer.toString();
   }


   /*
    * Encode a string into 2 or 4 digit hex
    */
   private static String   encodeHex(String   encodeStr) {
      // Each char becomes hex, padded to 2 digits when it has 1 and to 4 when it has 3. 'A' gives
      // "41" and the char 0x3A9 gives "03A9". Results of 2 or 4 digits are kept as they are.
      StringBuffer buffer = new StringBuffer();
      String    dummy = null;
    
      for (int loop = 0; loop < encodeStr.length(); loop++) {
         dummy = Integer.toHexString(encodeStr.charAt(loop));
         if (dummy.length() != 2 && dummy.length() != 4) {
            if (dummy.length() < 2) {
               dummy = "0" + dummy;
            } else if (dummy.length() < 4) {
               int padSize = 4 - dummy.length();
               String padStr = "";
               for (int loop1 = 0; loop1 < padSize; loop1++) {
                  padStr = padStr + "0";
               }
               dummy = padStr + dummy;
            }
         }
         buffer.append(dummy.toUpperCase());
      }
      return buffer.toString();
   }

   /*
    * Encode an integer into 2 or 4 digit hex
    */
   private static String   formatHex(int code) {
      // Uses the same padding for an int: 0x5 gives "05" and 0x1F0 gives "01F0". Results of five
      // or more digits are kept unchanged.
      String dummy = Integer.toHexString(code);
      if (dummy.length() != 2 && dummy.length() != 4) {
         if (dummy.length() < 2) {
            dummy = "0" + dummy;
         } else if (dummy.length() < 4) {
            int padSize = 4 - dummy.length();
            String padStr = "";
            for (int loop1 = 0; loop1 < padSize; loop1++) {
               padStr = padStr + "0";
            }
            dummy = padStr + dummy;
         }
      }
      return dummy.toUpperCase();
   }

    private static Class loadClass(String className) {
         try {
            return Class.forName(className);
         } catch (ClassNotFoundException e) {
            // A missing class surfaces as NoClassDefFoundError, with the lookup failure as its
            // cause. Being an Error, it is not caught by the Exception handler in loadCMap.
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(e);
            throw error;
         }
    }
}
