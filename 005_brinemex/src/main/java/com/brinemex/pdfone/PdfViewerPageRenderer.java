/*
 * Turns a PDF page's content stream into a queue of viewer objects: each operator callback from
 * ContentStreamRenderer updates the PDF state through super, then queues what a viewer needs to
 * replay it (matrix snapshots, relative transforms, save/restore markers, shapes, clips, text and
 * images). startProcessing queues the starting transform and drives the page's
 * ContentStreamProcessor; endOfPage then adds form-field and annotation appearances as synthetic
 * content streams and always finishes with an end marker. Pattern cells are rendered once into a
 * private list via patternObjectsListStack and then replayed as tiles. Text positioning shares
 * matrix, FTRmMatrix, textWidth and the TJ width array with the base renderer.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements Runnable so run can drive page rendering on a worker thread, while the consumer
 * drains the shared queue.
 */
class PdfViewerPageRenderer extends ContentStreamRenderer implements Runnable {
    /**
     * Processor for the page's own content; created once in the constructor and stopped through
     * flushAnnotationRenderer.
     */
    ContentStreamProcessor annotationRenderer;
    /**
     * Output queue shared with the consumer; addViewerObject writes to it only when no pattern
     * cell is being recorded.
     */
    private BlockingObjectQueue viewerObjects;
    /**
     * Single-bit masks tested with & against an annotation's integer flags in the visibility
     * filters below.
     */
    static final int ANNOT_FLAG_INVISIBLE = 1;
    static final int ANNOT_FLAG_HIDDEN = 2;
    static final int ANNOT_FLAG_PRINT = 4;
    static final int ANNOT_FLAG_NO_VIEW = 32;
    /**
     * Single-bit masks tested against a button field's flag integer in processButtonField.
     */
    static final int FIELD_FLAG_PUSH_BUTTON = 65536;
    static final int FIELD_FLAG_RADIO = 32768;
    static final int FIELD_FLAG_RICH_TEXT = 33554432;
    static final int FIELD_FLAG_NO_TOGGLE_TO_OFF = 16384;
    /**
     * When true, the NoView bit is ignored and the Print bit becomes mandatory in every annotation
     * and field filter.
     */
    private boolean isPrinting;

    /**
     * The super call must come first because this.page, used for annotationRenderer, is set up by
     * the base renderer.
     */
    public PdfViewerPageRenderer(int pageNum, PdfDocument d, PdfRenderErrorHandler renderErrorHandler,
            Object renderErrorSender, BlockingObjectQueue viewerObjectBuffer) throws PdfException, IOException {

        super(pageNum, d);
        this.renderErrorHandler = renderErrorHandler;
        this.renderErrorSender = renderErrorSender;
        this.viewerObjects = viewerObjectBuffer;
        // Printing is inferred from the type of the error sender, so the same class serves screen
        // and print output.
        isPrinting = this.renderErrorSender instanceof PdfPrinter;
        // The processor reports back to this renderer, so every operator it parses lands in the
        // overridden callbacks below.
        this.annotationRenderer = new ContentStreamProcessor(this, this.page);
    }

    public void run() {
        this.startProcessing();
    }

    /**
     * Queues a copy of the initial CTM before any content, so the consumer starts from the page's
     * base transform.
     */
    public void startProcessing() {
        initPageProcessing();
        // The matrix is cloned because later operators mutate it in place; the queued operator
        // must keep this moment's value.
        addViewerObject(new TransformOperator((AffineTransform) matrix.clone()));
        annotationRenderer.renderContents();
    }

    public void dispose() {
    }

    /**
     * Adds field appearances and then non-widget annotations on top of the page content, so
     * annotations are drawn last.
     */
    @Override
    public void endOfPage() {
        // Any failure is reported through the handler and does not stop the end marker from being
        // queued below.
        try {
            renderPageContents();
            renderNonWidgetAnnots();
        } catch (Exception e) {
            sendRenderError(e);
        }
        // Always queued, even after an error, so a consumer blocked on the queue can stop waiting.
        viewerObjects.put(new BlockingObjectQueue.PdfEndOfViewerObjects());
    }

    /**
     * Errors are dropped silently when no handler was supplied.
     */
    public void sendRenderError(Throwable renderError) {
        if (renderErrorHandler != null) {
            renderErrorHandler.onRenderError(renderErrorSender, renderError);
        }
    }

    /**
     * The start and end streams bracket the annotation streams so they run inside the same wrapper
     * as page fields.
     */
    private void renderNonWidgetAnnots() throws IOException, PdfException {
        createAndAddDefaultContentStreamStart();
        processNonWidgetAnnots();
        createAndAddDefaultContentStreamEnd();
    }

    /**
     * Runs extra content through a fresh processor bound to this renderer, so its operators share
     * the current graphics state and queue.
     */
    void appendContentStream(byte[] contentBytes) throws IOException, PdfException {
        new ContentStreamProcessor(this, contentBytes).renderContents();
    }

    /**
     * With the document override set, fields come from the form field list and AppearanceBuilder;
     * otherwise from widget entries in the page's annotation array.
     */
    private void renderPageContents() throws IOException, PdfException {
        createAndAddDefaultContentStreamStart();
        // The boolean chooses between building appearances and using those stored in the page's
        // widget annotations.
        if (d.isOverrideFieldAppearanceStreams() == true)
            renderAcroFormFields();
        else
            processPageFormFields();
        createAndAddDefaultContentStreamEnd();
    }

    /**
     * Builds the opening wrapper stream from the text of MouseActivityEvent.i, encoded with the
     * charset name from PdfRect.i, and runs it like page content.
     */
    protected void createAndAddDefaultContentStreamStart() throws IOException, PdfException {
        String contentStreamString = MouseActivityEvent.i("");

        ByteArrayOutputStream contentStream = new ByteArrayOutputStream();
        contentStream.write(contentStreamString.getBytes(PdfRect.i("")));
        contentStream.flush();

        appendContentStream(contentStream.toByteArray());
    }

    /**
     * Counterpart of the start stream; both go through appendContentStream so any operators they
     * hold change the shared state.
     */
    protected void createAndAddDefaultContentStreamEnd() throws IOException, PdfException {
        String contentStreamString = "";

        ByteArrayOutputStream contentStream = new ByteArrayOutputStream();
        contentStream.write(contentStreamString.getBytes(MouseActivityEvent.i("")));
        contentStream.flush();

        appendContentStream(contentStream.toByteArray());
    }

    /**
     * Does nothing when the page has no annotation entry, when the entry is not an array, or when
     * the array is empty.
     */
    private synchronized void processNonWidgetAnnots() throws IOException, PdfException {
        PdfObject annotObj = getObject(this.page.dict.getValue(new PdfName("Annots")));
        if (annotObj != null) {
            if (annotObj instanceof PdfArray == false)
                return;

            List annotArr = ((PdfArray) annotObj).getList();

            if (annotArr.size() == 0)
                return;

            processNonWidgetAnnotList(annotArr);
        }
    }

    /**
     * Same guards as processNonWidgetAnnots, but hands the list to the widget-only path.
     */
    private synchronized void processPageFormFields() throws IOException, PdfException {
        PdfObject annotObj = getObject(this.page.dict.getValue(new PdfName("Annots")));
        if (annotObj != null) {
            if (annotObj instanceof PdfArray == false)
                return;

            List annotArr = ((PdfArray) annotObj).getList();

            if (annotArr.size() == 0)
                return;

            processFormFieldsList(annotArr);
        }
    }

    /**
     * While a pattern cell is being recorded, objects go to the newest list on
     * patternObjectsListStack instead of the consumer queue; nested cells each get their own list.
     */
    private void addViewerObject(ViewerObject obj) {
        if (!patternObjectsListStack.isEmpty()) { //inside pattern cell
            ((ArrayList<ViewerObject>) patternObjectsListStack.peek()).add(obj);
        } else {
            viewerObjects.put(obj);
        }
    }

    /**
     * Without a resolved font the show operator is ignored entirely, including any line move that
     * the single quote variant would make.
     */
    public void showText(String text, String stringOperator) throws PdfException, IOException {

        // Make sure the PDF file has a valid font name and if not don't do anything
        if (pdfViewerFont == null)
            return;

        String a_T_j = text;
        // The single quote operator first moves to the next line, updating lastTd_GState and
        // FTRmMatrix before they are read below.
        if (stringOperator.equals("'")) {
            processTransformation_SingleQuote();
        }

        // The CTM is saved and replaced with the text rendering matrix, so glyph positioning
        // happens in text space and the CTM is restored afterwards.
        AffineTransform stafft = (AffineTransform) matrix.clone();
        matrix = (AffineTransform) FTRmMatrix.clone();
        addViewerObject(new MatrixSnapshotOperator((AffineTransform) matrix.clone()));

        // The raw operand is mapped to the characters that will be drawn before any widths are
        // looked up.
        text = getActualtext(a_T_j);

        // Type 3 fonts draw each glyph by running its own content stream, so they take a separate
        // path.
        if (pdfViewerFont.fontType == 3) {
            boolean applyWordSpacing = false;
            // Spacing is applied when character or word spacing is nonzero, or when the operator
            // matches the first test; the second branch only applies when none of those hold.
            if (stringOperator.equals("") || TcCharSpace != 0.0f || wordSpace != 0.0f) {
                applyWordSpacing = true;
            } else if (stringOperator.equals("") || stringOperator.equals("'")) {
                applyWordSpacing = false;
            }

            // The Type 3 path restores the saved CTM without updating FTRmMatrix; its text advance
            // is stored by renderType3Text instead.
            renderType3Text(text, stringOperator, applyWordSpacing);
            matrix = (AffineTransform) stafft.clone();
            addViewerObject(new MatrixSnapshotOperator((AffineTransform) matrix.clone()));
            return;
        } // end if

        // Each glyph advance is concatenated onto matrix, so afterwards matrix holds the text
        // position after the string.
        renderTextWithCharSpace(text, stringOperator);
        // Keeps the advanced position so the next show operator continues where this one stopped.
        FTRmMatrix = (AffineTransform) matrix.clone();
        matrix = (AffineTransform) stafft.clone();
        addViewerObject(new MatrixSnapshotOperator((AffineTransform) matrix.clone()));
    }

    /**
     * The pattern is recorded and tiled before the filled shape is queued, so tile objects come
     * first in the output.
     */
    public void fillPath() {
        super.fillPath();
        finishPatternCell();
        addViewerObject(this.currPdfViewerShape);
    }

    public void fillPathUsingEvenOddRule() {
        super.fillPathUsingEvenOddRule();
        finishPatternCell();
        addViewerObject(this.currPdfViewerShape);
    }

    public void fillStrokePathUsingNonZeroWindingRule() {
        super.fillStrokePathUsingNonZeroWindingRule();
        finishPatternCell();
        addViewerObject(this.currPdfViewerShape);
    }

    public void fillStrokePathUsingEvenOddRule() {
        super.fillStrokePathUsingEvenOddRule();
        finishPatternCell();
        addViewerObject(this.currPdfViewerShape);
    }

    /**
     * Strokes do not trigger pattern tiling; only the four fill variants call finishPatternCell.
     */
    public void strokePath(String tok) {
        super.strokePath(tok);
        addViewerObject(this.currPdfViewerShape);
    }

    /**
     * A clip with no current point has no path to use, so neither the base state nor the queue
     * changes.
     */
    public void clipPath() {

        // Treat this as no-op
        if (this.generalPath.getCurrentPoint() == null) {
            return;
        }

        super.clipPath();
        // The base class may not produce a clip object, so only an existing one is queued.
        if (currPdfViewerClip != null) {
            addViewerObject(currPdfViewerClip);
        }

    }

    /**
     * Inside a pattern cell the full CTM is queued as a TransformOperator; on the page it is
     * queued as a MatrixSnapshotOperator.
     */
    public void updateCM(float a, float b, float c, float d, float e, float f) {
        super.updateCM(a, b, c, d, e, f);
        if (patternObjectsListStack.isEmpty() == false) {
            addViewerObject(new TransformOperator((AffineTransform) this.matrix.clone()));
        } else {
            addViewerObject(new MatrixSnapshotOperator((AffineTransform) this.matrix.clone()));
        }
    }

    public void moveToStartOfNextLine() {
        super.moveToStartOfNextLine();
        addViewerObject(new MatrixSnapshotOperator((AffineTransform) matrix.clone()));
    }

    public void updateTextPosition(float tx, float ty) {
        super.updateTextPosition(tx, ty);
        addViewerObject(new MatrixSnapshotOperator((AffineTransform) matrix.clone()));
    }

    public void updateTextPositionAndSetLeading(float tx, float ty) {
        super.updateTextPositionAndSetLeading(tx, ty);
        addViewerObject(new MatrixSnapshotOperator((AffineTransform) matrix.clone()));
    }

    /**
     * The viewer save marker is queued before the PDF state is pushed, so the restore in
     * restoreGraphicsState unwinds in the same order.
     */
    public void saveGraphicsState() {
        // save ViewerState
        addViewerObject(new SaveStateOperator());

        // save PDFState
        super.saveGraphicsState();

        // Code 0 carries the fill and stroke alpha just after a save, so the consumer starts the
        // new level with the current transparency.
        addViewerObject(new GraphicsStateOperator(0, this.caBrushValue, this.CAPenValue));
    }

    /**
     * Mirrors saveGraphicsState: restore marker, PDF state pop, then code 1 with the alpha values
     * of the restored state.
     */
    public void restoreGraphicsState() throws IOException, PdfException {
        // restore ViewerState
        addViewerObject(new RestoreStateOperator());

        // restore PDFState
        super.restoreGraphicsState();

        addViewerObject(new GraphicsStateOperator(1, this.caBrushValue, this.CAPenValue));
    }

    /**
     * Code 2 is queued only when the graphics state dictionary changed either alpha, avoiding
     * redundant operators.
     */
    public void updateFromExtGraphicsStateDict(String extGSResName) throws IOException, PdfException {
        super.updateFromExtGraphicsStateDict(extGSResName);
        if (isCAPenValueChanged || iscaBrushValueChanged) {
            addViewerObject(new GraphicsStateOperator(2, this.caBrushValue, this.CAPenValue));
        }
    }

    /**
     * After the text object ends, the current CTM is queued so later drawing does not inherit the
     * text matrix.
     */
    public void endText() {
        super.endText();
        addViewerObject(new MatrixSnapshotOperator((AffineTransform) matrix.clone()));
    }

    public void updateTextMatrix(float a, float b, float c, float d, float e, float f) {
        super.updateTextMatrix(a, b, c, d, e, f);
        addViewerObject(new MatrixSnapshotOperator((AffineTransform) matrix.clone()));
    }

    /**
     * Walks the string one character at a time, computing each advance from font widths, TJ
     * adjustments, spacing and horizontal scale, and queues each move as a relative transform.
     */
    protected void renderTextWithCharSpace(String str, String stringOperator) throws PdfException, IOException {
        int nonEmbFontCharIndex = pdfViewerFont.firstChar;
        float wordCount = wordSpace;
        float charCount = TcCharSpace;

        // Check whether a cm op is occurred
        if (is_cm_after_BT == true && !stringOperator.equals("'")) {
            // Move by the width of the text shown so far
            if (pdfViewerFont.fontDirection == 5) {
                AffineTransform newAf = AffineTransform.getTranslateInstance(0.0, textWidth);
                matrix.concatenate(newAf);
                addViewerObject(new TransformOperator((AffineTransform) newAf.clone()));
            } else {
                AffineTransform newAf = AffineTransform.getTranslateInstance(textWidth, 0.0);
                matrix.concatenate(newAf);
                addViewerObject(new TransformOperator((AffineTransform) newAf.clone()));
            }

            // Set the is_cm_after_BT flag false
            is_cm_after_BT = false;
        }

        // Reset here and then summed over every advance below, so it always holds the width of the
        // string just shown.
        textWidth = 0.0f;

        // Note: TJWidthArray takes care of the dTJ Single quote
        float TJOffset = TJWidthArray[0];
        // The leading TJ adjustment is in thousandths of text space: with TJWidthArray[0] = -250
        // and fontSize 12, x2 = 250 / 1000 * 12 = 3, and rotated text flips the sign.
        float x2;
        if (isRotatedText == true)
            x2 = -TJOffset / 1000f * (-1 * fontSize);
        else
            x2 = -TJOffset / 1000f * fontSize;

        // Based on font direction move the form
        if (pdfViewerFont.fontDirection == 5) {
            AffineTransform newAf = AffineTransform.getTranslateInstance(0.0, x2);
            matrix.concatenate(newAf);
            addViewerObject(new TransformOperator((AffineTransform) newAf.clone()));
        } else {
            AffineTransform newAf = AffineTransform.getTranslateInstance(x2, 0.0);
            matrix.concatenate(newAf);
            addViewerObject(new TransformOperator((AffineTransform) newAf.clone()));
        }

        // An empty string still applies the leading TJ adjustment above before returning.
        if (str.equals(""))
            return;

        // TJWidthArray holds the leading adjustment at index 0 and each character's adjustment at
        // index k + 1, read only when the array is longer than the string.
        for (int k = 0; k < str.length(); k++) {
            float width = 0;

            /* String will be displayed in this object */
            String displayCharStr = String.valueOf(str.charAt(k));

            // In 2 byte based encodings
            if (str.charAt(k) == '\uffff') {

                // Display a space
                if (str.length() < TJWidthArray.length)
                    width = TJWidthArray[k + 1];

                if (isRotatedText == true)
                    x2 = ((0f - width) / 1000f) * (-1 * fontSize);
                else
                    x2 = ((0f - width) / 1000f) * fontSize;

                // A zero horizontal scale is treated as unset, so the advance is left unscaled.
                if (TzHorizontalScale != 0)
                    x2 *= TzHorizontalScale;

                // Based on font direction move the form
                if (pdfViewerFont.fontDirection == 5) {
                    AffineTransform newAf = AffineTransform.getTranslateInstance(0.0, x2);
                    matrix.concatenate(newAf);
                    addViewerObject(new TransformOperator((AffineTransform) newAf.clone()));
                } else {
                    AffineTransform newAf = AffineTransform.getTranslateInstance(x2, 0.0);
                    matrix.concatenate(newAf);
                    addViewerObject(new TransformOperator((AffineTransform) newAf.clone()));
                } // end else
                textWidth = textWidth + x2;
                continue;
            }

            // Invisible text mode: nothing is shown or moved
            if (textRenderMode == 3)
                continue;

            if (str.length() < TJWidthArray.length)
                width = TJWidthArray[k + 1];

            int charCode = str.charAt(k);
            float charWidth;
            // Font type 4 indexes widths by the character itself; indexes out of range, a missing
            // array or the Float.MIN_VALUE marker fall back to defaultWidth.
            if (pdfViewerFont.fontType == 4) {
                char widthIndex = str.charAt(k);
                if (((GlyphEncoderBase) pdfViewerFont).widths == null || widthIndex < 0
                        || widthIndex >= ((GlyphEncoderBase) pdfViewerFont).widths.length) {
                    charWidth = pdfViewerFont.defaultWidth;
                } else if ((charWidth = ((GlyphEncoderBase) pdfViewerFont).widths[widthIndex]) == Float.MIN_VALUE) {
                    charWidth = pdfViewerFont.defaultWidth;
                }
            } else if (pdfViewerFont.fontType == 1 && !pdfViewerFont.isEmbedded()
                    && !((GlyphEncoderBase) pdfViewerFont).baseFontName.equalsIgnoreCase("ZapfDingbats")
                    && !((GlyphEncoderBase) pdfViewerFont).baseFontName.equalsIgnoreCase("Symbol")
                    && pdfViewerFont.firstChar == 32
                    && ((GlyphEncoderBase) pdfViewerFont).widths.length == 315) {

                // Get the font width for non-embedded font char
                float tempCharWidth;
                if ((tempCharWidth = ((NonEmbeddedFont) pdfViewerFont).getWidthForForNonEmbChar(str.charAt(k))) != -1.0f) {
                    charWidth = tempCharWidth;
                } else {
                    // Codes are made relative to firstChar: with firstChar 32, code 65 reads
                    // widths[33]; a code below firstChar uses the distance, so 30 reads widths[2].
                    if (charCode < 0) {
                        charCode = (129 - Math.abs(charCode)) + 127;
                    }

                    if (charCode >= nonEmbFontCharIndex) {
                        charCode = charCode - nonEmbFontCharIndex;
                    } else {
                        charCode = nonEmbFontCharIndex - charCode;
                    }

                    // An index past the end of the widths array, or a missing array, falls back to
                    // missingWidth.
                    if (((GlyphEncoderBase) pdfViewerFont).widths != null
                            && charCode < ((GlyphEncoderBase) pdfViewerFont).widths.length) {
                        charWidth = ((GlyphEncoderBase) pdfViewerFont).widths[charCode];
                    } else {
                        charWidth = ((GlyphEncoderBase) pdfViewerFont).missingWidth;
                    }
                }

            } else {
                // Adjust the charCode
                if (charCode < 0) {
                    charCode = (129 - Math.abs(charCode)) + 127;
                }

                if (charCode >= nonEmbFontCharIndex) {
                    charCode = charCode - nonEmbFontCharIndex;
                } else {
                    charCode = nonEmbFontCharIndex - charCode;
                }

                if (((GlyphEncoderBase) pdfViewerFont).widths != null
                        && charCode < ((GlyphEncoderBase) pdfViewerFont).widths.length) {
                    charWidth = ((GlyphEncoderBase) pdfViewerFont).widths[charCode];
                } else {
                    charWidth = ((GlyphEncoderBase) pdfViewerFont).missingWidth;
                }
            } // end else

            // Character spacing
            if (isRotatedText == true) {
                // With charWidth 500, TJ adjustment 0, fontSize 10 and character spacing 1, x2 =
                // 500 / 1000 * 10 + 1 = 6.
                x2 = (((charWidth - width) / 1000f) * (-1 * fontSize)) + charCount;
            } else {
                x2 = (((charWidth - width) / 1000f) * fontSize) + charCount;
            }

            // Word spacing
            if (displayCharStr.equals(PdfRect.i(""))) {
                // Word spacing is added only when the character equals the text from PdfRect.i.
                x2 += wordCount;
            }

            // To apply horizontal scaling(TzHorizontalScale)
            if (TzHorizontalScale != 0) {
                // Horizontal scale multiplies the whole advance, spacing included, so with scale
                // 0.5 the advance of 6 becomes 3.
                x2 *= TzHorizontalScale;
            }

            // The Java font takes precedence; with neither font available nothing is drawn but the
            // position still advances.
            if (jFont != null) {
                drawBaseLine(displayCharStr, pdfBrush);
            } else if (fontProcessorFont != null) {
                drawBaseLineUsingFontProcessorFont(displayCharStr, pdfBrush, x2);
            } // end else if

            // Actual positioning
            if (pdfViewerFont.fontDirection == 5) {
                // The glyph is queued before this move, so each character is drawn at its origin
                // and the move places the next one.
                AffineTransform newAf = AffineTransform.getTranslateInstance(0.0, x2);
                matrix.concatenate(newAf);
                addViewerObject(new TransformOperator((AffineTransform) newAf.clone()));
            } else {
                AffineTransform newAf = AffineTransform.getTranslateInstance(x2, 0.0);
                matrix.concatenate(newAf);
                addViewerObject(new TransformOperator((AffineTransform) newAf.clone()));
            }

            // Keep in sync with output
            textWidth = textWidth + x2;
        } // end for
    }

    /**
     * Draws Type 3 text by running each glyph's procedure under the font matrix and font size,
     * inside one saved graphics state and with the font's resources pushed.
     */
    protected void renderType3Text(String originalStr, String stringOperator, boolean applyWordSpacing)
            throws PdfException, IOException {

        if (originalStr.equals(""))
            return;

        // Spacing stays zero unless showText asked for it, so plain shows advance by glyph width
        // and TJ adjustment only.
        int nonEmbFontCharIndex = pdfViewerFont.firstChar;
        Type3Font f = (Type3Font) pdfViewerFont;
        double[] fontMatrix = f.getFontMatrix();
        float wordCount = 0;
        float charCount = 0;

        if (applyWordSpacing) {
            wordCount = wordSpace;
            charCount = TcCharSpace;
        }

        textWidth = 0;

        // The variables the glyph procedures may overwrite are stored here and put back by
        // restoreVariablesAfterType3Operations at the end.
        storeVariablesBeforeType3Operations();

        // Push Graphics States Stack
        saveGraphicsState();

        // Rotated text is turned by 180 degrees before the font matrix is applied.
        if (isRotatedText == true)
            updateCM(-1, 0, 0, -1, 0, 0);

        // concatenate and set the matrix
        updateCM((float) fontMatrix[0], (float) fontMatrix[1], (float) fontMatrix[2], (float) fontMatrix[3],
                (float) fontMatrix[4], (float) fontMatrix[5]);

        //normalizing the matrix to normal text size
        double[] otherMatrix = { fontSize, 0.0, 0.0, fontSize, 0.0, 0.0 };

        // Push fonts <Dict> resource to stack
        if (f.getResources() != null) {
            // Glyph procedures resolve names against the font's own resources first; the matching
            // pop happens only if this push happened.
            pushToMiscResourceStack(f.getResources());
        }

        // concatenate and set the matrix
        updateCM((float) otherMatrix[0], (float) otherMatrix[1], (float) otherMatrix[2], (float) otherMatrix[3],
                (float) otherMatrix[4], (float) otherMatrix[5]);

        // Note: TJWidthArray takes care of the dTJ Single quote
        float TJOffset = TJWidthArray[0];
        float x2;

        // The leading TJ adjustment is divided by the font's units per em instead of 1000, with
        // the sign flipped for rotated text.
        if (isRotatedText == true)
            x2 = -TJOffset / f.getUnitsPerEm() * -1.0f;
        else
            x2 = -TJOffset / f.getUnitsPerEm() * 1.0f;

        // Based on font direction move the form
        if (pdfViewerFont.fontDirection == 5) {

            // Vertical fonts move the start along y, all others along x.
            float[] newMatrix = { 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, x2 };
            updateCM(newMatrix[0], newMatrix[1], newMatrix[2], newMatrix[3], newMatrix[4], newMatrix[5]);

        } else {

            float[] newMatrix = { 1.0f, 0.0f, 0.0f, 1.0f, x2, 0.0f };
            updateCM(newMatrix[0], newMatrix[1], newMatrix[2], newMatrix[3], newMatrix[4], newMatrix[5]);
        } // end else

        for (int k = 0; k < originalStr.length(); k++) {
            char c = originalStr.charAt(k);

            // Records the character code so inline images inside this glyph procedure can be
            // cached under it by drawInlineImage.
            this.setCurrentType3CharCode(c);

            // Render the glyph procedure of this character
            saveGraphicsState();
            // Each glyph runs between save and restore so its state changes do not leak into the
            // next glyph's advance.
            appendContentStream(f.getCharProcBytes(c));
            restoreGraphicsState();

            // Per-character TJ adjustments apply only when spacing is enabled and the width array
            // holds an entry for every character.
            if (applyWordSpacing && originalStr.length() < TJWidthArray.length)
                TJOffset = TJWidthArray[k + 1];
            else
                TJOffset = 0;

            // Same firstChar-relative indexing as renderTextWithCharSpace: firstChar 32 and code
            // 65 give index 33, code 30 gives index 2.
            int charCode;
            if (c >= nonEmbFontCharIndex) {
                charCode = c - nonEmbFontCharIndex;
            } else {
                charCode = nonEmbFontCharIndex - c;
            }

            float charWidth;
            if (((GlyphEncoderBase) pdfViewerFont).widths != null
                    && charCode < ((GlyphEncoderBase) pdfViewerFont).widths.length)
                charWidth = ((GlyphEncoderBase) pdfViewerFont).widths[charCode];
            else
                charWidth = ((GlyphEncoderBase) pdfViewerFont).missingWidth;

            // Character spacing is rescaled by units per em: with unitsPerEm 1000 and spacing 2,
            // the term is 2 * 1000 / 1000 = 2 added to the glyph width.
            if (isRotatedText == true)
                x2 = ((charWidth - (TJOffset / f.getUnitsPerEm())) * -1.0f) + ((charCount * 1000) / f.getUnitsPerEm());
            else
                x2 = ((charWidth - (TJOffset / f.getUnitsPerEm())) * 1.0f) + ((charCount * 1000) / f.getUnitsPerEm());

            // Tw associated with space character
            if (originalStr.charAt(k) == ' ') {
                // Word spacing applies only to the literal space character here, scaled the same
                // way as character spacing.
                x2 += (wordCount * 1000) / f.getUnitsPerEm();
            }

            // Unlike the other text path, horizontal scale is applied here without a zero check.
            x2 *= TzHorizontalScale;
            textWidth += x2;
            float[] newMatrix = { 1.0f, 0.0f, 0.0f, 1.0f, x2, 0.0f };
            updateCM(newMatrix[0], newMatrix[1], newMatrix[2], newMatrix[3], newMatrix[4], newMatrix[5]);
        } // end for

        // Passes the summed advance together with the font matrix's x scale so the base renderer
        // can position later text.
        storeTextWidthAfterType3Text(textWidth, (double) f.getFontMatrix()[0]);

        // Pop Graphics States Stack
        restoreGraphicsState();

        // Pop the fonts <Dict> resource from stack
        if (f.getResources() != null) {
            popFromMiscResourceStack();
        }

        // Runs after the state pop and resource pop, so the variables saved before any Type 3
        // operation are put back last.
        restoreVariablesAfterType3Operations();

        // Set the flag
        isTd_used = true;

    }

    /**
     * Handles an inline image either inside a Type 3 glyph procedure, where it is cached on the
     * font per character, or in normal content, where it goes through drawImageXObject.
     */
    public void drawInlineImage(byte[] inlineImageBytes) throws IOException, PdfException {

        PdfImageBase imagePObject = null;
        PdfStream imageStream = null;
        // The counter numbers inline images within the glyph procedure so each one can be found
        // again by index.
        if (this.numOfType3StreamsOccurred > 0) { // incrementing BI count
            this.numOfBI_InsideType3CharStream++;

            // An inline image inside a glyph stream is dropped when the current font is not Type
            // 3.
            if (this.pdfViewerFont instanceof Type3Font == false)
                return;

            Type3Font t3font = (Type3Font) this.pdfViewerFont;
            // Looks up a cached image by character code and zero-based image index, so a repeated
            // glyph reuses the already processed image.
            Object obj = t3font.getInlineImage(this.currentType3CharCode, this.numOfBI_InsideType3CharStream - 1);

            if (obj != null) { // already stored as data object
                imagePObject = (PdfImageBase) obj;

                if (imagePObject != null) {
                    // Image masks take their paint from the current fill color, so a solid color
                    // painter with a copy of its RGBA is queued just before the image.
                    if (imagePObject.source.isImageMask == true) {
                        Color fillColor = new Color(pdfBrush.fillColor.getRed(), pdfBrush.fillColor.getGreen(),
                                pdfBrush.fillColor.getBlue(), pdfBrush.fillColor.getAlpha());
                        addViewerObject(new SolidColorPainter(fillColor));
                    }
                    addViewerObject(imagePObject);
                } // end if
                return;
            } // end if

            if (inlineImageBytes != null) {
                // The inline image bytes are parsed with a memory reader into a stream object, and
                // the reader is disposed as soon as the stream is read.
                PdfReader doc = PdfReader.memoryReader(inlineImageBytes, true);
                imageStream = (PdfStream) doc.readPDFObject(2);
                doc.dispose();

                imagePObject = this.processInlineImageStream(imageStream);

                if (imagePObject != null) {
                    // Caches the processed image on the font for later uses of the same character.
                    t3font.putInlineImage(this.currentType3CharCode, imagePObject);

                    if (imagePObject.source.isImageMask == true) {
                        Color fillColor = new Color(pdfBrush.fillColor.getRed(), pdfBrush.fillColor.getGreen(),
                                pdfBrush.fillColor.getBlue(), pdfBrush.fillColor.getAlpha());
                        addViewerObject(new SolidColorPainter(fillColor));
                    }
                    addViewerObject(imagePObject);
                } // end if
            }
            return;
        }

        // Outside glyph procedures, inline images are parsed the same way and handled like image
        // XObjects with the inline flag set.
        if (inlineImageBytes != null) {
            PdfReader doc = PdfReader.memoryReader(inlineImageBytes, true);
            imageStream = (PdfStream) doc.readPDFObject(2);
            doc.dispose();

            drawImageXObject(imageStream, true);
        }

    }

    /**
     * Renders a form XObject's content in a saved state, with its own resources pushed only when a
     * Resources dictionary is present.
     */
    public void drawFormXObject(PdfStream stream, String imageResName, Map xObjMap) throws IOException, PdfException {

        byte[] bytesOfContentStream;
        boolean isResourcesPresentInTheForm = false;

        // Push the <Dict> resources onto the stack if present in form
        PdfDict tempStreamDict = stream.getDictionary();
        PdfObject resourcesObject = getObject(tempStreamDict.getValue(new PdfName("Resources")));
        if (resourcesObject != null && resourcesObject instanceof PdfDict) {
            isResourcesPresentInTheForm = true;
            pushToMiscResourceStack(resourcesObject);
        }

        // The stream must be decompressed before its buffer is read, or the content bytes would
        // still be encoded.
        decompressStream(stream);

        ByteBuffer inputStreamByteBuffer = stream.getBuffer();
        PdfObject streamMatrixObject = getObject(tempStreamDict.getValue(new PdfName("Matrix")));
        PdfObject bboxMatrixObject = getObject(tempStreamDict.getValue(new PdfName("BBox")));

        // The Matrix and BBox entries are passed to the wrapper builder; a null result skips
        // rendering but still pops the resources.
        if ((bytesOfContentStream = getFormXObjectBytesForRendering(inputStreamByteBuffer, streamMatrixObject,
                bboxMatrixObject)) != null) {
            // Inside a nested pattern the CTM is reset to identity after the save, so the form
            // draws relative to the pattern cell; the restore brings the old CTM back.
            if (patternCtmStack.size() > 1) {
                saveGraphicsState();
                matrix = new AffineTransform();
                appendContentStream(bytesOfContentStream);
                restoreGraphicsState();
            } else {
                saveGraphicsState();
                appendContentStream(bytesOfContentStream);
                restoreGraphicsState();
            }
        }

        // pop the resources if they were pushed
        if (isResourcesPresentInTheForm == true)
            popFromMiscResourceStack();

    }

    /**
     * Wraps the content of a form XObject in save and restore operators,
     * preceded by the form matrix when one is present.
     * @param inputStreamByteBuffer The buffer of bytes of the contents of the XObject
     * @param streamMatrixObject The matrix of the XObject
     * @param bboxMatrixObject The bounding box of the XObject
     * @return byte[] The content stream to render
     */
    protected byte[] getFormXObjectBytesForRendering(ByteBuffer inputStreamByteBuffer, PdfObject streamMatrixObject,
            PdfObject bboxMatrixObject) {
        // Converts the form matrix to text and wraps the content as q [q matrix content Q] Q, or q
        // content Q when there is no matrix array.
        float x, y;
        StringBuffer tempBuffer;
        List list;

        String tempStrForMatrix = null;
        byte[] tempByteAry = null;
        // take care of translation in matrix
        if (streamMatrixObject != null && streamMatrixObject instanceof PdfArray) {
            // Entries 4 and 5 are rewritten as PdfFloat values of the same numbers before the list
            // is turned into text.
            list = ((PdfArray) streamMatrixObject).getList();
            x = ((PdfNumber) list.get(4)).getFloat();
            y = ((PdfNumber) list.get(5)).getFloat();

            // Make the x,y
            list.set(4, new PdfFloat(x));
            list.set(5, new PdfFloat(y));
            // Each list entry is appended through its toString in order, then the operator text
            // from MouseActivityEvent.i is added.
            tempBuffer = new StringBuffer();
            if (list.size() > 0) {
                for (Iterator i = list.iterator(); i.hasNext();)
                    tempBuffer.append(i.next());
                tempBuffer.append(MouseActivityEvent.i(""));
            }
            tempStrForMatrix = tempBuffer.toString();
            tempStrForMatrix = tempStrForMatrix.trim();
            tempByteAry = tempStrForMatrix.getBytes();
        }

        // Copies limit bytes starting at the buffer's current position, which advances the
        // position of the stream's buffer.
        byte[] inputFormStreamBytes = new byte[inputStreamByteBuffer.limit()];  // shape drawing instructions
        inputStreamByteBuffer.get(inputFormStreamBytes, 0, inputStreamByteBuffer.limit());

        ByteArrayOutputStream contentStream = new ByteArrayOutputStream();

        // The outer q/Q pair isolates every state change of the form from the surrounding content.
        contentStream.write('q');
        contentStream.write(' ');

        if (tempByteAry != null) {

            // Appending the form matrix
            contentStream.write('q');
            contentStream.write(' ');
            contentStream.write(tempByteAry, 0, tempByteAry.length);
            contentStream.write(' ');
            contentStream.write(' ');

            // Appending stream of current obj
            contentStream.write(inputFormStreamBytes, 0, inputFormStreamBytes.length);
            contentStream.write(' ');

            // Closes the inner q opened before the matrix, so the form matrix is undone before the
            // outer Q.
            contentStream.write('Q');
            contentStream.write(' ');

        } else {

            // Append the stream of the current object
            contentStream.write(inputFormStreamBytes, 0, inputFormStreamBytes.length);
            contentStream.write(' ');

        }

        contentStream.write('Q');
        contentStream.write(' ');

        return contentStream.toByteArray();
    }

    /**
     * Chooses an image renderer from the last entry of the parsed image types and queues it; types
     * outside 0 to 9 produce nothing.
     */
    public void drawImageXObject(PdfStream imageStream, boolean isInline) throws IOException, PdfException {
        ParserSource p = new ParserSource(imageStream, isInline, this);
        int[] imageTypes = p.imageTypes;

        PdfImageBase p_image = null;
        // The last entry decides which renderer handles the image
        switch (imageTypes[imageTypes.length - 1]) {
        // Types 0 to 5 share the raw renderer; 6, 7, 8 and 9 each have their own decoder class.
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            p_image = new RawImageRenderer(p);
            break;
        case 6:
            p_image = new DctImageRenderer(p);
            break;
        case 7:
            p_image = new FlateImageRenderer(p);
            break;
        case 8:
            p_image = new ImageDecoder(p);
            break;
        case 9:
            p_image = new JBIG2Image(p);
            break;
        default:
            break;
        } // end switch

        if (p_image != null) {
            addViewerObject(p_image);
        } // end if
    }

    /**
     * When the new font maps to a Java font, the consumer is sent a derived copy at the same size,
     * so later changes to jFont do not affect the queued one.
     */
    public void updateTextFont(String fontResName, float fontSize) throws IOException, PdfException {
        super.updateTextFont(fontResName, fontSize);
        if (jFont != null) {
            addViewerObject(new FontHandler(jFont.deriveFont(jFont.getSize2D())));
        }
    }

    /**
     * Same queueing as updateTextFont for fonts reloaded after a graphics restore.
     */
    protected void readFontAfterGraphicsRestore(String fontResName, float fontSize) throws IOException, PdfException {
        super.readFontAfterGraphicsRestore(fontResName, fontSize);
        if (jFont != null) {
            addViewerObject(new FontHandler(jFont.deriveFont(jFont.getSize2D())));
        }
    }

    public void updateTextHorizontalScale(float scale) {
        super.updateTextHorizontalScale(scale);
        // Queues a scale of TzHorizontalScale along x only, keeping y unchanged.
        addViewerObject(new HorizontalScaleOperator(AffineTransform.getScaleInstance(TzHorizontalScale, 1.0)));
    }

    /**
     * Queues one character as a TextObject drawn with the Java font, using copies of the brush and
     * pen so later state changes do not alter it.
     */
    protected void drawBaseLine(String actualText, PdfBrush brush) throws PdfException {
        AffineTransform stMatrix = null;
        // Rotated text is drawn with the matrix turned by 180 degrees; the previous matrix is
        // restored and queued again at the end.
        if (isRotatedText == true) {
            stMatrix = (AffineTransform) matrix.clone();
            matrix.scale(-1.0, -1.0);
            addViewerObject(new MatrixSnapshotOperator((AffineTransform) matrix.clone()));
        }

        float subScript = 0;

        // Consider the subscript if any
        subScript += this.textRise;

        // Text rise becomes a negative y offset of the drawing point, so a positive rise lifts the
        // glyph in Java's downward y axis.
        brush = (PdfBrush) brush.clone();

        // Set the dash pattern of the current graphics state
        if (this.dashPattern != null)
            this.setDashPattern(dashPattern, dashPhase);

        PdfPen pen = (PdfPen) this.pdfPen.clone();

        // The font maps the character to its encoded text for non-embedded fonts before any symbol
        // remapping.
        String tempStr = pdfViewerFont.getEncodedTextForNonEmbFont(actualText);
        String canary = new String(tempStr);

        // Map symbol font characters into the 0xF000 range
        if (pdfViewerFont.javaFontFamilyName.startsWith(MouseActivityEvent.i(""))
                || pdfViewerFont.javaFontFamilyName.startsWith("Symbol")) {
            // For font families matching either prefix, characters above 255 become 151 and each
            // is moved into the 0xF000 range: 0x41 becomes 0xF041, 0x3A9 becomes 0xF097.
            StringBuffer tempSBuff = new StringBuffer();
            char buffChar;
            for (int buffIndex = 0; buffIndex < canary.length(); buffIndex++) {
                buffChar = canary.charAt(buffIndex);
                buffChar = buffChar > 255 ? 151 : buffChar;
                buffChar = (char) (buffChar | 0xf000);
                tempSBuff.append(buffChar);
            } // end for
            canary = tempSBuff.toString();
        } // end if

        // Encoding, encoding parameter and font type travel with the text so the consumer can
        // interpret the characters.
        String enc = ((GlyphEncoderBase) pdfViewerFont).encoding;
        int par = ((GlyphEncoderBase) pdfViewerFont).encodingParam;
        int type = pdfViewerFont.fontType;
        TextObject textObj = new TextObject(canary, enc, type, par, fontSize, brush, pen,
                new Point2D.Float(0, -subScript), textRenderMode);
        addViewerObject(textObj);

        // Restore the concatenated matrix here
        if (isRotatedText == true) {
            matrix = (AffineTransform) stMatrix.clone();
            addViewerObject(new MatrixSnapshotOperator((AffineTransform) matrix.clone()));
        }

    } // end drawStringBaseLine

    /**
     * Draws one character from a glyph outline built by the font processor, and falls back to a
     * Java Font TextObject when the outline call reports that an encoding step is still needed.
     */
    protected void drawBaseLineUsingFontProcessorFont(String actualText, PdfBrush brush, float TRmTransMatrix)
            throws PdfException, IOException {

        AffineTransform stMatrix = null;
        if (isRotatedText == true) {
            stMatrix = (AffineTransform) matrix.clone();
            matrix.scale(-1.0, -1.0);
            addViewerObject(new MatrixSnapshotOperator((AffineTransform) matrix.clone()));
        }

        float subScript = 0;

        // Consider the subscript if any
        subScript += this.textRise;

        brush = (PdfBrush) brush.clone();

        // Set the dash pattern of the current graphics state
        if (this.dashPattern != null)
            this.setDashPattern(dashPattern, dashPhase);

        PdfPen pen = (PdfPen) this.pdfPen.clone();

        // Outlines are taken at a size of at least 50
        double fontSize = 50;
        // Outlines are built at size 50 or more; a font size of 12 still uses 50, a size of 72
        // uses 72.
        if (this.fontSize > 50)
            fontSize = this.fontSize;

        double ascent = pdfViewerFont.fontProcessorFont.getAscent();
        double descent = pdfViewerFont.fontProcessorFont.getDescent();
        double units_per_EM = pdfViewerFont.fontProcessorFont.getUnits_per_em();
        boolean[] isEncodingCallNeeded = new boolean[1];
        // The one-element array is an output parameter through which the outline call reports
        // whether the encoding fallback below is needed.
        Shape outline = getOutlineUsingFontProcessorFont(actualText, fontSize, units_per_EM, isEncodingCallNeeded);
        boolean encodingCallNeeded = isEncodingCallNeeded[0];
        if (outline != null) {
            // A non-unit horizontal scale is baked into the outline along x, which assumes the
            // returned shape is a GeneralPath.
            outline = TzHorizontalScale != 1.0f ? ((GeneralPath) outline)
                    .createTransformedShape(AffineTransform.getScaleInstance(TzHorizontalScale, 1.0)) : outline;
            String enc = ((GlyphEncoderBase) pdfViewerFont).encoding;
            int par = ((GlyphEncoderBase) pdfViewerFont).encodingParam;
            int type = pdfViewerFont.fontType;
            TextObject textObj = new TextObject(actualText, outline, enc, type, par, this.fontSize, ascent, descent,
                    units_per_EM, brush, pen, new Point2D.Float(0, -subScript), textRenderMode);
            // Vertical fonts are shifted so the glyph is centred on the advance, then the previous
            // matrix is queued again after the text.
            if (pdfViewerFont.fontDirection == 5) {
                float[] newMatrix = null;
                AffineTransform newAf = null;
                AffineTransform tempTransform = (AffineTransform) this.matrix.clone();
                float centx = 0, centy = 0;
                if (pdfViewerFont.verticalMetrics != null) {
                    // Per-character vertical metrics are looked up by the character's code as an
                    // Integer key.
                    float widths[] = (float[]) pdfViewerFont.verticalMetrics.get(new Integer(actualText.charAt(0)));
                    if (widths != null) {
                        // Metrics are thousandths of the font size: widths {500, 880} at size 10
                        // give centx 5 and centy 8.8, shifting by (-8.8, -5).
                        centx = ((widths[0] / 1000.0f) * this.fontSize);
                        centy = ((widths[1] / 1000.0f) * this.fontSize);
                        newMatrix = new float[] { 1.0f, 0.0f, 0.0f, 1.0f, (float) (-centy), (float) (-centx) };
                        newAf = new AffineTransform(newMatrix);
                    } else if (pdfViewerFont.defaultVerticalMetrics != null) {
                        // Without per-character metrics, the default vertical metric sets the y
                        // shift and half the advance passed in sets the x shift.
                        centy = pdfViewerFont.defaultVerticalMetrics[1];
                        float w = TRmTransMatrix / 2.0f;
                        newMatrix = new float[] { 1.0f, 0.0f, 0.0f, 1.0f, (float) (-w), (float) (-centy) };
                        newAf = new AffineTransform(newMatrix);
                    } else {
                        // With no usable vertical metrics, the shift is half the advance along x
                        // and the font size along y.
                        float w = TRmTransMatrix / 2.0f;
                        newMatrix = new float[] { 1.0f, 0.0f, 0.0f, 1.0f, (float) (-w), (float) (this.fontSize) };
                        newAf = new AffineTransform(newMatrix);
                    }
                } else {
                    float w = TRmTransMatrix / 2.0f;
                    newMatrix = new float[] { 1.0f, 0.0f, 0.0f, 1.0f, (float) (-w), (float) (this.fontSize) };
                    newAf = new AffineTransform(newMatrix);
                }
                // Only the TransformOperator moves the consumer's drawing; this.matrix itself is
                // not changed, and the snapshot below brings the consumer back to it.
                addViewerObject(new TransformOperator((AffineTransform) newAf.clone()));
                addViewerObject(textObj);
                matrix = (AffineTransform) tempTransform.clone();
                addViewerObject(new MatrixSnapshotOperator((AffineTransform) matrix.clone()));
            } else {
                addViewerObject(textObj);
            }
        } // end if

        // The Java font fallback is used whenever the outline call asked for it, even if an
        // outline TextObject was already queued.
        if (encodingCallNeeded == true) {

            // Uses a similar system font for the PDF font name, or a fixed fallback family when
            // none is found or the name is blank.
            String similarFont = getSimilarFont(this.fontName);
            if (similarFont == null || similarFont.trim().equals("")) {
                similarFont = "Arial Unicode MS";
            }
            // The font is queued before its text so the consumer draws the TextObject with it.
            Font font = new Font(similarFont, this.fontStyle, (int) this.fontSize);
            addViewerObject(new FontHandler(font));

            String tempStr = new String(actualText);

            // Remap characters for symbol fonts into the 0xF000 range
            if (font.getFamily().startsWith(PdfRect.i(""))) {
                // For families matching the prefix, characters are first remapped through the
                // switch table, then capped at 255 and moved into the 0xF000 range like
                // drawBaseLine.
                StringBuffer tempSBuff = new StringBuffer();
                char buffChar, newBuffChar;
                for (int buffIndex = 0; buffIndex < tempStr.length(); buffIndex++) {
                    buffChar = newBuffChar = tempStr.charAt(buffIndex);
                    switch (buffChar) {
                    case (char) 0x34:
                        newBuffChar = (char) 0x50;
                        break;
                    case (char) 0x38:
                        newBuffChar = (char) 0x4F;
                        break;
                    case (char) 0x48:
                        newBuffChar = (char) 0xEA;
                        break;
                    case (char) 0x6C:
                        newBuffChar = (char) 0x97;
                        break;
                    case (char) 0x6E:
                        newBuffChar = (char) 0xA2;
                        break;
                    case (char) 0x75:
                        newBuffChar = (char) 0xAE;
                        break;
                    case (char) 0x76:
                        newBuffChar = (char) 0xE4;
                        break;
                    case (char) 0x95:
                        newBuffChar = (char) 0x97;
                        break;
                    } // end switch
                    newBuffChar = newBuffChar > 255 ? 151 : newBuffChar;
                    newBuffChar = (char) (newBuffChar | 0xf000);
                    tempSBuff.append(newBuffChar);
                } // end for
                tempStr = tempSBuff.toString();
            } // end if

            String enc = ((GlyphEncoderBase) pdfViewerFont).encoding;
            int par = ((GlyphEncoderBase) pdfViewerFont).encodingParam;
            int type = pdfViewerFont.fontType;
            TextObject textObj = new TextObject(tempStr, enc, type, par, this.fontSize, brush, pen,
                    new Point2D.Float(0, -subScript), textRenderMode);
            addViewerObject(textObj);
        } // end if

        // Restore the concatenated matrix here
        if (isRotatedText == true) {
            // Undoes the 180-degree turn applied for rotated text and tells the consumer about it.
            matrix = (AffineTransform) stMatrix.clone();
            addViewerObject(new MatrixSnapshotOperator((AffineTransform) matrix.clone()));
        }

    } // end drawStringBaseLineUsingFontProcessorFont

    /**
     * Moves to the next line for the single quote operator, translating by the text leading on y
     * from the last line start.
     */
    protected void processTransformation_SingleQuote() {
        AffineTransform tempAffine = null;
        // With textLead -14 the translation is (0, -14) in text space, applied after the matrix of
        // the previous line start.
        float[] affineArray = { 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, textLead };

        tempAffine = new AffineTransform(affineArray);

        // Moves to the next line
        if (lastTd_GState != null)
            matrix = (AffineTransform) lastTd_GState.clone();

        // Starting from lastTd_GState rather than the current matrix keeps repeated line moves
        // from accumulating glyph advances.
        matrix.concatenate(tempAffine);
        // The new line start becomes the base for the next line move and the text rendering matrix
        // for the following show.
        lastTd_GState = (AffineTransform) matrix.clone();
        FTRmMatrix = (AffineTransform) matrix.clone();
        addViewerObject(new MatrixSnapshotOperator((AffineTransform) matrix.clone()));
    }

    public void updateShadingPattern(String shadingName) {

    }

    /**
     * Stops the page content processor.
     */
    void flushAnnotationRenderer() {
        annotationRenderer.stopRendering();
    }

    /**
     * Runs when a fill uses a tiling pattern: records the cell's content into its own object list
     * the first time, then tiles it over the current shape.
     */
    private void finishPatternCell() {
        // Render the pattern cell content once, then tile it over the current shape
        if (patternCell != null && patternGraphicsState.isPatternSet == true) {
            // A cell whose objects are already set is only tiled again, so its content stream is
            // processed once.
            if (patternCell.objects == null) {
                //Pattern Shape processing starts
                patternObjectsListStack.push(new ArrayList<ViewerObject>());

                //push it on patternResources dictionary
                miscResourceStack.push(patternCell.resources);
                try {
                    saveGraphicsState();

                    // The cell's matrix is the pattern matrix on top of the CTM that was current
                    // when the pattern was set, taken from patternCtmStack.
                    AffineTransform irCtm = (AffineTransform) ((AffineTransform) patternCtmStack.peek()).clone();
                    patternCell.ctm = (AffineTransform) irCtm.clone();
                    patternCell.pageOriginMatrix = (AffineTransform) pageOriginMatrixJava.clone();

                    irCtm.concatenate(new AffineTransform(patternCell.matrix));

                    // The pushed CTM makes patternCtmStack larger than one while the cell runs,
                    // which drawFormXObject and renderPatternTiles read as nested pattern.
                    patternCtmStack.push(irCtm);
                    byte[] bytesOfContentStream = patternCell.content.toByteArray();

                    //In case of pattern cell inside a pattern cell.
                    pushToPatternCellStack(patternCell);
                    // The cell and its graphics state are parked on stacks and cleared, so fills
                    // inside the cell do not re-enter this pattern.
                    pushToPatternGraphicsStateStack(patternGraphicsState);
                    patternCell = null;
                    patternGraphicsState = null;
                    // The current shape is kept because fills inside the cell replace
                    // currPdfViewerShape, and tiling needs the original shape.
                    ViewerShape tempShape = currPdfViewerShape;

                    // Reset CTM, stream operations
                    AffineTransform irShapeMatrix = (AffineTransform) matrix.clone();
                    AffineTransform irgsMatrix = null;
                    if (lastCM_GState != null) {
                        irgsMatrix = (AffineTransform) lastCM_GState.clone();
                    }
                    // The cell content runs from an identity CTM with no last cm state, so its
                    // operators are relative to the cell.
                    matrix = new AffineTransform();
                    lastCM_GState = null;

                    // The finally block puts back the CTM, last cm state, shape, cell, pattern
                    // state and CTM stack even when the content fails.
                    try {
                        appendContentStream(bytesOfContentStream);
                    } finally {
                        //Restore CTM, stream operations
                        matrix = irShapeMatrix;
                        lastCM_GState = irgsMatrix;

                        this.currPdfViewerShape = tempShape;
                        patternCell = (PatternCell) popFromPatternCellStack();
                        patternGraphicsState = (PdfPatternGraphicsState) popFromPatternGraphicsStateStack();
                        patternCtmStack.pop();
                        restoreGraphicsState();
                    }
                } catch (IOException e) {
                    sendRenderError(e);
                } catch (PdfException e) {
                    sendRenderError(e);
                }
                // Detaches the recorded list as the cell's objects; after this addViewerObject
                // writes to the outer destination again.
                patternCell.objects = (ArrayList<ViewerObject>) patternObjectsListStack.pop();
                // Pops the pattern resources pushed above; the guard avoids popping an empty
                // stack.
                if (!miscResourceStack.empty()) {
                    miscResourceStack.pop();
                }
            }
            renderPatternTiles();
        }
    }

    /**
     * Queues a clipped grid of pattern containers covering the current shape, with one layout for
     * patterns inside a pattern cell and another for page-level patterns.
     */
    private void renderPatternTiles() {
        // Any failure while tiling is reported through the error handler.
        try {

            // check only in case of pattern inside pattern
            if (patternCtmStack.size() > 1) {

                // The nested case works on the shape's bounds with y flipped by negation, since it
                // has no page height to flip against.
                Rectangle2D rect = currPdfViewerShape.shape.getBounds2D();

                double rw = rect.getWidth();
                double rh = rect.getHeight();

                double fx = rect.getMinX();
                double fy = -rect.getMaxY();

                // The shape is mapped back through the inverse pattern matrix to find the area to
                // cover in pattern space.
                AffineTransform fmat = new AffineTransform(patternCell.matrix);

                // You need the same matrix in pdf space
                AffineTransform fmatPDF = flipMatrixY(fmat);

                double width = patternCell.xStep;
                double height = patternCell.yStep;

                Rectangle2D.Double inshape = new Rectangle2D.Double(fx, fy, rw, rh);

                GeneralPath tempRect = new GeneralPath();
                Shape pshape = fmat.createInverse().createTransformedShape(inshape);

                double dfx = pshape.getBounds2D().getX();
                double dfy = pshape.getBounds2D().getY();
                double drw = pshape.getBounds2D().getWidth();
                double drh = pshape.getBounds2D().getHeight();

                // A zero or non-finite step, or a tile count that would not fit an int, skips this
                // tiling.
                if (!fitsTileCount(drw, width) || !fitsTileCount(drh, height)) {
                    return;
                }

                // One extra tile is drawn per axis because the loops run to the count inclusive:
                // width 250 with step 100 gives 3, so 4 columns.
                int divNumX = (int) (Math.ceil(drw / width));
                int divNumY = (int) (Math.ceil(drh / height));

                // The grid starts at the step multiple at or below the area's origin: origin 130
                // with step 100 gives 100.
                double nfx = (Math.floor(dfx / width)) * width;
                double nfy = (Math.floor(dfy / height)) * height;

                // The whole grid is wrapped in a save and a clip to the shape, so tiles outside
                // the shape are cut off.
                SaveStateOperator shaderSaveStateOp = new SaveStateOperator();
                addViewerObject(shaderSaveStateOp);

                // Perform the clip using the rectangle in java coordinates
                addViewerObject(new ClipShape(currPdfViewerShape.shape));

                PdfViewerObjectPatternContainer pat_cont = new PdfViewerObjectPatternContainer(patternGraphicsState,
                        patternCell);

                // Tiling
                for (int i = 0; i <= divNumX; i++) {
                    // Each tile has its own save/restore and pattern matrix store/restore, so tile
                    // transforms do not stack from one tile to the next.
                    for (int j = 0; j <= divNumY; j++) {
                        SaveStateOperator saveStateOp = new SaveStateOperator();
                        addViewerObject(saveStateOp);

                        double tcx = i * width;
                        double tcy = j * height;

                        AffineTransform tempTrans = new AffineTransform();

                        tempTrans.translate(nfx, nfy);
                        tempTrans.translate(tcx, tcy);

                        PdfStorePatternMatrix pdfStorePatternMatrix = new PdfStorePatternMatrix();
                        addViewerObject(pdfStorePatternMatrix);

                        // The tile translation is built in pattern space and flipped to the other
                        // y convention before the flipped pattern matrix is applied.
                        tempTrans = flipMatrixY(tempTrans);

                        AffineTransform tileTrans = new AffineTransform(fmatPDF);
                        tileTrans.concatenate(tempTrans);
                        addViewerObject(new TransformOperator(tileTrans));

                        // The parent pattern matrix markers surround the container so nested cell
                        // content can be placed relative to this tile.
                        addViewerObject(new PdfStoreParentPatternMatrix());
                        addViewerObject(pat_cont);
                        addViewerObject(new PdfRestoreParentPatternMatrix());

                        PdfRestorePatternMatrix pdfRestPatternMatrix = new PdfRestorePatternMatrix();
                        addViewerObject(pdfRestPatternMatrix);

                        RestoreStateOperator restoreStateOp = new RestoreStateOperator();
                        addViewerObject(restoreStateOp);

                    } // end inner for
                } // end outer for

                // Closes the save opened before the clip.
                RestoreStateOperator shaderRestoreStateOp = new RestoreStateOperator();
                addViewerObject(shaderRestoreStateOp);

            } else {

                // The page-level case keeps the current CTM to queue again after tiling.
                AffineTransform stmatrix = (AffineTransform) this.matrix.clone();

                Rectangle2D rect = currPdfViewerShape.shape.getBounds2D();

                double rw = rect.getWidth();
                double rh = rect.getHeight();
                SaveStateOperator shaderSaveStateOp = new SaveStateOperator();
                addViewerObject(shaderSaveStateOp);

                // Perform the clip using the rectangle in java coordinates
                addViewerObject(new ClipShape(currPdfViewerShape.shape));

                // Tiling is placed relative to the page origin matrix recorded with the cell, not
                // the CTM at the fill.
                addViewerObject(new MatrixSnapshotOperator((AffineTransform) patternCell.pageOriginMatrix.clone()));

                // The cell CTM and pattern matrix are combined twice: flipped for the consumer
                // transform and unflipped for mapping the area into pattern space.
                AffineTransform fmat = (AffineTransform) patternCell.ctm.clone();

                // You need the same matrix in java space
                AffineTransform fmatJavaSpace = flipMatrixY(fmat);

                AffineTransform horiScaleMatrixJavaSpace = new AffineTransform(patternCell.matrix);
                AffineTransform horiScaleMatrixJavaSpacePdfSpace = flipMatrixY(horiScaleMatrixJavaSpace);

                AffineTransform fmatJavaSpace2 = new AffineTransform(fmatJavaSpace);
                fmatJavaSpace2.concatenate(horiScaleMatrixJavaSpacePdfSpace);
                // Prepare the pdf
                AffineTransform fmatPdfSpace = new AffineTransform(fmat);
                fmatPdfSpace.concatenate(horiScaleMatrixJavaSpace);

                addViewerObject(new TransformOperator(fmatJavaSpace2));

                double width = patternCell.xStep;
                double height = patternCell.yStep;

                double fx = rect.getMinX();
                double fy = rect.getMaxY();

                // The shape is transformed by the CTM first so its bounds are in the space of the
                // crop box.
                Shape ret = stmatrix.createTransformedShape(currPdfViewerShape.shape);
                fx = ret.getBounds2D().getMinX();
                fy = ret.getBounds2D().getMaxY();
                double shapeWidth = ret.getBounds2D().getWidth();
                double shapeHeight = ret.getBounds2D().getHeight();
                // flip to java canvas coordinates
                fy = page.cropBoxHeight - fy;
                // y is flipped against the crop box height: with height 792 and a top edge of 700,
                // fy becomes 92.
                Rectangle2D.Double input = new Rectangle2D.Double(fx, fy, shapeWidth, shapeHeight);
                GeneralPath tempPath = new GeneralPath();

                // get the original points
                Shape origin_path = fmatPdfSpace.createInverse().createTransformedShape(input);

                // The area's bounds in pattern space decide how many tiles are needed and where
                // the grid starts.
                double odx = origin_path.getBounds2D().getX();
                double ody = origin_path.getBounds2D().getY();
                double orw = origin_path.getBounds2D().getWidth();
                double orh = origin_path.getBounds2D().getHeight();

                // compute the divisions of the pattern texture
                boolean tilesFit = fitsTileCount(orw, width) && fitsTileCount(orh, height);
                // Computed even when the tile count check failed; the loop guard on tilesFit then
                // keeps the grid from being drawn.
                int divNumX = (int) (Math.ceil(orw / width));
                int divNumY = (int) (Math.ceil(orh / height));

                // Grid origin rounded down to a step multiple, as in the nested case.
                double nfx = (Math.floor(odx / width)) * width;
                double nfy = (Math.floor(ody / height)) * height;

                PdfViewerObjectPatternContainer pat_cont = new PdfViewerObjectPatternContainer(patternGraphicsState,
                        patternCell);

                // Same inclusive loops and extra column and row as in the nested case; the save,
                // clip and final snapshot are still queued when no tiles fit.
                for (int i = 0; tilesFit && i <= divNumX; i++) {
                    for (int j = 0; j <= divNumY; j++) {
                        /* Draw the content shape at those positions */
                        SaveStateOperator saveStateOp = new SaveStateOperator();
                        addViewerObject(saveStateOp);

                        double tcx = i * width;
                        double tcy = j * height;

                        AffineTransform tempTrans = new AffineTransform();

                        tempTrans.translate(nfx, nfy);
                        tempTrans.translate(tcx, tcy);

                        // Each tile offset is flipped to the consumer's y convention; the pattern
                        // transform was queued once before the loop.
                        tempTrans = flipMatrixY(tempTrans);
                        addViewerObject(new TransformOperator(tempTrans));

                        PdfStoreParentPatternMatrix pdfStoreParentPatternMatrix = new PdfStoreParentPatternMatrix();
                        addViewerObject(pdfStoreParentPatternMatrix);

                        addViewerObject(pat_cont);

                        PdfRestoreParentPatternMatrix pdfRestoreParentPatternMatrix = new PdfRestoreParentPatternMatrix();
                        addViewerObject(pdfRestoreParentPatternMatrix);

                        RestoreStateOperator restoreStateOp = new RestoreStateOperator();
                        addViewerObject(restoreStateOp);
                    } // end inner for
                } // end outer for

                // Closes the save opened before the clip; the snapshot that follows puts the
                // consumer back on the saved CTM.
                RestoreStateOperator shaderRestoreStateOp = new RestoreStateOperator();
                addViewerObject(shaderRestoreStateOp);

                // Restore back the matrix
                addViewerObject(new MatrixSnapshotOperator(stmatrix));

            } // end else
        } catch (Exception e) {
            // An error here can stop after some tile operators were queued.
            sendRenderError(e);
        }
    }

    /**
     * Rejects a step of zero with zero extent (NaN), a zero step with nonzero extent (infinite)
     * and counts of Integer.MAX_VALUE or more, e.g. extent 1e12 with step 1.
     */
    private static boolean fitsTileCount(double extent, double step) {
        double count = Math.ceil(extent / step);
        return !Double.isNaN(count) && !Double.isInfinite(count) && count < Integer.MAX_VALUE;
    }

    /**
     * Negates b, c and ty, which is the matrix conjugated by a y-axis flip; a translation of (5,
     * 10) becomes (5, -10), and flipping twice gives the original.
     */
    private AffineTransform flipMatrixY(AffineTransform af) {
        double[] matrix = new double[6];
        af.getMatrix(matrix);
        matrix[0] = matrix[0];
        matrix[1] = -matrix[1];
        matrix[2] = -matrix[2];
        matrix[3] = matrix[3];
        matrix[4] = matrix[4];
        matrix[5] = -matrix[5];
        return new AffineTransform(matrix);
    }

    /**
     * Returns null when the key is absent or the resolved value is not an array.
     */
    protected PdfArray getArrayByName(PdfDict streamDictionary, PdfName arrayName) throws IOException, PdfException {
        PdfObject arrayObj = null;
        PdfArray array = null;
        if ((arrayObj = getObject(streamDictionary.getValue(arrayName))) != null) {
            if (arrayObj instanceof PdfArray) {
                array = (PdfArray) arrayObj;
            }
        }
        return array;
    }

    /**
     * Orders the corners so width and height are never negative: [100, 200, 50, 20] gives x 50, y
     * 20, width 50, height 180.
     */
    private Rectangle2D toRectangle2D(PdfArray rectArr) {
        double x1 = ((PdfNumber) rectArr.getList().get(0)).getVal();
        double y1 = ((PdfNumber) rectArr.getList().get(1)).getVal();
        double x2 = ((PdfNumber) rectArr.getList().get(2)).getVal();
        double y2 = ((PdfNumber) rectArr.getList().get(3)).getVal();
        double x = Math.min(x1, x2);
        double y = Math.min(y1, y2);
        double width = Math.min(x1, x2);
        double height = Math.min(y1, y2);
        width = Math.abs(Math.max(x1, x2) - width);
        height = Math.abs(Math.max(y1, y2) - height);
        Rectangle2D rect2D = new Rectangle2D.Double(x, y, width, height);
        return rect2D;
    }

    /**
     * A null array gives the identity transform.
     */
    private AffineTransform toAffineTransform(PdfArray rectArr) {
        if (rectArr == null)
            return new AffineTransform();
        double x0 = ((PdfNumber) rectArr.getList().get(0)).getVal();
        double y1 = ((PdfNumber) rectArr.getList().get(1)).getVal();
        double x2 = ((PdfNumber) rectArr.getList().get(2)).getVal();
        double y3 = ((PdfNumber) rectArr.getList().get(3)).getVal();
        double x4 = ((PdfNumber) rectArr.getList().get(4)).getVal();
        double y5 = ((PdfNumber) rectArr.getList().get(5)).getVal();
        // Entries 0, 2, 1, 3, 4, 5 fill m00, m10, m01, m11, m02, m12, so the second and third
        // entries are swapped relative to the array; processAppearanceByName writes them back in
        // the same swapped order.
        return new AffineTransform(x0, x2, y1, y3, x4, y5);
    }

    /*
     * Compute scaling in such a way that the graphics
     * fit into the transform box.
     */
    private AffineTransform computeBBoxTransform(AffineTransform rect, Rectangle2D bbox, Rectangle2D tbox) {
        // The bbox is first mapped by the form matrix and replaced by the bounds of the result.
        Shape fittedShape = rect.createTransformedShape(bbox);
        bbox = fittedShape.getBounds2D();
        AffineTransform trans = new AffineTransform();
        // Moves the box origin to zero, scales each axis to the target size, then moves to the
        // target corner: bounds (0, 0, 100, 50) into (200, 300, 50, 25) scale by 0.5 and land at
        // 200, 300.
        trans.translate(tbox.getMinX(), tbox.getMinY());
        trans.scale(tbox.getWidth() / bbox.getWidth(), tbox.getHeight() / bbox.getHeight());
        trans.translate(-bbox.getMinX(), -bbox.getMinY());
        // The fit is concatenated after the form matrix; a zero-width or zero-height bbox makes
        // the scale infinite.
        AffineTransform aform = new AffineTransform(rect);
        aform.concatenate(trans);
        return aform;
    }

    /**
     * Renders one named appearance stream of an annotation, fitted into the annotation's Rect
     * through a q rect matrix content Q wrapper.
     */
    protected synchronized void processAppearanceByName(PdfDict annotDict, PdfName appearanceName)
            throws IOException, PdfException {
        PdfStream appearanceStream = getAppearanceStreamByName(annotDict, appearanceName);
        if (appearanceStream == null) {
            return;
        }
        // The appearance stream is decompressed before its buffer is copied.
        PdfFilter.decompress(appearanceStream);
        PdfDict streamDictionary = appearanceStream.getDictionary();
        PdfObject resourcesObject = streamDictionary.getValue(new PdfName("Resources"));
        // Resources are pushed only when present and popped at the end under the same test.
        if (!PdfNull.isNull(resourcesObject)) {
            pushToMiscResourceStack(resourcesObject);
        }

        ByteBuffer inputStreamByteBuffer = appearanceStream.getBuffer();
        byte buffer[] = new byte[inputStreamByteBuffer.limit()];
        inputStreamByteBuffer.get(buffer, 0, inputStreamByteBuffer.limit());

        // Rect and BBox are both required; without either, nothing is rendered.
        PdfArray rectArray = getArrayByName(annotDict, new PdfName("Rect"));
        if (rectArray == null) {
            return;
        }
        Rectangle2D rect = toRectangle2D(rectArray);

        PdfArray bboxArray = getArrayByName(streamDictionary, new PdfName("BBox"));
        if (bboxArray == null) {
            return;
        }
        Rectangle2D bbox = toRectangle2D(bboxArray);

        // A missing Matrix entry yields the identity, so only the bbox-to-rect fit is applied.
        AffineTransform formMatrix = toAffineTransform(getArrayByName(streamDictionary, new PdfName("Matrix")));

        // Rectangle values are joined with the separator and operator text from PdfRect.i and
        // MouseActivityEvent.i.
        String rectStr = String.valueOf(rect.getX()) + PdfRect.i("") + String.valueOf(rect.getY())
                + MouseActivityEvent.i("") + String.valueOf(rect.getWidth()) + PdfRect.i("")
                + String.valueOf(rect.getHeight()) + MouseActivityEvent.i("");

        // Fit the appearance bounding box into the annotation rectangle
        AffineTransform fitTransform = computeBBoxTransform(formMatrix, bbox, rect);
        double[] fitMatrix = new double[6];
        fitTransform.getMatrix(fitMatrix);

        // Writes entries 0, 2, 1, 3, 4, 5 of the fit matrix, matching the swapped order used by
        // toAffineTransform.
        String matrixStr = String.valueOf(fitMatrix[0]) + PdfRect.i("") + String.valueOf(fitMatrix[2])
                + MouseActivityEvent.i("") + String.valueOf(fitMatrix[1]) + PdfRect.i("")
                + String.valueOf(fitMatrix[3]) + MouseActivityEvent.i("") + String.valueOf(fitMatrix[4])
                + PdfRect.i("") + String.valueOf(fitMatrix[5]) + MouseActivityEvent.i("");

        // The rectangle text is written before the matrix, so whatever it sets up is in place
        // before the fitted matrix applies.
        ByteArrayOutputStream contentStream = new ByteArrayOutputStream();
        contentStream.write('q');
        contentStream.write(' ');
        contentStream.write(rectStr.getBytes(PdfRect.i("")));
        contentStream.write(' ');
        contentStream.write(matrixStr.getBytes(MouseActivityEvent.i("")));
        contentStream.write(' ');
        contentStream.write(buffer);
        contentStream.write(' ');
        contentStream.write('Q');
        contentStream.flush();

        // Runs the wrapped appearance through this renderer, so its operators land in the same
        // queue.
        appendContentStream(contentStream.toByteArray());

        if (!PdfNull.isNull(resourcesObject)) {
            popFromMiscResourceStack();
        }
    }

    /**
     * Picks the appearance for a button from its flags: push buttons use a fixed name, check boxes
     * and radio buttons the name stored in the field, and fields without flags fall back to the
     * field's own or its parent's value.
     */
    protected void processButtonField(PdfDict queueDictionary) throws IOException, PdfException {
        PdfObject fieldFlagObj = getObject(queueDictionary.getValue(new PdfName("")));

        // A missing, non-integer or zero flag value skips the flag-based choice and goes to the
        // fallbacks below.
        if (fieldFlagObj != null && fieldFlagObj instanceof PdfInteger && ((PdfInteger) fieldFlagObj).getInt() != 0) {
            int buttonFieldFlagValue = ((PdfInteger) fieldFlagObj).getInt();

            // 65536 alone marks a push button; 4096 has neither button bit and counts as a check
            // box; 49152 (32768 + 16384) counts as a radio button.
            boolean isPushButtonField = (buttonFieldFlagValue & FIELD_FLAG_PUSH_BUTTON) == FIELD_FLAG_PUSH_BUTTON;
            boolean isCheckBoxField = (buttonFieldFlagValue & FIELD_FLAG_PUSH_BUTTON) == 0
                    && (buttonFieldFlagValue & FIELD_FLAG_RADIO) == 0;
            // Any of the radio, 33554432 or 16384 bits marks a radio button, checked only when the
            // field is not a check box.
            boolean isRadioButtonField = (buttonFieldFlagValue & FIELD_FLAG_RADIO) == FIELD_FLAG_RADIO
                    || (buttonFieldFlagValue & FIELD_FLAG_RICH_TEXT) == FIELD_FLAG_RICH_TEXT
                    || (buttonFieldFlagValue & FIELD_FLAG_NO_TOGGLE_TO_OFF) == FIELD_FLAG_NO_TOGGLE_TO_OFF;

            if (isPushButtonField) {
                processAppearanceByName(queueDictionary, new PdfName(""));
                return;
            }

            // Check boxes and radio buttons use the name value stored in the field; when it is
            // missing or not a name, nothing is drawn.
            if (isCheckBoxField) {
                PdfObject obj = getObject(queueDictionary.getValue(new PdfName("")));
                if (obj != null && obj instanceof PdfName) {
                    processAppearanceByName(queueDictionary, (PdfName) obj);
                    return;
                }
            } else if (isRadioButtonField) {
                PdfObject obj = getObject(queueDictionary.getValue(new PdfName("")));
                if (obj != null && obj instanceof PdfName) {
                    processAppearanceByName(queueDictionary, (PdfName) obj);
                    return;
                }
            } else {
                // A field that is none of the three kinds uses the fixed default appearance name.
                processAppearanceByName(queueDictionary, new PdfName(""));
            }
            return;
        }

        // Without flags, the field's own name value chooses the appearance when present.
        PdfObject freeAsObject = getObject(queueDictionary.getValue(new PdfName("")));
        if (!PdfNull.isNull(freeAsObject) && freeAsObject instanceof PdfName) {
            processAppearanceByName(queueDictionary, (PdfName) freeAsObject);
            return;
        }

        PdfObject parentObj;
        // As a last resort the parent field is consulted; a parent with integer flags is used only
        // when it has the radio bit and not the push button bit.
        if ((parentObj = getObject(queueDictionary.getValue(new PdfName("Parent")))) != null
                && parentObj instanceof PdfDict) {

            PdfDict parentAnnotDict = (PdfDict) parentObj;
            boolean booleanVal = true;

            PdfObject parentFieldFlagObj = getObject(parentAnnotDict.getValue(new PdfName("")));
            if (!PdfNull.isNull(parentFieldFlagObj) && parentFieldFlagObj instanceof PdfInteger) {

                int parentFieldFlag = ((PdfInteger) parentFieldFlagObj).getInt();

                booleanVal = ((parentFieldFlag & FIELD_FLAG_RADIO) == FIELD_FLAG_RADIO)
                        && ((parentFieldFlag & FIELD_FLAG_PUSH_BUTTON) == 0);

                if (booleanVal) {
                    freeAsObject = getObject(parentAnnotDict.getValue(new PdfName("")));
                    if (freeAsObject != null && freeAsObject instanceof PdfName) {
                        processAppearanceByName(queueDictionary, (PdfName) freeAsObject);
                        return;
                    }
                }
            } else {
                // A parent without usable flags supplies its name value directly.
                freeAsObject = getObject(parentAnnotDict.getValue(new PdfName("")));
                if (freeAsObject != null && freeAsObject instanceof PdfName) {
                    processAppearanceByName(queueDictionary, (PdfName) freeAsObject);
                    return;
                }
            }

        }
    }

    /**
     * Choice fields always use the fixed default appearance name.
     */
    protected void processChoiceField(PdfDict queueDictionary) throws IOException, PdfException {
        processAppearanceByName(queueDictionary, new PdfName(""));
    }

    /**
     * Text fields likewise always use the fixed default appearance name.
     */
    protected void processTextField(PdfDict queueDictionary) throws IOException, PdfException {
        processAppearanceByName(queueDictionary, new PdfName(""));
    }

    /**
     * Handles a widget without a field type, trying the default appearance, then the widget's own
     * name value, then the parent's, with the same parent flag rules as buttons.
     */
    protected void processNonTerminalField(PdfDict queueDictionary) throws IOException, PdfException {

        // The default appearance wins when it exists; the lookup is repeated inside
        // processAppearanceByName.
        if (getAppearanceStreamByName(queueDictionary, new PdfName("")) != null) {
            processAppearanceByName(queueDictionary, new PdfName(""));
            return;
        }

        PdfObject asObj = getObject(queueDictionary.getValue(new PdfName("")));
        if (!PdfNull.isNull(asObj) && asObj instanceof PdfName) {
            processAppearanceByName(queueDictionary, (PdfName) asObj);
            return;
        }

        // The parent fallback reaches only one level up.
        PdfObject parentObj;
        if ((parentObj = getObject(queueDictionary.getValue(new PdfName("Parent")))) != null
                && parentObj instanceof PdfDict) {

            PdfDict parentAnnotDict = (PdfDict) parentObj;
            boolean booleanVal = true;

            PdfObject fieldFlagObj = getObject(parentAnnotDict.getValue(new PdfName("")));
            if (!PdfNull.isNull(fieldFlagObj) && fieldFlagObj instanceof PdfInteger) {

                int fieldFlag = ((PdfInteger) fieldFlagObj).getInt();

                booleanVal = ((fieldFlag & FIELD_FLAG_RADIO) == FIELD_FLAG_RADIO)
                        && ((fieldFlag & FIELD_FLAG_PUSH_BUTTON) == 0);

                if (booleanVal) {
                    asObj = getObject(parentAnnotDict.getValue(new PdfName("")));

                    if (asObj != null && asObj instanceof PdfName) {
                        processAppearanceByName(queueDictionary, (PdfName) asObj);
                        return;
                    }
                }
            } else {
                asObj = getObject(parentAnnotDict.getValue(new PdfName("")));

                if (asObj != null && asObj instanceof PdfName) {
                    processAppearanceByName(queueDictionary, (PdfName) asObj);
                    return;
                }
            }

        }

    }

    /**
     * Draws the chosen appearance of each visible non-widget annotation; PDF errors for one entry
     * are reported and the loop moves on.
     */
    protected synchronized void processNonWidgetAnnotList(List list) throws IOException, PdfException {
        for (int i = 0; i < list.size(); i++) {
            // Entries are resolved through getObject, so indirect references and direct
            // dictionaries are both accepted; anything else is skipped.
            try {
                PdfObject obj = (PdfObject) list.get(i);
                obj = getObject(obj);
                if (obj instanceof PdfDict == false)
                    continue;

                // Cast the current list iteration to a PdfDict
                PdfDict currentList = (PdfDict) obj;

                PdfName pdfNameObject;

                // skip widget annotations
                if ((pdfNameObject = (PdfName) getObject(currentList.getValue(new PdfName("Subtype")))) != null
                        && pdfNameObject.getString().equals("Widget") == false) // if not a widget annot
                {
                    // Annotations without an integer flag value count as flag 0 and are shown.
                    int annotFlagValue = 0;
                    PdfObject annotObject = getObject(currentList.getValue(new PdfName("")));

                    if (annotObject != null && !(annotObject instanceof PdfNull))
                        annotFlagValue = ((PdfInteger) annotObject).getInt();

                    // Hidden is always skipped; NoView is skipped only on screen; when printing
                    // the Print bit is required, so flag 4 shows on screen and in print while flag
                    // 32 shows only in print and only with 4 set.
                    if ((annotFlagValue & ANNOT_FLAG_HIDDEN) != ANNOT_FLAG_HIDDEN
                            && (((annotFlagValue & ANNOT_FLAG_NO_VIEW) != ANNOT_FLAG_NO_VIEW) || isPrinting)
                            && ((isPrinting == false) || (isPrinting == true && (annotFlagValue & ANNOT_FLAG_PRINT) == ANNOT_FLAG_PRINT))
                            && getAppearanceStreamByName(currentList, new PdfName("")) != null) {
                        processAppearanceByName(currentList, new PdfName(""));
                    }
                } // checking for subtype end
            } catch (PdfException e) {
                sendRenderError(e);
            }
        } // end for
    }

    /**
     * Draws visible widget annotations, dispatching on the field type name; widgets with no type
     * are handled as non-terminal fields.
     */
    protected synchronized void processFormFieldsList(List list) throws IOException, PdfException {
        for (int i = 0; i < list.size(); i++) {
            try {
                PdfObject obj = (PdfObject) list.get(i);
                obj = getObject(obj);
                if (obj instanceof PdfDict == false)
                    continue;

                // Cast the current list iteration to a PdfDict
                PdfDict currentList = (PdfDict) obj;

                PdfName pdfNameObject;

                // Only Widget subtypes pass; non-widget annotations are left to
                // processNonWidgetAnnotList.
                if ((pdfNameObject = (PdfName) getObject(currentList.getValue(new PdfName("Subtype")))) != null
                        && pdfNameObject.getString().equals("Widget") == true) {

                    int annotFlagValue = 0;
                    PdfObject annotObject = getObject(currentList.getValue(new PdfName("")));

                    if (annotObject != null && !(annotObject instanceof PdfNull))
                        annotFlagValue = ((PdfInteger) annotObject).getInt();

                    // Same Hidden, NoView and Print rules as for non-widget annotations.
                    if ((annotFlagValue & ANNOT_FLAG_HIDDEN) != ANNOT_FLAG_HIDDEN
                            && (((annotFlagValue & ANNOT_FLAG_NO_VIEW) != ANNOT_FLAG_NO_VIEW) || isPrinting)
                            && ((isPrinting == false) || (isPrinting == true && (annotFlagValue & ANNOT_FLAG_PRINT) == ANNOT_FLAG_PRINT))) {

                        // The subtype variable is reused for the field type; a type that matches
                        // none of the names draws nothing.
                        if ((pdfNameObject = (PdfName) getObject(currentList.getValue(new PdfName("")))) == null) {
                            processNonTerminalField(currentList);
                        } else if (pdfNameObject.getString().equals("Btn")) {
                            processButtonField(currentList);
                        } else if (pdfNameObject.getString().equals("")) {
                            processTextField(currentList);
                        } else if (pdfNameObject.getString().equals("")) {
                            processChoiceField(currentList);
                        } else if (pdfNameObject.getString().equals("")) {
                            processAppearanceByName(currentList, new PdfName(""));
                        }
                    }

                } // checking for subtype end
            } catch (PdfException e) {
                sendRenderError(e);
            }
        } // end for
    }

    /**
     * Looks up an appearance stream under nameObj, either directly in the container dictionary or
     * in a nested dictionary, depending on the test on nameObj; anything that is not a PdfStream
     * gives null.
     */
    protected PdfStream getAppearanceStreamByName(PdfDict parentDict, PdfName nameObj) throws IOException, PdfException {
        PdfObject containerObj;
        // The container must be a dictionary; otherwise there is no appearance.
        if ((containerObj = getObject(parentDict.getValue(new PdfName("")))) != null
                && containerObj instanceof PdfDict) {
            PdfObject appearanceDict = null;
            PdfObject singleStream = null;
            if (nameObj.getString().equals(""))
                singleStream = getObject(((PdfDict) containerObj).getValue(nameObj));
            else {
                // A missing or non-dictionary nested entry returns null before any stream lookup.
                if ((appearanceDict = getObject(((PdfDict) containerObj).getValue(new PdfName("")))) == null
                        || !(appearanceDict instanceof PdfDict))
                    return null;

                singleStream = getObject(((PdfDict) appearanceDict).getValue(nameObj));
            }

            if (singleStream != null) {
                if (singleStream instanceof PdfStream) {
                    return (PdfStream) singleStream;
                }
            }
            return null;
        } // end if

        return null;
    }

    /**
     * Draws an appearance stream built for a field, translated to a corner of the field rectangle
     * and wrapped in q/Q with the optional form matrix.
     */
    private synchronized void drawFormFieldAppearance(PdfFormField field, PdfStream streamDict)
            throws IOException, PdfException {

        // A field with no appearance stream is skipped silently.
        if (streamDict == null) {
            return;
        }
        ByteArrayOutputStream contentStream;
        PdfDict streamDictionary = streamDict.streamDict;
        PdfObject resourcesObject = streamDictionary.getValue(new PdfName("Resources"));
        // Push the <Dict> resources onto the stack if present in form
        if (!PdfNull.isNull(resourcesObject)) {
            // Resources are pushed only when present and popped after rendering under the same
            // test.
            pushToMiscResourceStack(resourcesObject);
        }

        ByteBuffer inputStreamByteBuffer = streamDict.getBuffer();
        byte buffer[] = new byte[inputStreamByteBuffer.limit()];
        inputStreamByteBuffer.get(buffer, 0, inputStreamByteBuffer.limit());

        // Both the field rectangle and the stream's BBox are required; without either, nothing is
        // drawn.
        PdfArray arrayObject = field.rect;

        if (arrayObject == null) {
            return;
        }

        if ((arrayObject = getArrayByName(streamDictionary, new PdfName("BBox"))) == null) {
            return;
        }

        // The third and fourth BBox entries are read and only their signs are used below to choose
        // corners.
        float bboxWidth = ((PdfNumber) arrayObject.getList().get(2)).getFloat();
        float bboxHeight = ((PdfNumber) arrayObject.getList().get(3)).getFloat();
        arrayObject = getArrayByName(streamDictionary, new PdfName("Matrix"));

        float fx, fh, fy, fw;
        fx = ((PdfNumber) field.rect.getList().get(0)).getFloat();
        fy = ((PdfNumber) field.rect.getList().get(1)).getFloat();
        fh = ((PdfNumber) field.rect.getList().get(2)).getFloat();
        fw = ((PdfNumber) field.rect.getList().get(3)).getFloat();

        // Pick the field corner according to the sign of the bounding box
        if (bboxWidth < 0) {
            // With non-negative BBox values the smaller coordinates are used: rect [300, 500, 100,
            // 520] gives fx 100 and fy 500.
            fx = Math.max(fx, fh);
        } else
            fx = Math.min(fx, fh);

        if (bboxHeight < 0) {
            fy = Math.max(fy, fw);
        } else
            fy = Math.min(fy, fw);

        // The translation text is built from the prefix and suffix strings of PdfRect.i and
        // MouseActivityEvent.i around fx and fy.
        String localTranslationMatrixStr = PdfRect.i("") + String.valueOf(fx) + MouseActivityEvent.i("")
                + String.valueOf(fy) + PdfRect.i("");

        byte[] matrixBytes = null;
        // A Matrix array is written entry by entry through toString, followed by the operator
        // text, and is skipped when absent.
        if (arrayObject != null && arrayObject instanceof PdfArray) {
            List list = ((PdfArray) arrayObject).getList();
            StringBuffer tempBuffer = new StringBuffer();
            if (list.size() > 0) {
                for (Iterator i = list.iterator(); i.hasNext();)
                    tempBuffer.append(i.next());
                tempBuffer.append(MouseActivityEvent.i(""));
            }
            String tempMatBuffer = tempBuffer.toString();
            matrixBytes = tempMatBuffer.trim().getBytes();
        }

        // The translation is placed before the optional matrix so the matrix applies inside the
        // translated space.
        contentStream = new ByteArrayOutputStream();
        contentStream.write('q');
        contentStream.write(' ');

        contentStream.write(localTranslationMatrixStr.getBytes());
        contentStream.write(' ');

        if (matrixBytes != null) {
            contentStream.write('q');
            contentStream.write(' ');
            contentStream.write(matrixBytes);
            contentStream.write(' ');
        }

        contentStream.write(buffer);
        contentStream.write(' ');
        if (matrixBytes != null) {
            contentStream.write('Q');
            contentStream.write(' ');
        }
        // Closes the outer q, so neither the translation nor the form state reaches later content.
        contentStream.write('Q');
        contentStream.flush();

        // Runs the wrapped appearance through this renderer so its operators are queued like page
        // content.
        appendContentStream(contentStream.toByteArray());

        if (!PdfNull.isNull(resourcesObject)) {
            popFromMiscResourceStack();
        }
    }

    /**
     * Draws every form field of the page from AppearanceBuilder; fields of types 3 and 4 that get
     * no appearance are collected and drawn through the widget path afterwards.
     */
    private void renderAcroFormFields() throws PdfException, IOException {
        List list = page.getAllFormFields();
        // Holds entries for processFormFieldsList: indirect references and Kids entries, resolved
        // later through getObject.
        List kidsList = new ArrayList();

        // The builder is bound to the page's originating document.
        AppearanceBuilder appearanceBuilder = new AppearanceBuilder((PdfDocument) page.originDoc);
        PdfIndirectReference parentDictIndRef;
        for (Iterator ier = list.iterator(); ier.hasNext();) {
            PdfFormField field = (PdfFormField) ier.next();

            // Uses the same Hidden, NoView and Print rules as the annotation filters.
            int annotFlagValue = field.getFlags();

            // Hidden, NoView, and Print flags determine whether the widget annots are painted on screen and/or on print.
            if ((annotFlagValue & ANNOT_FLAG_HIDDEN) == ANNOT_FLAG_HIDDEN)
                continue;

            if (((annotFlagValue & ANNOT_FLAG_NO_VIEW) != ANNOT_FLAG_NO_VIEW) || isPrinting) {
                if ((isPrinting == false) || (isPrinting == true && (annotFlagValue & ANNOT_FLAG_PRINT) == ANNOT_FLAG_PRINT)) {
                    // Try if our document has an appearance stream already present
                    PdfStream appearanceStream = appearanceBuilder.getAppearance(field, page);
                    // Types 3 and 4 without a built appearance are deferred; other types with no
                    // appearance are passed on and return early inside drawFormFieldAppearance.
                    if (appearanceStream == null && (field.getType() == 4 || field.getType() == 3)) {
                        if (field.getType() == 3) {
                            // For type 3, the field's Kids are queued as individual widgets; the
                            // cast assumes a Kids array is present.
                            ArrayList anArrayList = (ArrayList) ((PdfArray) field.fieldDict.getValue(new PdfName("Kids"))).getList();
                            if (anArrayList != null && anArrayList.size() > 0) {
                                kidsList.addAll(anArrayList);
                            }
                        } else {
                            // For type 4, the field dictionary itself is queued by its original
                            // object and generation numbers.
                            parentDictIndRef = new PdfIndirectReference(field.fieldDict.originalObjNo,
                                    field.fieldDict.genNumber);
                            kidsList.add(parentDictIndRef);
                        }
                        continue;
                    } else {
                        drawFormFieldAppearance(field, appearanceStream);
                    }
                } // Check for Print related object
            } // Check for No_View and Hidden property
        } // end iterational block

        // Deferred widgets run after all direct drawings, so they are painted on top of them.
        processFormFieldsList(kidsList);
    }
}
