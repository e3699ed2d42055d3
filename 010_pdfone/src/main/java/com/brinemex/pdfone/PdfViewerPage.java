/*
 * Renders one PDF page onto a Swing panel, or onto any Graphics passed to drawPage,
 * drawPageWithDpi or drawPageTransformed. Construction reads the page's MediaBox and CropBox to
 * size the panel, then creates a PdfTokenProcessor that writes drawing objects into a
 * PdfViewerObjectBuffer. Each draw sets up rotation, translation and scale. It then either replays
 * a vector of objects the viewer stores for this page number, or runs the token processor on its
 * own thread and consumes the buffer up to its end marker. renderObject interprets transforms,
 * shapes, fonts, text, images and integer opcodes against the graphics2D field, which a tiling
 * pattern briefly points at an offscreen image.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Serializable;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JPanel;

class PdfViewerPage extends JPanel implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Source of the page; reloadPage fetches the page from it again by pageNumber.
   */
  private PdfDocument document = null;

  /**
   * Index passed to document.a to get the page, and the Integer key used to look up cached objects
   * in the viewer's o map.
   */
  private int pageNumber;

  /**
   * Read for its r, k, l, m, s and t values when sizing, and for r again when the page's own
   * rotation transform is built on each draw.
   */
  PdfPage page = null;

  /**
   * Offset that paint passes as the translation applied after the display rotation and before the
   * zoom scale; only setTranslate changes it.
   */
  private double translateX = 0.0D;

  private double translateY = 0.0D;

  /**
   * Factor applied to every zoom percentage: paramInt/72 in setDpi, or viewer.n()/72 in
   * getPreferredSize when a viewer is attached.
   */
  private double baseScale = 1.0D;

  /**
   * Effective scale used for the component size and by paint: percent/100 times baseScale, so 200
   * percent at baseScale 1.5 gives 3.0.
   */
  private double zoomFactor = 1.0D;

  /**
   * Display rotation in degrees; only 0, 90, 180 and 270 get a rotation pivot in paint and
   * drawPage, and any other value leaves the pivot at (0, 0).
   */
  private int rotation = 0;

  /**
   * Rotation that the current pageWidth and pageHeight were sized for; comparing it with the new
   * rotation decides whether the two must be swapped.
   */
  private int lastRotation = 0;

  /**
   * Current width and height in page units, swapped when the display turns between upright and
   * sideways, and multiplied by zoomFactor for the component size.
   */
  int pageWidth;

  int pageHeight;

  /**
   * Copies of pageWidth and pageHeight taken in loadPage before any display rotation;
   * drawPageTransformed uses these so the page transform does not depend on the display swap.
   */
  private int baseWidth;

  private int baseHeight;

  /**
   * Origin of the visible area in page units; drawPageTransformed subtracts cropX from x and adds
   * cropY to the height in its final translation.
   */
  private double cropX = 0.0D;

  private double cropY = 0.0D;

  /**
   * Filled in loadPage; when the page has no CropBox, cropBox is set to the same rectangle as
   * mediaBox.
   */
  private Rectangle2D.Double mediaBox;

  private Rectangle2D.Double cropBox;

  /**
   * Paired with clipStack: saveGraphicsState pushes onto both and restoreGraphicsState pops both,
   * so they stay at the same depth while saves and restores balance. Both are recreated on every
   * drawPageTransformed.
   */
  private Stack transformStack;

  private Stack clipStack;

  /**
   * Reset to a black stroke and a black fill at the start of every drawPageTransformed.
   */
  private PdfPen pen;

  private PdfBrush brush;

  /**
   * Stack for opcodes 8 and 9; a pop is skipped when the stack is empty.
   */
  private Stack savedTransforms;

  /**
   * Single slot for opcodes 24 and 25, so each store overwrites the one before.
   */
  private AffineTransform storedTransform;

  /**
   * Slot written by opcode 2 and put back by opcode 3 when set.
   */
  private AffineTransform tempTransform;

  /**
   * Set by opcodes 10 and 22, or from the payload of an Object[] with code 10, and put back by
   * opcodes 11 and 23.
   */
  private AffineTransform textRenderingMatrix;

  /**
   * Slot for opcodes 6 and 7; every object pass clears it so a value from an earlier draw is not
   * restored.
   */
  private AffineTransform transformForTm;

  private AffineTransform lastTdTransform = null;

  /**
   * When non-null, every shape is drawn under this transform instead of the current one.
   */
  private AffineTransform lastCmTransform = null;

  private AffineTransform lastCmAfterBtTransform = null;

  /**
   * Copies taken by opcode 33 of the three last-transform slots, assigned back by opcode 34.
   */
  private AffineTransform savedCmTransform = null;

  private AffineTransform savedTdTransform = null;

  private AffineTransform savedCmAfterBtTransform = null;

  /**
   * One slot, so a second 31 or 35 before a 32 replaces the composite saved by the first.
   */
  private Composite savedComposite = null;

  /**
   * The constructors set at most one of viewer and printer; reloadPage hands whichever is set to
   * the token processor, and a viewer also enables cached replay and stopping a parse early.
   */
  private PdfViewer viewer = null;

  private PdfPrinter printer = null;

  /**
   * Created by the first pushGraphics; it holds the page graphics while a pattern cell is drawn.
   */
  private Stack graphicsStack;

  private TexturePaint texturePaint;

  /**
   * Vector taken from the viewer's o map for the current page; non-null means the objects are
   * replayed instead of parsed.
   */
  private Vector pageObjects;

  /**
   * Holds the copy of transformForTm made by opcode 33, which opcode 34 moves back into
   * transformForTm.
   */
  private AffineTransform transformForTrialMark;

  /**
   * Captured after the rotate, translate and scale in drawPageTransformed, so createTextOutline
   * lays text out with the context of the scaled graphics.
   */
  private FontRenderContext fontRenderContext;

  /**
   * True between opcodes 36 and 37; shapes then draw into the pattern image with the pattern
   * graphics' current color instead of their own colors.
   */
  private boolean inPattern;

  /**
   * Target of all rendering: the caller's Graphics during a draw, or the pattern image's graphics
   * between opcodes 36 and 37.
   */
  private Graphics2D graphics2D;

  /**
   * Recreated by each reloadPage; the processor thread fills it and the render loops take objects
   * from it through a().
   */
  private PdfViewerObjectBuffer objectBuffer;

  private PdfTokenProcessor tokenProcessor;

  /**
   * Most recent pattern cell; later pattern-filled or pattern-stroked shapes paint from it.
   */
  private BufferedImage patternImage;

  private PdfViewerPage() {}

  /**
   * With no viewer or printer, reloadPage gives the document itself to the token processor, and
   * drawing parses synchronously through processObjects.
   */
  public PdfViewerPage(PdfDocument paramPdfDocument, int paramInt)
    throws PdfException, IOException {
    loadPage(paramPdfDocument, paramInt);
  }

  public PdfViewerPage(PdfViewer paramPdfViewer, PdfDocument paramPdfDocument, int paramInt)
    throws IOException, PdfException {
    this.viewer = paramPdfViewer;
    loadPage(paramPdfDocument, paramInt);
  }

  public PdfViewerPage(PdfPrinter paramPdfPrinter, PdfDocument paramPdfDocument, int paramInt)
    throws PdfException, IOException {
    this.printer = paramPdfPrinter;
    loadPage(paramPdfDocument, paramInt);
  }

  /**
   * Sets pageWidth, pageHeight, the crop offsets and both boxes, sizes the panel, and finally
   * builds the parsing objects through reloadPage.
   */
  private void loadPage(PdfDocument paramPdfDocument, int paramInt) throws IOException, PdfException {
    this.document = paramPdfDocument;
    this.pageNumber = paramInt;
    this.page = paramPdfDocument.a(paramInt);
    // Both boxes are taken from the page's c.a map by PdfName and passed through
    // paramPdfDocument.b.a before the cast; a null CropBox result picks the branch that uses only
    // the MediaBox.
    PdfArray pdfArray1 = (PdfArray)paramPdfDocument.b.a((PdfObject)this.page.c.a.get(new PdfName("MediaBox")));
    PdfArray pdfArray2 = (PdfArray)paramPdfDocument.b.a((PdfObject)this.page.c.a.get(new PdfName("CropBox")));
    if (pdfArray2 == null) {
      // The size comes from page.e() and page.d() rounded up, so 612.4 becomes 613. Both boxes are
      // built from the MediaBox corners with absolute widths, so reversed corners still give
      // positive sizes.
      this.pageWidth = (int)Math.ceil(this.page.e());
      this.pageHeight = (int)Math.ceil(this.page.d());
      this.mediaBox = new Rectangle2D.Double();
      this.cropBox = new Rectangle2D.Double();
      double[] arrayOfDouble = PdfPage.a(pdfArray1);
      this.mediaBox.setRect(arrayOfDouble[0], arrayOfDouble[1], Math.abs(arrayOfDouble[0] - arrayOfDouble[2]), Math.abs(arrayOfDouble[1] - arrayOfDouble[3]));
      this.cropBox.setRect(arrayOfDouble[0], arrayOfDouble[1], Math.abs(arrayOfDouble[0] - arrayOfDouble[2]), Math.abs(arrayOfDouble[1] - arrayOfDouble[3]));
      // A negative MediaBox origin becomes the crop offset: [-10 -20 602 772] gives cropX -10 and
      // cropY -20, while a non-negative origin leaves both at 0.
      if (this.mediaBox.getX() < 0.0D)
        this.cropX = this.mediaBox.getX();
      if (this.mediaBox.getY() < 0.0D)
        this.cropY = this.mediaBox.getY();
    } else {
      double[] arrayOfDouble1 = PdfPage.a(pdfArray1);
      double[] arrayOfDouble2 = PdfPage.a(pdfArray2);
      this.mediaBox = new Rectangle2D.Double();
      Rectangle2D.Double double1 = new Rectangle2D.Double();
      double1.setRect(arrayOfDouble1[0], arrayOfDouble1[1], Math.abs(arrayOfDouble1[0] - arrayOfDouble1[2]), Math.abs(arrayOfDouble1[1] - arrayOfDouble1[3]));
      this.mediaBox.setRect(arrayOfDouble1[0], arrayOfDouble1[1], Math.abs(arrayOfDouble1[0] - arrayOfDouble1[2]), Math.abs(arrayOfDouble1[1] - arrayOfDouble1[3]));
      Rectangle2D.Double double2 = new Rectangle2D.Double();
      // double2 stores the four CropBox numbers as x, y, width and height unchanged, so getWidth()
      // is really the second x and getHeight() the second y. The differences below give the size:
      // [10 20 600 800] gives pageWidth 590, pageHeight 780, cropX 10 and cropY 20, with the int
      // cast truncating fractions.
      double2.setRect(arrayOfDouble2[0], arrayOfDouble2[1], arrayOfDouble2[2], arrayOfDouble2[3]);
      this.pageWidth = (int)Math.abs(double2.getWidth() - double2.getX());
      this.pageHeight = (int)Math.abs(double2.getHeight() - double2.getY());
      this.cropX = Math.min(double2.getX(), double2.getWidth());
      this.cropY = Math.min(double2.getY(), double2.getHeight());
      this.cropBox = new Rectangle2D.Double();
      this.cropBox.setRect(this.cropX, this.cropY, Math.abs(double2.getWidth() - double2.getX()), Math.abs(double2.getHeight() - double2.getY()));
      // (360 + page.r) % 360 maps -90 to 270 and 450 to 90. For 90 and 270 the width and height
      // swap and the crop offsets are rebuilt from sums of page fields; 0 and 180 keep them.
      int b = (360 + this.page.r) % 360;
      if (b == 90) {
        int i = this.pageWidth;
        this.pageWidth = this.pageHeight;
        this.pageHeight = i;
        double d = this.cropX;
        this.cropX = this.cropY;
        this.cropY = d;
        this.cropX = this.page.k + this.page.t;
        this.cropY = this.page.m + this.page.s;
      } else if (b == 270) {
        int i = this.pageWidth;
        this.pageWidth = this.pageHeight;
        this.pageHeight = i;
        this.cropX = -(this.page.m + this.page.t);
        this.cropY = this.page.l + this.page.s;
      }
    }
    // Captured after the swap driven by the boxes but before any display rotation; setRotation and
    // getPreferredSize only swap pageWidth and pageHeight, never these.
    this.baseWidth = this.pageWidth;
    this.baseHeight = this.pageHeight;
    // The component size is set unzoomed while the preferred size applies zoomFactor, which is
    // still 1.0 at this point.
    setSize(this.pageWidth, this.pageHeight);
    setPreferredSize(new Dimension((int)(this.pageWidth * this.zoomFactor), (int)(this.pageHeight * this.zoomFactor)));
    setFocusable(true);
    setDoubleBuffered(true);
    setBackground(Color.white);
    setFocusable(true);
    // Runs last: it fetches the page again and creates the buffer and token processor that the
    // first draw uses.
    reloadPage();
  }

  public void setTranslate(double paramDouble1, double paramDouble2) {
    this.translateX = paramDouble1;
    this.translateY = paramDouble2;
  }

  /**
   * Takes a percentage: 150 with baseScale 2.0 gives zoomFactor 3.0. The component size is not
   * updated here; setRotation or getPreferredSize recompute it from zoomFactor.
   */
  private void setZoom(double paramDouble) {
    this.zoomFactor = paramDouble / 100.0D * this.baseScale;
  }

  private double getZoom() {
    return this.zoomFactor;
  }

  /**
   * Swaps width and height only when the orientation changes between upright (0, 180) and sideways
   * (90, 270): 612x792 turned from 0 to 90 becomes 792x612, and going on to 270 leaves it as is.
   * Size and preferred size then use the result times zoomFactor.
   */
  private void setRotation(int paramInt) {
    this.rotation = paramInt;
    if (this.rotation == 90 || this.rotation == 270) {
      if (this.lastRotation == 0 || this.lastRotation == 180) {
        int i = this.pageWidth;
        this.pageWidth = this.pageHeight;
        this.pageHeight = i;
      }
    } else if (this.lastRotation == 90 || this.lastRotation == 270) {
      int i = this.pageWidth;
      this.pageWidth = this.pageHeight;
      this.pageHeight = i;
    }
    setSize(new Dimension((int)(this.pageWidth * this.zoomFactor), (int)(this.pageHeight * this.zoomFactor)));
    setPreferredSize(new Dimension((int)(this.pageWidth * this.zoomFactor), (int)(this.pageHeight * this.zoomFactor)));
    this.lastRotation = this.rotation;
  }

  protected final int getPageWidth() {
    return this.pageWidth;
  }

  protected final int getPageHeight() {
    return this.pageHeight;
  }

  private int getBaseHeight() {
    return this.baseHeight;
  }

  private int getBaseWidth() {
    return this.baseWidth;
  }

  /**
   * With a viewer, baseScale comes from viewer.n()/72 and rotation from viewer.j(), and the swap
   * rule of setRotation is applied. setSize still uses the zoomFactor from before this call; only
   * afterward is zoomFactor rebuilt as viewer.i()/100 times baseScale. The returned Dimension uses
   * the new value, rounded up: n() of 144 and i() of 75 give 1.5, so 612 becomes 918.
   */
  public Dimension getPreferredSize() {
    if (this.viewer != null) {
      this.baseScale = this.viewer.n() / 72.0D;
      this.rotation = this.viewer.j();
      if (this.rotation == 90 || this.rotation == 270) {
        if (this.lastRotation == 0 || this.lastRotation == 180) {
          int i = this.pageWidth;
          this.pageWidth = this.pageHeight;
          this.pageHeight = i;
        }
      } else if (this.lastRotation == 90 || this.lastRotation == 270) {
        int i = this.pageWidth;
        this.pageWidth = this.pageHeight;
        this.pageHeight = i;
      }
      setSize(new Dimension((int)(this.pageWidth * this.zoomFactor), (int)(this.pageHeight * this.zoomFactor)));
      setPreferredSize(new Dimension((int)(this.pageWidth * this.zoomFactor), (int)(this.pageHeight * this.zoomFactor)));
      this.lastRotation = this.rotation;
      this.zoomFactor = this.viewer.i() / 100.0D * this.baseScale;
    }
    return new Dimension((int)Math.ceil(this.pageWidth * this.zoomFactor), (int)Math.ceil(this.pageHeight * this.zoomFactor));
  }

  /**
   * Each call pairs a new PdfViewerObjectBuffer with a new PdfTokenProcessor. The first argument
   * is the viewer if one is set, else the printer, else the document.
   */
  private void reloadPage() throws IOException, PdfException {
    this.page = this.document.a(this.pageNumber);
    this.objectBuffer = new PdfViewerObjectBuffer();
    Object object = null;
    if (this.viewer != null) {
      object = this.viewer;
    } else if (this.printer != null) {
      object = this.printer;
    } else {
      object = this.document;
    }
    this.tokenProcessor = new PdfTokenProcessor(object, this.objectBuffer, this.document, this.page);
  }

  /**
   * Picks the pivot for the display rotation and passes both scales through unchanged. For 0 and
   * 180 the pivot is the component center. For 90 it is (width/2, width/2) and for 270 (height/2,
   * height/2), using integer halves, so a width of 613 gives 306.
   */
  protected final void drawPage(Graphics paramGraphics, Point2D paramPoint2D, double paramDouble1, double paramDouble2) {
    double d1 = 0.0D;
    double d2 = 0.0D;
    if (this.rotation == 0 || this.rotation == 180) {
      d1 = (getWidth() / 2);
      d2 = (getHeight() / 2);
    } else if (this.rotation == 90) {
      d1 = (getWidth() / 2);
      d2 = (getWidth() / 2);
    } else if (this.rotation == 270) {
      d1 = (getHeight() / 2);
      d2 = (getHeight() / 2);
    } 
    drawPageTransformed(paramGraphics, paramPoint2D, paramDouble1, paramDouble2, this.rotation, d1, d2);
  }

  /**
   * Same pivot choice as drawPage, but both scales are multiplied by paramInt/72, so scale 1.0 at
   * 144 becomes 2.0.
   */
  protected final void drawPageWithDpi(Graphics paramGraphics, Point2D paramPoint2D, double paramDouble1, double paramDouble2, int paramInt) {
    double d1 = 0.0D;
    double d2 = 0.0D;
    if (this.rotation == 0 || this.rotation == 180) {
      d1 = (getWidth() / 2);
      d2 = (getHeight() / 2);
    } else if (this.rotation == 90) {
      d1 = (getWidth() / 2);
      d2 = (getWidth() / 2);
    } else if (this.rotation == 270) {
      d1 = (getHeight() / 2);
      d2 = (getHeight() / 2);
    } 
    drawPageTransformed(paramGraphics, paramPoint2D, paramDouble1 * (paramInt / 72.0D), paramDouble2 * (paramInt / 72.0D), this.rotation, d1, d2);
  }

  protected final void drawPageTransformed(Graphics paramGraphics, Point2D paramPoint2D, double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4, double paramDouble5) {
    this.graphics2D = (Graphics2D)paramGraphics;
    this.graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    this.graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    this.graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    this.graphics2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    this.graphics2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    this.graphics2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    // Graphics2D concatenates these, so page coordinates are first scaled, then translated by
    // paramPoint2D, then rotated by paramDouble3 degrees about (paramDouble4, paramDouble5).
    // Reordering the calls moves where the page lands.
    this.graphics2D.rotate(Math.toRadians(paramDouble3), paramDouble4, paramDouble5);
    this.graphics2D.translate(paramPoint2D.getX(), paramPoint2D.getY());
    this.graphics2D.scale(paramDouble1, paramDouble2);
    this.fontRenderContext = this.graphics2D.getFontRenderContext();
    // New stacks and a black pen and brush on every call, so save and restore depth starts at zero
    // for each draw.
    this.transformStack = new Stack();
    this.savedTransforms = new Stack();
    this.clipStack = new Stack();
    this.pen = new PdfPen();
    this.pen.strokeColor = Color.black;
    this.brush = new PdfBrush();
    this.brush.fillColor = Color.black;
    // Works from the unrotated base size. The page's own rotation gets its own transform here,
    // separate from the display rotation applied above.
    int i = this.baseHeight;
    int j = this.baseWidth;
    double d1 = this.cropX;
    double d2 = this.cropY;
    AffineTransform affineTransform = new AffineTransform();
    // For 90 the page turns about (h/2, h/2) and the crop offsets swap. 180 turns about the page
    // center. 270 turns about (h/2, h/2) and uses the component width as the height in the
    // translation that follows.
    int b = (360 + this.page.r) % 360;
    if (b == 90) {
      affineTransform.rotate(Math.toRadians(90.0D), (i / 2), (i / 2));
      double d = d1;
      d1 = d2;
      d2 = d;
    } else if (b == 180) {
      affineTransform.rotate(Math.toRadians(180.0D), (j / 2), (i / 2));
    } else if (b == 270) {
      affineTransform.rotate(Math.toRadians(270.0D), (i / 2), (i / 2));
      i = getWidth();
    } else if (b % 360 != 0) {
      affineTransform.rotate(Math.toRadians(0.0D), (j / 2), (i / 2));
      i = getWidth();
    } 
    this.graphics2D.transform(affineTransform);
    // Moves the origin to x = -cropX and y = height + cropY; with height 792 and a crop of (0, 0)
    // the origin sits 792 units down, at the bottom-left of the page box.
    this.graphics2D.transform(AffineTransform.getTranslateInstance(0.0D - d1, i + d2));
    // With a viewer, a cached object vector for this page number is replayed without parsing, and
    // if none is stored the content is parsed in a way that can stop early. Without a viewer,
    // parsing runs to the end.
    if (this.viewer != null) {
      this.pageObjects = (Vector)this.viewer.o.get(new Integer(this.pageNumber));
      if (this.pageObjects != null) {
        drawObjects();
      } else {
        processObjectsInterruptible();
      } 
    } else {
      processObjects();
    } 
  }

  /**
   * Replays the cached objects in order and stops at the end-of-stream marker, at the end of the
   * vector, or as soon as viewer.n is true. An OutOfMemoryError is reported to tokenProcessor.a as
   * a PdfException and ends the replay; objects drawn before it stay drawn.
   */
  private void drawObjects() {
    this.inPattern = false;
    this.transformForTm = null;
    this.transformForTrialMark = null;
    Object object = null;
    for (int b = 0; b < this.pageObjects.size() && 
      !this.viewer.n; b++) {
      object = this.pageObjects.get(b);
      if (object instanceof PdfViewerObjectBuffer.PdfViewerEndOfStreamObject)
        break;
      try {
        renderObject(object);
      } catch (OutOfMemoryError outOfMemoryError) {
        this.tokenProcessor.a(new PdfException(PdfMessages.a("OutofMemoryError")));
        break;
      }  
    } 
  }

  private void processObjectsInterruptible() {
    this.inPattern = false;
    this.transformForTm = null;
    this.transformForTrialMark = null;
    // The token processor runs on its own thread as producer, and this loop consumes objects from
    // objectBuffer.a() in order until the end marker.
    Thread thread = new Thread(this.tokenProcessor);
    thread.start();
    Object object = null;
    while (true) {
      object = this.objectBuffer.a();
      if (!(object instanceof PdfViewerObjectBuffer.PdfViewerEndOfStreamObject)) {
        // When viewer.n is true, the processor's c flag is cleared, this thread waits for the
        // processor thread to end, and the buffer's list a is emptied; an interrupt during the
        // wait is ignored.
        if (this.viewer.n) {
          this.tokenProcessor.c = false;
          try {
            thread.join();
          } catch (InterruptedException interruptedException) {}
          this.objectBuffer.a.clear();
          break;
        } 
        try {
          renderObject(object);
        } catch (OutOfMemoryError outOfMemoryError) {
          this.tokenProcessor.a(new PdfException(PdfMessages.a("OutofMemoryError")));
          break;
        }
        continue;
      } 
      break;
    } 
    // tokenProcessor.b() runs after every exit from the loop, whether it ended by the marker, by a
    // stop or by running out of memory.
    this.tokenProcessor.b();
  }

  /**
   * The same producer and consumer pass as processObjectsInterruptible, but with no stop check and
   * no OutOfMemoryError handling; drawPageTransformed uses it whenever no viewer is set.
   */
  private void processObjects() {
    this.inPattern = false;
    this.transformForTm = null;
    this.transformForTrialMark = null;
    Thread thread = new Thread(this.tokenProcessor);
    thread.start();
    Object object = null;
    while (true) {
      object = this.objectBuffer.a();
      if (!(object instanceof PdfViewerObjectBuffer.PdfViewerEndOfStreamObject)) {
        renderObject(object);
        continue;
      } 
      break;
    } 
    this.tokenProcessor.b();
  }

  /**
   * Dispatches on the runtime type of one buffered object. AffineTransforms are concatenated,
   * shapes and text are painted, a Font becomes current, and images are drawn. Integers and
   * Integer-headed arrays act on the transform slots, the clip, the composite and pattern drawing.
   */
  private void renderObject(Object paramObject) {
    if (paramObject instanceof AffineTransform) {
      this.graphics2D.transform((AffineTransform)paramObject);
    } else if (paramObject instanceof PdfViewerShape) {
      // The shape draws under lastCmTransform when it is set, and the transform in force before it
      // is put back at the end, so a shape leaves the transform as it found it.
      AffineTransform affineTransform = this.graphics2D.getTransform();
      if (this.lastCmTransform != null)
        this.graphics2D.setTransform(this.lastCmTransform); 
      PdfViewerShape pdfViewerShape = (PdfViewerShape)paramObject;
      // Inside a pattern cell, flags d and e select fill and stroke, using the color currently on
      // the pattern graphics, which case 36 initializes.
      if (this.inPattern) {
        if (pdfViewerShape.d)
          this.graphics2D.fill(pdfViewerShape.a); 
        if (pdfViewerShape.e) {
          BasicStroke basicStroke = new BasicStroke((float)pdfViewerShape.b.width, pdfViewerShape.b.capStyle, pdfViewerShape.b.joinStyle, (float)pdfViewerShape.b.miterLimit, (float[])pdfViewerShape.b.dashArray, (float)pdfViewerShape.b.dashPhase);
          this.graphics2D.setStroke(basicStroke);
          this.graphics2D.draw(pdfViewerShape.a);
        } 
      } else if (pdfViewerShape.f != null) {
        if (pdfViewerShape.f.k) {
          if (pdfViewerShape.d) {
            Rectangle2D rectangle2D = pdfViewerShape.a.getBounds();
            double d = pdfViewerShape.f.g;
            double d1 = pdfViewerShape.f.h;
            // a single pattern cell covers the whole shape
            if (!(d < rectangle2D.getWidth()) && !(d1 < rectangle2D.getHeight())) {
              AffineTransform affineTransform1 = this.graphics2D.getTransform();
              double d2 = this.patternImage.getWidth();
              double d3 = this.patternImage.getHeight();
              this.graphics2D.transform(pdfViewerShape.f.e);
              this.graphics2D.scale(d2, d3);
              // After scale(width, height), the unit square from y -1 to 0 spans the image's pixel
              // size, placing the image above the current origin.
              this.graphics2D.drawImage(this.patternImage, 0, -1, 1, 1, null);
              this.graphics2D.setTransform(affineTransform1);
            } else {
              Rectangle2D.Double double1 = new Rectangle2D.Double(pdfViewerShape.f.a, pdfViewerShape.f.b, pdfViewerShape.f.g, pdfViewerShape.f.h);
              this.texturePaint = new TexturePaint(this.patternImage, double1);
              this.graphics2D.setPaint(this.texturePaint);
              this.graphics2D.fill(pdfViewerShape.a);
            } 
          } 
          if (pdfViewerShape.e) {
            this.graphics2D.setColor(pdfViewerShape.b.strokeColor);
            BasicStroke basicStroke = new BasicStroke((float)pdfViewerShape.b.width, pdfViewerShape.b.capStyle, pdfViewerShape.b.joinStyle, (float)pdfViewerShape.b.miterLimit, (float[])pdfViewerShape.b.dashArray, (float)pdfViewerShape.b.dashPhase);
            this.graphics2D.setStroke(basicStroke);
            this.graphics2D.draw(pdfViewerShape.a);
          } 
        } else {
          // With f.k false the fill uses the plain color c.fillColor, and the stroke takes the
          // pattern by the same single-image or tiled choice.
          if (pdfViewerShape.d) {
            this.graphics2D.setColor(pdfViewerShape.c.fillColor);
            this.graphics2D.fill(pdfViewerShape.a);
          } 
          if (pdfViewerShape.e) {
            Rectangle2D rectangle2D = pdfViewerShape.a.getBounds();
            double d = pdfViewerShape.f.g;
            double d1 = pdfViewerShape.f.h;
            if (!(d < rectangle2D.getWidth()) && !(d1 < rectangle2D.getHeight())) {
              AffineTransform affineTransform1 = this.graphics2D.getTransform();
              double d2 = this.patternImage.getWidth();
              double d3 = this.patternImage.getHeight();
              this.graphics2D.transform(pdfViewerShape.f.e);
              this.graphics2D.scale(d2, d3);
              this.graphics2D.drawImage(this.patternImage, 0, -1, 1, 1, null);
              this.graphics2D.setTransform(affineTransform1);
            } else {
              Rectangle2D.Double double1 = new Rectangle2D.Double(pdfViewerShape.f.a, pdfViewerShape.f.b, pdfViewerShape.f.g, pdfViewerShape.f.h);
              this.texturePaint = new TexturePaint(this.patternImage, double1);
              this.graphics2D.setPaint(this.texturePaint);
              BasicStroke basicStroke = new BasicStroke((float)pdfViewerShape.b.width, pdfViewerShape.b.capStyle, pdfViewerShape.b.joinStyle, (float)pdfViewerShape.b.miterLimit, (float[])pdfViewerShape.b.dashArray, (float)pdfViewerShape.b.dashPhase);
              this.graphics2D.setStroke(basicStroke);
              this.graphics2D.draw(pdfViewerShape.a);
            } 
          } 
        } 
      } else {
        // Without a pattern, the fill uses c.fillColor and the stroke uses b.strokeColor, with a
        // BasicStroke built from b's width, cap, join, miter limit and dash settings.
        if (pdfViewerShape.d) {
          this.graphics2D.setColor(pdfViewerShape.c.fillColor);
          this.graphics2D.fill(pdfViewerShape.a);
        } 
        if (pdfViewerShape.e) {
          this.graphics2D.setColor(pdfViewerShape.b.strokeColor);
          BasicStroke basicStroke = new BasicStroke((float)pdfViewerShape.b.width, pdfViewerShape.b.capStyle, pdfViewerShape.b.joinStyle, (float)pdfViewerShape.b.miterLimit, (float[])pdfViewerShape.b.dashArray, (float)pdfViewerShape.b.dashPhase);
          this.graphics2D.setStroke(basicStroke);
          this.graphics2D.draw(pdfViewerShape.a);
        } 
      } 
      this.graphics2D.setTransform(affineTransform);
    } else if (paramObject instanceof Font) {
      this.graphics2D.setFont((Font)paramObject);
    } else if (paramObject instanceof PdfViewerText) {
      PdfViewerText pdfViewerText = (PdfViewerText)paramObject;
      // color1 is the text's fill color and color2 its stroke color; the stroke is built before
      // the branch so every stroking mode shares it.
      Color color1 = pdfViewerText.a.fillColor;
      Color color2 = pdfViewerText.b.strokeColor;
      BasicStroke basicStroke = new BasicStroke((float)pdfViewerText.b.width, pdfViewerText.b.capStyle, pdfViewerText.b.joinStyle, (float)pdfViewerText.b.miterLimit, (float[])pdfViewerText.b.dashArray, (float)pdfViewerText.b.dashPhase);
      // Outlines come ready-made from the text object. Below size 5 they are filled whatever the
      // mode; otherwise d picks the mode from TextRenderingModes.
      if (pdfViewerText.isFreeTypeFontText()) {
        this.graphics2D.setStroke(new BasicStroke());
        this.graphics2D.setColor(color1);
        double d = pdfViewerText.getFontSize();
        Shape shape = pdfViewerText.getTextOutline();
        // outlines are built at size 50 and scaled down for smaller text
        if (d < 50.0D) {
          // Size 10 scales by 0.2; at 50 or more the outline is used as returned.
          AffineTransform affineTransform = AffineTransform.getScaleInstance(d / 50.0D, d / 50.0D);
          shape = ((GeneralPath)pdfViewerText.getTextOutline()).createTransformedShape(affineTransform);
        } 
        if (d < 5.0D) {
          this.graphics2D.fill(shape);
          return;
        } 
        switch (pdfViewerText.d) {
          case 0:
            this.graphics2D.fill(shape);
            return;
          case 4:
            this.graphics2D.fill(shape);
            return;
          case 3:
            return;
          case 2:
            this.graphics2D.fill(shape);
            this.graphics2D.setColor(color2);
            this.graphics2D.setStroke(basicStroke);
            this.graphics2D.draw(shape);
            return;
          case 6:
            this.graphics2D.fill(shape);
            this.graphics2D.setColor(color2);
            this.graphics2D.setStroke(basicStroke);
            this.graphics2D.draw(shape);
            return;
          case 1:
            this.graphics2D.setColor(color2);
            this.graphics2D.setStroke(basicStroke);
            this.graphics2D.draw(shape);
            return;
          case 5:
            this.graphics2D.setColor(color2);
            this.graphics2D.setStroke(basicStroke);
            this.graphics2D.draw(shape);
            return;
        } 
        return;
      } 
      // For other text, empty strings and sizes below 2 go through drawString with the current
      // font at point c. From size 2 up the text becomes an outline through createTextOutline, is
      // moved to c, and is filled or stroked by mode as in the branch above.
      this.graphics2D.setColor(color1);
      if (pdfViewerText.getText().length() == 0) {
        this.graphics2D.drawString(pdfViewerText.getText(), (float)pdfViewerText.c.getX(), (float)pdfViewerText.c.getY());
        return;
      } 
      if (pdfViewerText.getFontSize() < 2.0D) {
        this.graphics2D.drawString(pdfViewerText.getText(), (float)pdfViewerText.c.getX(), (float)pdfViewerText.c.getY());
        return;
      } 
      Shape textShape;
      switch (pdfViewerText.d) {
        case 0:
          textShape = ((GeneralPath)createTextOutline(this.graphics2D.getFont(), this.fontRenderContext, pdfViewerText)).createTransformedShape(AffineTransform.getTranslateInstance(pdfViewerText.c.getX(), pdfViewerText.c.getY()));
          this.graphics2D.fill(textShape);
          return;
        case 4:
          textShape = ((GeneralPath)createTextOutline(this.graphics2D.getFont(), this.fontRenderContext, pdfViewerText)).createTransformedShape(AffineTransform.getTranslateInstance(pdfViewerText.c.getX(), pdfViewerText.c.getY()));
          this.graphics2D.fill(textShape);
          return;
        case 3:
          return;
        case 2:
          textShape = ((GeneralPath)createTextOutline(this.graphics2D.getFont(), this.fontRenderContext, pdfViewerText)).createTransformedShape(AffineTransform.getTranslateInstance(pdfViewerText.c.getX(), pdfViewerText.c.getY()));
          this.graphics2D.fill(textShape);
          this.graphics2D.setColor(color2);
          this.graphics2D.setStroke(basicStroke);
          this.graphics2D.draw(textShape);
          return;
        case 6:
          textShape = ((GeneralPath)createTextOutline(this.graphics2D.getFont(), this.fontRenderContext, pdfViewerText)).createTransformedShape(AffineTransform.getTranslateInstance(pdfViewerText.c.getX(), pdfViewerText.c.getY()));
          this.graphics2D.fill(textShape);
          this.graphics2D.setColor(color2);
          this.graphics2D.setStroke(basicStroke);
          this.graphics2D.draw(textShape);
          return;
        case 1:
          textShape = ((GeneralPath)createTextOutline(this.graphics2D.getFont(), this.fontRenderContext, pdfViewerText)).createTransformedShape(AffineTransform.getTranslateInstance(pdfViewerText.c.getX(), pdfViewerText.c.getY()));
          this.graphics2D.setColor(color2);
          this.graphics2D.setStroke(basicStroke);
          this.graphics2D.draw(textShape);
          return;
        case 5:
          textShape = ((GeneralPath)createTextOutline(this.graphics2D.getFont(), this.fontRenderContext, pdfViewerText)).createTransformedShape(AffineTransform.getTranslateInstance(pdfViewerText.c.getX(), pdfViewerText.c.getY()));
          this.graphics2D.setColor(color2);
          this.graphics2D.setStroke(basicStroke);
          this.graphics2D.draw(textShape);
          return;
      } 
      return;
    } 
    // a() is called first and any exception is passed to tokenProcessor.a. The image is still
    // drawn if field a is non-null, into the unit square from y -1 to 0, so the current transform
    // must already carry its size and position; field a is then set to null.
    if (paramObject instanceof PdfViewerImage) {
      PdfViewerImage pdfViewerImage = (PdfViewerImage)paramObject;
      try {
        pdfViewerImage.a();
      } catch (Exception exception) {
        this.tokenProcessor.a(exception);
      } 
      if (pdfViewerImage.a != null) {
        this.graphics2D.drawImage(pdfViewerImage.a, 0, -1, 1, 1, null);
        pdfViewerImage.a = null;
      } 
    } else if (paramObject instanceof Object[]) {
      Object[] arrayOfObject = (Object[])paramObject;
      // An array whose first element is an Integer carries an opcode, with its payload in element
      // 1; arrays that start with anything else are ignored.
      if (arrayOfObject[0] instanceof Integer) {
        Font font1;
        Composite composite;
        float f;
        int i = ((Integer)arrayOfObject[0]).intValue();
        switch (i) {
          case 10:
            this.textRenderingMatrix = (AffineTransform)arrayOfObject[1];
            break;
          case 27:
            font1 = this.graphics2D.getFont().deriveFont((AffineTransform)arrayOfObject[1]);
            this.graphics2D.setFont(font1);
            break;
          case 21:
            this.graphics2D.clip((GeneralPath)arrayOfObject[1]);
            break;
          case 35:
            // 35 and 31 remember the current composite in one slot and set source-over blending
            // (rule 3) at alpha f, so 0.5 draws at half opacity; AlphaComposite.getInstance throws
            // IllegalArgumentException for alpha outside 0 to 1. 32 puts the remembered composite
            // back.
            this.savedComposite = this.graphics2D.getComposite();
            f = ((Float)arrayOfObject[1]).floatValue();
            composite = AlphaComposite.getInstance(3, f);
            this.graphics2D.setComposite(composite);
            break;
          case 31:
            this.savedComposite = this.graphics2D.getComposite();
            f = ((Float)arrayOfObject[1]).floatValue();
            composite = AlphaComposite.getInstance(3, f);
            this.graphics2D.setComposite(composite);
            break;
          case 32:
            this.graphics2D.setComposite(this.savedComposite);
            break;
          case 36:
            // render the pattern cell into an offscreen image
            this.inPattern = true;
            // The page graphics is pushed so that case 37 can restore it; objects until then draw
            // into the cell image.
            pushGraphics(this.graphics2D);
            PdfViewerColorSpaceTilingPatternCell cell = (PdfViewerColorSpaceTilingPatternCell)arrayOfObject[1];
            Color color1 = cell.m;
            Color color2 = cell.n;
            double d1 = cell.c;
            double d2 = cell.d;
            // The cell size is truncated to int and kept at least 1, so a 0.4 by 12.9 cell becomes
            // 1 by 12.
            int cellWidth = Math.max(1, (int)d1);
            int cellHeight = Math.max(1, (int)d2);
            // the 3-byte raster must fit into a single Java array
            if ((long)cellWidth * cellHeight * 3L > Integer.MAX_VALUE) {
              // 30000 by 30000 by 3 is 2.7 billion, more than 2147483647, so such a cell falls
              // back to 1 by 1.
              cellWidth = 1;
              cellHeight = 1;
            } 
            // Type 5 is BufferedImage.TYPE_3BYTE_BGR, which is opaque; it is filled white first so
            // unpainted parts of the cell are white rather than the image's initial black.
            this.patternImage = new BufferedImage(cellWidth, cellHeight, 5);
            this.graphics2D = this.patternImage.createGraphics();
            this.graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            this.graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            this.graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            this.graphics2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_DEFAULT);
            this.graphics2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            this.graphics2D.setColor(Color.WHITE);
            this.graphics2D.fillRect(0, 0, this.patternImage.getWidth(), this.patternImage.getHeight());
            // Moving the origin down by the cell height puts y 0 on the cell's bottom edge, so
            // drawing at y between -d2 and 0 lands inside the cell.
            this.graphics2D.translate(0.0D, d2);
            // Color m takes priority; the break after setting it skips n.
            if (color1 != null) {
              this.graphics2D.setColor(color1);
              break;
            } 
            if (color2 != null)
              this.graphics2D.setColor(color2); 
            break;
          case 37:
            // Leaves pattern mode, disposes the cell graphics and flushes the image, then sets
            // graphics2D back to the graphics popped from the stack.
            this.inPattern = false;
            this.graphics2D.dispose();
            this.patternImage.flush();
            Graphics2D previousGraphics = null;
            if (this.graphicsStack != null)
              previousGraphics = popGraphics(); 
            if (previousGraphics != null)
              this.graphics2D = previousGraphics; 
            break;
        } 
      } 
    } else if (paramObject instanceof Integer) {
      // Bare Integer codes follow OperatorInstructions. Most capture the current transform into a
      // named slot or put a slot back, and the restores skip a null slot except for 11 and 23.
      int i = ((Integer)paramObject).intValue();
      switch (i) {
        case 0:
          saveGraphicsState(this.graphics2D);
          break;
        case 1:
          restoreGraphicsState(this.graphics2D);
          break;
        case 2:
          this.tempTransform = this.graphics2D.getTransform();
          break;
        case 3:
          if (this.tempTransform != null)
            this.graphics2D.setTransform(this.tempTransform); 
          break;
        case 4:
          this.graphics2D.getTransform();
          break;
        case 5:
          this.graphics2D.getTransform();
          break;
        case 6:
          this.transformForTm = this.graphics2D.getTransform();
          break;
        case 7:
          if (this.transformForTm != null)
            this.graphics2D.setTransform(this.transformForTm); 
          break;
        case 8:
          this.savedTransforms.push(this.graphics2D.getTransform());
          break;
        case 9:
          if (this.savedTransforms != null && !this.savedTransforms.isEmpty())
            this.graphics2D.setTransform((AffineTransform)this.savedTransforms.pop()); 
          break;
        case 10:
          this.textRenderingMatrix = this.graphics2D.getTransform();
          break;
        case 11:
          this.graphics2D.setTransform(this.textRenderingMatrix);
          break;
        case 14:
          // negate the x and y scale of the current transform
          double[] arrayOfDouble = new double[6];
          this.graphics2D.getTransform().getMatrix(arrayOfDouble);
          // getMatrix fills {m00, m10, m01, m11, m02, m12}, so indices 0 and 3 are the x and y
          // scales: scale(2, 3) becomes scale(-2, -3), and the translation is unchanged.
          arrayOfDouble[0] = -arrayOfDouble[0];
          arrayOfDouble[3] = -arrayOfDouble[3];
          this.graphics2D.setTransform(new AffineTransform(arrayOfDouble));
          break;
        case 15:
          this.lastTdTransform = this.graphics2D.getTransform();
          break;
        case 16:
          if (this.lastTdTransform != null)
            this.graphics2D.setTransform(this.lastTdTransform); 
          break;
        case 17:
          this.lastTdTransform = null;
          break;
        case 18:
          // 18 records the current transform as both the last cm value and the last Td value.
          this.lastCmTransform = this.graphics2D.getTransform();
          this.lastTdTransform = this.graphics2D.getTransform();
          break;
        case 19:
          if (this.lastCmTransform != null)
            this.graphics2D.setTransform(this.lastCmTransform); 
          break;
        case 20:
          this.lastCmTransform = null;
          break;
        case 22:
          this.textRenderingMatrix = this.graphics2D.getTransform();
          break;
        case 23:
          this.graphics2D.setTransform(this.textRenderingMatrix);
          break;
        case 24:
          this.storedTransform = this.graphics2D.getTransform();
          break;
        case 25:
          if (this.storedTransform != null)
            this.graphics2D.setTransform(this.storedTransform); 
          break;
        case 28:
          this.lastCmAfterBtTransform = this.graphics2D.getTransform();
          break;
        case 29:
          if (this.lastCmAfterBtTransform != null)
            this.graphics2D.setTransform(this.lastCmAfterBtTransform); 
          break;
        case 30:
          this.lastCmAfterBtTransform = null;
          break;
        // As bare Integers, 31 and 32 change nothing; the composite work happens only in their
        // Object[] form.
        case 31:
          break;
        case 32:
          break;
        case 33:
          // 33 clears the snapshots first so that a null slot snapshots as null, then copies each
          // non-null slot; 34 assigns all four back, restoring nulls as well.
          this.savedCmTransform = null;
          this.savedTdTransform = null;
          this.savedCmAfterBtTransform = null;
          if (this.lastCmTransform != null)
            this.savedCmTransform = new AffineTransform(this.lastCmTransform); 
          if (this.lastTdTransform != null)
            this.savedTdTransform = new AffineTransform(this.lastTdTransform); 
          if (this.lastCmAfterBtTransform != null)
            this.savedCmAfterBtTransform = new AffineTransform(this.lastCmAfterBtTransform); 
          if (this.transformForTm != null)
            this.transformForTrialMark = new AffineTransform(this.transformForTm); 
          break;
        case 34:
          this.lastCmTransform = this.savedCmTransform;
          this.lastTdTransform = this.savedTdTransform;
          this.lastCmAfterBtTransform = this.savedCmAfterBtTransform;
          this.transformForTm = this.transformForTrialMark;
          break;
      } 
    } 
  }

  /**
   * Creates the stack on first use; case 36 pushes the page graphics here.
   */
  private void pushGraphics(Graphics2D paramGraphics2D) {
    if (this.graphicsStack == null)
      this.graphicsStack = new Stack(); 
    this.graphicsStack.push(paramGraphics2D);
  }

  /**
   * Returns null only when nothing has ever been pushed; popping a stack that exists but is empty
   * throws EmptyStackException from java.util.Stack.
   */
  private Graphics2D popGraphics() {
    if (this.graphicsStack != null)
      return (Graphics2D)this.graphicsStack.pop(); 
    return null;
  }

  /**
   * Builds the text outline with java.awt.font.TextLayout from the given font and render context.
   * TextLayout throws IllegalArgumentException for an empty string, and renderObject sends empty
   * text to drawString instead of calling this.
   */
  private static Shape createTextOutline(Font paramFont, FontRenderContext paramFontRenderContext, PdfViewerText paramPdfViewerText) {
    double d = 0.0D;
    Shape shape = null;
    d = paramPdfViewerText.getFontSize();
    // Below size 20 the layout is made at 20 and the outline scaled by d/20; for example, size 8
    // scales by 0.4. At 20 or above the outline is left in place; the caller translates it
    // to c in both cases.
    if (d < 20.0D) {
      paramFont = paramFont.deriveFont(20.0F);
      TextLayout textLayout = new TextLayout(paramPdfViewerText.getText(), paramFont, paramFontRenderContext);
      shape = textLayout.getOutline(AffineTransform.getScaleInstance(d / 20.0D, d / 20.0D));
    } else {
      TextLayout textLayout = new TextLayout(paramPdfViewerText.getText(), paramFont, paramFontRenderContext);
      shape = textLayout.getOutline(new AffineTransform());
    } 
    return shape;
  }

  /**
   * super.paint fills the white background and paints any children. The page is then drawn over
   * it, translated by translateX and translateY and scaled by zoomFactor in both directions.
   */
  public void paint(Graphics paramGraphics) {
    double d1 = 0.0D;
    double d2 = 0.0D;
    if (this.rotation == 0 || this.rotation == 180) {
      d1 = (getWidth() / 2);
      d2 = (getHeight() / 2);
    } else if (this.rotation == 90) {
      d1 = (getWidth() / 2);
      d2 = (getWidth() / 2);
    } else if (this.rotation == 270) {
      d1 = (getHeight() / 2);
      d2 = (getHeight() / 2);
    } 
    super.paint(paramGraphics);
    Point2D.Double double1 = new Point2D.Double();
    double1.setLocation(this.translateX, this.translateY);
    drawPageTransformed(paramGraphics, double1, this.zoomFactor, this.zoomFactor, this.rotation, d1, d2);
  }

  /**
   * Calls paint with the same Graphics.
   */
  public void update(Graphics paramGraphics) {
    paint(paramGraphics);
  }

  /**
   * Pushes the transform and the clip together. getClip returns null when nothing is clipped, and
   * setting that null back in restoreGraphicsState removes the clip.
   */
  private void saveGraphicsState(Graphics2D paramGraphics2D) {
    this.transformStack.push(paramGraphics2D.getTransform());
    this.clipStack.push(paramGraphics2D.getClip());
  }

  /**
   * The transform pop has no empty check, so a restore without a matching save throws
   * EmptyStackException; the clip is restored only while one remains on its stack.
   */
  private void restoreGraphicsState(Graphics2D paramGraphics2D) {
    paramGraphics2D.setTransform((AffineTransform)this.transformStack.pop());
    if (!this.clipStack.empty())
      paramGraphics2D.setClip((Shape)this.clipStack.pop()); 
  }

  /**
   * 144 gives baseScale 2.0; zoomFactor picks it up at the next setZoom.
   */
  private void setDpi(int paramInt) {
    this.baseScale = paramInt / 72.0D;
  }

  /**
   * Integer codes read by renderObject, either alone or as the first element of an Object[]. 10,
   * 31 and 32 behave differently in the two forms: as array codes, 10 sets the matrix from the
   * payload and 31 saves and sets a composite.
   */
  static interface OperatorInstructions {
    static final int SAVE_GRAPHICS = 0;

    static final int RESTORE_GRAPHICS = 1;

    static final int STORE_TRANSFORM_to_tempATforFreeTypeOperation = 2;

    static final int RESTORE_TRANSFORM_from_tempATforFreeTypeOperation = 3;

    static final int StoreCurrentGraphicsTransformBeforeCM = 4;

    static final int StoreCurrentGT_To_g2TransformForCurrentCM = 5;

    static final int StoreGS_to_transformForTm = 6;

    static final int RestoreGS_from_transformForTm = 7;

    static final int SAVE_TRANSFORM_TO_FGStateBT = 8;

    static final int RESTORE_TRANSFORM_FROM_FGStateBT = 9;

    static final int STORE_TRANSFORM_TO_FTRmMatrix = 10;

    static final int RESTORE_TRANSFORM_FROM_FTRmMatrix = 11;

    static final int STORE_TRANSFORM_TO_FCurrentcm = 12;

    static final int RESTORE_TRANSFORM_FROM_FCurrentcm = 13;

    static final int GET_TRANSFORM_MAKE_FIRST_N_THIRDELEMENT_NEGATIVE_AND_TRANSFORM = 14;

    static final int STORE_GraphicsTransform_To_LastTd_GState = 15;

    static final int RESTORE_GraphicsTransform_From_LastTd_GState = 16;

    static final int CLEAR_lastTd_GState = 17;

    static final int STORE_GraphicsTransform_To_LastCM_GState = 18;

    static final int RESTORE_GraphicsTransform_From_LastCM_GState = 19;

    static final int CLEAR_lastCM_GState = 20;

    static final int CLIP = 21;

    static final int STORE_GSTRM_TO_FTRmMatrix = 22;

    static final int RESTORE_GSTRM_FROM_FTRmMatrix = 23;

    static final int STORE_TRANSFORM = 24;

    static final int RESTORE_TRANSFORM = 25;

    static final int STORE_CurrentGraphicsTransform_TO_transformForTrialMark = 26;

    static final int SCALE_FONT = 27;

    static final int STORE_GraphicsTransform_To_LastCM_GState_After_BT = 28;

    static final int RESTORE_GraphicsTransform_From_LastCM_GState_After_BT = 29;

    static final int CLEAR_lastCM_GState_After_BT = 30;

    static final int STORE_last_PenAndBrushColor = 31;

    static final int RESTORE_last_PenAndBrushColor = 32;

    static final int Store_All_Transform_Variables_Before_Type3_Rendering = 33;

    static final int Restore_All_Transform_Variables_After_Type3_Rendering = 34;

    static final int SET_TRANSPARENCY = 35;

    static final int START_OF_PATTERN = 36;

    static final int END_OF_PATTERN = 37;

    static final int SET_CURR_PATTERN_COLOR_FILL = 38;

    static final int UNSET_CURR_PATTERN_COLOR_FILL = 39;

    static final int SET_CURR_PATTERN_COLOR_STROKE = 40;

    static final int UNSET_CURR_PATTERN_COLOR_STROKE = 41;
  }

  /**
   * Values matched against the text object's d field. In renderObject, 0 and 4 fill, 1 and 5
   * stroke, 2 and 6 fill then stroke, and 3 and 7 draw nothing.
   */
  static interface TextRenderingModes {
    static final int FILL = 0;

    static final int STROKE = 1;

    static final int FILL_N_STROKE = 2;

    static final int INVISIBLE = 3;

    static final int FILL_N_ADD_TO_PATH_FOR_CLIPPING = 4;

    static final int STROKE_N_ADD_TO_PATH_FOR_CLIPPING = 5;

    static final int FILL_N_STROKE_N_ADD_TO_PATH_FOR_CLIPPING = 6;

    static final int ADD_TO_PATH_FOR_CLIPPING = 7;
  }
}
