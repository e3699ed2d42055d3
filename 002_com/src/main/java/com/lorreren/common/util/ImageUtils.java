/*
 * Static helpers for BufferedImage work: finding the bounding box of visible or non-white pixels,
 * snapping grays to small fixed palettes, clearing an image to transparent, stamping a thick line,
 * building an indexed copy with a palette fitted to the image's own colors, and loading, copying
 * and decorating images. The only shared state is the static points mask that setLine reuses
 * between calls. limitGrayColorsTo10 depends on the table from calculateGrayTo10.
 * limitGrayColorsTo10 and convertToIndex print progress lines to standard output.
 */
package com.lorreren.common.util;

import com.lorreren.common.LineCalc;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;

public class ImageUtils {

	
	public static final boolean DEBUG = false;
	
	/**
	 * Returns the bounding box of pixels whose alpha sample is above zero, the whole image when
	 * there is no alpha raster, and an empty rectangle for null. Columns and rows are read two at
	 * a time, so left and top edges land on the lower index of the first pair with content and
	 * right and bottom edges on the higher index: a first visible pixel in column 3 is found in
	 * pair 2..3, giving x 2.
	 */
	public static Rectangle getNonTransparantArea(BufferedImage image ){
		
		if( image == null)
			return new Rectangle(0,0,0,0);
		
		Raster alpha = image.getAlphaRaster();
		if( null == alpha )
			return new Rectangle( 0,0,image.getWidth(), image.getHeight());

		int width = alpha.getWidth();
		int height = alpha.getHeight();
		
		//Determine left of area
		int x_start = width -1;
		int x_stop = 0;
		// Sized for two full columns per read, the pair sampled at each step.
		int[] column = new int[height * 2];
		left:
		for( int w=0;w<width-1;  w += 2 ){
			column = alpha.getSamples(w, 0, 2, height, 0, column);
			for( int h = 0, length2 = column.length; h < length2; h++ )
				if( 0 < column[h]){
					x_start = w;
					break left;
				}
		}
		// Starting x_stop at x_start keeps the right scan from crossing the left edge; if no
		// column had content both stay at width-1.
		x_stop = x_start;
		
		//Determine right of area
		right:
		for( int w=width-1;  w>x_stop; w -= 2 ){
			column = alpha.getSamples(w-1, 0, 2, height, 0, column);
			for( int h = column.length -1; h >= 0; h-- )
				if( 0 < column[h]){
					x_stop = w;
					break right;
				}
		}

		
		//Determine start of area
		int y_start = height -1;
		int y_stop = 0;
		// The row scans cover columns from x_start up to but not including x_stop, two rows per
		// read; when x_stop equals x_start the array is empty and no row is found.
		int[] row = new int[( x_stop - x_start )*2];
		top:
		for( int h=0;h<height-1;  h += 2 ){
			row = alpha.getSamples( x_start, h, x_stop - x_start, 2, 0, row);
			for( int w = 0, length = row.length; w < length ; w++ )
				if( 0 < row[w] ){
					y_start = h;
					break top;
				}
		}
		y_stop = y_start;
		
		//Determine bottom of area
		bottom:
		for( int h=height-1;  h>y_stop; h -= 2 ){
			row = alpha.getSamples( x_start, h-1, x_stop - x_start, 2, 0, row);
			for( int w = row.length-1; w >= 0 ; w-- )
				if( 0 < row[w] ){
					y_stop = h;
					break bottom;
				}
		}

		// A span of zero keeps a zero size, so an image with no visible pixel gives a 0x0
		// rectangle at (width-1, height-1); a wider span counts both end pixels.
		int r_height, r_width;
		
		// Check of it at least contains one pixel
		if( y_stop - y_start > 0)
			r_height = y_stop - y_start + 1;
		else
			r_height = y_stop - y_start;
		
		if( x_stop - x_start > 0)
			r_width = x_stop - x_start + 1;
		else
			r_width = x_stop - x_start;

		return new Rectangle(x_start, y_start, r_width, r_height);
	}
	
	
	/**
	 * Returns the bounding box of pixels whose red, green and blue are all below darkness (250),
	 * so (249,249,249) counts and (250,0,0) does not; alpha is ignored. It scans single columns
	 * and rows and always adds one to width and height, so an all-white image yields a 1x1
	 * rectangle at (width-1, height-1).
	 */
	public static Rectangle getNonWhiteArea(BufferedImage image ){
		if( image == null)
			return new Rectangle(0,0,0,0);
		
		int width = image.getWidth();
		int height = image.getHeight();
		
		int size =  width * height ;
		// One bulk read of packed ARGB values, indexed below as h * width + w.
		int[] rbgs = image.getRGB(0, 0, width, height, new int[size], 0, width * 1 );
		
		//Determine left of area
		int x_start = width -1;
		int x_stop = 0;
		int[] column = new int[height * 2];
		Color color;
		int index;
		int darkness = 250;
		left:
		for( int w=0;w<width-1;  w++ ){
			for( int h = 0; h < height-1 ; h++ ){
				index = ( h * width ) + w;
				color = new Color( rbgs[index] );
				if( color.getRed() < darkness
					&& color.getGreen() < darkness 
					&& color.getBlue() < darkness ){
					x_start = w;
					break left;
				}
			}
		}
		x_stop = x_start;
		
		//Determine right of area
		right:
		for( int w=width-1;  w>x_stop; w-- ){
			for( int h = height -1 ; h >=0 ; h-- ){
				index = ( h * width ) + w;
				color = new Color( rbgs[index] );
				if( color.getRed() < darkness
						&& color.getGreen() < darkness 
						&& color.getBlue() < darkness ){
						x_stop = w;
						break right;
					}
			}


		}

		
		//Determine start of area
		int y_start = height -1;
		int y_stop = 0;
		int[] row = new int[( x_stop - x_start )*2];
		top:
		for( int h=0;h<height-1;  h++ ){
			// The top and bottom scans check every column of a row, not only the span found by the
			// column scans.
			for( int w = 0; w < width ; w++ ){
				index = ( h * width ) + w;
				color = new Color( rbgs[index] );
				if( color.getRed() < darkness
						&& color.getGreen() < darkness 
						&& color.getBlue() < darkness ){
						y_start = h;
						break top;
					}
			}
		}
		y_stop = y_start;
		
		//Determine bottom of area
		bottom:
		for( int h=height-1;  h>y_stop; h-- ){
			for( int w = width -1 ; w >= 0 ; w-- ){
				index = ( h * width ) + w;
				color = new Color( rbgs[index] );
				if( color.getRed() < darkness
						&& color.getGreen() < darkness 
						&& color.getBlue() < darkness ){
						y_stop = h;
						break bottom;
					}
			}
		}

		return new Rectangle(x_start, y_start, x_stop - x_start + 1, y_stop - y_start + 1 );
	}
	
	/**
	 * Redraws the image onto an 8-entry, 3-bit indexed palette whose entries have equal red, green
	 * and blue, falling from 0xFF at index 0 to 0 at index 7; Java2D picks the entry for each
	 * drawn pixel. The input is left unchanged and a new image of the same size is returned.
	 */
	public static BufferedImage limitFullGrayTo8( BufferedImage grayScaleImage ){
		byte[] r = new byte[8]; 
		byte[] g = new byte[8];
		byte[] b = new byte[8];
		byte i = (byte)0xFF;
		byte i2 = (byte)0xF2;
		byte i3 = (byte)0xDE;
		byte i4 = (byte)0xCC;
		byte i5 = (byte)0xB4;
		byte i6 = (byte)0x9E;
		byte j = (byte)0x5A;
		byte k = 0;
		
		r[7] = k;
		r[6] = j;  
		r[5] = i6; 
		r[4] = i5;  
		r[3] = i4; 
		r[2] = i3; 
		r[1] = i2;
		r[0] = i;
		
		g[7] = k;
		g[6] = j;  
		g[5] = i6; 
		g[4] = i5;  
		g[3] = i4; 
		g[2] = i3; 
		g[1] = i2;
		g[0] = i;
		
		b[7] = k;
		b[6] = j;  
		b[5] = i6; 
		b[4] = i5;  
		b[3] = i4; 
		b[2] = i3; 
		b[1] = i2;
		b[0] = i;
		
		// The bit count and entry count must agree: 3 bits address exactly indices 0..7.
		IndexColorModel m = new IndexColorModel(3, 8, r, g, b);
		
		BufferedImage newImage = new BufferedImage( grayScaleImage.getWidth(), grayScaleImage.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, m );
		newImage.getGraphics().drawImage(grayScaleImage, 0, 0, null);
		
		return newImage;
	}
	
	/**
	 * Snaps gray pixels in place to the levels from calculateGrayTo10 and returns the same image
	 * object. Replaced pixels take the table's opaque alpha.
	 */
	public static BufferedImage limitGrayColorsTo10( BufferedImage fullColorImage ){

		int[] colorConvertGray10 = calculateGrayTo10();
		System.out.println("Limit Gray");
		//Actually color the image
		int width = fullColorImage.getWidth();
		int height = fullColorImage.getHeight();
		int size =  width * height ;
		int[] rbgs = fullColorImage.getRGB(0, 0, width, height, new int[size], 0, width * 1 );
		int index;

		int r,b;
		Color color;
		for( int y = 0 ; y < height ; y++ )
			for( int x = 0 ; x < width ; x++ ){
				index = ( y * width ) + x;
				
				color = new Color( rbgs[index] );
				r = color.getRed();
				b = color.getBlue();
				
				// Only red and blue are compared, so (100,40,100) counts as gray and becomes
				// table[100], which is (90,90,90).
				if( r == b )
					rbgs[index] = colorConvertGray10[r];
			}

		fullColorImage.setRGB(0, 0, width, height, rbgs, 0, width * 1 );
		return fullColorImage;
	}
	
		
	/**
	 * Builds a 256-entry lookup from a channel level to a packed opaque gray, testing bands from
	 * the top down: 200 is above 192 and becomes 193. Levels 31 through 89 all map to 31, so
	 * eleven branches give ten distinct outputs.
	 */
	public static int[] calculateGrayTo10(){
		int[] colorConvertGray10 = new int[256];
		
		for( int c = 0; c < 256 ; c++ ){
			if( c > 239 )
				colorConvertGray10[c] = new Color( 255, 255, 255 ).getRGB();
			else if( c > 222 )
				colorConvertGray10[c] = new Color( 229, 229, 229 ).getRGB();
			else if( c > 214 )
				colorConvertGray10[c] = new Color( 215, 215, 215 ).getRGB();
			else if( c > 192 )
				colorConvertGray10[c] = new Color( 193, 193, 193 ).getRGB();
			else if( c > 166 )
				colorConvertGray10[c] = new Color( 167, 167, 167 ).getRGB();
			else if( c > 147 )
				colorConvertGray10[c] = new Color( 148, 148, 148 ).getRGB();
			else if( c > 118 )
				colorConvertGray10[c] = new Color( 119, 119, 119 ).getRGB();
			else if( c > 89 )
				colorConvertGray10[c] = new Color( 90, 90, 90 ).getRGB();
			else if( c > 57 )
				colorConvertGray10[c] = new Color( 31, 31, 31 ).getRGB();
			else if( c > 30 )
				colorConvertGray10[c] = new Color( 31, 31, 31 ).getRGB();
			else
				colorConvertGray10[c] = new Color( 0, 0, 0 ).getRGB();
		}
		
		return colorConvertGray10;
	}
	
	
	/**
	 * Overwrites every pixel with gray at alpha 0; on an image type without alpha, setRGB drops
	 * the alpha, so pixels become opaque gray rather than transparent.
	 */
	public static void makeTransparent(BufferedImage bi) {

		Color color = new Color( 50, 50,  50,0);
		int height = bi.getHeight();
		int width = bi.getWidth();
		int[] rgbs = new int[width*height];

		int rgb = color.getRGB();

		for (int i = 0; i < rgbs.length; i++)
			rgbs[i] = rgb;

		bi.setRGB(0, 0, width, height, rgbs, 0, width);
	}
	
	

	/**
	 * Scratch mask shared by all setLine calls; it is reallocated only when the box size changes
	 * and cleared at the start of each call, so its contents carry no meaning between calls.
	 */
	public static boolean points[] = new boolean[0];

	/**
	 * Marks pixels of a thick line in the points mask over the line's bounding box, then paints
	 * every marked pixel. The box is LineCalc's start and end points widened by lineWidth. The
	 * mask is column-major: pixel (x, y) is entry (x - xMin) * areaHeight + (y - yMin), so with
	 * xMin 8, yMin 18 and areaHeight 5, pixel (9, 19) is entry 6.
	 */
	public static void setLine(BufferedImage image, Line2D line, int lineWidth,
			Color color) {
		int imHeight = image.getHeight();
		int imWidth = image.getWidth();
		LineCalc linecalc = new LineCalc(line);

		int xMin = (int) linecalc.getStartXY().getX() - lineWidth;
		int xMax = (int) linecalc.getEndXY().getX() + lineWidth;

		int yMin = (int) linecalc.getStartYX().getY() - lineWidth;
		int yMax = (int) linecalc.getEndYX().getY() + lineWidth;

		// Clamps the box to the image. The marked squares below are cut to this box as well.
		xMin = Math.max(0, xMin);
		xMax = Math.min(imWidth, xMax);

		yMin = Math.max(0, yMin);
		yMax = Math.min(imHeight, yMax);

		int areaHeight = yMax - yMin;
		int areaWidth = xMax - xMin;
		int position = 0;
		
		int size = (xMax - xMin) * (yMax - yMin);

		// Initialize array
		if (points.length != size) {
			points = new boolean[size];
		}
		for (int i = 0; i < points.length; i++)
			points[i] = false;

		int rbg = color.getRGB();
		// Each sampled point stamps a lineWidth square offset up and left by half the width: width
		// 3 at (10, 20) covers x 9..11 and y 19..21.
		int halfLineWidth = lineWidth / 2;

		int xStart = (int) linecalc.getStartXY().getX();
		int xStop = (int) linecalc.getEndXY().getX();
		int x;
		// This pass steps along x and asks LineCalc for y; the next steps along y and asks for x,
		// so every column and every row in the spans gets at least one stamped point.
		for (x = xStart; x < xStop + 1; x++) {
			int y = (int) linecalc.getY(x);
			int x_end, y_end;
			int x1, y1;
			x1 = Math.max(x - halfLineWidth, 0);
			y1 = Math.max(y - halfLineWidth, 0);
			x_end = Math.min(x1 + lineWidth, xMax);
			y_end = Math.min(y1 + lineWidth, yMax);
			for (int x_ = x1; x_ < x_end; x_++) {
				// x_end and y_end keep the offsets inside the clamped box. The
				// left and top edges are clamped at 0.
				position = ((x_ - xMin) * areaHeight) + (y1 - yMin); 
				for (int y_ = y1; y_ < y_end; y_++) {
					points[position] = true;
					position++;
				}
			}
		}

		int yStart = (int) linecalc.getStartYX().getY();
		int yStop = (int) linecalc.getEndYX().getY();

		int y;
		for (y = yStart; y < yStop + 1; y++) {
			x = (int) linecalc.getX(y);
			int x_end, y_end;
			int x1, y1;
			x1 = Math.max(x - halfLineWidth, 0);
			y1 = Math.max(y - halfLineWidth, 0);
			x_end = Math.min(x1 + lineWidth, xMax);
			y_end = Math.min(y1 + lineWidth, yMax);
			for (int x_ = x1; x_ < x_end; x_++) {
				position = (( x_ - xMin ) * areaHeight) + (y1 - yMin); 
				for (int y_ = y1; y_ < y_end; y_++) {
					points[position] = true;
					position++;
				}
			}
		}

		// Walks the clamped box and paints marked pixels; mask indexes out of range are caught and
		// skipped.
		for (x = xMin; x < xMax; x++)
			for (y = yMin; y < yMax; y++)
				try {
					boolean draw = points[(x - xMin) * areaHeight + (y - yMin)]; 
					if (draw) {
						image.setRGB(x, y, rbg);
					}

				} catch (ArrayIndexOutOfBoundsException e) {
					// Do nothing
				}

	}

	/**
	 * Builds an indexed copy with a palette fitted to the image; images already using an
	 * IndexColorModel are returned as is. It gathers distinct visible ARGB values, merges
	 * near-duplicates until at most 254 remain, adds one transparent entry, sizes the palette to a
	 * power of two, maps each pixel to an entry and round-trips the result through PNG.
	 */
	public static BufferedImage convertToIndex(BufferedImage image) {
		if (image.getColorModel() != null && image.getColorModel() instanceof IndexColorModel) {
			return image;
		}

		int width = image.getWidth();
		int height = image.getHeight();

		Vector<Integer> colors = new Vector<Integer>();
		int rgbs_pixels[] = new int[width * height];
		image.getRGB(0, 0, width, height, rgbs_pixels, 0, width);
		int lastRBG = -1;

		// Fully transparent pixels never enter the palette, and a value equal to the last one
		// added is skipped before the linear Vector.contains search.
		for (int rbg:rgbs_pixels) {

			if (lastRBG == rbg) {
				continue;
			}
			if (((rbg >> 24) & 0xff) == 0) {
				continue;
			}
			lastRBG = rbg;

			Integer integer = new Integer(rbg);
			if (!colors.contains(integer))
				colors.add(integer);
		}

		int compareMargin = 0;

		// Each pass widens the margin by 10 and removes colors whose red, green and blue each
		// differ from color i by less than the margin and whose alpha differs by less than twice
		// it. 254 leaves room for the transparent entry; past margin 255 the loop gives up with
		// the colors it has.
		while (colors.size() > 254) {
			compareMargin += 10;
			int v1;
			Color c1;
			for (int i = 0; i < colors.size(); i++) {
				v1 = colors.get(i);
				c1 = new Color(v1, true);
				for (int j = 0; j < colors.size(); j++) {
					int v2 = colors.get(j);
					if (v1 == v2) {
						continue;
					}
					Color c2 = new Color(v2, true);

					if (Math.abs(c1.getBlue() - c2.getBlue()) < compareMargin) {
						if (Math.abs(c1.getRed() - c2.getRed()) < compareMargin) {
							if (Math.abs(c1.getGreen() - c2.getGreen()) < compareMargin) {
								int a1 = c1.getAlpha();
								int a2 = c2.getAlpha();
								if (Math.abs(a1 - a2) < compareMargin * 2) {
									colors.remove(j);
									// Removing j shifts later entries left, so j, and i when the
									// removed entry came before it, step back to stay on the same
									// colors.
									if (j > 0)
										j--;
									if (j < i && i > 0)
										i--;
								}
							}
						}
					}
				}

			}
			if (compareMargin > 255) {
				System.out.println("Too Many Colors!!!");
				break;
			}
		}
		System.out.println("Margin:" + compareMargin);
		System.out.println("Remaining Colors:" + colors.size());

		Color cl = new Color(255, 255, 255, 0);

		colors.add(new Integer(cl.getRGB()));
		int c_ints[] = new int[colors.size()];

		for (int i = 0; i < colors.size(); i++)
			c_ints[i] = colors.get(i).intValue();

		// Sorting compares signed ints, so colors with alpha 128 or more, whose top bit is set,
		// come first.
		Arrays.sort(c_ints);

		// First entry with alpha 0, present because of the transparent color added above;
		// transparent and unmatched pixels map here.
		int fullTranspIndex = 0;
		for (int i = 0; i < c_ints.length; i++) {
			Color color = new Color(c_ints[i], true);

			int alpha = color.getAlpha();
			if (alpha == 0) {
				fullTranspIndex = i;
				break;
			}
		}

		int size = c_ints.length;
		// bits is floor(log2(size)) + 1, clamped to 1..8, and the palette becomes 2^bits long: 5
		// colors give 3 bits and 8 entries, 255 give 8 bits and 256. Colors past 256 are dropped
		// by the copy loop.
		int bits = (int) (Math.log(size) / Math.log(2));
		bits++;

		if (bits > 8)
			bits = 8;
		if (bits < 1)
			bits = 1;

		size = (int) Math.pow(2, bits);

		byte[] r = new byte[size];
		byte[] g = new byte[size];
		byte[] b = new byte[size];
		byte[] a = new byte[size];
		int rgbs_color[] = new int[size];

		Color color;
		int count_colors = c_ints.length;
		for (int i = 0; (i < count_colors) && (i < size); i++) {
			color = new Color(c_ints[i], true);
			System.out.println(color + "-" + color.getAlpha());
			r[i] = (byte) color.getRed();
			g[i] = (byte) color.getGreen();
			b[i] = (byte) color.getBlue();
			a[i] = (byte) color.getAlpha();
			rgbs_color[i] = c_ints[i];
		}

		// Fill outstanding colors
		for (int i = count_colors; i < size; i++) {
			// Unused entries get gray and alpha equal to their index; pixel indexes stay below
			// count_colors, so none map here.
			r[i] = (byte) i;
			g[i] = (byte) i;
			b[i] = (byte) i;
			a[i] = (byte) i;
		}

		System.out.println("BITS:" + bits);
		System.out.println("Size:" + size);

		IndexColorModel model = new IndexColorModel(bits, size, r, g, b, a);
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, model);

		int indexes[] = new int[width * height];
		// These accept differences up to the final merge margin, one step wider than the merge
		// loop's strict test.
		int targetAlphaDifference = compareMargin * 2 + 1;
		int targetColorDifference = compareMargin + 1;
		Color c1, c2;
		int a1, a2;
		for (int i = 0; i < rgbs_pixels.length; i++) {
			indexes[i] = fullTranspIndex;
			// Runs of identical pixels reuse the previous index without searching.
			if ((i > 0) && (rgbs_pixels[i] == rgbs_pixels[i - 1])) {
				indexes[i] = indexes[i - 1];
			} else {

				c2 = new Color(rgbs_pixels[i], true);
				a2 = c2.getAlpha();
				// Every fully transparent pixel maps to the single transparent entry, whatever its
				// RGB.
				if (a2 == 0) {
					indexes[i] = fullTranspIndex;
					continue;
				}

				boolean found = false;
				for (int j = 0; (j < count_colors) && j < rgbs_color.length; j++)
					if (rgbs_color[j] == rgbs_pixels[i]) {
						indexes[i] = j;
						found = true;
						break;
					}

				// No exact match, take the first visible palette color within the margin
				if (!found)
					for (int j = 0; (j < count_colors) && j < rgbs_color.length; j++) {
						c1 = new Color(rgbs_color[j], true);
						a1 = c1.getAlpha();
						if ((Math.abs(a1 - a2) < targetAlphaDifference)
								&& (Math.abs(c1.getBlue() - c2.getBlue()) < targetColorDifference)
								&& (Math.abs(c1.getRed() - c2.getRed()) < targetColorDifference)
								&& (Math.abs(c1.getGreen() - c2.getGreen()) < targetColorDifference)
								&& (a1 > 0)) {
							indexes[i] = j;
							break;
						}
					}

			}
		}

		// setSamples fills row by row, the same layout getRGB used for rgbs_pixels.
		result.getRaster().setSamples(0, 0, width, height, 0, indexes);

		// Write with PNG encoder and read again
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The returned image is what ImageIO decodes from the PNG bytes, so its type and color
			// model are the reader's; if writing or reading throws, the trace is printed and the
			// in-memory indexed image is returned.
			ImageIO.write(result, "png", out);
			result = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Decodes encoded image bytes, returning null when no ImageIO reader recognizes them or
	 * reading fails; errors are printed, not thrown. A null array throws from the
	 * ByteArrayInputStream constructor.
	 */
	public static BufferedImage getImage(byte[] data) {

		BufferedImage out = null;
		try {
			InputStream in = new BufferedInputStream(new ByteArrayInputStream(data));
			// This turns off ImageIO's disk cache for the whole process, not just this call.
			ImageIO.setUseCache(false);
			try {
				out = ImageIO.read(in);

			} catch (IOException e) {
				e.printStackTrace();
			}

			in.close();
			in = null;

			if (out != null)
				out.flush();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return out;
	}

	/**
	 * Copies the pixels into a fresh compatible raster and wraps it with the same color model and
	 * premultiplied flag, so edits to the copy leave the source untouched; image properties are
	 * not carried over.
	 */
	public static BufferedImage clone(BufferedImage image) {
		WritableRaster raster = image.copyData(image.getRaster().createCompatibleWritableRaster(image.getWidth(),
				image.getHeight()));
		BufferedImage copy = new BufferedImage(image.getColorModel(), raster, image.isAlphaPremultiplied(), null);
		return copy;
	}

	/**
	 * Returns a new ARGB image with a translucent filled oval, the source drawn over it, then a
	 * 3-pixel outline oval in the same color. The fill must come before the image so the image
	 * covers it, and the outline last so it stays on top.
	 */
	public static BufferedImage mark(Image image) {

		BufferedImage newIM = new BufferedImage(image.getWidth(null), image.getHeight(null),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = newIM.createGraphics();
		g2d.setColor(new Color(248, 252, 9, 175));
		g2d.fillOval(0, 0, image.getWidth(null), image.getHeight(null));
		g2d.drawImage(image, 0, 0, null);
		g2d.setStroke(new BasicStroke(3F));
		g2d.drawOval(0, 0, image.getWidth(null), image.getHeight(null));
		return newIM;
	}

	/**
	 * Redraws onto a TYPE_BYTE_INDEXED image with Java's default palette, letting Java2D map the
	 * colors; unlike convertToIndex, the palette is not fitted to the image.
	 */
	public static BufferedImage imageToByteIndexed(BufferedImage im) {

		BufferedImage result = new BufferedImage(im.getWidth(), im.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);
		result.getGraphics().drawImage(im, 0, 0, null);
		return result;
	}
}
