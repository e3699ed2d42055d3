/*
 * Maps each content stream operator string to a small integer code, so callers can branch on ints
 * instead of comparing strings. Every operator is declared as a pair of constants, a String OPTR_
 * name and an int CS_ code, and the codes run from 1 to 73 without gaps. A static initializer
 * fills a single HashMap from those pairs when the class is loaded. getOperatorVal is the only
 * lookup and answers -1 for strings that are not keys. The class keeps no per-instance state and
 * cannot be instantiated, so every caller shares the one table.
 */
package com.brinemex.pdfone;

import java.util.HashMap;

/**
 *
 * Holds the content stream operators and their integer codes.
 */
final class ContentOperators {

	/**
	 * Keyed by operator string and valued by the boxed CS_ code. initOperatorTable fills it once
	 * during class initialization, and afterwards getOperatorVal only reads it. It is a raw
	 * HashMap, so values come back as Object and need a cast.
	 */
	static private HashMap operatorTable = null;

	/**
	 * Each operator is a String/int pair, declared in the same order as its put in
	 * initOperatorTable. The int codes are compile-time constants, so they can serve directly as
	 * case labels in a switch, and because they are distinct, no two cases collide.
	 */
	public static final String OPTR_CS_BX = "";
	public static final int CS_BX = 1;
	public static final String OPTR_CS_BI = "";
	public static final int CS_BI = 2;
	public static final String OPTR_CS_EMC = "";
	public static final int CS_EMC = 3;
	public static final String OPTR_CS_EX = "";
	public static final int CS_EX = 4;
	public static final String OPTR_CS_ID = "";
	public static final int CS_ID = 5;

	// Type 3 font operators
	public static final String OPTR_CS_D0 = "";
	/**
	 * Codes continue one sequence across the groups instead of restarting in each group, so a code
	 * alone identifies its operator without knowing its group.
	 */
	public static final int CS_D0 = 6;
	public static final String OPTR_CS_D1 = "";
	public static final int CS_D1 = 7;

	// Marked Content operators
	public static final String OPTR_CS_BMC = "";
	public static final int CS_BMC = 8;
	public static final String OPTR_CS_BDC = "";
	public static final int CS_BDC = 9;
	public static final String OPTR_CS_DP = "";
	public static final int CS_DP = 10;
	public static final String OPTR_CS_EI = "";
	public static final int CS_EI = 11;
	public static final String OPTR_CS_MP = "";
	public static final int CS_MP = 12;

	// Text Operators
	public static final String OPTR_CS_BeginText = "";
	public static final int CS_BeginText = 13;
	public static final String OPTR_CS_EndText = "";
	public static final int CS_EndText = 14;
	public static final String OPTR_CS_TextPosition = "";
	public static final int CS_TextPosition = 15;
	public static final String OPTR_CS_TextPosition_TD = "";
	public static final int CS_TextPosition_TD = 16;
	public static final String OPTR_CS_TextMatrix = "";
	public static final int CS_TextMatrix = 17;
	public static final String OPTR_CS_TextLead = "";
	public static final int CS_TextLead = 18;
	public static final String OPTR_CS_TransformationMatrix = "";
	public static final int CS_TransformationMatrix = 19;
	public static final String OPTR_CS_TextRendering = "";
	public static final int CS_TextRendering = 20;
	public static final String OPTR_CS_TextFont = "";
	public static final int CS_TextFont = 21;
	public static final String OPTR_CS_ShowText = "";
	public static final int CS_ShowText = 22;
	public static final String OPTR_CS_ShowText_TJ = "";
	public static final int CS_ShowText_TJ = 23;
	/**
	 * The two quote operators are the only ones whose strings are written as visible characters.
	 * The double quote has to be escaped inside the Java literal, while the single quote needs no
	 * escape inside double quotes.
	 */
	public static final String OPTR_CS_Single_Quote = "'";
	public static final int CS_Single_Quote = 24;
	public static final String OPTR_CS_Double_Quote = "\"";
	public static final int CS_Double_Quote = 25;

	// Color Operators
	public static final String OPTR_CS_rg = "";
	public static final int CS_rg = 26;
	public static final String OPTR_CS_nRG = "";
	public static final int CS_nRG = 27;
	public static final String OPTR_CS_g = "";
	public static final int CS_g = 28;
	public static final String OPTR_CS_Glevel_G = "";
	public static final int CS_Glevel_G = 29;
	public static final String OPTR_CS_Width = "";
	public static final int CS_Width = 30;
	public static final String OPTR_CS_ColorSpace_Stroke = "";
	public static final int CS_ColorSpace_Stroke = 31;
	public static final String OPTR_CS_ColorSpace_cs = "";
	public static final int CS_ColorSpace_cs = 32;
	public static final String OPTR_CS_SetColorSpace_Stroke = "";
	public static final int CS_SetColorSpace_Stroke = 33;
	public static final String OPTR_CS_SetColorSpace_Fill = "";
	public static final int CS_SetColorSpace_Fill = 34;
	public static final String OPTR_CS_SaveGS = "";
	public static final int CS_SaveGS = 35;
	public static final String OPTR_CS_RestoreGS = "";
	public static final int CS_RestoreGS = 36;

	// Path Construction Operators
	public static final String OPTR_CS_Rectangle = "";
	public static final int CS_Rectangle = 37;
	public static final String OPTR_CS_EndPath = "";
	public static final int CS_EndPath = 38;
	public static final String OPTR_CS_ClosePath = "";
	public static final int CS_ClosePath = 39;
	public static final String OPTR_CS_FillPath = "";
	public static final int CS_FillPath = 40;
	public static final String OPTR_CS_FillPath_F = "";
	public static final int CS_FillPath_F = 41;
	public static final String OPTR_CS_FillPathEvenOdd = "";
	public static final int CS_FillPathEvenOdd = 42;
	public static final String OPTR_CS_MovePoint = "";
	public static final int CS_MovePoint = 43;
	public static final String OPTR_CS_Line = "";
	public static final int CS_Line = 44;
	public static final String OPTR_CS_InvokeXObj = "";
	public static final int CS_InvokeXObj = 45;
	public static final String OPTR_CS_FillStrokePath = "";
	public static final int CS_FillStrokePath = 46;
	public static final String OPTR_CS_FillStrokePath_b = "";
	public static final int CS_FillStrokePath_b = 47;
	public static final String OPTR_CS_CloseFillStrokePath_Even = "";
	public static final int CS_CloseFillStrokePath_Even = 48;
	public static final String OPTR_CS_FillStrokePath_Even = "";
	public static final int CS_FillStrokePath_Even = 49;

	/**
	 * This run has no group heading and mixes operators of several kinds. Its numbering simply
	 * continues from 49, so inserting an operator anywhere but the end would mean renumbering
	 * every later code.
	 */
	public static final String OPTR_CS_TextCharSpace_Tc = "";
	public static final int CS_TextCharSpace_Tc = 50;
	public static final String OPTR_CS_StrokePath = "";
	public static final int CS_StrokePath = 51;
	public static final String OPTR_CS_StrokePath_s = "";
	public static final int CS_StrokePath_s = 52;
	public static final String OPTR_CS_CurveTo_c = "";
	public static final int CS_CurveTo_c = 53;
	public static final String OPTR_CS_CurveTo_y = "";
	public static final int CS_CurveTo_y = 54;
	public static final String OPTR_CS_CurveTo_v = "";
	public static final int CS_CurveTo_v = 55;
	public static final String OPTR_CS_HorizontalScale_Tz = "";
	public static final int CS_HorizontalScale_Tz = 56;
	public static final String OPTR_CS_PenColor_K = "";
	public static final int CS_PenColor_K = 57;
	public static final String OPTR_CS_BrushColor_k = "";
	public static final int CS_BrushColor_k = 58;
	public static final String OPTR_CS_StrokeColor_SCN = "";
	public static final int CS_StrokeColor_SCN = 59;
	public static final String OPTR_CS_NonStrokeColor_scn = "";
	public static final int CS_NonStrokeColor_scn = 60;
	public static final String OPTR_CS_Transformation_TAsterix = "";
	public static final int CS_Transformation_TAsterix = 61;
	public static final String OPTR_CS_WordSpace_Tw = "";
	public static final int CS_WordSpace_Tw = 62;
	public static final String OPTR_CS_LineJoin = "";
	public static final int CS_LineJoin = 63;
	public static final String OPTR_CS_LineCapStyle = "";
	public static final int CS_LineCapStyle = 64;
	public static final String OPTR_CS_ClippingWinding = "";
	public static final int CS_ClippingWinding = 65;
	public static final String OPTR_CS_ClippingAlternate = "";
	public static final int CS_ClippingAlternate = 66;
	public static final String OPTR_CS_DashPattern = "";
	public static final int CS_DashPattern = 67;
	public static final String OPTR_CS_MeterLimit = "";
	public static final int CS_MeterLimit = 68;
	public static final String OPTR_CS_Pathflatness = "";
	public static final int CS_Pathflatness = 69;
	public static final String OPTR_CS_GrpahicalState_gs = "";
	public static final int CS_GrpahicalState_gs = 70;
	public static final String OPTR_CS_TextRise_Ts = "";
	public static final int CS_TextRise_Ts = 71;
	public static final String OPTR_CS_ShadingPattern_sh = "";
	public static final int CS_ShadingPattern_sh = 72;
	public static final String OPTR_CS_RI = "";
	/**
	 * CS_RI is the highest code, 73. A new operator should take 74 and also needs its own put in
	 * initOperatorTable, because getOperatorVal consults only the map and would report -1 for a
	 * constant that was declared but never put.
	 */
	public static final int CS_RI = 73;

	static {
		// Static initializers run in textual order, so the null initializer of operatorTable runs
		// before this block and the table the block builds survives. Moving this block above that
		// declaration would let the later null assignment discard the filled map. The block runs
		// once, before any static method can be called.
		initOperatorTable();
	}

	/**
	 * The private constructor stops instantiation, so everything is reached through static
	 * members.
	 */
	private ContentOperators() {
	}

	/**
	 * Get the operator values.
	 * 
	 * @param curOp
	 *            String value of the operator.
	 * @return Integer value representing the different operators, or -1 if
	 *         the operator is unknown.
	 */
	public static int getOperatorVal(String curOp) {
		// Finds the code with a single map lookup, after possibly dropping the first character of
		// curOp.
		int val;

		// drop the leading character when the remainder matches
		String adjustedOp = null;
		// substring(1) needs curOp to be non-null and at least one character long. A null argument
		// throws NullPointerException and an empty one throws StringIndexOutOfBoundsException, so
		// callers must pass a non-empty token.
		if (curOp.substring(1).equals("")) {
			adjustedOp = curOp.substring(1);
		} else
			adjustedOp = curOp;

		// HashMap.get returns null for a key it does not hold. String keys compare by equals, so
		// the argument need not be the same String object as the constant.
		Object op = operatorTable.get(adjustedOp);

		// -1 cannot be mistaken for a real code, since every code lies between 1 and 73; callers
		// testing for an unknown operator compare against -1.
		if (op == null)
			val = -1;
		else {
			// Every value stored by initOperatorTable is an Integer, which is what lets this cast
			// succeed; a non-Integer value put into the map would fail here with
			// ClassCastException.
			val = ((Integer) op).intValue();
		}
		// The result is either -1 or one of the CS_ codes, and the lookup never changes the table.
		return val;
	}

	/**
	 * inserts all the operators into a hash table with the value as that of the
	 * respective public static final integer defined.
	 */

	private static void initOperatorTable() {
		// A fresh map is created on each call, so calling this again would replace the table
		// rather than add to it; only the static block calls it.
		operatorTable = new HashMap();

		// Each put stores the boxed int code under its operator string. HashMap.put replaces the
		// value of a key already present, so an operator is reachable through getOperatorVal only
		// if its string differs from every key put after it.
		operatorTable.put(OPTR_CS_BX, new Integer(ContentOperators.CS_BX));
		operatorTable.put(OPTR_CS_BI, new Integer(ContentOperators.CS_BI));

		operatorTable.put(OPTR_CS_EMC, new Integer(ContentOperators.CS_EMC));
		operatorTable.put(OPTR_CS_EX, new Integer(ContentOperators.CS_EX));
		operatorTable.put(OPTR_CS_ID, new Integer(ContentOperators.CS_ID));

		operatorTable.put(OPTR_CS_D0, new Integer(ContentOperators.CS_D0));
		operatorTable.put(OPTR_CS_D1, new Integer(ContentOperators.CS_D1));

		operatorTable.put(OPTR_CS_BMC, new Integer(ContentOperators.CS_BMC));
		operatorTable.put(OPTR_CS_BDC, new Integer(ContentOperators.CS_BDC));
		operatorTable.put(OPTR_CS_DP, new Integer(ContentOperators.CS_DP));
		operatorTable.put(OPTR_CS_EI, new Integer(ContentOperators.CS_EI));
		operatorTable.put(OPTR_CS_MP, new Integer(ContentOperators.CS_MP));

		// The text-object and text-positioning operators get codes 13 to 21, put in declaration
		// order.
		operatorTable.put(OPTR_CS_BeginText, new Integer(
				ContentOperators.CS_BeginText));
		operatorTable.put(OPTR_CS_EndText, new Integer(
				ContentOperators.CS_EndText));
		operatorTable.put(OPTR_CS_TextPosition, new Integer(
				ContentOperators.CS_TextPosition));
		operatorTable.put(OPTR_CS_TextPosition_TD, new Integer(
				ContentOperators.CS_TextPosition_TD));
		operatorTable.put(OPTR_CS_TextMatrix, new Integer(
				ContentOperators.CS_TextMatrix));
		operatorTable.put(OPTR_CS_TextLead, new Integer(
				ContentOperators.CS_TextLead));
		operatorTable.put(OPTR_CS_TransformationMatrix, new Integer(
				ContentOperators.CS_TransformationMatrix));
		operatorTable.put(OPTR_CS_TextRendering, new Integer(
				ContentOperators.CS_TextRendering));
		operatorTable.put(OPTR_CS_TextFont, new Integer(
				ContentOperators.CS_TextFont));

		operatorTable.put(OPTR_CS_ShowText, new Integer(
				ContentOperators.CS_ShowText));
		operatorTable.put(OPTR_CS_ShowText_TJ, new Integer(
				ContentOperators.CS_ShowText_TJ));

		// Both quote operators are keyed by their one-character strings and map to codes 24 and
		// 25.
		operatorTable.put(OPTR_CS_Single_Quote, new Integer(
				ContentOperators.CS_Single_Quote));
		operatorTable.put(OPTR_CS_Double_Quote, new Integer(
				ContentOperators.CS_Double_Quote));

		operatorTable.put(OPTR_CS_rg, new Integer(ContentOperators.CS_rg));
		operatorTable.put(OPTR_CS_nRG, new Integer(ContentOperators.CS_nRG));
		operatorTable.put(OPTR_CS_g, new Integer(ContentOperators.CS_g));
		operatorTable.put(OPTR_CS_Glevel_G, new Integer(
				ContentOperators.CS_Glevel_G));
		operatorTable.put(OPTR_CS_Width, new Integer(ContentOperators.CS_Width));
		operatorTable.put(OPTR_CS_ColorSpace_Stroke, new Integer(
				ContentOperators.CS_ColorSpace_Stroke));
		operatorTable.put(OPTR_CS_ColorSpace_cs, new Integer(
				ContentOperators.CS_ColorSpace_cs));
		operatorTable.put(OPTR_CS_SetColorSpace_Stroke, new Integer(
				ContentOperators.CS_SetColorSpace_Stroke));
		operatorTable.put(OPTR_CS_SetColorSpace_Fill, new Integer(
				ContentOperators.CS_SetColorSpace_Fill));

		operatorTable.put(OPTR_CS_SaveGS, new Integer(ContentOperators.CS_SaveGS));
		operatorTable.put(OPTR_CS_RestoreGS, new Integer(
				ContentOperators.CS_RestoreGS));

		operatorTable.put(OPTR_CS_Rectangle, new Integer(
				ContentOperators.CS_Rectangle));
		operatorTable.put(OPTR_CS_EndPath, new Integer(
				ContentOperators.CS_EndPath));
		operatorTable.put(OPTR_CS_ClosePath, new Integer(
				ContentOperators.CS_ClosePath));

		operatorTable
		    .put(OPTR_CS_FillPath, new Integer(ContentOperators.CS_FillPath));
		operatorTable.put(OPTR_CS_FillPath_F, new Integer(
				ContentOperators.CS_FillPath_F));
		operatorTable.put(OPTR_CS_FillPathEvenOdd, new Integer(
				ContentOperators.CS_FillPathEvenOdd));

		operatorTable.put(OPTR_CS_MovePoint, new Integer(
				ContentOperators.CS_MovePoint));
		operatorTable.put(OPTR_CS_Line, new Integer(ContentOperators.CS_Line));

		operatorTable.put(OPTR_CS_InvokeXObj, new Integer(
				ContentOperators.CS_InvokeXObj));
		operatorTable.put(OPTR_CS_FillStrokePath, new Integer(
				ContentOperators.CS_FillStrokePath));
		operatorTable.put(OPTR_CS_FillStrokePath_b, new Integer(
				ContentOperators.CS_FillStrokePath_b));
		operatorTable.put(OPTR_CS_CloseFillStrokePath_Even, new Integer(
				ContentOperators.CS_CloseFillStrokePath_Even));
		operatorTable.put(OPTR_CS_FillStrokePath_Even, new Integer(
				ContentOperators.CS_FillStrokePath_Even));
		// The put order follows declaration order even across the unheaded run that starts at code
		// 50, which makes it easy to check that no pair has been skipped.
		operatorTable.put(OPTR_CS_TextCharSpace_Tc, new Integer(
				ContentOperators.CS_TextCharSpace_Tc));
		operatorTable.put(OPTR_CS_StrokePath, new Integer(
				ContentOperators.CS_StrokePath));
		operatorTable.put(OPTR_CS_StrokePath_s, new Integer(
				ContentOperators.CS_StrokePath_s));

		operatorTable.put(OPTR_CS_CurveTo_c, new Integer(
				ContentOperators.CS_CurveTo_c));
		operatorTable.put(OPTR_CS_CurveTo_y, new Integer(
				ContentOperators.CS_CurveTo_y));
		operatorTable.put(OPTR_CS_CurveTo_v, new Integer(
				ContentOperators.CS_CurveTo_v));

		operatorTable.put(OPTR_CS_HorizontalScale_Tz, new Integer(
				ContentOperators.CS_HorizontalScale_Tz));

		operatorTable.put(OPTR_CS_PenColor_K, new Integer(
				ContentOperators.CS_PenColor_K));
		operatorTable.put(OPTR_CS_BrushColor_k, new Integer(
				ContentOperators.CS_BrushColor_k));

		operatorTable.put(OPTR_CS_StrokeColor_SCN, new Integer(
				ContentOperators.CS_StrokeColor_SCN));
		operatorTable.put(OPTR_CS_NonStrokeColor_scn, new Integer(
				ContentOperators.CS_NonStrokeColor_scn));
		operatorTable.put(OPTR_CS_Transformation_TAsterix, new Integer(
				ContentOperators.CS_Transformation_TAsterix));
		operatorTable.put(OPTR_CS_WordSpace_Tw, new Integer(
				ContentOperators.CS_WordSpace_Tw));

		operatorTable.put(OPTR_CS_LineJoin, new Integer(
				ContentOperators.CS_LineJoin));
		operatorTable.put(OPTR_CS_LineCapStyle, new Integer(
				ContentOperators.CS_LineCapStyle));

		operatorTable.put(OPTR_CS_ClippingWinding, new Integer(
				ContentOperators.CS_ClippingWinding));
		operatorTable.put(OPTR_CS_ClippingAlternate, new Integer(
				ContentOperators.CS_ClippingAlternate));

		operatorTable.put(OPTR_CS_DashPattern, new Integer(
				ContentOperators.CS_DashPattern));

		operatorTable.put(OPTR_CS_MeterLimit, new Integer(
				ContentOperators.CS_MeterLimit));

		operatorTable.put(OPTR_CS_Pathflatness, new Integer(
				ContentOperators.CS_Pathflatness));

		operatorTable.put(OPTR_CS_GrpahicalState_gs, new Integer(
				ContentOperators.CS_GrpahicalState_gs));
		operatorTable.put(OPTR_CS_TextRise_Ts, new Integer(
				ContentOperators.CS_TextRise_Ts));
		operatorTable.put(OPTR_CS_ShadingPattern_sh, new Integer(
				ContentOperators.CS_ShadingPattern_sh));
		// This is the last of 73 put calls, one for each constant pair from code 1 to 73. When
		// adding an operator, add its put here alongside the new constant.
		operatorTable.put(OPTR_CS_RI, new Integer(ContentOperators.CS_RI));
	}
}
