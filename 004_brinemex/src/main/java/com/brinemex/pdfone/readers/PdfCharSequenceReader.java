/*
 * Splices a new value into a character buffer between two regex matches, and reads a numeric flag
 * from text. The patterns come from strings decoded by PdfBoundingRect and PdfSignature, and
 * neither static method keeps state between calls.
 */
package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfBoundingRect;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfSignature;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @exclude
 */


public class PdfCharSequenceReader
{
    static String delimiter = new String(new char[]{});
    /**
     * Used twice in the regex of isAutoAdjustTextHeightForField, and built once when the class
     * loads.
     */
    static String markerPattern = PdfBoundingRect.decodeString("") + delimiter + PdfSignature.decodeString("");

    /**
     * @exclude
     */
    public static boolean isAutoAdjustTextHeightForField(CharSequence content)
    {
        // Defaults to 1, so null content or no match gives false; only a match whose third group
        // parses to 0 gives true.
        int matchGroup = 1;
        Matcher matcher;
        if(content != null && (matcher = Pattern.compile(markerPattern + PdfSignature.decodeString("") + markerPattern + "").matcher(content)).find())
        {
            // Group 3 must exist in the pattern and hold an integer, otherwise this throws.
            matchGroup = Integer.parseInt(matcher.group(3));
        }
            return(matchGroup == 0);
    }
    
    /**
     * @exclude
     */
    public static ByteBuffer changeTextFieldValueTo(CharSequence value, CharSequence charBuffer) throws IOException, PdfException
    {
        ByteBuffer result = null;
        Pattern patternBT = Pattern.compile(PdfBoundingRect.decodeString(""));
        Pattern patternET = Pattern.compile(PdfSignature.decodeString(""));
        Matcher matcherBT = patternBT.matcher(charBuffer);
        Matcher matcherET = patternET.matcher(charBuffer);
        // Each matcher takes its first match. The kept prefix ends where the begin match ends and
        // the kept suffix starts where the end match ends, so the text between them is replaced.
        if (matcherBT.find() && matcherET.find())
        {
            // The cast requires charBuffer to be a CharBuffer at run time, otherwise a
            // ClassCastException is thrown.
            ByteBuffer start = Charset.forName(PdfBoundingRect.decodeString("")).encode( CharBuffer.wrap((CharBuffer)charBuffer, 0, matcherBT.end()));
            ByteBuffer end = Charset.forName(PdfSignature.decodeString("")).encode( CharBuffer.wrap((CharBuffer)charBuffer, matcherET.end(), ((CharBuffer)charBuffer).length()));
            ByteBuffer changedElement = Charset.forName(PdfBoundingRect.decodeString("")).encode( CharBuffer.wrap(value + PdfSignature.decodeString("") ));

            // Sized from the three encoded buffers, which are written as prefix, value and suffix
            // in that order; the position is then rewound so reading starts at the first byte.
            result = ByteBuffer.allocate(start.capacity() + end.capacity() + changedElement.capacity());
            result.put(start);
            result.put(changedElement);
            result.put(end);
            result.position(0);
            return result;
        }
        else
        {
            // The fallback repeats the same splice with a second pattern pair when the first pair
            // does not both match.
            Pattern patternBT1 = Pattern.compile("");
            Pattern patternET1 = Pattern.compile("");
            Matcher matcherBT1 = patternBT1.matcher(charBuffer);
            Matcher matcherET1 = patternET1.matcher(charBuffer);
            if (matcherBT1.find() && matcherET1.find())
            {
            ByteBuffer start = Charset.forName(PdfBoundingRect.decodeString("")).encode( CharBuffer.wrap((CharBuffer)charBuffer, 0, matcherBT1.end()));
            ByteBuffer end = Charset.forName(PdfSignature.decodeString("")).encode( CharBuffer.wrap((CharBuffer)charBuffer, matcherET1.end(), ((CharBuffer)charBuffer).length()));
            ByteBuffer changedElement = Charset.forName(PdfBoundingRect.decodeString("")).encode( CharBuffer.wrap(value + PdfSignature.decodeString("") ));

            result = ByteBuffer.allocate(start.capacity() + end.capacity() + changedElement.capacity());
            result.put(start);
            result.put(changedElement);
            result.put(end);
            result.position(0);
            }
        }
        
         // Null only when the fallback pair also fails to find both matches.
         return result;
    }
}
