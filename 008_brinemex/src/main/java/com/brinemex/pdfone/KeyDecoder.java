package com.brinemex.pdfone;

/**
 * Decrypts the license key.
 */
class KeyDecoder
{
   private int columnCount;
   private StringBuffer[] rows;
   
   private KeyDecoder()
   {
   }
   
   /**
    * Distribute the cryptogram characters horizontally and vertically into columns and rows.
    * @param cryptogram The cryptogram string to be distributed.
    */
   private void distributeColumns(String cryptogram)
   {
      int rowCount, rowIndex, columnIndex;
      rows = new StringBuffer[columnCount];
      String leftPadding = "";
      for (int padIndex = 0; padIndex < columnOrderSize; padIndex++) 
         leftPadding += ' '; 
          
      // first, pad each row with left padding so that each column is of equal
      // length
      for (rowIndex = 0; rowIndex < columnCount; rowIndex++) 
         rows[rowIndex] = new StringBuffer(leftPadding);
      
      columnIndex = -1;
      rowCount = -1;
      for (int i = 0; i < cryptogram.length(); i++) {
          columnIndex = (columnIndex + 1) % columnCount;
          if(columnIndex == 0) rowCount++;
          rows[columnIndex].setCharAt(columnOrder[rowCount],
                                      cryptogram.charAt(i));
    }
   }
   
   /**
    * Parses the string to identify a series of zeros within the string.
    * @param str String to be checked.
    */
   private static int findRunEnd(String str)
   {
      int pos = 0;
      boolean flag = false;

      if (str.indexOf('0') == -1)
         return 0;

      for (int i = 1; i < str.length(); i++) {
         if (str.charAt(i) == 0x30)
            flag = true;
         else
            if (flag) return pos = i;
      }
      return pos;
   }
  
   /**
    * Strip off colons in the cryptogram string.
    * @param str String to be stripped of colons.
    */
   private static String stripColons(String str)
   {
      String outStr = "";
      int len = str.length();
      for(int i = 0; i < len; i++) {
        char d;
         switch(d = str.charAt(i)) {
         case ':' : // skip colons
            break;
         default:
            outStr += d;
        }
      }
      return outStr;
   }
   
   /**
    * Obtain the product key in plain unencrypted format.
    * This function is the core of the work in decrypting the cryptogram.
    * @param cryptogram The cryptogram to be parsed.
    */
   private static String decodeKey(String cryptogram)
   {
      cryptogram = stripColons(cryptogram);
      KeyDecoder key = new KeyDecoder();
      String  sortedRows;
      cryptogram = key.parseTrailer(cryptogram);
      cryptogram = translateChars(cryptogram);
      key.distributeColumns(cryptogram);
      sortedRows = key.joinRows();
      return sortedRows;
   }
   
   static String decode(String cryptogram)
   {
      return decodeKey(cryptogram);
   }
   
   private static char upperTable[]= {};
   
   
   private String parseTrailer(String cryptogram)
   {
      String substr;
      int substrPos, i, len;
      len = cryptogram.length();

      // start at the end, read '0' to '9' and stop at non-digits
      for (i = len; ; i--) {
         substrPos = i-1;
         if ((cryptogram.charAt(substrPos) >= 0x30) &&
             (cryptogram.charAt(substrPos) <= 0x39))
            ; // nothing to do
         else {
            i--;
            break;
         }
      }
      
      substr = cryptogram.substring(i + 1, len);
      int addOne = 1;
      if (substr.length() > 1) {
        int newPos;
         if ((newPos = findRunEnd(substr)) == 0)
            addOne = 1;
         else {
            i += newPos;
            addOne = 0;
         }
         substr = substr.substring(newPos);
      }
      substrPos = i + addOne;
      len = Integer.parseInt(substr);
      if ((len & 1) != 1) // an even number (column count)
         columnCount = len / 2;
      else
        columnCount = 0;
         
      return cryptogram.substring(0, substrPos);
   }
   
   private static char digitTable[]= {};
   
   /**
    * Find the index of a character in a table of characters.
    * @param c Character for which the index in the table is to be found.
    * @param table Table of characters where the index is to be found.
    */
   private static int indexOfChar(char c, char[] table)
   {
      for (int i = 0; i < table.length; i++)
         if (c == table[i])
            return i;
      return -1;   // if not found, just return -1
   }
   
   /**
    * Replace characters in a string with another.
    * 0-9 -> 48..57 
    * A-Z -> 65 - 90
    * @param str String for which the characters are to be replaced.
    */
   private static String translateChars(String str)
   {
      char c;
      String newStr = "";
      int index;
      for(int i = 0, j = str.length(); i < j; i++) {
         c = str.charAt(i);
         if ((c >= 0x30) && (c <= 0x39)) { // 0-9
            index = indexOfChar(c, digitTable); // position of digit/letter
            newStr += (char)(index + 48); // digit at that position

         }
         else if ((c >= 0x41) && (c <= 0x5A)) { // A-Z
            index = indexOfChar(c, upperTable); // position of digit/letter
            newStr += (char)(index + 65); // letter at that position
         }
         else
            newStr += c;
      }
      return newStr;
   }
   
   private String joinRows()
   {
      int i;
      String result = "";
      for (i = 0; i < rows.length; i++)
         result += rows[i] + "";
      return result;
   }
   
   private static int[] columnOrder = {};
   private static int columnOrderSize = columnOrder.length;
   
}
