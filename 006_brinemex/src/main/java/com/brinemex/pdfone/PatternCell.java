/*
 * Builds one cell of a tiling pattern from a PDF pattern stream and draws its commands. The
 * constructor reads PaintType, TilingType, BBox, an optional Matrix, XStep, YStep and Resources
 * from the stream dictionary. It derives the tile size and a step transform, then writes a content
 * stream made of a bounding-box header followed by the stream bytes. Drawing commands arrive
 * afterwards through setPatternObjectsList, and render replays them, recoloring paths when the
 * pattern is uncolored.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class PatternCell extends RenderCommand {
	
	public boolean clipShape;
	PdfDict resources;
	ByteArrayOutputStream contentStream;
	double[] bbox;
	double[] matrix;
	AffineTransform patternTransform;
	AffineTransform renderTransform;
	/**
	 * Tile size is the BBox extent scaled by the Matrix; bboxMinX and bboxMinY hold the absolute
	 * lower BBox corner.
	 */
	double xStep, yStep, tileWidth, tileHeight, bboxMinY, bboxMinX;
	AffineTransform stepTransform;
	PdfPatternGraphicsState graphicsState;
	int tilingType, paintType;
	ArrayList patternObjects;
	
	/**
	 * Copies stepTransform, translates the copy by (x, y) in its own coordinate space and returns
	 * the resulting offset; with the default transform and a tile height of 30, (5, 5) gives (5,
	 * 35).
	 */
	public Point2D getTranslatedPoint(double x, double y) {
		AffineTransform translateTransform = new AffineTransform(stepTransform);
		translateTransform.translate(x, y);
		return new Point2D.Double(translateTransform.getTranslateX(), translateTransform.getTranslateY());
	}
	
	PatternCell(PdfObject obj, PdfPage page) throws IOException, PdfException {
		
		StringBuffer extraContent = new StringBuffer();
		PdfStream streamObj;
		PdfDict streamDict;
		List list;
		PdfArray pdfa;
		
		// Anything other than a stream returns at once, leaving the cell without bounding box,
		// transforms or content.
		if (obj instanceof PdfStream) {
			streamObj = (PdfStream) obj;
			streamObj.decompress();
			streamDict = streamObj.streamDict;
			paintType = ((PdfNumber) streamDict.getMap().get(new PdfName("PaintType"))).getInt();
			tilingType = ((PdfNumber) streamDict.getMap().get(new PdfName("TilingType"))).getInt();
			list = ((PdfArray) streamDict.getMap().get(new PdfName("BBox"))).getList();
			this.bbox = new double [list.size()];
			for (int i = 0; i < list.size(); i++) {
				this.bbox[i] = Double.parseDouble(list.get(i).toString());
			}
			double minX = this.bbox[0];
			double minY = this.bbox[1];
			double maxX = this.bbox[2];
			double maxY = this.bbox[3];
			// Each BBox coordinate is taken as an absolute value and the two sides are summed, so
			// BBox [-10 0 20 30] yields a 30 by 30 tile.
			minX = minX < 0 ? -minX : minX;
			minY = minY < 0 ? -minY : minY;
			maxX = maxX < 0 ? -maxX : maxX;
			maxY = maxY < 0 ? -maxY : maxY;
			this.tileWidth = minX + maxX;
			this.tileHeight = minY + maxY;
			this.bboxMinX = minX;
			this.bboxMinY = minY;
			pdfa = (PdfArray) streamDict.getMap().get(new PdfName("Matrix"));
			if (pdfa != null) {
				list = pdfa.getList();
				this.matrix = new double [list.size()];
				for (int i = 0; i < list.size(); i++) {
					this.matrix[i] = Double.parseDouble(list.get(i).toString());
				}
				// Only the diagonal Matrix entries scale the tile. The step transform negates the
				// shear terms and offsets y by the already scaled height times |d| again, so a
				// height of 30 with d = 2 gives tileHeight 60 and a y offset of 120.
				this.tileWidth *= Math.abs(this.matrix[0]);
				this.tileHeight *= Math.abs(this.matrix[3]);
				this.stepTransform = new AffineTransform(this.matrix[0], -this.matrix[1], -this.matrix[2], this.matrix[3], 
						0.0, this.tileHeight * Math.abs(this.matrix[3]));
			} else {
				// Without a Matrix an identity matrix is stored and the step offset is one tile
				// height in y.
				this.matrix = new double [6];
				this.matrix [0] = 1;
				this.matrix [1] = 0;
				this.matrix [2] = 0;
				this.matrix [3] = 1;
				this.matrix [4] = 0;
				this.matrix [5] = 0;
				this.stepTransform = new AffineTransform(1, 0, 0, 1, 0, this.tileHeight);
			}	
			this.xStep = ((PdfNumber) streamDict.getMap().get(new PdfName("XStep"))).getVal();
			this.yStep = ((PdfNumber) streamDict.getMap().get(new PdfName("YStep"))).getVal();			
			obj = (PdfObject) streamDict.getMap().get(new PdfName("Resources"));
			// An indirect reference is resolved repeatedly until a dictionary appears; any other
			// kind of Resources value leaves resources null.
			if (obj instanceof PdfIndirectReference) {
				while (!(obj instanceof PdfDict)) {
					obj = page.originDoc.reader.resolveObject(obj);
				}
				this.resources = (PdfDict) obj;
			} else if (obj instanceof PdfDict) {
				this.resources = (PdfDict) obj;
			}
		} else {
			return;
		}

		byte[] buffer = null;
		if (streamObj.streamBuffer != null) {
			if (streamObj.streamDict.getMap().containsKey("Filter")) {
				streamObj.decompress();
			}
			buffer = new byte[streamObj.streamBuffer.limit()];
			streamObj.streamBuffer.get(buffer, 0, buffer.length);
		} else {
			return;
		}
		this.contentStream = new ByteArrayOutputStream();
		// The header holds the four BBox values joined by separators from decodeText, encoded with
		// a charset name from the same source, and the raw stream bytes follow it.
		StringBuffer content = new StringBuffer(PdfException.decodeText(""));
		content.append(String.valueOf(this.bbox[0]));
		content.append(PdfCCITT4DecodeFilter.decodeText(""));
		content.append(String.valueOf(this.bbox[1]));
		content.append(PdfException.decodeText(""));
		content.append(String.valueOf(this.bbox[2]));
		content.append(PdfCCITT4DecodeFilter.decodeText(""));
		content.append(String.valueOf(this.bbox[3]));		
		content.append(PdfException.decodeText(""));
		content.append(PdfCCITT4DecodeFilter.decodeText(""));
		this.contentStream.write(content.toString().getBytes(PdfException.decodeText("")));
		this.contentStream.write(extraContent.toString().getBytes(PdfCCITT4DecodeFilter.decodeText("")));
		this.contentStream.write(buffer, 0, buffer.length);
		this.contentStream.flush();
	}
	
	protected void render(Graphics2D g2d, PageRenderer renderer) {
		for (int i = 0; i < this.patternObjects.size(); i++) {
			RenderCommand obj;
			// Only path shapes in paint type 2 patterns are recolored, with pen and brush given
			// the same color; graphicsState must be assigned before such a cell is rendered.
			if (((obj = (RenderCommand) this.patternObjects.get(i)) instanceof PathShape) && this.paintType == 2) {
				PathShape shape = (PathShape) obj;
				// uncolored patterns take their color from the graphics state
				if (this.graphicsState.colorPatternFill) {
					shape.pen.strokeColor = this.graphicsState.patternFillColor;
					shape.brush.fillColor = this.graphicsState.patternFillColor;
				} else {
					shape.pen.strokeColor = this.graphicsState.patternStrokeColor;
					shape.brush.fillColor = this.graphicsState.patternStrokeColor;
				}	
			}
			obj.render(g2d, renderer);
		}
	}

	/**
	 * Must be called before render, which iterates this list.
	 */
	public void setPatternObjectsList(ArrayList patternObjects) {
		this.patternObjects = patternObjects;
	}
}
