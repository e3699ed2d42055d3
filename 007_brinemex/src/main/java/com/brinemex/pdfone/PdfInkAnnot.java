package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class represents an Ink annotation.
 * An Ink annotation represents a "scribble" composed of one or more disjoint
 * paths.
 */
public class PdfInkAnnot extends PdfMarkupAnnot {

	/**
	 * Value in the range 0.0 to 1.0 that sets the level of transparency
	 * in such a way that 0.0 means completely transparent and 1.0 completely
	 * opaque.
	 */
	float transparency = 1.0f;

	/**
	 * Double values representing the coordinates of the vertices of the Ink in
	 * the annotation.
	 * <p>
	 * Each inner array holds one path as consecutive x, y pairs, so its length
	 * has to be even.
	 */
	private double[][] vertices;

	/**
	 * Creates a PdfInkAnnot object with an empty rectangle.
	 */
	public PdfInkAnnot() {
		annotType = 4;
		rect = new PdfRect(0.0, 0.0, 0.0, 0.0);
	}

	/**
	 * Creates a PdfInkAnnot object with the specified rectangle, subject,
	 * contents, title and flags.
	 */
	public PdfInkAnnot(PdfRect r, String subject, String contents,
			String title, int flags) throws IOException, PdfException {
		super(r, subject, contents, title, flags);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified rectangle and color.
	 */
	public PdfInkAnnot(PdfRect r, Color c) throws IOException, PdfException {
		super(r, c);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified rectangle and flags.
	 */
	public PdfInkAnnot(PdfRect r, int flags) throws IOException, PdfException {
		super(r, flags);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified rectangle, flags and
	 * color.
	 */
	public PdfInkAnnot(PdfRect r, int flags, Color c) throws IOException,
			PdfException {
		super(r, flags, c);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified rectangle, subject,
	 * contents and title.
	 */
	public PdfInkAnnot(PdfRect r, String subject, String contents,
			String title) throws IOException, PdfException {
		super(r, subject, contents, title);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified rectangle, subject,
	 * contents, title, flags and color.
	 */
	public PdfInkAnnot(PdfRect r, String subject, String contents,
			String title, int flags, Color c) throws IOException, PdfException {
		super(r, subject, contents, title, flags, c);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified rectangle, subject,
	 * contents, title and color.
	 */
	public PdfInkAnnot(PdfRect r, String subject, String contents,
			String title, Color c) throws IOException, PdfException {
		super(r, subject, contents, title, c);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified rectangle, subject,
	 * contents, title, flags, color and vertices.
	 */
	public PdfInkAnnot(PdfRect r, String subject, String contents,
			String title, int flags, Color c, double[][] vertices)
			throws IOException, PdfException {
		super(r, subject, contents, title, flags, c);
		this.vertices = vertices;
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified vertices, subject,
	 * contents and title.
	 */
	public PdfInkAnnot(double[][] vertices, String subject, String contents,
			String title) throws IOException, PdfException {
		super(new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title);
		setVertices(vertices);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified vertices, subject,
	 * contents, title and flags.
	 */
	public PdfInkAnnot(double[][] vertices, String subject, String contents,
			String title, int flags) throws IOException, PdfException {
		super(new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, flags);
		setVertices(vertices);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified vertices, subject,
	 * contents, title and color.
	 */
	public PdfInkAnnot(double[][] vertices, String subject, String contents,
			String title, Color c) throws IOException, PdfException {
		super(new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, c);
		setVertices(vertices);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified vertices, subject,
	 * contents, title, flags and color.
	 */
	public PdfInkAnnot(double[][] vertices, String subject, String contents,
			String title, int flags, Color c) throws IOException, PdfException {
		super(new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, flags, c);
		setVertices(vertices);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified vertices, flags and
	 * color.
	 */
	public PdfInkAnnot(double[][] vertices, int flags, Color c)
			throws IOException, PdfException {
		super(new PdfRect(0.0, 0.0, 0.0, 0.0), flags, c);
		setVertices(vertices);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified vertices and color.
	 */
	public PdfInkAnnot(double[][] vertices, Color c) throws IOException,
			PdfException {
		super(new PdfRect(0.0, 0.0, 0.0, 0.0), c);
		setVertices(vertices);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified vertices and flags.
	 */
	public PdfInkAnnot(double[][] vertices, int flags) throws IOException,
			PdfException {
		super(new PdfRect(0.0, 0.0, 0.0, 0.0), flags);
		setVertices(vertices);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified vertices, subject,
	 * contents, title, flags and color.
	 */
	public PdfInkAnnot(double[] vertices, String subject, String contents,
			String title, int flags, Color c) throws IOException, PdfException {
		super(new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, flags, c);
		setVertices(vertices);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified vertices, subject,
	 * contents, title and flags.
	 */
	public PdfInkAnnot(double[] vertices, String subject, String contents,
			String title, int flags) throws IOException, PdfException {
		super(new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, flags);
		setVertices(vertices);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified vertices, subject,
	 * contents and title.
	 */
	public PdfInkAnnot(double[] vertices, String subject, String contents,
			String title) throws IOException, PdfException {
		super(new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title);
		setVertices(vertices);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified vertices, subject,
	 * contents, title and color.
	 */
	public PdfInkAnnot(double[] vertices, String subject, String contents,
			String title, Color c) throws IOException, PdfException {
		super(new PdfRect(0.0, 0.0, 0.0, 0.0), subject, contents, title, c);
		setVertices(vertices);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified vertices, flags and
	 * color.
	 */
	public PdfInkAnnot(double[] vertices, int flags, Color c)
			throws IOException, PdfException {
		super(new PdfRect(0.0, 0.0, 0.0, 0.0), flags, c);
		setVertices(vertices);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified vertices and flags.
	 */
	public PdfInkAnnot(double[] vertices, int flags) throws IOException,
			PdfException {
		super(new PdfRect(0.0, 0.0, 0.0, 0.0), flags);
		setVertices(vertices);
		annotType = 4;
	}

	/**
	 * Creates a PdfInkAnnot object with the specified vertices and color.
	 */
	public PdfInkAnnot(double[] vertices, Color c) throws IOException,
			PdfException {
		super(new PdfRect(0.0, 0.0, 0.0, 0.0), c);
		setVertices(vertices);
		annotType = 4;
	}

	/**
	 * Sets position of origin, and length of sides of PDF annotation in PDF
	 * units.
	 */
	public synchronized void setRect(double x, double y,
			double width, double height) {
		super.setRect(x, y, width, height);
	}

	/**
	 * Sets position of origin, and length of sides in the specified
	 * measurement unit. The units available are defined in
	 * PdfMeasurement.java.
	 */
	public synchronized void setRect(double x, double y,
			double width, double height, int mu) {
		super.setRect(x, y, width, height, mu);
	}

	/**
	 * Sets rectangle position and dimensions of annotation,
	 */
	public synchronized void setRect(Rectangle r) {
		super.setRect(r);
	}

	/**
	 * Sets rectangle position and dimensions of annotation,
	 * in the specified measurement unit. The units available are defined in
	 * PdfMeasurement.java.
	 */
	public synchronized void setRect(PdfRect r, int mu) {
		super.setRect(r, mu);
	}

	/**
	 * Sets rectangle position and dimensions of annotation,
	 */
	public synchronized void setRect(PdfRect r) {
		super.setRect(r);
	}

	/**
	 * Sets transparency of the annotation.
	 * 
	 */
	public synchronized void setTransparency(float transparecyLevel) {
		transparency = transparecyLevel;
	}

	/**
	 * Returns float between 0.0 and 1.0 that represents the transparency
	 * property of the annotation, Where 0.0 means completely transparent and
	 * 1.0 means completely opaque.
	 */
	public synchronized float getTransparency() {
		return transparency;
	}

	protected void set(PdfStdDocument doc, PdfStdDocument srcDoc)
			throws IOException, PdfException {
		super.set(doc, srcDoc);
		if (!(transparency < 0.0f) && !(transparency > 1.0f)) {
			((HashMap) annotDict.getMap()).put(new PdfName(""), new PdfFloat(transparency));
			return;
		}
		throw new PdfException(PdfMessages.getString(PdfCCITTCode.decodeString("")));
	}

	/**
	 * Sets x,y double values of the vertices for the Ink.
	 * <p>
	 * Each inner array holds one path as consecutive x, y pairs, so its
	 * length has to be even.
	 */
	public synchronized void setVertices(double[][] vertices) {
		this.vertices = vertices;
	}

	/**
	 * Sets x,y double values of the vertices for the Ink as a single path.
	 */
	public synchronized void setVertices(double[] vertices) {
		this.vertices = new double[1][];
		this.vertices[0] = vertices;
	}

	/**
	 * Sets x,y double values of the vertices for the Ink as a single path,
	 * converting them from the specified measurement unit to PDF units.
	 * <p>
	 * The array holds consecutive x, y pairs, so its length has to be even.
	 */
	public synchronized void setVertices(double[] vertices,
			int measurementUnit) {
		this.vertices = new double[1][vertices.length];
		for (int i = 0; i < vertices.length; i++) {
			this.vertices[0][i] = PdfMeasurement.convertToPdfUnit(measurementUnit, vertices[i]);
		}
	}

	/**
	 * Sets x,y double values of the vertices for the Ink, converting them
	 * from the specified measurement unit to PDF units.
	 * <p>
	 * Each inner array holds one path as consecutive x, y pairs.
	 */
	public synchronized void setVertices(double[][] vertices,
			int measurementUnit) throws PdfException {
		this.vertices = new double[vertices.length][];
		for (int i = 0; i < vertices.length; i++) {
			this.vertices[i] = new double[vertices[i].length];
			for (int j = 0; j < vertices[i].length; j++) {
				this.vertices[i][j] = PdfMeasurement.convertToPdfUnit(
						measurementUnit, vertices[i][j]);
			}
		}
	}

	/**
	 * Returns the vertices of the annotation, in PDF units.
	 */
	public synchronized double[][] getVertices() {
		return vertices;
	}

	void applyDictEntries(PdfDict dict, AnnotContext ac) throws IOException,
			PdfException {

		super.applyDictEntries(dict, ac);
		Iterator iter = entryIterator(dict);
		Map.Entry entry;
		PdfObject key;
		PdfObject value;
		PdfObject resolvedValue;

		while (iter.hasNext()) {
			entry = (Map.Entry) iter.next();
			key = (PdfObject) entry.getKey();
			value = (PdfObject) entry.getValue();
			resolvedValue = ac.originDoc.reader.resolve(value);

			if (!PdfNull.isNull(resolvedValue)) {
				switch (PdfNameCodes.lookupId(((PdfName) key).getString())) {
				case 76:

					additionalEntries.remove(key);
					float temp = ((PdfNumber) resolvedValue).getFloat();
					// out-of-range values leave the transparency unchanged
					if (!(temp < 0 || temp > 1))
						setTransparency(temp);
					break;

				case 113:

					if (resolvedValue instanceof PdfArray) {
						additionalEntries.remove(key);
						ArrayList arrTempList = (ArrayList) ((PdfArray) resolvedValue)
								.getList();
						PdfObject tempobj = (PdfObject) arrTempList.get(0);
						int len = arrTempList.size();

						if (tempobj instanceof PdfNumber) {

							double[] verticesArray = new double[len];
							double temp1;

							for (int i = 0; i < len; i++) {
								temp1 = ((PdfNumber) arrTempList.get(i))
										.getVal();
								verticesArray[i] = (i % 2 == 0) ? temp1
										: ((double) ac.pageHeight - temp1);
							}
							setVertices(verticesArray);
						} else if (tempobj instanceof PdfArray) {

							double[] verticesArray;
							ArrayList arrTempList2;
							double temp1;
							double[][] verticesnArray = new double[len][];
							for (int i = 0; i < len; i++) {
								arrTempList2 = (ArrayList) ((PdfArray) arrTempList.get(i))
										.getList();
								verticesArray = new double[arrTempList2.size()];
								for (int j = 0; j < verticesArray.length; j++) {
									temp1 = ((PdfNumber) arrTempList2.get(j))
											.getVal();
									verticesArray[j] = (j % 2 == 0) ? temp1
											: ((double) ac.pageHeight - temp1);
								}
								verticesnArray[i] = verticesArray;
							}
							setVertices(verticesnArray);
						}
					}
					break;

				default:

					if (!reservedKeys.containsKey(((PdfName) key).getString())) {
						additionalEntries.put(key,
								(resolvedValue.objNumber == 0) ? resolvedValue
										: value);
					}
					break;
				}// end of switch statement
			}// end of if block
		}// end of while block
	}

	protected PdfAnnot encode(AnnotContext ac) throws PdfException {
		super.encode(ac);

		if (vertices != null && vertices.length == 1) {
			if (vertices == null || vertices[0].length % 2 != 0)
			{
				throw new PdfException(PdfMessages.getString(PdfBoundingRect.decodeString("")));
			}

		} else if (vertices != null && vertices.length == 2) {
			if (vertices == null || vertices[0].length % 2 != 0
					|| vertices[1].length % 2 != 0)
			{
				throw new PdfException(PdfMessages.getString(PdfCCITTCode.decodeString("")));
			}
		}
		// keep the untransformed vertices to restore them afterwards
		double[][] temp = vertices;

		HashMap map = (HashMap) annotDict.getMap();

		map.put(new PdfName(""), new PdfName(""));

		double pageHeight = ac.pageHeight;

		if (vertices != null) {
			transformVertices(ac);
			ArrayList dList = new ArrayList();
			PdfFloat pfloat = null;
			PdfArray PinkList = null;

			if (ac.rotation % 360 != 0) {
				switch (ac.rotation) {
				case 90:
				case 180:
				case 270:
					for (int j = 0; j < vertices.length; j++) {
						ArrayList sList = new ArrayList();
						for (int k = 0; k < vertices[j].length;) {
							pfloat = new PdfFloat(vertices[j][k++]);
							sList.add(pfloat);
						}
						PinkList = new PdfArray(sList);
						dList.add(PinkList);
					}
					break;
				default:
					break;
				}
			} else // no rotation
			{
				for (int j = 0; j < vertices.length; j++) {
					ArrayList sList = new ArrayList();
					for (int k = 0; k < vertices[j].length; k++) {
						pfloat = new PdfFloat((k % 2 == 0) ? vertices[j][k]
								: (pageHeight - vertices[j][k]));
						sList.add(pfloat);
					}
					PinkList = new PdfArray(sList);
					dList.add(PinkList);
				}
			}

			PdfArray arr = new PdfArray(dList);
			map.put(new PdfName(""), arr);
		}

		vertices = temp; // set back the original raw value
		return this;
	}

	
	public Object clone(){
		PdfInkAnnot InkAnnot=(PdfInkAnnot) super.clone();
		double vertices[][]=null;
		if ( this.vertices != null) {
			vertices=new double[this.vertices.length][];
	        for (int i=0;i<this.vertices.length;i++) {
	           vertices[i]=new double[this.vertices[i].length];
               for (int j=0;j<this.vertices[i].length;j++) {
                   vertices[i][j]=this.vertices[i][j];
               }
                   
	          }
		}
		InkAnnot.vertices=vertices;
		return InkAnnot;
	}

	private void transformVertices(AnnotContext ac) throws PdfException {
		double[][] transformedPoints = new double[vertices.length][];
		PdfPoint p = null;
		
		for (int i = 0; i < vertices.length; i++) {
			if (vertices[i].length % 2 != 0
					)
			{
				throw new PdfException(PdfMessages.getString(PdfBoundingRect.decodeString("")));
			}
			transformedPoints[i] = new double[vertices[i].length];
			if (ac.rotation % 360 != 0) {

				switch (ac.rotation) {
				case 90:
				{
					int k = 0;

					while (k < vertices[i].length) {
						p = new PdfPoint(vertices[i][k], vertices[i][k + 1]);
                        p = ac.transformPoint(p);
						transformedPoints[i][k++] = p.y;
						transformedPoints[i][k++] = p.x;
					}

				}
					break;
				case 180:
				{
					int k = 0;

					while (k < vertices[i].length) {
						p = new PdfPoint(vertices[i][k], vertices[i][k + 1]);
                        p = ac.transformPoint(p);
						transformedPoints[i][k++] = ac.pageWidth - p.x;
						transformedPoints[i][k++] = p.y;
					}

				}
					break;
				case 270:
				{
					int k = 0;

					while (k < vertices[i].length) {
						p = new PdfPoint(vertices[i][k], vertices[i][k + 1]);
                        p = ac.transformPoint(p);
						transformedPoints[i][k++] = ac.pageWidth - p.y;
						transformedPoints[i][k++] = ac.pageHeight - p.x;
					}

				}
					break;
				default:
					break;

				} // end of switch statement

			} else // no rotation
			{
				for (int k = 0; k < vertices[i].length;) {
					p = new PdfPoint(vertices[i][k], vertices[i][k + 1]);
                    p = ac.transformPoint(p);
					transformedPoints[i][k++] = p.x;
					transformedPoints[i][k++] = p.y;
			   }
			}

		}

		vertices = transformedPoints;

	}

}
