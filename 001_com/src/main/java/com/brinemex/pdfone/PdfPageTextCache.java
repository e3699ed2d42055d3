/*
 * Holds the text of several pages joined into one buffer and maps character offsets in it back to
 * pages, so that a search runs once over the whole text. search finds plain or regular-expression
 * matches and passes each one to createSearchElement. createSearchElement uses pageOffsets and
 * pageLengths to find the start and end pages, then asks each page's PendingRedaction, looked up
 * through pageKeys and pageMap, for bounding rectangles. The arrays, pageKeys and the buffers must
 * agree index for index before search is called.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfPageTextCache {
	/**
	 * Length of each page's text, indexed like pageOffsets.
	 */
	int[] pageLengths;

	int totalLength;

	/**
	 * Double page keys in page order; index i matches pageOffsets[i] and is the key into pageMap.
	 */
	ArrayList pageKeys;

	TreeMap pageMap;

	StringBuffer text;

	/**
	 * Ascending start offset of each page within text.
	 */
	int[] pageOffsets;

	/**
	 * Lower-cased copy of text, read only by case-insensitive plain searches; its offsets are used
	 * as offsets into text.
	 */
	StringBuffer lowerCaseText;

	PdfSearchElement createSearchElement(PdfSearchItem searchItem, int offset,
			String matchedString) {
		return createSearchElement(searchItem, offset, matchedString,
				matchedString);
	}

	// Decodes a string by XOR-ing its characters from the end with two
	// alternating keys.
	public static String decode(String s) {
		int i = 4 << 3 ^ (2 ^ 5);
		int i1 = 2;
		char ac[] = new char[s.length()];
		int j = ac.length - 1;
		for (int k = (2 ^ 5) << 3; j >= 0; j--) {
			ac[j] = (char) (s.charAt(j) ^ k);
			if (--j < 0) {
				break;
			}
			ac[j] = (char) (s.charAt(j) ^ i1);
		}

		return new String(ac);
	}

	PdfSearchElement createSearchElement(PdfSearchItem searchItem, int offset,
			String matchedString1, String matchedString2) {
		// Returns null when there are no pages, and search then drops the match.
		int startPageIndex = -1;

		if (pageOffsets.length == 0) {
			return null;
		}

		startPageIndex = Arrays.binarySearch(pageOffsets, offset);
		// A miss gives -(insertion point) - 1, so this yields the page that starts before the
		// offset. With pageOffsets {0,100,250} and offset 130, binarySearch returns -3 and the
		// index becomes 1, giving startPageWordOffset 30.
		if (startPageIndex < 0) {
			startPageIndex = Math.abs(startPageIndex + 1) - 1;

		}
		int startPageOffset = pageOffsets[startPageIndex];
		int startPageWordOffset = offset - startPageOffset;

		offset += matchedString1.length();

		int endPageIndex = Arrays.binarySearch(pageOffsets, offset);
		if (endPageIndex < 0) {
			endPageIndex = Math.abs(endPageIndex + 1) - 1;
		}

		int endPageOffset = pageOffsets[endPageIndex];
		// From here on, offset is the match end relative to the end page. A match that ends
		// exactly at a page start finds that page exactly and leaves offset 0, and the check below
		// then adds no empty segment.
		offset -= endPageOffset;

		int endPageTextSize = pageLengths[endPageIndex];

		// The label covers everything from the start page's first character to the end page's
		// last.
		String labelText = text
				.substring(startPageOffset, endPageOffset + endPageTextSize);
		PdfSearchElement searchElement = new PdfSearchElement(searchItem,
				matchedString2, labelText, startPageWordOffset);

		ArrayList matchSegments = new ArrayList();
		ArrayList phraseRects = new ArrayList();

		if (startPageIndex == endPageIndex) {
			double pageNo = ((Double) pageKeys.get(startPageIndex))
					.doubleValue();
			PendingRedaction textHandler = (PendingRedaction) pageMap
					.get(new Double(pageNo));

			matchSegments
					.add(textHandler.getBoundingRectForMatchString(
							startPageWordOffset, startPageWordOffset
									+ matchedString1.length()));

		} else {
			// A match crossing pages gets one rectangle per page: from the match start to the end
			// of the first page, all of each middle page, and the start of the last page up to the
			// match end.
			for (int j = startPageIndex; j <= endPageIndex; j++) {
				double pageNo = 0.0;
				if (j == startPageIndex) {
					pageNo = ((Double) pageKeys.get(startPageIndex))
							.doubleValue();
					PendingRedaction textHandler = (PendingRedaction) pageMap
							.get(new Double(pageNo));
					matchSegments.add(textHandler.getBoundingRectForMatchString(
							startPageWordOffset, pageLengths[startPageIndex]));
				} else if (j == endPageIndex) {
					pageNo = ((Double) pageKeys.get(endPageIndex))
							.doubleValue();
					PendingRedaction textHandler = (PendingRedaction) pageMap
							.get(new Double(pageNo));
					if (offset > 0) {
						matchSegments.add(textHandler
								.getBoundingRectForMatchString(0, offset));
					}
				} else {
					pageNo = ((Double) pageKeys.get(j)).doubleValue();
					PendingRedaction textHandler = (PendingRedaction) pageMap
							.get(new Double(pageNo));
					matchSegments.add(textHandler.getBoundingRectForMatchString(
							0, pageLengths[j]));
				}
			}
		}

		searchElement.rectsWholeString = matchSegments;
		searchElement.rectsMatchSegments = phraseRects;
		return searchElement;

	}

	List search(String searchString, int searchType, int searchOptions)
			throws PdfException, IOException {
		String phrase;
		int offset = -1;
		PdfSearchItem searchItem = new PdfSearchItem(searchString, searchType,
				searchOptions);
		// Bit 1 of searchOptions turns on case sensitivity and bit 2 limits matches to whole
		// words.
		boolean caseSensitive = (searchOptions & 1) != 0;
		boolean wholeWordsOnly = (searchOptions & 2) != 0;
		ArrayList searchResults = new ArrayList();

		if (pageMap.isEmpty()) {
			return searchResults;
		}

		// Type 1 treats searchString as a regular expression; any other type treats it as literal
		// text.
		switch (searchType) {
		case 1:
			phrase = searchString;

			int options = 0;
			if (!caseSensitive) {
				options |= Pattern.CASE_INSENSITIVE;
			}
			Pattern pattern = null;
			pattern = Pattern.compile(phrase, options);
			Matcher matcher = null;
			matcher = pattern.matcher(text);
			offset = 0;
			// find(offset) resets the matcher and scans from offset, so each pass picks up after
			// the previous match.
			while (matcher.find(offset)) {
				PdfSearchElement searchElement = null;
				phrase = matcher.group();
				offset = matcher.start();
				if (!phrase.equals("")) {
					boolean matched = true;
					// A whole-word match must be bounded by delimiters or the
					// ends of the text.
					if (wholeWordsOnly) {
						matched = false;
						int offset2 = offset + phrase.length();
						if (offset == 0
								|| PendingRedaction
										.isValidWholeWordDelimiter(text
												.charAt(offset - 1))) {
							if (offset2 >= text.length()) {
								matched = true;
							} else if (PendingRedaction
									.isValidWholeWordDelimiter(text
											.charAt(offset2))) {
								matched = true;
							}

						}
					}
					if (matched) {
						searchElement = createSearchElement(searchItem,
								offset, phrase);
					}
					if (searchElement != null)
						searchResults.add(searchElement);
				}
				offset += phrase.length();
				if (phrase.length() == 0) {
					// Step past an empty match so the search advances.
					offset++;
				}
				if (offset >= text.length()) {
					break;
				}
			}
			break;
		default:
			phrase = searchString;

			StringBuffer theText = text;
			if (!caseSensitive) {
				phrase = phrase.toLowerCase();
				theText = lowerCaseText;
			}

			offset = theText.indexOf(phrase);
			while (offset != -1) {
				PdfSearchElement searchElement = null;
				// The result text is cut from the original text, so it keeps the document's case
				// even when the search was case-insensitive.
				String matchedText = text.substring(offset, offset
						+ searchString.length());
				boolean matched = true;
				// A whole-word match must be bounded by delimiters or the
				// ends of the text.
				if (wholeWordsOnly) {
					matched = false;
					int offset2 = offset + matchedText.length();
					if (offset == 0
							|| PendingRedaction.isValidWholeWordDelimiter(text
									.charAt(offset - 1))) {
						if (offset2 >= text.length()) {
							matched = true;
						} else if (PendingRedaction
								.isValidWholeWordDelimiter(text
										.charAt(offset2))) {
							matched = true;
						}

					}
				}
				if (matched) {
					searchElement = createSearchElement(searchItem, offset,
							matchedText);
				}
				if (searchElement != null)
					searchResults.add(searchElement);
				// The next search starts after the whole match, so overlapping occurrences are not
				// reported.
				offset = theText
						.indexOf(phrase, offset + searchString.length());
			}
		}

		return searchResults;
	}

}
