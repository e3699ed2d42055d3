/*
 * Locates one font inside a TrueType collection file. fileReader reads a 1-based font index from a
 * suffix in the file name, trims the name to the collection's path, opens that file and reads the
 * header's list of font offsets. getOffset then gives the chosen font's byte offset, and
 * getFileName gives the trimmed path. Instances come only from fileReader, and dispose closes the
 * opened file.
 */
package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfFileAttachment;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfPageElement;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class TtcReader {
   private long[] offsets;
   private int fontIndex;
   private RandomAccessFile file;
   private String filePath;

   private TtcReader() {
   }

   public void dispose() throws IOException {
      if (file != null) {
         file.close();
      }
   }

   /**
    * Skips the collection tag and version, then reads the font count. The count is accepted only
    * if it fits in the remaining bytes at four bytes per offset and the requested index lies
    * between 1 and the count. For example, with a count of 3, index 4 raises a PdfException.
    */
   private void readOffsetTable() throws IOException, PdfException {
      file.skipBytes(8);
      int numOfTables = file.readInt();
      long maxTables = (file.length() - file.getFilePointer()) / 4;
      if (numOfTables >= 0 && numOfTables <= maxTables && fontIndex >= 1 && fontIndex <= numOfTables) {
         offsets = new long[numOfTables];
         for (int i = 0; i < numOfTables; i++) {
            offsets[i] = file.readInt() & ~0L;
         }

      } else {
         throw new PdfException(PdfMessages.getString(PdfPageElement.decryptString("")));
      }
   }

   /**
    * Parses the text starting four characters past the marker's position. Any tail that is not a
    * plain integer, such as an empty one, falls back to font 1.
    */
   private static int parseFontIndex(String uppderCasefileName) {
      int indexOfFontIndex = uppderCasefileName.indexOf(PdfFileAttachment.decryptString(""));
      int index = 1;
      try {
         index = Integer.parseInt(uppderCasefileName.substring(indexOfFontIndex + 4));
      } catch (NumberFormatException e) {
         return 1;
      }
      return index;
   }

   public static TtcReader fileReader(String fileName) throws IOException, PdfException {
      TtcReader tcReader = new TtcReader();
      String uppderCasefileName = fileName.toUpperCase();
      tcReader.fontIndex = parseFontIndex(uppderCasefileName);
      int indexOfttc = uppderCasefileName.indexOf(PdfPageElement.decryptString(""));
      // Keeps the name up to four characters past the marker, which drops the index suffix so that
      // the real collection file is opened.
      tcReader.filePath = fileName.substring(0, indexOfttc + 4);
      tcReader.file = new RandomAccessFile(tcReader.filePath, PdfFileAttachment.decryptString(""));
      tcReader.readOffsetTable();
      return tcReader;
   }

   /**
    * Converts the 1-based index to an array position; readOffsetTable has already checked that it
    * lies between 1 and the number of offsets.
    */
   public long getOffset() {
      return offsets[fontIndex - 1];
   }

   public String getFileName() {
      return filePath;
   }

   // Decodes a string by XOR-ing its characters, from the end, with two alternating keys.
   public static String decryptString(String encryptedString) {
      char[] decryptedString;
      int i;
      int L;
      int c1 = 1;
      int c2 = 3;
      int c3 = 5;
      L = ((c1 << c2) ^ 2);
      int stringLength = encryptedString.length();
      decryptedString = new char[stringLength];
      // Key for positions at an odd distance from the end: (1<<3)^5 = 8^5 = 13.
      int cipher = ((c1 << c2) ^ c3);
      // Key for the last character and every second one before it: (5<<4)^(1<<3) = 80^8 = 88.
      int mask = ((c3 << (c2 + 1)) ^ (c1 << c2));
      i = stringLength - 1;
      // Walks back two characters per pass, so for length 2, index 1 uses mask and index 0 uses
      // cipher.
      for (; i >= 0; --i) {
         decryptedString[i] = (char) (encryptedString.charAt(i) ^ mask);
         i--;
         if (i < 0) {
            break;
         }
         decryptedString[i] = (char) (encryptedString.charAt(i) ^ cipher);
      }
      return new String(decryptedString);
   }
}
