/*
 * Turns Type 1 and CFF (Type 2) glyph charstrings into outline data and then into a java.awt.geom
 * GeneralPath. getTwoArrLists picks the charstring for a glyph name, strips its lenIV leading
 * bytes and hands it to interpret. interpret walks the bytes, decoding operands through getNumber
 * onto operandStack; for each path operator it appends a command string to one list and the
 * absolute coordinates it uses to a parallel float list. getGeneralPath later replays those two
 * lists, scaling each value by fontSize/fntUnit and negating y. The pen position, operand stack,
 * hint count and flex buffer live in instance fields, so calls on one instance must not overlap,
 * and nested interpret calls for accented glyphs reset that shared state.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.awt.geom.IllegalPathStateException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.sf.retrotranslator.runtime.java.lang._String;

/**
 * getGeneralPath consumes the pair of lists that getTwoArrLists fills. The two methods agree only
 * through the command strings and the number of coordinates each command owns.
 */
class GlyphPathBuilder {
	final static int UNSET = -1;

	ArrayList<String> stringList = new ArrayList<String>();
	ArrayList<Float> pointBuffer = new ArrayList<Float>();
	ArrayList<String> commands = new ArrayList<String>();
	/**
	 * Type 1 subroutine charstrings, indexed by the operand before operator 10. Entries still
	 * carry their lenIV leading bytes, which are stripped at each call.
	 */
	ArrayList<byte[]> subroutines;

	/**
	 * Private dictionary of the font; it is only consulted for its lenIV entry, and only when the
	 * font is not CFF.
	 */
	Map<String, Object> privateDict;
	Map<String, Integer> glyphIndex = new HashMap<String, Integer>();
	/**
	 * Maps a glyph name to its charstring bytes. getTwoArrLists uses it, and so do both
	 * accented-glyph branches, which fetch the base and accent glyphs from it.
	 */
	Map<String, byte[]> charStrings;

	/**
	 * Scratch buffer for one curve's three points (6 floats). It is replaced by a 16-float array
	 * while a Type 1 flex sequence collects its seven points, 14 floats in all.
	 */
	float[] pathCoords;
	
	private boolean endCharSeen;	
	/**
	 * Selects the CFF rules: lenIV forced to 0, a fresh stack and hint gating switched on at each
	 * interpret, biased local/global subroutine calls, and 16.16 fixed-point numbers for byte 255.
	 */
	public boolean isCFFnCFFCID = false;
	
	/**
	 * Count of leading bytes dropped from every charstring and subroutine before interpreting: 4
	 * by default for Type 1, 0 for CFF.
	 */
	int lenIV=0;
	/**
	 * Holds the array passed to the most recent interpret call. The loop itself works on a
	 * parameter of the same name, which grows as subroutines are spliced in.
	 */
	byte[] charString;
	
	
	int stackSize = 100;	
	// operand stack & stack pointer
	StringPool localSubrs;
	/**
	 * Local and global subroutine pools for CFF fonts. The call branch picks one by operator and
	 * adds a bias based on the pool's size before indexing it.
	 */
	StringPool globalSubrs;
	/**
	 * Operands decoded since the last operator. Most operators read them from index 0 or from
	 * numberStartsAt, then set stackTop back to 0.
	 */
	double[] operandStack = new double[stackSize];
	int stackTop = 0;
	ArrayList<Float> floatValues = new ArrayList<Float>();
	
	
	/**
	 * Set from the third-from-top operand by escape operator 12 7.
	 */
	private double limit;
	/**
	 * Start of the current subpath in glyph units. -1 means no subpath is open, which tells
	 * operator 9 whether to emit a closing point.
	 */
	private double moveStartX = -1, moveStartY = -1;
	/**
	 * Pen position in glyph units. Every relative operand is added here, and the absolute results
	 * are what go into the coordinate list.
	 */
	private double currentX = 0, currentY = 0;
	
	/**
	 * Next free slot in pathCoords while flexing. Each moveto during a flex adds two, so 14 means
	 * seven points have been recorded.
	 */
	private int coordCount = 0;
	int numberStartsAt = 0;  // index into operand stack
	/**
	 * Number of stems declared so far, one per operand pair of the hint operators; it decides how
	 * many mask bytes hintmask and cntrmask skip.
	 */
	private int hintCount = 0;
	/**
	 * For Type 1 charstrings, path and hint operators are ignored until operator 13 or escape 12 7
	 * sets this. For CFF charstrings interpret sets it at the start.
	 */
	private boolean hintsSeen = false;
	
	boolean debug = false;
	
	/**
	 * Interprets the named glyph's charstring, appending commands to arrListCommands and
	 * coordinates to arrListCoordinates. Both lists must be non-null, or a NullPointerException is
	 * thrown. A name with no charstring, after trimming, raises XFEException.
	 */
	public int getTwoArrLists(ArrayList<Float> arrListCoordinates, ArrayList<String> arrListCommands, String character, 
			Map<String,byte[]> charStringsDict, ArrayList<byte[]> subroutineDict,  boolean isCFFnCFFCID, Map<String,Object> privateDict, StringPool localSubrs, StringPool globalSubrs) throws XFEException, IOException
	{
		this.privateDict = privateDict;
		this.localSubrs = localSubrs;
		this.globalSubrs = globalSubrs;
		// For Type 1 fonts the private dictionary's entry overrides the default of 4 leading
		// bytes.
		if (isCFFnCFFCID == false){
			//lenIV private dictionary does not exist for CFF fonts.
			if (this.privateDict.containsKey(FontFactory.decode(""))){
				// The value is unboxed as an Integer, so an entry of any other type throws
				// ClassCastException.
				lenIV = (int) (Integer) this.privateDict.get(_String.k(""));
			}else{
				lenIV = 4;
			}
		}
		this.subroutines = subroutineDict;
		this.charStrings = charStringsDict;
		// Stored after lenIV is settled; interpret and getNumber read this field for the rest of
		// the run.
		this.isCFFnCFFCID = isCFFnCFFCID;
		
		//Set lenIV value to zero for CFF/CID fonts:
		if (this.isCFFnCFFCID==true)
			lenIV = 0;
		if (arrListCoordinates != null){	  
			if(arrListCommands == null ){
				throw new NullPointerException();
			}else{		
				// The lookup uses the trimmed name, so surrounding spaces in the requested name
				// are ignored.
				byte[] value = (byte[]) charStringsDict.get(character.trim());
				if (value == null){
					throw new XFEException(ExceptionMessages.getString(new StringBuffer()
					.insert(0, FontFactory.decode("")).append(character.trim())
					.toString()));
				}

				byte[] charCopy = value;
				value = null;
				// skip the lenIV leading bytes
				byte[] newCharCopy = new byte[charCopy.length-lenIV];
				// Copies all but the first lenIV bytes. For example, a 20-byte charstring with
				// lenIV 4 becomes its bytes 4..19, 16 bytes. A charstring shorter than lenIV makes
				// the array size negative, and the allocation throws.
				for(int index_tmp=0; index_tmp <newCharCopy.length; index_tmp++)
				{
					newCharCopy[index_tmp] = charCopy[index_tmp+lenIV];
				}
				interpret(newCharCopy, arrListCoordinates, arrListCommands);
			}
		}else{
			throw new NullPointerException();
		}
		// Returns the list's total size, which includes any commands the caller had already placed
		// in it.
		return arrListCommands.size();
	}

	/**
	 * Replays the commands in order, taking two or six values from coordinatesAll per command
	 * according to its kind. Each x becomes x / fntUnit * fontSize and each y the same but
	 * negated, so with fntUnit 1000 and fontSize 12 the point (500, 700) maps to (6, -8.4),
	 * turning y-up glyph space into Java2D's y-down space.
	 */
	public GeneralPath getGeneralPath(String character, float fontSize, ArrayList<Float> coordinatesAll, ArrayList<String> commandsAll, float fntUnit){
		float ratio = fntUnit;
		int move_count=0;
		GeneralPath gp = new GeneralPath();
		new Type1Handler();

		// Cursor into coordinatesAll. Each branch advances it by exactly the values that command
		// owns, and commands without coordinates leave it alone, so the list stays aligned with
		// the commands.
		int coordinateIndex = 0;
		int noOfCommands = commandsAll.size(); //number of commands per character
		for (int i = 0; i < noOfCommands ; i++) {
			String command = commandsAll.get(i);
			// This command moves to the scaled x on the baseline and skips its paired second
			// value.
			if(command.equals(_String.k(""))){
				gp.moveTo(coordinatesAll.get(coordinateIndex)/ratio*fontSize, 0);  //CHARWIDTH
				coordinateIndex = coordinateIndex + 2;
			}else if(command.equals(FontFactory.decode(""))){
				if(move_count >= 1){
					// every further move closes the previous subpath first
					gp.closePath();
					gp.moveTo(coordinatesAll.get(coordinateIndex)/ratio*fontSize, coordinatesAll.get(coordinateIndex+1)/ratio*fontSize*-1);
					coordinateIndex = coordinateIndex + 2;
				}else{
					// The first move has no earlier subpath to close.
					gp.moveTo(coordinatesAll.get(coordinateIndex)/ratio*fontSize, coordinatesAll.get(coordinateIndex+1)/ratio*fontSize*-1);
					coordinateIndex = coordinateIndex + 2;
				}
				move_count++;
			}else if(command.equals(_String.k(""))){
				// Lines and curves are dropped while the path has no current point, but their
				// coordinates are still consumed so later commands stay aligned.
				if(gp.getCurrentPoint()!=null)
					gp.lineTo(coordinatesAll.get(coordinateIndex)/ratio*fontSize, coordinatesAll.get(coordinateIndex+1)/ratio*fontSize*-1);

				coordinateIndex = coordinateIndex + 2;
			}else if(command.equals(FontFactory.decode("")))
			{
				if(gp.getCurrentPoint()!=null)
					gp.curveTo(coordinatesAll.get(coordinateIndex)/ratio*fontSize, coordinatesAll.get(coordinateIndex+1)/ratio*fontSize*-1, coordinatesAll.get(coordinateIndex+2)/ratio*fontSize,coordinatesAll.get(coordinateIndex+3)/ratio*fontSize*-1, coordinatesAll.get(coordinateIndex+4)/ratio*fontSize,coordinatesAll.get(coordinateIndex+5)/ratio*fontSize*-1);
				coordinateIndex = coordinateIndex + 6;
			}
			else if(command.equals(_String.k("")))
			{
				// This command's two values are skipped without drawing anything.
				coordinateIndex = coordinateIndex + 2;
			}
			else if(command.equals(FontFactory.decode(""))){
				// An IllegalPathStateException from this close is ignored, and the replay
				// continues.
				try{
					gp.closePath();

				}catch(IllegalPathStateException e){

				}

			}
			else if(command.equals(_String.k("")))
			{
				// This close consumes no coordinates.
				gp.closePath();

			}

		}
		return gp;
	}

	/**
	 * Decodes one operand starting at index, stores it in operandStack[location] and returns the
	 * index just past it, which interpret uses to keep scanning. For bytes below 28 and for byte
	 * 31 it stores 0 and returns index unchanged, because those bytes are operators, not numbers.
	 */
	public final int getNumber(byte[] charString, int index, double[] operandStack, int location, boolean debug){
		int one = 0;
		int value = charString[index] & 0xFF;
		double number = 0;
		if (value < 28){
			one = 1;
		}
		if (value == 31) {
			one = 1;
		}
		if (one == 1){	
		} else if (value == 28){
			// Three-byte short integer: the shift sign-extends the high byte and the low byte is
			// masked. For example, 28, 0xFF, 0x9C gives -256 + 156 = -100.
			number = ((charString[index+1] << 8) + (charString[index+2] & 0xFF));
			index += 3;
		} else if (value == 255){
			if(isCFFnCFFCID) {
				//For type 2 charstring format, value is a signed 16.16 fixed-pt number
				int powTwoTo16 = (((charString[index + 1] & 0xFF) << 8) + (charString[index + 2] & 0xFF));
				if (powTwoTo16 >= 32768) {
					powTwoTo16 -= 65536;
				}
				double intpart = powTwoTo16;
				double fracpart = (((charString[index + 3] & 0xFF) << 8) + (charString[index + 4] & 0xFF));
				// For example, the bytes 0x00 0x01 0x80 0x00 give 1 + 32768/65536 = 1.5. A high
				// word of 0xFFFF becomes -1 before the fraction is added.
				number = intpart + (fracpart / (65536));
			}else{
				// Type 1 form: a 32-bit big-endian integer made from the next four bytes. The top
				// byte's shift makes it signed, so FF FF FF FE gives -2. Five bytes are consumed
				// in either form.
				number = ((charString[index+1] & 0xFF) << 24) + ((charString[index+2] & 0xFF) << 16) + ((charString[index+3] & 0xFF) << 8) + (charString[index+4] & 0xFF);
			}
			index += 5;
		} else if (value == 29){
			number =  ((charString[index+1] & 0xFF) << 24) + ((charString[index+2] & 0xFF) << 16) + ((charString[index+3] & 0xFF) << 8) + (charString[index+4] & 0xFF);
			index += 5;
		} else if (value == 30){
			// real number packed as nibbles, terminated by nibble 0xF
			char[] realValue = new char[65];
			// Skips the 30 byte. At most 64 characters are collected, and the 65-slot array leaves
			// room for a '-' written just after a cap check.
			index++;
			int realChar = 0;
			while (realChar < 64) {
				int b = charString[index++] & 0xFF;
				int b1 = b >> 4 & 0xF;
				int b2 = b & 0xF;
				if (b1 == 0XF) break;
				// Each nibble is mapped through a character table. Nibble 12 appends that table's
				// character and then a '-'.
				realValue[(realChar++)] = FontFactory.decode("").charAt(b1);
				if (realChar == 64) break;
				if (b1 == 12) realValue[(realChar++)] = '-';
				if (realChar == 64 || b2 == 0XF) break;
				realValue[(realChar++)] = _String.k("").charAt(b2);
				if (realChar == 64) break;
				if (b2 == 12) realValue[(realChar++)] = '-';
			}
			// The collected characters are parsed by Double.valueOf, so a sequence that is not a
			// valid number throws NumberFormatException.
			number = Double.valueOf(new String(realValue, 0, realChar)).doubleValue();
		} else if (value < 247) {
			// Single-byte integers 32..246 map to -107..107; for example, 139 gives 0 and 200
			// gives 61.
			number = value - 139;
			index++;			
		} else if (value < 251) {
			// Two-byte positive form: 247,0 gives 108, and 250,255 gives 3*256 + 255 + 108 = 1131.
			number = ((value-247) << 8) + (charString[index+1]&0xFF) + 108;
			index += 2;
		} else {
			// Two-byte negative form, mirroring the positive one: 251,0 gives -108, and 254,255
			// gives -1131.
			number = -((value-251) << 8) - (charString[index+1]&0xFF) - 108;
			index += 2;
		}
		// Written without moving stackTop; interpret increments it after reading the value back as
		// lastNumber.
		operandStack[location] = number;
		return index;
	}

	/**
	 * Walks charString once, treating bytes 0..31 other than 28 as operators and every other byte
	 * as the start of an operand. Operands accumulate until an operator consumes them. Subroutine
	 * calls splice the subroutine's bytes into the local charString rather than recursing, while
	 * accented glyphs recurse into interpret separately for the base and the accent.
	 */
	private void interpret(byte[] charString, ArrayList<Float> arrListCoordinates, ArrayList<String> arrListCommands) throws IOException {
		this.charString = charString;
		int op = 0;
		hintsSeen = false;
		boolean firstOp = true; // no operator other than hintmask has run yet
		coordCount = 0;
		int charStringIndex = 0;	
		int lastNumberPos = 0; // start of the most recent operand
		// Kept apart from charString.length because each splice grows the byte sequence by the
		// subroutine length minus 2.
		int charStringLen = charString.length;
		// The last operand truncated to int. It selects the Type 1 subroutine and the othersubr
		// number checked in flex handling.
		int lastNumber = 0;		
		numberStartsAt = 0;
		hintCount = 0;
		double maxY = 0;
		double minY = 1000000;
		// True between the start and end othersubr calls of a Type 1 flex. During a flex, moveto
		// operators record points into pathCoords instead of emitting commands.
		boolean flexing = false;
		pathCoords = new float[6];
		limit = 100000.0;
		
		// CFF glyphs get a fresh operand stack on each call, and their path operators are accepted
		// from the first byte.
		if(isCFFnCFFCID) {
			operandStack = new double[stackSize];
			stackTop = 0;
			hintsSeen = true;
		}
		while (charStringIndex < charStringLen){
			int val = charString[charStringIndex] & 0xFF;
			// Byte 28 introduces a short integer, so it goes to getNumber rather than being
			// treated as an operator.
			if (val <= 31 && val != 28){
				charStringIndex++;
				int previousOp = op;
				op = val;
				// Each operator reads its operands from index 0 upward; some branches move
				// numberStartsAt past a leading width or an extra operand.
				numberStartsAt = 0;

				// Escape byte: the real operator is the next byte. The 12 7 case runs whether or
				// not hintsSeen is set, while every other escape operator needs it.
				if (op == 12){
					op = charString[charStringIndex++] & 0xFF;
					if (op == 7){
						// The top two operands become currentY and currentX and also the subpath
						// start, and the third from the top becomes limit. This case also turns on
						// the path operators for a Type 1 glyph.
						currentY = operandStack[stackTop - 2];
						currentX = operandStack[stackTop - 1];
						moveStartX = currentX;
						moveStartY = currentY;
						hintsSeen = true;
						limit = operandStack[stackTop - 3];
						stackTop = 0;
					}
					else if (hintsSeen){
						if (op == 16){
							// flex: points are collected until the closing othersubr call
							if (flexing && coordCount == 14 && lastNumber == 0) {
								flexing = false;
								for (int i = 0; i < 12; i += 6) {
									arrListCoordinates.add(pathCoords[(i + 2)]);
									arrListCoordinates.add(pathCoords[(i + 3)]);
									arrListCoordinates.add(pathCoords[(i + 4)]);
									arrListCoordinates.add(pathCoords[(i + 5)]);
									arrListCoordinates.add(pathCoords[(i + 6)]);
									arrListCoordinates.add(pathCoords[(i + 7)]);
									arrListCommands.add(FontFactory.decode(""));
								}
							} else if (!flexing && lastNumber >= 0 && lastNumber <= 2) {
								flexing = true;
								coordCount = 0;
								pathCoords = new float[16];
							}
							stackTop = 0;
						} else if (op == 33){
							stackTop = 0;
						} else if (op == 34){
							// hflex: seven operands make two curves. Every point moves in x, and
							// only operand 2 changes y, which then holds for every later point.
							currentX += operandStack[0];
							pathCoords[0] = ((float) currentX);
							pathCoords[1] = ((float) currentY);
							currentX += operandStack[1];
							currentY += operandStack[2];
							pathCoords[2] = ((float) currentX);
							pathCoords[3] = ((float) currentY);
							currentX += operandStack[3];
							pathCoords[4] = ((float) currentX);
							pathCoords[5] = ((float) currentY);
							arrListCoordinates.add(pathCoords[0]);
							arrListCoordinates.add(pathCoords[1]);
							arrListCoordinates.add(pathCoords[2]);
							arrListCoordinates.add(pathCoords[3]);
							arrListCoordinates.add(pathCoords[4]);
							arrListCoordinates.add(pathCoords[5]);
							arrListCommands.add(_String.k(""));
							currentX += operandStack[4];
							pathCoords[0] = ((float) currentX);
							pathCoords[1] = ((float) currentY);
							currentX += operandStack[5];
							pathCoords[2] = ((float) currentX);
							pathCoords[3] = ((float) currentY);
							currentX += operandStack[6];
							pathCoords[4] = ((float) currentX);
							pathCoords[5] = ((float) currentY);
							arrListCoordinates.add(pathCoords[0]);
							arrListCoordinates.add(pathCoords[1]);
							arrListCoordinates.add(pathCoords[2]);
							arrListCoordinates.add(pathCoords[3]);
							arrListCoordinates.add(pathCoords[4]);
							arrListCoordinates.add(pathCoords[5]);
							arrListCommands.add(FontFactory.decode(""));
							stackTop = 0;
						} else if (op == 35){
							// flex: the first twelve operands are six relative points, three per
							// curve.
							for (int numCoords = 0; numCoords < 12; numCoords += 6){
								for (int i = 0; i < 6; i += 2) {
									currentX += operandStack[(numCoords + i)];
									currentY += operandStack[(numCoords + i + 1)];
									this.pathCoords[i] = (float)(currentX);
									this.pathCoords[(i + 1)] = (float)(currentY);
								}
								arrListCoordinates.add(pathCoords[0]);
								arrListCoordinates.add(pathCoords[1]);
								arrListCoordinates.add(pathCoords[2]);
								arrListCoordinates.add(pathCoords[3]);
								arrListCoordinates.add(pathCoords[4]);
								arrListCoordinates.add(pathCoords[5]);
								arrListCommands.add(_String.k(""));
							}
							stackTop = 0;
						} else if (op == 36){
							// hflex1: nine operands make two curves. y changes only at operands 1,
							// 3 and 7, and each curve's other points keep the y reached before
							// them.
							currentX += operandStack[0];
							currentY += operandStack[1];
							pathCoords[0] = ((float) currentX);
							pathCoords[1] = ((float) currentY);
							currentX += operandStack[2];
							currentY += operandStack[3];
							pathCoords[2] = ((float) currentX);
							pathCoords[3] = ((float) currentY);
							currentX += operandStack[4];
							pathCoords[4] = ((float) currentX);
							pathCoords[5] = ((float) currentY);
							arrListCoordinates.add(pathCoords[0]);
							arrListCoordinates.add(pathCoords[1]);
							arrListCoordinates.add(pathCoords[2]);
							arrListCoordinates.add(pathCoords[3]);
							arrListCoordinates.add(pathCoords[4]);
							arrListCoordinates.add(pathCoords[5]);
							arrListCommands.add(FontFactory.decode(""));
							currentX += operandStack[5];
							pathCoords[0] = ((float) currentX);
							pathCoords[1] = ((float) currentY);
							currentX += operandStack[6];
							currentY += operandStack[7];
							pathCoords[2] = ((float) currentX);
							pathCoords[3] = ((float) currentY);
							currentX += operandStack[8];
							pathCoords[4] = ((float) currentX);
							pathCoords[5] = ((float) currentY);
							arrListCoordinates.add(pathCoords[0]);
							arrListCoordinates.add(pathCoords[1]);
							arrListCoordinates.add(pathCoords[2]);
							arrListCoordinates.add(pathCoords[3]);
							arrListCoordinates.add(pathCoords[4]);
							arrListCoordinates.add(pathCoords[5]);
							arrListCommands.add(_String.k(""));
							stackTop = 0;
						} else if (op == 37) {
							double dx = 0;
							double dy = 0;
							boolean horOrVer = false;
							Double startX = currentX;
							Double startY = currentY;

							for (int j = 0; j < 10; j+=2){ //Checking whether the movement will be horizontal or vertical.
								dx += operandStack[j];
								dy += operandStack[(j + 1)];
							}

							// If the summed dx of the first five points exceeds the summed dy in
							// magnitude, the last operand is an x offset and y returns to its
							// start; otherwise the reverse. For example, sums of dx 100 and dy 10
							// choose the horizontal case.
							if (Math.abs(dx) > Math.abs(dy))
							{
								horOrVer = true;
							}
							for (int i = 0; i < 6; i += 2) {
								currentX += operandStack[i];
								currentY += operandStack[(i + 1)];
								this.pathCoords[i] = ((float) currentX);
								this.pathCoords[(i + 1)] = ((float) currentY);
							}
							arrListCoordinates.add(pathCoords[0]);
							arrListCoordinates.add(pathCoords[1]);
							arrListCoordinates.add(pathCoords[2]);
							arrListCoordinates.add(pathCoords[3]);
							arrListCoordinates.add(pathCoords[4]);
							arrListCoordinates.add(pathCoords[5]);
							arrListCommands.add(FontFactory.decode(""));
							// The second curve's two control points use operands 6..9; its end
							// point is set below from operand 10.
							for (int i = 0; i < 4; i += 2)
							{
								currentX += operandStack[(i + 6)];
								currentY += operandStack[(i + 7)];
								pathCoords[i] = (float)currentX;
								pathCoords[(i + 1)] = (float)currentY;
							}
							if (horOrVer)
							{
								currentX += operandStack[10];
								currentY = startY.doubleValue();
							}
							else
							{
								currentX = startX.doubleValue();
								currentY += operandStack[10];
							}
							pathCoords[4] = (float)currentX;
							pathCoords[5] = (float)currentY;

							arrListCoordinates.add(pathCoords[0]);
							arrListCoordinates.add(pathCoords[1]);
							arrListCoordinates.add(pathCoords[2]);
							arrListCoordinates.add(pathCoords[3]);
							arrListCoordinates.add(pathCoords[4]);
							arrListCoordinates.add(pathCoords[5]);
							arrListCommands.add(_String.k(""));
							stackTop = 0;
						} else if (op == 6){  //seac
							// numberStartsAt is 0 here, so operands 1..4 are adx, ady, the base
							// code and the accent code. Each code is written as an octal string,
							// for example 65 as "101", to look up a glyph name in a properties
							// resource.
							float adx = (float) operandStack[(numberStartsAt + 1)];
							float ady = (float) operandStack[(numberStartsAt + 2)];
							Properties props = new Properties();
							props.load(getClass().getResourceAsStream(FontFactory.decode("")));
							String encodingName1 = Integer.toString((int)operandStack[(numberStartsAt+4)], 8);
							String encodingName2 = Integer.toString((int)operandStack[(numberStartsAt+3)], 8);
							// A code with no entry in the properties, or a name missing from
							// charStrings, ends in a NullPointerException.
							String accentGlyphfontName = (String)props.get(encodingName1);
							String baseGlyphfontName = (String)props.get(encodingName2);
							byte[] accentGlyphfontValue = charStrings.get(accentGlyphfontName.trim());
							byte[] baseGlyphfontValue = charStrings.get(baseGlyphfontName.trim());
							byte[] newaccentGlyphfontCopy = new byte[accentGlyphfontValue.length-lenIV];
							byte[] newbaseGlyphfontCopy = new byte[baseGlyphfontValue.length-lenIV];
							for(int index_tmp=0; index_tmp <newbaseGlyphfontCopy.length; index_tmp++)
							{
								newbaseGlyphfontCopy[index_tmp] = baseGlyphfontValue[index_tmp+lenIV];
							}
							for(int index_tmp=0; index_tmp <newaccentGlyphfontCopy.length; index_tmp++)
							{
								newaccentGlyphfontCopy[index_tmp] = accentGlyphfontValue[index_tmp+lenIV];
							}
							charString = new byte[newaccentGlyphfontCopy.length+newbaseGlyphfontCopy.length];
							double startX = currentX;
							currentY = 0;
							// All operands are read before the nested interpret calls, because
							// those calls reset shared fields such as numberStartsAt and hintCount
							// and, for CFF, operandStack and stackTop.
							ArrayList<Float> arrListCoordinates2 = new ArrayList<Float>();
							ArrayList<String> arrListCommands2 = new ArrayList<String>();
							// The base glyph is drawn from the current x at y 0. One command with
							// (0, 0) is then appended ahead of both glyphs' output.
							interpret(newbaseGlyphfontCopy, arrListCoordinates2, arrListCommands2);
							arrListCommands.add(_String.k(""));
							arrListCoordinates.add((float)0);
							arrListCoordinates.add((float)0);
							// The accent starts adx to the right of the original x, at y = ady.
							currentX = adx + startX;
							currentY = ady;
							ArrayList<Float> arrListCoordinates3 = new ArrayList<Float>();
							ArrayList<String> arrListCommands3 = new ArrayList<String>();
							interpret(newaccentGlyphfontCopy, arrListCoordinates3, arrListCommands3);
							// Final order in the caller's lists: the (0, 0) command, then the base
							// glyph's output, then the accent's.
							arrListCommands.addAll(arrListCommands2);
							arrListCoordinates.addAll(arrListCoordinates2);
							arrListCommands.addAll(arrListCommands3);
							arrListCoordinates.addAll(arrListCoordinates3);
							stackTop = 0;
						} else if (op == 12){  //div
							// div replaces the top two operands with their quotient; for example,
							// 10 4 div leaves 2.5 on top.
							double quotient = operandStack[stackTop - 2] / operandStack[stackTop - 1];
							if (stackTop > 0) stackTop--;
							operandStack[stackTop - 1] = quotient;
						} else if (op == 17){  //pop
							if (stackTop > 0) stackTop--;
						} else {
							// Every other escape operator discards its operands.
							stackTop = 0;
						}
					}
				} else if (op == 13){
					// hsbw: only side-bearing operand 0 is used. The pen moves by it, and the
					// point (x, 0) is emitted with one command before any outline data.
					currentX += operandStack[0];
					arrListCoordinates.add((float) currentX);
					arrListCoordinates.add((float) 0);
					arrListCommands.add(FontFactory.decode(""));
					hintsSeen = true;
					stackTop = 0;
				} else if (hintsSeen){
					if (op == 0) {}
					else if (op == 1) {
						// Each operand pair declares one stem, and the count feeds the hintmask
						// byte skipping. An odd leading width is dropped by the integer division;
						// for example, 5 operands count as 2 stems.
						hintCount += stackTop / 2;
						stackTop = 0;
					}
					else if ((op == 3) || (op == 18) || (op == 23))
					{
						hintCount += stackTop / 2;
						stackTop = 0;
					}
					else if (op == 4)
					{

						// During a flex, vmoveto only records the point into pathCoords; nothing
						// is emitted until the flex ends.
						if (flexing)
						{
							currentY += operandStack[numberStartsAt];
							pathCoords[(coordCount++)] = ((float) currentX);
							pathCoords[(coordCount++)] = ((float) currentY);
						}
						else
						{
							// On the glyph's first operator an extra leading operand is the width,
							// so with two operands the dy is at index 1.
							if (firstOp && stackTop == 2)
							{
								numberStartsAt += 1;
							}

							currentY += operandStack[numberStartsAt];
							arrListCoordinates.add((float) currentX);
							arrListCoordinates.add((float) currentY);
							arrListCommands.add(_String.k(""));
							// The move point becomes the subpath start that operator 9 closes back
							// to.
							moveStartX = currentX;
							moveStartY = currentY;
						}
						stackTop = 0;
					}else if (op == 5){
						// rlineto: one line per dx,dy pair; for example, six operands give three
						// lines.
						int numCoords = stackTop / 2;

						for (int i = numCoords; i > 0; i--){
							currentX += operandStack[numberStartsAt];
							currentY += operandStack[(numberStartsAt + 1)];
							arrListCoordinates.add((float) currentX);
							arrListCoordinates.add((float) currentY);
							arrListCommands.add(FontFactory.decode(""));
							numberStartsAt+=2;
						}
						stackTop = 0;

					}else if ((op == 6) || (op == 7)){
						// hlineto (6) starts horizontal and vlineto (7) starts vertical. Each
						// operand is one line, and the direction alternates: vlineto 10 20 goes up
						// 10, then right 20.
						boolean vertical = op == 7;
						int numCoords = stackTop;
						for (int i = 0; i < numCoords; i++) {
							if (vertical) {
								currentY += operandStack[i];
								arrListCoordinates.add((float) currentX);
								arrListCoordinates.add((float) currentY);
							} else {
								currentX += operandStack[i];
								arrListCoordinates.add((float) currentX);
								arrListCoordinates.add((float) currentY);
							}
							arrListCommands.add(_String.k(""));
							vertical = !vertical;
						}
						stackTop = 0;

					} else if (op == 8){
						// rrcurveto: six operands per curve, each control point and end point
						// relative to the previous one. A leftover of fewer than six operands is
						// ignored.
						int numCoords = stackTop / 6;
						for (int i = numCoords; i > 0; i--) {
							float[] coordinatePairs = new float[6];
							
							currentX += operandStack[numberStartsAt];
							currentY += operandStack[(numberStartsAt + 1)];
							coordinatePairs[0] = ((float)currentX);
							coordinatePairs[1] = ((float)currentY);
							currentX += operandStack[(numberStartsAt + 2)];
							currentY += operandStack[(numberStartsAt + 3)];
							coordinatePairs[2] = ((float)currentX);
							coordinatePairs[3] = ((float)currentY);
							currentX += operandStack[(numberStartsAt + 4)];
							currentY += operandStack[(numberStartsAt + 5)];
							coordinatePairs[4] = ((float)currentX);
							coordinatePairs[5] = ((float)currentY);
							arrListCoordinates.add(coordinatePairs[0]);
							arrListCoordinates.add(coordinatePairs[1]);
							arrListCoordinates.add(coordinatePairs[2]);
							arrListCoordinates.add(coordinatePairs[3]);
							arrListCoordinates.add(coordinatePairs[4]);
							arrListCoordinates.add(coordinatePairs[5]);
							arrListCommands.add(FontFactory.decode(""));
							numberStartsAt += 6;
						}
						stackTop = 0;
					} else if (op == 9){
						// Closes back to the subpath start only when one is open, then marks none
						// open, so a repeated close emits nothing.
						if (moveStartX != -1){
							arrListCoordinates.add((float) moveStartX);
							arrListCoordinates.add((float) moveStartY);
							arrListCommands.add(_String.k(""));
						}
						moveStartX = -1;
						stackTop = 0;
					} else if (op == 10 || op == 29){
						// In Type 1, this call is treated as flex control rather than a subroutine
						// call when: the last operand is 0..2, the previous operator was not a
						// return, and more than five operands are on the stack.
						if (this.isCFFnCFFCID == false && op == 10 && lastNumber >= 0 && lastNumber <= 2 && previousOp != 11 && stackTop > 5) {
							// flex through a subroutine call
							if (flexing && coordCount == 14 && lastNumber == 0) {
								flexing = false;
								for (int i = 0; i < 12; i += 6) {
									arrListCoordinates.add(pathCoords[i]);
									arrListCoordinates.add(pathCoords[(i + 1)]);
									arrListCoordinates.add(pathCoords[(i + 2)]);
									arrListCoordinates.add(pathCoords[(i + 3)]);
									arrListCoordinates.add(pathCoords[(i + 4)]);
									arrListCoordinates.add(pathCoords[(i + 5)]);
									arrListCommands.add(FontFactory.decode(""));
								}
							} else if (!flexing && (lastNumber >= 0) && (lastNumber <= 2)) {
								flexing = true;
								coordCount = 0;
								pathCoords = new float[16];
							}
							stackTop = 0;
						} else if (this.isCFFnCFFCID) {
							boolean globalSubroutine = (op == 29);

							// Operator 29 indexes the global pool and operator 10 the local one.
							StringPool localSubrDict = globalSubroutine ? globalSubrs : localSubrs;
							int count = localSubrDict.getCount();
							// The bias depends on the pool size: under 1240 entries add 107, under
							// 33900 add 1131, otherwise add 32768. For example, with 500
							// subroutines the operand -107 selects entry 0.
							int localSubrBias = ((count < 1240) ? 107 : count < 33900 ? 1131 : 32768);

							byte[] decodedSubrBytes = null;
							int localSubrIdx = (int) (localSubrBias + operandStack[(stackTop - 1)]);								
							// An index at or past the count leaves decodedSubrBytes null.
							if (localSubrIdx < localSubrDict.getCount()) {  
								decodedSubrBytes = localSubrDict.getBytes(localSubrIdx);
							}

							byte[] decodedSubrCopy = decodedSubrBytes;
							byte[] decodedSubParsed = new byte[decodedSubrCopy.length-lenIV]; 
							for(int index_tmp=0; index_tmp <decodedSubParsed.length; index_tmp++) {
								decodedSubParsed[index_tmp] = decodedSubrCopy[index_tmp+lenIV];
							}	

							if (decodedSubParsed != null){
								// splice the subroutine in place of its index and the call
								int decodedLen = decodedSubParsed.length;
								byte[] tempCharString = charString;
								int tempCharStringLen = tempCharString.length;

								// The new length assumes the index operand and the call operator
								// took two bytes together. The bytes from lastNumberPos up to
								// charStringIndex are replaced by the subroutine body.
								byte[] newCharStr = new byte[decodedLen + tempCharStringLen - 2];
								charStringLen = charStringLen + decodedLen - 2;
								System.arraycopy(tempCharString, 0, newCharStr, 0, lastNumberPos);
								System.arraycopy(decodedSubParsed, 0, newCharStr, lastNumberPos, decodedLen);
								System.arraycopy(tempCharString, charStringIndex, newCharStr, lastNumberPos + decodedLen, tempCharStringLen - charStringIndex);
								charString = newCharStr;
								// Scanning resumes at the first byte of the spliced body. The
								// index is popped, so the body sees only the caller's remaining
								// operands.
								charStringIndex = lastNumberPos;
								if (stackTop > 0) stackTop--;	    	
							}
						} else {
							try {
								// Type 1 subroutines are chosen by lastNumber with no bias, and
								// their leading lenIV bytes are removed as for a charstring.
								byte[] decodedSubrCopy = (byte[]) this.subroutines.get(lastNumber);
								byte[] decodedSubParsed = new byte[decodedSubrCopy.length-lenIV]; 
								for(int index_tmp=0; index_tmp <decodedSubParsed.length; index_tmp++) {
									decodedSubParsed[index_tmp] = decodedSubrCopy[index_tmp+lenIV];
								}	

								if (decodedSubParsed != null){
									// splice the subroutine in place of its index and the call
									int decodedLen = decodedSubParsed.length;
									byte[] tempCharString = charString;
									int tempCharStringLen = tempCharString.length;

									byte[] newCharStr = new byte[decodedLen + tempCharStringLen - 2];
									charStringLen = charStringLen + decodedLen - 2;
									System.arraycopy(tempCharString, 0, newCharStr, 0, lastNumberPos);
									System.arraycopy(decodedSubParsed, 0, newCharStr, lastNumberPos, decodedLen);
									System.arraycopy(tempCharString, charStringIndex, newCharStr, lastNumberPos + decodedLen, tempCharStringLen - charStringIndex);
									charString = newCharStr;
									charStringIndex = lastNumberPos;
									if (stackTop > 0) stackTop--;	    	
								}
							} catch (NullPointerException e) {
							}
						}

					}else if (op == 11) {}
					else if (op == 14){
						// endchar with five operands carries a leading width, which is dropped
						// before the four-operand accent form is handled.
						if (stackTop == 5) {   //seac
							stackTop--;					   
							numberStartsAt++; 
						}
						// Four operands are adx, ady, the base code and the accent code; adx and
						// ady are added to the current point.
						if (stackTop == 4) {  //seac
							float adx = (float)(currentX+operandStack[numberStartsAt]);
							float ady = (float)(currentY+operandStack[(numberStartsAt + 1)]);
							Properties props = new Properties();
							props.load(getClass().getResourceAsStream(_String.k("")));
							String encodingName1 = Integer.toString((int)operandStack[(numberStartsAt+3)], 8);
							String encodingName2 = Integer.toString((int)operandStack[(numberStartsAt+2)], 8);
							String accentGlyphfontName = (String)props.get(encodingName1);
							String baseGlyphfontName = (String)props.get(encodingName2);
							// The base glyph is interpreted from the origin, and the accent later
							// starts at (adx, ady).
							currentX = 0;
							currentY = 0;
							byte[] accentGlyphfontValue = charStrings.get(accentGlyphfontName.trim());
							byte[] baseGlyphfontValue = charStrings.get(baseGlyphfontName.trim());
							byte[] newaccentGlyphfontCopy = new byte[accentGlyphfontValue.length-lenIV];
							byte[] newbaseGlyphfontCopy = new byte[baseGlyphfontValue.length-lenIV];
							for(int index_tmp=0; index_tmp <newbaseGlyphfontCopy.length; index_tmp++)
							{
								newbaseGlyphfontCopy[index_tmp] = baseGlyphfontValue[index_tmp+lenIV];
							}
							for(int index_tmp=0; index_tmp <newaccentGlyphfontCopy.length; index_tmp++)
							{
								newaccentGlyphfontCopy[index_tmp] = accentGlyphfontValue[index_tmp+lenIV];
							}

							charString = new byte[newaccentGlyphfontCopy.length+newbaseGlyphfontCopy.length];

							ArrayList<Float> arrListCoordinates2 = new ArrayList<Float>();
							ArrayList<String> arrListCommands2 = new ArrayList<String>();
							interpret(newbaseGlyphfontCopy, arrListCoordinates2, arrListCommands2);
							// Two commands are appended here, but only one coordinate pair, (adx,
							// ady).
							arrListCommands.add(FontFactory.decode(""));
							arrListCommands.add(_String.k(""));
							arrListCoordinates.add(adx);
							arrListCoordinates.add(ady);
							currentX = adx;
							currentY = ady;
							ArrayList<Float> arrListCoordinates3 = new ArrayList<Float>();
							ArrayList<String> arrListCommands3 = new ArrayList<String>();
							interpret(newaccentGlyphfontCopy, arrListCoordinates3, arrListCommands3);				
							arrListCommands.addAll(arrListCommands2);
							arrListCoordinates.addAll(arrListCoordinates2);
							arrListCommands.addAll(arrListCommands3);
							arrListCoordinates.addAll(arrListCoordinates3);
							// If no subpath is open after both glyphs, the accent's end point
							// becomes the subpath start.
							if (moveStartX == -1) {
								moveStartX = currentX;
								moveStartY = currentY;
							}

						} else {
							// Without an accent, endchar appends one command and no coordinates.
							arrListCommands.add(FontFactory.decode(""));
						}
						stackTop = 0;
						// Moving the index past the end stops the loop, so bytes after endchar,
						// including the rest of a caller around a spliced body, are never read.
						charStringIndex = charStringLen+1;

					} else if (op == 16){
						stackTop = 0;
					} else if ((op == 19) || (op == 20)){
						// skip the hint mask bytes
						hintCount += stackTop / 2;
						// Skips one byte per eight stems, rounded up: 10 stems skip 2 bytes, 8
						// skip 1, and 0 skip none. Operands before the mask are counted as stems
						// first.
						for (int i = hintCount; i > 0; i -= 8){
							charStringIndex++;
						}
						stackTop = 0;
					} else if (op == 21){
						// rmoveto during a flex records a point; otherwise it moves and starts a
						// new subpath.
						if (flexing) {
							currentY += operandStack[(numberStartsAt + 1)];
							currentX += operandStack[numberStartsAt];
							pathCoords[(coordCount++)] = ((float) currentX);
							pathCoords[(coordCount++)] = ((float) currentY);
						} else {
							// Three operands on the first operator mean a leading width, so dx and
							// dy start at index 1.
							if (firstOp && stackTop == 3) {
								numberStartsAt += 1;
							}
							currentY += operandStack[(numberStartsAt + 1)];
							currentX += operandStack[numberStartsAt];
							arrListCoordinates.add((float) currentX);
							arrListCoordinates.add((float) currentY);
							arrListCommands.add(_String.k(""));
							moveStartX = currentX;
							moveStartY = currentY;
						}
						stackTop = 0;
					} else if (op == 22){
						if (flexing) {
							currentX += operandStack[numberStartsAt];
							pathCoords[(coordCount++)] = ((float) currentX);
							pathCoords[(coordCount++)] = ((float) currentY);
						} else {
							if (firstOp && stackTop == 2) {
								numberStartsAt += 1;
							}
							currentX += operandStack[numberStartsAt];
							arrListCoordinates.add((float) currentX);
							arrListCoordinates.add((float) currentY);
							arrListCommands.add(FontFactory.decode(""));
							moveStartX = currentX;
							moveStartY = currentY;
						}
						stackTop = 0;
					} else if (op == 24){
						// rcurveline: all but the last two operands form curves of six, and the
						// last pair is a line. For example, eight operands give one curve and one
						// line.
						int numCoords = (stackTop - 2) / 6;
						for (int i = numCoords; i > 0; i--) {
							float[] coordinatePairs = new float[6];

							currentX += operandStack[numberStartsAt];
							currentY += operandStack[(numberStartsAt + 1)];
							coordinatePairs[0] = ((float)currentX);
							coordinatePairs[1] = ((float)currentY);
							currentX += operandStack[(numberStartsAt + 2)];
							currentY += operandStack[(numberStartsAt + 3)];
							coordinatePairs[2] = ((float)currentX);
							coordinatePairs[3] = ((float)currentY);
							currentX += operandStack[(numberStartsAt + 4)];
							currentY += operandStack[(numberStartsAt + 5)];
							coordinatePairs[4] = ((float)currentX);
							coordinatePairs[5] = ((float)currentY);
							arrListCoordinates.add(coordinatePairs[0]);
							arrListCoordinates.add(coordinatePairs[1]);
							arrListCoordinates.add(coordinatePairs[2]);
							arrListCoordinates.add(coordinatePairs[3]);
							arrListCoordinates.add(coordinatePairs[4]);
							arrListCoordinates.add(coordinatePairs[5]);
							arrListCommands.add(_String.k(""));
							numberStartsAt += 6;
						}
						currentX += operandStack[numberStartsAt];
						currentY += operandStack[(numberStartsAt + 1)];
						arrListCoordinates.add((float) currentX);
						arrListCoordinates.add((float) currentY);
						arrListCommands.add(FontFactory.decode(""));
						numberStartsAt += 2;
						stackTop = 0;
					} else if (op == 25){
						// rlinecurve: every pair before the last six operands is a line, and those
						// six form the final curve. For example, ten operands give two lines and
						// one curve.
						int numCoords = (stackTop - 6) / 2;
						for (int i = numCoords; i > 0; i--){
							currentX += operandStack[numberStartsAt];
							currentY += operandStack[(numberStartsAt + 1)];
							arrListCoordinates.add((float) currentX);
							arrListCoordinates.add((float) currentY);
							arrListCommands.add(_String.k(""));
							numberStartsAt+=2;
						}
						float[] coordinatePairs = new float[6];
						currentX += operandStack[numberStartsAt];
						currentY += operandStack[(numberStartsAt + 1)];
						coordinatePairs[0] = ((float)currentX);
						coordinatePairs[1] = ((float)currentY);
						currentX += operandStack[(numberStartsAt + 2)];
						currentY += operandStack[(numberStartsAt + 3)];
						coordinatePairs[2] = ((float)currentX);
						coordinatePairs[3] = ((float)currentY);
						currentX += operandStack[(numberStartsAt + 4)];
						currentY += operandStack[(numberStartsAt + 5)];
						coordinatePairs[4] = ((float)currentX);
						coordinatePairs[5] = ((float)currentY);
						arrListCoordinates.add(coordinatePairs[0]);
						arrListCoordinates.add(coordinatePairs[1]);
						arrListCoordinates.add(coordinatePairs[2]);
						arrListCoordinates.add(coordinatePairs[3]);
						arrListCoordinates.add(coordinatePairs[4]);
						arrListCoordinates.add(coordinatePairs[5]);
						arrListCommands.add(FontFactory.decode(""));
						numberStartsAt += 6;
						stackTop = 0;
					} else if ((op == 26) || (op == 27)){
						// vvcurveto (26) and hhcurveto (27): an odd count means operand 0 is an
						// extra offset, in x for vvcurveto and in y for hhcurveto, applied before
						// the first curve. After that, each four operands form one curve.
						boolean vertical = op == 26;
						if ((stackTop & 1) == 1) {
							if (vertical) {
								currentX += operandStack[0];
							} else {
								currentY += operandStack[0];
							}
							numberStartsAt++;
						}
						while (numberStartsAt < stackTop) {
							if (vertical) {
								currentY += operandStack[numberStartsAt];
							} else {
								currentX += operandStack[numberStartsAt];
							}
							pathCoords[0] = ((float) currentX);
							pathCoords[1] = ((float) currentY);
							currentX += operandStack[(numberStartsAt + 1)];
							currentY += operandStack[(numberStartsAt + 2)];
							pathCoords[2] = ((float) currentX);
							pathCoords[3] = ((float) currentY);
							if (vertical) {
								currentY += operandStack[(numberStartsAt + 3)];
							} else {
								currentX += operandStack[(numberStartsAt + 3)];
							}
							pathCoords[4] = ((float) currentX);
							pathCoords[5] = ((float) currentY);
							numberStartsAt += 4;
							arrListCoordinates.add(pathCoords[0]);
							arrListCoordinates.add(pathCoords[1]);
							arrListCoordinates.add(pathCoords[2]);
							arrListCoordinates.add(pathCoords[3]);
							arrListCoordinates.add(pathCoords[4]);
							arrListCoordinates.add(pathCoords[5]);
							arrListCommands.add(_String.k(""));
						}
						stackTop = 0;
					} else if ((op == 30) || (op == 31)){
						// curves alternate between horizontal and vertical start tangents
						boolean horizontal = op == 31;
						// Each pass takes four operands and flips the direction. When exactly one
						// operand remains after a pass, it is the extra final coordinate of the
						// last curve; for example, five operands give one curve whose end point
						// moves in both axes.
						while (stackTop >= 4) {
							stackTop -= 4;
							if (horizontal) {
								currentX += operandStack[numberStartsAt];
							} else {
								currentY += operandStack[numberStartsAt];
							}
							pathCoords[0] = ((float) currentX);
							pathCoords[1] = ((float) currentY);
							currentX += operandStack[(numberStartsAt + 1)];
							currentY += operandStack[(numberStartsAt + 2)];
							pathCoords[2] = ((float) currentX);
							pathCoords[3] = ((float) currentY);
							if (horizontal) {
								currentY += operandStack[(numberStartsAt + 3)];
								if (stackTop == 1) {
									currentX += operandStack[(numberStartsAt + 4)];
								}
							} else {
								currentX += operandStack[(numberStartsAt + 3)];
								if (stackTop == 1) {
									currentY += operandStack[(numberStartsAt + 4)];
								}
							}
							pathCoords[4] = ((float) currentX);
							pathCoords[5] = ((float) currentY);
							arrListCoordinates.add(pathCoords[0]);
							arrListCoordinates.add(pathCoords[1]);
							arrListCoordinates.add(pathCoords[2]);
							arrListCoordinates.add(pathCoords[3]);
							arrListCoordinates.add(pathCoords[4]);
							arrListCoordinates.add(pathCoords[5]);
							arrListCommands.add(FontFactory.decode(""));
							numberStartsAt += 4;
							horizontal = !horizontal;
						}
						stackTop = 0;
					} else {
						stackTop = 0;
					}
				}
				if (minY > currentY)
				{
					minY = currentY;
				}
				if (maxY < currentY)
				{
					maxY = currentY;
				}
				// Any operator except 19 clears firstOp, so only a moveto reached before another
				// such operator checks for a leading width.
				if (op != 19) {
					firstOp = false;
				}
			} else {
				// Marks where this operand starts, so that a following subroutine call can splice
				// over it.
				lastNumberPos = charStringIndex;
				charStringIndex =  getNumber(charString, charStringIndex, operandStack, stackTop, debug);
				// The operand is kept truncated to int; for example, 2.7 becomes 2.
				lastNumber = (int) operandStack[stackTop];
				stackTop++;
			}
		}

		return;
	}
}
