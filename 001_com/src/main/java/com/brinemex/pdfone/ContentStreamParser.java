package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Stack;

class ContentStreamParser
{
   ContentStreamTokenizer contentParser;
   private Stack operandStack; // operands waiting for their operator
   PdfOperatorHandler outputDevice;
   boolean endOfPageEnabled;
   volatile boolean running = true;
   boolean skipInlineImages;

   void stopRunning()
   {
      running = false;
   }

   public ContentStreamParser (PdfOperatorHandler exportDevice, byte[] contents) throws IOException, PdfException
   {
      outputDevice = exportDevice;
      endOfPageEnabled = true;
      if (outputDevice instanceof RedactingContentProcessor)
      {
         contentParser = new ContentWriter(contents, exportDevice);
      }
      else
      {
         contentParser = new ContentStreamTokenizer(contents, exportDevice);
      }
   }

   public ContentStreamParser (PdfOperatorHandler exportDevice, PdfPage page) throws IOException, PdfException
   {
      outputDevice = exportDevice;
      if (outputDevice instanceof RedactingContentProcessor)
      {
         contentParser = new ContentWriter(page, exportDevice);
      }
      else
      {
         contentParser = new ContentStreamTokenizer(page, exportDevice);
      }
   }

   /**
    * Reads the content stream token by token and dispatches each operator
    * to the output device.
    */
   void renderContents()
   {
      running = true;
      if (contentParser == null || contentParser.isContentsEmpty())
      {
         if (!endOfPageEnabled)
         {
            outputDevice.endOfPage();
         }
         return;
      }
      if (operandStack == null)
      {
         operandStack = new Stack();
      }
      else
      {
         operandStack.clear();
      }
      processSaveGraphicsState();
      String token;
      try
      {
         token = contentParser.readToken();
      }
      catch (Exception e)
      {
         outputDevice.sendRenderError(e);
         if (!endOfPageEnabled)
         {
            outputDevice.endOfPage();
         }
         return;
      }
      while (!token.equals("") && running)
      {
         try
         {
            try
            {
               // Dispatch the command
               dispatchOperator(OperatorTable.getOperatorVal(token), token);
            }
            catch (Exception e)
            {
               outputDevice.sendRenderError(e);
            }
            // get the next token
            token = contentParser.readToken();
         }
         catch (OutOfMemoryError ome)
         {
            outputDevice.sendRenderError(ome);
            break;
         }
         catch (Exception e)
         {
            outputDevice.sendRenderError(e);
            break;
         }
         catch (Throwable th)
         {
            outputDevice.sendRenderError(th);
            break;
         }
      }
      try
      {
         processRestoreGraphicsState();
      }
      catch (Exception e)
      {
         outputDevice.sendRenderError(e);
      }
      if (!endOfPageEnabled)
      {
         outputDevice.endOfPage();
      }
      contentParser.reset();
   }


   /**
    * q operator
    */
   public void processSaveGraphicsState()
   {
      outputDevice.saveGraphicsState();
   }

   /**
    * CS operator: Set the current color space to use for stroking operations.
    */
   public void processColorSpace_CS_Stroke() throws IOException, PdfException
   {
      String colorSpace = popToken();
      outputDevice.updateColorSpaceForStroke(colorSpace);
   }

   /**
    * cs operator: Set the current color space to use for nonstroking operations.
    */
   public void processColorSpace_cs() throws IOException, PdfException
   {
      String colorSpace = popToken();
      outputDevice.updateColorSpaceForFill(colorSpace);
   }

   /**
    * G operator: Set the stroking color to the specified colour value(s),
    * using a single component in the range 0.0 to 1.0
    */
   public void processPenColor_G()
   {
      float gray = Float.parseFloat(popToken());
      outputDevice.updateStrokeColor_GRAY(gray);
   }

   /**
    * g operator: Set the nonstroking color to the specified colour value(s),
    * using a single component in the range 0.0 to 1.0
    */
   public void processBrushColor_g()
   {
      float gray = Float.parseFloat(popToken());
      outputDevice.updateFillColor_gray(gray);
   }

   /**
    * RG operator: Set the stroking color to the specified RGB color.
    * The three operands to the RG operator must be real number in the range 0.0 to 1.0
    */
   public void processPenColor_RG()
   {
      float b = Float.parseFloat(popToken());
      float g = Float.parseFloat(popToken());
      float r = Float.parseFloat(popToken());
      outputDevice.updateStrokeColor_RGB(r, g, b);
   }

   /**
    * rg operator: Sets the nonstroking color space to DeviceRGB
    * and sets the colour to use for nonstroking operations to the specified RGB color.
    * The RGB color is specified as three real numbers in the range 0.0 to 1.0.
    */
   public void processBrushColor_rg()
   {
      float b = Float.parseFloat(popToken());
      float g = Float.parseFloat(popToken());
      float r = Float.parseFloat(popToken());
      outputDevice.updateFillColor_rgb(r, g, b);
   }

   /**
    * K operator: Sets the stroking color space to DeviceCMYK
    * and sets the colour to use for stroking operations to cyan, magenta, yellow and black
    * as components in the range 0.0 to 1.0 with 1.0 being the maximum intensity of the component.
    */
   public void processPenColor_K()
   {
      float k = Float.parseFloat(popToken());
      float y = Float.parseFloat(popToken());
      float m = Float.parseFloat(popToken());
      float c = Float.parseFloat(popToken());
      outputDevice.updateStrokeColor_CMYK(c, m, y, k);
   }

   /**
    * k operator: Sets the nonstroking color space to DeviceCMYK
    * and sets the colour to use for nonstroking operations to cyan, magenta, yellow and black
    * as components in the range 0.0 to 1.0 with 1.0 being the maximum intensity of the component.
    */
   public void processBrushColor_k()
   {
      float k = Float.parseFloat(popToken());
      float y = Float.parseFloat(popToken());
      float m = Float.parseFloat(popToken());
      float c = Float.parseFloat(popToken());
      outputDevice.updateFillColor_cmyk(c, m, y, k);
   }

   /**
    *W operator:
    * Modify the current clipping path
    */
   public void processClippingWinding()
   {
      outputDevice.clipPathUsingNonZeroWindingRule();
   }

   /**
    *W* operator:
    * Modify the current clipping path
    */
   public void processClippingAlternate()
   {
      outputDevice.clipPathUsingEvenOddRule();
   }

   /**
    * n operator:
    * Close the current path without filling or stroking it. 
    * This operator is a path-painting no-op,
    *  used primarily for the side effect of changing the current clipping path.
    */
   public void processPath_n()
   {
      outputDevice.clipPath();
   }

   //-------------------- path drawing -----------------

   /**
    * m operator - start a new sub path
    */
   public void processMoveTo()
   {
      float y = Float.parseFloat(popToken());
      float x = Float.parseFloat(popToken());
      outputDevice.moveTo(x, y);
   }

   /**
    * l operator - append a line segment to the current path
    * by an oblique straight line from current point
    */
   public void processLineTo()
   {
      float y2 = Float.parseFloat(popToken());
      float x2 = Float.parseFloat(popToken());
      outputDevice.lineTo(x2, y2);
   }

   /**
    * c operator - append a bezier curve to the current path
    */
   public void processCurveTo_c()
   {
      float y3 = Float.parseFloat(popToken());
      float x3 = Float.parseFloat(popToken());
      float y2 = Float.parseFloat(popToken());
      float x2 = Float.parseFloat(popToken());
      float y1 = Float.parseFloat(popToken());
      float x1 = Float.parseFloat(popToken());
      outputDevice.curveTo_c(x1, y1, x2, y2, x3, y3);
   }

   /**
    * y operator - append a bezier curve to the current path
    */
   public void processCurveTo_y()
   {
      float y3 = Float.parseFloat(popToken());
      float x3 = Float.parseFloat(popToken());
      float y1 = Float.parseFloat(popToken());
      float x1 = Float.parseFloat(popToken());
      outputDevice.curveTo_y(x1, y1, x3, y3);
   }

   /**
    * v operator - append a bezier curve to the current path
    */
   public void processCurveTo_v()
   {
      float y3 = Float.parseFloat(popToken());
      float x3 = Float.parseFloat(popToken());
      float y2 = Float.parseFloat(popToken());
      float x2 = Float.parseFloat(popToken());
      outputDevice.curveTo_v(x2, y2, x3, y3);
   }

   /**
    * h operator - close the current path
    */
   public void processPath_h()
   {
      outputDevice.closePath();
   }

   /**
    * re operator - append a rectangle to the current path
    */
   public void processRectangleTo()
   {
      double height = Double.parseDouble(popToken());
      double width = Double.parseDouble(popToken());
      double ury = Double.parseDouble(popToken());
      double urx = Double.parseDouble(popToken());
      outputDevice.rectangleTo(urx, ury, width, height);
   }

   /**
    * w operator: Set the pen width
    */
   public void processPenWidth()
   {
      double width = Double.parseDouble(popToken());
      outputDevice.updatePenWidth(width);
   }

   /**
    * f operator
    */
   public void processFill()
   {
      outputDevice.fillPath();
   }
   
   /**
    * f* operator
    */
   public void processFillWithEvenOdd()
   {
      outputDevice.fillPathUsingEvenOddRule();
   }

   /**
    * b* operator: Close, fill using the even-odd rule, then stroke path.
    */
   public void processFillStrokePath_Even()
   {
      outputDevice.closeFillStrokePathUsingEvenOddRule();
   }

   /**
    * B operator: Fill, then stroke path.
    */
   public void processFillStrokePathWinding()
   {
      outputDevice.fillStrokePathUsingNonZeroWindingRule();
   }

   /**
    * B* operator: Fill, then stroke path.
    */
   public void processFillAndStrokeEven()
   {
      outputDevice.fillStrokePathUsingEvenOddRule();
   }

   /**
    * b operator: Close, fill using the non-zero winding rule, then stroke path.
    */
   public void processFillStrokePath_b()
   {
      outputDevice.closeFillStrokePathUsingNonZeroWindingRule();
   }

   /**
    * S and s operators
    */
   public void processStroke(String operator)
   {
      outputDevice.strokePath(operator);
   }
   //------------------------ text ------------------------

   /**
    * Tc operator
    */
   public void processTextCharSpace_Tc()
   {
      float charSpace = Float.parseFloat(popToken());
      outputDevice.updateTextCharSpace(charSpace);
   }

   public void processWordSpace()
   {
      float wordSpace = Float.parseFloat(popToken());
      outputDevice.updateTextWordSpace(wordSpace);
   }

   /**
    * BT operator
    */
   public void processBeginText()
   {
      outputDevice.beginText();
   }

   /**
    * ET operator
    */
   public void processEndText()
   {
      outputDevice.endText();
   }

   /**
    * Tz operator
    */
   public void processHorzScaling_Tz()
   {
      float scale = Float.parseFloat(popToken());
      outputDevice.updateTextHorizontalScale(scale);
   }

   /**
    * Tf operator
    * NOTE : The operands and operator are reversed.
    */
   public void processTextFont_Tf() throws IOException, PdfException
   {
      float fontSize = Float.parseFloat(popToken());
      String fontName = popToken();
      outputDevice.updateTextFont(fontName, fontSize); 
   }
   
   /**
    * TL operator
    */
   public void processTextLead_TL()
   {
      float textLead = Float.parseFloat(popToken());
      outputDevice.updateTextLead(textLead);
   }

   /**
    * Text showing operators
    * <b>Note</b>: here the operands and the operator is in opposite order.
    */
   public void processShowText(String operator) throws PdfException, IOException
   {
      String contents = popToken();
      outputDevice.showText(contents, operator);
   }

   /**
    * Td operator
    */
   public void processTransformation_Td()
   {
      // alters the translational matrix for the text line
      float y = Float.parseFloat(popToken());
      float x = Float.parseFloat(popToken());
      outputDevice.updateTextPosition(x, y);
   }

   /**
    * TD operator
    */
   public void processTransformation_TLeadTD()
   {
      float y = Float.parseFloat(popToken());
      float x = Float.parseFloat(popToken());
      outputDevice.updateTextPositionAndSetLeading(x, y);
   }

   /**
    * T* operator
    */
   public void processTransformation_TAsterix()
   {
      outputDevice.moveToStartOfNextLine();
   }

   /**
    * Tm operator: Set the text matrix and text-line matrix
    */
   public void processTextMatrix()
   {
      float f = Float.parseFloat(popToken());
      float e = Float.parseFloat(popToken());
      float d = Float.parseFloat(popToken());
      float c = Float.parseFloat(popToken());
      float b = Float.parseFloat(popToken());
      float a = Float.parseFloat(popToken());
      outputDevice.updateTextMatrix(a, b, c, d, e, f);
   }

   /**
    * Ts operator: Set the text rise
    */
   public void processTextRise_Ts()
   {
      float rise = Float.parseFloat(popToken());
      outputDevice.updateTextRise(rise);
   }

   /**
    * Tr operator: Set the text rendering mode
    */
   public void processTextRenderMode_Tr()
   {
      int mode = Integer.parseInt(popToken());
      outputDevice.updateTextRenderMode(mode);
   }

   // ----------------- cm operator ----------------------

   /**
    * cm operator
    */
   public void processTransformationMatrix()
   {
      float f = Float.parseFloat(popToken());
      float e = Float.parseFloat(popToken());
      float d = Float.parseFloat(popToken());
      float c = Float.parseFloat(popToken());
      float b = Float.parseFloat(popToken());
      float a = Float.parseFloat(popToken());
      outputDevice.updateCM(a, b, c, d, e, f);
   }

   /**
    * Q operator
    */
   public void processRestoreGraphicsState() throws IOException, PdfException
   {
      outputDevice.restoreGraphicsState();
   }

   /**
    * ‘J’ operator
    */
   public void processLineCapStyle() 
   {
      int lineCapStyle = Integer.parseInt(popToken());
      outputDevice.updateLineCapStyle(lineCapStyle);
   }

   /**
    * ‘d’ operator
    * Set dash pattern
    */
   public void processDashPattern()
   {
      String phase = popToken();
      String array = popToken();
      outputDevice.updateDashPattern(array, phase);
   }

   /**
    * ‘M’ operator
    * Set the miter limit that governs the use of beveled line join 
    */
   public void processMiterLimit()
   {
      double miterLimit = Double.parseDouble(popToken());
      outputDevice.updateMiterLimit(miterLimit);
   }

   /**
    * ‘j’ operator
    */
   public void processLineJoinStyle()
   {
      int lineJoinStyle = Integer.parseInt(popToken());
      outputDevice.updateLineJoinStyle(lineJoinStyle);
   }

   /**
    * ‘i’ operator
    */
   public void processPathFlatness()
   {
      float flatness = Float.parseFloat(popToken());
      outputDevice.updateFlatness(flatness);
   }

   /**
    * ‘Do’ operator
    * Respond to requests to draw named XObjects. 
    * The name operand identifies an XObject resource whose content the PDF interpreter is requested to draw
    */
   public void processXObject() throws IOException, PdfException
   {
      String name = popToken();
      outputDevice.drawXObject(name);
   }

   /**
    * ‘gs’ operator
    * Apply the named external graphics state
    */
   public void processGraphicalState_gs() throws IOException, PdfException
   {
      String name = popToken();
      outputDevice.updateFromExtGraphicsStateDict(name);
   }

   /**
    * Sets the colour components to be used for stroking.
    */
   public void processColorSpace_SC()
   {
      String[] operands = new String[operandStack.size()];
      for (int i = operandStack.size() - 1; !operandStack.isEmpty(); i--)
      {
         operands[i] = popToken();
      }
      outputDevice.updateColorSpaceForStroke_SC(operands);
   }

   /**
    * ‘sc’ Fill operator
    */
   public void processColorSpace_sc_Fill()
   {
      String[] operands = new String[operandStack.size()];
      for (int i = operandStack.size() - 1; !operandStack.isEmpty(); i--)
      {
         operands[i] = popToken();
      }
      outputDevice.updateColorSpaceForFill_sc(operands);
   }

   /**
    * ‘BI’ operator
    * Begin an inline image object.
    */
   public void processInlineImage_BI() throws IOException, PdfException
   {
      if (skipInlineImages)
      {
         contentParser.skipInlineImageBytes();
      }
      else
      {
         byte[] inlineImageBytes = contentParser.getInlineImageBytes();
         outputDevice.drawInlineImage(inlineImageBytes);
      }
   }

   /**
    * 'd0' operator: set the glyph width of a Type 3 glyph
    */
   public void processSetCharWidth_d0()
   {
      float charwidthy = Float.parseFloat(popToken());
      float charwidthx = Float.parseFloat(popToken());
      outputDevice.setCharWidth_d0(charwidthx, charwidthy);
   }

   /**
    * 'd1' operator: set the glyph width and cache device of a Type 3 glyph
    */
   public void processSetChachedevice_d1()
   {
      float y1 = Float.parseFloat(popToken());
      float x1 = Float.parseFloat(popToken());
      float y0 = Float.parseFloat(popToken());
      float x0 = Float.parseFloat(popToken());
      float w0y = Float.parseFloat(popToken());
      float w0x = Float.parseFloat(popToken());
      outputDevice.setChachedevice_d1(w0x, w0y, x0, y0, x1, y1);
   }

   /**
    * 'sh' operator
    */
   public void processShadingPattern_sh()
   {
      String name = popToken();
      outputDevice.updateShadingPattern(name);
   }

   /** Default operator: discards the pending operands
    */
   public void processOther()
   {
      operandStack.clear();
   }

   public void pushToken(String token)
   {
      operandStack.push(token);
   }

   public String popToken()
   {
      return (String) operandStack.pop();
   }

   private void dispatchOperator(int operatorValue, String operator) throws Exception
   {
      switch (operatorValue)
      {
         case 1:
         case 3:
         case 4:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 73:
            processOther();
            break;
         case 2:
            processInlineImage_BI();
            break;
         case 6:
            processSetCharWidth_d0();
            break;
         case 7:
            processSetChachedevice_d1();
            break;
         case 13:
            processBeginText();
            break;
         case 14:
            processEndText();
            break;
         case 15:
            processTransformation_Td();
            break;
         case 16:
            processTransformation_TLeadTD();
            break;
         case 17:
            processTextMatrix();
            break;
         case 18:
            processTextLead_TL();
            break;
         case 19:
            processTransformationMatrix();
            break;
         case 20:
            processTextRenderMode_Tr();
            break;
         case 21:
            processTextFont_Tf();
            break;
         case 22:
            processShowText(operator);
            break;
         case 23:
            processShowText(operator);
            break;
         case 24:
            processShowText(operator);
            break;
         case 26:
            processBrushColor_rg();
            break;
         case 27:
            processPenColor_RG();
            break;
         case 28:
            processBrushColor_g();
            break;
         case 29:
            processPenColor_G();
            break;
         case 30:
            processPenWidth();
            break;
         case 31:
            processColorSpace_CS_Stroke();
            break;
         case 32:
            processColorSpace_cs();
            break;
         case 33:
            processColorSpace_SC();
            break;
         case 34:
            processColorSpace_sc_Fill();
            break;
         case 35:
            processSaveGraphicsState();
            break;
         case 36:
            processRestoreGraphicsState();
            break;
         case 37:
            processRectangleTo();
            break;
         case 38:
            processPath_n();
            break;
         case 39:
            processPath_h();
            break;
         case 40:
            processFill();
            break;
         case 41:
            processFill();
            break;
         case 42:
            processFillWithEvenOdd();
            break;
         case 43:
            processMoveTo();
            break;
         case 44:
            processLineTo();
            break;
         case 45:
            processXObject();
            break;
         case 46:
            processFillStrokePathWinding();
            break;
         case 47:
            processFillStrokePath_b();
            break;
         case 48:
            processFillStrokePath_Even();
            break;
         case 49:
            processFillAndStrokeEven();
            break;
         case 50:
            processTextCharSpace_Tc();
            break;
         case 51:
            processStroke(operator);
            break;
         case 52:
            processStroke(operator);
            break;
         case 53:
            processCurveTo_c();
            break;
         case 54:
            processCurveTo_y();
            break;
         case 55:
            processCurveTo_v();
            break;
         case 56:
            processHorzScaling_Tz();
            break;
         case 57:
            processPenColor_K();
            break;
         case 58:
            processBrushColor_k();
            break;
         case 59:
            processColorSpace_SC();
            break;
         case 60:
            processColorSpace_sc_Fill();
            break;
         case 61:
            processTransformation_TAsterix();
            break;
         case 62:
            processWordSpace();
            break;
         case 63:
            processLineJoinStyle();
            break;
         case 64:
            processLineCapStyle();
            break;
         case 65:
            processClippingWinding();
            break;
         case 66:
            processClippingAlternate();
            break;
         case 67:
            processDashPattern();
            break;
         case 68:
            processMiterLimit();
            break;
         case 69:
            processPathFlatness();
            break;
         case 70:
            processGraphicalState_gs();
            break;
         case 71:
            processTextRise_Ts();
            break;
         case 72:
            processShadingPattern_sh();
            break;
         default:
            // not an operator: keep it as an operand
            pushToken(operator);
            break;
      }
   }
}
