/*
 * Maps codes to SIDs and back by keeping CodeSidPair entries in insertion order and scanning them
 * linearly. Each lookup returns the first matching pair, so with duplicates the earliest added
 * wins, and -1 means no match. getEncodingPairs hands out the live list, so changes to it affect
 * later lookups.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class Encoding {

	private List<CodeSidPair> encodingPairs;

	Encoding() {
		encodingPairs = new ArrayList<CodeSidPair>();
	}

	public void add(int code, int sid) {
		encodingPairs.add(new CodeSidPair(code, sid));
	}

	public int getSID(int code) {
		Iterator<CodeSidPair> iterator = encodingPairs.iterator();
		while (iterator.hasNext()) {
			CodeSidPair codeSid = iterator.next();
			if (codeSid.code == code) {
				return codeSid.sid;
			}
		}
		return -1;
	}

	public int getCode(int sid) {
		Iterator<CodeSidPair> iterator = encodingPairs.iterator();
		while (iterator.hasNext()) {
			CodeSidPair codeSid = iterator.next();
			if (codeSid.sid == sid) {
				return codeSid.code;
			}
		}
		return -1;
	}

	public List<CodeSidPair> getEncodingPairs() {
		return encodingPairs;
	}

}
