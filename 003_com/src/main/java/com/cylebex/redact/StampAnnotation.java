package com.cylebex.redact;

import com.cylebex.bridge.ConversionBridge;
import com.cylebex.convert.Log;
import com.cylebex.redaction.RedactionJob;
import com.cylebex.redaction.Sizes;
import com.cylebex.utils.FileUtils;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfImage;
import com.brinemex.pdfone.PdfPage;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.jdom.Element;

/**
 * Draws a stamp: centered text inside a rounded square with a stroke of 4 and
 * corner arcs of 10.
 */
public final class StampAnnotation extends TextAnnotation {
  private String stampPath = null;

  private int stampSize = 20;

  static {
    Integer.parseInt("808080", 16);
    Integer.parseInt("D3D3D3", 16);
  }

  public StampAnnotation(RedactionJob aRedaction) {
    super(aRedaction);
  }

  @Override
  public final void load(Element aAnnotationNode, ConversionBridge bridge) {
    super.load(aAnnotationNode, bridge);

    this.stampSize = FileUtils.toInt(aAnnotationNode.getAttributeValue("stampSize"));
    if (this.stampSize <= 0) {
      this.stampSize = 20;
    }

	// Stamps for image targets are shrunk, so 20 becomes 15.
	if (ConversionBridge.isTiffFormat(this.ownerKey) || ConversionBridge.isImageFormat(this.ownerKey)) {
	  this.stampSize = Sizes.scaleToThreeQuarters(this.stampSize, 2);
	}

	// The lineWidth of 4 matches the border stroke used in createStampImage.
	this.lineWidth = 4;
  }

  /**
   * Renders the stamp into a transparent png image.
   * @return Returns true if the image file exists.
   */
  private boolean createStampImage() {
    BufferedImage image = null, canvas = null;
    Graphics2D graphics = null;
    Font font = null;
    int width, height;

    this.stampPath = FileUtils.createTempPath("stamp", ".png");

    try {
      font = new Font(this.fontFace, Font.PLAIN, this.stampSize);
      // The one pixel canvas and its graphics are replaced right away and not used for drawing.
      canvas = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
      graphics = canvas.createGraphics();
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      graphics.setBackground(new Color(0, 0, 3));

      // Casting truncates the size; a width of zero leaves a 1 pixel wide image, and then the
      // border gets a negative width.
      width = (int)rectWidth;
      height = (int)rectHeight;
      if (height == 0) {
        // A missing height becomes the stamp size plus 10, so a 20 point stamp is 30 high.
        height = this.stampSize + 10; //default height: stamp size plus 10
      }

      // The image is one pixel larger on each side, so the border drawn at full width is not
      // clipped.
      image = new BufferedImage(width + 1, height + 1, BufferedImage.TYPE_INT_ARGB);
      graphics = image.createGraphics();
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      //Draw opaquely over the transparent image
      graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

      drawCenteredText(graphics, font, this.text, width, height);

      //Rounded stamp border
      graphics.setColor(Color.black);
      graphics.setPaint(Color.black);
      graphics.setStroke(new BasicStroke(4));
      // The 2 pixel inset and the width minus 4 keep the 4 wide stroke inside the image.
      graphics.drawRoundRect(2, 2, width - 4, height - 4, 10, 10);
      graphics.dispose();
      ImageIO.write(image, "png", new File(this.stampPath));
    }
    catch (Exception e) {
      Log.error("Error creating stamp image: " + this.stampPath + " reason: " + e.toString());
    }

    return FileUtils.exists(this.stampPath);
  }

  /**
   * Centers the text centered on width and height.
   * @param aGraphics Graphics to use
   * @param aFont Font
   * @param aMessage Output text
   * @param aWidthContainer The width of the container to flow within
   * @param aHeightContainer The height of the container to flow within
   */
  private void drawCenteredText(Graphics2D aGraphics, Font aFont, String aMessage, int aWidthContainer, int aHeightContainer) {
    aGraphics.setFont(aFont);

    FontMetrics fontMetrics = aGraphics.getFontMetrics(aFont);
    Rectangle2D bounds = fontMetrics.getStringBounds(aMessage, aGraphics);
    int hgt = (int)bounds.getHeight();
    int adv = (int)bounds.getWidth();

    int tx = (aWidthContainer - adv) / 2;
    // The ascent is added because drawString places text on its baseline, so the text is centered
    // vertically.
    int ty = ((aHeightContainer - hgt) / 2) + fontMetrics.getAscent();

    aGraphics.setColor(Color.black);
    aGraphics.drawString(aMessage, tx, ty);
  }

  /**
   * Draws the stamp.
   */
  @Override
  public final void draw(PdfPage aPage) throws PdfException, IOException {
    if (aPage == null || FileUtils.nullToEmpty(this.text).length() == 0) {
      return;
    }

    if (!createStampImage()) {
      return;
    }

    PdfImage image = null;
    BufferedImage img = null;
    img = ImageIO.read((new File(this.stampPath)));
    image = PdfImage.create(img);
    aPage.setMeasurementUnit(1);
    // The PNG is scaled into the annotation rectangle; a zero rectHeight uses the same default
    // height as the PNG.
    aPage.drawImage(image, this.rectX, this.rectY, this.rectWidth,
        ((int)this.rectHeight == 0) ? this.stampSize + 10 : this.rectHeight);
  }
}
