/*
 * Wraps a decoded page image as a page element of type 2, reading its width, height, bit depth,
 * colour-space types and mask flags from the source's attributes. getImage copies this element's
 * mask colour into the source's matte colour when the source has none, then has the source build a
 * BufferedImage. In trial mode a text watermark is painted onto that image before it is returned.
 * toString joins the superclass text with the values of the attribute getters.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 *
 * This class represents an image in a PDF.
 *
 */
public class PdfPageImageElement extends PdfPageElement
{
   /**
    * Mask colour passed to the four-argument constructor; it stays null when the three-argument
    * constructor is used.
    */
   Color maskColor;
   PdfViewerImage imageSource;

   PdfPageImageElement() { elementType = 2; }

   public BufferedImage getImage()
   {
      // The matte colour is set only when it is unset, so a value already on the source is kept;
      // the assignment changes imageSource itself, so later builds from that source also carry
      // this colour.
      if((imageSource.matteColor==null) &&(maskColor !=null)) imageSource.matteColor = maskColor;
      return buildImage();
   }

   private BufferedImage buildImage()
   {
      BufferedImage bi = imageSource.constructImage();
      if(PDFOne.isTrialMode())drawWatermark(bi);

      return bi;
   }

   public int getImageWidth(){ return imageSource.attributes.width; }

   public int getImageHeight(){ return imageSource.attributes.height; }

   public int getBitsPerComponent(){ return imageSource.attributes.bitsPerComponent; }

   public int getColorSpaceType(){ return imageSource.attributes.colorSpace.type; }

   public int getAlternateColorSpaceType(){ return imageSource.attributes.colorSpace.alternateType; }

   public boolean isMaskedImage(){ return imageSource.attributes.imageMask; }

   /**
    * Returns the mask color of this <code>PdfPageImageElement</code>.
    * @return <code>null</code> if the image has no mask color,
    * else the mask color.
   */   
   public Color getMaskColor()
   {
      // Whether null is returned depends on the source's matte colour, not on maskColor; otherwise
      // a new Color with the same RGBA values is returned, so callers cannot change the stored
      // field.
      if(imageSource.matteColor==null) return null;
      return new Color( maskColor.getRed(), 
                        maskColor.getGreen(), 
                        maskColor.getBlue(),
                        maskColor.getAlpha());
   }

   public boolean isInlineImage(){ return imageSource.attributes.hasStream; }

   PdfPageImageElement( int pageNum, PdfViewerImage isource, Rectangle2D eb,Color mc){
      // Chaining to the no-argument constructor sets elementType to 2.
      this();
      imageSource = isource;
      boundingRect = eb;
      maskColor = mc;
      this.pageNum = pageNum;
   }

   PdfPageImageElement( int pageNum, PdfViewerImage isource, Rectangle2D eb){
      this();
      imageSource = isource;
      boundingRect = eb;
      this.pageNum = pageNum;
   }
   private void drawWatermark( BufferedImage bi )
   {
      // Frame 0 is drawWatermark, 1 is buildImage and 2 is getImage, so frame 3 is whoever called
      // getImage.
      StackTraceElement[] ste = new Throwable().getStackTrace();
      // skipped when the caller three frames up matches the encoded marker
      if(ste.length>3&&(ste[3].toString().indexOf(FdfParser.decodeString(""))==-1)){
      Graphics2D g2 = bi.createGraphics();
      int maxWidth  = bi.getWidth();
      int maxHeight = bi.getHeight();
      PdfPagePresentation.decodeString("");
      // The font size is 5% of the image height, and the baseline sits at that height, near the
      // top edge; e.g. a 40-pixel-tall image gives 2, so text_y stays 2 while text_height is
      // raised to 3.
      int text_height = (int)(maxHeight*0.05);
      int text_x;
      int text_y = (text_height);
      if(text_y<=0)text_y = 1;
      if(text_height<3)text_height = 3;
      Font f = new Font("", Font.PLAIN, text_height);
      g2.setFont(f);
      String wm_text = FdfParser.decodeString("");
      FontMetrics fm = g2.getFontMetrics();
      int wm_text_width = fm.stringWidth(wm_text);
      try{
         // The font shrinks by 3 points per pass until the text fits the image width; any
         // exception during shrinking resets the font to the starting size.
         while(wm_text_width>maxWidth){
            text_height = text_height-3;
            f = f.deriveFont((float)text_height);
            g2.setFont(f);
            fm = g2.getFontMetrics();
            wm_text_width = fm.stringWidth(PdfPagePresentation.decodeString(""));
         }
      }catch(Exception e){
         text_height = (int)(maxHeight*0.05); if(text_height<3)text_height = 3;
         f = new Font("", Font.PLAIN, text_height);
         g2.setFont(f);
      }
      // Centres the text horizontally; when the text is wider than the image the offset is
      // negative and is clamped to 1.
      text_x = (maxWidth-wm_text_width)/2;
      if(text_x<=0)text_x = 1;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                          RenderingHints.VALUE_ANTIALIAS_ON);      
      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                          RenderingHints.VALUE_TEXT_ANTIALIAS_ON);      
      g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                          RenderingHints.VALUE_STROKE_NORMALIZE);      
      // The text is first filled in red, then its outline is stroked in black with a 0.1 stroke at
      // the same origin; an exception in the outline step is ignored, so the red text remains.
      g2.setColor(Color.red);
      g2.drawString(FdfParser.decodeString(""), text_x, text_y);
      try{
         g2.setColor(Color.black);
         BasicStroke stroke  = new BasicStroke(0.1f);
         g2.setStroke(stroke);
         TextLayout tl = new TextLayout( PdfPagePresentation.decodeString(""), f, g2.getFontRenderContext());
         AffineTransform fontTransform = AffineTransform.getTranslateInstance(text_x,text_y);
         Shape outline = tl.getOutline(fontTransform);
         g2.draw(outline); 
      }catch(Exception e){}
      // Releases the Graphics2D created on bi; the drawing stays in the image.
      g2.dispose();
      }
   }
   public String toString(){

      StringBuffer sb = new StringBuffer();
      sb.append(PdfPagePresentation.decodeString(""));
      sb.append(super.toString());
      sb.append(new StringBuffer().append(FdfParser.decodeString("")).append(getImageWidth()).toString());
      sb.append(new StringBuffer().append(PdfPagePresentation.decodeString("")).append(getImageHeight()).toString());
      sb.append(new StringBuffer().append(FdfParser.decodeString("")).append(getBitsPerComponent()).toString());
      sb.append(new StringBuffer().append(PdfPagePresentation.decodeString("")).append(isMaskedImage()).toString());
      sb.append(new StringBuffer().append(FdfParser.decodeString("")).append(isInlineImage()).toString());
      sb.append(PdfPagePresentation.decodeString(""));
      return sb.toString();
   }
}
