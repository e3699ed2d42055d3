package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * This class takes the JAVA objects pointing to the Bookmark tree nodes and
 * creates the Tree in the JAVA world
 */
class BookmarkTreeBuilder {
	boolean bookmarksFound;

	protected Vector rootNode = null;

	int topLevelCount = 0;

	PdfDocument document;

	ArrayList nodes;

	/**
	 * @param document
	 *            PdfDocument to process
	 * @throws PdfException
	 * @throws IOException
	 */
	BookmarkTreeBuilder(PdfDocument document) throws PdfException, IOException {
		bookmarksFound = false;
		if (document == null) {
			throw new PdfException(
					PdfMessages.getString(PdfBoundingRect
							.decode("")));
		}
		this.document = document;
		processBookmarksList();
	}

	/**
	 * @return returns {@code true} if Bookmarks are present in the Document
	 * @throws PdfException
	 */
	protected boolean hasBookmarks() throws PdfException {
		if (document == null) {
			throw new PdfException(
					PdfMessages
							.getString(PdfBoundingRect
									.decode("")));
		}
		return bookmarksFound;
	}

	/**
	 * @param bookmark
	 *            Current node to be processed
	 * @param parent
	 *            the parent node for the current node
	 * @throws IOException
	 * @throws PdfException
	 */
	protected void processBookmark(PdfBookmark bookmark, Vector parent)
			throws IOException, PdfException {

		if (bookmark == null) {
			return;
		}

		PdfBookmark next = null;
		PdfBookmark firstChild = null;
		if ((firstChild = bookmark.getFirstChild()) != null) {

			BookmarkNode newBookmarkNode = new BookmarkNode(bookmark);
			BookmarkEntry be = new BookmarkEntry(newBookmarkNode, parent);

			newBookmarkNode.subItems = parent;

			if (parent instanceof BookmarkEntry) {
				parent.add(be);
				((BookmarkEntry) parent).count++;
			} else {
				parent.add(be);
				be.index = topLevelCount;
				topLevelCount++;
			}

			processBookmark(firstChild, be);

			if (bookmark != (next = bookmark.getNext())) {
				bookmark = next;
				processBookmark(bookmark, parent);
				return;
			} else {
				return;
			}
		}

		BookmarkNode newBookmarkNode = new BookmarkNode(bookmark);
		newBookmarkNode.subItems = parent;

		if (newBookmarkNode.subItems == rootNode) {
			// top-level leaves are inserted into the root later, by createTree()
			nodes.add(newBookmarkNode);
			newBookmarkNode.level = topLevelCount;
			topLevelCount++;
		} else {

			parent.add(((BookmarkEntry) newBookmarkNode.subItems).count,
					newBookmarkNode);
			((BookmarkEntry) newBookmarkNode.subItems).count++;
		}

		next = bookmark.getNext();

		if (bookmark != next) {
			bookmark = next;
			processBookmark(bookmark, parent);
		}
	}

	/**
	 * @throws IOException
	 * @throws PdfException
	 */
	protected void processBookmarksList() throws IOException, PdfException {

		if (document.getFirstBookmark() != null) {
			rootNode = new Vector();
			PdfBookmark bk = document.getFirstBookmark();
			nodes = new ArrayList();
			processBookmark(bk, rootNode);
			createTree();
			bookmarksFound = true;
		} else {
			bookmarksFound = false;
		}
	}

	/**
	 * inserts all the nodes to their respective parents and finally to the root
	 * node. The nodes are always added to their parents in the same order as
	 * they exist in the document.
	 */
	protected void createTree() {
		int i = 0;

		if ((nodes == null) || (nodes.size() <= 0)) {
			return;
		}

		BookmarkEntry entry;
		for (i = 0; i < nodes.size(); i++) {
			if ((nodes.get(i) instanceof BookmarkNode)
					&& (((BookmarkNode) nodes.get(i)).subItems == rootNode)) {

				BookmarkNode bookmarkNode = (BookmarkNode) nodes.get(i);
				rootNode.add(bookmarkNode.level, bookmarkNode);
			} else if (nodes.get(i) instanceof BookmarkEntry) {

				entry = (BookmarkEntry) nodes.get(i);
				entry.children.add(entry.index, nodes.get(i));
			}
		}
	}
}
