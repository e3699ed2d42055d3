/*
 * Walks a page's content stream to find the text that lies in the redaction regions, and rewrites
 * the text operators that show it. A 10x10 scratch image supplies a Graphics2D whose transform
 * follows the text matrix, and the path and image callbacks shown here do nothing. For each text
 * operator, showText decodes the operand into characters plus TJWidthArray displacements. Then
 * renderText, or renderType3Text for type 3 fonts, advances glyph by glyph and tests each glyph's
 * box against redactRegions. When glyphs match, the operator is rebuilt with those glyphs turned
 * into negative displacements and handed to the PageContentRedactor on top of contentStack, or to
 * the main interpreter's parser. Form XObjects are re-run through nested processors, and a changed
 * form is registered as a new document object; startProcessing must run before any of this because
 * it creates graphics.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.JBIG2Exception;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

/**
 * Walks the page content, finds text that lies inside the redaction regions and
 * replaces the affected text operators with redacted bytes.
 */

class ExtendedExportDevice extends PdfContentRenderer {

	/**
	 * Created in startProcessing and backed by pageImage. Its transform is kept in step with
	 * matrix, so glyph boxes mapped through getTransform() land in the same space as the redaction
	 * regions.
	 */
	private Graphics2D graphics;
	/*
	 * Processes the page content; inline images are skipped.
	 */
	ContentStreamProcessor interpreter;

	/**
	 * Its values are PdfCharUtil objects; endOfPage calls collectText on each one in key order.
	 */
	TreeMap pendingTextObjects;
	/**
	 * Holds the parser of each nested processor while runNestedContent drives it. The text
	 * renderers send rewritten bytes to the top entry, or to interpreter.parser when the stack is
	 * empty, so each edit lands in the stream that is being read at that moment.
	 */
	Stack contentStack;

	/**
	 * Created lazily in renderText, and only when useOffscreenMetrics is set, so that font metrics
	 * for non-embedded fonts come from a separate surface. dispose releases it.
	 */
	private Graphics2D offscreenGraphics;
	/**
	 * Set once at class load by lowercasing a system property and searching it for a fixed
	 * substring; a match sends metric queries to offscreenGraphics.
	 */
	private static final boolean useOffscreenMetrics = System.getProperty(PdfPageElement.A("")).toLowerCase().indexOf(JBIG2Exception.A("")) != -1;
    private BufferedImage offscreenImage;

	/**
	 * Exists only to back graphics; its 10x10 RGB size is enough because nothing is read back from
	 * its pixels.
	 */
	private BufferedImage pageImage;
	/**
	 * ViewportBounds entries scanned in list order by both isInsideRedactRegions overloads; the
	 * first region that matches ends the scan.
	 */
	private ArrayList redactRegions;

	/**
	 * Keeps the region list, the error handler and the cached object later passed to
	 * sendRenderError, and builds the page-level processor with inline images skipped. No drawing
	 * surface exists until startProcessing runs.
	 */
	ExtendedExportDevice(int page_no, ArrayList redactRegions, PdfDocument pdf,
			PdfRenderErrorHandler errorHandler, Object cached) throws PdfException, IOException {
		super(page_no, pdf);
		this.redactRegions = redactRegions;
		this.errorHandler = errorHandler;
		this.cachedObject = cached;
		interpreter = new ContentStreamProcessor(this, page);
		interpreter.skipInlineImages = true;
		pendingTextObjects = new TreeMap();
		contentStack = new Stack();
	}

	/**
	 * Starts a new line for one operator form chosen in showText. It restarts from the matrix
	 * saved at the last line move (lastTd_GState) when there is one, translates by (0, textLead)
	 * in text space, and saves the result both as the new line start and as FTRmMatrix, the glyph
	 * origin that showText installs next.
	 */
	protected void processTransformation_SingleQuote() {
		AffineTransform xFormTJ = AffineTransform.getTranslateInstance(0, textLead);
		if (lastTd_GState != null){
			matrix = (AffineTransform) lastTd_GState.clone();
		}
		matrix.concatenate(xFormTJ);
		lastTd_GState = (AffineTransform) matrix.clone();
		FTRmMatrix = (AffineTransform) matrix.clone();
	}

	/**
	 * Path construction, painting and clipping callbacks have empty bodies: only text positions
	 * feed the redaction test.
	 */
	public void strokePath(String operator) {
	}

	public void fillStrokePathUsingNonZeroWindingRule() {
	}

	public void setGraphicsPattern(PdfDict resourcesDict, byte[] content, TilingPattern tilingPattern) throws IOException, PdfException {
	}

	public void fillStrokePathUsingEvenOddRule() {
	}

	public void rectangleTo(double x, double y, double width, double height) {
	}

	public void curveTo_y(float x1, float y1, float x3, float y3) {
	}

	/**
	 * Callers must pass non-empty text, because TextLayout rejects an empty string;
	 * isInsideRedactRegions checks for that first. Below size 20 the layout is made at size 20 and
	 * scaled down, e.g. size 8 is laid out at 20 and scaled by 8/20 = 0.4. At 20 or more the font
	 * is used as given, with an identity transform.
	 */
	private Shape createGlyphOutline(Graphics2D g, Font font, FontRenderContext frc,
			PdfTextDrawable tp) {
		Shape outline = null;
		double fontSize = 0;
		if((fontSize = tp.getFontSize()) < 20) {
			AffineTransform affineTransform;
			TextLayout layout = new TextLayout(tp.getText(), font.deriveFont(20f), frc);
			affineTransform = AffineTransform.getScaleInstance(fontSize/20, fontSize/20);
			outline = layout.getOutline(affineTransform);
		} else {
			AffineTransform affineTransform;
			TextLayout layout = new TextLayout(tp.getText(), font, frc);
			affineTransform = new AffineTransform();
			outline = layout.getOutline(affineTransform);
		}

		return outline;
	}

	/**
	 * Builds the bytes that run before a form's own content: always a save operator 'q' and a
	 * space, followed, when matrixObj is a PdfArray, by its entries and a fixed suffix. The result
	 * is never null.
	 */
	protected byte[] getBytesToRenderBeforeFormXObject(PdfObject matrixObj, PdfObject bBoxObj){
		ByteArrayOutputStream matrixOutputStream = null;
		byte[] bytesToRenderBeforeXForm = null;
		if (matrixObj != null){
			if (matrixObj instanceof PdfArray){
				List matrix = ((PdfArray) matrixObj).getList();
				// The translation entries at indices 4 and 5 are read as numbers and put back into
				// the list as PdfFloat objects before concatenation, so the array must have at
				// least six entries.
				float cx = ((PdfNumber) matrix.get(4)).getFloat();
				float cy = ((PdfNumber) matrix.get(5)).getFloat();
				matrix.set(4, new PdfFloat(cx));
				matrix.set(5, new PdfFloat(cy));
				StringBuffer bufOfContentBytes = new StringBuffer();
				if(matrix.size() > 0){
					Iterator iter = matrix.iterator();
					while (iter.hasNext()) {
						// Entries are appended in array order through their string form.
						bufOfContentBytes.append(iter.next());
					}
					bufOfContentBytes.append(PdfPageElement.A(""));
				}
				bytesToRenderBeforeXForm = bufOfContentBytes.toString().trim()
							.getBytes();
			}
		}

		// save the graphics state before the form XObject content
		matrixOutputStream = new ByteArrayOutputStream();
		// 'q' is written even when no matrix was found, so every form run opens a saved state that
		// drawFormXObject balances with its restore bytes afterwards.
		matrixOutputStream.write('q');
		matrixOutputStream.write(' ');

		if(bytesToRenderBeforeXForm != null){
			matrixOutputStream.write(bytesToRenderBeforeXForm, 0, bytesToRenderBeforeXForm.length);
			matrixOutputStream.write(' ');
		}

		return matrixOutputStream.toByteArray();
	}

	public void lineTo(float x, float y) {
	}

	public void drawImageXObject(PdfStream imageDict, boolean mask)
			throws IOException, PdfException {
	}

	/**
	 * Tests one glyph using Java font metrics. renderText passes the advance as textWidth, the
	 * ascent as fontAscent, the descent as lineHeight and ascent plus descent as textAscentSum.
	 * The box therefore starts at y = -textRise - ascent and is ascent plus descent tall, e.g.
	 * ascent 9 and descent 3 with no rise gives y from -9 with height 12. It is mapped through
	 * graphics' transform and tested with a PdfTextDrawable.
	 */
	protected boolean drawBaseLine(String baseLine, float textWidth,
			double fontAscent, double lineHeight, double textAscentSum) throws PdfException{
		boolean insideRedactRegion = false;
		AffineTransform matNative = null;
		float textRiseTemp = 0;
		// For rotated text, matrix is flipped by scale(-1,-1) only for this test and restored from
		// matNative at the end, so the glyph advances that renderText applies later are not
		// affected.
		if(isRotatedText) {
			matNative = (AffineTransform) matrix.clone();
			matrix.scale(-1, -1);
			graphics.setTransform(matrix);
		}

		textRiseTemp = textRise;

		if(dashPattern != null)
			setDashPattern(dashPattern, dashPhase);

		PdfBrush fillColor = (PdfBrush) pdfBrush.clone();
		PdfPen strokeColor = (PdfPen) pdfPen.clone();
		String encodedBaseLineString = "";
		encodedBaseLineString = pdfViewerFont.getEncodedTextForNonEmbFont(baseLine);

		baseLine = new String(encodedBaseLineString);
		if(pdfViewerFont.javaFontFamilyName.startsWith(JBIG2Exception.A("")))
		{
			StringBuffer bufferString = new StringBuffer();
			char symbol;
			for(int m = 0; m < baseLine.length(); m++)
			{
				symbol = baseLine.charAt(m);
				if(symbol > 255)
					symbol = '\u0097';
				symbol = (char)(symbol|((char)0xF000));
				bufferString.append(symbol);
			}
			baseLine = bufferString.toString();
		}
		double width = textWidth;
		AffineTransform xFormNative = graphics.getTransform();
		Rectangle2D bBox = null;
		// When the graphics scale factors for x and y share a sign the box starts at x = 0,
		// otherwise it extends left from -width. In both cases the field textWidth is made
		// non-negative.
		if(isRotatedText) {
			double tx = xFormNative.getScaleX();
			double ty = xFormNative.getScaleY();
			if((tx < 0 && ty < 0) || (tx > 0 && ty > 0)){
				this.textWidth = Math.abs(this.textWidth);
				bBox = new Rectangle2D.Double(0, 0 - textRiseTemp - fontAscent, width, textAscentSum);
			} else {
				this.textWidth = Math.abs(this.textWidth);
				bBox = new Rectangle2D.Double(0 - width, 0 - textRiseTemp - fontAscent, width, textAscentSum);
			}
		} else
			bBox = new Rectangle2D.Double(0, 0 - textRiseTemp - fontAscent, width, textAscentSum);

		// Replaces the local box with its axis-aligned bounds in the same space as the regions.
		bBox = xFormNative.createTransformedShape(bBox).getBounds2D();

		int capHeight = ((PdfFontBase)pdfViewerFont).capHeight;
		String fontName = pdfViewerFont.fontName;
		int fontType = pdfViewerFont.fontType;
		PdfTextDrawable tp = new PdfTextDrawable(baseLine, fontName, fontType, capHeight, fontSize, fillColor, strokeColor, new Point2D.Float(0, -textRiseTemp), textRenderMode);
		// fontAscent is overwritten with the font's lineHeight, which isInsideRedactRegions
		// divides by 1000 and scales by font size when an outline turns out empty.
		tp.fontAscent = ((PdfFontBase)pdfViewerFont).lineHeight;
		insideRedactRegion = isInsideRedactRegions(tp, textWidth, bBox);
		if(isRotatedText){
			matrix = (AffineTransform)matNative.clone();
			graphics.setTransform(matrix);
		}
		return insideRedactRegion;
	}

	/**
	 * Hands the error to the handler together with the cached object from the constructor; without
	 * a handler the error is dropped.
	 */
	public void sendRenderError(Throwable error) {
		if (errorHandler != null) {
			errorHandler.onRenderError(cachedObject, error);
		}
	}

	public void closeFillStrokePathUsingNonZeroWindingRule() {
	}

	public void drawInlineImage(byte[] imageDict) throws IOException,
	PdfException {
	}

	/**
	 * Expects startProcessing to have run, since graphics and pageImage are used without checks.
	 * The offscreen pair is checked because it exists only once renderText has created it.
	 */
	public void dispose() {
		graphics.dispose();
		pageImage.flush();
		graphics = null;
		pageImage = null;
		if(offscreenGraphics != null)
		{
			offscreenGraphics.dispose();
			offscreenGraphics = null;
		}
		if(offscreenImage != null)
		{
			offscreenImage.flush();
			offscreenImage = null;
		}
	}

	public void closeFillStrokePathUsingEvenOddRule() {
	}

	public void clipPathUsingNonZeroWindingRule() {
	}

	public void curveTo_v(float x2, float y2, float x3, float y3) {
	}

	/**
	 * Decodes a hex string operand. Spaces, tabs and newlines are removed first.
	 */
	protected String getTextFromAngle(String inputValue, boolean isTJ, HashMap cidMap)
			throws PdfException
			{
		StringBuffer subStrOfString = new StringBuffer();
		String hexa, string = "";
		int intConverted, in = 0;
		int i = 0;
		int size = 0;
		string = inputValue;
		size = string.length() - 1;
		i++;

		StringBuffer strBuffer = new StringBuffer();
		for (i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if (c != ' ' && c != '\t' && c != '\n') {
				strBuffer.append(c);
			}
		}
		string = strBuffer.toString();

		// Type 4 fonts with encoding differences hand the whole stripped string to CidViewerFont,
		// which can also fill cidMap for the later rewrite.
		if (((PdfFontBase)pdfViewerFont).hasEncodingDiffs == true
				&& pdfViewerFont.fontType == 4) {
			if (pdfViewerFont.isEmbedded()) {
				subStrOfString.append(((CidViewerFont)pdfViewerFont).getCIDTextForEmbFont(string, true, cidMap));
			} else {
				subStrOfString.append(((CidViewerFont)pdfViewerFont).getCIDTextForNonEmbFont(string, true, cidMap));
			}
		} else {
			// Reads two hex digits per char from just after the opening delimiter up to '>'. A
			// lone last digit is padded with '0': "<41 4>" strips to "<414>" and gives 0x41 'A'
			// followed by 0x40 '@'.
			i = 1;
			while (i < size) {
				if (string.charAt(i) == '>') {
					break;
				}
				hexa = "" + string.charAt(i);
				if (string.charAt(++i) != '>') {
					hexa += string.charAt(i);
				} else {
					hexa += '0';
				}
				intConverted = Integer.parseInt(hexa, 16);
				in = i + 1;
				subStrOfString.append((char) intConverted);
				i = in;
			}
		}

		int textToRead = subStrOfString.length();
		// With isTJ set, TJWidthArray is resized to chars + 1 zeros: slot 0 holds the adjustment
		// before the text and slot k + 1 the one after char k.
		if (isTJ) {
			TJWidthArray = new float[textToRead + 1];
		}
		return subStrOfString.toString();
			}

	public void clipPath() {
	}

	/**
	 * Common entry for text operators. It saves matrix, installs FTRmMatrix as the glyph origin
	 * and decodes the operand, creating a fresh cidMap for type 4 fonts with encoding differences.
	 * It then dispatches by font type and finally puts back the saved matrix.
	 */
	public void showText(String text, String operator)
			throws PdfException, IOException {
		if (operator.equals(""))
			processTransformation_SingleQuote();
		AffineTransform tempMat = (AffineTransform) matrix.clone();

		matrix = (AffineTransform) FTRmMatrix.clone();
		graphics.setTransform(matrix);

		HashMap actualtextMap = null;
		if (((PdfFontBase)pdfViewerFont).hasEncodingDiffs == true
				&& pdfViewerFont.fontType == 4) {
			actualtextMap = new HashMap();
			text = getActualtext(text, actualtextMap);
		} else {
			text = getActualtext(text, null);
		}

		// Spacing is turned on when either char or word spacing is non-zero, or when the operator
		// matches the tested form. When it stays off, renderType3Text ignores spacing and per-char
		// TJ adjustments.
		if(this.pdfViewerFont.fontType == 3)
		{
			boolean containsWordSpace = false;
			if(!operator.equals("") && TcCharSpace == 0 && wordSpace == 0)
			{
				if(operator.equals("") || operator.equals(""))
					containsWordSpace = false;
			} else {
				containsWordSpace = true;
			}
			// For type 3 text FTRmMatrix is not moved forward here, unlike the path below.
			renderType3Text(text, operator, containsWordSpace);
			matrix = (AffineTransform) tempMat.clone();
			graphics.setTransform(matrix);
			return;
		}
		renderText(text, operator, actualtextMap);

		// Stores the origin after the last glyph, so the next text operator continues where this
		// one ended.
		FTRmMatrix = (AffineTransform) matrix.clone();
		matrix = (AffineTransform) tempMat.clone();
		graphics.setTransform(matrix);
	}

	/**
	 * Re-runs a form XObject through nested processors and swaps in rewritten content when any of
	 * its text was redacted.
	 */
	public void drawFormXObject(PdfStream xObject, String keyName, Map formRedactMap)
			throws IOException, PdfException {
		PdfDict xObjectDict = xObject.getDictionary();
		PdfObject resXFormDict = getObject(xObjectDict.getValue(new PdfName("")));
		boolean isUnderNewXObj = false;
		// A form with its own resource dictionary has it pushed, so names in its content resolve
		// there until the matching pop below.
		if(resXFormDict != null && resXFormDict instanceof PdfDict){
			isUnderNewXObj = true;
			pushToMiscResourceStack(resXFormDict);
		}
		decompressStream(xObject);
		xObject.streamDict.dictMap.remove(new PdfName(""));

		byte[] modifiedXFormBuffer = null;
		ByteBuffer formBuffer = xObject.getBuffer();
		PdfObject matrixObj = getObject(xObjectDict.getValue(new PdfName("")));
		PdfObject bBoxObj = getObject(xObjectDict.getValue(new PdfName("")));

		// The prefix run sets up the saved state and the form matrix, so glyph positions inside
		// the form are computed in page space. Only the content run's output decides whether the
		// form changed.
		byte[] bytesToRender = getBytesToRenderBeforeFormXObject(matrixObj,
				bBoxObj);

		if (bytesToRender != null)
			modifiedXFormBuffer = runNestedContent(bytesToRender);

		// The decoded form bytes are copied into an array to feed a fresh processor.
		byte[] temp = new byte[formBuffer.limit()];
		formBuffer.get(temp, 0, formBuffer.limit());
		byte[] modifiedBuf = null;
		modifiedBuf = temp;
		if (modifiedBuf != null) {
			modifiedXFormBuffer = runNestedContent(modifiedBuf);
			// Non-null output means at least one operator was rewritten; it becomes the stream's
			// buffer and true is pushed. Otherwise false is pushed.
			if(modifiedXFormBuffer != null){
				formXObjectHeirarchyModifiedStack.push(new Boolean(true));
				xObject.streamDict.dictMap.remove(new PdfName(""));
				xObject.streamBuffer = ByteBuffer.wrap(modifiedXFormBuffer);
			} else {
				formXObjectHeirarchyModifiedStack.push(new Boolean(false));
			}
			// The stack is cleared only when the resource stack empties, so a true left by this
			// form or by one handled earlier in the same nesting makes this form count as modified
			// too.
			if(formXObjectHeirarchyModifiedStack.contains(new Boolean(true))){//contains modified XForm
				xObject.originalObjNo = 0;
				// The form gets a fresh object number, and a generation-0 reference to it is
				// stored under keyName, so the caller can point that resource name at the new
				// object added to newObjects.
				xObject.objNumber = document.getNewObjNo(document, xObject.originalObjNo);
				PdfName xObjname = new PdfName(keyName);
				PdfIndirectReference indRef = new PdfIndirectReference(xObject.objNumber, 0);
				formRedactMap.put(xObjname, indRef);
				if (document.newObjects == null) {
					document.newObjects = new ArrayList();
				}
				document.newObjects.add(xObject);
			}
		}

		// restore the graphics state after the form XObject content
		byte[] restoreBackAfterXObjectBytes = PdfPageElement.A("").getBytes();
		// Runs even when nothing changed, to balance the 'q' written by
		// getBytesToRenderBeforeFormXObject.
		runNestedContent(restoreBackAfterXObjectBytes);

		if(isUnderNewXObj)
			popFromMiscResourceStack();
		// Once the outermost form has finished, the modified flags are cleared for the next
		// top-level form.
		if(miscResourceStack.isEmpty())
			formXObjectHeirarchyModifiedStack.clear();
	}

	/**
	 * Picks a decoder by the operand's first char: '[' goes to the array parser, '(' to the
	 * literal parser and '<' to the hex parser, each sizing TJWidthArray. Any other first char
	 * yields an empty string. The input must be non-empty, because charAt(0) is read.
	 */
	protected String getActualtext(String inputValue, HashMap cidMap)
	throws PdfException
	{
		int a = 0;
		int b = 0;
		String string = inputValue;
		String textToRead = "";


				if (string.charAt(0) == '[') {
					// Text string is in [ ] format e.g. [(AB) (CD)]TJ.
					for (a=0, b=a; a < string.length(); a++,b = a) {
						if(string.charAt(b) == '(' || string.charAt(b) == '<') {
								break;
						}
					}
					textToRead = getTextFromSqrCurly(string, cidMap);
				} else if (string.charAt(0) == '(') {
					textToRead = getTextFromCurly(string, true, cidMap);
				} else if (string.charAt(0) == '<') {
					textToRead = getTextFromAngle(string, true, cidMap);
				}

	return textToRead;
	}

	private byte[] runNestedContent(byte[] contentBuf) throws IOException, PdfException{
		// The parser stays on contentStack only while renderContent runs, so rewrites from the
		// text renderers go to this nested stream and not to the page.
		ContentStreamProcessor formXProc = new ContentStreamProcessor(this,
				contentBuf);
		/*
		 *  track the active content stream processor
		 */
		contentStack.push(formXProc.parser);

		formXProc.renderContent();
		contentStack.pop();
		ByteArrayOutputStream tempBufferRef = null;
		byte[] modifiedBuf = null;
		// Returns the nested parser's redactBuffer bytes when it holds any; null means that no
		// operator in this buffer was rewritten.
		if(formXProc.parser instanceof PageContentRedactor)
			tempBufferRef = ((PageContentRedactor)formXProc.parser).redactBuffer;
		if(tempBufferRef != null && tempBufferRef.size() > 0){
			modifiedBuf = tempBufferRef.toByteArray();
		}
		return modifiedBuf;
	}

	public void fillPathUsingEvenOddRule() {
	}

	/**
	 * Parses a TJ array operand into decoded text and fills TJWidthArray. For "[(AB)-120(CD)]" the
	 * text is "ABCD" and the widths are [0, 0, -120, 0, 0]: slot 0 is the number before the first
	 * string, and each later slot is the number after that char. "[50(AB)]" gives [50, 0, 0].
	 */
	protected String getTextFromSqrCurly(String inputValue, HashMap cidMap)
	throws PdfException
	{
		String hexa, c1 = "", str1, string = "";
		String look_ahead;
		ArrayList widths;
		int curly = 0;
		boolean insideCurly = false;
		String encoded_Str = "";
		int i = 0;
		int size = 0;
		int intConverted;
		int in = 0, a = 0;
		int numOfSpaces = 0;
		boolean TJWidthSet = false;
		widths = new ArrayList();
		string = inputValue;
		String scanForTJWidth = "";
		StringBuffer scanForWhiteSp = new StringBuffer();
		// Scanning starts after the opening '['; size stops it before the last char.
		i++;
		size = string.length() - 1;
		firstTJCharWidthBeforeParan = false;
				while (i < size) {
					scanForTJWidth = scanForWhiteSp.toString().trim();
					// Precedence makes this '(' or ('<' with a pending number). A number collected
					// before a string is parsed and recorded as the leading or following
					// adjustment.
					if (string.charAt(i) == '(' ||
							string.charAt(i) == '<' && scanForTJWidth.length() > 0) {
						if (scanForTJWidth.length() > 0) {
							float square_Bracket_float = parseCharSpaceString(scanForTJWidth);
							widths.add(new Float(square_Bracket_float));
							TJWidthSet = true;
							firstTJCharWidthBeforeParan = true;
							scanForWhiteSp.delete(0,scanForWhiteSp.length());
						}
						// For '<' the loop repeats without advancing; the pending number is now
						// empty, so the hex branch below takes the string.
						if (string.charAt(i) != '(')
							continue;
						insideCurly = true;
						// Parentheses nested inside a string are kept as text; only the outermost
						// pair delimits it.
						if (++curly > 1) {
							c1 = c1 + string.charAt(i);
							numOfSpaces++;
						}
						i++;
						continue;
					}

					// Escapes: \f, \b, \r and \n become control chars, up to three digits are read
					// as octal (\101 gives 'A', 65), and any other escaped char is kept as is,
					// e.g. \( gives '('.
					if (string.charAt(i) == '\\') {
						i++;
						if (string.charAt(i) == 'f') {
							c1 = c1 + '\f';
						} else if (string.charAt(i) == 'b') {
							c1 = c1 + '\b';
						} else if (string.charAt(i) == 'r') {
							c1 = c1 + '\r';
						} else if (string.charAt(i) == 'n') {
							c1 = c1 + '\n';
						} else if (Character.isDigit(string.charAt(i))) {
							// octal escape of up to three digits
							in = i + 1;
							while (in < string.length() && in - i < 3 && Character.isDigit(string.charAt(in)))
								in++;
							String oct_Str = string.substring(i, in);
							char oct_char = (char) (Integer.parseInt(oct_Str, 8));
							i = in - 1;
							c1 = c1 + oct_char;
						} else {
							c1 = c1 + string.charAt(i);
						}

						i++;
						numOfSpaces++;
						continue;
					}
					// A ')' that closes a nested pair is appended to the text; only the one that
					// brings curly back to 0 ends the string.
					if (string.charAt(i) == ')') {
						curly = curly - 1;
						i++;
						if (curly == 0) {
							if ((look_ahead = getTextFromCurly(
												new StringBuffer().insert(0,
													JBIG2Exception.A("")).append(
														c1).append(
																PdfPageElement.A("")).toString(),
																false, cidMap)).equals(""))
								look_ahead = String.valueOf('\uffff');
							intConverted = look_ahead.length();
							hexa = encoded_Str + look_ahead;
							encoded_Str = hexa;
							c1 = "";
							insideCurly = false;

							// The first string gets an extra zero slot for the missing leading
							// number, unless a number was already recorded before it.
							if (string.charAt(i) == ']') {
								if(!TJWidthSet){
									intConverted++;//to record width before paran in TJ array
									TJWidthSet = true;
								}
								for (a = 0; a < intConverted; a++) {
									widths.add(new Float(0));
								}
								numOfSpaces = 0;
							} else {
								if(!TJWidthSet){
									intConverted++;
									TJWidthSet = true;
								}
								for (a = 0; a < intConverted; a++) {
									widths.add(new Float(0));
								}
								hexa = "";
								// Collects everything up to the next string as the number that
								// follows. That number overwrites the zero slot of the string's
								// last char.
								while ((string.charAt(i) != '(') && (string.charAt(i) != '<') && (i < size)) {
									hexa = hexa + string.charAt(i);
									i++;
								}
								str1 = hexa;
								if (!str1.trim().equals("")) {
									widths.remove(widths.size()-1);
									float f = parseCharSpaceString(str1);
									widths.add(new Float(f));
									TJWidthSet = true;
								}
								numOfSpaces = 0;
							}
						} else {
							hexa = new StringBuffer().insert(0,
									c1).append(
											string.charAt(i - 1)
							).toString();
							c1 = hexa;
							numOfSpaces++;
						}
						continue;
					}
					// A hex string outside a literal is decoded with isTJ false, so TJWidthArray
					// is not resized in the middle of the parse.
					if (string.charAt(i) == '<' && !insideCurly) {
						StringBuffer subStrOfString = new StringBuffer();
						subStrOfString.append(string.charAt(i++));
						while (string.charAt(i) != '>') {
							subStrOfString.append(string.charAt(i++));
						}
						subStrOfString.append(string.charAt(i));
						look_ahead = getTextFromAngle(subStrOfString.toString(), false, cidMap);
						if (look_ahead.equals(""))
							look_ahead = String.valueOf('\uffff');
						intConverted = look_ahead.length();
						hexa = encoded_Str + look_ahead;
						encoded_Str = hexa;
						if (string.charAt(i) == ']') {
							if(!TJWidthSet){
								intConverted++;//to record TJ width before paran
								TJWidthSet = true;
							}
							for (a = 0; a < intConverted; a++) {
								widths.add(new Float(0));
							}
							numOfSpaces = 0;
						} else {
							// For hex strings the leading zero slot is added up front, and the
							// following number fills the slot of the string's last char.
							i++;
							if(!TJWidthSet){
								widths.add(new Float(0));
								TJWidthSet = true;
							}
							StringBuffer containSptemp = new StringBuffer();
							while (string.charAt(i) != '(' && string.charAt(i) != '<' && string.charAt(i) != ']')
							{
								containSptemp.append(string.charAt(i++));
							}
							str1 = containSptemp.toString();
							if (str1.trim().equals("")) {
								for (a = 0; a < intConverted; a++) {
									widths.add(new Float(0));
								}
							} else {
								for (a = 0; a < intConverted - 1; a++) {
									widths.add(new Float(0));
								}
								float f = parseCharSpaceString(str1);
								widths.add(new Float(f));
								TJWidthSet = true;
							}
							numOfSpaces = 0;
						}
						continue;
					}

					// Outside a string, characters pile up as a candidate number until the next
					// string starts.
					if(insideCurly){
						hexa = c1 + string.charAt(i);
						c1 = hexa;
						numOfSpaces++;
					} else {
						scanForWhiteSp.append(string.charAt(i));
					}
					i++;
				}

				// Chars of a string left unclosed at the end still get zero slots.
				if(numOfSpaces > 0){
					for (a = 0; a < numOfSpaces; a++) {
						widths.add(new Float(0));
					}
				}

				// An array that holds only a number gives empty text plus that number as the
				// single slot.
				if(encoded_Str.length() == 0 && scanForWhiteSp.length() > 0){
					float f = parseCharSpaceString(scanForWhiteSp.toString().trim());
					widths.add(new Float(f));
					scanForWhiteSp.delete(0, scanForWhiteSp.length());
				}

				// Copies exactly text length + 1 entries, so widths must hold at least that many
				// by this point.
				if (widths != null) {
					int textToRead = encoded_Str.length() + 1;
					TJWidthArray = new float[textToRead];
					for (a = 0; a < textToRead; a++) {
						TJWidthArray[a] = ((Float) widths.get(a)).floatValue();
					}
				}

				return encoded_Str;
	}

	/**
	 * Decides whether a glyph counts as inside a region. The outline only serves to spot blank
	 * glyphs: if it is empty in both width and height, a rectangle of the advance width and font
	 * height is mapped through graphics' transform and replaces bounds; otherwise the caller's
	 * bounds are tested unchanged.
	 */
	protected boolean isInsideRedactRegions(PdfTextDrawable tp, float textWidth, Rectangle2D bounds){

		Shape outlineTemp = null;
		Shape temp = null;
		boolean foundRedactRegion = false;

		FontRenderContext frcTemp;

		frcTemp = graphics.getFontRenderContext();
		int i = 0;
		// FreeType text uses the drawable's own outline, and its fallback height is
		// fontAscent/1000 times the font size.
		if(tp.isFreeTypeFontText())
		{
			outlineTemp = tp.getTextOutline();
			if(outlineTemp.getBounds2D().getWidth() == 0D && outlineTemp.getBounds2D().getHeight() == 0D)
			{
				Rectangle2D.Double rectangle;
				rectangle = new Rectangle2D.Double(outlineTemp.getBounds2D().getX(), outlineTemp.getBounds2D().getY(), textWidth, (tp.fontAscent/1000D)*tp.getFontSize());
				GeneralPath tempGP = new GeneralPath(rectangle);
				AffineTransform localTransform;
				localTransform = graphics.getTransform();
				outlineTemp = localTransform.createTransformedShape(tempGP);
				bounds = outlineTemp.getBounds2D();
			}
		}
		else
		{
			// Empty text cannot be laid out, so it is never a match.
			if(tp.getText().length() == 0)
				return false;
			outlineTemp = createGlyphOutline(graphics, graphics.getFont(), frcTemp, tp);
			temp = ((GeneralPath) outlineTemp).createTransformedShape(AffineTransform.getTranslateInstance(tp.point.getX(), tp.point.getY()));
			// Java-font text shifts the outline by tp.point, the text rise. A blank result falls
			// back to the font's string bounds widened to textWidth.
			if(temp.getBounds2D().getWidth() == 0D && temp.getBounds2D().getHeight() == 0D)
			{
				Rectangle2D rectangle;
				Font fontTemp = graphics.getFont();
				rectangle = fontTemp.getStringBounds(tp.getText(), frcTemp);
				Rectangle2D.Double rect = new Rectangle2D.Double(rectangle.getX(), rectangle.getY(), textWidth, rectangle.getHeight());
				GeneralPath tempGP = new GeneralPath(rect);
				AffineTransform localTransform;
				localTransform = graphics.getTransform();
				temp = localTransform.createTransformedShape(tempGP);
				bounds = temp.getBounds2D();
			}
		}
		// Overlap threshold: e.g. bounds 10 wide and 12 tall match an intersection of 5 by 5 (5 ≥
		// 4 and 5 ≥ 4.8) but not one of 5 by 4.
		float threshold = 0.4f;
		Rectangle2D intersectedRect = null;
		int size = redactRegions.size();
		for(; i < size; i++)
		{
			ViewportBounds pr = (ViewportBounds)redactRegions.get(i);
			double height;
			// Matching rules in order: the region equals or contains the bounds; a visible region
			// overlaps at least 40% of both sides; or 40% of the width plus 40% of the height
			// lineHeight/1000*fontSize, for fonts with xHeight 0.
			if(pr.getBounds().equals(bounds) || pr.getBounds().contains(bounds)){
				foundRedactRegion = true;
				break;
			}
			if(pr.getBounds().intersects(bounds)){
				if(pr.isVisible()){
					Rectangle2D prBounds = pr.getBounds();
					intersectedRect = prBounds.createIntersection(bounds);
					if((intersectedRect.getHeight() >= bounds.getHeight()*threshold) && intersectedRect.getWidth() >= bounds.getWidth()*threshold){
						foundRedactRegion = true;
						break;
					}
					else if((intersectedRect.getWidth() >= bounds.getWidth()*threshold) && ((PdfFontBase)pdfViewerFont).xHeight == 0 && ((PdfFontBase)pdfViewerFont).lineHeight > 0){
						height = ((PdfFontBase)pdfViewerFont).lineHeight/1000f*fontSize;
						if(intersectedRect.getHeight() >= height*threshold)
						{
							foundRedactRegion = true;
							break;
						}
					}
				}
			}
			// Also compares truncated integer rectangles, without the visibility test. Region x
			// 10, width 20.4 becomes 10..30, and a glyph at x 29.5, width 1.2 becomes 29..30 and
			// counts as contained in x, although its real edge at 30.7 lies past 30.4.
			if(!foundRedactRegion) {//check on integer bounds
				Rectangle2D bBoxTemp = pr.getBounds();
				Rectangle regionRect = new Rectangle((int)bBoxTemp.getX(),(int)bBoxTemp.getY(),(int)bBoxTemp.getWidth(),(int)bBoxTemp.getHeight());
				Rectangle rect = new Rectangle((int)(bounds.getX()),(int)(bounds.getY()),
						(int)(bounds.getWidth()),(int)(bounds.getHeight()));
				if(regionRect.equals(rect) || regionRect.contains(rect)){
					foundRedactRegion = true;
					break;
				}
				else if(regionRect.intersects(rect)){
					intersectedRect = pr.getBounds().createIntersection(bounds);
					if((intersectedRect.getHeight() >= bounds.getHeight()*threshold) && (intersectedRect.getWidth() >= bounds.getWidth()*threshold)){
						foundRedactRegion = true;
						break;
					}
				}
			}
		}
		return foundRedactRegion;
	}

	/**
	 * Calls collectText on each pending entry in key order; an empty map does nothing.
	 */
	public void endOfPage() {
		if(!pendingTextObjects.isEmpty())
		{
			Iterator iter = pendingTextObjects.values().iterator();
			PdfCharUtil chUtil = null;
			while(iter.hasNext())
			{
				chUtil = (PdfCharUtil)iter.next();
				chUtil.collectText();
			}
		}
	}

	public void closePath() {
	}

	public void fillPath() {
	}

	/*
	 * This method renders type3 fonts.
	 */
	protected void renderType3Text(String text, String operator, boolean containsWordSpace) throws PdfException, IOException
	{
		// Type 3 glyphs are measured in glyph space from the font's fontMatrix array, with the
		// graphics state saved around the per-glyph transforms. Empty text returns before any
		// state is changed.
		String temp = "";
		int i = 0;
		float cWidth = 0.0f;
		if(text.equals(""))
			return;
		float tempRedactWidth = 0;
		float wsWidthAct = 0, tc = 0, glyphWidth = 0, glyphHeightAbove = 0, glyphHeightBelow = 0, glyphHeight = 0;
		int startCharCode = pdfViewerFont.firstCharCode;
		double[] fontMatrix = null;
		EmbeddedFontGlyphs embFont = (EmbeddedFontGlyphs)pdfViewerFont;
		fontMatrix = embFont.getFontMatrix();
		// Char and word spacing take part only when showText decided that spacing applies.
		if(containsWordSpace)
		{
			wsWidthAct = wordSpace;
			tc = TcCharSpace;
		}

		textWidth = 0;
		// Glyph height is the absolute lineHeight plus the absolute xHeight. If both are zero, the
		// first glyph that has a bounding box supplies its top (index 3) and bottom (index 1)
		// instead.
		glyphHeightAbove = embFont.lineHeight;
		glyphHeightBelow = embFont.xHeight;
		glyphHeightAbove = Math.abs(glyphHeightAbove);
		glyphHeightBelow = Math.abs(glyphHeightBelow);
		glyphHeight = glyphHeightAbove + glyphHeightBelow;

		// The variables saved here and the graphics state are restored after the loop, so the
		// glyph-space transforms below do not leak into later operators.
		storeVariablesBeforeType3Operations();
		saveGraphicsState();

		if(isRotatedText)
			updateCM(-1, 0, 0, -1, 0, 0);

		// Applies the font matrix, then the font size, so later offsets are in glyph units. The
		// font's resources are pushed for the duration.
		updateCM((float)fontMatrix[0],(float)fontMatrix[1],(float)fontMatrix[2], (float)fontMatrix[3], (float)fontMatrix[4], (float)fontMatrix[5]);

	    //type3 font font matrix and text sz
		double[] type3FontsMat = new double[]{fontSize,0D, 0D, fontSize,0D, 0D};

		if(embFont.getResources() != null)
			pushToMiscResourceStack(embFont.getResources());

		updateCM((float)type3FontsMat[0], (float)type3FontsMat[1], (float)type3FontsMat[2], (float)type3FontsMat[3],
				(float)type3FontsMat[4], (float)type3FontsMat[5]);

		// The leading TJ adjustment is divided by the font ascent and shifts along y for
		// orientation 5, otherwise along x.
		float tx = 0.0f;
		tx = TJWidthArray[0];

		float adjustX = 0;

		if(isRotatedText)
			adjustX = (-tx/embFont.getAscent())*-1;
		else
			adjustX =(-tx/embFont.getAscent())*1;

		if(this.pdfViewerFont.orientation == 5){
			updateCM(1, 0, 0, 1, 0, adjustX);
		}
		else{
			updateCM(1, 0, 0, 1, adjustX, 0);
		}

		graphics.setTransform(matrix);
		// newTx is captured once. Each glyph box is placed by its running offset textWidth within
		// this fixed transform, so the per-glyph updateCM calls do not move the boxes twice.
		AffineTransform newTx = graphics.getTransform();
		double angle = 0;
		angle = Math.toDegrees(Math.atan2(newTx.getShearY(), newTx.getScaleY()));
		ArrayList widths = new ArrayList();
		ArrayList redactIndices = new ArrayList();
		for (i = 0; i < text.length();i++) {

			cWidth = 0.0F;
			char c = text.charAt(i);
			setCurrentType3CharCode(c);
			glyphWidth = 0.0f;
			float glyphWidthAtTJ = 0.0f;
			if(glyphHeightAbove == 0 && glyphHeightBelow == 0)
			{
				float[] type3glypthBBox = embFont.getGlyphBBox(c);
				if(type3glypthBBox != null)
				{
					glyphHeightAbove = type3glypthBBox[3];
					glyphHeightAbove = Math.abs(glyphHeightAbove);

					glyphHeightBelow = type3glypthBBox[1];
					glyphHeightBelow = Math.abs(glyphHeightBelow);
					glyphHeight = glyphHeightAbove + glyphHeightBelow;
				}
			}

			// Per-char TJ adjustments are read only when spacing applies and the width array is
			// longer than the text.
			if(containsWordSpace == true)
			{
			if(text.length() < TJWidthArray.length)
				glyphWidthAtTJ = TJWidthArray[i+1];
			}

			// Width index is the distance from firstCharCode; an index outside the array falls
			// back to stemV.
			int indexToGetFontMat = 0;
			if(c >= startCharCode)
				indexToGetFontMat = c - startCharCode;
			else
				indexToGetFontMat = startCharCode - c;

			if(((PdfFontBase) pdfViewerFont).fontMatrix == null ||
					indexToGetFontMat >= ((PdfFontBase) pdfViewerFont).fontMatrix.length)
			{
				glyphWidth = ((PdfFontBase) pdfViewerFont).stemV;
			}
			else
			{
				glyphWidth = ((PdfFontBase) pdfViewerFont).fontMatrix[indexToGetFontMat];
			}
			// Advance is width minus adjustment/ascent, plus tc*1000/ascent, with word spacing
			// added for ' ', and all of it times TzHorizontalScale. E.g. width 0.5 with no spacing
			// and scale 1 advances 0.5, so the second glyph's box spans 0.5 to 1.0.
			if(this.isRotatedText)
				cWidth = (glyphWidth - glyphWidthAtTJ/embFont.getAscent()) * -1 + (tc * 1000)/(embFont.getAscent());
			else
				cWidth = (glyphWidth - glyphWidthAtTJ/embFont.getAscent()) * 1 + (tc * 1000)/(embFont.getAscent());

			if(text.charAt(i) == ' ')
				cWidth += wsWidthAct * 1000/(embFont.getAscent());

			cWidth = cWidth * TzHorizontalScale;
			textWidth += cWidth;

			float[] tmatrix = new float[]{1, 0, 0, 1, cWidth, 0};
			updateCM(tmatrix[0], tmatrix[1], tmatrix[2], tmatrix[3], tmatrix[4], tmatrix[5]);

			AffineTransform xform = AffineTransform.getTranslateInstance(cWidth, 0);
			Rectangle2D redactBounds1 = null;
			// Rotated text starts the box one further advance to the left; for a positive angle
			// the box hangs below the baseline by glyphHeightBelow, otherwise it starts
			// glyphHeightAbove up.
			if(isRotatedText)
				redactBounds1 = new Rectangle2D.Double(textWidth-cWidth-cWidth, 0-glyphHeightBelow, cWidth, glyphHeight);
			else if(angle > 0)
				redactBounds1 = new Rectangle2D.Double(textWidth-cWidth, 0-glyphHeightBelow, cWidth, glyphHeight);
			else
				redactBounds1 = new Rectangle2D.Double(textWidth-cWidth, 0-glyphHeightAbove, cWidth, glyphHeight);

			float cWidthRedact1 = 0;
			boolean flag = isInsideRedactRegions(redactBounds1, newTx);
			if(flag == true)
			{
				redactIndices.add(new Integer(i));
				// A matched glyph records its displacement in text units (width*ascent minus
				// adjustment, plus spacing) for the rewrite. An unmatched glyph records its
				// original TJ adjustment.
				cWidthRedact1 = (float)(glyphWidth*embFont.getAscent() - glyphWidthAtTJ) + ((tc * 1000)/(embFont.getAscent()));
				if(text.charAt(i) == ' ')
					cWidthRedact1 += (wsWidthAct * 1000)/(embFont.getAscent());
				tempRedactWidth += cWidthRedact1;
				widths.add(new Float(cWidthRedact1));
			}
			else
				widths.add(new Float(glyphWidthAtTJ));
			graphics.transform(xform);
		}
		storeTextWidthAfterType3Text(textWidth, embFont.getFontMatrix()[0]);
		restoreGraphicsState();
		//revert to outer resources
		if(embFont.getResources() != null)
			popFromMiscResourceStack();
		restoreVariablesAfterType3Operations();
		PageContentRedactor pg = null;
		// Rewrites go to the innermost nested parser, or to the page parser when no form is
		// running.
		if(contentStack.isEmpty())
			pg = (PageContentRedactor)interpreter.parser;
		else
			pg = (PageContentRedactor)contentStack.peek();
		if(redactIndices.size() > 0)
		{
			// When every char matched, the operator becomes a single displacement of
			// -tempRedactWidth, preceded by TJWidthArray[0] when that is non-zero. The fixed
			// fragments around it depend on the operator form.
			if(redactIndices.size() == text.length())
			{
				if(!(operator.equals("") || operator.equals("")))
				{
					if(TJWidthArray[0] != 0)
					{
						temp = new StringBuffer().insert(0,
								PdfPageElement.A("")).append(
										String.valueOf(TJWidthArray[0])).append(
												JBIG2Exception.A("")).append(
														String.valueOf(-tempRedactWidth)).append(
																PdfPageElement.A("")).toString();
						pg.replaceCurrentTextWithRedactedBytes(temp.getBytes());
					}
					else
					{
						temp = new StringBuffer().insert(0,
								JBIG2Exception.A("")).append(
										String.valueOf(-tempRedactWidth)).append(
												PdfPageElement.A("")).toString();
						pg.replaceCurrentTextWithRedactedBytes(temp.getBytes());
					}
				}
				else
				{
					if(TJWidthArray[0] != 0)
					{
						temp = new StringBuffer().insert(0,
								JBIG2Exception.A("")).append(
										String.valueOf(TJWidthArray[0])).append(
												PdfPageElement.A("")).append(
														String.valueOf(-tempRedactWidth)).append(
																JBIG2Exception.A("")).toString();
						pg.replaceCurrentTextWithRedactedBytes(temp.getBytes());
					}
					else
					{
						temp = new StringBuffer().insert(0,
								PdfPageElement.A("")).append(
										String.valueOf(-tempRedactWidth)).append(
												JBIG2Exception.A("")).toString();
						pg.replaceCurrentTextWithRedactedBytes(temp.getBytes());
					}
				}
			}
			else
			{
				// Partial match: the array is rebuilt from fixed fragments, keeping unmatched
				// chars and merging each run of matched chars into one displacement.
				StringBuffer redactedData = new StringBuffer();
				float tjDisplacement = 0.0f;
				if(!(operator.equals("") || operator.equals("")))
				{
					if(TJWidthArray[0] != 0)
						redactedData.append(new StringBuffer().insert(0,
								PdfPageElement.A("")).append(
										String.valueOf(TJWidthArray[0])).append(
												JBIG2Exception.A("")).toString());
					else
						redactedData.append(PdfPageElement.A(""));
				}else
				{
					if(TJWidthArray[0] != 0)
						redactedData.append(new StringBuffer().insert(0,
								JBIG2Exception.A("")).append(
										String.valueOf(TJWidthArray[0])).append(
												PdfPageElement.A("")).toString());
					else
						redactedData.append(JBIG2Exception.A(""));
				}
				cWidth = 0;
				for(i = 0; i < text.length(); i++)
				{
					cWidth = ((Float)widths.get(i)).floatValue();
					Integer index = new Integer(i);
					if(redactIndices.contains(index))
					{
						//cd for changing displacements from 1st space after replacing with redactedIndices
						tjDisplacement += cWidth;
						cWidth = 0;
					}else
					{
						// Before the next kept char, the accumulated width of the matched chars is
						// written as its negative, e.g. a redacted 'B' of width 500 in "ABC" puts
						// -500 between A and C.
						if(tjDisplacement != 0)
						{
							redactedData.append(JBIG2Exception.A(""));
							redactedData.append(String.valueOf(tjDisplacement * -1));
							tjDisplacement = 0;
							redactedData.append(PdfPageElement.A(""));
						}
						switch(text.charAt(i))
						{
						case '\b': // Backspace
							redactedData.append(PdfPageElement.A(""));
							break;

						case '\n': // newline feed
							redactedData.append(JBIG2Exception.A(""));
							break;

						case '\r': // carriage return
							redactedData.append(PdfPageElement.A(""));
							break;

						case '(':
							redactedData.append(PdfPageElement.A(""));
							break;

						case ')':
							redactedData.append(JBIG2Exception.A(""));
							break;

						case '\\':
							redactedData.append(JBIG2Exception.A(""));
							break;

						case '\uffff':
							break;

						default:
							redactedData.append(text.charAt(i));
						}
						// A kept char's own non-zero adjustment follows it; a separator is added
						// unless it is the last char.
						if(cWidth != 0){
							redactedData.append(JBIG2Exception.A(""));
							redactedData.append(String.valueOf(cWidth));
							if(i+1 != text.length())
								redactedData.append(PdfPageElement.A(""));
							}
					}
				}
				// Closes the last string fragment when the previous adjustment was zero and the
				// buffer does not already end in a closed string. Trailing matched chars then add
				// their displacement before the closing fragment.
				if((redactedData.toString().charAt(redactedData.length()-1) != ')' || redactedData.toString().endsWith(JBIG2Exception.A(""))) && cWidth == 0)
					redactedData.append(PdfPageElement.A(""));
				if(tjDisplacement != 0){
					redactedData.append(String.valueOf(tjDisplacement * -1));
					tjDisplacement = 0;
				}
				redactedData.append(JBIG2Exception.A(""));
				try {
					pg.replaceCurrentTextWithRedactedBytes(redactedData.toString().getBytes(PdfPageElement.A("")));
				} catch (UnsupportedEncodingException e) {
					throw new PdfException(JBIG2Exception.A(""));
				}
			}
		}
		// Marks that positioning has been used.
		isTd_used = true;
	}

	public void moveTo(float x, float y) {
	}

	/**
	 * Takes the operand without its first and last chars. Type 4 fonts with encoding differences
	 * decode through CidViewerFont; other fonts keep the chars as given.
	 */
	protected String getTextFromCurly(String string, boolean isTJ, HashMap cidMap)
	throws PdfException
	{
		String textToRead = "";
		int last = string.length() - 1;
		String str = "";
		str = string.substring(1, last);
		if(((PdfFontBase)pdfViewerFont).hasEncodingDiffs == true && pdfViewerFont.fontType == 4)
		{
			if (pdfViewerFont.isEmbedded()) {
				textToRead = ((CidViewerFont)pdfViewerFont).getCIDTextForEmbFont(str, false, cidMap);
			} else {
				textToRead = ((CidViewerFont)pdfViewerFont).getCIDTextForNonEmbFont(str, false, cidMap);
			}
		} else{
			textToRead = str;
		}
		// The array parser calls this with isTJ false, so the widths it is building are not
		// replaced here.
		if(isTJ)
		{
			TJWidthArray = new float[textToRead.length() + 1];
		}

		return textToRead;
	}

	public void clipPathUsingEvenOddRule() {
	}

	/**
	 * Order matters: the graphics state and the scratch surface must exist before renderContent
	 * drives the callbacks above.
	 */
	public void startProcessing() {
		initGraphicsState();
		pageImage =
			new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		graphics = pageImage.createGraphics();
		interpreter.renderContent();
	}

	/**
	 * Box test for type 3 glyphs. The parameter matrix hides the field, so the caller's fixed
	 * transform maps objBounds. It applies the same 40% and integer rules as the drawable
	 * overload, without the visibility and line-height checks.
	 */
	protected boolean isInsideRedactRegions(Rectangle2D objBounds, AffineTransform matrix){
		GeneralPath tempRedact = null;
		Rectangle2D bounds = null;
		Shape newShape = null;
		boolean isInsideRedactRegion = false;
		int i = 0;
		tempRedact = new GeneralPath(objBounds);
		newShape = tempRedact.createTransformedShape(matrix);
		bounds = new Rectangle2D.Double(newShape.getBounds2D().getX(), newShape.getBounds2D().getY(),
				newShape.getBounds2D().getWidth(), newShape.getBounds2D().getHeight());
		float threshold = 0.4f;
		Rectangle2D intersectedRect = null;
		int size = redactRegions.size();
		for(; i < size;i++)
		{
			ViewportBounds pr = (ViewportBounds)redactRegions.get(i);
			if(pr.getBounds().equals(bounds) || pr.getBounds().contains(bounds)){
				isInsideRedactRegion = true;
				break;
			}else if(pr.getBounds().intersects(bounds)){
				Rectangle2D prBounds = pr.getBounds();
				intersectedRect = prBounds.createIntersection(bounds);
				if((intersectedRect.getHeight() >= bounds.getHeight()*threshold) && intersectedRect.getWidth() >= bounds.getWidth()*threshold){
					isInsideRedactRegion = true;
					break;
				}
			}
			if(!isInsideRedactRegion) {//check on integer bounds
				Rectangle2D bBoxTemp = pr.getBounds();
				Rectangle regionRect = new Rectangle((int)bBoxTemp.getX(),(int)bBoxTemp.getY(),(int)bBoxTemp.getWidth(),(int)bBoxTemp.getHeight());

				Rectangle rect = new Rectangle((int)(bounds.getX()),(int)(bounds.getY()),
						(int)(bounds.getWidth()),(int)(bounds.getHeight()));
				if(regionRect.equals(rect) || regionRect.contains(rect)){
					isInsideRedactRegion = true;
					break;
				}
				else if(regionRect.intersects(rect)){
					intersectedRect = pr.getBounds().createIntersection(bounds);
					if((intersectedRect.getHeight() >= bounds.getHeight()*threshold) && (intersectedRect.getWidth() >= bounds.getWidth()*threshold)){
						isInsideRedactRegion = true;
						break;
					}
				}
			}
		}
		return isInsideRedactRegion;
	}

	public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3) {
	}

	/**
	 * Measures and tests each glyph of a non-type-3 operator and rewrites the operator when any
	 * glyph matches.
	 */
	protected void renderText(String text, String operator, HashMap differenceTable) throws PdfException, IOException
	{
		float firstChar = 0, tx = 0.0f;
		float ParagraphIndent = 0.0f;
		float cWidth = 0.0f;
		float cWidthRedact =  0f;
		int startCharCode = pdfViewerFont.firstCharCode;
		float wsWidthAct = wordSpace;
		float tc = TcCharSpace;
		double ascent = 0, descent = 0, lineHeight = 0;
		float spaceWidth = 0;
		// After a cm inside the text object, the previous operator's width is applied first, along
		// y for orientation 5 and along x otherwise, and the flag is cleared.
		if(is_cm_after_BT && !operator.equals(""))
		{
			AffineTransform localTransform;
			if(pdfViewerFont.orientation == 5){
				localTransform = AffineTransform.getTranslateInstance(0, textWidth);
				matrix.concatenate(localTransform);
				graphics.transform(localTransform);
			}
			else{
				localTransform = AffineTransform.getTranslateInstance(textWidth, 0);
				matrix.concatenate(localTransform);
				graphics.transform(localTransform);
			}
			is_cm_after_BT = false;
		}

		textWidth = 0;
		// Embedded fonts scale metrics by units per em, e.g. ascent 800, descent -200, 1000 units
		// at size 12 give 9.6, 2.4 and a line height of 12.
		if(pdfViewerFont.isEmbedded())
		{
			FontMetricsData fontMetricsData = pdfViewerFont.getFontMetricsData();
			float currHeightinFt = Math.abs((float)fontMetricsData.getAscent()/fontMetricsData.getUnits_per_em());
			ascent = currHeightinFt*fontSize;
			descent = Math.abs((float)fontMetricsData.getDescent()/fontMetricsData.getUnits_per_em())*fontSize;
			lineHeight = ascent + descent;
		}else
		{
				graphics.setFont(jFont);
				float fontSizeTemp = jFont.getSize2D();
				// Non-embedded metrics are read at size 50.589 and scaled to jFont's size:
				// maxAscent / 50.589 * size.
				float ascentfonttest = 50.589f;
				Font rendererFontTemp = jFont.deriveFont(ascentfonttest);
				FontMetrics fm = null;
				if (useOffscreenMetrics) {
                    if (offscreenImage == null) {
                    	offscreenImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
                    	offscreenGraphics = offscreenImage.createGraphics();
                    }

                    fm = offscreenGraphics.getFontMetrics(rendererFontTemp);
                } else {

                    fm = graphics.getFontMetrics(rendererFontTemp);

                }
				ascent = fm.getMaxAscent() / ascentfonttest * fontSizeTemp;
				descent = fm.getMaxDescent() / ascentfonttest * fontSizeTemp;
				lineHeight = ascent + descent;
		}
		float adjustX = 0;
		// The leading adjustment moves the origin by -(tx/1000)*fontSize, with the sign flipped
		// for rotated text; e.g. 120 at size 10 gives -1.2. It is applied even when the text is
		// empty.
		tx = TJWidthArray[0];

		if(isRotatedText)
			adjustX = (-(tx/1000)*-fontSize);
		else
			adjustX = (-(tx/1000)*fontSize);

		if(this.pdfViewerFont.orientation == 5)
		{
			AffineTransform localTransform = AffineTransform.getTranslateInstance(0, adjustX);
			matrix.concatenate(localTransform);
			graphics.transform(localTransform);
		}
		else{
			AffineTransform localTransform = AffineTransform.getTranslateInstance(adjustX, 0);
			matrix.concatenate(localTransform);
			graphics.transform(localTransform);
		}

		if(text.equals(""))
			return;
		ArrayList widths = new ArrayList();
		ArrayList redactIndices = new ArrayList();
		boolean flag = false;
		float tempRedactWidth = 0;
		if(!pdfViewerFont.isEmbedded())
		{
			graphics.setFont(jFont);
		}
		for (int i = 0; i < text.length();i++) {

			cWidth = 0.0F;
			cWidthRedact = 0;
			firstChar = 0;
			String charKey = String.valueOf(text.charAt(i));

			if(text.charAt(i) == '\uffff')
			{
				if(text.length() < TJWidthArray.length)
					firstChar = TJWidthArray[i+1];
				if(this.isRotatedText){
					ParagraphIndent = ((cWidth - firstChar)/1000 * -fontSize);
					spaceWidth = (cWidth/1000 * -fontSize);
				}
				else{
					ParagraphIndent = ((cWidth - firstChar)/1000 * fontSize);
					spaceWidth = (cWidth/1000 * fontSize);
				}

				if(TzHorizontalScale != 0){
					ParagraphIndent *= TzHorizontalScale;
					spaceWidth *= TzHorizontalScale;
				}
				AffineTransform localTransform;
				if(pdfViewerFont.orientation == 5){
					localTransform = AffineTransform.getTranslateInstance(0, ParagraphIndent);
					matrix.concatenate(localTransform);
					graphics.transform(localTransform);
				}
				else{
					localTransform = AffineTransform.getTranslateInstance(ParagraphIndent, 0);
					matrix.concatenate(localTransform);
					graphics.transform(localTransform);
				}
				textWidth += ParagraphIndent;
				widths.add(new Float(firstChar));
			}
			else
			{
				// The adjustment after this char is read only when the width array is longer than
				// the text.
				if(text.length() < TJWidthArray.length)
					firstChar = TJWidthArray[i+1];
				int charCode = text.charAt(i);
				int indexToGetFontMat = 0;
				float glyphWidth = 0.0f;

				// Type 4 fonts index widths by the char code itself; out-of-range codes and
				// entries holding Float.MIN_VALUE use defaultWidth.
				if(pdfViewerFont.fontType == 4)
				{
					char charToRead = text.charAt(i);
					if(((PdfFontBase) pdfViewerFont).fontMatrix == null
							|| charToRead < 0
							|| charToRead >= ((PdfFontBase) pdfViewerFont).fontMatrix.length) {
						glyphWidth = pdfViewerFont.defaultWidth;
					}
					else
					{
						glyphWidth = ((PdfFontBase) pdfViewerFont).fontMatrix[charToRead];
						if(glyphWidth == Float.MIN_VALUE)// glyphWidth is min if there are FallBack
							glyphWidth = pdfViewerFont.defaultWidth;
					}
				}
				else if(pdfViewerFont.fontType == 1
						&& !pdfViewerFont.isEmbedded()
						&& !pdfViewerFont.baseFontName.equalsIgnoreCase("")
						&& !pdfViewerFont.baseFontName.equalsIgnoreCase("")
						&& pdfViewerFont.firstCharCode == 32
						&& ((PdfFontBase) pdfViewerFont).fontMatrix.length == 315)
				{
					// Non-embedded type 1 fonts with firstCharCode 32 and a 315-entry table ask
					// StandardFont first and fall back to the table, or to stemV, when that
					// returns -1.
					float widthForNonEmbChar = ((StandardFont) pdfViewerFont).getWidthForForNonEmbChar(text.charAt(i));
					if (widthForNonEmbChar != -1) {
						glyphWidth = widthForNonEmbChar;
					} else {
						if (charCode < 0)
							charCode = 129 - Math.abs(charCode) + 127;

						if (charCode >= startCharCode) {
							indexToGetFontMat = charCode - startCharCode;
						} else {
							indexToGetFontMat = startCharCode - charCode;
						}
						if (((PdfFontBase) pdfViewerFont).fontMatrix == null
								|| indexToGetFontMat >= ((PdfFontBase) pdfViewerFont).fontMatrix.length) {
							glyphWidth = ((PdfFontBase) pdfViewerFont).stemV;
						} else {
							glyphWidth = ((PdfFontBase) pdfViewerFont).fontMatrix[indexToGetFontMat];
						}
					}
				}
				else
				{
					if (charCode < 0)
						charCode = 129 - Math.abs(charCode) + 127;

					if(charCode >= startCharCode)
						indexToGetFontMat = charCode - startCharCode;
					else indexToGetFontMat = startCharCode - charCode;

					if(((PdfFontBase) pdfViewerFont).fontMatrix == null ||
							indexToGetFontMat >= ((PdfFontBase) pdfViewerFont).fontMatrix.length)
						glyphWidth = ((PdfFontBase) pdfViewerFont).stemV;
					else
						glyphWidth = ((PdfFontBase) pdfViewerFont).fontMatrix[indexToGetFontMat];
				}

				// Advance is ((width - adj)/1000*size) + tc, e.g. 500 at size 12 with no spacing
				// gives 6.0. The tested box uses spaceWidth, which excludes spacing.
				if(this.isRotatedText){
					ParagraphIndent = ((glyphWidth - firstChar)/1000 * -fontSize) + tc;
					spaceWidth = (glyphWidth/1000 * -fontSize);
				}
				else{
					ParagraphIndent = ((glyphWidth - firstChar)/1000 * fontSize) + tc;
					spaceWidth = (glyphWidth/1000 * fontSize);
				}

				// Word spacing is added only for chars equal to one fixed string.
				if(charKey.equals(PdfPageElement.A(""))){
					ParagraphIndent += wsWidthAct;
				}
				// Horizontal scale applies only when non-zero, so a zero scale leaves advances as
				// they are.
				if(TzHorizontalScale != 0){
					ParagraphIndent *= TzHorizontalScale;
					spaceWidth *= TzHorizontalScale;
				}

				// Java fonts and font-processor fonts each have their own box builder; if neither
				// is set, flag keeps its previous value.
				if(jFont != null)
					flag = drawBaseLine(charKey, spaceWidth, ascent, descent, lineHeight);
				else if (fontProcessorFont != null)
					flag = drawBaseLineUsingFontProcessorFont(charKey, spaceWidth, ascent, descent, lineHeight);
				AffineTransform localTransform;
				if(pdfViewerFont.orientation == 5){
					localTransform = AffineTransform.getTranslateInstance(0, ParagraphIndent);
					matrix.concatenate(localTransform);
					graphics.transform(localTransform);
				}
				else{
					localTransform = AffineTransform.getTranslateInstance(ParagraphIndent, 0);
					matrix.concatenate(localTransform);
					graphics.transform(localTransform);
				}
				// textWidth keeps the running advance, which the next operator uses after a cm.
				textWidth = textWidth + ParagraphIndent;
				// The redacted displacement is in text units: width - adj + tc*1000/size. With tc
				// 0.6 at size 12 that adds 50, so 500 becomes 550; spaces also add word spacing
				// scaled the same way.
				if(flag)
				{
					redactIndices.add(new Integer(i));
					float tempTC = tc;
					if(tc != 0 && fontSize >0){
						tempTC = ((tc/(float)fontSize)*1000);
					}
					cWidthRedact = glyphWidth - firstChar + tempTC;
					if(text.charAt(i) == ' ') {
						float wsWid = wsWidthAct;
						if(wsWidthAct != 0 && fontSize >0)
							wsWid = ((wsWidthAct/(float)fontSize)*1000);
						cWidthRedact += wsWid;
					}
					tempRedactWidth += cWidthRedact;
					widths.add(new Float(cWidthRedact));
				}
				else
					widths.add(new Float(firstChar));
			}
		}
		PageContentRedactor pg = null;
		if(contentStack.isEmpty())
			pg = (PageContentRedactor)interpreter.parser;
		else
			pg = (PageContentRedactor)contentStack.peek();
		if(redactIndices.size() > 0)
		{
			// When every char matched, the operator becomes one displacement of -tempRedactWidth,
			// preceded by TJWidthArray[0] when non-zero, and the method returns.
			if(redactIndices.size() == text.length())
			{
				if(!(operator.equals("") || operator.equals("")))
				{
					if(TJWidthArray[0] != 0)
						pg.replaceCurrentTextWithRedactedBytes(new StringBuffer().insert(0,
								PdfPageElement.A("")).append(
										String.valueOf(TJWidthArray[0])).append(
												JBIG2Exception.A("")).append(
														String.valueOf(-tempRedactWidth)).append(
																PdfPageElement.A("")).toString().getBytes());
					else
						pg.replaceCurrentTextWithRedactedBytes(new StringBuffer().insert(0,
								JBIG2Exception.A("")).append(
										String.valueOf(-tempRedactWidth)).append(
												PdfPageElement.A("")).toString().getBytes());
				}
				else
				{
					if(TJWidthArray[0] != 0)
						pg.replaceCurrentTextWithRedactedBytes(new StringBuffer().insert(0,
								JBIG2Exception.A("")).append(
										String.valueOf(TJWidthArray[0])).append(
												PdfPageElement.A("")).append(
														String.valueOf(-tempRedactWidth)).append(
																JBIG2Exception.A("")).toString().getBytes());
					else
						pg.replaceCurrentTextWithRedactedBytes(new StringBuffer().insert(0,
								PdfPageElement.A("")).append(
										String.valueOf(-tempRedactWidth)).append(
												JBIG2Exception.A("")).toString().getBytes());

				}
				return;
			}

			// CID text with a difference table writes each kept char as its entry from the table
			// filled during decoding, so the rewritten bytes keep the font's encoding.
			if(differenceTable != null)
			{
				StringBuffer redactedData = new StringBuffer();
				float tjDisplacement = 0.0f;
				if(!(operator.equals("") || operator.equals("")))
				{
					if(TJWidthArray[0] != 0)
						redactedData.append(new StringBuffer().insert(0,
								PdfPageElement.A("")).append(
										String.valueOf(TJWidthArray[0])).append(
												JBIG2Exception.A("")).toString());
					else
						redactedData.append(PdfPageElement.A(""));
				}else
				{
					if(TJWidthArray[0] != 0)
						redactedData.append(new StringBuffer().insert(0,
								JBIG2Exception.A("")).append(
										String.valueOf(TJWidthArray[0])).append(
												PdfPageElement.A("")).toString());
					else
						redactedData.append(JBIG2Exception.A(""));
				}
				cWidth = 0;
				for(int i = 0; i < text.length(); i++)
				{
					cWidth = ((Float)widths.get(i)).floatValue();
					Integer index = new Integer(i);
					if(redactIndices.contains(index))
					{
						//cd for changing displacements from 1st space after replacing with redactedIndices
						tjDisplacement += cWidth;
						cWidth = 0;
					}else
					{
						if(tjDisplacement != 0)
						{
							redactedData.append(JBIG2Exception.A(""));
							redactedData.append(String.valueOf(tjDisplacement * -1));
							tjDisplacement = 0;
							redactedData.append(PdfPageElement.A(""));
						}

						String enc = (String)differenceTable.get(String.valueOf(text.charAt(i)));
						if(!enc.equals(""))
							redactedData.append(enc);
						if(cWidth != 0){

							redactedData.append(JBIG2Exception.A(""));
							redactedData.append(String.valueOf(cWidth));
							if(i+1 != text.length())
								redactedData.append(PdfPageElement.A(""));
						}
					}
				}
				// Closes the hex fragment unless the buffer already ends with '>' or ended on a
				// non-zero adjustment.
				if(redactedData.toString().charAt(redactedData.length()-1) != '>' && cWidth == 0)
					redactedData.append(JBIG2Exception.A(""));

				if(tjDisplacement != 0){
					redactedData.append(String.valueOf(tjDisplacement * -1));
					tjDisplacement = 0;
				}
				redactedData.append(PdfPageElement.A(""));
				try {
					pg.replaceCurrentTextWithRedactedBytes(redactedData.toString().getBytes(JBIG2Exception.A("")));
				} catch (UnsupportedEncodingException e) {
					throw new PdfException(PdfPageElement.A(""));
				}
				return;
			}
			// Literal-string path: the same merge of matched runs as in renderType3Text, with
			// escapes for control chars, parentheses and backslash.
			StringBuffer redactedData = new StringBuffer();
			float tjDisplacement = 0.0f;

			if(!(operator.equals("") || operator.equals("")))
			{
				if(TJWidthArray[0] != 0)
					redactedData.append(new StringBuffer().insert(0,
							PdfPageElement.A("")).append(
									String.valueOf(TJWidthArray[0])).append(
											JBIG2Exception.A("")).toString());
				else
					redactedData.append(PdfPageElement.A(""));
			}else
			{
				if(TJWidthArray[0] != 0)
					redactedData.append(new StringBuffer().insert(0,
							JBIG2Exception.A("")).append(
									String.valueOf(TJWidthArray[0])).append(
											PdfPageElement.A("")).toString());
				else
					redactedData.append(JBIG2Exception.A(""));
			}
			cWidth = 0;
			for(int i = 0; i < text.length(); i++)
			{
				cWidth = ((Float)widths.get(i)).floatValue();
				Integer index = new Integer(i);
				if(redactIndices.contains(index))
				{
					//cd for changing displacements from 1st space after replacing with redactedIndices
					tjDisplacement += cWidth;
					cWidth = 0;
				}else
				{
					if(tjDisplacement != 0)
					{
						redactedData.append(JBIG2Exception.A(""));
						redactedData.append(String.valueOf(tjDisplacement * -1));
						tjDisplacement = 0;
						redactedData.append(PdfPageElement.A(""));
					}

					switch(text.charAt(i))
					{
					case '\b': // Backspace
						redactedData.append(PdfPageElement.A(""));
						break;

					case '\n': // newline feed
						redactedData.append(JBIG2Exception.A(""));
						break;

					case '\r': // carriage return
						redactedData.append(PdfPageElement.A(""));
						break;

					case '(':
						redactedData.append(PdfPageElement.A(""));
						break;

					case ')':
						redactedData.append(JBIG2Exception.A(""));
						break;

					case '\\':
						redactedData.append(JBIG2Exception.A(""));
						break;

					case '\uffff':
						break;

					default:
						redactedData.append(text.charAt(i));
					}
					if(cWidth != 0){

						redactedData.append(JBIG2Exception.A(""));
						redactedData.append(String.valueOf(cWidth));
						if(i+1 != text.length())
							redactedData.append(PdfPageElement.A(""));
					}

				}
			}
			if((redactedData.toString().charAt(redactedData.length()-1) != ')' || redactedData.toString().endsWith(JBIG2Exception.A(""))) && cWidth == 0)
				redactedData.append(PdfPageElement.A(""));

			if(tjDisplacement != 0){
				redactedData.append(String.valueOf(tjDisplacement * -1));
				tjDisplacement = 0;
			}
			redactedData.append(JBIG2Exception.A(""));
			try {
				pg.replaceCurrentTextWithRedactedBytes(redactedData.toString().getBytes(PdfPageElement.A("")));
			} catch (UnsupportedEncodingException e) {
				throw new PdfException(JBIG2Exception.A(""));
			}
		}
	}

	/**
	 * Same test as drawBaseLine for fonts that carry a fontProcessorFont. renderText passes its
	 * ascent as fontAscent and its descent as ascent, and the box is lineHeight tall starting at
	 * -textRise - fontAscent.
	 */
	protected boolean drawBaseLineUsingFontProcessorFont(String baseLine, float textWidth,
			double fontAscent, double ascent, double lineHeight)
			throws PdfException, IOException {

		boolean insideRedactRegion = false;
		AffineTransform matNative = null;
		float textRiseTemp = 0;

		if(isRotatedText) {
			matNative = (AffineTransform) matrix.clone();
			matrix.scale(-1, -1);
			graphics.setTransform(matrix);
		}

		textRiseTemp = textRise;

		if(dashPattern != null)
			setDashPattern(dashPattern, dashPhase);

		// The drawable receives the font program's ascent, descent and units per em instead of
		// Java metrics, and the text is not re-encoded.
		double truetypeAscent = pdfViewerFont.fontProcessorFont.getAscent();
		double truetypeDescent = pdfViewerFont.fontProcessorFont.getDescent();
		double truetypeUnitsPerEm = pdfViewerFont.fontProcessorFont.getUnits_per_em();

		AffineTransform xFormNative = graphics.getTransform();
		Rectangle2D bBox = null;
		// Unlike drawBaseLine, rotated text starts at x = 0 only when both scale factors are
		// negative; any other sign mix extends the box left from -textWidth.
		if(isRotatedText) {
			double tx = xFormNative.getScaleX();
			double ty = xFormNative.getScaleY();
			if(tx < 0 && ty < 0){
				this.textWidth = Math.abs(this.textWidth);
				bBox = new Rectangle2D.Double(0, 0 - textRiseTemp - fontAscent, textWidth, lineHeight);
			} else {
				this.textWidth = Math.abs(this.textWidth);
				bBox = new Rectangle2D.Double(0 - textWidth, 0 - textRiseTemp - fontAscent, textWidth, lineHeight);
			}
		} else
			bBox = new Rectangle2D.Double(0, 0 - textRiseTemp - fontAscent, textWidth, lineHeight);

		bBox = xFormNative.createTransformedShape(bBox).getBounds2D();

		int capHeight = ((PdfFontBase)pdfViewerFont).capHeight;
		String fontName = pdfViewerFont.fontName;
		int fontType = pdfViewerFont.fontType;
		PdfTextDrawable tp = new PdfTextDrawable(baseLine,bBox, fontName, fontType, capHeight, fontSize, truetypeAscent, truetypeDescent, truetypeUnitsPerEm,
				(PdfBrush) pdfBrush.clone(), (PdfPen) pdfPen.clone(), new Point2D.Float(0, -textRiseTemp), textRenderMode);
		insideRedactRegion = isInsideRedactRegions(tp, textWidth, bBox);
		if(isRotatedText){
			matrix = (AffineTransform)matNative.clone();
			graphics.setTransform(matrix);
		}
		return insideRedactRegion;
	}
}
