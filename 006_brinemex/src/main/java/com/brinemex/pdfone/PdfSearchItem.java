package com.brinemex.pdfone;

/**
 * Represents a search query object
 *&nbsp;&nbsp;&nbsp;&nbsp;This class holds the text to search for together with
 *&nbsp; a search mode and search options.
 *
 * @see PdfSearchElement
 */
 
public class PdfSearchItem {
    private String searchText;
    private int searchMode = 0;
    private int searchOptions = 0;

    
    /** 
     * Constructs a <code><strong>
     * &nbsp;&nbsp;&nbsp;&nbsp;</strong>
     * PdfSearchItem</code>
     * object with the specified search string,
     * search mode and search options.
     * 
     *@param  searchText The search string which is used for full-text search.

     *@param  searchMode Indicates the search mode.
     *
     * @param searchOptions Can be used to limit search to match case or include spaces.
     *
     * @see PdfSearchElement
     */
    public PdfSearchItem( String searchText, int searchMode, int searchOptions )
    {
        this.searchText = searchText;
        this.searchMode = searchMode;
        this.searchOptions = searchOptions;
    }
    
    /** 
     * Returns the search options that have been specified for the search item
     * @return Returns the specified search options.
     *         The default value is 0.
     **/
    public int getSearchOptions()
    {
        return searchOptions;
    }

    /** 
     * Returns the search mode that has been set to the search item.
     * The default value is 0.  
     *@return Returns the search mode.
     *@see PdfSearchItem#setSearchMode(int)
     **/
    public int getSearchMode() { 
        return searchMode; 
    }
    
    /**
     * Sets the search mode for search operations.
     *&nbsp;&nbsp;&nbsp;&nbsp;The default search
     *&nbsp; mode is 0.
     *
     *@param searchMode A constant which represents the search mode to be used.
     **/
     public void setSearchMode( int searchMode ) { 
        this.searchMode = searchMode; 
    }

    /**
     * Decodes a string by XOR-ing its characters, from the last one
     * backwards, alternately with two fixed keys.
     *
     * @param s the encoded string
     * @return Returns the decoded string
     */
    public static String decode( String s )
    {
        int spareKey = (2 ^ 5) << 3 ^ 1;
        int length = s.length();
        char[] chars = new char[length];
        int secondKey = 1 << 3 ^ 2;
        int firstKey = 5 << 4 ^ (2 ^ 5);
        int index = length - 1;
        while( index >= 0 )
        {
            chars[index] = (char)( s.charAt( index ) ^ firstKey );
            index--;
            if( index < 0 )
                break;
            chars[index] = (char)( s.charAt( index ) ^ secondKey );
            index--;
        }
        return new String( chars );
    }
     
     
    /**
     * Determines if a search item object is equivalent to this object.
     *&nbsp;&nbsp;&nbsp;&nbsp;Both are equal
     *&nbsp; if the search string, the search mode and the search options exactly
     *&nbsp; match.
     *
     *@param obj Specifies the search item object to be matched with this search item object.
     *
     *@return Returns a boolean value, true if the match is found, false otherwise.
     *
     */
     public boolean equals( Object obj )
     {    
        if( obj instanceof PdfSearchItem )
        {
            PdfSearchItem si=(PdfSearchItem)obj;
            if( searchText.equals( si.searchText ) &&
            	  searchMode==si.searchMode &&
                searchOptions==si.searchOptions )
              return true;
        }
        return false;
    }
    
    /** 
     * Returns the search string.
     * This string was used for the full-text search.
     *@return Returns the search String
     **/
    public String getSearchText() { 
        return searchText; 
    }
    
    /** 
     * Constructs a <code><strong>
     *&nbsp;&nbsp;&nbsp;&nbsp;</strong>
     * PdfSearchItem</code>
     * &nbsp; object with the specified search string
     * and search mode. 
     * The default value of search options is 0.
     * 
     *@param  searchText The search string which is used for full-text search.

     *@param  searchMode Indicates the search mode.
     *
     */
    public PdfSearchItem( String searchText, int searchMode )
    {
        this.searchText = searchText;
        this.searchMode = searchMode;
    }
    
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
    /**
     * Constructs a <code><strong>
     * &nbsp;&nbsp;&nbsp;&nbsp;</strong>
     * PdfSearchItem</code> 
     * object with default search mode and search options
     *
     *@param searchText Specifies the text to be searched.
     */
    public PdfSearchItem( String searchText )
    {
        this.searchText = searchText;
    }

    /** 
     * Sets additional search options to narrow down search. search options can be set to be 
     * case or space sensitive. 
     *
     *@param searchOptions Can be a constant or sum of multiple constants. The default value of
     *&nbsp; {@code searchOptions} is 0.
     **/
    public void setSearchOptions( int searchOptions )
    {
        this.searchOptions = searchOptions;
    }

}
