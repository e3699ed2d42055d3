/*
 * Interprets a page content stream for a ContentOperators device. run pulls tokens from a
 * ContentStreamReader and pushes each operand onto a stack until an operator token arrives.
 * ContentStreamOperators.getOperatorVal maps that operator to a code, and dispatchOperator sends
 * the code to a process method. Each process method pops its operands, parses them and forwards
 * them to the matching device call. The whole stream is wrapped in an outer save/restore of
 * graphics state. stop ends the loop from another thread before the next token is read.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Stack;

class ContentStreamProcessor {

  /**
   * Raw Stack of String operands waiting for their operator; run creates it lazily or clears it,
   * so it is null until the first non-empty run.
   */
  private Stack tokenStack;
  ContentStreamReader contentReader;
  ContentOperators device;
  /**
   * Volatile so that a stop() call made on another thread is seen by the loop in run, which checks
   * it before dispatching each token.
   */
  volatile boolean running = true;
  /**
   * run calls device.endOfPage only when this is false. The byte-array constructor sets it true,
   * and the page constructor leaves it at its default of false.
   */
  boolean endPageOnFinish;
  /**
   * When true, BI consumes the inline image bytes without decoding them, so the reader still
   * resumes after the image data.
   */
  boolean skipInlineImages;

	/**
	 * Operands come off the stack in reverse order: for "0.1 0.2 0.3 0.4 K", k is 0.4 and c is
	 * 0.1.
	 */
	public void processPenColor_K() {
		float k = Float.parseFloat(popToken());
		float m = Float.parseFloat(popToken());
		float y = Float.parseFloat(popToken());
		float c = Float.parseFloat(popToken());
		device.updateStrokeColor_CMYK(c, y, m, k);	
	}

	public void processFillStrokePath_Even() {
		device.closeFillStrokePathUsingEvenOddRule();
	}

	public void processSaveGraphicsState() {
		device.saveGraphicsState();
	}

	/**
	 * A RedactionTextRenderer device gets the ContentOperatorState reader, and any other device
	 * gets a plain ContentStreamReader. Both are built over the same bytes and device.
	 */
	public ContentStreamProcessor(ContentOperators exportDevice, byte[] contentBytes) throws IOException, PdfException {
		device = exportDevice;
	  endPageOnFinish = true;
		if (device instanceof RedactionTextRenderer)
			contentReader = new ContentOperatorState(contentBytes, exportDevice);
		else
			contentReader = new ContentStreamReader(contentBytes, exportDevice);
	}

	public void processBrushColor_k() {
		float k = Float.parseFloat(popToken());
		float m = Float.parseFloat(popToken());
		float y = Float.parseFloat(popToken());
		float c = Float.parseFloat(popToken());
		device.updateFillColor_cmyk(c, y, m, k);	
	}

	public void processLineJoinStyle() {
		int lineJoinStyle = Integer.parseInt(popToken());
		device.updateLineJoinStyle(lineJoinStyle);
	}

	public void processStroke(String op) {
		device.strokePath(op);
	}

	/**
	 * The reader, not the token stack, supplies the image data, because the bytes between the
	 * inline image operators are not tokens.
	 */
	public void processInlineImage_BI() throws IOException, PdfException {
		if (skipInlineImages) {
			contentReader.skipInlineImageBytes();
			
		} else {
			byte[] imgBytes = contentReader.getInlineImageBytes();
			device.drawInlineImage(imgBytes);
		}
		
	}

	public void processShadingPattern_sh() {
		String shName = popToken();
		device.updateShadingPattern(shName);
	}

	public void processBeginText() {
		device.beginText();
	}

	public void processBrushColor_g() {
		float gray = Float.parseFloat(popToken());
		device.updateFillColor_gray(gray);
		
	}

	/**
	 * Pops six numbers, last operand first, so that "wx wy llx lly urx ury d1" reaches the device
	 * in written order.
	 */
	public void processSetChachedevice_d1() {
		float ury = Float.parseFloat(popToken());
		float urx = Float.parseFloat(popToken());
		float lry = Float.parseFloat(popToken());
		float lrx = Float.parseFloat(popToken());
		float wy = Float.parseFloat(popToken());
		float wx = Float.parseFloat(popToken());
		device.setChachedevice_d1(wx, wy, lrx, lry, urx,ury);
	}

	public void processTextCharSpace_Tc() {
		float charSpc = Float.parseFloat(popToken());
		device.updateTextCharSpace(charSpc);
	}

	public void processPath_n() {
		device.clipPath();
		
	}

	public void processTransformation_TAsterix() {
		device.moveToStartOfNextLine();
	}

	public void processFillStrokePathWinding() {
		device.fillStrokePathUsingNonZeroWindingRule();
	}

	public void processEndText() {
		device.endText();
	}

	// op is the operator code returned by ContentStreamOperators.getOperatorVal
	private void dispatchOperator(int op, String token) throws Exception {

		// Tokens whose code has no case fall to default and become operands. Some operators share
		// a handler: show-text codes 22–24, stroke codes 51–52, 33/59 and 34/60. The show-text and
		// stroke handlers receive the token itself so the device can tell which variant ran.
		switch (op) {

		// These codes are not drawn; their handler discards every pending operand, so leftovers
		// cannot leak into the next operator.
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
		case 22:
			processShowText(token);
			break;
		case 23:
			processShowText(token);
			break;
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
			break;
		case 40:
			processFill();
			break;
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
			processStroke(token);
			break;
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
		// Not an operator, so the token is kept as an operand for the next operator to pop.
		default:
			pushToken(token);
			break;
		}

	}

	/**
	 * Clears all pending operands, which matters most for operators whose operands are never
	 * popped.
	 */
	public void processOther() {
		tokenStack.clear();
	}

	/**
	 * For "10 20 l" the stack holds 10 then 20, so y pops first as 20 and x as 10.
	 */
	public void processLineTo() {
		float y = Float.parseFloat(popToken());
		float x = Float.parseFloat(popToken());
		device.lineTo(x, y);
	}

	/**
	 * Throws EmptyStackException when an operator has fewer operands than it pops. run catches
	 * this, reports it through sendRenderError and moves on to the next token.
	 */
	public String popToken() {
		return (String) tokenStack.pop();
	}

	public void processGraphicalState_gs() throws IOException, PdfException {
		String exGSDictName = popToken();
		device.updateFromExtGraphicsStateDict(exGSDictName);
	}

	public void processTextLead_TL() {
		float leading = Float.parseFloat(popToken());
		device.updateTextLead(leading);
	}

	public void processRestoreGraphicsState() throws IOException, PdfException {
		device.restoreGraphicsState();
	}

	public void processFillWithEvenOdd() {
		device.fillPathUsingEvenOddRule();
		
	}

	public void processHorzScaling_Tz() {
		float scale = Float.parseFloat(popToken());
		device.updateTextHorizontalScale(scale);
		
	}

	public void processCurveTo_y() {
		float y = Float.parseFloat(popToken());
		float x = Float.parseFloat(popToken());
		float y1 = Float.parseFloat(popToken());
		float x1 = Float.parseFloat(popToken());
		device.curveTo_y(x1, y1, x, y);
		
	}

	/**
	 * Six matrix operands popped as f down to a, so "a b c d e f cm" reaches updateCM in written
	 * order.
	 */
	public void processTransformationMatrix() {
		float f = Float.parseFloat(popToken());
		float e = Float.parseFloat(popToken());
		float d = Float.parseFloat(popToken());
		float c = Float.parseFloat(popToken());
		float b = Float.parseFloat(popToken());
		float a = Float.parseFloat(popToken());
		device.updateCM(a,b,c,d,e,f);		
	}

	public void processLineCapStyle() {
		int lineCapStyle = Integer.parseInt(popToken());
		device.updateLineCapStyle(lineCapStyle);		
	}

	public void processMiterLimit() {
		double miterLimit = Double.parseDouble(popToken());
		device.updateMiterLimit(miterLimit);		
	}

	public void processPenWidth() {
		double penWidth = Double.parseDouble(popToken());
		device.updatePenWidth(penWidth);		
	}

	/**
	 * The dash array arrives as one token string and is passed unparsed along with the phase,
	 * which is popped first because it was written last.
	 */
	public void processDashPattern() {
		String phase = popToken();
		String dashArray = popToken();
		device.updateDashPattern(dashArray, phase);		
	}

	

	public void processCurveTo_v() {
		float y = Float.parseFloat(popToken());
		float x = Float.parseFloat(popToken());
		float y1 = Float.parseFloat(popToken());
		float x2 = Float.parseFloat(popToken());
		device.curveTo_v(x2, y1, x, y);			
	}

	public void processMoveTo() {
		float y = Float.parseFloat(popToken());
		float x = Float.parseFloat(popToken());
		device.moveTo(x, y);				
	}


	public void processFill() {
		device.fillPath();		
	}

	public void processTextRise_Ts() {
		float rise = Float.parseFloat(popToken());
		device.updateTextRise(rise);
	}

	public void pushToken(String token) {
		tokenStack.push(token);		
	}


	public void processClippingAlternate() {
		device.clipPathUsingEvenOddRule();
	}

	public void processPath_h() {
		device.closePath();		
	}

	public void processFillAndStrokeEven() {
		device.fillStrokePathUsingEvenOddRule();		
	}

	public void processXObject() throws IOException, PdfException {
		String xobjectName = popToken();
		device.drawXObject(xobjectName);
	}

	/**
	 * Picks the reader by device type in the same way as the byte-array constructor, but leaves
	 * endPageOnFinish false, so run ends the page for this device.
	 */
	public ContentStreamProcessor(ContentOperators exportDevice, PdfPage page) throws IOException, PdfException {
		device = exportDevice;
		if (device instanceof RedactionTextRenderer)
			contentReader = new ContentOperatorState(page, exportDevice);
		else
			contentReader = new ContentStreamReader(page, exportDevice);
	}

	public void processPenColor_RG() {
		float b = Float.parseFloat(popToken());
		float g = Float.parseFloat(popToken());
		float r = Float.parseFloat(popToken());		
		device.updateStrokeColor_RGB(r, g, b);		
	}

	public void processShowText(String op) throws PdfException, IOException {
		String string = popToken();
		device.showText(string, op);
	}

	public void processSetCharWidth_d0() {
		float wy = Float.parseFloat(popToken());
		float wx = Float.parseFloat(popToken());
		device.setCharWidth_d0(wx, wy);
	}

	public void processColorSpace_cs() throws IOException, PdfException {
		String csName = popToken();
  	device.updateColorSpaceForFill(csName);
	}

	/**
	 * Drains every pending operand, since the number of color components varies. Filling the array
	 * from the top index down keeps the written order: a stack of a, b, c with c on top yields [a,
	 * b, c]. With no operands the array is empty.
	 */
	public void processColorSpace_SC() {
		String args[] = new String[tokenStack.size()];
		int i = tokenStack.size() - 1;
		for (; ! tokenStack.isEmpty(); i--) {
			args[i] = popToken();
		}  	
  	device.updateColorSpaceForStroke_SC(args);
	}

	public void processClippingWinding() {
		device.clipPathUsingNonZeroWindingRule();
	}

	/**
	 * Same draining as the stroke variant: all operands, including a trailing pattern name, are
	 * passed in written order.
	 */
	public void processColorSpace_sc_Fill() {
		String pattern[] = new String[tokenStack.size()];
		int i = tokenStack.size() - 1;
		for (; ! tokenStack.isEmpty(); i--) {
			pattern[i] = popToken();
		}  	
  	device.updateColorSpaceForFill_sc(pattern);		
	}

	/**
	 * For "/F1 12 Tf" the size 12 pops first, then the font name.
	 */
	public void processTextFont_Tf() throws IOException, PdfException {
		float fontSize = Float.parseFloat(popToken());
		String fontName = popToken();
		device.updateTextFont(fontName, fontSize);		
	}

	public void processTransformation_Td() {
		float ty = Float.parseFloat(popToken());
		float tx = Float.parseFloat(popToken());
		device.updateTextPosition(tx, ty);
	}

	/**
	 * Resets running so a processor stopped earlier can run again.
	 */
	void run() {
		running = true;
		// With no reader or no content, the page is still ended when endPageOnFinish is false, and
		// no state is saved.
		if (contentReader == null || contentReader.isContentsEmpty()) {
			if (! endPageOnFinish)
				device.endOfPage();
			return;
		}
		String token = "";
		if (tokenStack == null) 
			tokenStack = new Stack();
		else
			tokenStack.clear();
		
		// Saves graphics state before any token so the restore after the loop undoes whatever the
		// stream leaves unbalanced.
		processSaveGraphicsState(); // outer q
		try {
			// A failure reading the first token is reported and ends the run early.
			token = contentReader.readToken();
		}	catch(Exception e) {
			device.sendRenderError(e);
			if (! endPageOnFinish)
				device.endOfPage();
			return;
		}
		// An empty token marks the end of the stream; running turning false ends it early.
		while ( ! token.equals("") && running) {
			try {
				// A failure inside one operator, such as a bad number or too few operands, is
				// reported and the loop continues with the next token.
				try {
					dispatchOperator(ContentStreamOperators.getOperatorVal(token), token);
				} catch (Exception e) {
					device.sendRenderError(e);
				}
				token = contentReader.readToken();
			} catch (OutOfMemoryError e) {
				device.sendRenderError(e);
				break;
			} catch (Throwable t) {
				device.sendRenderError(t);
				break;
			}
		}
		
		// Matches the outer save; a failure here is only reported so that ending the page and
		// resetting the reader still happen.
		try {
			processRestoreGraphicsState(); // outer Q
		} catch (Exception e1) {
			device.sendRenderError(e1);
		}
		if (! endPageOnFinish)
			device.endOfPage();
		
		// Rewinds the reader so a later run starts from the beginning of the stream.
		contentReader.reset();
	}

	public void processColorSpace_CS_Stroke() throws IOException, PdfException {
		String csName = popToken();
  	device.updateColorSpaceForStroke(csName);
	}

	public void processBrushColor_rg() {
		float b = Float.parseFloat(popToken());
		float g = Float.parseFloat(popToken());
		float r = Float.parseFloat(popToken());
		device.updateFillColor_rgb(r, g, b);
	}

	public void processPathFlatness() {
		float flatness = Float.parseFloat(popToken());
		device.updateFlatness(flatness);
	}

	public void processTextMatrix() {
		float f = Float.parseFloat(popToken());
		float e = Float.parseFloat(popToken());
		float d = Float.parseFloat(popToken());
		float c = Float.parseFloat(popToken());
		float b = Float.parseFloat(popToken());
		float a = Float.parseFloat(popToken());
		device.updateTextMatrix(a,b,c,d,e,f);		
	}

	public void processTransformation_TLeadTD() {
		float ty = Float.parseFloat(popToken());
		float tx = Float.parseFloat(popToken());
		device.updateTextPositionAndSetLeading(tx, ty);		
	}

	public void processTextRenderMode_Tr() {
		int mode = Integer.parseInt(popToken());
		device.updateTextRenderMode(mode);
	}

	/**
	 * Takes effect at the next loop check in run, so the operator being dispatched finishes first
	 * and the outer restore and page end still run.
	 */
	void stop() {
		running = false;		
	}

	/**
	 * Operands are parsed as doubles and popped h, w, y, x, so "x y w h re" keeps its written
	 * order.
	 */
	public void processRectangleTo() {
		double h = Double.parseDouble(popToken());
		double w = Double.parseDouble(popToken());
		double y = Double.parseDouble(popToken());
		double x = Double.parseDouble(popToken());
		device.rectangleTo(x, y, w, h);
	}

	/**
	 * Pops the end point first and the first control point last, giving curveTo_c its points in
	 * written order.
	 */
	public void processCurveTo_c() {
		float y3 = Float.parseFloat(popToken());
		float x3 = Float.parseFloat(popToken());
		float y2 = Float.parseFloat(popToken());
		float x2 = Float.parseFloat(popToken());
		float y1 = Float.parseFloat(popToken());
		float x1 = Float.parseFloat(popToken());
		device.curveTo_c(x1, y1, x2, y2, x3, y3);
		
	}

	public void processPenColor_G() {
		float g = Float.parseFloat(popToken());
		device.updateStrokeColor_GRAY(g);		
	}

	public void processFillStrokePath_b() {
		device.closeFillStrokePathUsingNonZeroWindingRule();
	}

	public void processWordSpace() {
		float wordSpc = Float.parseFloat(popToken());
		device.updateTextWordSpace(wordSpc);
	}
}
