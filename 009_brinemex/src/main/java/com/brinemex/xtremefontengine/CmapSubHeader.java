/*
 * Mutable holder of four values (first code, entry count, a signed 16-bit idDelta and
 * idRangeOffset) with public getters and setters; the fields are package-visible, so code in the
 * package can also set them directly.
 */
package com.brinemex.xtremefontengine;

final class CmapSubHeader 
{
	int firstCode;
	int entryCount;
	short idDelta;
	int idRangeOffset;
	
	public int getFirstCode()
	{
		return firstCode;
	}
	
	public void setIdRangeOffset(int idRangeOffset)
	{
		this.idRangeOffset = idRangeOffset;
	}

	public void setIdDelta(short idDelta)
	{
		this.idDelta = idDelta;
	}

	public void setFirstCode(int firstCode)
	{
		this.firstCode = firstCode;
	}


	public void setEntryCount(int entryCount)
	{
		this.entryCount = entryCount;
	}
	
	public short getIdDelta()
	{
		return idDelta;
	}
	
	public int getIdRangeOffset()
	{
		return idRangeOffset;
	}

	public int getEntryCount()
	{
		return entryCount;
	}
}
