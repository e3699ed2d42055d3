/*
 * Turns Type 1 and CFF glyph charstrings into outlines in two passes that share one instance's
 * state. getTwoArrLists stores the glyph map, the subroutines and the mode, strips leading bytes
 * from the named charstring and runs parseCharString. That parser keeps an operand stack and an
 * absolute current point, and appends one string token per path step to pathOpsCache, plus the
 * matching coordinates to floatsBuffer. getGeneralPath later replays both lists in step into a
 * GeneralPath scaled by fontSize/unitsPerEm. The fields are set by getTwoArrLists, so it must run
 * before the parser.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.awt.geom.IllegalPathStateException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

class Type1Glyphs {

	private boolean enabled = false;
	private byte[] data;
	/**
	 * Count of leading bytes dropped from every charstring and subroutine before it is parsed. For
	 * Type 1 it comes from an option or defaults to 4; in CFF mode it is 0.
	 */
	private int skipBytes = 0;
	private static int sentinel = -1;
	/**
	 * Type 1 subroutines, indexed by the last operand pushed before op 10.
	 */
	private ArrayList<byte[]> subrs;
	/**
	 * Charstrings by glyph name, used for the top-level lookup and for both glyphs of an accent
	 * composition.
	 */
	private Map<String, byte[]> glyphs;
	private Map<String, Object> options;
	/**
	 * CFF subroutine indexes: op 10 reads the local one and op 29 the global one, each with a bias
	 * that depends on the index size.
	 */
	private OffsetDataTable localSubrs;
	private OffsetDataTable globalSubrs;
	private Map<String, Integer> nameToCode = new HashMap<String, Integer>();
	/**
	 * Switches on CFF behaviour: no width operator is expected, a 255 prefix reads 16.16 fixed
	 * point, subroutine calls use biased indexes, and skipBytes is 0.
	 */
	public boolean isCFFnCFFCID = false;
	private int stackSize = 100;
	/**
	 * Fixed 100-slot operand stack; getNumber writes at stackCount, and parseCharString throws
	 * IOException before a push past the end.
	 */
	private double[] stack = new double[stackSize];
	private int stackCount = 0;
	/**
	 * Scratch points for the curve being built; while flex points are collected it is replaced by
	 * a 16-slot array filled through coordIndex.
	 */
	private float[] coords;
	/**
	 * Start of the open subpath, with -1 meaning none is open; closepath draws a line back to it.
	 */
	private double subpathX = -1;
	private double subpathY = -1;
	/**
	 * Absolute current point in font units; each drawing operator adds its relative operands to
	 * it.
	 */
	private double currentX = 0;
	private double currentY = 0;
	private int coordIndex = 0;
	/**
	 * Next operand the current operator reads; it is reset to 0 at every operator and bumped to
	 * skip a leading width operand.
	 */
	private int argIndex = 0;
	/**
	 * Running number of stem hints, used to work out how many mask bytes follow hintmask and
	 * cntrmask.
	 */
	private int hintCount = 0;
    /**
     * While false, Type 1 drawing operators are ignored; hsbw, the escape-7 operator or CFF mode
     * set it.
     */
    private boolean widthParsed = false;
    private double lastValue;
    private boolean ready;
    private ArrayList<Float> floatsCache = new ArrayList<Float>();
    private ArrayList<String> pathOps = new ArrayList<String>();
    /**
     * parseCharString and getGeneralPath take lists with this name and the next one as parameters,
     * which shadow these fields inside them.
     */
    private ArrayList<Float> floatsBuffer = new ArrayList<Float>();
    private ArrayList<String> pathOpsCache = new ArrayList<String>();
    /**
     * String table read only through fixed substrings: path-step tokens, a resource name, a
     * 15-character nibble alphabet, an option key and a message key.
     */
    static String lookupTable;

    static {
        // the string table is stored XOR-masked
        char[] chars = "".toCharArray();
        int i = 0;
        while (true) {
            chars[i] ^= 0x39;
            i++;
            if (i >= 118) {
                lookupTable = String.copyValueOf(chars);
                break;
            }
        }
    }
    
    /**
     * Interprets one charstring. Bytes 0-31 other than 28 are operators; every other byte starts
     * an operand that getNumber decodes onto the stack. Subroutine calls splice the subroutine
     * body into charString in place, and accent composition calls this method again on the two
     * component glyphs. Output is one token per path step, each followed in floatsBuffer by two
     * floats for moves and lines or six for curves.
     */
    private void parseCharString(byte[] charString, ArrayList<Float> floatsBuffer,
            ArrayList<String> pathOpsCache) throws IOException {
		// Local copy of the length, grown whenever a subroutine body is spliced in, so the loop
		// also runs over the inserted bytes.
		int length = charString.length;
		int pos = 0;
		// Position where the most recent operand began; a subroutine call overwrites the bytes
		// from here through the call operator.
		int count = 0;
		int op = 0;
		// True until the first operator other than 19, so only the first moveto checks for a
		// leading width operand.
		boolean first = true;
		// non-zero while flex points are being collected
		int thirteenXWall = 0;
		// Per-call state is reset here, because one instance parses many charstrings and also
		// recurses for accents.
		widthParsed = false;
		coordIndex = 0;
		argIndex = 0;
		hintCount = 0;
		coords = new float[6];
		//if this flag is true we have already parsed the width, so set "widthParsed = true"
		if (isCFFnCFFCID) {
			stack = new double[stackSize];
			stackCount = 0;
            widthParsed = true;
			
		}
		int number;
		// Integer part of the last pushed operand, used as the Type 1 subroutine index and to test
		// for flex markers 0 to 2.
		int prevNum = 0;
	    
		while (pos < length) {
			// Example: byte 139 is not an operator, so it reaches getNumber and pushes 0.
			number = (int) (charString[pos] & 0xff);
            
			// Byte 28 prefixes a 16-bit operand, so it goes to the operand branch.
			if ((number <= 31) && (number != 28)) {// we have an operator
				int prevOp = op;
				op = number;
				pos++;
				
				argIndex = 0;
				// Escape byte: the real operator is the following byte, which is consumed as well.
				if (op == 12) {
					// two-byte operator
					op = (int) (charString[pos] & 0xff);
					pos++;
					if (op == 7) {
                        // Takes the second-to-last operand as Y and the last as X for the current
                        // point, marks the subpath start there, and counts the width as parsed.
                        double dotsection = 0;
                        currentY = stack[stackCount - 2];
						currentX = stack[stackCount - 1];
						subpathX = currentX;
						subpathY = currentY;
                        widthParsed = true;
						stackCount = 0;
					} else {
						// Escape operators other than 7 are ignored until the width is parsed.
						if (widthParsed) {
							// Flex marker via op 16. When collection is active, 14 coordinates are
							// stored and the marker is 0, it emits two curves from coords 2-7 and
							// 8-13. Coords 0-1 are not emitted. When no collection is active and
							// the marker is 0 to 2, it starts a new one in a 16-slot array.
							if (op == 16) {
								
								if ((thirteenXWall != 0) && (coordIndex == 14)
										&& (prevNum == 0)) {
									thirteenXWall = 0;
									for (int q = 0; q < 12; q += 6) {
                                        floatsBuffer.add((float) (coords[q + 2]) );
                                        floatsBuffer.add((float) (coords[q + 3]) );
                                        floatsBuffer.add((float) (coords[q + 4]) );
                                        floatsBuffer.add((float) (coords[q + 5]) );
                                        floatsBuffer.add((float) (coords[q + 6]) );
                                        floatsBuffer.add((float) (coords[q + 7]) );
                                        pathOpsCache.add(lookupTable.substring(0, 0 + 7));
									}
								} else if ((thirteenXWall == 0) && (prevNum >= 0)
										&& (prevNum <= 2)) {
									thirteenXWall = 1;
									coordIndex = 0;
									coords = new float[16];// reset
								}
								stackCount = 0;
	
							} else if (op == 33) {
								stackCount = 0;
							} else if (op == 34) {//hflex
								currentX += stack[0];
								coords[0] = (float) (currentX);
								coords[1] = (float) (currentY);
								currentX += stack[1];
								currentY += stack[2];
								coords[2] = (float) (currentX);
								coords[3] = (float) (currentY);
								currentX += stack[3];
								coords[4] = (float) (currentX);
								coords[5] = (float) (currentY);
								floatsBuffer.add((float) (coords[0]) );
                                floatsBuffer.add((float) (coords[1]) );
                                floatsBuffer.add((float) (coords[2]) );
                                floatsBuffer.add((float) (coords[3]) );
                                floatsBuffer.add((float) (coords[4]) );
                                floatsBuffer.add((float) (coords[5]) );
                                pathOpsCache.add(lookupTable.substring(0, 0 + 7));
								currentX += stack[4];
								coords[0] = (float) (currentX);
								coords[1] = (float) (currentY);
								currentX += stack[5];
								currentY -= stack[2];
								coords[2] = (float) (currentX);
								coords[3] = (float) (currentY);
								currentX += stack[6];
								coords[4] = (float) (currentX);
								coords[5] = (float) (currentY);
                                floatsBuffer.add((float) (coords[0]) );
                                floatsBuffer.add((float) (coords[1]) );
                                floatsBuffer.add((float) (coords[2]) );
                                floatsBuffer.add((float) (coords[3]) );
                                floatsBuffer.add((float) (coords[4]) );
                                floatsBuffer.add((float) (coords[5]) );
                                pathOpsCache.add(lookupTable.substring(0, 0 + 7));
								
								stackCount = 0;
							} else if (op == 35) {
								//flex
								for (int v = 0; v < 12; v += 6) {
									for (int x = 0; x < 6; x += 2) {
										currentX += stack[v + x];
										currentY += stack[v + x + 1];
										coords[x] = (float) (currentX);
										coords[x + 1] = (float) (currentY);
									}
                                    floatsBuffer.add((float) (coords[0]) );
                                    floatsBuffer.add((float) (coords[1]) );
                                    floatsBuffer.add((float) (coords[2]) );
                                    floatsBuffer.add((float) (coords[3]) );
                                    floatsBuffer.add((float) (coords[4]) );
                                    floatsBuffer.add((float) (coords[5]) );
                                    pathOpsCache.add(lookupTable.substring(0, 0 + 7));
								}
								
								stackCount = 0;
							} else if (op == 36) {//hflex1
								currentX += stack[0];
								currentY += stack[1];
								
								coords[0] = (float) (currentX);
								coords[1] = (float) (currentY);
								currentX += stack[2];
								currentY += stack[3];
								coords[2] = (float) (currentX);
								coords[3] = (float) (currentY);
								currentX += stack[4];
								coords[4] = (float) (currentX);
								coords[5] = (float) (currentY);
								floatsBuffer.add((float) (coords[0]) );
                                floatsBuffer.add((float) (coords[1]) );
                                floatsBuffer.add((float) (coords[2]) );
                                floatsBuffer.add((float) (coords[3]) );
                                floatsBuffer.add((float) (coords[4]) );
                                floatsBuffer.add((float) (coords[5]) );
                                pathOpsCache.add(lookupTable.substring(0, 0 + 7));
	
								//second set
								currentX += stack[5];
								coords[0] = (float) (currentX);
								coords[1] = (float) (currentY);
								currentX += stack[6];
								currentY += stack[7];
								coords[2] = (float) (currentX);
								coords[3] = (float) (currentY);
								currentX += stack[8];
								currentY -= stack[1] + stack[3] + stack[7];
								coords[4] = (float) (currentX);
								coords[5] = (float) (currentY);
                                floatsBuffer.add((float) (coords[0]) );
                                floatsBuffer.add((float) (coords[1]) );
                                floatsBuffer.add((float) (coords[2]) );
                                floatsBuffer.add((float) (coords[3]) );
                                floatsBuffer.add((float) (coords[4]) );
                                floatsBuffer.add((float) (coords[5]) );
                                pathOpsCache.add(lookupTable.substring(0, 0 + 7));
								
								stackCount = 0;
							} else if (op == 37) {//flex1
								//* dx1 dy1 dx2 dy2 dx3 dy3 dx4 dy4 dx5 dy5 d6 flex1
								
								double dx = 0;
								double dy = 0;
								double startingX = currentX;
								double startingY = currentY;
								for (int v = 0; v < 10; v = v + 2) {
									dx = dx + stack[v];
									dy = dy + stack[v + 1];
								}
								
								double dabs = Math.abs(dx);
								double dabs2 = Math.abs(dy);
								boolean goVertical = false;
								if (dabs > dabs2) {
									goVertical = true;
								}
								
								for (int v = 0; v < 6; v = v + 2) {
									currentX += stack[v];
									currentY += stack[v + 1];
									coords[v] = (float) (currentX);
									coords[v + 1] = (float) (currentY);
								}
								floatsBuffer.add((float) (coords[0]) );
                                floatsBuffer.add((float) (coords[1]) );
                                floatsBuffer.add((float) (coords[2]) );
                                floatsBuffer.add((float) (coords[3]) );
                                floatsBuffer.add((float) (coords[4]) );
                                floatsBuffer.add((float) (coords[5]) );
                                pathOpsCache.add(lookupTable.substring(0, 0 + 7));
								
								for (int v = 0; v < 4; v = v + 2) {
									currentX += stack[v + 6];
									currentY += stack[v + 7];
									coords[v] = (float) (currentX);
									coords[v + 1] = (float) (currentY);
								}
								if (goVertical) {
									currentX += stack[10];
									currentY = startingY;
								} else {
									currentX = startingX;
									currentY += stack[10];
								}
								coords[4] = (float) (currentX);
								coords[5] = (float) (currentY);
                                floatsBuffer.add((float) (coords[0]) );
                                floatsBuffer.add((float) (coords[1]) );
                                floatsBuffer.add((float) (coords[2]) );
                                floatsBuffer.add((float) (coords[3]) );
                                floatsBuffer.add((float) (coords[4]) );
                                floatsBuffer.add((float) (coords[5]) );
                                pathOpsCache.add(lookupTable.substring(0, 0 + 7));
								
								stackCount = 0;
							} else if (op == 6) {// seac: compose a base glyph and an accent glyph
								float x;
								float y;
								float x0 = 0;
								float y0 = 0;
								float x2 = 0;
								float y2 = 0;
								x = 0;
								y = 0;
								x = (float) (stack[argIndex + 1]);
								y = (float) (stack[argIndex + 2]);
								Properties ts2 = new Properties();
								ts2.load(this.getClass().getResourceAsStream(lookupTable.substring(28, 28+27)));
								
								String ts2ret = Integer.toString(
										(int) stack[argIndex + 4], 8);
								String ts2ret2 = Integer.toString(
										(int) stack[argIndex + 3], 8);
								String polisoccer = (String) ts2.get(ts2ret);
								String polisoccer2 = (String) ts2.get(ts2ret2);
								
								// A code missing from the resource, or a name missing from glyphs,
								// throws NullPointerException here or when the length is read
								// below.
								byte[] ba = (byte[]) glyphs.get(polisoccer.trim());
						byte[] ba2 = (byte[]) glyphs.get(polisoccer2.trim());
						
						byte[] test = ba;
						byte[] test2 = ba2;
						
						byte[] test4 = new byte[test.length - skipBytes];
						byte[] test3 = new byte[test2.length - skipBytes];
						for (int jc = 0; jc < test3.length; jc++) {
							test3[jc] = test2[jc + skipBytes];
						}
						
						for (int jc = 0; jc < test4.length; jc++) {
							test4[jc] = test[jc + skipBytes];
						}
						
						charString = new byte[test4.length + test3.length];
						
						
						// The recursive calls overwrite currentX and currentY, so the starting X
						// is saved to place the second glyph.
						double oldX = currentX;
						currentY = 0;
						ArrayList<Float> coords = new ArrayList<Float>();
						ArrayList<String> ops = new ArrayList<String>();
						parseCharString(test3, coords, ops);
						// The move token and its two zero floats are queued before both glyphs'
						// output, which is appended afterwards in parse order so tokens and floats
						// stay in step.
						pathOpsCache.add(lookupTable.substring(13, 13+6));
						floatsBuffer.add((float) (0));
						floatsBuffer.add(0.0F);
						currentX = oldX + x;
						currentY = y;
						
						ArrayList<Float> coords2 = new ArrayList<Float>();
						ArrayList<String> ops2 = new ArrayList<String>();
						
						parseCharString(test4, coords2, ops2);
						pathOpsCache.addAll(ops);
						floatsBuffer.addAll(coords);
						pathOpsCache.addAll(ops2);
						floatsBuffer.addAll(coords2);
						
						
						stackCount = 0;
	
							} else if (op == 12) {//* div
								double num1 = stack[stackCount - 2];
								double num2 = stack[stackCount - 1];
								double total = num1 / num2;
								if (stackCount > 0)
									stackCount--;
								//pop
								stack[stackCount - 1] = total;
								
							} else if (op == 17) {//* pop
								if (stackCount > 0)
									stackCount--;
							} else if (op == 0) {
								stackCount = 0;
							} else {
								stackCount = 0;
							}
						}
					}
					
				} else {
					
					// hsbw: moves right by the first operand and emits a move token at (currentX,
					// 0); drawing operators are accepted from here on.
					if (op == 13) {
						currentX += stack[0];
						floatsBuffer.add((float) (currentX));
						floatsBuffer.add(0.0F);
						pathOpsCache.add(lookupTable.substring(13, 13+6));
						widthParsed = true;
						stackCount = 0;
					} else {
						if (widthParsed) {
							if (op == 0) {//* reserved operator, nothing to do
							} else {
								// Stem operators take operand pairs, so the pair count is added to
								// the hint total.
								if ((op == 1) | (op == 3) | (op == 18) | (op == 23)) {//* hstem | vstem | hstemhm | vstemhm
									//store the number of hints
									hintCount = hintCount + (stackCount / 2);
	
									stackCount = 0;
								} else if (op == 4) {//* vmoveto
									if (thirteenXWall != 0) {
										double magg = stack[argIndex];
										currentY += magg;
										coords[coordIndex] = (float) currentX;
										coordIndex++;
										coords[coordIndex] = (float) currentY;
										coordIndex++;
									} else {
										if (first && (stackCount == 2)) {
											argIndex++;
										}
										currentY += stack[argIndex];
										floatsBuffer.add((float) currentX);
										floatsBuffer.add((float) currentY);
										pathOpsCache
												.add(lookupTable.substring(13, 13+6));
										subpathX = currentX;
										subpathY = currentY;
									}
									stackCount = 0;
								} else if (op == 5) {//* rlineto
									for (int w = stackCount / 2; w > 0; w--) {
										currentX += stack[argIndex];
										currentY += stack[argIndex + 1];
										floatsBuffer.add((float) (currentX));
										floatsBuffer.add((float) (currentY));
										pathOpsCache
												.add(lookupTable.substring(7, 7+6));
										argIndex += 2;
									}
									stackCount = 0;
								} else if ((op == 6) | (op == 7)) {//hlineto or vlineto
									boolean bbb = true;
									if (op == 7)
										bbb = false;
									//flip the value of bbb after each segment
									for (int w = 0; w < stackCount; w++) {
										if (bbb) {
											currentX += stack[w];
										} else {
											currentY += stack[w];
										}
										floatsBuffer.add((float) (currentX));
										floatsBuffer.add((float) (currentY));
										pathOpsCache
												.add(lookupTable.substring(7, 7+6));
										
										
										bbb = !bbb;
									}
									stackCount = 0;
								} else if (op == 8) {//* rrcurveto
									for (int w = stackCount / 6; w > 0; w--) {
										float[] curve = new float[6];
										currentX += stack[argIndex];
										currentY += stack[argIndex + 1];
										curve[0] = (float) (currentX);
										curve[1] = (float) (currentY);
										currentX += stack[argIndex + 2];
										currentY += stack[argIndex + 3];
										curve[2] = (float) (currentX);
										curve[3] = (float) (currentY);
										currentX += stack[argIndex + 4];
										currentY += stack[argIndex + 5];
										curve[4] = (float) (currentX);
										curve[5] = (float) (currentY);
										floatsBuffer.add((float) (curve[0]));
										floatsBuffer.add((float) (curve[1]));
										floatsBuffer.add((float) (curve[2]));
										floatsBuffer.add((float) (curve[3]));
										floatsBuffer.add((float) (curve[4]));
										floatsBuffer.add((float) (curve[5]));
										pathOpsCache.add(lookupTable.substring(0, 0 + 7));
										argIndex += 6;
									}
									stackCount = 0;
								} else if (op == 9) {//* closepath
									// A line back to the subpath start is emitted only when a
									// subpath is open; the sentinel is then restored.
									if (subpathX != -1) {
										floatsBuffer.add((float) subpathX);
										floatsBuffer.add((float) subpathY);
										pathOpsCache.add(lookupTable.substring(7, 7+6));
									}
									
									subpathX = -1;
									stackCount = 0;
	
								} else if ((op == 10) | (op == 29)) {
									// A Type 1 call with more than five operands, a marker of 0 to
									// 2 and no directly preceding return is handled as a flex
									// marker, using the same rule as op 16 with the first six
									// stored coords in each curve.
									if (!isCFFnCFFCID
											&& (op == 10)
											&& (prevNum >= 0) && (prevNum <= 2)
											&& (prevOp != 11)
											&& (stackCount > 5)) {
										
										if ((thirteenXWall != 0)
												&& (coordIndex == 14)
												&& (prevNum == 0)) {
											thirteenXWall = 0;
											for (int q = 0; q < 12; q += 6) {
												floatsBuffer.add(coords[q]);
												floatsBuffer.add(coords[q + 1]);
												floatsBuffer.add(coords[q + 2]);
												floatsBuffer.add(coords[q + 3]);
												floatsBuffer.add(coords[q + 4]);
												floatsBuffer.add(coords[q + 5]);
												pathOpsCache
														.add(lookupTable.substring(0, 0 + 7));
											}
										} else if ((thirteenXWall == 0)
												&& (prevNum >= 0) && (prevNum <= 2)) {
											
	
											thirteenXWall = 1;
											coordIndex = 0;
											coords = new float[16];// reset
										}
										stackCount = 0;
	                                } else if (isCFFnCFFCID) {
										// splice the local or global subroutine into the charstring
										byte[] newCharString;
										
										// Bias by subroutine count. Example: 500 subroutines give
										// bias 107, so an operand of -107 calls entry 0; an index
										// at or past the count leaves gSubr null.
										OffsetDataTable index = op == 29 ? globalSubrs : localSubrs;
										int cffb = 0;
										byte[] gSubr = null;
										int bias = 0;
										if (index.getCount() < 1240) {
											bias = 107;
										} else if (index.getCount() < 33900) {
											bias = 1131;
										} else {
											bias = 32768;
										}
				
										int k = (int) (stack[stackCount - 1] + bias);
	
										if (k < index.getCount()) {
											gSubr = index.getBytes(k);
										}
	
										newCharString = gSubr;
										byte[] test4 = newCharString;
	
										byte[] test5 = new byte[test4.length - skipBytes];
										for (int jc = 0; jc < test5.length; jc++) {
											test5[jc] = test4[jc + skipBytes];
										}
										// The operand bytes from count through the call operator
										// are replaced by the body. The size subtracts 2, one byte
										// for the operand and one for the operator.
										int marict51 = test5.length + charString.length - 2;
										length = length + test5.length - 2;
										byte[] yumex = new byte[marict51];
										System.arraycopy(charString, 0, yumex, 0, count);
										System.arraycopy(test5, 0, yumex, count,
												test5.length);
										System.arraycopy(charString, pos, yumex,
												count + test5.length, charString.length
														- pos);
										charString = yumex;
	
										// Parsing resumes at the first spliced byte, and the
										// subroutine index is dropped from the stack.
										pos = count;
										if (stackCount > 0)
											stackCount--;
									} else {
										try {
										// splice the Type 1 subroutine into the charstring
										byte[] newCharString;
										
										// The index is the last operand. A null entry throws
										// NullPointerException, which is caught, so the call adds
										// nothing and parsing continues.
										newCharString = (byte[]) subrs.get(prevNum);
										byte[] test4 = newCharString;
	
										byte[] test5 = new byte[newCharString.length - skipBytes];
										for (int jc = 0; jc < test5.length; jc++) {
											test5[jc] = test4[jc + skipBytes];
										}
										byte[] yumex = new byte[test5.length + charString.length
												- (2)];
										length = length + test5.length - 2;
	
										System.arraycopy(charString, 0, yumex, 0, count);
										System.arraycopy(test5, 0, yumex, count,
												test5.length);
										System.arraycopy(charString, pos, yumex,
												count + test5.length, charString.length
														- pos);
										charString = yumex;
	
										pos = count;
										if (stackCount > 0)
											stackCount--;
										} catch (java.lang.NullPointerException ex) {
											
										}
									}
								} else if (op != 11) {
									// Op 11 (return) does nothing here, because the body has
									// already been spliced inline. With five operands for endchar,
									// the first is a width and is skipped.
									if (op == 14) {//* endchar
										if (stackCount == 5) {
											stackCount--;
											argIndex++;
										}
										// With four operands, the two glyphs named by the octal
										// codes in operands 2 and 3 are composed. The first is
										// parsed from the origin, then the second from the current
										// point plus operands 0 and 1. The end token and a move
										// token to that offset are queued before both outputs.
										if (stackCount == 4) {// compose a base glyph and an accent glyph
											float x = (float) (currentX + stack[argIndex]);
											float y = (float) (currentY + stack[argIndex + 1]);
											Properties names = new Properties();
											names.load(this.getClass().getResourceAsStream(lookupTable.substring(28, 28+27)));
											
											String baseCode = Integer.toString(
													(int) stack[argIndex + 3], 8);
											String accentCode = Integer.toString(
													(int) stack[argIndex + 2], 8);
											String baseName = (String) names.get(baseCode);
											String accentName = (String) names.get(accentCode);
											currentX = 0;
											currentY = 0;
											byte[] ba = (byte[]) glyphs.get(baseName.trim());
											byte[] ba2 = (byte[]) glyphs.get(accentName.trim());
											
											byte[] test4 = new byte[ba.length - skipBytes];
											byte[] test3 = new byte[ba2.length - skipBytes];
											for (int jc = 0; jc < test3.length; jc++) {
												test3[jc] = ba2[jc + skipBytes];
											}
											for (int jc = 0; jc < test4.length; jc++) {
												test4[jc] = ba[jc + skipBytes];
											}
											
											charString = new byte[test4.length + test3.length];
											
											ArrayList<Float> coords = new ArrayList<Float>();
											ArrayList<String> ops = new ArrayList<String>();
											parseCharString(test3, coords, ops);
											pathOpsCache.add(lookupTable.substring(19, 19+9));
											pathOpsCache.add(lookupTable.substring(13, 13+6));
											floatsBuffer.add(x);
											floatsBuffer.add(y);
											currentX = x;
											currentY = y;
											
											ArrayList<Float> coords2 = new ArrayList<Float>();
											ArrayList<String> ops2 = new ArrayList<String>();
											parseCharString(test4, coords2, ops2);
											pathOpsCache.addAll(ops);
											floatsBuffer.addAll(coords);
											pathOpsCache.addAll(ops2);
											floatsBuffer.addAll(coords2);
											if (subpathX == -1) {
												subpathX = currentX;
												subpathY = currentY;
											}
										} else {
											// A plain endchar emits only the end token, which
											// getGeneralPath turns into closePath.
											pathOpsCache.add(lookupTable.substring(19, 19+9));
										}
										stackCount = 0;
										// stop parsing this charstring
										pos = length + 1;
									} else if (op == 16) {
										stackCount = 0;
									} else if ((op == 19) | (op == 20)) {//* hintmask | cntrmask
										// Operands before a mask count as implicit stems. One mask
										// byte follows per eight hints, rounded up. Example: 9
										// hints skip 2 bytes.
										hintCount = hintCount + (stackCount / 2);
										// skip the mask bytes, one per eight hints
										for (int mask = hintCount; mask > 0; mask -= 8) {
											pos++;
										}
										stackCount = 0;
									} else if (op == 21) {//* rmoveto
										if (thirteenXWall != 0) {
											double dy = stack[argIndex + 1];
											currentY += dy;
											double dx = stack[argIndex];
											currentX += dx;
											coords[coordIndex] = (float) currentX;
											coordIndex++;
											coords[coordIndex] = (float) currentY;
											coordIndex++;
										} else {
											if (first && (stackCount == 3)) {
												argIndex++;
											}
											double dy = stack[argIndex + 1];
											currentY += dy;
											double dx = stack[argIndex];
											currentX += dx;
											floatsBuffer.add((float) currentX);
											floatsBuffer.add((float) currentY);
											pathOpsCache
													.add(lookupTable.substring(13, 13+6));
											subpathX = currentX;
											subpathY = currentY;
										}
										stackCount = 0;
									} else if (op == 22) {//* hmoveto
										if (thirteenXWall != 0) {
											double dx = stack[argIndex];
											currentX += dx;
											coords[coordIndex] = (float) currentX;
											coordIndex++;
											coords[coordIndex] = (float) currentY;
											coordIndex++;
										} else {
											if (first && (stackCount == 2)) {
												argIndex++;
											}
											double dx = stack[argIndex];
											currentX += dx;
											floatsBuffer.add((float) currentX);
											floatsBuffer.add((float) currentY);
											pathOpsCache
													.add(lookupTable.substring(13, 13+6));
											subpathX = currentX;
											subpathY = currentY;
										}
										stackCount = 0;
									} else if (op == 24) {//* rcurveline
										// rcurveline: (n - 2) / 6 curves, then one line from the
										// last two operands. Example: 8 operands give one curve
										// and one line.
										for (int w = (stackCount - 2) / 6; w > 0; w--) {
											float[] curve = new float[6];
											currentX += stack[argIndex];
											currentY += stack[argIndex + 1];
											curve[0] = (float) (currentX);
											curve[1] = (float) (currentY);
											currentX += stack[argIndex + 2];
											currentY += stack[argIndex + 3];
											curve[2] = (float) (currentX);
											curve[3] = (float) (currentY);
											currentX += stack[argIndex + 4];
											currentY += stack[argIndex + 5];
											curve[4] = (float) (currentX);
											curve[5] = (float) (currentY);
											floatsBuffer.add((float) (curve[0]));
											floatsBuffer.add((float) (curve[1]));
											floatsBuffer.add((float) (curve[2]));
											floatsBuffer.add((float) (curve[3]));
											floatsBuffer.add((float) (curve[4]));
											floatsBuffer.add((float) (curve[5]));
											pathOpsCache.add(lookupTable.substring(0, 0 + 7));
											argIndex += 6;
										}
										currentX += stack[argIndex];
										currentY += stack[argIndex + 1];
										floatsBuffer.add((float) (currentX));
										floatsBuffer.add((float) (currentY));
										pathOpsCache
												.add(lookupTable.substring(7, 7+6));
										argIndex += 2;
										stackCount = 0;
									} else if (op == 25) {//* rlinecurve
										// rlinecurve: (n - 6) / 2 lines, then one curve from the
										// last six operands.
										for (int w = (stackCount - 6) / 2; w > 0; w--) {
											currentX += stack[argIndex];
											currentY += stack[argIndex + 1];
											floatsBuffer.add((float) (currentX));
											floatsBuffer.add((float) (currentY));
											pathOpsCache
													.add(lookupTable.substring(7, 7+6));
											argIndex += 2;
										}
										float[] curve = new float[6];
										currentX += stack[argIndex];
										currentY += stack[argIndex + 1];
										curve[0] = (float) (currentX);
										curve[1] = (float) (currentY);
										currentX += stack[argIndex + 2];
										currentY += stack[argIndex + 3];
										curve[2] = (float) (currentX);
										curve[3] = (float) (currentY);
										currentX += stack[argIndex + 4];
										currentY += stack[argIndex + 5];
										curve[4] = (float) (currentX);
										curve[5] = (float) (currentY);
										floatsBuffer.add((float) (curve[0]));
										floatsBuffer.add((float) (curve[1]));
										floatsBuffer.add((float) (curve[2]));
										floatsBuffer.add((float) (curve[3]));
										floatsBuffer.add((float) (curve[4]));
										floatsBuffer.add((float) (curve[5]));
										pathOpsCache.add(lookupTable.substring(0, 0 + 7));
										argIndex += 6;
										stackCount = 0;
									} else if ((op == 26) | (op == 27)) {//* vvcurveto | hhcurveto
										boolean vertical = op == 26;
										// An odd count means the first operand moves the other
										// axis once, before the first curve. Example: hhcurveto
										// with 5 operands adds stack[0] to Y, then draws one curve
										// from the remaining four.
										if ((stackCount & 1) == 1) {
											if (vertical) {
												currentX += stack[0];
											} else {
												currentY += stack[0];
											}
											argIndex++;
										}
										while (argIndex < stackCount) {
											if (vertical) {
												currentY += stack[argIndex];
											} else {
												currentX += stack[argIndex];
											}
											coords[0] = (float) (currentX);
											coords[1] = (float) (currentY);
											currentX += stack[argIndex + 1];
											currentY += stack[argIndex + 2];
											coords[2] = (float) (currentX);
											coords[3] = (float) (currentY);
											if (vertical) {
												currentY += stack[argIndex + 3];
											} else {
												currentX += stack[argIndex + 3];
											}
											coords[4] = (float) (currentX);
											coords[5] = (float) (currentY);
											argIndex += 4;
											floatsBuffer.add((float) (coords[0]) );
											floatsBuffer.add((float) (coords[1]) );
											floatsBuffer.add((float) (coords[2]) );
											floatsBuffer.add((float) (coords[3]) );
											floatsBuffer.add((float) (coords[4]) );
											floatsBuffer.add((float) (coords[5]) );
											pathOpsCache.add(lookupTable.substring(0, 0 + 7));
										}
										stackCount = 0;
									} else if ((op == 30) | (op == 31)) {//* vhcurveto | hvcurveto
										// Curves alternate direction, four operands at a time.
										// When exactly one operand is left after subtracting 4, it
										// is added to the last curve's other axis. Example: 5
										// operands give one curve, with stack[4] adjusting its end
										// point.
										boolean horizontal = op == 31;
										while (stackCount >= 4) {
											stackCount -= 4;
											if (horizontal) {
												currentX += stack[argIndex];
											} else {
												currentY += stack[argIndex];
											}
											coords[0] = (float) (currentX);
											coords[1] = (float) (currentY);
											currentX += stack[argIndex + 1];
											currentY += stack[argIndex + 2];
											coords[2] = (float) (currentX);
											coords[3] = (float) (currentY);
											if (horizontal) {
												currentY += stack[argIndex + 3];
												if (stackCount == 1) {
													currentX += stack[argIndex + 4];
												}
											} else {
												currentX += stack[argIndex + 3];
												if (stackCount == 1) {
													currentY += stack[argIndex + 4];
												}
											}
											coords[4] = (float) (currentX);
											coords[5] = (float) (currentY);
											floatsBuffer.add((float) (coords[0]) );
											floatsBuffer.add((float) (coords[1]) );
											floatsBuffer.add((float) (coords[2]) );
											floatsBuffer.add((float) (coords[3]) );
											floatsBuffer.add((float) (coords[4]) );
											floatsBuffer.add((float) (coords[5]) );
											pathOpsCache.add(lookupTable.substring(0, 0 + 7));
											argIndex += 4;
											horizontal = !horizontal;
										}
										stackCount = 0;
									} else {
										stackCount = 0;
									}
								}
							} 
						}
						
					}
				}
				
				// The flag stays set across op 19, so a moveto that follows a hintmask can still
				// skip a leading width.
				if (op != 19)
					first = false;
			} else {
				// The check comes before the push because getNumber writes at stack[stackCount]
				// without checking bounds.
				if (stackCount >= stack.length) {
					throw new IOException("charstring operand stack overflow");
				}
				// Records where this operand begins, for subroutine splicing.
				count = pos;
				
				pos = getNumber(charString, pos, stack, stackCount, false);
				
				// Cast to int truncates toward zero, so 2.7 gives index 2.
				prevNum = (int) stack[stackCount];
				stackCount++;
                
			}
		}
		
	}

	
	/**
	 * Decodes one operand starting at pos, stores it at stack[stackCount] without changing the
	 * count, and returns the position just after it. parseCharString calls it only for bytes above
	 * 31 or equal to 28, so the first branch below is not reached from there.
	 */
	public final int getNumber (byte[] charString, int pos, double[] stack,
			int stackCount, boolean bearing) {
		int b0 = (int) (charString[pos] & 0xff);
	
		double number = 0;
		if ((b0 < 28) | (b0 == 31)) {
		} else if (b0 == 28) {// 2 bytes
			// Signed 16 bits, because the high byte is not masked and so keeps its sign. Example:
			// bytes FF 38 give -200.
			number = (charString[pos + 1] << 8)
					+ (int) (charString[pos + 2] & 0xff);
			pos += 3;
		} else if (b0 == 255) {// 4 bytes
			// CFF 16.16 fixed point. The top 16 bits are turned into a magnitude by subtracting
			// from 65536 when above 32768, the low 16 bits add a fraction, and the sign comes from
			// the top byte. Examples: 00 02 80 00 gives 2.5, and FF FE 00 00 gives -2.
			if (isCFFnCFFCID) {
				int digits = charString[pos + 1];
				digits = (int) (digits & 0xff);
				int number1000 = digits << 8;
	
				int more = charString[pos + 2];
				more = (int) (more & 0xff);
	
				int fuckoff = number1000 + more;
				if (fuckoff > 32768) {
					fuckoff = 65536 - fuckoff;
				}
	
				int morepower = charString[pos + 3];
	
				morepower = (int) (morepower & 0xff) << 8;
	
				int even = charString[pos + 4];
				even = (int) (even & 0xff);
				double evenpower = (morepower + even) / 65536.0;
				number = fuckoff + evenpower;
				if (charString[pos + 1] < 0)// if sign is negative
				{
					number = -number;
				}
			} else {
				// Type 1 32-bit big-endian integer; a set top bit makes the int negative.
				number = ((int) (charString[pos + 1] & 0xFF)) << 24
						| ((int) (charString[pos + 2] & 0xFF)) << 16
						| ((int) (charString[pos + 3] & 0xFF)) << 8
						| (int) (charString[pos + 4] & 0xFF);
			}
			pos += 5;
		} else if (b0 == 29) {// 4 bytes
			number = ((int) (charString[pos + 1] & 0xFF)) << 24
					| ((int) (charString[pos + 2] & 0xFF)) << 16
					| ((int) (charString[pos + 3] & 0xFF)) << 8
					| (int) (charString[pos + 4] & 0xFF);
			pos += 5;
	
		} else if (b0 == 30) {// real number, packed in nibbles
			// Real number: each byte holds two nibbles, each mapped through the 15-character
			// table. Nibble 0xf ends the number, nibble 0xc also appends '-', and at most 64
			// characters are kept. Double.valueOf throws NumberFormatException if the text does
			// not parse.
			char[] gotchr = new char[65];
			int gotchrl = 0;
			boolean ruundoneyet = false;
			pos++;
			while (ruundoneyet == false) {
				int v = charString[pos++];
				v = (int) (v & 0xff);
				int nibble0 = (v >> 4) & 0xf;// 1111
				int nibble1 = v & 0xf;// 1111
				if (nibble0 == 0xf) {
					break;
				}
				gotchr[gotchrl++] = (lookupTable.substring(55, 55+15).charAt(nibble0));
	
				if (gotchrl == 64)
					break;
	
				if (nibble0 == 0xc)
					gotchr[gotchrl++] = '-';
	
				if (gotchrl == 64)
					break;
	
				if (nibble1 == 0xf)
					break;
	
				gotchr[gotchrl++] = (lookupTable.substring(55, 55+15).charAt(nibble1));
	
				if (gotchrl == 64)
					break;
	
				if (nibble1 == 0xc)
					gotchr[gotchrl++] = '-';
	
				if (gotchrl == 64)
					break;
			}
			String gotstr = new String(gotchr, 0, gotchrl);
			number = java.lang.Double.valueOf(gotstr);
		} else if (b0 < 247) {
			// Bytes 32 to 246 encode b0 - 139. Examples: 32 gives -107, 139 gives 0, 246 gives
			// 107.
			number = b0 - 139;// single byte range from -107 through +107
			pos += 1;
		} else if (b0 < 251) {
			// Example: 247 00 gives 108, and 250 FF gives 3*256 + 255 + 108 = 1131.
			number = (b0 - 247) * 256 + (int) (charString[pos + 1] & 0xff) + 108;// positive
			// 2 byte range from +108 through +1131.
			pos += 2;// 2 bytes
		} else {
			// Example: 251 00 gives -108, and 254 FF gives -1131.
			number = -((b0 - 251) * 256) - (int) (charString[pos + 1] & 0xff)
					- 108;// negative
			// 2 byte range
			// from -108 to
			// -1131.
			pos += 2;// 2 bytes
		}
	
		int g = stackCount;
		stack[g] = number;
		return pos;
	}

	
	/**
	 * Replays the tokens in order, taking each token's floats from the same running index. Each
	 * value is divided by unitsPerEm and multiplied by fontSize, and Y is negated for Java2D's
	 * downward axis. Example: unitsPerEm 1000 and fontSize 12 map the point (500, 250) to (6.0,
	 * -3.0).
	 */
	public GeneralPath getGeneralPath(String key, float fontSize, ArrayList<Float> floatsBuffer,
			ArrayList<String> pathOpsCache, float unitsPerEm) {
		new Type1Handler();
		float unitnum = unitsPerEm;
		GeneralPath gp = new GeneralPath();
		int js = 0;
		int akg = pathOpsCache.size();
		int floatsIndex = 0;
		String entCalqTxtLeft;
		for (int je = 0; je < akg; je++)
		{
			entCalqTxtLeft = pathOpsCache.get(je);
			
			// This move token uses only X and sets Y to 0, but still consumes two floats.
			if (entCalqTxtLeft.equals(lookupTable.substring(81, 81+4))) {
				gp.moveTo((floatsBuffer.get(floatsIndex++) / unitnum) * fontSize, 0.0F);
				floatsIndex++;
			} else if (entCalqTxtLeft.equals(lookupTable.substring(13, 13+6))) {
				// close the previous subpath before starting a new one
				if (js >= 1) {
					gp.closePath();
				}
				
				gp.moveTo((floatsBuffer.get(floatsIndex++) / unitnum) * fontSize, -(floatsBuffer.get(floatsIndex++) / unitnum) * fontSize);
				js++;
			} else if (entCalqTxtLeft.equals(lookupTable.substring(7, 7+6))) {
				
				// Lines and curves that come before any move are dropped, but their floats are
				// still skipped so later tokens read the right values.
				if (gp.getCurrentPoint() != null) {
					gp.lineTo((floatsBuffer.get(floatsIndex++) / unitnum) * fontSize, -(floatsBuffer.get(floatsIndex++) / unitnum)
							* fontSize);
				} else
					floatsIndex += 2;
			} else if (entCalqTxtLeft.equals(lookupTable.substring(0, 0+7))) {
				
				if (gp.getCurrentPoint() != null) {
					gp.curveTo((floatsBuffer.get(floatsIndex++) / unitnum) * fontSize, -(floatsBuffer.get(floatsIndex++) / unitnum)
							* fontSize, (floatsBuffer.get(floatsIndex++) / unitnum) * fontSize, -(floatsBuffer.get(floatsIndex++) / unitnum)
							* fontSize, (floatsBuffer.get(floatsIndex++) / unitnum) * fontSize, -(floatsBuffer.get(floatsIndex++) / unitnum)
							* fontSize);
				} else
					floatsIndex += 6;
			} else if (entCalqTxtLeft.equals(lookupTable.substring(77, 81))) {
				// This token is not drawn, but its two floats are consumed to keep the lists in
				// step.
				floatsIndex += 2;
			} else if (entCalqTxtLeft.equals(lookupTable.substring(19, 19+9))) {
				// closePath on a path with no current point throws IllegalPathStateException,
				// which is ignored here.
				try {
					gp.closePath();
				} catch (IllegalPathStateException ex) {
					
				}
			} else if (entCalqTxtLeft.equals(lookupTable.substring(70, 70+7))) {
				gp.closePath(); 
			}
		}
		return gp;
	}

	/**
	 * Sets up this instance for one glyph and parses it. It appends to the given lists rather than
	 * clearing them, and returns pathOpsCache's total size, which includes any tokens already in
	 * it. Throws XFEException when no charstring is stored under the trimmed key.
	 */
	public int getTwoArrLists(ArrayList<Float> floatsBuffer, ArrayList<String> pathOpsCache, String entCalcKey,
			java.util.Map<String, byte[]> entCalc, ArrayList<byte[]> testabc,
			boolean isCFFnCFFCID, java.util.Map<String, Object> options, OffsetDataTable localSubrs, OffsetDataTable globalSubrs) throws XFEException, java.io.IOException {
		this.options = options;
		this.localSubrs = localSubrs;
		this.globalSubrs = globalSubrs;
		
		if (isCFFnCFFCID == false) {
			// The option value must be an Integer, otherwise the cast throws ClassCastException.
			if (this.options.containsKey(lookupTable.substring(113, 113+5)))
				skipBytes = ((java.lang.Integer) this.options
						.get(lookupTable.substring(113, 113+5))).intValue();
			else
				skipBytes = 4;
        }
        
		this.subrs = testabc;
		this.glyphs = entCalc;
		
		this.isCFFnCFFCID = isCFFnCFFCID;
		// CFF mode overrides any skip value set above.
		if (isCFFnCFFCID)
			skipBytes = 0;
		if (floatsBuffer == null)
			throw new java.lang.NullPointerException();
		if (pathOpsCache == null)
			throw new java.lang.NullPointerException();
        byte[] test = (byte[]) entCalc
                .get(entCalcKey.trim());
        
		if (test == null) {
			throw new XFEException(XFEExceptionMessages
					.getString(lookupTable.substring(85, 85+28)
							+ entCalcKey.trim()));
		}

		byte[] test2 = test;
		// A charstring shorter than skipBytes throws NegativeArraySizeException here.
		byte[] test3 = new byte[test.length - skipBytes];
		// drop the leading skip bytes
		for (int jc = 0; jc < test3.length; jc++) {
			test3[jc] = test2[jc + skipBytes];
			
		}
		// isCFFnCFFCID, glyphs and the subroutine tables must already be set here, because
		// parseCharString reads them as fields.
		parseCharString(test3, floatsBuffer, pathOpsCache);
		return pathOpsCache.size();
	}
    
    /**
     * Has no setup of its own; getTwoArrLists sets all per-glyph state.
     */
    Type1Glyphs() {
    }
    
}
