/*
 * Builds a nested view of a document's bookmark outline. The constructor needs a non-null document
 * and runs processBookmarksList, which walks the linked bookmarks recursively from the first one.
 * Bookmarks with children become BookmarkGroup vectors that are filled in place, while root-level
 * leaves wait in bookmarkList until createTree places them into rootNode. flag records whether an
 * outline was found, and hasBookmarks reports it.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

class BookmarkTree {
	PdfDocument doc;

	ArrayList bookmarkList;
	protected Vector rootNode = null;

	int bookmarkIndex = 0;
	boolean flag;

	BookmarkTree(PdfDocument doc) throws PdfException, IOException
	{
		flag = false;
		if (doc == null)
			throw new PdfException(PdfMessages.getString(
			PdfPageElement.decodeString("")));
		this.doc = doc;

		processBookmarksList();

	}

	protected void processBookmarksList() throws IOException, PdfException
	{
		if (doc.getFirstBookmark() != null)
		{
			rootNode = new Vector();
			PdfBookmark item;

			item = doc.getFirstBookmark();
			bookmarkList = new ArrayList();
			processBookmark(item, rootNode);
			createTree();
			flag = true;
		}
		else
			flag = false;
	}

	/**
	 * Handles one bookmark, then recurses into its first child and its next sibling, so each
	 * sibling adds a stack frame; the walk ends on a null item or when getNext returns the item
	 * itself. bookmarkIndex is shared by root groups and root leaves, giving each root entry its
	 * final slot.
	 */
	protected void processBookmark(PdfBookmark item, Vector node)
			throws IOException, PdfException
	{
		if (item == null)
			return;

		PdfBookmark subBookmark = null;
		PdfBookmark bookmark = null;
		BookmarkItem newItem = null;

		//add the first item of the linked list
		if ((subBookmark = item.getFirstChild()) != null)
		{
			newItem = new BookmarkItem(item);
			BookmarkGroup group = new BookmarkGroup(newItem, node);
			newItem.selectedChildren = node;

			// check if it is a child of a group
			if (node instanceof BookmarkGroup)
			{
				node.add(group);
				((BookmarkGroup) node).childCount++;
			}
			else
			{
				node.add(group);
				((BookmarkGroup)group).index = bookmarkIndex;
				bookmarkIndex++;
			}

			processBookmark(subBookmark, group);

			bookmark = item.getNext();
			if (item != bookmark)
				processBookmark(bookmark, node);
			else
				return;
		}
		else
		{
			newItem = new BookmarkItem(item);
			newItem.selectedChildren = node;

			// check if it one of the root node items
			if (newItem.selectedChildren == rootNode)
			{
				bookmarkList.add(newItem);
				newItem.depth = bookmarkIndex;
				bookmarkIndex++;
			}
			else
			{
				// Inside a group, childCount marks the next free slot, so leaves are appended
				// after earlier children in walk order.
				node.add(((BookmarkGroup) newItem.selectedChildren).childCount, newItem);
				((BookmarkGroup) newItem.selectedChildren).childCount++;
			}

			bookmark = item.getNext();
			if (item != bookmark)
				processBookmark(bookmark, node);
			else
				return;
		}
	}

	/**
	 * Root leaves are inserted at their recorded depth, in ascending order, into a rootNode that
	 * already holds the root groups. Example: leaf A (depth 0), group G (index 1, already in
	 * rootNode), leaf B (depth 2): A goes to slot 0 giving [A, G], then B to slot 2 giving [A, G,
	 * B].
	 */
	protected void createTree()
	{
		BookmarkGroup group;
		if (bookmarkList != null && bookmarkList.size() > 0)
		{
			for (int cnt = 0; cnt < bookmarkList.size(); cnt++)
			{
				if (bookmarkList.get(cnt) instanceof BookmarkItem
						&& ((BookmarkItem) bookmarkList.get(cnt)).selectedChildren == rootNode)
				{
					BookmarkItem item = (BookmarkItem)(bookmarkList.get(cnt));
					rootNode.add(item.depth, item);
				}
				else if (bookmarkList.get(cnt) instanceof BookmarkGroup)
				{
					group = (BookmarkGroup) bookmarkList.get(cnt);
					group.children.add(group.index, bookmarkList.get(cnt));
				}
			}
		}
	}

	protected boolean hasBookmarks()
			throws PdfException
	{
		// if doc is null throw an exception
		if (doc == null)
			throw new PdfException(PdfMessages.getString(
			PdfCCITTCode.decodeString("")));
		return flag;
	}
}
