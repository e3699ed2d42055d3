/*
 * Turns a PDF name string into a small int id, so parsing code can branch with a switch instead of
 * comparing strings one after another. A static initializer fills one HashMap from name to id when
 * the class is first initialized. After that, lookupId only reads the map and returns -1 for any
 * name it does not hold. The ids are public int constants, and the Usable_ strings hold the key
 * text for some of them, so callers can use the same constants as case labels and as names. Keys
 * are matched exactly, including case.
 */
package com.brinemex.pdfone;

import java.util.HashMap;

/**
 * Maps specific PDF names that are needed for further parsing to their
 * corresponding ids. This avoids having to string compare all names, every time.
 * <P>
 * Instead the appropriate id shall be obtained with the function lookupId, for
 * use by the appropriate case in a switch statement. Names that are not mapped
 * give -1.
 * </p>
 */
final class PdfNameCodes {

    /**
     * Returns the id stored for param: "MediaBox" gives 1 and "1.4" gives 53. Matching is exact
     * and case-sensitive, so "mediabox" gives -1. A null param also gives -1, because no null key
     * is ever stored and HashMap.get then returns null.
     */
    static int lookupId(String param){
        Object o;

        o = nameToId.get(param);
        // -1 can mean unmapped because every id defined below is positive.
        if(o == null) return -1;
        // The cast relies on every value in the map being an Integer; a value of any other type
        // would make this line throw ClassCastException.
        return ((Integer) o).intValue();
    }

    /**
     * Runs once, from the static block. Each put stores one name with its id, and putting the same
     * key twice would replace the earlier id with the later one. The id constants and Usable_
     * strings read here are declared further down, but they are compile-time constants, so they
     * already hold their values when this runs.
     */
    private static void initMappings(){
        // The map is created here and nowhere else. It is a raw HashMap, so keys and values are
        // plain Objects and lookupId has to cast.
        nameToId = new HashMap();
        // Keys hold the name text with no leading slash, so a caller passing "/MediaBox" gets -1.
        put("MediaBox", new Integer(PDF_MEDIABOX));
        put("CropBox", new Integer(PDF_CROPBOX));
        put("Resources", new Integer(PDF_RESOURCES));
        put("Rotate", new Integer(PDF_ROTATE));
        put("Annots", new Integer(PDF_ANNOTS));
        put("Text", new Integer(PDF_TEXTANNOT));
        put("Line", new Integer(PDF_LINEANNOT));
        put("Square", new Integer(PDF_SQUAREANNOT));
        put("Circle", new Integer(PDF_CIRCLEANNOT));
        put("Polygon", new Integer(PDF_POLYGONANNOT));
        put("PolyLine", new Integer(PDF_POLYLINEANNOT));
        put("Highlight", new Integer(PDF_HIGHLIGHT));
        put("Squiggly", new Integer(PDF_SQUIGGLY));
        put("StrikeOut", new Integer(PDF_STRIKEOUT));
        put("Underline", new Integer(PDF_UNDERLINE));
        put("Ink", new Integer(PDF_INK));
        put("FreeText", new Integer(PDF_FREETEXTANNOT));
        put("Link", new Integer(PDF_LINKANNOT));
        put("Caret", new Integer(PDF_CARETANNOT));
        put("Stamp", new Integer(PDF_STAMPANNOT));
        put("FileAttachment", new Integer(PDF_FILEATTACHMENTANNOT));
        put("Watermark", new Integer(PDF_WATERMARKANNOT));
        put("Widget", new Integer(PDF_WIDGET));
        // All groups share one id space, so an id stands for one name no matter which group a
        // switch expects.
        put("FirstPage", new Integer(PDF_FIRST_PAGE));
        put("LastPage", new Integer(PDF_LAST_PAGE));
        put("NextPage", new Integer(PDF_NEXT_PAGE));
        put("PrevPage", new Integer(PDF_PREV_PAGE));
        put("Open", new Integer(PDF_NAMED_ACT_OPEN));
        put("Print", new Integer(PDF_NAMED_ACT_PRINT));
        put("Find", new Integer(PDF_NAMED_ACT_FIND));
        // This key contains a colon, so lookup needs the full text AcroSrch:Query; "AcroSrch"
        // alone gives -1.
        put("AcroSrch:Query", new Integer(PDF_NAMED_ACT_SEARCH));
        // The Fit names differ only in their suffix, and no prefix matching takes place: "FitB"
        // gives 34 while "FitBH" gives 38.
        put("XYZ", new Integer(PDF_XYZ));
        put("Fit", new Integer(PDF_FIT));
        put("FitB", new Integer(PDF_FITB));
        put("FitH", new Integer(PDF_FITH));
        put("FitV", new Integer(PDF_FITV));
        put("FitR", new Integer(PDF_FITR));
        put("FitBH", new Integer(PDF_FITBH));
        put("FitBV", new Integer(PDF_FITBV));
        put("Launch", new Integer(PDF_LAUNCH_ACTION));
        put("URI", new Integer(PDF_URI_ACTION));
        put("Named", new Integer(PDF_NAMED));
        put("JavaScript", new Integer(PDF_JAVASCRIPT_ACTION));
        put("GoTo", new Integer(PDF_GOTO_ACTION));
        put("GoToR", new Integer(PDF_REMOTEGOTO_ACTION));
        put("Version", new Integer(PDF_VERSION));
        put("PageMode", new Integer(PDF_PAGEMODE));
        put("PageLayout", new Integer(PDF_PAGELAYOUT));
        put("AcroForm", new Integer(PDF_ACROFORM));
        // Version strings are keyed through their Usable_ constants, so lookupId("1.4") gives
        // VERSION_1_4, which is 53, while "1.4.0" or "1.8" gives -1.
        put(Usable_VERSION_1_1, new Integer(VERSION_1_1));
        put(Usable_VERSION_1_2, new Integer(VERSION_1_2));
        put(Usable_VERSION_1_3, new Integer(VERSION_1_3));
        put(Usable_VERSION_1_4, new Integer(VERSION_1_4));
        put(Usable_VERSION_1_5, new Integer(VERSION_1_5));
        put(Usable_VERSION_1_6, new Integer(VERSION_1_6));
        put(Usable_VERSION_1_7, new Integer(VERSION_1_7));
        put("UseOutlines", new Integer(PDF_USEOUTLINES));
        put("UseThumbs", new Integer(PDF_USETHUMBS));
        put("FullScreen", new Integer(PDF_FULLSCREEN));
        put("UseOC", new Integer(PDF_USEOC));
        put("UseAttachments", new Integer(PDF_USEATTACHMENTS));
        put("SinglePage", new Integer(PDF_SINGLEPAGE));
        put("TwoPageRight", new Integer(PDF_TWOPAGE_RIGHT));
        put("TwoColumnLeft", new Integer(PDF_TWOCOLUMN_LEFT));
        put("TwoColumnRight", new Integer(PDF_TWOCOLUMN_RIGHT));
        put("TwoPageLeft", new Integer(PDF_TWOPAGE_LEFT));
        // These six keys are stored in upper case, so "HideToolbar" gives -1 and only
        // "HIDETOOLBAR" gives 66. A caller must upper-case the name before calling lookupId for
        // these entries.
        put("HideToolbar".toUpperCase(), new Integer(PDF_HIDE_TOOLBAR));
        put("HideMenubar".toUpperCase(), new Integer(PDF_HIDE_MENUBAR));
        put("HideWindowUI".toUpperCase(), new Integer(PDF_HIDE_WINDOWUI));
        put("FitWindow".toUpperCase(), new Integer(PDF_FIT_WINDOW));
        put("CenterWindow".toUpperCase(), new Integer(PDF_CENTER_WINDOW));
        put("DisplayDocTitle".toUpperCase(), new Integer(PDF_DISPLAY_DOCTITLE));
        put("UseNone", new Integer(PDF_USENONE));
        put("L2R", new Integer(PDF_L2R));
        put("R2L", new Integer(PDF_R2L));
        put("Sy", new Integer(PDF_Sy));
        put("CA", new Integer(PDF_CA));
        put("Name", new Integer(PDF_NAME));
        put("Graph", new Integer(PDF_Graph));
        put("PushPin", new Integer(PDF_PushPin));
        put("Tag", new Integer(PDF_Tag));
        // Short keys match only whole names: "A" gives 97 and "AS" gives 82, never one in place of
        // the other.
        put("H", new Integer(PDF_H));
        put("AS", new Integer(PDF_AS));
        put("MK", new Integer(PDF_MK));
        put("N", new Integer(PDF_H_ENTRY_VAL_N));
        put("I", new Integer(PDF_I));
        put("O", new Integer(PDF_H_ENTRY_VAL_O));
        put("P", new Integer(PDF_H_ENTRY_VAL_P));
        put("R", new Integer(PDF_R));
        put("BC", new Integer(PDF_BC));
        put("BG", new Integer(PDF_BG));
        put("AC", new Integer(PDF_AC));
        put("RC", new Integer(PDF_RC));
        put("TP", new Integer(PDF_TP));
        put("IF", new Integer(PDF_IF));
        put("SW", new Integer(PDF_SW));
        put("S", new Integer(PDF_S));
        put("A", new Integer(PDF_A));
        put("FB", new Integer(PDF_FB));
        put("Opt", new Integer(PDF_OPT));
        put("TI", new Integer(PDF_TI));
        put("V", new Integer(PDF_V));
        put("T", new Integer(PDF_T));
        put("TM", new Integer(PDF_TM));
        put("TU", new Integer(PDF_TU));
        // The key is Ff but the id is named PDF_FIELD_FLAG, so search for this entry by its key
        // text, not by the constant name.
        put("Ff", new Integer(PDF_FIELD_FLAG));
        put("MaxLen", new Integer(PDF_MAXLEN));
        put("Q", new Integer(PDF_Q));
        put("DA", new Integer(PDF_DA));
        put("AP", new Integer(PDF_AP));
        put("DV", new Integer(PDF_DV));
        put("IT", new Integer(PDF_IT));
        put("CL", new Integer(PDF_CL));
        put("InkList", new Integer(PDF_INKLIST));
        // These entries take their keys from Usable_ strings declared below: lookupId("LLE") gives
        // 114 and lookupId(Usable_Diamond) gives 121.
        put(Usable_LLE, new Integer(PDF_LLE));
        put(Usable_LL, new Integer(PDF_LL));
        put("L", new Integer(PDF_L));
        put("IC", new Integer(PDF_IC));
        put("LE", new Integer(PDF_LE));
        put(Usable_Diamond, new Integer(PDF_Diamond));
        put(Usable_OpenArrow, new Integer(PDF_OpenArrow));
        put(Usable_ClosedArrow, new Integer(PDF_ClosedArrow));
        // The key None maps to PDF_None, which is 124. This has nothing to do with the -1 returned
        // for names that are not in the map.
        put(Usable_None, new Integer(PDF_None));
        put(Usable_Butt, new Integer(PDF_Butt));
        put(Usable_ROpenArrow, new Integer(PDF_ROpenArrow));
        put(Usable_RClosedArrow, new Integer(PDF_RClosedArrow));
        put(Usable_Slash, new Integer(PDF_Slash));
        put("QuadPoints", new Integer(PDF_QUADPOINTS));
        put("Subtype", new Integer(PDF_SUBTYPE));
        put("BE", new Integer(PDF_BE));
        put("Vertices", new Integer(PDF_VERTICES));
        put("Contents", new Integer(PDF_CONTENTS));
        put("Subj", new Integer(PDF_ANNOT_SUBJECT));
        put("NM", new Integer(PDF_ANNOT_NAME));
        put("F", new Integer(PDF_F));
        put("Rect", new Integer(PDF_RECT));
        // The key C maps to PDF_COLOR, 141; the id's name differs from the key text.
        put("C", new Integer(PDF_COLOR));
        put("Popup", new Integer(PDF_POPUP));
        put("BS", new Integer(PDF_BS));
        put("W", new Integer(PDF_W));
        put("D", new Integer(PDF_D));
        // The stamp keys carry an SB prefix in their Usable_ strings, so lookupId("SBApproved")
        // gives 146 while "Approved" gives -1.
        put(Usable_APPROVED, new Integer(PDF_STAMP_APPROVED));
        put(Usable_ASIS, new Integer(PDF_STAMP_ASIS));
        put(Usable_CONFIDENTIAL, new Integer(PDF_STAMP_CONFIDENTIAL));
        put(Usable_DEPARTMENTAL, new Integer(PDF_STAMP_DEPARTMENTAL));
        put(Usable_EXPERIMENTAL, new Integer(PDF_STAMP_EXPERIMENTAL));
        put(Usable_EXPIRED, new Integer(PDF_STAMP_EXPIRED));
        put(Usable_FINAL, new Integer(PDF_STAMP_FINAL));
        put(Usable_FOR_COMMENT, new Integer(PDF_STAMP_FOR_COMMENT));
        put(Usable_FOR_PUBLIC_RELEASE, new Integer(PDF_STAMP_FOR_PUBLIC_RELEASE));
        put(Usable_NOT_APPROVED, new Integer(PDF_STAMP_NOT_APPROVED));
        put(Usable_NOT_FOR_PUBLIC_RELEASE, new Integer(PDF_STAMP_NOT_FOR_PUBLIC_RELEASE));
        put(Usable_SOLD, new Integer(PDF_STAMP_SOLD));
        put(Usable_TOP_SECRET, new Integer(PDF_STAMP_TOP_SECRET));            
        // These keys come from Usable_ strings whose text equals their suffix; for example,
        // Usable_Comment is "Comment" and gives 160.
        put(Usable_Comment, new Integer(PDF_Comment));
        put(Usable_Key, new Integer(PDF_Key));
        put(Usable_Note, new Integer(PDF_Note));
        put(Usable_Help, new Integer(PDF_Help));
        put(Usable_NewParagraph, new Integer(PDF_NewParagraph));
        put(Usable_Paragraph, new Integer(PDF_Paragraph));
        put(Usable_Insert, new Integer(PDF_Insert));
        // The last two entries use ids 167 and 169, and 168 belongs to VERSION_1_7. Any new id
        // must differ from all existing ones; 170 is the first value above every id now in use.
        put("FixedPrint", new Integer(PDF_FIXEDPRINT));
        put("FS",new Integer(PDF_FS));
    }

    /**
     * Thin wrapper over nameToId.put that does no checking. A repeated key silently replaces the
     * earlier id, and any value type is accepted even though lookupId expects an Integer.
     */
    private static void put(Object key, Object value) {
        nameToId.put(key, value);
    }

    /**
     * Null until the static block runs initMappings. It is written only during that class
     * initialization, and lookupId only reads it afterwards.
     */
    private static HashMap nameToId;
    
    /**
     * Every member is static, so the private constructor only stops code outside the class from
     * creating an instance.
     */
    private PdfNameCodes(){}

    static{
        // Runs once, when the class is initialized and before any lookupId call can complete, so
        // the map is filled by the time it is read.
        initMappings();
    }

    /**
     * Ids start at 1 and are all positive, which leaves -1 for unmapped names. All ids are
     * distinct, so they can serve together as case labels in one switch; a repeated value would
     * make such a switch fail to compile.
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
     * VERSION_1_1 to VERSION_1_6 take 50 to 55, in order.
     */
    public static final int VERSION_1_1 = 50;
    public static final int VERSION_1_2 = 51;
    public static final int VERSION_1_3 = 52;
    public static final int VERSION_1_4 = 53;
    public static final int VERSION_1_5 = 54;
    public static final int VERSION_1_6 = 55;
    /**
     * 1.7 takes 168, not 56, so version ids follow version order only from 1.1 to 1.6. Compare
     * them only for equality, never with < or >.
     */
    public static final int VERSION_1_7 = 168;
    public static final int PDF_USEOUTLINES = 56;
    public static final int PDF_USETHUMBS = 57;
    public static final int PDF_FULLSCREEN = 58;
    public static final int PDF_USEOC = 59;
    public static final int PDF_USEATTACHMENTS = 60;
    public static final int PDF_SINGLEPAGE = 61;   
    public static final int PDF_TWOPAGE_RIGHT  = 62;
    public static final int PDF_TWOCOLUMN_LEFT = 63;
    public static final int PDF_TWOCOLUMN_RIGHT = 64;
    public static final int PDF_TWOPAGE_LEFT = 65;
    public static final int PDF_HIDE_TOOLBAR = 66;
    public static final int PDF_HIDE_MENUBAR = 67;
    public static final int PDF_HIDE_WINDOWUI = 68;
    public static final int PDF_FIT_WINDOW = 69;
    public static final int PDF_CENTER_WINDOW = 70;
    public static final int PDF_DISPLAY_DOCTITLE = 71;
    public static final int PDF_USENONE = 72;
    public static final int PDF_L2R = 73;
    public static final int PDF_R2L = 74;
    public static final int PDF_Sy = 75;
    public static final int PDF_CA = 76;
    public static final int PDF_NAME = 77;
    public static final int PDF_Graph = 78;
    public static final int PDF_PushPin = 79;
    public static final int PDF_Tag = 80;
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
     * Each of the next eight Usable_ strings is the map key for the id declared right after it;
     * for example, "Diamond" gives 121.
     */
    public static final String Usable_Diamond = "Diamond";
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
     * Numbering jumps from 130 to 134 here. This does not affect lookups, which depend only on the
     * stored values.
     */
    public static final int PDF_BE = 134;
    /*
     *  For drawing polygon annots
     */
    public static final  int PDF_VERTICES = 135;
    
    /* 
     * For annotations 
     */
    public static final int PDF_CONTENTS = 136;
    /**
     * Subj and NM are the keys for these two ids, so the id names do not spell out the key text.
     */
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
     * Stamp ids run from 146 to 158 in the same order as the SB-prefixed Usable_ strings below
     * that serve as their keys.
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
     * These ids pair with the keys Usable_Comment to Usable_Insert and run from 160 to 166.
     */
    public static final int PDF_Comment = 160 ;
    public static final int PDF_Key = 161;
    public static final int PDF_Note = 162;
    public static final int PDF_Help = 163;
    public static final int PDF_NewParagraph = 164;
    public static final int PDF_Paragraph = 165;
    public static final int PDF_Insert = 166;

    /**
     * FixedPrint is the key for this id.
     */
    public static final int PDF_FIXEDPRINT = 167;

    /**
     * Holds the same text as the key mapped to PDF_TI, so lookupId(Usable_TI) gives 100.
     */
    public static final String Usable_TI = "TI";
    
    public static final String Usable_Key = "Key";
    public static final String Usable_Comment = "Comment";
    public static final String Usable_Note = "Note";
    public static final String Usable_Help = "Help";
    public static final String Usable_NewParagraph = "NewParagraph";
    public static final String Usable_Paragraph = "Paragraph";
    public static final String Usable_Insert = "Insert";

    /**
     * These hold the same text as the keys of PDF_Sy, PDF_Graph, PDF_PushPin and PDF_Tag, whose
     * ids are 75 and 78 to 80.
     */
    public static final String Usable_PDF_Sy = "Sy";
    public static final String Usable_PDF_Graph = "Graph";
    public static final String Usable_PDF_PushPin = "PushPin";
    public static final String Usable_PDF_Tag = "Tag";
    
    /**
     * Each of these equals a key in the map: N gives 84, I 85, O 86, P 87 and FB 98.
     */
    public static final String Usable_N = "N";
    public static final String Usable_I = "I";
    public static final String Usable_O = "O";
    public static final String Usable_P = "P";
    public static final String Usable_FB = "FB";
    
    /**
     * 169 is the highest id in use; its key is FS.
     */
    public static final int PDF_FS = 169;

    /**
     * Helper names used by annots etc.
     */
    public static final String Usable_LLE = "LLE";
    /**
     * Through lookupId, LL gives 115 and SW gives 95.
     */
    public static final String Usable_LL = "LL";
    public static final String Usable_SW = "SW";
    
    /**
     * Each of these thirteen strings is a key in the map, giving 146 through 158 in declaration
     * order.
     */
    public static final String Usable_APPROVED = "SBApproved";
    public static final String Usable_ASIS = "SBAsIs";
    public static final String Usable_CONFIDENTIAL = "SBConfidential";
    public static final String Usable_DEPARTMENTAL = "SBDepartmental";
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
     * These are the map keys for the version ids: "1.1" to "1.6" give 50 to 55, and "1.7" gives
     * 168.
     */
    public static final String Usable_VERSION_1_1 = "1.1";
    public static final String Usable_VERSION_1_2  = "1.2";
    public static final String Usable_VERSION_1_3 = "1.3";
    public static final String Usable_VERSION_1_4 = "1.4";
    public static final String Usable_VERSION_1_5 = "1.5";
    public static final String Usable_VERSION_1_6 = "1.6";
    public static final String Usable_VERSION_1_7 = "1.7";
}
