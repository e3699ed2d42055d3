/*
 * Maps PDF name strings to fixed int codes, so other code can switch on an int instead of
 * comparing strings. The static initializer fills a single HashMap through register when the class
 * loads, and lookup afterwards only reads it, returning the registered code or -1. The public int
 * constants are the codes. Some public Usable_ strings are used as keys, such as the SB-prefixed
 * stamp names, the version numbers and a few icon names. Matching is exact and case-sensitive, so
 * callers must pass each name in the same form it was registered in.
 */
package com.brinemex.pdfone;

import java.util.HashMap;

final class PdfNameTable {

	/**
	 * Every int constant in this class has a distinct value; a new constant must not reuse one,
	 * because callers only see the returned int and could not tell two names sharing a code apart.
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
	/**
	 * Codes 24 to 31 are registered under FirstPage, LastPage, NextPage, PrevPage, Open, Print,
	 * Find and AcroSrch:Query.
	 */
	public static final int PDF_FIRST_PAGE = 24;
	public static final int PDF_LAST_PAGE = 25;
	public static final int PDF_NEXT_PAGE = 26;
	public static final int PDF_PREV_PAGE = 27;
	public static final int PDF_NAMED_ACT_OPEN = 28;
	public static final int PDF_NAMED_ACT_PRINT = 29;
	public static final int PDF_NAMED_ACT_FIND = 30;
	public static final int PDF_NAMED_ACT_SEARCH = 31;
	
	/**
	 * Destination codes form a contiguous run from 32 to 39.
	 */
	public static final int PDF_XYZ = 32;
	public static final int PDF_FIT = 33;
	public static final int PDF_FITB = 34;
	public static final int PDF_FITH = 35;
	public static final int PDF_FITV = 36;
	public static final int PDF_FITR = 37;
	public static final int PDF_FITBH = 38;
	public static final int PDF_FITBV = 39;

	/**
	 * Launch, URI, Named and JavaScript are registered under exactly those names, giving 40, 41,
	 * 42 and 43.
	 */
	public static final int PDF_LAUNCH_ACTION = 40;
	public static final int PDF_URI_ACTION = 41;
	public static final int PDF_NAMED = 42;
	public static final int PDF_JAVASCRIPT_ACTION = 43;
	public static final int PDF_GOTO_ACTION = 44;
	public static final int PDF_REMOTEGOTO_ACTION = 45;
	
	/**
	 * Registered under Version, PageMode, PageLayout and AcroForm, e.g. lookup("PageMode") returns
	 * 47.
	 */
	public static final int PDF_VERSION = 46;
	public static final int PDF_PAGEMODE = 47;
	public static final int PDF_PAGELAYOUT = 48;
	public static final int PDF_ACROFORM = 49;
	
	/**
	 * Version codes 1.1 to 1.6 run from 50 to 55; each is registered under its Usable_VERSION
	 * string, so lookup("1.4") returns 53.
	 */
	public static final int VERSION_1_1 = 50;
	public static final int VERSION_1_2 = 51;
	public static final int VERSION_1_3 = 52;
	public static final int VERSION_1_4 = 53;
	public static final int VERSION_1_5 = 54;
	public static final int VERSION_1_6 = 55;
	/**
	 * 1.7 gets 168 because 56 is already PDF_USEOUTLINES; a range test such as code >= VERSION_1_5
	 * && code <= VERSION_1_6 leaves 1.7 out, so it has to be checked separately.
	 */
	public static final int VERSION_1_7 = 168;
	/**
	 * Page-mode codes 56 to 60 are registered under UseOutlines, UseThumbs, FullScreen, UseOC and
	 * UseAttachments; UseNone is separate, as 72.
	 */
	public static final int PDF_USEOUTLINES	= 56;
	public static final int PDF_USETHUMBS = 57;
	public static final int PDF_FULLSCREEN = 58;
	public static final int PDF_USEOC = 59;
	public static final int PDF_USEATTACHMENTS = 60;

	// Page Layouts
	public static final int PDF_SINGLEPAGE = 61;
	/**
	 * Page-layout codes 61 to 65, starting with SinglePage above, are each registered under their
	 * mixed-case name, e.g. lookup("TwoColumnLeft") returns 63.
	 */
	public static final int PDF_TWOPAGE_RIGHT = 62;
	public static final int PDF_TWOCOLUMN_LEFT = 63;
	public static final int PDF_TWOCOLUMN_RIGHT = 64;
	public static final int PDF_TWOPAGE_LEFT = 65;

	// Viewer Preferences
	public static final int PDF_HIDE_TOOLBAR = 66;
	/**
	 * This and the other viewer-preference codes 66 to 71 are registered upper-cased, so in an
	 * English locale lookup("HIDETOOLBAR") returns 66 while lookup("HideToolbar") returns -1;
	 * callers must upper-case these names first.
	 */
	public static final int PDF_HIDE_MENUBAR = 67;
	public static final int PDF_HIDE_WINDOWUI = 68;
	public static final int PDF_FIT_WINDOW = 69;
	public static final int PDF_CENTER_WINDOW = 70;
	public static final int PDF_DISPLAY_DOCTITLE = 71;
	/**
	 * UseNone is registered in mixed case, unlike the six flags just above it.
	 */
	public static final int PDF_USENONE = 72;
	public static final int PDF_L2R = 73;
	public static final int PDF_R2L = 74;
	public static final int PDF_Sy = 75;
	public static final int PDF_CA = 76;
	public static final int PDF_NAME = 77;
	/**
	 * Codes 78 to 80 are registered through the Usable_PDF_ strings rather than literals, so
	 * editing one of those strings changes the key that lookup accepts.
	 */
	public static final int PDF_Graph = 78;
	public static final int PDF_PushPin = 79;
	public static final int PDF_Tag = 80;
	// Usable replacement names from ASCII names
	public final static String Usable_TOP_SECRET = "SBTopSecret";
	public final static String Usable_PDF_Sy = "";
	public final static String Usable_PDF_PushPin = "PushPin";
	public final static String Usable_PDF_Graph = "Graph";
	public final static String Usable_PDF_Tag = "Tag";
	public final static String Usable_I = "";
	public final static String Usable_N = "";
	public final static String Usable_DEPARTMENTAL = "SBDepartmental";
	public final static String Usable_P = "";
	public final static String Usable_LL = "LL";
	public final static String Usable_SOLD = "SBSold";
	public final static String Usable_LLE = "";
	public final static String Usable_O = "";
	public final static String Usable_FINAL = "SBFinal";
	public final static String Usable_CONFIDENTIAL = "SBConfidential";
	public final static String Usable_Key = "Key";
	public final static String Usable_EXPIRED = "SBExpired";
	public final static String Usable_FOR_PUBLIC_RELEASE = "SBForPublicRelease";
	public final static String Usable_SW = "";
	public final static String Usable_NOT_APPROVED = "SBNotApproved";
	public final static String Usable_APPROVED = "SBApproved";
	public final static String Usable_FB = "";
	public final static String Usable_NOT_FOR_PUBLIC_RELEASE = "SBNotForPublicRelease";
	public final static String Usable_FOR_COMMENT = "SBForComment";
	public final static String Usable_TI = "";
	public final static String Usable_DRAFT = "SBDraft";
	public final static String Usable_EXPERIMENTAL = "SBExperimental";
	public final static String Usable_Butt = "Butt";
	public final static String Usable_None = "None";
	public final static String Usable_Paragraph = "Paragraph";
	public final static String Usable_NewParagraph = "NewParagraph";
	public final static String Usable_Diamond = "Diamond";
	public final static String Usable_Slash = "Slash";
	public final static String Usable_ClosedArrow = "ClosedArrow";
	public final static String Usable_RClosedArrow = "RClosedArrow";
	public final static String Usable_Comment = "Comment";
	public final static String Usable_OpenArrow = "OpenArrow";
	public final static String Usable_ROpenArrow = "ROpenArrow";
	public final static String Usable_Note = "Note";
	public final static String Usable_Help = "Help";
	public final static String Usable_ASIS = "";
	/**
	 * Registered against VERSION_1_1 to VERSION_1_7 as plain decimal text, so lookup("1.7")
	 * returns 168 and lookup("1.70") returns -1.
	 */
	public final static String Usable_VERSION_1_1 = "1.1";
	public final static String Usable_VERSION_1_2 = "1.2";
	public final static String Usable_VERSION_1_3 = "1.3";
	public final static String Usable_VERSION_1_4 = "1.4";
	public final static String Usable_VERSION_1_5 = "1.5";
	public final static String Usable_VERSION_1_6 = "1.6";
	public final static String Usable_VERSION_1_7 = "1.7";
	public final static String Usable_Insert = "Insert";

	/**
	 * Stamp codes 147 to 158 are registered under the SB-prefixed Usable_ names, so
	 * lookup("SBConfidential") returns 148 while the unprefixed "Confidential" returns -1.
	 */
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
	 * APPROVED takes 146, one below the rest of the stamp run, so a range test over all stamps
	 * must run from 146 to 158, not start at PDF_STAMP_ASIS; 159 is unassigned.
	 */
	public static final int PDF_STAMP_APPROVED = 146;
	/**
	 * Codes 160 to 166 are registered under the literal names Comment, Key, Note, Help,
	 * NewParagraph, Paragraph and Insert.
	 */
	public static final int PDF_Comment = 160;
	public static final int PDF_Key = 161;
	public static final int PDF_Note = 162;
	public static final int PDF_Help = 163;
	public static final int PDF_NewParagraph = 164;
	public static final int PDF_Paragraph = 165;
	public static final int PDF_Insert = 166;
	public static final int PDF_FIXEDPRINT = 167;
	public static final int PDF_FS = 169;

	/**
	 * Codes 81 to 118 cover field and annotation entries; among them lookup("Opt") gives 99,
	 * lookup("MaxLen") 106 and lookup("LL") 115.
	 */
	public static final int PDF_H = 81;
	public static final int PDF_AS = 82;
	public static final int PDF_MK = 83;
	public static final int PDF_H_ENTRY_VAL_N = 84;
	public static final int PDF_I = 85;
	public static final int PDF_H_ENTRY_VAL_O = 86;
	public static final int PDF_H_ENTRY_VAL_P = 87;
	public static final int PDF_R = 88;
	public static final int PDF_BC = 89;
	public static final int PDF_BG = 90;
	public static final int PDF_AC = 91;
	public static final int PDF_RC = 92;
	public static final int PDF_TP = 93;
	public static final int PDF_IF = 94;
	public static final int PDF_SW = 95;
	public static final int PDF_S = 96;
	public static final int PDF_A = 97;
	public static final int PDF_FB = 98;
	public static final int PDF_OPT = 99;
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
	public static final int PDF_LLE = 114;
	public static final int PDF_LL = 115;
	public static final int PDF_L = 116;
	public static final int PDF_IC = 117;
	public static final int PDF_LE = 118;
	/**
	 * Codes 121 to 128 are registered under Diamond, OpenArrow, ClosedArrow, None, Butt,
	 * ROpenArrow, RClosedArrow and Slash; 119 and 120 are unassigned.
	 */
	public static final int PDF_Diamond = 121;
	public static final int PDF_OpenArrow = 122;
	public static final int PDF_ClosedArrow = 123;
	public static final int PDF_None = 124;
	public static final int PDF_Butt = 125;
	public static final int PDF_ROpenArrow = 126;
	public static final int PDF_RClosedArrow = 127;
	public static final int PDF_Slash = 128;
	/**
	 * QuadPoints and Subtype take 129 and 130; the next code, PDF_BE, jumps to 134, leaving 131 to
	 * 133 unassigned.
	 */
	public static final int PDF_QUADPOINTS = 129;
	public static final int PDF_SUBTYPE = 130;
	public static final int PDF_BE = 134;
	/**
	 * Registered under Vertices, Contents, Subj, Rect and Popup among others, so lookup("Subj")
	 * returns 137, not the ANNOT_SUBJECT spelling.
	 */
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

	// Variables to the hash for quick lookup
	private static HashMap nameIndex;

	static {initNameTable();}

	/**
	 * Runs only from the static initializer, so the map is complete before any lookup runs;
	 * because HashMap.put replaces an existing mapping, a name registered twice keeps only its
	 * later code.
	 */
	private static void initNameTable() {
		// Creating a new map here means that calling this method again would discard every earlier
		// entry.
		nameIndex = new HashMap();
		register("MediaBox", new Integer(PDF_MEDIABOX));
		register("CropBox", new Integer(PDF_CROPBOX));
		register("Resources", new Integer(PDF_RESOURCES));
		register("Rotate", new Integer(PDF_ROTATE));
		register("Annots", new Integer(PDF_ANNOTS));
		register("Text", new Integer(PDF_TEXTANNOT));
		register("Line", new Integer(PDF_LINEANNOT));
		register("Square", new Integer(PDF_SQUAREANNOT));
		register("Circle", new Integer(PDF_CIRCLEANNOT));
		register("Polygon", new Integer(PDF_POLYGONANNOT));
		register("PolyLine", new Integer(PDF_POLYLINEANNOT));
		register("Highlight", new Integer(PDF_HIGHLIGHT));
		register("Squiggly", new Integer(PDF_SQUIGGLY));
		register("StrikeOut", new Integer(PDF_STRIKEOUT));
		register("Underline", new Integer(PDF_UNDERLINE));
		register("", new Integer(PDF_INK));
		register("FreeText", new Integer(PDF_FREETEXTANNOT));
		register("Link", new Integer(PDF_LINKANNOT));
		register("Caret", new Integer(PDF_CARETANNOT));
		register("Stamp", new Integer(PDF_STAMPANNOT));
		register("FileAttachment", new Integer(PDF_FILEATTACHMENTANNOT));
		register("Watermark", new Integer(PDF_WATERMARKANNOT));
		register("Widget", new Integer(PDF_WIDGET));
		register("FirstPage", new Integer(PDF_FIRST_PAGE));
		register("LastPage", new Integer(PDF_LAST_PAGE));
		register("NextPage", new Integer(PDF_NEXT_PAGE));
		register("PrevPage", new Integer(PDF_PREV_PAGE));
		register("Open", new Integer(PDF_NAMED_ACT_OPEN));
		register("Print", new Integer(PDF_NAMED_ACT_PRINT));
		register("Find", new Integer(PDF_NAMED_ACT_FIND));
		register("AcroSrch:Query", new Integer(PDF_NAMED_ACT_SEARCH));

		// These three keys come from the Usable_ constants, so their text is PushPin, Graph and
		// Tag.
		register(Usable_PDF_PushPin, new Integer(PDF_PushPin));
		register(Usable_PDF_Graph,new Integer(PDF_Graph));
		register(Usable_PDF_Tag, new Integer(PDF_Tag));
		register("Note", new Integer(PDF_Note));
		register("Comment", new Integer(PDF_Comment));
		register("Key", new Integer(PDF_Key));
		register("Help", new Integer(PDF_Help));
		register("NewParagraph", new Integer(PDF_NewParagraph));
		register("Paragraph", new Integer(PDF_Paragraph));
		register("Insert", new Integer(PDF_Insert));
		register("FixedPrint", new Integer(PDF_FIXEDPRINT));
		
		register("", new Integer(PDF_XYZ));
		register("", new Integer(PDF_FIT));
		register("", new Integer(PDF_FITB));
		register("", new Integer(PDF_FITH));
		register("", new Integer(PDF_FITV));
		register("", new Integer(PDF_FITR));
		register("", new Integer(PDF_FITBH));
		register("", new Integer(PDF_FITBV));

		register("Launch", new Integer(PDF_LAUNCH_ACTION));
		register("URI", new Integer(PDF_URI_ACTION));
		register("Named", new Integer(PDF_NAMED));
		register("JavaScript", new Integer(PDF_JAVASCRIPT_ACTION));
		register("", new Integer(PDF_GOTO_ACTION));
		register("", new Integer(PDF_REMOTEGOTO_ACTION));

		register("Version", new Integer(PDF_VERSION));
		register("PageMode", new Integer(PDF_PAGEMODE));
		register("PageLayout", new Integer(PDF_PAGELAYOUT));
		register("AcroForm", new Integer(PDF_ACROFORM));
		// Keyed by the Usable_VERSION strings, e.g. "1.3" maps to 52.
		register(Usable_VERSION_1_1, new Integer(VERSION_1_1));
		register(Usable_VERSION_1_2, new Integer(VERSION_1_2));
		register(Usable_VERSION_1_3, new Integer(VERSION_1_3));
		register(Usable_VERSION_1_4, new Integer(VERSION_1_4));
		register(Usable_VERSION_1_5, new Integer(VERSION_1_5));
		register(Usable_VERSION_1_6, new Integer(VERSION_1_6));
		register(Usable_VERSION_1_7, new Integer(VERSION_1_7));

		register("UseOutlines", new Integer(PDF_USEOUTLINES));
		register("UseThumbs", new Integer(PDF_USETHUMBS));
		register("FullScreen", new Integer(PDF_FULLSCREEN));
		register("UseOC", new Integer(PDF_USEOC));
		register("UseAttachments", new Integer(PDF_USEATTACHMENTS));

		register("SinglePage", new Integer(PDF_SINGLEPAGE));
		register("TwoPageRight", new Integer(PDF_TWOPAGE_RIGHT));
		register("TwoColumnLeft", new Integer(PDF_TWOCOLUMN_LEFT));
		register("TwoColumnRight", new Integer(PDF_TWOCOLUMN_RIGHT));
		register("TwoPageLeft", new Integer(PDF_TWOPAGE_LEFT));

		// Upper-cased with String.toUpperCase(), which follows the default locale; in an English
		// locale HideToolbar becomes HIDETOOLBAR.
		register("HideToolbar".toUpperCase(), new Integer(PDF_HIDE_TOOLBAR));
		register("HideMenubar".toUpperCase(), new Integer(PDF_HIDE_MENUBAR));
		register("HideWindowUI".toUpperCase(), new Integer(PDF_HIDE_WINDOWUI));
		register("FitWindow".toUpperCase(), new Integer(PDF_FIT_WINDOW));
		register("CenterWindow".toUpperCase(), new Integer(PDF_CENTER_WINDOW));
		register("DisplayDocTitle".toUpperCase(), new Integer(PDF_DISPLAY_DOCTITLE));
		register("UseNone", new Integer(PDF_USENONE));
		register("", new Integer(PDF_L2R));
		register("", new Integer(PDF_R2L));

		register("", new Integer(PDF_Sy));
		register("", new Integer(PDF_CA));
		register("Name", new Integer(PDF_NAME));
		
		register("", new Integer(PDF_H));
		register("", new Integer(PDF_AS));
		register("", new Integer(PDF_MK));
		register("", new Integer(PDF_H_ENTRY_VAL_N));
		register("", new Integer(PDF_I));
		register("", new Integer(PDF_H_ENTRY_VAL_O));
		register("", new Integer(PDF_H_ENTRY_VAL_P));
		register("", new Integer(PDF_R));
		register("", new Integer(PDF_BC));
		register("", new Integer(PDF_BG));
		register("", new Integer(PDF_AC));
		register("", new Integer(PDF_RC));
		register("", new Integer(PDF_TP));
		register("", new Integer(PDF_IF));
		register("", new Integer(PDF_SW));
		register("", new Integer(PDF_S));
		register("", new Integer(PDF_A));
		register("", new Integer(PDF_FB));
		register("Opt", new Integer(PDF_OPT));
		register("", new Integer(PDF_TI));
		register("", new Integer(PDF_V));
		register("", new Integer(PDF_T));
		register("", new Integer(PDF_TM));
		register("", new Integer(PDF_TU));
		register("", new Integer(PDF_FIELD_FLAG));
		register("MaxLen", new Integer(PDF_MAXLEN));

		register("", new Integer(PDF_Q));
		register("", new Integer(PDF_DA));
		register("", new Integer(PDF_AP));
		register("", new Integer(PDF_DV));
		register("", new Integer(PDF_IT));
		register("", new Integer(PDF_CL));
		register("", new Integer(PDF_INKLIST));
		register("", new Integer(PDF_LLE));
		register("LL", new Integer(PDF_LL));
		register("", new Integer(PDF_L));
		register("", new Integer(PDF_IC));
		register("", new Integer(PDF_LE));

		register("Diamond", new Integer(PDF_Diamond));
		register("OpenArrow", new Integer(PDF_OpenArrow));
		register("ClosedArrow", new Integer(PDF_ClosedArrow));
		register("None", new Integer(PDF_None));
		register("Butt", new Integer(PDF_Butt));
		register("ROpenArrow", new Integer(PDF_ROpenArrow));
		register("RClosedArrow", new Integer(PDF_RClosedArrow));
		register("Slash", new Integer(PDF_Slash));

		register("QuadPoints", new Integer(PDF_QUADPOINTS));
		register("Subtype", new Integer(PDF_SUBTYPE));
		register("", new Integer(PDF_BE));
		register("Vertices", new Integer(PDF_VERTICES));
		register("Contents", new Integer(PDF_CONTENTS));
		register("Subj", new Integer(PDF_ANNOT_SUBJECT));
		register("", new Integer(PDF_ANNOT_NAME));
		register("", new Integer(PDF_F));
		register("Rect", new Integer(PDF_RECT));
		register("", new Integer(PDF_COLOR));
		register("Popup", new Integer(PDF_POPUP));
		register("", new Integer(PDF_BS));
		register("", new Integer(PDF_W));
		register("", new Integer(PDF_D));
		
		// Keyed by the SB-prefixed Usable_ strings, so lookup("SBApproved") returns 146.
		register(Usable_APPROVED, new Integer(PDF_STAMP_APPROVED));
		register("", new Integer(PDF_STAMP_ASIS));
		register(Usable_CONFIDENTIAL, new Integer(PDF_STAMP_CONFIDENTIAL));
		register(Usable_DEPARTMENTAL, new Integer(PDF_STAMP_DEPARTMENTAL));
		register(Usable_EXPERIMENTAL, new Integer(PDF_STAMP_EXPERIMENTAL));
		register(Usable_EXPIRED, new Integer(PDF_STAMP_EXPIRED));
		register(Usable_FINAL, new Integer(PDF_STAMP_FINAL));
		register(Usable_FOR_COMMENT, new Integer(PDF_STAMP_FOR_COMMENT));
		register(Usable_FOR_PUBLIC_RELEASE, new Integer(PDF_STAMP_FOR_PUBLIC_RELEASE));
		register(Usable_NOT_APPROVED, new Integer(PDF_STAMP_NOT_APPROVED));
		register(Usable_NOT_FOR_PUBLIC_RELEASE, new Integer(PDF_STAMP_NOT_FOR_PUBLIC_RELEASE));
		register(Usable_SOLD, new Integer(PDF_STAMP_SOLD));
		register(Usable_TOP_SECRET, new Integer(PDF_STAMP_TOP_SECRET));

		register("", new Integer(PDF_FS));
	}

	/**
	 * Private and empty, because the class holds only static members and is never meant to be
	 * instantiated.
	 */
	private PdfNameTable() {
	}

	// Method to lookup the name in the hash
	static int lookup(String name) {
		// Gives -1 when the name is not registered; every assigned code is 1 or more, so -1 never
		// collides. A null name also gives -1, since HashMap.get accepts null and finds no entry.
		Object index;
		if ((index = nameIndex.get(name)) == null) {
			return -1;
		}
		// Every value that register puts in this class is an Integer, so the cast holds; a value
		// of any other type would make it throw ClassCastException.
		return ((Integer) index).intValue();
	}

	// Method to register the name in the hash
	private static void register(Object name, Object code) {
		// Keys match by String.equals, so case and whitespace count, and a repeated name
		// overwrites the earlier code.
		nameIndex.put(name, code);
	}
}
