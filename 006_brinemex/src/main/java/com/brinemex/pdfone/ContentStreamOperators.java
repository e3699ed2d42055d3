package com.brinemex.pdfone;

import java.util.HashMap;

/**
 * This class provides constants that identify the PDF content
 * stream operators. <code>OPTR_</code> are used to identify the operators while parsing.
 * <code>CS_</code> are used to create the instructions.
 * 
 */
final class ContentStreamOperators {

	/** Begin inline image object operator code */
	public static final int CS_BI = 2;

	/** Inline image object end */
	public static final int CS_EI = 11;

	/** Begin marked content sequence with property list operator code */
	public static final int CS_BDC = 9;

	/** Begin marked content sequence operator code */
	public static final int CS_BMC = 8;

	/** Begin inline image data operator code */
	public static final int CS_ID = 5;

	/** Define marked content point with property list operator code */
	public static final int CS_DP = 10;

	/** End marked content sequence operator code */
	public static final int CS_EMC = 3;

	/** Beginning of compatibility operator codes */
	public static final int CS_BX = 1;

	/** End of compatibility operator codes */
	public static final int CS_EX = 4;

	/** Define marked-content point operator code */
	public static final int CS_MP = 12;

	/** Set glyph width in Type 3 font operator code */
	public static final int CS_D0 = 6;

	/** Set glyph width,bounding box in Type 3 font operator code */
	public static final int CS_D1 = 7;

	/** Begin text object operator code */
	public static final int CS_BeginText = 13;

	/** End text object operator code */
	public static final int CS_EndText = 14;

	/** Move to start of the next line operator code */
	public static final int CS_TextPosition = 15;

	/** Move to start of the next line with TL operator code */
	public static final int CS_TextPosition_TD = 16;

	/** Set text matrix and text line matrix operator code */
	public static final int CS_TextMatrix = 17;

	/** Set text leading operator code */
	public static final int CS_TextLead = 18;

	/** Modify the current transformation matrix operator code */
	public static final int CS_TransformationMatrix = 19;

	/** Set text rendering mode operator code */
	public static final int CS_TextRendering = 20;

	/** Set text height and font operator code */
	public static final int CS_TextFont = 21;

	/** Show text operator code */
	public static final int CS_ShowText = 22;

	/** Show text allowing positioning of individual glyphs operator code */
	public static final int CS_ShowText_TJ = 23;

	/** Move to next line and show text operator code */
	public static final int CS_Single_Quote = 24;

	/** Set word and character spacing,show text operator code */
	public static final int CS_Double_Quote = 25;

	/** Set non stroke space with /ICCBased operator code */
	public static final int CS_rg = 26;

	/** Set non-stroking color operator code */
	public static final int CS_nRG = 27;

	/** Set grayscale for non stroke-space operator code */
	public static final int CS_g = 28;

	/** Set grayscale for stroke-space operator code */
	public static final int CS_Glevel_G = 29;

	/** Set line width to the given value operator code */
	public static final int CS_Width = 30;

	/** Set line color-space with /ICCBased operator code */
	public static final int CS_ColorSpace_Stroke = 31;

	/** Set stroke color operator code */
	public static final int CS_ColorSpace_cs = 32;

	/** Set color space for stroking operator code */
	public static final int CS_SetColorSpace_Stroke = 33;

	/** Set color space for non-stroking operator code */
	public static final int CS_SetColorSpace_Fill = 34;

	/** Saves the Graphic state operator code */
	public static final int CS_SaveGS = 35;

	/** Restores the last saved Graphic state operator code */
	public static final int CS_RestoreGS = 36;

	/** Appends a rectangle operator code */
	public static final int CS_Rectangle = 37;

	/** Ends the current path operator code */
	public static final int CS_EndPath = 38;

	/** Closes the current path operator code */
	public static final int CS_ClosePath = 39;

	/** Fills the current path operator code */
	public static final int CS_FillPath = 40;

	/** Fills the current path F operator code */
	public static final int CS_FillPath_F = 41;

	/** Fills the current path even odd fill-rule operator code */
	public static final int CS_FillPathEvenOdd = 42;

	/** Begins a new sub-path operator code */
	public static final int CS_MovePoint = 43;

	/** Apppends line segment operator code */
	public static final int CS_Line = 44;

	/** Invokes the named xobject operator code */
	public static final int CS_InvokeXObj = 45;

	/** Fill and then stroke the current path operator code */
	public static final int CS_FillStrokePath = 46;

	/** FillAndStrokePathClose operator code */
	public static final int CS_FillStrokePath_b = 47;

	/** Close, fill with even odd rule and stroke path operator code */
	public static final int CS_CloseFillStrokePath_Even = 48;

	/** FillStrokePathopr operator code */
	public static final int CS_FillStrokePath_Even = 49;

	/** Sets character spacing operator code */
	public static final int CS_TextCharSpace_Tc = 50;

	/** Close and stroke the current path operator code */
	public static final int CS_StrokePath_s = 52;

	/** Stroke the current path operator code */
	public static final int CS_StrokePath = 51;

	/** Appends a Bezier curve operator code */
	public static final int CS_CurveTo_c = 53;

	/** Appends a Bezier curve y operator code */
	public static final int CS_CurveTo_y = 54;

	/** Appends a Bezier curve V operator code */
	public static final int CS_CurveTo_v = 55;

	/** Sets horizontal scaling operator code */
	public static final int CS_HorizontalScale_Tz = 56;

	/** Sets the k pen color operator code */
	public static final int CS_PenColor_K = 57;

	/** Sets the brush color operator code */
	public static final int CS_BrushColor_k = 58;

	/** Strokes color operator code */
	public static final int CS_StrokeColor_SCN = 59;

	/** Sets non stroke color operator code */
	public static final int CS_NonStrokeColor_scn = 60;

	/** Sets a transformation matix, text matrix & text line matrix operator code */
	public static final int CS_Transformation_TAsterix = 61;

	/** Sets word space operator code */
	public static final int CS_WordSpace_Tw = 62;

	/** Sets line join operator code */
	public static final int CS_LineJoin = 63;

	/** Sets line cap operator code */
	public static final int CS_LineCapStyle = 64;

	/** Sets clipping with winding rule operator code */
	public static final int CS_ClippingWinding = 65;

	/** Sets clipping with alternate rule operator code */
	public static final int CS_ClippingAlternate = 66;

	/** Sets the dash pattern operator code */
	public static final int CS_DashPattern = 67;

	/** Sets the meter limit operator code */
	public static final int CS_MeterLimit = 68;

	/** Sets the path flatness operator code */
	public static final int CS_Pathflatness = 69;

	/** Sets the graphic state from the parameter dictionary operator code */
	public static final int CS_GrpahicalState_gs = 70;

	/** Sets the text rise operator code */
	public static final int CS_TextRise_Ts = 71;

	/** Paints shading pattern operator code */
	public static final int CS_ShadingPattern_sh = 72;

	/** Sets rendering intent operator code */
	public static final int CS_RI = 73;

	/**
	 * Returns the constant that identifies the corresponding operator
	 * 
	 * @param def
	 *            The literal form of the operator
	 * @return An integer value as constant
	 */
	public static int getOperatorVal(String def) {
		Object o;
		if (def.substring(1).equals(""))
			def = def.substring(1);
		return ((o = operatorCodes.get(def)) == null ? -1 : ((Integer) o)
				.intValue());
	}

	private ContentStreamOperators() {
	}

	private static void populateOperatorCodes() {
		operatorCodes = new java.util.HashMap();
		operatorCodes.put(OPTR_CS_BX, new Integer(CS_BX));
		operatorCodes.put(OPTR_CS_BI, new Integer(CS_BI));
		operatorCodes.put(OPTR_CS_EMC, new Integer(CS_EMC));
		operatorCodes.put(OPTR_CS_EX, new Integer(CS_EX));
		operatorCodes.put(OPTR_CS_ID, new Integer(CS_ID));
		operatorCodes.put(OPTR_CS_D0, new Integer(CS_D0));
		operatorCodes.put(OPTR_CS_D1, new Integer(CS_D1));
		operatorCodes.put(OPTR_CS_BMC, new Integer(CS_BMC));
		operatorCodes.put(OPTR_CS_BDC, new Integer(CS_BDC));
		operatorCodes.put(OPTR_CS_DP, new Integer(CS_DP));
		operatorCodes.put(OPTR_CS_EI, new Integer(CS_EI));
		operatorCodes.put(OPTR_CS_MP, new Integer(CS_MP));
		operatorCodes.put(OPTR_CS_BeginText, new Integer(CS_BeginText));
		operatorCodes.put(OPTR_CS_EndText, new Integer(CS_EndText));
		operatorCodes.put(OPTR_CS_TextPosition, new Integer(CS_TextPosition));
		operatorCodes.put(OPTR_CS_TextPosition_TD, new Integer(
				CS_TextPosition_TD));
		operatorCodes.put(OPTR_CS_TextMatrix, new Integer(CS_TextMatrix));
		operatorCodes.put(OPTR_CS_TextLead, new Integer(CS_TextLead));
		operatorCodes.put(OPTR_CS_TransformationMatrix, new Integer(
				CS_TransformationMatrix));
		operatorCodes.put(OPTR_CS_TextRendering, new Integer(CS_TextRendering));
		operatorCodes.put(OPTR_CS_TextFont, new Integer(CS_TextFont));
		operatorCodes.put(OPTR_CS_ShowText, new Integer(CS_ShowText));
		operatorCodes.put(OPTR_CS_ShowText_TJ, new Integer(CS_ShowText_TJ));
		operatorCodes.put(OPTR_CS_Single_Quote, new Integer(CS_Single_Quote));
		operatorCodes.put(OPTR_CS_Double_Quote, new Integer(CS_Double_Quote));
		operatorCodes.put(OPTR_CS_rg, new Integer(CS_rg));
		operatorCodes.put(OPTR_CS_nRG, new Integer(CS_nRG));
		operatorCodes.put(OPTR_CS_g, new Integer(CS_g));
		operatorCodes.put(OPTR_CS_Glevel_G, new Integer(CS_Glevel_G));
		operatorCodes.put(OPTR_CS_Width, new Integer(CS_Width));
		operatorCodes.put(OPTR_CS_ColorSpace_Stroke, new Integer(
				CS_ColorSpace_Stroke));
		operatorCodes.put(OPTR_CS_ColorSpace_cs, new Integer(CS_ColorSpace_cs));
		operatorCodes.put(OPTR_CS_SetColorSpace_Stroke, new Integer(
				CS_SetColorSpace_Stroke));
		operatorCodes.put(OPTR_CS_SetColorSpace_Fill, new Integer(
				CS_SetColorSpace_Fill));
		operatorCodes.put(OPTR_CS_SaveGS, new Integer(CS_SaveGS));
		operatorCodes.put(OPTR_CS_RestoreGS, new Integer(CS_RestoreGS));
		operatorCodes.put(OPTR_CS_Rectangle, new Integer(CS_Rectangle));
		operatorCodes.put(OPTR_CS_EndPath, new Integer(CS_EndPath));
		operatorCodes.put(OPTR_CS_ClosePath, new Integer(CS_ClosePath));
		operatorCodes.put(OPTR_CS_FillPath, new Integer(CS_FillPath));
		operatorCodes.put(OPTR_CS_FillPath_F, new Integer(CS_FillPath_F));
		operatorCodes.put(OPTR_CS_FillPathEvenOdd, new Integer(
				CS_FillPathEvenOdd));
		operatorCodes.put(OPTR_CS_MovePoint, new Integer(CS_MovePoint));
		operatorCodes.put(OPTR_CS_Line, new Integer(CS_Line));
		operatorCodes.put(OPTR_CS_InvokeXObj, new Integer(CS_InvokeXObj));
		operatorCodes.put(OPTR_CS_FillStrokePath, new Integer(
				CS_FillStrokePath));
		operatorCodes.put(OPTR_CS_FillStrokePath_b, new Integer(
				CS_FillStrokePath_b));
		operatorCodes.put(OPTR_CS_CloseFillStrokePath_Even, new Integer(
				CS_CloseFillStrokePath_Even));
		operatorCodes.put(OPTR_CS_FillStrokePath_Even, new Integer(
				CS_FillStrokePath_Even));
		operatorCodes.put(OPTR_CS_TextCharSpace_Tc, new Integer(
				CS_TextCharSpace_Tc));
		operatorCodes.put(OPTR_CS_StrokePath, new Integer(CS_StrokePath));
		operatorCodes.put(OPTR_CS_StrokePath_s, new Integer(CS_StrokePath_s));
		operatorCodes.put(OPTR_CS_CurveTo_c, new Integer(CS_CurveTo_c));
		operatorCodes.put(OPTR_CS_CurveTo_y, new Integer(CS_CurveTo_y));
		operatorCodes.put(OPTR_CS_CurveTo_v, new Integer(CS_CurveTo_v));
		operatorCodes.put(OPTR_CS_HorizontalScale_Tz, new Integer(
				CS_HorizontalScale_Tz));
		operatorCodes.put(OPTR_CS_PenColor_K, new Integer(CS_PenColor_K));
		operatorCodes.put(OPTR_CS_BrushColor_k, new Integer(CS_BrushColor_k));
		operatorCodes.put(OPTR_CS_StrokeColor_SCN, new Integer(
				CS_StrokeColor_SCN));
		operatorCodes.put(OPTR_CS_NonStrokeColor_scn, new Integer(
				CS_NonStrokeColor_scn));
		operatorCodes.put(OPTR_CS_Transformation_TAsterix, new Integer(
				CS_Transformation_TAsterix));
		operatorCodes.put(OPTR_CS_WordSpace_Tw, new Integer(CS_WordSpace_Tw));
		operatorCodes.put(OPTR_CS_LineJoin, new Integer(CS_LineJoin));
		operatorCodes.put(OPTR_CS_LineCapStyle, new Integer(CS_LineCapStyle));
		operatorCodes.put(OPTR_CS_ClippingWinding, new Integer(
				CS_ClippingWinding));
		operatorCodes.put(OPTR_CS_ClippingAlternate, new Integer(
				CS_ClippingAlternate));
		operatorCodes.put(OPTR_CS_DashPattern, new Integer(CS_DashPattern));
		operatorCodes.put(OPTR_CS_MeterLimit, new Integer(CS_MeterLimit));
		operatorCodes.put(OPTR_CS_Pathflatness, new Integer(CS_Pathflatness));
		operatorCodes.put(OPTR_CS_GrpahicalState_gs, new Integer(
				CS_GrpahicalState_gs));
		operatorCodes.put(OPTR_CS_TextRise_Ts, new Integer(CS_TextRise_Ts));
		operatorCodes.put(OPTR_CS_ShadingPattern_sh, new Integer(
				CS_ShadingPattern_sh));
		operatorCodes.put(OPTR_CS_RI, new Integer(CS_RI));

	}

	private static HashMap operatorCodes = null;

	public static final String OPTR_CS_BX = "";
	public static final String OPTR_CS_BI = "";
	public static final String OPTR_CS_EI = "";
	public static final String OPTR_CS_EMC = "";
	public static final String OPTR_CS_DP = "";
	public static final String OPTR_CS_BDC = "";
	public static final String OPTR_CS_BMC = "";
	public static final String OPTR_CS_EX = "";
	public static final String OPTR_CS_ID = "";
	public static final String OPTR_CS_D0 = "";
	public static final String OPTR_CS_D1 = "";
	public static final String OPTR_CS_MP = "";
	public static final String OPTR_CS_BeginText = "";
	public static final String OPTR_CS_EndText = "";
	public static final String OPTR_CS_TextPosition = "";
	public static final String OPTR_CS_TextPosition_TD = "";
	public static final String OPTR_CS_TextMatrix = "";
	public static final String OPTR_CS_TextLead = "";
	public static final String OPTR_CS_TransformationMatrix = "";
	public static final String OPTR_CS_TextRendering = "";
	public static final String OPTR_CS_TextFont = "";
	public static final String OPTR_CS_ShowText = "";
	public static final String OPTR_CS_ShowText_TJ = "";
	public static final String OPTR_CS_Single_Quote = "'";
	public static final String OPTR_CS_Double_Quote = "\"";
	public static final String OPTR_CS_rg = "";
	public static final String OPTR_CS_nRG = "";
	public static final String OPTR_CS_g = "";
	public static final String OPTR_CS_Glevel_G = "";
	public static final String OPTR_CS_Width = "";
	public static final String OPTR_CS_ColorSpace_Stroke = "";
	public static final String OPTR_CS_ColorSpace_cs = "";
	public static final String OPTR_CS_SetColorSpace_Stroke = "";
	public static final String OPTR_CS_SetColorSpace_Fill = "";
	public static final String OPTR_CS_SaveGS = "";
	public static final String OPTR_CS_RestoreGS = "";
	public static final String OPTR_CS_Rectangle = "";
	public static final String OPTR_CS_EndPath = "";
	public static final String OPTR_CS_ClosePath = "";
	public static final String OPTR_CS_FillPath = "";
	public static final String OPTR_CS_FillPath_F = "";
	public static final String OPTR_CS_FillPathEvenOdd = "";
	public static final String OPTR_CS_MovePoint = "";
	public static final String OPTR_CS_Line = "";
	public static final String OPTR_CS_InvokeXObj = "";
	public static final String OPTR_CS_FillStrokePath = "";
	public static final String OPTR_CS_FillStrokePath_b = "";
	public static final String OPTR_CS_CloseFillStrokePath_Even = "";
	public static final String OPTR_CS_FillStrokePath_Even = "";
	public static final String OPTR_CS_TextCharSpace_Tc = "";
	public static final String OPTR_CS_StrokePath_s = "";
	public static final String OPTR_CS_StrokePath = "";
	public static final String OPTR_CS_CurveTo_c = "";
	public static final String OPTR_CS_CurveTo_y = "";
	public static final String OPTR_CS_CurveTo_v = "";
	public static final String OPTR_CS_HorizontalScale_Tz = "";
	public static final String OPTR_CS_PenColor_K = "";
	public static final String OPTR_CS_BrushColor_k = "";
	public static final String OPTR_CS_StrokeColor_SCN = "";
	public static final String OPTR_CS_NonStrokeColor_scn = "";
	public static final String OPTR_CS_Transformation_TAsterix = "";
	public static final String OPTR_CS_WordSpace_Tw = "";
	public static final String OPTR_CS_LineJoin = "";
	public static final String OPTR_CS_LineCapStyle = "";
	public static final String OPTR_CS_ClippingWinding = "";
	public static final String OPTR_CS_ClippingAlternate = "";
	public static final String OPTR_CS_DashPattern = "";
	public static final String OPTR_CS_MeterLimit = "";
	public static final String OPTR_CS_Pathflatness = "";
	public static final String OPTR_CS_GrpahicalState_gs = "";
	public static final String OPTR_CS_TextRise_Ts = "";
	public static final String OPTR_CS_ShadingPattern_sh = "";
	public static final String OPTR_CS_RI = "";

	static {
		populateOperatorCodes();
	}

}
