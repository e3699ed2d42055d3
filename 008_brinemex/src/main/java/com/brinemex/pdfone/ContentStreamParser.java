/*
 * Interprets a PDF content stream. Tokens come from contentReader. Operand tokens are pushed on
 * operandStack. Each operator token is mapped to an integer by ContentOperators.getOperatorVal,
 * pops the operands it needs (the last pushed comes off first) and calls the matching
 * PdfOperatorHandler method on device. processContentStream drives the loop: it saves the graphics
 * state before the loop, restores it after, and reports failures through device.sendRenderError
 * instead of throwing them. The reader is a ContentStreamWriter when the device is a
 * RedactingRenderer, and a ContentStreamReader otherwise. The running flag lets stop() end the
 * loop between tokens, and ownsPage decides whether the device is sent endOfPage.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Stack;

class ContentStreamParser {

    /**
     * Receives every decoded operator. It is also where render errors go and, when ownsPage is
     * false, where the end-of-page call goes.
     */
    PdfOperatorHandler device;
    /**
     * Holds operand tokens as raw strings until an operator consumes them. It is null until the
     * first processContentStream run creates it, so pushToken, popToken and the operator methods
     * need a prior run.
     */
    private Stack operandStack;

    /**
     * Source of tokens and inline image bytes; its reset is called at the end of a completed run.
     */
    ContentStreamReader contentReader;
    /**
     * Volatile so that a stop() from another thread is seen by the loop. processContentStream sets
     * it back to true on entry, so a stop() issued before a run has no effect on that run.
     */
    volatile boolean running = true;
    /**
     * True only after the byte-array constructor. When false, processContentStream calls
     * device.endOfPage() on each of its return paths.
     */
    boolean ownsPage;
    /**
     * When true, inline image data goes to the reader's skip call instead of being drawn.
     */
    boolean skipInlineImages;

    public void processClippingAlternate() {
        device.clipPathUsingEvenOddRule();
    }

    public void processColorSpace_CS_Stroke() throws IOException, PdfException {
        // The colour space name is handed to the device as the raw token string.
        String colorSpace = popToken();
        device.updateColorSpaceForStroke(colorSpace);
    }

    public void processSetChachedevice_d1() {
        // The six operands are popped in reverse, so the last token before the operator becomes y3
        // and the first becomes x1. Float.parseFloat throws NumberFormatException on a non-numeric
        // token, and pop throws EmptyStackException when too few remain; the loop reports either
        // and moves on.
        float y3 = Float.parseFloat(popToken());
        float x3 = Float.parseFloat(popToken());
        float y2 = Float.parseFloat(popToken());
        float x2 = Float.parseFloat(popToken());
        float y1 = Float.parseFloat(popToken());
        float x1 = Float.parseFloat(popToken());
        device.setChachedevice_d1(x1, y1, x2, y2, x3, y3);
    }

    public void processWordSpace() {
        float wS = Float.parseFloat(popToken());
        device.updateTextWordSpace(wS);
    }

    public void processTextRenderMode_Tr() {
        // Parsed with Integer.parseInt, so a token written with a decimal point, such as 1.0,
        // throws and is reported by the loop.
        int r = Integer.parseInt(popToken());
        device.updateTextRenderMode(r);
    }


    public void pushToken(String parameter) {
        // Tokens from the loop's default branch land here. Nothing limits the stack's size, and
        // operands no operator consumes stay until processOther clears them or the next run
        // starts.
        operandStack.push(parameter);
    }


    public void processStroke(String operator) {
        // The operator token is passed through because two operator values share this method,
        // which lets the device tell them apart.
        device.strokePath(operator);
    }


    /**
     * Creates a parser over the given content stream bytes.
     * 
     * @param pRenderer
     * @param pageContentStream
     * @throws IOException
     * @throws PdfException
     */
    public ContentStreamParser(PdfOperatorHandler pRenderer, byte[] pageContentStream) throws IOException, PdfException {
        // Marks the parser as owning the page, so processContentStream never sends endOfPage for
        // this stream.
        device = pRenderer;
        ownsPage = true;
        // The ContentStreamWriter is stored in the ContentStreamReader field, so it must be a
        // subtype of that class.
        if (device instanceof RedactingRenderer) {
            contentReader = new ContentStreamWriter(pageContentStream, pRenderer);
        } else {
            contentReader = new ContentStreamReader(pageContentStream, pRenderer);
        }
    }


    public void processTextMatrix() {
        // Operands a to f are pushed in that order and popped from f back to a. For example, 1 0 0
        // 1 72 700 gives a=1, b=0, c=0, d=1, e=72 and f=700.
        float f = Float.parseFloat(popToken());
        float e = Float.parseFloat(popToken());
        float d = Float.parseFloat(popToken());
        float c = Float.parseFloat(popToken());
        float b = Float.parseFloat(popToken());
        float a = Float.parseFloat(popToken());
        device.updateTextMatrix(a, b, c, d, e, f);
    }


    public void processTransformation_Td() {
        // For the operands 10 20, the pops give y=20 and then x=10.
        float y = Float.parseFloat(popToken());
        float x = Float.parseFloat(popToken());
        device.updateTextPosition(x, y);
    }


    public void processFillStrokePathWinding() {
        device.fillStrokePathUsingNonZeroWindingRule();
    }


    public void processTextFont_Tf() throws IOException, PdfException {
        // The font name comes before the size in the stream, so the size is popped first. For /F1
        // 12, the pops give 12 and then /F1, and the name is passed on as the raw token.
        float fSize = Float.parseFloat(popToken());
        String fName = popToken();
        device.updateTextFont(fName, fSize);
    }


    /**
     * Main parsing loop
     */
    void processContentStream() {
        running = true;
        // With no reader or no content, nothing is drawn and the graphics state is not saved. A
        // parser that does not own the page still ends it.
        if (contentReader == null || contentReader.isContentsEmpty()) {
            if (!ownsPage) {
                device.endOfPage();
            }
            return;

        }

        // Clearing a reused stack drops operands left by an earlier run, which may have stopped
        // partway through an operator.
        if (operandStack == null) {
            operandStack = new Stack();
        } else {
            operandStack.clear();
        }

        // Matched by the restore after the loop, so state changes made by the stream are undone
        // when the loop ends.
        processSaveGraphicsState();

        // Read in PDF operators and operands
        String token = "";
        try {
            // A failure on the first token is reported, and the method returns without entering
            // the loop.
            token = contentReader.readToken();
        } catch (Exception frexc) {
            device.sendRenderError(frexc);
            if (!ownsPage) {
                device.endOfPage();
            }
            return;
        }

        int opVal;

        // Runs until the reader returns an empty token or stop() clears running. The flag is
        // checked only between tokens.
        while ((!token.equals("")) && running) {
            try {
                try {
                    // Any value not listed in the switch falls to the default branch, which keeps
                    // the token as an operand.
                    opVal = ContentOperators.getOperatorVal(token);
                    switch (opVal) {
                        // These operator values do nothing except discard the operands that are
                        // pending.
                        case 1:
                        case 3:
                        case 4:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 73:

                            processOther();
                            break;
                        case 2:
                            processInlineImage_BI();
                            break;
                        case 6:
                            processSetCharWidth_d0();
                            break;
                        case 7:
                            processSetChachedevice_d1();
                            break;
                        case 13:
                            processBeginText();
                            break;
                        case 14:
                            processEndText();
                            break;
                        case 15:
                            processTransformation_Td();
                            break;
                        case 16:
                            processTransformation_TLeadTD();
                            break;
                        case 17:
                            processTextMatrix();
                            break;
                        case 18:
                            processTextLead_TL();
                            break;
                        case 19:
                            processTransformationMatrix();
                            break;
                        case 20:
                            processTextRenderMode_Tr();
                            break;
                        case 21:
                            processTextFont_Tf();
                            break;
                        // Three operator values share one handler, which receives the token so it
                        // can tell them apart.
                        case 22:
                        case 23:
                        case 24:
                            processShowText(token);
                            break;
                        case 26:
                            processBrushColor_rg();
                            break;
                        case 27:
                            processPenColor_RG();
                            break;
                        case 28:
                            processBrushColor_g();
                            break;
                        case 29:
                            processPenColor_G();
                            break;
                        case 30:
                            processPenWidth();
                            break;
                        case 31:
                            processColorSpace_CS_Stroke();
                            break;
                        case 32:
                            processColorSpace_cs();
                            break;
                        // Values 33 and 59 both lead here, and values 34 and 60 both lead to
                        // processColorSpace_sc_Fill. Both methods take every pending operand.
                        case 33:
                            processColorSpace_SC();
                            break;
                        case 34:
                            processColorSpace_sc_Fill();
                            break;
                        case 35:
                            processSaveGraphicsState();
                            break;
                        case 36:
                            processRestoreGraphicsState();
                            break;
                        case 37:
                            processRectangleTo();
                            break;
                        case 38:
                            processPath_n();
                            break;
                        case 39:
                            processPath_h();
                            // Two operator values share the same fill call.
                            break;
                        case 40:
                        case 41:
                            processFill();
                            break;
                        case 42:
                            processFillWithEvenOdd();
                            break;
                        case 43:
                            processMoveTo();
                            break;
                        case 44:
                            processLineTo();
                            break;
                        case 45:
                            processXObject();
                            break;
                        case 46:
                            processFillStrokePathWinding();
                            break;
                        case 47:
                            processFillStrokePath_b();
                            break;
                        case 48:
                            processFillStrokePath_Even();
                            break;
                        case 49:
                            processFillAndStrokeEven();
                            break;
                        case 50:
                            processTextCharSpace_Tc();
                            break;
                        case 51:
                        case 52:
                            processStroke(token);
                            break;
                        case 53:
                            processCurveTo_c();
                            break;
                        case 54:
                            processCurveTo_y();
                            break;
                        case 55:
                            processCurveTo_v();
                            break;
                        case 56:
                            processHorzScaling_Tz();
                            break;
                        case 57:
                            processPenColor_K();
                            break;
                        case 58:
                            processBrushColor_k();
                            break;
                        case 59:
                            processColorSpace_SC();
                            break;
                        case 60:
                            processColorSpace_sc_Fill();
                            break;
                        case 61:
                            processTransformation_TAsterix();
                            break;
                        case 62:
                            processWordSpace();
                            break;
                        case 63:
                            processLineJoinStyle();
                            break;
                        case 64:
                            processLineCapStyle();
                            break;
                        case 65:
                            processClippingWinding();
                            break;
                        case 66:
                            processClippingAlternate();
                            break;
                        case 67:
                            processDashPattern();
                            break;
                        case 68:
                            processMiterLimit();
                            break;
                        case 69:
                            processPathFlatness();
                            break;
                        case 70:
                            processGraphicalState_gs();
                            break;
                        case 71:
                            processTextRise_Ts();
                            break;
                        case 72:
                            processShadingPattern_sh();
                            break;
                        default:
                            pushToken(token);
                            break;
                    }

                } catch (Exception e) {
                    device.sendRenderError(e);
                }
                // This read is outside the inner try, so an exception here reaches the outer
                // handlers and ends the loop.
                token = contentReader.readToken();
            } catch (OutOfMemoryError e) {
                device.sendRenderError(e);
                break;
            } catch (Throwable e) {
                device.sendRenderError(e);
                break;
            }
        }

        // The restore is guarded on its own so that a failure here does not skip endOfPage or the
        // reader reset.
        try {
            processRestoreGraphicsState();
        } catch (Exception e) {
            device.sendRenderError(e);
        }

        if (!ownsPage) {
            device.endOfPage();
        }
        // Runs after a normal end and after a break alike, but not on the two early returns above.
        contentReader.reset();

    }

    public void processFillAndStrokeEven() {
        device.fillStrokePathUsingEvenOddRule();
    }


    public void processRectangleTo() {
        // The x, y, w and h operands are popped in reverse and parsed as doubles, unlike the float
        // path operators.
        double h = Double.parseDouble(popToken());
        double w = Double.parseDouble(popToken());
        double y = Double.parseDouble(popToken());
        double x = Double.parseDouble(popToken());
        device.rectangleTo(x, y, w, h);
    }


    /**
     * Creates a parser over the contents of the given page.
     * 
     * @param pRenderer
     * @param aPage
     */
    public ContentStreamParser(PdfOperatorHandler pRenderer, PdfPage aPage) throws IOException, PdfException {
        // ownsPage keeps its default of false here, so each run on this parser sends endOfPage to
        // the device.
        device = pRenderer;
        if (device instanceof RedactingRenderer) {
            contentReader = new ContentStreamWriter(aPage, pRenderer);
        } else {
            contentReader = new ContentStreamReader(aPage, pRenderer);
        }
    }


    public void processTextRise_Ts() {
        float rise = Float.parseFloat(popToken());
        device.updateTextRise(rise);
    }


    public void processClippingWinding() {
        device.clipPathUsingNonZeroWindingRule();
    }


    public void processFillStrokePath_b() {
        device.closeFillStrokePathUsingNonZeroWindingRule();
    }


    public void processTextCharSpace_Tc() {
        float cS = Float.parseFloat(popToken());
        device.updateTextCharSpace(cS);
    }


    public void processMoveTo() {
        float y = Float.parseFloat(popToken());
        float x = Float.parseFloat(popToken());
        device.moveTo(x, y);
    }


    public void processGraphicalState_gs() throws IOException, PdfException {
        // The graphics-state resource name is forwarded as the raw token.
        String s = popToken();
        device.updateFromExtGraphicsStateDict(s);
    }


    public void processColorSpace_SC() {
        // The color operands are passed on as their raw strings, in stack order.

        String[] operands = new String[operandStack.size()];
        // Fills from the top index down, so operands[0] is the first token pushed. For pending 0.1
        // 0.2 0.3, i starts at 2 and the result is [0.1, 0.2, 0.3]. The loop empties the stack, so
        // stray operands left by earlier tokens are included, and an empty stack gives an array of
        // length zero.
        for (int i = operandStack.size() - 1; !operandStack.isEmpty(); i--) {
            operands[i] = popToken();
        }
        device.updateColorSpaceForStroke_SC(operands);
    }


    public void processShadingPattern_sh() {
        String shName = popToken();
        device.updateShadingPattern(shName);
    }


    public void processBrushColor_k() {
        // Popped as k, y, m, c and passed to the device in c, m, y, k order.
        float k = Float.parseFloat(popToken());
        float y = Float.parseFloat(popToken());
        float m = Float.parseFloat(popToken());
        float c = Float.parseFloat(popToken());
        device.updateFillColor_cmyk(c, m, y, k);
    }


    public void processEndText() {
        device.endText();
    }


    public void processXObject() throws IOException, PdfException {
        String xName = popToken();
        device.drawXObject(xName);
    }


    public void processPenColor_G() {
        float g = Float.parseFloat(popToken());
        device.updateStrokeColor_GRAY(g);
    }  


    public void processTransformation_TAsterix() {
        device.moveToStartOfNextLine();
    }


    public void processColorSpace_sc_Fill() {
        // The color operands are passed on as their raw strings, in stack order.

        String[] operands = new String[operandStack.size()];
        // Same bottom-to-top copy as processColorSpace_SC. It empties the whole stack, and an
        // empty stack gives an empty array.
        for (int i = operandStack.size() - 1; !operandStack.isEmpty(); i--) {
            operands[i] = popToken();
        }
        device.updateColorSpaceForFill_sc(operands);
    }


    public String popToken() {
        // The cast cannot fail, because only pushToken adds to the stack and it takes a String.
        // Stack.pop throws EmptyStackException when no operand is pending.
        return (String) operandStack.pop();
    }


    public void processBeginText() {
        device.beginText();
    }


    public void processShowText(String operator) throws PdfException, IOException {
        // Only the top operand is taken and forwarded as one raw token, together with the operator
        // that selected this method.
        String tk = popToken();
        device.showText(tk, operator);
    }


    public void processColorSpace_cs() throws IOException, PdfException {
        String colorSpace = popToken();
        device.updateColorSpaceForFill(colorSpace);
    }


    public void processTransformationMatrix() {
        // Same f-to-a pop order as processTextMatrix; the six values go to updateCM.
        float f = Float.parseFloat(popToken());
        float e = Float.parseFloat(popToken());
        float d = Float.parseFloat(popToken());
        float c = Float.parseFloat(popToken());
        float b = Float.parseFloat(popToken());
        float a = Float.parseFloat(popToken());
        device.updateCM(a, b, c, d, e, f);
    }


    public void processFillStrokePath_Even() {
        device.closeFillStrokePathUsingEvenOddRule();
    }


    public void processPenWidth() {
        double w = Double.parseDouble(popToken());
        device.updatePenWidth(w);
    }


    public void processPath_n() {
        device.clipPath();
    }


    public void processLineJoinStyle() {
        // Integer parse: a token with a decimal point throws, and the loop reports it.
        int lJ = Integer.parseInt(popToken());
        device.updateLineJoinStyle(lJ);
    }


    public void processInlineImage_BI() throws IOException, PdfException {
        // The flag chooses between the reader's skip call and fetching the bytes for
        // drawInlineImage. Operands on the stack are left untouched either way.
        if (skipInlineImages) {
            contentReader.skipInlineImageBytes();
        } else {
            byte[] imgData = contentReader.getInlineImageBytes();
            device.drawInlineImage(imgData);
        }
    }


    public void processMiterLimit() {
        double mL = Double.parseDouble(popToken());
        device.updateMiterLimit(mL);
    }


    void stop() {
        // Takes effect only at the loop's next check, so the operator in progress finishes and the
        // restore and end-of-page steps still run.
        running = false;
    }


    public void processLineCapStyle() {
        int lC = Integer.parseInt(popToken());
        device.updateLineCapStyle(lC);
    }


    public void processTransformation_TLeadTD() {
        float y = Float.parseFloat(popToken());
        float x = Float.parseFloat(popToken());
        device.updateTextPositionAndSetLeading(x, y);
    }


    public void processPenColor_K() {
        // Popped as k, y, m, c and passed to the device in c, m, y, k order.
        float k = Float.parseFloat(popToken());
        float y = Float.parseFloat(popToken());
        float m = Float.parseFloat(popToken());
        float c = Float.parseFloat(popToken());
        device.updateStrokeColor_CMYK(c, m, y, k);
    }  

    public void processLineTo() {
        float y = Float.parseFloat(popToken());
        float x = Float.parseFloat(popToken());
        device.lineTo(x, y);
    }


    public void processCurveTo_c() {
        // Six operands popped in reverse, so the last one pushed becomes y3.
        float y3 = Float.parseFloat(popToken());
        float x3 = Float.parseFloat(popToken());
        float y2 = Float.parseFloat(popToken());
        float x2 = Float.parseFloat(popToken());
        float y1 = Float.parseFloat(popToken());
        float x1 = Float.parseFloat(popToken());
        device.curveTo_c(x1, y1, x2, y2, x3, y3);
    }


    public void processCurveTo_v() {
        // Takes four operands, filled here as x2, y2, x3, y3 from last to first.
        float y3 = Float.parseFloat(popToken());
        float x3 = Float.parseFloat(popToken());
        float y2 = Float.parseFloat(popToken());
        float x2 = Float.parseFloat(popToken());
        device.curveTo_v(x2, y2, x3, y3);
    }


    public void processBrushColor_g() {
        float g = Float.parseFloat(popToken());
        device.updateFillColor_gray(g);
    }


    public void processFill() {
        device.fillPath();
    }


    public void processFillWithEvenOdd() {
        device.fillPathUsingEvenOddRule();
    }


    public void processPath_h() {
        device.closePath();
    }


    public void processPathFlatness() { 
        float f = Float.parseFloat(popToken());
        device.updateFlatness(f);
    }


    public void processSaveGraphicsState() {
        // Called once before the operator loop, as well as for each save operator.
        device.saveGraphicsState();
    }


    /**
     * Used for operators whose operands are not needed. Clearing also drops stray operands left by
     * earlier failures.
     */
    public void processOther() {
        // Clear the operand stack
        operandStack.clear();
    }


    public void processBrushColor_rg() {
        // Popped as b, g, r and passed to the device in r, g, b order.
        float b = Float.parseFloat(popToken());
        float g = Float.parseFloat(popToken());
        float r = Float.parseFloat(popToken());
        device.updateFillColor_rgb(r, g, b);
    }


    public void processPenColor_RG() {
        // Popped as b, g, r and passed to the device in r, g, b order.
        float b = Float.parseFloat(popToken());
        float g = Float.parseFloat(popToken());
        float r = Float.parseFloat(popToken());
        device.updateStrokeColor_RGB(r, g, b);
    }


    public void processTextLead_TL() {
        float tL = Float.parseFloat(popToken());
        device.updateTextLead(tL);
    }


    public void processSetCharWidth_d0() {
        // For 500 0, the pops give y=0 and then x=500.
        float y = Float.parseFloat(popToken());
        float x = Float.parseFloat(popToken());
        device.setCharWidth_d0(x, y);
    }


    public void processHorzScaling_Tz() {
        float hS = Float.parseFloat(popToken());
        device.updateTextHorizontalScale(hS);
    }


    public void processRestoreGraphicsState() throws IOException, PdfException {
        // Also called once after the loop to match the initial save. Exceptions from that call are
        // reported there.
        device.restoreGraphicsState();
    }


    public void processDashPattern() {
        // The phase is on top of the stack, so it is popped first. The array operand is passed to
        // the device as one raw string.
        String phase = popToken();
        String array = popToken();
        device.updateDashPattern(array, phase);
    }


    public void processCurveTo_y() {
        // Four operands, popped in reverse into x2, y2, x3, y3.
        float y3 = Float.parseFloat(popToken());
        float x3 = Float.parseFloat(popToken());
        float y2 = Float.parseFloat(popToken());
        float x2 = Float.parseFloat(popToken());
        device.curveTo_y(x2, y2, x3, y3);
    }
}
