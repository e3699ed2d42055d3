/*
 * Searches the text of one page and maps each hit back to the text blocks it covers. The text
 * field holds every block's text joined end to end: startOffsets[i] and textLengths[i] give where
 * block i starts in that text and how long it is, and blockKeys[i] holds the Double key that looks
 * the block up in blocksByKey. search finds matches, either by regular expression or by plain
 * substring. createMatchElement then turns a match offset into a search element with one bounding
 * rectangle for each block the match touches.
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
	StringBuffer lowerText;
	int[] startOffsets;
	int[] textLengths;
	TreeMap blocksByKey;
	int blockCount;
	ArrayList blockKeys;

	List search(String searchText, int searchKind, int options) throws PdfException, IOException
	{
		PdfSearchItem query = new PdfSearchItem(searchText,searchKind,options);
		// Bit 1 of options turns on case sensitivity and bit 2 turns on whole-word matching, so
		// options 3 sets both.
		boolean caseSensitive = (options & 1) != 0;
		boolean wholeWord = (options & 2) != 0;
		ArrayList results = new ArrayList();
		if(blocksByKey.isEmpty())
			return results;
		Pattern pattern = null;
		switch(searchKind) {
		case 1:
			String p = searchText;
			int flags = 0;
			if(!caseSensitive) 
				flags |= Pattern.CASE_INSENSITIVE;
			pattern = Pattern.compile(p,flags);
			Matcher match = pattern.matcher(text);
			int offset = 0;
			// Each pass restarts at the end of the previous match, so matches never overlap.
			while(match.find(offset)) {
				PdfSearchElement result = null;
				String matchString = match.group();
				int matchOffset = match.start();
				if(!matchString.equals("")) {
					if(wholeWord) {
						boolean ww = false;
						int rangeEnd = matchOffset+matchString.length();
						// A whole word must start at index 0 or after a delimiter, and it must end
						// at the end of the text or before a delimiter.
						if(matchOffset==0||PageFinalizer.isValidWholeWordDelimiter(text.charAt(matchOffset-1))) {
							if(rangeEnd>=text.length())
								ww=true;
							else if(PageFinalizer.isValidWholeWordDelimiter(text.charAt(rangeEnd)))
								ww=true;
						}
						if(ww)
							result = createElement(query,matchOffset,matchString);
					}
					else {
						result = createElement(query,matchOffset,matchString);
					}
					if(result!=null)
						results.add(result);
				}
				// an empty match must still move the search forward
				offset = matchOffset+Math.max(matchString.length(),1);
				// This stops once no text is left after the previous match.
				if(offset>=text.length())
					break;
			}
			break;
		default:
			String searchString = searchText;
			StringBuffer lookIn = text;
			// lowerText must line up with text character by character, because the indexes found
			// in it are used to cut the match out of text, which keeps the page's original case.
			if(!caseSensitive) {
				lookIn = lowerText;
				searchString = searchString.toLowerCase();
			}
			int index = lookIn.indexOf(searchString);
			while(index!=-1) {
				PdfSearchElement result = null;
				String matchString = text.substring(index,index+searchText.length());
				if(wholeWord) {
					boolean ww = false;
					int rangeEnd = index+matchString.length();
					if(index==0||PageFinalizer.isValidWholeWordDelimiter(text.charAt(index-1))) {
						if(rangeEnd>=text.length())
							ww=true;
						else if(PageFinalizer.isValidWholeWordDelimiter(text.charAt(rangeEnd)))
							ww=true;
					}
					if(ww)
						result = createElement(query,index,matchString);
				}
				else {
					result = createElement(query,index,matchString);
				}
				if(result!=null)
					results.add(result);
				// The next search starts past this match, so "aa" in "aaa" is found only once, at
				// 0.
				index = lookIn.indexOf(searchString,index+searchText.length());
			}
			break;
		}
		return results;
	}
	/**
	 * Walks the string from its last character toward its first, XORing alternate characters with
	 * two fixed masks, and returns a string of the same length.
	 */
	public static String decodeString (String codedStr)
	{
		int xor = (3 ^ 0x5) << 4 ^ 0x01;
		char tmp[] = new char [codedStr.length ()];
		char c1, c2;
		int x1 = 1 << 3 ^ 1;
		int x2 = 1 << 3 ^ 2;
		for (int i = tmp.length - 1 ; i >= 0 ; )
		{
			c1 = (char) (codedStr.charAt (i));
			c1 ^= x2;
			tmp[i--] = c1;
			if(i < 0)
				break;
			c2 = (char) (codedStr.charAt (i));
			tmp[i--] = (char) ( c2^ x1);
		}
		String us = new String(tmp);
		return us;
	}
	PdfSearchElement createElement(PdfSearchItem query, int offset, String matchString)
	{
		return createMatchElement(query,offset,matchString,matchString);
	}
	
	PdfSearchElement createMatchElement(PdfSearchItem query, int offset, String matchString, String textInBlock)
	{
		if(startOffsets.length==0)
			return null;
		// startOffsets must be ascending. When the offset is not itself a block start,
		// binarySearch returns -(insertion point)-1, and this step turns that into the block that
		// holds the offset. For example, with starts {0,10,25} and offset 12 the search returns
		// -3, which becomes 2 and then 1, so the match is in block 1 and indexInLine is 2.
		int startIndex = Arrays.binarySearch(startOffsets,offset);
		if(startIndex<0) {
			startIndex = Math.abs(startIndex+1);
			--startIndex;
		}
		int startOffset = startOffsets[startIndex];
		int indexInLine = offset-startOffset;
		int endOffset = offset+matchString.length();
		// The end offset is exclusive. A match ending exactly at 25 falls in block 2 with
		// endOffset 0, and the endOffset>0 check below then adds no rectangle for that block.
		int endIndex = Arrays.binarySearch(startOffsets,endOffset);
		if(endIndex<0) {
			endIndex = Math.abs(endIndex+1);
			--endIndex;
		}
		int endBlockOffset = startOffsets[endIndex];
		endOffset -= endBlockOffset;
		int blockLength = textLengths[endIndex];
		// blockData runs from the start of the first block touched to the end of the last one.
		String blockData = text.substring(startOffset,endBlockOffset+blockLength);
		PdfSearchElement result = new PdfSearchElement(query,textInBlock,blockData,indexInLine);		
		ArrayList rects = new ArrayList();
		ArrayList cols = new ArrayList();
		if(startIndex==endIndex) {
			double key = ((Double)blockKeys.get(startIndex)).doubleValue();
			PageFinalizer block = (PageFinalizer)blocksByKey.get(new Double(key));
			PdfBoundingRect r = block.getBoundingRectForMatchString(indexInLine,indexInLine+matchString.length());
			rects.add(r);
		}
		else {
			// The first block is covered from indexInLine to its length, middle blocks are covered
			// whole, and the last block is covered from 0 to endOffset.
			for(int i=startIndex;i<=endIndex;++i) {
				if(i==startIndex) {
					double key = ((Double)blockKeys.get(startIndex)).doubleValue();
					PageFinalizer block = (PageFinalizer)blocksByKey.get(new Double(key));
					PdfBoundingRect r = block.getBoundingRectForMatchString(indexInLine,textLengths[startIndex]);
					rects.add(r);
				}
				else if(i==endIndex) {
					double key = ((Double)blockKeys.get(endIndex)).doubleValue();
					PageFinalizer block = (PageFinalizer)blocksByKey.get(new Double(key));
					if(endOffset>0) {
						PdfBoundingRect r = block.getBoundingRectForMatchString(0,endOffset);
						rects.add(r);
					}
				}
				else {
					double key = ((Double)blockKeys.get(i)).doubleValue();
					PageFinalizer block = (PageFinalizer)blocksByKey.get(new Double(key));
					PdfBoundingRect r = block.getBoundingRectForMatchString(0,textLengths[i]);
					rects.add(r);
				}
			}
		}
		result.boundingRects = rects;
		// cols is never filled here, so colors is always an empty list.
		result.colors = cols;
		return result;
	}

}
