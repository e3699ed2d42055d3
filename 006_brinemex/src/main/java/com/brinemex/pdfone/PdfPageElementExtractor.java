/*
 * Walks one page's content stream and, instead of painting, turns each drawing operator into a
 * page element object (text, path, image or composite) with its bounds and a snapshot of the pen
 * and brush state. A bit mask given at construction gates each family of operators, and gated
 * overrides return before the base renderer builds any state for an unwanted kind. Elements go
 * either to a caller-supplied list or to an enumeration handler that can stop processing. While a
 * form XObject is replayed, its children collect in a fresh list saved on a stack and are wrapped
 * into one composite element. Call startProcessing to run the page, then dispose to release the
 * scratch graphics.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;
import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.Color;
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
import java.util.Stack;

import sun.font.FontDesignMetrics;

class PdfPageElementExtractor extends PageContentRenderer{

	/**
	 * Comes from the scratch image and is used to compose transforms and supply a font render
	 * context, never to paint for output; it is null before startProcessing and after dispose.
	 */
	private Graphics2D graphics; 
	/**
	 * Bits: 1 text, 2 images, 4 paths, 8 inline images, 0x10 form XObjects; drawFormXObject
	 * replaces it with 31 while a form runs and then restores it.
	 */
	private int elementTypes;
	/**
	 * These five flags are computed once from the mask in the constructor and are read by the
	 * gated operator overrides.
	 */
	private boolean collectText;
	private boolean collectPaths;
	private boolean collectImages;
	private boolean collectInlineImages;
	private boolean collectFormXObjects;
	/**
	 * Destination for finished elements; it is null when the handler constructor is used, and
	 * while a form XObject runs it is swapped for that form's child list.
	 */
	private List elements;
	/**
	 * Holds the outer element lists of the form XObjects being replayed; empty means elements are
	 * being produced at page level.
	 */
	private Stack elementListStack;
	private BufferedImage scratchImage;
	private PdfEnumPageElementsHandler enumHandler;
	/**
	 * A one-slot array is passed to the handler so the handler can write false into it to ask for
	 * a stop.
	 */
	boolean[] continueFlags;
	/**
	 * Drives the page's own content stream; form XObject content gets a separate processor in
	 * renderFormBytes.
	 */
	ContentStreamProcessor contentHelper;


	/**
	 *  @param elementTypes Bit mask of the types of page elements to be extracted.
	 */
	public PdfPageElementExtractor(int pageNum, PdfDocument pdfDoc, PdfRenderErrorHandler pdfRenderErrorHandler, 
			Object pdfRenderErrorSender, int elementTypes, List elements) throws PdfException,IOException{

		// The list is set after the shared constructor finishes, so page-level elements are
		// appended to it in content order.
		this(pageNum, pdfDoc, pdfRenderErrorHandler, pdfRenderErrorSender, elementTypes);
		this.elements = elements;
	}

	/**
	 *  @param elementTypes Bit mask of the types of page elements to be extracted.
	 */
	public PdfPageElementExtractor(int pageNum, PdfDocument pdfDoc, 
			PdfRenderErrorHandler pdfRenderErrorHandler, Object pdfRenderErrorSender, int elementTypes,
			PdfEnumPageElementsHandler enumHandler) throws PdfException, IOException {
		this(pageNum, pdfDoc, pdfRenderErrorHandler, pdfRenderErrorSender, elementTypes);
		this.enumHandler = enumHandler;
		// Starts at true on each construction, so the first element is always handed to the
		// handler.
		this.continueFlags = new boolean[]{true};

	}


	/**
	 * Shared setup for both public constructors: stores the error handler and its sender, decodes
	 * the mask into flags, and creates the page content processor.
	 */
	private PdfPageElementExtractor(int pageNum, PdfDocument pdfDoc, PdfRenderErrorHandler pdfRenderErrorHandler, 
			Object pdfRenderErrorSender, int elementTypes
			) throws PdfException,IOException{

		super(pageNum, pdfDoc);

		this.errorHandler = pdfRenderErrorHandler;
		this.pendingObject = pdfRenderErrorSender;
		this.elementTypes = elementTypes;

		// Example: mask 5 (1 | 4) gives collectText and collectPaths true, and collectImages,
		// collectInlineImages and collectFormXObjects false.
		collectPaths = (this.elementTypes & 4) == 4;
		collectText = (this.elementTypes & 1) == 1;
		collectImages = (this.elementTypes & 2) 
		== 2;
		collectInlineImages = (this.elementTypes & 8) 
		== 8;
		collectFormXObjects = (this.elementTypes & 0x10) 
		== 16;

		contentHelper = new ContentStreamProcessor(this, page);

		// Inline images are skipped by the processor when they are not collected.
		if(!collectInlineImages) contentHelper.skipInlineImages = true;
		elementListStack = new Stack();

	}


	/**
	 * Does nothing, so pattern setup requested by the content has no effect on extraction.
	 */
	public void setGraphicsPattern(PdfDict patternsDict, byte[] patternContents,
			PatternCell patternCell) throws IOException, PdfException{

	}

	
	/**
	 * Builds a content stream that replays a form XObject inside a q ... Q pair; when Matrix is an
	 * array, its numbers are written as text ahead of the form content inside a second q ... Q
	 * pair. The result is fed to renderFormBytes.
	 */
	protected byte[] getFormXObjectBytesForRendering(ByteBuffer streamBuffer, PdfObject matrixObj, PdfObject bBoxObj){
		
		String matrix = "";
		byte matixBytes[] = null;
		
		if (matrixObj != null && matrixObj instanceof PdfArray) {
			
			PdfArray matrixArray = (PdfArray)matrixObj;
			List matrixNumList = matrixArray.getList();
			// Reads entries 4 and 5 as numbers, so a Matrix array must have at least six entries
			// here; they are put back as PdfFloat objects holding the same values before the list
			// is turned into text.
			float mE = ((PdfNumber)matrixNumList.get(4)).getFloat();
			float mF = ((PdfNumber)matrixNumList.get(5)).getFloat();
			matrixNumList.set(4, new PdfFloat(mE));
			matrixNumList.set(5, new PdfFloat(mF));
			
			if(matrixNumList.size() > 0){
				
				Iterator numItr = matrixNumList.iterator();
				while(numItr.hasNext()){
					// Each entry is appended through its own string form; the text suffix from
					// PdfCCITT4DecodeFilter.unscrambleString is added once after all six entries.
					matrix = matrix + "" + numItr.next();
				}
				matrix = matrix +  PdfCCITT4DecodeFilter.unscrambleString("");	
			}
			
			matrix = matrix.trim();
			matixBytes = matrix.getBytes();
		}
		
		// Copies limit() bytes with a relative get, so the buffer's position must be zero; with
		// fewer remaining bytes get throws BufferUnderflowException.
		byte[] streamContent = new byte[streamBuffer.limit()];
		streamBuffer.get(streamContent, 0, streamBuffer.limit());
		ByteArrayOutputStream bos = new ByteArrayOutputStream();;
		
		// The outer q is always written and its Q is written in both branches, so any state the
		// form changes is undone after its content.
		bos.write('q');
		bos.write(' ');
		
		// Add the Matrix operation prior to rendering the form xobject stream. 
		if(matixBytes != null){
			// Result in this branch is "q q <matrix text>  <content> Q Q ", with the inner pair
			// scoping the matrix to the form content.
			bos.write('q');
			bos.write(' ');
			bos.write(matixBytes, 0, matixBytes.length);
			bos.write(' ');
			bos.write(' ');
			bos.write(streamContent, 0, streamContent.length);
			bos.write(' ');
			bos.write('Q');
			bos.write(' ');
			bos.write('Q');
			bos.write(' ');
		}
		else{
			bos.write(streamContent, 0, streamContent.length);
			bos.write(' ');
			bos.write('Q');
			bos.write(' ');
		}
		
		return bos.toByteArray();
	}
	
	/**
	 * Handles Type 3 fonts: the current matrix is composed with the font matrix and the font size,
	 * then moved glyph by glyph while one box per glyph is recorded. One text element covering the
	 * whole string is emitted, and the save/restore pair returns the matrix to where it was before
	 * the string.
	 */
	protected void renderType3Text(String str, String showTextOrSingleQuoteOp, boolean applyWordSpace)		
	throws PdfException,IOException{
		
		if(str.equals(""))
			return;

		float tm11 = 0;
		float tm12 = 0;
		float tm21 = 0;
		
		// Width lookups use the distance from firstChar on either side: with firstChar 65, code 70
		// reads index 5, and code 60 also reads index 5.
		int bigBound = ((SimpleViewerFont)pdfViewerFont).firstChar;
		Type3ViewerFont type3Font = (Type3ViewerFont)pdfViewerFont;
		double[] fontMatrix = type3Font.getFontMatrix();
		float wordSpace;
		float charSpace;
		
		if(applyWordSpace){
			wordSpace = this.wordSpace;
			charSpace = TcCharSpace;
		}
		else{
			wordSpace = 0.0f;
			charSpace = 0.0f;
		}
		
		textWidth = 0;
		saveGraphicsState(); 

		// For rotated text the matrix is first turned by 180 degrees (-1, 0, 0, -1) before the
		// font matrix is applied.
		if(isRotatedText)	updateCM((float)-1,(float)0,(float)0,(float)-1,(float)0,(float)0);
		
		updateCM((float)fontMatrix[0], (float)fontMatrix[1], (float)fontMatrix[2], (float)fontMatrix[3], 
				(float)fontMatrix[4], (float)fontMatrix[5]);
		
		double[] fontSizeMatrix = {fontSize,0,0,fontSize,0,0};
		updateCM((float)fontSizeMatrix[0], (float)fontSizeMatrix[1], (float)fontSizeMatrix[2], 
				(float)fontSizeMatrix[3], (float)fontSizeMatrix[4], (float)fontSizeMatrix[5]);
		
		// textMatrix is taken after the font and size matrices are applied, so the glyph boxes
		// below, in glyph units, map to page space through it.
		graphics.setTransform(matrix);
		
		AffineTransform textMatrix = graphics.getTransform();	
		float gWidth;
		float hTextWidth;
		float TDwHeight = 0;
		ArrayList box = new ArrayList();
	    float maxDescent = 0;
	    
	    String unicodeText = type3Font.toUnicode(str);
		
		for(int i=0; i < str.length(); i++){
			
			char charCode = str.charAt(i);
			gWidth = type3Font.getGlyphWidth(charCode);

			// maxDescent ends as the largest getGlyphWidth value in the string and sets the
			// vertical offset of the boxes.
			if(gWidth > maxDescent)
				maxDescent = gWidth;
			
			// TJWidthArray[0] holds the adjustment before the first glyph, so glyph i uses entry i
			// + 1; the adjustment is read only when applyWordSpace is set and the array is longer
			// than the string.
			if(applyWordSpace && 
					str.length() < TJWidthArray.length )
				hTextWidth = TJWidthArray[i+1];
			else
				hTextWidth = 0;
				
			int lookupCharCode = (charCode >= bigBound)?(int)charCode - bigBound: bigBound - (int)charCode;
			
			float hWidthGlySpace;
			
			if(((SimpleViewerFont)pdfViewerFont).widths != null && 
					lookupCharCode < ((SimpleViewerFont)pdfViewerFont).widths.length)
				hWidthGlySpace = ((SimpleViewerFont)pdfViewerFont).widths[lookupCharCode];
			else 
				hWidthGlySpace = ((SimpleViewerFont)pdfViewerFont).missingWidth;
		
			float tw;
			// Advance in glyph units: example width 600, TJ adjustment 100, default width 1000 and
			// char spacing 0 give 600 - 0.1 = 599.9; rotated text negates the width part but keeps
			// the spacing part positive.
			if(isRotatedText)
				tw = ((hWidthGlySpace - (hTextWidth/type3Font.getDefaultWidth()))*(-1f) + 
					  ((charSpace * 1000.0f)/type3Font.getDefaultWidth()));
			else
				tw = ((hWidthGlySpace - (hTextWidth/type3Font.getDefaultWidth())) + 
					 ((charSpace * 1000.0f)/type3Font.getDefaultWidth()));
			
			if(str.charAt(i) == ' '){
				tw = tw + ((wordSpace * 1000.0f)/type3Font.getDefaultWidth());
			}

			// The horizontal scale multiplies the whole advance, including char and word spacing.
			tw = tw * TzHorizontalScale;
			textWidth = textWidth + tw;
			
			// The translation by tw goes into the CTM and, next, into graphics, so each glyph's
			// box starts where the previous one ended.
			float[] tdm1 = {1,tm11,tm12,1,tw,tm21};
			updateCM((float)tdm1[0], (float)tdm1[1], (float)tdm1[2], (float)tdm1[3], 
					(float)tdm1[4], (float)tdm1[5]);

			AffineTransform at = AffineTransform.getTranslateInstance(tw, 0.0d);//translate in 'x' direction
			Rectangle2D bd = null;
			
			if(isRotatedText){
				// Boxes are in glyph units relative to textMatrix; rotated text places each box
				// one extra advance to the left.
				bd = new Rectangle2D.Double(textWidth - tw - tw, 0 - (type3Font.glyphHeight - gWidth), 
						tw, type3Font.glyphHeight);
			}
			else{
				bd = new Rectangle2D.Double(textWidth - tw, 0 - gWidth, tw, type3Font.glyphHeight);
			}
			
			box.add(bd);
			graphics.transform(at);

		}
		
		// Undoes the font matrix, size matrix and per-glyph moves applied since saveGraphicsState.
		restoreGraphicsState();

		isTd_used = true;
		
		Rectangle2D rect2D = null;
		if(isRotatedText){
			rect2D = new Rectangle2D.Double(0 - textWidth, 0 - (type3Font.glyphHeight - maxDescent), textWidth,
					type3Font.glyphHeight);
		}
		else{
			rect2D = new Rectangle2D.Double(0, 0 - maxDescent, textWidth,
					type3Font.glyphHeight);
		}

		// The union box and each per-glyph box are mapped with the same textMatrix, so they share
		// one coordinate space.
		Rectangle2D elementBounds = textMatrix.createTransformedShape(rect2D).getBounds2D();

		ArrayList tempBox = new ArrayList();
		Rectangle2D tempRect2D;
		for(int k=0; k < box.size(); k++ ){
			tempRect2D = (Rectangle2D)box.get(k);
			tempBox.add(textMatrix.createTransformedShape(tempRect2D).getBounds2D());
		}
		box.clear();
		box.addAll(tempBox);
		tempBox.clear();
		
		PdfGraphicsState gstate = null;

		gstate = new PdfGraphicsState(textMatrix, pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width, 
				pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, 
				pdfPen.dashPhase, pdfPen.dashArray);

		PdfTextFontInfo fontInfo = new PdfTextFontInfo(pdfViewerFont.fontType, pdfViewerFont.fontName, fontSize,
				pdfViewerFont.fontEncoding,((SimpleViewerFont)pdfViewerFont).charSpacing,
				((SimpleViewerFont)pdfViewerFont).ascent, pdfViewerFont.writingMode,
				pdfViewerFont.embedded, ((SimpleViewerFont)pdfViewerFont).bold,
				pdfViewerFont.fontFlags);

		PdfTextState textState = new PdfTextState(TcCharSpace, this.wordSpace, 
				TzHorizontalScale, textLead, textRise, textRenderMode);
		textState.setFontInfo(fontInfo);
		
		// Text counts as rotated if the rotation flag is set or the matrix has shear.
		boolean rotatedText = (isRotatedText
				|| textMatrix.getShearX() != 0
				|| textMatrix.getShearY() != 0) ? true : false;
		
		PdfPageTextElement txtElement = new PdfPageTextElement(pageNum, 
				unicodeText, elementBounds, box, textState, rotatedText);
		txtElement.setGraphicsState(gstate);

		addElement(txtElement);
	}
	
	/**
	 * Handles non-Type 3 fonts: it applies the leading TJ adjustment, measures ascent and descent,
	 * then for each character computes its advance, records a box through drawBaseLine or
	 * drawBaseLineUsingFontProcessorFont, and moves both matrix and graphics along the writing
	 * direction. One text element holds the accumulated text and the boxes.
	 */
	protected void renderText(String str,String showSingleQorDoubleQ)		
	throws PdfException,IOException{

		float tw; 
		float hWidthGlySpace;
		float hTextWidth;
		float vTextWidth;
		float TDwHeight = 0;
		int bigBound = ((SimpleViewerFont)pdfViewerFont).firstChar;
		float tm11 = 0;
		float tm12 = 0;
		float tm21 = 0;
		
		float wordSpace = this.wordSpace;
		float charSpace = TcCharSpace;
		double jFontHeight = 0;
		double jMaxAscent = 0;
		double jMaxDescent = 0;

		// A cm operator between BT and ET shifts the position of the following text.
		if(is_cm_after_BT && !showSingleQorDoubleQ.equals("")){

			AffineTransform transTM;
			if(pdfViewerFont.writingMode == 5){
				transTM = AffineTransform.getTranslateInstance(0, textWidth);
				matrix.concatenate(transTM);
				graphics.transform(transTM);

			}else{
				transTM  = AffineTransform.getTranslateInstance(textWidth, 0);
				matrix.concatenate(transTM);
				graphics.transform(transTM);
			}	

			is_cm_after_BT = false;
		}

		// textWidth is reset here, which is why the shift above must come first.
		textWidth = 0;
		float txWidth = TJWidthArray[0];
		float tyWidth = 0;

		// Example: TJWidthArray[0] = -250 with font size 12 gives tw = 250 / 1000 * 12 = 3 units;
		// rotated text negates it.
		if(isRotatedText)
			tw = ((-txWidth)/1000) * (-fontSize);
		else
			tw = ((-txWidth)/1000) * fontSize;

		AffineTransform transTz;
		if(pdfViewerFont.writingMode == 5){
			transTz = AffineTransform.getTranslateInstance(0, tw);
		}else{
			transTz = AffineTransform.getTranslateInstance(tw, 0);
		}
		// Only matrix gets this shift; graphics keeps the earlier transform, and that transform is
		// what textMatrix captures below.
		matrix.concatenate(transTz);

		// An empty string still applies the leading adjustment above but produces no element.
		if(str.equals(""))
			return;

		AffineTransform textMatrix = graphics.getTransform();

		ArrayList box = new ArrayList();
		StringBuffer sbuffer = new StringBuffer();
		int NumCount = 0;

		// With a font processor font, ascent and descent come from its metrics.
		if(pdfViewerFont.hasFontProcessorFont()){

			FontProcessorFont fontProcessorFont = pdfViewerFont.getFontProcessorFont();
			// Example: ascent 800, descent -200, 1000 units per em and size 10 give ascent 8,
			// descent 2 and height 10.
			jFontHeight = Math.abs((float)fontProcessorFont.getAscent() / (float)fontProcessorFont.getUnits_per_em()) * 
			fontSize + Math.abs((float)fontProcessorFont.getDescent() / 
					(float)fontProcessorFont.getUnits_per_em()) * fontSize;
			jMaxAscent = Math.abs((float)fontProcessorFont.getAscent() / (float)fontProcessorFont.getUnits_per_em()) * 
			fontSize;
			jMaxDescent = Math.abs((float)fontProcessorFont.getDescent() / 
					(float)fontProcessorFont.getUnits_per_em()) * fontSize;
		}
		else{
			graphics.setFont(jFont);

			float currFontSize = jFont.getSize2D();	
			// Metrics are taken at a larger size and scaled back to the current size.
			float newFontSize =  50.589f;
			Font newFont = jFont.deriveFont(newFontSize);
			// FontDesignMetrics is read at the fixed size 50.589, and its max ascent and descent
			// are scaled by currFontSize / 50.589.
			FontMetrics metrics =  FontDesignMetrics.getMetrics(newFont);

			jMaxAscent = metrics.getMaxAscent() /  newFontSize * currFontSize;
			jMaxDescent = metrics.getMaxDescent() /  newFontSize * currFontSize;
			jFontHeight = jMaxAscent + jMaxDescent;
		}

		for(int i=0; i < str.length(); i++){
			hTextWidth = 0;	

			String charStr = String.valueOf(str.charAt(i));
			String unCompStr = "";
			unCompStr  = String.valueOf(str.charAt(i));

			if(str.charAt(i) == '\uffff'){

				if(str.length() < TJWidthArray.length)
					hTextWidth = TJWidthArray[i+1];

				if(isRotatedText)
					vTextWidth = ((NumCount * TDwHeight) - hTextWidth)/1000 * (-fontSize);
				else
					vTextWidth = ((NumCount * TDwHeight) - hTextWidth)/1000 * fontSize;

				// A scale of zero leaves the advance unscaled rather than collapsing it.
				if(TzHorizontalScale != 0)
					vTextWidth = vTextWidth * TzHorizontalScale;

				if(pdfViewerFont.writingMode == 5){
					AffineTransform at = AffineTransform.getTranslateInstance(0,vTextWidth);
					matrix.concatenate(at);

					AffineTransform textMatrix_vw = graphics.getTransform();
					double width_w = Math.abs(fontSize);
					// The box thickness is the font size times the y scale when that scale is
					// positive, otherwise the bare font size.
					if((textMatrix_vw).getScaleY() > 0){
						width_w = Math.abs(fontSize * textMatrix_vw.getScaleY());
					}

					Rectangle2D bd = new Rectangle2D.Double(
							textMatrix_vw.getTranslateX(), 
							textMatrix_vw.getTranslateY(), width_w,vTextWidth);
					box.add(bd);

					graphics.transform(at);
				}
				else{
					AffineTransform at = AffineTransform.getTranslateInstance(vTextWidth,0);
					matrix.concatenate(at);

					AffineTransform textMatrix_w = graphics.getTransform();
					double height_w = Math.abs(fontSize);
					if((textMatrix_w).getScaleY() > 0){
						height_w = Math.abs(fontSize * textMatrix_w.getScaleY());
					}

					Rectangle2D bd = new Rectangle2D.Double(
							textMatrix_w.getTranslateX(), 
							textMatrix_w.getTranslateY(), vTextWidth,height_w);
					box.add(bd);

					graphics.transform(at);
				}

				textWidth = textWidth + vTextWidth;
				sbuffer.append(str.charAt(i));
			}

			else{
				
				if(str.length() < TJWidthArray.length)
					hTextWidth = TJWidthArray[i+1];

				int CharCode = unCompStr.charAt(0);

				// Font type 4 indexes widths directly by character; an out-of-range index or the
				// sentinel value -2.1474836E9f gives the font's default width.
				if(pdfViewerFont.fontType == 4){
					char unicodeChar = str.charAt(i);
					if(((SimpleViewerFont)pdfViewerFont).widths == null || unicodeChar < 0 || 
							unicodeChar >= ((SimpleViewerFont)pdfViewerFont).widths.length){
						hWidthGlySpace = pdfViewerFont.defaultWidth;
					}
					else{
						hWidthGlySpace = (float)((SimpleViewerFont)pdfViewerFont).widths[unicodeChar];	
						if(hWidthGlySpace == -2.1474836E9f)
							hWidthGlySpace = pdfViewerFont.defaultWidth;
					}
				}
				else if(pdfViewerFont.fontType == 1 && pdfViewerFont.hasFontProcessorFont() == false 
						&& pdfViewerFont.baseFontName.equalsIgnoreCase(Bitmap.k("")) == false
						&& pdfViewerFont.baseFontName.equalsIgnoreCase("Symbol") == false
						&& ((SimpleViewerFont)pdfViewerFont).firstChar == 32 && 
						((SimpleViewerFont)pdfViewerFont).widths.length == 315){
					int width = ((NonEmbeddedViewerFont)pdfViewerFont).
					getWidthForForNonEmbChar(str.charAt(i));
					if(width != -1){
						hWidthGlySpace = width;
					}
					else{
						if(CharCode < 0)
							CharCode =  (129 - Math.abs((int)CharCode)) + 127;

						int lookupCharCode = (CharCode >= bigBound)?(int)CharCode - bigBound: 
							bigBound - (int)CharCode;
						if(((SimpleViewerFont)pdfViewerFont).widths != null && 
								lookupCharCode < ((SimpleViewerFont)pdfViewerFont).widths.length)
							hWidthGlySpace = ((SimpleViewerFont)pdfViewerFont).widths[lookupCharCode];	
						else 
							hWidthGlySpace = ((SimpleViewerFont)pdfViewerFont).missingWidth;	
					}

				}
				else{
					if(CharCode < 0)
						CharCode =  (129 - Math.abs((int)CharCode)) + 127;

					int lookupCharCode = (CharCode >= bigBound)?(int)CharCode - bigBound: 
						bigBound - (int)CharCode;
					if(((SimpleViewerFont)pdfViewerFont).widths != null && 
							lookupCharCode < ((SimpleViewerFont)pdfViewerFont).widths.length)
						hWidthGlySpace = ((SimpleViewerFont)pdfViewerFont).widths[lookupCharCode];	
					else 
						hWidthGlySpace = ((SimpleViewerFont)pdfViewerFont).missingWidth;	
				}

				// The box comes from the Java font when jFont is set, otherwise from the font
				// processor font; with neither, no box is recorded but the advance is still
				// applied.
				if(jFont != null){
					drawBaseLine(charStr, pdfBrush, sbuffer, box, jMaxAscent, jMaxDescent, jFontHeight);
				}
				else if(fontProcessorFont != null){
					drawBaseLineUsingFontProcessorFont(charStr, pdfBrush, sbuffer, box, 
							jMaxAscent, jMaxDescent, jFontHeight, hWidthGlySpace);
				}

				// Example: width 500, TJ adjustment 0, size 12 and char spacing 1 give 500 / 1000
				// * 12 + 1 = 7.
				if(isRotatedText)
					tw = (((hWidthGlySpace - hTextWidth)/1000) * (-fontSize)) + charSpace;
				else
					tw = (((hWidthGlySpace - hTextWidth)/1000) * (fontSize)) + charSpace;

				String space = PdfCCITT4DecodeFilter.unscrambleString(""); 
				
				// Word spacing is added only when the character equals the string returned by
				// PdfCCITT4DecodeFilter.unscrambleString.
				if(charStr.equals(space) == true){
					tw = tw + wordSpace;
				}

				// Apply horizontal scaling only when it is non-zero.
				if(TzHorizontalScale != 0){		
					tw = tw * TzHorizontalScale;
				}

				// Both matrix and graphics move, so the next character's box is measured from the
				// new position.
				if(pdfViewerFont.writingMode == 5){
					AffineTransform at = AffineTransform.getTranslateInstance(0,tw);
					matrix.concatenate(at);
					graphics.transform(at);
				}else{
					AffineTransform at = AffineTransform.getTranslateInstance(tw,0);
					matrix.concatenate(at);
					graphics.transform(at);
				}

				textWidth = textWidth + tw;
			}
		}

		// Rotated text uses the absolute width and extends left from the origin; the box starts
		// textRise plus the ascent, or the descent for rotated text, above the baseline.
		Rectangle2D rect2D = null;
		if(isRotatedText){
			textWidth = Math.abs(textWidth);
			rect2D = new Rectangle2D.Double(0 - textWidth, 0 - textRise - jMaxDescent, 
					textWidth, jFontHeight);
		}
		else{
			rect2D = new Rectangle2D.Double(0, 0 - textRise - jMaxAscent, textWidth, 
					jFontHeight);
		}
		
		Rectangle2D elementBounds = textMatrix.createTransformedShape(rect2D).getBounds2D();
		PdfGraphicsState gstate = null;

		gstate = new PdfGraphicsState(textMatrix, pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width, 
				pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, 
				pdfPen.dashPhase, pdfPen.dashArray);

		PdfTextFontInfo fontInfo = new PdfTextFontInfo(pdfViewerFont.fontType, pdfViewerFont.fontName, fontSize,
				pdfViewerFont.fontEncoding,((SimpleViewerFont)pdfViewerFont).charSpacing,
				((SimpleViewerFont)pdfViewerFont).ascent, 
				pdfViewerFont.writingMode, pdfViewerFont.embedded,
				((SimpleViewerFont)pdfViewerFont).bold, pdfViewerFont.fontFlags);

		PdfTextState textState = new PdfTextState(TcCharSpace, wordSpace, 
				TzHorizontalScale, textLead, textRise, textRenderMode);
		textState.setFontInfo(fontInfo);
		
		// Text counts as rotated if the rotation flag is set or the matrix has shear.
		boolean rotatedText = (isRotatedText
				|| textMatrix.getShearX() != 0
				|| textMatrix.getShearY() != 0) ? true : false;

		PdfPageTextElement txtElement = new PdfPageTextElement(pageNum, 
				sbuffer.toString(), elementBounds, box, textState, rotatedText);
		txtElement.setGraphicsState(gstate);

		addElement(txtElement);
	}


	public void updateTextRenderMode(int mode){
		if(collectText) super.updateTextRenderMode(mode);
	}

	/**
	 * initGraphicsState must come before the scratch Graphics2D is created; run() then drives all
	 * operator callbacks on this thread and returns when the content ends or stop is called.
	 */
	public void startProcessing(){
		
		initGraphicsState();

		// A small scratch image provides the Graphics2D used to track transforms.
		scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		graphics = scratchImage.createGraphics();
		contentHelper.run();

	}

	/**
	 * Reached from addElement when the enumeration handler clears continueFlags[0].
	 */
	void stopProcessing(){
		contentHelper.stop();

	}


	/**
	 * Moves to the next line by textLead, starting from the last Td matrix when one exists.
	 * lastTd_GState and FTRmMatrix are updated so the next string starts on the new line.
	 */
	protected void processTransformation_SingleQuote(){

		AffineTransform transform = AffineTransform.getTranslateInstance(0, textLead);
		
		// The translation is applied to the last Td matrix instead of the current matrix.
		if(lastTd_GState != null){
			matrix = (AffineTransform)lastTd_GState.clone();
		}
		matrix.concatenate(transform);

		lastTd_GState = (AffineTransform)matrix.clone();
		FTRmMatrix = (AffineTransform)matrix.clone();
	}

	/**
	 * At page level an element goes to the caller's list if there is one, else to the handler;
	 * with neither it is dropped. Inside a form XObject it always goes to that form's child list.
	 */
	private void addElement(PdfPageElement element){

		if(elementListStack.isEmpty()){

			// Outside a form XObject, put the element in the list passed by the user
			// or hand it to the enumeration handler.
			if(elements != null){
				elements.add(element);
			}
			else if(enumHandler != null){
				enumHandler.onEnumPageElements(pageNum, element.getElementType(), 
						element, continueFlags);
				if(continueFlags[0] == false){
					// The handler asked to stop the enumeration.
					stopProcessing();
				}
			}

		}
		else {
			// Add elements to the list of the composite element being built.
			elements.add(element);
		}
	}


	/**
	 * The image is placed through the current matrix, taken via graphics. The matrix entries are
	 * rounded to two decimals (12.3456 becomes 12.35), and the unit square (0, -1, 1, 1) is mapped
	 * through it to get the bounds.
	 */
	private void addImageElement(PdfImageXObject image, Color alternateColor){
		if(collectImages || collectInlineImages == true)
		{
			graphics.setTransform(matrix);
			
			AffineTransform imageMatrix = graphics.getTransform();
			
			// Round the matrix values to two decimal places.
			double[] elements = new double[6];
			imageMatrix.getMatrix(elements);
			
			int i = 0;
			for(i=0; i<elements.length; i++){
				double elementValInt =  elements[i];
				elementValInt =  Math.round(elementValInt * 100.0) / 100.0;
				elements[i] = elementValInt;
			}
			
			imageMatrix = new AffineTransform(elements);
			

			Rectangle2D bd = new Rectangle2D.Double(0,-1,1,1);
			Rectangle2D elementBounds = imageMatrix.createTransformedShape(bd).getBounds2D();
			
			PdfGraphicsState gstate = new PdfGraphicsState(imageMatrix, pdfBrush.fillColor, pdfPen.strokeColor, 
					pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, 
					pdfPen.dashPhase, pdfPen.dashArray);

			PdfPageImageElement imgElement = new PdfPageImageElement(pageNum, image, elementBounds, alternateColor);

			imgElement.setGraphicsState(gstate);
			
			// Set element type as streaming image. 
			if(image.info.streaming){
				// Streaming images are tagged with element type 8.
				imgElement.elementType = 8;
			}
			
			addElement(imgElement);
		}
	}
	
	/**
	 * The bounds are the bounding box of the shape's mapped bounding box, so under rotation they
	 * can be wider than the shape itself. shouldRasterize is true for the even-odd callers.
	 */
	private void addPathElement(boolean shouldRasterize){
		if(collectPaths){
			graphics.setTransform(matrix);
			AffineTransform imageMatrix = graphics.getTransform();
			Shape shape = currPdfViewerShape.shape;
			Rectangle2D elementBounds = imageMatrix.createTransformedShape(shape.getBounds2D()).getBounds2D();
			PdfGraphicsState gstate = new PdfGraphicsState(imageMatrix, pdfBrush.fillColor, pdfPen.strokeColor, 
					pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, 
					pdfPen.dashPhase, pdfPen.dashArray);

			PdfPagePathElement pathElement = new PdfPagePathElement(pageNum, shape, elementBounds,
					currPdfViewerShape.fill, currPdfViewerShape.stroke, shouldRasterize);

			pathElement.setGraphicsState(gstate);
			addElement(pathElement);
		}
	}

	/**
	 * The new processor calls back into this object, so the form's operators share and change this
	 * renderer's state until it returns.
	 */
	private void renderFormBytes(byte[] xobjBytes) throws IOException, PdfException{

		new ContentStreamProcessor(this, xobjBytes).run();
	}
	
	public void drawXObject(String imageResName) throws IOException, PdfException{
		if(collectImages || collectFormXObjects) super.drawXObject(imageResName);
	}
	
	/**
	 * Saves the mask and element list, sets the mask to 31 and a fresh list, pushes the form's
	 * Resources, and replays the form content so its elements collect in the fresh list. The outer
	 * list and mask are then restored, and a composite element with the form's BBox mapped through
	 * the current matrix is added to the outer list.
	 */
	public void drawFormXObject(PdfStream stream) throws IOException,PdfException{
		
		if(collectFormXObjects == false){
			return;
		}
		
		//Set element types to All so that all type of elements are rendered
		//and collected for the composite element.
		int compositeElTypes = elementTypes;
		// The previous mask is kept in compositeElTypes and written back once the form's content
		// has been replayed.
		elementTypes = 31;

		elementListStack.push(elements);
		elements = new ArrayList();
		
		boolean hasResourceDict = false;

		PdfDict xobjDict = stream.getDictionary();
		// A Resources dictionary is pushed so names in the form resolve against it, and popped
		// after rendering only if one was pushed.
		PdfObject resource = getObject(xobjDict.getValue(new PdfName("Resources")));
		if(resource!=null && resource instanceof PdfDict){
			hasResourceDict = true;
			pushToMiscResourceStack(resource);
		}

		// The stream is decompressed before getBuffer reads the bytes.
		decompressStream(stream);

		ByteBuffer buffer = stream.getBuffer();
		
		PdfObject matrixObj = getObject(xobjDict.getValue(new PdfName("Matrix")));//get matrix
		PdfObject bboxObj = getObject(xobjDict.getValue(new PdfName("BBox")));//get bounding box

		byte[] streamContentBytes = this.getFormXObjectBytesForRendering(buffer, matrixObj, bboxObj);

		if(streamContentBytes != null){
			renderFormBytes(streamContentBytes);
		}

		if(hasResourceDict){
			popFromMiscResourceStack();
		}

		// The child list must be taken before the outer list is popped back into elements.
		List fxObjElements = elements;
		elements = (List)elementListStack.pop();
		// Restore the element types flag with original value
		elementTypes = compositeElTypes;

		graphics.setTransform(matrix);//set matrix
		AffineTransform imageMatrix = graphics.getTransform();
		
		Rectangle2D bbox = readBBox(bboxObj);
		Rectangle2D elementBounds = imageMatrix.createTransformedShape(bbox).getBounds2D();
		PdfGraphicsState gstate = new PdfGraphicsState(imageMatrix, pdfBrush.fillColor, pdfPen.strokeColor, 
				pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, 
				pdfPen.dashPhase, pdfPen.dashArray);
		
		PdfPageCompositeElement compositeElement = new PdfPageCompositeElement(pageNum,
				gstate, elementBounds);
		compositeElement.childElements = fxObjElements;
		
		addElement(compositeElement);

	}

	/**
	 * Turns a BBox array into a rectangle with y flipped: [0 0 100 50] gives (0, -50, 100, 50).
	 * The width and height are the third and fourth entries as read, and a negative fourth entry
	 * is made positive in the else branch.
	 */
	private Rectangle2D readBBox(PdfObject bboxObj){
		PdfArray bboxArr = (PdfArray)bboxObj;

		double[] bboxDouble = page.readRegionBox(bboxArr);

		double bXA = bboxDouble[0];
		double bYA = bboxDouble[1];
		double bXB = bboxDouble[2];
		double bYB = bboxDouble[3];

		Rectangle2D bbox = null;
		
		if(bYB > 0){
			bbox = new Rectangle2D.Double(bXA, -bYA-bYB, bXB, bYB);
		}
		else
			bbox = new Rectangle2D.Double(bXA, -bYA, bXB, -bYB);

		return bbox;
	}
	
	/**
	 * Returns early only for inline images when neither image flag is set; otherwise the decoder
	 * is chosen by the last entry in the image context's format list.
	 */
	public void drawImageXObject(PdfStream stream, boolean inline)throws IOException,PdfException{
		PdfImageXObject image = null; 

		// Inline images are skipped when neither images nor inline images are collected.
		if(collectImages == false && inline == true && collectInlineImages == false)
			return;

		ImageContext iCtx = new ImageContext(stream, inline, this);

		int[] validImageFormats = iCtx.imageFormats;

		// Formats 0 to 5 use RawInlineImage, 6 ImageDecoder, 7 Jbig2ImageObject, 8
		// CcittImageObject and 9 ImageIndexedObject; any other value yields no image and no
		// element.
		switch(validImageFormats[validImageFormats.length - 1]){
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:{
			image = new RawInlineImage(iCtx);
		}
		break;

		case 6:{
			image = new ImageDecoder(iCtx);
		}
		break;

		case 7:{
			image = new Jbig2ImageObject(iCtx);
		}
		break;

		case 8:{
			image = new CcittImageObject(iCtx);
		}
		break;

		case 9:{
			image = new ImageIndexedObject(iCtx);
		}
		break;

		default:
			break;
		}

		if(image != null){
			addImageElement(image, null);
		}
	}

	/**
	 * Inside a Type 3 glyph stream, images are cached on the font by character code and occurrence
	 * index, and image masks take a copy of the fill color as their alternate color. Elsewhere the
	 * bytes are parsed and passed to drawImageXObject as an inline image.
	 */
	public void drawInlineImage(byte[] imgBytes)throws IOException,PdfException{
		if(collectInlineImages == false){
			return;
		}

		PdfStream inlineImage = null;
		PdfImageXObject image = null;

		if(numOfType3StreamsOccurred > 0){	
			//for the inline images which exist in the Type 3 char streams
			numOfBI_InsideType3CharStream++; 
			// When the font is not Type 3 the counter has still been increased.
			if(! (pdfViewerFont instanceof Type3ViewerFont))
				return;

			Type3ViewerFont type3Font = (Type3ViewerFont)pdfViewerFont;

			image =  (PdfImageXObject)type3Font.getIndexedEntry(currentType3CharCode, numOfBI_InsideType3CharStream-1);

			if(image != null)
			{
				if(image != null)
				{
					if(image.info.imageMask)
					{
						Color alternateColor = new Color(pdfBrush.fillColor.getRed(),
								pdfBrush.fillColor.getGreen(),
								pdfBrush.fillColor.getBlue(),
								pdfBrush.fillColor.getAlpha()) ;
						addImageElement(image, alternateColor);
					}
					else
						addImageElement(image, null);
				}
			}
			else if(imgBytes != null){

				ObjectParser oParser = new ObjectParser();
				inlineImage = (PdfStream)oParser.readInlineImage(imgBytes);
				image = processInlineImageStream(inlineImage);
				if(image != null){
					// Cache the decoded image for the current Type 3 character code.
					type3Font.addIndexedEntry(currentType3CharCode, image);
					if(image.info.imageMask)
					{
						Color alternateColor = new Color(pdfBrush.fillColor.getRed(),
								pdfBrush.fillColor.getGreen(),
								pdfBrush.fillColor.getBlue(),
								pdfBrush.fillColor.getAlpha()) ;
						addImageElement(image, alternateColor);
					}
					else
						addImageElement(image, null);
				}
			}

		}
		else if(imgBytes != null){
			ObjectParser oparser = new ObjectParser();
			inlineImage = (PdfStream)oparser.readInlineImage(imgBytes);
			drawImageXObject(inlineImage, true);
		}
	}


	/**
	 * Fill and stroke overrides let the base build the shape, then add an element for it; when
	 * paths are not collected neither step runs.
	 */
	public void fillStrokePathUsingEvenOddRule(){
		if(! collectPaths) return;
		super.fillStrokePathUsingEvenOddRule();
		addPathElement(true);
	}

	public void fillStrokePathUsingNonZeroWindingRule(){
		if(! collectPaths) return;
		super.fillStrokePathUsingNonZeroWindingRule();
		addPathElement(false);
	}

	public void closeFillStrokePathUsingEvenOddRule(){
		if(collectPaths) super.closeFillStrokePathUsingEvenOddRule();
	}

	public void closeFillStrokePathUsingNonZeroWindingRule(){
		if(collectPaths) super.closeFillStrokePathUsingNonZeroWindingRule();
	}
	
	public void strokePath(String n) {
		if(! collectPaths) return;
		super.strokePath(n);
		addPathElement(false);
	}
	
	public void closePath() {
		if(collectPaths) super.closePath();
	}
	
	public void fillPathUsingEvenOddRule(){
		if(! collectPaths) return;
		super.fillPathUsingEvenOddRule();
		addPathElement(true);
	}

	public void fillPath() {
		if(! collectPaths) return;
		super.fillPath();
		addPathElement(false);
	}
	
	public void clipPath() {
		if(! collectPaths) return;
		// A path with no current point is not used as a clip.
		if(generalPath.getCurrentPoint() == null) return;
		super.clipPath();
	}
	
	public void clipPathUsingEvenOddRule() {
		if(collectPaths) super.clipPathUsingEvenOddRule();
	}
	
	public void clipPathUsingNonZeroWindingRule() {
		if(collectPaths) super.clipPathUsingNonZeroWindingRule();
	}

	public void lineTo(float x, float y) {
		if(collectPaths) super.lineTo(x, y);
	}

	public void moveTo(float x, float y) {
		if(collectPaths) super.moveTo(x, y);
	}

	public void rectangleTo(double x, double y, double widht, double height) {
		if(collectPaths) super.rectangleTo(x, y, widht, height);
	}

	public void curveTo_c(float x1, float y1, float x2, float y2, float x3,
			float y3) {
		if(collectPaths) super.curveTo_c(x1, y1, x2, y2, x3, y3);
	}
	
	public void curveTo_y(float x1, float y1, float x3, float y3) {
		if(collectPaths) super.curveTo_y(x1, y1, x3, y3);
	}
	
	public void curveTo_v(float x2, float y2, float x3, float y3) {
		if(collectPaths) super.curveTo_v(x2, y2, x3, y3);
	}
	
	/**
	 * The text operators below are ignored when text is not collected, so the text matrix, font
	 * and spacing keep their initial values.
	 */
	public void beginText() {
		if(collectText) super.beginText();
	}
	
	public void updateTextFont(String font, float size) throws IOException,PdfException {
		if(! collectText) return;
		super.updateTextFont(font, size);
	}
	
	public void updateTextMatrix(float a, float b, float c, float d, float e, float f) {
		if(! collectText) return;
		super.updateTextMatrix(a, b, c, d, e, f);
	}
	
	public void updateTextRise(float rise) {
		if(collectText) super.updateTextRise(rise);
	}
	
	public void updateTextCharSpace(float charSpace) {
		if(collectText) super.updateTextCharSpace(charSpace);
	}
	
	public void updateTextWordSpace(float wordSpace) {
		if(collectText) super.updateTextWordSpace(wordSpace);
	}
	
	public void updateTextHorizontalScale(float hScale) {
		if(! collectText) return;
		super.updateTextHorizontalScale(hScale);
	}
	
	public void updateTextLead(float tl) {
		if(collectText) super.updateTextLead(tl);
	}
	
	public void updateTextPosition(float tx, float ty) {
		if(! collectText) return;
		super.updateTextPosition(tx, ty);
	}
	
	public void updateTextPositionAndSetLeading(float tx, float ty) {
		if(! collectText) return;
		super.updateTextPositionAndSetLeading(tx, ty);
	}
	
	public void moveToStartOfNextLine() {
		if(! collectText) return;
		super.moveToStartOfNextLine();
	}
	
	public void endText() {
		if(! collectText) return;
		super.endText();
	}
	
	public void setCharWidth_d0(float wx, float wy) {
		if(collectText) super.setCharWidth_d0(wx, wy);
	}
	
	public void setChachedevice_d1(float wx, float wy, float llx, float lly, float urx, float ury) {
		if(collectText) super.setChachedevice_d1(wx, wy, llx, lly, urx, ury);
	}
	
	/**
	 * Renders with the text rendering matrix FTRmMatrix in place of the CTM, then puts the CTM
	 * back. After non-Type 3 text FTRmMatrix keeps the advanced position, so the next string
	 * continues where this one ended.
	 */
	public void showText(String text, String showTextOp)throws PdfException,IOException{
		if(! collectText) return;

		String originalText = text;
		
		// Move to the next line before showing the text.
		if(showTextOp.equals(""))
			processTransformation_SingleQuote();

		// Back up the current matrix; the text is rendered with the text rendering matrix.
		AffineTransform backupMatrix = (AffineTransform)matrix.clone();
		
		matrix = (AffineTransform)FTRmMatrix.clone();
		
		graphics.setTransform(matrix);//set matrix
		
		text = this.getActualtext(originalText);

		if(pdfViewerFont.fontType == 3){

			boolean applyWordSpace = false;
			
			// Type 3 text applies spacing and TJ adjustments only with an empty operator or
			// non-zero char or word spacing; FTRmMatrix is not advanced on this path.
			if(showTextOp.equals("") || TcCharSpace != 0 || 
					wordSpace != 0){
				applyWordSpace = true;
			}
			
			renderType3Text(text, showTextOp, applyWordSpace);
			matrix = (AffineTransform)backupMatrix.clone();
			graphics.setTransform(matrix);
			return;
		}
		
		renderText(text, showTextOp);
		
		FTRmMatrix = (AffineTransform)matrix.clone();
		
		// Replace the CM value with the backed up value.
		matrix = (AffineTransform)backupMatrix.clone();
		graphics.setTransform(matrix);

	}
	
	protected void readFontAfterGraphicsRestore(String fontName, float fSize)
	throws IOException,PdfException{
		if(! collectText) return;
		super.readFontAfterGraphicsRestore(fontName, fSize);
	}

	/**
	 * Records one character's box from the Java font: its width is the TextLayout advance and its
	 * height the font height, starting textRise plus the ascent above the baseline, or the descent
	 * for rotated text. For rotated text the matrix is flipped by (-1, -1) during the measurement
	 * and restored from a clone at the end.
	 */
	protected void drawBaseLine(String str, PdfBrush brush, StringBuffer sbuffer,ArrayList box, 
			double maxAscent, double maxDescent, double fontHeight)	throws PdfException{

		AffineTransform unrotatedMatrixForNonEmbFont = null;
		if(isRotatedText){
			unrotatedMatrixForNonEmbFont = (AffineTransform) matrix.clone();
			// Flip the matrix for rotated text; it is restored at the end.
			matrix.scale(-1, -1);
			graphics.setTransform(matrix);

		}

		float riseFontLoc = (float)0 + textRise;

		// Reapplies the dash pattern when one is set.
		if(dashPattern != null){
			setDashPattern(dashPattern, dashPhase);
		}

		String encodedText = pdfViewerFont.getEncodedTextForNonEmbFont(str);
		str = new String(encodedText);

		// Map the characters into the 0xF000 range for this font family.
		if(pdfViewerFont.javaFontFamilyName.startsWith(Bitmap.k(""))){
			StringBuffer outStr = new StringBuffer();

			for (int i = 0; i < str.length(); i++) {
				char ch = str.charAt(i);
				if(ch > 255){
					ch = 0x97;
				}
				outStr.append((char)(0xF000|ch));        
			}
			str = outStr.toString();
		}

		//Append the string into sbuffer
		sbuffer.append(str);
		double advance = new TextLayout(str, jFont, graphics.getFontRenderContext()).getAdvance();
		// Now get transformation matrix from the graphics and apply that shape
		AffineTransform gst = graphics.getTransform();
		Rectangle2D rectangle = null;
		if(isRotatedText){
			textWidth = Math.abs(textWidth);
			rectangle = new Rectangle2D.Double(0 - advance, 0 - textRise - maxDescent, 
					advance, fontHeight);
		}
		else
			rectangle = new Rectangle2D.Double(0, 0 - textRise - maxAscent, 
					advance, fontHeight);

		box.add(gst.createTransformedShape(rectangle).getBounds2D());

		//Rotating orginal text back to original counter-clockwise direction
		if(isRotatedText){
			matrix = (AffineTransform)unrotatedMatrixForNonEmbFont.clone();
			graphics.setTransform(matrix);
		}
	}

	/**
	 * Records one character's box from the font processor outline. The outline is built at size
	 * max(50, fontSize), stretched by the horizontal scale when it is not 1, and below size 50
	 * scaled by fontSize / 50: at size 10 a 30-unit-wide outline gives a 6-unit box. For rotated
	 * text the matrix is flipped during the measurement and restored at the end.
	 */
	protected  void drawBaseLineUsingFontProcessorFont(String str, PdfBrush brush, StringBuffer sbuffer,
			ArrayList box, double maxAscent, double maxDescent, double fontHeight, 
			double hWidthGlySpace)
	throws PdfException,IOException {

		AffineTransform unrotatedMatrixForNonEmbFont = null;
		if(isRotatedText){
			unrotatedMatrixForNonEmbFont = (AffineTransform) matrix.clone();
			// Flip the matrix for rotated text; it is restored at the end.
			matrix.scale(-1,-1);
			graphics.setTransform(matrix);
		}

		float riseFontLoc = (float)0 + textRise;

		if(dashPattern != null){
			setDashPattern(dashPattern, dashPhase);	
		}

		brush = null;

		// Outlines are created at a size of at least 50 and scaled down afterwards.
		double fontSizeVar = 50;
		if(fontSize > 50)
			fontSizeVar = fontSize;

		double units_per_em = pdfViewerFont.fontProcessorFont.getUnits_per_em();
		boolean glyphNotFound[] = new boolean[1];
		Shape out = getOutlineUsingFontProcessorFont(str, fontSizeVar, units_per_em, 
				glyphNotFound);

		boolean useUnknownChar = false;
		// glyphNotFound is filled by the outline call; when it is set and no outline comes back,
		// no box and no text are recorded for the character.
		if(glyphNotFound[0]){
			useUnknownChar = true;
		}		

		if(out != null){
			if(TzHorizontalScale != 1.0f){
				out = ((GeneralPath)out).createTransformedShape(AffineTransform.getScaleInstance(
						TzHorizontalScale,1.0f));
			}

			Shape scaledOut = out;
			if(fontSize < 50){
				double scaleVal = 50;
				double newFontSize = fontSize;
				AffineTransform at = AffineTransform.getScaleInstance(newFontSize/scaleVal, newFontSize/scaleVal);
				scaledOut = ((GeneralPath)out).createTransformedShape(at);	
			}

			//Append the string into sbuffer
			sbuffer.append(pdfViewerFont.getEncodedTextForNonEmbFont(str));
			// Now get transformation matrix from the graphics and apply that shape
			AffineTransform gst = graphics.getTransform();
			Rectangle2D rectangle = null;
			if(isRotatedText){
				textWidth = Math.abs(textWidth);
				rectangle = new Rectangle2D.Double(0 - scaledOut.getBounds2D().getWidth(), 
						0 - textRise - maxDescent, 
						scaledOut.getBounds2D().getWidth(),fontHeight);
			}
			else
				rectangle = new Rectangle2D.Double(0, 0 - textRise - maxAscent, 
						scaledOut.getBounds2D().getWidth(),fontHeight);
				
			AffineTransform finalOut = (AffineTransform)gst.clone();
			Shape finalShape = finalOut.createTransformedShape(rectangle);
			box.add(finalShape.getBounds2D());
		}
		else if(!glyphNotFound[0]){
			// Without an outline, use a box as wide as the glyph width.
			double boxWidth = hWidthGlySpace / 1000.0 * fontSizeVar;
			GeneralPath boxPath = new GeneralPath();
			boxPath.append(new Rectangle2D.Double(0, 0, boxWidth, fontSizeVar), false);

			Shape scaledOut = boxPath;
			if(fontSize < 50){
				double scaleVal = 50;
				double newFontSize = fontSize;
				AffineTransform at = AffineTransform.getScaleInstance(newFontSize/scaleVal, newFontSize/scaleVal);
				scaledOut = boxPath.createTransformedShape(at);	
			}

			//Append the string into sbuffer
			sbuffer.append(pdfViewerFont.getEncodedTextForNonEmbFont(str));
			// Now get transformation matrix from the graphics and apply that shape
			AffineTransform gst = graphics.getTransform();
			Rectangle2D rectangle = null;
			if(isRotatedText){
				textWidth = Math.abs(textWidth);
				rectangle = new Rectangle2D.Double(0 - scaledOut.getBounds2D().getWidth(), 
						0 - textRise - maxDescent, 
						scaledOut.getBounds2D().getWidth(),fontHeight);
			}
			else
				rectangle = new Rectangle2D.Double(0, 0 - textRise - maxAscent, 
						scaledOut.getBounds2D().getWidth(),fontHeight);

			box.add(gst.createTransformedShape(rectangle).getBounds2D());
		}

		if(useUnknownChar){
			String similarFont = getSimilarFont(fontName);
			if(similarFont == null || similarFont.trim().equals("")){
				similarFont = Bitmap.k("");
			}
			Font substituteFont = new Font(similarFont, fontStyle, (int)fontSize);
			String text = new String(str);

			if(substituteFont.getFamily().startsWith(PdfCCITT4DecodeFilter.unscrambleString(""))){
				StringBuffer outStr = new StringBuffer();

				for (int i = 0; i < text.length(); i++) {
					char ch = text.charAt(i);

					switch(ch){
					case (char)0x0095:
						ch = (char)0x97; break;
					case (char)0x38:
						ch = (char)0x4F; break;
					case (char)0x34:
						ch = (char)0x50; break;
					case (char)0x48:
						ch = (char)0xEA; break;
					case (char)0x75:
						ch = (char)0xAE; break;
					case (char)0x76:
						ch = (char)0xE4; break;
					case (char)0x6C:
						ch = (char)0x97; break;
					case (char)0x6E:
						ch = (char)0xA2; break;
					}

					if(ch > 255){
						ch = 0x97;
					}

					outStr.append((char)(0xF000|ch));        
				}
				outStr.toString();
			}
		}

		//Rotating orginal text back to original counter-clockwise direction
		if(isRotatedText){
			matrix = (AffineTransform)unrotatedMatrixForNonEmbFont.clone();
			graphics.setTransform(matrix);
		}	
	}
	
	/**
	 * Releases the scratch graphics and image; no operator callback may run afterwards, as they
	 * use graphics.
	 */
	public void dispose(){
		graphics.dispose();	
		scratchImage.flush();
		graphics = null;
		scratchImage = null;
	}
	
	public void sendRenderError(Throwable e){
		// Forwards to the error handler with the sender given at construction; with no handler the
		// error is ignored.
		if(errorHandler != null) errorHandler.onRenderError(pendingObject, e);
	}

	/**
	 * Nothing is done at the end of the page; elements have already been delivered as they were
	 * produced.
	 */
	public void endOfPage(){

	}
}
