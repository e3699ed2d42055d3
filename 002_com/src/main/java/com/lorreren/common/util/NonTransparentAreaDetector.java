/*
 * Grows a Rectangle in place on one side at a time across rows or columns of an alpha raster that
 * hold any sample above zero, stopping at the first fully transparent one or the raster edge. Each
 * method returns whether any visible row or column was found; the rectangle's span on the other
 * axis must lie inside the raster for getSamples.
 */
package com.lorreren.common.util;

import java.awt.Rectangle;
import java.awt.image.WritableRaster;

public class NonTransparentAreaDetector {
	public static boolean detectTopArea( Rectangle areaRect, WritableRaster alpha ){
		boolean running = true;
		boolean changed = false;
		
		int[] as = new int[areaRect.width];
		int y;
		// Starts at the rectangle's own top row and moves up while y > 0, so row 0 is never
		// sampled. The decrement still runs after the transparent row: with content in row 10 and
		// none in row 9, y ends at 8.
		for( y = areaRect.y; y > 0 && running; y-- ){
			as = alpha.getSamples( areaRect.x, y, areaRect.width, 1, 0, as );	
		   	running = false;
		   	for( int a: as )
		   		if( a > 0 ){
		   			running = true;
		   			changed = true;
		   			break;
		   		}
		}

		areaRect.height = (int) areaRect.getMaxY() - y;
		areaRect.y = y;
		return changed;
	}

	public static boolean detectBottomArea( Rectangle areaRect, WritableRaster alpha){

		boolean running = true;
		boolean changed = false;

		int[] as = new int[areaRect.width];
		int y;
		// Starts on the row just below the rectangle; the new height runs to y, which the
		// increment has moved one past the first transparent row.
		for( y = areaRect.y + areaRect.height; y < alpha.getHeight() && running; y++ ){
			as = alpha.getSamples( areaRect.x, y, areaRect.width, 1, 0, as);
			running = false;

			for( int a: as )
				if( a > 0 ){
					running = true;
					changed = true;
		   			break;
				}
		}

		areaRect.height = y - areaRect.y;
		return changed;
	}

	public static boolean detectLeftArea( Rectangle areaRect, WritableRaster alpha ){

		int[] as = new int[areaRect.height]; 
		boolean running = true; 
		boolean changed = false; 

		int x;
		for( x = areaRect.x; 0 < x && running; x-- ){
			as = alpha.getSamples( x, areaRect.y, 1, areaRect.height, 0, as);
		   	running = false;
		   
		   	for( int a: as )
		   		if( a > 0 ){
		   			running = true;
		   			changed = true;
		   			break;
		   		}

		}

		areaRect.width = (int) areaRect.getMaxX() - x;
		areaRect.x = x;
		return changed;
	}

	public static boolean detectRightArea( Rectangle areaRect, WritableRaster alpha ){
		int[] as = new int[areaRect.height];
		boolean running = true;
		boolean changed = false;
		
		int x;
		for( x = areaRect.x + areaRect.width; x < alpha.getWidth() && running; x++ ){
			as = alpha.getSamples(x, areaRect.y, 1, areaRect.height, 0, as);
		   	running = false;
		   
		   	for( int a: as )
		   		if( a > 0 ){
		   			running = true;
		   			changed = true;
		   			break;
		   		}
		}

		areaRect.width = x - areaRect.x;
		return changed;
	}
}
