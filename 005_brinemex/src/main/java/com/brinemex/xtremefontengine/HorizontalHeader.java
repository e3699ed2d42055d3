package com.brinemex.xtremefontengine;

/**
 * 
 * <p>
 * HorizontalHeader table contains information needed to layout fonts in the
 * horizontal orientation. This table does two main things: -- Provides data
 * used to calculate the minimum line spacing of a font -- Contains the number
 * of HorMetric entries in the HorizontalMetrics table
 */
final class HorizontalHeader
{
    float version; // font version (16.16)
    short ascender; // font's ascender (height above baseline)
    short descender; // font's descender (bottom of descender)
    short lineGap; // Suggested linespace gap
    short advanceWidthMax; // Maximum advance width
    short minLeftSideBearing; // Minimum left sidebearing
    short minRightSideBearing; // Minimum right sidebearing
    short xMaxExtent; // Maximum x extent

    short caretSlopeRise; // A value of 1 is vertical
    short caretSlopeRun; // A value of 0 is vertical
    short reserved1; // For future use -- set to zero
    short reserved2; // For future use -- set to zero
    short reserved3; // For future use -- set to zero
    short reserved4; // For future use -- set to zero
    short reserved5; // For future use -- set to zero
    short metricDataFormat; // 0 for current format
    int numberOfHMetrics; // Number of HMetric entries

    // returns Reserved1
    public short getReserved1()
    {
        return reserved1;
    }

    // returns Reserved4
    public short getReserved4()
    {
        return reserved4;
    }

    /**
     * Sets the Ascender. Sets the value for Ascender in the Horizontal Header.
     * 
     * @param ascender
     *            The Ascender value.
     */
    public void setAscender(short ascender)
    {
        this.ascender = ascender;
    }

    /**
     * Gets the Caret Slope Run. Gets the Caret Slope Run Header. A value of 0
     * is vertical.
     * 
     * @return The Caret Slope Run value.
     */
    public short getCaretSlopeRun()
    {
        return caretSlopeRun;
    }

    /**
     * Gets the Caret Slope Rise. Gets the Caret Slope Rise Header. A value of 1
     * is vertical.
     * 
     * @return The Caret Slope Rise value.
     */
    public short getCaretSlopeRise()
    {
        return caretSlopeRise;
    }

    /**
     * Sets the minimum Right Side Bearing.
     * 
     * @param minRightSideBearing
     */
    public void setMinRightSideBearing(short minRightSideBearing)
    {
        this.minRightSideBearing = minRightSideBearing;
    }

    /**
     * Sets the Line Gap.
     * 
     * @param lineGap
     */
    public void setLineGap(short lineGap)
    {
        this.lineGap = lineGap;
    }

    /**
     * Gets the descender value.
     * 
     * @return descender
     */
    public short getDescender()
    {
        return descender;
    }

    /**
     * Sets the minimum Left Side Bearing.
     * 
     * @param minLeftSideBearing
     */
    public void setMinLeftSideBearing(short minLeftSideBearing)
    {
        this.minLeftSideBearing = minLeftSideBearing;
    }

    /**
     * 
     * Sets the Caret Slope Rise. Sets the Caret Slope Rise Header. A value of 1
     * is vertical.
     * 
     * @param caretSlopeRise
     *            The Caret Slope Rise value.
     */
    public void setCaretSlopeRise(short caretSlopeRise)
    {
        this.caretSlopeRise = caretSlopeRise;
    }

    /**
     * Gets the advanceWidthMax value.
     * 
     * @return advanceWidthMax
     */
    public short getAdvanceWidthMax()
    {
        return advanceWidthMax;
    }

    /**
     * Sets the Reserved4 value.
     * 
     * @param aReserved4
     */
    public void setReserved4(short aReserved4)
    {
        reserved4 = aReserved4;
    }

    /**
     * Gets the numberOfHMetrics.
     * 
     * @return numberOfHMetrics
     */
    public int getNumberOfHMetrics()
    {
        return numberOfHMetrics;
    }

    /**
     * Sets the Data Format. Sets the value for Metric Data Format in the
     * Horizontal Header.
     * 
     * @param metricDataFormat
     *            The Metric Data Format value.
     */
    public void setMetricDataFormat(short metricDataFormat)
    {
        this.metricDataFormat = metricDataFormat;
    }

    /**
     * 
     * Sets the descender value.
     * 
     * @param descender
     */
    public void setDescender(short descender)
    {
        this.descender = descender;
    }

    /**
     * Sets the maximum X extent. Sets the value for Max X Extent Header.
     * 
     * @param xMaxExtent
     *            The Max X Extent value.
     */
    public void setxMaxExtent(short xMaxExtent)
    {
        this.xMaxExtent = xMaxExtent;
    }

    /**
     * 
     * Sets the numberOfHMetrics.
     * 
     * @param numberOfHMetrics
     */
    public void setNumberOfHMetrics(int numberOfHMetrics)
    {
        this.numberOfHMetrics = numberOfHMetrics;
    }

    /**
     * Returns Reserved5.
     * 
     * @return Reserved5
     */
    public short getReserved5()
    {
        return reserved5;
    }

    /**
     * Sets the Reserved2 for future use.
     * 
     * @param aReserved2
     */
    public void setReserved2(short aReserved2)
    {
        reserved2 = aReserved2;
    }

    /**
     * Sets the Reserved 1 for future use.
     * 
     * @param aReserved1
     */
    public void setReserved1(short aReserved1)
    {
        reserved1 = aReserved1;
    }

    /**
     * Sets the Maximum Advance Width.
     * 
     * @param advanceWidthMax
     */
    public void setAdvanceWidthMax(short advanceWidthMax)
    {
        this.advanceWidthMax = advanceWidthMax;
    }

    /**
     * Sets the Reserved5 value.
     * 
     * @param aReserved5
     */
    public void setReserved5(short aReserved5)
    {
        reserved5 = aReserved5;
    }

    /**
     * Returns the Reserved 2.
     * 
     * @return reserved2
     */

    public short getReserved2()
    {
        return reserved2;
    }

    /**
     * Gets the Reserved 3.
     * 
     * @return reserved3
     */
    public short getReserved3()
    {
        return reserved3;
    }

    /**
     * Returns the Ascender value.
     * 
     * @return ascender
     */
    public short getAscender()
    {
        return ascender;
    }

    /**
     * Returns the line gap.
     * 
     * @return lineGap.
     */
    public short getLineGap()
    {
        return lineGap;
    }

    /**
     * Sets the Horizontal Header's Caret Slope Run
     * 
     * @param caretSlopeRun
     */
    public void setCaretSlopeRun(short caretSlopeRun)
    {
        this.caretSlopeRun = caretSlopeRun;
    }

    /**
     * Gets metricDataFormat.
     * 
     * @return metricDataFormat
     */
    public short getMetricDataFormat()
    {
        return metricDataFormat;
    }

    /**
     * Gets the version Number.
     * 
     * @return version.
     */
    public float getVersion()
    {
        return version;
    }

    /**
     * Gets the xMaxExtent value.
     * 
     * @return xMaxExtent
     */
    public short getxMaxExtent()
    {
        return xMaxExtent;
    }

    /**
     * Returns the minRightSideBearing value.
     * 
     * @return minRightSideBearing
     */
    public short getMinRightSideBearing()
    {
        return minRightSideBearing;
    }

    /**
     * Sets the Reserved 3.
     * 
     * @param aReserved3
     */
    public void setReserved3(short aReserved3)
    {
        reserved3 = aReserved3;
    }

    /**
     * Sets Version Number of the Font.
     * 
     * @param version
     */
    public void setVersion(float version)
    {
        this.version = version;
    }

    /**
     * Returns the minLeftSideBearing.
     * 
     * @return minLeftSideBearing
     */
    public short getMinLeftSideBearing()
    {
        return minLeftSideBearing;
    }
}
