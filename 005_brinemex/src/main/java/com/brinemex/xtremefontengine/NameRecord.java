/*
 * Holds one name table record: the platform, encoding, language and name IDs, the length and
 * offset of its string, an EncodingType and the decoded text. Each value is only stored and
 * returned.
 */
package com.brinemex.xtremefontengine;

final class NameRecord {
	int platformID;
	int specificEncodingID;
	int languageID;
	int nameID;
	/**
	 * Length and offset are held as given, and nothing here checks them against data.
	 */
	int length;
	int offset;
	/**
	 * Kept apart from specificEncodingID, and nothing here ties the two together.
	 */
	EncodingType encoding;
	String data;

	public void setSpecificEncodingID(int specificEncodingID) {
		this.specificEncodingID = specificEncodingID;
	}

	public int getLanguageID() {
		return languageID;
	}

	public void setData(String data) {
		this.data = data;
	}

	public EncodingType getEncoding() {
		return encoding;
	}

	public void setLanguageID(int languageID) {
		this.languageID = languageID;
	}

	public String getData() {
		return data;
	}

	public int getOffset() {
		return offset;
	}

	public int getPlatformID() {
		return platformID;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	public void setNameID(int nameID) {
		this.nameID = nameID;
	}

	public void setPlatformID(int platformID) {
		this.platformID = platformID;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setEncoding(EncodingType encoding) {
		this.encoding = encoding;
	}

	public int getSpecificEncodingID() {
		return specificEncodingID;
	}

	public int getNameID() {
		return nameID;
	}
}
