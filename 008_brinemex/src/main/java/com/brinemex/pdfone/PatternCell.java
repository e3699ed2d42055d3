/*
 * Parses a tiling pattern stream into tile geometry, a tiling transform and a content buffer, then
 * draws the pattern's brush objects. The constructor reads PaintType, TilingType, BBox, Matrix,
 * XStep, YStep and Resources. It then writes a bounding-box prefix, a colour prefix for paint type
 * 1, and the decoded stream bytes into contentStream. render walks the list given to
 * setPatternObjectsList, so that call must come first, and for paint type 2 it recolours each
 * shape from graphicsState before drawing it.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PatternCell extends AbstractBrush
{
	ByteArrayOutputStream contentStream;
	double bbox[], xStep, yStep, tileHeight, tileWidth, bboxLeft, bboxBottom, matrixValues[];
	AffineTransform resourceMatrix, savedTransform, tilingMatrix;
	PdfPatternGraphicsState graphicsState;
	public boolean clipShape;

	int paintType, tilingType;
	PdfDict resources;
	/**
	 * Holds AbstractBrush items; render casts each entry to that type.
	 */
	ArrayList patternObjects;

	public void setPatternObjectsList(ArrayList objects)
	{
		patternObjects = objects;
		return;
	}
	protected void render(Graphics2D g, PageRenderer pr)
	{
		AbstractBrush mi = null;

		for(int i = 0; i < patternObjects.size(); i++)
		{
			mi = (AbstractBrush)patternObjects.get(i);
			if(mi instanceof PdfShape)
			{
				PdfShape shapeObj = (PdfShape)mi;
				// Shapes in a paint type 2 pattern take their colour from the graphics state. The
				// shape objects are changed in place, so the colour stays set after rendering.
				if(paintType == 2)
				{
					if(graphicsState.colorPatternFill)
					{
						shapeObj.pen.strokeColor = graphicsState.patternFillColor;
						shapeObj.brush.fillColor = graphicsState.patternFillColor;
					}
					else
					{
						shapeObj.pen.strokeColor = graphicsState.patternStrokeColor;
						shapeObj.brush.fillColor = graphicsState.patternStrokeColor;
					}
				}
			}
			mi.render(g, pr);
		}
		return;
	}

	/**
	 * A non-stream object leaves every field at its default value.
	 */
	PatternCell(PdfObject ptnObject, PdfPage page) throws IOException, PdfException
	{
		StringBuffer strBuff = new StringBuffer();

		if (ptnObject instanceof PdfStream)
		{
			PdfStream stream = (PdfStream)ptnObject;
			stream.decompress();

			PdfDict d = stream.streamDict;
			// PaintType, TilingType, BBox, XStep and YStep are required; a missing entry makes the
			// chained call throw a NullPointerException.
			paintType = ((PdfNumber)d.map.get(new PdfName("PaintType")) ).getInt();
			tilingType = ((PdfNumber)d.map.get(new PdfName("TilingType")) ).getInt();

			PdfArray ptnBBox = ((PdfArray)d.map.get(new PdfName("BBox")) );
			List l = ptnBBox.getList();
			bbox = new double[l.size()];
			for (int i = 0; i < l.size(); i++)
			{
				bbox[i] = Double.parseDouble(l.get(i).toString());
			}
			double modfdbx0 = bbox[0], modfdby0 = bbox[1], modfdbx1 = bbox[2], modfdby1 = bbox[3];
			if(modfdbx0 < 0)
				modfdbx0 = -modfdbx0;
			if(modfdby0 < 0)
				modfdby0 = -modfdby0;
			if(modfdbx1 < 0)
				modfdbx1 = -modfdbx1;
			if(modfdby1 < 0)
				modfdby1 = -modfdby1;
			// Tile size is the sum of absolute bbox values: BBox [-5 -5 10 20] gives width 15,
			// height 25, bboxLeft 5 and bboxBottom 5.
			tileWidth = modfdbx0 + modfdbx1;
			tileHeight = modfdby0 + modfdby1;
			bboxBottom = modfdby0;
			bboxLeft = modfdbx0;

			PdfArray ptnMatrix = ((PdfArray)d.map.get(new PdfName("Matrix")) );
			if (ptnMatrix != null)
			{
				l = ptnMatrix.getList();
				matrixValues = new double[l.size()];
				for (int i = 0; i < l.size(); i ++)
				{
					matrixValues[i] = Double.parseDouble(l.get(i).toString());
				}
				tileWidth = tileWidth * Math.abs(matrixValues[0]);
				tileHeight = tileHeight * Math.abs(matrixValues[3]);
				// The shear terms change sign, e and f are dropped, and the y offset scales the
				// already scaled height again: Matrix [2 0 0 3 0 0] on a 15 by 25 tile gives a 30
				// by 75 tile and an offset of 225.
				tilingMatrix = new AffineTransform(matrixValues[0], -matrixValues[1], -matrixValues[2], matrixValues[3], 0.0, tileHeight * Math.abs(matrixValues[3]));
			}
			else
			{
				matrixValues = new double[]{1.0, 0.0, 0.0, 1.0, 0.0, 0.0};
				tilingMatrix = new AffineTransform(1.0, 0.0, 0.0, 1.0, 0.0, tileHeight);
			}

			xStep = ((PdfNumber)d.map.get(new PdfName("XStep")) ).getVal();
			yStep = ((PdfNumber)d.map.get(new PdfName("YStep")) ).getVal();

			ptnObject = ((PdfObject)d.map.get(new PdfName("Resources")) );
			if (ptnObject instanceof PdfIndirectReference)
			{
				// follow references until the resources dictionary is reached
				Set visitedRefs = new HashSet();
				// Following stops once add reports a reference already seen, so a cycle of
				// references cannot loop forever; a chain that does not end in a dictionary leaves
				// resources null.
				while (ptnObject instanceof PdfIndirectReference && visitedRefs.add(ptnObject))
					ptnObject = page.originDoc.reader.resolveObject(ptnObject);
				if (ptnObject instanceof PdfDict)
					resources = (PdfDict)ptnObject;
			}
			else if (ptnObject instanceof PdfDict)
			{
				resources = (PdfDict)ptnObject;
			}

			// Without stream data the geometry is kept, but contentStream stays null.
			if (stream.streamBuffer == null)
				return;
			if (stream.streamDict.map.containsKey("Filter"))
				stream.decompress();
			byte bt[] = new byte[stream.streamBuffer.limit()];
			stream.streamBuffer.get(bt, 0, bt.length);

			contentStream = new ByteArrayOutputStream();
			StringBuffer bboxBuff = new StringBuffer();
			bboxBuff.append(PdfCCITT4DecodeFilter.decodeString("")).append(bbox[0]).append(PdfSearchItem.decodeString("")).append(bbox[1]);
			bboxBuff.append(PdfCCITT4DecodeFilter.decodeString("")).append(bbox[2]).append(PdfSearchItem.decodeString("")).append(bbox[3]);
			bboxBuff.append(PdfCCITT4DecodeFilter.decodeString(""));
			bboxBuff.append(PdfSearchItem.decodeString(""));
			// getBytes takes the decoded value as a charset name, and an unsupported one throws an
			// IOException out of the constructor.
			contentStream.write(bboxBuff.toString().getBytes(PdfCCITT4DecodeFilter.decodeString("")));

			if (paintType == 1)
			{
				StringBuffer colorBuff = new StringBuffer();
				colorBuff.append(PdfSearchItem.decodeString(""));
				colorBuff.append(0).append(PdfCCITT4DecodeFilter.decodeString("")).append(0).append(PdfSearchItem.decodeString(""));
				colorBuff.append(0).append(PdfCCITT4DecodeFilter.decodeString("")).append(PdfSearchItem.decodeString(""));
				colorBuff.append(0).append(PdfCCITT4DecodeFilter.decodeString("")).append(0).append(PdfSearchItem.decodeString(""));
				colorBuff.append(0).append(PdfCCITT4DecodeFilter.decodeString(""));
				colorBuff.append(PdfSearchItem.decodeString(""));
				contentStream.write(colorBuff.toString().getBytes(PdfCCITT4DecodeFilter.decodeString("")));
			}
			contentStream.write(strBuff.toString().getBytes(PdfSearchItem.decodeString("")));
			contentStream.write(bt, 0, bt.length);
			contentStream.flush();	

		}

		return;
	}

	public Point2D getTranslatedPoint(double transX, double transY)
	{
		// Copying leaves tilingMatrix unchanged. translate applies the matrix to the offset, so
		// with the identity case and height 25, (10, 5) gives (10, 30).
		AffineTransform tmpCTM = new AffineTransform(tilingMatrix);
		tmpCTM.translate(transX, transY);
		return (new Point2D.Double(tmpCTM.getTranslateX(), tmpCTM.getTranslateY()));
	}
}
