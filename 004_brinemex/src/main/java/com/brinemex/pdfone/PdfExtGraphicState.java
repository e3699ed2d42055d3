package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

public class PdfExtGraphicState {
    private int alphaPen;
    private int alphaBrush;
    protected PdfDict dict;
    
    /**
     * @return the alphaPen
     */
    public int getAlphaPen() {
        return alphaPen;
    }

    /**
     * <p>Creates a new PDFExtGraphicState object. This takes the alpha values
     * in the range (0 - 255).
     * 
     * @param alphaPen the penAlpha to set for transparency
     * @param alphaBrush the brush Alpha value to set for transparency
     */
    protected PdfExtGraphicState(int alphaPen, int alphaBrush) {
        this.alphaPen = alphaPen;
        this.alphaBrush = alphaBrush;

        HashMap resource = new HashMap();
        resource.put(new PdfName("Type"), new PdfName(""));
        resource.put(new PdfName(""), new PdfFloat(((float) alphaPen / 255)));
        resource.put(new PdfName(""), new PdfFloat(((float) alphaBrush / 255)));
        dict = new PdfDict(resource);
    }

    public void set(PdfStdDocument pdfStdDocument) throws PdfException, IOException {
        dict.setObjectNumber(pdfStdDocument.objectRun++);
    }

    /**
     * @param alphaPen the alphaPen to set
     */
    public void setAlphaPen(int alphaPen) {
        this.alphaPen = alphaPen;
        dict.setValue(new PdfName(""), new PdfFloat(((float) alphaPen / 255)));
    }

    /**
     * @return the alphaBrush
     */
    public int getAlphaBrush() {
        return alphaBrush;
    }

    public void write(PdfStdDocument pdfStdDocument) throws PdfException, IOException {
        int extentn = dict.getObjectNumber();
        pdfStdDocument.offset[extentn] = pdfStdDocument.bytesWritten;
        pdfStdDocument.bytesWritten += pdfStdDocument.writer.writeIndirectObject(dict);
    }

    /**
     * Decodes a scrambled string. Characters are XOR-ed from the last one
     * backwards, alternating between two keys.
     */
    public static String unscramble(String s) {
        final char x_35 = (char) ((4 << 3) ^ 3);
        final char x_117 = (char) (((2 ^ 5) << 4) ^ 5);

        char[] a = new char[s.length()];
        int j = s.length() - 1;
        for (int i = j; i >= 0; ) {
            a[i] = (char) (s.charAt(i) ^ x_35);
            --i;
            if (i < 0)
                break;
            a[i] = (char) (s.charAt(i) ^ x_117);
            --i;
        }

        return new String(a);
    }

    public boolean equals(PdfExtGraphicState extGstate) {
        if (extGstate.getHashCode() == getHashCode())
            return true;
        else
            return false;
    }

    /**
     * Sets the alpha value for the brush (fill).
     * 
     * @param alphaBrush
     *            the integer from 0-255 (0 is transparent, 255 is opaque)
     */

    public void setAlphaBrush(int alphaBrush) {
        this.alphaBrush = alphaBrush;
        dict.setValue(new PdfName(""), new PdfFloat(((float) alphaBrush / 255)));
    }

    // Combines both alpha values into one comparable number.
    public int getHashCode() {
        return (alphaPen * 1000) + alphaBrush;
    }

}
