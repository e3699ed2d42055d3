/*
 * Estimates how far a scanned page is skewed, as a slope of vertical pixels per horizontal pixel.
 * getRotationOfPage walks down the rectangle returned by AutoCrop.autoCrop in up to 100 steps.
 * Each step calls getRotationOfPageAt, which traces one dark horizontal run in the band below the
 * current y and returns that run's slope and the y where the next step starts. The step slopes are
 * then filtered by a sign vote and averaged. getRGB supplies each band's pixels as packed RGB
 * ints.
 */
package com.lorreren.common.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class RotationDetection {

	/**
	 * Returns the averaged slope, or 0 when the signs of the samples are too mixed or five or
	 * fewer samples survive.
	 */
	public static double getRotationOfPage(BufferedImage image) {
		long start = System.currentTimeMillis();
		image.getHeight();
		System.out.println("Memory usage before rotation tracking:"+Runtime.getRuntime().freeMemory()+"/"+Runtime.getRuntime().totalMemory());

		Rectangle area=AutoCrop.autoCrop(image);
		System.out.println("Cropping Area:"+area);
		int lineCount=100;
		double[] rotations = new double[lineCount];
		double current_y=area.y;

		for (int i=0;i<lineCount;i++) {
			// Once a step's returned y passes the bottom of the area, the remaining samples stay
			// 0, and zeros are ignored below.
			if (current_y>=area.getMaxY()) 	rotations[i]=0;
			else {							
				System.gc();
				double[] result = getRotationOfPageAt(image, (int)current_y, area, (int)area.getMaxY()-(int)current_y);
				rotations[i]=result[0];
				current_y=result[1];
			}
		}

		System.out.println("Memory usage after rotation tracking:"+Runtime.getRuntime().freeMemory()+"/"+Runtime.getRuntime().totalMemory());

		//average -> in rotation
		int number = 0;
		double total = 0;
		String log="";
		int pos_count = 0;
		int neg_count = 0; 
		for (double r : rotations) {
			if (r!=0) {
				number++;
				total += r;
				log += "+"+r;
				if (r>0) pos_count++;
				else if (r<0) neg_count++;
			}
		}

		System.out.println("Pos/Neg Count"+pos_count+"/"+neg_count);

		int direction=0;
		// A sign wins only with more than 1.5 times the other's count: 12 positive and 7 negative
		// gives 8 > 7, so the direction is 1; 9 and 7 gives 6 and about 4.7, neither wins, and the
		// page counts as unrotated.
		if (pos_count/1.5>neg_count) direction=1;
		else if (neg_count/1.5>pos_count) direction=-1;
		else {
			System.out.println("Too confusing");
			return 0;
		}

		// Samples against the winning sign are taken back out of the total and the count.
		for (int i=0;i<rotations.length;i++) {
			if (rotations[i]!=0) {
				if (rotations[i]*direction<0) {
					log += "-"+rotations[i];
					total-=rotations[i];
					number-=1;
					rotations[i]=0;
				}
			}
		}

		System.out.println("Values:"+log);
		long end=System.currentTimeMillis();
		System.out.println("Rotation Detect Delay:"+(end-start));

		double result=0;
		if (number>5) result = total / number;
		System.out.println("Rotation Page Result:"+result);

		return result;
	}

	/**
	 * Scans height rows from y1 over the crop area's columns and returns {slope, next absolute y};
	 * a pixel counts as dark when its red channel is below 200.
	 */
	public static double[] getRotationOfPageAt(BufferedImage image, int y1, Rectangle cropArea, int height) {

		double[] result;
		try {
			image.getWidth();
			image.getHeight();

			int x1 = cropArea.x;
			final int width_c = cropArea.width;
			final int maxValue = 200;//grayscale

			int rgbs[] = new int[width_c * height];
			rgbs = getRGB(image, x1, y1, width_c, height, rgbs);

			//Start/End
			int startY = 0;				//started bei y
			int endY = 0;
			int startX = -1;
			int endX = -1;
			//follow a dark line row by row until one spans more than three quarters of the width
			rows:
			for (int y = 2; y < height - 3; y++) {
				startY = y;
				endY = y;
				startX = -1;
				endX = -1;
				for (int x = 0; x < width_c; x++) {
					endX = x;

					//Laufen um eine Schwarzpixel herum
					if (endY < 2) endY = 2;
					if (endY >= height - 3) endY = height - 3;
					Color cc = new Color(rgbs[(endY-2)*width_c + x]);
					Color cd = new Color(rgbs[(endY-1)*width_c + x]);
					Color c = new Color(rgbs[(endY)*width_c + x]);
					Color cu = new Color(rgbs[(endY+1)*width_c + x]);
					Color cu2 = new Color(rgbs[(endY+2)*width_c + x]);
					if (c.getRed() < maxValue) {					//Schwarzpixel wird gesucht 
						if (startX == -1) startX = x;
						continue;
					}
					else if (cu.getRed() < maxValue && endY + 1 < height) {	//Schwarzpixel eins drunter
						if (startX == -1) startX = x;
						endY = endY + 1;
						continue;
					}
					else if (cd.getRed() < maxValue && endY > 2) {	//Schwarzpixel eins drüber
						if (startX == -1) startX = x;
						endY = endY - 1;
						continue;
					}
					else if (cu2.getRed() < maxValue && endY + 2 < height) {	//Schwarzpixel zwei drunter
						if (startX == -1) startX = x;
						endY = endY + 2;
						continue;
					}
					else if (cc.getRed() < maxValue && endY > 3) {	//Schwarzpixel zwei drüber
						if (startX == -1) startX = x;
						endY = endY - 2;
						continue;
					}
					else if (x <= width_c*3/4) {			//nicht erlaubte Lücke
						if (startX!=-1 && x<width_c*2/5) {	//wird komplett neu gestartet
							startX = -1;
						}
						if (startX != -1) break; //Ende
						continue;	
					}
					else break;
				}
				if (startX != -1 && endX - startX > 3*width_c/4) break rows;
			}

			//rotation
			double rotation = 0;
			// A vertical drift of 0 or 1 pixel counts as level and gives slope 0.
			if (endX -startX > 0 && Math.abs(endY - startY) > 1) {
				rotation =  ((double)(endY-startY))/((double) (endX-startX));
			}

			result = new double[] {rotation, 0};
			if (Math.abs(Math.atan(rotation)) > 0.18) {	//~10 degrees
				System.out.println("Ignore:"+rotation+"-"+Math.tanh(rotation));
				result[0] = 0;
			}
			// The next step starts five rows below this run's first row; if no row qualifies,
			// startY ends at height-4, so the next y is y1+height+1, beyond the area, which ends
			// the caller's loop.
			result[1] = y1+startY+5;
			System.out.println("rotation:"+rotation+"-Width:"+(endX-startX)+"-NextY:"+result[1]);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed step still advances ten rows, so the caller keeps making progress.
			result = new double[] {0, y1+10};
		}

		return result;
	}

	/**
	 * Int-backed RGB images return their raster data directly; any other type is first drawn whole
	 * into a new TYPE_INT_RGB copy, and that copy is made again on every call.
	 */
	public static int[] getRGB(BufferedImage image, int x, int y, int width,
			int height, int[] pixels) {
		int type = image.getType();
		if (type == BufferedImage.TYPE_INT_ARGB
				|| type == BufferedImage.TYPE_INT_RGB)
			return (int[]) image.getRaster().getDataElements(x, y, width, height,
					pixels);
		else {

			BufferedImage imageConverted = new BufferedImage(image.getWidth(),
					image.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = imageConverted.getGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
			return (int[]) imageConverted.getRaster().getDataElements(x, y,
					width, height,
					pixels);
		}
	}
}
