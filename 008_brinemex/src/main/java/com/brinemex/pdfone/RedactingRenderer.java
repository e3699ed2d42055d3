/*
 * Rewrites a page's content stream so that text glyphs lying inside redaction regions are removed
 * while the text after them keeps its position. ContentStreamParser drives the work by calling
 * back into this device; the path, clip, image and pattern callbacks do nothing, so only text
 * operands are examined. showText decodes each operand and advances a text matrix glyph by glyph.
 * For each glyph it builds a device-space outline or box and tests it against the regions, then
 * passes rebuilt operand bytes to a ContentStreamWriter. Form XObjects are parsed the same way
 * with their own writer pushed on resourceStack, and their filtered bytes are stored as new
 * streams. startProcessing must run first, because it creates the graphics whose transform and
 * font metrics every hit test uses.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

class RedactingRenderer extends RenderDevice {
    /**
     * PageBounds entries for this page, checked in list order; the first region that matches
     * decides, and an empty list means nothing is ever redacted.
     */
    private ArrayList redactRegions;
    ContentStreamParser contentParser;
    /**
     * Holds the handler of each form XObject parser while that parser runs. renderText writes to
     * the top entry, so text inside a form is rewritten in the form's output and not in the
     * page's.
     */
    Stack resourceStack;
    /**
     * Values are PageTextLayout objects laid out by endOfPage in ascending key order.
     */
    TreeMap pendingRedactions;
    /**
     * Tiny 10x10 image that exists only to supply a Graphics2D; both fields are null until
     * startProcessing and again after dispose.
     */
    private BufferedImage offscreenImage;
    private Graphics2D graphics;

    /**
     * Stores the regions and error handler and builds a parser over the base class's page; nothing
     * is parsed until startProcessing. The TreeMap and Stack start empty.
     */
    RedactingRenderer(int pageNo, ArrayList pageRedactRegions, PdfDocument pdfDoc,
                      PdfRenderErrorHandler errorHandler, Object errorHandlerData)
            throws PdfException, IOException {
        super(pageNo, pdfDoc);

        redactRegions = pageRedactRegions;
        renderErrorHandler = errorHandler;
        userData = errorHandlerData;
        contentParser = new ContentStreamParser(this, page);
        contentParser.captureOutput = true;
        pendingRedactions = new TreeMap();
        resourceStack = new Stack();
    }

    /**
     * Hit test for one glyph string. It builds an outline in text space, either the object's own
     * outline or one laid out with the current graphics font, then maps it through the graphics
     * transform and compares its device bounds with each region. textWidth is used only when the
     * outline has no area and a box must stand in for it.
     */
    protected boolean isInsideRedactRegions(PdfTextObject textObj, float textWidth) {
        Shape globalPathShape = null;
        Shape globalGlyphShape = null;
        FontRenderContext frc = graphics.getFontRenderContext();

        if (textObj.isFreeTypeFontText()) {

            globalGlyphShape = textObj.getTextOutline();
            // An outline with no area has zero-size bounds and would never overlap a region. A box
            // textWidth wide and fontAscent/1000*fontSize tall replaces it; for example, ascent
            // 700 at 12 pt gives a height of 8.4.
            if (globalGlyphShape.getBounds2D().getWidth() == 0 && globalGlyphShape.getBounds2D().getHeight() == 0) {
                globalPathShape = new GeneralPath(new Rectangle2D.Double(globalGlyphShape.getBounds2D().getX(),
                        globalGlyphShape.getBounds2D().getY(), textWidth,
                        textObj.fontAscent / 1000.0 * textObj.getFontSize()));
                globalGlyphShape = globalPathShape;
            }
        } else if (textObj.getText().length() != 0) {
            // The layout is built at the origin and then moved to textObj.point, which
            // drawBaseLine sets to (0, -textRise), so raised or lowered text is tested where it
            // sits.
            globalPathShape = createGlyphOutline(graphics, graphics.getFont(), frc, textObj);

            globalGlyphShape = ((GeneralPath) globalPathShape).createTransformedShape(
                    AffineTransform.getTranslateInstance(textObj.point.getX(), textObj.point.getY()));

            if (globalGlyphShape.getBounds2D().getWidth() == 0 && globalGlyphShape.getBounds2D().getHeight() == 0) {
                // Same fallback for laid-out text, but the box keeps the font's string-bounds
                // origin and height and takes only its width from textWidth.
                Rectangle2D bounds = graphics.getFont().getStringBounds(textObj.getText(), frc);
                Rectangle2D.Double newBounds = new Rectangle2D.Double(bounds.getX(), bounds.getY(), textWidth, bounds.getHeight());
                globalPathShape = new GeneralPath(newBounds);
                globalGlyphShape = globalPathShape;
            }
        } else {
            // A non-outline text object with an empty string is never redacted; this also keeps
            // createGlyphOutline from being handed an empty string, which TextLayout rejects.
            return false;
        }

        AffineTransform ctm = graphics.getTransform();
        Shape shape = ctm.createTransformedShape(globalGlyphShape);
        Rectangle2D glyphBounds = shape.getBounds2D();
        boolean intersects = false;

        PageBounds pageBounds = null;
        // A region matches in three ways: it equals or contains the glyph bounds, whether or not
        // it is active; it is active and overlaps the glyph at all; or it is inactive and covers
        // nearly the glyph's full height.
        for (int i = 0; i < redactRegions.size(); i++) {
            pageBounds = (PageBounds) redactRegions.get(i);
            if (pageBounds.getBounds().equals(glyphBounds) || pageBounds.getBounds().contains(glyphBounds)) {
                intersects = true;
                return intersects;
            }

            if (pageBounds.getBounds().intersects(glyphBounds) && pageBounds.isActive()) {
                intersects = true;
                return intersects;
            } else if (pageBounds.getBounds().intersects(glyphBounds) && pageBounds.isActive() == false) {

                // For inactive regions, the uncovered height must be under a quarter of the glyph
                // height. With a glyph 12 high, an overlap 10 high leaves 2, which is under 3, so
                // it matches; an overlap 8 high leaves 4, so the loop moves on.
                Rectangle2D intersection = pageBounds.getBounds().createIntersection(glyphBounds);
                if (intersection.getHeight() >= glyphBounds.getHeight() ||
                        (glyphBounds.getHeight() - intersection.getHeight() < glyphBounds.getHeight() / 4.0)) {
                    intersects = true;
                    return intersects;
                }
            }
        }

        return intersects;
    }

    /**
     * Builds an outline with TextLayout at the origin. Sizes under 20 pt are laid out at 20 pt and
     * then scaled by fontSize/20, so a 10 pt string is built at 20 pt and scaled by 0.5; larger
     * sizes use the font unchanged.
     */
    private Shape createGlyphOutline(Graphics2D g2d, Font font, FontRenderContext frc, PdfTextObject textObj) {
        double fontSize = textObj.getFontSize();
        if (fontSize < 20.0) {
            // small text is laid out at 20 points and scaled down
            Font largerFont = font.deriveFont(20.0F);
            TextLayout layout = new TextLayout(textObj.getText(), largerFont, frc);
            return layout.getOutline(AffineTransform.getScaleInstance(fontSize / 20.0, fontSize / 20.0));
        }
        TextLayout layout = new TextLayout(textObj.getText(), font, frc);
        return layout.getOutline(new AffineTransform());
    }

    /**
     * Rectangle form used by renderType3Text. The bounds are already in device space, and only
     * equality, containment or overlap with an active region count. The partial-height rule for
     * inactive regions does not apply here.
     */
    protected boolean isInsideRedactRegions(Rectangle2D textRect) {
        Rectangle2D glyphBounds = textRect;
        boolean intersects = false;

        PageBounds pageBounds = null;
        for (int i = 0; i < redactRegions.size(); i++) {
            pageBounds = (PageBounds) redactRegions.get(i);
            if (pageBounds.getBounds().equals(glyphBounds) || pageBounds.getBounds().contains(glyphBounds)) {
                intersects = true;
                return intersects;
            }

            if (pageBounds.getBounds().intersects(glyphBounds) && pageBounds.isActive()) {
                intersects = true;
                return intersects;
            }
        }

        return intersects;
    }

    /**
     * The path, clip and fill callbacks below are empty, so vector graphics pass through untouched
     * and only text operators can change the output.
     */
    public void moveTo(float x, float y) {

    }

    public void lineTo(float x, float y) {

    }

    public void rectangleTo(double x, double y, double w, double h) {

    }

    public void curveTo_y(float x1, float y1, float x3, float y3) {

    }

    public void curveTo_v(float x2, float y2, float x3, float y3) {

    }

    public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3) {

    }

    public void closePath() {

    }

    public void clipPathUsingNonZeroWindingRule() {

    }

    public void clipPathUsingEvenOddRule() {

    }

    public void strokePath(String operator) {

    }

    public void fillPath() {

    }

    public void fillPathUsingEvenOddRule() {

    }

    public void fillStrokePathUsingNonZeroWindingRule() {

    }

    public void fillStrokePathUsingEvenOddRule() {

    }

    public void closeFillStrokePathUsingNonZeroWindingRule() {

    }

    public void closeFillStrokePathUsingEvenOddRule() {

    }

    public void clipPath() {

    }

    /**
     * Processes a form XObject in this order: push its resource dictionary if it has one, parse a
     * prefix built from a dictionary array, parse the form's own bytes, parse trailing bytes, then
     * pop. When the form's writer produced bytes, the stream object is reused as a new object
     * holding them, and the caller's XObject map entry is pointed at it.
     */
    public void drawFormXObject(PdfStream formXObjectStream, String imageResName, Map xObjMap)
            throws IOException, PdfException {
        PdfDict xObjDict = formXObjectStream.getDictionary();
        PdfObject pdfResource = getObject(xObjDict.getValue(new PdfName("")));
        boolean pushedResources = false;
        if (pdfResource != null) {
            if (pdfResource instanceof PdfDict) {
                pushedResources = true;
                PdfDict dictResource = (PdfDict) pdfResource;
                // Pushed only for a dictionary value; pushedResources records this so the pop at
                // the end stays balanced.
                pushToMiscResourceStack(dictResource);
            }
        }

        // Runs before getBuffer so that the bytes read below are the ones the stream holds after
        // this step.
        decompressStream(formXObjectStream);

        ByteBuffer streamBuffer = formXObjectStream.getBuffer();
        PdfObject firstEntryObj = getObject(xObjDict.getValue(new PdfName("")));
        PdfObject secondEntryObj = getObject(xObjDict.getValue(new PdfName("")));
        // The prefix and the trailing bytes go through captureFormOutput only for their effect on
        // parser state; their filtered output is discarded.
        byte[] bytesBeforeFormXObject = getBytesToRenderBeforeFormXObject(firstEntryObj, secondEntryObj);
        if (bytesBeforeFormXObject != null) {
            captureFormOutput(bytesBeforeFormXObject);
        }

        // Copies limit() bytes starting from the buffer's current position, so the buffer is
        // expected to sit at position 0.
        byte[] streamBytes = new byte[streamBuffer.limit()];
        streamBuffer.get(streamBytes, 0, streamBuffer.limit());

        if (streamBytes != null) {
            // render XObject
            byte[] filteredBytes = captureFormOutput(streamBytes);

            // Null means the form's writer produced no output, and in that case the stream and the
            // XObject map are left as they were.
            if (filteredBytes != null) {
                PdfName removedKey = new PdfName("");
                // One dictionary entry is dropped before the buffer is replaced with the filtered
                // bytes.
                formXObjectStream.streamDict.dictMap.remove(removedKey);
                formXObjectStream.streamBuffer = ByteBuffer.wrap(filteredBytes);
                formXObjectStream.originalObjNo = 0;   // to be written out as a newly created object
                // The new number comes from the document, and the map entry is rewritten under the
                // same resource name with generation 0.
                formXObjectStream.objNumber = document.getNewObjNo(document, formXObjectStream.originalObjNo);
                xObjMap.put(
                        new PdfName(imageResName),
                        new PdfIndirectReference(formXObjectStream.objNumber, 0));
                // The list is created on first use, and each rewritten form stream is appended for
                // the document to write out.
                if (document.newStreams == null) {
                    document.newStreams = new ArrayList();
                }
                document.newStreams.add(formXObjectStream);
            }
        }
        byte[] bytesAfterFormXObject = PdfPageTextCache.decode("").getBytes();
        captureFormOutput(bytesAfterFormXObject);

        if (pushedResources) {
            popFromMiscResourceStack();
        }
    }

    /**
     * Image XObjects and inline images are ignored, so image data is never inspected or changed.
     */
    public void drawImageXObject(PdfStream imageStream, boolean isInline)
            throws IOException, PdfException {
    }

    public void drawInlineImage(byte[] inlineImageBytes) throws IOException, PdfException {

    }

    /**
     * Runs one text-showing operator. The line matrix is saved, matrix switches to FTRmMatrix (the
     * running glyph position), the operand is decoded, which also rebuilds TJWidthArray, and the
     * glyphs are measured and possibly rewritten. Afterwards the line matrix is restored.
     */
    public void showText(String text, String operator) throws PdfException, IOException {

        // For one operator value, the line is advanced first, which also resets FTRmMatrix before
        // it is copied below.
        if (operator.equals(""))
            processTransformation_SingleQuote();
        AffineTransform tempLineMatrix = (AffineTransform) matrix.clone();

        matrix = (AffineTransform) FTRmMatrix.clone();
        graphics.setTransform(matrix);
        HashMap fontResCache = null;
        // For a font with hasAdobeMapping and fontType 4, a cache is created that the decoders
        // fill per character. renderText then rebuilds kept glyphs from those mapped strings
        // instead of from the decoded characters.
        if (((FontGlyphEncoder) pdfViewerFont).hasAdobeMapping
                && pdfViewerFont.fontType == 4) {
            fontResCache = new HashMap();
            text = this.getActualtext(text, fontResCache);
        } else
            text = this.getActualtext(text, null);

        // fontType 3 uses glyph-space measuring. FTRmMatrix is not advanced on this path, so the
        // next show operation starts from the same position.
        if (pdfViewerFont.fontType == 3) {
            boolean useTJWidthArray = false;
            // Spacing and TJ adjustments are applied only when the operator matches or when
            // character or word spacing is non-zero.
            if (operator.equals("")
                    || TcCharSpace != 0 || wordSpace != 0) {
                useTJWidthArray = true;
            }
            renderType3Text(text, operator, useTJWidthArray);
            matrix = (AffineTransform) tempLineMatrix.clone();
            graphics.setTransform(matrix);
            return;
        } else
            renderText(text, operator, fontResCache);

        // Keeping the advanced matrix means a following show operation on the same line continues
        // from where this one ended.
        FTRmMatrix = (AffineTransform) matrix.clone();
        matrix = (AffineTransform) tempLineMatrix.clone();
        graphics.setTransform(matrix);
    }

    /**
     * Measures glyphs in glyph space. It saves the graphics state, applies the font matrix and
     * then a fontSize scale (after a 180-degree flip for rotated text), and steps the CTM by each
     * glyph width. For each glyph a box is mapped through the fixed textMatrix and tested; the
     * removed indexes then drive a rewrite sent to the page parser's writer.
     */
    protected void renderType3Text(String str, String operatorStr,
                                   boolean flagForPdfKWriter) throws PdfException, IOException {
        // An empty string returns before saveGraphicsState, so no restore is owed.
        if (str.equals(""))
            return;

        boolean useTJWidthArray = flagForPdfKWriter;
        int tjWidthCount = 0; // 1 to n-1
        float glyphWidth = 0;
        float xACumulative = 0;
        float wordSpace = 0;
        float charSpace = 0;
        float width[] = new float[str.length()];

        int widthIdx = -1;
        // Widths are indexed by the distance from firstChar. With firstChar 32, 'A' (65) reads
        // widths[33]; an index past the array, or a null array, falls back to mappedCode.
        int osc = (int) pdfViewerFont.firstChar;

        PdfType1Font font = (PdfType1Font) pdfViewerFont;
        double[] matrixArray = font.getFontMatrix();

        if (useTJWidthArray) {
            wordSpace = this.wordSpace;
            charSpace = TcCharSpace;
        }

        textWidth = 0;
        saveGraphicsState();

        if (isRotatedText)
            updateCM(-1.0f, 0.0f, 0.0f, -1.0f, 0, 0);
        updateCM((float) matrixArray[0], (float) matrixArray[1],
                (float) matrixArray[2], (float) matrixArray[3],
                (float) matrixArray[4], (float) matrixArray[5]);// last 2 parms are x & y translation
        double[] fontSizeMatrixParms = {fontSize, 0.0, 0.0, fontSize, 0, 0};
        updateCM((float) fontSizeMatrixParms[0],
                (float) fontSizeMatrixParms[1], (float) fontSizeMatrixParms[2],
                (float) fontSizeMatrixParms[3], (float) fontSizeMatrixParms[4],
                (float) fontSizeMatrixParms[5]);
        graphics.setTransform(matrix);
        // Snapshot taken after font scaling and before any per-glyph step. Each box is placed with
        // the running textWidth offset and mapped through this one matrix.
        AffineTransform textMatrix = graphics.getTransform();
        float maxfontBBUr = 0;
        float pointIn2D = 0;
        float totalRedactedWidth = 0;
        ArrayList widthArray = new ArrayList();
        int i = 0;
        ArrayList removeIndexes = new ArrayList();
        for (i = 0; i < str.length(); i++) {

            char c = str.charAt(i);
            float fontBBUrFloat = font.getGlyphWidth(c);
            if (fontBBUrFloat > maxfontBBUr)
                maxfontBBUr = fontBBUrFloat;

            if (useTJWidthArray && str.length() < TJWidthArray.length)
                xACumulative = TJWidthArray[i + 1]; // TJWidthArray has 1 extra
            // entry, retreive current char
            // width \w index 1 onwards

            int diffBetStrAndFontParmu = c >= osc ? c - osc : osc - c;
            // For example, glyphWidth 500 with no adjustment, no spacing and TzHorizontalScale 1
            // gives width[i] = 500, and rotated text makes the glyph term negative.
            glyphWidth = font.widths == null
                    || diffBetStrAndFontParmu >= font.widths.length ? ((FontGlyphEncoder) pdfViewerFont).mappedCode
                    : font.widths[diffBetStrAndFontParmu];

            if (isRotatedText)
                width[i] = (glyphWidth - xACumulative
                        / (pdfViewerFont.getGlyphScale())) * -1
                        + charSpace * 1000 / (pdfViewerFont.getGlyphScale());
            else
                width[i] = (glyphWidth - xACumulative
                        / (pdfViewerFont.getGlyphScale())) * 1
                        + charSpace * 1000 / (pdfViewerFont.getGlyphScale());

            if (str.charAt(i) == ' ')
                width[i] = width[i] + wordSpace * 1000 / (pdfViewerFont.getGlyphScale());

            width[i] = width[i] * TzHorizontalScale;
            textWidth = textWidth + width[i];
            float[] cmParms = {1.0f, 0.0f, 0.0f, 1.0f, width[i], 0.0f};
            updateCM(cmParms[0], cmParms[1], cmParms[2], cmParms[3],
                    cmParms[4], cmParms[5]);

            AffineTransform transfDiff = AffineTransform.getTranslateInstance(width[i], 0.0);
            Rectangle2D.Double r2d = null;
            boolean isGlyphRemove = false;
            if (isRotatedText) {
                // Each box spans from the glyph's start, textWidth minus its width, for one glyph
                // width. Its height is fontDescent, with a vertical offset based on the value
                // returned by getGlyphWidth; rotated text shifts the start back by one more width.
                r2d = new Rectangle2D.Double(textWidth - width[i] - width[i], 0 - (pdfViewerFont.fontDescent - fontBBUrFloat), width[i],
                        pdfViewerFont.fontDescent);
                isGlyphRemove = isInsideRedactRegions(textMatrix.createTransformedShape(r2d).getBounds2D());
            } else {
                float width1 = pdfViewerFont.fontDescent;
                r2d = new Rectangle2D.Double(textWidth - width[i], 0 - fontBBUrFloat, width[i],
                        width1);
                isGlyphRemove = isInsideRedactRegions(textMatrix.createTransformedShape(r2d).getBounds2D());
            }
            // A removed glyph records how much space its removal must leave open: width times
            // glyphScale, minus its adjustment, plus spacing. A kept glyph records only its own TJ
            // adjustment.
            if (isGlyphRemove) {
                removeIndexes.add(new Integer(i));
                float add = (float) (glyphWidth * (pdfViewerFont.getGlyphScale()) - xACumulative + charSpace * 1000 / (pdfViewerFont.getGlyphScale()));

                if (str.charAt(i) == ' ') {
                    add = (float) (add + wordSpace * 1000 / (pdfViewerFont.getGlyphScale()));
                }
                totalRedactedWidth = totalRedactedWidth + add;
                Float widthF = new Float(add);
                widthArray.add(widthF);
            } else {
                Float widthF = new Float(xACumulative);
                widthArray.add(widthF);
            }

            // Moves the graphics transform by the glyph width; textMatrix is a separate copy and
            // is not affected.
            graphics.transform(transfDiff);

        }
        // Restored before writing, so the font-matrix and size scaling do not leak into later
        // operators.
        restoreGraphicsState();
        ContentStreamWriter mainCSWriter = (ContentStreamWriter) contentParser.handler;
        // With no glyph removed, the operator's bytes are left exactly as parsed.
        if (removeIndexes.size() > 0) {
            // When every glyph is removed, the whole operation becomes a single negative
            // adjustment equal to the total removed width, so later text stays in place; both
            // branches emit the same form.
            if (removeIndexes.size() == str.length()) {
                if (operatorStr.equals("") || operatorStr.equals("")) {
                    String operator = "" + (-totalRedactedWidth) + PdfPageTextCache.decode("");
                    byte[] modifyText = new StringBuffer().insert(0, FdfParser.decode("")).append(operator).toString().getBytes();
                    mainCSWriter.replaceCurrentTextWithRedactedBytes(modifyText);
                } else {
                    String operator = "" + (-totalRedactedWidth) + PdfPageTextCache.decode("");
                    byte[] modifyText = new StringBuffer().insert(0, FdfParser.decode("")).append(operator).toString().getBytes();
                    mainCSWriter.replaceCurrentTextWithRedactedBytes(modifyText);
                }

            } else {
                // Partial removal rebuilds an array operand. Runs of removed glyphs add their
                // widths into cumulativeWidth, which is written as one negated number before the
                // next kept glyph. For "abc" with b removed at 600, the output holds a, then -600,
                // then c.
                StringBuffer buff = new StringBuffer();
                if (operatorStr.equals("") || operatorStr.equals("")) {
                    buff.append(FdfParser.decode(""));
                } else {
                    buff.append(PdfPageTextCache.decode(""));
                }
                char c = 0;
                String text = str;
                float cumulativeWidth = 0;
                float aCumulative = 0;

                for (int k = 0; k < text.length(); k++) {
                    aCumulative = ((Float) widthArray.get(k)).floatValue();
                    boolean shouldRemove = removeIndexes.contains(new Integer(k));
                    if (shouldRemove) {
                        cumulativeWidth = cumulativeWidth + aCumulative;
                        aCumulative = 0;
                        continue;
                    } else if (!shouldRemove && cumulativeWidth != 0) {
                        buff.append(FdfParser.decode(""));
                        buff.append(String.valueOf(-1 * cumulativeWidth));
                        buff.append(PdfPageTextCache.decode(""));
                        cumulativeWidth = 0;
                    }
                    c = text.charAt(k);
                    switch (c) {
                        case ')':
                            buff.append(FdfParser.decode(""));
                            break;
                        case '(':
                            buff.append(PdfPageTextCache.decode(""));
                            break;
                        case '\n':
                            buff.append(FdfParser.decode(""));
                            break;
                        case '\r':
                            buff.append(PdfPageTextCache.decode(""));
                            break;
                        case '\b':
                            buff.append(PdfPageTextCache.decode(""));
                            break;
                        case '\\':
                            buff.append(FdfParser.decode(""));
                            break;
                        case '\uffff':
                            break;
                        default:
                            buff.append(c);
                            break;
                    } /* End switch */

                    // A kept glyph's own adjustment follows it, with a separator unless it is the
                    // last glyph.
                    if (aCumulative != 0) {
                        buff.append(FdfParser.decode(""));
                        buff.append(String.valueOf(aCumulative));
                        if (k + 1 != text.length()) {
                            buff.append(PdfPageTextCache.decode(""));
                        }
                    }
                }
                // The string is closed if needed, and widths removed at the end of the text are
                // appended so the trailing gap is kept.
                if ((buff.toString().charAt(buff.length() - 1) != ')'
                        || buff.toString().endsWith(FdfParser.decode(""))) && aCumulative == 0) {
                    buff.append(PdfPageTextCache.decode(""));
                }

                if (cumulativeWidth != 0) {
                    buff.append(String.valueOf(-1 * cumulativeWidth));
                    cumulativeWidth = 0;
                }
                buff.append(FdfParser.decode(""));
                // An encoding failure is converted into a PdfException.
                try {
                    mainCSWriter.replaceCurrentTextWithRedactedBytes(buff.toString().getBytes(PdfPageTextCache.decode("")));
                } catch (UnsupportedEncodingException e) {
                    throw new PdfException(FdfParser.decode(""));
                }
            }
        }

        isTd_used = true;
    }

    /**
     * Measures ordinary fonts in text space. It applies any pending advance and the first TJ
     * adjustment, then for each glyph computes its width, hit-tests it and moves matrix and
     * graphics by that width. Finally it rewrites the operator through the top writer on
     * resourceStack, or the page parser's writer when the stack is empty.
     */
    protected void renderText(String str, String operatorStr, HashMap fontResCache) throws PdfException, IOException {
        int osc = pdfViewerFont.firstChar;
        float wordSpace = this.wordSpace;
        float charSpace = TcCharSpace;

        // A pending advance by the previous textWidth is applied once, vertically for writingMode
        // 5, and the flag is then cleared.
        if (is_cm_after_BT && !operatorStr.equals("")) {
            AffineTransform advance;
            if (pdfViewerFont.writingMode == 5) {
                advance = AffineTransform.getTranslateInstance(0.0, textWidth);
            } else {
                advance = AffineTransform.getTranslateInstance(textWidth, 0.0);
            }
            matrix.concatenate(advance);
            graphics.transform(advance);
            is_cm_after_BT = false;
        }

        textWidth = 0;
        // the first TJ entry holds the adjustment before the first glyph
        float firstAdjustment = TJWidthArray[0];
        // Slot 0 holds the adjustment before the first glyph; -200 at 12 pt gives a shift of
        // -(-200)/1000*12 = 2.4.
        float firstShift;
        if (isRotatedText)
            firstShift = -firstAdjustment / 1000.0f * -fontSize;
        else
            firstShift = -firstAdjustment / 1000.0f * fontSize;
        if (pdfViewerFont.writingMode == 5)
            matrix.concatenate(AffineTransform.getTranslateInstance(0.0, firstShift));
        else
            matrix.concatenate(AffineTransform.getTranslateInstance(firstShift, 0.0));

        // An empty string still receives the initial shift before returning.
        if (str.equals(""))
            return;

        ArrayList widthArray = new ArrayList();
        ArrayList removeIndexes = new ArrayList();
        boolean isGlyphRemove = false;
        float totalRedactedWidth = 0;
        // Non-embedded fonts are measured with jFont set on graphics.
        if (!pdfViewerFont.isEmbedded())
            graphics.setFont(jFont);

        for (int i = 0; i < str.length(); i++) {
            float xACumulative = 0;
            String charStr = String.valueOf(str.charAt(i));

            if (str.charAt(i) == '\uffff') {
                // placeholder for an empty string: only its TJ adjustment moves the position
                if (str.length() < TJWidthArray.length)
                    xACumulative = TJWidthArray[i + 1];
                // The placeholder only moves the position. An adjustment of 300 at 12 pt shifts by
                // -3.6, times TzHorizontalScale when that is non-zero, and no index or width entry
                // is recorded for it.
                float shift;
                if (isRotatedText)
                    shift = (0 - xACumulative) / 1000.0f * -fontSize;
                else
                    shift = (0 - xACumulative) / 1000.0f * fontSize;
                if (TzHorizontalScale != 0)
                    shift = shift * TzHorizontalScale;
                AffineTransform transfDiff;
                if (pdfViewerFont.writingMode == 5)
                    transfDiff = AffineTransform.getTranslateInstance(0.0, shift);
                else
                    transfDiff = AffineTransform.getTranslateInstance(shift, 0.0);
                matrix.concatenate(transfDiff);
                graphics.transform(transfDiff);
                textWidth = textWidth + shift;
                continue;
            }

            if (str.length() < TJWidthArray.length)
                xACumulative = TJWidthArray[i + 1];
            int charCode = charStr.charAt(0);
            float glyphWidth;
            // Glyph widths come from one of three sources: fontType 4 indexes widths directly by
            // character code and falls back to defaultWidth; one class of non-embedded simple
            // fonts tries getWidthForForNonEmbChar first; all others index by the distance from
            // firstChar and fall back to mappedCode.
            if (pdfViewerFont.fontType == 4) {
                char c = str.charAt(i);
                if (pdfViewerFont.widths == null || c < 0 || c >= pdfViewerFont.widths.length) {
                    glyphWidth = ((FontGlyphEncoder) pdfViewerFont).defaultWidth;
                } else {
                    glyphWidth = pdfViewerFont.widths[c];
                    // A width slot holding this marker value also falls back to defaultWidth.
                    if (glyphWidth == -2.1474836E9F)
                        glyphWidth = ((FontGlyphEncoder) pdfViewerFont).defaultWidth;
                }
            } else if (pdfViewerFont.fontType == 1 && !pdfViewerFont.isEmbedded()
                    && !pdfViewerFont.baseFont.equalsIgnoreCase(PdfPageTextCache.decode(""))
                    && !pdfViewerFont.baseFont.equalsIgnoreCase("") && pdfViewerFont.firstChar == 32
                    && pdfViewerFont.widths.length == 315) {
                int nonEmbWidth = ((SimpleFont) pdfViewerFont).getWidthForForNonEmbChar(str.charAt(i));
                if (nonEmbWidth != -1) {
                    glyphWidth = nonEmbWidth;
                } else {
                    if (charCode < 0)
                        charCode = 129 - Math.abs(charCode) + 127;
                    int diff = charCode >= osc ? charCode - osc : osc - charCode;
                    if (pdfViewerFont.widths != null && diff < pdfViewerFont.widths.length)
                        glyphWidth = pdfViewerFont.widths[diff];
                    else
                        glyphWidth = ((FontGlyphEncoder) pdfViewerFont).mappedCode;
                }
            } else {
                if (charCode < 0)
                    charCode = 129 - Math.abs(charCode) + 127;
                int diff = charCode >= osc ? charCode - osc : osc - charCode;
                if (pdfViewerFont.widths != null && diff < pdfViewerFont.widths.length)
                    glyphWidth = pdfViewerFont.widths[diff];
                else
                    glyphWidth = ((FontGlyphEncoder) pdfViewerFont).mappedCode;
            }

            // The width is in text space. For example, glyph 500 with adjustment 0 at 12 pt and no
            // spacing gives 6.0, and an adjustment of 100 gives 4.8; rotated text negates the
            // glyph term.
            float width;
            if (isRotatedText)
                width = (glyphWidth - xACumulative) / 1000.0f * -fontSize + charSpace;
            else
                width = (glyphWidth - xACumulative) / 1000.0f * fontSize + charSpace;
            if (charStr.equals(FdfParser.decode("")))
                width = width + wordSpace;
            if (TzHorizontalScale != 0)
                width = width * TzHorizontalScale;

            // The hit test uses jFont when it is set and otherwise the fontProcessorFont outline.
            // If neither is present, isGlyphRemove keeps the previous glyph's result.
            if (jFont != null) {
                isGlyphRemove = drawBaseLine(charStr, width);
            } else if (fontProcessorFont != null) {
                isGlyphRemove = drawBaseLineUsingFontProcessorFont(charStr, width);
            }

            // Advances along x, or along y for writingMode 5, and keeps textWidth as the running
            // total that the next operator may apply.
            AffineTransform transfDiff;
            if (pdfViewerFont.writingMode == 5)
                transfDiff = AffineTransform.getTranslateInstance(0.0, width);
            else
                transfDiff = AffineTransform.getTranslateInstance(width, 0.0);
            matrix.concatenate(transfDiff);
            graphics.transform(transfDiff);
            textWidth = textWidth + width;

            // The removed width is recorded in glyph units (glyphWidth minus adjustment plus
            // charSpace), the units of the rewritten operand.
            if (isGlyphRemove) {
                removeIndexes.add(new Integer(i));
                float add = glyphWidth - xACumulative + charSpace;
                if (str.charAt(i) == ' ')
                    add = add + wordSpace;
                totalRedactedWidth = totalRedactedWidth + add;
                widthArray.add(new Float(add));
            } else {
                widthArray.add(new Float(xACumulative));
            }
        }

        // During form parsing the stack top is the form's writer, so rewritten text goes into the
        // form's bytes.
        ContentStreamWriter csWriter;
        if (resourceStack.isEmpty())
            csWriter = (ContentStreamWriter) contentParser.handler;
        else
            csWriter = (ContentStreamWriter) resourceStack.peek();

        if (removeIndexes.size() == 0)
            return;

        // When every glyph is removed, only a negative adjustment of the total removed width is
        // written.
        if (removeIndexes.size() == str.length()) {
            if (operatorStr.equals("") || operatorStr.equals("")) {
                csWriter.replaceCurrentTextWithRedactedBytes(new StringBuffer().insert(0, PdfPageTextCache.decode(""))
                        .append(String.valueOf(-totalRedactedWidth)).append(FdfParser.decode("")).toString().getBytes());
                return;
            }
            csWriter.replaceCurrentTextWithRedactedBytes(new StringBuffer().insert(0, PdfPageTextCache.decode(""))
                    .append(String.valueOf(-totalRedactedWidth)).append(FdfParser.decode("")).toString().getBytes());
            return;
        }

        // Mapped path: each kept glyph is written as the string the decoder cached for it, and
        // empty mappings are skipped. Removed runs become one negated width, as in the literal
        // path.
        if (fontResCache != null) {
            StringBuffer buff = new StringBuffer();
            if (operatorStr.equals("") || operatorStr.equals("")) {
                buff.append(PdfPageTextCache.decode(""));
            } else {
                buff.append(FdfParser.decode(""));
            }
            float cumulativeWidth = 0;
            float aCumulative = 0;
            for (int k = 0; k < str.length(); k++) {
                aCumulative = ((Float) widthArray.get(k)).floatValue();
                if (removeIndexes.contains(new Integer(k))) {
                    cumulativeWidth = cumulativeWidth + aCumulative;
                    aCumulative = 0;
                    continue;
                }
                if (cumulativeWidth != 0) {
                    buff.append(PdfPageTextCache.decode(""));
                    buff.append(String.valueOf(-1 * cumulativeWidth));
                    cumulativeWidth = 0;
                    buff.append(FdfParser.decode(""));
                }
                String mappedText = (String) fontResCache.get(String.valueOf(str.charAt(k)));
                if (!mappedText.equals("")) {
                    buff.append(mappedText);
                }
                if (aCumulative != 0) {
                    buff.append(PdfPageTextCache.decode(""));
                    buff.append(String.valueOf(aCumulative));
                    if (k + 1 != str.length()) {
                        buff.append(FdfParser.decode(""));
                    }
                }
            }
            // The closing delimiter is added when the buffer does not already end with '>' and the
            // last glyph had no adjustment, followed by any trailing removed width.
            if (buff.toString().charAt(buff.length() - 1) != '>' && aCumulative == 0) {
                buff.append(PdfPageTextCache.decode(""));
            }
            if (cumulativeWidth != 0) {
                buff.append(String.valueOf(-1 * cumulativeWidth));
            }
            buff.append(FdfParser.decode(""));
            try {
                csWriter.replaceCurrentTextWithRedactedBytes(buff.toString().getBytes(PdfPageTextCache.decode("")));
                return;
            } catch (UnsupportedEncodingException e) {
                throw new PdfException(FdfParser.decode(""));
            }
        }

        // Literal path: kept characters are escaped as needed, removed runs collapse into one
        // negated width, and each kept glyph's own adjustment follows it.
        StringBuffer buff = new StringBuffer();
        if (operatorStr.equals("") || operatorStr.equals("")) {
            buff.append(PdfPageTextCache.decode(""));
        } else {
            buff.append(FdfParser.decode(""));
        }
        float cumulativeWidth = 0;
        float aCumulative = 0;
        for (int k = 0; k < str.length(); k++) {
            aCumulative = ((Float) widthArray.get(k)).floatValue();
            if (removeIndexes.contains(new Integer(k))) {
                cumulativeWidth = cumulativeWidth + aCumulative;
                aCumulative = 0;
                continue;
            }
            if (cumulativeWidth != 0) {
                buff.append(PdfPageTextCache.decode(""));
                buff.append(String.valueOf(-1 * cumulativeWidth));
                cumulativeWidth = 0;
                buff.append(FdfParser.decode(""));
            }
            char c = str.charAt(k);
            switch (c) {
                case '\b':
                    buff.append(FdfParser.decode(""));
                    break;
                case '\n':
                    buff.append(PdfPageTextCache.decode(""));
                    break;
                case '\r':
                    buff.append(FdfParser.decode(""));
                    break;
                case '(':
                    buff.append(FdfParser.decode(""));
                    break;
                case ')':
                    buff.append(PdfPageTextCache.decode(""));
                    break;
                case '\\':
                    buff.append(PdfPageTextCache.decode(""));
                    break;
                case '\uffff':
                    break;
                default:
                    buff.append(c);
                    break;
            }
            if (aCumulative != 0) {
                buff.append(PdfPageTextCache.decode(""));
                buff.append(String.valueOf(aCumulative));
                if (k + 1 != str.length()) {
                    buff.append(FdfParser.decode(""));
                }
            }
        }
        // The string is closed unless it already ends that way, then any width removed at the end
        // is appended so later text keeps its position.
        if ((buff.toString().charAt(buff.length() - 1) != ')'
                || buff.toString().endsWith(PdfPageTextCache.decode(""))) && aCumulative == 0) {
            buff.append(FdfParser.decode(""));
        }
        if (cumulativeWidth != 0) {
            buff.append(String.valueOf(-1 * cumulativeWidth));
        }
        buff.append(PdfPageTextCache.decode(""));
        try {
            csWriter.replaceCurrentTextWithRedactedBytes(buff.toString().getBytes(FdfParser.decode("")));
        } catch (UnsupportedEncodingException e) {
            throw new PdfException(PdfPageTextCache.decode(""));
        }
    }

    /**
     * Picks a decoder by the operand's first character: '[' for an array, '(' for a literal, '<'
     * for a hex string; any other start gives an empty string. The operand must be non-empty,
     * because charAt(0) is read unconditionally.
     */
    protected String getActualtext(String str, HashMap fontResCache) throws PdfException {
        String tempStr = "";
        if (str.charAt(0) == '[') {
            for (int index = 0; index < str.length(); index++) {
                if (str.charAt(index) == '(' || str.charAt(index) == '<') {
                    break;
                }
            }
            tempStr = getTextFromSqrCurly(str, fontResCache);
        } else if (str.charAt(0) == '(') {
            tempStr = getTextFromCurly(str, true, fontResCache);
        } else if (str.charAt(0) == '<') {
            tempStr = getTextFromAngle(str, true, fontResCache);
        }
        return tempStr;
    }

    /**
     * Parses an array operand into its concatenated text and fills TJWidthArray. Slot 0 starts as
     * 10; each string of n characters appends n zeros, and the number after it replaces the last
     * of them, so the adjustment lands at index i+1 for that string's last character i. If the
     * first string decodes to two characters, then -50, then a one-character string, the result is
     * [10, 0, -50, 0, 0].
     */
    protected String getTextFromSqrCurly(String str, HashMap fontResCache) throws PdfException {
        String tempStr = "";
        String tempStr1 = "";

        String result = "";
        String temp = "";
        String tempStr2 = "";
        String printStr = "";
        boolean isCurlyFound = false;
        Float xA = new Float(10);
        ArrayList arrWidthFloat = new ArrayList();
        arrWidthFloat.add(xA);
        int index = 0, cumulative = 0;
        for (int i = 1; i < str.length() - 1; ) {

            if (str.charAt(i) == '(') {
                isCurlyFound = true;
                index++;
                // Parentheses nested inside a literal are kept as text; only the outermost pair
                // delimits the string.
                if (index > 1) {
                    printStr = printStr + str.charAt(i);
                    cumulative++;
                }
                i = i + 1;
                continue;
            }

            // escape sequence inside a literal string
            if (str.charAt(i) == '\\') {
                i++;
                if (str.charAt(i) == 'f') {
                    printStr = printStr + '\f';

                } else if (str.charAt(i) == 'b') {
                    printStr = printStr + '\b';
                } else if (str.charAt(i) == 'r') {
                    printStr = printStr + '\r';
                } else if (str.charAt(i) == 'n') {
                    printStr = printStr + '\n';
                } else if (Character.isDigit(str.charAt(i))) {
                    // An octal escape takes up to three digits, so \101 becomes 65, 'A'. i steps
                    // back one because the shared i++ below moves past the last digit.
                    int digitStart = i;
                    i = i + 1;
                    while (i < str.length() && i - digitStart < 3
                            && Character.isDigit(str.charAt(i))) {
                        i++;
                    }
                    printStr = printStr + (char) Integer.parseInt(str.substring(digitStart, i), 8);
                    i = i - 1;
                } else {

                    printStr = printStr + str.charAt(i);
                }
                i++;
                tempStr1 = "";
                cumulative++;
                continue;
            }

            if (str.charAt(i) == ')') {

                index--;
                i++;
                // Depth 0 ends the literal. It is wrapped again and decoded with the flag off, so
                // TJWidthArray, which is still being built here, is not reset.
                if (index == 0) {
                    printStr = FdfParser.decode("") + printStr + PdfPageTextCache.decode("");

                    temp = getTextFromCurly(printStr, false, fontResCache);
                    if (temp.equals("")) {
                        temp = String.valueOf('\uffff');
                    }
                    cumulative = temp.length();
                    result = result + temp;
                    tempStr1 = "";
                    printStr = "";
                    isCurlyFound = false;

                    if (str.charAt(i) != ']') {
                        int indexEntered = 0;
                        while (indexEntered < cumulative) {
                            indexEntered++;
                            arrWidthFloat.add(new Float(0));
                        }
                        String superStr = "";
                        // Collects everything up to the next string start as the adjustment text;
                        // blank text, or text equal to the decoded value, inserts a 0 instead of
                        // parsing a number.
                        while (str.charAt(i) != '(' && str.charAt(i) != '<'
                                && i < str.length() - 1) {
                            superStr = superStr + str.charAt(i);
                            i++;
                        }
                        if (superStr.trim().equals("")
                                || superStr.trim().equals(FdfParser.decode(""))) {
                            arrWidthFloat.add(arrWidthFloat.size() - 1, new Float(0));
                        } else {
                            arrWidthFloat.remove(arrWidthFloat.size() - 1);
                            Float kFloat = new Float(Float.parseFloat(superStr));
                            arrWidthFloat.add(kFloat);

                        }
                        cumulative = 0;
                        superStr = "";
                        continue;
                    } else {
                        continue;

                    }
                } else {
                    printStr = printStr + str.charAt(i - 1);
                    cumulative++;
                    continue;
                }
            }
            // A hex string outside any literal is read up to its '>' and decoded the same way, and
            // the number after it attaches to its last character.
            if (str.charAt(i) == '<' && isCurlyFound == false) {
                StringBuffer inBrackSB = new StringBuffer();
                inBrackSB.append(str.charAt(i));
                while (str.charAt(++i) != '>') {
                    inBrackSB.append(str.charAt(i));
                }
                inBrackSB.append(str.charAt(i));
                temp = getTextFromAngle(inBrackSB.toString(), false, fontResCache);
                cumulative = temp.length();
                result = result + temp;

                tempStr1 = "";
                if (str.charAt(i) != ']') {
                    int indexEntered = 0;
                    i++;

                    while (indexEntered < cumulative) {
                        indexEntered++;
                        arrWidthFloat.add(new Float(0));
                    }

                    String superStr = "";
                    while (str.charAt(i) != '(' && str.charAt(i) != '<'
                            && str.charAt(i) != ']') {
                        superStr = superStr + str.charAt(i);
                        i++;
                    }
                    if (!superStr.trim().equals("")) {
                        arrWidthFloat.remove(arrWidthFloat.size() - 1);
                        Float kFloat = new Float(Float.parseFloat(superStr));
                        arrWidthFloat.add(kFloat);

                    } else {
                        arrWidthFloat.add(arrWidthFloat.size() - 1, new Float(0));
                    }
                    cumulative = 0;
                    superStr = "";
                    continue;
                } else {
                    continue;
                }

            }
            if (isCurlyFound) {
                tempStr1 = tempStr1 + str.charAt(i);
                printStr = printStr + tempStr1;
                cumulative++;
                tempStr1 = "";
            }
            i = i + 1;
        }
        // The last string has no number after it, so its zeros are added here.
        if (cumulative > 0) {
            int indexEntered = 0;
            while (indexEntered < cumulative) {
                indexEntered++;
                arrWidthFloat.add(new Float(0));
            }
        }

        if (arrWidthFloat != null) {
            // The array is one slot longer than the list, and the extra trailing slot stays 0.
            TJWidthArray = new float[arrWidthFloat.size() + 1];
            int i = 0;
            int j = arrWidthFloat.size();
            while (i < j) {
                TJWidthArray[i] = ((Float) arrWidthFloat.get(i)).floatValue();
                i++;
            }
        } else {
            TJWidthArray = new float[result.length()];
        }
        return result;
    }

    /**
     * Drops the first and last characters of the operand. For fontType 4 fonts with
     * hasAdobeMapping the text is converted through the CID decoder, which fills fontResCache.
     * With the flag set, TJWidthArray is reset to zeros sized for text plus one, so a lone literal
     * has no adjustments.
     */
    protected String getTextFromCurly(String str, boolean flagForPdfKWriter, HashMap fontResCache) throws PdfException {

        String tempStr = "";
        String tempStr2 = "";
        String tempStr1 = "";
        boolean useTJWidthArray = flagForPdfKWriter;

        tempStr2 = str.substring(1, str.length() - 1);
        String text = tempStr2;

        if (((FontGlyphEncoder) pdfViewerFont).hasAdobeMapping) {
            if (pdfViewerFont.fontType == 4) {
                if (pdfViewerFont.isEmbedded()) {
                    text = ((PdfCidFont) pdfViewerFont).getCIDTextForEmbFont(tempStr2, false, fontResCache);
                } else {
                    text = ((PdfCidFont) pdfViewerFont).getCIDTextForNonEmbFont(tempStr2, false, fontResCache);
                }
            }
        }
        if (useTJWidthArray)
            TJWidthArray = new float[text.length() + 1];

        return text;
    }

    /**
     * Decodes a hex string. Space, tab and newline are stripped first; mapped fontType 4 fonts go
     * to the CID decoder, and others read digit pairs starting after '<'. "<48 65>" gives "He",
     * and an odd final digit is padded with '0', so "<4>" gives 0x40, '@'.
     */
    protected String getTextFromAngle(String str, boolean flagForPdfKWriter, HashMap fontResCache) throws PdfException {
        String tempStr = "";
        String result = "";
        String operand = "";
        int i = 0;
        String text = "";

        //Removing WhiteSpace
        StringBuffer strBuffNoWS = new StringBuffer();
        for (int j = 0; j < str.length(); j++) {
            char ch = str.charAt(j);
            if (ch != ' ' && ch != '\t' && ch != '\n') {
                strBuffNoWS.append(ch);
            }
        }
        str = strBuffNoWS.toString();

        if (((FontGlyphEncoder) pdfViewerFont).hasAdobeMapping
                && pdfViewerFont.fontType == 4) {
            if (pdfViewerFont.isEmbedded()) {
                result = ((PdfCidFont) pdfViewerFont).getCIDTextForEmbFont(str, true, fontResCache);
            } else {
                result = ((PdfCidFont) pdfViewerFont).getCIDTextForNonEmbFont(str, true, fontResCache);
            }
        } else {
            for (i = 1; i < (str.length() - 1); ) {
                if (str.charAt(i) == '>') {
                    break;
                }

                operand = operand + str.charAt(i++);

                if (str.charAt(i) != '>') {
                    operand = operand + str.charAt(i);
                } else {
                    operand = operand + '0';
                }
                char c = (char) Integer.parseInt(operand, 16);
                tempStr = tempStr + c;
                operand = "";
                i++;
            }

            result = tempStr;
        }

        int cumulative = result.length();

        // Only the top-level call resets TJWidthArray; the array parser passes false so it keeps
        // its own entries.
        if (flagForPdfKWriter) {
            TJWidthArray = new float[cumulative + 1];
        }
        return result;
    }

    /**
     * Requires startProcessing to have run, since graphics and offscreenImage are dereferenced
     * without a check.
     */
    public void dispose() {
        graphics.dispose();
        offscreenImage.flush();
        graphics = null;
        offscreenImage = null;
    }

    /**
     * Graphics must exist before parse, because the text callbacks read its transform and font
     * render context.
     */
    public void startProcessing() {
        initialize();
        offscreenImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        graphics = offscreenImage.createGraphics();
        contentParser.parse();
    }

    /**
     * Lays out every pending PageTextLayout once, in key order; an empty map does nothing.
     */
    public void endOfPage() {

        if (!pendingRedactions.isEmpty()) {
            Iterator pageNumberIterator = pendingRedactions.values().iterator();
            PageTextLayout pageTextLayout = null;
            while (pageNumberIterator.hasNext()) {
                pageTextLayout = (PageTextLayout) pageNumberIterator.next();
                pageTextLayout.layout();

            }
        }

    }

    /**
     * With no handler registered, the error is dropped.
     */
    public void sendRenderError(Throwable renderError) {
        if (renderErrorHandler != null)
            this.renderErrorHandler.onRenderError(userData, renderError);
    }

    public void setGraphicsPattern(PdfDict resources, byte[] patternStream,
                                   PatternCell patternCell) throws IOException, PdfException {

    }

    /**
     * Hit-tests one glyph with a Java font. Rotated text is tested with matrix flipped by
     * scale(-1,-1) and restored from a clone afterwards. The text object is placed at (0,
     * -textRise), with cloned brush and pen, and textWidth serves as the fallback box width.
     */
    protected boolean drawBaseLine(String str, float textWidth) throws PdfException {

        boolean insideBounds = false;
        AffineTransform mCache = null;
        float pointIn2D = 0;
        if (isRotatedText) {
            mCache = (AffineTransform) matrix.clone();
            matrix.scale(-1, -1);
            graphics.setTransform(matrix);
        }

        pointIn2D = pointIn2D + textRise;
        if (dashPattern != null) {
            setDashPattern(dashPattern, dashPhase);
        }

        PdfBrush tempPdfBrush = (PdfBrush) pdfBrush.clone();
        PdfPen tempPdfPen = (PdfPen) pdfPen.clone();
        String text = "";
        str = pdfViewerFont.getEncodedTextForNonEmbFont(str);
        text = new String(str);

        // For a font family matching a prefix, characters are moved into the 0xF000 block, and any
        // code above 0xFF is first replaced by 0x97; 'A' (0x41) becomes 0xF041.
        if ((pdfViewerFont.javaFontFamilyName)
                .startsWith(FdfParser.decode(""))) {
            StringBuffer tempSB = new StringBuffer();
            for (int j = 0; j < text.length(); j++) {

                char c = text.charAt(j);
                c = c > 0xFF ? 0x0097 : c;
                c = (char) (c | 0xf000);
                tempSB.append(c);
            }
            text = tempSB.toString();
        }


        PdfTextObject pdfTextObject = new PdfTextObject(text, ((FontGlyphEncoder) pdfViewerFont).fontName,
                pdfViewerFont.fontType, pdfViewerFont.styleFlags, fontSize, tempPdfBrush, tempPdfPen,
                new Point2D.Float(0, -pointIn2D), textRenderMode);

        pdfTextObject.fontAscent = ((FontGlyphEncoder) pdfViewerFont).fontAscent;
        insideBounds = isInsideRedactRegions(pdfTextObject, textWidth);

        if (isRotatedText) {
            matrix = (AffineTransform) mCache.clone();
            graphics.setTransform(matrix);
        }
        return insideBounds;
    }

    /**
     * Hit-tests one glyph with the fontProcessorFont outline. The outline is built at max(50,
     * fontSize) points, scaled by TzHorizontalScale when that is not 1, then scaled by fontSize/50
     * when fontSize is under 50; a 10 pt glyph is built at 50 and scaled by 0.2.
     */
    protected boolean drawBaseLineUsingFontProcessorFont(String str, float textWidth)
            throws PdfException, IOException {

        boolean insideBounds = false;
        float pointIn2D = 0;
        AffineTransform mCache = null;
        if (isRotatedText) {
            mCache = (AffineTransform) matrix.clone();
            matrix.scale(-1, -1);
            graphics.setTransform(matrix);
        }

        pointIn2D = pointIn2D + textRise;
        if (dashPattern != null) {
            setDashPattern(dashPattern, dashPhase);
        }
        PdfBrush tempPdfBrush = null;
        PdfPen tempPdfPen = null;
        double points = 50.0;
        if (fontSize > points)
            points = fontSize;
        double ascent = pdfViewerFont.fontProcessorFont.getAscent();
        double descent = pdfViewerFont.fontProcessorFont.getDescent();
        double units_per_em = pdfViewerFont.fontProcessorFont
                .getUnits_per_em();
        boolean[] substitueFontRequired = new boolean[1];
        Shape[] shapeArray = new Shape[1];
        shapeArray[0] = getOutlineUsingFontProcessorFont(str, points,
                units_per_em, substitueFontRequired);

        // With no outline, insideBounds stays false unless the substitute-font test below runs.
        if (shapeArray[0] != null) {

            Shape shape = shapeArray[0];

            tempPdfBrush = (PdfBrush) pdfBrush.clone();
            tempPdfPen = (PdfPen) pdfPen.clone();

            if (TzHorizontalScale != 1) {
                shape = ((GeneralPath) shape).createTransformedShape(AffineTransform.getScaleInstance(TzHorizontalScale, 1));
            }

            if (fontSize < 50.0f) {
                shape = ((GeneralPath) shape).createTransformedShape(AffineTransform.getScaleInstance(fontSize / 50.0, fontSize / 50.0));
            }
            PdfTextObject pdfTextObject = new PdfTextObject(
                    str, shape, ((FontGlyphEncoder) pdfViewerFont).fontName, pdfViewerFont.fontType,
                    pdfViewerFont.styleFlags, fontSize, ascent, descent, units_per_em,
                    tempPdfBrush, tempPdfPen, new Point2D.Float(0, -pointIn2D),
                    textRenderMode);
            insideBounds = isInsideRedactRegions(pdfTextObject, textWidth);
        }

        // When the outline call asks for a substitute, a similar Java font is used and its result
        // replaces the earlier one. The size is truncated to int, so 10.5 pt becomes 10.
        if (substitueFontRequired[0] == true) {
            String fontName = getSimilarFont(this.fontName);

            if (fontName == null || (fontName.trim()).equals(""))
                fontName = FdfParser.decode("");

            Font font = new Font(fontName, fontStyle, (int) fontSize);

            String text = new String(str);

            // For a matching family, a fixed set of codes is swapped before the same 0xF000
            // mapping used in drawBaseLine.
            if ((font.getFamily()).startsWith(PdfPageTextCache.decode(""))) {
                StringBuffer tempSB = new StringBuffer();
                for (int j = 0; j < text.length(); j++) {
                    char c = text.charAt(j);
                    switch (c) {
                        case 0x48:
                            c = 0x00ea;
                            break;
                        case 0x34:
                            c = 0x0050;
                            break;
                        case 0x75:
                            c = 0x00ae;
                            break;
                        case 0x95:
                        case 0x6c:
                            c = 0x0097;
                            break;
                        case 0x76:
                            c = 0x00e4;
                            break;
                        case 0x38:
                            c = 0x004f;
                            break;
                        case 0x6e:
                            c = 0x00a2;
                            break;
                    }
                    c = c > 0xFF ? 0x0097 : c;
                    c = (char) (c | 0xf000);
                    tempSB.append(c);
                }
                text = tempSB.toString();
            }
            tempPdfBrush = (PdfBrush) pdfBrush.clone();
            tempPdfPen = (PdfPen) pdfPen.clone();

            PdfTextObject pdfTextObject1 = new PdfTextObject(
                    text, ((FontGlyphEncoder) pdfViewerFont).fontName, pdfViewerFont.fontType,
                    pdfViewerFont.styleFlags, fontSize, tempPdfBrush, tempPdfPen,
                    new Point2D.Float(0, -pointIn2D), textRenderMode);
            pdfTextObject1.fontAscent = ((FontGlyphEncoder) pdfViewerFont).fontAscent;
            insideBounds = isInsideRedactRegions(pdfTextObject1, textWidth);
        }
        if (isRotatedText) {
            matrix = (AffineTransform) mCache.clone();
            graphics.setTransform(matrix);
        }
        return insideBounds;
    }

    /**
     * Starts from the last Td state when one exists, translates by (0, textLead), and stores the
     * result as both lastTd_GState and FTRmMatrix, so the following show operation begins on the
     * new line.
     */
    protected void processTransformation_SingleQuote() {
        AffineTransform TmClone = AffineTransform.getTranslateInstance(0.0f, textLead);

        if (lastTd_GState != null) {
            matrix = (AffineTransform) lastTd_GState.clone();
        }

        matrix.concatenate(TmClone);
        lastTd_GState = (AffineTransform) matrix.clone();
        FTRmMatrix = (AffineTransform) matrix.clone();
    }

    /**
     * Builds the bytes parsed before a form's content: "q " and then, when the first entry is an
     * array, its elements written out in order with entries 4 and 5 replaced by PdfFloat values
     * and a suffix added. The array must have at least six entries; without an array the result is
     * just "q ".
     */
    protected byte[] getBytesToRenderBeforeFormXObject(PdfObject arrayObj, PdfObject secondObj) {
        String um = "";
        byte[] formXObjectPrefixBytes = null;
        if ((arrayObj != null) && (arrayObj instanceof PdfArray)) {
            PdfArray numberArray = (PdfArray) arrayObj;
            List list = numberArray.getList();
            float x = ((PdfNumber) list.get(4)).getFloat();
            float y = ((PdfNumber) list.get(5)).getFloat();
            list.set(4, new PdfFloat(x));
            list.set(5, new PdfFloat(y));
            if (list.size() > 0) {
                Iterator itr = list.iterator();
                while (itr.hasNext()) {
                    um = new StringBuffer().insert(0, um).append(itr.next()).toString();
                }
                um = new StringBuffer().insert(0, um).append(PdfPageTextCache.decode("")).toString();
            }
            um = um.trim();
            formXObjectPrefixBytes = um.getBytes();
        }

        ByteArrayOutputStream prefixBytesStream = new ByteArrayOutputStream();

        prefixBytesStream.write('q');
        prefixBytesStream.write(' ');
        if (formXObjectPrefixBytes != null) {
            prefixBytesStream.write(formXObjectPrefixBytes, 0, formXObjectPrefixBytes.length);
            prefixBytesStream.write(' ');
        }
        return prefixBytesStream.toByteArray();
    }

    /**
     * Parses bytes with a fresh parser whose handler is pushed on resourceStack for the duration,
     * so renderText writes into it. Returns the writer's bytes, or null when the handler is not a
     * ContentStreamWriter or produced nothing.
     */
    private byte[] captureFormOutput(byte[] streamBytes) throws IOException, PdfException {

        byte[] filteredBytes = null;

        ContentStreamParser xObjParser = new ContentStreamParser(this, streamBytes);
        resourceStack.push(xObjParser.handler);

        xObjParser.parse();
        resourceStack.pop();
        ByteArrayOutputStream outStream = null;

        if (xObjParser.handler instanceof ContentStreamWriter) {
            outStream = ((ContentStreamWriter) xObjParser.handler).outputStream;
            if (outStream != null && outStream.size() > 0) {
                filteredBytes = outStream.toByteArray();
            }
        }
        return filteredBytes;
    }
}
