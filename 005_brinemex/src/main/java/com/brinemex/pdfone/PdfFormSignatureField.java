/*
 * Models a form field that shows and holds a digital signature. A PdfSignature is attached through
 * fill, which links the signature, the field and the owning document both ways. When the document
 * is built, set fills in the field dictionary, generates an appearance stream if none is present,
 * and then hands over to the base class. createAppearance lays out the signer's name, reason,
 * location, contact and date, shrinking the font until every line fits above an optional band for
 * the validation result. A clone shares its original's dictionary and is skipped by write until
 * fill makes it a field in its own right.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Represents a signature field in the interactive form
 */
public class PdfFormSignatureField extends PdfFormField {
    /**
     * Document the signature is bound to; fill takes it from the owner's originDoc when this is
     * null and type is 2.
     */
    PdfDocument originDocument;
    PdfSignature signature;
    boolean    includeValidationResultAppearance;
    boolean    includeValidationResultAppearanceText;
    boolean    isClone;
    /**
     * Field this one was cloned from; set reuses its dictionary, and fill clears the link.
     */
    PdfFormSignatureField original;

    public void setIncludeValidationResultAppearanceText( boolean includeValidationResultAppearanceText )
    {
        this.includeValidationResultAppearanceText = includeValidationResultAppearanceText;
    }

    /**
     * Share of the field height kept for the validation result text; for example, a field 100
     * units high gives 20 units.
     */
    static final double VALIDATION_TEXT_RATIO = 0.2;

    public PdfFormSignatureField( String name )
    {
        this.name = name;
        alignment = 0;
        flags = 7;
    }

    public PdfFormSignatureField( PdfRect bounds )
    {
        alignment = 0; 
        flags = 7;

        setRect(bounds);
    }    

    public PdfFormSignatureField( PdfRect bounds, String name )
    {
        alignment = 0; 
        this.name = name;
        flags = 7;

        setRect(bounds);
    }    

    public synchronized void setValue( String value )
    {
        //Signature Field doesn't allow update to its value. can set only the appearance
    }    
    
    /**
     * A clone writes nothing of its own, so any later change made through either field lands in
     * the one shared dictionary. For a real field, doc must be a PdfProDocument when the signature
     * has no document yet, because of the cast below. The appearance is built before super.set
     * runs, in a rect at the origin with the field's width and height. Passing a fresh rect keeps
     * the rotation swap in createAppearance away from the field's own bounds.
     */
    protected void set( nd dd, PdfStdDocument doc )
    throws IOException, PdfException
    {
        if( isClone ) {
            // a clone shares the dictionary of the field it was cloned from
            if( original.dict == null ) {
                original.dict = new PdfDict( new HashMap() );
            }
            dict = original.dict;            
            return;
        }

        if( signature != null ) {
            if( signature.document == null ) {
               PdfDocument pdfDocument = (PdfDocument)doc;
               signature.document = pdfDocument;                
                ((PdfProDocument)doc).signature = signature;
            }
        } else {
            if( type == 2 && !isDeleted() && doc.mode == 2 ) {
                doc.updateIndirectRefs( doc, dict.getValue(new PdfName("")), true );
            }
        }
        HashMap map = (HashMap) dict.getMap();
        map.put( new PdfName(""), new PdfName("") );
        map.put( new PdfName(""), new PdfIndirectReference(dd.dict.objNumber, dd.dict.genNumber));
        PdfDict mkDict = new PdfDict(prepareMKDict(dd));
        map.put( new PdfName(""), mkDict );

        if (appearance == null) {                
            createAppearance(dd, new PdfRect(0, 0, bounds.width, bounds.height));
        }
        
        if (font != null) {
            StringBuffer DA = new StringBuffer();
            String fntName = new StringBuffer().append(HuffmanTable.c("")).append(font.getPDFName()).toString();
            Color textColor = font.getColor();
            // Colour components are scaled from 0–255 to 0–1, so a red of 255 gives 1 and 128
            // gives about 0.502.
            String color = PdfWriter.c((float)textColor.getRed() / 255f)+ ' ' ;
            color += PdfWriter.c((float)textColor.getGreen() / 255f) + ' ';
            color += PdfWriter.c((float)textColor.getBlue() / 255f);    
            String setColOp = PdfCCITTCode.c("");                
            DA = DA.append( color ).append( setColOp ).append( fntName ).append(' ').append(HuffmanTable.c("")).append(' ').append("");
            dict.M.put( new PdfName(""),  new PdfString(DA.toString()) );
        }
        updateDict(dd);
        super.set( dd, doc );
    }

    PdfFormSignatureField()
    {
        flags = 7;
        alignment = 0;
    }

	/**
	 * Nothing is drawn when an appearance already exists, when no signature is attached, or when
	 * the rect has no area. Text is inset by the pen width, which is at least 2, on every side.
	 */
	void createAppearance(nd dd, PdfRect bounds) throws IOException, PdfException {
        PdfAppearanceStream stream;
        double textTop, textLeft, textHeight;
        PdfFont textFont;
        PdfTextFormatter formatter;

        if (this.appearance != null) {
            return;
        }
        if (signature == null) {
            return;
        }
        if (bounds.width <= 0 || bounds.height <= 0) return;

        PdfPen pen = new PdfPen();
        PdfBrush fillBrush = new PdfBrush();

        pen.strokeColor = borderColor;
        pen.width = Math.max(2, borderWidth);

        if (borderStyle == 1) {
            int[] pattern = this.getDashPattern();
            if (pattern == null) {
                // With no dash pattern set, a dash of 3, a gap of 2 and a phase of 0 are used;
                // shorter arrays give 0 for the missing entries.
                pattern = new int[] {3,2,0}; //DEFAULT
            }
            pen.dashLength = pattern.length < 1 ? 0 : pattern[0];
            pen.dashGap = pattern.length < 2 ? 0 : pattern[1];
            pen.dashPhase = pattern.length < 3 ? 0 : pattern[2];
        }

        // For a quarter turn the width and height of the passed rect are swapped in place, so the
        // text is laid out along the rotated axes.
        if( rotation == 90 || rotation == 270 ) {
            double w = bounds.width;
            bounds.width = bounds.height;
            bounds.height = w;
        }

        fillBrush.fillColor = this.fillColor;

        textTop = pen.width;
        textLeft = pen.width;
        textHeight = Math.max(0, bounds.height - 2 * pen.width);
        StringBuffer longestText = new StringBuffer();
        int[] maxLineLengths = new int[1];
        String strToFormat = layoutText(maxLineLengths, longestText);
        // reserve the lower part of the field for the validation result text
        double validationTextHeight = 0;
        // For example, with a height of 100 and a pen width of 2, textHeight is 96; reserving 20
        // for the validation text leaves 76.
        if (includeValidationResultAppearance && includeValidationResultAppearanceText) {
            validationTextHeight = bounds.height * VALIDATION_TEXT_RATIO;
            textHeight -= validationTextHeight;
        }
        textFont = this.font != null ? this.font : PdfFont.create("", 10, 0);
        this.font = textFont;
        // The font starts one unit below the text height and is then cut one unit at a time. It is
        // first fitted to the longest line's width, then to a single line's height.
        textFont.setSize((int)textHeight - 1);
        if( strToFormat != null ) {
            PdfFont.adjustFontSize(textFont, bounds,longestText.toString());
            while (textFont.getHeight() > textHeight) {
                textFont.setSize(textFont.getSize() - 1);
            }
        }

        // maxLineLengths[0] holds the line count, which is 5. With 76 units free, the size drops
        // until five font heights total at most 76.
        while (textHeight < textFont.getHeight() * maxLineLengths[0]) {
            textFont.setSize(textFont.getSize() - 1);
        }
        stream = new PdfAppearanceStream( bounds );
        stream.signed = true;
        stream.includeValidation = this.includeValidationResultAppearance;
        stream.includeValidationText = this.includeValidationResultAppearanceText;
        appearance = stream;
        appearance.rotation = this.getRotationForAppearance(dd);

        if( borderColor != null || fillColor != null ) {
            appearance.drawRect(
                bounds, 
                borderColor == null ? null: pen, 
                fillColor == null ? null :fillBrush);
        }
        formatter = new PdfTextFormatter();
        // quadding is set to 0 just before the switch, so the default branch, alignment 1, is the
        // one taken.
        quadding = 0;
        formatter.setWrap(true);
        switch(quadding) {
            case 1:
            {
                formatter.setAlignment(4);
                break;
            }
            case 2:
            {
                formatter.setAlignment(2);
                break;
            }
            default:
            {
                formatter.setAlignment(1);
                break;
            }
        }
        appearance.fillBackground = true;
        // The text box starts above the reserved validation band by adding validationTextHeight to
        // its top.
        appearance.writeText(
            strToFormat,
            textFont,
            new PdfRect(textLeft, textTop + validationTextHeight, Math.max(0, bounds.width - 2 * pen.width),textHeight),formatter);
    }    
    
    /**
     * Missing signature values become empty strings. A missing signing date is set to the current
     * time and stored back, so later layouts show the same date. Each value is wrapped in the same
     * prefix and suffix and joined into one string. longestText receives the longest piece found
     * by measureLine.
     */
    private String layoutText( int[] maxLineLengths, StringBuffer longestText )
    {
        String name ="";
        String reason ="";
        String location ="";
        String contact ="";
        Date date = null;
 
        if (signature != null) {
            if (signature.name != null) {
                name = signature.name;
            }
            if (signature.reason != null) {
                reason = signature.reason;
            }
            if (signature.location != null) {
                location = signature.location;
            }
            if (signature.contact != null) {
                contact = signature.contact;
            }
            if (signature.signingDate != null) {
                date = signature.signingDate;
            } else {
                Calendar cal = Calendar.getInstance();
                date = cal.getTime();
                signature.signingDate = date;
            }
        }
        name = PdfCCITTCode.c("")+ name+ HuffmanTable.c("");
        reason = PdfCCITTCode.c("")+reason + HuffmanTable.c("");
        location = PdfCCITTCode.c("")+location + HuffmanTable.c("");
        contact = PdfCCITTCode.c("")+contact+ HuffmanTable.c("");
        String dateStr = PdfCCITTCode.c("") + (date == null ? "" : date.toString());
        java.util.List textList = new ArrayList();
        textList.add(name);
        textList.add(reason);
        textList.add(location);
        textList.add(contact);
        textList.add(dateStr);
        StringBuffer textBuffer = new StringBuffer();
        String longestLine = "";
        int len = 0;
        for (int i = 0; i < textList.size(); i++) {
            String line = (String)textList.get(i);
            StringBuffer longLine = new StringBuffer();
            int lineLen = measureLine(line, longLine);
            if (lineLen > len) {
                len = lineLen;
                longestLine = longLine.toString();
            }
            textBuffer.append(line);
        }
        maxLineLengths[0] = textList.size();
        longestText.append(longestLine);
        return textBuffer.toString();
    }
    /**
     * When the line contains the marker string, it is split and the longest piece wins; for pieces
     * "ab" and "abcd" the result is 4 and longLine holds "abcd". Otherwise the whole line is used.
     */
    private int measureLine(String line, StringBuffer longLine) {
        if (line.contains(HuffmanTable.c(""))) {
            String[] lines = line.split(PdfCCITTCode.c(""));
            int len = 0;
            for (int i = 0; i < lines.length; i++) {
                String ln = lines[i];
                if( ln.length () > len) {
                    len = ln.length();
                    longLine.delete(0, longLine.length());
                    longLine.append(ln);                    
                }
            }
            return len;
        } else {
            longLine.append(line);
            return line.length();
        }
    }    
    
    /**
     * Filling a clone detaches it from its original and drops the shared appearance, so set
     * generates a new one for this signature. The document's own signature is set only when it has
     * none, so an earlier signature keeps that slot.
     */
    public void fill( PdfSignature signature )
        throws IOException, PdfException
    {
        if( isClone ) {
            isClone = false;
            original = null;
            originDocument = null;
            appearance = null;
        }
        this.signature = signature;
        signature.field = this;
        
        if( originDocument != null ) {
            signature.document = originDocument;
            if( originDocument.signature == null ) {
                originDocument.signature = signature;
            }
        } else if( type == 2 && owner != null && owner.originDoc != null ) {            
            originDocument = (PdfDocument)owner.originDoc;
            signature.document = originDocument;
            if( originDocument.signature == null ) {
               originDocument.signature = signature; 
            }
        }
    }
    
    /**
     * The validation flags are copied at call time, so later calls to their setters do not reach
     * this stream.
     */
    public synchronized void setNormalAppearance( PdfAppearanceStream normalAppearance )
    {
        appearance = normalAppearance;
        appearance.signed = true;
        appearance.includeValidation = this.includeValidationResultAppearance;
        appearance.includeValidationText = this.includeValidationResultAppearanceText;
    }
    
    /**
     * Clones are skipped because their dictionary belongs to the original, which writes it.
     * updateDict runs before super.write so the written dictionary is current.
     */
    void write( PdfStdDocument doc )
    throws IOException, PdfException
    {
        if( isClone ) return;

        updateDict( doc );

        super.write( doc );
    }    
    
    /**
     * An attached signature always counts as signed. When type is 2, the dictionary entry is
     * checked for null; any other type without a signature counts as unsigned.
     */
    public boolean isUnsigned()
    {
        if( signature != null ) return false;
        
        if( type == 2 ) {
            if( PdfNull.isNull( dict.getValue(new PdfName("")) )) {
                return true;
            } else {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Turning the appearance on also turns the text on; turning it off leaves the text flag
     * unchanged.
     */
    public void setIncludeValidationResultAppearance( boolean includeValidationResultAppearance )
    {
        this.includeValidationResultAppearance = includeValidationResultAppearance;
        if( this.includeValidationResultAppearance ) this.includeValidationResultAppearanceText = true;
    }
    
    /**
     * The clone shares the signature, the appearance and the origin document. It is marked as a
     * clone so that set and write defer to this field.
     */
    public Object clone()
    {
        PdfFormSignatureField f = (PdfFormSignatureField)super.clone();

        f.originDocument = originDocument;
        f.signature = signature;
        f.appearance = appearance;
        f.isClone = true;
        f.original = this;
        return f;
    }
}
