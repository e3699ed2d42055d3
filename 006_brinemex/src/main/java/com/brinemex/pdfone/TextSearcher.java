/*
 * Searches the text of a chosen list of pages for literal strings or regular expressions and
 * returns PdfSearchElement results. prepareFullDocText joins each page's text, and separately its
 * folded text, into single buffers, while pageStarts and pageNumbers record where each page
 * begins. The join is rebuilt only when the page list's string form changes. searchDocument scans
 * those buffers, and getPdfSearchElementObject maps each match offset back to page-relative
 * positions. It then asks the per-page caches kept on the document for the element, merging pieces
 * when a match crosses pages.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TextSearcher {
	PdfProDocument document;
	StringBuffer fullText;
	StringBuffer foldedText;
	/**
	 * Parallel arrays: pageStarts[i] is the ascending offset in fullText where the i-th listed
	 * page begins, and pageNumbers[i] is that page's number.
	 */
	int[] pageStarts, pageNumbers;
	/**
	 * pages.toString() of the list last prepared.
	 */
	String fullTextKey = "";

	public TextSearcher(PdfProDocument document) {
		this.document = document;
	}

	/**
	 * Returns null when no element is found. When it drops a match that spans non-adjacent pages,
	 * it also stores the next page's start in nextSearchStartPos[0] so the caller resumes there.
	 */
	protected PdfSearchElement getPdfSearchElementObject(
			PdfSearchItem searchItem, int pos, String searchText,
			int[] nextSearchStartPos) {
		PdfSearchElement element = null;
		int startPageNum, startPageIndex, endPageNum, endPageIndex;
		// First find the position of the pattern in the full text stream and
		// map to the correct page end boundary line cache index array
		int index = Arrays.binarySearch(this.pageStarts, pos);
		// Convert to index value in case the above calls returns 'insertion
		// points'
		startPageIndex = index < 0 ? Math.abs(index + 1) - 1 : index;
		int end = pos + searchText.length();
		index = Arrays.binarySearch(this.pageStarts, end);
		// Convert the values in case the above calls returns 'insertion points'
		endPageIndex = index < 0 ? Math.abs(index + 1) - 1 : index;
		// Example for the index conversion above: with pageStarts {0, 100, 250}, pos 120 makes
		// binarySearch return -3, and abs(-3 + 1) - 1 = 1, the page starting at 100. pos 100 is
		// found directly as index 1.
		startPageNum = this.pageNumbers[startPageIndex];
		int startPageRelPos = pos - this.pageStarts[startPageIndex];
		if (startPageIndex == endPageIndex) {
			// Search word falls into one page. Simple!
			PdfPageTextCache plnCache = (PdfPageTextCache) document.pageTextCaches.get(new Integer(startPageNum));
			element = plnCache.findElement(searchItem,
					startPageRelPos, searchText);
			return element;
		} else {
			endPageNum = this.pageNumbers[endPageIndex];
			// end = position just past the last character of match
			int endPageRelPos = end - this.pageStarts[endPageIndex];
			// If the page range covered by the search element is 1..n then the
			// subtraction of the endPageNum from startPageNum gives the (n - 1)
			// Similarly the subtraction of the endPageIndex, startPageIndex
			// from the page and index numbers of the range endpoints gives us
			// the same result.
			if ((endPageIndex - startPageIndex) != (endPageNum - startPageNum)) {
				// Example: for listed pages {3, 7}, the indexes differ by 1 but the numbers by 4,
				// so a match crossing them is dropped and the search resumes at page 7's start.
				// The bounds check keeps the last listed page from reading past the array.
				if ((startPageIndex + 1) < this.pageStarts.length) {
					nextSearchStartPos[0] = this.pageStarts[startPageIndex + 1];
				}
				return null;
			}
			PdfSearchElement tempElement = null;
			// The element found on the first page collects the line text, rectangles and colors
			// found on the middle and last pages.
			for (int j = startPageNum; j <= endPageNum; j++) {
				if (j == startPageNum) {
				tempElement = element = ((PdfPageTextCache) document.pageTextCaches.get(new Integer(
						j))).findElement(searchItem, startPageRelPos,
						((PdfPageTextCache) document.pageTextCaches.get(new Integer(j))).text
								.substring(startPageRelPos), searchText);
				} else if (j == endPageNum) {
					PdfPageTextCache pageTextCache = ((PdfPageTextCache) document.pageTextCaches
							.get(new Integer(j)));
					String plnLnCacheTxSubString = pageTextCache.text
							.substring(0, endPageRelPos);
					// A match ending exactly at the next page's start maps its end to that page
					// with endPageRelPos 0. For example, pageStarts {0, 100}, pos 95 and length 5
					// give an empty prefix, which is skipped here.
					if (plnLnCacheTxSubString.length() > 0) {
						tempElement = pageTextCache.findElement(
								searchItem, 0, plnLnCacheTxSubString, searchText);
						if (tempElement != null) {
							element.lineText = element.lineText
									+ tempElement.lineText;
							element.boundingRects
									.addAll(tempElement.boundingRects);
							element.colors.addAll(tempElement.colors);
						}
					}
				} else {
					PdfPageTextCache pageTextCache = ((PdfPageTextCache) document
							.pageTextCaches.get(new Integer(j)));
					tempElement = pageTextCache.findElement(
							searchItem, 0, pageTextCache.text.toString(),
							searchText);
					if (tempElement != null) {
						element.lineText = element.lineText
								+ tempElement.lineText;
						element.boundingRects.addAll(tempElement.boundingRects);
						element.colors.addAll(tempElement.colors);
					}
				}
			}
		}
		return element;
	}
	
	/**
	 * Builds fullText, foldedText, pageStarts and pageNumbers for the listed Integer page numbers,
	 * in list order. A page's start is the fullText length before its text is appended, so a page
	 * with contentState 1 shares its start with the next page. Text is extracted once per page and
	 * kept in document.pageTextCaches for later searches.
	 */
	protected void prepareFullDocText(Vector pages)
	throws PdfException, IOException {
		if (pages.isEmpty())
			return;
		// An equal page list returns here, before any page number is checked.
		String foldedTextPrep = pages.toString();
        if (this.fullTextKey.equals(foldedTextPrep))
			return;
		this.fullTextKey = foldedTextPrep;		
		this.fullText = new StringBuffer();
		this.foldedText = new StringBuffer();
		this.pageStarts = new int[pages.size()];  
		this.pageNumbers = new int[pages.size()];
		int startPos = 0;
		for (int i = 0; i < pages.size(); i++) {
			int pageNumber = ((Integer) pages.get(i)).intValue();
			// Page numbers are 1-based and must lie within 1..getPageCount.
			if (pageNumber < 1 || pageNumber > document.getPageCount()) {
				throw new PdfException(PdfMessages
						.getString(PdfCCITTDecodeFilter.decode("")));
			}
			PdfPage cachePage = document.getPage(pageNumber);
			this.pageNumbers[i] = pageNumber;
			this.pageStarts[i] = this.fullText.length();
			if (cachePage.contentState == 1) {
				// The page adds no text; its slot starts where the next page's text does
				continue;
			}
			PdfPageTextCache pageTextCache = (PdfPageTextCache) this.document.pageTextCaches
			.get(new Integer(pageNumber));
			if (pageTextCache == null) {
				// Generate Page Text + Boundary Line cache for the current page
				PageTextExtractor se = new PageTextExtractor(pageNumber,
						this.document, document.getRenderErrorHandler(), this.document);
				se.startProcessing();
				se.dispose();
       
				// PageFinalizer to be cleared
				for (Iterator itr = se.finalizers.values().iterator(); itr
				.hasNext();) {
					PageFinalizer pf = (PageFinalizer) itr.next();
					pf.entries.clear();
				}
		        
				pageTextCache = new PdfPageTextCache();
				pageTextCache.pageNum = se.pageNum;
				pageTextCache.finalizers = se.finalizers;
				pageTextCache.lineCache = se.lineCache;
				pageTextCache.text = se.text;
				pageTextCache.foldedText = se.foldedText;
				pageTextCache.charCache = se.charCache;
				pageTextCache.styleCache = se.styleCache;
				this.document.pageTextCaches.put(new Integer(pageNumber), 
						pageTextCache);
			}
			// Build the full text string
			this.fullText.append(pageTextCache.text);
			// Offsets found in foldedText are used directly as fullText offsets, so each page's
			// folded text must match its text in length.
			this.foldedText.append(pageTextCache.foldedText);
		}
	}
	
	/**
	 * Returns one result list per search item, at the same index as in searchItems. An empty page
	 * list gives an empty outer list.
	 */
	ArrayList searchAll(List searchItems, Vector pages)
	throws PdfException, IOException {
		if (pages.isEmpty()) {
			return new ArrayList();
		}
		ArrayList list = null;
		ArrayList searchResults = new ArrayList();
		for (int i = 0; i < searchItems.size(); i++) {
			PdfSearchItem searchItem = (PdfSearchItem) searchItems.get(i);
			list = searchDocument(searchItem, pages);
			searchResults.add(list);
		}
		return searchResults;
	}
	
	/**
	 * Option bit 1 selects case-sensitive matching and bit 2 whole-word matching. Search mode 1
	 * treats the text as a regular expression, and every other mode as a literal string.
	 */
	ArrayList searchDocument(PdfSearchItem searchItem, Vector pages)
	throws PdfException, IOException {
		if (pages.isEmpty()) {
			return new ArrayList();
		}
		prepareFullDocText(pages);
		int programPos = 0;
		boolean isCaseSensitive = (searchItem.getSearchOptions() & 1) != 0;
		boolean isMatchWholeWord = (searchItem.getSearchOptions() & 2) != 0;
		PdfSearchElement element = null;    
		ArrayList list = new ArrayList();
		if(this.fullText.length() == 0)
			return list;
       
		int[] nextSearchStartPos = new int[1];
	 
		switch (searchItem.getSearchMode()) {
		default: 
			String searchText = searchItem.getSearchText();
			String foldedSearchTerm = searchText;
			// A case-insensitive literal search scans foldedText with the term lower-cased. The
			// matched text is cut from fullText at the same offset, so each element carries the
			// page's own casing.
			StringBuffer searchTextStream = this.fullText;
			if (!isCaseSensitive) {
				searchTextStream = this.foldedText;
				foldedSearchTerm = searchText.toLowerCase();
			}
			while (true) {
				int relPos = 0, temp = 0;
   		   
				relPos = searchTextStream.indexOf(foldedSearchTerm, programPos);
				if (relPos != -1) {
					nextSearchStartPos[0] = -1;
					element = null;
					// Find the first possible match
				String startsWith = this.fullText.substring(relPos,
							relPos + searchText.length());
					// A whole-word match needs a delimiter, or the text's start, before it, and a
					// delimiter, or the text's end, after it. For example, a 3-character match at
					// offset 5 checks the characters at 4 and 8.
					if (isMatchWholeWord) {
						boolean valid = false;
						temp = relPos + startsWith.length();
						// Check at head/start position 
						if ((0 == relPos)
								|| PageFinalizer.isValidWholeWordDelimiter(this.fullText.charAt(relPos - 1))) {
							if (temp >= this.fullText.length()) {
								valid = true;
							} else {
								valid = PageFinalizer.isValidWholeWordDelimiter(this.fullText
										.charAt(temp));
							}
						}
						if (valid) {
							// Found element match
							element = getPdfSearchElementObject(searchItem,
									relPos, startsWith, nextSearchStartPos);
						}
					} else {
						element = getPdfSearchElementObject(searchItem,
								relPos, startsWith, nextSearchStartPos);
					}
					if (element != null)
						list.add(element);
					// The search resumes after the match, or at the next page's start when a
					// cross-page match was dropped. It ends once no match remains or the resume
					// point reaches the end of fullText.
					int nextIndexCheck = relPos + startsWith.length(); 
					if (element == null && nextSearchStartPos[0] > -1) {
						nextIndexCheck = nextSearchStartPos[0];
						}
					if (nextIndexCheck < this.fullText.length()) {
						programPos = nextIndexCheck;
						continue;
					}
                    break; 
               }
               break; 
            }                                                
            break;
	  
		case 1:
			while(true){
				String regularExpr = searchItem.getSearchText();
				int programFlag = 0;
				// Regex mode matches fullText itself and relies on Pattern.CASE_INSENSITIVE rather
				// than foldedText.
				if (!isCaseSensitive) {
					programFlag = Pattern.CASE_INSENSITIVE;
				}
				Pattern prog = Pattern.compile(regularExpr, programFlag);
				Matcher matcher = prog.matcher(this.fullText);
				// find(programPos) resets the matcher and searches from programPos, so each change
				// to programPos in the loop sets where the next search starts.
				while (matcher.find(programPos)) {
					element = null;
					nextSearchStartPos[0] = -1;
					String str = matcher.group();
					programPos = matcher.start();
					if (str.equals("")) {
						// Step past an empty match so the search moves forward
						programPos++;
						if (programPos < this.fullText.length())
							continue;
						else
							break;
					}
					if(isMatchWholeWord){
						boolean valid = false;
						int tmpPos = programPos + str.length();
						// Check at head/start position 
						if ((0 == programPos)	|| PageFinalizer.isValidWholeWordDelimiter(this.fullText.charAt(programPos - 1))) {
							if (tmpPos >= this.fullText.length()) {
								valid = true;
							} else {
								valid = PageFinalizer.isValidWholeWordDelimiter(this.fullText.charAt(tmpPos));
							}
						}
						if(valid){
							element = getPdfSearchElementObject(searchItem,
									programPos, str, nextSearchStartPos);
						}
					}
					else{
						element = getPdfSearchElementObject(searchItem,
							programPos, str, nextSearchStartPos);
					}
					if (element != null) {
						list.add(element);
					}
					programPos += str.length();
					if (element == null && nextSearchStartPos[0] > -1) {
						programPos = nextSearchStartPos[0];
					}
					if (programPos < this.fullText.length())
						continue;
					else
						break;

				}
			break;
			}
		}
		return list;
	}
}
