/*
 * Applies the stored affine transform to the current font of the Graphics2D context, so every
 * glyph drawn afterwards with that context is transformed.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class FontTransformRenderer extends PageElement 
{	
	private AffineTransform transform;
	
	public FontTransformRenderer( AffineTransform transform )
	{
		this.transform = transform;
	}
		
	public void render( Graphics2D g2d, PdfPageRenderer viewerPageRenderer )
	{
		Font currentFont = g2d.getFont();
		
		currentFont = currentFont.deriveFont( transform );
		
		g2d.setFont( currentFont );
	}
}
