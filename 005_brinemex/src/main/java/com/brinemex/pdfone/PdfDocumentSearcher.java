/*
 * Searches the text of a chosen set of pages for literal or regular-expression matches and turns
 * each hit into a search element built from the page text caches. prepareFullDocText joins the
 * cached text of the pages into one buffer, extracting and caching any page not yet cached, and
 * records where each page starts. search scans that buffer, and getPdfSearchElementObject maps
 * each global offset back to a page and a local offset. The joined text is reused as long as the
 * string form of the page list is unchanged. searchAll runs search once per item and returns one
 * hit list per item.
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

class PdfDocumentSearcher {
  PdfProDocument document;
  /**
   * Text of all searched pages, joined in list order. The plain search finds positions in
   * lowerCaseText and reads the match from fullText at those same positions, so the two buffers
   * must line up character for character.
   */
  StringBuffer fullText;
  StringBuffer lowerCaseText;
  /**
   * String form of the last page list that was prepared; when it matches, prepareFullDocText skips
   * the rebuild.
   */
  String lastPageList = "";

  /**
   * pageOffsets[i] is where page pageNumbers[i] starts in fullText. The offsets never decrease,
   * which the binary search depends on. Excluded pages still get an entry, so neighbouring offsets
   * can be equal.
   */
  int[] pageOffsets;
  int[] pageNumbers;

  public PdfDocumentSearcher(PdfProDocument pdfProDocument) {
    super();
    this.document = pdfProDocument;
  }

  ArrayList search(PdfSearchItem searchItem, Vector searchPages)
  throws PdfException, IOException {
    if (searchPages.isEmpty()) {
      return new ArrayList();
    }
    prepareFullDocText(searchPages);

    // Bit 1 of the options turns on case sensitivity and bit 2 turns on whole-word matching.
    boolean isCaseSensitive = (searchItem.getSearchOptions() & 1) != 0;
    boolean isWholeWord = (searchItem.getSearchOptions() & 2) != 0;

    ArrayList hits = null;
    hits = new ArrayList();

    if (fullText.length() == 0) {
      return hits;
    }
    // One-element array through which getPdfSearchElementObject can return a resume position when
    // it rejects a match that spans pages; -1 means it gave none.
    int[] nextSearchOffset = new int[1];
    // Mode 1 treats the search text as a regular expression; every other mode searches it as
    // literal text.
    switch (searchItem.getSearchMode()) {
      case 1:

        int offset = 0;
        PdfSearchElement element = null;
        while (true) {

          String regex = searchItem.getSearchText();

          int flags = 0;
          if (!isCaseSensitive) {
            flags = flags | Pattern.CASE_INSENSITIVE;
          }
          // Case insensitivity comes from the pattern flag, so the regular expression always runs
          // on fullText itself.
          Pattern pattern = Pattern.compile(regex, flags);

          // Checking to see if the regular expression matches
          Matcher m = pattern.matcher(fullText);
          // find(offset) resets the matcher and scans from offset, so the loop moves forward only
          // through its own offset updates.
          while (m.find(offset)) {
            element = null;
            // Matches
            nextSearchOffset[0] = -1;
            String match = m.group();
            offset = m.start();

            if (!match.equals("")) {
              if (isWholeWord) {
                // check for word boundary (wherever required)
                boolean wholeWord = false;
                int matchEndOffset = offset + match.length();
                // A match is a whole word only if it starts the text or follows a separator, and
                // it ends the text or is followed by one. In "cat cats", "cat" at 4 is rejected
                // because 's' follows it.
                if (offset == 0 || TextBlock.isWordSeparator(fullText.charAt(offset - 1))) {
                  if (matchEndOffset >= fullText.length()) {
                    wholeWord = true;
                  } else if (TextBlock.isWordSeparator(fullText.charAt(matchEndOffset))) {
                    wholeWord = true;
                  }
                }
                if (wholeWord) {
                  element = getPdfSearchElementObject(searchItem, offset, match, nextSearchOffset);
                }
              } else {
                element = getPdfSearchElementObject(searchItem, offset, match, nextSearchOffset);
              }
              if (element != null) {
                hits.add(element);
              }
            }

            // An empty match would be found again at the same offset, so the scan steps forward
            // one character.
            if (match.equals("")) { //$NON-NLS-1$
              offset++;
            } else {
              offset += match.length();
            }
            // After a rejected cross-page match, the scan jumps to the start of the next listed
            // page.
            if (element == null && nextSearchOffset[0] > -1) {
              offset = nextSearchOffset[0];
            }
            if (offset >= fullText.length()) {
              break;
            }
          }
          break;
        }
        break;
      default:
        // Case-insensitive literal search looks for the lower-cased needle in lowerCaseText but
        // takes the reported text from fullText, so the original casing is kept.
        String searchText = searchItem.getSearchText();
        String result = searchText;
        StringBuffer textToSearch = fullText;

        if (!isCaseSensitive) {
          textToSearch = lowerCaseText;
          result = result.toLowerCase();
        }
        int currentPosition = textToSearch.indexOf(result);
        int matchPosition = currentPosition;
        do {
          if (currentPosition == -1) {
            break;
          }

          nextSearchOffset[0] = -1;
          element = null;

          String match = fullText.substring(matchPosition,
              matchPosition + searchText.length());

          if (isWholeWord) {
            // check for line and word boundary (wherever required)
            boolean wholeWord = false;
            int matchEndOffset = matchPosition + match.length();
            if (matchPosition == 0 || TextBlock.isWordSeparator(fullText.charAt(matchPosition - 1))) {
              if (matchEndOffset >= fullText.length()) {
                wholeWord = true;
              } else if (TextBlock.isWordSeparator(fullText.charAt(matchEndOffset))) {
                wholeWord = true;
              }
            }
            if (wholeWord) {
              element = getPdfSearchElementObject(searchItem, matchPosition,
                  match, nextSearchOffset);
            }
          } else {
            element = getPdfSearchElementObject(searchItem, matchPosition,
                match, nextSearchOffset);
          }
          if (element != null) {
            hits.add(element);
          }

          int nextSearchPosition;
          // Otherwise the scan resumes after the whole match, so overlapping hits are not
          // reported: "aa" in "aaa" is found only at 0.
          if (element == null && nextSearchOffset[0] > -1) {
            nextSearchPosition = nextSearchOffset[0];
          } else {
            nextSearchPosition = matchPosition + searchText.length();
          }

          currentPosition = textToSearch.indexOf(result, nextSearchPosition);
          matchPosition = currentPosition;

        } while (currentPosition != -1);
    }

    return hits;
  }

  /**
   * Maps a match in fullText to its page or pages. When an offset is not a page start,
   * Arrays.binarySearch returns minus the insertion point minus one, and the code turns that into
   * the insertion point minus one, which is the page containing the offset. With pageOffsets {0,
   * 100, 250}, offset 120 gives -3, which becomes index 1.
   */
  protected PdfSearchElement getPdfSearchElementObject(PdfSearchItem searchItem, int offset,
      String match, int[] newSearchOffset) {
    int startPageIndex = Arrays.binarySearch(pageOffsets, offset);
    if (startPageIndex < 0) {
      // Element was not found
      startPageIndex = Math.abs(startPageIndex + 1);
      startPageIndex = startPageIndex - 1;
    }
    int endPageIndex;
    // endOffset is exclusive. A match that ends exactly at the next page's start resolves to that
    // next page and goes through the cross-page branch, where the empty last-page part is skipped.
    int endOffset = offset + match.length();
    endPageIndex = Arrays.binarySearch(pageOffsets, endOffset);
    if (endPageIndex < 0) {
      // Element was not found
      endPageIndex = Math.abs(endPageIndex + 1);
      endPageIndex = endPageIndex - 1;
    }

    // For a match on a single page, that page's cache builds the element from the page-local
    // offset.
    if (startPageIndex == endPageIndex) {
      int pageNo = pageNumbers[startPageIndex];
      int relOffset = offset - pageOffsets[startPageIndex];
      PdfPageTextCache pageCache = (PdfPageTextCache) document.pageTextCaches.get(new Integer(pageNo));
      PdfSearchElement element = pageCache.makeElement(searchItem,
          relOffset,
          match);
      return element;
    } else {
      // Search for matches across pages

      int firstPageNo = pageNumbers[startPageIndex];
      int firstPageStartOffset = pageOffsets[startPageIndex];
      int firstPageLocalOffset = offset - firstPageStartOffset;

      int lastPageNo = pageNumbers[endPageIndex];
      int lastPageStartOffset = pageOffsets[endPageIndex];
      int lastPageLocalOffset = endOffset - lastPageStartOffset;

      // Parts are combined only when the list indexes span consecutive page numbers, for example
      // pages 3 and 4 at indexes 0 and 1. If pages 3 and 5 are neighbours in the list, the joined
      // text skips page 4, so the match is rejected.
      if ((endPageIndex - startPageIndex) == (lastPageNo - firstPageNo)) {
        PdfSearchElement combinedElement = null;
        PdfPageTextCache pageCache = null;
        // The first page contributes from the match start to its end, each middle page its whole
        // text, and the last page its text up to the match end. Each later part's line text,
        // rectangles and colours are appended to the first part's element.
        for (int i = firstPageNo; i <= lastPageNo; i++) {
          if (i == firstPageNo) {
            pageCache = (PdfPageTextCache) document.pageTextCaches.get(new Integer(i));
            String text = pageCache.text.substring(firstPageLocalOffset);
            PdfSearchElement element = pageCache.makePartialElement(searchItem,
                firstPageLocalOffset,
                text,
                match);
            combinedElement = element;
          } else if (i == lastPageNo) {
            pageCache = (PdfPageTextCache) document.pageTextCaches.get(new Integer(i));
            String text = pageCache.text.substring(0, lastPageLocalOffset);
            if (text.length() > 0) {
              PdfSearchElement element = pageCache.makePartialElement(searchItem,
                  0,
                  text,
                  match);
              if (element != null) {
                combinedElement.lineContainingMatchString = combinedElement.lineContainingMatchString + element.lineContainingMatchString;
                combinedElement.boundingRects.addAll(element.boundingRects);
                combinedElement.colors.addAll(element.colors);
              }
            }
          } else {
            pageCache = (PdfPageTextCache) document.pageTextCaches.get(new Integer(i));
            PdfSearchElement element = pageCache.makePartialElement(searchItem,
                0,
                pageCache.text.toString(),
                match);
            if (element != null) {
              combinedElement.lineContainingMatchString = combinedElement.lineContainingMatchString + element.lineContainingMatchString;
              combinedElement.boundingRects.addAll(element.boundingRects);
              combinedElement.colors.addAll(element.colors);
            }
          }
        }
        return combinedElement;
      } else {
        // We couldn't include all the pages in the full doc text - skip this match.
        if ((startPageIndex + 1) < pageOffsets.length) {
          newSearchOffset[0] = pageOffsets[startPageIndex + 1];
        }
        return null;
      }
    }
  }

  protected void prepareFullDocText(Vector searchPages) throws PdfException, IOException {
    if (searchPages.isEmpty()) {
      return;
    }

    // The cache key is the string form of the Vector, so the same pages in a different order count
    // as a new list and trigger a rebuild.
    String newList = searchPages.toString();
    if (lastPageList.equals(newList)) {
      // reuse cached data
      return;
    } else {
      lastPageList = newList;
    }

    fullText = new StringBuffer();
    lowerCaseText = new StringBuffer();

    pageOffsets = new int[searchPages.size()];
    pageNumbers = new int[searchPages.size()];
    for (int i = 0; i < searchPages.size(); i++) {
      int pageNo = (Integer) searchPages.get(i);
      // Page numbers are 1-based, and any out-of-range number aborts preparation with an
      // exception.
      if (pageNo < 1 || pageNo > document.getPageCount()) {
        throw new PdfException(
            PdfMessages.getString(PdfAction.decodeString("")));
      }
      int cropped = document.getPage(pageNo).excludeFromSearch;
      pageNumbers[i] = pageNo;
      pageOffsets[i] = fullText.length();
      // An excluded page keeps its entry and offset but adds no text, so no match can fall inside
      // it.
      if (cropped == 1) {
        continue;
      }
      PdfPageTextCache pageCache = (PdfPageTextCache) document.pageTextCaches.get(new Integer(pageNo));
      // An uncached page is extracted once and stored in the document's shared cache table, which
      // getPdfSearchElementObject later reads by page number.
      if (pageCache == null) {
        PdfTextExtractor extractor = new PdfTextExtractor(
            pageNo,
            document,
            document.getRenderErrorHandler(),
            document
            );
        extractor.startProcessing();
        extractor.dispose();
        Iterator it = extractor.linesByY.values().iterator();
        while (it.hasNext()) {
          ((TextBlock) it.next()).elementsByX.clear();
        }
        pageCache = new PdfPageTextCache();
        pageCache.blockCount = extractor.pageNum;
        pageCache.blocks = extractor.linesByY;
        pageCache.blockKeys = extractor.pageKeys;
        pageCache.text = extractor.allText;
        pageCache.lowerText = extractor.lowerCaseText;
        pageCache.offsets = extractor.lineStartIndexes;
        pageCache.lengths = extractor.lineEndIndexes;
        document.pageTextCaches.put(new Integer(pageNo), pageCache);
      }
      fullText.append(pageCache.text);
      lowerCaseText.append(pageCache.lowerText);
    }
  }

  /**
   * Each item is searched on its own. The first call prepares the joined text, and later calls
   * reuse it because the page list is the same.
   */
  ArrayList searchAll(List searchItems, Vector searchPages)
  throws PdfException, IOException {
    if (searchPages.isEmpty()) {
      return new ArrayList();
    }

    ArrayList result = new ArrayList();
    for (int i = 0; i < searchItems.size(); i++) {
      ArrayList hits = search((PdfSearchItem) searchItems.get(i), searchPages);
      result.add(hits);
    }
    return result;
  }
}
