/*
 * Builds form XObject appearance streams for four kinds of form field, chosen by getAppearance
 * from the field's type code: text fields, push buttons, combo boxes and list boxes. Each builder
 * follows the same path. It measures the widget box from the field rectangle, swapping width and
 * height for 90 and 270 degree rotation. It reads a font name and size from the default appearance
 * string, or fits a size to the box when none is given. It writes background, border and text
 * operators into a StringBuffer and wraps the encoded bytes in a PdfStream whose dictionary
 * carries BBox, Matrix, Resources, Type, Subtype and Length. The constructor stores one dictionary
 * taken from the document's AcroForm entry in acroFormDict. The builders share it as the stream
 * Resources and as the source for font lookups, and they write clamped border widths and truncated
 * or masked text back into the field objects.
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
 * Apart from acroFormDict the builder keeps no state between calls; every build method works on
 * locals and on the field passed in, and getAppearance is synchronized so builds on one instance
 * run one at a time.
 */
class FormAppearanceBuilder {
    /**
     * Null when the catalog has no AcroForm entry or either resolve step yields null; every font
     * lookup checks for null first and then falls back to a Helvetica PdfFont, and the Resources
     * entry is left out of the stream.
     */
    PdfDict acroFormDict;

    /**
     * Null or blank input is replaced by an empty string, which String.split returns as a
     * one-element array, so callers can always read lines[0] and lines[findLongestLineIndex(...)].
     */
    private String[] splitLines(String strInput) {
        if (strInput == null || strInput.trim().equals("")) {
            strInput = "";
        }
        // Every '\n' is turned into '\r' before the split, so both characters reach the splitter
        // as the same line-break character.
        strInput = strInput.replace('\n', '\r');
        return strInput.split(PdfPageTextCache.decode(""));
    }

    /**
     * Type code 2 goes to the text-field builder, 1 to the push button, 6 to the combo box and 5
     * to the list box, each casting the field to the matching class. Any other code returns null,
     * so callers must accept a null stream.
     */
    protected synchronized PdfStream getAppearance(PdfFormField formField, PdfPage pdfPage) throws IOException, PdfException {
        switch (formField.getType()) {
            case 2:
                return buildTextFieldStream((PdfFormTextField) formField, pdfPage);
            case 1:
                return buildPushButtonStream((PdfFormPushButton) formField, pdfPage);
            case 6:
                return buildComboBoxStream((PdfFormComboBox) formField, pdfPage);
            case 5:
                return buildListBoxStream((PdfFormListBox) formField, pdfPage);
            default:
                return null;
        }
    }

    /**
     * A display value is either a plain String or an ArrayList whose element 1 holds the shown
     * text; an ArrayList entry that is null or has fewer than two elements leaves its slot null.
     * With no display values the method returns a single empty string so callers still have index
     * 0.
     */
    private String[] getDisplayStrings(PdfFormListBox listBox) {
        String[] strings;
        if (listBox.getDisplayValues() != null && listBox.getDisplayValues().size() != 0) {
            ArrayList entry;
            strings = new String[listBox.getDisplayValues().size()];
            for (int i = 0; i < listBox.getDisplayValues().size(); i++) {
                if (listBox.getDisplayValues().get(i) instanceof String) {
                    strings[i] = (String) listBox.getDisplayValues().get(i);
                } else {
                    entry = (ArrayList) listBox.getDisplayValues().get(i);
                    if (entry != null && entry.size() > 1) {
                        strings[i] = (String) entry.get(1);
                    }
                }
            }
            return strings;
        }
        return new String[]{""};
    }

    /**
     * Width of the text in text-space units at the given size. A ViewerFont converts the text with
     * getTextForFont and sums per-character widths, for example widths 0.5 and 0.25 at size 12
     * give 9.0. A PdfFont is measured through measureWithSize. Any other object, null included, is
     * measured with a new Helvetica whose size is the truncated integer of _fontSize.
     */
    float measureTextWidth(String strText, Object fontToUse, float _fontSize) throws PdfException, IOException {
        if (fontToUse instanceof ViewerFont) {
            ViewerFont viewerFont = (ViewerFont) fontToUse;
            float sumWeightedWidths = sumWeightedWidths(_fontSize, getCharWidths(getTextForFont(strText, viewerFont), viewerFont));
            return sumWeightedWidths;
        } else if (fontToUse instanceof PdfFont) {
            float measureWithSize = measureWithSize((PdfFont) fontToUse, _fontSize, strText);
            return measureWithSize;
        } else {
            float measureWithSize2 = measureWithSize(PdfFont.create("Helvetica", (int) _fontSize, 0), _fontSize, strText);
            return measureWithSize2;
        }
    }

    /**
     * Greedy line breaking. For the remaining text the prefix grows one character at a time until
     * its measured width reaches the limit, the cut then moves back to the nearest blank, and the
     * remainder is processed again. Example with every character 1 wide and width 3.5: for "ab cd"
     * the prefix stops at length 4, the search moves back to the blank at 2, giving "ab", then "
     * cd" fits whole and is trimmed to "cd". Each line costs one measurement per character tried.
     */
    String[] wrapText(String strText, Object fontToUse, float _fontSize, float width) throws PdfException, IOException {
        // Empty and one-character strings are returned as one line without measuring.
        if (strText.length() <= 1) {
            return new String[]{strText};
        }
        ArrayList alLines = new ArrayList();
        while (strText.length() > 0) {
            float mtWidth = 0.0f;
            // grow the prefix until it reaches the available width
            int iIndex = 0;
            while (iIndex <= strText.length()) {
                if ((mtWidth = measureTextWidth(strText.substring(0, iIndex), fontToUse, _fontSize)) >= width) {
                    break;
                }
                iIndex++;
            }
            // When the whole remainder fits, the loop above exits with iIndex one past the end, so
            // it is clamped back to the text length.
            int lineEnd = iIndex > strText.length() ? strText.length() : iIndex;
            int nxtBreak = lineEnd;
            // If the full remainder reaches the width only at its last character, the blank search
            // starts from the last character instead of past the end.
            if (nxtBreak >= strText.length() && mtWidth >= width) {
                nxtBreak = strText.length() - 1;
            }
            // step back to the previous blank, if any
            while (nxtBreak > 0 && nxtBreak < strText.length() && strText.charAt(nxtBreak) != ' ') {
                nxtBreak--;
            }
            // No usable blank was found, so the line is cut mid-word at the measured point.
            if (nxtBreak > 0) {
                lineEnd = nxtBreak;
            }
            alLines.add(strText.substring(0, lineEnd));
            // The remainder starts with the blank that was cut at; the trim below removes it from
            // the next line.
            strText = strText.substring(lineEnd);
        }
        String[] lines = new String[alLines.size()];
        for (int i = 0; i < alLines.size(); i++) {
            lines[i] = ((String) alLines.get(i)).trim();
        }
        return lines;
    }

    /**
     * Tokenizes the default appearance string on whitespace and remembers the position of the last
     * token matching the marker test. When that position is at least 2, the token two before it is
     * appended to _sbCaption as the font name and the token one before it is parsed as the size
     * into _fElement[0]. Example: tokens [name, "12", marker] give caption name and size 12. When
     * nothing matches, both outputs stay untouched, so the caller's size stays 0 and triggers
     * automatic sizing.
     */
    private void parseTextAndSize(String _input, StringBuffer _sbCaption, float[] _fElement) {
        if (_input != null && !_input.trim().equals("")) {
            int iPosDefFontName = -1;
            StringTokenizer stz = new StringTokenizer(_input);
            String[] strMembers = new String[stz.countTokens()];
            int i = 0;
            while (stz.hasMoreTokens()) {
                strMembers[i] = stz.nextToken();
                if (strMembers[i].trim().equals("")) {
                    iPosDefFontName = i;
                }
                i++;
            }
            if (iPosDefFontName != -1 && iPosDefFontName - 2 > -1) {
                _sbCaption.append(strMembers[iPosDefFontName - 2]);
                // Integer.parseInt accepts only whole numbers, so a size such as "9.5" is stored
                // as 0 and the field is sized automatically.
                try {
                    _fElement[0] = (float) Integer.parseInt(strMembers[iPosDefFontName - 1]);
                } catch (NumberFormatException e) {
                    _fElement[0] = 0.0f;
                }
            }
        }
    }

    /**
     * Looks for three marker tokens in the default appearance string and rebuilds the operand
     * group that precedes the first one found: three operands for the first marker, four for the
     * second, one for the third. Operands must all parse as integers or the method returns null.
     * Null or blank input also returns null, and callers then substitute their own default string.
     */
    private String extractValueFromTokens(String pszDA) {
        int i2;
        if (pszDA == null || pszDA.trim().equals("")) {
            return null;
        }
        String pszValue = null;
        int iPosGrayScale = -1;
        int iPosRGBScale = -1;
        int iPosCMYKScale = -1;
        StringTokenizer stz = new StringTokenizer(pszDA);
        String[] strMembers = new String[stz.countTokens()];
        int i = 0;
        // The loop records a marker position each time its token appears, so a later occurrence
        // replaces an earlier one.
        while (true) {
            i2 = i;
            if (!stz.hasMoreTokens()) {
                break;
            }
            strMembers[i2] = stz.nextToken();
            if (strMembers[i2].equals("")) {
                iPosGrayScale = i2;
            } else if (strMembers[i2].equals("")) {
                iPosRGBScale = i2;
            } else if (strMembers[i2].equals("")) {
                iPosCMYKScale = i2;
            }
            i = i2 + 1;
        }
        StringBuffer sbValue = new StringBuffer();
        // The first marker needs three preceding tokens, hence the index must be at least 3; it
        // takes precedence over the other two markers when several are present.
        if (iPosGrayScale != -1 && iPosGrayScale - 3 > -1) {
            String strOpacity = strMembers[iPosGrayScale - 3];
            String strGrayScale = strMembers[iPosGrayScale - 2];
            String strOperator = strMembers[iPosGrayScale - 1];
            // The parse calls only validate the operands; a decimal operand such as "0.5" throws
            // and leaves pszValue null.
            try {
                Integer.parseInt(strOpacity);
                Integer.parseInt(strGrayScale);
                Integer.parseInt(strOperator);
                sbValue.append(new StringBuffer().append(strOpacity).append(PdfTextFontInfo.decode("")).append(strGrayScale).append(PdfPageTextCache.decode("")).append(strOperator).toString());
                sbValue.append(PdfTextFontInfo.decode(""));
                pszValue = sbValue.toString();
            } catch (NumberFormatException e) {
            }
        } else if (iPosRGBScale != -1 && iPosRGBScale - 4 > -1) {
            String strOpacity2 = strMembers[iPosRGBScale - 4];
            String strRedScale = strMembers[iPosRGBScale - 3];
            String strGreenScale = strMembers[iPosRGBScale - 2];
            String strBlueScale = strMembers[iPosRGBScale - 1];
            try {
                Integer.parseInt(strOpacity2);
                Integer.parseInt(strRedScale);
                Integer.parseInt(strGreenScale);
                Integer.parseInt(strBlueScale);
                sbValue.append(new StringBuffer().insert(0, strOpacity2).append(PdfPageTextCache.decode("")).append(strRedScale).append(PdfTextFontInfo.decode("")).append(strGreenScale).append(PdfPageTextCache.decode("")).append(strBlueScale).toString());
                sbValue.append(PdfTextFontInfo.decode(""));
                pszValue = sbValue.toString();
            } catch (NumberFormatException e2) {
            }
        } else if (!(iPosCMYKScale == -1 || iPosCMYKScale <= -1)) {
            String strCyanScale = strMembers[iPosCMYKScale - 1];
            try {
                Integer.parseInt(strCyanScale);
                sbValue.append(strCyanScale);
                sbValue.append(PdfPageTextCache.decode(""));
                return sbValue.toString();
            } catch (NumberFormatException e3) {
                return pszValue;
            }
        }
        return pszValue;
    }

    /**
     * Returns one width per character of strText in units of the font size, that is the font's
     * width value divided by 1000. Three lookup paths are chosen from the font's type, embedding,
     * base font name, first character code and widths length; the built-in path is taken only when
     * every part of the long condition below fails.
     */
    private float[] getCharWidths(String strText, ViewerFont font) throws PdfException {
        float mtWidth = 0.0f;
        int code = 0;
        // Holds the current character; with index i fixed at 0 it is a one-slot buffer.
        int[] intTempCodePoints = new int[1];
        int i = 0;
        float[] widths = new float[strText.length()];
        int z = 0;
        while (z < strText.length()) {
            int i2 = z;
            intTempCodePoints[0] = String.valueOf(strText.charAt(z)).charAt(0);
            mtWidth = 0.0f;
            // fontType 4: the character code indexes widths directly, and a null table, an
            // out-of-range code or an entry equal to the sentinel value below all give
            // defaultWidth.
            if (font.fontType == 4) {
                int index = strText.charAt(z);
                if (font.widths == null || index < 0 || index >= font.widths.length) {
                    mtWidth = font.defaultWidth;
                } else if (font.widths[index] == -2.14748365E9f) {
                    mtWidth = font.defaultWidth;
                } else {
                    mtWidth = font.widths[index];
                }
            } else if (font.fontType != 1 || font.isEmbedded() || font.baseFont.equalsIgnoreCase(PdfPageTextCache.decode("")) || font.baseFont.equalsIgnoreCase("Symbol") || font.firstChar != 32 || font.widths.length != 315) {
                // A negative value v is mapped to (129 - |v|) + 127, that is 256 - |v|, so -1
                // becomes 255.
                if (intTempCodePoints[i] < 0) {
                    code = (129 - Math.abs(intTempCodePoints[i])) + 127;
                } else {
                    code = intTempCodePoints[i];
                }
                if (font.widths == null || (code >= font.firstChar ? code - font.firstChar : font.firstChar - code) >= font.widths.length) {
                    mtWidth = font.missingWidth;
                } else {
                    mtWidth = font.widths[code >= font.firstChar ? code - font.firstChar : font.firstChar - code];
                }
            } else {
                // Built-in path: the built-in font is asked first, and only a result of -1 falls
                // back to the same firstChar-relative table lookup as the general path.
                int Width1_0 = ((PdfBuiltinFont) font).getWidthForForNonEmbChar(strText.charAt(z));
                if (Width1_0 != -1) {
                    mtWidth = (float) Width1_0;
                } else {
                    if (intTempCodePoints[i] < 0) {
                        code = (129 - Math.abs(intTempCodePoints[i])) + 127;
                    } else {
                        code = intTempCodePoints[i];
                    }
                    if (code >= font.firstChar) {
                        code -= font.firstChar;
                    } else {
                        code = font.firstChar - code;
                    }
                    if (font.widths == null || code >= font.widths.length) {
                        mtWidth = font.missingWidth;
                    } else {
                        mtWidth = font.widths[code];
                    }
                }
            }
            z = i2 + 1;
            // Dividing by 1000 turns the table value into a width per unit of font size;
            // sumWeightedWidths later multiplies by the actual size.
            widths[i2] = mtWidth / 1000.0f;
        }
        return widths;
    }

    /**
     * Converts a hex string to text after removing blanks, tabs and line feeds. For anything other
     * than a composite type-4 font, digit pairs are read from index 1, skipping the opening
     * delimiter, up to the closing '>'. For example "<41 42>" becomes "<4142>" and then the
     * characters 65 and 66. Composite type-4 fonts hand the compacted text to PdfCidFont, the
     * embedded or non-embedded variant, with the flag true.
     */
    protected String getTextFromAngle(String strText, ViewerFont font) throws PdfException {
        String strRet = null;
        String strHex = "";
        String strVal = "";
        String strNewText = strText;
        // The loop bound idx comes from the length before whitespace is removed; in practice the
        // loop ends on the '>' check.
        int idx = strNewText.length() - 1;
        int i = 1;
        StringBuffer sb = new StringBuffer();
        for (int z = 0; z < strNewText.length(); z++) {
            char ch = strNewText.charAt(z);
            if (!(ch == ' ' || ch == 9 || ch == 10)) {
                sb.append(ch);
            }
        }
        String strNewText2 = sb.toString();
        if (!font.composite || font.fontType != 4) {
            // two hex digits per character; a missing last digit counts as 0
            for (int z2 = i; z2 < idx && strNewText2.charAt(i) != '>'; z2 = i) {
                strHex = new StringBuffer().insert(0, strHex).append(strNewText2.charAt(i)).toString();
                i++;
                if (strNewText2.charAt(i) != '>') {
                    strHex = new StringBuffer().insert(0, strHex).append(strNewText2.charAt(i)).toString();
                } else {
                    strHex = new StringBuffer().insert(0, strHex).append('0').toString();
                }
                int iCode = Integer.parseInt(strHex, 16);
                strVal = new StringBuffer().insert(0, strVal).append((char) iCode).toString();
                strHex = "";
                i++;
            }
            strRet = strVal;
        } else if (font.isEmbedded()) {
            strRet = ((PdfCidFont) font).getCIDTextForEmbFont(strNewText2, true, null);
        } else {
            strRet = ((PdfCidFont) font).getCIDTextForNonEmbFont(strNewText2, true, null);
        }
        return strRet;
    }

    /**
     * Looks up AcroForm in the catalog, resolves it, then resolves one of its entries into
     * acroFormDict; if either step yields null the field stays null. Both values are cast to
     * PdfDict, so anything else resolved here fails the cast.
     */
    public FormAppearanceBuilder(PdfDocument _pdfDoc) throws IOException, PdfException {
        PdfObject obj = _pdfDoc.catalog.dictionary.getValue(new PdfName("AcroForm"));
        if (obj != null) {
            PdfDict acroForm = (PdfDict) _pdfDoc.reader.resolve(obj);
            if (acroForm != null) {
                this.acroFormDict = (PdfDict) _pdfDoc.reader.resolve(acroForm.getValue(new PdfName("")));
            }
        }
    }

    /**
     * Automatic font size for one line of text. Empty text gets 10. The usable width is the box
     * width minus twice the border. Without acroFormDict, a Font dictionary or an entry for the
     * caption name, the Helvetica-based fitFontSize does the work. Otherwise the size starts at
     * height minus 1 and drops by 1 until the text fits. It is then divided by the line count and
     * raised to at least 5. Example: height 20, widths summing 3.0 per unit size, width 50: 19→57,
     * 18→54, 17→51, 16→48 fits; with 2 lines the result is 8.
     */
    private float computeFontSize(String _text, int nLines, String _strCaption, float _fWidth, float _fHeight, PdfFormField formField, PdfPage pdfPage) throws IOException, PdfException {
        if (_text.equals("")) {
            return 10.0f;
        }
        float width = (float) (((double) _fWidth) - (formField.borderWidth * 2.0d));
        if (this.acroFormDict == null) {
            return fitFontSize(_text, nLines, _strCaption, 10.0f, width, _fHeight, formField, pdfPage);
        }
        PdfDict pdfDict = (PdfDict) pdfPage.originDoc.reader.resolve(this.acroFormDict.getValue(new PdfName("Font")));
        if (pdfDict != null) {
            // substring(1) drops the first character of the caption, the leading character of the
            // name token, so the rest matches the key in the Font dictionary.
            PdfDict stream = (PdfDict) pdfPage.originDoc.reader.resolve(pdfDict.getValue(new PdfName(_strCaption.substring(1))));
            if (stream == null) {
                return fitFontSize(_text, nLines, _strCaption, 10.0f, width, _fHeight, formField, pdfPage);
            }
            // The ViewerFont is built at size 10, but getCharWidths returns size-independent
            // widths, so the loop below can scale them to any size.
            float[] widths = getCharWidths(_text, new ViewerFontFactory(_strCaption, 10.0f, stream, pdfPage).createViewerFont());
            float currFontSz = _fHeight - 1.0f;
            float textWidth = sumWeightedWidths(currFontSz, widths);
            while (textWidth > width) {
                currFontSz -= 1.0f;
                textWidth = sumWeightedWidths(currFontSz, widths);
            }
            // Dividing by the line count shares the height between lines; the check keeps a count
            // of 0 from dividing.
            if (nLines > 0) {
                currFontSz /= (float) nLines;
            }
            if (currFontSz < 5.0f) {
                currFontSz = 5.0f;
            }
            return currFontSz;
        }
        return fitFontSize(_text, nLines, _strCaption, 10.0f, width, _fHeight, formField, pdfPage);
    }

    /**
     * Picks the line with the most characters, not the widest measured line; ties keep the first,
     * and an empty array returns 0. Example: ["ab", "abcd", "wxyz"] returns 1.
     */
    private int findLongestLineIndex(String[] lines) {
        int longestLineIndex = 0;
        int longestLine = 0;
        int i = 0;
        while (i < lines.length) {
            if (longestLine < lines[i].length()) {
                longestLine = lines[i].length();
                longestLineIndex = i;
            }
            i++;
        }
        return longestLineIndex;
    }

    /**
     * Text-field appearance. The text is first normalised: clamped to maxLength and masked for
     * password fields. The box and font size are then worked out, followed by the background and
     * border rectangles. Last comes the text, one run for single-line fields or one wrapped and
     * aligned run per line for multiline fields. The border width and text changes are written
     * back into the field.
     */
    private PdfStream buildTextFieldStream(PdfFormTextField _atf, PdfPage pdfPage) throws IOException, PdfException {
        float textWidth;
        String strText;
        StringBuffer sbContent = new StringBuffer();
        int nLongLineIndex = 0;
        int nLines = 1;
        StringBuffer sbCapt = new StringBuffer();
        float[] fontSize = new float[1];
        float offsetForBorder;
        double dXOffSet;
        double dYOffSet;
        // Negative border widths become 0 and fractional ones are floored, both stored on the
        // field so later geometry uses whole numbers.
        if (_atf.borderWidth < 0.0d) {
            _atf.borderWidth = 0.0d;
        }
        _atf.borderWidth = Math.floor(_atf.borderWidth);
        if (_atf.getValue() != null) {
            // A maxLength below 1 means no limit; otherwise longer text is cut, so "abcdef" with
            // maxLength 4 becomes "abcd".
            if (_atf.maxLength >= 1 && _atf.text.length() > _atf.maxLength) {
                _atf.text = _atf.text.substring(0, _atf.maxLength);
            }
            String temp = _atf.text;
            // Password fields replace each character with one copy of the mask string, so a
            // six-character text yields six copies.
            if (_atf.isPasswordField()) {
                _atf.text = "";
                int i = 0;
                while (i < temp.length()) {
                    i++;
                    _atf.text = new StringBuffer().append(_atf.text).append(PdfTextFontInfo.decode("")).toString();
                }
            }
        }
        // The rectangle entries are read as x1, y1, x2, y2; abs makes the result independent of
        // corner order.
        float width2 = Math.abs(((PdfNumber) _atf.rect.getList().get(2)).getFloat() - ((PdfNumber) _atf.rect.getList().get(0)).getFloat());
        float height2 = Math.abs(((PdfNumber) _atf.rect.getList().get(3)).getFloat() - ((PdfNumber) _atf.rect.getList().get(1)).getFloat());
        // At 90 or 270 degrees the content is laid out in the rotated frame, so width and height
        // trade places before any layout.
        if (_atf.rotation == 270 || _atf.rotation == 90) {
            float fTemp = width2;
            width2 = height2;
            height2 = fTemp;
        }
        String strCurFontName = PdfPageTextCache.decode("");
        parseTextAndSize(_atf.defaultAppearance, sbCapt, fontSize);
        String strCaption = sbCapt.toString();
        if (strCaption == null || strCaption.trim().equals("")) {
            strCaption = PdfTextFontInfo.decode("");
        }
        float currFontSize2 = fontSize[0];
        String strDA2 = extractValueFromTokens(_atf.defaultAppearance);
        if (strDA2 == null) {
            strDA2 = PdfPageTextCache.decode("");
        }
        if (_atf.text == null) {
            _atf.text = "";
        }
        String[] lines = splitLines(_atf.text);
        // Multiline fields size the font on their longest line and divide the height by the line
        // count; single-line fields use the whole text with '\r' turned into blanks and a count of
        // 1.
        if (_atf.isMultiline()) {
            nLongLineIndex = findLongestLineIndex(lines);
        }
        if (_atf.isMultiline()) {
            nLines = lines.length;
        }
        // A size of 0 means the default appearance gave none, or one that was not a whole number.
        if (currFontSize2 == 0.0f) {
            if (_atf.isMultiline()) {
                currFontSize2 = computeFontSize(lines[nLongLineIndex], nLines, strCaption, width2, height2, _atf, pdfPage);
            } else {
                currFontSize2 = computeFontSize(_atf.text.replace('\r', ' '), 1, strCaption, width2, height2, _atf, pdfPage);
            }
        }
        if (_atf.isMultiline()) {
            strText = lines[nLongLineIndex];
        } else {
            strText = _atf.text.replace('\r', ' ');
        }
        // The returned font is either a ViewerFont from the form's font resources or a PdfFont;
        // only the ViewerFont path keeps the size chosen above.
        Object objFont2 = loadFieldFont(strCaption, currFontSize2, pdfPage);
        if (objFont2 instanceof ViewerFont) {
            ViewerFont fontToUse = (ViewerFont) objFont2;
            textWidth = sumWeightedWidths(currFontSize2, getCharWidths(getTextForFont(strText, fontToUse), fontToUse));
        } else {
            // Here the size is always recomputed from the box, replacing any size taken from the
            // default appearance, before the PdfFont measurement.
            if (_atf.isMultiline()) {
                currFontSize2 = computeFontSize(lines[nLongLineIndex], nLines, strCaption, width2, height2, _atf, pdfPage);
            } else {
                currFontSize2 = computeFontSize(_atf.text.replace('\r', ' '), 1, strCaption, width2, height2, _atf, pdfPage);
            }
            if (objFont2 instanceof PdfFont) {
                textWidth = measureWithSize((PdfFont) objFont2, currFontSize2, strText);
            } else {
                textWidth = measureWithSize(PdfFont.create("Helvetica", (int) currFontSize2, 0), currFontSize2, strText);
            }
        }
        String strDA3 = new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, strCaption).append(' ').toString()).append(String.valueOf(currFontSize2)).toString()).append(PdfTextFontInfo.decode("")).toString();
        new StringBuffer().insert(0, strDA3).append(' ').append(strDA2).toString();
        // BBox is [0 0 width height] in the possibly swapped dimensions.
        ArrayList list = new ArrayList();
        list.add(new PdfInteger(0));
        list.add(new PdfInteger(0));
        list.add(new PdfFloat(width2));
        list.add(new PdfFloat(height2));
        Hashtable hashtable = new Hashtable();
        hashtable.put(new PdfName("BBox"), new PdfArray(list));
        // The matrix rotates the content back into the box: for 90 degrees [0 1 -1 0 h 0] turns it
        // and shifts it by the height so it stays in the positive quadrant. Any other angle adds
        // no Matrix entry.
        int sw = _atf.getRotationForAppearance(pdfPage);
        switch (sw) {
            case 0:
                hashtable.put(new PdfName("Matrix"), new PdfArray(new double[]{1.0d, 0.0d, 0.0d, 1.0d, 0.0d, 0.0d}));
                break;
            case 90:
                hashtable.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0d, 1.0d, -1.0d, 0.0d, (double) height2, 0.0d}));
                break;
            case 180:
                hashtable.put(new PdfName("Matrix"), new PdfArray(new double[]{-1.0d, 0.0d, 0.0d, -1.0d, (double) width2, (double) height2}));
                break;
            case 270:
                hashtable.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0d, -1.0d, 1.0d, 0.0d, 0.0d, (double) width2}));
                break;
        }
        // The same dictionary object is shared as Resources by every stream this instance builds.
        if (this.acroFormDict != null) {
            hashtable.put(new PdfName("Resources"), this.acroFormDict);
        }
        hashtable.put(new PdfName("Type"), new PdfName("XObject"));
        hashtable.put(new PdfName("Subtype"), new PdfName("Form"));
        // Alignment 1 centres within the inner width, 2 aligns right, anything else aligns left.
        // Example width 100, border 1, text 40 wide: centred (98 / 2) - 20 = 29, right 100 - 40 -
        // 1 = 59, left 2.
        if (_atf.alignment == 1) {
            dXOffSet = ((((double) width2) - (_atf.borderWidth * 2.0d)) / 2.0d) - ((double) (textWidth / 2.0f));
        } else if (_atf.alignment == 2) {
            dXOffSet = ((double) (width2 - textWidth)) - _atf.borderWidth;
        } else {
            dXOffSet = 1.0d + _atf.borderWidth;
        }
        // The baseline sits a quarter of the font size below the vertical centre of the inner
        // area; for height 20, border 1, size 10 that is 9 - 2.5 = 6.5. Multiline text instead
        // starts one font size below the top, here 18 - 10 = 8.
        dYOffSet = ((((double) height2) - (_atf.borderWidth * 2.0d)) / 2.0d) - ((double) (currFontSize2 / 4.0f));
        if (_atf.isMultiline()) {
            dYOffSet = (((double) height2) - (2.0d * _atf.borderWidth)) - ((double) currFontSize2);
        }
        sbContent.append("");
        // Without a background colour, white is written so the box is always filled.
        if (_atf.backgroundColor != null) {
            sbContent.append(new StringBuffer().append(' ').append(colorToRgbString(_atf.backgroundColor)).append(PdfPageTextCache.decode("")).toString());
        } else {
            sbContent.append(new StringBuffer().append(' ').append(colorToRgbString(Color.WHITE)).append(PdfTextFontInfo.decode("")).toString());
        }
        if (_atf.borderColor != null) {
            sbContent.append(new StringBuffer().append(' ').append(colorToRgbString(_atf.borderColor)).append(PdfPageTextCache.decode("")).toString());
        }
        // Borders wider than 1 inset the rectangle by twice the width minus 2: width 3 gives 4,
        // width 1 gives 1, width 0 gives 0.
        if (_atf.borderWidth > 1.0d) {
            offsetForBorder = ((float) (_atf.borderWidth * 2.0d)) - 2.0f;
        } else {
            offsetForBorder = (float) _atf.borderWidth;
        }
        sbContent.append(new StringBuffer().insert(0, new StringBuffer().append((int) offsetForBorder).append(PdfTextFontInfo.decode("")).toString()).toString());
        sbContent.append(new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, String.valueOf(offsetForBorder)).append(' ').toString()).append(String.valueOf(offsetForBorder)).toString()).append(' ').toString()).append(String.valueOf(width2 - (offsetForBorder * 2.0f))).toString()).append(' ').toString()).append(String.valueOf(height2 - (offsetForBorder * 2.0f))).toString()).append(PdfPageTextCache.decode("")).toString());
        // The paint operator depends on which of background and border colour are set, with a
        // separate choice when neither is set.
        if (_atf.backgroundColor != null || _atf.borderColor != null) {
            if (_atf.backgroundColor == null) {
                sbContent.append(PdfPageTextCache.decode(""));
            } else if (_atf.borderColor == null) {
                sbContent.append(PdfTextFontInfo.decode(""));
            } else {
                sbContent.append(PdfPageTextCache.decode(""));
            }
        } else {
            sbContent.append(PdfTextFontInfo.decode(""));
        }
        // The same inset rectangle is emitted a second time after the paint step.
        sbContent.append(new StringBuffer().insert(0, new StringBuffer().append((int) offsetForBorder).append(PdfTextFontInfo.decode("")).toString()).toString());
        sbContent.append(new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, String.valueOf(offsetForBorder)).append(' ').toString()).append(String.valueOf(offsetForBorder)).toString()).append(' ').toString()).append(String.valueOf(width2 - (offsetForBorder * 2.0f))).toString()).append(' ').toString()).append(String.valueOf(height2 - (offsetForBorder * 2.0f))).toString()).append(PdfPageTextCache.decode("")).toString());
        sbContent.append(PdfTextFontInfo.decode(""));
        // The text block writes, in order, the font name and size, the colour operands from
        // extractValueFromTokens, the size again and the start position (0, dYOffSet).
        if (_atf.text != null) {
            sbContent.append(PdfPageTextCache.decode(""));
            sbContent.append(PdfTextFontInfo.decode(""));
            sbContent.append(new StringBuffer().append(' ').append(strCaption).toString());
            sbContent.append(new StringBuffer().append(' ').append(String.valueOf(currFontSize2)).append(' ').append("").toString());
            sbContent.append(new StringBuffer().append(' ').append(strDA2).toString());
            sbContent.append(new StringBuffer().append(' ').append(String.valueOf(currFontSize2)).append(' ').append("").toString());
            sbContent.append(new StringBuffer().append(' ').append(String.valueOf(0)).append(' ').append(String.valueOf(dYOffSet)).append(' ').append("").toString());
            if (_atf.isMultiline()) {
                for (int i2 = 0; i2 < lines.length; i2++) {
                    // Each source line is wrapped to the width inside the border, and every
                    // wrapped piece is measured on its own so alignment is per piece.
                    String[] wrappedLines = wrapText(lines[i2], objFont2, currFontSize2, (float) (((double) width2) - (_atf.borderWidth * 2.0d)));
                    for (int k = 0; k < wrappedLines.length; k++) {
                        float textWidth4 = measureTextWidth(wrappedLines[k], objFont2, currFontSize2);
                        if (_atf.alignment == 1) {
                            dXOffSet = ((((double) width2) - (_atf.borderWidth * 2.0d)) / 2.0d) - ((double) (textWidth4 / 2.0f));
                        } else if (_atf.alignment == 2) {
                            dXOffSet = (((double) width2) - _atf.borderWidth) - ((double) textWidth4);
                        } else {
                            dXOffSet = 1.0d + _atf.borderWidth;
                        }
                        // The move to dXOffSet is undone by the move of -dXOffSet below, so
                        // offsets of successive pieces do not add up.
                        sbContent.append(new StringBuffer().append(' ').append(String.valueOf(dXOffSet)).append(' ').append(String.valueOf(0)).append(' ').append("").toString());
                        sbContent.append(new StringBuffer().append(' ').append(PdfString.toLiteral(PdfString.escape(wrappedLines[k].trim()))).toString());
                        sbContent.append(PdfPageTextCache.decode(""));
                        sbContent.append(PdfTextFontInfo.decode(""));
                        sbContent.append(new StringBuffer().append(' ').append(String.valueOf(-dXOffSet)).append(' ').append(String.valueOf(0)).append(' ').append("").toString());
                    }
                }
            } else {
                sbContent.append(new StringBuffer().append(' ').append(String.valueOf(dXOffSet)).append(' ').append(String.valueOf(0)).append(' ').append("").toString());
                // Single-line text is drawn with every '\r' turned into a blank, as it was when it
                // was measured.
                strText = _atf.text.replace('\r', ' ');
                sbContent.append(new StringBuffer().append(' ').append(PdfString.toLiteral(PdfString.escape(strText))).toString());
                sbContent.append(PdfPageTextCache.decode(""));
            }
            sbContent.append(PdfTextFontInfo.decode(""));
        }
        // The ViewerFont is released only here because wrapText and measureTextWidth in the loop
        // above still use it.
        if (objFont2 instanceof ViewerFont) {
            ((ViewerFont) objFont2).dispose();
        }
        // Length is the byte count after encoding, which can differ from the character count.
        ByteBuffer bb = ByteBuffer.wrap(sbContent.toString().getBytes(PdfPageTextCache.decode("")));
        hashtable.put(new PdfName("Length"), new PdfInteger(bb.array().length));
        return new PdfStream(new PdfDict(hashtable), bb);
    }

    /**
     * Text that, once trimmed, starts with the opening delimiter and ends with the closing one
     * goes to the hex reader. Other text is wrapped in the two delimiters unless it already starts
     * with the opening one, and is then passed to getTextFromCurly. That method removes the first
     * and last character of whatever it receives.
     */
    private String getTextForFont(String strText, ViewerFont font) throws PdfException {
        String strBef = PdfPageTextCache.decode("");
        String strAfter = PdfTextFontInfo.decode("");
        if (strText.trim().startsWith(strBef) && strText.trim().endsWith(strAfter)) {
            return getTextFromAngle(strText, font);
        }
        if (!strText.startsWith(strBef)) {
            strText = new StringBuffer().insert(0, strAfter).append(strText).append(strBef).toString();
        }
        return getTextFromCurly(strText, font);
    }

    /**
     * Each channel 0 to 255 is divided by 255, giving floats from 0 to 1, for example 255 becomes
     * 1.0 and 128 becomes 0.5019608; a null colour returns a fixed default string.
     */
    private String colorToRgbString(Color _color) {
        if (_color == null || _color.equals("")) {
            return PdfTextFontInfo.decode("");
        }
        return new StringBuffer().insert(0, String.valueOf(((float) _color.getRed()) / 255.0f)).append(PdfPageTextCache.decode("")).append(String.valueOf(((float) _color.getGreen()) / 255.0f)).append(PdfTextFontInfo.decode("")).append(String.valueOf(((float) _color.getBlue()) / 255.0f)).toString();
    }

    /**
     * Sum of width times font size over all characters; for example [0.5, 0.25] at size 12 gives
     * 9.0. An empty array gives 0.
     */
    private float sumWeightedWidths(float _fFontSize, float[] _fCharWidths) {
        float fSumWidth = 0.0f;
        int i = 0;
        for (int z = 0; z < _fCharWidths.length; z = i) {
            float f = _fCharWidths[z];
            i = z + 1;
            fSumWidth += f * _fFontSize;
        }
        return fSumWidth;
    }

    /**
     * Push-button appearance, built like the text field but from the caption. The caption is split
     * into lines, sized on its longest line and centred both ways from that line's width. Several
     * lines are written as separate strings with a separator between them but not after the last.
     * A null caption still sizes the font from an empty line, but writes no text block.
     */
    private PdfStream buildPushButtonStream(PdfFormPushButton pushButton, PdfPage pdfPage) throws IOException, PdfException {
        StringBuffer sbContent = new StringBuffer();
        StringBuffer sbCapt = new StringBuffer();
        float[] fontSize = new float[1];
        if (pushButton.borderWidth < 0.0d) {
            pushButton.borderWidth = 0.0d;
        }
        pushButton.borderWidth = Math.floor(pushButton.borderWidth);
        float width2 = Math.abs(((PdfNumber) pushButton.rect.getList().get(2)).getFloat() - ((PdfNumber) pushButton.rect.getList().get(0)).getFloat());
        float height2 = Math.abs(((PdfNumber) pushButton.rect.getList().get(3)).getFloat() - ((PdfNumber) pushButton.rect.getList().get(1)).getFloat());
        if (pushButton.rotation == 270 || pushButton.rotation == 90) {
            float fTemp = width2;
            width2 = height2;
            height2 = fTemp;
        }
        String strCurFontName = PdfPageTextCache.decode("");
        parseTextAndSize(pushButton.defaultAppearance, sbCapt, fontSize);
        String strCaption = sbCapt.toString();
        if (strCaption == null || strCaption.trim().equals("")) {
            strCaption = PdfTextFontInfo.decode("");
        }
        float currFontSize2 = fontSize[0];
        String strDA2 = extractValueFromTokens(pushButton.defaultAppearance);
        if (strDA2 == null) {
            strDA2 = PdfPageTextCache.decode("");
        }
        String[] lines = splitLines(pushButton.caption);
        int nLongLineIndex = findLongestLineIndex(lines);
        int nLines = lines.length;
        if (currFontSize2 == 0.0f) {
            currFontSize2 = computeFontSize(lines[nLongLineIndex], nLines, strCaption, width2, height2, pushButton, pdfPage);
        }
        String strText = "";
        String strText2 = lines[nLongLineIndex];
        float textWidth = 0.0f;
        Object objFont2 = loadFieldFont(strCaption, currFontSize2, pdfPage);
        if (objFont2 instanceof ViewerFont) {
            ViewerFont fontToUse = (ViewerFont) objFont2;
            // With a ViewerFont the width is taken from the converted text; the other branches
            // measure the raw caption line.
            strText = getTextForFont(strText2, fontToUse);
            textWidth = sumWeightedWidths(currFontSize2, getCharWidths(strText, fontToUse));
        } else {
            // As in the text field, this branch always recomputes the size from the box before
            // measuring.
            currFontSize2 = computeFontSize(lines[nLongLineIndex], nLines, strCaption, width2, height2, pushButton, pdfPage);
            if (objFont2 instanceof PdfFont) {
                textWidth = measureWithSize((PdfFont) objFont2, (int) currFontSize2, strText2);
            } else {
                textWidth = measureWithSize(PdfFont.create("Helvetica", (int) currFontSize2, 0), currFontSize2, strText2);
            }
        }
        ArrayList list = new ArrayList();
        list.add(new PdfInteger(0));
        list.add(new PdfInteger(0));
        list.add(new PdfFloat(width2));
        list.add(new PdfFloat(height2));
        Hashtable hashtable = new Hashtable();
        hashtable.put(new PdfName("BBox"), new PdfArray(list));
        int sw = pushButton.getRotationForAppearance(pdfPage);
        switch (sw) {
            case 0:
                hashtable.put(new PdfName("Matrix"), new PdfArray(new double[]{1.0d, 0.0d, 0.0d, 1.0d, 0.0d, 0.0d}));
                break;
            case 90:
                hashtable.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0d, 1.0d, -1.0d, 0.0d, (double) height2, 0.0d}));
                break;
            case 180:
                hashtable.put(new PdfName("Matrix"), new PdfArray(new double[]{-1.0d, 0.0d, 0.0d, -1.0d, (double) width2, (double) height2}));
                break;
            case 270:
                hashtable.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0d, -1.0d, 1.0d, 0.0d, 0.0d, (double) width2}));
                break;
        }
        if (this.acroFormDict != null) {
            hashtable.put(new PdfName("Resources"), this.acroFormDict);
        }
        hashtable.put(new PdfName("Type"), new PdfName("XObject"));
        hashtable.put(new PdfName("Subtype"), new PdfName("Form"));
        // Both offsets centre the longest line; for width 100, border 1 and text 40 wide, x is (98
        // / 2) - 20 = 29.
        double dXOffSet = ((((double) width2) - (pushButton.borderWidth * 2.0d)) / 2.0d) - ((double) (textWidth / 2.0f));
        double dYOffSet = ((((double) height2) - (pushButton.borderWidth * 2.0d)) / 2.0d) - ((double) (currFontSize2 / 4.0f));
        sbContent.append("");
        if (pushButton.backgroundColor != null) {
            sbContent.append(new StringBuffer().append(' ').append(colorToRgbString(pushButton.backgroundColor)).append(PdfTextFontInfo.decode("")).toString());
        } else {
            sbContent.append(new StringBuffer().append(' ').append(colorToRgbString(Color.WHITE)).append(PdfPageTextCache.decode("")).toString());
        }
        if (pushButton.borderColor != null) {
            sbContent.append(new StringBuffer().append(' ').append(colorToRgbString(pushButton.borderColor)).append(PdfTextFontInfo.decode("")).toString());
        }
        float offsetForBorder = 0.0f;
        if (pushButton.borderWidth > 1.0d) {
            offsetForBorder = ((float) (pushButton.borderWidth * 2.0d)) - 2.0f;
        } else {
            offsetForBorder = (float) pushButton.borderWidth;
        }
        sbContent.append(new StringBuffer().insert(0, new StringBuffer().append((int) offsetForBorder).append(PdfPageTextCache.decode("")).toString()).toString());
        sbContent.append(new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, String.valueOf(offsetForBorder)).append(' ').toString()).append(String.valueOf(offsetForBorder)).toString()).append(' ').toString()).append(String.valueOf(width2 - (offsetForBorder * 2.0f))).toString()).append(' ').toString()).append(String.valueOf(height2 - (offsetForBorder * 2.0f))).toString()).append(PdfTextFontInfo.decode("")).toString());
        if (pushButton.backgroundColor == null && pushButton.borderColor == null) {
            sbContent.append(PdfPageTextCache.decode(""));
        } else if (pushButton.backgroundColor == null) {
            sbContent.append(PdfTextFontInfo.decode(""));
        } else if (pushButton.borderColor == null) {
            sbContent.append(PdfPageTextCache.decode(""));
        } else {
            sbContent.append(PdfTextFontInfo.decode(""));
        }
        sbContent.append(new StringBuffer().insert(0, new StringBuffer().append((int) offsetForBorder).append(PdfPageTextCache.decode("")).toString()).toString());
        sbContent.append(new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, String.valueOf(offsetForBorder)).append(' ').toString()).append(String.valueOf(offsetForBorder)).toString()).append(' ').toString()).append(String.valueOf(width2 - (offsetForBorder * 2.0f))).toString()).append(' ').toString()).append(String.valueOf(height2 - (offsetForBorder * 2.0f))).toString()).append(PdfTextFontInfo.decode("")).toString());
        sbContent.append(PdfPageTextCache.decode(""));
        // The text block is only written when a caption exists, even though sizing above also ran
        // for a null caption.
        if (pushButton.caption != null) {
            sbContent.append(PdfTextFontInfo.decode(""));
            sbContent.append(PdfPageTextCache.decode(""));
            sbContent.append(new StringBuffer().append(' ').append(strCaption).toString());
            sbContent.append(new StringBuffer().append(' ').append(String.valueOf(currFontSize2)).append(' ').append("").toString());
            sbContent.append(new StringBuffer().append(' ').append(strDA2).toString());
            sbContent.append(new StringBuffer().append(' ').append(String.valueOf(currFontSize2)).append(' ').append("").toString());
            sbContent.append(new StringBuffer().append(' ').append(String.valueOf(dXOffSet)).append(' ').append(String.valueOf(dYOffSet)).append(' ').append("").toString());
            if (lines.length > 1) {
                for (int s = 0; s < lines.length; s++) {
                    sbContent.append(new StringBuffer().append(' ').append(PdfString.toLiteral(PdfString.escape(lines[s]))).toString());
                    sbContent.append(PdfTextFontInfo.decode(""));
                    if (s + 1 < lines.length) {
                        sbContent.append(PdfPageTextCache.decode(""));
                    }
                }
            } else {
                sbContent.append(new StringBuffer().append(' ').append(PdfString.toLiteral(PdfString.escape(pushButton.caption))).toString());
                sbContent.append(PdfTextFontInfo.decode(""));
            }
            sbContent.append(PdfPageTextCache.decode(""));
        }
        // Released after the last measurement, as in the text-field builder.
        if (objFont2 instanceof ViewerFont) {
            ((ViewerFont) objFont2).dispose();
        }
        ByteBuffer bb = ByteBuffer.wrap(sbContent.toString().getBytes(PdfTextFontInfo.decode("")));
        hashtable.put(new PdfName("Length"), new PdfInteger(bb.array().length));
        return new PdfStream(new PdfDict(hashtable), bb);
    }

    /**
     * Returns a ViewerFont when acroFormDict, its Font dictionary and an entry for the caption
     * name, without its first character, all exist; otherwise a Helvetica PdfFont at the truncated
     * integer size. Callers test the type with instanceof and must dispose a ViewerFont when done.
     */
    private Object loadFieldFont(String strCaption, float _ffontSize, PdfPage pdfPage) throws IOException, PdfException {
        if (this.acroFormDict == null) {
            return PdfFont.create("Helvetica", (int) _ffontSize, 0);
        }
        PdfDict pdfDict = (PdfDict) pdfPage.originDoc.reader.resolve(this.acroFormDict.getValue(new PdfName("Font")));
        if (pdfDict != null) {
            PdfDict stream = (PdfDict) pdfPage.originDoc.reader.resolve(pdfDict.getValue(new PdfName(strCaption.substring(1))));
            if (stream != null) {
                return new ViewerFontFactory(strCaption, _ffontSize, stream, pdfPage).createViewerFont();
            }
            return PdfFont.create("Helvetica", (int) _ffontSize, 0);
        }
        return PdfFont.create("Helvetica", (int) _ffontSize, 0);
    }

    /**
     * Drops the first and last character. For a composite type-4 font the inner text then goes to
     * PdfCidFont, embedded or non-embedded variant, with the flag false. Other fonts return the
     * inner text unchanged.
     */
    protected String getTextFromCurly(String strText, ViewerFont font) throws PdfException {
        int idx = strText.length() - 1;
        String strNewText = strText.substring(1, idx);
        if (!font.composite || font.fontType != 4) {
            return strNewText;
        }
        if (font.isEmbedded()) {
            return ((PdfCidFont) font).getCIDTextForEmbFont(strNewText, false, null);
        }
        return ((PdfCidFont) font).getCIDTextForNonEmbFont(strNewText, false, null);
    }

    /**
     * Combo-box appearance. The shown text is a display value picked by the first selected index
     * when the selection has at least one entry and fewer entries than there are display values.
     * Otherwise the field value is shown. The text is drawn left-aligned one unit inside the
     * border, and no field font is loaded, so only the size is fitted.
     */
    private PdfStream buildComboBoxStream(PdfFormComboBox _acb, PdfPage pdfPage) throws IOException, PdfException {
        String strText;
        StringBuffer sbContent = new StringBuffer();
        StringBuffer sbCapt = new StringBuffer();
        float[] fontSize = new float[1];
        float offsetForBorder = 0.0f;
        if (_acb.borderWidth < 0.0d) {
            _acb.borderWidth = 0.0d;
        }
        _acb.borderWidth = Math.floor(_acb.borderWidth);
        float width2 = Math.abs(((PdfNumber) _acb.rect.getList().get(2)).getFloat() - ((PdfNumber) _acb.rect.getList().get(0)).getFloat());
        float height2 = Math.abs(((PdfNumber) _acb.rect.getList().get(3)).getFloat() - ((PdfNumber) _acb.rect.getList().get(1)).getFloat());
        if (_acb.rotation == 270 || _acb.rotation == 90) {
            float fTemp = width2;
            width2 = height2;
            height2 = fTemp;
        }
        String strCurFontName = PdfPageTextCache.decode("");
        parseTextAndSize(_acb.defaultAppearance, sbCapt, fontSize);
        String strCaption = sbCapt.toString();
        if (strCaption == null || strCaption.trim().equals("")) {
            strCaption = PdfTextFontInfo.decode("");
        }
        float currFontSize2 = fontSize[0];
        String strDA2 = extractValueFromTokens(_acb.defaultAppearance);
        if (strDA2 == null) {
            strDA2 = PdfPageTextCache.decode("");
        }
        String str = "";
        int iCo = -1;
        if (_acb.getDisplayValues() == null || _acb.getDisplayValues().size() <= 0) {
            str = _acb.getValue();
        } else if (_acb.getSelectedIndexes().size() <= 0 || _acb.getSelectedIndexes().size() >= _acb.getDisplayValues().size()) {
            str = _acb.getValue();
        } else {
            iCo = ((PdfInteger) _acb.getSelectedIndexes().get(0)).getInt();
        }
        if (iCo != -1) {
            // Same entry shapes as getDisplayStrings; an ArrayList entry shorter than two elements
            // falls back to the field value.
            if (_acb.getDisplayValues().get(iCo) instanceof String) {
                strText = (String) _acb.getDisplayValues().get(iCo);
            } else {
                ArrayList entry = (ArrayList) _acb.getDisplayValues().get(iCo);
                if (entry != null && entry.size() > 1) {
                    strText = (String) entry.get(1);
                } else {
                    strText = str;
                }
            }
        } else {
            strText = str;
        }
        if (currFontSize2 == 0.0f) {
            currFontSize2 = computeFontSize(strText, 1, strCaption, width2, height2, _acb, pdfPage);
        }
        ArrayList list = new ArrayList();
        list.add(new PdfInteger(0));
        list.add(new PdfInteger(0));
        list.add(new PdfFloat(width2));
        list.add(new PdfFloat(height2));
        Hashtable hashtable = new Hashtable();
        hashtable.put(new PdfName("BBox"), new PdfArray(list));
        int sw = _acb.getRotationForAppearance(pdfPage);
        switch (sw) {
            case 0:
                hashtable.put(new PdfName("Matrix"), new PdfArray(new double[]{1.0d, 0.0d, 0.0d, 1.0d, 0.0d, 0.0d}));
                break;
            case 90:
                hashtable.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0d, 1.0d, -1.0d, 0.0d, (double) height2, 0.0d}));
                break;
            case 180:
                hashtable.put(new PdfName("Matrix"), new PdfArray(new double[]{-1.0d, 0.0d, 0.0d, -1.0d, (double) width2, (double) height2}));
                break;
            case 270:
                hashtable.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0d, -1.0d, 1.0d, 0.0d, 0.0d, (double) width2}));
                break;
        }
        if (this.acroFormDict != null) {
            hashtable.put(new PdfName("Resources"), this.acroFormDict);
        }
        hashtable.put(new PdfName("Type"), new PdfName("XObject"));
        hashtable.put(new PdfName("Subtype"), new PdfName("Form"));
        // Left alignment only: x is the border width plus 1, so border 2 gives 3.
        double dXOffSet = _acb.borderWidth + 1.0d;
        double dYOffSet = ((((double) height2) - (_acb.borderWidth * 2.0d)) / 2.0d) - ((double) (currFontSize2 / 4.0f));
        sbContent.append("");
        if (_acb.backgroundColor != null) {
            sbContent.append(new StringBuffer().append(' ').append(colorToRgbString(_acb.backgroundColor)).append(PdfTextFontInfo.decode("")).toString());
        } else {
            sbContent.append(new StringBuffer().append(' ').append(colorToRgbString(Color.WHITE)).append(PdfPageTextCache.decode("")).toString());
        }
        if (_acb.borderColor != null) {
            sbContent.append(new StringBuffer().append(' ').append(colorToRgbString(_acb.borderColor)).append(PdfTextFontInfo.decode("")).toString());
        }
        if (_acb.borderWidth > 1.0d) {
            offsetForBorder = ((float) (_acb.borderWidth * 2.0d)) - 2.0f;
        } else {
            offsetForBorder = (float) _acb.borderWidth;
        }
        sbContent.append(new StringBuffer().insert(0, new StringBuffer().append((int) offsetForBorder).append(PdfPageTextCache.decode("")).toString()).toString());
        sbContent.append(new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, String.valueOf(offsetForBorder)).append(' ').toString()).append(String.valueOf(offsetForBorder)).toString()).append(' ').toString()).append(String.valueOf(width2 - (offsetForBorder * 2.0f))).toString()).append(' ').toString()).append(String.valueOf(new StringBuffer().append(height2 - (offsetForBorder * 2.0f)).append(PdfTextFontInfo.decode("")).toString())).toString()));
        if (_acb.backgroundColor == null && _acb.borderColor == null) {
            sbContent.append(PdfPageTextCache.decode(""));
        } else if (_acb.backgroundColor == null) {
            sbContent.append(PdfTextFontInfo.decode(""));
        } else if (_acb.borderColor == null) {
            sbContent.append(PdfPageTextCache.decode(""));
        } else {
            sbContent.append(PdfTextFontInfo.decode(""));
        }
        sbContent.append(new StringBuffer().insert(0, new StringBuffer().append((int) offsetForBorder).append(PdfPageTextCache.decode("")).toString()).toString());
        sbContent.append(new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, String.valueOf(offsetForBorder)).append(' ').toString()).append(String.valueOf(offsetForBorder)).toString()).append(' ').toString()).append(String.valueOf(width2 - (offsetForBorder * 2.0f))).toString()).append(' ').toString()).append(String.valueOf(height2 - (offsetForBorder * 2.0f))).toString()).append(PdfTextFontInfo.decode("")).toString());
        sbContent.append(PdfPageTextCache.decode(""));
        // A null text skips the whole text block and leaves only the background and border.
        if (strText != null) {
            sbContent.append(PdfTextFontInfo.decode(""));
            sbContent.append(PdfPageTextCache.decode(""));
            sbContent.append(new StringBuffer().append(' ').append(strCaption).toString());
            sbContent.append(new StringBuffer().append(' ').append(String.valueOf(currFontSize2)).append(' ').append("").toString());
            sbContent.append(new StringBuffer().append(' ').append(strDA2).toString());
            sbContent.append(new StringBuffer().append(' ').append(String.valueOf(currFontSize2)).append(' ').append("").toString());
            sbContent.append(new StringBuffer().append(' ').append(String.valueOf(dXOffSet)).append(' ').append(String.valueOf(dYOffSet)).append(' ').append("").toString());
            sbContent.append(new StringBuffer().append(' ').append(PdfString.toLiteral(PdfString.escape(strText.replace('\r', ' ')))).toString());
            sbContent.append(PdfTextFontInfo.decode(""));
            sbContent.append(PdfPageTextCache.decode(""));
        }
        ByteBuffer bb = ByteBuffer.wrap(sbContent.toString().getBytes(PdfTextFontInfo.decode("")));
        hashtable.put(new PdfName("Length"), new PdfInteger(bb.array().length));
        return new PdfStream(new PdfDict(hashtable), bb);
    }

    /**
     * Helvetica-based sizing. The given width is reduced by twice the border. The size starts at
     * height minus 1 and drops by 1, with the font resized each time, until the text fits. The
     * result is divided by the line count and raised to at least 5. The _strCaption and _ffontSize
     * arguments are not read. Example: height 30 starts at 29.
     */
    private float fitFontSize(String _text, int nLines, String _strCaption, float _ffontSize, float _fWidth, float _fHeight, PdfFormField formField, PdfPage pdfPage) throws IOException, PdfException {
        float width = (float) (((double) _fWidth) - (formField.borderWidth * 2.0d));
        float currFontSize = _fHeight - 1.0f;
        PdfFont pdfFont = PdfFont.create("Helvetica", (int) currFontSize, 0);
        double textWidth = pdfFont.getWidth(_text, 1);
        while (textWidth > width) {
            currFontSize -= 1.0f;
            pdfFont.setSize((int) currFontSize);
            textWidth = pdfFont.getWidth(_text, 1);
        }
        if (nLines > 0) {
            currFontSize /= (float) nLines;
        }
        if (currFontSize < 5.0f) {
            currFontSize = 5.0f;
        }
        return currFontSize;
    }

    /**
     * List-box appearance. Every display string is drawn as a row one font size apart, with the
     * font capped at 12. Rectangles are filled behind the selected rows. When the rows exceed the
     * box height, the text is shifted so that the first selected row is visible.
     */
    private PdfStream buildListBoxStream(PdfFormListBox _alb, PdfPage pdfPage) throws IOException, PdfException {
        StringBuffer sbContent = new StringBuffer();
        StringBuffer sbCapt = new StringBuffer();
        float[] fontSize = new float[1];
        float offsetForBorder = 0.0f;
        if (_alb.borderWidth < 0.0d) {
            _alb.borderWidth = 0.0d;
        }
        _alb.borderWidth = Math.floor(_alb.borderWidth);
        float width2 = Math.abs(((PdfNumber) _alb.rect.getList().get(2)).getFloat() - ((PdfNumber) _alb.rect.getList().get(0)).getFloat());
        float height2 = Math.abs(((PdfNumber) _alb.rect.getList().get(3)).getFloat() - ((PdfNumber) _alb.rect.getList().get(1)).getFloat());
        if (_alb.rotation == 270 || _alb.rotation == 90) {
            float fTemp = width2;
            width2 = height2;
            height2 = fTemp;
        }
        String strCurFontName = PdfTextFontInfo.decode("");
        parseTextAndSize(_alb.defaultAppearance, sbCapt, fontSize);
        String strCaption = sbCapt.toString();
        if (strCaption == null || strCaption.trim().equals("")) {
            strCaption = PdfPageTextCache.decode("");
        }
        float currFontSize2 = fontSize[0];
        String strDA2 = extractValueFromTokens(_alb.defaultAppearance);
        if (strDA2 == null) {
            strDA2 = PdfTextFontInfo.decode("");
        }
        String[] lines = getDisplayStrings(_alb);
        // Both arrays hold the same strings; the copy is used for sizing and drawing, the original
        // only for its length.
        String[] tempLines = (String[]) lines.clone();
        int nLongLineIndex = findLongestLineIndex(tempLines);
        int nLines = tempLines.length;
        if (currFontSize2 == 0.0f) {
            currFontSize2 = computeFontSize(tempLines[nLongLineIndex], nLines, strCaption, width2, height2, _alb, pdfPage);
        }
        // The cap applies to both a size from the default appearance and a computed one.
        if (currFontSize2 > 12.0f) {
            currFontSize2 = 12.0f;
        }
        // Selected rows are highlighted in the RGB colour 173, 216, 230 unless the background
        // already has exactly that colour, in which case light gray is used so the highlight stays
        // visible.
        Color alHightLight = new Color(173, 216, 230);
        Color clrDefault = alHightLight;
        if (_alb.backgroundColor != null && alHightLight.getRGB() == _alb.backgroundColor.getRGB()) {
            clrDefault = Color.lightGray;
        }
        int[] iSelIndexes = null;
        int iTopIndex = 0;
        if (_alb.getSelectedIndexes().size() > 0) {
            // Scrolling is only needed when rows times size exceed the height.
            if (((float) tempLines.length) * currFontSize2 > height2) {
                // scroll so that the first selected row is visible
                int viewRows = (int) (height2 / currFontSize2);
                int[] iSelIndexescopy;
                if (_alb.getSelectedIndexes() != null && _alb.getSelectedIndexes().size() > 0) {
                    iSelIndexescopy = new int[_alb.getSelectedIndexes().size()];
                    for (int z = 0; z < _alb.getSelectedIndexes().size(); z++) {
                        iSelIndexescopy[z] = ((PdfNumber) _alb.getSelectedIndexes().get(z)).getInt();
                    }
                } else {
                    iSelIndexescopy = new int[0];
                }
                Arrays.sort(iSelIndexescopy);
                iSelIndexes = iSelIndexescopy;
                if (iSelIndexes[0] + viewRows - 1 < lines.length) {
                    iTopIndex = iSelIndexes[0];
                } else if (lines.length - viewRows < 0) {
                    iTopIndex = 0;
                } else {
                    iTopIndex = lines.length - viewRows;
                }
            } else if (_alb.getSelectedIndexes() != null && _alb.getSelectedIndexes().size() > 0) {
                int[] iSelIndexescopy2 = new int[_alb.getSelectedIndexes().size()];
                for (int w = 0; w < _alb.getSelectedIndexes().size(); w++) {
                    iSelIndexescopy2[w] = ((PdfNumber) _alb.getSelectedIndexes().get(w)).getInt();
                }
                iSelIndexes = iSelIndexescopy2;
            } else {
                iSelIndexes = new int[0];
            }
        }
        ArrayList list = new ArrayList();
        list.add(new PdfInteger(0));
        list.add(new PdfInteger(0));
        list.add(new PdfFloat(width2));
        list.add(new PdfFloat(height2));
        Hashtable hashtable = new Hashtable();
        hashtable.put(new PdfName("BBox"), new PdfArray(list));
        int sw = _alb.getRotationForAppearance(pdfPage);
        switch (sw) {
            case 0:
                hashtable.put(new PdfName("Matrix"), new PdfArray(new double[]{1.0d, 0.0d, 0.0d, 1.0d, 0.0d, 0.0d}));
                break;
            case 90:
                hashtable.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0d, 1.0d, -1.0d, 0.0d, (double) height2, 0.0d}));
                break;
            case 180:
                hashtable.put(new PdfName("Matrix"), new PdfArray(new double[]{-1.0d, 0.0d, 0.0d, -1.0d, (double) width2, (double) height2}));
                break;
            case 270:
                hashtable.put(new PdfName("Matrix"), new PdfArray(new double[]{0.0d, -1.0d, 1.0d, 0.0d, 0.0d, (double) width2}));
                break;
        }
        if (this.acroFormDict != null) {
            hashtable.put(new PdfName("Resources"), this.acroFormDict);
        }
        hashtable.put(new PdfName("Type"), new PdfName("XObject"));
        hashtable.put(new PdfName("Subtype"), new PdfName("Form"));
        double dXOffSet = _alb.borderWidth + 1.0d;
        double dYOffSet = ((((double) height2) - (_alb.borderWidth * 2.0d)) / 2.0d) - ((double) (currFontSize2 / 4.0f));
        // With several rows the first baseline sits one font size below the top and moves up by
        // iTopIndex rows. Example: height 40, border 1, size 12, top 7 gives 38 - 12 + 84 = 110,
        // putting row 7 at 26, at the top of the box.
        if (tempLines.length > 1) {
            dYOffSet = (((double) height2) - (_alb.borderWidth * 2.0d)) - ((double) currFontSize2);
            if (iTopIndex > 0) {
                dYOffSet += (double) (iTopIndex * currFontSize2);
            }
        }
        sbContent.append("");
        if (_alb.backgroundColor != null) {
            sbContent.append(new StringBuffer().append(' ').append(colorToRgbString(_alb.backgroundColor)).append(PdfPageTextCache.decode("")).toString());
        } else {
            sbContent.append(new StringBuffer().append(' ').append(colorToRgbString(Color.WHITE)).append(PdfTextFontInfo.decode("")).toString());
        }
        if (_alb.borderColor != null) {
            sbContent.append(new StringBuffer().append(' ').append(colorToRgbString(_alb.borderColor)).append(PdfPageTextCache.decode("")).toString());
        }
        if (_alb.borderWidth > 1.0d) {
            offsetForBorder = ((float) (_alb.borderWidth * 2.0d)) - 2.0f;
        } else {
            offsetForBorder = (float) _alb.borderWidth;
        }
        sbContent.append(new StringBuffer().insert(0, new StringBuffer().append((int) offsetForBorder).append(PdfTextFontInfo.decode("")).toString()).toString());
        sbContent.append(new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, String.valueOf(offsetForBorder)).append(' ').toString()).append(String.valueOf(offsetForBorder)).toString()).append(' ').toString()).append(String.valueOf(width2 - (offsetForBorder * 2.0f))).toString()).append(' ').toString()).append(String.valueOf(height2 - (offsetForBorder * 2.0f))).toString()).append(PdfPageTextCache.decode("")).toString());
        if (_alb.backgroundColor != null || _alb.borderColor != null) {
            if (_alb.backgroundColor == null) {
                sbContent.append(PdfPageTextCache.decode(""));
            } else if (_alb.borderColor == null) {
                sbContent.append(PdfTextFontInfo.decode(""));
            } else {
                sbContent.append(PdfPageTextCache.decode(""));
            }
        } else {
            sbContent.append(PdfTextFontInfo.decode(""));
        }
        sbContent.append(new StringBuffer().insert(0, new StringBuffer().append((int) offsetForBorder).append(PdfTextFontInfo.decode("")).toString()).toString());
        sbContent.append(new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, new StringBuffer().insert(0, String.valueOf(offsetForBorder)).append(' ').toString()).append(String.valueOf(offsetForBorder)).toString()).append(' ').toString()).append(String.valueOf(width2 - (offsetForBorder * 2.0f))).toString()).append(' ').toString()).append(String.valueOf(height2 - (offsetForBorder * 2.0f))).toString()).append(PdfPageTextCache.decode("")).toString());
        sbContent.append(PdfTextFontInfo.decode(""));
        // No selection leaves iSelIndexes null, so no highlight is drawn.
        if (iSelIndexes != null && iSelIndexes.length > 0) {
            // highlight rectangles behind the selected rows
            Arrays.sort(iSelIndexes);
            String cmdSetNrRgb = new StringBuffer().insert(0, "").append(PdfPageTextCache.decode("")).toString();
            String cmdSetNrRgb2 = new StringBuffer().insert(0, cmdSetNrRgb).append(' ').append(colorToRgbString(clrDefault)).append(PdfTextFontInfo.decode("")).toString();
            double x2 = _alb.borderWidth + 1.0d;
            double w2 = ((double) width2) - (_alb.borderWidth * 2.0d);
            double h = (double) currFontSize2;
            for (int z2 = 0; z2 < iSelIndexes.length; z2++) {
                // Each selected row's rectangle starts at that row's baseline and is one font size
                // high; with the numbers above, row 7 gets y = 110 - 84 = 26. All rectangles are
                // collected in one string and appended once after the loop.
                double y = dYOffSet - iSelIndexes[z2] * currFontSize2;
                String append = new StringBuffer().insert(0, cmdSetNrRgb2).append(' ').append(String.valueOf(x2)).toString();
                String cmdRerect = new StringBuffer().insert(0, new StringBuffer().insert(0, append).append(' ').append(String.valueOf(y)).toString()).append(' ').append(String.valueOf(w2)).toString();
                cmdSetNrRgb2 = new StringBuffer().insert(0, new StringBuffer().insert(0, cmdRerect).append(' ').append(String.valueOf(h)).toString()).append(PdfPageTextCache.decode("")).toString();
            }
            sbContent.append(new StringBuffer().insert(0, cmdSetNrRgb2).append(PdfTextFontInfo.decode("")).toString().toString());
        }
        // Rows are only drawn when the field has a value, but every display string is drawn, not
        // only the selected ones.
        if (_alb.getValue() != null) {
            sbContent.append(PdfPageTextCache.decode(""));
            sbContent.append(PdfTextFontInfo.decode(""));
            sbContent.append(new StringBuffer().append(' ').append(strCaption).toString());
            sbContent.append(new StringBuffer().append(' ').append(String.valueOf(currFontSize2)).append(' ').append("").toString());
            sbContent.append(new StringBuffer().append(' ').append(strDA2).toString());
            sbContent.append(new StringBuffer().append(' ').append(String.valueOf(currFontSize2)).append(' ').append("").toString());
            sbContent.append(new StringBuffer().append(' ').append(String.valueOf(dXOffSet)).append(' ').append(String.valueOf(dYOffSet)).append(' ').append("").toString());
            if (tempLines.length > 1) {
                for (int g3 = 0; g3 < tempLines.length; g3++) {
                    sbContent.append(new StringBuffer().append(' ').append(PdfString.toLiteral(PdfString.escape(tempLines[g3]))).toString());
                    sbContent.append(PdfPageTextCache.decode(""));
                    if (g3 + 1 < tempLines.length) {
                        sbContent.append(PdfTextFontInfo.decode(""));
                    }
                }
            } else if (tempLines.length == 1) {
                String tempStr = tempLines[0];
                sbContent.append(new StringBuffer().append(' ').append(PdfString.toLiteral(PdfString.escape(tempStr))).toString());
                sbContent.append(PdfPageTextCache.decode(""));
            } else {
                sbContent.append(new StringBuffer().append(' ').append(PdfString.toLiteral(PdfString.escape(_alb.getValue().replace('\r', ' ')))).toString());
                sbContent.append(PdfTextFontInfo.decode(""));
            }
            sbContent.append(PdfPageTextCache.decode(""));
        }
        ByteBuffer bb = ByteBuffer.wrap(sbContent.toString().getBytes(PdfTextFontInfo.decode("")));
        hashtable.put(new PdfName("Length"), new PdfInteger(bb.array().length));
        return new PdfStream(new PdfDict(hashtable), bb);
    }

    /**
     * Sets the font to the truncated integer size, measures, then puts back the previous size, so
     * a font shared with other code keeps its size; 10.7 is measured as 10.
     */
    private float measureWithSize(PdfFont _font, float _ffontSize, String _strCaption) {
        float originalSize = (float) _font.getSize();
        _font.setSize((int) _ffontSize);
        float mtWidth = (float) _font.getWidth(_strCaption, 1);
        _font.setSize((int) originalSize);
        return mtWidth;
    }
}
