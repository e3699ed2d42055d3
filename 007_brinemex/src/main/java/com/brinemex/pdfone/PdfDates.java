/*
 * Converts between Date values and PDF-style date strings whose time-zone offset is split by
 * apostrophes. Formatting runs a SimpleDateFormat and then inserts the apostrophes. Parsing strips
 * a two-character prefix and the apostrophes, adjusts the zone marker or appends a default suffix,
 * and parses with a fresh SimpleDateFormat, giving null on failure. normalizePdfDate rebuilds a
 * compact date into separated fields.
 */
package com.brinemex.pdfone;


import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class PdfDates {    
    /**
     * Inserts an apostrophe before the last two characters and appends one at the end, so
     * formatted text ending in +0530 becomes +05'30'. The formatted text needs at least two
     * characters, or the insert index is negative.
     */
    static String formatPdfDate(final Date date) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(

                        "");

        StringBuffer dateTimeStringBuffer = new StringBuffer("" + dateTimeFormat.format(date));

        dateTimeStringBuffer = dateTimeStringBuffer.insert(dateTimeStringBuffer.length() - 2, SOFT_ELEMENT);  
        dateTimeStringBuffer = dateTimeStringBuffer.append(SOFT_ELEMENT);
        return dateTimeStringBuffer.toString();
    } 

    /**
     * After apostrophes are removed, the input needs 14 fixed-width digits plus an offset of at
     * least 3 characters; shorter input throws StringIndexOutOfBoundsException. Null gives an
     * empty string.
     */
    static String normalizePdfDate(String strDate) {         

        if(strDate == null)                        
            return "";                         
        strDate = strDate.replace("'", "");                                        

        strDate = strDate.replace("", ""); 


        String year = strDate.substring(0, 4);
        String month = strDate.substring(4, 6);
        String day = strDate.substring(6, 8);
        String hour = strDate.substring(8, 10);
        String minute = strDate.substring(10, 12);
        String second = strDate.substring(12, 14);
        String timeoffset = strDate.substring(14);

        // Splits the offset after its sign and hours, so +0530 becomes +05, then the separator,
        // then 30.
        timeoffset = timeoffset.substring(0, 3) + CacheFactory.E("") + timeoffset.substring(3);


        StringBuffer strBuff = new StringBuffer();                                             

        strBuff.append(year);
        strBuff.append(PdfByteOutputStream.decodeString(""));
        strBuff.append(month);
        strBuff.append(CacheFactory.E(""));
        strBuff.append(day);
        strBuff.append("");               
        strBuff.append(hour);
        strBuff.append(PdfByteOutputStream.decodeString(""));
        strBuff.append(minute);
        strBuff.append(CacheFactory.E(""));
        strBuff.append(second);
        strBuff.append(timeoffset);                                              
        return strBuff.toString();                      
    }    

    /**
     * Character code 39 is the apostrophe, the same character that normalizePdfDate strips.
     */
    private static final char SOFT_ELEMENT = 39;

    /**
     * Formats the current time and drops its first character; parsePdfDate appends the rest when
     * its text ends in the zone marker.
     */
    static String currentTimestamp() {           
        Date date = Calendar.getInstance().getTime();    
        DateFormat formatter = new SimpleDateFormat(PdfByteOutputStream.decodeString(""));
        final String dateTime = formatter.format(date);

        return dateTime.substring(1);
    }
    /**
     * Applies the same apostrophe insertion as formatPdfDate to the current time.
     */
    static String currentPdfDate() {
        Date date = Calendar.getInstance().getTime(); 
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(

                        "");

        StringBuffer dateTimeStringBuffer = new StringBuffer("" + dateTimeFormat.format(date));

        dateTimeStringBuffer = dateTimeStringBuffer.insert(dateTimeStringBuffer.length() - 2, SOFT_ELEMENT);  
        dateTimeStringBuffer = dateTimeStringBuffer.append(SOFT_ELEMENT);
        return dateTimeStringBuffer.toString();
    }     

    static Date parsePdfDate(String dateString) {
        if(dateString == null || dateString.length() == 0)
            return null;

        // Drops a two-character prefix; a one-character string throws here.
        dateString = dateString.substring(2);

        StringBuffer strBuffer = new StringBuffer();
        // Joins the text found before each apostrophe, so …+05'30' becomes …+0530.
        if( dateString.indexOf(SOFT_ELEMENT) != -1) {
            String dateText = dateString;
            int start, next;
            start = 0;
            while(true) {
                next = dateText.indexOf(SOFT_ELEMENT, start);
                if(next == -1) break; 
                dateText = dateString;
                strBuffer.append(dateText.substring(start, next));
                start = next + 1;
            }
        } else
            strBuffer = strBuffer.append(dateString.toString());

        // When the marker is present, every Z becomes +. When neither the marker nor the default
        // suffix is present, the default suffix is appended.
        if(strBuffer.indexOf(CacheFactory.E("")) != -1) { 
            String dateText = strBuffer.toString();
            dateText = dateText.replace('Z', '+');
            strBuffer.delete(0, strBuffer.length());
            strBuffer.append(dateText.toString());
        } else if( strBuffer.indexOf(PdfByteOutputStream.decodeString("")) == -1 && strBuffer.indexOf(CacheFactory.E("")) == -1)                                                                   
            strBuffer.append(PdfByteOutputStream.decodeString(""));

        // Text that ends in the marker gets the current timestamp, minus its first character,
        // appended before parsing.
        if( strBuffer.toString().endsWith(CacheFactory.E(""))) {
            dateString = currentTimestamp();
            strBuffer.append(dateString);
        }

        // Any ParseException yields null, the same result as null or empty input.
        Date date = null;
        try {
            date = parseDateStrict(strBuffer.toString());                
        } catch (ParseException e) {
            date = null;
        }
        return date;
    }    

    /**
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
     * threads.
     */
    private static Date parseDateStrict(String dateStr) throws ParseException        
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(

                            "");

        return dateFormat.parse(dateStr);        
    }
}
