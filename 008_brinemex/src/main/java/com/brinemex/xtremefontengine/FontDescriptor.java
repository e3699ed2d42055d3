/*
 * Mutable holder for one font's metrics and identifiers, with a getter and setter for every field
 * and no checks or derived values. The three char arrays are handed out and taken in by reference,
 * so callers share them with this object. Fields are package-private, so code in the same package
 * can also read and write them directly.
 */
package com.brinemex.xtremefontengine;

final class FontDescriptor {

    /**
     * Preallocates typeFace, characterComplement and fileName at 16, 8 and 6 chars; the setters
     * can replace them with arrays of any length, or with null.
     */
    public FontDescriptor() {
        typeFace = new char[16];
        characterComplement = new char[8];
        fileName = new char[6];
    }

    public int getSerifStyle() {
        return serifStyle;
    }

    public void setCapHeight(int capHeight) {
        this.capHeight = capHeight;
    }

    public long getFontNumber() {
        return fontNumber;
    }

    public int getPitch() {
        return pitch;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    /**
     * Returns the live array, so writes into it change this descriptor.
     */
    public char[] getTypeFace() {
        return typeFace;
    }

    public void setTypeFamily(int typeFamily) {
        this.typeFamily = typeFamily;
    }

    public float getVersion() {
        return version;
    }

    public void setWidthType(char widthType) {
        this.widthType = widthType;
    }

    public int getSymbolSet() {
        return symbolSet;
    }

    public void setxHeight(int xHeight) {
        this.xHeight = xHeight;
    }

    public void setSymbolSet(int symbolSet) {
        this.symbolSet = symbolSet;
    }

    public int getCapHeight() {
        return capHeight;
    }

    public char[] getFileName() {
        return fileName;
    }

    public int getReserved() {
        return reserved;
    }

    public void setStrokeWeight(char strokeWeight) {
        this.strokeWeight = strokeWeight;
    }

    public int getStyle() {
        return style;
    }

    public int getTypeFamily() {
        return typeFamily;
    }

    public char getStrokeWeight() {
        return strokeWeight;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public char getWidthType() {
        return widthType;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setFontNumber(long fontNumber) {
        this.fontNumber = fontNumber;
    }

    public char[] getCharacterComplement() {
        return characterComplement;
    }

    /**
     * Stores the given array itself, so later changes made by the caller show here.
     */
    public void setTypeFace(char typeFace[]) {
        this.typeFace = typeFace;
    }

    public void setCharacterComplement(char characterComplement[]) {
        this.characterComplement = characterComplement;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getxHeight() {
        return xHeight;
    }

    /**
     * No length check, so a name longer than the six preallocated chars is accepted.
     */
    public void setFileName(char fileName[]) {
        this.fileName = fileName;
    }

    public void setSerifStyle(int serifStyle) {
        this.serifStyle = serifStyle;
    }

    /**
     * Numeric fields read as zero and char fields as the zero char until they are set.
     */
    int xHeight;
    int serifStyle;
    int capHeight;
    int symbolSet;
    int pitch;
    char typeFace[];
    char characterComplement[];
    char fileName[];
    char strokeWeight;
    char widthType;
    int style;
    int typeFamily;
    long fontNumber;
    int reserved;
    float version;
}
