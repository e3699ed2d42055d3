package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfTextState;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;

/**
 * Filters data using ASCIIHex encoding.
 */
public final class PdfAsciiHexFilter
{
    private static final PdfName filterKey = new PdfName("");

    private static final char eodMarker = '>';

    private static PdfAsciiHexFilter instance = null;
    
    private static final PdfName asciiHexFilterName = new PdfName("");

    /**
     * Encode the input ByteBuffer using ASCIIHex encoding.
     *
     * @param bb
     * 			The ByteBuffer to be encoded using ASCIIHex encoding.
     * @return
     * 			The encoded data in ByteBuffer is returned.
     */
    public static ByteBuffer encode(ByteBuffer bb)
    {
        if (bb == null) return null;
        ByteBuffer result = ByteBuffer.allocate(2 * bb.capacity() + 1);

        String hex;

        for (int i = 0; i < bb.capacity(); i++)
        {
            hex = Integer.toString((bb.get(i) >> 4) & 0xF, 16);
            result.put((byte)hex.charAt(0));
            hex = Integer.toString((bb.get(i) & 0xF), 16);
            result.put((byte)hex.charAt(0));
        }

        result.put((byte)eodMarker);
        return result;
    }

    static synchronized PdfAsciiHexFilter getInstance()
    {
        if (instance == null) instance = new PdfAsciiHexFilter();
        return instance;
    }

    /**
     * Decode the input ByteBuffer using ASCIIHex decode.
     * Throws an exception if invalid data is found during decode.
     *
     * @param bb
     * 			The ByteBuffer containing ASCIIHex data to be decoded.
     * @return
     * 			The decoded data in ByteBuffer is returned.
     */
    public static ByteBuffer decode(ByteBuffer bb)
            throws PdfBadFileException
    {
        if (bb == null) return null;
        CharBuffer cb = CharBuffer.allocate(bb.capacity());
        try
        {
            for (int i = 0; i < bb.capacity(); i++)
                cb.put((char)bb.get(i));
        }
        catch (Exception e)
        {
            throw new PdfBadFileException(PdfMessages
                    .getString(PdfException.m("")));
        }
        cb.position(0);
        int lastIndex = cb.capacity();
        while ((lastIndex > 0) && (cb.charAt(lastIndex - 1) != eodMarker))
        {
          if (cb.charAt(lastIndex - 1) != ' ' && cb.charAt(lastIndex - 1) != '\n' && cb.charAt(lastIndex - 1) != '\r')
              throw new PdfBadFileException(PdfMessages
                      .getString(PdfTextState.m("")));
          lastIndex--;
        }

        boolean eod = false;
        int AsciiChar = 0;
        int second = 0;

        ByteBuffer result = ByteBuffer.allocate(cb.capacity() / 2);

        while (true)
        {
          AsciiChar = cb.get();
          switch (AsciiChar)
          {
          case '\n':
          case '\r':
          case '\t':
          case ' ':
          case 12:
            continue;
            // digits 0-9
          case '0':
          case '1':
          case '2':
          case '3':
          case '4':
          case '5':
          case '6':
          case '7':
          case '8':
          case '9':
            // digits a-f
          case 'a':
          case 'b':
          case 'c':
          case 'd':
          case 'e':
          case 'f':
            // digits A-F
          case 'A':
          case 'B':
          case 'C':
          case 'D':
          case 'E':
          case 'F':
            do
              second = cb.get();
            while (second == '\n' || second == '\r' || second == '\t'
                    || second == ' ' || second == 12);
            switch (second)
            {
            // digits 0-9
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            // digits a-f
            case 'a':
            case 'b':
            case 'c':
            case 'd':
            case 'e':
            case 'f':
              // digits A-F
            case 'A':
            case 'B':
            case 'C':
            case 'D':
            case 'E':
            case 'F':
              int value = (byte)(Character.digit((char)AsciiChar, 16) << 4)
                      | (byte)Character.digit((char)second, 16);
                result.put((byte)value);
              break;
              // check for EOD
            case eodMarker:
              eod = true;
              break;
            default:
              throw new PdfBadFileException(PdfMessages
                      .getString(PdfException.m("")));
            } // switch
            break;
          // check for EOD
          case eodMarker:
            eod = true;
            break;
          default:
            throw new PdfBadFileException(PdfMessages
                    .getString(PdfTextState.m("")));
          } // switch
          if (eod)
          {
            // pad with a '0' to assume missing byte
            if (second == eodMarker)
            {
              second = '0';
              int value = (byte)(Character.digit((char)AsciiChar, 16) << 4)
                      | (byte)Character.digit((char)second, 16);
              result.put((byte)value);
            }
            return ByteBuffer.wrap(java.util.Arrays.copyOf(result.array(), result.position()));
          }
        }
    }

    /**
     * Encodes the input string using ASCIIHex encoding and returns a 
     * ByteBuffer containing the encoded data.
     *
     * @param s
     * 			The string to be encoded using AsciiHex encoding.
     * @return	
     * 			The encoded data in ByteBuffer is returned.
     */
    public static ByteBuffer encode(String s)
    {
        if ((s == null) || s.equals("")) return null;
        ByteBuffer cb = ByteBuffer.allocate(2 * s.length());
        for (int i = 0; i < s.length(); i++)
            cb.putChar(s.charAt(i));
        return encode(cb);
    }

    private PdfAsciiHexFilter()
    {
        ;
    }

    /**
     * Encodes the PdfStream data using ASCIIHex encoding.
     * Modifies PdfDict dictionary to include an ASCIIHex encode entry.
     *
     * @param s
     *          the PdfStream data to be encoded
     *
     * @throws PdfBadFileException	Throws an exception if PdfStream does not contain valid dictionary items.
     */
    public static void encode(PdfStream s)
    			throws PdfException
    {
        s.setBuffer(encode(s.getBuffer()));
        // setup filter entry in the stream dictionary
        PdfDict dict = s.getDictionary();
        PdfObject filterObject = dict.getValue(filterKey);
        if (filterObject == null)
            dict.getMap().put(filterKey, asciiHexFilterName);
        else if (filterObject instanceof PdfArray)
            ((PdfArray)filterObject).getList().add(0, asciiHexFilterName);
        else if (filterObject instanceof PdfName)
        {
            ArrayList filters = new ArrayList();
            filters.add(asciiHexFilterName);
            filters.add(filterObject);
            dict.getMap().put(filterKey, new PdfArray(filters));
        }
        else throw new PdfBadFileException(PdfMessages
                .getString(PdfException.m("")));
    }
}
