/*
 * Base for parts of a PdfStdDocument that support inserting and deleting PdfNode children by
 * position. It holds the owning document and a pending node, both null until set. copyFrom does
 * nothing at this level.
 */
package com.brinemex.pdfone;

abstract class DocumentElement {

    synchronized PdfNode getPending() {
        return pending;
    }

    DocumentElement(PdfStdDocument doc) {
        pending = null;
        document = doc;
    }
    PdfStdDocument document;

    abstract void insert(PdfNode element) throws PdfException;

    void copyFrom(DocumentElement other) {
    }

    abstract void insert(int index, PdfNode element) throws PdfException;

    PdfNode pending;

    DocumentElement() {
        pending = null;
    }

    abstract void delete(int index) throws PdfException;

    synchronized PdfStdDocument getDocument() {
        return document;
    }
}
