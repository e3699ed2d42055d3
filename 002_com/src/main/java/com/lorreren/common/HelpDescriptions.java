/*
 * Holds HTML help texts and plain labels for the editing modes and output steps; text starting
 * with <html> is rendered by Swing, so <b> and <br> give bold and line breaks.
 */
package com.lorreren.common;

public class HelpDescriptions {
	
	static public String staffs =  
		"<html><b>Staffs</b><br>Add Staffs: Draw a rectangle on the desired location." +
		"<br>Resize Staffs: Click and drag on the rectangle corners." +
		"<br>Remove Staffs: Click and hold the staff or double click." +
		"<br>Green Staff: top staff of group." +
		"<br> Yellow Staff: other staffs in group." +
		"<br> Toggle Green/Yellow: Click staff. ";

	static public String measures = 
		"<html><b>Measures</b><br>" +
		"Add Measure: Click on the staff line on the desired location.<br>\n" +
		"Remove Measure: Click on the measure line.";

	static public String repeats =
		"<html><b>To add a repeat or jump:</b><br>" +
		"(1) Click on the first measure of the repeat.<br>\n" +
		"(2) Click on the last measure of the repeat.";

	/**
	 * These last three are plain text, with no HTML.
	 */
	static public String settings =        
	    "Output Settings";

	static public String preview = "Preview";
	static public String generate = "Generate";
}
