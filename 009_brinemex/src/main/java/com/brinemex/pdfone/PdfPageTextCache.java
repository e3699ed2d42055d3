/*
 * Finds text on one page and turns each hit into a search element with the rectangles it covers.
 * The page text is one buffer made of element texts laid end to end. starts and lengths give each
 * element's span, keys gives the map key for the element at the same index, and elementMap maps
 * that key to the per-element character helper that yields rectangles. search scans pageText or
 * lowerText for plain or regex matches, filters them for whole words, and passes each match offset
 * to buildElement, which finds the spanned elements by binary search.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfPageTextCache
{
	/**
	 * Offset in pageText where each element's text begins; it must be ascending, since
	 * buildElement binary-searches it, and index-aligned with lengths and keys.
	 */
	int[] starts;
	int[] lengths;
	/**
	 * Lower-cased copy searched when case is ignored; the offsets found there are then used on
	 * pageText, so both buffers must line up character for character.
	 */
	StringBuffer lowerText;
	StringBuffer pageText;
	ArrayList keys;
	TreeMap elementMap;
	int pageNumber;

	public static String decodeString(String string)
	{
		int longStringLen = string.length();
		char[] tmp = new char[longStringLen];

		// Declare iterator
		int iter = longStringLen - 1;

		// XOR keys
		int keyA = 4 << 3 ^ 4;
		int keyB = (3 ^ 5) << 4 ^ (2 ^ 5) << 1;

		while(iter >= 0)
		{
			tmp[iter] = (char) (string.charAt(iter--) ^ keyB);
			if(iter < 0) break;
			tmp[iter] = (char) (string.charAt(iter--) ^ keyA);
		}

		return new String(tmp);
	}

	// Builds a search element for a match at the given offset of the page text,
	// collecting the bounding rectangles of every text element the match spans
	PdfSearchElement buildElement(PdfSearchItem searchItem, 
			int index, String searchString, String elementText)
	{
		if(this.starts.length == 0)
			return null;
		int startBase;
		// When index falls inside an element rather than on its start, binarySearch returns minus
		// the insertion point minus one; adding one, negating and stepping back gives the element
		// that contains index. Example: starts {0, 5, 12} and index 7 give -3, then 2, then 1, so
		// startBase is 5 and startOfElm is 2.
		int startElem = Arrays.binarySearch(this.starts, index);
		if (startElem < 0)
		{
			startElem = Math.abs(startElem + 1);
			startElem--;
		}
		startBase = this.starts[startElem];
		int startOfElm = index - startBase;
		index += searchString.length();
		// index now points just past the match. With the same starts and a 6-character match at 7,
		// index 13 resolves to element 2 with endOfElm 1; an end landing exactly on a start
		// resolves to that element with endOfElm 0.
		int endElem = Arrays.binarySearch(this.starts, index);
		if (endElem < 0)
		{
			endElem = Math.abs(endElem + 1);
			endElem--;
		}
		int endBase = this.starts[endElem];
		int endOfElm = index - endBase;
		int endLen = this.lengths[endElem];
		int endPos = endBase + endLen;
		// Full text of every spanned element, not just the matched part.
		String searchElementString = this.pageText.substring(startBase, endPos);
		PdfSearchElement searchElement = new PdfSearchElement(searchItem, elementText, searchElementString, startOfElm);
		ArrayList srches = new ArrayList();
		ArrayList additionalSearchElements = new ArrayList();
		if (startElem == endElem)
		{
			double key = ((Double) this.keys.get(startElem)).doubleValue();
			PdfCharUtil charUtil = (PdfCharUtil) elementMap.get(new Double(key));
			PdfBoundingRect contRect = charUtil.getBoundingRectForMatchString(startOfElm, startOfElm + searchString.length());
			srches.add(contRect);
		}
		else
		{
			// A span that crosses elements takes the first element from startOfElm to its length,
			// middle elements whole, and the last from 0 to endOfElm.
			for (int i = startElem; i <= endElem; i++)
			{
				if (i == startElem)
				{
					double key = ((Double) this.keys.get(startElem)).doubleValue();
					PdfCharUtil charUtil = (PdfCharUtil) elementMap.get(new Double(key));
					PdfBoundingRect contRect = charUtil.getBoundingRectForMatchString(startOfElm, this.lengths[i]);
					srches.add(contRect);
				}
				else
				if (i == endElem)
				{
					double key = ((Double) this.keys.get(endElem)).doubleValue();
					PdfCharUtil charUtil = (PdfCharUtil) elementMap.get(new Double(key));
					// Skipped when the match ends exactly on the last element's start, since none
					// of that element's characters belong to the match.
					if (endOfElm > 0)
					{
						PdfBoundingRect contRect = charUtil.getBoundingRectForMatchString(0, endOfElm);
						srches.add(contRect);
					}
				}
				else
				{
					double key = ((Double) this.keys.get(i)).doubleValue();
					PdfCharUtil charUtil = (PdfCharUtil) elementMap.get(new Double(key));
					PdfBoundingRect contRect = charUtil.getBoundingRectForMatchString(0, this.lengths[i]);
					srches.add(contRect);
				}
			}
		}
		searchElement.boundingRects = srches;
		searchElement.additionalElements = additionalSearchElements;
		return searchElement;
	}

	// Plain text or regular expression search, optionally
	// case sensitive and optionally for whole words only
	List search(String searchString, int searchType, int flags)
		throws PdfException, IOException  
	{
		PdfSearchItem searchItem = new PdfSearchItem(searchString, searchType, flags);
		// Bit 0 of flags set means case sensitive and bit 1 means whole words only, so flags 3
		// asks for both and flags 0 for neither.
		boolean ignoreCase = (flags & 1) == 0;
		boolean wholeWord = (flags & 2) != 0;
		ArrayList maps = new ArrayList();
		PdfSearchElement searchElm = null;
		if(elementMap.isEmpty())
		{
			return maps;
		}
		StringBuffer text = pageText;
		switch(searchType)
		{
			// Normal text search
			default:
			{
				String findString = searchString;
				if(!ignoreCase) 
				{
					text = pageText;
				}
				else
				{
					text = lowerText;
					findString = searchString.toLowerCase();
				}
				int index = text.indexOf(findString);
				int pos = index;
				while(index != -1)
				{
					// The match text is cut from pageText, so the element keeps the page's own
					// casing even when lowerText was searched.
					String tmpString = pageText.substring(pos, pos +
						searchString.length());
					if(!wholeWord)
					{
						searchElm = buildElement(searchItem, pos, tmpString);
					}
					else
					{
						// A whole word needs a separator before it or a start at offset 0, and a
						// separator after it or an end at the end of the text.
						boolean wholeWordFound = false;
						int end = pos + tmpString.length();
						if(pos == 0)
						{
							wholeWordFound = true;
							if(end < pageText.length())
							{
								char afterTmpString = pageText.charAt(end);
								wholeWordFound = PdfCharUtil.isWordSeparator(afterTmpString);
							}
						}
						else
						{
							char beforeTmpString = pageText.charAt(pos - 1);
							if(!PdfCharUtil.isWordSeparator(beforeTmpString)) ;
							else
							if(end >= pageText.length())
							{
								wholeWordFound = true;
							}
							else
							{
								char afterTmpString = pageText.charAt(end);
								wholeWordFound = PdfCharUtil.isWordSeparator(afterTmpString);
							}
						}
						if(wholeWordFound)
						{
							searchElm = buildElement(searchItem, pos, tmpString);
						}
						else
							searchElm = null;
					}
					if(searchElm != null)
					{
						maps.add(searchElm);
					}

					// Resuming after the match means overlapping hits are not reported; "aa" in
					// "aaa" is found once, at 0.
					pos = index + searchString.length();
					index = text.indexOf(findString, pos);
					pos = index;
				}

				break;
			}
			// Regular expression
			case 1:
			{
				Pattern pattern;
				if(ignoreCase)
				{
					pattern = Pattern.compile(searchString, Pattern.CASE_INSENSITIVE);
				}
				else
				{
					pattern = Pattern.compile(searchString);
				}
				int index = 0;
				Matcher matcher = pattern.matcher(pageText);

				do
				{
					// find(int) resets the matcher and searches from index, so each pass starts
					// fresh from the given offset.
					if(!matcher.find(index))
					{
						break;
					}
					String tmp = matcher.group();
					int pos = matcher.start();

					// Empty matches are skipped
					if(!tmp.equals(""))
					{
						if(wholeWord)
						{
							boolean wholeWordFound = false;
							int end = pos + tmp.length();
							if(pos == 0) 
							{
								wholeWordFound = true;
								if(end < pageText.length())
								{
									char afterTmp = pageText.charAt(end);

									if(PdfCharUtil.isWordSeparator(afterTmp))
									{
										wholeWordFound = true;
									}
									else
									{
										wholeWordFound = false;
									}
								}
							}
							else
							{
								char beforeTmp = pageText.charAt(pos - 1);
								if(!PdfCharUtil.isWordSeparator(beforeTmp)) 
								{
									wholeWordFound = false;
								}
								else
								if(end >= pageText.length()) 
								{
									wholeWordFound = true;
								}
								else
								{
									char afterTmp = pageText.charAt(end);

									if(PdfCharUtil.isWordSeparator(afterTmp))
									{
										wholeWordFound = true;
									}
									else
									{
										wholeWordFound = false;
									}
								}
							}
							if(wholeWordFound)
							{
							 	searchElm = buildElement(searchItem, pos, tmp);
							}
							else
							{
								searchElm = null;
							}
						}
						else 
						{
							// No whole word only 
							searchElm = buildElement(searchItem, pos, tmp);
						}

						if(searchElm != null)
						{
							maps.add(searchElm);
						}
					}

					// An empty match would be found again at the same place, so step past it
					index = pos + Math.max(tmp.length(), 1);
				}
				while(index < pageText.length());
				break;
			}
		}
		return maps;
	}


	/**
	 * Uses the matched text as the element text as well.
	 */
	PdfSearchElement buildElement(PdfSearchItem searchItem, 
			int index, String searchString)
	{
		return buildElement(searchItem, index, searchString, searchString);
	}
}
