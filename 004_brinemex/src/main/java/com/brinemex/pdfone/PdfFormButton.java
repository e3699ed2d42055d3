package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.Iterator;

/**
 * The base of the button fields: check box, radio button and push button. A check box or radio
 * button is on (state 1) or off (state 0); its on state has a name, the key of its "on"
 * appearance, and its value is that name when it is on and Off otherwise.
 */
public abstract class PdfFormButton extends PdfFormField {

    /** Field flags of buttons. */
    public static final int FLAG_NOTOGGLETOOFF = 0x4000;
    public static final int FLAG_RADIO = 0x8000;
    public static final int FLAG_PUSHBUTTON = 0x10000;

    /** Name of the on state; null until read or set. */
    PdfName onStateName;

    PdfFormButton(int type) {
        super(type);
    }

    PdfFormButton(int type, int flags) {
        super(type, flags);
    }

    PdfFormButton(int type, String name, int flags) {
        super(type, name, flags);
    }

    PdfFormButton(int type, String name, int flags, Color borderColor, Color backgroundColor) {
        super(type, name, flags, borderColor, backgroundColor);
    }

    PdfFormButton(int type, String name, String alternateName, String mappingName, int flags) {
        super(type, name, alternateName, mappingName, flags);
    }

    PdfFormButton(int type, String name, String alternateName, String mappingName, int flags, Color borderColor,
            Color backgroundColor) {
        super(type, name, alternateName, mappingName, flags, borderColor, backgroundColor);
    }

    PdfFormButton(int type, PdfRect rect, String name, int flags) {
        super(type, rect, name, flags);
    }

    PdfFormButton(int type, PdfRect rect, String name, int flags, Color borderColor, Color backgroundColor) {
        super(type, rect, name, flags, borderColor, backgroundColor);
    }

    PdfFormButton(int type, PdfRect rect, String name, String alternateName, String mappingName, int flags) {
        super(type, rect, name, alternateName, mappingName, flags);
    }

    PdfFormButton(int type, PdfRect rect, String name, String alternateName, String mappingName, int flags,
            Color borderColor, Color backgroundColor) {
        super(type, rect, name, alternateName, mappingName, flags, borderColor, backgroundColor);
    }

    /**
     * Takes the name of the on state from one appearance dictionary of the widget (N, R or D):
     * its key other than Off. The button is on when its appearance state (AS) is that name.
     * Returns false when that appearance dictionary gives no on state.
     */
    boolean applyState(PdfPage page, PdfName key) throws IOException, PdfException {
        PdfReader reader = document != null ? document.reader : page.originDoc.reader;
        PdfObject states = reader.resolveReference((PdfObject) stateRefs.get(key));
        if (!(states instanceof PdfDict) || states instanceof PdfStream) {
            return false;
        }
        for (Iterator i = ((PdfDict) states).getMap().keySet().iterator(); i.hasNext(); ) {
            PdfName stateName = (PdfName) i.next();
            if (!stateName.getString().equals("Off")) {
                onStateName = stateName;
                PdfObject as = fieldDict == null ? null : reader.resolveReference(fieldDict.getValue(new PdfName("AS")));
                state = stateName.equals(as) ? 1 : 0;
                return true;
            }
        }
        return false;
    }

    /**
     * The name of the on state: the one read, else the key other than Off of the widget's normal
     * appearances (N of AP), else the field's name (Yes for a field without one).
     */
    PdfName onStateName() throws IOException, PdfException {
        if (onStateName != null) {
            return onStateName;
        }
        PdfObject n = (PdfObject) stateRefs.get(new PdfName("N"));
        if (document != null && document.reader != null) {
            n = document.reader.resolveReference(n);
        }
        if (n instanceof PdfDict && !(n instanceof PdfStream)) {
            for (Iterator i = ((PdfDict) n).getMap().keySet().iterator(); i.hasNext(); ) {
                PdfName key = (PdfName) i.next();
                if (!key.getString().equals("Off")) {
                    return key;
                }
            }
        }
        return new PdfName(name == null || name.length() == 0 ? "Yes" : name);
    }

    /**
     * Puts the state into the dictionaries: the appearance state (AS) is the on state's name when
     * the button is on and Off otherwise; the value (V, of the group for a kid) is the on state's
     * name when the button is on, and Off when it is off and the value was its on state.
     */
    void updateFieldDict() throws IOException, PdfException {
        if (type == TYPE_PUSHBUTTON || fieldDict == null) {
            return;
        }
        PdfName on = onStateName();
        PdfName off = new PdfName("Off");
        fieldDict.getMap().put(new PdfName("AS"), state == 1 ? on : off);
        PdfDict target = parent != null && parent.fieldDict != null && fieldDict.getValue(new PdfName("T")) == null
                ? parent.fieldDict : fieldDict;
        if (state == 1) {
            target.getMap().put(new PdfName("V"), on);
        } else if (type == TYPE_CHECKBOX || on.equals(target.getValue(new PdfName("V")))) {
            target.getMap().put(new PdfName("V"), off);
        }
        PdfObject v = target.getValue(new PdfName("V"));
        value = v instanceof PdfName ? ((PdfName) v).getString() : value;
    }
}
