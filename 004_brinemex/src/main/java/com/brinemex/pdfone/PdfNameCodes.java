/*
 * Translates PDF name strings, such as page keys, annotation subtypes, action and destination
 * types, viewer preferences, icon and stamp names, into small int codes that the rest of the
 * package can compare or switch on. The static block calls populate once, which fills a single
 * HashMap from each key string to a boxed code. After that, codeOf is the only reader and returns
 * -1 for any string with no entry. The int constants give callers the codes to test against, and
 * several Usable_ strings are the very keys populate stores, so a lookup with one of them finds
 * its code. Lookups are exact and case-sensitive, and each name has one code whatever dictionary
 * it was read from.
 */
package com.brinemex.pdfone;

import java.util.HashMap;

/**
 * Has only static members and a private constructor, so there is one code table for the whole JVM;
 * nothing outside populate writes to it, and it does not change after class initialization.
 */
final class PdfNameCodes
{
    /**
     * These are compile-time constants, so the compiler copies their values into every class that
     * uses them; changing a number here means recompiling those classes too. Codes rise by one
     * inside each group but are not contiguous overall: 119, 120, 131 to 133 and 159 are
     * unassigned and VERSION_1_7 sits at 168. A new code must be checked against the whole list,
     * because codeOf cannot tell apart two names that share a code.
     */
    public static final int PDF_MEDIABOX = 1,
                            PDF_CROPBOX = 2,
                            PDF_RESOURCES = 3,
                            PDF_ROTATE = 4,
                            PDF_ANNOTS = 5,
                            PDF_TEXTANNOT = 6,
                            PDF_LINEANNOT = 7,
                            PDF_SQUAREANNOT = 8,
                            PDF_CIRCLEANNOT = 9,
                            PDF_POLYGONANNOT = 10,
                            PDF_POLYLINEANNOT = 11,
                            PDF_HIGHLIGHT = 12,
                            PDF_SQUIGGLY = 13,
                            PDF_STRIKEOUT = 14,
                            PDF_UNDERLINE = 15,
                            PDF_INK = 16,
                            PDF_FREETEXTANNOT = 17,
                            PDF_LINKANNOT = 18,
                            PDF_CARETANNOT = 19,
                            PDF_STAMPANNOT = 20,
                            PDF_FILEATTACHMENTANNOT = 21,
                            PDF_WATERMARKANNOT = 22,                    
                            PDF_WIDGET = 23,
                            PDF_FIRST_PAGE = 24,
                            PDF_LAST_PAGE = 25,
                            PDF_NEXT_PAGE = 26,
                            PDF_PREV_PAGE = 27,
                            PDF_NAMED_ACT_OPEN = 28,
                            PDF_NAMED_ACT_PRINT = 29,
                            PDF_NAMED_ACT_FIND = 30,
                            PDF_NAMED_ACT_SEARCH = 31,
                            PDF_XYZ = 32,
                            PDF_FIT = 33,
                            PDF_FITB = 34,
                            PDF_FITH = 35,
                            PDF_FITV = 36,
                            PDF_FITR = 37,
                            PDF_FITBH = 38,
                            PDF_FITBV = 39,
                            PDF_LAUNCH_ACTION = 40,
                            PDF_URI_ACTION = 41,
                            PDF_NAMED = 42,
                            PDF_JAVASCRIPT_ACTION = 43,    
                            PDF_GOTO_ACTION = 44,
                            PDF_REMOTEGOTO_ACTION = 45,
                            PDF_VERSION = 46,                            
                            PDF_PAGEMODE = 47,
                            PDF_PAGELAYOUT = 48,
                            PDF_ACROFORM = 49,
                           
                            VERSION_1_1 = 50,
                            VERSION_1_2 = 51,
                            VERSION_1_3 = 52,
                            VERSION_1_4 = 53,
                            VERSION_1_5 = 54,
                            VERSION_1_6 = 55,
                            VERSION_1_7 = 168,
                           
                            PDF_USEOUTLINES = 56,
                            PDF_USETHUMBS = 57,
                            PDF_FULLSCREEN = 58,
                            PDF_USEOC = 59,
                            PDF_USEATTACHMENTS = 60,
                            PDF_SINGLEPAGE = 61,
                            PDF_TWOPAGE_RIGHT = 62,
                            PDF_TWOCOLUMN_LEFT = 63,
                            PDF_TWOCOLUMN_RIGHT = 64,
                            PDF_TWOPAGE_LEFT = 65,
                            PDF_HIDE_TOOLBAR = 66,
                            PDF_HIDE_MENUBAR = 67,
                            PDF_HIDE_WINDOWUI = 68,                            
                            PDF_FIT_WINDOW = 69,
                            PDF_CENTER_WINDOW = 70,
                            PDF_DISPLAY_DOCTITLE = 71,
                            PDF_USENONE = 72,
                            PDF_L2R = 73,
                            PDF_R2L = 74,
                            PDF_Sy = 75,
                            PDF_CA = 76,
                            PDF_NAME = 77,
                            PDF_Graph = 78,
                            PDF_PushPin = 79,
                            PDF_Tag = 80,
                            PDF_H = 81,                            
                            PDF_AS = 82,
                            PDF_MK = 83,                            
                            PDF_H_ENTRY_VAL_N = 84,
                            PDF_I = 85,
                            PDF_H_ENTRY_VAL_O = 86,
                            PDF_H_ENTRY_VAL_P = 87,
                            PDF_R = 88,
                            PDF_BC = 89,
                            PDF_BG = 90,                            
                            PDF_AC = 91,
                            PDF_RC = 92,
                            PDF_TP = 93,
                            PDF_IF = 94,
                            PDF_SW = 95,
                            PDF_S = 96,
                            PDF_A = 97,
                            PDF_FB = 98,
                            PDF_OPT = 99,
                            PDF_TI = 100,
                            PDF_V = 101,
                            PDF_T = 102,
                            PDF_TM = 103,
                            PDF_TU = 104,                            
                            PDF_FIELD_FLAG =105,
                            PDF_MAXLEN = 106,                            
                            PDF_Q = 107,
                            PDF_DA = 108,
                            PDF_AP = 109,
                            PDF_DV = 110,
                            
                            PDF_IT = 111,
                            PDF_CL = 112,
                            PDF_INKLIST = 113,
                            PDF_LLE = 114,
                            PDF_LL = 115,
                            PDF_L = 116,
                            PDF_IC = 117,
                            PDF_LE = 118,
                            
                            PDF_Diamond = 121,
                            PDF_OpenArrow = 122,
                            PDF_ClosedArrow = 123,
                            PDF_None = 124,
                            PDF_Butt = 125,
                            PDF_ROpenArrow = 126,
                            PDF_RClosedArrow = 127,
                            PDF_Slash = 128,
                            PDF_QUADPOINTS = 129,
                            PDF_SUBTYPE = 130,
                            
                            PDF_BE = 134,
                            PDF_VERTICES = 135,
                            PDF_CONTENTS = 136,
                            PDF_ANNOT_SUBJECT = 137,
                            PDF_ANNOT_NAME = 138,
                            PDF_F = 139,
                            PDF_RECT = 140,
                            PDF_COLOR = 141,
                            
                            PDF_POPUP = 142,
                            PDF_BS = 143,
                            PDF_W = 144,
                            PDF_D = 145,
                            
                            PDF_STAMP_APPROVED = 146,
                            PDF_STAMP_ASIS = 147,
                            PDF_STAMP_CONFIDENTIAL = 148,
                            PDF_STAMP_DEPARTMENTAL = 149,
                            PDF_STAMP_EXPERIMENTAL = 150,
                            PDF_STAMP_EXPIRED = 151,
                            PDF_STAMP_FINAL = 152,
                            PDF_STAMP_FOR_COMMENT = 153,
                            PDF_STAMP_FOR_PUBLIC_RELEASE = 154,
                            PDF_STAMP_NOT_APPROVED = 155,
                            PDF_STAMP_NOT_FOR_PUBLIC_RELEASE = 156,
                            PDF_STAMP_SOLD = 157,
                            PDF_STAMP_TOP_SECRET = 158,
                       
                            PDF_Comment = 160,
                            PDF_Key = 161,
                            PDF_Note = 162,
                            PDF_Help = 163,
                            PDF_NewParagraph = 164,
                            PDF_Paragraph = 165,
                            PDF_Insert = 166,
                            PDF_FIXEDPRINT = 167,
                            
                            PDF_FS = 169;
                            
    /**
     * Exact spellings of PDF names for callers to write or compare. Where one is used as a key in
     * populate, codeOf of that string yields the matching code, for example codeOf(Usable_Note)
     * gives PDF_Note, 162. Letter case must match the stored key exactly, since HashMap compares
     * String keys with equals.
     */
    public static final String  Usable_OpenArrow = "OpenArrow",
                                Usable_ClosedArrow = "ClosedArrow",
                                Usable_None = "None",
                                Usable_Butt = "Butt",
                                Usable_ROpenArrow = "ROpenArrow",
                                Usable_RClosedArrow = "RClosedArrow",
                                Usable_Slash = "Slash",
                                Usable_Diamond = "Diamond",                            
                           /* New annot icon defines */
                                Usable_Key = "Key",
                                Usable_Note = "Note",
                                Usable_Help = "Help",
                                Usable_NewParagraph = "NewParagraph",
                                Usable_Paragraph = "Paragraph",
                                Usable_Insert = "Insert",
                                Usable_Comment = "Comment",
                                Usable_VERSION_1_6 = "1.6",
                                Usable_VERSION_1_5 = "1.5",
                                Usable_VERSION_1_4 = "1.4",
                                Usable_VERSION_1_3 = "1.3",
                                Usable_VERSION_1_7 = "1.7",
                                Usable_VERSION_1_2 = "1.2",
                                Usable_VERSION_1_1 = "1.1",
                                Usable_PDF_Graph = "Graph",
                                Usable_PDF_Sy = "Sy",
                                Usable_PDF_Tag = "Tag",
                                Usable_PDF_PushPin = "PushPin",
                                Usable_P = "P",
                                Usable_I = "I",
                                Usable_O = "O",
                                Usable_N = "N",
                                Usable_NOT_APPROVED = "SBNotApproved",
                                Usable_APPROVED = "SBApproved",
                                Usable_ASIS = "SBAsIs",
                                Usable_NOT_FOR_PUBLIC_RELEASE = "SBNotForPublicRelease",
                                Usable_SOLD = "SBSold",
                                Usable_FOR_COMMENT = "SBForComment",
                                Usable_EXPERIMENTAL = "SBExperimental",
                                Usable_CONFIDENTIAL = "SBConfidential",
                                Usable_FINAL = "SBFinal",                            
                                Usable_DEPARTMENTAL = "SBDepartmental",
                                Usable_EXPIRED = "SBExpired",
                                Usable_TOP_SECRET = "SBTopSecret",
                                Usable_DRAFT = "SBDraft",
                                Usable_FOR_PUBLIC_RELEASE = "SBForPublicRelease",
                                Usable_FB = "FB",
                                Usable_SW = "SW",
                                Usable_LL = "LL",
                                Usable_LLE = "LLE",
                                Usable_TI = "TI";
    
    /**
     * Adds one name-to-code pair. HashMap.put replaces any earlier value under an equal key, so a
     * name stored twice would keep only its last code. Values must be Integer objects, because
     * codeOf casts whatever it finds back to Integer.
     */
    private final static void store(Object key, Object value)
    {
        nameCodes.put(key, value) ;
    }

    /**
     * Raw map from name String to boxed Integer code. It has no initializer of its own; the map
     * assigned in populate, called from the static block, is the one every later lookup reads.
     */
    private static HashMap nameCodes ;

    /**
     * Private so no instance can be made; all access goes through the static members.
     */
    private PdfNameCodes()
    {
        // make it uninstantiatable
    }

    /**
     * Returns the code stored for name, or -1 when there is none. The match is exact:
     * codeOf("Ink") gives 16 but codeOf("ink") gives -1. The six viewer-preference flags from
     * HideToolbar to DisplayDocTitle are stored upper-cased, so codeOf("HIDETOOLBAR") gives 66
     * while codeOf("HideToolbar") gives -1. A null name also yields -1, since HashMap accepts a
     * null lookup. Every stored code is positive, so -1 never matches a real code.
     */
    static int codeOf(String name)
    {
        Object value = nameCodes.get(name) ;
        // get returns null for a missing key, which becomes -1; a present value is cast and
        // unboxed, which would throw ClassCastException if anything but an Integer had been
        // stored.
        return  (value == null) ? -1 : ((Integer)value).intValue() ;
    }

    /**
     * Runs once, when the class is first initialized. The JVM makes any other thread wait until
     * initialization finishes, so no call to codeOf sees a half-filled map, and afterward the map
     * is only read.
     */
    static
    {
        populate();
    }
    
    /**
     * Builds a fresh map and stores every known name with its code. The entries follow the order
     * of the constant declarations. Because no key appears twice, the order of the store calls
     * does not change any lookup.
     */
    private static void populate()
    {
        nameCodes = new java.util.HashMap();
        
        // Keys are the bare PDF names without a leading slash, so a caller must strip it first:
        // codeOf("/MediaBox") gives -1, codeOf("MediaBox") gives 1.
        store("MediaBox", new Integer(PDF_MEDIABOX)) ;
        store("CropBox", new Integer(PDF_CROPBOX)) ;
        store("Resources", new Integer(PDF_RESOURCES)) ;
        store("Rotate", new Integer(PDF_ROTATE)) ;
        store("Annots", new Integer(PDF_ANNOTS)) ;
        store("Text", new Integer(PDF_TEXTANNOT)) ;
        store("Line", new Integer(PDF_LINEANNOT)) ;
        store("Square", new Integer(PDF_SQUAREANNOT)) ;
        store("Circle", new Integer(PDF_CIRCLEANNOT)) ;
        store("Polygon", new Integer(PDF_POLYGONANNOT)) ;
        store("PolyLine", new Integer(PDF_POLYLINEANNOT)) ;
        store("Highlight", new Integer(PDF_HIGHLIGHT)) ;
        store("Squiggly", new Integer(PDF_SQUIGGLY)) ;
        store("StrikeOut", new Integer(PDF_STRIKEOUT)) ;
        store("Underline", new Integer(PDF_UNDERLINE)) ;
        store("Ink", new Integer(PDF_INK)) ;
        store("FreeText", new Integer(PDF_FREETEXTANNOT)) ;
        store("Link", new Integer(PDF_LINKANNOT)) ;
        store("Caret", new Integer(PDF_CARETANNOT)) ;
        store("Stamp", new Integer(PDF_STAMPANNOT)) ;
        store("FileAttachment", new Integer(PDF_FILEATTACHMENTANNOT)) ;
        store("Watermark", new Integer(PDF_WATERMARKANNOT)) ;                            
        store("Widget", new Integer(PDF_WIDGET)) ;
        store("FirstPage", new Integer(PDF_FIRST_PAGE)) ;
        store("LastPage", new Integer(PDF_LAST_PAGE)) ;
        store("NextPage", new Integer(PDF_NEXT_PAGE)) ;
        store("PrevPage", new Integer(PDF_PREV_PAGE)) ;
        store("Open", new Integer(PDF_NAMED_ACT_OPEN)) ;
        store("Print", new Integer(PDF_NAMED_ACT_PRINT)) ;
        store("Find", new Integer(PDF_NAMED_ACT_FIND)) ;
        // The search action is keyed by the full string including the colon, so only
        // "AcroSrch:Query" returns 31; "Query" alone gives -1.
        store("AcroSrch:Query", new Integer(PDF_NAMED_ACT_SEARCH)) ;
        store("XYZ", new Integer(PDF_XYZ)) ;
        store("Fit", new Integer(PDF_FIT)) ;
        store("FitB", new Integer(PDF_FITB)) ;
        store("FitH", new Integer(PDF_FITH)) ;
        store("FitV", new Integer(PDF_FITV)) ;
        store("FitR", new Integer(PDF_FITR)) ;
        store("FitBH", new Integer(PDF_FITBH)) ;
        store("FitBV", new Integer(PDF_FITBV)) ;
        store("Launch", new Integer(PDF_LAUNCH_ACTION)) ;
        store("URI", new Integer(PDF_URI_ACTION)) ;
        store("Named", new Integer(PDF_NAMED)) ;
        store("JavaScript", new Integer(PDF_JAVASCRIPT_ACTION)) ;
        store("GoTo", new Integer(PDF_GOTO_ACTION)) ;
        store("GoToR", new Integer(PDF_REMOTEGOTO_ACTION)) ;
        store("Version", new Integer(PDF_VERSION)) ;
        store("PageMode", new Integer(PDF_PAGEMODE)) ;
        store("PageLayout", new Integer(PDF_PAGELAYOUT)) ;
        store("AcroForm", new Integer(PDF_ACROFORM)) ;                       
        
        // Version strings are keys in their own right, so codeOf("1.4") gives 53. Past 1.6 the
        // codes jump: "1.7" gives 168. Comparing codes by size still orders 1.1 through 1.7
        // correctly, but a range check from VERSION_1_1 to VERSION_1_6, that is 50 to 55, leaves
        // 1.7 out.
        store("1.1", new Integer(VERSION_1_1)) ;
        store("1.2", new Integer(VERSION_1_2)) ;
        store("1.3", new Integer(VERSION_1_3)) ;
        store("1.4", new Integer(VERSION_1_4)) ;
        store("1.5", new Integer(VERSION_1_5)) ;
        store("1.6", new Integer(VERSION_1_6)) ;
        store("1.7", new Integer(VERSION_1_7)) ;
        
        // Page-mode and page-layout values, 56 to 65, stored in their mixed-case spelling.
        store("UseOutlines", new Integer(PDF_USEOUTLINES)) ;
        store("UseThumbs", new Integer(PDF_USETHUMBS)) ;
        store("FullScreen", new Integer(PDF_FULLSCREEN)) ;
        store("UseOC", new Integer(PDF_USEOC)) ;
        store("UseAttachments", new Integer(PDF_USEATTACHMENTS)) ;
        store("SinglePage", new Integer(PDF_SINGLEPAGE)) ;
        store("TwoPageRight", new Integer(PDF_TWOPAGE_RIGHT)) ;
        store("TwoColumnLeft", new Integer(PDF_TWOCOLUMN_LEFT)) ;
        store("TwoColumnRight", new Integer(PDF_TWOCOLUMN_RIGHT)) ;
        store("TwoPageLeft", new Integer(PDF_TWOPAGE_LEFT)) ;
        // From here to DisplayDocTitle each key is upper-cased before storing, so "HideToolbar"
        // becomes the key "HIDETOOLBAR"; a caller must upper-case the name before calling codeOf
        // or it gets -1.
        store("HideToolbar".toUpperCase(), new Integer(PDF_HIDE_TOOLBAR)) ;
        store("HideMenubar".toUpperCase(), new Integer(PDF_HIDE_MENUBAR)) ;
        
        store("HideWindowUI".toUpperCase(), new Integer(PDF_HIDE_WINDOWUI)) ;                            
        store("FitWindow".toUpperCase(), new Integer(PDF_FIT_WINDOW)) ;
        store("CenterWindow".toUpperCase(), new Integer(PDF_CENTER_WINDOW)) ;
        store("DisplayDocTitle".toUpperCase(), new Integer(PDF_DISPLAY_DOCTITLE)) ;
        // UseNone is stored as written, not upper-cased, and gives 72.
        store("UseNone", new Integer(PDF_USENONE)) ;
        
        // Reading-direction values and a run of short keys follow. Each name maps to one code
        // regardless of the dictionary it came from.
        store("L2R", new Integer(PDF_L2R)) ;
        store("R2L", new Integer(PDF_R2L)) ;
        store("Sy", new Integer(PDF_Sy)) ;
        store("CA", new Integer(PDF_CA)) ;
        store("Name", new Integer(PDF_NAME)) ;                            
        // These icon names are keyed through the Usable_ strings, so the string a caller holds and
        // the key stored here are the same constant.
        store(Usable_PDF_Graph, new Integer(PDF_Graph)) ;
        store(Usable_PDF_PushPin, new Integer(PDF_PushPin)) ;
        store(Usable_PDF_Tag, new Integer(PDF_Tag)) ;                            
        store("H", new Integer(PDF_H)) ;                            
        store("AS", new Integer(PDF_AS)) ;
        store("MK", new Integer(PDF_MK)) ;                            
        // Single-letter names have one code each in every context: "N" always gives 84, "I" 85,
        // "O" 86 and "P" 87, whatever dictionary the name was read from, so the caller decides
        // what the code means there.
        store("N", new Integer(PDF_H_ENTRY_VAL_N)) ;
        store("I", new Integer(PDF_I)) ;
        store("O", new Integer(PDF_H_ENTRY_VAL_O)) ;
        store("P", new Integer(PDF_H_ENTRY_VAL_P)) ;
        store("R", new Integer(PDF_R)) ;
        store("BC", new Integer(PDF_BC)) ;
        store("BG", new Integer(PDF_BG)) ;                            
        store("AC", new Integer(PDF_AC)) ;
        store("RC", new Integer(PDF_RC)) ;
        store("TP", new Integer(PDF_TP)) ;
        store("IF", new Integer(PDF_IF)) ;
        store("SW", new Integer(PDF_SW)) ;
        store("S", new Integer(PDF_S)) ;
        store("A", new Integer(PDF_A)) ;
        // FB and TI use Usable_ constants as keys; their text equals the bare names "FB" and "TI",
        // giving 98 and 100.
        store(Usable_FB, new Integer(PDF_FB)) ;
        store("Opt", new Integer(PDF_OPT)) ;
        store(Usable_TI, new Integer(PDF_TI)) ;                            
        store("V", new Integer(PDF_V)) ;
        store("T", new Integer(PDF_T)) ;
        store("TM", new Integer(PDF_TM)) ;
        store("TU", new Integer(PDF_TU)) ;                            
        // The field-flags key is spelled "Ff" with a lower-case f; codeOf("Ff") gives 105, while
        // "FF" gives -1.
        store("Ff", new Integer(PDF_FIELD_FLAG)) ;
        store("MaxLen", new Integer(PDF_MAXLEN)) ;                            
        store("Q", new Integer(PDF_Q)) ;
        store("DA", new Integer(PDF_DA)) ;
        store("AP", new Integer(PDF_AP)) ;
        store("DV", new Integer(PDF_DV)) ;
        
        // Keys 111 to 118; "LL" goes in through Usable_LL, the others as literals.
        store("IT", new Integer(PDF_IT)) ;
        store("CL", new Integer(PDF_CL)) ;
        store("InkList", new Integer(PDF_INKLIST)) ;
        store("LLE", new Integer(PDF_LLE)) ;
        store(Usable_LL, new Integer(PDF_LL)) ;
        store("L", new Integer(PDF_L)) ;
        store("IC", new Integer(PDF_IC)) ;
        store("LE", new Integer(PDF_LE)) ;
        
        // Line-ending style names take 121 to 128, with no codes at 119 and 120.
        store("Diamond", new Integer(PDF_Diamond)) ;                            
        store("OpenArrow", new Integer(PDF_OpenArrow)) ;
        store("ClosedArrow", new Integer(PDF_ClosedArrow)) ;
        store("None", new Integer(PDF_None)) ;
        store("Butt", new Integer(PDF_Butt)) ;
        store("ROpenArrow", new Integer(PDF_ROpenArrow)) ;
        store("RClosedArrow", new Integer(PDF_RClosedArrow)) ;
        store("Slash", new Integer(PDF_Slash)) ;
        store("QuadPoints", new Integer(PDF_QUADPOINTS)) ;
        store("Subtype", new Integer(PDF_SUBTYPE)) ;
        
        // Codes resume at 134 after an unassigned run from 131 to 133. The keys for
        // PDF_ANNOT_SUBJECT, PDF_ANNOT_NAME and PDF_COLOR are the short names "Subj", "NM" and
        // "C", giving 137, 138 and 141.
        store("BE", new Integer(PDF_BE)) ;
        store("Vertices", new Integer(PDF_VERTICES)) ;
        store("Contents", new Integer(PDF_CONTENTS)) ;
        store("Subj", new Integer(PDF_ANNOT_SUBJECT)) ;                            
        store("NM", new Integer(PDF_ANNOT_NAME)) ;
        store("F", new Integer(PDF_F)) ;
        store("Rect", new Integer(PDF_RECT)) ;                            
        store("C", new Integer(PDF_COLOR)) ;
        
        store("Popup", new Integer(PDF_POPUP)) ;
        store("BS", new Integer(PDF_BS)) ;
        store("W", new Integer(PDF_W)) ;
        store("D", new Integer(PDF_D)) ;
        // Stamp names are keyed by their SB-prefixed spellings, so codeOf("SBApproved") gives 146
        // while codeOf("Approved") gives -1.
        store(Usable_APPROVED, new Integer(PDF_STAMP_APPROVED)) ;
        store(Usable_ASIS, new Integer(PDF_STAMP_ASIS)) ;
        store(Usable_CONFIDENTIAL, new Integer(PDF_STAMP_CONFIDENTIAL)) ;
        store(Usable_DEPARTMENTAL, new Integer(PDF_STAMP_DEPARTMENTAL)) ;
        store(Usable_EXPERIMENTAL, new Integer(PDF_STAMP_EXPERIMENTAL)) ;
        store(Usable_EXPIRED, new Integer(PDF_STAMP_EXPIRED)) ;
        store(Usable_FINAL, new Integer(PDF_STAMP_FINAL)) ;
        store(Usable_FOR_COMMENT, new Integer(PDF_STAMP_FOR_COMMENT)) ;
        store(Usable_FOR_PUBLIC_RELEASE, new Integer(PDF_STAMP_FOR_PUBLIC_RELEASE)) ;
        store(Usable_NOT_APPROVED, new Integer(PDF_STAMP_NOT_APPROVED)) ;
        store(Usable_NOT_FOR_PUBLIC_RELEASE, new Integer(PDF_STAMP_NOT_FOR_PUBLIC_RELEASE)) ;
        store(Usable_SOLD, new Integer(PDF_STAMP_SOLD)) ;
        store(Usable_TOP_SECRET, new Integer(PDF_STAMP_TOP_SECRET)) ;
        
        /*new annot icon defines*/                            
        store(Usable_Comment, new Integer(PDF_Comment)) ;
        // Together with Comment just above, these icon names take 160 to 166, all keyed through
        // the Usable_ strings.
        store(Usable_Key, new Integer(PDF_Key)) ;
        store(Usable_Note, new Integer(PDF_Note)) ;
        store(Usable_Help, new Integer(PDF_Help)) ;
        store(Usable_NewParagraph, new Integer(PDF_NewParagraph)) ;
        store(Usable_Paragraph, new Integer(PDF_Paragraph)) ;
        store(Usable_Insert, new Integer(PDF_Insert)) ;
        
        // FixedPrint takes 167 and FS the last code, 169, since VERSION_1_7 already holds 168; any
        // new name needs a code not yet in use, such as 170.
        store("FixedPrint", new Integer(PDF_FIXEDPRINT)) ;                            
        store("FS", new Integer(PDF_FS)) ;
    }    
}
