/*
 * Reads a tiling pattern stream into tile geometry and a content stream, then paints the pattern's
 * render operations. The constructor decompresses the stream and reads the paint type, tiling
 * type, bounding box, optional matrix, steps and resources. From these it derives the tile size
 * and tileTransform, and fills contentStream with a generated prefix, an extra prefix when
 * paintType is 1, and the stream's own bytes. render expects the operation list from
 * setPatternObjectsList and graphicsState to be set first; getTranslatedPoint maps points through
 * tileTransform.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class TilingPattern extends RenderOperation {
	ArrayList patternObjects;

	int paintType;

	int tilingType;

	double[] bbox;

	PdfPatternGraphicsState graphicsState;

	double bboxMinX;

	double bboxMinY;

	double tileWidth;

	double tileHeight;

	double xStep;

	double yStep;

	double[] matrix;

	AffineTransform baseTransform;

	public boolean clipShape;
	
	AffineTransform tileTransform;

	ByteArrayOutputStream contentStream;

	PdfDict resources;

	AffineTransform unusedTransform;

	TilingPattern(PdfObject pattern, PdfPage currentPage) throws IOException,
			PdfException {
		PdfStream pdfStream = null;
		PdfDict pdfDictionary = null;
		StringBuffer pre = new StringBuffer();

		double t1 = 0, t2 = 0, t3 = 0;

		if (pattern instanceof PdfStream) {
			pdfStream = (PdfStream) pattern;
			pdfStream.decompress();
			pdfDictionary = pdfStream.streamDict;
			this.paintType = ((PdfNumber) pdfDictionary.map
					.get(new PdfName(("PaintType")))).getInt();
			this.tilingType = ((PdfNumber) pdfDictionary.map
					.get(new PdfName(("TilingType")))).getInt();

			PdfArray bbox = (PdfArray) pdfDictionary.map.get(new PdfName(
					("BBox")));
			List bb = bbox.getList();
			this.bbox = new double[bb.size()];
			for (int i = 0; i < bb.size(); i++) {
				this.bbox[i] = Double.parseDouble(bb.get(i).toString());
			}
			t1 = this.bbox[0];
			t2 = this.bbox[1];
			t3 = this.bbox[2];
			double t4 = this.bbox[3];
			// Uses magnitudes so the tile size does not depend on sign. BBox [-10 -5 20 15] gives
			// tileWidth 30, tileHeight 20, bboxMinX 10 and bboxMinY 5.
			t1 = t1 < 0 ? -t1 : t1;
			t2 = t2 < 0 ? -t2 : t2;
			t3 = t3 < 0 ? -t3 : t3;
			t4 = t4 < 0 ? -t4 : t4;
			tileWidth = t1 + t3;
			tileHeight = t2 + t4;
			bboxMinY = t2;
			bboxMinX = t1;

			PdfArray mat = (PdfArray) pdfDictionary.map.get(new PdfName(
					("Matrix")));
			if (mat != null) {

				List m = mat.getList();
				this.matrix = new double[m.size()];
				for (int i = 0; i < m.size(); i++) {
					this.matrix[i] = Double.parseDouble(m.get(i).toString());
				}
				// Scales by |a| and |d| only, so [2 0 0 3 0 0] turns 30 by 20 into 60 by 60. The
				// matrix needs at least four entries, and e and f are not used here.
				tileWidth *= Math.abs(matrix[0]);
				tileHeight *= Math.abs(matrix[3]);
				tileTransform = new AffineTransform(matrix[0], -matrix[1],
						-matrix[2], matrix[3], 0.0, tileHeight
								* Math.abs(matrix[3]));
				

			} else {
				// Without Matrix the identity is stored and tileTransform only shifts y by
				// tileHeight, e.g. by 20 for the bbox above.
				this.matrix = new double[] { 1, 0, 0, 1, 0, 0 };
				tileTransform = new AffineTransform(1, 0, 0, 1, 0, tileHeight);
			}
				
			this.xStep = ((PdfNumber) pdfDictionary.map.get(new PdfName(
					("XStep")))).getVal();

			this.yStep = ((PdfNumber) pdfDictionary.map.get(new PdfName(
					("YStep")))).getVal();

			pattern = (PdfObject) pdfDictionary.map.get(new PdfName(
					("Resources")));

			// Resolves repeatedly until a dictionary appears. A Resources entry that is neither a
			// reference nor a dictionary leaves resources null.
			if (pattern instanceof PdfIndirectReference) {
				while (!(pattern instanceof PdfDict)) {
					pattern = (PdfObject) currentPage.originDoc.reader
							.resolve(pattern);
				}
				resources = (PdfDict) pattern;
			} else if (pattern instanceof PdfDict)
				resources = (PdfDict) pattern;

			byte[] streamContent = null;

			// With no stream buffer the constructor ends here and contentStream stays null.
			if (pdfStream.streamBuffer == null)
				return;
			else {
				if (pdfStream.streamDict.map.containsKey("Filter"))
					pdfStream.decompress();
				// Copies the buffer's bytes up to its limit into an array so they can be written
				// after the prefix.
				streamContent = new byte[pdfStream.streamBuffer.limit()];
				pdfStream.streamBuffer.get(streamContent, 0,
						streamContent.length);
			}

			contentStream = new ByteArrayOutputStream();

			// The prefix interleaves decoded text pieces with the four bbox values in bbox order,
			// and is encoded with the charset name that a decode call returns.
			pre.append(T1PFBReader.decode(""))
					.append(String.valueOf(this.bbox[0]))
					.append(PdfRenderingOptions.decode(""))
					.append(String.valueOf(this.bbox[1]))
					.append(T1PFBReader.decode(""))
					.append(String.valueOf(this.bbox[2]))
					.append(PdfRenderingOptions.decode(""))
					.append(String.valueOf(this.bbox[3]))
					.append(T1PFBReader.decode("")).append(
							PdfRenderingOptions.decode(""));
			contentStream.write(pre.toString().getBytes(
					T1PFBReader.decode("")));

			// Only paint type 1 gets a second prefix, built from decoded pieces and zeros.
			if (this.paintType == 1) {
				pre = new StringBuffer();
				pre.append(PdfRenderingOptions.decode("")).append(
						String.valueOf(0)).append(
						T1PFBReader.decode("")).append(
						String.valueOf(0)).append(
						PdfRenderingOptions.decode("")).append(
						String.valueOf(0)).append(
						T1PFBReader.decode("")).append(
						PdfRenderingOptions.decode("")).append(
						String.valueOf(0)).append(
						T1PFBReader.decode("")).append(
						String.valueOf(0)).append(
						PdfRenderingOptions.decode("")).append(
						String.valueOf(0)).append(
						T1PFBReader.decode("")).append(
						PdfRenderingOptions.decode(""));
				contentStream.write(pre.toString().getBytes(
						T1PFBReader.decode("")));
			}

			pre = new StringBuffer();

			contentStream.write(pre.toString().getBytes(
					PdfRenderingOptions.decode("")));
			// The pattern's own bytes go after the prefixes.
			contentStream.write(streamContent, 0, streamContent.length);
			contentStream.flush();
		}

	}

	public void setPatternObjectsList(ArrayList objectList) {
		this.patternObjects = objectList;

	}

	/**
	 * Copying keeps tileTransform unchanged. Translating the copy by (x, y) and reading its
	 * translation gives tileTransform applied to (x, y), e.g. (x, y + 20) in the identity case
	 * with tileHeight 20.
	 */
	public Point2D getTranslatedPoint(double x, double y) {
		AffineTransform translatedTransform = new AffineTransform(tileTransform);
		translatedTransform.translate(x, y);
		return new Point2D.Double(translatedTransform.getTranslateX(),
				translatedTransform.getTranslateY());

	}

	protected void render(Graphics2D g2, PageRenderer pageRenderer) {

		PathElement copyL = null;

		// Needs patternObjects to be set, e.g. by setPatternObjectsList, before rendering.
		for (int i = 0; i < this.patternObjects.size(); i++) {
			RenderOperation ro = (RenderOperation) this.patternObjects.get(i);
			if (ro instanceof PathElement) {
				PathElement temp = (PathElement) ro;
				// Uncolored patterns take their color from the graphics state
				if (this.paintType == 2) {
					// Path elements get patternFillColor when colorPatternFill is set and color
					// otherwise. Their pen and brush are changed in place, not copied, so the new
					// colors stay on them. Other operations render unchanged.
					if (this.graphicsState.colorPatternFill) {
						copyL = temp;
						copyL.pen.strokeColor = this.graphicsState.patternFillColor;
						copyL.brush.fillColor = this.graphicsState.patternFillColor;
					} else {
						copyL = temp;
						copyL.pen.strokeColor = this.graphicsState.color;
						copyL.brush.fillColor = this.graphicsState.color;
					}
				} else {
					copyL = temp;
				}
			}
			ro.render(g2, pageRenderer);
		}

	}
}
