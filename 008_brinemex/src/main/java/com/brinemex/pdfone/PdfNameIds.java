/*
 * Maps PDF names such as MediaBox, Rect or FitH to int ids, giving callers an int to compare or
 * switch on instead of a string. The public int constants are the ids. Several of them are paired
 * with a Usable_ String constant holding the matching key text. A static initializer fills one
 * shared HashMap once, when the class is first initialized, and lookupId is the only read path.
 * Nothing else in the class writes to the map, so after initialization it behaves as a fixed
 * table. A name that was never registered yields -1, which no constant uses.
 */
package com.brinemex.pdfone;

import java.util.HashMap;

final class PdfNameIds {

	/**
	 * Every id here is positive and no two int constants in the class share a value, so a
	 * looked-up id identifies exactly one constant, and the -1 from lookupId can never be confused
	 * with a real id.
	 */
	public static final int PDF_MEDIABOX = 1;

	public static final int PDF_CROPBOX = 2;

	public static final int PDF_RESOURCES = 3;

	public static final int PDF_ROTATE = 4;

	public static final int PDF_ANNOTS = 5;

	public static final int PDF_TEXTANNOT = 6;

	public static final int PDF_LINEANNOT = 7;

	public static final int PDF_SQUAREANNOT = 8;

	public static final int PDF_CIRCLEANNOT = 9;

	public static final int PDF_POLYGONANNOT = 10;

	public static final int PDF_POLYLINEANNOT = 11;

	public static final int PDF_HIGHLIGHT = 12;

	public static final int PDF_SQUIGGLY = 13;

	public static final int PDF_STRIKEOUT = 14;

	public static final int PDF_UNDERLINE = 15;

	public static final int PDF_INK = 16;

	public static final int PDF_FREETEXTANNOT = 17;

	public static final int PDF_LINKANNOT = 18;

	public static final int PDF_CARETANNOT = 19;

	public static final int PDF_STAMPANNOT = 20;

	public static final int PDF_FILEATTACHMENTANNOT = 21;

	public static final int PDF_WATERMARKANNOT = 22;

	public static final int PDF_WIDGET = 23;

	public static final int PDF_FIRST_PAGE = 24;

	public static final int PDF_LAST_PAGE = 25;

	public static final int PDF_NEXT_PAGE = 26;

	public static final int PDF_PREV_PAGE = 27;

	public static final int PDF_NAMED_ACT_OPEN = 28;

	public static final int PDF_NAMED_ACT_PRINT = 29;

	public static final int PDF_NAMED_ACT_FIND = 30;

	public static final int PDF_NAMED_ACT_SEARCH = 31;

	public static final int PDF_XYZ = 32;

	public static final int PDF_FIT = 33;

	public static final int PDF_FITB = 34;

	public static final int PDF_FITH = 35;

	public static final int PDF_FITV = 36;

	public static final int PDF_FITR = 37;

	public static final int PDF_FITBH = 38;

	public static final int PDF_FITBV = 39;

	public static final int PDF_LAUNCH_ACTION = 40;

	public static final int PDF_URI_ACTION = 41;

	public static final int PDF_NAMED = 42;

	public static final int PDF_JAVASCRIPT_ACTION = 43;

	public static final int PDF_GOTO_ACTION = 44;

	public static final int PDF_REMOTEGOTO_ACTION = 45;

	public static final int PDF_VERSION = 46;

	public static final int PDF_PAGEMODE = 47;

	public static final int PDF_PAGELAYOUT = 48;

	public static final int PDF_ACROFORM = 49;

	/**
	 * Where a Usable_ string is followed by an int constant, it holds the key text registered for
	 * that constant; for example lookupId(Usable_VERSION_1_1) finds "1.1" and returns 50.
	 */
	public static final String Usable_VERSION_1_1 = "1.1";

	public static final int VERSION_1_1 = 50;

	public static final String Usable_VERSION_1_2 = "1.2";

	public static final int VERSION_1_2 = 51;

	public static final String Usable_VERSION_1_3 = "1.3";

	public static final int VERSION_1_3 = 52;

	public static final String Usable_VERSION_1_4 = "1.4";

	public static final int VERSION_1_4 = 53;

	public static final String Usable_VERSION_1_5 = "1.5";

	public static final int VERSION_1_5 = 54;

	public static final String Usable_VERSION_1_6 = "1.6";

	public static final int VERSION_1_6 = 55;

	public static final String Usable_VERSION_1_7 = "1.7";

	/**
	 * 168 breaks the 50 to 55 run of version ids; lookups only rely on the value being distinct,
	 * so "1.7" still resolves to this constant alone.
	 */
	public static final int VERSION_1_7 = 168;

	/**
	 * Ids 56 to 60 pair with the mixed-case keys UseOutlines, UseThumbs, FullScreen, UseOC and
	 * UseAttachments registered in initNameIds.
	 */
	public static final int PDF_USEOUTLINES = 56;

	public static final int PDF_USETHUMBS = 57;

	public static final int PDF_FULLSCREEN = 58;

	public static final int PDF_USEOC = 59;

	public static final int PDF_USEATTACHMENTS = 60;

	/**
	 * Ids 61 to 65 pair with page-layout names; TwoPageRight is 62 but TwoPageLeft is 65, so the
	 * ids do not follow the left/right grouping of the names.
	 */
	public static final int PDF_SINGLEPAGE = 61;

	public static final int PDF_TWOPAGE_RIGHT = 62;

	public static final int PDF_TWOCOLUMN_LEFT = 63;

	public static final int PDF_TWOCOLUMN_RIGHT = 64;

	public static final int PDF_TWOPAGE_LEFT = 65;

	/**
	 * These six ids, 66 to 71, are registered under upper-cased keys, so a caller must upper-case
	 * the name first: lookupId("HideToolbar") gives -1 while lookupId("HIDETOOLBAR") gives 66.
	 */
	public static final int PDF_HIDE_TOOLBAR = 66;

	public static final int PDF_HIDE_MENUBAR = 67;

	public static final int PDF_HIDE_WINDOWUI = 68;

	public static final int PDF_FIT_WINDOW = 69;

	public static final int PDF_CENTER_WINDOW = 70;

	public static final int PDF_DISPLAY_DOCTITLE = 71;

	public static final int PDF_USENONE = 72;

	public static final int PDF_L2R = 73;

	public static final int PDF_R2L = 74;

	public static final String Usable_PDF_Sy = "Sy";

	public static final int PDF_Sy = 75;

	public static final int PDF_CA = 76;

	public static final int PDF_NAME = 77;

	public static final String Usable_PDF_Graph = "Graph";

	public static final int PDF_Graph = 78;

	public static final String Usable_PDF_PushPin = "PushPin";

	public static final int PDF_PushPin = 79;

	public static final String Usable_PDF_Tag = "Tag";

	public static final int PDF_Tag = 80;

	/**
	 * PDF_H and the single-letter ids after it are looked up by bare key text, so "N" always
	 * resolves to 84 whichever dictionary the name came from; a letter can carry only one id in
	 * this map.
	 */
	public static final int PDF_H = 81;

	public static final int PDF_AS = 82;

	public static final int PDF_MK = 83;

	public static final String Usable_N = "N";

	public static final int PDF_H_ENTRY_VAL_N = 84;

	public static final String Usable_I = "I";

	/**
	 * PDF_I lacks the H_ENTRY_VAL_ part of its neighbours' names but is registered the same way,
	 * under the key "I" held in Usable_I.
	 */
	public static final int PDF_I = 85;

	public static final String Usable_O = "O";

	public static final int PDF_H_ENTRY_VAL_O = 86;

	public static final String Usable_P = "P";

	public static final int PDF_H_ENTRY_VAL_P = 87;

	public static final int PDF_R = 88;

	public static final int PDF_BC = 89;

	public static final int PDF_BG = 90;

	public static final int PDF_AC = 91;

	public static final int PDF_RC = 92;

	public static final int PDF_TP = 93;

	public static final int PDF_IF = 94;

	public static final String Usable_SW = "SW";

	public static final int PDF_SW = 95;

	public static final int PDF_S = 96;

	public static final int PDF_A = 97;

	public static final String Usable_FB = "FB";

	public static final int PDF_FB = 98;

	/**
	 * PDF_OPT is registered under the mixed-case key "Opt", so lookupId("OPT") returns -1.
	 */
	public static final int PDF_OPT = 99;

	public static final String Usable_TI = "TI";

	public static final int PDF_TI = 100;

	public static final int PDF_V = 101;

	public static final int PDF_T = 102;

	public static final int PDF_TM = 103;

	public static final int PDF_TU = 104;

	public static final int PDF_FIELD_FLAG = 105;

	public static final int PDF_MAXLEN = 106;

	public static final int PDF_Q = 107;

	public static final int PDF_DA = 108;

	public static final int PDF_AP = 109;

	public static final int PDF_DV = 110;

	public static final int PDF_IT = 111;

	public static final int PDF_CL = 112;

	public static final int PDF_INKLIST = 113;

	public static final String Usable_LLE = "LLE";

	public static final int PDF_LLE = 114;

	public static final String Usable_LL = "LL";

	public static final int PDF_LL = 115;

	public static final int PDF_L = 116;

	public static final int PDF_IC = 117;

	public static final int PDF_LE = 118;

	/**
	 * Each line-ending Usable_ string below is the exact registered key; for example
	 * lookupId(Usable_Slash) returns 128.
	 */
	public static final String Usable_Diamond = "Diamond";

	/**
	 * Ids jump from 118 to 121 here; 119 and 120 belong to no constant, so lookupId never returns
	 * them.
	 */
	public static final int PDF_Diamond = 121;

	public static final String Usable_OpenArrow = "OpenArrow";

	public static final int PDF_OpenArrow = 122;

	public static final String Usable_ClosedArrow = "ClosedArrow";

	public static final int PDF_ClosedArrow = 123;

	public static final String Usable_None = "None";

	public static final int PDF_None = 124;

	public static final String Usable_Butt = "Butt";

	public static final int PDF_Butt = 125;

	public static final String Usable_ROpenArrow = "ROpenArrow";

	public static final int PDF_ROpenArrow = 126;

	public static final String Usable_RClosedArrow = "RClosedArrow";

	public static final int PDF_RClosedArrow = 127;

	public static final String Usable_Slash = "Slash";

	public static final int PDF_Slash = 128;

	public static final int PDF_QUADPOINTS = 129;

	public static final int PDF_SUBTYPE = 130;

	/**
	 * Ids 131 to 133 belong to no constant; numbering continues at 134 with PDF_BE.
	 */
	public static final int PDF_BE = 134;

	public static final int PDF_VERTICES = 135;

	public static final int PDF_CONTENTS = 136;

	public static final int PDF_ANNOT_SUBJECT = 137;

	public static final int PDF_ANNOT_NAME = 138;

	public static final int PDF_F = 139;

	public static final int PDF_RECT = 140;

	public static final int PDF_COLOR = 141;

	public static final int PDF_POPUP = 142;

	public static final int PDF_BS = 143;

	public static final int PDF_W = 144;

	public static final int PDF_D = 145;

	/**
	 * The stamp constant names drop the SB prefix but the registered keys keep it, so
	 * lookupId("Approved") gives -1 while lookupId(Usable_APPROVED) gives 146.
	 */
	public static final String Usable_APPROVED = "SBApproved";

	public static final int PDF_STAMP_APPROVED = 146;

	public static final String Usable_ASIS = "SBAsIs";

	public static final int PDF_STAMP_ASIS = 147;

	public static final String Usable_CONFIDENTIAL = "SBConfidential";

	public static final int PDF_STAMP_CONFIDENTIAL = 148;

	public static final String Usable_DEPARTMENTAL = "SBDepartmental";

	public static final int PDF_STAMP_DEPARTMENTAL = 149;

	public static final String Usable_DRAFT = "SBDraft";

	public static final String Usable_EXPERIMENTAL = "SBExperimental";

	public static final int PDF_STAMP_EXPERIMENTAL = 150;

	public static final String Usable_EXPIRED = "SBExpired";

	public static final int PDF_STAMP_EXPIRED = 151;

	public static final String Usable_FINAL = "SBFinal";

	public static final int PDF_STAMP_FINAL = 152;

	public static final String Usable_FOR_COMMENT = "SBForComment";

	public static final int PDF_STAMP_FOR_COMMENT = 153;

	public static final String Usable_FOR_PUBLIC_RELEASE = "SBForPublicRelease";

	public static final int PDF_STAMP_FOR_PUBLIC_RELEASE = 154;

	public static final String Usable_NOT_APPROVED = "SBNotApproved";

	public static final int PDF_STAMP_NOT_APPROVED = 155;

	public static final String Usable_NOT_FOR_PUBLIC_RELEASE = "SBNotForPublicRelease";

	public static final int PDF_STAMP_NOT_FOR_PUBLIC_RELEASE = 156;

	public static final String Usable_SOLD = "SBSold";

	public static final int PDF_STAMP_SOLD = 157;

	public static final String Usable_TOP_SECRET = "SBTopSecret";

	public static final int PDF_STAMP_TOP_SECRET = 158;

	/**
	 * Ids resume at 160 after 158, leaving 159 unused; Comment through Insert each pair with a
	 * Usable_ string of the same word.
	 */
	public static final String Usable_Comment = "Comment";

	public static final int PDF_Comment = 160;

	public static final String Usable_Key = "Key";

	public static final int PDF_Key = 161;

	public static final String Usable_Note = "Note";

	public static final int PDF_Note = 162;

	public static final String Usable_Help = "Help";

	public static final int PDF_Help = 163;

	public static final String Usable_NewParagraph = "NewParagraph";

	public static final int PDF_NewParagraph = 164;

	public static final String Usable_Paragraph = "Paragraph";

	public static final int PDF_Paragraph = 165;

	public static final String Usable_Insert = "Insert";

	public static final int PDF_Insert = 166;

	/**
	 * PDF_FIXEDPRINT has no Usable_ string; its registered key is "FixedPrint".
	 */
	public static final int PDF_FIXEDPRINT = 167;

	/**
	 * 169 comes after VERSION_1_7's 168 and is the highest id in the class.
	 */
	public static final int PDF_FS = 169;

	/**
	 * Raw HashMap from String key to Integer id, filled only by initNameIds through put and read
	 * only by lookupId.
	 */
	private static HashMap nameIds ;
	static {
		// Runs once during class initialization, and the JVM finishes it before any thread can
		// call lookupId, so no lookup sees a half-filled map.
		initNameIds() ;
	}
	/**
	 * Registers each name once; HashMap.put replaces the value of an existing key, so adding a
	 * second entry with the same key would silently re-point that name to the later id.
	 */
	private static void initNameIds() {
		// The map has to exist before the first put, because put writes straight into nameIds.
		PdfNameIds.nameIds = new HashMap() ;
		// Keys are case-sensitive: "MediaBox" maps to 1, but "mediabox" is absent and looks up as
		// -1.
		PdfNameIds.put("MediaBox", new Integer(PdfNameIds.PDF_MEDIABOX)) ;		
		PdfNameIds.put("CropBox", new Integer(PdfNameIds.PDF_CROPBOX)) ;		
		PdfNameIds.put("Resources", new Integer(PdfNameIds.PDF_RESOURCES)) ;		
		PdfNameIds.put("Rotate", new Integer(PdfNameIds.PDF_ROTATE)) ;		
		PdfNameIds.put("Annots", new Integer(PdfNameIds.PDF_ANNOTS)) ;		
		// Annotation subtypes are keyed by the bare subtype word, so "Text" returns PDF_TEXTANNOT,
		// that is 6.
		PdfNameIds.put("Text", new Integer(PdfNameIds.PDF_TEXTANNOT)) ;		
		PdfNameIds.put("Line", new Integer(PdfNameIds.PDF_LINEANNOT)) ;		
		PdfNameIds.put("Square", new Integer(PdfNameIds.PDF_SQUAREANNOT)) ;		
		PdfNameIds.put("Circle", new Integer(PdfNameIds.PDF_CIRCLEANNOT)) ;		
		PdfNameIds.put("Polygon", new Integer(PdfNameIds.PDF_POLYGONANNOT)) ;		
		PdfNameIds.put("PolyLine", new Integer(PdfNameIds.PDF_POLYLINEANNOT)) ;		
		PdfNameIds.put("Highlight", new Integer(PdfNameIds.PDF_HIGHLIGHT)) ;		
		PdfNameIds.put("Squiggly", new Integer(PdfNameIds.PDF_SQUIGGLY)) ;		
		PdfNameIds.put("StrikeOut", new Integer(PdfNameIds.PDF_STRIKEOUT)) ;		
		PdfNameIds.put("Underline", new Integer(PdfNameIds.PDF_UNDERLINE)) ;		
		PdfNameIds.put("Ink", new Integer(PdfNameIds.PDF_INK)) ;		
		PdfNameIds.put("FreeText", new Integer(PdfNameIds.PDF_FREETEXTANNOT)) ;		
		PdfNameIds.put("Link", new Integer(PdfNameIds.PDF_LINKANNOT)) ;		
		PdfNameIds.put("Caret", new Integer(PdfNameIds.PDF_CARETANNOT)) ;		
		PdfNameIds.put("Stamp", new Integer(PdfNameIds.PDF_STAMPANNOT)) ;		
		PdfNameIds.put("FileAttachment", new Integer(PdfNameIds.PDF_FILEATTACHMENTANNOT)) ;		
		PdfNameIds.put("Watermark", new Integer(PdfNameIds.PDF_WATERMARKANNOT)) ;		
		PdfNameIds.put("Widget", new Integer(PdfNameIds.PDF_WIDGET)) ;		
		// Page-navigation and named-action names share the single map with every other key, so a
		// name resolves without regard to the dictionary it was read from.
		PdfNameIds.put("FirstPage", new Integer(PdfNameIds.PDF_FIRST_PAGE)) ;		
		PdfNameIds.put("LastPage", new Integer(PdfNameIds.PDF_LAST_PAGE)) ;		
		PdfNameIds.put("NextPage", new Integer(PdfNameIds.PDF_NEXT_PAGE)) ;		
		PdfNameIds.put("PrevPage", new Integer(PdfNameIds.PDF_PREV_PAGE)) ;		
		PdfNameIds.put("Open", new Integer(PdfNameIds.PDF_NAMED_ACT_OPEN)) ;		
		PdfNameIds.put("Print", new Integer(PdfNameIds.PDF_NAMED_ACT_PRINT)) ;		
		PdfNameIds.put("Find", new Integer(PdfNameIds.PDF_NAMED_ACT_FIND)) ;		
		// The colon is part of the key text, so only the whole string "AcroSrch:Query" returns 31.
		PdfNameIds.put("AcroSrch:Query", new Integer(PdfNameIds.PDF_NAMED_ACT_SEARCH)) ;		
		// Destination fit types take ids 32 to 39 in the order listed.
		PdfNameIds.put("XYZ", new Integer(PdfNameIds.PDF_XYZ)) ;		
		PdfNameIds.put("Fit", new Integer(PdfNameIds.PDF_FIT)) ;		
		PdfNameIds.put("FitB", new Integer(PdfNameIds.PDF_FITB)) ;		
		PdfNameIds.put("FitH", new Integer(PdfNameIds.PDF_FITH)) ;		
		PdfNameIds.put("FitV", new Integer(PdfNameIds.PDF_FITV)) ;		
		PdfNameIds.put("FitR", new Integer(PdfNameIds.PDF_FITR)) ;		
		PdfNameIds.put("FitBH", new Integer(PdfNameIds.PDF_FITBH)) ;		
		PdfNameIds.put("FitBV", new Integer(PdfNameIds.PDF_FITBV)) ;		
		// Action type names take 40 to 45; "Named" (42) is the only one whose constant does not
		// end in _ACTION.
		PdfNameIds.put("Launch", new Integer(PdfNameIds.PDF_LAUNCH_ACTION)) ;		
		PdfNameIds.put("URI", new Integer(PdfNameIds.PDF_URI_ACTION)) ;		
		PdfNameIds.put("Named", new Integer(PdfNameIds.PDF_NAMED)) ;		
		PdfNameIds.put("JavaScript", new Integer(PdfNameIds.PDF_JAVASCRIPT_ACTION)) ;		
		PdfNameIds.put("GoTo", new Integer(PdfNameIds.PDF_GOTO_ACTION)) ;		
		PdfNameIds.put("GoToR", new Integer(PdfNameIds.PDF_REMOTEGOTO_ACTION)) ;		
		// Version, PageMode, PageLayout and AcroForm map to 46 to 49.
		PdfNameIds.put("Version", new Integer(PdfNameIds.PDF_VERSION)) ;		
		PdfNameIds.put("PageMode", new Integer(PdfNameIds.PDF_PAGEMODE)) ;		
		PdfNameIds.put("PageLayout", new Integer(PdfNameIds.PDF_PAGELAYOUT)) ;		
		PdfNameIds.put("AcroForm", new Integer(PdfNameIds.PDF_ACROFORM)) ;		
		// Version strings are keys too: "1.4" returns VERSION_1_4, that is 53, and an unlisted
		// version such as "2.0" returns -1.
		PdfNameIds.put("1.1", new Integer(PdfNameIds.VERSION_1_1)) ;		
		PdfNameIds.put("1.2", new Integer(PdfNameIds.VERSION_1_2)) ;		
		PdfNameIds.put("1.3", new Integer(PdfNameIds.VERSION_1_3)) ;		
		PdfNameIds.put("1.4", new Integer(PdfNameIds.VERSION_1_4)) ;		
		PdfNameIds.put("1.5", new Integer(PdfNameIds.VERSION_1_5)) ;		
		PdfNameIds.put("1.6", new Integer(PdfNameIds.VERSION_1_6)) ;				
		// "1.7" resolves to 168, not 56; 56 follows 55 numerically but belongs to PDF_USEOUTLINES.
		PdfNameIds.put("1.7", new Integer(PdfNameIds.VERSION_1_7)) ;				
		PdfNameIds.put("UseOutlines", new Integer(PdfNameIds.PDF_USEOUTLINES)) ;	
		PdfNameIds.put("UseThumbs", new Integer(PdfNameIds.PDF_USETHUMBS)) ;		
		PdfNameIds.put("FullScreen", new Integer(PdfNameIds.PDF_FULLSCREEN)) ;		
		PdfNameIds.put("UseOC", new Integer(PdfNameIds.PDF_USEOC)) ;		
		PdfNameIds.put("UseAttachments", new Integer(PdfNameIds.PDF_USEATTACHMENTS)) ;		
		// Layout names keep their mixed case; only the block right after TwoPageLeft is
		// upper-cased.
		PdfNameIds.put("SinglePage", new Integer(PdfNameIds.PDF_SINGLEPAGE)) ;		
		PdfNameIds.put("TwoPageRight", new Integer(PdfNameIds.PDF_TWOPAGE_RIGHT)) ;		
		PdfNameIds.put("TwoColumnLeft", new Integer(PdfNameIds.PDF_TWOCOLUMN_LEFT)) ;		
		PdfNameIds.put("TwoColumnRight", new Integer(PdfNameIds.PDF_TWOCOLUMN_RIGHT)) ;		
		PdfNameIds.put("TwoPageLeft", new Integer(PdfNameIds.PDF_TWOPAGE_LEFT)) ;		
		// viewer preference keys are stored upper-cased
		PdfNameIds.put("HideToolbar".toUpperCase(), new Integer(PdfNameIds.PDF_HIDE_TOOLBAR)) ;		
		PdfNameIds.put("HideMenubar".toUpperCase(), new Integer(PdfNameIds.PDF_HIDE_MENUBAR)) ;		
		PdfNameIds.put("HideWindowUI".toUpperCase(), new Integer(PdfNameIds.PDF_HIDE_WINDOWUI)) ;		
		PdfNameIds.put("FitWindow".toUpperCase(), new Integer(PdfNameIds.PDF_FIT_WINDOW)) ;		
		PdfNameIds.put("CenterWindow".toUpperCase(), new Integer(PdfNameIds.PDF_CENTER_WINDOW)) ;		
		PdfNameIds.put("DisplayDocTitle".toUpperCase(), new Integer(PdfNameIds.PDF_DISPLAY_DOCTITLE)) ;		
		// From here keys are stored in their given case again, so "UseNone", "L2R" and "R2L" must
		// be passed exactly as written.
		PdfNameIds.put("UseNone", new Integer(PdfNameIds.PDF_USENONE)) ;		
		PdfNameIds.put("L2R", new Integer(PdfNameIds.PDF_L2R)) ;		
		PdfNameIds.put("R2L", new Integer(PdfNameIds.PDF_R2L)) ;		
		PdfNameIds.put("Sy", new Integer(PdfNameIds.PDF_Sy)) ;		
		PdfNameIds.put("CA", new Integer(PdfNameIds.PDF_CA)) ;		
		PdfNameIds.put("Name", new Integer(PdfNameIds.PDF_NAME)) ;		
		PdfNameIds.put("Graph", new Integer(PdfNameIds.PDF_Graph)) ;		
		PdfNameIds.put("PushPin", new Integer(PdfNameIds.PDF_PushPin)) ;		
		PdfNameIds.put("Tag", new Integer(PdfNameIds.PDF_Tag)) ;		
		PdfNameIds.put("H", new Integer(PdfNameIds.PDF_H)) ;		
		PdfNameIds.put("AS", new Integer(PdfNameIds.PDF_AS)) ;		
		PdfNameIds.put("MK", new Integer(PdfNameIds.PDF_MK)) ;		
		PdfNameIds.put("N", new Integer(PdfNameIds.PDF_H_ENTRY_VAL_N)) ;		
		PdfNameIds.put("I", new Integer(PdfNameIds.PDF_I)) ;		
		PdfNameIds.put("O", new Integer(PdfNameIds.PDF_H_ENTRY_VAL_O)) ;		
		PdfNameIds.put("P", new Integer(PdfNameIds.PDF_H_ENTRY_VAL_P)) ;		
		PdfNameIds.put("R", new Integer(PdfNameIds.PDF_R)) ;		
		PdfNameIds.put("BC", new Integer(PdfNameIds.PDF_BC)) ;		
		PdfNameIds.put("BG", new Integer(PdfNameIds.PDF_BG)) ;		
		PdfNameIds.put("AC", new Integer(PdfNameIds.PDF_AC)) ;		
		PdfNameIds.put("RC", new Integer(PdfNameIds.PDF_RC)) ;		
		PdfNameIds.put("TP", new Integer(PdfNameIds.PDF_TP)) ;		
		PdfNameIds.put("IF", new Integer(PdfNameIds.PDF_IF)) ;		
		PdfNameIds.put("SW", new Integer(PdfNameIds.PDF_SW)) ;		
		// HashMap matches whole keys, so "S" and "A" never match the longer keys SW, AS or AC
		// above.
		PdfNameIds.put("S", new Integer(PdfNameIds.PDF_S)) ;		
		PdfNameIds.put("A", new Integer(PdfNameIds.PDF_A)) ;		
		PdfNameIds.put("FB", new Integer(PdfNameIds.PDF_FB)) ;		
		PdfNameIds.put("Opt", new Integer(PdfNameIds.PDF_OPT)) ;		
		PdfNameIds.put("TI", new Integer(PdfNameIds.PDF_TI)) ;		
		PdfNameIds.put("V", new Integer(PdfNameIds.PDF_V)) ;		
		PdfNameIds.put("T", new Integer(PdfNameIds.PDF_T)) ;		
		PdfNameIds.put("TM", new Integer(PdfNameIds.PDF_TM)) ;		
		PdfNameIds.put("TU", new Integer(PdfNameIds.PDF_TU)) ;		
		// The mixed-case "Ff" is the key for PDF_FIELD_FLAG; "FF" returns -1.
		PdfNameIds.put("Ff", new Integer(PdfNameIds.PDF_FIELD_FLAG)) ;		
		PdfNameIds.put("MaxLen", new Integer(PdfNameIds.PDF_MAXLEN)) ;		
		PdfNameIds.put("Q", new Integer(PdfNameIds.PDF_Q)) ;		
		PdfNameIds.put("DA", new Integer(PdfNameIds.PDF_DA)) ;		
		PdfNameIds.put("AP", new Integer(PdfNameIds.PDF_AP)) ;		
		PdfNameIds.put("DV", new Integer(PdfNameIds.PDF_DV)) ;		
		PdfNameIds.put("IT", new Integer(PdfNameIds.PDF_IT)) ;		
		PdfNameIds.put("CL", new Integer(PdfNameIds.PDF_CL)) ;		
		PdfNameIds.put("InkList", new Integer(PdfNameIds.PDF_INKLIST)) ;		
		PdfNameIds.put("LLE", new Integer(PdfNameIds.PDF_LLE)) ;		
		PdfNameIds.put("LL", new Integer(PdfNameIds.PDF_LL)) ;		
		PdfNameIds.put("L", new Integer(PdfNameIds.PDF_L)) ;		
		PdfNameIds.put("IC", new Integer(PdfNameIds.PDF_IC)) ;		
		PdfNameIds.put("LE", new Integer(PdfNameIds.PDF_LE)) ;		
		PdfNameIds.put("Diamond", new Integer(PdfNameIds.PDF_Diamond)) ;		
		PdfNameIds.put("OpenArrow", new Integer(PdfNameIds.PDF_OpenArrow)) ;		
		PdfNameIds.put("ClosedArrow", new Integer(PdfNameIds.PDF_ClosedArrow)) ;		
		PdfNameIds.put("None", new Integer(PdfNameIds.PDF_None)) ;		
		PdfNameIds.put("Butt", new Integer(PdfNameIds.PDF_Butt)) ;		
		PdfNameIds.put("ROpenArrow", new Integer(PdfNameIds.PDF_ROpenArrow)) ;		
		PdfNameIds.put("RClosedArrow", new Integer(PdfNameIds.PDF_RClosedArrow)) ;		
		PdfNameIds.put("Slash", new Integer(PdfNameIds.PDF_Slash)) ;		
		PdfNameIds.put("QuadPoints", new Integer(PdfNameIds.PDF_QUADPOINTS)) ;		
		PdfNameIds.put("Subtype", new Integer(PdfNameIds.PDF_SUBTYPE)) ;		
		PdfNameIds.put("BE", new Integer(PdfNameIds.PDF_BE)) ;		
		PdfNameIds.put("Vertices", new Integer(PdfNameIds.PDF_VERTICES)) ;		
		PdfNameIds.put("Contents", new Integer(PdfNameIds.PDF_CONTENTS)) ;		
		// PDF_ANNOT_SUBJECT and PDF_ANNOT_NAME are reached through the short keys "Subj" and "NM",
		// not their constant names.
		PdfNameIds.put("Subj", new Integer(PdfNameIds.PDF_ANNOT_SUBJECT)) ;		
		PdfNameIds.put("NM", new Integer(PdfNameIds.PDF_ANNOT_NAME)) ;		
		PdfNameIds.put("F", new Integer(PdfNameIds.PDF_F)) ;		
		PdfNameIds.put("Rect", new Integer(PdfNameIds.PDF_RECT)) ;		
		// PDF_COLOR is registered under the one-letter key "C", so lookupId("C") returns 141.
		PdfNameIds.put("C", new Integer(PdfNameIds.PDF_COLOR)) ;		
		PdfNameIds.put("Popup", new Integer(PdfNameIds.PDF_POPUP)) ;		
		PdfNameIds.put("BS", new Integer(PdfNameIds.PDF_BS)) ;		
		PdfNameIds.put("W", new Integer(PdfNameIds.PDF_W)) ;		
		PdfNameIds.put("D", new Integer(PdfNameIds.PDF_D)) ;		
		// Thirteen stamp names take ids 146 to 158 in listing order.
		PdfNameIds.put("SBApproved", new Integer(PdfNameIds.PDF_STAMP_APPROVED)) ;		
		PdfNameIds.put("SBAsIs", new Integer(PdfNameIds.PDF_STAMP_ASIS)) ;		
		PdfNameIds.put("SBConfidential", new Integer(PdfNameIds.PDF_STAMP_CONFIDENTIAL)) ;		
		PdfNameIds.put("SBDepartmental", new Integer(PdfNameIds.PDF_STAMP_DEPARTMENTAL)) ;		
		PdfNameIds.put("SBExperimental", new Integer(PdfNameIds.PDF_STAMP_EXPERIMENTAL)) ;		
		PdfNameIds.put("SBExpired", new Integer(PdfNameIds.PDF_STAMP_EXPIRED)) ;		
		PdfNameIds.put("SBFinal", new Integer(PdfNameIds.PDF_STAMP_FINAL)) ;		
		PdfNameIds.put("SBForComment", new Integer(PdfNameIds.PDF_STAMP_FOR_COMMENT)) ;		
		PdfNameIds.put("SBForPublicRelease", new Integer(PdfNameIds.PDF_STAMP_FOR_PUBLIC_RELEASE)) ;		
		PdfNameIds.put("SBNotApproved", new Integer(PdfNameIds.PDF_STAMP_NOT_APPROVED)) ;		
		PdfNameIds.put("SBNotForPublicRelease", new Integer(PdfNameIds.PDF_STAMP_NOT_FOR_PUBLIC_RELEASE)) ;		
		PdfNameIds.put("SBSold", new Integer(PdfNameIds.PDF_STAMP_SOLD)) ;		
		PdfNameIds.put("SBTopSecret", new Integer(PdfNameIds.PDF_STAMP_TOP_SECRET)) ;		
		
		// Comment, Key, Note and Help take 160 to 163.
		PdfNameIds.put("Comment", new Integer(PdfNameIds.PDF_Comment)) ;		
		PdfNameIds.put("Key", new Integer(PdfNameIds.PDF_Key)) ;		
		PdfNameIds.put("Note", new Integer(PdfNameIds.PDF_Note)) ;		
		PdfNameIds.put("Help", new Integer(PdfNameIds.PDF_Help)) ;		

		// NewParagraph, Paragraph and Insert take 164 to 166, each as a separate whole key.
		PdfNameIds.put("NewParagraph", new Integer(PdfNameIds.PDF_NewParagraph));
		PdfNameIds.put("Paragraph", new Integer(PdfNameIds.PDF_Paragraph));
		PdfNameIds.put("Insert", new Integer(PdfNameIds.PDF_Insert));
		// FixedPrint takes 167.
		PdfNameIds.put("FixedPrint", new Integer(PdfNameIds.PDF_FIXEDPRINT));
		
		// FS is the last entry and takes 169.
		PdfNameIds.put("FS", new Integer(PdfNameIds.PDF_FS));
	}
	// returns -1 for names that are not registered
	static int lookupId(String name) {
		// Holds the map's raw Object value, which stays null when the name is absent.
		Object result ;
		// Fetches and tests in one step; HashMap accepts a null key and finds nothing for it, so
		// lookupId(null) returns -1 rather than throwing.
		if ( (result = PdfNameIds.nameIds.get(name)) == null) {
			return -1 ;
		}
		// Every value was stored as an Integer by initNameIds, so the cast holds; for "Rect" this
		// unboxes 140.
		return ((Integer)result).intValue() ;
	}
	/**
	 * Private wrapper over the map's put, called only from initNameIds; it takes Object, so a
	 * non-Integer value stored here would make the cast in lookupId throw ClassCastException.
	 */
	private static void put(Object key, Object value) {
		PdfNameIds.nameIds.put(key, value) ;
	}
	/**
	 * Only static members are used, and the private constructor keeps other classes from creating
	 * instances.
	 */
	private PdfNameIds() {}
}
