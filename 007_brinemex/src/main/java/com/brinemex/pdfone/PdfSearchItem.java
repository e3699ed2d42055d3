package com.brinemex.pdfone;

/**
 * Class representing the text to be searched and options associated with that.
 */
public class PdfSearchItem {
	
	private String searchText;
	private int searchMode = PdfSearchOptions.NONE;
	private int searchOptions = PdfSearchOptions.NONE;

	/**
	 * Constructor with search string and search mode
	 * @param searchText
	 * @param searchMode
	 * @see #PdfSearchItem(String, int, int)
	 */
	public PdfSearchItem(
			String searchText, 
			int searchMode) {
		this.searchText = searchText;
		this.searchMode = searchMode;
	}

	/**
	 * List of flags for search options<br>
	 * <ul>
	 * <li>CASE_SENSITIVE search string. If this flag is not set, searching will not consider the case</li>
	 * <li>WHOLE_WORD means the search string must not be immediately surrounded by another word character</li>
	 * </ul>
	 * To set the search options, simply OR the above options.
	 * Example: 
	 * to search a word with case sensitive and for a whole word, set both the flags as:
	 * searchOptions = PdfSearchOptions.CASE_SENSITIVE | PdfSearchOptions.WHOLE_WORD
	 * @see PdfSearchOptions#CASE_SENSITIVE CASE_SENSITIVE
	 * @see PdfSearchOptions#WHOLE_WORD WHOLE_WORD
	 */
	public PdfSearchItem(String searchText, int searchMode, int searchOptions) {
		this.searchText = searchText;
		this.searchMode = searchMode;
		this.searchOptions = searchOptions;
	}
	/**
	 * Constructor with string alone. 
	 * @param s
	 */
	public PdfSearchItem(String s) {
		this.searchText = s;
	}

	/**
	 * Sets the search string
	 * @param searchText
	 */
	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	/**
	 * Sets the search mode
	 * @param searchMode
	 */
	public void setSearchMode(int searchMode) {
		this.searchMode = searchMode;
	}

	/**
	 * Sets the search options
	 * @param searchOptions
	 * @see PdfSearchOptions#CASE_SENSITIVE CASE_SENSITIVE
	 * @see PdfSearchOptions#WHOLE_WORD WHOLE_WORD
	 */
	public void setSearchOptions(int searchOptions) {
		this.searchOptions = searchOptions;
	}

	/**
	 * Returns the text set for search
	 * @return the search string
	 * @see #setSearchText(String)
	 */
	public String getSearchText() {
		return searchText;
	}

	/**
	 * Returns the search mode 
	 */
	public int getSearchMode() {
		return searchMode;
	}

	/**
	 * Returns the search options 
	 * @see PdfSearchOptions#CASE_SENSITIVE CASE_SENSITIVE
	 * @see PdfSearchOptions#WHOLE_WORD WHOLE_WORD
	 */
	public int getSearchOptions() {
		return searchOptions;
	}
	
	public boolean equals(Object obj) {
		boolean eq = false;
		PdfSearchItem si;
		if (obj instanceof PdfSearchItem) {
			si = (PdfSearchItem) obj;
			if (this.searchText.equals(si.searchText) && this.searchMode == si.searchMode && this.searchOptions == si.searchOptions)
				eq = true;
		}
		return eq;
	}

	/**
	 * Decodes an encoded string
	 */
	public static String decode(String s) {
		int key = 98;
		int length = s.length();
		char[] chars = new char[length];
		int i;
		for (i = length-1; i >= 0; --i)
		{
			chars[i] = (char)(s.charAt(i)^key);
			--i;
			if (i < 0) break;
			chars[i] = (char)(s.charAt(i)^32);
		}
		return new String(chars);
	}
}
