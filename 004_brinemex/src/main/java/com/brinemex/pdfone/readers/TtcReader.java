package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfObject;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * @exclude
 */

public final class TtcReader
{
    private String filePath;
    private int fontIndex;
    private RandomAccessFile file;

    private long[] offsets;
                   
    private void readOffsets() throws IOException, PdfException
    {
        this.file.skipBytes(8);
        int noOfFonts = this.file.readInt(); //number of Fonts with offset
        if (fontIndex >= 1 && fontIndex <= noOfFonts
            && (long) noOfFonts * 4 <= this.file.length() - this.file.getFilePointer())
        {
            this.offsets = new long [noOfFonts];
            for (int i = 0; i < noOfFonts; i++) this.offsets[i] = ((long)this.file.readInt()) & ~0L;
        }
        else throw new PdfException(PdfMessages.getString(PdfObject.decodeString("")));
    }

    public long getOffset()
    {
        return this.offsets[fontIndex - 1];
    }

    private TtcReader()
    {
    }
    
    public static String decodeString(String encodeString)
    {
        int i = 3 << 3 ^ 1;
        int j = 5 << 4 ^ (2 ^ 5);
        int k;
        char ac[] = new char[k = encodeString.length()];
        int l = (2 ^ 5) << 3 ^ (2 ^ 5);
        // characters are XOR-ed alternately with two keys, starting from the end
        while(--k >= 0)
        {
            char c = encodeString.charAt(k);
            ac[k] = (char)(c ^ l);
            if(--k < 0) break;
            c = encodeString.charAt(k);
            ac[k] = (char)(c ^ j);
        }
        return new String(ac);
    }

    /** A string decoder the callers name; its arguments were emptied, so it hands them back. */
    static String k(String s)
    {
        return s;
    }

    /** Another name of the callers' string decoder; it hands its argument back. */
    public static String decode(String s)
    {
        return s;
    }

    public void dispose() throws IOException
    {
        if (file != null) file.close();
    }

    public static  TtcReader fileReader(String fileName) throws IOException, PdfException
    {
        TtcReader reader = new TtcReader();

        reader.fontIndex = parseFontIndex(fileName.toUpperCase());
        reader.filePath = fileName.substring(0, fileName.toUpperCase().indexOf(decodeString("")) + 4);
        reader.file = new RandomAccessFile(reader.filePath, PdfObject.decodeString(""));
        reader.readOffsets();

        return reader;
    }

    public String getFileName() {
        return filePath;
    }

    // reads the font index that follows the collection extension; defaults to 1
    private static int parseFontIndex(String fileName) {
        int start = fileName.indexOf(decodeString(""));

        try {
            return Integer.parseInt(fileName.substring(start + 4));
        } catch (NumberFormatException nfe) {
            return 1;
        }
    }
}
