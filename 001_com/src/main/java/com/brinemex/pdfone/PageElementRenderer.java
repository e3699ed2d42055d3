/*
 * Walks one PDF page's content stream and turns paths, images, text runs and form XObjects into
 * page element objects that carry bounds and graphics state; nothing is painted. A
 * ContentStreamParser built over this object and the page drives the walk, and each public
 * operator method checks a flag taken from the element type mask, delegates to the base
 * PdfContentProcessor to update state, and, for painting operators, builds an element from the
 * resulting state. Every element goes through emitElement, which sends top-level elements to a
 * caller's list or to an enumeration handler and sends elements met inside a form to that form's
 * own list, with the outer lists kept on a stack across nesting. A 10x10 offscreen Graphics2D
 * serves only as a scratch holder for the current transform and font; startProcessing creates it
 * and must run before any callback or dispose.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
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
import java.util.Stack;

import sun.font.FontDesignMetrics;

class PageElementRenderer extends PdfContentProcessor {
    /**
     * Parser over the page's own content stream; stopParsing stops only this one, while each
     * form's content gets a separate parser from processFormStream.
     */
    ContentStreamParser contentStreamProcessor;
    /**
     * These flags are set once in the constructor from elementTypeMask bits (text 1, images 2,
     * paths 4, inline images 8, forms 0x10), and each operator override checks its flag before
     * delegating, so a disabled kind causes neither state updates nor elements.
     */
    private boolean renderText;
    private boolean renderImages;
    private boolean renderPaths;

    // width of a space in the fallback font
    static int spaceCharWidth;

    /**
     * Only the transform and font of this graphics are used: loading matrix into it and reading it
     * back yields an independent AffineTransform copy. Null before startProcessing and after
     * dispose.
     */
    private Graphics2D offscreenGraphics;
    private BufferedImage offscreenImage;
    // element lists of the enclosing forms
    private Stack graphicsStateStack;
    private PdfEnumPageElementsHandler enumHandler;
    /**
     * One-element array handed to the enumeration handler so it can write back false to cancel; it
     * stays null in list mode.
     */
    boolean[] continueEnumeration;
    /**
     * drawFormXObject swaps this mask out while a form is parsed and puts the saved value back
     * afterwards.
     */
    private int elementTypeMask;
    private boolean renderInlineImages;
    private boolean renderForms;
    /**
     * Destination list: the caller's list at top level (null in enumeration mode), replaced by a
     * form's own list while that form is parsed.
     */
    private List elementList;

    static {
        spaceCharWidth = 0;
        // The font name comes from Bitmap.D; the small image exists only to obtain FontMetrics at
        // size 8, and its graphics is disposed right after measuring.
        Font font = new Font(Bitmap.D(""), Font.PLAIN, 8);
        Graphics2D graphics = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
        graphics.setFont(font);
        spaceCharWidth = graphics.getFontMetrics().charWidth(' ');
        graphics.dispose();
    }

    /**
     * Builds a path element from currPdfViewerShape and from the pen, brush and flatness as they
     * stand when called; every caller invokes it after the base paint call has run.
     */
    private void emitPathElement(boolean isEvenOddFill) {
        if (!renderPaths) {
            return;
        }

        // Setting and then reading the scratch transform yields a copy, so later changes to matrix
        // do not alter the transform stored in the element's graphics state.
        offscreenGraphics.setTransform(matrix);
        AffineTransform afTransform = offscreenGraphics.getTransform();
        Shape xformSh = currPdfViewerShape.shape;
        // The shape's own bounding box is transformed and boxed again, so for a rotated path the
        // result is the axis-aligned box around the rotated box, which can be wider than the tight
        // device bounds.
        Rectangle2D bounds = afTransform.createTransformedShape(xformSh.getBounds2D()).getBounds2D();
        PdfGraphicsState state = new PdfGraphicsState(afTransform, pdfBrush.fillColor, pdfPen.strokeColor,
                pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase,
                pdfPen.dashArray);
        // The element keeps the untransformed shape; the transform travels in the graphics state
        // attached next.
        PdfPagePathElement pathElem = new PdfPagePathElement(pageNum, xformSh, bounds, currPdfViewerShape.isFilled,
                currPdfViewerShape.isStroked, isEvenOddFill);
        pathElem.setGraphicsState(state);
        emitElement(pathElem);
    }

    /**
     * Places a decoded image command by the current matrix; imgMaskColor carries the fill color
     * for image masks and is null for ordinary images.
     */
    private void emitImageElement(DrawableCommand imgCmd, Color imgMaskColor) {
        if (!renderImages && !renderInlineImages)
            return;
        offscreenGraphics.setTransform(matrix);
        AffineTransform afTransform = offscreenGraphics.getTransform();
        double matrix[] = new double[6];
        afTransform.getMatrix(matrix);
        // Round the matrix entries to xx.xx values
        for (int i = 0; i < matrix.length; i++)
            matrix[i] = (double) ((double) Math.round(matrix[i] * 100) / 100);
        afTransform = new AffineTransform(matrix);

        // The image occupies the unit square with y from -1 to 0; a matrix scaling by 200 and 100
        // and translating by (50, 700) gives bounds x 50..250 and y 600..700.
        Shape xformSh = afTransform.createTransformedShape(new Rectangle2D.Double(0, -1, 1, 1));
        Rectangle2D bounds = xformSh.getBounds2D();

        PdfGraphicsState state = new PdfGraphicsState(afTransform, pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width,
                pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase, pdfPen.dashArray);
        PdfPageImageElement imgEvent = new PdfPageImageElement(pageNum, imgCmd, bounds, imgMaskColor);
        imgEvent.setGraphicsState(state);
        // Shape images get elementType 8 in place of the value set by the element's constructor.
        if (imgCmd.decoder.isShapeImage)
            imgEvent.elementType = 8;
        emitElement(imgEvent);
    }

    /**
     * Routes one element. At top level it goes to elementList when one was given, else to
     * enumHandler, and is dropped when neither exists. Inside a form it always goes to the form's
     * list installed by drawFormXObject, so a handler sees a whole form as one composite element.
     */
    private void emitElement(PdfPageElement elem) {
        if (graphicsStateStack.isEmpty()) {
            if (elementList != null) {
                elementList.add(elem);
            } else if (enumHandler != null) {
                enumHandler.onEnumPageElements(pageNum, elem.getElementType(), elem, continueEnumeration);
                // The handler may clear continueEnumeration[0]; once it is false the page-level
                // parser is told to stop.
                if (continueEnumeration[0] == false) {
                    stopParsing(); // enumeration was cancelled
                }
            }
        } else {
            elementList.add(elem);
        }
    }

    /**
     * Reaches only the page-level parser; a parser created in processFormStream for a form is not
     * stopped by this call.
     */
    void stopParsing() {
        contentStreamProcessor.stop();
    }

    /**
     * Shared setup for both public constructors: stores error routing, decodes the mask into the
     * render flags and creates the page parser. Neither output destination is set here; the public
     * constructors choose one.
     */
    private PageElementRenderer(int pgNum, PdfDocument pdfDoc, PdfRenderErrorHandler errHandler, Object errSender,
            int elemMask) throws PdfException, IOException {
        super(pgNum, pdfDoc);
        errorHandler = errHandler;
        pendingObject = errSender;
        elementTypeMask = elemMask;
        renderPaths = ((elementTypeMask & 4) == 4) ? true : false;
        renderText = ((elementTypeMask & 1) == 1) ? true : false;
        renderImages = ((elementTypeMask & 2) == 2) ? true : false;
        renderInlineImages = ((elementTypeMask & 8) == 8) ? true : false;
        renderForms = ((elementTypeMask & 0x10) == 0x10) ? true : false;

        contentStreamProcessor = new ContentStreamParser(this, page);
        // With inline images disabled, the parser is told to skip them.
        if (renderInlineImages == false)
            contentStreamProcessor.skipInlineImages = true;
        graphicsStateStack = new Stack();
    }

    /**
     * Enumeration mode: elements are handed to the handler one at a time, and continueEnumeration
     * starts true so parsing runs until the handler clears it.
     */
    public PageElementRenderer(int pageNum, PdfDocument pdfDocument, PdfRenderErrorHandler pdfRenderErrorHandler,
            Object pendingObject, int elementTypeMask,
            PdfEnumPageElementsHandler pdfEnumPageElementsHandler) throws PdfException, IOException {
        this(pageNum, pdfDocument, pdfRenderErrorHandler, pendingObject, elementTypeMask);
        enumHandler = pdfEnumPageElementsHandler;
        continueEnumeration = new boolean[1];
        continueEnumeration[0] = true;
    }

    /**
     * List mode: top-level elements are appended to the given list; if that list is null,
     * top-level elements have no destination and are discarded.
     */
    public PageElementRenderer(int pageNum, PdfDocument pdfDocument, PdfRenderErrorHandler pdfRenderErrorHandler,
            Object pendingObject, int elementTypeMask, List elementList) throws PdfException, IOException {
        this(pageNum, pdfDocument, pdfRenderErrorHandler, pendingObject, elementTypeMask);
        this.elementList = elementList;
    }

    /**
     * Call once after construction. initGraphicsState resets the base state before the scratch
     * graphics is created, and parsing starts only after both, because callbacks dereference
     * offscreenGraphics.
     */
    public void startProcessing() {
        initGraphicsState();

        offscreenImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        offscreenGraphics = offscreenImage.createGraphics();

        contentStreamProcessor.parse(); // parse raw content stream
    }

    /**
     * Errors reach the handler together with the object passed in as errSender; without a handler
     * they are dropped.
     */
    public void sendRenderError(Throwable renderError) {
        if (errorHandler != null)
            errorHandler.onRenderError(pendingObject, renderError);
    }

    /**
     * The text-state overrides in this class return early when text is off, so font, spacing and
     * text matrix state are never updated and no text element arises.
     */
    public void setCharWidth_d0(float wx, float wy) {
        if (!renderText)
            return;
        super.setCharWidth_d0(wx, wy);
    }

    public void setChachedevice_d1(float wx, float wy, float llx, float lly, float urx, float ury) {
        if (!renderText)
            return;
        super.setChachedevice_d1(wx, wy, llx, lly, urx, ury);
    }

    /**
     * Empty body: patterns produce no element and no state change.
     */
    public void setGraphicsPattern(PdfDict resources, byte[] patternStream, TilingPattern pattern)
            throws IOException, PdfException {
    }

    /**
     * Valid only after startProcessing has created the scratch graphics; any callback after this
     * finds offscreenGraphics null.
     */
    public void dispose() {
        offscreenGraphics.dispose();
        offscreenImage.flush();
        offscreenGraphics = null;
        offscreenImage = null;
    }

    public void closePath() {
        if (!renderPaths)
            return;
        super.closePath();
    }

    public void clipPath() {
        if (!renderPaths)
            return;

        // A clip with no current point is ignored here instead of being passed to the base class.
        if (generalPath.getCurrentPoint() == null)
            return;

        super.clipPath();
    }

    public void lineTo(float x, float y) {
        if (!renderPaths)
            return;
        super.lineTo(x, y);
    }

    public void beginText() {
        if (!renderText)
            return;
        super.beginText();
    }

    /**
     * Painting overrides delegate first and emit afterwards, so the element reflects the shape
     * produced by the base call; fillPath passes false for the non-zero rule.
     */
    public void fillPath() {
        if (!renderPaths)
            return;
        super.fillPath();
        emitPathElement(false);
    }

    public void curveTo_v(float x2, float y2, float x3, float y3) {
        if (!renderPaths)
            return;
        super.curveTo_v(x2, y2, x3, y3);
    }

    public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3) {
        if (!renderPaths)
            return;
        super.curveTo_c(x1, y1, x2, y2, x3, y3);
    }

    public void curveTo_y(float x1, float y1, float x3, float y3) {
        if (!renderPaths)
            return;
        super.curveTo_y(x1, y1, x3, y3);
    }

    public void rectangleTo(double x, double y, double w, double h) {
        if (!renderPaths)
            return;
        super.rectangleTo(x, y, w, h);
    }

    public void endText() {
        if (!renderText)
            return;
        super.endText();
    }

    public void moveTo(float x, float y) {
        if (!renderPaths)
            return;
        super.moveTo(x, y);
    }

    public void fillStrokePathUsingEvenOddRule() {
        if (!renderPaths)
            return;
        super.fillStrokePathUsingEvenOddRule();
        // Passes true so the element records the even-odd rule.
        emitPathElement(true);
    }

    public void clipPathUsingEvenOddRule() {
        if (!renderPaths)
            return;
        super.clipPathUsingEvenOddRule();
    }

    public void fillPathUsingEvenOddRule() {
        if (!renderPaths)
            return;
        super.fillPathUsingEvenOddRule();
        emitPathElement(true);
    }

    public void closeFillStrokePathUsingNonZeroWindingRule() {
        if (!renderPaths)
            return;
        super.closeFillStrokePathUsingNonZeroWindingRule();
    }

    public void closeFillStrokePathUsingEvenOddRule() {
        if (!renderPaths)
            return;
        super.closeFillStrokePathUsingEvenOddRule();
    }

    public void strokePath(String paintOp) {
        if (!renderPaths)
            return;
        super.strokePath(paintOp);
        // A stroked path is emitted with the even-odd flag false and whatever fill and stroke
        // flags the current shape holds.
        emitPathElement(false);
    }

    public void fillStrokePathUsingNonZeroWindingRule() {
        if (!renderPaths)
            return;
        super.fillStrokePathUsingNonZeroWindingRule();
        emitPathElement(false);
    }

    public void drawXObject(String imageName) throws PdfException, IOException {
        // Image and form XObjects share this entry, so it passes through when either kind is
        // enabled.
        if (!renderImages && !renderForms)
            return;
        super.drawXObject(imageName);
    }

    /**
     * Builds an ImageStreamDecoder for the stream and picks the command class from the last entry
     * of filterCodes: 8 to CmykImage, 9 to JbigImageCommand, 6 to JpegImageCommand, 7 to
     * Jpeg2000ImageCommand, 0 to 5 to BitmapImageCommand.
     */
    public void drawImageXObject(PdfStream imageStream, boolean isInlineImage) throws PdfException, IOException {
        if (!renderImages && isInlineImage && renderInlineImages == false)
            return;

        ImageStreamDecoder streamConverter = new ImageStreamDecoder(imageStream, isInlineImage, this);
        DrawableCommand bitmapImgCmd;
        // Only the last entry of filterCodes is consulted; a code outside 0 to 9 falls to default
        // and yields no element.
        switch (streamConverter.filterCodes[streamConverter.filterCodes.length - 1]) {

        case 8:

            bitmapImgCmd = new CmykImage(streamConverter);
            if (bitmapImgCmd != null) {
                emitImageElement(bitmapImgCmd, null);
            }
            break;

        case 9:
            bitmapImgCmd = new JbigImageCommand(streamConverter);
            if (bitmapImgCmd != null)
                emitImageElement(bitmapImgCmd, null);
            break;

        case 6:
            bitmapImgCmd = new JpegImageCommand(streamConverter);
            if (bitmapImgCmd != null)
                emitImageElement(bitmapImgCmd, null);
            break;
        case 7:
            bitmapImgCmd = new Jpeg2000ImageCommand(streamConverter);
            if (bitmapImgCmd != null)
                emitImageElement(bitmapImgCmd, null);
            break;

        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:

            bitmapImgCmd = new BitmapImageCommand(streamConverter);

            if (bitmapImgCmd != null)
                emitImageElement(bitmapImgCmd, null);
            break;

        default:
            break;
        }

    }

    public void endOfPage() {
    }

    /**
     * Inline images inside a Type3 glyph's content are decoded once per character code and kept in
     * the font, keyed by the code and by their order within the glyph; later uses of the same
     * glyph fetch the cached command. Outside Type3 glyphs the bytes are parsed and drawn as an
     * inline image XObject.
     */
    public void drawInlineImage(byte[] inlineImageBytes) throws IOException, PdfException {
        if (!renderInlineImages)
            return;

        if (numOfType3StreamsOccurred > 0) {
            // Counts inline images in the current glyph stream, so the first image looks up index
            // 0, the second index 1, and so on.
            numOfBI_InsideType3CharStream++;
            // Only a Type3 font can hold the cache, so under any other font the image is skipped.
            if (!(pdfViewerFont instanceof Type3Font))
                return;

            Type3Font type3TypeFont = (Type3Font) pdfViewerFont;

            Object object = type3TypeFont.getIndexedValue(currentType3CharCode, numOfBI_InsideType3CharStream - 1);
            if (object != null) {
                DrawableCommand streamImage = (DrawableCommand) object;

                if (streamImage != null) {
                    // Image masks are painted in the fill color, so a copy of the current fill
                    // color, alpha included, goes with the element.
                    if (streamImage.decoder.isImageMask) {
                        Color color = new Color(pdfBrush.fillColor.getRed(), pdfBrush.fillColor.getGreen(),
                                pdfBrush.fillColor.getBlue(), pdfBrush.fillColor.getAlpha());
                        emitImageElement(streamImage, color);
                        return;
                    } else {
                        emitImageElement(streamImage, null);
                        return;
                    }
                }
            } else {
                if (inlineImageBytes == null)
                    return;

                PdfObject pdfObject;
                InlineImageReader iir = new InlineImageReader();
                pdfObject = iir.readInlineImage(inlineImageBytes);
                PdfStream imageStream = (PdfStream) pdfObject;
                DrawableCommand streamImage = processInlineImageStream(imageStream);
                if (streamImage == null)
                    return;
                else {
                    // Caching under the current code means the next occurrence of this glyph takes
                    // the getIndexedValue branch instead of decoding again.
                    type3TypeFont.addIndexedValue(currentType3CharCode, streamImage);
                    if (streamImage.decoder.isImageMask) {
                        Color color = new Color(pdfBrush.fillColor.getRed(), pdfBrush.fillColor.getGreen(),
                                pdfBrush.fillColor.getBlue(), pdfBrush.fillColor.getAlpha());
                        emitImageElement(streamImage, color);
                        return;
                    } else {
                        emitImageElement(streamImage, null);
                        return;
                    }
                }
            }
        } else {
            if (inlineImageBytes == null)
                return;
            PdfObject pdfObject;
            InlineImageReader iir = new InlineImageReader();
            pdfObject = iir.readInlineImage(inlineImageBytes);
            PdfStream inlineStm = (PdfStream) pdfObject;
            // isInlineImage true lets drawImageXObject tell this image from an image XObject.
            drawImageXObject(inlineStm, true);
        }
    }

    public void clipPathUsingNonZeroWindingRule() {
        if (!renderPaths)
            return;
        super.clipPathUsingNonZeroWindingRule();
    }

    public void updateTextRenderMode(int mode) {
        if (!renderText)
            return;
        super.updateTextRenderMode(mode);
    }

    public void updateTextLead(float textLead) {
        if (!renderText)
            return;
        super.updateTextLead(textLead);
    }

    public void updateTextRise(float textRise) {
        if (!renderText)
            return;
        super.updateTextRise(textRise);
    }

    /**
     * Handles one text show operation. The current matrix is saved, replaced by the text rendering
     * matrix FTRmMatrix while glyphs advance, and restored at the end; for non-Type3 fonts the
     * advanced matrix is written back into FTRmMatrix so the next string starts where this one
     * ended.
     */
    public void showText(String text, String opType) throws PdfException, IOException {
        if (!renderText)
            return;

        String strVal = text;
        if (opType.equals("")) {
            processTransformation_SingleQuote();
        }

        AffineTransform matrixBkup = (AffineTransform) matrix.clone();

        // Both matrix and the scratch graphics start from FTRmMatrix, since glyph advances move
        // both.
        matrix = (AffineTransform) FTRmMatrix.clone();
        offscreenGraphics.setTransform(matrix);

        // text now holds the result of getActualtext, while strVal keeps the raw operand.
        text = getActualtext(strVal);

        // Type3 fonts are measured from their own widths and font matrix inside a saved graphics
        // state, so here only matrix is restored and FTRmMatrix is left as it was.
        if (pdfViewerFont.fontType == 3) {
            boolean isBatchTextModeStatus = false;
            if (!opType.equals("") && TcCharSpace == 0 && wordSpace == 0) {
                if (opType.equals("") || opType.equals(""))
                    isBatchTextModeStatus = false;
            } else {
                isBatchTextModeStatus = true;
            }

            renderType3Text(text, opType, isBatchTextModeStatus);
            matrix = (AffineTransform) matrixBkup.clone();
            offscreenGraphics.setTransform(matrix);
            return;
        }
        renderText(text, opType);

        FTRmMatrix = (AffineTransform) matrix.clone();

        matrix = (AffineTransform) matrixBkup.clone();
        offscreenGraphics.setTransform(matrix);
    }

    /**
     * Starts from lastTd_GState when one is recorded, else from the current matrix, translates by
     * textLead and records the result as both the new line start and FTRmMatrix. Two calls with
     * textLead 14 leave the origin 28 units from the first line start along text-space y.
     */
    protected void processTransformation_SingleQuote() {
        AffineTransform afTransform = AffineTransform.getTranslateInstance(0.0F, textLead);
        if (lastTd_GState != null) {
            matrix = (AffineTransform) lastTd_GState.clone();
        }
        matrix.concatenate(afTransform);
        lastTd_GState = (AffineTransform) matrix.clone();
        FTRmMatrix = (AffineTransform) matrix.clone();
    }

    public void updateTextWordSpace(float wordSpace) {
        if (!renderText)
            return;
        super.updateTextWordSpace(wordSpace);
    }

    public void updateTextMatrix(float a, float b, float c, float d, float e, float f) {
        if (!renderText)
            return;
        super.updateTextMatrix(a, b, c, d, e, f);
    }

    public void moveToStartOfNextLine() {
        if (!renderText)
            return;
        super.moveToStartOfNextLine();
    }

    public void updateTextHorizontalScale(float hScale) {
        if (!renderText)
            return;
        super.updateTextHorizontalScale(hScale);
    }

    protected void readFontAfterGraphicsRestore(String fontResName, float fontSize) throws IOException, PdfException {
        if (!renderText)
            return;
        super.readFontAfterGraphicsRestore(fontResName, fontSize);
    }

    public void updateTextFont(String fontResName, float fontSize) throws IOException, PdfException {
        if (!renderText)
            return;
        super.updateTextFont(fontResName, fontSize);
    }

    public void updateTextCharSpace(float textSpace) {
        if (!renderText)
            return;
        super.updateTextCharSpace(textSpace);
    }

    public void updateTextPosition(float ctm_e, float ctm_f) {
        if (!renderText)
            return;
        super.updateTextPosition(ctm_e, ctm_f);
    }

    public void updateTextPositionAndSetLeading(float tx, float ty) {
        if (!renderText)
            return;
        super.updateTextPositionAndSetLeading(tx, ty);
    }

    /**
     * Measures a string in a Type3 font and emits one text element. It saves state, concatenates
     * the font matrix and a fontSize scale, applies the leading TJ offset, then advances glyph by
     * glyph with updateCM while collecting one box per glyph in that glyph space; after the state
     * restore the boxes are mapped through the transform captured before the first glyph.
     * isWordSpaced decides whether Tc and Tw enter the advances.
     */
    protected void renderType3Text(String text, String opType, boolean isWordSpaced)
            throws PdfException, IOException {
        // An empty string returns before any state is saved or changed and emits nothing.
        if (text.equals(""))
            return;

        float textSpace = 0, word_Space = 0;
        float characterWidth = 0;
        int firstChar = pdfViewerFont.firstChar;

        Type3Font type3TypeFont = (Type3Font) pdfViewerFont;
        double[] type3FontMatrix = type3TypeFont.getFontMatrix();
        if (isWordSpaced) {
            textSpace = TcCharSpace;
            word_Space = wordSpace;
        }

        textWidth = 0;

        double shapeMaxAsc = 0, shapeMaxDesc = 0;
        double shapeMaxHeight = 0;
        // The font's ascent and descent give the box height; when both are zero, the first glyph
        // that has bounds supplies them inside the loop.
        shapeMaxAsc = Math.abs(type3TypeFont.ascent);
        shapeMaxDesc = Math.abs(type3TypeFont.descent);
        shapeMaxHeight = shapeMaxAsc + shapeMaxDesc;

        // Paired with restoreGraphicsState and restoreVariablesAfterType3Operations below, so the
        // updateCM calls for font matrix, size and per-glyph advances do not leak into the
        // caller's state.
        storeVariablesBeforeType3Operations();

        this.saveGraphicsState();

        // Rotated text is turned by 180 degrees before the font matrix, which is why the TJ offset
        // and widths change sign below.
        if (isRotatedText) {
            this.updateCM(-1, 0, 0, -1, 0, 0);
        }

        this.updateCM((float) type3FontMatrix[0], (float) type3FontMatrix[1], (float) type3FontMatrix[2],
                (float) type3FontMatrix[3], (float) type3FontMatrix[4], (float) type3FontMatrix[5]);

        double[] fm = { fontSize, 0.0, 0.0, fontSize, 0.0, 0.0 };

        if (type3TypeFont.getResources() != null) {
            pushToMiscResourceStack(type3TypeFont.getResources());
        }

        this.updateCM((float) fm[0], (float) fm[1], (float) fm[2], (float) fm[3], (float) fm[4], (float) fm[5]);

        ArrayList<Rectangle2D> characterShapesList = new ArrayList<Rectangle2D>();

        float tx;
        // The entry before the first glyph is divided by getGlyphWidth and negated: -500 with a
        // glyph width of 1000 moves 0.5 in the scaled glyph space, or -0.5 for rotated text.
        tx = (float) TJWidthArray[0];
        if (isRotatedText)
            tx = -(tx / type3TypeFont.getGlyphWidth()) * -1;
        else
            tx = -(tx / type3TypeFont.getGlyphWidth()) * 1;

        // writingMode 5 applies the offset along y, every other mode along x.
        if (pdfViewerFont.writingMode == 5) {
            float[] tmp = new float[] { 1, 0, 0, 1, 0, tx };
            updateCM(tmp[0], tmp[1], tmp[2], tmp[3], tmp[4], tmp[5]);
        } else {
            float[] tmp = new float[] { 1, 0, 0, 1, tx, 0 };
            updateCM(tmp[0], tmp[1], tmp[2], tmp[3], tmp[4], tmp[5]);
        }

        offscreenGraphics.setTransform(matrix);
        // Taken after the font matrix, size scale and TJ offset, this copy is the space in which
        // glyph boxes are measured and the transform stored in the element.
        AffineTransform afTransformBeforeShowString = offscreenGraphics.getTransform();

        String unicodeText = type3TypeFont.decodeToUnicode(text);

        for (int i = 0; i < text.length(); i++) {
            characterWidth = 0;
            char charValue = text.charAt(i);
            setCurrentType3CharCode(charValue);

            // take the height from the first glyph's bounds when the font gives none
            if (shapeMaxAsc == 0 && shapeMaxDesc == 0) {
                float[] glyphBounds = type3TypeFont.getGlyphBounds(charValue);
                if (glyphBounds != null) {
                    shapeMaxAsc = Math.abs(glyphBounds[3]);
                    shapeMaxDesc = Math.abs(glyphBounds[1]);
                    shapeMaxHeight = shapeMaxAsc + shapeMaxDesc;
                }
            }

            float tw = 0;
            // Per-glyph TJ entries are read only when the array has more entries than the string
            // has characters, that is one leading entry plus one per glyph.
            if (isWordSpaced && text.length() < TJWidthArray.length) {
                tw = (float) TJWidthArray[i + 1];
            }
            // The widths index is the distance from firstChar: with firstChar 32, code 40 reads
            // widths[8] and code 30 reads widths[2]; an index past the array falls back to
            // missingWidth.
            if (charValue >= firstChar) {
                charValue = (char) (charValue - firstChar);
            } else {
                charValue = (char) (firstChar - charValue);
            }

            if (type3TypeFont.widths != null && charValue < type3TypeFont.widths.length)
                characterWidth = type3TypeFont.widths[charValue];
            else
                characterWidth = type3TypeFont.missingWidth;

            // The width minus the TJ entry over getGlyphWidth is negated for rotated text, then Tc
            // times 1000 over getGlyphWidth is added, code 0x20 also adds Tw the same way, and
            // TzHorizontalScale scales the sum. Width 600 with no TJ, Tc or Tw and Tz 0.5 advances
            // 300.
            if (isRotatedText)
                characterWidth = (characterWidth - (tw / type3TypeFont.getGlyphWidth())) * -1
                        + (textSpace * 1000) / type3TypeFont.getGlyphWidth();
            else
                characterWidth = (characterWidth - (tw / type3TypeFont.getGlyphWidth())) * 1
                        + (textSpace * 1000) / type3TypeFont.getGlyphWidth();

            if (text.charAt(i) == (char) 0x20) {
                characterWidth += (word_Space * 1000) / type3TypeFont.getGlyphWidth();
            }
            characterWidth = characterWidth * TzHorizontalScale;

            textWidth = textWidth + characterWidth;

            float[] tmp = new float[] { 1, 0, 0, 1, characterWidth, 0 };
            // updateCM moves the current matrix for the next glyph, and textWidth accumulates the
            // same advances for the string box.
            updateCM(tmp[0], tmp[1], tmp[2], tmp[3], tmp[4], tmp[5]);

            AffineTransform afTransformation = AffineTransform.getTranslateInstance(characterWidth, 0);

            Rectangle2D.Double characterShapeRectangle;
            // Each glyph box starts at the width accumulated before this glyph and spans ascent
            // plus descent, measured from -ascent, or from -descent for rotated text.
            if (isRotatedText) {
                characterShapeRectangle = new Rectangle2D.Double(textWidth - characterWidth - characterWidth, 0
                        - shapeMaxDesc, characterWidth, shapeMaxHeight);
                characterShapesList.add(characterShapeRectangle);
            } else {
                characterShapeRectangle = new Rectangle2D.Double(textWidth - characterWidth, 0 - shapeMaxAsc,
                        characterWidth, shapeMaxHeight);
                characterShapesList.add(characterShapeRectangle);
            }

            offscreenGraphics.transform(afTransformation);
        }

        // The total width is handed over before the state restore discards the glyph-space
        // updates.
        storeTextWidthAfterType3Text(textWidth, type3TypeFont.getFontMatrix()[0]);

        this.restoreGraphicsState();

        if (type3TypeFont.getResources() != null) {
            popFromMiscResourceStack();
        }

        restoreVariablesAfterType3Operations();

        isTd_used = true;

        // compute bounding box for the text string
        AffineTransform afTransformation = afTransformBeforeShowString;

        // The whole-string box is built in the same glyph space and mapped through the captured
        // transform; its axis-aligned bounds become the element bounds.
        Rectangle2D.Double rect = null;
        if (isRotatedText) {
            rect = new Rectangle2D.Double(0 - textWidth, 0 - shapeMaxDesc, textWidth, shapeMaxHeight);
        } else {
            rect = new Rectangle2D.Double(0, 0 - shapeMaxAsc, textWidth, shapeMaxHeight);
        }
        Rectangle2D tmpRect = afTransformation.createTransformedShape(rect).getBounds2D();

        ArrayList<Rectangle2D> rectList = new ArrayList<Rectangle2D>();
        Rectangle2D bounds;

        AffineTransform matrixBefore = afTransformBeforeShowString;
        // Each glyph box is mapped the same way and the list contents are replaced, keeping one
        // box per input character in order.
        for (int i = 0; i < characterShapesList.size(); i++) {
            Rectangle2D aCharacterShape = characterShapesList.get(i);
            Rectangle2D transRec = matrixBefore.createTransformedShape(aCharacterShape).getBounds2D();
            rectList.add(transRec);
        }
        characterShapesList.clear();
        characterShapesList.addAll(rectList);
        rectList.clear();

        bounds = tmpRect;

        // emit PdfPageTextElement
        PdfTextState texState = null;
        PdfGraphicsState pdfGState = null;
        PdfTextFontInfo fontInfo;
        double characterSpacing = 1.0;
        pdfGState = new PdfGraphicsState(afTransformBeforeShowString, pdfBrush.fillColor, pdfPen.strokeColor,
                pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase,
                pdfPen.dashArray);
        fontInfo = new PdfTextFontInfo(pdfViewerFont.fontType, pdfViewerFont.fontName, fontSize,
                ((ViewerFont) pdfViewerFont).vCachedFontIndex, pdfViewerFont.ascent,
                ((ViewerFont) pdfViewerFont).descent, pdfViewerFont.writingMode, pdfViewerFont.fontFlags,
                ((ViewerFont) pdfViewerFont).bold, pdfViewerFont.italicAngle);
        texState = new PdfTextState(TcCharSpace, wordSpace, TzHorizontalScale, textLead, textRise, textRenderMode);

        texState.setFontInfo(fontInfo);

        // The element counts as rotated when isRotatedText is set or the captured transform has
        // any shear.
        boolean isRotated = isRotatedText != true ? (afTransformBeforeShowString.getShearX() != 0
                || afTransformBeforeShowString.getShearY() != 0 ? true : false) : true;

        PdfPageTextElement pdfTextElement = new PdfPageTextElement(pageNum, unicodeText, bounds, characterShapesList,
                texState, isRotated);
        pdfTextElement.setGraphicsState(pdfGState);
        pdfTextElement.setCharacterSpacing(characterSpacing);
        emitElement(pdfTextElement);
    }

    /**
     * Handles non-Type3 fonts: applies a pending shift after a cm inside text and the leading TJ
     * offset, then walks the string, taking each width from the font, letting a drawBaseLine
     * helper record the glyph's text and box, and moving matrix and the scratch graphics by the
     * advance. textWidth ends as the total advance, and one element with the string box and the
     * per-glyph boxes is emitted.
     */
    protected void renderText(String text, String opType) throws PdfException, IOException {
        int firstChar = pdfViewerFont.firstChar;

        float tjBlankSpace = 0;

        float characterWidth = 0;
        float textSpace = TcCharSpace, word_Space = wordSpace;

        // When is_cm_after_BT is set and the opType test passes, the previous textWidth is applied
        // once as a translation to both matrix and the scratch graphics (along y in writingMode
        // 5), and the flag is cleared.
        if (is_cm_after_BT && !opType.equals("")) {
            if (pdfViewerFont.writingMode == 5) {
                AffineTransform afTransform = AffineTransform.getTranslateInstance(0, textWidth);
                matrix.concatenate(afTransform);
                offscreenGraphics.transform(afTransform);
            } else {
                AffineTransform afTransform = AffineTransform.getTranslateInstance(textWidth, 0);
                matrix.concatenate(afTransform);
                offscreenGraphics.transform(afTransform);
            }
            is_cm_after_BT = false;
        }

        textWidth = 0;

        float tx;
        tx = (float) TJWidthArray[0];

        // TJ[0] of -250 at fontSize 12 gives tx = 3, moving the start 3 units forward; rotated
        // text flips the sign. The offset goes into matrix only, not into the scratch graphics.
        if (isRotatedText)
            tx = -(tx / 1000) * -fontSize;
        else
            tx = -(tx / 1000) * fontSize;

        tjBlankSpace = 0;

        if (pdfViewerFont.writingMode == 5) {
            AffineTransform afTransform = AffineTransform.getTranslateInstance(tjBlankSpace, tx);
            matrix.concatenate(afTransform);
        } else {
            AffineTransform afTransform = AffineTransform.getTranslateInstance(tx, tjBlankSpace);
            matrix.concatenate(afTransform);
        }

        /*
         * Return immediately if text to paint is zero length; the leading TJ offset
         * has been applied already.
         */
        if (text.equals(""))
            return;

        // The scratch transform at this point anchors the string box and the graphics state of the
        // element.
        AffineTransform tmpTransOBJ = offscreenGraphics.getTransform();

        ArrayList pdfBoundsList = new ArrayList();
        StringBuffer textPart = new StringBuffer();

        double shapeMaxAsc = 0, shapeMaxDesc = 0;
        double shapeMaxHeight = 0;

        // With a font program the height comes from its ascent and descent over units per em times
        // fontSize: ascent 800 with 1000 units at size 10 gives 8.
        if (pdfViewerFont.isProcessorFontInUse()) {
            FontProcessorFont ttt = pdfViewerFont.getFontProcessorFont();

            shapeMaxAsc = Math.abs((float) ttt.getAscent() / ttt.getUnits_per_em()) * fontSize;
            shapeMaxDesc = Math.abs((float) ttt.getDescent() / ttt.getUnits_per_em()) * fontSize;

            shapeMaxHeight = shapeMaxAsc + shapeMaxDesc;
        } else {
            offscreenGraphics.setFont(jFont);
            float jFontSize = jFont.getSize2D();
            // metrics are read at a fixed size and scaled to the actual size
            float metricsFontSize = 50.589F;
            Font metricsFont = jFont.deriveFont(metricsFontSize);
            FontMetrics metrics = FontDesignMetrics.getMetrics(metricsFont);

            // A max ascent of 40 at the metrics size with a jFont size of 12 gives 40 / 50.589 *
            // 12, about 9.49.
            shapeMaxAsc = ((float) metrics.getMaxAscent() / metricsFontSize) * jFontSize;
            shapeMaxDesc = ((float) metrics.getMaxDescent() / metricsFontSize) * jFontSize;

            shapeMaxHeight = shapeMaxAsc + shapeMaxDesc;
        }

        {
            for (int i = 0; i < text.length(); i++) {
                characterWidth = 0;

                float widthTj = 0;
                String glyphString = "";
                glyphString = String.valueOf(text.charAt(i));

                String extractString = String.valueOf(text.charAt(i));
                // a 0xFFFF code only advances the position by its TJ offset
                if (text.charAt(i) == '\uffff') {
                    // The advance is the negated TJ entry over 1000 times fontSize, then times
                    // TzHorizontalScale: TJ -500 at size 10 with Tz 1 moves 5 units. A box of that
                    // width at the current translation is added and the char is appended, so text
                    // and boxes stay aligned.
                    if (text.length() < TJWidthArray.length) {
                        widthTj = (float) TJWidthArray[i + 1];
                    }
                    float newWidthTj;
                    if (isRotatedText)
                        newWidthTj = ((characterWidth - widthTj) / 1000) * -fontSize;
                    else
                        newWidthTj = ((characterWidth - widthTj) / 1000) * fontSize;

                    if (TzHorizontalScale != 0) {
                        newWidthTj *= TzHorizontalScale;
                    }
                    if (pdfViewerFont.writingMode == 5) {
                        AffineTransform afTransform = AffineTransform.getTranslateInstance(0, newWidthTj);
                        matrix.concatenate(afTransform);
                        AffineTransform tmpTransOBJ1 = offscreenGraphics.getTransform();
                        double height = Math.abs(fontSize);
                        if (tmpTransOBJ1.getScaleY() > 0)
                            height = Math.abs(fontSize * tmpTransOBJ1.getScaleY());
                        Rectangle2D.Double bb = new Rectangle2D.Double(tmpTransOBJ1.getTranslateX(), tmpTransOBJ1
                                .getTranslateY(), height, newWidthTj);
                        pdfBoundsList.add(bb);
                        offscreenGraphics.transform(afTransform);
                    } else {
                        AffineTransform afTransform = AffineTransform.getTranslateInstance(newWidthTj, 0);
                        matrix.concatenate(afTransform);
                        AffineTransform tmpTransOBJ1 = offscreenGraphics.getTransform();
                        double height = Math.abs(fontSize);
                        if (tmpTransOBJ1.getScaleY() > 0)
                            height = Math.abs(fontSize * tmpTransOBJ1.getScaleY());
                        Rectangle2D.Double bb = new Rectangle2D.Double(tmpTransOBJ1.getTranslateX(), tmpTransOBJ1
                                .getTranslateY(), newWidthTj, height);
                        pdfBoundsList.add(bb);

                        offscreenGraphics.transform(afTransform);
                    }
                    textWidth = textWidth + newWidthTj;
                    textPart.append(text.charAt(i));
                    continue;
                } else if (text.length() < TJWidthArray.length) {
                    widthTj = (float) TJWidthArray[i + 1];
                }

                int intValue = (int) extractString.charAt(0);

                // For fontType 1 without a font program, whose base font matches neither the name
                // from PdfBrush.decode nor Symbol, and whose widths start at 32 with 315 entries,
                // getWidthForForNonEmbChar supplies the width; a result of -1 falls back to the
                // widths table.
                if (pdfViewerFont.fontType == 1
                        && !pdfViewerFont.isProcessorFontInUse()
                        && !(((ViewerFont) pdfViewerFont).baseFontName.equalsIgnoreCase(PdfBrush
                                .decode("")))
                        && !(((ViewerFont) pdfViewerFont).baseFontName
                                .equalsIgnoreCase("Symbol"))
                        && pdfViewerFont.firstChar == 32
                        && pdfViewerFont.widths.length == 315) {
                    characterWidth = ((SimpleFont) pdfViewerFont)
                            .getWidthForForNonEmbChar(text.charAt(i));

                    if (characterWidth == -1) {
                        if (intValue < 0) {
                            int vTemp = 129 - (Math.abs(intValue));
                            intValue = vTemp + 127;
                        }

                        if (intValue >= firstChar) {
                            intValue = (intValue - firstChar);
                        } else {
                            intValue = (firstChar - intValue);
                        }
                        if (pdfViewerFont.widths != null && intValue < pdfViewerFont.widths.length)
                            characterWidth = pdfViewerFont.widths[intValue];
                        else
                            characterWidth = pdfViewerFont.missingWidth;
                    }
                } else {

                    // fontType 4 indexes widths by the char code itself, without firstChar; codes
                    // outside the array and the marker value fall back to defaultWidth.
                    if (pdfViewerFont.fontType == 4) {
                        intValue = text.charAt(i);
                        if (pdfViewerFont.widths != null && intValue >= 0 && intValue < pdfViewerFont.widths.length) {
                            characterWidth = pdfViewerFont.widths[intValue];
                            // this value marks a code without an assigned width
                            if (characterWidth == -2.1474836E09F) {
                                characterWidth = ((ViewerFont) pdfViewerFont).defaultWidth;
                            }
                        } else {
                            characterWidth = ((ViewerFont) pdfViewerFont).defaultWidth;
                        }
                    } else {
                        if (intValue < 0) {
                            int vTemp = 129 - (Math.abs(intValue));
                            intValue = vTemp + 127;
                        }

                        // Other fonts index widths by the distance from firstChar, as in
                        // renderType3Text, with missingWidth past the end.
                        if (intValue >= firstChar) {
                            intValue = (intValue - firstChar);
                        } else {
                            intValue = (firstChar - intValue);
                        }

                        if (pdfViewerFont.widths != null && intValue < pdfViewerFont.widths.length)
                            characterWidth = pdfViewerFont.widths[intValue];
                        else
                            characterWidth = pdfViewerFont.missingWidth;
                    }
                }

                // The helper runs before the advance, so its box sits at the glyph's start; jFont
                // takes precedence, and with neither font set the char gets no text and no box.
                if (jFont != null)
                    drawBaseLine(glyphString, pdfBrush, textPart, pdfBoundsList, shapeMaxAsc, shapeMaxDesc,
                            shapeMaxHeight);
                else if (fontProcessorFont != null)
                    drawBaseLineUsingFontProcessorFont(glyphString, pdfBrush, textPart, pdfBoundsList, shapeMaxAsc,
                            shapeMaxDesc, shapeMaxHeight, characterWidth);

                // compute width of adv_width glyph string
                if (isRotatedText)
                    characterWidth = ((characterWidth - widthTj) / 1000) * -fontSize + (textSpace);
                else
                    characterWidth = ((characterWidth - widthTj) / 1000) * fontSize + (textSpace);

                // The advance is (width - TJ) / 1000 * fontSize plus Tc, e.g. width 500, TJ 0,
                // size 10 and Tc 0.5 give 5.5; word spacing is added when the glyph equals the
                // string from Bitmap.D, and Tz then scales the total, so 5.5 with Tz 0.9 becomes
                // 4.95.
                if (glyphString.equals(Bitmap.D(""))) {
                    characterWidth += (word_Space);
                }

                /* The scale-factor Th being applied here */
                if (TzHorizontalScale != 0) {
                    characterWidth = characterWidth * TzHorizontalScale;
                }

                // The advance moves both matrix and the scratch graphics, along y in writingMode
                // 5, so the next glyph's box starts where this one ended.
                if (pdfViewerFont.writingMode == 5) {
                    AffineTransform afTransform = AffineTransform.getTranslateInstance(0, characterWidth);
                    matrix.concatenate(afTransform);
                    offscreenGraphics.transform(afTransform);
                } else {
                    AffineTransform afTransform = AffineTransform.getTranslateInstance(characterWidth, 0);
                    matrix.concatenate(afTransform);
                    offscreenGraphics.transform(afTransform);
                }

                textWidth = textWidth + characterWidth;
            }
        }

        // width of a space in this font
        double width = 0;
        if (pdfViewerFont.fontType == 4) {
            width = spaceCharWidth;
            if (pdfViewerFont.isProcessorFontInUse()) {
                try {
                    FontProcessorFont font = pdfViewerFont.getFontProcessorFont();
                    Shape xformSh = font.getShapeForGlyphName(fontSize, PdfBrush
                            .decode(""), false);
                    width = xformSh.getBounds2D().getWidth() + xformSh.getBounds2D().getX();
                } catch (Exception e) {
                    width = spaceCharWidth;
                }
            }
        } else {
            float blankSpace = 0;
            int intValue = (int) (' ');
            if (intValue >= pdfViewerFont.firstChar) {
                intValue = (intValue - pdfViewerFont.firstChar);
                if (pdfViewerFont.widths != null && intValue < pdfViewerFont.widths.length)
                    blankSpace = pdfViewerFont.widths[intValue];
                else
                    blankSpace = pdfViewerFont.missingWidth;
            } else {
                blankSpace = pdfViewerFont.missingWidth;
            }
            width = blankSpace;
            if (blankSpace > 0)
                width = (width / 1000.0) * fontSize;
            else {
                if (pdfViewerFont.isProcessorFontInUse()) {
                    try {
                        FontProcessorFont font = pdfViewerFont.getFontProcessorFont();
                        Shape xformSh = font.getShapeForGlyphName(fontSize, Bitmap.D(""), false);
                        width = xformSh.getBounds2D().getWidth() + xformSh.getBounds2D().getX();
                    } catch (Exception e) {
                        width = spaceCharWidth;
                    }
                }
            }

        }
        Rectangle2D bound;

        Shape shape;
        shape = tmpTransOBJ.createTransformedShape(new Rectangle2D.Double(0, 0, width, shapeMaxAsc));
        bound = shape.getBounds2D();

        // compute bounding box for text string after it has been transformed
        Rectangle2D tmpRect;

        // The string box starts at the anchor transform captured before the loop, spans textWidth
        // and is lifted by textRise; rotated text extends to the left and is offset by the
        // descent.
        Rectangle2D.Double rect = null;
        if (isRotatedText) {
            textWidth = Math.abs(textWidth);
            rect = new Rectangle2D.Double(0 - textWidth, 0 - textRise - shapeMaxDesc, textWidth, shapeMaxHeight);
        } else {
            rect = new Rectangle2D.Double(0, 0 - textRise - shapeMaxAsc, textWidth, shapeMaxHeight);
        }

        tmpRect = tmpTransOBJ.createTransformedShape(rect).getBounds2D();

        AffineTransform afTransformation = tmpTransOBJ;

        PdfTextState texState = null;
        PdfTextFontInfo textFontInfo;
        PdfGraphicsState pdfGraphicsState;
        PdfPageTextElement pdfTextElement;
        boolean rotFlag;

        pdfGraphicsState = new PdfGraphicsState(afTransformation, pdfBrush.fillColor, pdfPen.strokeColor,
                pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase,
                pdfPen.dashArray);
        textFontInfo = new PdfTextFontInfo(pdfViewerFont.fontType, pdfViewerFont.fontName, fontSize,
                ((ViewerFont) pdfViewerFont).vCachedFontIndex, pdfViewerFont.ascent,
                ((ViewerFont) pdfViewerFont).descent, pdfViewerFont.writingMode, pdfViewerFont.fontFlags,
                ((ViewerFont) pdfViewerFont).bold, pdfViewerFont.italicAngle);
        texState = new PdfTextState(TcCharSpace, wordSpace, TzHorizontalScale, textLead, textRise, textRenderMode);

        texState.setFontInfo(textFontInfo);

        // Same rule as for Type3 text: rotated when isRotatedText is set or the anchor transform
        // has any shear.
        rotFlag = isRotatedText != true ? (afTransformation.getShearX() != 0 || afTransformation.getShearY() != 0 ? true
                : false)
                : true;

        // textPart holds the encoded text gathered by the helpers, not the input string.
        pdfTextElement = new PdfPageTextElement(pageNum, textPart.toString(), tmpRect, pdfBoundsList, texState,
                rotFlag);
        pdfTextElement.setGraphicsState(pdfGraphicsState);

        emitElement(pdfTextElement);
    }

    /**
     * Records one glyph for a Java font: encodes it, moves it into the 0xF000 range when the
     * family name starts with the prefix from PdfBrush.decode, appends it to the buffer passed
     * third, and measures its advance with a TextLayout in jFont to build the box. For rotated
     * text the matrix is turned by 180 degrees while measuring and restored afterwards.
     */
    protected void drawBaseLine(String textPart, PdfBrush pdfBrush, StringBuffer gliphString,
            ArrayList pdfBoundsList, double shapeMaxAsc, double shapeMaxDesc, double shapeMaxHeight)
            throws PdfException {
        float glyphDisplayHeight = 0;

        AffineTransform afTransBeforeRotation = null;
        if (isRotatedText == true) {
            afTransBeforeRotation = (AffineTransform) matrix.clone();
            matrix.scale(-1, -1);
            offscreenGraphics.setTransform(matrix);
        }

        glyphDisplayHeight += textRise;

        /* Set the current dash pattern, if any */

        if (dashPattern != null) {
            setDashPattern(dashPattern, dashPhase);
        }

        String encodedString = pdfViewerFont.getEncodedTextForNonEmbFont(textPart);
        textPart = new String(encodedString);

        // move the characters into the 0xF000 private use range
        if (pdfViewerFont.javaFontFamilyName.startsWith(PdfBrush.decode(""))) {
            char defaultFontBaseIndex = 0xf000;
            StringBuffer sb = new StringBuffer();
            int counter = 0;
            char tmpCh;
            while (counter < textPart.length()) {
                tmpCh = textPart.charAt(counter);
                // Chars above 255 become 0x97 first, so 'A' (0x41) maps to 0xF041 and any char
                // above 255 maps to 0xF097.
                if (tmpCh > 255) {
                    tmpCh = 0x97;
                }
                char tmpChar = (char) (defaultFontBaseIndex | tmpCh);
                counter++;
                sb.append(tmpChar);
            }
            textPart = sb.toString();
        }

        gliphString.append(textPart);

        FontRenderContext frc = offscreenGraphics.getFontRenderContext();

        TextLayout tl = new TextLayout(textPart, jFont, frc);
        // The box width is the TextLayout advance in the scratch graphics' render context, not the
        // PDF width that renderText uses to advance.
        double pdfUnitValue = tl.getAdvance();

        AffineTransform afTransformation = offscreenGraphics.getTransform();

        Rectangle2D.Double rect = null;
        if (isRotatedText) {
            textWidth = Math.abs(textWidth);
            rect = new Rectangle2D.Double(0 - pdfUnitValue, 0 - textRise - shapeMaxDesc, pdfUnitValue, shapeMaxHeight);
        } else {
            rect = new Rectangle2D.Double(0, 0 - textRise - shapeMaxAsc, pdfUnitValue, shapeMaxHeight);
        }

        Rectangle2D bounds = afTransformation.createTransformedShape(rect).getBounds2D();

        pdfBoundsList.add(bounds);

        // each further encoded character gets an empty box at the end
        if (encodedString.length() > 1) {
            // The extra boxes have zero size at the right edge of the measured one; an encoding of
            // three chars adds the measured box and two empty ones, so the bounds list keeps one
            // entry per appended char.
            Rectangle2D.Double rect2 = new Rectangle2D.Double(bounds.getX() + bounds.getWidth(), bounds.getY(), 0, 0);
            int counter = 0;
            while (counter < encodedString.length() - 1) {
                counter++;
                pdfBoundsList.add(rect2);
            }
        }

        if (isRotatedText == true) {
            matrix = (AffineTransform) afTransBeforeRotation.clone();
            offscreenGraphics.setTransform(matrix);
        }
    }

    /**
     * Records one glyph from the font program's outline, built at fontSizeOfEmbedded (50, or
     * fontSize when larger), stretched by TzHorizontalScale and shrunk by fontSize / 50 for
     * smaller sizes, so size 10 scales by 0.2. The box width is the outline's width, and the
     * encoded text goes to the buffer passed third.
     */
    protected void drawBaseLineUsingFontProcessorFont(String textPart, PdfBrush pdfBrush,
            StringBuffer gliphString, ArrayList pdfBoundsList,
            double shapeMaxAsc, double shapeMaxDesc,
            double shapeMaxHeight, double characterWidth) throws PdfException, IOException {
        float glyphDisplayHeight = 0;

        AffineTransform afTransBeforeRotation = null;
        if (isRotatedText == true) {
            afTransBeforeRotation = (AffineTransform) matrix.clone();
            matrix.scale(-1, -1);
            offscreenGraphics.setTransform(matrix);
        }

        glyphDisplayHeight += textRise;

        /* Set the current dash pattern, if any */

        if (dashPattern != null) {
            setDashPattern(dashPattern, dashPhase);
        }

        pdfBrush = null;
        double fontSizeOfEmbedded = 50;
        double emSquare;
        if (fontSize > fontSizeOfEmbedded)
            fontSizeOfEmbedded = fontSize;

        emSquare = (double) pdfViewerFont.fontProcessorFont.getUnits_per_em();

        Shape xformSh = null;
        boolean isFontCorrupted[] = { false };

        // getOutlineUsingFontProcessorFont reports a damaged font through the one-element array.
        xformSh = getOutlineUsingFontProcessorFont(textPart, fontSizeOfEmbedded, emSquare, isFontCorrupted);
        boolean isFontCCorrupted = isFontCorrupted[0];
        boolean removeBackup = false;
        if (!isFontCCorrupted) {
            removeBackup = true;
        }
        if (xformSh != null) {
            if (TzHorizontalScale != 1) {
                xformSh = ((GeneralPath) xformSh)
                        .createTransformedShape(AffineTransform.getScaleInstance(TzHorizontalScale, 1));
            }
            Shape drawableShape = xformSh;

            if (fontSize < fontSizeOfEmbedded) {
                AffineTransform scaleTransform = AffineTransform.getScaleInstance(fontSize / fontSizeOfEmbedded,
                        fontSize / fontSizeOfEmbedded);
                drawableShape = ((GeneralPath) xformSh).createTransformedShape(scaleTransform);
            }
            String dGlyphStr = pdfViewerFont.getEncodedTextForNonEmbFont(textPart);

            gliphString.append(dGlyphStr);

            AffineTransform afTransformation = offscreenGraphics.getTransform();

            Rectangle2D.Double rect = null;
            if (isRotatedText) {
                textWidth = Math.abs(textWidth);
                rect = new Rectangle2D.Double(0 - drawableShape.getBounds2D().getWidth(), 0 - textRise - shapeMaxDesc,
                        drawableShape.getBounds2D().getWidth(), shapeMaxHeight);
            } else {
                rect = new Rectangle2D.Double(0, 0 - textRise - shapeMaxAsc, drawableShape.getBounds2D().getWidth(),
                        shapeMaxHeight);
            }

            Rectangle2D bounds = afTransformation.createTransformedShape(rect).getBounds2D();

            pdfBoundsList.add(bounds);

            // As in drawBaseLine, each encoded char past the first adds an empty box at the right
            // edge so boxes stay one per char.
            if (dGlyphStr.length() > 1) {
                Rectangle2D.Double rect2 = new Rectangle2D.Double(bounds.getX() + bounds.getWidth(), bounds.getY(), 0,
                        0);
                int counter = 0;
                while (counter < dGlyphStr.length() - 1) {
                    counter++;
                    pdfBoundsList.add(rect2);
                }
            }

        } else {
            // Width 500 gives 500 / 1000 * 50 = 25, then 5 after the 0.2 scale at size 10. When
            // the font was flagged and no outline came back, this glyph adds nothing to the text
            // buffer or the bounds list.
            if (removeBackup) {
                // no outline: use a box as wide as the glyph's advance
                double tmpCharWidth;
                tmpCharWidth = (double) ((characterWidth / 1000) * fontSizeOfEmbedded);

                GeneralPath defshape = new GeneralPath();
                defshape.append(new Rectangle2D.Double(0, 0, tmpCharWidth, fontSizeOfEmbedded), false);
                Shape drawableShape1 = defshape;
                if (fontSize < fontSizeOfEmbedded) {
                    AffineTransform afTransform1 = AffineTransform.getScaleInstance(fontSize / fontSizeOfEmbedded, fontSize
                            / fontSizeOfEmbedded);
                    drawableShape1 = ((GeneralPath) defshape).createTransformedShape(afTransform1);
                }
                String dstr = pdfViewerFont.getEncodedTextForNonEmbFont(textPart);

                gliphString.append(dstr);

                AffineTransform afTransformation = offscreenGraphics.getTransform();

                Rectangle2D.Double rect = null;
                if (isRotatedText) {
                    textWidth = Math.abs(textWidth);
                    rect = new Rectangle2D.Double(0 - drawableShape1.getBounds2D().getWidth(), 0 - textRise
                            - shapeMaxDesc, drawableShape1.getBounds2D().getWidth(), shapeMaxHeight);
                } else {
                    rect = new Rectangle2D.Double(0, 0 - textRise - shapeMaxAsc, drawableShape1.getBounds2D()
                            .getWidth(), shapeMaxHeight);
                }

                Rectangle2D bounds = afTransformation.createTransformedShape(rect).getBounds2D();

                pdfBoundsList.add(bounds);

                if (dstr.length() > 1) {
                    Rectangle2D.Double rect2 = new Rectangle2D.Double(bounds.getX() + bounds.getWidth(),
                            bounds.getY(), 0, 0);
                    int counter = 0;
                    while (counter < dstr.length() - 1) {
                        counter++;
                        pdfBoundsList.add(rect2);
                    }
                }
            }
        }

        if (isFontCCorrupted) {
            String cJavaFontFamily1 = getSimilarFont(fontName);
            if (cJavaFontFamily1 == null || cJavaFontFamily1.trim().equals(""))
                cJavaFontFamily1 = "Arial Unicode MS";

            Font tempFont = new Font(cJavaFontFamily1, fontStyle, (int) fontSize);
            String modPart1 = new String(textPart);

            String jFontFamilyName1 = tempFont.getFamily();
            if (jFontFamilyName1.startsWith(Bitmap.D(""))) {
                char defaultFontBaseIndex = 0xf000;
                StringBuffer sb = new StringBuffer();
                int counter = 0;
                while (counter < modPart1.length()) {
                    char tmpCh;
                    tmpCh = modPart1.charAt(counter);
                    switch ((int) tmpCh) {
                    case 56:
                        tmpCh = 79;
                        break;

                    case 52:
                        tmpCh = 80;
                        break;

                    case 108:
                        tmpCh = 151;
                        break;

                    case 149:
                        tmpCh = 151;
                        break;

                    case 110:
                        tmpCh = 162;
                        break;

                    case 117:
                        tmpCh = 174;
                        break;

                    case 118:
                        tmpCh = 228;
                        break;

                    case 72:
                        tmpCh = 234;
                        break;
                    }

                    if (tmpCh > 255) {
                        tmpCh = 0x97;
                    }

                    char tmpChar = (char) (defaultFontBaseIndex | tmpCh);
                    counter++;
                    sb.append(tmpChar);
                }
                modPart1 = sb.toString();
            }
        }
        // Undoes the 180-degree turn applied at entry for rotated text.
        if (isRotatedText == true) {
            matrix = (AffineTransform) afTransBeforeRotation.clone();
            offscreenGraphics.setTransform(matrix);
        }
    }

    /**
     * Builds a rectangle with y negated from the region box: entries 2 and 3 serve as width and
     * height, and y is -y - height for a positive height. [0, 0, 100, 50] gives x 0, y -50, width
     * 100, height 50; with height -50 the y is 0 and the height 50.
     */
    private Rectangle2D getRegionBox(PdfObject bBoxObject) {
        double bBox[] = page.readRegionBox((PdfArray) bBoxObject);
        return new Rectangle2D.Double(bBox[0], (bBox[3] > 0 ? -bBox[1] - bBox[3] : -bBox[1]), bBox[2],
                (bBox[3] > 0 ? bBox[3] : -bBox[3]));
    }

    /**
     * Each form gets its own parser over the wrapped bytes, calling back into this object;
     * stopParsing does not reach it.
     */
    private void processFormStream(byte[] formStream) throws IOException, PdfException {
        ContentStreamParser contentStreamProcessor = new ContentStreamParser(this, formStream);
        contentStreamProcessor.parse(); // parse raw content stream
    }

    /**
     * Wraps a form's content for parsing: q, then, when Matrix is an array, a second q, the matrix
     * text, the content and Q, otherwise the content alone, and a closing Q. The PDF q/Q pairs
     * save and restore graphics state around the form.
     */
    protected byte[] getFormXObjectBytesForRendering(ByteBuffer streamBuffer, PdfObject mxObj, PdfObject bbox) {

        String xFormMatrix = "";
        byte[] matrixBytes = null;
        if (mxObj != null && mxObj instanceof PdfArray) {
            List mx = ((PdfArray) mxObj).getList();
            // store the translation entries as floats
            float e4 = ((PdfNumber) mx.get(4)).getFloat();
            float e5 = ((PdfNumber) mx.get(5)).getFloat();
            mx.set(4, new PdfFloat(e4));
            mx.set(5, new PdfFloat(e5));
            if (mx.size() > 0) {
                // Entries are joined by their toString forms with no separator added here, then
                // the string from PdfBrush.decode is appended.
                for (Iterator iterator = mx.iterator(); iterator.hasNext();) {
                    xFormMatrix = xFormMatrix + iterator.next();
                }
                xFormMatrix = xFormMatrix + PdfBrush.decode("");
            }
            String xm = xFormMatrix.trim();
            matrixBytes = xm.getBytes();
        }

        // Reads limit() bytes starting at the buffer's current position and advances it, so the
        // buffer must be at position 0 to supply all of them.
        byte[] streamBytes = new byte[streamBuffer.limit()];
        streamBuffer.get(streamBytes, 0, streamBuffer.limit());

        ByteArrayOutputStream boStream = new ByteArrayOutputStream();

        boStream.write('q');
        boStream.write(' ');
        if (matrixBytes != null) {
            boStream.write('q');
            boStream.write(' ');
            boStream.write(matrixBytes, 0, matrixBytes.length);
            boStream.write(' ');
            boStream.write(' ');
            boStream.write(streamBytes, 0, streamBytes.length);
            boStream.write(' ');
            boStream.write('Q');
            boStream.write(' ');
        } else {
            boStream.write(streamBytes, 0, streamBytes.length);
            boStream.write(' ');
        }
        boStream.write('Q');
        boStream.write(' ');

        byte[] byteBuff2 = boStream.toByteArray();

        return byteBuff2;
    }

    /**
     * Gathers a form's elements into one composite element: saves the mask and the current
     * destination on the stack, installs a fresh list, pushes the form's Resources when they are a
     * dictionary, parses the wrapped content, then undoes these steps in reverse. The composite's
     * bounds are the BBox mapped through the current matrix, and it is emitted into the restored
     * destination, so a nested form becomes a child of its enclosing form.
     */
    public void drawFormXObject(PdfStream formXObjectStream, String FXObjectName, Map xObjectsMap) throws IOException,
            PdfException {

        if (!renderForms)
            return;

        // all element types are collected inside a form
        int tempMask = elementTypeMask;
        elementTypeMask = 31;
        // Pushing the outer list makes the stack non-empty, which makes emitElement send every
        // element met during the form into formElems.
        this.graphicsStateStack.push(elementList);

        List formElems = new ArrayList();
        this.elementList = formElems;
        PdfDict formDict = formXObjectStream.getDictionary();
        PdfName resource = new PdfName("Resources");
        PdfObject rObj = formDict.getValue(resource);
        rObj = getObject(rObj);

        boolean isPop = false;
        if (rObj != null && rObj instanceof PdfDict) {
            isPop = true;
            pushToMiscResourceStack(rObj);
        }
        // The stream is decompressed before getBuffer reads its bytes.
        decompressStream(formXObjectStream);

        ByteBuffer streambuffer = formXObjectStream.getBuffer();

        PdfName mx = new PdfName("Matrix");
        PdfObject mxObj = formDict.getValue(mx);
        mxObj = getObject(mxObj);

        PdfName bb = new PdfName("BBox");
        PdfObject bbox = formDict.getValue(bb);
        bbox = getObject(bbox);

        byte[] streamBytes = getFormXObjectBytesForRendering(streambuffer, mxObj, bbox);
        if (streamBytes != null) {
            processFormStream(streamBytes);
        }
        // The Resources pop happens only when the matching push did.
        if (isPop) {
            popFromMiscResourceStack();
        }

        // The outer list and mask come back before the composite is emitted, so it lands in the
        // enclosing destination.
        this.elementList = (List) this.graphicsStateStack.pop();
        elementTypeMask = tempMask;

        // Explicitly set matrix for the form to make sure PdfGraphicsState takes the right transformation
        // object.
        offscreenGraphics.setTransform(matrix);
        // BBox [0 0 100 50] under a matrix that translates by (10, 20) gives formBox x 10..110 and
        // y -30..20.
        AffineTransform afTransform = offscreenGraphics.getTransform();

        Rectangle2D rectBBox = getRegionBox(bbox);
        Shape shape = afTransform.createTransformedShape(rectBBox);
        Rectangle2D formBox;
        formBox = shape.getBounds2D();
        PdfGraphicsState gState = new PdfGraphicsState(afTransform, pdfBrush.fillColor, pdfPen.strokeColor,
                pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase,
                pdfPen.dashArray);
        PdfPageCompositeElement form = new PdfPageCompositeElement(pageNum, gState, formBox);

        // The children are the elements gathered while this form was parsed, including composites
        // of nested forms.
        form.childElements = formElems;
        emitElement(form);
    }
}
