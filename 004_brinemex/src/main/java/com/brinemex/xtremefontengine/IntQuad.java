/*
 * Holds four ints and prints them in order through toString, using separator text that the static
 * decode produces from helper strings.
 */
package com.brinemex.xtremefontengine;



class IntQuad {
	int fourth;
	int third;
	int second;
	int first;
	public IntQuad() {
		super();
	}

	/**
	 * Appends first, second, third and fourth in that order, with decoded separator text before,
	 * between and after them.
	 */
	public String toString() {
		return (new StringBuffer()).insert(0, decode(AbstractCollection.m(""))).append(first)
				.append(decode(FormatterClosedException_.m(""))).append(second)
				.append(decode(AbstractCollection.m(""))).append(third)
				.append(decode(FormatterClosedException_.m(""))).append(fourth)
				.append(decode(AbstractCollection.m(""))).toString();
	}

	// XORs the characters from the end, alternating between two keys.
	public static String decode(String codeString) {
		int randomInt = 5 << 3 ^ (3 ^ 5);
		char charArray[] = new char[codeString.length()];
		int altKey = 5 << 4;
		int i = codeString.length() - 1;
		int key = 5 << 4 ^ (3 << 2 ^ 3);
		for (; i >= 0;) {
			charArray[i] = (char) (codeString.charAt(i--) ^ key);
			// With an odd-length input, index zero takes the first key and the loop ends here, so
			// index -1 is never read; an empty input skips the loop and returns an empty string.
			if (i < 0)
				break;
			charArray[i] = (char) (codeString.charAt(i--) ^ altKey);
		}

		return new String(charArray);
	}
}
