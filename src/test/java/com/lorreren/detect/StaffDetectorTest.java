package com.lorreren.detect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorreren.SheetMusic;
import com.lorreren.common.ImageAdjuster;

import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Staff detection on a page image, with the calls and figures Converter.detectStaffs uses. */
class StaffDetectorTest {

	/** The pixels as Converter hands them over: each ARGB value shifted right by 16. */
	private static int[] red(BufferedImage img) {
		int w = img.getWidth(), h = img.getHeight();
		int[] rgb = ImageAdjuster.getRGB(img, 0, 0, w, h, new int[w * h]);
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = rgb[i] >> 16;
		}
		return rgb;
	}

	@Test
	void findsEachStaffAndTheTopStaffOfEachSystem() {
		int w = SheetMusic.WIDTH, h = SheetMusic.HEIGHT;
		StaffDetector sd = new StaffDetector(red(SheetMusic.page(true)), w, h, 120, 25);

		int average = sd.getAvarageRectangleHeight(120, 25);
		assertEquals(SheetMusic.STAFF_HEIGHT, average);
		Vector<Staff> staffs = sd.getDetectedStaffs(5 * average / 6, 5 * average / 2, 120, 25);
		sd.adjustStaffWidth(staffs, 200, w / 3);
		sd.adjustStaffHeight(staffs, 200);

		assertEquals(SheetMusic.STAFF_TOPS.length, staffs.size());
		for (int i = 0; i < staffs.size(); i++) {
			assertEquals(new Staff(SheetMusic.LEFT, SheetMusic.STAFF_TOPS[i], SheetMusic.RIGHT - SheetMusic.LEFT,
					SheetMusic.STAFF_HEIGHT), staffs.get(i));
		}
		Vector<Staff> groups = sd.filterGroupedStaffs(staffs, 50);
		assertEquals(3, groups.size());
		for (int i = 0; i < groups.size(); i++) {
			assertEquals(SheetMusic.STAFF_TOPS[2 * i], groups.get(i).y);
		}
		StaffDetector ungrouped = new StaffDetector(red(SheetMusic.page(false)), w, h, 120, 25);
		assertEquals(staffs.size(), ungrouped.filterGroupedStaffs(staffs, 50).size());
	}
}
