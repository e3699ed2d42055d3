/*
 * Finds the content area of a page image in two passes. cutBlack strips solid dark border bands,
 * then cutWhite trims light margins inside that result. A pixel counts as dark when its red
 * channel is below 200. Each pass scans rows inward from the top and bottom and columns from the
 * left and right, comparing each line's dark-pixel count with a threshold.
 */
package com.lorreren.common.util;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class AutoCrop {

	static boolean DEBUG=true;
	
	public static Rectangle autoCrop(BufferedImage pageImage) {
		if (DEBUG) System.out.println("Before CUT:" + pageImage.getWidth() + "-" + pageImage.getHeight());
		Rectangle crop = AutoCrop.cutBlack(pageImage);
		if (DEBUG) System.out.println("After BLACK:" + crop);
		crop = cutWhite(pageImage, crop);
		if (DEBUG) System.out.println("After WHITE:" + crop);
		// For a 1000x1400 page, any result narrower than 500 or shorter than 700 is replaced by
		// the whole page.
		if (crop.width <  pageImage.getWidth()/2 || crop.height <  pageImage.getHeight()/2) {
			return new Rectangle(0,0,pageImage.getWidth(),  pageImage.getHeight());
		}
		return crop;
	}
	
	public static Rectangle cutWhite(BufferedImage pageImage, Rectangle crop) {
		if (crop.width == 0 || crop.height == 0) return crop;
		int value = 200;
		BufferedImage cropImage= pageImage.getSubimage( (int)crop.x, (int)crop.y, (int)crop.width, (int)crop.height);
		// A line counts as blank while it has at most this many dark pixels: 20 for an
		// 800-pixel-wide sub-image.
		int pixels = cropImage.getWidth()/40;
		Rectangle rect = cutWhite(cropImage, value, pixels);
		System.out.println(rect);
		// If the first pass left the sub-image nearly whole, the scan is repeated with a tenth of
		// the tolerance, 2 in that example.
		if (rect.x < 3 && rect.y<3 && rect.getWidth() > cropImage.getWidth()-2 && rect.getHeight() > cropImage.getHeight()-3) {
			//--- still no good trimming it
			pixels = cropImage.getWidth()/400;
			rect = cutWhite(cropImage, value, pixels);
			System.out.println(rect);
		}
		// The scan works in sub-image coordinates, so the crop origin is added back.
		rect.x += crop.x;
		rect.y += crop.y;
		return rect;
	}

	/**
	 * Each edge loop moves its bound over blank lines and breaks at the first line with more than
	 * the allowed number of dark pixels, so each bound ends on the last blank line at its edge.
	 */
	private static Rectangle cutWhite(BufferedImage pageImage, int value, int pixels) {
		int w = pageImage.getWidth();
		int h = pageImage.getHeight();
		int hStart=0;
		int hEnd=h-1;
		int wStart=0;
		int wEnd=w-1;
		for (int y=0; y<h; y++) {
			boolean stop=true;
			int ct=0;
			for (int x=0; x<w; x++) {
				Color color = new Color(pageImage.getRGB(x, y));
				if (color.getRed() < value) {
					if (pixels < ++ct) {
						stop=false;
						break;
					}
				}
			}
			if (stop) {
				hStart=y;
			} else {
				break;
			}
		}
		for (int y=h-1; y>0; y--) {
			boolean stop=true;
			int ct=0;
			for (int x=0; x<w; x++) {
				Color color = new Color(pageImage.getRGB(x, y));
				if (color.getRed() < value) {
					if (pixels < ++ct) {
						stop=false;
						break;
					}
				}
			}
			if (stop) {
				hEnd=y;
			} else {
				break;
			}
		}
		for (int x=0; x<w; x++) {
			boolean stop=true;
			int ct=0;
			for (int y=0; y<h; y++) {
				Color color = new Color(pageImage.getRGB(x, y));
				if (color.getRed() < value) {
					if (pixels < ++ct) {
						stop=false;
						break;
					}
				}
			}
			if (stop) {
				wStart=x;
			} else {
				break;
			}
		}
		for (int x=w-1; x>0; x--) {
			boolean stop=true;
			int ct=0;
			for (int y=0; y<h; y++) {
				Color color = new Color(pageImage.getRGB(x, y));
				if (color.getRed() < value) {
					if (pixels < ++ct) {
						stop=false;
						break;
					}
				}
			}
			if (stop) {
				wEnd=x;
			} else {
				break;
			}
		}
		int imgMargin = 40;

		// At most 40 pixels are trimmed per side: wStart 100 gives a margin of 40, and wStart 10
		// gives 10.
		int leftMargin = Math.min(imgMargin, wStart);
		int rightMargin = Math.min(imgMargin,pageImage.getWidth()-wEnd);
		int topMargin = Math.min(imgMargin,hStart);
		int bottomMargin = Math.min(imgMargin,pageImage.getHeight()-hEnd);

		if(DEBUG)System.out.println("Cut white:" + leftMargin + "&" + rightMargin + "&" + topMargin + "&" + bottomMargin);
		Rectangle area = new Rectangle(leftMargin ,topMargin,w-leftMargin-rightMargin, h - topMargin -bottomMargin);
		// A result that touches the far edge, starts below zero or has no area falls back to the
		// full image.
		if (area.x+area.width < pageImage.getWidth() && area.y+area.height < pageImage.getHeight()
			&& area.x >= 0 && area.y >= 0 && area.height > 0 && area.width > 0) {
			return area;
		}
		return new Rectangle(0,0,pageImage.getWidth(),  pageImage.getHeight());
	}

	/**
	 * Bounds advance while lines are dark and stop at the first light line. The threshold is
	 * width/80 for both rows and columns, so an 800-pixel-wide image needs 11 dark pixels in a
	 * line.
	 */
	public static Rectangle cutBlack(BufferedImage pageImage) {
		int value = 200;
		int minimumDeepBlackPixels = pageImage.getWidth()/80;
		int w = pageImage.getWidth();
		int h = pageImage.getHeight();
		int hStart=0;
		int hEnd=h-1;
		int wStart=0;
		int wEnd=w-1;
		for (int y=0; y<h; y++) {
			boolean stop=true;
			int ct=0;
			for (int x=0; x<w; x++) {
				Color color = new Color(pageImage.getRGB(x, y));
				if (color.getRed() < value) {
					if (minimumDeepBlackPixels < ++ct) {
						stop=false;
						break;
					}
				}
			}
			if (stop) {
				break;
			} else {
				hStart=y;
			}
		}
		for (int y=h-1; y>hStart; y--) {
			boolean stop=true;
			int ct=0;
			for (int x=0; x<w; x++) {
				Color color = new Color(pageImage.getRGB(x, y));
				if (color.getRed() < value) {
					if (minimumDeepBlackPixels < ++ct) {
						stop=false;
						break;
					}
				}
			}
			if (stop) {
				break;
			} else {
				hEnd=y;
			}
		}
		for (int x=0; x<w; x++) {
			boolean stop=true;
			int ct=0;
			for (int y=0; y<h; y++) {
				Color color = new Color(pageImage.getRGB(x, y));
				if (color.getRed() < value) {
					if (minimumDeepBlackPixels <  ++ct) {
						stop=false;
						break;
					}
				}
			}
			if (stop) {
				break;
			} else {
				wStart=x;
			}
		}
		for (int x=w-1; x>wStart; x--) {
			boolean stop=true;
			int ct=0;
			for (int y=0; y<h; y++) {
				Color color = new Color(pageImage.getRGB(x, y));
				if (color.getRed() < value) {
					if (minimumDeepBlackPixels < ++ct) {
						stop=false;
						break;
					}
				}
			}
			if (stop) {
				break;
			} else {
				wEnd=x;
			}
		}
		// With no dark border, the bounds stay at 0 and w-1, which gives (0, 0, w-2, h-2). A fully
		// dark image gives a negative size and falls back to the full image.
		Rectangle area = new Rectangle(wStart ,hStart,wEnd-wStart-1, hEnd-hStart-1);
		if (area.x+area.width < pageImage.getWidth() && area.y+area.height < pageImage.getHeight()
			&& area.x >= 0 && area.y >= 0 && area.height > 0 && area.width > 0) {
			return area;
		}
		return new Rectangle(0,0,pageImage.getWidth(),  pageImage.getHeight());
	}
	
	
}
