/*
 * Base class for annotations that carry up to three appearance streams and an optional popup.
 * loadFromDict reads an existing annotation dictionary into setters and fields. It keeps unhandled
 * entries in extraEntries and the loaded appearance map in appearanceRefs. set then binds the
 * popup, extra entries and appearance references to a destination document and stores the
 * appearance dictionary in annotDict. write emits each present appearance stream as an indirect
 * object and records its offset, and clone copies the popup, lists, streams and maps rather than
 * sharing those references with the original.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class AppearanceAnnot
        extends PdfAnnot {

    /**
     * Maps appearance-state names to indirect references. After loadFromDict it is the loaded
     * dictionary's own entry map. set adds or updates entries in it and wraps it in a PdfDict.
     */
    HashMap appearanceRefs = new HashMap();
    /**
     * Optional streams: write emits each non-null one, and set adds a reference to it in
     * appearanceRefs.
     */
    PdfAppearanceStream normalAppearance, downAppearance, rolloverAppearance;
    PdfPopUpAnnot popup;
    /**
     * clone copies each of these lists through DeepCopier.
     */
    ArrayList extraObjects, listE, listL, listH, listJ, listA, listEFlag, listD;
    /**
     * The resolved rectangle array from the loaded dictionary, kept alongside the PdfRect passed
     * to setRect.
     */
    PdfArray rectArray;
    PdfDict extraDict;

    static {
    	// Entries in the shared knownKeys table are not copied into extraEntries by loadFromDict's
    	// default branch.
    	knownKeys.put("", PdfNull.DUMMY);
    	knownKeys.put("Popup", PdfNull.DUMMY);
    }

    /**
     * Appends each present appearance stream as an indirect object. Its object number indexes
     * document.offset, which takes the byte count before writing, and bytesWritten then grows by
     * the size the writer returns. For example, with bytesWritten at 1000 and a 250-byte stream,
     * the offset is 1000 and the next stream starts at 1250.
     */
    void write(PdfStdDocument document) throws IOException, PdfException {
        written = true;
        if (normalAppearance != null) {
            int objNum = normalAppearance.getObjectNumber();
            document.offset[objNum] = document.bytesWritten;
            document.bytesWritten += document.writer.writeIndirectObject(normalAppearance);
        }
        if (downAppearance != null) {
            int objNum = downAppearance.getObjectNumber();
            document.offset[objNum] = document.bytesWritten;
            document.bytesWritten += document.writer.writeIndirectObject(downAppearance);
        }
        if (rolloverAppearance != null) {
            int objNum = rolloverAppearance.getObjectNumber();
            document.offset[objNum] = document.bytesWritten;
            document.bytesWritten += document.writer.writeIndirectObject(rolloverAppearance);
        }
    }

    AppearanceAnnot(PdfRect rect, Color color) throws IOException, PdfException {
        super(rect, color);
    }

    AppearanceAnnot() {
    }

    AppearanceAnnot(PdfRect rect, int flags) throws IOException, PdfException {
        super(rect, flags);
    }

    AppearanceAnnot(PdfRect rect, int flags, Color color) throws IOException, PdfException {
        super(rect, flags, color);
    }

    AppearanceAnnot(PdfRect rect, String author, String string, String timeString) throws IOException, PdfException {
        super(rect, author, string, timeString);
    }

    AppearanceAnnot(PdfRect rect, String author, String string, String timeString,
                    int flags) throws IOException, PdfException {
        super(rect, author, string, timeString, flags);
    }

    /**
     * Starts from the superclass copy and replaces each mutable reference with a copy of its own.
     */
    protected Object clone() {
        AppearanceAnnot copy = (AppearanceAnnot) super.clone();
        if (popup != null) {
            copy.popup = (PdfPopUpAnnot) popup.clone();
            // The cloned popup keeps its old parent link unless it is re-pointed here. Only a
            // popup that already had a parent is attached to the copy.
            if (popup.parentAnnot != null) {
                copy.popup.parentAnnot = copy;
            }
        }
        DeepCopier cloner = new DeepCopier();
        copy.listE = (ArrayList) cloner.cloneList(listE);
        copy.listH = (ArrayList) cloner.cloneList(listH);
        copy.listJ = (ArrayList) cloner.cloneList(listJ);
        copy.listA = (ArrayList) cloner.cloneList(listA);
        copy.listEFlag = (ArrayList) cloner.cloneList(listEFlag);
        copy.listD = (ArrayList) cloner.cloneList(listD);
        copy.extraObjects = (ArrayList) cloner.cloneList(extraObjects);
        copy.listL = (ArrayList) cloner.cloneList(listL);
        if (normalAppearance != null) {
            copy.normalAppearance = (PdfAppearanceStream) normalAppearance.clone();
        }

        if (rolloverAppearance != null) {
            copy.rolloverAppearance = (PdfAppearanceStream) rolloverAppearance.clone();
        }

        if (downAppearance != null) {
            copy.downAppearance = (PdfAppearanceStream) downAppearance.clone();
        }

        // HashMap.clone is shallow, so the copy gets its own map but shares the key and value
        // objects with the original.
        if (extraEntries != null) {
            copy.extraEntries = (HashMap) extraEntries.clone();
        }
        if (appearanceRefs != null) {
            copy.appearanceRefs = (HashMap) appearanceRefs.clone();
        }
        if (extraDict != null) {
            copy.extraDict = (PdfDict) extraDict.clone();
        }
        return copy;
    }

    /**
     * After the superclass encoding, the popup is encoded and added to the same page's annotList,
     * so it becomes a separate annotation on that page.
     */
    PdfAnnot encode(PdfPage context) throws PdfException {
        super.encode(context);
        if (popup != null) {
            context.annotList.add(this.popup.encode(context));
        }
        return this;
    }

    /**
     * Prepares this annotation for output in destination. The popup is set first, then extra
     * entries and any carried-over appearance references are remapped from origin to destination.
     * Appearance streams held on this object are bound to destination and referenced by object
     * number with generation 0.
     */
    protected void set(PdfStdDocument origin, PdfStdDocument destination) throws IOException, PdfException {
        if (popup != null) {
            popup.set(origin, destination);
            // The Popup reference uses the object number that popup.set has just prepared, so set
            // must be called on the popup before this reference is built.
            PdfDict encPopup = popup.annotDict;
            annotDict.getMap().put(new PdfName("Popup"),
                    new PdfIndirectReference(encPopup.objNumber, 0));
        }

        PdfObject obj = null;
        if (extraEntries != null) {
            Set keys = extraEntries.keySet();
            for (Object theKey : keys) {
                obj = (PdfObject) extraEntries.get((PdfObject) theKey);
                if (obj != null) {
                    // Only non-null values are remapped; the keys themselves are left as they are.
                    destination.updateIndirectRefs(origin, obj, true);
                }
            }
        }

        // Store references to the appearance streams, or carry over existing ones
        PdfName nName = new PdfName("");
        PdfName rName = new PdfName("");
        PdfName dName = new PdfName("");
        obj = null;
        // A stream held on this object takes precedence, and its reference replaces any loaded one
        // under the same key. Without such a stream, a reference loaded from the source is kept
        // and remapped.
        if (normalAppearance != null) {
            normalAppearance.set(destination);
            PdfIndirectReference reference = new PdfIndirectReference(normalAppearance.getObjectNumber(),
                    0);
            appearanceRefs.put(nName, reference);
        } else if (appearanceRefs.containsKey(nName)) {
            obj = (PdfObject) appearanceRefs.get(nName);
            destination.updateIndirectRefs(origin, obj, true);
        }

        if (rolloverAppearance != null) {
            rolloverAppearance.set(destination);
            PdfIndirectReference reference = new PdfIndirectReference(rolloverAppearance.getObjectNumber(),
                    0);
            appearanceRefs.put(rName, reference);
        } else if (appearanceRefs.containsKey(rName)) {
            obj = (PdfObject) appearanceRefs.get(rName);
            destination.updateIndirectRefs(origin, obj, true);
        }

        if (downAppearance != null) {
            downAppearance.set(destination);
            PdfIndirectReference reference = new PdfIndirectReference(downAppearance.getObjectNumber(),
                    0);
            appearanceRefs.put(dName, reference);
        } else if (appearanceRefs.containsKey(dName)) {
            obj = (PdfObject) appearanceRefs.get(dName);
            destination.updateIndirectRefs(origin, obj, true);
        }

        // When there are no references, annotDict gets no appearance entry at all.
        if (!appearanceRefs.isEmpty()) {
            PdfDict appearanceDict = new PdfDict(appearanceRefs);
            annotDict.entries.put(new PdfName(""), appearanceDict);
        }

    }

    /**
     * Copies an existing annotation dictionary into this object. Each value is resolved through
     * the origin reader, and null values are skipped. Codes from PdfNameTable.lookup select a
     * setter, and other keys not in knownKeys go to extraEntries. The dictionary itself is then
     * adopted as annotDict.
     */
    void loadFromDict(PdfDict existingAnnot, PdfPage context) throws IOException, PdfException {
        PdfName typeName = new PdfName("");
        // The entry is removed before iteration starts, so the loop never sees it and the map is
        // not changed while being iterated.
        existingAnnot.entries.remove(typeName);
        extraEntries = new HashMap();
        Map dictMap = existingAnnot.getMap();
        Set dictKeys = dictMap.keySet();
        for (Object dictKey : dictKeys) {
            PdfObject key = (PdfObject) dictKey;
            PdfObject value = (PdfObject) dictMap.get(key);
            // Resolving turns an indirect reference into its target object, so the type checks
            // below test the target.
            value = context.originDoc.reader.resolve(value);
            if (value instanceof PdfNull) {
                continue;
            }
            String keyName = ((PdfName) key).getString();
            switch (PdfNameTable.lookup(keyName)) {
                case 136:
                    setContents(((PdfString) value).getString());
                    break;
                case 139:
                    setFlags(((PdfInteger) value).getInt());
                    break;
                case 143:
                    PdfObject width;
                    int[] dashArray;
                    // A value for this key that is not a dictionary is ignored rather than cast.
                    if (!(value instanceof PdfDict)) {
                        break;
                    }
                    PdfDict borderDict = (PdfDict) value;
                    Set setKeys = borderDict.getMap().keySet();
                    for (Object setKey : setKeys) {
                        key = (PdfObject) setKey;
                        value = (PdfObject) borderDict.getMap().get(key);
                        value = context.originDoc.reader.resolve(value);
                        keyName = ((PdfName) key).getString();
                        String stringVal;
                        switch (PdfNameTable.lookup(keyName)) {
                            // Name values that match a comparison set border styles 1 to 4. Any
                            // other name gives style 0.
                            case 96:
                                stringVal = ((PdfName) value).getString();
                                if (stringVal.equals("")) {
                                    setBorderStyle(1);
                                } else if (stringVal.equals(""))
                                    setBorderStyle(2);
                                else if (stringVal.equals(""))
                                    setBorderStyle(3);
                                else if (stringVal.equals("")) {
                                    setBorderStyle(4);
                                } else {
                                    setBorderStyle(0);
                                }
                                break;
                            case 145:
                                if (!(value instanceof PdfArray)) {
                                    break;
                                }
                                // Each entry is converted with getInt. An empty array yields a
                                // zero-length pattern passed to setDashPattern.
                                List dashList = ((PdfArray) value).getList();
                                dashArray = new int[dashList.size()];
                                int i = 0;
                                for (Object aDashList : dashList) {
                                    int dashArrayElement = ((PdfNumber) aDashList).getInt();
                                    dashArray[i++] = dashArrayElement;
                                }
                                setDashPattern(dashArray);
                                break;
                            case 144:
                                if (!(value instanceof PdfNumber)) {
                                    break;
                                }
                                width = value;
                                setBorderWidth(((PdfNumber) width).getVal());
                                break;
                        }
                    }
                    break;
                case 138:
                    setAnnotName(((PdfString) value).getString());
                    break;
                case 102:
                    setTitle(((PdfString) value).getString());
                    break;
                case 141:
                    // An empty array leaves the colour unchanged. A single component is copied to
                    // all three channels, so [0.5] gives Color(0.5, 0.5, 0.5). With three or more
                    // entries the first three are used, and non-numeric entries stay 0.0. The
                    // float Color constructor throws IllegalArgumentException for values outside 0
                    // to 1.
                    ArrayList colorArray = (ArrayList) ((PdfArray) value).getList();
                    if (colorArray.isEmpty()) {
                        break;
                    }
                    double colrrComp1 = 0.0D, colorComp2 = 0.0D, colorComp3 = 0.0D;
                    if (colorArray.get(0) instanceof PdfNumber) {
                        colrrComp1 = ((PdfNumber) colorArray.get(0)).getVal();
                    }
                    if (colorArray.size() == 1) {
                        colorComp2 = colorComp3 = colrrComp1;
                    }
                    if (colorArray.size() > 2 && colorArray.get(1) instanceof PdfNumber) {
                        colorComp2 = ((PdfNumber) colorArray.get(1)).getVal();
                    }
                    if (colorArray.size() > 2 && colorArray.get(2) instanceof PdfNumber) {
                        colorComp3 = ((PdfNumber) colorArray.get(2)).getVal();
                    }
                    Color compositeColor = new Color((float) colrrComp1, (float) colorComp2, (float) colorComp3);
                    setColor(compositeColor);
                    break;
                case 140:
                    if (!(value instanceof PdfArray)) {
                        break;
                    }
                    // rectArray keeps the resolved array, and readAnnotRect converts the same
                    // array into the PdfRect.
                    rectArray = (PdfArray) context.originDoc.reader.resolve(value);
                    PdfRect annotRect = readAnnotRect((PdfArray) value, context);
                    setRect(annotRect);
                    break;
                case 137:
                    setSubject(((PdfString) value).getString());
                    break;
                case 142:
                    if (!(value instanceof PdfDict)) {
                        break;
                    }
                    PdfDict popupDict = (PdfDict) value;
                    PdfPopUpAnnot popupAnnot = new PdfPopUpAnnot();
                    popupAnnot.loadFromDict(popupDict, context);

                    // The popup's parentAnnot is pointed at this annotation only when the popup
                    // dictionary has its own Parent entry.
                    boolean isIntendedParentPresent = popupDict.entries.containsKey(new PdfName("Parent"));
                    setPopup(popupAnnot, isIntendedParentPresent);
                    break;
                case 109:
                    if (!(value instanceof PdfDict)) {
                        break;
                    }
                    PdfDict appearanceDict = (PdfDict) value;
                    // appearanceRefs becomes the loaded dictionary's entry map itself, so later
                    // puts in set write into that same map.
                    appearanceRefs = (HashMap) appearanceDict.entries;
                    break;
                default:
                    // Keep entries that are not handled here, unless they are known keys
                    if (!knownKeys.containsKey(keyName)) {
                        // Direct objects (object number 0) are stored resolved. Values that were
                        // indirect keep the unresolved reference from dictMap, which set later
                        // remaps to the destination.
                        if (value.objNumber == 0) {
                            extraEntries.put(key, value);
                        } else {
                            extraEntries.put(key, dictMap.get(key));
                        }
                    }
            }
        }

        // The adopted dictionary starts with object number 0 instead of its number in the source
        // document.
        existingAnnot.setObjectNumber(0);
        annotDict = existingAnnot;
    }

    AppearanceAnnot(PdfRect rect, String name, String string,
                    String timeString, int flags, Color color) throws IOException, PdfException {
        super(rect, name, string, timeString, flags, color);
    }

    AppearanceAnnot(PdfRect rect, String name, String string,
                    String timeString, Color color) throws IOException, PdfException {
        super(rect, name, string, timeString, color);
    }

    /**
     * The popup's parentAnnot is set to this annotation only when overridePopUpProperties is true.
     * Otherwise any existing parent link on the popup is left unchanged.
     */
    public synchronized void setPopup(PdfPopUpAnnot popup, boolean overridePopUpProperties) {
        this.popup = popup;
        if (popup != null && overridePopUpProperties) {
            popup.parentAnnot = this;
        }
    }

    public synchronized void setNormalAppearance(PdfAppearanceStream normalAppearance) {
        this.normalAppearance = normalAppearance;
    }

    public synchronized PdfPopUpAnnot getPopup() {
        return popup;
    }

    public synchronized PdfAppearanceStream getNormalAppearance() {
        return normalAppearance;
    }

    public synchronized PdfAppearanceStream getDownAppearance() {
        return downAppearance;
    }

    public synchronized PdfAppearanceStream getRolloverAppearance() {
        return rolloverAppearance;
    }

    public synchronized void setRolloverAppearance(PdfAppearanceStream rolloverAppearance) {
        this.rolloverAppearance = rolloverAppearance;
    }

    public synchronized void setDownAppearance(PdfAppearanceStream downAppearance) {
        this.downAppearance = downAppearance;
    }

}
