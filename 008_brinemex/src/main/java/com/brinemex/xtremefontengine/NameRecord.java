/*
 * Holds one name table entry: platform, encoding, language and name identifiers, the length and
 * offset of its string, the text itself and its EncodingType. Only setters and getters are
 * present, so nothing here reads, checks or converts the values. Length and offset keep whatever
 * the code filling the record stored, and data is independent of them.
 */
package com.brinemex.xtremefontengine;

final class NameRecord
{
	int platformID;

	int specificEncodingID;

	int languageID;

	int nameID;

	int length;

	int offset;

	// Name string retrieved from name table entries
	String data;

	EncodingType encoding;

	public void setEncoding(EncodingType encoding)
	{
		this.encoding = encoding;
	}

	public int getSpecificEncodingID()
	{
		return specificEncodingID;
	}

	public void setPlatformID(int platformID)
	{
		this.platformID = platformID;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	public int getLanguageID()
	{
		return languageID;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	public void setLanguageID(int languageID)
	{
		this.languageID = languageID;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public int getNameID()
	{
		return nameID;
	}

	public int getPlatformID()
	{
		return platformID;
	}

	public void setSpecificEncodingID(int specificEncodingID)
	{
		this.specificEncodingID = specificEncodingID;
	}

	public String getData()
	{
		return data;
	}

	public int getLength()
	{
		return length;
	}

	public void setNameID(int nameID)
	{
		this.nameID = nameID;
	}

	public EncodingType getEncoding()
	{
		return encoding;
	}

	public int getOffset()
	{
		return offset;
	}
}
