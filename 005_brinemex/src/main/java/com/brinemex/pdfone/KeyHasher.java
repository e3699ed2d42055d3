/*
 * Maps PDF name strings such as "MediaBox" or "SBApproved" to small integer codes, so other code
 * can branch on an int instead of comparing strings. A static initializer fills one shared HashMap
 * when the class is first initialized, and lookupCode then only reads it, returning -1 for any
 * name that was not registered. The public int constants repeat the registered codes, so a lookup
 * result can be compared against a named value. The public String constants give the exact
 * spellings of several keys, and some of them are used directly as keys while the table is filled.
 * Nothing has to be called before lookupCode, because invoking it triggers class initialization
 * first.
 */
package com.brinemex.pdfone;

import java.util.HashMap;

/**
 * Declared final with a private constructor, so it holds only static state and constants and is
 * never instantiated or subclassed.
 */
final class KeyHasher {

    /**
     * Shared table from a name String to an Integer code, written only inside initNameCodes. It is
     * a raw HashMap, so values are read back with an Integer cast, and that cast holds because
     * every putNameCode call here passes an Integer. The field has no initializer, so it stays
     * null until the static block runs initNameCodes.
     */
    private static HashMap nameCodes;

    // Returns the code registered for the given name, or -1 if there is none
    static int lookupCode(String key) {
        // One get serves as both the presence test and the fetch: a null result means the key was
        // never registered, since no entry stores a null value. Matching is exact and case
        // sensitive, so "mediabox" gives -1 while "MediaBox" gives 1. A null key also gives -1,
        // because HashMap.get accepts null and no entry has a null key.
        Object value;
        return ((value = nameCodes.get(key)) == null ? -1
                                                     : ((Integer) value).intValue());
    }

    /**
     * Private, so no instance can be made and all access goes through static members.
     */
    private KeyHasher() { }

    /**
     * Registers every name with its code and runs once, from the static block below. The codes are
     * not contiguous: 0, 119, 120, 131 to 133 and 159 are unused, and "1.7" gets 168 instead of
     * following "1.6" at 55, so no code should assume a dense range. Each code matches the int
     * constant of the same meaning declared later, for example "Rect" with 140 and PDF_RECT.
     */
    private static void initNameCodes() {
        // A fresh map is created here, so a second call would drop every earlier entry before
        // refilling the table.
        nameCodes = new HashMap();
        putNameCode("MediaBox", new Integer(1));
        putNameCode("CropBox", new Integer(2));
        putNameCode("Resources", new Integer(3));
        putNameCode("Rotate", new Integer(4));
        putNameCode("Annots", new Integer(5));
        // Annotation subtypes
        putNameCode("Text", new Integer(6));
        putNameCode("Line", new Integer(7));
        putNameCode("Square", new Integer(8));
        putNameCode("Circle", new Integer(9));
        putNameCode("Polygon", new Integer(10));
        putNameCode("PolyLine", new Integer(11));
        putNameCode("Highlight", new Integer(12));
        putNameCode("Squiggly", new Integer(13));
        putNameCode("StrikeOut", new Integer(14));
        putNameCode("Underline", new Integer(15));
        putNameCode("Ink", new Integer(16));
        putNameCode("FreeText", new Integer(17));
        putNameCode("Link", new Integer(18));
        putNameCode("Caret", new Integer(19));
        putNameCode("Stamp", new Integer(20));
        putNameCode("FileAttachment", new Integer(21));
        putNameCode("Watermark", new Integer(22));
        putNameCode("Widget", new Integer(23));
        // Page navigation
        putNameCode("FirstPage", new Integer(24));
        putNameCode("LastPage", new Integer(25));
        putNameCode("NextPage", new Integer(26));
        putNameCode("PrevPage", new Integer(27));
        // Named actions
        putNameCode("Open", new Integer(28));
        putNameCode("Print", new Integer(29));
        putNameCode("Find", new Integer(30));
        // The colon is part of the key and is matched as written; nothing here splits the name.
        putNameCode("AcroSrch:Query", new Integer(31));
        // Destination types
        putNameCode("XYZ", new Integer(32));
        putNameCode("Fit", new Integer(33));
        putNameCode("FitB", new Integer(34));
        putNameCode("FitH", new Integer(35));
        putNameCode("FitV", new Integer(36));
        putNameCode("FitR", new Integer(37));
        putNameCode("FitBH", new Integer(38));
        putNameCode("FitBV", new Integer(39));
        // Action types
        putNameCode("Launch", new Integer(40));
        putNameCode("URI", new Integer(41));
        putNameCode("Named", new Integer(42));
        putNameCode("JavaScript", new Integer(43));
        putNameCode("GoTo", new Integer(44));
        putNameCode("GoToR", new Integer(45));
        // Codes 46 to 49 for "Version", "PageMode", "PageLayout" and "AcroForm" match PDF_VERSION,
        // PDF_PAGEMODE, PDF_PAGELAYOUT and PDF_ACROFORM.
        putNameCode("Version", new Integer(46));
        putNameCode("PageMode", new Integer(47));
        putNameCode("PageLayout", new Integer(48));
        putNameCode("AcroForm", new Integer(49));
        // Version strings are keys too and carry the Usable_VERSION_* spellings, so
        // lookupCode(Usable_VERSION_1_4) gives 53, equal to VERSION_1_4.
        putNameCode("1.1", new Integer(50));
        putNameCode("1.2", new Integer(51));
        putNameCode("1.3", new Integer(52));
        putNameCode("1.4", new Integer(53));
        putNameCode("1.5", new Integer(54));
        putNameCode("1.6", new Integer(55));
        putNameCode("1.7", new Integer(168));
        // Reader page mode
        putNameCode("UseOutlines", new Integer(56));
        putNameCode("UseThumbs", new Integer(57));
        putNameCode("FullScreen", new Integer(58));
        putNameCode("UseOC", new Integer(59));
        putNameCode("UseAttachments", new Integer(60));
        // Reader page layout
        putNameCode("SinglePage", new Integer(61));
        putNameCode("TwoPageRight", new Integer(62));
        putNameCode("TwoColumnLeft", new Integer(63));
        putNameCode("TwoColumnRight", new Integer(64));
        putNameCode("TwoPageLeft", new Integer(65));
        // View preferences
        putNameCode("HideToolbar".toUpperCase(), new Integer(66));
        putNameCode("HideMenubar".toUpperCase(), new Integer(67));
        putNameCode("HideWindowUI".toUpperCase(), new Integer(68));
        putNameCode("FitWindow".toUpperCase(), new Integer(69));
        putNameCode("CenterWindow".toUpperCase(), new Integer(70));
        putNameCode("DisplayDocTitle".toUpperCase(), new Integer(71));
        // From here on, short entry names each get their own key, so a one-letter name and a
        // longer one never collide: "N" gives 84 while "Name" gives 77.
        putNameCode("UseNone", new Integer(72));
        putNameCode("L2R", new Integer(73));
        putNameCode("R2L", new Integer(74));
        putNameCode("Sy", new Integer(75));
        putNameCode("CA", new Integer(76));
        putNameCode("Name", new Integer(77));
        putNameCode("Graph", new Integer(78));
        putNameCode("PushPin", new Integer(79));
        putNameCode("Tag", new Integer(80));
        putNameCode("H", new Integer(81));
        putNameCode("AS", new Integer(82));
        putNameCode("MK", new Integer(83));
        // The table has no context: the same string always yields the same code whatever
        // dictionary it came from. "N", "O" and "P" return the codes named PDF_H_ENTRY_VAL_N, _O
        // and _P, while "I" returns PDF_I, so the caller's context decides which meaning applies.
        putNameCode("N", new Integer(84));
        putNameCode("I", new Integer(85));
        putNameCode("O", new Integer(86));
        putNameCode("P", new Integer(87));
        putNameCode("R", new Integer(88));
        putNameCode("BC", new Integer(89));
        putNameCode("BG", new Integer(90));
        putNameCode("AC", new Integer(91));
        putNameCode("RC", new Integer(92));
        putNameCode("TP", new Integer(93));
        putNameCode("IF", new Integer(94));
        // Icon fit dictionary
        putNameCode("SW", new Integer(95));
        putNameCode("S", new Integer(96));
        putNameCode("A", new Integer(97));
        putNameCode("FB", new Integer(98));
        // Choice field
        putNameCode("Opt", new Integer(99));
        putNameCode("TI", new Integer(100));
        putNameCode("V", new Integer(101));
        putNameCode("T", new Integer(102));
        putNameCode("TM", new Integer(103));
        putNameCode("TU", new Integer(104));
        putNameCode("Ff", new Integer(105));
        putNameCode("MaxLen", new Integer(106));
        putNameCode("Q", new Integer(107));
        putNameCode("DA", new Integer(108));
        putNameCode("AP", new Integer(109));
        putNameCode("DV", new Integer(110));
        putNameCode("IT", new Integer(111));
        putNameCode("CL", new Integer(112));
        putNameCode("InkList", new Integer(113));
        putNameCode("LLE", new Integer(114));
        putNameCode("LL", new Integer(115));
        putNameCode("L", new Integer(116));
        putNameCode("IC", new Integer(117));
        putNameCode("LE", new Integer(118));
        // Line ending styles
        putNameCode("Diamond", new Integer(121));
        putNameCode("OpenArrow", new Integer(122));
        putNameCode("ClosedArrow", new Integer(123));
        putNameCode("None", new Integer(124));
        putNameCode("Butt", new Integer(125));
        putNameCode("ROpenArrow", new Integer(126));
        putNameCode("RClosedArrow", new Integer(127));
        putNameCode("Slash", new Integer(128));
        putNameCode("QuadPoints", new Integer(129));
        putNameCode("Subtype", new Integer(130));
        putNameCode("BE", new Integer(134));
        putNameCode("Vertices", new Integer(135));
        putNameCode("Contents", new Integer(136));
        putNameCode("Subj", new Integer(137));
        putNameCode("NM", new Integer(138));
        // "F" gets 139 (PDF_F), and "C" gets 141, whose constant is named PDF_COLOR.
        putNameCode("F", new Integer(139));
        putNameCode("Rect", new Integer(140));
        putNameCode("C", new Integer(141));
        putNameCode("Popup", new Integer(142));
        putNameCode("BS", new Integer(143));
        putNameCode("W", new Integer(144));
        putNameCode("D", new Integer(145));
        // Stamp names
        putNameCode(Usable_APPROVED, new Integer(146));
        putNameCode(Usable_ASIS, new Integer(147));
        putNameCode(Usable_CONFIDENTIAL, new Integer(148));
        putNameCode(Usable_DEPARTMENTAL, new Integer(149));
        putNameCode(Usable_EXPERIMENTAL, new Integer(150));
        putNameCode(Usable_EXPIRED, new Integer(151));
        putNameCode(Usable_FINAL, new Integer(152));
        putNameCode(Usable_FOR_COMMENT, new Integer(153));
        putNameCode(Usable_FOR_PUBLIC_RELEASE, new Integer(154));
        putNameCode(Usable_NOT_APPROVED, new Integer(155));
        putNameCode(Usable_NOT_FOR_PUBLIC_RELEASE, new Integer(156));
        putNameCode(Usable_SOLD, new Integer(157));
        putNameCode(Usable_TOP_SECRET, new Integer(158));
        // For Note icon names
        putNameCode(Usable_Comment, new Integer(160));
        putNameCode(Usable_Key, new Integer(161));
        putNameCode(Usable_Note, new Integer(162));
        putNameCode(Usable_Help, new Integer(163));
        putNameCode(Usable_NewParagraph, new Integer(164));
        putNameCode(Usable_Paragraph, new Integer(165));

        // lookupCode("Insert") returns 166 (PDF_Insert).
        putNameCode(Usable_Insert, new Integer(166));
        // "FixedPrint" gets 167 and "FS" gets 169, around the 168 of "1.7", which makes 169 the
        // highest code in the table.
        putNameCode("FixedPrint", new Integer(167));
        putNameCode("FS", new Integer(169));
    }

    /**
     * A thin wrapper over HashMap.put on the shared table. A second call with an equal key
     * replaces the earlier code instead of keeping both, so each name must appear once in
     * initNameCodes to keep the code listed for it.
     */
    private static void putNameCode(Object key, Object value) {
        nameCodes.put(key, value);
    }

    /**
     * Fills the table that maps PDF names to the codes declared below,
     * e.g. "MediaBox" to PDF_MEDIABOX (1), "CropBox" to PDF_CROPBOX (2).
     */
    static {
        // Runs during class initialization, before any static method such as lookupCode can
        // execute, so nameCodes is never null when it is read. Class initialization happens once,
        // so the table is built a single time.
        initNameCodes();
    }

    /**
     * Codes for keys registered near the end of initNameCodes. These numbers must stay equal to
     * the ones passed there for "FS", "FixedPrint", "1.7" and the note icon names, or comparisons
     * against lookupCode results will stop matching.
     */
    public final static int PDF_FS=169;
    public final static int PDF_FIXEDPRINT=167;
    public final static int VERSION_1_7 =168;
    public final static int PDF_Insert=166;
    public final static int PDF_Paragraph=165;
    public final static int PDF_NewParagraph=164;
    public final static int PDF_Help = 163;
    public final static int PDF_Note = 162;
    public final static int PDF_Key = 161;
    public final static int PDF_Comment = 160;

    /**
     * Stamp codes 146 to 158 pair one to one with the Usable_* stamp strings below, for example
     * PDF_STAMP_TOP_SECRET (158) with "SBTopSecret".
     */
    public final static int PDF_STAMP_TOP_SECRET = 158;
    public final static int PDF_STAMP_SOLD = 157;
    public final static int PDF_STAMP_NOT_FOR_PUBLIC_RELEASE = 156;
    public final static int PDF_STAMP_NOT_APPROVED = 155;
    public final static int PDF_STAMP_FOR_PUBLIC_RELEASE = 154;
    public final static int PDF_STAMP_FOR_COMMENT = 153;
    public final static int PDF_STAMP_FINAL = 152;
    public final static int PDF_STAMP_EXPIRED = 151;
    public final static int PDF_STAMP_EXPERIMENTAL = 150;
    public final static int PDF_STAMP_DEPARTMENTAL = 149;
    public final static int PDF_STAMP_CONFIDENTIAL = 148;
    public final static int PDF_STAMP_ASIS = 147;
    public final static int PDF_STAMP_APPROVED = 146;
    public final static int PDF_D = 145;
    public final static int PDF_W = 144;
    public final static int PDF_BS = 143;
    public final static int PDF_POPUP = 142;
    /**
     * Code 141, registered for the key "C".
     */
    public final static int PDF_COLOR = 141;
    public final static int PDF_RECT = 140;
    public final static int PDF_F = 139;
    public final static int PDF_ANNOT_NAME = 138;
    public final static int PDF_ANNOT_SUBJECT = 137;
    public final static int PDF_CONTENTS = 136;
    public final static int PDF_VERTICES = 135;
    public final static int PDF_BE = 134;
    public final static int PDF_SUBTYPE = 130;
    public final static int PDF_QUADPOINTS = 129;
    public final static int PDF_Slash = 128;
    /**
     * Code 46, registered for "Version" but listed among the codes in the 120s. The list is not
     * sorted by value, so a search by value has to scan all of it.
     */
    public final static int PDF_VERSION = 46;
    public final static int PDF_RClosedArrow = 127;
    public final static int PDF_ROpenArrow = 126;
    public final static int PDF_Butt = 125;
    public final static int PDF_None = 124;
    public final static int PDF_ClosedArrow = 123;
    public final static int PDF_OpenArrow = 122;
    public final static int PDF_Diamond = 121;
    public final static int PDF_LE = 118;
    public final static int PDF_IC = 117;
    public final static int PDF_L = 116;
    public final static int PDF_LL = 115;
    public final static int PDF_LLE = 114;
    public final static int PDF_INKLIST = 113;
    public final static int PDF_CL = 112;
    public final static int PDF_IT = 111;
    public final static int PDF_DV = 110;
    public final static int PDF_AP = 109;
    public final static int PDF_DA = 108;
    public final static int PDF_Q = 107;
    public final static int PDF_MAXLEN = 106;
    /**
     * Code 105, registered for the key "Ff".
     */
    public final static int PDF_FIELD_FLAG = 105;
    public final static int PDF_TU = 104;
    public final static int PDF_TM = 103;
    public final static int PDF_T = 102;
    public final static int PDF_V = 101;
    public final static int PDF_TI = 100;
    public final static int PDF_OPT = 99;
    public final static int PDF_FB = 98;
    public final static int PDF_A = 97;
    public final static int PDF_S = 96;
    public final static int PDF_SW = 95;
    public final static int PDF_IF = 94;
    public final static int PDF_TP = 93;
    public final static int PDF_RC = 92;
    public final static int PDF_AC = 91;
    public final static int PDF_BG = 90;
    public final static int PDF_BC = 89;
    public final static int PDF_R = 88;
    /**
     * Codes 84, 86 and 87 are registered for the plain names "N", "O" and "P", and Usable_N,
     * Usable_O and Usable_P give those same spellings.
     */
    public final static int PDF_H_ENTRY_VAL_P = 87;
    public final static int PDF_H_ENTRY_VAL_O = 86;
    public final static int PDF_I = 85;
    public final static int PDF_H_ENTRY_VAL_N = 84;
    public final static int PDF_MK = 83;
    public final static int PDF_AS = 82;
    public final static int PDF_H = 81;
    public final static int PDF_Tag = 80;
    public final static int PDF_PushPin = 79;
    public final static int PDF_Graph = 78;
    public final static int PDF_NAME = 77;
    public final static int PDF_CA = 76;
    public final static int PDF_Sy = 75;
    public final static int PDF_R2L = 74;
    public final static int PDF_L2R = 73;
    /**
     * Code 41, registered for "URI" and listed here out of numeric order.
     */
    public final static int PDF_URI_ACTION = 41;
    public final static int PDF_USENONE = 72;
    public final static int PDF_DISPLAY_DOCTITLE = 71;
    public final static int PDF_CENTER_WINDOW = 70;
    public final static int PDF_FIT_WINDOW = 69;
    public final static int PDF_HIDE_WINDOWUI = 68;
    public final static int PDF_HIDE_MENUBAR = 67;
    /**
     * These view-preference codes are returned only for upper-cased names; for example,
     * lookupCode("FITWINDOW") gives PDF_FIT_WINDOW (69).
     */
    public final static int PDF_HIDE_TOOLBAR = 66;
    public final static int PDF_TWOPAGE_LEFT = 65;
    public final static int PDF_TWOCOLUMN_RIGHT = 64;
    public final static int PDF_TWOCOLUMN_LEFT = 63;
    public final static int PDF_TWOPAGE_RIGHT = 62;
    public final static int PDF_SINGLEPAGE = 61;
    public final static int PDF_USEATTACHMENTS = 60;
    public final static int PDF_USEOC = 59;
    public final static int PDF_FULLSCREEN = 58;
    public final static int PDF_USETHUMBS = 57;
    public final static int PDF_USEOUTLINES = 56;
    /**
     * VERSION_1_1 through VERSION_1_6 run from 50 to 55, but VERSION_1_7 is 168 and declared at
     * the top. Past 1.6, the numeric order of these codes does not follow version order.
     */
    public final static int VERSION_1_6 = 55;
    public final static int VERSION_1_5 = 54;
    public final static int VERSION_1_4 = 53;
    public final static int VERSION_1_3 = 52;
    public final static int VERSION_1_2 = 51;
    public final static int VERSION_1_1 = 50;
    public final static int PDF_PAGEMODE = 47;
    public final static int PDF_PAGELAYOUT = 48;
    public final static int PDF_ACROFORM = 49;
    /**
     * Code 45 is for "GoToR" and 44 for "GoTo"; case matters, since lookups are case sensitive.
     */
    public final static int PDF_REMOTEGOTO_ACTION = 45;
    public final static int PDF_GOTO_ACTION = 44;
    public final static int PDF_LAUNCH_ACTION = 40;
    public final static int PDF_JAVASCRIPT_ACTION = 43;
    public final static int PDF_NAMED = 42;
    public final static int PDF_FITBV = 39;
    public final static int PDF_FITBH = 38;
    public final static int PDF_FITR = 37;
    public final static int PDF_FITV = 36;
    public final static int PDF_FITH = 35;
    public final static int PDF_FITB = 34;
    public final static int PDF_FIT = 33;
    public final static int PDF_XYZ = 32;
    public final static int PDF_NAMED_ACT_SEARCH = 31;
    public final static int PDF_NAMED_ACT_FIND = 30;
    public final static int PDF_NAMED_ACT_PRINT = 29;
    public final static int PDF_NAMED_ACT_OPEN = 28;
    public final static int PDF_PREV_PAGE = 27;
    public final static int PDF_NEXT_PAGE = 26;
    public final static int PDF_LAST_PAGE = 25;
    public final static int PDF_FIRST_PAGE = 24;
    public final static int PDF_WIDGET = 23;
    public final static int PDF_WATERMARKANNOT = 22;
    public final static int PDF_FILEATTACHMENTANNOT = 21;
    public final static int PDF_STAMPANNOT = 20;
    public final static int PDF_CARETANNOT = 19;
    public final static int PDF_LINKANNOT = 18;
    public final static int PDF_FREETEXTANNOT = 17;
    public final static int PDF_INK = 16;
    public final static int PDF_UNDERLINE = 15;
    public final static int PDF_STRIKEOUT = 14;
    public final static int PDF_SQUIGGLY = 13;
    public final static int PDF_HIGHLIGHT = 12;
    public final static int PDF_POLYLINEANNOT = 11;
    public final static int PDF_POLYGONANNOT = 10;
    public final static int PDF_CIRCLEANNOT = 9;
    public final static int PDF_SQUAREANNOT = 8;
    public final static int PDF_LINEANNOT = 7;
    public final static int PDF_TEXTANNOT = 6;
    public final static int PDF_ANNOTS = 5;
    public final static int PDF_ROTATE = 4;
    public final static int PDF_RESOURCES = 3;
    public final static int PDF_CROPBOX = 2;
    public final static int PDF_MEDIABOX = 1;

    /**
     * Exact key spellings for note icon names. initNameCodes uses these constants as keys, so
     * changing a value here changes which name maps to its code.
     */
    public final static String Usable_NewParagraph="NewParagraph";
    public final static String Usable_Paragraph="Paragraph";

    public static final String Usable_Insert ="Insert";
    public final static String Usable_Help="Help";
    public final static String Usable_Key="Key";
    public final static String Usable_Note="Note";
    public final static String Usable_Comment="Comment";

    /**
     * Stamp name spellings. Those from SBTopSecret to SBApproved are each registered in
     * initNameCodes with the matching PDF_STAMP_* code.
     */
    public final static String Usable_TOP_SECRET="SBTopSecret";
    public final static String Usable_SOLD="SBSold";
    public final static String Usable_NOT_FOR_PUBLIC_RELEASE="SBNotForPublicRelease";
    public final static String Usable_NOT_APPROVED="SBNotApproved";
    public final static String Usable_FOR_PUBLIC_RELEASE="SBForPublicRelease";
    public final static String Usable_FOR_COMMENT="SBForComment";
    public final static String Usable_FINAL="SBFinal";
    public final static String Usable_EXPIRED="SBExpired";
    public final static String Usable_EXPERIMENTAL="SBExperimental";
    public final static String Usable_DEPARTMENTAL="SBDepartmental";
    public final static String Usable_CONFIDENTIAL="SBConfidential";
    public final static String Usable_ASIS="SBAsIs";
    public final static String Usable_APPROVED="SBApproved";
    public final static String Usable_DRAFT="SBDraft";

    /**
     * Spellings of short names that are also registered as literal keys, so lookupCode(Usable_TI)
     * equals PDF_TI (100) and lookupCode(Usable_PDF_Tag) equals PDF_Tag (80).
     */
    public final static String Usable_O="O";
    public final static String Usable_I="I";
    public final static String Usable_N="N";
    public final static String Usable_TI="TI";
    public final static String Usable_P="P";
    public final static String Usable_FB="FB";
    public final static String Usable_SW="SW";
    public final static String Usable_PDF_Tag="Tag";
    public final static String Usable_PDF_Sy="Sy";

    /**
     * Line-ending and related spellings that match literal keys in initNameCodes; for example,
     * lookupCode(Usable_Slash) gives PDF_Slash (128) and lookupCode(Usable_LLE) gives PDF_LLE
     * (114).
     */
    public final static String Usable_None = "None";
    public final static String Usable_PDF_PushPin = "PushPin";
    public final static String Usable_PDF_Graph="Graph";
    public final static String Usable_RClosedArrow="RClosedArrow";
    public final static String Usable_ROpenArrow="ROpenArrow";
    public final static String Usable_Butt="Butt";
    public final static String Usable_ClosedArrow="ClosedArrow";
    public final static String Usable_OpenArrow="OpenArrow";
    public final static String Usable_LLE = "LLE";
    public final static String Usable_LL = "LL";
    public final static String Usable_Slash = "Slash";

    public final static String Usable_Diamond = "Diamond";

    /**
     * Version spellings matching the literal keys "1.3" to "1.7"; lookupCode(Usable_VERSION_1_7)
     * gives 168.
     */
    public final static String Usable_VERSION_1_3 = "1.3";
    public final static String Usable_VERSION_1_4 = "1.4";
    public final static String Usable_VERSION_1_5 = "1.5";
    public final static String Usable_VERSION_1_6 = "1.6";
    public final static String Usable_VERSION_1_7 = "1.7";

    /**
     * Through the same literal keys, "1.2" maps to 51 and "1.1" maps to 50.
     */
    public final static String Usable_VERSION_1_2 = "1.2";
    public final static String Usable_VERSION_1_1 = "1.1";
}
