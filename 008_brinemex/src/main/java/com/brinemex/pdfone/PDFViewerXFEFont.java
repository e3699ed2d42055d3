/*
 * Adapts a font loaded by the font engine to the viewer's font processor interface. createFont
 * loads the font from bytes and fixes the resolution, size and encoding that the outline methods
 * pass to the engine, which returns glyph shapes by char code, glyph index or glyph name. Many
 * metric getters return fixed zero or null values; only descent, ascent and units per em come from
 * the loaded font. Methods that use font need createFont first, since font is assigned only there.
 * The shape methods rethrow engine failures as PdfMessageException carrying only the original
 * message.
 */
package com.brinemex.pdfone;

import com.brinemex.xtremefontengine.EncodingType;
import com.brinemex.xtremefontengine.FontFactory;
import com.brinemex.xtremefontengine.IFont;
import com.brinemex.xtremefontengine.XFEException;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

// Font processor backed by the font engine.
public class
PDFViewerXFEFont implements PdfFontProcessorStrategy
{
    IFont font;
    String fontBaseName;
    /**
     * Mapped in createFont from an integer code; getShapeForChar retries with EncodingType.None
     * without changing this field.
     */
    EncodingType encoding;
    /**
     * Set by createFont, setFontSize and getShapeForStringArray; only getShapeForStringArray reads
     * it, the other outline calls use their own size argument.
     */
    float fontSize;
    /**
     * Taken from xRes in createFont and passed to every engine outline call; YRes is not stored.
     */
    int resolution;
      
    public String       
getFamily_name()
    {
        return null;
    }
    
    public String       
getStyle_name()
    {
        return null;
    }
    
    public int          
getBbox_x_min()
    {
        return 0;
    }
    
    public int          
getBbox_y_min()
    {
        return 0;
    }
    
    public int          
getBbox_x_max()
    {
        return 0;
    }
    
    public int          
getBbox_y_max()
    {
        return 0;
    }
    
    public short        
getLeading()
    {
        return 0;
    }
    
    public short        
getDescent()
    {
        return (short) font.getDescent();
    }
    
    public short        
getAscent()
    {
        return (short) font.getAscent();
    }
    
    public float        
getCap_height()
    {
        return 0;
    }
    
    public float        
getX_height()
    {
        return 0;
    }
    
    public short        
getUnderscore_size()
    {
        return 0;
    }
    
    public short        
getUnderscore_position()
    {
        return 0;
    }
    
    public float        
getStem_v()
    {
        return 0;
    }
    
    public int          
getUnits_per_em()
    {
        return font.getUnits_per_em();
    }
    
    public boolean      
isVertical_direction()
    {
        return false;
    }
    
    public String       
getName()
    {
        return null;
    }
    
    public String       
getPostscript_name()
    {
        return null;
    }
    
    public int          
getEncoding()
    {
        return 0;
    }
    
    public long         
getXRes()
    {
        return 0;
    }
    
    public long         
getYRes()
    {
        return 0;
    }
    
    public double       
getFontSize()
    {
        return 0;
    }
    
    public void         
setFontSize(double size) throws PdfException2
    {
        this.fontSize = (float) size;
    }
    
    public boolean      
isFontAttributesLoaded()
    {
        return false;
    }
    
    public int          
getErrorCode()
    {
        return 0;
    }
    
    @Override
	public synchronized  int getContoursCountForChar(double fontSize, char ch, boolean isKerning, boolean isANSI) {
        // Stays an empty path if the engine throws IOException, so the count is then 0.
        GeneralPath outline = new GeneralPath();
        PathIterator pathIterator = null;
        int count = 0;
        try {
            outline = font.getOutlineForCharcode(ch, (float)fontSize, resolution , encoding);
 		} catch (IOException e) {
			// fall back to the empty outline
		} catch (XFEException e){
			return 0;
		}
		
		// Counts every segment the iterator yields, moves and closes included, so a triangle drawn
		// as move, line, line, close counts 4.
		pathIterator = outline.getPathIterator(null);
		while(!pathIterator.isDone())
		{
			count += 1;
            pathIterator.next();
		}
		return count;
    }
    @Override
    public Shape        
getShapeForIdentityH_Text(double fontSize, String str, boolean isKerning, boolean isANSI, float charWidthForCharCodeZero) throws PdfException2
    {
        return null;
    }
    @Override
	public Shape        
getShapeForText(double fontSize, String str, boolean isKerning, boolean isANSI) throws PdfException2
    {
        return null;
    }
    @Override
    public Shape        
getShapeForGlyphIndex(double fontSize, long glyphIndex, boolean isANSI) throws PdfException2
    {
        try {
        return (Shape) font.getOutlineForGlyphID((int)glyphIndex,(float) fontSize, resolution, encoding);

        } catch (Exception e)
        {
            // Wraps any failure, including a ClassCastException from the Shape cast, keeping only
            // its message.
            throw new PdfMessageException(e.getMessage());
        }
    }

    @Override
	public Shape        
getShapeForStringArray(double fontSize, String[] str,
        boolean forcingSymbFont, boolean useObjOnEmb) throws PdfException2
    {
        
        this.fontSize=(float) fontSize;
        // Both branches of the body return, so only str[0] decides the result; an empty array
        // falls through to null.
        for(int i=0;i<str.length;i++)
   
        {     
            try {
                String glypheName=PdfExtGraphicState.unscramble("");
                // An entry longer than one character that starts with the prefix is looked up as a
                // glyph name without its first character. Any other entry uses its first character
                // as a char code, and an empty entry throws and is wrapped.
                if(str[i].length()>1 && str[i].startsWith(glypheName)){
                    return (Shape) font.getOutlineForGlyphName(str[i].substring(1),this.fontSize, resolution, encoding);
                }else
                    return (Shape) font.getOutlineForCharcode((char) str[i].charAt(0),this.fontSize, resolution, encoding); 
            
        } catch (Exception e)
        {
            throw new PdfMessageException(e.getMessage());
        }
        }
        
        return null;
    }

    @Override
	public Shape        
getShapeForChar(double fontSize, char ch, boolean isANSI) throws PdfException2
    {
        try {
        Shape shape1= (Shape) font.getOutlineForCharcode(ch,(float) fontSize, resolution, encoding);
         // The first lookup is final when it found a shape, when ch is the space 0x20, or when the
         // encoding is already None; otherwise the char code is retried without encoding.
         if ((shape1 != null) || (ch == 0x20) || (encoding == EncodingType.None))
                return shape1;
        Shape shape2=(Shape) font.getOutlineForCharcode(ch,(float) fontSize,resolution,EncodingType.None); 
        if(shape2 != null ) {  
            // Since it has a non-null corresponding shape in an embedded font, 
             // we check if the font has a corresponding glyph for a glyph name.
             String stringNoEncoding = PdfPageElement.decodeString("");
             // An unencoded shape whose bounds equal those of this reference glyph is treated as
             // no real glyph and reported as null.
             Shape shapeForGlyphName = getShapeForGlyphName((float) fontSize, stringNoEncoding, false);
             if (shapeForGlyphName != null) {
                 // Compare the bounding boxes.
                 Rectangle shape2BoundsRect = shape2.getBounds();
                 Rectangle shapeForGlyphNameBoundsRect = shapeForGlyphName.getBounds();
                 if(shape2BoundsRect.equals(shapeForGlyphNameBoundsRect)) {
                     shape2 = null;
                 }
             }
         } 
                return shape2;
      
        
        } catch (Exception e)
        {
            throw new PdfMessageException(e.getMessage());
        }
    }

    @Override
	public Shape        
getShapeForGlyphName(double fontSize, String glyphName, boolean isANSI) throws PdfException2
    {
        try {
        return  (Shape) font.getOutlineForGlyphName(glyphName,(float) fontSize, resolution,encoding);
        } catch (Exception e)
        {   
            throw new PdfMessageException(e.getMessage());
        } 
    }

    @Override
	public void         
createFont(String FontBaseName, byte[] memory, double size, long xRes, long YRes, int encoding) throws PdfException2
    {
        try {
        this.fontBaseName=FontBaseName;
        font=FontFactory.load(memory);
        resolution=(int)xRes;
        this.fontSize=(float)size;
        
        // Codes: 1 Unicode BMP, 0 none, 2 Mac Roman, 3 Symbol; any other code leaves the field as
        // it was before this call.
        if (encoding == 1) {
            this.encoding = EncodingType.Microsoft_Unicode_BMPonly;
        } else if (encoding == 0) {
            this.encoding = EncodingType.None;
        } else if (encoding == 0) {
            this.encoding = EncodingType.None;
        } else if (encoding == 2) {
            this.encoding = EncodingType.Macintosh_Roman;
        } else if (encoding == 3) {
            this.encoding = EncodingType.Microsoft_Symbol;
        }
        // A non-None encoding must be listed by the loaded font, or the call fails.
        if (this.encoding != EncodingType.None) {
            if(!font.getSupportedEncodings().contains(this.encoding))
                throw new PdfMessageException(PdfPageElement.decodeString(""));
        }

        } catch (Exception e)
        {
            throw new PdfMessageException(e.getMessage());
        }
        
    }
    @Override
	public void         
dispose() throws IOException
    {
        // Needs font assigned by a successful FontFactory.load in createFont; otherwise font is
        // null and this throws NullPointerException.
        font.close();
        
    }
}
