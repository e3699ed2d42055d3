/*
 * Finds text in the pages chosen at construction, either the whole document or one page. offset
 * and matchText are kept between calls so findNext and findPrevious continue from the last hit.
 * findInPage sets the starting offset and clears matchText; searchPages then calls
 * prepareFullDocText and searches fullText as a regular expression (mode 1) or as a literal
 * string. Both modes offer optional case folding and a whole-word check, and a search returns a
 * PdfSearchElement or null. When the element's search item differs from the stored one, findNext
 * and findPrevious restart through findInPage.
 */
package com.brinemex.pdfone;


import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PdfTextSearcher extends PdfDocumentSearcher {
    
    PdfSearchItem    searchItem    = null; // the item of the last search.
    boolean          forward;              // tells if next find is in forward or backward direction. 
    private int      pageNumber;           // page to find in. 
    boolean          wholeDocument;        // tells if the search is on whole doc or on one page only.
    private int      offset;               // offset from where the find will start.
    private String   matchText = "";       // the text that was last found in a find operation.
    private Vector   pages;                // vector holding pages in which search is done.

    public PdfTextSearcher(PdfProDocument pdfProDocument) throws PdfException { // for doc.
        super(pdfProDocument);
        pages = document.getPages(LoggerFactory.e(""));
        wholeDocument = true;
    }
    
    public PdfTextSearcher(PdfProDocument pdfProDocument, int pageNumber) throws PdfException { // for page.
        super(pdfProDocument);
        pages = document.getPages(String.valueOf(pageNumber));
        wholeDocument = false;
    }
    
    /**
     * Searches from the stored offset in the given direction, and updates offset and matchText for
     * the next call.
     */
    PdfSearchElement searchPages(PdfSearchItem item, Vector pages, boolean forward) 
                                                                   throws PdfException, IOException {
        if (pages.isEmpty())
            return null;
        
        prepareFullDocText(pages);
        // Option bit 1 turns on case-sensitive matching, and bit 2 turns on whole-word matching.
        boolean matchCase = ((item.getSearchOptions() & 1) != 0);
        boolean wholeWord = ((item.getSearchOptions() & 2)!= 0);
        
        PdfSearchElement foundItem = null;
        if (fullText.length() == 0)
            return null;
        
        int tempIntArr[] = new int[1]; // taken just to take return value. No other significance.
    
        // Forward search resumes after the last match; for example, offset 10 with matchText "cat"
        // resumes at 13. Backward search steps one back, from 10 to 9, and gives up once offset
        // falls to -1.
        if (forward)
            offset += matchText.length();
        else {
            --offset;
            if (offset <= -1)
                return null;
        }
            
        switch (item.getSearchMode()) {
        
            case 1: // pattern search
                // The body always reaches the return, so this loop runs exactly once.
                do {
                    int start = offset;
                    CharSequence text = fullText;
                    String regex = item.getSearchText();
                    int flags = 0;
                    if (matchCase == false)
                        flags = Pattern.CASE_INSENSITIVE;
                    if (forward == false) {
                        // backward search looks only at the text before the offset
                        regex = LoggerFactory.e("") + regex + PdfTable.decodeString("");
                        text = text.subSequence(0, offset);
                        start = 0;
                    }
                    Matcher matcher = Pattern.compile(regex, flags).matcher(text);
                    if (matcher.find(start)) {
                        foundItem = null;
                        tempIntArr[0] = -1;
                        if (forward) {
                            matchText = matcher.group();
                            offset = matcher.start();
                        }
                        else {
                            matchText = matcher.group(1);
                            offset = matcher.start(1);
                        }
                        // An empty match returns null.
                        if (!matchText.equals("")) {
                            if (wholeWord) {
                                boolean isWholeWord = false;
                                int val = offset + matchText.length();
                                // The match counts as a whole word only if it starts the text or
                                // follows a delimiter, and it ends the text or precedes one. For
                                // example, "cat" at offset 4 in "the cat" ends at 7, the text
                                // length, so only the space before it is checked.
                                if (offset == 0 || (SearchUtil.isValidWholeWordDelimiter((fullText.charAt(offset - 1)))) == true )
                                    if ((val) >= fullText.length())
                                        isWholeWord = true;
                                    else if ( SearchUtil.isValidWholeWordDelimiter(fullText.charAt(val)) == true)
                                        isWholeWord = true;
                                if (isWholeWord == true)
                                    foundItem = getPdfSearchElementObject(item, offset, matchText, tempIntArr);
                            }
                            else
                                foundItem = getPdfSearchElementObject(item, offset, matchText, tempIntArr);
                        }
                    }
                    return foundItem;
                } while (true);
                
            default:
                String searchText = item.getSearchText();
                String findText = searchText;
                StringBuffer source = fullText;
                if (matchCase == false) {
                    // Case-insensitive search matches lowerCaseText against the lowered search
                    // text, but matchText is cut from fullText so the found text keeps its
                    // original casing.
                    source = lowerCaseText;
                    findText = searchText.toLowerCase();
                }
                
                int matchIndex;
                if (forward == true)
                    matchIndex = source.indexOf(findText, offset);
                else
                    matchIndex = source.lastIndexOf(findText, offset); // offset is zero based.
                // offset takes the match position even when the whole-word test rejects it, so the
                // next call moves past that occurrence; on a miss it becomes -1.
                offset = matchIndex;
                    
                if (matchIndex != -1) {
                    tempIntArr[0] = -1;
                    matchText = fullText.substring(matchIndex, matchIndex + searchText.length());
                    if (wholeWord) {
                        boolean isWholeWord = false;
                        int val = matchIndex + matchText.length();
                        if (matchIndex == 0 || (SearchUtil.isValidWholeWordDelimiter((fullText.charAt(matchIndex - 1)))) == true )
                            if ((val) >= fullText.length())
                                isWholeWord = true;
                            else if ( SearchUtil.isValidWholeWordDelimiter(fullText.charAt(val)) == true)
                                isWholeWord = true;
                        if (isWholeWord == true) {
                            offset = matchIndex;
                            foundItem = getPdfSearchElementObject(item, offset, matchText, tempIntArr);
                        }
                    }
                    else {
                        offset = matchIndex;
                        foundItem = getPdfSearchElementObject(item, offset, matchText, tempIntArr);
                    }
                }
        }

        return foundItem;
    }
    
    PdfSearchElement findInPage(PdfSearchItem item, int pageNumber, boolean forward) throws PdfException, IOException { // for page
        searchItem = item; 
        this.pageNumber = pageNumber;
        this.forward = forward;

        prepareFullDocText(pages);
        // pageNumber is 1-based, so page 1 starts at pageOffsets[0].
        if (wholeDocument)
            offset = pageOffsets[pageNumber-1];
        else if (forward)
            offset = 0;
        else
            offset = fullText.length();
        // Clearing matchText keeps the first forward search from skipping ahead by the previous
        // match's length.
        matchText = "";
        return searchPages(item, pages, forward);
    }
    
    PdfSearchElement findNext(PdfSearchElement searchElement) throws PdfException, IOException {
        if (searchItem.equals(searchElement.getSearchItem()) != true) { // means search options are changed.
            return findInPage(searchElement.getSearchItem(), pageNumber, forward);
        }
        else {
            // Continues from the stored offset; the forward field itself is not changed here.
            return searchPages(searchItem, pages, true);
        }
    }

    PdfSearchElement findPrevious(PdfSearchElement searchElement) throws PdfException, IOException {
        if (searchItem.equals(searchElement.getSearchItem()) != true) { // means search options are changed.
            return findInPage(searchElement.getSearchItem(), pageNumber, forward);
        }
        else {
            // Steps back from the last match position, using the same stored state as findNext.
            return searchPages(searchItem, pages, false);
        }
    }
}
