/*
 * Extracts positioned text from a PDF page instead of painting it: the path, clip, pattern and
 * image overrides are empty, and each text-showing call works out glyph advances and device-space
 * bounding rectangles under the current text matrix, then records a PdfPageTextElement. Elements
 * are grouped in a sorted TreeMap keyed by their rounded vertical line offset, and endOfPage joins
 * each group's text into fullText and lowerCaseText with a start offset and length per group. Form
 * XObjects are expanded by wrapping their decoded bytes in save/restore operators and running a
 * new ContentStreamProcessor over them, which calls back into this renderer. A 10x10 off-screen
 * image supplies a Graphics2D whose transform follows matrix; startProcessing must run before any
 * text is shown, and dispose only after it.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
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

class TextRenderer extends PdfContentRenderer {

	/**
	 * Processor over the page's own content stream, built in the constructor and run by
	 * startProcessing; form XObjects get their own short-lived processors instead.
	 */
	ContentStreamProcessor contentProcessor;
	/**
	 * Filled by endOfPage with the lineGroups keys in ascending order, so entry i is the key of
	 * the group whose text starts at charOffsets[i]; entries are appended and never cleared here.
	 */
	ArrayList elementKeys;
	/**
	 * Concatenated text of every line group in key order, each group followed by a separator
	 * unless its text already ends with one; lowerCaseText is built in step with it.
	 */
	StringBuffer fullText;
	StringBuffer lowerCaseText;
	/**
	 * Start index in fullText of each line group, in the same ascending-key order as elementKeys.
	 */
	int[] charOffsets;
	/**
	 * Length of each group's text in fullText, counting the appended separator when one was added.
	 */
	int[] charLengths;
	/**
	 * Maps Double(rounded line offset) to the PdfCharUtil collecting that line's elements; being a
	 * TreeMap, iteration runs from the smallest offset upward, which fixes the order of the text
	 * built in endOfPage.
	 */
	TreeMap lineGroups;
	/**
	 * Graphics of the scratch image; nothing visible is drawn with it, but its transform is kept
	 * in step with matrix and it is used to read font metrics and the current device transform.
	 */
	private Graphics2D mainGraphics;
	private BufferedImage scratchImage;
    /**
     * Lazily created in renderText, only when usesHeadlessMetrics is true, and then reused for all
     * later metric lookups.
     */
    private Graphics2D metricsGraphics;
    private BufferedImage metricsImage;
	/**
	 * Computed once at class load by lowercasing a system property's value and searching it for a
	 * substring; when true, renderText takes font metrics from the separate metricsGraphics
	 * instead of mainGraphics.
	 */
	private static final boolean usesHeadlessMetrics = System.getProperty(PdfSignatureInfo.L("")).toLowerCase().indexOf(Bitmap.A("")) != -1;

	/**
	 * The handler and cachedObject are kept only so sendRenderError can pass the object back with
	 * any failure.
	 */
	TextRenderer(int pg, PdfDocument dc, PdfRenderErrorHandler handler,
			Object cachedObject) throws PdfException, IOException {
		super(pg, dc);
		this.errorHandler = handler;
		this.cachedObject = cachedObject;
		contentProcessor = new ContentStreamProcessor(this, page);
		// Inline images are skipped by the processor; drawInlineImage is empty here as well, so no
		// image data reaches this renderer.
		contentProcessor.skipInlineImages = true;
		lineGroups = new TreeMap();
		elementKeys = new ArrayList();
	}

	/**
	 * Call only after startProcessing, which creates mainGraphics and scratchImage; the metrics
	 * pair is checked for null because renderText creates it only on some systems and only when a
	 * font without a font program is shown.
	 */
	public void dispose() {
		mainGraphics.dispose();
		scratchImage.flush();
		mainGraphics = null;
		scratchImage = null;
        if (metricsGraphics != null) {
            metricsGraphics.dispose();
            metricsGraphics = null;
        }
        if (metricsImage != null) {
            metricsImage.flush();
            metricsImage = null;
        }
	}

	/**
	 * Text extraction needs no path geometry, so the stroke, fill, clip and path-building
	 * operators below are accepted and dropped.
	 */
	public void strokePath(String operator) {}

	public void closeFillStrokePathUsingEvenOddRule() {}

	public void closeFillStrokePathUsingNonZeroWindingRule() {}

	public void fillPathUsingEvenOddRule() {}

	public void fillStrokePathUsingNonZeroWindingRule() {}

	public void fillPath() {}

	public void clipPath() {}

	public void clipPathUsingEvenOddRule() {}

	public void fillStrokePathUsingEvenOddRule() {}

	public void clipPathUsingNonZeroWindingRule() {}

	/**
	 * Patterns affect only painting, so they are ignored.
	 */
	public void setGraphicsPattern(PdfDict resources, byte[] patternStream, TilingPattern patternCell) 
			throws IOException, PdfException {}

	public void moveTo(float x, float y) {}

	public void rectangleTo(double x, double y, double w, double h) {}

	public void closePath() {}
	
	public void	lineTo(float x, float y) {}
	
	public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3) {}
	
	public void curveTo_v(float x2, float y2, float x3, float y3) {}

	public void curveTo_y(float x1, float y1, float x3, float y3) {}
	
	/**
	 * Inline and image XObjects carry no text and are dropped.
	 */
	public void drawInlineImage(byte[] inlineImageBytes) throws IOException, PdfException {}

	/**
	 * Failures are reported with the cachedObject passed to the constructor; without a handler
	 * they are discarded.
	 */
	public void sendRenderError(Throwable renderError) {
		if (errorHandler != null) {
			errorHandler.onRenderError(cachedObject, renderError);
		}
	}

	/**
	 * Reads the XObject's Subtype name and forwards it to drawFormXObject only when it matches,
	 * case-insensitively, the string from Bitmap.A; any other XObject is ignored.
	 */
	protected void createImage(PdfStream imageStream, String graphicsName, Map pseudoXObjMap) throws PdfException, IOException {
		final PdfName subType = (PdfName) imageStream.getDictionary().getMap().get(new PdfName("Subtype"));
		if (subType.getName().equalsIgnoreCase(Bitmap.A(""))) {
			drawFormXObject(imageStream, graphicsName, pseudoXObjMap);
		}
	}

	public void drawImageXObject(PdfStream imageStream, boolean isInline) throws IOException, PdfException {}

	/**
	 * Expands a form XObject in place so that text inside it is extracted through the same
	 * showText path and lands in the same lineGroups as page text.
	 */
	public void drawFormXObject(PdfStream formXObjectStream, String imageResName, 
	        Map xObjMap) throws IOException, PdfException {
		final PdfDict formXObjectDict = formXObjectStream.getDictionary();
		PdfObject resources = formXObjectDict.getValue(new PdfName("Resources"));
		resources = getObject(resources);
		boolean pushedToStack = false;
		// The form's resources are pushed only when they resolve to a dictionary; pushedToStack
		// records this so the pop at the end is matched and the parent's resources stay in force
		// afterwards.
		if ((resources != null) && (resources instanceof PdfDict)) {
			pushedToStack = true;
			pushToMiscResourceStack(resources);
		}
		// After decompressing, the Filter entry is removed so the dictionary no longer names a
		// filter for data that is already decoded.
		decompressStream(formXObjectStream);
		formXObjectStream.streamDict.map.remove(new PdfName("Filter"));

		final ByteBuffer formXObjectBuffer = formXObjectStream.getBuffer();
		PdfObject matrixObj = formXObjectDict.getValue(new PdfName("Matrix"));
		matrixObj = getObject(matrixObj);
		PdfObject bBoxObj = formXObjectDict.getValue(new PdfName("BBox"));
		bBoxObj = getObject(bBoxObj);
		// Matrix and BBox are resolved through getObject first because either may be an indirect
		// reference.
		byte[] drawBytes = getFormXObjectBytesForRendering(formXObjectBuffer, matrixObj, bBoxObj);
		if (drawBytes != null) {
			processContentStream(drawBytes);
		}
		if (pushedToStack) {
			popFromMiscResourceStack();
		}
	}
	
	/**
	 * Builds a content stream that runs the form's bytes inside balanced save/restore operators.
	 * With a Matrix the result is "q q " + matrix text + "  " + content + " Q Q ", and without one
	 * it is "q " + content + " Q ", so state changes made inside the form do not leak into the
	 * page.
	 */
	protected byte[] getFormXObjectBytesForRendering(ByteBuffer formXObjectBuffer, PdfObject matrixObj, PdfObject bBoxObj) {
	    byte[] matrixBytes = null;
	    if ((matrixObj != null) && (matrixObj instanceof PdfArray)) {
	        // The Matrix array is expected to hold at least six numbers; entries 4 and 5, the
	        // translation, are replaced in the array itself with PdfFloat values carrying the same
	        // float, so they print through PdfFloat's string form.
	        final List matrixElements = ((PdfArray) matrixObj).getList();
	        final float translateX = ((PdfNumber) matrixElements.get(4)).getFloat();
	        final float translateY = ((PdfNumber) matrixElements.get(5)).getFloat();
	        matrixElements.set(4, new PdfFloat(translateX));
	        matrixElements.set(5, new PdfFloat(translateY));
	        final StringBuffer matrixBuf = new StringBuffer();
	        if (matrixElements.size() > 0) {
	            // Elements are appended with no separator added here, then followed by the string
	            // from PdfSignatureInfo.L; trim removes outer whitespace before conversion to
	            // bytes.
	            for (Iterator iter = matrixElements.iterator(); iter.hasNext();) {
	                matrixBuf.append(iter.next());
	            }
	            matrixBuf.append(PdfSignatureInfo.L(""));
	        }
	        matrixBytes = matrixBuf.toString().trim().getBytes();
	    }
	    // Copies limit() bytes starting at the buffer's current position, so the buffer must be
	    // positioned at zero for the whole form to be copied.
	    final byte[] formXObjectBytes = new byte[formXObjectBuffer.limit()];
	    formXObjectBuffer.get(formXObjectBytes, 0, formXObjectBuffer.limit());

		final ByteArrayOutputStream drawBytes = new ByteArrayOutputStream();
		drawBytes.write('q');
		drawBytes.write(' ');
		if (matrixBytes != null) {
			drawBytes.write('q');
			drawBytes.write(' ');
			drawBytes.write(matrixBytes, 0, matrixBytes.length);
			drawBytes.write(' ');
			drawBytes.write(' ');
			drawBytes.write(formXObjectBytes, 0, formXObjectBytes.length);
			drawBytes.write(' ');
			drawBytes.write('Q');
			drawBytes.write(' ');
		} else {
			drawBytes.write(formXObjectBytes, 0, formXObjectBytes.length);
			drawBytes.write(' ');
		}
		drawBytes.write('Q');
		drawBytes.write(' ');
		return drawBytes.toByteArray();
	}

	/**
	 * A fresh processor runs over the given bytes with this renderer as its target, so every text
	 * operator in a form calls back into showText here.
	 */
	private void processContentStream(byte[] contentStreamBytes) throws IOException, PdfException {
		final ContentStreamProcessor processor = new ContentStreamProcessor(this, contentStreamBytes);
        processor.renderContent();
	}

	/**
	 * Order matters: the graphics state is initialised and the scratch graphics created before
	 * renderContent, because showText and the measuring code read and set mainGraphics during
	 * processing.
	 */
	public void startProcessing() {
		initGraphicsState();
		scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		mainGraphics = scratchImage.createGraphics();
		contentProcessor.renderContent();
	}

	public void showText(String text, String operator) 
	        throws PdfException, IOException {
		// The quote operator first moves to the next line, updating matrix and FTRmMatrix, before
		// the text is placed.
		if (operator.equals("'")) {
			processTransformation_SingleQuote();
		}
		// Backup current matrix to be restored back, when 
		// resuming processing the main content stream.
		final AffineTransform oldMatrix = (AffineTransform) matrix.clone();
		// Use current FTRmMatrix for rendering
		matrix = (AffineTransform) FTRmMatrix.clone();
		// The graphics transform is kept identical to matrix, because the measuring code reads
		// device positions from mainGraphics rather than from matrix.
		mainGraphics.setTransform(matrix);

		text = getActualtext(text);
		// Font type 3 is measured by renderType3Text, which expects a Type3Font; word and
		// character spacing apply there when the operator is empty or when either spacing value is
		// non-zero.
		if (pdfViewerFont.fontType == 3) {
		    final boolean wordAndCharSpacingEnabled = operator.equals("") || 
		            (TcCharSpace != 0) || (wordSpace != 0);
	        renderType3Text(text, operator, wordAndCharSpacingEnabled);
	        // Only matrix is restored on this path; FTRmMatrix is left as it was on entry, unlike
	        // the other branch.
	        matrix = (AffineTransform) oldMatrix.clone();
	        mainGraphics.setTransform(matrix);
		} else {
	        renderText(text, operator);
		    // FTRmMatrix takes the advanced matrix, so the next text-showing call continues after
		    // this text, while matrix returns to its pre-text value for the rest of the content
		    // stream.
		    FTRmMatrix = (AffineTransform) matrix.clone();
		    matrix = (AffineTransform) oldMatrix.clone();
		    mainGraphics.setTransform(matrix);
		}

	}

    /**
     * Elements whose offsets round to the same whole number share one PdfCharUtil: offsets 99.6
     * and 100.4 both give key 100, while 100.5 gives 101 and starts a new group.
     */
    private void addTextElement(PdfPageTextElement textElement) {
        final double lineOffset = textElement.getLineOffset();
        // NOTE: rounding only to use a KEY that will be same for same line.
        double key = Math.round(lineOffset);
        final Object obj = lineGroups.get(new Double(key));
        if (obj == null) {
            // NOTE: the precise line offset is passed on; the rounded value
            // is only used as the key.
            final PdfCharUtil charUtil = new PdfCharUtil(pageNum, lineOffset);
            charUtil.addElement(textElement);
            lineGroups.put(new Double(key), charUtil);
        } else {
            final PdfCharUtil charUtil = (PdfCharUtil) obj;
            charUtil.addElement(textElement);
        }
    }

	/**
	 * Truncates the value to at most two decimal places.
	 */
	private double truncateDecimals(double doubleValue) {
		final String doubleStr = String.valueOf(doubleValue);
		final int decimalIndex = doubleStr.indexOf('.');
		if (decimalIndex == -1) {
			return doubleValue;
		}
		if ((decimalIndex + 2) < doubleStr.length()) {
			return Double.parseDouble(doubleStr.substring(0, decimalIndex + 3));
		}
		return doubleValue;
	}

	/**
	 * Builds the page text from the line groups in ascending offset order; the arrays are sized to
	 * the group count before the loop, so an empty page yields empty buffers and zero-length
	 * arrays.
	 */
	public void endOfPage() {
	    fullText = new StringBuffer();
        lowerCaseText = new StringBuffer();
	    charOffsets = new int[lineGroups.size()];
	    charLengths = new int[lineGroups.size()];
		if (!lineGroups.isEmpty()) {
			int index = 0;
			PdfCharUtil charUtil = null;
			for (Iterator iter = lineGroups.values().iterator(); iter.hasNext();) {
				charUtil = (PdfCharUtil) iter.next();
				// collectText must run before text is read, since it fills charUtil.text from the
				// elements gathered for that line.
				charUtil.collectText();
				final String charText = charUtil.text;
				int textLen = charText.length();
				// The offset is the buffer length before this group is appended, so the first
				// group starts at 0 and each later one starts where the previous one ended.
				charOffsets[index] = fullText.length();
				if (charText.endsWith(PdfSignatureInfo.L(""))) {
				    fullText.append(charText);
					lowerCaseText.append(charText.toLowerCase());
				} else {
                    // A group not already ending with the separator gets one: fullText receives
                    // the string from Bitmap.A and lowerCaseText the one from PdfSignatureInfo.L,
                    // and textLen is raised by one to count it.
                    fullText.append(new StringBuffer().insert(0, charText).append(Bitmap.A("")).toString());
                    lowerCaseText.append(new StringBuffer().insert(0, charText.toLowerCase()).append(PdfSignatureInfo.L("")).toString());
                    ++textLen;
				}
				charLengths[index++] = textLen;
			}
		}
		// Keys are added in the TreeMap's ascending order, the same order used to fill charOffsets
		// and charLengths just above.
		for (final Iterator iter = lineGroups.keySet().iterator(); iter.hasNext();) {
			final Object key = iter.next();
			elementKeys.add(key);
		}
	}
	
	/**
	 * Measures a space at the given size in a plain font whose family comes from
	 * PdfSignatureInfo.L, using a throwaway 10x10 image; the result is the integer pixel width
	 * reported by FontMetrics, and the graphics is disposed before returning.
	 */
	static int spaceCharWidth(int fontSize) {
        final Font javaFont = new Font(PdfSignatureInfo.L(""), Font.PLAIN, fontSize);
        final Graphics2D g2D = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
        g2D.setFont(javaFont);
        final FontMetrics fontMetrics = g2D.getFontMetrics();
        final int spaceWidth = fontMetrics.charWidth(' ');
        g2D.dispose();
        return spaceWidth;
	}

    /**
     * Draws nothing; it records, for one character, its device-space bounds and the text appended
     * for it, and appends an extra space when the gap after it is wide enough.
     */
    protected void drawBaseLine(final String str, float widthOfStr, final PdfBrush pdfBrush, 
            final StringBuffer originalRenderedText, final ArrayList charBoundingRects, 
            final double fontHeight, final double descent, final double lineHeight, float spaceCharWidth, 
            final double tempSpaceCharWidth) throws PdfException {

	    AffineTransform tempMatrix = null;
   	    // For rotated text the matrix is turned by 180 degrees for the measurement and restored
   	    // from tempMatrix at the end of the method.
   	    if (isRotatedText) {
            tempMatrix = (AffineTransform) matrix.clone();
            matrix.scale(-1, -1);
            mainGraphics.setTransform(matrix);
	    }

		if (dashPattern != null) {
			setDashPattern(dashPattern, dashPhase);
		}
		
		Rectangle2D.Double textRect = null;
		String strToDraw = pdfViewerFont.getEncodedTextForNonEmbFont(str);
		// The unmapped string is kept, so the number of rectangles added below follows the
		// original character count and not the remapped text.
		final String origStr = new String(strToDraw);
        if (pdfViewerFont.javaFontFamilyName.startsWith(Bitmap.A(""))) {
            // Shift characters into the U+F000 range; characters above 0xFF become 0x97
            char txtChar;
            final StringBuffer strToDrawBuf = new StringBuffer();
            for (int i = 0; i < strToDraw.length(); i++) {
                txtChar = strToDraw.charAt(i);
                if (txtChar > 0xFF) {
                    txtChar = (char) 151;
                }
                strToDrawBuf.append((char) (0xF000 | txtChar));
            }
            strToDraw = strToDrawBuf.toString();
        }
		originalRenderedText.append(strToDraw);
		final double widthOfText = widthOfStr;
		
		final AffineTransform currentTransform = this.mainGraphics.getTransform();
		// The text rectangle starts textRise plus fontHeight above the baseline; with rotated text
		// and scale factors of opposite sign it is shifted left by its own width so it still
		// covers the glyph after the flip.
		if (isRotatedText) {
			double xScale = currentTransform.getScaleX();
			double yScale = currentTransform.getScaleY();
			if ((xScale < 0 && yScale < 0) || (xScale > 0 && yScale > 0)){
				textWidth = Math.abs(textWidth);
				textRect =new Rectangle2D.Double(0 , 0 - textRise 
	                        - fontHeight, widthOfText, lineHeight);
			}else{
				textWidth = Math.abs(textWidth);
				textRect =new Rectangle2D.Double(0 - widthOfText, 0 - textRise 
                        - fontHeight, widthOfText, lineHeight);
			}
		} else {
			textRect =new Rectangle2D.Double(0 , 0 - textRise 
                       - fontHeight, widthOfText, lineHeight);
		}	
		// The text-space rectangle is mapped through the current device transform and its
		// axis-aligned bounds are kept, so rotated or sheared text gets an enclosing box.
		final Rectangle2D textBounds = currentTransform.createTransformedShape(textRect).getBounds2D();
		charBoundingRects.add(textBounds);
		// Only the first character gets the real bounds; each further character gets a zero-size
		// rectangle at the right edge, keeping one rectangle per character of origStr. For a
		// three-character string, one real and two empty rectangles are added.
		if (origStr.length() > 1) {
            final Rectangle2D.Double lastEndRect = 
                    new Rectangle2D.Double(textBounds.getX() + 
                            textBounds.getWidth(),
                    textBounds.getY(), 0, 0);
            for (int i = 0; i < origStr.length() - 1; i++) {
            	charBoundingRects.add(lastEndRect);
            }
		}
		// Append a space when the gap is wider than a space character
		if (spaceCharWidth != 0) {
			// The gap passed in by renderText is in text-space units; it is converted to a device
			// width so it can be compared with the device-space threshold. A gap of 3 under a
			// scale of 2 becomes 6, and with a threshold of 5 a space is appended.
			spaceCharWidth = (float) currentTransform
					.createTransformedShape(
							new Rectangle2D.Double(0, 0, spaceCharWidth, 0))
					.getBounds2D().getWidth();
		
			if (spaceCharWidth > tempSpaceCharWidth) {
			     originalRenderedText.append(' ');
			     // The synthetic space gets its own rectangle, starting at the right edge of the
			     // character, so rectangles and appended characters stay one to one.
			     charBoundingRects.add(new Rectangle2D.Double
			    		 (textBounds.getX() + textBounds.getWidth(),
			    				 textBounds.getY(), spaceCharWidth, 0));
			}
		}

		if (isRotatedText) {
		    matrix = (AffineTransform) tempMatrix.clone();
		    mainGraphics.setTransform(matrix);
        }

	}
	
	/**
	 * Same measurement as drawBaseLine, for fonts reached through fontProcessorFont: characters
	 * are not remapped, and under rotation the unshifted rectangle is used only when both scale
	 * factors are negative.
	 */
	protected void drawBaseLineUsingFontProcessorFont(final String str, float widthOfStr, final PdfBrush pdfBrush, 
            final StringBuffer originalRenderedText, final ArrayList charBoundingRects, 
            final double fontHeight, final double descent, final double lineHeight, double charWidth,
             float spaceCharWidth, final double tempSpaceCharWidth) throws PdfException, IOException {

        AffineTransform tempMatrix = null;
        if (isRotatedText) {
            tempMatrix = (AffineTransform) matrix.clone();
            matrix.scale(-1, -1);
            mainGraphics.setTransform(matrix);
        }

        if (dashPattern != null) {
            setDashPattern(dashPattern, dashPhase);
        }
        
        Rectangle2D.Double textRect = null;
    	String strToDraw = pdfViewerFont.getEncodedTextForNonEmbFont(str);
		originalRenderedText.append(strToDraw);
		
		final AffineTransform currentTransform = this.mainGraphics.getTransform();
        if (isRotatedText) {
            double xScale = currentTransform.getScaleX();
            double yScale = currentTransform.getScaleY();
            if (xScale < 0 && yScale < 0){
                textWidth = Math.abs(textWidth);
                textRect =new Rectangle2D.Double(0 , 0 - textRise 
                        - fontHeight, widthOfStr, lineHeight);
            }else{
                textWidth = Math.abs(textWidth);
                textRect =new Rectangle2D.Double(0 - widthOfStr, 0 - textRise 
                        - fontHeight, widthOfStr, lineHeight);
            }
        } else {
            textRect =new Rectangle2D.Double(0, 0 - textRise 
                    - fontHeight, widthOfStr, lineHeight);
        }
        final Rectangle2D textBounds = currentTransform.createTransformedShape(textRect).getBounds2D();
        charBoundingRects.add(textBounds);
        // As in drawBaseLine, the remaining characters get zero-size rectangles at the right edge
        // so the count matches strToDraw's length.
        if (strToDraw.length() > 1) {
            final Rectangle2D.Double lastEndRect = 
                    new Rectangle2D.Double(textBounds.getX() + 
                            textBounds.getWidth(),
                    textBounds.getY(), 0, 0);
            for (int i = 0; i < strToDraw.length() - 1; i++) {
            	charBoundingRects.add(lastEndRect);
            }
        }
		// Append a space when the gap is wider than a space character
		if (spaceCharWidth != 0) {
			spaceCharWidth = (float) currentTransform
					.createTransformedShape(
							new Rectangle2D.Double(0, 0, spaceCharWidth, 0))
					.getBounds2D().getWidth();
			if (spaceCharWidth > tempSpaceCharWidth) {
			     originalRenderedText.append(' ');
			     charBoundingRects.add(new Rectangle2D.Double
			    		 (textBounds.getX() + textBounds.getWidth(),
			    				 textBounds.getY(), spaceCharWidth, 0));
			}
		}
        if (isRotatedText) {
            matrix = (AffineTransform) tempMatrix.clone();
            mainGraphics.setTransform(matrix);
        }
    }
	
    /**
     * Positions and measures one string in a non-type-3 font, one character at a time, advancing
     * matrix and mainGraphics together, then records the whole run as a single PdfPageTextElement
     * grouped by its line offset.
     */
    protected void renderText(String str, String moveType) throws PdfException, IOException {
		int firstChar = pdfViewerFont.firstChar;
        float tempWordSpl = wordSpace;
        float tempCharSpl = TcCharSpace;

        // When is_cm_after_BT is set, the previous run's width is applied as a shift first:
        // vertical when writingMode is 5, otherwise horizontal. The flag is then cleared so the
        // shift happens once.
        if (is_cm_after_BT && !moveType.equals("'")) {
        	AffineTransform transFM;
        	if (pdfViewerFont.writingMode == 5) {
        		transFM = AffineTransform.getTranslateInstance(0, 
                         textWidth);
				matrix.concatenate(transFM);
				mainGraphics.transform(transFM);
        	} else {
        	   transFM = AffineTransform.getTranslateInstance(textWidth, 
        			   0);
			   matrix.concatenate(transFM);
			   mainGraphics.transform(transFM);
        	}  
            is_cm_after_BT = false;
        }
		textWidth = 0;
        ArrayList textRects = new ArrayList();
        ArrayList textGlyphRects = new ArrayList();
        final StringBuffer renderedText = new StringBuffer();
        final int TJIndex = 0;

        double fontHeight = 0d;
        double descent = 0d;
        double rectHeight = 0d;
        FontMetricsData fontMetricsData;
        // With a font program, ascent and descent come in font units: an ascent of 800 with 1000
        // units per em at fontSize 12 gives 9.6. Absolute values are used, so descent adds to the
        // height.
        if (pdfViewerFont.hasFontProgram()) {
			fontMetricsData = pdfViewerFont.getFontProgramMetrics();
			// NOTE: absolute values considered, as some
			// fonts may have -ve values for descent
			fontHeight = Math.abs((float) fontMetricsData
					.getAscent() / fontMetricsData.getUnits_per_em()) * fontSize;
			descent = Math.abs((float) fontMetricsData
					.getDescent() / fontMetricsData.getUnits_per_em()) * fontSize;
			rectHeight = fontHeight + descent;
        } else {
			mainGraphics.setFont(jFont);

			// NOTE: the getMaxDescent() returned values are whole number, 
			// so we scale it down to match with font size
			final float originalFontSize = jFont.getSize2D();
			// Metrics are read at a fixed larger size and scaled back, so the whole-number values
			// lose less precision: a max ascent of 47 at 50.589 gives 47 / 50.589 * 12 ≈ 11.15 for
			// a 12-point jFont.
			final float referenceFontSize = 50.589f;
			final Font referenceFont = jFont.deriveFont(referenceFontSize);
			FontMetrics fontMetrics;
			if (usesHeadlessMetrics) {
                if (metricsImage == null) {
                    metricsImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
                    metricsGraphics = metricsImage.createGraphics();
                }
                fontMetrics = metricsGraphics.getFontMetrics(referenceFont);
            } else {
    			fontMetrics = mainGraphics.getFontMetrics(referenceFont);
            }
			fontHeight = ((float) fontMetrics.getMaxAscent() / referenceFontSize)
					* originalFontSize;
			descent = ((float) fontMetrics.getMaxDescent() / referenceFontSize)
					* originalFontSize;
            rectHeight = fontHeight + descent;
        }

		// Entry 0 of TJWidthArray is the adjustment before the first character, in thousandths of
		// a text-space unit and negated: -250 at fontSize 12 shifts the text by +3. For rotated
		// text the size is negated as well.
		float TJWidthValue = this.TJWidthArray[TJIndex];
		float TJWidth = 0;
		if (isRotatedText) {
			TJWidth = (-TJWidthValue / 1000) * ((-1) * fontSize);
		}else{
			TJWidth = (-TJWidthValue / 1000) * (fontSize);
		}

		if ( pdfViewerFont.writingMode == 5){
			
			AffineTransform transFM = AffineTransform.getTranslateInstance(0, TJWidth);
			matrix.concatenate(transFM);
			mainGraphics.transform(transFM);
			
		}else{
			
			AffineTransform transFM = AffineTransform.getTranslateInstance(
			       TJWidth,0);
			matrix.concatenate(transFM);
			mainGraphics.transform(transFM);
		
		}
		
		// An empty string still applies the leading adjustment above but produces no text element.
		if (str.equals("")) {
			return;
		}

		// tempTransform is the device transform after the leading adjustment and before any glyph
		// advance; the threshold, the line offset and the element's graphics state are all taken
		// from it.
		final AffineTransform tempTransform = this.mainGraphics
		.getTransform();		
		final double tempLineSpacing =identifyAndGetSpaceCharWidth();
	    // The space width from identifyAndGetSpaceCharWidth is mapped to device units;
	    // drawBaseLine appends a space only where a gap is wider than this threshold.
	    final double spaceCharWidth = tempTransform.createTransformedShape(new Rectangle2D.Double(0,0,tempLineSpacing,fontHeight))
	    .getBounds2D().getWidth();
	    final double tempSpaceCharWidth = spaceCharWidth;
		float dx = 0;
		String proxyChar = null;
        for (int charIndex = TJIndex; charIndex < str.length(); charIndex++) {			        	  
            dx = 0;
            TJWidth = 0;
            double dy = 0.0f;
			proxyChar  = String.valueOf(str.charAt(charIndex));
			final String nextProxyChar  = String.valueOf(str.charAt(charIndex));
			
			// Per-character adjustments are read only when TJWidthArray is longer than the string;
			// entry charIndex + 1 belongs to the gap after character charIndex. Otherwise each
			// adjustment is 0.
			if (str.length() < TJWidthArray.length) {
				TJWidth = this.TJWidthArray[charIndex + 1];
			}
			// The character U+FFFF stands for a pure positioning gap: it advances by its TJ
			// adjustment, scaled by horizontal scaling when non-zero, gets a rectangle starting at
			// the current device translation, and is itself appended to the rendered text.
			if (str.charAt(charIndex) == '\uffff') {
			    float tempTjWidth;
			    if (isRotatedText) {
			        tempTjWidth = (0f - TJWidth) / 1000f
                            * ((-1) * fontSize);
			    } else {
			        tempTjWidth = (0f - TJWidth) / 1000f
			                * (fontSize);
			    }
			    if (TzHorizontalScale != 0f) {
		            tempTjWidth = tempTjWidth * TzHorizontalScale;
		        }
				final AffineTransform transFM;
				Rectangle2D.Double spaceCharRect = null;
				if ( pdfViewerFont.writingMode == 5){
					 transFM = AffineTransform.getTranslateInstance(0,
							tempTjWidth);
					matrix.concatenate(transFM);
					final AffineTransform newTransform = this.
					mainGraphics.getTransform();
					spaceCharRect = new Rectangle2D.Double(newTransform.getTranslateX(), 
                            newTransform.getTranslateY(),  rectHeight, tempTjWidth);    
					textRects.add(spaceCharRect);
				}else {
					transFM = AffineTransform.getTranslateInstance(
							tempTjWidth, 0);
					matrix.concatenate(transFM);
					final AffineTransform newTransform = this.
					mainGraphics.getTransform();
					spaceCharRect = new Rectangle2D.Double(newTransform.getTranslateX(), 
                            newTransform.getTranslateY(),  tempTjWidth, rectHeight);
					textRects.add(spaceCharRect);
				}
				textGlyphRects.add(spaceCharRect);
				this.mainGraphics.transform(transFM);
				textWidth = textWidth + tempTjWidth;
				renderedText.append(str.charAt(charIndex));
			} else {
				int width = 0;
				float glyphWidth = 0;
				final int ch = nextProxyChar.charAt(0);
                // Font type 4 indexes fontMatrix directly by character code; codes outside the
                // table, or entries holding Float.MIN_VALUE, fall back to missingWidth.
                if ((pdfViewerFont.fontType == 4)) {
                    char thisChar = str.charAt(charIndex);
                    if (((PdfFontBase)pdfViewerFont).fontMatrix == null 
                            || thisChar < 0
                            || thisChar >= ((PdfFontBase)pdfViewerFont).fontMatrix.length) {
                        glyphWidth = pdfViewerFont.missingWidth;
                    } else {
                        glyphWidth = ((PdfFontBase)pdfViewerFont).fontMatrix[(int)thisChar];
                        if (glyphWidth == Float.MIN_VALUE) {
                            glyphWidth = pdfViewerFont.missingWidth;
                        }
                    }
                } else if ((pdfViewerFont.fontType == 1) &&
                			!pdfViewerFont.hasFontProgram() && 
            		        (!pdfViewerFont.baseFont.equalsIgnoreCase("ZapfDingbats") &&
            		        	!pdfViewerFont.baseFont.equalsIgnoreCase("Symbol"))
            				 && (pdfViewerFont.firstChar == 32) 
            		        && ((PdfFontBase)pdfViewerFont).fontMatrix.length == 315) {
                    float nonEmbeddedCharWidth = 
                            ((StandardFont)pdfViewerFont).getWidthForForNonEmbChar(str.charAt(charIndex));
                    if (nonEmbeddedCharWidth != -1) {
                        glyphWidth = nonEmbeddedCharWidth;
                    } else {
                        int tempCh = ch;
                        if (ch < 0) {
                            tempCh = 127 + 129 - Math.abs(ch);
                        }
                        // The table index is the distance between the code and firstChar: with
                        // firstChar 32, 'A' (65) reads entry 33. An index past the end of the
                        // table uses stemV instead.
                        if (tempCh >= firstChar ) {
                            width = tempCh - firstChar;
                        } else {
                            width = firstChar - tempCh;
                        }

                        if (((PdfFontBase)pdfViewerFont).fontMatrix != null 
                                && width < ((PdfFontBase)pdfViewerFont).fontMatrix.length) {
                            glyphWidth = ((PdfFontBase)pdfViewerFont).fontMatrix[width];
                        } else {
                            glyphWidth = ((PdfFontBase)pdfViewerFont).stemV;
                        }
                    }
                } else {
                    int tempCh = ch;
                    if (ch < 0) {
                        tempCh = 127 + 129 - Math.abs(ch);
                    }
                    if (tempCh >= firstChar ) {
                        width = tempCh - firstChar;
                    } else {
                        width = firstChar - tempCh;
                    }

                    if (((PdfFontBase)pdfViewerFont).fontMatrix != null 
                            && width < ((PdfFontBase)pdfViewerFont).fontMatrix.length) {
                        glyphWidth = ((PdfFontBase)pdfViewerFont).fontMatrix[width];
                    } else {
                        glyphWidth = ((PdfFontBase)pdfViewerFont).stemV;
                    }
                }

				AffineTransform transFM;

				// The advance is (glyphWidth - TJWidth) / 1000 * fontSize plus character spacing:
				// width 500, adjustment -250 and size 12 give 9, or 6 with no adjustment. Rotated
				// text uses the negated size.
				if (isRotatedText) {
					dx = (((glyphWidth - TJWidth) / 1000f * ((-1)
					* fontSize)) + tempCharSpl);
			 	}else{
					dx = (((glyphWidth - (TJWidth)) / 1000f * (fontSize)) + tempCharSpl);
				}

				// Word spacing is added only when the character equals the string from Bitmap.A.
				if (proxyChar.equals(Bitmap.A(""))) {
					dx += tempWordSpl;
				}
				
				if (TzHorizontalScale != 0f) {
					dx = dx * TzHorizontalScale;
				}
				
				float glyphSpace = 0f;
				//Typically text which contains inter word spaces has negative TJWidth values.
				//To adjust the glyph width added with the corresponding negative TJWidth value.
				if (TJWidth != 0f) {
					glyphSpace = (-TJWidth / 1000f) * (isRotatedText ? ((-1)
							* fontSize) : (fontSize));
				}
				// jFont takes priority; when neither jFont nor fontProcessorFont is set, the
				// character adds nothing to the rendered text or text rectangles, yet still gets a
				// glyph rectangle and still advances.
				if (jFont != null) {
					drawBaseLine(proxyChar, dx - glyphSpace, this.pdfBrush, renderedText, textRects, fontHeight, descent, rectHeight, glyphSpace,
							tempSpaceCharWidth);
				}else if (fontProcessorFont != null) {
					drawBaseLineUsingFontProcessorFont(proxyChar, dx - glyphSpace, this.pdfBrush, renderedText, textRects, fontHeight, descent, rectHeight, glyphWidth,
							glyphSpace, tempSpaceCharWidth);
				}         
				if ( pdfViewerFont.writingMode == 5) {
					transFM = AffineTransform.getTranslateInstance(0,
							dx);
					matrix.concatenate(transFM);
					final AffineTransform newMatrix = this.mainGraphics
							.getTransform();
					// The glyph box is fontSize tall, scaled by the device y-scale when that is
					// positive, and spans the advance from the current origin; in writingMode 5
					// the two sides are swapped because the text runs along y.
					dy = Math.abs(fontSize);
                    if (newMatrix.getScaleY() > 0) {
                        dy = Math.abs(fontSize * newMatrix.getScaleY());
                    }
                    Rectangle2D glyphRect = 
                            newMatrix.createTransformedShape(new Rectangle2D.Double(0, 0,
                                    dy, dx)).getBounds2D();
					textGlyphRects.add(glyphRect);					
					this.mainGraphics.transform(transFM);
				} else {
					transFM = AffineTransform.getTranslateInstance(
							dx, 0);
					matrix.concatenate(transFM);
					final AffineTransform newMatrix = this.mainGraphics
							.getTransform();
	                dy = Math.abs(fontSize);
	                if (newMatrix.getScaleY() > 0) {
	                    dy = Math.abs(fontSize * newMatrix.getScaleY());
	                }
	                Rectangle2D glyphRect = 
	                        newMatrix.createTransformedShape(new Rectangle2D.Double(0, 0,
	                                dx, dy)).getBounds2D();
	                textGlyphRects.add(glyphRect);
	                this.mainGraphics.transform(transFM);
				}
				// textWidth accumulates every advance; the next run reads it when is_cm_after_BT
				// asks for a shift.
				textWidth = textWidth + dx;
			}
        }
        // The run's overall bounds are the union of all text rectangles; closePath is called only
        // when at least one rectangle was appended, since an empty path has no current point.
        final GeneralPath path = new GeneralPath();
        for (int i = 0; i < textRects.size(); i++) {
			Rectangle2D rect = (Rectangle2D) textRects.get(i);
			path.append(rect, true);
		}
        if (path.getCurrentPoint() != null)
			path.closePath();
        Rectangle2D textMergedRect = path.getBounds2D();
		final AffineTransform currentTransform = tempTransform;

		// The line offset is the device y of the run's start point, read from the unit square
		// mapped through the start transform; addTextElement uses it to choose the line group.
		Rectangle2D lineOffsetRect = currentTransform
				.createTransformedShape(new Rectangle2D.Double(0, 0, 1, 1)).getBounds2D();
		double lineOffset = lineOffsetRect.getY();
		final PdfGraphicsState pdfGraphicsState = new PdfGraphicsState(
				currentTransform, this.pdfBrush.fillColor,
				this.pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, super.flatness,
				pdfPen.dashPhase, pdfPen.dashArray);
		PdfTextFontInfo pdfTextFontInfo = new PdfTextFontInfo(pdfViewerFont.fontType,
				pdfViewerFont.fontName, fontSize, ((PdfFontBase)pdfViewerFont).capHeight, ((PdfFontBase)pdfViewerFont).lineHeight,
				((PdfFontBase)pdfViewerFont).xHeight, pdfViewerFont.writingMode, ((PdfFontBase)pdfViewerFont).embedded, pdfViewerFont.fontFlags, pdfViewerFont.fontStyle);
		PdfTextState pdfTextState = new PdfTextState(TcCharSpace, wordSpace, TzHorizontalScale, textLead, textRise, textRenderMode);
		pdfTextState.setFontInfo(pdfTextFontInfo);
		// The element counts as italic when the text is rotated or the start transform has any
		// shear.
		final boolean isItalic = isRotatedText || (currentTransform.getShearX() != 0)
		        || (currentTransform.getShearY() != 0);		
		final PdfPageTextElement elem = new PdfPageTextElement(pageNum,
				renderedText.toString(), textMergedRect, textRects, pdfTextState, isItalic);
			
		elem.setCharBoundingRectsWithCharSpaceList(textGlyphRects);
		elem.setGraphicsState(pdfGraphicsState);
		
		// The element stores the offset truncated to two decimals and the space threshold as its
		// line spacing.
		elem.setLineOffset(truncateDecimals(lineOffset));		
		elem.setLineSpacing(tempSpaceCharWidth);
		addTextElement(elem);		
    }

    /**
     * Measures a type-3 string by building the glyph space on the current transformation matrix,
     * advancing through each character, then restoring state and recording one element whose text
     * comes from the font's toUnicode mapping.
     */
    protected void renderType3Text(String str, String moveType, 
            boolean wordAndCharSpacingEnabled) throws PdfException, IOException {
        if (str.equals("")) {
            return;
        }   
        int firstChar = pdfViewerFont.firstChar;
        Type3Font type3Font = (Type3Font)pdfViewerFont;
        double[] fontMatrix = type3Font.getFontMatrix();
        final float tempWordSpl;
        final float tempCharSpl;
        // Word and character spacing take part only when showText enabled them; otherwise both are
        // treated as zero.
        if (wordAndCharSpacingEnabled) {
            tempWordSpl = wordSpace;
            tempCharSpl = TcCharSpace;
        } else {
            tempWordSpl = 0.0f;
            tempCharSpl = 0.0f;
        }
        
        textWidth = 0f;
        // The font's lineHeight and xHeight act as ascent and descent here; when both are zero,
        // the first glyph that has a bounding box supplies them inside the loop.
        double ascent = Math.abs(type3Font.lineHeight);
        double descent = Math.abs(type3Font.xHeight);
        double lineHeight = ascent + descent;
        
        // Saved variables and graphics state are restored after the loop in reverse order, so the
        // matrix changes made for glyph space stay local to this call.
        storeVariablesBeforeType3Operations();
        saveGraphicsState();     
        if (isRotatedText) {
            updateCM(-1, 0, 0, -1, 0, 0);
        }
        // Glyph space is built in order: the optional 180-degree turn for rotated text, the font
        // matrix, then a fontSize scale; each call to updateCM composes with the matrix already
        // set.
        updateCM((float) fontMatrix[0], (float) fontMatrix[1], 
               (float) fontMatrix[2], (float) fontMatrix[3], (float) fontMatrix[4], (float) fontMatrix[5]);
        double[] internalMatrix = new double[] {fontSize, 
                0, 0, fontSize, 0, 0};
        if (type3Font.getResources() != null) {
            pushToMiscResourceStack(type3Font.getResources());
        }
        updateCM((float) internalMatrix[0], (float) internalMatrix[1], (float) internalMatrix[2], 
           (float) internalMatrix[3], (float) internalMatrix[4], (float) internalMatrix[5]);

        int TJIndex = 0;
        float TJWidth = 0;
        // The leading adjustment here is divided by the font's getAscent value instead of by 1000
        // and is not multiplied by fontSize, because the fontSize scale is already part of the
        // matrix.
        float TJWidthValue = this.TJWidthArray[TJIndex];
        if (isRotatedText) {
            TJWidth = (-TJWidthValue / type3Font.getAscent()) * ((-1) * 1);
        } else {
            TJWidth = (-TJWidthValue / type3Font.getAscent()) * 1;
        }

        if (pdfViewerFont.writingMode == 5){
            float[] dataArray = {1,0,0,1,0, TJWidth};
            updateCM(dataArray[0], dataArray[1], dataArray[2], dataArray[3],
                    dataArray[4], dataArray[5]); 
        }else{
            float[] dataArray = {1,0,0,1,TJWidth,0};
            updateCM(dataArray[0], dataArray[1], dataArray[2], dataArray[3],
                    dataArray[4], dataArray[5]);   
        }

        // tempTransform captures the device transform after the leading adjustment; the character
        // rectangles below are built in its coordinates and mapped through it after the loop.
        mainGraphics.setTransform(matrix);
        AffineTransform tempTransform = mainGraphics.getTransform();        
        // The angle of the y axis, in degrees, selects which vertical origin the character
        // rectangles use.
        double fontRotation = Math.toDegrees(Math.atan2(
                tempTransform.getShearY(),
                tempTransform.getScaleY()));

        ArrayList charRects = new ArrayList();
        final String unicodeStr = type3Font.toUnicode(str);
        for (int charIndex = TJIndex; charIndex < str.length(); charIndex++) {
            Rectangle2D.Double textRect = null;
            float[] dxArray = null;
            float charWidth = 0;

            char ch = str.charAt(charIndex);
            // The current code is recorded before any measurement so operations that depend on it
            // see this character.
            setCurrentType3CharCode(ch);
            
            // Take the heights from the glyph's bounding box when the font gives none
            if (ascent == 0 && descent == 0) {
                float[] bBoxArray = type3Font.getGlyphBBox(ch);
                if (bBoxArray != null) {
                    ascent = Math.abs(bBoxArray[3]);
                    descent = Math.abs(bBoxArray[1]);
                    lineHeight = ascent + descent;
                }
            }
            // Per-character adjustments apply only when spacing is enabled and TJWidthArray is
            // longer than the string; entry charIndex + 1 follows character charIndex.
            if (wordAndCharSpacingEnabled && (str.length() < TJWidthArray.length)) {
                TJWidth = this.TJWidthArray[charIndex+1];
            } else {
                TJWidth = 0f;
            }
            
            int width = 0;
            float glyphWidth = 0;
            // The width table is indexed by the distance from firstChar; an index past the table's
            // end falls back to stemV.
            if (ch >= firstChar ) {
                width = ch - firstChar;
            } else {
                width = firstChar - ch;
            }
            if (((PdfFontBase)pdfViewerFont).fontMatrix != null 
                    && width < ((PdfFontBase)pdfViewerFont).fontMatrix.length) {
                glyphWidth = ((PdfFontBase)pdfViewerFont).fontMatrix[width];
            } else {
                glyphWidth = ((PdfFontBase)pdfViewerFont).stemV;
            }
            
                // The advance combines the glyph width, the adjustment and character spacing, each
                // scaled by the font's getAscent value; rotated text negates the glyph-width part.
                if (isRotatedText) {
                    charWidth = ((((glyphWidth - (TJWidth / type3Font.getAscent())) 
                            * ((-1) * 1)) + (tempCharSpl * 1000f / type3Font.getAscent()))); 

                } else {
                    charWidth = ((((glyphWidth - (TJWidth / type3Font.getAscent())) 
                            * (1)) + (tempCharSpl * 1000f / type3Font.getAscent())));
                }

            if (str.charAt(charIndex) == ' ') {
                charWidth += tempWordSpl * 1000f / type3Font.getAscent();
            }
            
            // Horizontal scaling is applied to each advance, which moves both the transformation
            // matrix and mainGraphics, keeping the two in step.
            float dx1 = charWidth * TzHorizontalScale;
            textWidth += dx1;
            
            dxArray = new float[] { 1, 0, 0, 1, dx1, 0 };
            updateCM(dxArray[0], dxArray[1], dxArray[2], dxArray[3], 
                    dxArray[4], dxArray[5]);
            AffineTransform offsetTrans = 
                    AffineTransform.getTranslateInstance(dx1, 0);
            
                // Rectangles are laid out along x at the running textWidth; rotated text steps
                // back two advances, a positive rotation puts the top at -descent, and any other
                // case puts it at -ascent.
                if (isRotatedText) {
                    textRect = new Rectangle2D.Double(textWidth - dx1
                            - dx1, 0 - descent, dx1,
                            lineHeight);
                } else if (fontRotation > 0) {
                    textRect = new Rectangle2D.Double(textWidth - dx1, 0
                            - descent, dx1,
                            lineHeight);
                } else {
                    textRect = new Rectangle2D.Double(textWidth - dx1,
                            0 - ascent, dx1, lineHeight);
                }
            
            charRects.add(textRect);
            mainGraphics.transform(offsetTrans);
        }
        // The total width and the font matrix's first entry are handed over before the graphics
        // state is restored, so they survive the restore.
        storeTextWidthAfterType3Text(textWidth, type3Font.getFontMatrix()[0]);
        restoreGraphicsState();
        if (type3Font.getResources() != null) {
            popFromMiscResourceStack();
        }
        
        restoreVariablesAfterType3Operations();
        // isTd_used is set once the type-3 run is finished.
        isTd_used = true;

        final AffineTransform currentTransform = tempTransform;
        Rectangle2D.Double textRect = null;
        // The run's box reuses the same origin choices as the per-character rectangles, sized to
        // the whole textWidth, and is mapped through the same start transform.
        if (isRotatedText) {
            textRect = new Rectangle2D.Double(
                    0f - textWidth, 0 - descent, textWidth, lineHeight);
        } else if (fontRotation > 0) {
            textRect = new Rectangle2D.Double(0, 0 - descent, textWidth, lineHeight);
        } else {
            textRect = new Rectangle2D.Double(0, 0 - ascent, textWidth, lineHeight);
        }
        final Rectangle2D textBounds = currentTransform
                .createTransformedShape(textRect).getBounds2D();
        
        Rectangle2D lineOffsetRect = currentTransform
                .createTransformedShape(new Rectangle2D.Double(0, 0, 1, 1)).getBounds2D();
        double lineOffset = lineOffsetRect.getY();
        
        ArrayList mainCharRects = new ArrayList();
        // Each character rectangle is mapped from the start transform's coordinates to device
        // space and the list is refilled in place, keeping the original order.
        for (int i = 0; i < charRects.size(); i++) {
            Rectangle2D textRectTransformed = currentTransform
                .createTransformedShape((Rectangle2D)charRects.get(i)).getBounds2D();
            mainCharRects.add(textRectTransformed);
        }
        charRects.clear();
        charRects.addAll(mainCharRects);
        mainCharRects.clear();
        str = null;
        PdfGraphicsState pdfGraphicsState = 
                new PdfGraphicsState(currentTransform, 
                    this.pdfBrush.fillColor,
                    this.pdfPen.strokeColor, 
                    pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, super.flatness, pdfPen.dashPhase, pdfPen.dashArray);
        
        PdfTextFontInfo pdfTextFontInfo = new PdfTextFontInfo(pdfViewerFont.fontType,
                pdfViewerFont.fontName, fontSize, ((PdfFontBase) pdfViewerFont).capHeight,
                ((PdfFontBase) pdfViewerFont).lineHeight,
                ((PdfFontBase) pdfViewerFont).xHeight, pdfViewerFont.writingMode, ((PdfFontBase) pdfViewerFont).embedded, pdfViewerFont.fontFlags, pdfViewerFont.fontStyle);
        PdfTextState pdfTextState = new PdfTextState (TcCharSpace, wordSpace,
                TzHorizontalScale, textLead, textRise, textRenderMode);
        pdfTextState.setFontInfo(pdfTextFontInfo);
        
        final boolean isItalic = isRotatedText || (currentTransform.getShearX() != 0)
                || (currentTransform.getShearY() != 0);         
        // The element's text is the toUnicode result taken before the loop, so it need not match
        // the raw code count; the line spacing is fixed at 1 for type-3 text.
        PdfPageTextElement elem = new PdfPageTextElement(pageNum,
                unicodeStr, textBounds, charRects, pdfTextState, isItalic);    
        elem.setGraphicsState(pdfGraphicsState);
        elem.setLineOffset(truncateDecimals(lineOffset));
        elem.setLineSpacing(1);
        addTextElement(elem);
    
    }

	/**
	 * Moves to the next line for the quote operator: starting from the last line-start matrix when
	 * one is recorded, it translates by textLead along the matrix's y axis, so a line start at
	 * (72, 700) with textLead 14 under an identity scale becomes (72, 714). The result becomes
	 * both the new line start and FTRmMatrix.
	 */
	protected void processTransformation_SingleQuote() {

		final AffineTransform transMatrix = AffineTransform
				.getTranslateInstance(0, textLead);
		if (lastTd_GState != null) {
			matrix = (AffineTransform) lastTd_GState.clone();
		}
		matrix.concatenate(transMatrix);
		lastTd_GState = (AffineTransform) matrix.clone();
		FTRmMatrix = (AffineTransform) matrix.clone();
	}
}
