package com.brinemex.pdfone;

abstract class PdfCollectionBase
{

    PdfCollectionBase()
    {
        current = null;
    }

    PdfCollectionBase(PdfStdDocument document_)
    {
        current = null;
        document = document_;
    }

    synchronized PdfTreeNode getCurrent()
    {
        return current;
    }

    void linkTo(PdfCollectionBase collection)
    {
    }

    synchronized PdfStdDocument getDocument()
    {
        return document;
    }

    abstract void insert(int i, PdfTreeNode pdftreenode)
        throws PdfException;

    abstract void insert(PdfTreeNode pdftreenode)
        throws PdfException;

    abstract void delete(int i)
        throws PdfException;

    PdfTreeNode current;
    PdfStdDocument document;
}
