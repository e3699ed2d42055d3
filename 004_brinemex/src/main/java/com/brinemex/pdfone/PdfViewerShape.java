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

class PdfViewerShape extends PageElement {

    AffineTransform transform;

	Shape shape;

	PdfPen pen;

	PdfBrush brush;

	boolean fill;

	boolean stroke;

	boolean clipped;

	PatternCell pattern;
	
	void setPattern( PatternCell pattern ) {
		this.pattern= pattern;
	}

	public void render(Graphics2D buffer, PageRenderer viewerPageRenderer) {
		AffineTransform oldTransform= buffer.getTransform();
		if( transform != null ) {
			buffer.setTransform( viewerPageRenderer.transform ); //restore current transform by reffering to the renderer class
			buffer.transform( transform ); //get the transform for this shape applied on the buffer
		}

		if ( viewerPageRenderer.stopped ) {

	        // rendering stopped: use plain fill and stroke colours only
	        if ( fill ) {
	            buffer.setColor( brush.fillColor );
	            buffer.fill( shape );
	        }
	        if ( stroke ) {
	            buffer.setColor(pen.strokeColor);
	            Stroke stroke = new BasicStroke((float)pen.width, pen.capStyle,
                        pen.joinStyle, (float)pen.miterLimit, (float [])pen.dashArray, (float)pen.dashPhase);
	            buffer.setStroke(stroke);
	            buffer.draw(shape);
	        }
		} else {
	        if ( pattern != null ) {
		        if ( pattern.fillPattern ) {
		            if ( fill ) {
		            	Rectangle2D boundingRectangle= shape.getBounds2D();
		            	Rectangle2D bounds = new Rectangle2D.Double( 0, 0, (double)pattern.cellWidth, (double)pattern.cellHeight );
		                TexturePaint fillPaint = new TexturePaint( viewerPageRenderer.bufferedImage, bounds );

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
		                Rectangle2D bounds = new Rectangle2D.Double(0, 0, (double)pattern.cellWidth, (double)pattern.cellHeight );
		                TexturePaint strokePaint = new TexturePaint( viewerPageRenderer.bufferedImage, bounds );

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

        buffer.setTransform( oldTransform ); //restore the original transform
	}

	public PdfViewerShape(Shape path, AffineTransform newTransform, PdfPen newPen, PdfBrush newBrush, boolean newFill, boolean newStroke) {
		shape= path;
		transform= newTransform;
		pen= newPen;
		brush= newBrush;
		fill= newFill;
		stroke= newStroke;
	}
}
