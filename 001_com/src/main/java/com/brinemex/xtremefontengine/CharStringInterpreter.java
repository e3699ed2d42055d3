/*
 * Interprets Type 1 and CFF (Type 2) charstring programs into two parallel lists, command entries
 * and float coordinates, and turns those lists into a scaled GeneralPath. getTwoArrLists looks up
 * a glyph's charstring, strips its lenIV prefix and passes it to interpret. interpret walks the
 * bytes, pushes operands decoded by getNumber, and applies each operator to the pen position in
 * currentX/currentY. Subroutine calls are handled by splicing the subroutine bytes into the
 * program, and accented glyphs recurse into interpret. The pen position and moveTo point are
 * instance fields that interpret does not reset, so they carry over between characters interpreted
 * by the same instance.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.awt.geom.IllegalPathStateException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;
import net.sf.retrotranslator.runtime.java.util._Arrays;

/**
 * Type 1 and CFF charstrings interpreter and parser.
 */
class CharStringInterpreter {
	
	/**
	 * next free slot in coordBuffer
	 */
	private int bufferIndex;
	/**
	 * Start point of the open contour, which closepath returns to; -1 means no contour is open.
	 */
	private double moveToX;
	private double moveToY;
	/**
	 * special value to indicate not a number
	 */
	static final int noValue = -1;
	//coordinates for curves and the Flex operator
	float[] coordBuffer;
	/**
	 * current x position
	 */
	private double currentX;
	/**
	 * current Y position
	 */
	private double currentY;
	
	/**
	 * Selects Type 2 rules: no lenIV prefix, width treated as already parsed, biased subroutine
	 * numbers, and 16.16 fixed-point decoding of operand byte 255.
	 */
	public boolean isCFFnCFFCID = false;
	private boolean flexPending ;
	
	/**
	 * Number of stem hints declared so far (each pair of operands is one hint); hintmask and
	 * cntrmask use it to know how many mask bytes follow them.
	 */
	private int hintCount;
	/**
	 * Index of the next operand the current operator consumes; reset to 0 before every operator
	 * and advanced as argument groups are used.
	 */
	private int argIndex;
	/**
	 * Until this is true, every operator except hsbw and sbw is ignored, so drawing only starts
	 * after the width has been read.
	 */
	private boolean widthParsed;
	/**
	 * Set from the operands of sbw; interpret resets it to 100000 for each program.
	 */
	private double flexTolerance;
	/**
	 * CharStrings Dictionary
	 */
	Map<String, byte[]> charStrings;
	/**
	 * size of operand stack
	 */
	int stackSize;
	
	/**
	 * Storage for operands for operators.
	 */
	double operandStack[];
	/**
	 * stack pointer
	 */
	int stackPointer;
	/**
	 * Stores list of coordinates
	 */
	ArrayList<Float> coordinatesList;
	/**
	 * Stores list of commands
	 */
	ArrayList<String> commandsList;
	ArrayList<Float> pendingCoordinates;
	ArrayList<String> commandBuffer;
	/**
	 * Type 1 Subrs, indexed by the subroutine number pushed before callsubr.
	 */
	ArrayList<byte[]> subroutines;
	/**
	 * debug flag
	 */
	boolean debug = false;
	
	Map<String, Integer> nameIndexMap = new HashMap<String, Integer>();
	/**
	 * Read only for its lenIV entry when interpreting Type 1 charstrings.
	 */
	Map<String, Object> privateDict;
	/**
	 * The program most recently handed to interpret; recursive calls for accented glyphs overwrite
	 * it.
	 */
	private byte[] charString;
	/**
	 * Count of leading bytes removed from every charstring and subroutine before interpretation.
	 */
	int lenIV = 0;
	/**
	 * CFF subroutine indexes: callsubr uses the local one and callgsubr the global one.
	 */
	CffIndex localSubrs, globalSubrs;
	/**
	 * Parses the charstring program of a character into coordinates and commands.
	 * @return number of commands
	 * @throws IOException
	 * @throws XFEException
	 */
	
	public int getTwoArrLists(ArrayList<Float> arrListCoordinates,
			ArrayList<String> arrListCommands, String character,
			Map<String, byte[]> charStringsDict,
			ArrayList<byte[]> subroutineDict,
			boolean isCFFnCFFCID,
			Map<String, Object> privateDict, CffIndex localSubr, CffIndex globalSubrs)
			throws IOException, XFEException {
		this.privateDict = privateDict;
		this.localSubrs = localSubr;
		this.globalSubrs = globalSubrs;
		if(!isCFFnCFFCID){
			// Type 1 charstrings begin with lenIV bytes to discard; the count comes from the
			// private dictionary when it has the checked key, otherwise the customary 4.
			if(this.privateDict.containsKey(IllegalFormatException_.D(""))){
				this.lenIV = (Integer)this.privateDict.get(_Arrays.D(""));
			}
			else{
				this.lenIV = 4;
			}
		}
		this.subroutines = subroutineDict;
		this.charStrings = charStringsDict;
		this.isCFFnCFFCID = isCFFnCFFCID;
		// CFF charstrings carry no lenIV prefix, so 0 overrides any value set above.
		if(isCFFnCFFCID)
			this.lenIV = 0;
		if (arrListCoordinates == null){
			throw new NullPointerException();
		}
		if (arrListCommands == null) {
			throw new NullPointerException();
		}
		// The name is trimmed before lookup, so surrounding whitespace in the caller's name does
		// not matter.
		byte[] rawCharStringByteArray = charStringsDict.get(character.trim());
		if (rawCharStringByteArray == null) {
			// The message is fetched through SecurityHandler.getString and ends with the trimmed
			// glyph name.
			throw new XFEException(SecurityHandler.getString(IllegalFormatException_.D("") + character.trim()));
		}
		byte[] withoutLenIV = null;
		// Copies the bytes after the prefix; for a 30-byte charstring with lenIV 4 the program is
		// bytes 4 to 29, 26 bytes in all.
		withoutLenIV = new byte[rawCharStringByteArray.length
								- this.lenIV];
		for (int i = 0; i < withoutLenIV.length; i++) {
			withoutLenIV[i] = rawCharStringByteArray[i + this.lenIV];
		}
		// interpret appends to the caller's lists rather than replacing them.
		interpret(withoutLenIV, arrListCoordinates, arrListCommands);
		// This is the size of the whole list, so it includes any commands the caller already had
		// in it.
		return arrListCommands.size();
	}

	/**
	 * Method to interpret charstrings program.
	 * @param charStringProgram
	 * @param coordinates
	 * @param oldCommands
	 * @throws IOException
	 */
	
	private void interpret(byte[] charStringProgram,
			ArrayList<Float> coordinates, ArrayList<String> oldCommands)
			throws IOException {
		// Each call resets the per-program state below, including argIndex, hintCount and
		// bufferIndex, so a recursive call for an accent part discards the caller's values.
		charString = charStringProgram;
		int currentOp = 0;
		widthParsed = false;
		double tempX , tempY ;
		int previousOp = 0;
		bufferIndex = 0;
		int opCounter = -1;
		// True until the first operator other than hintmask; a moveto seen while it is set may
		// carry a leading Type 2 width operand that must be skipped.
		boolean first = true;
		int charStringIndex = 0;
		// start of the last number read; a called subroutine replaces it and the call operator
		int numberStart = 0;
		int charStringLength = charStringProgram.length;
		// Truncated value of the most recent number, which callsubr and callothersubr use as the
		// subroutine or othersubr index.
		int logicSubrNumber = 0;
		argIndex = 0;
		hintCount = 0;
		double minY = 1000000, maxY = 0;
		double hSBWValue = 1000000;
		// processingState is CHAR while Flex coordinates are collected
		final int CHAR = 1;
		// Set to CHAR while the points of a Type 1 Flex are collected into coordBuffer instead of
		// being emitted.
		int processingState = 0;
		// Six floats hold one curve's three points; a Flex replaces the buffer with 16 floats to
		// collect seven points.
		coordBuffer = new float[6];
		flexTolerance = 100000;
		// Type 2 charstrings have no hsbw, so the width counts as parsed from the start and the
		// operand stack starts empty.
		if (isCFFnCFFCID){
			operandStack = new double[stackSize];
			this.stackPointer = 0;
			widthParsed = true;
		}
		while (charStringIndex < charStringLength) {
			// Masked to 0 to 255 because Java bytes are signed.
			int op = charStringProgram[charStringIndex] & 0xFF;
			// Bytes 0 to 31, except 28, are operators; 28 and 32 to 255 start a number and go to
			// getNumber below.
			if (op <= 31 && op != 28) {
				opCounter++;
				charStringIndex++;
				previousOp = currentOp;
				currentOp = op;
				argIndex = 0;
				switch (currentOp) {
				// escape: two byte operators
				case 12:
					// Two-byte escape: the second byte selects the operator and the index moves
					// past both bytes.
					currentOp = charStringProgram[charStringIndex++] & 0xFF;
					// sbw takes its values from the top of the stack and ends the width phase in
					// the same way as hsbw.
					if (currentOp == 7) {
						// sbw
						currentY = operandStack[stackPointer - 2];
						currentX = operandStack[stackPointer - 1];
						moveToX = currentX;
						moveToY = currentY;
						widthParsed = true;
						flexTolerance = operandStack[stackPointer - 3];
						stackPointer = 0;
						break;
					}
					// Before the width is known, other escape operators are skipped without
					// clearing the stack, so their operands stay pushed.
					if (!widthParsed) {
						break;
					}
					switch (currentOp) {
					// callothersubr
					case 16:
						// Ends a Flex when seven points (14 floats) have been collected and
						// othersubr 0 is called: pairs 1 to 6 of the buffer become two curves, and
						// the first pair is not emitted.
						if(processingState == CHAR && bufferIndex == 14 && logicSubrNumber == 0){
							processingState = 0;
							int j = 0;
							while(j < 12){
								coordinates.add(coordBuffer[j + 2]);
								coordinates.add(coordBuffer[j + 3]);
								coordinates.add(coordBuffer[j + 4]);
								coordinates.add(coordBuffer[j + 5]);
								coordinates.add(coordBuffer[j + 6]);
								coordinates.add(coordBuffer[j + 7]);
								oldCommands.add(_Arrays.D(""));
								j +=  6;
							}
							
						}
						else if(processingState == 0 && logicSubrNumber >= 0 && logicSubrNumber <= 2){
							processingState = CHAR;
							bufferIndex = 0;
							coordBuffer = new float[16];
						}
						stackPointer = 0;
						break;
					case 33:
						stackPointer = 0;
						break;
					// hflex
					case 34:
						currentX += operandStack[0];
						coordBuffer[0] = (float)currentX;
						coordBuffer[1] = (float)currentY;
						currentX += operandStack[1];
						currentY += operandStack[2];
						coordBuffer[2] = (float)currentX;
						coordBuffer[3] = (float)currentY;
						currentX += operandStack[3];
						coordBuffer[4] = (float)currentX;
						coordBuffer[5] = (float)currentY;
						coordinates.add(coordBuffer[0]);
						coordinates.add(coordBuffer[1]);
						coordinates.add(coordBuffer[2]);
						coordinates.add(coordBuffer[3]);
						coordinates.add(coordBuffer[4]);
						coordinates.add(coordBuffer[5]);
						oldCommands.add(IllegalFormatException_.D(""));
						currentX += operandStack[4];
						coordBuffer[0] = (float)currentX;
						coordBuffer[1] = (float)currentY;
						currentX += operandStack[5];
						currentY -= operandStack[2];
						coordBuffer[2] = (float)currentX;
						coordBuffer[3] = (float)currentY;
						currentX += operandStack[6];
						coordBuffer[4] = (float)currentX;
						coordBuffer[5] = (float)currentY;
						coordinates.add(coordBuffer[0]);
						coordinates.add(coordBuffer[1]);
						coordinates.add(coordBuffer[2]);
						coordinates.add(coordBuffer[3]);
						coordinates.add(coordBuffer[4]);
						coordinates.add(coordBuffer[5]);
						oldCommands.add(_Arrays.D(""));
						stackPointer = 0;
						break;
					// flex
					case 35:
						// flex: twelve deltas form two curves of three points each; any thirteenth
						// operand is not read.
						for (int i = 0; i < 12; i+=6) {
							int secArgIndex = argIndex;
							for (int j = 0; j < 6; j+=2,secArgIndex+=2) {
								currentX += operandStack[i + secArgIndex];
								currentY += operandStack[i + secArgIndex + 1];
								coordBuffer[j] = (float)currentX;
								coordBuffer[j + 1] = (float)currentY;
							}
							coordinates.add(coordBuffer[0]);
							coordinates.add(coordBuffer[1]);
							coordinates.add(coordBuffer[2]);
							coordinates.add(coordBuffer[3]);
							coordinates.add(coordBuffer[4]);
							coordinates.add(coordBuffer[5]);
							oldCommands.add(IllegalFormatException_.D(""));
						}
						stackPointer = 0;
						break;
					// hflex1
					case 36:
						currentX += operandStack[0];
						currentY += operandStack[1];
						coordBuffer[0] = (float)currentX;
						coordBuffer[1] = (float)currentY;
						currentX += operandStack[2];
						currentY += operandStack[3];
						coordBuffer[2] = (float)currentX;
						coordBuffer[3] = (float)currentY;
						currentX += operandStack[4];
						coordBuffer[4] = (float)currentX;
						coordBuffer[5] = (float)currentY;
						coordinates.add(coordBuffer[0]);
						coordinates.add(coordBuffer[1]);
						coordinates.add(coordBuffer[2]);
						coordinates.add(coordBuffer[3]);
						coordinates.add(coordBuffer[4]);
						coordinates.add(coordBuffer[5]);
						oldCommands.add(_Arrays.D(""));
						currentX += operandStack[5];
						coordBuffer[0] = (float)currentX;
						coordBuffer[1] = (float)currentY;
						currentX += operandStack[6];
						currentY += operandStack[7];
						coordBuffer[2] = (float)currentX;
						coordBuffer[3] = (float)currentY;
						currentX += operandStack[8];
						currentY -= operandStack[1] + operandStack[3] + operandStack[7];
						coordBuffer[4] = (float)currentX;
						coordBuffer[5] = (float)currentY;
						coordinates.add(coordBuffer[0]);
						coordinates.add(coordBuffer[1]);
						coordinates.add(coordBuffer[2]);
						coordinates.add(coordBuffer[3]);
						coordinates.add(coordBuffer[4]);
						coordinates.add(coordBuffer[5]);
						oldCommands.add(IllegalFormatException_.D(""));
						stackPointer = 0;
						break;
					// flex1
					case 37: {
						double a = 0,b = 0;
						double startX = currentX;
						double startY = currentY;
						int flexAlongX = 0;
						// Sums the first five dx and dy pairs to see which axis the flex mainly
						// runs along. For example, dx total 300 against dy total 20 selects x.
						for (int i = 0; i < 10; i+=2) {
							a += operandStack[i];
							b += operandStack[i + 1];
						}
						if(Math.abs(a)>Math.abs(b)){
							flexAlongX = 1;
						}
						
						for (int i = 0; i < 6; i += 2) {
							currentX += operandStack[i];
							currentY += operandStack[i + 1];
							coordBuffer[i] = (float)currentX;
							coordBuffer[i + 1] = (float)currentY;
						}
						coordinates.add(coordBuffer[0]);
						coordinates.add(coordBuffer[1]);
						coordinates.add(coordBuffer[2]);
						coordinates.add(coordBuffer[3]);
						coordinates.add(coordBuffer[4]);
						coordinates.add(coordBuffer[5]);
						oldCommands.add(_Arrays.D(""));
						for (int i = 0; i < 4; i += 2) {
							currentX += operandStack[i + 6];
							currentY += operandStack[i + 7];
							coordBuffer[i] = (float)currentX;
							coordBuffer[i + 1] = (float)currentY;
						}
						// The eleventh operand moves only the dominant axis; the other coordinate
						// returns to its value at the start of the flex.
						if(flexAlongX != 0){
							currentX += operandStack[10];
							currentY = startY;
						}
						else {
							currentX = startX;
							currentY += operandStack[10];
						}
						coordBuffer[4] = (float)currentX;
						coordBuffer[5] = (float)currentY;
						coordinates.add(coordBuffer[0]);
						coordinates.add(coordBuffer[1]);
						coordinates.add(coordBuffer[2]);
						coordinates.add(coordBuffer[3]);
						coordinates.add(coordBuffer[4]);
						coordinates.add(coordBuffer[5]);
						oldCommands.add(IllegalFormatException_.D(""));
						
						stackPointer = 0;
						break;
					}
					// seac: base character with an accent
					case 6: {
						// seac operands from argIndex: asb at 0 (not read), adx and ady at 1 and
						// 2, then the base and accent codes at 3 and 4.
						float adx = (float)operandStack[argIndex + 1];
						float ady = (float)operandStack[argIndex + 2];
						Properties properties = new Properties();
						// The bundled properties resource maps character codes, written as octal
						// strings, to glyph names; for example code 65 becomes "101".
						properties.load(getClass().getResourceAsStream(_Arrays.D("")));
						String accentCode = Integer.toString((int)operandStack[argIndex + 4], 8);
						String baseCode = Integer.toString((int)operandStack[argIndex + 3], 8);
						String accentName = (String)properties.get(accentCode);
						String baseName = (String)properties.get(baseCode);
						byte[] rawAccent = charStrings.get(accentName.trim());
						byte[] rawBase = charStrings.get(baseName.trim());
						byte[] accentProgram = new byte[rawAccent.length - this.lenIV];
						byte[] baseProgram = new byte[rawBase.length - this.lenIV];
						for (int i = 0; i < baseProgram.length; i++) {
							baseProgram[i] = rawBase[i + this.lenIV];
						}
						for (int i = 0; i < accentProgram.length; i++) {
							accentProgram[i] = rawAccent[i + this.lenIV];
						}
						// The program variable is replaced by a new zero-filled array after the
						// parts have been copied out.
						charStringProgram = new byte[accentProgram.length + baseProgram.length];
						double startX = currentX;
						// The base glyph is drawn with y starting at 0; the accent then starts at
						// startX + adx and y = ady.
						currentY = 0;
						ArrayList<Float> baseCoordinates = new ArrayList<Float>();
						ArrayList<String> baseCommands = new ArrayList<String>();
						// Base and accent are each interpreted into their own lists. The output
						// order is one command with the (0, 0) pair, then the base, then the
						// accent.
						interpret(baseProgram, baseCoordinates, baseCommands);
						oldCommands.add(IllegalFormatException_.D(""));
						coordinates.add(0f);
						coordinates.add(0f);
						currentX = adx + startX;
						currentY = ady;
						ArrayList<Float> accentCoordinates = new ArrayList<Float>();
						ArrayList<String> accentCommands = new ArrayList<String>();
						interpret(accentProgram, accentCoordinates, accentCommands);
						oldCommands.addAll(baseCommands);
						coordinates.addAll(baseCoordinates);
						oldCommands.addAll(accentCommands);
						coordinates.addAll(accentCoordinates);
						stackPointer = 0;
						break;
					}
					// div
					case 12:
						// div: replaces the top two operands with their quotient, so 10 4 div
						// leaves 2.5 and drops the stack depth from 2 to 1.
						tempX = operandStack[stackPointer-2 ];
						tempY = operandStack[stackPointer - 1];
						tempX = tempX / tempY;
						if (stackPointer > 0) {
							stackPointer--;
						}
						operandStack[stackPointer - 1] = tempX;
						break;
					// pop
					case 17:
						if (stackPointer > 0) {
							stackPointer--;
						}
						break;
					default:
						stackPointer = 0;
						break;
					}
					break;
				// hsbw
				case 13:
					// hsbw: the side bearing moves x, and the point (x, 0) is emitted with its own
					// command.
					currentX += operandStack[0];
					coordinates.add((float)currentX);
					coordinates.add(0f);
					oldCommands.add(_Arrays.D(""));
					widthParsed = true;
					stackPointer = 0;
					break;
				default:
					// Until a width operator has run, one-byte operators are ignored.
					if (!widthParsed) {
						break;
					}
					switch (currentOp) {

					case 0:
						
						break;
					// stem hints
					case 1:
					case 3:
					case 18:
					case 23:
						// Stem-hint operators only count hints, at one per pair of operands, for
						// later hintmask sizing.
						hintCount += stackPointer/2;
						stackPointer = 0;
						break;

					// vmoveto
					case 4:
						// During Flex collection a moveto only records the point in the buffer,
						// and nothing is emitted.
						if(processingState == CHAR ){
							currentY += operandStack[argIndex + 0];
							coordBuffer[bufferIndex++] = (float)currentX;
							coordBuffer[bufferIndex++] = (float)currentY;
						}
						else {
							// On the first operator, two operands mean the first is a Type 2
							// width, so it is skipped.
							if(first && this.stackPointer == 2){
								argIndex++;
							}
							currentY += operandStack[argIndex + 0];
							coordinates.add((float)currentX);
							coordinates.add((float)currentY);
							oldCommands.add(IllegalFormatException_.D(""));
							moveToX = currentX;
							moveToY = currentY;
						}
						stackPointer = 0;
						break;
					// rlineto
					case 5: {
						// rlineto consumes pairs; with 4 operands it emits two line points, each
						// relative to the previous one.
						int length = stackPointer / 2;
						while(length > 0){
							length--;
							currentX += operandStack[argIndex];
							currentY += operandStack[argIndex + 1];
							coordinates.add((float)currentX);
							coordinates.add((float)currentY);
							oldCommands.add(_Arrays.D(""));
							argIndex += 2;
						}
						stackPointer = 0;
						break;
					}
					// hlineto
					case 6:
					// vlineto
					case 7: {
						// Lines alternate between horizontal and vertical for each operand. For
						// example, hlineto 10 20 30 from (0, 0) gives (10, 0), (10, 20) and (40,
						// 20).
						boolean horizontal = (currentOp == 6);
						for (int j = 0; j < stackPointer; j++) {
							if (horizontal) {
								currentX += operandStack[j];
							} else {
								currentY += operandStack[j];
							}
							coordinates.add((float)currentX);
							coordinates.add((float)currentY);
							oldCommands.add(IllegalFormatException_.D(""));
							horizontal = !horizontal;
						}
						stackPointer = 0;
						break;
					}
					// rrcurveto
					case 8: {
						int j;
						// Each curve takes six operands; extra operands short of a full group are
						// dropped when the stack is cleared.
						int numberOfArguments =  stackPointer / 6;
						
						while(numberOfArguments > 0){
							numberOfArguments--;
							j = 0;
							float[] pathArray = new float[6];
							currentX += operandStack[argIndex + j++];
							currentY += operandStack[argIndex + j++];
							pathArray[0] = (float)currentX;
							pathArray[1] = (float)currentY;
							currentX += operandStack[argIndex + j++];
							currentY += operandStack[argIndex + j++];
							pathArray[2] = (float)currentX;
							pathArray[3] = (float)currentY;
							currentX += operandStack[argIndex + j++];
							currentY += operandStack[argIndex + j++];
							pathArray[4] = (float)currentX;
							pathArray[5] = (float)currentY;
							coordinates.add(pathArray[0]);
							coordinates.add(pathArray[1]);
							coordinates.add(pathArray[2]);
							coordinates.add(pathArray[3]);
							coordinates.add(pathArray[4]);
							coordinates.add(pathArray[5]);
							oldCommands.add(_Arrays.D(""));
							argIndex += j;
						}
						stackPointer = 0;
						break;
					}
					// closepath
					case 9:
						// Emits the contour's start point, then sets the sentinel so a second
						// closepath adds nothing.
						if (moveToX != -1) {
							coordinates.add((float)moveToX);
							coordinates.add((float)moveToY);
							oldCommands.add(IllegalFormatException_.D(""));
						}
						moveToX = -1;
						stackPointer = 0;
						break;
					// callsubr / callgsubr
					case 10:
					case 29:
						// In Type 1, a callsubr with a number from 0 to 2 and more than five
						// operands, not directly after a return, is handled as a Flex step, like
						// callothersubr.
						if(!isCFFnCFFCID && currentOp == 10 && logicSubrNumber >= 0 && logicSubrNumber <= 2 
								&& previousOp != 11 && this.stackPointer > 5){
							// Flex handled through othersubrs 0 to 2
							if(processingState == CHAR && bufferIndex == 14 && logicSubrNumber == 0){
								// Here the whole buffer from pair 0 is emitted as two curves,
								// unlike the callothersubr path, which starts at pair 1.
								processingState = 0;
								int j = 0;
								while(j < 12){
									coordinates.add(coordBuffer[j]);
									coordinates.add(coordBuffer[j + 1]);
									coordinates.add(coordBuffer[j + 2]);
									coordinates.add(coordBuffer[j + 3]);
									coordinates.add(coordBuffer[j + 4]);
									coordinates.add(coordBuffer[j + 5]);
									oldCommands.add(_Arrays.D(""));
									j +=  6;
								}
								
							}
							else if(processingState == 0 && logicSubrNumber >= 0 && logicSubrNumber <= 2){
								processingState = CHAR;
								bufferIndex = 0;
								coordBuffer = new float[16];
							}
							stackPointer = 0;
						}
						else if(isCFFnCFFCID){
							CffIndex chosenSubrs = null;
							if (currentOp == 29) {
								chosenSubrs = globalSubrs;
							} else {
								chosenSubrs = localSubrs;
							}
							int subrNumberBias = 0;
							int subrCount = chosenSubrs.getCount();
							// Type 2 subroutine bias: 107 below 1240 subroutines, 1131 below
							// 33900, otherwise 32768. With 500 subroutines, operand -107 selects
							// subroutine 0 and 392 selects 499.
							if (subrCount < 1240) {
								subrNumberBias = 107;
							} else if (subrCount < 33900) {
								subrNumberBias = 1131;
							} else {
								subrNumberBias = 32768;
							}
							byte[] rawData = null;
							int chosenSubrNumber = (int)(subrNumberBias +this.operandStack[stackPointer - 1]);
							if(chosenSubrNumber < chosenSubrs.getCount()){
								rawData = chosenSubrs
										.getBytes(chosenSubrNumber);
							}
							byte[] withoutLenIV = new byte[rawData.length
							                               - this.lenIV];
							for (int i = 0; i < withoutLenIV.length; i++) {
								withoutLenIV[i] = rawData[i + this.lenIV];
							}
							if (withoutLenIV != null) {
								int temp1 = withoutLenIV.length;
								int temp2 = charStringProgram.length;
								// Bytes from the start of the subroutine number through the call
								// operator; the subroutine body replaces them. For example, with a
								// one-byte number at index 5 the index is now 7, so callLength is
								// 2, and a 10-byte body turns a 20-byte program into 28 bytes.
								int callLength = charStringIndex - numberStart;
								byte[] tempProgram = new byte[temp1 + temp2
								                              - callLength];
								charStringLength = charStringLength + temp1
								- callLength;
								// Splice: the program before the number, then the subroutine body,
								// then the rest after the operator.
								System.arraycopy(charStringProgram, 0,
										tempProgram, 0, numberStart);
								System.arraycopy(withoutLenIV, 0, tempProgram,
										numberStart, temp1 );
								System.arraycopy(charStringProgram, charStringIndex,
										tempProgram, numberStart + temp1, temp2
										- charStringIndex);
								charStringProgram = tempProgram;
								// Execution resumes at the first inlined byte, so return has
								// nothing left to do.
								charStringIndex = numberStart;
								// Removes the subroutine number from the operand stack.
								if (this.stackPointer > 0) {
									this.stackPointer--;
								}
							}
						}
						else{
							// Type 1 subroutines are inlined in the same way; a
							// NullPointerException while fetching one is caught, and the call is
							// then skipped with the stack left unchanged.
							try {
								byte[] rawData = this.subroutines.get(logicSubrNumber);
								byte[] withoutLenIV = new byte[rawData.length
								                               - this.lenIV];
								for (int i = 0; i < withoutLenIV.length; i++) {
									withoutLenIV[i] = rawData[i + this.lenIV];
								}
								if (withoutLenIV != null) {
									int temp1 = withoutLenIV.length;
									int temp2 = charStringProgram.length;
									int callLength = charStringIndex - numberStart;
									byte[] tempProgram = new byte[temp1 + temp2
									                              - callLength];
									charStringLength = charStringLength + temp1
									- callLength;
									System.arraycopy(charStringProgram, 0,
											tempProgram, 0, numberStart);
									System.arraycopy(withoutLenIV, 0, tempProgram,
											numberStart, temp1 );
									System.arraycopy(charStringProgram, charStringIndex,
											tempProgram, numberStart + temp1, temp2
											- charStringIndex);
									charStringProgram = tempProgram;
									charStringIndex = numberStart;
									if (this.stackPointer > 0) {
										this.stackPointer--;
									}
								}
							} catch (NullPointerException noSubr) {
							}
						}
						break;
					// return from subroutines
					case 11:
						// Subroutines are inlined, so reaching their return needs no jump.
						break;
					// endchar, with four arguments it builds an accented character
					case 14: {
						// A Type 2 endchar with five operands has a leading width, which is
						// skipped to leave the four accent operands.
						if (stackPointer == 5) {
							stackPointer--;
							argIndex++;
						}
						if (stackPointer == 4) {
							// The accent offset is relative to the current point here; both parts
							// are then drawn from an origin of (0, 0).
							float adx = (float)(currentX + operandStack[argIndex]);
							float ady = (float)(currentY + operandStack[argIndex + 1]);
							Properties properties = new Properties();
							properties.load(getClass().getResourceAsStream(IllegalFormatException_.D("")));
							String accentCode = Integer.toString((int)operandStack[argIndex + 3], 8);
							String baseCode = Integer.toString((int)operandStack[argIndex + 2], 8);
							String accentName = (String)properties.get(accentCode);
							String baseName = (String)properties.get(baseCode);
							currentX = 0;
							currentY = 0;
							byte[] rawAccent = charStrings.get(accentName.trim());
							byte[] rawBase = charStrings.get(baseName.trim());
							byte[] accentProgram = new byte[rawAccent.length - this.lenIV];
							byte[] baseProgram = new byte[rawBase.length - this.lenIV];
							for (int i = 0; i < baseProgram.length; i++) {
								baseProgram[i] = rawBase[i + this.lenIV];
							}
							for (int i = 0; i < accentProgram.length; i++) {
								accentProgram[i] = rawAccent[i + this.lenIV];
							}
							charStringProgram = new byte[accentProgram.length + baseProgram.length];
							ArrayList<Float> baseCoordinates = new ArrayList<Float>();
							ArrayList<String> baseCommands = new ArrayList<String>();
							interpret(baseProgram, baseCoordinates, baseCommands);
							// Two commands are added ahead of the single (adx, ady) pair, then the
							// base and accent output follow.
							oldCommands.add(_Arrays.D(""));
							oldCommands.add(IllegalFormatException_.D(""));
							coordinates.add(adx);
							coordinates.add(ady);
							currentX = adx;
							currentY = ady;
							ArrayList<Float> accentCoordinates = new ArrayList<Float>();
							ArrayList<String> accentCommands = new ArrayList<String>();
							interpret(accentProgram, accentCoordinates, accentCommands);
							oldCommands.addAll(baseCommands);
							coordinates.addAll(baseCoordinates);
							oldCommands.addAll(accentCommands);
							coordinates.addAll(accentCoordinates);
							// If the accent left no open contour, its end point becomes the
							// contour start.
							if (moveToX == -1) {
								moveToX = currentX;
								moveToY = currentY;
							}
						} else {
							// A plain endchar adds one command with no coordinates.
							oldCommands.add(_Arrays.D(""));
						}
						stackPointer = 0;
						// Setting the index past the length ends the loop even if bytes remain.
						charStringIndex = charStringLength + 1;
						break;
					}
					// hintmask / cntrmask: skip the mask bytes
					case 19:
					case 20: {
						// Operands before a mask are implicit vstem hints and are counted first.
						// Each 8 hints need one mask byte; 10 hints skip 2 bytes.
						hintCount += stackPointer / 2;
						int maskBits = hintCount;
						while (maskBits > 0) {
							maskBits -= 8;
							charStringIndex++;
						}
						stackPointer = 0;
						break;
					}
					// rmoveto
					case 21:
						if(processingState == CHAR ){
							currentY += operandStack[argIndex + 1];
							currentX += operandStack[argIndex + 0];
							coordBuffer[bufferIndex++] = (float)currentX;
							coordBuffer[bufferIndex++] = (float)currentY;
						}
						else {
							// Three operands on the first operator mean a leading Type 2 width;
							// for 500 10 20 the width 500 is skipped and the pen moves by (10,
							// 20).
							if(first && this.stackPointer == 3){
								argIndex++;
							}
							currentY += operandStack[argIndex + 1];
							currentX += operandStack[argIndex + 0];
							coordinates.add((float)currentX);
							coordinates.add((float)currentY);
							oldCommands.add(IllegalFormatException_.D(""));
							moveToX = currentX;
							moveToY = currentY;
						}
						stackPointer = 0;
						break;
					// hmoveto
					case 22:
						if(processingState == CHAR ){
							currentX += operandStack[argIndex + 0];
							coordBuffer[bufferIndex++] = (float)currentX;
							coordBuffer[bufferIndex++] = (float)currentY;
						}
						else {
							if(first && this.stackPointer == 2){
								argIndex++;
							}
							currentX += operandStack[argIndex + 0];
							coordinates.add((float)currentX);
							coordinates.add((float)currentY);
							oldCommands.add(_Arrays.D(""));
							moveToX = currentX;
							moveToY = currentY;
						}
						stackPointer = 0;
						break;
					// rcurveline
					case 24: {
						// rcurveline: all operand groups but the last two values are curves of
						// six, and the final pair is a line.
						int curveCount = (stackPointer - 2) / 6;
						while (curveCount > 0) {
							curveCount--;
							float[] pathArray = new float[6];
							currentX += operandStack[argIndex];
							currentY += operandStack[argIndex + 1];
							pathArray[0] = (float)currentX;
							pathArray[1] = (float)currentY;
							currentX += operandStack[argIndex + 2];
							currentY += operandStack[argIndex + 3];
							pathArray[2] = (float)currentX;
							pathArray[3] = (float)currentY;
							currentX += operandStack[argIndex + 4];
							currentY += operandStack[argIndex + 5];
							pathArray[4] = (float)currentX;
							pathArray[5] = (float)currentY;
							coordinates.add(pathArray[0]);
							coordinates.add(pathArray[1]);
							coordinates.add(pathArray[2]);
							coordinates.add(pathArray[3]);
							coordinates.add(pathArray[4]);
							coordinates.add(pathArray[5]);
							oldCommands.add(IllegalFormatException_.D(""));
							argIndex += 6;
						}
						currentX += operandStack[argIndex];
						currentY += operandStack[argIndex + 1];
						coordinates.add((float)currentX);
						coordinates.add((float)currentY);
						oldCommands.add(_Arrays.D(""));
						argIndex += 2;
						stackPointer = 0;
						break;
					}
					// rlinecurve
					case 25: {
						// rlinecurve: leading pairs are lines, and the last six operands form one
						// curve.
						int lineCount = (stackPointer - 6) / 2;
						while (lineCount > 0) {
							lineCount--;
							currentX += operandStack[argIndex];
							currentY += operandStack[argIndex + 1];
							coordinates.add((float)currentX);
							coordinates.add((float)currentY);
							oldCommands.add(IllegalFormatException_.D(""));
							argIndex += 2;
						}
						float[] pathArray = new float[6];
						currentX += operandStack[argIndex];
						currentY += operandStack[argIndex + 1];
						pathArray[0] = (float)currentX;
						pathArray[1] = (float)currentY;
						currentX += operandStack[argIndex + 2];
						currentY += operandStack[argIndex + 3];
						pathArray[2] = (float)currentX;
						pathArray[3] = (float)currentY;
						currentX += operandStack[argIndex + 4];
						currentY += operandStack[argIndex + 5];
						pathArray[4] = (float)currentX;
						pathArray[5] = (float)currentY;
						coordinates.add(pathArray[0]);
						coordinates.add(pathArray[1]);
						coordinates.add(pathArray[2]);
						coordinates.add(pathArray[3]);
						coordinates.add(pathArray[4]);
						coordinates.add(pathArray[5]);
						oldCommands.add(_Arrays.D(""));
						argIndex += 6;
						stackPointer = 0;
						break;
					}
					// vvcurveto / hhcurveto
					case 26:
					case 27: {
						boolean vertical = (currentOp == 26);
						// An odd count means an extra first operand: dx1 for vvcurveto or dy1 for
						// hhcurveto, applied once before the first curve.
						if ((stackPointer & 1) == 1) {
							if (vertical) {
								currentX += operandStack[0];
							} else {
								currentY += operandStack[0];
							}
							argIndex++;
						}
						// Each further group of four gives a start delta on the main axis, a
						// control delta pair, and an end delta on the main axis.
						while (argIndex < stackPointer) {
							if (vertical) {
								currentY += operandStack[argIndex];
							} else {
								currentX += operandStack[argIndex];
							}
							coordBuffer[0] = (float)currentX;
							coordBuffer[1] = (float)currentY;
							currentX += operandStack[argIndex + 1];
							currentY += operandStack[argIndex + 2];
							coordBuffer[2] = (float)currentX;
							coordBuffer[3] = (float)currentY;
							if (vertical) {
								currentY += operandStack[argIndex + 3];
							} else {
								currentX += operandStack[argIndex + 3];
							}
							coordBuffer[4] = (float)currentX;
							coordBuffer[5] = (float)currentY;
							argIndex += 4;
							coordinates.add(coordBuffer[0]);
							coordinates.add(coordBuffer[1]);
							coordinates.add(coordBuffer[2]);
							coordinates.add(coordBuffer[3]);
							coordinates.add(coordBuffer[4]);
							coordinates.add(coordBuffer[5]);
							oldCommands.add(IllegalFormatException_.D(""));
						}
						stackPointer = 0;
						break;
					}
					// vhcurveto / hvcurveto
					case 30:
					case 31: {
						// The curves alternate between starting horizontal and starting vertical.
						boolean isRightEdgeVertical = (currentOp == 31);
						while (this.stackPointer >= 4) {
							stackPointer -= 4;
							if (isRightEdgeVertical) {
								currentX += operandStack[argIndex];
							} else {
								currentY += operandStack[argIndex];
							}
							coordBuffer[0] = (float)currentX;
							coordBuffer[1] = (float)currentY;
							currentX += operandStack[argIndex + 1];
							currentY += operandStack[argIndex + 2];
							coordBuffer[2] = (float)currentX;
							coordBuffer[3] = (float)currentY;
							if (isRightEdgeVertical) {
								currentY += operandStack[argIndex + 3];
								// When exactly one operand is left after a group, it moves the end
								// point on the cross axis. For hvcurveto with 5 operands: x += a0,
								// then (a1, a2), then y += a3 and x += a4.
								if (this.stackPointer == 1){ 
									currentX += operandStack[argIndex + 4];
								}
							} else {
								currentX += operandStack[argIndex + 3];
								if (this.stackPointer == 1){
									currentY += operandStack[argIndex + 4];
								}
							}
							coordBuffer[4] = (float)currentX;
							coordBuffer[5] = (float)currentY;
							coordinates.add(coordBuffer[0]);
							coordinates.add(coordBuffer[1]);
							coordinates.add(coordBuffer[2]);
							coordinates.add(coordBuffer[3]);
							coordinates.add(coordBuffer[4]);
							coordinates.add(coordBuffer[5]);
							oldCommands.add(_Arrays.D(""));
							argIndex += 4;
							isRightEdgeVertical = !isRightEdgeVertical;
						}
						stackPointer = 0;
						break;
					}
					default:
						stackPointer = 0;
						break;
					}
					break;
				}
				// Tracks the lowest and highest y reached after each operator.
				if (minY > currentY)
					minY = currentY;
				if (maxY < currentY)
					maxY = currentY;
				// Hintmask does not clear the flag, so a width can still be detected on a moveto
				// that follows it.
				if(currentOp != 19)
					first = false;
			} else {
				// The stack is checked before each push; with the default size of 100, the 101st
				// operand throws.
				if (this.stackPointer < 0 || this.stackPointer >= this.operandStack.length) {
					throw new IOException("Charstring operand stack overflow");
				}
				// Remembers where this number begins so a following subroutine call can replace it
				// along with the operator.
				numberStart = charStringIndex;
				charStringIndex = getNumber(charStringProgram, charStringIndex, this.operandStack, this.stackPointer, debug);
				logicSubrNumber = (int)this.operandStack[stackPointer];
				stackPointer++;
			}
		}
	}
	
	/**
	 * Decodes the number operand starting at {@code pos}, stores it in
	 * {@code values[valuePointer]} and returns the position after it.
	 * 
	 * @param fontDataAsArray
	 * @param pos
	 * @param values
	 * @param valuePointer
	 * @param debug
	 * @return position after the number
	 */
	
	public final int getNumber(byte[] fontDataAsArray, int pos,
			double values[], int valuePointer, boolean debug) {
		double temp = 0;
		// Masked to 0 to 255; interpret calls this only for byte 28 and bytes 32 to 255, treating
		// 29, 30 and 31 as operators.
		int firstByte = fontDataAsArray[pos]&0xFF;
		// Operator bytes leave the position unchanged and store 0.
		if((firstByte < 28) || (firstByte == 31)){
			// an operator, not a number: nothing is consumed
		}
		else if(firstByte == 28){
			// Byte 28 is a 16-bit signed number: the signed high byte carries the sign, so 28 FF
			// 38 gives -256 + 56 = -200.
			temp = (fontDataAsArray[pos + 1] << 8)
			+ (fontDataAsArray[pos + 2]&0xFF);
			pos += 3;
		}
		else if (firstByte == 255){
			if (this.isCFFnCFFCID) {
				// Type 2 16.16 fixed point: the magnitude of the integer part plus the fraction,
				// then negated when the high byte is negative. For example, 00 02 80 00 gives 2 +
				// 0.5 = 2.5.
				int aInt = (((fontDataAsArray[pos + 1] & 0xFF) << 8)) + (fontDataAsArray[pos + 2] & 0xFF);
				if (aInt > 32768) {
					aInt = 65536 - aInt;
				}
				double aDouble = (double) aInt;
				double fInt = (((fontDataAsArray[pos + 3] & 0xFF) << 8)) + (fontDataAsArray[pos + 4] & 0xFF);
				fInt = fInt / 65536;
				aDouble = (aDouble + fInt);
				if (fontDataAsArray[pos + 1] < 0) {
					aDouble = -aDouble;
				}
				temp = aDouble;
			}
			else {
				// Type 1 reads a 32-bit two's-complement integer; int overflow makes FF FF FF FF
				// equal -1.
				temp = ((fontDataAsArray[pos + 1] & 0xFF) << 24) + 
				((fontDataAsArray[pos + 2] & 0xFF) << 16) +
				((fontDataAsArray[pos + 3] & 0xFF) << 8) + 
				(fontDataAsArray[pos + 4] & 0xFF);
			}
			pos += 5;
		}
		else if (firstByte == 29){
			temp =
				((fontDataAsArray[pos + 1] & 0xFF) << 24)
				+ ((fontDataAsArray[pos + 2] & 0xFF) << 16)
				+ ((fontDataAsArray[pos + 3] & 0xFF) << 8)
				+ (fontDataAsArray[pos + 4] & 0xFF);
			pos += 5;
		}
		else if (firstByte == 30){
			pos++;
			
			// A real number made of nibbles, each mapped to a character through a lookup string;
			// nibble 0xC adds a '-' after its mapped character.
			char[] tempChar = new char[65];
			int k = 0;
			while (k < 64) {
				int byteValue = fontDataAsArray[pos++] & 0xFF;
				int nibble1 =  byteValue >> 4 & 0xF;
				int nibble2 =  byteValue & 0xF;
				// Nibble 0xF ends the number; otherwise decoding stops at 64 characters. The
				// position has already moved past the byte that holds the terminator.
				if (nibble1 == 0xF)
					break;
				tempChar[k++] = IllegalFormatException_.D("").charAt(nibble1);
				if (k == 64)
					break;
				if (nibble1 == 0xC)
					tempChar[k++] ='-';
				if (k == 64) {
					break;
				}
				if (nibble2 == 0xF) {
					break;
				}
				tempChar[k++] = _Arrays.D("").charAt(nibble2);
				if (k == 64) {
					break;
				}
				if (nibble2 == 0xC) {
					tempChar[k++] = '-';
				}
			}
			temp = Double.valueOf(new String(tempChar, 0, k)).doubleValue();
		}
		else if(firstByte < 247 ){
			// One byte 32 to 246 gives the value minus 139, so 139 is 0 and 32 is -107.
			temp = firstByte - 139;
			pos++;
		}
		else if(firstByte < 251){
			// Bytes 247 to 250 plus the next byte give 108 to 1131; for example 247 0 gives 108.
			temp = ((firstByte - 247) << 8) + (fontDataAsArray[pos + 1]&0xFF) + 108;
			pos += 2;
		}
		else{
			// Bytes 251 to 254 plus the next byte give -108 to -1131; for example 251 0 gives
			// -108.
			temp = -((firstByte - 251) << 8) - (fontDataAsArray[pos + 1]&0xFF) - 108;
			pos += 2;
		}
		values[valuePointer] = temp;
		
		return pos;
	}

	CharStringInterpreter() {
		// The operand stack holds 100 values; CFF interpretation reallocates it at this size.
		stackSize = 100;
		operandStack = new double[stackSize];
		stackPointer = 0;
		// -1 marks that no contour is open yet.
		moveToX = -1;
		moveToY = -1;
		currentX = 0;
		currentY = 0;
		bufferIndex = 0;
		argIndex = 0;
		hintCount = 0;
		widthParsed = false;
		coordinatesList = new ArrayList<Float>();
		commandsList = new ArrayList<String>();
		pendingCoordinates = new ArrayList<Float>();
		commandBuffer = new ArrayList<String>();

	}
	
	/**
	 * Builds a GeneralPath from the commands and coordinates, scaled to the font size.
	 * @param character
	 * @param fontSize
	 * @param coordinatesAll
	 * @param commandsAll
	 * @param fntUnit
	 */
	
	public GeneralPath getGeneralPath(String character, float fontSize,
			ArrayList<Float> coordinatesAll, ArrayList<String> commandsAll, float fntUnit) {
		new Type1Handler();
		float units = fntUnit;
		int length = commandsAll.size();
		GeneralPath path = new GeneralPath();
		int coordCount = 0;
		int cmd = 0;
		int contourCount = 0;
		// Walks the commands in order with coordCount as a cursor into the coordinates. Each
		// command kind consumes a fixed count (two, six or none), so the cursor stays in step with
		// interpret's output.
		for (int i = 0; i < length; i++) {
			String str = commandsAll.get(cmd);
			if (str.equals(IllegalFormatException_.D(""))) {
				// This command draws from only its x; the point goes to (x, 0) and the pair is
				// consumed. Coordinates are scaled by fontSize / units, so 500 with units 1000 and
				// size 12 becomes 6.
				path.moveTo((coordinatesAll.get(coordCount) / units) * fontSize,
						0);
				coordCount += 2;
			} else if (str.equals(_Arrays.D(""))) {
				// From the second contour on, the previous subpath is closed before the new
				// moveTo. y is negated because font y grows upward while Java2D y grows downward.
				if (contourCount >= 1) {
					path.closePath();
					path.moveTo((coordinatesAll.get(coordCount++) / units) * fontSize,
							(coordinatesAll.get(coordCount++) / units) * fontSize * -1);

				} else {
					path.moveTo((coordinatesAll.get(coordCount++) / units) * fontSize,
							(coordinatesAll.get(coordCount++) / units) * fontSize * -1);

				}
				contourCount++;
			} else if (str.equals(IllegalFormatException_.D(""))) {
				// Lines and curves are drawn only once the path has a current point; otherwise
				// their coordinates are still skipped so later commands read the right values.
				if (path.getCurrentPoint() != null) {
					path.lineTo((coordinatesAll.get(coordCount++) / units) * fontSize,
							(coordinatesAll.get(coordCount++) / units) * fontSize * -1);
				} else {
					coordCount += 2;
				}
			} else if (str.equals(_Arrays.D(""))) {
				if (path.getCurrentPoint() != null) {
					path.curveTo((coordinatesAll.get(coordCount++) / units) * fontSize,
							(coordinatesAll.get(coordCount++) / units) * fontSize * -1,
							(coordinatesAll.get(coordCount++) / units) * fontSize,
							(coordinatesAll.get(coordCount++) / units) * fontSize * -1,
							(coordinatesAll.get(coordCount++) / units) * fontSize,
							(coordinatesAll.get(coordCount++) / units) * fontSize * -1);
				} else {
					coordCount += 6;
				}
			} else if (str.equals(IllegalFormatException_.D(""))){
				// This command consumes a pair without drawing.
				coordCount += 2;
			} else if (str.equals(_Arrays.D(""))) {
				// closePath throws IllegalPathStateException on a path with no initial moveTo;
				// that case is ignored here.
				try {
					path.closePath();
				} catch (IllegalPathStateException e) {
				}
			} else if (str.equals(IllegalFormatException_.D(""))){
				path.closePath();
			}
			cmd++;
		}
		return path;
	}
	
}
