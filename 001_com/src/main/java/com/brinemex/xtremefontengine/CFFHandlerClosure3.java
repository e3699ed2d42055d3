package com.brinemex.xtremefontengine;

import java.io.IOException;
import java.util.ArrayList;


class CFFHandlerClosure3 {
 
    /**
     * Read the DICT data
     * 
     * @param input
     *            input stream
     * @throws IOException
     */
    static DictEntryTable readDictEntryTable(FontFileStream input) throws IOException {
      return readEntries(input);
    }
 
    /**
     * Read the range of values from he input stream.
     * 
     * @param input
     *            input stream
     * @return range
     * @throws IOException
     */
    private static FontRangeSummary readRangeSummary(FontFileStream input) throws IOException {
      FontRangeSummary range = new FontRangeSummary();
      range.firstValue = input.readCard8();
      range.secondValue = input.readCard8();
      range.thirdValue = input.readCard8();
      range.fourthValue = input.readOffSize();
      return range;
    }
 
    /**
     * Read the real number from the input stream.
     * 
     * @param input
     *            input stream
     * @param b0
     *            B0
     * @return real number
     * @throws IOException
     */
    private static Double readReal(FontFileStream input, int b0) throws IOException {
      StringBuilder realString = new StringBuilder();
      int[] b;
      boolean realDone = false;
      while (!realDone) {
        b0 = input.readUnsignedByte();
        b = new int[2];
        b[0] = b0 / 16;
        b[1] = b0 % 16;
        for (int vi : b) {
          switch (vi) {
          case 10:
            realString.append(IllegalFormatException_.D(""));
            break;
          case 11:
            realString.append("");
            break;
          case 12:
            realString.append(WeakIdentityTable.D(""));
            break;
          case 13:
            break;
          case 14:
            realString.append(IllegalFormatException_.D(""));
            break;
          case 15:
            realDone = true;
            break;
          default:
            realString.append(vi);
            break;
          }
        }
      }
      return new Double(realString.toString());
    }
 
    /**
     * read the CFF index data from the input stream.
     * 
     * @param input
     *            input stream
     * @return CFF index data
     * @throws IOException
     */
    private static CffIndex readIndexData(FontFileStream input) throws IOException {
      CffIndex obj = new CffIndex();
      obj.count = input.readCard16();
 
      if (obj.count == 0) {
        // If count is 0 then no more fields are present
        return obj;
      }
 
      obj.dataLength = input.readOffSize();
      obj.offsets = new int[obj.count + 1];
      for (int i = 0; i < obj.offsets.length; i++) {
        obj.offsets[i] = input.readOffset(obj.dataLength);
      }
      long size = (long) obj.offsets[obj.offsets.length - 1]
          - obj.offsets[0];
      if (size < 0 || size > Integer.MAX_VALUE) {
        throw new IOException("Invalid CFF index offsets");
      }
      int length = (int) size;
      int[] data = new int[Math.min(length, 4096)];
      for (int i = 0; i < length; i++) {
        if (!input.hasRemaining()) {
          throw new IOException("CFF index data exceeds font data");
        }
        if (i == data.length) {
          int[] grown = new int[(int) Math.min((long) data.length * 2, length)];
          System.arraycopy(data, 0, grown, 0, data.length);
          data = grown;
        }
        data[i] = input.readCard8();
      }
      obj.data = data;
      return obj;
    }
 
    /**
     * Read the integer from the input stream.
     * 
     * @param input
     *            input stream
     * @param integerType
     *            operator 1
     * @return integer
     * @throws IOException
     */
    private static Integer readIntegerOperand(FontFileStream input, int integerType)
        throws IOException {
      if (integerType == 28) {
        // Shortint - 1 b0 and 2 next bytes forming a 16 bit two's complement
        // number
        return Integer.valueOf((short)(input.readUnsignedByte() << 8 | input.readUnsignedByte()));
      }
      else if (integerType == 29) {
        // Longint - 1 b0 and 4 next bytes forming a 32 bit two's complement
        // number
        return input.readUnsignedByte() << 24 | input.readUnsignedByte() << 16
            | input.readUnsignedByte() << 8 | input.readUnsignedByte();
      }
      else if (integerType >= 32 && integerType <= 246) {
        // 1 byte integer
        return integerType - 139;
      }
      else if (integerType >= 247 && integerType <= 250) {
        // 2 byte positive integer
        return (integerType - 247) * 256 + input.readUnsignedByte() + 108;
      }
      else if (integerType >= 251 && integerType <= 254) {
        // 2 byte negative integer
        return -(integerType - 251) * 256 - input.readUnsignedByte() - 108;
      }
      throw new IllegalArgumentException();
    }
 
    /**
     * Read the DICT entry from the input stream
     * 
     * @param input
     *            input stream
     * @return DICT entry
     * @throws IOException
     */
    private static DictEntry readDictEntry(FontFileStream input) throws IOException {
      DictEntry entry = new DictEntry();
      int b0;
      while (true) {
        b0 = input.readUnsignedByte();
        if (b0 >= 0 && b0 <= 21) {
          entry.operator = readOperator(input, b0);
          return entry;
        }
 
        if (b0 == 28 || b0 == 29) {
          entry.operands.add(readIntegerOperand(input, b0));
        }
        else if (b0 == 30) {
          entry.operands.add(readReal(input, b0));
        }
        else if (b0 >= 32 && b0 <= 254) {
          entry.operands.add(readIntegerOperand(input, b0));
        }
        else {
          throw new IllegalArgumentException();
        }
      }
    }
 
    private static DictEntryTable readEntries(FontFileStream input) throws IOException {
      DictEntryTable table = new DictEntryTable();
      table.entries = new ArrayList<DictEntry>();
      while (input.hasRemaining()) {
        DictEntry entry = readDictEntry(input);
        table.entries.add(entry);
      }
      return table;
    }
 
    /**
     * Read the font range summary.
     * 
     * @param input
     *            input stream
     * @return font range summary
     * @throws IOException
     */
    static FontRangeSummary readFontRangeSummary(FontFileStream input) throws IOException {
      return readRangeSummary(input);
    }
 
    /**
     * Read OperatorKey from the stream.
     * 
     * @param input
     *            stream
     * @param b0
     *            byte
     * @return OperatorKey
     * @throws IOException
     */
    private static OperatorKey readKey(FontFileStream input, int b0) throws IOException {
      if (b0 == 12) {
        int b1 = input.readUnsignedByte();
        return new OperatorKey(b0, b1);
      }
      else {
        return new OperatorKey(b0);
      }
    }
 
    private CFFHandlerClosure3() {
      // Not instantiable.
    }
 
    /**
     * Read the data from the stream.
     * 
     * @param input
     *            stream
     * @return CffIndex
     * @throws IOException
     */
    static CffIndex readCffIndex(FontFileStream input) throws IOException {
      return readIndexData(input);
    }
 
    /**
     * Read the DICT entry operator from the stream.
     * 
     * @param input
     *            stream
     * @param b0
     * @return DICT operator
     * @throws IOException
     */
    private static DictOperator readOperator(FontFileStream input, int b0) throws IOException {
      return DictOperator.getOperator(readKey(input, b0));
    }
 
}
