package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class representing the Ink (<code><i>pdf.ink</i></code>) annotation, which is also known as
 * 'Freehand' annotation.
 */
public class PdfInkAnnot extends AnnotationBase {
	float transparency = 1.0f;
	private double[][] vertices;

	public synchronized double[][] getVertices() {
		return vertices;
	}

	/**
	 * Creates an ink annotation with a single path.
	 *
	 * @param vertices a double array containing the x, y co-ordinates of vertices in the form of{x1, y1, x2, y2, ....} in points measurement unit.
	 * @param	subject	the subject.
	 * @param	contents the contents.
	 * @param	title the title.
	 * @param	flags the annotation flags.
	 * @param	c <b>Color</b> value of the annotation.
	 */
	public PdfInkAnnot(double[] vertices, String subject, String contents, String title,
			int flags, Color c)
			throws IOException, PdfException { 
	    super(new PdfRect(0D, 0D, 0D, 0D), subject, contents, title,
	            flags, c);
	    this.setVertices(vertices);
	    this.annotType = 4;
    }

	/**
	 * Sets the transparency of the annotation.
	 * @param transparencyLevel float in the range [0,1]
	 */
	public synchronized void setTransparency(float transparencyLevel) {
        // no valdation here, do that later near where its used.
		transparency = transparencyLevel;
    }

	public synchronized void setRect(double x, double y, double width, double height, int measurementUnit) {
	    super.setRect(x, y, width, height, measurementUnit);
    }

	public PdfInkAnnot(double[][] vertices, int flags) throws IOException,
			PdfException {
		super(new PdfRect(0D, 0D, 0D, 0D), flags);
		this.setVertices(vertices);
	    this.annotType = 4;
	}

	public PdfInkAnnot(PdfRect r, String subject, String contents, String title, Color c)
			throws IOException, PdfException {
		super(r, subject, contents, title, c);
	    this.annotType = 4;
	}

	/**
	 * Creates an ink annotation with a single path.
	 *
	 * @param vertices a double array containing the x, y co-ordinates of vertices in the form of{x1, y1, x2, y2, ....} in points measurement unit.
	 * @param	subject	the subject.
	 * @param	contents the contents.
	 * @param	title the title.
	 * @param	c <b>Color</b> value of the annotation.
	 */
	public PdfInkAnnot(double[] vertices, String subject, String contents, String title, Color c)
			throws IOException, PdfException {
	    super(new PdfRect(0D, 0D, 0D, 0D), subject, contents, title, c);
	    this.setVertices(vertices);
	    this.annotType = 4;
	}

	/**
	 * Sets the paths of the annotation.
	 * 
	 * @param	vertices <b>double[][]</b> containing the x, y co-ordinates of vertices in the form of{{x1, y1, x2, y2, ....},{x1, y1, x2, y2, ....}} in points measurement unit.
	 */
	public synchronized void setVertices(double[][] vertices) {
		this.vertices = vertices;
	}

	public PdfInkAnnot(double[][] vertices, String subject, String contents,
			String title) throws IOException, PdfException {
		super(new PdfRect(0D, 0D, 0D, 0D), subject, contents, title);
		this.setVertices(vertices);
	    this.annotType = 4;
	}

	public PdfInkAnnot(double[][] vertices, int flags, Color c)
			throws IOException, PdfException {
		super(new PdfRect(0D, 0D, 0D, 0D), flags, c);
		this.setVertices(vertices);
	    this.annotType = 4;
	}

	public PdfInkAnnot(double[] vertices, int flags) throws IOException,
			PdfException {
		super(new PdfRect(0D, 0D, 0D, 0D), flags);
		this.setVertices(vertices);
	    this.annotType = 4;
	}
	
	/**
	 * @return transparency of the annotation.
	 */
	public synchronized float getTransparency() {
	  return this.transparency;
	}

	public synchronized void setRect(PdfRect r, int measurementUnit) {
	   super.setRect(r, measurementUnit);
    }

	public synchronized void setRect(double x, double y, double width, double height) {
		super.setRect(x, y, width, height);
    }

	public PdfInkAnnot(double[] vertices, Color c) throws IOException,
			PdfException {
		super(new PdfRect(0D, 0D, 0D, 0D), c);
		this.setVertices(vertices);
	    this.annotType = 4;
	}

	public PdfInkAnnot(double vertices[][], String subject, String contents,
			String title, Color c) throws IOException, PdfException {
		super(new PdfRect(0D, 0D, 0D, 0D), subject, contents, title,
				c);
		this.setVertices(vertices);
	    this.annotType = 4;
	}

	protected void set(PdfStdDocument document, PdfStdDocument target)
			throws IOException, PdfException {
		super.set(document, target);
		// transparency must lie within [0, 1]
		{
			if (transparency < 0f || transparency > 1f) {
				throw new PdfException(PdfMessages.getString(PdfSignature.decodeString("")));
			}
		}
		// set the transparency value key in the map.
		HashMap m = (HashMap) annotDict.getMap();
		m.put(new PdfName(""),
				new PdfFloat(transparency));
	}
	
	public Object clone() {
		PdfInkAnnot copy = (PdfInkAnnot) super.clone();
		if (vertices != null) {
			copy.vertices = new double[vertices.length][];
			for (int i=0; i<vertices.length; i++) {
				copy.vertices[i] = new double[vertices[i].length];
				for (int j=0; j<vertices[i].length; j++) {
					copy.vertices[i][j] = vertices[i][j];
				}
			}
		}
		return copy;
	}

    private void transformVertices(AppearanceContext ctx) throws PdfException {
      double transformedVertices[][] = new double[vertices.length][];
      
      String errMsg = null;
      for (int i=0; i<vertices.length; i++) {
        // each path must hold complete x, y pairs
        if (vertices[i].length%2 != 0) {
          errMsg = PdfMessages.getString(PdfPoint.decodeString(""));
          throw new PdfException(errMsg);
        }
        transformedVertices[i] = new double[vertices[i].length];
        PdfPoint p = null;
        
        if (ctx.rotation%360 != 0) {
          switch (ctx.rotation) {
            case 90:
              // on a page rotated by 90 degrees the transformed x and y are swapped
              for (int j=0; j<vertices[i].length; j+=2) {
                p = new PdfPoint(vertices[i][j], vertices[i][j+1]);
                p = ctx.transformPoint(p);
                transformedVertices[i][j] = p.y;
                transformedVertices[i][j+1] = p.x;
              }
              break;
            case 180:
              // on a page rotated by 180 degrees the transformed x is mirrored across the page width
              for (int j=0; j<vertices[i].length; j+=2) {
                p = new PdfPoint(vertices[i][j], vertices[i][j+1]);
                p = ctx.transformPoint(p);
                transformedVertices[i][j] = ctx.pageWidth - p.x;
                transformedVertices[i][j+1] = p.y;
              }
              break;
            case 270:
              // on a page rotated by 270 degrees the transformed x and y are swapped and mirrored
              for (int j=0; j<vertices[i].length; j+=2) {
                p = new PdfPoint(vertices[i][j], vertices[i][j+1]);
                p = ctx.transformPoint(p);
                transformedVertices[i][j] = ctx.pageWidth - p.y;
                transformedVertices[i][j+1] = ctx.pageHeight - p.x;
              }
              break;
            default:
              break;
          }
        } else {
          for (int j=0; j<vertices[i].length; j+=2) {
            p = new PdfPoint(vertices[i][j], vertices[i][j+1]);
            p = ctx.transformPoint(p);
            transformedVertices[i][j] = p.x;
            transformedVertices[i][j+1] = p.y;
          }
        }
      }
      vertices = transformedVertices;
    }

	public PdfInkAnnot(double[][] vertices, Color c)
			throws IOException, PdfException {
		super(new PdfRect(0D, 0D, 0D, 0D), c);
		this.setVertices(vertices);
	    this.annotType = 4;
	}

	public PdfInkAnnot(PdfRect r, int flags, Color c) throws IOException, PdfException {
		super(r, flags, c);
	    this.annotType = 4;
	}

	/**
	 * Sets the paths of the annotation, with the co-ordinates given in the
	 * specified unit of measurement.
	 * 
	 * @param vertices
	 *            double arrays containing the x, y co-ordinates of vertices in
	 *            the form of{x1, y1, x2, y2, ....}.
	 * @param measurementUnit
	 *            {@linkplain PdfMeasurement#UNIT_CENTIMETER}||
	 *            {@linkplain PdfMeasurement#UNIT_INCHES}||{@linkplain PdfMeasurement#UNIT_PIXELS}||
	 *            {@linkplain PdfMeasurement#UNIT_POINTS};
	 */
	public synchronized void setVertices(double vertices[][], int measurementUnit)
			throws PdfException {
		this.vertices = new double[vertices.length][];
		for (int i = 0; i < vertices.length; i++) {
		  this.vertices[i] = new double[vertices[i].length];
			for (int j = 0; j < vertices[i].length; j++) {
				this.vertices[i][j] = PdfMeasurement.convertToPdfUnit(measurementUnit, vertices[i][j]);
			}
		}
	}
	
	void loadProperties(PdfDict dict, AppearanceContext appearenceCtx)
          throws IOException, PdfException {
	  super.loadProperties(dict, appearenceCtx);
	  Map m = dict.getMap();
	  PdfObject key, value, resolvedValue;
	  
    for (Iterator it=m.keySet().iterator(); it.hasNext();) {
      key = (PdfObject) it.next();
      value = (PdfObject) m.get(key);
      resolvedValue = appearenceCtx.originDoc.reader.resolve(value);
      if (resolvedValue instanceof PdfNull) {
        continue;
      }
      switch (PdfDestinationNames.getKeyCode(((PdfName)key).getString())) {
        case 76:
          extraEntries.remove(key);
          float opacityValue = ((PdfNumber)resolvedValue).getFloat();
          // values outside [0, 1] are ignored
          if (!(opacityValue < 0f || opacityValue > 1f)) {
            setTransparency(opacityValue);
          }
          break;
          
        case 113:
          if (resolvedValue instanceof PdfArray) {
            extraEntries.remove(key);
            ArrayList al = (ArrayList) ((PdfArray)resolvedValue).getList();
            PdfObject arrElem = (PdfObject) al.get(0);
            int arrCount = al.size();
            PdfNumber num;

            // y values are flipped from PDF page co-ordinates
            if (arrElem instanceof PdfNumber) {
              // a single path
              double v[] = new double[arrCount];
              for (int i=0; i<arrCount; i++) {
                num = (PdfNumber) al.get(i);
                double of = num.getVal();
                if (i%2 == 0 /* even x coordinate*/) {
                  v[i] = of;
                } else {
                  v[i] = (appearenceCtx.pageHeight - of);
                }
              }
              setVertices(v);
            } else if (arrElem instanceof PdfArray) {
              double[][] v = new double[arrCount][];
              for (int i=0; i<arrCount; i++) {
                ArrayList innerAl = (ArrayList) ((PdfArray)al.get(i)).getList();
                int innerArrCount = innerAl.size();
                v[i] = new double[innerArrCount]; 
                for (int j=0; j<innerArrCount; j++) {
                  num = (PdfNumber) innerAl.get(j);
                  double of = num.getVal();
                  if (j%2 == 0 /* even x coordinate*/) {
                    v[i][j] = of;
                  } else {
                    v[i][j] = (appearenceCtx.pageHeight - of);
                  }
                }
              }
              setVertices(v);
            }
          }
          break;
          
        default:
          if (knownKeys.containsKey(((PdfName)key).getString())) {
            continue;
          } else {
            // this is a new key. pass it on the way as is.
            extraEntries.put(key, resolvedValue.objNumber == 0 ? resolvedValue : value);
          }
          break;
      }
      
    }
    
	}

	public PdfInkAnnot(PdfRect r, String subject, String contents, String title,
			int flags, Color c, double[][] vertices) throws IOException, PdfException {
		super(r, subject, contents, title, flags, c);
		this.vertices = vertices;
	    this.annotType = 4;
	}

	public PdfInkAnnot(PdfRect r, String subject, String contents, String title)
			throws IOException, PdfException {
		super(r, subject, contents, title);
	    this.annotType = 4;
	}

	/**
	 * Sets a single path for the annotation, with the co-ordinates given in the
	 * specified unit of measurement.
	 * 
	 * @param vertices
	 *            double array containing the x, y co-ordinates of vertices in
	 *            the form of{x1, y1, x2, y2, ....}.
	 * @param measurementUnit
	 *            unit of measurement of the co-ordinates.
	 */
	public synchronized void setVertices(double[] vertices, int measurementUnit) {
		this.vertices = new double[1][vertices.length];
		for (int i = 0; i < vertices.length; i++) {
			this.vertices[0][i] = PdfMeasurement.convertToPdfUnit(measurementUnit, vertices[i]);
		}
	}

	public synchronized void setRect(Rectangle r) {
		super.setRect(r);
	}

	public PdfInkAnnot(PdfRect r, String subject, String contents, String title,
			int flags, Color c) throws IOException, PdfException {
		super(r, subject, contents, title, flags, c);
	    this.annotType = 4;
	}

	public PdfInkAnnot(PdfRect r, String subject, String contents, String title,
			int flags) throws IOException, PdfException {
		super(r, subject, contents, title, flags);
	    this.annotType = 4;
	}

	public PdfInkAnnot(double[] vertices, String subject, String contents, String title,
			int flags) throws IOException, PdfException {
		super(new PdfRect(0D, 0D, 0D, 0D), subject, contents, title, flags);
		this.setVertices(vertices);
	    this.annotType = 4;
	}

	public PdfInkAnnot(double[] vertices, String subject, String contents, String title)
			throws IOException, PdfException {
		super(new PdfRect(0D, 0D, 0D, 0D), subject, contents, title);
		this.setVertices(vertices);
	    this.annotType = 4;
	}

	public PdfInkAnnot() {
	    this.annotType = 4;
		this.rect = new PdfRect(0D, 0D, 0D, 0D);
	}

	public PdfInkAnnot(double[][] vertices, String subject, String contents, String title,
			int flags) throws IOException, PdfException {
		super(new PdfRect(0D, 0D, 0D, 0D), subject, contents, title, flags);
		this.setVertices(vertices);
	    this.annotType = 4;
	}

	public PdfInkAnnot(double[][] vertices, String subject, String contents, String title,
			int flags, Color c) throws IOException, PdfException {
		super(new PdfRect(0D, 0D, 0D, 0D), subject, contents, title, flags, c);
		this.setVertices(vertices);
	    this.annotType = 4;
	}

	public PdfInkAnnot(double[] vertices, int flags, Color c)
			throws IOException, PdfException {
		super(new PdfRect(0D, 0D, 0D, 0D), flags, c);
		this.setVertices(vertices);
	    this.annotType = 4;
	}

	public PdfInkAnnot(PdfRect r, int flags) throws IOException, PdfException {
		super(r, flags);
	    this.annotType = 4;
	}

	public synchronized void setRect(PdfRect r) {
		super.setRect(r);
	}

	public PdfInkAnnot(PdfRect r, Color c) throws IOException, PdfException {
		super(r, c);
	    this.annotType = 4;
	}
	
  @Override
	protected PdfAnnot encode(AppearanceContext appearenceCtx) throws PdfException {
    super.encode(appearenceCtx);
    
    // each path must hold complete x, y pairs
    if (vertices != null && vertices.length == 1) {
      if (vertices == null || vertices[0].length%2 != 0) {
        throw new PdfException(PdfMessages.getString(PdfSignature.decodeString("")));
      }
    } else if (vertices != null && vertices.length ==2) {
      if (vertices == null || vertices[0].length%2 != 0 || vertices[1].length%2 != 0) {
        throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")));
      }
    }
    // keep the caller's vertices; they are restored after encoding
    double tmp[][] = vertices;
    
    HashMap m = (HashMap) annotDict.getMap();
    m.put(new PdfName(""),
        new PdfName(""));

    double pageHeight = appearenceCtx.pageHeight;
    
    if (vertices != null) {
      {
        transformVertices(appearenceCtx);
        
        ArrayList alWrapper = new ArrayList();
        ArrayList arrWrapper = null;
        PdfFloat x, y;
        if (appearenceCtx.rotation%360 != 0) {
          switch (appearenceCtx.rotation) {
            case 90:
            case 180:
            case 270:
              for (int i=0; i<vertices.length; i++) {
                arrWrapper = new ArrayList();
                for (int j=0; j<vertices[i].length; j++,j++) {
                  x = new PdfFloat(vertices[i][j]);
                  arrWrapper.add(x);
                  y = new PdfFloat(vertices[i][j+1]);
                  arrWrapper.add(y);
                }
                alWrapper.add(new PdfArray(arrWrapper));
              }
              break;
              
            default:
              break;
          }
        } else {
          for (int i=0; i<vertices.length; i++) {
            arrWrapper = new ArrayList();
            for (int j=0; j<vertices[i].length; j++,j++) {
              // y values are flipped into PDF page co-ordinates
              x = new PdfFloat(vertices[i][j]);
              arrWrapper.add(x);
              y = new PdfFloat(pageHeight - vertices[i][j+1]);
              arrWrapper.add(y);
            }
            alWrapper.add(new PdfArray(arrWrapper));
          }
        }
        
        PdfObject pdfVal = null;
        pdfVal = new PdfArray(alWrapper);
        m.put(new PdfName(""), pdfVal);
       
      }
    }
    
    // restore the caller's vertices.
    vertices = tmp;
    return this;
	}

	public synchronized void setVertices(double[] vertices) {
		this.vertices = new double[1][];
		this.vertices[0] = vertices;
	}
}
