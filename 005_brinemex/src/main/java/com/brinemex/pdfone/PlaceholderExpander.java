/*
 * Expands placeholders found by a regular expression in text and splits text at font tags into
 * styled runs. expandPlaceholders resolves each matched key through formatDateValue or
 * resolveValue, asks the optional custom handler when the result is empty, and splices the value
 * back with Matcher.appendReplacement. expandPlaceholdersForPage sets a static page override
 * around that call so page-dependent keys use a chosen page. parseRuns updates static font
 * settings from each tag and returns a list of Object[]{text, font} runs. Because the settings and
 * the override are static, they persist across calls and are shared by all callers.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PlaceholderExpander {

    private static final Pattern placeholderPattern;

    static {
        placeholderPattern = Pattern.compile(PdfSearchElement.decodeString(""), Pattern.CASE_INSENSITIVE);
    }

    private static final Pattern fontTagPattern = Pattern.compile(PdfPen.decodeString(""), Pattern.CASE_INSENSITIVE);

    /**
     * These four settings keep their last values between parseRuns calls, so a tag that omits a
     * key inherits the value from earlier tags.
     */
    private static String fontNameSetting = "";
    private static String colorHexSetting = "000000"; // default setting: black
    private static String fontSizeSetting = "";
    private static String fontBoldSetting = "";

    /**
     * Zero means no override, so resolveValue falls back to the document's page count.
     */
    private static int pageOverride = 0;

    /**
     * Group 2 is the key and group 1 an optional prefix; a match with a non-empty prefix keeps the
     * placeholder text instead of its value.
     */
    static String expandPlaceholders(String strText, PdfStdDocument pdfDoc, PdfCustomPlaceholderHandler circulationHandler) throws IOException, PdfException {
        StringBuffer buffer = new StringBuffer();
        String value = "";
        Matcher matcher = placeholderPattern.matcher(strText);
        while (matcher.find()) {
            String key = matcher.group(2);
            if (key.equalsIgnoreCase(PdfPen.decodeString(""))) {
                value = formatDateValue(key, matcher.group(5), pdfDoc);
            } else {
                value = resolveValue(key, pdfDoc);
            }
            // Only an empty string triggers the handler, so keys that resolveValue answers with
            // null bypass it; the handler receives the page count even while a page override is
            // set.
            if (circulationHandler != null && value != null && value.equals("")) {
                value = circulationHandler.onCustomPlaceHolder(key, (PdfDocument) pdfDoc, pdfDoc.pageTree.pageCnt);
            }
            if (value == null) {
                value = "";
            }
            if (matcher.group(1) == null || matcher.group(1).equals("")) {
                // The value is escaped first because appendReplacement treats backslashes and
                // dollar signs as group references.
                value = value.replaceAll(PdfSearchElement.decodeString(""), PdfPen.decodeString("")); // for java.util.regex.Matcher
                matcher.appendReplacement(buffer, value);
            } else {
                if (isEmptyString(matcher.group(1))) {
                    StringBuffer strBuffer = new StringBuffer();
                    strBuffer.append(tildes(matcher.group(1)));
                    strBuffer.append(value);
                    matcher.appendReplacement(buffer, strBuffer.toString());
                } else {
                    // The prefix is shortened by one tilde and the rest of the matched text
                    // follows unchanged, so a three-character prefix becomes "~~" before the
                    // literal placeholder.
                    StringBuffer strBuffer = new StringBuffer();
                    String subStr = substringFrom(matcher.group(0), matcher.group(1).length());
                    matcher.appendReplacement(buffer, strBuffer.insert(0, tildes(matcher.group(1))).append(subStr).toString());
                }
            }
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * Group 5 supplies the SimpleDateFormat pattern; when it is null or empty the locale's default
     * pattern is used, and an invalid pattern makes SimpleDateFormat throw
     * IllegalArgumentException.
     */
    private static String formatDateValue(String key, String dateFormat, PdfStdDocument pdfDoc) {
        Calendar fmtAsIs = Calendar.getInstance();
        SimpleDateFormat r;
        if (dateFormat == null || dateFormat.equals("")) {
            r = new SimpleDateFormat();
        } else {
            r = new SimpleDateFormat(dateFormat);
        }
        return (r.format(fmtAsIs.getTime()));
    }

    /**
     * Keys are matched case-insensitively, and a key that matches no setting is ignored.
     */
    private static void setFontSetting(String key, String value) {
        if (key.equalsIgnoreCase(PdfSearchElement.decodeString(""))) {
            fontNameSetting = value;
        } else if (key.equalsIgnoreCase(PdfPen.decodeString(""))) {
            colorHexSetting = value;
        } else if (key.equalsIgnoreCase(PdfSearchElement.decodeString(""))) {
            fontSizeSetting = value;
        } else if (key.equalsIgnoreCase(PdfPen.decodeString(""))) {
            fontBoldSetting = value;
        }
    }

    /**
     * A pageNum of 0 is treated as no override, because resolveValue checks for a non-zero value.
     */
    static String expandPlaceholdersForPage(String strText, PdfStdDocument pdfDoc, int pageNum, PdfCustomPlaceholderHandler circulationHandler) throws IOException, PdfException {
        pageOverride = pageNum;
        String value = expandPlaceholders(strText, pdfDoc, circulationHandler);
        pageOverride = 0;
        return value;
    }

    /**
     * Unlike String.substring, a fromPos at or past the end returns an empty string instead of
     * throwing.
     */
    private static String substringFrom(String line, int fromPos) {
        StringBuffer substring = new StringBuffer();
        for (int pos = fromPos; pos < line.length(); pos++) {
            char nextChar = line.charAt(pos);
            substring = substring.append(nextChar);
        }
        return substring.toString();
    }

    /**
     * Returns "" for keys it does not recognise so that expandPlaceholders hands them to the
     * custom handler, and returns null when a known key has no value, which skips the handler.
     */
    static String resolveValue(String key, PdfStdDocument pdfDoc) throws PdfException, IOException {
        int pageNumber = pdfDoc.pageTree.pageCnt;
        if (pageOverride != 0) {
            pageNumber = pageOverride;
        }
        // Page-dependent keys use the override page when it is set; otherwise they use the current
        // page count, which is the last page.
        if (key.equalsIgnoreCase(PdfSearchElement.decodeString("")) || key.trim().equalsIgnoreCase(PdfPen.decodeString(""))) {
            return new Integer(pageNumber).toString();
        }
        if (key.equalsIgnoreCase(PdfSearchElement.decodeString(""))) {
            return new Integer(pdfDoc.getPageCount()).toString();
        }
        if (key.equalsIgnoreCase(PdfPen.decodeString(""))) {
            return String.valueOf(pdfDoc.getPage(pageNumber).getWidth());
        }
        if (key.equalsIgnoreCase(PdfSearchElement.decodeString(""))) {
            return String.valueOf(pdfDoc.getPage(pageNumber).getHeight());
        }
        if (key.equalsIgnoreCase("")) {
            // value from the document information dictionary
            PdfString docName;
            // Returns the string stored in the information dictionary, or null when the entry is
            // absent.
            if ((docName = (PdfString) pdfDoc.infoDict.getMap().get(new PdfName(""))) != null) {
                return docName.getString();
            } else {
                return null;
            }
        } else if (!key.equalsIgnoreCase(PdfPen.decodeString("")) && !key.equalsIgnoreCase(PdfSearchElement.decodeString("")) && !key.equalsIgnoreCase(PdfPen.decodeString(""))) {
            if (!key.equalsIgnoreCase(PdfPen.decodeString("")) && !key.equalsIgnoreCase(PdfSearchElement.decodeString(""))) {
                if (key.equalsIgnoreCase(PdfPen.decodeString("")) || key.equalsIgnoreCase(PdfSearchElement.decodeString(""))) {
                    File file = null;
                    if (key.equalsIgnoreCase(PdfPen.decodeString(""))) {
                        if ((file = new File(pdfDoc.reader.getOutFilePath())) != null) {
                            String strDocName;
                            // The name is cut at its first dot, so "report.v2.pdf" becomes
                            // "report".
                            if ((strDocName = file.getName()) != null && strDocName.indexOf('.') != -1) {
                                strDocName = strDocName.substring(0, strDocName.indexOf('.'));
                            }
                            return strDocName;
                        }
                    } else if (key.equalsIgnoreCase(PdfSearchElement.decodeString(""))) {
                        if ((file = new File(pdfDoc.reader.getOutFilePath()).getAbsoluteFile()) != null) {
                            File tmpF = file.getParentFile();
                            return tmpF.getAbsolutePath();
                        }
                    }
                }
                return "";
            } else {
                File file = null;
                if (key.equalsIgnoreCase(PdfPen.decodeString(""))) {
                    // These keys read the reader's input file; a null input file yields null.
                    if ((file = pdfDoc.reader.inputFile) != null) {
                        String strDocName;
                        if ((strDocName = file.getName()) != null && strDocName.indexOf('.') != -1) {
                            strDocName = strDocName.substring(0, strDocName.indexOf('.'));
                        }
                        return strDocName;
                    }
                } else if (key.equalsIgnoreCase(PdfSearchElement.decodeString(""))) {
                    if ((file = pdfDoc.reader.inputFile.getAbsoluteFile()) != null) {
                        File tmpF = file.getParentFile();
                        return tmpF.getAbsolutePath();
                    }
                }
                return null;
            }
        } else {
            File file = null;
            // Mode 1 takes the writer's output file and mode 2 the reader's output path; any other
            // mode, or a missing writer or reader, leaves the file null and the method returns
            // null.
            if (pdfDoc.mode == 1 && pdfDoc.writer != null) {
                file = pdfDoc.writer.getOutputFile();
            } else if (pdfDoc.mode == 2 && pdfDoc.reader != null) {
                file = new File(pdfDoc.reader.getOutFilePath());
            }
            if (file != null) {
                if (key.equalsIgnoreCase(PdfSearchElement.decodeString(""))) {
                    return (file.getName());
                } else if (key.equalsIgnoreCase(PdfPen.decodeString(""))) {
                    // Paths are escaped with PdfString.escape before being used as PDF string
                    // text, but the bare file name is returned unescaped.
                    return (PdfString.escape(file.getPath()));
                } else if (key.equalsIgnoreCase(PdfSearchElement.decodeString(""))) {
                    if (file.getParentFile() != null) {
                        return (PdfString.escape(file.getParentFile().getPath()));
                    } else {
                        return null;
                    }
                }
            }
            return null;
        }
    }

    static boolean containsPlaceholder(String strText) {
        if (placeholderPattern.matcher(strText).find()) {
            return true;
        } else {
            return false;
        }
    }

    static boolean containsFontTag(String strText) {
        if (fontTagPattern.matcher(strText).find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for a zero-length string.
     */
    private static boolean isEmptyString(String inputStr) {
        return inputStr.length() - 1 < 0 ? true : false;
    }

    /**
     * Returns runs in document order: text before each tag with a null font, the tag's body (group
     * 26) with its font, and finally the text after the last tag with a null font.
     */
    static ArrayList parseRuns(String strText) throws IOException, PdfException {
        Matcher matcher = fontTagPattern.matcher(strText);
        ArrayList runs = new ArrayList();
        StringBuffer stringBefFontTag;
        while (matcher.find()) {
            // Each tag can carry up to four key/value pairs, in groups 3/6, 9/12, 15/18 and 21/24;
            // a pair is applied only when both parts are non-empty.
            if (matcher.group(3) != null && matcher.group(6) != null && !matcher.group(3).equals("") && !matcher.group(6).equals("")) {
                setFontSetting(matcher.group(3), matcher.group(6));
            }
            if (matcher.group(9) != null && matcher.group(12) != null && !matcher.group(9).equals("") && !matcher.group(12).equals("")) {
                setFontSetting(matcher.group(9), matcher.group(12));
            }
            if (matcher.group(15) != null && matcher.group(18) != null && !matcher.group(15).equals("") && !matcher.group(18).equals("")) {
                setFontSetting(matcher.group(15), matcher.group(18));
            }
            if (matcher.group(21) != null && matcher.group(24) != null && !matcher.group(21).equals("") && !matcher.group(24).equals("")) {
                setFontSetting(matcher.group(21), matcher.group(24));
            }
            stringBefFontTag = new StringBuffer();
            // The buffer is new for each match, so appendReplacement with an empty replacement
            // captures exactly the text between the previous tag and this one.
            matcher.appendReplacement(stringBefFontTag, "");
            runs.add(new Object[]{stringBefFontTag.toString(), null});
            PdfFont font;
            int size = 10;
            // The size setting must hold a decimal integer by this point, because Integer.valueOf
            // throws NumberFormatException otherwise; it starts empty, so some tag must have set
            // it first.
            if (Integer.valueOf(fontSizeSetting) != null) {
                size = Integer.valueOf(fontSizeSetting);
            }
            int fontStyle;
            if (fontBoldSetting.equalsIgnoreCase(PdfPen.decodeString(""))) {
                fontStyle = 1;
            } else {
                fontStyle = 0;
            }
            font = PdfFont.create(fontNameSetting, size, fontStyle);
            // The colour must be at least six hex digits read in pairs, so "FF8000" gives red 255,
            // green 128 and blue 0.
            StringBuffer hex = new StringBuffer(colorHexSetting);
            int red = Integer.valueOf((String) hex.subSequence(0, 2), 16);
            int green = Integer.valueOf((String) hex.subSequence(2, 4), 16);
            int blue = Integer.valueOf((String) hex.subSequence(4, 6), 16);
            font.setColor(new Color(red, green, blue));
            runs.add(new Object[]{matcher.group(26), font});
        }
        stringBefFontTag = new StringBuffer();
        matcher.appendTail(stringBefFontTag);
        runs.add(new Object[]{stringBefFontTag.toString(), null});
        return runs;
    }

    /**
     * Produces one tilde fewer than the input length, so "~~~" gives "~~" and a single character
     * gives "".
     */
    private static String tildes(String numTildes) {
        StringBuffer tildes = new StringBuffer();
        for (double i = 0; i < numTildes.length() - 1;) {
            tildes = tildes.append('~');
            i++;
        }
        return tildes.toString();
    }
}
