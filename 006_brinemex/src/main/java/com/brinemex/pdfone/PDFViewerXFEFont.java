/*
 * Adapts a font loaded from bytes by FontFactory to FontProcessorStrategy. createFont loads the
 * IFont and stores resolution, size and encoding, and the outline methods then use that state to
 * fetch glyphs by char code, glyph name or glyph ID. Only ascent, descent and units per em are
 * read from the font; the other metric getters return fixed zero, null or false values. createFont
 * must succeed before any method that uses font, or those methods throw NullPointerException. Font
 * library failures are rethrown as FontLoadException carrying the original message.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.xtremefontengine.EncodingType;
import com.brinemex.xtremefontengine.FontFactory;
import com.brinemex.xtremefontengine.IFont;
import com.brinemex.xtremefontengine.XFEException;
import com.levigo.jbig2.util.JBIG2Exception;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

public  class PDFViewerXFEFont implements FontProcessorStrategy
	{

		@Override
		public int getBbox_x_min()
		{
			return 0;
		}

		@Override
		public float getStem_v()
		{
			return 0;
		}

		@Override
		public int getErrorCode()
		{
			return 0;
		}

		@Override
		public short getAscent()
		{
			return (short) font.getAscent();
		}

		@Override
		public double getFontSize()
		{
			return 0;
		}

		@Override
		public int getBbox_y_min()
		{
			return 0;
		}
     
		/**
		 * Set by createFont. fontSize is also overwritten by setFontSize and
		 * getShapeForStringArray.
		 */
		IFont	font;
		EncodingType	encoding;
		int	xResolution;
		float	fontSize;
		String	fontBaseName;
		
		@Override
		public void createFont(String FontBaseName, byte[] memory, double size,
				long xRes, long YRes, int Encoding) throws FontProcessingException
		{
			
			try
			{
				fontBaseName=FontBaseName;
				font=FontFactory.load(memory);
				xResolution=(int)xRes;
				fontSize=(float)size;
				
				// 1 maps to Microsoft Unicode BMP, 0 to None, 2 to Macintosh Roman and 3 to
				// Microsoft Symbol. Any other value leaves encoding as it was, which is null on
				// the first call.
				if(Encoding==1)
					encoding=EncodingType.Microsoft_Unicode_BMPonly;
				else if(Encoding==0)
					encoding=EncodingType.None;
				else if(Encoding==0)
					encoding=EncodingType.None;
				else if(Encoding==2)
					encoding=EncodingType.Macintosh_Roman;
				else if(Encoding==3)
					encoding=EncodingType.Microsoft_Symbol;
				
				// A non-None encoding must be among the font's supported encodings. The exception
				// thrown here is caught below and rethrown with the same message.
				if(encoding!=EncodingType.None&&!font.getSupportedEncodings().contains(encoding))
					{
						throw new FontLoadException(PdfFilter.decodeString(""));
					}
				
			} 
			catch (Exception e)
			{
				throw new FontLoadException(e.getMessage());
			}
			
		}

		@Override
		public int getBbox_x_max()
		{
			return 0;
		}

		@Override
		public short getUnderscore_position()
		{
			return 0;
		}

		@Override
		public boolean isFontAttributesLoaded()
		{
			return false;
		}

		@Override
		public short getDescent()
		{
			return (short) font.getDescent();
		}

		@Override
		public String getFamily_name()
		{
			return null;
		}

		/**
		 * The size stays stored for later calls. An empty array returns null. An empty string
		 * makes charAt(0) throw, which surfaces as FontLoadException.
		 */
		@Override
		public Shape getShapeForStringArray(double fontSize, String[] code,
				boolean indirect_map, boolean write)
				throws FontProcessingException
		{
			this.fontSize=(float)fontSize;
			// only the first entry is used
			for (int i = 0; i < code.length; i++)
			{
				String s=code[i];
				
				try
				{
					// Entries longer than one character that start with this prefix are looked up
					// as a glyph name after the prefix character. All other entries use their
					// first character as the char code.
					if(s.length()>1&&s.startsWith(JBIG2Exception.k("")))
						{
						String glyphName=s.substring(1);
						return font.getOutlineForGlyphName(glyphName, this.fontSize, xResolution, encoding);
						}
					char c=s.charAt(0);
					return font.getOutlineForCharcode(c,this.fontSize,xResolution,encoding);
				} 
				catch (Exception e)
				{
					throw new FontLoadException(e.getMessage());
				}
			}
			return null;
		}

		@Override
		public int getEncoding()
		{
			return 0;
		}

		@Override
		public Shape getShapeForIdentityH_Text(double fontSize, String text,
				boolean indirect_map, boolean write, float width)
				throws FontProcessingException
		{
			return null;
		}

		@Override
		public String getPostscript_name()
		{
			return null;
		}

		@Override
		public boolean isVertical_direction()
		{
			return false;
		}

		@Override
		public short getLeading()
		{
			return 0;
		}

		@Override
		public int getUnits_per_em()
		{
			return font.getUnits_per_em();
		}

		@Override
		public long getXRes()
		{
			return 0;
		}

		@Override
		public int getBbox_y_max()
		{
			return 0;
		}

		@Override
		public void setFontSize(double size) throws FontProcessingException
		{
			this.fontSize=(float)size;
		}

		@Override
		public void dispose() throws IOException
		{
			// Closes the underlying font, after which the outline methods can no longer use it.
			font.close();
		}

		@Override
		public Shape getShapeForGlyphIndex(double fontSize, long glyph_index,
				boolean use_private_area) throws FontProcessingException
		{
			try
			{
				// The glyph index is narrowed from long to int by the cast.
				return font.getOutlineForGlyphID((int)glyph_index,(float)fontSize, xResolution, encoding);
			} catch (Exception e)
			{
				throw new FontLoadException(e.getMessage());
			}
			
		}

		@Override
		public short getUnderscore_size()
		{
			return 0;
		}

		@Override
		public String getName()
		{
			return null;
		}

		@Override
		public Shape getShapeForText(double fontSize, String text,
				boolean indirect_map, boolean write)
				throws FontProcessingException
		{
			return null;
		}

		@Override
		public float getCap_height() 
		{
			return 0;
		}

		@Override
		public String getStyle_name()
		{
			return null;
		}
		
		/**
		 * Counts every segment the path iterator yields, not whole contours, so a closed triangle
		 * of moveTo, two lineTo calls and close gives 4. An IOException leaves the empty path,
		 * which gives 0. The method is synchronized on this instance.
		 */
		public synchronized  int getContoursCountForChar(double fontSize,char charCode,boolean indirect_map,boolean write)
		{
			int contourCount=0;
			GeneralPath glyph=new GeneralPath();
			PathIterator iterator=null;
			try
			{
				glyph=font.getOutlineForCharcode(charCode, (float)fontSize,xResolution,encoding);
			}
			catch(IOException ex)
			{
				// fall through with the empty path
			}
			catch(XFEException e)
			{
				return 0;
			}
			if(glyph==null)
				return 0;
			iterator=glyph.getPathIterator(null);
			while(!iterator.isDone())
			{
				contourCount++;
				iterator.next();
			}
			
			return contourCount;
		}

		@Override
		public long getYRes()
		{
			return 0;
		}

		@Override
		public Shape getShapeForChar(double fontSize, char charCode,
				boolean use_private_area) throws FontProcessingException
		{
			try
			{
				Shape shape=null;
				shape=font.getOutlineForCharcode(charCode, (float)fontSize,xResolution,encoding);
				// When the encoded lookup fails for a character other than space and the encoding
				// is not None, the lookup is retried with None. If that retry also finds nothing,
				// the method returns null.
				if(shape==null&&charCode!=32&&encoding!=EncodingType.None)
					{
					shape=font.getOutlineForCharcode(charCode, (float)fontSize,xResolution,EncodingType.None);
					if(shape!=null)
						{
						// A retried outline whose bounds equal those of this named glyph is
						// treated as missing, and null is returned.
						Shape indirectShape=getShapeForGlyphName((float)fontSize, PdfFilter.decodeString(""), false);
						if(indirectShape!=null)
							{
							Rectangle indirectRect=indirectShape.getBounds();
							Rectangle shapeRect=shape.getBounds();
							if(indirectRect.equals(shapeRect))		
							{
								shape=null;
							}
							}
						}
					else
						{
						return null;
						}
					}
				return shape;
			} 
			catch (Exception e)
			{
				throw new FontLoadException(e.getMessage());
			}
		
		}

		@Override
		public Shape getShapeForGlyphName(double fontSize, String glyphName,
				boolean use_private_area) throws FontProcessingException
		{
			try
			{
				// Uses the resolution and encoding stored by createFont, with the size passed in.
				return font.getOutlineForGlyphName(glyphName, (float)fontSize, xResolution, encoding);
			} catch (Exception e)
			{
				throw new FontLoadException(e.getMessage());
			}
			
		}

		@Override
		public float getX_height()
		{
			return 0;
		}
		
	}
