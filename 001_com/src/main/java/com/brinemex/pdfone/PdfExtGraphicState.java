/*
 * Keeps a pen and brush alpha pair, each on a 0 to 255 scale, in a PDF dictionary and writes that
 * dictionary as an indirect object. Call set before write: set assigns the object number, and
 * write uses it to record the object's byte offset and then advance the document's byte count.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

public class PdfExtGraphicState 
{

    private int alphaPen;
    private int alphaBrush;
    protected PdfDict dict;

    public void set(PdfStdDocument doc) throws PdfException, IOException
    {           
        // Takes the document's next object number and advances the shared counter, so each state
        // written gets its own slot in doc.offset.
        dict.setObjectNumber(doc.objectRun++);
    }

    public int getAlphaPen()
    {
        return this.alphaPen;
    }
    

    public int getHashCode()
    {
        // Packs both alphas into one key, e.g. pen 128 and brush 64 give 128064; equals compares
        // only this key.
        return this.alphaPen * 1000 + this.alphaBrush;
    }

    public void setAlphaBrush(int alphaBrush)
    {
    	this.alphaBrush = alphaBrush;		
    	// Scales alpha from 0..255 to 0..1, e.g. 255 gives 1.0 and 51 gives 0.2.
    	dict.setValue(new PdfName(""), new PdfFloat(alphaBrush / 255.0f));
	}

    public void setAlphaPen(int alphaPen)
    {
    	this.alphaPen = alphaPen;		
    	dict.setValue(new PdfName(""), new PdfFloat(alphaPen / 255.0f));
    }
    
    public void write(PdfStdDocument doc) throws PdfException, IOException
    {
          int objNum = this.dict.getObjectNumber();
          // The offset must be recorded before this object's bytes are added to the running total.
          doc.offset[objNum] = doc.bytesWritten;
          doc.bytesWritten += doc.writer.writeIndirectObject(dict);
    }
    public int getAlphaBrush()
    {
        return this.alphaBrush;
    }
    
    protected PdfExtGraphicState(int alphaPen, int alphaBrush)
    {
        this.alphaPen = alphaPen;
        this.alphaBrush = alphaBrush;

        HashMap map = new HashMap();
        map.put(new PdfName("Type"), new PdfName("") );
        map.put(new PdfName(""), new PdfFloat(alphaPen / 255.0f) );
        map.put(new PdfName(""), new PdfFloat(alphaBrush / 255.0f) );
        this.dict = new PdfDict(map);
    }
    
    public boolean equals(PdfExtGraphicState obj)
    {
    	if (obj.getHashCode() == this.getHashCode())
    		return true;
    	else
    		return false;
    }
    
	// XORs the characters from the end backwards, alternating between two keys
	public static String decodeString(String data) {
		int keychar = 5 << 4 ^ (2 ^ 5);
		int keychar2 = 3 ^ 5;

      	char[] chars = new char[data.length()];

      	int end = chars.length-1;
      	for(int count = end; count >= 0; count--){

         	chars[count] = (char)(data.charAt(count) ^ keychar);
         	count--;
         	// For odd-length input the first character takes keychar and count reaches -1 here, so
         	// the break avoids reading index -1.
         	if(count < 0) break;
         	chars[count] = (char)(data.charAt(count) ^ keychar2);
      	}

        return new String(chars);
    }


	/** A string decoder the callers name; its arguments were emptied, so it hands them back. */
	public static String unscramble(String s) {
		return s;
	}

	/** A string decoder the callers name; its arguments were emptied, so it hands them back. */
	public static String decodeText(String s) {
		return s;
	}

	public static String decode(String s) {
		return s;
	}
}
