/*
 * Finds text in the combined text of a set of pages and steps from one match to the next in either
 * direction. The constructors choose the pages and whether offsets are measured over the whole
 * document. findFromPage sets the starting offset, and findInText searches the fullText built by
 * prepareFullDocText, using a regular expression in search mode 1 and a literal search otherwise.
 * matchOffset and matchedText are kept between calls, so findNext and findPrevious carry on from
 * the last match of the same search item.
 */
package com.brinemex.pdfone;


import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PdfTextSearcher extends PdfSearchBase {
    private Vector pages;

    boolean searchForward;

    /**
     * When true, findFromPage starts at the page's offset in pageOffsets; otherwise at either end
     * of the text.
     */
    boolean wholeDocument;

    private int pageIndex;

    PdfSearchItem searchItem = null;

    /**
     * Text of the last match, whose length sets where a forward step resumes.
     */
    private String matchedText = "";

    /**
     * Start of the last match in fullText, or the starting point set by findFromPage.
     */
    private int matchOffset;

    /**
     * When previous is true the scan runs toward the end of the text (indexOf or find from an
     * offset). When it is false the scan runs toward the start (lastIndexOf or a match in the text
     * before the offset).
     */
    PdfSearchElement findInText(PdfSearchItem searchItem, Vector pages, boolean previous) throws PdfException, IOException {
        if (pages.isEmpty()) {
            return null;
        }
        prepareFullDocText(pages);
        // Bit value 1 of the options turns on case-sensitive matching and bit value 2 turns on
        // whole-word matching.
        boolean matchCase = (searchItem.getSearchOptions() & 1) != 0;
        boolean wholeWords = (searchItem.getSearchOptions() & 2) != 0;
        PdfSearchElement searchElement = null;
        if (fullText.length() == 0) {
            return null;
        }
        int[] pageSpan = new int[1];
        if (previous) {
            // Resumes after the last match, e.g. a match at 40 of length 5 resumes at 45.
            matchOffset += matchedText.length();
        } else {
            // Steps back one so the backward search cannot find the match at the current offset
            // again; from offset 0 there is nothing before, so null is returned.
            matchOffset -= 1;
            if (matchOffset <= -1) {
                return null;
            }
        }
        switch (searchItem.getSearchMode()) {
        case 1:

            while (true) {
                int startAt = matchOffset;
                CharSequence instr = fullText;
                int flags = 0;
                String pattern = searchItem.getSearchText();
                if (!matchCase) {
                    flags = Pattern.CASE_INSENSITIVE;
                }
                // For a backward regex search, the pattern is wrapped with further text and the
                // input is cut to the text before matchOffset, and the match is read from group 1.
                if (!previous) {
                    pattern = LoggerFactory.L("") + pattern + PdfPatternGraphicsState.decodeString("");
                    instr = instr.subSequence(0, matchOffset);
                    startAt = 0;
                }
                // Compiled on every call from the user's text, so an invalid expression throws
                // PatternSyntaxException here.
                Pattern p = Pattern.compile(pattern, flags);
                Matcher matcher = p.matcher(instr);
                if (matcher.find(startAt)) {
                    searchElement = null;
                    pageSpan[0] = -1;
                    String group;
                    String matchedText;
                    int matchGroup = -1;
                    String matchOffsetVec = "";
                    if (previous) {
                        matchGroup = 0;
                        matchedText = matcher.group(matchGroup);
                        group = matchedText;
                        this.matchedText = group;
                        matchOffset = matcher.start(matchGroup);
                    } else {
                        matchGroup = 1;
                        matchedText = matcher.group(matchGroup);
                        group = matchedText;
                        this.matchedText = group;
                        matchOffset = matcher.start(matchGroup);
                    }
                    // An empty match ends the search with no element.
                    if (matchedText.equals("")) {
                        break;
                    }
                    // Only the first match is tested. If its ends are not at a delimiter or at the
                    // edge of the text, null is returned, but matchOffset has already moved to it,
                    // so the next call continues past it.
                    if (wholeWords) {
                        boolean wholeWordMatched = false;
                        boolean prefixCheck = false;
                        boolean suffixCheck = false;
                        int suffixOffset = matchOffset + matchedText.length();
                        if ((matchOffset == 0)
                                || PdfCharUtil.isWordDelimiter(fullText.charAt(matchOffset - 1))) {
                            prefixCheck = true;
                        }
                        if (suffixOffset >= fullText.length()) {
                            suffixCheck = true;
                        } else if (PdfCharUtil.isWordDelimiter(fullText.charAt(suffixOffset))) {
                            suffixCheck = true;
                        }
                        if ((prefixCheck) && (suffixCheck)) {
                            wholeWordMatched = true;
                        }
                        if (wholeWordMatched) {
                            searchElement = getPdfSearchElementObject(searchItem,
                                    matchOffset, matchedText, pageSpan);
                        }
                    } else {
                        searchElement = getPdfSearchElementObject(searchItem,
                                matchOffset, matchedText, pageSpan);
                    }
                }
                break;
            }
            break;
        default:
            String searchText = searchItem.getSearchText();
            String instr = searchText;
            StringBuffer ftext = fullText;
            // Case-insensitive literal search runs over lowerText, whose offsets are used to index
            // fullText, so the two texts must line up character for character.
            if (!matchCase) {
                instr = searchText.toLowerCase();
                ftext = lowerText;
            }
            if (previous) {
                matchOffset = ftext.indexOf(instr, matchOffset);
            } else {
                // lastIndexOf includes the index it starts from, which is why the offset was
                // stepped back by one first.
                matchOffset = ftext.lastIndexOf(instr, matchOffset);
            }
            if (matchOffset != -1) {
                pageSpan[0] = -1;
                searchElement = null;
                // Takes the match from fullText so the result keeps the document's own letter
                // case.
                matchedText = fullText.substring(matchOffset, matchOffset
                        + searchText.length());
                if (wholeWords) {
                    boolean wholeWordMatched = false;
                    boolean prefixCheck = false;
                    boolean suffixCheck = false;
                    int suffixOffset = matchOffset + matchedText.length();
                    if ((matchOffset == 0)
                            || PdfCharUtil.isWordDelimiter(fullText.charAt(matchOffset - 1))) {
                        prefixCheck = true;
                    }
                    if (suffixOffset >= fullText.length()) {
                        suffixCheck = true;
                    } else if (PdfCharUtil.isWordDelimiter(fullText.charAt(suffixOffset))) {
                        suffixCheck = true;
                    }
                    if ((prefixCheck) && (suffixCheck)) {
                        wholeWordMatched = true;
                    }
                    if (wholeWordMatched) {
                        searchElement = getPdfSearchElementObject(searchItem,
                                matchOffset, matchedText, pageSpan);
                    }
                } else {
                    searchElement = getPdfSearchElementObject(searchItem,
                            matchOffset, matchedText, pageSpan);
                }
            }
            break;
        }
        return searchElement;
    }

    PdfSearchElement findPrevious(PdfSearchElement pdfSearchElement)
            throws PdfException, IOException {
        // A different search item restarts from the stored page and direction instead of
        // continuing.
        if (!searchItem.equals(pdfSearchElement.getSearchItem())) {
            return findFromPage(pdfSearchElement.getSearchItem(), pageIndex, searchForward);
        }
        return findInText(searchItem, pages, true);
    }

    PdfSearchElement findNext(PdfSearchElement pdfSearchElement)
            throws PdfException, IOException {
        if (!searchItem.equals(pdfSearchElement.getSearchItem())) {
            return findFromPage(pdfSearchElement.getSearchItem(), pageIndex, searchForward);
        }
        return findInText(searchItem, pages, false);
    }

    /**
     * pageIndex counts from 1 when indexing pageOffsets. forward is passed on as the previous
     * argument, so true scans toward the end of the text.
     */
    PdfSearchElement findFromPage(PdfSearchItem searchItem, int pageIndex,
            boolean forward) throws PdfException, IOException {
        this.searchItem = searchItem;
        this.pageIndex = pageIndex;
        this.searchForward = forward;
        prepareFullDocText(pages);
        if (wholeDocument) {
            matchOffset = pageOffsets[pageIndex - 1];
        } else {
            if (forward) {
                matchOffset = 0;
            } else {
                matchOffset = fullText.length();
            }
        }
        // Cleared so the first forward step does not skip the length of an earlier match.
        matchedText = "";
        return findInText(searchItem, pages, forward);
    }

    /**
     * Searches a single page, with offsets starting at 0 or at the end of that page's text.
     */
    public PdfTextSearcher(PdfProDocument document, int pageIndex)
            throws PdfException {
        super(document);
        pages = doc.getPages(String.valueOf(pageIndex));
        wholeDocument = false;
    }

    public PdfTextSearcher(PdfProDocument document) throws PdfException {
        super(document);
        pages = doc.getPages(LoggerFactory.L(""));
        wholeDocument = true;
    }
}
