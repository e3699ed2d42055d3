/*
 * Walks a page's content stream and records each shown string as a PdfPageTextElement that carries
 * its text, its page-space bounds and its per-character rectangles; path, clip and image operators
 * are left as no-ops. startProcessing must run first, because it builds the scratch Graphics2D
 * whose transform tracks the text position. The ContentStreamProcessor then calls showText, which
 * measures characters in renderText or renderType3Text from the current font's width tables. Each
 * element is filed by addTextElement into linesByY under a two-decimal key taken from the vertical
 * position of its start transform, so elements with equal keys share one PageFinalizer. endOfPage
 * joins those groups in ascending key order into extractedText and lowerCaseText and records where
 * each line starts and how long it is. Form XObjects are expanded inline by running a nested
 * content processor over their bytes wrapped in q/Q.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;
import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.Font;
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

/**
 * Inherits the text state (matrix, FTRmMatrix, fontSize, TcCharSpace, wordSpace,
 * TzHorizontalScale, TJWidthArray, pdfViewerFont and others) from PageContentRenderer; the methods
 * here read and advance that shared state as each text operator is processed.
 */
class PageTextExtractor extends PageContentRenderer {

    /**
     * Stores the error handler and the object that sendRenderError passes back to it, then
     * prepares the processor and the line map; nothing is parsed until startProcessing is called.
     */
    PageTextExtractor( int pageNumIn, PdfDocument pdfDocIn, PdfRenderErrorHandler contentStreamErrorHandlerIn, Object objIn ) throws PdfException, IOException{
        super( pageNumIn, pdfDocIn );

        this.renderErrorHandler = contentStreamErrorHandlerIn;
        this.pendingObject = objIn;

        // The processor calls back into this renderer for every operator on the page; inline
        // images are skipped because drawInlineImage does nothing here anyway.
        contentRunner = new ContentStreamProcessor( this, page );
        contentRunner.skipInlineImages = true;
        // Maps a Double text-scale key to the PageFinalizer that collects every element with that
        // key; TreeMap keeps the keys ascending, which fixes the line order used by endOfPage.
        linesByY = new TreeMap();
        sortedKeys = new ArrayList();
    }

    /**
     * Filled by endOfPage with the linesByY keys in ascending order, so entry i names the line
     * whose offset and length sit at index i of charOffsets and lineLengths.
     */
    ArrayList sortedKeys;
    /**
     * Start index of each line inside extractedText, parallel to the ascending keys of linesByY.
     */
    int[] charOffsets;
    /**
     * Whole page text built by endOfPage, one PageFinalizer line after another, each followed by
     * an end-of-line marker unless it already ends with one.
     */
    StringBuffer extractedText;
    /**
     * Lower-cased counterpart of extractedText, built in the same loop and line order.
     */
    StringBuffer lowerCaseText;
    /**
     * Length of each line as stored in extractedText, counting the appended end-of-line marker
     * when one was added.
     */
    int[] lineLengths;
    /**
     * Pixel width of a space in an 8-point Java font, measured once when the class loads;
     * renderText falls back to it for fontType 4 when no outline measurement is available.
     */
    static int spaceWidth = 0;
    static{
        // Measures with a throwaway 10x10 image so that font metrics are available without any
        // visible component; the graphics object is disposed straight after.
        Font SpaceFont = new Font( PdfCCITTDecodeFilter.decryptString(""), 0, 8 );
        Graphics2D scratchG = new BufferedImage( 10, 10, BufferedImage.TYPE_INT_RGB ).createGraphics();
        scratchG.setFont( SpaceFont );
        spaceWidth = scratchG.getFontMetrics().charWidth( ' ' );
        scratchG.dispose();
    }

    // Dummy Implementation
    public void setGraphicsPattern( PdfDict pdfDictIn, byte[] byteArrayIn, PatternCell colorIn ) throws IOException, PdfException{
    }

    /**
     * Draws a form XObject by running its content as a nested stream against this same renderer,
     * so any text inside the form reaches addTextElement like page text does.
     */
    public void drawFormXObject( PdfStream pdfStreamIn ) throws IOException, PdfException{
        PdfDict pdfDict = pdfStreamIn.getDictionary();
        PdfName name = new PdfName( "Resources" );
        PdfObject pdfObj = pdfDict.getValue( name );
        pdfObj = getObject( pdfObj );
        boolean pageResourcesFromFormXObjectPushed = false;
        // The form's own Resources dictionary is pushed so that font and XObject names used inside
        // the form resolve against it while its content runs.
        if( pdfObj != null && pdfObj instanceof PdfDict ){
            pageResourcesFromFormXObjectPushed = true;
            pushToMiscResourceStack(pdfObj);
        }
        // The stream must be decompressed before getBuffer returns bytes that the content
        // processor can read as operators.
        decompressStream(pdfStreamIn);

        ByteBuffer fXObjBB = pdfStreamIn.getBuffer();

        name = new PdfName( "Matrix" );
        pdfObj = pdfDict.getValue( name );
        pdfObj = getObject( pdfObj );

        PdfName bboxName = new PdfName( "BBox" );
        PdfObject bboxPObj = pdfDict.getValue( bboxName );
        bboxPObj = getObject( bboxPObj );

        byte[] bytesToRender;

        // The form content is wrapped with q/Q and, when a Matrix entry is present, with that
        // matrix, so its state changes end with the form.
        if( (bytesToRender = getFormXObjectBytesForRendering( fXObjBB, pdfObj, bboxPObj )) != null ){
            renderContentBytes( bytesToRender );
        }

        // Pops only when a push happened above, which keeps the resource stack balanced for forms
        // that have no Resources entry.
        if( pageResourcesFromFormXObjectPushed ){
            popFromMiscResourceStack();
        }
    }

    /**
     * Order matters: the graphics state and scratchGraphics must exist before run starts, because
     * the text callbacks call setTransform and getTransform on scratchGraphics.
     */
    public void startProcessing(){
        initGraphicsState();
        scratchImage = new BufferedImage( 10, 10, BufferedImage.TYPE_INT_RGB );
        scratchGraphics = scratchImage.createGraphics();
        contentRunner.run();
    }

    /**
     * Adds the encoded text and one character rectangle for a glyph drawn through the font
     * processor outline. When no outline exists and the font is reported as unavailable, it builds
     * a box from charWidth instead. The rectangle is taken in the current scratchGraphics space
     * and stored as page-space bounds in charRects.
     */
    protected void drawBaseLineUsingFontProcessorFont( String text, PdfBrush brush, StringBuffer strbuf, ArrayList charRects, double ascent, double descent, double height, double charWidth ) throws PdfException, IOException{
        float kerningValue = 0.0F;

        AffineTransform oldtf = null;

        // For rotated text the matrix is turned 180 degrees by scaling (-1, -1); the original is
        // cloned first and put back at the end of the method.
        if( isRotatedText ){
            oldtf = (AffineTransform)matrix.clone();

            matrix.scale( -1, -1 );

            scratchGraphics.setTransform( matrix );
        }

        float minusBaseLine = kerningValue + textRise;

        if( dashPattern != null ){
            setDashPattern( dashPattern, dashPhase ); // even dash pattern
        }

        brush = null;

        boolean isFontAvailable = false;
        boolean weUseIndirectionToGetGlyphWidth = false;
        // The outline is built at no less than 50 points and scaled down later, so small sizes are
        // measured at a stable scale; a 72-point font is built at 72 directly.
        double factor = 50;
        double ratioToMultiplyTextSizeWith = pdfViewerFont.fontProcessorFont.getUnits_per_em();
        if( fontSize > factor ){
            factor = fontSize;
        }

        // Get Font Info
        boolean[] fontInfo = new boolean[1];

        // fontInfo is an out-parameter: the call fills fontInfo[0] with whether the font is
        // available, and a false value selects the width-table box below.
        Shape textShape = getOutlineUsingFontProcessorFont( text, factor, ratioToMultiplyTextSizeWith, fontInfo );
        isFontAvailable = fontInfo[0];
        if( isFontAvailable == false ){ // We go for backup logic
            weUseIndirectionToGetGlyphWidth = true;
        }

        if( textShape != null ){
            // Normalizing operation begin
            if( TzHorizontalScale != 1.0F ){
                // Applies the Tz horizontal scale to the x axis only, e.g. a scale of 0.8 turns a
                // 30-unit-wide outline into 24 units.
                AffineTransform scaling = AffineTransform.getScaleInstance( (double)TzHorizontalScale, 1 );
                textShape = ((GeneralPath)textShape).createTransformedShape( scaling );
            }
            // Normalizing Operation end

            { // Storing page text and bounds
                Shape scaledTextShape = textShape;
                if( fontSize < factor ){ // The outline is built at 50pt or more, so scale it down for smaller text
                    // For a 12-point size built at factor 50 the shrink is 12 / 50 = 0.24, so a
                    // 25-unit-wide outline becomes 6 units wide.
                    double shrinkingFactor = fontSize / factor;
                    AffineTransform scaling = AffineTransform.getScaleInstance( shrinkingFactor, shrinkingFactor );

                    scaledTextShape = ((GeneralPath)textShape).createTransformedShape( scaling );
                }

                // Text is appended in the encoding used for non-embedded fonts, so strbuf holds
                // the same form as the drawBaseLine path produces.
                strbuf.append( pdfViewerFont.getEncodedTextForNonEmbFont( text ) );

                { // Dealing with Char bounds rect
                    // Find bounds of individual chars
                    AffineTransform tf = scratchGraphics.getTransform();
                    Rectangle2D.Double glyphRectangle = null;
                    if( isRotatedText ){
                        textWidth = Math.abs( textWidth );
                        // Rotated glyphs extend to the left of the origin and are anchored at the
                        // descent instead of the ascent, which matches the 180-degree turn applied
                        // above.
                        glyphRectangle = new Rectangle2D.Double( (0 - scaledTextShape.getBounds2D().getWidth()), (0 - textRise) - descent, scaledTextShape.getBounds2D().getWidth(), height );
                    }else{
                        glyphRectangle = new Rectangle2D.Double( 0, (0 - textRise) - ascent, scaledTextShape.getBounds2D().getWidth(), height );
                    }

                    // Taking getBounds2D of the transformed shape turns a scaled or rotated
                    // rectangle into an axis-aligned page-space box.
                    Shape boundsWhichCanBeScaledNRotated = tf.createTransformedShape( glyphRectangle );
                    boundsWhichCanBeScaledNRotated = boundsWhichCanBeScaledNRotated.getBounds2D();

                    charRects.add( boundsWhichCanBeScaledNRotated );
                } // End Char bounds
            } // End page text and bounds

        }else{ // No outline available
            if( weUseIndirectionToGetGlyphWidth ){
                // The width table is in thousandths of the text size: charWidth 500 at factor 50
                // gives 25 units, which the 0.24 shrink for 12-point text turns into 6 = 500 /
                // 1000 * 12.
                double glyphWidth = (charWidth / 1000.0F) * factor;

                // Now the char box
                GeneralPath path = new GeneralPath();
                // The box is as tall as factor, so after the shrink its height equals the font
                // size.
                path.append( new Rectangle2D.Double( 0, 0, glyphWidth, factor ), false );

                Shape strBox = path;

                { // Normalizing/Storing page text and bounds
                    GeneralPath box = path;
                    Shape scaledStrBox = strBox;
                    if( fontSize < factor ){ // The box is built at 50pt or more, so scale it down for smaller text
                        double shrinkingFactor = fontSize / factor;
                        AffineTransform scaling = AffineTransform.getScaleInstance( shrinkingFactor, shrinkingFactor );

                        scaledStrBox = ((GeneralPath)box).createTransformedShape( scaling );
                    }

                    strbuf.append( pdfViewerFont.getEncodedTextForNonEmbFont( text ) );

                    { // Storing page text and bounds
                        // Find bounds of individual chars
                        AffineTransform tf = scratchGraphics.getTransform();
                        Rectangle2D.Double glyphRectangle = null;
                        if( isRotatedText ){
                            textWidth = Math.abs( textWidth );
                            glyphRectangle = new Rectangle2D.Double( (0 - scaledStrBox.getBounds2D().getWidth()), (0 - textRise) - descent, scaledStrBox.getBounds2D().getWidth(), height );
                        }else{
                            glyphRectangle = new Rectangle2D.Double( 0, (0 - textRise) - ascent, scaledStrBox.getBounds2D().getWidth(), height );
                        }

                        Shape boundsWhichCanBeScaledNRotated = tf.createTransformedShape( glyphRectangle );
                        charRects.add( boundsWhichCanBeScaledNRotated.getBounds2D() );

                    } // Storing page text and bounds
                }

            }

        }

        if( isFontAvailable ){
            String similarFont = getSimilarFont( fontName );
            if( similarFont == null || similarFont.trim().equals( "" ) ){
                similarFont = PdfFilter.decryptString("");
            }

            Font font = new Font( similarFont, fontStyle, (int)fontSize );

            text = new String( text );

            if( font.getFamily().startsWith( PdfCCITTDecodeFilter.decryptString("") ) ){
                StringBuffer strb = new StringBuffer();
                char b;
                for( int qq = 0; qq < text.length(); qq++ ){
                    b = text.charAt( qq );

                    switch( b ){
                        case 108: // l
                        case 149:
                            b = (char)151;
                            break;
                        case 117: // u
                            b = (char)174;
                            break;
                        case 110: // n
                            b = (char)162;
                            break;
                        case 118: // v
                            b = (char)228;
                            break;
                        case 52: // 4
                            b = (char)80;
                            break;
                        case 56: // 8
                            b = (char)79;
                            break;
                        case 72: // H
                            b = (char)234;
                            break;
                    }

                    if( b > 255 ){
                        b = (char) 151;
                    }

                    b = (char)(b | 0xf000);

                    strb.append( b );
                } // End for

                text = strb.toString();
            }
        } // End font handling

        // Restoring matrix
        if( isRotatedText ){
            // Restores the matrix saved before the rotation flip so that the next character starts
            // from the unflipped transform.
            matrix = (AffineTransform)oldtf.clone();

            // Restoring matrix
            scratchGraphics.setTransform( matrix );
        }

    }

    /**
     * Path, clip and painting operators are left empty here; this renderer keeps only text, so
     * these calls change nothing.
     */
    public void closeFillStrokePathUsingNonZeroWindingRule(){
    }

    public void lineTo( float xIn, float yIn ){
    }

    public void clipPathUsingEvenOddRule(){
    }

    public void fillStrokePathUsingEvenOddRule(){
    }

    public void curveTo_c( float x1, float y1, float x2, float y2, float x3, float y3 ){
    }

    /**
     * Builds the content bytes for a form: "q ", then, when a matrix array is given, "q " plus the
     * matrix text, the form content and " Q ", then a closing "Q ". The outer pair brackets the
     * form's own state changes and the inner pair brackets the matrix.
     */
    protected byte[] getFormXObjectBytesForRendering( ByteBuffer fXObjBB, PdfObject pdfObjIn, PdfObject bboxPObjIn ){
        String matrixStr = "";
        byte[] matrixCTMBytes = null;

        // The matrix is written out only when the Matrix entry resolved to an array; any other
        // value leaves the form content unprefixed.
        if( pdfObjIn != null && pdfObjIn instanceof PdfArray ){
            List bytesList = ((PdfArray)pdfObjIn).getList();

            // Store the offset components of the matrix as float values
             PdfObject xObj = (PdfNumber)bytesList.get( 4 );
             float xValue = ((PdfNumber)xObj).getFloat();
             PdfObject yObj = (PdfNumber)bytesList.get( 5 );
             float yValue = ((PdfNumber)yObj).getFloat();

             // Entries 4 and 5, the translation, are replaced with PdfFloat values of the same
             // number before the list is turned into text.
             bytesList.set( 4, new PdfFloat( xValue ) );
             bytesList.set( 5, new PdfFloat( yValue ) );

            if( bytesList.size() > 0 ){
                // Each entry's string form is appended in order, e.g. the six numbers of the
                // matrix, and then a suffix from decryptString is added before trimming.
                for( Iterator bytesListItr = bytesList.iterator(); bytesListItr.hasNext(); ){
                    matrixStr = matrixStr + bytesListItr.next();
                }
                matrixStr += PdfFilter.decryptString("");
            }
            matrixCTMBytes = matrixStr.trim().getBytes();
        }

        // Copies the whole limit of the buffer into an array, so the buffer must be positioned at
        // its start when passed in.
        byte[] form_xobj_bytes = new byte[fXObjBB.limit()];
        fXObjBB.get( form_xobj_bytes, 0, form_xobj_bytes.length );

        ByteArrayOutputStream bbStream = new ByteArrayOutputStream();
        // Bytes 113 and 81 are the ASCII codes of the q and Q operators, and 32 is the space that
        // keeps tokens apart.
        bbStream.write( 113 ); // q
        bbStream.write( 32 );

        // With a matrix the content sits inside a second q/Q pair after the matrix bytes, so the
        // matrix applies to the form content only.
        if( matrixCTMBytes != null ){
            bbStream.write( 113 ); // q
            bbStream.write( 32 );
            bbStream.write( matrixCTMBytes, 0, matrixCTMBytes.length );
            bbStream.write( 32 );

            bbStream.write( 32 );
            bbStream.write( form_xobj_bytes, 0, form_xobj_bytes.length );
            bbStream.write( 32 );

            bbStream.write( 81 ); // Q
            bbStream.write( 32 );
        }else{
            bbStream.write( form_xobj_bytes, 0, form_xobj_bytes.length );
            bbStream.write( 32 );
        }

        // The closing Q matches the q written first, so the state in effect before the form is
        // restored.
        bbStream.write( 81 ); // Q
        bbStream.write( 32 );

        return bbStream.toByteArray();
    }

    /**
     * Inline images carry no text, so this is left empty.
     */
    public void drawInlineImage( byte[] iiBytes ) throws IOException, PdfException{
    }

    public void fillPathUsingEvenOddRule(){
    }

    /**
     * Releases the scratch image and graphics created by startProcessing; text methods that call
     * scratchGraphics must not run afterwards.
     */
    public void dispose(){
        scratchGraphics.dispose();
        scratchImage.flush();
        scratchGraphics = null;

        scratchImage = null;
    }

    /**
     * Cuts the decimal string after two digits instead of rounding, so 612.3456 becomes 612.34,
     * while 5.0 and 12.5 are returned as they are because they have fewer than two decimals.
     */
    private double roundToHundredths( double pointValueIn ){
        String valStr = String.valueOf( pointValueIn );
        int decimalPoint = valStr.indexOf( '.' );
        if( decimalPoint == -1 ) return pointValueIn;

        // Only when at least two digits follow the point is the string shortened; indexOf returns
        // -1 for a string with no point.
        if( (decimalPoint + 2) < valStr.length() ){
            return Double.parseDouble( valStr.substring( 0, decimalPoint + 3) );
        }
        return pointValueIn;
    }

    public void clipPath(){
    }

    public void rectangleTo( double xIn, double yIn, double widthIn, double heightIn ){
    }

    public void curveTo_v( float x2, float y2, float x3, float y3 ){
    }

    public void closeFillStrokePathUsingEvenOddRule(){
    }

    public void fillStrokePathUsingNonZeroWindingRule(){
    }

    /**
     * Records the characters of fontNameIn in a Type 3 font as one text element. The CTM is scaled
     * by the font matrix and the font size, and each character's width is advanced in that glyph
     * space. Rectangles are collected relative to the start transform and mapped to page space
     * once the loop ends.
     */
    protected void renderType3Text( String fontNameIn, String displayedText, boolean isTJOpetarorIn )throws PdfException, IOException{

        // Empty specification case
        if( fontNameIn.equals( "" ) ){
            return;
        }

        float itemInTjWidth = 0.0F;
        float currentItemWidth = 0.0F;
        float nonAdjustedCurrItemWidth = 0.0F;
        int firstCharAsInt = 0;
        float charSpacingToUse = 0.0F;
        float wordSpacingToUse = 0.0F;

        // firstChar is the code of the first entry in the widths array and is used below to index
        // it.
        firstCharAsInt = ((SimpleFont)pdfViewerFont).firstChar;
        Type3Font type3Font = (Type3Font)pdfViewerFont;
        double[] fontMatrixArray = type3Font.getFontMatrix();

        // We check if specified text spacing (Tc and Tw) are to be used or not
        if( isTJOpetarorIn ){
            // Character and word spacing are applied only when the caller asks for them; otherwise
            // both stay 0 and only glyph widths and TJ adjustments move the position.
            charSpacingToUse = TcCharSpace;
            wordSpacingToUse = wordSpace;
        }

		textWidth = 0.0F;

		// The state is saved because the flip, font-matrix, size and per-character translations
		// below all modify the CTM; restoreGraphicsState after the loop undoes them in one step.
		saveGraphicsState();

		// Flip for rotated text
        if( isRotatedText ){
            // A (-1, 0, 0, -1) matrix turns the text 180 degrees for rotated text.
            updateCM( -1, 0, 0, -1, 0, 0 ); // updateCM modifies CTM
        }

		// Apply FontMatrix
		updateCM( (float)fontMatrixArray[0], (float)fontMatrixArray[1], (float)fontMatrixArray[2], (float)fontMatrixArray[3], (float)fontMatrixArray[4], (float)fontMatrixArray[5] );

		// Scale by current size
		double[] fontSizeMatrixArray = new double[]{ (double)fontSize, 0, 0, (double)fontSize, 0, 0 };
		// Scaling by fontSize after the font matrix maps glyph units to text-space points, e.g. a
		// 0.001 font matrix at size 12 makes 1000 glyph units 12 points.
		updateCM( (float)fontSizeMatrixArray[0], (float)fontSizeMatrixArray[1], (float)fontSizeMatrixArray[2], (float)fontSizeMatrixArray[3], (float)fontSizeMatrixArray[4], (float)fontSizeMatrixArray[5] );

		// tStartPosTM keeps this transform as it was before any character advance, so every
		// rectangle below is placed relative to the string's start.
		scratchGraphics.setTransform( matrix );

		// Save Text start point transform
		AffineTransform tStartPosTM = scratchGraphics.getTransform();

		// Per char loop
		ArrayList charRects = new ArrayList();

		Rectangle2D.Double box = null;
		double heightOfStrBox = 0.0F;
		// The mapped text from the font is what the element stores, while the raw codes in
		// fontNameIn drive the width lookups.
		String charAsStr = type3Font.mapText( fontNameIn );
		float maximumHeight = 0.0F;

		for( int j = 0; j < fontNameIn.length(); j++ )
		{
			char c = fontNameIn.charAt( j );

			// The tallest character sets the top of the whole string box built after the loop.
			heightOfStrBox = type3Font.getCharHeight( c );
			if( heightOfStrBox > maximumHeight ){
				maximumHeight = (float)heightOfStrBox;
			}

            int charCode = c;

			float usedForTjAdjustment = 0;

			// For this item
			if( isTJOpetarorIn && fontNameIn.length() < TJWidthArray.length ){
				// A TJ adjustment is read only when the array has more entries than the string has
				// characters; entry 0 is the leading adjustment, so character j uses entry j + 1.
				usedForTjAdjustment = TJWidthArray[j + 1];
			}

			// From Font Info
            float x = 0.0F;
            // Codes below firstChar are mirrored rather than made negative, e.g. firstChar 32
            // gives index 33 for code 65 and index 22 for code 10.
            int bCode = charCode - firstCharAsInt;
            if( charCode >= firstCharAsInt ){
                bCode = charCode - firstCharAsInt;
            }else{
                bCode = firstCharAsInt - charCode;
            }

            // Get each char width array value
            if( ((SimpleFont)pdfViewerFont).widths != null && bCode < ((SimpleFont)pdfViewerFont).widths.length ){
                // A missing widths array or an index past its end falls back to missingWidth.
                x = ((SimpleFont)pdfViewerFont).widths[bCode];
            }else{
                x = ((SimpleFont)pdfViewerFont).missingWidth;
            }
			nonAdjustedCurrItemWidth = x;

            if( isRotatedText ){
                // The TJ value is divided by the font's scale factor to bring it into the same
                // glyph units as the width, then subtracted; Tc is scaled by 1000 over that factor
                // the same way. The rotated form negates only the width and TJ part.
                x = ((x - usedForTjAdjustment / type3Font.getScaleFactor()) * -1) + ((charSpacingToUse * 1000) / type3Font.getScaleFactor());
            }else{
                x = ((x - usedForTjAdjustment / type3Font.getScaleFactor()) * 1) + ((charSpacingToUse * 1000) / type3Font.getScaleFactor());
            }

			// Word spacing is added only for the space character.
			if( fontNameIn.charAt( j ) == ' ' ){
                x += (wordSpacingToUse * 1000) / type3Font.getScaleFactor();
			}

			// Store char rect
			Rectangle2D.Double charRect = null;
			Shape handleTjShape = null;

			// Tz is applied after spacing, so it scales the width, the TJ adjustment and the
			// spacing together.
			x = x * TzHorizontalScale;
			textWidth += x;

			// Here we treat displayedText as a single char
			updateCM( 1, 0, 0, 1, x, 0 );

            // The scratch graphics is moved by the same x as the CTM so that both keep pointing at
            // the next character.
            AffineTransform moveGlyphRightAffineTransform = AffineTransform.getTranslateInstance( x, 0 );

			scratchGraphics.transform( moveGlyphRightAffineTransform );

			Shape tempCharRect = null;
			if( isRotatedText ){ // For handling TJ operator adjustments
                // Each rectangle starts where the previous characters ended (textWidth - x), with
                // its top at minus the character height and a height of the font height, in
                // start-transform space.
                tempCharRect = new Rectangle2D.Double( (textWidth - x) - x, ((double)0 - (type3Font.fontHeight - (float)heightOfStrBox)), x, type3Font.fontHeight );
                charRects.add( tempCharRect );
			}else{
                tempCharRect = new Rectangle2D.Double( (textWidth - x), ((float)0 - heightOfStrBox), x, type3Font.fontHeight );
                charRects.add( tempCharRect );
			}

		} // End for

		// Restore because of scale matrix transform applied twice
		restoreGraphicsState();

		// Set even when no BT preceded the text, so later positioning treats a Td as having been
		// seen.
		isTd_used = true; // In case BT was not used

		// Create text shape
		Rectangle2D strBoundsBox = null;
		box = null;
		heightOfStrBox = 0.0F;
		// For rotated text the string box extends to the left of the start and is shifted by the
		// gap between the font height and the tallest character.
		if( isRotatedText ){
		    heightOfStrBox = -1 * (type3Font.fontHeight - maximumHeight);
			box = new Rectangle2D.Double( -textWidth, heightOfStrBox, textWidth, type3Font.fontHeight );
		}else{
			box = new Rectangle2D.Double( 0, ((float)-1 * maximumHeight), textWidth, type3Font.fontHeight );
		}
		// The string box is mapped through the start transform and reduced to axis-aligned page
		// bounds.
		strBoundsBox = tStartPosTM.createTransformedShape( box ).getBounds2D();

		// Create a normalized box to check with scale
		Rectangle2D.Double normalizedRect = new Rectangle2D.Double( 0, 0, 1, 1 );

        // The Y of the bounds of a mapped unit square becomes the element's text scale; for a
        // matrix with positive scales and no rotation it equals the translate Y, i.e. the start's
        // vertical position.
        Shape normalizedShape = tStartPosTM.createTransformedShape( normalizedRect );
        normalizedShape = ((Shape)normalizedShape).getBounds2D();

        Rectangle2D boundinGonnaLeaveATrailForM = (Rectangle2D)normalizedShape;
        double pageMatrixYScale = boundinGonnaLeaveATrailForM.getY();

        // Transform to page coords and store
        ArrayList transformedCharRects = new ArrayList();
        // Every rectangle collected in start-transform space is replaced by its page-space bounds,
        // so the element receives page coordinates only.
        for( int m=0; m < charRects.size(); m++ ){
            Rectangle2D db = (Rectangle2D)charRects.get( m );
            transformedCharRects.add( tStartPosTM.createTransformedShape( db ).getBounds2D() );
        }
        charRects.clear();
        charRects.addAll( transformedCharRects ); // charRects in page coords
        transformedCharRects.clear();
        transformedCharRects = null;

        fontNameIn = null;
        // Copies the colours, pen settings and flatness in effect for this text into the element,
        // together with the start transform.
        PdfGraphicsState pdfGState = new PdfGraphicsState( tStartPosTM, pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit,
            pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase, pdfPen.dashArray );
        PdfTextFontInfo pdfFontInfo = new PdfTextFontInfo( pdfViewerFont.fontType, pdfViewerFont.baseFontName, fontSize, pdfViewerFont.encodingName, ((SimpleFont)pdfViewerFont).lastChar,
                                                           ((SimpleFont)pdfViewerFont).flags, pdfViewerFont.writingMode, pdfViewerFont.fontStyleFlags, ((SimpleFont)pdfViewerFont).italicAngle,
                                                           pdfViewerFont.embedded );
        PdfTextState pdfTextState = new PdfTextState( TcCharSpace, wordSpace, TzHorizontalScale, textLead, textRise, textRenderMode );
        pdfTextState.setFontInfo( pdfFontInfo );
        boolean isRotation = false;
        // Text counts as rotated when it was flagged so or when the start transform has any shear.
        if( isRotatedText == true || tStartPosTM.getShearX() != 0 || tStartPosTM.getShearY() != 0 ){
            isRotation = true;
        }

        // The element is built from the mapped text, the string bounds and the page-space
        // character rectangles.
        PdfPageTextElement instPdfText = new PdfPageTextElement( pageNum, charAsStr, strBoundsBox, charRects, pdfTextState, isRotation );
        instPdfText.setGraphicsState( pdfGState );
        instPdfText.setTextScale( roundToHundredths( pageMatrixYScale ) );

        // Filing by text scale groups this element with other text that starts at the same
        // two-decimal vertical position.
        addTextElement( instPdfText );
    }

    public void moveTo( float xIn, float yIn ){
    }

    // Groups text elements into lines keyed by their text scale
    private void addTextElement( PdfPageTextElement currTextElement ){
        // The key is the element's text scale boxed as a Double; a missing key creates a new
        // PageFinalizer for it, and an existing key appends to that group in arrival order.
        double scaleOfElement = currTextElement.getTextScale();

        Object lineFinalizer = null;
        // get and put use equal Double values, so two elements whose scales are both 700.12 land
        // in the same group.
        if( (lineFinalizer = linesByY.get( (Double)( new Double( scaleOfElement ))) ) == null ){
            PageFinalizer newLineFinalizer = new PageFinalizer( pageNum, (new Double( scaleOfElement )).doubleValue() );
            newLineFinalizer.addElement( currTextElement );
            linesByY.put( (Double)( new Double( scaleOfElement )), newLineFinalizer );
        }else{ // For this scale we already have a list
            ( (PageFinalizer)lineFinalizer ).addElement( currTextElement );
        }
    }

    /**
     * Appends one character's encoded text and its page-space box, measured with the Java font
     * jFont through a TextLayout on the scratch graphics. The matrix is flipped for rotated text
     * while measuring and restored at the end.
     */
    protected void drawBaseLine( String text, PdfBrush brush, StringBuffer strbuf, ArrayList charRects, double ascent, double descent, double height ) throws PdfException{
        float kerningValue = 0.0F;

        AffineTransform oldtf = null;

        if( isRotatedText ){
            oldtf = (AffineTransform)matrix.clone();

            matrix.scale( -1, -1 );

            scratchGraphics.setTransform( matrix );
        }

        float minusBaseLine = kerningValue + textRise;

        if( dashPattern != null ){
            setDashPattern( dashPattern, dashPhase ); // even dash pattern
        }

        // Convert char 2 glyph
        text = pdfViewerFont.getEncodedTextForNonEmbFont( text );

        // For a Java font family whose name starts with the string given by decryptString, codes
        // are moved into the Unicode private-use range before measuring.
        if( pdfViewerFont.javaFontFamilyName.startsWith( PdfCCITTDecodeFilter.decryptString("") ) ){
            StringBuffer strb = new StringBuffer();
            char b;
            for( int qq = 0; qq < text.length(); qq++ ){
                b = text.charAt( qq );

                if( b > 255 ){
                    b = (char) 151;
                }

                // Codes above 255 are first replaced by 151, then OR with 0xF000 places the code
                // at U+F000 plus the code, e.g. 65 becomes U+F041.
                b = (char)(b | 0xf000);

                strb.append( b );
            }

            text = strb.toString();
        }

        // strbuf receives the converted text, so the element's string holds the remapped codes for
        // such fonts.
        strbuf.append( text );

        AffineTransform tf = scratchGraphics.getTransform();

        Rectangle2D.Double glyphRectangle = null;

        // The advance is taken from the font render context of scratchGraphics, so it is measured
        // in the same user space as the transform used for the box.
        TextLayout layout = new TextLayout( text, jFont, scratchGraphics.getFontRenderContext() );
        double strWidth = layout.getAdvance();

        if( isRotatedText ){
            textWidth = Math.abs( textWidth );
            // A rotated box extends left of the origin by the advance and is anchored at the
            // descent, matching the 180-degree turn set above.
            glyphRectangle = new Rectangle2D.Double( (0 - strWidth), (0 - textRise) - descent, strWidth, height );
        }else{
            glyphRectangle = new Rectangle2D.Double( 0, (0 - textRise) - ascent, strWidth, height );
        }

        Shape boundsWhichCanBeScaledNRotated = tf.createTransformedShape( glyphRectangle );
        charRects.add( boundsWhichCanBeScaledNRotated.getBounds2D() );

        // Restoring matrix
        if( isRotatedText ){
            // Puts back the matrix cloned before the flip so that later characters are measured
            // unflipped.
            matrix = (AffineTransform)oldtf.clone();

            scratchGraphics.setTransform( matrix );
        }
    }

    public void clipPathUsingNonZeroWindingRule(){
    }

    /**
     * Measures a space the same way as the static block, but at the requested point size, creating
     * and disposing a scratch graphics on each call.
     */
    static int measureSpaceWidth( int size ){
        Font SpaceFont = new Font( PdfFilter.decryptString(""), 0, size );
        Graphics2D scratchG = new BufferedImage( 10, 10, BufferedImage.TYPE_INT_RGB ).createGraphics();
        scratchG.setFont( SpaceFont );
        int value = scratchG.getFontMetrics().charWidth( ' ' );
        scratchG.dispose();

        return value;
    }

    /**
     * Turns the grouped elements into page text. Each PageFinalizer builds its line text and
     * bounds in ascending key order, the line is appended to extractedText and lowerCaseText, and
     * its start offset and length are recorded at the same index.
     */
    public void endOfPage(){
        extractedText = new StringBuffer();
        lowerCaseText = new StringBuffer();

        // Both arrays have one slot per group in linesByY, so index i refers to the i-th key in
        // ascending order.
        charOffsets = new int[linesByY.size()];
        lineLengths = new int[linesByY.size()];

        // Iterate through linesbyY. Calculate char offsets using linefinalizer strings and growing extractedText's total length.
        // Store those offsets along, so that, inside linesByY, we have each container knowing its offsets (literally index in both arrays)
        if( !linesByY.isEmpty() ){
            PageFinalizer linePageFinalizer = null;
            int index = 0;

            // This walks a single iterator over the values, so lines come out in ascending order
            // of their text-scale key.
            for( Iterator iter = linesByY.values().iterator(), iter1 = iter; iter1.hasNext(); iter1 = iter, iter = iter ){
                linePageFinalizer = (PageFinalizer)iter.next();
                // buildTextAndBounds must run before text is read, since it fills the text of the
                // PageFinalizer.
                linePageFinalizer.buildTextAndBounds();

                String outText = linePageFinalizer.text;

                // lineLengths
                int lengthValue = outText.length();

                // Calculate and set char offset
                charOffsets[index] = extractedText.length();

                // A line that already ends with the end-of-line marker is appended as it is; any
                // other line gets the marker added and its recorded length grows by one.
                if( outText.endsWith( PdfCCITTDecodeFilter.decryptString("") ) ){
                    extractedText.append( outText );
                    lowerCaseText.append( outText.toLowerCase() );
                }else{
                    // We add an eol
                    extractedText.append( outText + PdfFilter.decryptString("") );
                    lowerCaseText.append( outText.toLowerCase() + PdfCCITTDecodeFilter.decryptString("") );
                    lengthValue++; // final len is includes eol marker
                }

                // The offset recorded above is the length of extractedText before this line, so a
                // line starts right after the previous line and its marker.
                lineLengths[index++] = lengthValue;
            }
        }

        // Copies the keys in the same ascending order, so sortedKeys.get(i) matches charOffsets[i]
        // and lineLengths[i].
        Iterator iterForLines = linesByY.keySet().iterator();

        for( Iterator iter = iterForLines, iter1 = iter; iter1.hasNext(); iter1 = iter, iter = iter ){
            Object nextEntry = iter.next();
            sortedKeys.add( nextEntry );
        }
    }

    /**
     * Fill, image and stroke operators leave no text, so these overrides do nothing.
     */
    public void fillPath(){
    }

    public void drawImageXObject( PdfStream pdfStreamIn, boolean isMaskedIn ) throws IOException, PdfException{
    }

    public void closePath(){
    }

 	public void strokePath( String type ){
 	}

 	/**
 	 * Moves to the next line: it restarts from the transform saved at the last line move, when one
 	 * exists, translates it by textLead on the y axis, and records the result both as that saved
 	 * transform and as the text position for the next string.
 	 */
 	protected void processTransformation_SingleQuote(){
		// Move to the next line by textLead
		AffineTransform tTranslateNScaleMatrix = AffineTransform.getTranslateInstance( 0, textLead );

		// Starting from lastTd_GState, instead of the current matrix, puts every line move on a
		// line start and not where the last string ended.
		if( lastTd_GState != null ){
			matrix = (AffineTransform)(lastTd_GState.clone());
		}

		matrix.concatenate( tTranslateNScaleMatrix );

		// Both copies are clones, so later changes to matrix do not alter the saved line start or
		// text position.
		lastTd_GState = (AffineTransform)(matrix.clone());
		FTRmMatrix = (AffineTransform)(matrix.clone());
	}

    /**
     * Handles a text-showing operator: it moves to the next line when the option is empty, draws
     * the string from the stored text position, and then restores the matrix the caller had.
     */
    public void showText( String text, String optionSpecified ) throws PdfException, IOException{
        String textSpecifiedByOperator = text;

        // An empty option asks for the next-line move before the text, as the single-quote
        // operator does.
        if( optionSpecified.equals( "" ) ){ // Move to the next line first
            processTransformation_SingleQuote();
        }

        // Save previous matrix
        AffineTransform pM = (AffineTransform)(matrix.clone());

        /* Set current matrix to the FTRmMatrix. Later on before finalizing this method we will re-adjust
         * the matrix to pM */
        matrix = (AffineTransform)(FTRmMatrix.clone());
        // Text is measured from FTRmMatrix, the position reached by earlier text, and
        // scratchGraphics must follow because the character boxes are read from its transform.
        scratchGraphics.setTransform( matrix );

        // Get Actual Text
        textSpecifiedByOperator = getActualtext( textSpecifiedByOperator );

        // Type 3 fonts take their own path with glyph-space widths, and the matrix is put back
        // from pM before returning.
        if( pdfViewerFont.fontType == 3 ){ // Type 3 font case
        	boolean isTJOpetarorIn = false;

            // Spacing values are used for Type 3 text when the next-line form was requested or
            // when Tc or Tw is nonzero.
            if( optionSpecified.equals( "" ) || (TcCharSpace != 0 || wordSpace !=0) ){ // Use the text spacing values
            	isTJOpetarorIn = true;
            }

            renderType3Text( textSpecifiedByOperator, optionSpecified, isTJOpetarorIn );
            // Restores the matrix saved before this call, so the operator leaves the caller's
            // matrix as it found it.
            matrix = (AffineTransform)(pM.clone());
            scratchGraphics.setTransform( matrix );

            return;
        }

        // renderText advances matrix character by character, so after it returns matrix holds the
        // end of the string.
        renderText( textSpecifiedByOperator, optionSpecified );

        // Keep the matrix reached after the text for future text operators
        FTRmMatrix = (AffineTransform)(matrix.clone());

        // Restore
        matrix = (AffineTransform)(pM.clone());
        // FTRmMatrix keeps the end position while matrix and scratchGraphics return to the saved
        // transform pM.
        scratchGraphics.setTransform( matrix );
    }

    /**
     * A nested processor reads the given bytes and calls back into this renderer, so text found
     * inside is added to the same linesByY.
     */
    private void renderContentBytes( byte[] bytesToRenderIn ) throws IOException, PdfException{
        ContentStreamProcessor curCSProcessor = new ContentStreamProcessor( this, bytesToRenderIn );
        curCSProcessor.run();
    }

    /**
     * Only a stream whose Subtype matches the name returned by decryptString is handled, by
     * drawing it as a form; other subtypes are ignored here.
     */
    protected void createImage( PdfStream pdfStreamIn )throws PdfException, IOException{
        PdfDict underlyingDict = pdfStreamIn.getDictionary();
        PdfObject tempPdfObject = (PdfObject)underlyingDict.getMap().get( new PdfName( "Subtype" ) );
        String subtypeStr = ((PdfName)tempPdfObject).getName();
        if( subtypeStr.equalsIgnoreCase( PdfFilter.decryptString("") ) ){
        	drawFormXObject( pdfStreamIn );
        }
    }

    public void curveTo_y( float x1, float y1, float x3, float y3 ){
    }

    /**
     * Measures and records one string for a non-Type 3 font. It applies the leading TJ offset,
     * then for each character in fontNameIn looks up a width, adds a baseline box through
     * drawBaseLine, advances matrix and scratchGraphics by the scaled width, and stores a box for
     * the advance. It ends by building one element with the string bounds, the space width and the
     * text scale.
     */
    protected void renderText( String fontNameIn, String displayedTextHavingOptionALps ) throws PdfException, IOException{

        float currentItemWidth = 0.0F;
        float itemInTjWidth = 0.0F;
        int firstCharAsInt = 0;
        float charSpacingToUse = 0.0F;
        float wordSpacingToUse = 0.0F;

        firstCharAsInt = ((SimpleFont)pdfViewerFont).firstChar;

        charSpacingToUse = wordSpacingToUse = 0.0F;

        // Continue after the text drawn before the cm operator
        if( is_cm_after_BT && !displayedTextHavingOptionALps.equals( "" ) ){
            // When a cm operator came after BT, the earlier string's width is applied first so
            // that this string continues after it; writing mode 5 advances along y, the others
            // along x.
            if( pdfViewerFont.writingMode == 5 ){
            	AffineTransform tTranslateMatrix2 = AffineTransform.getTranslateInstance( 0, textWidth );

                matrix.concatenate( tTranslateMatrix2 );
                scratchGraphics.transform( tTranslateMatrix2 );
            }else{
            	AffineTransform tTranslateMatrix2 = AffineTransform.getTranslateInstance( textWidth, 0 );

                matrix.concatenate( tTranslateMatrix2 );
                scratchGraphics.transform( tTranslateMatrix2 );
            }

            is_cm_after_BT = false;
        }

        // Reset textWidth to support multiple Tj operators in a BT..ET section
        textWidth = 0.0F;
        // The transform before any advance is kept as the start of the string for the bounds and
        // scale computed at the end.
        AffineTransform tempAffineTransform = scratchGraphics.getTransform();

        // No rotation
        ArrayList charRectsByItm = new ArrayList(); // Just this item
        ArrayList charRectsForAll = new ArrayList(); // For all items
        StringBuffer strbuf = new StringBuffer();

        double fontMetricsAscent = 0.0F;
        double fontMetricsDescent = 0.0F;
        double fontMetricsHeight = 0.0F;

        if( pdfViewerFont.hasFontProcessorFont() ){
            FontProcessorFont fontProcessorFont = pdfViewerFont.getFontProcessorFont();

            // Outline metrics are in font units; dividing by units per em and multiplying by the
            // size gives points, e.g. ascent 800, descent -200, 1000 units and size 12 give 9.6,
            // 2.4 and a height of 12.
            fontMetricsAscent = Math.abs( (float)fontProcessorFont.getAscent() / fontProcessorFont.getUnits_per_em() );
            double ratioToMultiplyTextSizeWith = fontSize;                  // The above is in Unit 1. To convert it to point value, we multiply with font size.
            fontMetricsAscent = (float)(fontMetricsAscent * ratioToMultiplyTextSizeWith);

            fontMetricsDescent = Math.abs( (float)fontProcessorFont.getDescent() / fontProcessorFont.getUnits_per_em() ) * fontSize;

            fontMetricsHeight = fontMetricsAscent + fontMetricsDescent;
        }else{
            scratchGraphics.setFont( jFont );
        	// This local size comes from jFont, not from the fontSize field; the metrics are read
        	// at 50.589 points and scaled back by size / 50.589, e.g. a max ascent of 46 at size
        	// 12 gives about 10.91.
        	float fontSize = jFont.getSize2D();
        	float templateFontSize = 50.589F;
        	Font templateFont = jFont.deriveFont( templateFontSize );

        	FontDesignMetrics fontMetrics = (FontDesignMetrics)FontDesignMetrics.getMetrics( templateFont );  // Find dim values as if you render at the given size

            fontMetricsAscent = fontMetrics.getMaxAscent() / templateFontSize * fontSize;
            fontMetricsDescent = fontMetrics.getMaxDescent() / templateFontSize * fontSize;

            fontMetricsHeight = fontMetricsAscent + fontMetricsDescent;
        }

        // This is the initial dx/tx value (refer PDF Ref Specification). Needs to be subtracted
    	itemInTjWidth = TJWidthArray[0];

		// TJWidthArray[0] is in thousandths of the text size and is subtracted, e.g. -250 at size
		// 12 moves the start 3 points forward; for rotated text the sign flips.
		float initialDeviation = 0.0F;
		if( isRotatedText ){
			initialDeviation = (-itemInTjWidth / 1000) * (-fontSize);
		}else{
			initialDeviation = (-itemInTjWidth / 1000) * fontSize;
		}

        // The leading offset moves only matrix, along y in writing mode 5 and along x otherwise.
        if(  pdfViewerFont.writingMode == 5 ){
            AffineTransform moveRightAffineTransform = AffineTransform.getTranslateInstance( 0, initialDeviation );

            matrix.concatenate( moveRightAffineTransform );
        }else{
            AffineTransform moveRightAffineTransform = AffineTransform.getTranslateInstance( initialDeviation, 0 );

            matrix.concatenate( moveRightAffineTransform );
        }

    	// An empty string returns after the leading offset, so no element is added for it.
    	if( fontNameIn.equals( "" ) ){
    		return;
    	}

        double spaceWidth = 0.0F;

		// Per char loop
		for( int j = 0; j < fontNameIn.length(); j++ ){
        	float x = 0.0F;
        	String bs = null;
        	char c = 0x0;

            charSpacingToUse = TcCharSpace;
            wordSpacingToUse = wordSpace;

            x = 0.0F;
            bs = String.valueOf( fontNameIn.charAt( j ) );

            String b_str = String.valueOf( fontNameIn.charAt( j ) );
            c = fontNameIn.charAt( j );
            int charCode = c;

			// For this item
			if( fontNameIn.length() < TJWidthArray.length ){
				// The same rule as for Type 3 text: entry j + 1 of TJWidthArray is used only when
				// the array is longer than the string, otherwise the adjustment is 0.
				itemInTjWidth = TJWidthArray[j + 1];
			}else{ // We set this to 0 as there is no index available after the last char
				itemInTjWidth = 0;
			}

			// From Font Info
            int bCode = charCode - firstCharAsInt;
            // A char of 0xFFFF gets no glyph width and no baseline box; it still moves the
            // position by its TJ adjustment and is appended to strbuf.
            if( bs.charAt( 0 ) == (char)0xFFFF ){
                // Unmapped char: only the TJ adjustment moves the text position
                if( isRotatedText ){
                    // With a zero width, x is -adjustment / 1000 * size, e.g. an adjustment of
                    // -500 at size 12 gives a 6-point advance.
                    x = (x - itemInTjWidth) / 1000 * -fontSize;
                }else{
                    x = (x - itemInTjWidth) / 1000 * fontSize;
                }

                if( TzHorizontalScale != 0 ){
                    x = x * TzHorizontalScale;
                }

                AffineTransform moveAffineTransform = null;
                Rectangle2D.Double thisCharRect = null;
                if( pdfViewerFont.writingMode == 5 ){
                    moveAffineTransform = AffineTransform.getTranslateInstance( 0, x );
                    matrix.concatenate( moveAffineTransform );

                    AffineTransform tTm1 = scratchGraphics.getTransform();
                    // This box uses the raw translation of scratchGraphics and the advance as its
                    // width, without mapping through the transform, unlike the boxes for mapped
                    // characters.
                    thisCharRect = new Rectangle2D.Double( tTm1.getTranslateX(), tTm1.getTranslateY(), fontMetricsHeight, x );
                }else{
                    moveAffineTransform = AffineTransform.getTranslateInstance( x, 0 );
                    matrix.concatenate( moveAffineTransform );

                    AffineTransform tTm1 = scratchGraphics.getTransform();
                    thisCharRect = new Rectangle2D.Double( tTm1.getTranslateX(), tTm1.getTranslateY(), x, fontMetricsHeight );
                }

                charRectsByItm.add( thisCharRect );
                charRectsForAll.add( thisCharRect );
                scratchGraphics.transform( moveAffineTransform );
                textWidth += x;
                strbuf.append( c );
            }else{
				// fontType 4 indexes widths by the char code itself, with no firstChar offset, and
				// falls back to defaultWidth when the array is missing, the code is out of range,
				// or the stored value is the missing-width marker.
				if( pdfViewerFont.fontType == 4 ){
					// Width is looked up directly by the char code
					char charAsRawString = c;

					if( ((SimpleFont)pdfViewerFont).widths == null || charAsRawString < 0 || charAsRawString >= ((SimpleFont)pdfViewerFont).widths.length ){
						x = pdfViewerFont.defaultWidth;
					}else if( (x = ((SimpleFont)pdfViewerFont).widths[charAsRawString]) == -2.1474836E09F ){ // Integer.MIN_VALUE marks a missing width
						x = pdfViewerFont.defaultWidth;
					}

	            }else if( pdfViewerFont.fontType == 1 && !pdfViewerFont.hasFontProcessorFont()
	                    && !pdfViewerFont.standardFontName.equalsIgnoreCase( PdfCCITTDecodeFilter.decryptString("") )
	                    && !pdfViewerFont.standardFontName.equalsIgnoreCase( "Symbol" ) && ((SimpleFont)pdfViewerFont).firstChar == 32
	                    && ((SimpleFont)pdfViewerFont).widths.length == 315 ){
	                // For this non-embedded Type 1 case the width is first looked up per
	                // character; -1 from that lookup means none was found and the width table is
	                // used instead.
	                int nonEmbCharWidth = ((StandardType1Font)pdfViewerFont).getWidthForForNonEmbChar( fontNameIn.charAt( j ) );
	                if( nonEmbCharWidth != -1 ){
	                    x = nonEmbCharWidth;
	                }else{
	                    if( charCode < 0 ){
	                        charCode = 129 - Math.abs( charCode ) + 127;
	                    }

	                    if( charCode >= firstCharAsInt ){
	                        bCode = charCode - firstCharAsInt;
	                    }else{
	                        bCode = firstCharAsInt - charCode;
	                    }

	                    // Get each char width array value
	                    if( ((SimpleFont)pdfViewerFont).widths != null && bCode < ((SimpleFont)pdfViewerFont).widths.length ){
	                        x = ((SimpleFont)pdfViewerFont).widths[bCode];
	                    }else{
	                        x = ((SimpleFont)pdfViewerFont).missingWidth;
	                    }
	                }
	            }else{
	                if( charCode < 0 ){
	                    charCode = 129 - Math.abs( charCode ) + 127;
	                }

	            	// As for Type 3 text, codes below firstChar are mirrored to firstChar - code,
	            	// e.g. firstChar 32 and code 65 give index 33.
	            	bCode = charCode - firstCharAsInt;
                    if( charCode >= firstCharAsInt ){
                        bCode = charCode - firstCharAsInt;
                    }else{
                        bCode = firstCharAsInt - charCode;
                    }

                    // Get each char width array value
                    if( ((SimpleFont)pdfViewerFont).widths != null && bCode < ((SimpleFont)pdfViewerFont).widths.length ){
                        x = ((SimpleFont)pdfViewerFont).widths[bCode];
                    }else{
                        x = ((SimpleFont)pdfViewerFont).missingWidth;
                    }

	            }

                // The Java font is preferred; the font processor outline is used only when no Java
                // font exists, and it then gets the table width x for its fallback box.
                if( jFont != null ){
                    // Assuming bs is not null
                    drawBaseLine( bs, pdfBrush, strbuf, charRectsByItm, fontMetricsAscent, fontMetricsDescent, fontMetricsHeight );
                }else if( fontProcessorFont != null ){ // We make do with this font
                    // Assuming bs is not null
                    drawBaseLineUsingFontProcessorFont( bs, pdfBrush, strbuf, charRectsByItm, fontMetricsAscent, fontMetricsDescent, fontMetricsHeight, x );
                }

                // dx, dy or tx, ty handling
                if( isRotatedText ){
                    // Width and TJ adjustment are in thousandths of the text size and Tc is
                    // already in points, e.g. width 500, no adjustment, size 12 and Tc 0.5 give
                    // 6.5 points.
                    x = ((x - itemInTjWidth) / 1000 * -fontSize) + charSpacingToUse;
                }else{
                    x = ((x - itemInTjWidth) / 1000 * fontSize) + charSpacingToUse;
                }

                // Word spacing is added only when the character equals the string returned by
                // decryptString.
                if( bs.equals( PdfFilter.decryptString("") ) ){
                    x = x + wordSpacingToUse;
                }

                // A Tz scale of 0 is skipped, which keeps the advance from collapsing to nothing;
                // otherwise it scales the whole advance, spacing included.
                if( TzHorizontalScale != 0 ){
                    x = x * TzHorizontalScale;
                }

				// Store char rect. Here we treat displayed Text as a single char
				Rectangle2D thisCharRect = null;
				// Writing mode 5 moves down the y axis and builds a box whose height is the
				// advance; the other modes move along x.
				if(  pdfViewerFont.writingMode == 5 ){

                    AffineTransform moveDownAffineTransform = AffineTransform.getTranslateInstance( 0, x );

                    matrix.concatenate( moveDownAffineTransform );

                    AffineTransform tTm1 = scratchGraphics.getTransform();

                    // The box's cross size is the font size, multiplied by the transform's y scale
                    // when that is positive, e.g. size 1 under a y scale of 12 gives 12.
                    double widthUsedForRect = Math.abs( fontSize );
                    if( tTm1.getScaleY() > 0 ){
                        widthUsedForRect = Math.abs( fontSize * tTm1.getScaleY() );
                    }

                    // The box is mapped through the transform taken before this character's
                    // advance, so it covers the space from the character's start to the next one.
                    thisCharRect = tTm1.createTransformedShape( new Rectangle2D.Double( 0, 0, widthUsedForRect, x ) ).getBounds2D();
                    charRectsForAll.add( thisCharRect );
                    scratchGraphics.transform( moveDownAffineTransform );

				}else{
                    AffineTransform moveRightAffineTransform = AffineTransform.getTranslateInstance( x, 0 );

                    matrix.concatenate( moveRightAffineTransform );

                    AffineTransform tTm1 = scratchGraphics.getTransform();

                    double heightUsedForRect = Math.abs( fontSize );
                    if( tTm1.getScaleY() > 0 ){
                        heightUsedForRect = Math.abs( fontSize * tTm1.getScaleY() );
                    }

                    // These advance boxes go only to charRectsForAll, while charRectsByItm
                    // receives the glyph boxes from drawBaseLine.
                    thisCharRect = tTm1.createTransformedShape( new Rectangle2D.Double( 0, 0, x, heightUsedForRect ) ).getBounds2D();
                    charRectsForAll.add( thisCharRect );

			    	scratchGraphics.transform( moveRightAffineTransform );
				}

                // textWidth keeps the total advance of the string and is used for its bounds and
                // by a following string after a cm operator.
                textWidth = textWidth + x;

            } // End for char level

		}// Per char loop for a single displayed txt

		// Calculate space width
		if(  pdfViewerFont.fontType == 4 ) {
		    // For fontType 4 the space width starts from the class-wide 8-point measurement and is
		    // replaced by the outline's right edge (x plus width) when the font processor can draw
		    // the named glyph.
		    spaceWidth = this.spaceWidth;
            if( pdfViewerFont.hasFontProcessorFont() ){
                FontProcessorFont fontProcessorFont = pdfViewerFont.getFontProcessorFont();
                String displayString = PdfCCITTDecodeFilter.decryptString("");
                try{
                    // Any exception while getting the glyph shape falls back to the class-wide
                    // measurement.
                    Shape tGlyphShape = fontProcessorFont.getShapeForGlyphName( fontSize, displayString, false );

                    double wdth = tGlyphShape.getBounds2D().getWidth() + tGlyphShape.getBounds2D().getX();

                    spaceWidth = wdth;
                }catch( Exception exc ){
                    spaceWidth = this.spaceWidth;
                }
		    }
		}else{
		    // For other fonts the space width comes from entry 32 - firstChar of the width table,
		    // or missingWidth when code 32 is below firstChar or past the end of the table.
		    int charCode = 32; // Space
		    int bCode = -1;
		    float x = 0;
            if( charCode >= firstCharAsInt ){
                bCode = charCode - firstCharAsInt;
				if( ((SimpleFont)pdfViewerFont).widths != null && bCode < ((SimpleFont)pdfViewerFont).widths.length ){
					x = ((SimpleFont)pdfViewerFont).widths[bCode];
				}else{
					x = ((SimpleFont)pdfViewerFont).missingWidth;
				}
			}else{
			    x = ((SimpleFont)pdfViewerFont).missingWidth;
            }
            spaceWidth = x;

		    // A positive table width is converted to points, e.g. 250 at size 12 gives 3.0; zero
		    // or a negative width falls through to measuring the outline.
		    if( x > 0 ){
		        double pointSize = (double)((double)x / 1000) * fontSize;

		        spaceWidth = pointSize;
		    }else{
            	// Space width is not defined, so measure the glyph outline
            	if( pdfViewerFont.hasFontProcessorFont() ){
                    FontProcessorFont fontProcessorFont = pdfViewerFont.getFontProcessorFont();
                    String displayString = PdfFilter.decryptString("" );
                    try{
                        Shape tGlyphShape = fontProcessorFont.getShapeForGlyphName( fontSize, displayString, false );

                        double wdth = tGlyphShape.getBounds2D().getWidth() + tGlyphShape.getBounds2D().getX();

                        spaceWidth = wdth;
                    }catch( Exception exc ){
                        spaceWidth = this.spaceWidth;
                    }
            	}
		    }
		}

		// Page Rect
        Shape transformedReturnRect = tempAffineTransform.createTransformedShape( new Rectangle2D.Double( 0, 0, spaceWidth, fontMetricsAscent ) );
        // The space-by-ascent box mapped through the start transform gives the width later stored
        // as the raw font size.
        Shape transformedBoundedRect = transformedReturnRect.getBounds2D();
        AffineTransform tTransformBaseShape = tempAffineTransform;

        Rectangle2D.Double densityRectForLooknFeel = null;
        Shape transformedReturnRectForLooknFeel = null;

        // The string box spans textWidth by the font height, placed above the baseline by the
        // ascent, or left of it and by the descent for rotated text.
        if( isRotatedText ){
            textWidth = Math.abs( textWidth );
            densityRectForLooknFeel = new Rectangle2D.Double( 0 - textWidth, ((double)0 - textRise) - fontMetricsDescent, textWidth, fontMetricsHeight );
        }else{
            densityRectForLooknFeel = new Rectangle2D.Double( 0, ((double)0 - textRise) - fontMetricsAscent, textWidth, fontMetricsHeight );
        }

        transformedReturnRectForLooknFeel = tempAffineTransform.createTransformedShape( densityRectForLooknFeel );
        Rectangle2D textBounds = transformedReturnRectForLooknFeel.getBounds2D();

        // We need to find sensible scaling to use to arrange Text along Y axis for each page
        // Use a normalized rect (of size 1X1) to see the scaling factor used
        Rectangle2D.Double normalizedUnitRect = new Rectangle2D.Double( 0, 0, 1, 1 );

        // The Y of the mapped unit square's bounds is used as the text scale; for a matrix with
        // positive scales and no rotation it is the start's translate Y, so strings on one
        // baseline share a key.
        Shape normalizedBounds = tTransformBaseShape.createTransformedShape( normalizedUnitRect );
        normalizedBounds = ((Shape)normalizedBounds).getBounds2D();

        Rectangle2D unitRectBoundingRect = (Rectangle2D)normalizedBounds;
        double scaleFactor = unitRectBoundingRect.getY();

        PdfGraphicsState pdfGState = new PdfGraphicsState( tTransformBaseShape, pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit,
            pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase, pdfPen.dashArray );
        PdfTextFontInfo pdfFontInfo = new PdfTextFontInfo( pdfViewerFont.fontType, pdfViewerFont.baseFontName, fontSize, pdfViewerFont.encodingName, ((SimpleFont)pdfViewerFont).lastChar,
                                                           ((SimpleFont)pdfViewerFont).flags, pdfViewerFont.writingMode, pdfViewerFont.fontStyleFlags, ((SimpleFont)pdfViewerFont).italicAngle,
                                                           pdfViewerFont.embedded );
        PdfTextState pdfTextState = new PdfTextState( TcCharSpace, wordSpace, TzHorizontalScale, textLead, textRise, textRenderMode );
        pdfTextState.setFontInfo( pdfFontInfo );
        boolean isRotation = false;
        // Rotation is flagged for explicitly rotated text or for a start transform with any shear.
        if( isRotatedText == true || tTransformBaseShape.getShearX() != 0 || tTransformBaseShape.getShearY() != 0 ){
            isRotation = true;
        }

        // charRectsByItm holds the glyph boxes and charRectsForAll the advance boxes, so the
        // element gets both sets.
        PdfPageTextElement tPdfTextElement = new PdfPageTextElement( pageNum, strbuf.toString(), textBounds, charRectsByItm, pdfTextState, isRotation );
        ((PdfPageTextElement)tPdfTextElement).setCharBoundingRectsWithCharSpaceList( charRectsForAll );
        tPdfTextElement.setGraphicsState( pdfGState );
        tPdfTextElement.setTextScale( roundToHundredths( scaleFactor ) );
        // The raw font size recorded is the page-space width of the space box built above.
        tPdfTextElement.setRawFontSize( transformedBoundedRect.getBounds2D().getWidth() );

        // The key used for grouping is the two-decimal text scale set just above.
        addTextElement( tPdfTextElement );
    }

    // Reports a render error to the registered handler
    public void sendRenderError( Throwable t ){
        // Without a registered handler the error is dropped; otherwise the handler gets the object
        // supplied at construction together with the error.
        if( renderErrorHandler != null ){
            renderErrorHandler.onRenderError( pendingObject, t );
        }
    }

    /**
     * Grouping map shared by addTextElement, which fills it, and endOfPage, which reads it in key
     * order.
     */
    TreeMap linesByY;
    /**
     * Created by startProcessing and released by dispose; it exists only to give scratchGraphics a
     * surface.
     */
    private BufferedImage scratchImage;
    ContentStreamProcessor contentRunner;
    /**
     * Tracks the current text transform for measurement, and every text method reads or sets it;
     * it is null before startProcessing and after dispose.
     */
    private Graphics2D scratchGraphics;
}
