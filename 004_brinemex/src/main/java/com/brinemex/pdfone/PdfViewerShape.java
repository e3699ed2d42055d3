/*
 * A recorded drawing command that fills, strokes, or both, one Java2D shape with the pen and brush
 * captured at creation. render applies the shape's transform on top of the page renderer's current
 * transform, then draws with plain colours or with a tiling-pattern texture. Afterwards it
 * restores the transform the Graphics2D had on entry. patternCell is set only through setPattern.
 * Without it, only colours are used.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

class PdfViewerShape extends RenderCommand {

    /**
     * When null, the shape is drawn in whatever transform the buffer already has.
     */
    AffineTransform transform;

	Shape shape;

	PdfPen pen;

	PdfBrush brush;

	boolean fill;

	boolean stroke;

	boolean clipped;

	PdfViewerColorSpaceTilingPatternCell patternCell;
	
	void setPattern( PdfViewerColorSpaceTilingPatternCell pattern ) {
		this.patternCell= pattern;
	}

	public void render(Graphics2D buffer, PageRenderer viewerPageRenderer) {
		AffineTransform oldTransform= buffer.getTransform();
		if( transform != null ) {
			buffer.setTransform( viewerPageRenderer.currentTransform ); //restore current transform by reffering to the renderer class
			// The result is the page's currentTransform followed by this shape's own transform,
			// regardless of what earlier commands left on the buffer.
			buffer.transform( transform ); //get the transform for this shape applied on the buffer
		}

		// Because && binds tighter than ||, busy alone is enough to fall back. Otherwise the
		// fallback happens only when a pattern exists but has no image yet.
		if ( viewerPageRenderer.busy || patternCell != null && patternCell.getImage() == null ) {

	        // rendering stopped: use plain fill and stroke colours only
	        if ( fill ) {
	            buffer.setColor( brush.fillColor );
	            buffer.fill( shape );
	        }
	        if ( stroke ) {
	            buffer.setColor(pen.strokeColor);
	            // A new BasicStroke is built from the pen on every render. dashArray is cast to
	            // float[], so it must be a float[] or null.
	            Stroke stroke = new BasicStroke((float)pen.width, pen.capStyle,
                        pen.joinStyle, (float)pen.miterLimit, (float [])pen.dashArray, (float)pen.dashPhase);
	            buffer.setStroke(stroke);
	            buffer.draw(shape);
	        }
		} else {
	        if ( patternCell != null ) {
		        // With usedForFill, the pattern tiles the fill and the stroke uses a plain colour.
		        // Otherwise the fill is plain and the pattern tiles the stroke.
		        if ( patternCell.usedForFill ) {
		            if ( fill ) {
		            	Rectangle2D boundingRectangle= shape.getBounds2D();
		            	// The tile is anchored at the user-space origin and is one image-width by
		            	// image-height in size. Tiles therefore line up across shapes instead of
		            	// following each shape's bounds.
		            	Rectangle2D bounds = new Rectangle2D.Double( 0, 0, (double)patternCell.getImage().getWidth(), (double)patternCell.getImage().getHeight() );
		                TexturePaint fillPaint = new TexturePaint( patternCell.getImage(), bounds );

		                buffer.setPaint( fillPaint );
		                buffer.fill( shape );
		            }
		            if (stroke)	{
			            buffer.setColor( pen.strokeColor );
			            Stroke stroke = new BasicStroke((float)pen.width, pen.capStyle,
	                            pen.joinStyle, (float)pen.miterLimit, (float [])pen.dashArray, (float)pen.dashPhase);
			            buffer.setStroke( stroke );
			            buffer.draw( shape );
		            }
		        } else {
		            if ( fill ) {
		                buffer.setColor(brush.fillColor);
		                buffer.fill(shape);
		            }
		            if ( stroke ) {
		            	Rectangle2D boundingRectangle= shape.getBounds2D();
		                Rectangle2D bounds = new Rectangle2D.Double(0, 0, (double)patternCell.getImage().getWidth(), (double)patternCell.getImage().getHeight() );
		                TexturePaint strokePaint = new TexturePaint( patternCell.getImage(), bounds );

		                buffer.setPaint( strokePaint );
		                Stroke stroke = new BasicStroke((float)pen.width, pen.capStyle,
	                            pen.joinStyle, (float)pen.miterLimit, (float [])pen.dashArray, (float)pen.dashPhase);
			            buffer.setStroke( stroke );
			            buffer.draw( shape );
		            }
		        }
	        } else {
	            if ( fill ) {
	                buffer.setColor(brush.fillColor);
	                buffer.fill(shape);
	            }
	            if ( stroke ) {
		                buffer.setColor(pen.strokeColor);
		
		                Stroke stroke = new BasicStroke((float)pen.width, pen.capStyle,
		                                           pen.joinStyle, (float)pen.miterLimit, (float [])pen.dashArray, (float)pen.dashPhase);
		
		                buffer.setStroke(stroke);
		                buffer.draw(shape);
	            }
	        }
        }

        // The transform is restored even when transform was null, leaving the buffer as it was on
        // entry.
        buffer.setTransform( oldTransform ); //restore the original transform
	}

	/**
	 * patternCell stays null until setPattern is called, so a new shape draws with colours only.
	 */
	public PdfViewerShape(Shape path, AffineTransform newTransform, PdfPen newPen, PdfBrush newBrush, boolean newFill, boolean newStroke) {
		shape= path;
		transform= newTransform;
		pen= newPen;
		brush= newBrush;
		fill= newFill;
		stroke= newStroke;
	}
}
