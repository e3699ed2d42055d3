/*
 * Walks one page's content stream and turns each text-showing operation into a positioned text
 * element with per-character bounding rectangles, while path, clipping and image callbacks do
 * nothing. startProcessing creates a small scratch image whose Graphics2D mirrors the current
 * transform and measures fonts, then the ContentStreamProcessor calls back into showText,
 * drawFormXObject and the rest. showText swaps in the text-rendering matrix and sends the string
 * to renderType3Text or renderText, which work out each glyph's advance from the font widths and
 * TJ adjustments and pass the finished element to addToLine. addToLine groups elements in a
 * TreeMap keyed by their rounded vertical scale value, and endOfPage joins those lines in key
 * order into text and lowerCaseText with per-line offsets and lengths. dispose frees the scratch
 * images once processing is over.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Most state used here, such as matrix, FTRmMatrix, fontSize, pdfViewerFont, TJWidthArray,
 * textWidth and the text-state values, is not declared in this class and comes from ObjectContext
 * or its supertypes.
 */
class PageTextExtractor extends ObjectContext {

    /**
     * Built by the constructor over the page content; startProcessing runs it, and its callbacks
     * land on the methods of this class.
     */
    ContentStreamProcessor contentParser;
    /**
     * Filled by endOfPage with one entry per line in TreeMap order; each length counts the
     * separator appended after the line, if there is one.
     */
    int[] lineLengths;
    /**
     * Start index of each line within text, in the same order as lineLengths.
     */
    int[] lineOffsets;
    /**
     * Whole-page text that endOfPage rebuilds from scratch on every call.
     */
    StringBuffer text;
    /**
     * Built line by line next to text from each line's toLowerCase form.
     */
    StringBuffer lowerCaseText;
    /**
     * Keys of lines in ascending order; endOfPage appends to it on each call.
     */
    ArrayList lineKeys;
    /**
     * Width in pixels of ' ' in an 8-point font, measured once by the static block; renderText
     * falls back to it when a CID font gives no usable space width.
     */
    static int spaceWidth;
    /**
     * Maps a Double (the rounded scale value of the elements) to the PageTextBuilder for that
     * line; the TreeMap's ascending key order becomes the line order in endOfPage.
     */
    TreeMap lines;
    /**
     * Its transform is kept in step with matrix so that glyph boxes can be mapped to device space;
     * it also supplies font metrics.
     */
    private Graphics2D graphics;
    /**
     * Exists only to give graphics a surface; created in startProcessing and released in dispose.
     */
    private BufferedImage workImage;

    /**
     * Created lazily in renderText, and only when useOffscreenMetrics is true.
     */
    private BufferedImage offscreenImage;
    /**
     * Measures fonts apart from graphics, whose transform keeps changing during text processing.
     */
    private Graphics2D offscreenGraphics;
    /**
     * Fixed at class load: true when a system property, chosen by a decoded name and lowercased,
     * contains a decoded substring.
     */
    private static final boolean useOffscreenMetrics = System.getProperty(PdfPageTextCache.decodeString("")).toLowerCase().indexOf(PdfViewerPageDisplaySettings.decodeText("")) != -1;

    static {
        // One measurement at size 8, shared by every instance through spaceWidth.
        Font font = new Font(PdfPageTextCache.decodeString(""), Font.PLAIN, 8);
        BufferedImage im = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = im.createGraphics();
        g2.setFont(font);
        spaceWidth = g2.getFontMetrics().charWidth(' ');
        g2.dispose();
    }

    /**
     * initializeState must run first and graphics must exist before parsing, because the showText
     * callbacks read and set graphics' transform straight away.
     */
    public void startProcessing() {
        initializeState();
        workImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        graphics = (Graphics2D) workImage.createGraphics();
        contentParser.processContentStream();
    }

    /**
     * Disposes the created buffered image when dispose is called
     *
     */
    public void dispose() {
        // Assumes startProcessing has already run, since graphics and workImage are created only
        // there; the offscreen pair is null-checked because it may never have been created.
        graphics.dispose();
        workImage.flush();
        graphics = null;
        workImage = null;
        if (offscreenGraphics != null) {
            offscreenGraphics.dispose();
            offscreenGraphics = null;
        }
        if (offscreenImage != null) {
            offscreenImage.flush();
            offscreenImage = null;
        }
    }

    /**
     * Like the other path, painting and clipping callbacks in this class, this has an empty body,
     * so geometry operators leave nothing in the extracted text.
     */
    public void fillPath() {
    }

    public void curveTo_v(float x2, float y2, float x3, float y3) {
    }

    public void curveTo_y(float x1, float y1, float x3, float y3) {
    }

    public void strokePath(String pathOp) {
    }

    public void closeFillStrokePathUsingEvenOddRule() {
    }

    public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3) {
    }

    public void fillStrokePathUsingNonZeroWindingRule() {
    }

    public void moveTo(float x, float y) {
    }

    /**
     * Records the device-space box of one glyph and appends its encoded text to buff. renderText
     * passes the glyph's advance minus the TJ adjustment as charSpacing, the TJ adjustment as
     * wordSpace and the device width of a space as width, so a TJ gap wider than a space adds a '
     * ' to the text.
     */
    protected void drawBaseLineUsingFontProcessorFont(String armStr, float charSpacing, PdfBrush brush, StringBuffer buff, ArrayList charBoundingRectsWithCharSpaceList, double ascent, double descent, double height, double paintHeight, float wordSpace, double width) throws PdfException, IOException {

        AffineTransform textTransform = null;

        // Rotated text works on a flipped matrix; the clone is kept so the last step can restore
        // the exact matrix.
        if (this.isRotatedText) {
            textTransform = (AffineTransform) matrix.clone();
            matrix.scale(-1, -1);//double the flip
            graphics.setTransform(matrix);
        }
        if (dashPattern != null)
            setDashPattern(dashPattern, dashPhase);

        armStr = pdfViewerFont.getEncodedTextForNonEmbFont(armStr);

        // The encoded form is what goes into the text, so one source character can add several
        // characters.
        buff.append(armStr);
        double charBoundWidth = charSpacing;

        // Box starts on the baseline, raised by textRise, with its top at the ascent. For example
        // charSpacing 6, ascent 8, height 10 and textRise 0 give (0,-8,6,10); a transform that
        // translates by (100,700) maps it to (100,692,6,10).
        AffineTransform at = graphics.getTransform();
        Rectangle2D.Double d;
        if (this.isRotatedText) {
            double shearX = at.getScaleX();
            double shearY = at.getScaleY();
            // When the flipped transform has both scales negative the box grows to the right;
            // otherwise it is placed to the left of the origin.
            if (shearX < 0 && shearY < 0) {
                textWidth = Math.abs(textWidth);
                d = new Rectangle2D.Double(0, 0 - textRise - ascent, charBoundWidth, height);
            } else {
                textWidth = Math.abs(textWidth);
                d = new Rectangle2D.Double(0 - charBoundWidth, 0 - textRise - ascent, charBoundWidth, height);
            }
        } else {
            d = new Rectangle2D.Double(0, 0 - textRise - ascent, charBoundWidth, height);
        }
        Rectangle2D r2d = at.createTransformedShape(d).getBounds2D();
        charBoundingRectsWithCharSpaceList.add(r2d);

        // Adds zero-width boxes at the right edge of the first box so that buff and the rectangle
        // list keep one entry per appended character.
        if (armStr.length() > 1) {
            Rectangle2D.Double rr2d = new Rectangle2D.Double(r2d.getX() + r2d.getWidth(), r2d.getY(), 0, 0);
            for (int i = 0; i < armStr.length() - 1; i++) {
                charBoundingRectsWithCharSpaceList.add(rr2d);
            }
        }

        // The transformed bounds width is never negative, so a TJ adjustment of either sign can
        // count as a gap. For example an adjustment of 3 units under an identity transform with a
        // space width of 2.5 appends ' ' plus a 3-wide box after the glyph.
        if (wordSpace != 0) {
            Rectangle2D rect = new Rectangle2D.Double(0, 0, wordSpace, 0);
            rect = at.createTransformedShape(rect).getBounds2D();
            wordSpace = (float) rect.getWidth();
            if (wordSpace > width) {
                buff.append(' ');
                charBoundingRectsWithCharSpaceList.add(new Rectangle2D.Double(r2d.getX() + r2d.getWidth(), r2d.getY(), wordSpace, 0));
            }
        }

        // Puts back the matrix saved before the flip so that the next glyph starts from the
        // unflipped state.
        if (this.isRotatedText) { // reset rotation
            matrix = (AffineTransform) textTransform.clone();
            graphics.setTransform(matrix);
        }
    }

    public void rectangleTo(double x, double y, double rectWidth, double rectHeight) {
    }

    public void closeFillStrokePathUsingNonZeroWindingRule() {
    }

    /**
     * Same job as drawBaseLineUsingFontProcessorFont for fonts drawn through a Java Font, plus
     * remapping characters for fonts whose Java family name starts with a decoded prefix.
     */
    protected void drawBaseLine(String armStr, float charSpacing, PdfBrush brush, StringBuffer buff, ArrayList charBoundingRectsWithCharSpaceList, double ascent, double descent, double height, float wordSpace, double width) throws PdfException {
        AffineTransform textTransform = null;

        if (this.isRotatedText) {
            textTransform = (AffineTransform) matrix.clone();
            matrix.scale(-1, -1);//double the flip
            graphics.setTransform(matrix);
        }
        if (dashPattern != null)
            setDashPattern(dashPattern, dashPhase);

        String orgStr = "";
        String encodedStr = pdfViewerFont.getEncodedTextForNonEmbFont(armStr);
        armStr = new String(encodedStr);
        // For those fonts each character above 255 becomes 151, and then every character is ORed
        // with 0xf000, so 'A' (0x41) becomes 0xF041.
        if (pdfViewerFont.javaFontFamilyName.startsWith(PdfViewerPageDisplaySettings.decodeText(""))) {
            StringBuffer strBuff = new StringBuffer();
            for (int i = 0; i < armStr.length(); i++) {
                char c = armStr.charAt(i);
                if (c > 255) c = 151;

                char cc = (char) (c | 0xf000);
                strBuff.append(cc);
            }
            armStr = strBuff.toString();
        }

        buff.append(armStr);
        double charBoundWidth = charSpacing;

        AffineTransform at = graphics.getTransform();
        Rectangle2D.Double d;
        if (this.isRotatedText) {
            double shearX = at.getScaleX();
            double shearY = at.getScaleY();
            // In this variant both scales negative or both positive keep the box to the right of
            // the origin; mixed signs put it on the left.
            if ((shearX < 0 && shearY < 0) || (shearX > 0.0 && shearY > 0.0)) {
                textWidth = Math.abs(textWidth);
                d = new Rectangle2D.Double(0, 0 - textRise - ascent, charBoundWidth, height);
            } else {
                textWidth = Math.abs(textWidth);
                d = new Rectangle2D.Double(0 - charBoundWidth, 0 - textRise - ascent, charBoundWidth, height);
            }
        } else {
            d = new Rectangle2D.Double(0, 0 - textRise - ascent, charBoundWidth, height);
        }
        Rectangle2D r2d = at.createTransformedShape(d).getBounds2D();
        charBoundingRectsWithCharSpaceList.add(r2d);

        // Counts padding boxes from encodedStr; the remapping keeps the length unchanged, so the
        // count still matches what was appended to buff.
        if (encodedStr.length() > 1) {
            Rectangle2D.Double rr2d = new Rectangle2D.Double(r2d.getX() + r2d.getWidth(), r2d.getY(), 0, 0);
            for (int i = 0; i < encodedStr.length() - 1; i++) {
                charBoundingRectsWithCharSpaceList.add(rr2d);
            }
        }

        if (wordSpace != 0) {
            Rectangle2D rect = new Rectangle2D.Double(0, 0, wordSpace, 0);
            rect = at.createTransformedShape(rect).getBounds2D();
            wordSpace = (float) rect.getWidth();
            if (wordSpace > width) {
                buff.append(' ');
                charBoundingRectsWithCharSpaceList.add(new Rectangle2D.Double(r2d.getX() + r2d.getWidth(), r2d.getY(), wordSpace, 0));
            }
        }

        if (this.isRotatedText) { // reset rotation
            matrix = (AffineTransform) textTransform.clone();
            graphics.setTransform(matrix);
        }
    }

    /**
     * Type 3 glyphs are measured in glyph space: the font matrix, the font size and the leading TJ
     * shift are applied to the CTM inside a saved graphics state, per-character boxes are built
     * relative to the transform at captured before the loop, and everything is mapped to device
     * space at the end.
     */
    protected void renderType3Text(String armStr, String ch_ch, boolean includeWordSpacing) throws PdfException, IOException {
        // Empty input returns before any state is saved, so nothing has to be restored.
        if (armStr.equals(""))
            return;

        Type3PdfFont type3PdfFont;
        float charWidth = 0;
        float wordSpacingH = 0;
        float charSpacingH = 0;
        double scale = 1.0;
        int firstCharCodeOfEncoding = pdfViewerFont.firstCharCode;
        type3PdfFont = (Type3PdfFont) pdfViewerFont;
        double[] fontMatrix = type3PdfFont.getTransform();
        if (includeWordSpacing) {
            wordSpacingH = wordSpace;
            charSpacingH = TcCharSpace;
        }

        textWidth = 0;

        double ascent = 0;
        double descent = 0;
        // When the font reports no ascent and no descent, the loop below takes both from the first
        // glyph that has a bounding box.
        ascent = Math.abs(type3PdfFont.ascent);
        descent = Math.abs(type3PdfFont.descent);
        double height = ascent + descent;
        // Pairs with restoreVariablesAfterType3Operations and restoreGraphicsState below; the CTM
        // changes made here must not leak into later operators.
        storeVariablesBeforeType3Operations();

        //save the graphics state
        saveGraphicsState();
        // Before applying type3 fonts transformation. do the flip correction
        if (isRotatedText)
            updateCM(-1, 0, 0, -1, 0, 0);
        // The font matrix is applied before the size matrix, so glyph-space widths scale first by
        // the font matrix and then by fontSize.
        updateCM((float) fontMatrix[0], (float) fontMatrix[1], (float) fontMatrix[2], (float) fontMatrix[3], (float) fontMatrix[4], (float) fontMatrix[5]);

        double[] sizeMatrix = new double[]{
        fontSize, 0,
        0, fontSize,
        0, 0 // third row is a vector that is always (0 0 1)
        };

        // Glyph procedures may need the font's own resources; the pop after the loop checks the
        // same condition so that pushes and pops pair up.
        if (type3PdfFont.getResources() != null) {
            pushToMiscResourceStack(type3PdfFont.getResources());
        }

        updateCM((float) sizeMatrix[0], (float) sizeMatrix[1], (float) sizeMatrix[2], (float) sizeMatrix[3], (float) sizeMatrix[4], (float) sizeMatrix[5]);
        // The first TJ entry is the adjustment before the first glyph. With 500 and 1000 units per
        // em, moveTZD is -0.5 in the already-scaled space, or +0.5 when the text is rotated.
        float nextCharWidth = TJWidthArray[0];

        float moveTZD = 0;
        if (isRotatedText)
            moveTZD = ((-nextCharWidth / type3PdfFont.getUnitsPerEm() * -1));
        else
            moveTZD = ((-nextCharWidth / type3PdfFont.getUnitsPerEm() * 1));
        if (pdfViewerFont.writingMode == 5) // 5 is vertical writing. 1 is horizontal.
        {
            float tz[] = new float[]{
            1, 0,
            0, 1,
            0, moveTZD
            };
            updateCM((float) tz[0], (float) tz[1], (float) tz[2], (float) tz[3], (float) tz[4], (float) tz[5]);
        } else {
            float tz[] = new float[]{
            1, 0,
            0, 1,
            moveTZD, 0
            };
            updateCM((float) tz[0], (float) tz[1], (float) tz[2], (float) tz[3], (float) tz[4], (float) tz[5]);
        }
        // at is taken after the leading shift and before any per-glyph advance, so all boxes in
        // the loop are offsets from this origin.
        graphics.setTransform(matrix);
        int i = 0;
        AffineTransform at = graphics.getTransform();

        // The sign of this angle decides whether boxes hang from the descent (positive) or from
        // the ascent.
        double shear = Math.toDegrees(Math.atan2(at.getShearY(), at.getScaleY()));
        ArrayList charBoundingRectsWithCharSpaceList = new ArrayList();
        String mappedStr = type3PdfFont.mapToUnicode(armStr);
        for (i = 0; i < armStr.length(); i++) {
            Rectangle2D rect = null;
            char c = armStr.charAt(i);
            setCurrentType3CharCode(c);
            float[] r;
            if (ascent == 0 && descent == 0 && (r = type3PdfFont.getGlyphBBox(c)) != null) {
                ascent = Math.abs(r[3]);
                descent = Math.abs(r[1]);
                height = ascent + descent;
            }

            int charIndex;
            float charWidthDec;
            charWidth = 0;
            // Per-character TJ adjustments exist only when the TJ array is longer than the string;
            // entry i+1 belongs to character i.
            if (includeWordSpacing && (armStr.length() < TJWidthArray.length))
            {
                charWidth = TJWidthArray[i + 1];
            }
            // Codes below firstCharCode use the mirrored distance, so with firstCharCode 32 code
            // 65 maps to 33 and code 20 maps to 12.
            if (c >= firstCharCodeOfEncoding)
                charIndex = c - firstCharCodeOfEncoding;
            else
                charIndex = firstCharCodeOfEncoding - c;
            if (pdfViewerFont.widths == null || charIndex >= pdfViewerFont.widths.length) {
                charWidthDec = pdfViewerFont.missingWidth;
            } else
                charWidthDec = pdfViewerFont.widths[charIndex];

            float translatex = 0;
            if (isRotatedText) {
                // Advance in glyph units: the width minus the TJ adjustment over units per em
                // (negated when rotated), plus char spacing converted to glyph units. Width 500,
                // no adjustment, charSpacingH 1 and 1000 units per em give 501 before horizontal
                // scaling.
                translatex = ((charWidthDec - charWidth / type3PdfFont.getUnitsPerEm()) * -1) + charSpacingH * 1000 / type3PdfFont.getUnitsPerEm();
            } else {
                translatex = (((charWidthDec - charWidth / type3PdfFont.getUnitsPerEm())) * 1) + charSpacingH * 1000 / type3PdfFont.getUnitsPerEm();
            }

            // Word spacing is added only for the single-byte space code 32.
            if (armStr.charAt(i) == ' ')
                translatex += wordSpacingH * 1000 / type3PdfFont.getUnitsPerEm();
            translatex = translatex * TzHorizontalScale;
            textWidth += translatex;

            float tz[] = new float[]{
            1, 0,
            0, 1,
            translatex, 0
            };
            // Moves the CTM and graphics forward by the advance; the boxes still use textWidth
            // against the fixed at, so each one starts at textWidth minus its own advance.
            updateCM((float) tz[0], (float) tz[1], (float) tz[2], (float) tz[3], (float) tz[4], (float) tz[5]);
            AffineTransform charAt = AffineTransform.getTranslateInstance(translatex, 0.0);

            if (isRotatedText)
                rect = new Rectangle2D.Double((textWidth - translatex - translatex), 0 - descent, translatex, height);//negative of img height bcoz image is drawn negative of its drawable height.
            else {
                if (shear > 0)
                    rect = new Rectangle2D.Double((textWidth - translatex), 0 - descent, translatex, height);//negative of img height bcoz image is drawn negative of its drawable height.
                else {
                    rect = new Rectangle2D.Double((textWidth - translatex), 0 - ascent, translatex, height);//negative of img height bcoz image is drawn negative of its drawable height.
                }
            }
            charBoundingRectsWithCharSpaceList.add(rect);
            graphics.transform(charAt);

        }
        // Hands the total advance and the font matrix's first entry to the shared state before the
        // saved state is restored below.
        storeTextWidthAfterType3Text(textWidth, type3PdfFont.getTransform()[0]);

        restoreGraphicsState();
        if (type3PdfFont.getResources() != null)
            popFromMiscResourceStack();
        restoreVariablesAfterType3Operations();

        // Marks that a text position has been set, for later text operators.
        isTd_used = true;
        Rectangle2D.Double rr;
        if (isRotatedText)
            rr = new Rectangle2D.Double((0 - textWidth), 0 - descent, textWidth, height);//negative of img height bcoz image is drawn negative of its drawable height.
        else {
            if (shear > 0)
                rr = new Rectangle2D.Double(0, 0 - descent, textWidth, height);
            else
                rr = new Rectangle2D.Double(0, 0 - ascent, textWidth, height);
        }
        Rectangle2D textBounds = at.createTransformedShape(rr).getBounds2D();
        // Y of the transformed unit square, i.e. the vertical device position of the text origin;
        // it becomes the element's scale, and addToLine groups lines by it.
        double ysc = at.createTransformedShape(new Rectangle2D.Double(0, 0, 1, 1)).getBounds2D().getY();
        ArrayList newList = new ArrayList();
        // Boxes were built relative to at, so each one is mapped to device space here before the
        // list is handed to the element.
        for (i = 0; i < charBoundingRectsWithCharSpaceList.size(); i++) {
            Rectangle2D r = (Rectangle2D) charBoundingRectsWithCharSpaceList.get(i);
            r = at.createTransformedShape(r).getBounds2D();

            newList.add(r);
        }
        charBoundingRectsWithCharSpaceList.clear();
        charBoundingRectsWithCharSpaceList.addAll(newList);
        newList.clear();
        armStr = null;

        PdfGraphicsState gState = new PdfGraphicsState(at, pdfBrush.fillColor, pdfPen.strokeColor,
                pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle,
                pdfPen.joinStyle, flatness, pdfPen.dashPhase, pdfPen.dashArray);
        PdfTextFontInfo fontInfo = new PdfTextFontInfo(pdfViewerFont.fontType, ((BaseFont) pdfViewerFont).fontName, fontSize,
                ((BaseFont) pdfViewerFont).fontFamily,
                ((BaseFont) pdfViewerFont).ascent, ((BaseFont) pdfViewerFont).descent,
                pdfViewerFont.writingMode,
                ((BaseFont) pdfViewerFont).fontWeight, pdfViewerFont.fontFlags, pdfViewerFont.fontStyle);
        PdfTextState textState = new PdfTextState(TcCharSpace, wordSpace, TzHorizontalScale, textLead, textRise, textRenderMode);
        textState.setFontInfo(fontInfo);

        boolean isRotatedTextOrSheared = isRotatedText ||
        at.getShearX() != 0 ||
        at.getShearY() != 0;

        // The element takes the ToUnicode-mapped string while the boxes follow the raw character
        // codes one for one.
        PdfPageTextElement textElement = new PdfPageTextElement(pageNum, mappedStr, textBounds, charBoundingRectsWithCharSpaceList,
                textState, isRotatedTextOrSheared);
        textElement.setGraphicsState(gState);
        textElement.setScale(truncateToTwoDecimals(ysc));
        // scale stays at 1.0 in this method, so Type 3 elements always get a space width of 1.0.
        textElement.setSpaceWidth(scale);

        addToLine(textElement);

    }

    /**
     * Wraps a form's content in q ... Q so that its state changes cannot leak out; with a Matrix
     * array the stream is written as "q q <matrix><suffix>  <content> Q Q " and without one as "q
     * <content> Q ".
     */
    protected byte[] getFormXObjectBytesForRendering(ByteBuffer buff, PdfObject matrixObj, PdfObject BBoxObj) {
        // to be streamed along with the Form xObject with the q and Q operators
        byte[] b = null;
        if (matrixObj != null && matrixObj instanceof PdfArray) {
            PdfArray arr = ((PdfArray) matrixObj);
            List l = arr.getList();

            // Needs at least six entries. The last two are replaced in the caller's list by
            // PdfFloat copies of their own values, which changes the form dictionary's array in
            // place.
            float e1 = ((PdfNumber) l.get(4)).getFloat();
            float e2 = ((PdfNumber) l.get(5)).getFloat();
            l.set(4, new PdfFloat(e1));
            l.set(5, new PdfFloat(e2));


            StringBuffer matBuff = new StringBuffer();
            if (l.size() > 0) {
                Iterator it = l.iterator();
                for (; it.hasNext(); ) {
                    matBuff.append(it.next());
                }
                // A decoded suffix follows the matrix numbers.
                matBuff.append(PdfPageTextCache.decodeString(""));
            }

            String matStr = matBuff.toString().trim();
            b = matStr.getBytes();
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        {

            // Reads limit() bytes starting at the buffer's current position, so that position has
            // to be at zero.
            byte[] bStream = new byte[buff.limit()];
            buff.get(bStream, 0, buff.limit());
            bos.write('q');
            bos.write(' ');
            if (b != null) {
                bos.write('q');
                bos.write(' ');
                bos.write(b, 0, b.length);
                bos.write(' ');
                bos.write(' ');
                bos.write(bStream, 0, bStream.length);
                bos.write(' ');
                bos.write('Q');
                bos.write(' ');
            } else {
                bos.write(bStream, 0, bStream.length);
                bos.write(' ');
            }

            bos.write('Q');
            bos.write(' ');

        }
        return bos.toByteArray();
    }

    public void sendRenderError(Throwable e) {
        // Errors go to the handler together with the caller's spareObject; with no handler they
        // are dropped.
        if (errorHandler != null)
            errorHandler.onRenderError(spareObject, e);
    }

    /**
     * Runs after parsing. Each PageTextBuilder builds its text, and the lines are joined in
     * ascending key order; any line that does not already end with a decoded terminator gets a
     * separator appended, counted as one extra character in its length, so a 5-character line of
     * that kind is recorded with length 6.
     */
    public void endOfPage() {
        text = new StringBuffer();
        lowerCaseText = new StringBuffer();
        lineOffsets = new int[lines.size()];
        lineLengths = new int[lines.size()];
        if (!lines.isEmpty()) {
            Iterator it = lines.values().iterator();
            int lineIndex = 0;
            int lineLength = 0;
            while (it.hasNext()) {
                PageTextBuilder line = (PageTextBuilder) it.next();
                line.buildText();
                String lineText = line.text;
                lineLength = lineText.length();
                // The offset is taken before the line is appended, so it is the line's start index
                // in text.
                lineOffsets[lineIndex] = text.length();
                if (lineText.endsWith(PdfViewerPageDisplaySettings.decodeText(""))) {
                    text.append(lineText);
                    lowerCaseText.append(lineText.toLowerCase());
                } else {
                    text.append(lineText + PdfPageTextCache.decodeString(""));
                    lowerCaseText.append(lineText.toLowerCase() + PdfViewerPageDisplaySettings.decodeText(""));
                    lineLength++;
                }
                lineLengths[lineIndex++] = lineLength;
            }
        }
        // Keys are appended after the text is built, in the same ascending order as lineOffsets.
        Iterator keys = lines.keySet().iterator();
        while (keys.hasNext()) {
            lineKeys.add(keys.next());
        }
    }

    /**
     * Starts a new line: begins from the matrix saved at the last line start (when there is one),
     * moves by textLead on y, and saves the result both as the new line start and as the
     * text-rendering matrix.
     */
    protected void processTransformation_SingleQuote() {
        AffineTransform lineShift = AffineTransform.getTranslateInstance(0, textLead);
        if (lastTd_GState != null)
            matrix = (AffineTransform) lastTd_GState.clone();
        matrix.concatenate(lineShift);
        lastTd_GState = (AffineTransform) matrix.clone();
        FTRmMatrix = (AffineTransform) matrix.clone();
    }

    // render text (TextShow operator)
    protected void renderText(String armStr, String ch_ch) throws PdfException, IOException {
        int i;
        float charWidth = 0;
        float charWidthDec = 0;
        int charIndex = 0;
        int firstCharCodeOfEncoding = pdfViewerFont.firstCharCode;
        float wordSpacingH = wordSpace;
        float charSpacingH = TcCharSpace;

        // After a cm inside a text object, the width of the previous string has not yet been
        // applied, so it is applied once here and the flag is cleared.
        if (is_cm_after_BT && !ch_ch.equals("")) {
            if (pdfViewerFont.writingMode == 5) {
                AffineTransform textToTransormed = AffineTransform.getTranslateInstance(0, textWidth);
                matrix.concatenate(textToTransormed);
                graphics.transform(textToTransormed);
            } else {
                AffineTransform textToTransormed = AffineTransform.getTranslateInstance(textWidth, 0);
                matrix.concatenate(textToTransormed);
                graphics.transform(textToTransormed);
            }
            is_cm_after_BT = false;
        }

        textWidth = 0;

        ArrayList charBoundingRectsSimple = new ArrayList();
        ArrayList charBoundingRectsWithCharSpaceList = new ArrayList();

        StringBuffer armStrSB = new StringBuffer();
        double ascent = 0;
        double descent = 0;
        double height = 0;
        Rectangle2D r2d = null;
        // Embedded fonts: metrics come in font units and are scaled by fontSize, so ascent 800 at
        // 1000 units per em and size 12 gives 9.6.
        if (pdfViewerFont.isEmbedded()) {
            FontWrapper fw = pdfViewerFont.getFontWrapper();
            float u = fw.getUnits_per_em();
            ascent = Math.abs((float)fw.getAscent() / u);
            ascent = ascent * fontSize;
            descent = Math.abs((float)fw.getDescent() / u);
            descent = descent * fontSize;

            height = ascent + descent;
        } else {
            graphics.setFont(jFont);

            // Metrics are taken at a fixed size and rescaled to jFont's size; a max ascent of 45
            // at 50.589 and size 12 gives about 10.67.
            float drawnSize = 50.589F;
            float s = jFont.getSize2D();
            Font font = jFont.deriveFont(drawnSize);
            FontMetrics fm = null;
            if (useOffscreenMetrics) {
                if (offscreenImage == null) {
                    offscreenImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
                    offscreenGraphics = (Graphics2D) offscreenImage.createGraphics();
                }
                fm = offscreenGraphics.getFontMetrics(font);
            } else {
                fm = graphics.getFontMetrics(font);
            }

            ascent = fm.getMaxAscent() / drawnSize * s;
            descent = fm.getMaxDescent() / drawnSize * s;
            height = ascent + descent;
        }
        float moveTZD = 0;
        // Leading TJ adjustment: -250 at size 12 gives moveTZD 3, or -3 for rotated text.
        float firstCharWidth = TJWidthArray[0];
        if (isRotatedText)
            moveTZD = ((-firstCharWidth / 1000 * -fontSize));
        else
            moveTZD = ((-firstCharWidth / 1000 * fontSize));

        if (pdfViewerFont.writingMode == 5) // 5 is vertical writing. 1 is horizontal.
        {
            AffineTransform t = AffineTransform.getTranslateInstance(0, moveTZD);
            matrix.concatenate(t);
            graphics.transform(t);
        } else {
            AffineTransform t = AffineTransform.getTranslateInstance(moveTZD, 0);
            matrix.concatenate(t);
            graphics.transform(t);
        }
        // Returns only after the leading shift, so an empty string still moves the position but
        // adds no element.
        if (armStr.equals(""))
            return;

        AffineTransform at = graphics.getTransform();

        // width of a space character, used to detect word gaps
        boolean hasNonZeroCharWidth = false;
        double charWidthDouble = 0;
        // Font type 4 takes the space width from spaceCharCode; Float.MIN_VALUE in the widths
        // table marks a missing entry, and defaultWidth is used for it. Width 250 at size 12 gives
        // 3.
        if (pdfViewerFont.fontType == 4) {
            if ((pdfViewerFont.spaceCharCode) != null) {
                int charCode = (pdfViewerFont.spaceCharCode);
                if (pdfViewerFont.widths != null && charCode >= 0 && charCode < pdfViewerFont.widths.length) {
                    charWidthDouble = pdfViewerFont.widths[charCode];
                    if (charWidthDouble != Float.MIN_VALUE) {
                        hasNonZeroCharWidth = true;
                        charWidthDouble = charWidthDouble / 1000 * fontSize;
                    } else {
                        charWidthDouble = ((CidViewerFont) pdfViewerFont).defaultWidth / 1000 * fontSize;
                        hasNonZeroCharWidth = true;
                    }
                }
            }
            // No usable table width: the 8-point measured width is used, or for embedded fonts the
            // right edge (x plus width) of a named glyph's outline.
            if (!hasNonZeroCharWidth) {
                charWidthDouble = spaceWidth;

                if (pdfViewerFont.isEmbedded()) {
                    try {
                        Shape exSpaceBox = pdfViewerFont.getFontWrapper().getShapeForGlyphName(fontSize, PdfPageTextCache.decodeString(""), false);
                        charWidthDouble = exSpaceBox.getBounds2D().getWidth() + exSpaceBox.getBounds2D().getX();
                    } catch (Exception fe) {
                        charWidthDouble = spaceWidth;
                    }
                }
            }

        } else {
            // Other fonts look up code 0x20 relative to firstCharCode. A positive width is scaled
            // to text space, for example 278 at size 12 gives 3.336; for non-embedded fonts a
            // non-positive width is kept unscaled.
            char c = 0x20;

            charIndex = ((int) c);
            if (charIndex >= firstCharCodeOfEncoding) {
                charIndex -= firstCharCodeOfEncoding;
                if (pdfViewerFont.widths == null || charIndex >= pdfViewerFont.widths.length) {
                    charWidthDouble = pdfViewerFont.missingWidth;
                } else
                    charWidthDouble = pdfViewerFont.widths[charIndex];
            } else
                charWidthDouble = pdfViewerFont.missingWidth;
            if (charWidthDouble > 0) {
                charWidthDouble = charWidthDouble / 1000 * fontSize;
            } else {
                if (pdfViewerFont.isEmbedded()) {
                    try {
                        Shape exSpaceBox = pdfViewerFont.getFontWrapper().getShapeForGlyphName(fontSize, PdfViewerPageDisplaySettings.decodeText(""), false);
                        charWidthDouble = exSpaceBox.getBounds2D().getWidth() + exSpaceBox.getBounds2D().getX();
                    } catch (Exception fe) {
                        charWidthDouble = spaceWidth;
                    }
                }
            }
        }

        // The box is mapped through at so that the gap test in drawBaseLine compares device
        // widths; this local shadows the wordSpace field, which the text state below reads through
        // this.
        Rectangle2D rect1 = new Rectangle2D.Double(0, 0, charWidthDouble, ascent);
        rect1 = at.createTransformedShape(rect1).getBounds2D();
        double wordSpace = rect1.getWidth();


        for (i = 0; i < armStr.length(); i++) {
            Rectangle2D.Double rr = null;
            float displacement = 0;
            float charWidthZ = 0;
            String str = String.valueOf(armStr.charAt(i));
            String ascii = String.valueOf(armStr.charAt(i));
            if (armStr.length() < TJWidthArray.length)
                charWidthZ = TJWidthArray[i + 1];

            // Character 65535 carries only a TJ displacement: no glyph width is added, and its box
            // is built from the current device translation with the displacement as its size.
            if (armStr.charAt(i) == 65535) {

                if (isRotatedText)
                    displacement = (0 - charWidthZ) / 1000 * -fontSize;
                else
                    displacement = (0 - charWidthZ) / 1000 * fontSize;
                // A zero horizontal scale is skipped, which leaves the displacement unscaled.
                if (TzHorizontalScale != 0)
                    displacement *= TzHorizontalScale;
                AffineTransform spaceShift = null;
                if (pdfViewerFont.writingMode == 5) {
                    spaceShift = AffineTransform.getTranslateInstance(0.0, displacement);
                    matrix.concatenate(spaceShift);
                    AffineTransform charLocation = graphics.getTransform();
                    rr = new Rectangle2D.Double(charLocation.getTranslateX(), charLocation.getTranslateY(), height, displacement);
                } else {
                    spaceShift = AffineTransform.getTranslateInstance(displacement, 0.0);
                    matrix.concatenate(spaceShift);
                    AffineTransform charLocation = graphics.getTransform();
                    rr = new Rectangle2D.Double(charLocation.getTranslateX(), charLocation.getTranslateY(), displacement, height);
                }
                charBoundingRectsSimple.add(rr);
                charBoundingRectsWithCharSpaceList.add(rr);
                graphics.transform(spaceShift);
                textWidth += displacement;
                armStrSB.append(armStr.charAt(i));

            } else {
                int code = ascii.charAt(0);
                // For font type 4 the character itself indexes the widths, and Float.MIN_VALUE or
                // an out-of-range code falls back to defaultWidth.
                if (pdfViewerFont.fontType == 4) {
                    char cc = (char) armStr.charAt(i);
                    if (pdfViewerFont.widths != null && cc >= 0 && cc < pdfViewerFont.widths.length) {
                        charWidth = pdfViewerFont.widths[cc];
                        if (charWidth == Float.MIN_VALUE)
                            charWidth = pdfViewerFont.defaultWidth;
                    } else
                        charWidth = pdfViewerFont.defaultWidth;
                } else if ((!(pdfViewerFont.fontType == 1)) || (pdfViewerFont.isEmbedded()) ||
                            (pdfViewerFont.baseFontName.equalsIgnoreCase("ZapfDingbats")) ||
                            (pdfViewerFont.baseFontName.equalsIgnoreCase("Symbol")) ||
                            (!(pdfViewerFont.firstCharCode == 32)) || (!(pdfViewerFont.widths.length == 315))) {
                    if (code < 0)
                        code = 129 - Math.abs(code) + 127;
                    if (code >= firstCharCodeOfEncoding)
                        code -= firstCharCodeOfEncoding;
                    else
                        code = firstCharCodeOfEncoding - code;
                    if (pdfViewerFont.widths == null || code >= pdfViewerFont.widths.length) {
                        charWidth = pdfViewerFont.missingWidth;
                    } else
                        charWidth = pdfViewerFont.widths[code];

                } else {
                    charWidth = ((NonEmbeddedViewerFont) pdfViewerFont).getWidthForForNonEmbChar(armStr.charAt(i));
                    if (charWidth == -1) {
                        if (code < 0)
                            code = 129 - Math.abs(code) + 127;
                        if (code >= firstCharCodeOfEncoding)
                            code -= firstCharCodeOfEncoding;
                        else
                            code = firstCharCodeOfEncoding - code;
                        if (pdfViewerFont.widths == null || code >= pdfViewerFont.widths.length) {
                            charWidth = pdfViewerFont.missingWidth;
                        } else
                            charWidth = pdfViewerFont.widths[code];
                    }
                }
                // Advance in text space: width 500, a TJ entry of -250, size 12 and Tc 0 give
                // (500+250)/1000*12 = 9.
                if (isRotatedText)
                    displacement = (charWidth - charWidthZ) / 1000 * -fontSize + charSpacingH;
                else
                    displacement = (charWidth - charWidthZ) / 1000 * fontSize + charSpacingH;
                // Word spacing is added only when the character equals a decoded comparison
                // string.
                if (str.equals(PdfPageTextCache.decodeString("")))
                    displacement += wordSpacingH;
                if (TzHorizontalScale != 0)
                    displacement *= TzHorizontalScale;
                // The TJ part of the advance, 3 in the example above, is taken off the glyph box
                // (9 - 3 = 6) and passed on as the gap that may add a space.
                float adjustDisplacement = 0;
                if (charWidthZ != 0)
                    adjustDisplacement = ((-charWidthZ / 1000) * (isRotatedText ? -fontSize : fontSize));

                // If neither jFont nor fontProcessorFont is set, no simple box or text is recorded
                // for this character, though the position still advances.
                if (jFont != null) {
                    drawBaseLine(str, displacement - adjustDisplacement, pdfBrush, armStrSB, charBoundingRectsSimple, ascent, descent, height, adjustDisplacement, wordSpace);
                } else if (fontProcessorFont != null) {
                    drawBaseLineUsingFontProcessorFont(str, displacement - adjustDisplacement, pdfBrush, armStrSB, charBoundingRectsSimple, ascent, descent, height, charWidth, adjustDisplacement, wordSpace);

                }
                AffineTransform positionAt = null;
                if (pdfViewerFont.writingMode == 5)
                    positionAt = AffineTransform.getTranslateInstance(0.0, displacement);
                else
                    positionAt = AffineTransform.getTranslateInstance(displacement, 0.0);
                // Only matrix moves here; graphics moves after the box is taken, so the box starts
                // at the glyph's origin.
                matrix.concatenate(positionAt);
                AffineTransform charLocationToBeTransl = graphics.getTransform();
                // Box height is |fontSize|, scaled by the transform's y scale when that is
                // positive.
                double h = Math.abs(fontSize);
                if (charLocationToBeTransl.getScaleY() > 0)
                    h = Math.abs(fontSize * charLocationToBeTransl.getScaleY());
                if (pdfViewerFont.writingMode == 5)
                    rr = new Rectangle2D.Double(0, 0, h, displacement);
                else
                    rr = new Rectangle2D.Double(0, 0, displacement, h);
                charBoundingRectsWithCharSpaceList.add(charLocationToBeTransl.createTransformedShape(rr).getBounds2D());
                graphics.transform(positionAt);

                textWidth += displacement;
            }

        }

        // The element's bounds are the union of the glyph boxes.
        GeneralPath gp = new GeneralPath();
        for (int z = 0; z < charBoundingRectsSimple.size(); z++) {
            Rectangle2D rr = (Rectangle2D) charBoundingRectsSimple.get(z);

            gp.append(rr, true);
        }
        if (gp.getCurrentPoint() != null)
            gp.closePath();
        r2d = gp.getBounds2D();
        // Vertical device position of the text origin, which later selects the line in addToLine.
        Rectangle2D unitBounds = at.createTransformedShape(new Rectangle2D.Double(0, 0, 1, 1)).getBounds2D();
        double ysc = unitBounds.getY();
        PdfGraphicsState gState = new PdfGraphicsState(at,
                pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit,
                pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase, pdfPen.dashArray);
        PdfTextFontInfo fontInfo = new PdfTextFontInfo(pdfViewerFont.fontType, ((BaseFont) pdfViewerFont).fontName,
                fontSize, ((BaseFont) pdfViewerFont).fontFamily,
                ((BaseFont) pdfViewerFont).ascent,
                ((BaseFont) pdfViewerFont).descent, pdfViewerFont.writingMode,
                ((BaseFont) pdfViewerFont).fontWeight, pdfViewerFont.fontFlags, pdfViewerFont.fontStyle);
        PdfTextState textState = new PdfTextState(TcCharSpace, this.wordSpace, TzHorizontalScale,
                textLead, textRise, textRenderMode);
        textState.setFontInfo(fontInfo);

        boolean isRotatedTextOrSheared = isRotatedText ||
        at.getShearX() != 0 ||
        at.getShearY() != 0;
        PdfPageTextElement textElement = new PdfPageTextElement(pageNum, armStrSB.toString(), r2d, charBoundingRectsSimple, textState, isRotatedTextOrSheared);
        // Same object as textElement: it receives the list of boxes that include char spacing
        // alongside the simple boxes.
        PdfPageTextElement textElementWithCharSpace = textElement;
        textElementWithCharSpace.setCharBoundingRectsWithCharSpaceList(charBoundingRectsWithCharSpaceList);
        textElementWithCharSpace.setGraphicsState(gState);

        textElementWithCharSpace.setScale(truncateToTwoDecimals(ysc));
        // Device width of a space from the calculation above, not the Tw value stored in the text
        // state.
        textElementWithCharSpace.setSpaceWidth(wordSpace);
        addToLine(textElementWithCharSpace);
    }

    /**
     * Truncates toward zero through the decimal string, so 3.14159 gives 3.14, -2.567 gives -2.56,
     * and 1.5 or a value with no '.' comes back unchanged.
     */
    private double truncateToTwoDecimals(double value) {
        String strVal = String.valueOf(value);
        int indexOfDecimal = strVal.indexOf('.');
        if (indexOfDecimal == -1)
            return value;
        if (indexOfDecimal + 2 < strVal.length())
            return Double.parseDouble(strVal.substring(0, indexOfDecimal + 3));

        return value;
    }

    /**
     * Runs a form XObject inline: pushes its Resources dictionary when there is one, decodes the
     * stream, wraps it in q/Q (with its Matrix), parses it with a nested processor sharing this
     * extractor's state, and then pops the resources.
     */
    public void drawFormXObject(PdfStream xObject, String xObjName, Map renderOp) throws IOException, PdfException {
        PdfDict xObjectDict = xObject.getDictionary();
        PdfObject resDict = xObjectDict.getValue(new PdfName("Resources"));
        resDict = getObject(resDict);

        boolean resourcePushed = false;

        if (resDict != null && resDict instanceof PdfDict) {
            resourcePushed = true;
            pushToMiscResourceStack(resDict); // need to be popped when the form Xobject contents are over.
        }

        decompressStream(xObject);
        // The stream is now decoded, so Filter is removed to keep its dictionary consistent with
        // the buffer.
        xObject.streamDict.map.remove(new PdfName("Filter"));
        ByteBuffer streamBuff = xObject.getBuffer();

        PdfObject matrixObj = xObjectDict.getValue(new PdfName("Matrix"));
        matrixObj = getObject(matrixObj);
        PdfObject BBoxObj = xObjectDict.getValue(new PdfName("BBox"));
        BBoxObj = getObject(BBoxObj);
        byte[] b = getFormXObjectBytesForRendering(streamBuff, matrixObj, BBoxObj);
        if (b != null)
            processContentBytes(b);

        if (resourcePushed) {
            popFromMiscResourceStack();
        }
    }

    /**
     * The nested processor calls back into this same instance, so text found in forms goes into
     * the same lines map.
     */
    private void processContentBytes(byte[] formXObjectContents) throws IOException, PdfException {
        ContentStreamProcessor csProcessor =
        new ContentStreamProcessor(this, formXObjectContents);
        csProcessor.processContentStream();
    }

    public void setGraphicsPattern(PdfDict resources, byte[] patternStream, com.brinemex.pdfone.ImageMask patternCell) throws IOException, PdfException {
    }

    public void closePath() {
    }

    /**
     * Only XObjects whose Subtype matches a decoded name, ignoring case, are followed as forms;
     * all others are skipped.
     */
    protected void createImage(PdfStream imgXObject, String xObjName, Map renderOp) throws PdfException, IOException {

        PdfDict imgXObjectDict = imgXObject.getDictionary();
        PdfName subType = (PdfName) imgXObjectDict.getMap().get(new PdfName("Subtype"));

        if (subType.getName().equalsIgnoreCase(PdfPageTextCache.decodeString("")))
            drawFormXObject(imgXObject, xObjName, renderOp);
    }

    public void clipPath() {
    }

    /**
     * An empty ch_ch first moves to the next line. The current matrix is saved, text is laid out
     * from FTRmMatrix, and the saved matrix is put back afterwards, so text advances change only
     * FTRmMatrix.
     */
    public void showText(String armStr, String ch_ch) throws PdfException, IOException {

        if (ch_ch.equals(""))
            processTransformation_SingleQuote();

        AffineTransform tempM = (AffineTransform) matrix.clone();
        matrix = (AffineTransform) FTRmMatrix.clone();
        graphics.setTransform(matrix);

        armStr = getActualtext(armStr);


        if (pdfViewerFont.fontType == 3) {
            // Spacing is left out only when ch_ch is non-empty and both Tc and Tw are zero. This
            // branch does not update FTRmMatrix; the Type 3 path records its width through
            // storeTextWidthAfterType3Text.
            renderType3Text(armStr, ch_ch, !((!(ch_ch.equals(""))) && (TcCharSpace == 0) && (wordSpace == 0)));
            matrix = (AffineTransform) tempM.clone();
            graphics.setTransform(matrix);
            return;
        }
        renderText(armStr, ch_ch);

        // Keeps the position after this string so that the next text-showing call continues from
        // it.
        FTRmMatrix = (AffineTransform) matrix.clone();
        matrix = (AffineTransform) tempM.clone();
        graphics.setTransform(matrix);

    }

    public void drawInlineImage(byte[] imageBytes) throws IOException, PdfException {
    }

    public void drawImageXObject(PdfStream imageStream, boolean isInlineImage) throws IOException, PdfException {
    }

    PageTextExtractor(int pageNum, PdfDocument document, PdfRenderErrorHandler errorHandler, Object spareObject) throws PdfException, IOException {
        super(pageNum, document);
        this.errorHandler = errorHandler;
        this.spareObject = spareObject;
        // Inline images are skipped during parsing because they add no text.
        contentParser = new ContentStreamProcessor(this, page);
        contentParser.skipInlineImages = true;
        lines = new TreeMap();
        lineKeys = new ArrayList();
    }

    public void fillPathUsingEvenOddRule() {
    }

    public void fillStrokePathUsingEvenOddRule() {
    }

    public void clipPathUsingNonZeroWindingRule() {
    }

    public void clipPathUsingEvenOddRule() {
    }

    public void lineTo(float x, float y) {
    }

    /**
     * Elements whose scale rounds to the same integer share a line, so 700.4 and 699.6 both go to
     * key 700. A new builder is seeded with the unrounded scale of its first element.
     */
    private void addToLine(PdfPageTextElement textElement) {
        // there will be so many text elements with same depth(vertical position)
        double d = textElement.getScale();
        long keyForScale = Math.round(d);
        PageTextBuilder line = (PageTextBuilder) lines.get(new Double(keyForScale));
        if (line == null) {
            line = new PageTextBuilder(pageNum, d);
            line.addElement(textElement);
            lines.put(new Double(keyForScale), line);
        } else
            line.addElement(textElement);
    }

    /**
     * Measures ' ' at the given size in a decoded font family on a throwaway image; unlike
     * spaceWidth, nothing is cached.
     */
    static int getSpaceWidth(int fontSize) {
        Font font = new Font(PdfViewerPageDisplaySettings.decodeText(""), Font.PLAIN, fontSize);
        Graphics2D g2 = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
        g2.setFont(font);
        int charWidth = g2.getFontMetrics().charWidth(' ');
        g2.dispose();
        return charWidth;
    }
}
