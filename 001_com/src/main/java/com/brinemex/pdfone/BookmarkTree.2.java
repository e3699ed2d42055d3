/*
 * Keeps a document outline as a tree of BookmarkNode objects under a root bookmark and writes it
 * out as PDF outline dictionaries. assignObjectNumbers must run from the root first, because both
 * write paths read each node's object number. After that, writeRootDirect emits the root and its
 * descendants as separate indirect objects and records their byte offsets. writeRoot instead packs
 * them into an object stream, using the outlineOffset and nextStreamPos counters that it shares
 * with writeChildren. The merge methods graft another tree's top-level bookmarks under this root.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class BookmarkTree extends AbstractBookmarkTree {
	static final PdfName COUNT = new PdfName("Count");

	/**
	 * Running byte offset inside the object stream body where the next outline object starts; it
	 * is never reset after construction, so a second writeRoot continues from the earlier total.
	 */
	int outlineOffset;
	/**
	 * Index of the next object within the stream, stored in document.objStreamPos and incremented
	 * once per outline object written.
	 */
	int nextStreamPos;

	static final PdfName FIRST = new PdfName("First");
	static final PdfName LAST = new PdfName("Last");
	static final PdfName FLAGS = new PdfName("F");
	static final PdfName COLOR = new PdfName("C");

	BookmarkTree(PdfStdDocument doc) {
		// The root is only created when it is not already set, and it starts with an empty,
		// non-null child list.
		if (root == null) {
			root = new PdfBookmark();
			root.childList = new ArrayList<BookmarkNode>();
		}
		document = doc;
		outlineOffset = 0;
	}

	/**
	 * Returns -1 when there is no child list or its first entry is null; a list that is present
	 * must not be empty.
	 */
	static int firstChildNumber(BookmarkNode b) {
		List childList;
		BookmarkNode first;
		if ((childList = b.getChildList()) == null) {
			return -1;
		}
		if ((first = (BookmarkNode)childList.get(0)) == null) {
			return -1;
		}
		return first.getDict().getObjectNumber();
	}

	static int lastChildNumber(BookmarkNode b) {
		List childList;
		BookmarkNode last;
		if ((childList = b.getChildList()) == null) {
			return -1;
		}
		if ((last = (BookmarkNode)childList.get(childList.size()-1)) == null) {
			return -1;
		}
		return last.getDict().getObjectNumber();
	}

	/**
	 * b must have a parent; returns -1 when b is the first of its siblings.
	 */
	static int previousSiblingNumber(BookmarkNode b) {
		List childList;
		BookmarkNode parent;
		int i;
		parent = b.getParent();
		childList = parent.getChildList();
		if ((i = childList.indexOf(b)) == 0) {
			return -1;
		}
		return ((BookmarkNode)childList.get(i-1)).getDict().getObjectNumber();
	}

	/**
	 * Returns -1 when b is the last of its siblings.
	 */
	static int nextSiblingNumber(BookmarkNode b) {
		List childList;
		BookmarkNode parent;
		int i;
		parent = b.getParent();
		childList = parent.getChildList();
		if ((i = childList.indexOf(b)) == childList.size()-1) {
			return -1;
		}
		return ((BookmarkNode)childList.get(i+1)).getDict().getObjectNumber();
	}

	/**
	 * Counts every node below b but not b itself: each level adds its direct child count plus each
	 * child's own count, e.g. two children, the first with three children, gives 2 + 3 + 0 = 5.
	 */
	static int countDescendants(BookmarkNode b) throws PdfException {
		if (b == null) {
			return 0;
		}
	
		int i = 0;
		int localCount = 0, count = 0;
	
		if (b.childList != null) {
			count = b.getChildList().size();
			localCount += count;
		}
	
		for (i=0; i<count; i++) {
			BookmarkNode child = b.getChild(i);
			localCount += countDescendants(child);
		}
	
		return localCount;
	}

	void insert(int position, BookmarkNode bookmark) throws PdfException {
	}
	
	void insert(BookmarkNode bookmark) throws PdfException {
	}
	
	void delete(int depth) throws PdfException {
	}

	/**
	 * Appends one new bookmark to this root and moves doc's top-level bookmarks under it; does
	 * nothing when doc's root has no child list.
	 */
	void mergeDocumentBookmarks(PdfStdDocument doc) {
		List children;
		Iterator iter;
		if ((children = doc.bookmarkTree.getRoot().getChildList()) == null) {
			return;
		}
		
		PdfBookmark b = new PdfBookmark();
		// The handler runs before children are added, so it sees the wrapper bookmark still empty.
		document.pbmh.onBookmarkMerge((PdfDocument)doc, b);
		for(iter=children.iterator(); iter.hasNext();) {
			BookmarkNode rootChild = (BookmarkNode)iter.next();
			b.addChild(rootChild);
		}
		root.addChild(b);
	}

	/**
	 * Unlike mergeDocumentBookmarks, adds the other tree's top-level bookmarks straight under this
	 * root, with no wrapper, and ignores outlines that are not a BookmarkTree.
	 */
	void addChildrenFrom(AbstractBookmarkTree outline) {
		Iterator iter;
		List children;
		BookmarkTree toMerge = null;

		if (!(outline instanceof BookmarkTree)) {
			return;
		}
		toMerge = (BookmarkTree)outline;
		if ((children = toMerge.getRoot().getChildList()) == null) {
			return;
		}
		for(iter=children.iterator(); iter.hasNext();) {
			BookmarkNode rootChild = (BookmarkNode)iter.next();
			root.addChild(rootChild);
		}
	}

	/**
	 * Depth-first, parents before children: the root takes the next document.objectRun value, and
	 * each non-null child calls set(document) before its own children are visited.
	 */
	void assignObjectNumbers(BookmarkNode b) throws IOException, PdfException {
		if (b == null) {
			return;
		}
		if (b == root) {
			b.dict.setObjectNumber(document.objectRun++);
		}

		int i = 0;
		int count = 0;

		if (b.childList != null) {
			count = b.getChildList().size();
		}

		for (i=0; i<count; i++) {
			BookmarkNode child = b.getChild(i);
			if (child != null) {
				((PdfBookmark)child).set(document);
				assignObjectNumbers(child);
			}
		}
	}

	/**
	 * Requires at least one root child, since getChild(0) is dereferenced.
	 */
	void writeRootDirect() throws IOException, PdfException {
		if (root == null) {
			return;
		}
		Map dictMap = root.getDict().getMap();
		dictMap.put(new PdfName("Type"), new PdfName("Outlines"));
		int firstOlObjectNum = root.getChild(0).dict.getObjectNumber();
		dictMap.put(FIRST, new PdfIndirectReference(firstOlObjectNum, 0));
		int lastOlObjectNum = root.getChild(root.getChildList().size()-1).dict.getObjectNumber();
		dictMap.put(LAST, new PdfIndirectReference(lastOlObjectNum, 0));
		dictMap.put(COUNT, new PdfInteger(countDescendants(root)));
		int olObjectNum = root.getDict().getObjectNumber();
		// The offset is recorded before writing, so it points at the start of the root object;
		// bytesWritten then advances by the returned length.
		document.offset[olObjectNum] = document.bytesWritten;
		document.bytesWritten += document.writer.writeIndirectObject(root.dict);
		writeDescendants(root);
	}

	/**
	 * The dictionary setup matches writeRootDirect, but every node is mapped in objStreamId and
	 * objStreamPos. Each node also gets an "objnum offset " pair in the stream header, while
	 * object bodies collect in memory and are flushed at the end.
	 */
	void writeRoot(ObjectStream stream) throws IOException, PdfException {
		if (root == null) {
			return;
		}
		Map dictMap = root.getDict().getMap();
		dictMap.put(new PdfName("Type"), new PdfName("Outlines"));
		int firstOlObjectNum = root.getChild(0).dict.getObjectNumber();
		dictMap.put(FIRST, new PdfIndirectReference(firstOlObjectNum, 0));
		int lastOlObjectNum = root.getChild(root.getChildList().size()-1).dict.getObjectNumber();
		dictMap.put(LAST, new PdfIndirectReference(lastOlObjectNum, 0));
		dictMap.put(COUNT, new PdfInteger(countDescendants(root)));
		int olObjectNum = root.getDict().getObjectNumber();
		document.objStreamId.put(new PdfInteger(olObjectNum), new PdfInteger(stream.stream.getObjectNumber()));
		document.objStreamPos.put(new PdfInteger(olObjectNum), new PdfInteger(nextStreamPos++));
		// For example, root object 12 at offset 0 writes "12 0 ".
		stream.output.write((Integer.toString(olObjectNum)+' ').getBytes());
		stream.output.write((Integer.toString(outlineOffset)+' ').getBytes());
		ByteArrayOutputStream memOut = new ByteArrayOutputStream();
		PdfWriter memWriter = PdfWriter.memoryWriter(memOut);
		// The offset grows by the root's serialized size, so the first child's header entry points
		// just past it.
		outlineOffset += memWriter.writeDirectObject(root.dict);
		writeChildren(root, stream, memWriter);
		// The root is counted here as well as its descendants.
		stream.objectCount = countDescendants(root) + 1;
		stream.flush(memOut);
	}

	/**
	 * Post-order: each child's whole subtree is written before the child itself.
	 */
	void writeDescendants(BookmarkNode b) throws IOException, PdfException {
		if (b == null) {
			return;
		}

		int i = 0;
		int count = 0;

		if (b.childList != null) {
			count = b.getChildList().size();
		}

		for (i=0; i<count; i++) {
			BookmarkNode child = b.getChild(i);
			if (child != null) {
				writeDescendants(child);
				child.write(document);
			}
		}
	}

	/**
	 * Pre-order, unlike writeDescendants: a node's header entry and body come before its
	 * children's, which keeps header order matching body order.
	 */
	void writeChildren(BookmarkNode b, ObjectStream stream, PdfWriter memWriter) throws IOException, PdfException {
		if (b == null) {
			return;
		}

		int i = 0;
		int count = 0;

		if (b.childList != null) {
			count = b.getChildList().size();
		}

		for (i=0; i<count; i++) {
			BookmarkNode child = b.getChild(i);
			if (child != null) {
				int olObjNumber = child.dict.getObjectNumber();
				document.objStreamId.put(new PdfInteger(olObjNumber), new PdfInteger(stream.stream.getObjectNumber()));
				document.objStreamPos.put(new PdfInteger(olObjNumber), new PdfInteger(nextStreamPos++));
				stream.output.write((Integer.toString(olObjNumber)+' ').getBytes());
				stream.output.write((Integer.toString(outlineOffset)+' ').getBytes());
				// The byte count returned here becomes the gap to the next object's offset.
				outlineOffset += ((PdfBookmark)child).write(document, memWriter);
				writeChildren(child, stream, memWriter);
			}
		}
	}
}
