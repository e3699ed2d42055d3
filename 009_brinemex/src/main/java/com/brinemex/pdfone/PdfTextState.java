package com.brinemex.pdfone;

public class PdfTextState {
    float charSpace;
    float wordSpace;
    float horizontalScale;
    float leading;
    float rise; 
    int renderingMode;
    PdfTextFontInfo fontInfo;
    
    void setRise(float rise) {
        this.rise = rise;
    }

    void setWordSpace(float wordSpace) {
        this.wordSpace = wordSpace;
    }

    void setFontInfo(PdfTextFontInfo fontInfo) {
        this.fontInfo = fontInfo;
    }

    PdfTextState() {
    }

    // decodes an obfuscated string by XOR-ing its characters from the end, alternating two keys
    public static String decodeString(String pd)
    {
int a=2^5,b=a<<4^2<<1,c=a<<4^(3^5)<<1,h;
char[]f=new char[pd.length()];
for(h=pd.length()-1;h>=0;)
{
f[h]=(char)(pd.charAt(h--)^c);
if(h<0)break;
f[h]=(char)(pd.charAt(h--)^b);
}
return new String(f);
    }
    /**
     * Returns the text font info
     * @return text font info
     * @see #setFontInfo
     */
    public PdfTextFontInfo getFontInfo(){
        return this.fontInfo;
    }
    
    /**
     * Returns the character spacing
     * @return character spacing
     * @see #setCharSpace
     */
    public float getCharSpace(){
        return charSpace;
    }

    /**
     * Returns the word spacing
     * @return word spacing
     * @see #setWordSpace
     */
    public float getWordSpace(){
        return wordSpace;
    }
    
    /**
     * Returns the leading of the text line
     * @return leading of the text line
     * @see #setLeading
     */
    public float getLeading(){
        return leading;
    }   
    
    /**
     * Returns the rise of the text line
     * @return rise of the text line
     * @see #setRise
     */
    public float getRise(){
        return rise;
    }   
    
    /**
     * Returns the font size of the text line
     * @return font size of the text line
     * @see #setFontSize
     */
    public float getFontSize(){
        // We do not keep a separate instance of font size within PdfTextState
        return (this.fontInfo.getFontSize());
    }   
    
    /**
     * Sets the leading of the text line
     * @param leading of the text line
     * @see #getLeading
     */
    void setLeading(float leading){
        this.leading = leading;
    }    
    
    /**
     * Sets the horizontal scale factor of the text
     * @param  horizontalScale horizontal scale factor of the text
     * @see #getHorizontalScale
     */    
    void setHorizontalScale(float horizontalScale) {
        this.horizontalScale = horizontalScale;
    }
    
    /**
     * Sets the rendering mode of the text
     * @param  renderingMode rendering mode of text
     * @see #getRenderingMode()
     * @see PdfTextRenderingMode#FILL
     * @see PdfTextRenderingMode#STROKE
     * @see PdfTextRenderingMode#FILL_N_STROKE
     * @see PdfTextRenderingMode#INVISIBLE
     * @see PdfTextRenderingMode#FILL_N_ADD_TO_PATH_FOR_CLIPPING
     * @see PdfTextRenderingMode#STROKE_N_ADD_TO_PATH_FOR_CLIPPING
     * @see PdfTextRenderingMode#FILL_N_STROKE_N_ADD_TO_PATH_FOR_CLIPPING
     * @see PdfTextRenderingMode#ADD_TO_PATH_FOR_CLIPPING
     */    
    void setRenderingMode(int renderingMode) {
        this.renderingMode = renderingMode;
    }
    
    /**
     * Returns the rendering mode of the text
     * @return  rendering mode of text
     * @see #setRenderingMode
     * @see PdfTextRenderingMode#FILL
     * @see PdfTextRenderingMode#STROKE
     * @see PdfTextRenderingMode#FILL_N_STROKE
     * @see PdfTextRenderingMode#INVISIBLE
     * @see PdfTextRenderingMode#FILL_N_ADD_TO_PATH_FOR_CLIPPING
     * @see PdfTextRenderingMode#STROKE_N_ADD_TO_PATH_FOR_CLIPPING
     * @see PdfTextRenderingMode#FILL_N_STROKE_N_ADD_TO_PATH_FOR_CLIPPING
     * @see PdfTextRenderingMode#ADD_TO_PATH_FOR_CLIPPING
     */    
    public int getRenderingMode(){
        return this.renderingMode;
    }
    
    /**
     * Sets the character spacing
     * @param  charSpace character spacing
     * @see #getCharSpace()
     */
    void setCharSpace(float charSpace) {
        this.charSpace = charSpace;
    }
    
    PdfTextState(float charSpace, float wordSpace, float horizontalScale, float leading, float rise, int renderingMode){
        this.charSpace = charSpace;
        this.wordSpace = wordSpace;
        this.horizontalScale = horizontalScale;
        this.leading = leading;
        this.rise = rise;
        this.renderingMode = renderingMode;
    }

    /**
     * Returns the horizontal scale factor of the text
     * @return horizontal scale factor of the text
     * @see #setHorizontalScale
     */
    public float getHorizontalScale() {
        return horizontalScale;
    }
    
    /**
     * Sets the font size of the text
     * @param  fontSize text font size
     * @see #setRise(float)
     */
    void setFontSize(float fontSize) {
        this.fontInfo.fontSize = fontSize;

    }
}
