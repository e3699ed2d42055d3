/*
 * Collects the text elements of one line in a map ordered by start x, with elements of equal x
 * grouped in an ArrayList, and turns them into text in two ways. collectText joins them with at
 * most one space per gap and fills charBounds, which getBoundingRectForMatchString reads to map a
 * character range to rectangles. buildText instead pads gaps with several spaces, and
 * appendLineBreaks and writeLineBreaks put CRLF breaks before its output, counted from the unused
 * line width. In trial mode the buildText output goes through replaceWordChars, which swaps
 * characters for random vowels.
 */
package com.brinemex.pdfone;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Utility for use with {@link PdfPageTextElement}.
 * Collects the text elements of a line, ordered by their x position.
 */

class PdfCharUtil {
    private static Random random = new Random();
    /**
     * Rectangles in the order collectText appended them; a space that collectText inserts also
     * gets one zero-height rectangle spanning the gap, so inserted spaces take a slot here too.
     */
    ArrayList charBounds;
    /**
     * Height of the tallest element bounding rectangle added so far; 0 until addElement runs, and
     * used as the line pitch when counting line breaks.
     */
    double lineHeight;
    /**
     * Paragraph width from the constructor; the break count comes from how far endX falls short of
     * it.
     */
    double lineWidth;
    int pageNumber;
    /**
     * Keys are start x values as Double, in ascending order; a value is a single element, or an
     * ArrayList once two or more elements share that x.
     */
    SortedMap elementsByX;
    /**
     * Empty until collectText sets it, so toString returns an empty string before then.
     */
    String text;
    /**
     * x of the first rectangle in charBounds, set by collectText; stays 0 when charBounds is
     * empty.
     */
    double startX;


    /**
     * Adds CRLF strings and then the buildText output to list. The break count is (lineWidth -
     * endX) divided by endY, or by lineHeight when endY is 0, rounded up only when the fractional
     * part exceeds 0.1, and raised to 1 when it comes out 0. Example: lineWidth 500, endX 205,
     * endY 0, lineHeight 12 gives 295 / 12 = 24.58, so 25 breaks; endX 505 gives -0.42, truncated
     * to 0, so 1 break.
     */
    void appendLineBreaks(ArrayList list, double endX, double endY) throws IOException {
        double xDiff = lineWidth - endX;
        double max_yDiff = (0.0 == endY) ? lineHeight : endY;
        double fractionPart = xDiff / max_yDiff;
        int numLineBreaks = (int) (xDiff / max_yDiff);
        if ((fractionPart - numLineBreaks) > 0.1) {
            numLineBreaks++;
        }
        if (numLineBreaks == 0) {
            numLineBreaks = 1;
        }
        for (int i = 0; i < numLineBreaks; i++) {
            list.add("\r\n");
        }
        list.add(buildText());
    }

    /**
     * Same count as appendLineBreaks, written to out, with three differences: the divisor is the
     * smaller of endY and lineHeight (lineHeight when endY is 0), a fractional part of exactly 0.1
     * already rounds up, and reflow caps the count at 2. Example: lineWidth 500, endX 100, endY
     * 20, lineHeight 12 gives 400 / 12 = 33.3, so 34 breaks, or 2 with reflow.
     */
    void writeLineBreaks(Writer out, double endX, double endY, boolean reflow) throws IOException {
        int numLineBreaks;
        double max_yDiff;
        double fractionPart;
        double xDiff = lineWidth - endX;
        if (0.0 == endY) {
            max_yDiff = lineHeight;
        } else {
            if (endY < lineHeight) {
                max_yDiff = endY;
            } else {
                max_yDiff = lineHeight;
            }
        }
        fractionPart = xDiff / max_yDiff;
        numLineBreaks = (int) (xDiff / max_yDiff);
        if (fractionPart - numLineBreaks >= 0.1) {
            numLineBreaks++;
        }
        if (numLineBreaks == 0) {
            numLineBreaks = 1;
        }
        if (reflow && numLineBreaks > 2) {
            numLineBreaks = 2;
        }
        for (int i = 0; i < numLineBreaks; i++) {
            out.write("\r\n");
        }
        out.write(buildText());
    }


    /**
     * Replaces single characters with a random different vowel at a fixed interval: half the
     * length rounded up, or 10 when the length exceeds 10. A character is replaced only if neither
     * it nor either neighbour is a separator; otherwise the replacement moves to the first later
     * character that qualifies. Example: "hello" gives an interval of 3, so the 'l' at index 2,
     * between 'e' and 'l', is replaced.
     */
    static void replaceWordChars(StringBuffer buff) {
        /* replaces some word characters with random vowels */

        if (buff.length() < 3)
            return; /* text too short */

        char prevChar = ' ';

        float tmp = (float) buff.length() / 2;
        float charCount = tmp;

        /* round up an odd half */
        if ((tmp % 1) != 0) {
            charCount = (float) Math.ceil(tmp);
        }

        /* at most every tenth character */
        if (buff.length() > 10)
            charCount = 10;

        boolean spreadNow = false;

        for (int ix = 0; ix < buff.length(); ix++) {
            char c = buff.charAt(ix);
            char nextChar = ' ';
            // A deferred replacement is retried at each following index until one qualifies;
            // continue then skips the interval check for that index.
            if (spreadNow) {
                /* replacement deferred from an earlier position */
                if (((ix + 1) < buff.length())) {
                    nextChar = buff.charAt(ix + 1);
                }
                if (!isSeparator(c) && !isSeparator(prevChar) && !isSeparator(nextChar)) {
                    buff.setCharAt(ix, pickRandomVowel(buff.charAt(ix)));
                    spreadNow = false;
                    continue;
                }
            }
            // Float modulo: with an interval of 3 the chosen indexes are 2, 5, 8 and so on; with
            // 10 they are 9, 19, 29.
            if (0 == ((ix + 1) % charCount)) {
                if (((ix + 1) < buff.length())) {
                    nextChar = buff.charAt(ix + 1);
                }
                if (!isSeparator(c) && !isSeparator(prevChar) && !isSeparator(nextChar)) {
                    buff.setCharAt(ix, pickRandomVowel(buff.charAt(ix)));
                    spreadNow = false;
                } else {
                    spreadNow = true;
                }
            }
            prevChar = c;

        }
    }

    /**
     * Punctuation marks, tab, space and the curly quotes count as separators; letters, digits,
     * hyphens and line breaks do not.
     */
    static boolean isSeparator(char c) {
        boolean sep = false;
        switch (c) {
            case '.':
            case '\'':
            case '!':
            case '"':
            case '(':
            case ')':
            case ',':
            case ':':
            case ';':
            case '<':
            case '>':
            case '[':
            case ']':
            case '{':
            case '}':
            case '\t':
            case ' ':
            case '\u2018': // U+2018 LEFT SINGLE QUOTATION MARK
            case '\u2019': // U+2019 RIGHT SINGLE QUOTATION MARK
            case '\u201c': // U+201C LEFT DOUBLE QUOTATION MARK
            case '\u201d': // U+201D RIGHT DOUBLE QUOTATION MARK
                sep = true;
        }
        return sep;
    }

    /**
     * Walks elementsByX in ascending x and fills text and charBounds. Between two single elements
     * one space is inserted when the next starts right of the previous end and either the font
     * size changed or the gap exceeds the element's lineSpacing. Example: previous end 100, next
     * start 112, lineSpacing 10 and the same size give a 12-wide gap, so one space with rectangle
     * (100, y, 12, 0). Elements of a shared-x group are joined with no spacing.
     */
    void collectText() {
        Iterator valueIterator = elementsByX.values().iterator();
        StringBuffer buff = new StringBuffer();
        ArrayList stringsForY;
        Object obj;
        PdfPageTextElement elem;
        double startEdge = -1;
        double endEdge = -1;
        float prevFontSize = 0;
        for (; valueIterator.hasNext();) {
            obj = valueIterator.next();
            if (obj instanceof PdfPageTextElement) {
                elem = (PdfPageTextElement) obj;
                try {
                    // An element without rectangles gets -1, which skips the gap test for it.
                    startEdge = ((Rectangle2D) elem.charBoundingRects.get(0)).getX();
                } catch (IndexOutOfBoundsException e) {
                    startEdge = -1;
                }
                if ((-1 != startEdge) && (-1 != endEdge)) {
                    if (startEdge > endEdge) {
                        Point2D.Double start = new Point2D.Double(endEdge, 0);
                        Point2D.Double end = new Point2D.Double(startEdge, 0);
                        double xDiffString = end.distance(start);
                        if (elem.getFontSize() != prevFontSize) {
                            /* insert whitespace when the font size changes */
                            buff.append(' ');
                            charBounds.add(new Rectangle2D.Double(endEdge, elem.startPoint.getY(), xDiffString, 0));
                        } else {
                            /* insert whitespace if the gap is too big */
                            if (xDiffString > elem.lineSpacing) {
                                buff.append(' ');
                                charBounds.add(new Rectangle2D.Double(endEdge, elem.startPoint.getY(), xDiffString, 0));
                            }
                        }
                    }
                }
                buff.append(elem.text);
                charBounds.addAll(elem.getCharBoundingRects());
                try {
                    endEdge = ((Rectangle2D) elem.charBoundingRects.get(elem.charBoundingRects.size() - 1)).getX() +
                            ((Rectangle2D) elem.charBoundingRects.get(elem.charBoundingRects.size() - 1)).getWidth();
                } catch (ArrayIndexOutOfBoundsException e) {
                    endEdge = -1;
                }
                prevFontSize = elem.getFontSize();
                continue;
            }

            // After a group, endEdge is -1 and the font size 0, so no space goes before the next
            // single element.
            endEdge = -1;
            prevFontSize = 0;
            stringsForY = (ArrayList) obj;
            for (int i = 0; i < stringsForY.size(); i++) {
                elem = (PdfPageTextElement) stringsForY.get(i);
                buff.append(elem.text);
                charBounds.addAll(elem.getCharBoundingRects());
            }
        }

        text = buff.toString();
        if (!charBounds.isEmpty()) {
            startX = ((Rectangle2D) charBounds.get(0)).getX();
        }
    }

    /**
     * Files elem under its start x. The first element at an x is stored directly, the second turns
     * the entry into an ArrayList holding both in arrival order, and later ones are appended;
     * elements group only when their Double keys are equal.
     */
    void addElement(PdfPageTextElement elem) {
        double x;
        Object obj;
        ArrayList strings;
        x = elem.startPoint.getX();
        if ((obj = elementsByX.get(new Double(x))) == null) {
            /* no element has this same start coordinate, as yet */
            elementsByX.put(new Double(x), elem);
        } else {
            if (obj instanceof PdfPageTextElement) {
                /* the start coordinate is being used already */
                strings = new ArrayList();
                strings.add(obj);
                strings.add(elem);
                elementsByX.put(new Double(x), strings);
            } else {
                strings = (ArrayList) obj;
                strings.add(elem);
            }
        }
        // Keeps lineHeight at the tallest bounding rectangle seen.
        if (lineHeight < elem.getBoundingRect().getHeight()) {
            lineHeight = elem.getBoundingRect().getHeight();
        }
    }

    /**
     * Copies the rectangles at indexes begin to end - 1 of the charBounds field and returns their
     * common bounds along with the copies. end is clamped to the list size, so begin 2 and end 50
     * on 10 rectangles use indexes 2 to 9.
     */
    protected PdfBoundingRect getBoundingRectForMatchString (int begin, int end){
        PdfBoundingRect boundingRect;
        ArrayList charBounds = new ArrayList();
        GeneralPath path = new GeneralPath();
        Rectangle2D shape = null;

        if (end > this.charBounds.size()) {
            end = this.charBounds.size();
        }
        for (int i=begin; i<end; i++) {
            // Clones, so the returned rectangles can be changed without touching charBounds.
            shape = (Rectangle2D)((Rectangle2D) this.charBounds.get(i)).clone();
            charBounds.add(shape);
            path.append(shape, true);
        }
        // An empty range leaves no current point, so there is no subpath to close.
        if (null != path.getCurrentPoint()) {
            path.closePath();
        }
        boundingRect = new PdfBoundingRect(pageNumber, path.getBounds2D(), charBounds, lineWidth);
        return boundingRect;

    }

    PdfCharUtil(int pageNo, double paraWidth) {
        pageNumber = pageNo;
        lineWidth = paraWidth;
        elementsByX = new TreeMap();
        text = "";
        charBounds = new ArrayList();
    }

    /**
     * nextInt(5) + 1 is 1 to 5, mapped to a, e, i, o, u. The vowel takes the case of origChar, and
     * if it equals origChar another is drawn, so the result always differs from origChar.
     */
    private static char pickRandomVowel(char origChar) {
        char vowel = 'a';  /* default */
        int whichVowel = (random.nextInt(5)) + 1;
        switch (whichVowel) {
            case 1:
                vowel = 'a';
                break;
            case 2:
                vowel = 'e';
                break;
            case 3:
                vowel = 'i';
                break;
            case 4:
                vowel = 'o';
                break;
            case 5:
                vowel = 'u';
                break;
        }
        if (Character.isUpperCase(origChar)) {
            vowel = Character.toUpperCase(vowel);
        }

        /* if both are same, recursively fetch another */
        if (origChar == vowel) {
            vowel = pickRandomVowel(origChar);
        }
        return vowel;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        if (text != null) {
            return text;
        } else {
            return super.toString();
        }
    }

    /**
     * Builds a layout string from elementsByX in ascending x, padding with ceil(gap / lineSpacing)
     * spaces instead of collectText's single space, and adding no rectangles. The first element is
     * indented by ceil(startEdge / lineSpacing) spaces when it starts beyond lineSpacing, and a
     * later one gets ceil(gap / lineSpacing) spaces when the gap exceeds lineSpacing. Example:
     * with lineSpacing 10, a first start of 25 gives 3 spaces, and a previous end of 100 with a
     * next start of 131 gives 4. Unlike collectText, endEdge carries across groups.
     */
    String buildText() {
        Iterator valueIterator = elementsByX.values().iterator();
        StringBuffer buff = new StringBuffer();
        ArrayList stringsForY;
        Object obj;
        PdfPageTextElement elem;
        double startEdge = -1;
        double endEdge = -1;
        Point2D.Double start = null;
        Point2D.Double end = null;

        for (; valueIterator.hasNext();) {
            obj = valueIterator.next();
            if (obj instanceof PdfPageTextElement) {
                elem = (PdfPageTextElement) obj;
                try {
                    startEdge = ((Rectangle2D) elem.charBoundingRects.get(0)).getX();
                } catch (Exception e) {
                    startEdge = -1;
                }
                // endEdge is -1 when no earlier element has ended with a rectangle, which also
                // holds right after an element without rectangles.
                if (-1 == endEdge) {
                    /* handle the first element case */
                    if (startEdge > elem.lineSpacing) {
                        int numSpaces = (int) Math.ceil(startEdge / elem.lineSpacing);
                        // Ceil of a huge quotient, as from a tiny or zero lineSpacing, casts to
                        // Integer.MAX_VALUE.
                        if (numSpaces == Integer.MAX_VALUE) {
                            /* lineSpacing too small; fall back to the space width */
                            numSpaces = (int) Math.ceil(startEdge / TextRenderer.spaceCharWidth((int) elem.getScaledFontSize()));
                        }
                        for (int i = 0; i < numSpaces; i++) {
                            buff.append(' ');
                        }
                    }
                } else {
                    /* not the first element... */
                    if (startEdge != -1)
                    {
                        start = new Point2D.Double(endEdge, 0);
                        end = new Point2D.Double(startEdge, 0);
                        double xDiffString = end.distance(start);
                        /* insert whitespace if the gap is too big */
                        if (xDiffString > elem.lineSpacing && startEdge > endEdge) {
                            int numSpaces = (int) Math.ceil(xDiffString / elem.lineSpacing);
                            if (numSpaces == Integer.MAX_VALUE) {
                                /* lineSpacing too small; fall back to the space width */
                                numSpaces = (int) Math.ceil(startEdge / TextRenderer.spaceCharWidth((int) elem.getScaledFontSize()));
                            }
                            for (int i = 0; i < numSpaces; i++) {
                                buff.append(' ');
                            }
                        }
                    }
                }

                // When character spacing exceeds lineSpacing, each character is followed by a
                // space, so "AB" becomes "A B ".
                if (elem.getTextState().getCharSpace() > elem.lineSpacing) {
                    for (int i = 0; i < elem.text.length(); i++) {
                        buff.append(elem.text.charAt(i));
                        buff.append(' ');
                    }
                } else {
                    buff.append(elem.text);
                }
                
                try {
                    endEdge = ((Rectangle2D) elem.charBoundingRects.get(elem.charBoundingRects.size() - 1)).getX() +
                        ((Rectangle2D) elem.charBoundingRects.get(elem.charBoundingRects.size() - 1)).getWidth();
                } catch (Exception e) {
                    endEdge = -1;
                }
                continue;
            }

            // Each element of a shared-x group is spaced against the previous element's end in the
            // same way.
            stringsForY = (ArrayList) obj;
            for (int i = 0; i < stringsForY.size(); i++) {
                elem = (PdfPageTextElement) stringsForY.get(i);
                try {
                    startEdge = ((Rectangle2D) elem.charBoundingRects.get(0)).getX();
                } catch (ArrayIndexOutOfBoundsException e) {
                    startEdge = -1;
                }
                if (-1 == endEdge) {
                    /* handle the first element case */
                    if (startEdge > elem.lineSpacing) {
                        int numSpaces = (int) Math.ceil(startEdge / elem.lineSpacing);
                        if (numSpaces == Integer.MAX_VALUE) {
                            /* lineSpacing too small; fall back to the space width */
                            numSpaces = (int) Math.ceil(startEdge / TextRenderer.spaceCharWidth((int) elem.getScaledFontSize()));
                        }
                        for (int j = 0; j < numSpaces; j++) {
                            buff.append(' ');
                        }
                    }
                } else {
                    /* not the first element... */
                    if (startEdge != -1)
                    {
                        start = new Point2D.Double(endEdge, 0);
                        end = new Point2D.Double(startEdge, 0);
                        // distance is the absolute x difference, and this branch does not require
                        // startEdge to lie right of endEdge.
                        double xDiffString = end.distance(start);
                        /* insert whitespace if the gap is too big */
                        if (xDiffString > elem.lineSpacing) {
                            int numSpaces = (int) Math.ceil(xDiffString / elem.lineSpacing);
                            if (numSpaces == Integer.MAX_VALUE) {
                                /* lineSpacing too small; fall back to the space width */
                                numSpaces = (int) Math.ceil(startEdge / TextRenderer.spaceCharWidth((int) elem.getScaledFontSize()));
                            }
                            for (int j = 0; j < numSpaces; j++) {
                                buff.append(' ');
                            }
                        }
                    }
                }
                if (elem.getTextState().getCharSpace() > elem.lineSpacing) {
                    for (int j = 0; j < elem.text.length(); j++) {
                        buff.append(elem.text.charAt(j));
                        buff.append(' ');
                    }
                } else {
                    buff.append(elem.text);
                }
                try {
                    endEdge = ((Rectangle2D) elem.charBoundingRects.get(elem.charBoundingRects.size() - 1)).getX() +
                        ((Rectangle2D) elem.charBoundingRects.get(elem.charBoundingRects.size() - 1)).getWidth();
                } catch (ArrayIndexOutOfBoundsException e) {
                    endEdge = -1;
                }
            }
        }

        // In trial mode the result is scrambled by replaceWordChars before it is returned.
        if (PDFOne.isTrialMode()) {
            replaceWordChars(buff);
        }

        return buff.toString();
    }
}
