package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The base of the fields of an interactive form (AcroForm): push button, check box, radio button,
 * text field, list box, combo box and signature field. A field has a name (the T entry), an
 * alternate and a mapping name, field flags, a value, and a widget on a page: its rectangle (top-left
 * origin, in the page's measurement unit), border, colours and rotation. A field with kids is a
 * group; its kids share its name and value.
 *
 * A field of a loaded document is read from its dictionary (readFields); setting its value changes
 * that dictionary, which is written when the document is saved.
 */
public abstract class PdfFormField implements Cloneable {

    /** Field types, as getType returns them. */
    public static final int TYPE_PUSHBUTTON = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_RADIOBUTTON = 3;
    public static final int TYPE_CHECKBOX = 4;
    public static final int TYPE_LISTBOX = 5;
    public static final int TYPE_COMBOBOX = 6;
    public static final int TYPE_SIGNATURE = 7;

    /** Field flags (the Ff entry). */
    public static final int FLAG_READONLY = 1;
    public static final int FLAG_REQUIRED = 2;
    public static final int FLAG_NOEXPORT = 4;

    /** Border styles. */
    public static final int BORDERSTYLE_SOLID = 0;
    public static final int BORDERSTYLE_DASHED = 1;
    public static final int BORDERSTYLE_BEVELED = 2;
    public static final int BORDERSTYLE_INSET = 3;
    public static final int BORDERSTYLE_UNDERLINE = 4;

    /** Text alignment (the Q entry): 0 left, 1 centre, 2 right. */
    public static final int ALIGNMENT_LEFT = 0;
    public static final int ALIGNMENT_CENTER = 1;
    public static final int ALIGNMENT_RIGHT = 2;

    /** The kind of field, one of the TYPE_ values. */
    int type;

    String name;
    String alternateName;
    String mappingName;

    /** Field flags. */
    int flags;

    /** The value, as text. */
    String value = "";
    String defaultValue;

    /** The most characters a text field takes (MaxLen); 0 for no limit. */
    int maxLength;

    /** Whether the value is written as a text string (Unicode) rather than a byte string. */
    boolean unicodeText = true;

    /** The widget rectangle; bounds is the same rectangle as a check box reads it. */
    PdfRect rect;
    PdfRect bounds;

    Color borderColor;
    Color backgroundColor;
    double borderWidth = 1;
    int borderStyle;
    int[] dashPattern;

    /** Rotation of the widget's content, 0, 90, 180 or 270 degrees (the R entry of MK). */
    int rotation;
    int alignment;

    /** Font of the field's text, and its size in points (from DA). */
    PdfFont font;
    PdfFont textFont;
    float fontSize;
    String defaultAppearance;

    /** State of a check box or radio button: 1 on, 0 off. */
    int state;

    /** The appearance dictionaries of the widget (the N, R and D entries of AP), by key. */
    HashMap stateRefs = new HashMap();

    PdfAppearanceStream normalAppearance;
    PdfAppearanceStream rolloverAppearance;
    PdfAppearanceStream downAppearance;

    /** Appearances a button has for its states: state (Integer) to PdfAppearanceStream. */
    HashMap appearance;

    String normalCaption;

    /** The group this field belongs to, and the fields of a group. */
    PdfFormField parent;
    List kids = new ArrayList();

    /** The field dictionary, read from the document or built for writing. */
    PdfDict fieldDict;

    /** The document the field was read from. */
    PdfStdDocument document;

    /** Number (from 1) of the page the widget is on; 0 when unknown. */
    int pageNumber;

    /** Set when the value or state was changed after the field was read. */
    boolean modified;

    PdfFormField() {
    }

    PdfFormField(int type) {
        this.type = type;
    }

    PdfFormField(int type, int flags) {
        this.type = type;
        this.flags = flags;
    }

    PdfFormField(int type, String name, int flags) {
        this(type, null, name, null, null, flags, null, null);
    }

    PdfFormField(int type, String name, int flags, Color borderColor, Color backgroundColor) {
        this(type, null, name, null, null, flags, borderColor, backgroundColor);
    }

    PdfFormField(int type, String name, String alternateName, String mappingName, int flags) {
        this(type, null, name, alternateName, mappingName, flags, null, null);
    }

    PdfFormField(int type, String name, String alternateName, String mappingName, int flags, Color borderColor,
            Color backgroundColor) {
        this(type, null, name, alternateName, mappingName, flags, borderColor, backgroundColor);
    }

    PdfFormField(int type, PdfRect rect, String name, int flags) {
        this(type, rect, name, null, null, flags, null, null);
    }

    PdfFormField(int type, PdfRect rect, String name, int flags, Color borderColor, Color backgroundColor) {
        this(type, rect, name, null, null, flags, borderColor, backgroundColor);
    }

    PdfFormField(int type, PdfRect rect, String name, String alternateName, String mappingName, int flags) {
        this(type, rect, name, alternateName, mappingName, flags, null, null);
    }

    PdfFormField(int type, PdfRect rect, String name, String alternateName, String mappingName, int flags,
            Color borderColor, Color backgroundColor) {
        this.type = type;
        this.rect = rect;
        this.bounds = rect;
        this.name = name;
        this.alternateName = alternateName;
        this.mappingName = mappingName;
        this.flags = flags;
        this.borderColor = borderColor;
        this.backgroundColor = backgroundColor;
    }

    /** Returns the kind of field, one of the TYPE_ values. */
    public synchronized int getType() {
        return type;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized void setName(String name) {
        this.name = name;
    }

    public synchronized int getFlags() {
        return flags;
    }

    public synchronized void setFlags(int flags) {
        this.flags = flags;
    }

    public synchronized String getValue() {
        return value;
    }

    /** Sets the value of the field; it is written to the field's dictionary when the document is saved. */
    public synchronized void setValue(String value) {
        this.value = value == null ? "" : value;
        modified = true;
    }

    public synchronized PdfRect getRect() {
        return rect;
    }

    public synchronized void setRect(PdfRect rect) {
        this.rect = rect;
        this.bounds = rect;
    }

    public synchronized void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public synchronized void setBorderWidth(double borderWidth) {
        this.borderWidth = borderWidth;
    }

    public synchronized void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    public synchronized int[] getDashPattern() {
        return dashPattern;
    }

    public synchronized void setDashPattern(int[] dashPattern) {
        this.dashPattern = dashPattern;
    }

    public synchronized int getRotation() {
        return rotation;
    }

    public synchronized void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public synchronized void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public synchronized PdfFont getFont() {
        return font;
    }

    public synchronized void setFont(PdfFont font) {
        this.font = font;
        this.textFont = font;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized void setState(int state) {
        this.state = state;
        modified = true;
    }

    public synchronized boolean isReadOnly() {
        return (flags & FLAG_READONLY) != 0;
    }

    /** Returns the number (from 1) of the page the field's widget is on; 0 when unknown. */
    public synchronized int getPageNumber() {
        return pageNumber;
    }

    /** Returns the fields of this group; a field that is no group is its own only member. */
    public synchronized List getChildList() {
        if (kids.isEmpty()) {
            List list = new ArrayList();
            list.add(this);
            return list;
        }
        return new ArrayList(kids);
    }

    public synchronized PdfFormField getParent() {
        return parent;
    }

    /** Adds an appearance for a state of the field (1 on, 0 off). */
    void addNormalAppearance(PdfAppearanceStream stream, int state) {
        if (appearance == null) {
            appearance = new HashMap();
        }
        appearance.put(new Integer(state), stream);
        if (state == 1 || normalAppearance == null) {
            normalAppearance = stream;
        }
    }

    /**
     * The rotation for an appearance stream of the field on the page: the widget's own rotation
     * less that of the page.
     */
    int getRotationForAppearance(PdfPage page) {
        int pageRotation = page == null ? 0 : page.getRotation();
        return ((rotation - pageRotation) % 360 + 360) % 360;
    }

    /**
     * Reads the field from its dictionary on the page: names, flags, value, widget rectangle,
     * border and colours (MK), alignment and default appearance. A kind of field reads its own
     * entries and calls this.
     */
    void readFields(PdfDict dict, PdfPage page) throws IOException, PdfException {
        fieldDict = dict;
        PdfReader reader = document != null ? document.reader : page.originDoc.reader;
        name = textOf(reader.resolveReference(dict.getValue(new PdfName("T"))), name);
        alternateName = textOf(reader.resolveReference(dict.getValue(new PdfName("TU"))), alternateName);
        mappingName = textOf(reader.resolveReference(dict.getValue(new PdfName("TM"))), mappingName);
        PdfObject ff = inherited(dict, "Ff", reader);
        if (ff instanceof PdfNumber) {
            flags = ((PdfNumber) ff).getInt();
        }
        PdfObject v = inherited(dict, "V", reader);
        if (v instanceof PdfString) {
            value = ((PdfString) v).getString();
        } else if (v instanceof PdfName) {
            value = ((PdfName) v).getString();
        }
        PdfObject dv = inherited(dict, "DV", reader);
        if (dv instanceof PdfString) {
            defaultValue = ((PdfString) dv).getString();
        }
        PdfObject q = inherited(dict, "Q", reader);
        if (q instanceof PdfNumber) {
            alignment = ((PdfNumber) q).getInt();
        }
        PdfObject da = inherited(dict, "DA", reader);
        if (da instanceof PdfString) {
            defaultAppearance = ((PdfString) da).getString();
        }
        PdfObject r = reader.resolveReference(dict.getValue(new PdfName("Rect")));
        if (r instanceof PdfArray && page != null) {
            List list = new ArrayList();
            for (int i = 0; i < ((PdfArray) r).getList().size(); i++) {
                list.add(reader.resolveReference((PdfObject) ((PdfArray) r).getList().get(i)));
            }
            rect = new PdfRect(new PdfArray(list), page.pageHeight);
            bounds = rect;
        }
        PdfObject mk = reader.resolveReference(dict.getValue(new PdfName("MK")));
        if (mk instanceof PdfDict) {
            PdfObject bc = reader.resolveReference(((PdfDict) mk).getValue(new PdfName("BC")));
            if (bc instanceof PdfArray && ((PdfArray) bc).getList().size() >= 3) {
                borderColor = PdfArray.toColor((PdfArray) bc);
            }
            PdfObject bg = reader.resolveReference(((PdfDict) mk).getValue(new PdfName("BG")));
            if (bg instanceof PdfArray && ((PdfArray) bg).getList().size() >= 3) {
                backgroundColor = PdfArray.toColor((PdfArray) bg);
            }
            PdfObject rot = reader.resolveReference(((PdfDict) mk).getValue(new PdfName("R")));
            if (rot instanceof PdfNumber) {
                rotation = ((PdfNumber) rot).getInt();
            }
            PdfObject ca = reader.resolveReference(((PdfDict) mk).getValue(new PdfName("CA")));
            if (ca instanceof PdfString) {
                normalCaption = ((PdfString) ca).getString();
            }
        }
        PdfObject bs = reader.resolveReference(dict.getValue(new PdfName("BS")));
        if (bs instanceof PdfDict) {
            PdfObject w = reader.resolveReference(((PdfDict) bs).getValue(new PdfName("W")));
            if (w instanceof PdfNumber) {
                borderWidth = ((PdfNumber) w).getVal();
            }
            PdfObject s = reader.resolveReference(((PdfDict) bs).getValue(new PdfName("S")));
            if (s instanceof PdfName) {
                borderStyle = Math.max(0, "SDBIU".indexOf(((PdfName) s).getString()));
            }
        }
        PdfObject ap = reader.resolveReference(dict.getValue(new PdfName("AP")));
        if (ap instanceof PdfDict) {
            stateRefs.putAll(((PdfDict) ap).getMap());
        }
        modified = false;
    }

    /** The value of an inheritable entry: the field's own, or that of the nearest parent that has it. */
    static PdfObject inherited(PdfDict dict, String key, PdfReader reader) throws IOException, PdfException {
        for (int depth = 0; dict != null && depth < 32; depth++) {
            PdfObject value = reader.resolveReference(dict.getValue(new PdfName(key)));
            if (value != null && !PdfNull.isNull(value)) {
                return value;
            }
            PdfObject parent = reader.resolveReference(dict.getValue(new PdfName("Parent")));
            dict = parent instanceof PdfDict ? (PdfDict) parent : null;
        }
        return null;
    }

    private static String textOf(PdfObject value, String otherwise) {
        return value instanceof PdfString ? ((PdfString) value).getString() : otherwise;
    }

    /**
     * Puts the value (and for buttons the state) into the field's dictionary, before the document
     * is saved. A field of a group gives its value to the group's dictionary. A signature field's
     * value is its signature dictionary, which stays.
     */
    void updateFieldDict() throws IOException, PdfException {
        PdfDict target = parent != null && parent.fieldDict != null && fieldDict != null
                && fieldDict.getValue(new PdfName("T")) == null ? parent.fieldDict : fieldDict;
        if (target != null && type != TYPE_SIGNATURE) {
            target.getMap().put(new PdfName("V"), unicodeText ? (PdfObject) new PdfTextString(value)
                    : new PdfString(value));
        }
    }

    /**
     * Builds the dictionary of a field that is written into a document for the first time:
     * field type, names, flags, value, and the widget entries on the page.
     */
    protected void set(PdfPage page, PdfStdDocument doc) throws IOException, PdfException {
        HashMap map = fieldDict == null ? new HashMap() : (HashMap) fieldDict.getMap();
        String[] kinds = { null, "Btn", "Tx", "Btn", "Btn", "Ch", "Ch", "Sig" };
        if (type > 0 && type < kinds.length && parent == null) {
            map.put(new PdfName("FT"), new PdfName(kinds[type]));
        }
        if (name != null) {
            map.put(new PdfName("T"), new PdfTextString(name));
        }
        if (alternateName != null) {
            map.put(new PdfName("TU"), new PdfTextString(alternateName));
        }
        if (mappingName != null) {
            map.put(new PdfName("TM"), new PdfTextString(mappingName));
        }
        if (flags != 0) {
            map.put(new PdfName("Ff"), new PdfInteger(flags));
        }
        map.put(new PdfName("Type"), new PdfName("Annot"));
        map.put(new PdfName("Subtype"), new PdfName("Widget"));
        if (rect != null && page != null) {
            int unit = page.measurementUnit;
            double x = PdfMeasurement.convertToPdfUnit(unit, rect.x);
            double y = PdfMeasurement.convertToPdfUnit(unit, rect.y);
            double w = PdfMeasurement.convertToPdfUnit(unit, rect.width);
            double h = PdfMeasurement.convertToPdfUnit(unit, rect.height);
            map.put(new PdfName("Rect"), new PdfArray(new double[] { x, page.pageHeight - y - h, x + w,
                    page.pageHeight - y }));
        }
        HashMap mk = prepareMKDict(page);
        if (!mk.isEmpty()) {
            map.put(new PdfName("MK"), new PdfDict(mk));
        }
        HashMap bs = new HashMap();
        bs.put(new PdfName("W"), new PdfFloat(borderWidth));
        bs.put(new PdfName("S"), new PdfName(String.valueOf("SDBIU".charAt(Math.max(0, Math.min(4, borderStyle))))));
        map.put(new PdfName("BS"), new PdfDict(bs));
        if (alignment != 0) {
            map.put(new PdfName("Q"), new PdfInteger(alignment));
        }
        if (appearance != null && appearance.size() > 1) {
            // a button's appearances by state: the on state's and Off
            HashMap states = new HashMap();
            for (java.util.Iterator i = appearance.entrySet().iterator(); i.hasNext(); ) {
                java.util.Map.Entry e = (java.util.Map.Entry) i.next();
                PdfAppearanceStream stream = (PdfAppearanceStream) e.getValue();
                stream.set(doc);
                states.put(((Integer) e.getKey()).intValue() == 1 ? new PdfName(name == null || name.length() == 0
                        ? "Yes" : name) : new PdfName("Off"), stream);
            }
            HashMap ap = new HashMap();
            ap.put(new PdfName("N"), new PdfDict(states));
            map.put(new PdfName("AP"), new PdfDict(ap));
        } else if (normalAppearance != null) {
            normalAppearance.set(doc);
            HashMap ap = new HashMap();
            ap.put(new PdfName("N"), normalAppearance);
            map.put(new PdfName("AP"), new PdfDict(ap));
        }
        fieldDict = new PdfDict(map);
        updateFieldDict();
    }

    /** The entries of the widget's appearance characteristics (MK): border and background colours, rotation. */
    HashMap prepareMKDict(PdfPage page) {
        HashMap mk = new HashMap();
        if (borderColor != null) {
            mk.put(new PdfName("BC"), colorArray(borderColor));
        }
        if (backgroundColor != null) {
            mk.put(new PdfName("BG"), colorArray(backgroundColor));
        }
        if (rotation != 0) {
            mk.put(new PdfName("R"), new PdfInteger(rotation));
        }
        return mk;
    }

    /** Takes the field into the document it is written to: the field dictionary gets its object number. */
    void initialize(PdfStdDocument doc) {
        document = doc;
        if (fieldDict != null && fieldDict.getObjectNumber() == 0) {
            fieldDict.setObjectNumber(doc.objectRun++);
        }
    }

    /** Puts what the field holds into its dictionary as it is written. */
    void writeOut(PdfStdDocument doc) throws IOException, PdfException {
        updateFieldDict();
    }

    static PdfArray colorArray(Color color) {
        return new PdfArray(new float[] { color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f });
    }

    public Object clone() {
        try {
            PdfFormField clone = (PdfFormField) super.clone();
            if (rect != null) {
                clone.rect = (PdfRect) rect.clone();
                clone.bounds = clone.rect;
            }
            clone.kids = new ArrayList(kids);
            clone.stateRefs = (HashMap) stateRefs.clone();
            if (fieldDict != null) {
                clone.fieldDict = new PdfDict(new HashMap(fieldDict.getMap()));
            }
            if (appearance != null) {
                clone.appearance = (HashMap) appearance.clone();
            }
            if (dashPattern != null) {
                clone.dashPattern = (int[]) dashPattern.clone();
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
