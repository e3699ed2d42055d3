package com.brinemex.pdfone;

import java.io.IOException;

/**
 * A text field of a form: its value is the text it holds, on one or several lines, at most
 * maxLength characters when that is set.
 */
public class PdfFormTextField extends PdfFormField {

    /** Field flags of text fields. */
    public static final int FLAG_MULTILINE = 0x1000;
    public static final int FLAG_PASSWORD = 0x2000;

    PdfFormTextField() {
        super(TYPE_TEXT);
    }

    public synchronized boolean isMultiline() {
        return (flags & FLAG_MULTILINE) != 0;
    }

    public synchronized boolean isPasswordField() {
        return (flags & FLAG_PASSWORD) != 0;
    }

    /** Sets the text; one longer than maxLength (when set) is cut to it. */
    public synchronized void setValue(String value) {
        if (value != null && maxLength > 0 && value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
        super.setValue(value);
    }

    void readFields(PdfDict dict, PdfPage page) throws IOException, PdfException {
        super.readFields(dict, page);
        PdfObject max = inherited(dict, "MaxLen", document != null ? document.reader : page.originDoc.reader);
        if (max instanceof PdfNumber) {
            maxLength = ((PdfNumber) max).getInt();
        }
    }
}
