/*
 * Finds text across a chosen list of pages. prepareFullDocText joins each page's cached text into
 * fullText and lowerCaseText and records where every page starts. search then scans that joined
 * text, by regular expression or by literal string, and hands each hit's global offset to
 * getPdfSearchElementObject. That method maps the offset back to one or more pages and asks their
 * PdfPageTextCache for the result. Page caches are built on first use with a TextRenderer and kept
 * in the document's pageTextCaches, so later searches reuse them.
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

class PdfSearchBase {
    /**
     * Page number for each entry of pageStartOffsets, in the order the pages were given.
     */
    int[] pageNumbers;
    StringBuffer fullText;
    StringBuffer lowerCaseText;
    /**
     * String form of the page list last joined; an equal list skips the rebuild.
     */
    String lastText = "";
    /**
     * Offset in fullText where each listed page begins; non-decreasing, with equal neighbours when
     * a page adds no text.
     */
    int[] pageStartOffsets;
    PdfProDocument document;
    
    protected void prepareFullDocText(Vector pages) throws IOException, PdfException {
        int pageNum;
        PdfPageTextCache textCache;
        
        if (pages.isEmpty()) {
            return;
        }
        // The Vector's toString serves as the cache key, so the same pages in a different order
        // rebuild the text.
        String tmpPages = pages.toString();
        if (lastText.equals(tmpPages)) {
            return;
        }
        lastText = tmpPages;
        fullText = new StringBuffer();
        lowerCaseText = new StringBuffer();
        pageStartOffsets = new int[pages.size()];
        pageNumbers = new int[pages.size()];
        for (int i = 0; i < pages.size(); i++) {
            pageNum = ((Integer)pages.get(i)).intValue();
            // Page numbers are 1-based; any value outside 1..getPageCount aborts with a
            // PdfException.
            if (pageNum < 1 || pageNum > this.document.getPageCount()) {
                throw new PdfException(PdfMessages.getString(PdfByteOutputStream.A("")));
            }
            pageNumbers[i] = pageNum;
            // The offset is stored before the pageType check, so a page of type 1 still gets an
            // entry, just with no text after it.
            this.pageStartOffsets[i] = this.fullText.length();
            if (this.document.getPage(pageNum).pageType == 1) {
                continue;
            }
            if ((textCache = (PdfPageTextCache)this.document.pageTextCaches.get(new Integer(pageNum))) == null) {
                // A missing cache is built by running a TextRenderer over the page. Its line
                // groups, keys, text and char offsets and lengths are copied into a new
                // PdfPageTextCache, with every group's elementsByX emptied first.
                TextRenderer contentRenderer = new TextRenderer(pageNum, this.document, this.document.getRenderErrorHandler(), this.document);
                contentRenderer.startProcessing();
                contentRenderer.dispose();
                Iterator it = contentRenderer.lineGroups.values().iterator();
                while (it.hasNext()) {
                    ((PdfCharUtil)it.next()).elementsByX.clear();
                }
                textCache = new PdfPageTextCache();
                textCache.pageNum = contentRenderer.pageNum;
                textCache.lineGroups = contentRenderer.lineGroups;
                textCache.elementKeys = contentRenderer.elementKeys;
                textCache.fullText = contentRenderer.fullText;
                textCache.lowerCaseText = contentRenderer.lowerCaseText;
                textCache.charOffsets = contentRenderer.charOffsets;
                textCache.charLengths = contentRenderer.charLengths;
                this.document.pageTextCaches.put(new Integer(pageNum), textCache);
            }
            this.fullText.append(textCache.fullText);
            this.lowerCaseText.append(textCache.lowerCaseText);
        }
    }
    
	/**
	 * Returns the page cache's result for a hit at startIndex in fullText, or null. When it
	 * returns null for a hit across non-consecutive pages, it stores the start of the next listed
	 * page in nextStartIndex[0] so the caller can resume there.
	 */
	protected PdfSearchElement getPdfSearchElementObject(PdfSearchItem searchItem, 
    		int startIndex, String text, int[] nextStartIndex) {
		
		int fromPageIndex = Arrays.binarySearch(pageStartOffsets, startIndex);
		if (fromPageIndex < 0) {
            // A miss in binarySearch returns -(insertion point) - 1, so this yields the page whose
            // start lies before the offset. Example: offsets {0, 120, 300} and startIndex 150 give
            // -3, then 1, the second page.
            fromPageIndex = -fromPageIndex - 1 - 1;
        }
		int endIndex = startIndex + text.length();
		// endIndex is exclusive, so a hit ending exactly where the next page starts lands on that
		// page; that page's part is then empty and adds nothing below.
		int toPageIndex = Arrays.binarySearch(pageStartOffsets, endIndex);
        if (toPageIndex < 0) {
            toPageIndex = -toPageIndex - 1 - 1;
        }
		if (fromPageIndex == toPageIndex) {
			PdfPageTextCache textElement;
			int pageNum = pageNumbers[fromPageIndex];
            startIndex = startIndex - pageStartOffsets[fromPageIndex];
            textElement = (PdfPageTextCache)this.document.pageTextCaches.get(new Integer(pageNum));
            return textElement.search(searchItem, startIndex, text);
		} else {
			//match spans several pages, merge the text of those pages
			int fromPageNum = pageNumbers[fromPageIndex];
            startIndex = startIndex - pageStartOffsets[fromPageIndex];
            int toPageNum = pageNumbers[toPageIndex];
            endIndex = endIndex - pageStartOffsets[toPageIndex];
            //merge only when the spanned pages are consecutive in the page list
            if (toPageIndex - fromPageIndex == toPageNum - fromPageNum) {
            	// Reached when the index gap equals the page-number gap, as with pages listed [3,
            	// 4, 5]: indexes 0 to 2 and pages 3 to 5 both differ by 2.
            	PdfSearchElement actualSearchElement = null;
            	PdfSearchElement tempSearchElement = null;
				// The first page is searched from startIndex to its end, middle pages in full, and
				// the last page up to endIndex. The later parts' text, matches and positions are
				// appended to the first page's element. i is autoboxed to the same Integer key
				// used when caches are stored.
				for (int i = fromPageNum; i <= toPageNum; i++) {
            		if (i == fromPageNum) {
            			PdfPageTextCache textCahce = (PdfPageTextCache)this.document.pageTextCaches.get(i);
            			tempSearchElement = textCahce.search(searchItem, startIndex, textCahce.fullText.substring(startIndex), text);
            			actualSearchElement = tempSearchElement;
            		} else if (i == toPageNum) {
            			PdfPageTextCache textCache = (PdfPageTextCache)this.document.pageTextCaches.get(i);
            			String toPageText = textCache.fullText.substring(0, endIndex);
            			if (toPageText.length() > 0) {
            				tempSearchElement = textCache.search(searchItem, 0, toPageText, text);
            				if (tempSearchElement != null) {
            					actualSearchElement.text += tempSearchElement.text;
            					actualSearchElement.matches.addAll(tempSearchElement.matches);
            					actualSearchElement.positions.addAll(tempSearchElement.positions);
            				}            				
            			}
            		} else {
            			PdfPageTextCache textCache = (PdfPageTextCache)this.document.pageTextCaches.get(i);
            			tempSearchElement = textCache.search(searchItem, 0, textCache.fullText.toString(), text);
            			if (tempSearchElement != null) {
            				actualSearchElement.text += tempSearchElement.text;
            				actualSearchElement.matches.addAll(tempSearchElement.matches);
            				actualSearchElement.positions.addAll(tempSearchElement.positions);
            			}
            		}
            	}
            	return actualSearchElement;
            }
			if (fromPageIndex + 1 < pageStartOffsets.length) {
				nextStartIndex[0] = pageStartOffsets[fromPageIndex + 1];
			}
			return null;
		}
	}
    
 	public PdfSearchBase(PdfProDocument document) {
		super();
		this.document = document;
	} 	
     
	/**
	 * Returns one list per search item, in the order of searchStrings, each being the result of
	 * search.
	 */
	ArrayList searchAll(List searchStrings, Vector pages) throws PdfException, IOException {
    	PdfSearchItem searchItem;
    	ArrayList searchElements = null;
    	
    	if (pages.isEmpty()) {
    		return new ArrayList();
    	}
		searchElements = new ArrayList(); 
        for (int i = 0; i < searchStrings.size(); i++) {
            searchItem = (PdfSearchItem)searchStrings.get(i);
            searchElements.add(search(searchItem, pages));
        }
        return searchElements;
    }    
	
	ArrayList search(PdfSearchItem searchItem, Vector pages) throws PdfException, IOException {
        if (pages.isEmpty()) {
            return new ArrayList();
        }
        prepareFullDocText(pages);
        // Bit 1 of the options turns on match case, bit 2 whole-word matching.
        boolean matchCase = (searchItem.getSearchOptions() & 1) != 0;
        boolean wholeWBO = (searchItem.getSearchOptions() & 2) != 0;
        String searchText, stringToSearch, wholeTextToSearch;
        searchText = null;
        int loc;
        ArrayList allSearchElementsList = new ArrayList();
        int length = fullText.length();
        if (length == 0) {
            return allSearchElementsList;
        }
        PdfSearchElement currentSearchElement = null;
        int[] nextStartIndex = new int[1];
        switch (searchItem.getSearchMode()) {
        	case 1 :{
        		//regular expression search
                searchText = searchItem.getSearchText();
                stringToSearch = searchText;
                wholeTextToSearch = fullText.toString();
                int toffset = 0;
                int flag = 0;
                if (!matchCase) {
                	// 2 is Pattern.CASE_INSENSITIVE; the regex runs on fullText itself, so the
                	// lower-case copy is not used in this mode.
                	flag |= 2;
                }                        
                Pattern p = Pattern.compile(searchText, flag);
                Matcher m = p.matcher(wholeTextToSearch);
                // find(toffset) resets the matcher and looks from toffset, so each pass starts
                // where the previous hit ended or at a skipped-to page start.
                while (m.find(toffset)) {
                	currentSearchElement = null;
                	nextStartIndex[0] = -1;
                	stringToSearch = m.group();
                	toffset = m.start();
                    if (!stringToSearch.equals("")) {
                    	if (wholeWBO) {
                    		boolean againstSeperator = false;
                    		int startIndex1 = toffset;
                    		int endIndex = startIndex1 + stringToSearch.length();
                    		// A whole-word hit must be preceded by the text start or a separator
                    		// and followed by the text end or a separator.
                    		if (startIndex1 == 0 || PdfCharUtil.isSeparator(fullText.charAt(startIndex1 - 1))) {
                    			if (endIndex >= fullText.length()) {
                    				againstSeperator = true;
                    			} else if (PdfCharUtil.isSeparator(fullText.charAt(endIndex))) {
                    				againstSeperator = true;
                    			}
                    		} 
                    		if (againstSeperator) {
                    			currentSearchElement = getPdfSearchElementObject(searchItem, startIndex1, stringToSearch, nextStartIndex);
                    		}
                    	} else {
                    		currentSearchElement = getPdfSearchElementObject(searchItem, toffset, stringToSearch, nextStartIndex);
                    	}
                    	if (currentSearchElement != null) {
                    		allSearchElementsList.add(currentSearchElement);
                    	}
                    }
                	// An empty match moves on by one char; without this, find would return the
                	// same empty match forever.
                	if (stringToSearch.equals("")) {
                    	toffset++;
                	} else {
                    	toffset = toffset + stringToSearch.length();
                	}
                    // When a cross-page hit was rejected, scanning jumps to the start of the next
                    // listed page.
                    if (currentSearchElement == null && nextStartIndex[0] > -1) {
                    	toffset = nextStartIndex[0];
                    }
                    if (toffset >= fullText.length()) {
                    	break;
                    }                          
                }
            	break;
            } 
            default : {
                searchText = searchItem.getSearchText();
                stringToSearch = searchText;
                //If search match case is false, search in the lowercase text
                StringBuffer fullTextToInspect = this.fullText, lowerCase, textToSearch;
                lowerCase = this.lowerCaseText;
                textToSearch = this.fullText;
                if (!matchCase) {
                	fullTextToInspect = lowerCase;
                	stringToSearch = stringToSearch.toLowerCase();
                }
                // Offsets found in lowerCaseText are reused in fullText, so the two buffers must
                // line up char for char.
                loc = fullTextToInspect.indexOf(stringToSearch);
                int start, startIndex = start = loc;
                while (startIndex != -1) {
                	nextStartIndex[0] = -1;
                	currentSearchElement = null;
                	// foundText keeps the original case from fullText and takes the length of the
                	// search text.
                	String foundText = textToSearch.substring(start, start + searchText.length());
                    if (wholeWBO) {
                    	boolean againstSeperator = false;
                    	int startIndex1 = start;
                    	int endIndex = startIndex1 + foundText.length();
                    	if (startIndex1 == 0 || PdfCharUtil.isSeparator(fullText.charAt(startIndex1 - 1))) {
                    		if (endIndex >= fullText.length()) {
                    			againstSeperator = true;
                    		} else if (PdfCharUtil.isSeparator(fullText.charAt(endIndex))) {
                    			againstSeperator = true;
                    		}
                    	} 
                    	if (againstSeperator) {
                    		currentSearchElement = getPdfSearchElementObject(searchItem, startIndex1, foundText, nextStartIndex);
                    	}
                    } else {
                    	currentSearchElement = getPdfSearchElementObject(searchItem, start, foundText, nextStartIndex);
                    }
                    if (currentSearchElement != null) {
                    	allSearchElementsList.add(currentSearchElement);
                    }
                    // Scanning resumes after the hit, so matches don't overlap: "aa" in "aaaa" is
                    // found at 0 and 2.
                    start = start + searchText.length();                       
                    if (currentSearchElement == null && nextStartIndex[0] > -1) {
                    	start = nextStartIndex[0];
                    }
                    loc = fullTextToInspect.indexOf(stringToSearch, start);
                    start = startIndex = loc;
                }
            }             
        }
        return allSearchElementsList;
    } 
}
