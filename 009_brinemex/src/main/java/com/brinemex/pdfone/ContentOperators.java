/*
 * Maps PDF content-stream operator tokens to integer codes. Each token has a public string
 * constant and a matching int constant numbered 1 to 73 in declaration order. The static
 * initializer fills one shared map from token to code once, when the class loads. getOperatorVal
 * is the only lookup: it strips the first character from a token that ends in BDC and returns -1
 * for anything not in the map.
 */
package com.brinemex.pdfone;

import java.util.HashMap;

final class ContentOperators {
	
	/**
	 * Tokens are case-sensitive keys, so "g"/"G", "k"/"K", "j"/"J", "m"/"M", "s"/"S", "b"/"B" and
	 * "Td"/"TD" are distinct operators with distinct codes. In PDF, BX and EX bracket a section
	 * where unknown operators are tolerated.
	 */
	public static final String OPTR_CS_BX = "BX";
	/**
	 * BI opens an inline image's dictionary, ID starts its raw data and EI ends it.
	 */
	public static final String OPTR_CS_BI = "BI";
	public static final String OPTR_CS_EMC = "EMC";
	public static final String OPTR_CS_EX = "EX";
	public static final String OPTR_CS_ID = "ID";
	/**
	 * d0 and d1 set a Type 3 glyph's width, d1 adding a bounding box.
	 */
	public static final String OPTR_CS_D0 = "d0";
	public static final String OPTR_CS_D1 = "d1";
	/**
	 * BMC and BDC open marked content, BDC with a property list, and EMC closes it; MP and DP mark
	 * a single point.
	 */
	public static final String OPTR_CS_BMC = "BMC";
	public static final String OPTR_CS_BDC = "BDC";
	public static final String OPTR_CS_DP = "DP";
	public static final String OPTR_CS_EI = "EI";
	public static final String OPTR_CS_MP = "MP";
	/**
	 * BT and ET bracket a text object; Td, TD, Tm and T* move the text position or matrix, while
	 * TL, Tr, Tf, Tc, Tz, Tw and Ts set leading, render mode, font, spacing, scaling and rise.
	 */
	public static final String OPTR_CS_BeginText = "BT";
	public static final String OPTR_CS_EndText = "ET";
	public static final String OPTR_CS_TextPosition = "Td";
	public static final String OPTR_CS_TextPosition_TD = "TD";
	public static final String OPTR_CS_TextMatrix = "Tm";
	public static final String OPTR_CS_TextLead = "TL";
	public static final String OPTR_CS_TransformationMatrix = "cm";
	public static final String OPTR_CS_TextRendering = "Tr";
	public static final String OPTR_CS_TextFont = "Tf";
	/**
	 * Tj and TJ show text; ' and " move to the next line first, and " also sets word and character
	 * spacing.
	 */
	public static final String OPTR_CS_ShowText = "Tj";
	public static final String OPTR_CS_ShowText_TJ = "TJ";
	public static final String OPTR_CS_Single_Quote = "'";
	public static final String OPTR_CS_Double_Quote = "\"";
	/**
	 * rg/RG, g/G and k/K set RGB, grey or CMYK colour, lower case for fill and upper case for
	 * stroke; cs/CS with sc/SC and scn/SCN do the same through a named colour space.
	 */
	public static final String OPTR_CS_rg = "rg";
	public static final String OPTR_CS_nRG = "RG";
	public static final String OPTR_CS_g = "g";
	public static final String OPTR_CS_Glevel_G = "G";
	public static final String OPTR_CS_Width = "w";
	public static final String OPTR_CS_ColorSpace_Stroke = "CS";
	public static final String OPTR_CS_ColorSpace_cs = "cs";
	public static final String OPTR_CS_SetColorSpace_Stroke = "SC";
	public static final String OPTR_CS_SetColorSpace_Fill = "sc";
	/**
	 * q and Q push and pop the graphics state and must balance within a stream.
	 */
	public static final String OPTR_CS_SaveGS = "q";
	public static final String OPTR_CS_RestoreGS = "Q";
	/**
	 * re, m, l, c, v, y and h build a path; n ends it unpainted, while f, F, f*, S, s, B, b, B*
	 * and b* paint it, the starred forms with the even-odd rule.
	 */
	public static final String OPTR_CS_Rectangle = "re";
	public static final String OPTR_CS_EndPath = "n";
	public static final String OPTR_CS_ClosePath = "h";
	public static final String OPTR_CS_FillPath = "f";
	public static final String OPTR_CS_FillPath_F = "F";
	public static final String OPTR_CS_FillPathEvenOdd = "f*";
	public static final String OPTR_CS_MovePoint = "m";
	public static final String OPTR_CS_Line = "l";
	/**
	 * Do draws a named XObject; sh paints a shading, gs applies a named graphics-state dictionary
	 * and ri sets the rendering intent.
	 */
	public static final String OPTR_CS_InvokeXObj = "Do";
	public static final String OPTR_CS_FillStrokePath = "B";
	public static final String OPTR_CS_FillStrokePath_b = "b";
	public static final String OPTR_CS_CloseFillStrokePath_Even = "b*";
	public static final String OPTR_CS_FillStrokePath_Even = "B*";
	public static final String OPTR_CS_TextCharSpace_Tc = "Tc";
	public static final String OPTR_CS_StrokePath = "S";
	public static final String OPTR_CS_StrokePath_s = "s";
	public static final String OPTR_CS_CurveTo_c = "c";
	public static final String OPTR_CS_CurveTo_y = "y";
	public static final String OPTR_CS_CurveTo_v = "v";
	public static final String OPTR_CS_HorizontalScale_Tz = "Tz";
	public static final String OPTR_CS_PenColor_K = "K";
	public static final String OPTR_CS_BrushColor_k = "k";
	public static final String OPTR_CS_StrokeColor_SCN = "SCN";
	public static final String OPTR_CS_NonStrokeColor_scn = "scn";
	public static final String OPTR_CS_Transformation_TAsterix = "T*"; 
	public static final String OPTR_CS_WordSpace_Tw = "Tw";  
	public static final String OPTR_CS_LineJoin = "j";
	public static final String OPTR_CS_LineCapStyle = "J";
	/**
	 * W and W* clip by nonzero winding or even-odd rule, taking effect after the next painting or
	 * n operator.
	 */
	public static final String OPTR_CS_ClippingWinding = "W";
	public static final String OPTR_CS_ClippingAlternate = "W*";
	public static final String OPTR_CS_DashPattern = "d";
	public static final String OPTR_CS_MeterLimit = "M";
	public static final String OPTR_CS_Pathflatness = "i";
	public static final String OPTR_CS_GrpahicalState_gs = "gs";
	public static final String OPTR_CS_TextRise_Ts = "Ts";
	public static final String OPTR_CS_ShadingPattern_sh = "sh";
	public static final String OPTR_CS_RI = "ri";
	
	/**
	 * Codes 1 to 73 have no gaps or repeats, one per token above in the same order; -1 lies
	 * outside this range and marks an unknown token.
	 */
	public static final int CS_BX = 1;
	public static final int CS_BI = 2;
	public static final int CS_EMC = 3;
	public static final int CS_EX = 4;
	public static final int CS_ID = 5;
	public static final int CS_D0 = 6;
	public static final int CS_D1 = 7;
	public static final int CS_BMC = 8;
	public static final int CS_BDC = 9;
	public static final int CS_DP = 10;
	public static final int CS_EI = 11;
	public static final int CS_MP = 12;
	public static final int CS_BeginText = 13;
	public static final int CS_EndText = 14;
	public static final int CS_TextPosition = 15;
	public static final int CS_TextPosition_TD = 16;
	public static final int CS_TextMatrix = 17;
	public static final int CS_TextLead = 18;
	public static final int CS_TransformationMatrix = 19;
	public static final int CS_TextRendering = 20;
	public static final int CS_TextFont = 21;
	public static final int CS_ShowText = 22;
	public static final int CS_ShowText_TJ = 23;
	public static final int CS_Single_Quote = 24;
	public static final int CS_Double_Quote = 25;
	public static final int CS_rg = 26;
	public static final int CS_nRG = 27;
	public static final int CS_g = 28;
	public static final int CS_Glevel_G = 29;
	public static final int CS_Width = 30;
	public static final int CS_ColorSpace_Stroke = 31;
	public static final int CS_ColorSpace_cs = 32;
	public static final int CS_SetColorSpace_Stroke = 33;
	public static final int CS_SetColorSpace_Fill = 34;
	public static final int CS_SaveGS = 35;
	public static final int CS_RestoreGS = 36;
	public static final int CS_Rectangle = 37;
	public static final int CS_EndPath = 38;
	public static final int CS_ClosePath = 39;
	public static final int CS_FillPath = 40;
	public static final int CS_FillPath_F = 41;
	public static final int CS_FillPathEvenOdd = 42;
	public static final int CS_MovePoint = 43;
	public static final int CS_Line = 44;
	public static final int CS_InvokeXObj = 45;
	public static final int CS_FillStrokePath = 46;
	public static final int CS_FillStrokePath_b = 47;
	public static final int CS_CloseFillStrokePath_Even = 48;
	public static final int CS_FillStrokePath_Even = 49;
	public static final int CS_TextCharSpace_Tc = 50;
	public static final int CS_StrokePath = 51;
	public static final int CS_StrokePath_s = 52;
	public static final int CS_CurveTo_c = 53;
	public static final int CS_CurveTo_y = 54;
	public static final int CS_CurveTo_v = 55;
	public static final int CS_HorizontalScale_Tz = 56;
	public static final int CS_PenColor_K = 57;
	public static final int CS_BrushColor_k = 58;
	public static final int CS_StrokeColor_SCN = 59;
	public static final int CS_NonStrokeColor_scn = 60;
	public static final int CS_Transformation_TAsterix = 61;
	public static final int CS_WordSpace_Tw = 62;
	public static final int CS_LineJoin = 63;
	public static final int CS_LineCapStyle = 64;
	public static final int CS_ClippingWinding = 65;
	public static final int CS_ClippingAlternate = 66;
	public static final int CS_DashPattern = 67;
	public static final int CS_MeterLimit = 68;
	public static final int CS_Pathflatness = 69;
	public static final int CS_GrpahicalState_gs = 70;
	public static final int CS_TextRise_Ts = 71;
	public static final int CS_ShadingPattern_sh = 72;
	public static final int CS_RI = 73;

	/**
	 * Static initializers run in textual order, so this null is assigned before the block below
	 * fills the map; moving that block above this declaration would let the null erase the table.
	 */
	private static HashMap operatorCodes = null;	
	
	static {
		initOperatorCodes();
	}
	
	/**
	 * Examples: "re" gives 37, "BDC" and "/BDC" both give 9, "Zz" gives -1. A null operator throws
	 * NullPointerException, and an empty string makes substring(1) throw
	 * StringIndexOutOfBoundsException.
	 */
	public static int getOperatorVal(String operator) {
		Object val;
		int optr_val = -1;
		
		// Only a token whose text after the first character is exactly "BDC" is stripped; any
		// other prefixed token, such as "/re", misses the map and yields -1.
		if(operator.substring(1).equals(ContentOperators.OPTR_CS_BDC))
			operator = operator.substring(1);
		
		// Values are Integer objects, so the cast unwraps the code; a missing key leaves the -1
		// default.
		val = operatorCodes.get(operator);
		if(val != null)
			optr_val = ((Integer) val).intValue();
		
		return optr_val;
	}
	
	/**
	 * Private, so the class cannot be instantiated from outside.
	 */
	private ContentOperators() {
		
	}
	
	/**
	 * All keys are distinct, so no put overwrites another and the map ends with 73 entries.
	 */
	private static void initOperatorCodes() {
		
		operatorCodes = new HashMap();
		
		// A new operator needs a string constant, an int constant and a put here; without the put
		// getOperatorVal returns -1 for it.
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
		operatorCodes.put(OPTR_CS_TextPosition_TD, new Integer(CS_TextPosition_TD));
		operatorCodes.put(OPTR_CS_TextMatrix, new Integer(CS_TextMatrix));
		operatorCodes.put(OPTR_CS_TextLead, new Integer(CS_TextLead));
		operatorCodes.put(OPTR_CS_TransformationMatrix, new Integer(CS_TransformationMatrix));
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
		operatorCodes.put(OPTR_CS_ColorSpace_Stroke, new Integer(CS_ColorSpace_Stroke));
		operatorCodes.put(OPTR_CS_ColorSpace_cs, new Integer(CS_ColorSpace_cs));
		operatorCodes.put(OPTR_CS_SetColorSpace_Stroke, new Integer(CS_SetColorSpace_Stroke));
		operatorCodes.put(OPTR_CS_SetColorSpace_Fill, new Integer(CS_SetColorSpace_Fill));
		operatorCodes.put(OPTR_CS_SaveGS, new Integer(CS_SaveGS));
		operatorCodes.put(OPTR_CS_RestoreGS, new Integer(CS_RestoreGS));
		operatorCodes.put(OPTR_CS_Rectangle, new Integer(CS_Rectangle));
		operatorCodes.put(OPTR_CS_EndPath, new Integer(CS_EndPath));
		operatorCodes.put(OPTR_CS_ClosePath, new Integer(CS_ClosePath));
		operatorCodes.put(OPTR_CS_FillPath, new Integer(CS_FillPath));
		operatorCodes.put(OPTR_CS_FillPath_F, new Integer(CS_FillPath_F));
		operatorCodes.put(OPTR_CS_FillPathEvenOdd, new Integer(CS_FillPathEvenOdd));
		operatorCodes.put(OPTR_CS_MovePoint, new Integer(CS_MovePoint));
		operatorCodes.put(OPTR_CS_Line, new Integer(CS_Line));
		operatorCodes.put(OPTR_CS_InvokeXObj, new Integer(CS_InvokeXObj));
		operatorCodes.put(OPTR_CS_FillStrokePath, new Integer(CS_FillStrokePath));
		operatorCodes.put(OPTR_CS_FillStrokePath_b, new Integer(CS_FillStrokePath_b));
		operatorCodes.put(OPTR_CS_CloseFillStrokePath_Even, new Integer(CS_CloseFillStrokePath_Even));
		operatorCodes.put(OPTR_CS_FillStrokePath_Even, new Integer(CS_FillStrokePath_Even));
		operatorCodes.put(OPTR_CS_TextCharSpace_Tc, new Integer(CS_TextCharSpace_Tc));
		operatorCodes.put(OPTR_CS_StrokePath, new Integer(CS_StrokePath));
		operatorCodes.put(OPTR_CS_StrokePath_s, new Integer(CS_StrokePath_s));
		operatorCodes.put(OPTR_CS_CurveTo_c, new Integer(CS_CurveTo_c));
		operatorCodes.put(OPTR_CS_CurveTo_y, new Integer(CS_CurveTo_y));
		operatorCodes.put(OPTR_CS_CurveTo_v, new Integer(CS_CurveTo_v));
		operatorCodes.put(OPTR_CS_HorizontalScale_Tz, new Integer(CS_HorizontalScale_Tz));
		operatorCodes.put(OPTR_CS_PenColor_K, new Integer(CS_PenColor_K));
		operatorCodes.put(OPTR_CS_BrushColor_k, new Integer(CS_BrushColor_k));
		operatorCodes.put(OPTR_CS_StrokeColor_SCN, new Integer(CS_StrokeColor_SCN));
		operatorCodes.put(OPTR_CS_NonStrokeColor_scn, new Integer(CS_NonStrokeColor_scn));
		operatorCodes.put(OPTR_CS_Transformation_TAsterix, new Integer(CS_Transformation_TAsterix));
		operatorCodes.put(OPTR_CS_WordSpace_Tw, new Integer(CS_WordSpace_Tw));
		operatorCodes.put(OPTR_CS_LineJoin, new Integer(CS_LineJoin));
		operatorCodes.put(OPTR_CS_LineCapStyle, new Integer(CS_LineCapStyle));
		operatorCodes.put(OPTR_CS_ClippingWinding, new Integer(CS_ClippingWinding));
		operatorCodes.put(OPTR_CS_ClippingAlternate, new Integer(CS_ClippingAlternate));
		operatorCodes.put(OPTR_CS_DashPattern, new Integer(CS_DashPattern));
		operatorCodes.put(OPTR_CS_MeterLimit, new Integer(CS_MeterLimit));
		operatorCodes.put(OPTR_CS_Pathflatness, new Integer(CS_Pathflatness));
		operatorCodes.put(OPTR_CS_GrpahicalState_gs, new Integer(CS_GrpahicalState_gs));
		operatorCodes.put(OPTR_CS_TextRise_Ts, new Integer(CS_TextRise_Ts));
		operatorCodes.put(OPTR_CS_ShadingPattern_sh, new Integer(CS_ShadingPattern_sh));
		operatorCodes.put(OPTR_CS_RI, new Integer(CS_RI));
	}
}
