/*
 * Expands markup in text meant for a PDF page. Font tags of the form <%font key='value'
 * ...%>body</font> split a string into runs, each paired with a PdfFont. Placeholders such as
 * <%pageNo%> or <%Date 'pattern'%> become document facts, dates or text from a custom handler. All
 * state is static: font settings set by a tag carry over to later tags and later calls, and
 * pageOverride, set only for the length of replacePlaceholdersForPage, picks the page that
 * page-related placeholders describe.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PdfTextParser {

    /**
     * Allows up to four key='value' attributes; their keys and values land in groups 3/6, 9/12,
     * 15/18 and 21/24, and group 26 holds the body up to </font>, which cannot contain '<'.
     */
    private final static Pattern fontTagPattern =
            Pattern.compile("<%\\s*(font)\\s*(([a-zA-Z]*)\\s*=\\s*((')([^']*)(')))?" +
                    "\\s*(([a-zA-Z]*)\\s*=\\s*((')([^']*)(')))?" +
                    "\\s*(([a-zA-Z]*)\\s*=\\s*((')([^']*)(')))?" +
                    "\\s*(([a-zA-Z]*)\\s*(=)\\s*(')([^']*)('))?" +
                    "\\s*%>([^<]*)(</font>)",
                    Pattern.CASE_INSENSITIVE);

    /**
     * Group 1 holds any leading tildes (possibly empty), group 2 the name, and group 5 the
     * optional quoted argument.
     */
    private final static Pattern placeholderPattern =
            Pattern.compile("([~]*)<%\\s*([^\\s]*?)\\s*((')([^']*)('))?\\s*%>",
                    Pattern.CASE_INSENSITIVE);

    /**
     * Defaults used until a tag sets them; they are never reset, so a later tag without a size
     * keeps the size set by an earlier tag.
     */
    private static String fontFile = "Arial";
    private static String fontColor = "000000";
    private static String fontSizeSetting = "10";
    private static String fontEncoding = "";

    /**
     * 0 means no override, so the last page is used.
     */
    private static int pageOverride = 0;

    /**
     * Returns on the first match; the loop body never repeats.
     */
    static boolean hasFontTag(String inputText) {
        Matcher matcher = fontTagPattern.matcher(inputText);
        while (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Keys match case-insensitively; any other key is ignored.
     */
    private static void setFontProperty(String key, String value) {
        if (key.equalsIgnoreCase("file")) {
            fontFile = value;
        } else if (key.equalsIgnoreCase("color")) {
            fontColor = value;
        } else if (key.equalsIgnoreCase("size")) {
            fontSizeSetting = value;
        } else if (key.equalsIgnoreCase("encoding")) {
            fontEncoding = value;
        }
    }

    /**
     * Returns Object[] pairs of {text, font}: the text before each tag with null, the tag body
     * with the font built for it, and finally the text after the last tag with null. Example:
     * "A<%font size='12'%>B</font>C" gives {"A", null}, {"B", font of size 12}, {"C", null}; text
     * without tags yields one pair holding the whole string.
     */
    static ArrayList parseFontTags(String inputText) throws IOException, PdfException {

        Matcher matcher = fontTagPattern.matcher(inputText);
        ArrayList result = new ArrayList();

        while (matcher.find()) {

            // An attribute counts only when both its key and its value are non-empty.
            if (matcher.group(3) != null)
                if ((matcher.group(6) != null) &&
                        (!matcher.group(3).equals("")) &&
                        (!matcher.group(6).equals(""))) {
                    setFontProperty(matcher.group(3), matcher.group(6));
                }
            if (matcher.group(9) != null)
                if ((matcher.group(12) != null) &&
                        (!matcher.group(9).equals("")) &&
                        (!matcher.group(12).equals(""))) {
                    setFontProperty(matcher.group(9), matcher.group(12));
                }
            if (matcher.group(15) != null)
                if ((matcher.group(18) != null) &&
                        (!matcher.group(15).equals("")) &&
                        (!matcher.group(18).equals(""))) {
                    setFontProperty(matcher.group(15), matcher.group(18));
                }
            if (matcher.group(21) != null)
                if ((matcher.group(24) != null) &&
                        (!matcher.group(21).equals("")) &&
                        (!matcher.group(24).equals(""))) {
                    setFontProperty(matcher.group(21), matcher.group(24));
                }

            StringBuffer sb = new StringBuffer();
            // A fresh buffer and an empty replacement capture exactly the text between the
            // previous tag and this one.
            matcher.appendReplacement(sb, "");

            Object[] tmp = {sb.toString(), null};
            result.add(tmp);


            int fontSize = 0;
            // Integer.valueOf throws NumberFormatException for a non-numeric size and never
            // returns null.
            if (Integer.valueOf(fontSizeSetting) != null)
                fontSize = Integer.valueOf(fontSizeSetting).intValue();
            else
                fontSize = 10;

            boolean unicode;
            // "UTF_16BE" in any case selects 1 as the third argument of PdfFont.create, anything
            // else 0.
            if (fontEncoding.equalsIgnoreCase("UTF_16BE"))
                unicode = true;
            else
                unicode = false;

            PdfFont font = PdfFont.create(fontFile,
                    fontSize, (unicode ? 1 : 0));


            String currentElement;
            StringBuffer sbHex = new StringBuffer(fontColor);

            // The color must be at least six hex digits, read as RRGGBB: "FF8000" gives r 255, g
            // 128, b 0; a shorter string makes subSequence throw.
            int r = (Integer.valueOf(currentElement =
                    sbHex.subSequence(0, 2).toString(), 16)).intValue();
            int g = (Integer.valueOf(currentElement =
                    sbHex.subSequence(2, 4).toString(), 16)).intValue();
            int b = (Integer.valueOf(currentElement =
                    sbHex.subSequence(4, 6).toString(), 16)).intValue();

            font.setColor(new Color(r, g, b));

            Object[] tmpFont = {matcher.group(26), font};
            result.add(tmpFont);
        }

        StringBuffer sb = new StringBuffer();
        matcher.appendTail(sb);
        Object[] tmp = {sb.toString(), null};
        result.add(tmp);

        return result;
    }

    static boolean hasPlaceholder(String inputText) {

        Matcher matcher = placeholderPattern.matcher(inputText);
        while (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Each match is replaced in turn: Date formats the current time with the quoted pattern, other
     * names go to resolvePlaceholder, and a handler, if given, supplies text when that returns "".
     * Example: with 5 pages and no override, "Page <%pageNo%> of <%PageCount%>" becomes "Page 5 of
     * 5".
     */
    static String replacePlaceholders(String inputText, PdfStdDocument doc,
                                      PdfCustomPlaceholderHandler placeholderHandler)
            throws IOException, PdfException {

        StringBuffer result = new StringBuffer();
        String repl = null;

        Matcher matcher = placeholderPattern.matcher(inputText);

        while (matcher.find()) {

            if (matcher.group(2).equalsIgnoreCase("Date")) {
                String pattern = matcher.group(5);
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf;
                if (pattern != null && !pattern.equals(""))
                    sdf = new SimpleDateFormat(pattern);
                else sdf = new SimpleDateFormat();
                repl = sdf.format(cal.getTime());
            } else {
                repl = resolvePlaceholder(matcher.group(2), doc);
            }

            // Only "" (an unknown name) reaches the handler; null, meaning a known placeholder
            // with no value such as an empty Author, skips it and becomes "".
            if ((placeholderHandler != null) && (repl != null)) {
                if (repl.equals("")) {
                    repl = placeholderHandler.onCustomPlaceHolder(matcher.group(2),
                            (PdfDocument) doc, currentPageNumber(doc));
                }
            }
            if (repl == null)
                repl = "";

            // Group 1 always takes part in the match, holding "" when there are no tildes.
            if ((matcher.group(1) == null) || matcher.group(1).equals("")) {
                // Backslashes and dollar signs are quoted because appendReplacement treats them specially.
                matcher.appendReplacement(result,
                        Matcher.quoteReplacement(repl));
            } else {
                // leading tildes escape the placeholder: one tilde is dropped
                // and the tag is kept as literal text
                String tmp = matcher.group(1);
                int length = tmp.length();


                boolean tmpBoolean = false;
                {
                    tmpBoolean = isEmpty(tmp);
                }
                if (tmpBoolean) {
                    matcher.appendReplacement(result,
                            (tildePrefix(matcher.group(1))) + repl);
                } else {
                    // Example: "~~<%pageNo%>" becomes "~<%pageNo%>"; the value and any handler
                    // call above still happen but their result is discarded.
                    matcher.appendReplacement(result, Matcher.quoteReplacement(
                            (tildePrefix(matcher.group(1))) +
                                    (substringFrom(matcher.group(0),
                                            matcher.group(1).length()))));
                }
            }
        }
        matcher.appendTail(result);

        return result.toString();
    }

    /**
     * Sets the static override for one call and restores 0 afterwards, so placeholders in this
     * text describe the given page instead of the last one.
     */
    static String replacePlaceholdersForPage(String inputText, PdfStdDocument doc,
                                             int pageOverride,
                                             PdfCustomPlaceholderHandler placeholderHandler)
            throws IOException, PdfException {
        PdfTextParser.pageOverride = pageOverride;
        String outputText = replacePlaceholders(inputText, doc, placeholderHandler);
        PdfTextParser.pageOverride = 0;
        return outputText;
    }

    /**
     * Same formatting as the Date branch: SimpleDateFormat with the pattern, or its default
     * pattern when the pattern is null or empty.
     */
    private static String formatDate(String pattern) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf;
        if (pattern != null && !pattern.equals(""))
            sdf = new SimpleDateFormat(pattern);
        else sdf = new SimpleDateFormat();
        return sdf.format(cal.getTime());
    }

    /**
     * Names compare case-insensitively, and "pageNum" is also trimmed. Unknown names return "",
     * while known names with no available value return null.
     */
    private static String resolvePlaceholder(String placeholder,
                                             PdfStdDocument doc) throws PdfException, IOException {
        String repl = null;
        int pageNumber = currentPageNumber(doc);

        // pageWidth and pageHeight read the page chosen by currentPageNumber.
        if (placeholder.equalsIgnoreCase("pageNo")
                || placeholder.trim().equalsIgnoreCase("pageNum"))
            repl = new Integer(pageNumber).toString();
        else if (placeholder.equalsIgnoreCase("PageCount"))
            repl = new Integer(doc.getPageCount()).toString();
        else if (placeholder.equalsIgnoreCase("pageWidth"))
            repl = String.valueOf(doc.getPage(pageNumber).getWidth());
        else if (placeholder.equalsIgnoreCase("pageHeight"))
            repl = String.valueOf(doc.getPage(pageNumber).getHeight());
        else if (placeholder.equalsIgnoreCase("Author")) {
            String str;
            if ((str = doc.getAuthor()).equals(""))
                repl = null;
            else
                repl = str;
        } else if (placeholder.equalsIgnoreCase("Filename")
                || placeholder.equalsIgnoreCase("Path")
                || placeholder.equalsIgnoreCase("FilePath")) {
            File file = null;
            // A loaded document names the file it was read from; a document being written has
            // no file yet, so the result is null.
            if (doc.mode == PdfStdDocument.MODE_READING && doc.reader != null)
                file = doc.reader.inputFile;

            // Path gives the parent directory and stays null when the file has none; FilePath and
            // Path pass through PdfString.escape, Filename does not.
            if (file != null) {
                if (placeholder.equalsIgnoreCase("Filename"))
                    repl = file.getName();
                else if (placeholder.equalsIgnoreCase("FilePath"))
                    repl = PdfString.escape(file.getPath());
                else if (placeholder.equalsIgnoreCase("Path")) {
                    if (file.getParentFile() != null)
                        repl = PdfString.escape(file.getParentFile().getPath());
                }
            }
        } else if (placeholder.equalsIgnoreCase("InputFileName") ||
                placeholder.equalsIgnoreCase("InputFilePath")) {
            File file = null;
            if (placeholder.equalsIgnoreCase("InputFileName")) {

                if ((file = doc.reader.inputFile) != null) {
                    String fileName;
                    // Cuts at the first dot: "report.v2.pdf" gives "report".
                    if ((fileName = file.getName()) != null && fileName.indexOf('.') >= 0)
                        fileName = fileName.substring(0, fileName.indexOf('.'));
                    repl = fileName;
                }
            } else {
                // Returns the absolute directory holding the input file, not the file itself.
                if ((placeholder.equalsIgnoreCase("InputFilePath"))
                        && ((file = doc.reader.inputFile.getAbsoluteFile()) != null))
                    repl = file.getParentFile().getAbsolutePath();
            }
        } else if (placeholder.equalsIgnoreCase("OutputFileName") ||
                placeholder.equalsIgnoreCase("OutputFilePath")) {
            File file = null;
            if (placeholder.equalsIgnoreCase("OutputFileName")) {

                // The name comes from the reader's output path and is trimmed at the first dot the
                // same way.
                file = new File(doc.reader.getOutFilePath());
                String fileName;
                if ((fileName = file.getName()) != null && fileName.indexOf('.') >= 0)
                    fileName = fileName.substring(0, fileName.indexOf('.'));
                repl = fileName;
            } else {
                if ((placeholder.equalsIgnoreCase("OutputFilePath"))
                        && ((file = new File(
                        doc.reader.getOutFilePath()).getAbsoluteFile()) != null))
                    repl = file.getParentFile().getAbsolutePath();
            }
        } else {
            repl = "";
        }
        return repl;
    }

    /** The page the text is for: the override, else the last page of the document. */
    private static int currentPageNumber(PdfStdDocument doc) {
        return pageOverride != 0 ? pageOverride : doc.getPageCount();
    }

    /**
     * True only for a zero-length string.
     */
    private static boolean isEmpty(String str) {
        return (str.length() - 1 >= 0) ? false : true;
    }

    /**
     * Returns one tilde fewer than it is given: "~~~" gives "~~", and "~" or "" gives "".
     */
    private static String tildePrefix(String tildeStr) {
        StringBuffer tildeWrite = new StringBuffer();
        for (double k = 0; k < tildeStr.length() - 1; k++)
            tildeWrite = tildeWrite.append('~');

        return tildeWrite.toString();
    }

    /**
     * Copies from index to the end, like substring(index); an index at or past the end gives "".
     */
    private static String substringFrom(String str, int index) {
        StringBuffer retStr = new StringBuffer();
        for (int k = index; k < str.length(); k++)
            retStr = retStr.append(str.charAt(k));

        return retStr.toString();
    }
}
