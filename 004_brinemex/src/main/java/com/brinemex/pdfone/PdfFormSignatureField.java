/*
 * Represents a signature form field; every constructor sets fieldType 7 and flags 0. fill attaches
 * a PdfSignature, links it back to this field and to a document, and makes it the document's
 * signature if the document has none. At write time, set binds the signature to the document being
 * written and fills the field dictionary. It builds an appearance whose text comes from
 * buildSignatureText and stores a default-appearance string from defaultFont, then runs
 * prepareWidget and the superclass set. write calls prepareForWrite before the superclass write.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PdfFormSignatureField
    extends PdfFormField
{
    /**
     * Stays null until fill is called. isUnsigned and createAppearance both test it.
     */
    PdfSignature signature;
    /**
     * If still null when fill runs on a loaded field (kind 2), fill takes it from the source
     * dictionary's origin document.
     */
    PdfDocument document;

    PdfFormSignatureField()
    {
        super();

        fieldType = 7;
        flags = 0;
    }

    void write(PdfStdDocument doc)
            throws IOException, PdfException
    {
        prepareForWrite(doc);
        super.write(doc);
    }

    /**
     * An attached signature always means signed. A field of kind 2 without one is unsigned only
     * when its dictionary entry is a PDF null. Any other field without one counts as unsigned.
     */
    public boolean isUnsigned()
    {
        if (signature != null)
            return false;

        if(this.kind == 2)
        {
            if(PdfNull.isNull(dict.getValue(new PdfName(""))))
                return true;
            else
                return false;
        }
        return true;
    }

    public synchronized void setValue(String value) {
    }

    /**
     * Returns without drawing when an appearance already exists, no signature is attached, or the
     * area is not positive. The !(x > 0) form also rejects NaN.
     */
    void createAppearance(PdfFormContext context, PdfRect area)
        throws IOException, PdfException
    {
        if (normalAppearance != null)
            return;

        if (signature == null)
            return; // do nothing, no info given

        if (!(area.width > 0) || !(area.height > 0))
            return;

        PdfPen pen = new PdfPen();
        PdfBrush brush = new PdfBrush();
        pen.strokeColor = borderColor;
        // The pen is at least two units wide, so the inner box below shrinks by at least 4 in each
        // direction.
        pen.width = Math.max(2.0, borderWidth);
        if (borderStyle == 1)
        {
            int[] dashPattern;
            if ((dashPattern = getDashPattern()) == null)
                dashPattern = new int[] {3, 2, 0};

            // Each dash element is guarded by the array length, so a short custom pattern leaves
            // the missing gap or phase at 0.
            pen.dashLength = (dashPattern.length < 1 ? 0 : dashPattern[0]);
            pen.dashGap = (dashPattern.length < 2 ? 0 : dashPattern[1]);
            pen.dashPhase = (dashPattern.length < 3 ? 0 : dashPattern[2]);
        }
        if ((rotation == 90) || (rotation == 270))
        {
            double width = area.width;
            area.width = area.height;
            area.height = width;
        }
        brush.fillColor = backgroundColor;
        // Inner box example: a 200 x 50 area with a 2-unit pen gives 196 x 46. The max(0, ...)
        // keeps tiny areas from going negative.
        double innerWidth = Math.max(0, area.width - pen.width * 2);
        double innerHeight = Math.max(0, area.height - pen.width * 2);
        int[] lineCount = new int[1];
        StringBuffer longestLineBuffer = new StringBuffer();
        String text = buildSignatureText(lineCount, longestLineBuffer);
        String longestLine = longestLineBuffer.toString();
        // A size-10 font is created only when none is set yet. Storing it in defaultFont lets
        // set() build the default-appearance string from it.
        PdfFont font = (defaultFont == null ? PdfFont.create("", 10, 0) : defaultFont);
        defaultFont = font;

        // Sizing starts one point below the inner height: 45 for an inner height of 46.
        font.setSize((int)innerHeight - 1);
        // get the fittest font for the longest line
        if (longestLine != null)
        {
            // After fitting the longest line to the area, the size drops one point at a time until
            // a single line's height fits inside innerHeight.
            PdfFont.adjustFontSize(font, area, longestLine);
            while (font.getHeight() > innerHeight)
            {
                font.setSize(font.getSize() - 1);
            }
        }
        // shrink the font until all lines fit the height
        double availableHeight = innerHeight;
        // The size keeps dropping until all lines fit. With the five lines from buildSignatureText
        // and innerHeight 46, the font height must fall to 9.2 or less.
        while (availableHeight < font.getHeight() * lineCount[0])
        {
            availableHeight = innerHeight;
            font.setSize(font.getSize() - 1);
        }
        normalAppearance = new PdfAppearanceStream(area);
        normalAppearance.rotation = getRotationForAppearance(context);
        if ((borderColor != null) || (backgroundColor != null))
        {
            normalAppearance.drawRect(area, (borderColor == null ? (PdfPen)null : pen),
                                      (backgroundColor == null ?
                                       (PdfBrush)null : brush));
        }
        PdfTextFormatter formatter = new PdfTextFormatter();
        // alignment is forced to 0 here, so the switch below takes its default branch and the
        // formatter gets alignment 1.
        alignment = 0;
        formatter.setWrap(true);
        switch (alignment)
        {
        case 1:
            formatter.setAlignment(4);
            break;

        case 2:
            formatter.setAlignment(2);
            break;

        default:
            formatter.setAlignment(1);
            break;
        }
        normalAppearance.outlineText = true;
        // Text is drawn in the inner box, offset by the pen width so it does not overlap the
        // border.
        normalAppearance.writeText(text, font,
            new PdfRect(pen.width, pen.width, innerWidth, innerHeight), formatter);
    }

    public PdfFormSignatureField(PdfRect rect, String name)
    {
        super();

        fieldName = name;
        flags = 0;
        fieldType = 7;
        setRect(rect);
    }

    public PdfFormSignatureField(String name)
    {
        super();

        fieldType = 7;
        fieldName = name;
        flags = 0;
    }

    public PdfFormSignatureField(PdfRect rect)
    {
        super();

        fieldType = 7;
        flags = 0;
        setRect(rect);
    }

    /**
     * Links both ways: the signature learns its field and document. The document keeps the first
     * signature assigned to it and is not overwritten by later fills.
     */
    public void fill(PdfSignature signature)
            throws IOException, PdfException
    {
        this.signature = signature;
        signature.formField = this;

        if(this.document != null )
        {
            signature.document = this.document;
            if (document.signature == null)
                document.signature = signature;
        }
        else
        {
            if((this.kind == 2) &&
                (this.sourceDict != null) && (this.sourceDict.originDoc != null))
            {
                document = (PdfDocument)this.sourceDict.originDoc;
                signature.document = document;
                if(document.signature == null)
                    document.signature = signature;
            }
        }
    }

    /**
     * Returns the concatenated text and reports through the arrays: lineCount[0] gets the line
     * count (always 5 here), and longestLine gets the longest line. The strict > means ties keep
     * the earlier line; for lengths 12, 20, 20 the first 20-character line wins. A missing time
     * stamp is filled with the current time and stored on the signature, so later calls reuse the
     * same time.
     */
    private String buildSignatureText(int[] lineCount, StringBuffer longestLine)
    {
        String name = "";
        String reason = "";
        String location = "";
        String contactInfo = "";
        Date date = null;
        String dateLine = "";
        if (signature != null)
        {
            if (signature.signatureName != null)
                name = signature.signatureName;
            if (signature.reason != null)
                reason = signature.reason;
            if (signature.location != null)
                location = signature.location;
            if (signature.contactInfo != null)
                contactInfo = signature.contactInfo;
            if (signature.timeStamp != null)
                date = signature.timeStamp;
            else
            {
                Calendar calendar = Calendar.getInstance();
                date = calendar.getTime();
                signature.timeStamp = date;
            }
        }
        name = new StringBuffer().append(PdfViewerPageDisplaySettings.decodeText("")).append(name).append(
            LoggerFactory.m("")).toString();
        reason = new StringBuffer().append(PdfViewerPageDisplaySettings.decodeText("")).append(reason).append(
            LoggerFactory.m("")).toString();
        location = new StringBuffer().append(PdfViewerPageDisplaySettings.decodeText("")).append(location).append(
            LoggerFactory.m("")).toString();
        contactInfo = new StringBuffer().append(PdfViewerPageDisplaySettings.decodeText("")).append(contactInfo).append(
            LoggerFactory.m("")).toString();
        dateLine = new StringBuffer().append(PdfViewerPageDisplaySettings.decodeText("")).append(
            date == null ? "" : date.toString()).toString();
        List lines = new ArrayList();
        lines.add(name);
        lines.add(reason);
        lines.add(location);
        lines.add(contactInfo);
        lines.add(dateLine);
        StringBuffer text = new StringBuffer();
        String longest = "";
        int longestLength = 0;
        int index, count;
        for (index = 0, count = lines.size(); index < count; index++)
        {
            String line = (String)lines.get(index);
            if (line.length() > longestLength)
            {
                longestLength = line.length();
                longest = line;
            }
            text.append(line);
        }
        lineCount[0] = lines.size();
        longestLine.append(longest);
        return text.toString();
    }

    /**
     * A signature not yet bound to a document is bound to doc here. Without a signature, a loaded
     * field that is not deleted has the indirect references of a dictionary entry updated when
     * doc.mode is 2.
     */
    protected void set(PdfFormContext context, PdfStdDocument doc)
            throws IOException, PdfException
    {
        if(signature != null)
        {
            if(signature.document == null)
            {
                signature.document = (PdfDocument)doc;
                ((PdfProDocument)doc).signature = signature;
            }
        }
        else if(this.kind == 2)
        {
            if(!isDeleted() && (doc.mode == 2))
                doc.updateIndirectRefs(doc, dict.getValue(new PdfName("")), true);
        }

        // Writes three entries straight into the field dictionary's map. The second is an indirect
        // reference built from context.dict's object and generation numbers, and the third wraps
        // the MK dictionary from prepareMKDict.
        HashMap fieldMap = (HashMap)dict.getMap();
        fieldMap.put(new PdfName(""), new PdfName(""));
        fieldMap.put(new PdfName(""), new PdfIndirectReference(context.dict.objNumber,
                                                context.dict.genNumber));
        fieldMap.put(new PdfName(""), new PdfDict(prepareMKDict(context)));

        // The appearance is sized from size.width and size.height as given; createAppearance may
        // still leave it null, hence the second check.
        if (normalAppearance == null)
            createAppearance(context, new PdfRect(0, 0, size.width, size.height));

        if (normalAppearance != null)
            normalAppearance.set(doc);

        // Builds the default-appearance text as colour then font. Each RGB component is divided by
        // 255, so 255 gives 1 and 128 gives about 0.502, and each is formatted with a trailing
        // space before the font name and size parts.
        if (defaultFont != null) {
            String fontPart = new StringBuffer().append(LoggerFactory.m("")).append(defaultFont.getPDFName()).toString();
            Color color = defaultFont.getColor();
            String redPart = new StringBuffer().append(PdfWriter.formatNumber(((float)color.getRed())/255F)).append(' ').toString(), greenPart = new StringBuffer().append(redPart).append(PdfWriter.formatNumber(((float)color.getGreen())/255F)).append(' ').toString(), colorPart = new StringBuffer().append(greenPart).append(PdfWriter.formatNumber(((float)color.getBlue())/255F)).append(PdfViewerPageDisplaySettings.decodeText("")).toString(), fontSizePart = new StringBuffer().append(fontPart).append(' ').append(LoggerFactory.m("")).append(' ').append("").toString(), appearanceText = new StringBuffer().append(colorPart).append(fontSizePart).toString();
            PdfString appearanceString = new PdfString(appearanceText);
            dict.entries.put(new PdfName(""), appearanceString);
        }

        // The widget is prepared only after all the field entries above are in place, just before
        // the superclass set runs.
        prepareWidget(context);
        super.set(context, doc);
    }
}
