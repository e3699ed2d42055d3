/*
 * Pairs a code with an sid number. Both are fixed at construction because the class has no
 * setters.
 */
package com.brinemex.xtremefontengine;


class CodeSidPair {

	int code;

	int sid;


	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Interleaves two looked-up label strings with the code and the sid.
		sb.append(AbstractCollection.G("")).append(code).append(AbstractCollection.G("")).append(sid).append("");
		return sb.toString();
	}


	protected CodeSidPair(int code, int sid) {
		this.code = code;
		this.sid = sid;
	}


	public int getCode() {
		return code;
	}


	public int getSID() {
		return sid;
	}

}
