/*
 * Decodes a product key in a fixed order of steps sharing the blockCount and blocks fields: colons
 * are removed, a trailing digit run is read as a number that sets the block count and is cut off,
 * each digit and uppercase letter is replaced by its position in a substitution table, and the
 * characters are dealt into blocks at permuted positions, then joined.
 */
package com.brinemex.pdfone;

class KeyDecoder {
	private int blockCount;
	private StringBuffer[] blocks;
	private static int[] permutation = { 2, 0, 1, 5, 3, 4 };
	private static int permutationLength = permutation.length;

	// Substitution table for digits
	private static char[] digitTable = { '2', '7', '0', '6', '1', '9', '4', '3',
			'5', '8' };

	// Substitution table for letters
	private static char[] letterTable = { 'P', 'M', 'L', 'O', 'N', 'K', 'I', 'B',
			'J', 'U', 'V', 'H', 'Y', 'C', 'G', 'T', 'X', 'F', 'R', 'Z', 'D', 'E',
			'A', 'S', 'W', 'Q' };

	private static int indexOfChar(char ch, char[] table) {
		int retval = -1;
		for (int index = 0; index < table.length; index++) {
			if (ch == table[index]) {
				retval = index;
				break;
			}
		}
		return retval;
	}

	/**
	 * Each table holds every symbol once, so lookups never return -1; a symbol becomes the digit
	 * or letter at its table index counted from '0' or 'A'. Lowercase and other characters pass
	 * through.
	 */
	private static String substituteChars(String key) {
		StringBuffer buf = new StringBuffer();
		char ch;
		int index;

		int keyLen = key.length();

		for (index = 0; index < keyLen; index++) {
			if ((ch = key.charAt(index)) >= '0' && ch <= '9') {
				buf.append((char) ((indexOfChar(ch, digitTable) + '0')));
			} else if (ch >= 'A' && ch <= 'Z') {
				buf.append((char) ((indexOfChar(ch, letterTable) + 'A')));
			} else {
				buf.append(ch);
			}
		}
		return buf.toString();
	}

	private String joinBlocks() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < blocks.length; i++) {
			sb.append(blocks[i]);
		}
		return sb.toString();
	}

	/**
	 * The key must end in a digit and contain a non-digit, or the scan or parseInt throws. For
	 * "AB1004" the run is "1004"; zeroRunEnd gives 3, so "4" is parsed, blockCount becomes 2 and
	 * "AB10" is returned. An odd number sets blockCount to 0, and splitIntoBlocks then throws
	 * ArithmeticException on any nonempty key.
	 */
	private String stripChecksum(String key) {
		int index = key.length();
		int endIndex;
		char ch;

		while ((ch = key.charAt(--index)) >= '0' && ch <= '9')
			;

		endIndex = index + 1;

		String seUnaugm = key.substring(endIndex, key.length());

		int seEndPos = 0;
		if (seUnaugm.length() > 1) {
			int pos = 0;
			if ((pos = KeyDecoder.zeroRunEnd(seUnaugm)) == 0) {
				seEndPos = endIndex;
			} else {
				seEndPos = index + pos;
			}

			seUnaugm = seUnaugm.substring(pos);
		} else {
			seEndPos = endIndex;
		}

		int se = Integer.parseInt(seUnaugm);

		if ((se & 1) == 1) {
			blockCount = 0;
		} else {
			blockCount = se / 2;
		}

		return key.substring(0, seEndPos);
	}

	/**
	 * Characters go round-robin over the blocks, and each full round writes at the next position
	 * from permutation; with 2 blocks, "abcd" puts a and b at index 2, then c and d at index 0.
	 * Unwritten slots stay spaces, and a key longer than six characters per block throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void splitIntoBlocks(String key) {
		blocks = new StringBuffer[blockCount];
		StringBuffer nullBlock = new StringBuffer();
		int i;

		for (i = 0; i < KeyDecoder.permutationLength; i++)
			nullBlock.append(' ');

		for (i = 0; i < blockCount; i++)
			blocks[i] = new StringBuffer(nullBlock.toString());

		int keyIndex = 0;
		int keyLen = key.length();
		int permIndex = -1;
		int blockIndex = -1;

		while (keyIndex < keyLen) {
			if ((blockIndex = (blockIndex + 1) % blockCount) == 0) {
				permIndex++;
			}
			blocks[blockIndex].setCharAt(KeyDecoder.permutation[permIndex],
					key.charAt(keyIndex++));
		}
	}
	
	private KeyDecoder() {
		
	}

	private static String decodeKey(String key) {
		key = removeColons(key);
		KeyDecoder entityObj = new KeyDecoder();
		key = entityObj.stripChecksum(key);
		key = substituteChars(key);
		entityObj.splitIntoBlocks(key);
		key = entityObj.joinBlocks();
		return key;
	}

	/**
	 * Checks if a string contains a run of one or more '0's, which ends with a
	 * non-zero character, starting from the second character.
	 * 
	 * @param string
	 *            String to be checked
	 * 
	 * @return Position of the non-zero character, if found. 0 otherwise.
	 */
	private static int zeroRunEnd(String string) {
		boolean isZero = false;
		if (string.indexOf('0') == -1) {
			return 0;
		}

		for (int i = 1; i < string.length(); i++) {
			if (string.charAt(i) == '0') {
				isZero = true;
			} else {
				if (isZero) {
					return i;
				}
			}
		}

		return 0;
	}

	private static String removeColons(String key) {
		StringBuffer sb = new StringBuffer();
		char ch;
		for (int i = 0, keyLen = key.length(); i < keyLen; i++) {
			switch (ch = key.charAt(i)) {
			case ':':

				break;
			default:
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	static String decodeProductKey(String productKey) {
		
		return decodeKey(productKey);
	} 
}
