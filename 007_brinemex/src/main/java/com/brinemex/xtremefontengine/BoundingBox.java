/*
 * Holds a rectangle as four integer edges, unchecked for order, and joins them into one string in
 * minX, minY, maxX, maxY order.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.lang._String;

/**
 * @exclude
 */
class BoundingBox {
	
	int minX;
	int minY;
	int maxX;
	int maxY;

        public BoundingBox() {
        }
	
	public String toString() {
		return _String.G("") +  minX + FontPropertyInfo.decodeString("") + minY + _String.G("") 
					+ maxX + FontPropertyInfo.decodeString("")  + maxY + "";
	}
	
}
