/*
 * Base for collections of PdfNode entries tied to a PdfStdDocument. Subclasses implement insertion
 * at an index or at the end and deletion by index. The current node and the document are held here
 * and read through synchronized getters.
 */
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

    synchronized PdfNode getCurrent()
    {
        return current;
    }

    /**
     * Has no effect in this class; subclasses can override it.
     */
    void linkTo(PdfCollectionBase collection)
    {
    }

    synchronized PdfStdDocument getDocument()
    {
        return document;
    }

    abstract void insert(int i, PdfNode pdftreenode)
        throws PdfException;

    abstract void insert(PdfNode pdftreenode)
        throws PdfException;

    abstract void delete(int i)
        throws PdfException;

    PdfNode current;
    PdfStdDocument document;
}
