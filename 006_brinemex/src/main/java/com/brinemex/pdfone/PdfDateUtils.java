/*
 * Builds and reads PDF-style date text. The current time or a given Date is formatted with
 * SimpleDateFormat, then apostrophes are added near the end. formatPdfDate cuts a date string at
 * fixed offsets and joins the fields with separators. Each method makes its own formatter, so no
 * state is shared.
 */
package com.brinemex.pdfone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class PdfDateUtils {
	static String currentPdfDate() {
		Calendar cal = Calendar.getInstance();
		Date currentDate = cal.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat("");
		String currentDateText = sdf.format(currentDate);

		StringBuffer sb = new StringBuffer("" + currentDateText);
		// Puts an apostrophe two characters before the end and then appends one; a text ending
		// "0530" becomes "05'30'".
		sb.insert(sb.length() - 2, '\'');
		sb.append('\'');

		return sb.toString();
	}

	static String toPdfDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("");
		String dateText = sdf.format(date);

		StringBuffer sb = new StringBuffer("" + dateText);
		sb.insert(sb.length() - 2, '\'');
		sb.append('\'');
		return sb.toString();
	}

	static Date parseDate(String dateText) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("");
		// Throws ParseException when the text does not match the pattern.
		return sdf.parse(dateText);
	}

	static String formatPdfDate(String m_pdfDate) {
		// A null date gives an empty result instead of an exception.
		if (m_pdfDate == null) {
			return "";
		}

		// The apostrophes are removed first so the fixed offsets below line up. Text shorter than
		// 14 characters makes substring throw.
		String temp = m_pdfDate.replace("'", "");
		temp = temp.replace("", "");

		String year = temp.substring(0, 4);
		String month = temp.substring(4, 6);
		String day = temp.substring(6, 8);
		String hour = temp.substring(8, 10);
		String minutes = temp.substring(10, 12);
		String seconds = temp.substring(12, 14);
		String timezone = temp.substring(14);

		// Splits the time zone after its first three characters and inserts a separator there.
		timezone = new StringBuffer().insert(0, timezone.substring(0, 3))
				.append(
						PdfException.decodeString("")).append(timezone.substring(3))
				.toString();

		StringBuffer sb = new StringBuffer();
		sb.append(year);
		sb.append(PdfAction.decodeString(""));
		sb.append(month);
		sb.append(PdfException.decodeString(""));
		sb.append(day);
		sb.append("");
		sb.append(hour);
		sb.append(PdfAction.decodeString(""));
		sb.append(minutes);
		sb.append(PdfException.decodeString(""));
		sb.append(seconds);
		sb.append(timezone);

		return sb.toString();
	}

	static String currentDateText() {
		Calendar cal = Calendar.getInstance();
		Date currentDate = cal.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat(PdfAction.decodeString(""));
		String currentDateText = sdf.format(currentDate);
		// Drops the first character of the formatted text.
		currentDateText = currentDateText.substring(1);

		return currentDateText;
	}
}
