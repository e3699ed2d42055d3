package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The base of the choice fields: list box and combo box. A choice field has a list of options
 * (each an export value and the text shown), and the value is the selected option, or for a list
 * box that allows it, several.
 */
public abstract class PdfFormChoice extends PdfFormField {

    /** Field flags of choice fields. */
    public static final int FLAG_COMBO = 0x20000;
    public static final int FLAG_SORT = 0x80000;
    public static final int FLAG_MULTISELECT = 0x200000;

    /** Export values of the options. */
    List values = new ArrayList();

    /** Texts shown for the options, in the order of values. */
    List displayValues = new ArrayList();

    /** The selected values. */
    List selectedValues = new ArrayList();

    /** Index of the first option shown by a list box. */
    int topIndex;

    boolean autoAdjustTextHeight;

    PdfFormChoice(int flags) {
        super(typeOf(flags), flags);
    }

    PdfFormChoice(String name, int flags) {
        super(typeOf(flags), name, flags);
    }

    PdfFormChoice(String name, int flags, Color borderColor, Color backgroundColor) {
        super(typeOf(flags), name, flags, borderColor, backgroundColor);
    }

    PdfFormChoice(String name, String alternateName, String mappingName, int flags) {
        super(typeOf(flags), name, alternateName, mappingName, flags);
    }

    PdfFormChoice(String name, String alternateName, String mappingName, int flags, Color borderColor,
            Color backgroundColor) {
        super(typeOf(flags), name, alternateName, mappingName, flags, borderColor, backgroundColor);
    }

    PdfFormChoice(PdfRect rect, String name, int flags) {
        super(typeOf(flags), rect, name, flags);
    }

    PdfFormChoice(PdfRect rect, String name, int flags, Color borderColor, Color backgroundColor) {
        super(typeOf(flags), rect, name, flags, borderColor, backgroundColor);
    }

    PdfFormChoice(PdfRect rect, String name, String alternateName, String mappingName, int flags) {
        super(typeOf(flags), rect, name, alternateName, mappingName, flags);
    }

    PdfFormChoice(PdfRect rect, String name, String alternateName, String mappingName, int flags,
            Color borderColor, Color backgroundColor) {
        super(typeOf(flags), rect, name, alternateName, mappingName, flags, borderColor, backgroundColor);
    }

    /** A combo box when the combo flag is set, a list box otherwise. */
    private static int typeOf(int flags) {
        return (flags & FLAG_COMBO) != 0 ? TYPE_COMBOBOX : TYPE_LISTBOX;
    }

    /** Sets the options; the texts shown are the same as the values. */
    public synchronized void setValues(List values) {
        this.values = new ArrayList(values);
        this.displayValues = new ArrayList(values);
    }

    public synchronized List getDisplayValues() {
        return new ArrayList(displayValues);
    }

    public synchronized void setValue(String value) {
        super.setValue(value);
        selectedValues = new ArrayList();
        selectedValues.add(this.value);
    }

    public synchronized List getSelectedValues() {
        return new ArrayList(selectedValues);
    }

    /** The indexes (PdfInteger) of the selected options. */
    List selectedIndexes() {
        List indexes = new ArrayList();
        for (int i = 0; i < values.size(); i++) {
            if (selectedValues.contains(values.get(i))) {
                indexes.add(new PdfInteger(i));
            }
        }
        return indexes;
    }

    public synchronized void removeItems(String[] items) {
        for (int i = 0; i < items.length; i++) {
            int index = values.indexOf(items[i]);
            if (index >= 0) {
                values.remove(index);
                displayValues.remove(index);
            }
            selectedValues.remove(items[i]);
        }
        if (!selectedValues.contains(value)) {
            value = selectedValues.isEmpty() ? "" : (String) selectedValues.get(0);
        }
    }

    public synchronized void setMultiselect(boolean multiselect) {
        flags = multiselect ? flags | FLAG_MULTISELECT : flags & ~FLAG_MULTISELECT;
    }

    public synchronized boolean isAutoAdjustTextHeight() {
        return autoAdjustTextHeight;
    }

    /** Reads the options (Opt), the selected values (V) and the top index (TI) as well. */
    void readFields(PdfDict dict, PdfPage page) throws IOException, PdfException {
        super.readFields(dict, page);
        PdfReader reader = document != null ? document.reader : page.originDoc.reader;
        values = new ArrayList();
        displayValues = new ArrayList();
        PdfObject opt = inherited(dict, "Opt", reader);
        if (opt instanceof PdfArray) {
            List list = ((PdfArray) opt).getList();
            for (int i = 0; i < list.size(); i++) {
                PdfObject item = reader.resolveReference((PdfObject) list.get(i));
                if (item instanceof PdfArray && ((PdfArray) item).getList().size() >= 2) {
                    values.add(textOf(reader.resolveReference((PdfObject) ((PdfArray) item).getList().get(0))));
                    displayValues.add(textOf(reader.resolveReference((PdfObject) ((PdfArray) item).getList().get(1))));
                } else {
                    values.add(textOf(item));
                    displayValues.add(textOf(item));
                }
            }
        }
        selectedValues = new ArrayList();
        PdfObject v = inherited(dict, "V", reader);
        if (v instanceof PdfArray) {
            for (int i = 0; i < ((PdfArray) v).getList().size(); i++) {
                selectedValues.add(textOf(reader.resolveReference((PdfObject) ((PdfArray) v).getList().get(i))));
            }
            value = selectedValues.isEmpty() ? "" : (String) selectedValues.get(0);
        } else if (value.length() > 0) {
            selectedValues.add(value);
        }
        PdfObject ti = reader.resolveReference(dict.getValue(new PdfName("TI")));
        if (ti instanceof PdfNumber) {
            topIndex = ((PdfNumber) ti).getInt();
        }
        modified = false;
    }

    private static String textOf(PdfObject value) {
        return value instanceof PdfString ? ((PdfString) value).getString() : "";
    }

    /** The options into Opt, and the selected values into V: one as text, several as an array. */
    void updateFieldDict() throws IOException, PdfException {
        if (fieldDict == null) {
            return;
        }
        if (!values.isEmpty()) {
            List opt = new ArrayList();
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).equals(displayValues.get(i))) {
                    opt.add(new PdfTextString((String) values.get(i)));
                } else {
                    List pair = new ArrayList();
                    pair.add(new PdfTextString((String) values.get(i)));
                    pair.add(new PdfTextString((String) displayValues.get(i)));
                    opt.add(new PdfArray(pair));
                }
            }
            fieldDict.getMap().put(new PdfName("Opt"), new PdfArray(opt));
        }
        if (selectedValues.size() > 1) {
            List v = new ArrayList();
            for (int i = 0; i < selectedValues.size(); i++) {
                v.add(new PdfTextString((String) selectedValues.get(i)));
            }
            fieldDict.getMap().put(new PdfName("V"), new PdfArray(v));
        } else {
            super.updateFieldDict();
        }
    }

    public Object clone() {
        PdfFormChoice clone = (PdfFormChoice) super.clone();
        clone.values = new ArrayList(values);
        clone.displayValues = new ArrayList(displayValues);
        clone.selectedValues = new ArrayList(selectedValues);
        return clone;
    }
}
