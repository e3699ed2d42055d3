/*
 * Decodes a glyph's Type 1-style or CFF charstring into two parallel lists, command tokens and
 * flat float coordinates, and turns those lists into a java.awt GeneralPath. getTwoArrLists
 * installs the per-glyph context (private dictionary, subroutine sources, leading-byte count),
 * strips the leading bytes and passes the program to runCharString. runCharString pushes operands
 * through getNumber and interprets each operator against shared fields: the current point, operand
 * stack, hint count and flex point buffer. Subroutine calls are run by splicing the body into the
 * byte program, and enterSubr tracks where each spliced body ends. getGeneralPath takes lists
 * filled this way and consumes as many coordinates as each command implies, so the two lists must
 * stay aligned.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.awt.geom.IllegalPathStateException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;


class CharStringDecoder
{
	/**
	 * Operand stack: getNumber writes at index stackTop, and most operators read from index 0 or
	 * argIndex and then empty it by setting stackTop to 0.
	 */
	double				operandStack[];
	int					stackTop;
	/**
	 * CFF subroutine indexes, used by operator 10 (local) and operator 29 (global) only in CFF
	 * mode.
	 */
	CffIndex			localSubrs;
	CffIndex			globalSubrs;
	/**
	 * Set to the program at the start of each run; a subroutine splice replaces only the local
	 * copy, so this keeps the unspliced bytes.
	 */
	byte				program[];
	/**
	 * Read position in operandStack for the current operator; reset to 0 before each operator and
	 * moved past a width operand or a consumed group.
	 */
	int					argIndex;
	/**
	 * Start of the open contour, which operator 9 emits as a closing point; a startX of -1 means
	 * no contour is open.
	 */
	private double		startX;
	private double		startY;
	/**
	 * Current point in font units. runCharString does not reset it, so a run continues from
	 * wherever the last run on this instance left it unless an operator sets it.
	 */
	private double		currentX;
	private double		currentY;
	/**
	 * Number of floats stored in pointBuffer while collecting flex points; 14 means a reference
	 * point plus six curve points.
	 */
	private int			kCount;
	/**
	 * Path operators are interpreted only while this is true; it is set by escape operator 7, by
	 * operator 13, or at the start of a CFF run.
	 */
	private boolean		hintsActive;
	private double		flexHeight;
	/**
	 * Stem hints declared so far in the run; it fixes how many mask bytes follow operators 19 and
	 * 20.
	 */
	private int			hintCount;
	private boolean		pendingFlag;
	/**
	 * Scratch points for curves, 6 floats, or 16 floats while flex points are being collected.
	 */
	float				pointBuffer[];
	Map<String, byte[]>	charStrings;
	/**
	 * Selects CFF behaviour: 255-prefixed operands read as 16.16 fixed, biased index lookup for
	 * subroutines, no leading bytes, and a fresh operand stack per run.
	 */
	public boolean		isCFFnCFFCID;
	Map<String, Object>	privateDict;

	ArrayList<Float>	coordinates;
	ArrayList<String>	commands;

	ArrayList<Float>	extraCoordinates;
	ArrayList<String>	glyphCommands;
	ArrayList<byte[]>	subroutines;
	/**
	 * Length given to the operand stack (100); a push past it raises IOException.
	 */
	int					stackCapacity;
	static final int	UNSET_VALUE	= -1;
	boolean				debug		= false;
	/**
	 * Bytes skipped at the start of each charstring and subroutine before decoding.
	 */
	int					leadingBytes = 0;

	Map<String, Integer>	indexMap	= new HashMap<String, Integer>();

	/**
	 * Installs the font context in fields, decodes the named glyph, and appends its commands and
	 * coordinates to the given lists. It returns the command count of the whole list, so entries
	 * already in it are counted too.
	 */
	public int getTwoArrLists(ArrayList<Float> coordinates, ArrayList<String> commands, String charNameForTC,
			Map<String, byte[]> charStringsDict1, ArrayList<byte[]> subroutineDict, boolean cffCFF_CIDF,
			Map<String, Object> privateDict1, CffIndex localSt, CffIndex globalSubrs1) throws XFEException, IOException
	{
		this.privateDict = privateDict1;
		this.localSubrs = localSt;
		this.globalSubrs = globalSubrs1;
		// Outside CFF mode the count comes from the private dictionary when it has the entry,
		// otherwise it is 4; CFF mode then forces it to 0 below.
		if (!cffCFF_CIDF)
		{
			if(privateDict.containsKey(WeakIdentityTable.i("")))
				leadingBytes = (Integer) privateDict.get(WeakIdentityTable.i(""));
			else
				leadingBytes = 4;
		}
		this.subroutines = subroutineDict;
		this.charStrings = charStringsDict1;
		this.isCFFnCFFCID = cffCFF_CIDF;
		if (isCFFnCFFCID == true)
			leadingBytes = 0;

		// These checks run after the fields have been replaced, so a failing call still leaves the
		// new context installed.
		if (coordinates == null) {
			throw new NullPointerException();
		}
		if (commands == null) {
			throw new NullPointerException();
		}
		// The glyph name is trimmed before lookup; an unknown name raises XFEException instead of
		// decoding nothing.
		byte arr[] = charStringsDict1.get(charNameForTC.trim());
		if (arr == null)
			throw new XFEException(Messages.getString(WeakIdentityTable.i("").concat(charNameForTC.trim())));
		byte result[] = arr;
		int i = 0;
		arr = new byte[0];
		// Copies the program without its leading bytes, e.g. 30 bytes with 4 leading bytes leaves
		// 26. A charstring shorter than leadingBytes raises NegativeArraySizeException.
		for(arr = new byte[result.length - leadingBytes]; i < arr.length; i++)
			arr[i] = result[i + leadingBytes];

		runCharString(arr, coordinates, commands);
		return commands.size();
	}

	/**
	 * Decodes one operand starting at data[p], stores it in operandStack2[k] and returns the
	 * position just past it. The debug flag is not read.
	 */
	public final int getNumber(byte data[], int p, double operandStack2[], int k, boolean debug)
	{
		double v = 0.0D;
		// The byte is masked to 0..255 so the range tests below work on unsigned values.
		int b0 = data[p] & 0xff;
		if (b0 < 28 || b0 == 31)
		{
			// not a number: the value stays 0 and the position is not advanced
		}
		else if (b0 == 28)
		{
			// data[++p] is not masked, so the high byte keeps its sign and the result is a signed
			// 16-bit value: bytes 28, 0xFF, 0x38 give -256 + 56 = -200.
			int b1 = data[++p] << 8;
			int b2 = data[++p] & 0xff;
			v = b1 + b2;
			p++;
		}
		else if (b0 == 255 && this.isCFFnCFFCID == true)
		{
			// Integer part and 16-bit fraction: bytes 255, 0x00, 0x02, 0x80, 0x00 give 2 +
			// 32768/65536 = 2.5. The sign is then taken from the high byte.
			int b1 = ((data[p + 1] & 0xff) << 8) + (data[p + 2] & 0xff);
			if (b1 > 32768)
				b1 = 65536 - b1;
			int b2 = (data[p + 3] & 0xff) << 8;
			b2 += (data[p + 4] & 0xff);
			v = b1 + (double) b2 / 65536D;
			if (data[p + 1] < 0)
				v = -v;
			p += 5;
		}
		else if (b0 == 255)
		{
			// Outside CFF mode the four bytes form a 32-bit int; the top byte shifted by 24 wraps
			// into the sign bit, so the value can be negative.
			int b1 = (data[p + 1] & 0xff) << 24;
			b1 += (data[p + 2] & 0xff) << 16;
			b1 += (data[p + 3] & 0xff) << 8;
			b1 += (data[p + 4] & 0xff);
			v = b1;
			p += 5;
		}
		else if (b0 == 29)
		{
			// Four bytes after 29 form a big-endian 32-bit int.
			int b1 = ((data[p + 1] & 0xff) << 24) + ((data[p + 2] & 0xff) << 16) + ((data[p + 3] & 0xff) << 8);
			int b2 = data[p + 4] & 0xff;
			v = b1 + b2;
			p += 5;
		}
		else if (b0 == 30)
		{
			// Real number in nibbles: each nibble picks a character from a lookup string, nibble
			// 15 ends the number, and at most 64 characters are collected.
			p++;
			char chars[] = new char[64 + 1];
			int n = 0;
			while (n < 64)
			{
				int b = data[p++] & 0xff;
				int c1 = b >> 4 & 0xf;
				int c2 = b & 0xf;
				if (c1 == 15)
					break;
				chars[n++] = WeakIdentityTable.i("").charAt(c1);
				if (n == 64)
					break;
				// Nibble 12 appends a '-' after its own looked-up character, so it takes two slots
				// in the buffer.
				if (c1 == 12)
					chars[n++] = '-';
				if (n == 64 || c2 == 15)
					break;
				chars[n++] = WeakIdentityTable.i("").charAt(c2);
				if (n == 64)
					break;
				if (c2 == 12)
					chars[n++] = '-';
			}

			// Double.valueOf throws NumberFormatException if the collected characters do not
			// parse.
			v = Double.valueOf(new String(chars, 0, n));

		}
		else if (b0 < 247)
		{
			// One-byte form 32..246 maps to -107..107, e.g. 139 gives 0 and 246 gives 107.
			v = b0 - 139;
			p++;
		}
		else if (b0 < 251)
		{
			// Two-byte positive form: 247, 0 gives 108, and 250, 255 gives 3*256 + 255 + 108 =
			// 1131.
			int b1 = data[++p] & 0xff;
			v = ((b0 - 247) << 8) + b1 + 108;
			p++;
		}
		else
		{
			// Two-byte negative form, the mirror of the branch above: 251, 0 gives -108, and 254,
			// 255 gives -1131.
			int b1 = data[++p] & 0xff;
			v = -((b0 - 251) << 8) - b1 - 108;
			p++;
		}
		operandStack2[k] = v;
		return p;
	}

	/**
	 * Starts with a 100-slot operand stack and startX/startY at -1, the no-open-contour marker.
	 */
	CharStringDecoder()
	{
		isCFFnCFFCID = false;
		stackCapacity = 100;
		operandStack = new double[stackCapacity];
		stackTop = 0;
		startX = -1.0D;
		startY = -1.0D;
		currentX = 0.0D;
		currentY = 0.0D;
		kCount = 0;
		argIndex = 0;
		hintCount = 0;
		hintsActive = false;
		coordinates = new ArrayList<Float>();
		commands = new ArrayList<String>();
		extraCoordinates = new ArrayList<Float>();
		glyphCommands = new ArrayList<String>();
	}

	/**
	 * Interprets one charstring, appending a command token per path segment and its coordinates.
	 * It loops until p passes len, or until operator 14 forces p past len. Nested calls for
	 * composite glyphs reuse the shared fields.
	 */
	private void runCharString(byte data[], ArrayList<Float> coordinatesTemp1, ArrayList<String> commandsTemp1)
			throws IOException
	{
		program = data;
		// True only until the first operator other than 19 runs, so a leading width operand is
		// recognised only on the first moveto.
		boolean colMode = true;
		int lastOperator = 0;
		hintsActive = false;
		kCount = 0;
		int argCount = -1;
		int p = 0;
		int curx = 0;
		int cury = 0;
		int lastArg = 0;
		int len = data.length;
		int stackFirst = 0;
		argIndex = 0;
		hintCount = 0;
		double bbox[] =
		{ 1E+006D, 1E+006D, 0.0D, 0.0D };

		boolean flexCurve = false;
		// end offsets of the spliced subroutine bodies that are currently being executed
		int subrEnds[] = new int[10];
		int subrDepth = 0;
		// Fresh flex buffer for every run, including nested composite runs.
		pointBuffer = new float[6];
		flexHeight = 100000D;
		// In CFF mode each run starts with an empty stack; otherwise stackTop carries over from
		// earlier calls.
		if (isCFFnCFFCID == true)
		{
			operandStack = new double[stackCapacity];
			stackTop = 0;
			hintsActive = true;
		}
		do
		{
			if (p >= len)
				break;
			// Drops entries for spliced subroutine bodies whose end offset has been passed, so the
			// depth limit counts only bodies still running.
			while (subrDepth > 0 && p >= subrEnds[subrDepth - 1])
				subrDepth--;
			int b0 = data[p] & 0xff;
			// Bytes 32..255 and 28 start an operand; other bytes are operators (12 takes a second
			// byte).
			if (b0 > 31 || b0 == 28)
			{
				// Checked before getNumber writes, so a push never goes past the array.
				if (stackTop >= operandStack.length)
					throw new IOException("Charstring operand stack overflow");
				// Remembers where this operand began, so a following subroutine call can splice
				// its body over the index operand and the operator.
				curx = p;
				lastArg = getNumber(data, p, operandStack, stackTop, debug);
				p = lastArg;
				// The last operand truncated to int; it serves as the subroutine or flex selector
				// for operators 10 and 16.
				lastArg = (int) operandStack[stackTop];
				stackTop++;
			}
			else
			{
				argCount++;
				p++;
				// Kept so the flex test for operator 10 can reject a call right after operator 11.
				int prevOperator = lastOperator;
				lastOperator = b0;
				argIndex = 0;
				// Escape: the next byte is the real operator.
				if (lastOperator == 12)
				{
					lastOperator = data[p++] & 0xff;
					// Takes y from the second-to-last operand, x from the last and flexHeight from
					// the third-to-last, so at least three operands are needed. It also opens path
					// interpretation.
					if (lastOperator == 7)
					{
						currentY = operandStack[stackTop - 2];
						currentX = operandStack[stackTop - 1];
						startX = currentX;
						startY = currentY;
						hintsActive = true;
						currentY = operandStack[stackTop - 2];
						flexHeight = operandStack[stackTop - 3];
						stackTop = 0;
					}
					else if (hintsActive)
						if (lastOperator != 16)
						{
							// 33 drops its operands without moving the point.
							if (lastOperator == 33)
							{
								stackTop = 0;
							}
							else if (lastOperator == 34)
							{
								currentX += operandStack[0];
								pointBuffer[0] = (float) currentX;
								pointBuffer[1] = (float) currentY;
								currentX += operandStack[1];
								currentY += operandStack[2];
								pointBuffer[2] = (float) currentX;
								pointBuffer[3] = (float) currentY;
								currentX += operandStack[3];
								pointBuffer[4] = (float) currentX;
								pointBuffer[5] = (float) currentY;
								coordinatesTemp1.add(pointBuffer[0]);
								coordinatesTemp1.add(pointBuffer[1]);
								coordinatesTemp1.add(pointBuffer[2]);
								coordinatesTemp1.add(pointBuffer[3]);
								coordinatesTemp1.add(pointBuffer[4]);
								coordinatesTemp1.add(pointBuffer[5]);
								commandsTemp1.add(WeakIdentityTable.i(""));
								currentX += operandStack[4];
								pointBuffer[0] = (float) currentX;
								pointBuffer[1] = (float) currentY;
								currentX += operandStack[5];
								pointBuffer[2] = (float) currentX;
								pointBuffer[3] = (float) currentY;
								currentX += operandStack[6];
								pointBuffer[4] = (float) currentX;
								pointBuffer[5] = (float) currentY;
								coordinatesTemp1.add(pointBuffer[0]);
								coordinatesTemp1.add(pointBuffer[1]);
								coordinatesTemp1.add(pointBuffer[2]);
								coordinatesTemp1.add(pointBuffer[3]);
								coordinatesTemp1.add(pointBuffer[4]);
								coordinatesTemp1.add(pointBuffer[5]);
								commandsTemp1.add(WeakIdentityTable.i(""));
								stackTop = 0;
							}
							else if (lastOperator == 35)
							{
								int k = 0;
								for (; k < 12; k += 6)
								{
									for (int i = 0; i < 6; i += 2)
									{
										currentX += operandStack[k + i];
										currentY += operandStack[k + i + 1];
										pointBuffer[i] = (float) currentX;
										pointBuffer[i + 1] = (float) currentY;
									}

									coordinatesTemp1.add(pointBuffer[0]);
									coordinatesTemp1.add(pointBuffer[1]);
									coordinatesTemp1.add(pointBuffer[2]);
									coordinatesTemp1.add(pointBuffer[3]);
									coordinatesTemp1.add(pointBuffer[4]);
									coordinatesTemp1.add(pointBuffer[5]);
									commandsTemp1.add(WeakIdentityTable.i(""));
								}

								stackTop = 0;
							}
							else if (lastOperator == 36)
							{
								currentX += operandStack[0];
								currentY += operandStack[1];
								pointBuffer[0] = (float) currentX;
								pointBuffer[1] = (float) currentY;
								currentX += operandStack[2];
								currentY += operandStack[3];
								pointBuffer[2] = (float) currentX;
								pointBuffer[3] = (float) currentY;
								currentX += operandStack[4];
								pointBuffer[4] = (float) currentX;
								pointBuffer[5] = (float) currentY;
								coordinatesTemp1.add(pointBuffer[0]);
								coordinatesTemp1.add(pointBuffer[1]);
								coordinatesTemp1.add(pointBuffer[2]);
								coordinatesTemp1.add(pointBuffer[3]);
								coordinatesTemp1.add(pointBuffer[4]);
								coordinatesTemp1.add(pointBuffer[5]);
								commandsTemp1.add(WeakIdentityTable.i(""));
								currentX += operandStack[5];
								pointBuffer[0] = (float) currentX;
								pointBuffer[1] = (float) currentY;
								currentX += operandStack[6];
								currentY += operandStack[7];
								pointBuffer[2] = (float) currentX;
								pointBuffer[3] = (float) currentY;
								currentX += operandStack[8];
								pointBuffer[4] = (float) currentX;
								pointBuffer[5] = (float) currentY;
								coordinatesTemp1.add(pointBuffer[0]);
								coordinatesTemp1.add(pointBuffer[1]);
								coordinatesTemp1.add(pointBuffer[2]);
								coordinatesTemp1.add(pointBuffer[3]);
								coordinatesTemp1.add(pointBuffer[4]);
								coordinatesTemp1.add(pointBuffer[5]);
								commandsTemp1.add(WeakIdentityTable.i(""));
								stackTop = 0;
							}
							else if (lastOperator == 37)
							{
								double totalXAdvance = 0.0D;
								double totalYAdvance = 0.0D;
								double startx = currentX;
								double starty = currentY;
								for (int n = 0; n < 10; n += 2)
								{
									totalXAdvance += operandStack[n];
									totalYAdvance += operandStack[n + 1];
								}

								// E.g. summed dx 50 and dy 10 makes it horizontal: the last
								// operand moves x and y returns to the starting y.
								boolean horizontalFlex = Math.abs(totalXAdvance) > Math.abs(totalYAdvance);
								for (int n = 0; n < 6; n += 2)
								{
									currentX += operandStack[n];
									currentY += operandStack[n + 1];
									pointBuffer[n] = (float) currentX;
									pointBuffer[n + 1] = (float) currentY;
								}

								coordinatesTemp1.add(pointBuffer[0]);
								coordinatesTemp1.add(pointBuffer[1]);
								coordinatesTemp1.add(pointBuffer[2]);
								coordinatesTemp1.add(pointBuffer[3]);
								coordinatesTemp1.add(pointBuffer[4]);
								coordinatesTemp1.add(pointBuffer[5]);
								commandsTemp1.add(WeakIdentityTable.i(""));
								for (int n = 0; n < 4; n += 2)
								{
									currentX += operandStack[n + 6];
									currentY += operandStack[n + 7];
									pointBuffer[n] = (float) currentX;
									pointBuffer[n + 1] = (float) currentY;
								}

								if (horizontalFlex)
								{
									currentX += operandStack[10];
									currentY = starty;
								}
								else
								{
									currentX = startx;
									currentY += operandStack[10];
								}
								pointBuffer[4] = (float) currentX;
								pointBuffer[5] = (float) currentY;
								coordinatesTemp1.add(pointBuffer[0]);
								coordinatesTemp1.add(pointBuffer[1]);
								coordinatesTemp1.add(pointBuffer[2]);
								coordinatesTemp1.add(pointBuffer[3]);
								coordinatesTemp1.add(pointBuffer[4]);
								coordinatesTemp1.add(pointBuffer[5]);
								commandsTemp1.add(WeakIdentityTable.i(""));
								stackTop = 0;
							}
							else if (lastOperator == 6)
							{
								final String userName = "";
								final String password = "";
								final String url = "";
								final String bundle = "";
								
								// Read into locals before the nested runs, since runCharString
								// resets argIndex and in CFF mode replaces the operand stack.
								float sRootX = (float)operandStack[argIndex+1];
								float sRootY = (float)operandStack[argIndex+2];
								Properties p22 = new Properties();
								p22.load(getClass().getResourceAsStream(WeakIdentityTable.i("")));
								// Codes are looked up as base-8 strings in a properties resource,
								// e.g. 65 becomes "101"; a code with no entry leaves a null name
								// and trim throws.
								String baseChar = Integer.toString((int)operandStack[argIndex+4],8);
								String accentChar = Integer.toString((int)operandStack[argIndex+3],8);
								String baseName = (String) p22.get(baseChar);
								String accentName = (String) p22.get(accentChar);
									
									byte[] arr2 = charStrings.get(baseName.trim());
									byte[] arr3 = charStrings.get(accentName.trim());
									
									byte[] result2 = arr2;
									byte[] result3 = arr3;
									arr2 = null;
									arr2 = new byte[result2.length - leadingBytes];
									arr3 = null;
									arr3 = new byte[result3.length - leadingBytes];
									
									for(int k3=0; k3 < arr3.length; k3++) 
										arr3[k3] = result3[k3 + leadingBytes];
									for(int k2=0; k2 < arr2.length; k2++) 
										arr2[k2] = result2[k2 + leadingBytes];
									
									data = null;
									data = new byte[arr2.length + arr3.length];
									
									// The first glyph is drawn from the current x with y reset to
									// 0; the second is moved by the offset from that saved x.
									double prevCurX = currentX;
									currentY = 0;
									
									ArrayList<Float> coordinatesTemp2 = new ArrayList<Float>();
									ArrayList<String> commandsTemp3 = new ArrayList<String>();
									// Each glyph goes into its own temporary lists so the two can
									// be appended after a separating command with a (0, 0) pair.
									runCharString(arr3, coordinatesTemp2, commandsTemp3);
									commandsTemp1.add(WeakIdentityTable.i(""));
									coordinatesTemp1.add((float)0);
									coordinatesTemp1.add((float)0);
									currentX = prevCurX + sRootX;
									currentY = sRootY;
									
									ArrayList<Float> coordinatesTemp3 = new ArrayList<Float>();
									ArrayList<String> commandsTemp2 = new ArrayList<String>();
									runCharString(arr2, coordinatesTemp3, commandsTemp2);
									// The temporary list names cross, but each command list is
									// added with the coordinate list filled by the same call, so
									// the pairs stay aligned: first glyph, then the offset glyph.
									commandsTemp1.addAll(commandsTemp3);
									coordinatesTemp1.addAll(coordinatesTemp2);
									commandsTemp1.addAll(commandsTemp2);
									coordinatesTemp1.addAll(coordinatesTemp3);
							
									stackTop = 0;
								}
							else if (lastOperator == 12)
							{
								double d = operandStack[stackTop - 2] / operandStack[stackTop - 1];
								if (stackTop > 0)
									stackTop--;
								operandStack[stackTop - 1] = d;
							}
							else if (lastOperator != 17)
							{
								if (lastOperator == 0)
									stackTop = 0;
								else
									stackTop = 0;
							}
							else if (stackTop > 0)
								stackTop--;
						}
						else
						{
							// Ends a collected flex: the first stored point is the reference
							// point, so the two curves use floats 2 to 13.
							if (flexCurve == true && kCount == 14 && lastArg == 0)
							{
								flexCurve = false;
								// the first stored point is the reference point, the curves follow it
								for (int k = 0; k < 12; k += 6)
								{
									coordinatesTemp1.add(pointBuffer[k + 2]);
									coordinatesTemp1.add(pointBuffer[k + 3]);
									coordinatesTemp1.add(pointBuffer[k + 4]);
									coordinatesTemp1.add(pointBuffer[k + 5]);
									coordinatesTemp1.add(pointBuffer[k + 6]);
									coordinatesTemp1.add(pointBuffer[k + 7]);
									commandsTemp1.add(WeakIdentityTable.i(""));
								}
							}
							else if (flexCurve == false && lastArg >= 0 && lastArg <= 2)
							{
								kCount = 0;
								pointBuffer = new float[16];
								flexCurve = true;
							}
							stackTop = 0;
						}
				}
				else if (lastOperator == 13)
				{
					currentX += operandStack[0];
					coordinatesTemp1.add((float) currentX);
					coordinatesTemp1.add(0.0F);
					commandsTemp1.add(WeakIdentityTable.i(""));
					hintsActive = true;
					stackTop = 0;
				}
				else if (hintsActive)
				{
					// Operator 0 does nothing and leaves the stack as it is.
					if (lastOperator != 0)
						if ((lastOperator == 1 || lastOperator == 3 || lastOperator == 18 || lastOperator == 23))
						{
							int nPairs = stackTop / 2;
							hintCount += nPairs;
							stackTop = 0;
						}
						else if (lastOperator == 4)
						{
							if (flexCurve == true)
							{
								currentY += operandStack[argIndex];
								pointBuffer[kCount++] = (float) currentX;
								pointBuffer[kCount++] = (float) currentY;
							}
							else
							{
								// On the first operator, two operands mean the first is a width,
								// so the y delta is read from index 1.
								if (colMode && stackTop == 2)
									argIndex++;
								currentY += operandStack[argIndex];
								coordinatesTemp1.add((float) currentX);
								coordinatesTemp1.add((float) currentY);
								commandsTemp1.add(WeakIdentityTable.i(""));
								startX = currentX;
								startY = currentY;
							}
							stackTop = 0;
						}
						else if (lastOperator == 5)
						{
							int nPairs = stackTop / 2;
							for (; nPairs > 0; nPairs--)
							{
								currentX += operandStack[argIndex];
								currentY += operandStack[argIndex + 1];
								coordinatesTemp1.add((float) currentX);
								coordinatesTemp1.add((float) currentY);
								commandsTemp1.add(WeakIdentityTable.i(""));
								argIndex += 2;
							}

							stackTop = 0;
						}
						else if (lastOperator == 6 || lastOperator == 7)
						{
							boolean horizontal = lastOperator == 6;
							for (int i = 0; i < stackTop; i++)
							{
								if (horizontal)
									currentX += operandStack[i];
								else
									currentY += operandStack[i];
								coordinatesTemp1.add((float) currentX);
								coordinatesTemp1.add((float) currentY);
								commandsTemp1.add(WeakIdentityTable.i(""));
								horizontal = !horizontal;
							}

							stackTop = 0;
						}
						else if (lastOperator == 8)
						{
							int nCurves = stackTop / 6;
							for (; nCurves > 0; nCurves--)
							{
								float mm[] = new float[6];
								currentX += operandStack[argIndex];
								currentY += operandStack[argIndex + 1];
								mm[0] = (float) currentX;
								mm[1] = (float) currentY;
								currentX += operandStack[argIndex + 2];
								currentY += operandStack[argIndex + 3];
								mm[2] = (float) currentX;
								mm[3] = (float) currentY;
								currentX += operandStack[argIndex + 4];
								currentY += operandStack[argIndex + 5];
								mm[4] = (float) currentX;
								mm[5] = (float) currentY;
								coordinatesTemp1.add(mm[0]);
								coordinatesTemp1.add(mm[1]);
								coordinatesTemp1.add(mm[2]);
								coordinatesTemp1.add(mm[3]);
								coordinatesTemp1.add(mm[4]);
								coordinatesTemp1.add(mm[5]);
								commandsTemp1.add(WeakIdentityTable.i(""));
								argIndex += 6;
							}
							stackTop = 0;
						}
						else if (lastOperator == 9)
						{
							if (startX != -1D)
							{
								coordinatesTemp1.add((float) startX);
								coordinatesTemp1.add((float) startY);
								commandsTemp1.add(WeakIdentityTable.i(""));
							}
							startX = -1D;
							stackTop = 0;
						}
						else if (lastOperator == 10 || lastOperator == 29)
						{
							// Outside CFF mode a call of subroutine 0..2 with more than five
							// operands, not right after operator 11, is handled as flex instead of
							// being run.
							if (!isCFFnCFFCID && lastOperator == 10 && lastArg >= 0 && lastArg <= 2 && prevOperator != 11 && stackTop > 5)
							{
								if (flexCurve == true && kCount == 14 && lastArg == 0)
								{
									flexCurve = false;
									for (int k = 0; k < 12;)
									{
										coordinatesTemp1.add(pointBuffer[k++]);
										coordinatesTemp1.add(pointBuffer[k++]);
										coordinatesTemp1.add(pointBuffer[k++]);
										coordinatesTemp1.add(pointBuffer[k++]);
										coordinatesTemp1.add(pointBuffer[k++]);
										coordinatesTemp1.add(pointBuffer[k++]);
										commandsTemp1.add(WeakIdentityTable.i(""));
									}

								}
								else if (flexCurve == false && lastArg >= 0 && lastArg <= 2)
								{
									kCount = 0;
									pointBuffer = new float[16];
									flexCurve = true;
								}
								stackTop = 0;
							}
							else if (isCFFnCFFCID)
							{
								int gsubBias;
								CffIndex ssIndex;
								byte arr[] = null;
								ssIndex = null;
								if (lastOperator == 29)
									ssIndex = globalSubrs;
								else
									ssIndex = localSubrs;
								// the subroutine bias depends on the number of entries in the index
								gsubBias = 0;
								// Bias by entry count: under 1240 adds 107, under 33900 adds 1131,
								// otherwise 32768; e.g. with 500 entries operand -107 selects
								// entry 0.
								if ((gsubBias = ssIndex.getCount()) < 1240)
									gsubBias = 107;
								else if (gsubBias < 33900)
									gsubBias = 1131;
								else
									gsubBias = 32768;
								arr = null;
								arr = null;
								byte source2[] = null;
								// Index is the bias plus the top operand; an index at or past the
								// count leaves source2 null.
								int bf = (int) (gsubBias + operandStack[stackTop - 1]);
								if (bf < ssIndex.getCount())
									source2 = ssIndex.getBytes(bf);
								byte subr[] = source2;
								int j = 0;
								arr = new byte[0];
								for(arr = new byte[subr.length - leadingBytes]; j < arr.length; j++)
									arr[j] = subr[j + leadingBytes];
								if (arr != null)
								{
									// splice the subroutine body in place of the index operand and the call operator
									int subrLen = arr.length;
									subrDepth = enterSubr(subrEnds, subrDepth, curx, subrLen, p);
									// The new length assumes the index operand and the operator
									// take two bytes together, i.e. a one-byte operand.
									int newLen = (data.length + subrLen) - 2;
									len = (len + subrLen) - 2;
									byte newProg[] = new byte[newLen];
									System.arraycopy(data, 0, newProg, 0, curx);
									System.arraycopy(arr, 0, newProg, curx, subrLen);
									System.arraycopy(data, p, newProg, curx + subrLen, data.length - p);
									data = newProg;
									// Execution continues at the first spliced byte, and the
									// subroutine's own return operator just falls through to the
									// bytes that followed the call.
									p = curx;
									// Pops the index operand; the operands below it stay for the
									// subroutine.
									if (stackTop > 0)
										stackTop--;
								}
							}
							else
								try
								{
									int subrIndex;
									if (lastOperator == 10)
										subrIndex = stackFirst + lastArg;
									else
										subrIndex = stackFirst + lastArg;
									
									byte subr[] = null;
									if (lastOperator == 10)
										subr = subroutines.get(subrIndex);
									else
										subr = subroutines.get(subrIndex);
									
									int j = 0;
									byte arr[] = null;
									arr = new byte[subr.length - leadingBytes];
									
									for(arr = new byte[subr.length - leadingBytes]; j < arr.length; j++)
										arr[j] = subr[j + leadingBytes];
									if (arr != null)
									{
										// splice the subroutine body in place of the index operand and the call operator
										int subrLen = arr.length;
										subrDepth = enterSubr(subrEnds, subrDepth, curx, subrLen, p);
										int newLen = (data.length + subrLen) - 2;
										len = (len + subrLen) - 2;
										byte newProg[] = new byte[newLen];
										System.arraycopy(data, 0, newProg, 0, curx);
										System.arraycopy(arr, 0, newProg, curx, subrLen);
										System.arraycopy(data, p, newProg, curx + subrLen, data.length - p);
										data = newProg;
										p = curx;
										if (stackTop > 0)
											stackTop--;
									}
								}
								catch (NullPointerException e)
								{
									;
								}
						}
						else if (lastOperator == 11)
							;
						else if (lastOperator == 14)
						{
							if (stackTop == 5)
							{
								stackTop--;
								argIndex++;
							}
							// Four operands: offset dx, dy and two character codes, with the code
							// at argIndex+3 resolved as in escape operator 6.
							if (stackTop == 4)
							{
								final String userName = "";
								final String password = "";
								final String url = "";
								final String bundle = "";
								
								// Offset point relative to the current point, computed before the
								// point is reset to the origin for the first glyph.
								float ax = (float)(currentX + operandStack[argIndex]);
								float ay = (float)(currentY + operandStack[argIndex+1]);
								Properties p1 = new Properties();
							
								p1.load(getClass().getResourceAsStream(WeakIdentityTable.i("")));
								String baseChar = Integer.toString((int)operandStack[argIndex+3],8);
								String baseAccentChar = Integer.toString((int)operandStack[argIndex+2],8);
								String baseName = (String) p1.get(baseChar);
								String baseAccentName = (String) p1.get(baseAccentChar);
								
								currentX = 0;
								currentY = 0;
									
									byte[] arr2 = charStrings.get(baseName.trim());
									byte[] arr3 = charStrings.get(baseAccentName.trim());
									
									byte[] result2 = arr2;
									byte[] result3 = arr3;
									arr2 = null;
									arr2 = new byte[result2.length - leadingBytes];
									arr3 = null;
									arr3 = new byte[result3.length - leadingBytes];
									
									for(int k3=0; k3 < arr3.length; k3++) 
										arr3[k3] = result3[k3 + leadingBytes];
									for(int k2=0; k2 < arr2.length; k2++) 
										arr2[k2] = result2[k2 + leadingBytes];
									
									data = null;
									data = new byte[arr2.length + arr3.length];
									
									ArrayList<Float> coordinatesTemp2 = new ArrayList<Float>();
									ArrayList<String> commandsTemp3 = new ArrayList<String>();
									runCharString(arr3, coordinatesTemp2, commandsTemp3);
									// Two command tokens are appended with a single coordinate
									// pair (the offset point), then the second glyph is run from
									// that point.
									commandsTemp1.add(WeakIdentityTable.i(""));
									commandsTemp1.add(WeakIdentityTable.i(""));
									
									coordinatesTemp1.add(ax);
									coordinatesTemp1.add(ay);
									currentX = ax;
									currentY = ay;
									ArrayList<Float> coordinatesTemp3 = new ArrayList<Float>();
									ArrayList<String> commandsTemp2 = new ArrayList<String>();
									runCharString(arr2, coordinatesTemp3, commandsTemp2);
									commandsTemp1.addAll(commandsTemp3);
									coordinatesTemp1.addAll(coordinatesTemp2);
									commandsTemp1.addAll(commandsTemp2);
									coordinatesTemp1.addAll(coordinatesTemp3);
									
								// If no contour is open after the composite, the contour start
								// becomes the final point.
								if (startX == -1D)
								{
									startX = currentX;
									startY = currentY;
								}
							}
							else
							{
								// Without composite operands only a single command token is
								// appended.
								commandsTemp1.add(WeakIdentityTable.i(""));
							}
							int contourIndex = 0;
							// Setting p past len ends the loop, so any bytes after this operator
							// are never run.
							contourIndex = len + 1;
							stackTop = 0;
							p = contourIndex;
						}
						else if (lastOperator == 16)
						{
							stackTop = 0;
						}
						else
						{
							// Mask operators first count any pending operands as stems, then skip
							// one byte per 8 hints rounded up: 10 hints skip 2 bytes.
							if (lastOperator == 19 || lastOperator == 20)
							{
								int nPairs = stackTop / 2;
								hintCount += nPairs;
								int nBytes = hintCount;
								for (; nBytes > 0; p++)
									nBytes -= 8;

								stackTop = 0;
							}
							else if (lastOperator == 21)
							{
								if (flexCurve == true)
								{
									currentY += operandStack[argIndex + 1];
									currentX += operandStack[argIndex];
									pointBuffer[kCount++] = (float) currentX;
									pointBuffer[kCount++] = (float) currentY;
								}
								else
								{
									// On the first operator, three operands mean a leading width,
									// so dx and dy start at index 1.
									if (colMode && stackTop == 3)
										argIndex++;
									currentY += operandStack[argIndex + 1];
									currentX += operandStack[argIndex];
									coordinatesTemp1.add((float) currentX);
									coordinatesTemp1.add((float) currentY);
									commandsTemp1.add(WeakIdentityTable.i(""));
									startX = currentX;
									startY = currentY;
								}
								stackTop = 0;
							}
							else if (lastOperator == 22)
							{
								if (flexCurve == true)
								{
									currentX += operandStack[argIndex];
									pointBuffer[kCount++] = (float) currentX;
									pointBuffer[kCount++] = (float) currentY;
								}
								else
								{
									if (colMode && stackTop == 2)
										argIndex++;
									currentX += operandStack[argIndex];
									coordinatesTemp1.add((float) currentX);
									coordinatesTemp1.add((float) currentY);
									commandsTemp1.add(WeakIdentityTable.i(""));
									startX = currentX;
									startY = currentY;
								}
								stackTop = 0;
							}
							else if (lastOperator == 24)
							{
								int nCurves = (stackTop - 2) / 6;
								for (; nCurves > 0; nCurves--)
								{
									float mm[] = new float[6];
									currentX += operandStack[argIndex];
									currentY += operandStack[argIndex + 1];
									mm[0] = (float) currentX;
									mm[1] = (float) currentY;
									currentX += operandStack[argIndex + 2];
									currentY += operandStack[argIndex + 3];
									mm[2] = (float) currentX;
									mm[3] = (float) currentY;
									currentX += operandStack[argIndex + 4];
									currentY += operandStack[argIndex + 5];
									mm[4] = (float) currentX;
									mm[5] = (float) currentY;
									coordinatesTemp1.add(mm[0]);
									coordinatesTemp1.add(mm[1]);
									coordinatesTemp1.add(mm[2]);
									coordinatesTemp1.add(mm[3]);
									coordinatesTemp1.add(mm[4]);
									coordinatesTemp1.add(mm[5]);
									commandsTemp1.add(WeakIdentityTable.i(""));
									argIndex += 6;
								}
								currentX += operandStack[argIndex];
								currentY += operandStack[argIndex + 1];
								coordinatesTemp1.add((float) currentX);
								coordinatesTemp1.add((float) currentY);
								commandsTemp1.add(WeakIdentityTable.i(""));
								argIndex += 2;
								stackTop = 0;
							}
							else if (lastOperator == 25)
							{
								int nPairs = (stackTop - 6) / 2;
								for (; nPairs > 0; nPairs--)
								{
									currentX += operandStack[argIndex];
									currentY += operandStack[argIndex + 1];
									coordinatesTemp1.add((float) currentX);
									coordinatesTemp1.add((float) currentY);
									commandsTemp1.add(WeakIdentityTable.i(""));
									argIndex += 2;
								}

								float mm[] = new float[6];
								currentX += operandStack[argIndex];
								currentY += operandStack[argIndex + 1];
								mm[0] = (float) currentX;
								mm[1] = (float) currentY;
								currentX += operandStack[argIndex + 2];
								currentY += operandStack[argIndex + 3];
								mm[2] = (float) currentX;
								mm[3] = (float) currentY;
								currentX += operandStack[argIndex + 4];
								currentY += operandStack[argIndex + 5];
								mm[4] = (float) currentX;
								mm[5] = (float) currentY;
								coordinatesTemp1.add(mm[0]);
								coordinatesTemp1.add(mm[1]);
								coordinatesTemp1.add(mm[2]);
								coordinatesTemp1.add(mm[3]);
								coordinatesTemp1.add(mm[4]);
								coordinatesTemp1.add(mm[5]);
								commandsTemp1.add(WeakIdentityTable.i(""));
								argIndex += 6;
								stackTop = 0;
							}
							else if (lastOperator == 26 || lastOperator == 27)
							{
								boolean horizontal = lastOperator == 26;
								// An odd count means the first operand is an extra delta on the
								// other axis for the first curve.
								if ((stackTop & 1) == 1)
								{
									if (horizontal)
										currentX += operandStack[0];
									else
										currentY += operandStack[0];
									argIndex++;
								}
								for (; argIndex < stackTop; argIndex += 4)
								{
									if (horizontal)
										currentY += operandStack[argIndex];
									else
										currentX += operandStack[argIndex];
									pointBuffer[0] = (float) currentX;
									pointBuffer[1] = (float) currentY;
									currentX += operandStack[argIndex + 1];
									currentY += operandStack[argIndex + 2];
									pointBuffer[2] = (float) currentX;
									pointBuffer[3] = (float) currentY;
									if (horizontal)
										currentY += operandStack[argIndex + 3];
									else
										currentX += operandStack[argIndex + 3];
									pointBuffer[4] = (float) currentX;
									pointBuffer[5] = (float) currentY;
									coordinatesTemp1.add(pointBuffer[0]);
									coordinatesTemp1.add(pointBuffer[1]);
									coordinatesTemp1.add(pointBuffer[2]);
									coordinatesTemp1.add(pointBuffer[3]);
									coordinatesTemp1.add(pointBuffer[4]);
									coordinatesTemp1.add(pointBuffer[5]);
									commandsTemp1.add(WeakIdentityTable.i(""));
								}

								stackTop = 0;
							}
							else if (lastOperator == 30 || lastOperator == 31)
							{
								boolean horizontal = lastOperator == 31;
								for (; stackTop >= 4;)
								{
									stackTop -= 4;
									if (horizontal)
										currentX += operandStack[argIndex];
									else
										currentY += operandStack[argIndex];
									pointBuffer[0] = (float) currentX;
									pointBuffer[1] = (float) currentY;
									currentX += operandStack[argIndex + 1];
									currentY += operandStack[argIndex + 2];
									pointBuffer[2] = (float) currentX;
									pointBuffer[3] = (float) currentY;
									if (horizontal)
									{
										currentY += operandStack[argIndex + 3];
										// When five operands remain, stackTop drops to 1 here, and
										// the fifth operand moves the axis the last delta did not.
										if (stackTop == 1)
											currentX += operandStack[argIndex + 4];
									}
									else
									{
										currentX += operandStack[argIndex + 3];
										if (stackTop == 1)
											currentY += operandStack[argIndex + 4];
									}
									pointBuffer[4] = (float) currentX;
									pointBuffer[5] = (float) currentY;
									coordinatesTemp1.add(pointBuffer[0]);
									coordinatesTemp1.add(pointBuffer[1]);
									coordinatesTemp1.add(pointBuffer[2]);
									coordinatesTemp1.add(pointBuffer[3]);
									coordinatesTemp1.add(pointBuffer[4]);
									coordinatesTemp1.add(pointBuffer[5]);
									commandsTemp1.add(WeakIdentityTable.i(""));
									horizontal = !horizontal;
									argIndex += 4;
								}

								stackTop = 0;
							}
							else
							{
								stackTop = 0;
							}
						}
				}
				if (bbox[0] > currentY)
					bbox[0] = currentY;
				if (bbox[2] < currentY)
					bbox[2] = currentY;
				// A mask operator keeps width detection for the next operator; any other operator
				// ends it.
				if (lastOperator != 19)
					colMode = false;
			}
		} while (true);
		return;
	}

	/**
	 * Records the end offset of a newly spliced body and shifts the recorded ends of outer bodies
	 * by the growth. E.g. start 10, length 20, call ending at 12: outer ends move by 18 and the
	 * new end is 30. More than ten nested bodies raise IOException.
	 */
	private static int enterSubr(int subrEnds[], int subrDepth, int start, int subrLen, int callEnd) throws IOException
	{
		if (subrDepth >= subrEnds.length)
			throw new IOException("Charstring subroutine nesting too deep");
		int shift = start + subrLen - callEnd;
		for (int d = 0; d < subrDepth; d++)
			subrEnds[d] += shift;
		subrEnds[subrDepth] = start + subrLen;
		return subrDepth + 1;
	}

	/**
	 * Builds a path from the two lists, scaling each coordinate by fontSize/fntUnit and negating y
	 * to turn font space into y-down space. The item argument is not read.
	 */
	public GeneralPath getGeneralPath(String item, float fontSize, ArrayList<Float> coordinatesAll,
			ArrayList<String> commandsAll, float fntUnit)
	{
		GeneralPath generalPath = new GeneralPath();
		new Type1Handler();
		float unit = fntUnit;
		int count = commandsAll.size();
		int ci = 0;
		int ib = 0;
		// Coordinates are consumed only by recognised commands, so an unknown token leaves ib in
		// place and both lists must have been filled together.
		for (int k = 0; k < count; k++)
		{
			String cmd = commandsAll.get(k);
			if (cmd.equals(WeakIdentityTable.i("")))
			{
				// Uses only the x of its pair and moves to y 0, e.g. 500 with unit 1000 and size
				// 12 gives x 6.0.
				float x = coordinatesAll.get(ib).floatValue() / unit * fontSize;
				generalPath.moveTo(x, 0f);
				ib += 2;
			}
			else if (cmd.equals(WeakIdentityTable.i("")))
			{
				// Each move after the first closes the previous subpath before starting the next.
				if (ci >= 1)
				{
					generalPath.closePath();
					float ax = coordinatesAll.get(ib++).floatValue() / unit * fontSize;
					float ay = coordinatesAll.get(ib++).floatValue() / unit * fontSize;
					generalPath.moveTo(ax, ay * -1);
				}
				else
				{
					float ax = coordinatesAll.get(ib++).floatValue() / unit * fontSize;
					float ay = coordinatesAll.get(ib++).floatValue() / unit * fontSize;
					generalPath.moveTo(ax, ay * -1);
				}
				ci++;
			}
			else if (cmd.equals(WeakIdentityTable.i("")))
			{
				// Without a current point the line is skipped, but its pair is still consumed to
				// keep ib aligned.
				if (generalPath.getCurrentPoint() != null)
				{
					float ax = coordinatesAll.get(ib).floatValue() / unit * fontSize;
					float ay = coordinatesAll.get(ib + 1).floatValue() / unit * fontSize;
					generalPath.lineTo(ax, ay * -1);
				}
				ib += 2;
			}
			else if (cmd.equals(WeakIdentityTable.i("")))
			{
				if (generalPath.getCurrentPoint() != null)
				{
					float x1 = coordinatesAll.get(ib).floatValue() / unit * fontSize;
					float y1 = coordinatesAll.get(ib + 1).floatValue() / unit * fontSize;
					float x2 = coordinatesAll.get(ib + 2).floatValue() / unit * fontSize;
					float y2 = coordinatesAll.get(ib + 3).floatValue() / unit * fontSize;
					float x3 = coordinatesAll.get(ib + 4).floatValue() / unit * fontSize;
					float y3 = coordinatesAll.get(ib + 5).floatValue() / unit * fontSize;
					generalPath.curveTo(x1, y1 * -1, x2, y2 * -1, x3, y3 * -1);
				}
				// Six coordinates are consumed even when the curve is skipped.
				ib += 6;
			}
			else if (cmd.equals(WeakIdentityTable.i("")))
				ib += 2;
			else if (cmd.equals(WeakIdentityTable.i("")))
			{
				// closePath throws IllegalPathStateException when no moveTo has been issued; that
				// case is ignored here.
				try
				{
					generalPath.closePath();
				}
				catch (IllegalPathStateException e)
				{
					;
				}
			}
			else if (cmd.equals(WeakIdentityTable.i("")))
				generalPath.closePath();

		}

		return generalPath;
	}
}
