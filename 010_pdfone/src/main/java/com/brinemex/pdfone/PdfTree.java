package com.brinemex.pdfone;

/**
 * Defines methods and properties that provide the ability to work with PDF Trees
 */
abstract class PdfTree {

    /**
     * Both constructors leave root null.
     */
    PdfNode root;

    /**
     * The PdfStdDocument that this tree belongs to
     */
    PdfStdDocument document;

    /**
     * Constructs a new PdfTree
     */
    PdfTree() {
        root = null;
    }

    /**
     * Constructs a new PdfTree associated with the provided document
     *
     * @param document The PdfStdDocument that this tree belongs to
     */
    PdfTree(PdfStdDocument document) {
        // This constructor leaves root at its default of null, and the document may be null.
        this.document = document;
    }

    /**
     * Retrieves the root node of the tree
     *
     * @return The root node of this tree
     */
    final synchronized PdfNode getRoot() {
       return root;
    }

    /**
     * Retrieves the PdfStdDocument associated with this tree
     *
     * @return The PdfStdDocument associated with this tree
     */
    private synchronized PdfStdDocument getDocument() {
       return document;
    }

}
// class PdfTree ends
