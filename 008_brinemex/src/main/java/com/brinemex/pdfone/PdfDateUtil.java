/*
 * Converts between PDF-style date strings and Java dates, mainly by fixed character positions and
 * `SimpleDateFormat`. `normalizePdfDate` cuts a compact date into fields and rejoins them with
 * separators. The other methods format or parse with `SimpleDateFormat`, and two of them wrap the
 * last two characters of the result in apostrophes.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.TtcReader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class PdfDateUtil {

	/**
	 * A null input returns an empty string. After apostrophes are removed, the input must hold at
	 * least 17 characters: 14 fixed digits for year, month, day, hour, minute and second, followed
	 * by a zone whose first three characters are split from the rest.
	 */
	static String normalizePdfDate(String pdfDate) {
        if(pdfDate == null) {
            return "";
        }
		pdfDate = pdfDate.replace("'", "");
		pdfDate = pdfDate.replace("", "");
        String year = pdfDate.substring(0,4);
        String month = pdfDate.substring(4,6);
        String day = pdfDate.substring(6,8);
        String hour = pdfDate.substring(8,10);
        String minute = pdfDate.substring(10,12);
		String second = pdfDate.substring(12,14);
		String substringedTimeZone = pdfDate.substring(14);
		// For a zone written as +05'30', the removed apostrophes leave +0530, so `hourTZ` is "+05"
		// and `minuteTZ` is "30".
		String hourTZ = substringedTimeZone.substring(0,3);
		String minuteTZ = substringedTimeZone.substring(3);
		String timeZone = new StringBuffer().insert(0, hourTZ).append(TtcReader.decode("")).append(minuteTZ).toString();
		StringBuffer buffer = new StringBuffer();
        buffer.append(year);
        buffer.append(PdfExtGraphicState.unscramble(""));
        buffer.append(month);
        buffer.append(TtcReader.decode(""));
        buffer.append(day);
        buffer.append("");
        buffer.append(hour);
        buffer.append(PdfExtGraphicState.unscramble(""));
        buffer.append(minute);
		buffer.append(TtcReader.decode(""));
		buffer.append(second);
		buffer.append(timeZone);
        return buffer.toString();
    }

	static String currentTimestamp() {
		Date d = Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat(PdfExtGraphicState.unscramble(""));
		// Drops the first character of the formatted text.
		return sdf.format(d).substring(1);
	}
	
	static Date parseDate(String sDate) throws ParseException {
		// Throws `ParseException` when the text does not match the pattern.
		return new SimpleDateFormat("").parse(sDate);
	}
	
	static String currentDateLiteral() {
		Date d = Calendar.getInstance().getTime();
		String sDate = new SimpleDateFormat("").format(d);
		sDate = new StringBuffer().insert(0, "").append(sDate).toString(); 
		StringBuffer sb = new StringBuffer(sDate);
		// Inserting before the last two characters and then appending means text ending in +0530
		// ends in +05'30'.
		sb.insert(sb.length()-2, '\'');
		sb.append('\'');
		return sb.toString();
	}
	
	static String toPdfDate(Date d) {
		String sDate = new SimpleDateFormat("").format(d);
		sDate = new StringBuffer().insert(0, "").append(sDate).toString(); 
		StringBuffer sb = new StringBuffer(sDate);
		sb.insert(sb.length()-2, '\'');
		sb.append('\'');
		return sb.toString();		
	}
}
