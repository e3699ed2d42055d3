/*
 * Turns one glyph's charstring program into drawing commands and then into a Java2D outline.
 * getTwoArrLists finds the named glyph, strips its leading bias bytes and runs parseCharString.
 * parseCharString decodes operands through getNumber onto a shared operand stack. For each path
 * operator it appends a command string and that command's absolute coordinates to two parallel
 * lists. getGeneralPath later walks those lists in step, scaling each coordinate by fontSize /
 * unitsPerEm and negating y. The current point, flex buffer, subroutine guard and operand stack
 * all live in fields, so one instance interprets one glyph at a time.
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

/**
 * Every bit of interpreter state is a field. The recursive parseCharString calls for accented
 * glyphs share these fields and overwrite them, which is why the seac branches copy the accent
 * offsets and character codes into locals before recursing.
 */
class CharStringInterpreter {
    /**
     * Length used whenever the operand stack is allocated: 100 from the constructor. CFF parses
     * reallocate the stack at this size at the start of each call.
     */
    int stackCapacity;
    /**
     * Absolute pen x in glyph units. Every relative operand is added here, and emitted coordinates
     * are float casts of this value and currentY.
     */
    private double currentX;
    ArrayList<Float> pendingCoordinates;
    ArrayList<String> pendingCommands;
    private int hintCount;
    /**
     * Number of leading bytes skipped in each charstring and subroutine before interpretation. It
     * is 0 for CFF data; otherwise it is read from the private dictionary, or 4 when the key is
     * absent.
     */
    int subrBias;
    /**
     * Scratch space for one curve's six coordinates. While flexing it is replaced by a 16-float
     * array that collects moveto points two floats at a time.
     */
    float[] pathBuffer;
    /**
     * Set from the first of the three operands read by escape operator 7; reset to 100000 at each
     * parse.
     */
    private double flexTolerance;
    /**
     * Next free slot in pathBuffer during flex. It reaches 14 after seven points, the exact count
     * the flex-ending checks require.
     */
    private int pathBufferIndex;
    /**
     * Start of the current subpath, re-emitted by operator 9. The value -1 means no start is
     * recorded.
     */
    private double pendingMoveX;
    /**
     * Number of operands pushed since the last stack-clearing operator. It is also the slot
     * getNumber fills next.
     */
    int operandCount;
    /**
     * False until a width operator (12 7 or 13) runs in a non-CFF charstring. Until then, every
     * other non-escape operator is skipped.
     */
    private boolean widthParsed;
    OffsetDataTable globalSubrIndex;
    boolean debugMode = false;
    /**
     * Holds decoded operands in push order. Operators read them from the bottom using argIndex
     * rather than popping.
     */
    double[] operandStack;
    private boolean pendingFlag;
    Map<String, byte[]> charStrings;
    ArrayList<String> commandBuffer;
    public boolean isCFFnCFFCID;
    private double currentY;
    /**
     * Non-CFF subroutine bodies, indexed by the number pushed just before operator 10. Each still
     * carries subrBias leading bytes.
     */
    ArrayList<byte[]> subroutines;
    ArrayList<Float> pointCoordinates;
    static final int NO_VALUE = -1;
    private double pendingMoveY;
    /**
     * CFF subroutine index consulted by operator 10; operator 29 uses globalSubrIndex instead.
     */
    OffsetDataTable localSubrIndex;
    byte[] fontProgram;
    /**
     * Read cursor into operandStack for the current operator. It is reset to 0 whenever an
     * operator byte is read, and bumped by one to skip a leading width operand.
     */
    int argIndex;
    Map<String, Object> privateDict;
    Map<String, Integer> nameIndex;
    /**
     * Keys of the subroutines currently spliced into the program. Local and non-CFF numbers are
     * stored as-is and global numbers as -1 - n, so the two never collide. A key present here
     * blocks a second splice of that subroutine until operator 11 pops it.
     */
    private ArrayList<Integer> activeSubrs;

    /**
     * Replays the command list against coordinatesAll, consuming a fixed number of coordinates per
     * command: two for moves and lines, six for curves, none for closes. Each coordinate is
     * divided by fntUnit and multiplied by fontSize; y is then negated, because glyph space grows
     * upward while Java2D grows downward. For example, with fntUnit 1000 and fontSize 12, the
     * point (500, 700) becomes (6.0, -8.4).
     */
    public GeneralPath getGeneralPath(String character, float fontSize, ArrayList<Float> coordinatesAll,
            ArrayList<String> commandsAll, float fntUnit) {
        new Type1Handler();
        float unitsPerEm = fntUnit;
        GeneralPath path = new GeneralPath();
        int commandCount = commandsAll.size();
        // Cursor into coordinatesAll. Every branch advances it by its command's coordinate count
        // even when nothing is drawn, so later commands stay paired with their own coordinates.
        int coordIndex = 0;
        // Counts subpath starts, so every start after the first closes the previous subpath before
        // moving.
        int moveCount = 0;

        for (int index = 0; index < commandCount; ++index) {
            String command = commandsAll.get(index);
            if (command.equals(AbstractCollection.A(""))) {
                // This branch takes a pair but uses only x and places the point on y = 0, skipping
                // the second coordinate.
                path.moveTo(coordinatesAll.get(coordIndex).floatValue() / unitsPerEm * fontSize, 0.0F);
                coordIndex += 2;
            } else if (command.equals(_String.A(""))) {
                // From the second subpath on, the open figure is closed first, so each contour
                // ends closed before the next one begins.
                if (moveCount >= 1) {
                    path.closePath();
                    path.moveTo(coordinatesAll.get(coordIndex).floatValue() / unitsPerEm * fontSize, coordinatesAll.get(coordIndex + 1).floatValue() / unitsPerEm * fontSize * -1.0F);
                    coordIndex += 2;
                } else {
                    path.moveTo(coordinatesAll.get(coordIndex).floatValue() / unitsPerEm * fontSize, coordinatesAll.get(coordIndex + 1).floatValue() / unitsPerEm * fontSize * -1.0F);
                    coordIndex += 2;
                }

                ++moveCount;
            } else if (command.equals(AbstractCollection.A(""))) {
                // A line needs a current point on the path. Without one, the segment is dropped
                // but its pair is still consumed.
                if (path.getCurrentPoint() != null) {
                    path.lineTo(coordinatesAll.get(coordIndex).floatValue() / unitsPerEm * fontSize, coordinatesAll.get(coordIndex + 1).floatValue() / unitsPerEm * fontSize * -1.0F);
                }

                coordIndex += 2;
            } else if (command.equals(_String.A(""))) {
                if (path.getCurrentPoint() != null) {
                    // Six coordinates give the two control points and the end point of a cubic,
                    // each scaled and y-negated like the others.
                    path.curveTo(coordinatesAll.get(coordIndex).floatValue() / unitsPerEm * fontSize, coordinatesAll.get(coordIndex + 1).floatValue() / unitsPerEm * fontSize * -1.0F, coordinatesAll.get(coordIndex + 2).floatValue() / unitsPerEm * fontSize, coordinatesAll.get(coordIndex + 3).floatValue() / unitsPerEm * fontSize * -1.0F, coordinatesAll.get(coordIndex + 4).floatValue() / unitsPerEm * fontSize, coordinatesAll.get(coordIndex + 5).floatValue() / unitsPerEm * fontSize * -1.0F);
                }

                coordIndex += 6;
            } else if (command.equals(AbstractCollection.A(""))) {
                // Consumes a pair without drawing, keeping the cursor aligned.
                coordIndex += 2;
            } else if (command.equals(_String.A(""))) {
                try {
                    path.closePath();
                } catch (IllegalPathStateException e) {
                    // no current point to close
                }
            } else if (command.equals(AbstractCollection.A(""))) {
                // Unlike the branch above, no catch surrounds this call, so an
                // IllegalPathStateException from closePath reaches the caller.
                path.closePath();
            }
        }

        return path;
    }

    /**
     * Decodes the number starting at pos, stores it in values[valuePointer] and returns the
     * position of the first byte after it. The first byte selects the encoding: one byte for
     * 32–246, two for 247–254, three for 28, five for 29 and 255, and a nibble-packed run for 30.
     * The debug flag is not read.
     */
    public final int getNumber(byte[] fontDataAsArray, int pos, double[] values, int valuePointer, boolean debug) {
        double value;
        // The byte is masked to 0–255 so the range tests below compare unsigned values.
        int b0 = fontDataAsArray[pos] & 255;
        // These bytes are operators, not numbers. The value becomes 0 and pos is not advanced, so
        // callers must only point here at number bytes, as parseCharString does.
        if (b0 < 28 || b0 == 31) {
            value = 0.0D;
        } else if (b0 == 28) {
            // The second byte is not masked, so its sign carries into the result. For example,
            // bytes 28, 0xFF, 0xFE give (-1 << 8) + 254 = -2.
            value = (double) ((fontDataAsArray[pos + 1] << 8) + (fontDataAsArray[pos + 2] & 255));
            pos += 3;
        } else if (b0 == 255) {
            // CFF data reads 255 as 16.16 fixed point; other data reads it as a plain 32-bit
            // integer.
            if (this.isCFFnCFFCID) {
                // 16.16 fixed-point value
                int integerPart = ((fontDataAsArray[pos + 1] & 255) << 8) + (fontDataAsArray[pos + 2] & 255);
                // Magnitudes above 32768 are folded to 65536 - n. For example, bytes 00 01 80 00
                // give integer part 1 and fraction 0x8000 / 65536 = 0.5, so the value is 1.5.
                if (integerPart > 32768) {
                    integerPart = 65536 - integerPart;
                }

                double fraction = (double) (((fontDataAsArray[pos + 3] & 255) << 8) + (fontDataAsArray[pos + 4] & 255));
                value = (double) integerPart + fraction / 65536.0D;
                // The sign comes from the top bit of the first payload byte and is applied after
                // the fraction is added.
                if (fontDataAsArray[pos + 1] < 0) {
                    value = -value;
                }
            } else {
                // Shifting the top byte into bit 24 of an int means a set high bit yields a
                // negative value.
                value = (double) (((fontDataAsArray[pos + 1] & 255) << 24) + ((fontDataAsArray[pos + 2] & 255) << 16)
                        + ((fontDataAsArray[pos + 3] & 255) << 8) + (fontDataAsArray[pos + 4] & 255));
            }

            pos += 5;
        } else if (b0 == 29) {
            // A 32-bit big-endian integer follows the prefix, so this form always consumes five
            // bytes.
            value = (double) (((fontDataAsArray[pos + 1] & 255) << 24) + ((fontDataAsArray[pos + 2] & 255) << 16)
                    + ((fontDataAsArray[pos + 3] & 255) << 8) + (fontDataAsArray[pos + 4] & 255));
            pos += 5;
        } else if (b0 == 30) {
            // real number packed as nibbles
            char[] digits = new char[65];
            ++pos;
            int count = 0;

            // Each byte holds two nibbles, high first. A nibble of 15 ends the number, and the
            // cursor has already moved past that byte when the loop exits.
            while (count < 64) {
                int nibbles = fontDataAsArray[pos] & 255;
                ++pos;
                int high = nibbles >> 4 & 15;
                int low = nibbles & 15;
                if (high == 15) {
                    break;
                }

                // The nibble indexes a fixed character table. A nibble of 12 also appends '-'
                // immediately after its own character.
                digits[count++] = _String.A("").charAt(high);
                if (count == 64) {
                    break;
                }

                if (high == 12) {
                    digits[count++] = '-';
                }

                if (count == 64 || low == 15) {
                    break;
                }

                digits[count++] = AbstractCollection.A("").charAt(low);
                if (count == 64) {
                    break;
                }

                if (low == 12) {
                    digits[count++] = '-';
                }
            }

            // The collected text is parsed with Double.valueOf; text that is not a valid number
            // raises NumberFormatException to the caller.
            value = Double.valueOf(new String(digits, 0, count));
        } else if (b0 < 247) {
            // The range 32–246 maps to -107 through 107; for example, byte 139 is 0.
            value = (double) (b0 - 139);
            ++pos;
        } else if (b0 < 251) {
            // Covers 108–1131. For example, 247, 0 gives 108, and 250, 255 gives 3*256 + 255 + 108
            // = 1131.
            value = (double) ((b0 - 247 << 8) + (fontDataAsArray[pos + 1] & 255) + 108);
            pos += 2;
        } else {
            // The mirror of the previous case: 251–254 cover -108 through -1131. For example, 251,
            // 0 gives -108.
            value = (double) (-(b0 - 251 << 8) - (fontDataAsArray[pos + 1] & 255) - 108);
            pos += 2;
        }

        // The caller advances operandCount itself; this method only writes the slot.
        values[valuePointer] = value;
        return pos;
    }

    /**
     * Runs one charstring and appends command strings and absolute coordinates to the given lists.
     * Operand bytes go to the operand stack. Operator bytes consume the stack from the bottom via
     * argIndex, move the pen, and usually clear the stack. Subroutine calls are spliced inline:
     * the called body replaces the call bytes in a new array, and the loop keeps reading from the
     * same position. The method calls itself for both halves of an accented glyph, and those calls
     * reset shared fields.
     */
    private void parseCharString(byte[] charString, ArrayList<Float> coordinates, ArrayList<String> commands) throws IOException {
        this.fontProgram = charString;
        int operator = 0;
        this.widthParsed = false;
        boolean firstOperator = true;
        this.pathBufferIndex = 0;
        int pos = 0;
        int numberStart = 0;
        int length = charString.length;
        int lastNumber = 0;
        this.argIndex = 0;
        this.hintCount = 0;
        double minY = 1000000.0D;
        double maxY = 0.0D;
        boolean flexing = false;
        // Six floats hold one curve. A flex start swaps in a 16-float array instead.
        this.pathBuffer = new float[6];
        this.flexTolerance = 100000.0D;
        // CFF charstrings have no separate width operator, so drawing is enabled from the start
        // and the stack is reallocated empty.
        if (this.isCFFnCFFCID) {
            this.operandStack = new double[this.stackCapacity];
            this.operandCount = 0;
            this.widthParsed = true;
        }

        // length grows each time a subroutine body is spliced in, and endchar pushes pos past it
        // to stop.
        while (pos < length) {
            int b0 = charString[pos] & 255;
            // Bytes 0–31 other than 28 are operators. Byte 28 and everything from 32 up begin a
            // number.
            if (b0 <= 31 && b0 != 28) {
                int previousOperator = operator;
                operator = b0;
                ++pos;
                // Each operator reads its operands from the bottom of the stack.
                this.argIndex = 0;
                // Byte 12 is an escape: the next byte names the extended operator and is consumed
                // here.
                if (operator == 12) {
                    operator = charString[pos++] & 255;
                    // Operator 12 7 takes the top two operands as the starting pen y and x. It
                    // also seeds the subpath start from them, reads flexTolerance from the third
                    // from the top, and enables drawing.
                    if (operator == 7) {
                        this.currentY = this.operandStack[this.operandCount - 2];
                        this.currentX = this.operandStack[this.operandCount - 1];
                        this.pendingMoveX = this.currentX;
                        this.pendingMoveY = this.currentY;
                        this.widthParsed = true;
                        this.flexTolerance = this.operandStack[this.operandCount - 3];
                        this.operandCount = 0;
                    } else if (this.widthParsed) {
                        // Flex through othersubrs. lastNumber is the last value pushed: the
                        // othersubr number. A number from 0 to 2 starts buffering when not already
                        // flexing. The end condition is flexing, seven points stored (index 14)
                        // and number 0. Buffered points 1 to 6 are then emitted as two curves,
                        // leaving the reference point in slots 0–1 out.
                        if (operator == 16) {
                            // flex via othersubrs: emit the two buffered curves or start buffering
                            if (flexing && this.pathBufferIndex == 14 && lastNumber == 0) {
                                flexing = false;

                                for (int n = 0; n < 12; n += 6) {
                                    coordinates.add(_Float.valueOf(this.pathBuffer[n + 2]));
                                    coordinates.add(_Float.valueOf(this.pathBuffer[n + 3]));
                                    coordinates.add(_Float.valueOf(this.pathBuffer[n + 4]));
                                    coordinates.add(_Float.valueOf(this.pathBuffer[n + 5]));
                                    coordinates.add(_Float.valueOf(this.pathBuffer[n + 6]));
                                    coordinates.add(_Float.valueOf(this.pathBuffer[n + 7]));
                                    commands.add(_String.A(""));
                                }
                            } else if (!flexing && lastNumber >= 0 && lastNumber <= 2) {
                                flexing = true;
                                this.pathBufferIndex = 0;
                                this.pathBuffer = new float[16];
                            }

                            this.operandCount = 0;
                        } else if (operator == 33) {
                            this.operandCount = 0;
                        } else if (operator == 34) {
                            this.currentX += this.operandStack[0];
                            this.pathBuffer[0] = (float) this.currentX;
                            this.pathBuffer[1] = (float) this.currentY;
                            this.currentX += this.operandStack[1];
                            this.currentY += this.operandStack[2];
                            this.pathBuffer[2] = (float) this.currentX;
                            this.pathBuffer[3] = (float) this.currentY;
                            this.currentX += this.operandStack[3];
                            this.pathBuffer[4] = (float) this.currentX;
                            this.pathBuffer[5] = (float) this.currentY;
                            coordinates.add(_Float.valueOf(this.pathBuffer[0]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[1]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[2]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[3]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[4]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[5]));
                            commands.add(AbstractCollection.A(""));
                            this.currentX += this.operandStack[4];
                            this.pathBuffer[0] = (float) this.currentX;
                            this.pathBuffer[1] = (float) this.currentY;
                            this.currentX += this.operandStack[5];
                            this.currentY -= this.operandStack[2];
                            this.pathBuffer[2] = (float) this.currentX;
                            this.pathBuffer[3] = (float) this.currentY;
                            this.currentX += this.operandStack[6];
                            this.pathBuffer[4] = (float) this.currentX;
                            this.pathBuffer[5] = (float) this.currentY;
                            coordinates.add(_Float.valueOf(this.pathBuffer[0]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[1]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[2]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[3]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[4]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[5]));
                            commands.add(_String.A(""));
                            this.operandCount = 0;
                        } else if (operator == 35) {
                            for (int n = 0; n < 12; n += 6) {
                                for (int m = 0; m < 6; m += 2) {
                                    this.currentX += this.operandStack[n + m];
                                    this.currentY += this.operandStack[n + m + 1];
                                    this.pathBuffer[m] = (float) this.currentX;
                                    this.pathBuffer[m + 1] = (float) this.currentY;
                                }

                                coordinates.add(_Float.valueOf(this.pathBuffer[0]));
                                coordinates.add(_Float.valueOf(this.pathBuffer[1]));
                                coordinates.add(_Float.valueOf(this.pathBuffer[2]));
                                coordinates.add(_Float.valueOf(this.pathBuffer[3]));
                                coordinates.add(_Float.valueOf(this.pathBuffer[4]));
                                coordinates.add(_Float.valueOf(this.pathBuffer[5]));
                                commands.add(AbstractCollection.A(""));
                            }

                            this.operandCount = 0;
                        } else if (operator == 36) {
                            this.currentX += this.operandStack[0];
                            this.currentY += this.operandStack[1];
                            this.pathBuffer[0] = (float) this.currentX;
                            this.pathBuffer[1] = (float) this.currentY;
                            this.currentX += this.operandStack[2];
                            this.currentY += this.operandStack[3];
                            this.pathBuffer[2] = (float) this.currentX;
                            this.pathBuffer[3] = (float) this.currentY;
                            this.currentX += this.operandStack[4];
                            this.pathBuffer[4] = (float) this.currentX;
                            this.pathBuffer[5] = (float) this.currentY;
                            coordinates.add(_Float.valueOf(this.pathBuffer[0]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[1]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[2]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[3]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[4]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[5]));
                            commands.add(_String.A(""));
                            this.currentX += this.operandStack[5];
                            this.pathBuffer[0] = (float) this.currentX;
                            this.pathBuffer[1] = (float) this.currentY;
                            this.currentX += this.operandStack[6];
                            this.currentY += this.operandStack[7];
                            this.pathBuffer[2] = (float) this.currentX;
                            this.pathBuffer[3] = (float) this.currentY;
                            this.currentX += this.operandStack[8];
                            this.currentY -= this.operandStack[1] + this.operandStack[3] + this.operandStack[7];
                            this.pathBuffer[4] = (float) this.currentX;
                            this.pathBuffer[5] = (float) this.currentY;
                            coordinates.add(_Float.valueOf(this.pathBuffer[0]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[1]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[2]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[3]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[4]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[5]));
                            commands.add(AbstractCollection.A(""));
                            this.operandCount = 0;
                        } else if (operator == 37) {
                            double sumX = 0.0D;
                            double sumY = 0.0D;
                            double startX = this.currentX;
                            double startY = this.currentY;

                            for (int n = 0; n < 10; n += 2) {
                                sumX += this.operandStack[n];
                                sumY += this.operandStack[n + 1];
                            }

                            // For example, summed dx 100 and dy 20 make this horizontal: stack[10]
                            // moves x, and y returns to startY.
                            boolean horizontal = Math.abs(sumX) > Math.abs(sumY);

                            for (int n = 0; n < 6; n += 2) {
                                this.currentX += this.operandStack[n];
                                this.currentY += this.operandStack[n + 1];
                                this.pathBuffer[n] = (float) this.currentX;
                                this.pathBuffer[n + 1] = (float) this.currentY;
                            }

                            coordinates.add(_Float.valueOf(this.pathBuffer[0]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[1]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[2]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[3]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[4]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[5]));
                            commands.add(_String.A(""));

                            for (int n = 0; n < 4; n += 2) {
                                this.currentX += this.operandStack[n + 6];
                                this.currentY += this.operandStack[n + 7];
                                this.pathBuffer[n] = (float) this.currentX;
                                this.pathBuffer[n + 1] = (float) this.currentY;
                            }

                            if (horizontal) {
                                this.currentX += this.operandStack[10];
                                this.currentY = startY;
                            } else {
                                this.currentX = startX;
                                this.currentY += this.operandStack[10];
                            }

                            this.pathBuffer[4] = (float) this.currentX;
                            this.pathBuffer[5] = (float) this.currentY;
                            coordinates.add(_Float.valueOf(this.pathBuffer[0]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[1]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[2]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[3]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[4]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[5]));
                            commands.add(AbstractCollection.A(""));
                            this.operandCount = 0;
                        } else if (operator == 6) {
                            // seac: accented glyph composed of a base and an accent glyph
                            float accentX = (float) this.operandStack[this.argIndex + 1];
                            float accentY = (float) this.operandStack[this.argIndex + 2];
                            Properties encoding = new Properties();
                            encoding.load(this.getClass().getResourceAsStream(_String.A("")));
                            // Codes are turned into base-8 strings to match the resource's keys;
                            // for example, 65 becomes "101".
                            String accentCode = Integer.toString((int) this.operandStack[this.argIndex + 4], 8);
                            String baseCode = Integer.toString((int) this.operandStack[this.argIndex + 3], 8);
                            String accentName = (String) encoding.get(accentCode);
                            String baseName = (String) encoding.get(baseCode);
                            // A code missing from the resource, or a name missing from
                            // charStrings, leaves a null here. That null makes this line or the
                            // length read below throw NullPointerException.
                            byte[] accentData = this.charStrings.get(accentName.trim());
                            byte[] baseData = this.charStrings.get(baseName.trim());
                            // The same subrBias leading bytes are stripped from both glyph
                            // programs before they are parsed.
                            byte[] accent = new byte[accentData.length - this.subrBias];
                            byte[] base = new byte[baseData.length - this.subrBias];

                            for (int n = 0; n < base.length; ++n) {
                                base[n] = baseData[n + this.subrBias];
                            }

                            for (int n = 0; n < accent.length; ++n) {
                                accent[n] = accentData[n + this.subrBias];
                            }

                            charString = null;
                            charString = new byte[accent.length + base.length];
                            // The base is parsed from the current x with y reset to 0. The accent
                            // then starts at accentX + baseX, accentY.
                            double baseX = this.currentX;
                            this.currentY = 0.0D;
                            ArrayList<Float> baseCoordinates = new ArrayList<Float>();
                            ArrayList<String> baseCommands = new ArrayList<String>();
                            // The base is parsed into its own lists so one command with the pair
                            // (0,0) can be emitted ahead of its output.
                            this.parseCharString(base, baseCoordinates, baseCommands);
                            commands.add(AbstractCollection.A(""));
                            coordinates.add(_Float.valueOf(0.0F));
                            coordinates.add(_Float.valueOf(0.0F));
                            this.currentX = accentX + baseX;
                            this.currentY = accentY;
                            ArrayList<Float> accentCoordinates = new ArrayList<Float>();
                            ArrayList<String> accentCommands = new ArrayList<String>();
                            this.parseCharString(accent, accentCoordinates, accentCommands);
                            // Output order is that prefix, then the base outline, then the accent
                            // outline.
                            commands.addAll(baseCommands);
                            coordinates.addAll(baseCoordinates);
                            commands.addAll(accentCommands);
                            coordinates.addAll(accentCoordinates);
                            this.operandCount = 0;
                        } else if (operator == 12) {
                            // Operator 12 12 replaces the top two operands with their quotient;
                            // for example, 10 4 leaves a single 2.5.
                            double quotient = this.operandStack[this.operandCount - 2] / this.operandStack[this.operandCount - 1];
                            if (this.operandCount > 0) {
                                --this.operandCount;
                            }

                            this.operandStack[this.operandCount - 1] = quotient;
                        } else if (operator == 17) {
                            if (this.operandCount > 0) {
                                --this.operandCount;
                            }
                        } else if (operator == 0) {
                            this.operandCount = 0;
                        } else {
                            this.operandCount = 0;
                        }
                    }
                } else if (operator == 13) {
                    this.currentX += this.operandStack[0];
                    coordinates.add(_Float.valueOf((float) this.currentX));
                    coordinates.add(_Float.valueOf(0.0F));
                    commands.add(_String.A(""));
                    this.widthParsed = true;
                    this.operandCount = 0;
                } else if (this.widthParsed) {
                    if (operator == 0) {
                        // reserved operator, ignored
                    } else if (operator == 1 || operator == 3 || operator == 18 || operator == 23) {
                        this.hintCount += this.operandCount / 2;
                        this.operandCount = 0;
                    } else if (operator == 4) {
                        if (flexing) {
                            this.currentY += this.operandStack[this.argIndex];
                            this.pathBuffer[this.pathBufferIndex++] = (float) this.currentX;
                            this.pathBuffer[this.pathBufferIndex++] = (float) this.currentY;
                        } else {
                            if (firstOperator && this.operandCount == 2) {
                                ++this.argIndex;
                            }

                            this.currentY += this.operandStack[this.argIndex];
                            coordinates.add(_Float.valueOf((float) this.currentX));
                            coordinates.add(_Float.valueOf((float) this.currentY));
                            commands.add(AbstractCollection.A(""));
                            // The last moveto point becomes the subpath start re-emitted by
                            // operator 9.
                            this.pendingMoveX = this.currentX;
                            this.pendingMoveY = this.currentY;
                        }

                        this.operandCount = 0;
                    } else if (operator == 5) {
                        // Each pair is one relative line end; an odd trailing operand is never
                        // read.
                        for (int n = this.operandCount / 2; n > 0; --n) {
                            this.currentX += this.operandStack[this.argIndex];
                            this.currentY += this.operandStack[this.argIndex + 1];
                            coordinates.add(_Float.valueOf((float) this.currentX));
                            coordinates.add(_Float.valueOf((float) this.currentY));
                            commands.add(_String.A(""));
                            this.argIndex += 2;
                        }

                        this.operandCount = 0;
                    } else if (operator == 6 || operator == 7) {
                        // Lines alternate axes, starting with x for operator 6. For example,
                        // operator 6 with operands 10 20 30 moves x+10, then y+20, then x+30,
                        // emitting three points.
                        boolean horizontal = operator == 6;

                        for (int n = 0; n < this.operandCount; ++n) {
                            if (horizontal) {
                                this.currentX += this.operandStack[n];
                            } else {
                                this.currentY += this.operandStack[n];
                            }

                            coordinates.add(_Float.valueOf((float) this.currentX));
                            coordinates.add(_Float.valueOf((float) this.currentY));
                            commands.add(AbstractCollection.A(""));
                            horizontal = !horizontal;
                        }

                        this.operandCount = 0;
                    } else if (operator == 8) {
                        // Each group of six operands is one relative curve, with control points
                        // and end each taken from the running pen.
                        for (int n = this.operandCount / 6; n > 0; --n) {
                            float[] points = new float[6];
                            this.currentX += this.operandStack[this.argIndex];
                            this.currentY += this.operandStack[this.argIndex + 1];
                            points[0] = (float) this.currentX;
                            points[1] = (float) this.currentY;
                            this.currentX += this.operandStack[this.argIndex + 2];
                            this.currentY += this.operandStack[this.argIndex + 3];
                            points[2] = (float) this.currentX;
                            points[3] = (float) this.currentY;
                            this.currentX += this.operandStack[this.argIndex + 4];
                            this.currentY += this.operandStack[this.argIndex + 5];
                            points[4] = (float) this.currentX;
                            points[5] = (float) this.currentY;
                            coordinates.add(_Float.valueOf(points[0]));
                            coordinates.add(_Float.valueOf(points[1]));
                            coordinates.add(_Float.valueOf(points[2]));
                            coordinates.add(_Float.valueOf(points[3]));
                            coordinates.add(_Float.valueOf(points[4]));
                            coordinates.add(_Float.valueOf(points[5]));
                            commands.add(_String.A(""));
                            this.argIndex += 6;
                        }

                        this.operandCount = 0;
                    } else if (operator == 9) {
                        // The subpath start is emitted once and then cleared, so a second closing
                        // operator in a row adds nothing.
                        if (this.pendingMoveX != -1.0D) {
                            coordinates.add(_Float.valueOf((float) this.pendingMoveX));
                            coordinates.add(_Float.valueOf((float) this.pendingMoveY));
                            commands.add(AbstractCollection.A(""));
                        }

                        this.pendingMoveX = -1.0D;
                        this.operandCount = 0;
                    } else if (operator == 10 || operator == 29) {
                        // Non-CFF flex through subroutines. It applies only to operator 10 with
                        // subroutine number 0–2, not directly after operator 11, and with more
                        // than five operands stacked.
                        if (!this.isCFFnCFFCID && operator == 10 && lastNumber >= 0 && lastNumber <= 2 && previousOperator != 11 && this.operandCount > 5) {
                            // flex via subroutines 0-2: emit the two buffered curves or start buffering
                            if (flexing && this.pathBufferIndex == 14 && lastNumber == 0) {
                                flexing = false;

                                // Unlike the othersubr path, this emits buffer slots 0 to 11, so
                                // the first buffered point becomes the first control point.
                                for (int n = 0; n < 12; n += 6) {
                                    coordinates.add(_Float.valueOf(this.pathBuffer[n]));
                                    coordinates.add(_Float.valueOf(this.pathBuffer[n + 1]));
                                    coordinates.add(_Float.valueOf(this.pathBuffer[n + 2]));
                                    coordinates.add(_Float.valueOf(this.pathBuffer[n + 3]));
                                    coordinates.add(_Float.valueOf(this.pathBuffer[n + 4]));
                                    coordinates.add(_Float.valueOf(this.pathBuffer[n + 5]));
                                    commands.add(_String.A(""));
                                }
                            } else if (!flexing && lastNumber >= 0 && lastNumber <= 2) {
                                flexing = true;
                                this.pathBufferIndex = 0;
                                this.pathBuffer = new float[16];
                            }

                            this.operandCount = 0;
                        } else if (this.isCFFnCFFCID) {
                            // splice the called local/global subroutine into the charstring
                            OffsetDataTable subrIndex;
                            if (operator == 29) {
                                subrIndex = this.globalSubrIndex;
                            } else {
                                subrIndex = this.localSubrIndex;
                            }

                            // The index number is bias + operand, and the bias depends on the
                            // index size. For example, with 500 entries an operand of -107 calls
                            // entry 0; with 2000 entries the bias is 1131.
                            int count = subrIndex.getCount();
                            int subrNumberBias;
                            if (count < 1240) {
                                subrNumberBias = 107;
                            } else if (count < 33900) {
                                subrNumberBias = 1131;
                            } else {
                                subrNumberBias = 32768;
                            }

                            byte[] subr = null;
                            int subrNumber = (int) (subrNumberBias + this.operandStack[this.operandCount - 1]);
                            // Global keys are stored as -1 - n, so global entry 0 is tracked as
                            // -1.
                            Integer subrKey = Integer.valueOf(operator == 29 ? -1 - subrNumber : subrNumber);
                            // An index out of range, or a subroutine already spliced and not yet
                            // returned, loads nothing, which stops self-recursion.
                            if (subrNumber >= 0 && subrNumber < subrIndex.getCount() && !this.activeSubrs.contains(subrKey)) {
                                subr = subrIndex.getBytes(subrNumber);
                            }

                            // A body shorter than subrBias is not spliced.
                            if (subr != null && subr.length >= this.subrBias) {
                                byte[] body = new byte[subr.length - this.subrBias];

                                for (int n = 0; n < body.length; ++n) {
                                    body[n] = subr[n + this.subrBias];
                                }

                                int bodyLength = body.length;
                                int programLength = charString.length;
                                // The new program is two bytes shorter than the sum, matching a
                                // one-byte index followed by the one-byte call operator that the
                                // body replaces.
                                int mergedLength = bodyLength + programLength - 2;
                                length = length + bodyLength - 2;
                                byte[] merged = new byte[mergedLength];
                                System.arraycopy(charString, 0, merged, 0, numberStart);
                                System.arraycopy(body, 0, merged, numberStart, bodyLength);
                                // The bytes after the call operator are copied behind the body.
                                // Resetting pos to numberStart makes the loop read the body's
                                // first byte next.
                                System.arraycopy(charString, pos, merged, numberStart + bodyLength, programLength - pos);
                                charString = merged;
                                pos = numberStart;
                                this.activeSubrs.add(subrKey);
                                // The subroutine number leaves the stack, so the body's operands
                                // follow the ones pushed before the call.
                                if (this.operandCount > 0) {
                                    --this.operandCount;
                                }
                            } else if (this.operandCount > 0) {
                                --this.operandCount;
                            }
                        } else {
                            // splice the called Type 1 subroutine into the charstring
                            try {
                                if (operator == 10) {
                                    lastNumber += 0;
                                } else {
                                    lastNumber += 0;
                                }

                                byte[] subr = null;
                                Integer subrKey = Integer.valueOf(lastNumber);
                                // The last pushed value indexes the subroutine list directly, with
                                // no bias.
                                if (lastNumber >= 0 && lastNumber < this.subroutines.size() && !this.activeSubrs.contains(subrKey)) {
                                    if (operator == 10) {
                                        subr = this.subroutines.get(lastNumber);
                                    } else {
                                        subr = this.subroutines.get(lastNumber);
                                    }
                                }

                                // When no subroutine was loaded, subr is null and this line
                                // throws. The catch below then abandons the call and leaves the
                                // stack untouched.
                                byte[] body = new byte[subr.length - this.subrBias];

                                for (int n = 0; n < body.length; ++n) {
                                    body[n] = subr[n + this.subrBias];
                                }

                                if (body != null) {
                                    int bodyLength = body.length;
                                    int programLength = charString.length;
                                    int mergedLength = bodyLength + programLength - 2;
                                    length = length + bodyLength - 2;
                                    byte[] merged = new byte[mergedLength];
                                    System.arraycopy(charString, 0, merged, 0, numberStart);
                                    System.arraycopy(body, 0, merged, numberStart, bodyLength);
                                    System.arraycopy(charString, pos, merged, numberStart + bodyLength, programLength - pos);
                                    charString = merged;
                                    pos = numberStart;
                                    this.activeSubrs.add(subrKey);
                                    if (this.operandCount > 0) {
                                        --this.operandCount;
                                    }
                                }
                            } catch (NullPointerException e) {
                                // missing subroutine is skipped
                            }
                        }
                    } else if (operator == 11) {
                        // return: the spliced subroutine body ends here
                        if (!this.activeSubrs.isEmpty()) {
                            // Popping the most recent key allows the same subroutine to be spliced
                            // again by a later call.
                            this.activeSubrs.remove(this.activeSubrs.size() - 1);
                        }
                    } else if (operator == 14) {
                        // With five operands the first is a width: it is dropped and the cursor
                        // moves past it.
                        if (this.operandCount == 5) {
                            --this.operandCount;
                            ++this.argIndex;
                        }

                        if (this.operandCount == 4) {
                            // endchar with seac arguments: base glyph followed by the offset accent glyph
                            float accentX = (float) (this.currentX + this.operandStack[this.argIndex]);
                            float accentY = (float) (this.currentY + this.operandStack[this.argIndex + 1]);
                            Properties encoding = new Properties();
                            encoding.load(this.getClass().getResourceAsStream(AbstractCollection.A("")));
                            String accentCode = Integer.toString((int) this.operandStack[this.argIndex + 3], 8);
                            String baseCode = Integer.toString((int) this.operandStack[this.argIndex + 2], 8);
                            String accentName = (String) encoding.get(accentCode);
                            String baseName = (String) encoding.get(baseCode);
                            // The pen is reset so the base outline is parsed from the origin.
                            this.currentX = 0.0D;
                            this.currentY = 0.0D;
                            byte[] accentData = this.charStrings.get(accentName.trim());
                            byte[] baseData = this.charStrings.get(baseName.trim());
                            byte[] accent = new byte[accentData.length - this.subrBias];
                            byte[] base = new byte[baseData.length - this.subrBias];

                            for (int n = 0; n < base.length; ++n) {
                                base[n] = baseData[n + this.subrBias];
                            }

                            for (int n = 0; n < accent.length; ++n) {
                                accent[n] = accentData[n + this.subrBias];
                            }

                            charString = null;
                            charString = new byte[accent.length + base.length];
                            ArrayList<Float> baseCoordinates = new ArrayList<Float>();
                            ArrayList<String> baseCommands = new ArrayList<String>();
                            this.parseCharString(base, baseCoordinates, baseCommands);
                            // Two commands and one pair at the accent origin come ahead of the
                            // base and accent output.
                            commands.add(_String.A(""));
                            commands.add(AbstractCollection.A(""));
                            coordinates.add(_Float.valueOf(accentX));
                            coordinates.add(_Float.valueOf(accentY));
                            this.currentX = (double) accentX;
                            this.currentY = (double) accentY;
                            ArrayList<Float> accentCoordinates = new ArrayList<Float>();
                            ArrayList<String> accentCommands = new ArrayList<String>();
                            this.parseCharString(accent, accentCoordinates, accentCommands);
                            commands.addAll(baseCommands);
                            coordinates.addAll(baseCoordinates);
                            commands.addAll(accentCommands);
                            coordinates.addAll(accentCoordinates);
                            // If the nested parses left no subpath start, the accent's end point
                            // becomes the start for a later operator 9.
                            if (this.pendingMoveX == -1.0D) {
                                this.pendingMoveX = this.currentX;
                                this.pendingMoveY = this.currentY;
                            }
                        } else {
                            commands.add(_String.A(""));
                        }

                        this.operandCount = 0;
                        // Setting pos past length ends the loop immediately, even inside spliced
                        // subroutine bytes, so anything after endchar is ignored.
                        pos = length + 1;
                    } else if (operator == 16) {
                        // Operator 16 only clears the stack.
                        this.operandCount = 0;
                    } else if (operator == 19 || operator == 20) {
                        // skip the hint mask bytes, one bit per hint
                        this.hintCount += this.operandCount / 2;

                        // One mask byte is skipped per eight hints, rounded up. For example, 10
                        // hints skip two bytes, 8 skip one and 0 skip none.
                        for (int remaining = this.hintCount; remaining > 0; remaining -= 8) {
                            ++pos;
                        }

                        this.operandCount = 0;
                    } else if (operator == 21) {
                        // While flexing, the point is buffered. Otherwise three operands on the
                        // first operator mean a leading width, which is skipped.
                        if (flexing) {
                            this.currentY += this.operandStack[this.argIndex + 1];
                            this.currentX += this.operandStack[this.argIndex];
                            this.pathBuffer[this.pathBufferIndex] = (float) this.currentX;
                            ++this.pathBufferIndex;
                            this.pathBuffer[this.pathBufferIndex] = (float) this.currentY;
                            ++this.pathBufferIndex;
                        } else {
                            if (firstOperator && this.operandCount == 3) {
                                ++this.argIndex;
                            }

                            this.currentY += this.operandStack[this.argIndex + 1];
                            this.currentX += this.operandStack[this.argIndex];
                            coordinates.add(_Float.valueOf((float) this.currentX));
                            coordinates.add(_Float.valueOf((float) this.currentY));
                            commands.add(AbstractCollection.A(""));
                            this.pendingMoveX = this.currentX;
                            this.pendingMoveY = this.currentY;
                        }

                        this.operandCount = 0;
                    } else if (operator == 22) {
                        // Horizontal moveto: a leading width is recognised when two operands
                        // arrive on the first operator.
                        if (flexing) {
                            this.currentX += this.operandStack[this.argIndex];
                            this.pathBuffer[this.pathBufferIndex] = (float) this.currentX;
                            ++this.pathBufferIndex;
                            this.pathBuffer[this.pathBufferIndex] = (float) this.currentY;
                            ++this.pathBufferIndex;
                        } else {
                            if (firstOperator && this.operandCount == 2) {
                                ++this.argIndex;
                            }

                            this.currentX += this.operandStack[this.argIndex];
                            coordinates.add(_Float.valueOf((float) this.currentX));
                            coordinates.add(_Float.valueOf((float) this.currentY));
                            commands.add(_String.A(""));
                            this.pendingMoveX = this.currentX;
                            this.pendingMoveY = this.currentY;
                        }

                        this.operandCount = 0;
                    } else if (operator == 24) {
                        // Operator 24 draws (count - 2) / 6 curves and then one line from the last
                        // pair. For example, eight operands give one curve and one line.
                        for (int n = (this.operandCount - 2) / 6; n > 0; --n) {
                            float[] points = new float[6];
                            this.currentX += this.operandStack[this.argIndex];
                            this.currentY += this.operandStack[this.argIndex + 1];
                            points[0] = (float) this.currentX;
                            points[1] = (float) this.currentY;
                            this.currentX += this.operandStack[this.argIndex + 2];
                            this.currentY += this.operandStack[this.argIndex + 3];
                            points[2] = (float) this.currentX;
                            points[3] = (float) this.currentY;
                            this.currentX += this.operandStack[this.argIndex + 4];
                            this.currentY += this.operandStack[this.argIndex + 5];
                            points[4] = (float) this.currentX;
                            points[5] = (float) this.currentY;
                            coordinates.add(_Float.valueOf(points[0]));
                            coordinates.add(_Float.valueOf(points[1]));
                            coordinates.add(_Float.valueOf(points[2]));
                            coordinates.add(_Float.valueOf(points[3]));
                            coordinates.add(_Float.valueOf(points[4]));
                            coordinates.add(_Float.valueOf(points[5]));
                            commands.add(AbstractCollection.A(""));
                            this.argIndex += 6;
                        }

                        this.currentX += this.operandStack[this.argIndex];
                        this.currentY += this.operandStack[this.argIndex + 1];
                        coordinates.add(_Float.valueOf((float) this.currentX));
                        coordinates.add(_Float.valueOf((float) this.currentY));
                        commands.add(_String.A(""));
                        this.argIndex += 2;
                        this.operandCount = 0;
                    } else if (operator == 25) {
                        // Operator 25 draws (count - 6) / 2 lines and then one curve from the last
                        // six operands. For example, ten operands give two lines and a curve.
                        for (int n = (this.operandCount - 6) / 2; n > 0; --n) {
                            this.currentX += this.operandStack[this.argIndex];
                            this.currentY += this.operandStack[this.argIndex + 1];
                            coordinates.add(_Float.valueOf((float) this.currentX));
                            coordinates.add(_Float.valueOf((float) this.currentY));
                            commands.add(AbstractCollection.A(""));
                            this.argIndex += 2;
                        }

                        float[] points = new float[6];
                        this.currentX += this.operandStack[this.argIndex];
                        this.currentY += this.operandStack[this.argIndex + 1];
                        points[0] = (float) this.currentX;
                        points[1] = (float) this.currentY;
                        this.currentX += this.operandStack[this.argIndex + 2];
                        this.currentY += this.operandStack[this.argIndex + 3];
                        points[2] = (float) this.currentX;
                        points[3] = (float) this.currentY;
                        this.currentX += this.operandStack[this.argIndex + 4];
                        this.currentY += this.operandStack[this.argIndex + 5];
                        points[4] = (float) this.currentX;
                        points[5] = (float) this.currentY;
                        coordinates.add(_Float.valueOf(points[0]));
                        coordinates.add(_Float.valueOf(points[1]));
                        coordinates.add(_Float.valueOf(points[2]));
                        coordinates.add(_Float.valueOf(points[3]));
                        coordinates.add(_Float.valueOf(points[4]));
                        coordinates.add(_Float.valueOf(points[5]));
                        commands.add(_String.A(""));
                        this.argIndex += 6;
                        this.operandCount = 0;
                    } else if (operator == 26 || operator == 27) {
                        // Operator 26 keeps curves vertical and 27 horizontal. An odd count means
                        // the first operand shifts the other axis once, before the first curve.
                        boolean vertical = operator == 26;
                        if ((this.operandCount & 1) == 1) {
                            if (vertical) {
                                this.currentX += this.operandStack[0];
                            } else {
                                this.currentY += this.operandStack[0];
                            }

                            ++this.argIndex;
                        }

                        // Each curve consumes four operands: the along-axis start delta, the
                        // middle control dx and dy, and the along-axis end delta.
                        while (this.argIndex < this.operandCount) {
                            if (vertical) {
                                this.currentY += this.operandStack[this.argIndex];
                            } else {
                                this.currentX += this.operandStack[this.argIndex];
                            }

                            this.pathBuffer[0] = (float) this.currentX;
                            this.pathBuffer[1] = (float) this.currentY;
                            this.currentX += this.operandStack[this.argIndex + 1];
                            this.currentY += this.operandStack[this.argIndex + 2];
                            this.pathBuffer[2] = (float) this.currentX;
                            this.pathBuffer[3] = (float) this.currentY;
                            if (vertical) {
                                this.currentY += this.operandStack[this.argIndex + 3];
                            } else {
                                this.currentX += this.operandStack[this.argIndex + 3];
                            }

                            this.pathBuffer[4] = (float) this.currentX;
                            this.pathBuffer[5] = (float) this.currentY;
                            this.argIndex += 4;
                            coordinates.add(_Float.valueOf(this.pathBuffer[0]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[1]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[2]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[3]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[4]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[5]));
                            commands.add(AbstractCollection.A(""));
                        }

                        this.operandCount = 0;
                    } else if (operator == 30 || operator == 31) {
                        // Curves alternate start direction, beginning horizontal for operator 31.
                        // When exactly five operands remain at a step, operandCount drops to 1, so
                        // the fifth adds a final delta on the other axis. For example, operator 31
                        // with eight operands draws a horizontal-start curve and then a
                        // vertical-start one.
                        boolean horizontalFirst = operator == 31;

                        while (this.operandCount >= 4) {
                            this.operandCount -= 4;
                            if (horizontalFirst) {
                                this.currentX += this.operandStack[this.argIndex];
                            } else {
                                this.currentY += this.operandStack[this.argIndex];
                            }

                            this.pathBuffer[0] = (float) this.currentX;
                            this.pathBuffer[1] = (float) this.currentY;
                            this.currentX += this.operandStack[this.argIndex + 1];
                            this.currentY += this.operandStack[this.argIndex + 2];
                            this.pathBuffer[2] = (float) this.currentX;
                            this.pathBuffer[3] = (float) this.currentY;
                            if (horizontalFirst) {
                                this.currentY += this.operandStack[this.argIndex + 3];
                                if (this.operandCount == 1) {
                                    this.currentX += this.operandStack[this.argIndex + 4];
                                }
                            } else {
                                this.currentX += this.operandStack[this.argIndex + 3];
                                if (this.operandCount == 1) {
                                    this.currentY += this.operandStack[this.argIndex + 4];
                                }
                            }

                            this.pathBuffer[4] = (float) this.currentX;
                            this.pathBuffer[5] = (float) this.currentY;
                            coordinates.add(_Float.valueOf(this.pathBuffer[0]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[1]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[2]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[3]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[4]));
                            coordinates.add(_Float.valueOf(this.pathBuffer[5]));
                            commands.add(_String.A(""));
                            this.argIndex += 4;
                            horizontalFirst = !horizontalFirst;
                        }

                        this.operandCount = 0;
                    } else {
                        this.operandCount = 0;
                    }
                }

                if (minY > this.currentY) {
                    minY = this.currentY;
                }

                if (maxY < this.currentY) {
                    maxY = this.currentY;
                }

                // Only operator 19 leaves firstOperator set, so a moveto after a leading hint mask
                // still checks for a width operand.
                if (operator != 19) {
                    firstOperator = false;
                }
            } else {
                // The number's start is remembered so a subroutine splice can overwrite the number
                // along with its call operator.
                numberStart = pos;
                pos = this.getNumber(charString, pos, this.operandStack, this.operandCount, this.debugMode);
                // getNumber has just written slot operandCount. Its truncated int value becomes
                // lastNumber, which is used as a subroutine or othersubr number.
                lastNumber = (int) this.operandStack[this.operandCount];
                ++this.operandCount;
            }
        }
    }

    /**
     * Prepares the interpreter for one glyph and parses it. It stores the dictionaries and
     * subroutine indexes, picks the number of leading bytes to skip, copies the glyph's program
     * past them and resets the subroutine guard. The result is the size of arrListCommands after
     * parsing, which includes any entries the caller had already added.
     */
    public int getTwoArrLists(ArrayList<Float> arrListCoordinates, ArrayList<String> arrListCommands, String character, Map<String, byte[]> charStringsDict, ArrayList<byte[]> subroutineDict, boolean isCFFnCFFCID, Map<String, Object> privateDict, OffsetDataTable localSubr, OffsetDataTable globalSubr) throws XFEException, IOException {
        this.privateDict = privateDict;
        this.localSubrIndex = localSubr;
        this.globalSubrIndex = globalSubr;
        // For non-CFF data the skip count comes from the private dictionary when the key is
        // present, else 4. CFF data overrides it to 0 below.
        if (!isCFFnCFFCID) {
            if (this.privateDict.containsKey(AbstractCollection.A(""))) {
                this.subrBias = ((Integer) this.privateDict.get(_String.A(""))).intValue();
            } else {
                this.subrBias = 4;
            }
        }

        this.subroutines = subroutineDict;
        this.charStrings = charStringsDict;
        this.isCFFnCFFCID = isCFFnCFFCID;
        if (this.isCFFnCFFCID) {
            this.subrBias = 0;
        }

        // Both output lists are required; either one being null throws before any parsing.
        if (arrListCoordinates == null) {
            throw new NullPointerException();
        } else if (arrListCommands == null) {
            throw new NullPointerException();
        } else {
            // Names are trimmed before lookup. An unknown glyph raises XFEException with a message
            // built from the trimmed name.
            byte[] data = charStringsDict.get(character.trim());
            if (data == null) {
                throw new XFEException(ErrorMessages.getString(new StringBuffer().insert(0, AbstractCollection.A("")).append(character.trim()).toString()));
            } else {
                // A program shorter than subrBias gives a negative array size here.
                byte[] charString = new byte[data.length - this.subrBias];

                for (int n = 0; n < charString.length; ++n) {
                    charString[n] = data[n + this.subrBias];
                }

                // A fresh guard per glyph keeps subroutine keys from an earlier, unfinished parse
                // from blocking calls.
                this.activeSubrs = new ArrayList<Integer>();
                this.parseCharString(charString, arrListCoordinates, arrListCommands);
                return arrListCommands.size();
            }
        }
    }

    /**
     * Sets defaults: a 100-slot operand stack, pen at the origin, drawing disabled until a width
     * operator, and -1 in the subpath start to mean none.
     */
    CharStringInterpreter() {
        this.subrBias = 0;
        this.nameIndex = new HashMap<String, Integer>();
        this.isCFFnCFFCID = false;
        this.stackCapacity = 100;
        this.operandStack = new double[this.stackCapacity];
        this.operandCount = 0;
        this.pendingMoveX = -1.0D;
        this.pendingMoveY = -1.0D;
        this.currentX = 0.0D;
        this.currentY = 0.0D;
        this.pathBufferIndex = 0;
        this.argIndex = 0;
        this.hintCount = 0;
        this.widthParsed = false;
        this.pointCoordinates = new ArrayList<Float>();
        this.commandBuffer = new ArrayList<String>();
        this.pendingCoordinates = new ArrayList<Float>();
        this.pendingCommands = new ArrayList<String>();
        this.activeSubrs = new ArrayList<Integer>();
    }
}
