package com.brinemex.pdfone;

abstract class AbstractDocumentNode
{
	PdfBookmarkNode firstEntry = null;

	AbstractDocumentNode() {}

	void linkTo(AbstractDocumentNode node)
	{
	}

	abstract void insert(PdfBookmarkNode node) throws PdfException;

	abstract void insert(int childPos, PdfBookmarkNode node) throws PdfException;

	abstract void delete(int childPos) throws PdfException;

	synchronized PdfBookmarkNode getFirstEntry()
	{
		return this.firstEntry;
	}

	PdfStdDocument document;

	AbstractDocumentNode(PdfStdDocument Document)
	{
		document = Document;
	}

	synchronized PdfStdDocument getDocument()
	{
		return this.document;
	}

}
