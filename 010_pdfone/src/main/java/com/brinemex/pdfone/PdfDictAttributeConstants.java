/*
 * Maps PDF name strings to small integer codes so callers can switch on an int instead of
 * comparing strings. The class declares one int constant per recognised name, plus string
 * constants whose text matches some of those names. A static initializer fills one shared HashMap
 * from name to code when the class is first initialized. The map is not changed after that.
 * getAttributeCode reads the map and returns -1 for any name it does not hold.
 */
package com.brinemex.pdfone;

import java.util.HashMap;

/**
 * Final and package-private with a private constructor, so it is used only through its static
 * members and is never instantiated or subclassed.
 */
final class PdfDictAttributeConstants
{
	/**
	 * The int codes below are distinct positive values running from 1 to 167 with no gaps. Because
	 * getAttributeCode reserves -1 for a missing name, a real code can never be mistaken for a
	 * miss. A new code should take the next free value after 167.
	 */
	public static final int PDF_MEDIABOX = 1 ;
	public static final int PDF_CROPBOX = 2 ;
	public static final int PDF_RESOURCES = 3 ;
	public static final int PDF_ROTATE = 4 ;
	public static final int PDF_ANNOTS = 5 ;
	public static final int PDF_TEXTANNOT = 6 ;
	public static final int PDF_LINEANNOT = 7 ;
	public static final int PDF_SQUAREANNOT = 8 ;
	public static final int PDF_CIRCLEANNOT = 9 ;
	public static final int PDF_POLYGONANNOT = 10 ;
	public static final int PDF_POLYLINEANNOT = 11 ;
	public static final int PDF_HIGHLIGHT = 12 ;
	public static final int PDF_SQUIGGLY = 13 ;
	public static final int PDF_STRIKEOUT = 14 ;
	public static final int PDF_UNDERLINE = 15 ;
	public static final int PDF_INK = 16 ;
	public static final int PDF_FREETEXTANNOT = 17 ;
	public static final int PDF_LINKANNOT = 18 ;
	public static final int PDF_CARETANNOT = 19 ;
	public static final int PDF_STAMPANNOT = 20 ;
	public static final int PDF_FILEATTACHMENTANNOT = 21 ;
	public static final int PDF_WATERMARKANNOT = 22 ;
	public static final int PDF_WIDGET = 23 ;
	/**
	 * Named-action and page-navigation codes; they are keyed by the names FirstPage, LastPage,
	 * NextPage, PrevPage, Open, Print, Find and AcroSrch:Query.
	 */
	public static final int PDF_FIRST_PAGE = 24 ;
	public static final int PDF_LAST_PAGE = 25 ;
	public static final int PDF_NEXT_PAGE = 26 ;
	public static final int PDF_PREV_PAGE = 27 ;
	public static final int PDF_NAMED_ACT_OPEN = 28 ;
	public static final int PDF_NAMED_ACT_PRINT = 29 ;
	public static final int PDF_NAMED_ACT_FIND = 30 ;
	public static final int PDF_NAMED_ACT_SEARCH = 31 ;
	/**
	 * Destination-type codes 32 to 39, keyed by XYZ, Fit, FitB, FitH, FitV, FitR, FitBH and FitBV.
	 */
	public static final int PDF_XYZ = 32 ;
	public static final int PDF_FIT = 33 ;
	public static final int PDF_FITB = 34 ;
	public static final int PDF_FITH = 35 ;
	public static final int PDF_FITV = 36 ;
	public static final int PDF_FITR = 37 ;
	public static final int PDF_FITBH = 38 ;
	public static final int PDF_FITBV = 39 ;
	public static final int PDF_LAUNCH_ACTION = 40 ;
	public static final int PDF_URI_ACTION = 41 ;
	public static final int PDF_NAMED = 42 ;
	public static final int PDF_JAVASCRIPT_ACTION = 43 ;
	public static final int PDF_GOTO_ACTION = 44 ;
	public static final int PDF_REMOTEGOTO_ACTION = 45 ;
	public static final int PDF_VERSION = 46 ;
	public static final int PDF_PAGEMODE = 47 ;
	public static final int PDF_PAGELAYOUT = 48 ;
	public static final int PDF_ACROFORM = 49 ;
	/**
	 * Version codes 50 to 55 are keyed by the strings "1.1" to "1.6", which are the same text as
	 * the Usable_VERSION_ constants further down.
	 */
	public static final int VERSION_1_1 = 50 ;
	public static final int VERSION_1_2 = 51 ;
	public static final int VERSION_1_3 = 52 ;
	public static final int VERSION_1_4 = 53 ;	
	public static final int VERSION_1_5 = 54 ;	
	public static final int VERSION_1_6 = 55 ;	

	/**
	 * Page mode, page layout and direction codes 56 to 74. Six of them (66 to 71) are stored in
	 * the map under upper-case keys, so they are found only when the caller passes an upper-case
	 * name.
	 */
	public static final int PDF_USEOUTLINES = 56 ;
	public static final int PDF_USETHUMBS = 57 ;
	public static final int PDF_FULLSCREEN = 58 ;
	public static final int PDF_USEOC = 59 ;
	public static final int PDF_USEATTACHMENTS = 60 ;
	public static final int PDF_SINGLEPAGE = 61 ;
	public static final int PDF_TWOPAGE_RIGHT = 62 ;
	public static final int PDF_TWOCOLUMN_LEFT = 63 ;
	public static final int PDF_TWOCOLUMN_RIGHT = 64 ;
	public static final int PDF_TWOPAGE_LEFT = 65 ;
	public static final int PDF_HIDE_TOOLBAR = 66 ;
	public static final int PDF_HIDE_MENUBAR = 67 ;
	public static final int PDF_HIDE_WINDOWUI = 68 ;
	public static final int PDF_FIT_WINDOW = 69 ;
	public static final int PDF_CENTER_WINDOW = 70 ;
	public static final int PDF_DISPLAY_DOCTITLE = 71 ;
	public static final int PDF_USENONE = 72 ;
	public static final int PDF_L2R = 73 ;
	public static final int PDF_R2L = 74 ;

	/**
	 * Codes 75 to 145 are keyed mostly by short dictionary key names, such as "H" for 81 and "Ff"
	 * for 105, rather than by the constant's own spelling.
	 */
	public static final int PDF_Sy = 75 ;
	public static final int PDF_CA = 76 ;
	public static final int PDF_NAME = 77 ;
	public static final int PDF_Graph = 78 ;
	public static final int PDF_PushPin = 79 ;
	public static final int PDF_Tag = 80 ;
	public static final int PDF_H = 81 ;
	public static final int PDF_AS = 82 ;
	public static final int PDF_MK = 83 ;
	/**
	 * These three codes are stored under the single-letter keys "N", "O" and "P", which are also
	 * the values of Usable_N, Usable_O and Usable_P.
	 */
	public static final int PDF_H_ENTRY_VAL_N = 84 ;
	public static final int PDF_I = 85 ;
	public static final int PDF_H_ENTRY_VAL_O = 86 ;
	public static final int PDF_H_ENTRY_VAL_P = 87 ;
	public static final int PDF_R = 88 ;
	public static final int PDF_BC = 89 ;
	public static final int PDF_BG = 90 ;
	public static final int PDF_AC = 91 ;
	public static final int PDF_RC = 92 ;
	public static final int PDF_TP = 93 ;
	public static final int PDF_IF = 94 ;
	public static final int PDF_SW = 95 ;
	public static final int PDF_S = 96 ;
	public static final int PDF_A = 97 ;
	public static final int PDF_FB = 98 ;
	public static final int PDF_OPT = 99 ;
	public static final int PDF_TI = 100 ;
	public static final int PDF_V = 101 ;
	public static final int PDF_T = 102 ;
	public static final int PDF_TM = 103 ;
	public static final int PDF_TU = 104 ;
	public static final int PDF_FIELD_FLAG = 105 ;
	public static final int PDF_MAXLEN = 106 ;
	public static final int PDF_Q = 107 ;
	public static final int PDF_DA = 108 ;
	public static final int PDF_AP = 109 ;
	public static final int PDF_DV = 110 ;
	public static final int PDF_IT = 111 ;
	public static final int PDF_CL = 112 ;
	public static final int PDF_INKLIST = 113 ;
	public static final int PDF_LLE = 114 ;
	public static final int PDF_LL = 115 ;
	public static final int PDF_L = 116 ;
	public static final int PDF_IC = 117 ;
	public static final int PDF_LE = 118 ;
	/**
	 * The map stores "Square" and "Circle" last with these codes (119, 120). A lookup of either
	 * name therefore returns these values and never PDF_SQUAREANNOT (8) or PDF_CIRCLEANNOT (9).
	 */
	public static final int PDF_Square = 119 ;
	public static final int PDF_Circle = 120 ;
	public static final int PDF_Diamond = 121 ;
	public static final int PDF_OpenArrow = 122 ;
	public static final int PDF_ClosedArrow = 123 ;
	public static final int PDF_None = 124 ;
	public static final int PDF_Butt = 125 ;
	public static final int PDF_ROpenArrow = 126 ;
	public static final int PDF_RClosedArrow = 127 ;
	public static final int PDF_Slash = 128 ;
	public static final int PDF_QUADPOINTS = 129 ;
	public static final int PDF_SUBTYPE = 130 ;
	/**
	 * Underline, Squiggly and StrikeOut are stored last with these codes. Looking up "Underline"
	 * gives 131, not PDF_UNDERLINE (15), and the same holds for 132 versus 13 and 133 versus 14.
	 */
	public static final int PDF_Underline = 131 ;
	public static final int PDF_Squiggly = 132 ;
	public static final int PDF_StrikeOut = 133 ;
	public static final int PDF_BE = 134 ;
	public static final int PDF_VERTICES = 135 ;
	public static final int PDF_CONTENTS = 136 ;
	public static final int PDF_ANNOT_SUBJECT = 137 ;
	public static final int PDF_ANNOT_NAME = 138 ;
	public static final int PDF_F = 139 ;
	public static final int PDF_RECT = 140 ;
	public static final int PDF_COLOR = 141 ;
	public static final int PDF_POPUP = 142 ;
	public static final int PDF_BS = 143 ;
	public static final int PDF_W = 144 ;
	public static final int PDF_D = 145 ;
	
	/**
	 * Stamp codes 146 to 158 are keyed by the "SB"-prefixed names that also appear in the Usable_
	 * stamp strings.
	 */
	public static final int PDF_STAMP_APPROVED = 146;
	public static final int PDF_STAMP_ASIS = 147;
	public static final int PDF_STAMP_CONFIDENTIAL = 148;
	public static final int PDF_STAMP_DEPARTMENTAL = 149;
	public static final int PDF_STAMP_EXPERIMENTAL = 150;
	public static final int PDF_STAMP_EXPIRED = 151;
	public static final int PDF_STAMP_FINAL = 152;
	public static final int PDF_STAMP_FOR_COMMENT = 153;
	public static final int PDF_STAMP_FOR_PUBLIC_RELEASE = 154;
	public static final int PDF_STAMP_NOT_APPROVED = 155;
	public static final int PDF_STAMP_NOT_FOR_PUBLIC_RELEASE = 156;
	public static final int PDF_STAMP_SOLD = 157;
	public static final int PDF_STAMP_TOP_SECRET = 158;
	
	/**
	 * PDF_OPEN shares the name "Open" with PDF_NAMED_ACT_OPEN. Because PDF_OPEN is put into the
	 * map later, getAttributeCode("Open") returns 159, not 28.
	 */
	public static final int PDF_OPEN = 159 ;	
	public static final int PDF_Comment = 160 ;
	public static final int PDF_Key = 161 ;
		
	public static final int PDF_Note = 162 ;
	public static final int PDF_Help = 163 ;
	public static final int PDF_NewParagraph = 164 ;
	public static final int PDF_Paragraph = 165 ;
	public static final int PDF_Insert = 166 ;
	
	/**
	 * 167 is the highest code in use.
	 */
	public static final int PDF_FIXEDPRINT = 167;
	
		
	/**
	 * The Usable_ strings hold the literal name text. Where that text is a key in the map, it can
	 * be passed straight to getAttributeCode; for example Usable_VERSION_1_5 ("1.5") returns
	 * VERSION_1_5 (54).
	 */
	public static final String Usable_VERSION_1_1 = "1.1";
	public static final String Usable_VERSION_1_2 = "1.2";
	public static final String Usable_VERSION_1_3 = "1.3";
	public static final String Usable_VERSION_1_4 = "1.4";
	public static final String Usable_VERSION_1_5 = "1.5";
	public static final String Usable_VERSION_1_6 = "1.6";
	
	/**
	 * Through the map, "Sy" gives 75, "N" gives 84, "I" gives 85, "O" gives 86 and "P" gives 87.
	 */
	public static final String Usable_PDF_Sy = "Sy" ;
	public static final String Usable_PDF_Graph = "Graph" ;
	public static final String Usable_PDF_PushPin = "PushPin" ;
	public static final String Usable_PDF_Tag = "Tag" ;
	public static final String Usable_N = "N" ;
	public static final String Usable_I = "I";
	public static final String Usable_O = "O";
	public static final String Usable_P = "P";
	public static final String Usable_SW = "SW";
	public static final String Usable_FB = "FB";
	public static final String Usable_TI = "TI";
	public static final String Usable_LLE = "LLE";
	public static final String Usable_LL = "LL";
	
	/**
	 * These strings equal map keys. Usable_Square and Usable_Circle resolve to 119 and 120, the
	 * values from the later entries, while Usable_Diamond resolves to 121.
	 */
	public static final String Usable_Square = "Square";
	public static final String Usable_Circle = "Circle";
	public static final String Usable_Diamond = "Diamond";
	public static final String Usable_OpenArrow = "OpenArrow";
	public static final String Usable_ClosedArrow = "ClosedArrow";
	public static final String Usable_None = "None";
	public static final String Usable_Butt = "Butt";
	public static final String Usable_ROpenArrow = "ROpenArrow";
	public static final String Usable_RClosedArrow = "RClosedArrow";
	public static final String Usable_Slash = "Slash";
	
	/**
	 * Looked up, these strings give 131, 132 and 133 (PDF_Underline, PDF_Squiggly, PDF_StrikeOut),
	 * not the earlier annotation codes 15, 13 and 14.
	 */
	public static final String Usable_Underline = "Underline";
	public static final String Usable_Squiggly = "Squiggly";
	public static final String Usable_StrikeOut = "StrikeOut";
	
	public static final String Usable_Comment = "Comment";
	public static final String Usable_Key = "Key";
	
	public static final String Usable_Note = "Note";
	public static final String Usable_Help = "Help";
	public static final String Usable_NewParagraph = "NewParagraph";
	public static final String Usable_Paragraph = "Paragraph";
	public static final String Usable_Insert = "Insert";
	
	/**
	 * The stamp name text matches the map keys loaded with the stamp codes; for example
	 * Usable_APPROVED ("SBApproved") looks up to 146, which is PDF_STAMP_APPROVED.
	 */
	public static final String Usable_APPROVED = "SBApproved";
	public static final String Usable_ASIS = "SBAsIs";
	public static final String Usable_CONFIDENTIAL = "SBConfidential";
	public static final String Usable_DEPARTMENTAL = "SBDepartmental";
	public static final String Usable_DRAFT = "SBDraft";
	public static final String Usable_EXPERIMENTAL = "SBExperimental";
	public static final String Usable_EXPIRED = "SBExpired";
	public static final String Usable_FINAL = "SBFinal";
	public static final String Usable_FOR_COMMENT = "SBForComment";
	public static final String Usable_FOR_PUBLIC_RELEASE = "SBForPublicRelease";
	public static final String Usable_NOT_APPROVED = "SBNotApproved";
	public static final String Usable_NOT_FOR_PUBLIC_RELEASE = "SBNotForPublicRelease";
	public static final String Usable_SOLD = "SBSold";
	public static final String Usable_TOP_SECRET = "SBTopSecret";

	
	
	/**
	 * Raw HashMap whose keys are Strings and whose values are Integers. It is built once by
	 * loadAttributeCodes during class initialization and afterwards only read by getAttributeCode.
	 */
	private static HashMap attributeCodes;
	
	/**
	 * The private constructor blocks instantiation; every member is static.
	 */
	private PdfDictAttributeConstants() {}

	
	
	/**
	 * The static initializer runs once, when the class is first initialized, and before
	 * getAttributeCode can execute, so the lookup never sees a null map. Reading one of the int
	 * constants from another class does not trigger this initializer, because those constants are
	 * compile-time constants and the compiler inlines them.
	 */
	static
	{
		loadAttributeCodes();
	}

	// Later entries with the same name replace earlier ones.
	private static void loadAttributeCodes()
	{
		// A fresh map is created here, so each call to this method discards any earlier contents.
		// The static initializer is the only shown caller.
		attributeCodes = new HashMap ();
		attributeCodes.put("MediaBox", new Integer(PDF_MEDIABOX));
		attributeCodes.put("CropBox", new Integer(PDF_CROPBOX));
		attributeCodes.put("Resources", new Integer(PDF_RESOURCES));
		attributeCodes.put("Rotate", new Integer(PDF_ROTATE));
		attributeCodes.put("Annots", new Integer(PDF_ANNOTS));

		// Annotation subtype names, with codes 6 to 23. Five of these keys are put into the map
		// again further down with other codes, and the later value is the one that stays.
		attributeCodes.put("Text", new Integer(PDF_TEXTANNOT));
		attributeCodes.put("Line", new Integer(PDF_LINEANNOT));
		// "Square" is replaced later by PDF_Square, so after loading it maps to 119, not 8.
		// "Circle" likewise ends up at 120.
		attributeCodes.put("Square", new Integer(PDF_SQUAREANNOT));
		attributeCodes.put("Circle", new Integer(PDF_CIRCLEANNOT));
		attributeCodes.put("Polygon", new Integer(PDF_POLYGONANNOT));
		attributeCodes.put("PolyLine", new Integer(PDF_POLYLINEANNOT));
		attributeCodes.put("Highlight", new Integer(PDF_HIGHLIGHT));
		attributeCodes.put("Squiggly", new Integer(PDF_SQUIGGLY));
		attributeCodes.put("StrikeOut", new Integer(PDF_STRIKEOUT));
		attributeCodes.put("Underline", new Integer(PDF_UNDERLINE));
		attributeCodes.put("Ink", new Integer(PDF_INK));
		attributeCodes.put("FreeText", new Integer(PDF_FREETEXTANNOT));
		attributeCodes.put("Link", new Integer(PDF_LINKANNOT));
		attributeCodes.put("Caret", new Integer(PDF_CARETANNOT));
		attributeCodes.put("Stamp", new Integer(PDF_STAMPANNOT));
		attributeCodes.put("FileAttachment", new Integer(PDF_FILEATTACHMENTANNOT));
		attributeCodes.put("Watermark", new Integer(PDF_WATERMARKANNOT));
		attributeCodes.put("Widget", new Integer(PDF_WIDGET));

		attributeCodes.put("FirstPage", new Integer(PDF_FIRST_PAGE));
		attributeCodes.put("LastPage", new Integer(PDF_LAST_PAGE));
		attributeCodes.put("NextPage", new Integer(PDF_NEXT_PAGE));
		attributeCodes.put("PrevPage", new Integer(PDF_PREV_PAGE));
		// "Open" is overwritten near the end of this method by PDF_OPEN, so the final mapping is
		// "Open" to 159.
		attributeCodes.put("Open", new Integer(PDF_NAMED_ACT_OPEN));
		attributeCodes.put("Print", new Integer(PDF_NAMED_ACT_PRINT));
		attributeCodes.put("Find", new Integer(PDF_NAMED_ACT_FIND));
		// The key contains a colon, so it is matched as the exact full string "AcroSrch:Query".
		attributeCodes.put("AcroSrch:Query", new Integer(PDF_NAMED_ACT_SEARCH));

		attributeCodes.put("XYZ", new Integer(PDF_XYZ));
		attributeCodes.put("Fit", new Integer(PDF_FIT));
		attributeCodes.put("FitB", new Integer(PDF_FITB));
		attributeCodes.put("FitH", new Integer(PDF_FITH));
		attributeCodes.put("FitV", new Integer(PDF_FITV));
		attributeCodes.put("FitR", new Integer(PDF_FITR));
		attributeCodes.put("FitBH", new Integer(PDF_FITBH));
		attributeCodes.put("FitBV", new Integer(PDF_FITBV));

		attributeCodes.put("Launch", new Integer(PDF_LAUNCH_ACTION));
		attributeCodes.put("URI", new Integer(PDF_URI_ACTION));
		attributeCodes.put("Named", new Integer(PDF_NAMED));
		attributeCodes.put("JavaScript", new Integer(PDF_JAVASCRIPT_ACTION));
		attributeCodes.put("GoTo", new Integer(PDF_GOTO_ACTION));
		attributeCodes.put("GoToR", new Integer(PDF_REMOTEGOTO_ACTION));
		attributeCodes.put("Version", new Integer(PDF_VERSION));
		attributeCodes.put("PageMode", new Integer(PDF_PAGEMODE));
		attributeCodes.put("PageLayout", new Integer(PDF_PAGELAYOUT));
		attributeCodes.put("AcroForm", new Integer(PDF_ACROFORM));
		// Version keys are plain text, and lookups are exact. "1.4" returns 53, while "1.40" or "
		// 1.4" returns -1.
		attributeCodes.put("1.1", new Integer(VERSION_1_1));
		attributeCodes.put("1.2", new Integer(VERSION_1_2));
		attributeCodes.put("1.3", new Integer(VERSION_1_3));
		attributeCodes.put("1.4", new Integer(VERSION_1_4));
		attributeCodes.put("1.5", new Integer(VERSION_1_5));
		attributeCodes.put("1.6", new Integer(VERSION_1_6));
		attributeCodes.put("UseOutlines", new Integer(PDF_USEOUTLINES));
		attributeCodes.put("UseThumbs", new Integer(PDF_USETHUMBS));
		attributeCodes.put("FullScreen", new Integer(PDF_FULLSCREEN));
		attributeCodes.put("UseOC", new Integer(PDF_USEOC));
		attributeCodes.put("UseAttachments", new Integer(PDF_USEATTACHMENTS));
		attributeCodes.put("SinglePage", new Integer(PDF_SINGLEPAGE));
		attributeCodes.put("TwoPageRight", new Integer(PDF_TWOPAGE_RIGHT));
		attributeCodes.put("TwoColumnLeft", new Integer(PDF_TWOCOLUMN_LEFT));
		attributeCodes.put("TwoColumnRight", new Integer(PDF_TWOCOLUMN_RIGHT));
		attributeCodes.put("TwoPageLeft", new Integer(PDF_TWOPAGE_LEFT));
		// These six keys are upper-cased when they are stored, and HashMap lookups are
		// case-sensitive. So getAttributeCode("HIDETOOLBAR") returns 66, while "HideToolbar"
		// returns -1. toUpperCase() here follows the JVM's default locale, so a key stored this
		// way matches a caller's own upper-casing only when both use the same locale.
		attributeCodes.put("HideToolbar".toUpperCase(), new Integer(PDF_HIDE_TOOLBAR));
		attributeCodes.put("HideMenubar".toUpperCase(), new Integer(PDF_HIDE_MENUBAR));
		attributeCodes.put("HideWindowUI".toUpperCase(), new Integer(PDF_HIDE_WINDOWUI));
		attributeCodes.put("FitWindow".toUpperCase(), new Integer(PDF_FIT_WINDOW));
		attributeCodes.put("CenterWindow".toUpperCase(), new Integer(PDF_CENTER_WINDOW));
		attributeCodes.put("DisplayDocTitle".toUpperCase(), new Integer(PDF_DISPLAY_DOCTITLE));
		attributeCodes.put("UseNone", new Integer(PDF_USENONE));
		attributeCodes.put("L2R", new Integer(PDF_L2R) );
        attributeCodes.put("R2L", new Integer(PDF_R2L) );

		// From here on, most keys are short dictionary key names. The map keeps one code per name,
		// so each short name must be spelled exactly as in the put call.
		attributeCodes.put("Sy", new Integer(PDF_Sy));
		attributeCodes.put("CA", new Integer(PDF_CA));
		attributeCodes.put("Name", new Integer(PDF_NAME));
		attributeCodes.put("Graph", new Integer(PDF_Graph));
		attributeCodes.put("PushPin", new Integer(PDF_PushPin));
		attributeCodes.put("Tag", new Integer(PDF_Tag));
		attributeCodes.put("H", new Integer(PDF_H));
		attributeCodes.put("AS", new Integer(PDF_AS));
		attributeCodes.put("MK", new Integer(PDF_MK));
		// "N" maps to PDF_H_ENTRY_VAL_N (84), and "O" and "P" below map to 86 and 87.
		attributeCodes.put("N",new Integer( PDF_H_ENTRY_VAL_N));
		// "I" is put again further down with the same value (85), so the repeat leaves the mapping
		// unchanged.
		attributeCodes.put("I",new Integer( PDF_I));
		attributeCodes.put("O", new Integer(PDF_H_ENTRY_VAL_O));
		attributeCodes.put("P", new Integer(PDF_H_ENTRY_VAL_P));
		attributeCodes.put("R", new Integer(PDF_R));
		attributeCodes.put("BC", new Integer(PDF_BC));
		attributeCodes.put("BG", new Integer(PDF_BG));
		attributeCodes.put("AC",  new Integer(PDF_AC));
		attributeCodes.put("RC",  new Integer(PDF_RC));
		attributeCodes.put("TP", new Integer(PDF_TP));
		attributeCodes.put("IF", new Integer(PDF_IF));
		attributeCodes.put("SW", new Integer(PDF_SW));
		attributeCodes.put("S", new Integer(PDF_S));
		attributeCodes.put("A", new Integer(PDF_A));
		attributeCodes.put("FB", new Integer(PDF_FB));
		attributeCodes.put("Opt", new Integer(PDF_OPT));
		attributeCodes.put("TI", new Integer(PDF_TI));
		attributeCodes.put("V", new Integer(PDF_V));
		attributeCodes.put("T", new Integer(PDF_T));
		attributeCodes.put("TM", new Integer(PDF_TM));
		attributeCodes.put("TU", new Integer(PDF_TU));
		attributeCodes.put("Ff", new Integer(PDF_FIELD_FLAG));
		attributeCodes.put("MaxLen", new Integer(PDF_MAXLEN));
		attributeCodes.put("Q", new Integer(PDF_Q));
		attributeCodes.put("DA", new Integer(PDF_DA));
		attributeCodes.put("AP", new Integer(PDF_AP));
		attributeCodes.put("DV", new Integer(PDF_DV));
		attributeCodes.put("IT", new Integer(PDF_IT));
		attributeCodes.put("CL", new Integer(PDF_CL));
		attributeCodes.put("InkList", new Integer(PDF_INKLIST));
		attributeCodes.put("LLE", new Integer(PDF_LLE));
		attributeCodes.put("LL", new Integer(PDF_LL));
		attributeCodes.put("L", new Integer(PDF_L));
		attributeCodes.put("IC", new Integer(PDF_IC));
		attributeCodes.put("LE", new Integer(PDF_LE));
		// These puts replace the earlier annotation entries for "Square" and "Circle", which is
		// what makes the map return 119 and 120 for those names.
		attributeCodes.put("Square", new Integer(PDF_Square));
		attributeCodes.put("Circle", new Integer(PDF_Circle));
		attributeCodes.put("Diamond", new Integer(PDF_Diamond));
		attributeCodes.put("OpenArrow", new Integer(PDF_OpenArrow));
		attributeCodes.put("ClosedArrow", new Integer(PDF_ClosedArrow));
		attributeCodes.put("None", new Integer(PDF_None));
		attributeCodes.put("Butt", new Integer(PDF_Butt));
		attributeCodes.put("ROpenArrow", new Integer(PDF_ROpenArrow));
		attributeCodes.put("RClosedArrow", new Integer(PDF_RClosedArrow));
		attributeCodes.put("Slash", new Integer(PDF_Slash));
		attributeCodes.put("QuadPoints", new Integer(PDF_QUADPOINTS));
		attributeCodes.put("Subtype", new Integer(PDF_SUBTYPE));
		// These three puts replace the earlier annotation subtype codes. After loading,
		// "Underline" gives 131, "Squiggly" 132 and "StrikeOut" 133.
		attributeCodes.put("Underline", new Integer(PDF_Underline));
		attributeCodes.put("Squiggly", new Integer(PDF_Squiggly));
		attributeCodes.put("StrikeOut", new Integer(PDF_StrikeOut));
		attributeCodes.put("BE", new Integer(PDF_BE));
		// The same key and value as the earlier put for "I". The map still holds one entry for
		// "I", with code 85.
		attributeCodes.put("I", new Integer(PDF_I));
		attributeCodes.put("Vertices", new Integer(PDF_VERTICES));
		attributeCodes.put("Contents", new Integer(PDF_CONTENTS));
		attributeCodes.put("Subj", new Integer(PDF_ANNOT_SUBJECT));
		attributeCodes.put("NM", new Integer(PDF_ANNOT_NAME));
		attributeCodes.put("F", new Integer(PDF_F));
		attributeCodes.put("Rect", new Integer(PDF_RECT));
		attributeCodes.put("C", new Integer(PDF_COLOR));
		attributeCodes.put("Popup", new Integer(PDF_POPUP));
		attributeCodes.put("BS", new Integer(PDF_BS));
		attributeCodes.put("W", new Integer(PDF_W));
		attributeCodes.put("D", new Integer(PDF_D));
		
		// Stamp names map to 146 through 158, in the same order as the PDF_STAMP_ constants.
		attributeCodes.put("SBApproved", new Integer(PDF_STAMP_APPROVED));
		attributeCodes.put("SBAsIs", new Integer(PDF_STAMP_ASIS));
		attributeCodes.put("SBConfidential", new Integer(PDF_STAMP_CONFIDENTIAL));
		attributeCodes.put("SBDepartmental", new Integer(PDF_STAMP_DEPARTMENTAL));
		attributeCodes.put("SBExperimental", new Integer(PDF_STAMP_EXPERIMENTAL));
		attributeCodes.put("SBExpired", new Integer(PDF_STAMP_EXPIRED));
		attributeCodes.put("SBFinal", new Integer(PDF_STAMP_FINAL));
		attributeCodes.put("SBForComment", new Integer(PDF_STAMP_FOR_COMMENT));
		attributeCodes.put("SBForPublicRelease", new Integer(PDF_STAMP_FOR_PUBLIC_RELEASE));
		attributeCodes.put("SBNotApproved", new Integer(PDF_STAMP_NOT_APPROVED));
		attributeCodes.put("SBNotForPublicRelease", new Integer(PDF_STAMP_NOT_FOR_PUBLIC_RELEASE));
		attributeCodes.put("SBSold", new Integer(PDF_STAMP_SOLD));
		attributeCodes.put("SBTopSecret", new Integer(PDF_STAMP_TOP_SECRET));

		
		// This put comes after the earlier "Open" entry, so it decides the final value, 159, that
		// getAttributeCode returns for "Open".
		attributeCodes.put("Open", new Integer(PDF_OPEN));
		
		attributeCodes.put("Comment", new Integer(PDF_Comment));
		attributeCodes.put("Key", new Integer(PDF_Key));
		
		attributeCodes.put("Note", new Integer(PDF_Note));
		attributeCodes.put("Help", new Integer(PDF_Help));
		attributeCodes.put("NewParagraph", new Integer(PDF_NewParagraph));
		attributeCodes.put("Paragraph", new Integer(PDF_Paragraph));
		attributeCodes.put("Insert", new Integer(PDF_Insert));
		
		// The last entry loaded: "FixedPrint" maps to 167.
		attributeCodes.put("FixedPrint", new Integer(PDF_FIXEDPRINT));
	}

	// Returns -1 for unknown names.
	static int getAttributeCode(String attributeName)
	{
		Object value;
		int code;

		// A null result from the map means the name is absent, and -1 is returned. Otherwise the
		// stored Integer is unboxed. Examples: "MediaBox" gives 1, "Square" gives 119 (the later
		// entry), and "hidetoolbar" gives -1. A null name also gives -1, because HashMap.get(null)
		// finds no entry when no null key was stored.
		code = (value = attributeCodes.get(attributeName)) == null ? -1 : ((Integer)value).intValue();
		

		return code;
	}
}
