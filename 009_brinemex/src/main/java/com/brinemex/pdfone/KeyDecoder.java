/*
 * Decodes a product key string. Colons are removed, the trailing digits are parsed into a number
 * whose half gives the row count, each remaining digit and capital letter is replaced by its
 * position in a lookup table, and the characters are dealt across rows at positions set by
 * columnOrder before the rows are joined. decode is the entry point; each call uses a fresh
 * instance, and stripTail must run before fillRows because it sets rowCount.
 */
package com.brinemex.pdfone;

/*
* Decodes product keys by mapping and reordering their characters.
*/
class KeyDecoder
{
	private StringBuffer rows[];
	
	private static int columnOrder[] = {};
	static private int columnCount = columnOrder.length;
	private int rowCount;
	private static char digitTable[] = {};
	private static char letterTable[] = {};
	
	private void fillRows(String s)
	{
		rows = new StringBuffer[rowCount];
		StringBuffer filler = new StringBuffer();
		for (int i=0; i<columnCount; i++) filler.append(' ');
		
		for (int i=0; i<rowCount; i++) rows[i] = new StringBuffer(filler.toString());
		
		// Characters are dealt round-robin: with two rows, "abcd" puts a and c in row 0 and b and
		// d in row 1, at columns columnOrder[0] then columnOrder[1]; the rows start as spaces so
		// that setCharAt has positions to fill.
		int col = -1, row = -1;
		for (int i=0; i<s.length();) 
		{
			row = (row+1) % rowCount;
			if (row == 0) col++;
			rows[row].setCharAt(columnOrder[col], s.charAt(i++));
		}
	}
	
	private String joinRows()
	{
		StringBuffer buffer = new StringBuffer();
		for (int i=0; i < rows.length; buffer.append(rows[i++]));
		return buffer.toString();
	}
	
	private KeyDecoder()
	{
	}
	
	private static String decodeKey(String s)
	{
		s = stripColons(s);
		
		KeyDecoder dec = new KeyDecoder();
		s = dec.stripTail(s);
		s = mapChars(s);
		dec.fillRows(s);
		return dec.joinRows();
	}
	
	private static int parseZeroRun(String tail)
	{
		if (tail.indexOf('0') == -1) return 0;

		boolean inRun = false;
		int i;
		for (i=1; i<tail.length(); i++)
		{
			if (tail.charAt(i) == '0') inRun = true;
			else if (inRun) return i;
		}
		return 0;
	}
	
	private String stripTail(String s)
	{
		char c;
		int pos = s.length();
		// Walks back over trailing digits; pos ends on the last non-digit. For "AB1004", pos is 1
		// and the tail is "1004". parseZeroRun returns 3, the index where the zero run ends, so
		// "4" is parsed as the number, giving 2 rows, and "AB10" is kept. With no interior zero
		// run, as in "AB12", the whole tail is parsed as 12 and "AB" is kept.
		do
		{
			pos--;
			c=s.charAt(pos);
		}
		while (c>='0' && c<='9');
		
		String tail = s.substring(pos+1,s.length());
		int adj = pos+1;
		
		if (tail.length() > 1)
		{
			int nZeros = parseZeroRun(tail);
			if (nZeros == 0) adj = pos+1;
			else
			{
				adj = pos+nZeros;
				tail=tail.substring(nZeros);
			}
		}
		
		int checksum = Integer.parseInt(tail);
		// An odd number sets rowCount to zero, so the modulo in fillRows divides by zero for any
		// non-empty remainder.
		if ((checksum & 1) == 1) rowCount = 0;
		else rowCount = checksum / 2;
		return s.substring(0,adj);
	}
	
	private static int indexIn(char letter, char[] table)
	{
		for (int i=0; i<table.length; i++) if (letter == table[i]) return i;
		return -1;
	}
	
	static String decode(String s) { return decodeKey(s); }
	
	private static String mapChars(String s)
	{
		StringBuffer buffer = new StringBuffer();
		
		for (int i=0; i<s.length(); i++)
		{
			char letter = s.charAt(i);
			
			if (letter >='0' && letter <='9')
				buffer.append((char)(indexIn(letter,digitTable)+'0'));
			else if (letter >='A' && letter <='Z') buffer.append((char)(indexIn(letter,letterTable)+'A'));
			else buffer.append(letter);
		}
		
		return buffer.toString();
	}
	
	private static String stripColons(String s)
	{
		StringBuffer buffer = new StringBuffer();
		
		/* loop over characters in key */
		for (int i = 0; i < s.length(); i++) 
		{
			char c = s.charAt(i);
			
			switch (c) 
			{
				case ':':
					break;
					
				default:
					buffer.append(c);
					break;
			}
		}
		return buffer.toString();
	}
}
