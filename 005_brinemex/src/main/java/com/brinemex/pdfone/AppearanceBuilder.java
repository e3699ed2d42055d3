/*
 * Builds form XObject appearance streams for four kinds of form field: push buttons, combo boxes,
 * text fields and list boxes. getAppearance dispatches on the field type to one builder. Each
 * builder measures the widget rectangle and swaps width and height for 90 and 270 degree
 * rotations. It then reads the font name and size from the default appearance string, or computes
 * a size when that gives zero. Next it writes background, border and text operators into a
 * StringBuffer and wraps the encoded bytes in a PdfStream whose dictionary holds BBox, an optional
 * Matrix, Resources, Type, Subtype and Length. The constructor resolves defaultResources once, and
 * createFont and computeFontSizeFromDict consult it to find a font dictionary, falling back to a
 * default PdfFont when it is absent.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Instances hold only defaultResources, but the builder methods also write back into the field
 * objects they receive: they clamp and floor borderWidth, and for text fields they truncate, mask
 * or blank fieldText.
 */
class AppearanceBuilder
{
    /**
     * Resolved dictionary read from the AcroForm entry in the constructor, or null when the
     * catalog has none; when set it is both searched for a Font subdictionary and placed as the
     * Resources entry of every stream built here.
     */
    PdfDict defaultResources;

    /**
     * Draws a push button: the caption is split into lines, the longest line sets the auto size
     * and the centering width, and every line is written from one start point. The stream
     * dictionary carries BBox, an optional rotation Matrix, the shared resources, Type, Subtype
     * and Length. borderWidth on the field is clamped and floored in place, so the field keeps the
     * adjusted value after the call.
     */
    private PdfStream buildPushButtonAppearance( PdfFormPushButton pushButton, PdfPage page ) throws IOException, PdfException
    {
        StringBuffer apBuf = new StringBuffer();
        byte[] buf_l = null;
        float newRotateAngle = 0.0f;

        // Negative border widths become 0 and fractional ones are floored, so 2.7 becomes 2; every
        // later inset and line width is derived from this whole number.
        if ( pushButton.borderWidth < 0 )
            pushButton.borderWidth = 0;

        pushButton.borderWidth = Math.floor( pushButton.borderWidth );

        // Width and height are the absolute differences of rect entries 2 and 0 and of 3 and 1, so
        // reversed corners still give positive sizes: rect [100 200 50 230] yields width 50 and
        // height 30. The rect must hold at least four PdfNumber entries or the casts and get calls
        // throw.
        float width = java.lang.Math.abs( ( (PdfNumber) pushButton.rect.
                getList().get( 2 ) ).getFloat() -
                ( (PdfNumber) pushButton.rect.
                        getList().get( 0 ) ).getFloat() );

        float height = java.lang.Math.abs( ( (PdfNumber) pushButton.rect.
                getList().get( 3 ) ).getFloat() -
                ( (PdfNumber) pushButton.rect.
                        getList().get( 1 ) ).getFloat() );

        // For 90 and 270 degrees the sizes are swapped so the BBox and all drawing use the
        // unrotated frame, and the Matrix chosen below turns it back; a 50 by 30 widget at
        // rotation 90 is drawn as 30 wide and 50 tall.
        if ( pushButton.rotation == 270 || pushButton.rotation == 90 )
        {
            float temp = width;
            width = height;
            height = temp;
        }

        String fontName = PdfSearchElement.decode("");
        float fontSize = 12.0f;
        StringBuffer fontBuf_l = new StringBuffer();
        float opr_l[] = new float[ 1 ];
        // parseDefaultAppearance appends the font name to fontBuf_l and stores an integer size in
        // opr_l[0]; a blank DA string, a missing operator or a non-integer size leave opr_l[0] at
        // zero.
        parseDefaultAppearance( pushButton.defaultAppearance, fontBuf_l, opr_l );
        fontName = fontBuf_l.toString();

        // When the DA string yields no font name, a fixed fallback name is used so the text block
        // still names a font.
        if ( fontName == null || fontName.trim().equals( "" ) )
            fontName = PDFUtils.decode("");
        // fontSize takes whatever opr_l[0] holds, so a DA without a usable size leaves it at zero,
        // and zero selects automatic sizing below.
        fontSize = opr_l[ 0 ];

        // parseOperands returns the operator part of the DA string built from integer operands, or
        // null, in which case a fixed fallback string is written instead.
        String operandStr = parseOperands( pushButton.defaultAppearance );
        if ( operandStr == null )
            operandStr = PdfSearchElement.decode("");

        String lines_l[] = splitLines( pushButton.caption );

        // The longest line is chosen by character count, not by measured width, and the first of
        // equally long lines wins; it drives both auto sizing and the width used for centering.
        int longestLineIndex = longestLineIndex( lines_l );
        int lineCount = lines_l.length;

        // Auto sizing fits the longest line into the inner width and then divides the size by the
        // line count, so several lines share the available height.
        if ( fontSize == 0.0f )
        {
            fontSize = computeFontSizeFromDict( lines_l[ longestLineIndex ], lineCount, fontName, width, height, pushButton, page );
        }

        String subBuf_l = "";
        String captionText = lines_l[ longestLineIndex ];
        float captionWidth = 0.0f;
        boolean isCID = false;


        // Created font which draws the caption.
        // Used to determine the font dimensions to find out the maximum caption width
        // and so the appropriate alignment.
        Object fontObj_l = createFont( fontName, fontSize, page );

        // A font from the form resources is measured with its own width table: getCharWidths
        // returns widths per unit of size and sumScaledWidths multiplies by fontSize, so a glyph
        // width of 500 at size 12 adds 6 units. Composite fonts of fontType 4 also switch the
        // caption to hex strings.
        if ( fontObj_l instanceof GlyphEncoderBase )
        {
            GlyphEncoderBase fontTemp = (GlyphEncoderBase) fontObj_l;
            float widthArr_l[] = getCharWidths( captionText, fontTemp );
            captionWidth = sumScaledWidths( fontSize, widthArr_l );
            // End of if check for width and font dimensions of caption.

            if ( fontTemp.composite && ( fontTemp.fontType == 4 ) )
                isCID = true;
        }
        else
        {
            // Recomputing the font size when no font from the form resources is used.
            fontSize = computeFontSizeFromDict( lines_l[ longestLineIndex ], lineCount, fontName, width, height, pushButton, page );

            // This branch truncates fontSize to an int for measuring, so a size of 9.6 is measured
            // as 9 while the stream still writes 9.6.
            if ( fontObj_l instanceof PdfFont )
                captionWidth = measureTextWidth( (PdfFont) fontObj_l, (int) fontSize, captionText );
            else
                captionWidth = measureTextWidth( PdfFont.create( 1, (int) fontSize ), fontSize, captionText );
        }
        // BBox is [0 0 width height] in the possibly swapped frame, so text coordinates below are
        // relative to the lower left corner of the widget.
        List keyList = new ArrayList(3);

        {
            keyList.add( new PdfInteger( 0 ) );
            keyList.add( new PdfInteger( 0 ) );
            keyList.add( new PdfFloat( width ) );
            keyList.add( new PdfFloat( height ) );
        }

        Hashtable streamObj = new Hashtable();

        streamObj.put( new PdfName( "BBox" ), new PdfArray( keyList ) );

        // Store rotation angle of the widget.
        newRotateAngle = pushButton.getRotationForAppearance( page );

        // Only the four right angles get a Matrix; any other angle leaves the entry out, which PDF
        // treats as identity. For 90 the matrix maps (x, y) to (height − y, x), so in a 30 by 50
        // frame the corner (30, 50) lands on (0, 30) and the drawing fills the original 50 by 30
        // rectangle; 180 maps to (width − x, height − y) and 270 to (y, width − x).
        switch ( (int) newRotateAngle )
        {
            case 90:
                streamObj.put( new PdfName( "Matrix" ),
                               new PdfArray( new double[] {
                                       0, 1, -1, 0, height, 0
                               } ) );
                break;

            case 180:
                streamObj.put( new PdfName( "Matrix" ),
                               new PdfArray( new double[] {
                                       -1, 0, 0, -1, width, height
                               } ) );
                break;

            case 270:
                streamObj.put( new PdfName( "Matrix" ),
                               new PdfArray( new double[] {
                                       0, -1, 1, 0, 0, width
                               } ) );
                break;

            case 0:
                streamObj.put( new PdfName( "Matrix" ),
                               new PdfArray( new double[] {
                                       1, 0, 0, 1, 0, 0
                               } ) );
                break;

            default:
                break;
        }
        // End of Rotation Check
        
        if ( defaultResources != null )
            streamObj.put( new PdfName( "Resources" ), defaultResources );
        // Type XObject with Subtype Form makes the stream a form XObject; the Resources entry
        // above is present only when the constructor found default resources, which is where the
        // font name written in the text block is looked up.
        streamObj.put( new PdfName( "Type" ), new PdfName( "XObject" ) );

        streamObj.put( new PdfName( "Subtype" ), new PdfName( "Form" ) );

        // Centering the caption horizontally and vertically inside the borders.
        double x = ( width - ( (double) pushButton.borderWidth * 2 ) ) / 2 - captionWidth / 2;
        // The baseline sits a quarter of the font size below the middle of the inner height:
        // height 30, border 1 and size 12 give y = (30 − 2) / 2 − 3 = 11, and width 100 with a
        // caption 40 wide gives x = 49 − 20 = 29.
        double y = ( height - ( (double) pushButton.borderWidth * 2 ) ) / 2 - fontSize / 4;

        apBuf.append( "" );

        // The background color is written as fractional RGB by formatColor, with white used when
        // the field sets none.
        if ( pushButton.backgroundColor != null )
            apBuf.append( " " + formatColor( pushButton.backgroundColor ) + PDFUtils.decode("") );
        else
            apBuf.append( " " + formatColor( Color.WHITE ) + PdfSearchElement.decode("") );

        // A border color is written only when the field has one; without it the painting operator
        // chosen below handles the missing stroke color.
        if ( pushButton.borderColor != null )
            apBuf.append( " " + formatColor( pushButton.borderColor ) + PDFUtils.decode("") );
        float tempJ;

        tempJ = (float) pushButton.borderWidth;

        // The inset for both rectangles is the border width itself when it is at most 1 and twice
        // it minus 2 otherwise: 1 stays 1, 2 stays 2 and 3 becomes 4. The same value, cast to int,
        // is written as the line width just below.
        if ( tempJ > 1 )
            tempJ = (float) ( 2 * pushButton.borderWidth ) - 2;

        apBuf.append( (int) ( tempJ ) + PdfSearchElement.decode("") );

        // The rectangle is written as x y width height using the inset on every side: inset 4 in a
        // 100 by 30 box writes 4.0 4.0 92.0 22.0.
        apBuf.append( String.valueOf( tempJ ) +
                ' ' + tempJ +
                ' ' + ( width - ( tempJ * 2 ) ) +
                ' ' + ( height - ( tempJ * 2 ) ) + PDFUtils.decode("") );

        // The operator written after the rectangle depends on which of the two colors exist,
        // giving four separate cases, including one for a field with neither color.
        if ( pushButton.backgroundColor == null && pushButton.borderColor == null )
        {
            apBuf.append( PdfSearchElement.decode("") );
        }
        else if ( pushButton.backgroundColor == null )
        {
            apBuf.append( PDFUtils.decode("") );
        }
        else if ( pushButton.borderColor == null )
        {
            apBuf.append( PdfSearchElement.decode("") );
        }
        else
            apBuf.append( PDFUtils.decode("") );

        // A second rectangle with the same inset and size follows with its own line-width prefix
        // before the graphics part is closed.
        apBuf.append( (int) ( tempJ ) + PdfSearchElement.decode("") );

        apBuf.append( String.valueOf( tempJ ) +
                ' ' + tempJ +
                ' ' + ( width - ( tempJ * 2 ) ) +
                ' ' + ( height - ( tempJ * 2 ) ) + PDFUtils.decode("") );

        apBuf.append( PdfSearchElement.decode( "" ) );

        //CAPTION
        if ( pushButton.caption != null )
        {
            // The text block writes, in this order, the font name and size, the operator string
            // from parseOperands, the size again and the x y start point, before any caption text.
            apBuf.append( PDFUtils.decode("") );
            apBuf.append( PdfSearchElement.decode("") );
            apBuf.append( ' ' + fontName );
            apBuf.append( ' ' + String.valueOf( fontSize ) + ' ' + "" );

            apBuf.append( ' ' + operandStr );
            apBuf.append( ' ' + String.valueOf( fontSize ) + ' ' + "" );

            apBuf.append( ' ' + String.valueOf( x ) + ' ' + String.valueOf( y ) + ' ' + "" );

            // Several lines are written one after another from the same start point, with the
            // separator string between lines but not after the last, so n lines get n − 1
            // separators.
            if ( lines_l.length > 1 )
            {
                int counter = 0;

                while ( counter < lines_l.length )
                {
                    subBuf_l = "";

                    // Composite fontType 4 fonts get a hex string of the line and every other font
                    // an escaped literal string, matching the font that measured the caption
                    // above.
                    if ( isCID )
                        subBuf_l = PdfString.toHexString( PdfTextString.toHex( lines_l[ counter ] ) );
                    else
                        subBuf_l = PdfString.toLiteral( PdfString.escape( lines_l[ counter ] ) );

                    apBuf.append( ' ' + subBuf_l );

                    apBuf.append( PDFUtils.decode("") );

                    if ( counter + 1 < lines_l.length )
                        apBuf.append( PdfSearchElement.decode("") );
                    counter++;
                } // end of while
            } // end of if
            else
            {
                subBuf_l = "";

                // With a single line the whole caption is encoded as it is; a null caption skips
                // the entire text block and leaves only background and border.
                if ( isCID )
                    subBuf_l = PdfString.toHexString( PdfTextString.toHex( pushButton.caption ) );
                else
                    subBuf_l = PdfString.toLiteral( PdfString.escape( pushButton.caption ) );

                apBuf.append( ' ' + subBuf_l );

                apBuf.append( PDFUtils.decode("") );
            } // end of else

            apBuf.append( PdfSearchElement.decode("") );
        } // end of if not null

        // Resource fonts are disposed only after all measuring and encoding are done; PdfFont
        // objects from createFont are not disposed here.
        if ( fontObj_l instanceof GlyphEncoderBase )
        {
            GlyphEncoderBase fontTemp = (GlyphEncoderBase) fontObj_l;
            fontTemp.dispose();
        }

        // Length is taken from the encoded bytes rather than the characters, so the count stays
        // right for a charset with multi-byte characters.
        buf_l = apBuf.toString().getBytes( PDFUtils.decode("") );

        ByteBuffer strm = ByteBuffer.wrap( buf_l );

        streamObj.put( new PdfName( "Length" ), new PdfInteger( buf_l.length ) );

        return new PdfStream( new PdfDict( streamObj ), strm );
    }

    // Returns the width of each character of the text, divided by 1000.
    private float[] getCharWidths( String theText, GlyphEncoderBase theCaptionFont_p ) throws PdfException
    {
        float fontWidth = 0;
        int theCharacter = 0;
        int index;
        int captionChar = 0;
        // diff is the font's first character code and turns a character code into an index into
        // widths: with firstChar 32, 'A' (65) reads widths[33].
        int diff = theCaptionFont_p.firstChar;
        // One width per char of theText, in the same order, so callers can sum the array at any
        // scale with sumScaledWidths.
        float charWidths[] = new float[ theText.length() ];

        for ( index = 0; index < theText.length(); index++ )
        {
            captionChar = 0;
            captionChar = (int) String.valueOf( theText.charAt( index ) ).charAt( 0 );

            // CID fonts of fontType 4 index widths directly by the char value; a missing table, an
            // out-of-range code or an entry equal to the marker value all fall back to
            // defaultWidth.
            if ( theCaptionFont_p.fontType == 4 )
            {
                char cidCode = theText.charAt( index );

                if ( theCaptionFont_p.widths != null
                        && cidCode >= 0 && cidCode < theCaptionFont_p.widths.length )
                {
                    fontWidth = theCaptionFont_p.widths[ cidCode ];
                    if ( fontWidth == -2.1474836E09F )
                        fontWidth = theCaptionFont_p.defaultWidth;
                }
                else
                    fontWidth = theCaptionFont_p.defaultWidth;
            }
            else if ( theCaptionFont_p.fontType == 1 &&
                    !theCaptionFont_p.isEmbedded() &&
                    !( theCaptionFont_p.baseFont ).equalsIgnoreCase( "ZapfDingbats" ) &&
                    !( theCaptionFont_p.baseFont ).equalsIgnoreCase( "Symbol" ) &&
                    ( theCaptionFont_p.firstChar == 32 )
                    && ( theCaptionFont_p.widths.length == 315 ) )
            {
                // Non-embedded fontType 1 fonts other than ZapfDingbats and Symbol, whose table
                // starts at 32 and has exactly 315 entries, ask the font for the width first; a
                // result of -1 means it has none and the firstChar offset lookup is used instead.
                float tempWidth = ( (NonEmbeddedFont) theCaptionFont_p ).getWidthForForNonEmbChar( theText.charAt( index ) );

                if ( tempWidth != -1 )
                    fontWidth = tempWidth;
                else
                {
                    //If encoding is specified as WinAnsiEncoding for the non-embedded font, and encoding codevalue is negative
                    // Ex: 166 as -90 or 187 as -69, then we have to get 256 + (-90) = 256-90 = 166 = 'f'.
                    if ( captionChar < 0 )
                    {
                        captionChar = 129 - java.lang.Math.abs( captionChar ) + 127;
                    }

                    if ( captionChar >= diff )
                        theCharacter = captionChar - diff;
                    else
                        theCharacter = diff - captionChar;

                    // A null width table or an index past its end falls back to missingWidth
                    // instead of throwing.
                    if ( theCaptionFont_p.widths != null &&
                            theCharacter < theCaptionFont_p.widths.length )
                        fontWidth = theCaptionFont_p.widths[ theCharacter ];
                    else
                        fontWidth = theCaptionFont_p.missingWidth;
                }
            }
            else
            {
                //If encoding is specified as WinAnsiEncoding for the non-embedded font,
                // and encoding codevalue is negative
                // Ex: 166 as -90 or 187 as -69, then we have to get 256 + (-90) = 256-90 = 166 = 'f'.
                if ( captionChar < 0 )
                {
                    captionChar = 129 - java.lang.Math.abs( captionChar ) + 127;
                }

                // Every other font takes the plain firstChar offset lookup, with the same
                // missingWidth fallback.
                if ( captionChar >= diff )
                    theCharacter = captionChar - diff;
                else
                    theCharacter = diff - captionChar;

                if ( theCaptionFont_p.widths != null &&
                        theCharacter < theCaptionFont_p.widths.length )
                    fontWidth = theCaptionFont_p.widths[ theCharacter ];
                else
                    fontWidth = theCaptionFont_p.missingWidth;
            }
            // Glyph widths are given per 1000 units of text space, so 600 is stored as 0.6 and
            // later becomes 6 at size 10.
            charWidths[ index ] = fontWidth / 1000; // Scaling the width.
            theCharacter = 0;
        }
        return charWidths;
    }

    // Converts hex-formatted text into character codes.
    protected String getTextFromAngle( String theText_p, GlyphEncoderBase theFont_p )
            throws PdfException
    {
        StringBuffer charCodeText = new StringBuffer();
        StringBuffer captionBuf_l = new StringBuffer();
        int i;
        // Remove spaces, tabs and newlines from the string.

        for ( i = 0; i < theText_p.length(); i++ )
        {
            char theChar_l = theText_p.charAt( i );
            if ( theChar_l != ' ' &&
                    theChar_l != '\t' && theChar_l != '\n' )
                captionBuf_l.append( theChar_l );
        }

        theText_p = captionBuf_l.toString();

        // Composite fontType 4 fonts hand the compacted text to the CidFont with true as the
        // second argument, where getTextFromCurly passes false.
        if ( theFont_p.composite && ( theFont_p.fontType == 4 ) )
        {
            // Extract CID text from embedded and non-embedded font.
            if ( theFont_p.isEmbedded() )
                charCodeText.append( ( (CidFont) theFont_p ).getCIDTextForEmbFont( theText_p, true, null ) );
            else
                charCodeText.append( ( (CidFont) theFont_p ).getCIDTextForNonEmbFont( theText_p, true, null ) );
        }
        else
        {
            // Other fonts read hex digit pairs from index 1, past the opening delimiter, until a
            // '>' is met, each pair becoming one char, so <4142> gives AB. A lone last digit is
            // padded with 0, so <414> gives A and then @ (0x40); a non-hex digit makes
            // Integer.parseInt throw NumberFormatException.
            int start = 1;

            int end = theText_p.length() - 1;

            while ( start < end && theText_p.charAt( start ) != '>' )
            {
                String firstByte_l = String.valueOf( theText_p.charAt( start++ ) );

                if ( theText_p.charAt( start ) != '>' )
                    firstByte_l = firstByte_l + theText_p.charAt( start );
                else
                    firstByte_l = firstByte_l + '0';

                int value_l = Integer.parseInt( firstByte_l, 16 );

                start++;

                charCodeText.append( (char) ( value_l ) );
            }
        }
        return charCodeText.toString();
    }  //end MethodOfTextFromAngle

    // Wraps the given text string into lines based
    // on the specified max line width, font size and the font object.
    // To have a perfect width wrapping we choose the character width from the
    // current font.
    String[] wrapLines( String text, Object font, float currentFontSize, float maxLineLength ) throws PdfException, IOException
    {
        // Text of at most one character is not wrapped.
        if ( text.length() <= 1 )
            return new String[]{text};
        // Each pass takes the first prefix of the remaining text whose measured width reaches
        // maxLineLength and then backs off to the nearest space before it. For "aa bb" at 5 units
        // per char and a limit of 18, the prefix reaches 20 at length 4, the back-off stops at the
        // space at index 2, "aa" is emitted and " bb" then fits whole, giving ["aa", "bb"] after
        // trimming.
        List lines = new ArrayList();
        int strVal = 0;
        int strLen = 0;
        float lineWidth = 0;
        String subString = text;

        while ( subString.length() > 0 )
        {
            strVal = 0;
            strLen = 0;

            // Prefixes of length 0 up to the full length are measured in turn; when none reaches
            // the limit, strLen ends one past the length and is clamped back to the length just
            // below.
            while ( strVal <= text.length() )
            {
                lineWidth = measureString( text.substring( 0, strVal ), font, currentFontSize );

                if ( lineWidth >= maxLineLength )
                {
                    strLen = strVal;
                    break;
                }
                strLen = ++strVal;
            }

            // For the last break in word and if the text fitting exact
            // to width and was missing to get the remaining characters.
            strLen = strLen > text.length() ? text.length() : strLen;

            // Line end used when no break position is found below.
            int lineEnd = strLen;

            // If the last subStrings length is more than actual length of the string,
            // We will reset the substring length to a smaller value.
            if ( ( strLen >= text.length() ) && ( lineWidth >= maxLineLength ) )
            {
                // When even the full remaining text reaches the limit, the space search starts at
                // its last character instead of one past the end.
                strLen = text.length() - 1;
            }

            int word = 0;
            int indexOfWhiteSpace = strLen;

            // The back-off walks left from strLen until it finds a space or reaches index 0. Text
            // without a space, such as "abcdef" at the same widths, walks down to 0 and then
            // breaks at the measured position, giving "abcd", 20 units wide, so a line can end at
            // or just past the limit.
            while ( word < indexOfWhiteSpace && strLen < text.length() )
            {
                // Stop at a space character.
                if ( text.charAt( strLen ) == ' ' )
                    break;

                indexOfWhiteSpace = --strLen;
            }

            // Breaking the line at the white space or at the last
            // possible character in the current line.
            lineEnd = indexOfWhiteSpace > 0 ? indexOfWhiteSpace : lineEnd;

            // Adding the line to the list; lines are trimmed below.
            lines.add( text.substring( 0, lineEnd ) );

            // The remainder starts at the break, so a break at a space leaves that space at the
            // front of the next line, where the trim at the end removes it.
            subString = text.substring( lineEnd );
            text = subString;
            strVal = indexOfWhiteSpace = strLen = 0;
        }

        String[] lines_l = new String[ lines.size() ];

        int count = 0;

        while ( count < lines.size() )
            lines_l[ count ] = ( (String) lines.get( count++ ) ).trim();
        return lines_l;
    }

    // Shrinks the default font until the text fits the available width.
    private float computeFontSize( String text, int lineCount, String fontName, float width, float height, float fontSize, PdfFormField textField, PdfPage page )
            throws IOException, PdfException
    {
        // As called from computeFontSizeFromDict, this parameter receives the field height and
        // height receives the width already reduced by the border. So with field height 20, width
        // 100 and border 1 the caller passes 98, availableWidth here becomes 96, and the default
        // font is tried at 19, 18 and so on until the text is at most 96 wide.
        float defFontSize = fontSize;
        defFontSize -= 1;
        // One default font is created at the starting size and resized in place for each trial,
        // with getWidth asked for the text at each size.
        PdfFont f = PDFUtils.createDefaultFont( (int) defFontSize );
        double tempWidth = f.getWidth( text, 1 );

        // Take the borders of the field away.
        float availableWidth = (float) ( height - ( 2 * (double) textField.borderWidth ) );

        while ( tempWidth > availableWidth )
        {
            defFontSize -= 1;
            f.setSize( (int) defFontSize );
            tempWidth = f.getWidth( text, 1 );
        } // while

        // The fitted size is then split across the lines and floored at 5: 19 for three lines
        // gives about 6.33, while 12 for three lines gives 4 and is raised to 5.
        if ( lineCount > 0 )
            defFontSize = defFontSize / lineCount;

        if ( defFontSize < 5 )
            defFontSize = 5;

        return defFontSize;
    }

    // Computes the font size from the font in the form resources, if there is one.
    private float computeFontSizeFromDict( String text, int lineCount, String fontName, float width, float height, PdfFormField textField, PdfPage page )
            throws IOException, PdfException
    {
        // Empty text returns 10 straight away, since there is nothing to fit.
        float defFontSize = 10;

        if ( text.equals( "" ) )
            return defFontSize;

        // Taking the borders of the field away.
        float availableWidth = (float) ( width - ( 2 * (double) textField.borderWidth ) );

        // Without default resources the default font is sized by computeFontSize; the same
        // fallback covers a missing Font subdictionary and a font name absent from it.
        if ( defaultResources == null )
        {
            return computeFontSize( text, lineCount, fontName, defFontSize, availableWidth, height, textField, page );
        }
        else
        {
            PdfDict dict = (PdfDict) page.originDoc.reader.resolve( defaultResources.getValue( new PdfName( "Font" ) ) );

            if ( dict != null )
            {
                // The first character of fontName is dropped to form the key, which is the leading
                // slash when the name came from a DA operand such as /Helv.
                PdfDict pdfFontDict = (PdfDict) page.originDoc.reader.resolve( dict.getValue( new PdfName( fontName.substring( 1 ) ) ) );

                if ( pdfFontDict == null )
                    return computeFontSize( text, lineCount, fontName, defFontSize, availableWidth, height, textField, page );

                // Widths are read once from a viewer font built at size 10; because getCharWidths
                // returns widths per unit of size, the loop below only rescales the same array.
                float widthArr_l[] = getCharWidths( text, new FontDictLoader( fontName, 10f, pdfFontDict, page ).createViewerFont() );
                // The search starts one below the field height and drops by 1 until the scaled sum
                // fits: widths summing to 2.5 with 40 units of room and height 20 try 19 (47.5),
                // 18 (45) and 17 (42.5), and stop at 16 (40).
                float dictFontSize = height - 1;
                float tempWidth = sumScaledWidths( dictFontSize, widthArr_l );

                while ( tempWidth > availableWidth )
                {
                    dictFontSize -= 1;
                    tempWidth = sumScaledWidths( dictFontSize, widthArr_l );
                } // while ( tempWidth > availableWidth )

                // As in computeFontSize, the fitted size is divided by the line count and never
                // returned below 5.
                if ( lineCount > 0 )
                    dictFontSize = dictFontSize / lineCount;

                if ( dictFontSize < 5 )
                    dictFontSize = 5;
                return dictFontSize;
            } // if font dictionary exists
        }
        // Reached when the default resources hold no Font subdictionary.
        return computeFontSize( text, lineCount, fontName, defFontSize, availableWidth, height, textField, page );
    }  //end MethodOfFontSizeFromDict

    // Creates the font from the form resources, or a default font.
    private Object createFont( String fontName, float fontSize, PdfPage page ) throws IOException, PdfException
    {
        // The result is either a PdfFont for the default path or the FontDictLoader viewer font,
        // so callers test it with instanceof; the push button and text field builders dispose the
        // latter after use.
        if ( defaultResources == null )
            return PdfFont.create( 1, (int) fontSize );
        else
        {
            PdfDict dict = (PdfDict) page.originDoc.reader.resolve( defaultResources.getValue( new PdfName( "Font" ) ) );

            if ( dict != null )
            {
                // The font key is derived as in computeFontSizeFromDict, and a name missing from
                // the Font subdictionary also yields the default PdfFont.
                PdfDict pdfFontDict = (PdfDict) page.originDoc.reader.resolve( dict.getValue( new PdfName( fontName.substring( 1 ) ) ) );

                if ( pdfFontDict == null )
                    return PdfFont.create( 1, (int) fontSize );
                else
                    return new FontDictLoader( fontName, fontSize, pdfFontDict, page ).createViewerFont();
            } // if font dictionary exists
        }
        return PdfFont.create( 1, (int) fontSize );
    }  //end MethodOfCreateFont

    /**
     * Returns the index of the first longest string by character count; an empty array gives 0,
     * and ties keep the earliest index.
     */
    private int longestLineIndex( String lines[] )
    {
        int index = 0;
        int length = 0;
        int i = 0;
        while ( i < lines.length )
        {
            if ( length < lines[ i ].length() )
            {
                length = lines[ i ].length();
                index = i;
            }
            i++;
        }
        return index;

    }

    /**
     * Tokenizes the DA string on whitespace and remembers the last position of each of three
     * operator tokens. The three-operand form is tried first, then the four-operand form, then the
     * one-operand form, each only when enough tokens precede the operator. Every operand must
     * parse with Integer.parseInt, so a value such as 0.5 leaves the result null, as does a blank
     * DA string.
     */
    private String parseOperands( String daString )
    {
        if ( daString == null || daString.trim().equals( "" ) )
            return null;

        String retOp = null;
        StringTokenizer st = new StringTokenizer( daString );

        // Tokens are stored by position so operands can be read back at fixed offsets before the
        // operator index.
        String [] operand = new String[st.countTokens()];
        int i = 0, threeOperandIndex = -1, fourOperandIndex = -1, oneOperandIndex = -1;

        while ( st.hasMoreTokens() )
        {
            operand[ i ] = st.nextToken();
            if ( operand[ i ].equals( "" ) )
            {
                threeOperandIndex = i;
            }
            else if ( operand[ i ].equals( "" ) )
            {
                fourOperandIndex = i;
            }
            else if ( operand[ i ].equals( "" ) )
            {
                oneOperandIndex = i;
            }
            i++;
        }
        StringBuffer daBuf = new StringBuffer();

        // The operands are rejoined with the separator strings and the operator appended; a
        // NumberFormatException on any operand abandons this form without trying the later ones,
        // leaving retOp null.
        if ( threeOperandIndex != -1 && threeOperandIndex - 3 > -1 )
        {
            String op1, op2, op3;
            op1 = operand[ threeOperandIndex - 3 ];
            op2 = operand[ threeOperandIndex - 2 ];
            op3 = operand[ threeOperandIndex - 1 ];

            try
            {
                Integer.parseInt( op1 );
                Integer.parseInt( op2 );
                Integer.parseInt( op3 );

                daBuf.append( op1 + PdfSearchElement.decode("") + op2 + PDFUtils.decode("") + op3 );

                daBuf.append( PdfSearchElement.decode("") );
                retOp = daBuf.toString();
            }
            catch ( NumberFormatException ne )
            {

            }

        }
        else if ( fourOperandIndex != -1 && fourOperandIndex - 4 > -1 )
        {
            String op1, op2, op3, op4;
            op1 = operand[ fourOperandIndex - 4 ];
            op2 = operand[ fourOperandIndex - 3 ];
            op3 = operand[ fourOperandIndex - 2 ];
            op4 = operand[ fourOperandIndex - 1 ];

            try
            {
                Integer.parseInt( op1 );
                Integer.parseInt( op2 );
                Integer.parseInt( op3 );
                Integer.parseInt( op4 );

                daBuf.append( op1 + PDFUtils.decode("") + op2 + PdfSearchElement.decode("") + op3 + PDFUtils.decode("") + op4 );

                daBuf.append( PdfSearchElement.decode("") );
                retOp = daBuf.toString();
            }
            catch ( NumberFormatException ne )
            {

            }

        }
        else if ( oneOperandIndex != -1 && oneOperandIndex > -1 )
        {
            String op1;
            op1 = operand[ oneOperandIndex - 1 ];

            try
            {
                Integer.parseInt( op1 );

                daBuf.append( op1 );

                daBuf.append( PDFUtils.decode("") );
                retOp = daBuf.toString();
            }
            catch ( NumberFormatException ne )
            {

            }

        }

        return retOp;
    }

    /**
     * Each channel becomes a fraction of 255, so RGB 255, 128, 0 gives 1.0, 0.5019608 and 0.0,
     * joined by the separator strings; a null color yields a fixed fallback string.
     */
    private String formatColor( Color clr )
    {
        if ( clr == null )
            return PdfSearchElement.decode("");
        float red = ( (float) clr.getRed() / 255 );
        float green = ( (float) clr.getGreen() / 255 );
        float blue = ( (float) clr.getBlue() / 255 );

        return red + PDFUtils.decode("") + green + PdfSearchElement.decode("") + blue;
    }

    /**
     * Draws a combo box showing a single entry. The text is the display value at the first
     * selected index or else the field value, sized with a line count of 1. It is always written
     * as one escaped literal string, with no CID hex path and no resource font created.
     * borderWidth is clamped and floored in place as in the other builders.
     */
    private PdfStream buildComboBoxAppearance( PdfFormComboBox pushButton, PdfPage page ) throws IOException, PdfException
    {
        StringBuffer apBuf = new StringBuffer();
        byte[] buf_l = null;
        float newRotateAngle = 0.0f;

        if ( pushButton.borderWidth < 0 )
            pushButton.borderWidth = 0;

        pushButton.borderWidth = Math.floor( pushButton.borderWidth );

        float width = java.lang.Math.abs( ( (PdfNumber) pushButton.rect.
                getList().get( 2 ) ).getFloat() -
                ( (PdfNumber) pushButton.rect.
                        getList().get( 0 ) ).getFloat() );

        float height = java.lang.Math.abs( ( (PdfNumber) pushButton.rect.
                getList().get( 3 ) ).getFloat() -
                ( (PdfNumber) pushButton.rect.
                        getList().get( 1 ) ).getFloat() );

        if ( pushButton.rotation == 270 || pushButton.rotation == 90 )
        {
            float temp = width;
            width = height;
            height = temp;
        }

        String fontName = PDFUtils.decode("");
        // Starting at 0 means a DA string without a usable size leads straight to automatic sizing
        // below.
        float fontSize = 0;
        StringBuffer fontBuf_l = new StringBuffer();
        float opr_l[] = new float[ 1 ];
        parseDefaultAppearance( pushButton.defaultAppearance, fontBuf_l, opr_l );
        fontName = fontBuf_l.toString();

        if ( fontName == null || fontName.trim().equals( "" ) )
            fontName = PdfSearchElement.decode("");
        fontSize = opr_l[ 0 ];

        String operandStr = parseOperands( pushButton.defaultAppearance );
        if ( operandStr == null )
            operandStr = PDFUtils.decode("");

        String subBuf_l = "";

        if ( pushButton.getDisplayValues() != null && pushButton.getDisplayValues().size() > 0 )
        {
            int index;

            // The first selected index is used only when at least one entry and fewer than all
            // entries are selected: with three display values and index 2 selected the third entry
            // is shown, while selecting all three falls back to getValue.
            if ( pushButton.getSelectedIndices().size() > 0 && pushButton.getSelectedIndices().size() < pushButton.getDisplayValues().size() )
                index = ( (PdfInteger) pushButton.getSelectedIndices().get( 0 ) ).getInt();
            else
            {
                subBuf_l = pushButton.getValue();
                index = -1;
            }
            if ( index != -1 )
            {
                // A display entry is either a String or a list whose second element is the shown
                // text; a list with fewer than two elements leaves subBuf_l empty.
                if ( pushButton.getDisplayValues().get( index ) instanceof String )
                    subBuf_l = (String) pushButton.getDisplayValues().get( index );
                else
                {
                    ArrayList al_l = (ArrayList) pushButton.getDisplayValues().get( index );

                    if ( al_l != null && al_l.size() > 1 )
                    {
                        subBuf_l = (String) ( al_l.get( 1 ) );
                    }
                }
            } // if ( index != -1 )
        } // if display values
        else
        {
            subBuf_l = pushButton.getValue();
        } // if Export
        if ( fontSize == 0 )
        {
            fontSize = computeFontSizeFromDict( subBuf_l, 1, fontName, width, height, pushButton, page );

        }

        List keyList = new ArrayList(3);

        {
            keyList.add( new PdfInteger( 0 ) );
            keyList.add( new PdfInteger( 0 ) );
            keyList.add( new PdfFloat( width ) );
            keyList.add( new PdfFloat( height ) );
        }

        Hashtable streamObj = new Hashtable();

        streamObj.put( new PdfName( "BBox" ), new PdfArray( keyList ) );

        // Store rotation angle of the widget.
        newRotateAngle = pushButton.getRotationForAppearance( page );

        switch ( (int) newRotateAngle )
        {
            case 90:
                streamObj.put( new PdfName( "Matrix" ),
                               new PdfArray( new double[] {
                                       0, 1, -1, 0, height, 0
                               } ) );
                break;

            case 180:
                streamObj.put( new PdfName( "Matrix" ),
                               new PdfArray( new double[] {
                                       -1, 0, 0, -1, width, height
                               } ) );
                break;

            case 270:
                streamObj.put( new PdfName( "Matrix" ),
                               new PdfArray( new double[] {
                                       0, -1, 1, 0, 0, width
                               } ) );
                break;

            case 0:
                streamObj.put( new PdfName( "Matrix" ),
                               new PdfArray( new double[] {
                                       1, 0, 0, 1, 0, 0
                               } ) );
                break;

            default:
                break;
        }
        // End of Rotation Check
        
        if ( defaultResources != null )
            streamObj.put( new PdfName( "Resources" ), defaultResources );
        streamObj.put( new PdfName( "Type" ), new PdfName( "XObject" ) );

        streamObj.put( new PdfName( "Subtype" ), new PdfName( "Form" ) );

        // Left aligned with one unit of padding, vertically centered.
        double x = pushButton.borderWidth + 1;
        // With border 2, height 24 and size 10, x is 3 and y is (24 − 4) / 2 − 2.5 = 7.5.
        double y = ( height - ( (double) pushButton.borderWidth * 2 ) ) / 2 - fontSize / 4;

        apBuf.append( "" );

        if ( pushButton.backgroundColor != null )
            apBuf.append( " " + formatColor( pushButton.backgroundColor ) + PdfSearchElement.decode("") );
        else
            apBuf.append( " " + formatColor( Color.WHITE ) + PDFUtils.decode("") );

        if ( pushButton.borderColor != null )
            apBuf.append( " " + formatColor( pushButton.borderColor ) + PdfSearchElement.decode("") );
        float tempJ;

        tempJ = (float) pushButton.borderWidth;

        if ( tempJ > 1 )
            tempJ = (float) ( 2 * pushButton.borderWidth ) - 2;

        apBuf.append( (int) ( tempJ ) + PDFUtils.decode("") );

        apBuf.append( String.valueOf( tempJ ) +
                ' ' + tempJ +
                ' ' + ( width - ( tempJ * 2 ) ) +
                ' ' + ( height - ( tempJ * 2 ) ) + PdfSearchElement.decode("") );

        if ( pushButton.backgroundColor == null && pushButton.borderColor == null )
        {
            apBuf.append( PDFUtils.decode("") );
        }
        else if ( pushButton.backgroundColor == null )
        {
            apBuf.append( PdfSearchElement.decode("") );
        }
        else if ( pushButton.borderColor == null )
        {
            apBuf.append( PDFUtils.decode("") );
        }
        else
            apBuf.append( PdfSearchElement.decode("") );

        apBuf.append( (int) ( tempJ ) + PDFUtils.decode("") );

        apBuf.append( String.valueOf( tempJ ) +
                ' ' + tempJ +
                ' ' + ( width - ( tempJ * 2 ) ) +
                ' ' + ( height - ( tempJ * 2 ) ) + PdfSearchElement.decode("") );

        apBuf.append( PDFUtils.decode( "" ) );

        //CAPTION

        if ( subBuf_l != null )
        {
            apBuf.append( PdfSearchElement.decode("") );
            apBuf.append( PDFUtils.decode("") );
            apBuf.append( ' ' + fontName );
            apBuf.append( ' ' + String.valueOf( fontSize ) + ' ' + "" );

            apBuf.append( ' ' + operandStr );
            apBuf.append( ' ' + String.valueOf( fontSize ) + ' ' + "" );

            apBuf.append( ' ' + String.valueOf( x ) + ' ' + String.valueOf( y ) + ' ' + "" );

            // Replace /r with spaces.
            subBuf_l = subBuf_l.replace( '\r', ' ' );

            // Escaping happens after carriage returns became spaces, so a value with line breaks
            // is shown on one line inside a single literal.
            subBuf_l = PdfString.toLiteral( PdfString.escape( subBuf_l ) );

            apBuf.append( ' ' + subBuf_l );

            apBuf.append( PdfSearchElement.decode("") );

            apBuf.append( PDFUtils.decode("") );
        } // if caption is not null

        // Length again counts the encoded bytes, so it matches the stream data for any charset.
        buf_l = apBuf.toString().getBytes( PdfSearchElement.decode("") );

        ByteBuffer strm = ByteBuffer.wrap( buf_l );

        streamObj.put( new PdfName( "Length" ), new PdfInteger( buf_l.length ) );

        return new PdfStream( new PdfDict( streamObj ), strm );
    }

    /**
     * Draws a text field with alignment, multi-line wrapping and password masking. It rewrites
     * pushButton.fieldText in place (truncated to maxLength, masked for passwords, set to empty
     * when null) and clamps borderWidth, so the field object keeps these values. Multi-line fields
     * size on the longest hard line and then wrap each line to the inner width with wrapLines.
     */
    private PdfStream buildTextFieldAppearance(
            PdfFormTextField pushButton,
            PdfPage page ) throws IOException, PdfException
    {
        StringBuffer apBuf = new StringBuffer();
        byte[] buf_l = null;

        if ( pushButton.borderWidth < 0 )
            pushButton.borderWidth = 0;

        pushButton.borderWidth = Math.floor( pushButton.borderWidth );

        if ( pushButton.getValue() != null )
        {
            // Truncation applies only when a value is present and maxLength is at least 1:
            // maxLength 5 turns "Hello world" into "Hello".
            if ( pushButton.maxLength >= 1 )
            {
                if ( pushButton.fieldText.length() > pushButton.maxLength )
                {
                    pushButton.fieldText = pushButton.fieldText.substring( 0, pushButton.maxLength );
                }
            }

            String buffToDisplay_l = pushButton.fieldText;

            // Masking runs after truncation, so with maxLength 5 at most five mask characters are
            // written.
            if ( pushButton.isPasswordField() )
            {
                // One mask character for each character of the value.
                pushButton.fieldText = "";
                int i = 0;

                while ( i < buffToDisplay_l.length() )
                {
                    pushButton.fieldText = pushButton.fieldText + PDFUtils.decode( "" );
                    i++;
                }
            }
        }

        float width = java.lang.Math.abs( ( (PdfNumber) pushButton.rect.
                getList().get( 2 ) ).getFloat() -
                ( (PdfNumber) pushButton.rect.
                        getList().get( 0 ) ).getFloat() );

        float height = java.lang.Math.abs( ( (PdfNumber) pushButton.rect.
                getList().get( 3 ) ).getFloat() -
                ( (PdfNumber) pushButton.rect.
                        getList().get( 1 ) ).getFloat() );

        if ( pushButton.rotation == 270 || pushButton.rotation == 90 )
        {
            float temp = width;
            width = height;
            height = temp;
        }

        String fontName = PdfSearchElement.decode("");
        float fontSize = 12.0f;
        StringBuffer fontBuf_l = new StringBuffer();
        float opr_l[] = new float[ 1 ];
        parseDefaultAppearance( pushButton.defaultAppearance, fontBuf_l, opr_l );
        fontName = fontBuf_l.toString();

        if ( fontName == null || fontName.trim().equals( "" ) )
            fontName = PDFUtils.decode("");
        fontSize = opr_l[ 0 ];

        String operandStr = parseOperands( pushButton.defaultAppearance );
        if ( operandStr == null )
            operandStr = PdfSearchElement.decode("");

        if ( pushButton.fieldText == null )
        {
            // Required if Initial caption is empty...
            pushButton.fieldText = "";
        }

        String lines_l[] = splitLines( pushButton.fieldText );
        // Single-line fields treat the text as one line, using index 0 and a count of 1 however
        // many lines splitLines found.
        int longestLineIndex = pushButton.isMultiline() ? longestLineIndex( lines_l ) : 0;
        int lineCount = pushButton.isMultiline() ? lines_l.length : 1;

        // Auto sizing uses the longest hard line for multi-line fields and the whole text with
        // carriage returns turned into spaces otherwise.
        if ( fontSize == 0 )
        {
            if ( pushButton.isMultiline() )
                fontSize = computeFontSizeFromDict( lines_l[ longestLineIndex ], lineCount, fontName, width, height, pushButton, page );
            else //
                fontSize = computeFontSizeFromDict( pushButton.fieldText.replace( '\r', ' ' ), 1, fontName, width, height, pushButton, page );
        }

        String subBuf_l = "";

        // The longest line for multi-line fields, else the whole text.
        if ( pushButton.isMultiline() )
            subBuf_l = lines_l[ longestLineIndex ];
        else
            subBuf_l = pushButton.fieldText.replace( '\r', ' ' );

        float captionWidth = 0.0f;
        boolean isCID = false;


        // Created font which draws the caption.
        // Used to determine the font dimensions to find out the maximum caption width
        // and so the appropriate alignment.
        Object fontObj_l = createFont( fontName, fontSize, page );

        // The caption width used for alignment is measured on subBuf_l exactly as in the push
        // button: the width table for resource fonts, measureTextWidth for PdfFont.
        if ( fontObj_l instanceof GlyphEncoderBase )
        {
            GlyphEncoderBase fontTemp = (GlyphEncoderBase) fontObj_l;
            float widthArr_l[] = getCharWidths( subBuf_l, fontTemp );
            captionWidth = sumScaledWidths( fontSize, widthArr_l );
            // End of if check for width and font dimensions of caption.

            if ( fontTemp.composite && ( fontTemp.fontType == 4 ) )
                isCID = true;
        }
        else
        {
            // Recomputing the font size when no font from the form resources is used.
            if ( pushButton.isMultiline() )
                fontSize = computeFontSizeFromDict( lines_l[ longestLineIndex ], lineCount, fontName, width, height, pushButton, page );
            else //
                fontSize = computeFontSizeFromDict( pushButton.fieldText.replace( '\r', ' ' ), 1, fontName, width, height, pushButton, page );

            if ( fontObj_l instanceof PdfFont )
                captionWidth = measureTextWidth( (PdfFont) fontObj_l, fontSize, subBuf_l );
            else
                captionWidth = measureTextWidth( PdfFont.create( 1, (int) fontSize ), fontSize, subBuf_l );
        }
        String fontSpec = String.valueOf( fontName ) + ' ';
        fontSpec = fontSpec + String.valueOf( fontSize ) + PDFUtils.decode("");
        fontSpec = fontSpec + ' ' + operandStr;

        List keyList = new ArrayList(3);

        {
            keyList.add( new PdfInteger( 0 ) );
            keyList.add( new PdfInteger( 0 ) );
            keyList.add( new PdfFloat( width ) );
            keyList.add( new PdfFloat( height ) );
        }

        Hashtable streamObj = new Hashtable();

        streamObj.put( new PdfName( "BBox" ), new PdfArray( keyList ) );

        int newRotateAngle_l = pushButton.getRotationForAppearance( page );

        switch ( newRotateAngle_l )
        {
            case 90:
                streamObj.put( new PdfName( "Matrix" ),
                               new PdfArray( new double[] {
                                       0, 1, -1, 0, height, 0
                               } ) );
                break;

            case 180:
                streamObj.put( new PdfName( "Matrix" ),
                               new PdfArray( new double[] {
                                       -1, 0, 0, -1, width, height
                               } ) );
                break;

            case 270:
                streamObj.put( new PdfName( "Matrix" ),
                               new PdfArray( new double[] {
                                       0, -1, 1, 0, 0, width
                               } ) );
                break;

            case 0:
                streamObj.put( new PdfName( "Matrix" ),
                               new PdfArray( new double[] {
                                       1, 0, 0, 1, 0, 0
                               } ) );
                break;

            default:
                break;
        }
        // End of Rotation Check
        
        if ( defaultResources != null )
            streamObj.put( new PdfName( "Resources" ), defaultResources );
        streamObj.put( new PdfName( "Type" ), new PdfName( "XObject" ) );

        streamObj.put( new PdfName( "Subtype" ), new PdfName( "Form" ) );

        // Horizontal position by alignment, vertically centered.
        // Multi-line text starts at the top.
        double x = 0;
        double y = 0;

        // alignment 1 centers, 2 aligns right against the border and any other value aligns left:
        // for width 100, border 1 and a caption 40 wide, x is 29, 59 or 2 respectively.
        if ( pushButton.alignment == 1 )
        {
            x = ( width - ( (double) pushButton.borderWidth * 2 ) ) / 2 - captionWidth / 2;
            y = ( height - ( (double) pushButton.borderWidth * 2 ) ) / 2 - fontSize / 4;
        }
        else if ( pushButton.alignment == 2 )
        {
            x = width - captionWidth - pushButton.borderWidth;
            y = ( height - ( (double) pushButton.borderWidth * 2 ) ) / 2 - fontSize / 4;
        }
        else
        {
            x = pushButton.borderWidth + 1;
            y = ( height - ( (double) pushButton.borderWidth * 2 ) ) / 2 - fontSize / 4;
        }

        // Multi-line text starts one font size below the inner top, so height 50, border 1 and
        // size 12 give y = 50 − 2 − 12 = 36.
        if ( pushButton.isMultiline() )
            y = height - ( (double) pushButton.borderWidth * 2 ) - fontSize;

        apBuf.append( "" );

        if ( pushButton.backgroundColor != null )
            apBuf.append( " " + formatColor( pushButton.backgroundColor ) + PdfSearchElement.decode("") );
        else
            apBuf.append( " " + formatColor( Color.WHITE ) + PDFUtils.decode("") );

        if ( pushButton.borderColor != null )
            apBuf.append( " " + formatColor( pushButton.borderColor ) + PdfSearchElement.decode("") );

        float tempJ;

        tempJ = (float) pushButton.borderWidth;

        if ( tempJ > 1 )
            tempJ = (float) ( 2 * pushButton.borderWidth ) - 2;

        apBuf.append( (int) ( tempJ ) + PDFUtils.decode("") );

        apBuf.append( String.valueOf( tempJ ) +
                ' ' + tempJ +
                ' ' + ( width - ( tempJ * 2 ) ) +
                ' ' + ( height - ( tempJ * 2 ) ) + PdfSearchElement.decode("") );

        if ( pushButton.backgroundColor == null && pushButton.borderColor == null )
        {
            apBuf.append( PDFUtils.decode("") );
        }
        else if ( pushButton.backgroundColor == null )
        {
            apBuf.append( PdfSearchElement.decode("") );
        }
        else if ( pushButton.borderColor == null )
        {
            apBuf.append( PDFUtils.decode("") );
        }
        else
            apBuf.append( PdfSearchElement.decode("") );

        apBuf.append( (int) ( tempJ ) + PDFUtils.decode("") );

        apBuf.append( String.valueOf( tempJ ) +
                ' ' + tempJ +
                ' ' + ( width - ( tempJ * 2 ) ) +
                ' ' + ( height - ( tempJ * 2 ) ) + PdfSearchElement.decode("") );

        apBuf.append( PDFUtils.decode( "" ) );

        //CAPTION

        if ( pushButton.fieldText != null )
        {
            apBuf.append( PdfSearchElement.decode("") );
            apBuf.append( PDFUtils.decode("") );
            apBuf.append( ' ' + fontName );
            apBuf.append( ' ' + String.valueOf( fontSize ) + ' ' + "" );

            apBuf.append( ' ' + operandStr );
            apBuf.append( ' ' + String.valueOf( fontSize ) + ' ' + "" );

            // The start point carries only y; each line's x offset is applied separately below so
            // it can differ from line to line.
            apBuf.append( ' ' + String.valueOf( 0 ) + ' ' + String.valueOf( y ) + ' ' + "" );

            if ( pushButton.isMultiline() )
            {
                int counter = 0;

                while ( counter < lines_l.length )
                {
                    subBuf_l = lines_l[ counter ];

                    // Each hard line is wrapped to the width inside both borders, measured with
                    // the same font object that measured the caption.
                    String[] wrappedLines = wrapLines( subBuf_l, fontObj_l, fontSize, (float) ( width - ( (double) pushButton.borderWidth * 2 ) ) );

                    int counter_l = 0;

                    while ( counter_l < wrappedLines.length )
                    {
                        subBuf_l = "";
                        x = 0;
                        // Every wrapped line is measured again so that centering and right
                        // alignment use that line's own width, not the longest line's.
                        float temp = measureString( wrappedLines[ counter_l ], fontObj_l, fontSize );

                        if ( pushButton.alignment == 1 )
                        {
                            //If aligned centered subtract the width of a line from centered
                            //width of text field.
                            x = ( ( width - ( (double) pushButton.borderWidth * 2 ) ) / 2 ) - ( temp / 2 );
                        }
                        else if ( pushButton.alignment == 2 )
                        {
                            x = width - pushButton.borderWidth - temp;
                        }
                        else
                        {
                            x = pushButton.borderWidth + 1;
                        }

                        // The line is shifted right by x, shown, then shifted back by −x, so each
                        // line's offset starts from column 0 instead of adding up over the lines.
                        apBuf.append( ' ' + String.valueOf( x ) + ' ' + String.valueOf( 0 ) + ' ' + "" );

                        if ( isCID )
                            subBuf_l = PdfString.toHexString( PdfTextString.toHex( wrappedLines[ counter_l ] ) );
                        else
                            subBuf_l = PdfString.toLiteral( PdfString.escape( wrappedLines[ counter_l ] ) );

                        apBuf.append( ' ' + subBuf_l );

                        apBuf.append( PdfSearchElement.decode("") );

                        apBuf.append( PDFUtils.decode( "" ) );

                        apBuf.append( ' ' + String.valueOf( -x ) + ' ' + String.valueOf( 0 ) + ' ' + "" );
                        ++counter_l;
                    } // end of inner while
                    ++counter;
                } // end of while
            } // end of if
            else
            {
                // Replace /r with spaces.
                String rChar = pushButton.fieldText.replace( '\r', ' ' );
                // A single-line field applies the alignment x once before showing the text with
                // carriage returns turned into spaces.
                apBuf.append( ' ' + String.valueOf( x ) + ' ' + String.valueOf( 0 ) + ' ' + "" );

                if ( isCID )
                    subBuf_l = PdfString.toHexString( PdfTextString.toHex( rChar ) );
                else
                    subBuf_l = PdfString.toLiteral( PdfString.escape( rChar ) );

                apBuf.append( ' ' + subBuf_l );

                apBuf.append( PdfSearchElement.decode("") );
            } // end of else

            apBuf.append( PDFUtils.decode("") );
        } // end of if not null

        // The resource font is disposed only after wrapLines and measureString have finished using
        // it.
        if ( fontObj_l instanceof GlyphEncoderBase )
        {
            GlyphEncoderBase fontTemp = (GlyphEncoderBase) fontObj_l;
            fontTemp.dispose();
        }

        // Length is the byte count of the encoded content, matching what the PdfStream wraps.
        buf_l = apBuf.toString().getBytes( PdfSearchElement.decode("") );

        ByteBuffer strm = ByteBuffer.wrap( buf_l );

        streamObj.put( new PdfName( "Length" ), new PdfInteger( buf_l.length ) );

        return new PdfStream( new PdfDict( streamObj ), strm );
    }

    // Builds the appearance stream for the field by its type.
    protected synchronized PdfStream getAppearance( PdfFormField thePdfField_p, PdfPage page )
            throws IOException, PdfException
    {
        // Field type 2 is built as a text field, 5 as a list box, 6 as a combo box and 1 as a push
        // button; any other type returns null. The method is synchronized on the builder, so calls
        // through one instance run one at a time.
        PdfStream apStream = null;

        switch ( thePdfField_p.getType() )
        {
            case 2:
                apStream = buildTextFieldAppearance( (PdfFormTextField) thePdfField_p, page );
                break;
            case 5:
                apStream = buildListBoxAppearance( (PdfFormListBox) thePdfField_p, page );
                break;
            case 6:
                apStream = buildComboBoxAppearance( (PdfFormComboBox) thePdfField_p, page );
                break;
            case 1:
                apStream = buildPushButtonAppearance( (PdfFormPushButton) thePdfField_p, page );
                break;
        } //end switch
        return apStream;
    } // end of getAppearance Method


    // Strips the enclosing characters and, for CID fonts, converts the text.
    protected String getTextFromCurly( String theText_p, GlyphEncoderBase theFont_p )
            throws PdfException
    {
        String charCodeText = "";
        // The first and last characters are always removed, so the text must be at least two
        // characters long; decodeText adds the enclosing characters when they are missing.
        String truncCaptionText = theText_p.substring( 1, theText_p.length() - 1 );

        // Composite fontType 4 fonts convert the inner text through the CidFont with false as the
        // second argument; other fonts return it unchanged.
        if ( theFont_p.composite && ( theFont_p.fontType == 4 ) )
        {
            // Extract CID text from embedded and non-embedded font.
            if ( theFont_p.isEmbedded() )
                charCodeText = ( (CidFont) theFont_p ).getCIDTextForEmbFont( truncCaptionText, false, null );
            else
                charCodeText = ( (CidFont) theFont_p ).getCIDTextForNonEmbFont( truncCaptionText, false, null );
        }
        else
        {
            charCodeText = truncCaptionText;
        }
        return charCodeText;
    }  //end methodOfTextFromCurly

    private String decodeText( String theText_p, GlyphEncoderBase theFont_p )
            throws PdfException
    {
        // Trimmed text that starts and ends with the first pair of markers is parsed as hex by
        // getTextFromAngle. Other text is wrapped in a second pair unless it already starts with
        // the opening one, and getTextFromCurly then removes one character from each end.
        if ( theText_p.trim().startsWith( PDFUtils.decode("") ) &&
                theText_p.trim().endsWith( PdfSearchElement.decode("") ) )
            return getTextFromAngle( theText_p, theFont_p );
        else if ( !theText_p.startsWith( PDFUtils.decode("") ) )
            theText_p = PdfSearchElement.decode( "" ) + theText_p + PDFUtils.decode( "" );

        return getTextFromCurly( theText_p, theFont_p );
    }  //end method

    // Calculates the effective width of string
    // using the supplied font and font size.
    float measureString( String str, Object fontObj, float fontSize ) throws PdfException, IOException
    {
        float textWidthInPixels_l = 0;

        // Resource fonts measure the decoded char codes with getCharWidths and sumScaledWidths; a
        // PdfFont, or any other object with a new default font at the truncated size, goes through
        // measureTextWidth.
        if ( fontObj instanceof GlyphEncoderBase )
        {
            GlyphEncoderBase jgFont = (GlyphEncoderBase) fontObj;
            // Decode the text to actual appearance string which is written to content stream.
            String decodedString_l = decodeText( str, jgFont );
            float advance_l[] = getCharWidths( decodedString_l, jgFont );
            textWidthInPixels_l = sumScaledWidths( fontSize, advance_l );
        }
        else
        {
            if ( fontObj instanceof PdfFont )
                textWidthInPixels_l = measureTextWidth( (PdfFont) fontObj, fontSize, str );
            else
                textWidthInPixels_l = measureTextWidth( PdfFont.create( 1, (int) fontSize ), fontSize, str );
        }

        return textWidthInPixels_l;
    } // measureString method

    /**
     * Adds scale times each width, so widths [0.5, 0.25] at scale 12 give 6 + 3 = 9; an empty
     * array gives 0.
     */
    private float sumScaledWidths( float scale, float[] widthArr )
    {
        float totalWidth = 0.0f;
        int counter = 0;

        while ( counter < widthArr.length )
            totalWidth += ( scale * widthArr[ counter++ ] );
        return totalWidth;
    }

    /**
     * One label per display value, read as a String or as the second element of a list; list
     * entries with fewer than two elements leave null in their slot. Without display values the
     * result is a single empty string, so the array has at least one element.
     */
    private String[] getListItemLabels( PdfFormListBox pushButton )
    {
        if ( pushButton.getDisplayValues() != null && pushButton.getDisplayValues().size() != 0 )
        {
            String caption_l[] = new String[ pushButton.getDisplayValues().size() ];

            int counter = 0;

            while ( counter < pushButton.getDisplayValues().size() )
            {
                if ( pushButton.getDisplayValues().get( counter ) instanceof String )
                    caption_l[ counter ] = (String) pushButton.getDisplayValues().get( counter );
                else
                {
                    ArrayList item = (ArrayList) pushButton.getDisplayValues().get( counter );
                    if ( item != null && item.size() > 1 )
                        caption_l[ counter ] = (String) item.get( 1 );
                }
                ++counter;
            }
            return caption_l;
        }
        return new String[]{""};
    } //end getListItemLabels

    /**
     * Draws a list box with every option label on its own line and a highlight band behind each
     * selected option. When the options do not fit, a scroll offset keeps the first selected
     * option visible. The font size from the DA string or auto sizing is capped at 12, and options
     * are drawn only when the field has a value.
     */
    private PdfStream buildListBoxAppearance( PdfFormListBox pushButton, PdfPage page ) throws IOException, PdfException
    {
        StringBuffer apBuf = new StringBuffer();
        byte[] buf_l = null;

        if ( pushButton.borderWidth < 0 )
            pushButton.borderWidth = 0;

        pushButton.borderWidth = Math.floor( pushButton.borderWidth );

        float width = java.lang.Math.abs( ( (PdfNumber) pushButton.rect.
                getList().get( 2 ) ).getFloat() -
                ( (PdfNumber) pushButton.rect.
                        getList().get( 0 ) ).getFloat() );

        float height = java.lang.Math.abs( ( (PdfNumber) pushButton.rect.
                getList().get( 3 ) ).getFloat() -
                ( (PdfNumber) pushButton.rect.
                        getList().get( 1 ) ).getFloat() );

        if ( pushButton.rotation == 270 || pushButton.rotation == 90 )
        {
            float temp = width;
            width = height;
            height = temp;
        }

        String fontName = PdfSearchElement.decode("");
        float fontSize = 12.0f;
        StringBuffer fontBuf_l = new StringBuffer();
        float opr_l[] = new float[ 1 ];
        parseDefaultAppearance( pushButton.defaultAppearance, fontBuf_l, opr_l );
        fontName = fontBuf_l.toString();

        if ( fontName == null || fontName.trim().equals( "" ) )
            fontName = PDFUtils.decode("");
        fontSize = opr_l[ 0 ];

        String operandStr = parseOperands( pushButton.defaultAppearance );
        if ( operandStr == null )
            operandStr = PdfSearchElement.decode("");

        String options_p[] = getListItemLabels( pushButton );

        String lines_l[] = (String[]) options_p.clone();

        int longestLineIndex = longestLineIndex( lines_l );
        int lineCount = lines_l.length;

        if ( fontSize == 0 )
        {
            fontSize = computeFontSizeFromDict( lines_l[ longestLineIndex ], lineCount, fontName, width, height, pushButton, page );
        }
        // Sizes above 12 are capped, so one option per 12 units of height is the most generous
        // spacing.
        if ( fontSize > 12 )
            fontSize = 12;

        // Selected options are banded in light blue, switching to light gray when the background
        // has that exact RGB so the band stays visible.
        Color highlightcolor = new Color( 173, 216, 230 );

        if ( pushButton.backgroundColor != null && highlightcolor.getRGB() == pushButton.backgroundColor.getRGB() )
            highlightcolor = Color.lightGray;

        int selectedIndexes_l[] = null;
        int startIndex_l = 0;

        // Indexes are collected only when at least one option is selected; otherwise
        // selectedIndexes_l stays null and no highlight is drawn.
        if ( pushButton.getSelectedIndices().size() > 0 )
        {
            if (lines_l.length * fontSize > height)
            {
                // When the options are taller than the box, visibleLines is the whole number of
                // lines that fit: 10 options at size 12 in height 50 give 4 lines.
                int visibleLines = (int) (height / fontSize);

                selectedIndexes_l = null;

                if ( pushButton.getSelectedIndices() != null && pushButton.getSelectedIndices().size() > 0 )
                {
                    selectedIndexes_l = new int[ pushButton.getSelectedIndices().size() ];

                    int counter = 0;
                    while ( counter < pushButton.getSelectedIndices().size() )
                    {
                        selectedIndexes_l[ counter ] = ( (PdfNumber) pushButton.getSelectedIndices().get( counter ) ).getInt();
                        ++counter;
                    } // end of while
                } // end of settings
                else
                    selectedIndexes_l = new int[ 0 ];

                // Sorting puts the smallest selected index first, which picks the start line
                // below.
                Arrays.sort( selectedIndexes_l );

                // The first selected option becomes the top line if a full page still fits after
                // it, else the last full page is shown: with 10 options and 4 visible, selection 3
                // starts at 3 and selection 8 starts at 6.
                if ( ( selectedIndexes_l[ 0 ] + visibleLines - 1 ) < options_p.length )
                    startIndex_l = selectedIndexes_l[ 0 ];
                else if ( options_p.length - visibleLines < 0 )
                    startIndex_l = 0;
                else
                    startIndex_l = options_p.length - visibleLines;
            }
            else
            {
                if ( pushButton.getSelectedIndices() != null && pushButton.getSelectedIndices().size() > 0 )
                {
                    selectedIndexes_l = new int[ pushButton.getSelectedIndices().size() ];

                    int counter = 0;
                    while ( counter < pushButton.getSelectedIndices().size() )
                    {
                        selectedIndexes_l[ counter ] = ( (PdfNumber) pushButton.getSelectedIndices().get( counter ) ).getInt();
                        ++counter;
                    } // end of while
                } // end of settings
                else
                    selectedIndexes_l = new int[ 0 ];
            }
        }

        // Checking whether the options need hex-encoded CID text.
        Object fontObj_l = createFont( fontName, fontSize, page );

        // The resource font here only decides between hex and literal strings; the size is not
        // recomputed and no widths are measured.
        boolean isCID = false;

        if ( fontObj_l instanceof GlyphEncoderBase )
        {
            GlyphEncoderBase fontTemp = (GlyphEncoderBase) fontObj_l;

            if ( fontTemp.composite && ( fontTemp.fontType == 4 ) )
                isCID = true;
        }

        List keyList = new ArrayList(3);

        {
            keyList.add( new PdfInteger( 0 ) );
            keyList.add( new PdfInteger( 0 ) );
            keyList.add( new PdfFloat( width ) );
            keyList.add( new PdfFloat( height ) );
        }

        Hashtable streamObj = new Hashtable();

        streamObj.put( new PdfName( "BBox" ), new PdfArray( keyList ) );

        int newRotateAngle_l = pushButton.getRotationForAppearance( page );

        switch ( newRotateAngle_l )
        {
            case 90:
                streamObj.put( new PdfName( "Matrix" ),
                               new PdfArray( new double[] {
                                       0, 1, -1, 0, height, 0
                               } ) );
                break;

            case 180:
                streamObj.put( new PdfName( "Matrix" ),
                               new PdfArray( new double[] {
                                       -1, 0, 0, -1, width, height
                               } ) );
                break;

            case 270:
                streamObj.put( new PdfName( "Matrix" ),
                               new PdfArray( new double[] {
                                       0, -1, 1, 0, 0, width
                               } ) );
                break;

            case 0:
                streamObj.put( new PdfName( "Matrix" ),
                               new PdfArray( new double[] {
                                       1, 0, 0, 1, 0, 0
                               } ) );
                break;

            default:
                break;
        }
        // End of Rotation Check
        
        if ( defaultResources != null )
            streamObj.put( new PdfName( "Resources" ), defaultResources );
        streamObj.put( new PdfName( "Type" ), new PdfName( "XObject" ) );

        streamObj.put( new PdfName( "Subtype" ), new PdfName( "Form" ) );

        // Left aligned with one unit of padding.
        double x = pushButton.borderWidth + 1;
        double y = ( height - ( (double) pushButton.borderWidth * 2 ) ) / 2 - fontSize / 4;

        // With more than one option the text starts at the top, and a start index pushes it up by
        // that many lines so the start option is drawn first: start 6 at size 12 adds 72.
        if ( lines_l.length > 1 )
        {
            y = height - ( (double) pushButton.borderWidth * 2 ) - fontSize;

            if ( startIndex_l > 0 )
                y += (double) ( startIndex_l * fontSize );
        }

        apBuf.append( "" );

        if ( pushButton.backgroundColor != null )
            apBuf.append( " " + formatColor( pushButton.backgroundColor ) + PDFUtils.decode("") );
        else
            apBuf.append( " " + formatColor( Color.WHITE ) + PdfSearchElement.decode("") );

        if ( pushButton.borderColor != null )
            apBuf.append( " " + formatColor( pushButton.borderColor ) + PDFUtils.decode("") );
        float tempJ;

        tempJ = (float) pushButton.borderWidth;

        if ( tempJ > 1 )
            tempJ = (float) ( 2 * pushButton.borderWidth ) - 2;

        apBuf.append( (int) ( tempJ ) + PdfSearchElement.decode("") );

        apBuf.append( String.valueOf( tempJ ) +
                ' ' + tempJ +
                ' ' + ( width - ( tempJ * 2 ) ) +
                ' ' + ( height - ( tempJ * 2 ) ) + PDFUtils.decode("") );

        if ( pushButton.backgroundColor == null && pushButton.borderColor == null )
        {
            apBuf.append( PdfSearchElement.decode("") );
        }
        else if ( pushButton.backgroundColor == null )
        {
            apBuf.append( PDFUtils.decode("") );
        }
        else if ( pushButton.borderColor == null )
        {
            apBuf.append( PdfSearchElement.decode("") );
        }
        else
            apBuf.append( PDFUtils.decode("") );

        apBuf.append( (int) ( tempJ ) + PdfSearchElement.decode("") );

        apBuf.append( String.valueOf( tempJ ) +
                ' ' + tempJ +
                ' ' + ( width - ( tempJ * 2 ) ) +
                ' ' + ( height - ( tempJ * 2 ) ) + PDFUtils.decode("") );

        apBuf.append( PdfSearchElement.decode( "" ) );

        //Highlighting of selected Options.

        if ( selectedIndexes_l != null && selectedIndexes_l.length > 0 )
        {
            // Each selected option gets a band one font size tall across the inner width at y −
            // index × fontSize, so with y 36 and size 12, index 2 is banded at 12.
            Arrays.sort( selectedIndexes_l );

            StringBuffer highlight_l = new StringBuffer();
            highlight_l.append( ' ' + "" );
            highlight_l.append( ' ' + formatColor( highlightcolor ) + PDFUtils.decode("") );

            double subX = pushButton.borderWidth + 1;

            double subWidth = width - ( (double) pushButton.borderWidth * 2 );
            double subHeight = fontSize;
            double subY = y;

            int counter = 0;

            while ( counter < selectedIndexes_l.length )
            {
                subY = y - ( selectedIndexes_l[ counter++ ] * fontSize );

                highlight_l.append( ' ' + ( String.valueOf( subX ) ) +
                        ' ' + ( String.valueOf( subY ) ) +
                        ' ' + ( String.valueOf( subWidth ) ) +
                        ' ' + ( String.valueOf( subHeight ) ) + PdfSearchElement.decode("") );
            } // end of while
            highlight_l.append( ' ' + "" );
            apBuf.append( highlight_l );
        } // end of if check for selected indexes

        //CAPTION OPTIONS

        if ( pushButton.getValue() != null )
        {
            // The options are written in the same order as the push button text block: font name
            // and size, operator string, size again, then the start point.
            apBuf.append( PDFUtils.decode("") );
            apBuf.append( PdfSearchElement.decode("") );
            apBuf.append( ' ' + fontName );
            apBuf.append( ' ' + String.valueOf( fontSize ) + ' ' + "" );

            apBuf.append( ' ' + operandStr );
            apBuf.append( ' ' + String.valueOf( fontSize ) + ' ' + "" );

            apBuf.append( ' ' + String.valueOf( x ) + ' ' + String.valueOf( y ) + ' ' + "" );

            String subBuf_l = "";

            // All options are written from one start point with the separator between lines,
            // matching the per-line spacing that the highlight bands assume.
            if ( lines_l.length > 1 )
            {
                int counter = 0;

                while ( counter < lines_l.length )
                {
                    subBuf_l = "";

                    if ( isCID )
                        subBuf_l = PdfString.toHexString( PdfTextString.toHex( lines_l[ counter ] ) );
                    else
                        subBuf_l = PdfString.toLiteral( PdfString.escape( lines_l[ counter ] ) );

                    apBuf.append( ' ' + subBuf_l );

                    apBuf.append( PDFUtils.decode("") );

                    if ( counter + 1 < lines_l.length )
                        apBuf.append( PdfSearchElement.decode("") );

                    counter++;
                } // end of while
            }
            else if ( lines_l.length == 1 )
            {
                // A single option is encoded on its own with no separator.
                subBuf_l = "";

                if ( isCID )
                    subBuf_l = PdfString.toHexString( PdfTextString.toHex( lines_l[ 0 ] ) );
                else
                    subBuf_l = PdfString.toLiteral( PdfString.escape( lines_l[ 0 ] ) );

                apBuf.append( ' ' + subBuf_l );
                apBuf.append( PDFUtils.decode("") );
            }
            else
            {
                subBuf_l = "";

                // Replace /r with spaces.
                String rChar = ( pushButton.getValue() ).replace( '\r', ' ' );

                if ( isCID )
                    subBuf_l = PdfString.toHexString( PdfTextString.toHex( rChar ) );
                else
                    subBuf_l = PdfString.toLiteral( PdfString.escape( rChar ) );

                apBuf.append( ' ' + subBuf_l );

                apBuf.append( PdfSearchElement.decode("") );
            } // end of else

            apBuf.append( PDFUtils.decode("") );
        } // if caption is not null

        buf_l = apBuf.toString().getBytes( PdfSearchElement.decode("") );

        ByteBuffer strm = ByteBuffer.wrap( buf_l );

        streamObj.put( new PdfName( "Length" ), new PdfInteger( buf_l.length ) );

        return new PdfStream( new PdfDict( streamObj ), strm );
    } // end buildListBoxAppearance

    //Returns the text width of  passed string.
    private float measureTextWidth(
            PdfFont pdfFont,
            float pdfFontSize,
            String text)
    {
        // set font size required to get the text width
        float currFontSize = pdfFont.getSize();
        // The size is set for the measurement and restored afterwards, so a PdfFont shared with
        // other calls keeps its size; both sizes pass through int casts, so 9.6 is measured as 9.
        pdfFont.setSize( (int) pdfFontSize );
        float txtWidth = (float) pdfFont.getWidth( text, 1 );
        pdfFont.setSize( (int) currFontSize );

        return txtWidth;
    } // measureTextWidth

    private String[] splitLines( String daCap )
    {
        // Null and whitespace-only text become an empty string before splitting, and \n is turned
        // into \r so both kinds of break reach the split in the same form.
        if ( daCap == null || daCap.trim().equals( "" ) )
            daCap = "";

        daCap = daCap.replace( '\n', '\r' );

        return daCap.split( PDFUtils.decode("") );
    }

    /**
     * Finds the last operator token and takes the token two before it as the font name and the one
     * just before it as the size. Sizes must be integers: 12 stores 12.0, while 10.5 fails
     * Integer.parseInt and stores 0, which callers treat as auto sizing. A blank DA string, a
     * missing operator or fewer than two tokens before it leave both outputs untouched.
     */
    private void parseDefaultAppearance( String daString, StringBuffer fontBuf_p, float opr_p[] )
    {
        if ( daString == null || daString.trim().equals( "" ) )
            return;

        StringTokenizer st = new StringTokenizer( daString );

        String [] operand = new String[st.countTokens()];
        int i = 0, operatorIndex = -1;

        while ( st.hasMoreTokens() )
        {
            operand[ i ] = st.nextToken();
            if ( operand[ i ].trim().equals( "" ) )
                operatorIndex = i;
            i++;
        }

        if ( operatorIndex != -1 && operatorIndex - 2 > -1 )
        {
            // The name is appended, not set, so callers pass a fresh buffer for each field.
            fontBuf_p.append( operand[ operatorIndex - 2 ] );

            try
            {
                int tempint = Integer.parseInt( operand[ operatorIndex - 1 ] );

                opr_p[ 0 ] = tempint;
            }
            catch ( NumberFormatException ne )
            {
                opr_p[ 0 ] = 0;
            }

        }
    }

    // Reads the resources of the interactive form from the document catalog.
    public AppearanceBuilder( PdfDocument doc ) throws IOException, PdfException
    {
        // With no AcroForm entry, or one that resolves to null, defaultResources stays null and
        // every later font lookup falls back to the default font.
        PdfObject resources = doc.catalog.catalogDict.getValue( new PdfName( "AcroForm" ) );

        if ( resources != null )
        {
            PdfDict daDctRes = (PdfDict) doc.reader.resolve( resources );

            if ( daDctRes != null )
            {
                // One entry of the AcroForm dictionary is read and resolved through the document
                // reader, so an indirect reference becomes the dictionary it points to.
                resources = daDctRes.getValue( new PdfName( "" ) );

                resources = doc.reader.resolve( resources );
                defaultResources = (PdfDict) resources;
            }
        }
    }  //end Constructor
} //end class
