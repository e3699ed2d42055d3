/*
 * Holds a version, a glyph count and a yPels array for callers to set and read; nothing checks
 * that yPels has numOfGlyphs entries, and getyPels returns the stored array itself.
 */
package com.brinemex.xtremefontengine;

final class LtshTable
{
	int version;
	int numOfGlyphs;
	int[] yPels;

public void setVersion(int version) {
	this.version = version;
}
public int getVersion() {
	return version;
}
public void setNumOfGlyphs(int numOfGlyphs) {
	this.numOfGlyphs = numOfGlyphs;
}
public int getNumOfGlyphs() {
	return numOfGlyphs;
}
public void setyPels(int[] yPels) {
	this.yPels = yPels;
}
public int[] getyPels() {
	return yPels;
}




}
