/*
 * Interprets a content stream, from a page or a byte array, by reading tokens from a PdfTokenizer
 * and passing each operator to a PdfExportDevice. Operands are pushed onto a stack as they arrive.
 * When ContentStreamOperators maps a token to a handled operator code, the matching handler pops
 * its operands in reverse order, parses them and calls the device. processContent wraps the stream
 * in a graphics-state save and restore, ends the page for page content, then resets the
 * tokenizer's position fields. stopProcessing can end the loop from another thread through the
 * volatile running flag.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Stack;

class PdfTokenProcessor {

    /**
     * Package-visible, and processContent writes its position, streamIndex and data fields
     * directly once a run ends.
     */
    PdfTokenizer tokenizer;

    private PdfExportDevice device;

    /**
     * Set only by the byte-array constructor; when true, processContent skips device.endOfPage on
     * all three of its exit paths.
     */
    private boolean fromBytes;
    
    /**
     * Raw stack of operand tokens waiting for an operator; it exists only once processContent has
     * run, so handlers must not be called before that.
     */
    private Stack tokenStack;
    
    /**
     * Volatile so a stopProcessing call on another thread is seen by the loop condition;
     * processContent sets it back to true on entry, so a stop issued before a run starts is lost.
     */
    volatile boolean running = true;

	/**
	 * Chooses whether inline image data is read and drawn or skipped; nothing in this class sets
	 * it, so it stays false unless set from outside.
	 */
	boolean skipInlineImages;

    /**
     * A redaction device gets the redaction tokenizer for the page; any other device gets the
     * plain tokenizer.
     */
    public PdfTokenProcessor (PdfExportDevice device, PdfPage page) throws IOException, PdfException {
        this.device = device;
        if (this.device instanceof PdfRedactionDevice) {
        	tokenizer = new PdfTokenizerForRedaction(page);
        }
        else {
        	tokenizer = new PdfTokenizer(page);
        }
    }
    
    /**
     * Byte content is treated as not page-level, so no endOfPage is sent for it.
     */
    public PdfTokenProcessor (PdfExportDevice device, byte[] content) throws IOException,
			PdfException {
        this.device = device;
        fromBytes = true;
        tokenizer = new PdfTokenizer(content);
    }
    
    final void processContent() {
    	running = true;
    	// With no tokenizer or no contents, no save or restore is issued, but page content still
    	// ends the page so the device sees it finish.
    	if (tokenizer == null || tokenizer.isContentsEmpty()) {
    		if (!fromBytes) {
    			device.endOfPage();
    		}
    		return;
    	}
    	
    	// Reused across runs; clearing drops operands left over from an earlier run that stopped
    	// partway.
    	if (tokenStack == null) {
    		tokenStack = new Stack();
    	}
    	else {
    		tokenStack.clear();
    	}
    	
    	// Paired with the restore after the loop, so state the stream changes is undone when the
    	// run ends.
    	processSaveGraphicsState();
        
        String token;
		// A failure on the very first read returns at once, without the restore that matches the
		// save just made.
		try {
			token = tokenizer.readToken();
		} catch (Exception e1) {
			device.sendRenderError(e1);
			if (!fromBytes) {
				device.endOfPage();
			}
			return;
		}
    	// An empty token marks the end of the stream; when running turns false, the loop stops
    	// after the current operator.
    	while (!token.equals("") && running) {
    		try {
    			try {
    				// Numbers and names get no handled code, so they reach the default case and
    				// are pushed; for a move-to with operands 10 20, both are pushed, then
    				// processMoveTo pops 20 as y and 10 as x.
    				int val = ContentStreamOperators.getOperatorVal(token);
    				switch (val) {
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
					case 33:
					case 59:
						processColorSpace_SC();
						break;
					case 34:
					case 60:
						processColorSpace_sc_Fill();
						break;
					case 58:
						processBrushColor_k();
						break;
					case 57:
						processPenColor_K();
						break;
					case 26:
						processBrushColor_rg();
						break;
					case 28:
						processBrushColor_g();
						break;
					case 27:
						processPenColor_RG();
						break;
					case 35:
						processSaveGraphicsState();
						break;
					case 36:
						processRestoreGraphicsState();
						break;
					case 19:
						processTransformationMatrix();
						break;
					case 13:
						processBeginText();
						break;
					case 14:
						processEndText();
						break;
					case 21:
						processTextFont_Tf();
						break;
					case 15:
						processTransformation_Td();
						break;
					case 17:
						processTextMatrix();
						break;
					case 22:
					case 23:
					case 24:
						processShowText(token);
						break;
					case 69:
						processPathFlatness();
						break;
					case 68:
						processMiterLimit();
						break;
					case 63:
						processLineJoinStyle();
						break;
					case 64:
						processLineCapStyle();
						break;
					case 43:
						processMoveTo();
						break;
					case 44:
						processLineTo();
						break;
					case 37:
						processRectangleTo();
						break;
					case 51:
					case 52:
						processStroke(token);
						break;
					case 40:
					case 41:
						processFill();
						break;
					case 42:
						processFillWithEvenOdd();
						break;
					case 47:
						processFillStrokePath_b();
						break;
					case 46:
						processFillStrokePathWinding();
						break;
					case 48:
						processFillStrokePath_Even();
						break;
					case 39:
						processPath_h();
						break;
					case 65:
						processClippingWinding();
						break;
					case 66:
						processClippingAlternate();
						break;
					case 38:
						processPath_n();
						break;
					case 72:
						processShadingPattern_sh();
						break;
					case 2:
						processInlineImage_BI();
						break;
					case 45:
						processXObject();
						break;
					case 49:
						processFillAndStrokeEven();
						break;
					case 53:
						processCurveTo_c();
						break;
					case 55:
						processCurveTo_v();
						break;
					case 54:
						processCurveTo_y();
						break;
					case 16:
						processTransformation_TLeadTD();
						break;
					case 61:
						processTransformation_TAsterix();
						break;
					case 18:
						processTextLead_TL();
						break;
					case 71:
						processTextRise_Ts();
						break;
					case 56:
						processHorzScaling_Tz();
						break;
					case 50:
						processTextCharSpace_Tc();
						break;
					case 20:
						processTextRenderMode_Tr();
						break;
					case 62:
						processWordSpace();
						break;
					case 70:
						processGraphicalState_gs();
						break;
					case 6:
						processSetCharWidth_d0();
						break;
					case 7:
						processSetChachedevice_d1();
						break;
					case 67:
						processDashPattern();
						break;
					// These codes call no device method; processOther simply drops every pending
					// operand.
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
					// Every token without a handled code, operands included, goes onto the stack
					// for a later operator.
					default:
	                   pushToken(token);
					}
    			}
    			catch (Exception e) {
	                // A handler failure, such as a NumberFormatException from parsing or an
	                // EmptyStackException from popToken, is reported and the loop goes on;
	                // operands the handler had not yet popped stay on the stack.
	                device.sendRenderError(e);
    			}
    			// The read sits inside the outer try so a failing read is reported and ends the loop
    			// instead of ending the method.
    			token = tokenizer.readToken();
    		}
    		catch (OutOfMemoryError me) {
    			// Running out of memory ends the loop, but the restore and endOfPage below still
    			// run.
    			device.sendRenderError(me);
    			break;
    		}
    		catch (Throwable e) {
                // Any other throwable, including one from the token read, ends the loop in the
                // same way.
                device.sendRenderError(e);
                break;
    		}
    	}
        // Restores the state saved before the loop; a failure here is reported and endOfPage is
        // still sent.
        try {
			processRestoreGraphicsState();
		} catch (Exception e) {
            device.sendRenderError(e);
		}
		if (!fromBytes) {
			device.endOfPage();
		}
		// reset the tokenizer state
		tokenizer.position = 0;
		tokenizer.streamIndex = 0;
		tokenizer.data = null;
    }
    
    /**
     * Holds the same code-to-handler mapping as the switch in processContent, with the same
     * default of pushing the token; here handler exceptions go to the caller instead of being
     * reported.
     */
    private void dispatchOperator(int operatorVal, String token)
			throws Exception {
		switch (operatorVal) {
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
		case 33:
		case 59:
			processColorSpace_SC();
			break;
		case 34:
		case 60:
			processColorSpace_sc_Fill();
			break;
		case 58:
			processBrushColor_k();
			break;
		case 57:
			processPenColor_K();
			break;
		case 26:
			processBrushColor_rg();
			break;
		case 28:
			processBrushColor_g();
			break;
		case 27:
			processPenColor_RG();
			break;
		case 35:
			processSaveGraphicsState();
			break;
		case 36:
			processRestoreGraphicsState();
			break;
		case 19:
			processTransformationMatrix();
			break;
		case 13:
			processBeginText();
			break;
		case 14:
			processEndText();
			break;
		case 21:
			processTextFont_Tf();
			break;
		case 15:
			processTransformation_Td();
			break;
		case 17:
			processTextMatrix();
			break;
		case 22:
		case 23:
		case 24:
			processShowText(token);
			break;
		case 69:
			processPathFlatness();
			break;
		case 68:
			processMiterLimit();
			break;
		case 63:
			processLineJoinStyle();
			break;
		case 64:
			processLineCapStyle();
			break;
		case 43:
			processMoveTo();
			break;
		case 44:
			processLineTo();
			break;
		case 37:
			processRectangleTo();
			break;
		case 51:
		case 52:
			processStroke(token);
			break;
		case 40:
		case 41:
			processFill();
			break;
		case 42:
			processFillWithEvenOdd();
			break;
		case 47:
			processFillStrokePath_b();
			break;
		case 46:
			processFillStrokePathWinding();
			break;
		case 48:
			processFillStrokePath_Even();
			break;
		case 39:
			processPath_h();
			break;
		case 65:
			processClippingWinding();
			break;
		case 66:
			processClippingAlternate();
			break;
		case 38:
			processPath_n();
			break;
		case 72:
			processShadingPattern_sh();
			break;
		case 2:
			processInlineImage_BI();
			break;
		case 45:
			processXObject();
			break;
		case 49:
			processFillAndStrokeEven();
			break;
		case 53:
			processCurveTo_c();
			break;
		case 55:
			processCurveTo_v();
			break;
		case 54:
			processCurveTo_y();
			break;
		case 16:
			processTransformation_TLeadTD();
			break;
		case 61:
			processTransformation_TAsterix();
			break;
		case 18:
			processTextLead_TL();
			break;
		case 71:
			processTextRise_Ts();
			break;
		case 56:
			processHorzScaling_Tz();
			break;
		case 50:
			processTextCharSpace_Tc();
			break;
		case 20:
			processTextRenderMode_Tr();
			break;
		case 62:
			processWordSpace();
			break;
		case 70:
			processGraphicalState_gs();
			break;
		case 6:
			processSetCharWidth_d0();
			break;
		case 7:
			processSetChachedevice_d1();
			break;
		case 67:
			processDashPattern();
			break;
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
		default:
			pushToken(token);
		}
	}

    /**
     * Operands are kept as strings; each handler parses only the ones it consumes.
     */
    public void pushToken(String token) {
    	tokenStack.push(token);
    }
    
    /**
     * Returns the most recently pushed operand, which is the last one written before the operator;
     * on an empty stack, java.util.Stack throws EmptyStackException.
     */
    public String popToken() {
    	return (String) tokenStack.pop();
    }

    /**
     * Clearing the whole stack keeps these operators from leaving operands behind for the next
     * one.
     */
    public void processOther() {
		tokenStack.clear();
    }

    public void processSaveGraphicsState() {
    	device.saveGraphicsState();
    }

    public void processRestoreGraphicsState() throws IOException, PdfException {
    	device.restoreGraphicsState();
    }

    /**
     * Operands arrive as a b c d e f, so they are popped from f back to a; for 2 0 0 2 100 50 this
     * gives a=2, d=2, e=100, f=50 before updateCM.
     */
    public void processTransformationMatrix() {
		//transformation matrix
		float f = Float.parseFloat(popToken());
		float e= Float.parseFloat(popToken());
		float d = Float.parseFloat(popToken());
		float c = Float.parseFloat(popToken());
		float b = Float.parseFloat(popToken());
		float a = Float.parseFloat(popToken());	
		device.updateCM(a,b,c,d,e,f);
    }

    public void processMoveTo() {
        float y = Float.parseFloat(popToken());
        float x = Float.parseFloat(popToken());
        device.moveTo(x,y);
    }

    public void processLineTo() {
        float y = Float.parseFloat(popToken());
        float x = Float.parseFloat(popToken());
        device.lineTo(x,y);
    }

    /**
     * Six values are popped with the end point first and the first control point last, then passed
     * in stream order.
     */
    public void processCurveTo_c() {
        float y3 = Float.parseFloat(popToken());
        float x3 = Float.parseFloat(popToken());
        float y2 = Float.parseFloat(popToken());
        float x2 = Float.parseFloat(popToken());
        float y1 = Float.parseFloat(popToken());
        float x1 = Float.parseFloat(popToken());
        device.curveTo_c(x1,y1,x2,y2,x3,y3);
    }

    /**
     * Only two points are operands here, the second control point and the end point.
     */
    public void processCurveTo_v() {
        float y3 = Float.parseFloat(popToken());
        float x3 = Float.parseFloat(popToken());
        float y2 = Float.parseFloat(popToken());
        float x2 = Float.parseFloat(popToken());
        device.curveTo_v(x2,y2,x3,y3);
    }

    /**
     * Only the first control point and the end point are operands; no second control point is
     * read.
     */
    public void processCurveTo_y() {
        float y3 = Float.parseFloat(popToken());
        float x3 = Float.parseFloat(popToken());
        float y1 = Float.parseFloat(popToken());
        float x1 = Float.parseFloat(popToken());
        device.curveTo_y(x1,y1,x3,y3);
    }

    public void processPath_h() {
        device.closePath();
    }

    /**
     * Parsed as double, unlike the float path points, and passed as origin, then width and height.
     */
    public void processRectangleTo() {
        double H = Double.parseDouble(popToken());
        double W = Double.parseDouble(popToken());
        double Y = Double.parseDouble(popToken());
        double X = Double.parseDouble(popToken());
        device.rectangleTo(X, Y, W, H);
    }

    /**
     * Two operator codes share this handler, and the operator token goes to the device so it can
     * tell them apart.
     */
    public void processStroke(String token) {
    	device.strokePath(token);
    }

    public void processFill() {
        device.fillPath();
    }

    public void processFillWithEvenOdd() {
        device.fillPathUsingEvenOddRule();
    }

    public void processFillStrokePathWinding() {
        device.fillStrokePathUsingNonZeroWindingRule();
    }

    public void processFillStrokePath_b() {
        device.closeFillStrokePathUsingNonZeroWindingRule();
    }

    public void processFillAndStrokeEven() {
        device.fillStrokePathUsingEvenOddRule();
    }

    public void processFillStrokePath_Even() {
        device.closeFillStrokePathUsingEvenOddRule();
    }

    public void processClippingWinding() {
        device.clipPathUsingNonZeroWindingRule();
    }

    public void processClippingAlternate() {
        device.clipPathUsingEvenOddRule();
    }

    public void processPath_n() {
    	device.clipPath();
    }

    /**
     * The phase is on top of the stack, so it is popped before the array; both reach the device as
     * unparsed strings.
     */
    public void processDashPattern() {
         String dashPhase = popToken();
         String dashArray = popToken();
         device.updateDashPattern(dashArray, dashPhase);
    }

    public void processPenWidth() {
        double width = Double.parseDouble(popToken());
        device.updatePenWidth(width);
    }

    /**
     * Integer.parseInt rejects a token such as 1.0, so that operand ends in a reported
     * NumberFormatException.
     */
    public void processLineCapStyle() {
        int cap = Integer.parseInt(popToken());
        device.updateLineCapStyle(cap);
    }

    public void processLineJoinStyle() {
        int join = Integer.parseInt(popToken());
        device.updateLineJoinStyle(join);
    }

    public void processMiterLimit() {
        double ratio = Double.parseDouble(popToken());
        device.updateMiterLimit(ratio);
    }

    public void processPathFlatness() {
        float flatness = Float.parseFloat(popToken());
        device.updateFlatness(flatness);
    }

    /**
     * Blue comes off first because it was the last operand; 1 0.5 0 yields r=1, g=0.5, b=0.
     */
    public void processBrushColor_rg() {
        float b = Float.parseFloat(popToken());
        float g = Float.parseFloat(popToken());
        float r = Float.parseFloat(popToken());
        // update fill rgb
        device.updateFillColor_rgb(r,g,b);
    }

    public void processPenColor_RG() {
        float b = Float.parseFloat(popToken());
        float g = Float.parseFloat(popToken());
        float r = Float.parseFloat(popToken());
        // update stroke rgb
        device.updateStrokeColor_RGB(r,g,b);
    }

    public void processBrushColor_g() {
        float g = Float.parseFloat(popToken());
        //update fill gray
        device.updateFillColor_gray(g);
    }

    public void processPenColor_G() {
        float g = Float.parseFloat(popToken());
        //update stroke gray
        device.updateStrokeColor_GRAY(g);
    }

    /**
     * The four components come off in reverse, k first and c last, then go to the device in c m y
     * k order.
     */
    public void processPenColor_K() {
        float k = Float.parseFloat(popToken());
        float y = Float.parseFloat(popToken());
        float m = Float.parseFloat(popToken());
        float c = Float.parseFloat(popToken());
        // update stroke cmyk
        device.updateStrokeColor_CMYK(c,m,y,k);
    }

    public void processBrushColor_k() {
        float k = Float.parseFloat(popToken());
        float y = Float.parseFloat(popToken());
        float m = Float.parseFloat(popToken());
        float c = Float.parseFloat(popToken());
        // update fill cmyk
        device.updateFillColor_cmyk(c,m,y,k);
    }

    /**
     * The operand is a resource name; resolving it is left to the device, which may throw
     * IOException or PdfException.
     */
    public void processGraphicalState_gs() throws IOException, PdfException {
		String gsDictName = popToken();
    	device.updateFromExtGraphicsStateDict(gsDictName);
    }

    public void processColorSpace_CS_Stroke() throws IOException, PdfException {
        String strokeCS = popToken();

        device.updateColorSpaceForStroke(strokeCS);
    }
    
    public void processColorSpace_cs() throws IOException, PdfException {
        String fillCS = popToken();
        device.updateColorSpaceForFill(fillCS);
    }

    /**
     * Drains the whole stack rather than a fixed count, because the number of components depends
     * on the color space. The array keeps stream order: for a stack of 0.1 0.2 0.3, index 2 gets
     * 0.3, then 1 gets 0.2, then 0 gets 0.1. An empty stack gives a zero-length array.
     */
    public void processColorSpace_SC() {
    	String[] colorArr = new String[tokenStack.size()];
    	int size = tokenStack.size() - 1;
    	while(!tokenStack.isEmpty()) {
    		colorArr[size] = popToken();
    		size--;
    	}
    	device.updateColorSpaceForStroke_SC(colorArr);
    }

    /**
     * Drains the stack the same way as processColorSpace_SC, but sends the array to the fill
     * color.
     */
    public void processColorSpace_sc_Fill() {
		String[] colorArr = new String[tokenStack.size()];
    	int size = tokenStack.size() - 1;
    	while(!tokenStack.isEmpty()) {
    		colorArr[size] = popToken();
    		size--;
    	}
        device.updateColorSpaceForFill_sc(colorArr);
    }
    
    public void processShadingPattern_sh() {
    	String shDictName = popToken();
    	device.updateShadingPattern(shDictName);
    }

    /**
     * When skipInlineImages is set, only the tokenizer's skip method is called and the device gets
     * nothing; otherwise the tokenizer reads the image data into a byte array that the device
     * draws.
     */
    public void processInlineImage_BI() throws IOException, PdfException {
		if (skipInlineImages) {
			tokenizer.skipInlineImageBytes();
			return;
		}
		byte [] imageBytes = tokenizer.readInlineImageData();
		device.drawInlineImage(imageBytes);
    }


    public void processSetCharWidth_d0() {
    	float wY = Float.parseFloat(popToken());
		float wX = Float.parseFloat(popToken());
		device.setCharWidth_d0(wX, wY);
    }

    /**
     * Six values are popped last pair first, then passed in stream order as wX, wY, tX, tY, bX,
     * bY.
     */
    public void processSetChachedevice_d1() {
    	float bY = Float.parseFloat(popToken());
    	float bX = Float.parseFloat(popToken());
    	float tY = Float.parseFloat(popToken());
    	float tX = Float.parseFloat(popToken());
		float wY = Float.parseFloat(popToken());
		float wX = Float.parseFloat(popToken());
		device.setChachedevice_d1(wX, wY, tX, tY, bX, bY);
    }

    public void processBeginText() {
        device.beginText();
    }

    public void processEndText() {
        device.endText();
    }

    public void processTransformation_Td() {
    	float y = Float.parseFloat(popToken());
        float x = Float.parseFloat(popToken());
        device.updateTextPosition(x,y);
    }

    public void processTransformation_TLeadTD() {
        float y = Float.parseFloat(popToken());
        float x = Float.parseFloat(popToken());
        device.updateTextPositionAndSetLeading(x,y);
    }

    /**
     * Uses the same six-value reverse pop as processTransformationMatrix, but the result sets the
     * text matrix.
     */
    public void processTextMatrix() {
    	//transformation matrix
        float f = Float.parseFloat(popToken());
        float e = Float.parseFloat(popToken());
        float d = Float.parseFloat(popToken());
        float c = Float.parseFloat(popToken());
        float b = Float.parseFloat(popToken());
        float a = Float.parseFloat(popToken());
        device.updateTextMatrix(a,b,c,d,e,f);
    }

    public void processTextLead_TL() {
        float lead = Float.parseFloat(popToken());
        device.updateTextLead(lead);
    }

    public void processTextRenderMode_Tr() {
        int mode = Integer.parseInt(popToken());
        device.updateTextRenderMode(mode);           
    }

     /**
      * The size is the last operand, so it is popped before the font name.
      */
     public void processTextFont_Tf() throws IOException, PdfException {
        float size = Float.parseFloat(popToken());
        String fontName = popToken();
        device.updateTextFont(fontName, size);
    }

    /**
     * Three show-text codes share this handler; only the top operand is popped as the text, and
     * the operator token goes to the device with it.
     */
    public void processShowText(String token) throws PdfException, IOException {
        String text = popToken();
        device.showText(text, token);
    }

    public void processXObject() throws IOException, PdfException {
        String resName = popToken();
        device.drawXObject(resName);
    }
    
    public void processTextCharSpace_Tc() {
    	float charSpace = Float.parseFloat(popToken());
        device.updateTextCharSpace(charSpace);
    }

    public void processHorzScaling_Tz() {
    	float scale = Float.parseFloat(popToken());
        device.updateTextHorizontalScale(scale);
    }

    /**
     * Takes no operands, so the stack is left as it is.
     */
    public void processTransformation_TAsterix() {
        device.moveToStartOfNextLine();
    }

    public void processWordSpace() {
        float wordSpace = Float.parseFloat(popToken());
        device.updateTextWordSpace(wordSpace);
    }

    public void processTextRise_Ts() {
        float rise = Float.parseFloat(popToken());
        device.updateTextRise(rise);
    }


    /**
     * Only clears the flag: the loop exits at its next check after the current operator, and the
     * final restore and endOfPage still run.
     */
    final void stopProcessing() {
    	this.running = false;
    }
}
