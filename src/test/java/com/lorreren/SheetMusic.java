package com.lorreren;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/** Test data: a page of sheet music drawn in black on white (systems of two joined staffs, bar lines, notes). */
public class SheetMusic {

	public static final int WIDTH = 1000, HEIGHT = 1400;
	/** Staff lines: 5 lines SPACE apart, 2 px thick, from LEFT to RIGHT; a staff is 4*SPACE+2 high. */
	public static final int SPACE = 16, LEFT = 80, RIGHT = 920, STAFF_HEIGHT = 4 * SPACE + 2;
	/** The tops of the staffs; staffs 0+1 and 2+3 form systems joined by a line at LEFT. */
	public static final int[] STAFF_TOPS = { 150, 300, 600, 750 };
	/** Bar lines inside each staff (besides the ones at LEFT and RIGHT). */
	public static final int[] BARS = { 290, 500, 710 };

	public static BufferedImage page() {
		BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.setColor(Color.BLACK);
		for (int s = 0; s < STAFF_TOPS.length; s++) {
			int top = STAFF_TOPS[s];
			for (int l = 0; l < 5; l++) {
				g.fillRect(LEFT, top + l * SPACE, RIGHT - LEFT, 2);
			}
			g.fillRect(LEFT, top, 3, STAFF_HEIGHT);
			g.fillRect(RIGHT - 3, top, 3, STAFF_HEIGHT);
			for (int bar : BARS) {
				g.fillRect(bar, top, 3, STAFF_HEIGHT);
			}
			// four notes per bar: a head on a line or a space, its stem going up 3.5 spaces
			for (int x = LEFT + 40; x < RIGHT - 30; x += 52) {
				if (Math.abs(x - 290) < 30 || Math.abs(x - 500) < 30 || Math.abs(x - 710) < 30) {
					continue;
				}
				int y = top + ((x / 52) % 7) * SPACE / 2 + 10;
				g.fillOval(x, y - 6, 18, 13);
				g.fillRect(x + 16, y - 7 * SPACE / 2, 2, 7 * SPACE / 2);
			}
			if (s % 2 == 0) {
				g.fillRect(LEFT, top, 3, STAFF_TOPS[s + 1] + STAFF_HEIGHT - top);
			}
		}
		g.dispose();
		return img;
	}
}
