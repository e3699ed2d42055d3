/*
 * Builds an in-memory outline tree from a PdfDocument's bookmark chain as soon as it is
 * constructed. The constructor calls processBookmarksList, which walks the bookmarks recursively
 * through processBookmark and then lets createTree merge the top-level leaf entries into rootNode.
 * Top-level entries with children go into rootNode at once, while top-level leaves wait in
 * bookmarkNodes. Both kinds take positions from the shared nextIndex counter, so the merged
 * rootNode keeps document order. hasBookmarks reports whether a first bookmark was found.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

class BookmarkTreeBuilder 
{

	protected boolean hasBookmarks() throws PdfException 
	{
		if(document == null) 
		{
			throw new PdfException(PdfMessages.getString(PdfGraphicsState.decodeString("")));
		}
		else 
		{
			return bookmarksPresent;
		}

	}


	/**
	 * Top-level list of the tree; stays null when the document has no first bookmark.
	 */
	protected Vector rootNode = null;
	PdfDocument document; 
	ArrayList bookmarkNodes;
	/**
	 * Next position in rootNode, shared by top-level entries with children and by top-level
	 * leaves.
	 */
	int nextIndex = 0;
	boolean bookmarksPresent = false;

	BookmarkTreeBuilder(PdfDocument doc) throws PdfException, IOException 
	{
		if (doc != null) 
		{
			document = doc;
			processBookmarksList();
		}
		else 
		{
			throw new PdfException(PdfMessages.getString(PdfPrinter.decodeString("")));
		}
	}

	protected void processBookmarksList() throws IOException, PdfException 
	{
		PdfBookmark firstBookmark = this.document.getFirstBookmark();

		if ( firstBookmark != null ) 
		{
			this.rootNode = new Vector();
			this.bookmarkNodes = new ArrayList();

			firstBookmark = this.document.getFirstBookmark();
			this.processBookmark(firstBookmark, this.rootNode);

			this.createTree();
			this.bookmarksPresent = true;

		}
		else 
		{
			this.bookmarksPresent = false;
		}
	}

	@SuppressWarnings("unchecked")
	protected void processBookmark(PdfBookmark bookmark, Vector parent) 
	throws IOException, PdfException 
	{

		if(bookmark == null) return;

		PdfBookmark child = bookmark.getFirstChild();

		if (child != null) 
		{
			PdfOutline pdfTree = new PdfOutline(bookmark);
			OutlineEntry newEntry = new OutlineEntry(pdfTree,parent);
			pdfTree.parent = parent;

			if ( parent instanceof OutlineEntry ) 
			{
				parent.add(newEntry);
				((OutlineEntry)parent).childCount++;
			}
			else 
			{
				parent.add(newEntry);

				((OutlineEntry)newEntry).level = nextIndex;
				nextIndex++;
			}
			// Children are handled before the next sibling, and siblings are also reached by
			// recursion, so stack depth grows with both nesting depth and sibling count.
			processBookmark(child, newEntry);

			PdfBookmark next = bookmark.getNext();

			// A bookmark that returns itself as its next ends the sibling chain here instead of
			// recursing on itself forever.
			if ( bookmark != next ) 
			{
				bookmark = next;
				processBookmark(bookmark, parent);
			}
			else 
			{
				return;
			}

		}
		else 
		{
			PdfOutline pdfTree = new PdfOutline(bookmark);
			PdfOutline pdfTreeRef = pdfTree;
			pdfTree.parent = parent;

			if ( pdfTree.parent != this.rootNode ) 
			{
				// Leaves under an entry are inserted at the entry's current childCount, which
				// rises with every child added, so children keep the order in which they are met.
				parent.add(((OutlineEntry)pdfTreeRef.parent).childCount, pdfTreeRef);
				((OutlineEntry)pdfTreeRef.parent).childCount++;
			}	
			else 
			{
				// Top-level leaves are not put into rootNode yet; their index records the slot
				// createTree later inserts them at.
				this.bookmarkNodes.add(pdfTreeRef);
				pdfTreeRef.index = this.nextIndex;
				this.nextIndex++;
			}

			PdfBookmark next = bookmark.getNext();

			if ( bookmark != next ) 
			{
				bookmark = next;
				this.processBookmark(bookmark, parent);
			}
			else 
			{
				return;
			}
		}
	}

	protected void createTree() 
	{
		int count = 0;

		if ( this.bookmarkNodes != null) 
		{
			if (this.bookmarkNodes.size() > 0) 
			{

				while ( count < this.bookmarkNodes.size() ) 
				{
					// Example: top-level A (leaf), B (has children) and C (leaf) get positions 0,
					// 1 and 2. rootNode holds [B] before this loop; inserting A at 0 gives [A, B],
					// and inserting C at 2 gives [A, B, C]. Ascending order keeps each insert
					// index within the Vector's size.
					if (this.bookmarkNodes.get(count) instanceof PdfOutline && ((PdfOutline)this.bookmarkNodes.get(count)).parent == this.rootNode )
					{ 
						PdfOutline temp = (PdfOutline) this.bookmarkNodes.get(count);
						this.rootNode.add(((PdfOutline) this.bookmarkNodes.get(count)).index, this.bookmarkNodes.get(count));
					}
					else if (this.bookmarkNodes.get(count) instanceof OutlineEntry) 
					{
						OutlineEntry temp = (OutlineEntry) this.bookmarkNodes.get(count);
						((OutlineEntry) this.bookmarkNodes.get(count)).children.add( ((OutlineEntry)this.bookmarkNodes.get(count)).level, this.bookmarkNodes.get(count));  
					}
					count++;
				}
			}
		}
	}
}
