/*
 * Marker object that parseObject returns for an array end, a dictionary end or the stream keyword,
 * so enclosing loops know when to stop.
 */
package com.brinemex.pdfone;

class ContentToken extends PdfObject
{
	static final int END_OF_ARRAY	= 1;
	static final int END_OF_DICT	= 2;
	static final int STREAM			= 3;

	public int code = 0;

	private final PdfContentParser owner;

	public ContentToken(PdfContentParser parser, int i)
	{
		super();
		owner = parser;
		this.code = i;
	}

	protected int write(PdfWriter writer) {
		return 0;
	}

}
