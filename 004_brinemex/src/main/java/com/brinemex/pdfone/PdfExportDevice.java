/*
 * Walks a page's content stream to find text that falls inside redaction regions and rewrites the
 * affected text operators, without painting anything. ContentStreamRunner calls back into
 * showText, which splits the operand into chars plus per-char TJ adjustments (getActualtext and
 * its helpers fill TJWidthArray). renderText or renderType3Text then advances the text matrix char
 * by char, tests each glyph's device-space box with isInsideRedactRegions, and passes replacement
 * operator bytes to the active RedactingContentParser. Path, clip, pattern and image callbacks are
 * empty, and a Graphics2D on a tiny scratch image is used only for transforms and font metrics.
 * Form XObjects run through nested runners whose readers sit on contentStack while they run, and a
 * form whose content changed has its stream buffer swapped and is added to the document's
 * modifiedStreams.
 */
package com.brinemex.pdfone;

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
import java.util.Stack;
import java.util.TreeMap;

/**
 * Text state such as matrix, FTRmMatrix, pdfViewerFont, fontSize, TcCharSpace, wordSpace,
 * TzHorizontalScale and TJWidthArray is inherited from PdfContentRenderer; the methods here read
 * it and move matrix forward as each char is measured.
 */
class PdfExportDevice extends PdfContentRenderer {
    /**
     * Created in startProcessing and set to null in dispose, so every text callback must run
     * between those two calls. Its transform is kept in step with matrix so that outlines built
     * from its font can be mapped into device space.
     */
    private Graphics2D graphics;
    /**
     * Values run in ascending key order at endOfPage, because a TreeMap iterates its values sorted
     * by key.
     */
    TreeMap deferredOps;
    /**
     * While a nested runner is processing a form stream, its content reader sits on top of this
     * stack. renderText writes replacement bytes into the top entry, or into the page-level reader
     * when the stack is empty.
     */
    Stack contentStack;
    /**
     * A 10x10 RGB image that exists only so a Graphics2D can be created; its pixels are never
     * read.
     */
    private BufferedImage scratchImage;

    /**
     * Holds BoundsState entries, each with device-space bounds and a flag. A flagged region
     * catches any overlapping glyph, while an unflagged one catches a glyph only under the height
     * rule in isInsideRedactRegions.
     */
    private ArrayList redactRegions;
    /**
     * Opaque value passed back unchanged to the error handler alongside each reported error.
     */
    Object renderContext;
    PdfRenderErrorHandler errorHandler;

    /**
     * Runner for the page's own content stream. Its contentReader is the parser that receives
     * replacement text whenever no nested form stream is active.
     */
    ContentStreamRunner contentProcessor;

    /**
     * Only stores state and builds the page runner; nothing is read or measured until
     * startProcessing is called.
     */
    PdfExportDevice(int pageNo, ArrayList redactArea, PdfDocument pdfDoc, PdfRenderErrorHandler rh, Object rc) throws com.brinemex.pdfone.PdfException, IOException {
        super(pageNo, pdfDoc);
        redactRegions = redactArea;
        errorHandler = rh;
        renderContext = rc;
        contentProcessor = new ContentStreamRunner(this, page);
        // Set before any content is run, so the runner already carries this flag when the stream
        // is first read.
        contentProcessor.skipInlineImages = true;
        deferredOps = new TreeMap();
        contentStack = new Stack();
    }

    /**
     * Errors are forwarded together with renderContext. With no handler set, the error is dropped
     * without any report.
     */
    public void sendRenderError(Throwable renderError) {
        if (errorHandler != null) {
            errorHandler.onRenderError(renderContext, renderError);
        }
    }

    /**
     * This callback and the path, clip, curve and image callbacks that follow have empty bodies.
     * Only text is tested against the redact regions here, so these operators leave no state
     * behind.
     */
    public void strokePath(String operator) {
    }

    public void clipPathUsingNonZeroWindingRule() {
    }

    public void closeFillStrokePathUsingNonZeroWindingRule() {
    }

    public void moveTo(float x, float y) {
    }

    public void fillPathUsingEvenOddRule() {
    }

    public void rectangleTo(double x, double y, double w, double h) {
    }

    public void fillPath() {
    }

    public void fillStrokePathUsingEvenOddRule() {
    }

    public void lineTo(float x, float y) {
    }

    public void clipPath() {
    }

    public void fillStrokePathUsingNonZeroWindingRule() {
    }

    public void closeFillStrokePathUsingEvenOddRule() {
    }

    public void closePath() {
    }

    public void clipPathUsingEvenOddRule() {
    }

    public void curveTo_y(float x1, float y1, float x3, float y3) {
    }

    public void curveTo_v(float x2, float y2, float x3, float y3) {
    }

    public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3) {
    }

    public void drawInlineImage(byte[] inlineImageBytes) throws IOException,
            PdfException {
    }

    public void drawImageXObject(PdfStream imageStream, boolean isInline)
            throws IOException, PdfException {
    }

    /**
     * prepareRendering has to run before the scratch graphics exists, and graphics has to exist
     * before runContentStream starts, because the runner calls showText, which uses graphics
     * immediately. The image size is irrelevant because nothing is drawn into it.
     */
    public void startProcessing() {
        prepareRendering();
        scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        graphics = scratchImage.createGraphics();

        contentProcessor.runContentStream();
    }

    /**
     * Runs every deferred operation in key order once the page's operators have been processed;
     * with an empty map nothing happens.
     */
    public void endOfPage() {
        if (deferredOps.isEmpty() != true) {
            Iterator itr = deferredOps.values().iterator();
            DeferredOperation deferredOp = null;
            while (itr.hasNext()) {
                deferredOp = (DeferredOperation) itr.next();
                deferredOp.execute();
            }
        }
    }

    /**
     * Releases the scratch graphics and image and nulls both fields. Any later text callback, or a
     * second dispose, dereferences a null graphics.
     */
    public void dispose() {
        graphics.dispose();
        scratchImage.flush();
        graphics = null;
        scratchImage = null;
    }

    /**
     * Tests a single char rendered with a Java font against the redact regions and returns true
     * when it hits one; nothing is drawn. For rotated text the matrix is flipped by scale(-1,-1)
     * and pushed to graphics for the duration of the test, then restored from a clone saved
     * beforehand. This keeps the caller's matrix unchanged apart from that temporary flip.
     */
    protected boolean drawBaseLine(String str, float aChWidth) throws PdfException {
        float verticalAdj = 0.0f;
        AffineTransform savedCTM = null;
        if (isRotatedText) {
            savedCTM = (AffineTransform) matrix.clone();
            matrix.scale(-1.0, -1.0);
            graphics.setTransform(matrix);
        }

        // Text rise shifts the glyph vertically; it ends up in the TextObject position as y =
        // -rise, so a rise of 3 places the glyph at (0, -3) before the graphics transform is
        // applied.
        float textRiseAdj = textRise;
        verticalAdj += textRiseAdj;
        if (dashPattern != null) {
            setDashPattern(dashPattern, dashPhase);
        }
        PdfBrush clonedPdfBrush = (PdfBrush) pdfBrush.clone();
        PdfPen clonedPdfPen = (PdfPen) pdfPen.clone();
        String encodedString = "";

        // The char is re-encoded through the font before its outline is measured, so the outline
        // reflects the re-encoded text rather than the raw char code.
        encodedString = pdfViewerFont.getEncodedTextForNonEmbFont(str);
        str = new String(encodedString);
        // When the Java family name starts with the decoded prefix, each char is remapped. Codes
        // above 255 first become 0x97, then every code is ORed with 0xF000; for example 0x41
        // becomes 0xF041 and 0x120 becomes 0xF097.
        if (pdfViewerFont.javaFontFamilyName.startsWith(PdfPageTextCache.decode(""))) {
            StringBuffer newStr = new StringBuffer();
            for (int i = 0; i < str.length(); i++) {
                char ch = 0;
                ch = str.charAt(i);
                if (ch > 255) {
                    ch = (char) 0x97;
                }
                ch = (char) (ch | 0xF000);
                newStr.append(ch);
            }
            str = newStr.toString();
        }
        TextObject textObject = (new TextObject(str, pdfViewerFont.baseFontName,
                                                pdfViewerFont.fontType, pdfViewerFont.fontFlags,
                                                fontSize, clonedPdfBrush,
                                                clonedPdfPen,
                                                new Point2D.Float(0.0f, -verticalAdj),
                                                textRenderMode));
        // The ascent is carried on the TextObject because isInsideRedactRegions uses fontAscent to
        // size a substitute box when an outline-based TextObject has empty bounds.
        textObject.fontAscent = pdfViewerFont.ascent;
        boolean intersected = isInsideRedactRegions(textObject, aChWidth);

        // Restoring from the saved clone undoes the flip exactly, so that renderText's next
        // translate starts from the unflipped matrix.
        if (isRotatedText) {
            matrix = (AffineTransform) savedCTM.clone();
            graphics.setTransform(matrix);
        }

        return intersected;
    }

    /**
     * Outline-based counterpart of drawBaseLine. The glyph outline comes from the font processor,
     * and a second test with a Java font replaces the result whenever the outline lookup reports
     * that such a fallback is needed.
     */
    protected boolean drawBaseLineUsingFontProcessorFont(String str, float aChWidth) throws
            PdfException, IOException {
        boolean intersected = false;
        float verticalAdj = 0.0f;
        AffineTransform savedCTM = null;
        if (isRotatedText) {
            savedCTM = (AffineTransform) matrix.clone();
            matrix.scale(-1.0, -1.0);
            graphics.setTransform(matrix);
        }

        float textRiseAdj = textRise;
        verticalAdj += textRiseAdj;
        if (dashPattern != null) {
            setDashPattern(dashPattern, dashPhase);
        }

        // Outlines are always built at a size of at least 50 and scaled down afterwards; a
        // fontSize of 72 is used directly, while 12 is built at 50.
        double fontSizeHack = 50.0d;
        if (fontSize > 50.0f) {
            fontSizeHack = fontSize;
        }

        double ascent = pdfViewerFont.fontProcessorFont.getAscent();
        double descent = pdfViewerFont.fontProcessorFont.getDescent();
        double upem = pdfViewerFont.fontProcessorFont.getUnits_per_em();
        // One-element array used as an out parameter: getOutlineUsingFontProcessorFont sets slot 0
        // when the Java font fallback below must run.
        boolean[] retvals = new boolean[1];

        Shape textoutline = getOutlineUsingFontProcessorFont(str, fontSizeHack, upem, retvals);
        boolean fontForNonEmbFontRequired = retvals[0];

        Shape fontProcessorOutline = null;
        // A null outline skips the outline-based test, leaving intersected false unless the
        // fallback branch sets it.
        if (textoutline != null) {
            //If horizontal scaling required
            if (TzHorizontalScale != 1.0f) {
                // The cast requires the outline to be a GeneralPath. Horizontal scaling is applied
                // before the size scaling, so a Tz of 0.8 only shrinks the x axis.
                fontProcessorOutline = ((GeneralPath) textoutline).createTransformedShape(AffineTransform.getScaleInstance(TzHorizontalScale, 1));
            } else {
                fontProcessorOutline = textoutline;
            }
            //Apply transform for font size at last
            if (fontSize < 50.0f) {
                AffineTransform fontScale = AffineTransform.getScaleInstance(fontSize / 50.0d, fontSize / 50.0d);
                fontProcessorOutline = ((GeneralPath) fontProcessorOutline).createTransformedShape(fontScale);
            }

            PdfBrush textrenderbrush = (PdfBrush) pdfBrush.clone();
            PdfPen textrenderpen = (PdfPen) pdfPen.clone();
            TextObject textObject = new TextObject(str, fontProcessorOutline, pdfViewerFont.baseFontName,
                                                   pdfViewerFont.fontType,
                                                   pdfViewerFont.fontFlags,
                                                   fontSize, ascent, descent,
                                                   upem, textrenderbrush,
                                                   textrenderpen, new Point2D.Float(0.0f, -verticalAdj),
                                                   textRenderMode);
            // Both the outline and the ascent, descent and units-per-em metrics travel on the
            // TextObject, so the redaction test can use the outline instead of laying out text
            // with a Java font.
            intersected = isInsideRedactRegions(textObject, aChWidth);

        }
        //Fall back to a Java font when the outline lookup asks for it
        if (fontForNonEmbFontRequired) {
            Font fallbackFont = null;
            String similarfont = getSimilarFont(fontName);

            // A null or blank similar-font name falls back to the decoded default family. fontSize
            // is truncated to an int for the AWT Font, so 12.7 becomes 12.
            if (similarfont == null || similarfont.trim().equals("")) {
                similarfont = PdfPageTextCache.decode("");
            }
            fallbackFont = new Font(similarfont, fontStyle, (int) fontSize);
            String encodedString = new String(str);

            // A fixed set of codes is first swapped to other codes by the switch, then the same
            // above-255 and 0xF000 treatment as in drawBaseLine is applied to every char.
            if (fallbackFont.getFamily().startsWith(PdfPageTextCache.decode(""))) {
                char ch = 0;
                StringBuffer newStr = new StringBuffer();
                for (int i = 0; i < encodedString.length(); i++) {
                    ch = encodedString.charAt(i);
                    switch (ch) {
                    case 52:
                        ch = 80;
                        break;
                    case 56:
                        ch = 79;
                        break;
                    case 72:
                        ch = 234;
                        break;
                    case 108:
                        ch = 151;
                        break;
                    case 110:
                        ch = 162;
                        break;
                    case 117:
                        ch = 174;
                        break;
                    case 118:
                        ch = 228;
                        break;
                    case 149:
                        ch = 151;
                        break;
                    }

                    if (ch > 255) {
                        ch = (char) 0x97;
                    }
                    ch = (char) (ch | 0xF000);
                    newStr.append(ch);
                }
                encodedString = newStr.toString();
            }
            TextObject textObject = (new TextObject(encodedString, pdfViewerFont.baseFontName,
                    pdfViewerFont.fontType, pdfViewerFont.fontFlags,
                    fontSize, (PdfBrush) pdfBrush.clone(), (PdfPen) pdfPen.clone(),
                    new Point2D.Float(0.0f, -verticalAdj),
                    textRenderMode));
            textObject.fontAscent = pdfViewerFont.ascent;
            intersected = isInsideRedactRegions(textObject, aChWidth);
        }

        // Same restore as in drawBaseLine; it has to run whichever of the two tests produced the
        // result.
        if (isRotatedText) {
            matrix = (AffineTransform) savedCTM.clone();
            graphics.setTransform(matrix);
        }
        return intersected;
    }

    /**
     * Builds the untransformed outline of the TextObject's text. Below size 20 the text is laid
     * out at 20 and scaled by size/20, so size 8 gives a 0.4 scale; at 20 or above, f is laid out
     * at its own size. TextLayout rejects empty text, which is why the caller returns early for
     * empty strings.
     */
    private Shape buildTextOutline(Graphics2D g2d, Font f,
                                   FontRenderContext frc, TextObject textToRender) {
        g2d = null;
        TextLayout tl = null;
        Shape outline = null;
        double renderFontSize = textToRender.getFontSize();
        if (renderFontSize < 20) {
            Font f1 = f.deriveFont((float) 20);
            tl = new TextLayout(textToRender.getText(), f1, frc);
            outline = tl.getOutline(AffineTransform.getScaleInstance(
                    renderFontSize / 20, renderFontSize / 20));
        } else {
            tl = new TextLayout(textToRender.getText(), f, frc);
            outline = tl.getOutline(new AffineTransform());
        }
        return outline;
    }

    /**
     * Checks each char against the redact regions and replaces the current
     * text operation with the remaining chars and their width adjustments.
     */
    protected void renderText(String srcString, String op, HashMap encodingFromDiffArray) throws com.brinemex.pdfone.PdfException, IOException {
        // Empty text returns before textWidth is reset or the matrix is moved, so an empty operand
        // leaves all text state as it was.
        if (srcString.equals("")) {
            return;
        }
        StringBuffer encodedString = null;
        float requiredWidth = 0.0f;
        float charWidthInTextSpace = 0.0f;
        // The cast happens before any branch, so every font that reaches here must be a
        // PdfSimpleFont. widthIndex is the first code that the widths array describes.
        int encodingIndex = ((PdfSimpleFont) pdfViewerFont).widthIndex;
        float wscaled = wordSpace;
        float cscaled = TcCharSpace;
        // The matrix is advanced once by the previous call's textWidth (along y in writing mode 5,
        // along x otherwise), and the flag is then cleared so that only the first eligible call
        // after it was set does this.
        if (is_cm_after_BT && !op.equals("")) {
            AffineTransform transForTD;
            if (pdfViewerFont.writingMode == 5) {
                transForTD = AffineTransform.getTranslateInstance(0, textWidth);
                matrix.concatenate(transForTD);
                graphics.transform(transForTD);
            } else {
                transForTD = AffineTransform.getTranslateInstance(textWidth, 0);
                matrix.concatenate(transForTD);
                graphics.transform(transForTD);
            }
            is_cm_after_BT = false;
        }
        // From here textWidth sums the advance of each char in this call, which showText relies on
        // when it copies the moved matrix into FTRmMatrix.
        textWidth = 0.0f;
        // redactFontSizes gets one Float per char handled in the non-0xffff branch: the width to
        // reinsert for a removed char, or the TJ adjustment for a kept one. redactAreaIndices
        // lists the positions of the removed chars.
        ArrayList redactFontSizes = new ArrayList();
        ArrayList redactAreaIndices = new ArrayList();
        boolean intersected = false;
        float redactedWidth = 0.0f;
        // For non-embedded fonts, the Java font is set on graphics because buildTextOutline lays
        // out text with graphics.getFont().
        if (!pdfViewerFont.isEmbedded()) {
            graphics.setFont(jFont);
        }
        for (int i = 0; i < srcString.length(); i++) {
            charWidthInTextSpace = 0.0f;
            float widthFromTJArray = 0.0f;
            // ch is the char that is tested and written back, while charToMforWidth supplies the
            // char code used for the width lookup.
            String ch = String.valueOf(srcString.charAt(i));
            String charToMforWidth = String.valueOf(srcString.charAt(i));
            // 0xffff is the placeholder getTextFromSqrCurly inserts for an empty string in a TJ
            // array. It only moves the text position: a TJ number n moves by -n/1000*fontSize
            // (negated when rotated), scaled by Tz when Tz is non-zero, so n = -250 at size 10
            // advances 2.5.
            if (srcString.charAt(i) == (char) 0xffff) {
                // TJWidthArray slot 0 is a placeholder, so char i reads slot i+1; the length check
                // keeps that index inside the array.
                if (srcString.length() < TJWidthArray.length) {
                    widthFromTJArray = TJWidthArray[i+1];
                }
                float advByTj = widthFromTJArray;
                if (isRotatedText) {
                    float xPos = -advByTj / 1000;
                    advByTj = xPos * -fontSize;
                } else {
                    float xPos = -advByTj / 1000;
                    advByTj = xPos * fontSize;
                }
                if ((TzHorizontalScale != 0)) {
                    advByTj = advByTj * (TzHorizontalScale);
                }
                AffineTransform transForTD = null;
                if (pdfViewerFont.writingMode == 5) {
                    transForTD = AffineTransform.getTranslateInstance(0, advByTj);
                    matrix.concatenate(transForTD);
                } else {
                    transForTD = AffineTransform.getTranslateInstance(advByTj, 0);
                    matrix.concatenate(transForTD);
                }
                // Unlike the matrix update above, this graphics transform is shared by both
                // writing modes, so graphics stays in step with matrix.
                graphics.transform(transForTD);
                textWidth = textWidth + advByTj;
            } else {
                if (srcString.length() < TJWidthArray.length) {
                    widthFromTJArray = TJWidthArray[i+1];
                }
                //Get width of char from Encoding corresponding to char code
                int ch1 = (int) charToMforWidth.charAt(0);
                // With fontType 4, widths is indexed directly by char code. Integer.MIN_VALUE
                // marks a code with no width entry, and that code, an out-of-range code or a null
                // array all fall back to defaultWidth.
                if (pdfViewerFont.fontType == 4) { //For CIDFont take width from W,W[] entries
                    char c = srcString.charAt(i);
                    if (pdfViewerFont.widths != null && (c >= 0 && c < pdfViewerFont.widths.length)) {
                        float wForChar = pdfViewerFont.widths[c];
                        if (wForChar != Integer.MIN_VALUE) {
                            requiredWidth = wForChar;
                        }
                        else {
                            requiredWidth = pdfViewerFont.defaultWidth;
                        }
                    }
                    else {
                        requiredWidth = pdfViewerFont.defaultWidth;
                    }
                } else if ((pdfViewerFont.fontType == 1) && !pdfViewerFont.isEmbedded() && !((PdfSimpleFont) pdfViewerFont).encodingName.equalsIgnoreCase(PdfPageTextCache.decode("")) && !((PdfSimpleFont) pdfViewerFont).encodingName.equalsIgnoreCase("") && ((PdfSimpleFont) pdfViewerFont).widthIndex == 32 && pdfViewerFont.widths.length == 315) {
                   int widthForForNonEmbChar = ((FallbackViewerFont)pdfViewerFont).getWidthForForNonEmbChar(srcString.charAt(i));
                   if(widthForForNonEmbChar != -1){
                       requiredWidth = widthForForNonEmbChar;
                   }
                   else {
                       if (ch1 < 0) { //map to [129,255]
                           ch1 = (129 - (int) Math.abs(ch1)) + 127;
                       }
                       int index;
                       // The index is the distance between the code and widthIndex, so with
                       // widthIndex 32 the code 65 reads widths[33] and the code 30 reads
                       // widths[2]. When there is no usable entry, codeMappingMode supplies the
                       // width.
                       if (ch1 >= encodingIndex) {
                           index = ch1 - encodingIndex;
                       } else {
                           index = encodingIndex - ch1;
                       }
                       //check if index < widthArray size
                       if (pdfViewerFont.widths != null && index < pdfViewerFont.widths.length) { //Width list found
                            requiredWidth = pdfViewerFont.widths[index];
                       } else {
                            requiredWidth = ((PdfSimpleFont) pdfViewerFont).codeMappingMode; //take missing width from MissingWidth
                       }
                   }
                }
                else {
                    // Same index lookup as above, used for every other simple font.
                    if (ch1 < 0) { //map to [129,255]
                        ch1 = (129 - (int) Math.abs(ch1)) + 127;
                    }
                    int index;
                    if (ch1 >= encodingIndex) {
                        index = ch1 - encodingIndex;
                    } else {
                        index = encodingIndex - ch1;
                    }
                    if (pdfViewerFont.widths != null && index < pdfViewerFont.widths.length) { //Width list found
                        requiredWidth = pdfViewerFont.widths[index];
                    } else {
                        requiredWidth = ((PdfSimpleFont) pdfViewerFont).codeMappingMode;
                    }
                }
                // When a TJ number came before the first string, it moves only matrix (graphics is
                // not transformed here) before char 0 is measured. In that case char 0's own
                // advance leaves the TJ number out: width/1000*fontSize + Tc.
                if ((i == 0) && (firstTJCharWidthBeforeParan)) {
                    float xtranslate = 0.0f;
                    float xPosAdj = widthFromTJArray;
                    float advByTj = xPosAdj;
                    if (isRotatedText) {
                        advByTj = -advByTj / 1000;
                        xtranslate = advByTj * -fontSize;
                    } else {
                        advByTj = -advByTj / 1000;
                        xtranslate = advByTj * fontSize;
                    }
                    AffineTransform transForTD = null;
                    if (pdfViewerFont.writingMode == 5) {
                        transForTD = AffineTransform.getTranslateInstance(0, xtranslate);
                        matrix.concatenate(transForTD);
                    } else {
                        transForTD = AffineTransform.getTranslateInstance(xtranslate, 0);
                        matrix.concatenate(transForTD);
                    }
                    if (isRotatedText) {
                        xPosAdj = requiredWidth;
                        xPosAdj = xPosAdj / 1000;
                        xPosAdj = xPosAdj * -fontSize;
                        charWidthInTextSpace = xPosAdj + (cscaled);
                    } else {
                        xPosAdj = requiredWidth;
                        xPosAdj = xPosAdj / 1000;
                        xPosAdj = xPosAdj * fontSize; //convert to device space
                        charWidthInTextSpace = xPosAdj + (cscaled);
                    }
                } else {
                    // Normal chars use (width - tj)/1000*fontSize + Tc; with width 500, tj 100,
                    // size 12 and Tc 0 that is 4.8, while tj 0 gives 6.0. The font size is negated
                    // for rotated text so the advance runs the other way.
                    float xPosAdj = requiredWidth;
                    xPosAdj = (xPosAdj - widthFromTJArray);
                    if (isRotatedText) {
                        xPosAdj = xPosAdj / 1000;
                        xPosAdj = xPosAdj * -fontSize; //convert to device space
                        charWidthInTextSpace = xPosAdj + (cscaled);
                    } else {
                        xPosAdj = xPosAdj / 1000;
                        xPosAdj = xPosAdj * fontSize;
                        charWidthInTextSpace = xPosAdj + (cscaled);
                    }
                }

                // Word spacing is added only when the char equals the decoded word-separator
                // string.
                if (ch.equals(PdfPageTextCache.decode(""))) {
                    charWidthInTextSpace = charWidthInTextSpace + (wscaled);
                }
                // Horizontal scaling multiplies the whole advance, including Tc and Tw, and a Tz
                // of 0 leaves the advance unscaled.
                if ((TzHorizontalScale != 0)) {
                    charWidthInTextSpace = charWidthInTextSpace * (TzHorizontalScale);
                }
                //check glyph against redact regions
                if (jFont != null) {
                    intersected = drawBaseLine(ch, charWidthInTextSpace);
                } else if (fontProcessorFont != null) {
                    intersected = drawBaseLineUsingFontProcessorFont(ch, charWidthInTextSpace);
                }
                // Both matrix and graphics move by the char's advance, so the next char is tested
                // at its own position.
                AffineTransform transForTD = null;
                if (pdfViewerFont.writingMode == 5) {
                    transForTD = AffineTransform.getTranslateInstance(0, charWidthInTextSpace);
                    matrix.concatenate(transForTD);
                    graphics.transform(transForTD);
                } else {
                    transForTD = AffineTransform.getTranslateInstance(charWidthInTextSpace, 0);
                    matrix.concatenate(transForTD);
                    graphics.transform(transForTD);
                }
                // Increment textWidth by the width of this char
                textWidth = textWidth + (charWidthInTextSpace);
                // A removed char records requiredWidth - tj + Tc (plus Tw for a space) as the gap
                // to reinsert, and redactedWidth sums those gaps. A kept char records only its TJ
                // number, so that number can be written back after it.
                if (intersected) {
                    redactAreaIndices.add(new Integer(i));
                    float charFontSize = requiredWidth - widthFromTJArray + (cscaled);
                    if (srcString.charAt(i) == ' ') {
                        charFontSize = charFontSize + (wscaled);
                    }
                    redactedWidth += charFontSize;
                    redactFontSizes.add(new Float(charFontSize));
                } else {
                    redactFontSizes.add(new Float(widthFromTJArray));
                }
            }
        }
        //All chars processed

        RedactingContentParser redactingCP;
        // The parser receiving the replacement is the innermost active one: the top of
        // contentStack during a nested form run, otherwise the page runner's reader. Both casts
        // require a RedactingContentParser.
        if (contentStack.isEmpty()) {
            redactingCP = (RedactingContentParser) contentProcessor.contentReader;
        } else { //Operation in nested CP runner
            redactingCP = (RedactingContentParser) contentStack.peek();
        }
        if (redactAreaIndices.size() > 0) {
            // When every char is removed, the operator is replaced by a width-only construct
            // holding -redactedWidth, so the text that follows keeps its position; gaps of 500 and
            // 250 give -750.
            if (redactAreaIndices.size() == srcString.length()) { //all chars marked for removal
                if (op.equals("") || op.equals("")) {
                    String toRender = new StringBuffer().insert(0, PdfPageTextCache.decode("")).append(String.valueOf(-redactedWidth)).append(PdfPageTextCache.decode("")).toString();
                    redactingCP.replaceCurrentTextWithRedactedBytes(toRender.getBytes());
                } else {
                    String toRender = new StringBuffer().insert(0, PdfPageTextCache.decode("")).append(String.valueOf(-redactedWidth)).append(PdfPageTextCache.decode("")).toString();
                    redactingCP.replaceCurrentTextWithRedactedBytes(toRender.getBytes());
                }
            } else if (encodingFromDiffArray != null) { //render using encoding word and code from dict
                encodedString = new StringBuffer();
                if (op.equals("") || op.equals("")) {
                    encodedString.append(PdfPageTextCache.decode(""));
                } else {
                    encodedString.append(PdfPageTextCache.decode(""));
                }
                char currChar;

                float sumOfWidths;
                float widthAtIndex = 0.0f;
                sumOfWidths = 0;
                // Consecutive removed chars merge into one negated gap written before the next
                // kept char. For "abc" with b removed and b's gap 500, the output is a's code,
                // then -500, then c's code.
                for (int i = 0; i < srcString.length(); i++) {
                    widthAtIndex = ((Float) redactFontSizes.get(i)).floatValue();
                    boolean flag = false;
                    flag = redactAreaIndices.contains(new Integer(i));

                    if (flag) { //if char required to removed
                        sumOfWidths += widthAtIndex;
                        widthAtIndex = 0;

                    } else { //if char from original string to be kept
                        //Insert sum of widths of deleted chars
                        if (sumOfWidths != 0.0f) {

                            encodedString.append(PdfPageTextCache.decode(""));
                            encodedString.append(String.valueOf(sumOfWidths * -1.0f));
                            sumOfWidths = 0.0f;
                            encodedString.append(PdfPageTextCache.decode(""));
                        }
                        currChar = srcString.charAt(i);
                        String encodedBeforeEscape = (String) encodingFromDiffArray.get(String.valueOf(currChar));
                        if (!encodedBeforeEscape.equals("")) {
                            encodedString.append(encodedBeforeEscape);
                        }
                        // A kept char's own TJ number is written after it, with a separator added
                        // unless the char is the last one.
                        if (widthAtIndex != 0.0f) {

                            encodedString.append(PdfPageTextCache.decode(""));
                            encodedString.append(String.valueOf(widthAtIndex));

                            //unless last character
                            if ((i + 1) != srcString.length()) {
                                encodedString.append(PdfPageTextCache.decode(""));
                            }
                        }
                    }
                }
                // If the built text doesn't already end with '>' and the last char carried no TJ
                // number, a closing token is appended. Any gap from removed chars at the end is
                // then written after it, so trailing removals still shift the text that follows.
                if (encodedString.toString().charAt(encodedString.length() - 1) != '>' && widthAtIndex == 0) {
                    encodedString.append(PdfPageTextCache.decode(""));
                }
                if (sumOfWidths != 0.0f) {
                    encodedString.append(String.valueOf(sumOfWidths * -1.0f));
                    sumOfWidths = 0.0f;
                }
                encodedString.append(PdfPageTextCache.decode(""));
                try {
                    // The bytes are encoded with the decoded charset name, and an unsupported
                    // charset is reported as a PdfException.
                    redactingCP.replaceCurrentTextWithRedactedBytes(encodedString.toString().getBytes(PdfPageTextCache.decode("")));
                } catch (UnsupportedEncodingException ex) {
                    throw new com.brinemex.pdfone.PdfException(PdfPageTextCache.decode(""));
                }
            }
            else { //render using common encoding
                encodedString = new StringBuffer();
                if (op.equals("") || op.equals("")) {
                    encodedString.append(PdfPageTextCache.decode(""));
                } else {
                    encodedString.append(PdfPageTextCache.decode(""));
                }
                float sumOfWidths;
                float widthAtIndex;
                char currChar;
                widthAtIndex = 0.0f;
                sumOfWidths = 0;
                for (int i = 0; i < srcString.length(); i++) {
                    widthAtIndex = ((Float) redactFontSizes.get(i)).floatValue();
                    boolean flag = false;
                    flag = redactAreaIndices.contains(new Integer(i));
                    if (flag) { //if char required to removed
                        sumOfWidths += widthAtIndex;
                        widthAtIndex = 0;
                    } else { //if char from original string to be kept
                        //Insert sum of widths of deleted chars
                        if (sumOfWidths != 0.0f) {
                            encodedString.append(PdfPageTextCache.decode(""));
                            encodedString.append(String.valueOf(sumOfWidths * -1.0f));
                            sumOfWidths = 0.0f;
                            encodedString.append(PdfPageTextCache.decode(""));
                        }

                        currChar = srcString.charAt(i);
                        switch (currChar) {
                        case '(':
                            encodedString.append(PdfPageTextCache.decode(""));
                            break;
                        case ')':
                            encodedString.append(PdfPageTextCache.decode(""));
                            break;
                        case '\n':
                            encodedString.append(PdfPageTextCache.decode(""));
                            break;
                        case '\r':
                            encodedString.append(PdfPageTextCache.decode(""));
                            break;
                        case '\b':
                            encodedString.append(PdfPageTextCache.decode(""));
                            break;
                        case '\\':
                            encodedString.append(PdfPageTextCache.decode(""));
                            break;
                        case '\uffff':
                            break;
                        default:
                            encodedString.append(currChar);
                            break;
                        }

                        if (widthAtIndex != 0.0f) {
                            encodedString.append(PdfPageTextCache.decode(""));
                            encodedString.append(String.valueOf(widthAtIndex));
                            //unless last character
                            if ((i + 1) != srcString.length()) {
                                encodedString.append(PdfPageTextCache.decode(""));
                            }
                        }
                    }
                }
                // The closing token is appended when the text doesn't end with ')' or ends with
                // the decoded suffix, and only if the last char carried no TJ number.
                if (encodedString.toString().charAt(encodedString.length() - 1) != ')' || encodedString.toString().endsWith(PdfPageTextCache.decode(""))) {
                    if (widthAtIndex == 0) {
                        encodedString.append(PdfPageTextCache.decode(""));
                    }
                }
                if (sumOfWidths != 0.0f) {
                    encodedString.append(String.valueOf(sumOfWidths * -1.0f));
                    sumOfWidths = 0.0f;
                }
                encodedString.append(PdfPageTextCache.decode(""));
                try {
                    redactingCP.replaceCurrentTextWithRedactedBytes(encodedString.toString().getBytes(PdfPageTextCache.decode("")));
                } catch (UnsupportedEncodingException ex) {
                    throw new com.brinemex.pdfone.PdfException(PdfPageTextCache.decode(""));
                }
            }
        }
    }

    /**
     * Type3 counterpart of renderText: glyph boxes are computed from the
     * font matrix and checked against the redact regions char by char.
     */
    protected void renderType3Text(String srcString, String op, boolean deleteWord) throws com.brinemex.pdfone.PdfException, IOException {
        if (srcString.equals("")) {
            return;
        }

        StringBuffer newStr = null;
        float requiredWidth = 0.0f;
        float charWidthInTextSpace = 0.0f;
        float axis = 0.0f;
        float yaxis = 0.0f;
        int encodingIndex = ((PdfSimpleFont) pdfViewerFont).widthIndex;
        float cscaled, wscaled;
        double[] ctm = ((Type3Font) pdfViewerFont).getFontMatrix();
        if (deleteWord) {
            wscaled = wordSpace;
            cscaled = TcCharSpace;
        } else {
            cscaled = 0; //Tc
            wscaled = 0; //Tw
        }
        textWidth = 0.0f;

        // Everything concatenated below, including the per-char advances, is undone by
        // restoreGraphicsState after the loop, so the caller's matrix comes back unchanged.
        saveGraphicsState();
        if (isRotatedText) {
            updateCM(-1, 0, 0, -1, 0, 0);
        }

        // The font matrix goes in first and the fontSize scale second, so glyph-space widths map
        // to text space.
        updateCM((float) ctm[0], (float) ctm[1], (float) ctm[2], (float) ctm[3], (float) ctm[4], (float) ctm[5]);
        ctm = new double[]{fontSize, 0, 0, fontSize, 0, 0};
        updateCM((float) ctm[0], (float) ctm[1], (float) ctm[2], (float) ctm[3], (float) ctm[4], (float) ctm[5]);
        graphics.setTransform(matrix);
        // t is taken once, before any advance, and boxes are placed by textWidth inside it, so
        // each rectangle's x is the running advance minus the current char's advance.
        AffineTransform t = graphics.getTransform();
        float transformWidth = 0.0f;
        boolean intersected = false;
        float maxHeightY = 0;
        ArrayList redactFontSizes = new ArrayList();
        ArrayList redactAreaIndices = new ArrayList();
        for (int i = 0; i < srcString.length(); i++) {
            char currChar = srcString.charAt(i);

            // Each char's height shifts its box down by that height, so the box starts that far
            // below the baseline.
            float bb = ((Type3Font) pdfViewerFont).getCharHeight(currChar);
            if (bb > maxHeightY) {
                maxHeightY = bb;
            }
            float widthFromTJArray = 0;
            // TJ numbers are read only when deleteWord is set and TJWidthArray has a slot for
            // every char plus the placeholder.
            if ((deleteWord) && (srcString.length() < TJWidthArray.length)) {
                widthFromTJArray = TJWidthArray[i + 1];
            }

            //Get width of char from Encoding corresponding to char code
            int ch = (int) currChar;
            int index;
            if (currChar >= encodingIndex) {
                index = ch - encodingIndex;
            } else {
                index = encodingIndex - ch;
            }

            if ((pdfViewerFont.widths != null) && index < pdfViewerFont.widths.length) { //Width list found
                requiredWidth = pdfViewerFont.widths[index];
            } else {
                requiredWidth = ((PdfSimpleFont) pdfViewerFont).codeMappingMode;
            }

            if (isRotatedText) {
                // The advance is width - tj/scale + Tc*1000/scale, negated for rotated text; with
                // width 600, tj 0, Tc 0 and Tz 1 it is 600 glyph units. Tz multiplies the advance
                // unconditionally here.
                charWidthInTextSpace = ((requiredWidth - (widthFromTJArray / ((Type3Font) pdfViewerFont).getScale())) * -1) + (cscaled * 1000 / ((Type3Font) pdfViewerFont).getScale());
            } else {
                charWidthInTextSpace = ((requiredWidth - (widthFromTJArray / ((Type3Font) pdfViewerFont).getScale()))) + (cscaled * 1000 / ((Type3Font) pdfViewerFont).getScale());

            }
            AffineTransform tdTransform = null;
            if (srcString.charAt(i) == ' ') {
                charWidthInTextSpace = charWidthInTextSpace + (wscaled * 1000 / ((Type3Font) pdfViewerFont).getScale());
            }
            charWidthInTextSpace = charWidthInTextSpace * (TzHorizontalScale);
            textWidth += charWidthInTextSpace;
            axis = charWidthInTextSpace;
            yaxis = 0.0f;
            float[] TFMatrix = new float[]{1, 0, 0, 1, axis, yaxis};
            // The advance is applied through updateCM as well as graphics.transform below, so the
            // inherited matrix and graphics both move.
            updateCM(TFMatrix[0], TFMatrix[1], TFMatrix[2], TFMatrix[3], TFMatrix[4], TFMatrix[5]);


            tdTransform = AffineTransform.getTranslateInstance(axis, yaxis);
            Rectangle2D.Double rect = null;
            if (isRotatedText) {
                // For rotated text the box is shifted back by one more advance and its y offset
                // uses bboxHeight - char height, to match the flipped axes.
                rect = new Rectangle2D.Double((textWidth - axis - axis), 0 - (((Type3Font) pdfViewerFont).bboxHeight - bb), axis, ((Type3Font) pdfViewerFont).bboxHeight);
            } else {
                rect = new Rectangle2D.Double(textWidth - axis, 0 - bb, axis, ((Type3Font) pdfViewerFont).bboxHeight);
            }
            Shape rect2 = t.createTransformedShape(rect);

            // Only the rectangle variant is used here: a box equal to or inside a region is a hit,
            // and any overlap counts only for a flagged region.
            intersected = isInsideRedactRegions(rect2.getBounds2D());

            if (intersected) {
                redactAreaIndices.add(new Integer(i));
                // A removed Type3 char records width*scale - tj + Tc*1000/scale, plus
                // Tw*1000/scale for a space, as the gap to reinsert; transformWidth sums these
                // gaps.
                float charFontSize = ((requiredWidth * ((Type3Font) pdfViewerFont).getScale()) - widthFromTJArray + ((cscaled * 1000) / ((Type3Font) pdfViewerFont).getScale()));
                if (srcString.charAt(i) == ' ') {
                    charFontSize = charFontSize + ((wscaled * 1000) / ((Type3Font) pdfViewerFont).getScale());
                }
                transformWidth += charFontSize;
                redactFontSizes.add(new Float(charFontSize));
            } else {
                redactFontSizes.add(new Float(widthFromTJArray));
            }
            graphics.transform(tdTransform);
        }
        //restore graphics at end of all chars
        restoreGraphicsState();

        // The replacement always goes to the page runner's reader; contentStack is not consulted
        // here.
        RedactingContentParser redactingCP = (RedactingContentParser) contentProcessor.contentReader;
        if (redactAreaIndices.size() > 0) {
            // Same output shapes as in renderText: a width-only construct when every char is
            // removed, otherwise an escaped literal with merged negated gaps.
            if (redactAreaIndices.size() == srcString.length()) {
                if (op.equals("") || op.equals("")) {
                    String toRender = new StringBuffer().insert(0, PdfPageTextCache.decode("")).append(String.valueOf(-1 * transformWidth)).append(PdfPageTextCache.decode("")).toString();
                    byte[] tru = toRender.getBytes();
                    redactingCP.replaceCurrentTextWithRedactedBytes(tru);
                } else {
                    String toRender = new StringBuffer().insert(0, PdfPageTextCache.decode("")).append(String.valueOf(-1 * transformWidth)).append(PdfPageTextCache.decode("")).toString();
                    byte[] tru = toRender.getBytes();
                    redactingCP.replaceCurrentTextWithRedactedBytes(tru);
                }
            } else {
                newStr = new StringBuffer();
                if (op.equals("") || op.equals("")) {
                    newStr.append(PdfPageTextCache.decode(""));
                } else {
                    newStr.append(PdfPageTextCache.decode(""));
                }
                float sumOfWidths;
                float widthAtIndex;
                char currChar;
                widthAtIndex = 0.0f;
                sumOfWidths = 0;
                for (int i = 0; i < srcString.length(); i++) {
                    widthAtIndex = ((Float) redactFontSizes.get(i)).floatValue();
                    boolean flag = false;
                    flag = redactAreaIndices.contains(new Integer(i));
                    if (flag) { //if char required to removed
                        sumOfWidths += widthAtIndex;
                        widthAtIndex = 0;
                    } else { //if char from original string to be kept
                        //Insert sum of widths of deleted chars
                        if (sumOfWidths != 0.0f) {
                            newStr.append(PdfPageTextCache.decode(""));
                            newStr.append(String.valueOf(sumOfWidths * -1.0f));
                            sumOfWidths = 0.0f;
                            newStr.append(PdfPageTextCache.decode(""));
                        }
                        currChar = srcString.charAt(i);
                        switch (currChar) {
                        case '(':
                            newStr.append(PdfPageTextCache.decode(""));
                            break;
                        case ')':
                            newStr.append(PdfPageTextCache.decode(""));
                            break;
                        case '\n':
                            newStr.append(PdfPageTextCache.decode(""));
                            break;
                        case '\r':
                            newStr.append(PdfPageTextCache.decode(""));
                            break;
                        case '\b':
                            newStr.append(PdfPageTextCache.decode(""));
                            break;
                        case '\\':
                            newStr.append(PdfPageTextCache.decode(""));
                            break;
                        case '\uffff':
                            break;
                        default:
                            newStr.append(currChar);
                            break;
                        }

                        if (widthAtIndex != 0.0f) {
                            newStr.append(PdfPageTextCache.decode(""));
                            newStr.append(String.valueOf(widthAtIndex));
                            //unless last character
                            if ((i + 1) != srcString.length()) {
                                newStr.append(PdfPageTextCache.decode(""));
                            }
                        }
                    }
                }
                if (newStr.toString().charAt(newStr.length() - 1) != ')' || newStr.toString().endsWith(PdfPageTextCache.decode(""))) {
                    if (widthAtIndex == 0) {
                        newStr.append(PdfPageTextCache.decode(""));
                    }
                }
                if (sumOfWidths != 0.0f) {
                    newStr.append(String.valueOf(sumOfWidths * -1.0f));
                    sumOfWidths = 0.0f;
                }
                newStr.append(PdfPageTextCache.decode(""));

                try {
                    redactingCP.replaceCurrentTextWithRedactedBytes(newStr.toString().getBytes(PdfPageTextCache.decode("")));
                } catch (UnsupportedEncodingException ex) {
                    throw new com.brinemex.pdfone.PdfException(PdfPageTextCache.decode(""));
                }
            }
        }
        // Set after every non-empty Type3 operand, whether or not anything was removed.
        isTd_used = true;
    }

    /**
     * Dispatches one text-showing operator to the matching redaction routine. Measurement starts
     * from FTRmMatrix, where the previous show left off, and the text matrix Tm is put back
     * afterwards, so only FTRmMatrix carries the advance forward.
     */
    public void showText(String textToShow, String op) throws com.brinemex.pdfone.PdfException,
            IOException {
        // With an empty op, the position first moves to the next line.
        if (op.equals("")) {
            processTransformation_SingleQuote();
        }
        AffineTransform Tm = (AffineTransform) matrix.clone();
        matrix = (AffineTransform) FTRmMatrix.clone();
        graphics.setTransform(matrix);
        HashMap encodingFromDiffArray = null;
        String actualText = null;

        // Only Type0 fonts with identity encoding get a map, which the CMapFont decoders fill with
        // each char's encoded form for renderText to write back.
        if ((pdfViewerFont.identityEncoding) && pdfViewerFont.fontType == 4) { //Do for Type0 Fonts with Identity Encoding
            encodingFromDiffArray = new HashMap();
            actualText = getActualtext(textToShow, encodingFromDiffArray);
        }
        else {
            actualText = getActualtext(textToShow, null);
        }

        // For fontType 3, deleteWord is false only when op is non-empty and both Tc and Tw are 0;
        // otherwise it is true. This path restores Tm and returns without updating FTRmMatrix.
        if (pdfViewerFont.fontType == 3) {
            boolean deleteWord = false;
            if (!op.equals("") && TcCharSpace == 0 && wordSpace == 0) {
                if (op.equals("") || op.equals("")) {
                    deleteWord = false;
                }
            } else {
                deleteWord = true;
            }
            renderType3Text(actualText, op, deleteWord);
            matrix = (AffineTransform) Tm.clone();
            graphics.setTransform(matrix);
            return;
        }
        renderText(actualText, op, encodingFromDiffArray);
        // FTRmMatrix keeps the matrix after the last char so the next operand continues there, and
        // matrix then goes back to Tm.
        FTRmMatrix = (AffineTransform) matrix.clone();
        matrix = (AffineTransform) Tm.clone();
        graphics.setTransform(matrix);
    }

    /**
     * Moves to the next line by translating (0, textLead) from the last line-start matrix, or from
     * the current matrix when there is none yet; a textLead of -14 moves y by -14. The result
     * becomes both the new line start and the starting point for the next show.
     */
    protected void processTransformation_SingleQuote() {
        float xScale = 0;
        float yScale = textLead;
        AffineTransform rotTDTransform = AffineTransform.getTranslateInstance(xScale, yScale);

        if (lastTd_GState != null) {
            matrix = (AffineTransform) lastTd_GState.clone();
        }
        matrix.concatenate(rotTDTransform);
        lastTd_GState = (AffineTransform) matrix.clone();
        FTRmMatrix = (AffineTransform) matrix.clone();
    }

    /**
     * Builds the glyph's outline, maps it to device space with the graphics transform, and checks
     * its bounds against each region in list order, stopping at the first match. Equal or
     * contained bounds always match, and overlap with a flagged region matches. Overlap with an
     * unflagged region matches only when less than a quarter of the box height falls outside it:
     * for a height of 12, an overlap of 10 matches and 8 does not. Only heights are compared in
     * that case.
     */
    protected boolean isInsideRedactRegions(TextObject textObject, float acWidth) {
        boolean intersected = false;
        Rectangle2D boundingRect = null;
        Shape originalTO = null;
        FontRenderContext frc = graphics.getFontRenderContext();
        if (textObject.isFreeTypeFontText()) {
            originalTO = textObject.getTextOutline();
            // A zero-sized outline is replaced by a box acWidth wide and ascent/1000*fontSize tall
            // at the outline's origin; an ascent of 700 at size 10 gives a height of 7.
            if (originalTO.getBounds2D().getWidth() == 0 && originalTO.getBounds2D().getHeight() == 0) {
                Rectangle2D.Double rect = new Rectangle2D.Double(originalTO.getBounds2D().getX(), originalTO.getBounds2D().getY(), acWidth, (textObject.fontAscent / 1000.0) * textObject.getFontSize());
                originalTO = new GeneralPath(rect);
            }
        } else {
            // Empty text never matches and also avoids building a TextLayout for an empty string.
            if (textObject.getText().length() == 0) {
                return false;
            } else {
                originalTO = buildTextOutline(graphics, graphics.getFont(), frc, textObject);
                // The layout outline is shifted by the TextObject's position, which carries the
                // text rise, before the device transform is applied.
                originalTO = ((GeneralPath) originalTO).createTransformedShape(AffineTransform.getTranslateInstance(textObject.position.getX(), textObject.position.getY()));
                if (originalTO.getBounds2D().getWidth() == 0 && originalTO.getBounds2D().getHeight() == 0) {
                    // Empty outline: fall back to the string bounds with the char width
                    Rectangle2D bounds = graphics.getFont().getStringBounds(textObject.getText(), frc);
                    Rectangle2D.Double rect = new Rectangle2D.Double(bounds.getX(), bounds.getY(), acWidth, bounds.getHeight());
                    originalTO = new GeneralPath(rect);
                }
            }
        }

        // The graphics transform already includes the char's advance along the line, so the box
        // lands at the char's place on the page.
        originalTO = graphics.getTransform().createTransformedShape(originalTO);
        boundingRect = originalTO.getBounds2D();
        for (int i = 0; i < redactRegions.size(); i++) {
            BoundsState redactBounds = (BoundsState) redactRegions.get(i);
            if (redactBounds.getBounds().equals(boundingRect) || redactBounds.getBounds().contains(boundingRect)) {
                intersected = true;
                break;
            } else if (redactBounds.getBounds().intersects(boundingRect) && redactBounds.isFlagged() == true) {
                intersected = true;
                break;
            } else if (redactBounds.getBounds().intersects(boundingRect) && redactBounds.isFlagged() == false) {
                //If 3/4 portion of boundingRect intersects redactArea
                Rectangle2D intersectionRect = redactBounds.getBounds().createIntersection(boundingRect);
                if (intersectionRect.getHeight() >= boundingRect.getHeight()) {
                    intersected = true;
                    break;
                } else if ((boundingRect.getHeight() - intersectionRect.getHeight()) < (boundingRect.getHeight() / 4)) {
                    intersected = true;
                    break;
                }
            }
        }
        return intersected;
    }

    /**
     * Rectangle-only check used for Type3 glyphs: unlike the TextObject variant, it has no
     * partial-height rule for unflagged regions.
     */
    protected boolean isInsideRedactRegions(Rectangle2D boundingRect) {
        boolean intersected = false;

        for (int i = 0; i < redactRegions.size(); i++) {
            BoundsState redactBounds = (BoundsState) redactRegions.get(i);
            if (redactBounds.getBounds().equals(boundingRect) || redactBounds.getBounds().contains(boundingRect)) {
                intersected = true;
                break;
            } else if (redactBounds.getBounds().intersects(boundingRect) && redactBounds.isFlagged() == true) {
                intersected = true;
                break;
            }
        }
        return intersected;
    }

    /**
     * Extracts the text of a show-text operand
     */
    protected String getActualtext(String srcString, HashMap wrdIndencoding) throws PdfException {
        String newStr = srcString;
        String newStrResult = "";
        if ((newStr.charAt(0) == '[')) { //if string starts with square brackets[]
            int len = 0;
            for (; len < newStr.length(); len++) {
                if (newStr.charAt(len) == '(' || newStr.charAt(len) == '<') {
                    break;
                }
            }
            newStrResult = getTextFromSqrCurly(newStr, wrdIndencoding);
        } else if (newStr.charAt(0) == '(') { //if string starts with paranthes()
            newStrResult = getTextFromCurly(newStr, true, wrdIndencoding);
        } else if (newStr.charAt(0) == '<') { //if string starts with angle brackets<>
            newStrResult = getTextFromAngle(newStr, true, wrdIndencoding);
        }
        return newStrResult;
    }

    /**
     * returns string formed from substrings of hex codes
     * @param srcString string starts with "<" and ends with ">"
     */
    protected String getTextFromAngle(String srcString, boolean getTJWidth, HashMap diffEncoding) throws com.brinemex.pdfone.PdfException {
        String hexCode = "";
        String newStrResult = "";
        String encodedString = srcString;
        int len = srcString.length() - 1;
        int cnt = 0;
        cnt++;

        //Copy all chars from encodedString TO stringBuffer that are not spaces !
        StringBuffer encodedStrBuff = new StringBuffer();
        for (int i = 0; i < encodedString.length(); i++) {
            char currChar = encodedString.charAt(i);
            if (currChar!=' '&& currChar!='\n' && currChar!= '\t') {
                encodedStrBuff.append(currChar);
            }
        }
        encodedString = encodedStrBuff.toString();

        if (pdfViewerFont.identityEncoding && (pdfViewerFont.fontType == 4)) { // Identity encoding Type0 fonts

            if (pdfViewerFont.isEmbedded()) { // embedded fonts
                newStrResult = ((CMapFont) pdfViewerFont).getCIDTextForEmbFont(encodedString, true, diffEncoding);
            } else { //nonembedded fonts
                newStrResult = ((CMapFont) pdfViewerFont).getCIDTextForNonEmbFont(encodedString, true, diffEncoding);
            }
        } else {
            // The loop stops at the first '>' after the start, so any text after the closing
            // bracket is ignored.
            while (cnt < len && encodedString.charAt(cnt) != '>') {
                hexCode = new StringBuffer().insert(0, hexCode).append(encodedString.charAt(cnt)).toString();
                cnt++;
                if (encodedString.charAt(cnt) != '>') {
                    hexCode = new StringBuffer().insert(0, hexCode).append(encodedString.charAt(cnt)).toString();
                } else { //append 0 to last odd nibble
                    hexCode = new StringBuffer().insert(0, hexCode).append('0').toString();
                }
                char dblByte = (char) Integer.parseInt(hexCode, 16);
                cnt++;
                newStrResult = new StringBuffer().insert(0, newStrResult).append(dblByte).toString();
                hexCode = "";
            }
        }

        int count = newStrResult.length();
        // Callers parsing a whole operand ask for a fresh all-zero TJWidthArray sized to the char
        // count plus the placeholder slot; calls from inside a TJ array pass false and leave the
        // array alone.
        if (getTJWidth) {
            TJWidthArray = new float[count + 1];
        }
        return newStrResult;
    }

    /**
     * returns string formed from the codes within parantheses
     *
     * @param srcString string enclosed in parentheses
     */
    protected String getTextFromCurly(String srcString, boolean getTJWidth, HashMap encodingFromDiffArray) throws PdfException {
        String newStrResult = "";
        String newStrFromCurly = "";
        String newStr = srcString;
        int len = newStr.length() - 1;
        newStrFromCurly = srcString.substring(1, len);
        if (pdfViewerFont.identityEncoding && (pdfViewerFont.fontType == 4)) { // Identity encoding Type0 fonts
            if (pdfViewerFont.isEmbedded()) { // embedded fonts
                newStrResult = ((CMapFont) pdfViewerFont).getCIDTextForEmbFont(newStrFromCurly, false, encodingFromDiffArray);
            } else { //nonembedded fonts
                newStrResult = ((CMapFont) pdfViewerFont).getCIDTextForNonEmbFont(newStrFromCurly, false, encodingFromDiffArray);
            }
        } else {
            newStrResult = newStrFromCurly;
        }

        if (getTJWidth) {
            TJWidthArray = new float[(newStrResult.length() + 1)];
        }
        return newStrResult;
    }

    /**
     * Returns the text of a TJ array operand and stores its width adjustments in TJWidthArray
     * @param srcString
     */
    protected String getTextFromSqrCurly(String srcString, HashMap wrdIndencoding) throws PdfException {
        String newStrResult = "";
        String encodedStrFromCurly = "";
        String encodedString = srcString;
        String temp1 = "";
        boolean isFromCurly = false;
        ArrayList lineWidth = null;
        int length = 0;
        int braceCnt = 0;
        int cnt = 0;
        cnt++;
        int len = encodedString.length() - 1;

        lineWidth = new ArrayList();
        lineWidth.add(new Float(10.0f)); //for adding first and 2nd cell

        while (cnt < len) {
            // Parentheses nested inside a string are counted and kept as literal text; only the
            // closing of the outermost one ends the string.
            if (srcString.charAt(cnt) == (char) 40) { //inside curly
                isFromCurly = true;
                braceCnt++;
                if (braceCnt > 1) {
                    encodedStrFromCurly = new StringBuffer().insert(0, encodedStrFromCurly).append(encodedString.charAt(cnt)).toString();
                    length++;
                }
                cnt++;
            } else if (srcString.charAt(cnt) == (char) 92) { //escape sequences
                cnt++;

                if (srcString.charAt(cnt) == 'f') { //FF
                    encodedStrFromCurly = new StringBuffer().insert(0, encodedStrFromCurly).append('\f').toString();
                } else if (srcString.charAt(cnt) == 'b') { // \b
                    encodedStrFromCurly = new StringBuffer().insert(0, encodedStrFromCurly).append('\b').toString();
                } else if (srcString.charAt(cnt) == 'r') { //\r
                    encodedStrFromCurly = new StringBuffer().insert(0, encodedStrFromCurly).append('\r').toString();
                } else if (srcString.charAt(cnt) == 'n') { //\n
                    encodedStrFromCurly = new StringBuffer().insert(0, encodedStrFromCurly).append('\n').toString();
                } else if (Character.isDigit(srcString.charAt(cnt))) {
                    String actualChar = "";
                    int cntr = cnt + 1;
                    //octal code of up to three digits
                    for (; cntr < srcString.length() && (cntr - cnt) < 3 && Character.isDigit(srcString.charAt(cntr)); cntr++) {
                    }

                    actualChar = String.valueOf((char) Integer.parseInt(srcString.substring(cnt, cntr), 8));
                    cnt = cntr - 1;
                    encodedStrFromCurly = new StringBuffer().insert(0, encodedStrFromCurly).append(actualChar).toString();
                } else {
                    encodedStrFromCurly = new StringBuffer().insert(0, encodedStrFromCurly).append(encodedString.charAt(cnt)).toString();
                }
                cnt++;
                temp1 = "";
                length++;
            } else if (srcString.charAt(cnt) == (char) 41) { //end of curly
                braceCnt--;
                cnt++;
                // A finished string goes through getTextFromCurly for font decoding, and an empty
                // string becomes the 0xffff placeholder so that its TJ number still gets a char
                // slot.
                if (braceCnt == 0) {
                    int actualLength;
                    encodedStrFromCurly = getTextFromCurly(new StringBuffer().insert(0, PdfPageTextCache.decode("")).append(encodedStrFromCurly).append(PdfPageTextCache.decode("")).toString(), false, wrdIndencoding);
                    //For empty curly insert (char)65535
                    if (encodedStrFromCurly.equals("")) {
                        encodedStrFromCurly = String.valueOf((char)65535);
                    }
                    actualLength = encodedStrFromCurly.length();
                    newStrResult = new StringBuffer().insert(0, newStrResult).append(encodedStrFromCurly).toString();
                    length = actualLength;
                    temp1 = "";
                    encodedStrFromCurly = "";
                    isFromCurly = false;

                    // One zero slot is added per char, and a number that follows replaces the last
                    // slot. For "(ab) -250" lineWidth goes from [10] to [10, 0, 0] to [10, 0,
                    // -250], so -250 is attached to b.
                    if (srcString.charAt(cnt) != (char) 93) {
                        for (int y = 0; y < length; y+=1) {
                            lineWidth.add(new Float(0));
                        }
                        String width1 = "";
                        while (srcString.charAt(cnt) != (char) 40 && srcString.charAt(cnt) != (char) 60 && cnt < len) {
                            width1 = new StringBuffer().insert(0, width1).append(srcString.charAt(cnt)).toString();
                            cnt++;
                        }

                        if (!width1.trim().equals("") && !width1.trim().equals(PdfPageTextCache.decode(""))) {
                            lineWidth.remove(lineWidth.size() - 1);
                            lineWidth.add(new Float(Float.parseFloat(width1)));
                        } else {
                            lineWidth.add(lineWidth.size() - 1, new Float(0));
                        }
                        length = 0;
                    }
                } else { //next curly but inside square brackets[]
                    encodedStrFromCurly = new StringBuffer().insert(0, encodedStrFromCurly).append(encodedString.charAt(cnt - 1)).toString();
                    length++;
                }
            } else if ((encodedString.charAt(cnt) == (char) 60) && (isFromCurly == false)) { //if curly "<" started
                StringBuffer buff = new StringBuffer();
                buff.append(srcString.charAt(cnt++));
                while (srcString.charAt(cnt) != (char) 62) {
                    buff.append(srcString.charAt(cnt++));
                }
                buff.append(srcString.charAt(cnt));
                String newStrFromAngle = null;
                newStrFromAngle = getTextFromAngle(buff.toString(), false, wrdIndencoding);
                length = newStrFromAngle.length();
                newStrResult = new StringBuffer().insert(0, newStrResult).append(newStrFromAngle).toString();

                temp1 = "";

                // Width handling after a hex string mirrors the literal case, but reading stops at
                // ']' as well as at the start of the next string.
                if (srcString.charAt(cnt) != (char) 93) {
                    cnt++;
                    for (int y = 0; y < length; y+=1) {
                        lineWidth.add(new Float(0));
                    }
                    String width1 = "";
                    while (srcString.charAt(cnt) != (char) 40 && (srcString.charAt(cnt) != (char) 60) && srcString.charAt(cnt) != (char) 93) {
                        width1 = new StringBuffer().insert(0, width1).append(srcString.charAt(cnt)).toString();
                        cnt++;
                    }

                    if ((!width1.trim().equals("")) ) {
                        lineWidth.remove(lineWidth.size() - 1);
                        lineWidth.add(new Float(Float.parseFloat(width1)));
                    } else {
                        lineWidth.add(lineWidth.size() - 1, new Float(0));
                    }
                    length = 0;
                }
            } else {
                if (isFromCurly == true) {
                    encodedStrFromCurly = new StringBuffer().insert(0, encodedStrFromCurly).append(temp1).append(encodedString.charAt(cnt)).toString(); //for space and escapes
                    length++;
                    temp1 = "";
                }
                cnt++;
            }
        }

        // Chars of a final string with no number after it still need zero slots.
        if (length > 0) {
            for (int y = 0; y < length; y+=1) {
                lineWidth.add(new Float(0));
            }
        }

        if (lineWidth != null) { //if not null store in Float object's array
            // The array holds every lineWidth entry plus one extra trailing zero.
            TJWidthArray = new float[lineWidth.size() + 1];
            int k = 0;
            for (int i = 0; i < lineWidth.size(); i+=1) {
                TJWidthArray[i] = ((Float) lineWidth.get(k++)).floatValue();
            }
        } else {
            TJWidthArray = new float[newStrResult.length()];
        }
        return newStrResult;
    }

    /**
     * Pattern callbacks are accepted and ignored.
     */
    public void setGraphicsPattern(PdfDict resources, byte[] patternStream, PatternCell patternCell) throws IOException, PdfException {
    }

    /**
     * Runs a form's content in the same text state. It pushes the form's dictionary-valued entry
     * as resources when present, runs a prefix with 'q' and the form matrix, then the decompressed
     * body, then a closing stream, and finally pops the resources. When the body yields redacted
     * bytes, the form stream takes them as its buffer, loses one dictionary entry, gets a new
     * object number and is recorded in modifiedStreams.
     */
    public void drawFormXObject(PdfStream formStream) throws IOException,
            PdfException {
        PdfDict formDict = formStream.getDictionary();
        boolean pushedResource = false;
        PdfObject obj = getObject(formDict.getValue(new PdfName("")));
        if (obj != null && obj instanceof PdfDict) {
            pushedResource = true;
            pushToMiscResourceStack(obj);
        }
        decompressStream(formStream);
        ByteBuffer inputBuf = formStream.getBuffer();

        PdfObject mtx = getObject(formDict.getValue(new PdfName("")));
        PdfObject bbox = getObject(formDict.getValue(new PdfName("")));
        // The prefix runs as its own nested stream before the body, so the body is measured under
        // the form matrix.
        byte[] stream_to_insert_last = getBytesToRenderBeforeFormXObject(mtx, bbox);

        if (stream_to_insert_last != null) {
            renderNestedStream(stream_to_insert_last);
        }
        // Copies limit bytes starting at the buffer's current position into a new array for the
        // nested runner.
        byte[] data = new byte[inputBuf.limit()];
        inputBuf.get(data, 0, inputBuf.limit());
        if (data != null) {
            byte[] redactedData = renderNestedStream(data);
            if (redactedData != null) {
                // The replaced stream gets a fresh object number derived from originalObjNo, and
                // modifiedStreams is created on first use.
                formStream.streamDict.entries.remove(new PdfName(""));
                formStream.streamBuffer = ByteBuffer.wrap(redactedData);
                formStream.objNumber = pdfDocument.getNewObjNo(pdfDocument, formStream.originalObjNo);
                if (pdfDocument.modifiedStreams == null) {
                    pdfDocument.modifiedStreams = new ArrayList();
                }
                pdfDocument.modifiedStreams.add(formStream);
            }
        }

        // The closing stream runs after the body so the state opened by the prefix is closed;
        // resources are popped only if they were pushed.
        stream_to_insert_last = PdfPageTextCache.decode("").getBytes();
        renderNestedStream(stream_to_insert_last);
        if (pushedResource) {
            popFromMiscResourceStack();
        }
    }

    /**
     * Returns 'q' and a space, followed by the matrix entries and a decoded suffix when the form
     * has a matrix array; otherwise only "q ". Entries 4 and 5 are rewritten as PdfFloat before
     * the text is built, so the matrix needs at least six entries.
     */
    protected byte[] getBytesToRenderBeforeFormXObject(PdfObject mtx,
            PdfObject bbox) {
        String ctmStr = "";
        byte[] formMtx = null;
        if (mtx != null && mtx instanceof PdfArray) {
            List numArr = ((PdfArray) mtx).getList();
            float tx = ((PdfNumber) numArr.get(4)).getFloat();
            float ty = ((PdfNumber) numArr.get(5)).getFloat();
            numArr.set(4, new PdfFloat(tx));
            numArr.set(5, new PdfFloat(ty));
            if (numArr.size() > 0) {
                for (Iterator x = numArr.iterator(); x.hasNext();) {
                    // Each entry's string form is appended in order, with no separator added here.
                    ctmStr = new StringBuffer().insert(0, ctmStr).append(x.next()).toString();
                }
                ctmStr = new StringBuffer().insert(0, ctmStr).append(PdfPageTextCache.decode("")).toString();
            }
            formMtx = ctmStr.trim().getBytes();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(113); //'q'
        out.write(32);
        if (formMtx != null) {
            out.write(formMtx, 0, formMtx.length);
            out.write(32);
        }
        return out.toByteArray();
    }

    /**
     * Runs bytes through a new runner that reports to this device. Its reader sits on contentStack
     * for the duration, so renderText writes replacements into the nested parser rather than the
     * page parser. Returns that parser's redacted bytes, or null when it is not a
     * RedactingContentParser or produced no bytes.
     */
    private byte[] renderNestedStream(byte[] encodedStream) throws
            IOException, PdfException {
        ContentStreamRunner nestedContentProcessor =
                new ContentStreamRunner(this, encodedStream);
        contentStack.push(nestedContentProcessor.contentReader);
        nestedContentProcessor.runContentStream();
        contentStack.pop();
        if (nestedContentProcessor.contentReader instanceof RedactingContentParser) {

            ByteArrayOutputStream out =
                    ((RedactingContentParser) nestedContentProcessor.contentReader).redactedBytes;
            if (out != null && out.size() > 0) {
                return out.toByteArray();
            }
        }
        return null;
    }
}
