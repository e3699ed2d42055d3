package com.brinemex.pdfone;

/**
 * Transforms a key string in the steps run by transform: strip colons, read and cut off a trailing
 * decimal number that sets the row count, map digits and uppercase letters to their index in
 * substitution alphabets, write characters round-robin into rows at positions from a table, and
 * join the rows. The alphabets and position table are static and shared. numRows and rows are
 * per-instance, so splitSuffix must run before fill, and fill before joinRows.
 */
class PDFOne$2 {

	private static char digitAlphabet[];
	private static char upperAlphabet[];
	private static int positions[] = {};
	private static int rowWidth;
	private int numRows;
	private StringBuffer rows[];
	private void fill(String str) {
		rows = new StringBuffer[numRows];
		String r = "";
		for (int i = 0; i < rowWidth; i++)
			r += ' ';
		for (int i = 0; i < numRows; i++)
			rows[i] = new StringBuffer(r);
		int i = -1;
		int startPos = -1;
		for (int j = 0; j < str.length(); j++) {
			// Characters go to rows 0 through numRows-1 in turn, and each wrap back to row 0
			// advances startPos. With two rows, characters 0 and 1 share positions[0], and
			// characters 2 and 3 share positions[1].
			i = (i + 1) % numRows;
			if (i == 0)
				startPos++;
			rows[i].setCharAt(positions[startPos], str.charAt(j));
		}

	}

	private String joinRows() {
		String table;
		table = "";
		for (int i = 0; i < rows.length;)
			table += rows[i++] + "";
		return table;
	}
	private String splitSuffix(String str) {
		String N;
		int endncs;
		int ncs;
		int firstnc;
		// Scans back while the characters are digits, so firstnc stops on the last non-digit. For
		// "AB0304", firstnc is 1 and N is "0304".
		for (firstnc = endncs = str.length(); '0' <= str.charAt(--firstnc)
				&& str.charAt(firstnc) <= '9';)
			{ }
		N = str.substring(firstnc + 1, endncs);
		// For N "0304", findZeroRun returns 3, so ncs is 1+3=4, the returned prefix is "AB03", and
		// N becomes "4".
		if (N.length() > 1) {
			int zerorun;
			if ((zerorun = findZeroRun(N)) == 0) {
				ncs = firstnc + 1;
			} else {
				ncs = firstnc + zerorun;
			}
			N = N.substring(zerorun);
		} else {
			ncs = firstnc + 1;
		}
		int n = Integer.parseInt(N);
		// An odd number gives zero rows and an even one gives half of it, so 4 gives 2 rows.
		if ((n & 1) == 1) {
			numRows = 0;
		} else {
			numRows = n / 2;
		}
		return str.substring(0, ncs);
	}

	static String process(String str) {
		String sfs = transform(str);
		return sfs;
	}

	/**
	 * Returns the index just past the first zero run found after index 0, or 0 when there is none
	 * or the zeros run to the end. For example, "0304" gives 3.
	 */
	private static int findZeroRun(String s){
		if(s.indexOf('0')==-1) return 0;
		boolean az = false;
		for(int x = 1; x < s.length(); x++)
			if(s.charAt(x)=='0')
				az = true;
		    else if(az)
		        return x;

		return 0;
	}

	private static String stripColons(String sfs) {
		String res = "";
		for (int i = 0, n = sfs.length(); i < n; i++) {
			char c;
			switch(c = sfs.charAt(i)) {
			case ':':
				break;
			default:
				res = res + c;
				break;
			}
		}
		return res;
	}
	
	private static String transform(String sfs) {
		sfs = stripColons(sfs);
		PDFOne$2 sf = new PDFOne$2();
		sfs = sf.splitSuffix(sfs);
		sfs = mapChars(sfs);
		sf.fill(sfs);
		sfs = sf.joinRows();
		return sfs;
	}

	private static String mapChars(String s) {
		String y = "";
		for (int i = 0, n = s.length(); i < n; i++) {
			char c;
			if ('0' <= (c = s.charAt(i)) && c <= '9') {
				// A digit or uppercase letter becomes '0' or 'A' offset by its index in the
				// matching alphabet, so index 2 gives '2' or 'C'. All other characters pass
				// through unchanged.
				y += (char)('0' + indexOf(c, digitAlphabet));
			} else if ('A' <= c && c <= 'Z') {
				y += (char)('A' + indexOf(c, upperAlphabet));
			} else {
				y += c;
			}
		}
		return y;
	}

	private static int indexOf(char c, char alphabet[]) {
		for (int i = 0; i < alphabet.length; i++)
			if (c == alphabet[i])
				return i;
		return -1;
	}

	private PDFOne$2() {}

	static {
		rowWidth = positions.length;
		digitAlphabet = new char[]{};
		upperAlphabet = new char[]{};
	}
}
