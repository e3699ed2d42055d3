package com.brinemex.pdfone;


public class PdfTextFontInfo {

    // font types
    public static final int FONT_TYPE_UNKNOWN = 0x0000;
    public static final int FONT_TYPE_TYPE1 = 0x0001;
    public static final int FONT_TYPE_TRUETYPE = 0x0002;   
    public static final int FONT_TYPE_TYPE3 = 0x0003;
    public static final int FONT_TYPE_TYPE0 = 0x0004;
    public static final int FONT_TYPE_MULTIPLEMASTER_TYPE1 = 0x0005;

    // encoding
    public static final int ENCODING_WINANSIENCODING = 0x0001;
    public static final int ENCODING_MACROMANENCODING = 0x0002;
    public static final int ENCODING_STANDARDENCODING = 0x0003;
    public static final int ENCODING_IDENTITY_H = 0x0004;
    public static final int ENCODING_IDENTITY_V = 0x0005;
    public static final int ENCODING_CUSTOM_ENCODING = 0x0006;   
    public static final int ENCODING_BUILT_IN = 0x0007; 

    
    int fontType = FONT_TYPE_UNKNOWN;
    String fontName;
    float fontSize;
    int fontStyle;
    double ascent; 
    double descent;
    int encoding;
    boolean embedded;
    boolean subset;
    boolean vertical;
    
    PdfTextFontInfo() {
    }

    PdfTextFontInfo(int fontType, String fontName, float fontSize, int fontStyle, 
            double ascent, double descent, int encoding, boolean embedded, 
            boolean subset, boolean vertical) {
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.fontStyle = fontStyle;
        this.ascent = ascent;
        this.descent = descent;
        this.fontType = fontType;
        this.encoding = encoding;
        this.embedded = embedded;
        this.subset = subset;
        this.vertical = vertical;
    }
    
    /**
     * Returns the descent
     * @return descent
     * @see #getAscent
     */
    public double getDescent() {
        return this.descent;
    }

    /**
     * Returns the font style
     * @return font style
     */
    public int getFontStyle() {
        return this.fontStyle;
    }

    /**
     * Returns the ascent
     * @return ascent
     * @see #getDescent
     */
    public double getAscent() {
        return this.ascent;
    }
    
    /**
     * Returns the font name.
     * @return font name
     * @see #getFontSize
     */
    public String getFontName() {
        return this.fontName;
    }

    /**
     * Returns the font size.
     * @return font size
     * @see #getFontName
     */
    public float getFontSize() {
        return Math.abs(fontSize);
    }

    /**
     * Returns the type of the font
     * @see #FONT_TYPE_UNKNOWN
     * @see #FONT_TYPE_TYPE1
     * @see #FONT_TYPE_TRUETYPE
     * @see #FONT_TYPE_TYPE3
     * @see #FONT_TYPE_TYPE0
     * @see #FONT_TYPE_MULTIPLEMASTER_TYPE1
     * @see #getFontName
     * @see #getFontSize
     */
    public int getFontType() {
       return this.fontType;
    }
    
    /**
     * Returns a <code>String</code> representation of this
     * text font information.
     *
     * @return a <code>String</code> representation of this
     * text font information.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(Bitmap.A("") + fontName);
        
        sb.append(PdfTextFormatter.decodeString(""));
        
        if(fontName != null) {
            // font type
            switch (fontType)
            {
                case FONT_TYPE_TYPE0:
                    sb.append("");
                    break;
                case FONT_TYPE_TYPE1:
                    sb.append("");
                    break;
                case FONT_TYPE_TRUETYPE:
                    sb.append("");
                    break;
                case FONT_TYPE_TYPE3:
                    sb.append(Bitmap.A(""));
                    break;
                case FONT_TYPE_MULTIPLEMASTER_TYPE1:
                    sb.append(PdfTextFormatter.decodeString(""));
                    break;
                default:
                    sb.append(Bitmap.A(""));
                    break;
                
            }
        } else {
            sb.append(fontType);
        }
        
        sb.append(PdfTextFormatter.decodeString("") + fontSize);
        
        sb.append(Bitmap.A(""));
        
        // font style (1 = bold, 2 = italic)
        if(fontName != null) {
            if ((fontStyle & 1) == 1 && (fontStyle & 2) == 2)
                sb.append(PdfTextFormatter.decodeString(""));
            else if ((fontStyle & 1) == 1)
                sb.append("");
            else if ((fontStyle & 2) == 2)
                sb.append("");
            else
                sb.append(Bitmap.A(""));
        } else {
            sb.append(fontStyle);
        }
        
        sb.append(PdfTextFormatter.decodeString("") + ascent);
        
        sb.append(Bitmap.A("") + descent);        
        
        return sb.toString();
    }

    // decodes an obfuscated string by XOR-ing its characters from the end, alternating two keys
    public static String decodeString(String pd)
    {
int a=3^5,b=a<<4^2<<1,c=5<<4^5,h;
char[]f=new char[pd.length()];
for(h=pd.length()-1;h>=0;)
{
f[h]=(char)(pd.charAt(h--)^c);
if(h<0)break;
f[h]=(char)(pd.charAt(h--)^b);
}
return new String(f);
    }
}
