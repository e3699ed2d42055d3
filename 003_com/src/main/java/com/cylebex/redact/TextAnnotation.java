/*
 * Draws a block of text into a rectangle on a PDF page. load reads the text and its font, size,
 * color, alignment and bold/italic/underline flags from an annotation element whose content is
 * either plain text or a fragment of P, FONT and run tags. draw then finds a font through the
 * job's cache, trying the face name, then the modules fonts folder, then the Windows fonts folder.
 * It shrinks the size for eSign or image targets and writes wrapped text. Subclasses use fontFace,
 * fontSize and text directly, and the setters let callers adjust an annotation after load.
 */
package com.cylebex.redact;

import com.cylebex.ConversionException;
import com.cylebex.bridge.ConversionBridge;
import com.cylebex.convert.Log;
import com.cylebex.redaction.RedactionJob;
import com.cylebex.utils.FileUtils;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfPage;
import com.brinemex.pdfone.PdfRect;
import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.Color;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class TextAnnotation extends RedactRegion {

  /**
   * Upper-cased ALIGN from the P element, or CENTER via centerText; draw treats any value other
   * than RIGHT, CENTER or MIDDLE, null included, as left.
   */
  private String textAlign = null;
  String fontFace = "Arial";
  double fontSize = 20;
  private String colorHex = "000000";
  String text = null;
  private boolean bold = false;
  private boolean italic = false;
  private boolean underline = false;
  /**
   * Style bits passed to the font: 2 bold, 4 italic, 8 underline, set at the end of load.
   */
  private int styleFlags = 0;
  /**
   * Last font name or path draw tried, so the not-found exception can name it.
   */
  private String resolvedFontPath = null;
  /**
   * Embedding mode from the settings, passed only to lookups by file path; the lookup by face name
   * passes 0.
   */
  private int fontMode = 0;

  public TextAnnotation(RedactionJob aRedaction) {
    super(aRedaction);
  }

  @Override
  public void load(Element aAnnotationNode, ConversionBridge bridge) {
    //Replace the draw type unless a subclass cleared it
    if (drawType != null) {
      // A subclass that sets drawType to null before calling load skips this, so its type is not
      // forced to text_redact.
      drawType = "text_redact";
    }

	// bridge must not be null here; the mode is kept for draw.
	this.fontMode = bridge.getSettings().options.fontEmbedMode;

    super.load(aAnnotationNode, bridge);

    String content = FileUtils.nullToEmpty(aAnnotationNode.getTextTrim());
    // With empty content the text comes from the child lookup below, and font, size, color and
    // alignment keep their defaults.
    if (content.length() == 0) {
      text = FileUtils.nullToEmpty(aAnnotationNode.getChildText(null));
      return;
    }

    Element rootNode = null;
    Element child = null;
    // Starts empty because parseRuns and the FONT branch append to it.
    this.text = "";
    try {
      SAXBuilder saxBuilder = new SAXBuilder();
      saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      Document jdomDocument = saxBuilder.build(new StringReader(content));
      rootNode = jdomDocument.getRootElement();
    }
    catch (Exception e) {
      //content is not markup, handled below
    }

    // Content that fails to parse is used as plain text only when it has no '<'; for example "a <
    // b" leaves the text empty.
    if (rootNode == null) {
      if (content.indexOf('<') == -1) {
        this.text = content;
      }
      return;
    }

    FileUtils.toInt(rootNode.getAttributeValue("LEADING"));

    //paragraph and leading and vertical/middle/top positions are not supported
    child = rootNode.getChild("P");
    Element rootChild = null;
    // A FONT under P is used, with P also giving the alignment; without P, FONT is looked for
    // directly under the root.
    if (child != null) {
      rootChild = child.getChild("FONT");
      this.textAlign = FileUtils.nullToEmpty(child.getAttributeValue("ALIGN")).toUpperCase();
    }
    else {
      rootChild = rootNode.getChild("FONT");
    }

    // Without FONT the root's own trimmed text is used and the font settings keep their defaults.
    if (rootChild == null) {
      this.text = FileUtils.nullToEmpty(rootNode.getTextTrim());
      return;
    }

    this.fontFace = FileUtils.nullToEmpty(rootChild.getAttributeValue("FACE")).trim();
    if (this.fontFace.length() == 0) {
      this.fontFace = "Arial";
    }

    this.fontSize = FileUtils.toDouble(rootChild.getAttributeValue("SIZE"));
    if (this.fontSize <= 0) {
      this.fontSize = 20;
    }

    this.colorHex = rootChild.getAttributeValue("COLOR");
    // COLOR is taken as '#' plus six hex digits, so "#FF0000" becomes "FF0000"; any other length
    // falls back to black.
    if (this.colorHex != null && this.colorHex.length() == 7) {
      this.colorHex = this.colorHex.substring(1);
    }
    else {
      this.colorHex = "000000";
    }

    FileUtils.toInt(rootChild.getAttributeValue("LETTERSPACING"));
    FileUtils.toInt(rootChild.getAttributeValue("KERNING"));
    FileUtils.toInt(rootChild.getAttributeValue("OFFSET"));

    // Run text is collected first and the FONT element's own text is appended after a space, so
    // FONT holding "Hi <B>there</B>" gives "there Hi" and sets bold.
    if (rootChild.getChildren() != null) {
      parseRuns(rootChild.getChildren());
      this.text = this.text + " " + FileUtils.nullToEmpty(rootChild.getTextTrim());
    }
    else {
      this.text = FileUtils.nullToEmpty(rootChild.getTextTrim());
    }

    // The style flags are set from the run tags recorded by parseRuns above.
    if (this.bold) {
      // Flags are OR-ed, so bold plus italic gives 6.
      this.styleFlags |= 2;
    }

    if (this.italic) {
      this.styleFlags |= 4;
    }

    if (this.underline) {
      this.styleFlags |= 8;
    }

    this.text = this.text.trim();
  }

  /**
   * Collects the text of nested runs and records bold, italic and underline tags.
   */
  private void parseRuns(List aElements) {
    if (aElements == null) {
      return;
    }

    Element e = null;
    Iterator iter = aElements.iterator();
    while (iter != null && iter.hasNext()) {
      e = (Element)iter.next();
      if (e == null) {
        break;
      }

      List children = e.getChildren();
      if (children != null) {
        if ("B".equalsIgnoreCase(e.getName())) {
          this.bold = true;
        }

        if ("I".equalsIgnoreCase(e.getName())) {
          this.italic = true;
        }

        if ("U".equalsIgnoreCase(e.getName())) {
          this.underline = true;
        }
        parseRuns(children);
      }

      this.text = this.text + " " + FileUtils.nullToEmpty(e.getTextTrim());
    }

    this.text = this.text.trim();
  }

  @Override
  public void draw(PdfPage aPage) throws PdfException, IOException {
    // Null or empty text draws nothing, so no font lookup or missing-font exception happens.
    if (this.text == null || this.text.length() == 0) {
      return;
    }

    PdfFont font = null;
    resolvedFontPath = this.fontFace;
	
	String sExt = FileUtils.getExtension(this.fontFace);

    //look the font up by its face name first
    font = this.context.getFont(this.fontFace, 0);

    //not found by name, try the fonts folder
    if (font == null) {
      // A face with no extension, or whose extension lookup returns the whole name, gets ".ttf",
      // so "Arial" becomes "Arial.ttf" under the modules fonts folder; the same suffix is reused
      // for the Windows folder below.
      if (sExt.length() == 0 || sExt.equalsIgnoreCase(this.fontFace)) {
        sExt = ".ttf";
      }
      else {
        sExt = "";
      }
      resolvedFontPath = FileUtils.combinePath(FileUtils.combinePath(this.pageContext.getSettings().options.modulesDir, "fonts"), this.fontFace + sExt);
      resolvedFontPath = FileUtils.normalizeSeparators(resolvedFontPath);
      font = this.context.getFont(resolvedFontPath, fontMode);
    }

    if (font == null) {
      // windir is tried, then WINDIR, then a fixed c:/windows, to build the system fonts path.
      String dirWindows = System.getenv("windir");
      if (dirWindows == null) {
        dirWindows = System.getenv("WINDIR");
      }

      if (dirWindows == null) {
        dirWindows = "c:/windows";
      }

      resolvedFontPath = FileUtils.combinePath(dirWindows + "/fonts", this.fontFace + sExt);
      resolvedFontPath = FileUtils.normalizeSeparators(resolvedFontPath);
      font = this.context.getFont(resolvedFontPath, fontMode);
    }

    if (font == null) {
      // All three lookups failed; the message names the last path tried.
      throw new ConversionException("Unable to find font file: " + resolvedFontPath);
    }

    // eSign fields shrink to 70% only when the source format is an image; other annotations shrink
    // to 80% on TIFF or image owners, so 20 becomes 16. fontSize itself is overwritten, so each
    // further draw on the same object shrinks it again.
    if (ESignTypes.isESignType(drawType)) {
      if (ConversionBridge.isImageFormat(pageContext.getSettings().options.sourceExt)) {
        fontSize =.7 * fontSize;
      }
    }
    else if (ConversionBridge.isTiffFormat(ownerKey) || ConversionBridge.isImageFormat(ownerKey)) {
      fontSize =.8 * fontSize;
    }

    // The size is truncated to whole points, so 10.5 becomes 10.
    font.setSize((int)fontSize);
    font.setStyle(styleFlags);
    aPage.setPenColor(new Color(0,0,0));
    aPage.setBrushColor(new Color(0,0,0));
    // The text color comes from colorHex and alpha, while pen and brush are set to black.
    font.setColor(buildColor());
    font.setStrokeColor(buildColor());
    aPage.setMeasurementUnit(1);
    aPage.getTextFormatter().setWrap(true);

    double width = 0, offset = 2.0; //horizontal offset for text fitted to its width
    double x = rectX;
    double y = rectY;

	width = rectWidth;

    //Fit the area to the text width for eSign fields and image targets
    if (ESignTypes.isESignType(drawType) || ConversionBridge.isTiffFormat(ownerKey) || ConversionBridge.isImageFormat(ownerKey)) {
	  double textWidth  = font.getWidth(text,1);
      // The box becomes 110% of the measured text width, shifted right by 2: text 100 wide gets a
      // 110 wide box starting at rectX + 2. Other annotations keep rectWidth.
      width = 1.1 * textWidth;
      x += offset;
    }

    PdfRect location=null;

    //1 = left, 2 = right, 4 = center
    int textAlignment = 1;

	if ("RIGHT".equalsIgnoreCase(textAlign)) {
		textAlignment = 2;
	}
	else if ("CENTER".equalsIgnoreCase(textAlign) || "MIDDLE".equalsIgnoreCase(textAlign)){
		textAlignment = 4;
	}

    aPage.getTextFormatter().setAlignment(textAlignment);

    try {
      // The box height is the page height, so rectHeight does not limit the wrapped text.
      location = new PdfRect(x, y, width, aPage.getHeight());
      aPage.writeText(this.text, font, location);
    }
    catch (PdfException e) {
      //Retry with the full page width
      try {
        // A second failure is only logged, so draw does not throw for it.
        location = new PdfRect(x, y, aPage.getWidth(), aPage.getHeight());
        aPage.writeText(this.text, font, location);
      }
      catch (PdfException e1) {
        Log.warn("Unable to draw text on PDF, cause: " + e1.getMessage());
      }
    }
  }

  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(super.toString()).append(":").append(this.text);
    return buf.toString();
  }

  /**
   * Sets the font size; an 8 point font is always used.
   * @param aSize
   */
  public final void setFontSize(int aSize) {
    this.fontSize = 8;
  }

  /**
   * Returns RGB color.
   */
  private Color buildColor() {
    // Splits colorHex as RRGGBB, so "FF8000" gives 255, 128, 0; a parse failure leaves the
    // channels not yet parsed at 0, and a positive alpha from the base region becomes the alpha
    // channel.
    int red = 0, green = 0, blue = 0;

    if ((this.colorHex != null && this.colorHex.length() == 6) || this.colorHex.length() == 7) {
      if (this.colorHex.length() == 7) {
        this.colorHex = this.colorHex.substring(1);
      }

      String redStr = this.colorHex.substring(0, 2);
      String greenStr = this.colorHex.substring(2, 4);
      String blueStr = this.colorHex.substring(4, 6);

      try {
        red = Integer.parseInt(redStr, 16);
        green = Integer.parseInt(greenStr, 16);
        blue = Integer.parseInt(blueStr, 16);
      }
      catch (Exception e) {
      }
    }

    if (this.alpha > 0) {
      return new Color(red, green, blue, this.alpha);
    }
    else {
      return new Color(red, green, blue);
    }
  }

  public final void setColor(String aHex) {
    // Accepts "#RRGGBB" or "RRGGBB"; aHex must not be null.
    if (aHex.length() == 7) {
      this.colorHex = aHex.substring(1);
    }
    else {
      this.colorHex = aHex;
    }
  }

  public final void setText(String aText) {
    this.text = aText;
  }

  /**
   * Centers the text.
   */
  public final void centerText() {
    this.textAlign = "CENTER";
  }
}
