/*
 * Builds a PDF form XObject (an appearance stream) from drawing and text calls made on it. Each
 * draw method stores the pen or brush on the shared `page` context and hands the work to it; the
 * context collects operators in its content stream. `writeRectContent` writes rectangle operators
 * into that stream directly. `set` runs when the document is written: it numbers the object,
 * registers fonts, XObjects and transparency objects, and wraps the collected bytes with a Form
 * dictionary carrying BBox, Matrix and Resources. An imported stream skips the rebuild and is only
 * renumbered.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PdfAppearanceStream extends PdfStream implements Usable {

  /**
   * When true, `set` only renumbers this stream and rewrites its references instead of rebuilding
   * the dictionary.
   */
  boolean imported;
  /**
   * Drawing context that every draw and text call goes through; it holds the pen, brush,
   * measurement unit and the accumulated content bytes.
   */
  PdfAppearanceContext page;
  /**
   * Copied into the page for the duration of each writeText call and reset to false afterwards.
   */
  boolean outlineText;

  PdfRect bbox;
  /**
   * Only 0, 90, 180 and 270 add a Matrix entry in `set`; any other value leaves Matrix out.
   */
  int rotation = 0;


  protected void set(PdfStdDocument doc) throws IOException, PdfException {

    // Imported streams keep their parsed dictionary and bytes; they get a fresh number mapped from
    // `originalObjNo`, and the references inside their dictionary are updated to match.
    if(imported){
      this.setObjectNumber(doc.getNewObjNo(doc, this.originalObjNo));
      doc.updateIndirectRefs(doc, getDictionary());
      return;
    }

    if(page.fontDict != null)
      page.setFontDict(doc);
      
    if(page.xObjDict != null)
      page.setXObjDict(doc);
    
    // Post-increment: this stream takes the current run value and the document moves on to the
    // next number.
    this.setObjectNumber(doc.objectRun++);

    HashMap streamMap = new HashMap();
    streamMap.put(new PdfName("Type"), new PdfName("XObject"));
    streamMap.put(new PdfName("Subtype"), new PdfName("Form"));
    
    double width = 0;
    double height = 0;
    
    // Streams built from an existing dictionary have no bbox, so they get neither BBox nor Matrix
    // here.
    if(bbox != null){
      
      width = PdfMeasurement.convertToPdfUnit(page.measurementUnit, bbox.width);
      height = PdfMeasurement.convertToPdfUnit(page.measurementUnit, bbox.height);
      
      streamMap.put(new PdfName("BBox"), new PdfArray(new double[]{0,0,width,height}));
      switch(rotation){
        case 0:
          // The BBox always starts at the origin and spans width×height in PDF units. Each
          // rotation matrix maps it back into positive space; for example, at 90 the corner
          // (width,height) maps to (0,width) and (0,0) maps to (height,0).
          streamMap.put(new PdfName("Matrix"), new PdfArray(new double[]{1,0,0,1,0,0}));
          break;
        case 90:
          streamMap.put(new PdfName("Matrix"), new PdfArray(new double[]{0,1,-1,0,height,0}));
          break;
        case 180:
          streamMap.put(new PdfName("Matrix"), new PdfArray(new double[]{-1,0,0,-1,width,height}));
          break;
        case 270:
          streamMap.put(new PdfName("Matrix"), new PdfArray(new double[]{0,-1,1,0,0,width}));
          break;
      }
    }

    // `getBuffer` returns the backing array, which can be longer than the written data, so the
    // wrap is limited to `size()` and sliced. The stream shares those bytes instead of copying
    // them. With no content, the stream body is empty.
    this.setBuffer(
      page.contentStream != null
      ? 
      ((ByteBuffer) ByteBuffer.wrap(page.contentStream.getBuffer()).limit(page.contentStream.size())).slice()
      :
      ByteBuffer.allocate(0)
    );

    HashMap resourceMap = new HashMap();
    // Runs before `setResources`, which fills `resourceMap` for the Resources entry.
    page.setTransparentObjs(doc);
    page.setResources(doc, resourceMap);
    streamMap.put(new PdfName("Resources"), new PdfDict(resourceMap));
    setStreamDict(new PdfDict(streamMap));
  }

  void setStreamDict(PdfDict dict){ streamDict = dict; }

  public PdfAppearanceStream(PdfRect bbox ) {
    this(bbox, 1);
  }


  /**
   * The bbox is cloned so that later changes to the caller's rectangle do not alter this stream's
   * BBox.
   */
  public PdfAppearanceStream(PdfRect bbox, int unit){
    super();
    page = new PdfPage(bbox.width, bbox.height, unit);
    this.bbox = (PdfRect)bbox.clone();
  }

  /**
   * Used for parsed streams: the dictionary and bytes come in as given, and an empty page context
   * is attached for any further drawing.
   */
  PdfAppearanceStream(PdfDict dict, ByteBuffer buffer){
    super(dict, buffer);
    
    page = new PdfPage();
  }

  synchronized void writeRectContent(
      PdfRect bbox, PdfPen pen, PdfBrush brush) throws IOException {

      page.pen = pen;
      page.brush = brush;

      double x = bbox.x;
      double y = bbox.y;
      double width = bbox.width;
      double height = bbox.height;

      boolean fill = brush != null;
      boolean stroke = pen != null;
  
      PdfRect rect = null;
      // A null result from `updatePageSettings` ends the call without writing anything.
      if( (rect = page.updatePageSettings(new PdfRect(x, y, width, height), true) ) == null)
        return;
  
      x = PdfMeasurement.convertToPdfUnit(page.measurementUnit, rect.x);
      y = PdfMeasurement.convertToPdfUnit(page.measurementUnit, rect.y);
      width = PdfMeasurement.convertToPdfUnit(page.measurementUnit, rect.width);
      height = PdfMeasurement.convertToPdfUnit(page.measurementUnit, rect.height);
  
      // Sizes are converted to PDF units first, then shifted by the page's negative offsets.
      x += page.negOffsetX;
      y += page.negOffsetY;
  
      // Flips to PDF's bottom-left origin; for example, pageHeight 792, y 100 and height 50 give y
      // 642.
      y = page.pageHeight - y - height;
  
      StringBuffer contentBuffer = new StringBuffer();
      contentBuffer.append(PdfPen.unscramble(""));
  
      contentBuffer.append(page.setPenBrush(fill, stroke));
  
      if(page.prevBrush != brush && fill)
        page.setPattern();
  
      if(fill && brush.brushPattern != 7)
        contentBuffer.append(page.setFillPattern());
  
      // With a patterned fill, the rectangle is first written for the pattern. `fill` is then
      // cleared, so the painting choice below only strokes if there is a pen.
      if(fill && brush.brushPattern != 7){
        contentBuffer.append(
          new StringBuffer()
          .append(PdfWriter.formatNumber(x))
          .append(' ')
          .append(PdfWriter.formatNumber(y))
          .append(' ')
          .append(PdfWriter.formatNumber(width))
          .append(' ')
          .append(PdfWriter.formatNumber(height))
          .append(PdfExtGraphicState.unscramble("")).toString()
        );
        fill = false;
      }
  
      contentBuffer.append(
        new StringBuffer()
        .insert(0, PdfWriter.formatNumber(x))
        .append(' ')
        .append(PdfWriter.formatNumber(y))
        .append(' ')
        .append(PdfWriter.formatNumber(width))
        .append(' ')
        .append(PdfWriter.formatNumber(height))
        .append(PdfPen.unscramble("")).toString()
      );
  
      // Chooses the painting operator from the remaining fill/stroke combination, including the
      // case with neither.
      if(fill && !stroke)
        contentBuffer.append(PdfExtGraphicState.unscramble(""));
      else if(!fill && stroke)
        contentBuffer.append(PdfPen.unscramble(""));   
      else if(fill && stroke)
        contentBuffer.append(PdfExtGraphicState.unscramble(""));
      else
        contentBuffer.append(PdfPen.unscramble(""));

      double penWidth = pen != null ? pen.width : 0;
  
      // Adds a rectangle inset by the pen width on each side; for example, x 10, width 100 and pen
      // 2 give x 12, width 96. With no pen it repeats the outer rectangle.
      contentBuffer.append(
        new StringBuffer()
        .insert(0, PdfWriter.formatNumber(x + penWidth))
        .append(' ')
        .append(PdfWriter.formatNumber(y + penWidth))
        .append(' ')
        .append(PdfWriter.formatNumber(width - 2 * penWidth))
        .append(' ')
        .append(PdfWriter.formatNumber(height - 2 * penWidth))
        .append(PdfExtGraphicState.unscramble(""))
        .toString()
      );
  
      // The content stream is created on first write and appended to afterwards.
      if(page.contentStream == null)
        page.contentStream = new PdfByteOutputStream();
  
      page.contentStream.write(
        contentBuffer.toString().getBytes()
      );
    }

  
  public synchronized void drawImage(PdfImage img, PdfRect dstArea)
    throws IOException, PdfException {
    
    page.drawImage(img, dstArea, null, page.measurementUnit);
  }
  public synchronized void drawImage(PdfImage img) throws IOException, PdfException {

    // Fills the whole bbox from its origin.
    page.drawImage(img, new PdfRect(0, 0, bbox.width, bbox.height), null, page.measurementUnit);

  }

  public synchronized void drawRect(PdfRect rect, PdfPen pen, PdfBrush brush)
    throws IOException {
    
    page.pen = pen;
    page.brush = brush;
    // Pen and brush must be on the page before the call, because the page draws with them; a null
    // pen or brush turns off stroking or filling.
    page.drawRect(rect.x, rect.y, rect.width, rect.height, 
      brush != null ? true : false, 
      pen != null ? true : false);
  }
  
  public synchronized void drawCircle(PdfPoint center, double radius, PdfPen pen, PdfBrush brush)
    throws IOException {
    
    page.pen = pen;
    page.brush = brush;
    page.drawCircle(center, radius, brush != null ? true : false, pen != null ? true : false);  
  }

  public synchronized void drawPolyline(double[] xPoints, double[] yPoints,
    int nPoints, PdfPen pen) throws IOException, PdfException {
    
    page.pen = pen;
    page.drawPolyline(xPoints, yPoints, nPoints);
  }

  public synchronized void drawPolygon(double[] xPoints, double[] yPoints, int nPoints, PdfPen pen, PdfBrush brush)
    throws IOException, PdfException {
    
    page.pen = pen;
    page.brush = brush;
    page.drawPolygon(xPoints, yPoints, nPoints, brush != null ? true : false, pen != null ? true : false);
  }

  public synchronized void drawLine(PdfPoint from, PdfPoint to, PdfPen pen) throws IOException {

    // Unlike the shape methods, the pen is set through `setPen` rather than by direct assignment.
    page.setPen(pen);
    page.drawLine(from, to);
  }


  public synchronized void drawEllipse(PdfPoint whOffset, PdfPoint topLeft, PdfPen pen, PdfBrush brush)
    throws IOException {

    page.setPen(pen);
    page.brush = brush;
    page.drawEllipse(whOffset, topLeft, brush != null ? true : false, pen != null ? true : false);
  }


  public synchronized void writeText(String str, PdfFont font, PdfRect rect, PdfTextFormatter textFormatter, int measurementUnit)
    throws IOException, PdfException{
    
    // The brush reference is saved and put back after the call, and the fill colour is taken from
    // the font. The caller's measurement unit is passed through, and the page's text formatter is
    // left unchanged.
    PdfBrush prevBrush = page.getBrush();
    page.brush.fillColor = font.getColor();

    page.outlineText = outlineText;
    page.writeText(str, rect, font, textFormatter, measurementUnit, true);
    page.outlineText = false;

    page.brush = prevBrush;
  }


  public synchronized void writeText(String str, PdfFont font, PdfRect rect, PdfTextFormatter textFormatter)
    throws IOException, PdfException{

    PdfBrush prevBrush = page.getBrush();
    page.brush.fillColor = font.getColor();

    // The page's text formatter is swapped for the caller's and restored after writing.
    PdfTextFormatter prevTf = page.getTextFormatter();
    page.setTextFormatter(textFormatter);

    page.outlineText = outlineText;
    page.writeText(str, rect, font, textFormatter, page.measurementUnit, true);
    page.outlineText = false;

    page.setTextFormatter(prevTf);
    page.brush = prevBrush;
  }
  public synchronized void writeText(String str, PdfFont font, PdfPoint topLeft, PdfTextFormatter textFormatter)
    throws IOException, PdfException{
    
    PdfBrush prevBrush = page.getBrush();
    page.brush.fillColor = font.getColor();

    PdfTextFormatter prevTf = page.getTextFormatter();
    page.setTextFormatter(textFormatter);

    //create a rect at the topLeft point specified
    PdfRect rect = new PdfRect(
      topLeft.x,
      topLeft.y,
      
      PdfMeasurement.convertToMeasurementUnit(page.measurementUnit, page.pageWidth - PdfMeasurement.convertToPdfUnit(page.measurementUnit, topLeft.x)),
      
      PdfMeasurement.convertToMeasurementUnit(page.measurementUnit, 
      page.pageHeight - PdfMeasurement.convertToPdfUnit(page.measurementUnit, topLeft.y))

      );

    page.outlineText = outlineText;
    page.writeText(str, rect, font, textFormatter, page.measurementUnit, true);
    page.outlineText = false;

    page.setTextFormatter(prevTf);

    page.brush = prevBrush;
  }

  public Object clone(){
    PdfAppearanceStream appStream = (PdfAppearanceStream)super.clone();
    // The clone gets its own page context and bbox copy, so drawing on one does not share those
    // references with the other.
    appStream.page = (PdfAppearanceContext)page.clone();

    appStream.bbox = bbox != null ? (PdfRect)bbox.clone() : null;

    return appStream;
  }
}
