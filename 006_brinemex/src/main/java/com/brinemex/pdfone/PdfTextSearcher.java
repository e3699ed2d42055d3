/*
 * Finds successive matches of a search item in the text of one page or of a whole document,
 * remembering where the last match was. searchFrom stores the item, start page and direction,
 * prepares fullText, positions matchIndex, and then calls searchPages. searchNext and searchAgain
 * continue forward or backward from the stored position. They restart through searchFrom when the
 * given element carries a different search item. searchItem is null until searchFrom runs, so
 * searchFrom must come first.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PdfTextSearcher extends TextSearcher {
    boolean searchForward, wholeDocument;
    /**
     * Position in fullText: the start of the last match, or -1 after a failed plain-text search.
     */
    private int matchIndex, searchStart;
    PdfSearchItem searchItem = null;
    /**
     * Text of the last match. A forward search resumes at matchIndex plus its length, so the same
     * match is not found again.
     */
    private String matchedText = "";
    private Vector pages;

    /*
    * Constructor for the PdfTextSearcher class
    */
    public PdfTextSearcher(PdfProDocument doc) throws PdfException {
        super(doc);
        pages = document.getPages(T1PFBReader.decode(""));
        wholeDocument = true;
    }

    /*
     * Initiates the search.
     * @param start - the page number to start the search from
     * @param startFoward - search direction. true if searching forwards, false if backwards
     */
    PdfSearchElement searchFrom(PdfSearchItem searchItem,
                                int start,
                                boolean startForward) throws PdfException, IOException {
        this.searchItem = searchItem;
        this.searchStart = start;
        this.searchForward = startForward;
        prepareFullDocText(pages);
        // pageStarts holds the text offset where each page begins. start is 1-based, so start 3
        // reads pageStarts[2].
        if (wholeDocument)
            matchIndex = pageStarts[start - 1];
        else if (startForward)
            matchIndex = 0;
        else
            matchIndex = fullText.length();
        // Clearing matchedText makes the first forward search begin exactly at matchIndex instead
        // of past a previous match.
        matchedText = "";

        return searchPages(searchItem, pages, startForward);
    }

    /*
     * Constructor for the PdfTextSearcher class
     * @param doc - The PDFDocument doc object
     * @param pageNum -  The page number to search
     */
    public PdfTextSearcher(PdfProDocument doc, int pageNum) throws PdfException {
        super(doc);
        // Only the given page is loaded. searchFrom then starts at offset 0, or at the end of the
        // text when searching backward.
        pages = document.getPages(String.valueOf(pageNum));
        wholeDocument = false;
    }

    /*
     * Searches backwards again if there has been no change to the search item.
     */
    PdfSearchElement searchAgain(PdfSearchElement e) throws PdfException, IOException {
        if (!searchItem.equals(e.getSearchItem()))
            return searchFrom(e.getSearchItem(), searchStart, searchForward);

        return searchPages(searchItem, pages, false);
    }

    /*
     * Searches the next match element forwards if there has been no change to the search item.
     */
    PdfSearchElement searchNext(PdfSearchElement e) throws PdfException, IOException {
        if (!searchItem.equals(e.getSearchItem()))
            return searchFrom(e.getSearchItem(), searchStart, searchForward);

        return searchPages(searchItem, pages, true);
    }

    /*
     * Searches the given pages for the next or previous match of the search item
     */
    PdfSearchElement searchPages(PdfSearchItem searchItem,
                                 Vector pages,
                                 boolean isForward) throws PdfException, IOException {

        if (pages.isEmpty())
            return null;

        prepareFullDocText(pages);

        // Option bit 1 makes the search case-sensitive and bit 2 restricts it to whole words, so
        // options 3 set both.
        boolean caseSensitive = (searchItem.getSearchOptions() & 1) != 0;
        boolean wholeWord = (searchItem.getSearchOptions() & 2) != 0;

        String regexStr;
        String searchString;
        PdfSearchElement e = null;
        String matchText = "";
        int[] indArr = new int[1];

        if (fullText.length() == 0)
            return null;

        // A forward search skips past the previous match. A backward search steps back one
        // position and stops once it would drop below 0.
        if (isForward)
            matchIndex = matchIndex + matchedText.length();
        else {
            matchIndex--;
            if (matchIndex <= -1) return null;
        }

        /**switch searchMode*/
        switch (searchItem.getSearchMode()) {
            /**if search mode is regex*/
            case 1:
                regexStr = searchItem.getSearchText();
                int flag = 0;
                int renderIndex = matchIndex;
                Pattern p;
                Matcher m;
                CharSequence checkString = fullText;
                if (!caseSensitive) flag = Pattern.CASE_INSENSITIVE;

                // a backward search only looks at the text before the current position
                if (!isForward) {
                    // A backward regex search wraps the pattern and runs it from 0 over only the
                    // text before matchIndex. The match is then read from capture group 1 instead
                    // of the whole match.
                    regexStr = Bitmap.k("") + regexStr + T1PFBReader.decode("");
                    checkString = checkString.subSequence(0, matchIndex);
                    renderIndex = 0;
                }
                p = Pattern.compile(regexStr, flag);
                m = p.matcher(checkString);
                if (m.find(renderIndex)) {
                    e = null;
                    indArr[0] = -1;
                    if (isForward) {
                        matchText = m.group();
                        matchedText = matchText;
                        matchIndex = m.start();
                    } else {
                        matchText = m.group(1);
                        matchedText = matchText;
                        matchIndex = m.start(1);
                    }

                    // An empty regex match yields no element, even though matchIndex and
                    // matchedText have already moved.
                    if (!matchText.equals("")) {
                        if (wholeWord) {
                            boolean isWholeWord = false;
                            int nextCharIndex = matchIndex + matchText.length();

                            // A match counts as a whole word when the character before it and the
                            // character after it, where they exist, are delimiters. "cat"
                            // qualifies in "a cat." but not in "cats".
                            if (matchIndex == 0 || PageFinalizer.isValidWholeWordDelimiter(fullText.charAt(matchIndex - 1)))
                                if (nextCharIndex < fullText.length())
                                    if (PageFinalizer.isValidWholeWordDelimiter(fullText.charAt(nextCharIndex)))
                                        isWholeWord = true;
                                    else
                                        isWholeWord = false;
                                else
                                    isWholeWord = true;

                            if (isWholeWord) {
                                e = getPdfSearchElementObject(searchItem, matchIndex, matchText, indArr);
                            }
                        } // if wholeWord if block ends
                        else {
                            e = getPdfSearchElementObject(searchItem, matchIndex, matchText, indArr);
                        }//else block if (!wholeWord) end
                    }
                }
                break;

            default:
                String searchText = searchItem.getSearchText();
                searchString = searchText;
                StringBuffer mTextToCheck = fullText;
                if (!caseSensitive) {
                    // Without case sensitivity, the folded text is searched with a lowercased
                    // query. The returned text is still cut from fullText, so it keeps its
                    // original case.
                    mTextToCheck = foldedText;
                    searchString = searchString.toLowerCase();
                }
                if (isForward)
                    matchIndex = mTextToCheck.indexOf(searchString, matchIndex);
                else
                    matchIndex = mTextToCheck.lastIndexOf(searchString, matchIndex);

                if (matchIndex != -1) {
                    e = null;
                    indArr[0] = -1;
                    // The length of the query is used, so the returned text spans exactly the
                    // characters that were compared.
                    matchedText = this.fullText.substring(matchIndex, matchIndex + searchText.length());
                    matchText = matchedText;
                    if (wholeWord) {
                        boolean isWholeWord = false;
                        int nextCharIndex = matchIndex + matchText.length();

                        if (matchIndex == 0 || PageFinalizer.isValidWholeWordDelimiter(fullText.charAt(matchIndex - 1)))
                            if (nextCharIndex < fullText.length())
                                if (PageFinalizer.isValidWholeWordDelimiter(fullText.charAt(nextCharIndex)))
                                    isWholeWord = true;
                                else
                                    isWholeWord = false;
                            else
                                isWholeWord = true;

                        if (isWholeWord) {
                            e = getPdfSearchElementObject(searchItem, matchIndex, matchText, indArr);
                        }
                    }//if (wholeWord) ends
                    else {
                        e = getPdfSearchElementObject(searchItem, matchIndex, matchText, indArr);
                    }

                }
                // A match rejected by the whole-word test still moves matchIndex, so the next call
                // continues past it instead of finding it again.
                return e;
        }//end switch end
        return e;
    }//end searchPages
}
