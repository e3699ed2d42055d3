/*
 * Holds a glyph's outline path together with an integer width and height, each set and read
 * through plain accessors.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphOutline
{
	int width;
	int height;
	GeneralPath path;
	
	GeneralPath getPath()
	{
		return path;
	}
	int getHeight()
	{
		return height;
	}
	int getWidth()
	{
		return width;	
	}
	void setPath(GeneralPath path )
	{
		this.path=path;
	}
	void setWidth(int width)
	{
		this.width=width;
	}
	void setHeight(int height)
	{
		this.height=height;
	}
}
