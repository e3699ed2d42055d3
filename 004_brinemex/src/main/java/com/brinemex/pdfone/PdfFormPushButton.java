package com.brinemex.pdfone;

/**
 * A push button of a form: it holds no value; it shows a caption and runs its actions when
 * clicked.
 */
public class PdfFormPushButton extends PdfFormButton {

    PdfFormPushButton() {
        super(TYPE_PUSHBUTTON, FLAG_PUSHBUTTON);
    }
}
