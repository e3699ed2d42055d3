/*
 * Holds the bookmark tree of a document and writes it as PDF outline dictionaries. The constructor
 * makes sure a root bookmark with an empty child list exists; write creates the Outlines
 * dictionary and hands it to writeChildren, which recursively turns each level of children into
 * item dictionaries linked to each other and to their parent. countNodes supplies the Count
 * entries, and the sibling and child helpers look up object numbers of neighbouring nodes'
 * dictionaries, returning -1 when there is none.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
     * Needs a node with a parent; indexOf finds the first child equal to it, and the last child
     * gives -1.
     */
    private static int nextSiblingNumber(PdfNode node) {
        List children = (node.getParent()).getChildren();
        int nodeIndex = children.indexOf(node);
        if (nodeIndex == (children.size() - 1))
            return -1;
        PdfNode nextSibling = (PdfNode) children.get(nodeIndex + 1);
        return nextSibling.getDict().getObjectNumber();
    }

    private static int previousSiblingNumber(PdfNode node) {
        List children = (node.getParent()).getChildren();
        int nodeIndex = children.indexOf(node);
        if (nodeIndex == 0)
            return -1;
        PdfNode previousSibling = (PdfNode) children.get(nodeIndex - 1);
        return previousSibling.getDict().getObjectNumber();
    }

    /**
     * A null child list gives -1; a non-null list must hold at least one child, since get(0) is
     * called on it.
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
        // root comes from PdfTree and is only made here when the superclass left it null.
        if (root == null) {
            root = new PdfBookmark();
            root.children = new ArrayList();
        }
        this.document = pdfDoc;
    }

    /**
     * Counts all descendants, not the node itself: a root with two children, the first having
     * three, gives 2 + 3 = 5.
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

    private void assignNumbers(PdfNode node) throws IOException, PdfException {
        if (node == null)
            return;
        // Only the root takes a number here, from the document's objectRun counter; children are
        // handed to writeBookmark in pre-order, each before its own subtree.
        if (node == root)
        	node.dict.setObjectNumber(document.objectRun++);
        int i, nChildren = 0;
        if (node.children != null)
            nChildren = node.getChildren().size();

        for (i = 0; i < nChildren; i++) {
            PdfNode currChild;
            if ((currChild = node.getChild(i)) != null) {
                ((PdfBookmark)currChild).writeBookmark(document);
                this.assignNumbers(currChild);
            }
        }
    }
    /**
     * Writes the bookmarks through the writer: the Outlines dictionary and an outline item for
     * each bookmark, linked by Parent, Prev, Next, First and Last, with its title, colour, flags
     * and actions (chained by Next). A destination that names no page is given the page of the
     * bookmark from the references of the written pages. Returns the reference to the Outlines
     * dictionary, or null when there are no bookmarks.
     */
    PdfIndirectReference write(PdfWriter writer, List pageRefs) throws IOException, PdfException {
        if (root == null || root.children == null || root.children.isEmpty()) {
            return null;
        }
        PdfReader source = document == null ? null : document.reader;
        PdfDict outlines = new PdfDict(new HashMap());
        // The reference is taken before the items are built, because each top-level item's Parent
        // entry points to it.
        PdfIndirectReference ref = writer.indirect(outlines, source);
        outlines.getMap().put(new PdfName("Type"), new PdfName("Outlines"));
        writeChildren(root, outlines, ref, writer, source, pageRefs);
        return ref;
    }

    private void writeChildren(PdfNode parent, PdfDict parentDict, PdfIndirectReference parentRef, PdfWriter writer,
            PdfReader source, List pageRefs) throws IOException, PdfException {
        List kids = parent.getChildren();
        if (kids == null || kids.isEmpty()) {
            return;
        }
        // All item dictionaries and references are made first, so the second loop can set Prev and
        // Next to siblings not yet linked.
        PdfDict[] dicts = new PdfDict[kids.size()];
        PdfIndirectReference[] refs = new PdfIndirectReference[kids.size()];
        for (int i = 0; i < dicts.length; i++) {
            dicts[i] = ((PdfBookmark) kids.get(i)).itemDictionary(writer, source, pageRefs);
            refs[i] = writer.indirect(dicts[i], source);
        }
        for (int i = 0; i < dicts.length; i++) {
            Map map = dicts[i].getMap();
            map.put(new PdfName("Parent"), parentRef);
            if (i > 0) {
                map.put(new PdfName("Prev"), refs[i - 1]);
            }
            if (i < dicts.length - 1) {
                map.put(new PdfName("Next"), refs[i + 1]);
            }
            // Recursing after the links are set gives each child its own First, Last and Count
            // when it has children.
            writeChildren((PdfNode) kids.get(i), dicts[i], refs[i], writer, source, pageRefs);
        }
        parentDict.getMap().put(firstKey, refs[0]);
        parentDict.getMap().put(lastKey, refs[refs.length - 1]);
        // Count is the total number of descendants from countNodes, e.g. 5 for the tree above.
        parentDict.getMap().put(countKey, new PdfInteger(countNodes(parent)));
    }
}
