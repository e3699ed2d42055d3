/*
 * Base for document tree nodes that hold a first child entry and an owning document; subclasses
 * supply positional insert and delete, and both getters read their field under the node's lock.
 */
package com.brinemex.pdfone;

abstract class AbstractDocumentNode
{
	PdfNode firstEntry = null;

	AbstractDocumentNode() {}

	void linkTo(AbstractDocumentNode node)
	{
	}

	abstract void insert(PdfNode node) throws PdfException;

	abstract void insert(int childPos, PdfNode node) throws PdfException;

	abstract void delete(int childPos) throws PdfException;

	synchronized PdfNode getFirstEntry()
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
