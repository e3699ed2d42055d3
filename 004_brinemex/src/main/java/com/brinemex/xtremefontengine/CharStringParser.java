/*
 * Turns one glyph's charstring bytes into two parallel outputs: a flat list of absolute float
 * coordinates and a list of command tokens. getGeneralPath then replays those lists into a scaled
 * java.awt GeneralPath. getTwoArrLists looks up the glyph bytes, strips lenIV leading bytes and
 * calls interpretCharString. That method decodes operands with getNumber onto operandStack, moves
 * the shared currentX/currentY pen on each operator and appends points plus one token per drawn
 * element. Subroutine calls are spliced into the working byte buffer, and composite glyphs recurse
 * through interpretAccentComponent. Pen, stack, stem count and flex buffers are instance state, so
 * one instance must interpret one glyph at a time.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.awt.geom.IllegalPathStateException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.sf.retrotranslator.runtime.java.lang._Float;

class CharStringParser {
	/**
	 * Running count of declared stem hints; operators 19 and 20 derive from it how many mask bytes
	 * to skip, so it must include every hint operator seen so far in the current run.
	 */
	private int stemCount;
	/**
	 * Capacity of operandStack; interpretCharString throws IOException before decoding the 101st
	 * pending operand.
	 */
	int stackSize = 100;
	/**
	 * Operands decoded by getNumber; operandCount is the next free slot, and most operators read
	 * from index 0 or operandIndex and then reset operandCount to 0.
	 */
	double[] operandStack = new double[stackSize];
	int operandCount = 0;
	/**
	 * Start point of the current subpath, re-emitted as a closing point by operator 9; the value
	 * NO_VALUE (-1) in pendingMoveX means no point is pending.
	 */
	private double pendingMoveX = -1;
	private double pendingMoveY = -1;
	static final int NO_VALUE = -1;
	/**
	 * Limit on subroutine splices counted by subrDepth within one run; operator 11 lowers the
	 * count, and exceeding the limit throws IOException.
	 */
	private static final int MAX_SUBR_DEPTH = 10;
	/**
	 * Above 0 while an accent component is being interpreted; interpretAccentComponent refuses to
	 * start a second level.
	 */
	private int accentDepth = 0;
	/**
	 * Set by escape operator 12 7 from the third operand from the top, and reset to 100000 at the
	 * start of every run.
	 */
	private double flexDepth;
	/**
	 * Absolute pen position; each relative operand is added here, so every coordinate written to
	 * the output lists is absolute rather than a delta.
	 */
	private double currentX = 0;
	private double currentY = 0;
	ArrayList<Float> primaryCoordinates;
	ArrayList<String> glyphNames;
	ArrayList<String> commands;
	ArrayList<Float> extraCoordinates;
	CffIndex globalSubrs;
	CffIndex localSubrs;
	/**
	 * Type 1 subroutine bodies, indexed by the integer value of the last operand before operator
	 * 10.
	 */
	ArrayList<byte[]> subroutines;
	byte[] charStringBytes;
	/**
	 * Glyph name to charstring bytes, still including the lenIV prefix; composite glyph parts are
	 * looked up here as well.
	 */
	Map<String, byte[]> charStrings;
	/**
	 * Until set, only escape operator 12 7 and operator 13 change state; other operators merely
	 * reset operandIndex. CFF runs set it immediately.
	 */
	private boolean charStringStarted;
	private boolean pathStarted;
	/**
	 * Read cursor into operandStack for the current operator, reset to 0 at each operator; the
	 * moveto operators step it past one leading extra operand on the first operator of a run.
	 */
	int operandIndex;
	boolean debug = false;
	/**
	 * Number of leading bytes removed from every charstring and subroutine before interpretation;
	 * getTwoArrLists forces it to 0 for CFF input.
	 */
	int lenIV = 0;
	Map<String, Integer> nameToIndex = new HashMap<String, Integer>();
	// font is CFF or CFF CID 
	public boolean isCFFnCFFCID = false;	
	/**
	 * Write cursor into pointBuffer while flex points are being collected; the flex test compares
	 * it with 14, meaning seven stored x,y pairs.
	 */
	private int pointBufferIndex;
	/**
	 * Scratch for the points of one curve; it is replaced by a 16-slot array when flex collection
	 * starts, so up to eight moveto points fit.
	 */
	float[] pointBuffer;	
	Map<String, Object> privateDict; 
	
	/**
	 * Resolves the trimmed glyph name in charStringsDict, strips lenIV bytes and interprets the
	 * rest, appending coordinates to arrList1 and tokens to arrList2. It returns arrList2.size(),
	 * which also counts any tokens the caller put there earlier because neither list is cleared.
	 * Fields are assigned first because interpretCharString reads privateDict, subroutines,
	 * charStrings and both subroutine indexes. A missing glyph raises XFEException, with the
	 * message looked up in ErrorMessages by a fixed prefix plus the name.
	 */
	public int getTwoArrLists(ArrayList<Float> arrList1, 
			ArrayList<String> arrList2, String string,
			Map<String, byte[]> charStringsDict,
			ArrayList<byte[]> subroutineDict, boolean isCFFnCFFCID, 
			Map<String, Object> privateDict, 
			CffIndex localSubrDis, CffIndex globalSubrDis) throws XFEException, IOException {
		
		this.privateDict = privateDict;
		this.localSubrs = localSubrDis;
		this.globalSubrs = globalSubrDis;
		
		//Type1Charstring
		if(!isCFFnCFFCID) {
			// For Type 1 input, the private dictionary entry under the unscrambled key supplies
			// lenIV when present and must hold an Integer, since the value is cast; otherwise 4 is
			// used.
			if(this.privateDict.containsKey(
					unscramble(FontFactory.decodeChars("")))) {
				lenIV = (Integer) this.privateDict.get(
						unscramble(FontFactory.decodeChars("")));			
			}else {
				lenIV = 4;
			}
		}
		this.subroutines = subroutineDict;
		this.charStrings = charStringsDict;
		this.isCFFnCFFCID = isCFFnCFFCID;
		// CFF charstrings carry no prefix, so this overrides any value set above.
		if(isCFFnCFFCID) {
			lenIV = 0;
		}
		
		if(arrList1 == null)
			throw new NullPointerException();
		if(arrList2 == null)
			throw new NullPointerException();
		
		byte[] decodedCharString = (byte[])charStrings
				.get(string.trim());
		
		if(decodedCharString == null) {
			throw new XFEException(ErrorMessages
					.getString(unscramble(FontFactory.decodeChars("")) 
							+ string.trim()));
		}
		// Copies every byte after the first lenIV. For example, 10 bytes with lenIV 4 give 6 bytes
		// taken from indexes 4 to 9; input shorter than lenIV makes the array size negative and
		// throws.
		byte[] decodedStr = new byte[decodedCharString.length-lenIV];		
		for(int i = 0, j = 0; i < decodedStr.length; j++) {
			decodedStr[i++] = decodedCharString[j + lenIV];
		}
		decodedCharString = null;
		
		interpretCharString(decodedStr, arrList1, arrList2);

		return arrList2.size();
	}
	
	/**
	 * Decodes one charstring operand at position into dbOutputArray[outArrFreeLoc] and returns the
	 * position just past it, which interpretCharString uses as the next read position.
	 */
	public final int getNumber(byte[] inputArray, int position, double[] dbOutputArray,
			int outArrFreeLoc, boolean debug) {

		int b0 = inputArray[position] & 0xff;
		
		// Operator bytes decode as 0 without advancing the position; interpretCharString only
		// passes bytes that are 28 or above 31.
		if (b0 < 28 || b0 == 31) {
			dbOutputArray[outArrFreeLoc] = 0;
		} else if (b0 == 28) {//Short int
			dbOutputArray[outArrFreeLoc] = (inputArray[position + 1] << 8) + 
					(inputArray[position + 2] & 0xff);
			position += 3;
		} else if (b0 == 255) {
			// In CFF the four following bytes are 16.16 fixed point. Example: 00 01 80 00 gives
			// integer 1 plus 0x8000/65536, so 1.5. For FF FF 00 00 the integer part 65535 exceeds
			// 32768 and becomes 65536 - 65535 = 1, and the negative high byte then negates it to
			// -1.
			if(isCFFnCFFCID) {
				//16.16 fixed point number
				int sign = (inputArray[position + 1] & 0xff) << 8;
				sign = sign + (inputArray[position + 2] & 0xff);
				if(sign > 32768) {
					sign = 65536 - sign;
				}
				double dbVal = sign;
				double dbFract = (inputArray[position + 3] & 0xff) << 8;
				dbFract = dbFract + (inputArray[position + 4]  & 0xff);
				dbOutputArray[outArrFreeLoc] = dbVal + (dbFract/65536.0d);
				if(inputArray[position + 1] < 0) {
					dbOutputArray[outArrFreeLoc] =  -dbOutputArray[outArrFreeLoc];
				}
			}else {
				//32-bit signed integer
				dbOutputArray[outArrFreeLoc] = ((inputArray[position + 1] & 0xff) << 24)
						+ ((inputArray[position + 2] & 0xff) << 16)
						+ ((inputArray[position + 3] & 0xff) << 8)
						+ (inputArray[position + 4] & 0xff);
			}
			position += 5;
		} else if (b0 == 29) {
			//32-bit integer
			dbOutputArray[outArrFreeLoc] = ((inputArray[position + 1] & 0xff) << 24)
					+ ((inputArray[position + 2] & 0xff) << 16)
					+ ((inputArray[position + 3] & 0xff) << 8)
					+ (inputArray[position + 4] & 0xff);
			position += 5;
		} else if (b0 == 30) {
			//real number, packed as nibbles
			char[] sFloat = new char[65];
			int i = 0;
			position++;
			
			while (i < 64) 
	            {
	                int v = inputArray[position++] & 0xff; 
	                int b1 = v >> 4 & 0xF, b2 = v & 0xF; 
	            
	                if (b1==0xf) 
	                	break; 
	                sFloat[i++] = unscramble(FontFactory
	                		.decodeChars("")).charAt(b1); 
	                if (i==64) break; 
	                if (b1==0xc) 
	                	sFloat[i++] = '-';

	                if (i==64) break; 
	                if (b2==0xf) 
	                	break;
	                sFloat[i++] = unscramble(FontFactory
	                		.decodeChars("")).charAt(b2); 
	                if (i == 64) 
	                	break; 
	                if (b2 == 0xc) 
	                	sFloat[i++] = '-'; 
	            }
			dbOutputArray[outArrFreeLoc] = Double.valueOf(new String(sFloat, 0, i));
		} else if (b0 < 247) {
			dbOutputArray[outArrFreeLoc] = b0 - 139;
			position++;
		} else if (b0 < 251) {
			dbOutputArray[outArrFreeLoc] = ((b0 - 247) << 8) + (inputArray[position + 1] & 0xff) + 108;
			position += 2;
		} else {
			dbOutputArray[outArrFreeLoc] = -((b0 - 251) << 8) - (inputArray[position + 1] & 0xff) - 108;
			position += 2;
		}
		return position;
	}

	CharStringParser() {
		primaryCoordinates = new ArrayList<Float>();
		glyphNames = new ArrayList<String>();
		extraCoordinates = new ArrayList<Float>();
		commands = new ArrayList<String>();
	}  	

	/**
	 * Replays the token list against the coordinate list with a cursor j, scaling each value by
	 * fontSize/unitsPerEM and negating y because glyph y grows upward while Java2D y grows
	 * downward. Example: unitsPerEM 1000, fontSize 12, point (500, 700) becomes (6.0, -8.4). Every
	 * token consumes a fixed number of coordinates even when it draws nothing, so the two lists
	 * must stay in step or get() throws IndexOutOfBoundsException.
	 */
	public GeneralPath getGeneralPath(String outlineKey, float fontSize,
			ArrayList<Float> arrCoordinates, ArrayList<String> arrCommands, float unitsPerEM) {
		float fntSize = fontSize;
		float fntUnit = unitsPerEM;
		Type1Handler cffhandler = new Type1Handler();
		GeneralPath gp = null;
		int tokencount = arrCommands.size();
		int j = 0, k = 0;
		gp = new GeneralPath();

		for (int i = 0; i < tokencount; i++) {
			String token = arrCommands.get(i);

			if (token.equals(
					unscramble(FontFactory.decodeChars("")))) {
				// This token moves to the scaled x with y fixed at 0, ignoring the stored y, and
				// still consumes two values.
				gp.moveTo((float) (arrCoordinates.get(j) / fntUnit * fntSize), 0);
				j += 2;
			} else if (token.equals(
					unscramble(FontFactory.decodeChars("")))) {
				// k counts moves of this kind; from the second one on, the previous subpath is
				// closed before the new one starts.
				if (k >= 1) {
					gp.closePath();
					gp.moveTo((float) (arrCoordinates.get(j) / fntUnit * fntSize),
							(float) (arrCoordinates.get(j + 1) / fntUnit * fntSize * -1));
				} else {
					gp.moveTo((float) (arrCoordinates.get(j) / fntUnit * fntSize),
							(float) (arrCoordinates.get(j + 1) / fntUnit * fntSize * -1));
				}
				j += 2;
				k++;
			} else if (token.equals(
					unscramble(FontFactory.decodeChars("")))) {
				// lineTo is skipped when the path has no current point, since GeneralPath rejects
				// drawing before a first moveTo, but the two values are still consumed.
				if (gp.getCurrentPoint() != null) {
					gp.lineTo((float) (arrCoordinates.get(j) / fntUnit * fntSize),
							(float) (arrCoordinates.get(j + 1) / fntUnit * fntSize * -1));
				}
				j += 2;
			} else if (token.equals(
					unscramble(FontFactory.decodeChars("")))) {
				if (gp.getCurrentPoint() != null) {
					// Uses three scaled points, two control points and the end point, and consumes
					// six values.
					gp.curveTo((float) (arrCoordinates.get(j) / fntUnit * fntSize),
							(float) (arrCoordinates.get(j + 1) / fntUnit * fntSize * -1),
							(float) (arrCoordinates.get(j + 2) / fntUnit * fntSize),
							(float) (arrCoordinates.get(j + 3) / fntUnit * fntSize * -1),
							(float) (arrCoordinates.get(j + 4) / fntUnit * fntSize),
							(float) (arrCoordinates.get(j + 5) / fntUnit * fntSize * -1));
				}
				j += 6;
			} else if (token.equals(
					unscramble(FontFactory.decodeChars("")))) {
				// Consumes two values without drawing, keeping j aligned with the tokens that
				// follow.
				j += 2;
			} else if (token.equals(
					unscramble(FontFactory.decodeChars("")))) {
				try {
					// Any IllegalPathStateException from closing is ignored here, while the next
					// branch lets it propagate.
					gp.closePath();
				} catch (IllegalPathStateException e) {
				}
			} else if (token.equals(
					unscramble(FontFactory.decodeChars("")))) {
				gp.closePath();
			}
		}
		return gp;
	}
	
	/**
	 * Walks the buffer byte by byte. Bytes up to 31 other than 28 are operators, and everything
	 * else is an operand pushed onto operandStack. Byte 12 is an escape whose following byte
	 * selects the operator. Each operator reads its operands, advances currentX/currentY and
	 * appends absolute points and tokens to arrList1 and arrList2. Subroutine calls rewrite the
	 * local buffer and restart at the splice point, so lengthSubr tracks the growing length. The
	 * run stops at the end of the buffer or at operator 14.
	 */
	private void interpretCharString(byte[] decodedCharString,
			ArrayList<Float> arrList1, ArrayList<String> arrList2)
			throws IOException {
		charStringBytes = decodedCharString;
		int iLastOperator = 0;
		this.charStringStarted = false;
		// Stays true only until the first operator other than 19 finishes, so only a first moveto
		// checks for an extra leading operand.
		boolean bNextIsTwhenXpresent = true;
		this.pointBufferIndex = 0;
		int BCcount = -1;
		int pos = 0;
		// Start offset of the most recent operand; a splice cuts the buffer from here to just past
		// the call operator.
		int subpos = 0;
		int lengthSubr = decodedCharString.length;
		int iLastOperand = 0;
		int subrDepth = 0;
		this.operandIndex = 0;
		stemCount = 0;
		double dbMinY = 10e5;
		double dbMaxY = 0;
		double dbStartY = 10e5;
		boolean bWXorNWPresent = false;
		pointBuffer = new float[6];
		this.flexDepth = 100000;

		// CFF runs get a fresh stack and draw from the start, while Type 1 runs wait for operator
		// 13 or escape 12 7.
		if (isCFFnCFFCID) {
			operandStack = new double[stackSize];
			operandCount = 0;
			this.charStringStarted = true;
		}

		for(; pos < lengthSubr;) {
			int per = decodedCharString[pos] & 0xff;

			if (per <= 31 && per != 28) {
				BCcount++;
				pos++;
				int lastOper = iLastOperator;
				iLastOperator = per;
				// Every operator restarts reading its operands from the bottom of the stack.
				this.operandIndex = 0;

				if (per == 12) {
					per = (int) (decodedCharString[pos] & 0xff);
					pos++;
					iLastOperator = per;
					// Takes the top two operands as y and then x (top is x), sets the pending move
					// there and starts drawing. Example stack [10, 20, 30]: flexDepth 10, currentY
					// 20, currentX 30.
					if(per == 7) {
						//12 7 sets the start point
						currentY = operandStack[operandCount - 2];
						currentX = operandStack[operandCount - 1];
						pendingMoveX = currentX;
						pendingMoveY = currentY;
						charStringStarted = true;						
						this.flexDepth = operandStack[operandCount - 3];
						operandCount = 0;
					}					
					else if (this.charStringStarted) {
						// Same flex handling as the callsubr branch below, except that the two
						// emitted curves start at pointBuffer index 2. With seven stored points p0
						// to p6 it emits curves (p1, p2, p3) and (p4, p5, p6), skipping p0.
						if(per == 16) {
							//0C 10: othersubr - flex 
							if(bWXorNWPresent && pointBufferIndex == 14 && iLastOperand == 0) {
								bWXorNWPresent = false;
								for (int i = 0; i < 12; i += 6) {
									arrList1.add(_Float
											.valueOf(pointBuffer[i + 2]));
									arrList1.add(_Float
											.valueOf(pointBuffer[i + 3]));
									arrList1.add(_Float
											.valueOf(pointBuffer[i + 4]));
									arrList1.add(_Float
											.valueOf(pointBuffer[i + 5]));
									arrList1.add(_Float
											.valueOf(pointBuffer[i + 6]));
									arrList1.add(_Float
											.valueOf(pointBuffer[i + 7]));
									arrList2.add(unscramble(FontFactory
											.decodeChars("")));
								}
							} else if(!bWXorNWPresent && iLastOperand >= 0 && iLastOperand <= 2) {
								bWXorNWPresent = true;
								pointBufferIndex = 0;
								pointBuffer = new float[16];
							}							
							operandCount = 0;
						}else if (per == 33) {
							//0C 21
							operandCount = 0;
						} else if (per == 34) {
							//0C 22 = hflex
							currentX += operandStack[0];
							pointBuffer[0] = (float)currentX;
							pointBuffer[1] = (float)currentY;
							currentX += operandStack[1];
							currentY += operandStack[2];
							pointBuffer[2] = (float)currentX;
							pointBuffer[3] = (float)currentY;
							currentX += operandStack[3];
							pointBuffer[4] = (float)currentX;
							pointBuffer[5] = (float)currentY;
							arrList1.add(_Float.valueOf(pointBuffer[0]));
							arrList1.add(_Float.valueOf(pointBuffer[1]));
							arrList1.add(_Float.valueOf(pointBuffer[2]));
							arrList1.add(_Float.valueOf(pointBuffer[3]));
							arrList1.add(_Float.valueOf(pointBuffer[4]));
							arrList1.add(_Float.valueOf(pointBuffer[5]));
							arrList2.add(unscramble(FontFactory
									.decodeChars("")));
							currentX += operandStack[4];
							pointBuffer[0] = (float)currentX;
							pointBuffer[1] = (float)currentY;
							currentX += operandStack[5];
							currentY -= operandStack[2];
							pointBuffer[2] = (float)currentX;
							pointBuffer[3] = (float)currentY;
							currentX += operandStack[6];
							pointBuffer[4] = (float)currentX;
							pointBuffer[5] = (float) currentY;
							arrList1.add(_Float.valueOf(pointBuffer[0]));
							arrList1.add(_Float.valueOf(pointBuffer[1]));
							arrList1.add(_Float.valueOf(pointBuffer[2]));
							arrList1.add(_Float.valueOf(pointBuffer[3]));
							arrList1.add(_Float.valueOf(pointBuffer[4]));
							arrList1.add(_Float.valueOf(pointBuffer[5]));
							arrList2.add(unscramble(FontFactory
									.decodeChars("")));
							operandCount = 0;
						}else if (per == 35) {
							//flex = operator
							for (int i = 0; i < 12;) {
								for (int j = 0; j < 6; ) {
									currentX += operandStack[i + j];
									currentY += operandStack[i + j + 1];
									pointBuffer[j] = (float)currentX;
									pointBuffer[j + 1] = (float)currentY;									
									j += 2;
								}
								arrList1.add(_Float
										.valueOf(pointBuffer[0]));
								arrList1.add(_Float
										.valueOf(pointBuffer[1]));
								arrList1.add(_Float
										.valueOf(pointBuffer[2]));
								arrList1.add(_Float
										.valueOf(pointBuffer[3]));
								arrList1.add(_Float
										.valueOf(pointBuffer[4]));
								arrList1.add(_Float
										.valueOf(pointBuffer[5]));
								arrList2.add(unscramble(FontFactory
										.decodeChars("")));
								i += 6;
							}
							operandCount = 0;
						} else if (per == 36) {
							//hflex1 = operator
							currentX += operandStack[0];
							currentY += operandStack[1];
							pointBuffer[0] = (float)currentX;
							pointBuffer[1] = (float)currentY;
							currentX += operandStack[2];
							currentY += operandStack[3];
							pointBuffer[2] = (float)currentX;
							pointBuffer[3] = (float)currentY;
							currentX += operandStack[4];
							pointBuffer[4] = (float)currentX;
							pointBuffer[5] = (float)currentY;
							arrList1.add(_Float.valueOf(pointBuffer[0]));
							arrList1.add(_Float.valueOf(pointBuffer[1]));
							arrList1.add(_Float.valueOf(pointBuffer[2]));
							arrList1.add(_Float.valueOf(pointBuffer[3]));
							arrList1.add(_Float.valueOf(pointBuffer[4]));
							arrList1.add(_Float.valueOf(pointBuffer[5]));
							arrList2.add(unscramble(FontFactory
											.decodeChars("")));
							currentX += operandStack[5];
							pointBuffer[0] = (float)currentX;
							pointBuffer[1] = (float)currentY;
							currentX += operandStack[6];
							currentY += operandStack[7];
							pointBuffer[2] = (float)currentX;
							pointBuffer[3] = (float)currentY;
							currentX += operandStack[8];
							currentY -= operandStack[1] + operandStack[3] + operandStack[7];
							pointBuffer[4] = (float)currentX;
							pointBuffer[5] = (float)currentY;
							arrList1.add(_Float.valueOf(pointBuffer[0]));
							arrList1.add(_Float.valueOf(pointBuffer[1]));
							arrList1.add(_Float.valueOf(pointBuffer[2]));
							arrList1.add(_Float.valueOf(pointBuffer[3]));
							arrList1.add(_Float.valueOf(pointBuffer[4]));
							arrList1.add(_Float.valueOf(pointBuffer[5]));
							arrList2.add(unscramble(FontFactory
											.decodeChars("")));							 
							operandCount = 0;
						} else if (per == 37) {
							//flex1 = operator
							double dx = 0;
							double dy = 0;
							double startX = currentX;
							double startY = currentY;
							for (int i = 0; i < 10; i += 2) {
								dx += operandStack[i];
								dy += operandStack[i + 1];
							}
							// the last operand is a horizontal move when dx dominates
							boolean bHorizontal = Math.abs(dx) > Math.abs(dy);
							for (int i = 0; i < 6; i += 2) {
								currentX += operandStack[i];
								currentY += operandStack[i + 1];
								pointBuffer[i] = (float)currentX;
								pointBuffer[i + 1] = (float)currentY;
							}
							arrList1.add(_Float.valueOf(pointBuffer[0]));
							arrList1.add(_Float.valueOf(pointBuffer[1]));
							arrList1.add(_Float.valueOf(pointBuffer[2]));
							arrList1.add(_Float.valueOf(pointBuffer[3]));
							arrList1.add(_Float.valueOf(pointBuffer[4]));
							arrList1.add(_Float.valueOf(pointBuffer[5]));
							arrList2.add(unscramble(FontFactory
									.decodeChars("")));
							for (int i = 0; i < 4; i += 2) {
								currentX += operandStack[i + 6];
								currentY += operandStack[i + 7];
								pointBuffer[i] = (float)currentX;
								pointBuffer[i + 1] = (float)currentY;
							}
							if (bHorizontal) {
								currentX += operandStack[10];
								currentY = startY;
							} else {
								currentX = startX;
								currentY += operandStack[10];
							}
							pointBuffer[4] = (float)currentX;
							pointBuffer[5] = (float)currentY;
							arrList1.add(_Float.valueOf(pointBuffer[0]));
							arrList1.add(_Float.valueOf(pointBuffer[1]));
							arrList1.add(_Float.valueOf(pointBuffer[2]));
							arrList1.add(_Float.valueOf(pointBuffer[3]));
							arrList1.add(_Float.valueOf(pointBuffer[4]));
							arrList1.add(_Float.valueOf(pointBuffer[5]));
							arrList2.add(unscramble(FontFactory
									.decodeChars("")));
							operandCount = 0;
						} else if (per == 6) {
							//12 6 seac
							String createdFontName = "";
							String systemStandardFontName = "";
							String baseFontName = "";
							String SEACEncodingName = "";
							float sx, sy;
							sx = (float) operandStack[operandIndex + 1];
							sy = (float) operandStack[operandIndex + 2];	

							Properties prop = new Properties();
							prop.load(getClass().getResourceAsStream(
									unscramble(FontFactory
											.decodeChars(""))));

							String glyphname1 = (String) prop.get(Integer
									.toString((int) operandStack[operandIndex + 4], 8));
		
							String glyphname2 = (String) prop.get(Integer
									.toString((int) operandStack[operandIndex + 3], 8));
							byte[] decodedCharString1 = (byte[]) charStrings
									.get(glyphname1.trim());
							byte[] decodedCharString2 = (byte[]) charStrings
									.get(glyphname2.trim());
							// Both components lose their lenIV prefix just as getTwoArrLists
							// strips the main glyph.
							byte[] d2 = new byte[decodedCharString1.length - lenIV];
							byte[] decodedStr1 = new byte[decodedCharString2.length - lenIV];								
							
							for(int i = 0, j = 0; i < decodedStr1.length; j++) {
								decodedStr1[i++] = decodedCharString2[j + lenIV];
							}
							
							for(int i = 0, j = 0; i < d2.length; j++) {
								d2[i++] = decodedCharString1[j + lenIV];
							}
							
							decodedCharString = null;
							decodedCharString = new byte[d2.length + decodedStr1.length];
							
							double startX = currentX;
							currentY = 0;
							
							ArrayList<Float> coordinates1 = new ArrayList<Float>();
							ArrayList<String> commands1 = new ArrayList<String>();
							// Each component is interpreted into its own lists through
							// interpretAccentComponent, which throws IOException if a component
							// itself contains a composite.
							interpretAccentComponent(decodedStr1, coordinates1, commands1);

							arrList2.add(
									unscramble(FontFactory
											.decodeChars("")));
							arrList1.add(_Float.valueOf(0.0f));
							arrList1.add(_Float.valueOf(0.0f));
							currentX = sx + startX;
							currentY = sy;
							
							ArrayList<Float> coordinates2 = new ArrayList<Float>();
							ArrayList<String> commands2 = new ArrayList<String>();
							interpretAccentComponent(d2, coordinates2, commands2);				

							arrList2.addAll(commands1);
							arrList1.addAll(coordinates1);
							arrList2.addAll(commands2);
							arrList1.addAll(coordinates2);
							operandCount = 0;
						} else if (per == 12) {
							//divide
							double divisor = operandStack[operandCount - 2]
									/ operandStack[operandCount - 1];

							if (operandCount > 0)
								operandCount--;

							operandStack[operandCount - 1] = divisor;
						} else if (per == 17) {
							//pop
							if (operandCount > 0)
								operandCount--;
						} else if (per == 0) {
							// Escape 12 0 and any unrecognised escape operator discard pending
							// operands.
							operandCount = 0;
						} else {
							//Unknown command
							operandCount = 0;
						}
					}
				} else if (per == 13) {
					//13 hsbw
					currentX += operandStack[0];
					arrList1.add(_Float.valueOf((float)currentX));
					arrList1.add(_Float.valueOf(0.0f));
					arrList2.add(unscramble(FontFactory
									.decodeChars("")));					
					this.charStringStarted = true;
					operandCount = 0;
				} else if (this.charStringStarted) {
					// Stem hint calculations - 1
					if (per == 0) {
						//reserved
					} else if (per == 1 || per == 3 || per == 18 || per == 23) {
						//1, 3, 18, 23
						stemCount += operandCount / 2;
						operandCount = 0;
					} else if (per == 4) {
						//4 vmoveto
						if (bWXorNWPresent) {
							currentY += operandStack[operandIndex];
							pointBuffer[this.pointBufferIndex++] = (float)currentX;
							pointBuffer[this.pointBufferIndex++] = (float)currentY;
						} else {
							if (bNextIsTwhenXpresent && operandCount == 2) {
								operandIndex++;
							}
							currentY += operandStack[operandIndex];
							arrList1.add(_Float.valueOf((float)currentX));
							arrList1.add(_Float.valueOf((float)currentY));
							arrList2.add(unscramble(FontFactory
											.decodeChars("")));							
							// Remembered so operator 9 can return to the start of this subpath.
							pendingMoveX = currentX;
							pendingMoveY = currentY;
						}
						operandCount = 0;
					} else if (per == 5) {
						//5 rlineto
						for (int i = operandCount / 2; i > 0; i--) {
							currentX += operandStack[operandIndex++];
							currentY += operandStack[operandIndex++];
							arrList1.add(_Float.valueOf((float)currentX));
							arrList1.add(_Float.valueOf((float)currentY));
							arrList2.add(unscramble(FontFactory
											.decodeChars("")));
						}
						operandCount = 0;
					} else if (per == 6 || per == 7) {
						//6 hlineto, 7 vlineto
						boolean bHorizontal = per == 6;

						for (int i = 0; i < operandCount; i++) {
							if (bHorizontal) {
								currentX += operandStack[i];
							} else {
								currentY += operandStack[i];
							}							
							arrList1.add(_Float.valueOf((float)currentX));
							arrList1.add(_Float.valueOf((float)currentY));
							arrList2.add(unscramble(FontFactory
									.decodeChars("")));
							bHorizontal = !bHorizontal;
						}
						operandCount = 0;
					} else if (per == 8) {
						//8 rrcurveto
						for (int i = operandCount / 6; i > 0; i--) {
							float[] triplet = new float[6];
							currentX += operandStack[operandIndex];
							currentY += operandStack[operandIndex + 1];
							triplet[0] = (float)currentX;
							triplet[1] = (float)currentY;
							currentX += operandStack[operandIndex + 2];
							currentY += operandStack[operandIndex + 3];
							triplet[2] = (float)currentX;
							triplet[3] = (float)currentY;
							currentX += operandStack[operandIndex + 4];
							currentY += operandStack[operandIndex + 5];
							triplet[4] = (float)currentX;
							triplet[5] = (float)currentY;
							arrList1.add(_Float.valueOf(triplet[0]));
							arrList1.add(_Float.valueOf(triplet[1]));
							arrList1.add(_Float.valueOf(triplet[2]));
							arrList1.add(_Float.valueOf(triplet[3]));
							arrList1.add(_Float.valueOf(triplet[4]));
							arrList1.add(_Float.valueOf(triplet[5]));
							arrList2.add(unscramble(FontFactory
									.decodeChars("")));
							operandIndex += 6;
						}
						operandCount = 0;
					} else if (per == 9) {
						//close path
						if (pendingMoveX != -1) {
							arrList1.add(_Float.valueOf((float)pendingMoveX));
							arrList1.add(_Float.valueOf((float)pendingMoveY));
							arrList2.add(unscramble(FontFactory
									.decodeChars("")));
						}
						pendingMoveX = NO_VALUE;
						operandCount = 0;
					} else if (per == 10 || per == 29) {
						//10 callsubr, 29 callgsubr
						if(!isCFFnCFFCID && per == 10 && iLastOperand >= 0 && iLastOperand <= 2 && lastOper != 11 && operandCount > 5) {
							if(bWXorNWPresent && pointBufferIndex == 14 && iLastOperand == 0) {
								bWXorNWPresent = false;
								for (int i = 0; i < 12; i += 6) {
									arrList1.add(_Float
											.valueOf(pointBuffer[i]));
									arrList1.add(_Float
											.valueOf(pointBuffer[i + 1]));
									arrList1.add(_Float
											.valueOf(pointBuffer[i + 2]));
									arrList1.add(_Float
											.valueOf(pointBuffer[i + 3]));
									arrList1.add(_Float
											.valueOf(pointBuffer[i + 4]));
									arrList1.add(_Float
											.valueOf(pointBuffer[i + 5]));
									arrList2.add(unscramble(FontFactory
											.decodeChars("")));
								}
							} else if(!bWXorNWPresent && iLastOperand >= 0 && iLastOperand <= 2) {
								bWXorNWPresent = true;
								pointBufferIndex = 0;
								pointBuffer = new float[16];
							}							
							operandCount = 0;
						} else if (isCFFnCFFCID
								&& (per == 10 || per == 29)) {
							// Operator 29 uses the global index and operator 10 the local one.
							CffIndex subrDict = null;

							if (per == 29)
								subrDict = this.globalSubrs;
							else
								subrDict = this.localSubrs;

							byte[] newCharBytes = null;

							int subrCount = subrDict.getCount();

							// Index bias depends on the subroutine count. Example: with 500
							// subroutines the bias is 107, so operand -107 selects subroutine 0.
							int bias = 0;
							if(subrCount < 1240) {
								bias = 107;
							}else if(subrCount < 33900) {
								bias = 1131;
							} else {
								bias = 32768;
							}

							int subrIndex = (int)
									(bias + operandStack[operandCount - 1]);

							// An index outside the table leaves newCharBytes null, which throws
							// IOException below.
							if (subrIndex >= 0 && subrIndex < subrDict.getCount()) {
								newCharBytes = subrDict
										.getBytes(subrIndex);
							}
							if (newCharBytes == null) {
								throw new IOException("Invalid subroutine index: " + subrIndex);
							}
							if (++subrDepth > MAX_SUBR_DEPTH) {
								throw new IOException("Subroutine nesting too deep");
							}
							
							byte[] decodedStr1 = new byte[newCharBytes.length - lenIV];
							
							for(int i = 0, j = 0; i < decodedStr1.length; j++) {
								decodedStr1[i++] = newCharBytes[j + lenIV];
							}
							
							if (decodedStr1 != null) {
								// splice the subroutine bytes in place of the call
								int newLen = decodedStr1.length + decodedCharString.length - 2;
								lengthSubr = lengthSubr + decodedStr1.length - 2;
								byte[] t1 = new byte[newLen];
								System.arraycopy(decodedCharString, 0, t1, 0, subpos);
								System.arraycopy(decodedStr1, 0, t1, subpos, decodedStr1.length);
								System.arraycopy(decodedCharString, pos, t1,
										subpos + decodedStr1.length, decodedCharString.length - pos);
								decodedCharString = t1;
								pos = subpos;
								// Drops the index operand so only the operands meant for the
								// subroutine remain.
								if (operandCount > 0)
									operandCount--;
							}

						} else {
							try {
								// Type 1 subroutines are selected directly by the truncated last
								// operand, with no bias, and the index must lie inside the
								// subroutines list.
								if (iLastOperand < 0 || iLastOperand >= this.subroutines.size()) {
									throw new IOException("Invalid subroutine index: " + iLastOperand);
								}

								int subrIndex = (int)
										(per == 10 ?
												((iLastOperand + 0)) :
													((iLastOperand + 0)));        			
								byte[] newCharBytes =
										per == 10 ?
												((byte[])
														this.subroutines.get(subrIndex)) :
															((byte[])
																	this.subroutines.get(subrIndex));                                              
								byte[] decodedStr1 = new byte[newCharBytes.length - lenIV];
								
								for(int i = 0, j = 0; i < decodedStr1.length; j++) {
									decodedStr1[i++] = newCharBytes[j + lenIV];
								}
								
								if (decodedStr1 != null) {
									if (++subrDepth > MAX_SUBR_DEPTH) {
										throw new IOException("Subroutine nesting too deep");
									}
									// splice the subroutine bytes in place of the call
									int newLen = decodedStr1.length + decodedCharString.length - 2;
									lengthSubr = lengthSubr + decodedStr1.length - 2;
									byte[] t1 = new byte[newLen];
									System.arraycopy(decodedCharString, 0, t1, 0, subpos);
									System.arraycopy(decodedStr1, 0, t1, subpos, decodedStr1.length);
									System.arraycopy(decodedCharString, pos, t1,
											subpos + decodedStr1.length, decodedCharString.length - pos);
									decodedCharString = t1;
									pos = subpos;
									if (operandCount > 0)
										operandCount--;
								}
							} catch(NullPointerException e) {
								
							}
						}
					} else if (per == 11) {
						//11 return
						if (subrDepth > 0)
							subrDepth--;
					}
					
					else if(per == 14) {
						//endchar 0e
						//if operands 5 - with wx or nwx residual operand, strip the same below
						if(operandCount == 5) {
							operandCount--;
							operandIndex++;
						}
						// Four operands make a composite. The first two offset the second
						// component from the current pen, and the last two are octal-looked-up
						// codes as in 12 6. The pen resets to (0,0) for the component from operand
						// index 2. Two tokens and the point (sx, sy) precede both components'
						// lists. Any other count emits a single token.
						if(operandCount == 4) {
						String createdFontName = "";
						String systemStandardFontName = "";
						String baseFontName = "";
						String SEACEncodingName = "";
						float sx, sy;
						sx =  (float)(currentX + operandStack[operandIndex]);
						sy =  (float)(currentY + operandStack[operandIndex + 1]);

						Properties prop = new Properties();
						prop.load(getClass().getResourceAsStream(
								unscramble(FontFactory
										.decodeChars(""))));								

						String glyphname1 = (String) prop.get(Integer
								.toString((int) operandStack[operandIndex + 3], 8));
	
						String glyphname2 = (String) prop.get(Integer
								.toString((int) operandStack[operandIndex + 2], 8));
						currentX = 0;
						currentY = 0;
						byte[] decodedCharString1 = (byte[]) charStrings
								.get(glyphname1.trim());
						byte[] decodedCharString2 = (byte[]) charStrings
								.get(glyphname2.trim());
						byte[] d2 = new byte[decodedCharString1.length - lenIV];
						byte[] decodedStr1 = new byte[decodedCharString2.length - lenIV];
						
						for(int i = 0, j = 0; i < decodedStr1.length; j++) {
							decodedStr1[i++] = decodedCharString2[j + lenIV];
						}							
						
						for(int i = 0, j = 0; i < d2.length; j++) {
							d2[i++] = decodedCharString1[j + lenIV];
						}
						
						decodedCharString = null;
						decodedCharString = new byte[d2.length + decodedStr1.length];
						
						ArrayList<Float> coordinates1 = new ArrayList<Float>();
						ArrayList<String> commands1 = new ArrayList<String>();
						interpretAccentComponent(decodedStr1, coordinates1, commands1);

						arrList2.add(unscramble(FontFactory
								.decodeChars("")));
						arrList2.add(unscramble(FontFactory
								.decodeChars("")));
						arrList1.add(_Float.valueOf(sx));
						arrList1.add(_Float.valueOf(sy));
						currentX = sx;
						currentY = sy;
						
						ArrayList<Float> coordinates2 = new ArrayList<Float>();
						ArrayList<String> commands2 = new ArrayList<String>();
						interpretAccentComponent(d2, coordinates2, commands2);
						
						arrList2.addAll(commands1);
						arrList1.addAll(coordinates1);
						arrList2.addAll(commands2);
						arrList1.addAll(coordinates2);						
						
						// A composite leaves the pen at its offset point as the pending subpath
						// start when none was pending.
						if(pendingMoveX == -1) {
							pendingMoveX = currentX;
							pendingMoveY = currentY;
						}
						} else {
							arrList2.add(unscramble(FontFactory
									.decodeChars("")));
						}
						operandCount = 0;
						// stop interpreting after endchar
						pos = lengthSubr + 1;
					}
					
					else if (per == 16) {
						//16 blend
						operandCount = 0;
					} else if (per == 19 || per == 20) {
						//19 hintmask
						//20 cntrmask
						stemCount += operandCount / 2;
						// skip the mask bytes, one per eight stems
						int hintBytes = stemCount;
						while (hintBytes > 0) {
							pos++;
							hintBytes -= 8;
						}
						operandCount = 0;
					} else if (per == 21) {
						//21 rmoveto
						if(bWXorNWPresent) {
							this.currentY = this.currentY + operandStack[operandIndex + 1];
							this.currentX = this.currentX + operandStack[operandIndex];						
							pointBuffer[this.pointBufferIndex++] = (float)currentX;
							pointBuffer[this.pointBufferIndex++] = (float)currentY;
						} else {
							if (bNextIsTwhenXpresent && operandCount == 3) {
								operandIndex++;
							}
							currentY += operandStack[operandIndex + 1];
							currentX += operandStack[operandIndex];						
							arrList1.add(_Float.valueOf((float)currentX));
							arrList1.add(_Float.valueOf((float)currentY));
							arrList2.add(unscramble(FontFactory.decodeChars("")));							
							pendingMoveX = currentX;
							pendingMoveY = currentY;
						}
						operandCount = 0;
					} else if (per == 22) {
						//22 hmoveto
						if(bWXorNWPresent) {
							currentX += operandStack[operandIndex];
							pointBuffer[this.pointBufferIndex++] = (float)currentX;
							pointBuffer[this.pointBufferIndex++] = (float)currentY;
						} else {
							if (bNextIsTwhenXpresent && operandCount == 2) {
								operandIndex++;
							}
							currentX += operandStack[operandIndex];
							arrList1.add(_Float.valueOf((float)currentX));
							arrList1.add(_Float.valueOf((float)currentY));
							arrList2.add(unscramble(FontFactory
									.decodeChars("")));	
							pendingMoveX = currentX;
							pendingMoveY = currentY;
						}
						operandCount = 0;
					} else if (per == 24) {
						//24 rcurveline
						int rcurveCount = (int)((operandCount - 2) / 6);
						for (int i = rcurveCount; i > 0; i--) {
							float[] triplet = new float[6];
							currentX += operandStack[operandIndex];
							currentY += operandStack[operandIndex + 1];
							triplet[0] = (float)currentX;
							triplet[1] = (float)currentY;
							currentX += operandStack[operandIndex + 2];
							currentY += operandStack[operandIndex + 3];
							triplet[2] = (float)currentX;
							triplet[3] = (float)currentY;
							currentX += operandStack[operandIndex + 4];
							currentY += operandStack[operandIndex + 5];
							triplet[4] = (float)currentX;
							triplet[5] = (float)currentY;
							arrList1.add(_Float.valueOf(triplet[0]));
							arrList1.add(_Float.valueOf(triplet[1]));
							arrList1.add(_Float.valueOf(triplet[2]));
							arrList1.add(_Float.valueOf(triplet[3]));
							arrList1.add(_Float.valueOf(triplet[4]));
							arrList1.add(_Float.valueOf(triplet[5]));
							arrList2.add(unscramble(FontFactory
									.decodeChars("")));
							operandIndex += 6;
						}
						currentX += operandStack[operandIndex];
						currentY += operandStack[operandIndex + 1];
						arrList1.add(_Float.valueOf((float)currentX));
						arrList1.add(_Float.valueOf((float)currentY));
						arrList2.add(unscramble(FontFactory
										.decodeChars("")));
						operandIndex += 2;
						operandCount = 0;
					} else if (per == 25) {
						//25 rlinecurve
						int rlineCount = (int)((operandCount - 6) / 2);
						for (int i = rlineCount; i > 0; i--) {
							currentX += operandStack[operandIndex];
							currentY += operandStack[operandIndex + 1];
							arrList1.add(_Float.valueOf((float)currentX));
							arrList1.add(_Float.valueOf((float)currentY));
							arrList2.add(unscramble(FontFactory
											.decodeChars("")));
							operandIndex += 2;
						}
						float[] triplet = new float[6];
						currentX += operandStack[operandIndex];
						currentY += operandStack[operandIndex + 1];
						triplet[0] = (float)currentX;
						triplet[1] = (float)currentY;
						currentX += operandStack[operandIndex + 2];
						currentY += operandStack[operandIndex + 3];
						triplet[2] = (float)currentX;
						triplet[3] = (float)currentY;
						currentX += operandStack[operandIndex + 4];
						currentY += operandStack[operandIndex + 5];
						triplet[4] = (float)currentX;
						triplet[5] = (float)currentY;
						arrList1.add(_Float.valueOf(triplet[0]));
						arrList1.add(_Float.valueOf(triplet[1]));
						arrList1.add(_Float.valueOf(triplet[2]));
						arrList1.add(_Float.valueOf(triplet[3]));
						arrList1.add(_Float.valueOf(triplet[4]));
						arrList1.add(_Float.valueOf(triplet[5]));
						arrList2.add(unscramble(FontFactory
										.decodeChars("")));							
						operandIndex += 6;
						operandCount = 0;
					} else if (per == 26 || per == 27) {
						//26  vvcurveto
						//27  hhcurveto
						boolean bVertical = per == 26 ? true : false;
						int j = 0;

						// An odd count means the first operand offsets the axis other than the
						// curve's direction for the first curve only. Each following group of four
						// is a curve whose start and end tangents follow one axis.
						if ((operandCount & 1) == 1) {
							if (bVertical)
								currentX += operandStack[j++];
							else
								currentY += operandStack[j++];
							operandIndex++;
						}

						while (operandIndex < operandCount) {
							if (bVertical)
								currentY += operandStack[operandIndex];
							else
								currentX += operandStack[operandIndex];
							pointBuffer[0] = (float)currentX;
							pointBuffer[1] = (float)currentY;
							currentX += operandStack[operandIndex + 1];
							currentY += operandStack[operandIndex + 2];
							pointBuffer[2] = (float)currentX;
							pointBuffer[3] = (float)currentY;
							if (bVertical)
								currentY += operandStack[operandIndex + 3];
							else
								currentX += operandStack[operandIndex + 3];
							pointBuffer[4] = (float)currentX;
							pointBuffer[5] = (float)currentY;
							operandIndex += 4;
							arrList1.add(_Float.valueOf(pointBuffer[0]));
							arrList1.add(_Float.valueOf(pointBuffer[1]));
							arrList1.add(_Float.valueOf(pointBuffer[2]));
							arrList1.add(_Float.valueOf(pointBuffer[3]));
							arrList1.add(_Float.valueOf(pointBuffer[4]));
							arrList1.add(_Float.valueOf(pointBuffer[5]));
							arrList2.add(unscramble(FontFactory
									.decodeChars("")));
						}

						operandCount = 0;
					} else if (per == 30 || per == 31) {
						//30  vhcurveto
						//31  hvcurveto
						boolean bStartsWithVH = per == 30;
						// Curves alternate between starting vertical and starting horizontal, four
						// operands each. When exactly one operand is left after a group, it moves
						// the end point along the other axis. Example 30 with 5 operands a b c d
						// e: y+=a, then x+=b and y+=c, then x+=d and y+=e.
						while (operandCount >= 4) {
							operandCount -= 4;
							if (bStartsWithVH) {
								currentY += operandStack[operandIndex];
							} else {
								currentX += operandStack[operandIndex];
							}
							pointBuffer[0] = (float)currentX;
							pointBuffer[1] = (float)currentY;
							currentX += operandStack[operandIndex + 1];
							currentY += operandStack[operandIndex + 2];
							pointBuffer[2] = (float)currentX;
							pointBuffer[3] = (float)currentY;
							if (bStartsWithVH) {
								currentX += operandStack[operandIndex + 3];
								if (operandCount == 1)
									currentY += operandStack[operandIndex + 4];
							} else {
								currentY += operandStack[operandIndex + 3];
								if (operandCount == 1)
									currentX += operandStack[operandIndex + 4];
							}
							pointBuffer[4] = (float)currentX;
							pointBuffer[5] = (float)currentY;
							arrList1.add(_Float.valueOf(pointBuffer[0]));
							arrList1.add(_Float.valueOf(pointBuffer[1]));
							arrList1.add(_Float.valueOf(pointBuffer[2]));
							arrList1.add(_Float.valueOf(pointBuffer[3]));
							arrList1.add(_Float.valueOf(pointBuffer[4]));
							arrList1.add(_Float.valueOf(pointBuffer[5]));
							arrList2.add(unscramble(FontFactory
									.decodeChars("")));
							operandIndex += 4;
							bStartsWithVH = !bStartsWithVH;
						}
						operandCount = 0;
					} else {
						operandCount = 0;
					}
				}
				if(dbMinY > currentY)
					dbMinY = currentY;
				if(dbMaxY < currentY)
					dbMaxY = currentY;
				// Stays true while only hintmask operators have run, so a moveto right after a
				// hintmask still counts as the first operator.
				if (iLastOperator != 19)
					bNextIsTwhenXpresent = false;
			} else {
				// Checked before decoding so getNumber never writes past the end of operandStack.
				if (operandCount >= operandStack.length) {
					throw new IOException("Operand stack overflow");
				}
				subpos = pos;
				pos = getNumber(decodedCharString, pos, operandStack, operandCount, debug);
				// The truncated value of the newest operand serves as the Type 1 subroutine index
				// and feeds the flex-control tests.
				iLastOperand = (int) operandStack[operandCount];
				operandCount++;
			}
		}
	}
	
	/**
	 * Interprets one component of a composite glyph into separate lists. A component that is
	 * itself a composite throws IOException, and the finally block restores the depth even when
	 * interpretation fails.
	 */
	private void interpretAccentComponent(byte[] charString,
			ArrayList<Float> coordinates, ArrayList<String> components) throws IOException {
		if (accentDepth > 0) {
			throw new IOException("Nested accented character");
		}
		accentDepth++;
		try {
			interpretCharString(charString, coordinates, components);
		} finally {
			accentDepth--;
		}
	}
	
	/**
	 * Walks the string from its last character backwards, XORing characters alternately with two
	 * fixed keys, so a character's key depends on its distance from the end. Applying it twice
	 * returns the input, and an empty input returns an empty string.
	 */
	public static String unscramble(String stringToBeUnScrambled) {
		int key = ((2 ^ 5) << 3 ^ (3 ^ 5));
		int length = stringToBeUnScrambled.length();
		char[] output = new char[length];
		int odd = 4 << 4 ^ 3, even = key;
		for(int i = length - 1; i >= 0 ; ) {
			int k = i--;
			output[k] = (char)(stringToBeUnScrambled.charAt(k) ^ odd);
			if(i < 0) {
				break;
			}
			int l = i--;
			output[l] = (char)(stringToBeUnScrambled.charAt(l) ^ even);
		}
		return new String(output);
	}
}
