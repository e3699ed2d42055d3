package com.lorreren.detect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Finds the staffs on a page image. A "line row" is a pixel row holding a long horizontal run of
 * dark pixels (a staff line); line rows no more than maxPixelSpace apart form a rectangle, and a
 * rectangle of staff height is a staff.
 * 
 * The pixels come as the red values of the page (gray, so red is the brightness), one int per
 * pixel row after row; only the low byte of each value counts. A pixel is dark when its value is
 * below the colour maximum, which each call names (the one given to the constructor is the
 * detection's first).
 */
public class StaffDetector {

	/** Light pixels a run may bridge (anti-aliasing, a scan's breaks in a line). */
	static final int RUN_GAP = 2;

	private final int[] values;
	private final int width;
	private final int height;
	private final int maxPixelSpace;
	/** A line row has a dark run of at least this length. */
	private final int minLineLength;

	/** For each colour maximum: per row {start, end} of the longest dark run; null = not computed yet. */
	private final Map<Integer, int[][]> runs = new HashMap<Integer, int[][]>();

	public StaffDetector(int[] redValues, int width, int height, int colorMax, int maxPixelSpace) {
		this.values = redValues;
		this.width = width;
		this.height = height;
		this.maxPixelSpace = maxPixelSpace;
		this.minLineLength = Math.max(1, width / 6);
	}

	/**
	 * The longest dark run of row y at the colour maximum: {start, end (exclusive)}, or null when
	 * it is shorter than a staff line.
	 */
	private int[] lineRun(int color, int y) {
		int[][] rows = runs.get(color);
		if (rows == null) {
			rows = new int[height][];
			runs.put(color, rows);
		}
		if (rows[y] == null) {
			int bestStart = 0, bestEnd = 0;
			int runStart = -1, lastDark = -RUN_GAP - 2;
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				if ((values[offset + x] & 0xFF) < color) {
					if (x - lastDark > RUN_GAP + 1) {
						runStart = x;
					}
					lastDark = x;
					if (x + 1 - runStart > bestEnd - bestStart) {
						bestStart = runStart;
						bestEnd = x + 1;
					}
				}
			}
			rows[y] = new int[] { bestStart, bestEnd };
		}
		return (rows[y][1] - rows[y][0] >= minLineLength) ? rows[y] : null;
	}

	/** The rectangles of line rows at most space apart: {top, bottom (exclusive), left, right (exclusive)}. */
	private List<int[]> rectangles(int color, int space) {
		List<int[]> result = new ArrayList<int[]>();
		int[] current = null;
		int last = 0;
		for (int y = 0; y < height; y++) {
			int[] run = lineRun(color, y);
			if (run == null) {
				continue;
			}
			if (current == null || y - last - 1 > space) {
				current = new int[] { y, y + 1, run[0], run[1] };
				result.add(current);
			} else {
				current[1] = y + 1;
				current[2] = Math.min(current[2], run[0]);
				current[3] = Math.max(current[3], run[1]);
			}
			last = y;
		}
		return result;
	}

	/**
	 * The average height of the rectangles of line rows; 0 when there are none. Single lines (no
	 * other line within space) count too, so a colour maximum that finds only loose lines gives a
	 * low average.
	 */
	public int getAvarageRectangleHeight(int color, int space) {
		List<int[]> rects = rectangles(color, space);
		if (rects.isEmpty()) {
			return 0;
		}
		int total = 0;
		for (int[] r : rects) {
			total += r[1] - r[0];
		}
		return total / rects.size();
	}

	/** The rectangles with a height from minimumHeight to maximumHeight, top to bottom. */
	public Vector<Staff> getDetectedStaffs(int minimumHeight, int maximumHeight, int color, int space) {
		Vector<Staff> staffs = new Vector<Staff>();
		for (int[] r : rectangles(color, space)) {
			int h = r[1] - r[0];
			if (h >= minimumHeight && h <= maximumHeight) {
				staffs.add(new Staff(r[2], r[0], r[3] - r[2], h));
			}
		}
		return staffs;
	}

	/**
	 * Sets each staff's left and right to the median ends of its lines at the given colour maximum
	 * (one line running on, e.g. into a brace or a long beam, no longer widens the staff), and
	 * removes the staffs narrower than minimumWidth.
	 */
	public void adjustStaffWidth(Vector<Staff> staffs, int color, int minimumWidth) {
		for (int i = 0; i < staffs.size(); i++) {
			Staff staff = staffs.get(i);
			List<Integer> starts = new ArrayList<Integer>();
			List<Integer> ends = new ArrayList<Integer>();
			for (int y = Math.max(0, staff.y); y < Math.min(height, staff.y + staff.height); y++) {
				int[] run = lineRun(color, y);
				if (run != null && run[0] < staff.x + staff.width && run[1] > staff.x) {
					starts.add(run[0]);
					ends.add(run[1]);
				}
			}
			if (!starts.isEmpty()) {
				int left = median(starts);
				int right = median(ends);
				if (right > left) {
					staff.setBounds(left, staff.y, right - left, staff.height);
				}
			}
			if (staff.width < minimumWidth) {
				staffs.remove(i);
				i--;
			}
		}
	}

	/**
	 * Fits each staff's top and bottom to its outer lines at the given colour maximum: lines that
	 * cover at least half the staff's width, reached from the staff without a gap larger than the
	 * pixel space (a faint outer line the stricter colour missed is taken in, ledger lines and
	 * beams are not).
	 */
	public void adjustStaffHeight(Vector<Staff> staffs, int color) {
		for (Staff staff : staffs) {
			int top = -1, bottom = -1;
			for (int y = Math.max(0, staff.y); y < Math.min(height, staff.y + staff.height); y++) {
				if (isStaffLine(staff, color, y)) {
					if (top < 0) {
						top = y;
					}
					bottom = y;
				}
			}
			if (top < 0) {
				continue;
			}
			for (int y = top - 1; y >= 0 && top - y - 1 <= maxPixelSpace; y--) {
				if (isStaffLine(staff, color, y)) {
					top = y;
				}
			}
			for (int y = bottom + 1; y < height && y - bottom - 1 <= maxPixelSpace; y++) {
				if (isStaffLine(staff, color, y)) {
					bottom = y;
				}
			}
			staff.setBounds(staff.x, top, staff.width, bottom - top + 1);
		}
	}

	private boolean isStaffLine(Staff staff, int color, int y) {
		int[] run = lineRun(color, y);
		if (run == null) {
			return false;
		}
		int overlap = Math.min(run[1], staff.x + staff.width) - Math.max(run[0], staff.x);
		return overlap >= staff.width / 2;
	}

	/**
	 * The staffs that begin a group: a staff joined to the staff above it by a vertical line
	 * (pixels below groupColor) at their left ends belongs to that staff's group and is left out.
	 */
	public Vector<Staff> filterGroupedStaffs(Vector<Staff> staffs, int groupColor) {
		Vector<Staff> result = new Vector<Staff>();
		for (int i = 0; i < staffs.size(); i++) {
			if (i == 0 || !joined(staffs.get(i - 1), staffs.get(i), groupColor)) {
				result.add(staffs.get(i));
			}
		}
		return result;
	}

	/** Whether a dark vertical line runs from the bottom of upper to the top of lower near their left ends. */
	private boolean joined(Staff upper, Staff lower, int groupColor) {
		int from = upper.y + upper.height;
		int to = lower.y;
		if (to <= from) {
			return true;
		}
		int left = Math.min(upper.x, lower.x);
		int right = Math.max(upper.x, lower.x);
		for (int x = Math.max(0, left - 8); x <= Math.min(width - 2, right + 8); x++) {
			boolean dark = true;
			for (int y = from; y < to && dark; y++) {
				int offset = y * width + x;
				dark = (values[offset] & 0xFF) < groupColor || (values[offset + 1] & 0xFF) < groupColor;
			}
			if (dark) {
				return true;
			}
		}
		return false;
	}

	private static int median(List<Integer> list) {
		Integer[] a = list.toArray(new Integer[0]);
		Arrays.sort(a);
		return a[a.length / 2];
	}
}
