/*
 * Finds the text on one page whose glyph boxes fall inside a list of viewport rectangles, and
 * rewrites the text-showing operations so those glyphs are dropped and replaced by equal
 * positioning offsets. The constructor builds a rewriting ContentStreamParser, and startProcessing
 * creates a small scratch Graphics2D before parsing, so every text callback has a transform and
 * font context to measure with. For each string, showText decodes it through getActualtext, which
 * fills TJWidthArray, and then calls renderType3Text or renderText. Those methods measure each
 * glyph, test it with isInsideRedactRegions and hand the rewritten bytes to the ContentWriter on
 * top of contentStack, or to the page parser's writer when no nested stream is open. Form XObjects
 * are parsed again through renderStreamBytes, while the path, clipping, pattern and image
 * callbacks here are empty; dispose must come after startProcessing.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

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

import sun.font.FontDesignMetrics;

class RedactingContentProcessor extends PdfContentProcessor{
    
    /**
     * Viewport rectangles (ViewportState) that every glyph box is compared against; the reference
     * passed to the constructor is kept as is.
     */
    private ArrayList viewports;
    /**
     * endOfPage calls apply on every value here, in ascending key order because this is a TreeMap.
     */
    TreeMap pendingRedactions; // TreeMap with RedactionBox values
    /**
     * Null until startProcessing creates it and null again after dispose; the text methods read
     * and change its transform, so they depend on that window.
     */
    private BufferedImage scratchImage; // Small image whose Graphics2D is used
    				    // for measuring text and tracking transforms.
    private Graphics2D scratchGraphics;
    /**
     * Parser over the page content, created with rewriteEnabled set; its handler, cast to
     * ContentWriter, receives rewritten text whenever contentStack is empty.
     */
    ContentStreamParser contentParser;
    /**
     * Handlers of nested parsers started by renderStreamBytes; the top one receives rewrites, so
     * text inside a form XObject is rewritten in that form's stream.
     */
    Stack contentStack;
    
    
    /**
     * Path painting plays no part in finding text, so this callback does nothing here, as do the
     * other path and clip callbacks of this class.
     */
    public void fillStrokePathUsingNonZeroWindingRule() {
    }
    

/**
 * Moves to the start of the next line for the operator that showText checks for: it starts from
 * the matrix saved at the last line move when one exists and translates it by textLead along y.
 * The result then becomes both the new line-start state and the text rendering matrix that
 * showText switches to.
 */
protected void processTransformation_SingleQuote() {
    AffineTransform transform = AffineTransform.getTranslateInstance(0, textLead);
    
    if (lastTd_GState != null)
        matrix = (AffineTransform)lastTd_GState.clone();
    
    matrix.concatenate(transform);
    lastTd_GState = (AffineTransform)matrix.clone();
    
    FTRmMatrix =  (AffineTransform)matrix.clone();
}

/**
 * Parses a bracketed TJ array into the decoded text and fills TJWidthArray with one slot more than
 * that text's length. Slot 0 holds the number placed before the first string, and slot j+1 holds
 * the adjustment after character j. Traced for [(AB)-120(C)] with each string decoding to its own
 * letters: the first close paren adds three zeros (two characters plus the leading slot), the
 * number replaces the last zero, and the second string adds one zero. The result is ABC with
 * widths 0, 0, w, 0, where w is what parseCharSpaceString returns for -120.
 */
protected String getTextFromSqrCurly( String text, HashMap charMap ) throws PdfException{
	String prefix = "";
	String curlyText = "";
	String originalText = text;
	String sqrBFT = "";
	String newText = "";
	int num = 0;
	int reachedEnd = 0;
	ArrayList widthArray = new ArrayList();
	int count = 0;
	// Start after the opening '['
	int i = 1;
	int limit = originalText.length() - 1;
	StringBuilder sb = new StringBuilder();
	// Records whether a number came before the first string; it is reset on every call and set
	// where the pending width is flushed.
	firstTJCharWidthBeforeParan = false;
	// False until the leading slot has been counted; the first completed string adds one extra
	// zero for slot 0 unless a leading number already filled it.
	boolean addMore = false;
	
	while( i < limit ){
		String pendingWidth = sb.toString().trim();
		// This branch takes everything except an opening paren, and except a hex string that
		// follows a pending number; in that case the number is flushed below first and the loop
		// comes back to the same '<' without advancing.
		if ( originalText.charAt( i ) != '(' && ( originalText.charAt( i ) != '<' || pendingWidth.length() <= 0 ) ){
			// A backslash starts an escape; the character after it decides what is appended, and
			// count keeps track of how many characters the unfinished string has.
			if( originalText.charAt( i ) == '\\' )
			{
				i++;
				if(originalText.charAt( i ) == 'f')
					newText = new StringBuffer().insert(0, newText).append('\f').toString() ;
				else if(originalText.charAt( i ) == 'b')
					newText = new StringBuffer().insert(0, newText).append('\b').toString() ;
				
				else if(originalText.charAt( i ) == 'r')
					newText = new StringBuffer().insert(0, newText).append('\r').toString() ;
				
				else if(originalText.charAt( i ) == 'n')
					newText = new StringBuffer().insert(0, newText).append('\n').toString() ;
				
				else if( Character.isDigit(originalText.charAt(i)))
				{
					// Octal escape of up to three digits
					int k = i + 1;
					final int digitOrder = 3;
					// Takes up to three digits: for \101 the digits 101 are read as octal and give
					// character 65, and i is left on the last digit so the i++ below steps past
					// it.
					while( k < originalText.length() && k - i < digitOrder && Character.isDigit(originalText.charAt(k)) )
						k++;
					char ascii = (char)Integer.parseInt(originalText.substring( i, k ), 8);
					i = k-1;
					newText = new StringBuffer().insert(0, newText).append(String.valueOf(ascii)).toString();
				}
				else
				{
					newText = new StringBuffer().insert(0, newText).append(originalText.charAt( i )).toString();
				}
				i++;
				prefix = "";
				count++;
				continue;
			}
			// A close paren ends the string only when the nesting depth drops to zero; an inner
			// close paren is kept as a literal character.
			if( originalText.charAt( i ) == ')' )
			{
				--num;
				i++;
				if( num == 0 )
				{
					String correctText = getTextFromCurly(new StringBuffer().insert(0, FdfParser.decode("")).append(newText).append(PdfRenderingOptions.decode("")).toString(), false, charMap);
					if(correctText.equals(""))
					{
						correctText = String.valueOf('\uffff');
					}
					int length = correctText.length();
					curlyText = new StringBuffer().insert(0, curlyText).append(correctText).toString();
					
					prefix = "";
					newText = "";
					reachedEnd = 0;
					
					// When more items follow, this string's width slots are added now and any
					// number up to the next string or hex string is read into sqrBFT.
					if(originalText.charAt( i ) != ']')
					{
						if(!addMore)
							length++;
						addMore = true;
						for( int j = 0; j < length; j++ )
							widthArray.add( new Float(0));
						sqrBFT = "";
						// The number text between this string and the next item is collected
						// character by character until a paren, an angle bracket or the limit is
						// reached.
						while( originalText.charAt( i ) != '(' && originalText.charAt( i ) != '<' && i < limit )
						{
							sqrBFT = new StringBuffer().insert(0, sqrBFT).append(originalText.charAt( i )).toString();
							i++;
						}
						// Only a non-blank number that differs from the decoded marker replaces
						// the trailing zero, so an adjustment lands on the last character of the
						// string it follows.
						if( !sqrBFT.trim().equals("") && !sqrBFT.trim().equals(FdfParser.decode("")))
						{
							// The number after the string replaces the last zero width
							widthArray.remove(widthArray.size() - 1);
							float width = parseCharSpaceString(sqrBFT);
							widthArray.add(new Float(width));
							addMore = true;
						}
						sqrBFT = "";
						count = 0;
						continue;
					}
					// The string is the last item, so its zeros are added without reading any
					// trailing number.
					if(!addMore)
					{
						length++;
						addMore = true;
					}
					for( int j = 0; j < length; j++ )
						widthArray.add( new Float(0));
					count = 0;
					continue;
				}
				newText = new StringBuffer().insert(0, newText).append(originalText.charAt( i - 1 )).toString();
				count++;
				continue;
			}
			// A hex string is taken whole, through its closing angle bracket, but only outside a
			// literal string; inside one, the angle bracket is plain text.
			if((originalText.charAt( i ) == '<') && (reachedEnd == 0))
			{
				StringBuffer h = new StringBuffer();
				h.append(originalText.charAt( i++ ));
				while(originalText.charAt( i ) != '>')
				{
					h.append(originalText.charAt( i++ ));
				}
				h.append(originalText.charAt( i ));
				
				// Decoded without allocating widths, because this method builds TJWidthArray
				// itself at the end.
				String correctText = getTextFromAngle(h.toString(), false, charMap);
				if(correctText.equals(""))
				{
					correctText = String.valueOf('\uffff');
				}
				int length = correctText.length();
				curlyText = new StringBuffer().insert(0, curlyText).append(correctText).toString();
				prefix = "";
				
				// After the hex string the index moves past its closing bracket, and the following
				// number is read up to the next string, hex string or closing bracket.
				if(originalText.charAt( i ) != ']')
				{
					i = i + 1;
					if(!addMore)
						length++;
					addMore = true;
					for( int j = 0; j < length; j++ )
						widthArray.add( new Float(0));
					sqrBFT = "";
					while( originalText.charAt( i ) != '(' && originalText.charAt( i ) != '<' && originalText.charAt( i ) != ']' )
					{
						sqrBFT = new StringBuffer().insert(0, sqrBFT).append(originalText.charAt( i )).toString();
						i++;
					}
					if( !sqrBFT.trim().equals("") && !sqrBFT.trim().equals(PdfRenderingOptions.decode("")))
					{
						widthArray.remove(widthArray.size() - 1);
						float width = parseCharSpaceString(sqrBFT);
						widthArray.add(new Float(width));
						addMore = true;
					}
					else
					{
						// With no number after the hex string, one more zero is put in front of
						// the last slot.
						widthArray.add( widthArray.size() - 1, new Float(0));
					}
					sqrBFT = "";
					count = 0;
					continue;
				}
				if(!addMore)
				{
					length++;
					addMore = true;
				}
				for( int j = 0; j < length; j++ )
					widthArray.add( new Float(0));
				count = 0;
				continue;
			}
			// Inside a literal string each character is added to the text; outside one, characters
			// such as digits and minus signs gather in sb as the number still to be placed.
			if ( reachedEnd != 0 ) {
				String tempStr = new StringBuffer().insert(0, prefix).append(originalText.charAt( i )).toString();
				String tempStrWithWidth = new StringBuffer().insert(0, newText).append(tempStr).toString();
				++count;
				newText = tempStrWithWidth;
				prefix = "";
			}
			else{
				sb.append(originalText.charAt( i ));
			}
			i++;
			continue;
		}
		// A width collected before this string belongs to the width array
		if( pendingWidth.length() > 0 ){
			float width = parseCharSpaceString(pendingWidth);
			widthArray.add(new Float(width));
			addMore = true;
			firstTJCharWidthBeforeParan = true;
			sb.delete(0, sb.length());
		}
		// For a hex string the loop restarts at the same index, now with no pending width, so the
		// hex branch above handles it.
		if( originalText.charAt( i ) != '(' )
			continue;
		reachedEnd = 1;
		num ++;
		// An open paren at depth two or more is part of the text and not a new string.
		if( num > 1 )
		{
			newText = new StringBuffer().insert(0, newText).append(originalText.charAt( i )).toString();
			count++;
		}
		i++;
	}
	
	// Characters of a string that was never closed still get zero widths.
	if ( count > 0 ) {
		for( int j = 0; j < count; j++ )
			widthArray.add( new Float(0));
	}
	// An array holding only a number and no string keeps that number as its one width.
	if ( curlyText.isEmpty() && (sb.length() > 0) ) {
		float width = parseCharSpaceString(sb.toString().trim());
		widthArray.add(new Float(width));
		sb.delete(0, sb.length());
	}
	
	if(widthArray != null)
	{
		// The array is sized to the decoded text plus one, and the list must hold at least that
		// many entries; for ABC, four entries are copied.
		TJWidthArray = new float[(curlyText.length()+1)];
		int j = 0;
		int len = curlyText.length() + 1;
		while(j < len)
		{
			TJWidthArray[j] = ((Float)widthArray.get(j)).floatValue();
			j++;
		}
	}
	return curlyText;
}

/**
 * Clipping does not affect which text is found, so this callback does nothing.
 */
public void clipPath() {
}


public void strokePath(String operator) {
}


/**
 * Images are not examined, so inline image data is not handled here.
 */
public void drawInlineImage(byte[] inlineImageBytes) throws IOException, PdfException {
}


/**
 * Passes the error to the handler together with the object given to the constructor; with no
 * handler the error is dropped.
 */
public void sendRenderError(Throwable renderError) {
        if (errorHandler != null)
            errorHandler.onRenderError(pendingObject, renderError);
}


public void moveTo(float x, float y) {
}


/**
 * Image XObjects are not examined; only form XObjects are parsed again, in drawFormXObject.
 */
public void drawImageXObject(PdfStream imageStream,
                             boolean isInline) throws IOException,
                                                                 PdfException {
}


public void clipPathUsingEvenOddRule() {
}


/**
 * Stores the viewports, error handler and pending object, then builds a rewriting parser over the
 * page; the scratch graphics is not made here, so startProcessing must run before any text is
 * measured.
 */
RedactingContentProcessor(int pageNumber,
                          ArrayList viewports,
                          PdfDocument doc,
                          PdfRenderErrorHandler errorHandler,
                          Object pendingObject) throws PdfException, IOException {
    super(pageNumber, doc);
    this.viewports = viewports;
    this.errorHandler = errorHandler;
    this.pendingObject = pendingObject;
    contentParser = new ContentStreamParser(this, page);
    contentParser.rewriteEnabled = true;
    pendingRedactions = new TreeMap();
    contentStack = new Stack();
}


/**
 * Removes the first and last characters, the parentheses of a literal string. Fonts that are
 * CID-keyed with fontType 4 then convert the text through PdfCidFont, choosing the method by
 * whether the font is embedded and filling charMap; other fonts keep it as it is. A plain string
 * has no adjustments, so when widths are requested TJWidthArray gets zeros: for (Hi) that is three
 * zeros.
 */
protected String getTextFromCurly( String text, boolean widthRequired, HashMap charMap ) throws PdfException{
		int n = text.length() - 1;
		int cx = 1;
		String correctText = "";
		// Strip the enclosing brackets
		text = text.substring( cx, n);
		if(pdfViewerFont.isCIDKeyed && pdfViewerFont.fontType == 4)
		{
			if(pdfViewerFont.isEmbedded())
				correctText = ((PdfCidFont)pdfViewerFont).getCIDTextForEmbFont(text, false, charMap);
			else
				correctText = ((PdfCidFont)pdfViewerFont).getCIDTextForNonEmbFont(text, false, charMap);
		}
		else
			correctText = text;

		if(widthRequired)
		{
			TJWidthArray = new float[(correctText.length()+1)];
		}
		return correctText;	
	}
	
	/**
	 * Chooses the decoder by the first character: an array, a literal string or a hex string. Any
	 * other first character gives an empty string, and an empty input makes charAt throw, so the
	 * caller must pass at least one character.
	 */
	protected String getActualtext(String text, HashMap charMap) throws PdfException{
		String correctText = "";
		
		if(text.charAt(0) == '[')
		{
			int i = 0;
			while( i < text.length() && text.charAt( i ) != '(' && text.charAt( i ) != '<' )
			{
				i++;
			}
			return getTextFromSqrCurly(text, charMap);
		}
		if(text.charAt(0) == '(')
		{
			return getTextFromCurly(text, true, charMap);
		}
		if(text.charAt(0) == '<')
		{
			correctText = getTextFromAngle(text, true, charMap);
		}
		
		return correctText;
	}

public void closeFillStrokePathUsingNonZeroWindingRule() {
}


/**
 * Runs a form XObject's content through a nested parser so that its text is rewritten in the
 * form's own stream. If the form has a resource dictionary, it is pushed first so that fonts
 * inside the form resolve, and it is popped at the end. When the nested writer produced bytes, the
 * stream gets the new buffer, one dictionary entry is removed and it gets a fresh object number.
 * The resource name then points at the new object, which is added to document.newStreams so the
 * document writes it.
 */
public void drawFormXObject(PdfStream formXObjectStream,
                            String imageResName,
                            Map xObjMap)
                            throws IOException, PdfException {
    
        PdfDict dict =  formXObjectStream.getDictionary();
		PdfObject resObj = getObject(dict.getValue(new PdfName("")));
		boolean isMiscResourceStackUsed = false;
		if(resObj != null)
            if (resObj instanceof PdfDict) {
                isMiscResourceStackUsed = true;
                pushToMiscResourceStack(resObj);
            }
		
		// If the form xobject is a filtered stream, we need to decompress that
		// stream otherwise we cannot get the content stream from the xobject.
		decompressStream(formXObjectStream);
		ByteBuffer b = formXObjectStream.getBuffer();
		PdfObject matrixObj = getObject(dict.getValue(new PdfName("")));
		PdfObject bboxObj = getObject(dict.getValue(new PdfName("")));
		
		// The bytes built from the form's matrix are parsed first, so the form's text is measured
		// in the coordinates set up by that matrix.
		byte[] formXObjBytes = getBytesToRenderBeforeFormXObject(matrixObj,bboxObj);
		
		if(formXObjBytes != null){
		    renderStreamBytes(formXObjBytes);
		}
		
		// Copies the form's whole content, up to the buffer limit, from the buffer obtained above.
		formXObjBytes = new byte[b.limit()];
		b.get(formXObjBytes, 0, b.limit());
		
		byte[] newBuf = null;
		if(formXObjBytes != null){			
			newBuf = renderStreamBytes(formXObjBytes);
			if(newBuf != null){
			    formXObjectStream.streamDict.entries.remove(new PdfName(""));
			    formXObjectStream.streamBuffer = ByteBuffer.wrap(newBuf);
			    // With its original object number cleared, getNewObjNo gives the rewritten form
			    // its own number instead of reusing the old one.
			    formXObjectStream.originalObjNo = 0;
	            formXObjectStream.objNumber = document.getNewObjNo(document, formXObjectStream.originalObjNo);
	            xObjMap.put(new PdfName(imageResName), new PdfIndirectReference(formXObjectStream.objNumber, 0));
	            
	            if(document.newStreams == null)
	                document.newStreams = new ArrayList();
	            document.newStreams.add(formXObjectStream);
			}
		}
		
		// Decoded closing bytes are parsed after the form content, paired with the bytes parsed
		// before it.
		newBuf = FdfParser.decode("").getBytes();
		renderStreamBytes(newBuf);
		if (isMiscResourceStackUsed)
            popFromMiscResourceStack();
}


/**
 * Applies every queued RedactionBox once the page has been parsed; with an empty map nothing
 * happens.
 */
public void endOfPage() {	
        if (!pendingRedactions.isEmpty()) {
            Iterator iter = pendingRedactions.values().iterator();
            RedactionBox rb = null;
            while (iter.hasNext()) {
                rb = (RedactionBox)iter.next();
                rb.apply();
            } 
        }

}


/**
 * Releases the scratch image and graphics; it must follow startProcessing, because a null
 * scratchGraphics makes this throw, and calling it twice fails the same way.
 */
public void dispose() {
        scratchGraphics.dispose();
        scratchImage.flush();
        scratchGraphics = null;
        scratchImage = null;
}


public void curveTo_c(float x1,
                      float y1,
                      float x2,
                      float y2,
                      float x3,
                      float y3) {
}


public void closeFillStrokePathUsingEvenOddRule() {
}


public void lineTo(float x, float y) {
}


/**
 * Shows one string with the text rendering matrix: the current matrix is saved and replaced by
 * FTRmMatrix while the text is measured, then put back. For text that is not Type 3, FTRmMatrix
 * takes the advanced matrix afterwards, so the next show starts where this one ended; the Type 3
 * path restores the matrix without advancing FTRmMatrix. CID-keyed fontType 4 fonts get a fresh
 * charMap, which renderText later uses to write the original codes back.
 */
public void showText(String text, String operator) throws PdfException, IOException {		
		if( operator.equals("") ){
			processTransformation_SingleQuote();
		}
		AffineTransform saveMatrix = (AffineTransform)matrix.clone();
		matrix = (AffineTransform)FTRmMatrix.clone();
		scratchGraphics.setTransform(matrix);	
		
		HashMap charMap = null;
		if(pdfViewerFont.isCIDKeyed && pdfViewerFont.fontType == 4)
		{
			charMap = new HashMap();
			text = getActualtext(text, charMap);
		
		}
		else
		{
			
			text = getActualtext(text, null);
		}
		
		// Spacing stays off only when the operator is non-empty and both character and word
		// spacing are zero; in every other case renderType3Text applies them.
		if( pdfViewerFont.fontType == 3 ){
			boolean needBetterSpacing = false;
			if( !operator.equals("")
					&&  TcCharSpace == 0 && wordSpace == 0 ){
				if( operator.equals("") || operator.equals("") ){
					needBetterSpacing = false;
				}
			} else {
				needBetterSpacing = true;
			}
			renderType3Text( text, operator, needBetterSpacing );
			matrix = (AffineTransform)saveMatrix.clone();
			scratchGraphics.setTransform(matrix);
			return;
		}
		
		renderText(text, operator, charMap );
		FTRmMatrix = (AffineTransform)matrix.clone();
		matrix = (AffineTransform)saveMatrix.clone();
		scratchGraphics.setTransform(matrix);
}


public void clipPathUsingNonZeroWindingRule() {
}

/**
 * Tests one glyph drawn with the font processor's outlines. The outline is built at a size of at
 * least 50 and, for smaller fonts, scaled by fontSize/50 afterwards; a 10 point font is scaled by
 * 0.2. When the processor sets the fallback flag, a similar Java font is used instead, and that
 * later test replaces the first result. For rotated text the matrix is flipped by -1 on both axes
 * during the test and then restored.
 */
protected boolean drawBaseLineUsingFontProcessorFont( String text, float wTf ) throws PdfException, IOException {
	boolean isRedact = false;
	AffineTransform currentMatrix = null;
    
	if( isRotatedText ){
		currentMatrix = (AffineTransform)matrix.clone();
		matrix.scale(-1, -1);
		scratchGraphics.setTransform( matrix );
	}
	
	float y = 0;
	y += textRise;
	if( dashPattern != null ){
		setDashPattern( dashPattern, dashPhase );
	}
		double fontSize_L = 50.0;
		
		if(fontSize > 50.0f)
			fontSize_L = fontSize;
		
		double ascent = pdfViewerFont.fontProcessorFont.getAscent();
		double descent = pdfViewerFont.fontProcessorFont.getDescent();
		double unitsPerEm = pdfViewerFont.fontProcessorFont.getUnits_per_em();
		
		boolean[] fallbackNeeded = new boolean[1];
		Shape outline = getOutlineUsingFontProcessorFont(text, fontSize_L, unitsPerEm, fallbackNeeded);
		boolean recyleFont = fallbackNeeded[0];

		if(outline != null)
		{
			// Horizontal scaling is applied to the outline before the size reduction, so the
			// tested shape keeps the text's stretched width.
			if( TzHorizontalScale != 1.0f )
				outline = ((GeneralPath) outline).createTransformedShape(
						AffineTransform.getScaleInstance(TzHorizontalScale, 1.0));
		
			Shape scaledOutline = outline;
			if(fontSize < 50.0f)
				scaledOutline = ((GeneralPath) outline).createTransformedShape( AffineTransform.getScaleInstance(fontSize/50.0, fontSize/50.0));

			isRedact = isInsideRedactRegions( new TextElement( text, scaledOutline, pdfViewerFont.baseFont, pdfViewerFont.fontType, ((SimpleFontBase)pdfViewerFont).encodingType, 
					fontSize, ascent, descent, unitsPerEm, (PdfBrush)pdfBrush.clone(), 
					(PdfPen)pdfPen.clone(), new Point2D.Float(0, -y), textRenderMode), wTf, null );
		}
		// Set through the one-element array by getOutlineUsingFontProcessorFont when its outline
		// cannot be used alone.
		if( recyleFont ){
			String tmpFontName = getSimilarFont( fontName );
			if( tmpFontName == null || tmpFontName.trim().equals("") ){
				tmpFontName = "";
			}
			Font retrieveFont = new Font( tmpFontName, fontStyle, (int)fontSize );
			String origData = new String(text);
			// Remap some characters and move them into the 0xF000 range
			if (retrieveFont.getFamily().startsWith(PdfRenderingOptions.decode(""))) {
                char[] origChar = origData.toCharArray();
	    		for (int cIndex = 0; cIndex < origChar.length; ++cIndex) {
		    		switch (origChar[cIndex]) {
		    		case 0x34: origChar[cIndex] = 0x50;
		    			break;
		    		case 0x38: origChar[cIndex] = 0x4f;
		    			break;
		    		case 0x6e: origChar[cIndex] = 0xa2;
		    			break;
		    		case 0x75: origChar[cIndex] = 0xae;
		    			break;
		    		case 0x48: origChar[cIndex] = 0xea;
		    			break;
		    		case 0x6c: origChar[cIndex] = (char)0x97;
		    			break;
		    		case (char)0x95: origChar[cIndex] = (char)0x97;
		    			break;
		    		case 0x76: origChar[cIndex] = 0xe4;
		    		}
		     	}
	    		// Each character is forced into one byte and then shifted into 0xF000 and above:
	    		// 0x41 becomes 0xF041, and any character above 0xFF becomes 0x97 first, giving
	    		// 0xF097.
	    		for (int cIndex = 0; cIndex < origChar.length; ++cIndex) {
		    		if (origChar[cIndex] > 0xff)
		     			origChar[cIndex] = (char)0x97;
		    		int unicodeForChar = (int) origChar[cIndex];
		    		origChar[cIndex] = (char) ((short) unicodeForChar | 0xf000);
		    	}
	    		origData = String.valueOf(origChar);
			 }
			TextElement te = new TextElement(origData, pdfViewerFont.baseFont, pdfViewerFont.fontType, ((SimpleFontBase)pdfViewerFont).encodingType, 
					fontSize, (PdfBrush)pdfBrush.clone(), 
					(PdfPen)pdfPen.clone(), new Point2D.Float(0, -y), textRenderMode);
			te.fontAscent = pdfViewerFont.ascent;
			isRedact = isInsideRedactRegions( te, wTf, null );
		}
	
		if( isRotatedText ){
			matrix = (AffineTransform)currentMatrix.clone();
			scratchGraphics.setTransform( matrix );
		}

		return isRedact;
	}


/**
 * Tests one glyph drawn with a Java font. The advance comes from a TextLayout built with jFont and
 * the scratch graphics' render context. The box runs from the baseline minus textRise and ascent,
 * with height fontH; for ascent 8, descent 2, height 10, no rise and an advance of 6, that is (0,
 * -8, 6, 10). The box is taken through the scratch transform and handed on as metric bounds, which
 * take priority over the outline bounds when the outline is not empty.
 */
protected boolean drawBaseLine(String text, float wTf, double fontAs, double fontDs, double fontH) throws PdfException {
	AffineTransform currentMatrix = null;
    
	if( isRotatedText ){
		currentMatrix = (AffineTransform)matrix.clone();
		matrix.scale(-1, -1);
		scratchGraphics.setTransform( matrix );
	}
	
	float y = 0;
	
	y += textRise;
	if( dashPattern != null ){
		setDashPattern( dashPattern, dashPhase );
	}
	
		double strTextWidth = 0;
		
		PdfBrush pBrush = (PdfBrush)pdfBrush.clone();
		PdfPen pPen = (PdfPen)pdfPen.clone();
	
		// Characters are encoded for the non-embedded font first, so the advance is measured on
		// the characters that jFont will draw.
		text = pdfViewerFont.getEncodedTextForNonEmbFont(text);
	    String origData = new String(text);		 
	    if (pdfViewerFont.javaFontFamilyName.startsWith(FdfParser.decode(""))) {
	    	char[] origChar = origData.toCharArray();
	    	for (int cIndex = 0; cIndex < origChar.length; ++cIndex) {
	    		if (origChar[cIndex] > 0xff) {
	    			origChar[cIndex] = (char)0x97;
	    		}
	    		int unicodeForChar = (int) origChar[cIndex];
	    		origChar[cIndex] = (char) ((short) unicodeForChar | 0xf000);
	    	}
	    	origData = String.valueOf(origChar);
	    }
	    TextLayout layout = new TextLayout(origData, jFont, scratchGraphics.getFontRenderContext());
	    strTextWidth = layout.getAdvance();
	
		// The box is converted with the scratch transform that is current at this point, so the
		// caller must already have moved it to the glyph's origin.
		AffineTransform currentMatrixPT = scratchGraphics.getTransform(); 
		Rectangle2D.Double textBox = null;	
		// With the matrix flipped, the box is placed to the left of the origin and measured from
		// the descent, so after the flip it covers the same area as unrotated text.
		if(isRotatedText){
			textWidth = Math.abs(textWidth);
			textBox = new Rectangle2D.Double(0 - strTextWidth,0 - textRise - fontDs,strTextWidth, fontH);
		} else {
			textBox = new Rectangle2D.Double(0,0 - textRise - fontAs,strTextWidth, fontH);
		}
		Rectangle2D textBounds = currentMatrixPT.createTransformedShape(textBox).getBounds2D();
		
		TextElement te = new TextElement(origData, pdfViewerFont.baseFont, pdfViewerFont.fontType, ((SimpleFontBase)pdfViewerFont).encodingType, 
				fontSize, pBrush, pPen, new Point2D.Float(0, -y), textRenderMode);
		te.fontAscent = pdfViewerFont.ascent;
		boolean isRedact = isInsideRedactRegions( te, wTf, textBounds);
		if( isRotatedText ){
			matrix = (AffineTransform)currentMatrix.clone();
			scratchGraphics.setTransform( matrix );
		}

		return isRedact;
	}

public void closePath() {
}


/**
 * Used for Type 3 glyphs: the box is taken through the given transform, and each viewport is
 * tested for an exact match, containment, or an overlap covering at least half the box's height
 * and half its width. For a 10 by 4 box at (0, 0) and a viewport at (5, -1, 20, 10), the overlap
 * is 5 wide and 4 high, so it counts. Unlike the TextElement overload, this one does not ask
 * whether the viewport is visible.
 */
protected boolean isInsideRedactRegions(Rectangle2D textBounds, AffineTransform tranform) {
    
        Rectangle2D bound = null;
        GeneralPath polygon = new GeneralPath(textBounds);
        Shape transed = ((GeneralPath)polygon).createTransformedShape(tranform);
        
		bound = new Rectangle2D.Double(transed.getBounds2D().getX(), transed.getBounds2D().getY(), 
			transed.getBounds2D().getWidth(), transed.getBounds2D().getHeight());
        
		boolean isTextInsideRegion = false;
		ViewportState vsBounds = null;
		for (int i = 0; i < viewports.size(); ++i) {
			vsBounds = (ViewportState)viewports.get(i);
			
			if (vsBounds.getBounds().equals(bound)) {
            	isTextInsideRegion = true;
                break;
    		}
    			
    		if(vsBounds.getBounds().contains(bound)) {
    			isTextInsideRegion = true;
    			break;
    		}
            
    		// At least half of the text height and width lies inside the viewport
    		if (vsBounds.getBounds().intersects(bound)) {
        		Rectangle2D rb = vsBounds.getBounds();
        		Rectangle2D rb1 = rb.createIntersection(bound);
        		
        		if (rb1.getHeight() >= bound.getHeight()/2) {
                     if (rb1.getWidth() >= bound.getWidth()/2) {
                         isTextInsideRegion = true;
                         break;    	 
                     }
        		}
    		}

		// Repeat the checks on integer rectangles
		if (!isTextInsideRegion) {
			Rectangle2D bnds = vsBounds.getBounds();
			Rectangle rectToChkReg = new Rectangle((int) bnds.getX(), (int) bnds.getY(), (int) bnds.getWidth(), (int) bnds.getHeight());
			Rectangle rectOfText = new Rectangle((int) bound.getX(), (int) bound.getY(), (int) bound.getWidth(), (int) bound.getHeight());			
			if(rectToChkReg.equals(rectOfText)) {
				isTextInsideRegion = true;
				break;
			}
			else if(rectToChkReg.contains(rectOfText)) {
				isTextInsideRegion = true;
				break;
			}
    			
			if (rectToChkReg.intersects(rectOfText)) {

				Rectangle2D rb1 = vsBounds.getBounds().createIntersection(bound);
				if (rb1.getHeight() >= bound.getHeight()/2) {

					if (rb1.getWidth() >= bound.getWidth()/2) {
						isTextInsideRegion = true;
						break;
    	 
					}
				}
				}
		}
        }

		return isTextInsideRegion;	
	}
	

/**
 * Measures and rewrites a string in a Type 3 font. After saving state, the matrix is built from
 * the font matrix, then the font size, then the leading TJ shift (along y for writing mode 5), and
 * each glyph then moves it by its advance. Each glyph box is placed at the running width in the
 * transform saved before the loop and tested against the viewports. The text and graphics state
 * are restored before the rewrite is handed to the current writer, and the form's resources are
 * popped if they were pushed.
 */
protected void renderType3Text( String text, String operator, boolean needBetterSpacing ) throws PdfException, IOException {
	if(text.equals("")) {
        return;
    }
	
    float TCC = 0f;
    float TWC = 0f;
    int firstCharInFont = pdfViewerFont.firstChar;
    
    Type3Font type3Pdfviewerfont = (Type3Font)pdfViewerFont;
    
    double[] fontMat = type3Pdfviewerfont.getFontMatrix();
    
    // Without better spacing, character and word spacing stay zero, and the per-glyph TJ values
    // are not read below either.
    if (needBetterSpacing) {
        TWC = wordSpace;
        TCC = TcCharSpace;
    }
    textWidth = 0;
    
    double bboxYHeight = Math.abs(type3Pdfviewerfont.ascent);
    double bboxYDepth = Math.abs(type3Pdfviewerfont.descent);
    double bboxHeight = bboxYHeight + bboxYDepth;
    
    storeVariablesBeforeType3Operations();
    // Saved before the matrix is changed and restored after the loop, so the font matrix and size
    // scaling do not carry into later operators.
    saveGraphicsState();
    if(isRotatedText)
        updateCM(-1, 0, 0, -1, 0, 0);        
    
    updateCM((float)fontMat[0], (float)fontMat[1], (float)fontMat[2], (float)fontMat[3], (float)fontMat[4], (float)fontMat[5]);
    
    double[] tempMatrix;
    
    tempMatrix = new double[]{fontSize, 0, 0, fontSize, 0, 0};
    
    if(type3Pdfviewerfont.getResources() != null) {
        pushToMiscResourceStack(type3Pdfviewerfont.getResources());
    }
    
    updateCM((float)tempMatrix[0], (float)tempMatrix[1], (float)tempMatrix[2], (float)tempMatrix[3], (float)tempMatrix[4], (float)tempMatrix[5]);
    
    float tempTJValue = TJWidthArray[0];
    
    float Tj = 0;
    if(isRotatedText){
        Tj = -tempTJValue / type3Pdfviewerfont.getGlyphWidth() * -1.0f;
    } else {
        Tj = -tempTJValue / type3Pdfviewerfont.getGlyphWidth() * 1.0f;
    }
    
    // Writing mode 5 shifts vertically
    if(pdfViewerFont.writingMode == 5)
    {
    	tempMatrix = new double[]{1,0,0,1,0,(double)Tj};
    	updateCM((float)tempMatrix[0], (float)tempMatrix[1], (float)tempMatrix[2], (float)tempMatrix[3], (float)tempMatrix[4], (float)tempMatrix[5]);
    }
    else
    {
    	tempMatrix = new double[]{1,0,0,1,(double)Tj,0};
        updateCM((float)tempMatrix[0], (float)tempMatrix[1], (float)tempMatrix[2], (float)tempMatrix[3], (float)tempMatrix[4], (float)tempMatrix[5]);
    }
    scratchGraphics.setTransform( matrix );
    AffineTransform saveTransform = scratchGraphics.getTransform();
    
    ArrayList wArray = new ArrayList();
    
    ArrayList charPositions = new ArrayList();
    
    float k = 0f; 
    
    for(int tempCount = 0; tempCount < text.length(); ++tempCount) {
        char character = text.charAt(tempCount);
        setCurrentType3CharCode(character);
        
        if(bboxYHeight == 0 && bboxYDepth == 0) {
            // Take the height from the glyph when the font gives none
            float[] glyphBounds = type3Pdfviewerfont.getGlyphBounds( character );
            if( glyphBounds != null ){
            	bboxYHeight = Math.abs(glyphBounds[3]);
            	bboxYDepth = Math.abs(glyphBounds[1]);
            	bboxHeight = bboxYHeight + bboxYDepth;
            }
        }
        
        tempTJValue = 0f;
        // A per-glyph adjustment is read only when the width array has more slots than the text
        // has characters.
        if(needBetterSpacing && text.length() < TJWidthArray.length) {
            tempTJValue = TJWidthArray[tempCount + 1];
        }
        
        int charCode = character;
        int index;
        // Codes below firstChar use the distance below it as the index; both cases fall back to
        // defaultWidth when the index is outside the widths table.
        if(charCode >= firstCharInFont) {
            index = charCode - firstCharInFont;
        } else {
            index = firstCharInFont - charCode;
        }  
        
        float glyphWidth2 = 0;
        if( pdfViewerFont.widths != null && index < pdfViewerFont.widths.length){    
           glyphWidth2 = pdfViewerFont.widths[index];
        }else {
           glyphWidth2 = pdfViewerFont.defaultWidth;
        }
        
        float TjNew;
        if(isRotatedText){
            // Advance in the scaled glyph space: the width minus the TJ value divided by
            // getGlyphWidth, plus character spacing times 1000 divided by getGlyphWidth; rotated
            // text reverses the sign of the first term.
            TjNew = (glyphWidth2 - tempTJValue/type3Pdfviewerfont.getGlyphWidth()) * -1.0f + TCC * 1000.0f/type3Pdfviewerfont.getGlyphWidth();
        } else {
            TjNew = (glyphWidth2 - tempTJValue/type3Pdfviewerfont.getGlyphWidth()) * 1.0f + TCC * 1000.0f/type3Pdfviewerfont.getGlyphWidth();
        }
        if( text.charAt(tempCount) == ' ' ){
            TjNew += TWC * 1000.0f/type3Pdfviewerfont.getGlyphWidth();
        }
        TjNew *= TzHorizontalScale;
        textWidth += TjNew;
        
        tempMatrix = new double[]{1,0,0,1,(double)TjNew,0};
        
        updateCM((float)tempMatrix[0], (float)tempMatrix[1], (float)tempMatrix[2], (float)tempMatrix[3], (float)tempMatrix[4], (float)tempMatrix[5]);   
        
        AffineTransform trans = AffineTransform.getTranslateInstance(TjNew,0);
        
        Rectangle2D bounds = null;
	    if(isRotatedText){
	    	// The box starts at the running width minus this glyph's advance, so it covers the
	    	// glyph that was just added; for rotated text it is moved back by one more advance and
	    	// hangs down by the depth.
	    	bounds = new Rectangle2D.Double(textWidth - TjNew - TjNew,0 - bboxYDepth, TjNew, bboxHeight);
	    } else {
	    	bounds = new Rectangle2D.Double(textWidth - TjNew, 0 - bboxYHeight,TjNew,bboxHeight);
	    }
	    
        boolean isrb = isInsideRedactRegions(bounds, saveTransform);
        
        // The width removed for a redacted glyph includes its own TJ value and spacing, and k sums
        // these for the case where the whole string goes.
        if( isrb ){
            charPositions.add( new Integer( tempCount ) );
            float dispWidth = glyphWidth2*type3Pdfviewerfont.getGlyphWidth()-tempTJValue+TCC*1000.0f/type3Pdfviewerfont.getGlyphWidth();
            if( text.charAt( tempCount ) == ' ' ){
                dispWidth += TWC*1000.0f/type3Pdfviewerfont.getGlyphWidth();
            }
            k += dispWidth;
            wArray.add(new Float(dispWidth));
        } else {
            wArray.add(new Float(tempTJValue));
        }
        // Moving the scratch graphics by the glyph's advance keeps it in step with the matrix for
        // any later measuring.
        scratchGraphics.transform(trans);
    }
    storeTextWidthAfterType3Text(textWidth, type3Pdfviewerfont.getFontMatrix()[0]);
    restoreGraphicsState();
    if(type3Pdfviewerfont.getResources() != null) {
        popFromMiscResourceStack();
    }
    restoreVariablesAfterType3Operations();
    
    
    // If string can be scrubbed, rewrite it in the text stream
    ContentWriter stream = null;
    // Output goes to the innermost open stream, so text inside a form is written into that form
    // and not into the page.
    if(contentStack.isEmpty()) {        
        stream = (ContentWriter)contentParser.handler;
    } else {
        stream = (ContentWriter)contentStack.peek();
    }     
    if (charPositions.size() > 0) {
       // When every glyph is redacted, the string is replaced by the leading number, if it is not
       // zero, followed by -k, so the text after it keeps its position; the operator chooses which
       // decoded delimiters surround it.
       if (charPositions.size() == text.length()) {
           if (!operator.equals( "" ) && !operator.equals( "" )) {
               if (TJWidthArray[0] != 0) {
                   String redactString = new StringBuffer().insert(0, FdfParser.decode("")).append(String.valueOf(
                             TJWidthArray[0])).append(PdfRenderingOptions.decode("")
                          ).append(String.valueOf(-k)).append(FdfParser.decode("")).toString();
                   byte[] actualLine  = redactString.getBytes();
                   stream.replaceCurrentTextWithRedactedBytes(actualLine);
               } else {
                   String redactString = new StringBuffer().insert(0, PdfRenderingOptions.decode("")).append(
                          String.valueOf(-k)).append(FdfParser.decode("")).toString();
                   byte[] actualLine = redactString.getBytes();
                   stream.replaceCurrentTextWithRedactedBytes(actualLine);
               }
           } else {
               if (TJWidthArray[0] != 0) {
                   String redactString = new StringBuffer().insert(0, PdfRenderingOptions.decode("")).append(
                          String.valueOf(TJWidthArray[0])).append(FdfParser.decode("")).append(String.valueOf(-k)).append(PdfRenderingOptions.decode(
                          "")).toString();
                   byte[] actualLine = redactString.getBytes();
                   stream.replaceCurrentTextWithRedactedBytes(actualLine);
               } else {
                   String redactString = new StringBuffer().insert(0, FdfParser.decode("")).append(
                          String.valueOf(-k)).append(PdfRenderingOptions.decode("")).toString();
                   byte[] actualLine = redactString.getBytes();
                   stream.replaceCurrentTextWithRedactedBytes(actualLine);
               }
           }
       } else {
           // With only some glyphs redacted, the string is rebuilt: the prefix and the leading
           // number come first, then each glyph that is kept.
           StringBuffer tempString = new StringBuffer();
           
           if( !operator.equals( "" ) && !operator.equals( "" ) ){
               if( TJWidthArray[0] != 0 ){
                   tempString.append( new StringBuffer().insert(0, FdfParser.decode("")).append( String.valueOf(TJWidthArray[0]) ).append( PdfRenderingOptions.decode("") ).toString() );
               } else {
                   tempString.append( FdfParser.decode("") );
               }
           }else {
               if( TJWidthArray[0] != 0 ){
                   tempString.append( new StringBuffer().insert(0, PdfRenderingOptions.decode("")).append( String.valueOf(TJWidthArray[0]) ).append( FdfParser.decode("") ).toString() );
               } else {
                   tempString.append( PdfRenderingOptions.decode("") );
               }
           }
           
           // Redacted characters are dropped and their widths summed into one shift
           float redactedWidth = 0f;
           float charWidth = 0f;
           for(int check = 0; check<text.length(); ++check ){
               charWidth = ((Float)wArray.get(check)).floatValue();
               if( charPositions.contains( new Integer( check ) ) ){
                   redactedWidth = redactedWidth + charWidth;
                   charWidth = 0f;
               } else {
                   // Widths of removed glyphs are summed and written as one negated number just
                   // before the next kept glyph, so the kept glyph stays where it was.
                   if( redactedWidth != 0 ){
                       tempString.append( PdfRenderingOptions.decode("") );
                       tempString.append( String.valueOf(redactedWidth * -1.0f) );
                       redactedWidth = 0f;
                       tempString.append( FdfParser.decode("") );
                   }
                   char ch = text.charAt(check);
                   switch( ch ){
                   case 8:
                       tempString.append( FdfParser.decode("") );
                       break;
                   case 10:
                       tempString.append( PdfRenderingOptions.decode("") );
                       break;
                   case 13:
                       tempString.append( FdfParser.decode("") );
                       break;
                   case 40:
                       tempString.append( FdfParser.decode("") );
                       break;
                   case 41:
                       tempString.append( PdfRenderingOptions.decode("") );
                       break;
                   case 92:
                       tempString.append( PdfRenderingOptions.decode("") );
                       break;
                   default:
                       tempString.append( ch );
                   case 65535:
                       break;
                   }
                   // A kept glyph's own non-zero adjustment is written after it, followed by a
                   // separator unless it is the last character.
                   if( charWidth != 0 ){
                       tempString.append( PdfRenderingOptions.decode("") );
                       tempString.append( String.valueOf(charWidth) );
                       if( check + 1 != text.length() ){
                           tempString.append( FdfParser.decode("") );
                       }
                   }
               }
           }
           
		   // The string is closed with a decoded delimiter unless it already ends in a close paren
		   // that is not the decoded ending, or the last width was non-zero.
		   if ((tempString.toString().charAt(tempString.length() - 1) != ')'
				   || tempString.toString().endsWith(PdfRenderingOptions.decode(""))) && charWidth == 0) 
			   tempString.append( FdfParser.decode("") );
				
		   // Any removed width still pending at the end of the string is written here as a single
		   // negated number.
		   if( redactedWidth != 0 )
			   tempString.append( String.valueOf( redactedWidth * -1.0f ) );
				
		   tempString.append( PdfRenderingOptions.decode("") );
           
		   try {
			   // The rebuilt text is encoded with a decoded charset name; a charset the platform
			   // does not support turns into a PdfException.
			   stream.replaceCurrentTextWithRedactedBytes(tempString.toString().getBytes( FdfParser.decode("") ));
		   } catch ( UnsupportedEncodingException e ) {
			   throw new PdfException( PdfRenderingOptions.decode("") );
		   }
       }
	}
       
    isTd_used = true;
}

/**
 * Builds the bytes that are parsed before a form's content: two fixed leading bytes and, when the
 * form has a matrix array, the matrix entries joined together with a decoded suffix and a trailing
 * byte. Entries 4 and 5 must be PdfNumber values and are replaced in the list by PdfFloat values
 * before joining. The method always returns an array, so drawFormXObject always parses it.
 */
protected byte[] getBytesToRenderBeforeFormXObject(PdfObject matrixObj, PdfObject bboxObj) {
	String matrixString = "";
	byte[] matrixBytes = null;
	if( matrixObj != null && matrixObj instanceof PdfArray ){
		List list = ((PdfArray)matrixObj).getList();
		float tx = ((PdfNumber)list.get(4)).getFloat();
		float ty = ((PdfNumber)list.get(5)).getFloat();
		list.set(4, new PdfFloat(tx));
		list.set(5, new PdfFloat(ty));
		if( list.size() > 0 ){
			Iterator iter = list.iterator();
			while( iter.hasNext() ){
				matrixString = new StringBuffer().insert(0, matrixString).append(iter.next()).toString();
			}
			matrixString = new StringBuffer().insert(0, matrixString).append(FdfParser.decode("")).toString();
		}
		matrixBytes = matrixString.trim().getBytes();
	}
	ByteArrayOutputStream bOut = new ByteArrayOutputStream();
	bOut.write(113);
	bOut.write(32);
	if( matrixBytes != null ){
		bOut.write(matrixBytes, 0, matrixBytes.length);
		bOut.write(32);
	}
	return bOut.toByteArray();
}

public void curveTo_v(float x2, float y2, float x3, float y3) {
}

/**
 * Measures and rewrites a string in a font that is not Type 3. The text's first TJ value moves the
 * matrix by -TJ[0]/1000 times the font size before any glyph; with TJ[0] of -200 and size 10, that
 * is 2 units. Each glyph's advance is (width - TJ)/1000 times the size, plus character spacing
 * and, for the decoded word separator, word spacing, then times the horizontal scale: a width of
 * 500 at size 12 gives 6. The glyph is tested at its origin before the matrix and the scratch
 * graphics move past it.
 */
protected void renderText(String text, String origOpt, HashMap charMap) throws PdfException, IOException {
	
	int firstCharInFont = pdfViewerFont.firstChar;
	float TWC = wordSpace;
	float TCC = TcCharSpace;
	
	// A width left over from the text shown before a cm inside the same text block is applied once
	// to both the matrix and the scratch graphics, and then the flag is cleared.
	if(is_cm_after_BT && !origOpt.equals(""))
	{
		AffineTransform mt=null;
		if(pdfViewerFont.writingMode == 5)
		{
			mt = AffineTransform.getTranslateInstance(0,textWidth);
			matrix.concatenate(mt);
			scratchGraphics.transform(mt);
		}
		else
		{
			mt = AffineTransform.getTranslateInstance(textWidth,0);
			matrix.concatenate(mt);	
			scratchGraphics.transform(mt);
		}
		is_cm_after_BT = false;
	}		
	
	textWidth = 0;
	double fontAs = 0.0;
	double fontDs = 0.0;
	double fontH  = 0.0;
	
	if( pdfViewerFont.isEmbedded() ){
		FontProcessorFont fontPrc = pdfViewerFont.getProcessorFont();
	
		// Embedded fonts scale ascent and descent from font units: an ascent of 800 in 1000 units
		// per em at size 12 gives 9.6.
		fontAs = Math.abs((float)fontPrc.getAscent()/fontPrc.getUnits_per_em())*fontSize;
		fontDs = Math.abs((float)fontPrc.getDescent()/fontPrc.getUnits_per_em())*fontSize;
		fontH  = fontAs + fontDs;
	
	} else {
		scratchGraphics.setFont( jFont );
		
		float baseFontSize = jFont.getSize2D();
		// Metrics are read at a fixed large size and then scaled to jFont's size; a max ascent of
		// 45 at 50.589 gives about 10.67 at size 12.
		final float SIZE_FOR_CALC = 50.589f;
		FontMetrics fontMetrics = FontDesignMetrics.getMetrics(jFont.deriveFont(SIZE_FOR_CALC));
		
		fontAs = (fontMetrics.getMaxAscent()/SIZE_FOR_CALC) * baseFontSize;
		fontDs = (fontMetrics.getMaxDescent()/SIZE_FOR_CALC) * baseFontSize;
		fontH  = fontAs + fontDs;
	}		
	
	// The leading shift is applied to the matrix only, and it is applied before the empty-text
	// return, so an array holding only a number still moves the text.
	float firstTJArrayWidth = TJWidthArray[0];
	float ty = 0.0f;
	if(isRotatedText){
		ty = -firstTJArrayWidth / 1000 * -fontSize;
	} else {
		ty = -firstTJArrayWidth / 1000 * fontSize;
	}
	
	if(pdfViewerFont.writingMode == 5)
	{
		AffineTransform mt = AffineTransform.getTranslateInstance(0 , ty);
		matrix.concatenate(mt);
	}
	else
	{	
		AffineTransform mt = AffineTransform.getTranslateInstance(ty ,0);		
		matrix.concatenate(mt);
	}
	if(text.equals("")) {
        return;
    }
	
	ArrayList wArray = new ArrayList();
		
	ArrayList charPositions = new ArrayList();
	
	boolean isrb = false;
	float k = 0;
	
	if(!pdfViewerFont.isEmbedded())
		scratchGraphics.setFont(jFont);
	
	for (int check=0; check<text.length(); ++check) {
		float TJValue = 0f;
		String chStr = String.valueOf(text.charAt(check));
		// This placeholder comes from an empty string in the array; it has no glyph and only moves
		// the position by its TJ value, scaled by the font size and horizontal scale.
		if( text.charAt(check) == '\uffff') { 
			// Placeholder for an empty string: only its TJ shift applies
			if(text.length() < TJWidthArray.length)
				TJValue = TJWidthArray[check + 1];
            
			float shift;
            if(isRotatedText){
            	shift = (0 - TJValue)/1000 * -fontSize;
            } else {
            	shift = (0 - TJValue)/1000 * fontSize;
            }
			if(TzHorizontalScale != 0)
				shift *= TzHorizontalScale;
			AffineTransform mt;
			if(pdfViewerFont.writingMode == 5)
			{
				mt = AffineTransform.getTranslateInstance(0 , shift);
				matrix.concatenate(mt);
			}
			else
			{	
				mt = AffineTransform.getTranslateInstance(shift, 0);
				matrix.concatenate(mt);
			}		
			scratchGraphics.transform(mt);
			textWidth += shift;
		} else {
			if(text.length() < TJWidthArray.length)
				TJValue = TJWidthArray[check + 1];
			
			int charCode = chStr.charAt(0);
			int index = 0;
			float glyphWidth2 = 0;
			// CID fonts index widths by the character itself; the code uses missingWidth when no
			// table exists, when the index is out of range, or when the entry holds the
			// -2.1474836E09 marker.
			if( pdfViewerFont.fontType == 4 ){
				char cid = text.charAt(check);
				if( pdfViewerFont.widths == null || cid < 0 || cid >= pdfViewerFont.widths.length ){
					glyphWidth2 = ((SimpleFontBase)pdfViewerFont).missingWidth;
				} else {
					glyphWidth2 = pdfViewerFont.widths[cid];
					if( glyphWidth2 == -2.1474836E09F )
						glyphWidth2 = ((SimpleFontBase)pdfViewerFont).missingWidth;
				}
			}else if (pdfViewerFont.fontType == 1 && !pdfViewerFont.isEmbedded()&& !((SimpleFontBase)pdfViewerFont).fontFamilyName.equalsIgnoreCase(PdfRenderingOptions.decode("")) && !((SimpleFontBase)pdfViewerFont).fontFamilyName.equalsIgnoreCase("")  && ( pdfViewerFont.firstChar == 32 ) && ( pdfViewerFont.widths.length == 315 ) ) {
				// Non-embedded fontType 1 fonts with firstChar 32 and a 315-entry widths table,
				// whose family matches neither decoded name, take widths from AdobeGlyphTables and
				// use the table only when that returns -1.
				int widthForChar = ((AdobeGlyphTables)pdfViewerFont).getWidthForForNonEmbChar(text.charAt(check));
				if (widthForChar != -1)
					glyphWidth2 = widthForChar;
				else {
					if( charCode < 0 )
						charCode = 129 - Math.abs(charCode) + 127;
					if(charCode >= firstCharInFont)
					{
						index = charCode - firstCharInFont;
					}
					else
					{
						index = firstCharInFont - charCode;
					}
					if( pdfViewerFont.widths != null && index < pdfViewerFont.widths.length ){
		    			glyphWidth2 = pdfViewerFont.widths[index];
		    		 }else {
		    			glyphWidth2 = pdfViewerFont.defaultWidth;
		    		 }
				}
			} else {
				if( charCode < 0 )
					charCode = 129 - Math.abs(charCode) + 127;
				if(charCode >= firstCharInFont)
				{
					index = charCode - firstCharInFont;
				}
				else
				{
					index = firstCharInFont - charCode;
				}
				if( pdfViewerFont.widths != null && index < pdfViewerFont.widths.length ){
	    			glyphWidth2 = pdfViewerFont.widths[index];
	    		 }else {
	    			glyphWidth2 = pdfViewerFont.defaultWidth;
	    		 }
			}

			float Tj;
			if(isRotatedText){
				Tj = (glyphWidth2 - TJValue) / 1000 * -fontSize + TCC;
			} else {
				Tj = (glyphWidth2 - TJValue) / 1000 * fontSize + TCC;
	    	}
			if( chStr.equals(FdfParser.decode("")) ){
				Tj += TWC;
			}
			if(TzHorizontalScale != 0)
				Tj *= TzHorizontalScale;
			
			// A Java font is tested with drawBaseLine and otherwise the processor font is used;
			// with neither, isrb keeps the result of the previous glyph.
			if( jFont != null ){
				isrb = drawBaseLine(chStr, Tj, fontAs, fontDs, fontH);
			} else if( fontProcessorFont != null ){
				isrb = drawBaseLineUsingFontProcessorFont(chStr, Tj);
			}
			
			AffineTransform trans;
			if(pdfViewerFont.writingMode == 5)
			{
				trans = AffineTransform.getTranslateInstance(0 , Tj);
			}
			else
			{	
				trans = AffineTransform.getTranslateInstance(Tj, 0);
			}	
			matrix.concatenate(trans);
			scratchGraphics.transform(trans);
			textWidth = textWidth + Tj;
			
			if( isrb ){
				charPositions.add( new Integer( check ) );
				float charSpace = TCC;
				// Character spacing is changed from text space to thousandths of the font size: a
				// spacing of 0.5 at size 10 becomes 50, matching the units of glyph widths.
				if( TCC != 0 && fontSize > 0 ){
					charSpace = TCC / fontSize * 1000;
				}
				// The removed width folds in the glyph's own adjustment: a width of 500 followed
				// by TJ 100 gives 400, and writing -400 moves the next glyph the same (500 -
				// 100)/1000 of the font size it moved before.
				float dispWidth = glyphWidth2 - TJValue + charSpace;
				if( text.charAt( check ) == ' ' ){
					dispWidth += TWC;
				}
				k += dispWidth;
				wArray.add(new Float(dispWidth));
			} else {
				wArray.add(new Float(TJValue));
			}
		}
	}	
	
	ContentWriter stream = null;
	if(contentStack.isEmpty()) {        
        stream = (ContentWriter)contentParser.handler;
    } else {
        stream = (ContentWriter)contentStack.peek();
    }  
		
	if ( charPositions.size() > 0 ) {
		// When every character is redacted, the string is replaced by the leading number, if it is
		// not zero, and -k, and the method returns.
		if(charPositions.size() == text.length()) { 
			if( !origOpt.equals( "" ) && !origOpt.equals( "" ) ) {
				if( TJWidthArray[0] != 0 ){
					String redactString = new StringBuffer().insert( 0, FdfParser.decode("") ).append( String.valueOf(TJWidthArray[0]) ).append( PdfRenderingOptions.decode( "" ) ).append( String.valueOf( -k ) ).append( FdfParser.decode("") ).toString();
					stream.replaceCurrentTextWithRedactedBytes(redactString.getBytes());
					return;
				}
				String redactString = new StringBuffer().insert( 0, PdfRenderingOptions.decode("") ).append( String.valueOf(-k) ).append( FdfParser.decode("") ).toString();
				stream.replaceCurrentTextWithRedactedBytes(redactString.getBytes());
				return;
			}
			if( TJWidthArray[0] != 0 ){
				String redactString = new StringBuffer().insert( 0, PdfRenderingOptions.decode("") ).append( String.valueOf(TJWidthArray[0]) ).append( FdfParser.decode("" ) ).append( String.valueOf( -k ) ).append( PdfRenderingOptions.decode("") ).toString();
				stream.replaceCurrentTextWithRedactedBytes(redactString.getBytes());
				return;
			}
			String redactString = new StringBuffer().insert( 0, FdfParser.decode("" ) ).append( String.valueOf(-k) ).append( PdfRenderingOptions.decode("") ).toString();
			stream.replaceCurrentTextWithRedactedBytes(redactString.getBytes());
			return;
		}
		// For CID text, each kept character is written back as its entry in charMap; every kept
		// character needs an entry, since a null from get would throw on equals.
		if( charMap != null ){
			// Rebuild the text from the mapped character codes
			StringBuffer tempString = new StringBuffer();
			if( !origOpt.equals( "" ) && !origOpt.equals( "" ) ){
				tempString.append( FdfParser.decode("") );				
			} else {
				tempString.append( PdfRenderingOptions.decode("") );				
			}
			float redactedWidth = 0f;
			float charWidth = 0f;
			for(int check = 0; check<text.length(); ++check ){
				charWidth = ((Float)wArray.get(check)).floatValue();
				if( charPositions.contains( new Integer( check ) ) ){
					redactedWidth = redactedWidth + charWidth;
					charWidth = 0f;
				} else {
					if( redactedWidth != 0 ){
						tempString.append( PdfRenderingOptions.decode("") );
						tempString.append( String.valueOf(redactedWidth * -1.0f) );
						redactedWidth = 0f;
						tempString.append( FdfParser.decode("") );
					}
					String mappedText = (String)charMap.get(String.valueOf(text.charAt(check)));
					if( !mappedText.equals("") ){
						tempString.append( mappedText );
					}
					if( charWidth != 0 ){
						tempString.append( PdfRenderingOptions.decode("") );
						tempString.append( String.valueOf(charWidth) );
						if( check + 1 != text.length() ){
							tempString.append( FdfParser.decode("") );
						}
					}
				}
			}
			// A string built from codes is closed unless it already ends with an angle bracket or
			// the last width was non-zero.
			if( tempString.toString().charAt(tempString.length() - 1) != '>' && charWidth == 0 )
				tempString.append( PdfRenderingOptions.decode("") );
			if( redactedWidth != 0 )
				tempString.append( String.valueOf( redactedWidth * -1.0f ) );
			tempString.append( FdfParser.decode("") );
			try {
				stream.replaceCurrentTextWithRedactedBytes(tempString.toString().getBytes( PdfRenderingOptions.decode("") ));
				return;
			} catch ( UnsupportedEncodingException e ) {
				throw new PdfException( FdfParser.decode("") );
			}
		}
		
		// For other text, the kept characters are written as literal string content, with the same
		// escaping and width merging as in the Type 3 rewrite.
		StringBuffer tempString = new StringBuffer();
		if( !origOpt.equals( "" ) && !origOpt.equals( "" ) ){
			tempString.append( FdfParser.decode("") );				
		} else {
			tempString.append( PdfRenderingOptions.decode("") );				
		}
		float redactedWidth = 0f;
		float charWidth = 0f;
		for(int check = 0; check<text.length(); ++check ){
			charWidth = ((Float)wArray.get(check)).floatValue();
			if( charPositions.contains( new Integer( check ) ) ){
				redactedWidth = redactedWidth + charWidth;
				charWidth = 0f;
			} else {
				if( redactedWidth != 0 ){
					tempString.append( PdfRenderingOptions.decode("") );
					tempString.append( String.valueOf(redactedWidth * -1.0f) );
					redactedWidth = 0f;
					tempString.append( FdfParser.decode("") );
				}
				char ch = text.charAt(check);
				switch( ch ){
				case '\b':
					tempString.append( FdfParser.decode("") );
					break;
				case '\n':
					tempString.append( PdfRenderingOptions.decode("") );
					break;
				case '\r':
					tempString.append( FdfParser.decode("") );
					break;
				case '(':
					tempString.append( FdfParser.decode("") );
					break;
				case ')':
					tempString.append( PdfRenderingOptions.decode("") );
					break;
				case '\\':
					tempString.append( PdfRenderingOptions.decode("") );
					break;
				default:
					tempString.append( ch );
				case '\uffff':
					break;
				}
				if( charWidth != 0 ){
					tempString.append( PdfRenderingOptions.decode("") );
					tempString.append( String.valueOf(charWidth) );
					if( check + 1 != text.length() ){
						tempString.append( FdfParser.decode("") );
					}
				}
			}
		}
		
		if ((tempString.toString().charAt(tempString.length() - 1) != ')'
				|| tempString.toString().endsWith(PdfRenderingOptions.decode(""))) && charWidth == 0)
			tempString.append( FdfParser.decode("") );
			    
		if( redactedWidth != 0 )
			tempString.append( String.valueOf( redactedWidth * -1.0f ) );	
			   
		tempString.append( PdfRenderingOptions.decode("") );
			
		try {
			stream.replaceCurrentTextWithRedactedBytes(tempString.toString().getBytes( FdfParser.decode("") ));
		} catch ( UnsupportedEncodingException e ) {
			throw new PdfException( PdfRenderingOptions.decode("") );
		}
	}
	}
	

/**
 * Parses bytes with a new parser whose handler is pushed onto contentStack while it runs, so
 * rewrites made during parsing go to it; the pop restores the outer writer. It returns the
 * handler's output when the handler is a ContentWriter that wrote something, and null otherwise.
 */
private byte[] renderStreamBytes(byte[] streamContentBytes) throws IOException, PdfException {
    byte[] newStreamContentBytes = null;
    ContentStreamParser csp = new ContentStreamParser(this, streamContentBytes);
    contentStack.push(csp.handler);         
    csp.parse();   
    contentStack.pop();
    if(csp.handler instanceof ContentWriter) {  
        ByteArrayOutputStream bOut = ((ContentWriter)csp.handler).output;
        if(bOut != null && bOut.size() > 0)
            newStreamContentBytes = bOut.toByteArray();
    }
    return newStreamContentBytes;   
}



public void rectangleTo(double x,
                        double y,
                        double w,
                        double h) {
}


public void curveTo_y(float x1, float y1, float x3, float y3) {
}

public void fillPath() {

}

/**
 * Decodes a hex string after removing spaces, tabs and line feeds. CID fonts convert the cleaned
 * text through PdfCidFont; other fonts turn each pair of hex digits into one character, padding a
 * lone last digit with 0, so <414> gives the characters 0x41 and 0x40. The loop stops at the
 * closing angle bracket. When widths are requested, TJWidthArray is sized from the decoded length.
 */
protected String getTextFromAngle(String text, boolean widthRequired, HashMap charMap) throws PdfException{
    
    StringBuffer tempHex = new StringBuffer();
    
    String sqrBFT = "";
    String originalText = text;
    int n = text.length() - 1;
    String ll = "";
    int cx = 0;
    cx++;
    
    String correctText = "";
    // Remove spaces, tabs and line feeds from the hex string 
	for (int i = 0; i < originalText.length(); ++i) {
	    switch(originalText.charAt(i)) {
	    case ' ': continue;
	    case '\t': continue;
		case '\n': continue;
		default: tempHex.append(originalText.charAt(i));
	    }               		
	}
	text = tempHex.toString();

	String textString = "";
	if(pdfViewerFont.isCIDKeyed && pdfViewerFont.fontType == 4)
	{
		if(pdfViewerFont.isEmbedded())
			correctText = ((PdfCidFont)pdfViewerFont).getCIDTextForEmbFont( text, true, charMap);
		else
			correctText = ((PdfCidFont)pdfViewerFont).getCIDTextForNonEmbFont( text, true, charMap);
		textString = correctText;
			
	} else {
		int i = cx;
		while( i < n ){
			if( text.charAt( i ) == '>' ){
				break;
			}
			ll = new StringBuffer().insert( 0, sqrBFT ).append( text.charAt( i ) ).toString();
			i ++;
			// An odd digit count is padded with '0'
			if( text.charAt( i ) != '>' )
				sqrBFT = new StringBuffer().insert( 0, ll ).append( text.charAt( i ) ).toString();
			else
				sqrBFT = new StringBuffer().insert( 0, ll ).append( '0' ).toString();

			int num = Integer.parseInt( sqrBFT, 16 );

			textString = new StringBuffer().insert( 0, textString ).append( (char) num ).toString();

			i++;
			sqrBFT = "";
		}
		correctText = textString;
	}
	
	int nLen = correctText.length();
	if(widthRequired)
	{
	// One more slot for the width before the first character
	TJWidthArray = new float[(nLen+1)];
	}
	return textString;

} 




/**
 * The graphics state and the scratch graphics are set up before parsing, because parsing calls
 * showText and the measuring methods, which use both.
 */
public void startProcessing() {
        
        initGraphicsState();
        
        scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        scratchGraphics = scratchImage.createGraphics();        
        contentParser.parse();
        
}

/**
 * Fonts smaller than 20 are laid out at 20 and their outline is scaled down by fontSize/20, so an
 * 8 point font is scaled by 0.4; larger fonts are laid out at their own size.
 */
private Shape createTextOutline(Graphics2D g2D, Font newFont, FontRenderContext frc, TextElement textElement) {
	Shape textOutline = null;
	TextLayout textLayout = null;
	double fontSize = textElement.getFontSize();
	if (fontSize < 20) {
		Font newFont_L = null;
		newFont_L = newFont.deriveFont(20.0f);
		textLayout = new TextLayout(textElement.getText(), newFont_L, frc);
		textOutline = textLayout.getOutline(AffineTransform.getScaleInstance(
				fontSize / 20, fontSize / 20));
	} else {
		textLayout = new TextLayout(textElement.getText(), newFont, frc);
		textOutline = textLayout.getOutline(new AffineTransform());

	}
	return textOutline;
}


public void setGraphicsPattern(PdfDict resources, byte[] patternStream, TilingPattern patternCell) throws IOException, PdfException {}
 

/**
 * Finds a glyph's box in device space and tests it against the viewports. Font-processor text uses
 * its stored outline; when that outline is empty, a box wTf wide and ascent/1000 times the size
 * high is used instead, so an ascent of 700 at size 10 gives 7. Java-font text takes its outline
 * from the scratch font, and uses string bounds of width wTf when the outline is empty, as with a
 * space. Otherwise it uses the metric bounds when given, or the transformed outline.
 */
protected boolean isInsideRedactRegions(TextElement te, float wTf, Rectangle2D metricsBnds) {
    
	Rectangle2D bounds = null;
	
	Shape textOutline = null;

	FontRenderContext frc = scratchGraphics.getFontRenderContext();

	AffineTransform currentMatrix;
	Shape textShape = null;

	GeneralPath tmpRb = null;
	if (te.isFreeTypeFontText()) {
		textOutline = te.getTextOutline();
		// An empty outline gets a box of the given width and the font's ascent
		if (textOutline.getBounds2D().getWidth() == 0 && textOutline.getBounds2D().getHeight() == 0 )
			textOutline = (new GeneralPath(new Rectangle2D.Double(textOutline.getBounds2D().getX(), textOutline.getBounds2D().getY(),
					(double)wTf, te.fontAscent/1000.0 *te.getFontSize())));
		currentMatrix = scratchGraphics.getTransform();
		textShape = currentMatrix.createTransformedShape(textOutline);
		bounds = textShape.getBounds2D();
	} else {
		// An empty Java-font string cannot be redacted and is reported as outside.
		if( te.getText().length() == 0 ){
			return false;
		}
		
		Font textFont = scratchGraphics.getFont();
		
		textOutline = createTextOutline( scratchGraphics, textFont, frc, te);
		
		AffineTransform trans = AffineTransform.getTranslateInstance( te.position.getX(), te.position.getY() );
		textShape = ((GeneralPath) textOutline).createTransformedShape( trans );
		if (textShape.getBounds2D().getWidth() == 0 && textShape.getBounds2D().getHeight() == 0) {
			Rectangle2D strgBnds = textFont.getStringBounds(te.getText(), frc);
			tmpRb = (new GeneralPath(new Rectangle2D.Double(strgBnds.getX(), strgBnds.getY(), (double)wTf,strgBnds.getHeight() )));
			currentMatrix = scratchGraphics.getTransform();
			textShape = currentMatrix.createTransformedShape(tmpRb);
			bounds = textShape.getBounds2D();
		} else {
			bounds = metricsBnds != null ? metricsBnds : scratchGraphics.getTransform().createTransformedShape(textShape).getBounds2D();
		}
	}

	boolean isTextInsideRegion = false;
	
	ViewportState viewportState = null;

	for (int i = 0; i < viewports.size(); ++i) {
		viewportState = (ViewportState)viewports.get(i);
		
		if (viewportState.getBounds().equals(bounds)) {
        	isTextInsideRegion = true;
            break;
		}
			
		if(viewportState.getBounds().contains(bounds)) {
			isTextInsideRegion = true;
			break;
		}
        
		// At least half of the text height and width lies inside a visible viewport
		if (viewportState.getBounds().intersects(bounds)) {
			if (viewportState.isVisible()) {
    		Rectangle2D rb = viewportState.getBounds();
    		Rectangle2D rb1 = rb.createIntersection(bounds);
    		
    		if (rb1.getHeight() >= bounds.getHeight()/2) {
                 if (rb1.getWidth() >= bounds.getWidth()/2) {
                     isTextInsideRegion = true;
                     break;    	 
                 }
    		}
			}
		}

		// Repeat the checks on integer rectangles
		if (!isTextInsideRegion) {
			Rectangle2D bnds = viewportState.getBounds();
			Rectangle rectToChkReg = new Rectangle((int) bnds.getX(), (int) bnds
					.getY(), (int) bnds.getWidth(), (int) bnds.getHeight());
			Rectangle rectOfText = new Rectangle((int) bounds.getX(),
					(int) bounds.getY(), (int) bounds.getWidth(),
					(int) bounds.getHeight());
			if (rectToChkReg.equals(rectOfText)) {
				isTextInsideRegion = true;
				break;
			} else if (rectToChkReg.contains(rectOfText)) {
				isTextInsideRegion = true;
				break;
			}

			if (rectToChkReg.intersects(rectOfText)) {

				Rectangle2D rb1 = viewportState.getBounds()
						.createIntersection(bounds);
				if (rb1.getHeight() >= bounds.getHeight() / 2) {

					if (rb1.getWidth() >= bounds.getWidth() / 2) {
						isTextInsideRegion = true;
						break;

					}
				}
			}
		}

	}
	return isTextInsideRegion;
	
}

public void fillStrokePathUsingEvenOddRule() {
}

public void fillPathUsingEvenOddRule() {
}
}
