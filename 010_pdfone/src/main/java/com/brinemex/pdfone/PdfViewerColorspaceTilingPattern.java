/*
 * Reads a tiling-pattern stream into its dictionary values and a wrapped copy of its content. The
 * constructor decompresses the stream and takes PaintType, TilingType, Matrix, BBox, XStep, YStep
 * and Resources from its dictionary. It then copies the stream bytes into content between a fixed
 * prefix and suffix of content operators.
 */
package com.brinemex.pdfone;

import java.awt.geom.AffineTransform;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 
 * For internal use. 
 * Tiling pattern data read from a pattern stream is stored here.
 */
class PdfViewerColorspaceTilingPattern {

	/**
	 * PaintType 1 means a coloured tile and 2 an uncoloured one.
	 */
	int paintType;
	int tilingType;
	private double matrixValues[];
	/**
	 * Built from Matrix with the y translation negated, so [1 0 0 1 10 20] gives a translation of
	 * (10, -20); without Matrix it is the identity.
	 */
	AffineTransform matrix;
	double bBox[];
	double xStep, yStep;
	PdfDict resources;
	ByteArrayOutputStream content;

	PdfViewerColorspaceTilingPattern(PdfObject res, PdfPage page)
			throws IOException, PdfException {
		// the pattern content is wrapped between marker operators
		StringBuffer str = new StringBuffer();
		// The prefix saves the graphics state and sets butt caps, miter joins and width 1 before a
		// startoftpattern marker; the suffix adds endoftpattern and restores the state with Q.
		str.append(" q 0 J 0 j 1.0 w startoftpattern ");
		if (res instanceof PdfStream) {
			PdfStream stream = (PdfStream) res;
			stream.decompress();
			PdfDict tileDict = stream.streamDict;
			paintType = ((PdfNumber) tileDict.entries
					.get(new PdfName("PaintType"))).getInt();	
			tilingType = ((PdfNumber) tileDict.entries
					.get(new PdfName("TilingType"))).getInt();
			PdfArray matrixArray = (PdfArray) tileDict.entries.get(new PdfName(
					"Matrix"));

			if (matrixArray != null) {
				List matrixList = ((PdfArray) matrixArray).getList();
				matrixValues = new double[matrixList.size()];
				for (int i = 0; i < matrixList.size(); i++) {
					matrixValues[i] = ((PdfNumber) matrixList.get(i)).getVal();
				}
				matrix = new AffineTransform(matrixValues[0], matrixValues[1],
						matrixValues[2], matrixValues[3], matrixValues[4],
						-matrixValues[5]);
			} else {
				matrixValues = new double[] { 1, 0, 0, 1, 0, 0 };
				matrix = new AffineTransform(1f, 0f, 0f, 1f, 0f, 0f);
			}
			List list = ((PdfArray) tileDict.entries
					.get(new PdfName("BBox"))).getList();

			bBox = new double[list.size()];
			for (int i = 0; i < list.size(); i++) {
				bBox[i] = ((PdfNumber) list.get(i)).getVal();
			}
			xStep = ((PdfNumber) tileDict.entries.get(new PdfName("XStep")))
					.getVal();
			yStep = ((PdfNumber) tileDict.entries.get(new PdfName("YStep")))
					.getVal();
			PdfObject tempRes = (PdfObject) (tileDict.entries
					.get(new PdfName("Resources")));
			// Resources may be reached through several references, and resolving stops once a
			// dictionary appears.
			while (tempRes instanceof PdfIndirectReference) {
				tempRes = page.originDoc.reader.resolve(tempRes);
				if (tempRes instanceof PdfDict) {
					break;
				}
			}
			if (tempRes instanceof PdfDict) {
				resources = (PdfDict) tempRes;

			}
			// Without a stream buffer, the dictionary fields are set but content stays null.
			if (stream.streamBuffer == null) {
				return;
			}
			if (stream.streamDict.entries.containsKey("Filter")){
				stream.decompress();
			}
			byte[] img = new byte[stream.streamBuffer.limit()];
			stream.streamBuffer.get(img, 0, img.length);
			content = new ByteArrayOutputStream();
			// ISO-8859-1 writes each character of the marker text as exactly one byte.
			content.write(str.toString().getBytes("ISO-8859-1"));
			content.write(img, 0, img.length);
			content.write(" endoftpattern Q ".getBytes("ISO-8859-1"));
			content.flush();
		}
	}
}
