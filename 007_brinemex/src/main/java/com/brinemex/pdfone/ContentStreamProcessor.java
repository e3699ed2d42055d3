/*
 * Drives a page or a raw byte stream of drawing instructions through an ExportDevice by reading
 * tokens one at a time from a ContentStreamParser. Tokens that are not recognised operators are
 * pushed onto a stack as operands, and each operator pops the operands it needs and forwards them
 * to the matching device call. processContentStream is the entry point and runs until the reader
 * returns an empty token or stop() clears the running flag. With stateManaged false, the run is
 * wrapped in a save/restore of graphics state and ends with endOfPage; the byte-array constructor
 * sets it true so none of these are sent.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Stack;

/**
 * Holds per-run parsing state, so one instance processes one stream at a time; the token stack is
 * reused and cleared between runs.
 */
class ContentStreamProcessor {

	ExportDevice device;
	ContentStreamParser reader;
	/**
	 * Operand tokens waiting for their operator, in stream order with the last operand on top;
	 * created lazily by processContentStream, so pushToken and popToken need that method to have
	 * run first.
	 */
	private Stack tokenStack;
	/**
	 * When true, inline image data is read past and discarded instead of being sent to the device.
	 */
	boolean skipInlineImages;

	/**
	 * Volatile so stop() called from another thread is seen by the read loop between tokens.
	 */
	volatile boolean running = true;
	/**
	 * True when the caller owns graphics-state and page handling, which stops processContentStream
	 * from saving, restoring or ending the page.
	 */
	boolean stateManaged;

	public ContentStreamProcessor(ExportDevice device, PdfPage page)
			throws IOException, PdfException {
		this.device = device;
		// A redacting renderer gets the redacting parser variant; every other device gets the
		// plain parser.
		if (this.device instanceof PdfRedactingRenderer) {
			this.reader = new RedactingContentParser(page,
					device);
		} else {
			this.reader = new ContentStreamParser(page,
					device);
		}

	}

	public ContentStreamProcessor(ExportDevice device, byte[] data)
			throws IOException, PdfException {
		this.device = device;
		// Byte-array content is treated as embedded in a larger stream, so the surrounding caller
		// is left to manage state and page end.
		stateManaged = true;

		if (this.device instanceof PdfRedactingRenderer) {
			this.reader = new RedactingContentParser(data, device);
		} else {
			this.reader = new ContentStreamParser(data, device);
		}

	}

	void processContentStream() {
		running = true;
		// An absent or empty stream still ends the page when state is not managed, so the device
		// sees a complete page; reader.reset() is skipped on this path.
		if ((reader == null) || reader.isContentsEmpty()) {
			if (!stateManaged) {
				device.endOfPage();
			}
			return;
		}

		// Reusing the stack across runs means leftover operands from a stopped or failed run must
		// be cleared here.
		if (tokenStack == null) {
			tokenStack = new Stack();
		}
		else {
			tokenStack.clear();
		}
		
		if (!stateManaged){
			// Wraps the whole stream in a save so the matching restore after the loop undoes any
			// unbalanced state changes the content leaves behind.
			processSaveGraphicsState();	
		}
		
		String token;
		try {
			token = reader.readToken();
		} catch (Exception e) {
			// A failure reading the very first token reports the error and ends the page without
			// starting the loop or resetting the reader.
			device.sendRenderError(e);
			if (!stateManaged) {
				device.endOfPage();
			}
			return;
		}
		// The empty string is the reader's end-of-stream signal; stop() ends the loop before the
		// next token is handled.
		while (!token.equals("") && running) {
			try {
				// Errors inside one operator, such as an EmptyStackException from too few operands
				// or a NumberFormatException from a bad number, are reported and the loop moves on
				// to the next token.
				try {
					int operator = ContentStreamOperators.getOperatorVal(token);
					executeOperator(operator, token);
				} catch (Exception e) {
					device.sendRenderError(e);
				}
				// A failure here is outside the inner try, so it falls to the outer handlers,
				// which end the loop.
				token = reader.readToken();
			} catch (OutOfMemoryError e) {
				device.sendRenderError(e);
				// Setting the token to empty ends the loop after memory exhaustion instead of
				// rethrowing.
				token = "";

			} catch (Throwable e) {
				device.sendRenderError(e);
				token = "";
			}
		}
		if (!stateManaged) {
			// A stopped run skips both the closing restore and endOfPage, so the device is left
			// without its page end.
			if (running) {
				try {
					processRestoreGraphicsState();
				} catch (Exception e) {
					device.sendRenderError(e);
				}
			}
		}
		if (!stateManaged) {
			if (running) {
				device.endOfPage();
			}
		}
		// Runs only on paths that reached the loop, whether it ended normally, by error, or by
		// stop().
		reader.reset();
	}
	
	// Operator codes are the values returned by ContentStreamOperators.getOperatorVal
	private void executeOperator(int operator, String token) throws Exception {
		// Codes not listed fall to default and are treated as operands; the nine codes routed to
		// processOther discard every pending operand.
		switch (operator) {
		case 13:
			processBeginText();
			break;
		case 18:
			processTextLead_TL();
			break;
		case 21:
			processTextFont_Tf();
			break;
		case 50:
			processTextCharSpace_Tc();
			break;
		case 62:
			processWordSpace();
			break;
		case 70:
			processGraphicalState_gs();
			break;
		case 56:
			processHorzScaling_Tz();
			break;
		case 15:
			processTransformation_Td();
			break;
		case 45:
			processXObject();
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
		case 2:
			processInlineImage_BI();
			break;
		case 19:
			processTransformationMatrix();
			break;
		case 51:
			processStroke(token);
			break;
		case 52:
			processStroke(token);
			break;
		case 40:
			processFill();
			break;
		case 41:
			processFill();
			break;
		case 37:
			processRectangleTo();
			break;
		case 35:
			processSaveGraphicsState();
			break;
		case 61:
			processTransformation_TAsterix();
			break;
		case 17:
			processTextMatrix();
			break;
		case 32:
			processColorSpace_cs();
			break;
		case 31:
			processColorSpace_CS_Stroke();
			break;
		case 33:
			processColorSpace_SC();
			break;
		case 59:
			processColorSpace_SC();
			break;
		case 34:
			processColorSpace_sc_Fill();
			break;
		case 60:
			processColorSpace_sc_Fill();
			break;
		case 29:
			processPenColor_G();
			break;
		case 28:
			processBrushColor_g();
			break;
		case 57:
			processPenColor_K();
			break;
		case 58:
			processBrushColor_k();
			break;
		case 65:
			processClippingWinding();
			break;
		case 66:
			processClippingAlternate();
			break;
		case 43:
			processMoveTo();
			break;
		case 44:
			processLineTo();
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
		case 39:
			processPath_h();
			break;
		case 30:
			processPenWidth();
			break;
		case 38:
			processPath_n();
			break;
		case 63:
			processLineJoinStyle();
			break;
		case 64:
			processLineCapStyle();
			break;
		case 67:
			processDashPattern();
			break;
		case 68:
			processMiterLimit();
			break;
		case 49:
			processFillAndStrokeEven();
			break;
		case 36:
			processRestoreGraphicsState();
			break;
		case 46:
			processFillStrokePathWinding();
			break;
		case 48:
			processFillStrokePath_Even();
			break;
		case 47:
			processFillStrokePath_b();
			break;
		case 14:
			processEndText();
			break;
		case 72:
			processShadingPattern_sh();
			break;
		case 7:
			processSetChachedevice_d1();
			break;
		case 69:
			processPathFlatness();
			break;
		case 6:
			processSetCharWidth_d0();
			break;
		case 27:
			processPenColor_RG();
			break;
		case 26:
			processBrushColor_rg();
			break;
		case 42:
			processFillWithEvenOdd();
			break;
		case 20:
			processTextRenderMode_Tr();
			break;
		case 71:
			processTextRise_Ts();
			break;
		case 16: 
			processTransformation_TLeadTD();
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




	public void processShadingPattern_sh() {
		String pattern = popToken();
		device.updateShadingPattern(pattern);
	}

	public void processBeginText() {
		device.beginText();
	}

	public void processTransformation_TLeadTD() {
		float x = Float.parseFloat(popToken());
		float y = Float.parseFloat(popToken());
		// Operands are popped in reverse, so for "5 10 TD" x holds 10 and y holds 5, and the
		// device receives them back in stream order as (5, 10).
		device.updateTextPositionAndSetLeading(y, x);

	}

	public void processClippingWinding() {
		device.clipPathUsingNonZeroWindingRule();
	}

	public void processClippingAlternate() {
		device.clipPathUsingEvenOddRule();
	}

	public void processPenColor_G() {
		float rgb = Float.parseFloat(popToken());
		device.updateStrokeColor_GRAY(rgb);
	}

	public void processBrushColor_g() {
		float rgb = Float.parseFloat(popToken());
		device.updateFillColor_gray(rgb);
	}

	public void processTextFont_Tf() throws IOException, PdfException {
		float size = Float.parseFloat(popToken());
		// For "/F1 12 Tf" the size 12 is on top and is popped before the font name.
		String fontResourceName = popToken();
		device.updateTextFont(fontResourceName, size);
	}

	public void processHorzScaling_Tz() {
		float scale = Float.parseFloat(popToken());
		device.updateTextHorizontalScale(scale);
	}

	public void processTextRise_Ts() {
		float size = Float.parseFloat(popToken());
		device.updateTextRise(size);
	}

	public void processPathFlatness() {
		float flatness = Float.parseFloat(popToken());
		device.updateFlatness(flatness);
	}

	public void processShowText(String token) throws PdfException, IOException {
		String text = popToken();
		// The operator token is passed along because three different show-text operator codes
		// share this method.
		device.showText(text, token);
	}

	public void processWordSpace() {
		float val = Float.parseFloat(popToken());
		device.updateTextWordSpace(val);
	}

	public void processTextCharSpace_Tc() {
		float val = Float.parseFloat(popToken());
		device.updateTextCharSpace(val);
	}

	public void processTextLead_TL() {
		float val = Float.parseFloat(popToken());
		device.updateTextLead(val);
	}

	public void processGraphicalState_gs() throws IOException, PdfException {
		String name = popToken();
		device.updateFromExtGraphicsStateDict(name);
	}

	public void processColorSpace_cs() throws IOException, PdfException {
		String name = popToken();
		device.updateColorSpaceForFill(name);
	}

	public void processColorSpace_CS_Stroke() throws IOException, PdfException {
		String name = popToken();
		device.updateColorSpaceForStroke(name);
	}

	public void processColorSpace_SC() {
		// Takes every pending operand, whatever its count, since the number of colour components
		// depends on the active colour space.
		String[] colorVals = new String[tokenStack.size()];
		// Fills the array from its last index down, so stream order is kept: a stack holding 0.1,
		// 0.2, 0.3 yields {0.1, 0.2, 0.3}.
		for (int i = (tokenStack.size() - 1); !tokenStack.isEmpty(); i--) {
			colorVals[i] = popToken();
		}
		device.updateColorSpaceForStroke_SC(colorVals);
	}

	public void processColorSpace_sc_Fill() {
		// Same full-stack drain as the stroke variant, sent to the fill side.
		String[] colorVals = new String[tokenStack.size()];
		for (int i = (tokenStack.size() - 1); !tokenStack.isEmpty(); i--) {
			colorVals[i] = popToken();
		}
		device.updateColorSpaceForFill_sc(colorVals);
	}

	public void processTextRenderMode_Tr() {
		int val = Integer.parseInt(popToken());
		device.updateTextRenderMode(val);
	}

	public void processInlineImage_BI() throws IOException, PdfException {
		if (skipInlineImages) {
			// The reader still has to consume the image bytes so that token reading resumes after
			// the image.
			reader.skipInlineImageBytes();
			return;
		}
		byte[] data = reader.getInlineImageBytes();
		device.drawInlineImage(data);
	}

	public void processTextMatrix() {

		// Six operands come off top-first, so f is popped first and a last, giving the device a
		// through f in stream order.
		float f = Float.parseFloat(popToken());
		float e = Float.parseFloat(popToken());
		float d = Float.parseFloat(popToken());
		float c = Float.parseFloat(popToken());
		float b = Float.parseFloat(popToken());
		float a = Float.parseFloat(popToken());

		device.updateTextMatrix(a, b, c, d, e, f);
	}

	public void processLineCapStyle() {
		int val = Integer.parseInt(popToken());
		device.updateLineCapStyle(val);
	}

	public void processLineJoinStyle() {
		int val = Integer.parseInt(popToken());
		device.updateLineJoinStyle(val);
	}

	public void processMiterLimit() {
		double val = Double.parseDouble(popToken());
		device.updateMiterLimit(val);
	}

	public void processDashPattern() {
		// The phase is the last operand, so it is popped before the dash array token.
		String phase = popToken();
		String dashArray = popToken();
		device.updateDashPattern(dashArray, phase);
	}

	public void processPenColor_K() {
		// CMYK operands are popped as k, y, m, c and passed back as c, m, y, k.
		float k = Float.parseFloat(popToken());
		float y = Float.parseFloat(popToken());
		float m = Float.parseFloat(popToken());
		float c = Float.parseFloat(popToken());
		device.updateStrokeColor_CMYK(c, m, y, k);
	}

	public void processBrushColor_k() {
		float k = Float.parseFloat(popToken());
		float y = Float.parseFloat(popToken());
		float m = Float.parseFloat(popToken());
		float c = Float.parseFloat(popToken());
		device.updateFillColor_cmyk(c, m, y, k);
	}

	public void processPenColor_RG() {
		// RGB operands are popped as b, g, r and passed as r, g, b.
		float b = Float.parseFloat(popToken());
		float g = Float.parseFloat(popToken());
		float r = Float.parseFloat(popToken());
		device.updateStrokeColor_RGB(r, g, b);
	}

	public void processBrushColor_rg() {
		float b = Float.parseFloat(popToken());
		float g = Float.parseFloat(popToken());
		float r = Float.parseFloat(popToken());
		device.updateFillColor_rgb(r, g, b);
	}

	public void processXObject() throws IOException, PdfException {
		String val = popToken();
		device.drawXObject(val);
	}

	public void processSetCharWidth_d0() {

		// Same reversal as Td: for "500 0 d0" x holds 0 and y holds 500, and the call receives
		// (500, 0).
		float x = Float.parseFloat(popToken());
		float y = Float.parseFloat(popToken());

		device.setCharWidth_d0(y, x);
	}

	public void processSetChachedevice_d1() {

		// Six operands are popped from the last one back, so the call receives them in stream
		// order.
		float ury = Float.parseFloat(popToken());
		float urx = Float.parseFloat(popToken());
		float lly = Float.parseFloat(popToken());
		float llx = Float.parseFloat(popToken());
		float y = Float.parseFloat(popToken());
		float x = Float.parseFloat(popToken());

		device.setChachedevice_d1(x, y, llx, lly, urx, ury);
	}

	public void processFillStrokePathWinding() {
		device.fillStrokePathUsingNonZeroWindingRule();
	}

	public void processFillAndStrokeEven() {
		device.fillStrokePathUsingEvenOddRule();
	}

	public void processFillWithEvenOdd() {
		device.fillPathUsingEvenOddRule();
	}

	public void processFill() {
		device.fillPath();
	}

	public void processPath_h() {
		device.closePath();
	}

	public void processCurveTo_y() {
		// Four operands come off in reverse, so w, v, u, d reach the device in stream order.
		float d = Float.parseFloat(popToken());
		float u = Float.parseFloat(popToken());
		float v = Float.parseFloat(popToken());
		float w = Float.parseFloat(popToken());

		device.curveTo_y(w, v, u, d);
	}

	public void processPath_n() {
		device.clipPath();
	}

	public void processCurveTo_c() {

		// Six operands come off in reverse, so y, x, w, v, u, d reach the device in stream order.
		float d = Float.parseFloat(popToken());
		float u = Float.parseFloat(popToken());
		float v = Float.parseFloat(popToken());
		float w = Float.parseFloat(popToken());
		float x = Float.parseFloat(popToken());
		float y = Float.parseFloat(popToken());
		device.curveTo_c(y, x, w, v, u, d);
	}

	public void processCurveTo_v() {
		// Same four-operand reversal as processCurveTo_y.
		float d = Float.parseFloat(popToken());
		float u = Float.parseFloat(popToken());
		float v = Float.parseFloat(popToken());
		float w = Float.parseFloat(popToken());
		device.curveTo_v(w, v, u, d);
	}

	public void processTransformationMatrix() {

		// Six matrix operands are popped from f back to a and sent as a through f.
		float f = Float.parseFloat(popToken());
		float e = Float.parseFloat(popToken());
		float d = Float.parseFloat(popToken());
		float c = Float.parseFloat(popToken());
		float b = Float.parseFloat(popToken());
		float a = Float.parseFloat(popToken());

		device.updateCM(a, b, c, d, e, f);
	}

	public void processSaveGraphicsState() {
		device.saveGraphicsState();
	}

	public void processStroke(String val) {
		// The operator token is passed so the device can tell apart the two stroke operator codes
		// routed here.
		device.strokePath(val);
	}

	public void processLineTo() {

		// The y operand is on top, so for "10 20 l" yPar is 20 and xPar is 10.
		float yPar = Float.parseFloat(popToken());
		float xPar = Float.parseFloat(popToken());

		device.lineTo(xPar, yPar);
	}

	public void processPenWidth() {

		double width = Double.parseDouble(popToken());
		device.updatePenWidth(width);
	}

	public void processRectangleTo() {
		// Popped as height, width, y, x; for "0 0 100 50 re" x=0, y=0, width=100, height=50.
		double height = Double.parseDouble(popToken());
		double width = Double.parseDouble(popToken());
		double y = Double.parseDouble(popToken());
		double x = Double.parseDouble(popToken());
		device.rectangleTo(x, y, width, height);
	}

	public void processMoveTo() {

		// For "10 20 m" yPar is popped first as 20, then xPar as 10.
		float yPar = Float.parseFloat(popToken());
		float xPar = Float.parseFloat(popToken());

		device.moveTo(xPar, yPar);
	}

	public void processTransformation_Td() {
		// Pops in reverse like TD: "5 10 Td" gives x=10, y=5, and the call receives (5, 10).
		float x = Float.parseFloat(popToken());
		float y = Float.parseFloat(popToken());
		device.updateTextPosition(y, x);
	}

	public void processTransformation_TAsterix() {
		device.moveToStartOfNextLine();
	}

	public void processRestoreGraphicsState() throws IOException, PdfException {
		device.restoreGraphicsState();
	}

	public void processEndText() {
		device.endText();
	}

	public void pushToken(String token) {
		tokenStack.push(token);
	}

	public String popToken() {
		// Throws EmptyStackException when an operator needs more operands than were pushed;
		// processContentStream reports it and continues.
		return (String) tokenStack.pop();
	}
	
	public void processOther(){
		tokenStack.clear();
	}

	void stop() {
		// Only sets the flag; the read loop notices it before the next token, then skips the
		// closing restore and endOfPage.
		running = false;
	}

}
