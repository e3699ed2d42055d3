/*
 * Models a freehand ink annotation whose strokes are held as an array of coordinate arrays, each
 * an even-length run of alternating x and y values. When a parsed dictionary is applied,
 * applyAnnotPropertiesFrom flips each y against the page height and stores the strokes and the
 * transparency. encode later checks stroke lengths, maps every point through the drawing context's
 * transform and rotation, and writes the strokes back as nested arrays, then restores the caller's
 * vertices. set checks that transparency lies in 0..1 before writing it, and most accessors
 * synchronize on the instance around the shared vertices and transparency state.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
* Represents the freehand "scribble" annotation.
* 
* @see PdfAnnot
*/

public class PdfInkAnnot extends PdfMarkupAnnot {
	
	/**
	 * Each inner array is one stroke of x, y pairs; the setters without a unit argument keep the
	 * caller's arrays by reference, so later edits to those arrays show through here.
	 */
	private double vertices[][];
	/**
	 * Starts at 1.0 and is only range-checked when set runs, not when setTransparency is called.
	 */
	float transparency = 1.0f; 
	
	/**
	 * Runs after the superclass has applied its own entries; every value is resolved through the
	 * reader and null values are skipped, so a null entry neither changes state nor lands in
	 * extraEntries.
	 */
	void applyAnnotPropertiesFrom(PdfDict annotDict, PdfDrawingContext docContext) throws java.io.IOException, PdfException  {
		super.applyAnnotPropertiesFrom(annotDict, docContext);
		Iterator itr = entryIterator(annotDict);
		while(itr.hasNext()) {
			Map.Entry entry = (Map.Entry) itr.next();
			PdfObject key = (PdfObject)entry.getKey();
			PdfObject value = (PdfObject)entry.getValue();
			PdfObject pdfObject = docContext.originDoc.reader.resolve(value);
			if(PdfNull.isNull(pdfObject)) continue;
			PdfName pdfName = (PdfName) key;
			switch(PdfNameMap.lookupCode(pdfName.getString())) {	
			case 76: // transparency entry
				// Removing a handled key from extraEntries keeps it from being written a second
				// time as an unrecognized entry.
				extraEntries.remove(key);
				// The cast assumes this entry holds a number.
				float ca =  ((PdfNumber) pdfObject).getFloat();  
				// out-of-range values are ignored
				if(ca < 0 || ca > 1) ca = 1;
				else setTransparency(ca);
				break;
			case 113: // ink list entry
				if (pdfObject instanceof PdfArray) {
				extraEntries.remove(key);
				PdfArray pdfArray = (PdfArray) pdfObject;
				// The first element decides the layout: a flat list of numbers is read as one
				// stroke, a list of arrays as several strokes; an empty list makes get(0) throw
				// IndexOutOfBoundsException.
				ArrayList lst = (ArrayList) pdfArray.getList();
				PdfObject aobj = (PdfObject) lst.get(0);
				int len = lst.size();
				if (aobj instanceof PdfNumber) {
					double n[] = new double[len];
					for (int j = 0; j < len; j++) {
						double yCord = ((PdfNumber) lst.get(j)).getVal();
						// Even indices are x and kept as is; odd indices are y and flipped against
						// the page height, so with pageHeight 792 a stored y of 700 becomes 92.
						n[j] = (j % 2 == 0) ? yCord : docContext.pageHeight - yCord;
					}
					setVertices(n);
					} 
				else if (aobj instanceof PdfArray) {
					double ns[][] = new double[len][];
					for (int j = 0; j < len; ++j) {
						// Every element is assumed to be an array of numbers; each becomes its own
						// stroke with the same y flip.
						ArrayList pnts = (ArrayList) ((PdfArray) lst.get(j)).getList();
						double pts[] = new double[pnts.size()];
						for (int k = 0; k < pts.length; ++k) {
							double yCord = ((PdfNumber) pnts.get(k)).getVal();
							pts[k] = (k % 2 == 0) ? yCord : docContext.pageHeight - yCord;
						}
						ns[j] = pts;
					}
					setVertices(ns);
				}
     		}
				break;
			default:
				if(!knownKeys.containsKey(pdfName.getString()))
					extraEntries.put(key, pdfObject.objNumber == 0 ? pdfObject : value);
				break;
			}
		}
	}
	
	/** Initializes a new instance of the PdfInkAnnot class. */
	public PdfInkAnnot() { 
		annotType = 4;
		rect = new PdfRect(0.0, 0.0, 0.0, 0.0);
	}
	
	public PdfInkAnnot(PdfRect r, String subj, String cont, String tit) throws IOException, PdfException {
		super(r, subj, cont, tit);
		annotType = 4;
	}
	
	public PdfInkAnnot(PdfRect r, String subj, String cont, String tit, int flgs) throws IOException, PdfException {
		super(r, subj, cont, tit, flgs);
		annotType = 4;
	}
	
	public PdfInkAnnot(PdfRect r, String subj, String cont, String tit, Color c) throws IOException, PdfException {
		super(r, subj, cont, tit, c);
		annotType = 4;
	}
	
	public PdfInkAnnot(PdfRect r, String subj, String cont, String tit, int flgs, Color c) throws IOException, PdfException {
		super(r, subj, cont, tit, flgs, c);
		annotType = 4;
	}
	
	/**
	 * The vertex array is stored without copying or checking; odd stroke lengths only fail later
	 * in encode.
	 */
	public PdfInkAnnot(PdfRect r, String subj, String cont, String tit, int flgs, Color c, double[][] vert) throws IOException, PdfException {
		super(r, subj, cont, tit, flgs, c);
		vertices = vert;	
		annotType = 4;	
	}
	
	public PdfInkAnnot(PdfRect r, int flgs) throws IOException, PdfException {
		super(r, flgs);
		annotType = 4;
	}
	
	public PdfInkAnnot(PdfRect r, Color c) throws IOException, PdfException {
		super(r, c);
		annotType = 4;
	}
	
	public PdfInkAnnot(PdfRect r, int flgs, Color c) throws IOException, PdfException {
		super(r, flgs, c);
		annotType = 4;
	}
	
	/**
	 * Constructors that take vertices start from an empty rectangle.
	 */
	public PdfInkAnnot(double[] v, Color c) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), c);
		setVertices(v);
		annotType = 4;
	}
	
	public PdfInkAnnot(double v[][], Color c) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), c);
		setVertices(v);
		annotType = 4;
	}
	
	public PdfInkAnnot(double[] v, int flgs) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), flgs);
		setVertices(v);
		annotType = 4;
	}
	
	public PdfInkAnnot(double v[][], int flgs) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), flgs);
		setVertices(v);
		annotType = 4;
	}
	
	public PdfInkAnnot(double[] v, int flgs, Color c) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), flgs, c);
		setVertices(v);
		annotType = 4;
	}
	
	public PdfInkAnnot(double v[][], int flgs, Color c) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), flgs, c);
		setVertices(v);
		annotType = 4;
	}
	
	public PdfInkAnnot(double v[], String subj, String cont, String tit) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), subj, cont, tit);
		setVertices(v);
		annotType = 4;
	}
	
	public PdfInkAnnot(double v[][], String subj, String cont, String tit) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), subj, cont, tit);
		setVertices(v);
		annotType = 4;
	}
	
	public PdfInkAnnot(double v[], String subj, String cont, String tit, Color c) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), subj, cont, tit, c);
		setVertices(v);
		annotType = 4;
	}
	
	public PdfInkAnnot(double v[][], String subj, String cont, String tit, Color c) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), subj, cont, tit, c);
		setVertices(v);
		annotType = 4;
	}
	
	public PdfInkAnnot(double v[], String subj, String cont, String tit, int flgs) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), subj, cont, tit, flgs);
		setVertices(v);
		annotType = 4;
	}
	
	public PdfInkAnnot(double v[][], String subj, String cont, String tit, int flgs) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), subj, cont, tit, flgs);
		setVertices(v);
		annotType = 4;
	}
	
	public PdfInkAnnot(double v[], String subj, String cont, String tit, int flgs, Color c) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), subj, cont, tit, flgs, c);
		setVertices(v);
		annotType = 4;
	}
	
	public PdfInkAnnot(double v[][], String subj, String cont, String tit, int flgs, Color c) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), subj, cont, tit, flgs, c);
		setVertices(v);
		annotType = 4;
	}
	
	/**
	 * Sets the vertices.
	 * 
	 * @param ver The vertices.
	 * @param mu The measurement unit of the vertices.
	 */
	public synchronized void setVertices(double[][] ver, int mu) throws PdfException {
		// Builds fresh arrays and converts each coordinate from unit mu to PDF units, so the
		// caller's arrays are not retained.
		this.vertices = new double[ver.length][];
		for(int i=0; i < ver.length; i++) {
			this.vertices[i] = new double[ver[i].length];
			for(int j=0; j < ver[i].length; j++) {
				this.vertices[i][j] =  (double)PdfMeasurement.convertToPdfUnit(mu, ver[i][j]);
			}
		}
	}
	
	public synchronized void setVertices(double[] ver, int mu) {
		// A flat array becomes the only stroke, converted value by value.
		this.vertices = new double[1][ver.length];
		for(int i=0; i < ver.length; i++) {
			this.vertices[0][i] =  (double)PdfMeasurement.convertToPdfUnit(mu, ver[i]);
		}
	}	
	
	/**
	 * These overrides only add instance synchronization around the superclass setRect forms.
	 */
	public synchronized void setRect(PdfRect rect, int mu) {
		super.setRect(rect, mu);
	}
	
	public synchronized void setRect(double x, double y, double width, double height, int mu) {
		super.setRect(x, y, width, height, mu);
	}
	
	public synchronized void setRect(PdfRect rect) {
		super.setRect(rect);
	}
	
	public synchronized void setRect(Rectangle rect) {
		super.setRect(rect);
	}
	
	public synchronized void setRect(double x, double y, double width, double height) {
		super.setRect(x, y, width, height);
	}
	
	/**
	 * Sets the vertices.
	 *
	 * @param ver The vertices.
	 */
	public synchronized void setVertices(double[][] ver) {
		this.vertices = ver;
	}

	
	public synchronized void setVertices(double[] ver) {
		// Wraps a single stroke in an outer array of length one that still shares the caller's
		// array.
		this.vertices = new double[1][];
		this.vertices[0] = ver;
	}
	
	
	/**
	 * Gets vertices.
	 *
	 *
	 * @return double[][] Vertices of the PdfInkAnnot.
	 */
	public synchronized double[][] getVertices() {
		// Returns the internal array itself, so changes made through it alter this annotation.
		return this.vertices;
	}
	
	public synchronized float getTransparency() {
		return transparency;
	}

	public synchronized void setTransparency(float ca) {
		this.transparency = ca;
	}
	
	/**
	 * After the superclass fills annotDict, an out-of-range transparency aborts saving here with a
	 * PdfException; a valid value is added as a float entry.
	 */
	protected void set(PdfStdDocument pdfDocument, PdfStdDocument placeToSave) throws IOException, PdfException {
		super.set(pdfDocument, placeToSave);
		if(transparency < 0 || transparency > 1)
			throw new PdfException(PdfMessages.getString(PdfBrush.decode("")));
		((HashMap) annotDict.getMap()).put(new PdfName(""), new PdfFloat(transparency));
	}
	
	protected PdfAnnot encode(PdfDrawingContext docContext) throws PdfException {
		super.encode(docContext);
		// One stroke, or exactly two strokes, are checked for even lengths here; other stroke
		// counts are checked one by one inside transformVertices, and null vertices skip both the
		// checks and the ink list output.
		if (vertices == null || !(vertices.length == 1)) {
			if (vertices != null && vertices.length == 2) {
				if (vertices == null || vertices[0].length % 2 != 0 || vertices[1].length % 2 != 0)
					throw new PdfException(PdfMessages.getString(PdfBrush.decode("")));
			}
		} else {
			if (vertices == null || vertices[0].length % 2 != 0)
				throw new PdfException(PdfMessages.getString(PdfFilter.decode("")));
		}
		// transformVertices replaces the field with transformed copies; restoring this backup
		// afterward keeps the caller's coordinates, so encoding twice does not apply the transform
		// twice.
		double bkup[][] = vertices;
		HashMap annotEntries = (HashMap) annotDict.getMap();
		 annotEntries.put(new PdfName(""), new PdfName(""));
		 double pageHeight = docContext.pageHeight;
		 if (vertices != null) {
			 transformVertices(docContext);
		
		ArrayList<PdfObject> outerArr = new ArrayList<PdfObject>();
		PdfFloat pf = null;
		// On rotated pages the transformed values are written unchanged; on unrotated pages each y
		// is flipped back against the page height, undoing the flip done on read, so a y of 92
		// with pageHeight 792 is written as 700.
		if (docContext.rotation % 360 != 0) {
			// rotations of 90, 180 and 270 degrees are written; other rotations leave the list empty
			switch(docContext.rotation) {
			case 90:
			case 180:
			case 270:
				for(int j=0;j<vertices.length;j++) {
				ArrayList<PdfObject> innerArr = new ArrayList<PdfObject>();
				for(int i=0; i<vertices[j].length; i++) {
					pf = new PdfFloat(vertices[j][i]);
					innerArr.add(pf);
				}
				outerArr.add(new PdfArray(innerArr));
			}
			break;
			default:
				break;
			}
		} else {
			for(int j=0;j<vertices.length;j++) {
				ArrayList<PdfObject> innerArr = new ArrayList<PdfObject>();
				for(int i=0; i<vertices[j].length; i++) {
					if(i % 2 == 0)
						pf = new PdfFloat(vertices[j][i]);
					else
						pf = new PdfFloat(pageHeight - vertices[j][i]);
					innerArr.add(pf);
					}
				outerArr.add(new PdfArray(innerArr));	
		}
		}
		// The outer array holds one inner array per stroke, in stroke order.
		annotEntries.put(new PdfName(""), new PdfArray(outerArr));
		 }
		 vertices = bkup;
		return this;
	}
	
	/**
	 * Each stroke gets a new array of the same length; every x, y pair goes through
	 * docContext.transformPoint and is then placed according to the page rotation.
	 */
	private void transformVertices(PdfDrawingContext docContext) throws PdfException {
		double[][] arr = new double[vertices.length][];
		PdfPoint pnt = null;
		for(int j=0;j<vertices.length;j++) {
			// An odd length would leave a lone x with no y, and the pairwise loops below would
			// read past the end, so it is rejected first.
			if (vertices[j].length % 2 != 0)
				throw new PdfException(PdfMessages.getString(PdfFilter.decode("")));
			arr[j] = new double[vertices[j].length];
			if (docContext.rotation % 360 != 0) {
				switch(docContext.rotation) {
				case 90:
					for(int i=0; i<vertices[j].length; ) {
						pnt = new PdfPoint(vertices[j][i], vertices[j][i+1]);
						pnt = docContext.transformPoint(pnt);
						// At 90 degrees the transformed x and y swap places.
						arr[j][i++] = pnt.y; 
						arr[j][i++] = pnt.x;
					}
					break;
				case 180:
					for(int i=0; i<vertices[j].length; ) {
						pnt = new PdfPoint(vertices[j][i], vertices[j][i+1]);
						pnt = docContext.transformPoint(pnt);
						// At 180 degrees x is mirrored across the page width, so with pageWidth
						// 612 a transformed x of 100 becomes 512.
						arr[j][i++] = docContext.pageWidth - pnt.x;
						arr[j][i++] = pnt.y;
					}
					break;
				case 270:
					for(int i=0; i<vertices[j].length; ) {
						pnt = new PdfPoint(vertices[j][i], vertices[j][i+1]);
						pnt = docContext.transformPoint(pnt);
						// At 270 degrees the coordinates swap and both are mirrored, x against
						// pageWidth and y against pageHeight.
						arr[j][i++] = docContext.pageWidth - pnt.y;
						arr[j][i++] = docContext.pageHeight - pnt.x;
					}
					break;
				default:
					break;
				}
			} else {
				for(int i=0; i<vertices[j].length; ) {
					pnt = new PdfPoint(vertices[j][i], vertices[j][i+1]);
					pnt = docContext.transformPoint(pnt);
					// With no rotation the transformed point is stored directly; the y flip
					// happens later in encode.
					arr[j][i++] = pnt.x; 
					arr[j][i++] = pnt.y;
				}
		 }
	}
		// The field now holds the transformed copy; encode restores the original once the entries
		// are written.
		vertices = arr;
}

	/**
	 * Copies every stroke into new arrays so the clone's vertices can be edited without touching
	 * this annotation; the rest comes from the superclass clone.
	 */
	public Object clone() {
		PdfInkAnnot cloned_annot = (PdfInkAnnot) super.clone();
		if(this.vertices != null) {
			cloned_annot.vertices = new double[this.vertices.length][];
			for(int i = 0; i < this.vertices.length; i++) {
				cloned_annot.vertices[i] = new double[this.vertices[i].length];
				for(int j = 0; j < this.vertices[i].length; j++) {
					cloned_annot.vertices[i][j] = this.vertices[i][j];
				}
			}
		}
		return cloned_annot;
	}
	
	 
}
