/*
 * Pairs a java.awt.geom.GeneralPath with integer x and y offsets through package-private
 * accessors; setPath keeps the caller's path reference, so later edits to that path show through
 * getPath.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphPath 
{
	int xOffset;
	int yOffset;
	GeneralPath path;
	

	void setPath(GeneralPath path) 
	{
		this.path = path;
	}
	
	int getXOffset() 
	{
		return xOffset;
	}
	
	void setXOffset(int xOffset) 
	{
		this.xOffset = xOffset;
	}
	
	int getYOffset() 
	{
		return yOffset;
	}
	
	void setYOffset(int yOffset) 
	{
		this.yOffset = yOffset;
	}
	
	GeneralPath getPath() 
	{
		return path;
	}
	
}
