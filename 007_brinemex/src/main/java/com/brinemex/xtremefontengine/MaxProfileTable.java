package com.brinemex.xtremefontengine;

final class MaxProfileTable
{
    // AC ***********************************************************************
    /**
     * Sets the version.
     *
     * @param version  the version to set
     */
    public void setVersion(float version)
    {
        this.version = version;
    }

    /**
     * Returns the version.
     *
     * @return  the version.
     */
    public float getVersion()
    {
        return version;
    }

    /**
     * Sets the number of Glyphs.
     *
     * @param numOfGlyphs  the number of glyphs to set
     */
    public void setNumOfGlyphs(int numOfGlyphs)
    {
        this.numOfGlyphs = numOfGlyphs;
    }
    /**
     * Returns the number of Glyphs.
     *
     * @return  the numOfGlyphs.
     */
    public int getNumOfGlyphs()
    {
        return numOfGlyphs;
    }
    /**
     * Sets the maximum number of points in a non-composite glyph.
     *
     * @param maxPoints  the maximum number of points in a non-composite glyph to set
     */
    public void setMaxPoints(int maxPoints)
    {
        this.maxPoints = maxPoints;
    }

    /**
     * Returns the maximum number of points in a non-composite glyph.
     *
     * @return  the maxPoints.
     */
    public int getMaxPoints()
    {
        return maxPoints;
    }

    /**
     * Sets the maximum number of contours in a non-composite glyph.
     *
     * @param maxContours  the maximum number of contours in a non-composite glyph to set
     */
    public void setMaxContours(int maxContours)
    {
        this.maxContours = maxContours;
    }

    /**
     * Returns the maximum number of contours in a non-composite glyph.
     *
     * @return  the maxContours.
     */
    public int getMaxContours()
    {
        return maxContours;
    }

    /**
     * Sets the maximum number of points in a composite glyph.
     *
     * @param maxCompositePoints  the maximum number of points in a composite glyph to set
     */
    public void setMaxCompositePoints(int maxCompositePoints)
    {
        this.maxCompositePoints = maxCompositePoints;
    }

    /**
     * Returns the maximum number of points in a composite glyph.
     *
     * @return  the maximum number of points in a composite glyph.
     */
    public int getMaxCompositePoints()
    {
        return maxCompositePoints;
    }
    /**
     * Sets the maximum number of contours in composite glyph.
     *
     * @param maxCompositeContours  the maximum number of contours in a composite glyph to set
     */
    public void setMaxCompositeContours(int maxCompositeContours)
    {
        this.maxCompositeContours = maxCompositeContours;
    }

    /**
     * Returns the maximum number of contours in a composite glyph.
     *
     * @return  the maximum number of contours in a composite glyph.
     */
    public int getMaxCompositeContours()
    {
        return maxCompositeContours;
    }

    /**
     * Sets the maximum number of zones.
     *
     * @param maxZones  the maximum number of zones to set
     */
    public void setMaxZones(int maxZones)
    {
        this.maxZones = maxZones;
    }

    /**
     * Returns the maximum number of zones.
     *
     * @return  the maximum number of zones.
     */
    public int getMaxZones()
    {
        return maxZones;
    }

    /**
     * Sets the maximum number of points used in Z0.
     *
     * @param maxTwilightPoints  the maximum number of points used in Z0 to set
     */
    public void setMaxTwilightPoints(int maxTwilightPoints)
    {
        this.maxTwilightPoints = maxTwilightPoints;
    }

    /**
     * Returns the maximum number of points used in Z0.
     *
     * @return  the maximum number of points used in Z0.
     */
    public int getMaxTwilightPoints()
    {
        return maxTwilightPoints;
    }

    /**
     * Sets the maximum allowed points in storage space.
     *
     * @param maxStorage  the maximum allowed points in storage space to set
     */
    public void setMaxStorage(int maxStorage)
    {
        this.maxStorage = maxStorage;
    }

    /**
     * Returns the maximum allowed points in storage space.
     *
     * @return  the maximum allowed points in storage space.
     */
    public int getMaxStorage()
    {
        return maxStorage;
    }

    /**
     * Sets the maximum number of function definitions.
     *
     * @param maxFunctionDefs  the maximum number of function definitions to set
     */
    public void setMaxFunctionDefs(int maxFunctionDefs)
    {
        this.maxFunctionDefs = maxFunctionDefs;
    }

    /**
     * Returns the maximum number of function definitions.
     *
     * @return  the maximum number of function definitions.
     */
    public int getMaxFunctionDefs()
    {
        return maxFunctionDefs;
    }

    /**
     * Sets the maximum number of Instruction definitions.
     *
     * @param maxInstructionDefs  the maximum number of Instruction definitions to set
     */
    public void setMaxInstructionDefs(int maxInstructionDefs)
    {
        this.maxInstructionDefs = maxInstructionDefs;
    }

    /**
     * Returns the maximum number of Instruction definitions.
     *
     * @return  the maximum number of Instruction definitions.
     */
    public int getMaxInstructionDefs()
    {
        return maxInstructionDefs;
    }

    /**
     * Sets the maximum number of stack elements.
     *
     * @param maxStackElements  the maximum number of stack elements to set
     */
    public void setMaxStackElements(int maxStackElements)
    {
        this.maxStackElements = maxStackElements;
    }

    /**
     * Returns the maximum number of stack elements.
     *
     * @return  the maximum number of stack elements.
     */
    public int getMaxStackElements()
    {
        return maxStackElements;
    }

    /**
     * Sets the maximum allowed number of bytes in glyph's instructions.
     *
     * @param maxSizeOfInstructions  the maximum allowed number of bytes in glyph's instructions to set
     */
    public void setMaxSizeOfInstructions(int maxSizeOfInstructions)
    {
        this.maxSizeOfInstructions = maxSizeOfInstructions;
    }

    /**
     *  Returns the maximum allowed number of bytes in glyph's instructions.
     *
     * @return the maximum allowed number of bytes in glyph's instructions.
     */
    public int getMaxSizeOfInstructions()
    {
        return maxSizeOfInstructions;
    }


    /**
     * Sets the maximum number of component elements.
     *
     * @param maxComponentElements  the maximum number of component elements to set
     */
    public void setMaxComponentElements(int maxComponentElements)
    {
        this.maxComponentElements = maxComponentElements;
    }

    /**
     * Returns the maximum number of component elements.
     *
     * @return  the maximum number of component elements.
     */
    public int getMaxComponentElements()
    {
        return maxComponentElements;
    }

    /**
     * Sets the maximum level of composite depth.
     *
     * @param maxComponentDepth  the maximum level of composite depth to set
     */
    public void setMaxComponentDepth(int maxComponentDepth)
    {
        this.maxComponentDepth = maxComponentDepth;
    }

    /**
     * Returns the maximum level of composite depth.
     *
     * @return the maximum level of composite depth.
     */
    public int getMaxComponentDepth()
    {
        return maxComponentDepth;
    }

    // OC ***********************************************************************
    float version;
    int numOfGlyphs, maxPoints, maxContours, maxCompositePoints, maxCompositeContours,
            maxZones, maxTwilightPoints, maxStorage, maxFunctionDefs, maxInstructionDefs,
            maxStackElements, maxSizeOfInstructions, maxComponentElements, maxComponentDepth;
}
