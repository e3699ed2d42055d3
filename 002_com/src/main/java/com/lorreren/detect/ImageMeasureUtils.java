/*
 * Reflows the detected measures of a score into line images and then into a single page.
 * createLines has divideMeasures group a measure range into lines of similar total width,
 * following repeat jumps. It then builds each line with getLineImage, which merges horizontally
 * adjacent measures into one rectangle and copies that rectangle from its page image through add.
 * drawLinesOnPage stacks the line images, with an optional image on top, into one grayscale page.
 * While it copies, getLineImage unpacks page images two pages ahead and packs those two pages
 * behind.
 */
package com.lorreren.detect;

import com.lorreren.common.ImagePanel;
import com.lorreren.common.Indicator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Vector;

public class ImageMeasureUtils {

	/**
	 * A line whose slots are all null yields no image and is skipped, so the returned array can be
	 * shorter than the line count.
	 */
	public BufferedImage[] createLines(Converter c, int measuresPerLine, int marginTop, int marginBottom, int firstMeasure, int lastMeasure, Vector<RepeatPanel.Repeat> repeats, ImagePanel view) {
		Measure[][] lines = divideMeasures(c, measuresPerLine, firstMeasure, lastMeasure, repeats);

		Vector<BufferedImage> images = new Vector<BufferedImage>();
		int marginLeftRight = 3;
		for (int l = 0; l < lines.length; l++) {

			Indicator.drawProgress("Preparing ...", (l*100) / lines.length, view);
			Measure[] measures = lines[l];
			BufferedImage b = getLineImage(c, measures, marginTop, marginBottom, marginLeftRight);

			if (b!=null) {
				images.add(b);
			}
		}

		return images.toArray(new BufferedImage[0]);
	}

	/**
	 * firstMeasure and lastMeasure are 1-based and inclusive, and lastMeasure is capped at the
	 * measure count; an empty range divides by zero and throws ArithmeticException.
	 */
	public Measure[][] divideMeasures(Converter c, int measures_line, int firstMeasure, int lastMeasure, Vector<RepeatPanel.Repeat> repeats) {
		lastMeasure = Math.min(lastMeasure, c.getMeasures().size());
		System.out.println("m" + firstMeasure + "-" + lastMeasure);
		List<Measure> measures = c.getMeasures().subList(firstMeasure-1, lastMeasure);
		System.out.println("Measure Count9:"+measures.size());
		int avgWidth = 0, maxWidth = 0, minWidth = 100000, totalWidth = 0;
		for (Measure m : measures) {
			maxWidth = Math.max(maxWidth, (int)m.getWidth());
			minWidth = Math.min(minWidth, (int)m.getWidth());
			totalWidth += m.getWidth();
		}
		avgWidth = totalWidth/measures.size();
		// For example, 4 measures per line at an average width of 200 gives a target of 880, and a
		// narrowest width of 150 gives 880/150+1 = 6 slots per line.
		int targetLineWidth = (int) (measures_line * avgWidth * 1.1);

		int max_measures = targetLineWidth / minWidth + 1;
		Measure[][] result_t = new Measure[(int) Math.round(measures.size())][max_measures];
		int l = 0;
		int m_l = 0;
		int lineWidth = 0 ;
		// Repeats are matched only in vector order, so a later repeat is checked only after the
		// earlier ones have fired.
		int repeatIndex = 0;
		for (int m = 0; m < measures.size(); m++) {
			// A measure opens a new line only when the current line is non-empty and would pass
			// the target, so an over-wide measure still gets a line of its own.
			if (m_l > 0 && lineWidth+measures.get(m).getWidth() > targetLineWidth) {
				l++;
				m_l = 0;
				lineWidth = 0;
			}

			result_t[l][m_l] = measures.get(m);
			m_l++;
			lineWidth += measures.get(m).getWidth();

			// When this measure starts a repeat, the loop jumps so that the repeat's "to" measure
			// (1-based) comes next; subtracting firstMeasure maps the number to a sublist index and
			// the extra -1 offsets the loop's m++.
			if (repeatIndex < repeats.size() && repeats.get(repeatIndex).from.number == m + firstMeasure) {
				m = repeats.get(repeatIndex).to.number - firstMeasure - 1;
				repeatIndex++;
			}
		}
		// Only the rows actually filled are kept; unused slots stay null.
		Measure[][] result = new Measure[l+1][max_measures];
		for (int n = 0; n < result.length; n++) {
			result[n] = result_t[n];
		}
		return result;
	}

	/**
	 * [[m1, m2, m3],
	 *  [m1, m2, m3],
	 *  [m1, m2]
	 *    null, null]]
	 *    
	 * @return for each line, the ratio of the given width to the line's total measure width.
	 */
	public double[] calculateLineRatio(Measure[][] lines, int width) {

		// Null slots are skipped, and an all-null line sums to 0, giving Infinity; a width of 1000
		// over measures of 300 and 200 gives 2.0.
		double[] ratio = new double[lines.length];

		for (int l = 0; l < lines.length; l++) {
			int normal = 0;

			for (int m = 0; m < lines[l].length; m++) {
				if (lines[l][m] != null) normal += lines[l][m].getWidth();
			}

			ratio[l] = width / (double) normal;
			System.out.println("Ration"+l+":"+ratio[l]);
		}

		return ratio;
	}

	/**
	 * Returns the vertical distance from the staff containing the measure to the last part that
	 * follows it in the page's part list before the next entry that is also a staff. With parts
	 * [S1, P1, P2, S2] and the measure in S1, the result is P2.y - S1.y. It returns 0 with no
	 * intersecting staff or when the next entry is already a staff.
	 */
	public int getMultiStaffMargin(Converter c, Measure measure) {
		if (measure==null) return 0;

		Vector<Staff>[] staffs = c.getStaffs();
		Staff staff=null;
		int pageIndex = measure.getPageImageNumber()-1;
		for (Staff s : staffs[measure.getPageImageNumber()-1]) {
			if (s.intersects(measure)) staff=s;
		}

		Vector<Staff> partsPage = c.getParts()[pageIndex];
		Vector<Staff> staffsPage = staffs[pageIndex];
		int startIndex = partsPage.indexOf(staff)+1;
		Staff lastPart = staff;
		for (int i=startIndex; i<partsPage.size(); i++) {
			if (staffsPage.contains(partsPage.get(i))) {
				System.out.println("Part Count:"+(i-startIndex+1)+" at "+partsPage.get(i).y);
				break;
			}
			lastPart = partsPage.get(i);
		}

		if (lastPart!=null && staff!=null) {
			int result = lastPart.y-staff.y;
			System.out.println("Parts Margin:"+result);
			return result;
		}
		else return 0;
	}

	/**
	 * Generates the image of a line of measures. This image should be as small as possible. 
	 */
	public BufferedImage getLineImage(Converter c, Measure[] measures, int topMargin, int bottomM, int leftRightMargin) {

		int x = 0;
		Rectangle area = null;
		int pageNumber = 0;
		int bottomMargin=0;
		int leftMargin = 17;
		// Starting at 1000, a first measure left of x=1000 is widened 17 pixels leftward; after
		// that, a measure gets this margin only when it lies left of the previous start.
		int lastX = 1000;

		int h = 0, w = 0;
		for (int m = 0; m < measures.length; m++) {
			if (measures[m] != null) {
				h = Math.max(h, (int)measures[m].getHeight() + topMargin + bottomM + getMultiStaffMargin(c, measures[m]));
				w += measures[m].getWidth();
			}
		}
		// A line with no non-null measure returns null, which createLines drops.
		if (h==0) {
			System.out.println("Test");
			return null;
		}
		w += measures.length / 2;
		BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		Graphics g = result.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		int result_lastX = 0;

		System.out.println("Line:");
		for (int m = 0; m < measures.length; m++) {
			if (measures[m] != null) System.out.println("M:"+measures[m].getNumber());

			if (measures[m] != null) {
				if (area == null) {
					System.out.println("1");
					area = (Rectangle)measures[m].clone();

					//a measure further left than the previous one gets a left margin
					if (area.x < lastX) {
						area.x -= leftMargin;
						area.width += leftMargin;
					}
					lastX = area.x;
					pageNumber = measures[m].getPageImageNumber();
					bottomMargin = bottomM + getMultiStaffMargin(c, measures[m]);
				}
				else if (measures[m] != null && (area.getMaxX()+1) == measures[m].getMinX()) {
					System.out.println("2a");
					Rectangle add = (Rectangle)measures[m].clone();

					if (add.x < lastX) {
						add.x -= leftMargin;
						add.width = leftMargin;
					}
					lastX = area.x;
					area = area.union(add);

					pageNumber = measures[m].getPageImageNumber();
					bottomMargin = bottomM + getMultiStaffMargin(c, measures[m]);
				}
				else {
					System.out.println("2c");
					result_lastX = add(c, area, result, pageNumber, topMargin, bottomMargin, leftRightMargin, result_lastX);

					area = (Rectangle)measures[m].clone();

					if (area.x < lastX) {
						area.x += -leftMargin;
						area.width += leftMargin;
					}
					lastX = area.x;

					pageNumber = measures[m].getPageImageNumber();
					bottomMargin = bottomM + getMultiStaffMargin(c, measures[m]);

					//pack and unpack
					final PageImage next = c.getPageImage(pageNumber+2);
					new Thread() {
						public void run() {
							if (next!=null) next.unpack();
						};
					}.start();
					PageImage previous = c.getPageImage(pageNumber-2);
					if (previous!=null) previous.pack();
				}
			}

			// The last slot flushes the pending area even when that slot itself is null.
			if (m+1 == measures.length && area != null) {
				result_lastX = add(c, area, result, pageNumber, topMargin, bottomMargin, leftRightMargin, result_lastX);

				area = null;
			}
		}
		return result;
	}

	/**
	 * Copies the area into result at lastX - leftRightMargin, after extending it up by topMargin,
	 * down by bottomMargin and right by leftRightMargin and clipping it to the page, so
	 * consecutive pieces overlap by that margin. For example, lastX 0, margin 3 and a 400-wide
	 * piece draw at -3 and return 397.
	 */
	public int add(Converter c, Rectangle area, BufferedImage result, int pageNumber, int topMargin, int bottomMargin, int leftRightMargin, int lastX) {

		BufferedImage page = c.getPageImage(pageNumber).getPage(false);
		Rectangle subarea = new Rectangle(area.x, area.y-topMargin, area.width+leftRightMargin, area.height+topMargin+bottomMargin);
		subarea = subarea.intersection(new Rectangle(0, 0, page.getWidth(), page.getHeight()));
		int resultWidth = subarea.width;

		// A piece that would run past the right edge is drawn into the remaining width, which
		// squeezes it horizontally.
		if (result.getWidth()<lastX-leftRightMargin+subarea.width) {
			System.out.println("Over the edge:"+result.getWidth()+"<"+lastX+"-"+leftRightMargin+"+"+subarea.width);
			resultWidth = result.getWidth()-lastX+leftRightMargin;
		}

		Image msr = page.getSubimage(subarea.x, subarea.y, subarea.width, subarea.height);
		result.getGraphics().drawImage(msr, lastX-leftRightMargin, 0, resultWidth, subarea.height, null);

		return lastX + subarea.width-leftRightMargin;
	}

	/**
	 * Stacks lines from the top inside a 10-pixel border, stopping at the first null entry, and
	 * returns null when no line comes before it.
	 */
	public BufferedImage drawLinesOnPage(BufferedImage[] lines, BufferedImage topImage) {

		int width = 0, height = 0;
		for (BufferedImage im : lines) {
			if (im == null) break;

			width = Math.max(width, im.getWidth());
			height += im.getHeight(); 
		}

		if (width==0 && height==0) return null;

		if (topImage!=null) height += topImage.getHeight();

		int margin = 10;
		BufferedImage result = new BufferedImage(2 * margin + width, 2 * margin + height, BufferedImage.TYPE_BYTE_GRAY);
		Graphics g = result.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, result.getWidth(), result.getHeight());

		int y = margin;
		int x = margin;
		
		if (topImage!=null) {						//draw top image
			int w = topImage.getWidth();
			// An image wider than 65% of the widest line is stretched to the full width, and a
			// narrower one keeps its size: with a widest line of 1000, a 700-wide image becomes
			// 1000 while a 600-wide one stays 600.
			if (w>0.65*width) w = width;
			int h = topImage.getHeight();
			result.getGraphics().drawImage(topImage, x, y, w, h, null);
			y += h;
		}

		for (BufferedImage im : lines) {
			if (im == null) break;

			int w = im.getWidth();
			if (w>0.65*width) w = width;
			int h = im.getHeight();
			result.getGraphics().drawImage(im, x, y, w, h, null);
			y += h;
		}

		return result;
	}

	/**
	 * Each of the three width helpers computes every statistic and returns one of them, and each
	 * throws ArithmeticException on an empty vector because it divides by the vector's size.
	 */
	public int getAvarageWidth(Vector<Measure> measures) {
		int avgWidth = 0, maxWidth = 0, minWidth = 100000, totalWidth = 0;
		for (Measure m : measures) {
			maxWidth = Math.max(maxWidth, (int)m.getWidth());
			minWidth = Math.min(minWidth, (int)m.getWidth());
			totalWidth += m.getWidth();
		}
		avgWidth = totalWidth/measures.size();
		return avgWidth;
	}
	
	public int getMaxWidth(Vector<Measure> measures) {
		int avgWidth = 0, maxWidth = 0, minWidth = 100000, totalWidth = 0;
		for (Measure m : measures) {
			maxWidth = Math.max(maxWidth, (int)m.getWidth());
			minWidth = Math.min(minWidth, (int)m.getWidth());
			totalWidth += m.getWidth();
		}
		avgWidth = totalWidth/measures.size();
		return maxWidth;
	}
	
	public int getMinWidth(Vector<Measure> measures) {
		int avgWidth = 0, maxWidth = 0, minWidth = 100000, totalWidth = 0;
		for (Measure m : measures) {
			maxWidth = Math.max(maxWidth, (int)m.getWidth());
			minWidth = Math.min(minWidth, (int)m.getWidth());
			totalWidth += m.getWidth();
		}
		avgWidth = totalWidth/measures.size();
		return minWidth;
	}
}
