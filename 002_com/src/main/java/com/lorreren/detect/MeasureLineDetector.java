/*
 * Looks for vertical bar lines inside a staff rectangle of a page image. The constructor clamps
 * the staff to the image, which changes the caller's Rectangle. It then reduces every column to
 * its average red value over the staff height, stored in the one-pixel-high strip results, where
 * columns at or above rbgColorMaximum_1 become white. filterLinesOnWidth whitens wide dark runs in
 * that strip, detectLinesOnColor turns the remaining dark columns into candidate lines in
 * linesVector, and removeNoteLines and removeSmallDistanceLines delete candidates using the source
 * image and line spacing. Filtering must run before detection, since detection reads only the
 * strip.
 */
package com.lorreren.detect;

import com.lorreren.common.ImageAdjuster;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

public class MeasureLineDetector{
	/**
	 * results holds one pixel per image column; only columns xLeft+1 to xRight-2 are written, the
	 * rest stay fully transparent and read as red 0.
	 */
	BufferedImage image;
	Rectangle staff;
	int rbgColorMaximum_1;
	BufferedImage results;
	Graphics2D resultsGraphics;
	
	/**
	 * Candidate lines, each running from yBottom to yTop at one column, kept in increasing x
	 * order; removed counts deletions so n-removed keeps pointing at the current element in
	 * removeNoteLines_Head.
	 */
	Vector<Line2D> linesVector;
	int removed = 0;
	
	int xLeft, xRight, yTop, yBottom;
	int height;
	int averageColorValue=0;
		
	public MeasureLineDetector(BufferedImage img, Rectangle staff, int rbgColorMaximum_1) {
		System.out.println("Measure Detector:"+img);
		this.image = img;
		this.staff = staff;
		this.rbgColorMaximum_1 = rbgColorMaximum_1;
		linesVector = new Vector<Line2D>();
		results = new BufferedImage(img.getWidth(), 1, BufferedImage.TYPE_INT_ARGB);
		resultsGraphics = (Graphics2D)results.getGraphics();
		staff.x=Math.max(staff.x, 0);
		// Clamping keeps every getRGB call inside the image: a staff at x -10 with width 500 on a
		// 400-pixel-wide image becomes x 0 with width 400.
		staff.width=Math.min(staff.width, image.getWidth()-staff.x);
		staff.y=Math.max(staff.y, 0);
		staff.height=Math.min(staff.height, image.getHeight()-staff.y);
		
		xLeft = staff.x; xRight = staff.x+staff.width; yTop = staff.y; yBottom = staff.y+staff.height;
		height=staff.height;
	
		calculateAvarageColumnColors();
	}

	/**
	 * Averages only the red channel with integer division: height 40 and red total 2000 give 50,
	 * stored as gray 50 when rbgColorMaximum_1 is 100 and as white when it is 50 or less.
	 */
	protected void calculateAvarageColumnColors() {
		int value=0;
		if(height == 0) return;
		int totalValue, w, h;
		int avarageTotal=0, avarageCount=0;
		for(w=xLeft+1;w<xRight-1;w++) {
			totalValue = 0;
			
			Color rbg2,avarage;
			for(h=yTop;h<yBottom;h++) {
				rbg2 = new Color(image.getRGB(w, h));
				totalValue += rbg2.getRed();
			}
			
			value = (int)(totalValue/height);
			avarage = new Color(value, value, value);
			avarageTotal += value;
			avarageCount++;
			if(value < rbgColorMaximum_1) {
				resultsGraphics.setColor(avarage);
				resultsGraphics.drawLine(w, 0, w, 0);
			} else {
				resultsGraphics.setColor(Color.white);
				resultsGraphics.drawLine(w, 0, w, 0);
			}
		}

		if(xRight-xLeft > staff.width/2) {
			staff.x=xLeft;
			staff.width = (xRight-xLeft);
		}
		// The overall average includes columns that were stored as white.
		this.averageColorValue = avarageTotal/avarageCount;
		
	}

	public int getAvarageColor() {
		System.out.println("Avarage Total:"+averageColorValue);
		return averageColorValue;
	}
	/**
	 * Scans the strip for runs of columns whose red is below color_maximum, measured when a
	 * lighter column ends them: a run from 100 to 111 ends at 112, width 12, and with
	 * maximumLineWidth 5 it is painted white, so wide dark areas are not taken for lines. A run
	 * still open at xRight is not checked.
	 */
	public void filterLinesOnWidth(int maximumLineWidth, int color_maximum) {
		int startLastLine=0, endLastLine=0;
		resultsGraphics.setColor(Color.white);
		
		boolean lastWhite = true;
		for(int w=xLeft;w<xRight;w++) {			
			Color color = new Color(results.getRGB(w, 0));
			if(color.getRed() < color_maximum) {
				if(lastWhite) {
					startLastLine = w;
				} else {
					endLastLine = w;
				}
				lastWhite=false;
			} else {
				if(lastWhite) {
					startLastLine=w;
				} else {
					endLastLine = w;
					int differenceWidth = endLastLine-startLastLine;
					
					if(maximumLineWidth < differenceWidth) {
						System.out.println("Line:"+maximumLineWidth+"<"+differenceWidth);
						resultsGraphics.drawRect(startLastLine, 0, differenceWidth, 1);
					}
				}
				lastWhite=true;
			}
		}
		
	}
	public int detectLinesOnColor(int rbgColorMaximum_2) {
		int startVectorSize = linesVector.size();
		resultsGraphics.setColor(Color.white);
		Color color;
		// Keeps 40 columns clear at each side; after a hit the loop jumps ahead, so the next
		// candidate is at least 11 columns further right, and lines are added left to right.
		for(int w=xLeft+40;w<xRight-40;w++) {
			color = new Color(results.getRGB(w, 0));
			if(color.getRed()<rbgColorMaximum_2&&color.getGreen()<rbgColorMaximum_2&&color.getBlue()<rbgColorMaximum_2) {
				linesVector.addElement(new Line2D.Double(w, yBottom, w, yTop));
				w+=10;
			}
		}
		// te weinig lijnen gevonden: opnieuw met een hogere kleurgrens
		if(linesVector.size()<startVectorSize+2&&rbgColorMaximum_2<200) {
			// Drops this round's lines before retrying with the threshold raised by 40; the return
			// value is the threshold finally used, for example 60 rising to 100 and then 140.
			linesVector.setSize(startVectorSize);
			rbgColorMaximum_2=detectLinesOnColor(rbgColorMaximum_2+40);
		}
		System.out.println("Lines 1:"+linesVector.size());
		return rbgColorMaximum_2;
	}
	public void removeNoteLines(int noteHeadWidth, int rbgColorMaximum) {
		removeNoteLines_Flag(rbgColorMaximum); // eerst nog alle lijnen eruit die eindigen in een vlag
		removeNoteLines_Head(rbgColorMaximum, noteHeadWidth); // dan deze die bij een noothoofd horen
	}
	/**
	 * Treats the values read along each line as rows of three pixels and counts light rows, with
	 * all three red values above rbgColorMaximum, after the first dark row. The longest gap is
	 * recorded only when a dark row closes it. With height 100 a closed gap of 10 rows gives 0.10
	 * and removes the line; so do 16 light rows in total.
	 */
	public void removeNoteLines_Flag(int rbgColorMaximum) {
		int aantal = linesVector.size();
		int removed = 0;
		Line2D line;
		int x, y;
		for(int n=0;n<aantal;n++) {
			// Indexing with n-removed follows the vector as elements are deleted inside the loop.
			line=(Line2D)linesVector.get(n-removed);
			int height = (int)Math.abs(line.getY2()-line.getY1());
			y = (int)Math.min(line.getY1(), line.getY2());
			x = (int)line.getX1();
			int[] rbgs = ImageAdjuster.getRGB(image, x, y, 3, height, new int[height*3]);
			int totalWhitePixels = 0, currentWhitePixels=0, maxWhitePixels=0;
			boolean blackProcessed = false;
			for(int i=0;i<rbgs.length;i+=3) {
				if(new Color(rbgs[i]).getRed()>rbgColorMaximum && new Color(rbgs[i+1]).getRed()>rbgColorMaximum && new Color(rbgs[i+2]).getRed()>rbgColorMaximum) {
					if(blackProcessed) {
						currentWhitePixels++;
						totalWhitePixels++;
					}
				} else {
					maxWhitePixels=Math.max(maxWhitePixels, currentWhitePixels);
					currentWhitePixels=0;
					blackProcessed=true;
				}
			}
			
			// Verhouding van de grootste en van alle witte onderbrekingen ten opzichte van de lengte van de lijn.
			double r1 = (double)maxWhitePixels/(double)height;
			double r2 = (double)totalWhitePixels/(double)height;
			System.out.println("ration of "+n+":"+maxWhitePixels+"/"+height+"="+r1);
			if(r1>0.08 || r2 > 0.15) {
				linesVector.removeElementAt(n-removed);
				removed++;
			}
		}
		
	}
	/**
	 * Follows each line up and down from its ends, at most three areaW beyond them, until a row of
	 * five pixels centred on it is light. A line then reaching more than a quarter of the staff
	 * height above yTop is removed; otherwise bands areaW wide on each side are searched for a
	 * note head.
	 */
	public void removeNoteLines_Head(int rbgColorMaximum, int areaW) {
		int x_point;
		int aantal = linesVector.size();

		for(int n=0;n<aantal;n++) {
			
			int y1 = (int)linesVector.get(n-removed).getP1().getY();
			int y2 = (int)linesVector.get(n-removed).getP2().getY();
			x_point = (int)linesVector.get(n-removed).getP1().getX();

			
			int topY=Math.min(y1, y2);
			int bottomY=Math.max(y1,y2);
			int max_y, min_y;

			min_y = Math.max(topY-areaW*3, 0);
			// Lines start at least 40 columns inside a staff clamped to the image, so x_point-2
			// and x_point+2 stay inside it.
			for(int y=topY;min_y<y;y--) {
				Color rbg1 = new Color(image.getRGB(x_point, y));
				Color rbg2 = new Color(image.getRGB(x_point+1, y));
				Color rbg3 = new Color(image.getRGB(x_point+2, y));
				Color rbg0 = new Color(image.getRGB(x_point-1, y));
				Color rbg4 = new Color(image.getRGB(x_point-2, y));
				if(rbg0.getRed()>=rbgColorMaximum && 
				   rbg1.getRed()>=rbgColorMaximum &&
				   rbg2.getRed()>=rbgColorMaximum &&
				   rbg3.getRed()>=rbgColorMaximum &&
				   rbg4.getRed()>=rbgColorMaximum) {
					break;
				}
				topY=Math.max(0, y-areaW/2+2);
			}
			
			max_y = Math.min(bottomY+areaW*3, image.getHeight());
			for(int y=bottomY;max_y>y;y++) {
				Color  rbg1 = new Color(image.getRGB(x_point, y));
				Color  rbg2 = new Color(image.getRGB(x_point+1, y));
				Color  rbg3 = new Color(image.getRGB(x_point+2, y));
				Color  rbg0 = new Color(image.getRGB(x_point-1, y));
				Color  rbg4 = new Color(image.getRGB(x_point-2, y));
				if(rbg0.getRed()>=rbgColorMaximum &&
				   rbg1.getRed()>=rbgColorMaximum &&
				   rbg2.getRed()>=rbgColorMaximum &&
				   rbg3.getRed()>=rbgColorMaximum &&
				   rbg4.getRed()>=rbgColorMaximum) {
					break;
				}
				bottomY=Math.min(image.getHeight(), y+areaW/2-2);
			}
			
			boolean remove = false;
			int length = Math.abs(yTop-topY);
			if(length > staff.getHeight()*0.25) {
				// de lijn loopt te ver boven de notenbalk door
				linesVector.removeElementAt(n-removed);
				removed++;
	
			} else { // controleer ook de kop
	
			// A row counts toward a head when blackOnLine times 1.8 exceeds the band width; with
			// areaW 12 that takes 7 dark pixels out of 12. A head needs more than areaW/2 such
			// rows, here 7 or more, and a run is judged only when a lighter row ends it.
			int x1 = Math.max(0,x_point-areaW);
			int maxHeight = areaW/2;
			int blackOnLine, kopHeight = 0;
			for(int y=topY;y<bottomY;y++) {
				blackOnLine=0; // kijk of er rondom de lijn zwart is! Als dat zo is, dan is het een kop.
				for(int x=x1;x<x_point;x++) { // bereken aantal zwarte pixels van begin nootkop tot de lijn
					Color rbg1 = new Color(image.getRGB(x, y));
					if(rbg1.getRed()<rbgColorMaximum) {
						blackOnLine++;
					}
				}
				// tel de rij als kop als meer dan ongeveer 55% ervan zwart is
				if(blackOnLine*1.80 > (x_point-x1)) {
					kopHeight++;

				} else {
					if(kopHeight > maxHeight) {
						remove=true;
						break;
					}
					kopHeight=0;
				}
			}
			kopHeight = 0;
			int x2 = Math.min(image.getWidth(),x_point+areaW);
			for(int y=topY;y<bottomY;y++) {
				blackOnLine=0; // kijk of er rondom de lijn zwart is! Als dat zo is, dan is het een kop.
				for(int x=x_point;x<x2;x++) {
					Color rbg1 = new Color(image.getRGB(x, y));
					if(rbg1.getRed()<rbgColorMaximum) {
						blackOnLine++;
						
					}
				}
				if(blackOnLine*1.80 > (x2-x_point)) {
					kopHeight++;

				} else {
					if(kopHeight > maxHeight) {
						remove=true;
						break;
					}
					kopHeight=0;
				}
			}
			
			// verwijder de lijn als er links of rechts een nootkop naast staat
			if(remove) {
				linesVector.removeElementAt(n-removed);
				removed++;
			}
			}
		}

	}

	/**
	 * Spacing if the lines were spread evenly: 800 pixels with 3 lines gives 800/4 = 200.
	 */
	public int getAvarageDistanceLines() {
		int avarage = (xRight - xLeft)/(linesVector.size()+1);
		return avarage;
	}

	/**
	 * A gap below minimumWidth removes one of its two lines. Line n-1 goes when n is at least 2
	 * and either its gap before is no larger than the gap after, or n is the final gap. Otherwise
	 * line n goes, if it exists. Distances are recomputed and the same index is checked again.
	 * Lines at 100, 110 and 300 on 0 to 500 give gaps 100, 10, 190 and 200; with minimum 50, gap 1
	 * removes the line at 110.
	 */
	public void removeSmallDistanceLines(int minimumWidth) {
		int[] distances = calculateDistances();
		for(int n=0;n<distances.length;n++) {
			System.out.println(n+"-"+distances[n]+"<>"+minimumWidth);
			if(distances[n] < minimumWidth) {
				if(					   (n-1>0&&n+1<distances.length&&distances[n-1]<=distances[n+1]) 
						|| 
						(n-1>0&&n+1>=distances.length)		
								
						) {  
					System.out.println("deleted before");
					linesVector.removeElementAt(n-1);
					distances = calculateDistances();
					n--;
				} else {
					System.out.println("deleted after");
					if(n<linesVector.size()) {
						linesVector.removeElementAt(n);
						distances = calculateDistances();
						n--;
					}
				}
			}
		}
	}
	
	/**
	 * Returns one more entry than there are lines: entry n is the gap from the previous line, or
	 * from xLeft, to line n, and the last entry is the gap from the last line to xRight. It relies
	 * on lines being in increasing x order.
	 */
	private int[] calculateDistances() {
		int[] distances = new int[linesVector.size()+1];
		int lastX = xLeft;
		Point2D p;
		int linesCount = linesVector.size();
		System.out.println("lines:"+linesCount);
		for(int n=0;n<linesCount;n++) {
			p = (Point2D)linesVector.get(n).getP1();
			distances[n] = (int)p.getX()-lastX;
			lastX = (int)p.getX();
			System.out.println("DISTANCE of:"+p.getX());
			System.out.println("DISTANCE:"+distances[n]);
		}
		distances[linesVector.size()]=(xRight-lastX);
		System.out.println("DISTANCE of:"+xRight);
		System.out.println("DISTANCE:"+distances[linesVector.size()]);

		return distances;
	}
	public Vector<Line2D> getLinesVector() {
		return linesVector;
	}
	
}
