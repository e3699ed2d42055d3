/*
 * Converts between raw bytes and Ascii85 text. In that text each four bytes become five characters
 * from '!' to 'u', an all-zero group becomes 'z', and the data ends with '~>'. decode reads its
 * input up to its capacity, stops at the last '~>' and rebuilds the bytes. encode(ByteBuffer) does
 * the reverse, and both the String and the PdfStream overloads hand their bytes to it.
 * encode(PdfStream) also records the filter name in the stream's dictionary.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfGraphicsState;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.graphics.PdfBrush;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;

/**
 * Filters data using Ascii85 encoding.
 * 
 */
public final class PdfAscii85Filter
{
    /**
     * Dictionary key under which encode(PdfStream) looks up and stores the stream's filter entry.
     */
    private static final PdfName filterKey = new PdfName("");

    private static PdfAscii85Filter instance = null;

    /**
     * Filter name that encode(PdfStream) writes into, or prepends to, the filter entry.
     */
    private static final PdfName ascii85FilterName = new PdfName("");

    /**
     * Decodes the input ByteBuffer using Ascii85 decoding and returns a 
     * ByteBuffer containing the decoded data.
     * 
     * @param bb 
     *           the ByteBuffer to be decoded
     * 
     * @return 
     *        a ByteBuffer containing the decoded data
     * 
     * @throws PdfBadFileException 
     *                            if the EOD marker ('~>') is not found
     */
    public static ByteBuffer decode(ByteBuffer bb)
            throws PdfBadFileException
    {
        if (bb == null) return null;
        // Copies every byte up to the capacity, ignoring position and limit, as an unsigned char
        // from 0 to 255.
        CharBuffer cb = CharBuffer.allocate(bb.capacity());
        try
        {
            for (int i = 0; i < bb.capacity(); i++)
                cb.put((char)(bb.get(i) & 0xFF));
        }
        catch (Exception e)
        {
            throw new PdfBadFileException(PdfMessages
                    .getString(PdfGraphicsState.m("")));
        }
        cb.position(0);
        int lastIndex = cb.capacity();
        // Scans backward for the last "~>" pair, so anything after the end marker is ignored.
        while ((lastIndex > 2) && ((cb.charAt(lastIndex - 1) != '>')
                || (cb.charAt(lastIndex - 2) != '~')))
        {
            lastIndex--;
        }
        if ((lastIndex < 2) || (cb.charAt(lastIndex - 1) != '>')
                || (cb.charAt(lastIndex - 2) != '~'))
        {
            throw new PdfBadFileException(PdfMessages
                    .getString(PdfBrush.m("")));
        }

        // This reduces to lastIndex - 2, the index of '~', so decoding stops just before the
        // marker.
        int limit         = cb.capacity() - (cb.capacity() - (lastIndex - 2));
        int AsciiChar     = 0;
        int position      = 0;
        PdfByteOutputStream fdos  = new PdfByteOutputStream();

        long value= 0;
        long temp;
        byte[] group32Bit =new byte[4];
        long[] data48Bit = new long[5];
        // Place values of the five digits in a group, most significant first, so digits d0..d4
        // give d0*85^4 + ... + d4.
        data48Bit[0] = (long) Math.pow(85,4);
        data48Bit[1] = (long) Math.pow(85,3);
        data48Bit[2] = (long) Math.pow(85,2);
        data48Bit[3] = 85;
        data48Bit[4] = 1;

        while(cb.position()+1 <= limit)
        {
            AsciiChar = cb.get();
            switch(AsciiChar)
            {
            // Whitespace may appear anywhere and is skipped without affecting the group position.
            case '\n':
            case '\r':
            case 12:
            case ' ':
            case '\t':
                continue;
            }

            // 'z' stands for four zero bytes, but only at the start of a group; inside a group it
            // is rejected.
            if (AsciiChar == 'z')
            {
                if (position == 0)
                {
                    for(int i = 0; i < group32Bit.length; i++) fdos.write(0);
                    continue;
                }
                else
                {
                    throw new PdfBadFileException(PdfMessages
                            .getString(PdfGraphicsState.m("")));
                }
            } 
            // Characters '!' (33) to 'u' (117) are the digits 0 to 84.
            if ((AsciiChar >= 33) && (AsciiChar <= 117))
            {
                //first subtract with 33 from AsciiLine to get the equivalent int value
                int firstnum = (byte)(AsciiChar - 33);
                //now multiply the obtained equivalent int number with corresponding base 85 number
                value += firstnum * data48Bit[position++];
                
                // A full group has been read, so its value is split into four big-endian bytes by
                // taking remainders of 256, filling group32Bit from index 3 down.
                if (position == 5)
                {
                    temp = value;
                    //clear group32Bit
                    int j = 3;
                    int i = 0;
                    for(i = 0; i < group32Bit.length; i++) group32Bit[i] =0;
                    
                    while(temp != 0)
                    {
                        group32Bit[j--] += (byte)(temp % 256); 
                        temp /= 256;
                    }

                    for(i = 0; i < group32Bit.length; i++) fdos.write(group32Bit[i]);

                    position = 0;
                    value = 0;
                    continue;
                }
            }
            else
            {
                throw new PdfBadFileException(PdfMessages
                        .getString(PdfBrush.m("")));
            }
        }
        // One leftover digit cannot produce a byte, so it is treated as bad data.
        if (position == 1)
        {
            throw new PdfBadFileException(PdfMessages
                    .getString(PdfGraphicsState.m("")));
        }
        else if(position > 1)
        {
            // A partial group of n digits yields n-1 bytes. The missing digits count as zero, so
            // the kept bytes are raised by one when any dropped byte is nonzero. For "5l", value =
            // 20*85^4 + 75*85^3 = 1,090,071,875, whose top byte 0x40 has nonzero bytes below it,
            // so 0x41 ('A') is written.
            temp = value;
            //clear group32Bit
            int j = 3;
            int i = 0;
            for(i = 0; i < group32Bit.length; i++) group32Bit[i] =0;

            while(temp != 0)
            {
                group32Bit[j--] += (byte)(temp % 256); 
                temp /= 256;
            }

            for(i = position - 1; i <= 3; i++)
                if (group32Bit[i] != 0)
                {
                    // Adds one to the kept prefix, carrying into earlier bytes while a byte wraps
                    // to zero.
                    for (int k = position - 2; k >= 0 && ++group32Bit[k] == 0; k--);
                    break;
                }

            for(i = 0; i < position - 1; i++) fdos.write(group32Bit[i]);
        }

        // The stream's backing array may be longer than what was written, so the limit and slice
        // make the result hold exactly the written bytes. Its capacity then equals the data
        // length, which is what the capacity-based loops here expect.
        ByteBuffer result = ByteBuffer.wrap(fdos.getBuffer());
        result.limit(fdos.size());
        return result.slice();
    }

    /**
     * Encodes the input string using Ascii85 encoding and returns a 
     * ByteBuffer containing the encoded data.
     * 
     * @param s 
     *          the string to be encoded
     * 
     * @return the ByteBuffer containing the encoded data
     */
    public static ByteBuffer encode(String s)
    {
        // Null and empty strings give null rather than a bare "~>".
        if ((s == null) || s.equals("")) return null;
        // Each char takes two bytes, written big-endian by putChar under the buffer's default
        // order, so "A" is encoded as the bytes 0x00 0x41.
        ByteBuffer cb = ByteBuffer.allocate(2 * s.length());
        for (int i = 0; i < s.length(); i++)
            cb.putChar(s.charAt(i));
        return encode(cb);
    }

    /**
     * Encodes the PdfStream data using Ascii85 encoding. 
     * Modifies PdfDict dictionary to include an Ascii85 encode entry.
     * 
     * @param s 
     *          the PdfStream data to be encoded
     * @throws PdfBadFileException
     *          if PdfStream does not contain valid dictionary items
     */
    public static void encode(PdfStream s)
    			throws PdfException
    {
        // The stream's buffer is replaced with its encoded form before the dictionary is updated.
        s.setBuffer(encode(s.getBuffer()));
        // setup filter entry in the stream dictionary
        PdfDict dict = s.getDictionary();
        PdfObject filterObject = dict.getValue(filterKey);
        // No entry gives a single name. An existing array gets this name at the front, and a
        // single existing name becomes a two-element array with this name first, so the newest
        // encoding is listed first. Any other kind of entry is rejected.
        if (filterObject == null)
            dict.getMap().put(filterKey, ascii85FilterName);
        else if (filterObject instanceof PdfArray)
            ((PdfArray)filterObject).getList().add(0, ascii85FilterName);
        else if (filterObject instanceof PdfName)
        {
            ArrayList filters = new ArrayList();
            filters.add(ascii85FilterName);
            filters.add(filterObject);
            dict.getMap().put(filterKey, new PdfArray(filters));
        }
        else throw new PdfBadFileException(PdfMessages
                .getString(PdfBrush.m("")));
    }

    /**
     * Encodes the input ByteBuffer using Ascii85 encoding and returns a 
     * ByteBuffer containing the encoded data.
     * 
     * @param bb 
     *          the ByteBuffer to be encoded
     * 
     * @return a ByteBuffer containing the encoded data
     */
    public static ByteBuffer encode(ByteBuffer bb)
    {
        if (bb == null) return null;
        int capacity   = bb.capacity();
        long value;
        long temp;
        int bytesUsed = 0;
        byte[] bytesRead = new byte[5];
        PdfByteOutputStream fdos = new PdfByteOutputStream();
        int i = 0;

        // Reads up to the capacity in groups of four bytes, packed big-endian into value; a short
        // final group counts the bytes it has in bytesUsed.
        while(i < capacity)
        {
            bytesUsed = 0;
            value = 0;
            temp = bb.get(i) & 0xFF;
            value += temp * Math.pow(256,3);
            bytesUsed++;
            i++;
            if (i < capacity)
            {
                temp = bb.get(i) & 0xFF;
                value += temp * 256 * 256;
                bytesUsed++;
                i++;
                if (i < capacity)
                {
                    temp = bb.get(i) & 0xFF;
                    value += temp * 256;
                    bytesUsed++;
                    i++;
                    if (i < capacity)
                    {
                        temp = bb.get(i) & 0xFF;
                        value += temp;
                        bytesUsed++;
                        i++;
                    }
                }
            } 

            // A full all-zero group is written as 'z'. Every other group, including a short group
            // of zeros, is written out in digits.
            if ((value != 0) || (bytesUsed != 4))
            {
                for(int j = 0; j < bytesRead.length; j++) bytesRead[j] = 33;
                temp = value;

                // A short group is padded with zero bytes. Dropping one low digit per missing byte
                // leaves bytesUsed+1 digits. For the one byte 0x41, value 1,090,519,040 divided
                // three times by 85 gives 1775, written as '5' (33+20) and 'l' (33+75).
                if (bytesUsed != 4)
                    for(int j= 1; j <= 4 - bytesUsed; j++) temp /= 85;

                for(int j = bytesUsed; j >= 0; j--)
                {
                    bytesRead[j] += (byte)(temp % 85);
                    temp /= 85;
                }

                for(int j = 0; j <= bytesUsed; j++)
                    fdos.write(bytesRead[j]);
            } else fdos.write('z');
        }

        // Adds the end marker that decode searches for.
        fdos.write('~');
        fdos.write('>');
        ByteBuffer result = ByteBuffer.wrap(fdos.getBuffer());
        result.limit(fdos.size());
        return result.slice();
    }

    private PdfAscii85Filter()
    {
        ;
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    static synchronized PdfAscii85Filter getInstance()
    {
        if (instance == null) instance = new PdfAscii85Filter();
        return instance;
    }
}
