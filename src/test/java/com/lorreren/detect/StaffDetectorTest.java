package com.lorreren.detect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorreren.SheetMusic;
import com.lorreren.common.ImageAdjuster;

import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Staff detection on a page image, with the calls and figures Converter.detectStaffs uses. */
class StaffDetectorTest {

	@Test
	void findsEachStaffAndTheTopStaffOfEachSystem() {
		BufferedImage img = SheetMusic.page();
		int w = img.getWidth(), h = img.getHeight();
		int[] rgb = ImageAdjuster.getRGB(img, 0, 0, w, h, new int[w * h]);
		int[] red = new int[rgb.length];
		for (int i = 0; i < rgb.length; i++) {
			red[i] = rgb[i] >> 16;
		}
		StaffDetector sd = new StaffDetector(red, w, h, 120, 25);

		int average = sd.getAvarageRectangleHeight(120, 25);
		assertEquals(SheetMusic.STAFF_HEIGHT, average);
		Vector<Staff> staffs = sd.getDetectedStaffs(5 * average / 6, 5 * average / 2, 120, 25);
		sd.adjustStaffWidth(staffs, 200, w / 3);
		sd.adjustStaffHeight(staffs, 200);

		assertEquals(4, staffs.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(new Staff(SheetMusic.LEFT, SheetMusic.STAFF_TOPS[i], SheetMusic.RIGHT - SheetMusic.LEFT,
					SheetMusic.STAFF_HEIGHT), staffs.get(i));
		}
		Vector<Staff> groups = sd.filterGroupedStaffs(staffs, 50);
		assertEquals(2, groups.size());
		assertEquals(SheetMusic.STAFF_TOPS[0], groups.get(0).y);
		assertEquals(SheetMusic.STAFF_TOPS[2], groups.get(1).y);
	}
}
