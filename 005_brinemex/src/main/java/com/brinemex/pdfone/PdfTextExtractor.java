/*
 * Extracts the text of one page and groups it into lines, without painting anything: path, clip,
 * fill and image operators are empty, so only text and form operators do work. showText sends each
 * string to renderText or, for font kind 3, to renderType3Text. Both walk the string glyph by
 * glyph, advancing the text matrix and textGraphics together, and collect device-space character
 * rectangles into a PdfPageTextElement. addTextElement files each element into a TextBlock in
 * linesByY, keyed by its rounded device y. endOfPage then joins the blocks in ascending key order
 * into allText and lowerCaseText. startProcessing must run before any text is handled, because it
 * creates textGraphics, and dispose releases the scratch images afterwards.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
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

/*
 * A content stream renderer that does not paint anything. It only collects the
 * text elements of a page, with their bounding rectangles, and groups them into
 * lines of text.
 */

class PdfTextExtractor extends ContentStreamRenderer
{
    /**
     * Fixed once in the static block from a system property; when true, renderText reads font
     * metrics from a lazily created separate image graphics instead of from textGraphics.
     */
    private static final boolean useBufferedMetrics;
     
    /**
     * Pixel width of a space in the base font at size 8, measured once in the static block;
     * renderText falls back to it when a font gives no usable space width.
     */
    static int spaceWidth;
    
    /** Line keys of linesByY in ascending order. */
    ArrayList pageKeys;
    
    /** Text blocks keyed by the rounded line position of their text elements. */
    TreeMap linesByY;
    
    /**
     * Filled in the same endOfPage pass as allText, appending each line in lower case followed by
     * a separator.
     */
    StringBuffer lowerCaseText;
    
    /**
     * Built by the constructor for this page with inline images skipped; startProcessing runs it
     * once textGraphics exists.
     */
    ContentStreamProcessor streamProcessor;
    
    /** The length of each line of the page in allText, including an appended separator. */
    int[] lineEndIndexes;
    
    /* Used to generate bounding rects used in various text operations. */
    private BufferedImage scratchImage;
    /**
     * Created from metricsImage, not scratchImage, and only on the buffered-metrics path of
     * renderText; dispose releases it only when it was created.
     */
    private Graphics2D scratchGraphics;
    
    /** The starting index of each line of the page in the page's allText StringBuffer. */
    int[] lineStartIndexes;
    
    /**
     * Allocated on first use by renderText when useBufferedMetrics is set, so it stays null on the
     * other path.
     */
    private BufferedImage metricsImage;
    /**
     * Created by startProcessing over scratchImage; its transform is kept in step with matrix, and
     * the text methods read it back as the current device transform when they place rectangles.
     */
    private Graphics2D textGraphics;
    
    /** An aggregated representation of all the text of the page. */
    StringBuffer allText;
    
    /**
     * Runs once per class load, before any extractor exists, so spaceWidth and useBufferedMetrics
     * are ready for every instance.
     */
    static
    {
        spaceWidth = 0;
        useBufferedMetrics = System.getProperty( PdfTextFontInfo.decodeString( "" ) ).toLowerCase()
                .indexOf( PdfSearchItem.decodeString( "" ) ) != -1;
        int baseFontSize = 8;
        Font baseFont = new Font( PdfTextFontInfo.decodeString( "" ), Font.PLAIN, baseFontSize );
        // A 10x10 off-screen image exists only to supply a Graphics2D that can measure fonts; it
        // is disposed right after the measurement.
        Graphics2D g = new BufferedImage( 10, 10, BufferedImage.TYPE_INT_RGB ).createGraphics();
        g.setFont( baseFont );
        spaceWidth = g.getFontMetrics().charWidth( ' ' );
        g.dispose(); 
    }
    
    public void curveTo_y( float x1, float y1, float x3, float y3 )
    {
    }
    
    public void setGraphicsPattern( PdfDict resources, byte[] patternStream, PatternCell patternCell ) 
    throws IOException, PdfException
    {
    }
    
    /**
     * Computes the font's ascent and descent, applies the string's leading TJ shift, and estimates
     * a device-space space width used to detect word breaks. It then advances the text position
     * glyph by glyph, adding one glyph rectangle per character to pathList (via drawBaseLine) and
     * one advance box to widthList. Finally it wraps the collected text, rectangles and state into
     * an element and files it.
     */
    protected void renderText( String text, String actVal ) throws PdfException, IOException
    {
        int k = 0;
        float x = 0.0f, y = 0.0f;
        int firstChar = pdfViewerFont.firstChar;
        float wordSp = this.wordSpace;
        float charSp = TcCharSpace;
        
        // When the flag is set and actVal is non-empty, the previous string's textWidth has not
        // yet been applied, so both matrix and textGraphics are shifted by it before this string
        // starts; clearing the flag keeps the shift from being applied twice.
        if( is_cm_after_BT && !actVal.equals( "" ) )
        {
            AffineTransform af;
            // For direction 5 every advance in this method is applied along y instead of x; all
            // other directions move along x.
            if( pdfViewerFont.direction == 5 )
            {
                af = AffineTransform.getTranslateInstance( 0.0d, textWidth );
                matrix.concatenate( af );
                textGraphics.transform( af );
            }
            // default left to right text 
            else
            {
                af = AffineTransform.getTranslateInstance( textWidth, 0.0d );
                matrix.concatenate( af );
                textGraphics.transform( af );
            }
            is_cm_after_BT = false;
        }
        
        // Restarted for each string; it collects this string's total advance and is read by later
        // calls through the shift above.
        textWidth = 0f; 
        ArrayList pathList = new ArrayList();
        ArrayList widthList = new ArrayList();
        StringBuffer s = new StringBuffer();
        
        double adjWidth = 0.0, adjHeight = 0.0, trWidth = 0.0;
        double ascent;
        double descent;
        double charHeight;
        // Font-processor metrics are in font units and are scaled by units per em, e.g. ascent 800
        // with 1000 units per em at fontSize 12 gives 9.6.
        if( pdfViewerFont.isFontProcessorFont() )
        {
            FontProcessorFont fontProcessorFont = pdfViewerFont.getFontProcessorFont();
            float fontUPEM = Math.abs( (float) fontProcessorFont.getAscent() / fontProcessorFont.getUnits_per_em() );
            ascent = fontUPEM * fontSize;
            descent = Math.abs( (float) fontProcessorFont.getDescent() / fontProcessorFont.getUnits_per_em() ) * fontSize;
            charHeight = ascent + descent;
        }
        else
        {
            textGraphics.setFont( jFont );
            float jFontSize = jFont.getSize2D();
            
            // metrics are taken at a fixed reference size and scaled to the actual size
            float refFontSize = 50.589F;
            Font refFont = jFont.deriveFont( refFontSize );
            FontMetrics metrics;
            if( useBufferedMetrics ) 
            {
                if( metricsImage == null )
                {
                    metricsImage = new BufferedImage( 10, 10, BufferedImage.TYPE_INT_RGB );
                    scratchGraphics = metricsImage.createGraphics();
                }
                metrics = scratchGraphics.getFontMetrics( refFont );
            }
            else
            {
                metrics = textGraphics.getFontMetrics( refFont );
            }
            
            ascent = metrics.getMaxAscent() / refFontSize * jFontSize;
            descent = metrics.getMaxDescent() / refFontSize * jFontSize;
            charHeight = ascent + descent;
        }
        
        // Entry 0 of TJWidthArray is the adjustment before the first glyph, in thousandths of the
        // font size, e.g. -250 at fontSize 12 gives currX 3.0; for rotated text the sign of
        // fontSize is flipped, so the shift goes the other way.
        float currWidth = TJWidthArray[0];
        float currY = 0f;
        float currX;
        
        //Update text drawing start position
        if( isRotatedText )
        {
            currX = -currWidth/1000f*-fontSize;
        }
        else
        {
            currX = -currWidth/1000f*fontSize;
        }
        
        AffineTransform af;
        if( pdfViewerFont.direction == 5 )
        {
            af = AffineTransform.getTranslateInstance( 0.0d, currX );
            matrix.concatenate( af );
            textGraphics.transform( af );
        }
        // default left to right text
        else
        {
            af = AffineTransform.getTranslateInstance( currX, 0.0d );
            matrix.concatenate( af );
            textGraphics.transform( af );
        }
        
        // An empty string returns only after the leading shift, so a TJ entry that is just an
        // adjustment still moves the position but produces no element.
        if( text.equals( "" ) ) 
        {
            return;
        }

        // Captured after the leading shift, at maps this string's text origin to device space; it
        // is used below for the space width, the line key, the graphics state and the transform
        // flags.
        AffineTransform at = textGraphics.getTransform();
        double firstLetterWidth = 0.0d;
        
        // For font kind 4, the space width comes from charWidths at spaceCharCode when that index
        // is in range; Float.MIN_VALUE marks a missing entry and selects the fallback.
        if( pdfViewerFont.fontKind == 4 )
        { // CidFont
            boolean widthFound = false;
            if( ((GlyphEncoderBase) pdfViewerFont).spaceCharCode != null )
            {
                int widthIdx = ((GlyphEncoderBase) pdfViewerFont).spaceCharCode;
                if( ( ((GlyphEncoderBase) pdfViewerFont).charWidths != null ) && ( widthIdx >= 0 ) &&
                    ( widthIdx < ((GlyphEncoderBase) pdfViewerFont).charWidths.length ) ) 
                {
                    double charWidth = ((GlyphEncoderBase) pdfViewerFont).charWidths[widthIdx];
                    if( charWidth != Float.MIN_VALUE )
                    {
                        firstLetterWidth = charWidth / 1000.0 * fontSize;
                    }
                    else
                    {
                        firstLetterWidth = ((CidFont) pdfViewerFont).glyphCount / 1000 * fontSize;
                    }
                    widthFound = true;
                }
            }
            
            // Without a table width, the static spaceWidth is used, or the glyph outline's right
            // edge (width plus x offset) when the font processor can supply the outline; any
            // failure there returns to spaceWidth.
            if( !widthFound )
            {
                firstLetterWidth = PdfTextExtractor.spaceWidth;
                if( pdfViewerFont.isFontProcessorFont() ) 
                {
                    try 
                    {
                        Shape firstCharShape = pdfViewerFont.getFontProcessorFont().getShapeForGlyphName( fontSize, PdfSearchItem.decodeString( "" ), false );
                        firstLetterWidth = firstCharShape.getBounds2D().getWidth() + firstCharShape.getBounds2D().getX();
                    }
                    catch( Exception ex ) 
                    {
                        //set to default appFont space width
                        firstLetterWidth = PdfTextExtractor.spaceWidth;
                    }
                }
            }
        }
        else
        { // non-CID
            // For other font kinds, the space's code minus firstChar indexes charWidths; outside
            // the table, the pageIndex field serves as the width. A positive width is in
            // thousandths of the font size, e.g. 250 at fontSize 12 gives 3.0.
            char c1 = ' ';
            int widthIdx = (int) c1 - firstChar;
            if( ( c1 >= firstChar ) && ( ((GlyphEncoderBase) pdfViewerFont).charWidths != null ) && ( widthIdx < ((GlyphEncoderBase) pdfViewerFont).charWidths.length ) ) 
            {
                firstLetterWidth = ((GlyphEncoderBase) pdfViewerFont).charWidths[widthIdx];
            }
            else
            {
                firstLetterWidth = ((GlyphEncoderBase) pdfViewerFont).pageIndex;
            }
            if( firstLetterWidth > 0 ) 
            {
                firstLetterWidth = firstLetterWidth / 1000.0 * fontSize;
            }
            else if( pdfViewerFont.isFontProcessorFont() ) 
            {
                try 
                {
                    Shape firstCharShape = pdfViewerFont.getFontProcessorFont().getShapeForGlyphName( fontSize, PdfTextFontInfo.decodeString( "" ), false );
                    firstLetterWidth = firstCharShape.getBounds2D().getWidth() + firstCharShape.getBounds2D().getX();
                }
                catch( Exception ex ) 
                {
                    //set to default appFont space width
                    firstLetterWidth = PdfTextExtractor.spaceWidth;
                }
            }
        }
        
        // width of the space in device space; wider gaps are taken as word breaks
        firstLetterWidth = at.createTransformedShape( new Rectangle2D.Double( 0.0, 0.0, firstLetterWidth, ascent ) ).getBounds2D().getWidth();
        
        for( int chInd = 0; chInd < text.length(); chInd++ )
        {
            float kerning = 0.0f;
            float tjAdjust = 0.0f;
            String ch = String.valueOf( text.charAt( chInd ) );
            // A per-glyph adjustment is read only when TJWidthArray holds more entries than there
            // are characters, i.e. one entry after the leading one for each glyph; otherwise it
            // stays 0.
            if( text.length() < TJWidthArray.length )
            {
                tjAdjust = TJWidthArray[chInd + 1];
            }
            
            // a '\uffff' char only advances the text position
            if( text.charAt( chInd ) == '\uffff' )
            {
                // With kerning fixed at 0, the advance is just -tjAdjust/1000 times fontSize; the
                // untransformed rect is placed at the current translation and added to both lists,
                // and the character stays in s so that positions in s match the rectangle lists.
                float spacing;
                if( isRotatedText )
                {
                    spacing = ( kerning - tjAdjust ) / 1000f * -fontSize;
                }
                else
                {
                    spacing = ( kerning - tjAdjust ) / 1000f * fontSize;
                }
                if( TzHorizontalScale != 0.0f )
                {
                    spacing *= TzHorizontalScale;
                }
                
                AffineTransform charAf;
                Rectangle2D.Double rect;
                if( pdfViewerFont.direction == 5 )
                {
                    charAf = AffineTransform.getTranslateInstance( 0.0d, spacing );
                    matrix.concatenate( charAf );
                    AffineTransform current = textGraphics.getTransform();
                    rect = new Rectangle2D.Double( current.getTranslateX(), current.getTranslateY(), charHeight, spacing );
                }
                else
                {
                    charAf = AffineTransform.getTranslateInstance( spacing, 0.0d );
                    matrix.concatenate( charAf );
                    AffineTransform current = textGraphics.getTransform();
                    rect = new Rectangle2D.Double( current.getTranslateX(), current.getTranslateY(), spacing, charHeight );
                }
                pathList.add( rect );
                widthList.add( rect );
                textGraphics.transform( charAf );
                textWidth += spacing;
                s.append( text.charAt( chInd ) );
            }
            else
            {
                int charCode = ch.charAt( 0 );
                float charWidth;
                // For font kind 4 the character value itself indexes charWidths; a null table, an
                // out-of-range index or a Float.MIN_VALUE entry all fall back to defaultWidth.
                if( pdfViewerFont.fontKind == 4 )
                {
                    char cid = text.charAt( chInd );
                    if( ((GlyphEncoderBase) pdfViewerFont).charWidths == null || cid < '\0' || cid >= ((GlyphEncoderBase) pdfViewerFont).charWidths.length )
                    {
                        charWidth = pdfViewerFont.defaultWidth;
                    }
                    else if( ( charWidth = ((GlyphEncoderBase) pdfViewerFont).charWidths[cid] ) == Float.MIN_VALUE )
                    {
                        charWidth = pdfViewerFont.defaultWidth;
                    }
                }
                else if( pdfViewerFont.fontKind == 1 && !pdfViewerFont.isFontProcessorFont()
                        && !((GlyphEncoderBase) pdfViewerFont).fontName.equalsIgnoreCase( "ZapfDingbats" )
                        && !((GlyphEncoderBase) pdfViewerFont).fontName.equalsIgnoreCase( "Symbol" ) && pdfViewerFont.firstChar == 32
                        && ((GlyphEncoderBase) pdfViewerFont).charWidths.length == 315 )
                {
                    float nonEmbWidth = ((Type1Font) pdfViewerFont).getWidthForForNonEmbChar( text.charAt( chInd ) );
                    if( nonEmbWidth != -1.0f )
                    {
                        charWidth = nonEmbWidth;
                    }
                    else
                    {
                        if( charCode < 0 )
                        {
                            charCode = 129 - Math.abs( charCode ) + 127;
                        }
                        int widthIdx;
                        // At or above firstChar the index is charCode minus firstChar; below it,
                        // the distance firstChar minus charCode is used, e.g. code 30 with
                        // firstChar 32 reads entry 2.
                        if( charCode >= firstChar )
                        {
                            widthIdx = charCode - firstChar;
                        }
                        else
                        {
                            widthIdx = firstChar - charCode;
                        }
                        // When the table is null or the index is past its end, the pageIndex field
                        // is used as the width.
                        if( ((GlyphEncoderBase) pdfViewerFont).charWidths != null && widthIdx < ((GlyphEncoderBase) pdfViewerFont).charWidths.length )
                        {
                            charWidth = ((GlyphEncoderBase) pdfViewerFont).charWidths[widthIdx];
                        }
                        else
                        {
                            charWidth = ((GlyphEncoderBase) pdfViewerFont).pageIndex;
                        }
                    }
                }
                else
                {
                    if( charCode < 0 )
                    {
                        charCode = 129 - Math.abs( charCode ) + 127;
                    }
                    int widthIdx;
                    if( charCode >= firstChar )
                    {
                        widthIdx = charCode - firstChar;
                    }
                    else
                    {
                        widthIdx = firstChar - charCode;
                    }
                    if( ((GlyphEncoderBase) pdfViewerFont).charWidths != null && widthIdx < ((GlyphEncoderBase) pdfViewerFont).charWidths.length )
                    {
                        charWidth = ((GlyphEncoderBase) pdfViewerFont).charWidths[widthIdx];
                    }
                    else
                    {
                        charWidth = ((GlyphEncoderBase) pdfViewerFont).pageIndex;
                    }
                }
                
                // The advance is (width - adjustment)/1000 times fontSize, plus character spacing,
                // e.g. width 500, adjustment -100, fontSize 10 and Tc 0.5 give 6.5. Word spacing
                // is added only for the character that matches the constant, and the total is
                // scaled by Tz only when Tz is non-zero.
                float spacing;
                if( isRotatedText )
                {
                    spacing = ( charWidth - tjAdjust ) / 1000f * -fontSize + charSp;
                }
                else
                {
                    spacing = ( charWidth - tjAdjust ) / 1000f * fontSize + charSp;
                }
                if( ch.equals( PdfSearchItem.decodeString( "" ) ) )
                {
                    spacing += wordSp;
                }
                if( TzHorizontalScale != 0.0f )
                {
                    spacing *= TzHorizontalScale;
                }
                
                // kernWidth is the part of the advance that comes from the TJ adjustment, e.g.
                // -100 at fontSize 10 gives 1.0; the glyph box gets spacing minus kernWidth, and
                // the gap is passed on separately so that a wide gap can become a word break.
                float kernWidth = 0.0f;
                if( tjAdjust != 0.0f )
                {
                    kernWidth = -tjAdjust / 1000f * ( isRotatedText ? -fontSize : fontSize );
                }
                
                // With neither jFont nor fontProcessorFont set, no glyph rectangle or text is
                // recorded for this character, but the advance below still applies.
                if( jFont != null )
                {  
                    drawBaseLine( ch, spacing - kernWidth, pdfBrush, s, pathList, ascent, descent, charHeight, kernWidth, firstLetterWidth );
                }
                else if( fontProcessorFont != null )
                {
                    drawBaseLineUsingFontProcessorFont( ch, spacing - kernWidth, pdfBrush, s, pathList, ascent, descent, charHeight, charWidth, kernWidth,
                            firstLetterWidth );
                }
                
                // Both matrix and textGraphics move by the advance so that they stay in step. The
                // widthList box is built from the transform before the move, so it starts at the
                // glyph origin; its height is fontSize scaled by a positive y scale, otherwise the
                // absolute fontSize.
                AffineTransform charAf;
                if( pdfViewerFont.direction == 5 )
                {
                    charAf = AffineTransform.getTranslateInstance( 0.0d, spacing );
                    matrix.concatenate( charAf );
                    AffineTransform current = textGraphics.getTransform();
                    double boxHeight = Math.abs( fontSize );
                    if( current.getScaleY() > 0.0 )
                    {
                        boxHeight = Math.abs( fontSize * current.getScaleY() );
                    }
                    widthList.add( current.createTransformedShape( new Rectangle2D.Double( 0.0, 0.0, boxHeight, spacing ) ).getBounds2D() );
                    textGraphics.transform( charAf );
                }
                else
                {
                    charAf = AffineTransform.getTranslateInstance( spacing, 0.0d );
                    matrix.concatenate( charAf );
                    AffineTransform current = textGraphics.getTransform();
                    double boxHeight = Math.abs( fontSize );
                    if( current.getScaleY() > 0.0 )
                    {
                        boxHeight = Math.abs( fontSize * current.getScaleY() );
                    }
                    widthList.add( current.createTransformedShape( new Rectangle2D.Double( 0.0, 0.0, spacing, boxHeight ) ).getBounds2D() );
                    textGraphics.transform( charAf );
                }
                textWidth = textWidth + spacing;
            }
        }
         
        // The element's bounding rectangle is the union of all collected glyph rectangles;
        // closePath is called only when pathList produced at least one point.
        GeneralPath mainPath = new GeneralPath();
        for( int i = 0; i < pathList.size(); i++ )
        {
            Rectangle2D r2d = (Rectangle2D) pathList.get( i );
            mainPath.append( r2d, true );  
        }
        if( mainPath.getCurrentPoint() != null )
            mainPath.closePath();
       
        Rectangle2D boundingRect = mainPath.getBounds2D();
        
        // The smallest device y of a unit square at the string's origin is stored as the element's
        // char spacing; addTextElement rounds this value to choose the text line, so it acts as
        // the line's vertical position.
        Shape spaceShape = at.createTransformedShape( new Rectangle2D.Double( 0.0, 0.0, 1.0, 1.0 ) );
        Rectangle2D spaceRect = spaceShape.getBounds2D();
        double charSpacing = spaceRect.getY();
        
        PdfGraphicsState gs = new PdfGraphicsState( at, pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit, 
            pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase, pdfPen.dashArray );
                
        PdfTextFontInfo ti = new PdfTextFontInfo( pdfViewerFont.fontKind, ((GlyphEncoderBase) pdfViewerFont).baseName, fontSize, ((GlyphEncoderBase) pdfViewerFont).flagsIndex, 
                pdfViewerFont.ascent, pdfViewerFont.descent, pdfViewerFont.direction, pdfViewerFont.flags, pdfViewerFont.fontWeight, 
                ((GlyphEncoderBase) pdfViewerFont).embedded );
        
        PdfTextState tiTF = new PdfTextState( TcCharSpace, this.wordSpace, TzHorizontalScale, textLead, textRise, textRenderMode );
        tiTF.setFontInfo( ti );
        
        // The element is flagged as transformed when the text is rotated or the origin transform
        // has any shear.
        boolean matrixTransform =
            isRotatedText ||
            ( at.getShearX() != 0 ) || ( at.getShearY() != 0 );
        
        PdfPageTextElement tea = new PdfPageTextElement( pageNum, s.toString(), boundingRect, pathList, tiTF, matrixTransform );
        tea.setCharBoundingRectsWithCharSpaceList( widthList );
        tea.setGraphicsState( gs );
        tea.setCharSpacing( truncateTo2Decimals( charSpacing ) );
        tea.setLineOffset( firstLetterWidth );
        addTextElement( tea );
    }
    
    /**
     * Moves to the next line: it restarts from the start of the last line when one is recorded,
     * shifts by textLead along y, and stores the result both as the new line start and as
     * FTRmMatrix, which showText loads as the current text position.
     */
    protected void processTransformation_SingleQuote() 
    {
        AffineTransform af = AffineTransform.getTranslateInstance( 0.0f, textLead );
        
        if( lastTd_GState != null )
        {
            matrix = (AffineTransform) lastTd_GState.clone();
        }
        matrix.concatenate( af );
        
        lastTd_GState = (AffineTransform) matrix.clone();
        
        FTRmMatrix = (AffineTransform) matrix.clone();
    }
    
    public void fillPath()
    {
    }
    
    /**
     * Errors are passed to the handler together with savedTextObject; without a handler they are
     * dropped.
     */
    public void sendRenderError( Throwable renderError )
    {
        if( renderErrorHandler != null )
            renderErrorHandler.onRenderError( savedTextObject, renderError );
    }
    
    public void clipPathUsingNonZeroWindingRule()
    {
    }

    /**
     * Cuts the decimal string form after two fractional digits without rounding, e.g. 12.3456
     * becomes 12.34, while 12.3 and values whose string form has no '.' come back unchanged.
     */
    private double truncateTo2Decimals( double d )
    {
        String s = String.valueOf( d );
        int i = s.indexOf( '.' );
        //If no '.' found return the same double.
        if( i == -1 )
        {
            return d;
        }
        
        if( i+2 < s.length() )
        {
            return Double.parseDouble( s.substring( 0, (i+2)+1 ) );
        }
        
        return d;
    }

    public void lineTo( float x, float y )
    {
    }
    
    /**
     * Lays out and joins all line blocks in ascending key order. For each line, lineStartIndexes
     * records its offset in allText and lineEndIndexes records its length, counting a separator
     * that is appended unless the line already ends with one. pageKeys then receives the keys in
     * that same order.
     */
    public void endOfPage()
    {
        allText = new StringBuffer();
        lowerCaseText = new StringBuffer();
        // Both index arrays have exactly one slot per block, so on an empty page they have length
        // 0 and both buffers stay empty.
        lineStartIndexes = new int[linesByY.size()];
        lineEndIndexes = new int[linesByY.size()];

        if( ! linesByY.isEmpty() ) 
        {
            Iterator i = linesByY.values().iterator();
            int linesCtr = 0, lastEnd = 0;
            TextBlock tb = null;
            while( i.hasNext() ) 
            {
               tb = (TextBlock) i.next();
               // computeLayout runs before tb.text is read, so the text reflects the block's
               // laid-out elements.
               tb.computeLayout();
               String b = tb.text;
               lastEnd = b.length();
               lineStartIndexes[linesCtr] = allText.length();
               
               if( b.endsWith( PdfTextFontInfo.decodeString( "" ) ) )
               {
                   allText.append( b );
                   lowerCaseText.append( b.toLowerCase() );
               }
               else 
               { 
                   allText.append( new StringBuffer().insert( 0, b ).append( PdfSearchItem.decodeString( "" ) ).toString() );
                   this.lowerCaseText.append( new StringBuffer().insert( 0, b.toLowerCase() ).append( PdfTextFontInfo.decodeString( "" ) )
                           .toString() );
                   // The length counts the appended separator, so the next line's start equals
                   // this start plus this length.
                   lastEnd++;
               }
               lineEndIndexes[linesCtr++] = lastEnd;
            }
        }
        
        Iterator i2 = linesByY.keySet().iterator();
        while( i2.hasNext() ) 
        {
            Object key = i2.next();
            pageKeys.add( key );
        }
    }
        
    /**
     * Handles Type 3 fonts, whose glyphs are defined in glyph space by the font matrix. It saves
     * state, concatenates an optional 180-degree turn, the font matrix and the font-size scale,
     * applies the leading shift, and advances glyph by glyph in glyph units. Rectangles are built
     * relative to at, which is fixed before the loop, and are converted to device space only after
     * all state has been restored.
     */
    protected void renderType3Text( String text, String actualText, boolean td_not_used ) throws PdfException, IOException
    {
        if( text.equals( "" ) )
        {
            return;
        }
        
        float x = 0.0f, y = 0.0f, width = 0.0f;
        
        int firstChar = this.pdfViewerFont.firstChar;
        
        Type3Font t3f = (Type3Font) this.pdfViewerFont;
        double[] m = t3f.getFontMatrix();

        float wordSp;
        float charSp;
        // Character and word spacing apply only when the flag is true; otherwise both are 0, and
        // per-glyph TJ adjustments are skipped as well.
        if( td_not_used )
        {
            wordSp = this.wordSpace;
            charSp = TcCharSpace;
        }
        else
        {
            wordSp = 0.0f;
            charSp = 0.0f;
        }
 
        textWidth = 0f;
        
        // Font-level ascent and descent are used when present; when both are 0, the first glyph
        // that has a bounding box supplies them below.
        double defaultAscent = Math.abs( t3f.ascent );
        double defaultDescent = Math.abs( t3f.descent );
        double defaultCharHeight = defaultAscent + defaultDescent;
        
        //save variables that are going to be overwritten in this method
        storeVariablesBeforeType3Operations();
        
        this.saveGraphicsState();
            
        // handle rotated PDF files
        if( isRotatedText )
        {
            // Rotated text gets a 180-degree turn before the font matrix, matching the sign flips
            // applied to advances below.
            float[] m1 = new float[] { -1f, 0f, 0f, -1f, 0f, 0f };
            updateCM( m1[0], m1[1], m1[2], m1[3], m1[4], m1[5] );
        }
        
        updateCM( (float) m[0], (float) m[1], (float) m[2], (float) m[3], (float) m[4], (float) m[5] );
        double[] m2 = new double[] { fontSize, 0.0, 0.0, fontSize, 0.0, 0.0 };
        if( t3f.getResources() != null )
        {
            pushToMiscResourceStack( t3f.getResources() );
        }
        updateCM( (float) m2[0], (float) m2[1], (float) m2[2], (float) m2[3], (float) m2[4], (float) m2[5] );       
   
        // The leading adjustment is divided by the glyph space scale, so that it is in the same
        // units as the glyph widths used in the loop.
        float firstLetterWidth = TJWidthArray[0];
        float currX, currY = 0f;
        
        //Update text drawing start position
        if( isRotatedText )
        {
            currX = -firstLetterWidth/t3f.getGlyphSpaceScale() * -1f;
        }
        else
        {
            currX = -firstLetterWidth/t3f.getGlyphSpaceScale() * 1f;
        }
        
        if( pdfViewerFont.direction == 5 )
        {
            float[] m1 = new float[] { 1f, 0f, 0f, 1f, 0f, currX };
            updateCM( m1[0], m1[1], m1[2], m1[3], m1[4], m1[5] );
        }
        // default left to right text
        else
        {
            float[] m1 = new float[] { 1f, 0f, 0f, 1f, currX, 0f };
            updateCM( m1[0], m1[1], m1[2], m1[3], m1[4], m1[5] );
        }
        
        // textGraphics takes the current matrix, and at records it once; every rectangle built in
        // the loop is expressed in this space.
        textGraphics.setTransform( matrix );
    
        //Predict rotation angle in matrix structure
        AffineTransform at = textGraphics.getTransform();
        // The angle is atan2(shearY, scaleY) in degrees; for a pure rotation by t this is t, e.g.
        // 0 for upright text. A positive value selects the descent-based rectangle placement
        // below.
        double angle = Math.toDegrees( Math.atan2( at.getShearY(), at.getScaleY() ) );
        
        ArrayList rectangles = new ArrayList();
        
        // The element's text comes from filterKeys rather than from the raw character string.
        String filteredKeysStr = t3f.filterKeys( text );
        for( int chInd = 0; chInd < text.length(); chInd++ )
    	{
            float widthWriteUptonextchar = 0f;
            char ch = text.charAt( chInd );
            this.setCurrentType3CharCode( ch );
            
            // without a font level height, take the height from the glyph's bounding box
            if( defaultAscent == 0.0d && defaultDescent == 0.0d )
            {    
                float[] bboxArray = t3f.getCharBBox( ch );
                if( bboxArray != null )
                {
                    defaultAscent = Math.abs( bboxArray[3] );
                    defaultDescent = Math.abs( bboxArray[1] );
                    defaultCharHeight = defaultAscent + defaultDescent;
                }
            }
            
            float kerning;
            if( td_not_used && text.length() < TJWidthArray.length )
            {
                kerning = TJWidthArray[chInd + 1];
            }
            else
            {
                kerning = 0.0f;
            }
            
            int widthIdx;
            if( ch >= firstChar )
            {
                widthIdx = ch - firstChar;
            }
            else
            {
                widthIdx = firstChar - ch;
            }
            float currWidth;
            if( ( ((GlyphEncoderBase) this.pdfViewerFont).charWidths != null ) && ( widthIdx < ((GlyphEncoderBase) this.pdfViewerFont).charWidths.length ) ) 
            {
                currWidth = ((GlyphEncoderBase) this.pdfViewerFont).charWidths[widthIdx];
            } 
            else 
            {
                currWidth = ((GlyphEncoderBase) this.pdfViewerFont).pageIndex;
            }
            
            float spacing;
            if( isRotatedText )
            {
                // The advance is in glyph units: width minus the scaled adjustment, plus Tc times
                // 1000 over the glyph space scale, e.g. width 600 with no adjustment and no Tc
                // gives 600; rotated text negates the width part.
                spacing = ( ( currWidth - kerning / t3f.getGlyphSpaceScale() ) * -1f ) + ( ( charSp * 1000f ) / t3f.getGlyphSpaceScale() ); 
            }
            else
            {
                spacing = ( ( currWidth - kerning / t3f.getGlyphSpaceScale() ) * 1f ) + ( ( charSp * 1000f ) / t3f.getGlyphSpaceScale() ); 
            }

            if( text.charAt( chInd ) == ' ' )
            {
                //factor in the word space
                spacing += ( wordSp * 1000f / t3f.getGlyphSpaceScale() );
            }
            
            // Unlike renderText, the horizontal scale is applied here without a zero check.
            spacing = spacing * TzHorizontalScale; 
            this.textWidth += spacing;
            
            float[] charSpace = new float[] { 1f, 0f, 0f, 1f, spacing, 0f };
            updateCM( charSpace[0], charSpace[1], charSpace[2], charSpace[3], charSpace[4], charSpace[5] );
            AffineTransform af = AffineTransform.getTranslateInstance( spacing, 0.0d );
            
            // Since textWidth already includes this glyph, textWidth minus spacing is the glyph's
            // start; rotated text steps back one more advance. The rectangle starts at -descent
            // when rotated or when the angle is positive, and at -ascent otherwise.
            if( isRotatedText )
            {
                rectangles.add( new Rectangle2D.Double( this.textWidth - spacing - spacing, 0d - defaultDescent, spacing, defaultCharHeight ) );
            }
            else if( angle > 0 )
            {
                rectangles.add( new Rectangle2D.Double( this.textWidth - spacing, 0d - defaultDescent, spacing, defaultCharHeight ) );
            }
            else
            {
                rectangles.add( new Rectangle2D.Double( this.textWidth - spacing, 0d - defaultAscent, spacing, defaultCharHeight ) );
            }
            
            textGraphics.transform( af );
        }
                
		// The accumulated width and the font matrix's first entry are handed on before the saved
		// state is restored.
		this.storeTextWidthAfterType3Text( this.textWidth, t3f.getFontMatrix()[0] );
        this.restoreGraphicsState();

        if( t3f.getResources() != null )
        {
            this.popFromMiscResourceStack();
        }
        //restore variables that are overwritten in this method
        restoreVariablesAfterType3Operations();
        
        isTd_used = true;
        
        // The whole-string rectangle follows the same three cases as the per-glyph ones and is
        // mapped through at to device bounds.
        Rectangle2D.Double textRect;
        if( isRotatedText )
        {
            textRect = new Rectangle2D.Double( 0.0f - this.textWidth, 0.0 - defaultDescent, this.textWidth, defaultCharHeight );
        }
        else if( angle > 0 )
        {
            textRect = new Rectangle2D.Double( 0.0, 0.0 - defaultDescent, this.textWidth, defaultCharHeight );
        }
        else
        {
            textRect = new Rectangle2D.Double( 0.0, 0.0 - defaultAscent, this.textWidth, defaultCharHeight );
        }
        
        Rectangle2D shape = at.createTransformedShape( textRect ).getBounds2D();
        
        Shape spaceshape = at.createTransformedShape( new Rectangle2D.Double( 0, 0, 1, 1 ) );
        Rectangle2D spaceRect = spaceshape.getBounds2D();
        double charSpacing = spaceRect.getY();

        //Convert each rectangle to correct transformation
        ArrayList alltransfromRects = new ArrayList();
        // The per-glyph rectangles are replaced in place by their device-space bounds, so the
        // element receives device coordinates.
        for( int m9 = 0; m9 < rectangles.size(); m9++ )
        {
        	Rectangle2D transfromRect = (Rectangle2D) rectangles.get( m9 );
        	alltransfromRects.add( at.createTransformedShape( transfromRect ).getBounds2D() );
        }
        rectangles.clear();
        rectangles.addAll( alltransfromRects );
        alltransfromRects.clear();
        
        text = null;
        // Type 3 elements always get a line offset of 1.0 instead of a measured space width.
        double lineOffset = 1.0;
                        
        PdfGraphicsState gs = new PdfGraphicsState( at, pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit, 
            pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase, pdfPen.dashArray );
                                
        PdfTextFontInfo ti = new PdfTextFontInfo( this.pdfViewerFont.fontKind, ((GlyphEncoderBase) this.pdfViewerFont).baseName, fontSize, ((GlyphEncoderBase) this.pdfViewerFont).flagsIndex, 
                this.pdfViewerFont.ascent, this.pdfViewerFont.descent, this.pdfViewerFont.direction, this.pdfViewerFont.flags, this.pdfViewerFont.fontWeight, 
                ((GlyphEncoderBase) this.pdfViewerFont).embedded );
        
        PdfTextState tiTF = new PdfTextState( TcCharSpace, this.wordSpace, TzHorizontalScale, textLead, textRise, textRenderMode );
        tiTF.setFontInfo( ti );
        
        boolean matrixTransform =
            isRotatedText ||
            ( at.getShearX() != 0 ) || ( at.getShearY() != 0 );
        
        PdfPageTextElement tea = new PdfPageTextElement( pageNum, filteredKeysStr, shape, rectangles, tiTF, matrixTransform );
        tea.setGraphicsState( gs );
        tea.setCharSpacing( truncateTo2Decimals( charSpacing ) );
        tea.setLineOffset( lineOffset );
        addTextElement( tea );
    }
     
    public void curveTo_c( float x1, float y1, float x2, float y2, float x3, float y3 )
    {
    }
    
    public void fillPathUsingEvenOddRule()
    {
    }
    
    public void dispose()
    {
        textGraphics.dispose();
        scratchImage.flush();
        
        textGraphics = null;
        scratchImage = null;
        
        if( scratchGraphics != null )
        {
            scratchGraphics.dispose();
            scratchGraphics = null;
        }
                
        if( metricsImage != null )
        {
            metricsImage.flush();
            metricsImage = null;
        }
    }
    
    public void fillStrokePathUsingNonZeroWindingRule()
    {
    }
    
    public void clipPath()
    {
    }
    
    /* Wraps the form content in q/Q, preceded by the form matrix when there is one. */
    protected byte[] getFormXObjectBytesForRendering( ByteBuffer bb, PdfObject matrixObj, PdfObject bbox )
    {
        byte[] matrixBytes = null;
        // Entries 4 and 5 must be PdfNumber values; they are replaced in the matrix array itself
        // by PdfFloat copies before each entry's string form is appended.
        if( matrixObj != null && matrixObj instanceof PdfArray )
        {
            List list = ((PdfArray) matrixObj).getList();
            float tx = ((PdfNumber) list.get( 4 )).getFloat();
            float ty = ((PdfNumber) list.get( 5 )).getFloat();
            list.set( 4, new PdfFloat( tx ) );
            list.set( 5, new PdfFloat( ty ) );
            StringBuffer sb = new StringBuffer();
            if( list.size() > 0 )
            {
                Iterator it = list.iterator();
                while( it.hasNext() )
                {
                    sb.append( it.next() );
                }
                sb.append( PdfSearchItem.decodeString( "" ) );
            }
            matrixBytes = sb.toString().trim().getBytes();
        }
        
        byte[] content = new byte[bb.limit()];
        bb.get( content, 0, bb.limit() );
        
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write( 'q' );
        stream.write( ' ' );
        if( matrixBytes != null )
        {
            stream.write( 'q' );
            stream.write( ' ' );
            stream.write( matrixBytes, 0, matrixBytes.length );
            stream.write( ' ' );
            stream.write( ' ' );
            stream.write( content, 0, content.length );
            stream.write( ' ' );
            stream.write( 'Q' );
            stream.write( ' ' );
        }
        else
        {
            stream.write( content, 0, content.length );
            stream.write( ' ' );
        }
        stream.write( 'Q' );
        stream.write( ' ' );
        return stream.toByteArray();
    }
    
    public void drawImageXObject( PdfStream imageStream, boolean isInline ) throws IOException, PdfException
    {
    }
    
    public void closeFillStrokePathUsingNonZeroWindingRule()
    {
    }
    
    public void closePath()
    {
    }
    
    /**
     * Records one glyph for a font-processor font: it appends the encoded text to sb and adds its
     * device-space box to pathList, with the box's y running from -textRise-ascent over
     * charHeight. For rotated text, matrix is scaled by -1,-1 for the duration of the call and
     * restored from a copy at the end. When the TJ gap, measured in device space, is wider than
     * spaceBoxWidth, a space and a matching rectangle are appended.
     */
    protected void drawBaseLineUsingFontProcessorFont( String text, float advance, PdfBrush brush, StringBuffer sb, ArrayList pathList,
            double ascent, double descent, double charHeight, double charWidth, float kernWidth, double spaceBoxWidth ) throws PdfException, IOException
    {
        AffineTransform afCopy = null;
        if( isRotatedText )
        {
            afCopy = (AffineTransform) matrix.clone();
            matrix.scale( -1.0, -1.0 );
            textGraphics.setTransform( matrix );
        }
        if( dashPattern != null )
        {
            setDashPattern( dashPattern, dashPhase );
        }
        text = pdfViewerFont.getEncodedTextForNonEmbFont( text );
        sb.append( text );
        
        AffineTransform current = textGraphics.getTransform();
        Rectangle2D.Double rect;
        if( isRotatedText )
        {
            double scaleX = current.getScaleX();
            double scaleY = current.getScaleY();
            // In the rotated case the box starts at 0 when both scales are negative, and otherwise
            // extends back from the origin by the advance.
            if( scaleX < 0.0 && scaleY < 0.0 )
            {
                textWidth = Math.abs( textWidth );
                rect = new Rectangle2D.Double( 0.0, 0.0f - textRise - ascent, advance, charHeight );
            }
            else
            {
                textWidth = Math.abs( textWidth );
                rect = new Rectangle2D.Double( 0.0f - advance, 0.0f - textRise - ascent, advance, charHeight );
            }
        }
        else
        {
            rect = new Rectangle2D.Double( 0.0, 0.0f - textRise - ascent, advance, charHeight );
        }
        
        Rectangle2D bounds = current.createTransformedShape( rect ).getBounds2D();
        pathList.add( bounds );
        
        // the remaining chars of a multi-char mapping get empty rects at the end of the glyph
        if( text.length() > 1 )
        {
            Rectangle2D.Double emptyRect = new Rectangle2D.Double( bounds.getX() + bounds.getWidth(), bounds.getY(), 0.0, 0.0 );
            for( int i = 0; i < text.length() - 1; i++ )
            {
                pathList.add( emptyRect );
            }
        }
        
        // a gap wider than a space is taken as a word break
        if( kernWidth != 0.0f && ( kernWidth = (float) current.createTransformedShape( new Rectangle2D.Double( 0.0, 0.0, kernWidth, 0.0 ) )
                .getBounds2D().getWidth() ) > spaceBoxWidth )
        {
            sb.append( ' ' );
            pathList.add( new Rectangle2D.Double( bounds.getX() + bounds.getWidth(), bounds.getY(), kernWidth, 0.0 ) );
        }
        
        if( isRotatedText )
        {
            matrix = (AffineTransform) afCopy.clone();
            textGraphics.setTransform( matrix );
        }
    }
    
    /**
     * textGraphics must exist before renderContents runs, because every text callback reads and
     * transforms it.
     */
    public void startProcessing()
    {
        initProcessing();
        scratchImage = new BufferedImage( 10, 10, BufferedImage.TYPE_INT_RGB );
        textGraphics = scratchImage.createGraphics();
        streamProcessor.renderContents();
    }
    
    /**
     * The key is the element's char spacing value rounded to an integer, e.g. 701.46 and 700.6
     * both go to block 701.0; the TreeMap keeps blocks sorted by this key for endOfPage.
     */
    private void addTextElement( PdfPageTextElement tea )
    {
        double lineY = tea.getCharSpacing();
        double key = Math.round( lineY );
        TextBlock tb = (TextBlock) linesByY.get( new Double( key ) );
        
        //next line, make a new block
        if( tb == null ) 
        {
            tb = new TextBlock( pageNum, lineY );
            tb.addElement( tea );
            linesByY.put( new Double( key ), tb );
            return;
        } 
        tb.addElement( tea );
    }

    /**
     * Renders a form's content with the form's own resources pushed while it runs and popped
     * afterwards, so nested lookups resolve against them.
     */
    public void drawFormXObject( PdfStream formXObjectStream, String imageResName, Map xObjMap ) throws IOException, PdfException
    {
        PdfDict dict = formXObjectStream.getDictionary();
        PdfObject formResources = getObject( dict.getValue( new PdfName( "Resources" ) ) );
        //Push the res onto the stack if the form has its own resources.
        boolean hasDiffResource = false;

        if( formResources != null && formResources instanceof PdfDict )
        {
            hasDiffResource = true;
            pushToMiscResourceStack( formResources );
        }
        
        // The stream is decompressed before its buffer is read, so getFormXObjectBytesForRendering
        // receives the decoded content.
        decompressStream( formXObjectStream );
        ByteBuffer bb = formXObjectStream.getBuffer();
        PdfObject matrixObj = getObject( dict.getValue( new PdfName( "Matrix" ) ) );
        PdfObject bbox = getObject( dict.getValue( new PdfName( "BBox" ) ) );
        byte[] dataStream = getFormXObjectBytesForRendering( bb, matrixObj, bbox );
        
        if( dataStream != null )
        {
            renderFormContent( dataStream );
        }
        //Restore according to the order you stacked the resources
        if( hasDiffResource )
        {
            popFromMiscResourceStack();
        }
    }
    
    private void renderFormContent( byte[] dataStream ) throws IOException, PdfException
    {
        // The nested processor calls back into this extractor, so its text lands in the same
        // linesByY as the page's text.
        new ContentStreamProcessor( this, dataStream ).renderContents();
    }
    
    protected void createImage( PdfStream imageStream, String imageResKey, Map graphicsDict ) throws PdfException, IOException
    {
        PdfDict dict = imageStream.getDictionary();
        Map map = dict.getMap();
        PdfName subtypeName = (PdfName) map.get( new PdfName( "Subtype" ) );

        // only form XObjects can contain text
        if( subtypeName.getName().equalsIgnoreCase( PdfSearchItem.decodeString( "" ) ) )
        {
            this.drawFormXObject( imageStream, imageResKey, graphicsDict );
        }
    }
    
    public void curveTo_v( float x2, float y2, float x3, float y3 )
    {
    }
    
    public void clipPathUsingEvenOddRule()
    {
    }

    public void moveTo( float x, float y )
    {
    }
    
    public void strokePath( String operator )
    {
    }

    public void drawInlineImage( byte[] inlineImageBytes ) throws IOException, PdfException
    {
    }
    
    public void fillStrokePathUsingEvenOddRule()
    {
    }
    
    /**
     * Loads FTRmMatrix as the text position for the string and puts matrix back afterwards. After
     * renderText, FTRmMatrix takes the advanced matrix so the next string continues from there;
     * the Type 3 branch restores matrix without updating FTRmMatrix. When the operator matches the
     * tested value, processTransformation_SingleQuote first moves to the next line.
     */
    public void showText( String text, String operator ) throws PdfException, IOException
    {
        String rawText = text;
        if( operator.equals( "" ) )
        {
            processTransformation_SingleQuote();
        }
        AffineTransform afCopy = (AffineTransform) matrix.clone();
        matrix = (AffineTransform) FTRmMatrix.clone();
        textGraphics.setTransform( matrix );
        text = getActualtext( rawText );
        
        if( pdfViewerFont.fontKind == 3 )
        { // Type3Font
            boolean applySpacing = false;
            // applySpacing ends false exactly when the operator differs from the tested value and
            // both Tc and Tw are 0; otherwise it is true.
            if( !operator.equals( "" ) && TcCharSpace == 0.0f && wordSpace == 0.0f )
            {
                if( operator.equals( "" ) || operator.equals( "" ) )
                {
                    applySpacing = false;
                }
            }
            else
            {
                applySpacing = true;
            }
            renderType3Text( text, operator, applySpacing );
            matrix = (AffineTransform) afCopy.clone();
            textGraphics.setTransform( matrix );
            return;
        }
        
        renderText( text, operator );
        FTRmMatrix = (AffineTransform) matrix.clone();
        matrix = (AffineTransform) afCopy.clone();
        textGraphics.setTransform( matrix );
    }
		
    public void closeFillStrokePathUsingEvenOddRule()
    {
    }

    /**
     * Only the state needed for extraction is set here; textGraphics is created later by
     * startProcessing.
     */
    PdfTextExtractor( int pageNum, PdfDocument doc, PdfRenderErrorHandler renderErrorHandler, Object savedTextObject ) 
    throws PdfException, IOException
    {
        super( pageNum, doc );
        
        this.renderErrorHandler = renderErrorHandler;
        this.savedTextObject = savedTextObject;
        
        streamProcessor = new ContentStreamProcessor( this, page );
        streamProcessor.skipInlineImages = true;
        
        linesByY = new TreeMap();
        pageKeys = new ArrayList();
    }
    
    /**
     * Measures a space the same way as the static block, but at the given size, using a new
     * graphics object on each call.
     */
    static int getSpaceWidth( int fontSize )
    {
        Font baseFont = new Font( PdfTextFontInfo.decodeString( "" ), Font.PLAIN, fontSize );
        Graphics2D g = new BufferedImage( 10, 10, BufferedImage.TYPE_INT_RGB ).createGraphics();
        g.setFont( baseFont );
        int charWidth = g.getFontMetrics().charWidth( ' ' );
        g.dispose();
        return charWidth;
    }
    
    /**
     * Same role as drawBaseLineUsingFontProcessorFont, for fonts drawn through jFont: it records
     * the encoded text and a device-space glyph box, and inserts a space when the TJ gap is wider
     * than spaceBoxWidth. Here the rotated box starts at 0 whenever both scales have the same
     * sign.
     */
    protected void drawBaseLine( String text, float advance, PdfBrush brush, StringBuffer sb, ArrayList pathList, double ascent, double descent,
            double charHeight, float kernWidth, double spaceBoxWidth ) throws PdfException
    {
        AffineTransform afCopy = null;
        if( isRotatedText )
        {
            afCopy = (AffineTransform) matrix.clone();
            matrix.scale( -1.0, -1.0 );
            textGraphics.setTransform( matrix );
        }
        if( dashPattern != null )
        {
            setDashPattern( dashPattern, dashPhase );
        }
        String s = "";
        String encodedText = pdfViewerFont.getEncodedTextForNonEmbFont( text );
        text = new String( encodedText );
        
        // map the chars into the 0xF000 private use range of symbol fonts
        if( pdfViewerFont.javaFontFamilyName.startsWith( PdfSearchItem.decodeString( "" ) ) )
        {
            StringBuffer buffer = new StringBuffer();
            for( int i = 0; i < text.length(); i++ )
            {
                char c = text.charAt( i );
                if( c > '\u00ff' )
                {
                    c = '\u0097';
                }
                buffer.append( (char) ( c | 0xf000 ) );
            }
            text = buffer.toString();
        }
        sb.append( text );
        
        double w = advance;
        AffineTransform current = textGraphics.getTransform();
        Rectangle2D.Double rect;
        if( isRotatedText )
        {
            double scaleX = current.getScaleX();
            double scaleY = current.getScaleY();
            if( scaleX < 0.0 && scaleY < 0.0 || scaleX > 0.0 && scaleY > 0.0 )
            {
                textWidth = Math.abs( textWidth );
                rect = new Rectangle2D.Double( 0.0, 0.0f - textRise - ascent, w, charHeight );
            }
            else
            {
                textWidth = Math.abs( textWidth );
                rect = new Rectangle2D.Double( 0.0 - w, 0.0f - textRise - ascent, w, charHeight );
            }
        }
        else
        {
            rect = new Rectangle2D.Double( 0.0, 0.0f - textRise - ascent, w, charHeight );
        }
        
        Rectangle2D bounds = current.createTransformedShape( rect ).getBounds2D();
        pathList.add( bounds );
        
        // the remaining chars of a multi-char mapping get empty rects at the end of the glyph
        if( encodedText.length() > 1 )
        {
            Rectangle2D.Double emptyRect = new Rectangle2D.Double( bounds.getX() + bounds.getWidth(), bounds.getY(), 0.0, 0.0 );
            for( int i = 0; i < encodedText.length() - 1; i++ )
            {
                pathList.add( emptyRect );
            }
        }
        
        // a gap wider than a space is taken as a word break
        if( kernWidth != 0.0f && ( kernWidth = (float) current.createTransformedShape( new Rectangle2D.Double( 0.0, 0.0, kernWidth, 0.0 ) )
                .getBounds2D().getWidth() ) > spaceBoxWidth )
        {
            sb.append( ' ' );
            pathList.add( new Rectangle2D.Double( bounds.getX() + bounds.getWidth(), bounds.getY(), kernWidth, 0.0 ) );
        }
        
        if( isRotatedText )
        {
            matrix = (AffineTransform) afCopy.clone();
            textGraphics.setTransform( matrix );
        }
    }

    public void rectangleTo( double x, double y, double w, double h )
    {
    }
}
