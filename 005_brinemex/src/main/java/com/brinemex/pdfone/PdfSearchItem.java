package com.brinemex.pdfone;

/**
 * Search item that contains the string to search for and the PDF elements to search in (specified in the search mode) 
 * This encapsulates the search text, the search mode and the search options.
 */ 
 
public class PdfSearchItem {
	private String searchText;
	private int searchMode = 0; 
	private int searchOptions = 0;
	/**
	 * The search text that is string to be matched
	 */
	public PdfSearchItem(String searchText) {
		this.searchText = searchText;
	}
	/**
	 * The search text that is string to be matched and the mode for search
	 */
	public PdfSearchItem(String searchText, int searchMode) {
		this.searchText = searchText;
		this.searchMode = searchMode;
	}
	/**
	 * The search item that contains the search text and the modes for searching and the options
	 */
	public PdfSearchItem(String searchText, int searchMode, int options) {
		this.searchText = searchText;
		this.searchMode = searchMode;
		this.searchOptions = options;
	}
	/**
	 * Search text that is to be matched. 
	 * @return search text
	 */	
	public String getSearchText() {
		return searchText;
	}
	/**
	 * Search mode for the search. 
	 * @return search mode
	 */		
	public int getSearchMode() {
		return searchMode;
	}
	/**
	 * Search options for the search item. 
	 * @return search options
	 */		
	public int getSearchOptions() {
		return searchOptions;
	}

	/**
	 * Set the search text
	 * @param searchText
	 */
	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	/**
	 * Set the search mode
	 * @param searchMode
	 */
	public void setSearchMode(int searchMode) {
		this.searchMode = searchMode;
	}

	/**
	 * Set the options
	 * @param searchOptions
	 */
	public void setSearchOptions(int searchOptions) {
		this.searchOptions = searchOptions;
	}

	public boolean equals(Object obj) {
		if (obj instanceof PdfSearchItem) {
			PdfSearchItem searchItem = (PdfSearchItem) obj;
			if (this.searchText.equals(searchItem.searchText) &&
					this.searchMode == searchItem.searchMode &&
					this.searchOptions == searchItem.searchOptions)
				return true;
		}
		return false;
	}

	public static String decodeString(String str) {
		int spareKey = ((2 ^ 5) << 4) ^ (2 << 1);

		int len = str.length();
		char buf[] = new char[len];
		int nextKey = (5 << 4) ^ ((3 << 2) ^ 1);
		int lastKey = (3 ^ 5) << 4;
		// Characters are decoded from the end, alternating between the two keys
		for (int i = len - 1; i >= 0; ) {
			int index = i--;
			buf[index] = (char) (str.charAt(index) ^ lastKey);
			if (i < 0)
				break;
			index = i--;
			buf[index] = (char) (str.charAt(index) ^ nextKey);
		}

		return new String(buf);
	}


}
