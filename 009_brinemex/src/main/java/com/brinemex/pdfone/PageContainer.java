/*
 * Abstract holder of a document and its page-list node; subclasses implement appending, positional
 * inserting and deleting of pages, and both getters synchronize on the container.
 */
package com.brinemex.pdfone;

abstract class PageContainer {
    PdfNode pageList = null;
    PdfStdDocument document;

    PageContainer() {
    }

    PageContainer(PdfStdDocument document) {
        this.document = document;
    }

    void linkTo(PageContainer container) {
    }

    synchronized PdfNode getPageList() {
        return pageList;
    }

    synchronized PdfStdDocument getDocument() {
        return document;
    }

    abstract void insert(PdfNode pg) throws PdfException;

    abstract void insert(int pgno, PdfNode pg) throws PdfException;

    abstract void delete(int pgno) throws PdfException;
}
