package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PdfDocumentSearcher
{
	PdfProDocument document;
	
	/*
		Maps character offsets where the page texts start to page
		number of the corresponding page.
		Both pageNumbers and pageOffsets are integers, not <code>Integer</code>s.
		pageOffsets is passed to binarySearch to determine to which page a text offset
		belongs to.
	*/
	int[] pageNumbers;
	int[] pageOffsets;
	
	String lastPreparedText = "";
	StringBuffer fullText, lowerCaseText;
	
	public PdfDocumentSearcher(PdfProDocument document) 
	{
		this.document = document;
	}

	ArrayList search(PdfSearchItem searchItem, Vector pageNumbers) 
		throws PdfException, IOException
	{
		if(pageNumbers.isEmpty())
			return new ArrayList();
		
		prepareFullDocText(pageNumbers);

		boolean isCaseSensitive = (searchItem.getSearchOptions() & 1) != 0;
		boolean isDelimitedWholeWordMatch =  (searchItem.getSearchOptions() & 2) != 0;
		int[] matchingElementEndOffset = null;
		
		ArrayList result = new ArrayList();
		
		if(fullText.length() == 0) return result; //no docText
		
		matchingElementEndOffset = new int[1];
		
		switch (searchItem.getSearchMode()) {
		case 1: 
			//use Java library
			String regex = searchItem.getSearchText();
			Pattern p;
			Matcher matcher;
			int offset = 0; //offset in fullText where searching should be done from

			int flag = Pattern.CASE_INSENSITIVE;
			if(isCaseSensitive) flag = 0;
			
			p = Pattern.compile(regex, flag);
			matcher = p.matcher(fullText);
			
			PdfSearchElement pse;
			
			int matchedIndex = 0;
			String matchedSubstring;
			
			while(matcher.find(offset))
			{
				pse = null; //refresh for every match
				
				matchingElementEndOffset[0] = -1;
				matchedSubstring = matcher.group();
				matchedIndex = matcher.start();
				if(!matchedSubstring.equals(""))
				{
					if(isDelimitedWholeWordMatch)
					{
						boolean input = false;
						int endOffset = matchedIndex + matchedSubstring.length();

						if(matchedIndex == 0 || 
							PageTextLayout.isValidWholeWordDelimiter(fullText.charAt(matchedIndex - 1)))
						{
							if(endOffset >= fullText.length()) input = true;
							else input = PageTextLayout.isValidWholeWordDelimiter(fullText.charAt(endOffset));
						}
						
						if(input)
							pse = getPdfSearchElementObject(searchItem, 
								matchedIndex, matchedSubstring, matchingElementEndOffset);
					}
					else
						pse = getPdfSearchElementObject(searchItem, 
								matchedIndex, matchedSubstring, matchingElementEndOffset);
						
					if(pse != null)
						result.add(pse);
				}
				
				offset  = matchedIndex + matchedSubstring.length();
				
				//an empty match would be found again at the same offset
				if(matchedSubstring.equals("")) offset++;
				
				//when getPdfSearchElementObject() could not build a match,
				//it may supply the offset from which searching continues
				if(pse == null && matchingElementEndOffset[0] > -1)
					offset = matchingElementEndOffset[0];
				
				if(offset >= fullText.length()) break;
			}
			
			break;
			
		default: 
			String searchText = searchItem.getSearchText();
			String searchString = searchText;
			String fullTextStr = fullText.toString();

			if(!isCaseSensitive){ 
				searchString = searchString.toLowerCase();
				fullTextStr = lowerCaseText.toString();
			}
			
			int searchStart = fullTextStr.indexOf(searchString);
			int matchingTextStartIndex = searchStart;
			
			while(searchStart != -1)
			{
				matchingElementEndOffset[0] = -1;//-1 for no next start
				pse = null;
				
				String seachMatchString = 
					fullText.substring(matchingTextStartIndex,
							matchingTextStartIndex + searchText.length());
					
				if(isDelimitedWholeWordMatch)
				{	
						boolean input = false;
						int endOffset = matchingTextStartIndex + seachMatchString.length();

						if(matchingTextStartIndex == 0 || 
							PageTextLayout.isValidWholeWordDelimiter(fullText.charAt(matchingTextStartIndex - 1)))
						{
							if(endOffset >= fullText.length()) input = true;
							else input = PageTextLayout.isValidWholeWordDelimiter(fullText.charAt(endOffset));
						}
						
						if(input)
							pse = getPdfSearchElementObject(searchItem, 
								matchingTextStartIndex, seachMatchString, matchingElementEndOffset);
				}
				else
					pse = getPdfSearchElementObject(searchItem, 
							matchingTextStartIndex, seachMatchString, matchingElementEndOffset);
				
				if(pse != null)
					result.add(pse);
				
				if(pse == null && matchingElementEndOffset[0] > -1) //not null
				searchStart = fullTextStr.indexOf(searchString, matchingElementEndOffset[0]);
				else
					searchStart = fullTextStr.indexOf(searchString, 
							matchingTextStartIndex + searchText.length());
				
				matchingTextStartIndex = searchStart;
			}
		}
		
		return result;
	}

	/**
	 * Searches the given pages for each of the search items.
	 * @param searchItems
	 * @param pageNumbers
	 * @return <code>ArrayList</code> of results for each search item.
	 * @throws PdfException
	 * @throws IOException
	 */
	ArrayList searchAll(List searchItems, Vector pageNumbers) 
		throws PdfException, IOException
	{
		if(pageNumbers.isEmpty())
			return new ArrayList();
		
		ArrayList resultForSearchItems = new ArrayList();
		ArrayList results = null;
		
		for(int i = 0; i < searchItems.size(); i++)
		{
			results = search((PdfSearchItem)searchItems.get(i), pageNumbers);
			
			resultForSearchItems.add(results);
		}
		
		return resultForSearchItems;
	}

	protected PdfSearchElement getPdfSearchElementObject(
		PdfSearchItem searchItem, int matchingOffset, 
		String seachMatchString, int[] endOffset) 
	{		
		int startPageIndex = Arrays.binarySearch(pageOffsets, matchingOffset);
		if(startPageIndex < 0) { //offset lies inside a page, not at its start
			startPageIndex = Math.abs(startPageIndex + 1);
			
			startPageIndex--;
		}

		int endIndex = matchingOffset + seachMatchString.length();
		int endPageIndex = Arrays.binarySearch(pageOffsets, endIndex);
		if(endPageIndex < 0) { //offset lies inside a page, not at its start
			endPageIndex = Math.abs(endPageIndex + 1);
			
			endPageIndex--;
		}
		
		if(startPageIndex == endPageIndex)
		{
			//if no separate pages in which these elems. occur, get the matching
			//PdfSearchElement directly from the loaded PdfPageTextCache
			int pageNumber = pageNumbers[startPageIndex];
			int origMatchOffset = matchingOffset - pageOffsets[startPageIndex];

			PdfPageTextCache ptc = ((PdfPageTextCache) document.pageTextCaches.get
						(new Integer(pageNumber)));
			return ptc.findSearchElement(searchItem, 
				origMatchOffset, 
				seachMatchString);
		}
		else
		{
			//logically combine the matches of the pages as the matching text
			PdfSearchElement resultPse = null, pse1 = null;
			
			int pageNumber = pageNumbers[startPageIndex];
			int origMatchOffset = matchingOffset - pageOffsets[startPageIndex];
			
			int pageNum2 = pageNumbers[endPageIndex];
			int offset = pageOffsets[endPageIndex];
			int origEndOffset = endIndex - offset;
			
			/*
			 * Use a loop to get the matches from all the pages and combine 
			 * them into one PdfSearchElement.
			 */

			PdfPageTextCache ptc = null;
			
			//the match must span consecutive pages
			if(endPageIndex - startPageIndex == pageNum2 - pageNumber)
			{
				int counter = 0, upper;
				
				counter = pageNumber;
				upper = pageNum2;
				
				for(int i = counter; i <= upper; i++)
				{
					if(i == counter)
					{
						ptc = ((PdfPageTextCache) document.pageTextCaches.get(new Integer(i)));
						
						//text in the cache can be a substring of the doctext
						String pageText = ptc.pageText.substring(origMatchOffset);
						
						pse1 = ptc.findSearchElementInText(searchItem, origMatchOffset,
								 pageText, 
								seachMatchString);
						
						resultPse = pse1;
					}
					else if(i == upper)
					{
						ptc = ((PdfPageTextCache) document.pageTextCaches.get(new Integer(i)));
						String pageText = ptc.pageText.substring(0, origEndOffset);
						
						if(pageText.length() > 0) 
						{
							pse1 = ptc.findSearchElementInText(
								searchItem, 
								0, 
								pageText, 
								seachMatchString);
						}
						else 
						pse1 = null;
						
						if(pse1 == null) continue;
						
						resultPse.text += pse1.text;
						resultPse.boundingRects.addAll(pse1.boundingRects);
						resultPse.textElements.addAll(pse1.textElements);
					}
					else
					{
						ptc = ((PdfPageTextCache) document.pageTextCaches.get(new Integer(i)));
						pse1 = ptc.findSearchElementInText(
							searchItem, 
							0, 
							ptc.pageText.toString(), 
							seachMatchString);
						
						if(pse1 == null) continue;
						
						resultPse.text += pse1.text;
						resultPse.boundingRects.addAll(pse1.boundingRects);
						resultPse.textElements.addAll(pse1.textElements);						
					}
				}
			}
			else //if pages are not continuous
			{
				//continue searching from the start of the next page
				if(startPageIndex+1 < pageOffsets.length)
				endOffset[0] = pageOffsets[startPageIndex+1];
				return null;
			}
				
			return resultPse;
		}
	}

	/**
	 * Function to prepare the full document text by looking up text cache.
	 * Text of pages missing from the cache is extracted and added to it.
	 */
	protected void prepareFullDocText(Vector pageNumbers) 
		throws PdfException, IOException
	{
		if(pageNumbers.isEmpty())
			return;
		
		//the text of the same pages has already been prepared
		if(lastPreparedText.equals(pageNumbers.toString())) 
		{
			return; 
		}
		
		lastPreparedText = pageNumbers.toString();
		
		this.fullText = new StringBuffer();
		this.lowerCaseText = new StringBuffer();// for doing case-insensitive search
		this.pageOffsets = new int[pageNumbers.size()];
		this.pageNumbers = new int[pageNumbers.size()];
		
		int offset = 0;
		for(int i=0; i<pageNumbers.size(); i++)
		{
			int pageNum = ((Integer) pageNumbers.get(i)).intValue();
			if(pageNum < 1 || pageNum > document.getPageCount())
				throw new PdfException(PdfMessages.getString(PdfObject.decode(""))); //Page number is invalid
			this.pageNumbers[i] = pageNum;
			pageOffsets[i] = offset;
			if(document.getPage(pageNum).state!=1)
			{
				PdfPageTextCache ptc = (PdfPageTextCache) 
					document.pageTextCaches.get(
						new Integer(pageNum));//1-based
				//check if the page text extraction has been cached
				if(ptc == null)
				{
					PageTextProcessor tp = 
						new PageTextProcessor(pageNum, 
						(PdfDocument) document, 
						document.getRenderErrorHandler(), (PdfDocument) document);
					
					tp.startProcessing();
					tp.dispose();
					
					Iterator itSec;					
					for(itSec = tp.layouts.values().iterator();
							itSec.hasNext();)
						((PageTextLayout) itSec.next()).elementsByX.clear();
					
					ptc = new PdfPageTextCache();
					
					ptc.pageNum = tp.pageNum;
					ptc.layouts = tp.layouts;
					ptc.textElementTables = tp.textElementTables;
					ptc.pageText = tp.pageText;
					ptc.lowerCasePageText = tp.lowerCasePageText;
					ptc.extractionState = tp.extractionState;
					ptc.extractionResult = tp.extractionResult;
					
					document.pageTextCaches.put(new Integer(pageNum), ptc);
				}
				
				offset += ptc.pageText.length();
				fullText.append(ptc.pageText);
				lowerCaseText.append(ptc.lowerCasePageText);
			}
		}
	}
	
}
