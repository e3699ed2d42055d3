/*
 * Models a signature form field whose visible appearance is a bordered box of wrapped text built
 * from an attached signature's signer name, reason, contact info, location and signing date. fill
 * attaches the signature and links it to a document, and set later registers it on the writing
 * document. set also writes the field dictionary entries and builds the appearance when none
 * exists. buildSignatureText supplies the text and the longest piece to createAppearance, which
 * shrinks the font until every line fits the inner height. set then adds a default-appearance
 * string taken from the text font's color and name before passing on to the superclass.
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

/**
 * A signature field on the PDF.
 * <p>
 */
public class PdfFormSignatureField extends PdfFormField {

    /**
     * Document that fill links a new signature to; when this is null and the field mode is 2, fill
     * takes the source page's origin document instead.
     */
    PdfDocument signatureDocument;
    /**
     * Null until fill is called; while it is null, createAppearance draws nothing and isUnsigned
     * depends on the field mode.
     */
    PdfSignature signature;

    // 7 is the signature field type.
    PdfFormSignatureField() {
    	fieldType = 7;
    	flags = 0;
    }

    /**
     * Concatenates the five wrapped text pieces in a fixed order and returns them, using
     * lineCount[0] and NLString as out-parameters for the piece count and the longest piece.
     */
    private String buildSignatureText(int[] lineCount, StringBuffer NLString) {
    	
        // Each part defaults to an empty string, so a null signature or a null member still yields
        // a wrapped piece.
        String signerName = ""; String reason = ""; String contactInfo = ""; String location = "";    	
        Date signingDate = null; String strText = "";
        
        if (signature != null) {
        	if (signature.signerName != null)
        		signerName = signature.signerName;
        	if (signature.reason != null)
        		reason = signature.reason;
        	if (signature.contactInfo != null)
        		contactInfo = signature.contactInfo;
        	if (signature.location != null)
        		location = signature.location;
        	if (signature.signingDate != null)
        		signingDate = signature.signingDate;
        	else {
        		Calendar calendar = Calendar.getInstance();
                
                signingDate = calendar.getTime();
    			signature.signingDate = signingDate;
        	}
        }
    	
    	signerName =  PdfBrush.decodeString("") + signerName + PdfBrush.decodeString(""); //$NON-NLS-1$ //$NON-NLS-2$
    	reason =  PdfBrush.decodeString("") + reason + PdfBrush.decodeString(""); //$NON-NLS-1$ //$NON-NLS-2$
    	contactInfo =  PdfBrush.decodeString("") + contactInfo + PdfBrush.decodeString(""); //$NON-NLS-1$ //$NON-NLS-2$
    	location =  PdfBrush.decodeString("") + location + PdfBrush.decodeString(""); //$NON-NLS-1$ //$NON-NLS-2$
    	// The date piece gets only a prefix; with no date it is the prefix alone.
    	strText =  PdfBrush.decodeString("") + (signingDate == null ? "" : signingDate.toString()); //$NON-NLS-1$ //$NON-NLS-2$

        ArrayList textStrings = new ArrayList();
        textStrings.add(signerName);
        textStrings.add(reason);
        textStrings.add(contactInfo);
        textStrings.add(location);
        textStrings.add(strText);
        
        StringBuffer fullStringText = new StringBuffer();
        int maxSizeTextIndex = 0; String longestString = ""; //$NON-NLS-1$ 

        int i, j;
        // j is reset to i after every step, so each of the five pieces is read exactly once in
        // order.
        for (i = 0, j = 0; i < textStrings.size(); i++, j=i) { 
        	strText = (String) textStrings.get(j);
            
            // The comparison is strict, so on a tie the earlier piece is kept; for lengths 8, 12
            // and 12 the first 12-character piece is chosen.
            if(strText.length() > maxSizeTextIndex){
            	maxSizeTextIndex = strText.length();
            	longestString = strText;
            }       
            
            fullStringText.append(strText);
        }
        
        // The count is always 5, whatever the pieces contain.
        lineCount[0] = textStrings.size();
        NLString.append(longestString);
        
        return fullStringText.toString(); 	    	
    }

	/**
     * Constructs a PdfFormSignatureField with the specified field name.
     * @param fieldName name of the signature box.  
     */
    public PdfFormSignatureField(String fieldName) {
    	fieldType = 7;
        this.fieldName = fieldName;
        flags = 0; 
    }

    /**
     * Constructs a PdfFormSignatureField with the specified position relative to
     * the specified page and field name in this PDF document.
     * @param rect the position to place this signature field on the PDF page.
     * @param fieldName the field name to assign to this newly created signature field.
     */
    public PdfFormSignatureField(PdfRect rect, String fieldName)
    {
    	this.fieldName = fieldName;
    	flags = 0;
    	fieldType = 7;
    	setRect(rect);
    }
        
    public PdfFormSignatureField(PdfRect rect) {
    	fieldType = 7;
        flags = 0;
        setRect(rect);
    }
    
    //createAppearance 
    void createAppearance(KidDict kidDict, PdfRect paramRect)
    throws IOException, PdfException
    {
        // The appearance is built at most once, and only for a signed field with a positive width
        // and height; otherwise normalAppearance stays null.
        if(normalAppearance == null && signature != null && paramRect.width > 0 && paramRect.height > 0)
        {
            PdfPen pen = new PdfPen();
            PdfBrush brush = new PdfBrush();
            PdfTextFormatter textFormatter;
            double width = 0; double height = 0;
            int[] dashPattern;

            pen.strokeColor = borderColor;
            pen.width = Math.max(2, borderWidth);
            // border style 1 is dashed
            if(borderStyle == 1)
            {
                if((dashPattern = getDashPattern()) == null)
                    dashPattern = new int[]{3, 2, 0};

                // A missing dash entry becomes 0, and when no pattern is set the default is 3, 2,
                // 0.
                pen.dashLength = dashPattern.length < 1 ? 0 : dashPattern[0];
                pen.dashGap = dashPattern.length < 2 ? 0 : dashPattern[1];
                pen.dashPhase = dashPattern.length < 3 ? 0 : dashPattern[2];
            }
            // For a 90 or 270 degree rotation the width and height are swapped in the passed
            // rectangle itself, so the caller's object changes; set passes a fresh one.
            if(rotation == 90 || rotation == 270)
            {
                width = paramRect.width;
                paramRect.width = paramRect.height;
                paramRect.height = width;
            }
            brush.fillColor = backgroundColor;

            // The text box is inset by the pen width on each side; a width of 100 with a 2-unit
            // pen leaves 96, and the result is clamped at 0.
            width = Math.max(0, paramRect.width - 2 * pen.width);

            height = Math.max(0, paramRect.height - 2 * pen.width); 
            
            int lineCount[] = new int[1];
            
            StringBuffer strBuff = new StringBuffer();
            String signatureTxt = buildSignatureText(lineCount, strBuff);
            String longestString = strBuff.toString();

        	// When an existing textFont is reused, masFont and textFont are the same object, so
        	// every size change below acts on that one font.
        	PdfFont masFont = textFont != null ? textFont :
        							PdfFont.create("", 10, 0); //$NON-NLS-1$
            textFont = masFont;

            // The size starts one below the inner height, is fitted to the longest piece, and then
            // shrinks until a single line fits.
            textFont.setSize((int) height - 1);
            if(longestString != null)
            {            		
                PdfFont.adjustFontSize(masFont, paramRect, longestString);
                while(masFont.getHeight() > height)
                    masFont.setSize(masFont.getSize() - 1);
            }
                        
            // The font then shrinks until all five lines stack within the height; at height 50 a
            // 12-unit line needs 60, so the size drops further.
            while (height < textFont.getHeight() * lineCount[0]  ) 
            	textFont.setSize(textFont.getSize() - 1);
            
            normalAppearance = new PdfAppearanceStream(paramRect);
            normalAppearance.rotation = getRotationForAppearance(kidDict);
            if(borderColor != null || backgroundColor != null)
                normalAppearance.drawRect(paramRect, (borderColor == null ? null : pen), 
                                                (backgroundColor == null ? null : brush));
            textFormatter = new PdfTextFormatter();
            // alignment is reset to 0 here, so the switch below takes its default branch.
            alignment = 0;
            textFormatter.setWrap(true);
            switch(alignment)
            { 
            case 1:
                textFormatter.setAlignment(4);
                break;
            case 2:
                textFormatter.setAlignment(2);
                break;
            default: 
                textFormatter.setAlignment(1);
            }
            
            normalAppearance.hasContent = true;
            normalAppearance.writeText(signatureTxt, textFont, 
                			new PdfRect(pen.width, pen.width, width, height), textFormatter);
        
        }
    }
    
    //set
    protected void set(KidDict kidDict, PdfStdDocument stdDoc)
    throws IOException, PdfException
    {
    	String daDictString;
        Color color;
        
       // The first set links the signature to the writing document and registers it on that
       // document; a signature that already has a document is left as it is.
       if(signature != null)
        	if (signature.document == null) {
                signature.document = (PdfDocument) stdDoc; 
                ((PdfProDocument)stdDoc).signature = signature;
            }     	

        if(signature == null){

        	// With no signature, an existing field that is not deleted updates its indirect
        	// references when both the field mode and the document mode are 2.
        	if (fieldMode == 2 && !isDeleted() 
        		&& stdDoc.mode == 2) 
            	stdDoc.updateIndirectRefs(stdDoc, fieldDict.getValue(new PdfName("")), true);
        }
        
		((HashMap)fieldDict.getMap()).put(new PdfName(""), new PdfName("")); //$NON-NLS-1$
		((HashMap)fieldDict.getMap()).put(new PdfName(""), new PdfIndirectReference(kidDict.dict.objNumber, kidDict.dict.genNumber));	
		((HashMap)fieldDict.getMap()).put(new PdfName(""), new PdfDict(prepareMKDict(kidDict)));

		// The appearance is built at the origin using the field's own width and height.
		if(normalAppearance == null) 
			createAppearance(kidDict, new PdfRect(0,0, rect.width, rect.height)); 
   
		
	     if(normalAppearance != null)
	     	normalAppearance.set(stdDoc);

        if(textFont != null)
        {
            color = textFont.getColor();
            // Color components are scaled from 0 to 255 down to 0 to 1; 255 gives 1 and 128 gives
            // about 0.502.
            daDictString = PdfWriter.formatFloat((float)(color.getRed() / (float)255)) + ' ';
            daDictString += PdfWriter.formatFloat((float)(color.getGreen() / (float)255)) + ' ';
            daDictString += PdfWriter.formatFloat((float)(color.getBlue() / (float)255)) + PdfBrush.decodeString(""); //$NON-NLS-1$
            daDictString += PdfBrush.decodeString("") + textFont.getPDFName() + ' ' + PdfBrush.decodeString("") + ' ' + ""; //$NON-NLS-1$ //$NON-NLS-2$
            
            fieldDict.entries.put(new PdfName(""), new PdfString(daDictString));
        }
        
        // Field entries are written before the superclass set runs.
        writeFieldEntries(kidDict);
        super.set(kidDict, stdDoc);
    }
    
    //write 
    void write(PdfStdDocument stdDoc)
    throws IOException, PdfException
    {
    	// The field is prepared for writing before the superclass writes it.
    	prepareForWrite(stdDoc);
    	super.write(stdDoc);
    }
    

    /**
     * Method not implemented for this signature field.
     */
    public synchronized void setValue(String value) {
    }
    
	/**
	 * Returns an indication of if this signature field is unsigned, by checking 
	 * if a signature dictionary is associated with it or not.
	 * @return <code>true</code> if unsigned, <code>false</code> otherwise 
	 */
    public boolean isUnsigned() {
    	// An attached signature means signed; in field mode 2 the dictionary value is checked for
    	// PdfNull, and any other mode counts as unsigned.
    	if(signature != null)
    		return false;
        if(fieldMode == 2)
        	return PdfNull.isNull(fieldDict.getValue(new PdfName("")));  //$NON-NLS-1$
		return true;
    }

    /**
     * Fill this signature field with the specified signature dictionary.
     * @param newSignature The signature dictionary with which this signature 
     * 					   field is to be filled
     * @throws IOException
     * @throws PdfException
     */
    public void fill(PdfSignature newSignature)
    throws IOException, PdfException 
    {
    	// A null newSignature throws a NullPointerException at the back-link below, and a document
    	// keeps its first signature because one is assigned only when it has none.
    	signature = newSignature;
    	signature.formField = this;
        if(signatureDocument != null) { 
        	signature.document = signatureDocument; 
        	if(signatureDocument.signature == null)
        		signatureDocument.signature = signature; 
        } else if(fieldMode == 2 && source != null && source.originDoc != null) {
            signatureDocument = (PdfDocument) source.originDoc;
        	signature.document = signatureDocument; 
        	if(signatureDocument.signature == null)
        		signatureDocument.signature = signature;
        }
    }
}
