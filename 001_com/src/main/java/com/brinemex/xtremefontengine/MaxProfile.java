/*
 * Holds a font's maximum-profile limits as int fields plus a float version, filled through setters
 * and read back through getters. The fields are independent: no method derives one from another,
 * and a field never set reads as zero.
 */
package com.brinemex.xtremefontengine;

final class MaxProfile 
{
    int maxPoints;
    int maxContours; 
    int maxCompositePoints;
    int maxCompositeContours;
    int maxZones;
    int maxTwilightPoints;
    int maxStorage;
    int maxFunctionDefs;
    int maxInstructionDefs;
    int maxStackElements;
    /**
     * The explicit zero here matches the default that every other int field already gets.
     */
    int maxSizeOfInstructions=0;
    int maxComponentElements;
    int maxComponentDepth;
    /**
     * Glyph count exactly as passed to setNumOfGlyphs; nothing here derives or checks it.
     */
    int numOfGlyphs;
    /**
     * Kept as a float rather than an int, so a fractional version such as 0.5 survives the round
     * trip through setVersion and getVersion.
     */
    float version;
	/**
	 * Each setter below assigns its one field and each getter returns it, with no validation, so
	 * negative or oversized values pass through as given.
	 */
	public void setMaxStorage(int maxStorage) 
	{
		this.maxStorage=maxStorage;

	}
	public void setMaxTwilightPoints(int maxTwilightPoints)
	{
		this.maxTwilightPoints=maxTwilightPoints;
	}
	public int getMaxCompositeContours()
	{
		return maxCompositeContours;
	}
	public int getMaxPoints()
	{
		return maxPoints;
	}
	public void setMaxPoints(int maxPoints) 
	{

		this.maxPoints=maxPoints;

	}
	public void setMaxCompositeContours(int maxCompositeContours) 
	{
		this.maxCompositeContours=maxCompositeContours;
		
	}
	public void setMaxStackElements(int maxStackElements) 
	{
		this.maxStackElements=maxStackElements;
		
	}
	public int getMaxSizeOfInstructions()
	{
		return maxSizeOfInstructions;		
	}
	public int getMaxInstructionDefs()
	{
		return maxInstructionDefs;
	}
	public int getMaxComponentDepth() 
	{

		return maxComponentDepth;
	}
	public int getMaxFunctionDefs() 
	{
		return maxFunctionDefs;
	}
	public void setMaxCompositePoints(int maxCompositePoints)
	{

		this.maxCompositePoints=maxCompositePoints;
	}
	public void setNumOfGlyphs(int numOfGlyphs)
	{
		this.numOfGlyphs=numOfGlyphs;
	}
	public int getMaxStackElements() 
	{
		return maxStackElements;
		
	}
	public void setMaxZones(int maxZones)
	{
		this.maxZones=maxZones;
	}
	public int getMaxCompositePoints() 
	{
		return maxCompositePoints;
	}
	public int getMaxTwilightPoints() 
	{
		return maxTwilightPoints;
	}
	/**
	 * The value stored here is what getMaxSizeOfInstructions reports; nothing caps it against any
	 * actual instruction array.
	 */
	public void setMaxSizeOfInstructions(int maxSizeOfInstructions)
	{
		this.maxSizeOfInstructions=maxSizeOfInstructions;
	}
	public float getVersion() 
	{
		return version;
	}
	public void setMaxContours(int maxContours) 
	{

		this.maxContours=maxContours;
		
	}
	public int getMaxZones() 
	{

		return maxZones;
	}
	public int getNumOfGlyphs() 
	{
		
		return numOfGlyphs;
	}
	public void setMaxInstructionDefs(int maxInstructionDefs) 
	{
		this.maxInstructionDefs=maxInstructionDefs;
		
	}
	public void setMaxComponentDepth(int maxComponentDepth)
	{
		this.maxComponentDepth=maxComponentDepth;
		
	}
	public void setMaxComponentElements(int maxComponentElements) 
	{
		this.maxComponentElements=maxComponentElements;
		
	}
	public void setMaxFunctionDefs(int maxFunctionDefs)
	{
		this.maxFunctionDefs=maxFunctionDefs;
	}
	public void setVersion(float version) 
	{
		this.version=version;
	}
	public int getMaxContours() 
	{
		return maxContours;
	}
	public int getMaxStorage() 
	{
		return maxStorage;
	}
	public int getMaxComponentElements() 
	{
		return maxComponentElements;
		
	}
}
