package com.brinemex.pdfone;

/*
 * Something to use (not declared inside PDF Objects) while parsing, in order to figure out the beginning or end
 * of some objects etc
 */
class Marker extends PdfObject
{
	public int code = 0;
	
	private final ObjectParser owner;

	protected int write(PdfWriter writer)
	{
		// Markers Will not be written out into the PDF
		return 0;
	}

    /*
     * Value for code: 1 for ']', 2 for end of dictionary, 3 for stream
     */
    public Marker(ObjectParser owner, int code)
    {
    	this.owner = owner;
    	this.code = code;
    };
}
