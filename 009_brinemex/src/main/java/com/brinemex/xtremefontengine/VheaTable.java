/*
 * Stores the values of a vertical header table for other code to set and read through paired
 * accessors; it does no reading or checking of its own. Every field starts at zero until its
 * setter runs, and the setters store values unchanged, without range checks.
 */
package com.brinemex.xtremefontengine;

final class VheaTable
{
    /**
     * Unlike the other fields this is a float, so setVersion takes an already converted number and
     * getVersion returns it as is.
     */
    float version;
    /**
     * The short fields hold -32768 to 32767; an unsigned 16-bit value above that, cast to short
     * before storing, reads back negative, for example 40000 becomes -25536.
     */
    short minTopSideBearing;
    short minBottomSideBearing;
    short advanceHeightMax;
    short yMaxExtent;
    short caretSlopeRise;
    short caretSlopeRun;
    short caretOffset;
    short reserved1;
    short reserved2;
    short reserved3;
    short reserved4;
    short metricDataFormat;
    /**
     * An int, so counts up to 65535 stay positive here, unlike the short fields.
     */
    int numOfLongVerMetrics;
    /**
     * ascent, descent and lineGap have their own accessors and are set independently of yMaxExtent
     * and the side-bearing fields.
     */
    short ascent;
    short descent;
    short lineGap;
    
    public float getVersion(){
    	return version;
    }
    
    public void setVersion(float version) 
    {
		this.version = version;
	}
    public short getMinTopSideBearing() 
    {
		return minTopSideBearing;
	}
    public void setMinTopSideBearing(short minTopSideBearing) 
    {
		this.minTopSideBearing = minTopSideBearing;
	}
    public short getMinBottomSideBearing() 
    {
		return minBottomSideBearing;
	}
    public void setMinBottomSideBearing(short minBottomSideBearing) 
	{
		this.minBottomSideBearing = minBottomSideBearing;
	}
    public short getAdvanceHeightMax() 
	{
		return advanceHeightMax;
	}
    public void setAdvanceHeightMax(short advanceHeightMax) 
	{
		this.advanceHeightMax = advanceHeightMax;
	}
    public short getYMaxExtent()
	{
		return yMaxExtent;
	}
    /**
     * The parameter is named maxExtent, so no this prefix is needed; it still sets yMaxExtent.
     */
    public void setYMaxExtent(short maxExtent) 
	{
		yMaxExtent = maxExtent;
	}
    public short getCaretSlopeRise() 
    {
		return caretSlopeRise;
	}
    public void setCaretSlopeRise(short caretSlopeRise) 
	{
		this.caretSlopeRise = caretSlopeRise;
	}
    public short getCaretSlopeRun() 
    {
		return caretSlopeRun;
	}
    public void setCaretSlopeRun(short caretSlopeRun) 
	{
		this.caretSlopeRun = caretSlopeRun;
	}
    public short getCaretOffset() 
    {
		return caretOffset;
	}
    public void setCaretOffset(short caretOffset) 
	{
		this.caretOffset = caretOffset;
	}
    public short getReserved1() 
    {
		return reserved1;
	}
    public void setReserved1(short reserved1) 
	{
		this.reserved1 = reserved1;
	}
    public short getReserved2()
	{
		return reserved2;
	}
    public void setReserved2(short reserved2) 
	{
		this.reserved2 = reserved2;
	}
    public short getReserved3() 
    {
		return reserved3;
	}
    public void setReserved3(short reserved3)
    {
		this.reserved3 = reserved3;
	}
    public short getReserved4() 
    {
		return reserved4;
	}
    public void setReserved4(short reserved4) 
	{
		this.reserved4 = reserved4;
	}
    public short getMetricDataFormat() 
    {
		return metricDataFormat;
	}
    public void setMetricDataFormat(short metricDataFormat) 
	{
		this.metricDataFormat = metricDataFormat;
	}
    public int getNumOfLongVerMetrics() 
    {
		return numOfLongVerMetrics;
	}
    public void setNumOfLongVerMetrics(int numOfLongVerMetrics) 
	{
		this.numOfLongVerMetrics = numOfLongVerMetrics;
	}


	public short getAscent() 
	{
		return ascent;
	}
	public void setAscent(short ascent) 
	{
		this.ascent = ascent;
	}
	public short getDescent() 
	{
		return descent;
	}
	public void setDescent(short descent) 
	{
		this.descent = descent;
	}
	public short getLineGap() 
	{
		return lineGap;
	}
	public void setLineGap(short lineGap) 
	{
		this.lineGap = lineGap;
	}
    
}
