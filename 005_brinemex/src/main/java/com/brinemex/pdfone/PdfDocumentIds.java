/*
 * Converts between Date values and date strings in the PDF style, with every method static and
 * each building its own SimpleDateFormat, so no state is shared between calls. Formatting prints a
 * date, then inserts an apostrophe before the last two characters and appends one at the end.
 * Parsing reverses this: it drops the first two characters, strips the apostrophes, adjusts the
 * time-zone marker, may append the current zone offset, and parses the rest. normalizePdfDate
 * slices a compact date at fixed positions and rejoins the fields with separators.
 */
package com.brinemex.pdfone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class PdfDocumentIds {

    /**
     * Formats the current time, then wraps the last two characters in apostrophes, so a formatted
     * "abc0530" is returned as "abc05'30'".
     */
    static String currentPdfDate() {
        SimpleDateFormat f = new SimpleDateFormat("");
        Date currentTime = Calendar.getInstance().getTime();
        StringBuffer timestamp = new StringBuffer("" + f.format(currentTime));
        timestamp.insert(timestamp.length() - 2, '\'');
        timestamp.append('\'');
        return timestamp.toString();
    }

    private static Date parseDate(String strDate) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("");
        return f.parse(strDate);
    }

    /**
     * Same apostrophe wrapping as currentPdfDate, applied to the given date instead of the current
     * time.
     */
    static String formatPdfDate(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("");
        String formatedDate = f.format(date);
        StringBuffer timestamp = new StringBuffer("" + formatedDate);
        timestamp.insert(timestamp.length() - 2, '\'');
        timestamp.append('\'');
        return timestamp.toString();
    }

    /**
     * Returns null for null or empty input and whenever the cleaned text fails to parse, so
     * callers get no ParseException.
     */
    static Date parsePdfDate(String pdfDate) {
        if (pdfDate == null || pdfDate.length() == 0) {
            return null;
        }
        // just care only about getting the date at any cost
        pdfDate = pdfDate.substring(2);
        StringBuffer dateWithoutQuotes = new StringBuffer();
        if (pdfDate.indexOf("'") != -1) {
            // has quotes in it; text after the last quote is dropped
            int start = 0;
            int pos;
            // Each quote ends a segment that is kept, so "a'b'c" yields "ab".
            while ((pos = pdfDate.indexOf("'", start)) != -1) {
                dateWithoutQuotes.append(pdfDate.substring(start, pos));
                start = pos + 1;
            }
        } else {
            // doesn't have quotes in it
            dateWithoutQuotes = dateWithoutQuotes.append(pdfDate.toString());
        }
        // A string that contains the first marker gets each 'Z' turned into '+'; one that contains
        // neither marker has the second marker appended.
        if (dateWithoutQuotes.indexOf(PdfCell.decodeString("")) != -1) {
            String cloned = dateWithoutQuotes.toString().replace('Z', '+');
            dateWithoutQuotes.delete(0, dateWithoutQuotes.length());
            dateWithoutQuotes.append(cloned.toString());
        } else if (dateWithoutQuotes.indexOf(PdfFileAttachment.decodeString("")) != -1 || dateWithoutQuotes.indexOf(PdfCell.decodeString("")) != -1) {
            // nothing to do
        } else {
            dateWithoutQuotes.append(PdfFileAttachment.decodeString(""));
        }
        // When the text ends with the marker, the current zone offset from timezoneOffset is
        // appended so the parser has a complete offset.
        if (dateWithoutQuotes.toString().endsWith(PdfCell.decodeString(""))) {
            dateWithoutQuotes.append(timezoneOffset());
        }

        Date date = null;
        try {
            date = PdfDocumentIds.parseDate(dateWithoutQuotes.toString());
        } catch (ParseException ex) {
            return null;
        }
        return date;
    }

    /**
     * Null returns an empty string; any other input must hold at least 17 characters after
     * apostrophes are removed, or the fixed substring calls throw StringIndexOutOfBoundsException.
     */
    static String normalizePdfDate(String pdfOrTxtDate) {
        if (pdfOrTxtDate == null) {
            return "";
        }
        pdfOrTxtDate = pdfOrTxtDate.replace("'", "");
        pdfOrTxtDate = pdfOrTxtDate.replace("", "");
        String normalized = new String(); // pdf date  string
        // Fixed slices read "YYYYMMDDHHmmSS" and then the offset, so "YYYYMMDDHHmmSS+HHmm" splits
        // into "+HH" and "mm".
        String year = pdfOrTxtDate.substring(0, 4);
        String month = pdfOrTxtDate.substring(4, 6);
        String day = pdfOrTxtDate.substring(6, 8);
        String hour = pdfOrTxtDate.substring(8, 10);
        String min = pdfOrTxtDate.substring(10, 12);
        String sec = pdfOrTxtDate.substring(12, 14);
        String offset1 = pdfOrTxtDate.substring(14);
        String hour1 = offset1.substring(0, 3);
        String min1 = offset1.substring(3);
        // The sign and hour of the offset are joined to its minutes by a separator.
        hour1 = hour1.substring(0, 3) + PdfFileAttachment.decodeString("") + min1.substring(0);
        StringBuffer pdfDate = new StringBuffer();
        pdfDate.append(year);
        pdfDate.append(PdfCell.decodeString(""));
        pdfDate.append(month);
        pdfDate.append(PdfFileAttachment.decodeString(""));
        pdfDate.append(day);
        pdfDate.append("");
        pdfDate.append(hour);
        pdfDate.append(PdfCell.decodeString(""));
        pdfDate.append(min);
        pdfDate.append(PdfFileAttachment.decodeString(""));
        pdfDate.append(sec);
        pdfDate.append(hour1);
        normalized = pdfDate.toString();
        return normalized;
    }

    /**
     * Formats the current time and drops its first character, so the result depends on the default
     * time zone at the moment of the call.
     */
    static String timezoneOffset() {
        SimpleDateFormat format = new SimpleDateFormat(PdfCell.decodeString(""));
        Date currentTime = Calendar.getInstance().getTime();
        String timestamp = format.format(currentTime);
        return timestamp.substring(1);
    }

}
