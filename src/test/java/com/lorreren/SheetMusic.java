package com.lorreren;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import com.brinemex.pdfone.PdfPage;
import com.brinemex.pdfone.PdfPoint;

/**
 * Test data: a page of sheet music drawn in black on white, at the size LorreRen renders a PDF page (2500 px high):
 * three systems of two staffs, each staff with bar lines and notes; the staffs of a system are joined by a line
 * at their left end unless the page is drawn ungrouped. As a picture, or as vector graphics on a PDF page (as
 * music notation programs write them; LorreRen then skips the skew correction of scanned pages).
 */
public class SheetMusic {

	public static final int WIDTH = 1768, HEIGHT = 2500;
	/** Staff lines: 5 lines SPACE apart, 3 px thick, from LEFT to RIGHT. */
	public static final int SPACE = 20, LEFT = 150, RIGHT = 1620, STAFF_HEIGHT = 4 * SPACE + 3;
	public static final int[] STAFF_TOPS = { 300, 500, 900, 1100, 1500, 1700 };
	/** Bar lines inside each staff (besides the ones at LEFT and RIGHT): four measures a staff. */
	public static final int[] BARS = { 517, 885, 1252 };

	public static BufferedImage page(boolean grouped) {
		BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.setColor(Color.BLACK);
		draw(grouped, g::fillRect, g::fillOval);
		g.dispose();
		return img;
	}

	/** The same page as vector graphics on a PDF page of WIDTH x HEIGHT pixels (measurement unit 0). */
	public static PdfPage page(PdfPage page, boolean grouped) {
		draw(grouped, (x, y, w, h) -> {
			try {
				page.drawRect(x, y, w, h, true, false);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, (x, y, w, h) -> {
			try {
				page.drawEllipse(new PdfPoint(x, y), new PdfPoint(x + w, y + h), true, false);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return page;
	}

	interface Shape {
		void fill(int x, int y, int w, int h);
	}

	static void draw(boolean grouped, Shape rect, Shape oval) {
		for (int s = 0; s < STAFF_TOPS.length; s++) {
			int top = STAFF_TOPS[s];
			for (int l = 0; l < 5; l++) {
				rect.fill(LEFT, top + l * SPACE, RIGHT - LEFT, 3);
			}
			rect.fill(LEFT, top, 4, STAFF_HEIGHT);
			rect.fill(RIGHT - 4, top, 4, STAFF_HEIGHT);
			for (int bar : BARS) {
				rect.fill(bar, top, 4, STAFF_HEIGHT);
			}
			// four notes a measure: a head on a line or in a space, its stem going up 3.5 spaces
			for (int m = 0; m <= BARS.length; m++) {
				int from = m == 0 ? LEFT : BARS[m - 1];
				int to = m == BARS.length ? RIGHT : BARS[m];
				for (int n = 0; n < 4; n++) {
					int x = from + 40 + n * (to - from - 60) / 4;
					int y = top + ((s + m + 3 * n) % 9) * SPACE / 2;
					oval.fill(x, y - 8, 24, 17);
					rect.fill(x + 21, y - 7 * SPACE / 2, 3, 7 * SPACE / 2);
				}
			}
			if (grouped && s % 2 == 0) {
				rect.fill(LEFT, top, 4, STAFF_TOPS[s + 1] + STAFF_HEIGHT - top);
			}
		}
	}
}
