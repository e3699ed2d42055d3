/*
 * Builds a Form XObject appearance stream for an annotation. Callers draw shapes, images and text
 * through wrapper methods that set the pen, brush or formatter on a page drawing context and
 * delegate to it, and that context collects the content bytes. When the document is written, set
 * assigns an object number, fills in Type, Subtype, BBox, a Matrix chosen by rotation and the
 * page's Resources, and copies the page content into this stream's buffer. If both hasBorder and
 * hasText are set, attachSubStreams first wraps the drawn content in its own form and adds blank,
 * zero and optional shadow forms, each with its own object number. It then replaces the page
 * content with text that refers to those forms. A restored stream skips all of this and is only
 * renumbered.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Class for the <code>Appearance Stream</code> used by annotations that need it.
 *
 */
public class PdfAppearanceStream extends PdfStream implements Usable {
	  /**
	   * Drawing context that every draw and write method delegates to; set later copies its
	   * contentStream into this stream's buffer, so all drawing must happen before set.
	   */
	  PdfDrawingContext page;
	  PdfRect rect;
	  /**
	   * When true, set only gives the stream a new object number and updates its indirect
	   * references, leaving dictionary and buffer as they are.
	   */
	  boolean isRestored;

	  //---------- start added for border, text combo support ---------------------
	  boolean hasBorder, hasText, hasShadow, fitText; //input vars
  	  /**
  	   * Form built in attachSubStreams from the bytes the page had drawn at that point.
  	   */
  	  PdfStream contentStream; //temporary content stream used
	  /**
	   * Sub-forms made by attachSubStreams, each numbered from document.objectRun and listed in
	   * the XObject resources; shadowStream is only created when hasShadow is set.
	   */
	  PdfStream backgroundStream, shadowStream, zeroFormStream, overlayStream;
	  //~~~~~~~~~~~~~~~~~ end for border, text combo support ---------------------

	  // rotation angle of the form: 0, 90, 180 or 270
	  int rotation = 0;

	  /**
	   * The copy gets its own page clone and, when rect is set, a rect clone; page must not be
	   * null here.
	   */
	  public Object clone() {
	    PdfAppearanceStream obj=null;
	    obj=(PdfAppearanceStream)super.clone();
	    obj.page = (PdfDrawingContext)this.page.clone();
	    obj.rect = this.rect != null ? (PdfRect)this.rect.clone() : null;
	    return obj;
	  }

//---------------------- start added for border, text combo support -------------------
	private PdfStream createContentForm(
		byte[] objBuffer, HashMap mixContents) throws IOException {
		// Wraps the given content bytes in a Form XObject sized to rect, with identity Matrix and
		// a clone of the Resources entry from mixContents, which must hold a PdfObject under that
		// name.
		HashMap dict = new HashMap();
		PdfStream stream = new PdfStream();  

    //~ BUFFER
	  	PdfByteOutputStream pdfStream = new PdfByteOutputStream();
  		pdfStream.write(objBuffer); //copy buffer from content Stream
  		pdfStream.close();
		// The wrapped array is limited to size() and sliced so the buffer spans only the first
		// size() bytes that were written.
		stream.setBuffer(pdfStream != null ?
		((ByteBuffer) ByteBuffer.wrap(pdfStream.getBuffer()).limit(pdfStream.size())
		).slice() : ByteBuffer.allocate(0));
  
    //~ Form DICTIONARY
  		dict.put(new PdfName("Type"), new PdfName("XObject"));  /*1*/
  		dict.put(new PdfName("Subtype"), new PdfName("Form"));  /*2*/

		// the resource dict of mixContents carries the fonts and graphics states
  		dict.put(new PdfName("Resources"), ((PdfObject)mixContents.get(new PdfName("Resources"))).clone()); /*3*/

  		//checking for Rectangle <rect>
		double paraWidth = 0.0;
		  double paraHeight = 0.0;
		  // Without rect both sizes stay 0, giving a BBox of [0 0 0 0]; otherwise rect's sizes are
		  // converted from the page's measurement unit to PDF units.
		  if(rect != null ) {
		    paraWidth = PdfMeasurement.convertToPdfUnit(page.measurementUnit, rect.width);
		    paraHeight = PdfMeasurement.convertToPdfUnit(page.measurementUnit, rect.height);
		  }
		dict.put(new PdfName("BBox"), new PdfArray(new double[] { 0.0, 0.0, paraWidth, paraHeight })); /*4*/
  
		//Now add Transformation Matrix of the form space to user space
		dict.put(new PdfName("Matrix"), new PdfArray(new double[] { 1.0, 0.0, 0.0, 1.0, 0.0, 0.0 })); /*5*/

		dict.put(new PdfName(CX.A("")), new PdfInteger(1)); /*6*/
		
 	    stream.streamDict = new PdfDict(dict);
		return stream;
	}

	// the width and height arguments are not used; the size is taken from <rect>
	private PdfStream createBorderForm(double width, double height, double curveFactor) throws IOException {
	  //checking for Rectangle <rect>
		double paraWidth = 0.0;
		double paraHeight = 0.0;
		if(rect != null ) {
		  paraWidth = PdfMeasurement.convertToPdfUnit(page.measurementUnit, rect.width);
		  paraHeight = PdfMeasurement.convertToPdfUnit(page.measurementUnit, rect.height);
		}

	  	// A zero curveFactor is replaced by 0.2, the same value attachSubStreams passes.
	  	if(curveFactor == 0) {
	  		curveFactor = 0.2;
	  	}

		HashMap dict = new HashMap();
	    PdfStream stream = new PdfStream();

	  //~ BUFFER
	  PdfByteOutputStream pdfStream = new PdfByteOutputStream();

	  	// Example: paraHeight 100 and curveFactor 0.2 give curveHeight 20 and curveHalf 10; the y
	  	// value written below is 100 - 20 + 10 = 90, the middle of the top band.
	  	double curveHeight = paraHeight * curveFactor;
	  	double curveHalf = curveHeight * 0.5;

      	//define content Stream from Rect Co-ordinates
		pdfStream.write((PdfAction.A("") + 0.0 + CX.A("") + (paraHeight - curveHeight + curveHeight * 0.5)
			        + PdfAction.A("") + curveHalf + CX.A("")).getBytes(PdfAction.A("")));
		pdfStream.close();
		stream.setBuffer(pdfStream != null ?
		((ByteBuffer) ByteBuffer.wrap(pdfStream.getBuffer()).limit(pdfStream.size())
		).slice() : ByteBuffer.allocate(0));
	
  		//~ Form DICTIONARY
  		dict.put(new PdfName("Type"), new PdfName("XObject"));  /*1*/
  		dict.put(new PdfName("Subtype"), new PdfName("Form"));  /*2*/

	    // BBox covers only the top band of height curveHeight, e.g. [0 80 w 100] for the numbers
	    // above.
	    dict.put(new PdfName("BBox"), 
		  new PdfArray(new double[] { 0.0, paraHeight - curveHeight, paraWidth, paraHeight })); /*3*/
	
	     //Now add Transformation Matrix of the form space to user space
		  dict.put(new PdfName("Matrix"), new PdfArray(new double[] { 1.0, 0.0, 0.0, 1.0, 0.0, 0.0 })); /*4*/
		  dict.put(new PdfName(CX.A("")), new PdfInteger(1)); /*5*/
		
		// Helvetica font resource
		PdfDict fontDictObj = new PdfDict(new HashMap());
		fontDictObj.setValue(new PdfName("Type"), new PdfName("Font"));
		fontDictObj.setValue(new PdfName("Subtype"), new PdfName("Type1"));
		fontDictObj.setValue(new PdfName("BaseFont"), new PdfName("Helvetica"));
		fontDictObj.setValue(new PdfName("Encoding"), new PdfName("WinAnsiEncoding"));

		PdfDict dictObj = new PdfDict(new HashMap());
		dictObj.setValue(new PdfName(PdfAction.A("")), fontDictObj);
		PdfDict dictObj2 = new PdfDict(new HashMap());
		dictObj2.setValue(new PdfName("Font"), dictObj);
		dict.put(new PdfName("Resources"), dictObj2);

 	    stream.streamDict = new PdfDict(dict);
		return stream;
	}

	/**
	 * Replaces the stream dictionary directly; set calls it once the dictionary map is complete.
	 */
	void setStreamDict(PdfDict dict) {
	   streamDict = dict;
	}

	/**
	 * Form with a fixed 100 x 100 BBox and identity Matrix whose content is one fixed string;
	 * getFitTransform scales this 100 x 100 box into the annotation area.
	 */
	private PdfStream createZeroForm() throws IOException {
		HashMap dict = new HashMap();
	    PdfStream stream = new PdfStream();

	    //~ BUFFER
	  	PdfByteOutputStream pdfStream = new PdfByteOutputStream();

		//define buffer content
		pdfStream.write((CX.A("")).getBytes(PdfAction.A("")));
		pdfStream.close();
		stream.setBuffer(pdfStream != null ?
		((ByteBuffer) ByteBuffer.wrap(pdfStream.getBuffer()).limit(pdfStream.size())
		).slice() : ByteBuffer.allocate(0));
  
    	//~ Form DICTIONARY
  		dict.put(new PdfName("Type"), new PdfName("XObject"));  /*1*/
  		dict.put(new PdfName("Subtype"), new PdfName("Form"));  /*2*/

	    dict.put(new PdfName("BBox"), new PdfArray(new double[] { 0.0, 0.0, 100.0, 100.0 })); /*3*/
		dict.put(new PdfName("Matrix"), new PdfArray(new double[] { 1.0, 0.0, 0.0, 1.0, 0.0, 0.0 })); /*4*/
 		dict.put(new PdfName(CX.A("")), new PdfInteger(1)); /*5*/
		
 	    stream.streamDict = new PdfDict(dict);
		return stream;
	}

	/**
	 * Same fixed 100 x 100 layout as createZeroForm with different content and entry;
	 * attachSubStreams makes two of these, the background and the overlay.
	 */
	private PdfStream createBlankForm() throws IOException {
		HashMap dict = new HashMap();
	    PdfStream stream = new PdfStream();

	    //~ BUFFER
	  	PdfByteOutputStream pdfStream = new PdfByteOutputStream();

		//define buffer content
		pdfStream.write((PdfAction.A("")).getBytes(CX.A("")));
		pdfStream.close();
		stream.setBuffer(pdfStream != null ?
		((ByteBuffer) ByteBuffer.wrap(pdfStream.getBuffer()).limit(pdfStream.size())
		).slice() : ByteBuffer.allocate(0));

    	//~ Form DICTIONARY
  		dict.put(new PdfName("Type"), new PdfName("XObject"));  /*1*/
  		dict.put(new PdfName("Subtype"), new PdfName("Form"));  /*2*/

	    dict.put(new PdfName("BBox"), new PdfArray(new double[] { 0.0, 0.0, 100.0, 100.0 })); /*3*/
		dict.put(new PdfName("Matrix"), new PdfArray(new double[] { 1.0, 0.0, 0.0, 1.0, 0.0, 0.0 })); /*4*/
 		dict.put(new PdfName(PdfAction.A("")), new PdfInteger(1)); /*5*/

 	    stream.streamDict = new PdfDict(dict);
		return stream;
	}

	/**
	 * Returns scale and translation numbers that fit the 100 x 100 default box into a width x
	 * height area at half size and centre it. Example: width 200 and height 100 give scale
	 * min(100/100, 50/100) = 0.5, a 50 x 50 box, transY (100 - 50) / 2 = 25 and transX (200 - 50)
	 * / 2 = 75.
	 */
	private String getFitTransform(
		  double width, double height) {
	  	double scaleW, scaleH;
	  	double transX = 0.0, transY = 0.0;
	  	String transCommand = "";

	  	//scaling the default width, height
	  	double defaultBBox[] = {0,0,100,100};
	  	double defaultWidth =(defaultBBox[2] - defaultBBox[0]);
	  	double defaultHeight = (defaultBBox[3] - defaultBBox[1]);

	  	final int LEFT_ALIGN   = 0x0001;
	  	final int CENTER_ALIGN = 0x0002;
	  	final int RIGHT_ALIGN  = 0x0004;
	
	  	final int TOP_ALIGN = 0x0010;
	  	final int MIDDLE_ALIGN = 0x0020;
	  	final int BOTTOM_ALIGN = 0x0040;
	
	  	// Using the smaller ratio for both axes keeps the box square and inside both halves of the
	  	// area.
	  	scaleW = Math.min((width * 0.5 ) / defaultWidth,
			    (height * 0.5) / defaultHeight);
	  	scaleH = scaleW;
	
	  	defaultWidth *= scaleW;
	  	defaultHeight *= scaleH;
	
		// The switch values are the fixed MIDDLE_ALIGN and CENTER_ALIGN, so the box is centred
		// both vertically and horizontally.
		switch (MIDDLE_ALIGN) {
		case TOP_ALIGN:
			transY = height - defaultHeight;
			break;
		case MIDDLE_ALIGN:
			transY = (height - defaultHeight) / 2;
			break;
		case BOTTOM_ALIGN:
			transY = 0.0;
			break;
		default:
			break;
		}
	
		switch (CENTER_ALIGN) {
		case LEFT_ALIGN:
			transX = 0.0;
			break;
		case CENTER_ALIGN:
			transX = (width - defaultWidth) / 2;
			break;
		case RIGHT_ALIGN:
			transX = width - defaultWidth;
			break;
		default:
			break;
		}
	
		// Both scales are equal, so the same number appears twice before the two translations.
		transCommand = ("" + scaleW + CX.A("") + scaleH + PdfAction.A("") + transX + CX.A("") + transY);
	
		//return xObject transformation command
		return transCommand;
	}

	/**
	 * Must run after the Resources entry is in mixContents and before the page content is copied
	 * into the buffer, since it adds to that Resources dict and swaps page.contentStream for the
	 * new commands.
	 */
	private void attachSubStreams(HashMap mixContents, PdfStdDocument document,
		double width, double height) throws IOException {
			  
	  //form background & Border
	  backgroundStream = createBlankForm();
	  // Object numbers are taken in the fixed order background, zero, content, overlay, then
	  // shadow, so each sub-form gets a distinct number after this stream's own.
	  backgroundStream.setObjectNumber(document.objectRun++);
	
	  zeroFormStream = createZeroForm();  //empty figure through contentStream
	  zeroFormStream.setObjectNumber(document.objectRun++);
	
	  // Built from the page content drawn so far, with Resources cloned before the XObject entries
	  // below are added.
	  contentStream = createContentForm((byte [])page.contentStream.toByteArray(), mixContents);
	  contentStream.setObjectNumber(document.objectRun++);

	  overlayStream=createBlankForm();
	  overlayStream.setObjectNumber(document.objectRun++);
	
	  if(hasShadow) {
	    shadowStream = createBorderForm(width, height, 0.2);
	    shadowStream.setObjectNumber(document.objectRun++);
	  }
  
      // fitCommand is inserted around the content and border entries, so both forms get the same
      // scale and offset.
      String fitCommand = "";
	  PdfByteOutputStream pdfStream = new PdfByteOutputStream();
	  String fromCMD = "";
	  String tillCMD = "";
	 
	  //define backgroundStream buffer content
	  pdfStream.write((fromCMD + PdfAction.A("")).getBytes(CX.A("")));
  
	  fitCommand = getFitTransform(width,height);
	  //define contentStream buffer content
	  pdfStream.write((PdfAction.A("") + fitCommand + CX.A("")).getBytes(PdfAction.A("")));
  		
	  pdfStream.write((CX.A("")).getBytes(PdfAction.A("")));
  
	  //define borderStream buffer content
	  pdfStream.write((CX.A("") + fitCommand + PdfAction.A("")).getBytes(CX.A("")));

	  if(hasShadow) {
	    pdfStream.write((tillCMD + PdfAction.A("")).getBytes(CX.A("")));
	  }
  
	  pdfStream.close();
	  // From here on page.contentStream holds only these commands, which set copies into this
	  // stream's buffer.
	  page.contentStream = pdfStream; 
	
	  PdfDict dict = (PdfDict)mixContents.get(new PdfName("Resources"));
	  PdfObject xObjDictObj = dict.getValue(new PdfName("XObject"));
	  PdfDict xObjDict;
	  // Creates the XObject dict in Resources when none exists yet, otherwise adds to the existing
	  // one.
	  if (xObjDictObj == null) {
	    xObjDict = new PdfDict(new HashMap());
	    dict.setValue(new PdfName("XObject"), xObjDict);
	   }
	  else {
	    xObjDict=(PdfDict)xObjDictObj;
	  }
	  // Each sub-form is listed by indirect reference under its own resource name, matching the
	  // object numbers assigned above.
	  xObjDict.setValue(new PdfName(
	      PdfAction.A("")),
		  	      new PdfIndirectReference(backgroundStream.objNumber, backgroundStream.genNumber));

	  xObjDict.setValue(new PdfName(
	      CX.A("")),
		  	      new PdfIndirectReference(zeroFormStream.objNumber, zeroFormStream.genNumber));
	
	  xObjDict.setValue(new PdfName(
	       PdfAction.A("")),
		  	      new PdfIndirectReference(contentStream.objNumber, contentStream.genNumber));

	  xObjDict.setValue(new PdfName(
	       CX.A("")),
		  	      new PdfIndirectReference(overlayStream.objNumber, overlayStream.genNumber));
  
	  // The shadow entry exists only when hasShadow created shadowStream.
	  if(hasShadow) {
	    xObjDict.setValue(new PdfName(
			   PdfAction.A("")),
			  	      new PdfIndirectReference(shadowStream.objNumber, shadowStream.genNumber));
	  }
	}
  //--------------------- end added for border, text combo support ---------------------------

  public synchronized void drawPolyline(double[] xPoints, double[] yPoints, int nPoints,
			PdfPen pen) throws IOException, PdfException {
		// The pen stays set on the page after the call, as do the pen and brush in the other draw
		// methods.
		page.pen = pen;
		page.drawPolyline(xPoints, yPoints, nPoints);
  }

  public synchronized void drawRect(PdfRect rect, PdfPen pen, PdfBrush brush)
			throws IOException {
		page.pen = pen;
		page.brush = brush;
		// Fill is requested only with a brush and stroke only with a pen; with neither, both flags
		// are false.
		page.drawRect(rect.x, rect.y, rect.width, rect.height, brush != null,
			pen != null);
  }

  public synchronized void drawCircle(PdfPoint center, double radius,
			PdfPen pen, PdfBrush brush) throws IOException {
		page.pen = pen;
		page.brush = brush;
		page.drawCircle(center, radius, brush != null, pen != null);
  }

  /**
   * Called when the document is written: assigns object numbers, builds the dictionary and copies
   * the page content into the buffer.
   */
  protected void set(PdfStdDocument document) throws IOException, PdfException {
		if (isRestored) {
	   		// Restored streams keep their dictionary and buffer; only the number and the
	   		// references to it are updated.
	   		setObjectNumber(document.getNewObjNo(document,originalObjNo));
	  		document.updateIndirectRefs(document, getDictionary());
		    return;
		 }  

		// Font and XObject dicts on the page, when present, are first set up with the document.
		if (page.fontDict != null) {
			page.setFontDict(document);
		}
		if (page.xObjDict != null) {
	   		page.setXObjDict(document);
		}

		/*Set the Appearance dict to the respective annot type 
				 and hook the stream with INDIRECT REFERENCE  */
		setObjectNumber(document.objectRun++);
		// This stream's number is taken before attachSubStreams numbers the sub-forms, so it is
		// lower than theirs.
		HashMap hashMap = new HashMap();
		PdfDict dict;

		hashMap.put(new PdfName("Type"), new PdfName("XObject"));
		hashMap.put(new PdfName("Subtype"), new PdfName("Form"));

    	//checking for Rectangle <rect>
		double paraWidth = 0.0;
		double paraHeight = 0.0;
	  	// Without rect neither BBox nor Matrix is added, and paraWidth and paraHeight stay 0 for
	  	// attachSubStreams.
	  	if(rect != null ) {
		    paraWidth = PdfMeasurement.convertToPdfUnit(page.measurementUnit, rect.width);
		    paraHeight = PdfMeasurement.convertToPdfUnit(page.measurementUnit, rect.height);
	  		hashMap.put(new PdfName("BBox"), new PdfArray(new double[] { 0.0, 0.0, paraWidth, paraHeight })); 

	 		// Each Matrix rotates the form and shifts it back into the positive quadrant. Example
	 		// for 90 with height h: [0 1 -1 0 h 0] maps (x, y) to (h - y, x), so (0, 0) goes to
	 		// (h, 0) and (w, h) to (0, w).
	 		switch(rotation) {
			case 0: //default case
			  	//Now add Transformation Matrix of the form space to user space
			  	hashMap.put(new PdfName("Matrix"), new PdfArray(new double[] { 1.0, 0.0, 0.0, 1.0, 0.0, 0.0 }));
			  	break;
			case 90: //90 rotation
	    		//Now add Transformation Matrix of the form space to user space
				hashMap.put(new PdfName("Matrix"), 
				  new PdfArray(new double[] { 0.0, 1.0, -1.0, 0.0, paraHeight, 0.0 }));
				break;
			// Maps (x, y) to (w - x, h - y), so the box stays on the same area.
			case 180: //180 rotation
	    		//Now add Transformation Matrix of the form space to user space
				hashMap.put(new PdfName("Matrix"), 
				  new PdfArray(new double[] { -1.0, 0.0, 0.0, -1.0, paraWidth, paraHeight }));
				break;
			// Maps (x, y) to (y, w - x), so (0, 0) goes to (0, w).
			case 270: //270 rotation
	    		//Now add Transformation Matrix of the form space to user space
				hashMap.put(new PdfName("Matrix"), 
				  new PdfArray(new double[] { 0.0, -1.0, 1.0, 0.0, 0.0, paraWidth }));
				break;
			default:
				break;
	  		}
	 	}

	  	//Resource dict added first before AP streams rect modification
	  	HashMap dict_ResDict = new HashMap();
	  	// Transparent objects are set up on the page before its resources are collected into
	  	// dict_ResDict.
	  	page.setTransparentObjs(document);
			  
	  	page.addResources(document, dict_ResDict);
	  	hashMap.put(new PdfName("Resources"), new PdfDict(dict_ResDict));  //Resource dict added

      	//~ ADD Additional STREAMS
      	if(hasBorder && hasText) //if combo
      	  attachSubStreams( hashMap, document , paraWidth, paraHeight);
	
		// The map is wrapped only after attachSubStreams, so the dictionary includes its changes.
		dict = new PdfDict(hashMap); //resource dict added here
		setStreamDict(dict);

	  	// Reads page.contentStream after attachSubStreams may have replaced it; with no content
	  	// stream the buffer is empty.
	  	ByteBuffer buffer = page.contentStream != null
		   ? ((ByteBuffer) ByteBuffer.wrap(page.contentStream.getBuffer())
		   .limit(page.contentStream.size())).slice()
				: ByteBuffer.allocate(0);
		setBuffer(buffer);
  }

  /**
   * Starts with a new default page and leaves rect null, so set adds no BBox or Matrix for such a
   * stream.
   */
  PdfAppearanceStream(PdfDict streamDict, ByteBuffer buffer) {
	   super(streamDict, buffer);
	   this.page = new PdfPage();
  }

  /**
  * Constructor which can be used to create a new appearance stream for
  *  annotations.
  *
  * @param rect coordinates of the rectangle for the annotation, whose
  *  appearance stream this represents
  * @param measurementUnit measurement unit to be used
  */
  public PdfAppearanceStream(PdfRect rect, int measurementUnit) {
	    // The page is sized to the rect in the given measurement unit, and a clone of rect is
	    // stored.
	    page = new PdfPage(rect.width, rect.height, measurementUnit); 
	    this.rect = (PdfRect)rect.clone();
   	}
   
   /**
    * Constructor which can be used to create a new appearance stream for
    * annotations with the default measurement unit.
    */
  public PdfAppearanceStream(PdfRect rect) {
	   // Delegates with measurement unit 1.
	   this(rect, 1);
  }

  /**
   * Sets the fill colour from the font and swaps in tf for the call, then restores the previous
   * formatter and brush and clears page.fitText.
   */
  public synchronized void writeText(String text, PdfFont font,
            PdfRect rect, PdfTextFormatter tf)
            throws IOException, PdfException {
	    PdfTextFormatter pgmPf;
	    PdfBrush pgmBrush = page.getBrush();
	    
	    page.brush.fillColor = font.getColor();
	    pgmPf = page.getTextFormatter();
	    page.setTextFormatter(tf);
	    page.fitText = fitText; // passes the fit-text flag to the page
	     try { 
	          page.writeText(text, rect, font, tf,
			     page.measurementUnit, true);
	     } catch (Exception e) {
	          // errors while writing the text are ignored
	     }
	     // Reset runs even when writing fails, since the exception is caught above.
	     page.fitText = false;
	     page.setTextFormatter(pgmPf);
	     page.brush = pgmBrush;
  }

  public synchronized void writeText(String text, PdfFont font,
        PdfPoint p, PdfTextFormatter tf)
        throws IOException, PdfException {
  	    PdfTextFormatter pgmPf;
  	    PdfBrush pgmBrush = page.getBrush();
	
    page.brush.fillColor = font.getColor();
  	    pgmPf = page.getTextFormatter();
  	    page.setTextFormatter(tf);
  	    page.fitText = fitText; // passes the fit-text flag to the page
	
  	    // The text box runs from p to the page's right and bottom edges: each size is the page
  	    // size minus p's offset in PDF units, converted back to the measurement unit.
  	    PdfRect reRect;
  	    reRect=new PdfRect(p.x,p.y, PdfMeasurement.convertToMeasurementUnit(
  	                                      page.measurementUnit, page.pageWidth - PdfMeasurement.convertToPdfUnit(page.measurementUnit, p.x)),
  	                                     PdfMeasurement.convertToMeasurementUnit(page.measurementUnit,
  	           page.pageHeight - PdfMeasurement.convertToPdfUnit(page.measurementUnit, p.y)));
	       
		try {
		    page.writeText(text, reRect, font, tf,
		    page.measurementUnit, true);
		} catch (Exception e) {
		    // errors while writing the text are ignored
		}
		page.fitText = false;
		page.setTextFormatter(pgmPf);
		page.brush = pgmBrush;
  }

  synchronized void writeRectangle(PdfRect rect, PdfPen pen,
			PdfBrush brush) throws IOException {  
	    page.pen = pen;
	    page.brush = brush;
	
	    double x = rect.x;
	    double y = rect.y;
	    double width = rect.width;
	    double height = rect.height;
	
	    boolean fill = false;
	    boolean stroke = true;
	    if(brush != null) fill = true;
	    if(pen == null) stroke = false;
	
	    // updatePageSettings may adjust the rect; a null result means nothing is drawn.
	    rect = page.updatePageSettings(new PdfRect(x, y, width, height), true);
	
	    if(rect == null) return;

	  	//to convert m to pt for fixing rect dimensions on PDF page
		x = PdfMeasurement.convertToPdfUnit(page.measurementUnit, rect.x) + page.negOffsetX;
		y = PdfMeasurement.convertToPdfUnit(page.measurementUnit, rect.y) + page.negOffsetY;
		width =  PdfMeasurement.convertToPdfUnit(page.measurementUnit, rect.width);
		height =  PdfMeasurement.convertToPdfUnit(page.measurementUnit, rect.height);
	
		// Example: pageHeight 200, y 10 and height 50 give a PDF y of 140, the lower edge of the
		// box.
		y = page.pageHeight - y - height; // Y-axis vertical flipping
	
		StringBuffer infill = new StringBuffer();
	
		infill.append(PdfAction.A(""));
	
		infill.append(page.setPenBrush(fill,stroke));
	
		// The pattern is reset only when the brush differs from the previous one and a fill is
		// needed.
		if (!(page.prevBrush == brush) && fill) {
			page.setPattern();
		}

	  // For brush patterns other than 7 the pattern fill is written here with the rect, before the
	  // plain rect below.
	  if(fill && brush.brushPattern != 7){
		infill.append(page.setFillPattern());
		infill.append(("" + PdfWriter.formatNumber(x) + ' ' + PdfWriter.formatNumber(y) + ' ' + PdfWriter.formatNumber(width) + ' ' + PdfWriter.formatNumber(height)+CX.A("")));
		fill = false; // avoids a second filling of the same rect
  		}
		infill.append(("" + PdfWriter.formatNumber(x) + ' ' + PdfWriter.formatNumber(y) + ' ' + PdfWriter.formatNumber(width) + ' ' + PdfWriter.formatNumber(height) + PdfAction.A("")));
	
		// The painting operator follows from the fill and stroke flags, covering all four
		// combinations.
		if(fill == true && stroke == false) {
		  infill.append(CX.A(""));
		}else if(fill == false && stroke == true) {
		  infill.append(PdfAction.A(""));
		}else if(fill == true && stroke == true) {
		  infill.append(CX.A(""));
		}else {
		  infill.append(PdfAction.A(""));
	  	}
	 
	  	// The second rect is inset by the pen width on each side, e.g. pen width 2 turns width 100
	  	// into 96 and moves x right by 2; with no pen it repeats the outer rect.
	  	double borderThicknessOffset = 0.0d;
	  	if(pen != null) borderThicknessOffset = pen.width;
			  
	  	infill.append(("" + PdfWriter.formatNumber(x + borderThicknessOffset) + ' ' + PdfWriter.formatNumber(y + borderThicknessOffset) + ' ' + 
		    PdfWriter.formatNumber(width - 2.0* borderThicknessOffset) + ' ' + PdfWriter.formatNumber(height - 2.0* borderThicknessOffset) + CX.A("")));

	  	// Created on first use when nothing has been drawn yet; getBytes uses the platform default
	  	// charset.
	  	if(page.contentStream==null) {
	      	page.contentStream = new PdfByteOutputStream();
		}
    	page.contentStream.write(infill.toString().getBytes());
}

  /**
   * Draws the image over the whole appearance from (0, 0) to rect's size, so rect must be set.
   */
  public synchronized void drawImage(PdfImage img)
        throws IOException, PdfException {
  	  	page.drawImage(img, new PdfRect(0.0, 0.0, rect.width, rect.height),
	null, page.measurementUnit);
  }

  /**
   * Places the image in the given rect, read in the page's measurement unit.
   */
  public synchronized void drawImage(PdfImage img, PdfRect rect)
        throws IOException, PdfException {
	 	page.drawImage(img, rect, null, page.measurementUnit);
  }

  public synchronized void drawLine(PdfPoint start, PdfPoint end,
			PdfPen pen) throws IOException {
		page.setPen(pen);
		page.drawLine(start, end);
  }

  public synchronized void drawEllipse(PdfPoint p1, PdfPoint p2,
			PdfPen pen, PdfBrush brush) throws IOException {
		page.setPen(pen);
		page.brush = brush;
		// Fill and stroke flags follow brush and pen as in drawRect; the ellipse is given by the
		// two points.
		page.drawEllipse(p1, p2, brush != null, pen != null);
  }

  /**
   * Like the first writeText but with an explicit measurement unit and without swapping the page's
   * text formatter; tf is passed straight to the page.
   */
  public synchronized void writeText(String text, PdfFont font,
	           PdfRect rect, PdfTextFormatter tf, int measurementUnit)
            throws IOException, PdfException {
  	    PdfBrush pgmBrush;
	
  	    pgmBrush = page.getBrush();
		page.brush.fillColor = font.getColor();
	
  	    page.fitText = fitText; // passes the fit-text flag to the page

	     try { 
	          page.writeText(text, rect, font, tf, measurementUnit, true);
	     } catch (Exception e) {
	          // errors while writing the text are ignored
	     }
		 page.fitText = false;
	         page.brush = pgmBrush;
  }

  public synchronized void drawPolygon(double[] xPoints, double[] yPoints, int nPoints,
			PdfPen pen, PdfBrush brush) throws IOException, PdfException {
		page.pen = pen;
		page.brush = brush;
		// Fills when a brush is given and strokes when a pen is given.
		page.drawPolygon(xPoints, yPoints, nPoints, brush != null, pen != null);
  }
}
