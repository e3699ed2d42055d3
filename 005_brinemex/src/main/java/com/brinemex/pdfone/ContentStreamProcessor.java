package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Stack;

/*
 * ContentStreamProcessor reads the operators of a page's content stream and
 * dispatches them, together with their operands, to a ContentRenderer.
 */
class ContentStreamProcessor {

    private Stack operandStack;
    boolean fromContentBytes;
    ContentStreamParser contentParser;
    volatile boolean running = true;
    ContentRenderer exportDevice;
    boolean skipInlineImages;

    void renderContents() {
        running = true;
        if (contentParser == null || contentParser.isContentsEmpty()) {
            if (!fromContentBytes) {
                exportDevice.endOfPage();
            }
            return;
        }

        if (operandStack == null) {
            operandStack = new Stack();
        } else {
            operandStack.clear();
        }

        if (!fromContentBytes) {
            processSaveGraphicsState();
        }

        String operator = "";
        String token;
        try {
            token = contentParser.readToken();
        } catch (Exception e) {
            exportDevice.sendRenderError(e);
            if (!fromContentBytes) {
                exportDevice.endOfPage();
            }
            return;
        }

        while (!token.equals("") && running) {
            try {
                try {
                    int operatorRawPosition = ContentStreamOperators.getOperatorVal(token);
                    dispatchOperator(operatorRawPosition, token);
                } catch (Exception e) {
                    exportDevice.sendRenderError(e);
                }

                token = contentParser.readToken();
            } catch (OutOfMemoryError oome) {
                exportDevice.sendRenderError(oome);
                break;
            } catch (Throwable te) {
                exportDevice.sendRenderError(te);
                break;
            }
        }

        if (!fromContentBytes && running) {
            try {
                processRestoreGraphicsState();
            } catch (Exception e) {
                exportDevice.sendRenderError(e);
            }
        }

        if (!fromContentBytes && running) {
            exportDevice.endOfPage();
        }

        // Reset the parser so that this instance can be reused
        contentParser.reset();
    }

    public void processSaveGraphicsState() {
        /*
         * q Save the current graphics state on the graphics state stack
         */
        exportDevice.saveGraphicsState();
    }

    public void processPathFlatness() {
        /*
         * flatness i Set the flatness tolerance in the graphics state
         */
        float operand1 = Float.parseFloat(popToken());
        exportDevice.updateFlatness(operand1);
    }

    public void processTransformation_Td() {
        /*
         * tx ty Td Move to the start of the next line, offset from the start of
         * the current line by (tx, ty)
         */
        float operand2 = Float.parseFloat(popToken());
        float operand1 = Float.parseFloat(popToken());

        exportDevice.updateTextPosition(operand1, operand2);
    }

    public void processTransformationMatrix() {
        /*
         * a b c d e f cm Modify the current transformation matrix
         */
        float operand6 = Float.parseFloat(popToken());
        float operand5 = Float.parseFloat(popToken());
        float operand4 = Float.parseFloat(popToken());
        float operand3 = Float.parseFloat(popToken());
        float operand2 = Float.parseFloat(popToken());
        float operand1 = Float.parseFloat(popToken());

        exportDevice.updateCM(operand1, operand2, operand3, operand4, operand5, operand6);
    }

    public void processFillStrokePathWinding() {
        /*
         * B Fill and stroke path, using the nonzero winding number rule to
         * determine the region to fill
         */
        exportDevice.fillStrokePathUsingNonZeroWindingRule();
    }

    public void processSetChachedevice_d1() {
        /*
         * wx wy llx lly urx ury d1 Set glyph width and bounding box in a Type 3
         * font dictionary (type 3 fonts)
         */
        float operand6 = Float.parseFloat(popToken());
        float operand5 = Float.parseFloat(popToken());
        float operand4 = Float.parseFloat(popToken());
        float operand3 = Float.parseFloat(popToken());
        float operand2 = Float.parseFloat(popToken());
        float operand1 = Float.parseFloat(popToken());

        exportDevice.setChachedevice_d1(operand1, operand2, operand3, operand4, operand5, operand6);
    }

    public void processFillAndStrokeEven() {
        /*
         * B* Fill and stroke path, using the even-odd rule to determine the
         * region to fill
         */
        exportDevice.fillStrokePathUsingEvenOddRule();
    }

    public void processFillStrokePath_b() {
        /*
         * b Close, fill and stroke path, using the nonzero winding number rule
         * to determine the region to fill.
         */
        exportDevice.closeFillStrokePathUsingNonZeroWindingRule();
    }

    public void processTransformation_TLeadTD() {
        /*
         * tx ty TD Move to the start of the next line, offset from the start of
         * the current line by (tx, ty). As a side effect, this operator sets
         * the leading parameter in the text state.
         */
        float operand2 = Float.parseFloat(popToken());
        float operand1 = Float.parseFloat(popToken());

        exportDevice.updateTextPositionAndSetLeading(operand1, operand2);
    }

    public void processFillStrokePath_Even() {
        /*
         * b* Close, fill and stroke path, using the even-odd rule to determine
         * the region to fill.
         */
        exportDevice.closeFillStrokePathUsingEvenOddRule();
    }

    public void processSetCharWidth_d0() {
        /*
         * wx wy d0 Set the glyph width in the horizontal and vertical directions
         * to wx and wy, respectively (type 3 fonts)
         */
        float operand2 = Float.parseFloat(popToken());
        float operand1 = Float.parseFloat(popToken());

        exportDevice.setCharWidth_d0(operand1, operand2);
    }

    public void processGraphicalState_gs() throws IOException, PdfException {
        /*
         * dictName gs Set the specified parameters in the graphics state.
         * dictName is the name of a graphics state parameter dictionary 
         * in the ExtGState subdictionary.
         */
        String operand1 = popToken();
        exportDevice.updateFromExtGraphicsStateDict(operand1);
    }

    public void processWordSpace() {
        /*
         * wordSpacing Tw Set the word spacing parameter to wordSpacing,
         * which is a number expressed in unscaled text space units.
         */
        float operand1 = Float.parseFloat(popToken());
        exportDevice.updateTextWordSpace(operand1);
    }

    public void processClippingAlternate() {
        /*
         * W* Modify the current clipping path by intersecting it with the
         * current path, using the even-odd rule to determine which regions
         * lie inside the clipping path.
         */
        exportDevice.clipPathUsingEvenOddRule();
    }

    public void processLineJoinStyle() {
        /*
         * lineJoinStyle j Set the line join style parameter in the graphics
         * state
         */
        int operand1 = Integer.parseInt(popToken());
        exportDevice.updateLineJoinStyle(operand1);
    }

    public void processLineCapStyle() {
        /*
         * lineCapStyle J Set the line cap style parameter in the graphics state
         */
        int operand1 = Integer.parseInt(popToken());
        exportDevice.updateLineCapStyle(operand1);
    }

    public void processTextCharSpace_Tc() {
        /*
         * charSpacing Tc Set the character spacing parameter to charSpacing,
         * which is a number expressed in unscaled text space units.
         *
         * Character spacing is used by the Tj, TJ, and ' operators.
         */
        float operand1 = Float.parseFloat(popToken());
        exportDevice.updateTextCharSpace(operand1);
    }

    public void processClippingWinding() {
        /*
         * W Modify the current clipping path by intersecting it with the current
         * path, using the nonzero winding number rule to determine which regions
         * lie inside the clipping path.
         */
        exportDevice.clipPathUsingNonZeroWindingRule();
    }

    public void processColorSpace_CS_Stroke() throws IOException, PdfException {
        /*
         * name CS Set the stroking colour space to name.
         */
        String operand1 = popToken();
        exportDevice.updateColorSpaceForStroke(operand1);
    }

    public void processDashPattern() {
        /*
         * dashArray dashPhase d Set the line dash pattern in the graphics state
         * dashArray is an array of numbers specifying a pattern of dashes and gaps
         * that shall be used to stroke paths
         */
        String operand2 = popToken();
        String operand1 = popToken();

        exportDevice.updateDashPattern(operand1, operand2);
    }

    public void processColorSpace_cs() throws IOException, PdfException {
        /*
         * name cs Set the nonstroking colour space to name
         */
        String operand1 = popToken();
        exportDevice.updateColorSpaceForFill(operand1);
    }

    public void processShadingPattern_sh() {
        /*
         * name sh Paint the shape and colour shading described by a shading dictionary
         * subject to the current clipping path.
         */
        String operand1 = popToken();
        exportDevice.updateShadingPattern(operand1);
    }

    public void processMiterLimit() {
        /*
         * miterLimit M Set the miter limit parameter in the graphics state
         */
        double operand1 = Double.parseDouble(popToken());
        exportDevice.updateMiterLimit(operand1);
    }

    public void processPenColor_RG() {
        /*
         * r g b RG Set the stroking colour space to DeviceRGB and set the
         * colour to use for stroking operations.
         */
        float operand3 = Float.parseFloat(popToken());
        float operand2 = Float.parseFloat(popToken());
        float operand1 = Float.parseFloat(popToken());

        exportDevice.updateStrokeColor_RGB(operand1, operand2, operand3);
    }

    public void processColorSpace_SC() {
        /*
         * c1 ... cn SC, c1 ... cn SCN Set the colour to use for stroking
         * operations. The operands required depend on the current colour space.
         */
        String[] operandArray = new String[operandStack.size()];

        for (int operandIndex = operandStack.size() - 1; !operandStack.isEmpty(); operandIndex--) {
            operandArray[operandIndex] = popToken();
        }

        exportDevice.updateColorSpaceForStroke_SC(operandArray);
    }

    public void processMoveTo() {
        /*
         * x y m Begin a new subpath by moving the current point to coordinates (x,
         * y), omitting any connecting line segment. If the previous path construction
         * operator in the current path was also m, the new m overrides it; no vestige
         * of the previous m operation remains in the path.
         */
        float operand2 = Float.parseFloat(popToken());
        float operand1 = Float.parseFloat(popToken());
        exportDevice.moveTo(operand1, operand2);
    }

    public void processFillWithEvenOdd() {
        /*
         * f* Fill the path, using the even-odd rule to determine the region to fill
         */
        exportDevice.fillPathUsingEvenOddRule();
    }

    public void processRestoreGraphicsState() throws IOException, PdfException {
        /*
         * Q Restore the graphics state by removing the most recently saved state from
         * the stack and making it the current state.
         */
        exportDevice.restoreGraphicsState();
    }

    public void processHorzScaling_Tz() {
        /*
         * scale Tz Set the horizontal scaling parameter to (scale / 100).
         */
        float operand1 = Float.parseFloat(popToken());
        exportDevice.updateTextHorizontalScale(operand1);
    }

    public void processCurveTo_v() {
        /*
         * x2 y2 x3 y3 v Append a cubic Bezier curve to the current path. The curve
         * extends from the current point to the point (x3, y3), using the current
         * point and (x2, y2) as the B?zier control points.
         */
        float operand4 = Float.parseFloat(popToken());
        float operand3 = Float.parseFloat(popToken());
        float operand2 = Float.parseFloat(popToken());
        float operand1 = Float.parseFloat(popToken());

        exportDevice.curveTo_v(operand1, operand2, operand3, operand4);
    }

    public void processRectangleTo() {
        /*
         * x y width height re Append a rectangle to the current path as a
         * complete subpath, with lower-left corner (x, y) and dimensions
         * width and height in user space.
         */
        double operand4 = Double.parseDouble(popToken());
        double operand3 = Double.parseDouble(popToken());
        double operand2 = Double.parseDouble(popToken());
        double operand1 = Double.parseDouble(popToken());

        exportDevice.rectangleTo(operand1, operand2, operand3, operand4);
    }

    public void processCurveTo_c() {
        /*
         * x1 y1 x2 y2 x3 y3 c Append a cubic Bezier curve to the current path.
         * The curve extends from the current point to the point (x3, y3), using
         * (x1, y1) and (x2, y2) as the B?zier control points.
         */
        float operand6 = Float.parseFloat(popToken());
        float operand5 = Float.parseFloat(popToken());
        float operand4 = Float.parseFloat(popToken());
        float operand3 = Float.parseFloat(popToken());
        float operand2 = Float.parseFloat(popToken());
        float operand1 = Float.parseFloat(popToken());

        exportDevice.curveTo_c(operand1, operand2, operand3, operand4, operand5, operand6);
    }

    public void processBeginText() {
        /*
         * BT Begin a text object
         */
        exportDevice.beginText();
    }

    public void processPenWidth() {
        /*
         * lineWidth w Set the line width in the graphics state
         */
        double operand1 = Double.parseDouble(popToken());
        exportDevice.updatePenWidth(operand1);
    }

    public void processTextRise_Ts() {
        /*
         * rise Ts Set the text rise to rise, a number expressed in unscaled
         * text space units. Text rise moves the baseline up or down for drawing
         * superscripts and sub-scripts. The default value is 0.
         */
        float operand1 = Float.parseFloat(popToken());
        exportDevice.updateTextRise(operand1);
    }

    public void processBrushColor_k() {
        /*
         * c m y k k Set the nonstroking colour space to DeviceCMYK and set the
         * colour to use for nonstroking operations.
         */
        float operand4 = Float.parseFloat(popToken());
        float operand3 = Float.parseFloat(popToken());
        float operand2 = Float.parseFloat(popToken());
        float operand1 = Float.parseFloat(popToken());

        exportDevice.updateFillColor_cmyk(operand1, operand2, operand3, operand4);
    }

    public void processTextMatrix() {
        /*
         * a b c d e f Tm Set the text matrix, Tm, and the text line matrix,
         * Tlm. The operands are six numbers specifying a, b, c, d, e,
         * and f, the six values of the matrix which describes the text matrix
         * parameters.
         */
        float operand6 = Float.parseFloat(popToken());
        float operand5 = Float.parseFloat(popToken());
        float operand4 = Float.parseFloat(popToken());
        float operand3 = Float.parseFloat(popToken());
        float operand2 = Float.parseFloat(popToken());
        float operand1 = Float.parseFloat(popToken());

        exportDevice.updateTextMatrix(operand1, operand2, operand3, operand4, operand5, operand6);
    }

    public void processCurveTo_y() {
        /*
         * x1 y1 x3 y3 y Append a cubic Bezier curve to the current path. The curve
         * extends from the current point to the point (x3, y3), using the current
         * point and (x1, y1) as the B?zier control points.
         */
        float operand4 = Float.parseFloat(popToken());
        float operand3 = Float.parseFloat(popToken());
        float operand2 = Float.parseFloat(popToken());
        float operand1 = Float.parseFloat(popToken());

        exportDevice.curveTo_y(operand1, operand2, operand3, operand4);
    }

    private void dispatchOperator(int positionOfOperatorInArray, String operator) throws Exception {
        switch (positionOfOperatorInArray) {
            case 20:
                processTextRenderMode_Tr();
                return;
            case 13:
                processBeginText();
                return;
            case 14:
                processEndText();
                return;
            case 37:
                processRectangleTo();
                return;
            case 43:
                processMoveTo();
                return;
            case 40:
                processFill();
                return;
            case 39:
                processPath_h();
                return;
            case 38:
                processPath_n();
                return;
            case 65:
                processClippingWinding();
                return;
            case 66:
                processClippingAlternate();
                return;
            case 35:
                processSaveGraphicsState();
                return;
            case 36:
                processRestoreGraphicsState();
                return;
            case 69:
                processPathFlatness();
                return;
            case 67:
                processDashPattern();
                return;
            case 26:
                processBrushColor_rg();
                return;
            case 58:
                processBrushColor_k();
                return;
            case 17:
                processTextMatrix();
                return;
            case 50:
                processTextCharSpace_Tc();
                return;
            case 15:
                processTransformation_Td();
                return;
            case 16:
                processTransformation_TLeadTD();
                return;
            case 21:
                processTextFont_Tf();
                return;
            case 61:
                processTransformation_TAsterix();
                return;
            case 51:
                processStroke(operator);
                return;
            case 52:
                processStroke(operator);
                return;
            case 22:
                processShowText(operator);
                return;
            case 18:
                processTextLead_TL();
                return;
            case 62:
                processWordSpace();
                return;
            case 56:
                processHorzScaling_Tz();
                return;
            case 73:
                processOther();
                return;
            case 10:
                processOther();
                return;
            case 29:
                processPenColor_G();
                return;
            case 28:
                processBrushColor_g();
                return;
            case 64:
                processLineCapStyle();
                return;
            case 63:
                processLineJoinStyle();
                return;
            case 30:
                processPenWidth();
                return;
            case 68:
                processMiterLimit();
                return;
            case 11:
                processOther();
                return;
            case 12:
                processOther();
                return;
            case 49:
                processFillAndStrokeEven();
                return;
            case 42:
                processFillWithEvenOdd();
                return;
            case 41:
                processFill();
                return;
            case 47:
                processFillStrokePath_b();
                return;
            case 48:
                processFillStrokePath_Even();
                return;
            case 27:
                processPenColor_RG();
                return;
            case 57:
                processPenColor_K();
                return;
            case 31:
                processColorSpace_CS_Stroke();
                return;
            case 59:
                processColorSpace_SC();
                return;
            case 60:
                processColorSpace_sc_Fill();
                return;
            case 34:
                processColorSpace_sc_Fill();
                return;
            case 32:
                processColorSpace_cs();
                return;
            case 33:
                processColorSpace_SC();
                return;
            case 7:
                processSetChachedevice_d1();
                return;
            case 6:
                processSetCharWidth_d0();
                return;
            case 45:
                processXObject();
                return;
            case 70:
                processGraphicalState_gs();
                return;
            case 46:
                processFillStrokePathWinding();
                return;
            case 55:
                processCurveTo_v();
                return;
            case 53:
                processCurveTo_c();
                return;
            case 44:
                processLineTo();
                return;
            case 54:
                processCurveTo_y();
                return;
            case 19:
                processTransformationMatrix();
                return;
            case 23:
                processShowText(operator);
                return;
            case 72:
                processShadingPattern_sh();
                return;
            case 24:
                processShowText(operator);
                return;
            case 9:
                processOther();
                return;
            case 3:
                processOther();
                return;
            case 8:
                processOther();
                return;
            case 4:
                processOther();
                return;
            case 2:
                processInlineImage_BI();
                return;
            case 1:
                processOther();
                return;
            case 71:
                processTextRise_Ts();
                return;
            default:
                pushToken(operator);
        }
    }

    public void processTextRenderMode_Tr() {
        /*
         * render Tr Set the text rendering mode to render, which determines
         * whether showing text shall cause glyph outlines to be stroked,
         * filled, used as a clipping boundary, or some combination of the three.
         * 
         * render values: 0 Fill text 1 Stroke text 2 Fill, then stroke text 3
         * Neither fill nor stroke text (invisible) 4 Fill text and add it to
         * path for clipping 5 Stroke text and add it to path for clipping 6
         * Fill, then stroke text and add it to path for clipping 7 Add text to
         * path for clipping
         * 
         * render is a code integer.
         */
        int operand1 = Integer.parseInt(popToken());
        exportDevice.updateTextRenderMode(operand1);
    }

    public void processBrushColor_g() {
        /*
         * gray g Set the colour space to DeviceGray for nonstroking operations
         * and set the gray level to use for nonstroking operations. gray is a
         * number between 0 (black) and 1 (white).
         */
        float operand1 = Float.parseFloat(popToken());
        exportDevice.updateFillColor_gray(operand1);
    }

    public void processBrushColor_rg() {
        /*
         * r g b rg Set the colour space to DeviceRGB for nonstroking operations
         * and set the colour to use for nonstroking operations.
         */
        float operand3 = Float.parseFloat(popToken());
        float operand2 = Float.parseFloat(popToken());
        float operand1 = Float.parseFloat(popToken());
        exportDevice.updateFillColor_rgb(operand1, operand2, operand3);
    }

    public void processFill() {
        /*
         * f Fill the path, using the nonzero winding number rule to determine
         * the region to fill. Any subpaths that are open shall be implicitly
         * closed before being filled.
         */
        exportDevice.fillPath();
    }

    public void processXObject() throws IOException, PdfException {
        /*
         * name Do Paint the specified XObject.
         */
        String operand1 = popToken();
        exportDevice.drawXObject(operand1);
    }

    public void processPath_n() {
        /*
         * n End a path without filling or stroking it.
         */
        exportDevice.clipPath();
    }

    public void processPath_h() {
        /*
         * h Close the current subpath by appending a straight line segment 
         *   from the current point to the starting point of the subpath. 
         *   If the current subpath is already closed, h shall do nothing.
         */
        exportDevice.closePath();
    }

    public void processTransformation_TAsterix() {
        /*
         * T* Move to the start of the next line. This operator has the same
         * effect as the code 0 -Tl Td where Tl is the current leading parameter
         * in the text state.
         */
        exportDevice.moveToStartOfNextLine();
    }

    public void processTextLead_TL() {
        /*
         * leading TL Set the text leading, Tl, to leading, which is a number
         * expressed in unscaled text space units. Text leading is used only
         * by the T*, ', and " operators.
         */
        float operand1 = Float.parseFloat(popToken());
        exportDevice.updateTextLead(operand1);
    }

    public void processLineTo() {
        /*
         * x y l Append a straight line segment from the current point to the
         * point (x, y).
         */
        float operand2 = Float.parseFloat(popToken());
        float operand1 = Float.parseFloat(popToken());

        exportDevice.lineTo(operand1, operand2);
    }

    public void processShowText(String operator) throws PdfException, IOException {
        /*
         * Tj string Show a text string.
         * TJ Show one or more text strings, allowing individual glyph
         *    positioning. Each element of array shall be either a string or a
         *    number. If the element is a string, this operator shall show the
         *    string. Otherwise, the element shall be a number, and the operator
         *    shall adjust the text position by that amount
         * ' string ' = Move to the next line and show a text string.
         *     This operator shall have the same effect as the code T* string Tj
         * " wordSpace charSpace string " Move to the next line and show a text
         *     string, using wordSpace as the word spacing parameter and charSpace 
         *     as the character spacing parameter (see the w and Tc operators).
         */
        String operand1 = popToken();
        exportDevice.showText(operand1, operator);
    }

    public void processEndText() {
        /*
         * ET End a text object.
         */
        exportDevice.endText();
    }

    public void processInlineImage_BI() throws IOException, PdfException {
        /*
         * BI... ID... EI Begin an inline image object, followed by image data,
         * and then marks the end of the image.
         */
        if (skipInlineImages) {
            contentParser.skipInlineImageBytes();
            return;
        }

        byte[] imageData = contentParser.getInlineImageBytes();
        exportDevice.drawInlineImage(imageData);
    }

    public void processTextFont_Tf() throws IOException, PdfException {
        /*
         * font size Tf Set the text font to font and the text font size to size.
         */
        float operand2 = Float.parseFloat(popToken());
        String operand1 = popToken();

        exportDevice.updateTextFont(operand1, operand2);
    }

    public void processOther() {
        /*
         * OtherOperators Any other operator
         */
        operandStack.clear();
    }

    public void processPenColor_G() {
        /*
         * gray G Set the stroking colour space to DeviceGray and set the gray
         * level to use for stroking operations
         */
        float operand1 = Float.parseFloat(popToken());
        exportDevice.updateStrokeColor_GRAY(operand1);
    }

    public void processColorSpace_sc_Fill() {
        /*
         * c1 ... cn sc scn Same as SC but used for nonstroking operations
         */
        String[] nonstrokingColorSpaceArray = new String[operandStack.size()];
        for (int operandIndex = operandStack.size() - 1; !operandStack.isEmpty(); operandIndex--) {
            nonstrokingColorSpaceArray[operandIndex] = popToken();
        }

        exportDevice.updateColorSpaceForFill_sc(nonstrokingColorSpaceArray);
    }

    public void processStroke(String operator) {
        /*
         * S Stroke the path.
         * s Close and stroke the path
         */
        exportDevice.strokePath(operator);
    }

    public void processPenColor_K() {
        /*
         * c m y k K Set the stroking colour space to DeviceCMYK and set the
         * colour to use for stroking operations.
         */
        float operand4 = Float.parseFloat(popToken());
        float operand3 = Float.parseFloat(popToken());
        float operand2 = Float.parseFloat(popToken());
        float operand1 = Float.parseFloat(popToken());
        exportDevice.updateStrokeColor_CMYK(operand1, operand2, operand3, operand4);
    }

    public void pushToken(String token) {
        operandStack.push(token);
    }

    public String popToken() {
        return (String) operandStack.pop();
    }

    public ContentStreamProcessor(ContentRenderer exportDevice, byte[] pageContents)
            throws IOException, PdfException {
        this.exportDevice = exportDevice;
        fromContentBytes = true;

        if (this.exportDevice instanceof TextRedactingRenderer) {
            contentParser = new RedactingContentStream(pageContents, exportDevice);
        } else {
            contentParser = new ContentStreamParser(pageContents, exportDevice);
        }
    }

    public ContentStreamProcessor(ContentRenderer exportDevice, PdfPage page) throws IOException,
            PdfException {
        this.exportDevice = exportDevice;
        if (this.exportDevice instanceof TextRedactingRenderer) {
            contentParser = new RedactingContentStream(page, exportDevice);
        } else {
            contentParser = new ContentStreamParser(page, exportDevice);
        }
    }

    void stopRendering() {
        running = false;
    }
}
