/*
 * Finds successive matches of a search item in the concatenated text of a chosen page set, as a
 * plain substring or, in search mode 1, as a regular expression. findInPage stores the item, page
 * and direction and sets the start offset. findNext and findPrevious then continue from the last
 * match through the shared matchOffset and lastMatchText.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PageTextSearch extends DocumentTextSearcher {
	private Vector pages;
	PdfSearchItem searchItem = null;
	boolean forward;
	private int pageNum;
	boolean fromEnd;
	/**
	 * Start of the last match or of the next search; -1 after a failed plain search.
	 */
	private int matchOffset;
	/**
	 * Its length is added to matchOffset before a forward search, so the previous match is not
	 * found again.
	 */
	private String lastMatchText = "";
	
	PdfSearchElement findNext(PdfSearchElement se) throws PdfException, IOException {
		// searchItem is null until findInPage runs, so findInPage must be called first; a
		// different item restarts the search with the stored page and direction.
		if(!searchItem.equals(se.getSearchItem())) {
			return findInPage(se.getSearchItem(), pageNum, forward);			
		}
		return findMatch(searchItem, pages, true);
	}
	
	PdfSearchElement findInPage(PdfSearchItem si, int page, boolean forward) throws PdfException, IOException {
		this.searchItem = si;
		pageNum = page;
		this.forward = forward;
		
		prepareFullDocText(pages);
		
		// With fromEnd, the start comes from textOffsets at the 1-based page index; otherwise
		// forward searches start at 0 and backward ones at the end of the text.
		if(fromEnd)
			matchOffset = textOffsets[page-1];
		else
			matchOffset = (forward) ? 0 : fullText.length();
		// Cleared so the first forward step skips no characters.
		lastMatchText = "";
		
		return findMatch(si, pages, forward);
	}
	
	public PageTextSearch(PdfProDocument pdfProDocument, int page) throws PdfException {
		super(pdfProDocument);

		pages = document.getPages(String.valueOf(page));
		fromEnd = false;
	}
	
	public PageTextSearch(PdfProDocument pdfProDocument) throws PdfException {
		super(pdfProDocument);

		pages = document.getPages(PdfPen.decode(""));
		fromEnd = true;
	}
	
	PdfSearchElement findPrevious(PdfSearchElement se) throws PdfException, IOException {
		if(!searchItem.equals(se.getSearchItem())) {
			return findInPage(se.getSearchItem(), pageNum, forward);
		}
		return findMatch(searchItem, pages, false);
	}

	PdfSearchElement findMatch(PdfSearchItem si, Vector pages, boolean forward) throws PdfException, IOException {
		if(pages.isEmpty()) {
			return null;				
		}
		
		prepareFullDocText(pages);

		// Bit 1 of the options selects case-sensitive matching and bit 2 selects whole-word
		// matching.
		boolean matchCase = (si.getSearchOptions() & 1) != 0;
		boolean wholeWordOnly = (si.getSearchOptions() & 2) != 0;

		PdfSearchElement pse = null;

		if (fullText.length() == 0)
			return null;
		int[] quads = new int[1];
		// Example: after a forward match "cat" at 10 the search resumes at 13; backward, the
		// offset steps back one, and a search already at 0 returns null.
		if (forward) {
			matchOffset += lastMatchText.length();
		} else {
			matchOffset--;
			if (matchOffset <= -1)
				return null;
		}
		switch (si.getSearchMode()) {
		case 1:

			boolean valid = false;
			do {
				String searchPattern = si.getSearchText();
				CharSequence fullText1 = fullText;
				int start = matchOffset;
				if (!forward) {
					// A backward regex search runs on the text before matchOffset, with the
					// pattern wrapped so that group 1 holds the match; matchOffset then becomes
					// that group's start.
					searchPattern = PdfPen.decode("")+searchPattern+PdfSignature.decode("");
					fullText1 = fullText1.subSequence(0, matchOffset);
					start = 0;
				}
				Pattern pattern = Pattern.compile(searchPattern,
						(matchCase ? 0 : Pattern.CASE_INSENSITIVE));
				Matcher matcher = pattern.matcher(fullText1);

				if (matcher.find(start)) {
					pse = null;
					quads[0] = -1;
					String match = "";
					if (forward) {
						match = matcher.group();
						lastMatchText = match;
						matchOffset = matcher.start();
					} else {
						match = matcher.group(1);
						lastMatchText = match;
						matchOffset = matcher.start(1);
					}
					// An empty match returns null, but matchOffset and lastMatchText have already
					// been updated.
					if (!match.equals("")) {
						if (wholeWordOnly) {
							valid = false;
							int rightBoundary = matchOffset + match.length();
							// A whole word must start the text or follow a delimiter, and must end
							// the text or precede one; a failed check returns null without trying
							// a later match.
							if ((matchOffset == 0 || PendingRedaction
									.isValidWholeWordDelimiter(fullText
											.charAt(matchOffset - 1)))
									) {
								if(rightBoundary >= fullText.length())
									valid = true;
								else if(PendingRedaction.isValidWholeWordDelimiter(fullText.charAt(rightBoundary)))
									valid = true;							
							}
							if (valid) {
								pse = getPdfSearchElementObject(si, matchOffset, match, quads);
								return pse;
							}
							return pse;
						} else {
							pse = getPdfSearchElementObject(si, matchOffset, match, quads);
							return pse;
						}
					} else {
						return pse;
					}
				} else {
					return pse;
				}
			} while (true);
						
		default:

			boolean valid1 = false;
			String searchPattern = si.getSearchText();
			StringBuffer srcText = fullText;
			if(!matchCase) {
				// A case-insensitive search runs on the lowercased text, but the match is cut from
				// fullText, so the returned text keeps its original case.
				srcText = lowerCaseText;
				searchPattern = searchPattern.toLowerCase();
			}
			
			if(forward)
				matchOffset = srcText.indexOf(searchPattern, matchOffset);
			else
				matchOffset = srcText.lastIndexOf(searchPattern, matchOffset);

			if (matchOffset != -1) {
				quads[0] = -1;
				String match = "";
				match = fullText.substring(matchOffset, matchOffset + si.getSearchText().length());
				lastMatchText = match;

				if (wholeWordOnly) {
					valid1 = false;
					int rightBoundary = matchOffset + match.length();
					if ((matchOffset == 0 || PendingRedaction
							.isValidWholeWordDelimiter(fullText
									.charAt(matchOffset - 1)))
							) {
						if(rightBoundary >= fullText.length())
							valid1 = true;
						else if(PendingRedaction.isValidWholeWordDelimiter(fullText.charAt(rightBoundary)))
							valid1 = true;							
					}
					if (valid1) {
						pse = getPdfSearchElementObject(si, matchOffset, match, quads);
					}
				} else {
					pse = getPdfSearchElementObject(si, matchOffset, match, quads);
				}
			}
		}
		return pse;
	}
}
