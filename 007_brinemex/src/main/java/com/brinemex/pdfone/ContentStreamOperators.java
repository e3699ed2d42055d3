/*
 * Holds a fixed table that maps content-stream operator strings to small int codes. Each operator
 * is declared as a pair of constants: an int code and the string key for it. A static initializer
 * copies every pair into a HashMap when the class is initialized, and getOperatorVal looks a
 * string up in that map, returning -1 when it has no entry. The map is filled once and only read
 * afterwards, and nothing can create an instance of the class.
 */
package com.brinemex.pdfone;

import java.util.HashMap;

/**
 * Final with only a private constructor, so it can be neither subclassed nor instantiated; because
 * the class is package-private, its public constants are reachable only from inside this package.
 */
final class ContentStreamOperators {

    /**
     * Empty and private, so no instance can ever be made; every member is static.
     */
    private ContentStreamOperators() {

    }

    /**
     * Raw map from operator string to boxed Integer code. Static initializers run in textual
     * order, so this null assignment runs before the static block at the end of the class. If that
     * block were moved above this declaration, the null assignment would wipe out the filled
     * table.
     */
    private static HashMap operatorCodes = null;

    /**
     * Every CS_ int is paired with the OPTR_CS_ string declared right after it, and
     * populateOperatorTable stores each string under its int. Both are compile-time constants, so
     * javac copies their values into any class that reads them. After changing one, every user
     * must be recompiled, or it keeps the old value.
     */
    public static final int CS_BX = 1;

    /**
     * The HashMap matches keys with String.equals, so a lookup must use exactly the same
     * characters and case as the key stored here.
     */
    public static final String OPTR_CS_BX = "";

    public static final int CS_BI = 2;

    public static final String OPTR_CS_BI = "";

    public static final int CS_EMC = 3;

    public static final String OPTR_CS_EMC = "";

    public static final int CS_EX = 4;

    public static final String OPTR_CS_EX = "";

    public static final int CS_ID = 5;

    public static final String OPTR_CS_ID = "";

    public static final int CS_D0 = 6;

    public static final String OPTR_CS_D0 = "";

    public static final int CS_D1 = 7;

    public static final String OPTR_CS_D1 = "";

    public static final int CS_BMC = 8;

    public static final String OPTR_CS_BMC = "";

    public static final int CS_BDC = 9;

    public static final String OPTR_CS_BDC = "";

    public static final int CS_DP = 10;

    public static final String OPTR_CS_DP = "";

    public static final int CS_EI = 11;

    public static final String OPTR_CS_EI = "";

    public static final int CS_MP = 12;

    public static final String OPTR_CS_MP = "";

    public static final int CS_BeginText = 13;

    public static final String OPTR_CS_BeginText = "";

    public static final int CS_EndText = 14;

    public static final String OPTR_CS_EndText = "";

    public static final int CS_TextPosition = 15;

    public static final String OPTR_CS_TextPosition = "";

    public static final int CS_TextPosition_TD = 16;

    public static final String OPTR_CS_TextPosition_TD = "";

    public static final int CS_TextMatrix = 17;

    public static final String OPTR_CS_TextMatrix = "";

    public static final int CS_TextLead = 18;

    public static final String OPTR_CS_TextLead = "";

    public static final int CS_TransformationMatrix = 19;

    public static final String OPTR_CS_TransformationMatrix = "";

    public static final int CS_TextRendering = 20;

    public static final String OPTR_CS_TextRendering = "";

    public static final int CS_TextFont = 21;

    public static final String OPTR_CS_TextFont = "";

    public static final int CS_ShowText = 22;

    public static final String OPTR_CS_ShowText = "";

    public static final int CS_ShowText_TJ = 23;

    public static final String OPTR_CS_ShowText_TJ = "";

    /**
     * This pair and the next are the only ones whose key string is printable in the source here:
     * looking up a single apostrophe returns 24.
     */
    public static final int CS_Single_Quote = 24;

    public static final String OPTR_CS_Single_Quote = "'";

    public static final int CS_Double_Quote = 25;

    /**
     * The backslash escape makes this a one-character string holding a double quote, so looking up
     * that character returns 25.
     */
    public static final String OPTR_CS_Double_Quote = "\"";

    public static final int CS_rg = 26;

    public static final String OPTR_CS_rg = "";

    public static final int CS_nRG = 27;

    public static final String OPTR_CS_nRG = "";

    public static final int CS_g = 28;

    public static final String OPTR_CS_g = "";

    public static final int CS_Glevel_G = 29;

    public static final String OPTR_CS_Glevel_G = "";

    public static final int CS_Width = 30;

    public static final String OPTR_CS_Width = "";

    public static final int CS_ColorSpace_Stroke = 31;

    public static final String OPTR_CS_ColorSpace_Stroke = "";

    public static final int CS_ColorSpace_cs = 32;

    public static final String OPTR_CS_ColorSpace_cs = "";

    public static final int CS_SetColorSpace_Stroke = 33;

    public static final String OPTR_CS_SetColorSpace_Stroke = "";

    public static final int CS_SetColorSpace_Fill = 34;

    public static final String OPTR_CS_SetColorSpace_Fill = "";

    public static final int CS_SaveGS = 35;

    public static final String OPTR_CS_SaveGS = "";

    public static final int CS_RestoreGS = 36;

    public static final String OPTR_CS_RestoreGS = "";

    public static final int CS_Rectangle = 37;

    public static final String OPTR_CS_Rectangle = "";

    public static final int CS_EndPath = 38;

    public static final String OPTR_CS_EndPath = "";

    public static final int CS_ClosePath = 39;

    public static final String OPTR_CS_ClosePath = "";

    /**
     * From here the codes stop following declaration order: 40 is followed by 42 and then 41.
     * Across the class every value from 1 to 73 appears exactly once, with no gap or repeat.
     */
    public static final int CS_FillPath = 40;

    public static final String OPTR_CS_FillPath = "";

    public static final int CS_FillPathEvenOdd = 42;

    public static final String OPTR_CS_FillPathEvenOdd = "";

    public static final int CS_FillPath_F = 41;

    public static final String OPTR_CS_FillPath_F = "";

    public static final int CS_MovePoint = 43;

    public static final String OPTR_CS_MovePoint = "";

    public static final int CS_Line = 44;

    public static final String OPTR_CS_Line = "";

    public static final int CS_InvokeXObj = 45;

    public static final String OPTR_CS_InvokeXObj = "";

    public static final int CS_FillStrokePath = 46;

    public static final String OPTR_CS_FillStrokePath = "";

    public static final int CS_FillStrokePath_b = 47;

    public static final String OPTR_CS_FillStrokePath_b = "";

    public static final int CS_CloseFillStrokePath_Even = 48;

    public static final String OPTR_CS_CloseFillStrokePath_Even = "";

    public static final int CS_FillStrokePath_Even = 49;

    public static final String OPTR_CS_FillStrokePath_Even = "";

    public static final int CS_TextCharSpace_Tc = 50;

    public static final String OPTR_CS_TextCharSpace_Tc = "";

    public static final int CS_StrokePath = 51;

    public static final String OPTR_CS_StrokePath = "";

    public static final int CS_StrokePath_s = 52;

    public static final String OPTR_CS_StrokePath_s = "";

    public static final int CS_CurveTo_c = 53;

    public static final String OPTR_CS_CurveTo_c = "";

    public static final int CS_CurveTo_y = 54;

    public static final String OPTR_CS_CurveTo_y = "";

    public static final int CS_CurveTo_v = 55;

    public static final String OPTR_CS_CurveTo_v = "";

    public static final int CS_HorizontalScale_Tz = 56;

    public static final String OPTR_CS_HorizontalScale_Tz = "";

    public static final int CS_PenColor_K = 57;

    public static final String OPTR_CS_PenColor_K = "";

    public static final int CS_BrushColor_k = 58;

    public static final String OPTR_CS_BrushColor_k = "";

    public static final int CS_StrokeColor_SCN = 59;

    public static final String OPTR_CS_StrokeColor_SCN = "";

    public static final int CS_NonStrokeColor_scn = 60;

    public static final String OPTR_CS_NonStrokeColor_scn = "";

    public static final int CS_Transformation_TAsterix = 61;

    public static final String OPTR_CS_Transformation_TAsterix = "";

    public static final int CS_WordSpace_Tw = 62;

    public static final String OPTR_CS_WordSpace_Tw = "";

    public static final int CS_LineJoin = 63;

    public static final String OPTR_CS_LineJoin = "";

    public static final int CS_LineCapStyle = 64;

    public static final String OPTR_CS_LineCapStyle = "";

    public static final int CS_ClippingWinding = 65;

    public static final String OPTR_CS_ClippingWinding = "";

    public static final int CS_ClippingAlternate = 66;

    public static final String OPTR_CS_ClippingAlternate = "";

    public static final int CS_DashPattern = 67;

    public static final String OPTR_CS_DashPattern = "";

    public static final int CS_MeterLimit = 68;

    public static final String OPTR_CS_MeterLimit = "";

    public static final int CS_Pathflatness = 69;

    public static final String OPTR_CS_Pathflatness = "";

    public static final int CS_GrpahicalState_gs = 70;

    public static final String OPTR_CS_GrpahicalState_gs = "";

    public static final int CS_TextRise_Ts = 71;

    public static final String OPTR_CS_TextRise_Ts = "";

    public static final int CS_ShadingPattern_sh = 72;

    public static final String OPTR_CS_ShadingPattern_sh = "";

    /**
     * Highest code. A new operator needs a fresh value, its string constant and a matching put in
     * populateOperatorTable, or getOperatorVal will never return its code.
     */
    public static final int CS_RI = 73;

    public static final String OPTR_CS_RI = "";

    /**
     * Returns the code stored for a string, or -1 when the map has no entry; -1 cannot clash with
     * a real code because all codes are 1 to 73. A null key throws NullPointerException, and an
     * empty key throws StringIndexOutOfBoundsException from subSequence before any lookup happens.
     */
    public static int getOperatorVal(String key) {
        // Default result, kept when no entry is found for the key.
        int operatorVal = -1;
        String lookupString;

        lookupString = key;
        // The first character is dropped whatever it is. When the remainder equals the fixed
        // string here, that shorter remainder is looked up instead; any other key is looked up
        // whole.
        if (key.subSequence(1, key.length()).toString().equals("")) {
            lookupString = key.subSequence(1, key.length()).toString();
        }
        
        java.lang.Object val = null;

        // The assignment inside the test fetches and null-checks in one step; no stored value is
        // null, so null here means the key has no entry.
        if ((val = operatorCodes.get(lookupString)) != null) {
            // Values sit in a raw map as Integer objects, hence the cast before unboxing.
            operatorVal = ((Integer) val).intValue();
        }

        return operatorVal;
    }

    /**
     * The annotation silences the unchecked-call warnings that put on the raw HashMap produces.
     */
    @SuppressWarnings("unchecked")
    private static void populateOperatorTable() {
        // Creates a fresh map. This method runs only from the static block, so the table exists
        // before any caller can reach getOperatorVal.
        operatorCodes = new HashMap();

        // Each line stores the string of one pair under a new Integer holding its code; there is
        // one put for each of the 73 pairs.
        operatorCodes.put(ContentStreamOperators.OPTR_CS_BX, new Integer(ContentStreamOperators.CS_BX));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_BI, new Integer(ContentStreamOperators.CS_BI));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_EMC, new Integer(ContentStreamOperators.CS_EMC));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_EX, new Integer(ContentStreamOperators.CS_EX));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_ID, new Integer(ContentStreamOperators.CS_ID));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_D0, new Integer(ContentStreamOperators.CS_D0));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_D1, new Integer(ContentStreamOperators.CS_D1));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_BMC, new Integer(ContentStreamOperators.CS_BMC));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_BDC, new Integer(ContentStreamOperators.CS_BDC));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_DP, new Integer(ContentStreamOperators.CS_DP));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_EI, new Integer(ContentStreamOperators.CS_EI));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_MP, new Integer(ContentStreamOperators.CS_MP));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_BeginText, new Integer(ContentStreamOperators.CS_BeginText));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_EndText, new Integer(ContentStreamOperators.CS_EndText));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_TextPosition, new Integer(ContentStreamOperators.CS_TextPosition));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_TextPosition_TD, new Integer(ContentStreamOperators.CS_TextPosition_TD));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_TextMatrix, new Integer(ContentStreamOperators.CS_TextMatrix));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_TextLead, new Integer(ContentStreamOperators.CS_TextLead));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_TransformationMatrix, new Integer(ContentStreamOperators.CS_TransformationMatrix));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_TextRendering, new Integer(ContentStreamOperators.CS_TextRendering));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_TextFont, new Integer(ContentStreamOperators.CS_TextFont));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_ShowText, new Integer(ContentStreamOperators.CS_ShowText));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_ShowText_TJ, new Integer(ContentStreamOperators.CS_ShowText_TJ));
        // The apostrophe key maps to 24 and, on the next line, the one-character double-quote key
        // maps to 25.
        operatorCodes.put(ContentStreamOperators.OPTR_CS_Single_Quote, new Integer(ContentStreamOperators.CS_Single_Quote));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_Double_Quote, new Integer(ContentStreamOperators.CS_Double_Quote));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_rg, new Integer(ContentStreamOperators.CS_rg));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_nRG, new Integer(ContentStreamOperators.CS_nRG));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_g, new Integer(ContentStreamOperators.CS_g));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_Glevel_G, new Integer(ContentStreamOperators.CS_Glevel_G));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_Width, new Integer(ContentStreamOperators.CS_Width));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_ColorSpace_Stroke, new Integer(ContentStreamOperators.CS_ColorSpace_Stroke));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_ColorSpace_cs, new Integer(ContentStreamOperators.CS_ColorSpace_cs));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_SetColorSpace_Stroke, new Integer(ContentStreamOperators.CS_SetColorSpace_Stroke));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_SetColorSpace_Fill, new Integer(ContentStreamOperators.CS_SetColorSpace_Fill));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_SaveGS, new Integer(ContentStreamOperators.CS_SaveGS));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_RestoreGS, new Integer(ContentStreamOperators.CS_RestoreGS));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_Rectangle, new Integer(ContentStreamOperators.CS_Rectangle));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_EndPath, new Integer(ContentStreamOperators.CS_EndPath));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_ClosePath, new Integer(ContentStreamOperators.CS_ClosePath));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_FillPath, new Integer(ContentStreamOperators.CS_FillPath));
        // These two lines register 42 before 41, following declaration order rather than numeric
        // order; the insertion order of a HashMap has no effect on lookups.
        operatorCodes.put(ContentStreamOperators.OPTR_CS_FillPathEvenOdd, new Integer(ContentStreamOperators.CS_FillPathEvenOdd));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_FillPath_F, new Integer(ContentStreamOperators.CS_FillPath_F));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_MovePoint, new Integer(ContentStreamOperators.CS_MovePoint));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_Line, new Integer(ContentStreamOperators.CS_Line));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_InvokeXObj, new Integer(ContentStreamOperators.CS_InvokeXObj));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_FillStrokePath, new Integer(ContentStreamOperators.CS_FillStrokePath));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_FillStrokePath_b, new Integer(ContentStreamOperators.CS_FillStrokePath_b));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_CloseFillStrokePath_Even, new Integer(ContentStreamOperators.CS_CloseFillStrokePath_Even));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_FillStrokePath_Even, new Integer(ContentStreamOperators.CS_FillStrokePath_Even));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_TextCharSpace_Tc, new Integer(ContentStreamOperators.CS_TextCharSpace_Tc));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_StrokePath, new Integer(ContentStreamOperators.CS_StrokePath));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_StrokePath_s, new Integer(ContentStreamOperators.CS_StrokePath_s));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_CurveTo_c, new Integer(ContentStreamOperators.CS_CurveTo_c));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_CurveTo_y, new Integer(ContentStreamOperators.CS_CurveTo_y));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_CurveTo_v, new Integer(ContentStreamOperators.CS_CurveTo_v));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_HorizontalScale_Tz, new Integer(ContentStreamOperators.CS_HorizontalScale_Tz));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_PenColor_K, new Integer(ContentStreamOperators.CS_PenColor_K));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_BrushColor_k, new Integer(ContentStreamOperators.CS_BrushColor_k));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_StrokeColor_SCN, new Integer(ContentStreamOperators.CS_StrokeColor_SCN));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_NonStrokeColor_scn, new Integer(ContentStreamOperators.CS_NonStrokeColor_scn));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_Transformation_TAsterix, new Integer(ContentStreamOperators.CS_Transformation_TAsterix));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_WordSpace_Tw, new Integer(ContentStreamOperators.CS_WordSpace_Tw));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_LineJoin, new Integer(ContentStreamOperators.CS_LineJoin));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_LineCapStyle, new Integer(ContentStreamOperators.CS_LineCapStyle));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_ClippingWinding, new Integer(ContentStreamOperators.CS_ClippingWinding));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_ClippingAlternate, new Integer(ContentStreamOperators.CS_ClippingAlternate));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_DashPattern, new Integer(ContentStreamOperators.CS_DashPattern));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_MeterLimit, new Integer(ContentStreamOperators.CS_MeterLimit));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_Pathflatness, new Integer(ContentStreamOperators.CS_Pathflatness));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_GrpahicalState_gs, new Integer(ContentStreamOperators.CS_GrpahicalState_gs));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_TextRise_Ts, new Integer(ContentStreamOperators.CS_TextRise_Ts));
        operatorCodes.put(ContentStreamOperators.OPTR_CS_ShadingPattern_sh, new Integer(ContentStreamOperators.CS_ShadingPattern_sh));
        // Last pair, code 73. After this method returns the table is never changed again, because
        // nothing else in the class writes to it.
        operatorCodes.put(ContentStreamOperators.OPTR_CS_RI, new Integer(ContentStreamOperators.CS_RI));
        
    }

    static {
        // Runs once during class initialization, after operatorCodes has been set to null, so
        // getOperatorVal always sees the filled map. Reading the constants alone does not trigger
        // this block, since their values are inlined at compile time; calling getOperatorVal does.
        populateOperatorTable();
    }
}
