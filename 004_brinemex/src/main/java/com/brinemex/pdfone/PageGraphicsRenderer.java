/*
 * Extracts page content as element objects rather than pixels. The page's content stream runs
 * through a ContentStreamRunner, and the base class keeps the graphics and text state. Each
 * painted path, shown text run, image and form XObject becomes a PdfPage*Element that holds a
 * device-space bounding box and a snapshot of the graphics state. Render flags set at construction
 * decide which operator overrides forward to the base class; the others return at once.
 * startProcessing creates a small offscreen Graphics2D whose transform follows the current matrix
 * and whose font render context is used to measure text, and dispose releases it. Elements go to a
 * caller's list or, one at a time, to an enumeration handler; while a form XObject runs, sinkStack
 * points output at a nested list that becomes a composite element's children.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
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
import java.util.Stack;

import sun.font.FontDesignMetrics;

class PageGraphicsRenderer extends PageRendererBase {

    /**
     * Container for the list of elements to hold the result of rendering.
     */
    private List elementSink;

    /**
     * Enumerating handler, if elements are to be enumerated instead of
     * capturing them in a list.
     */
    private PdfEnumPageElementsHandler enumHandler;

    /**
     * boolean[] of size 1 to control enumeration.
     */
    boolean[] continueEnumerating;

    /**
     * If an exception occurs during rendering, the renderErrorSender
     * is sent as the first argument in onRenderError
     */
    Object renderErrorSender;

    /**
     * Handler notified of render errors.
     */
    PdfRenderErrorHandler renderErrorHandler;

    /**
     * Rendering related flags
     */
    private int renderFlags;

    /**
     * ContentStreamRunner that manages running the page contents
     */
    ContentStreamRunner contentRunner;

    /**
     * The following fields and related methods that perform the work
     * are required for performing actual text measurements.
     */
    private BufferedImage offscreenImage;
    /**
     * Its transform is kept in step with matrix while text is laid out, and its font render
     * context feeds TextLayout in drawBaseLine; it is null before startProcessing and after
     * dispose.
     */
    private Graphics2D offscreenGraphics;

    /**
     * Holds the enclosing sinks while a form XObject is processed; a non-empty stack tells
     * addElement to write into the form's temporary list instead of the top-level list or handler.
     */
    private Stack sinkStack;

    /**
     * These five gates are decoded once from renderFlags in the constructor and are not recomputed
     * afterwards.
     */
    private boolean pathEnabled;
    private boolean textEnabled;
    private boolean xObjectEnabled;
    private boolean inlineImageEnabled;
    private boolean formEnabled;

    /**
     * Nothing is buffered per page, because each element is handed to the sink as soon as it is
     * built, so there is nothing to flush here.
     */
    public void endOfPage() {
    }

    /**
     * Lays out one shown string for fonts other than Type 3. Each character advances both matrix
     * and the offscreen transform by its glyph advance, a per-glyph box and the Unicode text are
     * collected, and one PdfPageTextElement is built whose bounds are a textWidth by
     * ascent-plus-descent rectangle mapped through the transform captured before the loop.
     */
    protected void renderText(String text, String argOp) throws PdfException, IOException {
        // An empty string produces no element and leaves the matrices untouched.
        if (text.equals("")) {
            return;
        }
        int tjIndex = 0;
        float kerningSpace = 0;
        // The cast assumes a PdfSimpleFont; firstChar is the offset used below to turn a character
        // code into an index into widths.
        int firstChar = ((PdfSimpleFont) pdfViewerFont).firstChar; //first character code of the font
        // Word and character spacing are read once into locals, so every character in this run
        // uses the same values.
        float wordSpace_THE = this.wordSpace;
        float charSpace_THE = TcCharSpace;

        // When is_cm_after_BT is set and an operator is given, the origin first moves past the
        // previous run's width along the writing direction (y when writingMode is 5, x otherwise);
        // the flag is then cleared so the shift happens only once.
        if (is_cm_after_BT == true && !argOp.equals("")) {
            if (pdfViewerFont.writingMode == 5) {
                AffineTransform at = AffineTransform.getTranslateInstance(0, this.textWidth); //concatenate the matrix
                this.matrix.concatenate(at);
                offscreenGraphics.transform(at);
            } else {
                AffineTransform at = AffineTransform.getTranslateInstance(this.textWidth, 0); //concatenate the matrix
                this.matrix.concatenate(at);
                offscreenGraphics.transform(at);
            }
            is_cm_after_BT = false;
        }
        // textWidth is reset here so that it adds up the advances of this run only; the final
        // bounding box uses it as the run's width.
        textWidth = 0;
        // The transform at the start of the run is kept, so the overall box and the graphics state
        // refer to the run origin and not to where the per-glyph translations end.
        AffineTransform current_at = this.offscreenGraphics.getTransform();
        ArrayList boundingBoxList = new ArrayList();
        StringBuffer actualText = new StringBuffer(); //StringBuffer to collect actual text unicode characters

        double ascent;
        double descent;
        double ascentPlusDescent;

        // With a font processor font, ascent and descent come from the font's units per em scaled
        // to fontSize; for example an ascent of 800 in a 1000-unit em at size 12 gives 9.6, and
        // Math.abs makes both positive whatever their stored sign.
        if (this.pdfViewerFont.hasFontProcessorFont()) {
            FontProcessorFont fp = pdfViewerFont.getFontProcessorFont();
            ascent = Math.abs((float) fp.getAscent() / fp.getUnits_per_em()) * this.fontSize;
            descent = Math.abs((float) fp.getDescent() / fp.getUnits_per_em()) * this.fontSize;
            ascentPlusDescent = ascent + descent;
        } else {
            this.offscreenGraphics.setFont(jFont);
            float orgSize = jFont.getSize2D();
            //the metrics are taken at a reference size of 50.589
            //and scaled to the font's actual size
            FontDesignMetrics tempMetrics = (FontDesignMetrics) FontDesignMetrics.getMetrics(jFont.deriveFont(50.589F));

            //scale (ascent + descent) to intended font size
            ascent = tempMetrics.getMaxAscent() / 50.589F * orgSize;
            // The reference-size metrics are rescaled linearly; for example a max ascent of 45 at
            // 50.589 with a Java font of size 10 gives about 8.9.
            descent = tempMetrics.getMaxDescent() / 50.589F * orgSize;
            ascentPlusDescent = ascent + descent;
        }
        // Each character either is a 0xffff kerning slot, which only shifts position, or a real
        // glyph, which is measured and then advanced.
        for (tjIndex = 0; tjIndex < text.length(); tjIndex++) {
            float kerningPos = 0;
            float kerningWidth = 0;
            String currentCharCode = String.valueOf(text.charAt(tjIndex)); //charCode
            String currentWidthFetchCode = String.valueOf(text.charAt(tjIndex)); //widthFetchCode
            // A 0xffff character stands for a kerning entry from a TJ array rather than a glyph,
            // so only a displacement and an empty-width box are produced.
            if (text.charAt(tjIndex) == 0xffff) {
                // The kerning value is read at tjIndex + 1 only when TJWidthArray is longer than
                // the text; otherwise it stays zero.
                if (text.length() < this.TJWidthArray.length) { // kerning value from the TJ array
                    kerningWidth = this.TJWidthArray[tjIndex + 1];
                }
                if (this.isRotatedText) {
                    // TJ numbers are thousandths of a text unit and move the position backwards;
                    // for example -250 at fontSize 10 gives (0 - -250) / 1000 * 10 = 2.5, and
                    // rotated text negates this to -2.5 because it runs the other way.
                    kerningSpace = ((0 - kerningWidth) / 1000) * -this.fontSize;
                } else {
                    kerningSpace = ((0 - kerningWidth) / 1000) * this.fontSize;
                }

                // apply horizontal scaling to the kerning space
                if (this.TzHorizontalScale != 0) {
                    kerningSpace = kerningSpace * this.TzHorizontalScale;
                }

                // vertical text
                if (pdfViewerFont.writingMode == 5) {
                    // In vertical writing the gap translates along y, and its box is fontSize
                    // times the y scale wide (or fontSize alone when that scale is not positive)
                    // and kerningSpace tall.
                    AffineTransform at = AffineTransform.getTranslateInstance(0, kerningSpace); //concatenate the matrix
                    this.matrix.concatenate(at);
                    AffineTransform boundingBox = offscreenGraphics.getTransform();
                    double width;
                    if (boundingBox.getScaleY() > 0) {
                        width = Math.abs(this.fontSize * boundingBox.getScaleY());
                    } else {
                        width = Math.abs(this.fontSize);
                    }
                    // The box is anchored at the translation part of the offscreen transform, that
                    // is, the current glyph origin in device space, and the rotation and scale
                    // parts are ignored.
                    Rectangle2D.Double bounds = new Rectangle2D.Double(boundingBox.getTranslateX(), boundingBox.getTranslateY(), width, kerningSpace);
                    boundingBoxList.add(bounds);
                    offscreenGraphics.transform(at);
                } else {
                    AffineTransform at = AffineTransform.getTranslateInstance(kerningSpace, 0); //concatenate the matrix
                    this.matrix.concatenate(at);
                    AffineTransform boundingBox = offscreenGraphics.getTransform();
                    double height;
                    if (boundingBox.getScaleY() > 0) {
                        height = Math.abs(this.fontSize * boundingBox.getScaleY());
                    } else {
                        height = Math.abs(this.fontSize);
                    }
                    // The horizontal case mirrors the vertical one: the box is kerningSpace wide
                    // and the scaled font size high, starting at the current glyph origin.
                    Rectangle2D.Double bounds = new Rectangle2D.Double(boundingBox.getTranslateX(), boundingBox.getTranslateY(), kerningSpace, height);
                    boundingBoxList.add(bounds);
                    offscreenGraphics.transform(at);
                }
                // The gap counts toward the run width so that the final bounding box covers it.
                this.textWidth += kerningSpace;
                // The marker character itself is appended to the collected text, so the kerning
                // slot is also present in the element's text.
                actualText.append(text.charAt(tjIndex)); //Appending the unicode char value to StringBuffer

            } else {
                int charCodeInt = 0;
                float glyphWidth;

                String tempTextBuffer;

                // Glyph characters take their TJ kerning the same way as kerning slots, from the
                // element after their own index.
                if (text.length() < this.TJWidthArray.length) { // kerning value from the TJ array
                    kerningWidth = this.TJWidthArray[tjIndex + 1];
                }
                charCodeInt = currentWidthFetchCode.charAt(0); //refers to the char's character Code
                // For fontType 4 the widths array is indexed by the raw character code with no
                // firstChar offset; a missing array, an index out of range or the
                // Integer.MIN_VALUE entry all fall back to defaultWidth.
                if (pdfViewerFont.fontType == 4) {
                    char specialCharValue = text.charAt(tjIndex);
                    if (pdfViewerFont.widths == null || specialCharValue < 0
                            || specialCharValue >= pdfViewerFont.widths.length) {
                        glyphWidth = pdfViewerFont.defaultWidth;
                    } else {
                        glyphWidth = (float) pdfViewerFont.widths[specialCharValue];
                        if (glyphWidth == (float) Integer.MIN_VALUE) {
                            glyphWidth = pdfViewerFont.defaultWidth;
                        }
                    }
                } else if ((pdfViewerFont.fontType == 1)
                        && !pdfViewerFont.hasFontProcessorFont()
                        && !(((PdfSimpleFont) pdfViewerFont).baseFontName.equalsIgnoreCase(HuffmanTable.m("")))
                        && !(((PdfSimpleFont) pdfViewerFont).baseFontName.equalsIgnoreCase("Symbol"))
                        && ((PdfSimpleFont) pdfViewerFont).firstChar == 0x20
                        && pdfViewerFont.widths.length == 0x013B) {
                    // This branch applies only to a non-embedded fontType 1 font without a
                    // processor font, whose base name is neither Symbol nor the other tested name,
                    // with firstChar 0x20 and exactly 0x013B widths; FallbackViewerFont is asked
                    // for a built-in width first, and -1 means it has none.
                    int val;
                    val = ((FallbackViewerFont) pdfViewerFont).getWidthForForNonEmbChar(text.charAt(tjIndex));
                    if (val != -1) {
                        glyphWidth = (float) val;
                    } else {
                        if (charCodeInt < 0) {
                            charCodeInt = 0x81 - Math.abs(charCodeInt) + 0x7f;
                        }
                        // The widths index is the distance from firstChar; for example firstChar
                        // 32 and code 65 give index 33.
                        if (charCodeInt >= firstChar) {
                            val = charCodeInt - firstChar;
                        } else {
                            val = firstChar - charCodeInt;
                        }
                        // A null widths array or an index past its end gives the font's
                        // missingWidth.
                        if (pdfViewerFont.widths != null && val < pdfViewerFont.widths.length) {
                            glyphWidth = (float) pdfViewerFont.widths[val];
                        } else {
                            glyphWidth = ((PdfSimpleFont) pdfViewerFont).missingWidth;
                        }
                    }
                } else {
                    //retrieving the actual index of charCode
                    if (charCodeInt < 0) {
                        charCodeInt = 0x81 - Math.abs(charCodeInt) + 0x7f;
                    }
                    // Other simple fonts use the same firstChar offset, for example code 0x41 with
                    // firstChar 0x20 reads widths[33], with missingWidth when the index falls
                    // outside the array.
                    if (charCodeInt >= firstChar) {
                        charCodeInt -= firstChar;
                    } else {
                        charCodeInt = firstChar - charCodeInt;
                    }
                    if (pdfViewerFont.widths != null && charCodeInt < pdfViewerFont.widths.length) {
                        glyphWidth = (float) pdfViewerFont.widths[charCodeInt];
                    } else {
                        glyphWidth = (float) ((PdfSimpleFont) pdfViewerFont).missingWidth;
                    }
                }
                // Only whether this is the first character of the run matters below, where it
                // selects how the TJ kerning is applied.
                int secondIntermediateIndex = tjIndex;

                // The glyph is measured with the Java font when one is set, and otherwise with the
                // font processor outline; if neither is available, no box or text is recorded for
                // this glyph, but it still advances.
                if (jFont != null) {
                    drawBaseLine(currentCharCode, pdfBrush, actualText, boundingBoxList, ascent, descent, ascentPlusDescent);
                } else if ((fontProcessorFont != null)) {
                    drawBaseLineUsingFontProcessorFont(currentCharCode, pdfBrush, actualText, boundingBoxList, ascent, descent, ascentPlusDescent, glyphWidth);
                }

                // For the first character with firstTJCharWidthBeforeParan set, the kerning is
                // applied to matrix alone before the advance, and the advance itself then leaves
                // out the kerning.
                if ((secondIntermediateIndex == 0) && (this.firstTJCharWidthBeforeParan == true)) {
                    if (this.isRotatedText) {
                        kerningSpace = ((-kerningWidth) / 1000) * -this.fontSize;
                    } else {
                        kerningSpace = ((-kerningWidth) / 1000) * this.fontSize;
                    }
                    // vertical text
                    if (pdfViewerFont.writingMode == 5) {
                        AffineTransform at = AffineTransform.getTranslateInstance(0, kerningSpace); //concatenate the matrix
                        this.matrix.concatenate(at);
                    } else {
                        AffineTransform at = AffineTransform.getTranslateInstance(kerningSpace, 0); //concatenate the matrix
                        this.matrix.concatenate(at);
                    }
                    if (this.isRotatedText) {
                        // The first-character advance is the glyph width in thousandths of the
                        // font size plus character spacing; for example width 500 at size 12 with
                        // Tc 0.5 gives 6.5.
                        kerningPos = ((glyphWidth) / 1000) * -this.fontSize + charSpace_THE;
                    } else {
                        kerningPos = ((glyphWidth) / 1000) * this.fontSize + charSpace_THE;
                    }

                } else {
                    // Otherwise the kerning is taken from the glyph width; for example width 500,
                    // kerning 100, size 12 and Tc 0.5 give (400 / 1000) * 12 + 0.5 = 5.3.
                    if (this.isRotatedText) {
                        kerningPos = ((glyphWidth - kerningWidth) / 1000) * -this.fontSize + charSpace_THE;
                    } else {
                        kerningPos = ((glyphWidth - kerningWidth) / 1000) * this.fontSize + charSpace_THE;
                    }
                }
                tempTextBuffer = currentCharCode;
                // Word spacing is added only when the character equals the value returned by
                // PdfPagePresentation.decodeString, so other characters get character spacing
                // alone.
                if (tempTextBuffer.equals(PdfPagePresentation.decodeString(""))) {
                    kerningPos += wordSpace_THE;
                }

                /**
                 * Below code is used to apply Horizontal scaling to the
                 * kerningPos.
                 */
                if (this.TzHorizontalScale != 0) {
                    // Horizontal scaling multiplies the whole advance, spacing included; for
                    // example an advance of 5.3 at a scale of 0.8 becomes 4.24.
                    kerningPos = kerningPos * TzHorizontalScale;
                }

                // vertical text
                if (pdfViewerFont.writingMode == 5) {
                    // Both matrix and the offscreen transform move by the advance, so the next
                    // glyph's box is taken from the new origin in the writing direction.
                    AffineTransform at = AffineTransform.getTranslateInstance(0, kerningPos); //concatenate the matrix
                    this.matrix.concatenate(at);
                    offscreenGraphics.transform(at);
                } else {
                    AffineTransform at = AffineTransform.getTranslateInstance(kerningPos, 0); //concatenate the matrix
                    this.matrix.concatenate(at);
                    offscreenGraphics.transform(at);
                }
                // The advance is added to the run width, which sets the width of the overall box
                // below.
                this.textWidth += kerningPos;
            }
        }        // end forloop

        Shape row_shape = null;
        Rectangle2D pageTextBoundingBox = null;

        // Rotated text runs to the left of the origin with negative advances, so the width is made
        // positive and the box extends to negative x, with its top placed by descent because the
        // glyphs are flipped.
        if (this.isRotatedText) {
            this.textWidth = Math.abs(textWidth);
            row_shape = new Rectangle2D.Double(0 - this.textWidth, 0 - this.textRise - descent, this.textWidth, ascentPlusDescent);
            pageTextBoundingBox = current_at.createTransformedShape(row_shape).getBounds2D();
        } else {
            // Unrotated, the box starts at the origin and reaches up by the ascent from the raised
            // baseline; for example ascent 9.6, descent 2.4, rise 0 and width 50 give the
            // rectangle (0, -9.6, 50, 12) before transformation.
            row_shape = new Rectangle2D.Double(0, 0 - this.textRise - ascent, this.textWidth, ascentPlusDescent);
            pageTextBoundingBox = current_at.createTransformedShape(row_shape).getBounds2D();
        }
        //Creating PdfGraphicsState Object
        PdfGraphicsState pdfGraphicsState = new PdfGraphicsState(current_at, pdfBrush.fillColor, pdfPen.strokeColor,
                pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase, pdfPen.dashArray);
        //Creating PdfTextFontInfo Object
        PdfTextFontInfo pdfTextFontInfo = new PdfTextFontInfo(pdfViewerFont.fontType, pdfViewerFont.fontName,
                fontSize, pdfViewerFont.fontSubtype, pdfViewerFont.encoding,
                pdfViewerFont.embedded, pdfViewerFont.writingMode,
                pdfViewerFont.fontFlags, ((PdfSimpleFont) pdfViewerFont).lastChar,
                ((PdfSimpleFont) pdfViewerFont).fontWeight);

        //Creating PdfTextState Object
        PdfTextState pdfTextState = new PdfTextState(TcCharSpace, wordSpace, TzHorizontalScale,
                textLead, textRise, textRenderMode);
        // The font description is attached to the text state so the element carries both the
        // spacing parameters and the font in use.
        pdfTextState.setFontInfo(pdfTextFontInfo);
        //Creating PdfPageTextElement Object
        boolean isrotated = false;
        // The element is flagged rotated for flipped text or for any shear in the start transform,
        // which also covers a 90-degree rotation, since its shear terms are non-zero.
        if ((isRotatedText) || (current_at.getShearX() != 0) || (current_at.getShearY() != 0)) {
            isrotated = true;
        }

        // The element combines the collected Unicode text, the overall device-space box and the
        // per-glyph boxes.
        PdfPageTextElement pageTextElement = new PdfPageTextElement(pageNum, actualText.toString(), pageTextBoundingBox,
                boundingBoxList, pdfTextState, isrotated);
        pageTextElement.setGraphicsState(pdfGraphicsState);

        //Adding PageTextElement to the ElementSink
        addElement(pageTextElement);
    }

    /**
     * Path construction operators only forward to the base class when paths are enabled, so with
     * paths off no path is built and no path element can appear.
     */
    public void lineTo(float x, float y) {
        if (!pathEnabled) {
            return;
        }
        super.lineTo(x, y);
    }

    /**
     * With text disabled, text positioning is not tracked; this is consistent because showText
     * also returns early, so no text is ever laid out.
     */
    public void updateTextPosition(float xCoord, float yCoord) {
        if (!textEnabled) {
            return;
        }
        super.updateTextPosition(xCoord, yCoord);
    }

    /**
     * Measures the text using the outline from the font processor font and
     * records its bounding box.
     */
    protected void drawBaseLineUsingFontProcessorFont(String displayText, PdfBrush pBrush, StringBuffer actualText,
            ArrayList boundingBoxList, double ascent, double descent, double ascentPlusDescent, double glyphWidth) throws PdfException,
            IOException {
        // Measures one glyph from the font processor outline. The outline is fetched at a
        // reference height, scaled to the font size and used for the box width; a glyph with no
        // outline and no error gets a blank box from its advance width.
        float fontRise = 0;
        AffineTransform prev_at = null;
        // For rotated text the matrix is turned 180 degrees by scale(-1, -1) for the measurement
        // and put back from prev_at at the end of the method.
        if (this.isRotatedText) {
            prev_at = (AffineTransform) this.matrix.clone();
            matrix.scale(-1, -1);
            this.offscreenGraphics.setTransform(matrix);
        }

        fontRise += this.textRise;
        if (this.dashPattern != null) {
            setDashPattern(dashPattern, dashPhase);
        }
        pBrush = null;
        // The outline is requested at a height of at least 50 and scaled down later; for example
        // size 12 is fetched at 50 and scaled by 0.24, while size 72 is fetched at 72 and not
        // rescaled.
        double font_height = 50;

        if (fontSize > font_height) {
            font_height = fontSize;
        }
        double font_scale = pdfViewerFont.fontProcessorFont.getUnits_per_em();
        // The one-element array works as an out-parameter: after the call, element 0 is read as an
        // error flag, and its negation marks a glyph that simply has no outline.
        boolean[] errorHandler = new boolean[1];
        Shape viewerShape = getOutlineUsingFontProcessorFont(displayText, font_height,
                font_scale, errorHandler);
        boolean fontProcessorFontAerror = errorHandler[0];
        boolean isWhiteSpaceChar = !errorHandler[0];
        if ((viewerShape != null)) {
            // A horizontal scale other than 1 stretches the outline in x only before its width is
            // measured.
            if (TzHorizontalScale != 1.0f) {
                AffineTransform at = AffineTransform.getScaleInstance(TzHorizontalScale, 1);
                viewerShape = ((GeneralPath) viewerShape).createTransformedShape(at);
            }

            Shape viewerShapeAfterResize = viewerShape;
            // Below size 50 the outline is scaled uniformly by fontSize / 50, so its bounds match
            // the requested size.
            if (fontSize < 50) {
                double factor = (double) fontSize / 50d;
                AffineTransform affTrans = AffineTransform.getScaleInstance(factor, factor);
                viewerShapeAfterResize = ((GeneralPath) viewerShape).createTransformedShape(affTrans);

            }

            String actualUnicodeText = "";

            // The text is recorded in its Unicode form through the font's encoding, not as raw
            // character codes.
            actualUnicodeText = pdfViewerFont.getEncodedTextForNonEmbFont(displayText);
            actualText.append(actualUnicodeText);

            AffineTransform current_at = offscreenGraphics.getTransform();

            Shape row_shape = null;

            Rectangle2D pageTextBoundingBox = null;
            // The glyph box takes its width from the scaled outline bounds and its height from
            // ascent plus descent, placed as in renderText.
            if (this.isRotatedText) {
                this.textWidth = Math.abs(textWidth);
                row_shape = new Rectangle2D.Double(0 - viewerShapeAfterResize.getBounds2D().getWidth(), 0 - this.textRise - descent, viewerShapeAfterResize.getBounds2D().getWidth(), ascentPlusDescent);
                pageTextBoundingBox = current_at.createTransformedShape(row_shape).getBounds2D();
            } else {
                row_shape = new Rectangle2D.Double(0, 0 - this.textRise - ascent, viewerShapeAfterResize.getBounds2D().getWidth(), ascentPlusDescent);
                pageTextBoundingBox = current_at.createTransformedShape(row_shape).getBounds2D();
            }
            // Exactly one box is added per glyph that has an outline, so boxes and measured glyphs
            // correspond one to one.
            boundingBoxList.add(pageTextBoundingBox);

        } else {
            // A glyph without an outline and without an error gets a box from its advance width;
            // for example width 250 at height 50 gives 12.5, which becomes 3.0 at size 12.
            if (isWhiteSpaceChar) {
                double displayTextwidth = glyphWidth / 1000 * font_height;

                GeneralPath gp = new GeneralPath();
                Shape s = new Rectangle2D.Double(0, 0, displayTextwidth, font_height);
                gp.append(s, false);
                viewerShape = gp;

                Shape viewerShapeAfterResize = viewerShape;
                if (fontSize < 50) {
                    double factor = (double) fontSize / 50d;
                    AffineTransform affTrans = AffineTransform.getScaleInstance(factor, factor);
                    viewerShapeAfterResize = ((GeneralPath) viewerShape).createTransformedShape(affTrans);

                }

                //for glyh actual text --start
                String actualUnicodeText = "";
                actualUnicodeText = pdfViewerFont.getEncodedTextForNonEmbFont(displayText);
                actualText.append(actualUnicodeText);
                //for glyh actual text --end

                //for postion of glyh rectangle --start
                AffineTransform current_at = offscreenGraphics.getTransform();

                Shape row_shape = null;

                Rectangle2D pageTextBoundingBox = null;
                if (this.isRotatedText) {
                    this.textWidth = Math.abs(textWidth);
                    row_shape = new Rectangle2D.Double(0 - viewerShapeAfterResize.getBounds2D().getWidth(), 0 - this.textRise - descent,
                            viewerShapeAfterResize.getBounds2D().getWidth(), ascentPlusDescent);
                    pageTextBoundingBox = current_at.createTransformedShape(row_shape).getBounds2D();
                } else {
                    row_shape = new Rectangle2D.Double(0, 0 - this.textRise - ascent,
                            viewerShapeAfterResize.getBounds2D().getWidth(), ascentPlusDescent);
                    pageTextBoundingBox = current_at.createTransformedShape(row_shape).getBounds2D();
                }
                boundingBoxList.add(pageTextBoundingBox);
            }
        }

        if (fontProcessorFontAerror == true) {
            String similarFont = getSimilarFont(fontName);
            if (similarFont == null || similarFont.trim().equals("")) {
                similarFont = HuffmanTable.m("");
            }
            Font substFont = new Font(similarFont, fontStyle, (int) fontSize);
            String charCodeToDraw = new String(displayText);

            if (substFont.getFamily().startsWith(PdfPagePresentation.decodeString(""))) {
                StringBuffer tempBuff = new StringBuffer();
                char f0hex;
                for (int a = 0; a < charCodeToDraw.length(); a++) {
                    char uC = charCodeToDraw.charAt(a);

                    switch (uC) {
                        case 'H':
                            f0hex = 0xea;
                            uC = f0hex;
                            break;
                        case 'u':
                            f0hex = 0xae;
                            uC = f0hex;
                            break;
                        case 0x95:
                            f0hex = 0x97;
                            uC = f0hex;
                            break;
                        case '4':
                            f0hex = 0x50;
                            uC = f0hex;
                            break;
                        case '8':
                            f0hex = 0x4f;
                            uC = f0hex;
                            break;
                        case 'l':
                            f0hex = 0x97;
                            uC = f0hex;
                            break;
                        case 'v':
                            f0hex = 0xe4;
                            uC = f0hex;
                            break;
                        case 'n':
                            f0hex = 0xa2;
                            uC = f0hex;
                            break;
                    }
                    if (uC > 0xff) {
                        f0hex = 0x97;
                        uC = f0hex;
                    }
                    f0hex = 0xf000;
                    char ch = (char) (uC | f0hex);
                    tempBuff.append(ch);
                }
                charCodeToDraw = tempBuff.toString();
            }
        }

        // The matrix saved before the flip is restored, so the caller's advance logic sees the
        // same matrix it passed in.
        if (this.isRotatedText) {
            this.matrix = (AffineTransform) prev_at.clone();
            this.offscreenGraphics.setTransform(matrix);
        }

    }

    /**
     * Painting operators let the base class do the painting and then record a path element; here
     * the element is marked as using the even-odd rule.
     */
    public void fillPathUsingEvenOddRule() {
        if (!pathEnabled) {
            return;
        }
        super.fillPathUsingEvenOddRule();
        addPathElement(true);
    }

    public void updateTextWordSpace(float textWordSpace) {
        if (!textEnabled) {
            return;
        }
        super.updateTextWordSpace(textWordSpace);
    }

    /**
     * A new runner on this same renderer sends the form's operators back through these overrides,
     * so they honour the same gates and sinks.
     */
    private void runContentStream(byte[] bytes) throws IOException, PdfException {
        new ContentStreamRunner(this, bytes).run();
    }

    /**
     * Clipping is ignored when the path has no current point, which is the case when no segment
     * has been added yet.
     */
    public void clipPath() {
        if (!pathEnabled) {
            return;
        }
        if (this.generalPath.getCurrentPoint() == null) {
            return;
        }
        super.clipPath();
    }

    /**
     * Releases the offscreen image and graphics; any later text or element building would find
     * them null, so this must be the last call.
     */
    public void dispose() {
        offscreenGraphics.dispose();
        offscreenImage.flush();
        offscreenGraphics = null;
        offscreenImage = null;
    }

    public void curveTo_y(float x1, float y1, float x3, float y3) {
        if (!pathEnabled) {
            return;
        }
        super.curveTo_y(x1, y1, x3, y3);
    }

    /**
     * The call goes ahead when either image XObjects or forms are enabled, because the resource
     * type is not known until the base class looks it up.
     */
    public void drawXObject(String imageResName) throws IOException, PdfException {
        if (!xObjectEnabled && !formEnabled) {
            return;
        }
        super.drawXObject(imageResName);
    }

    public void updateTextPositionAndSetLeading(float xCoord, float yCoord) {
        if (!textEnabled) {
            return;
        }
        super.updateTextPositionAndSetLeading(xCoord, yCoord);
    }

    public void closeFillStrokePathUsingNonZeroWindingRule() {
        if (!pathEnabled) {
            return;
        }
        super.closeFillStrokePathUsingNonZeroWindingRule();
    }

    /**
     * Builds a path element from the current shape. Its bounding box is the shape's own bounding
     * rectangle mapped through the current matrix; for example bounds (0, 0, 100, 50) under a
     * scale of 2 give (0, 0, 200, 100).
     */
    private void addPathElement(boolean isEvenOddUsed) {
        if (!pathEnabled) {
            return;
        }
        // The offscreen transform is synced to matrix first, because the graphics state snapshot
        // and the box are both taken from it.
        offscreenGraphics.setTransform(this.matrix);
        AffineTransform current_at = offscreenGraphics.getTransform();

        //Creating the bounding box
        Shape HelloWorld_Rect = this.currPdfViewerShape.path;
        // Mapping the bounding rectangle instead of the path can give a box larger than the path
        // itself when the matrix rotates or shears.
        Rectangle2D pageGraphicsBoundingBox = current_at.createTransformedShape(HelloWorld_Rect.getBounds2D()).getBounds2D();

        // Creating PdfGraphicsState Object
        PdfGraphicsState state =
                new PdfGraphicsState(current_at, this.pdfBrush.fillColor, this.pdfPen.strokeColor,
                        this.pdfPen.width, this.pdfPen.miterLimit, this.pdfPen.capStyle,
                        this.pdfPen.joinStyle, flatness, this.pdfPen.dashPhase,
                        this.pdfPen.dashArray);

        // Creating PdfPagePathElement Object
        PdfPagePathElement pathElement =
                new PdfPagePathElement(pageNum, HelloWorld_Rect, pageGraphicsBoundingBox,
                        currPdfViewerShape.stroked, currPdfViewerShape.filled, isEvenOddUsed);
        pathElement.setGraphicsState(state);

        //Adding PagePathElement to the ElementSink
        addElement(pathElement);

    }

    /**
     * The text matrix operator is dropped when text is off, matching the other text-state gates.
     */
    public void updateTextMatrix(float elm11, float elm12, float elm21,
            float elm22, float xCoord, float yCoord) {
        if (!textEnabled) {
            return;
        }
        super.updateTextMatrix(elm11, elm12, elm21, elm22, xCoord, yCoord);
    }

    /**
     * Fonts restored after a graphics-state restore are reloaded only when text is being
     * collected.
     */
    protected void readFontAfterGraphicsRestore(String fontRes, float fontRefSize) throws IOException, PdfException {
        if (!textEnabled) {
            return;
        }
        super.readFontAfterGraphicsRestore(fontRes, fontRefSize);
    }

    /**
     * Fill and stroke under the nonzero winding rule records the path with the even-odd flag
     * false.
     */
    public void fillStrokePathUsingNonZeroWindingRule() {
        if (!pathEnabled) {
            return;
        }
        super.fillStrokePathUsingNonZeroWindingRule();
        addPathElement(false);
    }

    /**
     * Stopping the runner ends processing of the rest of the page; addElement calls this once the
     * enumeration handler clears its continue flag.
     */
    void computePageBox() {
        this.contentRunner.stopProcessing();
    }

    /**
     * The order is required: base state is initialised, then the 10x10 image exists only to
     * provide a Graphics2D for transforms and font metrics, and only then can the content run,
     * since every callback uses offscreenGraphics.
     */
    public void startProcessing() {
        this.initialize();
        offscreenImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        this.offscreenGraphics = offscreenImage.createGraphics();
        this.contentRunner.run();
    }

    /**
     * Moves to the next line by textLead from the last recorded line start, or from the current
     * matrix if none is recorded, and makes the result both the new line start and the text
     * rendering matrix; for example textLead -14 translates by (0, -14).
     */
    protected void processTransformation_SingleQuote() {
        AffineTransform at = AffineTransform.getTranslateInstance(0, this.textLead);
        if (this.lastTd_GState != null) {
            this.matrix = (AffineTransform) lastTd_GState.clone();
        }
        this.matrix.concatenate(at);
        this.lastTd_GState = (AffineTransform) this.matrix.clone();
        this.FTRmMatrix = (AffineTransform) this.matrix.clone();
    }

    /**
     * Lays out Type 3 text in glyph space. The CTM gets the font matrix and fontSize, each
     * character advances by its width in glyph units, and the per-glyph boxes are mapped to device
     * space with the transform captured before the loop.
     */
    protected void renderType3Text(String text, String argOp, boolean renderSpacing) throws PdfException, IOException {
        if (text.equals("")) {
            return;
        }
        int tjIndex = 0;
        int firstChar = ((PdfSimpleFont) pdfViewerFont).firstChar; //first character code of the font

        Type3Font type3Font = (Type3Font) pdfViewerFont;

        double[] FontMatrix = type3Font.getFontMatrix(); //Font Matrix used for type3 font

        float wordSpacing_THE = 0;

        float charSpace_THE = 0;

        // Spacing is applied only when renderSpacing is true; otherwise both stay zero and TJ
        // kerning is also skipped below.
        if (renderSpacing) {
            wordSpacing_THE = this.wordSpace;
            charSpace_THE = this.TcCharSpace;
        }

        this.textWidth =
                0;

        // The graphics state is saved so that the font matrix and size scaling applied to the CTM
        // do not leak past this run; it is restored after the loop.
        this.saveGraphicsState();

        // Rotated text is first turned 180 degrees, as in the other text paths.
        if (this.isRotatedText) {
            this.updateCM(-1, 0, 0, -1, 0, 0);
        }

        float a = (float) FontMatrix[0];
        float b = (float) FontMatrix[1];
        float c = (float) FontMatrix[2];
        float d = (float) FontMatrix[3];

        float x, y;
        x = (float) FontMatrix[4];
        y = (float) FontMatrix[5];

        // FontMatrix then fontSize map glyph units into text space; for example a matrix of 0.001
        // at size 12 makes 1000 glyph units equal 12 text units.
        updateCM(a, b, c, d, x, y);

        double depth_d0 = this.fontSize;
        double[] FontMatrix_after_scalar_mul = {depth_d0, 0d, 0d, depth_d0, 0d, 0d};

        updateCM((float) FontMatrix_after_scalar_mul[0], (float) FontMatrix_after_scalar_mul[1], (float) FontMatrix_after_scalar_mul[2], (float) FontMatrix_after_scalar_mul[3], (float) FontMatrix_after_scalar_mul[4], (float) FontMatrix_after_scalar_mul[5]);
        // current_at is taken after both concatenations, so it maps glyph-space rectangles
        // straight to device space.
        offscreenGraphics.setTransform(this.matrix);
        AffineTransform current_at = this.offscreenGraphics.getTransform();
        ArrayList boundingBoxList = new ArrayList();

        char uC;
        float ascent = 0;

        // The Unicode text for the whole string is derived once, not per character.
        String actualText = type3Font.toUnicodeText(text);

        float glyphWidth = 0;
        for (tjIndex = 0; tjIndex < text.length(); tjIndex++) {
            uC = text.charAt(tjIndex);
            // The run's ascent is the largest per-character ascent, so one tall glyph raises the
            // whole run's box.
            float currCharAscent = type3Font.getCharAscent(uC);
            if (currCharAscent > ascent) {
                ascent = currCharAscent;
            }
            float kerningWidth = 0;
            // TJ kerning is used only when spacing is on and the TJ array is longer than the text.
            if (!(renderSpacing && text.length() < this.TJWidthArray.length)) {
                kerningWidth = 0;
            } else { // kerning value from the TJ array
                kerningWidth = this.TJWidthArray[tjIndex + 1];
            }
            // The widths index is the distance from firstChar, with missingWidth for a missing
            // array or an index past its end.
            if (uC >= firstChar) {
                int currCharCode1 = uC - firstChar;

                if (pdfViewerFont.widths != null && currCharCode1 < pdfViewerFont.widths.length) {
                    glyphWidth = (float) pdfViewerFont.widths[currCharCode1];
                } else {
                    glyphWidth = (float) ((PdfSimpleFont) pdfViewerFont).missingWidth;
                }
            } else {
                int currCharCode1 = firstChar - uC;

                if (pdfViewerFont.widths != null && currCharCode1 < pdfViewerFont.widths.length) {
                    glyphWidth = (float) pdfViewerFont.widths[currCharCode1];
                } else {
                    glyphWidth = (float) ((PdfSimpleFont) pdfViewerFont).missingWidth;
                }
            }
            float kerningPos = 0;
            if (this.isRotatedText) {
                // The advance is in glyph units, with kerning and character spacing divided by the
                // glyph scale; for example width 600 and no spacing advance 600 units, and rotated
                // text negates the width part.
                kerningPos = (glyphWidth - kerningWidth / type3Font.getGlyphScale()) * -1 + ((charSpace_THE * 1000) / type3Font.getGlyphScale());
            } else {
                kerningPos = (glyphWidth - kerningWidth / type3Font.getGlyphScale()) * 1 + ((charSpace_THE * 1000) / type3Font.getGlyphScale());
            }
            // Word spacing is added only for character code 32.
            if (text.charAt(tjIndex) == 32) {
                kerningPos += (wordSpacing_THE * 1000) / type3Font.getGlyphScale();
            }
            /**
             * Below code is used to apply Horizontal scaling to the kerningPos.
             */
            kerningPos = kerningPos * this.TzHorizontalScale;
            // The horizontally scaled advance is added to the run width.
            this.textWidth += kerningPos;

            // The CTM and the offscreen transform are both translated by the advance so the two
            // stay in step for later glyphs.
            this.updateCM(1, 0, 0, 1, kerningPos, 0);
            AffineTransform at = AffineTransform.getTranslateInstance(kerningPos, 0); //concatenate the matrix

            Rectangle2D.Double row_shape = null;

            if (this.isRotatedText) {
                // The glyph box covers the span the advance just added; for example textWidth 1200
                // after an advance of 600 gives x 600 and width 600, with the top at minus the
                // glyph ascent and the height fontHeight.
                row_shape = new Rectangle2D.Double(this.textWidth - kerningPos - kerningPos, 0 - (type3Font.fontHeight - currCharAscent), kerningPos, type3Font.fontHeight);
            } else {
                row_shape = new Rectangle2D.Double(this.textWidth - kerningPos, 0 - currCharAscent, kerningPos, type3Font.fontHeight);
            }

            boundingBoxList.add(row_shape);
            this.offscreenGraphics.transform(at);
        }
        // Restores the CTM saved before the font matrix was applied.
        this.restoreGraphicsState();

        this.isTd_used = true;

        Shape row_shape = null;
        Rectangle2D pageTextBoundingBox = null;

        // The whole-run box is fontHeight tall, from the largest ascent, and extends to negative x
        // for rotated text.
        if (this.isRotatedText) {
            row_shape = new Rectangle2D.Double(0 - this.textWidth, 0 - (type3Font.fontHeight - ascent), this.textWidth, type3Font.fontHeight);
            pageTextBoundingBox = current_at.createTransformedShape(row_shape).getBounds2D();
        } else {
            row_shape = new Rectangle2D.Double(0, 0 - ascent, this.textWidth, type3Font.fontHeight);
            pageTextBoundingBox = current_at.createTransformedShape(row_shape).getBounds2D();
        }

        // The glyph-space boxes are replaced in place by their device-space bounds, so the element
        // only holds device-space rectangles.
        ArrayList alRectangles = new ArrayList();
        for (int i = 0; i < boundingBoxList.size(); i++) {
            Rectangle2D rwd = (Rectangle2D) boundingBoxList.get(i);
            Rectangle2D r = current_at.createTransformedShape(rwd).getBounds2D();
            alRectangles.add(r);
        }

        boundingBoxList.clear();
        boundingBoxList.addAll(alRectangles);
        alRectangles.clear();

        //Creating PdfGraphicsState Object
        PdfGraphicsState pdfGraphicsState = new PdfGraphicsState(current_at, pdfBrush.fillColor, pdfPen.strokeColor,
                pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle,
                this.flatness, pdfPen.dashPhase, pdfPen.dashArray);
        //Creating PdfTextFontInfo Object
        PdfTextFontInfo pdfTextFontInfo = new PdfTextFontInfo(pdfViewerFont.fontType, pdfViewerFont.fontName,
                fontSize, pdfViewerFont.fontSubtype, pdfViewerFont.encoding,
                pdfViewerFont.embedded, pdfViewerFont.writingMode,
                pdfViewerFont.fontFlags, ((PdfSimpleFont) pdfViewerFont).lastChar,
                ((PdfSimpleFont) pdfViewerFont).fontWeight);
        //Creating PdfTextState Object
        PdfTextState pdfTextState = new PdfTextState(TcCharSpace, wordSpace, TzHorizontalScale,
                textLead, textRise, textRenderMode);
        pdfTextState.setFontInfo(pdfTextFontInfo);
        boolean isrotated = false;
        if ((isRotatedText) || (current_at.getShearX() != 0) || (current_at.getShearY() != 0)) {
            isrotated = true;
        }
        PdfPageTextElement pageTextElement = new PdfPageTextElement(pageNum, actualText, pageTextBoundingBox,
                boundingBoxList, pdfTextState, isrotated);
        pageTextElement.setGraphicsState(pdfGraphicsState);

        addElement(pageTextElement);
    }

    /**
     * Turns a BBox array into a rectangle in the y-down space used for elements; x1 is the left
     * edge, x2 the width and y2 the height; for example [0 0 100 50] gives top -50 and the
     * rectangle (0, -50, 100, 50), and a non-positive y2 gives top -y1 and height -y2.
     */
    private Rectangle2D getRegionBounds(PdfObject bboxObj) {
        double[] boxAsArray = page.readRegionBox((PdfArray) bboxObj);
        double x1 = boxAsArray[0];
        double y1 = boxAsArray[1];
        double x2 = boxAsArray[2];
        double y2 = boxAsArray[3];
        double top;
        if (y2 > 0) {
            top = -y1 - y2;
        } else {
            top = -y1;
            y2 = -y2;
        }
        return new Rectangle2D.Double(x1, top, x2, y2);
    }

    public void closeFillStrokePathUsingEvenOddRule() {
        if (!pathEnabled) {
            return;
        }
        super.closeFillStrokePathUsingEvenOddRule();
    }

    /**
     * Records an image when either image kind is enabled. Its box is the unit square (0, -1, 1, 1)
     * mapped through the CTM after rounding, since the CTM maps the image onto that square.
     */
    private void addImageElement(ImageBase image, Color maskFillColor) {
        if (xObjectEnabled || inlineImageEnabled) {
            // The way to figure an image enclosing rect is to transform the
            // unit square using the ctm and taking the transformed bounds.

            offscreenGraphics.setTransform(this.matrix);
            AffineTransform current_at = offscreenGraphics.getTransform();

            //rounding matrix values to 2 decimal places

            double[] matrixValues = new double[6];
            current_at.getMatrix(matrixValues);

            // Each matrix entry is rounded to two decimals, so for example 612.3456 becomes
            // 612.35; j always equals i.
            for (int i = 0, j = 0; i < matrixValues.length; i++) {
                matrixValues[j] = (double) (Math.round(matrixValues[j] * 100)) / 100;
                j++;
            }

            AffineTransform modified_at = new AffineTransform(matrixValues);

            Rectangle2D pageImageBoundingBox =
                    modified_at.createTransformedShape(new Rectangle2D.Double(0, -1, 1, 1)).getBounds2D();

            // Creating PdfGraphicsState Object
            PdfGraphicsState pdfGraphicsState =
                    new PdfGraphicsState(modified_at, this.pdfBrush.fillColor, this.pdfPen.strokeColor,
                            this.pdfPen.width, this.pdfPen.miterLimit, this.pdfPen.capStyle,
                            this.pdfPen.joinStyle, flatness, this.pdfPen.dashPhase,
                            this.pdfPen.dashArray);

            // Creating PdfPageImageElement Object
            PdfPageImageElement pageImageElement =
                    new PdfPageImageElement(pageNum, image, pageImageBoundingBox, maskFillColor);
            pageImageElement.setGraphicsState(pdfGraphicsState);

            // Images used as pattern masks get element type 8 instead of the constructor's type.
            if (image.imageContext.patternMask) {
                pageImageElement.elementType = 8;
            }
            addElement(pageImageElement);
        }
    }

    public void closePath() {
        if (!pathEnabled) {
            return;
        }
        super.closePath();
    }

    /**
     * A plain fill records the path with the even-odd flag false.
     */
    public void fillPath() {
        if (!pathEnabled) {
            return;
        }
        super.fillPath();
        addPathElement(false);
    }

    /**
     * Sets up the renderer; the flags select which element types are collected.
     */
    private PageGraphicsRenderer(int pageNum, PdfDocument doc,
            PdfRenderErrorHandler renderErrorHandler,
            Object renderErrorSender,
            int renderFlags) throws PdfException, IOException {
        // Flag bits: 1 text, 2 image XObjects, 4 paths, 8 inline images, 16 forms; for example
        // flags 5 collect text and paths only.
        super(pageNum, doc);
        this.renderErrorHandler = renderErrorHandler;
        this.renderErrorSender = renderErrorSender;
        this.renderFlags = renderFlags;
        this.pathEnabled = (this.renderFlags & 4) == 4;
        this.textEnabled = (this.renderFlags & 1) == 1;
        this.xObjectEnabled = (this.renderFlags & 2) == 2;
        this.inlineImageEnabled = (this.renderFlags & 8) == 8;
        this.formEnabled = (this.renderFlags & 0x10) == 16;
        // The runner is built here for the page, and is told to skip inline image data when inline
        // images are not wanted.
        contentRunner = new ContentStreamRunner(this, page);
        if (inlineImageEnabled == false) {
            contentRunner.skipInlineImages = true;
        }
        // An empty stack means elements go to the top-level list or handler.
        sinkStack = new Stack();
    }

    public void updateTextFont(String fontResName, float fontSize) throws IOException, PdfException {
        if (!textEnabled) {
            return;
        }
        super.updateTextFont(fontResName, fontSize);
    }

    public void fillStrokePathUsingEvenOddRule() {
        if (!pathEnabled) {
            return;
        }
        super.fillStrokePathUsingEvenOddRule();
        addPathElement(true);
    }

    public void moveToStartOfNextLine() {
        if (!textEnabled) {
            return;
        }
        super.moveToStartOfNextLine();
    }

    /**
     * Errors are only reported when a handler was supplied, and the sender given at construction
     * is passed along.
     */
    public void sendRenderError(Throwable renderError) {
        if (renderErrorHandler != null) {
            renderErrorHandler.onRenderError(renderErrorSender, renderError);
        }
    }

    /**
     * The list-based constructor: every top-level element is appended to the caller's list in the
     * order it is produced.
     */
    public PageGraphicsRenderer(int pageNum, PdfDocument doc,
            PdfRenderErrorHandler renderErrorHandler,
            Object renderErrorSender,
            int elementTypes, List sink) throws PdfException, IOException {
        this(pageNum, doc, renderErrorHandler, renderErrorSender, elementTypes);
        this.elementSink =
                sink;
    }

    public void beginText() {
        if (!textEnabled) {
            return;
        }
        super.beginText();
    }

    public void updateTextCharSpace(float textCharSpace) {
        if (!textEnabled) {
            return;
        }
        super.updateTextCharSpace(textCharSpace);
    }

    public void curveTo_v(float x2, float y2, float x3, float y3) {
        if (!pathEnabled) {
            return;
        }
        super.curveTo_v(x2, y2, x3, y3);
    }

    /**
     * Returns early only when all three hold: image XObjects off, the image inline, and inline
     * images off. The last entry of decodeTypes picks the decoder: 0 to 5 raw, 6 Flate, 7 JPEG, 8
     * JPEG 2000, 9 JBIG2, and any other value records nothing.
     */
    public void drawImageXObject(PdfStream imageStream, boolean isInline) throws IOException, PdfException {
        if (!xObjectEnabled && isInline && !inlineImageEnabled) {
            return;
        }
        ImageContext imageContext = new ImageContext(imageStream, isInline, this);
        ImageBase image = null;
        switch (imageContext.decodeTypes[imageContext.decodeTypes.length - 1]) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                image =
                        new RawImageDecoder(imageContext);
                if (image != null) {
                    addImageElement(image, null);
                }
                break;
            case 6:
                image =
                        new FlateImageDecoder(imageContext);
                if (image != null) {
                    addImageElement(image, null);
                }
                break;
            case 7:
                image =
                        new PdfJpegImage(imageContext);
                if (image != null) {
                    addImageElement(image, null);
                }
                break;
            case 8:
                image =
                        new Jpeg2000Image(imageContext);
                if (image != null) {
                    addImageElement(image, null);
                }
                break;
            case 9:
                image =
                        new Jbig2Image(imageContext);
                if (image != null) {
                    addImageElement(image, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the byte stream for a form. The content is wrapped in a save and restore, and when a
     * Matrix array exists, an inner save holds its entries followed by the suffix from
     * HuffmanTable.m, so the result is "q q matrix content Q Q" or "q content Q".
     */
    protected byte[] getFormXObjectBytesForRendering(ByteBuffer byteBuffer, PdfObject matrix, PdfObject bBox) {
        String matWrapperString = "";
        byte[] matBytes = null;
        if (matrix != null && matrix instanceof PdfArray) {
            //list
            List list = ((PdfArray) matrix).getList();
            // The translation entries at indices 4 and 5 are re-wrapped as PdfFloat before the
            // list is turned into text.
            float matT7val = ((PdfNumber) list.get(4)).getFloat();
            float matT8val = ((PdfNumber) list.get(5)).getFloat();
            list.set(4, new PdfFloat(matT7val));
            list.set(5, new PdfFloat(matT8val));

            if (list.size() > 0) {
                for (Iterator it = list.iterator(); it.hasNext();) {
                    matWrapperString += it.next();
                }
                matWrapperString += HuffmanTable.m("");
            }
            matWrapperString = matWrapperString.trim();
            matBytes = matWrapperString.getBytes();
        }
        // Copies limit() bytes starting at the buffer's current position; ByteBuffer.get throws
        // BufferUnderflowException if fewer remain.
        byte[] byteArr = new byte[byteBuffer.limit()];

        byteBuffer.get(byteArr, 0, byteBuffer.limit());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Graphic state save
        baos.write('q');
        // Spaces separate the operators and the content so that they stay separate tokens when the
        // bytes are parsed again.
        baos.write(' ');

        if (matBytes != null) {
            // apply matrix
            baos.write('q');
            baos.write(' ');
            baos.write(matBytes, 0, matBytes.length);
            baos.write(' ');
            baos.write(' ');
            baos.write(byteArr, 0, byteArr.length);
            baos.write(' ');
            baos.write('Q');
            baos.write(' ');

        } else {
            baos.write(byteArr, 0, byteArr.length);
            baos.write(' ');
        }
        baos.write('Q');
        baos.write(' ');

        return baos.toByteArray();

    }

    /**
     * The d1 glyph metrics operator is honoured only when text is being collected.
     */
    public void setChachedevice_d1(float wx, float wy, float llx, float lly, float urx, float ury) {
        if (!textEnabled) {
            return;
        }
        super.setChachedevice_d1(wx, wy, llx, lly, urx, ury);
    }

    /**
     * The enumeration constructor: the shared flag starts true, and the handler can set element 0
     * to false to stop the page.
     */
    public PageGraphicsRenderer(int pageNum, PdfDocument doc,
            PdfRenderErrorHandler renderErrorHandler,
            Object renderErrorSender,
            int elementTypes, PdfEnumPageElementsHandler pdfEnumPageElementsHandler) throws PdfException, IOException {
        this(pageNum, doc, renderErrorHandler, renderErrorSender, elementTypes);
        this.enumHandler =
                pdfEnumPageElementsHandler;
        continueEnumerating = new boolean[]{true};
    }

    public void updateTextLead(float textLead) {
        if (!textEnabled) {
            return;
        }
        super.updateTextLead(textLead);
    }

    public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3) {
        if (!pathEnabled) {
            return;
        }
        super.curveTo_c(x1, y1, x2, y2, x3, y3);
    }

    public void clipPathUsingNonZeroWindingRule() {
        if (!pathEnabled) {
            return;
        }
        super.clipPathUsingNonZeroWindingRule();
    }

    /**
     * Measures the text with the Java font and records its bounding box.
     */
    protected void drawBaseLine(String displayText, PdfBrush pBrush, StringBuffer actualText,
            ArrayList boundingBoxList, double ascent, double descent,
            double ascentPlusDescent) throws PdfException {
        // Measures one glyph with the Java font. The text is converted to Unicode, TextLayout
        // gives its advance, and a box of that width and ascent-plus-descent height is added in
        // device space.
        float fontRise = 0;
        AffineTransform prev_at = null;
        if (this.isRotatedText) {
            prev_at = (AffineTransform) this.matrix.clone();
            matrix.scale(-1, -1);
            this.offscreenGraphics.setTransform(matrix);
        }

        fontRise += this.textRise;
        if (this.dashPattern != null) {
            setDashPattern(dashPattern, dashPhase);
        }

        String actualUnicodeText = "";

        // The measured and recorded text is the font-encoded Unicode form, not the raw codes.
        actualUnicodeText = pdfViewerFont.getEncodedTextForNonEmbFont(displayText);
        displayText = actualUnicodeText;
        // For a Java family name with the prefix returned by decodeString, characters above 0xFF
        // become 0x97 and every character is moved into the 0xF000 block; for example 0x41 becomes
        // 0xF041.
        if (pdfViewerFont.javaFontFamilyName.startsWith(PdfPagePresentation.decodeString(""))) {
            StringBuffer tempBuff = new StringBuffer();
            char f0hex;
            for (int a = 0; a < displayText.length(); a++) {
                char uC = displayText.charAt(a);
                if (uC > 0xff) {
                    uC = 0x97;
                }
                f0hex = 0xf000;
                char ch = (char) (uC | f0hex);
                tempBuff.append(ch);
            }
            displayText = tempBuff.toString();
        }
        actualText.append(displayText);

        // The advance uses the offscreen font render context, so the transform set above affects
        // the measurement.
        TextLayout textLayout = new TextLayout(displayText, jFont, offscreenGraphics.getFontRenderContext());
        double displayTextwidth = textLayout.getAdvance();

        AffineTransform current_at = offscreenGraphics.getTransform();

        Shape row_shape = null;
        Rectangle2D pageTextBoundingBox = null;
        // The box is placed as in renderText: to the left of the origin and anchored on descent
        // when rotated, otherwise from the origin and anchored on ascent.
        if (this.isRotatedText) {
            this.textWidth = Math.abs(textWidth);
            row_shape = new Rectangle2D.Double(0 - displayTextwidth, 0 - this.textRise - descent, displayTextwidth, ascentPlusDescent);
            pageTextBoundingBox = current_at.createTransformedShape(row_shape).getBounds2D();
        } else {
            row_shape = new Rectangle2D.Double(0, 0 - this.textRise - ascent, displayTextwidth, ascentPlusDescent);
            pageTextBoundingBox = current_at.createTransformedShape(row_shape).getBounds2D();
        }
        boundingBoxList.add(pageTextBoundingBox);

        if (this.isRotatedText) {
            this.matrix = (AffineTransform) prev_at.clone();
            this.offscreenGraphics.setTransform(matrix);
        }
    }

    /**
     * Routes each element. At top level it goes to the list if one was given, otherwise to the
     * enumeration handler, and the runner stops once the handler clears the flag; inside a form it
     * goes to the form's temporary list.
     */
    private void addElement(PdfPageElement element) {
        if (sinkStack.isEmpty()) {
            if (elementSink != null) {
                this.elementSink.add(element);
            } else {
                if (enumHandler != null) {
                    enumHandler.onEnumPageElements(pageNum, element.getElementType(), element,
                            continueEnumerating);
                    if (!continueEnumerating[0]) {
                        computePageBox();
                    }
                }
            }
        } else {
            this.elementSink.add(element); // i.e. if sinkStack is not empty
        }
    }

    public void updateTextRise(float textRise) {
        if (!textEnabled) {
            return;
        }
        super.updateTextRise(textRise);
    }

    public void clipPathUsingEvenOddRule() {
        if (!pathEnabled) {
            return;
        }
        super.clipPathUsingEvenOddRule();
    }

    /**
     * Pattern definitions produce no element; the method accepts the call and does nothing.
     */
    public void setGraphicsPattern(PdfDict resources,
            byte[] patternStream, PatternCell patternCell) throws IOException,
            PdfException {
    }

    /**
     * Shows one text run. Layout runs with matrix set to the text rendering matrix, and the
     * caller's matrix is restored afterwards; only non-Type 3 runs store the advanced position
     * back into FTRmMatrix.
     */
    public void showText(String text, String operator) throws PdfException, IOException {
        if (!textEnabled) {
            return;
        }
        String originalText = text;
        // For the operator value tested here, the position first moves to the next line, as
        // processTransformation_SingleQuote does.
        if (operator.equals("")) {
            this.processTransformation_SingleQuote();
        }
        AffineTransform savedMatrix=null;
        savedMatrix = (AffineTransform) this.matrix.clone();
        this.matrix = (AffineTransform) this.FTRmMatrix.clone();
        this.offscreenGraphics.setTransform(this.matrix);
        text = getActualtext(originalText);
        // For Type 3 fonts, tjPresent is false only when the operator test passes and character
        // and word spacing are both zero; renderType3Text then ignores spacing and TJ kerning.
        if (pdfViewerFont.fontType == 3) {
            // Type 3 font
            boolean tjPresent = false;
            if (!operator.equals("") && this.TcCharSpace == 0 && this.wordSpace == 0) {
                if (operator.equals("") || operator.equals("")) {
                    tjPresent = false;
                }
            } else {
                tjPresent = true;
            }
            renderType3Text(text, operator, tjPresent);
            this.matrix = (AffineTransform) savedMatrix.clone();
            offscreenGraphics.setTransform(this.matrix);
            return;
        } else {
            // The advanced matrix is kept as FTRmMatrix so that the next show operator continues
            // after this run.
            renderText(text, operator);
            this.FTRmMatrix = (AffineTransform) this.matrix.clone();
            this.matrix = (AffineTransform) savedMatrix.clone();
            offscreenGraphics.setTransform(this.matrix);
        }

    }

    public void moveTo(float x, float y) {
        if (!pathEnabled) {
            return;
        }
        super.moveTo(x, y);
    }

    public void setCharWidth_d0(float wx, float wy) {
        if (!textEnabled) {
            return;
        }
        super.setCharWidth_d0(wx, wy);
    }

    public void updateTextRenderMode(int textRenderMode) {
        if (!textEnabled) {
            return;
        }
        super.updateTextRenderMode(textRenderMode);
    }

    public void endText() {
        if (!textEnabled) {
            return;
        }
        super.endText();
    }

    public void updateTextHorizontalScale(float textHorizontalScale) {
        if (!textEnabled) {
            return;
        }
        super.updateTextHorizontalScale(textHorizontalScale);
    }

    /**
     * Turns a form XObject into one composite element. Output goes to a fresh list, the form's
     * resources are pushed, the wrapped content runs through a nested runner, and the resources
     * and previous sink are restored before the children are attached to the composite.
     */
    public void drawFormXObject(PdfStream formXObjectStream) throws IOException,
            PdfException {
        if (!formEnabled){
            return;
        }
        int prevRenderFlags = renderFlags;
        // 31 sets all five flag bits while the form runs; the previous value is put back
        // afterwards.
        renderFlags = 31;

        // The current sink is pushed, so addElement sees a non-empty stack and every child lands
        // in the new list.
        sinkStack.push(elementSink);
        elementSink = new ArrayList();
        // Push resource Dictionary if present
        PdfDict dict = formXObjectStream.getDictionary();
        // The form's Resources are pushed only when they are a dictionary, so names in its content
        // resolve against them, and they are popped after the run.
        PdfObject resources = dict.getValue(new PdfName("Resources"));
        resources = this.getObject(resources);
        boolean resourcePushed = false;
        if (resources != null) {
            if (resources instanceof PdfDict) {
                pushToMiscResourceStack(resources);
                resourcePushed = true;
            }
        }

        decompressStream(formXObjectStream);
        ByteBuffer byteBuffer = formXObjectStream.getBuffer();

        byte[] xFormBytes = null;
        PdfObject matrix = dict.getValue(new PdfName("Matrix"));
        matrix = this.getObject(matrix);
        PdfObject bBoxValue = dict.getValue(new PdfName("BBox"));
        bBoxValue = this.getObject(bBoxValue);

        // A null byte array is skipped, so no content runs, but the composite element is still
        // built.
        xFormBytes = getFormXObjectBytesForRendering(byteBuffer, matrix, bBoxValue);
        if (xFormBytes != null) {
            runContentStream(xFormBytes);
        }
        if (resourcePushed) {
            popFromMiscResourceStack();
        }

        // The collected children are taken and the parent sink restored before the composite is
        // added, so it goes to the enclosing form's list or to the top level.
        List tempList = elementSink;
        elementSink = (List) sinkStack.pop();
        // add it as a composite page element to the parent list
        renderFlags = prevRenderFlags;
        this.offscreenGraphics.setTransform(this.matrix);
        AffineTransform current_at = offscreenGraphics.getTransform();
        // The composite's box is the form's BBox rectangle mapped through the current CTM.
        Rectangle2D bBoxDimension = getRegionBounds(bBoxValue);
        Rectangle2D pageCompositeBoundingBox = current_at.createTransformedShape(bBoxDimension).getBounds2D();
        PdfGraphicsState state =
                new PdfGraphicsState(current_at, this.pdfBrush.fillColor, this.pdfPen.strokeColor,
                        this.pdfPen.width, this.pdfPen.miterLimit, this.pdfPen.capStyle,
                        this.pdfPen.joinStyle, flatness, this.pdfPen.dashPhase,
                        this.pdfPen.dashArray);
        PdfPageCompositeElement pageCompositeElement = new PdfPageCompositeElement(this.pageNum, state, pageCompositeBoundingBox);
        pageCompositeElement.childElements = tempList;
        addElement(pageCompositeElement);
    }

    /**
     * A stroke is recorded with the even-odd flag false after the base class processes the
     * operator.
     */
    public void strokePath(String operator) {
        if (!pathEnabled) {
            return;
        }
        super.strokePath(operator);
        addPathElement(false);
    }

    /**
     * Rectangles only add to the path; the element is recorded when the path is painted.
     */
    public void rectangleTo(double x, double y, double w, double h) {
        if (!pathEnabled) {
            return;
        }
        super.rectangleTo(x, y, w, h);
    }

    /**
     * Records an inline image; inside a Type 3 glyph stream the decoded image
     * is cached on the font per character code.
     */
    public void drawInlineImage(byte[] inlineImageBytes) throws IOException, PdfException {

        if (!inlineImageEnabled) {
            return;
        }

        // Inside a Type 3 glyph stream, the inline images of each character code are numbered in
        // order, and that number together with the code is the cache key.
        if (numOfType3StreamsOccurred > 0) { //check whether rendering the Type3 char stream
            ImageBase image = null; // Define image object to return

            // The counter goes up before the font check, so a non-Type 3 font still uses up an
            // index.
            numOfBI_InsideType3CharStream++;

            // For Type3Font stream only
            if (pdfViewerFont instanceof Type3Font == false) {
                return;
            }

            Type3Font type3Font = (Type3Font) pdfViewerFont;

            // A cached image for this code and index is reused instead of being parsed and decoded
            // again.
            Object objFound = type3Font.getCachedInlineImage(currentType3CharCode, numOfBI_InsideType3CharStream - 1);

            if (objFound != null) {
                image = (ImageBase) objFound;
                if (image != null) {
                    // Image masks carry a copy of the current fill colour as their paint colour;
                    // other images get none.
                    if (image.imageContext.imageMask) {
                        //create a new color object fillColor and pass
                        Color fillColor = new Color(pdfBrush.fillColor.getRed(), pdfBrush.fillColor.getGreen(),
                                pdfBrush.fillColor.getBlue(), pdfBrush.fillColor.getAlpha());
                        addImageElement(image, fillColor);
                    } else {
                        addImageElement(image, null);
                    }
                }
            } else {
                PdfContentParser ps = null;
                PdfStream imgStream = null;
                if (inlineImageBytes != null) {
                    ps = new PdfContentParser();
                    // On a cache miss the inline bytes are parsed and decoded, and the image is
                    // cached for this character code before it is recorded.
                    imgStream = (PdfStream) ps.readInlineImage(inlineImageBytes);

                    image = processInlineImageStream(imgStream);

                    if (image != null) {
                        type3Font.cacheInlineImage(currentType3CharCode, image);// Adding ImageObject
                        if (image.imageContext.imageMask) {
                            //create a new color object fillColor and pass
                            Color fillColor = new Color(pdfBrush.fillColor.getRed(), pdfBrush.fillColor.getGreen(),
                                    pdfBrush.fillColor.getBlue(), pdfBrush.fillColor.getAlpha());
                            addImageElement(image, fillColor);
                        } else {
                            addImageElement(image, null);
                        }
                    }
                }
            }
        } else { //rendering other than Type3 char stream

            PdfStream imageStream = null;

            // Outside glyph streams the inline bytes are parsed into a stream and passed on as an
            // inline image, so the usual decoder choice applies.
            if (inlineImageBytes != null) {
                PdfContentParser ps = new PdfContentParser();
                imageStream = (PdfStream) ps.readInlineImage(inlineImageBytes);

                drawImageXObject(imageStream, true);
            }
        }
    }
}// End of class
