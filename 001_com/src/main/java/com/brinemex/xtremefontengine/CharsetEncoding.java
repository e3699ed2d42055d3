/*
 * Holds code-to-SID pairs in insertion order and answers lookups in either direction by a linear
 * scan.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.List;

class CharsetEncoding {
	
	private List<EncodingPair> encodingPairs = new ArrayList<EncodingPair>();

	/**
	 * The first matching pair wins when duplicates exist; 0xFFFFFFFF, which is -1 as an int, means
	 * no match.
	 */
	public int getCode(int sid) {
		for (final EncodingPair ep : this.encodingPairs) {
			if (ep.sid == sid) {
				return ep.code;
			}
		}
		
		return 0xFFFFFFFF;
	}

	public void add(int code, int sid) {
		this.encodingPairs.add(new EncodingPair(code, sid));
	}

	/**
	 * Returns the live list, so caller changes affect later lookups.
	 */
	public List<EncodingPair> getEncodingPairs() {
		return this.encodingPairs;
	}

	public int getSID(int code) {
		for (final EncodingPair ep : this.encodingPairs) {
			if (ep.code == code) {
				return ep.sid;
			}
		}
		
		return 0xFFFFFFFF;
	}
}
