package com.cylebex.redact;

import com.cylebex.bridge.ConversionBridge;
import com.cylebex.redaction.RedactionJob;
import com.cylebex.utils.FileUtils;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfPage;

import java.io.IOException;

import org.jdom.Element;

/**
 * A text annotation for eSign fields that keeps the field's own draw type, with a signature ID
 * line drawn beneath signatures.
 */
public final class ESignAnnotation extends TextAnnotation {

  public ESignAnnotation(RedactionJob aRedaction) {
    super(aRedaction);
  }

  @Override
  public final void load(Element aElement, ConversionBridge bridge) {
    //don't set draw type, instead use specialized ones.
    drawType = null;

    super.load(aElement, bridge);

    //Shift the draw area up by a share of its height
    double y = rectY;
    // fontSize is still the default 20 unless load read a SIZE; a height of 100 moves up 1 when
    // fontSize is 20 or less, and 10 otherwise.
    if (fontSize <= 20) {
      y -= (rectHeight * .01);
    }
    else {
      y -= (rectHeight * .1);
    }
    rectY = y;
  
	//Shift the horizontal position to the right
	rectX=rectX+2; 

    //Signatures and initials are moved up further
    if ("eSignSignature".equals(drawType) || "eSignInitials".equals(drawType)) {
      // With a height of 100 and the default 20 point font, this gives 1 + 25 = 26 above the
      // original y.
      y -= (rectHeight * .25);
      rectY = y;
    }
  }

  @Override
  public final void draw(PdfPage aPage) throws PdfException, IOException {
    super.draw(aPage);

    //For the esign id drawing
    if ("eSignSignature".equals(drawType)) {
      TextAnnotation id = new TextAnnotation(context);
      id.setDocument(document);
      id.setPageNumber(pageNumber);
      try {
        id.load(element, pageContext);
      }
      catch (Exception e) {
        System.err.println("Error initializing ESignId object");
        e.printStackTrace();
      }

      id.setDrawType("eSignESignId");
	  // Defaults apply when the configured values are zero or less: width 280, line height 10,
	  // font size 8.
	  id.rectWidth = ((id.eSignWidth <= 0) ? 280 : id.eSignWidth);

      int height = ((id.eSignHeight <= 0) ? 10 : id.eSignHeight);

      id.text = " " + ((id.eSignIdLabel.length() == 0) ? "eSign ID:" : id.eSignIdLabel);
      id.text = id.text + " " + id.uuid + " ";
      id.text = id.text + ((id.eSignDate.length() == 0) ? ("(" + FileUtils.formatDate("MMMM d, yyyy") + ")") : id.eSignDate);
      id.fontFace = ((id.eSignFontFace.length() == 0) ? "Tahoma" : id.eSignFontFace);
      id.fontSize = ((id.eSignFontSize <= 0) ? 8 : id.eSignFontSize);

      //Position text at beneath signature line
      id.rectY += (id.rectHeight - (height + id.fontSize));

      id.draw(aPage);
    }
  }
}
