package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphOutline {
	//Represents the glyph index in the font file
    int index;
    // Indicates path of glyph outlines
    GeneralPath path;
    // indicates the width of the glyph
    int width;
    
    int getIndex() {
		return index;
	}
    
	void setIndex(int i) {
		this.index = i;
	}
    
    GeneralPath getPath(){
    	return path;
    }
    
     void setPath(GeneralPath path) {
		this.path = path;
	}
     
	int getWidth() {
		return width;
	}
	
	void setWidth(int i) {
		this.width = i;
	}

}
