/*
 * Reads a PDF tiling pattern stream. Its PaintType, TilingType, BBox, optional Matrix, XStep,
 * YStep and Resources become fields, and its decoded content is copied into contentBuffer after a
 * prefix built from the box values. Render commands are supplied later through
 * setPatternObjectsList, and render replays them, recolouring paths from graphicsState when the
 * paint type is 2. Both graphicsState and the list must be assigned before render is called.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class TilingPattern extends RenderCommand{
	int paintType;
	int tilingType;
	public boolean clipShape;
	double[] bbox;
	double[] matrix;
	double xStep;
	double yStep;
	PdfDict resources;
	AffineTransform matrixTransform;
	ByteArrayOutputStream contentBuffer;
	PdfPatternGraphicsState graphicsState;
	ArrayList patternObjects;
	double bboxWidth;
	double bboxHeight;
	double bboxMinX;
	double bboxMinY;
	AffineTransform patternTransform;
	AffineTransform transform;

	TilingPattern(PdfObject pdfObject, PdfPage page) throws IOException , PdfException{
		StringBuffer commandBuffer = new StringBuffer();

		// Objects other than streams leave every field at its default, including a null
		// contentBuffer and patternTransform.
		if (pdfObject instanceof PdfStream) {

			PdfStream strm = (PdfStream) pdfObject;
			strm.decompress();
			PdfDict streamDict = strm.streamDict;

			// PaintType, TilingType, BBox, XStep and YStep are required; if one is missing, these
			// lookups throw.
			paintType = ((PdfNumber) streamDict.getMap().get(new PdfName("PaintType"))).getInt();
			tilingType = ((PdfNumber) streamDict.getMap().get(new PdfName("TilingType"))).getInt();
			PdfArray bbxArr = (PdfArray) streamDict.getMap().get(new PdfName("BBox"));
			List tempList = bbxArr.getList();
			int i=0;

			bbox = new double[tempList.size()];
			while( i<tempList.size()) {
				// Each array entry is parsed from its string form, so integer and real operands
				// both become doubles.
				bbox[i] = Double.parseDouble((tempList.get(i++)).toString());
			}
			double llX = bbox[0];
			double llY = bbox[1];
			double urX = bbox[2];
			double urY = bbox[3];
			// Width and height add the absolute values of both corners: BBox [-5 -5 10 20] gives
			// width 15, height 25, and minimum x and y of 5.
			if(llX<0)
				llX=-llX;
			if(llY<0)
				llY=-llY;
			if(urX<0)
				urX=-urX;
			if(urY<0)
				urY=-urY;
			
			bboxWidth = llX+urX;
			bboxHeight = llY+urY;
			bboxMinY = llY;
			bboxMinX = llX;
			PdfArray matrixObj = (PdfArray) streamDict.getMap().get(new PdfName("Matrix"));
			if (matrixObj != null) {
				tempList = matrixObj.getList();

				i = 0;
				matrix = new double[tempList.size()];
				while(i<tempList.size()) {
					matrix[i] = Double.parseDouble((tempList.get(i++)).toString());
				}
				// Size is scaled by the absolute a and d entries. patternTransform negates b and c
				// and shifts y by the already scaled height times |d| again, so height 25 with d =
				// 2 becomes 50 and the shift becomes 100.
				bboxWidth = bboxWidth*Math.abs(matrix[0]);
				bboxHeight = bboxHeight*Math.abs(matrix[3]);
				patternTransform = new AffineTransform(matrix[0],-matrix[1],-matrix[2],matrix[3], 0, bboxHeight * Math.abs(matrix[3]));	
			}
			else {
				matrix = new double[]{1,0,0,1,0,0};					
				// Without a Matrix, the identity is stored and the y shift equals the unscaled box
				// height.
				patternTransform = new AffineTransform(1,0,0,1, 0, bboxHeight);
			}
			xStep = ((PdfNumber) streamDict.getMap().get(new PdfName("XStep"))).getVal();
			yStep = ((PdfNumber) streamDict.getMap().get(new PdfName("YStep"))).getVal();

			pdfObject = (PdfObject) streamDict.getMap().get(new PdfName("Resources"));

			// An indirect Resources entry is resolved repeatedly until a dictionary is reached;
			// any other type leaves resources null.
			if(pdfObject instanceof PdfIndirectReference){
				PdfObject refObj = pdfObject;
				while(!(refObj instanceof PdfDict)){
					refObj = page.originDoc.reader.resolveReference(refObj);
					pdfObject=refObj;
				}
				resources = (PdfDict) pdfObject;
			}
			else if(pdfObject instanceof PdfDict){
				resources = (PdfDict)pdfObject;
			}

			PdfStream tilingStream = strm;
			PdfDict tilingDict = tilingStream.streamDict;

			// A stream without a buffer stops here and leaves contentBuffer null.
			if (tilingStream.streamBuffer == null) {
				return;
			}
			PdfDict dict = tilingDict;
			if (dict.getMap().containsKey("Filter"))
				tilingStream.decompress();

			// The array is sized from the buffer limit, and get copies from the buffer's current
			// position.
			byte[] contentBytes = new byte[tilingStream.streamBuffer.limit()];
			tilingStream.streamBuffer.get(contentBytes, 0, contentBytes.length);

			contentBuffer = new ByteArrayOutputStream();
			// The buffer starts with a command built from the four BBox values. Paint type 1 adds
			// a second command built from six zeros, and the stream content follows.
			String matrixCommand =PdfPrinter.decode("")+String.valueOf(bbox[0])+PdfFilter.decodeString("")+String.valueOf(bbox[1])+PdfPrinter.decode("")+String.valueOf(bbox[2])+PdfFilter.decodeString("")+String.valueOf(bbox[3])+PdfPrinter.decode("");
			contentBuffer.write(matrixCommand.getBytes(PdfFilter.decodeString("")));
			if(paintType==1){
				matrixCommand =PdfPrinter.decode("")+String.valueOf(0)+PdfFilter.decodeString("")+String.valueOf(0)+PdfPrinter.decode("")+String.valueOf(0)+PdfFilter.decodeString("")+String.valueOf(0)+PdfPrinter.decode("")+String.valueOf(0)+PdfFilter.decodeString("")+String.valueOf(0)+PdfPrinter.decode("");
				contentBuffer.write(matrixCommand.getBytes(PdfFilter.decodeString("")));
			}
			contentBuffer.write(commandBuffer.toString().getBytes(PdfPrinter.decode("")));
			contentBuffer.write(contentBytes,0,contentBytes.length);
			contentBuffer.flush();
		}
	}

	public Point2D getTranslatedPoint(double x, double y) {
		// Translating a copy by (x, y) moves its offset to the image of (x, y) under
		// patternTransform; with identity scale and a y shift of 25, (3, 4) maps to (3, 29).
		AffineTransform temp = new AffineTransform(patternTransform);
		temp.translate(x, y);
		return new Point2D.Double(temp.getTranslateX(), temp.getTranslateY());
	}

	protected void render(Graphics2D g2d, PageRenderer RC) {

		int patternFragmentIndex = 0;
		while(patternFragmentIndex<patternObjects.size()) {
			RenderCommand rc = (RenderCommand) patternObjects.get(patternFragmentIndex++);

			if(rc instanceof PaintablePath){
				PaintablePath strippedPath = (PaintablePath)rc;	
				// Paint type 2 patterns take their colour from the graphics state: the fill colour
				// when colorPatternFill is set, otherwise the stroke colour, written to both pen
				// and brush. The paths are changed in place, so they keep the new colours after
				// rendering.
				if (paintType == 2) {
					if (graphicsState.colorPatternFill) {
						strippedPath.pen.strokeColor = graphicsState.patternFillColor;
						strippedPath.brush.fillColor = graphicsState.patternFillColor;
					} else {
						strippedPath.pen.strokeColor = graphicsState.patternStrokeColor;
						strippedPath.brush.fillColor = graphicsState.patternStrokeColor;
					}
				}
			}
			rc.render(g2d, RC);
		}
	}

	public void setPatternObjectsList(ArrayList patternObjectsList) {
		// The list is kept as the same object, not copied.
		patternObjects=patternObjectsList;
	}
}
