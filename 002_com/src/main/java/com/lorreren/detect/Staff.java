package com.lorreren.detect;

import java.awt.Cursor;
import java.awt.Rectangle;

/**
 * The rectangle around one staff (its five lines) on a page image, in page pixels. The user can
 * resize it by dragging an edge or a corner: startResize arms the edge under the mouse,
 * dragResize moves it, endResize ends the resize.
 */
public class Staff extends Rectangle {

	private static final long serialVersionUID = 1L;

	/** How far (page pixels) from an edge the mouse may be to grab it. */
	static int resizeMargin = 20;

	private static final int NORTH = 1, SOUTH = 2, WEST = 4, EAST = 8;

	/** The edges being resized (NORTH|SOUTH|WEST|EAST bits); 0 while no resize is armed. */
	private transient int resizeEdges = 0;

	public Staff(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	/** The edges at (px, py): a bit set of NORTH, SOUTH, WEST, EAST; 0 when none. */
	private int edgesAt(int px, int py) {
		int m = resizeMargin;
		if (px < x - m || px > x + width + m || py < y - m || py > y + height + m) {
			return 0;
		}
		int edges = 0;
		if (Math.abs(py - y) <= m) {
			edges |= NORTH;
		} else if (Math.abs(py - (y + height)) <= m) {
			edges |= SOUTH;
		}
		if (Math.abs(px - x) <= m) {
			edges |= WEST;
		} else if (Math.abs(px - (x + width)) <= m) {
			edges |= EAST;
		}
		return edges;
	}

	/** Whether (px, py) lies on an edge or corner that can be dragged. */
	public boolean checkForResizeLocation(int px, int py) {
		return edgesAt(px, py) != 0;
	}

	/**
	 * Arms the resize of the edge or corner at (px, py).
	 * 
	 * @return false (and nothing armed) when (px, py) is not on an edge
	 */
	public boolean startResize(int px, int py) {
		int edges = edgesAt(px, py);
		if (edges == 0) {
			return false;
		}
		resizeEdges = edges;
		return true;
	}

	/**
	 * Moves the armed edges to (px, py); the rectangle keeps at least one pixel.
	 * 
	 * @return false when no resize is armed
	 */
	public boolean dragResize(int px, int py) {
		if (resizeEdges == 0) {
			return false;
		}
		int left = x, top = y, right = x + width, bottom = y + height;
		if ((resizeEdges & WEST) != 0) {
			left = Math.min(px, right - 1);
		}
		if ((resizeEdges & EAST) != 0) {
			right = Math.max(px, left + 1);
		}
		if ((resizeEdges & NORTH) != 0) {
			top = Math.min(py, bottom - 1);
		}
		if ((resizeEdges & SOUTH) != 0) {
			bottom = Math.max(py, top + 1);
		}
		setBounds(left, top, right - left, bottom - top);
		return true;
	}

	/**
	 * Ends a resize.
	 * 
	 * @return true when a resize was armed
	 */
	public boolean endResize() {
		boolean wasResizing = resizeEdges != 0;
		resizeEdges = 0;
		return wasResizing;
	}

	/** The resize cursor for the edge or corner at (px, py), or the default cursor. */
	public Cursor getCursor(int px, int py) {
		int type;
		switch (edgesAt(px, py)) {
		case NORTH: type = Cursor.N_RESIZE_CURSOR; break;
		case SOUTH: type = Cursor.S_RESIZE_CURSOR; break;
		case WEST: type = Cursor.W_RESIZE_CURSOR; break;
		case EAST: type = Cursor.E_RESIZE_CURSOR; break;
		case NORTH | WEST: type = Cursor.NW_RESIZE_CURSOR; break;
		case NORTH | EAST: type = Cursor.NE_RESIZE_CURSOR; break;
		case SOUTH | WEST: type = Cursor.SW_RESIZE_CURSOR; break;
		case SOUTH | EAST: type = Cursor.SE_RESIZE_CURSOR; break;
		default: type = Cursor.DEFAULT_CURSOR;
		}
		return Cursor.getPredefinedCursor(type);
	}
}
