/*
 * Walks one page's content stream and turns path painting, text runs, images and form XObjects
 * into page element objects, each with device-space bounds and a snapshot of graphics state,
 * without producing any pixels. A bit mask given at construction chooses which categories are
 * collected, and most operator overrides forward to the base device only when their category is
 * on, so disabled categories build no state. Results go either into a caller's list or, one at a
 * time, to an enumeration handler that can stop the walk. startProcessing must run before anything
 * that touches the scratch Graphics2D, which is used only for transforms and font metrics, and
 * dispose releases it afterwards. Each form XObject is processed by a new token processor that
 * feeds this same device, while a stack holds the outer element list.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

class PdfElementExtractionDevice extends PdfBaseDevice {
  /**
   * Receives failures reported through sendRenderError, together with handlerContext; when it is
   * null, reported errors are ignored.
   */
  private PdfRenderErrorHandler errorHandler;
  private Object handlerContext;

  private PdfTokenProcessor tokenProcessor;
  private int renderFlags;
  /**
   * Destination for collected elements, set only by the list constructor at page level. While a
   * form XObject is processed it points at the form's own fresh list, which is why addElement can
   * add to it inside a form even in enumeration mode.
   */
  private List elements;
  /**
   * One-element array so the enumeration handler can write false back to ask that processing stop;
   * created only by the handler constructor.
   */
  private boolean[] continueFlag;
  private PdfEnumPageElementsHandler enumHandler;
  private BufferedImage scratchImage;
  private Graphics2D graphics;

  private boolean collectPaths;
  private boolean collectText;
  private boolean collectImages;
  private boolean collectInlineImages;
  private boolean collectForms;

  /**
   * Outer element lists saved by drawFormXObject; non-empty while a form's content is being
   * processed, which addElement uses to route elements.
   */
  private Stack savedElements;

  /**
   * Shared setup for both public constructors; it leaves elements and enumHandler unset, so each
   * public constructor supplies exactly one output.
   */
  private PdfElementExtractionDevice(int pageIndex, PdfDocument doc,
      PdfRenderErrorHandler errorHandler, Object handlerContext,
      int renderFlags) throws PdfException, IOException {
    super(pageIndex, doc);
    this.errorHandler = errorHandler;
    this.handlerContext = handlerContext;
    this.renderFlags = renderFlags;

    // Bits of renderFlags: 1 text, 2 images, 4 paths, 8 inline images, 16 form XObjects. For
    // example, a value of 5 collects text and paths only.
    collectPaths = (this.renderFlags & 4) == 4;
    collectText = (this.renderFlags & 1) == 1;
    collectImages = (this.renderFlags & 2) == 2;
    collectInlineImages = (this.renderFlags & 8) == 8;
    collectForms = (this.renderFlags & 0x10) == 16;

    // token processor
    tokenProcessor = new PdfTokenProcessor(this, page);

    // With inline images off, the token processor is told to skip inline image data instead of
    // passing it on to drawInlineImage.
    if(!collectInlineImages)
      tokenProcessor.skipInlineImages = true;

    savedElements = new Stack();
  }

  /**
   * Collects elements into the caller's list, which holds the results once startProcessing
   * returns.
   */
  public PdfElementExtractionDevice(int pageIndex, PdfDocument doc,
      PdfRenderErrorHandler errorHandler, Object handlerContext,
      int renderFlags, List elements) throws PdfException, IOException {
    this(pageIndex, doc, errorHandler, handlerContext, renderFlags);
    this.elements = elements;
  }

  /**
   * Reports each page-level element to the handler as it is found instead of storing it; the
   * handler can stop the walk by clearing the flag it is handed.
   */
  public PdfElementExtractionDevice(int pageIndex, PdfDocument doc,
      PdfRenderErrorHandler errorHandler, Object handlerContext,
      int renderFlags, PdfEnumPageElementsHandler enumHandler)
      throws PdfException, IOException {
    this(pageIndex, doc, errorHandler, handlerContext, renderFlags);
    this.enumHandler = enumHandler;
    continueFlag = new boolean[] {true};
  }

  /**
   * initDevice must run first. The 10x10 scratch image exists only to obtain a Graphics2D whose
   * transform and font metrics the measuring code reads. Content processing runs synchronously
   * inside this call.
   */
  public void startProcessing() {
    initDevice();
    scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
    graphics = scratchImage.createGraphics();
    tokenProcessor.processContent();
  }

  /**
   * The handler sees only page-level elements; anything found inside a form reaches it only as
   * part of that form's composite element. Clearing continueFlag[0] stops the page-level token
   * processor through its running flag.
   */
  private void addElement(PdfPageElement element) {
    // top-level elements go to the list or to the enumeration handler;
    // elements inside a form XObject go to the form's own list
    if(savedElements.isEmpty()) {
      if(elements != null)
        elements.add(element);
      else if(enumHandler != null) {
        enumHandler.onEnumPageElements(pageIndex, element.getElementType(), element, continueFlag);
        if(continueFlag[0] == false)
          stopTokenProcessing();
      }
    }
    else
      elements.add(element);
  }

  /**
   * Passes the throwable on with the caller-supplied context object, so one handler can serve
   * several devices.
   */
  public void sendRenderError(Throwable e) {
    if(errorHandler != null)
      errorHandler.onRenderError(handlerContext, e);
  }

  /**
   * Call only after startProcessing, because graphics and scratchImage are created there; a second
   * call would dereference the nulls set here.
   */
  public void dispose() {
    graphics.dispose();
    scratchImage.flush();
    graphics = null;
    scratchImage = null;
  }

  // -------- path elements
  public void strokePath(String operator) {
    // With paths off, the base device never sees the paint operator, so no element is produced.
    if(collectPaths == false)
      return;

    super.strokePath(operator);
    // Stroke-only painting is recorded with the even-odd flag false.
    addPathElement(false);
  }

  public void fillPath() {
    if(collectPaths == false)
      return;

    super.fillPath();
    addPathElement(false);
  }

  public void fillPathUsingEvenOddRule() {
    if(collectPaths == false)
      return;

    super.fillPathUsingEvenOddRule();
    // Even-odd fills pass true so consumers can tell which fill rule produced the element.
    addPathElement(true);
  }

  public void fillStrokePathUsingNonZeroWindingRule() {
    if(collectPaths == false)
      return;

    super.fillStrokePathUsingNonZeroWindingRule();
    addPathElement(false);
  }

  public void fillStrokePathUsingEvenOddRule() {
    if(collectPaths == false)
      return;

    super.fillStrokePathUsingEvenOddRule();
    addPathElement(true);
  }

  /**
   * Builds a path element from lastShape, read after the base paint call. The shape stays in user
   * space while the bounds are device space: the shape's bounding box is mapped through ctm and
   * boxed again. A 10x10 square under a 45-degree rotation therefore gets a box about 14.1 units
   * on each side.
   */
  private void addPathElement(boolean isEvenOddFillRule) {
    if(collectPaths) {
      // Setting and then reading back the graphics transform yields a copy of ctm, so later
      // changes to ctm do not alter the stored state.
      graphics.setTransform(ctm);
      AffineTransform transform = graphics.getTransform();
      Shape shape = lastShape.shape;
      Rectangle2D bounds = transform.createTransformedShape(shape.getBounds2D()).getBounds2D();

      PdfGraphicsState graphicsState = new PdfGraphicsState(
          transform, brush.fillColor, pen.strokeColor,
          pen.width, pen.miterLimit, pen.capStyle, pen.joinStyle, 0, pen.dashPhase, pen.dashArray);
      PdfPageElement pathInfo = new PdfPagePathElement(pageIndex,
          shape, bounds, lastShape.stroke, lastShape.fill,
          isEvenOddFillRule);
      ((PdfPagePathElement)pathInfo).graphicsState = graphicsState;
      addElement((PdfPagePathElement)pathInfo);
    }
  }

  /**
   * Clipping only affects later painting, so it is skipped when paths are off; the path operators
   * are skipped then too, which keeps the base path empty.
   */
  public void clipPath() {
    if(collectPaths == false)
      return;

    // nothing to clip without a current point
    if(currentPath.getCurrentPoint() == null) {
      return;
    }
    super.clipPath();
  }

  // patterns are not collected as page elements
  public void setGraphicsPattern(PdfDict patternDict, byte[] patternData, PdfViewerColorSpaceTilingPatternCell patternCell) throws IOException, PdfException {
  }

  public void endText() {
    if(collectText == false)
      return;
    super.endText();
  }

  public void updateTextPosition(float dx, float dy) {
    if(collectText == false)
      return;
    super.updateTextPosition(dx, dy);
  }

  public void updateTextPositionAndSetLeading(float dx, float dy) {
    if(collectText == false)
      return;
    super.updateTextPositionAndSetLeading(dx, dy);
  }

  public void updateTextMatrix(float a, float b, float c, float d, float tx, float ty) {
    if(collectText == false)
      return;
    super.updateTextMatrix(a, b, c, d, tx, ty);
  }

  public void updateTextFont(String fontName, float size) throws IOException, PdfException {
    if(collectText == false)
      return;
    super.updateTextFont(fontName, size);
  }

  /**
   * Measures one text-showing operator and records it as one text element without calling the base
   * device. ctm is temporarily replaced by lastMatrix, the running text position, so glyph
   * advances accumulate on a copy. Afterwards lastMatrix keeps the advanced position and ctm is
   * put back.
   */
  public void showText(String str, String operator) throws PdfException, IOException {
    if(collectText == false)
      return;

    // for operator '
    if(operator.equals("\'"))
      computePageBounds();

    // save the transform
    AffineTransform currentTrm = (AffineTransform)ctm.clone();
    // set transform for calculating bounds
    ctm = (AffineTransform)lastMatrix.clone();
    // The field and the Graphics2D both hold the text position, because measuring reads ctm for
    // advances and the graphics transform for glyph boxes.
    graphics.setTransform(ctm);

    String str2 = decodeTextOperand(str);

    // Type 3 font
    if (currentFont.fontType == 3) {
      // Spacing adjustments apply to a Type 3 run when the operator is TJ or either spacing value
      // is nonzero; Tj and ' runs with zero spacing ignore glyphWidths.
      int indexWithSpaceAndChar = 0;
      if(operator.equals("TJ") || charSpacing != 0 || wordSpacing != 0)
        indexWithSpaceAndChar = 1;
      else if(operator.equals("Tj") || operator.equals("\'"))
        indexWithSpaceAndChar = 0;
      decodeLiteralString(str2, indexWithSpaceAndChar != 0);
      // the run's glyph-space advance is mapped to text space, so the next run starts where this
      // one ended
      Point2D runAdvance = type3RunAdvance();
      lastMatrix = (AffineTransform)ctm.clone();
      lastMatrix.translate(runAdvance.getX(), runAdvance.getY());
      // ctm returns to the state saved before measuring, so operators after the text see the
      // original transform.
      ctm = (AffineTransform)currentTrm.clone();
      graphics.setTransform(ctm);
    }
    else {
      // For other fonts drawTextString leaves ctm advanced past the run, and that advanced
      // transform becomes the next lastMatrix.
      drawTextString(str2, operator);

      // restore transform
      lastMatrix = (AffineTransform)ctm.clone();
      ctm = (AffineTransform)currentTrm.clone();
      graphics.setTransform(ctm);
    }
  }

  public void updateTextHorizontalScale(float percentage) {
    if(collectText == false)
      return;
    super.updateTextHorizontalScale(percentage);
  }

  public void moveToStartOfNextLine() {
    if(collectText == false)
      return;
    super.moveToStartOfNextLine();
  }

  protected final void setFont(String key, float size) throws IOException, PdfException {
    if(collectText == false)
      return;
    super.setFont(key, size);
  }
  // -------- texts

  // -------- drawing methods

  private void computePageBounds() {
    // Performs the next-line move of the ' operator. Starting from the text line matrix, or from
    // the current ctm when there is none, it translates by the leading along the text y axis. The
    // result becomes both the new line matrix and the text position, so a leading of 12 moves the
    // start 12 units in text space.
    AffineTransform change = AffineTransform.getTranslateInstance(0, textLeading);
    if(textMatrix != null)
      ctm = (AffineTransform)textMatrix.clone();
    ctm.concatenate(change);
    textMatrix = (AffineTransform)ctm.clone();
    // retrieve the translated coordinates
    lastMatrix = (AffineTransform)ctm.clone();
  }

  /**
   * Measures a run drawn with an AWT or outline font. Each character's advance is added to both
   * ctm and the graphics transform so the per-glyph boxes land in sequence. baseTM, captured
   * before the loop, boxes the whole run from the origin to textAdvance.
   */
  private void drawTextString(String str, String operator) throws PdfException, IOException {
    if(str.equals(""))
      return;
      
    float extraSpace        = 0F;
    float t0              = 0F;
    float charSpacing       = 0F;
    int   firstChar         = currentFont.firstChar;
    float spaceWidth      = wordSpacing;
    charSpacing             = this.charSpacing;

    // A pending advance from the previous run is applied first, unless ' has already moved to a
    // fresh line.
    if(textMatrixDirty && !operator.equals("\'")) {
      if(currentFont.writingMode == 5) {
        // vertical text advances along y
        AffineTransform tx = AffineTransform.getTranslateInstance(0, (float)textAdvance);
        ctm.concatenate(tx);
        // get the transformed trm
        graphics.transform(tx);
      }
      else {
        AffineTransform tx = AffineTransform.getTranslateInstance((float)(textAdvance), 0);
        ctm.concatenate(tx);

        // get the transformed trm
        graphics.transform(tx);
      }

      textMatrixDirty = false;
    }

    // textAdvance is reset so it now measures only this run; the value it reaches is what a later
    // run applies as its pending advance.
    textAdvance = 0F;
    AffineTransform baseTM = graphics.getTransform(); // get the transform for this particular char -- total matrix multiplications
    
    ArrayList allGlyphBoundsList = new ArrayList();
    StringBuffer renderedGlyphs = new StringBuffer();

    double max_ascent  = 0;
    double max_descent = 0;
    double max_bbox_height = 0;
    // Every box in the run uses font-wide metrics rather than per-glyph ones. Embedded fonts scale
    // ascent and descent from font units: an ascent of 800 and a descent of -200 at 1000 units per
    // em and size 12 give 9.6 and 2.4, a height of 12. Other fonts use the AWT font's maximum
    // metrics.
    if(currentFont.isEmbedded()) {
      FontProcessorFont processorFont = currentFont.getProcessorFont();
      
      max_ascent = Math.abs((float)processorFont.getAscent() / processorFont.getUnits_per_em()) * fontSize;
      max_descent = Math.abs((float)processorFont.getDescent() / processorFont.getUnits_per_em()) * fontSize;
      
      max_bbox_height = max_ascent + max_descent;
    }
    else {
      graphics.setFont(awtFont);
      FontMetrics metrics = graphics.getFontMetrics();
      
      max_ascent = metrics.getMaxAscent();
      max_descent = metrics.getMaxDescent();
      max_bbox_height = metrics.getMaxAscent() + metrics.getMaxDescent();
    }
    
    for (int i = 0; i < str.length(); i++) {
      extraSpace = 0F;
      String c  = String.valueOf(str.charAt(i));
      String convertedStr = String.valueOf(str.charAt(i));
      
      // A 0xffff character is a spacing slot rather than a glyph. Its advance is minus the
      // glyphWidths adjustment, in thousandths of the font size, so an adjustment of 250 at size
      // 12 moves -3 units before horizontal scaling. Its box has that signed width, or height in
      // vertical mode, and the character itself is kept in the text.
      if(str.charAt(i) == 0xffff) {
        if(str.length() < glyphWidths.length)
          extraSpace = glyphWidths[i+1];

        if(fontSizeNegative) {
          t0 = ((-extraSpace) / 1000F) * -(float)fontSize; 
        }
        else {
          t0 = ((-extraSpace) / 1000F) * (float)fontSize;
        }

        // move the whitespace glyphs
        if(horizontalScale != 0)
          t0 = t0 * horizontalScale;
      
        Rectangle2D.Double rect = null;
        if(currentFont.writingMode == 5) {
          // vertical text advances along y
          AffineTransform tx = AffineTransform.getTranslateInstance(0, t0);
          ctm.concatenate(tx);

          // calculate shift in y co-ordinate
          AffineTransform transform = graphics.getTransform();
          // Box height is the font size, scaled by the transform's vertical scale when that scale
          // is positive.
          double fontHeight = Math.abs((double)fontSize);
          if(transform.getScaleY() > 0)
            fontHeight = Math.abs((double)fontSize * transform.getScaleY());
          rect = new Rectangle2D.Double(transform.getTranslateX(),
              transform.getTranslateY(),
              fontHeight, t0);
          allGlyphBoundsList.add(rect);
          graphics.transform(tx);
        }
        else {
          AffineTransform tx = AffineTransform.getTranslateInstance(t0, 0);
          ctm.concatenate(tx);
          AffineTransform transform = graphics.getTransform();
          double fontHeight = Math.abs((double)fontSize);
          if(transform.getScaleY() > 0)
            fontHeight = Math.abs((double)fontSize * transform.getScaleY());
          rect = new Rectangle2D.Double(transform.getTranslateX(),
              transform.getTranslateY(),
                            t0, fontHeight);
          allGlyphBoundsList.add(rect);
          graphics.transform(tx);
        }

        textAdvance += t0;
        
        renderedGlyphs.append(str.charAt(i));
      }
      else {
        // AWT fonts take precedence. With neither awtFont nor fontProcessorFont set, the character
        // gets no box and no text but still advances.
        if (awtFont != null) {
          drawFontGlyphs(c, renderedGlyphs, allGlyphBoundsList, max_ascent, max_descent, max_bbox_height);
        }
        else if (fontProcessorFont != null) {
          drawOutlineGlyphs(c, renderedGlyphs, allGlyphBoundsList, max_ascent, max_descent, max_bbox_height);
        }
        
        if(str.length() < glyphWidths.length)
          extraSpace = glyphWidths[i+1];

        // The advance width comes in thousandths of a text-space unit, from one of three lookups
        // chosen by font type.
        int convertedChar = convertedStr.charAt(0);
        float width = 0;
        // Font type 4 indexes widths directly by character code and falls back to defaultWidth
        // when the code is out of range or its entry equals the marker compared below.
        if (currentFont.fontType == 4) {
          char index = str.charAt(i);
          if(currentFont.widths != null && index >= 0 && index < currentFont.widths.length) {
            width  = currentFont.widths[index];
            if(width == -2.1474836E9F)
              width = currentFont.defaultWidth;
          }
          else
            width = currentFont.defaultWidth;
        }
        else if(currentFont.fontType == 1 && !currentFont.isEmbedded()
            && !currentFont.fontName.equalsIgnoreCase("ZapfDingbats")
            && !currentFont.fontName.equalsIgnoreCase("Symbol")
            && currentFont.firstChar == 32 && currentFont.widths.length == 315) {
          int index = ((PdfViewerFontType1)currentFont).getStandardWidth(str.charAt(i));
          if(index != -1)
            width  = index;
          else {
            if(convertedChar < 0)
              convertedChar = 129 - Math.abs(convertedChar) + 127;
            int convertedCharIndex;
            if(convertedChar >= firstChar)
              convertedCharIndex = convertedChar - firstChar;
            else
              convertedCharIndex = firstChar - convertedChar;
            if(currentFont.widths != null && convertedCharIndex < currentFont.widths.length)
              width = currentFont.widths[convertedCharIndex];
            else
              width = currentFont.missingWidth;
          }
        }
        else { 
          if(convertedChar < 0)
            convertedChar = 129 - Math.abs(convertedChar) + 127;

          // Codes at or above firstChar index from firstChar, so with firstChar 32 the code 65
          // uses entry 33; codes below it use their distance to firstChar. An index past the table
          // falls back to missingWidth.
          int convertedCharIndex;
          if(convertedChar >= firstChar)
            convertedCharIndex = convertedChar - firstChar;
          else
            convertedCharIndex = firstChar - convertedChar;
          if(currentFont.widths != null && convertedCharIndex < currentFont.widths.length)
            width = currentFont.widths[convertedCharIndex];
          else
            width = currentFont.missingWidth;
        }

        // Advance = (width - adjustment) / 1000 * size + charSpacing, with the size negated for
        // negative sizes. A width of 500, no adjustment, size 12 and charSpacing 1 give 7. A space
        // adds word spacing, and the sum is multiplied by horizontalScale when that is nonzero.
        if(fontSizeNegative)
          t0 = ((width-extraSpace) / 1000F) * -(float)fontSize + (float)charSpacing;
        else
          t0 = ((width-extraSpace) / 1000F) * (float)fontSize + (float)charSpacing;
        
        if(c.equals(" "))
          t0 += spaceWidth;

        if(horizontalScale != 0)
          t0 = t0 * horizontalScale;

        if(currentFont.writingMode == 5) {
          // vertical text advances along y
          AffineTransform tx = AffineTransform.getTranslateInstance(0, t0);
          ctm.concatenate(tx);
          // get the transformed trm
          graphics.transform(tx);
        }
        else {
          AffineTransform tx = AffineTransform.getTranslateInstance(t0, 0);
          ctm.concatenate(tx);
          // get the transformed trm
          graphics.transform(tx);
        }

        textAdvance += t0;
      }
    }
    // Negative sizes produce a negative running advance; its magnitude is used, and the box below
    // is placed to the left of the origin instead.
    if (fontSizeNegative) {
      textAdvance = Math.abs(textAdvance);
    }

    // The run box starts textRise plus the ascent above the baseline in this y-down space and
    // spans ascent plus descent, so the baseline at y 0 lies inside it. With rise 0 and the 9.6
    // and 2.4 metrics it covers y from -9.6 to 2.4. Negative sizes use the descent instead, since
    // the text is upside down.
    Rectangle2D.Double rect = null;
    if (fontSizeNegative) {
      rect = new Rectangle2D.Double(0.0F - textAdvance, 0.0F - textRise - max_descent, textAdvance, max_bbox_height);
    }
    else {
      rect = new Rectangle2D.Double(0.0F, 0.0F - textRise - max_ascent, textAdvance, max_bbox_height);
    }

    // baseTM is the transform before this run's advances, so the box is mapped from the run's
    // start.
    Rectangle2D transRect = baseTM.createTransformedShape(rect).getBounds2D();

    PdfGraphicsState state = new PdfGraphicsState(baseTM,
        brush.fillColor, pen.strokeColor, pen.width, pen.miterLimit, pen.capStyle, pen.joinStyle, 0, pen.dashPhase, pen.dashArray);
    
    // Font and text state values are copied into the element, so it stays meaningful after the
    // device's state moves on.
    PdfTextFontInfo fontInfo = new PdfTextFontInfo(currentFont.fontType, currentFont.fontName, fontSize, currentFont.fontFlags, currentFont.ascent, currentFont.descent, currentFont.encodingType, currentFont.embedded, currentFont.isTrueTypeSubset, false);

    PdfTextState textState = new PdfTextState(
            this.charSpacing, this.wordSpacing, horizontalScale, textLeading, textRise,
            textRenderMode);
    textState.fontInfo = fontInfo;
    // Set when the size is negative or baseTM has a nonzero shear term; upright, unsheared text
    // gives false.
    boolean containsOnlyHorizontalText = fontSizeNegative ||
        (baseTM.getShearX() != 0.0 ||
         baseTM.getShearY() != 0.0);
    PdfPageElement textInfo =
        new PdfPageTextElement(pageIndex, renderedGlyphs.toString(),
                           transRect, allGlyphBoundsList, textState, containsOnlyHorizontalText);
    ((PdfPageTextElement)textInfo).graphicsState = state;
    addElement((PdfPageTextElement)textInfo);
  }

  /**
   * Measures one character with the AWT font and appends its box to allGlyphBoundsList without
   * advancing anything; the caller applies the advance. The text appended is the font-decoded
   * string, not the raw code.
   */
  private void drawFontGlyphs(String str, StringBuffer renderedGlyphs, ArrayList allGlyphBoundsList, double max_ascent, double max_descent, double max_bbox_height) throws PdfException {
    AffineTransform saveCtm = null;
    // For negative sizes ctm is turned by a half turn while measuring and restored at the end, so
    // the transform used for the box matches the upside-down glyph.
    if (fontSizeNegative) {
      saveCtm = (AffineTransform)ctm.clone();
      ctm.scale(-1.0D, -1.0D);
      graphics.setTransform(ctm);
    }
    if (dashArrayText != null) {
      setDashPattern(dashArrayText, dashPhaseText);
    }
    TextLayout tl = null;

    String stringToDraw = currentFont.decodeString(str);
    String stringDrop = new String(stringToDraw);
    if (awtFont.getFamily().startsWith("Wingdings")) {
      // map the characters into the symbol font's private use area
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < stringDrop.length(); i++) {
        char charToUse = stringDrop.charAt(i);

        // Codes above 255 fall outside the single-byte range that the 0xf000 offset targets, so
        // they are replaced by a fixed code.
        if (charToUse > 255)
          charToUse = 151;
        sb.append((char)(0xf000 | charToUse));
      }
      stringDrop = sb.toString();
    }
    renderedGlyphs.append(stringDrop);

    // The layout's advance is the box width. The box uses the run-wide ascent and descent, so all
    // boxes of a run share one height.
    tl = new TextLayout(stringDrop, awtFont, graphics.getFontRenderContext());
    double t0 = tl.getAdvance();
    
    Rectangle2D.Double rect = null;
    if (fontSizeNegative) {
      rect = new Rectangle2D.Double(0.0F - t0, 0.0F - textRise - max_descent, t0, max_bbox_height);
    }
    else {
      rect = new Rectangle2D.Double(0.0F, 0.0F - textRise - max_ascent, t0, max_bbox_height);
    }
    
    AffineTransform transform = graphics.getTransform();
    Rectangle2D transRect = transform.createTransformedShape(rect).getBounds2D();

    allGlyphBoundsList.add(transRect);

    if (fontSizeNegative) {
      ctm = (AffineTransform)saveCtm.clone();
      graphics.setTransform(ctm);
    }
  }

  /**
   * Measures one character from the embedded font's outline. The box width is the width of the
   * outline's bounds rather than the glyph's advance, and, as in drawFontGlyphs, advancing is left
   * to the caller.
   */
  private void drawOutlineGlyphs(String str, StringBuffer renderedGlyphs, ArrayList allGlyphBoundsList, double max_ascent, double max_descent, double max_bbox_height) throws PdfException, IOException {
    AffineTransform saveCtm = null;
    if (fontSizeNegative) {
      saveCtm = (AffineTransform)ctm.clone();
      ctm.scale(-1.0D, -1.0D);
      graphics.setTransform(ctm);
    }
    if (dashArrayText != null) {
      setDashPattern(dashArrayText, dashPhaseText);
    }
    
    // get the glyph shape at a size of at least 50 and scale it down afterwards
    double fontSize = 50;
    if(this.fontSize > 50)
        fontSize = this.fontSize;
    
    // getGlyphShape reports through this one-element array whether the character must instead be
    // measured with an installed system font.
    boolean[] sendDropObj = new boolean[1];
    Shape glyphShape = getGlyphShape(str, fontSize,
                   currentFont.processorFont.getUnits_per_em(), sendDropObj);
    boolean sendDrop = sendDropObj[0];
  
    
    if(glyphShape != null) {
      // Horizontal scaling is applied to the outline before it is measured; these casts require
      // the shape to be a GeneralPath.
      if(horizontalScale !=1)
        glyphShape = ((GeneralPath)glyphShape).createTransformedShape(AffineTransform.getScaleInstance(horizontalScale, 1));
      
      // At size 10 the outline is fetched at 50 and scaled by 0.2; sizes of 50 or more were
      // fetched at their own size and need no scaling.
      if(this.fontSize < 50) {
          AffineTransform change = AffineTransform.getScaleInstance(this.fontSize/50.0, this.fontSize/50.0);
          glyphShape = ((GeneralPath)glyphShape).createTransformedShape(change);
      }

      renderedGlyphs.append(currentFont.decodeString(str));
      AffineTransform transform = graphics.getTransform();
      Rectangle2D.Double rect = null;

      if (fontSizeNegative) {
        rect = new Rectangle2D.Double(0.0F - glyphShape.getBounds2D().getWidth(),
                           0.0F - textRise - max_descent,
                           glyphShape.getBounds2D().getWidth(), max_bbox_height);
      }
      else {
        rect = new Rectangle2D.Double(0.0F, 0.0F - textRise - max_ascent,
                           glyphShape.getBounds2D().getWidth(), max_bbox_height);
      }
      Rectangle2D transRect = transform.createTransformedShape(rect).getBounds2D();
      allGlyphBoundsList.add(transRect);
    }

    // The fallback looks for an installed font matching the base font name, or uses Arial Unicode
    // MS, at the current style and the size truncated to an int, then measures the character with
    // a TextLayout as drawFontGlyphs does.
    if (sendDrop) {
      String fontName = findInstalledFont(this.baseFontName);
      if (fontName == null || fontName.trim().equals("")) {
        fontName = "Arial Unicode MS";
      }
      Font awtFont = new Font(fontName, this.fontStyle, (int)this.fontSize);

      String stringDrop = new String(str);
      // For Wingdings a few characters are substituted first, before the same 0xf000 offset and
      // over-255 replacement used in drawFontGlyphs.
      if (awtFont.getFamily().startsWith("Wingdings")) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < stringDrop.length(); i++) {
          char charToUse = stringDrop.charAt(i);
          switch (charToUse) {
              case '4':
                  charToUse = 'P';
                  break;
              case '8':
                  charToUse = 'O';
                  break;
              case 'H':
                  charToUse = '\u00ea';
                  break;
              case 'l':
                  charToUse = '\u0097';
                  break;
              case 'n':
                  charToUse = '\u00a2';
                  break;
              case 'u':
                  charToUse = '\u00ae';
                  break;
              case 'v':
                  charToUse = '\u00e4';
                  break;
              case '\u2022':
                  charToUse = '\u0097';
                  break;
              default:
                  break;
          }

          if (charToUse > 255)
            charToUse = '\u0097';
          sb.append((char)(0xf000 | charToUse));
        }
        stringDrop = sb.toString();
      }
      renderedGlyphs.append(stringDrop);
      TextLayout tl = new TextLayout(stringDrop, awtFont, graphics.getFontRenderContext());
      double t0 = tl.getAdvance();
      Rectangle2D.Double rect = null;
      if (fontSizeNegative)
        rect = new Rectangle2D.Double(0.0F - t0, 0.0F - textRise - max_descent, t0, max_bbox_height);
      else
        rect = new Rectangle2D.Double(0.0F, 0.0F - textRise - max_ascent, t0, max_bbox_height);
      allGlyphBoundsList.add(graphics.getTransform().createTransformedShape(rect).getBounds2D());


    }
    if (fontSizeNegative) {
      ctm = (AffineTransform)saveCtm.clone();
      graphics.setTransform(ctm);
    }
  }

  /**
   * Measures a Type 3 run. The font matrix and the size are concatenated onto ctm inside a saved
   * graphics state, so baseTM maps glyph space to device space and widths can be used in glyph
   * units. Each glyph box is built in glyph space and mapped through baseTM after the loop.
   */
  private void decodeLiteralString(String str, boolean indexWithSpaceAndChar) throws PdfException, IOException {
    if (str.equals("")) return;
    float extraSpace        = 0F;
    float t0              = 0F;
    float wSpace          = 0F;
    float cSpace          = 0F;
    int   index             = 0;
    int   firstChar         = currentFont.firstChar;

    // The cast requires the current font to be Type 3, which showText checks before calling.
    PdfViewerFontType3 type3Font = (PdfViewerFontType3)currentFont;
    double[] m = type3Font.fontMatrix;
    // extra space
    if(indexWithSpaceAndChar) {
      wSpace = wordSpacing;
      cSpace = charSpacing;
    }
    textAdvance = 0F;

    // Pairs with restoreGraphicsState below, which undoes the flip, font matrix and size applied
    // next.
    saveGraphicsState();
    if (fontSizeNegative) updateCM(-1,0,0,-1,0,0);

    updateCM((float)m[0],(float)m[1],(float)m[2],(float)m[3],(float)m[4],(float)m[5]); // applies font matrix
    double[] newm = {fontSize,0,0,fontSize,0,0};
    updateCM((float)newm[0], (float)newm[1], (float)newm[2], (float)newm[3], (float)newm[4], (float)newm[5]); // applies font size

    graphics.setTransform(ctm); // set transform for drawing char
    AffineTransform baseTM = graphics.getTransform(); // get the transform for this particular char -- total matrix multiplications

    ArrayList allGlyphBoundsList = new ArrayList();

    String glyphNames = type3Font.decodeString(str);
    float max = 0;
    for(int i = 0; i < str.length(); i++) {
      // track the tallest glyph
      float glyphHeight = type3Font.getCharAscent(str.charAt(i));
      if(glyphHeight > max)
        max = glyphHeight;

      if(indexWithSpaceAndChar && str.length() < glyphWidths.length)
        extraSpace = glyphWidths[i+1];

      // index to get t0
      index = str.charAt(i);
      // Same firstChar-relative indexing as in drawTextString, with missingWidth for codes past
      // the table.
      if(index >= firstChar)
        index = index - firstChar;
      else
        index = firstChar - index;

      if(currentFont.widths != null && index < currentFont.widths.length)
        t0 = currentFont.widths[index];
      else
        t0 = currentFont.missingWidth;

      // Advance in glyph units: the width minus the scaled adjustment, plus char spacing converted
      // by 1000 / unitScale. A width of 600, char spacing 0.5 and unitScale 1 give 1100; a space
      // adds word spacing the same way, and horizontalScale multiplies the sum.
      if(fontSizeNegative)
        t0 = -(t0-extraSpace/(float)type3Font.unitScale) + cSpace*1000/(float)type3Font.unitScale;
      else
        t0 = (t0-extraSpace/(float)type3Font.unitScale) + cSpace*1000/(float)type3Font.unitScale;
      if(str.charAt(i) == ' ')
        t0 += wSpace*1000/(float)type3Font.unitScale;

      t0 = t0 * horizontalScale;
      textAdvance += t0;

      // advance past this glyph
      float[] n = {1,0,0,1,t0,0};
      // Advancing ctm keeps the glyph-space position current. It runs inside the saved state and
      // is discarded at the restore, so only textAdvance carries the run length out.
      updateCM(n[0], n[1], n[2], n[3], n[4], n[5]);

      AffineTransform charTranslate = AffineTransform.getTranslateInstance(t0, 0);
      Rectangle2D.Double currentGlyphBounds = null;
      if (fontSizeNegative) {
        currentGlyphBounds = new Rectangle2D.Double(textAdvance - t0 - t0, 0.0D-(type3Font.fontHeight-glyphHeight), t0, type3Font.fontHeight);
      }
      else {
        // The box starts where this glyph begins, textAdvance minus its advance, and reaches the
        // glyph's ascent above the baseline.
        currentGlyphBounds = new Rectangle2D.Double(textAdvance - t0, 0.0F - glyphHeight, t0, type3Font.fontHeight);
      }
      allGlyphBoundsList.add(currentGlyphBounds);
      graphics.transform(charTranslate);
    }

    restoreGraphicsState();

    Rectangle2D.Double rect = null;
    if (fontSizeNegative) {
      rect = new Rectangle2D.Double(0.0F - textAdvance, 0.0D-(type3Font.fontHeight-max), textAdvance, type3Font.fontHeight);
    }
    else {
      rect = new Rectangle2D.Double(0, 0.0F - max, textAdvance, type3Font.fontHeight);
    }

    // The whole-run box and each glyph box are mapped from glyph space to device space through the
    // same baseTM and boxed again.
    Rectangle2D transRect = baseTM.createTransformedShape(rect).getBounds2D();

    // transform all the glyph boxes in the bounds list
    ArrayList calc = new ArrayList();
    for(int i = 0; i < allGlyphBoundsList.size(); i++) {
      Shape shape = (Shape)allGlyphBoundsList.get(i);
      Rectangle2D transShape = (Rectangle2D)baseTM.createTransformedShape(shape).getBounds2D();
      calc.add(transShape);
    }

    allGlyphBoundsList.clear();
    allGlyphBoundsList.addAll(calc);
    calc.clear();

    PdfGraphicsState state = new PdfGraphicsState(baseTM,
        brush.fillColor, pen.strokeColor, pen.width, pen.miterLimit, pen.capStyle, pen.joinStyle, 0, pen.dashPhase, pen.dashArray);
    
    PdfTextFontInfo fontInfo = new PdfTextFontInfo(currentFont.fontType, currentFont.fontName, fontSize, currentFont.fontFlags, currentFont.ascent, currentFont.descent, currentFont.encodingType, currentFont.embedded, currentFont.isTrueTypeSubset, false);

    PdfTextState textState = new PdfTextState(charSpacing, wordSpacing, horizontalScale, textLeading, textRise,
        textRenderMode);
    textState.fontInfo = fontInfo;
    boolean containsOnlyHorizontalText = fontSizeNegative ||
        (baseTM.getShearX() != 0.0 ||
         baseTM.getShearY() != 0.0);
    // The element text is the font's decoded string for the codes, not the raw codes.
    PdfPageElement textInfo = new PdfPageTextElement(pageIndex,
        glyphNames, transRect, allGlyphBoundsList, textState,
        containsOnlyHorizontalText);
    ((PdfPageTextElement)textInfo).graphicsState = state;
    addElement((PdfPageTextElement)textInfo);
  }

  /**
   * Inline images take one of two routes. When tempInt is positive, images are looked up in the
   * current Type 3 font's cache by lastIndex and a counter, and parsed and cached on a miss.
   * Otherwise the data is parsed and passed to drawImageXObject as inline, so that element also
   * needs the images bit.
   */
  public void drawInlineImage(byte[] inlineData) throws IOException, PdfException {
    if(collectInlineImages == false)
      return;
      
    PdfObject inlineImage;
    // inside a Type 3 glyph the image may come from the font's cache
    if (tempInt > 0) {

      // tempCount numbers the inline images met so far; tempCount - 1 is this image's position in
      // the cache for lastIndex.
      tempCount++;
      //if the font is not a type 3 font, then don't cache the images
      if (!(currentFont instanceof PdfViewerFontType3))
        return;

      PdfViewerFontType3 type3Font = (PdfViewerFontType3)currentFont;
      PdfViewerImage image = (PdfViewerImage)type3Font.getType3CharInlineImage(lastIndex, tempCount - 1);
      if (image == null) {
        if (inlineData != null) {
          PdfViewerInlineImageReader reader = new PdfViewerInlineImageReader();
          inlineImage = reader.readInlineImage(inlineData);
          image = createImage((PdfStream)inlineImage);
          // cache the image in the Type 3 font
          type3Font.addType3CharInlineImage(lastIndex, image);
          // Image masks are recorded with a copy of the current fill color as their mask color,
          // because a mask is painted in the fill color.
          if (image.attributes.imageMask) {
            drawImageElement(image, new Color(brush.fillColor.getRed(),
          			                                brush.fillColor.getGreen(),
          		                                  brush.fillColor.getBlue(),
          		                                  brush.fillColor.getAlpha()));
          }
          else drawImageElement(image, null);
        }
      }
      else {
        if (image == null) return;
        else if (!image.attributes.imageMask) {
          drawImageElement(image, null);
        }
        else {
          drawImageElement(image, new Color(brush.fillColor.getRed(),
          		                                brush.fillColor.getGreen(),
                                                brush.fillColor.getBlue(),
          			                            brush.fillColor.getAlpha()));
        }
      }
    }
    else {
      if (inlineData != null) {
        PdfViewerInlineImageReader reader = new PdfViewerInlineImageReader();
        inlineImage = reader.readInlineImage(inlineData);
        drawImageXObject((PdfStream)inlineImage, true);
      }
    }
  }
  
  /**
   * The decoder class is chosen by the last entry of the filter list: codes 0 to 5 share the flat
   * decoder, codes 6 to 9 each have their own, and any other code adds no element.
   */
  public void drawImageXObject(PdfStream xObject, boolean inline) throws IOException, PdfException {
    if(collectImages == false)
      return;
      
    PdfViewerImageAttributues attrs = new PdfViewerImageAttributues(xObject, inline, this);
    PdfViewerImage image = null;
    int filterType = attrs.filters[attrs.filters.length-1];

    switch (filterType) {
      // Flat images
      case 0: case 1: case 2: case 3: case 4: case 5:
        image = new PdfViewerImageType1(attrs);
        drawImageElement(image, null);
        break;
      case 6:
        image = new PdfViewerImageTypeDCT(attrs);
        drawImageElement(image, null);
        break;
      case 7:
        image = new PdfViewerImageTypeCCITT(attrs);
        drawImageElement(image, null);
        break;
      case 8:
        image = new PdfViewerImageTypeJPX(attrs);
        drawImageElement(image, null);
        break;
      case 9:
        image = new PdfViewerImageTypeJBIG2(attrs);
        drawImageElement(image, null);
        break;
      default:
    }
  }
  
  /**
   * Records an image at the current ctm. PDF images occupy the unit square of user space, so
   * mapping the square from y -1 to 0 through ctm gives the page area; a ctm scaling x by 200 and
   * y by 100 yields a 200 by 100 box.
   */
  private void drawImageElement(PdfViewerImage image, Color maskColor) {
    if(collectImages == false && collectInlineImages == false)
      return;
    graphics.setTransform(ctm);
    AffineTransform transform = graphics.getTransform();
    // an image will always be restricted to an area of 1x1 size
    Rectangle2D.Double imageRect = new Rectangle2D.Double(0, -1, 1, 1);
    Rectangle2D transImageRect = transform.createTransformedShape(imageRect).getBounds2D();

    PdfGraphicsState state = new PdfGraphicsState(
        transform, brush.fillColor, pen.strokeColor,
        pen.width, pen.miterLimit, pen.capStyle, pen.joinStyle, 0, pen.dashPhase, pen.dashArray);
    PdfPageElement imageInfo = new PdfPageImageElement(pageIndex,
        image, transImageRect, maskColor);
    ((PdfPageImageElement)imageInfo).graphicsState = state;
    // Images with a soft mask are tagged with element type 8.
    if(image.attributes.softMask != null)
      ((PdfPageImageElement)imageInfo).elementType = 8;
    addElement((PdfPageImageElement)imageInfo);
  }

  // collects the elements of a form XObject into a composite element
  public void drawFormXObject(PdfStream stream) throws IOException, PdfException {
    if(collectForms == false)
      return;
    // renderFlags is saved and restored around the form, and the current list is pushed so that
    // everything found in the form, nested forms included, is gathered into a fresh list.
    int savedRenderFlags = renderFlags;
    renderFlags = 31;
    savedElements.push(elements);
    elements = new ArrayList();
    PdfDict dict = stream.getDictionary();
    PdfObject res = null;
    PdfObject mat = null;
    PdfObject bBox = null;
    boolean pushDone = false;

    // The form's own Resources, when present, are pushed so names in its content resolve against
    // them, and popped after processing; otherwise nothing is pushed.
    res = resolveObject(dict.getValue(new PdfName("Resources")));
    if (res != null && res instanceof PdfDict) {
      pushObject(res);
      pushDone = true;
    }

    // Stream filters are applied before the buffer is read.
    applyStreamFilters(stream);

    ByteBuffer buffer = stream.getBuffer();

    mat = resolveObject(dict.getValue(new PdfName("Matrix")));
    bBox = resolveObject(dict.getValue(new PdfName("BBox")));

    // The wrapped content is run by a separate token processor that reports to this same device,
    // so its elements pass through addElement into the form's list.
    byte[] buf = buildFormContent(buffer, mat);
    
    if (buf != null) {
      PdfTokenProcessor savedTokenProcessor = new PdfTokenProcessor(this, buf);
      savedTokenProcessor.processContent();
    }

    if (pushDone) popObject();
    
    // The form's list is taken before the outer list is restored, and the composite element is
    // then added at the outer level.
    List formElements = elements;
    elements = (List) savedElements.pop();
    renderFlags = savedRenderFlags;
    
    graphics.setTransform(ctm);
    AffineTransform transform = graphics.getTransform();

    // BBox is read as an array of at least four numbers: minimum x and y, then maximum x and y.
    double[] m = PdfPage.toDoubleArray((PdfArray)bBox);
    double minX = m[0],
           minY = m[1],
           maxX = m[2],
           maxY = m[3];

    // BBox y values are flipped to the device's y-down convention. The rectangle spans the box's
    // full width and height.
    Rectangle2D.Double cropBounds = new Rectangle2D.Double(minX, -maxY, maxX - minX, maxY - minY);
    // For a BBox of 0 0 100 50 the rectangle is x 0, y -50, 100 by 50, which ctm then maps to the
    // device box.
    Rectangle2D transRect = transform.createTransformedShape(cropBounds).getBounds2D();

    PdfGraphicsState state = new PdfGraphicsState(
        transform, brush.fillColor, pen.strokeColor,
        pen.width, pen.miterLimit, pen.capStyle, pen.joinStyle, 0, pen.dashPhase, pen.dashArray);
    PdfPageCompositeElement compositePageElement =
        new PdfPageCompositeElement(pageIndex, state, transRect);
    // The composite holds the form's element list; its bounds are the form's BBox, not the union
    // of its children.
    compositePageElement.elements = formElements;
    
    addElement(compositePageElement);
  }

  private Rectangle2D getCachedFont(PdfObject bBox) {
    double[] m = PdfPage.toDoubleArray((PdfArray)bBox);
    double minX = m[0],
           minY = m[1],
           maxX = m[2],
           maxY = m[3];

    if(maxY > 0)
      minY = -minY-maxY;
    else {
      minY = -minY;
      maxY = -maxY;
    }
    Rectangle2D.Double cropBounds = new Rectangle2D.Double(minX, minY, maxX, maxY);
    return cropBounds;
  }

  /**
   * Wraps a form's content in q and Q so its state changes stay inside the form. With a Matrix it
   * writes q, an inner q, the matrix entries followed by cm, the content, an inner Q and the outer
   * Q; without one it writes q, the content and Q. Bytes 113, 81 and 32 are ASCII q, Q and space.
   */
  private static byte[] buildFormContent(ByteBuffer buffer, PdfObject mat) {
    String matrixAsString = "";
    byte[] matrixBytes = null;

    if (mat != null && mat instanceof PdfArray) {
      List matArray = ((PdfArray)mat).getList();
      // Entries 4 and 5, the translation, are rewritten as PdfFloat in the list returned by
      // getList before the entries are joined into text.
      float horizontalScale =
          ((PdfNumber)matArray.get(4)).getFloat();
      float vertScale =
          ((PdfNumber)matArray.get(5)).getFloat();
      matArray.set(4, new PdfFloat(horizontalScale));
      matArray.set(5, new PdfFloat(vertScale));
  
      if (matArray.size() > 0) {
        for (Iterator i = matArray.iterator(); i.hasNext(); ) {
          matrixAsString = matrixAsString + i.next();
        }
        matrixAsString = matrixAsString + " cm";
      }
      matrixBytes = matrixAsString.trim().getBytes();
    }

    // Copies limit() bytes on the assumption that the position is 0; the relative get advances the
    // position.
    byte[] buf = new byte[buffer.limit()];
    buffer.get(buf, 0, buffer.limit());
    ByteArrayOutputStream rawContent = new ByteArrayOutputStream();
    
    rawContent.write(113); // q operator
    rawContent.write(32);

    // apply the form matrix inside its own graphics state
    if (matrixBytes != null) {
      rawContent.write(113);
      rawContent.write(32);
      rawContent.write(matrixBytes, 0, matrixBytes.length);
      rawContent.write(32);
      rawContent.write(32);
      rawContent.write(buf, 0, buf.length);
      rawContent.write(32);
      rawContent.write(81);
      rawContent.write(32);
    }
    else {
      rawContent.write(buf, 0, buf.length);
      rawContent.write(32);
    }
    rawContent.write(81); // Q operator
    rawContent.write(32);
    
    return rawContent.toByteArray();
  }

  private void processContentBytes(byte[] contentBytes) throws IOException, PdfException {
    PdfTokenProcessor processor = new PdfTokenProcessor(this, contentBytes);
    processor.processContent();
  }

  public void endOfPage() {
  }

  /**
   * Clears the page-level processor's running flag; form content runs on its own processors, which
   * this does not touch.
   */
  private void stopTokenProcessing() {
    tokenProcessor.running = false;
  }

  public void beginText() {
    if(collectText == false)
      return;
    super.beginText();
  }
  /**
   * Clip operators are forwarded only with paths on, matching the path construction operators they
   * depend on.
   */
  public void clipPathUsingEvenOddRule() {
    if(collectPaths)
      super.clipPathUsingEvenOddRule();
  }
  public void clipPathUsingNonZeroWindingRule() {
    if(collectPaths)
      super.clipPathUsingNonZeroWindingRule();
  }
  public void closeFillStrokePathUsingEvenOddRule() {
    if(collectPaths)
      super.closeFillStrokePathUsingEvenOddRule();
  }
  public void closeFillStrokePathUsingNonZeroWindingRule() {
    if(collectPaths)
      super.closeFillStrokePathUsingNonZeroWindingRule();
  }
  public void closePath() {
    if(collectPaths)
      super.closePath();
  }
  /**
   * Path construction is dropped when paths are off, so the base path stays empty and the clip and
   * paint overrides have nothing to work with.
   */
  public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3) {
    if(collectPaths)
      super.curveTo_c(x1, y1, x2, y2, x3, y3);
  }
  public void curveTo_v(float x1, float y1, float x2, float y2) {
    if(collectPaths)
      super.curveTo_v(x1, y1, x2, y2);
  }
  public void curveTo_y(float x1, float y1, float x2, float y2) {
    if(collectPaths)
      super.curveTo_y(x1, y1, x2, y2);
  }
  /**
   * XObjects are dispatched only if images or forms are wanted; the image and form handlers in
   * this class check their own flags again, so an image reaching drawImageXObject with only forms
   * on still yields nothing.
   */
  public void drawXObject(String xObjName) throws IOException, PdfException {
    if(collectImages || collectForms)
      super.drawXObject(xObjName);
  }
  public void lineTo(float x, float y) {
    if(collectPaths)
      super.lineTo(x, y);
  }
  public void moveTo(float x, float y) {
    if(collectPaths)
      super.moveTo(x, y);
  }
  public void rectangleTo(double x1, double x2, double y1, double y2) {
    if(collectPaths)
      super.rectangleTo(x1, x2, y1, y2);
  }
  /**
   * Type 3 glyph width and cache-device operators are kept only while text is collected.
   */
  public void setChachedevice_d1(float widthX, float widthY, float leftX, float lowerY, float rightX, float upperY) {
    if(collectText)
      super.setChachedevice_d1(widthX, widthY, leftX, lowerY, rightX, upperY);
  }
  public void setCharWidth_d0(float widthX, float widthY) {
    if(collectText)
      super.setCharWidth_d0(widthX, widthY);
  }
  /**
   * Spacing, leading, render mode and rise are stored only with text on; showText reads them when
   * it builds a run.
   */
  public void updateTextCharSpace(float space) {
    if(collectText)
      super.updateTextCharSpace(space);
  }
  public void updateTextLead(float leading) {
    if(collectText)
      super.updateTextLead(leading);
  }
  public void updateTextRenderMode(int value) {
    if(collectText)
      super.updateTextRenderMode(value);
  }
  public void updateTextRise(float rise) {
    if(collectText)
      super.updateTextRise(rise);
  }
  public void updateTextWordSpace(float space) {
    if(collectText)
      super.updateTextWordSpace(space);
  }
}
