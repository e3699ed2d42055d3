package com.brinemex.xtremefontengine;

final class SubtableHeader
{
    // AC ***********************************************************************

    /**
     * Sets the length.
     *
     * @param length  the new length
     */
    public void setLength(int length)
    {
        this.length = length;
    }

    /**
     * Returns the length.
     *
     * @return  the length.
     */
    public int getLength()
    {
        return length;
    }

    /**
     * Sets the format flag.
     *
     * @param format  the new format flag
     */
    public void setFormat(byte format)
    {
        this.format = format;
    }

    /**
     * Returns the format flag.
     *
     * @return  the format flag
     */
    public byte getFormat()
    {
        return format;
    }

    /**
     * Sets the subTableFormat0.
     *
     * @param subTableFormat0  the subTableFormat0 to set
     */
    public void setSubTableFormat0(KernSubTableFormat0 subTableFormat0)
    {
        this.subTableFormat0 = subTableFormat0;
    }

    /**
     * Returns the subTableFormat0.
     *
     * @return  the subTableFormat0.
     */
    public KernSubTableFormat0 getSubTableFormat0()
    {
        return subTableFormat0;
    }

    /**
     * Sets the subTableFormat2.
     *
     * @param subTableFormat2  the subTableFormat2 to set
     */
    public void setSubTableFormat2(KernSubTableFormat2 subTableFormat2)
    {
        this.subTableFormat2 = subTableFormat2;
    }

    /**
     * Returns the subTableFormat2.
     *
     * @return  the subTableFormat2.
     */
    public KernSubTableFormat2 getSubTableFormat2()
    {
        return subTableFormat2;
    }

    /**
     * Sets the version.
     *
     * @param version  the version to set
     */
    public void setVersion(int version)
    {
        this.version = version;
    }

    /**
     * Returns the version.
     *
     * @return  the version.
     */
    public int getVersion()
    {
        return version;
    }

    /**
     * Sets the coverage.
     *
     * @param coverage  the coverage to set
     */
    public void setCoverage(int coverage)
    {
        this.coverage = coverage;

        // decode bit flags
        if ((coverage & 0x01) != 0)
        {
            horizontal = true;
        }
        if ((coverage & 0x02) != 0)
        {
            minimum = true;
        }
        if ((coverage & 0x04) != 0)
        {
            crossStream = true;
        }
        if ((coverage & 0x08) != 0)
        {
            override = true;
        }
        setFormat((byte)((coverage & 0xFF00) >> 8));
    }

    /**
     * Returns the coverage.
     *
     * @return  the coverage.
     */
    public int getCoverage()
    {
        return coverage;
    }

    /**
     * Sets the horizontal flag.
     *
     * @param horizontal  the horizontal to set
     */
    public void setHorizontal(boolean horizontal)
    {
        this.horizontal = horizontal;
    }

    /**
     * Returns the horizontal flag.
     *
     * @return  the horizontal.
     */
    public boolean isHorizontal()
    {
        return horizontal;
    }

    /**
     * Sets the minimum flag.
     *
     * @param minimum  the minimum to set
     */
    public void setMinimum(boolean minimum)
    {
        this.minimum = minimum;
    }

    /**
     * Returns the minimum flag.
     *
     * @return  the minimum.
     */
    public boolean isMinimum()
    {
        return minimum;
    }

    /**
     * Sets the crossStream flag.
     *
     * @param crossStream  the crossStream to set
     */
    public void setCrossStream(boolean crossStream)
    {
        this.crossStream = crossStream;
    }

    /**
     * Returns the crossStream flag.
     *
     * @return  the crossStream.
     */
    public boolean isCrossStream()
    {
        return crossStream;
    }

    /**
     * Sets the override flag.
     *
     * @param override  the override to set
     */
    public void setOverride(boolean override)
    {
        this.override = override;
    }

    /**
     * Returns the override flag.
     *
     * @return  the override.
     */
    public boolean isOverride()
    {
        return override;
    }

    // OC ***********************************************************************

    int length;

    byte format;
    int version, coverage;

    // subtable format 0
    KernSubTableFormat0 subTableFormat0;
    // subtable format 2
    KernSubTableFormat2 subTableFormat2;
    // bit flags
    boolean horizontal, minimum, crossStream, override;
}
