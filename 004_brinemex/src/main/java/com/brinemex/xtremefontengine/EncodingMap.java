/*
 * Keeps code-to-SID pairs in insertion order and looks them up in either direction by a linear
 * scan, returning the first match or -1 when nothing matches.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.List;

class EncodingMap {
	private List<EncodingPair> encodingPairs;
	
	public EncodingMap() {
		this.encodingPairs = new ArrayList<EncodingPair>();
	}
	
	public int getCode(int sid) {
		for (EncodingPair pair: this.encodingPairs) {
			if (pair.sid == sid) {
				return pair.code;
			}
		}
		
		// Indicate that the SID was not found
		return -1;
	}
	
	public List<EncodingPair> getEncodingPairs() {
		return encodingPairs;
	}
	
	public int getSID(int code) {
		for (EncodingPair pair: this.encodingPairs) {
			if (pair.code == code) {
				return pair.sid;
			}
		}
		
		// Indicate code was not found
		return -1;
	}
	
	/**
	 * Duplicates are not rejected; a later pair with the same code or SID is hidden by the earlier
	 * one in both lookups.
	 */
	public void add(int code, int sid) {
		this.encodingPairs.add(new EncodingPair(code, sid));
	}
}
