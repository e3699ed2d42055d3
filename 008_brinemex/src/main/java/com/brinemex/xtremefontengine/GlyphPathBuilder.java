/*
 * Turns Type 1 and CFF (Type 2) charstring bytes into two parallel lists, one of absolute
 * coordinates and one of command names, and then turns those lists into a Java2D path.
 * getTwoArrLists stores the dictionaries, the subroutine tables and the number of leading bytes to
 * strip, then calls decodeCharString. That method reads numbers with getNumber onto operandStack
 * and, at each operator, adds the relative operands to currentX/currentY and appends points with a
 * command for each move or segment. Subroutine calls are handled by splicing the subroutine bytes
 * into the array being read, and accented composites by decoding two other glyphs recursively into
 * the same lists. getGeneralPath walks the command list, takes the coordinates each command needs,
 * scales them by fontSize/fntUnit and negates y; currentX, currentY and the pending move point are
 * fields that no call resets per glyph, so decodes on one instance carry state forward.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.awt.geom.IllegalPathStateException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;


/**
 * Decodes Type 1 and Type 2 (CFF) charstrings into lists of coordinates and
 * path commands, and builds glyph outlines from them.
 */
class GlyphPathBuilder
{
	static final int UNSET = -1;

	// maximum nesting of subroutine calls within one charstring
	private static final int MAX_SUBR_DEPTH = 10;

	/**
	 * Write position in pathCoords while flex points are being collected; it is reset at the start
	 * of each decode and whenever a new flex collection starts, and a value of 14 (seven points)
	 * lets the flex-end branches emit curves.
	 */
	private int coordIndex;
	private boolean seenHint;
	/**
	 * Running count of declared stems; it is only used to work out how many mask bytes follow a
	 * hintmask or cntrmask operator, one byte per eight stems.
	 */
	private int stemCount;
	/**
	 * Until this is true, every operator except hsbw, sbw and number pushes is ignored; CFF
	 * decoding sets it at the start because Type 2 has no hsbw.
	 */
	private boolean widthSet;
	private double scaleLimit;
	/**
	 * Absolute current point; each relative operand is added to it. decodeCharString does not
	 * reset it, so it carries over from the constructor's zero or from the previous decode.
	 */
	private double currentX;
	private double currentY;
	/**
	 * Last move point, re-emitted by closepath (operator 9); -1 in pendingMoveX is the marker for
	 * none.
	 */
	private double pendingMoveX;
	private double pendingMoveY;

	/**
	 * Only read by getTwoArrLists, to choose skipBytes for Type 1 fonts.
	 */
	Map<String, Object> privateDict;

	ArrayList<String> h_list;
	ArrayList<String> commandNames;

	ArrayList<Float> pendingCoords;
	ArrayList<Float> coordsBuffer;

	/**
	 * Index of the next operand the current operator reads in operandStack; reset to 0 at every
	 * operator and advanced as operands are used.
	 */
	int argPointer;
	/**
	 * Count of leading bytes stripped from every charstring and subroutine before decoding: 4 for
	 * Type 1 unless the private dictionary gives a value, and 0 for CFF.
	 */
	int skipBytes;
	/**
	 * Number of operands on the stack; it never grows past stackCapacity, so extra numbers
	 * overwrite the top slot.
	 */
	int stackSize;
	int stackCapacity;

	double[] operandStack;

	boolean debugMode = false;

	/**
	 * When true, the bytes are read as Type 2: subroutines come from the OffsetTables with a bias,
	 * the Type 1 flex detection in callsubr is skipped, and a 255-prefixed number is read as 16.16
	 * fixed point.
	 */
	public boolean isCFFnCFFCID;

	/**
	 * Holds the charstring passed to the outermost decode; later splicing replaces only the local
	 * source array, not this field.
	 */
	byte[] charStringBytes;

	/**
	 * Type 1 subroutines, indexed directly by the last number pushed before callsubr.
	 */
	ArrayList<byte[]> subroutines;

	Map<String, Integer> charStringIndices;
	/**
	 * Glyph name to charstring bytes; used for the top-level lookup and for the two glyphs of an
	 * accented composite.
	 */
	Map<String, byte[]> charStrings;

	/**
	 * Scratch points for the curve being built: six floats normally, sixteen while flex points are
	 * being collected.
	 */
	float[] pathCoords;

	/**
	 * Type 2 global and local subroutine tables, used by callgsubr (29) and callsubr (10).
	 */
	OffsetTable globalSubrs;
	OffsetTable localSubrs;

	/**
	 * Starts with room for 100 operands, no pending move point (-1) and the current point at the
	 * origin.
	 */
	GlyphPathBuilder()
	{
		skipBytes = 0;
		charStringIndices = new HashMap<String, Integer>();
		isCFFnCFFCID = false;
		stackCapacity = 100;
		operandStack = new double[stackCapacity];
		stackSize = 0;
		pendingMoveX = -1;
		pendingMoveY = -1;
		currentX = 0;
		currentY = 0;
		coordIndex = 0;
		argPointer = 0;
		stemCount = 0;
		widthSet = false;
		coordsBuffer = new ArrayList<Float> ();
		h_list = new ArrayList<String> ();
		pendingCoords = new ArrayList<Float> ();
		commandNames = new ArrayList<String> ();
	}

	/**
	 * This method decodes the bytes in the given character string and appends
	 * the resulting coordinates and commands to the given lists.
	 * 
	 * @exception IOException
	 *                if the glyph name table cannot be read.
	 */
	private void decodeCharString(byte[] source, ArrayList<Float> arrListCoordinates, ArrayList<String> arrListCommands) throws IOException
	{
		// The local source may later be swapped for spliced arrays, so this field keeps the
		// unspliced bytes.
		this.charStringBytes = source;
		int currentOPO = 0;
		widthSet = false;
		// true until the first operator other than hintmask has been handled
		boolean isTemp = true;
		coordIndex = 0;
		int opCount = -1;
		int index = 0;
		int startPoint = 0;
		// initialize the limit till which the bytes has to be decoded
		int decodeLimit = source.length;
		// Integer value of the most recent number; Type 1 callsubr uses it as the subroutine index
		// and flex handling uses it as the othersubr number.
		int lastNumber = 0;
		argPointer = 0;
		stemCount = 0;
		double minY = 1E06;
		double maxY = 0;
		boolean isFlex = false;
		// Counts subroutines inlined and not yet returned from; calls stop being inlined once it
		// reaches MAX_SUBR_DEPTH.
		int subrDepth = 0;
		pathCoords = new float[6];
		scaleLimit = 100000.0;
		// Type 2 has no hsbw, so a CFF decode starts with an empty stack and treats the width as
		// already set.
		if (isCFFnCFFCID)
		{
			operandStack = new double[stackCapacity];
			stackSize = 0;
			widthSet = true;
		}
		while (index < decodeLimit)
		{
			int val = (source[index] & 255);
			// In charstrings, bytes 32 to 255 and 28 start numbers; 29 and 30 are operators here,
			// so getNumber is never called with its DICT-only prefixes.
			if (val > 31 || val == 28)
			{
				// Remembers where the number began, so that a following subroutine call can splice
				// the subroutine body in from this position.
				startPoint = index;
				// When the stack is full, new numbers overwrite the top slot instead of running
				// past the array.
				int slot = Math.min(stackSize, stackCapacity - 1);
				index = getNumber(source, index, operandStack, slot, debugMode);
				lastNumber = (int) operandStack[slot];
				if (stackSize < stackCapacity)
				{
					stackSize++;
				}
			}
			else
			{
				opCount++;
				index++;
				int previousOPO = currentOPO;
				currentOPO = val;
				// Each operator reads its operands from the bottom of the stack.
				argPointer = 0;
				// Operator 12 is the escape prefix; the next byte selects the two-byte operator.
				if (val == 12)
				{
					/*
					 * 2 byte commands
					 */
					val = (source[index++] & 255);
					currentOPO = val;
					// sbw: the last two operands become the current point and the pending move
					// point, and the operand three from the top goes into scaleLimit.
					if (val == 7) // sbw
					{
						currentY = operandStack[stackSize - 2];
						currentX = operandStack[stackSize - 1];
						pendingMoveX = currentX;
						pendingMoveY = currentY;
						widthSet = true;
						scaleLimit = operandStack[stackSize - 3];
						stackSize = 0;
					}
					else if (!widthSet)
					{
						// ignored until the width has been set
					}
					else if (val == 16) // callothersubr, used for flex
					{
						if (isFlex && coordIndex == 14 && lastNumber == 0)
						{
							isFlex = false;
							for (int m = 0; m < 12; m += 6)
							{
								arrListCoordinates.add(pathCoords[m + 2]);
								arrListCoordinates.add(pathCoords[m + 3]);
								arrListCoordinates.add(pathCoords[m + 4]);
								arrListCoordinates.add(pathCoords[m + 5]);
								arrListCoordinates.add(pathCoords[m + 6]);
								arrListCoordinates.add(pathCoords[m + 7]);
								arrListCommands.add(_String.d(""));
							}
						}
						else if (!isFlex && lastNumber >= 0 && lastNumber <= 2)
						{
							isFlex = true;
							coordIndex = 0;
							pathCoords = new float[16];
						}
						stackSize = 0;
					}
					else if (val == 33)
					{
						stackSize = 0;
					}
					else if (val == 34)
					{
						currentX += operandStack[0];
						pathCoords[0] = (float) currentX;
						pathCoords[1] = (float) currentY;
						currentX += operandStack[1];
						currentY += operandStack[2];
						pathCoords[2] = (float) currentX;
						pathCoords[3] = (float) currentY;
						currentX += operandStack[3];
						pathCoords[4] = (float) currentX;
						pathCoords[5] = (float) currentY;
						arrListCoordinates.add(pathCoords[0]);
						arrListCoordinates.add(pathCoords[1]);
						arrListCoordinates.add(pathCoords[2]);
						arrListCoordinates.add(pathCoords[3]);
						arrListCoordinates.add(pathCoords[4]);
						arrListCoordinates.add(pathCoords[5]);
						arrListCommands.add(WeakIdentityTable.d(""));
						currentX += operandStack[4];
						pathCoords[0] = (float) currentX;
						pathCoords[1] = (float) currentY;
						currentX += operandStack[5];
						pathCoords[2] = (float) currentX;
						pathCoords[3] = (float) currentY;
						currentX += operandStack[6];
						pathCoords[4] = (float) currentX;
						pathCoords[5] = (float) currentY;
						arrListCoordinates.add(pathCoords[0]);
						arrListCoordinates.add(pathCoords[1]);
						arrListCoordinates.add(pathCoords[2]);
						arrListCoordinates.add(pathCoords[3]);
						arrListCoordinates.add(pathCoords[4]);
						arrListCoordinates.add(pathCoords[5]);
						arrListCommands.add(_String.d(""));
						stackSize = 0;
					}
					else if (val == 35)
					{
						for (int m = 0; m < 12; m += 6)
						{
							for (int k = 0, p = 0; k < 6; k += 2)
							{
								currentX += operandStack[m + p];
								currentY += operandStack[m + p + 1];
								pathCoords[k] = (float) currentX;
								pathCoords[k + 1] = (float) currentY;
								p += 2;
							}
							arrListCoordinates.add(pathCoords[0]);
							arrListCoordinates.add(pathCoords[1]);
							arrListCoordinates.add(pathCoords[2]);
							arrListCoordinates.add(pathCoords[3]);
							arrListCoordinates.add(pathCoords[4]);
							arrListCoordinates.add(pathCoords[5]);
							arrListCommands.add(WeakIdentityTable.d(""));
						}
						stackSize = 0;
					}
					else if (val == 36)
					{
						currentX += operandStack[0];
						currentY += operandStack[1];
						pathCoords[0] = (float) currentX;
						pathCoords[1] = (float) currentY;
						currentX += operandStack[2];
						currentY += operandStack[3];
						pathCoords[2] = (float) currentX;
						pathCoords[3] = (float) currentY;
						currentX += operandStack[4];
						pathCoords[4] = (float) currentX;
						pathCoords[5] = (float) currentY;
						arrListCoordinates.add(pathCoords[0]);
						arrListCoordinates.add(pathCoords[1]);
						arrListCoordinates.add(pathCoords[2]);
						arrListCoordinates.add(pathCoords[3]);
						arrListCoordinates.add(pathCoords[4]);
						arrListCoordinates.add(pathCoords[5]);
						arrListCommands.add(_String.d(""));
						currentX += operandStack[5];
						pathCoords[0] = (float) currentX;
						pathCoords[1] = (float) currentY;
						currentX += operandStack[6];
						currentY += operandStack[7];
						pathCoords[2] = (float) currentX;
						pathCoords[3] = (float) currentY;
						currentX += operandStack[8];
						pathCoords[4] = (float) currentX;
						pathCoords[5] = (float) currentY;
						arrListCoordinates.add(pathCoords[0]);
						arrListCoordinates.add(pathCoords[1]);
						arrListCoordinates.add(pathCoords[2]);
						arrListCoordinates.add(pathCoords[3]);
						arrListCoordinates.add(pathCoords[4]);
						arrListCoordinates.add(pathCoords[5]);
						arrListCommands.add(WeakIdentityTable.d(""));
						stackSize = 0;
					}
					else if (val == 37)
					{
						double dxSum = 0;
						double dySum = 0;
						double sx = currentX;
						double sy = currentY;
						for (int m = 0, n = 0; m < 10; m += 2)
						{
							dxSum += operandStack[n];
							dySum += operandStack[n + 1];
							n = m + 2;
						}
						// For example, sums of dx = 300 and dy = -20 give useDx, so the last point
						// is x + operand 10 with y reset to sy.
						boolean useDx = (Math.abs(dxSum) > Math.abs(dySum));
						for (int m = 0, n = 0; m < 6; m += 2)
						{
							currentX += operandStack[n];
							currentY += operandStack[n + 1];
							pathCoords[m] = (float) currentX;
							pathCoords[m + 1] = (float) currentY;
							n = m + 2;
						}
						arrListCoordinates.add(pathCoords[0]);
						arrListCoordinates.add(pathCoords[1]);
						arrListCoordinates.add(pathCoords[2]);
						arrListCoordinates.add(pathCoords[3]);
						arrListCoordinates.add(pathCoords[4]);
						arrListCoordinates.add(pathCoords[5]);
						arrListCommands.add(_String.d(""));
						// The second curve takes its first two points from operands 6 to 9 and its
						// end point from operand 10 plus sx or sy.
						for (int m = 0, n = 0; m < 4; m += 2)
						{
							currentX += operandStack[n + 6];
							currentY += operandStack[n + 7];
							pathCoords[m] = (float) currentX;
							pathCoords[m + 1] = (float) currentY;
							n = m + 2;
						}
						if (useDx)
						{
							currentX += operandStack[10];
							currentY = sy;
						}
						else
						{
							currentX = sx;
							currentY += operandStack[10];
						}
						pathCoords[4] = (float) currentX;
						pathCoords[5] = (float) currentY;
						arrListCoordinates.add(pathCoords[0]);
						arrListCoordinates.add(pathCoords[1]);
						arrListCoordinates.add(pathCoords[2]);
						arrListCoordinates.add(pathCoords[3]);
						arrListCoordinates.add(pathCoords[4]);
						arrListCoordinates.add(pathCoords[5]);
						arrListCommands.add(WeakIdentityTable.d(""));
						stackSize = 0;
					}
					else if (val == 6) //Seac
					{
						String baseCharName = "";
						String accentCharName = "";
						String baseGlyphName = "";
						String accentGlyphName = "";
						float accentX = (float) (operandStack[argPointer + 1]);
						float accentY = (float) (operandStack[argPointer + 2]);
						Properties props = new Properties();
						props.load(this.getClass().getResourceAsStream(_String.d("")));
						String baseValue = Integer.toString((int) (operandStack[argPointer + 4]), 8);
						String accentValue = Integer.toString((int) (operandStack[argPointer + 3]), 8);
						baseGlyphName = (String) props.get(baseValue);
						accentGlyphName = (String) props.get(accentValue);
						byte[] baseCharBytes = charStrings.get(baseGlyphName.trim());
						byte[] accentCharBytes = charStrings.get(accentGlyphName.trim());
						byte[] baseGlyphData = new byte[baseCharBytes.length - skipBytes];
						byte[] accentGlyphData = new byte[accentCharBytes.length - skipBytes];
						for (int k = 0, p = 0; k < accentGlyphData.length; k++, p++)
						{
							accentGlyphData[k] = accentCharBytes[p + skipBytes];
						}
						for (int k = 0, p = 0; k < baseGlyphData.length; k++, p++)
						{
							baseGlyphData[k] = baseCharBytes[p + skipBytes];
						}
						source = null;
						source = new byte[baseGlyphData.length + accentGlyphData.length];
						// The glyph from operand 3 is decoded from (startX, 0), then the one from
						// operand 4 from startX plus operand 1 and y = operand 2; the output is
						// one command with (0, 0), then the first result, then the second.
						double startX = currentX;
						currentY = 0;
						ArrayList<Float> arrListCoordinatesBase = new ArrayList<Float> ();
						ArrayList<String> arrListCmdsBase = new ArrayList<String> ();
						// The recursive call resets widthSet, stemCount, coordIndex, argPointer
						// and pathCoords on this instance, and the outer loop continues with the
						// values it leaves.
						decodeCharString(accentGlyphData, arrListCoordinatesBase, arrListCmdsBase);
						arrListCommands.add(WeakIdentityTable.d(""));
						arrListCoordinates.add(0f);
						arrListCoordinates.add(0f);
						currentX = accentX + startX;
						currentY = accentY;
						ArrayList<Float> arrListCoordinatesAccent = new ArrayList<Float> ();
						ArrayList<String> arrListCmdsAccent = new ArrayList<String> ();
						decodeCharString(baseGlyphData, arrListCoordinatesAccent, arrListCmdsAccent);
						arrListCommands.addAll(arrListCmdsBase);
						arrListCoordinates.addAll(arrListCoordinatesBase);
						arrListCommands.addAll(arrListCmdsAccent);
						arrListCoordinates.addAll(arrListCoordinatesAccent);
						stackSize = 0;
					}
					else if (val == 12) // div
					{
						double quotient = operandStack[stackSize - 2] / operandStack[stackSize - 1];
						if (stackSize > 0)
						{
							stackSize--;
						}
						operandStack[stackSize - 1] = quotient;
					}
					else if (val == 17)
					{
						if (stackSize > 0)
						{
							stackSize--;
						}
					}
					else
					{
						stackSize = 0;
					}
				}
				else if (val == 13) // hsbw
				{
					currentX += operandStack[0];
					arrListCoordinates.add((float) currentX);
					arrListCoordinates.add(0f);
					arrListCommands.add(_String.d(""));
					widthSet = true;
					stackSize = 0;
				}
				else if (!widthSet)
				{
					// ignored until the width has been set
				}
				else if (val == 0)
				{
					// operands are kept
				}
				else if (val == 9)
				{
					if (pendingMoveX != -1)
					{
						arrListCoordinates.add((float) pendingMoveX);
						arrListCoordinates.add((float) pendingMoveY);
						arrListCommands.add(WeakIdentityTable.d(""));
					}
					pendingMoveX = -1;
					stackSize = 0;
				}
				else if (val == 10 || val == 29)
				{
					// Type 1 flex control through callsubr: the subroutine number is 0 to 2, the
					// previous operator was not return, and more than five operands are stacked;
					// these calls never inline anything.
					if (!isCFFnCFFCID && val == 10 && lastNumber >= 0 && lastNumber <= 2 && previousOPO != 11 && stackSize > 5)
					{
						if (isFlex && coordIndex == 14 && lastNumber == 0)
						{
							isFlex = false;
							for (int m = 0; m < 12; m += 6)
							{
								arrListCoordinates.add(pathCoords[m]);
								arrListCoordinates.add(pathCoords[m + 1]);
								arrListCoordinates.add(pathCoords[m + 2]);
								arrListCoordinates.add(pathCoords[m + 3]);
								arrListCoordinates.add(pathCoords[m + 4]);
								arrListCoordinates.add(pathCoords[m + 5]);
								arrListCommands.add(_String.d(""));
							}
						}
						else if (!isFlex && lastNumber >= 0 && lastNumber <= 2)
						{
							isFlex = true;
							coordIndex = 0;
							pathCoords = new float[16];
						}
						stackSize = 0;
					}
					else if (isCFFnCFFCID)
					{
						OffsetTable subrs = null;
						if (val == 29)
						{
							subrs = globalSubrs;
						}
						else
						{
							subrs = localSubrs;
						}
						int bias = 0;
						int subrsCount = subrs.getCount();
						if (subrsCount < 1240)
						{
							bias = 107;
						}
						else if (subrsCount < 33900)
						{
							bias = 1131;
						}
						else
						{
							bias = 32768;
						}
						byte[] subrByteVal = null;
						int sbsIndex = (int) (bias + operandStack[stackSize - 1]);
						// An index out of range, or reaching the depth limit, skips the call;
						// nothing is inlined and the operand stays on the stack.
						if (sbsIndex >= 0 && sbsIndex < subrs.getCount() && subrDepth < MAX_SUBR_DEPTH)
						{
							subrByteVal = subrs.getBytes(sbsIndex);
						}
						if (subrByteVal != null)
						{
							byte[] subrByteValRaw = new byte[subrByteVal.length - skipBytes];
							for (int k = 0, p = 0; k < subrByteValRaw.length; k++, p++)
							{
								subrByteValRaw[k] = subrByteVal[p + skipBytes];
							}
							// replace the subroutine number and call operator by the subroutine body
							byte[] byte_arr = new byte[subrByteValRaw.length + source.length - 2];
							// decodeLimit grows by the inserted length so the loop reaches the
							// spliced bytes, and index goes back to startPoint so reading resumes
							// at the subroutine's first byte; its return operator (11) stays in
							// the bytes and only lowers subrDepth.
							decodeLimit = decodeLimit + subrByteValRaw.length - 2;
							System.arraycopy(source, 0, byte_arr, 0, startPoint);
							System.arraycopy(subrByteValRaw, 0, byte_arr, startPoint, subrByteValRaw.length);
							System.arraycopy(source, index, byte_arr, startPoint + subrByteValRaw.length, source.length - index);
							source = byte_arr;
							index = startPoint;
							subrDepth++;
							// Removes the subroutine number, leaving the operands pushed before it
							// for the inlined body.
							if (stackSize > 0)
							{
								stackSize--;
							}
						}
					}
					else
					{
						// A null subroutine list throws NullPointerException at size(), which is
						// caught, so the call then does nothing.
						try
						{
							int subIndex = lastNumber;
							byte[] subrByteVal = null;
							if (subIndex >= 0 && subIndex < subroutines.size() && subrDepth < MAX_SUBR_DEPTH)
							{
								subrByteVal = subroutines.get(subIndex);
							}
							if (subrByteVal != null)
							{
								byte[] subrByteValRaw = new byte[subrByteVal.length - skipBytes];
								for (int k = 0, p = 0; k < subrByteValRaw.length; k++, p++)
								{
									subrByteValRaw[k] = subrByteVal[p + skipBytes];
								}
								subrDepth++;
								// replace the subroutine number and call operator by the subroutine body
								byte[] byte_arr = new byte[subrByteValRaw.length + source.length - 2];
								decodeLimit = decodeLimit + subrByteValRaw.length - 2;
								System.arraycopy(source, 0, byte_arr, 0, startPoint);
								System.arraycopy(subrByteValRaw, 0, byte_arr, startPoint, subrByteValRaw.length);
								System.arraycopy(source, index, byte_arr, startPoint + subrByteValRaw.length, source.length - index);
								source = byte_arr;
								index = startPoint;
								if (stackSize > 0)
								{
									stackSize--;
								}
							}
						}
						catch (NullPointerException e)
						{
							//Do nothing
						}
					}
				}
				else if (val == 4)
				{
					if (isFlex)
					{
						currentY += operandStack[argPointer];
						pathCoords[coordIndex] = (float) currentX;
						coordIndex++;
						pathCoords[coordIndex] = (float) currentY;
						coordIndex++;
					}
					else
					{
						// On the first operator, two operands mean the first is the Type 2 width,
						// so it is skipped.
						if (isTemp && stackSize == 2)
						{
							argPointer++;
						}
						currentY += operandStack[argPointer];
						arrListCoordinates.add((float) currentX);
						arrListCoordinates.add((float) currentY);
						arrListCommands.add(WeakIdentityTable.d(""));
						// The move point is kept so that a later closepath (9) can emit it again.
						pendingMoveX = currentX;
						pendingMoveY = currentY;
					}
					stackSize = 0;
				}
				else if (val == 5)
				{
					int line = (stackSize / 2);
					while (line > 0)
					{
						currentX += operandStack[argPointer];
						currentY += operandStack[argPointer + 1];
						arrListCoordinates.add((float) currentX);
						arrListCoordinates.add((float) currentY);
						arrListCommands.add(_String.d(""));
						line--;
						argPointer += 2;
					}
					stackSize = 0;
				}
				else if (val == 8)
				{
					int curve = (stackSize / 6);
					while (curve > 0)
					{
						float[] cache = new float[6];
						currentX += operandStack[argPointer];
						currentY += operandStack[argPointer + 1];
						cache[0] = (float) currentX;
						cache[1] = (float) currentY;
						currentX += operandStack[argPointer + 2];
						currentY += operandStack[argPointer + 3];
						cache[2] = (float) currentX;
						cache[3] = (float) currentY;
						currentX += operandStack[argPointer + 4];
						currentY += operandStack[argPointer + 5];
						cache[4] = (float) currentX;
						cache[5] = (float) currentY;
						arrListCoordinates.add(cache[0]);
						arrListCoordinates.add(cache[1]);
						arrListCoordinates.add(cache[2]);
						arrListCoordinates.add(cache[3]);
						arrListCoordinates.add(cache[4]);
						arrListCoordinates.add(cache[5]);
						arrListCommands.add(_String.d(""));
						curve--;
						argPointer += 6;
					}
					stackSize = 0;
				}
				else if (val == 6 || val == 7) // hlineto, vlineto
				{
					// The direction alternates for each operand, so vlineto with three operands
					// moves y, then x, then y.
					boolean horizontal = (val == 6);
					for (int k = 0; k < stackSize; k++)
					{
						if (horizontal)
						{
							currentX += operandStack[k];
						}
						else
						{
							currentY += operandStack[k];
						}
						arrListCoordinates.add((float) currentX);
						arrListCoordinates.add((float) currentY);
						arrListCommands.add(WeakIdentityTable.d(""));
						horizontal = !horizontal;
					}
					stackSize = 0;
				}
				else if (val == 1 || val == 3 || val == 18 || val == 23)
				{
					stemCount += (stackSize / 2);
					stackSize = 0;
				}
				else if (val == 19 || val == 20)
				{
					// skip the hint mask bytes
					stemCount += (stackSize / 2);
					int tHints = stemCount;
					while (tHints > 0)
					{
						tHints -= 8;
						index++;
					}
					stackSize = 0;
				}
				else if (val == 21)
				{
					if (isFlex)
					{
						currentY += operandStack[argPointer + 1];
						currentX += operandStack[argPointer];
						pathCoords[coordIndex] = (float) currentX;
						coordIndex++;
						pathCoords[coordIndex] = (float) currentY;
						coordIndex++;
					}
					else
					{
						if (isTemp && stackSize == 3)
						{
							argPointer++;
						}
						currentY += operandStack[argPointer + 1];
						currentX += operandStack[argPointer];
						arrListCoordinates.add((float) currentX);
						arrListCoordinates.add((float) currentY);
						arrListCommands.add(WeakIdentityTable.d(""));
						pendingMoveX = currentX;
						pendingMoveY = currentY;
					}
					stackSize = 0;
				}
				else if (val == 22)
				{
					if (isFlex)
					{
						currentX += operandStack[argPointer];
						pathCoords[coordIndex] = (float) currentX;
						coordIndex++;
						pathCoords[coordIndex] = (float) currentY;
						coordIndex++;
					}
					else
					{
						if (isTemp && stackSize == 2)
						{
							argPointer++;
						}
						currentX += operandStack[argPointer];
						arrListCoordinates.add((float) currentX);
						arrListCoordinates.add((float) currentY);
						arrListCommands.add(_String.d(""));
						pendingMoveX = currentX;
						pendingMoveY = currentY;
					}
					stackSize = 0;
				}
				else if (val == 24)
				{
					int currentCurveOperatorCount = (stackSize - 2) / 6;
					while (currentCurveOperatorCount > 0)
					{
						float[] cache = new float[6];
						currentX += operandStack[argPointer];
						currentY += operandStack[argPointer + 1];
						cache[0] = (float) currentX;
						cache[1] = (float) currentY;
						currentX += operandStack[argPointer + 2];
						currentY += operandStack[argPointer + 3];
						cache[2] = (float) currentX;
						cache[3] = (float) currentY;
						currentX += operandStack[argPointer + 4];
						currentY += operandStack[argPointer + 5];
						cache[4] = (float) currentX;
						cache[5] = (float) currentY;
						arrListCoordinates.add(cache[0]);
						arrListCoordinates.add(cache[1]);
						arrListCoordinates.add(cache[2]);
						arrListCoordinates.add(cache[3]);
						arrListCoordinates.add(cache[4]);
						arrListCoordinates.add(cache[5]);
						arrListCommands.add(WeakIdentityTable.d(""));
						currentCurveOperatorCount--;
						argPointer += 6;
					}
					currentX += operandStack[argPointer];
					currentY += operandStack[argPointer + 1];
					arrListCoordinates.add((float) currentX);
					arrListCoordinates.add((float) currentY);
					arrListCommands.add(_String.d(""));
					argPointer += 2;
					stackSize = 0;
				}
				else if (val == 25)
				{
					int currentCurveOperatorCount = (stackSize - 6) / 2;
					while (currentCurveOperatorCount > 0)
					{
						currentX += operandStack[argPointer];
						currentY += operandStack[argPointer + 1];
						arrListCoordinates.add((float) currentX);
						arrListCoordinates.add((float) currentY);
						arrListCommands.add(WeakIdentityTable.d(""));
						currentCurveOperatorCount--;
						argPointer += 2;
					}
					float[] cache = new float[6];
					currentX += operandStack[argPointer];
					currentY += operandStack[argPointer + 1];
					cache[0] = (float) currentX;
					cache[1] = (float) currentY;
					currentX += operandStack[argPointer + 2];
					currentY += operandStack[argPointer + 3];
					cache[2] = (float) currentX;
					cache[3] = (float) currentY;
					currentX += operandStack[argPointer + 4];
					currentY += operandStack[argPointer + 5];
					cache[4] = (float) currentX;
					cache[5] = (float) currentY;
					arrListCoordinates.add(cache[0]);
					arrListCoordinates.add(cache[1]);
					arrListCoordinates.add(cache[2]);
					arrListCoordinates.add(cache[3]);
					arrListCoordinates.add(cache[4]);
					arrListCoordinates.add(cache[5]);
					arrListCommands.add(_String.d(""));
					argPointer += 6;
					stackSize = 0;
				}
				else if (val == 30 || val == 31)
				{
					// alternates between starting horizontally and vertically
					boolean isTrue = (val == 31);
					while (stackSize >= 4)
					{
						stackSize -= 4;
						if (isTrue)
						{
							currentX += operandStack[argPointer];
						}
						else
						{
							currentY += operandStack[argPointer];
						}
						pathCoords[0] = (float) currentX;
						pathCoords[1] = (float) currentY;
						currentX += operandStack[argPointer + 1];
						currentY += operandStack[argPointer + 2];
						pathCoords[2] = (float) currentX;
						pathCoords[3] = (float) currentY;
						if (isTrue)
						{
							currentY += operandStack[argPointer + 3];
							// After the four are subtracted, one remaining operand is the final
							// extra delta on the other axis; hvcurveto with five operands uses
							// dx1, dx2 dy2, dy3 and then dx3.
							if (stackSize == 1)
							{
								currentX += operandStack[argPointer + 4];
							}
						}
						else
						{
							currentX += operandStack[argPointer + 3];
							if (stackSize == 1)
							{
								currentY += operandStack[argPointer + 4];
							}
						}
						pathCoords[4] = (float) currentX;
						pathCoords[5] = (float) currentY;
						arrListCoordinates.add(pathCoords[0]);
						arrListCoordinates.add(pathCoords[1]);
						arrListCoordinates.add(pathCoords[2]);
						arrListCoordinates.add(pathCoords[3]);
						arrListCoordinates.add(pathCoords[4]);
						arrListCoordinates.add(pathCoords[5]);
						arrListCommands.add(_String.d(""));
						argPointer += 4;
						isTrue = !isTrue;
					}
					stackSize = 0;
				}
				else if (val == 26 || val == 27)
				{
					boolean isTrue = (val == 26) ? true : false;
					if ((stackSize & 1) == 1)
					{
						if (isTrue)
						{
							currentX += operandStack[0];
						}
						else
						{
							currentY += operandStack[0];
						}
						argPointer += 1;
					}
					while (argPointer < stackSize)
					{
						if (isTrue)
						{
							currentY += operandStack[argPointer];
						}
						else
						{
							currentX += operandStack[argPointer];
						}
						pathCoords[0] = (float) currentX;
						pathCoords[1] = (float) currentY;
						currentX += operandStack[argPointer + 1];
						currentY += operandStack[argPointer + 2];
						pathCoords[2] = (float) currentX;
						pathCoords[3] = (float) currentY;
						if (isTrue)
						{
							currentY += operandStack[argPointer + 3];
						}
						else
						{
							currentX += operandStack[argPointer + 3];
						}
						pathCoords[4] = (float) currentX;
						pathCoords[5] = (float) currentY;
						argPointer += 4;
						arrListCoordinates.add(pathCoords[0]);
						arrListCoordinates.add(pathCoords[1]);
						arrListCoordinates.add(pathCoords[2]);
						arrListCoordinates.add(pathCoords[3]);
						arrListCoordinates.add(pathCoords[4]);
						arrListCoordinates.add(pathCoords[5]);
						arrListCommands.add(WeakIdentityTable.d(""));
					}
					stackSize = 0;
				}
				else if (val == 11)
				{
					// return: leaves the inlined subroutine body
					if (subrDepth > 0)
					{
						subrDepth--;
					}
				}
				else if (val == 14)
				{
					if (stackSize == 5)
					{
						stackSize--;
						argPointer++;
					}
					if (stackSize == 4)
					{
						// endchar with accented character arguments
						float enfX = (float) (currentX + operandStack[argPointer]);
						float enfY = (float) (currentY + operandStack[argPointer + 1]);
						Properties props = new Properties();
						props.load(this.getClass().getResourceAsStream(WeakIdentityTable.d("")));
						String baseValue = Integer.toString((int) (operandStack[argPointer + 3]), 8);
						String accentValue = Integer.toString((int) (operandStack[argPointer + 2]), 8);
						String baseGlyphName = (String) props.get(baseValue);
						String accentGlyphName = (String) props.get(accentValue);
						currentX = 0;
						currentY = 0;
						byte[] baseCharBytes = charStrings.get(baseGlyphName.trim());
						byte[] accentCharBytes = charStrings.get(accentGlyphName.trim());
						byte[] baseGlyphData = new byte[baseCharBytes.length - skipBytes];
						byte[] accentGlyphData = new byte[accentCharBytes.length - skipBytes];
						for (int k = 0, p = 0; k < accentGlyphData.length; k++, p++)
						{
							accentGlyphData[k] = accentCharBytes[p + skipBytes];
						}
						for (int k = 0, p = 0; k < baseGlyphData.length; k++, p++)
						{
							baseGlyphData[k] = baseCharBytes[p + skipBytes];
						}
						source = null;
						source = new byte[baseGlyphData.length + accentGlyphData.length];
						ArrayList<Float> arrListCoordinatesBase = new ArrayList<Float> ();
						ArrayList<String> arrListCmdsBase = new ArrayList<String> ();
						decodeCharString(accentGlyphData, arrListCoordinatesBase, arrListCmdsBase);
						arrListCommands.add(_String.d(""));
						arrListCommands.add(WeakIdentityTable.d(""));
						arrListCoordinates.add(enfX);
						arrListCoordinates.add(enfY);
						currentX = (double) (enfX);
						currentY = (double) enfY;
						ArrayList<Float> arrListCoordinatesAccent = new ArrayList<Float> ();
						ArrayList<String> arrListCmdsAccent = new ArrayList<String> ();
						decodeCharString(baseGlyphData, arrListCoordinatesAccent, arrListCmdsAccent);
						arrListCommands.addAll(arrListCmdsBase);
						arrListCoordinates.addAll(arrListCoordinatesBase);
						arrListCommands.addAll(arrListCmdsAccent);
						arrListCoordinates.addAll(arrListCoordinatesAccent);
						// If no move point is pending after the composite, the final current point
						// becomes the pending move point.
						if (pendingMoveX == -1)
						{
							pendingMoveX = currentX;
							pendingMoveY = currentY;
						}
					}
					else
					{
						// Without composite operands, only the closing command is emitted.
						arrListCommands.add(_String.d(""));
					}
					stackSize = 0;
					// stop decoding
					index = decodeLimit + 1;
				}
				else if (val == 16)
				{
					stackSize = 0;
				}
				else
				{
					stackSize = 0;
				}
				if (minY > currentY)
				{
					minY = currentY;
				}
				if (maxY < currentY)
				{
					maxY = currentY;
				}
				if (currentOPO != 19)
				{
					isTemp = false;
				}
			}
		}
	}

	/**
	 * This function returns GeneralPath object of a given character.
	 */
	public GeneralPath getGeneralPath(String character, float fontSize, ArrayList<Float> coordinatesAll, ArrayList<String> commandsAll, float fntUnit)
	{
		Type1Handler th = new Type1Handler();
		float unitDiv = fntUnit;
		int comPos = 0;
		int verPos = 0;
		int commandsCount = commandsAll.size();
		// Each coordinate is divided by fntUnit, multiplied by fontSize and has y negated, because
		// font y grows upward and Java2D y grows downward; with fntUnit 1000 and fontSize 12, the
		// point (500, 700) becomes (6, -8.4).
		GeneralPath gp = new GeneralPath();
		for (int i = 0; i < commandsCount; i++)
		{
			String tempStr = commandsAll.get(i);
			// Every branch must advance verPos by exactly the number of coordinates decoding
			// appended for that command, or every later command reads shifted values.
			if (tempStr.equals(WeakIdentityTable.d("")))
			{
				// Moves using only the x value, at y = 0, but still consumes two coordinates.
				gp.moveTo((coordinatesAll.get(verPos) / unitDiv) * fontSize, 0);
				verPos += 2;
			}
			else if (tempStr.equals(_String.d("")))
			{
				// comPos counts moves of this kind; from the second one on, the open subpath is
				// closed before the new move.
				if (comPos >= 1)
				{
					gp.closePath();
					gp.moveTo((coordinatesAll.get(verPos) / unitDiv) * fontSize, (coordinatesAll.get(verPos + 1) / unitDiv) * fontSize * -1);
					verPos += 2;
				}
				else
				{
					gp.moveTo((coordinatesAll.get(verPos) / unitDiv) * fontSize, (coordinatesAll.get(verPos + 1) / unitDiv) * fontSize * -1);
					verPos += 2;
				}
				comPos++;
			}
			else if (tempStr.equals(WeakIdentityTable.d("")))
			{
				// GeneralPath throws IllegalPathStateException on lineTo before any moveTo, so the
				// segment is skipped, though its coordinates are still consumed.
				if (gp.getCurrentPoint() != null)
				{
					gp.lineTo((coordinatesAll.get(verPos) / unitDiv) * fontSize, (coordinatesAll.get(verPos + 1) / unitDiv) * fontSize * -1);
				}
				verPos += 2;
			}
			else if (tempStr.equals(_String.d("")))
			{
				// Same guard for curves; the six values are the two control points and the end
				// point.
				if (gp.getCurrentPoint() != null)
				{
					gp.curveTo((coordinatesAll.get(verPos) / unitDiv) * fontSize, (coordinatesAll.get(verPos + 1) / unitDiv) * fontSize * -1, (coordinatesAll.get(verPos + 2) / unitDiv) * fontSize, (coordinatesAll.get(verPos + 3) / unitDiv) * fontSize * -1, (coordinatesAll.get(verPos + 4) / unitDiv) * fontSize, (coordinatesAll.get(verPos + 5) / unitDiv) * fontSize * -1);
				}
				verPos += 6;
			}
			else if (tempStr.equals(WeakIdentityTable.d("")))
			{
				// Consumes a coordinate pair without drawing anything.
				verPos += 2;
			}
			else if (tempStr.equals(_String.d("")))
			{
				// the path may have no current point yet
				try
				{
					gp.closePath();
				}
				catch (IllegalPathStateException e)
				{
					//Do nothing.
				}
			}
			else if (tempStr.equals(WeakIdentityTable.d("")))
			{
				// Consumes no coordinates.
				gp.closePath();
			}
		}
		return gp;
	}

	/**
	 * Decodes the charstring of the given character into the given lists and
	 * returns the number of commands.
	 */
	public int getTwoArrLists(ArrayList<Float> arrListCoordinates, ArrayList<String> arrListCommands, String character, Map<String, byte[]> charStringsDict, ArrayList<byte[]> subroutineDict, boolean isCFFnCFFCID, Map<String, Object> privateDict, OffsetTable localSubr, OffsetTable gSubr) throws XFEException, IOException
	{
		this.privateDict = privateDict;
		localSubrs = localSubr;
		globalSubrs = gSubr;
		// Inside this method the parameter shadows the field, so this test uses the caller's flag.
		if (!isCFFnCFFCID)
		{
			if (this.privateDict.containsKey(_String.d("")))
			{
				// Type 1 charstrings carry a number of leading bytes to strip; the private
				// dictionary may give it, and otherwise it is 4.
				skipBytes = ((Integer) this.privateDict.get(WeakIdentityTable.d(""))).intValue();
			}
			else
			{
				skipBytes = 4;
			}
		}
		subroutines = subroutineDict;
		charStrings = charStringsDict;
		// The flag is stored before decoding, because decodeCharString and getNumber read the
		// field.
		this.isCFFnCFFCID = isCFFnCFFCID;
		if (isCFFnCFFCID)
		{
			skipBytes = 0;
		}
		// These checks run after the fields have been replaced, so a null list still leaves the
		// new dictionaries and tables installed.
		if (arrListCoordinates == null)
		{
			throw new NullPointerException();
		}
		if (arrListCommands == null)
		{
			throw new NullPointerException();
		}
		// The name is trimmed before lookup; a glyph not in the dictionary raises XFEException.
		byte[] charStringRefParam = charStringsDict.get(character.trim());
		if (charStringRefParam == null)
		{
			throw new XFEException(ExceptionMessages.getString(_String.d("") + character.trim()));
		}
		// With skipBytes 4, a 20-byte charstring is decoded from its last 16 bytes.
		byte[] source = new byte[charStringRefParam.length - skipBytes];
		for (int k = 0, p = 0; k < source.length; k++, p++)
		{
			source[k] = charStringRefParam[p + skipBytes];
		}
		decodeCharString(source, arrListCoordinates, arrListCommands);
		// Decoding appends to the lists, so the count includes any commands the caller's list
		// already held.
		return arrListCommands.size();
	}

	/**
	 * Reads one number starting at pos into values[valuePointer] and returns the position after
	 * it; the debug flag is not read.
	 */
	public final int getNumber(byte[] fontDataAsArray, int pos, double[] values, int valuePointer, boolean debug)
	{
		double val = 0;
		int b0 = (fontDataAsArray[pos] & 255);
		if (b0 < 28 || b0 == 31)
		{
			// not a number: the value is 0 and the position is unchanged
		}
		else if (b0 == 28)
		{
			// The middle byte is not masked, so its sign extends into a signed 16-bit value: 28 FF
			// 38 gives -256 + 56 = -200.
			val = (fontDataAsArray[pos + 1] << 8) + (fontDataAsArray[pos + 2] & 255);
			pos += 3;
		}
		else if (b0 == 255)
		{
			// In CFF the four bytes are 16.16 fixed point: 255 00 02 80 00 gives 2 + 32768/65536 =
			// 2.5.
			if (isCFFnCFFCID)
			{
				int b1 = (fontDataAsArray[pos + 1] & 255);
				int b2 = (fontDataAsArray[pos + 2] & 255);
				int b3 = (fontDataAsArray[pos + 3] & 255);
				int b4 = (fontDataAsArray[pos + 4] & 255);
				int integerPart = (b1 << 8) + b2;
				if (integerPart > 32768)
				{
					integerPart = 65536 - integerPart;
				}
				double factionalPart = (double) ((b3 << 8) + b4);
				int precBytes = 65536;
				val = integerPart + (factionalPart / (double) precBytes);
				if (fontDataAsArray[pos + 1] < 0)
				{
					val = -val;
				}
			}
			else
			{
				// Type 1 reads a 32-bit big-endian integer; int overflow gives two's complement,
				// so FF FF FF FE yields -2.
				val = (((fontDataAsArray[pos + 1] & 255) << 24) + ((fontDataAsArray[pos + 2] & 255) << 16) + ((fontDataAsArray[pos + 3] & 255) << 8) + (fontDataAsArray[pos + 4] & 255));
			}
			pos += 5;
		}
		else if (b0 == 29)
		{
			// DICT integer prefix: a 32-bit big-endian value, with the same two's complement
			// result as above.
			int b1 = ((fontDataAsArray[pos + 1] & 255) << 24);
			int b2 = ((fontDataAsArray[pos + 2] & 255) << 16);
			int b3 = ((fontDataAsArray[pos + 3] & 255) << 8);
			int b4 = (fontDataAsArray[pos + 4] & 255);
			val = (b1 + b2 + b3 + b4);
			pos += 5;
		}
		else if (b0 == 30)
		{
			/*
			 * Real number: each nibble maps to one character.
			 */
			char[] chars = new char[65];
			pos++;
			int count = 0;
			while (count < 64)
			{
				int v = (fontDataAsArray[pos] & 255);
				pos++;
				int high = (v >> 4) & 0xf;
				int low = v & 0xf;
				if (high == 15)
				{
					break;
				}
				chars[count++] = WeakIdentityTable.d("").charAt(high);
				if (count == 64)
				{
					break;
				}
				if (high == 12)
				{
					chars[count++] = '-';
				}
				if (count == 64 || low == 15)
				{
					break;
				}
				chars[count++] = _String.d("").charAt(low);
				if (count == 64)
				{
					break;
				}
				if (low == 12)
				{
					chars[count++] = '-';
				}
			}
			// A character sequence that Double.valueOf cannot parse throws NumberFormatException.
			val = Double.valueOf(new String(chars, 0, count)).doubleValue();
		}
		else if (b0 < 247)
		{
			// One byte: 32 gives -107, 139 gives 0 and 246 gives 107.
			pos++;
			val = b0 - 139;
		}
		else if (b0 < 251)
		{
			// Two bytes, positive: 247 00 gives 108 and 250 FF gives 3*256 + 255 + 108 = 1131.
			val = (((b0 - 247) << 8) + (fontDataAsArray[pos + 1] & 255) + 108);
			pos += 2;
		}
		else
		{
			// Two bytes, negative: 251 00 gives -108 and 254 FF gives -1131.
			val = (-((b0 - 251) << 8) - (fontDataAsArray[pos + 1] & 255) - 108);
			pos += 2;
		}
		// For a byte that is not a number, 0 is stored and pos comes back unchanged.
		values[valuePointer] = val;
		return pos;
	}
}
