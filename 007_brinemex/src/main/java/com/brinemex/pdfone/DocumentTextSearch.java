/*
 * Searches the text of a chosen list of pages as one concatenated string. prepareFullDocText joins
 * each listed page's extracted text into fullText and a lowercase twin, and records where each
 * page begins in pageOffsets and which page that is in pageNumbers. search finds matches either by
 * regular expression or by literal substring and passes each match offset to
 * getPdfSearchElementObject. That method maps the offset back to a page and asks the page's cached
 * text for the element. Page caches live in the document's pageTextCaches map and are filled
 * lazily here, so prepareFullDocText must run before any offset lookup.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DocumentTextSearch {
	/**
	 * String form of the page list last prepared; a later call with an equal list reuses the
	 * concatenated text instead of rebuilding it.
	 */
	String pagesKey = "";

	/**
	 * Page texts concatenated in list order; every offset that search works with is an index into
	 * this buffer.
	 */
	StringBuffer fullText;

	/**
	 * Built page by page from each cache's lowerText and searched for case-insensitive literal
	 * matches; match strings are then cut from fullText at the same offsets, so both buffers must
	 * keep equal lengths.
	 */
	StringBuffer fullTextLower;

	PdfProDocument document;

	/**
	 * Entry i is the fullText index where the i-th listed page starts; each is the running length
	 * at that point, so the array never decreases, as binarySearch requires.
	 */
	int[] pageOffsets;

	/**
	 * Entry i is the 1-based page number of the i-th listed page, used to look up its cache.
	 */
	int[] pageNumbers;

	/**
	 * Rebuilds the concatenated text only when the page list differs from the last call; an empty
	 * list leaves the earlier state as it was.
	 */
	protected void prepareFullDocText(Vector pages) throws PdfException,
			IOException {
		if (pages.isEmpty()) {
			return;
		}

		String newPageList = pages.toString();
		if (pagesKey.equals(newPageList)) {
			return;
		}

		pagesKey = newPageList;

		fullText = new StringBuffer();
		fullTextLower = new StringBuffer();

		pageOffsets = new int[pages.size()];
		pageNumbers = new int[pages.size()];
		int pageNum, ind, offset;
		PdfPageTextCache pageInfo;
		for (ind = 0; ind < pages.size(); ++ind) {
			pageNum = ((Integer) pages.get(ind)).intValue();

			// Page numbers are 1-based, and any out-of-range entry aborts preparation with a
			// PdfException.
			if ((pageNum < 1) || (pageNum > document.getPageCount())) {
				throw new PdfException(PdfMessages
						.getString(MouseActivityEvent.decodeString("")));
			}
			pageNumbers[ind] = pageNum;
			// The offset is recorded before the status check, so a page with status 1 still gets
			// an entry, equal to where the next page's text will begin, and contributes zero
			// characters.
			offset = fullText.length();
			pageOffsets[ind] = offset;
			if (document.getPage(pageNum).pageStatus == 1) {
				continue;
			}

			pageInfo = (PdfPageTextCache) document.pageTextCaches.get(new Integer(
					pageNum));
			// A page is extracted and cached on first use, and any later search over a list
			// containing it reuses the cached text.
			if (pageInfo == null) {
				PageTextExtractor textExtractor = new PageTextExtractor(pageNum,
						document, document.getRenderErrorHandler(),
						document);
				textExtractor.startProcessing();
				textExtractor.dispose();

				// Per-element lookup data of each block is not kept in the cache
			    for (Iterator it = textExtractor.blocks.values().iterator(); it
						.hasNext();) {
			    	TextBlock elements = ((TextBlock) it.next());
				    elements.elementsByX.clear();
				}

				pageInfo = new PdfPageTextCache();
				pageInfo.count = textExtractor.pageNum;
				pageInfo.blocks = textExtractor.blocks;
				pageInfo.blockKeys = textExtractor.blockKeys;
				pageInfo.text = textExtractor.text;
				pageInfo.lowerText = textExtractor.lowerText;
				pageInfo.lineStarts = textExtractor.lineStarts;
				pageInfo.lineLengths = textExtractor.lineLengths;
				document.pageTextCaches.put(new Integer(
						pageNum), pageInfo);
			}
			fullText.append(pageInfo.text);
			fullTextLower.append(pageInfo.lowerText);
		}
	}

	/**
	 * Maps a match at fullText offset start to its page. On a miss, binarySearch returns minus the
	 * insertion point minus one, which is turned into the index of the page whose range holds the
	 * offset. Example: offsets {0,120,300} and start 150 give -3, so index 1 and local start 30.
	 */
	protected PdfSearchElement getPdfSearchElementObject(PdfSearchItem searchItem, int start, String match,
			int[] nextStart) {
		int startPageIndex = Arrays.binarySearch(pageOffsets, start);
		if (startPageIndex < 0) {
			startPageIndex = Math.abs(startPageIndex + 1) - 1;
		}

		int end = start + match.length();
		// The end offset is exclusive; a match ending exactly on a boundary, such as end 120
		// above, resolves to the next page, whose prefix is then empty and adds nothing.
		int endPageIndex = Arrays.binarySearch(pageOffsets, end);
		if (endPageIndex < 0) {
			endPageIndex = Math.abs(endPageIndex + 1) - 1;
		}

		if (startPageIndex == endPageIndex) {
			// Search term entirely within interval of a single page
			int pageNum = pageNumbers[startPageIndex];
			int localStart = start - pageOffsets[startPageIndex];

			PdfPageTextCache pageInfo = (PdfPageTextCache) document.pageTextCaches
					.get(new Integer(pageNum));

			// findElement receives a page-local offset, not a fullText offset.
			return pageInfo.findElement(searchItem, localStart, match);
		}

		// Search term spanning several pages; only handled when those pages
		// follow each other without gaps in the searched page list

		PdfSearchElement pdfSearchElement = null;
		boolean sameNumOfPages = false;
		int startPageNum = pageNumbers[startPageIndex];
		int localStartPageNum = start - pageOffsets[startPageIndex];
		int endPageNum = pageNumbers[endPageIndex];
		int localEndPageNum = end - pageOffsets[endPageIndex];
		// Example: indices 0..1 holding pages 4..5 pass this test, while pages 4 and 7 at indices
		// 0..1 do not.
		if ((endPageIndex - startPageIndex) == (endPageNum - startPageNum)) {
			sameNumOfPages = true;
			int pageNum;
			PdfPageTextCache pageInfo;
			for (pageNum = startPageNum; pageNum <= endPageNum; ++pageNum) {
				String prefix;
				PdfSearchElement currentPdfSearchElement;
				if (pageNum == startPageNum) {
					pageInfo = (PdfPageTextCache) document.pageTextCaches
							.get(new Integer(pageNum));
					// The start page contributes its text from the local start to its end.
					prefix = pageInfo.text.substring(localStartPageNum);
					pdfSearchElement = pdfSearchElement = pageInfo
				    .buildElement(searchItem, localStartPageNum, prefix, match);
				} else if (pageNum == endPageNum) {
					pageInfo = (PdfPageTextCache) document.pageTextCaches
							.get(new Integer(pageNum));
					// The end page contributes its text up to the local end offset.
					prefix = pageInfo.text.substring(0, localEndPageNum);
					if (prefix.length() > 0) {
						currentPdfSearchElement = pageInfo.buildElement(
								searchItem, 0, prefix, match);
						if (currentPdfSearchElement != null) {
							// The lines and rectangles found on later pages are merged into the
							// element built for the start page.
							pdfSearchElement.line += currentPdfSearchElement.line;
							pdfSearchElement.boundingRects
									.addAll(currentPdfSearchElement.boundingRects);
							pdfSearchElement.highlightColors
									.addAll(currentPdfSearchElement.highlightColors);
						}
					}
				} else {
					pageInfo = (PdfPageTextCache) document.pageTextCaches
							.get(new Integer(pageNum));
					// Pages strictly between the start and end pages contribute their whole text.
					prefix = pageInfo.text.toString();
					currentPdfSearchElement = pageInfo.buildElement(
							searchItem, 0, prefix, match);
					if (currentPdfSearchElement != null) {
						pdfSearchElement.line += currentPdfSearchElement.line;
						pdfSearchElement.boundingRects
								.addAll(currentPdfSearchElement.boundingRects);
						pdfSearchElement.highlightColors
								.addAll(currentPdfSearchElement.highlightColors);
					}
				}
			}
		}

		// When the span is not consecutive, nextStart tells search to resume at the next listed
		// page's start rather than just past the match.
		if (!sameNumOfPages && (startPageIndex + 1) < pageOffsets.length) {
			nextStart[0] = pageOffsets[startPageIndex + 1];
		}
		return pdfSearchElement;
	}

	public DocumentTextSearch(PdfProDocument doc) {
		document = doc;
	}

	/**
	 * Returns PdfSearchElement objects in text order. Option bit 1 selects case matching and bit 2
	 * whole-word matching; mode 1 treats the search text as a regular expression, and any other
	 * mode treats it as a literal string.
	 */
	ArrayList search(PdfSearchItem searchItem, Vector pages)
			throws PdfException, IOException {
		if (pages.isEmpty()) {
			return new ArrayList();
		}

		this.prepareFullDocText(pages);

		boolean matchCase = (searchItem.getSearchOptions() & 1) != 0;
		boolean matchWholeWord = (searchItem.getSearchOptions() & 2) != 0;
		String match;
		Pattern pattern;
		Matcher matcher;
		int start, end, nextStart[] = new int[1];
		ArrayList list = new ArrayList();
		if (fullText.length() == 0) {
			return list;
		}

		switch (searchItem.getSearchMode()) {
		case 1:
			boolean containsAnchorChar = false;

			if (!containsAnchorChar) {
				String searchTerm = searchItem.getSearchText();
				pattern = Pattern.compile(searchTerm,
						matchCase ? 0 : Pattern.CASE_INSENSITIVE);
				matcher = pattern.matcher(fullText);
				// find(start) resets the matcher and scans from start, so the loop body decides
				// where each next attempt begins.
				for (start = 0; matcher.find(start);) {
					PdfSearchElement pdfSearchElement = null;
					nextStart[0] = -1;

					match = matcher.group();
					start = matcher.start();

					// An empty regex match yields no element, and the advance by one below keeps
					// the loop from stalling at the same offset.
					if (!match.equals("")) {
						boolean ok = true;
						if (matchWholeWord) {
							ok = false;
							end = start + match.length();
							// A whole word needs punctuation, as TextBlock.isPunctuation judges
							// it, or the start or end of the text on both sides of the match.
							if (start == 0
									|| TextBlock.isPunctuation(fullText
											.charAt(start - 1))) {
								if (end >= fullText.length()) {
									ok = true;
								} else {
									if (TextBlock
											.isPunctuation(fullText
													.charAt(end))) {
										ok = true;
									}
								}
							}
						}
						if (ok) {
							pdfSearchElement = getPdfSearchElementObject(searchItem, start, match,
									nextStart);
						}
						if (pdfSearchElement != null) {
							list.add(pdfSearchElement);
						}
					}
					if (match.equals("")) {
						++start;
					} else {
						start += match.length();
					}
					if ((pdfSearchElement == null) && nextStart[0] > -1) {
						start = nextStart[0];
					}
					if (start >= fullText.length()) {
						break;
					}
				}
				return list;
			}
		// Case 1 always returns, so only the other modes reach this code.
		default:
			StringBuffer targetBuffer;
			String searchText = searchItem.getSearchText();
			String searchTerm = searchText;
			if (matchCase) {
				targetBuffer = fullText;
			} else {
				// Lowercasing both the buffer and the term gives case-insensitive matching, while
				// the match itself is still taken from fullText so the element gets the original
				// characters.
				targetBuffer = fullTextLower;
				searchTerm = searchTerm.toLowerCase();
			}
			start = targetBuffer.indexOf(searchTerm);
			while (start != -1) {
				nextStart[0] = -1;
				PdfSearchElement pdfSearchElement = null;
				match = fullText.substring(start, start + searchText.length());
				boolean ok = true;
				if (matchWholeWord) {
					ok = false;
					end = start + match.length();
					if (start == 0 || TextBlock.isPunctuation(fullText.charAt(start - 1))) {
						if (end >= fullText.length()) {
							ok = true;
						} else {
							if (TextBlock.isPunctuation(fullText.charAt(end))) {
								ok = true;
							}
						}
					}
				}
				if (ok) {
					pdfSearchElement = getPdfSearchElementObject(searchItem, start, match,
							nextStart);
				}
				if (pdfSearchElement != null) {
					list.add(pdfSearchElement);
				}
				// Matches do not overlap, since the next scan starts past the current match unless
				// nextStart redirects it to the next page.
				start = ((pdfSearchElement == null) && nextStart[0] > -1) ? nextStart[0]
						: start + searchText.length();
				start = targetBuffer.indexOf(searchTerm, start);
			}
			break;
		}
		return list;
	}

	/**
	 * Returns one result list per search item, in item order; the first search prepares the page
	 * text, and the rest reuse it because the page list key is unchanged.
	 */
	ArrayList searchAll(List searchItems, Vector pages)
			throws PdfException, IOException {
		if (pages.isEmpty()) {
			return new ArrayList();
		}
		ArrayList list = new ArrayList();
		PdfSearchItem searchItem;
		ArrayList pageResults;
		for (int i = 0; i < searchItems.size(); ++i) {
			searchItem = (PdfSearchItem) searchItems.get(i);
			pageResults = this.search(searchItem, pages);
			list.add(pageResults);
		}
		return list;
	}
}
