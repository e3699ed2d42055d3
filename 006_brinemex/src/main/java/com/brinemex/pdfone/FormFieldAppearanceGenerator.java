/*
 * Generates form XObject appearance streams for AcroForm text fields, push buttons, combo boxes
 * and list boxes, and getAppearance picks the builder by field type. Each builder sizes the box
 * from the widget Rect, swaps width and height for 90 or 270 rotation, and reads font name, size
 * and colour from the default appearance string. When no size is given it computes one, then
 * writes background, border and text operators into a buffer that becomes a PdfStream. The
 * acroForm dictionary found by the constructor is shared: it becomes each stream's Resources and
 * is where font lookups happen, with Helvetica as the fallback.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Holds no state besides acroForm, so one instance can serve every field of the document it was
 * built from. Builders write back into the field objects they are given (borderWidth, value), so a
 * second call on the same field sees the already adjusted values.
 */
class FormFieldAppearanceGenerator {
    /**
     * Dictionary resolved from the catalogue's AcroForm entry, or null when the document has none.
     * When null, the streams get no Resources entry, and resolveFont and computeFontSize fall back
     * to Helvetica without any lookup.
     */
    PdfDict acroForm;

    /**
     * Converts each 0..255 component to a float in 0..1 by dividing by 255, and joins the three
     * with the separator strings from k. For example Color(255, 128, 0) yields the parts 1.0,
     * 0.5019608 and 0.0. A null colour returns the k string instead of numbers.
     */
    private String colorToString(Color jColor) {
        if (jColor == null || jColor.equals(""))
            return PdfAction.k("");
        
        String strClr = String.valueOf((float)jColor.getRed() / 255f);
        strClr += HuffmanTable.k("");
        strClr += String.valueOf((float)jColor.getGreen() / 255f);
        strClr += PdfAction.k("");
        strClr += String.valueOf((float)jColor.getBlue() / 255f);
        
        return strClr;
    }

    /**
     * Returns the width of text in text-space units at fontSize, whatever kind of font object is
     * passed. A PdfViewerFont goes through getText and getCharWidths, which give per-character
     * widths per unit of size that sumScaledWidths multiplies and adds. For example, widths 0.5
     * and 0.6 at size 10 give 11. A PdfFont is measured by measureWidth. Any other object,
     * including null, is measured with a new Helvetica font at the size truncated to an int.
     */
    float measureTextWidth(String text, Object fontForMeasuring, float fontSize) throws PdfException, IOException {
        float width = 0;
        if (fontForMeasuring instanceof PdfViewerFont) {
              PdfViewerFont fntViewerFnt = (PdfViewerFont) fontForMeasuring;
              String processedText = getText(text, fntViewerFnt);
              width = sumScaledWidths(fontSize, getCharWidths(processedText, fntViewerFnt));
        }
        else if (fontForMeasuring instanceof PdfFont) {
            PdfFont pdfFont = (PdfFont )fontForMeasuring;
            width = measureWidth(pdfFont, fontSize, text);
        }
        else {
            PdfFont pdfFont = PdfFont.create("Helvetica", (int) fontSize, 0);
            width = measureWidth(pdfFont, fontSize, text);
        }
        
        return width;
    }

    /**
     * Breaks source into lines no wider than maxWidth, preferring breaks at spaces, and returns
     * the trimmed lines. Inputs of zero or one character come back unchanged as a single line.
     * Each pass measures growing prefixes of the remaining text, cuts one line off, and repeats on
     * the rest until nothing is left.
     */
    String[] wrapText(String source, Object fontForMeasuring, float fontSize,
            float maxWidth) throws PdfException, IOException {
        if( source.length() <= 1 )
            return new String[] {source};

        ArrayList lines = new ArrayList();
        int p0, p1;
        float lineWidth;

        String text = source;

        // At the top of every pass, text and source hold the same remaining string, because the
        // end of the pass assigns the remainder to both.
        while (text.length() > 0) {
            lineWidth = 0;
            p1 = 0;

            // Grows the prefix length p1 one character at a time and stops at the first prefix
            // whose measured width reaches maxWidth. If every prefix fits, the loop runs past the
            // end, leaving p0 one above source.length() and p1 the same.
            for (p0 = 0; p0 <= source.length(); p0++) {
                lineWidth = measureTextWidth(text.substring(0, p1), fontForMeasuring, fontSize);
                if (lineWidth >= maxWidth) 
                    break;
                
                p1++;
            }

            // Clamps p1 back to the string length when the whole remainder was measured without
            // stopping early. In that case the space search below is skipped, and the whole
            // remainder becomes the last line.
            p1 = (p0 > source.length()) ? source.length() : p1;

            p0 = p1;

            // When even the full remainder reached maxWidth, the space search must start inside
            // the string. p1 is moved to the last index for that, because the search loop only
            // runs while p1 is below the length.
            if (p1 >= source.length() && lineWidth >= maxWidth ) 
                p1 = source.length() - 1;

            // move the break back to the nearest space
            while (p1 > 0 && p1 < source.length()) {
                if (source.charAt(p1) == ' ') break;
                p1--;
            }

            if (p1 > 0)
                p0 = p1;

            // The line ends just before the space, and the remainder keeps that space. The trim
            // when copying to the result array removes it, so " cd" becomes "cd".
            String line = source.substring(0, p0);
            lines.add(line);

            text = source.substring(p0);

            source = text;
        }

        String[] display = new String[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            display[i] = ((String)lines.get(i)).trim();
        }

        return display;
    }

    /**
     * Turns raw field text into the string whose characters index the font's width table. Text
     * framed by the two k marker strings (tested after trimming) goes through getTextFromAngle.
     * Other text is framed with k strings unless it already starts with the first one, so that
     * getTextFromCurly, which drops the first and last character, gets back the original content.
     */
    private String getText(String aStrText, PdfViewerFont aFntViewerFnt) throws PdfException  {
        String strText = null;
        
        if( aStrText.trim().startsWith(HuffmanTable.k("")) && aStrText.trim().endsWith(PdfAction.k("")) )
        {
            String strTextWithOutAngle = aStrText;
            strText = getTextFromAngle(strTextWithOutAngle, aFntViewerFnt);
        }
        else 
        {
            if (!aStrText.startsWith(HuffmanTable.k("")) )
                aStrText = PdfAction.k("") + aStrText + HuffmanTable.k("");
            
            String strTextWithCurly = aStrText;
            strText = getTextFromCurly(strTextWithCurly, aFntViewerFnt);
        }

        return strText;
    }

    /**
     * Measures with the PdfFont temporarily set to fontSize and restores the previous size, so the
     * caller's font object is left as it was for later use. Both sizes are truncated to int, so
     * 10.7 is measured at 10 and an original size of 9.5 comes back as 9.
     */
    private float measureWidth(PdfFont pdfFont, float fontSize, String text) {
        float width = 0;
        int origsize = (int) pdfFont.getSize();
        pdfFont.setSize((int)fontSize);
        width = (float) pdfFont.getWidth(text, 1);
        pdfFont.setSize(origsize);

        return width;
    }

    /**
     * Looks up AcroForm in the document catalogue and, when present, resolves an entry inside it
     * through the reader. The resolved value must be a dictionary, or the cast throws
     * ClassCastException. If AcroForm is missing or resolves to null, acroForm stays null.
     */
    public FormFieldAppearanceGenerator(PdfDocument doc) throws IOException, PdfException {
        PdfObject acroFormObject = doc.catalog.dictionary.getValue(new PdfName("AcroForm")); 
        
        if (acroFormObject != null) {
            PdfDict acrfrm = (PdfDict) doc.reader.resolveObject(acroFormObject);
            if (acrfrm != null) {
                acroFormObject = acrfrm.getValue(new PdfName(""));
                acroFormObject = doc.reader.resolveObject(acroFormObject);
                
                acroForm = (PdfDict) acroFormObject;
             }
        }
    }

    /**
     * Builds the appearance of a list box: background and border, highlight bands behind selected
     * rows, and the option display strings one row per line. When the options are taller than the
     * box, the rows are scrolled so the first selected option is visible.
     */
    private PdfStream createListBoxAppearance(PdfFormListBox field, PdfPage page) throws IOException, PdfException {
        //Width and height of the field
        float posX, posY;
        //the display values of the list box
        String[] text = null;
        //Code for generating the appearance stream for the list box.
        StringBuffer apStream = new StringBuffer();

        float width = 0f;
        float height = 0f;
        
        // Negative border widths are treated as no border, and fractional widths are floored, so
        // 1.7 becomes 1.0. The floored value is written back to the field and is used in all the
        // geometry below.
        if (field.borderWidth < 0) 
            field.borderWidth = 0;     
        
        field.borderWidth = Math.floor(field.borderWidth);        

        //fetch the co-ordinates of the field.
        PdfNumber ord;
        // Rect holds two opposite corners, so the size is the absolute difference of the x values
        // (entries 2 and 0) and of the y values (entries 3 and 1). For example, [100 200 250 230]
        // gives width 150 and height 30, and swapped corners give the same result.
        PdfArray arrRect = (PdfArray) page.originDoc.reader.resolveObject(field.fieldDict.getValue(new PdfName("Rect")));
        ord = (PdfNumber) arrRect.getList().get(2);
        posX = ord.getFloat();
        ord = (PdfNumber) arrRect.getList().get(0);
        posX -= ord.getFloat();
        posX = Math.abs(posX);

        ord = (PdfNumber) arrRect.getList().get(3);
        posY = ord.getFloat();
        ord = (PdfNumber) arrRect.getList().get(1);
        posY -= ord.getFloat();
        posY = Math.abs(posY);

        width = posX;
        height = posY;

        //Swap the width and the height if the specified rotation is equal to 270 or 90
        if ((field.rotation == 270) || (field.rotation == 90)) {
            float Swap = width;
            width = height;
            height = Swap;
        }
        
        String CA = PdfAction.k("");
        float fontsize = 0;

        StringBuffer sbFontName = new StringBuffer();
        float[] fSize = new float[1];
        // Fills sbFontName and fSize[0] from the default appearance string. If no font name is
        // found, the k string is used as the name, and a size of 0 means the size must be
        // computed.
        parseFontNameAndSize(field.defaultAppearance, sbFontName, fSize);
        String fontName = sbFontName.toString();
        if (fontName == null || fontName.trim().equals("")) {
            fontName = HuffmanTable.k("");
        }
        fontsize = fSize[0];

        // Colour operator text taken from the default appearance. When that string holds no colour
        // that parses as integers, a fixed k string is used instead.
        String clrDR = extractColorOperator(field.defaultAppearance);
        if (clrDR == null)
            clrDR = PdfAction.k("");

        int LatestWidth = 0;

        //Holds the display values of the list box
        String[] values = getDisplayStrings(field);
        // The clone gives this method its own array of the display strings, so the row list used
        // for layout is separate from the one returned by getDisplayStrings.
        text = (String[]) values.clone();

        LatestWidth = indexOfLongestLine(text);
        int ncurLine = text.length;

        // The computed size fits the longest row across the box width and divides by the row
        // count. An explicit size from the default appearance is kept, but either way sizes above
        // 12 are capped at 12.
        if (fontsize == 0) {
            fontsize = computeFontSize(text[LatestWidth], ncurLine, fontName, width, height, field, page);
        }
        if (fontsize > 12) {
            fontsize = 12;
        }

        String strHighlightClr = "";
        // Selected rows are drawn on this colour. If the field background is exactly the same RGB
        // value, light gray is used instead so the highlight stays visible.
        Color jColor = new Color(173, 216, 230); // light blue highlight for the selected items
        if (field.backgroundColor != null && jColor.getRGB() == field.backgroundColor.getRGB())
            jColor = Color.lightGray;
        
        int isel[] = null;
        int idx = 0;
        if (field.selectedIndexes().size() > 0) {
            // Number of whole rows that fit: for example, height 50 at size 12 gives 4. Each
            // selected entry must be a PdfNumber.
            int visibleLine = (int) (height / fontsize);
            // Only when the rows overflow the box is a scroll offset idx chosen from the smallest
            // selected index. With 10 rows and 4 visible, a first selection of 2 gives idx 2. A
            // first selection of 8 would run past the end (8 + 4 - 1 = 11 ≥ 10), so idx becomes 10
            // - 4 = 6 and the last four rows show. If fewer rows than visibleLine existed, idx
            // would be 0.
            if (text.length * fontsize > height) {
                int sortedIndices[] = null;
                if (field.selectedIndexes() != null && field.selectedIndexes().size() > 0) {
                    sortedIndices = new int[field.selectedIndexes().size()];
                    for (int i = 0; i < field.selectedIndexes().size(); i++) {
                        int temp = ((PdfNumber) field.selectedIndexes().get(i)).getInt();
                        sortedIndices[i] = temp;
                    }
                } else
                    sortedIndices = new int[0];
                Arrays.sort(sortedIndices);
                isel = sortedIndices;
                if ((sortedIndices[0] + visibleLine - 1) < text.length)
                    idx = sortedIndices[0];
                else if (text.length - visibleLine < 0)
                    idx = 0;
                else
                    idx = text.length - visibleLine;
            } else {
                // Rows fit without scrolling, so the selection is copied unsorted and idx stays 0.
                if (field.selectedIndexes() != null && field.selectedIndexes().size() > 0) {
                    isel = new int[field.selectedIndexes().size()];
                    for (int i = 0; i < field.selectedIndexes().size(); i++) {
                        int temp = ((PdfNumber) field.selectedIndexes().get(i)).getInt();
                        isel[i] = temp;
                    }
                } else
                    isel = new int[0];
            }
        }

        //Create dictionary for the XObject
        Hashtable d = new Hashtable();
        //Set the width & the height 
        ArrayList list = new ArrayList();
        // BBox spans from the origin to the possibly swapped width and height, so all drawing
        // below uses the field's own coordinates.
        list.add(new PdfInteger(0));
        list.add(new PdfInteger(0));
        list.add(new PdfFloat(width));
        list.add(new PdfFloat(height));
        
        PdfArray arrBBox = new PdfArray(list);
        
        d.put(new PdfName("BBox"), arrBBox);

        int rot = field.getRotationForAppearance(page);

        // The Matrix turns the box to match the widget's rotation. For 90 degrees, [0 1 -1 0
        // height 0] maps a point (x, y) to (height - y, x), so the corner (width, 0) lands at
        // (height, width). Rotations other than 0, 90, 180 and 270 leave out the Matrix entry.
        switch (rot) {
        case 0:
            d.put(new PdfName("Matrix"), new PdfArray(new double[] { 1, 0, 0, 1, 0, 0}));
            break;
        case 90:
            d.put(new PdfName("Matrix"), new PdfArray(new double[] { 0, 1, -1, 0, height, 0}));
            break;
        case 180:
            d.put(new PdfName("Matrix"), new PdfArray(new double[] { -1, 0, 0, -1, width, height}));
            break;
        case 270:
            d.put(new PdfName("Matrix"), new PdfArray(new double[] { 0, -1, 1, 0, 0, width}));
            break;
        default:
            break;
        }
        // The whole acroForm dictionary serves as the resource dictionary, so the font name
        // written into the stream is resolved against its fonts.
        if (acroForm != null) 
            d.put(new PdfName("Resources"), acroForm);
        
        d.put(new PdfName ("Type"), new PdfName ("XObject"));
        d.put(new PdfName ("Subtype"), new PdfName ("Form"));

        // Text starts one unit inside the border. A single row is roughly centred vertically:
        // height 20, border 1, size 12 gives 9 - 3 = 6.
        double startX = field.borderWidth + 1.0;
        double startY = ((height - (field.borderWidth * 2)) / 2) - (fontsize / 4);
        // With several rows, the first baseline sits one font size below the top inset: height 50,
        // border 1, size 12 gives 36. Scrolling by idx raises it by idx rows, so rows before idx
        // move above the box; idx 6 gives 36 + 72 = 108.
        if (text.length > 1) {
            startY = height - (field.borderWidth * 2) - fontsize;
            if (idx > 0)
                startY += (double) (fontsize * (idx));
        }
        apStream.append("");
        
        // Without a field background, the box is filled with white.
        if (field.backgroundColor != null)
            apStream.append(' '
                            + colorToString(field.backgroundColor)
                            + HuffmanTable.k(""));
        else 
            apStream.append(' '
                            + colorToString(Color.WHITE)
                            + PdfAction.k(""));
            
        
        if (field.borderColor != null)
            apStream.append(' ' + colorToString(field.borderColor) + HuffmanTable.k(""));
        
        // Inset used for the frame: widths above 1 become twice the width minus 2 (3 becomes 4),
        // and smaller widths are kept. The int part is written before the four numbers border,
        // border, width - 2·border and height - 2·border. For width 100, height 20 and inset 4,
        // these are 4 4 92 12.
        float border = (float) field.borderWidth;
        if ((field.borderWidth > 1)) 
            border = (float) field.borderWidth * 2 - 2;     
        else 
            border = (float) (field.borderWidth);           
        apStream.append((int) border + PdfAction.k(""));
        apStream.append(
            border + " " + border + " "
            + (width - (border * 2)) + " " + (height - (border * 2)) + HuffmanTable.k(""));
        // The operator text after the first rectangle depends on which colours are set: border
        // only, background only, both, or neither. Each case appends its own k string.
        if ((field.backgroundColor != null) || (field.borderColor != null)) {
            if (field.backgroundColor == null) 
                apStream.append(HuffmanTable.k(""));
            else if (field.borderColor == null) 
                apStream.append(PdfAction.k(""));
            else 
                apStream.append(HuffmanTable.k(""));            
        } 
        else
            apStream.append(PdfAction.k("")); 
        
        // The same inset is computed again for a second rectangle with identical numbers, and the
        // k strings around it come after the ones for the first.
        border = (float) field.borderWidth;
        if (field.borderWidth > 1) 
            border = (float) field.borderWidth * 2 - 2;       
        else 
            border = (float) field.borderWidth;        
        apStream.append((int) border + PdfAction.k("")); 
        
        apStream.append(
            border + " " + border + " "
           + (width - (border * 2)) + " " + (height - (border * 2)) + HuffmanTable.k(""));

        apStream.append(PdfAction.k(""));

        // Draws one band per selected index, each fontsize high and spanning the inner width. A
        // band's y is startY minus index rows; because startY already includes the scroll offset,
        // index 8 with idx 6 at size 12 and base 36 lands at 108 - 96 = 12, the third visible row.
        if (isel != null && isel.length > 0) {               
            Arrays.sort(isel);
            strHighlightClr = strHighlightClr + HuffmanTable.k("");
            strHighlightClr += ' ';
            strHighlightClr += colorToString(jColor);
            strHighlightClr += PdfAction.k("");
            
            double highX = field.borderWidth + 1.0;
            double highWidth = width - field.borderWidth * 2.0;
            double highHeight = fontsize;
            
            for (int m = 0; m < isel.length; m++) {
                int index = isel[m];
                double highY = startY - (index * fontsize);
                strHighlightClr += ' ';
                strHighlightClr += String.valueOf(highX);
                strHighlightClr += ' ';
                strHighlightClr += String.valueOf(highY);
                strHighlightClr += ' ';
                strHighlightClr += String.valueOf(highWidth);
                strHighlightClr += ' ';
                strHighlightClr += String.valueOf(highHeight);
                strHighlightClr += HuffmanTable.k("");
            }
            apStream.append(strHighlightClr + PdfAction.k("")); 
        }
        
        // The text block writes the font name and size from the default appearance, the colour
        // operator, the size again, and the start point, followed by the rows.
        if (field.getValue() != null) {
            apStream.append(HuffmanTable.k(""));
            apStream.append(PdfAction.k(""));
            //Set the font and the size
            apStream.append(' ' + fontName);
            apStream.append(' ' + String.valueOf(fontsize) + ' ' + "");
                     
            apStream.append(' ' + clrDR);
            apStream.append(' ' + String.valueOf(fontsize) + ' ' + "");
            apStream.append(' ' + String.valueOf(startX) + ' '
                        + String.valueOf(startY) + ' ' + "");
     
            //Set the value of the text.
            if (text.length > 1) {
                // Each row is escaped and written as a literal string, followed by a k string.
                // Another k string goes between rows but not after the last one.
                for (int k = 0; k < text.length; k++) {
                    apStream.append(' '
                                    + PdfString.toLiteral(PdfString.escape(text[k])));
                    apStream.append(HuffmanTable.k(""));
                    if (k + 1 < text.length) 
                        apStream.append(PdfAction.k(""));
                }
            } 
            else if (text.length == 1) {
                String fieldVal = (String) text[0];
                apStream.append(' ' + PdfString.toLiteral(PdfString.escape(fieldVal)));
                apStream.append(HuffmanTable.k(""));
            } 
            else {
                // Reached only when there are no display rows. The raw field value is then written
                // as one string, with carriage returns turned into spaces.
                String fieldVal = (String) field.getValue();
                fieldVal = fieldVal.replace('\r', ' ');
                apStream.append(' ' + PdfString.toLiteral(PdfString.escape(fieldVal)));
                apStream.append(PdfAction.k(""));
            }
            
            apStream.append(HuffmanTable.k(""));
        }
        
        //Setting the length of the content stream
        ByteBuffer __data = ByteBuffer.wrap(apStream.toString().getBytes());
        d.put(new PdfName("Length"), new PdfInteger(apStream.toString().getBytes().length));
        
        PdfDict dictionary = new PdfDict(d);
        PdfStream sptr = new PdfStream(dictionary, __data);
        
        apStream = null;

        return (sptr);
    }

    
    /**
     * Turns framed text into character codes for width lookup. Spaces, tabs and newlines are
     * removed first. Composite fonts of type 4 hand the stripped text to the Type0 font: embedded
     * ones through CID-to-GID mapping, others through decodeText with the flag set to true.
     */
    protected  String getTextFromAngle(String strText, PdfViewerFont aFntViewerFnt) throws PdfException{
        String strDisplayText = "";
        int i = 0;
        int count = strText.length() -1;
        String newText  = "";
        i++;        

        StringBuffer withoutSpaces = new StringBuffer();
        char curChar = 0;

        for (int j = 0; j < strText.length(); j++) {
            curChar = strText.charAt(j);
            if ((curChar == ' ') || (curChar == '\t') || (curChar == '\n'))
                continue;
            withoutSpaces.append(curChar);
        }       
        strText = withoutSpaces.toString();
        
        if (aFntViewerFnt.composite && (aFntViewerFnt.fontType == 4)) {
            if (aFntViewerFnt.isEmbedded()) {
                strDisplayText = ((PdfViewerFontType0)aFntViewerFnt).getCIDToGIDMappedText(strText);
            }
            else {
                strDisplayText = ((PdfViewerFontType0)aFntViewerFnt).decodeText(strText, true);                
            }
        }   
        else {
            // decode pairs of hex digits, padding a trailing odd digit with '0'
            while (i < count && (strText.charAt(i) != '>')) {
                newText += strText.charAt(i++);
                if (strText.charAt(i) != '>')
                    newText += strText.charAt(i);
                else
                    newText += '0';
                int num = Integer.parseInt(newText, 16); 
                strDisplayText += (char) num;
                newText  = "";
                i++;
            }
        }
        return strDisplayText;
    }

    /**
     * Returns the font to measure with: a PdfViewerFont built from the acroForm font dictionary
     * entry, or a Helvetica PdfFont at the size truncated to int when there is no acroForm, no
     * Font dictionary, or no entry for this name. The first character of name is dropped before
     * the lookup, so a token like /Helv is looked up as Helv.
     */
    private Object resolveFont(String name, float fontSize, PdfPage aPdfPage) throws IOException, PdfException {
        Object fnt = null;

        if (acroForm == null) {
            fnt = PdfFont.create("Helvetica", (int) fontSize, 0);
        }
        else {
            PdfFont pdfFont = null;

            PdfDict fntDict = (PdfDict) aPdfPage.originDoc.reader.resolveObject(acroForm.getValue(new PdfName("Font")));
            PdfDict dfntDict = null;

            if (fntDict != null) {
                dfntDict = (PdfDict) aPdfPage.originDoc.reader.resolveObject(fntDict.getValue(new PdfName(name.substring(1))));                   
                if (dfntDict == null) {
                    pdfFont = PdfFont.create("Helvetica", (int)fontSize, 0);
                    return pdfFont;
                }
            }
            else {
                pdfFont = PdfFont.create("Helvetica", (int)fontSize, 0);
                return pdfFont;
            }
            PdfViewerFontCreator fontFac = new PdfViewerFontCreator (name, fontSize, dfntDict, aPdfPage);
            fnt = fontFac.buildFont();
        }

        return fnt;        
    }
    
    /**
     * Builds the appearance of a text field. It trims the value to maxLength, masks password
     * values, then measures lines to pick a size and alignment. Multiline values are written line
     * by line with wrapping; single-line values are written as one string. The trimmed or masked
     * value is stored back in field.value.
     */
    private PdfStream createTextFieldAppearance(PdfFormTextField field, PdfPage page) throws IOException, PdfException {
        //Width and height of the field
        float posX, posY;
        String curPos;

        //Code for generating the appearance stream for the text field.
        StringBuffer apStream = new StringBuffer();

        float width = 0;
        float height = 0;
        
        if (field.borderWidth < 0) 
            field.borderWidth = 0;        
        field.borderWidth = Math.floor(field.borderWidth);

        if (field.getValue() != null) {
       
            // A maxLength of 5 cuts "abcdefgh" to "abcde". Values within the limit, or a maxLength
            // below 1, are left as they are.
            if(field.maxLength >= 1 && field.value.length() > field.maxLength)
                field.value = field.value.substring(0, field.maxLength);        
            String strValue = field.value;

            // The masked value has one copy of the k string per original character, so the masked
            // text keeps the value's character count.
            if(field.isPasswordField()) {
                // mask every character of the value
                field.value = "";
                int i = 0;
                while (i < strValue.length()) {
                    field.value += PdfAction.k("");
                    i++;
                }
            }
        }

        //fetch the co-ordinates of the field.
        PdfNumber ord;
        PdfArray arrRect = (PdfArray) page.originDoc.reader.resolveObject(field.fieldDict.getValue(new PdfName("Rect")));
        
        ord = (PdfNumber) arrRect.getList().get(2);
        posX = ord.getFloat();
        ord = (PdfNumber) arrRect.getList().get(0);
        posX -= ord.getFloat();
        posX = Math.abs(posX);

        ord = (PdfNumber) arrRect.getList().get(3);
        posY = ord.getFloat();
        ord = (PdfNumber) arrRect.getList().get(1);
        posY -= ord.getFloat();
        posY = Math.abs(posY);

        width = posX;
        height = posY;
        
        //Swap the width and the height if the specified rotation is equal to 270 or 90
        if ((field.rotation == 270) || (field.rotation == 90)) {
            float Swap = width;
            width = height;
            height = Swap;
        }
        
        String CA = HuffmanTable.k("");
        float fontsize = 0;
        
        StringBuffer sbFontName = new StringBuffer();
        float[] fSize = new float[1];
        parseFontNameAndSize(field.defaultAppearance, sbFontName, fSize);
        String fontName = sbFontName.toString();
        if (fontName == null || fontName.trim().equals("")) {
            fontName = PdfAction.k("");
        }
        fontsize = fSize[0];


        String clrDR = extractColorOperator(field.defaultAppearance);
        if (clrDR == null)
            clrDR = HuffmanTable.k("");

        float LatestWidth = 0;

        // A null value is made empty so splitLines and the width code below always have a string
        // to work on.
        if (field.value == null)
            field.value = "";

        String[] text = splitLines(field.value);
        
        if (field.isMultiline())
        {
        LatestWidth = indexOfLongestLine(text);
        }
                
        // Only multiline fields divide the computed size among lines; single-line fields use a
        // count of 1 and measure the whole value with carriage returns as spaces.
        int ncurLine = field.isMultiline() ? text.length : 1;
        
        if (field.isMultiline())
        {
            if (fontsize == 0) 
                fontsize = computeFontSize(text[(int)LatestWidth], ncurLine, fontName, width, height, field, page);
        }
        else 
        {
            if (fontsize == 0) 
                fontsize = computeFontSize(field.value.replace('\r', ' '), ncurLine, fontName, width, height, field, page);
        }

        String curLine = "";
        
        if (field.isMultiline())
            curLine = text[(int)LatestWidth];
        else 
            curLine = field.value.replace('\r', ' ');
        
        float curLineWidth = 0;

        Object fnt = null;
        PdfFont pdfFont = null;
        // Width of the longest line sets the start x for centred and right alignment. For a
        // PdfViewerFont, the line goes through getText before its character widths are added up.
        fnt = resolveFont(fontName, fontsize, page);
        if (fnt instanceof PdfViewerFont) {
            PdfViewerFont fntViewerFnt = (PdfViewerFont) fnt;
            String processedText = getText(curLine, fntViewerFnt);
            curLineWidth = sumScaledWidths(fontsize, getCharWidths(processedText, fntViewerFnt));
        }
        else {
            // For any font other than a PdfViewerFont, the size is recomputed from the box even if
            // the default appearance gave one. The width is then measured at that new size.
            if (field.isMultiline()){
                fontsize = computeFontSize(text[(int)LatestWidth], ncurLine, fontName, width, height, field, page);
            }
            else{
                fontsize = computeFontSize(field.value.replace('\r', ' '), ncurLine, fontName, width, height, field, page);
            }
                   
            if (fnt instanceof PdfFont) {
                pdfFont = (PdfFont) fnt;
                curLineWidth = measureWidth(pdfFont, fontsize, curLine);
            }
            else {
                pdfFont = PdfFont.create("Helvetica", (int) fontsize, 0);
                curLineWidth = measureWidth(pdfFont, fontsize, curLine);
            }
        }

        // font and color setting; built but not written to the stream
        String fontSetting = fontName + ' ' + String.valueOf(fontsize) + PdfAction.k("") + ' ' + clrDR;

        //Create dictionary for the XObject
        Hashtable d = new Hashtable();
        //Set the width & the height 
        ArrayList list1 = new ArrayList();
        list1.add(new PdfInteger(0));
        list1.add(new PdfInteger(0));
        list1.add(new PdfFloat(width));
        list1.add(new PdfFloat(height));

        PdfArray arrBBox = new PdfArray(list1);

        d.put(new PdfName("BBox"), arrBBox);

        int rot = field.getRotationForAppearance(page);

        switch (rot) {
        case 0:
            d.put(new PdfName("Matrix"), new PdfArray(new double[] { 1, 0, 0, 1, 0, 0}));
            break;
        case 90:
            d.put(new PdfName("Matrix"), new PdfArray(new double[] { 0, 1, -1, 0, height, 0}));
            break;
        case 180:
            d.put(new PdfName("Matrix"), new PdfArray(new double[] { -1, 0, 0, -1, width, height}));
            break;
        case 270:
            d.put(new PdfName("Matrix"), new PdfArray(new double[] { 0, -1, 1, 0, 0, width}));
            break;
        default:
            break;
        }
        if (acroForm != null) 
            d.put(new PdfName("Resources"), acroForm);
        
        d.put(new PdfName ("Type"), new PdfName ("XObject"));
        d.put(new PdfName ("Subtype"), new PdfName ("Form"));
        
        double startX = 0;
        double startY = 0;
        
        // Alignment 1 centres the line: width 100, border 1 and line width 40 give 49 - 20 = 29.
        // Alignment 2 right-aligns it, giving 100 - 40 - 1 = 59. Any other value starts one unit
        // inside the border.
        if (field.alignment == 1) {
            startX = ((width - (field.borderWidth * 2)) / 2) - (curLineWidth / 2);
        }
        else if (field.alignment == 2) {
            startX = (width - curLineWidth - field.borderWidth);
        }
        else {
            startX = (double)(field.borderWidth + 1.0);
        }

        // A single line is roughly centred vertically. A multiline field starts one font size
        // below the top inset, so later lines run downward.
        startY = ((height - (field.borderWidth * 2)) / 2) - (fontsize / 4);
        if (field.isMultiline()) {
            startY = height - (field.borderWidth * 2) - fontsize;            
        }

        apStream.append("");

        if (field.backgroundColor != null)
            apStream.append(' '
                            + colorToString(field.backgroundColor)
                            + HuffmanTable.k(""));
        else
            apStream.append(' '
                            + colorToString(Color.WHITE)
                            + PdfAction.k(""));
        if (field.borderColor != null)
            apStream.append(' '
                            + colorToString(field.borderColor)
                            + HuffmanTable.k(""));

        float border = (float) field.borderWidth;
        if ((field.borderWidth > 1)) {
            border = (float) field.borderWidth * 2 - 2;
        }
        else {
            border = (float) (field.borderWidth);
        } 

        apStream.append((int) border + PdfAction.k(""));

        apStream.append(border + " " + border + " "
                            + (width - (border * 2)) + " " + (height - (border * 2))
                            + HuffmanTable.k(""));

        if ((field.backgroundColor != null) || (field.borderColor != null)) {
            if (field.backgroundColor == null) {
                apStream.append(HuffmanTable.k(""));
            }
            else if (field.borderColor == null) {
                apStream.append(PdfAction.k(""));
            }
            else {
                apStream.append(HuffmanTable.k(""));
            }
        }
        else
			apStream.append(PdfAction.k("")); 
      
        border = (float) field.borderWidth;
        if (field.borderWidth > 1) {
            border = (float) field.borderWidth * 2 - 2;
        }
        else {
            border = (float) field.borderWidth;
        } 
        
        apStream.append((int) border + PdfAction.k(""));

        apStream.append(border + " "
                            + border + " "
                            + (width - (border * 2))
                            + " " + (height - (border * 2)) + HuffmanTable.k(""));

        apStream.append(PdfAction.k(""));
             
        if (field.value != null) {
            apStream.append(HuffmanTable.k(""));
            apStream.append(PdfAction.k(""));
            
            apStream.append(' ' + fontName);
            apStream.append(' ' + String.valueOf(fontsize) + ' ' + "");

            apStream.append(' ' + clrDR);
            apStream.append(' ' + String.valueOf(fontsize) + ' ' + "");
            // The text origin is set at x 0 and startY. Each line's own x offset is then added
            // before it is drawn and subtracted after, so every line starts from the same left
            // edge.
            apStream.append(' ' + String.valueOf(0)+ ' '
                                    + String.valueOf(startY) + ' ' + "");

            if (field.isMultiline()) {
                for (int k = 0; k < text.length; k++) {                                        
                    String str = text[k];

                    // Each hard line is wrapped to the box width minus both borders. Each wrapped
                    // piece is measured again so it can be aligned on its own: for example, a
                    // centred short last piece gets a larger start x than the full lines above it.
                    String wrapMulTip[]= wrapText(str, fnt, fontsize, (float)(width - field.borderWidth*2));
                    for(int j = 0;j<wrapMulTip.length;j++){
                        double lineStartX=0;
                        curLineWidth = measureTextWidth(wrapMulTip[j],fnt,fontsize);
                        if (field.alignment == 1) {
                            lineStartX = ((width - (field.borderWidth * 2)) / 2) - (curLineWidth / 2);
                        }
                        else if (field.alignment == 2) {
                            lineStartX = (width - field.borderWidth - curLineWidth);
                        }
                        else {
                            lineStartX = (field.borderWidth + 1);
                        }
                        curPos = ' ' + String.valueOf(lineStartX)+' '+
                            String.valueOf(0)+' '+"";

                        apStream.append(curPos);
                        //Set the value of the text.
                        apStream.append(' ' + PdfString.toLiteral(PdfString.escape(wrapMulTip[j].trim())));                   
                        apStream.append(HuffmanTable.k(""));
                        apStream.append(PdfAction.k(""));
                        curPos = ' ' + String.valueOf(-lineStartX)+' '+
                            String.valueOf(0)+' '+"";

                        apStream.append(curPos);
                    }
                }
            }
            else {
                curPos = ' ' + String.valueOf(startX) + ' ' + String.valueOf(0) + ' ' + "";

                apStream.append(curPos);
                String fieldVal = field.value.replace('\r', ' ');
                apStream.append(' ' + PdfString.toLiteral(PdfString.escape(fieldVal)));
    
                apStream.append(HuffmanTable.k(""));
            }
            apStream.append(PdfAction.k(""));
        }
        
        // The viewer font is released only after all measuring is done, because wrapText and
        // measureTextWidth above still use fnt.
        if (fnt instanceof PdfViewerFont){
            PdfViewerFont fntViewerFnt = (PdfViewerFont) fnt;
            fntViewerFnt.releaseResources();
        }
        
        //Setting the length of the content stream
        ByteBuffer data1 = ByteBuffer.wrap(apStream.toString().getBytes());
        
        d.put(new PdfName("Length"), new PdfInteger(apStream.toString().getBytes().length));
        
        PdfDict dictionary = new PdfDict(d);
        PdfStream sptr = new PdfStream(dictionary, data1);
        
        apStream = null;

        return (sptr);
    }

    /**
     * Widths come from getCharWidths per unit of font size, so multiplying by the size and adding
     * gives the line width. For example, [0.5, 0.278] at size 12 gives 9.336.
     */
    private float sumScaledWidths(float aFontSize, float[] aCurLineWidthArray) {
        float widthSum = 0;

        for (int i = 0; i < aCurLineWidthArray.length; i++) {
            widthSum += aCurLineWidthArray[i] * aFontSize;
        }
        
            return widthSum;
    }
    
    /**
     * Drops the first and last character of strText, so a four-character input keeps its middle
     * two. The rest is decoded only for composite type 4 fonts: embedded ones through CID-to-GID
     * mapping, others through decodeText with the flag set to false. Other fonts get the inner
     * text unchanged.
     */
    protected  String getTextFromCurly(String strText, PdfViewerFont aFntViewerFnt) throws PdfException{
        String strDisplayText = "";
       
        int 
            i = 0,
            nlen = strText.length() -1;
        
        strText = strText.substring(i + 1, nlen);//remove the enclosing characters
        
        if (aFntViewerFnt.composite && (aFntViewerFnt.fontType== 4)) {
            if (aFntViewerFnt.isEmbedded()) {
                strDisplayText = ((PdfViewerFontType0)aFntViewerFnt).getCIDToGIDMappedText(strText);                
            }
            else {
                strDisplayText = ((PdfViewerFontType0)aFntViewerFnt).decodeText(strText, false);
            }    
        }
        else {
            strDisplayText = strText;
        }
        return strDisplayText;     
    }
    
    /**
     * Newlines become carriage returns before the split on the k pattern, so both line-end styles
     * split the same way. Null or blank input becomes the empty string, and splitting it yields
     * one empty element, so callers can always read index 0.
     */
    private String[] splitLines(String text) {
        if (text == null || text.trim().equals("")) {
            text = "";
        }
        text = text.replace('\n', '\r');
        return text.split(HuffmanTable.k(""));
    }
    /**
     * Helvetica-based size search used when no document font can be found. It starts at one below
     * the box height and steps down by 1 until the measured width fits, then divides by the line
     * count with a floor of 5. The width passed in has borders removed again here, so width 100
     * and border 2 become 96 in computeFontSize and 92 here.
     */
    private float fitFontSizeToWidth(String aValue, int aCurLine, String aFontName, float fontsize, float width, float padHeight, PdfFormField aFormField, PdfPage aPage) throws IOException, PdfException {

        float maxSize = (float)(width - (aFormField.borderWidth * 2));
        fontsize = padHeight - 1;
        PdfFont pdfFont = null;
        pdfFont = PdfFont.create("Helvetica", (int)fontsize, 0);
        double fontWidth = pdfFont.getWidth(aValue, 1);
        double newWidth = fontWidth;
        while (newWidth > maxSize) {
            fontsize -= 1;
            pdfFont.setSize((int)fontsize);
            fontWidth = (double) pdfFont.getWidth(aValue, 1);
            newWidth = fontWidth;
        }
        // Several lines share the height, so three lines at 14 give about 4.67, which the floor
        // then raises to 5.
        if (aCurLine > 0) {
            fontsize /= aCurLine;
        }
        if (fontsize < 5) {
            fontsize = 5;
        }
        return fontsize;        
    }

    /**
     * Returns the default appearance's colour operator rebuilt from its tokens, or null when there
     * is none. Tokens are split on whitespace, and the last occurrence of each of three marker
     * tokens is recorded. A three-number form is tried first, then a four-number form, then a
     * one-number form. The numbers must parse as integers: values like 0.5 make parseInt throw,
     * the method returns null, and callers use their fallback.
     */
    private String extractColorOperator(String input) {
        if (input == null || (input.trim().equals(""))) 
            return null;

        String cmd = null;
        StringTokenizer st = new StringTokenizer(input);
        String[] tokens = new String[st.countTokens()];
        int i = 0, gpos =-1, bpos = -1, kpos = -1;
        while (st.hasMoreTokens()) {
            tokens[i] = st.nextToken();
            if (tokens[i].equals(""))
                gpos = i;
            else if (tokens[i].equals(""))
                bpos = i;
            else if (tokens[i].equals(""))
                kpos = i;
            i++;
        }    

        StringBuffer sb = new StringBuffer();
        if (gpos != -1 && (gpos - 3) > - 1) {
            String r = tokens[gpos-3];
            String g = tokens[gpos-2];
            String b = tokens[gpos-1];
            try {
                int nr = Integer.parseInt(r);
                int ng = Integer.parseInt(g);
                int nb = Integer.parseInt(b);
                
                // The three tokens before the marker are joined with k separators and followed by
                // a k suffix, so the original number text is kept as it was written.
                sb.append(r + PdfAction.k("") + g
                  + HuffmanTable.k("") + b);
                sb.append(PdfAction.k(""));
                
                cmd = sb.toString();
            }
            catch (NumberFormatException nfe) {
                cmd = null;
            }
        }
        else if (bpos != -1 && (bpos - 4) > - 1) {            
            String c = tokens[bpos-4];
            String m = tokens[bpos -3];
            String y = tokens[bpos-2];
            String k = tokens[bpos-1];            
            try {
                int nc = Integer.parseInt(c);
                int nm = Integer.parseInt(m);
                int ny = Integer.parseInt(y);
                int nk = Integer.parseInt(k);
                
                sb.append(c + HuffmanTable.k("") + m
                  + PdfAction.k("") + y + HuffmanTable.k("") + k);
                sb.append(PdfAction.k(""));
                
                cmd = sb.toString();
            }
            catch (NumberFormatException nfe) {
                cmd = null;
            }
        }
        else if (kpos != -1 && (kpos > - 1)) {            
            String g = tokens[kpos-1];

            try {
                int ng = Integer.parseInt(g);
                sb.append(g);
                sb.append(HuffmanTable.k(""));
                cmd = sb.toString();
            }
            catch (NumberFormatException nfe) {
                cmd = null;
            }
        }
        
        return cmd;
    }

    /**
     * Picks a font size so aValue fits the inner width. An empty value gives 10. Without acroForm,
     * a Font dictionary or an entry for the name, the Helvetica search is used. Otherwise the
     * document font's character widths for the raw value are read once and scaled while the size
     * steps down.
     */
    private float computeFontSize(String aValue, int aCurLine, String aFontName, float width, float padHeight, PdfFormField aFormField, PdfPage aPage) throws IOException, PdfException {
        float fontsize = 10;

        if (aValue.equals(""))
            return fontsize;

        String fntName = aFontName;
        float maxSize = (float)(width - (aFormField.borderWidth * 2));

        if (acroForm == null)
            return fitFontSizeToWidth(aValue, aCurLine, fntName, fontsize, maxSize, padHeight, aFormField, aPage);

        PdfDict fntDict = (PdfDict) aPage.originDoc.reader.resolveObject(acroForm.getValue(new PdfName("Font")));
        PdfDict dfntDict = null;

        if (fntDict != null) {
            dfntDict = (PdfDict) aPage.originDoc.reader.resolveObject(fntDict.getValue(new PdfName(fntName.substring(1))));
            if (dfntDict == null) {
                return fitFontSizeToWidth(aValue, aCurLine, fntName, fontsize, maxSize, padHeight, aFormField, aPage);
            }
        }
        else {
            return fitFontSizeToWidth(aValue, aCurLine, fntName, fontsize, maxSize, padHeight, aFormField, aPage);
        }

        PdfViewerFontCreator fontFac = new PdfViewerFontCreator(fntName, fontsize, dfntDict, aPage);
        float[] charWidth;

        charWidth = getCharWidths(aValue, fontFac.buildFont());
        // Starts from one below the box height. If the widths add up to 4.0 per unit and the limit
        // is 60, height 20 gives 19 (76), then 18, 17, 16, and stops at 15 (60). With two lines
        // that becomes 7.5.
        fontsize = padHeight - 1;

        float width1 = sumScaledWidths(fontsize, charWidth);

        float newWidth = width1;

        while (newWidth > maxSize) {
            fontsize -= 1;                        
            width1 = sumScaledWidths(fontsize, charWidth);
            newWidth = width1;
        }
        if (aCurLine > 0) {
            fontsize /= aCurLine;
        }
        if (fontsize < 5) {
            fontsize = 5;
        }
        return fontsize;       
    }
        
    /**
     * Returns the index of the first string with the most characters, so ties keep the earlier
     * one. An empty array or all-empty strings give 0.
     */
    private int indexOfLongestLine(String[] aText) {
        int longestWdth = 0;
        int latestindex = 0;

        for (int i = 0; i < aText.length; i++) {
            if (longestWdth < aText[i].length()) {
                longestWdth = aText[i].length();
                latestindex = i;
            }
        }
        return latestindex;
    }

    /**
     * Fills the caller's buffer with the font name and fSize[0] with the size. The name is two
     * tokens before the last marker token, and the size is the token just before it, parsed as an
     * integer. A size like 9.5 fails to parse and is stored as 0, so callers compute one. With no
     * marker, or fewer than two tokens before it, both outputs stay untouched.
     */
    private void parseFontNameAndSize(String da, StringBuffer sbName, float[] fSize) {
        if (da == null || (da.trim().equals(""))) 
            return;

        StringTokenizer st = new StringTokenizer(da);
        String[] tokens = new String[st.countTokens()];
        int i = 0, tpos = -1;
        while (st.hasMoreTokens()) {
            tokens[i] = st.nextToken();
            if (tokens[i].trim().equals(""))
                tpos = i;
            i++;
        }    
        if (tpos != -1 && tpos -2 > -1) {
            sbName.append(tokens[tpos-2]);
            try {
                fSize[0] = Integer.parseInt(tokens[tpos-1]);
            }
            catch (NumberFormatException nfe) {
                fSize[0] = 0;
            }
        }
    }

    /**
     * Dispatches on the field type code: 2 text field, 1 push button, 6 combo box, 5 list box; any
     * other type gets null. The object must be of the matching class or the cast throws.
     * Synchronized so concurrent calls on one generator do not interleave while they change field
     * objects.
     */
    protected synchronized PdfStream getAppearance(PdfFormField field, PdfPage aPage) throws IOException, PdfException {
        switch (field.getType()) {
        case 2:
            return createTextFieldAppearance((PdfFormTextField) field, aPage);
        case 1:
            return createPushButtonAppearance((PdfFormPushButton) field, aPage);
        case 6:
            return createComboBoxAppearance((PdfFormComboBox) field, aPage);
        case 5:
            return createListBoxAppearance((PdfFormListBox) field, aPage);
        default:
            return null;
        }
    }

    /**
     * Returns one display string per option, or a single empty string when there are none. An
     * option is either a String or a list whose second element is shown: an [export, display] pair
     * yields display. List entries with fewer than two elements leave a null in the array.
     */
    private String[] getDisplayStrings(PdfFormListBox field) {
        if (field.getDisplayValues() == null || field.getDisplayValues().size() == 0) 
            return new String[] { "" };
        
        String[] array = new String[field.getDisplayValues().size()];

        for (int i = 0; i < field.getDisplayValues().size(); i++) {
            if (field.getDisplayValues().get (i) instanceof String) {
                array[i] = (String) field.getDisplayValues().get (i);
            }
            else {
                ArrayList innerList = (ArrayList) field.getDisplayValues().get (i);
                
                if (innerList != null &&
                    innerList.size() > 1)
                {
                    array[i] = (String) innerList.get(1);
                }
            }
        }
        return array;
    }    

    /**
     * Builds the appearance of a combo box: background and border, plus one line of text for the
     * current choice, vertically centred and started one unit inside the border. Unlike the list
     * box, a computed size is not capped.
     */
    private PdfStream createComboBoxAppearance(PdfFormComboBox field, PdfPage page) throws IOException, PdfException {
        //Width and height of the field
        float posX, posY;

        //Code for generating the appearance stream for the combo box.
        StringBuffer apStream = new StringBuffer();

        float width = 0f;
        float height = 0f;
         
        if (field.borderWidth < 0) 
            field.borderWidth = 0;

        field.borderWidth = Math.floor(field.borderWidth);

        PdfArray arrRect = (PdfArray) page.originDoc.reader.resolveObject(field.fieldDict.getValue(new PdfName("Rect")));
        PdfNumber ord = (PdfNumber) arrRect.getList().get(2);
        posX = ord.getFloat();
        ord = (PdfNumber) arrRect.getList().get(0);
        posX -= ord.getFloat();
        posX = Math.abs(posX);

        ord = (PdfNumber) arrRect.getList().get(3);
        posY = ord.getFloat();
        ord = (PdfNumber) arrRect.getList().get(1);
        posY -= ord.getFloat();
        posY = Math.abs(posY);

        width = posX;
        height = posY;

        //Swap the width and the height if the specified rotation is equal to 270 or 90
        if ((field.rotation == 270) || (field.rotation == 90)) {
            float Swap = width;
            width = height;
            height = Swap;
        }
        
        String CA = PdfAction.k("");
        float fontsize = 0;

        StringBuffer sbFontName = new StringBuffer();
        float[] fSize = new float[1];        
        parseFontNameAndSize(field.defaultAppearance, sbFontName, fSize);
        String fontName = sbFontName.toString();
        if (fontName == null || fontName.trim().equals("")) {
            fontName = HuffmanTable.k("");
        }
        fontsize = fSize[0];

        String clrDR = extractColorOperator(field.defaultAppearance);
        if (clrDR == null)
            clrDR = PdfAction.k("") ;

        int nSelIndex = -1;
        String text = "";

        if (field.getDisplayValues() != null && field.getDisplayValues().size() > 0) {
            
            // The first selected index picks the shown option only when some, but not all, options
            // are selected; otherwise the field value is shown. With three options and selection
            // {2}, option 2's display string is used. Selected entries must be PdfInteger objects
            // here.
            if (field.selectedIndexes().size() > 0 &&
                    field.selectedIndexes().size() < field.getDisplayValues().size())
            {
                nSelIndex = ((PdfInteger) field.selectedIndexes().get(0)).getInt();
            }
            else 
            {
                text = field.getValue();
            }
            
            if (nSelIndex != -1) {
                if (field.getDisplayValues().get (nSelIndex) instanceof String) {
                    text = (String) field.getDisplayValues().get (nSelIndex);
                }
                else {
                    ArrayList innerList = (ArrayList) field.getDisplayValues().get (nSelIndex);
                    
                    if (innerList != null &&
                        innerList.size() > 1)
                    {
                        text = (String) innerList.get(1);
                    }
                }
            }
        }
        else 
        {
                text = field.getValue();
        }

        // A combo box shows one line, so the size search uses a line count of 1.
        if (fontsize == 0) {
            fontsize = computeFontSize(text, 1, fontName, width, height, field, page);
        }

        //Create dictionary for the XObject
        Hashtable d = new Hashtable();
        //Set the width & the height 
        ArrayList list = new ArrayList();
        list.add(new PdfInteger(0));
        list.add(new PdfInteger(0));
        list.add(new PdfFloat(width));
        list.add(new PdfFloat(height));
        
        PdfArray arrBBox = new PdfArray(list);
        
        d.put(new PdfName("BBox"), arrBBox);

        int rot = field.getRotationForAppearance(page);

        switch (rot) {
        case 0:
            d.put(new PdfName("Matrix"), new PdfArray(new double[] { 1, 0, 0, 1, 0, 0}));
            break;
        case 90:
            d.put(new PdfName("Matrix"), new PdfArray(new double[] { 0, 1, -1, 0, height, 0}));
            break;
        case 180:
            d.put(new PdfName("Matrix"), new PdfArray(new double[] { -1, 0, 0, -1, width, height}));
            break;
        case 270:
            d.put(new PdfName("Matrix"), new PdfArray(new double[] { 0, -1, 1, 0, 0, width}));
            break;
        default:
            break;
        }
        if (acroForm != null) 
            d.put(new PdfName("Resources"), acroForm);
        
        d.put(new PdfName ("Type"), new PdfName ("XObject"));
        d.put(new PdfName ("Subtype"), new PdfName ("Form"));

        double startX = field.borderWidth + 1.0;
        double startY = ((height - (field.borderWidth * 2)) / 2) - (fontsize / 4);

        apStream.append("");
        if (field.backgroundColor != null)
            apStream.append(' '
                            + colorToString(field.backgroundColor)
                            + HuffmanTable.k(""));
        else
            apStream.append(' ' + colorToString(Color.WHITE) + PdfAction.k(""));
        
        if (field.borderColor != null)
            apStream.append(' ' + colorToString(field.borderColor) +
                            HuffmanTable.k(""));  
        float border = (float) field.borderWidth;
        if (field.borderWidth > 1) 
            border = (float) field.borderWidth * 2 - 2;
        else 
            border = (float) field.borderWidth;
        apStream.append((int) border + PdfAction.k(""));
        
        apStream.append(border + " " + border + " " + (width - (border * 2)) + " " 
                            + (height - (border * 2)) + HuffmanTable.k(""));

        if ((field.backgroundColor != null) || (field.borderColor != null))
        {
            if (field.backgroundColor == null) 
                apStream.append(HuffmanTable.k("")); 
            else if (field.borderColor == null) 
                apStream.append(PdfAction.k("")); 
            else 
                apStream.append(HuffmanTable.k(""));
        }
        else
        {
            apStream.append(PdfAction.k("")); 
        }     

        border = (float) field.borderWidth;
        if (field.borderWidth > 1) 
            border = (float) field.borderWidth * 2 - 2;
        else 
            border = (float) field.borderWidth;
        apStream.append((int) border + PdfAction.k(""));

        apStream.append(border + " " +
                            border + " " + (width - (border * 2)) + " " + (height - (border * 2))
                            + HuffmanTable.k(""));
        
        apStream.append(PdfAction.k("")); 

        // A null value with no usable selection leaves the box with just its background and
        // border.
        if (text != null) {
            
            apStream.append(HuffmanTable.k(""));         
            apStream.append(PdfAction.k(""));

            //Set the font and the size
            apStream.append(' ' + fontName);
            apStream.append(' ' + String.valueOf(fontsize) + ' ' + "");

            apStream.append(' ' + clrDR);

            apStream.append(' ' + String.valueOf(fontsize) + ' ' + "");

            apStream.append(' ' + String.valueOf(startX) + ' ' + String.valueOf(startY) + ' ' + "");

            //Set the value of the text.
            String fieldVal = (String) text;

            fieldVal = fieldVal.replace('\r', ' ');

            apStream.append(' ' + PdfString.toLiteral(PdfString.escape(fieldVal)));

            apStream.append(HuffmanTable.k(""));

            apStream.append(PdfAction.k(""));
        }       
        
        //Setting the length of the content stream
        ByteBuffer data1 = ByteBuffer.wrap(apStream.toString().getBytes());
        
        d.put(new PdfName("Length"), new PdfInteger(apStream.toString().getBytes().length));
        
        PdfDict dictionary = new PdfDict(d);
        PdfStream sptr = new PdfStream(dictionary, data1);
        
        apStream = null;

        return (sptr);
    }

    /**
     * Builds the appearance of a push button. The caption is split into lines, and the start point
     * is centred horizontally on the longest line's width and vertically in the box. The frame is
     * drawn like the other fields, and the caption lines are written from that start point.
     */
    private PdfStream createPushButtonAppearance(PdfFormPushButton field, PdfPage aPage) throws IOException, PdfException
    {
        float posX, posY;

        StringBuffer apStream = new StringBuffer();

        float width = 0f;
        float height = 0f;
        
        if (field.borderWidth < 0) 
            field.borderWidth = 0;     
        
        field.borderWidth = Math.floor(field.borderWidth);

        //fetch the co-ordinates of the field.
        PdfNumber ord;
        PdfArray arrRect = (PdfArray) aPage.originDoc.reader.resolveObject(field.fieldDict.getValue(new PdfName("Rect")));
        ord = (PdfNumber) arrRect.getList().get(2);
        posX = ord.getFloat();
        ord = (PdfNumber) arrRect.getList().get(0);
        posX -= ord.getFloat();
        posX = Math.abs(posX);

        ord = (PdfNumber) arrRect.getList().get(3);
        posY = ord.getFloat();
        ord = (PdfNumber) arrRect.getList().get(1);
        posY -= ord.getFloat();
        posY = Math.abs(posY);
        
        width = posX;
        height = posY;

        //Swap the width and the height if the specified rotation is equal to 270 or 90
        if ((field.rotation == 270) || (field.rotation == 90)) {
            float Swap = width;
            width = height;
            height = Swap;
        }
        
        HuffmanTable.k("");
        float fontsize = 0;
     
        StringBuffer sbFontName = new StringBuffer();
        float[] fSize = new float[1];  
        parseFontNameAndSize(field.defaultAppearance, sbFontName, fSize);
        String fontName = sbFontName.toString();        
        if (fontName == null || fontName.trim().equals("")) {
            fontName = PdfAction.k("");
        }
        fontsize = fSize[0];
        
        String clrDR = extractColorOperator(field.defaultAppearance);
        if (clrDR == null)
            clrDR = HuffmanTable.k("");

        float LatestWidth = 0;

        // splitLines turns a null caption into one empty line, so the size and width code below
        // has a line to work on. The caption block is still skipped later when normalCaption is
        // null.
        String[] text  = splitLines(field.normalCaption);
        LatestWidth = indexOfLongestLine(text);
        int ncurLine = text.length;
        
        if (fontsize == 0) {
            fontsize = computeFontSize(text[(int)LatestWidth], ncurLine, fontName, width, height, field, aPage);
        }

        String curLine = "";
        curLine = text[(int)LatestWidth];

        float curLineWidth = 0;

        Object fnt = null;
        PdfFont pdfFont = null;        
        fnt = resolveFont(fontName, fontsize, aPage);
        if (fnt instanceof PdfViewerFont) {
            PdfViewerFont fntViewerFnt = (PdfViewerFont) fnt;
            String processedText = getText(curLine, fntViewerFnt);
            curLineWidth = sumScaledWidths(fontsize, getCharWidths(processedText, fntViewerFnt));
        }
        else {
            // As with text fields, any font other than a PdfViewerFont has its size recomputed
            // from the box. The width is then measured at that size truncated to int.
            fontsize = computeFontSize(text[(int)LatestWidth], ncurLine, fontName, width, height, field, aPage);
                    
            if (fnt instanceof PdfFont) {
                pdfFont = (PdfFont) fnt;            
                curLineWidth = measureWidth(pdfFont, (int)fontsize, curLine);
            }
            else {
                pdfFont = PdfFont.create("Helvetica", (int) fontsize, 0);                
                curLineWidth = measureWidth(pdfFont, fontsize, curLine);
            }
        }

        apStream.append("");
        
        //Create dictionary for the XObject
        Hashtable d = new Hashtable();
        //Set the width & the height 
        ArrayList list = new ArrayList();
        list.add(new PdfInteger(0));
        list.add(new PdfInteger(0));
        list.add(new PdfFloat(width));
        list.add(new PdfFloat(height));
        
        PdfArray arrBBox = new PdfArray(list);
        
        d.put(new PdfName("BBox"), arrBBox);

        int rot = field.getRotationForAppearance(aPage);

        switch (rot) {
        case 0:
            d.put(new PdfName("Matrix"), new PdfArray(new double[] { 1, 0, 0, 1, 0, 0}));
            break;
        case 90:
            d.put(new PdfName("Matrix"), new PdfArray(new double[] { 0, 1, -1, 0, height, 0}));
            break;
        case 180:
            d.put(new PdfName("Matrix"), new PdfArray(new double[] { -1, 0, 0, -1, width, height}));
            break;
        case 270:
            d.put(new PdfName("Matrix"), new PdfArray(new double[] { 0, -1, 1, 0, 0, width}));
            break;
        default:
            break;
        }
        if (acroForm != null) 
            d.put(new PdfName("Resources"), acroForm);
        
        d.put(new PdfName ("Type"), new PdfName ("XObject"));
        d.put(new PdfName ("Subtype"), new PdfName ("Form"));
        
        double startX = 0;
        double startY = 0;
        // Width 80, border 1 and a 30-unit caption give x = 39 - 15 = 24. Height 20 at size 12
        // gives y = 9 - 3 = 6.
        startX = ((width - (field.borderWidth * 2)) / 2) - (curLineWidth / 2);
        startY = ((height - (field.borderWidth * 2)) / 2) - (fontsize / 4);

        if (field.backgroundColor != null)
            apStream.append(' ' + colorToString(field.backgroundColor) + PdfAction.k(""));
        else 
            apStream.append(' ' + colorToString(Color.WHITE) + HuffmanTable.k(""));                    
            
        if (field.borderColor != null)
            apStream.append(' ' + colorToString(field.borderColor) + PdfAction.k(""));                                                                                            

        float border = (float) field.borderWidth;
        if ((field.borderWidth > 1)) 
            border = (float) field.borderWidth * 2 - 2;
        else 
            border = (float) field.borderWidth;
        
        apStream.append((int) border + HuffmanTable.k(""));
        apStream.append(border + " " + border + " "  + (width - (border * 2)) + " "
                            + (height - (border * 2)) + PdfAction.k(""));

        if ((field.backgroundColor != null) || (field.borderColor != null))
        {
            if (field.backgroundColor == null) 
                apStream.append(PdfAction.k("")); 
            else if (field.borderColor == null) 
                apStream.append(HuffmanTable.k("")); 
            else 
                apStream.append(PdfAction.k(""));              
        } 
        else
        {
            apStream.append(HuffmanTable.k(""));
        }
        
        border = (float) field.borderWidth;
        if (field.borderWidth > 1) 
            border = (float) field.borderWidth * 2 - 2;
        else 
            border = (float) field.borderWidth;
        apStream.append((int) border + HuffmanTable.k(""));

        apStream.append(border + " " + border + " " + (width - (border * 2)) + " " 
                             + (height - (border * 2)) + PdfAction.k(""));

        apStream.append(HuffmanTable.k(""));

        if (field.normalCaption != null) {
            apStream.append(PdfAction.k(""));
            apStream.append(HuffmanTable.k(""));
            
            //Set the font and the size
            apStream.append(' ' + fontName);

            apStream.append(' ' + String.valueOf(fontsize) + ' ' + "");

            apStream.append(' ' + clrDR);
            apStream.append(' ' + String.valueOf(fontsize) + ' ' + "");

            apStream.append(' ' + String.valueOf(startX) + ' '
                                    + String.valueOf(startY) + ' ' + "");


            // Multi-line captions write each escaped line followed by a k string, with another k
            // string between lines but not after the last. A single line is written from
            // normalCaption itself rather than from the split array.
            if (text.length > 1) {
                for (int k = 0; k < text.length; k++) {
                    apStream.append(' '
                                    + PdfString.toLiteral(PdfString.escape(text[k])));

                    apStream.append(PdfAction.k(""));
                    if (k + 1 < text.length) {
                        apStream.append(HuffmanTable.k(""));
                    }
                }
            }
            else {
                apStream.append(' ' + PdfString.toLiteral(PdfString.escape(field.normalCaption)));

                apStream.append(PdfAction.k(""));
            }
            apStream.append(HuffmanTable.k(""));
        }
        if (fnt instanceof PdfViewerFont){
            PdfViewerFont fntViewerFnt = (PdfViewerFont) fnt;
            fntViewerFnt.releaseResources();
        }
        
        //Setting the length of the content stream
        ByteBuffer data1 = ByteBuffer.wrap(apStream.toString().getBytes());
        
        d.put(new PdfName("Length"), new PdfInteger(apStream.toString().getBytes().length));
        
        PdfDict dictionary = new PdfDict(d);
        PdfStream sptr = new PdfStream(dictionary, data1);
        
        apStream = null;

        return (sptr);
    }

    /**
     * Returns one width per character, divided by 1000 so that multiplying by the font size gives
     * text-space units; a table value of 722 becomes 0.722. How a character finds its table entry
     * depends on the font type and whether the font is a standard, non-embedded Type 1 font.
     */
    private float[] getCharWidths(String aStrTextNew, PdfViewerFont aPdfFont) throws PdfException 
    {
        int iCharCode =0;
        float width =0;
        String strTextNew = aStrTextNew;
        int ncount= aPdfFont.firstChar;
        
        float[] charWidths = null;
        charWidths = new float[strTextNew.length()];

        for(int i = 0; i < strTextNew.length();i++)  {
            String curChar = String.valueOf(strTextNew.charAt(i));
            width = 0;
            iCharCode = curChar.charAt(0);

            // Type 4 fonts index the widths table directly by character code. A missing table, a
            // code past its end, or an entry equal to the sentinel -2.1474836E09 all use
            // defaultWidth.
            if (aPdfFont.fontType == 4) {
                char ch = strTextNew.charAt(i);
                if ((aPdfFont.widths == null) || (ch < '\0') || (ch >= aPdfFont.widths.length)) {
                    width = aPdfFont.defaultWidth;
                }
                else {
                    width = aPdfFont.widths[ch];
                    if (width == -2.1474836E09F) {
                        width = aPdfFont.defaultWidth;
                    }
                }
            }
            else if (aPdfFont.fontType == 1 &&
                        !aPdfFont.isEmbedded() &&
                    !aPdfFont.fontName.equalsIgnoreCase(PdfAction.k(""))  &&
                    !aPdfFont.fontName.equalsIgnoreCase("Symbol")  &&
                    aPdfFont.firstChar == 32 &&
                    aPdfFont.widths.length == 315)
            { 
                int nwdth = ((PdfViewerFontType1)aPdfFont).getStandardWidth(strTextNew.charAt(i)); 
                if (nwdth != -1) {
                    width = nwdth;                        
                }
                else {
                    if (iCharCode < 0) {
                        iCharCode = (129 - Math.abs(iCharCode)) + 127;
                    }
                    if (iCharCode >= ncount) {
                        iCharCode = (iCharCode-ncount);
                    }
                    else {
                        iCharCode = ncount - iCharCode;                             
                    }
                    if ((aPdfFont.widths != null) && (iCharCode < aPdfFont.widths.length)) {    
                        width = aPdfFont.widths[iCharCode];
                    }
                    else {
                        width = aPdfFont.missingWidth;
                    }
                }
            }
            else {
                if (iCharCode < 0) {
                    iCharCode = (129 - Math.abs(iCharCode)) + 127;
                }
                // index of the code relative to the font's first code
                if (iCharCode >= ncount) {
                    iCharCode = (iCharCode-ncount);
                }
                else {
                    iCharCode = ncount - iCharCode;                        
                }

                if ((aPdfFont.widths != null) && (iCharCode < aPdfFont.widths.length)) {     
                    width = aPdfFont.widths[iCharCode];
                }
                else {
                    width = aPdfFont.missingWidth;
                }
            }
            charWidths[i] = width / 1000.0F;
        }
        return charWidths;
    }
}
