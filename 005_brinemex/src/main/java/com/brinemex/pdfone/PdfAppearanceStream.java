package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * An appearance stream object.
 * <p> An Appearance stream object is a form xobject that represents the appearance
 * of a particular shape element.</p>
 * <p> PdfAppearanceStream(PdfRect area,int measurementUnit) can be used to create general
 * appearance stream objects required for custom development.</p>
 * <p>PdfAppearanceStream can also be used to place images.</p>
 *
 */
public class PdfAppearanceStream extends PdfStream implements Usable {

    EncodeContext page; // collects the drawn content

    PdfRect bounds; // in the page's measurement unit
    boolean wrapInForm;  // together with useWrapperForm, wraps the content in form xobjects when saved
    boolean isImported;  // only renumbered when saved
    boolean hasLabel;  // adds the label form when wrapping
    int rotation = 0; // In degrees: 0, 90, 180 or 270
    boolean clipText; // handed to the page while text is written
    
    PdfStream wrapperForm;
    PdfStream emptyForm;
    PdfStream contentForm; // copy of the drawn content
    PdfStream pagePlaceholder;
    PdfStream labelForm;
    boolean useWrapperForm;

    /**
     * Creates an new appearance stream object representing a shape element for custom development.
     * @param rect the bounding rectangle of the appearance stream
     */
    public PdfAppearanceStream(PdfRect rect){
    	this(rect,1);
    }
    
    /**
     * Creates an new appearance stream object representing a shape element for custom development,with the 
     * specified bounding rectangle and measurement unit.
     * @param rect the bounding rectangle of the appearance stream
     * @param measurementUnit the measurement unit
     */ 
    public PdfAppearanceStream(PdfRect rect,int measurementUnit){
        page = new PdfPage(rect.width,rect.height,measurementUnit);
        this.bounds = (PdfRect)rect.clone();
    }
    
    PdfAppearanceStream(PdfDict dict,ByteBuffer buffer){
    	super(dict,buffer);
        page = new PdfPage();
    }
    
    void setStreamDict(PdfDict dict) {
    	this.streamDict = dict;
    }
    
    public Object clone(){    	
        PdfAppearanceStream imge = (PdfAppearanceStream)super.clone();
        imge.page = (EncodeContext)this.page.clone();
        if (this.bounds != null) {
            imge.bounds = (PdfRect) this.bounds.clone();
        }
        return imge;
    }
    
    /**
     * Draws an image onto the appearance stream at a particular location on the appearance stream.
     * @param pdfImage the instance of PdfImage
     * @param rect the location where the image is to be drawn on the appearance stream
     * @throws IOException 
     * @throws PdfException 
     */
    public synchronized void drawImage(PdfImage pdfImage, PdfRect rect) 
    throws IOException, PdfException {
    	page.drawImage(pdfImage, rect, null, page.measurementUnit);
    }
  
    /**
     * Draws an image over the whole appearance stream.
     * @param pdfImage the instance of PdfImage
     * @throws IOException 
     * @throws PdfException 
     */
    public synchronized void drawImage(PdfImage pdfImage) 
    throws IOException, PdfException {
        page.drawImage(pdfImage, new PdfRect(0, 0, bounds.width, bounds.height), null, page.measurementUnit);
    }

    /**
     * Draws a line with the specified start point,end point and pen.
     * @param point1 the start point
     * @param point2 the end point
     * @param pen the pen to draw the line with
     * @throws IOException
     */
    public synchronized void drawLine(PdfPoint point1,PdfPoint point2,PdfPen pen) 
    throws IOException {
    	page.setPen(pen);
    	page.drawLine(point1, point2);
    }

    /**
     * Draws a rectangle with the specified rect, pen and brush.
     *
     * @param rect the rectangle which specifies the location of the rectangle
     * @param pen the pen to draw the outline of the rectangle 
     * @param brush the brush to fill the rectangle
     * @throws IOException
     */
       
    public synchronized void drawRect(PdfRect rect,PdfPen pen,PdfBrush brush) 
    throws IOException {
    	page.pen = pen;
    	page.brush = brush;
    	page.drawRect(rect.x, rect.y, rect.width, rect.height, brush!=null, pen!=null);
    }

    // Draws the rectangle and then a second rectangle inset by the pen width.
    synchronized void drawBorderRect(PdfRect rect, PdfPen pen, PdfBrush brush) throws IOException {
        page.pen = pen;
        page.brush = brush;
        double x = rect.x;
        double y = rect.y;
        double width = rect.width;
        double height = rect.height;
        boolean fill = brush != null;
        boolean stroke = pen != null;
        PdfRect pageRect = page.updatePageSettings(new PdfRect(x, y, width, height), true);
        if (pageRect == null) {
            return;
        }
        double left = PdfMeasurement.convertToPdfUnit(page.measurementUnit, pageRect.x) + page.negOffsetX;
        double top = PdfMeasurement.convertToPdfUnit(page.measurementUnit, pageRect.y) + page.negOffsetY;
        double pdfWidth = PdfMeasurement.convertToPdfUnit(page.measurementUnit, pageRect.width);
        double pdfHeight = PdfMeasurement.convertToPdfUnit(page.measurementUnit, pageRect.height);
        double bottom = page.pageHeight - top - pdfHeight;
        StringBuffer buffer = new StringBuffer();
        buffer.append(PdfGraphicsState.decodeString(""));
        buffer.append(page.setPenBrush(fill, stroke));
        if (page.prevBrush != brush && fill) {
            page.setPattern();
        }
        if (fill && brush.brushPattern != 7) {
            buffer.append(page.setFillPattern());
            buffer.append(new StringBuffer().append(PdfWriter.formatNumber(left)).append(' ')
                    .append(PdfWriter.formatNumber(bottom)).append(' ')
                    .append(PdfWriter.formatNumber(pdfWidth)).append(' ')
                    .append(PdfWriter.formatNumber(pdfHeight))
                    .append(PdfPoint.decodeString("")).toString());
            fill = false;
        }
        buffer.append(new StringBuffer().append(PdfWriter.formatNumber(left)).append(' ')
                .append(PdfWriter.formatNumber(bottom)).append(' ')
                .append(PdfWriter.formatNumber(pdfWidth)).append(' ')
                .append(PdfWriter.formatNumber(pdfHeight))
                .append(PdfGraphicsState.decodeString("")).toString());
        if (fill && !stroke) {
            buffer.append(PdfPoint.decodeString(""));
        } else if (!fill && stroke) {
            buffer.append(PdfGraphicsState.decodeString(""));
        } else if (fill && stroke) {
            buffer.append(PdfPoint.decodeString(""));
        } else {
            buffer.append(PdfGraphicsState.decodeString(""));
        }
        double inset = 0.0;
        if (pen != null) {
            inset = pen.width;
        }
        buffer.append(new StringBuffer().append(PdfWriter.formatNumber(left + inset)).append(' ')
                .append(PdfWriter.formatNumber(bottom + inset)).append(' ')
                .append(PdfWriter.formatNumber(pdfWidth - 2.0 * inset)).append(' ')
                .append(PdfWriter.formatNumber(pdfHeight - 2.0 * inset))
                .append(PdfPoint.decodeString("")).toString());
        if (page.contentStream == null) {
            page.contentStream = new PdfByteOutputStream();
        }
        page.contentStream.write(buffer.toString().getBytes());
    }


	public synchronized void drawCircle(PdfPoint point,double r,PdfPen pen,PdfBrush brush)
	throws IOException {
		page.pen = pen;
    	page.brush = brush;
		page.drawCircle(point, r, brush!=null, pen!=null);
	}


	public synchronized void drawEllipse(PdfPoint point1,PdfPoint point2,PdfPen pen,PdfBrush brush)
	throws IOException {
		page.setPen(pen);
    	page.brush = brush;
		page.drawEllipse(point1, point2, brush!=null,pen!=null);
	}

    /**
     * Draws a polygon with the specified points, pen and brush.
     * @param xpoints the x coordinate array of the polygon
     * @param ypoints the y coordinate array of the polygon
     * @param n the number of points of the polygon
     * @param pen the pen to draw the outline of the polygon
     * @param brush the brush to fill the polygon
     * @throws IOException
     * @throws PdfException
     */
    public synchronized void drawPolygon(double[] xpoints,double[] ypoints,int n,PdfPen pen,PdfBrush brush) 
    throws IOException, PdfException {
    	page.pen = pen;
    	page.brush = brush;
    	page.drawPolygon(xpoints, ypoints, n, brush!=null, pen!=null);
    }

    /**
     * Draws a polyline with the specified points and pen.
     * @param xpoints the x coordinate array of the polyline
     * @param ypoints the y coordinate array of the polyline
     * @param n the number of points of the polyline
     * @param pen the pen to draw the polyline
     * @throws IOException
     * @throws PdfException
     */
 
    public synchronized void drawPolyline(double[] xpoints,double[] ypoints,int n,PdfPen pen) 
    throws IOException, PdfException {
    	page.pen = pen;
    	page.drawPolyline(xpoints, ypoints, n);
    }




    public synchronized void writeText(String text,PdfFont font,PdfPoint location,PdfTextFormatter textFormatter) 
    throws IOException, PdfException{
    	PdfBrush b = page.getBrush();
    	page.brush.fillColor = font.getColor();
    	PdfTextFormatter ptf = page.getTextFormatter();
    	page.setTextFormatter(textFormatter);
    	page.clipText = clipText;
    	PdfRect rect = new PdfRect(location.x, location.y, PdfMeasurement.convertToMeasurementUnit(page.measurementUnit, page.pageWidth-PdfMeasurement.convertToPdfUnit(page.measurementUnit, location.x)),
    	    	PdfMeasurement.convertToMeasurementUnit(page.measurementUnit, page.pageHeight-PdfMeasurement.convertToPdfUnit(page.measurementUnit, location.y)));
    	try{
        	page.writeText(text, rect, font, textFormatter, page.measurementUnit, true);
        }catch(Exception e){}
    	page.clipText = false;
    	page.setTextFormatter(ptf);
    	page.brush = b;
    }

    public synchronized void writeText(String text,PdfFont font,PdfRect rect,PdfTextFormatter tf, int munit) 
    throws IOException, PdfException{
    	PdfBrush b = page.getBrush();
    	page.brush.fillColor = font.getColor();
    	page.clipText = clipText;
    	try{
        	page.writeText(text, rect, font, tf, munit, true);
        }catch(Exception e){}
    	page.clipText = false;
    	page.brush = b;
    }
    

    public synchronized void writeText(String text,PdfFont font,PdfRect rect,PdfTextFormatter tf) 
    throws IOException, PdfException{
    	PdfBrush b = page.getBrush();
    	page.brush.fillColor = font.getColor();
    	PdfTextFormatter ptf = page.getTextFormatter();
    	page.setTextFormatter(tf);
    	page.clipText = clipText;
    	try{
        	page.writeText(text, rect, font, tf, page.measurementUnit, true);
        }catch(Exception e){}
    	page.clipText = false;
    	page.setTextFormatter(ptf);
    	page.brush = b;
    }
    
    protected void set(PdfStdDocument doc) 
    throws IOException, PdfException {
    	if(isImported) {
    		setObjectNumber(doc.getNewObjNo(doc, originalObjNo));
    		doc.updateIndirectRefs(doc, getDictionary());
    	} else {
    		if(page.fontDict != null) {
    			page.setFontDict(doc);
    		}
    		if(page.xObjDict != null) {
    			page.setXObjDict(doc);
    		}
    		setObjectNumber(doc.objectRun ++);
            HashMap h = new HashMap();
	        h.put(new PdfName("Type"), new PdfName("XObject"));
	        h.put(new PdfName("Subtype"), new PdfName("Form"));
	        double bl = 0, bh = 0;
	        if(bounds != null) {
	            bl = PdfMeasurement.convertToPdfUnit(page.measurementUnit, bounds.width);
	            bh = PdfMeasurement.convertToPdfUnit(page.measurementUnit, bounds.height);
		        h.put(new PdfName("BBox"), new PdfArray(new double[]{0,0,bl,bh}));
		        switch(rotation) {
		        	case 0 : h.put(new PdfName("Matrix"), new PdfArray(new double[]{1,0,0,1,0,0}));
		        	         break;
		        	case 90 : h.put(new PdfName("Matrix"), new PdfArray(new double[]{0,1,-1,0,bh,0})); // For a 90 degree rotation
		        	         break;
		        	case 180 : h.put(new PdfName("Matrix"), new PdfArray(new double[]{-1,0,0,-1,bl,bh})); // For a 180 degree rotation
        	         break;
		        	case 270 : h.put(new PdfName("Matrix"), new PdfArray(new double[]{0,-1,1,0,0,bl})); // For a 270 degree rotation
	         break;
		        }
	        }
	        HashMap r = new HashMap();
	        page.setTransparentObjs(doc);
	        page.addResources(doc, r);
	        h.put(new PdfName("Resources"), new PdfDict(r));
	        if(useWrapperForm && wrapInForm) {
	        	attachResources(h, doc, bl, bh);
	        }
	        setStreamDict(new PdfDict(h));
	        setBuffer(page.contentStream == null ? ByteBuffer.allocate(0) :
	                    ((ByteBuffer) ByteBuffer.wrap(page.contentStream.getBuffer()).limit(page.contentStream.size())).slice());
    	}
    }

    private void attachResources(HashMap h, PdfStdDocument doc, double w, double mh) throws IOException {
    	
    	wrapperForm = createPlaceholderForm();
        wrapperForm.setObjectNumber(doc.objectRun ++);

        // create emptyForm object
        emptyForm = createEmptyForm();
        emptyForm.setObjectNumber(doc.objectRun ++);

        // create content form
        contentForm = createFormStream(page.contentStream.toByteArray(), h);
        contentForm.setObjectNumber(doc.objectRun ++);

        pagePlaceholder = createPlaceholderForm();
        pagePlaceholder.setObjectNumber(doc.objectRun ++);

        if(hasLabel) {
            labelForm = createBoxStream(w, mh, 0.2);
            labelForm.setObjectNumber(doc.objectRun ++);
        }

    	PdfByteOutputStream wout = new PdfByteOutputStream();
        String openText = "";
        String closeText = "";

        wout.write(PdfGraphicsState.decodeString("").getBytes(PdfPoint.decodeString("")));
        String FitScaledAndPlaced = computeFitTransform(w, mh);
        String placement = PdfGraphicsState.decodeString("") + FitScaledAndPlaced + PdfPoint.decodeString("");
        wout.write(placement.getBytes(PdfGraphicsState.decodeString("")));
        String separator = PdfPoint.decodeString("");
        wout.write(separator.getBytes(PdfGraphicsState.decodeString("")));

        // contentForm
        placement = PdfPoint.decodeString("") + FitScaledAndPlaced + PdfGraphicsState.decodeString("");
        wout.write(placement.getBytes(PdfPoint.decodeString("")));

        if(hasLabel) {
            wout.write(PdfGraphicsState.decodeString("").getBytes(PdfPoint.decodeString("")));
        }

        // Save new content stream
        wout.close();
        page.contentStream = wout;

    	//set XObject dictionary
        PdfDict resDict = (PdfDict)h.get(new PdfName("Resources"));
        PdfObject oDict = resDict.getValue(new PdfName("XObject"));
        PdfDict xobjDict;
        if(oDict == null) {
        	xobjDict = new PdfDict(new HashMap());
        	resDict.setValue(new PdfName("XObject"), xobjDict);
        } else {
        	xobjDict = (PdfDict)oDict;
        }
        xobjDict.setValue(new PdfName(PdfGraphicsState.decodeString("")), new PdfIndirectReference(wrapperForm.objNumber,
        				wrapperForm.genNumber));
    	xobjDict.setValue(new PdfName(PdfPoint.decodeString("")), new PdfIndirectReference(emptyForm.objNumber,
        				emptyForm.genNumber));
    	xobjDict.setValue(new PdfName(PdfGraphicsState.decodeString("")), new PdfIndirectReference(contentForm.objNumber,
        				contentForm.genNumber));
    	xobjDict.setValue(new PdfName(PdfPoint.decodeString("")), new PdfIndirectReference(pagePlaceholder.objNumber,
        				pagePlaceholder.genNumber));
    	if(hasLabel) {
    		xobjDict.setValue(new PdfName(PdfGraphicsState.decodeString("")), new PdfIndirectReference(labelForm.objNumber,
        				labelForm.genNumber));
    	}
    }
    
    private PdfStream createFormStream(byte[] buf, HashMap dict) throws IOException {
    	PdfStream pdfStream = new PdfStream();
        PdfByteOutputStream wout = new PdfByteOutputStream();
        wout.write(buf);
        wout.close();
        pdfStream.setBuffer(wout == null ? ByteBuffer.allocate(0) : ((ByteBuffer) ByteBuffer.wrap(
	                    wout.getBuffer()).limit(wout.size())).slice());
    	// set streamDict
        HashMap h = new HashMap();
        h.put(new PdfName("Type"), new PdfName("XObject"));
        h.put(new PdfName("Subtype"), new PdfName("Form"));
        PdfObject resources = (PdfObject)dict.get(new PdfName("Resources"));
        h.put(new PdfName("Resources"), resources.clone());
        double bl = 0, bh = 0;
        if(bounds != null) {
            bl = PdfMeasurement.convertToPdfUnit(page.measurementUnit, bounds.width);
            bh = PdfMeasurement.convertToPdfUnit(page.measurementUnit, bounds.height);
        }
        h.put(new PdfName("BBox"), new PdfArray(new double[]{0,0,bl, bh}));
        h.put(new PdfName("Matrix"), new PdfArray(new double[]{1,0,0,1,0,0}));
        h.put(new PdfName(PdfPoint.decodeString("")), new PdfInteger(1));
        pdfStream.streamDict = new PdfDict(h);
    	return pdfStream;
    }
    
    private PdfStream createEmptyForm() throws IOException {
        PdfStream pdfStream = new PdfStream();
        PdfByteOutputStream wout = new PdfByteOutputStream();
        wout.write(PdfPoint.decodeString("").getBytes(PdfGraphicsState.decodeString("")));
        wout.close();
        pdfStream.setBuffer(wout == null ? ByteBuffer.allocate(0) : ((ByteBuffer) ByteBuffer.wrap(
			    wout.getBuffer()).limit(wout.size())).slice());
        HashMap h = new HashMap();
        h.put(new PdfName("Type"), new PdfName("XObject"));
        h.put(new PdfName("Subtype"), new PdfName("Form"));
        h.put(new PdfName("BBox"), new PdfArray(new double[]{0,0,100,100}));
        h.put(new PdfName("Matrix"), new PdfArray(new double[]{1,0,0,1,0,0}));
        h.put(new PdfName(PdfPoint.decodeString("")), new PdfInteger(1));
        pdfStream.streamDict = new PdfDict(h);
        return pdfStream;
    }
    
    private PdfStream createPlaceholderForm() throws IOException {
        PdfStream pdfStream = new PdfStream();
        PdfByteOutputStream wout = new PdfByteOutputStream();
        wout.write(PdfGraphicsState.decodeString("").getBytes(PdfPoint.decodeString("")));
        wout.close();
        pdfStream.setBuffer(wout == null ? ByteBuffer.allocate(0) : ((ByteBuffer) ByteBuffer.wrap(
			    wout.getBuffer()).limit(wout.size())).slice());
        HashMap h = new HashMap();
        h.put(new PdfName("Type"), new PdfName("XObject"));
        h.put(new PdfName("Subtype"), new PdfName("Form"));
        h.put(new PdfName("BBox"), new PdfArray(new double[]{0,0,100,100}));
        h.put(new PdfName("Matrix"), new PdfArray(new double[]{1,0,0,1,0,0}));
        h.put(new PdfName(PdfGraphicsState.decodeString("")), new PdfInteger(1));
        pdfStream.streamDict = new PdfDict(h);
        return pdfStream;
    }
   
    // The box covers the top part of the bounds; its height is the given ratio of the bounds height.
    private PdfStream createBoxStream(double w, double h, double ratio) throws IOException {
        double height;
        if(bounds != null) {
            w = PdfMeasurement.convertToPdfUnit(page.measurementUnit, bounds.width);
            height = PdfMeasurement.convertToPdfUnit(page.measurementUnit, bounds.height);
        } else {
            w = 0; height = 0;
        }

        if(ratio == 0) {
            ratio = 0.2;
        }

        PdfStream pdfStream = new PdfStream();
        PdfByteOutputStream wout = new PdfByteOutputStream();
        double boxHeight = height * ratio;
        String square = PdfGraphicsState.decodeString("") + 0.0 + PdfPoint.decodeString("") +
                        (height-boxHeight+boxHeight*0.5) + PdfGraphicsState.decodeString("") +
                        PdfPoint.decodeString("") + (boxHeight*0.5) + PdfGraphicsState.decodeString("");
        wout.write(square.getBytes(PdfPoint.decodeString("")));
        wout.close();
        pdfStream.setBuffer(wout == null ? ByteBuffer.allocate(0) : ((ByteBuffer) ByteBuffer.wrap(
			    wout.getBuffer()).limit(wout.size())).slice());
        HashMap stream = new HashMap();
        stream.put(new PdfName("Type"), new PdfName("XObject"));
        stream.put(new PdfName("Subtype"), new PdfName("Form"));
        stream.put(new PdfName("BBox"), new PdfArray(new double[]{0,height-boxHeight,w,height}));
        stream.put(new PdfName("Matrix"), new PdfArray(new double[]{1,0,0,1,0,0}));
        stream.put(new PdfName(PdfGraphicsState.decodeString("")), new PdfInteger(1));
        PdfDict font = new PdfDict(new HashMap());
        font.setValue(new PdfName("Type"), new PdfName("Font"));
        font.setValue(new PdfName("Subtype"), new PdfName("Type1"));
        font.setValue(new PdfName("BaseFont"), new PdfName("Helvetica"));
        font.setValue(new PdfName("Encoding"), new PdfName("WinAnsiEncoding"));
        PdfDict fontDict = new PdfDict(new HashMap());
        fontDict.setValue(new PdfName(PdfPoint.decodeString("")), font);
        PdfDict resources = new PdfDict(new HashMap());
        resources.setValue(new PdfName("Font"), fontDict);
        stream.put(new PdfName("Resources"), resources);
        pdfStream.streamDict = new PdfDict(stream);
        return pdfStream;
    }
    
    // Scales a 100 x 100 form to half of the given size and places it by the alignments.
    private String computeFitTransform(double w, double h) {
        double flash = 0.5;
        int vertAlignment = 32; 
        int horzAlignment = 2;
        double fw = 100;
        double fh = 100;
        double scale = Math.min(w*flash/fw, h*flash/fh);

        double nw = fw*scale;
        double nh = fh*scale;

        double nx=0,ny=0;
        switch (vertAlignment){
            case 16: ny=h-nh; break;
            case 32: ny=(h-nh)/2; break;
            case 64: ny=0; break;
        }

        switch (horzAlignment){
            case 1: nx=0; break;
            case 2: nx=(w-nw)/2; break;
            case 4: nx=w-nw; break;
        }

        return scale+PdfGraphicsState.decodeString("")+scale+PdfPoint.decodeString("")+nx+PdfGraphicsState.decodeString("")+ny;
    } 
}
