/*
 * Extracts positioned text from one PDF page without painting anything. startProcessing runs the
 * page's content stream through a ContentStreamRunner with extractTextOnly set, and the path, clip
 * and image callbacks are empty. showText sends each string to renderType3Text or renderText.
 * These work out block and per-character bounds in device space by moving a transform both in
 * matrix and on a scratch Graphics2D, then file each PdfPageTextElement under its truncated Y in
 * linesByY. Once processing is done, endOfPage joins the lines in ascending Y into text and
 * lowerText and records per-line offsets. dispose releases the scratch graphics, so it belongs
 * after processing.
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
import java.util.TreeMap;

import sun.font.FontDesignMetrics;

class PdfContentRenderer2 extends PdfContentRenderer {

	/**
	 * Passed back unchanged as the first argument of every onRenderError call made by
	 * sendRenderError.
	 */
	Object errorContext; 
	/**
	 * Gets every linesByY key appended in ascending order by endOfPage; it is never cleared here,
	 * so a second endOfPage call repeats the keys.
	 */
	ArrayList textKeys;

	/**
	 * Width in pixels of a space in an 8-point plain font, measured once when the class loads;
	 * renderText starts from it when computing the space width for fontType 4 fonts.
	 */
	static int spaceWidth;

	/**
	 * Only its transform, font and FontRenderContext are used, for measuring; it is created in
	 * startProcessing and nulled in dispose, so the text methods must run between those two calls.
	 */
	private Graphics2D graphics;
	
	/**
	 * May be null, in which case sendRenderError drops the error.
	 */
	PdfRenderErrorHandler renderErrorHandler;
	
	/**
	 * Maps a Double line Y (the value given to setLineY, truncated to two decimals) to its
	 * TextLine; TreeMap iteration in ascending Y sets the order in which endOfPage joins lines.
	 */
	TreeMap linesByY;  
	
	/**
	 * Despite the name, each slot holds the length of that line's appended text (separator
	 * included), not an absolute end offset; index i matches lineStartOffsets[i].
	 */
	int[] lineEndOffsets;
	
	/**
	 * Lowercased copy of each line, built alongside text in endOfPage.
	 */
	StringBuffer lowerText;
	
	/**
	 * Runs the page's own content stream; it is built in the constructor and started by
	 * startProcessing.
	 */
	ContentStreamRunner formProcessor;
	
	/**
	 * A 10x10 image that exists only to supply the Graphics2D above.
	 */
	private BufferedImage scratchImage;
	/**
	 * Holds the joined page text built by endOfPage; it stays null until then.
	 */
	StringBuffer text;
	/**
	 * Offset in text where each line starts, indexed in linesByY order.
	 */
	int[] lineStartOffsets;
	
	static {
		
		//Get width of ' ' char (32 ASCII)
		
		String fontName = PdfSignature.decodeString("");
		int fontStyle = Font.PLAIN;
		int fontSize = 8;
		// FontMetrics needs a Graphics context, so a throwaway 10x10 image supplies one just to
		// read the width of ' ' at size 8.
		Font font = new Font(fontName, fontStyle,fontSize);
		BufferedImage scratchImage;
		Graphics2D g = (scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB)).createGraphics();
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		spaceWidth = fm.charWidth(' ');
		// Only the graphics is disposed; the image becomes garbage once the block ends.
		g.dispose();
	} 
	
	public void drawInlineImage(byte[] inlineImageBytes) throws IOException, PdfException {
		
	}

	public void startProcessing() {
		
		// The page transform must be set before processing, because showText and renderText clone
		// and concatenate onto matrix.
		initPageTransform();
		
		scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		// Graphics must exist before process() runs, because every text callback reads or changes
		// its transform.
		graphics = scratchImage.createGraphics();
		
		// Drives all callbacks for the page; text ends up in linesByY through addTextElement.
		formProcessor.process();
		
	}

	public void drawImageXObject(PdfStream imageStream, boolean isInline) throws IOException , PdfException {
	}

	private void renderFormBytes(byte[] formContentBytes) throws IOException, PdfException {
		// A nested runner over the same renderer, so text inside the form lands in the same
		// linesByY; the bytes arrive already wrapped in q/Q.
		ContentStreamRunner rProc = new ContentStreamRunner(this, formContentBytes);
		rProc.process();
	}

	/**
	 * Path construction, painting and clipping callbacks in this class have empty bodies; only the
	 * transforms handled in the text methods affect the output.
	 */
	public void clipPath() {
		
	}
	
	public void sendRenderError(Throwable renderError) {
		if(renderErrorHandler != null) {
			renderErrorHandler.onRenderError(errorContext, renderError);
		}
	}

	/**
	 * After this, graphics is null, so any text callback would throw NullPointerException until
	 * startProcessing creates a new one.
	 */
	public void dispose() {
		graphics.dispose();
		scratchImage.flush();
		graphics = null;
		scratchImage = null;
	}

	public void lineTo(float x, float y) {
		
	}

	public void fillPathUsingEvenOddRule() {
		
	}

	public void closeFillStrokePathUsingEvenOddRule() {
		
	}

	
	/**
	 * Groups elements by exact key equality. Two elements with lineY 712.34 share one TextLine,
	 * while 712.35 starts a new one, which is why callers truncate Y first.
	 */
	private void addTextElement(PdfPageTextElement e) {
		Object r;
		double mtop = e.getLineY();
		if ((r = linesByY.get(new Double(mtop))) == null) {
			TextLine line = new TextLine(pageNum, mtop);
			line.addElement(e);
			linesByY.put(new Double(mtop), line);
		} 
		else {
			((TextLine) r).addElement(e);
		}
	}

	/**
	 * Measures Type 3 text without drawing glyphs. Inside save/restore it pushes the font matrix
	 * and then a fontSize scale onto the CTM, so rectangles are laid out in glyph space. It steps
	 * through each code's width and records one rectangle per character, then maps every rectangle
	 * to device space with the transform captured before the steps. isTJ_Test turns on Tc/Tw
	 * spacing.
	 */
	protected void renderType3Text(String text, String encoding, boolean isTJ_Test) throws PdfException, IOException {
		
		if(text.equals("")) {
			return;
		}
		
		PdfTextState textState;
		PdfTextFontInfo fontInfo;
		
		float asc=0;
		float desc=0;
		float height=0;
				
		Rectangle2D bounds;
		float charW1 = 0;

		// Widths arrays start at the font's firstChar, so every lookup below is offset by this
		// value.
		int minFontCode = ((PdfSimpleFont)pdfViewerFont).firstChar;

		float ThisWordSpace = 0;
		float ThisCharSpace = 0;
		// With isTJ_Test false, both spacing terms stay zero in the advance formula.
		if(isTJ_Test) {
			ThisWordSpace = wordSpace;
			ThisCharSpace = TcCharSpace;
		}
		
		Type3Font type3Font = ((Type3Font) pdfViewerFont);
		double[] m = type3Font.getFontMatrix();
		
		textWidth = 0;
		
		saveGraphicsState();
		
		// Rotated text is flipped by a -1,-1 scale before the font matrix, so advances below are
		// negated to match.
		if(this.isRotatedText) {
			updateCM(-1, 0, 0, -1, 0, 0);
		}
		
		updateCM((float) m[0], 
				(float) m[1],
				(float) m[2],
				(float) m[3],
				(float) m[4],
				(float) m[5]
				);
		
		double[] mText = {
				fontSize, 0 , 0 , fontSize, 0, 0
				};
		
		updateCM((float) mText[0], 
				(float) mText[1],
				(float) mText[2],
				(float) mText[3],
				(float) mText[4],
				(float) mText[5]
				);
		
		// origMatrixGState is a copy taken before any per-character translation, so it maps the
		// whole run's glyph space (origin at the run start) to device space and is used for every
		// rectangle below.
		graphics.setTransform(matrix);
		AffineTransform origMatrixGState = graphics.getTransform();

		ArrayList oneCharRects = new ArrayList();
		float charWidth = 0, maxCharH = 0;
		
		StringBuffer encodedText;
		
		encodedText = new StringBuffer(type3Font.encodeText(text));

		for(int i = 0; i < text.length(); i++) {
			// The value read here is the glyph's height from getCharHeight; the largest one
			// becomes maxCharH, which sets the block's top.
			charWidth = type3Font.getCharHeight(text.charAt(i));
			
			if(charWidth > maxCharH) {
				maxCharH = charWidth;
			}
			
			float dx = 0;
			// Reading TJWidthArray[i+1] is within bounds because i < text.length() <
			// TJWidthArray.length.
			if(isTJ_Test && (text.length() < TJWidthArray.length) )	{	
				dx = TJWidthArray[i+1];
			}
			charW1 = text.charAt(i);
			
			float charWidth2;
			// Codes at or above firstChar index widths[code - firstChar]; for example, with
			// firstChar 32, code 65 reads widths[33]. A null array or an index past the end gives
			// missingWidth.
			if(charW1 >= minFontCode) {
				if(type3Font.widths != null && (charW1 - minFontCode) < type3Font.widths.length) {
					charWidth2 = type3Font.widths[((int)charW1) - minFontCode];
				}
				else {
					charWidth2 = ((PdfSimpleFont)type3Font).missingWidth;
				}
			}
			else {
				if(type3Font.widths != null && (minFontCode - charW1) < type3Font.widths.length) {	
					charWidth2 = type3Font.widths[minFontCode - ((int)charW1)];
				}
				else
					charWidth2 = ((PdfSimpleFont)type3Font).missingWidth;
			}
			
			float advance;
			if (isRotatedText)
			{
				// Advance in glyph units is (width - dx/scale), negated when rotated, plus
				// Tc*1000/scale. With width 500, dx 0, Tc 0.5 and a scale of 1000 the advance is
				// 500.5.
				advance = ((charWidth2 - dx/type3Font.getGlyphSpaceScale()) * -1) + (ThisCharSpace * 1000) / type3Font.getGlyphSpaceScale();
			}
			else
			{
				advance = ((charWidth2 - dx/type3Font.getGlyphSpaceScale()) * 1) + (ThisCharSpace * 1000) / type3Font.getGlyphSpaceScale();
			}

			if (text.charAt(i) == ' ')
			{
				// Word spacing applies only to the space character ' ', in the same glyph-space
				// units as Tc.
				advance += ThisWordSpace * 1000 / type3Font.getGlyphSpaceScale();
			}

			// Horizontal scaling multiplies the whole advance, and textWidth accumulates the
			// scaled values, so it ends as the run width in glyph units.
			advance = advance *TzHorizontalScale;
			float tx = advance;
			this.textWidth += tx;

			float[] fs2 = {1,0,0,1,tx,0};

			updateCM(fs2[0],fs2[1], fs2[2], fs2[3], fs2[4], fs2[5]);
			AffineTransform affine = AffineTransform.getTranslateInstance(tx, 0);

			Rectangle2D currCharRect = null;
			if(this.isRotatedText)
			{
				currCharRect = new Rectangle2D.Double((textWidth - tx) - tx, 0 - (type3Font.fontHeight - charWidth), tx, type3Font.fontHeight);
			}
			else
			{
				// x = textWidth - tx is where this glyph starts. For widths 500 then 400 the
				// rectangles begin at x 0 (width 500) and x 500 (width 400); y = -height puts the
				// top above the baseline.
				currCharRect = new Rectangle2D.Double(textWidth - tx, 0 - charWidth, tx, type3Font.fontHeight);
			}
			
			oneCharRects.add(currCharRect);               

			graphics.transform(affine);
			
		}
		
		
		restoreGraphicsState();
		
		isTd_used = true;

		
		//For select text
		Rectangle2D currCharRect = null, currBlockRect=null;
		if(this.isRotatedText)
		{
			// For rotated runs the block extends left of the origin, mirroring the -1,-1 flip
			// applied earlier.
			currBlockRect = new Rectangle2D.Double(0 - textWidth, 0 - (type3Font.fontHeight - maxCharH), textWidth, type3Font.fontHeight);
		}
		else
		{
			currBlockRect = new Rectangle2D.Double(0, 0 - maxCharH, textWidth, type3Font.fontHeight);
		}


		// getBounds2D gives the axis-aligned device box even when the transform rotates or shears.
		currBlockRect = origMatrixGState.createTransformedShape(currBlockRect).getBounds2D();
		double xExtra = 0;
		// Device Y of the top of the transformed unit square at the run origin; after truncation
		// it becomes the line key that groups elements.
		xExtra = origMatrixGState.createTransformedShape(new Rectangle2D.Double(0, 0, 1, 1)).getBounds2D().getY();

		ArrayList transCharBounds= new ArrayList();
		for (int j = 0; j < oneCharRects.size(); j++) {
			currCharRect = (Rectangle2D) oneCharRects.get(j);
			bounds = origMatrixGState.createTransformedShape(currCharRect).getBounds2D();
			
			transCharBounds.add(bounds);
		}     

		
		// The element receives device-space boxes, so the glyph-space rectangles are swapped out
		// in place.
		oneCharRects.clear();
		oneCharRects.addAll(transCharBounds);
		transCharBounds.clear();

		PdfGraphicsState gState;
		
		gState =  new PdfGraphicsState(
				origMatrixGState, 
				pdfBrush.fillColor, 
				pdfPen.strokeColor, 
				pdfPen.width, 
				pdfPen.miterLimit, 
				pdfPen.capStyle, 
				pdfPen.joinStyle, 
				flatness, 
				pdfPen.dashPhase, 
				pdfPen.dashArray 
				);

		// This assigns the parameter, which shadows the field; the text field is not changed here.
		text= null;

		fontInfo = new PdfTextFontInfo(
				pdfViewerFont.fontType, 
				pdfViewerFont.fontName,
				fontSize, 
				pdfViewerFont.embedded, 
				pdfViewerFont.bold, 				
				pdfViewerFont.italic, 
				pdfViewerFont.writingMode,
				pdfViewerFont.encoding,
				((PdfSimpleFont)pdfViewerFont).flags, 
				((PdfSimpleFont)pdfViewerFont).lastChar
				);
		textState = new PdfTextState(TcCharSpace, wordSpace, TzHorizontalScale, textLead, textRise, textRenderMode);
		textState.setFontInfo(fontInfo);
		
		// Shear in the captured transform also marks the element as rotated, not only the
		// isRotatedText flag.
		boolean t3IsRotatedText = (this.isRotatedText || origMatrixGState.getShearX()!=0 || origMatrixGState.getShearY()!=0);
		PdfPageTextElement te = new PdfPageTextElement(pageNum, encodedText.toString(), currBlockRect, oneCharRects, textState, t3IsRotatedText);	
		te.setGraphicsState(gState);
		
		te.setLineY(truncateToTwoDecimals(xExtra));
		
		addTextElement(te);
	}
	
	/**
	 * Adds one character's device-space box to charBounds using an outline from the font-processor
	 * font; nothing is painted. The outline is requested at a size of at least 50 and scaled back
	 * by fontSize/50. For fontSize 12 it is built at 50 and scaled by 0.24. fallBack[0] is an
	 * output flag set by getOutlineUsingFontProcessorFont.
	 */
	protected void drawBaseLineUsingFontProcessorFont(String text, PdfBrush brush, StringBuffer encodedText, ArrayList charBounds, double ascent, double desent, double height, double w) throws PdfException, IOException {

		AffineTransform savedMatix = null;

		// For rotated text, matrix is flipped by -1,-1 for the measurement and restored from the
		// clone at the end.
		if(this.isRotatedText)
		{
			savedMatix=(AffineTransform)matrix.clone();			
			matrix.scale(-1, -1);
			graphics.setTransform(matrix);
		}		
		float ty = 0;
		ty += textRise;
		
		if (dashPattern != null)
			setDashPattern(dashPattern, dashPhase);
		Shape s = null;
		
		double fontSize2Use = (double) fontSize;
		if(fontSize >= 50)
			fontSize2Use = fontSize;
		else
			fontSize2Use = 50;
		
		
		boolean fontFallBack = false;
		boolean drawOutline = false;
		
		double fu = pdfViewerFont.fontProcessorFont.getUnits_per_em();
		
		boolean[] fallBack = new boolean[1];
		s = getOutlineUsingFontProcessorFont(text, fontSize2Use, fu, fallBack);
		
		if (fallBack[0]) 		fontFallBack = true;
		// drawOutline is exactly the negation of the fallback flag, so the box branch below runs
		// only when no outline came back and no fallback was signalled.
		if (!fallBack[0]) 		drawOutline = true;
		
		if(s != null) {
			double fmScaleF = 1;
			if(fontSize >= 50)
				fmScaleF = 1;
			else
				fmScaleF = fontSize/50.0;
			
			// Tz stretches only x, and it is applied before the size scaling back from 50.
			if(TzHorizontalScale!=1) s=((GeneralPath)s).createTransformedShape(AffineTransform.getScaleInstance(this.TzHorizontalScale, 1));
			if(fontSize < 50)		s=((GeneralPath)s).createTransformedShape(AffineTransform.getScaleInstance(fmScaleF, fmScaleF));
			
			encodedText.append(pdfViewerFont.getEncodedTextForNonEmbFont(text)); 

			AffineTransform gt = graphics.getTransform();
			
			Rectangle2D bounds = null; 
			if(this.isRotatedText) {
				this.textWidth = Math.abs(this.textWidth);
				bounds = new Rectangle2D.Double(0-s.getBounds2D().getWidth(), 0 - textRise -desent,s.getBounds2D().getWidth(), height);
				bounds = gt.createTransformedShape(bounds).getBounds2D();
			}
			else
			{
				// The box top sits at -textRise-ascent and its height is the caller's total
				// height; only the width comes from the outline.
				bounds =  new Rectangle2D.Double(0,  0 - textRise - ascent,s.getBounds2D().getWidth(), height);
				bounds = gt.createTransformedShape(bounds).getBounds2D();
			}

			charBounds.add(bounds);
		}
		else if(drawOutline) {
			// no outline available: use a box of the glyph's advance width
			double boxWidth = w / 1000.0 * fontSize2Use;
			GeneralPath box = new GeneralPath();
			box.append(new Rectangle2D.Double(0, 0, boxWidth, fontSize2Use), false);
			s = box;
			if(fontSize < 50)		s=box.createTransformedShape(AffineTransform.getScaleInstance(fontSize/50.0, fontSize/50.0));
			
			encodedText.append(pdfViewerFont.getEncodedTextForNonEmbFont(text)); 

			AffineTransform gt = graphics.getTransform();
			
			Rectangle2D bounds = null; 
			if(this.isRotatedText) {
				this.textWidth = Math.abs(this.textWidth);
				bounds = new Rectangle2D.Double(0-s.getBounds2D().getWidth(), 0 - textRise -desent,s.getBounds2D().getWidth(), height);
			}
			else
			{
				bounds =  new Rectangle2D.Double(0,  0 - textRise - ascent,s.getBounds2D().getWidth(), height);
			}

			charBounds.add(gt.createTransformedShape(bounds).getBounds2D());
		}

		if(fontFallBack ) {		//  if fontProcessor font fails to draw			
			
			String fontAlternativeName = getSimilarFont(this.fontName);
			if(fontAlternativeName == null || fontAlternativeName.trim().equals(""))
			{
				fontAlternativeName = PdfSignature.decodeString("");
			}
			Font font2 = new Font(fontAlternativeName, fontStyle, (int)fontSize);

			String lrCode = new String(text);
			String actualText = lrCode;
			
			if(font2.getFamily().startsWith(PdfCell.decodeString(""))) {	// symbol fonts
				actualText = "";
				char c1;
				for(int i = 0; i < lrCode.length(); i++) {
					c1 = lrCode.charAt(i);
					switch(c1) {
					
					case 'v':
						c1 = 228;
						break;
					case '8':
						c1 = 79;
						break;		
					case 'l':
						c1 = 151;
						break;
					case 'u':
						c1 = 174;
						break;
					case 'H':
						c1 = 234;
						break;
					case 'n':
						c1 = 162;
						break;
					case '4':
						c1 = 'P';
						break;
					case 149:
						c1 = 151;
						break;	
					default:
					}
					
					if (c1 > 255) c1 = 151; // replace Symbol fonts unicode has a character above max
					char c2 = (char) (c1 | 0xf000);

					actualText = actualText + c2;
				}
				
				actualText= null;
			}		
		}
		
		if(this.isRotatedText)
		{
			// Restores the matrix as it was before the flip so later characters advance in the
			// unflipped frame.
			matrix=(AffineTransform)savedMatix.clone();
			graphics.setTransform(matrix);
		}
	}
	
	public void fillStrokePathUsingNonZeroWindingRule() {
		
	}

	public void fillStrokePathUsingEvenOddRule() {
		
	}

	public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3) {
		
	}

	public void clipPathUsingNonZeroWindingRule() {
		
	}
	
	/**
	 * Truncates through the decimal string rather than rounding, so 712.349 becomes 712.34 and
	 * -3.14159 becomes -3.14. A value such as 5.1 has fewer than two decimals and is returned
	 * unchanged.
	 */
	private double truncateToTwoDecimals(double value) {
		String txt = null;
		int idx;
		
		txt = String.valueOf(value);
		
		idx = txt.indexOf('.');
		if(idx == -1) {
			return value;
		} else {
			
			if(idx + 2 < txt.length()) {
				return Double.parseDouble(txt.substring(0,idx + 3));
			} else {
				return value;
			}
		}
	}

	public void closePath() {
	}
	
	PdfContentRenderer2(int pageNumber, PdfDocument pdf, PdfRenderErrorHandler renderErrorHandler, Object errorContext) throws PdfException, IOException {
		super(pageNumber, pdf);
		
		this.renderErrorHandler = renderErrorHandler;
		this.errorContext = errorContext;

		// page comes from the superclass constructor, so this runner can only be built after
		// super(...); extractTextOnly marks the run as text extraction.
		formProcessor = new ContentStreamRunner(this, page);
		formProcessor.extractTextOnly = true;
		linesByY = new TreeMap();
		textKeys = new ArrayList();
	}

	public void setGraphicsPattern(PdfDict resources, byte[] patternStream, PatternCell patternCell) throws IOException, PdfException {
		
	}

	/**
	 * Measures one shown string for non-Type 3 fonts. Each character's advance comes from the
	 * font's widths, TJ adjustment, Tc, Tw and Tz. matrix and graphics are translated by that
	 * advance, while a glyph box goes into allcharRects and an advance box into trmRects. The
	 * whole run then becomes one PdfPageTextElement in linesByY.
	 */
	protected void renderText(String text, String encoding) throws PdfException, IOException {
		
		if(text.equals("")) {
			return;
		}
		
		PdfTextFontInfo fontInfo;
		PdfTextState textState;
		PdfGraphicsState gState;
		
		Rectangle2D currBlockRect;
		double charW1 = 0;
		ArrayList trmRects;
		
		float newTX =0;
		
		double asc=0;
		double desc=0;
		
		Rectangle2D bounds;
		int minFontCode = ((PdfSimpleFont)pdfViewerFont).firstChar;
		float ThisWordSpace = 0;
		ThisWordSpace = wordSpace;
		float ThisCharSpace = 0;
		ThisCharSpace = TcCharSpace;
		
		// Only for the first show after a cm inside BT, the transform is shifted by the previous
		// run's textWidth, along y for writingMode 5 and along x otherwise. This must come before
		// textWidth is reset below, and the flag stops it from repeating.
		if(is_cm_after_BT && !encoding.equals("")) {
			//if 1st time and the type is like TJ/Tj/'/" etc
			
			if(pdfViewerFont.writingMode == 5) {
				AffineTransform t = AffineTransform.getTranslateInstance(0,this.textWidth);	
				matrix.concatenate(t);
				graphics.transform(t);			
			} else {	
				AffineTransform t = AffineTransform.getTranslateInstance(this.textWidth,0);	
				matrix.concatenate(t);
				graphics.transform(t);
			}
			
			is_cm_after_BT = false;
		}
		
		textWidth = 0;
		
		// A copy of the run's starting transform; the block rectangle, line Y and space width are
		// all mapped through it.
		AffineTransform gt = graphics.getTransform();
		
		trmRects = new ArrayList();
		ArrayList allcharRects = new ArrayList();
		
		float preCharWidth = 0;
		int c =0;
		
		bounds = null;
		StringBuffer encodedText = new StringBuffer();
		
		double totalH = 0;
	 	
		if (pdfViewerFont.hasFontProcessorFont()) 
		{
			FontProcessorFont f = pdfViewerFont.getFontProcessorFont();
			
			double a;
			// Font-unit metrics scaled to text size. Ascent 800, descent -200, 1000 units per em
			// and fontSize 12 give asc 9.6, desc 2.4 and totalH 12.
			a = Math.abs((float)(f.getAscent())/f.getUnits_per_em()) * fontSize;
			double d;
			d = Math.abs((float)(f.getDescent())/f.getUnits_per_em()) * fontSize;
			
			desc = d;
			asc = a;
			
			totalH = asc + desc;
		}
		else {
			
			graphics.setFont(jFont);
			
			float fontHeight = jFont.getSize2D();
			
			float j2DACorrectionScale = 50.589f;
			
			// FontMetrics values are ints, so measuring at about 50 points and scaling by
			// fontHeight/50.589 keeps more precision than measuring at a small real size.
			FontMetrics fm = FontDesignMetrics.getMetrics(this.jFont.deriveFont(j2DACorrectionScale));
			asc = fm.getMaxAscent() / j2DACorrectionScale * fontHeight;
			desc = fm.getMaxDescent() / j2DACorrectionScale * fontHeight;
			
			totalH = asc + desc;
		}
		
		for (int i = 0; i < text.length(); i++) {
			
			float charWidth2 = 0;
			
			String charX = String.valueOf(text.charAt(i));
			String actualText = String.valueOf(text.charAt(i));
			
			float tempC1 = 0;
			float dx = 0;
			
			// Code 65535 marks a TJ slot with no glyph. Its advance is -dx/1000*fontSize (tempC1
			// stays 0), so dx 250 at size 10 moves -2.5; unless it is 0, Tz then scales the
			// result.
			if(text.charAt(i) == (char)65535) {
				if(text.length() < TJWidthArray.length)	{	
					dx = TJWidthArray[i+1];
				}
	
				if(this.isRotatedText) {
					newTX = ((tempC1 - dx) / 1000) * -fontSize;
				} else {
					newTX = ((tempC1 - dx) / 1000) * fontSize;
				}
				if(TzHorizontalScale != 0) {
					newTX = newTX*TzHorizontalScale;
				}

				Rectangle2D currCharRect1 = null;

				if(pdfViewerFont.writingMode == 5) {
					AffineTransform affine =  AffineTransform.getTranslateInstance(0, newTX);
				
					this.matrix.concatenate(affine);
					AffineTransform charTransform = graphics.getTransform();
					// The rectangle is anchored at the graphics transform's translation and its
					// size is in text-space units; it goes into both lists because no glyph is
					// measured.
					currCharRect1 = new Rectangle2D.Double(charTransform.getTranslateX(), charTransform.getTranslateY(), totalH, newTX);
					allcharRects.add(currCharRect1);
					trmRects.add(currCharRect1);
					graphics.transform(affine);
					textWidth += newTX;
				}
				else {
					
					AffineTransform affine =  AffineTransform.getTranslateInstance(newTX,0);
					
					this.matrix.concatenate(affine);
					AffineTransform charTransform = graphics.getTransform();
					currCharRect1 = new Rectangle2D.Double(charTransform.getTranslateX(), charTransform.getTranslateY(), newTX, totalH);
					allcharRects.add(currCharRect1);
					trmRects.add(currCharRect1);
					graphics.transform(affine);
					textWidth += newTX;
				}	
				encodedText.append(text.charAt(i));
				continue;
			} else {			
				if(text.length() < TJWidthArray.length)	{
					dx = TJWidthArray[i+1];
				}
				
				c = charX.charAt(0);	
					
				// fontType 4 widths are indexed directly by the code, and entries equal to the
				// sentinel below fall back to defaultWidth, as do codes outside the array.
				if (pdfViewerFont.fontType == 4)
				{				
					char tempC = text.charAt(i);		
					if((pdfViewerFont.widths != null) && (tempC >= 0) && (tempC < pdfViewerFont.widths.length))
					{
						charWidth2 = pdfViewerFont.widths[tempC];
						if (charWidth2 == -2.1474836E09F) charWidth2 = pdfViewerFont.defaultWidth;
					} 
					else charWidth2 = pdfViewerFont.defaultWidth;
				} 
				else if ((pdfViewerFont.fontType == 1) && (!pdfViewerFont.hasFontProcessorFont()) && (!((PdfSimpleFont)pdfViewerFont).baseFont.equalsIgnoreCase(PdfCell.decodeString("")))
						&& (!((PdfSimpleFont)pdfViewerFont).baseFont.equalsIgnoreCase("Symbol")) 
						&& (((PdfSimpleFont)pdfViewerFont).firstChar == 32) && (pdfViewerFont.widths.length == 315))
				{
					
					// For simple fonts that meet every condition in the test above, the fallback
					// font supplies its own width; -1 means none, and the usual firstChar-based
					// lookup follows.
					int nonEmbeddedCharWidth = ((FallbackViewerFont)pdfViewerFont).getWidthForForNonEmbChar((text.charAt(i)));
					if (nonEmbeddedCharWidth != -1) 
						charWidth2 = nonEmbeddedCharWidth;		
					else 
					{
						if(c < 0) c = 129 - Math.abs(c) + 127;
						
						if(c >= minFontCode) {
							if(pdfViewerFont.widths != null && (c - minFontCode) < pdfViewerFont.widths.length) {
								charWidth2 = pdfViewerFont.widths[c - minFontCode];
							}
							else
								charWidth2 = ((PdfSimpleFont)pdfViewerFont).missingWidth;
						}
						else {
							if(pdfViewerFont.widths != null && (minFontCode - (c)) < pdfViewerFont.widths.length) {
								charWidth2 = pdfViewerFont.widths[minFontCode - (c)];
							}
							else
								charWidth2 = ((PdfSimpleFont)pdfViewerFont).missingWidth;							
						}
					}
				}
				else 
				{
					if(c < 0) {
						c = 129 - Math.abs(c) + 127;		//supports full range of Caracters (0-255
					}
			
					if(c >= minFontCode) {
						if(pdfViewerFont.widths != null && (c - minFontCode) < pdfViewerFont.widths.length) {
							charWidth2 = pdfViewerFont.widths[c - minFontCode];
						}
						else
							charWidth2 = ((PdfSimpleFont)pdfViewerFont).missingWidth;
					}
					else {
						if(pdfViewerFont.widths != null && (minFontCode - (c)) < pdfViewerFont.widths.length) {
							charWidth2 = pdfViewerFont.widths[minFontCode - (c)];
						}
						else
							charWidth2 = ((PdfSimpleFont)pdfViewerFont).missingWidth;									
					}
				}
				
				// A glyph box is added only when a Java font or a font-processor font exists;
				// otherwise allcharRects gets no entry for this character and can end up shorter
				// than the text.
				if(jFont != null) {
					drawBaseLine(charX, pdfBrush, encodedText, allcharRects, asc,desc,totalH);
				}
				else {
			
					if(fontProcessorFont != null) {
						drawBaseLineUsingFontProcessorFont(charX, pdfBrush, encodedText, allcharRects, asc,desc,totalH, charWidth2);
					}
				}
				
				// For the first TJ character flagged this way, the dx shift is applied to matrix
				// on its own before the advance, so preCharWidth leaves dx out.
				if (i == 0 && firstTJCharWidthBeforeParan)
				{
					if(this.isRotatedText) {
						newTX = (-dx / 1000) * -fontSize;
					} else {
						newTX = (-dx / 1000) * fontSize;
					}
					
					if(pdfViewerFont.writingMode == 5) {
						AffineTransform affine =  AffineTransform.getTranslateInstance(0,newTX);
						matrix.concatenate(affine);
					}
					else {
						AffineTransform affine =  AffineTransform.getTranslateInstance(newTX,0);
						matrix.concatenate(affine);
					}
					if(this.isRotatedText) {
						preCharWidth = (charWidth2 / 1000) * -fontSize + ThisCharSpace;
					} else {
						preCharWidth = (charWidth2 / 1000) * fontSize + ThisCharSpace;
					}
					
				}
				else 
					if(this.isRotatedText)
					{
						preCharWidth = ((charWidth2 - dx) / 1000) * -fontSize + ThisCharSpace;
					}
					else 
					{
						// The advance is ((width - dx)/1000)*fontSize + Tc. Width 500, dx 0, size
						// 12 and Tc 0.5 give 6.5.
						preCharWidth = ((charWidth2 - dx) / 1000) * fontSize + ThisCharSpace;
					}
				
				if(actualText.equals(PdfSignature.decodeString(""))) {		
					preCharWidth += ThisWordSpace;	
				}
				
				
				// A Tz of 0 is skipped rather than collapsing the advance to zero.
				if(TzHorizontalScale != 0) {
					preCharWidth = preCharWidth*TzHorizontalScale;
				}
				
				// In writingMode 5 the advance runs along y, otherwise along x. Both matrix and
				// graphics move, so the next character's box starts where this one ends.
				if(pdfViewerFont.writingMode == 5) {
					
					AffineTransform affine =  AffineTransform.getTranslateInstance(0,preCharWidth);
					matrix.concatenate(affine);
					
					AffineTransform charTransform = graphics.getTransform();
					
					double localFontSize = Math.abs(fontSize);
					// The box height is the font size times the transform's y scale only when that
					// scale is positive; otherwise it is the raw absolute fontSize.
					if((charTransform.getScaleY()) > 0)
						localFontSize = Math.abs(fontSize*(charTransform.getScaleY()));
					
					bounds =  new Rectangle2D.Double(0,  0, localFontSize, preCharWidth);
			
					bounds = charTransform.createTransformedShape(bounds).getBounds2D();
					
					trmRects.add(bounds);					
	
					graphics.transform(affine);		
			
				}
				else 
				{			
					AffineTransform affine =  AffineTransform.getTranslateInstance(preCharWidth, 0);
					matrix.concatenate(affine);
					
					AffineTransform charTransform = graphics.getTransform();
	
					double localFontSize = Math.abs(fontSize);
					if((charTransform.getScaleY()) > 0)
						localFontSize = Math.abs(fontSize*(charTransform.getScaleY()));
					
					bounds =  new Rectangle2D.Double(0,  0, preCharWidth, localFontSize);
	
					bounds = charTransform.createTransformedShape(bounds).getBounds2D();
					
					trmRects.add(bounds);					
	
					graphics.transform(affine);
					
				}
				
				this.textWidth += preCharWidth;
			}
		}
	
		// width of the space character
		if (pdfViewerFont.fontType == 4) {
			charW1 = spaceWidth;
			if (pdfViewerFont.hasFontProcessorFont()) {
				try {
					FontProcessorFont f = pdfViewerFont.getFontProcessorFont();
					Shape t3Shape=f.getShapeForGlyphName (fontSize, PdfCell.decodeString(""), false);

					bounds = t3Shape.getBounds2D();
						
					double w=bounds.getWidth()+bounds.getX();
					charW1 = w;
				} catch(Exception e) {
					charW1 = spaceWidth;
				}
			}
		}
		else {
			c = 32;
		
			float charWidth2 = 0;
			if(c >= minFontCode) {
				if(pdfViewerFont.widths != null && (c - minFontCode) < pdfViewerFont.widths.length) {
					charWidth2 = pdfViewerFont.widths[c - minFontCode];
				}
				else
					charWidth2 = ((PdfSimpleFont)pdfViewerFont).missingWidth;
			}
			else {
				charWidth2 = ((PdfSimpleFont)pdfViewerFont).missingWidth;
			}
			charW1 = charWidth2;
		
			// A width of zero or less is left unscaled unless the font processor can give an
			// outline width.
			if (charWidth2 > 0)
			{
				charW1 = (charW1/1000) * fontSize;
			}
			else if (pdfViewerFont.hasFontProcessorFont())
			{
				try{
					FontProcessorFont f = pdfViewerFont.getFontProcessorFont();
					Shape t3Shape = null;
					
					t3Shape=f.getShapeForGlyphName (fontSize, PdfSignature.decodeString(""), false);

					Rectangle2D normRec=t3Shape.getBounds2D();
					double w=normRec.getWidth()+normRec.getX();
					charW1 = w;
				}catch(Exception e){charW1 = spaceWidth;}
			}
		}
		
		
		// Mapping the width through gt turns it into a device-space width for setSpaceWidth.
		Rectangle2D rectAT = gt.createTransformedShape(new Rectangle2D.Double(0, 0, charW1, asc)).getBounds2D();
		double lastCharWidth = rectAT.getWidth();
		
		
		rectAT = null;
		bounds = null;
		if(this.isRotatedText)
		{
			// Rotated runs accumulate negative advances, so the absolute value is placed to the
			// left of the origin with descent at the bottom.
			this.textWidth = Math.abs(this.textWidth);
			
			currBlockRect = new Rectangle2D.Double(0 - this.textWidth, 0 - textRise - desc, this.textWidth, totalH);
		}
		else
		{
			currBlockRect = new Rectangle2D.Double(0, 0 - textRise - asc, this.textWidth, totalH);
		}
			
		bounds = gt.createTransformedShape(currBlockRect).getBounds2D();
		currBlockRect = null;
		
		double xExtra = 0;
		// Same line-key rule as in renderType3Text: the device Y of the transformed unit square's
		// top, truncated before grouping.
		xExtra = gt.createTransformedShape(new Rectangle2D.Double(0, 0, 1, 1)).getBounds2D().getY();

		gState =  new PdfGraphicsState(
				gt, 
				pdfBrush.fillColor, 
				pdfPen.strokeColor, 
				pdfPen.width, 
				pdfPen.miterLimit, 
				pdfPen.capStyle, 
				pdfPen.joinStyle, 
				flatness, 
				pdfPen.dashPhase, 
				pdfPen.dashArray 
				);

		fontInfo = new PdfTextFontInfo(
				pdfViewerFont.fontType, 
				pdfViewerFont.fontName,
				fontSize, 
				pdfViewerFont.embedded, 
				pdfViewerFont.bold, 				
				pdfViewerFont.italic, 
				pdfViewerFont.writingMode,
				pdfViewerFont.encoding,
				((PdfSimpleFont)pdfViewerFont).flags, 
				((PdfSimpleFont)pdfViewerFont).lastChar
				);

		textState = new PdfTextState(TcCharSpace, wordSpace, TzHorizontalScale, textLead, textRise, textRenderMode);
		textState.setFontInfo(fontInfo);

		// This local shadows the field; shear in the starting transform also counts as rotation.
		final boolean isRotatedText = (this.isRotatedText || (gt.getShearX()!=0) || (gt.getShearY()!=0));
		PdfPageTextElement te = new PdfPageTextElement(pageNum, encodedText.toString(), bounds, 
				allcharRects, textState, isRotatedText);
		// allcharRects holds measured glyph boxes, while trmRects holds advance boxes that include
		// Tc, Tw, TJ and Tz.
		te.setCharBoundingRectsWithCharSpaceList(trmRects);
		te.setGraphicsState(gState);

		te.setLineY(truncateToTwoDecimals(xExtra));
		te.setSpaceWidth(lastCharWidth);


		addTextElement(te);
	}

	public void clipPathUsingEvenOddRule() {
		
	}

	/**
	 * Joins the lines in ascending Y. Each line's text is built, its start offset in text is
	 * recorded, and a separator is appended when the line does not already end with the compared
	 * string, in which case its recorded length grows by one. With an empty map the arrays have
	 * length 0 and text stays empty.
	 */
	public void endOfPage() {
		
		text = new StringBuffer();
		lowerText = new StringBuffer();
		
		
		// Both arrays get exactly one slot per TextLine, filled in the same iteration order as the
		// loop below.
		lineStartOffsets = new int[linesByY.size()];
		lineEndOffsets = new int[linesByY.size()];
		
		int i = 0;
		int lastLen = 0;
		TextLine l = null;

		if (!linesByY.isEmpty()) {
			for (Iterator it = linesByY.values().iterator(); it.hasNext(); ) {
				l = (TextLine) it.next();
				
				l.buildText();

				String lineStr = l.text;
				lastLen = lineStr.length();
				lineStartOffsets[i] = text.length();

				if (lineStr.endsWith(PdfCell.decodeString("")))
				{
					text.append(lineStr);
					lowerText.append(lineStr.toLowerCase());
				}
				else
				{
					text.append(lineStr + PdfSignature.decodeString(""));
					lowerText.append(lineStr.toLowerCase() + PdfCell.decodeString(""));
					lastLen++;
				}
				lineEndOffsets[i++] = lastLen;
			}

		}

		for (Iterator it = linesByY.keySet().iterator(); it.hasNext(); ) {
			Object o = it.next();
			textKeys.add(o);
		}
	}

	public void moveTo(float x, float y) {

	}

	/**
	 * Adds one character's device-space box to charBounds using the Java font; nothing is painted.
	 * The advance comes from a TextLayout in jFont and the graphics' FontRenderContext, and the
	 * box top is at -textRise-asc with the caller's height.
	 */
	protected void drawBaseLine(String text, PdfBrush brush, StringBuffer encodedText, ArrayList charBounds,double asc,double desent, double height) throws PdfException 
	{
		AffineTransform savedMatix = null;

		if(this.isRotatedText)
		{
			savedMatix=(AffineTransform)matrix.clone();			
			matrix.scale(-1, -1);
			graphics.setTransform(matrix);
		}		
		float ty = 0;
		ty += textRise;
		
		if (dashPattern != null)
			setDashPattern(dashPattern, dashPhase);
		
		String encodedChars = pdfViewerFont.getEncodedTextForNonEmbFont(text);
		text = new String(encodedChars);
		
		// For font families matching this prefix, each character above 255 becomes 151 and is then
		// moved into the 0xF000 range; for example 0x61 becomes 0xF061.
		if(pdfViewerFont.javaFontFamilyName.startsWith(PdfSignature.decodeString(""))) {	// symbol fonts
			StringBuffer symbolText = new StringBuffer();
			char c1;
			for(int i = 0; i < text.length(); i++) {
				c1 = text.charAt(i);
				if (c1 > 255) c1 = 151; // replace Symbol fonts unicode has a character above max
				char c2 = (char) (c1 | 0xf000);

				symbolText.append(c2);
			}
			text = symbolText.toString();
		}
		
		encodedText.append(text);
		// The advance is in jFont units; the transform is applied only when gt maps the box below.
		double advance = new TextLayout(text, jFont, graphics.getFontRenderContext()).getAdvance();
		AffineTransform gt = graphics.getTransform();
		text = null;

		Rectangle2D bounds = null, currBlockRect;
		if(isRotatedText)
		{
			this.textWidth=Math.abs(this.textWidth);
			currBlockRect = new Rectangle2D.Double(0 - advance, 0 - textRise - desent , advance, height);
			bounds = gt.createTransformedShape(currBlockRect).getBounds2D();
		}
		else
		{
			currBlockRect = new Rectangle2D.Double(0, 0 - textRise - asc, advance, height);
			bounds = gt.createTransformedShape(currBlockRect).getBounds2D();
		}
			
		charBounds.add(bounds);
		
		if(this.isRotatedText)
		{
			matrix=(AffineTransform)savedMatix.clone();
			graphics.setTransform(matrix);
		}               
	}

	public void drawFormXObject(PdfStream formXObjectStream) throws IOException, PdfException {

		// Form resources are pushed only when they are a dictionary, and they are popped after the
		// form's bytes have run so later lookups see the outer resources again.
		boolean pushRes = false;
		PdfDict streamDict = formXObjectStream.getDictionary();
		PdfObject formResourceObject = getObject(streamDict.getValue(new PdfName("Resources")));
		
		if (formResourceObject != null)
		{
			if (formResourceObject instanceof PdfDict)
			{
				pushRes = true;
				pushToMiscResourceStack(formResourceObject);
			}
		}
		
		// The stream must be decompressed before getBuffer so the bytes handed on are content
		// operators.
		decompressStream(formXObjectStream);
		
		ByteBuffer buffer = formXObjectStream.getBuffer();
		
		PdfObject matrix=getObject(streamDict.getValue(new PdfName("Matrix")));
		PdfObject bbox = getObject(streamDict.getValue(new PdfName("BBox")));
		
		byte[] formContentBytes = getFormXObjectBytesForRendering(buffer,matrix,bbox);
		
		if (formContentBytes != null){
			renderFormBytes(formContentBytes);
		}
		
		if (pushRes) popFromMiscResourceStack();
	}

	protected void createImage(PdfStream pdfStream) throws PdfException ,IOException 
	{	
		PdfDict dict = pdfStream.getDictionary();

		PdfName subtypeName = (PdfName) dict.getMap().get(new PdfName("Subtype"));

		String subtype = subtypeName.getName();
		// Only a subtype matching the compared name is handled, by treating the stream as a form;
		// any other subtype is ignored.
		if (subtype.equalsIgnoreCase(PdfCell.decodeString("")))
		{
			drawFormXObject(pdfStream);
		}
	}

	public void curveTo_y(float x1, float y1, float x3, float y3) {
		
	}

	public void strokePath(String operator) {
		
	}

	public void fillPath() {
		
	}

	public void closeFillStrokePathUsingNonZeroWindingRule() {

	}

	public void rectangleTo(double x, double y, double w, double h) {
		
	}

	public void showText(String text, String operator) throws PdfException, IOException {

		// This operator moves to the next line through processTransformation_SingleQuote before
		// showing the text.
		if(operator.equals("")) {
			processTransformation_SingleQuote();
		}

		AffineTransform savedMatrix = (AffineTransform)matrix.clone();
		// Text is measured from FTRmMatrix, which carries the position where the previous show
		// ended; the caller's matrix is saved and restored around the call.
		matrix = (AffineTransform)FTRmMatrix.clone();
		graphics.setTransform(matrix);
			
		text = getActualtext(text);

		// check if type3 font
		if(pdfViewerFont.fontType == 3) {
			boolean isTJTest = true;
			
			// Spacing is turned off for Type 3 text only when the operator matches neither
			// compared string and both Tc and Tw are zero.
			if(!(operator.equals("") || operator.equals("")) && (TcCharSpace == 0 && wordSpace == 0)) {
				isTJTest = false;
			}
			renderType3Text(text, operator, isTJTest);
			// The Type 3 path restores matrix without updating FTRmMatrix, so its advance does not
			// carry into the next show.
			matrix = (AffineTransform)savedMatrix.clone();
			graphics.setTransform(matrix);
			return;
		} 
		else 
		{
			renderText(text, operator);
		}
		// The advanced matrix becomes FTRmMatrix, so the next show continues after this text.
		FTRmMatrix = (AffineTransform)matrix.clone();
		matrix = (AffineTransform)savedMatrix.clone();
		graphics.setTransform(matrix);
	}

	protected void processTransformation_SingleQuote() {

		// For example, a textLead of 14 translates by (0, 14) from the last Td matrix.
		float dy = textLead;
		
		AffineTransform tlm = AffineTransform.getTranslateInstance(0, dy);
			
		if (lastTd_GState != null)
			matrix = (AffineTransform) lastTd_GState.clone();

		matrix.concatenate(tlm);
		this.lastTd_GState =  (AffineTransform)matrix.clone();
		// Both the line matrix and the text rendering matrix are reset to the new line start.
		this.FTRmMatrix = (AffineTransform)matrix.clone();
	}

	/**
	 * Returns the form content wrapped as "q q <matrix> <content> Q Q" when a Matrix array is
	 * present, or "q <content> Q" otherwise. The balanced q/Q keeps the form's state changes from
	 * leaking into the caller when the content is balanced itself.
	 */
	protected byte[] getFormXObjectBytesForRendering(ByteBuffer formXObjectStreamBuffer, PdfObject matrixObject, PdfObject bboxObject) {
		String s = "";
		byte[] matrixBytes = null;
		
		//get the matrix values
		if (matrixObject != null && matrixObject instanceof PdfArray){
			PdfArray mArr =  (PdfArray) matrixObject;
			List l = mArr.getList();
			// Entries 4 and 5 are read before any size check, so the Matrix array needs at least
			// six entries; both are then replaced with PdfFloat objects.
			float d = ((PdfNumber)l.get(4)).getFloat();
			float f = ((PdfNumber)l.get(5)).getFloat();
			l.set(4, new PdfFloat(d));
			l.set(5, new PdfFloat(f));
			if (l.size() > 0){
				for	(Iterator it = l.iterator(); it.hasNext(); ){
					// Entries are joined through their string forms, and a suffix is appended
					// after the loop.
					s = s + it.next();
				}
				s = s + PdfSignature.decodeString("");
			}
			matrixBytes = s.trim().getBytes();
		}
		
		//write new form bytes into a byteArrayStream
		
		final byte[] bytesArr = new byte[formXObjectStreamBuffer.limit()];
		// Reads limit() bytes from the buffer's current position, so the position must be 0 or the
		// read underflows.
		formXObjectStreamBuffer.get(bytesArr,0,formXObjectStreamBuffer.limit());

		final ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
		byteArrayStream.write('q');byteArrayStream.write(' ');

		if (matrixBytes != null){
			byteArrayStream.write('q');byteArrayStream.write(' ');
			byteArrayStream.write(matrixBytes,0,matrixBytes.length);byteArrayStream.write(' ');byteArrayStream.write(' ');
			byteArrayStream.write(bytesArr, 0, bytesArr.length);byteArrayStream.write(' ');
			byteArrayStream.write('Q');byteArrayStream.write(' ');
		}else{
			byteArrayStream.write(bytesArr, 0, bytesArr.length);byteArrayStream.write(' ');
		}
		byteArrayStream.write('Q');byteArrayStream.write(' ');
		return byteArrayStream.toByteArray();
	}

	public void curveTo_v(float x2, float y2, float x3, float y3) {
		
	}

	/**
	 * Performs the same space measurement as the static initializer, but for the given size, and
	 * returns the value instead of storing it.
	 */
	static int measureSpaceWidth(int fontSize) {	
		Font font = new Font(PdfCell.decodeString(""), Font.PLAIN, fontSize);
		BufferedImage scratchImage;
		Graphics2D g = (scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB)).createGraphics();
		g.setFont(font);
		
		FontMetrics fm = g.getFontMetrics();
		int spaceWidth = 0;
		
		spaceWidth = fm.charWidth(' ');
		g.dispose();
		return spaceWidth;
	}

}
