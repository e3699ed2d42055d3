package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents structure of a bookmark tree in PDF document.  
 *
 */
class PdfBookmarkTree extends PdfTree {
    private static PdfName countKey = new PdfName("Count");
    static final PdfName firstKey = new PdfName("First");
    private static PdfName lastKey = new PdfName("Last");
    static final PdfName fileKey = new PdfName("F");
    static final PdfName colorKey = new PdfName("C");

    private int count;
    private int depth;
    
    /**
     * Returns the object number of the next sibling, or -1 when the node is its parent's last
     * child.
     */
    private static int nextSiblingNumber(PdfNode node) {
        List children = (node.getParent()).getChildren();
        int nodeIndex = children.indexOf(node);
        if (nodeIndex == (children.size() - 1))
            return -1;
        PdfNode nextSibling = (PdfNode) children.get(nodeIndex + 1);
        return nextSibling.getDict().getObjectNumber();
    }

    /**
     * Returns the object number of the previous sibling, or -1 when the node is the first child.
     */
    private static int previousSiblingNumber(PdfNode node) {
        List children = (node.getParent()).getChildren();
        int nodeIndex = children.indexOf(node);
        if (nodeIndex == 0)
            return -1;
        PdfNode previousSibling = (PdfNode) children.get(nodeIndex - 1);
        return previousSibling.getDict().getObjectNumber();
    }

    /**
     * Returns -1 when the node has no child list.
     */
    private static int firstChildNumber(PdfNode node) {
        List children = node.getChildren();
        PdfNode firstChild;
        if (children == null)
            return -1;
        else if ((firstChild = (PdfNode)children.get(0)) != null)
            return firstChild.getDict().getObjectNumber();
        return -1;
    }

    private static int lastChildNumber(PdfNode node) {
        List children = node.getChildren();
        PdfNode lastChild;
        if (children == null)
            return -1;
        else if ((lastChild = (PdfNode)children.get(children.size() - 1)) != null)
            return lastChild.getDict().getObjectNumber();
        return -1;
    }

    /**
     * Creates a new object and adds the root node of the bookmark tree 
     * if it is missing.
     */
    PdfBookmarkTree(PdfStdDocument pdfDoc) {
        if (root == null) {
            root = new PdfBookmark();
            root.children = new ArrayList();
        }
        this.document = pdfDoc;
    }

    /**
     * Counts every descendant at every depth; the node passed in is not counted.
     */
    private static int countNodes(PdfNode node) throws PdfException {
        if (node == null)
            return 0;
        List children;
        int count = 0, i, nChildren = 0;
        if ((node.children != null) && ((nChildren = (children = node.getChildren()).size()) > 0))
            count += nChildren;
        for(i = 0; i < nChildren; i++)
            count += countNodes(node.getChild(i));
        return count;
    }

    /**
     * Numbers the tree in preorder. The root gets the document's next object number here, and each
     * child is numbered through assignObjectNumber before its own subtree.
     */
    private void assignNumbers(PdfNode node) throws IOException, PdfException {
        if (node == null)
            return;
        if (node == root)
        	node.dict.setObjectNumber(document.nextObjectNumber++);
        int i, nChildren = 0;
        if (node.children != null)
            nChildren = node.getChildren().size();

        for (i = 0; i < nChildren; i++) {
            PdfNode currChild;
            if ((currChild = node.getChild(i)) != null) {
                ((PdfBookmark)currChild).assignObjectNumber(document);
                this.assignNumbers(currChild);
            }
        }
    }
}
