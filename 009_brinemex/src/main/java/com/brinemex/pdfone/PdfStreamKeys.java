/*
 * Holds a bookmark outline tree rooted at pageList and writes it into a PDF, either as indirect
 * objects tracked in the document's offsets or packed into an object stream. Object numbers must
 * be given first: assignObjectNumbers numbers the root from document.objectRun and calls set on
 * each bookmark. Both writers then read those numbers into the root's First and Last entries and
 * add a Count entry. The static helpers return a node's first child, last child or sibling object
 * number, or -1 when there is none. linkTo and mergeBookmarkTree graft nodes from another tree
 * under this root.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PdfStreamKeys extends OutlineTree {
    static final PdfName keyCount = new PdfName("Count");
    static final PdfName blankNameA = new PdfName("");
    static final PdfName blankNameB = new PdfName("");
    static final PdfName keyFirst = new PdfName("First");
    static final PdfName keyLast = new PdfName("Last");
    /**
     * Index of the next object inside the object stream, recorded in document.objStreamPos and
     * increased once per object written.
     */
    int objStreamIndex;
    /**
     * Byte offset in the stream content where the next object starts, written into the header next
     * to each object number; grows by the byte count each write returns.
     */
    int streamOffset;

    /**
     * Returns the object number of the first child, or -1 when there is no child list or its first
     * entry is null.
     */
    static int getFirstChildNumber(OutlineNode b) {
        List kids;
        if ((kids = b.getChildList()) != null) {
            OutlineNode child;
            if ((child = (OutlineNode) kids.get(0)) != null) {
                return child.getDict().getObjectNumber();
            }
        }
        return -1;
    }

    /**
     * Appends the other tree's top-level nodes to this root in their order; a tree of another
     * class is ignored.
     */
    void linkTo(OutlineTree stream) {
        if (!(stream instanceof PdfStreamKeys)) return;
        List kids;
        if ((kids = stream.getPageList().getChildList()) != null) {
            for (Iterator i = kids.iterator();
                 i.hasNext();) {
                pageList.addChild((OutlineNode)
                        i.next());
            }
        }
    }

    void delete(int index) throws PdfException {
    }

    /**
     * Numbers the root from document.objectRun, post-increment, then calls set(document) on each
     * child before recursing into it, so a parent's set runs before its descendants'. Must run
     * before writeOutlines, which reads these object numbers; every non-root node is cast to
     * PdfBookmark.
     */
    void assignObjectNumbers(OutlineNode b) throws IOException, PdfException {
        OutlineNode child;
        if (b == null) return;
        if (b == pageList) {
            b.dict.setObjectNumber(document.objectRun++);
        }
        int numKids = 0;
        if (b.childList != null) {
            numKids = b.getChildList().size();
        }
        for (int i = 0; i < numKids; i++) {
            if ((child = b.getChild(i)) != null) {
                PdfBookmark bm =
                        (PdfBookmark) child;
                bm.set(document);
                assignObjectNumbers(child);
            }
        }
    }

    void insert(int index, OutlineNode bm) throws PdfException {
    }

    /**
     * pageList belongs to OutlineTree; a root bookmark with an empty child list is created only
     * when it is still null here.
     */
    PdfStreamKeys(PdfStdDocument doc) {
        if (pageList == null) {
            pageList = new PdfBookmark();
            pageList.childList = new ArrayList();
        }
        this.document = doc;
        streamOffset = 0;
    }

    /**
     * Fills the root dictionary with Type Outlines, First and Last references to its first and
     * last children, and Count, then writes the root followed by the rest of the tree.
     */
    void writeOutlines() throws IOException, PdfException {
        if (pageList == null) return;
        Map h = pageList.getDict().getMap();
        h.put(new PdfName("Type"), new PdfName("Outlines"));
        int objectNumber = pageList.getChild(0).dict.
                getObjectNumber();
        h.put(keyFirst, new PdfIndirectReference(objectNumber, 0));
        objectNumber = pageList.getChild(pageList.getChildList().
                size() - 1).
                dict.getObjectNumber();
        h.put(keyLast, new PdfIndirectReference(objectNumber, 0));
        h.put(keyCount,
                new PdfInteger(
                        countBookmarks(pageList)));
        objectNumber = pageList.getDict().getObjectNumber();
        // Records where the root starts in document.offset before bytesWritten grows by the size
        // written. Example: bytesWritten 1000 and a 120-byte root give offset 1000 and
        // bytesWritten 1120.
        document.offset[objectNumber] = document.bytesWritten;
        document.bytesWritten += document.writer.
                writeIndirectObject(
                        pageList.dict);
        writeChildren(pageList);
    }

    /**
     * Counts every descendant of root, not root itself. Example: two children, one of which has
     * three children, give 2 + 3 = 5; null gives 0.
     */
    static int countBookmarks(OutlineNode root) throws PdfException {
        int count = 0;
        List kids;
        int numKids = 0;

        if (root == null)
            return 0;

        if (root.childList != null) {
            count +=
                    (numKids = (kids = root.getChildList()).size());
        }

        for (int i = 0; i < numKids; i++) {
            OutlineNode child = root.getChild(i);
            count += countBookmarks(child);
        }

        return count;
    }

    /**
     * Sets the same root entries as writeOutlines, but each object's number and stream offset go
     * as a "number offset " pair into streamObj.outputBuffer, while the bodies go through one
     * memory writer into os, which becomes the stream content. Nodes are visited root first, then
     * depth-first with each parent before its children. Example: with streamOffset at 0, a 90-byte
     * root and a 40-byte first child give pairs at offsets 0 and 90.
     */
    void writeOutlinesToObjectStream(ObjectStreamParser streamObj) throws IOException, PdfException {
        if (pageList == null) return;
        Map h = pageList.getDict().getMap();
        h.put(new PdfName("Type"), new PdfName("Outlines"));
        int bookmarkID = pageList.getChild(0).dict.
                getObjectNumber();
        h.put(keyFirst, new PdfIndirectReference(bookmarkID, 0));
        bookmarkID = pageList.getChild(pageList.getChildList().
                size() - 1).
                dict.getObjectNumber();
        h.put(keyLast, new PdfIndirectReference(bookmarkID, 0));
        h.put(keyCount,
                new PdfInteger(
                        countBookmarks(pageList)));
        bookmarkID = pageList.getDict().getObjectNumber();
        document.objStreamId.put(new PdfInteger(
                bookmarkID), new PdfInteger(
                streamObj.stream.getObjectNumber()));
        document.objStreamPos.put(new PdfInteger(
                bookmarkID), new PdfInteger(objStreamIndex++));
        streamObj.outputBuffer.write((Integer.toString(bookmarkID)
                + ' ').getBytes());
        streamObj.outputBuffer.write((Integer.toString(streamOffset)
                + ' ').getBytes());
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PdfWriter writer = PdfWriter.memoryWriter(os);
        streamOffset += writer.writeDirectObject(pageList.dict);
        writeChildrenToObjectStream(pageList, streamObj, writer);
        // objectCount is all descendants plus the root.
        streamObj.objectCount = countBookmarks(pageList) + 1;
        streamObj.setStreamContent(os);
    }

    /**
     * Returns the last child's object number, or -1 when there is no child list or its last entry
     * is null.
     */
    static int getLastChildNumber(OutlineNode b) {
        List kids;
        if ((kids = b.getChildList()) != null) {
            OutlineNode child;
            if ((child = (OutlineNode)
                    kids.get(kids.size() - 1)) != null) {
                return child.getDict().getObjectNumber();
            }
        }
        return -1;
    }

    /**
     * Depth-first, with each child's subtree written before the child itself.
     */
    void writeChildren(OutlineNode b) throws IOException, PdfException {
        OutlineNode child;
        if (b == null) return;
        int numKids = 0;
        if (b.childList != null) {
            numKids = b.getChildList().size();
        }
        for (int i = 0; i < numKids; i++) {
            if ((child = b.getChild(i)) != null) {
                writeChildren(child);
                child.write(document);
            }
        }
    }

    /**
     * Looks the node up in its parent's child list and returns -1 when it is the last one there.
     */
    static int getNextSiblingNumber(OutlineNode b) {
        List kids;
        int myIndex;
        if ((myIndex = (kids = b.getParent().getChildList()).indexOf(b)) ==
                kids.size() - 1) {
            return -1;
        } else {
            return ((OutlineNode) kids.get(myIndex + 1)).getDict().getObjectNumber();
        }
    }

    void writeChildrenToObjectStream(OutlineNode b, ObjectStreamParser streamObj, PdfWriter writer) throws IOException, PdfException {
        if (b == null) return;
        int numKids = 0;
        if (b.childList != null) {
            numKids = b.getChildList().size();
        }
        for (int i = 0; i < numKids; i++) {
            OutlineNode child = b.getChild(i);
            if (child != null) {
                int bookmarkID = child.dict.getObjectNumber();
                document.objStreamId.put(new PdfInteger(bookmarkID),
                        new PdfInteger(
                                streamObj.stream.getObjectNumber()));
                document.objStreamPos.put(new PdfInteger(bookmarkID),
                        new PdfInteger(objStreamIndex++));
                streamObj.outputBuffer.write((Integer.toString(bookmarkID) + ' ').getBytes());
                streamObj.outputBuffer.write((Integer.toString(streamOffset) + ' ').getBytes());
                // The shared writer sends every body to the same buffer; the returned count
                // advances streamOffset.
                streamOffset += ((PdfBookmark) child).write(document, writer);
                writeChildrenToObjectStream(child, streamObj, writer);
            }
        }
    }

    /**
     * Returns -1 when the node is first in its parent's child list.
     */
    static int getPreviousSiblingNumber(OutlineNode b) {
        List kids;
        int myIndex;
        if ((myIndex = (kids = b.getParent().getChildList()).indexOf(b)) == 0) {
            return -1;
        } else {
            return ((OutlineNode) kids.get(myIndex - 1)).getDict().getObjectNumber();
        }
    }

    /**
     * Places the merged document's top-level bookmarks under one new bookmark, which is passed to
     * document.pbmh.onBookmarkMerge before they are added, and appends it as this root's last
     * child. Nothing happens when that child list is null.
     */
    void mergeBookmarkTree(PdfStdDocument doc2merge) {
        List kids;
        if ((kids = doc2merge.bookmarkTree.getPageList().getChildList()) != null) {
            PdfBookmark newparent = new PdfBookmark();
            document.pbmh.onBookmarkMerge((PdfDocument) doc2merge, newparent);
            for (Iterator i = kids.iterator(); i.hasNext();) {
                newparent.addChild((OutlineNode) i.next());
            }
            pageList.addChild(newparent);
        }
    }

    void insert(OutlineNode bm) throws PdfException {
    }

}
