/*
 * Interprets a PDF content stream as a postfix token sequence: renderContent pulls tokens from the
 * parser, maps each to an operator code through ContentOperators, and dispatchOperator either
 * pushes the token as an operand or calls a process method that pops its operands and forwards
 * typed values to the handler. The operand stack is the state shared by dispatch and every process
 * method, and it is created or cleared at the start of each render with content. Page-backed
 * instances wrap rendering in a graphics-state save and restore and signal end of page, while
 * byte-backed instances do neither. A failing operator is reported to the handler and rendering
 * continues, but a failure while reading tokens stops the loop.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Stack;

class ContentStreamProcessor {
	/**
	 * Checked before each token, so a call to stop() from another thread ends the loop after the
	 * current operator; renderContent sets it back to true on entry.
	 */
	volatile boolean running = true;	
	/**
	 * When true, inline images are consumed from the parser but never passed to the handler.
	 */
	boolean skipInlineImages;
	ContentParser parser;
	ContentStreamHandler device;
	/**
	 * Holds pending operand tokens as strings; it stays null until the first renderContent call
	 * that finds content.
	 */
	private Stack operandStack;
	/**
	 * Set only by the byte-array constructor; it suppresses the outer save/restore and every
	 * endOfPage call.
	 */
	boolean fromBytes;
	
	public void processXObject() throws IOException, PdfException {
		String name = popToken();
		device.drawXObject(name);
	}

	/**
	 * Operands come off the stack last first, so for "10 20 TD" ty is 20 and tx is 10.
	 */
	public void processTransformation_TLeadTD() {
		float ty = Float.parseFloat(popToken());
		float tx = Float.parseFloat(popToken());
		device.updateTextPositionAndSetLeading(tx, ty);
	}

	public void processFillStrokePathWinding() {
		device.fillStrokePathUsingNonZeroWindingRule();
	}

	public void processBrushColor_g() {
		float gray = Float.parseFloat(popToken());
		device.updateFillColor_gray(gray);
	}

	/**
	 * The parser type depends on the handler: an ExtendedExportDevice gets a PageContentRedactor,
	 * any other handler a plain ContentParser.
	 */
	public ContentStreamProcessor(ContentStreamHandler exportDevice,
			PdfPage page) throws IOException, PdfException {
		device = exportDevice;
		if(device instanceof ExtendedExportDevice)
			parser = new PageContentRedactor(page, exportDevice);
		else
			parser = new ContentParser(page, exportDevice);
	}

	public void processMiterLimit() {
		double miterLimit = Double.parseDouble(popToken());
		device.updateMiterLimit(miterLimit);
	}

	public void processLineJoinStyle() {
		int lineJoin = Integer.parseInt(popToken());
		device.updateLineJoinStyle(lineJoin);
	}

	public void processFillStrokePath_b() {
		device.closeFillStrokePathUsingNonZeroWindingRule();
	}

	/**
	 * Codes listed together share one handler, and the raw token is passed on where the handler
	 * needs it to tell the variants apart; any code with no case is treated as an operand.
	 */
	private void dispatchOperator(int operator, String token)
			throws Exception {
		switch (operator) {
		case 57:
			processPenColor_K();
			break;

		case 29:
			processPenColor_G();
			break;

		case 20:
			processTextRenderMode_Tr();
			break;

		case 62:
			processWordSpace();
			break;

		case 50:
			processTextCharSpace_Tc();
			break;

		case 56:
			processHorzScaling_Tz();
			break;

		case 44:
			processLineTo();
			break;

		case 38:
			processPath_n();
			break;

		case 30:
			processPenWidth();
			break;

		case 49:
			processFillAndStrokeEven();
			break;

		case 48:
			processFillStrokePath_Even();
			break;

		case 46:
			processFillStrokePathWinding();
			break;

		case 47:
			processFillStrokePath_b();
			break;

		case 43:
			processMoveTo();
			break;

		case 67:
			processDashPattern();
			break;

		case 17:
			processTextMatrix();
			break;

		case 35:
			processSaveGraphicsState();
			break;

		case 21:
			processTextFont_Tf();
			break;

		case 13:
			processBeginText();
			break;

		case 14:
			processEndText();
			break;

		case 51:
		case 52:
			// Both stroke codes reach the same method, and the token tells the handler which
			// variant it is.
			processStroke(token);
			break;

		case 18:
			processTextLead_TL();
			break;

		case 19:
			processTransformationMatrix();
			break;

		case 36:
			processRestoreGraphicsState();
			break;

		case 37:
			processRectangleTo();
			break;

		case 64:
			processLineCapStyle();
			break;

		case 53:
			processCurveTo_c();
			break;

		case 22:
		case 23:
		case 24:
			// All three show-text codes pop a single operand, and the token tells the handler
			// which variant it is.
			processShowText(token);
			break;

		case 15:
			processTransformation_Td();
			break;

		case 16:
			processTransformation_TLeadTD();
			break;

		case 7:
			processSetChachedevice_d1();
			break;

		case 6:
			processSetCharWidth_d0();
			break;

		case 61:
			processTransformation_TAsterix();
			break;

		case 39:
			processPath_h();
			break;

		case 42:
			processFillWithEvenOdd();
			break;

		case 41:
		case 40:
			processFill();
			break;

		case 45:
			processXObject();
			break;

		case 2:
			processInlineImage_BI();
			break;

		case 27:
			processPenColor_RG();
			break;

		case 26:
			processBrushColor_rg();
			break;

		case 54:
			processCurveTo_y();
			break;

		case 55:
			processCurveTo_v();
			break;

		case 12:
		case 11:
		case 10:
		case 9:
		case 8:
		case 3:
		case 4:
		case 1:
		case 73:
			// These codes are not drawn, but their operands must still be discarded so they are
			// not read by the next operator.
			processOther();
			break;

		case 69:
			processPathFlatness();
			break;

		case 65:
			processClippingWinding();
			break;

		case 66:
			processClippingAlternate();
			break;

		case 63:
			processLineJoinStyle();
			break;

		case 68:
			processMiterLimit();
			break;

		case 33:
		case 59:
			processColorSpace_SC();
			break;

		case 34:
		case 60:
			processColorSpace_sc_Fill();
			break;

		case 32:
			processColorSpace_cs();
			break;

		case 71:
			processTextRise_Ts();
			break;

		case 70:
			processGraphicalState_gs();
			break;

		case 72:
			processShadingPattern_sh();
			break;

		case 28:
			processBrushColor_g();
			break;

		case 58:
			processBrushColor_k();
			break;

		case 31:
			processColorSpace_CS_Stroke();
			break;

		// anything that is not a known operator is kept as an operand
		default:
			pushToken(token);
			break;
		}

	}

	public void processClippingAlternate() {
		device.clipPathUsingEvenOddRule();
	}

	public void processColorSpace_SC() {
		// Takes every operand on the stack and fills the array from the end, so the stream order
		// is kept: for "0.1 0.2 0.3 SC" the array is ["0.1","0.2","0.3"]. An empty stack gives a
		// zero-length array.
		String components[] = new String[operandStack.size()];
		int index = operandStack.size() - 1;
		while (!operandStack.isEmpty()) {
			components[index] = popToken();
			index--;
		}
		device.updateColorSpaceForStroke_SC(components);
	}

	public void processWordSpace() {
		float wordSpace = Float.parseFloat(popToken());
		device.updateTextWordSpace(wordSpace);
	}

	public void processCurveTo_y() {
		float y3 = Float.parseFloat(popToken());
		float x3 = Float.parseFloat(popToken());
		float y1 = Float.parseFloat(popToken());
		float x1 = Float.parseFloat(popToken());
		device.curveTo_y(x1, y1, x3, y3);
	}

	public void processRestoreGraphicsState() throws IOException, PdfException {
		device.restoreGraphicsState();
	}

	public void processPenColor_G() {
		float gray = Float.parseFloat(popToken());
		device.updateStrokeColor_GRAY(gray);
	}

	public void processInlineImage_BI() throws IOException, PdfException {
		if (skipInlineImages) {
			// The image bytes must still be consumed so the parser resumes at the token after the
			// image.
			parser.skipInlineImageBytes();
		} else {
			byte imageBytes[] = parser.getInlineImageBytes();
			device.drawInlineImage(imageBytes);
		}
	}

	public void processTextRise_Ts() {
		float rise = Float.parseFloat(popToken());
		device.updateTextRise(rise);
	}

	public void processTransformationMatrix() {
		// Six operands are popped in reverse: for "1 0 0 1 50 100 cm", f is 100, e is 50 and a is
		// 1.
		float f = Float.parseFloat(popToken());
		float e = Float.parseFloat(popToken());
		float d = Float.parseFloat(popToken());
		float c = Float.parseFloat(popToken());
		float b = Float.parseFloat(popToken());
		float a = Float.parseFloat(popToken());
		device.updateCM(a, b, c, d, e, f);
	}

	void stop() {
		running = false;
	}

	public void processPathFlatness() {
		float flatness = Float.parseFloat(popToken());
		device.updateFlatness(flatness);
	}

	public void processColorSpace_cs() throws IOException, PdfException {
		String colorSpace = popToken();
		device.updateColorSpaceForFill(colorSpace);
	}

	public void processColorSpace_sc_Fill() {
		// Same reverse fill as the stroke version, so the components reach the handler in stream
		// order.
		String components[] = new String[operandStack.size()];
		int index = operandStack.size() - 1;
		while (!operandStack.isEmpty()) {
			components[index] = popToken();
			index--;
		}
		device.updateColorSpaceForFill_sc(components);
	}

	public void processFillWithEvenOdd() {
		device.fillPathUsingEvenOddRule();
	}

	public void processTransformation_TAsterix() {
		device.moveToStartOfNextLine();
	}

	public void pushToken(String token) {
		operandStack.push(token);
	}

	public void processBrushColor_rg() {
		float b = Float.parseFloat(popToken());
		float g = Float.parseFloat(popToken());
		float r = Float.parseFloat(popToken());
		device.updateFillColor_rgb(r, g, b);
	}

	public void processTransformation_Td() {
		float ty = Float.parseFloat(popToken());
		float tx = Float.parseFloat(popToken());
		device.updateTextPosition(tx, ty);
	}

	public void processGraphicalState_gs() throws IOException, PdfException {
		String dictName = popToken();
		device.updateFromExtGraphicsStateDict(dictName);
	}

	public void processEndText() {
		device.endText();
	}

	public void processDashPattern() {
		// The phase is popped first because it is the last operand; the dash array token is passed
		// on as an unparsed string.
		String phase = popToken();
		String dashArray = popToken();
		device.updateDashPattern(dashArray, phase);
	}

	public void processRectangleTo() {
		// For "10 20 300 400 re", height is 400, width 300, y 20 and x 10.
		double height = Double.parseDouble(popToken());
		double width = Double.parseDouble(popToken());
		double y = Double.parseDouble(popToken());
		double x = Double.parseDouble(popToken());
		device.rectangleTo(x, y, width, height);
	}

	public void processOther() {
		operandStack.clear();
	}

	public void processShowText(String token) throws PdfException, IOException {
		String text = popToken();
		device.showText(text, token);
	}

	public void processSetChachedevice_d1() {
		// The six d1 operands are popped in reverse, so ury comes first and wx last.
		float ury = Float.parseFloat(popToken());
		float urx = Float.parseFloat(popToken());
		float lly = Float.parseFloat(popToken());
		float llx = Float.parseFloat(popToken());
		float wy = Float.parseFloat(popToken());
		float wx = Float.parseFloat(popToken());
		device.setChachedevice_d1(wx, wy, llx, lly, urx, ury);
	}

	public void processTextLead_TL() {
		float leading = Float.parseFloat(popToken());
		device.updateTextLead(leading);
	}

	public void processPenColor_RG() {
		float b = Float.parseFloat(popToken());
		float g = Float.parseFloat(popToken());
		float r = Float.parseFloat(popToken());
		device.updateStrokeColor_RGB(r, g, b);
	}

	public void processHorzScaling_Tz() {
		float scale = Float.parseFloat(popToken());
		device.updateTextHorizontalScale(scale);
	}

	public void processSetCharWidth_d0() {
		float wy = Float.parseFloat(popToken());
		float wx = Float.parseFloat(popToken());
		device.setCharWidth_d0(wx, wy);
	}

	void renderContent() {
		running = true;
		// Even with no content, a page-backed render still signals end of page so the handler sees
		// the page finish.
		if (parser == null || parser.isContentsEmpty()) {
			if (!fromBytes)
				device.endOfPage();
		} else {
			// The stack is reused across calls and cleared so operands left from an earlier render
			// or stop are not read.
			if (operandStack == null)
				operandStack = new Stack();
			else
				operandStack.clear();
			// This save is matched by the restore after the loop, so state changes inside the page
			// do not leak out.
			if (!fromBytes)
				processSaveGraphicsState();
			String token;
			try {
				// If the very first read fails, the error is reported, the page is ended and the
				// method returns without resetting the parser.
				token = parser.readToken();
			} catch (Exception e) {
				device.sendRenderError(e);
				if (!fromBytes)
					device.endOfPage();
				return;
			}
			
			// An empty token marks the end of the stream.
			while (!token.equals("") && running) {
				try {
					try {
						// Parse errors such as NumberFormatException or an EmptyStackException
						// from a missing operand are caught here and reported, and the loop goes
						// on with the next token.
						dispatchOperator(ContentOperators.getOperatorVal(token), token);
					} catch (Exception e) {
						device.sendRenderError(e);
					}
					// The read sits outside the inner try, so a failure here reaches the outer
					// catches and ends the loop.
					token = parser.readToken();
				} catch (OutOfMemoryError e) {
					// Catching the error here stops rendering without letting the OutOfMemoryError
					// leave the method.
					device.sendRenderError(e);
					break;
				} catch (Throwable e) {
					device.sendRenderError(e);
					break;
				}
			}
			// After stop() neither the closing restore nor endOfPage runs.
			if (!fromBytes && running)
				try {
					processRestoreGraphicsState();
				} catch (Exception e) {
					device.sendRenderError(e);
				}
			if (!fromBytes && running)
				device.endOfPage();
			// Runs whenever content was present, including after stop() or a loop-ending error.
			parser.reset();
		}
	}

	public void processPath_h() {
		device.closePath();
	}

	public void processStroke(String token) {
		device.strokePath(token);
	}

	public void processCurveTo_c() {
		float y3 = Float.parseFloat(popToken());
		float x3 = Float.parseFloat(popToken());
		float y2 = Float.parseFloat(popToken());
		float x2 = Float.parseFloat(popToken());
		float y1 = Float.parseFloat(popToken());
		float x1 = Float.parseFloat(popToken());
		device.curveTo_c(x1, y1, x2, y2, x3, y3);
	}

	public void processTextRenderMode_Tr() {
		int renderMode = Integer.parseInt(popToken());
		device.updateTextRenderMode(renderMode);
	}

	public String popToken() {
		// java.util.Stack.pop throws EmptyStackException when an operator finds fewer operands
		// than it needs; inside dispatch that is reported as an operator failure.
		return (String) operandStack.pop();
	}

	public ContentStreamProcessor(ContentStreamHandler exportDevice,
			byte contentBytes[]) throws IOException, PdfException {
		device = exportDevice;
		// Marks this instance as byte-backed, so renderContent adds no save/restore and no
		// end-of-page signal.
		fromBytes = true;
		if(device instanceof ExtendedExportDevice)
			parser = new PageContentRedactor(contentBytes, exportDevice);
		else
			parser = new ContentParser(contentBytes, exportDevice);
	}

	public void processClippingWinding() {
		device.clipPathUsingNonZeroWindingRule();
	}

	public void processFillAndStrokeEven() {
		device.fillStrokePathUsingEvenOddRule();
	}

	public void processBeginText() {
		device.beginText();
	}

	public void processPath_n() {
		device.clipPath();
	}

	public void processPenColor_K() {
		// Operands are in c m y k order in the stream, so k is popped first.
		float k = Float.parseFloat(popToken());
		float y = Float.parseFloat(popToken());
		float m = Float.parseFloat(popToken());
		float c = Float.parseFloat(popToken());
		device.updateStrokeColor_CMYK(c, m, y, k);
	}

	public void processCurveTo_v() {
		float y3 = Float.parseFloat(popToken());
		float x3 = Float.parseFloat(popToken());
		float y2 = Float.parseFloat(popToken());
		float x2 = Float.parseFloat(popToken());
		device.curveTo_v(x2, y2, x3, y3);
	}

	public void processLineTo() {
		float y = Float.parseFloat(popToken());
		float x = Float.parseFloat(popToken());
		device.lineTo(x, y);
	}

	public void processTextFont_Tf() throws IOException, PdfException {
		// For "/F1 12 Tf", size 12 is popped before the font name.
		float size = Float.parseFloat(popToken());
		String fontName = popToken();
		device.updateTextFont(fontName, size);
	}

	public void processFillStrokePath_Even() {
		device.closeFillStrokePathUsingEvenOddRule();
	}

	public void processColorSpace_CS_Stroke() throws IOException, PdfException {
		String colorSpace = popToken();
		device.updateColorSpaceForStroke(colorSpace);
	}

	public void processMoveTo() {
		float y = Float.parseFloat(popToken());
		float x = Float.parseFloat(popToken());
		device.moveTo(x, y);
	}

	public void processFill() {
		device.fillPath();
	}

	public void processTextMatrix() {
		float f = Float.parseFloat(popToken());
		float e = Float.parseFloat(popToken());
		float d = Float.parseFloat(popToken());
		float c = Float.parseFloat(popToken());
		float b = Float.parseFloat(popToken());
		float a = Float.parseFloat(popToken());
		device.updateTextMatrix(a, b, c, d, e, f);
	}

	public void processBrushColor_k() {
		float k = Float.parseFloat(popToken());
		float y = Float.parseFloat(popToken());
		float m = Float.parseFloat(popToken());
		float c = Float.parseFloat(popToken());
		device.updateFillColor_cmyk(c, m, y, k);
	}

	public void processShadingPattern_sh() {
		String shadingName = popToken();
		device.updateShadingPattern(shadingName);
	}

	public void processTextCharSpace_Tc() {
		float charSpace = Float.parseFloat(popToken());
		device.updateTextCharSpace(charSpace);
	}

	public void processSaveGraphicsState() {
		device.saveGraphicsState();
	}

	public void processLineCapStyle() {
		// Integer.parseInt rejects a token such as "1.0", which the render loop reports as an
		// error.
		int lineCap = Integer.parseInt(popToken());
		device.updateLineCapStyle(lineCap);
	}

	public void processPenWidth() {
		// Parsed as double; a non-numeric token throws NumberFormatException, which the render
		// loop reports.
		double width = Double.parseDouble(popToken());
		device.updatePenWidth(width);
	}
}
