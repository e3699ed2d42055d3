package com.brinemex.xtremefontengine;

final class MaxpTable {
	float version; // table version number
	int numOfGlyphs;// number of glyphs in the font
	int maxPoints;// Maximum points in a non-composite glyph
	int maxContours;// Maximum contours in a non-composite glyph
	int maxCompositePoints;// Maximum points in a composite glyph
	int maxCompositeContours;// Maximum contours in a composite glyph
	int maxZones;// number of zones used by instructions
	int maxTwilightPoints;// Maximum points used in Z0
	int maxStorage;// Number of Storage Area locations
	int maxFunctionDefs;// Number of FDEFs
	int maxInstructionDefs;// Number of IDEFs
	int maxStackElements;// Maximum stack depth
	int maxSizeOfInstructions;// Maximum byte count for glyph
										// instructions
	int maxComponentElements;// Maximum number of components referenced
										// at number level for any composite
										// glyph
	int maxComponentDepth;// Maximum levels of recursion

	public int getMaxZones() {
		return maxZones;
	}

	public int getMaxCompositePoints() {
		return maxCompositePoints;
	}

	public void setMaxCompositeContours(int maxCompositeContours) {
		this.maxCompositeContours = maxCompositeContours;
	}

	public int getNumOfGlyphs() {
		return numOfGlyphs;
	}

	public float getVersion() {
		return version;
	}

	public void setMaxTwilightPoints(int maxTwilightPoints) {
		this.maxTwilightPoints = maxTwilightPoints;
	}

	public int getMaxSizeOfInstructions() {
		return maxSizeOfInstructions;
	}

	public void setMaxInstructionDefs(int maxInstructionDefs) {
		this.maxInstructionDefs = maxInstructionDefs;
	}

	public void setMaxContours(int maxContours) {
		this.maxContours = maxContours;
	}

	public int getMaxFunctionDefs() {
		return maxFunctionDefs;
	}

	public int getMaxStackElements() {
		return maxStackElements;
	}

	public void setMaxStackElements(int maxStackElements) {
		this.maxStackElements = maxStackElements;
	}

	public void setMaxPoints(int maxPoints) {
		this.maxPoints = maxPoints;
	}

	public int getMaxCompositeContours() {
		return maxCompositeContours;
	}

	public int getMaxPoints() {
		return maxPoints;
	}

	public void setMaxSizeOfInstructions(int maxSizeOfInstructions) {
		this.maxSizeOfInstructions = maxSizeOfInstructions;
	}

	public void setMaxFunctionDefs(int maxFunctionDefs) {
		this.maxFunctionDefs = maxFunctionDefs;
	}

	public int getMaxComponentElements() {
		return maxComponentElements;
	}

	public void setMaxZones(int maxZones) {
		this.maxZones = maxZones;
	}

	public int getMaxInstructionDefs() {
		return maxInstructionDefs;
	}

	public int getMaxContours() {
		return maxContours;
	}

	public void setNumOfGlyphs(int numOfGlyphs) {
		this.numOfGlyphs = numOfGlyphs;
	}

	public void setMaxComponentElements(int maxComponentElements) {
		this.maxComponentElements = maxComponentElements;
	}

	public int getMaxStorage() {
		return maxStorage;
	}

	public void setMaxStorage(int maxStorage) {
		this.maxStorage = maxStorage;
	}

	public void setMaxCompositePoints(int maxCompositePoints) {
		this.maxCompositePoints = maxCompositePoints;
	}

	public int getMaxComponentDepth() {
		return maxComponentDepth;
	}

	public int getMaxTwilightPoints() {
		return maxTwilightPoints;
	}

	public void setMaxComponentDepth(int maxComponentDepth) {
		this.maxComponentDepth = maxComponentDepth;
	}

	public void setVersion(float version) {
		this.version = version;
	}
}
