/*
 * Searches the text of a chosen list of pages as one joined string and maps each hit back to
 * per-page search elements. prepareFullDocText builds docText and its lower-case twin from
 * per-page text caches kept on the document, renders a page only when it has no cache yet, and
 * records where each page's text starts. search scans that string literally or with a regular
 * expression. For each hit, getPdfSearchElementObject uses the recorded start offsets to find the
 * page or pages it covers. The joined text is rebuilt only when the page list changes, so the
 * other methods rely on the arrays left by the last prepareFullDocText call.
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

class DocumentTextSearch
{
	/**
	 * Holds the string form of the last page list; an equal key means docText and the offset
	 * arrays already match that list.
	 */
	String lastDocTextKey;
	StringBuffer docText;
	/**
	 * Searched instead of docText when case is ignored. The literal search takes match text from
	 * docText at the same offsets, so the two buffers are expected to line up.
	 */
	StringBuffer lowerCaseDocText;
	/**
	 * Parallel to pageTextOffsets and indexed by position in the page list: the page number at
	 * each position.
	 */
	int pageNumbers[];
	/**
	 * Offset in docText where each listed page's text begins; values never decrease, which the
	 * binary searches depend on.
	 */
	int pageTextOffsets[];
	PdfProDocument document;

	public DocumentTextSearch(PdfProDocument d)
	{
		lastDocTextKey = "";
		document = d;
	}

	protected void prepareFullDocText(Vector pages)
			throws PdfException, IOException
	{
		// An empty list returns before the key check, leaving the previous text and arrays in
		// place.
		if(pages.isEmpty())
			return;
		String docTextKey = pages.toString();
		if(lastDocTextKey.equals(docTextKey))
			return;
		lastDocTextKey = docTextKey;
		docText = new StringBuffer();
		lowerCaseDocText = new StringBuffer();
		pageTextOffsets = new int[pages.size()];
		pageNumbers = new int[pages.size()];
		for(int i = 0; i < pages.size(); i++)
		{
			int pageNum = ((Integer)pages.get(i)).intValue();
			// Page numbers are 1-based, and any number outside 1..getPageCount() throws.
			if(pageNum < 1 || pageNum > document.getPageCount())
				throw new PdfException(PdfMessages.getString(PdfExtGraphicState.decodeString("")));
			PdfPage rp = document.getPage(pageNum);
			pageNumbers[i] = pageNum;
			// The offset is recorded before the state check, so a page with state 1 still has an
			// entry; it adds no text and shares its start offset with the next page.
			pageTextOffsets[i] = docText.length();
			if(rp.pageState == 1) {
				continue;
			}
			PdfPageTextCache cache = (PdfPageTextCache)document.pageTextCaches.get(
					new Integer(pageNum));
			// With no cache, the page is rendered once to extract its lines, text and line
			// offsets, and the result is stored under the page number for later searches.
			if(cache == null)
			{
				PdfContentRenderer2 renderer = new PdfContentRenderer2(pageNum, document,
						document.getRenderErrorHandler(), document); 
				renderer.startProcessing();
				renderer.dispose();
				for(Iterator it = renderer.linesByY.values().iterator(); it.hasNext(); ) {
					TextLine line = (TextLine)it.next();
					// The lines go into the cache, but each one's element list is emptied first.
					line.elements.clear(); 
				}
				cache = new PdfPageTextCache();
				cache.pageNum = renderer.pageNum;
				cache.linesByY = renderer.linesByY;
				cache.textKeys = renderer.textKeys;
				cache.text = renderer.text;
				cache.lowerText = renderer.lowerText;
				cache.lineStartOffsets = renderer.lineStartOffsets;
				cache.lineEndOffsets = renderer.lineEndOffsets;
				document.pageTextCaches.put(
						new Integer(pageNum), cache);
			}
			docText.append(cache.text);
			lowerCaseDocText.append(cache.lowerText);
		}
	}

	/**
	 * Runs search once per item over the same pages and returns one result list per item, in item
	 * order. The joined text is built on the first call and reused afterwards because the page
	 * list does not change.
	 */
	ArrayList searchAll(List searchItems, Vector pages)
	throws PdfException, IOException
	{
	if(pages.isEmpty())
		return new ArrayList();
	ArrayList allSearchElements = new ArrayList();
	ArrayList searchElements;
	for(int i = 0; i < searchItems.size(); i++)
	{
		PdfSearchItem item = (PdfSearchItem)searchItems.get(i);
		searchElements = search(item, pages);
		allSearchElements.add(searchElements);
	}
	return allSearchElements;
	}

	ArrayList search(PdfSearchItem item, Vector pages)
			throws PdfException, IOException
	{
		if(pages.isEmpty())
			return new ArrayList();
		prepareFullDocText(pages);
		// Option bit 1 turns on case matching and bit 2 turns on whole-word matching. Any search
		// mode other than 1 is a literal search.
		boolean matchCase = (item.getSearchOptions() & 1) != 0;
		boolean wholeWord = (item.getSearchOptions() & 2) != 0;
		String searchText = null;
		PdfSearchElement searchElement = null;
		ArrayList searchElements = new ArrayList();
		if(docText.length() == 0)
			return searchElements;
		int col = 0;
		int nextSearchFrom[] = new int[1];
		switch(item.getSearchMode())
		{
		default:
			searchText = item.getSearchText();
			String searchText1 = searchText;
			StringBuffer searchDocText = docText;
			if(!matchCase)
			{
				searchDocText = lowerCaseDocText;
				searchText1 = searchText1.toLowerCase();
			}
			// The next scan starts just past the match when an element was found or no resume
			// point was set; a found match at 10 of length 5 resumes at 15. Otherwise it starts at
			// nextSearchFrom, the start of the next page after a rejected cross-page hit.
			for(col = searchDocText.indexOf(searchText1); col != -1;
			    col = searchDocText.indexOf(searchText1, (
					    searchElement != null || nextSearchFrom[0] <= -1) ?
					    col + searchText.length(): nextSearchFrom[0]))
			{
				nextSearchFrom[0] = -1;
				searchElement = null;
				String s = docText.substring(col, col + searchText.length());
				if(wholeWord)
				{
					boolean isMatch = false;
					int col1 = col + s.length();
					// A whole word needs the text start or a delimiter just before the match, and
					// the text end or a delimiter just after it.
					if(col == 0 || TextLine.isValidWholeWordDelimiter(docText.charAt(col - 1)))
						if(col1 >= docText.length())
							isMatch = true;
						else
							isMatch = TextLine.isValidWholeWordDelimiter(
									docText.charAt(col1));
					if(isMatch)
						searchElement = getPdfSearchElementObject(item, col, s, nextSearchFrom);
				} else
					searchElement = getPdfSearchElementObject(item, col, s, nextSearchFrom);
				if(searchElement != null)
					searchElements.add(searchElement);
			}

			break;

		case 1: // '\001'
			searchText = item.getSearchText();
			int startIndex = 0;
			int flags = 0;
			if(!matchCase)
				flags = 2;
			// Flag 2 is Pattern.CASE_INSENSITIVE. Unlike the literal branch, the regex always
			// scans docText.
			Pattern pattern = Pattern.compile(searchText, flags);
			StringBuffer targetString = docText;
			Matcher match = pattern.matcher(targetString);
			do
			{
				if(!match.find(startIndex))
					break;
				searchElement = null;
				nextSearchFrom[0] = -1;
				String s = match.group();
				col = match.start();
				// Empty matches produce no element.
				if(!s.equals(""))
				{
					if(wholeWord)
					{
						boolean isPartialWord = false;
						int col1 = col + s.length();
						if(col == 0 || TextLine.isValidWholeWordDelimiter(docText.charAt(col - 1)))
							if(col1 >= docText.length())
								isPartialWord = true;
							else
								isPartialWord = TextLine.isValidWholeWordDelimiter(
										docText.charAt(col1));
						if(isPartialWord)
							searchElement = getPdfSearchElementObject(item, col, s, nextSearchFrom);
					} else
					{
						searchElement = getPdfSearchElementObject(item, col, s, nextSearchFrom);
					}
					if(searchElement != null)
						searchElements.add(searchElement);
				}
				startIndex = col + s.length();
				if(s.length() == 0)
					startIndex++; // step past an empty match
				// When no element was made, a resume point set by getPdfSearchElementObject
				// replaces the normal next start.
				if(searchElement == null && nextSearchFrom[0] > -1)
					startIndex = nextSearchFrom[0];
			} while(startIndex < docText.length());
			break;
		}
		return searchElements;
	}

	protected PdfSearchElement getPdfSearchElementObject(PdfSearchItem item, int offset, String searchText, int nextSearchFrom[])
	{
		// When the key is missing, binarySearch returns -(insertion point)-1, and abs(r+1)-1 turns
		// that into the index of the page starting before the offset. With offsets {0,100,250},
		// offset 120 gives -3, then 2, then index 1.
		int firstPageOffsetIndex = Arrays.binarySearch(pageTextOffsets, offset);
		if(firstPageOffsetIndex < 0)
			firstPageOffsetIndex = Math.abs(firstPageOffsetIndex + 1) - 1;
		int lastPageOffsetIndex = Arrays.binarySearch(
				pageTextOffsets, offset + searchText.length());
		if(lastPageOffsetIndex < 0)
			lastPageOffsetIndex = Math.abs(lastPageOffsetIndex + 1) - 1;
		if(firstPageOffsetIndex == lastPageOffsetIndex)
		{
			// When the hit lies on one page, that page's cache resolves it from the offset within
			// the page.
			int firstPageNum = pageNumbers[firstPageOffsetIndex];
			int firstOffsetInPage = offset -
					pageTextOffsets[firstPageOffsetIndex];
			PdfPageTextCache textCache = (PdfPageTextCache)document.pageTextCaches.get(
					new Integer(firstPageNum));
			return textCache.findSearchElement(item, firstOffsetInPage, searchText);
		}
		int firstPageNum = pageNumbers[firstPageOffsetIndex];
		int firstOffsetInPage = offset -
				pageTextOffsets[firstPageOffsetIndex];
		int lastPageNum = pageNumbers[lastPageOffsetIndex];
		int length1Page = pageTextOffsets[lastPageOffsetIndex];
		// This is the number of hit characters on the last page: a hit at 95 of length 10, with
		// the last page starting at 100, gives 5.
		int lengthLastPage = offset + searchText.length() - length1Page;
		// a match across pages is only joined when those pages follow each other
		if(lastPageOffsetIndex - firstPageOffsetIndex == lastPageNum - firstPageNum)
		{
			// The first page supplies the element from the hit start to the end of its text. Each
			// later page appends the text, elements and details it finds, and a page that yields
			// nothing adds nothing. Positions 0 and 1 holding pages 3 and 4 pass the adjacency
			// test (1 == 1), while pages 3 and 5 fail it (1 != 2).
			PdfSearchElement searchElement = null;
			for(int pageNum = firstPageNum; pageNum <= lastPageNum; pageNum++)
			{
				if(pageNum == firstPageNum)
				{
					PdfPageTextCache textCache = (PdfPageTextCache)document.pageTextCaches.get(
							new Integer(pageNum));
					searchElement = textCache.findSearchElementInText(
							item, firstOffsetInPage, textCache.text.substring(firstOffsetInPage), searchText);
				} else if(pageNum == lastPageNum)
				{
					PdfPageTextCache textCache = (PdfPageTextCache)document.pageTextCaches.get(
							new Integer(pageNum));
					String substring = textCache.text.substring(0, lengthLastPage);
					PdfSearchElement se1;
					if(substring.length() > 0
							&& (se1 = textCache.findSearchElementInText(item, 0, substring, searchText)) != null)
					{
						searchElement.text += se1.text;
						searchElement.elementList.addAll(se1.elementList);
						searchElement.detailList.addAll(se1.detailList);
					}
				} else
				{
					PdfPageTextCache textCache = (PdfPageTextCache)document.pageTextCaches.get(
							new Integer(pageNum));
					PdfSearchElement se1 = textCache.findSearchElementInText(item, 0, textCache.text.toString(), searchText);
					if(se1 != null)
					{
						searchElement.text += se1.text;
						searchElement.elementList.addAll(se1.elementList);
						searchElement.detailList.addAll(se1.detailList);
					}
				}
			}
			return searchElement;
		}
		// When the pages are not adjacent, the caller is told to resume at the start of the next
		// listed page, unless the hit began on the last entry.
		if(firstPageOffsetIndex + 1 < pageTextOffsets.length)
		{
			nextSearchFrom[0] = pageTextOffsets[firstPageOffsetIndex + 1];
		}
		return null;
	}
}
