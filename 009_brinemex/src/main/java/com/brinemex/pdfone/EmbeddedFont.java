/*
 * Wraps either a java.awt.Font or a font-processor font with zero leading, and sets the Java font
 * on a Graphics2D only in the first case.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.awt.Graphics2D;

class EmbeddedFont extends PdfFontBase
{
   /**
    * For example, "ab" gives {"a", "b"}, an empty string gives an empty array, and a surrogate
    * pair becomes two entries.
    */
   protected String[] getEncodedTexForEmbFont(String text)
   {
      String[] textArray;
      textArray = new String[text.length()];
      for(int index = 0; index < text.length(); index++)
         textArray[index] = String.valueOf(text.charAt(index));

      return textArray;
   }
   
/**
 * Sets the Java font on the graphics context when this font is not backed by the font processor.
 */
   
      public void render(Graphics2D graphics, PageRenderer viewerPageRenderer) 
      	{
	      if (!isFontProcessorFont && font!=null )
   	      	{
	      	graphics.setFont(font);
	      	}
      }    
      
	 public EmbeddedFont(Font f)
	 {	 
	   super();
	   this.font = f ;
	   isFontProcessorFont = false;
   	   leading = 0;
	}
	 
	 public EmbeddedFont(FontProcessorFont fontData)
	 {
	    super();
	    fontProcessorFont = fontData;
	    isFontProcessorFont = true;
	    leading = 0;
	 }

}
