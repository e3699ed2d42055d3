/*
 * Wraps a PdfFontProcessorStrategy and passes every call, with its arguments and result, straight
 * through to it. The only thing the wrapper adds is locking. The shape builders, the contour
 * count, setFontSize and dispose are synchronized on this object, so threads that share one
 * wrapper run those calls one at a time. createFont and the metric getters run without the lock.
 * Because setFontSize and the shape calls share that lock, a size change cannot interleave with a
 * shape being built through the same wrapper.
 */
package com.brinemex.pdfone;

import java.awt.Shape;
import java.io.IOException;

class FontProcessorFont
{
   /**
    * Set once by the constructor and never replaced. Every method dereferences it, so a null
    * strategy makes each call throw NullPointerException.
    */
   private PdfFontProcessorStrategy font;

   public FontProcessorFont (PdfFontProcessorStrategy font)
   {
      this.font = font;
   }

   public String getName()
   {
      return font.getName();
   }
   /**
    * Runs outside the wrapper's lock, unlike the shape methods, so the caller must order loading
    * the font against drawing with it.
    */
   public void createFont(String FontBaseName,byte[]memory,
      double size,
      long xRes,
      long YRes, int encoding) throws PdfFontException
   {
      font.createFont(FontBaseName, memory, size, xRes, YRes, encoding);
   }

   public synchronized Shape getShapeForText (  double fontSize, String str,
      boolean isKerning,
      boolean isANSI) throws PdfFontException
   {
      return font.getShapeForText(fontSize, str, isKerning, isANSI);
   }

   public short getUnderscore_size()
   {
      return font.getUnderscore_size();
   }

   public int getBbox_x_max()
   {
      return font.getBbox_x_max();
   }

   public String getFamily_name()
   {
      return font.getFamily_name();
   }

   public float getX_height()
   {
      return font.getX_height();
   }

   public int getBbox_y_min()
   {
      return font.getBbox_y_min();
   }

   public synchronized Shape getShapeForChar(double fontSize,
      char ch,
      boolean isANSI) throws PdfFontException
   {
      return font.getShapeForChar(fontSize, ch, isANSI);
   }

   public short getLeading()
   {
      return font.getLeading();
   }

   public short getDescent()
   {
      return font.getDescent();
   }
   public synchronized Shape getShapeForGlyphIndex(double fontSize,
      long glyphIndex,
      boolean isANSI)throws PdfFontException
   {
      return font.getShapeForGlyphIndex(fontSize, glyphIndex, isANSI);
   }
   public boolean isVertical_direction()
   {
      return font.isVertical_direction();
   }

   public float getCap_height()
   {
      return font.getCap_height();
   }


   public double getFontSize()
   {
      return font.getFontSize();
   }

   public synchronized Shape getShapeForGlyphName(double fontSize,
      String glyphName,
      boolean isANSI)throws PdfFontException
   {
      return font.getShapeForGlyphName(fontSize, glyphName, isANSI);
   }

   /**
    * Synchronized like the shape builders, though it returns a count and declares no
    * PdfFontException.
    */
   public synchronized int getContoursCountForChar(double fontSize,
      char ch,
      boolean isKerning,
      boolean isANSI)
   {
      return font.getContoursCountForChar(fontSize, ch, isKerning, isANSI);
   }

   public int getBbox_y_max()
   {
      return font.getBbox_y_max();
   }

   public int getBbox_x_min()
   {
      return font.getBbox_x_min();
   }

   /**
    * charWidthForCharCodeZero is passed through untouched; how it is used is up to the strategy.
    */
   public synchronized Shape getShapeForIdentityH_Text(  double fontSize,
      String str,
      boolean isKerning,
      boolean isANSI,
      float charWidthForCharCodeZero) throws PdfFontException
   {
      return font.getShapeForIdentityH_Text(fontSize, str, isKerning, isANSI, charWidthForCharCodeZero);
   }
   public float getStem_v()
   {
      return font.getStem_v();
   }
   public synchronized void setFontSize(double size) throws PdfFontException
   {
      font.setFontSize(size);
   }

   public long getYRes() 
   {
      return font.getYRes();
   }

   public int getErrorCode()
   {
      return font.getErrorCode();
   }

   public String getStyle_name() 
   {
      return font.getStyle_name();
   }

   public short getAscent()
   {
      return font.getAscent();
   }

   public long getXRes()
   {
      return font.getXRes();
   }
   public boolean isFontAttributesLoaded()
   {
      return font.isFontAttributesLoaded();
   }

   /**
    * Takes the same lock as the shape calls, so disposal waits for any shape being built through
    * this wrapper to finish.
    */
   public synchronized void dispose() throws IOException
   {
      font.dispose();
   }

   public short getUnderscore_position()
   {
      return font.getUnderscore_position();
   }

   public String getPostscript_name()
   {
      return font.getPostscript_name();
   }
	/**
	 * The whole string array goes through in one locked call, so no other synchronized call on
	 * this wrapper can run between its elements.
	 */
	public synchronized Shape getShapeForStringArray(double fontSize, String[] str, boolean isKerning, boolean isANSI)throws PdfFontException
	{
		return font.getShapeForStringArray(fontSize,str,isKerning,isANSI);
	}

   public int getUnits_per_em()
   {
      return font.getUnits_per_em();
   }

   public int getEncoding()
   {
      return font.getEncoding();
   }
}
