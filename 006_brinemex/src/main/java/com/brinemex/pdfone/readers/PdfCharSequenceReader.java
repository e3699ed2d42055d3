/*
 * Finds marked regions in a form text field's character content. One method reads a numeric
 * property from the first regex match to decide whether text height auto-adjusts. The other
 * splices a new value between a start marker and an end marker and returns the result as encoded
 * bytes. The patterns and charset names come from TtcReader.k and HuffmanTable.k, and no state is
 * kept between calls.
 */
package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.HuffmanTable;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfCharSequenceReader {

    static String fieldSeparator = "";
    /**
     * Built once when the class loads; changing fieldSeparator afterwards does not rebuild
     * fieldPattern, because both are plain mutable static fields.
     */
    static String fieldPattern = TtcReader.k("") + fieldSeparator + HuffmanTable.k("");

    /**
     * Returns true only when group 3 of the first match parses to 0. A null field or no match
     * keeps the default 1 and gives false. A non-numeric group 3 makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static boolean isAutoAdjustTextHeightForField(CharSequence entireTextField) {
        int autoAdjustTextHeight = 1;
        if (entireTextField != null) {
            // Recompiled on every call: fieldPattern, a middle piece, then fieldPattern again.
            Pattern propertiesPattern =
                Pattern.compile(new StringBuffer().insert(0, fieldPattern)
                    .append(TtcReader.k("")).append(fieldPattern).append("").toString());
            Matcher matcher = propertiesPattern.matcher(entireTextField);
            if (matcher.find()) {
                autoAdjustTextHeight = Integer.parseInt(matcher.group(3));
            }
        }

        if (autoAdjustTextHeight == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Output is the text from index 0 to the end of the start match, then newTextValue plus a
     * suffix piece, then the text from the end of the end match to the end. Each matcher takes its
     * own first match. entireTextField must be a CharBuffer, because it is cast to one.
     */
    public static ByteBuffer changeTextFieldValueTo(CharSequence newTextValue,
            CharSequence entireTextField) throws IOException, PdfException {
        Pattern patternForStartAccentColor = Pattern.compile(HuffmanTable.k(""));
        Pattern patternForEndAccentColor = Pattern.compile(TtcReader.k(""));

        Matcher startMatcherForStringAnchorWithFillColor =
            patternForStartAccentColor.matcher(entireTextField);
        Matcher endMatcherForStringAnchorWithFillColor =
            patternForEndAccentColor.matcher(entireTextField);
        if (startMatcherForStringAnchorWithFillColor.find()
                && endMatcherForStringAnchorWithFillColor.find()) {
            ByteBuffer startContent =
                Charset.forName(HuffmanTable.k("")).encode(
                    CharBuffer.wrap((CharBuffer) entireTextField, 0,
                        startMatcherForStringAnchorWithFillColor.end()));
            ByteBuffer endContent = Charset.forName(TtcReader.k("")).encode(
                CharBuffer.wrap((CharBuffer) entireTextField,
                    endMatcherForStringAnchorWithFillColor.end(), ((CharBuffer) entireTextField)
                        .length()));
            ByteBuffer replacementContent =
                Charset.forName(HuffmanTable.k("")).encode(
                    CharBuffer.wrap(newTextValue + TtcReader.k("")));

            // The sum of the three capacities leaves room for every remaining byte of each part.
            // Resetting the position to 0 lets the caller read from the first spliced byte.
            ByteBuffer totalTextFieldContent =
                ByteBuffer.allocate(startContent.capacity() + endContent.capacity()
                    + replacementContent.capacity());
            totalTextFieldContent.put(startContent);
            totalTextFieldContent.put(replacementContent);
            totalTextFieldContent.put(endContent);
            totalTextFieldContent.position(0);
            return totalTextFieldContent;
        }

        // Tried only when the first pair fails. The splicing below is the same, and null is
        // returned if this pair also fails.
        patternForStartAccentColor = Pattern.compile("");
        patternForEndAccentColor = Pattern.compile("");
        startMatcherForStringAnchorWithFillColor = patternForStartAccentColor.matcher(entireTextField);
        endMatcherForStringAnchorWithFillColor = patternForEndAccentColor.matcher(entireTextField);
        if (startMatcherForStringAnchorWithFillColor.find()
                && endMatcherForStringAnchorWithFillColor.find()) {
            ByteBuffer startContent =
                    Charset.forName(HuffmanTable.k("")).encode(
                        CharBuffer.wrap((CharBuffer) entireTextField, 0,
                            startMatcherForStringAnchorWithFillColor.end()));
            ByteBuffer endContent = Charset.forName(TtcReader.k("")).encode(
                    CharBuffer.wrap((CharBuffer) entireTextField,
                    endMatcherForStringAnchorWithFillColor.end(), ((CharBuffer) entireTextField)
                            .length()));
            ByteBuffer replacementContent =
                    Charset.forName(HuffmanTable.k("")).encode(
                        CharBuffer.wrap(newTextValue + TtcReader.k("")));
            ByteBuffer totalTextFieldContent =
                    ByteBuffer.allocate(startContent.capacity() + endContent.capacity()
                        + replacementContent.capacity());
            totalTextFieldContent.put(startContent);
            totalTextFieldContent.put(replacementContent);
            totalTextFieldContent.put(endContent);
            totalTextFieldContent.position(0);
            return totalTextFieldContent;
        }
        return null;
    }

}
