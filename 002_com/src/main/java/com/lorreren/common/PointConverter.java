/*
 * Maps page coordinates to screen coordinates by multiplying by pageScale*zoomFactor and adding
 * the page's bottom-left screen point, and maps back by subtracting that point and dividing. The
 * rectangle overloads convert width and height with the int length helpers and the corner with the
 * point helpers, so every part goes through the same truncating int casts. A separate overload
 * fits an image inside a component, keeping its aspect ratio, and centres it.
 */
package com.lorreren.common;

import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class PointConverter {

	/**
	 * The cast truncates toward zero: pageScale 2, zoomFactor 1.5, x 3.3 and offset 10 give
	 * 2*1.5*3.3+10 = 19.9, stored as 19.
	 */
	public static Point convertToDisplay(Point2D original,double pageScale,double zoomFactor,Point pageBottomLeftPoint) {
		int x =  (int)(pageScale*zoomFactor*original.getX()+pageBottomLeftPoint.getX());
		int y =  (int)(pageScale*zoomFactor*original.getY()+pageBottomLeftPoint.getY());
		return new Point(x,y);
	}
	
	/**
	 * Truncation happens on both trips, so converting to display and back can land one unit away
	 * from the start.
	 */
	public static Point convertToOriginal(Point2D display,double pageScale,double zoomFactor,Point pageBottomLeftPoint) {
		int x =  (int)((display.getX()-pageBottomLeftPoint.getX())/(pageScale*zoomFactor));
		int y =  (int)((display.getY()-pageBottomLeftPoint.getY())/(pageScale*zoomFactor));
		return new Point(x,y);
	}

	/**
	 * Scales a length only and adds no offset, so it suits widths and heights rather than
	 * positions.
	 */
	public static int convertToDisplay(int original, double pageScale, double zoomFactor) {
		int height = (int)(pageScale*zoomFactor*original);
		return height;
	}
	public static int convertToOriginal(int original, double pageScale, double zoomFactor) {
		int height = (int)(original/(pageScale*zoomFactor));
		return height;
	}
	
	public static Rectangle convertToDisplay(Rectangle rect, double pageScale, double zoomFactor, Point pageBottomLeftPoint) {
		// Works on a clone, so the caller's rectangle is left unchanged.
		Rectangle newRect = (Rectangle)rect.clone();
		newRect.height = convertToDisplay(rect.height,pageScale,zoomFactor);
		newRect.width = convertToDisplay(rect.width,pageScale,zoomFactor);

		// The corner goes through the point overload so it gets the page offset that width and
		// height must not get.
		Point newP = convertToDisplay(new Point2D.Double(rect.x,rect.y),pageScale,zoomFactor,pageBottomLeftPoint);
		newRect.x = newP.x;
		newRect.y = newP.y;
		return newRect;
	}

	public static Rectangle convertToOriginal(Rectangle rect, double pageScale, int zoomFactor,
			Point pageBottomLeftPoint) {
		Rectangle newRect = (Rectangle)rect.clone();
		newRect.height = convertToOriginal(rect.height,pageScale,zoomFactor);
		newRect.width = convertToOriginal(rect.width,pageScale,zoomFactor);

		Point newP = convertToOriginal(new Point2D.Double(rect.x,rect.y),pageScale,zoomFactor,pageBottomLeftPoint);
		newRect.x = newP.x;
		newRect.y = newP.y;
		return newRect;
	}
	
	

	/**
	 * Uses the full target height first and derives the width from the image ratio. For a 400x200
	 * image in a 300x300 component the width comes out at 600, which is too wide, so width becomes
	 * 300 and height 150, and centring places it at (0,75).
	 */
	public static Rectangle convertToDisplay(Image original, Component target) {
		int imageWidth = original.getWidth(target);
		int imageHeight = original.getHeight(target);

        // Try to fill target
        int height = target.getHeight();
        // An image height of 0 makes this integer division throw ArithmeticException.
        int width = imageWidth * height / imageHeight;

        // Scale down
        if (target.getWidth() < width) {
            width = target.getWidth();
            height = (int)((double)imageHeight * width / imageWidth);

            // Keeps a very wide image at least one pixel high after the ratio rounds down.
            if (height < 1) {
                height = 1;
            }
        }
        
        int x = (target.getWidth() - width) / 2;
		int y = (target.getHeight() - height) / 2;

		
		return new Rectangle(x,y,width,height);
	}
}
