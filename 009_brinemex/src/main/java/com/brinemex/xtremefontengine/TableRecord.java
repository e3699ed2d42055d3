/*
 * Holds one table directory entry: a tag string and checksum, offset and length as longs, which
 * can carry unsigned 32-bit values without going negative. Nothing here computes or checks the
 * checksum.
 */
package com.brinemex.xtremefontengine;

final class TableRecord 
{
	String tag;
	long checkSum;
	long offset;
	long length;
	
	public void setLength(long length) 
	{
		this.length = length;
	}
	
	public void setCheckSum(long checkSum) 
	{
		this.checkSum = checkSum;
	}
	
	public long getLength() 
	{
		return length;
	}
	
	public long getCheckSum() 
	{
		return checkSum;
	}
	
	public void setOffset(long offset) 
	{
		this.offset = offset;
	}
	
	public long getOffset() 
	{
		return offset;
	} 
	
	public String getTag() 
	{
		return tag;
	}
	
	public void setTag(String tag) 
	{
		this.tag = tag;
	}
	
}
