package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * {@code PdfInkAnnot} represents an Ink annotation in the PDF document.
 */
public class PdfInkAnnot extends AppearanceAnnot {

    private double[][] vertices;
    float transparency = 1;

    /**
     * Constructs an ink type annotation object having the specified array of points and the same color is used for the annotation boundary 
     * and the border around it.
     * @param vertices          the array of points belonging to the individual line of the ink annotation
     * @param   subject         the text representing the subject of the annotation
     * @param   contents        the text representing the contents of the annotation
     * @param   title           the text representing the name of the user who is the author of the annotation
     * @param   annotFlags      the integer representing annotation flag settings 
     * @param   color    {@code java.awt.Color} object representing the color to draw the annotation and the border 
     * @throws IOException If an I/O error occurs
     * @throws PdfException If an error occurred
     * @see PdfAnnot
     */
	public PdfInkAnnot(double[] vertices, String subject, String contents,
			String title, int annotFlags, Color color) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), subject, contents, title, annotFlags, color);
		setVertices(vertices);
        annotType = 4;
	}

	/**
	 * Returns the array of points belonging to the individual line of the ink annotation as double[][].
	 * Note that the points are specified in the default PDF units.
	 * @return  the array of points as double[][]
	 * @see PdfAnnot
	 */
    public synchronized double[][] getVertices() {
        return vertices;
    }

	/**
	 * Constructs an ink type annotation object having the specified array of points and the same color is used for the annotation boundary 
	 * and the border around it.
	 * @param vertices  the array of points belonging to the individual line of the ink annotation as 2D array
	 * @param color    {@code java.awt.Color} object representing the color to draw the annotation and the border
     * @throws IOException If an I/O error occurs
     * @throws PdfException If an error occurred
     * @see PdfAnnot
     */
	public PdfInkAnnot(double[][] vertices, Color color) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), color);
		setVertices(vertices);
        annotType = 4;
	}

	/**
	 * Constructs an ink type annotation object having the specified array of points and the same color is used for the annotation boundary 
	 * and the border around it.
	 * @param   vertices  the array of points belonging to the individual line of the ink annotation
	 * @param   subject         the text representing the subject of the annotation
	 * @param   contents        the text representing the contents of the annotation
	 * @param   title           the text representing the name of the user who is the author of the annotation
     * @throws IOException If an I/O error occurs
     * @throws PdfException If an error occurred
     * @see PdfAnnot
     */
	public PdfInkAnnot(double[] vertices, String subject, String contents,
			String title) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), subject, contents, title);
		setVertices(vertices);
        annotType = 4;
	}

	/**
	 * Constructs an ink type annotation object having the specified annotation boundary, annotation flags and color using which the 
	 * annotation is drawn.
	 * @param r              {@code PdfRect} object representing the annotation boundary
	 * @param flags          the integer representing annotation flag settings     
	 * @param color    {@code java.awt.Color} object representing the color to draw the annotation
     * @throws IOException If an I/O error occurs
     * @throws PdfException If an error occurred
     * @see PdfAnnot
     */
	public PdfInkAnnot(PdfRect r, int flags, Color color) throws IOException, PdfException {
		super(r, flags, color);
        annotType = 4;
	}

	/**
	 * Constructs an ink type annotation object having the specified array of points and the same color is used for the annotation boundary 
	 * and the border around it.
	 * @param   vertices  the array of points belonging to the individual line of the ink annotation
	 * @param   subject         the text representing the subject of the annotation
	 * @param   contents        the text representing the contents of the annotation
	 * @param   title           the text representing the name of the user who is the author of the annotation
	 * @param   color    {@code java.awt.Color} object representing the color to draw the annotation
     * @throws IOException If an I/O error occurs
     * @throws PdfException If an error occurred
     * @see PdfAnnot
     */
	public PdfInkAnnot(double[] vertices, String subject, String contents,
			String title, Color color) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), subject, contents, title, color);
		setVertices(vertices);
        annotType = 4;
	}

	/**
	 * Sets the annotation boundary of this PDF ink annotation.
	 * @param r                {@code PdfRect} object, containing the position and dimensions of the ink annotation
	 * @param measurementUnit  the measurement unit in which r is specified
	 */
	 public synchronized void setRect(PdfRect r, int measurementUnit) {
		super.setRect(r, measurementUnit);
	}

	 /**
		 * Sets the property vertices of this PDF ink annotation using the vertices provided for the ink annotation given measurement unit specified.
		 * @param vertices the array of points belonging to the individual line of the ink annotation
		 * @param measurementUnit the measurement unit in which the vertices are specified
		 * @throws PdfException If an error occurred
		 */
	public synchronized void setVertices(double[][] vertices, int measurementUnit) throws PdfException {
		this.vertices = new double[vertices.length][];
		for (int p = 0; p < vertices.length; p++) {
			this.vertices[p] = new double[vertices[p].length];
			 for (int i = 0; i < vertices[p].length; i++) {
				this.vertices[p][i] = PdfMeasurement.convertToPdfUnit(measurementUnit, vertices[p][i]);
			}
		}
	}

	/**
     * Constructs an ink type annotation object having the specified array of points and the same color is used for the annotation boundary 
	 * and the border around it.
	 * @param  vertices     the array of points belonging to the individual line of the ink annotation
	 * @param  annotFlags   the integer representing annotation flag settings
	 * @throws IOException If an I/O error occurs
     * @throws PdfException If an error occurred
     * @see PdfAnnot
     */
	public PdfInkAnnot(double[] vertices, int annotFlags) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), annotFlags);
		setVertices(vertices);
        annotType = 4;
	}

	/**
	 * Sets the transparency level of this PDF ink annotation.
	 * @param transparencyLevel  the value specifying the transparency of the ink annotation
	 * @see PdfAnnot
	 */
    public synchronized void setTransparency(float transparencyLevel) {
        transparency = transparencyLevel;
    }

	/**
	 * Constructs an empty ink annotation object. 
	 * @see PdfAnnot
	 */
	public PdfInkAnnot() {
        annotType = 4;
        annotRect = new PdfRect(0, 0, 0, 0);
    }

	/**
	 * Constructs an ink type annotation object having the specified array of points and the same color is used for the annotation boundary 
	 * and the border around it.
	 * @param vertices the array of points belonging to the individual line of the ink annotation
	 * @param   color    {@code java.awt.Color} object representing the color to draw the annotation and the border
     * @throws IOException If an I/O error occurs
     * @throws PdfException If an error occurred
     * @see PdfAnnot
     */
	public PdfInkAnnot(double[] vertices, Color color) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), color);
		setVertices(vertices);
        annotType = 4;
	}

	/**
	 * Constructs an ink type annotation object having the specified annotation boundary and annotation flags.
	 * @param r              {@code PdfRect} object representing the annotation boundary
	 * @param annotFlags     the integer representing annotation flag settings 
     * @throws IOException If an I/O error occurs
     * @throws PdfException If an error occurred
     * @see PdfAnnot
     */
	public PdfInkAnnot(PdfRect r, int annotFlags) throws IOException, PdfException {
		super(r, annotFlags);
        annotType = 4;
	}

	/**
	 * Constructs an ink type annotation object having the specified annotation boundary, subject, contents, title and color using which the 
	 * annotation is drawn.
	 * @param r              {@code PdfRect} object representing the annotation boundary 
	 * @param   subject         the text representing the subject of the annotation
	 * @param   contents        the text representing the contents of the annotation
	 * @param   title           the text representing the name of the user who is the author of the annotation
	 * @param   color    {@code java.awt.Color} object representing the color to draw the annotation
	 * @see PdfAnnot
	 */ 
	public PdfInkAnnot(PdfRect r, String subject, String contents, String title, Color color) throws IOException, PdfException {
		super(r, subject, contents, title, color);
        annotType = 4;
	}

	/**
	 * Sets the annotation boundary of this PDF ink annotation.
	 * @param x X coordinate of the upper-left corner of this ink annotation
	 * @param y Y coordinate of the upper-left corner of this ink annotation
	 * @param width  the width of the annotation boundary
	 * @param height the height of the annotation boundary  
	 * @param measurementUnit  the measurement unit in which x, y, width, height are specified
	 */
	public synchronized void setRect(double x, double y, double width,
			double height, int measurementUnit) {
		super.setRect(x, y, width, height, measurementUnit);
	}

	/**
	 * Constructs an ink type annotation object having the specified array of points and the same color is used for the annotation boundary 
	 * and the border around it.
	 * @param vertices  the array of points belonging to the individual line of the ink annotation as 2D array
	 * @param   subject         the text representing the subject of the annotation
	 * @param   contents        the text representing the contents of the annotation
	 * @param   title           the text representing the name of the user who is the author of the annotation
	 * @param   color    {@code java.awt.Color} object representing the color to draw the annotation and the border
	 * @throws IOException If an I/O error occurs
     * @throws PdfException If an error occurred
     * @see PdfAnnot
     */
	public PdfInkAnnot(double[][] vertices, String subject, String contents,
			String title, Color color) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), subject, contents, title, color);
		setVertices(vertices);
        annotType = 4;
	}

	/**
	 * Constructs an ink type annotation object having the specified annotation flags and color using which the annotation is drawn. The 
	 * ink annotation has a 2D array of points.
	 * @param vertices  the array of points belonging to the individual line of the ink annotation as 2D array
	 * @param   annotFlags      the integer representing annotation flag settings
	 * @param   color    {@code java.awt.Color} object representing the color to draw the annotation
	 * @throws IOException If an I/O error occurs
     * @throws PdfException If an error occurred
     * @see PdfAnnot
     */
	public PdfInkAnnot(double[][] vertices, int annotFlags, Color color) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), annotFlags, color);
		setVertices(vertices);
        annotType = 4;
	}

	/**
	 * Sets the annotation boundary of this PDF ink annotation.
	 * @param r {@code Rectangle} object, containing the position and dimensions of the ink annotation
	 */
	public synchronized void setRect(Rectangle r) {
		super.setRect(r);
	}

	 /**
	 * Constructs an ink type annotation object having the specified annotation boundary and color using which the 
	 * annotation is drawn.
	 * @param r  {@code PdfRect} object representing the annotation boundary
	 * @param color    {@code java.awt.Color} object representing the color to draw the annotation
	 * @see PdfAnnot
	 */
	public PdfInkAnnot(PdfRect r, Color color) throws IOException, PdfException {
		super(r, color);
        annotType = 4;
	}

	/**
	 * Constructs an ink type annotation object having the specified array of points and the same color is used for the annotation boundary 
	 * and the border around it.
	 * @param vertices       the array of points belonging to the individual line of the ink annotation as 2D array
	 * @param subject         the text representing the subject of the annotation
	 * @param contents        the text representing the contents of the annotation
	 * @param title           the text representing the name of the user who is the author of the annotation
	 * @throws IOException If an I/O error occurs
     * @throws PdfException If an error occurred
     * @see PdfAnnot
     */
	public PdfInkAnnot(double[][] vertices, String subject, String contents,
			String title) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), subject, contents, title);
		setVertices(vertices);
        annotType = 4;
	}

	/**
	 * Returns the transparency level of this PDF ink annotation.
	 * @return  the value specified the transparency of the ink annotation
	 * @see PdfAnnot
	 */
    public synchronized float getTransparency() {
        return transparency;
    }

	/**
	 * Constructs an ink type annotation object having the specified annotation boundary, subject, contents, title and annotation flags.
	 * @param   r               {@code PdfRect} object representing the annotation boundary
	 * @param   subject         the text representing the subject of the annotation
	 * @param   contents        the text representing the contents of the annotation
	 * @param   title           the text representing the name of the user who is the author of the annotation
	 * @param   annotFlags      the integer representing annotation flag settings
     * @throws IOException If an I/O error occurs
     * @throws PdfException If an error occurred
     * @see PdfAnnot
     */
	public PdfInkAnnot(PdfRect r, String subject, String contents, String title,
			int annotFlags) throws IOException, PdfException {
		super(r, subject, contents, title, annotFlags);
        annotType = 4;
	}

	/**
	 * Constructs an ink type annotation object having the specified annotation boundary, subject, contents and title.
	 * @param   r               {@code PdfRect} object representing the annotation boundary
	 * @param   subject         the text representing the subject of the annotation
	 * @param   contents        the text representing the contents of the annotation
	 * @param   title           the text representing the name of the user who is the author of the annotation
     * @throws IOException If an I/O error occurs
     * @throws PdfException If an error occurred
     * @see PdfAnnot
     */
	public PdfInkAnnot(PdfRect r, String subject, String contents, String title)
			throws IOException, PdfException {
		super(r, subject, contents, title);
        annotType = 4;
	}
	
	/**
	 * Constructs an ink type annotation object having the specified annotation boundary, subject, contents, title and color using which the 
	 * annotation is drawn.
	 * @param   r               {@code PdfRect} object representing the annotation boundary
	 * @param   subject         the text representing the subject of the annotation
	 * @param   contents        the text representing the contents of the annotation
	 * @param   title           the text representing the name of the user who is the author of the annotation
	 * @param   annotFlags      the integer representing annotation flag settings
	 * @param   color    {@code java.awt.Color} object representing the color to draw the annotation and the border
     * @throws IOException If an I/O error occurs
     * @throws PdfException If an error occurred
     * @see PdfAnnot
     */
	public PdfInkAnnot(PdfRect r, String subject, String contents, String title,
			int annotFlags, Color color) throws IOException, PdfException {
		super(r, subject, contents, title, annotFlags, color);
		annotType = 4;
	}

	/**
	 * Sets the property vertices of this PDF ink annotation using the array of points for the ink annotation.
	 * 
	 * @param vertices
	 *            the array of points belonging to the individual line of the
	 *            ink annotation
	 * @see PdfAnnot
	 */
	public synchronized void setVertices(double[][] vertices) {
		this.vertices = vertices;
	}

	/**
	 * Constructs an ink type annotation object having the specified array of points and the same color is used for the annotation boundary 
	 * and the border around it.
	 * @param vertices       the array of points belonging to the individual line of the ink annotation
	 * @param subject         the text representing the subject of the annotation
	 * @param contents        the text representing the contents of the annotation
	 * @param title           the text representing the name of the user who is the author of the annotation
	 * @param annotFlags      the integer representing annotation flag setting
     * @throws IOException If an I/O error occurs
     * @throws PdfException If an error occurred
     * @see PdfAnnot
     */
	public PdfInkAnnot(double[] vertices, String subject, String contents,
			String title, int annotFlags) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), subject, contents, title, annotFlags);
		setVertices(vertices);
        annotType = 4;
	}

	/**
	 * Sets the annotation boundary of this PDF ink annotation.
	 * @param x      X coordinate of the upper-left corner of the ink annotation
	 * @param y      Y coordinate of the upper-left corner of the ink annotation
	 * @param width  the width of the annotation boundary
	 * @param height the height of the annotation boundary  
	 */
	public synchronized void setRect(double x, double y, double width,
			double height) {
		super.setRect(x, y, width, height);
	}

	public PdfInkAnnot(PdfRect r, String subject, String contents, String title, int flags, Color color,
			double[][] vertices) throws IOException, PdfException {
		super(r, subject, contents, title, flags, color);
		this.vertices = vertices;
		annotType = 4;
	}

	protected PdfAnnot encode(EncodeContext context) throws PdfException {
		super.encode(context);

		if (vertices != null && vertices.length == 1) {
			if ((vertices == null) || (vertices[0].length % 2 != 0))
				throw new PdfException(PdfMessages.getString(PdfRenderingOptions.unscramble("")));
		} else if (vertices != null && vertices.length == 2) {
			if ((vertices == null) || (vertices[0].length % 2 != 0) || (vertices[1].length % 2 != 0))
				throw new PdfException(PdfMessages.getString(PdfGraphicsState.unscramble("")));
		}
		double[][] tmpAry = vertices;

		HashMap map = (HashMap) annotDict.getMap();

		map.put(new PdfName(""), new PdfName(""));

		double pageHeight = context.pageHeight;
		if (vertices != null) {
			transformVertices(context);

			ArrayList outerInk = new ArrayList(); // one array per ink line
			ArrayList innerInk = null;
			// i = 0, 2, 4, 6,..., follow X coordinate
			// i = 1, 3, 5, 7,..., follow Y coordinate
			if (context.rotation % 360 == 0) {
				for (int p = 0; p < vertices.length; p++) {
					innerInk = new ArrayList();
					for (int i = 0; i < vertices[p].length; i++)
						innerInk.add(new PdfFloat((i % 2 == 0) ? vertices[p][i] :
														(pageHeight - vertices[p][i])));
					outerInk.add(new PdfArray(innerInk));
				}
			} else if (context.rotation == 90 || context.rotation == 180 || context.rotation == 270) {
				// the transformed coordinates are written unchanged
				for (int p = 0; p < vertices.length; p++) {
					innerInk = new ArrayList();
					for (int i = 0; i < vertices[p].length; i++)
						innerInk.add(new PdfFloat(vertices[p][i]));
					outerInk.add(new PdfArray(innerInk));
				}
			}
			map.put(new PdfName(""), new PdfArray(outerInk));
		}
		vertices = tmpAry;
		return this;
	}

	void loadFromDict(PdfDict d, EncodeContext context) throws IOException, PdfException {
		super.loadFromDict(d, context);
		PdfDict ptd = d;
		Iterator iter = getEntryIterator(ptd);
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            PdfObject objKey = (PdfObject)entry.getKey();
            PdfObject objValue = (PdfObject)entry.getValue(), objValAfterResolve;
            objValAfterResolve = context.originDoc.reader.resolveObject(objValue);
            if (PdfNull.isNull(objValAfterResolve)) continue;
            int tt = -1; // initializing to an invalid value
            String keyName = ((PdfName)objKey).getString();
            switch (tt = KeyCodeTable.lookupCode(keyName)) {
                case 113:
                    if (objValAfterResolve instanceof PdfArray) {
                        nonStandardEntries.remove(objKey);
                        ArrayList list = (ArrayList)(((PdfArray)objValAfterResolve).getList());
                        PdfObject obj1 = (PdfObject)(list.get(0));
                        int noOfElements = list.size();
                        if (obj1 instanceof PdfNumber) {
                            double[] arr = new double[noOfElements];
                            // i = 0, 2, 4, 6,..., follow X coordinate
                            // i = 1, 3, 5, 7,..., follow Y coordinate
                            for (int i = 0; i < noOfElements; i++)
                                arr[i] = (i % 2 == 0) ? ((PdfNumber)list.get(i)).getVal() : context.pageHeight - ((PdfNumber)list.get(i)).getVal();
                            setVertices(arr);
                        } else if (obj1 instanceof PdfArray) {
                            double[][] arr = new double[noOfElements][];
                            for (int p = 0; p < noOfElements; p++) {
                                ArrayList innerList = (ArrayList)(((PdfArray)list.get(p)).getList());
                                int innerListSize = innerList.size();
                                arr[p] = new double[innerListSize];
                                // i = 0, 2, 4, 6,..., follow X coordinate
                                // i = 1, 3, 5, 7,..., follow Y coordinate
                                for (int i = 0; i < innerListSize; i++) {
                                    arr[p][i] = (i % 2 == 0) ? ((PdfNumber)innerList.get(i)).getVal() : context.pageHeight - ((PdfNumber)innerList.get(i)).getVal();
                                }
                            }
                            setVertices(arr);
                        }
                    }
                    continue;
                case 76:
                    nonStandardEntries.remove(objKey);
                    float CA = ((PdfNumber)objValAfterResolve).getFloat();
                    if (CA < 0 || CA > 1) {
                        CA = 1;
                        continue;
                    }
                    setTransparency(CA);
                    break;
                default:
                    if (!standardKeys.containsKey(keyName)) {
                        //non-standard key-value pairs are saved in nonStandardEntries
                        nonStandardEntries.put(objKey, (objValAfterResolve.objNumber == 0) ? objValAfterResolve : objValue);
                    }
                    break;
            }
        }
	}

    /**
     * Constructs an ink type annotation object having the specified array of points and the same color is used for the annotation boundary 
	 * and the border around it.
	 * @param vertices	the array of points belonging to the individual line of the ink annotation as 2D array
     * @param annotFlags      the integer representing annotation flag settings
     * @throws IOException If an I/O error occurs
     * @throws PdfException If an error occurred
     * @see PdfAnnot
     */
    public PdfInkAnnot(double[][] vertices, int annotFlags) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), annotFlags);
		setVertices(vertices);
        annotType = 4;
	}

	/**
	 * Constructs an ink type annotation object having the specified array of points and the same color is used for the annotation boundary 
	 * and the border around it.
	 * @param vertices		the array of points belonging to the individual line of the ink annotation
	 * @param annotFlags	the integer representing annotation flag settings
	 * @param color
	 *            {@code java.awt.Color} object representing the color to draw
	 *            the annotation and the border
     * @throws IOException If an I/O error occurs
     * @throws PdfException If an error occurred
     * @see PdfAnnot
     */
    public PdfInkAnnot(double[] vertices, int annotFlags, Color color) throws IOException, PdfException {
		super(new PdfRect(0, 0, 0, 0), annotFlags, color);
		setVertices(vertices);
        annotType = 4;
	}
    
    protected void set(PdfStdDocument srcDoc, PdfStdDocument dstDoc) throws IOException, PdfException {
    	super.set(srcDoc, dstDoc);
        if (transparency < 0 || transparency > 1) {
            throw new PdfException(PdfMessages.getString(PdfGraphicsState.unscramble("")));
        }
        ((HashMap) annotDict.getMap()).put(new PdfName(""), new PdfFloat(transparency));
	}
    
    private void transformVertices(EncodeContext context) throws PdfException {
		double[][] v = new double[vertices.length][];
		PdfPoint p;
		for (int i = 0; i < vertices.length; i++) {
			if (vertices[i].length % 2 != 0) // each vertex has an X and a Y coordinate
				throw new PdfException(PdfMessages.getString(PdfRenderingOptions.unscramble("")));
			v[i] = new double[vertices[i].length];
			if (context.rotation % 360 == 0) {
				for (int j = 0; j < vertices[i].length; j += 2) {
					p = context.transformPoint(new PdfPoint(vertices[i][j], vertices[i][j + 1]));
					v[i][j] = p.x;
					v[i][j + 1] = p.y;
				}
			} else if (context.rotation == 90) {
				// X and Y are swapped on a page rotated by 90 degrees
				for (int j = 0; j < vertices[i].length; j += 2) {
					p = context.transformPoint(new PdfPoint(vertices[i][j], vertices[i][j + 1]));
					v[i][j] = p.y;
					v[i][j + 1] = p.x;
				}
			} else if (context.rotation == 180) {
				// X is mirrored across the page width on a page rotated by 180 degrees
				for (int j = 0; j < vertices[i].length; j += 2) {
					p = context.transformPoint(new PdfPoint(vertices[i][j], vertices[i][j + 1]));
					v[i][j] = context.pageWidth - p.x;
					v[i][j + 1] = p.y;
				}
			} else if (context.rotation == 270) {
				// X and Y are swapped and mirrored on a page rotated by 270 degrees
				for (int j = 0; j < vertices[i].length; j += 2) {
					p = context.transformPoint(new PdfPoint(vertices[i][j], vertices[i][j + 1]));
					v[i][j] = context.pageWidth - p.y;
					v[i][j + 1] = context.pageHeight - p.x;
				}
			}
		}
		vertices = v;
    }

	/**
	 * Sets the annotation boundary of this PDF ink annotation.
	 * @param r {@code PdfRect} object, containing the position and dimensions of the ink annotation
	 */
	public synchronized void setRect(PdfRect r) {
		super.setRect(r);
	}

	/**
	 * Sets the property vertices of this PDF ink annotation using a single line of points.
	 * @param vertices the array of points belonging to the line of the ink annotation
	 */
	public synchronized void setVertices(double[] vertices) {
		this.vertices = new double[1][];
		this.vertices[0] = vertices;
	}

	/**
	 * Sets the property vertices of this PDF ink annotation using a single line of points given in the specified measurement unit.
	 * @param vertices the array of points belonging to the line of the ink annotation
	 * @param measurementUnit the measurement unit in which the vertices are specified
	 */
	public synchronized void setVertices(double[] vertices, int measurementUnit) {
		this.vertices = new double[1][vertices.length];
		for (int i = 0; i < vertices.length; i++) {
			this.vertices[0][i] = PdfMeasurement.convertToPdfUnit(measurementUnit, vertices[i]);
		}
	}
    
    public Object clone() {
        PdfInkAnnot cloned = (PdfInkAnnot)(super.clone());
        if (vertices != null) {
            cloned.vertices = new double[vertices.length][];
            for (int i = 0; i < vertices.length; i++) {
                cloned.vertices[i] = new double[vertices[i].length];
                for (int j = 0; j < vertices[i].length; j++) {
                    cloned.vertices[i][j] = vertices[i][j];
                }
            }
        }
        return cloned;
    }
}
