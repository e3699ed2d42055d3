package com.brinemex.pdfone;

abstract class DocumentElement {

    synchronized Element getPending() {
        return pending;
    }

    DocumentElement(PdfStdDocument doc) {
        pending = null;
        document = doc;
    }
    PdfStdDocument document;

    abstract void insert(Element element) throws PdfException;

    void copyFrom(DocumentElement other) {
    }

    abstract void insert(int index, Element element) throws PdfException;

    Element pending;

    DocumentElement() {
        pending = null;
    }

    abstract void delete(int index) throws PdfException;

    synchronized PdfStdDocument getDocument() {
        return document;
    }
}
