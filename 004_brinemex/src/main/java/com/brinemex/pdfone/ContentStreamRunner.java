/*
 * Runs a page content stream: a reader supplies tokens one by one, and each token is mapped to an
 * operator code. Operands are pushed on a stack until an operator arrives whose handler pops them
 * and forwards the values to the export device. runContentStream drives the loop, wraps it in a
 * save and restore of graphics state, and reports failures to the device rather than throwing
 * them. Handlers pop operands in reverse of their written order because the stack is last-in
 * first-out. The token stack is shared by all handlers and is created or cleared at the start of
 * each run, and the reader is reset at the end so a run can be repeated.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Stack;

/**
 * This class reads content stream and executes the operators using the presenter class.
 */
class ContentStreamRunner
{

/**
 * Checked before each token; volatile so that a stopProcessing call from another thread is seen by
 * the loop.
 */
volatile boolean running = true;
/**
 * When false, runContentStream calls endOfPage on the device after processing; the byte-array
 * constructor sets it true, the page constructor leaves it false.
 */
boolean multiPage;
PdfExportDevice exportDevice;
/**
 * Holds operand tokens as Strings between operators; null until the first run creates it.
 */
private Stack tokenStack;
ContentStreamBase contentReader;
/**
 * Defaults to false; when true, inline image data is consumed from the reader but not drawn.
 */
boolean skipInlineImages;

//process tokens from top to down
public void processTextRenderMode_Tr()
{
	// A bad number or a missing operand throws here; runContentStream reports it and continues
	// with the next token.
	int mode = Integer.parseInt(popToken());
	exportDevice.updateTextRenderMode(mode);
}


public void processCurveTo_y()
{
    // Operands pop last-first: for "x2 y2 x3 y3 y" the first pop yields y3.
    float y3 = Float.parseFloat(popToken());
    float x3 = Float.parseFloat(popToken());
    float y2 = Float.parseFloat(popToken());
    float x2 = Float.parseFloat(popToken());
    exportDevice.curveTo_y(x2, y2, x3, y3);    
}



public void processBeginText()
{
	exportDevice.beginText();
}


public void processPenColor_RG()
{
    // RG operands are written red, green, blue, so blue is popped first.
    float blue = Float.parseFloat(popToken());
    float green = Float.parseFloat(popToken());
    float red= Float.parseFloat(popToken());
	exportDevice.updateStrokeColor_RGB(red, green, blue);
}


public void processColorSpace_SC()
{
	// Takes every pending operand as a component, since their count depends on the color space.
	// Filling from the end keeps written order: with a, b, c pushed (c on top) the array is [a, b,
	// c]. An empty stack gives an empty array.
	String[] components = new String[tokenStack.size()];
    int compCount = tokenStack.size()-1;
    while (!tokenStack.isEmpty())
    {
        components[compCount--] = popToken();
    }
    exportDevice.updateColorSpaceForStroke_SC(components);
}


// tempVal is the operator code returned by ContentStreamOperators.getOperatorVal
private void dispatchOperator(int tempVal, String token) throws Exception
{
    
    // Codes routed to processOther only drop their operands; several codes share one handler, and
    // the text-showing and stroking handlers receive the token so the device can tell which
    // operator was used.
    switch(tempVal)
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
            processShowText(token);
            break;
        case 23:
            processShowText(token);
            break;
        case 24:
            processShowText(token);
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
            processStroke(token);
            break;
        case 52:
            processStroke(token);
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
        {
        	// Any code not listed here, including tokens that are not operators, is kept as an
        	// operand for a later operator.
        	pushToken(token);
        }        
    }    
}

/**
 * Takes a single name operand; lookup failures surface as IOException or PdfException and are
 * reported by the loop.
 */
public void processColorSpace_cs() throws IOException, PdfException
{
    String colorSpaceName = popToken();
    exportDevice.updateColorSpaceForFill(colorSpaceName);
}


public void processShadingPattern_sh()
{
    String shadingName = popToken();
    exportDevice.updateShadingPattern(shadingName);
}


public void processLineTo()
{
	float bpY = Float.parseFloat(popToken());
    float bpX = Float.parseFloat(popToken()); 
    exportDevice.lineTo(bpX, bpY);    
}


public void processPath_n()
{
    exportDevice.clipPath();    
}

/**
 * Sets multiPage, so runContentStream leaves ending the page to the caller. The reader is a
 * RedactingContentParser when the device is a PdfExportDevice, a ContentStreamBase otherwise.
 */
public ContentStreamRunner(PdfExportDevice device, byte[] contents) throws IOException, PdfException
{
    exportDevice = device;
    multiPage = true;
    if (exportDevice instanceof PdfExportDevice)
    {
        contentReader = new RedactingContentParser(contents);
    }
    else
    {
        contentReader = new ContentStreamBase(contents);
    }
}

public void processFillStrokePath_b()
{
    exportDevice.closeFillStrokePathUsingNonZeroWindingRule();
}

public void processRestoreGraphicsState() throws IOException, PdfException
{
    exportDevice.restoreGraphicsState();
}

public void processLineJoinStyle()
{
	int lineJoinStyle = Integer.parseInt(popToken());
	exportDevice.updateLineJoinStyle(lineJoinStyle);
}

public void processDashPattern()
{   
    String dashPhase = popToken();
    // The phase is written last, so it is popped first; the dash array arrives as one token, as
    // the reader produced it.
    String dashArray = popToken();
    exportDevice.updateDashPattern(dashArray, dashPhase);    
}

public void processFillAndStrokeEven()
{
    exportDevice.fillStrokePathUsingEvenOddRule();
}


public void processXObject() throws IOException, PdfException
{
    String xobjectName = popToken();
    exportDevice.drawXObject(xobjectName);
}

public void processPathFlatness()
{
    float value = Float.parseFloat(popToken());    
    exportDevice.updateFlatness(value);    
}

public void processCurveTo_c()
{
    // c takes six operands; popping in reverse means the first point written arrives as bpX, bpY.
    float cp2Y = Float.parseFloat(popToken());
    float cp2X = Float.parseFloat(popToken());
	float cp1Y = Float.parseFloat(popToken());
    float cp1X = Float.parseFloat(popToken());      
    float bpY = Float.parseFloat(popToken());
    float bpX = Float.parseFloat(popToken());  
    exportDevice.curveTo_c(bpX, bpY, cp1X, cp1Y, cp2X, cp2Y);
}

public void processCurveTo_v()
{   
    float cpY = Float.parseFloat(popToken());
    float cpX = Float.parseFloat(popToken());
    float bpY = Float.parseFloat(popToken());
    float bpX = Float.parseFloat(popToken());
    exportDevice.curveTo_v(bpX, bpY, cpX, cpY);
}

public void processTextRise_Ts()
{
    float value = Float.parseFloat(popToken());
    exportDevice.updateTextRise(value);
}


public void processTextCharSpace_Tc()
{    
    float value = Float.parseFloat(popToken());
    exportDevice.updateTextCharSpace(value);   
}




public void processPenColor_K()
{
    
    // Pops in reverse: for "c m y k K" black comes off first.
    float black = Float.parseFloat(popToken());
    float yellow = Float.parseFloat(popToken());
    float magenta = Float.parseFloat(popToken());
    float cyan = Float.parseFloat(popToken());
    exportDevice.updateStrokeColor_CMYK(cyan, magenta, yellow, black);
}

public void processMiterLimit()
{
   // Parsed as double, unlike most operands, which are parsed as float.
   double value = Double.parseDouble(popToken());    
   exportDevice.updateMiterLimit(value);
}

public void processRectangleTo()
{
    // Pops height, width, then the corner's y and x, matching the written order "x y w h re".
    double height = Double.parseDouble(popToken());
    double width = Double.parseDouble(popToken());
    double bpY = Double.parseDouble(popToken());
    double bpX = Double.parseDouble(popToken());
    exportDevice.rectangleTo(bpX, bpY, width, height);
}


public void processTransformation_TLeadTD()
{
    
    // Same operand order as Td; only the device call differs.
    float ty = Float.parseFloat(popToken());
    float tx= Float.parseFloat(popToken());
	exportDevice.updateTextPositionAndSetLeading(tx, ty);
}

//this function has to be called with valid stack, else it will crash
public String popToken()
{
    // The cast holds because only pushToken fills the stack, and it pushes Strings. An empty stack
    // throws EmptyStackException; under runContentStream that is caught and reported, and operands
    // already popped by the failing handler are not put back.
    return (String)tokenStack.pop();
}

public void processSetCharWidth_d0()
{    
	float wy = Float.parseFloat(popToken());
	float wx = Float.parseFloat(popToken());
    exportDevice.setCharWidth_d0(wx, wy);
}

public void processPenColor_G()
{    
	exportDevice.updateStrokeColor_GRAY(Float.parseFloat(popToken()));
}

public void processFillStrokePath_Even()
{
    exportDevice.closeFillStrokePathUsingEvenOddRule();
}

// errors are reported to the export device instead of being thrown
void runContentStream()
{
    // Set again so a runner stopped earlier can run once more.
    running = true;
    // An absent or empty stream skips all processing but still ends the page when multiPage is
    // false.
    if (contentReader != null && !contentReader.isContentsEmpty())
    {
        if (tokenStack == null)
            tokenStack  = new Stack();
        else
            tokenStack.clear();        
        
        // Paired with the restore after the loop so state changes made by the stream do not
        // outlast it.
        processSaveGraphicsState();
        
        //read all tokens and prepare commands
        String token = "";
        try{
            // A failure reading the first token is reported and returns before the loop and before
            // the closing restore.
            token = contentReader.readToken();
        }
        catch (Exception e)
        {
            exportDevice.sendRenderError(e);
            if (!multiPage)
                exportDevice.endOfPage();
            return;
        }
        
        // An empty token marks the end of the stream; the running flag lets stopProcessing end the
        // loop between tokens.
        while(!token.equals("") && running)
        {
            try
            {
                try
                {
                    int tempVal = ContentStreamOperators.getOperatorVal(token);
                    dispatchOperator(tempVal, token);
                }
                catch(Exception exp)
                {
                    // An error from a single operator is reported, and the loop carries on with
                    // the next token.
                    exportDevice.sendRenderError(exp);
                }
                // A read failure or any Throwable, including OutOfMemoryError, is reported and
                // ends the loop, which then falls through to the restore.
                token = contentReader.readToken();
            }catch (OutOfMemoryError e){exportDevice.sendRenderError(e); break;}
            catch (Throwable e){exportDevice.sendRenderError(e); break;}            
        }
        try
        {
            processRestoreGraphicsState();
        }
        catch (Exception e)
        {
            exportDevice.sendRenderError(e);
        }
        
        if(!multiPage)
            exportDevice.endOfPage();
        // Rewinds the reader so the same stream can be run again.
        contentReader.reset();
    }    
    else
    {   
        if(!multiPage)
        exportDevice.endOfPage();
    }
    
}

public void processFillWithEvenOdd()
{       
    exportDevice.fillPathUsingEvenOddRule();    
}

public void processInlineImage_BI() throws IOException, PdfException
{
    // The image data comes from the reader, not from the token stack, so no operands are popped
    // here.
    if (skipInlineImages)
        contentReader.skipInlineImageBytes();
    else
    {
        byte[] imageDict = contentReader.getInlineImageBytes();
        exportDevice.drawInlineImage(imageDict);
    }
}

public void processTransformation_Td()
{
    float ty = Float.parseFloat(popToken());
    float tx = Float.parseFloat(popToken());
	exportDevice.updateTextPosition(tx, ty);
}

public void processMoveTo()
{        
	float bpY = Float.parseFloat(popToken());
    float bpX = Float.parseFloat(popToken()); 
    exportDevice.moveTo(bpX, bpY);    
}

public void processFillStrokePathWinding()
{
    exportDevice.fillStrokePathUsingNonZeroWindingRule();  
}


public void processBrushColor_k()
{
    
    float black = Float.parseFloat(popToken());
    float yellow = Float.parseFloat(popToken());
    float magenta = Float.parseFloat(popToken());
    float cyan = Float.parseFloat(popToken());
    exportDevice.updateFillColor_cmyk(cyan, magenta, yellow, black);
}

/**
 * Shared by three operator codes; op is the operator token, passed so the device can handle each
 * variant.
 */
public void processShowText(String op) throws PdfException, IOException
{
    String text = popToken();
    exportDevice.showText(text, op);
}

public void processClippingWinding()
{
    exportDevice.clipPathUsingNonZeroWindingRule();
}

public void processSaveGraphicsState()
{    
    exportDevice.saveGraphicsState();
}

public void processClippingAlternate()
{
    exportDevice.clipPathUsingEvenOddRule();
}


public void processSetChachedevice_d1()
{
    // d1 takes six numbers; popped in reverse, so the first one written arrives as x.
    float v2 = Float.parseFloat(popToken());
    float v1 = Float.parseFloat(popToken());
    float v = Float.parseFloat(popToken());
    float u = Float.parseFloat(popToken());
    float y = Float.parseFloat(popToken());
    float x = Float.parseFloat(popToken());
    exportDevice.setChachedevice_d1(x, y, u, v, v1, v2);
}

public void processLineCapStyle()
{
    int lineCapStyle = Integer.parseInt(popToken());
    exportDevice.updateLineCapStyle(lineCapStyle);
}

public void processPenWidth()
{
	double lineWidth = Double.parseDouble(popToken());
	exportDevice.updatePenWidth(lineWidth);
}


public void processBrushColor_rg()
{
    float blue = Float.parseFloat(popToken());
    float green = Float.parseFloat(popToken());
    float red= Float.parseFloat(popToken());
    exportDevice.updateFillColor_rgb(red, green, blue);
}





public void processFill()
{
    exportDevice.fillPath();
}


public void processWordSpace()
{
    float space = Float.parseFloat(popToken());
    exportDevice.updateTextWordSpace(space);
}



public void processColorSpace_CS_Stroke() throws IOException, PdfException
{
    String colorSpaceName = popToken();
    exportDevice.updateColorSpaceForStroke(colorSpaceName);    
}


public void processTransformation_TAsterix()
{
	exportDevice.moveToStartOfNextLine();
}



public void processEndText()
{
	exportDevice.endText();
}

/**
 * type is the operator token for either of the two stroke codes.
 */
public void processStroke(String type)
{
	exportDevice.strokePath(type);
}



/**
 * Drains the stack the same way as processColorSpace_SC, but sends the components to the fill
 * side.
 */
public void processColorSpace_sc_Fill()
{
    String[] components = new String[tokenStack.size()];
    int compCount = tokenStack.size()-1;
    while (!tokenStack.isEmpty())
    {
        components[compCount--] = popToken();
    }
    exportDevice.updateColorSpaceForFill_sc(components);
    
}

public void processGraphicalState_gs() throws IOException, PdfException
{
    String extStateDictName = popToken();
    exportDevice.updateFromExtGraphicsStateDict(extStateDictName);
}
  
/**
 * Only clears the flag; the loop stops before reading the next token, after the current operator
 * finishes.
 */
void stopProcessing()
{    
    running = false;    
}

/**
 * Discards all pending operands so they do not carry over to the next operator.
 */
public void processOther()
{
    tokenStack.clear();
}


public void processTextMatrix()
{
    
    // Pops f first, so the six values reach the device in written order, a through f.
    float f= Float.parseFloat(popToken());
    float e= Float.parseFloat(popToken());
    float d= Float.parseFloat(popToken());
    float c= Float.parseFloat(popToken());
    float b= Float.parseFloat(popToken());
    float a= Float.parseFloat(popToken());
	exportDevice.updateTextMatrix(a, b, c, d, e, f);
}

public void pushToken(String token)
{
    tokenStack.push(token);
}

public void processPath_h()
{
    exportDevice.closePath();
}


public void processTextFont_Tf() throws IOException, PdfException
{    
    // The size is written after the font name, so it is popped first.
    float fontSize = Float.parseFloat(popToken());
    String fontName = popToken();
    exportDevice.updateTextFont(fontName, fontSize);
    
}


public void processTextLead_TL()
{
    float trl = Float.parseFloat(popToken());
	exportDevice.updateTextLead(trl);
}


public void processHorzScaling_Tz()
{
    float h = Float.parseFloat(popToken());
	exportDevice.updateTextHorizontalScale(h);
}

public void processTransformationMatrix()
{
    float f= Float.parseFloat(popToken());
    float e= Float.parseFloat(popToken());
    float d= Float.parseFloat(popToken());
    float c= Float.parseFloat(popToken());
    float b= Float.parseFloat(popToken());
    float a= Float.parseFloat(popToken());
    exportDevice.updateCM(a, b, c, d, e, f);
}

/**
 * Leaves multiPage false, so every runContentStream call ends the page on the device.
 */
public ContentStreamRunner(PdfExportDevice device, PdfPage page) throws IOException, PdfException
{   
    exportDevice = device;
    if (exportDevice instanceof PdfExportDevice)
    {
        contentReader = new RedactingContentParser(page);
    }
    else
    contentReader = new ContentStreamBase(page);   
}

public void processBrushColor_g()
{   
    exportDevice.updateFillColor_gray(Float.parseFloat(popToken()));
}

}
