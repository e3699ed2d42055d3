/*
 * Describes what to search for: the text, a mode code that defaults to 0, and option flags from
 * PdfSearchOptions that default to NONE. Two items are equal only when all three values match.
 */
package com.brinemex.pdfone;

public class PdfSearchItem {
    private String searchText;
    private int searchMode = 0; // default

    private int searchOptions = PdfSearchOptions.NONE; // default

    public PdfSearchItem(String searchText, int searchMode) {
        this.searchText = searchText;
        this.searchMode = searchMode;
    }

    /**
     * This object's searchText must be non-null, or the comparison throws NullPointerException; an
     * argument that is not a PdfSearchItem gives false.
     */
    public boolean equals(Object obj) {
        if (obj instanceof PdfSearchItem) {
            PdfSearchItem si = (PdfSearchItem)obj;
            if (searchText.equals(si.searchText)
                && searchMode == si.searchMode
                && searchOptions == si.searchOptions) {
                return true;
            }
        }
        return false;
    }

    public void setSearchOptions(int searchOptions) {
        this.searchOptions = searchOptions;
    }

    /**
     * Keeps mode 0 and options NONE.
     */
    public PdfSearchItem(String searchText) {
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }

    public PdfSearchItem(String searchText, int searchMode, int searchOptions) {
        this.searchText = searchText;
        this.searchMode = searchMode;
        this.searchOptions = searchOptions;
    }

    public int getSearchOptions() {
        return searchOptions;
    }

    public void setSearchMode(int searchMode) {
        this.searchMode = searchMode;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public int getSearchMode() {
        return searchMode;
    }

    // XOR-decodes the string from its end, alternating two masks
    public static String decryptString(String s) {
        int length = s.length();
        char chars[] = new char[length];
        int index = length - 1;
        int secondMask = 2 << 3 ^ 3;
        int firstMask = (3 ^ 5) << 4 ^ 5;
        // Walks backward in pairs: the last character takes firstMask and the one before it
        // secondMask, until index 0.
        while(index >= 0)
        {
            chars[index] = (char)(s.charAt(index) ^ firstMask);
            index--;
            if(index < 0)
                break;
            chars[index] = (char)(s.charAt(index) ^ secondMask);
            index--;
        }

        return new String(chars);
    }
}
