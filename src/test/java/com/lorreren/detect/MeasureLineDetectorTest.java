package com.lorreren.detect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorreren.SheetMusic;

import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Bar-line detection in one staff, with the steps and figures Converter.detectMeasureLines uses. */
class MeasureLineDetectorTest {

	@Test
	void findsTheBarLinesAndDropsTheNoteStems() {
		Rectangle staff = new Rectangle(SheetMusic.LEFT, SheetMusic.STAFF_TOPS[0], SheetMusic.RIGHT - SheetMusic.LEFT,
				SheetMusic.STAFF_HEIGHT);
		MeasureLineDetector md = new MeasureLineDetector(SheetMusic.page(true), staff, 200);
		md.filterLinesOnWidth(6, md.getAvarageColor() - 20);
		md.detectLinesOnColor(180);
		md.removeNoteLines(staff.height / 4 + 1, 200);
		md.removeSmallDistanceLines(md.getAvarageDistanceLines() * 3 / 8);

		Vector<Line2D> lines = md.getLinesVector();
		assertEquals(SheetMusic.BARS.length, lines.size());
		for (int i = 0; i < lines.size(); i++) {
			assertEquals(SheetMusic.BARS[i], lines.get(i).getX1(), 1);
		}
	}
}
