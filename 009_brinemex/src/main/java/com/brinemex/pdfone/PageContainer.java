package com.brinemex.pdfone;

abstract class PageContainer {
    PageNode pageList = null;
    PdfStdDocument document;

    PageContainer() {
    }

    PageContainer(PdfStdDocument document) {
        this.document = document;
    }

    void linkTo(PageContainer container) {
    }

    synchronized PageNode getPageList() {
        return pageList;
    }

    synchronized PdfStdDocument getDocument() {
        return document;
    }

    abstract void insert(PageNode pg) throws PdfException;

    abstract void insert(int pgno, PageNode pg) throws PdfException;

    abstract void delete(int pgno) throws PdfException;
}
