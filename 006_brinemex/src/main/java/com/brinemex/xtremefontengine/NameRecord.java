/*
 * Holds one name record: its platform, encoding, language and name IDs, the offset and length of
 * its raw text, and the decoded text in data.
 */
package com.brinemex.xtremefontengine;

final class NameRecord
{
	int platformID;
	int nameID;
	int languageID;
	int specificEncodingID;
	EncodingType encoding;
	int length;
	int offset;			// Offset to extract data from string storage area
	/**
	 * Set on its own through setData; nothing here ties it to offset or length, so the caller
	 * keeps them consistent.
	 */
	String data;
	
	/**
	 * Stores the value as given, without range checks.
	 */
	public void setLength(int len)
	{
	 length = len;
	}
	
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public int getLength() {
		return length;
	}
	public String getData() {
		return data;
	}
	public void setData(String str) {
		this.data = str;
	}
	public EncodingType getEncoding() {
		return encoding;
	}
	public int getLanguageID() {
		return languageID;
	}
	public int getNameID() {
		return nameID;
	}
	public int getPlatformID() {
		return platformID;
	}
	public int getSpecificEncodingID() {
		return specificEncodingID;
	}
	public void setEncoding(EncodingType encoding) {
		this.encoding = encoding;
	}
	public void setLanguageID(int languageID) {
		this.languageID = languageID;
	}
	public void setNameID(int nameID) {
		this.nameID = nameID;
	}
	public void setPlatformID(int platformID) {
		this.platformID = platformID;
	}
	public void setSpecificEncodingID(int specificEncodingID) {
		this.specificEncodingID = specificEncodingID;
	}
}
