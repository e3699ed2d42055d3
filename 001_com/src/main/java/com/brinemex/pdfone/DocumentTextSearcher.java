/*
 * Finds hits for search items, as regular expressions or literal text, across a chosen list of
 * pages and turns each hit into search elements located on their pages. prepareFullDocText joins
 * each page's text, read from the document's page text cache or rendered and cached on first use,
 * into one buffer and records where each page slot begins. search scans that buffer and hands each
 * hit to getPdfSearchElementObject, which maps the buffer offset back to a page and an offset
 * within it. The joined text and offset tables are state kept between calls and rebuilt only when
 * the page list changes, so search prepares them before any mapping, and searchAll reuses them for
 * every item.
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

class DocumentTextSearcher {
	PdfProDocument document;
    /**
     * Text of all selected pages joined in page-list order; the buffer indexes that search finds
     * are the positions getPdfSearchElementObject maps back to pages.
     */
    StringBuffer fullText;
    /**
     * Lower-case counterpart appended from the same caches; case-insensitive literal search runs
     * on it instead of fullText.
     */
    StringBuffer lowerCaseText;
    /**
     * String form of the page list the buffers were last built from; a later call with an equal
     * list keeps the existing buffers and tables.
     */
    String lastPageKey = "";

    /**
     * textOffsets[k] is where slot k of the page list starts in fullText; each is the buffer
     * length at that moment, so values never decrease, which lets getPdfSearchElementObject
     * binary-search them.
     */
    int textOffsets[];
    /**
     * pageNumbers[k] is the 1-based page number held in slot k, parallel to textOffsets.
     */
    int pageNumbers[];

    
    /**
     * Rebuilds the joined buffers and slot tables for a list of 1-based page numbers unless the
     * list equals the last one built; a number outside 1 to the page count throws PdfException.
     */
    protected void prepareFullDocText(Vector pages) throws PdfException, IOException {
    	if (pages.isEmpty()) return;
    	
    	int i;
        int j;
        int pageNumber;
        int pageState;

        String pageKey = pages.toString();
        if (lastPageKey.equals(pageKey)) return;
        lastPageKey = pageKey;
        
        fullText = new StringBuffer();
        lowerCaseText = new StringBuffer();
        textOffsets = new int[pages.size()];
        pageNumbers = new int[pages.size()];

        for(i = j = 0; i < pages.size(); i = j) {
        	pageNumber = ((Integer)pages.get(i)).intValue();
        	if (pageNumber < 1 || pageNumber > document.getPageCount()) {
        		throw new PdfException(PdfMessages.getString(PdfTextFontInfo.decode("")));
        	}
        	pageState = document.getPage(pageNumber).pageState;
        	// pages in state 1 contribute no text, but keep their slot where the next page's text starts
        	pageNumbers[i] = pageNumber;
        	textOffsets[i] = fullText.length();
        	if (pageState != 1) {
            	PdfTextPageRenderer renderer = null;
                // A page is rendered at most once per document; later calls, from any page list,
                // read its cached text.
                PdfPageTextCache pageTextCache = (PdfPageTextCache)document.pageTextCaches.get(new Integer(pageNumber));
                if (pageTextCache == null) {
                	renderer = new PdfTextPageRenderer(pageNumber, (PdfDocument) document, document.getRenderErrorHandler(), (PdfDocument) document);
                    renderer.startProcessing();
                    renderer.dispose();
                    // After rendering, each line entry in linesByY has its elementsByX map emptied
                    // before the line map goes into the cache.
                    for (Iterator iterator = renderer.linesByY.values().iterator(); iterator.hasNext();) {
                        PendingRedaction pendingRedaction = (PendingRedaction) iterator.next();
                        pendingRedaction.elementsByX.clear();
                    }
                    pageTextCache = new PdfPageTextCache();
                    pageTextCache.totalLength = renderer.pageNum;
                    pageTextCache.pageMap = renderer.linesByY;
                    pageTextCache.pageKeys = renderer.keyList;
                    pageTextCache.text = renderer.textContent;
                    pageTextCache.lowerCaseText = renderer.lowerCaseText;
                    pageTextCache.pageOffsets = renderer.charStartOffsets;
                    pageTextCache.pageLengths = renderer.charEndOffsets;
                    document.pageTextCaches.put(new Integer(pageNumber), pageTextCache);
                }
            	fullText.append(pageTextCache.text);
            	lowerCaseText.append(pageTextCache.lowerCaseText);
        	}
       		j = i + 1;
        }
    }
    
    /**
     * Returns the search elements for one item in the order their text occurs across the page
     * list; an empty page list or empty joined text gives an empty list.
     */
    ArrayList search(PdfSearchItem pdfSearchItem, Vector pages) throws PdfException, IOException {
    	if (pages.isEmpty()) return new ArrayList();
    	
    	prepareFullDocText(pages);

        int i = 0;
        boolean wholeWordMatch = true;
        // option bit 1: case sensitive, bit 2: whole words only
        boolean caseSensitive = (pdfSearchItem.getSearchOptions() & 1) != 0;
        boolean wholeWord = (pdfSearchItem.getSearchOptions() & 2) != 0;
        ArrayList results = new ArrayList();
        if (fullText.length() == 0) return results;
        
        boolean stop = false;
        int nextStart[] = new int[1];
        label0:
        	switch(pdfSearchItem.getSearchMode()) {
        	// Mode 1 treats the search text as a regular expression; any other mode searches for
        	// it literally.
        	case 1: // '\001'
        		do {
        			if (!stop)
        			{
        				PdfSearchElement matchElement = null;
        				String regex = pdfSearchItem.getSearchText();
        				Pattern pattern = null;
        				int flags = 0;
        				if (!caseSensitive)
        					flags |= Pattern.CASE_INSENSITIVE;
        				// Case-insensitive regex search compiles with Pattern.CASE_INSENSITIVE and
        				// runs on fullText itself, not on lowerCaseText.
        				pattern = Pattern.compile(regex, flags);
        				Matcher matcher = pattern.matcher(fullText);
        		        // find(i) resets the matcher and scans from i, so i alone drives progress
        		        // through the text.
        		        while(matcher.find(i)){
        		        	boolean validMatch = true;
        		        	nextStart[0] = -1;
    	                    matchElement = null;
    	                    String pattern_matched = matcher.group();
        		        	int startIndex = matcher.start();
        			        if (!pattern_matched.equals("")) {
        			            // A hit is a whole word only if it starts the text or follows a
        			            // delimiter, and ends the text or is followed by one; otherwise no
        			            // element is made for it.
        			            if (wholeWord) {
			                        int wordEnd = startIndex + pattern_matched.length();
			                        boolean leftMatch = false;
			                        boolean rightMatch = false;
			                        if (startIndex == 0 || PendingRedaction.isValidWholeWordDelimiter(fullText.charAt(startIndex - 1))) leftMatch = true;
			                        if (wordEnd >= fullText.length())
		                                rightMatch = true;
		                            else if (PendingRedaction.isValidWholeWordDelimiter(fullText.charAt(wordEnd)))
		                                rightMatch = true;
		                        	if (leftMatch && rightMatch) {
		                        		validMatch = true;
		                        	} else {
		                        		validMatch = false;
		                        	}
			                        if (validMatch)
			                            matchElement = getPdfSearchElementObject(pdfSearchItem, startIndex, pattern_matched, nextStart);
			                       } else {
				                   	   matchElement = getPdfSearchElementObject(pdfSearchItem, startIndex, pattern_matched, nextStart);
				                   }
				                   if (matchElement != null) results.add(matchElement);
			              }
    	                    // Resuming at the hit's end keeps hits from overlapping, e.g. a
    	                    // 3-character hit at 5 resumes at 8; a hit rejected for spanning a gap
    	                    // in the page list resumes at the next slot's offset instead.
    	                    i = startIndex + pattern_matched.length();
    	                    if (matchElement == null && nextStart[0] > -1) i = nextStart[0];
    	                    // step past an empty match so the search moves on
    	                    if (pattern_matched.length() == 0) i++;
    	                    if (i >= fullText.length()) {
    	                    	break label0;
    	                    }
    	                    
        		        }
    		        	// Reached when find sees no further hit, which ends the regex search.
    		        	break label0;
        			}
        		}while(true);
        		
            default:
            {
            	String searchText = pdfSearchItem.getSearchText();
            	String query = searchText;
                StringBuffer rawFullText = fullText;
                if (!caseSensitive){
                	rawFullText = lowerCaseText;
                	query = query.toLowerCase();
                }
                int matchIndex = rawFullText.indexOf(query);
                while(matchIndex != -1) { 
                	  wholeWordMatch = true;
                      nextStart[0] = -1;
                      PdfSearchElement pdfSearchElement = null;
                      // Indexes found in rawFullText are reused to cut fullText, so the hit keeps
                      // its original case; this relies on lowerCaseText lining up with fullText
                      // position for position.
                      String matchedText = fullText.substring(matchIndex, matchIndex + searchText.length());
                	if (wholeWord) {
                        int wordEnd = matchIndex + matchedText.length();
                        boolean leftMatch = false;
                        boolean rightMatch = false;
                        if (matchIndex == 0 || PendingRedaction.isValidWholeWordDelimiter(fullText.charAt(matchIndex - 1))) leftMatch = true;
                        if (wordEnd >= fullText.length())
                            rightMatch = true;
                        else if (PendingRedaction.isValidWholeWordDelimiter(fullText.charAt(wordEnd)))
                            rightMatch = true;
                   	  	if (leftMatch && rightMatch) {
                   	  		wholeWordMatch = true;
                   	  	} else {
                   	  		wholeWordMatch = false;
                   	  	}
                        if (wholeWordMatch)
                            pdfSearchElement = getPdfSearchElementObject(pdfSearchItem, matchIndex, matchedText, nextStart);
                     } else {
                    	   pdfSearchElement = getPdfSearchElementObject(pdfSearchItem, matchIndex, matchedText, nextStart);
                     }
                     if (pdfSearchElement != null) results.add(pdfSearchElement);

                     // Same resumption as the regex branch: "aa" in "aaaa" is found at 0 and 2
                     // only, unless a rejected cross-gap hit set nextStart to the next slot's
                     // offset.
                     matchIndex = rawFullText.indexOf(query, pdfSearchElement != null || nextStart[0] <= -1 ? matchIndex + searchText.length() : nextStart[0]);
                	 
                }
                break;
            }
            }
        return results;
    }

    /**
     * Maps a hit at firstMatchIndex in fullText to an element on its page, or merges the parts of
     * a hit that runs across consecutive pages into the first page's element. When the spanned
     * pages are not consecutive in the document it returns null and sets nextStart[0] to the
     * following slot's offset, if there is one.
     */
    protected PdfSearchElement getPdfSearchElementObject(PdfSearchItem searchItem, int firstMatchIndex, String matchStringSegment, int nextStart[]) {
        PdfSearchElement result = null;
        String secondMatchString = "";
        PdfSearchElement firstPageResult = null;
        PdfSearchElement secondPageResult = null;
				
		// An exact hit is the slot starting there; otherwise the slot before the insertion point,
		// e.g. offsets {0,120,300} and index 150 give -3, insertion point 2, slot 1.
		int startPageIndex = Arrays.binarySearch(textOffsets, firstMatchIndex);
        if(startPageIndex < 0){
        	int insertionPoint = Math.abs(startPageIndex + 1);
        	startPageIndex = insertionPoint - 1;
        }
        int endIndex = firstMatchIndex + matchStringSegment.length();
        // A hit ending exactly at the next slot's offset counts as reaching that slot; its
        // last-page segment is then empty and skipped below.
        int endPageIndex = Arrays.binarySearch(textOffsets, endIndex);
        if(endPageIndex < 0){
        	int insertionPoint = Math.abs(endPageIndex + 1);
        	endPageIndex = insertionPoint - 1;
        }
		if(startPageIndex == endPageIndex) {//entire match is in the same page then create just one PdfSearchElement obj.
			int pageNum = pageNumbers[startPageIndex];
        	// Offset of the hit within its own page's text.
        	int startIndex = firstMatchIndex - textOffsets[startPageIndex];
        	PdfPageTextCache pageTextCache = (PdfPageTextCache)document.pageTextCaches.get(new Integer(pageNum));
        	result = pageTextCache.createSearchElement(searchItem, startIndex, matchStringSegment);
        }else{
        	int firstPageNumber = pageNumbers[startPageIndex];
        	int startIndex = firstMatchIndex - textOffsets[startPageIndex];
        			
        	int lastPageNumber = pageNumbers[endPageIndex];
        	int endIndex1 = endIndex - textOffsets[endPageIndex];
        			
        	//we have multiple PdfSearchElement across pages so we need to add up the string
        	//segments of PdfSearchElement
        	int nbPages = endPageIndex - startPageIndex;
        	// Slots 0 to 2 holding pages 3, 4, 5 give 2 and 2, so the pages are consecutive; slots
        	// holding pages 3 and 7 give 1 and 4, and the hit is rejected.
        	int nbPagesTest = lastPageNumber - firstPageNumber;
			if(nbPages == nbPagesTest) { //all pages are in the selected range
				for(int i = firstPageNumber; i <= lastPageNumber; i++){
					if(i == firstPageNumber){
						PdfPageTextCache pageTextCache = (PdfPageTextCache)document.pageTextCaches.get(new Integer(i));
						// The first page supplies the text from the hit's start to its page end;
						// every part also receives the full match string.
						firstPageResult = pageTextCache.createSearchElement(searchItem, startIndex, 
								pageTextCache.text.substring(startIndex), matchStringSegment);
						result = firstPageResult;
					}else if(i == lastPageNumber){
						PdfPageTextCache pageTextCache = (PdfPageTextCache)document.pageTextCaches.get(new Integer(i));
						// The last page supplies only the prefix of its text up to where the hit
						// ends.
						secondMatchString = pageTextCache.text.substring(0, endIndex1);
						if (secondMatchString.length() > 0) { 
							secondPageResult = pageTextCache.createSearchElement(searchItem, 0, secondMatchString, matchStringSegment);
							if (secondPageResult != null) {
								// Text, rectangles and colours of later pages are appended to the
								// first page's element, so one element covers the whole hit.
								result.lineContainingMatchString = result.lineContainingMatchString+secondPageResult.lineContainingMatchString;
								result.boundingRects.addAll(secondPageResult.boundingRects);
								result.matchColors.addAll(secondPageResult.matchColors);
							}
						}
					}else{ 
						PdfPageTextCache pageTextCache = (PdfPageTextCache)document.pageTextCaches.get(new Integer(i));
						// Pages between the first and last lie wholly inside the hit and supply
						// all their text.
						secondPageResult = pageTextCache.createSearchElement(searchItem, 0, 
								pageTextCache.text.toString(), matchStringSegment);
						if (secondPageResult != null) {
							result.lineContainingMatchString = result.lineContainingMatchString+secondPageResult.lineContainingMatchString;
							result.boundingRects.addAll(secondPageResult.boundingRects);
							result.matchColors.addAll(secondPageResult.matchColors);
						}
					}
				}
			}else{
				// When the hit starts in the last slot there is no next slot, and nextStart[0]
				// stays -1.
				if(startPageIndex+1 < textOffsets.length){
					nextStart[0] = textOffsets[startPageIndex+1];
				}
			}
		}
        return result;
        
    }

	public DocumentTextSearcher(PdfProDocument document) {
		this.document = document;
	}
	
	/**
	 * Runs search for each item over the same pages and returns one result list per item, in item
	 * order; after the first item the joined text is reused because the page list is unchanged.
	 */
	ArrayList searchAll(List searchItems, Vector pages) throws PdfException, IOException {
	 if (pages.isEmpty()) return new ArrayList();
	 
	 ArrayList allSearchResults = new ArrayList();
	 ArrayList resultsForSingleSearchItem = null;
	 int i = 0;
	 for (int j=0; j<searchItems.size(); j=++i){
		 resultsForSingleSearchItem = search((PdfSearchItem)searchItems.get(i), pages);
		 allSearchResults.add(resultsForSingleSearchItem);
	 }
	 return allSearchResults;
	}
}
