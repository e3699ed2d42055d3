/*
 * Collects the text of one PDF page, with the position of every character, by letting a
 * ContentStreamParser call back into this processor for each operator in the page's content
 * stream. Path, clipping, image and pattern operators are accepted and do nothing. Each
 * text-showing operator becomes one PdfPageTextElement holding its string, the rectangle of the
 * whole run, one rectangle per character and its graphics and text state. Elements are grouped
 * into PendingRedaction lines in a TreeMap keyed by a truncated baseline y value. The expected
 * call order is constructor, startProcessing (which creates the offscreen Graphics2D and then
 * parses), endOfPage (which joins the lines into page text and offset tables), and finally
 * dispose.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.Font;
import java.awt.FontMetrics;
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
import java.util.Map;
import java.util.TreeMap;

import sun.font.FontDesignMetrics;

class PdfTextPageRenderer extends PdfContentProcessor {
	/**
	 * A 10x10 image that exists only to supply a Graphics2D; in this class it holds the current
	 * transform and font render context, and nothing is painted into it.
	 */
	private BufferedImage bufferImage;
	private Graphics2D graphics;
	/**
	 * Built in the constructor over the page with inline images skipped, and run only by
	 * startProcessing; form XObjects are parsed by separate parsers.
	 */
	ContentStreamParser streamParser;
	/**
	 * Built by endOfPage as the lower-cased copy of textContent, line by line in the same order.
	 */
	StringBuffer lowerCaseText;
	StringBuffer textContent;
	/**
	 * Maps a Double baseline key (the value stored through setWordSpacing) to the PendingRedaction
	 * for that line. Being a TreeMap, it iterates lines in ascending key order.
	 */
	TreeMap linesByY;
	ArrayList keyList;//keys of linesByY, in order
	/**
	 * Width of a space in a plain 8-point Java font, measured once by the static initializer below
	 * and used as a fallback space width for fontType 4.
	 */
	static int spaceCharWidth = 0;
	/**
	 * Per line, in keyList order: the line's text length plus one when a separator was appended.
	 * This is a length, not an absolute end position.
	 */
	int[] charEndOffsets;
	/**
	 * Per line, the index in textContent where that line's text begins.
	 */
	int[] charStartOffsets;

	static {
		// Runs once at class load: measures the space character on a throwaway Graphics2D, then
		// disposes it. The font family comes from a decoded string.
		Font f1 = new Font(PdfPrinter.decodeString(""), Font.PLAIN, 8);
		BufferedImage bufferImage2 = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bufferImage2.createGraphics();
		g2d.setFont(f1);
		FontMetrics fm = g2d.getFontMetrics();
		spaceCharWidth = fm.charWidth(' ');
		g2d.dispose();
	}
	
	/**
	 * Works like the static initializer but at the requested size. It builds a new image and
	 * graphics on every call and caches nothing.
	 */
	static int spaceWidthForFontSize(int fSize) {
		Font f1 = new Font(PdfBrush.decodeString(""), Font.PLAIN, fSize);
		BufferedImage bufferImage2 = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bufferImage2.createGraphics();
		g2d.setFont(f1);
		FontMetrics fm = g2d.getFontMetrics();
		int spaceCharWidth = fm.charWidth(' ');
		g2d.dispose();
		return spaceCharWidth;
	}

	/**
	 * Only stores state. The error handler and pending object are used later by sendRenderError,
	 * and no parsing happens until startProcessing.
	 */
	PdfTextPageRenderer(int pageNum, final PdfDocument pdfDocument, PdfRenderErrorHandler errorHandler, Object pendingObject) throws PdfException, IOException {
		super(pageNum, pdfDocument);
		this.errorHandler = errorHandler;
		this.pendingObject = pendingObject;
		streamParser = new ContentStreamParser(this, page);
		streamParser.skipInlineImages = true;
		linesByY = new TreeMap();
		keyList = new ArrayList();
	}

	private void addTextElement(PdfPageTextElement pe) {
		double d = pe.getWordSpacing();//we use word spacing here to store the position of the text in the page
		// The lookup uses Double equality on the truncated key, so runs whose baselines truncate
		// to the same value share a line. For example, 612.3456 and 612.3499 both become 612.34.
		Object l = linesByY.get(new Double(d));
		if(l == null) {
			// First element seen on this baseline: a new line is created for it and registered
			// under the key.
			PendingRedaction pl = new PendingRedaction(pageNum, d);
			pl.addElement(pe);
			linesByY.put(new Double(d), pl);
			return;
		}		
		PendingRedaction pl = (PendingRedaction)l;
		pl.addElement(pe);
	}

	/**
	 * This and the other empty path, clip and painting operators are deliberate no-ops: text
	 * extraction needs no geometry from them.
	 */
	public void closeFillStrokePathUsingEvenOddRule() {
	}

	public void closeFillStrokePathUsingNonZeroWindingRule() {
	}

	public void closePath() {
	}

	public void clipPath() {
	}

	public void clipPathUsingEvenOddRule() {
	}

	public void clipPathUsingNonZeroWindingRule() {
	}

	/**
	 * A new parser over the given bytes with this same processor as the target, so text inside a
	 * form lands in the same linesByY.
	 */
	private void parseContentStream(byte[] data) throws IOException, PdfException {
		new ContentStreamParser(this, data).renderContents();
	}

	public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3) {
	}

	public void curveTo_v(float x2, float y2, float x3, float y3) {
	}

	public void curveTo_y(float x1, float y1, float x3, float y3) {
	}

	/**
	 * Calling this before startProcessing has created graphics would throw a NullPointerException.
	 */
	public void dispose() {
		graphics.dispose();
		bufferImage.flush();
		graphics = null;
		bufferImage = null;
	}

	public void drawFormXObject(PdfStream formXObject, String resourceName, final Map xobjList) throws IOException, PdfException {
		PdfDict dict = formXObject.getDictionary();
		PdfObject xobjResources = getObject(dict.getValue(new PdfName("Resources")));
		boolean resourcesPushed = false;
		// The form's own Resources are pushed only when they are a dictionary. The flag makes sure
		// the pop below happens only if a push did, which keeps the resource stack balanced.
		if(xobjResources != null && xobjResources instanceof PdfDict){
			resourcesPushed = true;
			pushToMiscResourceStack(xobjResources);
		}
		// Called before the buffer is read, so the bytes passed on come from the processed stream.
		decompressStream(formXObject);
		ByteBuffer buf = formXObject.getBuffer();
		PdfObject matrix = getObject(dict.getValue(new PdfName("Matrix")));
		PdfObject bbox = getObject(dict.getValue(new PdfName("BBox")));
		// The content is wrapped in save/restore operators, and in the form's Matrix when it has
		// one, before being parsed.
		byte[] data = getFormXObjectBytesForRendering(buf, matrix, bbox);
		if(data != null)
			parseContentStream(data);
		if(resourcesPushed)
			popFromMiscResourceStack();
	}

	/**
	 * Builds "q " + content + " Q " when there is no matrix. Otherwise it builds "q q " + the
	 * matrix entries + a decoded suffix + "  " + content + " Q Q ". The extra q/Q pair keeps the
	 * form's matrix and any state changes from leaking into the page. The matrix entries are
	 * concatenated with iterator.next() string forms. Entries 4 and 5 are first written back
	 * through the list from getList as PdfFloat values.
	 */
	protected byte[] getFormXObjectBytesForRendering(ByteBuffer buf, PdfObject matrix, PdfObject bbox) {
		String q_Matrix = "";
		byte[] qq = null;
		if(matrix != null && (matrix instanceof PdfArray)) {
			List list = ((PdfArray)matrix).getList();
			float tX1 = ((PdfNumber)list.get(4)).getFloat();
			float tY1 = ((PdfNumber)list.get(5)).getFloat();
			list.set(4, new PdfFloat(tX1));
			list.set(5, new PdfFloat(tY1));
			if(list.size() > 0) {
				Iterator iterator = list.iterator();
				while(iterator.hasNext()) 
					q_Matrix += iterator.next();
				q_Matrix += PdfPrinter.decodeString("");
			}
			qq = q_Matrix.trim().getBytes();
		}
		// Copies buf.limit() bytes, starting at the buffer's current position, into a plain array
		// for the output stream.
		byte[] b = new byte[buf.limit()];
		buf.get(b, 0, buf.limit());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write('q');
		baos.write(' ');
		if(qq != null) {
			baos.write('q');
			baos.write(' ');
			baos.write(qq, 0, qq.length);
			baos.write(' ');
			baos.write(' ');
			baos.write(b, 0, b.length);
			baos.write(' ');
			baos.write('Q');
			baos.write(' ');
		}
		else {
			baos.write(b, 0, b.length);
			baos.write(' ');
		}
		baos.write('Q');
		baos.write(' ');
		return baos.toByteArray();
	}

	/**
	 * Paints nothing. It measures one glyph through the font-processor outline, appends the
	 * encoded text to textBuffer, and adds one device-space rectangle to wordRects plus a
	 * zero-size rectangle for each extra encoded character, so wordRects keeps one entry per
	 * character.
	 */
	protected void drawBaseLineUsingFontProcessorFont(String mappedString, PdfBrush brush, StringBuffer textBuffer, final ArrayList wordRects, double txtMHeight, double descent, double textHeight, double charWidth) throws PdfException, IOException {
		float origTRise = 0;
		AffineTransform savedMatrix = null;
		//rotated text flips the matrix; it is restored at the end
		if(isRotatedText) {
			savedMatrix = (AffineTransform)matrix.clone();
			matrix.scale(-1.0, -1.0);
			graphics.setTransform(matrix);
		}

		//origTRise starts at 0, so it ends up holding the text rise
		origTRise += this.textRise;

		if(dashPattern != null)
			setDashPattern(dashPattern, dashPhase);

		brush = null;
		// The outline is built at least 50 units tall. For a 12-point font it is built at 50 and
		// scaled by 12/50 = 0.24 below; for a 72-point font it is built at 72 and left unscaled.
		double drawFontSize  =50;
		if(fontSize > 50)drawFontSize  = fontSize;			
		double units_per_em = this.pdfViewerFont.fontProcessorFont.getUnits_per_em();  

		boolean isCanceled[] = new boolean[1];
		// isCanceled is a one-element out-parameter. When the outline helper sets it, the glyph is
		// treated as missing and neither width branch below runs.
		Shape textOutline = getOutlineUsingFontProcessorFont(mappedString, drawFontSize, units_per_em, isCanceled);


		boolean isGlyphMissing = isCanceled[0];
		boolean isGlyphMissingB = !isCanceled[0];

		if(textOutline != null) {
			//in FontProcessorFont we created the outline of the text of size 50 points
			AffineTransform scaleTrans = null;
			// Horizontal scaling (Tz) is applied to the outline before any size scaling, so the
			// width taken below already includes it.
			if(TzHorizontalScale != 1.0f){
				textOutline = ((GeneralPath)textOutline).createTransformedShape(AffineTransform.getScaleInstance(TzHorizontalScale, 1.0));
			}

			// only if fontsize is < 50 we perform a scale alone
			Shape trans = textOutline;

			if(fontSize < 50.0f) {
				scaleTrans = AffineTransform.getScaleInstance(fontSize/50.0, fontSize/50.0);
				trans = ((GeneralPath)textOutline).createTransformedShape(scaleTrans);
			}

			String textStr;
			textStr = pdfViewerFont.getEncodedTextForNonEmbFont(mappedString);

			textBuffer.append(textStr);

			AffineTransform gt_t = graphics.getTransform();

			Rectangle2D wordRect = null;
			if(isRotatedText){
				textWidth = Math.abs(textWidth);
				// With rotated text the matrix has been flipped, so the box extends to the left of
				// the origin and its top sits at minus rise minus descent.
				wordRect = gt_t.createTransformedShape(new Rectangle2D.Double(0 - trans.getBounds2D().getWidth(),0.0f - origTRise - descent ,trans.getBounds2D().getWidth(),textHeight)).getBounds2D();
			}
			else{
				wordRect = gt_t.createTransformedShape(new Rectangle2D.Double(0.0, 0.0f - origTRise - txtMHeight ,trans.getBounds2D().getWidth(),textHeight)).getBounds2D();	
			}
			wordRects.add(wordRect);

			//zero sized rects for the remaining characters
			if(textStr.length() > 1) {
				// The zero-size rectangles sit at the right edge of the real one, so later
				// characters of a ligature-like expansion point to its end.
				Rectangle2D.Double spaceRect = new Rectangle2D.Double(wordRect.getX() + wordRect.getWidth(), wordRect.getY(),0,0);
				for (int i=0; i < textStr.length() - 1;i++) {
					wordRects.add(spaceRect);
				}
			}
		}
		else if(isGlyphMissingB) {
			// Fallback when there is no outline: a box of the font's declared width, in
			// thousandths of an em. For example, 500/1000 × 50 = 25 wide at draw size, which is 6
			// after the 12/50 scale for a 12-point font.
			double charWidth2 = charWidth;
			//add the charWidth information here
			charWidth2 = (charWidth2/(float)1000) * drawFontSize;

			GeneralPath gp = new GeneralPath();			
			gp.append(new Rectangle2D.Double(0,0, charWidth2 , drawFontSize), false);
			AffineTransform scaleTrans = null;
			//only if fontsize is < 50 we perform a scale alone
			Shape trans = gp;
			if(fontSize < 50.0f) {
				scaleTrans = AffineTransform.getScaleInstance(fontSize/50.0, fontSize/50.0);
				trans = ((GeneralPath)gp).createTransformedShape(scaleTrans);
			}

			String textStr = pdfViewerFont.getEncodedTextForNonEmbFont(mappedString);

			textBuffer.append(textStr);
			
			AffineTransform gt_t = graphics.getTransform();

			Rectangle2D wordRect = null;
			if(isRotatedText){
				textWidth = Math.abs(textWidth);
				wordRect = gt_t.createTransformedShape(new Rectangle2D.Double(0 - trans.getBounds2D().getWidth(),0.0f - origTRise - descent ,trans.getBounds2D().getWidth(),textHeight)).getBounds2D();
			}
			else{
				wordRect = gt_t.createTransformedShape(new Rectangle2D.Double(0.0, 0.0f - origTRise - txtMHeight ,trans.getBounds2D().getWidth(),textHeight)).getBounds2D();	
			}
			wordRects.add(wordRect);

			//zero sized rects for the remaining characters
			if(textStr.length() > 1) {
				Rectangle2D.Double spaceRect = new Rectangle2D.Double(wordRect.getX() + wordRect.getWidth(), wordRect.getY(),0,0);
				for (int i=0; i < textStr.length() - 1;i++) {
					wordRects.add(spaceRect);
				}
			}
		}
		if(isGlyphMissing) {
			String javaFontFamilyName = getSimilarFont(this.fontName);			
			if(javaFontFamilyName == null || javaFontFamilyName.trim().equals(""))
				javaFontFamilyName = "Arial Unicode MS";
			Font javaFont = new Font(javaFontFamilyName, this.fontStyle, (int)this.fontSize);
			String text = new String (mappedString);

			if(javaFont.getFamily().startsWith(PdfPrinter.decodeString(""))) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < text.length(); i++) {
					char oldChar = text.charAt(i);
					char newChar = oldChar;
					switch(oldChar) {
					case '4':
						newChar = 0x50;
						break;
					case '8':
						newChar = 0x4F;
						break;
					case 0x95:
						newChar = 0x97;
						break;
					case 'v':
						newChar = 0xE4;
						break;
					case 'u':
						newChar = 0xAE;
						break; 
					case 'H':
						newChar = 0xEA;
						break; 
					case 'n':
						newChar = 0xA2;
						break;
					case 'l':
						newChar = 0x97;
						break;  
					}
					if(newChar > 0xFF) newChar = 0x97;
					int offset = 0xf000;
					newChar = (char)(newChar | offset);
					sb.append(newChar);
				}					
				text =  sb.toString();

			}

		}

		// Restores from a clone, so the scale(-1,-1) applied at entry does not build up from one
		// character to the next.
		if(isRotatedText){
			matrix = (AffineTransform)savedMatrix.clone();
			graphics.setTransform(matrix);
		}        
	}

	/**
	 * Java-font counterpart of the method above. The width is the TextLayout advance of the
	 * encoded text in jFont with the graphics' render context, mapped through the current graphics
	 * transform.
	 */
	protected void drawBaseLine(String mappedString, PdfBrush brush, StringBuffer textBuffer, ArrayList wordRects, double txtMHeight, double descent, double textHeight) throws PdfException {
		float origTRise = 0;
		AffineTransform savedMatrix = null;
		//rotated text flips the matrix; it is restored at the end
		if(isRotatedText) {
			savedMatrix = (AffineTransform)matrix.clone();
			matrix.scale(-1.0, -1.0);
			graphics.setTransform(matrix);
		}

		//origTRise starts at 0, so it ends up holding the text rise
		origTRise += this.textRise;

		if(dashPattern != null)
			setDashPattern(dashPattern, dashPhase);

		String textStr = pdfViewerFont.getEncodedTextForNonEmbFont(mappedString);
		mappedString = new String(textStr);
		// For families with the decoded prefix, each character above 0xFF first becomes 0x97 and
		// is then ORed with 0xF000. For example, 'A' (0x41) becomes 0xF041 and U+263A becomes
		// 0xF097, which moves it into the Unicode private-use range.
		if(pdfViewerFont.javaFontFamilyName.startsWith(PdfBrush.decodeString(""))) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mappedString.length(); i++) {
				char newChar = mappedString.charAt(i);
				if(newChar > 0xFF) newChar = 0x97;
				int offset = 0xf000;
				newChar = (char)(newChar | offset);
				sb.append(newChar);
			}
			mappedString = sb.toString();
		}
		textBuffer.append(mappedString);

		double advance = new TextLayout(mappedString, jFont, graphics.getFontRenderContext()).getAdvance();
		AffineTransform gt_t = graphics.getTransform();

		Rectangle2D wordRect = null;
		if(isRotatedText){
			textWidth = Math.abs(textWidth);
			wordRect = gt_t.createTransformedShape(new Rectangle2D.Double(0 - advance,0.0f - origTRise - descent ,advance,textHeight)).getBounds2D();
		}
		else{
			wordRect = gt_t.createTransformedShape(new Rectangle2D.Double(0.0, 0.0f - origTRise - txtMHeight ,advance,textHeight)).getBounds2D();	
		}
		wordRects.add(wordRect);

		//zero sized rects for the remaining characters
		if(textStr.length() > 1) {
			Rectangle2D.Double spaceRect = new Rectangle2D.Double(wordRect.getX() + wordRect.getWidth(), wordRect.getY(),0,0);
			for (int i=0; i < textStr.length() - 1;i++) {
				wordRects.add(spaceRect);
			}
		}

		// Puts back the unflipped matrix saved at entry and resyncs graphics with it.
		if(isRotatedText){
			matrix = (AffineTransform)savedMatrix.clone();
			graphics.setTransform(matrix);
		}
	}

	public void drawInlineImage(byte[] data) throws IOException, PdfException {
	}

	public void drawImageXObject(PdfStream imageObject, boolean fromSMask) throws IOException, PdfException {
	}

	/**
	 * Runs after the whole stream. It lays out each line in ascending key order and appends its
	 * text to textContent and lowerCaseText, adding a separator unless the line already ends with
	 * one. It records where each line starts, and its length including that separator. For
	 * example, "Hello" with no trailing separator gives a charEndOffsets entry of 6.
	 */
	public void endOfPage() {
		textContent = new StringBuffer();
		lowerCaseText = new StringBuffer();
		charStartOffsets = new int[linesByY.size()];
		charEndOffsets = new int[linesByY.size()];
		int afterLength = 0;
		int lineNum = 0;
		if(!linesByY.isEmpty()) {
			Iterator iterator = linesByY.values().iterator();
			while(iterator.hasNext()) {
				PendingRedaction l = (PendingRedaction)iterator.next();
				// layoutText must run before the text field is read, since that call produces the
				// line's text.
				l.layoutText();
				String lineText = l.text;
				afterLength = lineText.length();
				charStartOffsets[lineNum] = textContent.length();				
				if(lineText.endsWith(PdfPrinter.decodeString(""))) {
					textContent.append(lineText);
					lowerCaseText.append(lineText.toLowerCase());
				}
				else {
					textContent.append(lineText + PdfBrush.decodeString(""));
					lowerCaseText.append(lineText.toLowerCase() + PdfPrinter.decodeString(""));
					afterLength = afterLength + 1;
				}
				charEndOffsets[lineNum++] = afterLength;
			}
		}
		// keyList receives the keys in the same ascending order, so index i in keyList,
		// charStartOffsets and charEndOffsets refers to the same line.
		Iterator itr = linesByY.keySet().iterator();
		while (itr.hasNext()) {
			Object key = itr.next();
			keyList.add(key);
		}
	}


	public void fillPath() {
	}

	public void fillPathUsingEvenOddRule() {
	}

	public void fillStrokePathUsingEvenOddRule() {
	}

	public void fillStrokePathUsingNonZeroWindingRule() {
	}

	public void lineTo(float x, float y) {
	}

	public void moveTo(float x, float y) {
	}

	public void rectangleTo(double x, double y, double width, double height) {
	}

	/**
	 * Moves to the start of the next line: it starts from the last line-start matrix when one
	 * exists, translates y by textLead, and stores the result as both the new line start and the
	 * text matrix that showText renders from.
	 */
	protected void processTransformation_SingleQuote() {
		AffineTransform at = AffineTransform.getTranslateInstance(0.0f, textLead);
		if(lastTd_GState != null) {
			matrix = (AffineTransform)lastTd_GState.clone();
		}
		matrix.concatenate(at);
		lastTd_GState = (AffineTransform)matrix.clone();
		FTRmMatrix = (AffineTransform)matrix.clone();
	}

	/**
	 * Handles one show-text operation for non-Type3 fonts. It applies any shift left over from a
	 * cm inside BT, derives ascent and descent heights, applies the first TJ adjustment, and then
	 * steps through each character. Every step moves matrix and graphics by the character's
	 * advance and records a per-character rectangle. Finally it builds one PdfPageTextElement
	 * whose line key and space width are taken from the transform that was in force before the
	 * loop.
	 */
	protected void renderText(String mappedString, String charSpaceCharText) throws PdfException, IOException {
		float processorFontwidths = 0;
		int currentIndex = 0;
		int firstChar = pdfViewerFont.firstChar;
		float spaceValue = this.wordSpace;
		float oldCharSpace = TcCharSpace;
		double textHeight = 0;
		// After a cm inside a text object, the origin is first moved past the width of the
		// previous run, along y when writingMode is 5 and along x otherwise. The flag is then
		// cleared so the shift happens once.
		if(is_cm_after_BT && !charSpaceCharText.equals("")){		
			AffineTransform at = null;

			if(pdfViewerFont.writingMode == 5) {
				at = AffineTransform.getTranslateInstance(0.0, textWidth);
				matrix.concatenate(at);
				graphics.transform(at);			
			}
			else {
				at = AffineTransform.getTranslateInstance(textWidth, 0.0);
				matrix.concatenate(at);
				graphics.transform(at);
			}
			is_cm_after_BT = false;
		}
		textWidth = 0;
		processorFontwidths = 0;
		ArrayList wordRects = new ArrayList();
		ArrayList charSpaceList = new ArrayList();
		StringBuffer buf = new StringBuffer();
		double borderMargin = 0;
		double borderPadding = 0;
		double borderThickness = 0;
		double txtPHeight = 0;
		double txtMHeight = 0;
		// The heights are scaled from font units to text size. For example, ascent 800 and descent
		// -200 at 1000 units per em and 12 points give 9.6 + 2.4 = 12.
		if(pdfViewerFont.isProcessorFontInUse()) {			
			FontProcessorFont fpf = pdfViewerFont.getFontProcessorFont();
			txtMHeight = Math.abs((float)fpf.getAscent()/(float)fpf.getUnits_per_em()) * fontSize;
			txtPHeight = Math.abs(((float)fpf.getDescent()/(float)fpf.getUnits_per_em())) * fontSize;
			textHeight = txtMHeight + txtPHeight;
		}
		else {
			// FontMetrics heights are whole numbers, so they are measured at 50.589 points and
			// scaled to jFont's size to keep the fractional part. For example, maxAscent 46 at
			// size 10 gives 46/50.589 × 10 ≈ 9.09.
			graphics.setFont(jFont);
			float scaleFontSize = jFont.getSize2D();
			float baseFont = 50.589f;
			Font scaledFont = jFont.deriveFont(baseFont);
			FontMetrics fm = FontDesignMetrics.getMetrics(scaledFont);
			txtMHeight = fm.getMaxAscent() / baseFont * scaleFontSize;
			txtPHeight = fm.getMaxDescent() / baseFont * scaleFontSize;
			textHeight = txtMHeight + txtPHeight;
		}
        // TJWidthArray[0] is the adjustment before the first glyph, in thousandths of text space.
        // It is negated and multiplied by the font size, so -250 at 12 points moves +3 units (-3
        // for rotated text). Only matrix is moved here, not graphics.
        float corrValue = TJWidthArray[0];
		if(isRotatedText){
			corrValue = ((-corrValue/(float)1000)) * (-fontSize);
		}
		else{
			corrValue = ((-corrValue/(float)1000)) * (fontSize);
		}
		if(pdfViewerFont.writingMode == 5) {
			AffineTransform at = AffineTransform.getTranslateInstance(0.0, corrValue);
			matrix.concatenate(at);
		}
		else {
			AffineTransform at = AffineTransform.getTranslateInstance(corrValue, 0.0);
			matrix.concatenate(at);
		}
		// An empty string still moves the matrix by the first adjustment, but adds no element.
		if(mappedString.equals("") == true) {
			return;
		}
		// The transform before any glyph advance. It positions the whole-run rectangle, the space
		// width and the line key below.
		AffineTransform gt_tmp = graphics.getTransform();
		while(currentIndex < mappedString.length()) {//rendered 1 glyph on each iteration
			char currentChar = 0;
			float swidth = 0;
			String currentCharStr = String.valueOf(mappedString.charAt(currentIndex));
			String mappedStringCharStr =  String.valueOf(mappedString.charAt(currentIndex));
			// A character of value 65535 draws nothing. It only advances by its own TJ entry, and
			// its rectangle is built from the graphics translation alone and goes into both
			// rectangle lists.
			if(mappedString.charAt(currentIndex) == 65535){
				// Per-character TJ entries are read at index currentIndex + 1, and only when the
				// array has more entries than the string has characters; otherwise the adjustment
				// is 0.
				if(mappedString.length() < TJWidthArray.length){
					swidth = TJWidthArray[currentIndex + 1];
				}
				else {
					swidth = 0;
				}
				if(isRotatedText){
					swidth = ((0-swidth)/(float)1000) * (-fontSize);
				}
				else {
					swidth = ((0-swidth)/(float)1000) * (fontSize);
				}
				// Tz scaling applies unless it is exactly 0, so a scale of 0 leaves widths
				// unscaled instead of zeroing them.
				if(TzHorizontalScale != 0){
					swidth = swidth * TzHorizontalScale; 			
				}
				Rectangle2D wordRect = null;
				AffineTransform at = null;
				if(pdfViewerFont.writingMode == 5) {
					at = AffineTransform.getTranslateInstance(0.0, swidth);
					matrix.concatenate(at);
					AffineTransform gt_cur = graphics.getTransform();
					wordRect = new Rectangle2D.Double(gt_cur.getTranslateX(), gt_cur.getTranslateY(), textHeight, swidth);					
					wordRects.add(wordRect);
				}
				else {
					at = AffineTransform.getTranslateInstance(swidth, 0.0);
					matrix.concatenate(at);
					AffineTransform gt_cur = graphics.getTransform();
					wordRect = new Rectangle2D.Double(gt_cur.getTranslateX(), gt_cur.getTranslateY(), swidth, textHeight);					
					wordRects.add(wordRect);
				}				
				charSpaceList.add(wordRect);
				graphics.transform(at);
				textWidth = textWidth + swidth;
				buf.append((char)(mappedString.charAt(currentIndex)));
			}
			else {
				if(mappedString.length() < TJWidthArray.length){
					swidth = TJWidthArray[currentIndex + 1];
				}
				currentChar = mappedStringCharStr.charAt(0);
				// fontType 4 indexes widths directly by character code. It falls back to the
				// font's ascender value when there is no widths array, when the code is out of
				// range, or when the entry equals the marker value tested below.
				if(pdfViewerFont.fontType == 4) {
					char tchar = mappedString.charAt(currentIndex);
					if(pdfViewerFont.widths == null || tchar < 0 || tchar >= pdfViewerFont.widths.length) {
						processorFontwidths = ((SimpleFontBase)pdfViewerFont).ascender;
					}
					else {
						float tmpWidth = pdfViewerFont.widths[tchar];
						if(tmpWidth != -2.1474836E09F) {
							processorFontwidths = (float)tmpWidth;
						}
						else {
							processorFontwidths = ((SimpleFontBase)pdfViewerFont).ascender;
						}
					}
				}
				else if(pdfViewerFont.fontType == 1 && !pdfViewerFont.isProcessorFontInUse()
						&& !((SimpleFontBase)pdfViewerFont).encodingName.equalsIgnoreCase(PdfBrush.decodeString(""))
						&& !((SimpleFontBase)pdfViewerFont).encodingName.equalsIgnoreCase("Symbol")) {                                 
					// Only fonts with firstChar 32 and exactly 315 width entries ask the glyph
					// table first; a result of -1 falls through to the indexed lookup.
					if(pdfViewerFont.firstChar == 32 && pdfViewerFont.widths.length == 315) {
						int tmpWidth = ((AdobeGlyphTables)pdfViewerFont).getWidthForForNonEmbChar(mappedString.charAt(currentIndex));
						if (tmpWidth != -1) {
							processorFontwidths = (float)tmpWidth;
						}
						else{
							//need the charIndex from widths array
							int charIndex = currentChar;
							// The index is code minus firstChar, or firstChar minus code when the
							// code is lower. With firstChar 32, 'A' (65) reads widths[33]. An
							// index past the array end uses missingWidth.
							if(charIndex < 0){
								charIndex = 129 - Math.abs(charIndex);
								charIndex = charIndex + 127;
							}
							if(charIndex >= firstChar) {
								charIndex = charIndex - firstChar;
							}
							else {
								charIndex = firstChar - charIndex;
							}
							if(pdfViewerFont.widths != null && charIndex < pdfViewerFont.widths.length) {
								processorFontwidths = (float)pdfViewerFont.widths[charIndex];
							}
							else {
								processorFontwidths = (float)pdfViewerFont.missingWidth;
							}
						}                                            
					} 
					else { 
						// need the charIndex from widths array
						int charIndex = currentChar;
						if(charIndex < 0){
							charIndex = 129 - Math.abs(charIndex);
							charIndex = charIndex + 127;
						}
						if(charIndex >= firstChar) {
							charIndex = charIndex - firstChar;
						}
						else {
							charIndex = firstChar - charIndex;
						}
						if(pdfViewerFont.widths != null && charIndex < pdfViewerFont.widths.length) {
							processorFontwidths = (float)pdfViewerFont.widths[charIndex];
						}
						else {
							processorFontwidths = (float)pdfViewerFont.missingWidth;
						}
					}                                            
				}
				else {
					// need the charIndex from widths array
					int charIndex = currentChar;
					if(charIndex < 0){
						charIndex = 129 - Math.abs(charIndex);
						charIndex = charIndex + 127;
					}
					if(charIndex >= firstChar) {
						charIndex = charIndex - firstChar;
					}
					else {
						charIndex = firstChar - charIndex;
					}
					if(pdfViewerFont.widths != null && charIndex < pdfViewerFont.widths.length) {
						processorFontwidths = (float)pdfViewerFont.widths[charIndex];
					}
					else {
						processorFontwidths = (float)pdfViewerFont.missingWidth;
					}
				}
				// jFont takes precedence over the processor font. Only these two calls append to
				// buf, so when both fonts are null the character still advances the position but
				// adds no text.
				if(jFont != null) {
					drawBaseLine(currentCharStr, pdfBrush, buf, wordRects, txtMHeight, txtPHeight, textHeight);
				}
				else {
					if(fontProcessorFont != null) {
						drawBaseLineUsingFontProcessorFont(currentCharStr, pdfBrush, buf, wordRects, txtMHeight, txtPHeight, textHeight, processorFontwidths);
					}
				}
				// The advance is (glyph width − TJ entry) / 1000 × font size + Tc. For example,
				// width 500, no TJ entry, 12 points and Tc 0.5 give 6.5. The font size is negated
				// for rotated text.
				if(isRotatedText){
					swidth = (((float)processorFontwidths-(float)swidth)/(float)1000) * (-fontSize) + oldCharSpace;
				}
				else {
					swidth = (((float)processorFontwidths-(float)swidth)/(float)1000) * (fontSize) + oldCharSpace;
				}
				// Word spacing (Tw) is added only when the character equals the decoded comparison
				// string.
				if(currentCharStr.equals(PdfPrinter.decodeString(""))) {
					swidth += spaceValue;
				}
				if(TzHorizontalScale != 0){
					swidth = swidth * TzHorizontalScale; 			
				}
				Rectangle2D wordRect = null;
				AffineTransform ats = null;
				if(pdfViewerFont.writingMode == 5) {
					ats = AffineTransform.getTranslateInstance(0.0, swidth);
					matrix.concatenate(ats);
					AffineTransform gt_t2 = graphics.getTransform();
					// The rectangle's height is the font size times the graphics y-scale when that
					// scale is positive, otherwise the bare font size. The rectangle goes only
					// into charSpaceList, because wordRects was already filled by the draw call.
					double newFontSize = Math.abs(fontSize);
					if(gt_t2.getScaleY() > 0.0){
						newFontSize = Math.abs(fontSize * gt_t2.getScaleY());
					}
					wordRect = gt_t2.createTransformedShape(new Rectangle2D.Double(0.0, 0.0, newFontSize, swidth)).getBounds2D();
					charSpaceList.add(wordRect);
					graphics.transform(ats);
				}
				else {
					ats = AffineTransform.getTranslateInstance(swidth, 0.0);
					matrix.concatenate(ats);
					AffineTransform gt_t2 =graphics.getTransform();
					double newFontSize = Math.abs(fontSize);
					if(gt_t2.getScaleY() > 0.0){
						newFontSize = Math.abs(fontSize * gt_t2.getScaleY());
					}
					wordRect =  gt_t2.createTransformedShape(new Rectangle2D.Double(0.0,0.0,swidth,  newFontSize)).getBounds2D();
					charSpaceList.add(wordRect);
					// Both matrix and graphics move by the same advance, so the next character's
					// draw call starts where this one ended.
					graphics.transform(ats);
				}
				textWidth = swidth + textWidth;
			}
			currentIndex++;//rendered 1 character on each iteration
		}    
		// The space width for the run. fontType 4 uses the static 8-point Java width or the
		// processor glyph's extent. Other fonts use the widths entry for code 32, or missingWidth,
		// scaled by /1000 × font size when positive (250 at 12 points gives 3). When that value is
		// not positive, the processor glyph shape is tried.
		double spaceWidth = 0;
		AffineTransform gTrans = gt_tmp;
		if(pdfViewerFont.fontType == 4) {
			spaceWidth = spaceCharWidth;//calculated for font size 8
			if(pdfViewerFont.isProcessorFontInUse()) {
				try {//even a space can be a path
					Shape shape = pdfViewerFont.getFontProcessorFont().getShapeForGlyphName(this.fontSize, PdfBrush.decodeString(""), false);
					spaceWidth = shape.getBounds2D().getWidth() +  shape.getBounds2D().getX();
				} catch (Exception e) {
					spaceWidth = spaceCharWidth;
				}
			}
		}
		else {
			int ch = 32;//char code of the space character
			double value = -1;
			if(ch >= firstChar) {
				ch = ch - firstChar;
				if(pdfViewerFont.widths != null && ch < pdfViewerFont.widths.length) {
					value = pdfViewerFont.widths[ch];
					spaceWidth = value;
				}
				else {
					value = pdfViewerFont.missingWidth;
					spaceWidth = value;
				}
			}
			else {
				value = pdfViewerFont.missingWidth;
				spaceWidth = value;
			}
			if(value > 0){				
				spaceWidth = spaceWidth/1000;
				spaceWidth = spaceWidth * fontSize;
			}
			else {
				if(pdfViewerFont.isProcessorFontInUse()) {
					try {
						Shape shape = pdfViewerFont.getFontProcessorFont().getShapeForGlyphName(this.fontSize, PdfPrinter.decodeString(""), false);
						spaceWidth = shape.getBounds2D().getWidth() +  shape.getBounds2D().getX();
					} catch (Exception e) {
						spaceWidth = spaceCharWidth;					
					}
				}
			}
		}
		// The width is mapped through the starting transform, so the value stored on the element
		// is in device space.
		Rectangle2D r2d = gTrans.createTransformedShape(new Rectangle2D.Double(0.0, 0.0, spaceWidth, txtMHeight)).getBounds2D();
		spaceWidth = (double)(r2d.getWidth());
		Shape s = null;
		Rectangle2D wordRect = null;
		if(isRotatedText){
			textWidth = Math.abs(textWidth);
			// Same box layout as the per-character rectangles, but spanning the run's accumulated
			// textWidth from the starting origin.
			s = new Rectangle2D.Double(0.0f - textWidth,0.0f - textRise - txtPHeight ,textWidth,textHeight);
		}
		else {
			s = new Rectangle2D.Double(0.0, 0.0f - textRise - txtMHeight ,textWidth,textHeight);
		}
		wordRect =  gTrans.createTransformedShape(s).getBounds2D();
		// The unit square at the starting origin is transformed; the y of its bounding box becomes
		// the line key, so all runs on one baseline group together.
		Rectangle2D r2d2D = gTrans.createTransformedShape(new Rectangle2D.Double(0.0,0.0,1.0,1.0)).getBounds2D();
		double m11 =(double) (r2d2D.getY());
		PdfGraphicsState gs = new PdfGraphicsState(gTrans, pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, this.flatness, pdfPen.dashPhase, pdfPen.dashArray);
		PdfTextFontInfo fontInfo = new PdfTextFontInfo(pdfViewerFont.fontType, pdfViewerFont.fontName, fontSize, ((SimpleFontBase)pdfViewerFont).glyphIndex, pdfViewerFont.ascent, ((SimpleFontBase)pdfViewerFont).pointSize, pdfViewerFont.writingMode, pdfViewerFont.fontFlags, ((SimpleFontBase)pdfViewerFont).italic, pdfViewerFont.encoding);
		PdfTextState ts = new PdfTextState(TcCharSpace, wordSpace, TzHorizontalScale, textLead, textRise, textRenderMode);
		ts.setFontInfo(fontInfo);
		boolean isRotated = isRotatedText;
		// Any shear in the starting transform also marks the element as rotated, even when
		// isRotatedText is false.
		if(isRotatedText == false){
			if((gTrans.getShearX() != 0.0) || (gTrans.getShearY() != 0.0)) {
				isRotated = true;
			}
		}
		PdfPageTextElement pe = new PdfPageTextElement(pageNum,
				buf.toString(),
				wordRect,
				wordRects,
				ts,
				isRotated);
		pe.setCharBoundingRectsWithCharSpaceList(charSpaceList);
		pe.setGraphicsState(gs);
		// The truncated y goes into the word-spacing field, which is the field addTextElement
		// reads as the line key.
		pe.setWordSpacing(roundToThreeDecimals(m11));
		// The device-space space width travels in the character-spacing field.
		pe.setCharacterSpacing(spaceWidth);
		addTextElement(pe); 
	}

	/**
	 * Type3 counterpart of renderText. It saves the state, concatenates a flip for rotated text,
	 * then the font matrix, then a font-size scale, then the first TJ shift divided by the glyph
	 * width. Each glyph advances in that space by its widths entry plus spacing, and its rectangle
	 * is recorded in glyph space. After the state is restored, every rectangle is mapped to device
	 * space through the transform captured before the loop.
	 */
	protected void renderType3Text(final String text, String charSpaceText, boolean doSpacing) throws PdfException, IOException {
		int PDFCharCode = 0;
		int currentCharCode = 0;
		float width = 0;
		float wordSpacing = 0;
		float charSpacing = 0;
		if(text.equals("") == true) 
			return;
		int ch = this.pdfViewerFont.firstChar;
		Type3Font type3Font = (Type3Font)this.pdfViewerFont;
		double[] fontMatrix = type3Font.getFontMatrix();
		double textHeightType3 = 0;
		double ascenderHeightType3 = 0;
		double descenderHeightType3 = 0;
		float[] charBounds = null; 
		
		if(doSpacing) {
			wordSpacing = this.wordSpace;
			charSpacing = this.TcCharSpace;
		}		

		/******* Type 3 Font Rendering Detail Begin *********/
		textWidth = 0;
		// The heights come from the font's ascent and pointSize fields. When both are zero, the
		// loop below takes them from the first glyph whose bounds are not null (index 3 for the
		// top, index 1 for the bottom).
		ascenderHeightType3 = Math.abs(type3Font.ascent);
		descenderHeightType3 = Math.abs(type3Font.pointSize);
		textHeightType3 = ascenderHeightType3 + descenderHeightType3;
		// These saves are undone in reverse order after the loop: restoreGraphicsState first, then
		// restoreVariablesAfterType3Operations.
		storeVariablesBeforeType3Operations();
		saveGraphicsState();	//a copy of the current graphics state is pushed onto a stack

		if(isRotatedText == true) {	
			updateCM(-1, 0, 0, -1, 0, 0);
		}

		updateCM((float)fontMatrix[0], (float)fontMatrix[1], (float)fontMatrix[2], (float)fontMatrix[3], (float)fontMatrix[4], (float)fontMatrix[5]);

		double[] fontSizeMatrix = new double[6];
		fontSizeMatrix[0] = fontSize;
		fontSizeMatrix[1] = 0;
		fontSizeMatrix[2] = 0;
		fontSizeMatrix[3] = fontSize;
		fontSizeMatrix[4] = 0;
		fontSizeMatrix[5] = 0;
		PdfObject dictObj = type3Font.getResources();
		// The font's own resources are pushed for the glyph procedures and popped after the
		// restore below, under the same null check.
		if(dictObj != null)
			pushToMiscResourceStack(dictObj);
		updateCM((float)fontSizeMatrix[0], (float)fontSizeMatrix[1], (float)fontSizeMatrix[2], (float)fontSizeMatrix[3], (float)fontSizeMatrix[4], (float)fontSizeMatrix[5]);
		float firstWidth = this.TJWidthArray[0];
		float wx = 0;
		float phase = 0;
		float totalWidth = 0; 
		if(isRotatedText == true) 
			wx = (- firstWidth) / type3Font.getGlyphWidth() * (-1);
		else 
			wx = (- firstWidth) / type3Font.getGlyphWidth() * (1);
		if(this.pdfViewerFont.writingMode == 5) {
			float[] transX  = {1,0,0,1,0,wx}; 
			updateCM(transX[0], transX[1], transX[2], transX[3], transX[4], transX[5]);
		}
		else {
			float[] transX  = {1,0,0,1,wx,0}; 
			updateCM(transX[0], transX[1], transX[2], transX[3], transX[4], transX[5]);
		}	
		graphics.setTransform(this.matrix);
		AffineTransform gt_t2 = graphics.getTransform();

		ArrayList mPdfWordRects = new ArrayList(); //keeps Rectangle2D.Double for each character to build the Pdf text element

		String unicodeString = type3Font.decodeToUnicode(text);
		int charCode = 0;
		char ch2 = (char)0;
		int i = 0;

		for(i = 0; i < text.length(); i++) {//rendered 1 glyph on each iteration
			charCode = 0;
			ch2 = (char)0;
			ch2 = text.charAt(i); 	
			charCode = (char)ch2;
			setCurrentType3CharCode(ch2);

			//take the heights from the glyph bounds when the font gives none
			if(ascenderHeightType3 == 0 && descenderHeightType3 == 0) {
				charBounds = type3Font.getGlyphBounds(ch2);
				if(charBounds != null) {
					ascenderHeightType3 = Math.abs(charBounds[3]);
					descenderHeightType3 = Math.abs(charBounds[1]);
					textHeightType3 = ascenderHeightType3 + descenderHeightType3;
				}
			}
			firstWidth = 0;
			// Per-glyph TJ entries are used only when spacing is on and the array has more entries
			// than the text has characters.
			if(doSpacing && (text.length() < this.TJWidthArray.length)) { //firstWidth is used for kerning or justification
				firstWidth = this.TJWidthArray[i + 1];
			}
			currentCharCode = (char)ch2;

			// The index is the distance from firstChar in either direction. A result past the
			// widths array uses missingWidth.
			if(currentCharCode >= ch) 
				PDFCharCode = currentCharCode - ch;
			else 
				PDFCharCode = ch - currentCharCode;

			if(this.pdfViewerFont.widths != null && PDFCharCode < this.pdfViewerFont.widths.length) { //widths are indexed from the first char
				width = (float)this.pdfViewerFont.widths[PDFCharCode];
			}
			else
				width = (float)this.pdfViewerFont.missingWidth;	
			// The advance is in font-matrix units: widths entry − TJ entry / glyph width, plus Tc
			// × 1000 / glyph width. For example, width 500 with no TJ entry and Tc 0 gives 500.
			// The sign is negated for rotated text.
			if(isRotatedText == true) 
				totalWidth = (width - firstWidth / type3Font.getGlyphWidth()) * (-1) + (charSpacing) * 1000 / type3Font.getGlyphWidth();
			else
				totalWidth = (width - firstWidth / type3Font.getGlyphWidth()) * (1) + (charSpacing) * 1000 / type3Font.getGlyphWidth();		
			if(text.charAt(i) == ' ')
				totalWidth += (wordSpacing) * 1000 / type3Font.getGlyphWidth();
			//Note that x translation is carried out post concatenation
			totalWidth =  totalWidth * this.TzHorizontalScale;
			textWidth += totalWidth;
			float[] tranX  = {1,0,0,1,totalWidth,0};
			updateCM(tranX[0], tranX[1], tranX[2], tranX[3], tranX[4], tranX[5]);        	
			Rectangle2D wordRect = null;
			AffineTransform translateAT = AffineTransform.getTranslateInstance(totalWidth, 0);
			if(isRotatedText == true){
				wordRect = new Rectangle2D.Double(textWidth - totalWidth - totalWidth, 0.0 - descenderHeightType3, totalWidth, textHeightType3);
			}
			else {
				// After the advance has been added to textWidth, textWidth − totalWidth is the x
				// where this glyph began.
				wordRect = new Rectangle2D.Double(textWidth - totalWidth, 0.0 - ascenderHeightType3, totalWidth, textHeightType3);
			}
			mPdfWordRects.add(wordRect); 
			graphics.transform(translateAT);
		}
		// The accumulated width is handed over before the state is restored, together with the
		// font matrix's x scale.
		storeTextWidthAfterType3Text(textWidth, type3Font.getFontMatrix()[0]);
		restoreGraphicsState();
		if(dictObj != null)
			popFromMiscResourceStack();
		restoreVariablesAfterType3Operations();

		/******* Type 3 Font Rendering Detail End *********/
		Rectangle2D r2d = null;
		// isTd_used is set after every Type3 run.
		isTd_used = true;
		Shape s = null;
		if(isRotatedText == true) {   
			s = new Rectangle2D.Double(0.0f - textWidth,0.0 - descenderHeightType3 , textWidth, textHeightType3);
		}
		else {
			s = new Rectangle2D.Double(0.0, 0.0 - ascenderHeightType3, textWidth, textHeightType3); 		
		}
		// The run box and the unit square for the line key use gt_t2, the transform taken before
		// any glyph advance, because every glyph rectangle is relative to that origin.
		r2d =  gt_t2.createTransformedShape(s).getBounds2D();
		Rectangle2D r2d2D = gt_t2.createTransformedShape(new Rectangle2D.Double(0.0,0.0,1.0,1.0)).getBounds2D();
		double m11 =(double) (r2d2D.getY());
		ArrayList wordRects2D = new ArrayList();
		int index = 0;	
		while(index < mPdfWordRects.size()) {
			Rectangle2D temp = (Rectangle2D)mPdfWordRects.get(index++);
			temp = gt_t2.createTransformedShape(temp).getBounds2D();
			wordRects2D.add(temp);
			
		}
		// The glyph-space rectangles are replaced in the same list by their device-space bounds,
		// so the element receives device coordinates.
		mPdfWordRects.clear();
		mPdfWordRects.addAll(wordRects2D);		
		wordRects2D.clear();
		wordRects2D = null;
		
		Rectangle2D rectToUse = null;
		rectToUse = r2d;
		double baselineSpacing = 1.0;
		PdfGraphicsState gs = new PdfGraphicsState(gt_t2, pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase, pdfPen.dashArray);
		PdfTextFontInfo fontInfo = new PdfTextFontInfo(pdfViewerFont.fontType, pdfViewerFont.fontName, fontSize, ((SimpleFontBase)pdfViewerFont).glyphIndex, pdfViewerFont.ascent, ((SimpleFontBase)pdfViewerFont).pointSize, pdfViewerFont.writingMode, pdfViewerFont.fontFlags, ((SimpleFontBase)pdfViewerFont).italic, pdfViewerFont.encoding);
		PdfTextState ts = new PdfTextState(TcCharSpace, wordSpace, TzHorizontalScale, textLead, textRise, textRenderMode);
		ts.setFontInfo(fontInfo);
		PdfPageTextElement pe = new PdfPageTextElement(pageNum,
				             	            			unicodeString,
                            				            rectToUse,
				                                        mPdfWordRects, 
				             	                        ts,
				                                        (isRotatedText || gt_t2.getShearX() != 0.0 || gt_t2.getShearY() != 0.0));
		pe.setGraphicsState(gs);
		pe.setWordSpacing(roundToThreeDecimals(m11));
		// Type3 runs store a fixed 1.0 in the character-spacing field instead of a measured space
		// width.
		pe.setCharacterSpacing(baselineSpacing);		
		addTextElement(pe);
	}

	/**
	 * Passes the error and the pending object from the constructor to the handler. It does nothing
	 * when no handler was given.
	 */
	public void sendRenderError(Throwable error) {
		if(errorHandler != null)
			errorHandler.onRenderError(pendingObject, error);
	}

	/**
	 * Forwards to drawFormXObject only when Subtype matches the decoded name; other XObjects
	 * produce nothing here.
	 */
	protected void createImage(PdfStream imageXObject, String imageObjectName, Map xobjectList) throws PdfException, IOException {
		PdfName subType = (PdfName)((PdfStream)imageXObject).getDictionary().getMap().get(new PdfName("Subtype"));
		if((subType.getName()).equalsIgnoreCase(PdfBrush.decodeString("")))
			drawFormXObject(imageXObject, imageObjectName, xobjectList);
	} 

	public void setGraphicsPattern(PdfDict patternDict, byte[] data, TilingPattern pattern) throws IOException, PdfException {
	}

	public void showText(String text, String charSpaceCharText) throws PdfException, IOException {
		String text2Encode = text;
		// An empty charSpaceCharText first moves the text position to the next line.
		if(charSpaceCharText.equals("")) {
			processTransformation_SingleQuote();
		}
		AffineTransform tmpMatrix = null;
		// The current matrix is saved and replaced by the text matrix FTRmMatrix while the text is
		// processed. It is put back on both paths below.
		tmpMatrix = (AffineTransform)matrix.clone();
		matrix = null;
		matrix = (AffineTransform)FTRmMatrix.clone();
		graphics.setTransform(matrix);
		
		// The text is passed through getActualtext before any measuring.
		text2Encode = getActualtext(text);
		if (pdfViewerFont.fontType == 3) {
			boolean doSpacing = false;
			// doSpacing is true when charSpaceCharText is empty, or when it is not empty and
			// either Tc or Tw is nonzero.
			if((charSpaceCharText.equals("") == false &&  
					(TcCharSpace != 0 || wordSpace != 0)) 
					|| charSpaceCharText.equals("") || charSpaceCharText.equals("")) { 
				doSpacing = true; 
			}
			renderType3Text(text2Encode, charSpaceCharText, doSpacing);
			// The Type3 path restores the saved matrix without writing back FTRmMatrix; its
			// position is handed over through storeTextWidthAfterType3Text instead.
			matrix = (AffineTransform)tmpMatrix.clone();
			graphics.setTransform(matrix);
			return;
		}
		renderText(text2Encode, charSpaceCharText);
		FTRmMatrix = null;
		// The text matrix after the run, now advanced past its glyphs, becomes the new FTRmMatrix,
		// so the next show continues where this one ended.
		FTRmMatrix = (AffineTransform)matrix.clone();
		matrix = null;
		matrix = (AffineTransform)tmpMatrix.clone();
		graphics.setTransform(matrix);
	}

	/**
	 * The graphics must exist before renderContents, because the text callbacks read and write its
	 * transform.
	 */
	public void startProcessing() {
		initGraphicsState();
		bufferImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = null;
		g2d = bufferImage.createGraphics();
		graphics = g2d;
		streamParser.renderContents();
	}

	public void strokePath(String paintOp) {
	}

	/**
	 * Keeps two digits after the decimal point by cutting the string form: 612.3456 becomes
	 * 612.34. A value with a single digit after the point, such as 612.5, or with none, is
	 * returned unchanged.
	 */
	private double roundToThreeDecimals(double d) {
		String s = String.valueOf(d);
		int x = s.indexOf('.');
		if(x == -1) 
			return d; 
		else if((x + 2) < s.length()) { 
			String f = s.substring(0, x + 3);
			return Double.parseDouble(f);
		}
		else 
			return d;
	}
}
