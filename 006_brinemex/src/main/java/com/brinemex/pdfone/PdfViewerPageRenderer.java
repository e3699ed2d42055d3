/*
 * Turns a page's content stream into a sequence of viewer objects that a consumer reads from a
 * BlockingObjectQueue. run starts the page-level ContentStreamProcessor, and its operator
 * callbacks land in the overrides here; each lets PageContentRenderer update its state and then
 * queues a matching object such as a transform, shape, text run, image or graphics-state marker.
 * Nested content (form XObjects, annotation and form-field appearances, Type 3 glyph procedures
 * and tiling pattern cells) is wrapped in q/Q and run by a fresh processor inside
 * writeContentStream, with its resources pushed on the misc resource stack around the call. While
 * a pattern cell is being recorded, addViewerObject sends objects to the list on top of
 * patternObjectsListStack instead of the queue. endOfPage draws form fields and non-widget
 * annotations after the page content, then appends the end marker the consumer waits for.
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

/**
 * Being Runnable, the page can be rendered on one thread while another drains viewerObjectBuffer.
 * Nested content shares the inherited matrix, FTRmMatrix and resource stacks with the page. This
 * works because writeContentStream runs each nested processor to completion before it returns.
 */
class PdfViewerPageRenderer extends PageContentRenderer implements Runnable {
    
    /**
     * Receives viewer objects whenever no pattern cell is being recorded, and also the end-of-page
     * marker; set once in the constructor.
     */
    private BlockingObjectQueue viewerObjectBuffer;
    /**
     * True when the error sender given to the constructor is a PdfPrinter. It switches the
     * annotation and widget visibility tests between the NO_VIEW bit and the PRINT bit.
     */
    private boolean printing;
    /**
     * Translation produced by setType3Offset at the end of a Type 3 string. endType3State
     * concatenates it onto the restored FTRmMatrix once the outermost Type 3 level closes, then
     * clears it.
     */
    private AffineTransform pendingType3Offset;
    /**
     * Page-level processor created in the constructor over the page; startProcessing runs it and
     * flushContentWriter stops it. Nested streams use their own processors instead.
     */
    ContentStreamProcessor contentWriter;
    
    /**
     * Snapshots of the text and CTM matrices taken by saveType3State at the outermost Type 3
     * level, so glyph procedures that change these matrices cannot disturb the position of the
     * surrounding string. Each stays null when its source matrix was null.
     */
    private AffineTransform savedCmMatrix, savedTdMatrix, savedCmAfterBt, 
    savedTmMatrix, savedRenderMatrix;
    
    /**
     * Bit masks tested against integer flag entries. For example, a flag value of 34 (binary
     * 100010) has both HIDDEN_FLAG and NO_VIEW_FLAG set.
     */
    static final int INVISIBLE_FLAG = 1 << 0;
    static final int HIDDEN_FLAG = 1 << 1;
    static final int NO_VIEW_FLAG = 1 << 5;
    static final int PRINT_FLAG = 1 << 2;
    /**
     * Button-field bits. processButtonField treats 65536 as a push button and any value with 32768
     * set as a radio field. 16384 or 1 << 25 on its own leaves RADIO_FLAG clear, so the checkbox
     * test claims it before the radio test is reached.
     */
    static final int PUSH_BUTTON_FLAG = 1 << 16;
    static final int RADIO_FLAG = 1 << 15;
    static final int NO_TOGGLE_TO_OFF_FLAG = 1 << 14;
    static final int RADIOS_IN_UNISON_FLAG = 1 << 25;
    
    /**
     * Resets the inherited graphics state and queues the starting matrix as a TransformOperation,
     * so the consumer begins from the same transform. It then runs the page's content stream on
     * the calling thread; every other callback in the class is driven from inside that run.
     */
    public void startProcessing() {
        this.initGraphicsState();
        TransformOperation transform = 
                new TransformOperation((AffineTransform) matrix.clone());
        addViewerObject(transform);
        this.contentWriter.run();
    }
    
    /**
     * After the base class resolves the font resource, a TextFont is queued only when a Java AWT
     * font was found. deriveFont at the same size gives the queued object a Font instance of its
     * own, and fonts with no Java font queue nothing here.
     */
    public void updateTextFont(String fontResName, float fontSize) 
            throws IOException, PdfException {
        
        super.updateTextFont(fontResName, fontSize);
        if (this.jFont != null) {
            TextFont currTextFont = 
                new TextFont(jFont.deriveFont(jFont.getSize2D()));
            addViewerObject(currTextFont);
        }
    }
    
    /**
     * The fill methods share one order: the base class builds the shape, computePageBounds runs
     * pattern recording and tiling for a colored pattern fill, and the shape is queued last, so
     * tile objects come before the shape.
     */
    public void fillStrokePathUsingNonZeroWindingRule() {
        super.fillStrokePathUsingNonZeroWindingRule();
        computePageBounds();
        addViewerObject(currPdfViewerShape);
    }
    /**
     * Records which glyph procedure is running and restarts the inline-image counter, so
     * drawInlineImage numbers each glyph's images from zero when it caches them.
     */
    private void setType3CharCode(int code) {
        currentType3CharCode = code;
        numOfBI_InsideType3CharStream = 0;
    }
    
    /**
     * A path with no current point has nothing to clip with, so no clip is requested. When the
     * base class leaves no clip object, nothing is queued.
     */
    public void clipPath() {
        if (generalPath.getCurrentPoint() == null) {
            return;
        }
        super.clipPath();
        if (currPdfViewerClip != null) {
            addViewerObject(this.currPdfViewerClip);
        }
    }
    public void fillStrokePathUsingEvenOddRule() {
        super.fillStrokePathUsingEvenOddRule();
        computePageBounds();
        addViewerObject(currPdfViewerShape);
    }
    
    /**
     * Draws one appearance stream of an annotation or widget, fitted from its BBox into the
     * annotation's Rect. The bytes are wrapped as q, the generated cmMatrix text, an optional q
     * with the stream's own Matrix, the content, then the matching Q operators, and are run
     * through writeContentStream with the stream's resources pushed. Synchronization keeps callers
     * sharing one renderer from interleaving their resource pushes and pops.
     */
    protected synchronized void processAppearanceByName(PdfDict dict, 
            PdfName name) throws IOException, PdfException {

        // A missing appearance, or one that is not a stream, ends here with nothing drawn.
        PdfStream stream = getAppearanceStreamByName(dict, name);
        if (stream == null) {
            return;
        }

        // Decompression comes first, so the buffer read below holds decoded operators rather than
        // filtered bytes.
        PdfFilter.decompress(stream);

        PdfDict format = stream.getDictionary();

        PdfObject o = format.getValue(new PdfName("Resources"));

        // Resources are pushed only when present and popped under the same test at the end, which
        // keeps the stack balanced.
        if (!PdfNull.isNull(o)) {
            this.pushToMiscResourceStack(o);
        }

        // Copies limit() bytes with a relative get and turns them into a String using the platform
        // default charset; the string is trimmed before it is written.
        ByteBuffer buffer = stream.getBuffer();
        byte[] contentBytes = new byte[buffer.limit()];
        buffer.get(contentBytes, 0, buffer.limit());

        String tempValueString = new String(contentBytes);
        byte valueBytes[] = tempValueString.getBytes();
        
        PdfArray pdfArray = getArrayByName(dict, 
                new PdfName("Rect"));
        // Without a Rect there is no placement target, so nothing is drawn.
        if (pdfArray == null) {
            return;
        }

        PdfArray matrix = null;

        PdfArray bboxArray = getArrayByName(format, 
                new PdfName("BBox"));
        if (bboxArray == null) {
            return;
        }

        // BBox entries are read through toString and parsed as doubles, so integer and real
        // numbers both work; at least four entries are needed.
        List list = bboxArray.getList();

        double lowerLeftX = Double.parseDouble(list.get(0).toString().trim());
        double lowerLeftY = Double.parseDouble(list.get(1).toString().trim());
        double upperRightX = Double.parseDouble(list.get(2).toString().trim());
        double upperRightY = Double.parseDouble(list.get(3).toString().trim());

        // Absolute differences give positive sizes even when the BBox corners are given in swapped
        // order.
        double sourceWidth = Math.abs(upperRightX - lowerLeftX);
        double sourceHeight = Math.abs(upperRightY - lowerLeftY);

        matrix = this.getArrayByName(format, 
                new PdfName("Matrix"));

        list = pdfArray.getList();

        double rectLowerLeftX = Double.parseDouble(list.get(0).toString().trim());
        double rectLowerLeftY = Double.parseDouble(list.get(1).toString().trim());
        double rectUpperRightX = Double.parseDouble(list.get(2).toString().trim());
        double rectUpperRightY = Double.parseDouble(list.get(3).toString().trim());

        // Despite their names, these hold the Rect's width and height, which is the target size.
        double sourceWidthOfBBox = Math.abs(rectUpperRightX - rectLowerLeftX);
        double sourceHeightOfBBox = Math.abs(rectUpperRightY - rectLowerLeftY);

        // the sign test uses the BBox corner, the position comes from Rect
        double x = upperRightX < 0 ? Math.max(rectLowerLeftX, rectUpperRightX) : 
                Math.min(rectLowerLeftX, rectUpperRightX);
        // Example: BBox [0 0 100 50] with Rect [10 20 210 120] gives x = 10 and y = 20. The BBox
        // upper corner is positive, so the smaller Rect coordinate is used; a negative upper
        // corner would pick the larger one.
        double y = upperRightY < 0 ? Math.max(rectLowerLeftY, rectUpperRightY) : 
                Math.min(rectLowerLeftY, rectUpperRightY);

        // The scale maps BBox size to Rect size; in the example above, 200/100 and 100/50 both
        // give 2.0. A zero-width BBox makes the double division infinite, or NaN when the Rect
        // width is zero too.
        double xScale = sourceWidthOfBBox / sourceWidth;
        double yScale = sourceHeightOfBBox / sourceHeight;

        // Joins xScale, yScale, x and y with separator text returned by decodeString. The result
        // is the first instruction inside the outer q.
        String cmMatrix = xScale + PdfAction.decodeString("") + yScale + PdfPagePresentation.decodeString("") + x + 
                PdfAction.decodeString("") + y + PdfPagePresentation.decodeString("");
    
        byte[] externalMatrixBytes = null;
        // Each Matrix element's toString is appended in order, followed by a decoded suffix. An
        // empty Matrix array still yields a non-null, empty byte array, so the inner q and Q are
        // written anyway.
        if (matrix != null) {
            if (matrix instanceof PdfArray) {
                String matrixValueString = "";
                PdfArray matrixArray = matrix;
                list = matrixArray.getList();
                if (list.size() > 0) {
                    for (Iterator ii = list.iterator(); ii.hasNext();) {
                        matrixValueString = matrixValueString + ii.next();
                    }
                    matrixValueString += PdfAction.decodeString("");
                }
                externalMatrixBytes = matrixValueString.trim().getBytes();
            }
        }

        ByteArrayOutputStream tempBuffer = new ByteArrayOutputStream();

        // Layout is q cmMatrix [q Matrix] content [Q] Q, separated by single spaces. The outer
        // pair keeps the placement from leaking into the surrounding page state.
        tempBuffer.write('q');
        tempBuffer.write(' ');
        tempBuffer.write(cmMatrix.getBytes());
        tempBuffer.write(' ');

        if (externalMatrixBytes != null) {
            tempBuffer.write('q');
            tempBuffer.write(' ');
            tempBuffer.write(externalMatrixBytes);
            tempBuffer.write(' ');

        }

        tempBuffer.write(tempValueString.trim().getBytes());
        tempBuffer.write(' ');

        if (externalMatrixBytes != null) {
            tempBuffer.write('Q');
            tempBuffer.write(' ');
        }

        tempBuffer.write('Q');
        tempBuffer.flush();

        
        // Runs the assembled bytes inline on this renderer, so the appearance's objects are queued
        // before this method returns.
        writeContentStream(tempBuffer.toByteArray());
        if (!PdfNull.isNull(o)) {
            popFromMiscResourceStack();
        }
    }
    
    /**
     * Walks the page's annotation entries and resolves each reference. It draws the appearance of
     * every dictionary that has a Subtype other than Widget and whose flags allow display in the
     * current mode; widgets are left to processFormFieldsList.
     */
    protected synchronized void processNonWidgetAnnotList(List annotsList) throws 
            IOException, PdfException {
        for (int i = 0; i < annotsList.size(); i++) {
            PdfObject merged = getObject((PdfObject) annotsList.get(i));
            if (merged instanceof PdfDict) {

                PdfDict dict = (PdfDict) merged;
                PdfObject subtypeName = dict.getValue(new PdfName("Subtype"));
                subtypeName = getObject(subtypeName);
                // Entries without a Subtype are skipped, as are widgets.
                if (subtypeName == null) {
                    continue;
                }
                if (((PdfName) subtypeName).getString().equals("Widget")) {
                    continue;
                }
                //is a non-widget annotation
                final PdfObject flags = getObject(dict.getValue(new PdfName("")));
                // Both variables receive the same integer. A missing or null flags entry leaves
                // them at zero, which passes every test below when viewing but fails the print
                // test when printing.
                int flagValue = 0, parsedFlags = 0;
                if (flags != null && !(flags instanceof PdfNull)) {
                    PdfInteger flagsInt = (PdfInteger) flags;
                    parsedFlags = flagsInt.getInt();
                    flagValue = flagsInt.getInt();
                }

                // Examples: flags 2 skip in both modes; flags 32 skip on screen; flags 36 draw
                // when printing; flags 4 draw in both modes; flags 0 draw only on screen.
                if ((parsedFlags & HIDDEN_FLAG) == HIDDEN_FLAG
                        || ((flagValue & NO_VIEW_FLAG) == NO_VIEW_FLAG && !printing)
                        || (printing && (flagValue & PRINT_FLAG) != PRINT_FLAG)) {
                    continue;
                }

                // Checks that a stream exists under the fixed name before drawing;
                // processAppearanceByName then looks it up again itself.
                PdfObject apObject = getAppearanceStreamByName(dict, new PdfName(""));

                if (apObject == null) {
                    continue;
                }

                processAppearanceByName(dict, new PdfName(""));
            }
        }

    }
    
    /**
     * Closes one Type 3 level opened by saveType3State. The saved matrices come back only when the
     * counter returns to zero, so nested glyph procedures leave the outer string's state alone.
     * The pending advance is applied at that point, moving FTRmMatrix past the whole Type 3
     * string; the glyph code and image count are reset at every level.
     */
    private void endType3State() {
        //restore entire state
        this.numOfType3StreamsOccurred--;
        if (this.numOfType3StreamsOccurred == 0) {
            this.lastCM_GState = this.savedCmMatrix;
            this.lastTd_GState = this.savedTdMatrix;
            this.lastCM_GState_After_BT = this.savedCmAfterBt;
            this.transformForTm = this.savedTmMatrix;
            this.FTRmMatrix = this.savedRenderMatrix;
            if (this.pendingType3Offset != null) {
                this.FTRmMatrix.concatenate(this.pendingType3Offset);
                this.pendingType3Offset = null;
            }
            
        }
        currentType3CharCode = -1;
        numOfBI_InsideType3CharStream = 0;
    }
    
    /**
     * Stroked shapes are queued directly; unlike the fill methods, no pattern tiling step runs
     * here.
     */
    public void strokePath(String operator) {
        super.strokePath(operator);
        addViewerObject(currPdfViewerShape);
    }
    
    /**
     * Handles the line move of the ' operator. It starts from the last Td matrix when there is
     * one, translates by textLead on y, and records the result as both the new line start and the
     * text rendering matrix before queuing it. Example: textLead -14 translates by -14 on y.
     */
    protected void processTransformation_SingleQuote() {
        AffineTransform mm = AffineTransform.getTranslateInstance(0, textLead);

        if (this.lastTd_GState != null) {
            this.matrix = (AffineTransform) this.lastTd_GState.clone();
        }

        this.matrix.concatenate(mm);
        this.lastTd_GState = (AffineTransform) matrix.clone();
        this.FTRmMatrix = (AffineTransform) this.matrix.clone();
        
        TransformRenderer tr = 
                new TransformRenderer((AffineTransform) matrix.clone());
        this.addViewerObject(tr);
    }

    /**
     * Turns the summed Type 3 advance into an x translation by multiplying it by the font matrix
     * element passed in. Example: an advance of 1500 with 0.001 gives a translation of 1.5.
     */
    private void setType3Offset(double appliedType3Offset, double d11_of_FontMatrix) {

        appliedType3Offset *= d11_of_FontMatrix;

        this.pendingType3Offset = AffineTransform.getTranslateInstance(appliedType3Offset, 0);

    }
    
    /**
     * Emits one text run per character of a non-Type 3 string and moves matrix after each one by
     * the glyph width, the following TJ adjustment, Tc, word spacing and Tz. Each move is applied
     * to matrix and also queued as a TransformOperation holding just that step. textWidth sums the
     * per-character steps so the next string can continue from here, and fontType 5 moves along y
     * instead of x throughout.
     */
    protected void renderTextWithCharSpace(String displaysText, String 
            currentDrawOputatorBytes) throws PdfException, IOException {
        float applied_Widths = 0f, applied_Offsets = 0f, applied_TD_Offsets = 0f;
        //loop for each text char and apply character spacing (Tc)  

        String text = displaysText;

        // glyphCount is the pivot used below to fold character codes into indices of the widths
        // array.
        int glyphCount = ((BaseFontEncoding) pdfViewerFont).glyphCount;

        float cs = this.TcCharSpace, word_Space = this.wordSpace;

        int localDx = 0, indexVal = 0;

        // A cm seen after BT leaves the previous string's advance unapplied, so it is applied here
        // once and the flag is cleared. The ' operator is excluded because its line move already
        // repositions the text.
        if (is_cm_after_BT && !(currentDrawOputatorBytes.equals("'"))) {
            AffineTransform mm;
            if (pdfViewerFont.fontType == 5) {

                //Draw transformation matrix  
                mm = AffineTransform.getTranslateInstance(0, this.textWidth);
                matrix.concatenate(mm);
                TransformOperation transform = 
                        new TransformOperation((AffineTransform) mm.clone());
                this.addViewerObject(transform);
            } else {
                //Draw transformation matrix  
                mm = AffineTransform.getTranslateInstance(this.textWidth, 0);
                matrix.concatenate(mm);
                TransformOperation transform = 
                        new TransformOperation((AffineTransform) mm.clone());
                this.addViewerObject(transform);
            }
            is_cm_after_BT = false;

        }
        
        // TJWidthArray[0] is the adjustment before the first character. It moves matrix but is not
        // counted in the new textWidth. Example: -250 at fontSize 12 gives 3.0, or -3.0 for
        // rotated text.
        this.textWidth = 0f;
        float Tw = this.TJWidthArray[0];
        
        float heightOffset = 0f;

        if (this.isRotatedText) {
            heightOffset = -(Tw / 1000f) * -this.fontSize;
        } else {
            heightOffset = -(Tw / 1000f) * this.fontSize;
        }
        
        //if text is vertical we need to apply em offset   
        if (this.pdfViewerFont.fontType == 5) {

            //Draw transformation matrix   
            AffineTransform mm = 
                AffineTransform.getTranslateInstance(0, heightOffset);
            matrix.concatenate(mm);
            
            TransformOperation transform = 
                new TransformOperation((AffineTransform) mm.clone());
            this.addViewerObject(transform);
        } else {
            //Draw transformation matrix    
            AffineTransform mm = 
                AffineTransform.getTranslateInstance(heightOffset, 0);
            matrix.concatenate(mm);

            TransformOperation transform = 
                    new TransformOperation((AffineTransform) mm.clone());
            this.addViewerObject(transform);
        }
        // An empty string still applies the leading adjustment above but draws nothing.
        if (text.equals("")) {
            return;
        }

        int xOffset = 0;
        float cm_widthOFchar = 0f;

        float nextWidth = 0f;

        int charIndex;

        float t_char_spacing, word_spacing;

        for (charIndex = 0; charIndex < text.length(); charIndex++) {
            float charWidth = 0;
            nextWidth = 0f;
            String workingText = String.valueOf(text.charAt(charIndex));
            String worknigText2 = String.valueOf(text.charAt(charIndex));

            // Character 0xFFFF is a pure positioning entry: width zero minus the next TJ value.
            // Example: a next value of 100 at fontSize 10 gives (0 - 100) / 1000 * 10 = -1.0,
            // which is then multiplied by Tz when Tz is nonzero.
            if (text.charAt(charIndex) == 0xFFFF) {
                cm_widthOFchar = 0;
                // The next adjustment is read only when the TJ array is longer than the text;
                // otherwise it stays zero.
                if (text.length() < this.TJWidthArray.length) {
                    nextWidth = this.TJWidthArray[charIndex + 1];
                }
                if (this.isRotatedText) {
                    cm_widthOFchar = ((cm_widthOFchar - nextWidth) / 1000f) * -this.fontSize;
                } else {
                    cm_widthOFchar = ((cm_widthOFchar - nextWidth) / 1000f) * this.fontSize;
                }
                //if TzScale != 0.0f then directly multiply 
                if (this.TzHorizontalScale != 0.0f) {
                    cm_widthOFchar *= this.TzHorizontalScale;
                }
                if (this.pdfViewerFont.fontType == 5) {
                    AffineTransform mm = AffineTransform.getTranslateInstance(0, cm_widthOFchar);
                    matrix.concatenate(mm);
                    TransformOperation transform = 
                            new TransformOperation((AffineTransform) mm.clone());
                    this.addViewerObject(transform);
                } else {
                    AffineTransform mm = AffineTransform.getTranslateInstance(cm_widthOFchar, 0);
                    matrix.concatenate(mm);
                    TransformOperation transform = 
                            new TransformOperation((AffineTransform) mm.clone());
                    this.addViewerObject(transform);
                }
                textWidth = textWidth + cm_widthOFchar;
            } else {
                xOffset = 0;
                // Render mode 3 skips the character entirely, with no text run and no advance, so
                // the next character starts from the same position.
                if (this.textRenderMode == 3) {
                    continue;
                }

                if (text.length() < this.TJWidthArray.length) {
                    nextWidth = (this.TJWidthArray[charIndex + 1]);
                }
                localDx = worknigText2.charAt(0);
                // Subtype 4 indexes widths directly by character code. An out-of-range code, a
                // null widths array or the marker value -2.1474836E9F all fall back to the font's
                // flags field as the width.
                if (this.pdfViewerFont.subtype == 4) {
                    char readByte = text.charAt(charIndex);
                    if (((BaseFontEncoding) pdfViewerFont).widths != null
                            && (readByte >= 0 && readByte < ((BaseFontEncoding) pdfViewerFont).widths.length)) {
                        charWidth = ((BaseFontEncoding) pdfViewerFont).widths[readByte];
                        if (charWidth == -2.1474836E9F) {
                            charWidth = this.pdfViewerFont.flags;
                        }
                    } else {
                        charWidth = this.pdfViewerFont.flags;
                    }
                } else {
                    // Subtype 1 fonts that meet every listed condition get their width from
                    // FallbackViewerFont. A result of -1 drops back to the index calculation used
                    // by the other fonts.
                    if (this.pdfViewerFont.subtype == 1
                            && !this.pdfViewerFont.hasFontProcessorFont()
                            && !this.pdfViewerFont.encodingName.equalsIgnoreCase(PdfPagePresentation.decodeString("")) 
                            && !this.pdfViewerFont.encodingName.equalsIgnoreCase("Symbol")
                            && ((BaseFontEncoding) this.pdfViewerFont).glyphCount == 32 && ((BaseFontEncoding) this.pdfViewerFont).widths.length == 315) {
                        xOffset = ((FallbackViewerFont) this.pdfViewerFont).getWidthForForNonEmbChar(text.charAt(charIndex));
                        if (xOffset != -1) {
                            charWidth = xOffset;
                        } else {
                            if (localDx < 0) {
                                localDx = 129 - Math.abs(localDx) + 127;
                            }
                            // Folding around glyphCount: with glyphCount 32, code 65 gives index
                            // 33 and code 10 gives 22. An index past the widths array, or a null
                            // array, uses charSpacing instead.
                            if (localDx >= glyphCount) {
                                indexVal = localDx - glyphCount;
                            } else {
                                indexVal = glyphCount - localDx;
                            }
                            
                            if (((BaseFontEncoding) this.pdfViewerFont).widths != null
                                    && indexVal < ((BaseFontEncoding) this.pdfViewerFont).widths.length) {
                                charWidth = ((BaseFontEncoding) this.pdfViewerFont).widths[indexVal];
                            } else {
                                charWidth = ((BaseFontEncoding) this.pdfViewerFont).charSpacing;
                            }
                        }
                    } else {
                        // Same folding as in the branch above, used for every remaining font
                        // subtype.
                        if (localDx < 0) {
                            localDx = 129 - Math.abs(localDx) + 127;
                        }
                        if (localDx >= glyphCount) {
                            indexVal = localDx - glyphCount;
                        } else {
                            indexVal = glyphCount - localDx;
                        }
                        
                        if (((BaseFontEncoding) this.pdfViewerFont).widths != null
                                && indexVal < ((BaseFontEncoding) this.pdfViewerFont).widths.length) {
                            charWidth = ((BaseFontEncoding) this.pdfViewerFont).widths[indexVal];
                        } else {
                            charWidth = ((BaseFontEncoding) this.pdfViewerFont).charSpacing;
                        }
                    }
                }

                // Step = (width - next TJ value) / 1000 * fontSize + Tc, plus word spacing for the
                // character matching the decoded comparison string, all multiplied by Tz when
                // nonzero. Example: width 500, next 0, fontSize 12, Tc 0.5 and Tz 1 give 6.5.
                // Rotated text negates the width term, giving -5.5.
                if (this.isRotatedText) {
                    word_spacing = word_Space;
                    t_char_spacing = cs;
                    t_char_spacing = (((charWidth - nextWidth) / 1000f) * -this.fontSize) + t_char_spacing;
                    if (workingText.equals(PdfAction.decodeString(""))) {
                        t_char_spacing += word_spacing;
                    }
                    if (this.TzHorizontalScale != 0.0f) {
                        t_char_spacing *= this.TzHorizontalScale;
                    }
                } else {
                    word_spacing = word_Space;
                    t_char_spacing = cs;
                    t_char_spacing = (((charWidth - nextWidth) / 1000f) * this.fontSize) + t_char_spacing;
                    if (workingText.equals(PdfAction.decodeString(""))) {
                        t_char_spacing += word_spacing;
                    }
                    if (this.TzHorizontalScale != 0.0f) {
                        t_char_spacing *= this.TzHorizontalScale;
                    }
                }


                // A Java font takes priority. With neither a Java font nor a font-processor font
                // no run is queued, but the advance below still happens.
                if (this.jFont != null) {
                    this.drawBaseLine(workingText, this.pdfBrush);
                } else if (this.fontProcessorFont != null) {
                    this.drawBaseLineUsingFontProcessorFont(workingText, this.pdfBrush, t_char_spacing);
                }

                if (this.pdfViewerFont.fontType == 5) {
                    //Draw transformation matrix    
                    AffineTransform mm = AffineTransform.getTranslateInstance(0, t_char_spacing);
                    matrix.concatenate(mm);
                    TransformOperation transform = 
                            new TransformOperation((AffineTransform) mm.clone());
                    this.addViewerObject(transform);
                } else {
                    //Draw transformation matrix    
                    AffineTransform mm = AffineTransform.getTranslateInstance(t_char_spacing, 0);
                    matrix.concatenate(mm);
                    TransformOperation transform = 
                            new TransformOperation((AffineTransform) mm.clone());
                    this.addViewerObject(transform);
                }
                // The next call reads this total in its is_cm_after_BT step to resume after this
                // string.
                textWidth = textWidth + t_char_spacing;
            }
        }
    }
    
    /**
     * Runs a short fixed content stream, built from decoded text and a decoded charset name,
     * before form fields or annotations are drawn. createAndAddDefaultContentStreamEnd runs after
     * them; writeFormFieldsContent and renderNonWidgetAnnots both use this pair as brackets.
     */
    protected void createAndAddDefaultContentStreamStart() 
            throws IOException, PdfException {

        ByteArrayOutputStream tempBuffer = null;
        String tempValueString = PdfPagePresentation.decodeString("");

        tempBuffer = new ByteArrayOutputStream();
        tempBuffer.write(tempValueString.getBytes(PdfAction.decodeString("")));
        tempBuffer.flush();

        writeContentStream(tempBuffer.toByteArray());
    }
    
    /**
     * Resolves an annotation's appearance dictionary and returns the stream for the requested
     * name, or null when any level is missing or of the wrong type. A name matching the literal in
     * the test is read straight from that dictionary. Any other name is read from a sub-dictionary
     * that is looked up under a fixed key first.
     */
    protected PdfStream getAppearanceStreamByName(PdfDict dict, PdfName name) 
            throws IOException, PdfException {

        PdfObject ap = dict.getValue(new PdfName(""));

        ap = getObject(ap);

        if (ap == null || !(ap instanceof PdfDict)) {
            return null;
        }

        PdfObject appearanceStream = null;
        PdfDict apDict = (PdfDict) ap;

        if (name.getString().equals("")) {
            //get the appearance stream of non-widget annotation object 
            appearanceStream = getObject(apDict.getValue(name));
        } else {
            //get the appearance dict for ap name 
            PdfObject pdfObj = getObject(apDict.getValue(
                    new PdfName("")));
            if (pdfObj == null || !(pdfObj instanceof PdfDict)) {
                return null;

            }
            PdfDict nDict = (PdfDict) pdfObj;
            appearanceStream = getObject(nDict.getValue(name));
        }

        if (appearanceStream == null || !(appearanceStream instanceof PdfStream)) {
            return null;
        }

        return (PdfStream) appearanceStream;
    }
    
    /**
     * Renders a form XObject inline. Its resources are pushed only when they resolve to a
     * dictionary, and res_stack_flg records this so the pop happens exactly when the push did. The
     * content and its Matrix are wrapped by getFormXObjectBytesForRendering and run through
     * writeContentStream.
     */
    public void drawFormXObject(PdfStream formXObjectStream) throws IOException, 
            PdfException {
        PdfObject localResource = null;

        //Get the X-object Dict 
        PdfDict formDict = formXObjectStream.getDictionary();
        //get the resources in X-object 
        PdfObject tempPdfObj = formDict.getValue(new PdfName("Resources"));
        tempPdfObj = getObject(tempPdfObj);
        boolean res_stack_flg = false;
        //push the local resource 

        if (tempPdfObj != null && tempPdfObj instanceof PdfDict) {
            localResource = tempPdfObj;
            res_stack_flg = true;
            pushToMiscResourceStack(localResource);
        }

        //get the content bytes from X-object 
        decompressStream(formXObjectStream);
        ByteBuffer streamContent = formXObjectStream.getBuffer();
        PdfObject matrixVal = formDict.getValue(new PdfName("Matrix"));
        matrixVal = getObject(matrixVal);
        PdfObject bboxVal = formDict.getValue(new PdfName("BBox"));
        bboxVal = getObject(bboxVal);

        byte[] formXobjectByteArray = getFormXObjectBytesForRendering(streamContent, 
                matrixVal, bboxVal);

        if (formXobjectByteArray != null) {
            this.writeContentStream(formXobjectByteArray);
        }
        
        //pop the local resource 
        if (res_stack_flg) {
            popFromMiscResourceStack();
        }
    }
    
    /**
     * Inside a Type 3 glyph procedure, inline images are cached on the font by glyph code and by
     * position within that glyph, so repeated glyphs reuse the decoded image. Outside Type 3, the
     * bytes are parsed and drawn like an image XObject.
     */
    public void drawInlineImage(byte[] inlineImageBytes) 
            throws IOException, PdfException {
        if (numOfType3StreamsOccurred > 0) {

            // The count is kept per glyph because setType3CharCode resets it: the first image of
            // glyph 65 is looked up at index 0 and the second at index 1.
            numOfBI_InsideType3CharStream++;
            // Only PdfViewerFont holds the cache. Other font classes draw no image here, though
            // the count still advances.
            if (!(pdfViewerFont instanceof PdfViewerFont)) {
                return;
            }
            PdfViewerFont pvf = (PdfViewerFont) pdfViewerFont;
            // Type 3 bitmap caching 
            PdfImageXObject prevImage = (PdfImageXObject) 
                    pvf.getIndexedEntry(currentType3CharCode, 
                    numOfBI_InsideType3CharStream - 1);
            
            if (prevImage != null) {
                // Image masks take their color from the current fill, so a ColorRenderer with a
                // copy of the fill color is queued just before the image.
                if (prevImage.info.isImageMask) {
                    // fill it 
                    Color fc = 
                        new Color(pdfBrush.fillColor.getRed(), 
                            pdfBrush.fillColor.getGreen(), 
                            pdfBrush.fillColor.getBlue(), 
                            pdfBrush.fillColor.getAlpha());
                    ColorRenderer tk = new ColorRenderer(fc);
                    addViewerObject(tk);
                }

                this.addViewerObject(prevImage);
                
            } else if (inlineImageBytes != null) {
                // On a cache miss the image is parsed, processed and stored before it is queued.
                // When processing returns null, nothing is stored or drawn.
                PdfStream imageStream = 
                    (PdfStream) new 
                        ObjectParser().readInlineImage(inlineImageBytes);
                
                // else we need to generate the image and add it in cache  
                PdfImageXObject imgXObject = processInlineImageStream(imageStream);
                //check null and then add it to cache  
                if (imgXObject != null) {
                    pvf.addIndexedEntry(currentType3CharCode, 
                            imgXObject);
                    if (imgXObject.info.isImageMask) {
                        // fill it 
                        Color fc = 
                            new Color(pdfBrush.fillColor.getRed(), 
                                pdfBrush.fillColor.getGreen(), 
                                pdfBrush.fillColor.getBlue(), 
                                pdfBrush.fillColor.getAlpha());
                        ColorRenderer tk = new ColorRenderer(fc);
                        addViewerObject(tk);
                    }
                    
                    this.addViewerObject(imgXObject);
                    
                }
            }
        } else if (inlineImageBytes != null) {
            PdfStream imageStream = 
                    (PdfStream) new ObjectParser().readInlineImage(inlineImageBytes);
            drawImageXObject(imageStream, true);
        }
    }
    
    /**
     * ImageContext examines the stream, and the last entry of its imageTypeCodes picks the decoder
     * class. Codes 0 to 5 share RawInlineImage, 6 to 9 each have their own class, and any other
     * code draws nothing.
     */
    public void drawImageXObject(PdfStream imageStream, boolean isInline) 
            throws IOException, PdfException {
        ImageContext imageContext = 
                new ImageContext(imageStream, isInline, this);
        switch (imageContext.imageTypeCodes[imageContext.imageTypeCodes.length - 1]) {
            
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                PdfImageXObject imgXobj = null;
                imgXobj = new RawInlineImage(imageContext);
                if (imgXobj != null) {
                    addViewerObject(imgXobj);
                }
                return;
            
            case 6:
                imgXobj = null;
                imgXobj = new ImageDecoder(imageContext);
                if (imgXobj != null) {
                    addViewerObject(imgXobj);
                }
                return;
            
            case 7:
                imgXobj = null;
                imgXobj = new ImageDecodeObject(imageContext);
                if (imgXobj != null) {
                    addViewerObject(imgXobj);
                }
                return;
            
            case 8:
                imgXobj = null;
                imgXobj = new ImageIndexedObject(imageContext);
                if (imgXobj != null) {
                    addViewerObject(imgXobj);
                }
                return;
                
            case 9:
                imgXobj = null;
                imgXobj = new ImageStreamObject(imageContext);
                if (imgXobj != null) {
                    addViewerObject(imgXobj);
                }
                return;
                
            default:
                return;
        }
    }
    /**
     * Draws the appearances of non-widget annotations between the fixed start and end content
     * streams.
     */
    private void renderNonWidgetAnnots() throws IOException, PdfException {
        createAndAddDefaultContentStreamStart();
        this.processPageAnnotArray();
        createAndAddDefaultContentStreamEnd();
    }
    /**
     * Passes the error, together with the sender given to the constructor, to the handler; without
     * a handler the error is dropped.
     */
    public void sendRenderError(Throwable renderError) { 
        if (this.errorHandler != null) {
            errorHandler.onRenderError(this.pendingObject, renderError);
        }
    }
    
    /**
     * StateSaveOp is queued before the base class pushes its state, then a
     * GraphicsStateMarkerObject with code 0 carries the current fill and stroke alpha.
     * restoreGraphicsState uses code 1 and updateFromExtGraphicsStateDict uses code 2.
     */
    public void saveGraphicsState() {
        StateSaveOp stateSaveOp = new StateSaveOp();
        addViewerObject(stateSaveOp);
        super.saveGraphicsState();
        GraphicsStateMarkerObject graphicsStateMarkerObject = 
            new GraphicsStateMarkerObject(
                0,
                this.caBrushValue, this.CAPenValue);
        this.addViewerObject(graphicsStateMarkerObject);
    }
    
    /**
     * Queues one character drawn from an outline made by the font-processor font. When the outline
     * lookup reports a missing glyph, it also queues a text run in a substitute AWT font. Rotated
     * text is drawn with both axes flipped and matrix is put back afterwards, with a
     * TransformRenderer queued at each change so the consumer follows the same matrix.
     */
    protected void drawBaseLineUsingFontProcessorFont(String msg, 
            PdfBrush pdfBrush, float charSpKern) throws PdfException, IOException {
        
        float baseline_Rise = 0f;
        //note the current Matrix   
        AffineTransform currMatrix = null;
        //flip both axes for rotated text  
        if (this.isRotatedText) {
            //note the current Matrix  
            currMatrix = (AffineTransform) matrix.clone();
            matrix.scale(-1, -1);
            TransformRenderer tk = 
                new 
                        TransformRenderer(
                        (AffineTransform) matrix.clone());
            this.addViewerObject(tk);
        } 
        baseline_Rise = baseline_Rise + this.textRise;
        // The run receives clones of the brush and pen instead of the renderer's current objects.
        pdfBrush = (PdfBrush) pdfBrush.clone();

        if (this.dashPattern != null) {
            this.setDashPattern(this.dashPattern, this.dashPhase);
        }

        PdfPen pdfPen = (PdfPen) this.pdfPen.clone();
        String updatedSubSt = null;
        //create the glyph outline 
        
        double size_ = 50;
        // Outlines are requested at fontSize but never below 50: fontSize 12 asks for size 50,
        // fontSize 72 for 72.
        if (this.fontSize > 50) {
            size_ = this.fontSize;
        }
        double ascent = pdfViewerFont.fontProcessorFont.getAscent();
        double descent = pdfViewerFont.fontProcessorFont.getDescent();
        double units_per_em = pdfViewerFont.fontProcessorFont.getUnits_per_em();
        // One-element array passed to getOutlineUsingFontProcessorFont. It is read back after the
        // call as notFound, which selects the substitute-font path below.
        boolean[] test_for_replace_similar_font = new boolean[1];
        
        Shape shape = getOutlineUsingFontProcessorFont(msg, size_, 
                units_per_em, test_for_replace_similar_font);
        boolean notFound = test_for_replace_similar_font[0];
        
        if (shape != null) {
            
            // Horizontal scaling is applied to the outline itself here; the cast requires the
            // returned shape to be a GeneralPath.
            if (this.TzHorizontalScale != 1f) {
                AffineTransform at = AffineTransform.getScaleInstance(TzHorizontalScale, 1);
                shape = ((GeneralPath) shape).createTransformedShape(at);
            }

            String currentfontRef = pdfViewerFont.fontRef;
            int currentFontIndex = pdfViewerFont.glyphIndex;
            int fontType = pdfViewerFont.subtype;
            PdfTextRun pdfTextRun = new 
                    PdfTextRun(
                    msg, shape, currentfontRef, fontType, 
                    currentFontIndex, this.fontSize, ascent, descent, 
                    units_per_em, pdfBrush, pdfPen, 
                    new Point2D.Float(0F, -baseline_Rise), 
                    this.textRenderMode);
            //check for vertical  
            if (pdfViewerFont.fontType == 5) {
                //take a copy of matrix to revert it originial value 
                AffineTransform matrixCopy = (AffineTransform) 
                        this.matrix.clone();
                //here vertical text has Y as offset
                double x = 0f, y = 0f;
                AffineTransform transform = null;
                // For fontType 5 the run is shifted by an origin offset taken from a widthMap
                // entry, from glyphWidths, or from fontSize. Example: widthMap values {880, 500}
                // at fontSize 10 give Y = 8.8 and a horizontal offset of 5.0, so the translation
                // is (-5.0, -8.8). The glyphWidths branch uses -glyphWidths[1] for y, while both
                // fontSize branches use +fontSize and half the kerning step for x.
                if ((pdfViewerFont.widthMap != null)) {
                    float horizontal_offset = 0f, Y = 0f;
                    float[] vertical_offsets = null;
                    
                    vertical_offsets = 
                            (float[]) pdfViewerFont.widthMap.get(new Integer(msg.charAt(0)));
                    if (vertical_offsets != null) {
                        //we took Y value 
                        Y = (vertical_offsets[0] / 1000f) * this.fontSize;
                        //we took horizontal_displacement_to_origin
                        horizontal_offset = 
                                (vertical_offsets[1] / 1000f) * this.fontSize;
                        x = 0 - horizontal_offset;
                        y = 0 - Y;
                        transform = AffineTransform.getTranslateInstance(x, y);
                    } else if (pdfViewerFont.glyphWidths != null) {
                        Y = pdfViewerFont.glyphWidths[1];
                        horizontal_offset = charSpKern / 2;
                        x = 0 - horizontal_offset;
                        y = 0 - Y;
                        transform = AffineTransform.getTranslateInstance(x, y);
                    } else {
                        Y = this.fontSize;
                        x = 0 - (charSpKern / 2);
                        y = Y;
                        transform = AffineTransform.getTranslateInstance(x, y);
                    }
                } else {
                    float Y = this.fontSize;
                    x = 0 - (charSpKern / 2);
                    y = Y;
                    
                    transform = AffineTransform.getTranslateInstance(x, y);
                }
                // The offset is queued as a TransformOperation without being applied to matrix.
                // matrix is then reset from the copy and queued whole with a TransformRenderer.
                TransformOperation transformObj = 
                        new TransformOperation((AffineTransform) transform.clone());
                this.addViewerObject(transformObj);
                this.addViewerObject(pdfTextRun);
                
                matrix = (AffineTransform) matrixCopy.clone();
                TransformRenderer tk = 
                    new 
                            TransformRenderer((AffineTransform) matrix.clone());
                this.addViewerObject(tk);
            } else {
                this.addViewerObject(pdfTextRun);
            }

        }
        // When the glyph was not found, a run in a substitute AWT font is queued as well, even if
        // an outline run was already queued above. A null or blank similar-font name falls back to
        // a decoded default, and the size is cast to int, so 10.5 becomes 10.
        if (notFound) {

            String replacedFontName = getSimilarFont(this.fontName);
            if (replacedFontName == null || 
                    replacedFontName.trim().equals("")) {
                replacedFontName = 
                        PdfPagePresentation.decodeString("");
            }
            Font replacedFont = new Font(replacedFontName, this.fontStyle, 
                    (int) this.fontSize);

            TextFont currTextFont = new TextFont(replacedFont);
            this.addViewerObject(currTextFont);

            String wrkText = new String(msg);
            
            // map the characters into the U+F000 range 
            if (replacedFont.getFamily().startsWith(PdfAction.decodeString(""))) {
                // For a family matching the decoded prefix, a few characters are remapped first,
                // any value above 0xFF becomes 0x97, and the result is ORed with 0xF000. Example:
                // 'A' (0x41) becomes 0xF041, and '4' becomes 'P', so 0xF050.
                StringBuffer hackedText = new StringBuffer();
                
                for (int i = 0; i < wrkText.length(); i++) {
                    char c = (wrkText.charAt(i));
                    switch (c) {
                        case '4':
                            c = 'P';
                            break;
                        case '8':
                            c = 'O';
                            break;
                        case 'H':
                            c = (char) 0xEA;
                            break;
                        case 'l':
                            c = (char) 0x97;
                            break;
                        case 'n':
                            c = (char) 0xA2;
                            break;
                        case 'u':
                            c = (char) 0xAE;
                            break;
                        case 'v':
                            c = (char) 0xE4;
                            break;
                        case 0x95:
                            c = (char) 0x97; 
                            break;
                    }
                    if (c > 0xFF) {
                        c = (char) 0x97; 
                    }
                    char wrkMsg = (char) (0xF000 | c);
                    hackedText.append(wrkMsg);
                }
                wrkText = hackedText.toString();
            }
            String currentfontRef = pdfViewerFont.fontRef;
            int currentFontIndex = pdfViewerFont.glyphIndex;
            int fontType = pdfViewerFont.subtype;
            PdfTextRun pdfTextRun = new 
                    PdfTextRun(wrkText, currentfontRef, fontType, 
                    currentFontIndex, this.fontSize, pdfBrush, pdfPen, 
                    new 
                            Point2D.Float(0F, -baseline_Rise), 
                    this.textRenderMode);
            
            this.addViewerObject(pdfTextRun);
            
        }
        
        // Puts back the matrix saved before the flip; currMatrix was set exactly when
        // isRotatedText was true on entry.
        if (this.isRotatedText) {
            //put the current matrix   
            matrix = (AffineTransform) currMatrix.clone();
            TransformRenderer tk = 
                new 
                        TransformRenderer((AffineTransform) matrix.clone());
            this.addViewerObject(tk);
        }
        
    }
    /**
     * Stops the page-level processor only; processors created by writeContentStream are separate
     * objects.
     */
    void flushContentWriter() {
        this.contentWriter.stop();
    }
    
    /**
     * Text positioning overrides let the base class compute the new matrix and then queue a copy
     * of all of it in a TransformRenderer.
     */
    public void moveToStartOfNextLine() {
        super.moveToStartOfNextLine();
        TransformRenderer tk = 
                new TransformRenderer((AffineTransform) matrix.clone());
        this.addViewerObject(tk);
        
    }
    
    /**
     * When the document asks to override field appearances, they are regenerated from field data.
     * Otherwise the widgets in the page's annotation array are drawn from their own streams.
     * Either way the work sits between the fixed start and end streams.
     */
    private void writeFormFieldsContent() throws IOException, PdfException {
        createAndAddDefaultContentStreamStart();
        if (document.isOverrideFieldAppearanceStreams()) {
            renderOverriddenFormFields();
        } else {
            this.processPageFormFields();
        }
        createAndAddDefaultContentStreamEnd();
        
    }
    
    /**
     * Counterpart of createAndAddDefaultContentStreamStart. It also goes through
     * writeContentStream, so any state it sets passes through the normal operator callbacks.
     */
    protected void createAndAddDefaultContentStreamEnd() 
            throws IOException, PdfException {

        ByteArrayOutputStream tempBuffer = null;
        String tempValueString = "";
        tempBuffer = new ByteArrayOutputStream();
        tempBuffer.write(tempValueString.getBytes(PdfPagePresentation.decodeString("")));
        tempBuffer.flush();

        writeContentStream(tempBuffer.toByteArray());
    }
    /**
     * Like the other positioning overrides, it queues the whole matrix resulting from the base
     * class update.
     */
    public void updateTextMatrix(float Tm11, float Tm12, float Tm21, 
            float Tm22, float Tm31, float Tm32) {
        super.updateTextMatrix(Tm11, Tm12, Tm21, Tm22, Tm31, Tm32);
        TransformRenderer tk = 
            new 
                    TransformRenderer(
                    (AffineTransform) matrix.clone());
        this.addViewerObject(tk);
    }
    
    /**
     * While a pattern cell is being recorded, the full matrix goes into the pattern list as a
     * TransformOperation; on the page it goes out as a TransformRenderer.
     */
    public void updateCM(float elmt11, float elmt12, float elmt21, float elmt22, 
            float xCoord, float yCoord) {
        
        super.updateCM(elmt11, elmt12, elmt21, elmt22, xCoord, yCoord);
        
        if (!patternObjectsListStack.isEmpty()) {
            TransformOperation tform = 
                    new 
                            TransformOperation((AffineTransform) matrix.clone());
            this.addViewerObject(tform);
        } else {
            TransformRenderer tk = 
                    new 
                            TransformRenderer((AffineTransform) matrix.clone());
            this.addViewerObject(tk);
        }
    }
    /**
     * Chooses which appearance of a button widget to draw. With a nonzero flags integer, push
     * buttons use a fixed name while checkboxes and radio fields use the widget's state name.
     * Without usable flags, the widget's own state name is used, or else the parent's, as long as
     * the parent has no flags or marks a radio field that is not a push button.
     */
    protected void processButtonField(PdfDict annotWidgetObj) throws 
            IOException, PdfException {
        boolean isPushButton = false;
        boolean isCheckBoxButton = false;
        boolean isRadioButton = false;
        PdfObject objDest = 
            this.getObject(annotWidgetObj.getValue(new PdfName("")));

        if (objDest != null && objDest instanceof PdfInteger
                && ((PdfInteger) objDest).getInt() != 0) {
            //Annot fields flag 
            int intVal = ((PdfInteger) objDest).getInt();
            // Examples: 65536 gives a push button and 32768 a radio field. 16384 alone counts as a
            // checkbox because that test comes first. A flags value of 0 never gets here, since
            // only nonzero integers enter this branch.
            isPushButton = (intVal & PUSH_BUTTON_FLAG) == PUSH_BUTTON_FLAG;
            isCheckBoxButton = !isPushButton && (intVal & RADIO_FLAG) == 0;
            isRadioButton = (intVal & RADIO_FLAG) == RADIO_FLAG
                    || (intVal & RADIOS_IN_UNISON_FLAG) == RADIOS_IN_UNISON_FLAG
                    || (intVal & NO_TOGGLE_TO_OFF_FLAG) == NO_TOGGLE_TO_OFF_FLAG;

            //For PushButton 
            if (isPushButton) {
                
                processAppearanceByName(annotWidgetObj, 
                        new PdfName(""));
                return;
            }
            
            //For the checkbox find AS 
            else if (isCheckBoxButton) {
                PdfObject as;
                
                if ((as = this.getObject(annotWidgetObj.getValue(new PdfName(""))))
                        != null || as instanceof PdfName) {
                    processAppearanceByName(annotWidgetObj, (PdfName) as);
                }
            } else if (isRadioButton) {
                //Radio Button   
                PdfObject as;
                
                if ((as = this.getObject(annotWidgetObj.getValue(new PdfName(""))))
                        != null || as instanceof PdfName) {
                    processAppearanceByName(annotWidgetObj, (PdfName) as);
                }
            } else {
                processAppearanceByName(annotWidgetObj, 
                        new PdfName(""));
            }
            return;
        } else {
            //AS check 
            PdfObject as;
            // The widget has no state name of its own, so the parent, if it is a dictionary,
            // supplies both the flags and the state name.
            if ((as = this.getObject(annotWidgetObj.getValue(new PdfName(""))))
                        == null && !(as instanceof PdfName)) {

                //check if this terminal field has a parent, then we can get both field flags and AS from there 
                PdfObject parent_Obj = null;
                if ((parent_Obj = this.getObject(
                        annotWidgetObj.getValue(new PdfName("Parent")))) != null
                        && (parent_Obj instanceof PdfDict)) {
                    PdfDict parent = (PdfDict) parent_Obj;
                    PdfObject fieldFlagObj = null;
                    if ((fieldFlagObj = this.getObject(
                            parent.getValue(new PdfName("")))) == null
                            && !(fieldFlagObj instanceof PdfInteger)) {
                        PdfObject as1 = null;
                        if ((as1 = this.getObject(parent.getValue(new PdfName(
                                "")))) == null || !(as1 instanceof PdfName)) {
                            return;
                        }
                        PdfName asN = (PdfName) as1;
                        processAppearanceByName(annotWidgetObj, asN);
                    } else {
                        //field flag is present for parent 
                        int fieldFlag = ((PdfInteger) fieldFlagObj).getInt();
                        // Example: parent flags 32768 use the parent's state name, while 98304
                        // (radio and push bits together) draws nothing.
                        boolean isRadioButtn = 
                                ((fieldFlag & RADIO_FLAG) == RADIO_FLAG) && (fieldFlag & PUSH_BUTTON_FLAG) == 0;
                        if (isRadioButtn) { //AS of parent 
                            PdfObject as1 = null;
                            if ((as1 = 
                                    this.getObject(parent.getValue(new PdfName("")))) == null 
                                    || !(as1 instanceof PdfName)) {
                                return;
                            }
                            PdfName asN = (PdfName) as1;
                            processAppearanceByName(annotWidgetObj, asN);
                        } else {
                            return;
                        }
                    }
                } else {
                    return;
                }
            } else {
                processAppearanceByName(annotWidgetObj, (PdfName) as);
            }
            return;
        }
    }
    
    public void dispose() {
        
    }
    /**
     * Opens one Type 3 level. Snapshots are taken only at the outermost level, so a glyph that
     * itself shows Type 3 text does not overwrite the state the outer string must return to. Each
     * matrix is cloned, and a null source leaves its snapshot null.
     */
    private void saveType3State() {
        currentType3CharCode = -1;
        numOfBI_InsideType3CharStream = 0;
        if (numOfType3StreamsOccurred == 0) {
            this.savedCmMatrix = null;
            this.savedTdMatrix = null;
            this.savedCmAfterBt = null;
            this.savedRenderMatrix = null;
            this.savedTmMatrix = null;
            //save entire state  
            if (this.lastCM_GState != null) {
                this.savedCmMatrix = (AffineTransform) this.lastCM_GState.clone();
            }
            if (this.lastTd_GState != null) {
                this.savedTdMatrix = (AffineTransform) this.lastTd_GState.clone();
            }
            if (this.lastCM_GState_After_BT != null) {
                this.savedCmAfterBt = (AffineTransform) this.lastCM_GState_After_BT.clone();
            }
            if (this.transformForTm != null) {
                this.savedTmMatrix = (AffineTransform) this.transformForTm.clone();
            }
            if (this.FTRmMatrix != null) {
                this.savedRenderMatrix = (AffineTransform) this.FTRmMatrix.clone();
            }
        }
        numOfType3StreamsOccurred++;
    }
    
    /**
     * Reads the page's Annots array; a missing, non-array or empty entry draws nothing.
     */
    private synchronized void processPageAnnotArray() throws IOException, 
            PdfException {
        
        PdfObject pdfObject = this.getObject(
            page.dict.getValue(new PdfName("Annots")));
        if (pdfObject == null || !(pdfObject instanceof PdfArray)) {
            return;
        }
        PdfArray keyArray = (PdfArray) pdfObject;
        List annotsList = keyArray.getList();

        if (annotsList.size() == 0) {
            return;
        }
        processNonWidgetAnnotList(annotsList);
    }
    
    /**
     * Draws one string and leaves the page matrix as it was. matrix is swapped for FTRmMatrix, the
     * text rendering position carried between strings, and swapped back at the end. The ' operator
     * first performs its line move.
     */
    public void showText(String text, String operator) 
            throws PdfException, IOException {
        //save the value 
        String displaysText = text;
        
        if (operator.equals("'")) {
            processTransformation_SingleQuote();
        }
        
        //keep the current matrix 
        AffineTransform mattx = (AffineTransform) this.matrix.clone();
        //continue from the stored text rendering matrix 
        this.matrix = (AffineTransform) this.FTRmMatrix.clone();
        TransformRenderer tk = 
                new TransformRenderer((AffineTransform) matrix.clone());
        this.addViewerObject(tk);
        
        // The string actually drawn is the one returned by getActualtext, so the width lookups
        // below see those characters.
        text = getActualtext(displaysText);
        
        //Check if Font is TYPE 3   
        if (pdfViewerFont.subtype == 3) {
            // Subtype 3 strings run their glyph procedures, and spacing reaches them only through
            // cjkStringSpacing. It is false when the operator test and both zero spacings hold,
            // and true otherwise. FTRmMatrix is not copied back here; endType3State advances it by
            // the pending offset instead.
            boolean cjkStringSpacing = false;
            if (!operator.equals("") && this.TcCharSpace == 0 && 
                    this.wordSpace == 0) {
                if (operator.equals("") || operator.equals("'")) {
                    cjkStringSpacing = false;
                }
            } else {
                cjkStringSpacing = true;
            }
            this.renderType3Text(text, operator, cjkStringSpacing);
            this.matrix = (AffineTransform) mattx.clone();
            this.addViewerObject(new TransformRenderer((AffineTransform) matrix.clone()));
            return;
        }
        // The advanced matrix is stored back into FTRmMatrix, so the next string in the same text
        // object continues after this one.
        this.renderTextWithCharSpace(text, operator);
        //store the Modifed Text Render Matrix 
        this.FTRmMatrix = (AffineTransform) this.matrix.clone();
        //put original value of matrix 
        this.matrix = (AffineTransform) mattx.clone();
        TransformRenderer tk1 = 
            new TransformRenderer((AffineTransform) matrix.clone());
        this.addViewerObject(tk1);
        
    }
    
    /**
     * The restore object is queued before the base class pops. The code 1 marker comes after,
     * carrying the alpha values that are current once the pop is done.
     */
    public void restoreGraphicsState() throws IOException, PdfException {
        
        RestoreGraphicsState restore = new RestoreGraphicsState();
        addViewerObject(restore);
        super.restoreGraphicsState();
        GraphicsStateMarkerObject graphicsStateMarkerObject = 
            new GraphicsStateMarkerObject(
                1,
                this.caBrushValue, this.CAPenValue);
        
        this.addViewerObject(graphicsStateMarkerObject);
        
    }
    /**
     * Each nested stream gets a fresh ContentStreamProcessor bound to this renderer and run on the
     * calling thread. Its callbacks share matrix, stacks and the queue with the caller, and they
     * finish before this method returns.
     */
    void writeContentStream(byte[] contentBytes) 
            throws IOException, PdfException { 
        ContentStreamProcessor writer = 
            new 
                    ContentStreamProcessor(
                    this, contentBytes);
        writer.run();
    }
    /**
     * Queues the horizontal scale as a FontTransformOperation that scales x by Tz and leaves y at
     * 1.
     */
    public void updateTextHorizontalScale(float tz) {
        super.updateTextHorizontalScale(tz);
        
        FontTransformOperation operation = 
            new FontTransformOperation(
                AffineTransform.getScaleInstance(this.TzHorizontalScale, 1));
        this.addViewerObject(operation);
    }
    
    public void endText() {
        super.endText();
        TransformRenderer tk = 
                new 
                        TransformRenderer((AffineTransform) matrix.clone());
        this.addViewerObject(tk);
    }
    private synchronized void processPageFormFields() throws IOException, 
            PdfException {
        
        PdfObject pdfObject = this.getObject(
            page.dict.getValue(new PdfName("Annots")));
        if (pdfObject == null || !(pdfObject instanceof PdfArray)) {
            return;
        }
        PdfArray keyArray = (PdfArray) pdfObject;
        List annotsList = keyArray.getList();

        if (annotsList.size() == 0) {
            return;
        }
        processFormFieldsList(annotsList);
    }
    /**
     * A code 2 marker is queued only when the base class reports a change to either alpha value.
     */
    public void updateFromExtGraphicsStateDict(String extGSResName) 
            throws IOException, PdfException {
        super.updateFromExtGraphicsStateDict(extGSResName);
        
        if (isCAPenValueChanged || iscaBrushValueChanged) { 
            GraphicsStateMarkerObject 
                    graphicsStateMarkerObject = 
                    new 
                            GraphicsStateMarkerObject(
                            2, 
                            this.caBrushValue, this.CAPenValue);
            this.addViewerObject(graphicsStateMarkerObject);
        }
    }
    /**
     * Single exit for all viewer objects. While patternObjectsListStack has an entry, objects go
     * into the list on top, which belongs to the pattern cell being recorded; otherwise they go to
     * the queue. Nested patterns therefore each collect into their own list.
     */
    private void addViewerObject(AnnotationObject annotationObject) {
        if (!this.patternObjectsListStack.isEmpty()) {
            ArrayList currPatternObjectsList
                    = (ArrayList) patternObjectsListStack.peek();
            currPatternObjectsList.add(annotationObject);
        } else {
            this.viewerObjectBuffer.put(annotationObject);
        }
    }
    
    /**
     * Draws a generated form-field appearance at the field's Rect. Unlike processAppearanceByName
     * it computes no scale: the prefix built from decoded text carries only the x and y position.
     * The stream's Matrix goes inside an inner q/Q when present, and a null stream returns at
     * once.
     */
    private synchronized void drawFormFieldAppearance(PdfFormField formField,
        PdfStream stream) throws IOException, PdfException {
        if (stream == null) {
            return;
        }

        PdfDict format = stream.streamDict;

        PdfObject o = format.getValue(new PdfName("Resources"));

        if (!PdfNull.isNull(o)) {
            this.pushToMiscResourceStack(o);
        }

        ByteBuffer buffer = stream.getBuffer();
        byte[] contentBytes = new byte[buffer.limit()];
        buffer.get(contentBytes, 0, buffer.limit());

        String tempValueString = new String(contentBytes);
        byte valueBytes[] = tempValueString.getBytes();
        
        PdfArray pdfArray = formField.rect;
        if (pdfArray == null) {
            return;
        }

        PdfArray matrix = null;

        PdfArray bboxArray = this.getArrayByName(format, 
                new PdfName("BBox"));
        if (bboxArray == null) {
            return;
        }

        // Entries are cast straight to PdfNumber, so BBox and Rect must hold direct numbers.
        float upperRightX = ((PdfNumber) bboxArray.getList().get(2)).getFloat();
        float upperRightY = ((PdfNumber) bboxArray.getList().get(3)).getFloat();

        matrix = this.getArrayByName(format, new PdfName("Matrix"));

        float lowerLeftX = ((PdfNumber) pdfArray.getList().get(0)).getFloat();
        float lowerLeftY = ((PdfNumber) pdfArray.getList().get(1)).getFloat();
        float rectUpperRightX = ((PdfNumber) pdfArray.getList().get(2)).getFloat();
        float rectUpperRightY = ((PdfNumber) pdfArray.getList().get(3)).getFloat();

        // the sign test uses the BBox corner, the position comes from Rect
        float x = upperRightX < 0 ? Math.max(lowerLeftX, rectUpperRightX)
                : Math.min(lowerLeftX, rectUpperRightX);
        // Example: Rect [50 100 150 120] with a positive BBox upper corner places the content at
        // (50, 100).
        float y = upperRightY < 0 ? Math.max(lowerLeftY, rectUpperRightY)
                : Math.min(lowerLeftY, rectUpperRightY);

        String cmMatrix = PdfAction.decodeString("") + String.valueOf(x) + PdfPagePresentation.decodeString("")
                + String.valueOf(y) + PdfAction.decodeString("");

        byte[] externalMatrixBytes = null;
        if (matrix != null) {
            if (matrix instanceof PdfArray) {
                String matrixValueString = "";
                PdfArray matrixArray = matrix;
                List list = matrixArray.getList();
                if (list.size() > 0) {
                    for (Iterator ii = list.iterator(); ii.hasNext();) {
                        matrixValueString = matrixValueString + ii.next();
                    }
                    matrixValueString += PdfPagePresentation.decodeString("");
                }
                externalMatrixBytes = matrixValueString.trim().getBytes();
            }
        }


        ByteArrayOutputStream tempBuffer = new ByteArrayOutputStream();
        tempBuffer.write('q');
        tempBuffer.write(' ');
        tempBuffer.write(cmMatrix.getBytes());
        tempBuffer.write(' ');

        if (externalMatrixBytes != null) {

            tempBuffer.write('q');
            tempBuffer.write(' ');
            tempBuffer.write(externalMatrixBytes);
            tempBuffer.write(' ');

        }

        tempBuffer.write(tempValueString.trim().getBytes());
        tempBuffer.write(' ');

        if (externalMatrixBytes != null) {
            tempBuffer.write('Q');
            tempBuffer.write(' ');
        }

        tempBuffer.write('Q');
        tempBuffer.flush();

        writeContentStream(tempBuffer.toByteArray());
        if (!PdfNull.isNull(o)) {
            popFromMiscResourceStack();
        }

    }

    /**
     * Asks FormFieldAppearanceGenerator for a fresh appearance for each field. Fields of type 3 or
     * 4 with no generated stream are collected, type 3 as its Kids entries and type 4 as an
     * indirect reference to its dictionary. These are then drawn from their existing appearances
     * through processFormFieldsList, while every other field goes to drawFormFieldAppearance.
     */
    private void renderOverriddenFormFields() throws PdfException, IOException {

        PdfFormField formField = null;
        List allFormFields = page.getAllFormFields();

        PdfStream stream = null;

        List nonAppearanceFormFields = new ArrayList();
        FormFieldAppearanceGenerator appearstreamgenerator = new FormFieldAppearanceGenerator(
                (PdfDocument) page.originDoc);

        Iterator ii = allFormFields.iterator();
        while (ii.hasNext()) {
            formField = (PdfFormField) ii.next();
            stream = appearstreamgenerator.getAppearance(formField, page);
            
            if (stream == null
                    && (formField.getType() == 4 || formField.getType() == 3)) {

                if (formField.getType() == 3) {
                    PdfDict dict = formField.fieldDict;

                    ArrayList kids = (ArrayList) ((PdfArray) dict.getValue(new PdfName("Kids"))).getList();
                    if (kids != null && kids.size() > 0) {
                        nonAppearanceFormFields.addAll(kids);
                    }

                } else {
                    nonAppearanceFormFields.add(new PdfIndirectReference(formField.fieldDict.originalObjNo, formField.fieldDict.genNumber));
                }
            } else {
                this.drawFormFieldAppearance(formField, stream);
                
            }
        }

        processFormFieldsList(nonAppearanceFormFields);
    }
    /**
     * Example: translate(10, 20) becomes translate(10, -20), and a rotation's off-diagonal terms
     * change sign, so the transform acts the same way with y pointing the other way.
     */
    private AffineTransform invertYAxis(AffineTransform matrix) {
        // Conjugates the transform with a flip of the Y axis
        double[] matrixMember = new double[6];
        matrix.getMatrix(matrixMember);
        matrixMember[0] = matrixMember[0];
        matrixMember[1] = -matrixMember[1];
        matrixMember[2] = -matrixMember[2];
        matrixMember[3] = matrixMember[3];
        matrixMember[4] = matrixMember[4];
        matrixMember[5] = -matrixMember[5];
        return new AffineTransform(matrixMember);
    }

    /**
     * Form fields are drawn before non-widget annotations, after all page content. An Exception
     * from either step goes to the handler, and the end marker is still queued so the queue's
     * reader sees the page finish.
     */
    public void endOfPage() {
        try {
            writeFormFieldsContent();
            renderNonWidgetAnnots();
        } catch (Exception e) {
            sendRenderError(e);
        
        }
        this.viewerObjectBuffer.put(new BlockingObjectQueue.PdfEndOfViewerObjects());
    }
    
    /**
     * Emits a grid of tiles covering the bounds of currPdfViewerShape, each a translated copy of
     * the recorded pattern cell, all inside one saved state clipped to the shape. With more than
     * one entry on patternCtmStack the fill is inside another pattern and the pattern matrix alone
     * maps the tiles. At page level, the tile and pattern matrices are combined and the shape is
     * measured in device space against the crop box. Exceptions, such as a non-invertible matrix,
     * are reported through sendRenderError.
     */
    private void fillPatternTiles() {
        try {
            if (this.patternCtmStack.size() > 1) {
                PatternCell pdfpattern = patternCell;
                AffineTransform TileInvertInvertMatrix;

                Rectangle2D rectang2D = this.currPdfViewerShape.shape.getBounds2D();

                double width = rectang2D.getWidth(), height = rectang2D.getHeight();

                double sX = rectang2D.getMinX(),
                        sY = (rectang2D.getMaxY());
                // Negating maxY gives the rectangle's top edge in the flipped orientation that
                // invertYAxis works with.
                sY = -sY;

                AffineTransform toDeviceSpace = new AffineTransform(pdfpattern.matrix);

                AffineTransform toDeviceSpaceINVERTYAXIS = this.invertYAxis(toDeviceSpace);
                
                double stepWidth = pdfpattern.xStep;
                double stepHeight = pdfpattern.yStep;

                Shape shape = new Rectangle2D.Double(sX, sY, width, height);
                // Mapping the bounds back through the inverse pattern matrix gives the area to
                // cover in pattern space.
                shape = toDeviceSpace.createInverse().createTransformedShape(shape);
                
                double xx = shape.getBounds2D().getX();
                double yy = shape.getBounds2D().getY();
                double ww = shape.getBounds2D().getWidth();
                double hh = shape.getBounds2D().getHeight();

                // Tile counts: extent 23 with step 10 gives 3. The loops run from 0 to 3
                // inclusive, so one extra row and column cover the ground lost when the start is
                // snapped down.
                int startX = tileCount(ww, stepWidth);
                int startY = tileCount(hh, stepHeight);
                
                // Snaps the origin down to a multiple of the step, so tiles line up with the
                // pattern grid; -7.5 with step 5 becomes -10.
                xx = Math.floor(xx / stepWidth) * stepWidth;
                yy = Math.floor(yy / stepHeight) * stepHeight;
                
                StateSaveOp stateSaveOp1 = new StateSaveOp();
                this.addViewerObject(stateSaveOp1);
                
                ClipPath clipPath = new 
                        ClipPath(this.currPdfViewerShape.shape);
                this.addViewerObject(clipPath);
                double xxx = 0.0, yyy = 0.0;
                
                PdfStorePatternMatrix pdfStorePatternMatrix1;
                PdfRestorePatternMatrix pdfRestorePatternMatrix;

                TransformOperation tform;
                PdfViewerObjectPatternContainer viewerObjectPatternContainer =
                   new PdfViewerObjectPatternContainer(this.patternGraphicsState, this.patternCell);
                // Each tile is bracketed by a save and restore and by store and restore of the
                // pattern and parent pattern matrices, so transforms set inside one tile's
                // container do not carry into the next.
                for (int ij = 0; ij <= startX; ij++) {
                    for (int jk = 0; jk <= startY; jk++) {
                        StateSaveOp stateSaveOp = new StateSaveOp();
                        this.addViewerObject(stateSaveOp);
                        AffineTransform mm = new AffineTransform();
                        xxx = ij * stepWidth;
                        yyy = jk * stepHeight;
                        mm.translate(xx, yy);
                        mm.translate(xxx, yyy);

                        pdfStorePatternMatrix1 
                                = new PdfStorePatternMatrix();
                        this.addViewerObject(pdfStorePatternMatrix1);
                        TileInvertInvertMatrix = this.invertYAxis(mm);
                        
                        AffineTransform tform12 = new AffineTransform(toDeviceSpaceINVERTYAXIS);
                        tform12.concatenate(TileInvertInvertMatrix);
                        tform = new TransformOperation(tform12);
                        this.addViewerObject(tform);
                        
                        PdfStoreParentPatternMatrix 
                                psmt = new PdfStoreParentPatternMatrix();
                        this.addViewerObject(psmt);
                        this.addViewerObject(viewerObjectPatternContainer);
                        PdfRestoreParentPatternMatrix 
                                prmt = new PdfRestoreParentPatternMatrix();
                        this.addViewerObject(prmt);
                        pdfRestorePatternMatrix = new 
                                PdfRestorePatternMatrix();
                        this.addViewerObject(pdfRestorePatternMatrix);
                        
                        RestoreGraphicsState restoreGraphicsState = new RestoreGraphicsState();
                        this.addViewerObject(restoreGraphicsState);
                    }
                }
                RestoreGraphicsState restore = new RestoreGraphicsState();
                this.addViewerObject(restore);
            } else {
                // The current matrix is kept so it can be queued again after the tiles, letting
                // the page resume where the fill left it.
                AffineTransform initialMatrix = (AffineTransform) this.matrix.clone();
           
                PatternCell pdfpattern = patternCell;
                Rectangle2D rectang2D = this.currPdfViewerShape.shape.getBounds2D();

                double width = rectang2D.getWidth();
                double height = rectang2D.getHeight();

                Shape sh;

                double stepWidth = pdfpattern.xStep;
                double stepHeight = pdfpattern.yStep;
               
                StateSaveOp stateSaveOp = new StateSaveOp();
                this.addViewerObject(stateSaveOp);
                ClipPath clipPath = 
                        new ClipPath(this.currPdfViewerShape.shape);
                this.addViewerObject(clipPath);
                TransformRenderer trans = 
                    new 
                            TransformRenderer(
                            (AffineTransform) this.patternCell.patternTransform.clone());
                
                // Tiles start from patternTransform, the page origin matrix captured when the cell
                // was recorded.
                this.addViewerObject(trans);
                AffineTransform TILE_TRANSFORM = (AffineTransform) this.patternCell.tileTransform.clone();
                
                AffineTransform TILE_InvertInvertMatrix = this.invertYAxis(TILE_TRANSFORM);
                
                AffineTransform PatternMatrix = new AffineTransform(pdfpattern.matrix);

                AffineTransform PatternMatrix_INVERT_YAXIS = this.invertYAxis(PatternMatrix);
                
                // The combined flipped tile and pattern matrices are queued once; each tile then
                // adds only its own flipped translation.
                AffineTransform totalPatternMatrix = 
                        new AffineTransform(TILE_InvertInvertMatrix);
                totalPatternMatrix.concatenate(PatternMatrix_INVERT_YAXIS);
                
                AffineTransform totalPatternMatrix_forStartLoop_StartPosition 
                                    = new AffineTransform(TILE_TRANSFORM);
                totalPatternMatrix_forStartLoop_StartPosition.concatenate(PatternMatrix);
                
                TransformOperation tform = new TransformOperation(totalPatternMatrix);
                this.addViewerObject(tform);

                Shape shape1 = 
                        initialMatrix.createTransformedShape(this.currPdfViewerShape.shape);
                double currentTileX = shape1.getBounds2D().getMinX();
                double currentTileY = shape1.getBounds2D().getMaxY();
                double dw = shape1.getBounds2D().getWidth();
                double dh = shape1.getBounds2D().getHeight();
                
                // Turns the top of the device-space bounds into a distance from the crop box top;
                // maxY 700 with cropBoxHeight 792 gives 92.
                double currentTileY_deviceY_TOP = this.page.cropBoxHeight - currentTileY;
                
                sh = new Rectangle2D.Double(currentTileX, currentTileY_deviceY_TOP, dw, dh);
                sh = totalPatternMatrix_forStartLoop_StartPosition.createInverse().createTransformedShape(sh);
                double xn = sh.getBounds2D().getX();
                double yn = sh.getBounds2D().getY();
                double wn = sh.getBounds2D().getWidth();
                double hn = sh.getBounds2D().getHeight();

                // Same counting and snapping as in the nested branch, now in the space of the tile
                // transform times the pattern matrix.
                int start_LOOP_X = tileCount(wn, stepWidth);
                int start_LOOP_Y = tileCount(hn, stepHeight);
                
                xn = Math.floor(xn / stepWidth) * stepWidth;
                yn = Math.floor(yn / stepHeight) * stepHeight;
                double xxx = 0.0, yyy = 0.0;

                PdfViewerObjectPatternContainer viewerObjectPatternContainer 
                        = new 
                                PdfViewerObjectPatternContainer(
                                this.patternGraphicsState, this.patternCell);
                
                for (int ij = 0; ij <= start_LOOP_X; ij++) {
                    for (int jk = 0; jk <= start_LOOP_Y; jk++) {
                        StateSaveOp stateSaveOp1 = new StateSaveOp();
                        this.addViewerObject(stateSaveOp1);
                        
                        AffineTransform mm = new AffineTransform();
                        xxx = ij * stepWidth;
                        yyy = jk * stepHeight;
                        
                        mm.translate(xn, yn);
                        mm.translate(xxx, yyy);

                        totalPatternMatrix = this.invertYAxis(mm);  
                        
                        tform = new TransformOperation(totalPatternMatrix);
                        this.addViewerObject(tform);
                        
                        PdfStoreParentPatternMatrix psmt =
                                new PdfStoreParentPatternMatrix();
                        this.addViewerObject(psmt);
                         
                        this.addViewerObject(viewerObjectPatternContainer);
                        PdfRestoreParentPatternMatrix prmt =
                                new PdfRestoreParentPatternMatrix();
                        this.addViewerObject(prmt);
                        RestoreGraphicsState restoreGraphicsState = new RestoreGraphicsState();
                        this.addViewerObject(restoreGraphicsState);
                    }
                }
                RestoreGraphicsState restore = new RestoreGraphicsState();
                this.addViewerObject(restore);
                // Queues the saved matrix again so later drawing is not left in pattern space.
                TransformRenderer tk = new TransformRenderer(initialMatrix);
                this.addViewerObject(tk);
            }
            
        } catch (Exception exp) {
            sendRenderError(exp);
        }
    }
    /**
     * Returns ceil(extent / step), or -1 when the result is NaN, infinite or too large for an int;
     * -1 makes the tiling loops run zero times. Example: step 0 with a nonzero extent gives
     * infinity, and 0 / 0 gives NaN, so both return -1.
     */
    private static int tileCount(double extent, double step) {
        double count = Math.ceil(extent / step);
        if (Double.isNaN(count) || Double.isInfinite(count)
                || count >= Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public void fillPathUsingEvenOddRule() {
        super.fillPathUsingEvenOddRule();
        computePageBounds();
        addViewerObject(currPdfViewerShape);
    }
    
    /**
     * printing is fixed here from the error sender's type. The page-level processor is created now
     * but runs only when run or startProcessing is called.
     */
    public PdfViewerPageRenderer(int pageNum, PdfDocument PdfView_Doc, 
            PdfRenderErrorHandler renderErrorHandler, Object renderErrorSender, 
            BlockingObjectQueue viewerObjectBuffer) throws PdfException, 
            IOException {
        
        super(pageNum, PdfView_Doc);
        this.errorHandler = renderErrorHandler;
        this.pendingObject = renderErrorSender;
        this.viewerObjectBuffer = viewerObjectBuffer;
        this.printing = this.pendingObject instanceof PdfPrinter;
        this.contentWriter = 
                new ContentStreamProcessor(this, page);
    }
   
   /**
    * Handles a widget whose dictionary has no field type. Its own appearance under the fixed name
    * is drawn when present. Otherwise its own state name chooses the appearance, or else the
    * parent's, which is used only when the parent has no flags or has the radio bit without the
    * push bit.
    */
   protected void processNonTerminalField(PdfDict dict) 
           throws IOException, PdfException {
       
       //check AP of this field 
       if (this.getAppearanceStreamByName(dict, 
               new PdfName("")) != null) {
           this.processAppearanceByName(dict, new PdfName(""));
           return;
       }
       //if there are no appearance streams of its own 
       PdfObject as;
       
       if ((as = this.getObject(dict.getValue(new PdfName("")))) == null && !(as instanceof PdfName)) {

           PdfObject parent_Obj = null;
           if ((parent_Obj = this.getObject(dict.getValue(new PdfName("Parent")))) != null && (parent_Obj instanceof PdfDict)) {
               PdfDict parent = (PdfDict) parent_Obj;
               //parent's field flags 
               PdfObject fieldFlagObj = null;
               if ((fieldFlagObj = this.getObject(parent.getValue(new PdfName("")))) == null && !(fieldFlagObj instanceof PdfInteger)) {
                   PdfObject as1 = null;
                   if ((as1 = this.getObject(parent.getValue(new PdfName("")))) == null || !(as1 instanceof PdfName)) {
                       return;
                   }
                   PdfName asN = (PdfName) as1;
                   this.processAppearanceByName(dict, asN);

               } else { //field flag is present for parent 
                   int fieldFlag = ((PdfInteger) fieldFlagObj).getInt();
                   boolean isRadioButtn = ((fieldFlag & RADIO_FLAG) == RADIO_FLAG) && (fieldFlag & PUSH_BUTTON_FLAG) == 0;
                   if (isRadioButtn) { //AS of parent 
                       PdfObject as1 = null;
                       if ((as1 = this.getObject(parent.getValue(new PdfName("")))) == null || !(as1 instanceof PdfName)) {
                           return;
                       }
                       PdfName asN = (PdfName) as1;
                       this.processAppearanceByName(dict, asN);
                   }
               }
           }
       } else { //AS check 
           
           this.processAppearanceByName(dict, (PdfName) as);
       }
       return;
   }
   
   /**
    * Draws each widget in the list whose flags allow display in the current mode, using the same
    * HIDDEN, NO_VIEW and PRINT tests as non-widget annotations. A missing field type goes to
    * processNonTerminalField and Btn goes to processButtonField. The remaining comparisons route
    * to processTextField, processChoiceField or a direct appearance draw, and a type matching none
    * of them is skipped.
    */
   protected synchronized void processFormFieldsList(List formFieldList) 
           throws IOException, PdfException {
       
       for (int i = 0; i < formFieldList.size(); i++) {
           PdfObject merged = this.getObject(
                   (PdfObject) formFieldList.get(i));
           if (merged instanceof PdfDict) {
               PdfDict dict = (PdfDict) merged;
               PdfName subtypeName = (PdfName) this.getObject(
                       dict.getValue(new PdfName("Subtype")));
               if (subtypeName == null) {
                   continue;
               }
               if (!subtypeName.getString().equals(
                       "Widget")) {
                   continue;
               }
               //get Field Flags 
               PdfObject ff = this.getObject(
                       dict.getValue(new PdfName("")));
               int flagValue = 0, parsedFlags = 0;
               if (ff != null && !(ff instanceof PdfNull)) {
                   PdfInteger ffInt = ((PdfInteger) ff);
                   parsedFlags = ffInt.getInt();
                   flagValue = ffInt.getInt();
               }
               if ((parsedFlags & HIDDEN_FLAG) == HIDDEN_FLAG || 
                   (flagValue & NO_VIEW_FLAG) == NO_VIEW_FLAG && !this.printing 
                       || (this.printing && (flagValue & PRINT_FLAG) != PRINT_FLAG)) {
                   continue;
               }
               PdfName fieldType = (PdfName) this.getObject(dict.getValue(new PdfName("")));
               if (fieldType == null) {
                   //means it is non terminal and hence the widget and field are merged dicts
                   this.processNonTerminalField(dict);
               } else if (fieldType.getString().equals("Btn")) {
                   this.processButtonField(dict);
               } else if (fieldType.getString().equals("")) {
                   this.processTextField(dict);
               } else if (fieldType.getString().equals("")) {
                   this.processChoiceField(dict);
               } else if (fieldType.getString().equals("")) {
                   this.processAppearanceByName(dict, new PdfName(""));
               }
           }
       }
   }
    /**
     * After a restore brings a font back, the matching Java font is queued again so the consumer's
     * font follows the restored state.
     */
    protected void readFontAfterGraphicsRestore(String fontResName, 
            float valueInGState) throws IOException, PdfException {
        super.readFontAfterGraphicsRestore(fontResName, valueInGState);
        if (jFont != null) {
            TextFont currTextFont = new TextFont(
                    jFont.deriveFont(jFont.getSize2D()));
            addViewerObject(currTextFont);
        }
    }
    /**
     * Choice and text fields both draw the appearance stored under the same fixed name.
     */
    protected void processChoiceField(PdfDict fieldDict) throws IOException, 
            PdfException {
        this.processAppearanceByName(fieldDict, new PdfName(""));

    }
    
    /**
     * Draws each character by running its glyph procedure in a saved state whose CTM is set by the
     * font matrix and fontSize, after an axis flip for rotated text, then moves the CTM on after
     * each glyph. saveType3State and endType3State bracket the whole string. The total advance
     * goes to setType3Offset, so FTRmMatrix moves past the string once the saved text matrices
     * come back.
     */
    protected void renderType3Text(String text, String currentDrawOputatorBytes, boolean hasCharSp) 
            throws PdfException, IOException {

        // Empty text returns before any state is saved, so there is no save or level count to
        // undo.
        if (text.equals("")) {
            return;
        }
        float Tw = 0f, charSp = 0f;
        float apWidth = 0f;
        int i = 0;
        
        int glyphCount = ((BaseFontEncoding) this.pdfViewerFont).glyphCount;
        float cs = 0f, word_Space = 0f;
        
        PdfViewerFont boundFont = (PdfViewerFont) this.pdfViewerFont;
        double[] ff = boundFont.getFontMatrix();
        
        // Tc and word spacing count only when showText passed hasCharSp as true; otherwise both
        // stay zero.
        if (hasCharSp) {
            cs = this.TcCharSpace;
            word_Space = this.wordSpace;
        }
        
        this.textWidth = 0f;
        //save the modified state  
        saveType3State();
        //run the stored cm matrix  
        saveGraphicsState();
        
        if (this.isRotatedText) {
            //inverse Y    
            updateCM(-1, 0, 0, -1, 0, 0);
        }
             
        updateCM((float) ff[0], (float) ff[1], (float) ff[2], 
                (float) ff[3], (float) ff[4], (float) ff[5]);
               
        double[] scalValue = new double[]{fontSize, 0.0, 0.0, fontSize, 0.0, 0.0};
        
        // Glyph procedures see the font's own resources. They are pushed after the save and popped
        // after the final restore.
        if (boundFont.getResources() != null) {
            pushToMiscResourceStack(boundFont.getResources());
        }
                
        updateCM((float)scalValue[0], (float)scalValue[1],
                (float)scalValue[2], (float)scalValue[3], (float)scalValue[4], 
                (float)scalValue[5]);
        
        for (i = 0; i < text.length(); i++) {
            char currCharCode = text.charAt(i);
            float currCharCodeWidth = 0f;
            // Marks the glyph first so its inline images are cached under its code. The save and
            // restore around the procedure stop its operators from leaking into the next glyph.
            setType3CharCode(currCharCode);
            saveGraphicsState();
            byte[] glyphBytes = boundFont.getGlyphBytes(currCharCode);
            
            writeContentStream(glyphBytes);
            restoreGraphicsState();
            int charIndex = 0;
            //Apply Tw  
            if (hasCharSp) {
                
                if (text.length() < this.TJWidthArray.length) {
                    currCharCodeWidth = this.TJWidthArray[i + 1];
                }
            }
            // Same folding around glyphCount as for other fonts: with glyphCount 32, code 97 uses
            // widths[65].
            if (currCharCode >= glyphCount) {
                charIndex = currCharCode - glyphCount;
            } else {
                charIndex = glyphCount - currCharCode;
            }
            
            float charWidth = 0;
            if (((BaseFontEncoding) this.pdfViewerFont).widths != null && 
                    charIndex < ((BaseFontEncoding) this.pdfViewerFont).widths.length) {
                charWidth = ((BaseFontEncoding) this.pdfViewerFont).widths[charIndex];
            } else {
                //applying default font space
                charWidth = ((BaseFontEncoding) this.pdfViewerFont).charSpacing; 
            }
            float heightOffsetTemp = 0f;
                        
            // Advance in glyph units: the width minus the TJ value divided by the default width,
            // plus Tc * 1000 / defaultWidth, plus word spacing for a space, all times Tz. Example:
            // width 600 with no TJ value, no spacing and Tz 1 gives 600. Rotated text negates the
            // width term, and Tz 0 makes the advance zero.
            if (this.isRotatedText) {
                heightOffsetTemp = (charWidth - currCharCodeWidth 
                        / boundFont.getDefaultWidth()) * -1 + cs * 1000 /
                                boundFont.getDefaultWidth();
            } else {
                heightOffsetTemp = (charWidth - currCharCodeWidth 
                        / boundFont.getDefaultWidth()) * 1 + cs * 1000 /
                            boundFont.getDefaultWidth();
            }
            
            if (text.charAt(i) == ' ') {
                heightOffsetTemp += (word_Space * 1000 / 
                            boundFont.getDefaultWidth());
            }
            heightOffsetTemp *= this.TzHorizontalScale;
            this.textWidth += heightOffsetTemp;
            float[] matrixMember1 = {1f, 0, 0, 1f, heightOffsetTemp, 0};
                        
            // The advance is applied through updateCM after the font matrix and fontSize updates,
            // so it is in glyph units like the widths. textWidth keeps the sum for setType3Offset.
            updateCM(matrixMember1[0], matrixMember1[1],
                    matrixMember1[2], matrixMember1[3], matrixMember1[4], 
                    matrixMember1[5]);
        }
        
        // Only ff[0] scales the total, not fontSize: an advance of 1200 with ff[0] = 0.001 gives a
        // pending x offset of 1.2.
        setType3Offset(this.textWidth, boundFont.getFontMatrix()[0]);
        
        restoreGraphicsState();
        
        if (boundFont.getResources() != null) {
            popFromMiscResourceStack();
        }
        
        // endType3State restores the text matrices saved at the start and adds the pending offset;
        // isTd_used is then set for the base class.
        endType3State();
        this.isTd_used = true;
     
    }
    
    /**
     * Runs for fills while a colored pattern is active. The first fill with a cell records the
     * cell's content once: a new list is pushed so addViewerObject collects into it, the content
     * runs under an identity matrix, and the list becomes patternCell.patternObjects. Later fills
     * with the same cell reuse that list, and each such call ends by queuing the tiles.
     */
    private void computePageBounds() {
        if (this.patternCell != null && this.patternGraphicsState.colorPatternFill) { 
            if (this.patternCell.patternObjects == null) {
                this.patternObjectsListStack.push(new ArrayList());
                this.miscResourceStack.push(
                        this.patternCell.resources);
                try {
                    // The save happens after the list push, so its StateSaveOp and the matching
                    // restore in the finally block land in the pattern list, not the queue.
                    this.saveGraphicsState();
                    AffineTransform currentCTM = 
                            (AffineTransform) 
                            ((AffineTransform) this.patternCtmStack.peek()).clone();
                    
                    // tileTransform keeps the CTM on top of patternCtmStack, and patternTransform
                    // keeps the page origin matrix; fillPatternTiles uses both. The CTM pushed for
                    // fills nested in this cell is that CTM concatenated with the pattern matrix.
                    this.patternCell.tileTransform = (AffineTransform) 
                            currentCTM.clone();
                    this.patternCell.patternTransform = (
                            (AffineTransform) pageOriginMatrixJava.clone());
                    currentCTM.concatenate(
                            new AffineTransform(this.patternCell.matrix));
                    this.patternCtmStack.push(currentCTM);
                    byte streamBytes[] = null;
                    streamBytes = this.patternCell.contentStream.toByteArray();

                    // The cell and its graphics state are stacked and the fields cleared, so fills
                    // inside the cell's own content do not record or tile this same pattern again.
                    // The finally block puts them back.
                    this.pushToPatternCellStack(patternCell);
                    this.pushToPatternGraphicsStateStack(patternGraphicsState);
                    this.patternCell = null;
                    this.patternGraphicsState = null;

                    AffineTransform svMatrix = (AffineTransform) 
                            matrix.clone();
                    PathShape saveRenderPdf_currPdfViewerShape = this.currPdfViewerShape;
                    
                    AffineTransform svLastCTM = null;
                    if (lastCM_GState != null) {
                        svLastCTM = (AffineTransform) lastCM_GState.clone();
                    }

                    //put the identity matrix for pattern   
                    this.matrix = new AffineTransform();
                    // Cell content is recorded against an identity matrix with no last cm; the
                    // finally block restores both whatever the outcome.
                    lastCM_GState = null;
                    try {
                        writeContentStream(streamBytes);
                    } finally {
                        //put the original matrix   
                        matrix = svMatrix;
                        lastCM_GState = svLastCTM;
                        this.currPdfViewerShape = saveRenderPdf_currPdfViewerShape;

                        patternCell = (PatternCell) 
                                this.popFromPatternCellStack();
                        this.patternGraphicsState = (
                                (PdfPatternGraphicsState) this.popFromPatternGraphicsStateStack());
                        this.patternCtmStack.pop();
                        this.restoreGraphicsState();
                    }
                } catch (IOException ex) {
                    this.sendRenderError(ex);
               
                } catch (PdfException ex) {

                    this.sendRenderError(ex);
                }
                // The list is popped into the cell even when recording reported an error. A partly
                // recorded cell is therefore kept and not recorded again.
                this.patternCell.patternObjects = (
                        (ArrayList) patternObjectsListStack.pop());
                if (!this.miscResourceStack.empty()) {
                    miscResourceStack.pop();
                }
            }
         this.fillPatternTiles();
        }
    }
        
    public void updateTextPositionAndSetLeading(float tx, float ty) {
        super.updateTextPositionAndSetLeading(tx, ty);
        TransformRenderer tk = new TransformRenderer((AffineTransform) 
                matrix.clone());
        addViewerObject(tk);
    }
    
    /**
     * Produces q [q Matrix  content Q] Q for a form, or q content Q when it has no Matrix array. A
     * Matrix needs at least six entries: entries 4 and 5 are read as PdfNumber and set back into
     * the list as PdfFloat before all entries are joined through their toString.
     */
    protected byte[] getFormXObjectBytesForRendering(ByteBuffer streamContent,
            PdfObject matrixVal, PdfObject bboxVal) {
        byte[] formXobjectByteArray;
        String matrixValueString = "";
        PdfArray matrixArray;
        List list;
        byte[] externalMatrixBytes = null;
        float firstOffsetValue=0,
            secondOffsetValue=0;
        if (matrixVal != null) {
            if (matrixVal instanceof PdfArray) {
                matrixArray = (PdfArray) matrixVal;
                list = matrixArray.getList();
                firstOffsetValue = ((PdfNumber) list.get(4)).getFloat();
                secondOffsetValue = ((PdfNumber) list.get(5)).getFloat();
                list.set(4, new PdfFloat(firstOffsetValue));
                list.set(5, new PdfFloat(secondOffsetValue));
                if (list.size() > 0) {
                    for (Iterator ii = list.iterator(); ii.hasNext();) {
                        matrixValueString=matrixValueString+ii.next();
                    }
                    matrixValueString+=PdfAction.decodeString("");
                }
                externalMatrixBytes = matrixValueString.trim().getBytes();
            }
        }
        
        // A relative get of limit() bytes: the buffer's position must be zero for the copy to
        // cover the whole content.
        formXobjectByteArray = new byte[streamContent.limit()];
        streamContent.get(formXobjectByteArray, 0, streamContent.limit());
        
        //wrap the form content between q and Q  
        ByteArrayOutputStream tempByteArrayOutputStream = 
            new ByteArrayOutputStream();
        tempByteArrayOutputStream.write('q');
        tempByteArrayOutputStream.write(' ');
        
        if (externalMatrixBytes != null) {
            tempByteArrayOutputStream.write('q');
            tempByteArrayOutputStream.write(' ');
            tempByteArrayOutputStream.write(externalMatrixBytes, 0,
                    externalMatrixBytes.length);
            tempByteArrayOutputStream.write(' ');
            tempByteArrayOutputStream.write(' ');
            tempByteArrayOutputStream.write(formXobjectByteArray, 0,
                    formXobjectByteArray.length);
            tempByteArrayOutputStream.write(' ');
            tempByteArrayOutputStream.write('Q');
            tempByteArrayOutputStream.write(' ');
        } else {
            tempByteArrayOutputStream.write(formXobjectByteArray, 0,
                    formXobjectByteArray.length);
            tempByteArrayOutputStream.write(' ');
        }
        
        tempByteArrayOutputStream.write('Q');
        tempByteArrayOutputStream.write(' ');
        
        return tempByteArrayOutputStream.toByteArray();
    }
    public void fillPath() {
        super.fillPath();
        computePageBounds();
        addViewerObject(currPdfViewerShape);
    }

    /**
     * Thread entry point; all rendering for the page happens within this call.
     */
    public void run() {
        startProcessing();
    }
    
    public void updateTextPosition(float tx, float ty) {
        super.updateTextPosition(tx, ty);
        TransformRenderer tk = new TransformRenderer(
                (AffineTransform) matrix.clone());
        this.addViewerObject(tk);
        
    }
    
    /**
     * Queues one character as a text run for the Java AWT font after converting it with
     * getEncodedTextForNonEmbFont. Rotated text is drawn under a matrix flipped on both axes, and
     * the saved matrix is queued again afterwards.
     */
    protected void drawBaseLine(String subStr, PdfBrush pdfBrush) 
            throws PdfException {
        //Draw the base line 
        float baseline_Rise = 0f;
        //note the current Matrix   
        AffineTransform currMatrix = null;
        //flip both axes for rotated text  
        if (this.isRotatedText) {
            //note the current Matrix   
            currMatrix = (AffineTransform) this.matrix.clone();
            matrix.scale(-1, -1);
            TransformRenderer tk = 
                new TransformRenderer((AffineTransform) matrix.clone());
            this.addViewerObject(tk);
        }
        baseline_Rise = baseline_Rise + this.textRise;
        pdfBrush = (PdfBrush) pdfBrush.clone();
        if (this.dashPattern != null) {
            this.setDashPattern(this.dashPattern, this.dashPhase);
        }
        PdfPen pdfPen = (PdfPen) this.pdfPen.clone();
        String updatedSubStr = pdfViewerFont.getEncodedTextForNonEmbFont(subStr);
        updatedSubStr = new String(updatedSubStr);
        // Families matching the decoded prefix or Symbol have each character moved into the 0xF000
        // range, with values above 0xFF replaced by 0x97 first; for example 'a' (0x61) becomes
        // 0xF061.
        if (this.pdfViewerFont.javaFontFamilyName.startsWith(PdfPagePresentation.decodeString("")) || this.pdfViewerFont.javaFontFamilyName.startsWith("Symbol")) {
            //map the characters into the U+F000 range 
            StringBuffer hackedText = new StringBuffer();
            for (int i = 0; i < updatedSubStr.length(); i++) {
                char c = (updatedSubStr.charAt(i));
                if (c > 0xFF) {
                    c = (char) 0x97;
                }
                char wrkMsg = (char) (0xF000 | c);
                hackedText.append(wrkMsg);
            }
            updatedSubStr = hackedText.toString();
        }
        String currentfontRef = pdfViewerFont.fontRef;
        int currentFontIndex = pdfViewerFont.glyphIndex;
        int fontType = pdfViewerFont.subtype;
        PdfTextRun pdfTextRun = new 
                PdfTextRun(updatedSubStr, currentfontRef, fontType, 
                currentFontIndex, this.fontSize, pdfBrush, pdfPen, 
                new Point2D.Float(0F, -baseline_Rise), 
                this.textRenderMode);
        
        this.addViewerObject(pdfTextRun);
             
        if (this.isRotatedText) {
            //put the current matrix 
            matrix = (AffineTransform) currMatrix.clone();
            TransformRenderer tk = new 
                    TransformRenderer((AffineTransform) matrix.clone());
            this.addViewerObject(tk);
        }
    }
    protected void processTextField(PdfDict fieldDict) throws IOException, 
            PdfException {
        this.processAppearanceByName(fieldDict, new PdfName(""));
    }
    /**
     * Resolves the entry first, so arrays held by reference work; absent or non-array values give
     * null.
     */
    protected PdfArray getArrayByName(PdfDict dict, PdfName name) throws IOException, PdfException {
        PdfArray array = null;
        PdfObject merged = this.getObject(dict.getValue(name));
        if (merged != null && merged instanceof PdfArray) {
            array = (PdfArray) merged;
        } else {
            return null;

        }
        return array;
    }
}
