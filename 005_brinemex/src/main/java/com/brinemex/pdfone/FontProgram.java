package com.brinemex.pdfone;

import java.awt.Shape;
import java.io.IOException;

interface FontProgram {
    public static final int ENCODING_NONE = 0;
    
    public static final int ENCODING_UNICODE = 1;
    public static final int ENCODING_APPLE_ROMAN = 2;
    public static final int ENCODING_MS_SYMBOL = 3;
    
    public static final int ENCODING_ADOBE_CUSTOM = 0;
    
    //To create a new font instance.
    public void createFont(String path, byte[] font, double fontSize, long xRes, long yRes, int encoding) throws PdfRuntimeError;
    
    //To set a new font size for the current font.
    public void setFontSize(double fontSize) throws PdfRuntimeError;
    
    //To return a shape given the character code.
    public Shape getShapeForChar(double fontSize, char charCode, boolean isLastChar) throws PdfRuntimeError;
    
    //To return a shape given the glyph index.
    public Shape getShapeForGlyphIndex(double fontSize, long glyphIndex, boolean isLastChar) throws PdfRuntimeError;
    
    //To return a shape given the glyph name.
    public Shape getShapeForGlyphName(double fontSize, String glyphName, boolean isLastChar) throws PdfRuntimeError;

    //To return a shape given the controlword name.
    public Shape getShapeForText(double fontSize, String controlword, boolean isPdfOps, boolean isPdfEncoding) throws PdfRuntimeError;

    //To return a shape given the array of controlwords and String.
    public Shape getShapeForStringArray(double fontSize, String[] controlwords, boolean isPdfOps, boolean isPdfEncoding) throws PdfRuntimeError;
    
    //To return a shape given the CID and spacing.
    public Shape getShapeForIdentityH_Text(double fontSize, String input, boolean isLastChar, boolean isPdfEncoding, float widths) throws PdfRuntimeError;

    public void dispose() throws IOException;
    
    public long getXRes();
    
    public long getYRes();
    
    public double getFontSize();
        
    public int getErrorCode();
    
    public short getUnderscore_position();
    
    public short getUnderscore_size();
    
    public short getAscent();
    
    public short getDescent();
    
    public short getLeading();
    
    public float getCap_height();
    
    public float getX_height();
    
    public String getFamily_name();
    
    public String getName();
    
    public String getStyle_name();
        
    public int getBbox_x_min();
        
    public int getBbox_x_max();
        
    public int getBbox_y_min();
        
    public int getBbox_y_max();
        
    public boolean isFontAttributesLoaded();
    
    public float getStem_v();
    
    public int getEncoding();
    
    public boolean isVertical_direction();
    
    public int getUnits_per_em();
    
    public String getPostscript_name();
    
    public int getContoursCountForChar(double fontSize, char charCode, boolean isStandardText, boolean isPdfEncoding);
}
