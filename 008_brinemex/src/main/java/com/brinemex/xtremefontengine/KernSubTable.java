package com.brinemex.xtremefontengine;

final class KernSubTable
{
	int version;

	int length;

	int coverage;
	byte format;
	boolean horizontal;
	boolean minimum;
	boolean crossStream;
	boolean override;

	KernTable subTableFormat0;
	SubtableFormat2 subTableFormat2;

	public boolean isHorizontal()
	{
		return horizontal;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public int getVersion()
	{
		return version;
	}

	public void setMinimum(boolean minimum)
	{
		this.minimum = minimum;
	}

	public KernTable getSubTableFormat0()
	{
		return subTableFormat0;
	}

	public void setCrossStream(boolean crossStream)
	{
		this.crossStream = crossStream;
	}

	public int getCoverage()
	{
		return coverage;
	}

	public int getLength()
	{
		return length;
	}

	public void setSubTableFormat2(SubtableFormat2 subTableFormat2)
	{
		this.subTableFormat2 = subTableFormat2;
	}

	public void setHorizontal(boolean horizontal)
	{
		this.horizontal = horizontal;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	public void setCoverage(int coverage)
	{
		this.coverage = coverage;

		// Extract the value of the first bit from the coverage field.
		if((coverage & 0x1) != 0)
			this.horizontal = true;

		// Extract the value of the second bit from the coverage field.
		if((coverage & 0x2) != 0)
			this.minimum = true;

		// Extract the value of the third bit from the coverage field.
		if((coverage & 0x4) != 0)
			this.crossStream = true;

		// Extract the value of the fourth bit from the coverage field.
		if((coverage & 0x8) != 0)
			this.override = true;

		// Extract the value of the 9th to 16th bits from the coverage field.
		this.setFormat((byte) ((coverage & 0xFF00) >> 8));
	}

	public byte getFormat()
	{
		return format;
	}

	public SubtableFormat2 getSubTableFormat2()
	{
		return subTableFormat2;
	}

	public boolean isOverride()
	{
		return override;
	}

	public boolean isMinimum()
	{
		return minimum;
	}

	public boolean isCrossStream()
	{
		return crossStream;
	}

	public void setSubTableFormat0(KernTable subTableFormat0)
	{
		this.subTableFormat0 = subTableFormat0;
	}

	public void setFormat(byte format)
	{
		this.format = format;
	}

	public void setOverride(boolean override)
	{
		this.override = override;
	}
};
