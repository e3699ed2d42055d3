package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfAscii85Filter;
import com.brinemex.pdfone.filters.PdfAsciiHexFilter;
import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.filters.PdfFlateFilter;
import com.brinemex.pdfone.filters.PdfLZWDecoder;
import com.brinemex.pdfone.filters.PdfRunLengthFilter;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.brinemex.pdfone.readers.T1PFBReader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.color.ICC_ProfileGray;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;
import java.util.StringTokenizer;

abstract class ObjectContext implements ExportDevice{

	protected boolean is_cm_after_BT;
	protected String[] availableFontFamilyNames;
	protected int numOfBI_InsideType3CharStream = 0;
	protected PdfPatternGraphicsState patternGraphicsState;
	protected ShapeDrawing currPdfViewerShape;
	protected PdfBrush pdfBrush;
	private double originX;
	protected Stack graphicalState;
	protected String fontResourceName;
	protected AffineTransform FTRmMatrix;
	protected Stack formXObjectHeirarchyModifiedStack;
	protected String dashPhase;
	public final static int JAVA_DPI = 72;
	protected AffineTransform transformAfterType3Text;
	protected boolean isTextBegun_backup;
	protected boolean patternProcessing;
	protected Stack patternCtmStack;
	protected boolean isClippingNonZero;
	protected Stack patternGraphicsStateStack;
	protected Stack patternObjectsListStack;
	Object spareObject;
	protected float textWidth = 0;
	protected Stack miscResourceStack;
	protected AffineTransform lastCM_GState = null;
	protected AffineTransform transformForTm;
	protected int currentType3CharCode = -1;
	protected ShadingPattern currPdfViewerObjectShading;
	protected Font jFont;
	protected int fontStyle;
	protected AffineTransform lastCM_GState_After_BT = null;
	protected AffineTransform cm_matrix_backup;
	protected float TcCharSpace;
	protected boolean isTextBegun;
	ColorSpace2 strokeColorSpace;
	protected BaseFont pdfViewerFont;
	protected PdfDocument document;
	protected int numOfType3StreamsOccurred = 0;
	protected PdfPage page;
	protected AffineTransform lastCM_GState_backup;
	protected float CAPenValue;
	protected AffineTransform transformForTm_backup;
	private double originY;
	private int pageWidthPx;
	protected AffineTransform matrix;
	protected float wordSpace;
	protected String dashPattern;
	protected boolean firstTJCharWidthBeforeParan;
	protected Stack FGStateBT_stack;
	protected GeneralPath generalPath;
	protected AffineTransform FTRmMatrix_backup;
	protected AffineTransform cm_matrix;
	protected AffineTransform lastCM_GState_After_BT_backup;
	protected float textLead;
	Map colorSpaceCache;
	private int pageHeightPx;
	protected boolean isClippingEvenOdd;
	protected ImageMask patternCell;
	protected ViewerClipOp currPdfViewerClip;
	protected boolean isTd_used = true;
	protected String fontName;
	protected boolean isPathReset;
	protected boolean iscaBrushValueChanged;
	protected int textRenderMode;
	protected PdfDict pageFontDict;
	protected double penWidth;
	ColorSpace2 fillColorSpace;
	Stack spareStack = null;
	protected float textRise;
	protected boolean isRotatedText;
	protected AffineTransform pageOriginMatrixJava;
	protected HashMap pageResources;
	protected float fontSize;
	protected AffineTransform lastTd_GState_backup;
	protected PdfPen pdfPen;
	PdfRenderErrorHandler errorHandler;
	protected double flatness;
	protected float[] TJWidthArray;
	protected FontWrapper fontProcessorFont;
	protected int pageNum;
	protected float caBrushValue;
	protected Stack patternCellStack;
	protected boolean isCAPenValueChanged;
	protected float TzHorizontalScale = 1.0F;
	protected AffineTransform lastTd_GState = null;

	protected void setCurrentType3CharCode(int charCode){

		currentType3CharCode = charCode;
		numOfBI_InsideType3CharStream = 0;
	}

	protected void storeVariablesBeforeType3Operations(){

		currentType3CharCode = -1;	
		numOfBI_InsideType3CharStream = 0;

		if (numOfType3StreamsOccurred == 0){

			lastCM_GState_backup = null;
			lastTd_GState_backup = null;

			lastCM_GState_After_BT_backup = null;
			FTRmMatrix_backup = null;
			transformForTm_backup = null;
			cm_matrix_backup = null;

			if (lastCM_GState != null)
				lastCM_GState_backup = (AffineTransform)lastCM_GState.clone();

			if (lastTd_GState != null)
				lastTd_GState_backup = (AffineTransform)lastTd_GState.clone();

			if (lastCM_GState_After_BT != null)
				lastCM_GState_After_BT_backup = (AffineTransform)lastCM_GState_After_BT.clone();

			if (transformForTm != null)
				transformForTm_backup = (AffineTransform)transformForTm.clone();
			
			if (FTRmMatrix != null)
				FTRmMatrix_backup = (AffineTransform)FTRmMatrix.clone();
			
			if (cm_matrix != null){
				cm_matrix_backup = (AffineTransform)cm_matrix.clone();
				cm_matrix = (AffineTransform)matrix.clone();
			}

			isTextBegun_backup = isTextBegun;
			isTextBegun = false;
		}

		numOfType3StreamsOccurred++;
	}

	protected void changeEncodingForFontProcessorFont(int encoding) throws PdfException, IOException {

	    // get the font size
	    double size = pdfViewerFont.getFontProcessorFont().getFontSize();

	    fontProcessorFont = null;
	    
		// dispose the current font
		pdfViewerFont.getFontProcessorFont().dispose();

		FontWrapper fontProcessorFont = null;
		
		try {
			// create a new font with the passed encoding
			fontProcessorFont = createFontProcessorFont(pdfViewerFont.fontResourceName, size, encoding); // here fontName is Resource Name
		}
		catch(IOException e) {
			sendRenderError(e);	
		}

		if (fontProcessorFont != null) {
			pdfViewerFont.fontProcessorFont = fontProcessorFont;

			this.fontProcessorFont = pdfViewerFont.fontProcessorFont;
		}
	}

	protected void addFontToPdfResources(PdfObject obj, BaseFont font){

		document.renderResources.addFont(obj, font);
	}

	protected BaseFont readFont(String resourceName, float fontSize) throws IOException, PdfException{

		PdfObject value;
		PdfDict resource, fontDict;

		if (pageFontDict == null){

			resource = new PdfDict(pageResources);

			if (resource != null && ((value = resource.getValue(new PdfName("Font"))) != null))
				pageFontDict = (PdfDict) getObject(value);
		}

		if( (pageFontDict != null ) && miscResourceStack.isEmpty()){

			fontDict = pageFontDict;
		}
		else{

			resource = getResourceDict(new PdfName("Font"), new PdfName(resourceName.substring(1)));

			if(resource == null)
				return null;
			else if((value = (PdfObject) resource.getValue(new PdfName("Font"))) == null) {
				ViewerFontFactory factory = new ViewerFontFactory(resourceName, fontSize, null, page);
				return factory.createViewerFont();
			}
			else{
				if((fontDict = (PdfDict)getObject(value)) == null){
					ViewerFontFactory factory = new ViewerFontFactory(resourceName, fontSize, null, page); 
					return factory.createViewerFont();
				}
			}
		}

		BaseFont pdfViewerFont = null;

		if((value = (PdfObject) fontDict.getValue(new PdfName(resourceName.substring(1)))) == null)
			return null;

		pdfViewerFont = getFontFromPdfResources(value);

		if (pdfViewerFont != null){

			if(pdfViewerFont.isFontProcessorFont()){

				FontWrapper fontProcessorFont = pdfViewerFont.getFontProcessorFont();

				try{

					if (fontProcessorFont != null &&
							fontProcessorFont.getFontSize() != fontSize)
						fontProcessorFont.setFontSize(fontSize);
				}

				catch(FontException e) {

					pdfViewerFont = null;
				}
			}

			if (pdfViewerFont != null)
				return pdfViewerFont;

			ViewerFontFactory factory = new ViewerFontFactory(fontResourceName, fontSize, value, page);
			pdfViewerFont = factory.createViewerFont();
			addFontToPdfResources(value, pdfViewerFont);

			return pdfViewerFont;
		}

		ViewerFontFactory factory = new ViewerFontFactory(fontResourceName, fontSize, value, page);
		pdfViewerFont = factory.createViewerFont();
		addFontToPdfResources(value, pdfViewerFont);


		return pdfViewerFont;
	}

	/** This method can convert the passed float array to String
	 *  <br> Returns the array as a bracketed string
	 */
	protected String floatArrayToString(float[] floatArray){

		if (floatArray == null)
			return null;

		if(floatArray.length > 0) {

			StringBuffer strBuff = new StringBuffer();
			strBuff.append("[");

			for(int i = 0; i< floatArray.length; i++) {

				if (i==floatArray.length-1)
					strBuff.append(String.valueOf(floatArray[i]));
				else
					strBuff.append(String.valueOf(floatArray[i])+T1PFBReader.decodeString(""));
			}
			strBuff.append("]");
			return strBuff.toString();
		}
		else
			return "[]";

	}

	public void setChachedevice_d1(float wx, float wy, float llx, float lly, float urx, float ury){}

	public void clipPathUsingEvenOddRule(){

		isClippingEvenOdd = true;
	}

	public void fillStrokePathUsingEvenOddRule(){

		generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);

		if (dashPattern != null)
			setDashPattern(dashPattern, dashPhase);

		AffineTransform tempAF = null;

		if (cm_matrix !=null)
			tempAF = (AffineTransform)cm_matrix.clone();

		boolean pattFill = false, pattStroke = false;

		if (patternGraphicsState != null){
			pattFill = patternGraphicsState.colorPatternFill;
			pattStroke = patternGraphicsState.colorPatternStroke;
		}
		currPdfViewerShape = new ShapeDrawing(generalPath, tempAF, (PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), true, true, pattFill, pattStroke);
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	protected Color convertCMYK2RGB(float C, float M, float Y, float K){

		float[] RGB = new float[3];

		double cInv = 1.0F - C;
		double mInv = 1.0F - M;
		double yInv = 1.0F - Y;
		double kInv = 1.0F - K;

		RGB[0] = Clip01(cInv*mInv*yInv*kInv + 0.1373*(cInv*mInv*yInv*K) + cInv*mInv*Y*kInv + 0.1098*(cInv*mInv*Y*K)
		+ 0.9255*(cInv*M*yInv*kInv) + 0.1412*(cInv*M*yInv*K) + 0.9294*(cInv*M*Y*kInv) + 0.1333*(cInv*M*Y*K)
		+ 0.1804*(C*M*yInv*kInv) + 0.2118*(C*M*Y*kInv));

		RGB[1] = Clip01(cInv*mInv*yInv*kInv + 0.1216*(cInv*mInv*yInv*K) + 0.949*(cInv*mInv*Y*kInv) + 0.102*(cInv*mInv*Y*K)
		+ 0.1098*(cInv*M*Y*kInv) + 0.6784*(C*mInv*yInv*kInv) + 0.0588*(C*mInv*yInv*K) + 0.651*(C*mInv*Y*kInv)
		+ 0.0745*(C*mInv*Y*K) + 0.1922*(C*M*yInv*kInv) + 0.2119*(C*M*Y*kInv));

		RGB[2] = Clip01(cInv*mInv*yInv*kInv + 0.1255*(cInv*mInv*yInv*K) + 0.549*(cInv*M*yInv*kInv) + 0.1412*(cInv*M*Y*kInv)
		+ 0.9373*(C*mInv*yInv*kInv) + 0.1412*(C*mInv*yInv*K) + 0.3137*(C*mInv*Y*kInv)
		+ 0.5725*(C*M*yInv*kInv) + 0.0078*(C*M*yInv*K) + 0.2235*(C*M*Y*kInv));

		return new Color(RGB[0], RGB[1], RGB[2]);
	}

	public void curveTo_y(float x1, float y1, float x3, float y3){

		y1 =  -y1;
		y3 =  -y3;

		if (generalPath.getCurrentPoint() != null)
			generalPath.curveTo(x1, y1, x3, y3, x3, y3);
	}

	/**This method can update the Tc char space , used during rendering text
	 */
	public void updateTextCharSpace(float textCharSpace){

		TcCharSpace = textCharSpace;
	}

	protected void flattenGeneralPath(double flatness){

		PathIterator pathItr =  generalPath.getPathIterator(null, flatness);
		generalPath = new GeneralPath(generalPath.getWindingRule());
		generalPath.append(pathItr, true);

	}

	protected void restoreVariablesAfterType3Operations(){

		numOfType3StreamsOccurred--;

		if (numOfType3StreamsOccurred == 0){

			lastCM_GState = lastCM_GState_backup;
			lastTd_GState = lastTd_GState_backup;
			lastCM_GState_After_BT = lastCM_GState_After_BT_backup;
			transformForTm = transformForTm_backup;
	        FTRmMatrix = FTRmMatrix_backup;
			cm_matrix = cm_matrix_backup;

			if (transformAfterType3Text != null){
				FTRmMatrix.concatenate(transformAfterType3Text);
				transformAfterType3Text = null;
			}

			isTextBegun = isTextBegun_backup;
		}

		currentType3CharCode = -1;
		numOfBI_InsideType3CharStream = 0;
	}
	/**This method reads the stroke and fill alpha values from the Extended Graphics State Dictionary
	 * 
	 * @param extGSResName the resource name of the Extended Graphics State Dictionary
	 * @throws PdfException 
	 * @throws IOException 
	 * 
	 */
	public void updateFromExtGraphicsStateDict(String extGSResName) throws IOException, PdfException {

		PdfDict extGSDict,  extGSResource;

		extGSDict = null;
		extGSResource = null;

		if (page.dict != null) {

			extGSResource = getResourceDict(new PdfName(""), new PdfName(extGSResName.substring(1)));
		}

		if (extGSResource != null){

			PdfObject obj = extGSResource.getValue(new PdfName(""));
			extGSDict = (PdfDict)getObject(obj);
		}

		isCAPenValueChanged = false;
		iscaBrushValueChanged = false;

		if (extGSDict == null)
			return;

		PdfDict gState = (PdfDict)getObject(extGSDict.getValue(new PdfName(extGSResName.substring(1))));

		if (gState == null)
			return;

		PdfNumber temp;

		if ((temp = (PdfNumber)gState.getValue(new PdfName(""))) != null){

			CAPenValue = (float)temp.getVal();
			if (CAPenValue > 1)
				CAPenValue =1;
			if (CAPenValue < 0)
				CAPenValue =0;


			isCAPenValueChanged = true;
		}

		if ((temp = (PdfNumber)gState.getValue(new PdfName(""))) != null) {

			caBrushValue = (float)temp.getVal();
			if (caBrushValue > 1)
				caBrushValue =1;
			if (caBrushValue < 0)
				caBrushValue =0;
			iscaBrushValueChanged = true;
		}

	}

	protected void processFillandStroke(String[] operandStack, boolean isFill, boolean addToBuffer){

		// It can store the RGB values of an indexed color, it is used during rendering the color
		float R = 0f, G = 0f, B = 0f;

		Queue<String> operandQueue = new LinkedList<>(Arrays.asList(operandStack));

		try{
			ColorSpace2 strokeFillColorSpace;

			if (isFill) 
				strokeFillColorSpace = fillColorSpace;
			else
				strokeFillColorSpace = strokeColorSpace;

			if (strokeFillColorSpace != null) {

				int type = strokeFillColorSpace.colorSpaceType;
				int colSpaceType = strokeFillColorSpace.colorState;

				switch(type){

				case 1 : {

					float value = Float.parseFloat(operandQueue.poll());

					if (isFill)
						pdfBrush.fillColor = new Color(value, value, value);
					else
						pdfPen.strokeColor = new Color(value, value, value);

					break;
				}

				case 2 :

					if (operandStack.length == 1){

						float value = Float.parseFloat(operandQueue.poll());

						if (isFill)
							pdfBrush.fillColor = new Color(value, value, value);
						else
							pdfPen.strokeColor = new Color(value, value, value);

					} else if (operandStack.length == 3)
						rgbFillnStroke(isFill, operandStack);

					break;

				case 3 :

					if (operandStack.length == 1){
						float value = Float.parseFloat(operandQueue.poll());
						if (isFill)
							pdfBrush.fillColor = convertCMYK2RGB(value, value, value, value);
						else 
							pdfPen.strokeColor = convertCMYK2RGB(value, value, value, value);
					}
					else if (operandStack.length == 4){

						float C = Float.parseFloat(operandQueue.poll());
						float M = Float.parseFloat(operandQueue.poll());
						float Y = Float.parseFloat(operandQueue.poll());
						float K = Float.parseFloat(operandQueue.poll());
						if (isFill)
							pdfBrush.fillColor = convertCMYK2RGB(C,M,Y,K);
						else
							pdfPen.strokeColor = convertCMYK2RGB(C,M,Y,K);
					}

					break;

				case 4 :
				case 5 :
				case 6 :

					if (operandStack.length == 1){

						float index = Float.parseFloat(operandQueue.poll());

						IccBasedColorSpace2 ICCColorSpace = (IccBasedColorSpace2)strokeFillColorSpace;
						ByteBuffer buffer = ICCColorSpace.dataStream.streamBuffer;
						buffer.position(0);
						int[] RGB_LUT = new int[buffer.capacity()];

						for (int i = 0; i < buffer.limit(); i++) {
							RGB_LUT[i] = ((int) (buffer.get() & 255));
						}

						int numOfComponent = ICCColorSpace.componentCount;

						// get the starting position of the color
						int startIndex = numOfComponent * ((int) index);

						int[] colorValues = new int[numOfComponent];

						for (int i = 0; i<colorValues.length; i++)
							colorValues[i] = RGB_LUT[startIndex + i];

						if (colorValues.length ==1){

							R = (float)colorValues[0] / 255;
							B = (float)colorValues[0] / 255;
							G = (float)colorValues[0] / 255;
						}
						else if (colorValues.length == 3){

							R = (float)colorValues[0] / 255;
							G = (float)colorValues[1] / 255;
							B = (float)colorValues[2] / 255;
						}
						else if (colorValues.length == 4){

							Color rgb = convertCMYK2RGB(colorValues[0]/255.0F, colorValues[1]/255.0F, colorValues[2]/255.0F, colorValues[3]/255.0F);
							R = rgb.getRed() / 255.0F;
							G = rgb.getGreen() / 255.0F;
							B = rgb.getBlue() / 255.0F;
						}

						if (isFill)
							pdfBrush.fillColor = new Color(R, G, B);
						else
							pdfPen.strokeColor = new Color(R, G, B);
					}

					break;

				case 16 :

					grayFillandStroke(isFill, Float.parseFloat(operandQueue.poll()));
					break;

				case 17 :

					rgbFillnStroke(isFill, operandStack);
					break;

				case 23 :
				case 25 :

					switch(colSpaceType){

					// alternate color space is gray
					case 7 :
					case 12 :
					case 13 :
					case 18 :
					case 20 :

						if (operandStack.length > 0){

							// create a float array of the given operands
							float[] floatOperands = new float[operandStack.length];

							for (int i = 0; i<floatOperands.length; i++)
								floatOperands[i] = Float.parseFloat(operandStack[i]);

							if (strokeFillColorSpace.function != null){

								float[] alternateValues = null;

								if (strokeFillColorSpace.function instanceof SampledFunction){
									SampledFunction sampledFunction = (SampledFunction)strokeFillColorSpace.function;

									// get the color values for the operands
									alternateValues = sampledFunction.getAlternateColorValues(floatOperands);
								}
								else if (strokeFillColorSpace.function instanceof ExponentialFunction){
									ExponentialFunction expFunction = (ExponentialFunction)strokeFillColorSpace.function;

									// get the color values for the operands
									alternateValues = expFunction.getAlternateColorValues(floatOperands);
								}

								Color color = null;

								if (alternateValues != null){

									color = new Color(alternateValues[0], alternateValues[0], alternateValues[0]);
								}
								else{
									if (isFill)
										color = Color.WHITE;
									else
										color = Color.BLACK;
								}

								if (isFill)
									pdfBrush.fillColor = color;
								else
									pdfPen.strokeColor = color;
							}
						}

						break;

					// alternate color space is RGB
					case 8 :
					case 11 :
					case 14 :
					case 19 :
					case 21 :

						if (operandStack.length > 0){

							float[] floatOperands = new float[operandStack.length];

							for (int i = 0; i<floatOperands.length; i++)
								floatOperands[i] = Float.parseFloat(operandStack[i]);

							if (strokeFillColorSpace.function != null){

								float[] alternateValues = null;

								if (strokeFillColorSpace.function instanceof SampledFunction){
									SampledFunction sampledfunc = (SampledFunction)strokeFillColorSpace.function;
									alternateValues = sampledfunc.getAlternateColorValues(floatOperands);
								}
								else if (strokeFillColorSpace.function instanceof ExponentialFunction){
									ExponentialFunction expFunction = (ExponentialFunction)strokeFillColorSpace.function;
									alternateValues = expFunction.getAlternateColorValues(floatOperands);
								}

								if (isFill)
									pdfBrush.fillColor = new Color(alternateValues[0], alternateValues[1], alternateValues[2]);
								else
									pdfPen.strokeColor = new Color(alternateValues[0], alternateValues[1], alternateValues[2]);
							}
							else{
								if (isFill)
									pdfBrush.fillColor = Color.GRAY;
								else
									pdfPen.strokeColor = Color.BLACK;
							}
						}

						break;

					// alternate color space is CMYK
					case 9 :
					case 10 :
					case 15 :
					case 22 :

						if (operandStack.length > 0){

							float[] floatOperands = new float[operandStack.length];

							for (int i = 0; i<floatOperands.length; i++)
								floatOperands[i] = Float.parseFloat(operandStack[i]);

							float[] alternateValues = null;

							if (strokeFillColorSpace.function instanceof SampledFunction){
								SampledFunction sampledfunc = (SampledFunction)strokeFillColorSpace.function;
								alternateValues = sampledfunc.getAlternateColorValues(floatOperands);
							}
							else if (strokeFillColorSpace.function instanceof ExponentialFunction){
								ExponentialFunction expFunction = (ExponentialFunction)strokeFillColorSpace.function;
								alternateValues = expFunction.getAlternateColorValues(floatOperands);
							}

							Color color = null;

							if (alternateValues != null){

								color = convertCMYK2RGB(alternateValues[0], alternateValues[1], alternateValues[2], alternateValues[3]);
							}
							else
								color = Color.BLACK;

							if (isFill)
								pdfBrush.fillColor = color;
							else
								pdfPen.strokeColor = color;
						}

						break;

					// alternate color space is Lab
					case 26 :

						if (operandStack.length > 0){

							// create a float array of the given operands
							float[] floatOperands = new float[operandStack.length];

							for (int i = 0; i<floatOperands.length; i++)
								floatOperands[i] = Float.parseFloat(operandStack[i]);

							float[] alternateValues = null;

							if(strokeFillColorSpace.function != null){

								if (strokeFillColorSpace.function instanceof SampledFunction){
									SampledFunction sampledFunction = (SampledFunction)strokeFillColorSpace.function;
									alternateValues = sampledFunction.getAlternateColorValues(floatOperands);
								}
								else if (strokeFillColorSpace.function instanceof ExponentialFunction){
									ExponentialFunction expfunc = (ExponentialFunction)strokeFillColorSpace.function;
									alternateValues = expfunc.getAlternateColorValues(floatOperands);
								}
							}

							LabColorSpace labColor = (LabColorSpace)strokeFillColorSpace.alternateColorSpace;
							float[] labValues = labColor.labToRGB(alternateValues);

							if (isFill)
								pdfBrush.fillColor = new Color(labValues[0], labValues[1], labValues[2]);
							else
								pdfPen.strokeColor = new Color(labValues[0], labValues[1], labValues[2]);
						}

						break;

					default:
						if (isFill)
							pdfBrush.fillColor = Color.LIGHT_GRAY;
						else 
							pdfPen.strokeColor = Color.BLACK;
						break;
					}

					break;

				case 24 :

					switch(colSpaceType){

					case 7 :
					case 20 :

						iccGrayFillandStroke(isFill, operandStack);
						break;

					case 8 :
					case 21 :

						iccRGBFillandStroke(isFill, operandStack);
						break;

					case 9 :
					case 10 :
					case 22 :

						if (operandStack.length == 1){
							float value = Float.parseFloat(operandQueue.poll() );
							if (isFill)
								pdfBrush.fillColor = convertCMYK2RGB(value, value, value, value);
							else 
								pdfPen.strokeColor = convertCMYK2RGB(value, value, value, value);
						}
						else if (operandStack.length == 4){

							float C = Float.parseFloat(operandQueue.poll() );
							float M = Float.parseFloat(operandQueue.poll() );
							float Y = Float.parseFloat(operandQueue.poll() );
							float K = Float.parseFloat(operandQueue.poll() );
							if (isFill)
								pdfBrush.fillColor = convertCMYK2RGB(C, M, Y, K);
							else
								pdfPen.strokeColor = convertCMYK2RGB(C, M, Y, K);
						}
						break;

					default:
						if (isFill)
							pdfBrush.fillColor = Color.LIGHT_GRAY;
						else 
							pdfPen.strokeColor = Color.BLACK;
						break;
					}

					break;

				case 26 : {

					float[] Lstar_aStar_bStar = null;

					if (operandStack.length == 1){
						float c = Float.parseFloat(operandQueue.poll());
						Lstar_aStar_bStar = new float[]{c, c, c};
					}
					else if (operandStack.length >= 3){
						Lstar_aStar_bStar = new float[3];
						Lstar_aStar_bStar[0] = Float.parseFloat(operandQueue.poll() );
						Lstar_aStar_bStar[1] = Float.parseFloat(operandQueue.poll() );
						Lstar_aStar_bStar[2] = Float.parseFloat(operandQueue.poll() );
					}

					if (strokeFillColorSpace.colorSpaceType == 26){

						LabColorSpace colorSpace = (LabColorSpace)strokeFillColorSpace;

						float[] rgb = colorSpace.labToRGB(Lstar_aStar_bStar);

						if (isFill)
							pdfBrush.fillColor = new Color(rgb[0], rgb[1], rgb[2]);
						else
							pdfPen.strokeColor = new Color(rgb[0], rgb[1], rgb[2]);
					}

					break;
				}

				case 27 :
					processPattern(operandStack, isFill, addToBuffer, strokeFillColorSpace , colSpaceType, operandQueue);							
					break;

				default:
					if (isFill)
						pdfBrush.fillColor = Color.LIGHT_GRAY;
					else 
						pdfPen.strokeColor = Color.BLACK;
					break;
				}
			}
			else{

				if (operandStack.length == 3)
					rgbFillnStroke(isFill, operandStack);
				else if (operandStack.length == 4){

					float C = Float.parseFloat(operandQueue.poll());
					float M = Float.parseFloat(operandQueue.poll());
					float Y = Float.parseFloat(operandQueue.poll());
					float K = Float.parseFloat(operandQueue.poll());
					if (isFill)
						pdfBrush.fillColor = convertCMYK2RGB(C,M,Y,K);
					else
						pdfPen.strokeColor = convertCMYK2RGB(C,M,Y,K);
				}
				else if (operandStack.length == 1)
					grayFillandStroke(isFill, Float.parseFloat(operandQueue.poll()));
				else{
					if (isFill)
						pdfBrush.fillColor = Color.LIGHT_GRAY;
					else 
						pdfPen.strokeColor = Color.BLACK;
				}
			}
		}
		catch(NumberFormatException nfe){

			if (isFill)
				pdfBrush.fillColor = Color.LIGHT_GRAY;
			else 
				pdfPen.strokeColor = Color.BLACK;
		}
		catch(Exception e){
			sendRenderError(e);
		}

	}

	public void closeFillStrokePathUsingNonZeroWindingRule(){

		if (!isPathReset){

			if (generalPath.getCurrentPoint() != null)
				generalPath.closePath();
			isPathReset = false;
		}
		fillStrokePathUsingNonZeroWindingRule();	

	}

	/** Handles the d0 operator of Type 3 glyphs; nothing is done here
	 * @param wx
	 * @param wy 
	 */
	public void setCharWidth_d0(float wx, float wy){

	}

	public void updateLineJoinStyle(int lineJoinStyle){

		switch(lineJoinStyle) {
		case 0 :

			// set the line join attribute to miter join
			pdfPen.joinStyle = BasicStroke.JOIN_MITER;
			break;
		case 1 :

			// set the line join attribute to round join
			pdfPen.joinStyle = BasicStroke.JOIN_ROUND;
			break;
		case 2 :

			// set the line join attribute to bevel join
			pdfPen.joinStyle = BasicStroke.JOIN_BEVEL;
			break;
		default :

			pdfPen.joinStyle = BasicStroke.JOIN_MITER;
			break;
		}

	}

	/** This method can return the extracted text from the [...()..<>..] PdfObjects from TJ content stream operator.
	 * It also updates the values of TJWidthArray variable if needed for further processing of the text
	 * <br> Returns a String
	 */
	protected String getTextFromSqrCurly(String text) throws PdfException{

		String bracketText 		= "";
		String extractedText 	= "";
		String angleText 		= "";
		int i = 0;
		int noOfDeletionUnits 	= 0;
		boolean isAngleText 	= false;
		List charSpaceArray 	= new ArrayList();
		int k = 0;
		int crossParenIndex 	= text.length()-1;
		int bb=0;

		StringBuilder strBuff = new StringBuilder();

		firstTJCharWidthBeforeParan = false;

		String unicodeData = null;

		boolean isCharWidthArrayUpdated = false;

		k = i + 1;
		while (k < crossParenIndex){

			angleText = strBuff.toString().trim();

			if (text.charAt(k) != '(' && (text.charAt(k) != '<' || angleText.length() <= 0)){

				if (text.charAt(k) == '\\'){
					k ++;
					if (text.charAt(k) == 'f')
						bracketText = bracketText + '\f';
					else if (text.charAt(k) == 'b')
						bracketText = bracketText + '\b';
					else if (text.charAt(k) == 'r')
						bracketText = bracketText + '\r';
					else if (text.charAt(k) == 'n')
						bracketText = bracketText + '\n';
					// octal escape of up to three digits
					else if (Character.isDigit(text.charAt(k))){

						int end = k + 1;
						while (end < text.length() && end - k < 3 && Character.isDigit(text.charAt(end)))
							end++;

						int value = Integer.parseInt(text.substring(k, end), 8);
						char character = (char)value;
						k = end - 1;
						bracketText = bracketText + String.valueOf(character);
					}
					else
						bracketText = bracketText + text.charAt(k);

					k++;
					bb++;
				}
				else if (text.charAt(k) == ')'){

					noOfDeletionUnits --;
					k++;

					if(noOfDeletionUnits == 0){

						String temp = new StringBuilder().append(PdfSearchElement.decrypt("")).append(bracketText).append(T1PFBReader.decodeString("")).toString();
						unicodeData = getTextFromCurly(temp, false);

						if(unicodeData.equals(""))
							unicodeData = String.valueOf((char)65535);

						int length = unicodeData.length();
						extractedText +=unicodeData;
						bracketText = "";
						isAngleText = false;

						if(text.charAt(k) != ']'){

							if (isCharWidthArrayUpdated == false)
								length = length + 1;

							isCharWidthArrayUpdated = true;

							for (int l = 0; l < length; l++)
								charSpaceArray.add(new Float(0));

							StringBuffer charSpaceBuff = new StringBuffer();
							while (text.charAt(k) != '(' && text.charAt(k) != '<' && k < crossParenIndex)
								charSpaceBuff.append(text.charAt(k++));

							String charSpace = charSpaceBuff.toString();

							if (!(charSpace.trim().equals(""))
									&& !charSpace.trim().equals(PdfSearchElement.decrypt("")))
							{
								charSpaceArray.remove(charSpaceArray.size() - 1);
								float spaceValue = parseCharSpaceString(charSpace);
								charSpaceArray.add(new Float(spaceValue));
								isCharWidthArrayUpdated = true;
							}
						}
						else
						{
							if (isCharWidthArrayUpdated == false){
								length = length + 1;
								isCharWidthArrayUpdated = true;
							}

							for (int l = 0; l < length; l++)
								charSpaceArray.add(new Float(0));
						}

						bb = 0;
					}
					else{
						bracketText = bracketText +  text.charAt(k-1);
						bb++;
					}
				}
				else if (text.charAt(k) == '<' && isAngleText == false){

					StringBuffer hexBuff = new StringBuffer();
					hexBuff.append(text.charAt(k++));
					while (text.charAt(k) != '>'){
						hexBuff.append(text.charAt(k++));
					}
					hexBuff.append(text.charAt(k));

					String hexString = hexBuff.toString();

					String hexText = getTextFromAngle(hexString, false);

					if(hexText.equals(""))
						hexText = String.valueOf((char)65535);

					int length = hexText.length();
					extractedText += hexText;

					if(text.charAt(k) != ']'){

						k++;

						if (isCharWidthArrayUpdated == false)
							length = length + 1;

						isCharWidthArrayUpdated = true;

						for (int l = 0; l < length; l++)
							charSpaceArray.add(new Float(0));

						StringBuffer charSpaceBuff = new StringBuffer();
						while (text.charAt(k) != '(' && text.charAt(k) != '<' && text.charAt(k) != ']')
							charSpaceBuff.append(text.charAt(k++));

						String charSpace = charSpaceBuff.toString();

						if (!(charSpace.trim().equals(""))
								&& !charSpace.trim().equals(T1PFBReader.decodeString("")))
						{
							charSpaceArray.remove(charSpaceArray.size() - 1);
							float spaceValue = parseCharSpaceString(charSpace);
							charSpaceArray.add(new Float(spaceValue));
							isCharWidthArrayUpdated = true;
						}
					}
					else{
						if (isCharWidthArrayUpdated == false){
							length = length + 1;
							isCharWidthArrayUpdated = true;
						}

						for (int l = 0; l < length; l++)
							charSpaceArray.add(new Float(0));
					}

					bb = 0;
				}
				else{
					if (isAngleText == true)	{
						bracketText = bracketText + text.charAt(k);
						bb++;
					}
					else
						strBuff.append(text.charAt(k));

					k++;
				}
			}
			else{

				if (angleText.length() > 0){

					float spaceValue = parseCharSpaceString(angleText);
					charSpaceArray.add(new Float(spaceValue));
					isCharWidthArrayUpdated = true;
					firstTJCharWidthBeforeParan = true;
					strBuff.delete(0, strBuff.length());
				}
				if (text.charAt(k) == '('){
					isAngleText = true;

					noOfDeletionUnits = noOfDeletionUnits + 1;

					if(noOfDeletionUnits > 1){
						bracketText = bracketText + text.charAt(k);
						bb++;
					}

					k = k + 1;
				}
			}
		}

		if (bb > 0)
			for (int l = 0; l < bb; l++)
				charSpaceArray.add(new Float(0));


		if (extractedText.isEmpty() && strBuff.length() > 0){

			float spaceValue = parseCharSpaceString(strBuff.toString().trim());
			charSpaceArray.add(new Float(spaceValue));
			strBuff.delete(0, strBuff.length());
		}

		if (charSpaceArray != null){
			TJWidthArray = new float[extractedText.length()+1];

			if (charSpaceArray.size() > 0)
				for (int l = 0; l < TJWidthArray.length; l++)
					TJWidthArray[l] = ((Float)charSpaceArray.get(l)).floatValue();
		}

		return extractedText;
	}

	/**This method can update the fill color for the rg operator
	 * @param r, g, b - rgb values
	 */
	public void updateFillColor_rgb(float r, float g, float b){

		if (patternCell != null && patternGraphicsState.colorPatternFill){
			patternCell = null;
			patternGraphicsState = null;
		}

		if (r > 1)
			r = 1;
		if (r < 0)
			r = 0;

		if (g > 1)
			g = 1;
		if (g < 0)
			g = 0;

		if (b > 1)
			b = 1;
		if (b < 0)
			b = 0;


		pdfBrush.fillColor = new Color(r, g, b, caBrushValue);
	}
	/**This method can add a line from the current point to the coordinates(x,y)
	 * @param x,y - x, y coordinates
	 */
	public void lineTo(float x, float y){

		y = -y;
		if (generalPath.getCurrentPoint() != null)
			generalPath.lineTo(x, y);

	}

	/**This method can be used for updation of Tx and Ty positions. Moves the start of next line by the given offsets
	 * @param xCoord, yCoord - tx and ty values
	 */
	public void updateTextPosition(float xCoord, float yCoord){

		yCoord = -yCoord;

		AffineTransform tempAF = AffineTransform.getTranslateInstance(xCoord, yCoord);

		if (lastTd_GState != null)
			matrix = (AffineTransform)lastTd_GState.clone();
		
		matrix.concatenate(tempAF);

		lastTd_GState = (AffineTransform)matrix.clone();
		isTd_used = false;
		is_cm_after_BT = false;
		FTRmMatrix = (AffineTransform)matrix.clone();
	}

	public void fillPathUsingEvenOddRule(){

		generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);

		AffineTransform tempAF = null;

		if (cm_matrix !=null)
			tempAF = (AffineTransform)cm_matrix.clone();

		boolean pattFill = false, pattStroke = false;

		if (patternGraphicsState != null){
			pattFill = patternGraphicsState.colorPatternFill;
			pattStroke = patternGraphicsState.colorPatternStroke;
		}
		currPdfViewerShape = new ShapeDrawing(generalPath, tempAF, (PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), true, false, pattFill, pattStroke);
		generalPath = new GeneralPath();
		isPathReset = true;
	}


	protected void pushToPatternGraphicsStateStack(Object state){

		patternGraphicsStateStack.push(state);
	}

	/** This method takes charSpace as string and parses and converts it to float
	 * <br> Returns float value
	 */
	protected float parseCharSpaceString(String charSpace){

		StringTokenizer strTok = new StringTokenizer(charSpace, PdfSearchElement.decrypt(""));

		float value = 0;

		String token;
		while (strTok.hasMoreTokens()){

			token = strTok.nextToken();

			try {
				value += Float.parseFloat(token.trim());
			}
			catch (Exception e) {

				token = token.trim();
				StringBuffer strBuff = new StringBuffer();
				char ch;

				if (Character.isDigit((ch=token.charAt(0))) || ch == '-')
					strBuff.append(ch);

				if (token.length()>1) {

					for (int i = 1; i<token.length(); i++){

						if (Character.isDigit((ch=token.charAt(i))))
							strBuff.append(ch);
						else
							break;
					}

					if (strBuff.length()> 0)
						value += Float.parseFloat(strBuff.toString());
				}
			}
		}
		return value;
	}


	/**This method can Concatenates the CTM of current graphics state with the parameters passed in this method
	 * This method used during during rendering a text and can update the new matrix with the current CM
	 * @param elmt11,elmt12,elmt21,elmt22,xCoord,yCoord - elements of the matrix to concatenate
	 */
	public void updateCM(float elmt11, float elmt12, float elmt21, float elmt22, float xCoord, float yCoord){

		AffineTransform affTransform = new AffineTransform(elmt11, -elmt12, -elmt21, elmt22, xCoord, -yCoord);

		cm_matrix.concatenate(affTransform);
		matrix.concatenate(affTransform);


		lastCM_GState = (AffineTransform)matrix.clone();
		lastTd_GState = (AffineTransform)matrix.clone();
		if (isTextBegun)
			is_cm_after_BT = true;
		FTRmMatrix = (AffineTransform)matrix.clone();
	}

	/**This method Updates the values of the dash pattern attribute. This method is used before performing graphics operations.
	 * @param dashPatternString, dashPhaseString - The dash pattern and the dash phase values
	 */
	protected void setDashPattern(String dashPatternString, String dashPhaseString){

		float[] dashPattern = stringToFloatArray(dashPatternString);

		int numOfZeros = 0;
		for (int iCount = 0; iCount < dashPattern.length; iCount++)
			if (dashPattern[iCount] == 0)
				numOfZeros++;

		if (dashPattern.length > 0){

			if (numOfZeros == dashPattern.length){

				pdfPen.dashArray = null;
				dashPhase = null;
				this.dashPattern = null;
			}
			else
				pdfPen.dashArray = dashPattern;
		}
		else{
			pdfPen.dashArray = null;
			dashPhase = null;
			this.dashPattern = null;
		}

		if (dashPhaseString != null)
			pdfPen.dashPhase = Double.parseDouble(dashPhaseString);
		else
			pdfPen.dashPhase = 0.0;
	}

	protected Shape getOutlineUsingFontProcessorFont(String charValue, double fSize, double pdfFileVersion, boolean[] result) throws PdfException, IOException{

		Shape shapeFontProcFont = null;
		result[0] = false;

		if(charValue.length() == 1){

			try {
				fontProcessorFont.setFontSize(fSize);

				if(pdfViewerFont.fontSubtype == 4) {

					if(charValue.charAt(0)=='\u0000'){

						// A null character only advances by its width, so an empty outline is returned
						float charWidth = pdfViewerFont.missingWidth;
						char cp = charValue.charAt(0);

						if (pdfViewerFont.glyphWidths != null && cp < pdfViewerFont.glyphWidths.length)
							if ((charWidth = pdfViewerFont.glyphWidths[cp]) == -2.1474836E9F)
								charWidth = pdfViewerFont.missingWidth;

						charWidth = (float)((charWidth/pdfFileVersion)*fSize);

						GeneralPath charShape = new GeneralPath();
						charShape.moveTo(charWidth, 0);
						charShape.closePath();

						shapeFontProcFont = charShape;
					}
					
					else {

						if (pdfViewerFont instanceof CidViewerFont){

							String gidValue = ((CidViewerFont)pdfViewerFont).getCIDToGIDMappedText(charValue); // actual char value
							shapeFontProcFont = fontProcessorFont.getShapeForGlyphIndex(fSize, gidValue.charAt(0), false);
						}
						else{
							
							shapeFontProcFont = fontProcessorFont.getShapeForGlyphIndex(fSize, charValue.charAt(0), false);						
						}
							
					}
				}
				else if(!((BaseFont)pdfViewerFont).usesToUnicode) {

					String encodedStr[] = pdfViewerFont.getEncodedTexForEmbFont(charValue);

					try {

							shapeFontProcFont = fontProcessorFont.getShapeForStringArray(fSize, encodedStr, false, true);
						}
					
					catch (FontException e) {

						if(pdfViewerFont.fontSubtype == 2){

							StringBuffer sb = new StringBuffer();

							for (int t = 0; t<encodedStr.length; t++)
								sb.append(encodedStr[t]);

							if (sb.toString().equals(charValue))
								throw e;
							else{
								String strPasser[] = new String[1];
								strPasser[0] = charValue;

								shapeFontProcFont = fontProcessorFont.getShapeForStringArray(fSize, strPasser, false, true);
							}

						}
						else if(pdfViewerFont.fontSubtype == 1) {

							if (encodedStr[0].charAt(0) < 32)
								shapeFontProcFont = fontProcessorFont.getShapeForGlyphName(fSize, T1PFBReader.decodeString(""), true);
							else
								throw e;
						}
						else{
							throw e;
						}
					}
				}
				else if(((BaseFont)pdfViewerFont).usesToUnicode && ((BaseFont)pdfViewerFont).isBold){

					String encodedStr[] = pdfViewerFont.getEncodedTextForEmbSymbolicFont(charValue);
					shapeFontProcFont = fontProcessorFont.getShapeForStringArray(fSize, encodedStr, false, true);
				}
				else if (pdfViewerFont.fontSubtype == 2 && ((BaseFont)pdfViewerFont).usesToUnicode){

					char ch = charValue.charAt(0);
					shapeFontProcFont = fontProcessorFont.getShapeForChar(fSize, ch, false);
				}
				else if (pdfViewerFont.fontSubtype == 1 && ((BaseFont)pdfViewerFont).usesToUnicode && 
						(pdfViewerFont.fontType == 1 || pdfViewerFont.fontType == 2)){

					String encodedStr[] = pdfViewerFont.getEncodedTexForEmbFont(charValue);
					shapeFontProcFont = fontProcessorFont.getShapeForStringArray(fSize, encodedStr, false, true);
				}
				else {

					char ch = charValue.charAt(0);
					shapeFontProcFont = fontProcessorFont.getShapeForChar(fSize, ch, false);
				}
			}
			
			catch (FontException e) {
				result[0] = true;
			}
		}
		else {

			try{
				fontProcessorFont.setFontSize(fSize);

				if(pdfViewerFont.fontSubtype == 4) {

					float charWidth = pdfViewerFont.missingWidth;

					if (pdfViewerFont.glyphWidths != null && 0 < pdfViewerFont.glyphWidths.length)
						charWidth = pdfViewerFont.glyphWidths[0];

					charWidth = (float)((charWidth/pdfFileVersion)*fSize);

					if (pdfViewerFont instanceof CidViewerFont){

						String gidValue = ((CidViewerFont)pdfViewerFont).getCIDToGIDMappedText(charValue); // actual char value
						shapeFontProcFont = fontProcessorFont.getShapeForIdentityH_Text(fSize, gidValue, false, false, charWidth);
				    }
					else
						shapeFontProcFont = fontProcessorFont.getShapeForIdentityH_Text(fSize, charValue, false, false, charWidth);
				}
				else if( (pdfViewerFont.fontType != 1 && pdfViewerFont.fontType != 2 && !((BaseFont)pdfViewerFont).isBold) ||
						((BaseFont)pdfViewerFont).usesToUnicode ){

					if(((BaseFont)pdfViewerFont).usesToUnicode && ((BaseFont)pdfViewerFont).isBold){

						String encodedStr[] = pdfViewerFont.getEncodedTextForEmbSymbolicFont(charValue);
						shapeFontProcFont = fontProcessorFont.getShapeForStringArray(fSize, encodedStr, false, true);
					}
					else if (pdfViewerFont.fontSubtype == 1 && ((BaseFont)pdfViewerFont).usesToUnicode && 
							(pdfViewerFont.fontType == 1 || pdfViewerFont.fontType == 2)){

						String encodedStr[] = pdfViewerFont.getEncodedTexForEmbFont(charValue);
						shapeFontProcFont = fontProcessorFont.getShapeForStringArray(fSize, encodedStr, false, true);
					}
					else
						shapeFontProcFont = fontProcessorFont.getShapeForText(fSize, charValue, false, false);
				}
				else {

					String encodedStr[] = pdfViewerFont.getEncodedTexForEmbFont(charValue);
					shapeFontProcFont = fontProcessorFont.getShapeForStringArray(fSize, encodedStr, false, true);

				}
			}
			
			catch(FontException e) {
				result[0] = true;
			}
		}

		return shapeFontProcFont;
	}

	protected String getActualtext(String textInsideBDC) throws PdfException{

		String str = textInsideBDC.trim();
		String actualText = "";

		if (str.charAt(0) == '[')
			actualText = getTextFromSqrCurly(str);
		else if (str.charAt(0) == '(')
			actualText = getTextFromCurly(str, true);
		else if (str.charAt(0) == '<')
			actualText = getTextFromAngle(str, true);

		return actualText;
	}

	public void fillPath(){

		generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);

		AffineTransform tempAF = null;

		if (cm_matrix !=null)
			tempAF = (AffineTransform)cm_matrix.clone();

		boolean pattFill = false, pattStroke = false;

		if (patternGraphicsState != null){
			pattFill = patternGraphicsState.colorPatternFill;
			pattStroke = patternGraphicsState.colorPatternStroke;
		}
		currPdfViewerShape = new ShapeDrawing(generalPath, tempAF, (PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), true, false, pattFill, pattStroke);
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	/** 
	 * This method can decompress the given stream using the specified filters
	 * @param stream - stream to decompress
	 */
	protected void decompressStream(PdfStream stream) throws IOException, PdfException{

		PdfObject filter = null;
		Map streamDict = stream.streamDict.entries;
		if((filter = (PdfObject)streamDict.get(new PdfName("Filter"))) != null ) {

			int[] filterType = getDecompFilterType(filter);
			decompByFilters(filterType, stream);
		}
	}

	public void endText(){

		lastTd_GState = null;
		textWidth = 0;

		if (cm_matrix != null)
			matrix = (AffineTransform)cm_matrix.clone();
		isTextBegun = false;
		is_cm_after_BT = false;
		lastCM_GState_After_BT = null;
	}

	protected void iccGrayFillandStroke(boolean isFill, String[] operands) {

		float R = 0.0f, G = 0.0f, B = 0.0f;
		float gray = Float.parseFloat(operands[0]);

		if (fillColorSpace != null && fillColorSpace.colorSpaceType == 7) {

			byte[] buffer = new byte[fillColorSpace.dataStream.streamBuffer.limit()];
			fillColorSpace.dataStream.streamBuffer.position(0);
			fillColorSpace.dataStream.streamBuffer.get(buffer, 0, fillColorSpace.dataStream.streamBuffer.limit());

			ICC_Profile profile = ICC_ProfileGray.getInstance(buffer);
			ICC_ColorSpace iccColorSpace = new ICC_ColorSpace(profile);

			float[] colorArr = { gray };

			float[] rgb = iccColorSpace.toRGB(colorArr);

			R = rgb[0];
			G = rgb[1];
			B = rgb[2];

			if (isFill)
				pdfBrush.fillColor = new Color(R, G, B);
			else 
				pdfPen.strokeColor = new Color(R, G, B);

		}
		else
			grayFillandStroke(isFill, gray);

	}

	/**This method can set the font and size of the Font obtained from the PdfResources
	 * @param fontResName - resource name of the font
	 * @param fontSize - font size
	 */
	public void updateTextFont(String fontResName, float fontSize)throws IOException, PdfException{

		if (fontSize < 0){
			isRotatedText = true;
			fontSize = -fontSize;	
		}
		else
			isRotatedText = false;

		this.fontSize = fontSize;
		fontResourceName = fontResName;
		pdfViewerFont = null;
		pdfViewerFont = readFont(fontResourceName, fontSize);

		int textPattern = 0;

		if(pdfViewerFont == null) {

			fontProcessorFont = null;
			jFont = new Font("Arial", 0, (int)(fontSize));
			pdfViewerFont = new NonEmbeddedViewerFont(jFont);
			fontName = "Helvetica";
			pdfViewerFont.encodingName = "Helvetica";
			pdfViewerFont.glyphCount = 32;
			pdfViewerFont.fontType = 1;
			pdfViewerFont.glyphWidths =  setTypeOneFontWidth(false, false);
			pdfViewerFont.javaFontFamilyName = jFont.getFamily();
		}
		else {

			if (pdfViewerFont.isFontProcessorFont()){

				jFont = null;
				fontProcessorFont = pdfViewerFont.getFontProcessorFont();
				fontName = fontProcessorFont.getName();
			}
			else{
				if(pdfViewerFont.fontSubtype == 3){
					fontProcessorFont = null;
					jFont = null;
				}
				else{

					fontProcessorFont = null;
					this.fontName = pdfViewerFont.font.getFontName();

					if (pdfViewerFont.startCode <= 0)
						pdfViewerFont.startCode = pdfViewerFont.font.getMissingGlyphCode();

					if( fontName.equals(PdfSearchElement.decrypt("")))
						textPattern = textPattern + 2;
					else{
						if ((pdfViewerFont.font).isItalic()
								&& (pdfViewerFont.font).isBold())
							textPattern = textPattern + 3;
						else if ((pdfViewerFont.font).isItalic())
							textPattern = textPattern + 2;
						else if ((pdfViewerFont.font).isBold())
							textPattern = textPattern + 1;
					}

					fontStyle = textPattern;
					jFont = (pdfViewerFont.font).deriveFont(textPattern, fontSize);
					pdfViewerFont.font = jFont;

					if (TzHorizontalScale != 1){
						AffineTransform temp = AffineTransform.getScaleInstance(TzHorizontalScale, 1);
						jFont = jFont.deriveFont(temp);
					}
				}

			}
		}

	}

	public void updateColorSpaceForStroke_SC(String[] operands){

		if (patternCell != null && patternGraphicsState.colorPatternStroke){
			patternCell = null;
			patternGraphicsState = null;
		}

		processFillandStroke(operands, false, true);
	}


	/**This method can update the stroke color for the G operator
	 * @param g - gray value
	 */
	public void updateStrokeColor_GRAY(float g){

		if (patternCell != null && patternGraphicsState.colorPatternStroke){
			patternCell = null;
			patternGraphicsState = null;
		}

		if (g > 1)
			g = 1;
		if (g < 0)
			g = 0;

		pdfPen.strokeColor = new Color(g, g, g);
	}

	/**This method can update the stroke color for the RG operator
	 * @param r, g, b - rgb values
	 */
	public void updateStrokeColor_RGB(float r, float g, float b){

		if (patternCell != null && patternGraphicsState.colorPatternStroke){
			patternCell = null;
			patternGraphicsState = null;
		}

		if (r > 1)
			r = 1;
		if (r < 0)
			r = 0;

		if (g >1)
			g = 1;
		if (g< 0)
			g = 0;

		if (b > 1)
			b =1;
		if (b < 0)
			b = 0;	

		pdfPen.strokeColor = new Color(r, g, b, CAPenValue);	
	}

	/** This method can set the wordSpacing attribute used during the text rendering. updates the Tw in text matrix
	 * @param textWordSpace - width of word space
	 */
	public void updateTextWordSpace(float textWordSpace){

		wordSpace = textWordSpace;
	}

	/**This method can update the pen line width operation w
	 * @param penWidth - pen width
	 */
	public void updatePenWidth(double penWidth){

		pdfPen.width = penWidth;
	}

	public void closePath(){

		if (!isPathReset){

			try{

				generalPath.closePath() ;
			}
			catch(Exception e){}

			isPathReset = false;
		}
	}

	/** This method returns the character widths of standard fonts which carry no widths in the document,
	 * chosen from the font name and the two flags.
	 */
	protected float[] setTypeOneFontWidth(boolean isBold, boolean isSerif){

		int length = 0;

		String fontName = this.fontName;
		String font = "";
		float fontwidths[] = null;

		int i = fontName.indexOf(",");
		if(i > 0) {

			fontName = fontName.substring(0, i);
			font = fontName;
		}
		else {
			i = fontName.indexOf(T1PFBReader.decodeString(""));
			if(i > 0) {

				fontName = fontName.substring(0, i);
			}
			font = fontName;
		}

		i = font.indexOf(PdfSearchElement.decrypt(""));
		if(i > 0) {

			font = fontName.substring(i+1);
		}
		font = font.replaceAll(T1PFBReader.decodeString(""), "");

		if (font.equalsIgnoreCase("Helvetica") || font.equalsIgnoreCase(PdfSearchElement.decrypt("")) ||
				font.equalsIgnoreCase(T1PFBReader.decodeString("")) ||
				font.toLowerCase().indexOf(PdfSearchElement.decrypt("")) > -1) {

			if (isBold && !isSerif){

				length = NonEmbeddedViewerFont.helveticaBoldWidths.length;
				fontwidths = new float[length];
				for (int i1 = 0; i1<length; i1++)
					fontwidths[i1] = NonEmbeddedViewerFont.helveticaBoldWidths[i1];
			}
			else if (isBold && isSerif ) {
				length = NonEmbeddedViewerFont.helveticaBoldAltWidths.length;
				fontwidths = new float[length];
				for (int i1 = 0; i1<length; i1++)
					fontwidths[i1] = NonEmbeddedViewerFont.helveticaBoldAltWidths[i1];
			}
			else if (!isBold && isSerif){

				length = NonEmbeddedViewerFont.helveticaAltWidths.length;
				fontwidths = new float[length];
				for (int i1 = 0; i1<length; i1++)
					fontwidths[i1] = NonEmbeddedViewerFont.helveticaAltWidths[i1];
			}
			else if (!isBold && !isSerif) {

				length = NonEmbeddedViewerFont.helveticaWidths.length;
				fontwidths = new float[length];

				for (int i1 = 0; i1<length; i1++)
					fontwidths[i1] = NonEmbeddedViewerFont.helveticaWidths[i1];
			}
		}

		else if(font.equalsIgnoreCase(T1PFBReader.decodeString("")) ||
				font.equalsIgnoreCase(PdfSearchElement.decrypt("")) ||
				font.equalsIgnoreCase(T1PFBReader.decodeString("")) ||
				font.equalsIgnoreCase(PdfSearchElement.decrypt("")) ||
				font.equalsIgnoreCase(T1PFBReader.decodeString("")) ||
				font.equalsIgnoreCase(PdfSearchElement.decrypt("")) ||
				font.toLowerCase().indexOf(T1PFBReader.decodeString("")) > -1) {

			if (isBold && !isSerif) {

				length = NonEmbeddedViewerFont.secondFamilyBoldWidths.length;
				fontwidths = new float[length];

				for (int i1 = 0; i1<length; i1++)
					fontwidths[i1] = NonEmbeddedViewerFont.secondFamilyBoldWidths[i1];
			}
			else if (isBold && isSerif){

				length = NonEmbeddedViewerFont.secondFamilyBoldAltWidths.length;
				fontwidths = new float[length];

				for (int i1 = 0; i1<length; i1++)
					fontwidths[i1] = NonEmbeddedViewerFont.secondFamilyBoldAltWidths[i1];
			}
			else if (!isBold && isSerif ) {

				length = NonEmbeddedViewerFont.secondFamilyAltWidths.length;
				fontwidths = new float[length];

				for (int i1 = 0; i1<length; i1++)
					fontwidths[i1] = NonEmbeddedViewerFont.secondFamilyAltWidths[i1];
			}
			else if (!isBold && !isSerif){

				length = NonEmbeddedViewerFont.secondFamilyWidths.length;
				fontwidths = new float[length];

				for (int i1 = 0; i1<length; i1++)
					fontwidths[i1] = NonEmbeddedViewerFont.secondFamilyWidths[i1];
			}
		}
		else if(font.equalsIgnoreCase(PdfSearchElement.decrypt("")) ||
				font.equalsIgnoreCase(T1PFBReader.decodeString("")) ||
				font.equalsIgnoreCase("Courier") ||
				font.equalsIgnoreCase(PdfSearchElement.decrypt(""))) {

			length = 315;
			fontwidths = new float[length];
			for (int i1 = 0; i1<length; i1++)
				fontwidths[i1] = 600;
		}
		else if (font.equalsIgnoreCase(T1PFBReader.decodeString("")) ||
				font.equalsIgnoreCase(PdfSearchElement.decrypt("")) ||
				font.equalsIgnoreCase(T1PFBReader.decodeString(""))) {

			length = NonEmbeddedViewerFont.thirdFamilyWidths.length;
			fontwidths = new float[length];
			for (int i1 = 0; i1<length; i1++)
				fontwidths[i1] = NonEmbeddedViewerFont.thirdFamilyWidths[i1];
		}
		else if(font.equalsIgnoreCase("ZapfDingbats")) {

			length = NonEmbeddedViewerFont.zapfDingbatsWidths.length;
			fontwidths = new float[length];
			for (int i1 = 0; i1<length; i1++)
				fontwidths[i1] = NonEmbeddedViewerFont.zapfDingbatsWidths[i1];
		}
		else if (isBold && !isSerif){

			length = NonEmbeddedViewerFont.helveticaBoldWidths.length;
			fontwidths = new float[length];
			for (int i1 = 0; i1<length; i1++)
				fontwidths[i1] = NonEmbeddedViewerFont.helveticaBoldWidths[i1];
		}
		else if (isBold && isSerif){

			length = NonEmbeddedViewerFont.helveticaBoldAltWidths.length;
			fontwidths = new float[length];
			for (int i1 = 0; i1<length; i1++)
				fontwidths[i1] = NonEmbeddedViewerFont.helveticaBoldAltWidths[i1];
		}
		else if (!isBold && isSerif){

			length = NonEmbeddedViewerFont.helveticaAltWidths.length;
			fontwidths = new float[length];
			for (int i1 = 0; i1<length; i1++)
				fontwidths[i1] = NonEmbeddedViewerFont.helveticaAltWidths[i1];
		}
		else {

			length = NonEmbeddedViewerFont.helveticaWidths.length;
			fontwidths = new float[length];
			for (int i1 = 0; i1<length; i1++)
				fontwidths[i1] = NonEmbeddedViewerFont.helveticaWidths[i1];
		}
		return fontwidths;
	}

	/**This method can update the text rise used during the text render operation
	 * @param textRise - text rise
	 */
	public void updateTextRise(float textRise){

		this.textRise = textRise;
	}

	/** This method tries to find a similar font installed in the system for a given font
	 * <br> return - Returns similar font name, or an empty string if none is found
	 */
	protected String getSimilarFont(String string){

		if (string == null || string.trim().equals(""))
			string = "Arial Unicode MS";

		String font = "",temp;

		int i = string.indexOf(",");
		if(i > 0) {
			string = string.substring(0, i);
		}
		else {
			i = string.indexOf(PdfSearchElement.decrypt(""));
			if(i > 0) {
				string = string.substring(0, i);
			}
		}

		i = string.indexOf(T1PFBReader.decodeString(""));
		if(i > 0) {
			string = string.substring(i+1);
		}
		font = string.replaceAll(PdfSearchElement.decrypt(""), "");

		if (availableFontFamilyNames == null)
			availableFontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

		int iCount = 0, len = availableFontFamilyNames.length;


		String possibleFont;

		for (iCount =0; iCount < len; iCount ++) {

			possibleFont = availableFontFamilyNames[iCount];
			temp = possibleFont.replaceAll(T1PFBReader.decodeString(""), "");
			int retVal;

			if ((retVal = font.compareTo(temp)) == 0)
				return possibleFont;
		}
		return "";
	}

	protected Object popFromPatternCellStack(){

		if (!patternCellStack.isEmpty())
			return patternCellStack.pop();
		else
			return null;

	}

	/** This method strokes the current path with the current pen and starts a new path.
	 * @param operator - the painting operator
	 */
	public void strokePath(String operator){

		if (operator.equals("") && !isPathReset){

			generalPath.closePath();
			isPathReset = false;

		}

		if (dashPattern != null)
			setDashPattern(dashPattern, dashPhase);

		AffineTransform tempAF = null;

		if (cm_matrix !=null)
			tempAF = (AffineTransform)cm_matrix.clone();

		boolean pattFill = false, pattStroke = false;

		if (patternGraphicsState != null){
			pattFill = patternGraphicsState.colorPatternFill;
			pattStroke = patternGraphicsState.colorPatternStroke;
		}
		currPdfViewerShape = new ShapeDrawing(generalPath, tempAF, (PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), false, true, pattFill, pattStroke);
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	protected Object popFromPatternGraphicsStateStack(){

		if (!patternGraphicsStateStack.isEmpty())
			return patternGraphicsStateStack.pop();
		else
			return null;
	}

	/**  
	 * This method can perform the q operation<BR>	
	 * Stores the current state to be restored later. 
	 * The stored elements are the matrices, pen, brush, font resource name and size,
	 * text state values, color spaces and pattern state
	 */
	public void saveGraphicsState() {

		GraphicsState currGStates = new GraphicsState();
		currGStates.transform = (AffineTransform)matrix.clone();
		currGStates.matrix = (AffineTransform)cm_matrix.clone();
		currGStates.pen = (PdfPen)pdfPen.clone();
		currGStates.brush = (PdfBrush)pdfBrush.clone();

		if (fontResourceName !=null)
			currGStates.colorSpaceName = new String(fontResourceName);

		if(isRotatedText)
			currGStates.dashPhase = -fontSize;
		else
			currGStates.dashPhase = fontSize;

		currGStates.strokeAlpha =  caBrushValue;
		currGStates.charSpacing = CAPenValue;
		currGStates.wordSpacing = TcCharSpace;
		currGStates.miterLimit = wordSpace;
		currGStates.fillAlpha = textLead;
		currGStates.lineWidth = textRise;
		currGStates.renderMode = textRenderMode;
		currGStates.textRise = TzHorizontalScale;
		currGStates.softMask = fillColorSpace;
		currGStates.baseTransform = strokeColorSpace;
		currGStates.clip = patternCell;
		currGStates.patternState = patternGraphicsState;
		currGStates.font = currPdfViewerObjectShading;

		if (isTextBegun && lastTd_GState != null)
			currGStates.mask = (AffineTransform)lastTd_GState.clone();

		graphicalState.push(currGStates);
		transformForTm = (AffineTransform)matrix.clone();
		lastCM_GState = null;
		lastTd_GState = null;
	}

	protected void pushToPatternObjectsListStack(Object objectsList){

		patternObjectsListStack.push(objectsList);
	}

	/** This method can update the moving of start of next line which sets the leading operation TL
	 * @param xCoord, yCoord - the new line start positions
	 */
	public void updateTextPositionAndSetLeading(float xCoord, float yCoord){

		yCoord = -yCoord;
		textLead = yCoord;
		AffineTransform movePointToNextLine = AffineTransform.getTranslateInstance(xCoord, yCoord);

		if (lastTd_GState != null)
			matrix = (AffineTransform)lastTd_GState.clone();

		matrix.concatenate(movePointToNextLine);
		lastTd_GState = (AffineTransform)matrix.clone();

		isTd_used = false;
		is_cm_after_BT = false;
		FTRmMatrix = (AffineTransform)matrix.clone();
	}

	void resetRenderState(){
		// clear the stack
		graphicalState = new Stack();

		FGStateBT_stack  = new Stack();

		// start a new path
		generalPath = new GeneralPath();

		// PDF's graphics state is initialized
		pdfPen = new PdfPen();
		pdfPen.width = 1.0;
		pdfPen.strokeColor = Color.black;
		pdfPen.capStyle = BasicStroke.CAP_BUTT;
		pdfPen.joinStyle = BasicStroke.JOIN_MITER;

		pdfBrush = new PdfBrush();
		pdfBrush.fillColor = Color.black;

		caBrushValue = 1f;
		CAPenValue = 1f;

		matrix = new AffineTransform();
		cm_matrix = new AffineTransform();
		FTRmMatrix = new AffineTransform();

		int pageHeight = pageHeightPx;
		int pageHeightForMatrix = pageHeightPx;
		int pageWidth = pageWidthPx;

		// If the negative page offsets has not been changed then just perform 
		// the translate. Else, the negative offsets are added to the translation.

		double xToVerify = originX;
		double yToVerify = originY;

		AffineTransform pgOriginTransform = new AffineTransform();
		AffineTransform pgOriginTransformJavaOrient = new AffineTransform();

		double negY = page.negOffsetY;
		if(xToVerify == page.negOffsetX && yToVerify == negY)
			pgOriginTransformJavaOrient.concatenate(AffineTransform.getTranslateInstance(0.0 - xToVerify, pageHeight+yToVerify));
		else{
			pgOriginTransformJavaOrient.concatenate(AffineTransform.getTranslateInstance(0.0 - xToVerify + page.negOffsetX, pageHeight+yToVerify + negY));
		}
		// This is independent of rotation , need to flip and to remove negative page origin
		pageOriginMatrixJava = (AffineTransform)pgOriginTransformJavaOrient.clone();
		int rotation = (360+page.rotation)%360;

		if (rotation ==90){
			pgOriginTransform.rotate(java.lang.Math.toRadians(90), pageHeightForMatrix / 2, pageHeightForMatrix / 2);
			double temp = xToVerify;

			if (xToVerify>= 0.0 && yToVerify >= 0.0){
				xToVerify = yToVerify;
				yToVerify = temp;
			}
		}
		else if (rotation == 180)
			pgOriginTransform.rotate(java.lang.Math.toRadians(180), pageWidth / 2, pageHeightForMatrix / 2);
		else if (rotation == 270){
			pgOriginTransform.rotate(java.lang.Math.toRadians(270), pageHeightForMatrix / 2, pageHeightForMatrix / 2);
			pageHeight = pageWidthPx;
		}
		else if (rotation%360 != 0){
			pgOriginTransform.rotate(java.lang.Math.toRadians(0), pageWidth / 2, pageHeightForMatrix / 2); 
			pageHeight = pageWidthPx;
		}

		double negY1 = page.negOffsetY;
		if(xToVerify == page.negOffsetX && yToVerify == negY1)		
			pgOriginTransform.concatenate(AffineTransform.getTranslateInstance(0.0 - xToVerify, pageHeight+yToVerify));
		else
			pgOriginTransform.concatenate(AffineTransform.getTranslateInstance(0.0 - xToVerify + page.negOffsetX, pageHeight+yToVerify + negY1));

		matrix = pgOriginTransform;
		cm_matrix = (AffineTransform)matrix.clone();
		patternCtmStack.push(new AffineTransform());
	}

	/**This method can update the stroke color from CMYK values
	 * @param c, m, y, k - CMYK components
	 */
	public void updateStrokeColor_CMYK(float c, float m, float y, float k){

		if (patternCell != null && patternGraphicsState.colorPatternStroke){
			patternCell = null;
			patternGraphicsState = null;
		}

		pdfPen.strokeColor = convertCMYK2RGB(c, m, y, k);
	}

	/**  Restores the current state stored by the corresponding q operation.
	 * Please see saveGraphicsState for the list of restored elements
	 */
	public void restoreGraphicsState() throws IOException, PdfException{

		if (graphicalState.isEmpty())
			return;

		GraphicsState FGState1= (GraphicsState)graphicalState.pop();
		GraphicsState FGState = FGState1;

		matrix = FGState.transform;
		cm_matrix = FGState.matrix;
		pdfBrush = FGState.brush;
		pdfPen = FGState.pen;
		fontResourceName = FGState.colorSpaceName;
		fontSize = FGState1.dashPhase;

		if (fontResourceName != null)
			readFontAfterGraphicsRestore(fontResourceName, fontSize);

		TcCharSpace = FGState.wordSpacing;
		wordSpace = FGState.miterLimit;
		textLead = FGState.fillAlpha;
		textRise = FGState.lineWidth;
		caBrushValue = FGState.strokeAlpha;
		CAPenValue = FGState.charSpacing;
		TzHorizontalScale = FGState.textRise;
		textRenderMode = FGState.renderMode;
		fillColorSpace = FGState.softMask;
		strokeColorSpace = FGState.baseTransform;
		patternCell = FGState.clip;
		patternGraphicsState = FGState.patternState;
		currPdfViewerObjectShading = FGState.font;

		if (pdfPen.dashArray != null)
			dashPattern = floatArrayToString(pdfPen.dashArray);
		else
			dashPattern = null;

		dashPhase = String.valueOf(pdfPen.dashPhase);
		lastCM_GState = null;
		lastTd_GState = null;

		if (isTextBegun)
			lastTd_GState = FGState.mask;

	}

	/** This method creates a font processor font for the given embedded font resource.
	 * It reads the font file from the font descriptor and creates the font with the passed encoding.
	 * <br> Returns FontWrapper, or null if the font cannot be created
	 */
	protected FontWrapper createFontProcessorFont(String fontName, double size, int encodingType) throws IOException, PdfException{

		PdfObject fontDict, temp;
		PdfDict resource = null, fontDictVal = null, fontDescriptor = null;


		if (pageFontDict == null){

			resource = new PdfDict(pageResources);

			if (resource != null && ((temp = resource.getValue(new PdfName("Font"))) != null)){
				pageFontDict = (PdfDict) getObject(temp);
			}
		}

		if( (pageFontDict != null ) && miscResourceStack.isEmpty()){

			fontDictVal = pageFontDict;
		}
		else{

			// get the font resource
			resource = getResourceDict(new PdfName("Font"), new PdfName(fontName.substring(1)));

			if(resource == null)
				return null;
			else if((temp = (PdfObject) resource.getValue(new PdfName("Font"))) == null)
				return null;
			else
				if((fontDictVal = (PdfDict)getObject(temp)) == null)
					return null;
		}

		if((temp = (PdfObject) fontDictVal.getValue(new PdfName(fontName.substring(1)))) == null)
			return null;


		if ((fontDict = (PdfObject) getObject(temp)) != null &&  fontDict instanceof PdfDict){

			PdfDict fontDicT = (PdfDict) fontDict;

			PdfArray fontDd = (PdfArray)getObject(fontDicT.getValue(new PdfName("DescendantFonts")));

			if (fontDd != null && fontDd.getList().size() > 0){
				PdfDict descendantFont = (PdfDict) getObject((PdfObject)fontDd.getList().get(0));
				fontDescriptor = (PdfDict) getObject(descendantFont.getValue(new PdfName("FontDescriptor")));
			}
			else
				fontDescriptor = (PdfDict) getObject(fontDicT.getValue(new PdfName("FontDescriptor")));

			byte[] fileBuffer = getFontStream(fontDescriptor, new boolean[2]);

			if (fileBuffer != null){

				try {

					FontWrapper fontProcessorFont = new FontWrapper(getFontProcessorStrategy());
					fontProcessorFont.createFont(pdfViewerFont.encodingName, fileBuffer, size, JAVA_DPI, JAVA_DPI, encodingType);

					return fontProcessorFont;
				} catch (FontException e) {
					return null;
				}
			}
		}
		return null;
	}

	/**This method can reset some of the values which are modified during begintext operation
	 */
	public void beginText() {

		if (isTextBegun)
			endText();

		transformForTm = (AffineTransform)matrix.clone();
		lastTd_GState = null;
		textWidth = 0;
		isTextBegun = true;
		is_cm_after_BT = false;
	}

	/**This method can update the fillcolorSpace using the name of the color space name available in Resources
	 * @param fillCSResName - fill color space resource name
	 */
	public void updateColorSpaceForFill(String fillCSResName) throws IOException, PdfException{

		String colorSpaceName=fillCSResName.substring(1);
		fillColorSpace = readColorSpace(colorSpaceName);

	}

	protected BaseFont getFontFromPdfResources(PdfObject obj){

		return document.renderResources.getFont(obj);
	}

	protected String getTextFromCurly(String textInsideBT, boolean isBDC) throws PdfException{

		int len 						= textInsideBT.length()-1;
		String retString 				= textInsideBT.substring(1, len);


		if (((BaseFont)this.pdfViewerFont).isCIDFont && pdfViewerFont.fontSubtype == 4){

			if (pdfViewerFont.isFontProcessorFont())
				retString = ((CidViewerFont)pdfViewerFont).getCIDTextForEmbFont(retString, false, null);
			else
				retString = ((CidViewerFont)pdfViewerFont).getCIDTextForNonEmbFont(retString, false, null);


		}

		if (isBDC){

			TJWidthArray = new float[retString.length()+1]; 

		}

		return retString;
	}

	protected void pushToPatternCellStack(Object cell){

		patternCellStack.push(cell);
	}

	/** This method can update the horizontal scaling used for rendering the text. This method updates the Tz in text state
	 * @param textHorizontalScale - text horizontal scale in percent
	 */
	public void updateTextHorizontalScale(float textHorizontalScale){

		TzHorizontalScale = textHorizontalScale;
		TzHorizontalScale = TzHorizontalScale/(float)100;

	}


	/**This method can update the render mode used for rendering text
	 * @param textRenderMode - render of the text
	 */
	public void updateTextRenderMode(int textRenderMode){

		this.textRenderMode = textRenderMode;

	}

	/** This method can initialize the basic variables like the PdfPage, resources, etc 
	 * @param pageNum - page number
	 * @param document - the document to render
	 */
	public ObjectContext(int pageNum ,PdfDocument document) throws PdfException, IOException{

		this.pageNum 			= 	pageNum;
		this.document 			= 	document;
		page 					=	document.getPage(pageNum);

		if (page.rResources != null) {

			pageResources = page.rResources;

		}
		miscResourceStack 			= 	new Stack();
		formXObjectHeirarchyModifiedStack = 	new Stack();
		patternObjectsListStack		=	new Stack();
		patternCtmStack				=	new Stack();
		patternCellStack			=	new Stack();
		patternGraphicsStateStack	=	new Stack();

		if (this.document.renderResources == null)
			this.document.renderResources = new PageResources();

		computePageBounds();
	}

	protected ColorSpace2 getViewerColorspace(Object CSDictref) throws IOException, PdfException {

		ColorSpace2 newColorSpace = null;	

		// read the colorspace
		if(CSDictref instanceof PdfName) {
			newColorSpace = new ColorSpace2(CSDictref, this);
		}
		else if(CSDictref instanceof PdfArray) {

			boolean skipCreatingColorSpace = false;
			if (colorSpaceCache != null){

				if (colorSpaceCache.containsKey(new Integer(((PdfObject) CSDictref).objNumber))){

					newColorSpace = (ColorSpace2)colorSpaceCache.get(new Integer(((PdfObject) CSDictref).objNumber));
					skipCreatingColorSpace = true;
				}

			} else
				colorSpaceCache = new HashMap();

			if (!skipCreatingColorSpace){

				PdfArray CSTemp = (PdfArray) CSDictref;		
				String temp = ((PdfName)CSTemp.getList().get(0)).getString();

				if (temp.equals("DeviceGray") || temp.equals("")) {
					newColorSpace = new ColorSpace2((PdfName)CSTemp.getList().get(0), this);
				}
				else if (temp.equals("DeviceRGB") || temp.equals(PdfSearchElement.decrypt(""))) {
					newColorSpace = new ColorSpace2((PdfName)CSTemp.getList().get(0), this);
				}
				else if (temp.equals("DeviceCMYK") || temp.equals(T1PFBReader.decodeString(""))) {
					newColorSpace = new ColorSpace2((PdfName)CSTemp.getList().get(0), this);
				}
				else if (temp.equals("Indexed") || temp.equals("")) {

					newColorSpace = new IccBasedColorSpace2(CSDictref, this);

				}
				else if (temp.equals("ICCBased"))
					newColorSpace = new IccBasedColorSpace(CSDictref, this);
				else if (temp.equals("DeviceN")) {

					newColorSpace = new SpecialColorSpace(CSDictref, this);
				}

				else if (temp.equals("Separation") ) {
					newColorSpace = new SeparationColorSpace(CSDictref, this);

				}
				else if (temp.equals("")) {
					newColorSpace = new CalibratedColorSpace(CSDictref, this);
				}
				else if (temp.equals("")) {
					newColorSpace = new CieColorSpace(CSDictref, this);
				}

				else if (temp.equals("")) {
					newColorSpace = new LabColorSpace(CSDictref, this);
				}

				else if (temp.equals("Pattern"))
					newColorSpace = new PatternColorSpace(CSDictref , this);

				int ref = CSTemp.getObjectNumber();
				if (ref != 0){

					Integer index = new Integer(CSTemp.getObjectNumber());
					colorSpaceCache.put(index, newColorSpace);
				}
			}
		}
		return newColorSpace;
	}


	protected PdfObject getObject(PdfObject temp) throws IOException, PdfException{

		return page.originDoc.reader.resolveObject(temp);
	}

	protected void pushToMiscResourceStack(Object resource){

		miscResourceStack.push(resource);

	}

	/** update dash pattern
	 * @param dashPattern - dash pattern
	 * @param dashPhase - dash phase
	 */
	public void updateDashPattern(String dashPattern, String dashPhase){

		setDashPattern(dashPattern, dashPhase);
	}

	/** This method can set if the clipping needs to performed next using Non zero winding rule
	 * 
	 */
	public void clipPathUsingNonZeroWindingRule(){

		isClippingNonZero = true;
	}

	/**This method flattens the current path with the given flatness
	 * @param flatness - flatness
	 */
	public void updateFlatness(float flatness){

		flattenGeneralPath((double)flatness);
	}

	protected PdfDict getResourceDict(PdfName operator, PdfName resourceName) throws IOException, PdfException{

		int size = miscResourceStack.size();
		PdfObject resource, resourceTemp;

		if (miscResourceStack.isEmpty()) {
			if (pageResources != null)
				return new PdfDict(pageResources);
			else
				return null;
		}

		for (int i = size-1; i>=0; i--){

			resource = (PdfDict) getObject(((PdfObject)miscResourceStack.get(i)));

			resourceTemp = (PdfObject)((PdfDict)resource).getValue(operator);

			resourceTemp = getObject(resourceTemp);

			if (resourceTemp != null && resourceTemp instanceof PdfDict){

				Map tempDict = ((PdfDict)resourceTemp).getMap();

				if (tempDict.containsKey(resourceName))
				return (PdfDict)resource;
			}
		}

		if (pageResources != null)
			return new PdfDict(pageResources);

		return null;
	}

	protected void readFontAfterGraphicsRestore(String fontName, float size) throws IOException, PdfException{

		int textPattern = 0;

		if (size < 0){

			isRotatedText = true;
			size = -size;

		}
		else{

			isRotatedText = false;
		}
		fontSize = size;

		pdfViewerFont = null;
		pdfViewerFont = readFont(fontName, size);

		if(pdfViewerFont == null) {

			fontProcessorFont = null;

			jFont = new Font("Arial", 0, (int)(size));
			pdfViewerFont = new NonEmbeddedViewerFont(jFont);

			this.fontName = "Helvetica";
			pdfViewerFont.encodingName = "Helvetica";
			pdfViewerFont.glyphCount = 32;
			pdfViewerFont.fontType = 1;
			pdfViewerFont.glyphWidths = setTypeOneFontWidth(false, false);

		}
		else {
			if (pdfViewerFont.isFontProcessorFont()){

				jFont = null;
				fontProcessorFont = pdfViewerFont.getFontProcessorFont();
				this.fontName = fontProcessorFont.getName();
			}
			else{
				if(pdfViewerFont.fontSubtype == 3){

					fontProcessorFont = null;
					jFont = null;
				}
				else{

					fontProcessorFont = null;
					this.fontName = pdfViewerFont.font.getFontName();

					int glyphCode = pdfViewerFont.font.getMissingGlyphCode();
					pdfViewerFont.startCode = glyphCode;

					if( this.fontName.equals(PdfSearchElement.decrypt("")))
						textPattern = textPattern + 2;
					else{
						if ((pdfViewerFont.font).isItalic()
								&& (pdfViewerFont.font).isBold())
							textPattern = textPattern + 3;
						else if ((pdfViewerFont.font).isItalic())
							textPattern = textPattern + 2;
						else if ((pdfViewerFont.font).isBold())
							textPattern = textPattern + 1;
					}

					fontStyle = textPattern;
					jFont = (pdfViewerFont.font).deriveFont(textPattern, size);
					pdfViewerFont.font = jFont;

					if (TzHorizontalScale != 1){
						AffineTransform temp = AffineTransform.getScaleInstance(TzHorizontalScale, 1);
						jFont = jFont.deriveFont(temp);
					}
				}
			}
		}
	}

	protected Object popFromMiscResourceStack(){

		if (!miscResourceStack.isEmpty())
			return miscResourceStack.pop();
		else
			return null;

	}

	protected int[] getDecompFilterType(Object CDParam) throws IOException, PdfException{

		int[] filterType = {0};
		String temp;

		if((CDParam instanceof PdfName)){

			temp = ((PdfName)CDParam).getString();

			if (temp.equals("FlateDecode") || temp.equals(""))
				filterType = new int[] {1};
			else if (temp.equals("DCTDecode") || temp.equals(""))
				filterType = new int[] {6};
			else if (temp.equals("") || temp.equals(""))
				filterType = new int[] {2};
			else if (temp.equals("LZWDecode") || temp.equals(T1PFBReader.decodeString("")))
				filterType = new int[] {3};
			else if (temp.equals("RunLengthDecode") || temp.equals(""))
				filterType = new int[] {4};
			else if (temp.equals("ASCIIHexDecode") || temp.equals(""))
				filterType = new int[] {5};
			else if (temp.equals(PdfSearchElement.decrypt("")) || temp.equals(T1PFBReader.decodeString("")))
				filterType = new int[] {7};
			else if ( temp.equals(PdfSearchElement.decrypt("")))
				filterType = new int[] {9};
			else if ( temp.equals(T1PFBReader.decodeString("")))
				filterType = new int[] {8};

		}
		else if((CDParam instanceof PdfArray)){

			PdfArray decompArray = (PdfArray)CDParam;
			List filterList = decompArray.getList();
			filterType = new int[filterList.size()];

			for (int i =0; i<filterList.size(); i++){

				temp = ((PdfName)filterList.get(i)).getString();

				if (temp.equals("FlateDecode") || temp.equals(""))
					filterType[i] = 1;
				else if (temp.equals("LZWDecode") || temp.equals(PdfSearchElement.decrypt("")))
					filterType[i] = 3;
				else if (temp.equals("RunLengthDecode") || temp.equals(""))
					filterType[i] = 4;
				else if (temp.equals("DCTDecode") || temp.equals(""))
					filterType[i] = 6;
				else if (temp.equals("") || temp.equals(""))
					filterType[i] = 2;
				else if (temp.equals("ASCIIHexDecode") || temp.equals(""))
					filterType[i] = 5;
				else if (temp.equals(T1PFBReader.decodeString("")) || temp.equals(PdfSearchElement.decrypt("")))
					filterType[i] = 7;
				else if (temp.equals(T1PFBReader.decodeString("")))
					filterType[i] = 9;
				else if (temp.equals(PdfSearchElement.decrypt("")))
					filterType[i] = 8;
				else
					filterType[i] = 0;
			}
		}

		return filterType;
	}

	/** It computes the full page width and height and origin x and y. It can do this operation with the help of
	 * MediaBox and CropBox as needed
	 */
	private void computePageBounds() throws IOException, PdfException{

		// For the moment read only the Media Box and the Crop Box
		PdfArray mediaBoxArr = (PdfArray)document.reader.resolveObject((PdfObject)page.dict.entries.get(new PdfName("MediaBox")));
		PdfArray cropBoxArr = (PdfArray)document.reader.resolveObject((PdfObject)page.dict.entries.get(new PdfName("CropBox")));

		double[] mediaBox= page.readRegionBox(mediaBoxArr);
		double[] cropBox = null;
		if (cropBoxArr != null)
			cropBox = page.readRegionBox(cropBoxArr);

		if (cropBoxArr != null ){

			Rectangle2D.Double rect1, rect2, rect3 = null;
			rect1 = new Rectangle2D.Double(mediaBox[0], mediaBox[1], mediaBox[2]-mediaBox[0], mediaBox[3]-mediaBox[1]);
			rect2 = new Rectangle2D.Double(cropBox[0], cropBox[1], cropBox[2]-cropBox[0], cropBox[3]-cropBox[1]);

			rect3 = (Rectangle2D.Double)rect1.createIntersection(rect2);

			cropBox[0] = rect3.x;
			cropBox[1] = rect3.y;
			cropBox[2] = rect3.x + rect3.width;
			cropBox[3] = rect3.y + rect3.height;
		}

		// a crop box is present and differs from the media box
		if (cropBoxArr != null  && page.isArraysEqual(mediaBox, cropBox) == false){

			Rectangle2D.Double fromRect = new Rectangle2D.Double();
			Rectangle2D.Double toRect = new Rectangle2D.Double();
			toRect.setRect(mediaBox[0], mediaBox[1], Math.abs(mediaBox[0]-mediaBox[2]), Math.abs(mediaBox[1]-mediaBox[3]));
			fromRect.setRect(mediaBox[0], mediaBox[1], Math.abs(mediaBox[0]-mediaBox[2]), Math.abs(mediaBox[1]-mediaBox[3]));
			Rectangle2D cropRect = new Rectangle2D.Double();

			cropRect.setRect(cropBox[0], cropBox[1], cropBox[2], cropBox[3]);

			int pgWidth				=			(int)Math.abs(cropRect.getWidth() - cropRect.getX());
			int pgHeight			=			(int)Math.abs(cropRect.getHeight() - cropRect.getY());
			int pdfPageWidth		=			(int)Math.ceil(page.getWidth());
			int pdfPageHeight		=			(int)Math.ceil(page.getHeight());

			if (pgWidth > pdfPageWidth && pgHeight > pdfPageHeight){

				pageWidthPx = pdfPageWidth;
				pageHeightPx = pdfPageHeight;

				Rectangle2D.Double fromRectTmp = new Rectangle2D.Double();
				Rectangle2D.Double toRectTmp = new Rectangle2D.Double();
				double[] temp = page.readRegionBox(mediaBoxArr);

				fromRectTmp.setRect(temp[0], temp[1], Math.abs(temp[0]-temp[2]), Math.abs(temp[1]-temp[3]));
				toRectTmp.setRect(temp[0], temp[1], Math.abs(temp[0]-temp[2]), Math.abs(temp[1]-temp[3]));

				originX = fromRectTmp.getX();
				originY = fromRectTmp.getY();

			}
			else {

				pageWidthPx = pgWidth;
				pageHeightPx = pgHeight;
				page.negOffsetX = 0.0;
				page.negOffsetY = 0.0;
				originX = Math.min(cropRect.getX(), cropRect.getWidth());
				originY = Math.min(cropRect.getY(), cropRect.getHeight());

			}

			Rectangle2D.Double rectToSet = new Rectangle2D.Double();
			rectToSet.setRect(originX, originY, Math.abs(cropRect.getWidth() - cropRect.getX()), Math.abs(cropRect.getHeight() - cropRect.getY()));

			int pageRotationTmp 	= 	(360+page.rotation)%360;

			// swap the height and width
			if(pageRotationTmp == 90 || pageRotationTmp == 270) {

				int temp = pageWidthPx;
				pageWidthPx = pageHeightPx;
				pageHeightPx = temp;

				if (pageRotationTmp ==90){
					double t1 = originX;
					originX = originY;
					originY = t1;

					originX = page.pageCropLeft + page.negOffsetY;
					originY = page.pageCropTop + page.negOffsetX;
				}
			}
		}
		else {

			pageWidthPx = (int)Math.ceil(page.getWidth());
			pageHeightPx = (int)Math.ceil(page.getHeight());

			Rectangle2D.Double fromRect = new Rectangle2D.Double();
			Rectangle2D.Double toRect = new Rectangle2D.Double();

			fromRect.setRect(mediaBox[0], mediaBox[1], Math.abs(mediaBox[0]-mediaBox[2]), Math.abs(mediaBox[1]-mediaBox[3]));
			toRect.setRect(mediaBox[0], mediaBox[1], Math.abs(mediaBox[0]-mediaBox[2]), Math.abs(mediaBox[1]-mediaBox[3]));

			originX = fromRect.getX();
			originY = fromRect.getY();

			if (mediaBox[2] == 0)
				if (fromRect.getX() == fromRect.getWidth())
					originX = 0;

			if (mediaBox[3] == 0)
				if (fromRect.getY() == fromRect.getHeight())
					originY = 0;

		}
	}

	public void updateMiterLimit(double miterLimit){

		pdfPen.miterLimit = miterLimit;
	}

	/**This method can update the text leading value
	 * @param textLead - text leading
	 */
	public void updateTextLead(float textLead){

		this.textLead = textLead;
	}

	protected String getTextFromAngle(String textInsideBT, boolean isBDC)  throws PdfException{

		StringBuffer strBuff = new StringBuffer();
		String extractedString=textInsideBT;
		String encodedText="";
		char ch;

		for (int i =0; i<extractedString.length(); i++){

			ch = extractedString.charAt(i);
			if (ch == '\u0020' || ch == '\u0009' || ch=='\n')
				continue;
			else
				strBuff.append(ch);	
		}
		extractedString = strBuff.toString();


		if (((BaseFont)this.pdfViewerFont).isCIDFont && pdfViewerFont.fontSubtype == 4){

			if (pdfViewerFont.isFontProcessorFont())
				encodedText = ((CidViewerFont)pdfViewerFont).getCIDTextForEmbFont(extractedString, true, null);
			else
				encodedText = ((CidViewerFont)pdfViewerFont).getCIDTextForNonEmbFont(extractedString, true, null);
		}
		else{
			// normal glyph mappings

			StringBuffer retVal = new StringBuffer();
			for (int i=1, cEnd=extractedString.length()-1;i<cEnd;){	


				if(extractedString.charAt(i)=='>')
					break;

				String temp = String.valueOf(extractedString.charAt(i++));
				char decodedChar;

				if (extractedString.charAt(i)=='>')
					temp = temp + '0';
				else
					temp = temp + String.valueOf(extractedString.charAt(i));


				int value = Integer.parseInt(temp, 16);
				decodedChar= (char)(value);
				retVal.append(decodedChar);
				i++;
			}
			encodedText = retVal.toString();
		}

		if (isBDC){
			TJWidthArray = new float[encodedText.length()+1];
		}

		return encodedText;

	}

	protected float[] stringToFloatArray(String numStr){

		int i = numStr.indexOf('[');
		if (i!=-1) numStr = numStr.substring(i+1);

		i = numStr.lastIndexOf(']');
		if (i!=-1) numStr = numStr.substring(0,i);

		numStr = numStr.trim();

		String[] numsStr = numStr.split(T1PFBReader.decodeString(""));
		float[] numsFlt = new float[numsStr.length];

		for (int jo = 0; jo<numsStr.length; jo++){
			try {
				numsFlt[jo] = Float.parseFloat(numsStr[jo]);
			}
			catch(NumberFormatException e) {
				numsFlt[jo] = (float)0.0;
			}
		}
		return numsFlt;
	}

	/**  draws the XObject depending on its subtype
	 */
	protected void createImage(PdfStream ImageStream, String imageName, Map tempResource) throws PdfException, IOException{

		PdfName subYpe 	= (PdfName)ImageStream.getDictionary().getMap().get(new PdfName("Subtype"));

		if (subYpe.getName().equalsIgnoreCase(PdfSearchElement.decrypt(""))){

			drawFormXObject(ImageStream, imageName, tempResource);
		}
		else if (subYpe.getName().equalsIgnoreCase(T1PFBReader.decodeString("")))
			drawImageXObject(ImageStream, false);
		else
			return;

	}

	public void updateLineCapStyle(int lineCapStyle){

		switch(lineCapStyle) {
		case 0 :

			pdfPen.capStyle = java.awt.BasicStroke.CAP_BUTT;
			break;
		case 1 :

			pdfPen.capStyle = java.awt.BasicStroke.CAP_ROUND;
			break;
		case 2 :

			pdfPen.capStyle = java.awt.BasicStroke.CAP_SQUARE;
			break;
		default :

			pdfPen.capStyle = java.awt.BasicStroke.CAP_BUTT;
			break;

		}
	}

	public ObjectContext(PdfPage page ,PdfDocument document) throws PdfException, IOException{

		this.document 			= 	document;
		this.page 				=	page;
		if (page.rResources != null) {
			pageResources = page.rResources;		
		}

		miscResourceStack 			= 	new Stack();
		formXObjectHeirarchyModifiedStack = new Stack();
		patternObjectsListStack		=	new Stack();
		patternCtmStack				=	new Stack();
		patternCellStack			=	new Stack();
		patternGraphicsStateStack	=	new Stack();

		if (this.document.renderResources == null)
			this.document.renderResources = new PageResources();

		computePageBounds();
	}

	protected void rgbFillnStroke(boolean isFill, String[] operands){

		float R = 0.0f, G = 0.0f, B = 0.0f;

		R = Float.parseFloat(operands[0] );
		G = Float.parseFloat(operands[1] );
		B = Float.parseFloat(operands[2] );

		if (R > 1)
			R = 1;
		if (R < 0)
			R = 0;

		if (G >1)
			G = 1;
		if (G< 0)
			G = 0;

		if (B > 1)
			B =1;
		if (B< 0)
			B = 0;

		if (isFill)
			pdfBrush.fillColor = new Color(R, G, B);
		else
			pdfPen.strokeColor = new Color(R, G, B);
	}

	/**This method can add a bezier curve from the current point to point 3, using points 1 and 2 as control points
	 * @param x1,y1,x2,y2,x3,y3 where 1,2 are the control points and 3 is the end point
	 */
	public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3){

		y1 = -y1;
		y2 = -y2;
		y3 = -y3;

		if (generalPath.getCurrentPoint() != null)
			generalPath.curveTo(x1, y1, x2, y2, x3, y3);
	}

	protected FontEngine getFontProcessorStrategy(){
		return new PDFViewerXFEFont();
	}

	protected void iccRGBFillandStroke(boolean isFill, String[] operands){

		float[] rgb = null;
		if (operands.length == 1){
			float v = Float.parseFloat(operands[0]);
			rgb = new float[]{v, v, v};
		}
		else if (operands.length >= 3){

			float r, g, b;

			r = Float.parseFloat(operands[0]);
			g = Float.parseFloat(operands[1]);
			b = Float.parseFloat(operands[2] );

			rgb = new float[]{r, g, b};
		}

		if (rgb != null){
			if (isFill)
				pdfBrush.fillColor = new Color(rgb[0], rgb[1], rgb[2]);
			else
				pdfPen.strokeColor = new Color(rgb[0], rgb[1], rgb[2]);
		}
	}

	protected float Clip01(double x){
		return (float)( x<0 ? 0 : x > 1 ? 1 : x);
	}

	protected int measureStringWidth(String strVal, Graphics2D gr, Font fontToRender){

		Font oldFont = gr.getFont();
		gr.setFont(fontToRender);

		int strLen = gr.getFontMetrics().stringWidth(strVal);
		gr.setFont(oldFont);
		return strLen;
	}

	/**This method can draw the XObject using the resource name passed as a parameter. The XObject can be Image/Form. It reads the stream 
	 * of the resource and passes it to createImage
	 * @param imageResName - XObject resource name
	 */
	public void drawXObject(String imageResName) throws IOException, PdfException{

		Map tempResource =(getResourceDict(new PdfName("XObject"), new PdfName(imageResName.substring(1)))).getMap();

		PdfObject tObj 	= 	((PdfObject)tempResource.get(new PdfName("XObject")));

		Map tObj1  		= 	null;


		if (tObj != null){

			if(tObj instanceof PdfDict){

				tObj1 = ((PdfDict)tObj).entries;
				tObj = ((PdfObject)tObj1.get(new PdfName(imageResName.substring(1))));
			}
			else if (tObj instanceof PdfIndirectReference){

				tObj = page.originDoc.reader.resolveReference((PdfIndirectReference)tObj);
				tObj1 = ((PdfDict)tObj).entries;

				// Modify the dict with the actual ref obj
				tempResource.put(new PdfName("XObject"), (PdfDict)tObj);

				tObj = ((PdfDict)tObj).getValue(new PdfName(imageResName.substring(1)));
			}

			if (tObj instanceof PdfIndirectReference){

				PdfStream xObjStream = null;

				try{

					xObjStream = (PdfStream) page.originDoc.reader.resolveReference((PdfIndirectReference)tObj);
					createImage(xObjStream, imageResName.substring(1), tObj1);
				}
				catch (Exception e){

					throw new PdfException(PdfMessages.getString(PdfSearchElement.decrypt("")), e);
				}

			}
		}
	}

	/**This method can update the fill color for the g operator
	 * @param g - gray value
	 */
	public void updateFillColor_gray(float g){

		if (patternCell != null && patternGraphicsState.colorPatternFill){
			patternCell = null;
			patternGraphicsState = null;
		}

		if (g > 1)
			g = 1;
		if (g < 0)
			g = 0;

		pdfBrush.fillColor = new Color(g, g, g);
	}

	public void updateColorSpaceForFill_sc(String[] operands){

		if (patternCell != null && patternGraphicsState.colorPatternFill){
			patternCell = null;
			patternGraphicsState = null;
		}

		processFillandStroke(operands, true, false);
	}

	protected void processPattern(String[] operandStack, boolean isFill, boolean addToBuffer, ColorSpace2 colorSpace, int colSpaceType, Queue operandQueue){

		PdfDict patternDict = null;
		PdfIndirectReference refForPatterns = null;

		boolean colorPatternFill = false;
		boolean  colorPatternStroke = false;
		Color colorPatternFillColor = null;
		Color colorPatternStrokeColor = null;
		if (isFill)
			colorPatternFill = true;
		else
			colorPatternStroke = true;

		try{

			String lastItem = operandStack[operandStack.length - 1];

			String patternResourceName = lastItem.substring(1);

			PdfDict tempPattDict = getResourceDict(new PdfName("Pattern"), new PdfName(patternResourceName));

			PdfObject patternDictRef = null;
			if (tempPattDict != null)
				patternDictRef = (PdfDict)getObject(tempPattDict.getValue(new PdfName("Pattern")));

			if (patternDictRef != null){
				while(!(patternDictRef instanceof PdfDict))
					patternDictRef = getObject(patternDictRef);
			}
			if (patternDictRef instanceof PdfDict){

				patternDict = (PdfDict)patternDictRef;

				PdfObject patternRef = (PdfObject)patternDict.entries.get(new PdfName(patternResourceName));

				if (patternRef instanceof PdfIndirectReference){

					PdfObject tempPatternDict = page.originDoc.reader.resolveObject(patternRef);

					refForPatterns = new PdfIndirectReference(tempPatternDict.originalObjNo, tempPatternDict.genNumber);

					if (document.renderResources.containsPattern(refForPatterns)){

						patternCell = document.renderResources.getPattern(refForPatterns);
					}
					else{

						patternCell = new ImageMask(tempPatternDict, page);

						document.renderResources.addPattern(refForPatterns, patternCell);
					}

					int type = 0;

					if (tempPatternDict instanceof PdfStream){
						type = ((PdfInteger)((PdfStream)tempPatternDict).streamDict.getValue(new PdfName("PatternType"))).getInt();
					}
					else if (tempPatternDict instanceof PdfDict){
						type = ((PdfInteger)((PdfDict)tempPatternDict).getValue(new PdfName("PatternType"))).getInt();
					}

					// We currently do not support ShadingPattern
					switch(type){

					case 1:

						switch(colSpaceType){

						case 28:

							if (operandStack.length >= 1){

								float gray = Float.parseFloat((String)operandQueue.poll());

								if (isFill)
									colorPatternFillColor = new Color(gray, gray, gray);
								else
									colorPatternStrokeColor = new Color(gray, gray, gray);
							}

							else{
								if (isFill)
									colorPatternFillColor = Color.LIGHT_GRAY;
								else
									colorPatternStrokeColor = Color.BLACK;
							}
							break;

						case 29:

							if (operandStack.length >= 3){
								float r = Float.parseFloat((String)operandQueue.poll());
								float g = Float.parseFloat((String)operandQueue.poll());
								float b = Float.parseFloat((String)operandQueue.poll());
								if (isFill)
									colorPatternFillColor = new Color(r, g, b);
								else
									colorPatternStrokeColor = new Color(r, g, b);
							}
							else{
								if (isFill)
									colorPatternFillColor = Color.LIGHT_GRAY;
								else
									colorPatternStrokeColor = Color.BLACK;
							}
							break;

						case 30:

							if (operandStack.length >= 4){
								Color cmykTorgb = convertCMYK2RGB(Float.parseFloat((String)operandQueue.poll()),
										Float.parseFloat((String)operandQueue.poll()),
										Float.parseFloat((String)operandQueue.poll()),
										Float.parseFloat((String)operandQueue.poll()));
								if (isFill)
									colorPatternFillColor = cmykTorgb;
								else
									colorPatternStrokeColor = cmykTorgb;
							}
							else{
								if (isFill)
									colorPatternFillColor = Color.LIGHT_GRAY;
								else
									colorPatternStrokeColor = Color.BLACK;
							}
							break;
						default:

							if (isFill)
								colorPatternFillColor = Color.LIGHT_GRAY;
							else
								colorPatternStrokeColor = Color.BLACK;
							break;
						}

						patternGraphicsState = new PdfPatternGraphicsState(colorPatternFill, colorPatternStroke, colorPatternFillColor, colorPatternStrokeColor);

						break;

					default:
						patternCell = null;
						break;
					}
				}
			}


			if (patternCell == null){
				if (isFill)
					pdfBrush.fillColor = Color.LIGHT_GRAY;
				else 
					pdfPen.strokeColor = Color.BLACK;
			}
		}

		catch(Exception e){

			sendRenderError(e);
		}
	}


	public void fillStrokePathUsingNonZeroWindingRule() {

		generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);

		if (dashPattern != null)
			setDashPattern(dashPattern, dashPhase);

		AffineTransform tempAF = null;

		if (cm_matrix !=null)
			tempAF = (AffineTransform)cm_matrix.clone();

		boolean pattFill = false, pattStroke = false;

		if (patternGraphicsState != null){
			pattFill = patternGraphicsState.colorPatternFill;
			pattStroke = patternGraphicsState.colorPatternStroke;
		}
		currPdfViewerShape = new ShapeDrawing(generalPath, tempAF, (PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), true, true, pattFill, pattStroke);
		generalPath = new GeneralPath();
		isPathReset = true;
	}


	/** This method stores the advance of the type 3 text as a translation
	 * to apply after the type 3 operations
	 * @param textWidth - the width of the type 3 text
	 * @param FontMatrixTComponent - the factor to scale the width
	 */
	protected void storeTextWidthAfterType3Text(double textWidth, double FontMatrixTComponent){

		textWidth = textWidth*FontMatrixTComponent;

		transformAfterType3Text = AffineTransform.getTranslateInstance(textWidth, 0);

	}

	/**This method turns the current path into the pending clip using the selected winding rule,
	 * and starts a new path.
	 */
	public void clipPath() {

		if (generalPath.getCurrentPoint() == null){

			if (patternCell != null)
				patternCell.clipShape = true;

			return;
		}
		currPdfViewerClip = null;

		if (isClippingNonZero){

			generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);
			currPdfViewerClip = new ViewerClipOp(generalPath);
			isClippingNonZero = false;
		}

		if (isClippingEvenOdd) {

			generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
			currPdfViewerClip = new ViewerClipOp(generalPath);
			isClippingEvenOdd = false;
		}

		generalPath = new GeneralPath();
		isPathReset = true;
	}

	protected byte[] getFontStream(PdfDict fontDescriptor, boolean[] flags) throws IOException, PdfException {

		if (fontDescriptor == null){

			flags[0] = false;
			flags[1] = false;
			return null;
		}

		PdfStream pStream = null;
		ByteBuffer streamBuffer = null;
		PdfObject temp = null;
		PdfObject temp1 = null;
		PdfObject temp2 = null;

		PdfObject fontFile = (PdfObject)fontDescriptor.entries.get(new PdfName("FontFile"));
		PdfObject fontFile2 = (PdfObject)fontDescriptor.entries.get(new PdfName("FontFile2"));
		PdfObject fontFile3 = (PdfObject)fontDescriptor.entries.get(new PdfName("FontFile3"));

		try{

			if (fontFile != null && !(fontFile instanceof PdfNull)){

				temp = (PdfObject) getObject( fontFile );

				if (temp instanceof PdfStream){

					pStream = (PdfStream) temp;
					PdfFilter.decompress(pStream);
					streamBuffer = pStream.streamBuffer;
				}
			}

			else if (fontFile2 != null && !(fontFile2 instanceof PdfNull)){

				temp1 = (PdfObject) getObject( fontFile2 );

				if (temp1 instanceof PdfStream){

					pStream = (PdfStream) temp1;
					PdfFilter.decompress(pStream);
					streamBuffer = pStream.streamBuffer;
				}
			}

			else if (fontFile3 != null && !(fontFile3 instanceof PdfNull)){

				temp2 = (PdfObject) getObject( fontFile3 );

				if (temp2 instanceof PdfStream){

					pStream = (PdfStream) temp2;
					PdfFilter.decompress(pStream);
					streamBuffer = pStream.streamBuffer;
				}
			}
		}
		catch(PdfException e){
			// Will not try to get the streamBuffer
			streamBuffer = null;

		}
		if (fontFile == null && fontFile2 == null && fontFile3 == null) {
			flags[0] = false;
			flags[1] = false;
		}
		else{
			flags[0] = true;
			PdfName fontNameRefd = (PdfName)getObject(fontDescriptor.getValue(new PdfName("FontName")));

			if (fontNameRefd != null) {

				String tempName = fontNameRefd.getString();
				String subsetRefY = "";
				int plusOffset = tempName.indexOf('+');
				if (plusOffset != -1)
					subsetRefY = tempName.substring(0, plusOffset);
				if (plusOffset == 6 && subsetRefY.equals(subsetRefY.toUpperCase()))
					flags[1] = true;
				else
					flags[1] = false;
			}
		}

		if (streamBuffer != null){

			byte[] fileBuffer = new byte[streamBuffer.capacity()];
			streamBuffer.position(0);
			streamBuffer.get(fileBuffer, 0, streamBuffer.limit());
			return fileBuffer;
		}

		return null;
	}

	protected void decompByFilters(int[] filTypes, PdfStream pStream) throws IOException, PdfException{


		for (int i =0; i<filTypes.length; i++){

			switch (filTypes[i]){

			case 0:
				return;
			case 1:
				PdfFlateFilter.decompress(pStream);
				break;
			case 2:
				pStream.setBuffer(PdfAscii85Filter.decode(pStream.getBuffer()));
				break;
			case 3:
				PdfLZWDecoder lzwFilter = new PdfLZWDecoder(pStream);
				lzwFilter.decompress();
				break;
			case 4:
				pStream.setBuffer(PdfRunLengthFilter.decode(pStream.streamBuffer));
				break;
			case 5:
				pStream.setBuffer(PdfAsciiHexFilter.decode(pStream.getBuffer()));
				break;
			default:
				break;
			}
		}
	}
	
	public void closeFillStrokePathUsingEvenOddRule(){

		generalPath.closePath();
		fillStrokePathUsingEvenOddRule();

	}

	/** 
	 * This method can move the current point to the coordinates(x,y)
	 * @param x, y - x, y coordinates
	 */
	public void moveTo(float x, float y ){

		y = -y;
		generalPath.moveTo(x, y);
		isPathReset = false;
	}

	/**
	 * This method can move the starting point to the beginning of the next line,
	 * offset by the current text leading
	 */
	public void moveToStartOfNextLine(){

		float tx = 0;
		float ty = textLead;


		AffineTransform tempAT = AffineTransform.getTranslateInstance(tx, ty);

		if (lastTd_GState != null)
			matrix = (AffineTransform)lastTd_GState.clone();
		matrix.concatenate(tempAT);

		lastTd_GState = (AffineTransform)matrix.clone();
		isTd_used = false;
		FTRmMatrix = (AffineTransform)matrix.clone();
	}

	protected ColorSpace2 readColorSpace(String colorSpaceName) throws PdfException, IOException{

		ColorSpace2 newColorSpace = null;

		if (colorSpaceName.equals("DeviceRGB") || colorSpaceName.equals(T1PFBReader.decodeString("")) || colorSpaceName.equals(PdfSearchElement.decrypt(""))){

			newColorSpace = new ColorSpace2(2);
		}

		else if (colorSpaceName.equals("DeviceGray") || colorSpaceName.equals(T1PFBReader.decodeString("")) || colorSpaceName.equals(""))
			newColorSpace = new ColorSpace2(1);
		else if (colorSpaceName.equals("DeviceCMYK") || colorSpaceName.equals(PdfSearchElement.decrypt("")) || colorSpaceName.equals(T1PFBReader.decodeString("")))
			newColorSpace = new ColorSpace2(3);

		else if (colorSpaceName.equals("Pattern")){

			newColorSpace = new ColorSpace2(27);
		}
		else{

			HashMap import_resources =(HashMap)getResourceDict(new PdfName("ColorSpace"), new PdfName(colorSpaceName)).getMap();

			PdfDict colorSpaceDict;
			PdfObject refValue = null;

			if (import_resources.containsKey(new PdfName("ColorSpace"))){

				PdfObject obj = (PdfObject)import_resources.get(new PdfName("ColorSpace"));

				PdfObject objTmp = obj;
				while (objTmp instanceof PdfIndirectReference){
					obj = objTmp;
					objTmp = (PdfObject)getObject(obj);
				}
				obj = objTmp;

				if (obj instanceof PdfDict){

					colorSpaceDict = (PdfDict)obj;

					if (colorSpaceDict.entries.containsKey(new PdfName(colorSpaceName))){

						refValue = (PdfObject)colorSpaceDict.entries.get(new PdfName(colorSpaceName));

						PdfObject refValueTmp = refValue;
						while (refValue instanceof PdfIndirectReference){
							refValue = refValueTmp;

							refValueTmp = (PdfObject)getObject(refValue);
							refValue = refValueTmp;
						}
						refValue = refValueTmp;

						newColorSpace = getViewerColorspace(refValue);
					}
				}
				else if (obj instanceof PdfName){
				}

			}
		}

		return newColorSpace;
	}

	/**This method can add a bezier curve to point 3 whose first control point is the current point
	 * @param x2,y2,x3,y3 where 2 is the second control point and 3 is the end point
	 */
	public void curveTo_v(float x2, float y2, float x3, float y3){

		y2 = -y2;
		y3 = -y3;

		if (generalPath.getCurrentPoint() != null){

			float x1 = (float)generalPath.getCurrentPoint().getX();
			float y1 = (float)generalPath.getCurrentPoint().getY();
			generalPath.curveTo(x1, y1, x2, y2, x3, y3);
		}
	}

	protected Object popFromPatternObjectsListStack(){

		if (!patternObjectsListStack.isEmpty())
			return patternObjectsListStack.pop();
		else
			return null;
	}

	/**This method can update the stroking color space using the name of the color space name available in Resources
	 * @param strokeCSResName
	 */
	public void updateColorSpaceForStroke(String strokeCSResName) throws IOException, PdfException{

		String colorSpaceName=strokeCSResName.substring(1);
		strokeColorSpace = readColorSpace(colorSpaceName);
	}

	protected StreamImageDecoderBase processInlineImageStream(PdfStream inlineStream) throws IOException, PdfException{

		ViewerImage pdfImage = new ViewerImage(inlineStream, true, this);

		int[] imageFilters = pdfImage.filters;

		if (imageFilters[imageFilters.length-1] == 6)
			return new StreamImageDecoder(pdfImage);
		else if (imageFilters[imageFilters.length-1] == 7)
			return new ShadingRenderer(pdfImage) ;
		else
			return new RasterImageRenderer(pdfImage) ;
	}

	protected void grayFillandStroke(boolean isFill, float gray) {

		if (gray <0)
			gray = 0;

		else if (gray > 1)
			gray = 1;

		if (isFill)
			pdfBrush.fillColor = new Color(gray, gray, gray);
		else
			pdfPen.strokeColor = new Color(gray, gray, gray);

	}

	/** This method can update the fill color from CMYK values
	 * @param c, m, y, k - CMYK components
	 */
	public void updateFillColor_cmyk(float c, float m, float y, float k){

		if (patternCell != null && patternGraphicsState.colorPatternFill){
			patternCell = null;
			patternGraphicsState = null;
		}

		pdfBrush.fillColor = convertCMYK2RGB(c, m, y, k);
	}

	/**This method can set the text matrix to the current CTM concatenated with the given matrix, beginning the text object if needed.
	 * @param elm11, elm12, elm21, elm22, xCoord, yCoord - elements of matrix
	 */
	public void updateTextMatrix(float elm11, float elm12, float elm21, float elm22, float xCoord, float yCoord){

		if (!isTextBegun)
			beginText();

		elm21 = -elm21;
		elm12 = -elm12;

		is_cm_after_BT= false;	

		AffineTransform tempAF = new AffineTransform(elm11, elm12, elm21, elm22, xCoord , -yCoord);

		if (cm_matrix != null)
			matrix = (AffineTransform)cm_matrix.clone();
		
		matrix.concatenate(tempAF);
		lastTd_GState = (AffineTransform)matrix.clone();
		isTd_used = false;	
		FTRmMatrix = (AffineTransform)matrix.clone();		
	}

	/**This method can add rectangle to the current shape in the path
	 */
	public void rectangleTo(double x, double y, double w, double h){

		moveTo((float)x, (float)y);
		lineTo((float)(x+w), (float)y);
		lineTo((float)(x+w), (float)(y+h));
		lineTo((float)x, (float)(y+h));
		generalPath.closePath();
	}

	public void updateShadingPattern(String operand){

	}
}
