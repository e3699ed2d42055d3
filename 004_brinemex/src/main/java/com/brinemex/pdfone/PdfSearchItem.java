package com.brinemex.pdfone;

/**
 * A string to search for in a PDF document, together with its
 * search mode and search options.
 */
public class PdfSearchItem {
    private String searchText;
    private int searchMode = 0;
    private int searchOptions = 0;

    
    /**
     * Creates a <code>PdfSearchItem</code> object. Mode and search
     * options are both set to 0.
     *
     * @param searchText the string to search for in the
     *                   document.
     */
    
    public PdfSearchItem(String searchText) {
        this.searchText = searchText;    
    }
        
    /**
     * Creates a <code>PdfSearchItem</code> object. No search
     * options are used.
     *
     * @param searchText the string to search for in the
     *                   document.
     * @param mode the mode that determines the search behavior
     * after the search is complete for this text string.
     */    
    public PdfSearchItem(String searchText, int mode) {
        this.searchText = searchText;
        this.searchMode = mode;
    }

        
    /**
     * Creates a <code>PdfSearchItem</code> object and search
     * options can be set for it.
     *
     * @param searchText the string to search for in the
     *                   document.
     * @param mode the mode that determines the search behavior
     *        after the search is complete for this text
     *        string.
     * @param options the parameter that sets the search options
     */    
    public PdfSearchItem(String searchText, int mode, int options) {
        this.searchText = searchText;
        this.searchMode = mode;
        this.searchOptions = options;
    }
            
    public void setSearchText(String text) {
        this.searchText = text;
    }
            
    public boolean equals(Object obj) {
        if (obj instanceof PdfSearchItem) {
            if (this.searchText.equals(((PdfSearchItem)obj).searchText)) {
                if (((PdfSearchItem)obj).searchMode == this.searchMode) {
                    if (((PdfSearchItem)obj).searchOptions == this.searchOptions) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
            
    public String getSearchText() {
        return searchText;
    }
            
    public int getSearchMode() {
        return searchMode;
    }

    public int getSearchOptions() {
        return searchOptions;
    }

    public void setSearchMode(int mode) {
        this.searchMode = mode;
    }

    public void setSearchOptions(int options) {
        this.searchOptions = options;
    }

    /**
     * Decodes a string whose characters were XORed, from the last
     * one backwards, with two alternating keys.
     */
    public static String decodeString(String str){     

            int i = str.length();
            char ac[] = new char[i];
            int j = 4 << 3 ^ 4;
            int k = 5 << 3 ^ 1;

            for(boolean flag = true; --i >= 0; flag = flag ? false : true){
                    int l = i;
                    ac[l] = (char)(str.charAt(l) ^ ((flag) ? j : k));
            }

            return new String(ac);
    }

}
