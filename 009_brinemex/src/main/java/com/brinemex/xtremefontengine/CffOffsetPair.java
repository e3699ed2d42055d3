/*
 * Holds a begin offset and a length for one entry; the static setters take the target instance and
 * return the value they stored, and toString joins the class name with both numbers.
 */
package com.brinemex.xtremefontengine;


class CffOffsetPair
{
    private int length;
    private int begin;
    
	int getLength()
	{
		return length;
	}
	
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName());
        sb.append(FormatterClosedException_.A(""));
        sb.append(begin);
        sb.append(WeakIdentityTable.A(""));
        sb.append(length);
        sb.append("");
        
        return sb.toString();     
    }

	/**
	 * Returning newLength lets a caller store and reuse the value in one expression.
	 */
	static int setLength(
        CffOffsetPair param, int newLength)
	{
		param.length = newLength;
		return newLength;
	}

	static int setBegin(
        CffOffsetPair param, int newBegin)
	{
		param.begin = newBegin;
		return newBegin;
	}

	int getBegin()
	{
		return begin;
	}
}
