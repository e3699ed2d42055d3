/*
 * Collects the positioned text of one PDF page so that it can be searched. The inherited operator
 * callbacks are driven by a PdfTokenProcessor. Path, clip and image callbacks do nothing, so only
 * text-showing operators and form XObjects add data. Each text run becomes a PdfPageTextElement
 * with device-space bounds, filed into linesByY under its truncated top Y value. The order of use
 * is startProcessing, then endOfPage, then search, then dispose; startProcessing must run first
 * because every text callback draws through the graphics object that it creates.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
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
 * A subclass of PdfBaseDevice that gathers text only; it uses the inherited ctm, textMatrix,
 * lastMatrix, font and text-state fields as the content stream updates them.
 */
class PdfSearchDevice extends PdfBaseDevice {

    /**
     * Optional receiver for rendering errors; errorHandlerArg is passed back to it unchanged with
     * each error.
     */
    private PdfRenderErrorHandler errorHandler;
    private Object errorHandlerArg;
    private PdfTokenProcessor tokenProcessor;
    /**
     * Maps a Double line offset to the PdfPageLineElement that holds every run sharing that
     * offset; TreeMap keeps the lines in ascending Y order for endOfPage and search.
     */
    TreeMap linesByY;
    /**
     * Filled by endOfPage with the keys of linesByY in ascending order.
     */
    ArrayList yKeys;
    /**
     * A 10x10 off-screen image whose Graphics2D is used only to track transforms and read font
     * metrics; no pixels from it are kept.
     */
    private BufferedImage bufferImage;
    private Graphics2D graphics;

    /**
     * Width in pixels of 'W' in 8-point SansSerif, measured once when the class loads; drawTextRun
     * uses it as the space width for fontType 4 fonts.
     */
    static int defaultCharWidth = 0;

    static {
        Font fontToUse = new Font("SansSerif", Font.PLAIN, 8);
        BufferedImage bi = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D bg = bi.createGraphics();
        bg.setFont(fontToUse);
        FontMetrics metrics = bg.getFontMetrics();
        defaultCharWidth = metrics.charWidth('W');
        bg.dispose();
    }
    
    /**
     * The handler and its argument may be null; sendRenderError then drops errors.
     */
    PdfSearchDevice(int pageIndex, PdfDocument document, PdfRenderErrorHandler errorHandler, Object arg) throws PdfException, IOException {
        super(pageIndex, document);
        this.errorHandler = errorHandler;
        this.errorHandlerArg = arg ;
        tokenProcessor = new PdfTokenProcessor(this, this.page);
        // Inline image data is skipped because this device never draws images.
        tokenProcessor.skipInlineImages = true;
        this.linesByY = new TreeMap();
        this.yKeys = new ArrayList();
    }

    /**
     * initDevice runs first, then graphics is created, then content is parsed. The order matters
     * because showText and the draw helpers call graphics during processContent.
     */
    public void startProcessing() {
        initDevice();
        bufferImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        graphics = bufferImage.createGraphics();
        tokenProcessor.processContent();
    }

    /**
     * Groups runs by exact Double equality of lineOffset. For example, offsets 712.34 and 712.34
     * share one line, while 712.34 and 712.35 make two separate lines. The first run at a new
     * offset creates the line.
     */
    private void addToLine(PdfPageTextElement pageTextElement) {
        Object value;
        PdfPageLineElement line;
        if ((value = linesByY.get(new Double(pageTextElement.lineOffset))) == null) {
            line = new PdfPageLineElement(pageIndex, pageTextElement.lineOffset);
            line.addElement(pageTextElement);
            linesByY.put(new Double(pageTextElement.lineOffset), line);
        } else {
            line = (PdfPageLineElement) value;
            line.addElement(pageTextElement);
        }
    }

    /**
     * With no handler set, the throwable is discarded and processing is not interrupted here.
     */
    public void sendRenderError(Throwable th) {
        if (this.errorHandler != null) {
            errorHandler.onRenderError(this.errorHandlerArg, th);
        }
    }
    
    /**
     * Releases the off-screen graphics. After this, showText would fail until startProcessing
     * creates a new buffer.
     */
    public void dispose() {
        graphics.dispose();
        bufferImage.flush();
        graphics = null;
        bufferImage = null;
    }

    /**
     * Painting callbacks are left empty because only text positions are collected.
     */
    public void strokePath(String atrs) {
    }

    public void fillPath() {
    }

    public void fillPathUsingEvenOddRule() {
    }

    public void fillStrokePathUsingNonZeroWindingRule() {
    }

    public void fillStrokePathUsingEvenOddRule() {
    }

    public void clipPath() {
    }

    /**
     * Pattern fills have no effect on text extraction, so this is left empty.
     */
    public void setGraphicsPattern(PdfDict pdfDict, byte[] bytes, PdfViewerColorSpaceTilingPatternCell pdfViewerColorSpaceTilingPatternCell) throws IOException, PdfException {
    }

    /**
     * Handles the text-showing operators. For "'", the text matrix first moves down one line by
     * textLeading, and ctm, textMatrix and lastMatrix all take that new position. Type 3 fonts are
     * measured in glyph space by drawType3Text; every other font type goes through drawTextRun.
     */
    public void showText(String strOperand, String strOperator) throws PdfException, IOException {
        if (strOperator.equals("'")) {
            AffineTransform tLine = AffineTransform.getTranslateInstance(0, this.textLeading);
    
            //apply the operations
            if (textMatrix != null) {
                ctm = (AffineTransform) textMatrix.clone();
            }
            ctm.concatenate(tLine);
            textMatrix = (AffineTransform) ctm.clone();
            lastMatrix = (AffineTransform) ctm.clone();
        }
        // The run is drawn from lastMatrix, where the previous run ended. Afterwards lastMatrix
        // keeps the advanced position and ctm is put back, so showing text does not disturb the
        // graphics ctm. Type 3 text does the same after mapping its glyph-space advance to text space.
        AffineTransform previousTransform = (AffineTransform) ctm.clone();
        ctm = (AffineTransform) lastMatrix.clone();
        graphics.setTransform(ctm);
        
        String strOperandDecoded = decodeTextOperand(strOperand);
        if (currentFont.fontType == 3) {
            boolean hasSpacing = false;
            // Spacing applies to Type 3 text only for TJ or when Tc or Tw is non-zero. For
            // example, Tj with Tc=0 and Tw=0 gives false, so drawType3Text ignores both kerning
            // and spacing.
            if (!strOperator.equals("TJ") && charSpacing == 0.0f && wordSpacing == 0.0f) {
                hasSpacing = false;
            } else {
                hasSpacing = true;
            }
            drawType3Text(strOperandDecoded, hasSpacing);
            Point2D runAdvance = type3RunAdvance();
            ctm = (AffineTransform) lastMatrix.clone();
            // The run's advance is added on top of lastMatrix, so the next run starts where this
            // one ended.
            ctm.translate(runAdvance.getX(), runAdvance.getY());
            lastMatrix = (AffineTransform) ctm.clone();
            ctm = (AffineTransform) previousTransform.clone();
            graphics.setTransform(ctm);
            return;
        }
        
        drawTextRun(strOperandDecoded, strOperator);
        // drawTextRun has moved ctm by each character's advance, so ctm now sits at the end of the
        // run.
        lastMatrix = (AffineTransform) ctm.clone();
        ctm = (AffineTransform) previousTransform.clone();
        graphics.setTransform(ctm);
    }

    /**
     * Moves to the next text line. The result is textMatrix concatenated with a translation of (0,
     * textLeading), or ctm translated by that amount when textMatrix is null; ctm, textMatrix and
     * lastMatrix all take the result.
     */
    private void applyTextOffset() {
        AffineTransform tLine = AffineTransform.getTranslateInstance(0, this.textLeading);
        if (textMatrix != null) {
            ctm = (AffineTransform) textMatrix.clone();
        }
        ctm.concatenate(tLine);
        textMatrix = (AffineTransform) ctm.clone();
        lastMatrix = (AffineTransform) ctm.clone();
    }
    
    /**
     * Measures one run and files it. Per character it appends decoded text, a glyph rectangle and
     * an advance rectangle, moving ctm and graphics by the advance. It then builds the whole-run
     * bounds, the space threshold and the line offset, and adds the element to linesByY.
     */
    private void drawTextRun(String strTextOperand, String strOperator) throws PdfException, IOException {
        // An empty operand adds no element and leaves textAdvance and textMatrixDirty untouched.
        if (strTextOperand.equals("")) {
            return;
        }
        float spaceAdvance = 0;
        int firstChar;
        int charIndex;
        float kern;
        float advance;
        
        float wordSpace = wordSpacing;
        float charSpace = charSpacing;
        firstChar = currentFont.firstChar;
        
        // A dirty text matrix means the previous run's textAdvance has not yet been applied to the
        // position. It is applied here, except for "'", which has already reset the position from
        // textMatrix. Writing mode 5 advances along y, and every other mode along x.
        if (textMatrixDirty && !strOperator.equals("\'")) {
            //translate the line
            if (currentFont.writingMode == 5) {
                AffineTransform transform = AffineTransform.getTranslateInstance(0, textAdvance);
                ctm.concatenate(transform);
                graphics.transform(transform);
            } else {
                AffineTransform transform = AffineTransform.getTranslateInstance(textAdvance, 0);
                ctm.concatenate(transform);
                graphics.transform(transform);
            }
            textMatrixDirty = false;
        }
        //translate then draw
        textAdvance = 0;
        // The transform at the start of the run. It maps the run's text-space bounds, its space
        // width and its line-offset box into device space below.
        AffineTransform transform = graphics.getTransform();
        
        ArrayList glyphBoundingRects = new ArrayList();
        ArrayList charBoundingRectsWithCharSpace = new ArrayList();
        StringBuffer glyphBuffer = new StringBuffer();
        
        //get the bounding rect
        double maxAscent = 0;
        double maxDescent = 0;
        double yHeight = 0;
        // For embedded fonts, ascent and descent are font units divided by units per em, times
        // fontSize. For example, an ascent of 800 with 1000 units per em at size 12 gives 9.6.
        // Other fonts use the AWT metrics of awtFont. yHeight is the sum of ascent and descent,
        // and both parts are positive.
        if(currentFont.isEmbedded()) {
            FontProcessorFont processorFont = currentFont.getProcessorFont();
            maxAscent = (Math.abs((float)processorFont.getAscent() / processorFont.getUnits_per_em()) * (float)fontSize);
            maxDescent = (Math.abs((float)processorFont.getDescent() / processorFont.getUnits_per_em()) * (float)fontSize);
            yHeight = maxAscent + maxDescent;
        } else {
            graphics.setFont(this.awtFont);
            FontMetrics metrics = graphics.getFontMetrics();
            maxAscent = (float)metrics.getMaxAscent();
            maxDescent = (float)metrics.getMaxDescent();
            yHeight = maxAscent + maxDescent;
        }
        
        //loop over the text characters;
        for (int i = 0; i < strTextOperand.length(); i++) {
            kern = 0.0f;
            String currentCharacter = String.valueOf(strTextOperand.charAt(i));

            String decodedAndUnSubstitutedStr;
            decodedAndUnSubstitutedStr = String.valueOf(strTextOperand.charAt(i));
            //process space spread marker

            if (strTextOperand.charAt(i) == '\uffff') {
                if (strTextOperand.length() < this.glyphWidths.length) {
                    kern = this.glyphWidths[i + 1];
                }
                if (fontSizeNegative) {
                    spaceAdvance = (float)(0-kern)/1000 * -(float)fontSize;
                } else {
                    spaceAdvance = (float)(0-kern)/1000 * (float)fontSize;
                }
                if (horizontalScale != 0.0f) {
                    spaceAdvance = spaceAdvance * horizontalScale;
                }
                //translate the space
                Rectangle2D rect = null;
                AffineTransform t = null;
                if (currentFont.writingMode == 5) {

                    t = AffineTransform.getTranslateInstance(0, spaceAdvance);
                    ctm.concatenate(t);
                    AffineTransform tempTransform = graphics.getTransform();
                    // This rectangle is not transformed. Its origin is the device translation of
                    // the current pen, and its size is the gap in text units.
                    rect = new Rectangle2D.Double(tempTransform.getTranslateX(), tempTransform.getTranslateY() , yHeight, spaceAdvance);

                } else {
                    t = AffineTransform.getTranslateInstance(spaceAdvance, 0);
                    ctm.concatenate(t);
                    AffineTransform tempTransform = graphics.getTransform();
                    rect = new Rectangle2D.Double(tempTransform.getTranslateX(), tempTransform.getTranslateY(), spaceAdvance, yHeight);

                }

                glyphBoundingRects.add(rect);
                charBoundingRectsWithCharSpace.add(rect);

                graphics.transform(t);
                textAdvance += spaceAdvance;

                // The marker is kept in the text so that glyphBuffer positions line up with the
                // rectangles added for gaps.
                glyphBuffer.append(strTextOperand.charAt(i));
                continue;
            }

            // AWT fonts are measured with a TextLayout, otherwise processor-font outlines are
            // used. When both fonts are null, no text or glyph rectangle is added for this
            // character, but the advance below still moves the pen.
            if (awtFont != null) {
                appendTextLayout(decodedAndUnSubstitutedStr, glyphBuffer, glyphBoundingRects, maxAscent, maxDescent, yHeight);
            } else if (fontProcessorFont != null) {
                appendGlyphShape(currentCharacter, glyphBuffer, glyphBoundingRects, maxAscent, maxDescent, yHeight);
            }
            if (strTextOperand.length() < this.glyphWidths.length) {
                kern = this.glyphWidths[i + 1];
            }
            
            float glyphWidth = 0;
            int charCode = decodedAndUnSubstitutedStr.charAt(0);
            
            // fontType 4 indexes widths directly by character code. The sentinel value and codes
            // outside the table both fall back to defaultWidth.
            if(currentFont.fontType == 4) {
                char c = strTextOperand.charAt(i);
                if (currentFont.widths != null && c >= 0 && c < currentFont.widths.length) {
                    glyphWidth = currentFont.widths[(int)c];
                    if (glyphWidth == -2.1474836E09F) {
                        glyphWidth = currentFont.defaultWidth;
                    }
                } else {
                    glyphWidth = currentFont.defaultWidth;
                }
            } else if(currentFont.fontType == 1 && 
            !currentFont.isEmbedded() && !currentFont.fontName.equalsIgnoreCase("ZapfDingbats") &&
                !currentFont.fontName.equalsIgnoreCase("Symbol") && currentFont.firstChar == 32 &&
                currentFont.widths.length == 315) {
                    
                    //take out the width from here
                    int encodingIndex = ((PdfViewerFontType1)currentFont).getStandardWidth(strTextOperand.charAt(i));
                    if(encodingIndex != -1) {
                        glyphWidth = (float)encodingIndex;
                    } else {
                        //fall back to the original
                        //simple font
                        if (charCode < 0) {
                            charCode = 129 - Math.abs(charCode) + 127;
                        };
                        // The index is the distance from firstChar. With firstChar 32, code 65
                        // gives index 33 and code 10 gives index 22. An index past the table uses
                        // missingWidth.
                        if (charCode >= firstChar) {
                            charIndex = charCode - firstChar;
                        } else {
                            charIndex = firstChar - charCode;
                        };
                        if (currentFont.widths != null && charIndex < currentFont.widths.length) {
                            glyphWidth = currentFont.widths[charIndex];
                        } else {
                            glyphWidth = currentFont.missingWidth;
                        };
                    }
                
            } else {
                //simple font
                if (charCode < 0) {
                    charCode = 129 - Math.abs(charCode) + 127;
                };
                // Same lookup as above. For example, with firstChar 32 and code 32 (space), the
                // index is 0.
                if (charCode >= firstChar) {
                    charIndex = charCode - firstChar;
                } else {
                    charIndex = firstChar - charCode;
                };
                if (currentFont.widths != null && charIndex < currentFont.widths.length) {
                    glyphWidth = currentFont.widths[charIndex];
                } else {
                    glyphWidth = currentFont.missingWidth;
                };
            }
            
            // The advance is (width - kern)/1000 * fontSize + Tc, plus Tw for a space, times
            // horizontalScale when that is non-zero. For example, width 500, kern 0, size 12 and
            // Tc 0.5 give 6.5. A negative font size flips the glyph term but not Tc.
            if (fontSizeNegative) {
                advance = -(((float)glyphWidth - kern) / 1000) * (float)fontSize + (charSpace);
            } else {
                advance = (((float)glyphWidth - kern) / 1000) * (float)fontSize + (charSpace);
            };

            if (currentCharacter.equals(" ")) {
                advance += wordSpace;
            }
            if (horizontalScale != 0.0f) {
                advance = advance * horizontalScale;
            }
            // The advance box is advance by h in the current text space, mapped to device bounds.
            // h is |fontSize|, or |fontSize * scaleY| when the transform's y scale is positive.
            // Graphics then moves by the advance so the next box starts after this one.
            if (currentFont.writingMode == 5) {
                
                AffineTransform t = AffineTransform.getTranslateInstance(0, advance);
                ctm.concatenate(t);
                AffineTransform tempTransform = graphics.getTransform();
                double h = Math.abs(fontSize);
                if(tempTransform.getScaleY() > 0) {
                    h = Math.abs(fontSize * tempTransform.getScaleY());
                }
                Rectangle2D newRect = new Rectangle2D.Double(0, 0, h, advance);
                newRect = tempTransform.createTransformedShape(newRect).getBounds2D();
                charBoundingRectsWithCharSpace.add(newRect);
                graphics.transform(t);

            } else {
                
                AffineTransform t = AffineTransform.getTranslateInstance(advance, 0);
                ctm.concatenate(t);
                AffineTransform tempTransform = graphics.getTransform();

                double h = Math.abs(fontSize);
                if(tempTransform.getScaleY() > 0) {
                    h = Math.abs(fontSize * tempTransform.getScaleY());
                }
                
                Rectangle2D newRect = new Rectangle2D.Double(0, 0, advance, h);
                newRect = tempTransform.createTransformedShape(newRect).getBounds2D();
                charBoundingRectsWithCharSpace.add(newRect);
                graphics.transform(t);

            }
            // The sum of all advances for this run; the next run picks it up through
            // textMatrixDirty.
            textAdvance += advance;
        }

        // The space width decides where the line element inserts word breaks. fontType 4 uses
        // defaultCharWidth. Other fonts use the width of code 32 scaled by fontSize: width 250 at
        // size 12 gives 3.0, and a transform that doubles x makes the threshold 6.0.
        double spaceWidth = 0;
        if (this.currentFont.fontType == 4) {
            spaceWidth = defaultCharWidth;
        } else {
            charIndex = 0;
            int charCode = 32;
            if (charCode >= firstChar) {
                charIndex = charCode - firstChar;
            } else {
                charIndex = firstChar - charCode;
            };
            //width;
            if (currentFont.widths != null && charIndex < currentFont.widths.length) {
                spaceWidth = currentFont.widths[charIndex];
            } else {
                spaceWidth = currentFont.missingWidth;
            };
            
            spaceWidth = (spaceWidth / 1000.0)  * fontSize;
        }
        
        Rectangle2D spaceRect = new Rectangle2D.Double(0, 0, spaceWidth, maxAscent);
        spaceRect = transform.createTransformedShape(spaceRect).getBounds2D();
        double spaceThreshold = spaceRect.getWidth();


        // The whole-run box starts at the run origin and rises by textRise plus ascent. With a
        // negative font size the text extends left of the origin, so the box is shifted left by
        // the absolute advance and measured from the descent.
        Rectangle2D layoutBounds = null;
        if (fontSizeNegative) {
            textAdvance = Math.abs(textAdvance);
            layoutBounds = new Rectangle2D.Double(0 - textAdvance, 0 - textRise - maxDescent, textAdvance, yHeight);

        } else {
            layoutBounds = new Rectangle2D.Double(0, 0 - textRise - maxAscent, textAdvance, yHeight);

        }
        layoutBounds = transform.createTransformedShape(layoutBounds).getBounds2D();

        // A unit box at the run origin, mapped to device space; its top Y becomes the run's line
        // key after truncation.
        Rectangle2D box = new Rectangle2D.Double(0, 0, 1, 1);
        box = transform.createTransformedShape(box).getBounds2D();
        PdfGraphicsState gs = new PdfGraphicsState(transform, brush.fillColor, pen.strokeColor, pen.width, pen.miterLimit, pen.capStyle, pen.joinStyle, 0.0, pen.dashPhase, pen.dashArray);

        PdfTextFontInfo fontInfo = new PdfTextFontInfo(this.currentFont.fontType, this.currentFont.fontName, this.fontSize, this.currentFont.fontFlags, this.currentFont.ascent, this.currentFont.descent, this.currentFont.encodingType, this.currentFont.embedded, this.currentFont.isTrueTypeSubset, false);

        PdfTextState textState = new PdfTextState(this.charSpacing, this.wordSpacing, this.horizontalScale, this.textLeading, this.textRise, this.textRenderMode);
        textState.fontInfo = fontInfo;
        
        // A run counts as rotated when the font size is negative or the start transform has any
        // shear.
        boolean isRotated = (fontSizeNegative || transform.getShearX() != 0 || transform.getShearY() != 0) ? true : false;
        PdfPageTextElement pageTextElement = new PdfPageTextElement(this.pageIndex, glyphBuffer.toString(), layoutBounds, glyphBoundingRects, textState, isRotated);
        pageTextElement.setCharBoundingRectsWithCharSpaceList(charBoundingRectsWithCharSpace);
        pageTextElement.graphicsState = gs;
        pageTextElement.lineOffset = truncateToTwoDecimals(box.getY());
        pageTextElement.spaceThreshold = spaceThreshold;
        
        this.addToLine(pageTextElement);
        
    }
    
    /**
     * Truncates toward zero by cutting the decimal string rather than rounding. For example,
     * 712.3456 becomes 712.34 and -3.789 becomes -3.78. The value 5.0 is returned unchanged
     * because "5.0" has only one digit after the point. Strings without a point, such as "NaN",
     * are returned unchanged.
     */
    private static double truncateToTwoDecimals(double value) {
        String strValue = String.valueOf(value);
        int decimalIndex = strValue.indexOf('.');
        if (decimalIndex != -1) {
            if (decimalIndex + 2 < strValue.length()) {
                return Double.parseDouble(strValue.substring(0, decimalIndex + 3));
            } else {
                return value;
            }
        } else {
            return value;
        }
    }

    /**
     * Measures one character with an AWT TextLayout and adds its device-space box to
     * glyphBoundingRects; the decoded text is added to glyphBuffer.
     */
    private void appendTextLayout(String glyphString, StringBuffer glyphBuffer, ArrayList glyphBoundingRects, double maxAscent, double maxDescent, double yHeight) throws PdfException {
        
        //get the bounding rectangles for glyph
        
        AffineTransform tempTransform = null;
        // For a negative font size, ctm is turned 180 degrees while measuring; tempTransform keeps
        // the original, which is restored at the end.
        if (fontSizeNegative) {
            tempTransform = (AffineTransform) ctm.clone();
            ctm.scale(-1, -1);
            graphics.setTransform(ctm);
        }
        if (dashArrayText != null) {
            this.setDashPattern(dashArrayText, dashPhaseText);
        }
        
        String glyphStringTemp = null;
        glyphStringTemp = currentFont.decodeString(glyphString);
        String stringValue =  new String(glyphStringTemp);
        
        // Wingdings glyphs are addressed in the 0xF000 range; out-of-range characters use substitute 151
        String fontFamilyName = awtFont.getFamily();
        if (fontFamilyName.startsWith("Wingdings")) {
            StringBuffer buffer = new StringBuffer();
            for (int i=0; i<stringValue.length(); i++) {
                int lastChar = (char)stringValue.charAt(i);
                // For example, 0x2022 is above 255, so it becomes 151 and then 0xF097, while 'J'
                // (74) becomes 0xF04A.
                if (lastChar > 255) {
                    //substitutionValue = 151
                    lastChar = (char)151;
                }
                lastChar = (char)(0x00f000 | lastChar);
                buffer.append((char)lastChar);
            }
            stringValue = buffer.toString();
        }
        
        glyphBuffer.append(stringValue);
        TextLayout textLayout = new TextLayout(stringValue, this.awtFont, graphics.getFontRenderContext());
        // The layout advance is the box width. Its top sits textRise plus ascent above the
        // baseline, and its height is yHeight; a negative font size places it left of the origin
        // and measures from the descent.
        double x = textLayout.getAdvance();
        AffineTransform tempTransform3 = graphics.getTransform();
        Rectangle2D modifiedLayoutBounds = null;
        if(this.fontSizeNegative) {
            modifiedLayoutBounds = new Rectangle2D.Double(0 - x, 0 - textRise - maxDescent, x, yHeight);
        } else {
            modifiedLayoutBounds = new Rectangle2D.Double(0, 0 - textRise - maxAscent, x, yHeight);
        }
        glyphBoundingRects.add(tempTransform3.createTransformedShape(modifiedLayoutBounds).getBounds2D());
        
        if (fontSizeNegative) {
            ctm = (AffineTransform)tempTransform.clone();
            graphics.setTransform(ctm);
        }
    }
    
    
    /**
     * Measures one character from the processor font's outline. The outline is requested at
     * unitScaling, which is at least 50, and shrunk by fontSize / unitScaling when the size is
     * smaller. For example, at size 12 the outline is built at 50 and scaled by 0.24. The box
     * width is the width of the scaled outline.
     */
    private void appendGlyphShape(String glyphString, StringBuffer glyphBuffer, ArrayList glyphBoundingRects, double maxAscent, double maxDescent, double yHeight) throws PdfException, IOException {
        
        //get the bounding rectangles for glyph
        
        AffineTransform tempTransform = null;
        if (fontSizeNegative) {
            tempTransform = (AffineTransform) ctm.clone();
            ctm.scale(-1, -1);
            graphics.setTransform(ctm);
        }
        if (dashArrayText != null) {
            setDashPattern(dashArrayText, dashPhaseText);
        }
        Shape glyphShape = null;
        double unitScaling = 50;
        if (fontSize > 50) {
            unitScaling = fontSize;
        }
        // A double copy of the field; the unitScaling check above read the field itself, which
        // holds the same value.
        double fontSize = this.fontSize;
        double unitsPerEm = this.currentFont.processorFont.getUnits_per_em();
        // A one-element array used as an out parameter: getGlyphShape sets it when the outline
        // lookup fails.
        boolean[] fallBackError = new boolean[1];
        glyphShape = getGlyphShape(glyphString, unitScaling, unitsPerEm, fallBackError);
        boolean error = fallBackError[0];
        // When no outline is returned, this character adds no text and no rectangle.
        if(glyphShape != null) {
            // Horizontal scaling stretches only the x axis of the outline before it is measured.
            if(this.horizontalScale != 1.0f){
                AffineTransform tempTxn = AffineTransform.getScaleInstance(horizontalScale, 1);
                glyphShape = ((GeneralPath)glyphShape).createTransformedShape(tempTxn);
            }
            if (fontSize < unitScaling) {
                AffineTransform tempTxn = AffineTransform.getScaleInstance((fontSize / unitScaling), (fontSize / unitScaling));
                glyphShape = ((GeneralPath)glyphShape).createTransformedShape(tempTxn);
            }
            glyphBuffer.append(currentFont.decodeString(glyphString));
            AffineTransform glyphTransform = graphics.getTransform();
            Rectangle2D modifiedLayoutBounds = null;
            if(this.fontSizeNegative) {
                modifiedLayoutBounds = new Rectangle2D.Double(0 - glyphShape.getBounds2D().getWidth(), 0 - textRise - maxDescent, glyphShape.getBounds2D().getWidth(), yHeight);
            } else {
                modifiedLayoutBounds = new Rectangle2D.Double(0, 0 - textRise - maxAscent, glyphShape.getBounds2D().getWidth(), yHeight);
            }
            glyphBoundingRects.add(glyphTransform.createTransformedShape(modifiedLayoutBounds).getBounds2D());
        }
        // The glyph outline lookup reported an error: prepare an installed substitute font
        if (error) {
            String fontName = this.findInstalledFont(baseFontName);
            // A null or blank installed-font name falls back to the named font "Arial Unicode MS".
            if (fontName == null || fontName.trim().equals("")) { 
                fontName = "Arial Unicode MS";
            }
            Font localFont = new Font(fontName, this.fontStyle, (int)this.fontSize);
            
            String glyphStringForPath = String.valueOf(glyphString);
            // Wingdings characters are remapped and moved into the 0xF000 range
            String family = localFont.getFamily();
            if (family.startsWith("Wingdings")) {
                StringBuffer buffer = new StringBuffer();
                for (int i=0; i<glyphStringForPath.length(); i++) {
                    char lastChar = (char)glyphStringForPath.charAt(i);
                    // Certain codes are remapped before the same rule as in appendTextLayout
                    // applies. For example, '8' (56) becomes 79, then 0xF04F; 8226 becomes 151,
                    // then 0xF097.
                    switch (lastChar) {
                        case (char)56:{
                            lastChar = (char)79;
                            break;
                        }
                        case (char)52:{
                            lastChar = (char)80;
                            break;
                        }
                        case (char)117:{
                            lastChar = (char)174;
                            break;
                        }
                        case (char)108:{
                            lastChar = (char)151;
                            break;
                        }
                        case (char)110:{
                            lastChar = (char)162;
                            break;
                        }
                        case (char)72:{
                            lastChar = (char)234;
                            break;
                        }
                        case (char)118:{
                            lastChar = (char)228;
                            break;
                        }
                        case (char)8226:{
                            lastChar = (char)151;
                            break;
                        }  
                        default:
                    }
                    if (lastChar > 255) {
                        //substitutionValue = 151
                        lastChar = (char)151;
                    }
                    lastChar = (char)(0x00f000 | lastChar);
                    buffer.append((char)lastChar);
                }
                glyphStringForPath = buffer.toString();
            }
        }
        if(fontSizeNegative) {
            ctm = (AffineTransform)tempTransform.clone();
            graphics.setTransform(ctm);
        }
    }

    /**
     * Measures Type 3 text in glyph space. A copy of the graphics state is saved, and ctm is built
     * from an optional 180-degree flip, then the font matrix, then the font size. Per-glyph boxes
     * in glyph units are mapped to device space through that transform, and the run is filed like
     * any other element.
     */
    private void drawType3Text(String strTextOperand, boolean hasSpacing) throws PdfException, IOException {
        if (strTextOperand.equals("")) {
            return;
        }
        int firstChar;
        int charIndex;
        float kern;
        float advance;
        
        //Type3Font
        PdfViewerFontType3 font = (PdfViewerFontType3) currentFont;
        
        double[] fontMatrix = font.fontMatrix;
        float wordSpace = 0.0f;
        float charSpace = 0.0f;
        if (hasSpacing) {
            wordSpace = wordSpacing;
            charSpace = charSpacing;
        }

        textAdvance = 0;
        // Paired with restoreGraphicsState after the loop, so the glyph-space ctm changes here do
        // not remain once measuring ends.
        saveGraphicsState();
        ArrayList glyphBoundingRects = new ArrayList();
        double maxAscent = 0;
        float currentCharAdvance = 0;
        
        if(this.fontSizeNegative) {
            updateCM(-1, 0, 0, -1, 0, 0);
        }
        updateCM((float)fontMatrix[0], (float)fontMatrix[1], (float)fontMatrix[2], (float)fontMatrix[3], (float)fontMatrix[4], (float)fontMatrix[5]);
        
        double[] scaleMatrix = {fontSize, 0.0, 0.0, fontSize, 0, 0};
        updateCM((float)scaleMatrix[0], (float)scaleMatrix[1], (float)scaleMatrix[2], (float)scaleMatrix[3], (float)scaleMatrix[4], (float)scaleMatrix[5]);
        
        graphics.setTransform(ctm);
        // Captured after the font-matrix and size scaling, so it maps glyph-space boxes straight
        // to device space.
        AffineTransform transform = graphics.getTransform();
        
        //create the Strings and get the bounding rectangles
        charIndex = 0;
        firstChar = currentFont.firstChar;

        String glyphString = font.decodeString(strTextOperand);

        for (int i = 0; i < strTextOperand.length(); i++) {
            kern = 0.0f;
            char c = strTextOperand.charAt(i);
            // The tallest character ascent in the run becomes maxAscent, which sets the top of the
            // whole-run box.
            currentCharAdvance = font.getCharAscent(c);
            if (currentCharAdvance > maxAscent) {
                maxAscent = currentCharAdvance;
            }
            if (hasSpacing && strTextOperand.length() < this.glyphWidths.length) {
                kern = this.glyphWidths[i + 1];
            }
            
            float glyphWidth = 0;
            
            charIndex = 0;
            int charCode = c;
            if (charCode >= firstChar) {
                charIndex = charCode - firstChar;
            } else {
                charIndex = firstChar - charCode;
            };
            
            if (currentFont.widths != null && charIndex < currentFont.widths.length) {
                glyphWidth = currentFont.widths[charIndex];
            } else {
                glyphWidth = currentFont.missingWidth;
            };
            
            if (fontSizeNegative) {
                // Widths are glyph units. Kern is divided by unitScale, and Tc and Tw are
                // multiplied by 1000/unitScale to match them. For example, width 500 with no kern
                // or spacing advances 500 glyph units. Unlike drawTextRun, horizontalScale is
                // applied even when it is zero.
                advance = -(((float)glyphWidth - (kern / (float)font.unitScale))) + (charSpace * 1000f/font.unitScale);
            } else {
                advance = (((float)glyphWidth - (kern / (float)font.unitScale))) + (charSpace * 1000f/font.unitScale);
            };

            if (strTextOperand.charAt(i) == ' ') {
                advance += (wordSpace*1000f/font.unitScale);
            }
            advance = advance * horizontalScale;
            textAdvance += advance;
            float[] matrix = {1.0f, 0.0f, 0.0f, 1.0f, (float)advance, 0.0f};
            updateCM(matrix[0], matrix[1], matrix[2], matrix[3], matrix[4], matrix[5]);
            
            AffineTransform t = AffineTransform.getTranslateInstance(advance, 0);
            Rectangle2D newRect = null;
            if (fontSizeNegative) {
                // Each box spans the character's advance, with its top at the character's ascent
                // and height fontHeight. With a negative size, the box x is textAdvance minus
                // twice the advance.
                newRect = new Rectangle2D.Double(textAdvance - advance - advance, 0 - (font.fontHeight - currentCharAdvance), advance, font.fontHeight);
            } else {
                newRect = new Rectangle2D.Double(textAdvance - advance, 0 - currentCharAdvance, advance, font.fontHeight);
            };
            
            glyphBoundingRects.add(newRect);
            graphics.transform(t);
        }
        
        restoreGraphicsState();
        
        Rectangle2D modifiedLayoutBounds = null;
        if(this.fontSizeNegative) {
            modifiedLayoutBounds = new Rectangle2D.Double(0 - textAdvance, 0 - (font.fontHeight - maxAscent), textAdvance, font.fontHeight);
        } else {
            modifiedLayoutBounds = new Rectangle2D.Double(0, 0 - maxAscent, textAdvance, font.fontHeight);
        }
        
        Rectangle2D combineLayoutBounds = transform.createTransformedShape(modifiedLayoutBounds).getBounds2D();
        
        double yvalue = 0;

        Rectangle2D box = new Rectangle2D.Double(0, 0, 1, 1);
        box = transform.createTransformedShape(box).getBounds2D();
        yvalue = box.getY();

        // Each glyph-space box is mapped to device space. The mapped list then replaces
        // glyphBoundingRects and the temporary list is cleared, so Type 3 elements get no separate
        // spacing-box list.
        ArrayList charBoundingRectsWithCharSpace = new ArrayList();
        Rectangle2D textSpaceRect;
        for(int counter = 0; counter < glyphBoundingRects.size(); counter++) {
          textSpaceRect = (Rectangle2D)glyphBoundingRects.get(counter);
          textSpaceRect = transform.createTransformedShape(textSpaceRect).getBounds2D();
          charBoundingRectsWithCharSpace.add(textSpaceRect);
        }
        
        //Reset the glyph bounding rects with the transformed character bounding rects.
        glyphBoundingRects.clear();
        glyphBoundingRects.addAll(charBoundingRectsWithCharSpace);
        charBoundingRectsWithCharSpace.clear();
        
        PdfGraphicsState gs = new PdfGraphicsState(transform, brush.fillColor, pen.strokeColor, pen.width, pen.miterLimit, pen.capStyle, pen.joinStyle, 0.0, pen.dashPhase, pen.dashArray);

        PdfTextFontInfo fontInfo = new PdfTextFontInfo(currentFont.fontType, currentFont.fontName, fontSize, currentFont.fontFlags, currentFont.ascent, currentFont.descent, currentFont.encodingType, currentFont.embedded, currentFont.isTrueTypeSubset, false);

        PdfTextState textState = new PdfTextState(this.charSpacing, this.wordSpacing, this.horizontalScale, this.textLeading, this.textRise, this.textRenderMode);
        textState.fontInfo = fontInfo;
        
        boolean isRotated = (fontSizeNegative || transform.getShearX() != 0 || transform.getShearY() != 0) ? true : false;
        PdfPageTextElement pageTextElement = new PdfPageTextElement(this.pageIndex, glyphString, combineLayoutBounds, glyphBoundingRects, textState, isRotated);
        pageTextElement.graphicsState = gs;
        pageTextElement.lineOffset = truncateToTwoDecimals(yvalue);
        
        this.addToLine(pageTextElement);
    }
    
    /**
     * Images carry no text, so both image callbacks are left empty.
     */
    public void drawInlineImage(byte[] bytes) throws IOException, PdfException {
    }

    public void drawImageXObject(PdfStream xObj, boolean isSoftmask) throws IOException, PdfException {
    }
    
    /**
     * Only a Subtype of "/Form" is processed, compared case-insensitively with the slash included;
     * other XObjects are ignored.
     */
    protected final void drawXObjectByType(PdfStream xObj) throws PdfException, IOException {
        PdfDict objDict = xObj.getDictionary();
        Map dictMap = objDict.getMap();
        PdfName subtypeName = (PdfName) dictMap.get(new PdfName("Subtype"));
        if (subtypeName.getName().equalsIgnoreCase("/Form")) {
            drawFormXObject(xObj);
        }
    }
    
    /**
     * Runs a form XObject's content through a new token processor on this same device, so its text
     * lands in the same linesByY. A dictionary-valued Resources entry is pushed before parsing and
     * popped afterwards, so names inside the form resolve against it. Nested forms repeat this
     * recursively.
     */
    public void drawFormXObject(PdfStream xObj) throws IOException, PdfException {
        PdfDict xObjDict = xObj.getDictionary();
        
        PdfObject resourcesDic = xObjDict.getValue(new PdfName("Resources"));
        resourcesDic = resolveObject(resourcesDic);
        
        boolean resDict = false;
        if (resourcesDic != null && resourcesDic instanceof PdfDict) {
            resDict = true;
            pushObject(resourcesDic);
        }
        
        applyStreamFilters(xObj);
        
        ByteBuffer xObjBuffer = xObj.getBuffer();
        
        PdfObject matrixObj = xObjDict.getValue(new PdfName("Matrix"));
        matrixObj = resolveObject(matrixObj);
        PdfObject bbox = xObjDict.getValue(new PdfName("BBox"));
        bbox = resolveObject(bbox);
        
        ByteBuffer contenBuf = xObjBuffer;
        
        String matrixString = "";
        byte[] matrixBytes = null;
        // Entries 4 and 5 of the Matrix are replaced in the array with PdfFloat objects of the
        // same value. The elements' string forms are joined and followed by " cm".
        if (matrixObj != null && (matrixObj instanceof PdfArray)) {
            List nums = ((PdfArray) matrixObj).getList();
            PdfNumber num = (PdfNumber)nums.get(4);
            float tx = num.getFloat();
            num = (PdfNumber)nums.get(5);
            float ty = num.getFloat();
            nums.set(4, new PdfFloat(tx));
            nums.set(5, new PdfFloat(ty));
            if (nums.size() > 0) {
                Iterator ite = nums.iterator();
                while (ite.hasNext()) {
                    matrixString = matrixString + ite.next();
                } matrixString = matrixString + " cm";
            } matrixBytes = matrixString.trim().getBytes();
        }
        byte[] contenBytes = new byte[contenBuf.limit()];
        contenBuf.get(contenBytes, 0, contenBuf.limit());
        
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // The resulting stream is "q " plus, when there is a matrix, "q <matrix> cm  <content> Q
        // ", otherwise "<content> ", then "Q ". This keeps the form's state changes from leaking
        // into the page.
        outStream.write('q');outStream.write(' ');
        if (matrixBytes != null) {
            outStream.write('q');outStream.write(' ');
            outStream.write(matrixBytes, 0, matrixBytes.length);outStream.write(' ');outStream.write(' ');
            outStream.write(contenBytes, 0, contenBytes.length);outStream.write(' ');
            outStream.write('Q');outStream.write(' ');
        } else {
            outStream.write(contenBytes, 0, contenBytes.length);outStream.write(' ');
        }
        outStream.write('Q');outStream.write(' ');
        
        byte[] bytes = outStream.toByteArray();
        if (bytes != null) {
            PdfTokenProcessor proc = new PdfTokenProcessor(this, bytes);
            proc.processContent();
        }
        
        if (resDict) {
            popObject();
        }
    }
    
    /**
     * Builds the same wrapped q/cm/Q byte stream as drawFormXObject and returns it instead of
     * parsing it. It also replaces Matrix entries 4 and 5 in the same way.
     */
    private static byte[] buildFormStream(ByteBuffer contenBuf, PdfObject matrixObj) {
        String matrixString = "";
        byte[] matrixBytes = null;
        if (matrixObj != null && (matrixObj instanceof PdfArray)) {
            List nums = ((PdfArray) matrixObj).getList();
            PdfNumber num = (PdfNumber)nums.get(4);
            float tx = num.getFloat();
            num = (PdfNumber)nums.get(5);
            float ty = num.getFloat();
            nums.set(4, new PdfFloat(tx));
            nums.set(5, new PdfFloat(ty));
            if (nums.size() > 0) {
                Iterator ite = nums.iterator();
                while (ite.hasNext()) {
                    matrixString = matrixString + ite.next();
                } matrixString = matrixString + " cm";
            } matrixBytes = matrixString.trim().getBytes();
        }
        byte[] contenBytes = new byte[contenBuf.limit()];
        contenBuf.get(contenBytes, 0, contenBuf.limit());
        
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        outStream.write('q');outStream.write(' ');
        if (matrixBytes != null) {
            outStream.write('q');outStream.write(' ');
            outStream.write(matrixBytes, 0, matrixBytes.length);outStream.write(' ');outStream.write(' ');
            outStream.write(contenBytes, 0, contenBytes.length);outStream.write(' ');
            outStream.write('Q');outStream.write(' ');
        } else {
            outStream.write(contenBytes, 0, contenBytes.length);outStream.write(' ');
        }
        outStream.write('Q');outStream.write(' ');
        
        return outStream.toByteArray();
    }

    /**
     * Parses the given content bytes with a new token processor that reports to this device.
     */
    private void processBytes(byte[] bytes) throws IOException, PdfException {
        PdfTokenProcessor proc = new PdfTokenProcessor(this, bytes);
        proc.processContent();
    }


    /**
     * Each line builds its text in ascending Y order. Then every key is appended to yKeys; a
     * second call appends them all again, so yKeys would hold duplicates.
     */
    public void endOfPage() {
        if (!linesByY.isEmpty()) {
            PdfPageLineElement line;
            for (Iterator items = this.linesByY.values().iterator(); items.hasNext();) {
                line = (PdfPageLineElement) items.next();
                line.buildText();
            }
        }

        for (Iterator keys = this.linesByY.keySet().iterator(); keys.hasNext();) {
            Object key = keys.next();
            yKeys.add(key);
        }

    }
    

    /**
     * Clip and path-building callbacks are left empty; geometry is not needed for text search.
     */
    public void clipPathUsingEvenOddRule() {

    }

    public void clipPathUsingNonZeroWindingRule() {

    }

    public void closeFillStrokePathUsingEvenOddRule() {

    }

    public void closeFillStrokePathUsingNonZeroWindingRule() {

    }

    public void closePath() {

    }

    public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3) {

    }

    public void curveTo_v(float x2, float y2, float x3, float y3) {

    }

    public void curveTo_y(float x1, float y1, float x3, float y3) {

    }

    public void lineTo(float x, float y) {

    }

    public void moveTo(float x, float y) {

    }

    public void rectangleTo(double x, double y, double width, double height) {

    }

    /**
     * Asks each line, in ascending Y order, for matches of the query and joins the results.
     * startIndex and endIndex are passed to every line unchanged, and a page with no lines returns
     * an empty list.
     */
    final List search(String query, int startIndex, int endIndex) throws PdfException, IOException {
        List matches = new ArrayList();
        Iterator ite = null;
        PdfPageLineElement pleline = null;
        for (ite = linesByY.values().iterator(); ite.hasNext();) {
            pleline = (PdfPageLineElement) ite.next();
            matches.addAll(pleline.search(query, startIndex, endIndex));
        }
        return matches;
    }
}
