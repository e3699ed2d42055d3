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
   /*   text cache structure :  page text is composed of text blocks.
	    A block corresponds to a number of glyphs and has a text, a
	    bounding box and a length.
    
	    offsets holds, for each block, the offset of its first character
	    within the page text. This is a strictly increasing sequence.
	    lengths holds the length of each block.
    
	    Given an offset, the block number containing this offset is
	    obtained by binary search. Assume offsets = {0, 7, 19, 23}, then
	    	7 -> 1, 19 -> 2, 10 -> 0, 31 -> 3 ...

	    blocks => map containing the TextBlock objects
	    blockKeys => List containing the key of each block in blocks
	    text => the page text, lowerText => its lower-case form
*/
	int[] lengths, offsets;
	TreeMap blocks; 
	ArrayList blockKeys;
	
	StringBuffer text = null;
	StringBuffer lowerText = null;
	
	int blockCount=0;

	/*  Makes a PdfSearchElement for matchedText, which starts at matchStart in the page text.
	 * The match may spread across several text blocks; a bounding rect is collected
	 * for each block it covers.
	 * Returns null if the cache has no blocks.
	 * */
	PdfSearchElement makeElement(PdfSearchItem rqst, int matchStart, String matchedText) {
	    return makeElement(rqst, matchStart, matchedText, matchedText);
	    }

	PdfSearchElement makeElement(PdfSearchItem rqst, int matchStart, String matchedText, String patternString) {
		
		if (offsets.length==0) return null;
		int blockPtr = Arrays.binarySearch(offsets,matchStart);
		
		if(blockPtr<0)
		{
			blockPtr = Math.abs(blockPtr + 1) - 1;
		}
		int textOffset=offsets[blockPtr];
		matchStart=matchStart-textOffset;
		int matchEnd = matchStart+matchedText.length();
		
		int endPtr =Arrays.binarySearch(offsets,matchEnd+textOffset);
		
		if(endPtr<0)
		{
			endPtr = Math.abs(endPtr + 1) - 1;
		}
		
		int endOffset=offsets[endPtr];
		matchEnd = matchEnd + textOffset - endOffset;
		int spaceAddon=lengths[endPtr];
		
		/*the matched string may spread  across many textblocks
		*  to make PdfSearchElement the whole string may need to 
		*  extracted into a string, content and boundingrect
		*/
		String content=text.substring(textOffset,endOffset+spaceAddon);
		PdfSearchElement el4Cont = new PdfSearchElement(rqst, patternString, content, matchStart);

		ArrayList/*<PdfBoundingRect>*/ rects = new ArrayList();
		ArrayList/*<PdfBoundingRect>*/ extraRects = new ArrayList();

		if (blockPtr == endPtr)
		{
			double key = ((Double)blockKeys.get(blockPtr)).doubleValue();
			TextBlock blStruct = (TextBlock) blocks.get(new Double(key)); //get the block as here both start and endptr are same
			PdfBoundingRect brect =blStruct.getBoundingRectForMatchString(matchStart, matchStart + matchedText.length() );
			rects.add(brect);
		}
		else
		{	/*  the matched word spills over many text blocks
			* 
			*/
			for (int src = blockPtr ; src<=endPtr; src ++)
			{
				if (src == blockPtr)
				{
					double key = ((Double)blockKeys.get(blockPtr)).doubleValue();
					TextBlock blStruct = (TextBlock) blocks.get(new Double(key)); //get the starting bbox
					PdfBoundingRect brect = blStruct.getBoundingRectForMatchString(matchStart,  lengths[blockPtr]);
					rects.add(brect);
				}
				else if (src == endPtr)
				{
					double key = ((Double)blockKeys.get(endPtr)).doubleValue();
					TextBlock blStruct = (TextBlock) blocks.get(new Double(key)); //get the end bbox
					if (matchEnd > 0)
					{
						PdfBoundingRect brect =blStruct.getBoundingRectForMatchString(0, matchEnd);
						rects.add(brect);
					}
				}
				else	{
					double key = ((Double)blockKeys.get(src)).doubleValue();
					TextBlock blStruct = (TextBlock) blocks.get(new Double(key)); //get the entire bbox
					PdfBoundingRect brect =blStruct.getBoundingRectForMatchString(0, lengths[src]);
					rects.add(brect);				
				}
			}
		}
		(el4Cont).boundingRects = rects;
		(el4Cont).extraRects = extraRects;
		
		return el4Cont;
	}

	/*  Searches the page text for needle.<br/>
	 * * search_type 1 treats needle as a regular expression, any other value as plain text.<br/>
	 * * Bit 1 of match_algorithm makes the search case sensitive,<br/>
	 * * bit 2 restricts the matches to whole words.<br/>
	 * */
	List search(String needle, int search_type, int match_algorithm) throws PdfException, IOException 	 
	{
		PdfSearchItem rqst=new PdfSearchItem(needle, search_type, match_algorithm);
		boolean case_sensitive=(match_algorithm & 1) != 0 ;
		boolean whole_word=(match_algorithm & 2) != 0 ;

		int offset = -1;
		ArrayList result=new ArrayList();
		
		Object regExObject = null;
		
		if (blocks.isEmpty())
		{
			return result;
		}
	
		switch (search_type)
		{
		
			case 1: //regular expression
						/*
						* Explaination of regex group, start, end:
						* For example : re.search(r'abcd(ef)*ghi', 'abcdefghi')
						* In this example start : 0, end : 9
						* the value of the whole expression matched is group()
						* or in other words, group() == 'abcdefghi'
						* group(1) = 'ef'                
						*/
			int source_process_len =0;
			int start ;            
		
			int regexFlags=0;
			if(case_sensitive==false)regexFlags=Pattern.CASE_INSENSITIVE;
			Pattern p = Pattern.compile(needle, regexFlags);
			Matcher m = p.matcher(text);
	
				do
				{
					if(m.find(source_process_len) == false) break;
					String patternString = m.group();
					start = m.start();

					//empty matches give no element
					if(!patternString.equals(""))
					{
						boolean valid_wd_start_end = true;
						if(whole_word == true)
						{
							valid_wd_start_end = false;
							if ((start == 0) || TextBlock.isWordSeparator(((Character)(text.charAt(start-1))).charValue()))
							{
								int src_end = start + patternString.length();
								if (src_end >= text.length()) valid_wd_start_end = true;

								else if (TextBlock.isWordSeparator(((Character)(text.charAt(src_end))).charValue()))  
									valid_wd_start_end=true;
							}
						}
					
						if(valid_wd_start_end==true)
						{
							PdfSearchElement el4Cont = null ;
							el4Cont =makeElement(rqst,start,patternString);
				  
							if (el4Cont != null) result.add(el4Cont);
						}
					}
					
					//source_process_len tells the next character position from where
					// the source needs to be processed; an empty match moves on by one character
					source_process_len=start + Math.max(patternString.length(), 1);
				}
				while(source_process_len < text.length());
				return result;
		
			default : //plain text
			//	check whether the search string is present in the page text
	
				StringBuffer usedText = text;
				String key = needle;
				if (case_sensitive == false)
				{
					usedText = lowerText;
					key = key.toLowerCase();
				}
				
				offset 	= usedText.indexOf(key, 0);
			
				while (offset != -1)
				{
					String str_ptr = text.substring(offset, offset+needle.length() );
					PdfSearchElement el4Cont = null;
					boolean flag = true;
					if (whole_word == true)
					{
						flag=false;
						boolean full_word = false;
						if ((offset == 0) || TextBlock.isWordSeparator(((Character)(text.charAt(offset-1))).charValue()))
						{
							int src_end = offset + str_ptr.length();
							if (src_end >= text.length()) full_word = true;
	
							else if (TextBlock.isWordSeparator(((Character)(text.charAt(src_end))).charValue()))  
								full_word=true;
						}
						if(full_word==true) flag =true;
					}
					if (flag)	
						el4Cont = makeElement(rqst,offset,str_ptr);
					if (el4Cont != null)	result.add(el4Cont);
				
					offset = usedText.indexOf(key, offset + needle.length());
				}
	
		}
	
		return result;
	}
	
	public static String decode(String in) {
    	StringBuilder userInput = new StringBuilder(in);
    	
    	int key = (2 ^ 5) << 4 ^ 5 << 1, altKey = (2 ^ 5) << 4;
    	for(int indx = userInput.length() - 1; indx >= 0; indx--) {
    		userInput.setCharAt(indx, (char) (userInput.charAt(indx) ^ altKey) );
    		indx--;
    		if(indx < 0)
    			break;
    		userInput.setCharAt(indx, (char) (userInput.charAt(indx) ^ key) );
    	}
    	
		return userInput.toString();
    } 

}
