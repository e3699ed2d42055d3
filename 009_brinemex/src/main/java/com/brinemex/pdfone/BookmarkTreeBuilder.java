/*
 * Builds a nested Vector tree from a PdfDocument's bookmark outline as soon as it is constructed.
 * processBookmark walks each bookmark's children before its following siblings and wraps every
 * bookmark that has children in a TitledVector group. createTree then inserts the root-level leaf
 * entries that the walk set aside. hasBookmarks reports whether any outline was found.
 */
package com.brinemex.pdfone;


import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

class BookmarkTreeBuilder {

	protected Vector rootNode = null;
	PdfDocument document;
	ArrayList nodes;
	/**
	 * Counts root-level entries only: a group stores the count as end, a set-aside leaf stores it
	 * as index, so the original order can be restored.
	 */
	int nextIndex = 0;
	boolean bookmarksFound = false;

	protected boolean hasBookmarks() throws PdfException {
		if (document == null)
			throw new PdfException(PdfMessages.getString(PdfFileAttachment.decodeString("")));
		return bookmarksFound;
	}

	protected void processBookmarksList() throws IOException, PdfException {
		if (document.getFirstBookmark() != null) {
			rootNode = new Vector();
			PdfBookmark bookmarks = document.getFirstBookmark();
			nodes = new ArrayList();
			processBookmark(bookmarks, rootNode);
			createTree();
			bookmarksFound = true;
		}
		else
			bookmarksFound = false;		
	}

	BookmarkTreeBuilder(PdfDocument doc) throws PdfException, IOException {
		if (doc == null)
			throw new PdfException(PdfMessages.getString(HuffmanTable.A("")));
		document = doc;
		// When the document has no first bookmark, rootNode stays null and bookmarksFound stays
		// false.
		processBookmarksList();
	}

	// Inserts the deferred root-level leaf bookmarks at their recorded positions
	protected void createTree() {
		if (nodes != null && nodes.size() > 0) {
			for (int index = 0; index < nodes.size(); index++) {
				if (nodes.get(index) instanceof BookmarkNode
						&& ((BookmarkNode) nodes.get(index)).parent == rootNode) {
					BookmarkNode node = (BookmarkNode) nodes.get(index);
					// For a root order of A (leaf), B (group), C (leaf), A gets index 0, B is
					// appended to rootNode with end 1, and C gets index 2; inserting A at 0 and
					// then C at 2 gives [A, B, C].
					rootNode.add(node.index, node);
				} else if (nodes.get(index) instanceof TitledVector) {
					TitledVector vector = (TitledVector) nodes.get(index);
					vector.items.add(vector.end, nodes.get(index));
				}
			}
		}
	}

	protected void processBookmark(PdfBookmark bookmark, Vector parent) throws IOException, PdfException {
		if (bookmark == null)
			return;
		PdfBookmark siblingPBM = null;
		// The group's subtree is walked first; its following siblings are handled afterwards with
		// the same parent.
		if ((siblingPBM = bookmark.getFirstChild()) != null) {
			BookmarkNode bookmarkNode = new BookmarkNode(bookmark);
			TitledVector vector = new TitledVector(bookmarkNode, parent);
			bookmarkNode.parent = parent;
			if (parent instanceof TitledVector) {
				parent.add(vector);
				((TitledVector) parent).start++;
			} else {
				parent.add(vector);
				vector.end = (nextIndex);
				nextIndex++;
			}
			processBookmark(siblingPBM, vector);
			// The sibling walk stops when getNext returns null or the same bookmark, since that
			// bookmark would otherwise recurse forever.
			if (bookmark != (siblingPBM = bookmark.getNext()))
				processBookmark(siblingPBM, parent);
			return;
		}
		BookmarkNode n = new BookmarkNode(bookmark);
		BookmarkNode bn = n;
		n.parent = parent;
		if (n.parent != rootNode) {
			// Inside a group, each leaf goes in at the group's start position, which then moves
			// forward so the next leaf lands after it.
			parent.add(((TitledVector) bn.parent).start, bn);
			((TitledVector) bn.parent).start++;
		} else {
			nodes.add(bn);
			bn.index = nextIndex;
			nextIndex++;
		}
		siblingPBM = bookmark.getNext();
		if (bookmark != siblingPBM) {
			bookmark = siblingPBM;
			processBookmark(bookmark, parent);
		}
	}

}
