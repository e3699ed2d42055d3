/*
 * Walks a page's content stream and, instead of painting it, turns the operators it meets into
 * page element objects: text runs with a box for each letter, images, paths, and form composites,
 * each carrying a snapshot of the current graphics state and a device-space bounding box. The
 * constructor reads a bit mask that picks which element kinds to capture. startProcessing then
 * creates a tiny off-screen Graphics2D, used only for its transform and font metrics, and runs a
 * ContentStreamProcessor that calls back into the overridden operator methods. Each override
 * forwards to the ColorSpaceContext base only when its element kind is captured, and the painting
 * overrides then build an element. Elements go to a caller's list or, one at a time, to an
 * enumeration handler that can stop processing; inside a form XObject they gather in a nested list
 * that becomes the children of one composite element.
 */
package com.brinemex.pdfone;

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
import java.util.Map;
import java.util.Stack;

class PageElementRenderer extends ColorSpaceContext {

    /**
     * Parses the page content and calls back into this object's operator methods;
     * flushPageGraphics stops it early.
     */
    ContentStreamProcessor pageDrawer;
    private PdfEnumPageElementsHandler enumHandler;
    /**
     * Holds the outer element lists saved while form XObjects are expanded, not graphics states;
     * empty means top-level page content, and addElement uses that to decide where an element
     * goes.
     */
    private Stack graphicsStateStack;
    /**
     * Bit mask of captured kinds: 1 text, 2 images, 4 paths, 8 inline images, 16 forms; for
     * example 5 captures text and paths only.
     */
    private int elementTypes;
    /**
     * Drawn on a 10x10 image that is never read back; only its transform and font render context
     * are used, so setTransform and transform calls keep it in step with matrix.
     */
    private Graphics2D graphics;
    private BufferedImage pageImage;
    private boolean capturePaths;
    private boolean captureText;
    private boolean captureImages;
    private boolean captureForms;
    /**
     * Null in handler mode at top level; drawFormXObject swaps in a fresh list while a form is
     * expanded and puts the outer one back afterwards.
     */
    private List elementList;

    private boolean captureInlineImages;
    /**
     * Created lazily by renderText the first time image-based font metrics are needed, and
     * released in dispose.
     */
    private Graphics2D fontGraphics;
    private BufferedImage fontImage;
    /**
     * Fixed once at class load from whether a system property value, lowercased, contains a given
     * substring; it chooses which Graphics2D renderText asks for font metrics of non-embedded
     * fonts.
     */
    private static final boolean useImageFontMetrics
            = (System.getProperty(PdfObject.decodeString(""))
            .toLowerCase().indexOf(PdfSignatureProperties.decodeString("")) != -1);
    /**
     * Counts text elements made by this renderer; the trial-mode branch in both text renderers
     * tests it modulo 5.
     */
    int textOpCounter = 0;
    /**
     * Fallback width for a space, used by renderText when the font gives no usable space width.
     */
    static int spaceCharWidth = 0;

    /**
     * One-element array so the enumeration handler can write back whether processing should go on;
     * only the handler constructor creates it.
     */
    boolean[] continueFlags;

    private static final int DEFAULT_FONT_MODE = 5;

    static {
        // Measures the width of a space in a plain 8-point font on a throwaway image, then
        // disposes the graphics.
        Font f = new Font(PdfObject.decodeString(""),
                Font.PLAIN, 8);
        Graphics2D g = new BufferedImage(10, 10,
                BufferedImage.TYPE_INT_RGB).createGraphics();
        g.setFont(f);
        spaceCharWidth = g.getFontMetrics().charWidth(' ');
        g.dispose();
    }

    /**
     * List mode: each top-level element is appended to the caller's list, and enumHandler stays
     * null.
     */
    public PageElementRenderer(int pageNum, PdfDocument doc,
                        PdfRenderErrorHandler renderErrHandler, Object renderErrorSender,
                        int elementTypes, List elementList) throws PdfException, IOException {
        this(pageNum, doc, renderErrHandler, renderErrorSender, elementTypes);

        this.elementList = elementList;
    }

    /**
     * Handler mode: elementList stays null, so top-level elements go to the handler, and the
     * continue flag starts true until the handler clears it.
     */
    public PageElementRenderer(int pageNum, PdfDocument doc,
                        PdfRenderErrorHandler renderErrHandler, Object renderErrorSender,
                        int elementTypes, PdfEnumPageElementsHandler enumHandler) throws PdfException, IOException {
        this(pageNum, doc, renderErrHandler, renderErrorSender, elementTypes);

        this.enumHandler = enumHandler;
        continueFlags = new boolean[1]; // true; default value
        continueFlags[0] = true;
    }

    /**
     * Shared setup for both public constructors, which then set the output target.
     */
    private PageElementRenderer(int pageNum, PdfDocument doc,
                                PdfRenderErrorHandler renderErrHandler, Object renderErrorSender,
                                int elementTypes) throws PdfException, IOException {
        super(pageNum, doc);

        this.renderErrorHandler = renderErrHandler;
        this.renderErrorSender = renderErrorSender;
        this.elementTypes = elementTypes;

        // Example: elementTypes 22 (16+4+2) turns on paths, images and forms, leaving text and
        // inline images off.
        capturePaths = ((this.elementTypes & 4) == 4);
        captureText = ((this.elementTypes & 1) == 1);
        captureImages = ((this.elementTypes & 2) == 2);
        captureInlineImages = ((this.elementTypes & 8) == 8);
        captureForms = ((this.elementTypes & 16) == 16);

        // Built after super so the inherited page is available; the processor is told to skip
        // inline images when bit 8 is clear, so none reach drawInlineImage.
        pageDrawer = new ContentStreamProcessor(this, page);
        if (! captureInlineImages) {
            pageDrawer.skipInlineImages = true;
        }
        graphicsStateStack = new Stack();
    }

    /**
     * initProcessing runs first, then the off-screen graphics is made; the graphics must exist
     * before the content stream is processed because the callbacks call setTransform and transform
     * on it.
     */
    public void startProcessing() {
        initProcessing();
        pageImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        graphics = this.pageImage.createGraphics();
        pageDrawer.processContentStream();
    }

    /**
     * Nothing to flush here, since each element is delivered as soon as it is built.
     */
    public void endOfPage() {

    }

    /**
     * Stops the page processor; addElement calls this when the handler has cleared the continue
     * flag.
     */
    void flushPageGraphics() {
        pageDrawer.stop();
    }

    /**
     * Routes one finished element: at top level to the list or the handler, inside a form to the
     * nested list.
     */
    private void addElement(PdfPageElement element) {
        if (graphicsStateStack.isEmpty()) {
            if (elementList != null) {
                elementList.add(element);
            } else if (enumHandler != null) {
                enumHandler.onEnumPageElements(pageNum, element.getElementType(), element, continueFlags);
                // The element that triggered the stop has already reached the handler before
                // processing is halted.
                if (! continueFlags[0]) {
                    flushPageGraphics();
                }
            }
        } else {
            // A non-empty stack means a form is being expanded, so elementList is the nested list
            // made by drawFormXObject whichever mode is in use.
            elementList.add(element);
        }
    }

    /**
     * Builds an image element whose box is the unit image square mapped through the current
     * matrix; color is passed only for image masks.
     */
    private void addImageElement(BaseImageDecoder decoder, Color color) {
        if (captureImages || captureInlineImages) {
            this.graphics.setTransform(this.matrix);
            AffineTransform tranf = this.graphics.getTransform();
            double[] flatMatrix = new double[6];
            tranf.getMatrix(flatMatrix);
            // Round the matrix entries to two decimals
            for (int i = 0; i < flatMatrix.length; i++) {
                // Rounds to two decimals, e.g. 612.004 becomes 612.0 and 0.3333 becomes 0.33, so
                // float noise stays out of the stored transform and box.
                flatMatrix[i] = Math.round(flatMatrix[i] * 100.0) / 100.0;
            }
            AffineTransform roundedTranf = new AffineTransform(flatMatrix);
            // The unit square runs from y = -1 to 0 here; with scale 200 by 100 and translation
            // (50, 70), the corners map to (50, -30) and (250, 70), giving a box 200 wide and 100
            // high at (50, -30).
            Rectangle2D bbox = roundedTranf.createTransformedShape(
                    new Rectangle2D.Double(0.0, -1.0, 1.0, 1.0)).getBounds2D();

            // Snapshot of fill, stroke and dash settings as they are when the image is drawn.
            PdfGraphicsState state = new PdfGraphicsState(roundedTranf, this.pdfBrush.fillColor,
                this.pdfPen.strokeColor, this.pdfPen.width,
                this.pdfPen.miterLimit, this.pdfPen.capStyle,
                this.pdfPen.joinStyle, this.flatness,
                this.pdfPen.dashPhase, this.pdfPen.dashArray);
            PdfPageImageElement imageElement = new PdfPageImageElement(this.pageNum, decoder, bbox, color);
            imageElement.setGraphicsState(state);
            // Inline images are tagged with type 8, the same bit that selects them in
            // elementTypes.
            if (decoder.imageInfo.isInline) {
                imageElement.elementType = 8;
            }
            addElement(imageElement);
        }
    }

    /**
     * After this the graphics and image fields are null, so the renderer cannot process again; the
     * font graphics is released only if renderText created it.
     */
    public void dispose() {
        this.graphics.dispose();
        this.pageImage.flush();
        this.graphics = null;
        this.pageImage = null;

        if (this.fontGraphics != null) {
            this.fontGraphics.dispose();
            this.fontGraphics = null;
        }
        if (this.fontImage != null) {
            this.fontImage.flush();
            this.fontImage = null;
        }
    }

    /**
     * Font loading after a graphics restore is skipped when text is not captured, since no text
     * element would use it.
     */
    protected void readFontAfterGraphicsRestore(String strFontName, float fontSize) throws IOException, PdfException {
        if(!captureText) return;
        super.readFontAfterGraphicsRestore(strFontName, fontSize);
    }

    /**
     * Moves to the next text line: starts again from the saved line start in lastTd_GState when
     * there is one, translates by textLead in y (a lead of 14 gives translate 0, 14), and stores
     * the result as both the new line start and FTRmMatrix, which showText renders from.
     */
    protected void processTransformation_SingleQuote() {
        AffineTransform transformation = AffineTransform.getTranslateInstance(0f, this.textLead);
        if (this.lastTd_GState != null)                // if there is a transformation set previously then
            this.matrix = (AffineTransform) this.lastTd_GState.clone();
        this.matrix.concatenate(transformation);
        this.lastTd_GState = (AffineTransform) this.matrix.clone();
        this.FTRmMatrix = (AffineTransform) this.matrix.clone();
    }
    /**
     * Lays out a Type 3 string without running glyph procedures: it saves state, applies the font
     * matrix, font size and leading TJ offset, sums each glyph's advance in textWidth while
     * recording a box relative to the run start, then restores state and maps every box through
     * the transform captured before the loop.
     */
    protected void renderType3Text(String s, String valueSet, boolean bTDAlso) throws PdfException, IOException {
        if (s.equals(""))
            return;

        float cind = 0f;

        float chSpace = 0f;
        float wSpace = 0f;

        // Width arrays are indexed from the font's first character code.
        int fcIndex = this.pdfViewerFont.firstChar;

        Type3PdfFont type3Font = (Type3PdfFont) this.pdfViewerFont;
        double[] fontMatrix = type3Font.getFontMatrix();
        double glyphTopMargin = 0.0;
        double glyphBottomMargin = 0.0;

        Rectangle2D glyphBbox;
        int textSign = 1;


        if (bTDAlso) {
            chSpace = TcCharSpace;
            wSpace = wordSpace;
        }
        this.textWidth = 0;
        // Font-wide ascent and descent give the glyph box height; if both are zero, the first
        // character with a bounding box supplies them inside the loop.
        glyphTopMargin = Math.abs(type3Font.ascent);
        glyphBottomMargin = Math.abs(type3Font.descent);
        double glyphHeight = glyphTopMargin + glyphBottomMargin;
        // Paired with restoreVariablesAfterType3Operations below, so the text state changed during
        // layout is put back.
        storeVariablesBeforeType3Operations();

        this.saveGraphicsState();
        // Rotated text is first flipped 180 degrees so the font matrix applies in the flipped
        // frame.
        if(this.isRotatedText){
        	this.updateCM(-1,0,0,-1,0,0);
        }
        this.updateCM((float) fontMatrix[0], (float) fontMatrix[1],
                (float) fontMatrix[2], (float) fontMatrix[3],
                (float) fontMatrix[4], (float) fontMatrix[5]);


        // Font size scales both axes after the font matrix.
        double[] modifiedFontMatrix = {this.fontSize, 0, 0, this.fontSize, 0, 0};
        
        // Push the Type 3 font's resources if present
        if (type3Font.getResources() != null) {
            // Pushed here and popped after the restore below; the two conditions match, so the
            // resource stack stays balanced.
            pushToMiscResourceStack(type3Font.getResources());
        }
        
        this.updateCM((float) modifiedFontMatrix[0], (float) modifiedFontMatrix[1],
                (float) modifiedFontMatrix[2], (float) modifiedFontMatrix[3],
                (float) modifiedFontMatrix[4], (float) modifiedFontMatrix[5]);


        // TJWidthArray[0] is the adjustment before the first glyph, and entry i+1 follows glyph i;
        // the array must hold at least one entry.
        float firstWidth = TJWidthArray[0];  
	
	float tJwidth = 0f;
        // Divided by the glyph space scale and negated, so with a scale of 1 a value of 100 moves
        // the start back 100 units; rotated text reverses the sign again.
        tJwidth = -firstWidth / type3Font.getGlyphSpaceScale() * textSign;
	if(this.isRotatedText){
	    tJwidth = tJwidth * -1;
	}
        if (this.pdfViewerFont.writingMode == 5) {
            // Writing mode 5 applies the offset along y, other modes along x.
            this.updateCM(1, 0, 0, 1, 0, tJwidth);
        } else {
            this.updateCM(1, 0, 0, 1, tJwidth, 0);
        }
                
        // The transform captured here is the one every box is mapped through, while the per-glyph
        // advances stay in textWidth within this frame.
        this.graphics.setTransform(this.matrix);
        
        AffineTransform tranf = this.graphics.getTransform();
        
        // Angle of the y axis; for a 90 degree rotation shearY is 1 and scaleY is 0, so atan2
        // gives 90. A positive value selects the bottom-margin box form below.
        double rotation = Math.toDegrees(Math.atan2(tranf.getShearY(), tranf.getScaleY()));
	
	ArrayList letterBBoxes = new ArrayList();
        String actualText = type3Font.getUnicodeText(s);

        for (int i = 0; i < s.length(); i++) {

        	char charCode = s.charAt(i);
        	// Recorded so drawInlineImage can look up the cached image for the glyph being laid
        	// out.
        	setCurrentType3CharCode(charCode);
        	
        	// Take the glyph box from the character when the font gives no margins
        	float[] d1WidthArr;
        	// Only replaces margins while both are zero; once a character's box supplies them,
        	// later characters keep the same height.
        	if(glyphTopMargin == 0 && glyphBottomMargin == 0
        			&& (d1WidthArr = type3Font.getCharBBox(charCode)) != null){
        		glyphTopMargin = Math.abs(d1WidthArr[3]);
                glyphBottomMargin = Math.abs(d1WidthArr[1]);
                glyphHeight = glyphTopMargin + glyphBottomMargin;
        	}
	    
	    float charWidth = 0f;
	    // A per-glyph adjustment is read only when spacing applies and the array has more entries
	    // than characters; otherwise it stays 0.
	    if(bTDAlso && s.length() < TJWidthArray.length){
		    charWidth = TJWidthArray[i+1];
		}

	    int widthIndex;
	    // Distance from the first character code; for first char 32, code 65 gives index 33, and a
	    // code below it counts back by the same distance.
	    if (charCode >= fcIndex) {
	        widthIndex = charCode - fcIndex;
	    } else {
	        widthIndex = fcIndex - charCode;
	    }

	    float chWidth;
	    // Codes beyond the widths table, or a font with no table, use missingWidth.
	    if (this.pdfViewerFont.widths != null && widthIndex < this.pdfViewerFont.widths.length) {
	        chWidth = this.pdfViewerFont.widths[widthIndex];
	    } else {
	        chWidth = this.pdfViewerFont.missingWidth;
	    }

	    float advance;
	    // Advance is width minus the scaled TJ adjustment, negated for rotated text, plus
	    // character spacing scaled to glyph space; with width 500, adjustment 0, spacing 0.5 and
	    // scale 1000, it is 500.5.
	    if (this.isRotatedText) {
	        advance = (chWidth - charWidth / type3Font.getGlyphSpaceScale()) * -1.0F
	                + chSpace * 1000 / type3Font.getGlyphSpaceScale();
	    } else {
	        advance = (chWidth - charWidth / type3Font.getGlyphSpaceScale()) * 1.0F
	                + chSpace * 1000 / type3Font.getGlyphSpaceScale();
	    }
	    // Word spacing is added only for the space character, after character spacing.
	    if (s.charAt(i) == ' ') {
	        advance += wSpace * 1000 / type3Font.getGlyphSpaceScale();
	    }

	    advance = advance * this.TzHorizontalScale;
	    this.textWidth += advance;
	    // Moves the CTM by the advance; the boxes below are built from textWidth, not read from
	    // the moved matrix.
	    this.updateCM(1, 0, 0, 1, advance, 0);

	    AffineTransform oAT = AffineTransform.getTranslateInstance(advance, 0);

	    //Making sure BBox has only adjacent co-ordinates
	    if(this.isRotatedText){
	    	glyphBbox = new Rectangle2D.Double(
	    			this.textWidth - advance - advance,
	    			0 - glyphBottomMargin, 
	    			advance,
	    			glyphHeight); 
	    } else if (rotation > 0) {
	    	glyphBbox = new Rectangle2D.Double(
	    			this.textWidth - advance,
	    			0 - glyphBottomMargin, 
	    			advance,
	    			glyphHeight);
	    } else {
	    	glyphBbox = new Rectangle2D.Double(
	    			this.textWidth - advance,
	    			0 - glyphTopMargin, 
	    			advance,
	    			glyphHeight);
	    }

	    // One box per character in string order, in run-relative units until mapped through tranf
	    // after the loop.
	    letterBBoxes.add(glyphBbox);
	    this.graphics.transform(oAT);
        }
            
        // Passes the summed width and the font matrix x scale to the base so the position after
        // this show can be set.
        storeTextWidthAfterType3Text(this.textWidth, type3Font.getFontMatrix()[0]);
        // Restore comes before popping resources, in reverse order of the push and save above.
        this.restoreGraphicsState();
            
        if (type3Font.getResources() != null) {
            popFromMiscResourceStack();
        }
        this.restoreVariablesAfterType3Operations();
            
        this.isTd_used = true;
        
        // Box for the whole run, using the same three orientation cases with the total textWidth
        // as width.
        if(this.isRotatedText){
        	glyphBbox = new Rectangle2D.Double(
        			0 - this.textWidth,
        			0 - glyphBottomMargin, 
        			this.textWidth ,
        			glyphHeight 
        			);
             } else if (rotation > 0) {
                glyphBbox = new Rectangle2D.Double(
                		0,
                		0 - glyphBottomMargin, 
                    this.textWidth ,
                    glyphHeight 
                    );
        } else{
                glyphBbox = new Rectangle2D.Double(
                		0,
                		0 - glyphTopMargin,
                    this.textWidth, 
                    glyphHeight
                    );
        }
        
        // Mapped to device space with the transform captured before the glyph loop, as are the
        // letter boxes next.
        glyphBbox = tranf.createTransformedShape(glyphBbox).getBounds2D();

        // For transforming the bboxes of selected text
        ArrayList lettersList = new ArrayList();
        int nrLetters = letterBBoxes.size();
        for (int i=0;i<nrLetters;i++)
        {
       	 Rectangle2D size = (Rectangle2D)letterBBoxes.get(i);
       	 lettersList.add(tranf.createTransformedShape(size).getBounds2D());
        }
       
        // Refills the same list in place with the device-space boxes before it is handed to the
        // text element.
        letterBBoxes.clear();
        letterBBoxes.addAll(lettersList);
    	lettersList.clear();
        
	// Fixed spacing value passed to setSpacing for Type 3 runs; renderText leaves it unset.
	double charSpace = 1.0;
	
	PdfGraphicsState state = new PdfGraphicsState(tranf, this.pdfBrush.fillColor, 
			this.pdfPen.strokeColor, this.pdfPen.width, 
			this.pdfPen.miterLimit, this.pdfPen.capStyle, 
			this.pdfPen.joinStyle, this.flatness, 
			this.pdfPen.dashPhase, this.pdfPen.dashArray);
			
    PdfTextFontInfo fontInfo = new PdfTextFontInfo(this.pdfViewerFont.fontType, ((BaseFont)this.pdfViewerFont).fontName, 
			this.fontSize, ((BaseFont)this.pdfViewerFont).fontFamily, 
			((BaseFont)this.pdfViewerFont).ascent, ((BaseFont)this.pdfViewerFont).descent, this.pdfViewerFont.writingMode, 
			((BaseFont)this.pdfViewerFont).fontFlags, this.pdfViewerFont.fontStyle, this.pdfViewerFont.fontWeight);
	
    PdfTextState textState = new PdfTextState(this.TcCharSpace, this.wordSpace, 
			this.TzHorizontalScale, this.textLead, 
			this.textRise, this.textRenderMode);
    textState.setFontInfo(fontInfo);
				    
// Flags runs whose boxes are axis-aligned bounds of tilted glyphs: rotated text or any shear.
boolean isComplexTfm = this.isRotatedText || 
tranf.getShearX() != 0 || tranf.getShearY() != 0;

    this.textOpCounter++;
    // In trial mode, every fifth text element has some letters replaced by PageTextBuilder.
    if (PDFOne.isTrialMode() && (0 == 0) && (this.textOpCounter % 5 == 0)) {
        StringBuffer sbuf = new StringBuffer(actualText);
        PageTextBuilder.replaceSomeLetters(sbuf);
        actualText = sbuf.toString();
    }

    // Text comes from the font's Unicode mapping of the codes, not from the codes themselves.
    PdfPageTextElement textElement = new PdfPageTextElement(
        this.pageNum, actualText, glyphBbox, letterBBoxes, textState, isComplexTfm);

    textElement.setGraphicsState(state);
    textElement.setSpacing(charSpace);
    addElement(textElement);
    }
    
    
    /**
     * Lays out a run in a non-Type 3 font by moving matrix and graphics together glyph by glyph,
     * recording a device-space box for each glyph through drawBaseLine or
     * drawBaseLineUsingFontProcessorFont, and joining them into the run box.
     */
    protected void renderText(String s, String valueSet) throws PdfException, IOException {
        int cind = 0;
        int fcIndex = this.pdfViewerFont.firstChar;

        float wSpace = this.wordSpace;
        float chSpace = this.TcCharSpace;

        // When a cm came after BT and values were set, the previous run's width is applied once
        // more, then the flag is cleared so it happens only once.
        if (this.is_cm_after_BT  &&  (!valueSet.equals("")))    //  concat again
        {
            AffineTransform  transformation = null;
            if (this.pdfViewerFont.writingMode == 5)
            {
                transformation = AffineTransform.getTranslateInstance(0 , this.textWidth);
                this.matrix.concatenate(transformation);
                this.graphics.transform(transformation);
            }
            else
            {
                transformation = AffineTransform.getTranslateInstance(this.textWidth , 0);
                this.matrix.concatenate(transformation);
                this.graphics.transform(transformation);
            }

            this.is_cm_after_BT = false;
        } 
        
        this.textWidth = 0;
        float singleWdt = 0f;
        
        // Leading TJ adjustment in thousandths of text space; a value of 200 at size 12 moves by
        // -2.4, with the sign reversed for rotated text.
        singleWdt = TJWidthArray[0];	
        	
        float tJwidth = 0f;
        if(this.isRotatedText){
        	tJwidth = -singleWdt / 1000 * -this.fontSize;
        } else {
        	tJwidth = -singleWdt / 1000 * this.fontSize;
        }

        if (this.pdfViewerFont.writingMode == 5) {
            this.matrix.concatenate(AffineTransform.getTranslateInstance(0 - 0, tJwidth - 0));
            this.graphics.transform(AffineTransform.getTranslateInstance(0 - 0, tJwidth - 0));
        } else {
            this.matrix.concatenate(AffineTransform.getTranslateInstance(tJwidth - 0, 0 - 0));
            this.graphics.transform(AffineTransform.getTranslateInstance(tJwidth - 0, 0 - 0));
        }

        // An empty string still applies the leading adjustment before returning, so later text
        // keeps its position.
        if (s.equals(""))
            return;
        
        // Captured after the leading offset; it is used for the graphics state snapshot, while
        // letter boxes come from the transform at each glyph.
        AffineTransform  tranf = this.graphics.getTransform();
        
        ArrayList lettersList = new ArrayList();
        StringBuffer actualText = new StringBuffer();
        
        double charSpace = 0.0;
        double ascent = 0.0;
        double descent = 0.0;
        double height = 0.0;

        // Embedded fonts give ascent and descent in font units; 800 over 1000 units per em at size
        // 12 gives 9.6.
        if (this.pdfViewerFont.isEmbedded()) {
			FontWrapper fw = this.pdfViewerFont.getFontWrapper();
			ascent = Math.abs((float)fw.getAscent() / (float)fw.getUnits_per_em()) * this.fontSize;
			descent = Math.abs((float)fw.getDescent() / (float)fw.getUnits_per_em()) * this.fontSize;
			height = ascent + descent;
		} else {
        	this.graphics.setFont(this.jFont);
        	float jFontSize = this.jFont.getSize2D();
        	// Metrics are read at this size and scaled to the font's size
        	float fontSize =  50.589F;
        	Font font = this.jFont.deriveFont(50.589F);
        	
        	FontMetrics fm = null;
			if (PageElementRenderer.useImageFontMetrics) {
				if (this.fontImage == null) {
					this.fontImage = new BufferedImage(10, 10,
							BufferedImage.TYPE_INT_RGB);
					this.fontGraphics = this.fontImage.createGraphics();
				}
				fm = this.fontGraphics.getFontMetrics(font);
			} else {
				fm = this.graphics.getFontMetrics(font);
			}
        	
			ascent = fm.getMaxAscent() / fontSize * jFontSize;
        	
        	descent = fm.getMaxDescent() / fontSize * jFontSize;
        	
        	height = ascent + descent;
        }

		
        int i = 0;
        while (i < s.length()) {
            float wd = 0f;

        	String chToGetEncoding = String.valueOf(s.charAt(i));
        	String encodedCh = String.valueOf(s.charAt(i));    
        	
            // Code 65535 is not looked up in any font: it only advances by its TJ adjustment and
            // adds a box of that width at the current origin, and the char is still appended to
            // the text.
            if (s.charAt(i) == 65535)
            {
                if ( s.length() < TJWidthArray.length ){
                    wd = TJWidthArray[i + 1];
                }

                if (this.isRotatedText){
                    singleWdt = (0f - wd) / 1000f * -this.fontSize;
                }else {
                    singleWdt = (0f - wd) / 1000f * this.fontSize;
                }
                // A zero horizontal scale is ignored rather than collapsing the advance to zero.
                if (this.TzHorizontalScale != 0)
                    singleWdt *= this.TzHorizontalScale;

                if (this.pdfViewerFont.writingMode == 5)
                {
                    AffineTransform transformation = AffineTransform.getTranslateInstance(0, singleWdt);
                    this.matrix.concatenate(transformation);
                    AffineTransform current = this.graphics.getTransform();
                    // Box height is the font size, scaled by the current y scale when that is
                    // positive.
                    double boxHeight = Math.abs(this.fontSize);
                    if (current.getScaleY() > 0) {
                        boxHeight = Math.abs(this.fontSize * current.getScaleY());
                    }
                    lettersList.add(new Rectangle2D.Double(current.getTranslateX(), current.getTranslateY(), boxHeight, singleWdt));
                    this.graphics.transform(transformation);
                }
                else
                {
                    AffineTransform transformation = AffineTransform.getTranslateInstance(singleWdt, 0);
                    this.matrix.concatenate(transformation);
                    AffineTransform current = this.graphics.getTransform();
                    double boxHeight = Math.abs(this.fontSize);
                    if (current.getScaleY() > 0) {
                        boxHeight = Math.abs(this.fontSize * current.getScaleY());
                    }
                    lettersList.add(new Rectangle2D.Double(current.getTranslateX(), current.getTranslateY(), singleWdt, boxHeight));
                    this.graphics.transform(transformation);
                }

                this.textWidth += singleWdt;
                actualText.append(s.charAt(i));
                
            } else {
            
                if ( s.length() < TJWidthArray.length ){
                    wd = TJWidthArray[i + 1];
                }

                int charCode = encodedCh.charAt(0);
                float charWidth;
        	
                // Type 4 fonts index widths by code directly, and Float.MIN_VALUE marks an unset
                // entry that falls back to defaultWidth.
                if (this.pdfViewerFont.fontType == 4)
                {
                    int ch = s.charAt(i);
                    if (this.pdfViewerFont.widths == null || ch < 0 || ch >= this.pdfViewerFont.widths.length)
                        charWidth = this.pdfViewerFont.defaultWidth;
                    else if ((charWidth = this.pdfViewerFont.widths[ch]) == Float.MIN_VALUE)
                        charWidth = this.pdfViewerFont.defaultWidth;
                }
                else if ((this.pdfViewerFont.fontType == 1)
                    && !(this.pdfViewerFont.isEmbedded())
                    && !(this.pdfViewerFont.baseFontName.equalsIgnoreCase("ZapfDingbats"))
                    && !(this.pdfViewerFont.baseFontName.equalsIgnoreCase("Symbol"))
                    && (this.pdfViewerFont.firstChar == 32) && this.pdfViewerFont.widths.length == 315)
                {
                    float w = ((NonEmbeddedViewerFont) this.pdfViewerFont).getWidthForForNonEmbChar(s.charAt(i));
                    if (w != -1f)
                    {
                        charWidth = w;
                    }
                    else
                    {
                        if (charCode < 0){
                            charCode = 129 - Math.abs(charCode) + 127;
                        }
                        int widthIndex;
                        if (charCode >= fcIndex)
                            widthIndex = charCode - fcIndex;
                        else
                            widthIndex = fcIndex - charCode;

                        if(this.pdfViewerFont.widths != null && widthIndex < this.pdfViewerFont.widths.length)
                            charWidth = this.pdfViewerFont.widths[widthIndex];
                        else
                            charWidth = this.pdfViewerFont.missingWidth;
                    }
                }
                else
                {
                    if (charCode < 0){
                        charCode = 129 - Math.abs(charCode) + 127;
                    }	       
                    int widthIndex;
                    if (charCode >= fcIndex)
                        widthIndex = charCode - fcIndex;
                    else
                        widthIndex = fcIndex - charCode;

                    if(this.pdfViewerFont.widths != null && widthIndex < this.pdfViewerFont.widths.length)
                        charWidth = this.pdfViewerFont.widths[widthIndex];
                    else
                        charWidth = this.pdfViewerFont.missingWidth;
                }
        	
                // Width in thousandths times size plus character spacing; 500 with no adjustment
                // at size 12 and spacing 0.5 gives 6.5, negated before spacing for rotated text.
                if (this.isRotatedText){
                    singleWdt = (charWidth - wd) / 1000 * -this.fontSize + chSpace;
                    encodedCh = chToGetEncoding;
                } else {
                    singleWdt = (charWidth - wd) / 1000 * this.fontSize + chSpace;         
                    encodedCh = chToGetEncoding;

                }
                
                // Word spacing is added only when the character equals one fixed string.
                if (encodedCh.equals(PdfSignatureProperties.decodeString("")))
                    singleWdt += wSpace;


                if (this.TzHorizontalScale != 0)
                    singleWdt *= this.TzHorizontalScale;
                
                // The box is measured with the Java font when there is one, otherwise with the
                // computed advance; with neither font, the glyph adds no box and no text but still
                // advances.
                if (this.jFont != null)
                {
                    drawBaseLine(chToGetEncoding,  this.pdfBrush, actualText, lettersList, ascent, descent, height);
                }
                else if (this.fontProcessorFont != null)
                {
                    drawBaseLineUsingFontProcessorFont(chToGetEncoding,  singleWdt, this.pdfBrush, actualText, lettersList, ascent, descent, height, charWidth);
                }

                // Advance comes after the box, so each box starts at its glyph's origin.
                if (this.pdfViewerFont.writingMode == 5)
                {
                    this.matrix.concatenate(AffineTransform.getTranslateInstance(0, singleWdt));
                    this.graphics.transform(AffineTransform.getTranslateInstance(0, singleWdt));
                }
                else
                {
                    this.matrix.concatenate(AffineTransform.getTranslateInstance(singleWdt, 0));
                    this.graphics.transform(AffineTransform.getTranslateInstance(singleWdt, 0));
                }

                this.textWidth += singleWdt;
            }

            i++;
        }
        
		double spaceWidth = 0.0;

		// Type 4 fonts take the width at their space code, scaled by size; failing that, an
		// embedded font's glyph outline bounds, and then spaceCharWidth.
		if (this.pdfViewerFont.fontType == 4) {
			boolean fBaseEncoding = false;
			if (this.pdfViewerFont.spaceCharCode != null) {
				int w = this.pdfViewerFont.spaceCharCode.intValue();
				if (this.pdfViewerFont.widths != null && w >= 0 && w < this.pdfViewerFont.widths.length
						&& (spaceWidth = this.pdfViewerFont.widths[w]) != Float.MIN_VALUE) {
					spaceWidth = spaceWidth / 1000.0 * this.fontSize;
					fBaseEncoding = true;
				}
			}
			if (!fBaseEncoding) {
				spaceWidth = spaceCharWidth;
				if (this.pdfViewerFont.isEmbedded()) {
					try {
						Shape rec = this.pdfViewerFont.getFontWrapper().getShapeForGlyphName(this.fontSize, PdfObject.decodeString(""), false);
						spaceWidth = rec.getBounds2D().getWidth() + rec.getBounds2D().getX();
					} catch (Exception e) {
						spaceWidth = spaceCharWidth;
					}
				}
			}

		} else {

			// Use Width of Space Character
			int chIndex = (int)' ';
			int fcIndex2 = -1;
	
			double cwdh;
			if(chIndex >= fcIndex) {
	
				if(this.pdfViewerFont.widths != null && (chIndex - fcIndex) < this.pdfViewerFont.widths.length)
					cwdh = this.pdfViewerFont.widths[chIndex - fcIndex];
				else
					cwdh = this.pdfViewerFont.missingWidth;
			}
			else    {
				cwdh = this.pdfViewerFont.missingWidth;
			}
			spaceWidth = cwdh;
		
			if (cwdh > 0) {
				spaceWidth = spaceWidth / 1000.0 * this.fontSize;
			} else if (this.pdfViewerFont.isEmbedded()) {
				try {
					Shape rec = this.pdfViewerFont.getFontWrapper().getShapeForGlyphName(this.fontSize, PdfSignatureProperties.decodeString(""), false);
					spaceWidth = rec.getBounds2D().getWidth() + rec.getBounds2D().getX();
				}  catch (Exception e) {
					spaceWidth = spaceCharWidth;
				}
			}
		}
		
		tranf.createTransformedShape(
		    		new Rectangle2D.Double(0, 0, spaceWidth, ascent)).getBounds2D().getWidth();

		// Final bounding rectangle from the letter boxes
		GeneralPath lettersPath = new GeneralPath();
		for (int j = 0; j < lettersList.size(); j++) {
			lettersPath.append((Rectangle2D) lettersList.get(j), true);
		}
		if (lettersPath.getCurrentPoint() != null) {
			lettersPath.closePath();
		}
		Rectangle2D newRect = lettersPath.getBounds2D();
		
		 this.textOpCounter++;
		 // Same trial-mode letter replacement as for Type 3 runs.
		 if (PDFOne.isTrialMode() && (0 == 0) && (this.textOpCounter % 5 == 0)) {
	            PageTextBuilder.replaceSomeLetters(actualText);
	        }
		 
		PdfGraphicsState state = new PdfGraphicsState(tranf, this.pdfBrush.fillColor, 
				this.pdfPen.strokeColor, this.pdfPen.width, 
				this.pdfPen.miterLimit, this.pdfPen.capStyle, 
				this.pdfPen.joinStyle, this.flatness, 
				this.pdfPen.dashPhase, this.pdfPen.dashArray);
				
	    PdfTextFontInfo fontInfo = new PdfTextFontInfo(this.pdfViewerFont.fontType, ((BaseFont)this.pdfViewerFont).fontName, 
				this.fontSize, ((BaseFont)this.pdfViewerFont).fontFamily, 
				((BaseFont)this.pdfViewerFont).ascent, ((BaseFont)this.pdfViewerFont).descent, this.pdfViewerFont.writingMode, 
				((BaseFont)this.pdfViewerFont).fontFlags, this.pdfViewerFont.fontStyle, this.pdfViewerFont.fontWeight);
		
	    PdfTextState textState = new PdfTextState(this.TcCharSpace, this.wordSpace, 
				this.TzHorizontalScale, this.textLead, 
				this.textRise, this.textRenderMode);
	    
	    textState.setFontInfo(fontInfo);

		boolean isComplexTfm = this.isRotatedText || 
		tranf.getShearX() != 0 || tranf.getShearY() != 0;
		
    	// The run box is passed as is, since the letter boxes were already mapped to device space.
    	PdfPageTextElement textElement = new PdfPageTextElement(
    		this.pageNum, actualText.toString(), newRect, lettersList, textState, isComplexTfm);
	    
	    textElement.setGraphicsState(state);
		addElement(textElement);
		
    }

    /**
     * Inside a Type 3 glyph stream, an inline image is looked up in the font's cache by char code
     * and position, and parsed and cached on first sight; elsewhere it is parsed and handed to
     * drawImageXObject.
     */
    public void drawInlineImage(byte[] inlineImageDict)
        throws IOException, PdfException
    {
        if (! captureInlineImages) {
            return;
        }

        // Counts inline images met inside Type 3 glyph streams; minus one, it is the cache slot
        // for the current image.
        if (numOfType3StreamsOccurred > 0) {
            numOfBI_InsideType3CharStream++;

            if (! (this.pdfViewerFont instanceof Type3PdfFont)) {
                return;
            }

            Type3PdfFont type3Font = (Type3PdfFont) this.pdfViewerFont;

            Object resultImage = type3Font.getCachedImage(currentType3CharCode, numOfBI_InsideType3CharStream - 1);

            if (resultImage != null) {
                BaseImageDecoder decoder = (BaseImageDecoder) resultImage;
                if (decoder == null) {
                    return;
                }
                // Image masks are drawn in the fill color, so a copy of it goes with the element.
                if (decoder.imageInfo.isImageMask) {
                    java.awt.Color c = new java.awt.Color(this.pdfBrush.fillColor.getRed(), 
                        this.pdfBrush.fillColor.getGreen(), this.pdfBrush.fillColor.getBlue(), 
                        this.pdfBrush.fillColor.getAlpha());
                    addImageElement(decoder, c);
                } else {
                    addImageElement(decoder, null);
                }
                
                return;
            } else if (inlineImageDict != null) {
				// Parses the inline image bytes with an in-memory reader, which is disposed once
				// the stream object is read.
				PdfReader reader = PdfReader.memoryReader(inlineImageDict, true);
				PdfStream inlineStream = (PdfStream)(reader.readPDFObject(2));
				reader.dispose();
				
				// Get the resultant image object and set it to cache
				BaseImageDecoder decoder = processInlineImageStream(inlineStream);
				// A null decoder leaves nothing cached and no element added.
				if (decoder != null) {
					type3Font.cacheImage(currentType3CharCode, decoder);
					
					if(decoder.imageInfo.isImageMask) {
						java.awt.Color c = new java.awt.Color(
	                        this.pdfBrush.fillColor.getRed(),
	                        this.pdfBrush.fillColor.getGreen(),
	                        this.pdfBrush.fillColor.getBlue(), 
	                        this.pdfBrush.fillColor.getAlpha());
	                    addImageElement(decoder, c);
					} else {
	                    addImageElement(decoder, null);
					}
					
					return;
				}
			}
        } else {
            // Outside Type 3 streams the inline image goes through the XObject path with fInline
            // set.
            if (inlineImageDict != null) {
                PdfReader reader = PdfReader.memoryReader(inlineImageDict, true);
                PdfStream inlineStream = (PdfStream) reader.readPDFObject(2);
                reader.dispose();
				drawImageXObject(inlineStream, true);
            }
        }
    }

    /**
     * Chooses a decoder by the last filter in the image's chain and adds one image element; for
     * filter types {1, 6}, the 6 selects StreamImageDecoder, and codes outside 0 to 9 add nothing.
     */
    public void drawImageXObject(PdfStream imageStream, boolean fInline) throws IOException, PdfException {
        if (! captureImages && fInline && ! captureInlineImages) {
            return;
        }

        ImageSource pdfImage = new ImageSource(imageStream, fInline, this);
        int[] filterTypes = pdfImage.filterTypes;			// filter_types
        int filterType = filterTypes[filterTypes.length - 1];
        BaseImageDecoder decoder = null;
        
		switch (filterType) {
		case 0:
        case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			decoder = new RasterImageRenderer(pdfImage);
		
			if (decoder != null) {
				addImageElement(decoder, null);
			}
			
			break;

		case 6:
			decoder = new StreamImageDecoder(pdfImage);
			
			if (decoder != null) {
				addImageElement(decoder, null);
			}
		
			break;	

		case 7:
			decoder = new ShadingRenderer(pdfImage);
			if (decoder != null) {
				addImageElement(decoder, null);
			}
			
			break;

		case 8:
			decoder = new ImageStreamDecoder(pdfImage);
			if (decoder != null) {
				addImageElement(decoder, null);
			}
		
			break;

		case 9:
			decoder = new CcittImageRenderer(pdfImage);
			if (decoder != null) {
				addImageElement(decoder, null);
			}
		
			break;
		}
    }


    /**
     * Expands a form XObject into one composite element: saves the current output list, renders
     * the form's content into a fresh list with its resources pushed, then restores the list and
     * wraps the children with the form's box mapped through the current matrix.
     */
    public void drawFormXObject(PdfStream streamObj, String xobjResName, Map xobjResMap)
        throws IOException, PdfException
    {
        if (! captureForms) {
            return;
        }
        
        int outputTypes = this.elementTypes;
        
        // The mask is set to all five bits while the form runs and restored afterwards; the
        // capture flags set by the constructor are not recomputed.
        this.elementTypes = (1 | 2 | 4 | 8 | 16);
        
        // The outer list, which may be null in handler mode, is saved so the nested elements can
        // be collected apart from it.
        graphicsStateStack.push(elementList);
        elementList = new ArrayList();

		PdfDict streamDict = streamObj.getDictionary();
		PdfObject currentResource = getObject(streamDict.getValue(new PdfName("Resources")));
		boolean pushedResource = false;
		
		// Only a dictionary is pushed, and pushedResource makes sure the pop below matches.
		if (currentResource != null && currentResource instanceof PdfDict) {
			pushedResource = true;
			pushToMiscResourceStack(currentResource);
		}
		
		// Now process the contents
		decompressStream(streamObj);
		streamObj.streamDict.entries.remove(new PdfName("Filter"));
		ByteBuffer streamData = streamObj.getBuffer();
		PdfObject matrixObj = getObject(streamDict.getValue(new PdfName("Matrix")));
		PdfObject bboxObj = getObject(streamDict.getValue(new PdfName("BBox")));
		 
		// Wraps the form content in save and restore operators, with its Matrix applied when
		// present.
		byte[] formXObjectBytes = getFormXObjectBytesForRendering(streamData, matrixObj, bboxObj);

		if (formXObjectBytes != null) {
			// A nested processor feeds this same renderer, so the form's elements land in the
			// fresh list through addElement.
			renderContentBytes(formXObjectBytes);
		}

		if (pushedResource) {
			popFromMiscResourceStack();
		}

        List compositeElements = elementList;
        
        // Restoring the outer list empties the stack again at top level, so the composite itself
        // goes to the normal target.
        elementList = (List) graphicsStateStack.pop();
        this.elementTypes = outputTypes;
        
        this.graphics.setTransform(this.matrix);
        
        AffineTransform tranf = this.graphics.getTransform();

        Rectangle2D formBBox = null;
        formBBox = this.getBBoxRectangle(bboxObj);
        
        Shape tempShape = tranf.createTransformedShape(formBBox);
        
        Rectangle2D bbox = tempShape.getBounds2D();

        PdfGraphicsState state = new PdfGraphicsState(tranf, this.pdfBrush.fillColor, 
        		this.pdfPen.strokeColor, this.pdfPen.width, 
                this.pdfPen.miterLimit, this.pdfPen.capStyle, 
                this.pdfPen.joinStyle, this.flatness, 
                this.pdfPen.dashPhase, this.pdfPen.dashArray);
                
        PdfPageCompositeElement compositeElement = new PdfPageCompositeElement(this.pageNum, state, bbox);
        compositeElement.childElements = compositeElements;
        addElement(compositeElement);
    }


    /**
     * Adds a path element for the shape the base just painted; the box is the shape's bounds
     * mapped through cm_matrix.
     */
    private void addPathElement(boolean fEvenOdd) {
        if (! this.capturePaths) {
            return;
        }
        this.graphics.setTransform(cm_matrix);
        AffineTransform tranf = this.graphics.getTransform();

        Shape tempShape = this.currPdfViewerShape.shape;
        Rectangle2D bbox = tranf.createTransformedShape(tempShape.getBounds2D()).getBounds2D();

        PdfGraphicsState state = new PdfGraphicsState(tranf, this.pdfBrush.fillColor, 
            this.pdfPen.strokeColor, this.pdfPen.width, 
            this.pdfPen.miterLimit, this.pdfPen.capStyle, 
            this.pdfPen.joinStyle, this.flatness, 
            this.pdfPen.dashPhase, this.pdfPen.dashArray);
        PdfPagePathElement pathElement = new PdfPagePathElement
            (this.pageNum, tempShape, bbox, this.currPdfViewerShape.isFilled, this.currPdfViewerShape.isStroked, fEvenOdd);
        pathElement.setGraphicsState(state);
        addElement(pathElement);
    }

    /**
     * Renders one show-text operator: moves to the next line first when valueSet is empty, renders
     * from FTRmMatrix, then puts the caller's matrix back.
     */
    public void showText(String s, String valueSet) throws PdfException, IOException  {
        if (!captureText) {
            return;
        }

        String ppps = s;
        
        if(valueSet.equals(""))
            processTransformation_SingleQuote();
        
        // The current matrix is saved and rendering uses FTRmMatrix, the position left by the
        // previous show.
        AffineTransform tempMatrix = (AffineTransform) this.matrix.clone();
        this.matrix = (AffineTransform) this.FTRmMatrix.clone();
        this.graphics.setTransform(this.matrix);
        
        // To get actual text. from Embedded pdf file
        s = this.getActualtext(ppps);

        // For Type 3 fonts, spacing applies when valueSet is empty or when character or word
        // spacing is nonzero; FTRmMatrix is not updated on this path.
        if (this.pdfViewerFont.fontType == 3) {
            boolean bTDAlso = false;

            if (!valueSet.equals("") && this.TcCharSpace == 0 && this.wordSpace == 0) {
                if (valueSet.equals("") ||  
                        valueSet.equals("")) {
					bTDAlso = false;
                }
            }
            else
				bTDAlso = true;

            this.renderType3Text(s, valueSet, bTDAlso);
            this.matrix = (AffineTransform) tempMatrix.clone();
            this.graphics.setTransform(this.matrix);
            return;
        }
        this.renderText(s, valueSet);
        
        // The matrix advanced by renderText becomes the start for the next show.
        this.FTRmMatrix = (AffineTransform) this.matrix.clone();

        this.matrix = (AffineTransform) tempMatrix.clone();
        this.graphics.setTransform(this.matrix);
        
    }
    
    
    /**
     * Turns a BBox array into a rectangle with y flipped; [0 0 100 50] gives yMin -50 and the
     * rectangle (0, -50, 100, 50), while [0 0 100 -50] gives (0, 0, 100, 50).
     */
    private Rectangle2D getBBoxRectangle(PdfObject bBoxObj)
	{
    	double yMin;
		double xMax;
		double yMax;


    	double[] formBBox = this.page.readRegionBox((PdfArray)bBoxObj);

        double xMin = formBBox[0];

        yMin = -formBBox[1];
        
        xMax = formBBox[2];
        yMax = formBBox[3];
        
        if(yMax > 0)
        	yMin = yMin - formBBox[3];
        else
        	yMax = -formBBox[3];
        
		return new Rectangle2D.Double(xMin, yMin, xMax, yMax);
	}
    
    /**
     * Builds q, then q, matrix and content, Q when a matrix is present, then a final Q, each part
     * separated by spaces.
     */
    protected byte[] getFormXObjectBytesForRendering(ByteBuffer streamData, PdfObject matrixObj, PdfObject bboxObj)
    {
        byte[] matrixBytes = null;
    			
		if (matrixObj != null && matrixObj instanceof PdfArray) {
			List p =((PdfArray)matrixObj).getList();
			
			// Entries 4 and 5 are replaced with PdfFloat values before the matrix is written out.
			float e = ((PdfNumber)p.get(4)).getFloat();
			float f = ((PdfNumber)p.get(5)).getFloat();
			
			p.set(4, new PdfFloat(e));
			p.set(5, new PdfFloat(f));
			
			// Convert the matrix obj to bytes
			StringBuffer smatrix = new StringBuffer();
			
			// The six numbers are appended, followed by a fixed string, then trimmed and turned
			// into bytes.
			if(p.size() > 0) {
				for (Iterator it = p.iterator(); it.hasNext();){						
					smatrix.append(it.next());
				}
				smatrix.append(PdfSignatureProperties.decodeString(""));
			}
			
			matrixBytes = smatrix.toString().trim().getBytes();
		}

        // Copies limit() bytes of the decoded content into a plain array.
        byte[] streamBytes = new byte[streamData.limit()];
        streamData.get(streamBytes, 0, streamData.limit());
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                		
        baos.write('q');
        baos.write(32);
        
        if (matrixBytes != null) {
        	baos.write('q');
        	baos.write(32);            
        	baos.write(matrixBytes, 0, matrixBytes.length);
			
    		baos.write(32);
    		baos.write(32);
            baos.write(streamBytes, 0, streamBytes.length);
			
            baos.write(32);
            baos.write('Q');
            baos.write(32);
        } else {
            baos.write(streamBytes, 0, streamBytes.length);
            baos.write(32);
        }

        baos.write('Q');
        baos.write(32);

        return baos.toByteArray();
    }    

    /**
     * Runs the bytes through a separate processor that calls back into this renderer.
     */
    private void renderContentBytes(byte[] streamBytes) throws IOException, PdfException
    {
        ContentStreamProcessor proc = new ContentStreamProcessor(this, streamBytes);
		
		proc.processContentStream();
    }

    /**
     * Maps one code to text with the Java font, measures its advance with TextLayout, and adds a
     * box from the baseline minus rise and ascent, mapped through the current transform.
     */
    protected void drawBaseLine(String encodedCh, PdfBrush brush, StringBuffer text, ArrayList list, double ascent, double descent, double height) throws PdfException
    {
	    AffineTransform temp = null;
	    if(this.isRotatedText){
			temp = (AffineTransform)((AffineTransform)this.matrix).clone();
			this.matrix.scale(-1, -1);
			this.graphics.setTransform(this.matrix);
		}

        if (this.dashPattern != null)
        {
            this.setDashPattern(this.dashPattern, this.dashPhase);
        }

		String sChar = "";
		String enc = this.pdfViewerFont.getEncodedTextForNonEmbFont(encodedCh);
		encodedCh = new String(enc);

		// For fonts whose family name starts with a given prefix, each char is moved into the
		// U+F000 range, so 'A' (65) becomes U+F041, and chars above 255 become 151 first.
		if (this.pdfViewerFont.javaFontFamilyName.startsWith(PdfObject.decodeString(""))) {
			StringBuffer sbTemp = new StringBuffer();
			for (int i = 0; i < encodedCh.length(); i++)  {
				char ch = encodedCh.charAt(i);
				if (ch > 255)
					ch = 151; // 2014 - Em-dash
				char chTemp = (char) (ch + 61440);
				sbTemp.append(chTemp);
			}
			sChar = sbTemp.toString();			
		} else {
			sChar = encodedCh;
		}

		text.append(sChar);
        
        double bLenth = new TextLayout(sChar, this.jFont, this.graphics.getFontRenderContext()).getAdvance();

        AffineTransform tranf = this.graphics.getTransform();
        
        Rectangle2D.Double rect = null;
        // Rotated text with scales of the same sign keeps the box right of the origin; mixed signs
        // put it to the left.
        if (this.isRotatedText) {
			double scaleX = tranf.getScaleX();
			double scaleY = tranf.getScaleY();

			if ((scaleX < 0 && scaleY < 0) || (scaleX > 0 && scaleY > 0)) {
				this.textWidth = Math.abs(this.textWidth);

				rect = new Rectangle2D.Double(0, -this.textRise - ascent, 
					bLenth, height);	
			
			} else {
					this.textWidth = Math.abs(this.textWidth);
					rect = new Rectangle2D.Double(-bLenth, -this.textRise - ascent, 
					bLenth, height);
			}
		} else {
       	 	rect = new Rectangle2D.Double(0, -this.textRise - ascent, 
							bLenth, height);
		}


		Rectangle2D tempGlyphRect = tranf.createTransformedShape(rect).getBounds2D();

		list.add(tempGlyphRect);
		
		// Several characters from one code get empty boxes after the first
		if (enc.length() > 1)
		{
			Rectangle2D.Double emptyRect = new Rectangle2D.Double(
					tempGlyphRect.getX() + tempGlyphRect.getWidth(), tempGlyphRect.getY(), 0, 0);
			for (int nRI = 0; nRI < enc.length() - 1; nRI++)
				list.add(emptyRect);
		}
        
		// Puts back the matrix saved before the 180 degree flip.
		if(this.isRotatedText){
			this.matrix = (AffineTransform)((AffineTransform)temp).clone();
			this.graphics.setTransform(this.matrix);
		}
    }
    
    
    /**
     * Same as drawBaseLine but the box width is the advance the caller computed, and for rotated
     * text only both-negative scales keep the box right of the origin.
     */
    protected void drawBaseLineUsingFontProcessorFont(String encodedCh, float widthToIncrement, PdfBrush brush
			, StringBuffer text, ArrayList list, double ascent, double descent, double height, double width) throws PdfException, IOException
    {
		AffineTransform temp = null;
	    if(this.isRotatedText){
			temp = (AffineTransform)((AffineTransform)this.matrix).clone();
			this.matrix.scale(-1, -1);
			this.graphics.setTransform(this.matrix);
		}

        if (this.dashPattern != null)
        {
            this.setDashPattern(this.dashPattern, this.dashPhase);
        }

		encodedCh = this.pdfViewerFont.getEncodedTextForNonEmbFont(encodedCh);

		text.append(encodedCh);

        AffineTransform tranf = this.graphics.getTransform();
        
		Rectangle2D.Double rect = null;
        if (this.isRotatedText) {
			double scaleX = tranf.getScaleX();
			double scaleY = tranf.getScaleY();

			if ((scaleX < 0 && scaleY < 0) ) {
				this.textWidth = Math.abs(this.textWidth);
				rect = new Rectangle2D.Double(0, -this.textRise - ascent, 
					widthToIncrement, height);	
			
			} else {
					this.textWidth = Math.abs(this.textWidth);
					rect = new Rectangle2D.Double(-widthToIncrement, -this.textRise - ascent, 
					widthToIncrement, height);
			}
		} else {
       	        	rect = new Rectangle2D.Double(0, -this.textRise - ascent, widthToIncrement, height);
		}

		Rectangle2D tempGlyphRect = tranf.createTransformedShape(rect).getBounds2D();
		
		list.add(tempGlyphRect);
		
		// Several characters from one code get empty boxes after the first
		if (encodedCh.length() > 1)	
		{
			Rectangle2D.Double emptyRect = new Rectangle2D.Double(
					tempGlyphRect.getX() + tempGlyphRect.getWidth(), tempGlyphRect.getY(), 0, 0);
			for (int nRI = 0; nRI < encodedCh.length() - 1; nRI++)
				list.add(emptyRect);
		}
        
		if(this.isRotatedText){
			this.matrix = (AffineTransform)((AffineTransform)temp).clone();
			this.graphics.setTransform(this.matrix);
		}
    }

	/**
	 * Patterns produce no elements here.
	 */
	public void setGraphicsPattern(PdfDict oResources, byte[] cstream, PatternCell patternCell) throws IOException, PdfException {
	}
	/**
	 * Path building operators are forwarded only when paths are captured, so no shape builds up
	 * otherwise.
	 */
	public void closePath() {
		if(capturePaths) {
			super.closePath();
		}
     }
	
	public void lineTo(float x, float y) {
		if(capturePaths) {
			super.lineTo(x, y);
			}
		      }
	
	public void closeFillStrokePathUsingNonZeroWindingRule() {
		if(capturePaths) {
			super.closeFillStrokePathUsingNonZeroWindingRule();
		}
		      }
	/**
	 * Painting operators let the base finish the shape, then add a path element with the matching
	 * fill rule.
	 */
	public void fillStrokePathUsingNonZeroWindingRule() {
		if(!capturePaths) {
			return;
		}
		super.fillStrokePathUsingNonZeroWindingRule();
		
		addPathElement(false);
	}
	
	public void curveTo_v(float cp2x, float cp2y, float endX, float endY) {
		if(capturePaths) {
			super.curveTo_v(cp2x, cp2y, endX, endY);
		}
	    	  }
	
	public void curveTo_y(float cp1x, float cp1y, float endX, float endY) {
		if(capturePaths) {
			super.curveTo_y(cp1x, cp1y, endX, endY);
		}
	}
    
	public void curveTo_c(float cp1x, float cp1y, float cp2x, float cp2y,float endX, float endY) {
		if(capturePaths) {
			super.curveTo_c(cp1x, cp1y, cp2x, cp2y, endX, endY);
		}
	}
    
	public void closeFillStrokePathUsingEvenOddRule() {
		if(capturePaths) {
			super.closeFillStrokePathUsingEvenOddRule();
		}
	     }
    
	public void fillStrokePathUsingEvenOddRule() {
		if(!capturePaths) {
			return;
		}
		super.fillStrokePathUsingEvenOddRule();
		
		addPathElement(true);
	}
    
	public void clipPathUsingEvenOddRule() {
		if(capturePaths) {
			super.clipPathUsingEvenOddRule();
		}
	     }
    
	public void clipPathUsingNonZeroWindingRule() {
		if(capturePaths) {
			super.clipPathUsingNonZeroWindingRule();
		}
	}
	/**
	 * A clip with no current point is skipped.
	 */
	public void clipPath() {
		if(!capturePaths) {
			return;
		}
		
		if (generalPath.getCurrentPoint() == null) {
		    return;
		}
		super.clipPath();
	}
       
	public void rectangleTo(double x,double y,double width,double height) {
		if(capturePaths) {
			super.rectangleTo(x, y, width, height);
		}
	}
        
    /**
     * Text operators reach the base only when text is captured, so text state stays untouched
     * otherwise.
     */
    public void beginText() {
        if (captureText) {
            super.beginText();
        }
    }

    public void endText(){
        if (captureText) {
            super.endText();
        }
    }

	/**
	 * Errors go to the handler with the sender given at construction; with no handler they are
	 * dropped.
	 */
	public void sendRenderError(Throwable throwable) {
        if (renderErrorHandler != null) {
            renderErrorHandler.onRenderError(renderErrorSender, throwable);
        }
    }
	
	/**
	 * XObjects are forwarded when images or forms are captured, since both come through this
	 * operator.
	 */
	public void drawXObject(String sType) throws IOException, PdfException {
		if(captureImages || captureForms) {
			super.drawXObject(sType);
		}
	}
		
	public void fillPathUsingEvenOddRule() {
		if(!capturePaths) {
			return;
		}
		super.fillPathUsingEvenOddRule();
		addPathElement(true);
	}

	public void updateTextWordSpace(float wSpace) {
		if(captureText) {
			super.updateTextWordSpace(wSpace);
		}
	}

	public void updateTextCharSpace(float chSpace) {
		if(captureText) {
			super.updateTextCharSpace(chSpace);	
		}
	}

	public void updateTextHorizontalScale(float hScale) {
		if(!captureText) {
	            return;
		}
		super.updateTextHorizontalScale(hScale);
	}


	public void updateTextLead(float lead) {
		if(captureText) {
			super.updateTextLead(lead);
		}
	}

	public void moveToStartOfNextLine() {
		if(!captureText) {
			return;
		}
		super.moveToStartOfNextLine();
	}

	public void updateTextRenderMode(int mode) {
		if(captureText) {
			super.updateTextRenderMode(mode);
		}
	}

	public void updateTextRise(float rise) {
		if(captureText) {
			super.updateTextRise(rise);
		}
	}


	public void fillPath() {
		if(!capturePaths) {
			return;
		}
		super.fillPath();
		
		addPathElement(false);
	}

	public void strokePath(String strType) {
		if(!capturePaths) {
			return;
		}
		super.strokePath(strType);
		
		addPathElement(false);
	}

	public void updateTextMatrix(float elm11, float elm12, float elm21, float elm22, float xCoord, float yCoord) {
	    if(captureText) {   
	        super.updateTextMatrix(elm11, elm12, elm21, elm22, xCoord, yCoord);
	    }
	}
	
	public void updateTextFont(String fontName, float size) throws IOException, PdfException {
		if(captureText) {
			super.updateTextFont(fontName, size);
		}
	}
	
	public void updateTextPositionAndSetLeading(float tX, float tY) {
		if(!captureText) {
			return;
		}
		super.updateTextPositionAndSetLeading(tX, tY);
	}
	
	public void updateTextPosition(float tx, float ty) {
		if(!captureText) {
			return;
		}
		super.updateTextPosition(tx, ty);
	}
	
	public void setCharWidth_d0(float wxf, float wyf) {
		if(captureText) {
			super.setCharWidth_d0(wxf, wyf);
		}
	}
	
	public void moveTo(float cp1x, float cp1y){
		if(capturePaths) {
			super.moveTo(cp1x, cp1y);
		}
	}
	
	public void setChachedevice_d1(float wxf, float wyf, float f1,float f2, float f3,float f4) {
		if(captureText) {
			super.setChachedevice_d1(wxf, wyf, f1, f2, f3, f4);
		}
	}
}
