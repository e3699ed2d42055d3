/*
 * Formats and parses dates with SimpleDateFormat, using the pattern given at each call site. A new
 * formatter is built on every call, so no formatter instance is shared between threads.
 */
package com.brinemex.pdfone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class SignatureInfo {

	static String formatTimestamp() {
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();

		SimpleDateFormat formatter = new SimpleDateFormat(
				PdfPagePresentation.m(""));
		// Drops the first character of the formatted text.
		return formatter.format(date).substring(1);
	}

	static java.util.Date parseDate(String dateStr) throws ParseException {
		SimpleDateFormat parser = new SimpleDateFormat("");

		return parser.parse(dateStr);
	}

	static String currentDateLiteral() {
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();

		SimpleDateFormat formatter = new SimpleDateFormat("");

		StringBuffer buff = new StringBuffer("" + formatter.format(date));

		// Inserts an apostrophe before the last two characters and appends another, so formatted
		// text ABCD becomes AB'CD'.
		buff.insert(buff.length() - 2, '\'');
		buff.append('\'');

		return buff.toString();
	}

	/**
	 * Applies the same apostrophe handling as currentDateLiteral, but to a given date instead of
	 * now.
	 */
	static String formatDateLiteral(Date date) {

		SimpleDateFormat formatter = new SimpleDateFormat("");

		StringBuffer buff = new StringBuffer("" + formatter.format(date));

		buff.insert(buff.length() - 2, '\'');
		buff.append('\'');

		return buff.toString();
	}
}
