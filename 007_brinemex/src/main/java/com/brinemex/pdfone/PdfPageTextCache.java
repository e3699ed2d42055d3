/*
 * Holds one page's extracted text and finds search hits in it, turning each hit into a
 * PdfSearchElement with highlight rectangles. search scans text, or lowerText for a
 * case-insensitive plain search, by regular expression or by plain substring. It applies an
 * optional whole-word test and hands each hit to findElement. buildElement maps the hit's offsets
 * to lines by binary search on lineStarts, then asks the PageTextBuilder stored in blocks under
 * the matching blockKeys entry for one rectangle per spanned line. lineStarts must be sorted
 * ascending, and lineStarts, lineLengths and blockKeys share the same line indexes.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfPageTextCache {

	StringBuffer text;
	TreeMap blocks;
	ArrayList blockKeys;
	
	int count;
	
	/**
	 * Must line up character for character with text, because offsets found in it are used to cut
	 * the match out of text.
	 */
	StringBuffer lowerText;
	
	int[] lineStarts;
	int[] lineLengths;
	
	/**
	 * Bit 1 of searchOptions makes the search case-sensitive and bit 2 requires whole words;
	 * searchMode 1 selects regular expressions and any other value a plain substring search. Hits
	 * that buildElement cannot place are dropped.
	 */
	List search(String searchString, int searchMode, int searchOptions) throws PdfException,  IOException
	{
		PdfSearchItem searchItem = new PdfSearchItem(searchString, searchMode, searchOptions);
		
		boolean caseSensitive = (searchOptions & 1) != 0;
		boolean wholeWord = (searchOptions & 2) != 0;
		
		ArrayList searchResults = new ArrayList();

		if (blocks.isEmpty()) return searchResults;
		
		switch (searchMode){
			case 1: // regular expression search
				String regexStr = searchString;
				
				int flags=0;
				
				if (!caseSensitive) flags = Pattern.CASE_INSENSITIVE;
				
				Pattern searchPattern = Pattern.compile(regexStr, flags);
				
				Matcher matcher = searchPattern.matcher(text);
				
				int searchIndex = 0;				
				
				// find(int) resets the matcher and scans from searchIndex, so each pass starts
				// after the previous hit.
				while (matcher.find(searchIndex)) {
					PdfSearchElement element = null;
					
					String matchString = matcher.group();
					int matchIndex = matcher.start();
					
					if(!matchString.equals("") ) {
						if (wholeWord){
							boolean matched = false;
							int endIndex = matchIndex + matchString.length();							
							// Whole-word test: the character before the hit must be absent or
							// punctuation, and so must the one after it, as
							// PageTextBuilder.isPunctuation judges.
							if (matchIndex == 0 || PageTextBuilder.isPunctuation(this.text.charAt(matchIndex-1)) ){													
										
								if (endIndex >= this.text.length()){
									matched = true;
								}
								else{	
									char nextChar = this.text.charAt(endIndex);
									if (PageTextBuilder.isPunctuation(nextChar)){
										matched = true;
									}
								}
							}
							
							if (matched) element = findElement(searchItem, matchIndex, matchString);
						}
						else{
							element = findElement(searchItem, matchIndex, matchString);
						}
						if (element != null){
							searchResults.add(element);
						}
					}
					
					// an empty match must still move the search forward
					searchIndex = matchIndex + Math.max(matchString.length(), 1);
					
					// Matcher.find(int) throws when the start exceeds the input length, so the
					// loop stops at the end.
					if (searchIndex >= text.length()) break;
				
				} 
				
				break;
				
			default: // Simple String Search for all other requested modes
				
				
				String searchFor = searchString;
				StringBuffer searchText = text;
				
				if (!caseSensitive){
					searchText = lowerText;
					searchFor = searchFor.toLowerCase();
				}
				
				int searchByteIndex = searchText.indexOf(searchFor);
				int i = searchByteIndex;
				
				while (searchByteIndex != -1) {
					
					PdfSearchElement element = null;
					
					// The hit is cut from text, not lowerText, so the element keeps the page's
					// original case.
					String matchString = this.text.substring(i, i+searchString.length());
					
					if (wholeWord){
						int endIndex = i + matchString.length();
						boolean matched = false;
						
						if (i == 0 || PageTextBuilder.isPunctuation(this.text.charAt(i-1)) ){
							
							if (endIndex >= this.text.length()){
								matched = true;
							}
							else{	
								char nextChar = this.text.charAt(endIndex);
								if (PageTextBuilder.isPunctuation(nextChar)){
									matched = true;
								}
							}
						}
						
						if (matched) element = findElement(searchItem, i, matchString);
					}
					else{
						element = findElement(searchItem, i, matchString);
					}
					
					if (element != null)
						searchResults.add(element);
					
					// Resuming after the whole hit keeps matches from overlapping: searching "aa"
					// in "aaaa" gives offsets 0 and 2 only.
					searchByteIndex = searchText.indexOf(searchFor, i+searchString.length());
					i = searchByteIndex;
				}
				
				break;			
		}
		
		return searchResults;
	}
	
	PdfSearchElement findElement(PdfSearchItem searchItem, int matchIndex, String matchString){
		
		return buildElement(searchItem, matchIndex, matchString, matchString);
	}
	
	PdfSearchElement buildElement(PdfSearchItem searchItem, int matchIndex, String matchString, String highlightString){
		
		// With no lines there is nothing to map to, and the null result makes search skip the hit.
		if (lineStarts.length == 0) return null;
		
		int blockStart = Arrays.binarySearch(lineStarts, matchIndex);
		
		if(blockStart < 0)
			blockStart = Math.abs(blockStart+1)-1;
		
		matchIndex -= lineStarts[blockStart];
		
		// matchEnd is the absolute exclusive end, looked up the same way; when it equals a line
		// start exactly, blockEnd is that line and the local matchEnd becomes 0.
		int matchEnd = matchIndex + lineStarts[blockStart] + matchString.length();	
		int blockEnd = Arrays.binarySearch(lineStarts, matchEnd);
		
		if(blockEnd < 0)
			blockEnd = Math.abs(blockEnd+1)-1;
		
		matchEnd -= lineStarts[blockEnd];
		
		String lineText = 	text.substring(lineStarts[blockStart], lineStarts[blockEnd] + lineLengths[blockEnd]);
		PdfSearchElement element = new PdfSearchElement(searchItem, highlightString, lineText, matchIndex );
		
		ArrayList boundingRects = new ArrayList();
		ArrayList highlightColors = new ArrayList();
		
		if (blockStart == blockEnd){
			double key = ((Double)blockKeys.get(blockStart)).doubleValue();
			
			PdfBoundingRect boundingRect = 
				( (PageTextBuilder)blocks.get(new Double(key))).getBoundingRectForMatchString(matchIndex, matchIndex + matchString.length());
			
			boundingRects.add(boundingRect);			
		}
		else{
			for(int i = blockStart; i <= blockEnd; i++){
				if (i == blockStart){
					double key = ((Double)blockKeys.get(blockStart)).doubleValue();
					
					PdfBoundingRect boundingRect = ((PageTextBuilder) blocks.get(new Double(key))).getBoundingRectForMatchString(matchIndex, lineLengths[blockStart]);
					boundingRects.add(boundingRect);
				}
				else if (i == blockEnd){
					
					double key = ((Double)blockKeys.get(blockEnd)).doubleValue();
					
					PageTextBuilder textBuilder = (PageTextBuilder) blocks.get(new Double(key));
									
					// Skips the end line when the hit stops at its start: with lineStarts {0,10},
					// a hit over 5..10 gets only the first line's rectangle, from 5 to
					// lineLengths[0].
					if (matchEnd > 0){
						
						PdfBoundingRect boundingRect = textBuilder.getBoundingRectForMatchString(0, matchEnd);
						boundingRects.add(boundingRect);
					}
				}
				else{
					
					double key = ((Double)blockKeys.get(i)).doubleValue();
					
					PageTextBuilder textBuilder = (PageTextBuilder) blocks.get(new Double(key));
					
					PdfBoundingRect boundingRect = textBuilder.getBoundingRectForMatchString(0, lineLengths[i]);
					boundingRects.add(boundingRect);
				}
			}
		}		
		
		element.boundingRects = boundingRects;			
		element.highlightColors = highlightColors;	
		
		return element;
	}
	
	
	//typical hard-coded XOR based decode
	public static String decodeString(String encodedString){
		// Walks from the last character back in pairs, XORing the later character of each pair
		// with selKey and the earlier with withKey3; with an odd length the first character takes
		// selKey.
		char[] output = new char[encodedString.length()];
		
		int withKey1 = (0x05<<4)^(0x02<<1);
		int withKey2 = (0x05<<3);
		int withKey3 = (0x05<<4)^(0x05);
		
		int selKey = withKey2;
		
		for(int index1 = encodedString.length()-1; index1 >= 0; ) {
			output[index1] = (char) (encodedString.charAt(index1--)^selKey);
			if (index1 < 0) break;
			output[index1] = (char) (encodedString.charAt(index1--)^withKey3);
		}
		
		return new String(output);
	}
	
	
	
}
