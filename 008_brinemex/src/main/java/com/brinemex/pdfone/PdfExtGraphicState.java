/*
 * Holds a pen alpha and a brush alpha together with a PDF dictionary that stores them as fractions
 * of 255, and writes that dictionary as an indirect object. The setters change the field and the
 * dictionary entry together. set must run before write, because write uses the object number that
 * set assigns to record its byte offset.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

/**
 * Creates an <code>PdfExtGraphicState</code> object, that represents the graphics state to be applied.
 */

public class PdfExtGraphicState {
	
	private int alphaPen;
	private int alphaBrush;
	protected PdfDict dict;

	protected PdfExtGraphicState(int alphaPen, int alphaBrush){
		
		this.alphaPen = alphaPen;
		this.alphaBrush = alphaBrush;
		 HashMap graphicStateDict = new HashMap();
		 graphicStateDict.put(new PdfName("Type"), new PdfName(""));
		 // Alphas are stored as fractions of 255, so 255 becomes 1.0 and 128 about 0.502.
		 graphicStateDict.put(new PdfName(""), new PdfFloat(((float)alphaPen/255)));
		 graphicStateDict.put(new PdfName(""), new PdfFloat(((float)alphaBrush/255)));
		 dict = new  PdfDict( graphicStateDict);
		
	}
	
	
	public int getAlphaPen(){
		
		return this.alphaPen;
	}

	public void setAlphaPen(int alphaPen){
		
		this.alphaPen = alphaPen;
		// Updating the dictionary keeps it in step with the field, so a later write outputs the
		// new value.
		dict.setValue(new PdfName(""), new PdfFloat(((float)alphaPen/255)));
	}
	
	public int getAlphaBrush(){
		
		return this.alphaBrush;
	}
	
	public void setAlphaBrush(int alphaBrush){
		
		this.alphaBrush = alphaBrush;
		dict.setValue(new PdfName(""), new PdfFloat(((float)alphaBrush/255)));
	}
	
	public int getHashCode(){
		// Packs both alphas into one number: pen 128 and brush 64 give 128064.
		return this.alphaPen*1000 + this.alphaBrush;
	}
	
	public boolean equals(PdfExtGraphicState o){
        
		// Two states count as equal when their packed numbers match.
		if(o.getHashCode() == this.getHashCode()){
			return true;
		}else{
			return false;
		}
    }
	
	public void set(PdfStdDocument doc) throws PdfException, IOException{
		
		// Takes the next free object number from the document and advances the counter.
		dict.setObjectNumber(doc.objectRun++);
	}
	
	public void write(PdfStdDocument doc) throws PdfException, IOException{
		
		int objNumb = dict.getObjectNumber();
		// The start offset is recorded before bytesWritten grows by this object's length.
		doc.offset[objNumb] = doc.bytesWritten;		
		doc.bytesWritten += doc.writer.writeIndirectObject(dict);
	}
	
	/*
	 * Decodes a string by XOR-ing its characters from the end,
	 * alternating between two masks.
	 */
	public static String unscramble(String scrambledStr) {
		int xorMask1 = (1 << 3) ^ 3; 
        int strLen = scrambledStr.length();
        char[] charOut = new char[strLen];
        int i = strLen - 1;
        int xorMask2 = (5 << 4) ^ ((2 << 2) ^ 3); 
        // Works backwards from the last character, applying the second mask to it and then
        // alternating masks.
        while(i >= 0) {
            charOut[i] = (char) (((int) scrambledStr.charAt(i--)) ^ xorMask2);
            if (i >= 0) {
                charOut[i] = (char) (((int) scrambledStr.charAt(i--)) ^ xorMask1);
            }
        }
        return new String(charOut);
	}
}
