package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class CmapSubtable {

	int version;
	int length;
	int format;
	
	int[] subHeaderKeys;	
	List<CmapSegment> subHeaders;
	int[] glyphIndexArray;

	public CmapSubtable() {
		super();
		subHeaderKeys = new int[256];
		subHeaders = new LinkedList<CmapSegment>();
	}

	/**
	 * @return the glyphIndexArray
	 */
	public int[] getGlyphIndexArray () {
		return glyphIndexArray;
	}

	/**
	 * @return the subHeaderKeys
	 */
	public int[] getSubHeaderKeys () {
		return subHeaderKeys;
	}

	/**
	 * @param subHeaders the subHeaders to set
	 */
	public void setSubHeaders (List<CmapSegment> subHeaders) {
		this.subHeaders = subHeaders;
	}

	/**
	 * @return the version
	 */
	public int getVersion () {
		return version;
	}

	/**
	 * @return the format
	 */
	public int getFormat () {
		return format;
	}

	/**
	 * @return the length
	 */
	public int getLength () {
		return length;
	}

	/**
	 * @param subHeaderKeys the subHeaderKeys to set
	 */
	public void setSubHeaderKeys (int[] subHeaderKeys) {
		this.subHeaderKeys = subHeaderKeys;
	}

	/**
	 * @param length the length to set
	 */
	public void setLength (int length) {
		this.length = length;
	}

	/**
	 * @param format the format to set
	 */
	public void setFormat (int format) {
		this.format = format;
	}

	/**
	 * @param glyphIndexArray the glyphIndexArray to set
	 */
	public void setGlyphIndexArray (int[] glyphIndexArray) {
		this.glyphIndexArray = glyphIndexArray;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion (int version) {
		this.version = version;
	}

	/**
	 * @return the subHeaders
	 */
	public List<CmapSegment> getSubHeaders () {
		return subHeaders;
	}
}
