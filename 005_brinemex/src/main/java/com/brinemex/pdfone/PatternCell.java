/*
 * Parses a tiling pattern stream into paint type, tiling type, bounding box, matrix, steps and
 * resources. It then builds a content byte stream: text made from the bounding box, a fixed prefix
 * for paint type 1, then the pattern's own content bytes. Rendering uses a separate element list
 * supplied by setPatternObjectsList; render draws it in order and recolors shape operations for
 * paint type 2 from the pattern graphics state. getTranslatedPoint maps a pattern-space point
 * through affineMatrix, which the constructor sets.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

class PatternCell extends RenderableElement {

	int paintType;
	int tilingType;
	double[] bbox;
	double bboxWidth, bboxHeight, bboxY, bboxX;
	double yStep, xStep;
	double[] matrixValues;
	AffineTransform affineMatrix, transform;
	PdfDict resources;
	ByteArrayOutputStream contentBytes;
	PdfPatternGraphicsState graphicsState;	
	ArrayList patternObjects;
	AffineTransform renderTransform;
	public boolean clipShape;
	
	/**
	 * Takes the translation after translating by (x, y), which is the point mapped through
	 * affineMatrix. Example: with no Matrix and bboxHeight 10, (2, 3) gives (2, 13).
	 */
	public Point2D getTranslatedPoint(double x, double y) {
		AffineTransform trans = new AffineTransform(affineMatrix);
		trans.translate(x, y);
		Point2D p = new Point2D.Double(trans.getTranslateX(), trans.getTranslateY());
		return p;
	}
	
	/**
	 * patternObjects must be set through setPatternObjectsList first. The recoloring below changes
	 * the shape operations themselves, so it persists after this call.
	 */
	protected void render(Graphics2D g, PageRenderer pageRenderer) {
		RenderableElement element = null;
		for(int i = 0; i < patternObjects.size(); i++) {
			element = (RenderableElement)patternObjects.get(i);
			if(element instanceof ShapeRenderOp) {
				ShapeRenderOp shapeROp = (ShapeRenderOp)element;
				// Paint type 2 gives the pen and the brush one color, chosen by the fillSuppressed
				// flag.
				if(paintType == 2) {
					if(graphicsState.fillSuppressed) {
						//use pattern fill color to fill shape and border
						shapeROp.pen.strokeColor = graphicsState.patternFillColor;
						shapeROp.brush.fillColor = graphicsState.patternFillColor;
					} else {
						//use stroked color to fill shape and border
						shapeROp.pen.strokeColor = graphicsState.strokeColor;
						shapeROp.brush.fillColor = graphicsState.strokeColor;
					}
					
				}
			}
			element.render(g, pageRenderer);
		}
	}
	
	public void setPatternObjectsList(ArrayList patternObjects) {
		this.patternObjects = patternObjects;
	}
	

	/**
	 * If patternObject is not a PdfStream, nothing is read and every field keeps its default.
	 */
	PatternCell(PdfObject patternObject, PdfPage page) throws IOException, PdfException {
		
		StringBuffer buffer = new StringBuffer();
		if(patternObject instanceof PdfStream) {
			PdfStream stream = (PdfStream)patternObject;
			PdfStream patternStream = stream;
			stream.decompress();
			
			int x;
			PdfDict dict = stream.streamDict;
			
			// PaintType, TilingType, BBox, XStep and YStep are cast without null checks, so the
			// dictionary must contain them.
			paintType = ((PdfNumber)dict.map.get(new PdfName("PaintType"))).getInt();
			tilingType = ((PdfNumber)dict.map.get(new PdfName("TilingType")))
			.getInt();
			PdfArray bbox1 = (PdfArray)dict.map.get(new PdfName("BBox"));
			char c = 0;
			// At least four slots, so bbox[0..3] can always be read; entries a shorter array lacks
			// stay 0. Each entry is parsed from its string form.
			bbox = new double[Math.max(bbox1.getList().size(), 4)];
			x = 0;
			while(c < bbox1.getList().size()) {
				bbox[x++] = Double.parseDouble(bbox1.getList().get(c).toString());
				c++;
			}
			double x1 = bbox[0], y1 = bbox[1], x2 = bbox[2], y2 = bbox[3];
			// Width and height are sums of absolute coordinates: [-5 -5 10 10] gives 15 by 15, and
			// [2 2 10 10] gives 12 by 12.
			if(x1 < 0)
				x1 = -x1;
			if(y1 < 0)
				y1 = -y1;
			if(x2 < 0)
				x2 = -x2;
			if(y2 < 0)
				y2 = -y2;
			bboxWidth = x1 + x2;
			bboxHeight = y1 + y2;
			bboxY = y1;
			bboxX = x1;
			PdfArray matrix;
			if( (matrix = (PdfArray)dict
					.map.get(new PdfName("Matrix"))) != null) {
				c = 0;
				// At least six slots, so entries 0 to 3 can always be read.
				matrixValues = new double[Math.max(matrix.getList().size(), 6)];
				x = 0;
				while(c < matrix.getList().size()) {
					matrixValues[x++] = Double.parseDouble(matrix.getList().get(c).toString());
					c++;
				}
				// Only the a and d entries scale the box; the entries read into slots 4 and 5 are
				// not used.
				bboxWidth = bboxWidth*Math.abs(matrixValues[0]);
				bboxHeight = bboxHeight*Math.abs(matrixValues[3]);
				// b and c are negated, and the y offset multiplies the already scaled height by
				// |d| again. Example: [2 0 0 2 0 0] with a box 10 high gives height 20 and a y
				// offset of 40.
				affineMatrix = new AffineTransform(matrixValues[0], -matrixValues[1],
						-matrixValues[2], matrixValues[3], 0, 
						(bboxHeight)*Math.abs(matrixValues[3]));
			} else {
				// Without Matrix, an identity matrix is stored and the transform only offsets y by
				// the box height.
				matrixValues = new double[6];
				matrixValues[0] = 1; matrixValues[1] = 0; matrixValues[2] = 0;
				matrixValues[3] = 1; matrixValues[4] = 0; matrixValues[5] = 0;
				
				affineMatrix = new AffineTransform(matrixValues[0], matrixValues[1],
						matrixValues[2], matrixValues[3], 0, 
						bboxHeight);
			}
			
			
			xStep = ((PdfNumber)dict.map.get(new PdfName("XStep"))).getVal();
			yStep = ((PdfNumber)dict.map.get(new PdfName("YStep")))
			.getVal();
			
			PdfObject resourceDict = (PdfObject)dict.map.get(new PdfName("Resources"));
			// Resolution repeats until the result is a dictionary; a Resources entry of any other
			// type leaves resources null.
			if(resourceDict instanceof PdfIndirectReference) {
				while(!(resourceDict instanceof PdfDict))
					resourceDict = page.originDoc.reader.resolveObject(resourceDict);
			} 
			if(resourceDict instanceof PdfDict) {
				resources = (PdfDict)resourceDict;
			}
			StringBuffer resStrBuff = null;
			///////// BUILD OPERATORS ///////
			byte[] cbytes = null; 
			// A stream with no buffer ends construction here, leaving contentBytes null.
			if(patternStream.streamBuffer == null)
				return;
			
			if(patternStream.streamDict.map.containsKey("Filter")) {
				patternStream.decompress();
			}
			
			//get the content bytes
			cbytes = new byte[patternStream.streamBuffer.limit()];
			// get reads limit() bytes from the current position, so the position must be 0 here or
			// the copy throws.
			patternStream.streamBuffer.get(cbytes, 0, cbytes.length);
				
			// Bytes are written in this order: the box text, the paint type 1 prefix, the local
			// buffer (nothing appends to it), then the raw content.
			contentBytes = new ByteArrayOutputStream();
			
			StringBuffer bboxBuff = new StringBuffer();
			// Text made from the four box values, with decodeString results placed around them.
			bboxBuff.append(PdfSearchItem.decodeString("")).append(bbox[0])
					.append(PdfTable.decodeString("")).append(bbox[1])
					.append(PdfSearchItem.decodeString("")).append(bbox[2])
					.append(PdfTable.decodeString("")).append(bbox[3])
					.append(PdfSearchItem.decodeString(""))
					.append(PdfTable.decodeString(""));
			contentBytes.write(bboxBuff.toString()
					.getBytes(PdfSearchItem.decodeString("")));
			// Only paint type 1 gets this prefix, which holds six zeros.
			if(paintType == 1) {
				resStrBuff = new StringBuffer();
				resStrBuff.append(PdfTable.decodeString(""))
				.append(0).append(PdfSearchItem.decodeString(""))
				.append(0).append(PdfTable.decodeString(""))
				.append(0).append(PdfSearchItem.decodeString(""))
				.append(PdfTable.decodeString(""))
				.append(0).append(PdfSearchItem.decodeString(""))
				.append(0).append(PdfTable.decodeString(""))
				.append(0).append(PdfSearchItem.decodeString(""))
				.append(PdfTable.decodeString(""));
				contentBytes.write(resStrBuff.toString()
						.getBytes(PdfSearchItem.decodeString("")));
			}
			contentBytes.write(buffer.toString().getBytes(PdfTable.decodeString("")));
			// append the content bytes
			contentBytes.write(cbytes, 0, cbytes.length);
			contentBytes.flush();
		}
	}
}
