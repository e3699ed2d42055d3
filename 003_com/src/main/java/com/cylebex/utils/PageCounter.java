package com.cylebex.utils;

import com.cylebex.bridge.ConversionBridge;
import com.brinemex.pdfone.PDFOne;
import com.brinemex.pdfone.PdfDocument;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;

import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Class to count PDF document pages
 */
public final class PageCounter {
    private final static String
          COUNT_SUFFIX = "<<"
        , PAGES_KEY1 = "/Type/Pages"
        , PAGES_KEY2 = "/Type /Pages"
        , COUNT_NODE = "/Count"
        , ROOT_NODE = "Pages::"
        , COUPLE_TRAIL = ">>"
        , PARENT_NODE = "/Parent"
        , EMPTY = ""
    ;

    private static int
        cNl   = COUNT_NODE.length()
    ;

    public Exception lastError = null;

    static {
        ROOT_NODE.length();
        PDFOne.activate(ConfigHolder.pdfOneLicenseKey, ConfigHolder.pdfOneActivationKey);
    }

    protected PageCounter() {}

    @SuppressWarnings("unused")
    public PageCounter(ConversionBridge conversion) {}

    /**
     * Get page count of a pdf document
     *
     * @param fileName full path to a pdf document
     * @return page count or error code(-1) on error
     */
    public final long getPageCount(final String fileName) {

        /**
         * 3 count page mechanisms,
         * if method has failed to obtain result,
         * it shall return 0 or -1
         */
        long
            result
            ;

        // The PdfOne library is tried first. The raw text scan and PDFBox are fallbacks, used only
        // when the earlier step gives no positive count.
        result = countWithPdfOne(fileName);

        // A result of 0 or below means the step failed: 0 is "no count found" and -1 is an error.
        if(result <= 0) {
            result = scanForPageCount(fileName, PAGES_KEY1);

            // The spaced key variant is scanned only when nothing was found (0). An I/O error (-1)
            // skips straight to PDFBox.
            if (result == 0) {
                result = scanForPageCount(fileName, PAGES_KEY2);
            }
        }

        if (result <= 0) {
            result = countWithPdfBox(fileName);
        }

        return result;
    }

    /**
     * Scan pdf file for page count
     *
     * @param fileName full path to a pdf document
     * @param entryKey identifier to scan page count
     * @return page count, 0 if none was found, or error code(-1) on error
     */
    private long scanForPageCount(final String fileName, final String entryKey) {
        final long
            ERROR_CODE = -1
        ;

        FileReader
            fr = null
        ;

        int
            read = 0
           ,pos  = 0
           ,lPos = 0
           ,start = 0
           ,prevStart = 0
           ,end = 0
           ,countPos = 0
        ;

        char
            ch = 0
        ;

        char[]
            buff = null
        ;

        File
            f = null
        ;

        StringBuffer
            sb = null
           ,totalBuffer = null
        ;

        StringBuilder
            allKeys = new StringBuilder()
        ;

        String
            value = null
           ,currentStr = null
           ,nTrail = null
           ,innerStr = null
           ,lastValue = null
        ;

        long
            result = 0
           ,size = 0
        ;

        // The file is read in chunks of 1048576 chars (1 MiB).
        final int
            BUFF_SIZE = 1048576
           ,KEY_LENGTH = entryKey.length()
        ;

        final String
            TERMINATOR = COUPLE_TRAIL
        ;

        IndexFinder indexFinder = null;

        try {
            f = new File(fileName);
            size = f.length();

            // The shortest entry the scan can match. For "/Type/Pages" this is
            // "<</Type/Pages/Count>>", 21 chars, so a file of 21 bytes or fewer returns 0 without
            // being read.
            allKeys
                .append(COUNT_SUFFIX)
                .append(entryKey)
                .append(COUNT_NODE)
                .append(TERMINATOR);

            // too small to hold a pages entry with a count
            if (size <= allKeys.length()) {
                return result;
            }

            buff = new char[BUFF_SIZE];
            fr = new FileReader(f);
            indexFinder = new IndexFinder();

            while ((read = fr.read(buff, 0, BUFF_SIZE)) >= 0) {
                value = new String(buff, 0, read);

                if (nTrail != null) { // add trailing of previously buffered string
                    (totalBuffer = new StringBuffer(nTrail)).append(value);
                    value = totalBuffer.toString();
                }

                try {
                    // The last KEY_LENGTH chars are kept and prefixed to the next chunk, so a key
                    // split across two reads is still found. When the chunk is shorter than the
                    // key, substring throws and the earlier trail is kept.
                    nTrail = value.substring(value.length() - KEY_LENGTH);
                } catch (Exception err) {}

                lPos = 0; // start of the current search range
                pos = indexFinder.indexOf(value, 0, entryKey); // inner index

                while (pos != -1) {
                    currentStr = EMPTY;

                    // find start of pages entry
                    innerStr = value.substring(lPos, pos);
                    // The start is relative to lPos, which is why the entry is cut from lPos +
                    // start below.
                    start = innerStr.lastIndexOf(COUNT_SUFFIX);
                    // find end of pages entry
                    end = indexFinder.indexOf(value, pos, COUPLE_TRAIL);

                    // When "<<" is not before the key in this chunk, the entry may have opened in
                    // the previous chunk. That tail is prepended. Without any "<<" the match is
                    // skipped.
                    if (start == -1 && lastValue != null) {
                        // the entry may have started in the previous read
                        if ((prevStart = lastValue.lastIndexOf(COUNT_SUFFIX)) == -1) {
                            lPos = pos + KEY_LENGTH;
                            pos = indexFinder.indexOf(value, lPos, entryKey); // search for another node
                            continue;
                        }
                        currentStr = lastValue.substring(prevStart);
                    }

                    // A missing start defaults to the beginning of the search range.
                    start = start == -1 ? 0 : start;

                    // When no ">>" follows the key, the whole chunk becomes the trail so the entry
                    // can be completed on the next read.
                    if (end == -1) {
                        // entry is not closed within this buffer, carry the whole buffer over
                        nTrail = value;
                        break;
                    }

                    // get entire entry from start to end determined by indexes
                    currentStr = currentStr + value.substring(lPos + start, end);

                    // a node with a parent is not the root pages node,
                    // continue scan for count value in that case
                    if (indexFinder.indexOf(currentStr, PARENT_NODE) <= 0
                            && (countPos = indexFinder.indexOf(currentStr, COUNT_NODE)) >= 0) {
                        sb = new StringBuffer();
                        // Skips "/Count" and the one char after it. In "/Count 12", countPos lands
                        // on '1'.
                        countPos = countPos + cNl + 1;

                        // Digits are collected and spaces or line breaks are skipped. Any other
                        // char ends the number, so "/Count 1 2>>" reads as 12.
                        while (countPos < currentStr.length()) {
                            if ((ch = currentStr.charAt(countPos)) >= '0' && ch <= '9') { // between 0 and 9
                                sb.append(ch);
                            } else if (ch != ' ' && ch != '\n' && ch != '\r') {
                                break;
                            }

                            countPos++;
                        }

                        // With no digits the parse fails and result keeps its prior value.
                        try { result = Long.parseLong(sb.toString()); }
                        catch(Exception e) {}

                        // The first positive count ends the scan. Later matches in the chunk are
                        // ignored.
                        if (result > 0) {
                            break;
                        }
                    }

                    lPos = pos + KEY_LENGTH;
                    pos = indexFinder.indexOf(value, lPos, entryKey); // search for another node
                }

                if (result > 0) {
                    break;
                }

                // Kept so an entry whose "<<" fell in this chunk can be rebuilt on the next one.
                lastValue = value;
            }

            fr.close();
        } catch (Exception e) {
            lastError = e;
            // Any exception makes the whole scan report -1 and keeps the cause in lastError.
            result = ERROR_CODE;
        } finally {
            try {
                fr.close();
            } catch(Exception e) {}
        }

        return result;
    }

    /**
     * Count with pdfOne java library
     *
     * @param fileName full path to a pdf document
     * @return page count or error code(-1) on error
     */
    private long countWithPdfOne(final String fileName) {
        final long
            ERROR_CODE = -1
        ;

        PdfDocument
            doc = null
        ;

        long
            count = 0
        ;

        try {
            doc = new PdfDocument();
            doc.load(fileName);
            // The document is closed only on success. On failure -1 is returned and the cause is
            // kept in lastError.
            count = doc.getPageCount();
            doc.close();
        } catch(Exception e) {
            e.printStackTrace();
            lastError = e;
            count = ERROR_CODE;
        }

        return  count;
    }

    /**
     * Count with pdf-box java library
     *
     * @param fileName full path to a pdf document
     * @return page count or error code(-1) on error
     */
    private long countWithPdfBox(final String fileName) {
        final int
            ERROR_CODE = -1
        ;

        BufferedInputStream
                is
        ;

        PDFParser
                parser
        ;

        PDDocument
                pd
        ;

        int
                num = 0
        ;

        try {
            is=new BufferedInputStream(new FileInputStream(fileName));
            parser = new PDFParser(is, null);
            parser.parse();
            pd = parser.getPDDocument();
            // Suppresses the warning for a document that is not explicitly closed, since closing
            // is done just below.
            pd.getDocument().setWarnMissingClose(false);
            num = (int)pd.getNumberOfPages();
            pd.close();
        } catch(Exception e) {
            lastError = e;
            num = ERROR_CODE;
        }

        return num;
    }
}
