package com.brinemex.xtremefontengine;


class GlyphIdPair {
	int code; // this is the glyph code
	int sid; // this is the glyph id in the CharStrings index

	protected GlyphIdPair(int gCode, int gSid) {
		code = gCode;
		sid = gSid;
	}

	public int getSID() {
		return sid;
	}

	public int getCode() {
		return code;
	}

	public String toString() {
		return _Arrays.d("") + code + IllegalFormatException_.d("") + sid + "";
	}

}
