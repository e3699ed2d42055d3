/*
 * Keeps up to ten snapshots of the converter's staffs and parts, and separately of its measure
 * lines, each with its own index. A backup shallow-clones each Vector into the slot at the index
 * and nulls the later slots, which drops the redo history. It then advances the index, or shifts
 * every slot left to drop the oldest when full. Undo first saves the current state if its slot is
 * empty, then steps back and hands the older snapshot to the converter. Redo steps forward only
 * when the next slot is filled.
 */
package com.lorreren.detect;

import java.awt.geom.Line2D;
import java.util.Vector;

public class RedoUndo {
	Converter c;
	
	//Each of them is the complete set of all staffs
	private Vector<Staff>[][] parts = new Vector[10][0];
	private Vector<Staff>[][] staffs = new Vector[10][0];
	int staffIndex = 0;

	//Each of them is the complete set of all measurelines
	Vector<Line2D>[][] measureLines= new Vector[10][0];
	int measureLinesIndex = 0;
	
	public RedoUndo(Converter c) {
		this.c = c;
	}

	/**********************/
	/**      STAFF       **/
	/**********************/
	public void backupStaff() {
		backupStaff_Staffs();
		backupStaff_Parts();


		if (staffIndex < staffs.length-1) {
			staffIndex++;
		} else {
			// When full, slot 0 is dropped, everything moves down one, and the last slot is
			// emptied for the next backup while the index stays at 9.
			for (int i = 0; i < staffs.length-1; i++) {
				staffs[i] = staffs[i+1];
			}
			for (int i = 0; i < parts.length-1; i++) {
				parts[i] = parts[i+1];
			}
			staffs[staffs.length-1] = null;
			parts[parts.length-1] = null;

		}
	}
	
	public void backupStaff_Staffs() {
		for (int i = staffIndex; i < staffs.length; i++) {
			staffs[i] = null;
		}

		Vector<Staff>[] st = c.getStaffs();
		staffs[staffIndex] = new Vector[st.length];
		for (int i = 0; i < st.length; i++) {
			if (st[i] != null)
				staffs[staffIndex][i] = (Vector) st[i].clone();
		}
	}
	
	public void backupStaff_Parts() {
		for (int i = staffIndex; i < parts.length; i++) {
			parts[i] = null;
		}

		Vector<Staff>[] st = c.getParts();
		parts[staffIndex] = new Vector[st.length];
		for (int i = 0; i < st.length; i++) {
			if (st[i] != null)
				parts[staffIndex][i] = (Vector) st[i].clone();
			else
				parts[staffIndex][i] = null;
		}
	}
	
	public void undoStaff() {
		// An empty slot at the index means the current state has not been saved. Trace: after two
		// backups the index is 2. Undo saves the current state into slot 2 and the index ends back
		// at 2. It then drops to 1 and restores slot 1, so redo can return to slot 2.
		if (staffs[staffIndex] == null)  {
			backupStaff();
			staffIndex--;
		}
	
		if (0 < staffIndex) {
			staffIndex--;
			c.setParts(parts[staffIndex]);
			c.setStaffs(staffs[staffIndex]);
		}
	}
	
	public void redoStaff() {
		// The bounds check comes first, so slot index+1 is never read past the array.
		if (staffIndex + 1 < staffs.length && staffs[staffIndex+1] != null) { 
			staffIndex++;
			c.setParts(parts[staffIndex]);
			c.setStaffs(staffs[staffIndex]);
		}
	}
	
	/**********************/
	/**    MEASURELINES  **/
	/**********************/
	
	public void backupMeasure() {
		for (int i = measureLinesIndex; i < measureLines.length; i++) {
			measureLines[i] = null;
		}

		Vector<Line2D>[] ml = c.getMeasureLines();
		measureLines[measureLinesIndex] = new Vector[ml.length];
		for (int i = 0; i < ml.length; i++) {
			if (ml[i] != null)
				measureLines[measureLinesIndex][i] = (Vector) ml[i].clone();
		}
		if (measureLinesIndex < measureLines.length-1) {
			measureLinesIndex++;
		} else {
			for (int i = 0; i < measureLines.length-1; i++) {
				measureLines[i]=measureLines[i+1];
			}
			measureLines[measureLines.length-1] = null;
		}
	}

	public void undoMeasure() {
		// Same step as in undoStaff: save the current measure lines first so redo can come back to
		// them.
		if (measureLines[measureLinesIndex] == null )  {
			backupMeasure();
			measureLinesIndex--;
		}
	
		if (0<measureLinesIndex) {
			measureLinesIndex--;
			c.setMeasureLines(measureLines[measureLinesIndex]);
		}
	}
	
	public void redoMeasure() {
		if (measureLinesIndex + 1 < measureLines.length && measureLines[measureLinesIndex+1] != null ) { 
			measureLinesIndex++;
			c.setMeasureLines(measureLines[measureLinesIndex]);
		}
	}

	/**********************/
	/**       MORE       **/
	/**********************/	
	
	/*
	 * Removes all previous measureline backups
	 */
	public void clear() {
		// Only the measure history is reset; the staff snapshots and staffIndex stay.
		measureLines= new Vector[10][0];
		measureLinesIndex = 0;
	}


}
